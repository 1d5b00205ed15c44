package com.ca.symdump;

import com.ca.testingtools.logging.Logging;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.cheatsheets.OpenCheatSheetAction;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 */
public class Activator extends AbstractUIPlugin {
	static String cacopyright = "Copyright (c) 2016 Example Corp";
	// The plug-in ID
	/** The Constant PLUGIN_ID. */
	public static final String PLUGIN_ID = "com.ca.symdump"; //$NON-NLS-1$

  private static final String CHEATSHEET = "com.ca.testingtools.cheatsheet.overview";
  /**
   * The flag is read once, when the class loads, from a JVM system property.
   */
  private static final boolean forceCheatsheet = Boolean.getBoolean("com.ca.symdump.forcecheatsheet");
	// The shared instance
	/** The plugin. */
	public static Activator plugin;
	
	/**
	 * The constructor.
	 */
	public Activator() {
	}

	/* (non-Javadoc)
	 * @see AbstractUIPlugin#start(BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		Logging.setLogging(context.getBundle(), true);
    setCheatSheet();
	}

  /**
	 * Opens the overview cheat sheet once, or every time when forced.
	 */
	private void setCheatSheet() {
	  ScopedPreferenceStore pref = new ScopedPreferenceStore(new InstanceScope(),
	      "com.ca.testingtools");
	  String initialCheatsheet = pref.getString("initial_symdump_cheatsheet");
	  // The cheat sheet opens if the stored preference does not name it yet, or when the flag
	  // forces it.
	  if (!CHEATSHEET.equals(initialCheatsheet) || forceCheatsheet) {
	    Display display = Display.getDefault();
	    if (display != null) {
	      // The open is queued to the UI thread, since start may run on another thread.
	      display.asyncExec(new Runnable() {
	        @Override
	        public void run() {
	          OpenCheatSheetAction a = new OpenCheatSheetAction(CHEATSHEET);
	          a.run();
	        }
	      });
	    }
	    // The marker is set straight away so the sheet does not open again on the next start.
	    pref.setValue("initial_symdump_cheatsheet", CHEATSHEET);
	  }
  }

  /* (non-Javadoc)
	 * @see AbstractUIPlugin#stop(BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// The shared instance is cleared before the parent stops, so getDefault returns null from
		// then on.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 * 
	 * @return the single instance of this plug-in 
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path.
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
