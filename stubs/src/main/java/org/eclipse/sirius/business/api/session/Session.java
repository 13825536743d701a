// Stand-in for Sirius (host program): a modelling session on a representations file.
package org.eclipse.sirius.business.api.session;

import java.util.Collection;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.sirius.viewpoint.description.Viewpoint;

public interface Session {
  Resource getSessionResource();

  /** The session resource and every other resource that the session keeps. */
  Collection<Resource> getAllSessionResources();

  Collection<Resource> getSemanticResources();

  Collection<Viewpoint> getSelectedViewpoints(boolean includeReferencedAnalysis);

  TransactionalEditingDomain getTransactionalEditingDomain();
}
