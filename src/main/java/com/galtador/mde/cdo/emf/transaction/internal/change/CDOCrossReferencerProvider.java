/*
 * Supplies the semantic editing domain with a cross-reference adapter that copes with CDO views
 * that are absent or closed and with CDO removal notifications, and offers a static cleanup that
 * purges detached semantic objects from that adapter's inverse cross referencer.
 * getCrossReferencer creates the adapter. InvalidationListener calls removeInvalidCDOObjects with
 * the objects a CDO invalidation detached. The cleanup reaches the adapter's cross referencer
 * through getCrossReferencer on the adapter, so it only acts when the domain's cross referencer is
 * this adapter type.
 */
package com.galtador.mde.cdo.emf.transaction.internal.change;

import com.galtador.mde.cdo.emf.transaction.Activator;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.cdo.common.revision.delta.CDOFeatureDelta;
import org.eclipse.emf.cdo.eresource.CDOResource;
import org.eclipse.emf.cdo.util.CDOUtil;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.sirius.common.tools.api.util.SiriusCrossReferenceAdapter;
import org.polarsys.capella.common.platform.sirius.ted.SemanticEditingDomainFactory;
import org.polarsys.capella.core.model.handler.command.CapellaResourceHelper;
import org.polarsys.capella.core.model.handler.crossreferencer.CapellaECrossReferenceAdapter;

/**
 * This cross referencer provider will remove any invalid contained state of object which can happen in CDO.
 */
public class CDOCrossReferencerProvider implements SemanticEditingDomainFactory.ICrossReferencerProvider {

  /**
   * Computed once when the class loads: true only when the plug-in runs in debug mode and the
   * named debug option equals "true", ignoring case. It gates the console traces in the cleanup.
   */
  public static final boolean DEBUG_CROSSREFERENCERS_CLEANING = Activator.getDefault().isDebugging() && "true" //$NON-NLS-1$
      .equalsIgnoreCase(Platform.getDebugOption("com.galtador.mde.cdo.emf.transaction/debug/crossreferencerscleaning")); //$NON-NLS-1$

  /**
   * Removes the detached semantic objects, and the settings they hold, from the cross referencer of the given editing
   * domain.
   *
   * @param transaction
   * @param deletedElements
   */
  static void removeInvalidCDOObjects(TransactionalEditingDomain transaction, Collection<CDOObject> deletedElements) {
    // Any other editing domain type, or a cross referencer that is not this provider's adapter,
    // makes the call do nothing.
    if (transaction instanceof SemanticEditingDomainFactory.SemanticEditingDomain) {
      SemanticEditingDomainFactory.SemanticEditingDomain capellaEditingDomain = (SemanticEditingDomainFactory.SemanticEditingDomain) transaction;
      SiriusCrossReferenceAdapter capellaCrossReferencer = capellaEditingDomain.getCrossReferencer();
      if (capellaCrossReferencer instanceof CDOECrossReferenceAdapter) {
        CDOECrossReferenceAdapter cdoCrossReferenceAdapter = (CDOECrossReferenceAdapter) capellaCrossReferencer;
        removeInvalidCDOObjects(cdoCrossReferenceAdapter.getCrossReferencer(), deletedElements);
      }
    }
  }

  /**
   * Works in three passes: keep the detached objects that are semantic, in model form; collect
   * every object they reference; then drop the detached objects as keys and drop the settings they
   * hold from the referenced objects' entries.
   */
  private static void removeInvalidCDOObjects(EcoreUtil.CrossReferencer crossReferencer, Collection<CDOObject> detachedCDOObjects) {
    Set<EObject> detachedSemanticElements = new HashSet<EObject>();
    for (CDOObject detachedCDOObject : detachedCDOObjects) {
      // Model form is used so that set membership matches the EObjects held in settings;
      // non-semantic objects are skipped entirely.
      EObject modelEObject = CDOUtil.getEObject(detachedCDOObject);
      if (CapellaResourceHelper.isSemanticElement(modelEObject)) {
        detachedSemanticElements.add(modelEObject);
      }
    }

    // Gathers the targets of all references, containment included, because only these targets can
    // hold settings owned by a detached element; the set visits a shared target once.
    Collection<EObject> referencedObjects = new HashSet<>();
    for (EObject detachedSemanticElement : detachedSemanticElements) {
      for (EReference reference : detachedSemanticElement.eClass().getEAllReferences()) {
        Object value = detachedSemanticElement.eGet(reference);
        // A many-valued reference adds all its elements; a single-valued one adds its value only
        // when it is a non-null EObject.
        if (reference.isMany() && value instanceof EList) {
          referencedObjects.addAll((EList<EObject>) value);
        } else if (value instanceof EObject) {
          referencedObjects.add((EObject) value);
        }
      }
    }

    // Remove element from inverse references
    for (EObject invalidEObject : detachedSemanticElements) {

      // Removing the key drops the whole entry for the detached object, that is, every setting
      // that points at it.
      crossReferencer.keySet().remove(invalidEObject);
      if (DEBUG_CROSSREFERENCERS_CLEANING) {
        System.out.println(MessageFormat.format(Messages.CDOCrossReferencerProvider_InvalidObjectRemovedFromCrossReferencer, invalidEObject));
      }
    }

    // Remove settings from references to detached objects
    for (EObject referencedObject : referencedObjects) {
      // Null means nothing references this object, so there is nothing to prune.
      Collection<EStructuralFeature.Setting> referencingSetting = crossReferencer.get(referencedObject);
      if (referencingSetting != null) {
        // The iterator's remove is used so that the collection can be changed while it is
        // traversed.
        Iterator<EStructuralFeature.Setting> referencingSettingsIt = referencingSetting.iterator();
        while (referencingSettingsIt.hasNext()) {
          EStructuralFeature.Setting setting = referencingSettingsIt.next();
          EObject settingHolder = setting.getEObject();
          EObject cdoSettingHolder = CDOUtil.getCDOObject(settingHolder);
          // Only settings whose holder is one of the detached elements, compared in model form,
          // are removed. Settings held by live objects stay.
          if (cdoSettingHolder != null && detachedSemanticElements.contains(settingHolder)) {
            referencingSettingsIt.remove();
            if (DEBUG_CROSSREFERENCERS_CLEANING) {
              System.out.println(MessageFormat.format(Messages.CDOCrossReferencerProvider_InvalidSettingRemovedFromCrossReferencer, cdoSettingHolder));
            }
          }
        }
      }
    }
  }

  /**
   * Capella cross-reference adapter that stops tracking objects whose CDO view is gone, ignores
   * references typed EReference, and filters touch and unknown-value notifications.
   */
  protected class CDOECrossReferenceAdapter extends CapellaECrossReferenceAdapter {
    public CDOECrossReferenceAdapter(EditingDomain editingDomain) {
      super(editingDomain);
    }

    /**
     * Exposes the inherited inverse cross referencer so that the static cleanup can edit its
     * entries directly.
     */
    EcoreUtil.CrossReferencer getCrossReferencer() {
      return inverseCrossReferencer;
    }

    @Override
    protected void unsetTarget(Resource resource) {
      // For a CDO resource whose view is missing or closed, the inherited unsetting is skipped and
      // its entries stay in the cache.
      if (resource instanceof CDOResource) {
        CDOResource cdoResource = (CDOResource) resource;
        if (cdoResource.cdoView() == null || cdoResource.cdoView().isClosed()) {
          // TODO [MDE] remove object from crossreferencer cache
          return;
        }
      }

      super.unsetTarget(resource);
    }

    // References whose type is EReference are not tracked
    @Override
    protected boolean isIncluded(EReference eReference) {
      // For example, Ecore features such as eOpposite whose type is EReference are excluded here
      // before the inherited rules apply.
      if (eReference.getEReferenceType() == EcorePackage.eINSTANCE.getEReference()) {
        return false;
      }

      return super.isIncluded(eReference);
    }

    @Override
    protected void handleContainment(Notification notification) {
      // A resource removed from the resource set is unset as a whole, which goes through the CDO
      // view check above.
      if (notification.getNotifier() instanceof ResourceSet && notification.getEventType() == Notification.REMOVE && notification.getOldValue() instanceof Resource) {
        unsetTarget((Resource) notification.getOldValue());

      } else if (notification.getEventType() == Notification.REMOVE) {

        // A failed cast leaves oldValue null, so the notification is ignored. No REMOVE reaches
        // the inherited handler.
        EObject oldValue = null;
        try {
          oldValue = EObject.class.cast(notification.getOldValue());
        } catch (Exception e) {
        }

        // An element that still has a container was moved, not deleted, so it stays tracked.
        if (oldValue != null && oldValue.eContainer() == null) {
          // the removed element is no longer contained anywhere
          unsetTarget(oldValue);
        }
      } else {
        super.handleContainment(notification);
      }
    }

    @Override
    protected boolean retainResource(Resource resource) {
      // Resources of a missing or closed view are never retained.
      if (resource instanceof CDOResource) {
        CDOResource cdoResource = (CDOResource) resource;
        if (cdoResource.cdoView() == null || cdoResource.cdoView().isClosed()) {
          return false;
        }
      }
      return super.retainResource(resource);
    }

    @Override
    public void selfAdapt(Notification notification) {
      // touch notifications and removals of unknown CDO values are ignored
      if (shouldSelfAdapt(notification)) {
        super.selfAdapt(notification);
      }
    }

    /**
     * A touch changes nothing, and a removal whose old value is CDO's unknown-value marker carries
     * no object to untrack.
     */
    protected boolean shouldSelfAdapt(Notification notification) {
      if (notification.isTouch()) {
        return false;
      }
      if (Notification.REMOVE == notification.getEventType() && CDOFeatureDelta.UNKNOWN_VALUE == notification.getOldValue()) {
        return false;
      }
      return true;
    }
  }

  /**
   * Each call returns a new adapter bound to the given domain.
   */
  @Override
  public SiriusCrossReferenceAdapter getCrossReferencer(EditingDomain editingDomain) {
    return new CDOECrossReferenceAdapter(editingDomain);
  }

}
