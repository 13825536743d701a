// Stand-in for CDO (not served): a view of the in-memory repository, found as an adapter on its
// resource set; resources are loaded from the repository by their cdo://<repository>/<path> URIs.
package org.eclipse.emf.internal.cdo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.cdo.eresource.CDOResource;
import org.eclipse.emf.cdo.eresource.CDOResourceFolder;
import org.eclipse.emf.cdo.eresource.impl.CDOResourceFactoryImpl;
import org.eclipse.emf.cdo.eresource.impl.CDOResourceImpl;
import org.eclipse.emf.cdo.util.CDOUtil;
import org.eclipse.emf.cdo.view.CDOView;
import org.eclipse.emf.cdo.view.CDOViewAdaptersNotifiedEvent;
import org.eclipse.emf.cdo.view.CDOViewInvalidationEvent;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.net4j.util.event.IEvent;
import org.eclipse.net4j.util.event.IListener;

public class CDOViewImpl extends AdapterImpl implements CDOView {
  protected final CDORepository repository;

  protected final ResourceSet resourceSet;

  private final List<IListener> listeners = new ArrayList<>();

  private boolean closed;

  CDOViewImpl(CDORepository repository, ResourceSet resourceSet) {
    this.repository = repository;
    this.resourceSet = resourceSet;
    resourceSet.eAdapters().add(this);
    resourceSet.getResourceFactoryRegistry().getProtocolToFactoryMap().putIfAbsent("cdo", new CDOResourceFactoryImpl());
    repository.views.add(this);
  }

  /** The view of the resource set, or null. */
  public static CDOViewImpl of(ResourceSet resourceSet) {
    return resourceSet == null ? null : (CDOViewImpl) EcoreUtil.getExistingAdapter(resourceSet, CDOView.class);
  }

  public CDORepository getRepository() {
    return repository;
  }

  protected URI uri(String path) {
    return URI.createURI("cdo://" + repository.getName() + path);
  }

  @Override
  public ResourceSet getResourceSet() {
    return resourceSet;
  }

  @Override
  public boolean hasResource(String path) {
    Resource resource = resourceSet.getResource(uri(path), false);
    return repository.read(path) != null || resource != null && resource.isLoaded();
  }

  @Override
  public CDOResource getResource(String path) {
    return (CDOResource) resourceSet.getResource(uri(path), true);
  }

  @Override
  public CDOResource getRootResource() {
    // Unlike CDO, whose view keeps one root resource, each call builds a new root here, and its
    // contents are one unnamed folder per distinct first path segment, with top-level resources
    // left out: paths /a/x, /a/y and /r give a single folder.
    return new CDOResourceImpl(uri("/")) {
      @Override
      public EList<EObject> eContents() {
        Set<String> folders = new TreeSet<>();
        for (String path : repository.getPaths()) {
          int end = path.indexOf('/', 1);
          if (end > 0) {
            folders.add(path.substring(0, end));
          }
        }
        EList<EObject> result = new BasicEList<>();
        folders.forEach(folder -> result.add(new CDOResourceFolder()));
        return result;
      }
    };
  }

  @Override
  public IListener[] getListeners() {
    return listeners.toArray(new IListener[0]);
  }

  @Override
  public void addListener(IListener listener) {
    listeners.add(listener);
  }

  @Override
  public void close() {
    closed = true;
    repository.views.remove(this);
  }

  @Override
  public boolean isClosed() {
    return closed;
  }

  @Override
  public boolean isAdapterForType(Object type) {
    return type == CDOView.class;
  }

  /**
   * Another view committed: the objects of this view that the commit no longer holds are detached
   * without notification, then the listeners hear the invalidation and that adapters were notified.
   */
  void invalidate(Map<String, Set<String>> remainingIds) {
    Set<CDOObject> detached = new LinkedHashSet<>();
    boolean concerned = false;
    for (Map.Entry<String, Set<String>> entry : remainingIds.entrySet()) {
      Resource resource = resourceSet.getResource(uri(entry.getKey()), false);
      if (resource instanceof CDOResourceImpl && resource.isLoaded()) {
        concerned = true;
        resource.getAllContents().forEachRemaining(o -> {
          CDOObject object = CDOUtil.getCDOObject(o);
          if (object != null && !entry.getValue().contains(((CDOResourceImpl) resource).getID(o))) {
            detached.add(object);
          }
        });
      }
    }
    for (CDOObject object : detached) {
      Notifier holder = object.eContainer() != null ? object.eContainer() : object.eResource();
      if (holder != null) {
        holder.eSetDeliver(false);
        EcoreUtil.remove(object);
        holder.eSetDeliver(true);
      }
    }
    if (concerned) {
      fire(new CDOViewInvalidationEvent(this, detached));
      fire(new CDOViewAdaptersNotifiedEvent(this));
    }
  }

  private void fire(IEvent event) {
    for (IListener listener : getListeners()) {
      listener.notifyEvent(event);
    }
  }
}
