package com.galtador.mde.melody.collab;

import com.galtador.mde.cdo.emf.transaction.Activator;
import com.galtador.mde.cdo.emf.transaction.internal.change.InvalidationListener;
import com.galtador.mde.cdo.emf.transaction.internal.change.Messages;
import com.galtador.mde.cdo.emf.transaction.internal.lock.SpecificObjectsLocker;
import com.galtador.mde.melody.collab.query.CDOAirdResourceQuery;

import fr.brarivan.dsl.viewpoint.collab.api.CDORepositoryManager;
import fr.brarivan.dsl.viewpoint.collab.api.CDORepositoryManagerRegistry;
import fr.brarivan.dsl.viewpoint.collab.api.RepositoryConnectionException;
import fr.brarivan.dsl.viewpoint.collab.internal.lock.ChangeFilter;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.cdo.eresource.CDOResource;
import org.eclipse.emf.cdo.transaction.CDOTransaction;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.net4j.util.event.IListener;
import org.eclipse.sirius.business.api.query.ResourceQuery;
import org.eclipse.sirius.business.api.session.Session;

/**
 * Class used to perform general repository manager tasks. These tasks include logging the session life cycle,
 * updating the transaction (lock, listeners...) and checking whether resources or files are remote.
 */
public class MelodyCDORepositoryManager {
	public static final String DEFAULT_REPOSITORY = "repoCapella"; //$NON-NLS-1$

	/**
	 * The instance is created when the holder class is first loaded, which happens on the first
	 * getInstance call.
	 */
	static class SingletonHolder {
		static MelodyCDORepositoryManager instance = new MelodyCDORepositoryManager();
	}

	public static MelodyCDORepositoryManager getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Pre-open session.
	 * 
	 * @param session
	 *            The session which will be opened
	 */
	public void preOpenSession(final Session session) {
		if (session != null) {
			// Stale resources are unloaded before the opening is logged; the session resource must
			// not be null.
			checkOlderResources(session);
			Activator.getDefault().log(IStatus.INFO, "Team for Capella -> SESSION OPENING:" + session); //$NON-NLS-1$
		}
	}

	/**
	 * On session opening.
	 * 
	 * @param session
	 *            the session which is being opened
	 */
	public void notifySessionOpening(Session session) {
		Activator.getDefault().log(IStatus.INFO, "Team for Capella -> SESSION OPENING"); //$NON-NLS-1$
	}

	/**
	 * On session opened.
	 * 
	 * @param session
	 *            the session which is opened
	 */
	public void notifySessionOpened(Session session) {
		Activator.getDefault().log(IStatus.INFO, "Team for Capella -> SESSION OPENED:" + session); //$NON-NLS-1$
	}

	/**
	 * On session connecting.
	 */
	public void notifySessionConnecting() {
		Activator.getDefault().log(IStatus.INFO, "Team for Capella -> SESSION CONNECTING"); //$NON-NLS-1$
	}

	/**
	 * On session connected.
	 * 
	 * @param session
	 *            the session which is connected
	 */
	public void notifySessionConnected(Session session) {
		Activator.getDefault().log(IStatus.INFO, "Team for Capella -> SESSION CONNECTED:" + session); //$NON-NLS-1$
	}

	/**
	 * On session closing.
	 * 
	 * @param session
	 *            the session which is being closed
	 */
	public void notifySessionClosing(Session session) {
		// A failure while logging is reported as a warning so that closing the session still goes
		// on.
		try {
			Activator.getDefault().log(IStatus.INFO, "Team for Capella -> SESSION CLOSING:" + session); //$NON-NLS-1$
		} catch (IllegalStateException exception) {
			Activator.getDefault().log(IStatus.WARNING, Messages.MelodyCDORepositoryManager_inactiveTransactionServerWithStoppedServerProbaleCause,
					exception);
		}
	}

	/**
	 * On session closed.
	 * 
	 * @param session
	 *            the session which is closed
	 */
	public void notifySessionClosed(Session session) {

		try {
			Activator.getDefault().log(IStatus.INFO, "Team for Capella -> SESSION CLOSED:" + session); //$NON-NLS-1$
		} catch (IllegalStateException exception) {
			Activator.getDefault().log(IStatus.WARNING, Messages.MelodyCDORepositoryManager_inactiveTransactionServerWithStoppedServerProbaleCause,
					exception);
		}
	}

	/**
	 * Unload all old resources.
	 * 
	 * @param session
	 *            The session we're interested in
	 */
	protected void checkOlderResources(Session session) {
		final Resource sessionResource = session.getSessionResource();

		final ResourceSet resourceSet = sessionResource.getResourceSet();
		if (resourceSet != null) {
			// Iterate over a copy because resources are removed from the resource set inside the
			// loop; walking the live list would fail with a concurrent modification.
			final List<Resource> resources = new ArrayList<Resource>(resourceSet.getResources());
			for (Resource resource : resources) {
				// The session resource and non-CDO resources are always kept.
				if (!resource.equals(sessionResource) && resource instanceof CDOResource) {
					// Only CDO resources that the session no longer references as session or
					// semantic resources are unloaded and detached.
					if (!session.getAllSessionResources().contains(resource) && !session.getSemanticResources().contains(resource)) {
						resource.unload();
						resourceSet.getResources().remove(resource);
					}
				}
			}
		}
	}

	/**
	 * This method updates the transaction of the given session by registering a resource predicate on its change
	 * filter and adding the invalidation listener and the transaction locker to it.
	 * 
	 * @param session
	 *            the session to customize
	 */
	public void updateSession(Session session) {
		try {
			CDORepositoryManager cdoRepositoryManager = CDORepositoryManagerRegistry.getRepositoryManager(session);
			// A session without a CDO repository manager is left unchanged.
			if (cdoRepositoryManager != null) {
				updateTransaction(cdoRepositoryManager.getOrCreateTransaction(session));
			}
		} catch (final RepositoryConnectionException e) {
			Activator.getDefault().log(IStatus.ERROR, Messages.MelodyCDORepositoryManager_transactionCustomizationError, e);
		}
	}

	/**
	 * This method updates the transaction by registering a resource predicate on its change filter and adding the
	 * invalidation listener and the transaction locker to it.
	 * 
	 * @param transaction
	 *            the transaction to customize
	 */
	public void updateTransaction(CDOTransaction transaction) {
		if (transaction != null) {
			final ChangeFilter changeFilter = ChangeFilter.getChangeFilterFromTransaction(transaction);
			if (changeFilter != null) {
				// The change filter takes only aird and srm resources into account.
				changeFilter.registerResourcePredicate(resource -> {
					return new ResourceQuery(resource).isAirdOrSrmResource();
				});
				// updateTransaction may run more than once on the same transaction, so the
				// invalidation listener and the locker are added only if none is registered yet.
				boolean foundInvalidationListener = false;
				for (final IListener listener : transaction.getListeners()) {
					if (listener instanceof InvalidationListener) {
						foundInvalidationListener = true;
						break;
					}
				}
				if (!foundInvalidationListener) {
					transaction.addListener(new InvalidationListener());
				}
				if (Arrays.stream(transaction.getTransactionHandlers()).noneMatch(SpecificObjectsLocker.class::isInstance)) {
					transaction.addTransactionHandler(new SpecificObjectsLocker());
				}
			} else {
				// This is not caught by updateSession, which handles only
				// RepositoryConnectionException, so it reaches the caller.
				throw new IllegalStateException(Messages.MelodyCDORepositoryManager_noChangeFilterOnTransactionError);
			}
		}
	}

	/**
	 * @param resource
	 *            the resource to check
	 * @return true if the resource is remote and is neither a memory resource nor a fragment
	 */
	public boolean isRemoteResource(Resource resource) {
		// Resources that the CDO query does not report as remote are rejected before their URI is
		// examined.
		if (!new CDOAirdResourceQuery(resource).isRemoteResource())
			return false;
		final URI resourceURI = resource.getURI();

		if (resourceURI.scheme().startsWith("memory")) //$NON-NLS-1$
			return false;

		// A URI whose extension ends with fragment, such as capellafragment, is excluded.
		if (resourceURI.fileExtension().endsWith("fragment")) //$NON-NLS-1$
			return false;

		return true;
	}

	public boolean isRemoteAirdFile(IFile fileToCheck) {
		if (fileToCheck != null) {
			XMLStreamReader reader = null;

			try (final FileInputStream fis = new FileInputStream(fileToCheck.getLocation().toFile())) {
				final XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
				// The reader does not resolve DTDs or external entities; only the namespace
				// declarations are needed.
				xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
				xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
				xmlInputFactory.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, ""); //$NON-NLS-1$
				xmlInputFactory.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, ""); //$NON-NLS-1$
				reader = xmlInputFactory.createXMLStreamReader(fis);
				// Only the first event after the document start is inspected, so a cdoconfig
				// prefix counts only when declared there, as on the root element. If that event is
				// not an element, reading namespaces throws and the file is treated as not remote.
				if (reader.hasNext()) {
					reader.next();
					for (int i = 0; i < reader.getNamespaceCount(); i++) {
						final String prefix = reader.getNamespacePrefix(i);
						// The prefix is matched ignoring case, so CDOConfig also marks the file as
						// remote.
						if ("cdoconfig".equalsIgnoreCase(prefix)) { //$NON-NLS-1$
							return true;

						}
					}
				}
				// The input stream itself is closed by the try-with-resources.
				reader.close();
			} catch (Exception ex) {
				// An unreadable file is not considered as a remote aird file
			}
		}
		return false;
	}
}
