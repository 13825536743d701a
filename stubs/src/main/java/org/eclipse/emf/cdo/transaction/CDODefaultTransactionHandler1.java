// Stand-in for CDO (not served): a handler that lets every modification through.
package org.eclipse.emf.cdo.transaction;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.cdo.common.revision.delta.CDOFeatureDelta;

public class CDODefaultTransactionHandler1 implements CDOTransactionHandler1 {
  @Override
  public void modifyingObject(CDOTransaction transaction, CDOObject object, CDOFeatureDelta featureChange) {
  }
}
