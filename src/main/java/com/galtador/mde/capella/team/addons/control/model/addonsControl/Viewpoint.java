package com.galtador.mde.capella.team.addons.control.model.addonsControl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * A viewpoint of a capability: its id and its version (major.minor.micro).
 */
public class Viewpoint extends DynamicEObjectImpl {

	Viewpoint(EClass eClass) {
		super(eClass);
	}

	public String getId() {
		return (String) eGet(eClass().getEStructuralFeature("id")); //$NON-NLS-1$
	}

	public void setId(String id) {
		eSet(eClass().getEStructuralFeature("id"), id); //$NON-NLS-1$
	}

	public String getVersion() {
		return (String) eGet(eClass().getEStructuralFeature("version")); //$NON-NLS-1$
	}

	public void setVersion(String version) {
		eSet(eClass().getEStructuralFeature("version"), version); //$NON-NLS-1$
	}
}
