// Stand-in for CDO (not served): a folder of the repository.
package org.eclipse.emf.cdo.eresource;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public class CDOResourceFolder extends MinimalEObjectImpl.Container {
}
