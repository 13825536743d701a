/*
 * A cached-object CDO resource that uses an object's ID from IdManager as its URI fragment. It
 * falls back to the inherited fragment when the ID is null or empty.
 */
package com.galtador.mde.cdo.emf.transaction;

import fr.brarivan.dsl.viewpoint.collab.internal.remoteresource.CachedObjectCDOResourceImpl;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.polarsys.capella.shared.id.handler.IdManager;

public class MelodyCDOResourceImpl extends CachedObjectCDOResourceImpl {

	/**
	 * Constructor
	 */
	public MelodyCDOResourceImpl() {
		super();
	}

	/**
	 * Constructor
	 * @param uri
	 */
	public MelodyCDOResourceImpl(final URI uri) {
		super(uri);
	}

	@Override
	public String getURIFragment(EObject eObject) {
		String id = IdManager.getInstance().getId(eObject);
		if(id != null && !id.isEmpty()) {
			return id;
		}
		return super.getURIFragment(eObject);
	}
}
