/*
 * Connects a local collaborative session to a remote project by attaching chosen remote aird
 * fragments. The overridden hook first passes the new transaction to updateTransaction. It then
 * registers every selected fragment path with the session. It reads the first fragment's analysis
 * to find the root of its first model, and records that root's resource as a semantic resource of
 * the local analysis. That first fragment's analysis is returned.
 */
package com.galtador.mde.cdo.emf.transaction.internal.project;

import com.galtador.mde.cdo.emf.transaction.internal.utils.AirdFragmentHelper;

import fr.brarivan.dsl.viewpoint.collab.api.CDORepositoryManager;
import fr.brarivan.dsl.viewpoint.collab.api.RepositoryConnectionException;
import fr.brarivan.dsl.viewpoint.collab.api.remotesession.CollaborativeSession;

import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.sirius.business.api.resource.ResourceDescriptor;
import org.eclipse.sirius.viewpoint.DAnalysis;
import org.polarsys.capella.common.ef.ExecutionManager;
import org.polarsys.capella.common.ef.command.AbstractNonDirtyingCommand;
import org.polarsys.capella.common.helpers.TransactionHelper;

/**
 * Allow to connect to a remote melody project
 */
public class MelodyRemoteFragmentConnectionHelper extends MelodyRemoteProjectConnectionHelper {

  /**
   * Remote aird fragment paths to attach; the first entry also decides the returned analysis and
   * the added semantic resource.
   */
  private List<IPath> selectedFragmentsPaths;

  public MelodyRemoteFragmentConnectionHelper(String localProjectName, CDORepositoryManager repoManager,
      String remoteResourcePath, CDOTransaction cdoTransaction, List<IPath> selectedFragmentsPaths,
      IProgressMonitor monitor) {
    super(localProjectName, repoManager, remoteResourcePath, cdoTransaction, monitor);
    this.selectedFragmentsPaths = selectedFragmentsPaths;
  }

  @Override
  protected DAnalysis addRemoteRepresentationSet(CDOTransaction newTransaction, final CollaborativeSession localSession)
      throws RepositoryConnectionException {
    updateTransaction(newTransaction);
    for (IPath path : this.selectedFragmentsPaths) {
      // The true flag makes encodeFragment leave existing %-escapes in the path as they are.
      String remoteAirdFragmentPath = URI.encodeFragment(path.toString(), true);
      localSession.addRemoteRepresentationsSet(remoteAirdFragmentPath);
    }

    // From here only the first selected fragment is used; an empty list makes get(0) throw.
    String remoteAirdFragmentPath = URI.encodeFragment(this.selectedFragmentsPaths.get(0).toString(), true);
    final DAnalysis remoteAirdFragmentDAnalysis = AirdFragmentHelper.getDAnalysis(newTransaction
        .getResource(remoteAirdFragmentPath));
    // The root of the fragment's first model; getModels() must not be empty.
    final EObject rootModelElement = EcoreUtil
        .getRootContainer(remoteAirdFragmentDAnalysis.getModels().get(0));

    final DAnalysis localAirdDAnalysis = AirdFragmentHelper.getDAnalysis(localSession.getSessionResource());
    ExecutionManager executionManager = TransactionHelper.getExecutionManager(localSession);
    // The local analysis is changed inside a non-dirtying command run by the session's execution
    // manager.
    executionManager.execute(new AbstractNonDirtyingCommand() {
      public void run() {
        localAirdDAnalysis.getSemanticResources().add(
            new ResourceDescriptor(rootModelElement.eResource().getURI()));
      }
    });
    return remoteAirdFragmentDAnalysis;
  }
}
