package com.galtador.mde.cdo.emf.transaction.sirius;

import com.galtador.mde.cdo.emf.transaction.internal.change.Messages;

import fr.brarivan.dsl.viewpoint.collab.api.RepositoryConnectionException;
import fr.brarivan.dsl.viewpoint.collab.api.remotesession.CollaborativeSession;
import fr.brarivan.dsl.viewpoint.collab.internal.remotesession.CollaborativeDAnalysisSessionImpl;
import fr.brarivan.dsl.viewpoint.collab.internal.session.factory.CollaborativeSessionFactoryImpl;
import fr.brarivan.dsl.viewpoint.collab.model.cdoconfig.RepositoryConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.sirius.business.api.session.Session;
import org.eclipse.sirius.business.api.session.factory.SessionFactory;
import org.eclipse.sirius.business.internal.session.danalysis.DAnalysisSessionImpl;
import org.eclipse.sirius.viewpoint.DAnalysis;
import org.polarsys.capella.common.helpers.EcoreUtil2;
import org.polarsys.capella.common.platform.sirius.ted.SiriusSessionFactory;
import org.polarsys.capella.common.tools.report.appenders.usage.UsageMonitoringLogger;
import org.polarsys.capella.common.tools.report.appenders.usage.util.UsageMonitoring;

/**
 * Session factory that adds derived semantic resources to every session it creates and manages the
 * session metadata resource.
 */
public class MelodyTeamSessionFactory extends CollaborativeSessionFactoryImpl implements SessionFactory {

  /**
   * {@inheritDoc}
   */
  @Override
  protected Session loadSessionModelResource(URI sessionResourceURI,
      TransactionalEditingDomain transactionalEditingDomain, IProgressMonitor monitor) throws CoreException {
    // The metadata check runs only after the parent has loaded the session resource into the
    // editing domain's resource set.
    final Session res = super.loadSessionModelResource(sessionResourceURI, transactionalEditingDomain, monitor);
    checkResource(sessionResourceURI, transactionalEditingDomain.getResourceSet());
    return res;
  }

  protected Session createSession(final DAnalysis analysis, TransactionalEditingDomain ted) {
    final DAnalysisSessionImpl res;
    // The inherited flag picks a collaborative session or a plain one. Both subclasses report
    // derived semantic resources the same way.
    if (collaborativeSessionCreation) {
      res = new CollaborativeDAnalysisSessionImpl(analysis) {
        /**
         * {@inheritDoc}
         */
        @Override
        public Collection<Resource> getSemanticResources() {
          // Copied into a new list so derived resources can be appended without touching the
          // collection the parent returns.
          Collection<Resource> res = new ArrayList<Resource>(super.getSemanticResources());

          // add derived resources
          SiriusSessionFactory.DerivedResourcesHelper derivedResourcesHelper = new SiriusSessionFactory.DerivedResourcesHelper();
          // Derived resources are computed from the base semantic resources, so the copy must be
          // filled first.
          Collection<Resource> derivedSemanticResources = derivedResourcesHelper.getDerivedSemanticResources(
              getTransactionalEditingDomain(), res);
          res.addAll(derivedSemanticResources);

          // Rebuilt on each call, so derived resources follow the current state. Callers get a
          // read-only view.
          return Collections.unmodifiableCollection(res);
        }

        /*
         * (non-Javadoc)
         * 
         * @seefr.obeo.dsl.viewpoint.collab.internal.remotesession. CollaborativeDAnalysisSessionImpl#connect(fr
         * .obeo.dsl.viewpoint .collab.model.cdoconfig.RepositoryConfig)
         */
        @Override
        public CollaborativeSession connect(RepositoryConfig config) throws RepositoryConnectionException {
          //
          // Log the CONNECTION_STARTED event
          //
          String eventName = Messages.MelodyTeamSessionFactory_ConnectToRemoteProjectEventName;
          // When no workspace file backs the session resource, the event context is an empty
          // string.
          IFile file = EcoreUtil2.getFile(this.getSessionResource());
          String eventContext = file != null ? file.getName() : ""; //$NON-NLS-1$
          String eventAddendum = config.getConnectionType().getLiteral();
          // The start event is logged with status NONE before connecting. The OK event follows
          // only if super.connect returns, so a RepositoryConnectionException leaves just the
          // start event.
          UsageMonitoringLogger.getInstance().log(eventName, eventContext, UsageMonitoring.EventStatus.NONE, eventAddendum);

          //
          // Connection
          //
          CollaborativeSession result = super.connect(config);

          //
          // Log the CONNECTION_SUCCESSFUL event
          //
          UsageMonitoringLogger.getInstance().log(eventName, eventContext, UsageMonitoring.EventStatus.OK, eventAddendum);

          return result;
        }

      };
    } else {
      res = new DAnalysisSessionImpl(analysis) {
        /**
         * {@inheritDoc}
         */
        @Override
        public Collection<Resource> getSemanticResources() {
          // Same as the collaborative variant: copy the base resources, then append the derived
          // ones.
          Collection<Resource> res = new ArrayList<Resource>(super.getSemanticResources());

          // add derived resources
          SiriusSessionFactory.DerivedResourcesHelper derivedResourcesHelper = new SiriusSessionFactory.DerivedResourcesHelper();
          Collection<Resource> derivedSemanticResources = derivedResourcesHelper.getDerivedSemanticResources(
              getTransactionalEditingDomain(), res);
          res.addAll(derivedSemanticResources);

          return Collections.unmodifiableCollection(res);
        }
      };
    }

    return res;
  }

  // /////
  // SECTION : Metadata Resource Management
  // ////////////////////

  protected void checkResource(URI sessionResourceURI, ResourceSet resourceSet) {

    // Validates the metadata of a session resource that has just been loaded.
    SiriusSessionFactory.SessionMetadataHelper sessionMetadataHelper = new SiriusSessionFactory.SessionMetadataHelper();
    sessionMetadataHelper.checkMetadata(sessionResourceURI, resourceSet);
  }

  /**
   * Creates a new resource for this session (or several).
   * <p>
   * Whenever you need to save models, diagrams or others you need to add them in the additionnalResources's list.
   * </p>
   * 
   * @param additionalResources
   *          list of resources created by this session.
   * @param transactionalEditingDomain
   *          the transactional editing domain that provides the command stack used to perform modifications on this
   *          session.
   * @param sessionResourceURI
   *          uri to the model resource of this session.
   * @param monitor
   *          a progress monitor used to display progression of this operation.
   */
  protected void createAdditionalResources(Collection<Resource> additionalResources,
      TransactionalEditingDomain transactionalEditingDomain, URI sessionResourceURI, IProgressMonitor monitor) {
    // metadata resource
    SiriusSessionFactory.SessionMetadataHelper sessionMetadataHelper = new SiriusSessionFactory.SessionMetadataHelper();
    Resource metadataResource = sessionMetadataHelper.createMetadataResource(transactionalEditingDomain,
        sessionResourceURI, monitor);

    // A null metadata resource is not added, so completeSessionCreation then finds no resource to
    // register.
    if (metadataResource != null) {
      additionalResources.add(metadataResource);
    }
  }

  /**
   * Complete a named session once it's associated resources have been created and loaded.
   * 
   * Do not modify resources during this call or they will not be saved.
   * 
   * @param session
   *          the session to terminate.
   * @param additionalResources
   *          additional resources in associtation with the session.
   * @param monitor
   *          monitor to track progress.
   */
  protected void completeSessionCreation(Session session, Collection<Resource> additionalResources,
      IProgressMonitor monitor) {
    // Registration happens only when exactly one additional resource exists, which is the metadata
    // resource added above. With zero or several, nothing is registered.
    if (additionalResources.size() == 1) {
      SiriusSessionFactory.SessionMetadataHelper sessionMetadataHelper = new SiriusSessionFactory.SessionMetadataHelper();
      sessionMetadataHelper.registerMetadataResource(additionalResources.iterator().next(), session, monitor);
    }
  }
}
