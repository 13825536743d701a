// Stand-in for the collab client framework (not served): a session connected to the repository.
package fr.brarivan.dsl.viewpoint.collab.api.remotesession;

import fr.brarivan.dsl.viewpoint.collab.api.RepositoryConnectionException;
import fr.brarivan.dsl.viewpoint.collab.model.cdoconfig.RepositoryConfig;

import org.eclipse.sirius.business.api.session.Session;

public interface CollaborativeSession extends Session {
  CollaborativeSession connect(RepositoryConfig config) throws RepositoryConnectionException;

  /** Adds the representations at the repository path to this session. */
  void addRemoteRepresentationsSet(String remotePath) throws RepositoryConnectionException;
}
