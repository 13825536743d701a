/*
 * Checks the plugin in the running host. The activator is active and logs under its id. The collab
 * client's default preferences come from the customization file or, without it, from
 * TeamPreferencesInitializer. CDOTimeTracker prints timings only in a VM started with the JDWP
 * agent, which is tested by running this class's main in a child JVM.
 */
package com.galtador.mde.cdo.emf.transaction;

import static org.junit.Assert.*;

import com.galtador.mde.melody.collab.internal.preferences.TeamPreferencesInitializer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Properties;

import org.eclipse.core.internal.preferences.DefaultPreferences;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class PluginTest {
	private static final String LENGTH = "fr.brarivan.dsl.viewpoint.collab.common.commit.description.max.length";

	@Test
	public void theStartedActivatorLogsUnderThePluginId() {
		assertEquals(Bundle.ACTIVE, Activator.getDefault().getBundle().getState());
		assertTrue(Host.logged(() -> Activator.getDefault().log(IStatus.WARNING, "started"))
				.contains(Activator.PLUGIN_ID + ": started"));
	}

	@Test
	public void defaultPreferencesOfTheCollabClient() throws Exception {
		IEclipsePreferences node = DefaultScope.INSTANCE.getNode("fr.brarivan.dsl.viewpoint.collab");
		// customization.ini replaces the port, and asks in vain for no separate resource: the VM property decides it.
		assertEquals(2037, node.getInt("PREF_DEFAULT_REPOSITORY_PORT", 0));
		assertTrue(node.getBoolean("PREF_CREATE_SHARED_REP_IN_SEPARATE_RESOURCE", false));
		assertEquals("localhost", node.get("PREF_DEFAULT_REPOSITORY_LOCATION", null));
		assertEquals("repoCapella", node.get("PREF_DEFAULT_REPOSITORY_NAME", null));
		assertTrue(node.getBoolean("PREF_ENABLE_LOCAL_REPRESENTATION_CREATION", false));
		assertTrue(node.getBoolean("PREF_LEGACY_MODEL_DETECTION", false));
		assertEquals("-1", System.getProperty(LENGTH));

		// DefaultPreferences keeps command-line customization in a static field. Swapping in empty
		// Properties lets the initializer run as if no customization.ini were given, and the saved
		// value is put back in finally.
		Field customization = DefaultPreferences.class.getDeclaredField("commandLineCustomization");
		customization.setAccessible(true);
		Object saved = customization.get(null);
		customization.set(null, new Properties());
		// With lazy loading off and no customization, the initializer sets the separate-resource
		// preference to false, as asserted below.
		System.setProperty(Activator.REPRESENTATION_LAZY_LOADING_ACTIVATION, "false");
		System.setProperty(LENGTH, "200");
		try {
			new TeamPreferencesInitializer().initializeDefaultPreferences();
			assertEquals(2036, node.getInt("PREF_DEFAULT_REPOSITORY_PORT", 0));
			assertFalse(node.getBoolean("PREF_CREATE_SHARED_REP_IN_SEPARATE_RESOURCE", true));
			// A length property that is already set keeps its value through the initializer.
			assertEquals("200", System.getProperty(LENGTH));
		} finally {
			customization.set(null, saved);
			System.clearProperty(Activator.REPRESENTATION_LAZY_LOADING_ACTIVATION);
			System.setProperty(LENGTH, "-1");
			// Rerun after restoring, so the node holds the customized defaults again for later
			// tests.
			new TeamPreferencesInitializer().initializeDefaultPreferences();
		}
	}

	@Test
	public void timingIsPrintedOnlyUnderTheJdwpAgent() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			main(null);
		} finally {
			System.setOut(out);
		}
		// This test VM runs without the agent, so nothing is printed, not even for the stop
		// without a start.
		assertEquals("", printed.toString());
		// address=localhost:0 lets the agent pick a free port, and suspend=n lets the child run
		// without waiting for a debugger; stderr is merged into the output read below.
		Process debugged = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-agentlib:jdwp=transport=dt_socket,server=y,suspend=n,address=localhost:0", "-cp", System.getProperty("java.class.path"),
				PluginTest.class.getName()).redirectErrorStream(true).start();
		String output = new String(debugged.getInputStream().readAllBytes());
		// (?s) lets .* span lines. The timing line must appear, and the stop without a start must
		// print nothing.
		assertTrue(output, output.matches("(?s).*\\boperation: \\d+ ms.*") && !output.contains("unstarted"));
	}

	/** A tracked operation, and a stop without a start. */
	public static void main(String[] args) {
		CDOTimeTracker.stopTracking("unstarted");
		CDOTimeTracker.startTracking("operation");
		CDOTimeTracker.stopTracking("operation");
	}
}
