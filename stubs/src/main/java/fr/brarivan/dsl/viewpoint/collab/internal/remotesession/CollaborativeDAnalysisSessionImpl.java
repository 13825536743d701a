// Stand-in for the collab client framework (not served): a session that connects to the
// repository its configuration names and references remote representations.
package fr.brarivan.dsl.viewpoint.collab.internal.remotesession;

import fr.brarivan.dsl.viewpoint.collab.Messages;
import fr.brarivan.dsl.viewpoint.collab.api.CDORepositoryManager;
import fr.brarivan.dsl.viewpoint.collab.api.CDORepositoryManagerRegistry;
import fr.brarivan.dsl.viewpoint.collab.api.RepositoryConnectionException;
import fr.brarivan.dsl.viewpoint.collab.api.remotesession.CollaborativeSession;
import fr.brarivan.dsl.viewpoint.collab.model.cdoconfig.RepositoryConfig;

import java.text.MessageFormat;

import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.sirius.business.internal.session.danalysis.DAnalysisSessionImpl;
import org.eclipse.sirius.viewpoint.DAnalysis;
import org.eclipse.sirius.viewpoint.ViewpointPackage;

public class CollaborativeDAnalysisSessionImpl extends DAnalysisSessionImpl implements CollaborativeSession {
  private CDORepositoryManager repositoryManager;

  public CollaborativeDAnalysisSessionImpl(DAnalysis analysis) {
    super(analysis);
  }

  @Override
  public CollaborativeSession connect(RepositoryConfig config) throws RepositoryConnectionException {
    CDORepositoryManager manager = new CDORepositoryManager(config);
    manager.getOrCreateTransaction(this);
    repositoryManager = manager;
    CDORepositoryManagerRegistry.register(this, manager);
    return this;
  }

  @Override
  public void addRemoteRepresentationsSet(String remotePath) throws RepositoryConnectionException {
    CDOTransaction transaction = repositoryManager.getOrCreateTransaction(this);
    if (!transaction.hasResource(remotePath)) {
      throw new RepositoryConnectionException(
          MessageFormat.format(Messages.CollaborativeDAnalysisSessionImpl_noResourceFoundInResourcePathErrorPattern, remotePath), null);
    }
    DAnalysis remote = (DAnalysis) EcoreUtil.getObjectByType(transaction.getResource(remotePath).getContents(), ViewpointPackage.Literals.DANALYSIS);
    if (remote != null && !analysis.getReferencedAnalysis().contains(remote)) {
      analysis.getReferencedAnalysis().add(remote);
    }
  }
}
