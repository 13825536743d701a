// Stand-in for CDO (not served): a transaction on the in-memory repository; its handlers are told
// of each modification of a stored object, and commit stores the modified resources.
package org.eclipse.emf.internal.cdo;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.cdo.eresource.CDOResource;
import org.eclipse.emf.cdo.eresource.impl.CDOResourceImpl;
import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.emf.cdo.transaction.CDOTransactionHandler1;
import org.eclipse.emf.cdo.util.CDOUtil;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EContentAdapter;

public class CDOTransactionImpl extends CDOViewImpl implements CDOTransaction {
  private final List<CDOTransactionHandler1> handlers = new CopyOnWriteArrayList<>();

  CDOTransactionImpl(CDORepository repository, ResourceSet resourceSet) {
    super(repository, resourceSet);
    resourceSet.eAdapters().add(new EContentAdapter() {
      @Override
      public void notifyChanged(Notification notification) {
        super.notifyChanged(notification);
        // Handlers hear of a change only after it is made, from the notification, unlike CDO,
        // which calls modifyingObject before an object is modified, so a handler that throws here
        // cannot stop the change.
        if (notification.getNotifier() instanceof EObject && !notification.isTouch()) {
          CDOObject object = CDOUtil.getCDOObject((EObject) notification.getNotifier());
          Resource resource = object == null ? null : object.eResource();
          if (resource instanceof Resource.Internal && !((Resource.Internal) resource).isLoading()) {
            for (CDOTransactionHandler1 handler : handlers) {
              handler.modifyingObject(CDOTransactionImpl.this, object, () -> (EStructuralFeature) notification.getFeature());
            }
          }
        }
      }
    });
  }

  @Override
  public CDOResource getOrCreateResource(String path) {
    Resource resource = resourceSet.getResource(uri(path), false);
    if (resource == null && !hasResource(path)) {
      CDOResourceImpl created = (CDOResourceImpl) resourceSet.createResource(uri(path));
      created.created();
      return created;
    }
    return resource != null ? (CDOResource) resource : getResource(path);
  }

  @Override
  public void addTransactionHandler(CDOTransactionHandler1 handler) {
    handlers.add(handler);
  }

  @Override
  public CDOTransactionHandler1[] getTransactionHandlers() {
    return handlers.toArray(new CDOTransactionHandler1[0]);
  }

  /**
   * This commit declares no exception and wraps a failed write in IllegalStateException, unlike
   * CDO, whose commit throws CommitException.
   */
  @Override
  public void commit() {
    Map<String, CDOResourceImpl> changed = new LinkedHashMap<>();
    for (Resource resource : resourceSet.getResources()) {
      if (resource instanceof CDOResourceImpl && resource.isModified()) {
        changed.put(resource.getURI().path(), (CDOResourceImpl) resource);
      }
    }
    try {
      repository.commit(this, changed);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    changed.values().forEach(resource -> resource.setModified(false));
  }
}
