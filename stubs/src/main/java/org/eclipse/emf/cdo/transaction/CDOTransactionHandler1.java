// Stand-in for CDO (not served): told of each modification made in a transaction.
package org.eclipse.emf.cdo.transaction;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.cdo.common.revision.delta.CDOFeatureDelta;

public interface CDOTransactionHandler1 {
  void modifyingObject(CDOTransaction transaction, CDOObject object, CDOFeatureDelta featureChange);
}
