package com.ca.mat;

import com.ca.mat.connect.MATFamily;
import com.ca.mat.logging.Logging;
import com.ca.mat.managers.Singletons;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.cheatsheets.OpenCheatSheetAction;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.UIJob;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The Main entry point to the MAT plug-in. It is used as a handle to all information regarding the plug-in/bundle.
 */
/*
 * For any eclipse component to be included at runtime, it has to be a bundle. Bundles declare their dependencies and
 * exports using OSGi headers in the manifest file (META-INF/MANIFEST.MF file).
 */
public class Activator extends AbstractUIPlugin implements IWorkbenchListener, IPerspectiveListener
{

    // This is the CA copyright string for the MAT project
    static final String cacopyright = "Copyright © 2015 CA";

    // The plug-in id
    public static final String PLUGIN_ID = "com.ca.mat";

    // Initial cheatsheet
    private static final String CHEATSHEET = "com.ca.mat.cheatsheet.tutorial";

    private static final String EXAMPLE_COMMAND = "com.ca.mat.commands.analyzebundle";

    // Class name of fregment activator
    private static final String MAT_FRAGMENT_ACTIVATOR_INSTANCE_CLASS = "com.ca.mat.MATFragmentActivator";

    // The following properties are used when determining whether to force the showing
    // of either an initial example or an initial cheatsheet
    // Note that these properties should NOT be set in normal operation
    private static final boolean forceCheatsheet = Boolean.getBoolean("com.ca.mat.forcecheatsheet");

    private static final boolean forceExample = Boolean.getBoolean("com.ca.mat.forceexample");

    // The shared instance
    public static Activator plugin;

    // Flag to check if the workbench is closing
    public boolean closing = false;

    //Reference to the fragment activator
    private IMATFragmentActivator fragmentActivator = null;

    /**
     * Initializes the plug-in. When a display is available the logging, the improper close check and the workbench
     * listeners are set up here; the fragment activator is started last.
     */
    @Override
    public void start(BundleContext context) throws Exception
    {
        super.start(context);

        plugin = this;

        // Exactly one of the Eclipse or RAP fragments must be present
        checkForFragments();

        // Display.getCurrent is non-null only on a thread that owns a display, so logging, the
        // close check and the listeners are set up only when start runs on the UI thread.
        if (Display.getCurrent() != null)
        {
            // Force creation of logging filehandler
            Logging.setLogging(this.getBundle(), true);

            IPreferenceStore store = Singletons.getUserPreferenceManager().getStoreForUserId();

            plugin.checkForImproperClose(Display.getCurrent(), store);

            // add a workbench listener to the plugin. This allows us to do housekeeping when the Eclipse application is
            // closing
            plugin.getWorkbench().addWorkbenchListener(this);

            addWorkbenchListener();
        }

        // This runs after checkForFragments, which has already thrown if the RAP and Eclipse
        // fragments are both present or both absent. getFragmentActivator then loads the class by
        // reflection and wraps any failure in MATException, which aborts bundle start.
        getFragmentActivator().start(context);
    }

    /* defer the addition of the perspective listeners until the UI thread has started */
    private void addWorkbenchListener()
    {
        // The perspective listener needs an active workbench window, which only exists once the UI
        // is running, so it is added from a UIJob instead of directly in start.
        Job job = new UIJob("Add Perspective listener")
        {
            public IStatus runInUIThread(IProgressMonitor monitor)
            {
                plugin.getWorkbench().getActiveWorkbenchWindow().addPerspectiveListener(Activator.this);
                return Status.OK_STATUS;
            }
        };
        // A system job does not appear in the progress views.
        job.setSystem(true);
        job.schedule();
    }

    /**
     * Called when the workspace is ready for use.
     *
     * @param isRAP is true if the client is RAP
     */
    public void afterWorkspaceCreate(boolean isRAP)
    {
        //RAP uses different method to determine if it's first time starting
        if (isRAP)
        {
        	// Under RAP the first-run cheat sheet and example are not shown; the fragment login
        	// handles start-up instead.
        	getFragmentActivator().login();
        }
        else
        {
            // Force creation of logging filehandler
            Logging.setLogging(this.getBundle(), true);

            // Determine whether it is necessary to display the CheatSheet or an Example
            IPreferenceStore store = Singletons.getUserPreferenceManager().getStoreForUserId();

            plugin.checkForImproperClose(Display.getCurrent(), store);

            // Both of the following calls queue asyncExec runnables, so the cheat sheet request
            // runs before the example command.
            plugin.setCheatSheet(Display.getCurrent(), store);

            plugin.setDisplayExample(Display.getCurrent(), store);

            // the housekeeping when the workbench closes (see start)
            plugin.getWorkbench().addWorkbenchListener(this);

            addWorkbenchListener();
        }
    }

    public void checkForImproperClose(Display display, IPreferenceStore store)
    {
        // A true value read here means the flag was still set from an earlier session. This method
        // sets it to true on every call, so a reset is offered only when something between
        // sessions failed to change it back.
        if (store.getBoolean("mat_eclipse_proper_close"))
        {
            // The last session was not closed properly, offer to reset the perspective
            if (display != null)
            {
                // asyncExec defers the question until the event loop runs, so the dialog appears
                // once the workbench window and page exist rather than during bundle start.
                display.asyncExec(new Runnable()
                {
                    public void run()
                    {
                        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                        String currentPerspective = page.getPerspective().getId();
                        // The reset is offered only when the MAT perspective is the active one; in
                        // any other perspective nothing is shown.
                        if ("com.ca.mat.perspective".equals(currentPerspective))
                        {
                            // A null parent shell makes the dialog use no specific window as its
                            // owner.
                            boolean doReset = MessageDialog.openQuestion(null, "Perspective reset recommended",
                                    "The CA Mainframe Application Tuner GUI was not properly closed the last time,"
                                            + " perspective reset is recommended"
                                            + " to prevent problems with showing of new views."
                                            + " Do you wish to reset the CA Mainframe Application Tuner perspective now?");

                            if (doReset)
                            {
                                page.resetPerspective();
                            }
                        }
                    }
                });
            }
        }
        // Force improperly closed flag and write it to the file
        store.setValue("mat_eclipse_proper_close", true);
        // The cast assumes the user store is an IPersistentPreferenceStore; any other store type
        // throws ClassCastException here. A failed save is only logged at fine level, and startup
        // goes on.
        try
        {
            ((IPersistentPreferenceStore) store).save();
        }
        catch (IOException e1)
        {
            Logging.getLogger(display)
                    .fine("Failed to save PREFERENCE_ECLIPSE_IMPROPERLY_CLOSED flag to properties file for user "
                            + Singletons.getUserPreferenceManager().getUserId());
        }
    }

    /**
     * Called when the workspace is disposing. Saves pending data, disposes the singletons and cancels the MAT jobs.
     */
    public void afterWorkspaceDispose()
    {

        // Server list, viewer state and persistence are saved before disposeSingletons; the
        // singletons would be gone if the order were reversed.
        Singletons.getServerList(Display.getCurrent()).saveAll();
        Singletons.getViewerSynchronizationManager(Display.getCurrent()).persistAll();

        Singletons.getPersistenceManager(Display.getCurrent()).saveAll();

        Singletons.getTempFilesManager(Display.getCurrent()).deleteRemainingTempFiles();
        // Temporary files are deleted while the temp file manager still exists, that is, before
        // the singletons are disposed.
        Singletons.disposeSingletons(Display.getCurrent());

        // Cancel all jobs in the MAT job family.
        MATFamily family = new MATFamily(Display.getCurrent(), MATFamily.TYPE_ALL);
        // Job.cancel cancels every job whose belongsTo matches this family object.
        Job.getJobManager().cancel(family);
    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        // run this logic which would normally be called from preShutdown
        if (Display.getCurrent() != null)
        {
            // This repeats the preShutdown cleanup when stop runs on the UI thread, so
            // afterWorkspaceDispose can run twice in one shutdown.
            afterWorkspaceDispose();
        }

        // interrupt any "Server Watch" threads
        ThreadGroup threadGroup;

        // travel the thread group parent chain to find the root thread group
        threadGroup = Thread.currentThread().getThreadGroup();
        // Walking up to the root group makes enumerate, which is recursive by default, cover
        // threads in every group.
        while (threadGroup.getParent() != null)
        {
            threadGroup = threadGroup.getParent();
        }

        // now interrupt any matching thread within all thread groups
        int active = threadGroup.activeCount();
        // activeCount is only an estimate and enumerate silently drops threads that do not fit the
        // array, so the array is doubled for headroom. For example, 40 active threads give an 80
        // slot array. Only the first count slots are filled; the rest stay null, so the loop stops
        // at count, not at threads.length.
        Thread[] threads = new Thread[active * 2];
        int count = threadGroup.enumerate(threads);
        for (int i = 0; i < count; ++i)
        {
            // Threads are matched by name only; any thread named "Server Watch" is interrupted.
            if ("Server Watch".equals(threads[i].getName()))
            {
                threads[i].interrupt();
            }
        }

        getFragmentActivator().stop(context);

        // The shared instance is cleared before super.stop, so getDefault returns null from here
        // on.
        plugin = null;

        super.stop(context);
    }

    /**
     * Returns the shared instance
     */
    public static Activator getDefault()
    {
        return plugin;
    }

    /**
     * @return the fragmentActivator
     */
    public IMATFragmentActivator getFragmentActivator()
    {
        // The instance is created once and cached; every later call returns the same object.
        if (fragmentActivator == null){
            try {
            	// The class name is fixed; which class answers to it depends on the installed
            	// fragment.
            	Class<?> clazz = Class.forName(MAT_FRAGMENT_ACTIVATOR_INSTANCE_CLASS);
            	Constructor<?> cons = clazz.getConstructor();
            	fragmentActivator = (IMATFragmentActivator)cons.newInstance();
            }
            catch (Exception e){
            	throw new MATException("Reflection failed to instantiate class " + MAT_FRAGMENT_ACTIVATOR_INSTANCE_CLASS, e);
            }
   	}

    	return fragmentActivator;
    }

    /*
     * Initialize the image registry. This is just a holder for our images incase we want to use them again. These are
     * cached. If we do not change some image, say like the currently selected object, we do not align to reload that
     * image ever. We can just reuse it. If the image becomes stale we can update the image in the registry or remove it
     * completely so it will be disposed of.
     */
    @Override
    public void initializeImageRegistry(ImageRegistry reg)
    {
        Bundle bundle = Activator.plugin.getBundle();
        IPath path = new Path("icons/filter_16_option2.png");
        // FileLocator.find returns null when the file is not in the bundle.
        URL url = FileLocator.find(bundle, path, null);
        ImageDescriptor desc = ImageDescriptor.createFromURL(url);
        reg.put("com.ca.mat.filter", desc);

        path = new Path("icons/server_running_16.png");
        url = FileLocator.find(bundle, path, null);
        desc = ImageDescriptor.createFromURL(url);
        reg.put("com.ca.mat.serverrunning", desc);

        path = new Path("icons/add_server_16.png");
        url = FileLocator.find(bundle, path, null);
        desc = ImageDescriptor.createFromURL(url);
        reg.put("com.ca.mat.addserver", desc);

        path = new Path("icons/server_failed_16.png");
        url = FileLocator.find(bundle, path, null);
        desc = ImageDescriptor.createFromURL(url);
        reg.put("com.ca.mat.serverfailed", desc);

        path = new Path("icons/disconnected_16.png");
        url = FileLocator.find(bundle, path, null);
        desc = ImageDescriptor.createFromURL(url);
        reg.put("com.ca.mat.serverdisconnected", desc);

        path = new Path("icons/connected_16.png");
        url = FileLocator.find(bundle, path, null);
        desc = ImageDescriptor.createFromURL(url);
        reg.put("com.ca.mat.serverconnected", desc);

        path = new Path("icons/help.png");
        url = FileLocator.find(bundle, path, null);
        desc = ImageDescriptor.createFromURL(url);
        reg.put("com.ca.mat.help", desc);

        path = new Path("icons/NextNode.png");
        url = FileLocator.find(bundle, path, null);
        desc = ImageDescriptor.createFromURL(url);
        reg.put("com.ca.mat.nextnode", desc);

        path = new Path("icons/refresh.png");
        url = FileLocator.find(bundle, path, null);
        desc = ImageDescriptor.createFromURL(url);
        reg.put("com.ca.mat.refresh", desc);

        path = new Path("icons/menuArrow.png");
        url = FileLocator.find(bundle, path, null);
        desc = ImageDescriptor.createFromURL(url);
        reg.put("com.ca.mat.menu", desc);

        path = new Path("icons/error_st_obj.gif");
        url = FileLocator.find(bundle, path, null);
        desc = ImageDescriptor.createFromURL(url);
        reg.put("com.ca.mat.statusError", desc);

        path = new Path("icons/warning_st_obj.gif");
        url = FileLocator.find(bundle, path, null);
        desc = ImageDescriptor.createFromURL(url);
        reg.put("com.ca.mat.statusWarning", desc);

        path = new Path("icons/info_st_obj.gif");
        url = FileLocator.find(bundle, path, null);
        desc = ImageDescriptor.createFromURL(url);
        reg.put("com.ca.mat.statusInfo", desc);

        path = new Path("icons/ok_st_obj.gif");
        url = FileLocator.find(bundle, path, null);
        desc = ImageDescriptor.createFromURL(url);
        reg.put("com.ca.mat.statusOk", desc);

        path = new Path("icons/prev_arrow.gif");
        url = FileLocator.find(bundle, path, null);
        desc = ImageDescriptor.createFromURL(url);
        reg.put("com.ca.mat.prev", desc);

        path = new Path("icons/next_arrow.gif");
        url = FileLocator.find(bundle, path, null);
        desc = ImageDescriptor.createFromURL(url);
        reg.put("com.ca.mat.next", desc);

        path = new Path("icons/right_arrow.gif");
        url = FileLocator.find(bundle, path, null);
        desc = ImageDescriptor.createFromURL(url);
        reg.put("com.ca.mat.right", desc);

        path = new Path("icons/left_arrow.gif");
        url = FileLocator.find(bundle, path, null);
        desc = ImageDescriptor.createFromURL(url);
        reg.put("com.ca.mat.left", desc);

        path = new Path("splash.bmp");
        url = FileLocator.find(bundle, path, null);
        desc = ImageDescriptor.createFromURL(url);
        reg.put("com.ca.mat.splash", desc);

        path = new Path("icons/clear_text.gif");
        url = FileLocator.find(bundle, path, null);
        desc = ImageDescriptor.createFromURL(url);
        reg.put("com.ca.mat.clear", desc);

        path = new Path("icons/fold_dropdown.gif");
        url = FileLocator.find(bundle, path, null);
        desc = ImageDescriptor.createFromURL(url);
        reg.put("com.ca.mat.fold", desc);

        path = new Path("icons/unfold_dropdown.gif");
        url = FileLocator.find(bundle, path, null);
        desc = ImageDescriptor.createFromURL(url);
        reg.put("com.ca.mat.dropDown", desc);

        path = new Path("icons/schedule_16.png");
        url = FileLocator.find(bundle, path, null);
        desc = ImageDescriptor.createFromURL(url);
        reg.put("com.ca.mat.schedules", desc);
    }

    /*
     * Returns an image descriptor for the image file at the given plug-in relative path
     *
     * @param path the path
     *
     * @return the image descriptor
     */
    static public ImageDescriptor getImageDescriptor(String path)
    {
        return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }

    /**
     * Runs the example command once, unless it has already been shown or showing is forced.
     *
     * @param display the display to run the command on
     * @param store the user preference store
     */
    public void setDisplayExample(final Display display, IPreferenceStore store)
    {
        String example = store.getString("mat_initial_display_example");
        // The stored value is compared with the key string itself, which serves as the "already
        // shown" marker. An unset or empty value does not match, so on first use the example runs
        // and the marker is then written. The system property com.ca.mat.forceexample makes it run
        // every time.
        if (!"mat_initial_display_example".equals(example) || forceExample)
        {
            if (display != null)
            {
                display.asyncExec(new Runnable()
                {
                    public void run()
                    {
                            IHandlerService service = PlatformUI.getWorkbench().getService(
                                    IHandlerService.class);
                            try
                            {
                                // Any exception from the command is swallowed, so a failing
                                // example never blocks startup; the marker is still written below.
                                service.executeCommand(EXAMPLE_COMMAND, null);
                            }
                            catch (Exception e)
                            {
                                // do nothing
                            }
                    }
                });
            }

            // Force initial flag and write it to the file
            store.setValue("mat_initial_display_example",
                    "mat_initial_display_example");
            try
            {
                ((IPersistentPreferenceStore) store).save();
            }
            catch (IOException e1)
            {
                Logging.getLogger(display)
                        .fine("Failed to save INITIAL_EXAMPLE flag to properties file for user "
                                + Singletons.getUserPreferenceManager().getUserId());
            }
        }
    }

    /**
     * Opens the tutorial cheat sheet once, unless it has already been shown or showing is forced.
     *
     * @param display the display to open the cheat sheet on
     * @param store the user preference store
     */
    public void setCheatSheet(final Display display, IPreferenceStore store)
    {
        String cheatsheet = store.getString("mat_initial_cheatsheet");
        // Same once-only scheme as the example, but the marker stored here is the cheat sheet id.
        // Any other stored value, including an empty one, opens the cheat sheet again. The system
        // property com.ca.mat.forcecheatsheet forces it.
        if (!CHEATSHEET.equals(cheatsheet) || forceCheatsheet)
        {
            if (display != null)
            {
                display.asyncExec(new Runnable()
                {
                    public void run()
                    {
                        OpenCheatSheetAction action = new OpenCheatSheetAction(CHEATSHEET);
                        action.run();
                    }
                });
            }

            // Force initial flag and write it to the file
            store.setValue("mat_initial_cheatsheet", CHEATSHEET);
            try
            {
                ((IPersistentPreferenceStore) getPreferenceStore()).save();
            }
            catch (IOException e1)
            {
                Logging.getLogger(display)
                        .fine("Failed to save INITIAL_CHEATSHEET flag to properties file for user "
                                + Singletons.getUserPreferenceManager().getUserId());
            }
        }
    }

    /**
     * Check that we have the right fragments installed.
     */
    private void checkForFragments()
    {
        // Exactly one fragment must be present: both present or none present throws MATException.
        if (hasRAPFragment())
        {
            if (hasEclipseFragment())
            {
                throw new MATException("Duplicate fragment: Only one of the following fragments should be included: com.ca.mat.eclipsefragment, com.ca.mat.rapfragment");
            }
        }
        else if (!hasEclipseFragment())
        {
            throw new MATException("Missing fragment: com.ca.mat needs one of the following fragments to be included: com.ca.mat.eclipsefragment, com.ca.mat.rapfragment");
        }
    }

    /**
     * Check if we have a RAP fragment.
     * @return true if the RAP fragment is present and not uninstalled
     */
    public boolean hasRAPFragment()
    {
        Bundle rapBundle = Platform.getBundle("com.ca.mat.rapfragment");
        // A bundle that is still registered but in the UNINSTALLED state counts as absent.
        return (rapBundle != null && rapBundle.getState() != Bundle.UNINSTALLED);
    }

    /**
     * Check if we have an Eclipse fragment.
     * @return true if the Eclipse fragment is present and not uninstalled
     */
    public boolean hasEclipseFragment()
    {
        Bundle eclipseBundle = Platform.getBundle("com.ca.mat.eclipsefragment");
        return (eclipseBundle != null && eclipseBundle.getState() != Bundle.UNINSTALLED);
    }

    /**
     * Method to set whether or not the workbench is in the process of closing. Will be set to the value of isClosing
     *
     * @param isClosing Value to set closing to
     */
    public void setClosing(boolean isClosing)
    {
        closing = isClosing;
    }

    /**
     * Set the closing flag to true and return true to say that close can proceeed.
     */
    public boolean preShutdown(IWorkbench workbench, boolean forced)
    {
        // The closing flag is set before the cleanup, so code checking it during disposal already
        // sees the workbench closing.
        this.setClosing(true);

        afterWorkspaceDispose();

        // Returning true never vetoes the shutdown.
        return true;
    }

    /**
     * unused but must be implemented
     */
    public void postShutdown(IWorkbench workbench)
    {
    }

    /**
     * unused but must be implemented
     */
    public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective)
    {
    }

    /**
     * The persisted state is cleared when the perspective is reset.
     */
    public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId)
    {
        // The change id is compared ignoring case; only a reset clears the persisted state.
        if (changeId.equalsIgnoreCase("reset"))
        {
            Singletons.getPersistenceManager(Display.getCurrent()).clearAll();
        }
    }
}
