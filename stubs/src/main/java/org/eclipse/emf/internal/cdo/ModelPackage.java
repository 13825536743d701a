// Stand-in support (not served): builds the small dynamic EMF packages of the stand-in models
// (Capella, Sirius, Kitalpha, collab), whose objects the repository stand-in stores.
package org.eclipse.emf.internal.cdo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Builds dynamic packages that register themselves under their namespace URI when constructed; the
 * factory makes each class with the constructor given to eClass, or a CDOObjectImpl when none was
 * given.
 */
public class ModelPackage extends EPackageImpl {
  private final Map<EClass, Function<EClass, EObject>> constructors = new HashMap<>();

  public ModelPackage(String name, String nsURI) {
    setName(name);
    setNsPrefix(name);
    setNsURI(nsURI);
    setEFactoryInstance(new EFactoryImpl() {
      @Override
      public EObject create(EClass eClass) {
        return constructors.getOrDefault(eClass, CDOObjectImpl::new).apply(eClass);
      }
    });
    EPackage.Registry.INSTANCE.put(nsURI, this);
  }

  public EClass eClass(String name, Function<EClass, EObject> constructor, EClass... superTypes) {
    EClass eClass = EcoreFactory.eINSTANCE.createEClass();
    eClass.setName(name);
    eClass.getESuperTypes().addAll(Arrays.asList(superTypes));
    getEClassifiers().add(eClass);
    if (constructor != null) {
      constructors.put(eClass, constructor);
    }
    return eClass;
  }

  public EDataType dataType(String name, Class<?> instanceClass) {
    EDataType dataType = EcoreFactory.eINSTANCE.createEDataType();
    dataType.setName(name);
    dataType.setInstanceClass(instanceClass);
    getEClassifiers().add(dataType);
    return dataType;
  }

  public EAttribute attribute(EClass owner, String name, EClassifier type, boolean many) {
    return feature(owner, EcoreFactory.eINSTANCE.createEAttribute(), name, type, many);
  }

  public EReference reference(EClass owner, String name, EClassifier type, boolean containment, boolean many) {
    EReference reference = feature(owner, EcoreFactory.eINSTANCE.createEReference(), name, type, many);
    reference.setContainment(containment);
    return reference;
  }

  private <F extends EStructuralFeature> F feature(EClass owner, F feature, String name, EClassifier type, boolean many) {
    feature.setName(name);
    feature.setEType(type);
    feature.setUpperBound(many ? -1 : 1);
    owner.getEStructuralFeatures().add(feature);
    return feature;
  }
}
