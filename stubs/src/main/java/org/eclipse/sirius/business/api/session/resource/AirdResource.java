// Stand-in for Sirius (host program): marks a representations resource.
package org.eclipse.sirius.business.api.session.resource;

import org.eclipse.emf.ecore.resource.Resource;

public interface AirdResource extends Resource {
}
