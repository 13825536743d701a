// Stand-in for Capella (host program): knows which sessions are closing.
package org.polarsys.capella.common.platform.sirius.ted;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

public final class SiriusSessionListener {
  private static final Set<TransactionalEditingDomain> CLOSING = Collections.synchronizedSet(
      Collections.newSetFromMap(new WeakHashMap<>()));

  private SiriusSessionListener() {
  }

  /** Told when the session of the domain starts (true) or ends (false) closing. */
  public static void setClosingSession(TransactionalEditingDomain domain, boolean closing) {
    if (closing) {
      CLOSING.add(domain);
    } else {
      CLOSING.remove(domain);
    }
  }

  public static boolean isClosingSession(TransactionalEditingDomain domain) {
    return domain != null && CLOSING.contains(domain);
  }
}
