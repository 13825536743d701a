// Stand-in for Kitalpha (host program): makes the metadata at one URI reference the
// metadata at another, creating the first when missing.
package org.polarsys.kitalpha.ad.metadata.commands;

import java.util.List;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.polarsys.kitalpha.ad.metadata.MetadataPackage;

public class AddReferencedMetadataCommand extends AbstractCommand {
  private final ResourceSet resourceSet;

  private final URI metadataURI;

  private final URI referencedURI;

  public AddReferencedMetadataCommand(ResourceSet resourceSet, URI metadataURI, URI referencedURI) {
    this.resourceSet = resourceSet;
    this.metadataURI = metadataURI;
    this.referencedURI = referencedURI;
  }

  @Override
  protected boolean prepare() {
    return true;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void execute() {
    MetadataPackage pkg = MetadataPackage.eINSTANCE;
    Resource local = resourceSet.getResource(metadataURI, false);
    if (local == null) {
      local = resourceSet.getURIConverter().exists(metadataURI, null) ? resourceSet.getResource(metadataURI, true)
          : resourceSet.createResource(metadataURI);
    }
    if (local.getContents().isEmpty()) {
      local.getContents().add(pkg.getEFactoryInstance().create(pkg.metadata));
    }
    EObject referenced = resourceSet.getResource(referencedURI, true).getContents().get(0);
    List<EObject> references = (List<EObject>) local.getContents().get(0).eGet(pkg.referencedMetadata);
    if (!references.contains(referenced)) {
      references.add(referenced);
    }
  }

  @Override
  public void redo() {
    execute();
  }
}
