// Stand-in for Capella (host program).
package org.polarsys.capella.common.helpers;

import org.eclipse.sirius.business.api.session.Session;
import org.polarsys.capella.common.ef.ExecutionManager;

public final class TransactionHelper {
  private TransactionHelper() {
  }

  public static ExecutionManager getExecutionManager(Session session) {
    // Makes a new manager on each call; Capella reuses one per domain.
    return new ExecutionManager(session.getTransactionalEditingDomain());
  }
}
