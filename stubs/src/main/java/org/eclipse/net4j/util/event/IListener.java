// Stand-in for Net4j (not served): receives the events of a notifier.
package org.eclipse.net4j.util.event;

public interface IListener {
  void notifyEvent(IEvent event);
}
