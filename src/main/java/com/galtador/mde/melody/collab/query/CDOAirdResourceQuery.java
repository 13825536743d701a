/*
 * Decides whether an EMF resource is a remote Sirius representations resource: it recognizes a
 * representations resource by an "aird" URI extension, the AirdResource type or a single DAnalysis
 * root, and only then asks the repository manager about the matching workspace file.
 */
package com.galtador.mde.melody.collab.query;

import com.google.common.base.Preconditions;
import com.galtador.mde.melody.collab.MelodyCDORepositoryManager;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.sirius.business.api.session.resource.AirdResource;
import org.eclipse.sirius.viewpoint.ViewpointPackage;
import org.polarsys.capella.common.helpers.EcoreUtil2;

public class CDOAirdResourceQuery {

	private final Resource resource;

	/**
	 * Instantiates a query for the given resource.
	 * 
	 * @param resource
	 *            the resource to query
	 */
	public CDOAirdResourceQuery(Resource resource) {
		// A null resource fails here, so isRemoteResource never checks it.
		this.resource = Preconditions.checkNotNull(resource);
	}

	public boolean isRemoteResource() {
		boolean isRemoteRepresentationsResource = "aird".equals(resource.getURI().fileExtension()); //$NON-NLS-1$

		isRemoteRepresentationsResource = isRemoteRepresentationsResource || resource instanceof AirdResource;

		// Runs only when the cheaper checks failed; a resource with zero or several roots is not
		// recognized this way.
		if (isRemoteRepresentationsResource == false && resource.getContents() != null && resource.getContents().size() == 1) {
			isRemoteRepresentationsResource = resource.getContents().get(0).eClass().equals(ViewpointPackage.eINSTANCE.getDAnalysis());
		}

		if (isRemoteRepresentationsResource) {
			IFile file = EcoreUtil2.getFile(resource);
			return MelodyCDORepositoryManager.getInstance().isRemoteAirdFile(file);
		}
		// Resources not recognized as representations never reach the repository manager.
		return false;
	}
}
