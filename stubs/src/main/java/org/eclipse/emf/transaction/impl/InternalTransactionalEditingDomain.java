// Stand-in for EMF Transaction (see TransactionalEditingDomain).
package org.eclipse.emf.transaction.impl;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

public interface InternalTransactionalEditingDomain extends TransactionalEditingDomain {
  TransactionChangeRecorder getChangeRecorder();
}
