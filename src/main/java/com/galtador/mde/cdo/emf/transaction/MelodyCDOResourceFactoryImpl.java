/*
 * Chooses the resource implementation for a URI. CDO URIs that CapellaResourceHelper recognises
 * get MelodyCDOResourceImpl, and CDO URIs ending in aird, srm or airdfragment get the
 * cached-object resource. CDO afm URIs get CustomCDOResourceImpl, and every other URI uses the
 * default. The branches are tried in order, so the Capella check takes precedence over the
 * extension checks.
 */
package com.galtador.mde.cdo.emf.transaction;

import fr.brarivan.dsl.viewpoint.collab.internal.remoteresource.CachedObjectCDOResourceImpl;

import org.eclipse.emf.cdo.eresource.impl.CDOResourceFactoryImpl;
import org.eclipse.emf.cdo.eresource.impl.CDOResourceImpl;
import org.eclipse.emf.common.util.URI;
import org.polarsys.capella.core.model.handler.command.CapellaResourceHelper;

public class MelodyCDOResourceFactoryImpl extends CDOResourceFactoryImpl {
	private final static Object AIRD_FRAGMENT = "airdfragment";
	private final static String AFM = "afm";
	@Override
	protected CDOResourceImpl createCDOResource(URI uri) {
		if ("cdo".equals(uri.scheme()) && CapellaResourceHelper.isCapellaResource(uri)) {
			return new MelodyCDOResourceImpl(uri);
		} else if ("cdo".equals(uri.scheme()) && ("aird".equals(uri.fileExtension()) || "srm".equals(uri.fileExtension()) || AIRD_FRAGMENT.equals(uri.fileExtension()))) {
			return new CachedObjectCDOResourceImpl(uri);
		} else if ("cdo".equals(uri.scheme()) && AFM.equals(uri.fileExtension())){
			return new CustomCDOResourceImpl(uri);
		}
		return super.createCDOResource(uri);
	}
}
