package com.galtador.mde.cdo.emf.transaction;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activator that keeps the running instance for getDefault() and logs through the plug-in
 * log.
 */
public class Activator extends Plugin {
   // The plug-in ID
   public static final String PLUGIN_ID = "com.galtador.mde.cdo.emf.transaction";

   public static final String REPRESENTATION_LAZY_LOADING_ACTIVATION = "com.galtador.mde.cdo.emf.transaction.enableRepresentationLazyLoading";

   // The shared instance
   private static Activator plugin;

   /**
    * Returns the shared instance.
    */
   public static Activator getDefault() {
      // Null before start() and after stop().
      return plugin;
   }

   /*
    * (non-Javadoc)
    * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
    */
   @Override
   public void start(BundleContext context) throws Exception {
      // Set before super.start so getDefault() already returns this instance while the bundle
      // starts.
      plugin = this;
      super.start(context);
      // Touch the default preference node of this plug-in
      DefaultScope.INSTANCE.getNode(Activator.PLUGIN_ID);
   }

   /*
    * (non-Javadoc)
    * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
    */
   @Override
   public void stop(BundleContext context) throws Exception {
      super.stop(context);
      // Cleared only after super.stop has finished, so code running during stop can still reach
      // the instance.
      plugin = null;
   }

   /**
    * Log the specified string at the specified severity level and exception (if <code>ex</code>
    * isn't <code>null</code>.
    */
   public void log(int severity, String message, Exception ex) {
      // A null ex gives a status with no exception attached.
      IStatus status = new Status(severity, PLUGIN_ID, message, ex);
      this.getLog().log(status);
   }

   /**
    * Log the specified string at the specified severity level.
    */
   public void log(int severity, String message) {
      log(severity, message, null);
   }
}
