// Stand-in for the collab client framework (not served): opens the session of a .aird on an
// editing domain from the EditingDomainFactoryService, creating the .aird when missing; a .aird
// holding a repository configuration gives a collaborative session.
package fr.brarivan.dsl.viewpoint.collab.internal.session.factory;

import fr.brarivan.dsl.viewpoint.collab.internal.remotesession.CollaborativeDAnalysisSessionImpl;
import fr.brarivan.dsl.viewpoint.collab.model.cdoconfig.RepositoryConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.sirius.business.api.session.factory.SessionFactory;
import org.eclipse.sirius.business.internal.session.danalysis.DAnalysisSessionImpl;
import org.eclipse.sirius.common.tools.api.editing.EditingDomainFactoryService;
import org.eclipse.sirius.viewpoint.DAnalysis;
import org.eclipse.sirius.viewpoint.ViewpointPackage;

public class CollaborativeSessionFactoryImpl implements SessionFactory {
  protected boolean collaborativeSessionCreation;

  @Override
  public Session createSession(URI sessionResourceURI, IProgressMonitor monitor) throws CoreException {
    TransactionalEditingDomain domain = EditingDomainFactoryService.INSTANCE.getEditingDomainFactory().createEditingDomain();
    if (domain.getResourceSet().getURIConverter().exists(sessionResourceURI, null)) {
      return loadSessionModelResource(sessionResourceURI, domain, monitor);
    }
    Resource sessionResource = domain.getResourceSet().createResource(sessionResourceURI);
    DAnalysis analysis = (DAnalysis) EcoreUtil.create(ViewpointPackage.Literals.DANALYSIS);
    sessionResource.getContents().add(analysis);
    List<Resource> additionalResources = new ArrayList<>();
    createAdditionalResources(additionalResources, domain, sessionResourceURI, monitor);
    try {
      sessionResource.save(null);
      for (Resource resource : additionalResources) {
        resource.save(null);
      }
    } catch (IOException e) {
      throw new CoreException(Status.error(e.getMessage(), e));
    }
    collaborativeSessionCreation = false;
    Session session = createSession(analysis, domain);
    completeSessionCreation(session, additionalResources, monitor);
    return session;
  }

  protected Session loadSessionModelResource(URI sessionResourceURI, TransactionalEditingDomain transactionalEditingDomain,
      IProgressMonitor monitor) throws CoreException {
    Resource sessionResource;
    try {
      sessionResource = transactionalEditingDomain.getResourceSet().getResource(sessionResourceURI, true);
    } catch (RuntimeException e) {
      throw new CoreException(new Status(IStatus.ERROR, "fr.brarivan.dsl.viewpoint.collab", e.getMessage(), e));
    }
    collaborativeSessionCreation = sessionResource.getContents().stream().anyMatch(RepositoryConfig.class::isInstance);
    return createSession((DAnalysis) EcoreUtil.getObjectByType(sessionResource.getContents(), ViewpointPackage.Literals.DANALYSIS),
        transactionalEditingDomain);
  }

  protected Session createSession(DAnalysis analysis, TransactionalEditingDomain ted) {
    return collaborativeSessionCreation ? new CollaborativeDAnalysisSessionImpl(analysis) : new DAnalysisSessionImpl(analysis);
  }

  protected void createAdditionalResources(Collection<Resource> additionalResources, TransactionalEditingDomain transactionalEditingDomain,
      URI sessionResourceURI, IProgressMonitor monitor) {
  }

  protected void completeSessionCreation(Session session, Collection<Resource> additionalResources, IProgressMonitor monitor) {
  }
}
