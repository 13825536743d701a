// Stand-in for the collab client framework (not served): connects a local project to a remote
// model: the project's .aird holds the repository configuration, the session comes from the
// session factory the host gave, is connected, and references the remote representations.
package fr.brarivan.dsl.viewpoint.collab.api.util;

import fr.brarivan.dsl.viewpoint.collab.Messages;
import fr.brarivan.dsl.viewpoint.collab.api.CDORepositoryManager;
import fr.brarivan.dsl.viewpoint.collab.api.CDORepositoryManagerRegistry;
import fr.brarivan.dsl.viewpoint.collab.api.RepositoryConnectionException;
import fr.brarivan.dsl.viewpoint.collab.api.remotesession.CollaborativeSession;
import fr.brarivan.dsl.viewpoint.collab.model.cdoconfig.RepositoryConfig;

import java.io.IOException;
import java.text.MessageFormat;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.emf.cdo.view.CDOView;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.sirius.business.api.session.factory.SessionFactory;
import org.eclipse.sirius.viewpoint.DAnalysis;
import org.eclipse.sirius.viewpoint.ViewpointPackage;

public class RemoteProjectConnectionHelper {
  private static SessionFactory sessionFactory;

  protected final String localProjectName;

  protected final CDORepositoryManager repoManager;

  protected final String remoteResourcePath;

  protected final CDOTransaction cdoTransaction;

  protected final IProgressMonitor monitor;

  public RemoteProjectConnectionHelper(String localProjectName, CDORepositoryManager repoManager, String remoteResourcePath,
      CDOTransaction cdoTransaction, IProgressMonitor monitor) {
    this.localProjectName = localProjectName;
    this.repoManager = repoManager;
    this.remoteResourcePath = remoteResourcePath;
    this.cdoTransaction = cdoTransaction;
    this.monitor = monitor;
  }

  /** The host gives the session factory that connections use. */
  public static void setSessionFactory(SessionFactory factory) {
    sessionFactory = factory;
  }

  public CollaborativeSession connectToRemoteProject() throws CoreException {
    IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(localProjectName);
    if (!project.exists()) {
      project.create(monitor);
    }
    project.open(monitor);
    URI airdURI = URI.createPlatformResourceURI(localProjectName + "/" + localProjectName + ".aird", true);
    Resource aird = new ResourceSetImpl().createResource(airdURI);
    aird.getContents().add(EcoreUtil.create(ViewpointPackage.Literals.DANALYSIS));
    aird.getContents().add(EcoreUtil.copy(repoManager.getRepositoryConfig()));
    try {
      aird.save(null);
      CollaborativeSession session = (CollaborativeSession) sessionFactory.createSession(airdURI, monitor);
      session.connect((RepositoryConfig) EcoreUtil.getObjectByType(session.getSessionResource().getContents(),
          repoManager.getRepositoryConfig().eClass()));
      addRemoteRepresentationSet(CDORepositoryManagerRegistry.getRepositoryManager(session).getOrCreateTransaction(session), session);
      return session;
    } catch (IOException | RepositoryConnectionException e) {
      throw new CoreException(Status.error(e.getMessage(), e));
    }
  }

  protected DAnalysis addRemoteRepresentationSet(CDOTransaction newTransaction, CollaborativeSession localSession)
      throws RepositoryConnectionException {
    URI remoteAird = getRemoteAirdURI(newTransaction);
    if (remoteAird == null) {
      throw new RepositoryConnectionException(
          MessageFormat.format(Messages.CollaborativeDAnalysisSessionImpl_noResourceFoundInResourcePathErrorPattern, remoteResourcePath), null);
    }
    localSession.addRemoteRepresentationsSet(remoteAird.path());
    return (DAnalysis) EcoreUtil.getObjectByType(newTransaction.getResource(remoteAird.path()).getContents(), ViewpointPackage.Literals.DANALYSIS);
  }

  /** The cdo URI of the remote .aird at the targeted path, or null when the repository has none. */
  protected URI getRemoteAirdURI(CDOView view) {
    if (remoteResourcePath.endsWith(".aird") && view.hasResource(remoteResourcePath)) {
      return URI.createURI("cdo://" + repoManager.getRepositoryConfig().getRepositoryName() + remoteResourcePath);
    }
    return null;
  }
}
