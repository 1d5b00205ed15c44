package com.ca.filemaster;

import com.ca.filemaster.common.FileMasterSession;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.cheatsheets.OpenCheatSheetAction;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin implements Runnable {
	
	static final String cacopyright = "Copyright \u00a9 2016 CA";

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ca.filemaster"; //$NON-NLS-1$
	private static final String CHEATSHEET = "com.ca.testingtools.cheatsheet.overview";
	/**
	 * Read once at class load from a JVM system property; when true the cheat sheet opens on every
	 * start even if it was already recorded as shown.
	 */
	private static final boolean forceCheatsheet= Boolean.getBoolean("com.ca.filemaster.forcecheatsheet");

	// The shared instance
	public static Activator plugin;
	
	private Thread cancelSessions;
	private  Runnable runnableObj = this;
	private Logger log=Logger.getLogger(this.getClass().getName());

	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		
		// The thread object is created lazily; a Java Thread can be started only once, so a
		// finished thread is replaced before the start below.
		if (cancelSessions==null){
			cancelSessions = new Thread(runnableObj,"CancelSessions");
		}
		
		super.start(context);
		plugin = this;			

		TrayDialog.setDialogHelpAvailable(true);// displays Help button for dialogs


		setCheatSheet();
		
		// Recreate the thread if the earlier one has ended, since calling start twice on the same
		// Thread throws IllegalThreadStateException.
		if (!cancelSessions.isAlive()){
			cancelSessions = new Thread(runnableObj,"CancelSessions");
		}
		// The session cancel runs on its own thread so that plug-in startup does not wait for the
		// logout.
		cancelSessions.start();
	}
	
	private void setCheatSheet() {
		// The preference is stored under the testing tools node, not this plug-in's ID, so any
		// plug-in that reads the same key sees the same record.
		ScopedPreferenceStore instancePreferences = new ScopedPreferenceStore(new InstanceScope(), "com.ca.testingtools");
		String shownCheatsheet = instancePreferences.getString("initial_symdump_cheatsheet");//persistent record of what cheatsheet has been shown for this workspace
		// Opens the cheat sheet only when the stored ID differs from CHEATSHEET, so a new cheat
		// sheet ID is shown again once per workspace.
		if (!CHEATSHEET.equals(shownCheatsheet) || forceCheatsheet){
			Display display = Display.getDefault();
			if (display != null){
				 // The action must run on the UI thread; asyncExec queues it there instead of
				 // running it inside start.
				 display.asyncExec(new Runnable() {
					 public void run() {							
							OpenCheatSheetAction action = new OpenCheatSheetAction(CHEATSHEET);
							action.run();
					}
				});					
			}
			// Records the cheat sheet as shown even when no display was found to open it.
			instancePreferences.setValue("initial_symdump_cheatsheet", CHEATSHEET);
		}	
				
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		log.log(Level.WARNING, "Closing the File Master Plus plugin.");

		FileMasterSession.cancelSession();//Logout any existing session.	
		// Cancels every job whose family matches the plug-in ID; jobs that use another family keep
		// running.
		Job.getJobManager().cancel(Activator.PLUGIN_ID);//Other jobs.
		
		
		// Cleared before super.stop, so getDefault returns null from here on.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
	
	/**
	 * Registers the banner that the export wizards read.
	 */
	@Override
	protected void initializeImageRegistry(ImageRegistry registry) {
		registry.put("BANNER_ICON_SERVER_EXPORT", getImageDescriptor("icons/server_export_wiz.png")); //$NON-NLS-1$
	}

	/**
	 * Runs on the CancelSessions thread started in start.
	 */
	public void run(){//The cancel session runner.
		
		FileMasterSession.cancelSession();//Logout any existing session.
	}
}
