// Stand-in for Capella (host program): the helpers that Capella's session factory
// shares: derived semantic resources and the session metadata (.afm beside the .aird).
package org.polarsys.capella.common.platform.sirius.ted;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.sirius.business.internal.session.danalysis.DAnalysisSessionImpl;
import org.polarsys.kitalpha.ad.metadata.MetadataPackage;

public final class SiriusSessionFactory {
  private SiriusSessionFactory() {
  }

  public static class DerivedResourcesHelper {
    /** The model fragments loaded in the domain that the given resources do not list yet. */
    public Collection<Resource> getDerivedSemanticResources(TransactionalEditingDomain domain, Collection<Resource> semanticResources) {
      List<Resource> derived = new ArrayList<>();
      for (Resource resource : domain.getResourceSet().getResources()) {
        if ("capellafragment".equals(resource.getURI().fileExtension()) && !semanticResources.contains(resource)) {
          derived.add(resource);
        }
      }
      return derived;
    }
  }

  public static class SessionMetadataHelper {
    private static URI metadataURI(URI sessionResourceURI) {
      return sessionResourceURI.trimFileExtension().appendFileExtension("afm");
    }

    /** Loads the metadata beside the resource, when there is one, and checks that it is metadata. */
    public void checkMetadata(URI sessionResourceURI, ResourceSet resourceSet) {
      URI uri = metadataURI(sessionResourceURI);
      if (resourceSet.getResource(uri, false) != null || resourceSet.getURIConverter().exists(uri, null)) {
        Resource metadata = resourceSet.getResource(uri, true);
        if (metadata.getContents().isEmpty() || metadata.getContents().get(0).eClass() != MetadataPackage.eINSTANCE.metadata) {
          throw new IllegalStateException("No metadata in " + uri);
        }
      }
    }

    public Resource createMetadataResource(TransactionalEditingDomain domain, URI sessionResourceURI, IProgressMonitor monitor) {
      Resource metadata = domain.getResourceSet().createResource(metadataURI(sessionResourceURI));
      metadata.getContents().add(MetadataPackage.eINSTANCE.getEFactoryInstance().create(MetadataPackage.eINSTANCE.metadata));
      return metadata;
    }

    public void registerMetadataResource(Resource metadataResource, Session session, IProgressMonitor monitor) {
      ((DAnalysisSessionImpl) session).addSessionResource(metadataResource);
    }
  }
}
