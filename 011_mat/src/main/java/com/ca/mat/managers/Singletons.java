/*
 * Looks up instances of manager and service types by asking an ISingletonProvider, keyed by the
 * requested class and a display; the provider is built by reflection from a fixed class name on
 * first use. Most getters come in two forms: one takes the display explicitly, the other resolves
 * it from the calling thread through getDisplayForCurrentThread. That resolution uses the SWT
 * display of the UI thread, or else a display a worker thread registered earlier with
 * setDisplayForCurrentThread, and throws MATException when neither exists.
 */
package com.ca.mat.managers;

import com.ca.mat.MATException;
import com.ca.mat.ServerWatch;
import com.ca.mat.connect.IServerList;
import com.ca.mat.connect.ServerProxy;
import com.ca.mat.dialogs.IUserLogonDialog;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Display;

/**
 * To keep and retrieve Singleton references for various managers classes that we want to be unique for a display
 */
public class Singletons {

    /**
     * Created lazily on the first provider lookup and then shared by all displays and threads.
     */
    private static ISingletonProvider provider;

    /**
     * Loaded by reflection, so the class needs a public no-argument constructor and must implement
     * ISingletonProvider; any failure, including a failed cast, is rethrown as MATException.
     */
    private static final String INSTANCE_CLASS = "com.ca.mat.managers.SingletonProviderImpl";

    /**
     * Filled only by setDisplayForCurrentThread; this class removes no entries, and a later call
     * from the same thread replaces its entry.
     */
    private static Map<Thread, Display> threadToDisplayMap = new HashMap<Thread, Display>();

    /**
     * Use reflection to get an instance Provider based on the INSTANCE_CLASS value
     *
     * @return
     */
    private static ISingletonProvider init() {
        if (provider == null) {
            try { // because INSTANCE_CLASS is a constant, Class.forName can never return null
                Class<?> clazz = Class.forName(INSTANCE_CLASS);
                Constructor<?> cons = clazz.getConstructor();
                provider = (ISingletonProvider) cons.newInstance();
            } catch (Exception e) {
                throw new MATException("Reflection failed to instantiate class " + INSTANCE_CLASS, e);
            }
        }
        return provider;
    }

    /**
     * Retrieve the Provider, verify whether its been initialised; if not, then do so
     * @return
     */
    private static ISingletonProvider getProvider() {
        // Creates the provider on the first call and returns the cached one after that;
        // MATException is thrown here without a throws clause, so it passes unchecked out of any
        // getter.
        if (provider == null) {
            try { // because INSTANCE_CLASS is a constant, Class.forName can never return null
                Class<?> clazz = Class.forName(INSTANCE_CLASS);
                Constructor<?> cons = clazz.getConstructor();
                provider = (ISingletonProvider) cons.newInstance();
            } catch (Exception e) {
                throw new MATException("Reflection failed to instantiate class " + INSTANCE_CLASS, e);
            }
        }
        return provider;
    }

    /**
     * Get the display for the current thread. Outside the GUI thread,
     * it should have been set using the setDisplayForCurrentThread method.
     * @return
     */
    private static Display getDisplayForCurrentThread() {
        // SWT returns the display of the UI thread and null on other threads, so the registered
        // map is consulted only off the UI thread and the UI thread's own display always wins.
        Display result = Display.getCurrent();
        if (result == null) {
            if (threadToDisplayMap.containsKey(Thread.currentThread())) {
                return threadToDisplayMap.get(Thread.currentThread());
            } else {
                // Example: a background job that calls getMonitorManager() without first
                // registering a display ends here.
                throw new MATException ("No display found for current thread; " +
                        "Getters without display parameter can only be used in GUI thread, or in a thread that called Singletons.setDisplayForCurrentThread() first.");
            }
        } else {
            return result;
        }
    }

    /**
     * Set the Display for the current thread, so we can find it later using Singletons.getXXXXManager() methods.
     * @param display
     */
    public static void setDisplayForCurrentThread(Display display) {
        // Must be called on the worker thread itself before it uses the no-argument getters,
        // because the calling thread is the key.
        threadToDisplayMap.put(Thread.currentThread(), display);
    }

    /**
     * Dispose the singletons kept for the given display
     * @param display
     */
    public static void disposeSingletons(Display display) {
        // Delegates to the provider, which decides what is released for that display.
        getProvider().dispose(display);
    }

    // GETTERS

    public static AnalysisManager getAnalysisManager(Display display) {
        // Each getter asks the provider by class and display, then casts; an object of another
        // type from the provider would throw ClassCastException here.
        return (AnalysisManager) getProvider().getSingleton(AnalysisManager.class, display);
    }

    public static ListingManager getListingManager(Display display) {
        return (ListingManager) getProvider().getSingleton(ListingManager.class, display);
    }

    public static MonitorManager getMonitorManager(Display display) {
        return (MonitorManager) getProvider().getSingleton(MonitorManager.class, display);
    }

    public static OverViewManager getOverViewManager(Display display) {
        return (OverViewManager) getProvider().getSingleton(OverViewManager.class, display);
    }

    public static PersistenceManager getPersistenceManager(Display display) {
        return (PersistenceManager) getProvider().getSingleton(PersistenceManager.class, display);
    }

    public static ViewerSynchronizationManager getViewerSynchronizationManager(Display display) {
        return (ViewerSynchronizationManager) getProvider().getSingleton(ViewerSynchronizationManager.class, display);
    }

    public static CompareManager getCompareManager(Display display) {
        return (CompareManager) getProvider().getSingleton(CompareManager.class, display);
    }

    public static ServerProxy getServerProxy(Display display) {
        return (ServerProxy) getProvider().getSingleton(ServerProxy.class, display);
    }

    public static IServerList getServerList(Display display) {
        return (IServerList) getProvider().getSingleton(IServerList.class, display);
    }


    public static IUserPreferenceManager getUserPreferenceManager(Display display) {
        return (IUserPreferenceManager) getProvider().getSingleton(IUserPreferenceManager.class, display);
    }

    /**
     * Dialogs, lists and other services are looked up by interface type, so the provider decides
     * which implementation is returned.
     */
    public static IUserLogonDialog getUserLogonDialog(Display display) {
        return (IUserLogonDialog) getProvider().getSingleton(IUserLogonDialog.class, display);
    }

    public static ITempFilesManager getTempFilesManager(Display display) {
        return (ITempFilesManager) getProvider().getSingleton(ITempFilesManager.class, display);
    }

    public static ServerWatch getServerWatch(Display current) {
        return (ServerWatch) getProvider().getSingleton(ServerWatch.class, current);
    }
    // GETTERS USING DISPLAY FROM CURRENT THREAD

    public static AnalysisManager getAnalysisManager() {
        // These getters resolve the display first, so off the UI thread they throw MATException
        // unless setDisplayForCurrentThread was called on that same thread.
        return (AnalysisManager) getProvider().getSingleton(AnalysisManager.class, getDisplayForCurrentThread());
    }

    public static ListingManager getListingManager() {
        return (ListingManager) getProvider().getSingleton(ListingManager.class, getDisplayForCurrentThread());
    }

    public static MonitorManager getMonitorManager() {
        return (MonitorManager) getProvider().getSingleton(MonitorManager.class, getDisplayForCurrentThread());
    }

    public static OverViewManager getOverViewManager() {
        return (OverViewManager) getProvider().getSingleton(OverViewManager.class, getDisplayForCurrentThread());
    }

    public static PersistenceManager getPersistenceManager() {
        return (PersistenceManager) getProvider().getSingleton(PersistenceManager.class, getDisplayForCurrentThread());
    }

    public static ViewerSynchronizationManager getViewerSynchronizationManager() {
        return (ViewerSynchronizationManager) getProvider().getSingleton(ViewerSynchronizationManager.class, getDisplayForCurrentThread());
    }

    public static CompareManager getCompareManager() {
        return (CompareManager) getProvider().getSingleton(CompareManager.class, getDisplayForCurrentThread());
    }

    public static ServerProxy getServerProxy() {
        return (ServerProxy) getProvider().getSingleton(ServerProxy.class, getDisplayForCurrentThread());
    }

    public static IServerList getServerList() {
        return (IServerList) getProvider().getSingleton(IServerList.class, getDisplayForCurrentThread());
    }

    public static IUserPreferenceManager getUserPreferenceManager() {
        return (IUserPreferenceManager) getProvider().getSingleton(IUserPreferenceManager.class, getDisplayForCurrentThread());
    }

    public static ITempFilesManager getTempFilesManager() {
        return (ITempFilesManager) getProvider().getSingleton(ITempFilesManager.class, getDisplayForCurrentThread());
    }

    public static IUserLogonDialog getUserLogonDialog() {
        return (IUserLogonDialog) getProvider().getSingleton(IUserLogonDialog.class, getDisplayForCurrentThread());
    }

}
