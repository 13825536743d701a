// Stand-in for CDO (not served): a resource whose contents the in-memory repository stores as XMI,
// read from it on load and written to it by the commit of a transaction.
package org.eclipse.emf.cdo.eresource.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import org.eclipse.emf.cdo.eresource.CDOResource;
import org.eclipse.emf.cdo.view.CDOView;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.internal.cdo.CDOViewImpl;

public class CDOResourceImpl extends XMIResourceImpl implements CDOResource {

  public CDOResourceImpl() {
    super();
  }

  public CDOResourceImpl(URI uri) {
    super(uri);
    setTrackingModification(true);
  }

  @Override
  protected boolean useUUIDs() {
    return true;
  }

  @Override
  public CDOView cdoView() {
    return CDOViewImpl.of(getResourceSet());
  }

  @Override
  public EList<EObject> eContents() {
    return ECollections.unmodifiableEList(getContents());
  }

  /** Reads the stored contents through the view of the resource set. */
  @Override
  public void load(Map<?, ?> options) throws IOException {
    if (!isLoaded) {
      CDOViewImpl view = CDOViewImpl.of(getResourceSet());
      byte[] data = view == null ? null : view.getRepository().read(getURI().path());
      if (data == null) {
        throw new IOException("No resource at " + getURI());
      }
      load(new ByteArrayInputStream(data), options);
      setModified(false);
    }
  }

  /** Marks a resource that a transaction makes new: loaded, and to be stored by its commit. */
  public void created() {
    org.eclipse.emf.common.notify.Notification loaded = setLoaded(true);
    if (loaded != null) {
      eNotify(loaded);
    }
    setModified(true);
  }

  /** The contents as the repository stores them. */
  public byte[] toBytes() throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    save(out, Map.of(XMLResource.OPTION_PROCESS_DANGLING_HREF, XMLResource.OPTION_PROCESS_DANGLING_HREF_DISCARD));
    return out.toByteArray();
  }
}
