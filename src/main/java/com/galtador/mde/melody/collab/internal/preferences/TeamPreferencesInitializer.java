package com.galtador.mde.melody.collab.internal.preferences;

import com.galtador.mde.cdo.emf.transaction.Activator;
import com.galtador.mde.melody.collab.MelodyCDORepositoryManager;

import fr.brarivan.dsl.viewpoint.collab.api.preferences.CDOSiriusPreferenceKeys;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.internal.preferences.DefaultPreferences;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.sirius.common.tools.api.util.ReflectionHelper;

public class TeamPreferencesInitializer extends AbstractPreferenceInitializer {

	@SuppressWarnings("restriction")
	@Override
	public void initializeDefaultPreferences() {
		customizeCollabDefaultPreferences();
	}

	@SuppressWarnings("restriction")
	private void customizeCollabDefaultPreferences() {
		// Defaults go into the default scope of the fr.brarivan.dsl.viewpoint.collab node, so any
		// value set explicitly in another scope still takes precedence.
		IEclipsePreferences preferencesNode = DefaultScope.INSTANCE.getNode("fr.brarivan.dsl.viewpoint.collab"); //$NON-NLS-1$
		// These hardcoded values are written before the command-line customizations are applied,
		// so command-line values for these keys replace them.
		preferencesNode.put(CDOSiriusPreferenceKeys.PREF_DEFAULT_REPOSITORY_LOCATION.name(), "localhost"); //$NON-NLS-1$
		preferencesNode.putInt(CDOSiriusPreferenceKeys.PREF_DEFAULT_REPOSITORY_PORT.name(), 2036);
		preferencesNode.put(CDOSiriusPreferenceKeys.PREF_DEFAULT_REPOSITORY_NAME.name(), MelodyCDORepositoryManager.DEFAULT_REPOSITORY);

		/*
		 * Activate local representations creation by default
		 */
		preferencesNode.putBoolean(CDOSiriusPreferenceKeys.PREF_ENABLE_LOCAL_REPRESENTATION_CREATION.name(), true);

		/*
		 * Activate legacy model detection by default
		 */
		preferencesNode.putBoolean(CDOSiriusPreferenceKeys.PREF_LEGACY_MODEL_DETECTION.name(), true);

		/*
		 * Apply customizations given on the command line.
		 */
		applyCommandLineCustomizations(preferencesNode);

		/*
		 * Representation lazy loading is enabled by default; disable it using
		 * "-Dcom.galtador.mde.cdo.emf.transaction.enableRepresentationLazyLoading=false" VM argument
		 */
		boolean lazyActivation = Boolean.valueOf(System.getProperty(Activator.REPRESENTATION_LAZY_LOADING_ACTIVATION, "true")); //$NON-NLS-1$
		// This is written after the command-line customizations, so it overrides any command-line
		// value for this key; only the VM property controls it.
		preferencesNode.putBoolean(CDOSiriusPreferenceKeys.PREF_CREATE_SHARED_REP_IN_SEPARATE_RESOURCE.name(), lazyActivation);

		// Accept any size of commit description.
		if (System.getProperty("fr.brarivan.dsl.viewpoint.collab.common.commit.description.max.length") == null) { //$NON-NLS-1$
			// Set only when absent, so an explicit -D value given at launch is kept.
			System.setProperty("fr.brarivan.dsl.viewpoint.collab.common.commit.description.max.length", "-1"); //$NON-NLS-1$ //$NON-NLS-2$
		}

	}

	/**
	 * Apply plugin customization from command line. see {@link DefaultPreferences#applyCommandLineDefaults()}
	 * 
	 * @param preferencesNode
	 */
	@SuppressWarnings("restriction")
	public static void applyCommandLineCustomizations(IEclipsePreferences preferencesNode) {
		// Other node implementations are skipped without applying command-line customizations.
		if (preferencesNode instanceof DefaultPreferences) {
			try {
				ReflectionHelper.invokeMethod(preferencesNode, DefaultPreferences.class, "applyCommandLineDefaults", new Class<?>[] {}, //$NON-NLS-1$
						new Object[] {}, true);
			} catch (SecurityException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
				// On failure only a message is logged, and the defaults set above stay in effect.
				Activator.getDefault().log(IStatus.ERROR,
						"Failed to apply plugin customization from command line arguments for plugin fr.brarivan.dsl.viewpoint.collab"); //$NON-NLS-1$
			}
		}
	}

}
