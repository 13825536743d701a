/*
 * Gives typed access to a dynamic object of the factory's Capability class and looks up each
 * feature by name on every call. The names must match those the factory adds, because an unknown
 * name yields a null feature.
 */
package com.galtador.mde.capella.team.addons.control.model.addonsControl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * A capability: the Kitalpha and Sirius viewpoints, with their versions, that it needs.
 */
@SuppressWarnings("unchecked")
public class Capability extends DynamicEObjectImpl {

	/**
	 * Package-private, so instances come from AddonsControlFactory.
	 */
	Capability(EClass eClass) {
		super(eClass);
	}

	public String getId() {
		return (String) eGet(eClass().getEStructuralFeature("id")); //$NON-NLS-1$
	}

	public void setId(String id) {
		eSet(eClass().getEStructuralFeature("id"), id); //$NON-NLS-1$
	}

	public String getName() {
		return (String) eGet(eClass().getEStructuralFeature("name")); //$NON-NLS-1$
	}

	public void setName(String name) {
		eSet(eClass().getEStructuralFeature("name"), name); //$NON-NLS-1$
	}

	/**
	 * Returns the object's own containment list, so adding a viewpoint to it moves that viewpoint
	 * under this capability.
	 */
	public EList<Viewpoint> getKitalphaViewpoints() {
		return (EList<Viewpoint>) eGet(eClass().getEStructuralFeature("kitalphaViewpoints")); //$NON-NLS-1$
	}

	public EList<Viewpoint> getSiriusViewpoints() {
		return (EList<Viewpoint>) eGet(eClass().getEStructuralFeature("siriusViewpoints")); //$NON-NLS-1$
	}
}
