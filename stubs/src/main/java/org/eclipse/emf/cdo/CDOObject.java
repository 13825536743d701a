// Stand-in for CDO (not served): a model object that the repository stand-in stores.
package org.eclipse.emf.cdo;

import org.eclipse.emf.ecore.EObject;

public interface CDOObject extends EObject {
}
