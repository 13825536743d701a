// Stand-in for Capella (host program).
package org.polarsys.capella.common.tools.report.appenders.usage.util;

public final class UsageMonitoring {
  private UsageMonitoring() {
  }

  public enum EventStatus {
    NONE, OK
  }
}
