// Stand-in for Net4j (not served): an event sent by a notifier.
package org.eclipse.net4j.util.event;

public interface IEvent {
  Object getSource();
}
