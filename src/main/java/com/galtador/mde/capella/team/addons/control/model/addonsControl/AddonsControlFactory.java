/*
 * Builds the addons-control metamodel at run time. The singleton's constructor creates a package
 * with a Capability class (id, name and two containment lists of viewpoints) and a Viewpoint class
 * (id, version), makes itself the package's factory and registers the package under NS_URI.
 * Touching eINSTANCE therefore registers the package, and create maps both classes to their typed
 * subclasses so that loaded capabilities can be cast.
 */
package com.galtador.mde.capella.team.addons.control.model.addonsControl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * The addons-control model: capabilities, each grouping the Kitalpha and Sirius viewpoints (id and version) that it
 * needs. Its package is registered under {@link #NS_URI} so that capabilities can be stored and read back.
 */
public class AddonsControlFactory extends EFactoryImpl {
	public static final String NS_URI = "http://www.galtador.com/mde/capella/team/addons/control"; //$NON-NLS-1$

	public static final AddonsControlFactory eINSTANCE = new AddonsControlFactory();

	final EClass capabilityClass = EcoreFactory.eINSTANCE.createEClass();

	/**
	 * Field initializers run before the constructor body, so viewpointClass already exists when
	 * addViewpoints uses it as a reference type.
	 */
	final EClass viewpointClass = EcoreFactory.eINSTANCE.createEClass();

	private AddonsControlFactory() {
		EPackage ePackage = EcoreFactory.eINSTANCE.createEPackage();
		ePackage.setName("addonsControl"); //$NON-NLS-1$
		ePackage.setNsPrefix("addonsControl"); //$NON-NLS-1$
		ePackage.setNsURI(NS_URI);
		// Because this is the package's factory, EcoreUtil.create and resource loading go through
		// create below, so stored capabilities come back as Capability objects.
		ePackage.setEFactoryInstance(this);
		capabilityClass.setName("Capability"); //$NON-NLS-1$
		viewpointClass.setName("Viewpoint"); //$NON-NLS-1$
		ePackage.getEClassifiers().add(capabilityClass);
		ePackage.getEClassifiers().add(viewpointClass);
		addAttribute(capabilityClass, "id"); //$NON-NLS-1$
		addAttribute(capabilityClass, "name"); //$NON-NLS-1$
		addViewpoints(capabilityClass, "kitalphaViewpoints"); //$NON-NLS-1$
		addViewpoints(capabilityClass, "siriusViewpoints"); //$NON-NLS-1$
		addAttribute(viewpointClass, "id"); //$NON-NLS-1$
		addAttribute(viewpointClass, "version"); //$NON-NLS-1$
		// Registered last, once both classes carry all their features.
		EPackage.Registry.INSTANCE.put(NS_URI, ePackage);
	}

	private static void addAttribute(EClass eClass, String name) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(EcorePackage.Literals.ESTRING);
		eClass.getEStructuralFeatures().add(attribute);
	}

	private void addViewpoints(EClass eClass, String name) {
		EReference reference = EcoreFactory.eINSTANCE.createEReference();
		reference.setName(name);
		reference.setEType(viewpointClass);
		// Containment with an unbounded upper bound lets a capability own any number of viewpoints
		// in each list.
		reference.setContainment(true);
		reference.setUpperBound(EStructuralFeature.UNBOUNDED_MULTIPLICITY);
		eClass.getEStructuralFeatures().add(reference);
	}

	@Override
	public EObject create(EClass eClass) {
		// Compared by identity; any other class falls back to EFactoryImpl's default creation.
		if (eClass == capabilityClass) {
			return new Capability(eClass);
		}
		if (eClass == viewpointClass) {
			return new Viewpoint(eClass);
		}
		return super.create(eClass);
	}

	public Capability createCapability() {
		return new Capability(capabilityClass);
	}

	public Viewpoint createViewpoint() {
		return new Viewpoint(viewpointClass);
	}
}
