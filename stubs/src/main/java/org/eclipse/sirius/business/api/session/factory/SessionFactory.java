// Stand-in for Sirius (host program): opens the session of a representations file.
package org.eclipse.sirius.business.api.session.factory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.sirius.business.api.session.Session;

public interface SessionFactory {
  Session createSession(URI sessionResourceURI, IProgressMonitor monitor) throws CoreException;
}
