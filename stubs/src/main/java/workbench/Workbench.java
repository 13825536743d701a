// Stand-in for the modelling workbench's start (host program): boots the real Equinox
// runtime from the class path through OSGi Connect (Felix Atomos), once per JVM, starts every
// bundle on it (Felix SCR first), and registers XMI for the model files as the workbench does.
package workbench;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.felix.atomos.Atomos;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

public final class Workbench {
  private static Framework framework;

  private Workbench() {
  }

  public static synchronized Framework start() throws Exception {
    if (framework != null) {
      return framework;
    }
    Path area = Files.createTempDirectory("workbench");
    Framework started = Atomos.newAtomos().newFramework(Map.of(Constants.FRAMEWORK_STORAGE, area.resolve("configuration").toString(),
        "osgi.instance.area", area.resolve("workspace").toUri().toString()));
    started.start();
    Bundle[] bundles = started.getBundleContext().getBundles();
    for (Bundle bundle : bundles) {
      if ("org.apache.felix.scr".equals(bundle.getSymbolicName())) {
        bundle.start();
      }
    }
    for (Bundle bundle : bundles) {
      if (bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null && bundle.getState() != Bundle.ACTIVE) {
        try {
          bundle.start();
        } catch (BundleException e) {
          System.err.println("Not started: " + bundle.getSymbolicName() + ": " + e.getMessage());
        }
      }
    }
    Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().putIfAbsent("*", new XMIResourceFactoryImpl());
    framework = started;
    return started;
  }
}
