/*
 * Gives the first root object of a CDO resource the fixed URI fragment "firstroot" and resolves
 * that fragment back to the same object. Every other object and fragment falls through to the
 * default CDO behaviour.
 */
package com.galtador.mde.cdo.emf.transaction;

import org.eclipse.emf.cdo.eresource.impl.CDOResourceImpl;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

public class CustomCDOResourceImpl extends CDOResourceImpl {
	private static final String FIRSTROOT = "firstroot";

	public CustomCDOResourceImpl(URI uri) {
		super(uri);
	}

	@Override
	public EObject getEObject(String uriFragment) {
		if (getContents() != null && !getContents().isEmpty()
				&& FIRSTROOT.equals(uriFragment)) {
			return getContents().get(0);
		}
		return super.getEObject(uriFragment);
	}

	@Override
	public String getURIFragment(EObject eObject) {
		if (eObject != null && getContents() != null
				&& !getContents().isEmpty()
				&& eObject.equals(getContents().get(0))) {
			return FIRSTROOT;
		}
		return super.getURIFragment(eObject);
	}
}
