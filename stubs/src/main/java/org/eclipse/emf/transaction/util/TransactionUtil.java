// Stand-in for EMF Transaction (see TransactionalEditingDomain).
package org.eclipse.emf.transaction.util;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl;

public final class TransactionUtil {
  private TransactionUtil() {
  }

  /** The domain built on the resource set, or null. */
  public static TransactionalEditingDomain getEditingDomain(ResourceSet resourceSet) {
    if (resourceSet != null) {
      for (Adapter adapter : resourceSet.eAdapters()) {
        if (adapter instanceof TransactionalEditingDomainImpl.Link) {
          return ((TransactionalEditingDomainImpl.Link) adapter).domain;
        }
      }
    }
    return null;
  }
}
