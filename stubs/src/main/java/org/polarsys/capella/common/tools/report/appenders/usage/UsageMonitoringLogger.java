// Stand-in for Capella (host program): keeps the usage events it is told, one line
// each: name, context, status and addendum.
package org.polarsys.capella.common.tools.report.appenders.usage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.polarsys.capella.common.tools.report.appenders.usage.util.UsageMonitoring.EventStatus;

public final class UsageMonitoringLogger {
  private static final UsageMonitoringLogger INSTANCE = new UsageMonitoringLogger();

  private final List<String> events = new CopyOnWriteArrayList<>();

  public static UsageMonitoringLogger getInstance() {
    return INSTANCE;
  }

  public void log(String eventName, String eventContext, EventStatus status, String addendum) {
    events.add(String.join(" | ", eventName, eventContext, status.name(), addendum));
  }

  public List<String> getEvents() {
    return events;
  }
}
