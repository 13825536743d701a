/*
 * Holds localized strings that NLS loads from the properties bundle named by BUNDLE_NAME. When the
 * class initializes, NLS assigns each public static String field the value of the bundle key with
 * the same name. The two cross-referencer messages serve as MessageFormat patterns, with the
 * removed object or setting holder as argument {0}.
 */
package com.galtador.mde.cdo.emf.transaction.internal.change;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
  private static final String BUNDLE_NAME = "com.galtador.mde.cdo.emf.transaction.internal.change.messages"; //$NON-NLS-1$

  public static String CDOCrossReferencerProvider_InvalidObjectRemovedFromCrossReferencer;
  public static String CDOCrossReferencerProvider_InvalidSettingRemovedFromCrossReferencer;

  public static String CDOTransactionListener_ErrorDialog_Title;
  public static String CDOTransactionListener_LOCK_ERROR_Message;

  public static String MelodyCDOImporter_MissingResourceToOverride;
  public static String MelodyCDOImporter_LibraryOverrideOperactionCanceledMessage;

  public static String MelodyCDORepositoryManager_transactionCustomizationError;
  public static String MelodyCDORepositoryManager_noChangeFilterOnTransactionError;
  public static String MelodyCDORepositoryManager_inactiveTransactionServerWithStoppedServerProbaleCause;

  public static String MelodyRemoteProjectConnectionHelper_viewpointSelection;

  public static String MelodyTeamSessionFactory_ConnectToRemoteProjectEventName;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  /**
   * Private so that no instance is made; only the static fields are used.
   */
  private Messages() {
  }
}
