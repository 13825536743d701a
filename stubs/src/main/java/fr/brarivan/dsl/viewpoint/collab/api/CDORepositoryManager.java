// Stand-in for the collab client framework (not served): the connection to the repository that a
// configuration names, and one transaction per session on the session's resource set.
package fr.brarivan.dsl.viewpoint.collab.api;

import fr.brarivan.dsl.viewpoint.collab.internal.lock.ChangeFilter;
import fr.brarivan.dsl.viewpoint.collab.model.cdoconfig.RepositoryConfig;

import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.emf.cdo.session.CDOSession;
import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.emf.internal.cdo.CDORepository;
import org.eclipse.sirius.business.api.session.Session;

public class CDORepositoryManager {
  private final RepositoryConfig config;

  private final Map<Session, CDOTransaction> transactions = new WeakHashMap<>();

  private CDOSession session;

  public CDORepositoryManager(RepositoryConfig config) {
    this.config = config;
  }

  public RepositoryConfig getRepositoryConfig() {
    return config;
  }

  public CDOSession getCurrentCDOSession() {
    return session;
  }

  /** Opens the CDO session; throws IllegalStateException when no repository has the name. */
  public void testSessionConfiguration() {
    CDORepository repository = CDORepository.named(config.getRepositoryName());
    if (repository == null) {
      throw new IllegalStateException("No repository " + config.getRepositoryName());
    }
    session = repository.openSession();
  }

  public synchronized CDOTransaction getOrCreateTransaction(Session sessionToConnect) throws RepositoryConnectionException {
    try {
      if (session == null) {
        testSessionConfiguration();
      }
    } catch (IllegalStateException e) {
      throw new RepositoryConnectionException(e.getMessage(), e);
    }
    return transactions.computeIfAbsent(sessionToConnect, s -> {
      CDOTransaction transaction = session.openTransaction(s.getTransactionalEditingDomain().getResourceSet());
      ChangeFilter.install(transaction);
      return transaction;
    });
  }
}
