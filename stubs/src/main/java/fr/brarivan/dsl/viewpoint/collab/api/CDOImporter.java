// Stand-in for the collab client framework (not served): exports the candidate files of a
// workspace project to the repository, each at the path of its workspace path, in one commit.
package fr.brarivan.dsl.viewpoint.collab.api;

import fr.brarivan.dsl.viewpoint.collab.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.cdo.eresource.CDOResource;
import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.emf.cdo.view.CDOView;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class CDOImporter {
  protected TransactionalEditingDomain transactionalEditingDomain;

  protected CDOView cdoView;

  public CDOImporter() {
  }

  public CDOImporter(CDOTransaction cdoTransaction) {
    cdoView = cdoTransaction;
  }

  protected void createEditingDomain() {
    transactionalEditingDomain = TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain();
  }

  public void importProject(IProject project, boolean replaceExistingOnes) throws CoreException {
    createEditingDomain();
    List<Resource> localResources = new ArrayList<>();
    project.accept(member -> {
      if (member instanceof IFile && isCandidateResource(member.getFullPath().toString())) {
        localResources.add(transactionalEditingDomain.getResourceSet()
            .getResource(URI.createPlatformResourceURI(member.getFullPath().toString(), true), true));
      }
      return true;
    });
    Set<EObject> roots = new LinkedHashSet<>();
    localResources.forEach(resource -> roots.addAll(resource.getContents()));
    processChecksBeforeExecution(roots, replaceExistingOnes);
    CDOTransaction transaction = (CDOTransaction) cdoView;
    EcoreUtil.Copier copier = new EcoreUtil.Copier();
    for (Resource local : localResources) {
      CDOResource remote = transaction.getOrCreateResource(getCDOPathFromLocalResourceURI(local.getURI(), new HashMap<>()));
      remote.getContents().clear();
      remote.getContents().addAll(copier.copyAll(local.getContents()));
    }
    copier.copyReferences();
    transaction.commit();
  }

  /** Without replacing, a resource that already stands on the server cancels the export. */
  protected void processChecksBeforeExecution(Set<EObject> allRootsToCopy, boolean replaceExistingOnes) throws OperationCanceledException {
    if (!replaceExistingOnes) {
      for (EObject root : allRootsToCopy) {
        String path = getCDOPathFromLocalResourceURI(root.eResource().getURI(), new HashMap<>());
        if (((CDOTransaction) cdoView).hasResource(path)) {
          throw new OperationCanceledException(MessageFormat.format(Messages.CDOImporter_resourceAlreadyOnServer, path));
        }
      }
    }
  }

  /** The Sirius session files: representations and shared representations. */
  protected boolean isCandidateResource(String resourcePath) {
    return resourcePath.endsWith(".aird") || resourcePath.endsWith(".srm");
  }

  /** platform:/resource/P/P.capella gives /P/P.capella; another URI gives "". */
  protected String getCDOPathFromLocalResourceURI(URI localResourceURI, Map<?, ?> options) {
    return localResourceURI.isPlatformResource() ? localResourceURI.toPlatformString(true) : "";
  }
}
