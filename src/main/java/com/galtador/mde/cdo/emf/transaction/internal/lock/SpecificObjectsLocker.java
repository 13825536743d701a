/*
 * CDO transaction handler that acquires a lock on an object, through CDOLockManager, whenever its
 * owned-scenarios feature of an abstract capability is about to change. Any other feature change
 * passes straight to the default handler.
 */
package com.galtador.mde.cdo.emf.transaction.internal.lock;

import fr.brarivan.dsl.viewpoint.collab.api.lock.CDOLockManager;

import java.util.Collections;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.cdo.common.revision.delta.CDOFeatureDelta;
import org.eclipse.emf.cdo.transaction.CDODefaultTransactionHandler1;
import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.emf.cdo.transaction.CDOTransactionHandler1;
import org.polarsys.capella.core.data.interaction.InteractionPackage;

public class SpecificObjectsLocker extends CDODefaultTransactionHandler1 implements CDOTransactionHandler1 {

  @Override
  public void modifyingObject(CDOTransaction transaction, CDOObject object, CDOFeatureDelta featureChange) {

    if (InteractionPackage.eINSTANCE.getAbstractCapability_OwnedScenarios().equals(featureChange.getFeature())) {
      // The lock is requested before delegating, so every change to this feature tries to lock its
      // owner first.
      CDOLockManager.INSTANCE.acquireLock(Collections.singleton(object), false, false);
    }
    super.modifyingObject(transaction, object, featureChange);
  }
}
