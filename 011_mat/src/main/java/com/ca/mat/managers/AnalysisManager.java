/*
 * Keeps analysis results and their load state per dataset name, and also stores, finds and deletes
 * local XML copies of those results. Models and states live in static maps, so every instance
 * shares them, and they are indexed by the analysis type constants 0 to 3. Each state change made
 * through setAnalysisState is pushed to the dataset's listeners on their own display thread. Jobs
 * are tracked per dataset so they can be cancelled. Removing a dataset's last listener clears its
 * models and states and cancels its jobs. XML files sit under the plugin state location in
 * "analysis", or "analysis/<profile>", and are named from the dataset name, a type label and a
 * hash.
 */
package com.ca.mat.managers;

import com.ca.mat.Activator;
import com.ca.mat.XMLParser;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.connect.AnalysisPostprocessJob;
import com.ca.mat.connect.MATFamily;
import com.ca.mat.connect.MATServer;
import com.ca.mat.dialogs.StandbyDialog;
import com.ca.mat.logging.Logging;
import com.ca.mat.rowmodels.LogRowModel;
import com.ca.mat.views.AnalysisTabbedView;
import com.ca.mat.views.LocalXMLFilesView;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.testingtools.common.XMLRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.services.IEvaluationService;

public class AnalysisManager {
    static final String cacopyright = "Copyright \u00A9 2015 Acme"; //$NON-NLS-1$

    /**
     * The type constants are also array indexes into the per-dataset state and model arrays, which
     * ANALYSIS_TYPE_WAIT+1 sizes to four slots, so any other value throws
     * ArrayIndexOutOfBoundsException in put, getModel and the state methods.
     */
    public static final int ANALYSIS_TYPE_NORMAL = 0;
    public static final int ANALYSIS_TYPE_ALL = 1;
    public static final int ANALYSIS_TYPE_ACTIVE = 2;
    public static final int ANALYSIS_TYPE_WAIT = 3;

    /**
     * NONE is also what getAnalysisState reports for a dataset that has no state entry at all.
     */
    public static final int ANALYSIS_STATE_NONE = 0;
    public static final int ANALYSIS_STATE_LOADING = 1;
    public static final int ANALYSIS_STATE_READY = 2;
    public static final int ANALYSIS_STATE_EMPTY = 21; // no overview table

    /**
     * Set by the done listener that registerJob attaches, and only when the state was still
     * LOADING, or directly through analysisCancelled.
     */
    public static final int ANALYSIS_STATE_CANCELLED = 3;

    /**
     * The local processAnalysis job gives this state to each requested type that is still NONE or
     * PROCESSING once parsing has finished.
     */
    public static final int ANALYSIS_STATE_NOT_IN_LOCAL = 4;

    public static final int ANALYSIS_STATE_PROCESSING = 5;

    /**
     * Set by analysisRequestFailed, and by the local processing job for types still PROCESSING
     * when that job throws.
     */
    public static final int ANALYSIS_STATE_FAILED = 666;

    public String messages;

    /**
     * Models here are keyed by model name alone, with no dataset or type, and no remove method in
     * this class touches them.
     */
    private static ConcurrentHashMap<String, MATTableModel> staticCache =
            new ConcurrentHashMap<String, MATTableModel>();
    /**
     * <p>
     * map analysis_dataset_name to a map of model_name to an array of each type of data for that dsn
     */
    private static ConcurrentHashMap<String, ConcurrentHashMap<String, MATTableModel[]>> cache =
            new ConcurrentHashMap<String, ConcurrentHashMap<String, MATTableModel[]>>();
    /**
     * Each dataset name maps to a four-slot array of ANALYSIS_STATE values, indexed by analysis
     * type in the same way as the model arrays in cache.
     */
    private static ConcurrentHashMap<String, Integer[]> flags =
            new ConcurrentHashMap<String, Integer[]>();

    /**
     * CopyOnWriteArrayList lets notifyChangeListeners drop listeners whose display is disposed
     * while it iterates the same list.
     */
    private static ConcurrentHashMap<String, CopyOnWriteArrayList<IAnalysisListener>> listeners =
            new ConcurrentHashMap<String, CopyOnWriteArrayList<IAnalysisListener>>();

    /**
     * Unlike the maps above, this one is per instance, and its lists are plain ArrayLists filled
     * by registerJob and emptied by removeJob and cancelRunningJobs.
     */
    private ConcurrentHashMap<String, List<Job>> jobs =
            new ConcurrentHashMap<String, List<Job>>();

    /**
     * These views are refreshed by refreshLocalXMLViews after storeLocalXMLFile writes a file.
     */
    private List<LocalXMLFilesView> localFileViews =
            new ArrayList<LocalXMLFilesView>();

    private IPersistentPreferenceStore store;

    /**
     * <p>
     * last activated analysis page
     */
    private AnalysisPage focusedAnalysis;

    /**
     * <p>
     * the last used context (if any)
     */
    IContextActivation activeContext;

    private static final String END_SECTION = "XML COMPLETED"; //$NON-NLS-1$
    Logger log;

    /**
     * Display.getCurrent() is null when the constructor runs off the UI thread, and
     * showAnalysisView does nothing while this reference yields null.
     */
    WeakReference<Display> displayWeakRef;
    /**
     * Set to true by a registered job that ends cancelled while LOADING. No method here sets it
     * back to false.
     */
    public boolean cancelled = false;

    /**
     * The preference store and logger are looked up with the display captured here, so
     * construction is meant to happen on the UI thread.
     */
    public AnalysisManager() {
        displayWeakRef = new WeakReference<Display>(Display.getCurrent());
        this.store = Singletons.getUserPreferenceManager(
                displayWeakRef.get()).getStoreForUserId();
        this.log = Logging.getLogger(displayWeakRef.get());
    }

    /**
     * Gives the label for one of the four type constants; any other value, such as 7, gives
     * "Unknown".
     */
    public static String analysisTypeToString(final int analysisType) {
        switch (analysisType) {
        case ANALYSIS_TYPE_ACTIVE:
            return "Active"; //$NON-NLS-1$
        case ANALYSIS_TYPE_ALL:
            return "All"; //$NON-NLS-1$
        case ANALYSIS_TYPE_NORMAL:
            return "Normal"; //$NON-NLS-1$
        case ANALYSIS_TYPE_WAIT:
            return "Wait"; //$NON-NLS-1$
        default:
            return "Unknown"; //$NON-NLS-1$
        }
    }

    public void putStatic(final String modelName, final MATTableModel model) {
        staticCache.put(modelName, model);
    }

    public void put(final String datasetName,
                    final String modelName,
                    final MATTableModel model) {
        this.put(datasetName, modelName, model, ANALYSIS_TYPE_NORMAL);
    }

    /**
     * A null dataset or model name is ignored silently. The model replaces whatever was already in
     * the slot for this type.
     */
    public void put(final String datasetName,
                    final String modelName,
                    final MATTableModel model,
                    final int analysisType) {

        if (datasetName == null || modelName == null) {
            return;
        }

        // Runs of two or more whitespace characters between word characters collapse to one space,
        // so "Top  Methods" is stored as "Top Methods". getModel and hasModel look names up as
        // given, so the stored model is found only by its single-spaced form.
        String key = modelName.replaceAll("\\b\\s{2,}\\b", " "); //$NON-NLS-1$ //$NON-NLS-2$
        // putIfAbsent followed by get makes concurrent callers share one inner map, and likewise
        // one model array below.
        cache.putIfAbsent(datasetName, new ConcurrentHashMap<String, MATTableModel[]>());
        ConcurrentHashMap<String, MATTableModel[]> map = cache.get(datasetName);
        map.putIfAbsent(key, new MATTableModel[ANALYSIS_TYPE_WAIT+1]);
        map.get(key)[analysisType] = model;
    }

    public void analysisParsingCompleted(final String dsn, final int analysisType) {
        if (dsn == null) {
            return;
        }
        // READY needs an "OverView" model for this type. Without one the dataset is marked EMPTY.
        if (this.getModel(
                dsn, "OverView", analysisType) == null) { //$NON-NLS-1$
            this.setAnalysisState(dsn, analysisType, ANALYSIS_STATE_EMPTY);
        } else {
            this.setAnalysisState(dsn, analysisType, ANALYSIS_STATE_READY);
        }
        // setAnalysisState has already notified, so listeners receive analysisChanged twice for
        // this call.
        notifyChangeListeners(dsn);
    }

    public void analysisIsEmpty(final String dsn, final int analysisType) {
        this.setAnalysisState(dsn, analysisType, ANALYSIS_STATE_EMPTY);
    }

    public void analysisCancelled(final String dsn, final int analysisType) {
        this.setAnalysisState(dsn, analysisType, ANALYSIS_STATE_CANCELLED);
    }

    /**
     * Copies the page's selection into the workbench evaluation context and switches the active UI
     * context to the one named by the page id.
     */
    public void analysisPageFocused(final AnalysisPage page) {
        IContextService service = PlatformUI.getWorkbench().getService(IContextService.class);

        IEvaluationContext context;
        try {
            IEvaluationService evaluationService = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IEvaluationService.class);
            context = evaluationService.getCurrentState();

            // defer context updates until exit-block below.
            service.deferUpdates(true);

            // and then update the selection
            if (page.getSelectionProvider() == null) {
                // A page without a selection provider gets an empty selection, which replaces
                // whatever selection the previous page left in the context.
                context.addVariable("selection", //$NON-NLS-1$
                                    new StructuredSelection());
            } else if (context.getVariable("selection") == null || //$NON-NLS-1$
                    !context.getVariable("selection").equals( //$NON-NLS-1$
                        page.getSelectionProvider().getSelection())) {
                // The variable is replaced only when it is missing or differs from the provider's
                // current selection.
                context.addVariable("selection", //$NON-NLS-1$
                                    page.getSelectionProvider().getSelection());
            }
            // if activated page is different than focused page, deactivate the old
            // page and activate the new one, since the page in that tab is different.
            if (!(this.focusedAnalysis != null &&
                  this.focusedAnalysis.equals(page)))
            {
                // Focusing the page that already has focus keeps the current activation. Otherwise
                // the old context is deactivated before the new one is activated, so at most one
                // context activated here stays active.
                this.focusedAnalysis = page;
                if (this.activeContext != null) {
                    service.deactivateContext(this.activeContext);
                }
                this.activeContext = service.activateContext(page.getId());
            }
        }
        finally {
            service.deferUpdates(false);
        }
    }

    public AnalysisPage getFocusedAnalysisPage() {
        return this.focusedAnalysis;
    }

    /**
     * The list for dsn is created on first use, and the listener below removes the job from it
     * when the job finishes. Registration is the only way hasRunningJobs learns about a job.
     */
    public void registerJob(final String dsn, final int analysisType, final Job job) {
        if (!this.jobs.containsKey(dsn)) {
            this.jobs.put(dsn, new ArrayList<Job>());
        }
        this.jobs.get(dsn).add(job);

        job.addJobChangeListener(new IJobChangeListener() {
            @Override
            public void aboutToRun(IJobChangeEvent event) {
                //Not implemented
            }

            @Override
            public void awake(IJobChangeEvent event) {
                //Not implemented
            }

            @Override
            public void done(IJobChangeEvent event) {
                removeJob(dsn, job);
                // The result is compared by identity, so only the shared Status.CANCEL_STATUS
                // instance counts as cancelled. Cancelling a job that is READY or PROCESSING
                // leaves its state unchanged.
                if (event.getResult() == Status.CANCEL_STATUS) {
                    if (getAnalysisState(dsn, analysisType) == ANALYSIS_STATE_LOADING) {
                        setAnalysisState(dsn, analysisType, ANALYSIS_STATE_CANCELLED);
                        cancelled = true;
                    }
                }
            }

            @Override
            public void running(IJobChangeEvent event) {
                //Not implemented
            }

            @Override
            public void scheduled(IJobChangeEvent event) {
                //Not implemented
            }

            @Override
            public void sleeping(IJobChangeEvent event) {
                //Not implemented
            }
        });
    }

    /**
     * This method should be called to clean up jobs that end, to remove them from
     * this manager
     * @param dsn
     * @param job
     */
    public void removeJob(final String dsn, Job job) {
        // Assumes registerJob has already created the list for dsn. Removing a job that is no
        // longer in the list changes nothing.
        this.jobs.get(dsn).remove(job);
    }

    /**
     * The registered jobs are only dropped from tracking, not cancelled one by one. Cancellation
     * happens through the job family below.
     */
    public void cancelRunningJobs(final String dsn) {
        //Forget the registered jobs for this dsn
        if (this.jobs.get(dsn) != null) {
            Iterator<Job> iter = this.jobs.get(dsn).iterator();
            while (iter.hasNext()) {
                iter.next();
                iter.remove();
            }
        }

        //Find jobs using MATFamily and cancel
        MATFamily dsnFamily = new MATFamily(displayWeakRef.get(), MATFamily.TYPE_ANALYSIS);
        dsnFamily.setDSN(dsn);
        // The job manager cancels every job whose family check matches this MATFamily of analysis
        // type for the dataset, whether or not it was registered here.
        Job.getJobManager().cancel(dsnFamily);
    }

    /**
     * True while at least one registered job for dsn has not finished and has not been cleared by
     * cancelRunningJobs.
     */
    public boolean hasRunningJobs(final String dsn) {
        if (this.jobs.get(dsn) != null &&
            !this.jobs.get(dsn).isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Adds a view which should be refreshed upon new changes to the xml files
     * @param view
     */
    public void registerLocalXMLView(final LocalXMLFilesView view) {
        this.localFileViews.add(view);
    }

    public void removeLocalXMLView(final LocalXMLFilesView view) {
        this.localFileViews.remove(view);
    }

    /**
     * Refreshes local xml file views, meant to be called only when
     * xml files are modified
     */
    public void refreshLocalXMLViews() {
        // The list is iterated directly, so a view must not register or unregister itself from
        // inside refreshModel.
        for (LocalXMLFilesView view : this.localFileViews) {
            view.refreshModel();
        }
    }

    /**
     * Called to indicate the analysis has been started, manager fires a changed event
     * when this is called.
     * @param datasetName
     */
    public void analysisRequested(final String datasetName, final int analysisType) {
        // LOADING is the only state that a registered job's cancellation turns into CANCELLED.
        this.setAnalysisState(datasetName, analysisType, ANALYSIS_STATE_LOADING);
    }

    public void analysisRequestFailed(final String datasetName, final int analysisType) {
        this.setAnalysisState(datasetName, analysisType, ANALYSIS_STATE_FAILED);
    }

    /**
     * An unknown or null dataset gives NONE. A known dataset returns the stored slot, which
     * setAnalysisState always creates with a value.
     */
    public int getAnalysisState(final String datasetName, final int analysisType) {
        if (datasetName == null || (flags.get(datasetName)) == null) {
            return ANALYSIS_STATE_NONE;
        }
        Integer[] analysisStates = flags.get(datasetName);
        return analysisStates[analysisType];
    }

    /**
     * The four-slot array is created with every slot NONE on first use. Listeners are notified on
     * every call, even when the state does not change.
     */
    private void setAnalysisState(final String datasetName,
                                  final int analysisType, final int state) {

        if (datasetName == null) {
            return;
        }
        flags.putIfAbsent(datasetName, new Integer[]{ANALYSIS_STATE_NONE, ANALYSIS_STATE_NONE,
                                                     ANALYSIS_STATE_NONE, ANALYSIS_STATE_NONE});
        Integer[] analysisStates = flags.get(datasetName);
        analysisStates[analysisType] = state;

        notifyChangeListeners(datasetName);
    }

    /**
     * A listener with a null display is skipped without notice, and one whose display is disposed
     * is removed for good.
     */
    private void notifyChangeListeners(final String datasetName) {
        CopyOnWriteArrayList<IAnalysisListener> list = listeners.get(datasetName);
        if (list != null) {
            for (final Iterator<IAnalysisListener> it = list.iterator(); it.hasNext();) {
                final IAnalysisListener listener = it.next();
                Display listenerDispl = listener.getDisplay();
                if (listenerDispl != null) {
                    if (listenerDispl.isDisposed()) {
                        list.remove(listener);
                        continue;
                    }
                    final String dsn = datasetName;
                    // syncExec blocks the calling thread, often a background job, until the
                    // listener has run on its UI thread. Called on that same UI thread, it runs at
                    // once.
                    listenerDispl.syncExec(new Runnable() {
                        @Override
                        public void run() {
                            listener.analysisChanged(dsn);
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns null when the dataset, the model name or the type's slot has nothing stored. The
     * name is not whitespace-normalized the way put normalizes it.
     */
    public MATTableModel getModel(final String datasetName,
                                  final String modelName,
                                  final int analysisType)
    {
        if (datasetName == null || modelName == null) {
            return null;
        }
        Map<String, MATTableModel[]> map = cache.get(datasetName);
        if (map == null || map.get(modelName) == null) {
            return null;
        }
        return (map.get(modelName))[analysisType];
    }

    public MATTableModel getStaticModel(final String modelName) {
        if (modelName == null) {
            return null;
        }
        return staticCache.get(modelName);
    }

    /**
     * @param datasetName
     * @return A count of rows from the timeview table, or zero if the count could not be determined
     */
    public int getSampleCount(final String datasetName, final int analysisType) {
        // For example, a "TimeView" model of this type with 120 rows gives 120. A missing dataset,
        // model or slot gives 0.
        MATTableModel model = this.getModel(
            datasetName, "TimeView", analysisType); //$NON-NLS-1$
        return model == null ? 0 : model.getRows().length;
    }

    /**
     * True once any type has stored the model name, even if every slot is now null, as happens
     * after removeAnalysis(datasetName, type).
     */
    public boolean hasModel(final String datasetName, final String modelName) {
        if (datasetName == null || modelName == null) {
            return false;
        }
        Map<String, MATTableModel[]> map = cache.get(datasetName);
        if (map == null || map.get(modelName) == null) {
            return false;
        }
        return true;
    }

    public void addAnalysisListener(final IAnalysisListener listener,
                                    final String datasetName) {
        if (datasetName == null) {
            return;
        }
        // The same listener added twice is stored twice and is then notified twice per change.
        listeners.putIfAbsent(datasetName, new CopyOnWriteArrayList<IAnalysisListener>());
        listeners.get(datasetName).add(listener);
    }

    public void removeAnalysisListener(final IAnalysisListener listener,
                                       final String datasetName) {
        if (datasetName == null ||
            !(listeners.containsKey(datasetName)) ) {
            return;
        }

        // Only the first matching entry is removed. When the list becomes empty, the dataset's
        // models, states and listing cache are cleared and its jobs cancelled. During that
        // teardown the list is still mapped but empty, so no one is notified.
        CopyOnWriteArrayList<IAnalysisListener> list = listeners.get(datasetName);
        list.remove(listener);
        if (list.isEmpty()) {
            removeAnalysis(datasetName);
            cancelRunningJobs(datasetName);
            listeners.remove(datasetName);
        }
    }

    /**
     * This method is used to open an analysis window using local XML
     * @param inStream
     * @param analysisName
     * @param profileName
     *
     * @param messages
     */
    public void processAnalysis(final InputStream inStream,
                                final String analysisName,
                                final String profileName,
                                final int analysisType,
                                final boolean newWindow, final String messages) {

        // Wraps the single type in an array for the overload that takes several types.
        this.processAnalysis(inStream,
                             analysisName, profileName, new int[]{analysisType}, newWindow, messages);
    }

    /**
     * This method is used to open an analysis window using local XML
     * @param inStream
     * @param analysisName
     * @param profileName
     * @param messages The messages describing the xml analysis
     */
    public void processAnalysis(final InputStream inStream,
                                final String analysisName,
                                final String profileName,
                                final int[] analysisTypes,
                                final boolean newWindow, final String messages) {
        // All requested types become PROCESSING synchronously, before the job is scheduled, so
        // listeners see that state at once. The parsing itself then runs on a background job
        // thread.
        String profile = profileName;
        String dsn = analysisName;

        final IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

        for (int analysisType : analysisTypes) {
            setAnalysisState(dsn, analysisType, ANALYSIS_STATE_PROCESSING);
        }
        // The job keeps this same array, so a caller that changes it after the call changes the
        // types the job checks.
        final int[] constTypes = analysisTypes;
        Job job = new Job(String.format(
                              "Process analysis results for %s", profile)) { //$NON-NLS-1$
            @Override
            protected IStatus run(final IProgressMonitor monitor) {
                try {
                    // Surrounding the stream with a dummy root lets content made of several
                    // top-level elements parse as one well-formed document. The wrapper tags use
                    // the platform default charset.
                    InputStream sequence = new SequenceInputStream(
                        Collections.enumeration(Arrays.asList(new InputStream[]{
                            new ByteArrayInputStream(("<dummyRoot>").getBytes()), //$NON-NLS-1$
                            inStream,
                            new ByteArrayInputStream(("</dummyRoot>").getBytes()), //$NON-NLS-1$
                            })));

                    // Only the constructor call matters here; the variable is never read
                    // afterwards.
                    @SuppressWarnings("unused")
                    XMLParser parser = new XMLParser(analysisName, sequence,
                                               AnalysisManager.this.displayWeakRef.get());
                    //Types that received no data are marked as not available locally
                    for (int type : constTypes) {
                        if (getAnalysisState(analysisName, type) ==
                            ANALYSIS_STATE_NONE || getAnalysisState(analysisName, type) ==
                                ANALYSIS_STATE_PROCESSING) {
                            setAnalysisState(analysisName, type, ANALYSIS_STATE_NOT_IN_LOCAL);
                        }
                    }

                    // The messages text is appended as one LogRowModel row to each type's
                    // "LogMessages" model, for the types where parsing produced one.
                    for (int type : constTypes) {
                        MATTableModel model = getModel(analysisName, "LogMessages", type); //$NON-NLS-1$
                        if (model != null) {
                            model.addRow(new LogRowModel(model, messages));
                        }
                    }
                    if (newWindow) {
                        // showAnalysisView blocks this job thread until the view has been opened
                        // on the UI thread.
                        showAnalysisView(win, profileName, analysisName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    log.log(Level.WARNING,
                        "Failed to process analysis data for " + analysisName, e); //$NON-NLS-1$

                    // Any failure ends the job as cancelled. Types still PROCESSING become FAILED;
                    // states already set during parsing are left as they are.
                    for (int type : constTypes) {
                        if (getAnalysisState(analysisName, type) == ANALYSIS_STATE_PROCESSING) {
                            setAnalysisState(analysisName, type, ANALYSIS_STATE_FAILED);
                        }
                    }
                    return Status.CANCEL_STATUS;
                }
                return Status.OK_STATUS;
            }
        };
        job.schedule();
    }

    public void processAnalysis(final String dsn,
                                final XMLRequest xml,
                                final String profile,
                                final int analysisType,
                                final boolean isNew,
                                final MATServer server,
                                final StandbyDialog pleaseWaitDialog) {

        // A request with a nonzero error level is dropped without changing any state, so the type
        // keeps whatever state it had, for example LOADING.
        if (xml.getErrorLevel() != 0) {
            return;
        }

        this.setAnalysisState(dsn, analysisType, ANALYSIS_STATE_PROCESSING);

        final IWorkbenchWindow win = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

        // Postprocessing is handed to AnalysisPostprocessJob together with the window that was
        // active at call time.
        Job job = new AnalysisPostprocessJob(
            String.format(
                "Process analysis results for %s", dsn), //$NON-NLS-1$
            dsn, profile, analysisType, xml, win, isNew, pleaseWaitDialog);

        job.schedule();
    }

    /**
     * Opens a new analysis view instance whose secondary id is "profile/dsn/<current millis>", so
     * each call gets its own view even for the same dataset.
     */
    public void showAnalysisView(final IWorkbenchWindow win,
                                 final String profileName,
                                 final String analysisName) {
        if (displayWeakRef.get() != null) {
            displayWeakRef.get().syncExec(new Runnable() {
                @Override
                public void run() {
                    String profile = profileName;
                    String dsn = analysisName;

                    Long time = (new Date()).getTime();
                    try {
                        String id = "com.ca.mat.views.analysistabbedview"; //$NON-NLS-1$
                        IViewPart part = win.getActivePage().showView(
                                id,
                                profile + "/" + dsn + "/" + time, //$NON-NLS-1$ //$NON-NLS-2$
                                IWorkbenchPage.VIEW_ACTIVATE);
                        // The view is activated through the window that is active now, which can
                        // differ from the win used to open it.
                        PlatformUI.getWorkbench().getActiveWorkbenchWindow().
                            getActivePage().activate(part);
                    } catch (PartInitException e) {
                        log.log(Level.WARNING, "Failed to open Analysis View", e); //$NON-NLS-1$
                    }
                }
            });
        }
    }

    /**
     * Stores the stream as "<dsn without apostrophes>_<analysisType>.<hash>.xml". For example, dsn
     * "DS'1", type "ALL" and hash 42 give "DS1_ALL.42.xml". The input stream is read to its end
     * but not closed here.
     */
    public void storeLocalXMLFile(final String profile,
                                  final String dsn,
                                  final int hash,
                                  final InputStream input,
                                  final String analysisType) {

        IPath localXMLPath = Platform.getStateLocation(Activator.plugin.getBundle());
        localXMLPath = localXMLPath.append("analysis"); //$NON-NLS-1$
        File f = localXMLPath.toFile();
        try {
            if (!f.exists()) {
                // mkdir creates a single level, which is why "analysis" is created before the
                // profile directory inside it.
                f.mkdir();
            }
        } catch (Exception e) {
            log.log(Level.SEVERE, "Error creating directory for XML files", e); //$NON-NLS-1$
        }

        if (profile != null) {
            localXMLPath = localXMLPath.append(profile);
            f = localXMLPath.toFile();
            try {
                if (!f.exists()) {
                    f.mkdir();
                }
            } catch (Exception e) {
                log.log(Level.SEVERE, "Error creating directory for XML files", e); //$NON-NLS-1$
            }
        }

        //Delete old customized file of same type before storing new.
        //this is separate then just overwritting the file in case the
        //new filename is different from the old, which messes up other
        // views
        for (File oldFile : localXMLPath.toFile().listFiles()) {
            // Any file whose name starts with "<dsn>_<type>" is deleted, including names with a
            // different hash. Because deletion comes before the write, a failed copy leaves no
            // file for that type.
            if (oldFile.getName().startsWith(
                    dsn.replace("'", "") +
                     "_" + analysisType)) {            //$NON-NLS-1$ //$NON-NLS-2$
                oldFile.delete();
            }
        }

        String fileName = dsn.replace("'", "") + "_" + analysisType + "." + hash + ".xml"; //$NON-NLS-1$ //$NON-NLS-2$
        localXMLPath = localXMLPath.append(fileName);
        f = localXMLPath.toFile();
        try {
            if (input != null) {
                if (!f.exists()) {
                    f.createNewFile();
                }
                FileInputStream fis = null;
                FileOutputStream fos = null;
                try {
                    // Opening with append false truncates any existing content before the copy.
                    fos = new FileOutputStream(f, false);
                    byte[] buffer = new byte[1024];
                    int read = 0;
                    while ((read = input.read(buffer)) != -1) {
                        fos.write(buffer, 0, read);
                    }
                    fos.flush();
                    // Views are refreshed only after the copy and flush succeed.
                    refreshLocalXMLViews();
                } catch (Exception e) {
                    e.printStackTrace();
                    log.log(Level.SEVERE, "IO error storing analysis XML for " + dsn, e); //$NON-NLS-1$
                } finally {
                    // Close all streams
                    if (fis != null) {
                        fis.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first file in directory listing order that starts with "<dsn>_<type>". An older
     * untyped name, such as "DS1.7.xml", has none of the four "_TYPE." markers and is accepted for
     * any type, so which of two candidates wins depends on listing order.
     */
    private File getLocalXMLFile(final String dsn,
                                 final String profile,
                                 final String analysisType) {

        IPath localXMLPath = Platform.getStateLocation(Activator.plugin.getBundle());
        localXMLPath = localXMLPath.append("analysis"); //$NON-NLS-1$
        if (profile != null) {
            localXMLPath = localXMLPath.append(profile);
        }
        if (localXMLPath.toFile().exists()) {
            for (File file : localXMLPath.toFile().listFiles()) {
                if (file.getName().startsWith(
                        dsn.replace("'", "") +         //$NON-NLS-1$ //$NON-NLS-2$
                         "_" + analysisType)) {        //$NON-NLS-1$
                    return file;
                } else if (!file.getName().contains("_ACTIVE.") && //$NON-NLS-1$
                           !file.getName().contains("_ALL.") && //$NON-NLS-1$
                           !file.getName().contains("_NORMAL.") && //$NON-NLS-1$
                           !file.getName().contains("_WAIT.") && //$NON-NLS-1$
                           file.getName().startsWith(dsn.replace("'", ""))) { //$NON-NLS-1$ //$NON-NLS-2$
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Looks up ALL, NORMAL, ACTIVE and WAIT in that order. An untyped file can match each of the
     * four lookups, so the same File may appear more than once in the result.
     */
    public File[] getLocalXMLFiles(final String dsn, final String profile) {
        List<File> list = new ArrayList<File>();

        File f = getLocalXMLFile(dsn, profile,
                                 "ALL"); //$NON-NLS-1$
        if (f != null) {
            list.add(f);
        }

        f = getLocalXMLFile(dsn, profile,
                            "NORMAL"); //$NON-NLS-1$
        if (f != null) {
            list.add(f);
        }

        f = getLocalXMLFile(dsn, profile,
                            "ACTIVE"); //$NON-NLS-1$
        if (f != null) {
            list.add(f);
        }

        f = getLocalXMLFile(dsn, profile,
                            "WAIT"); //$NON-NLS-1$
        if (f != null) {
            list.add(f);
        }

        File[] result = new File[list.size()];
        list.toArray(result);

        return result;
    }

    /**
     * An unknown type leaves the label empty, and the lookup prefix "<dsn>_" then matches
     * whichever typed file of the dataset comes first.
     */
    public Integer getLocalXMLFileHash(final String dsn, final String profile,
                                       final int analysisType) {
        String type = ""; //$NON-NLS-1$
        switch (analysisType) {
        case AnalysisManager.ANALYSIS_TYPE_ACTIVE:
            type = "ACTIVE"; //$NON-NLS-1$
            break;
        case AnalysisManager.ANALYSIS_TYPE_ALL:
            type = "ALL"; //$NON-NLS-1$
            break;
        case AnalysisManager.ANALYSIS_TYPE_NORMAL:
            type = "NORMAL"; //$NON-NLS-1$
            break;
        case AnalysisManager.ANALYSIS_TYPE_WAIT:
            type = "WAIT"; //$NON-NLS-1$
            break;
        }
        File file = getLocalXMLFile(dsn, profile, type);
        if (file != null) {
            String quals[] = file.getName().split("\\."); //$NON-NLS-1$
            try {
                // The hash is the second-to-last dot-separated part, so "DS1_ALL.42.xml" gives 42.
                // A non-numeric part is logged and null is returned.
                Integer hash = Integer.valueOf(quals[quals.length - 2]);
                return hash;
            } catch (NumberFormatException e) {
                log.log(Level.WARNING,
                    "Hash for cached file " + file.getName() + " is invalid", e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return null;
    }

    public void deleteLocalXMLFiles(final String dsn, final String profile) {
        deleteLocalXMLFile(dsn, profile, "ALL"); //$NON-NLS-1$
        deleteLocalXMLFile(dsn, profile, "ACTIVE"); //$NON-NLS-1$
        deleteLocalXMLFile(dsn, profile, "NORMAL"); //$NON-NLS-1$
        deleteLocalXMLFile(dsn, profile, "WAIT"); //$NON-NLS-1$
    }

    /**
     * Uses the same matching as getLocalXMLFile, but deletes every match instead of returning the
     * first. An untyped file is therefore removed by the first of the four calls.
     */
    private void deleteLocalXMLFile(final String dsn, final String profile,
                                    final String analysisType) {
        IPath localXMLPath = Platform.getStateLocation(Activator.plugin.getBundle());
        localXMLPath = localXMLPath.append("analysis"); //$NON-NLS-1$
        if (profile != null) {
            localXMLPath = localXMLPath.append(profile);
        }
        if (localXMLPath.toFile().exists()) {
            for (File file : localXMLPath.toFile().listFiles()) {
                if (file.getName().startsWith(
                        dsn.replace("'", "") +             //$NON-NLS-1$ //$NON-NLS-2$
                        "_" + analysisType)) {             //$NON-NLS-1$
                    file.delete();
                } else if (!file.getName().contains("_ACTIVE.") && //$NON-NLS-1$
                           !file.getName().contains("_ALL.") && //$NON-NLS-1$
                           !file.getName().contains("_NORMAL.") && //$NON-NLS-1$
                           !file.getName().contains("_WAIT.") && //$NON-NLS-1$
                           file.getName().startsWith(dsn.replace("'", ""))) { //$NON-NLS-1$ //$NON-NLS-2$
                    file.delete();
                }
            }
        }
    }

    /**
     * The dataset's inner model map is emptied but stays in cache, so hasModel is false
     * afterwards. The four setAnalysisState calls re-create the state entry that flags.remove
     * dropped, with every slot NONE, and notify listeners four times.
     */
    public void removeAnalysis(final String datasetName) {
        if (datasetName == null) {
            return;
        }

        Map<String, MATTableModel[]> map = cache.get(datasetName);
        if (map != null) {
            map.clear();
        }
        flags.remove(datasetName);
        Singletons.getListingManager(displayWeakRef.get()).clearCache(datasetName);
        setAnalysisState(datasetName, ANALYSIS_TYPE_ALL, ANALYSIS_STATE_NONE);
        setAnalysisState(datasetName, ANALYSIS_TYPE_NORMAL, ANALYSIS_STATE_NONE);
        setAnalysisState(datasetName, ANALYSIS_TYPE_ACTIVE, ANALYSIS_STATE_NONE);
        setAnalysisState(datasetName, ANALYSIS_TYPE_WAIT, ANALYSIS_STATE_NONE);

        // This only asks the JVM to collect the models that were just released.
        System.gc();
    }

    /**
     * Clears this type's slot in every model array and keeps the arrays, so the other types'
     * models and hasModel results are unaffected.
     */
    public void removeAnalysis(final String datasetName, final int analysisType) {
        if (datasetName == null) {
            return;
        }

        Map<String, MATTableModel[]> map = cache.get(datasetName);
        if (map != null) {
            for (MATTableModel[] value : map.values()) {
                //Note that the set itself doesn't hold onto memory. However
                //we are going to allow the garbage collector to free the data
                value[analysisType] = null;
            }
        }
        this.setAnalysisState(datasetName, analysisType, ANALYSIS_STATE_NONE);

        System.gc();
    }

    /**
     * Hides every analysis tabbed view in the active window whose DSN equals datasetName. Failures
     * while hiding are ignored.
     */
    public void closeAnalysis(final String datasetName) {
        IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().
                                        getActiveWorkbenchWindow();
        for (IWorkbenchPage page : activeWindow.getPages()) {
            for (IViewReference viewRef : page.getViewReferences()) {
                String id = viewRef.getId();
                if (id.equals("com.ca.mat.views.analysistabbedview")) { //$NON-NLS-1$
                    // getPart(false) does not create a view that is not yet instantiated, so such
                    // views return null and are left open.
                    IWorkbenchPart part = viewRef.getPart(false);
                    if (part instanceof AnalysisTabbedView) {
                        AnalysisTabbedView view = (AnalysisTabbedView) part;
                        if (view.getDSN() != null &&
                            view.getDSN().equals(datasetName)) {
                            try {
                                page.hideView(viewRef);
                            } catch (Exception e) {
                                //Not important
                            }
                        }
                    }
                }
            }
        }
    }
}
