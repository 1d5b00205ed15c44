/*
 * Command handler that clears every filter on the active view's table and resets that view's
 * synchronization group. Each known view type maps to a fixed group key. An analysis page instead
 * looks its group up from its viewer and skips the reset when none is found. The handler always
 * returns null.
 */
package com.ca.mat.handlers;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.managers.Singletons;
import com.ca.mat.managers.ViewerSynchronizationManager;
import com.ca.mat.views.LocalXMLFilesView;
import com.ca.mat.views.MonitorHistoryView;
import com.ca.mat.views.MonitorSchedulesView;
import com.ca.mat.views.MonitorTreeView;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.AnalysisPageBasic;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Removes the filters of the active view's table and resets its synchronization group.
 */
public class ResetViewHandler extends AbstractHandler {

    static final String cacopyright = "Copyright \u00a9 2015 CA";

    public Object execute(ExecutionEvent event) throws ExecutionException {

        IMATTableViewer viewer = null;
        IWorkbenchPart part = HandlerUtil.getActivePart(event);
        // One synchronization manager is fetched for the display of the event's active shell, so
        // group resets apply to viewers on that display.
        ViewerSynchronizationManager sm = Singletons.getViewerSynchronizationManager(HandlerUtil.getActiveShell(event)
                .getDisplay());

        // These checks are not exclusive chains: a part that matches an earlier view still reaches
        // the schedules check below.
        if (part instanceof MonitorHistoryView) {
            MonitorHistoryView view = (MonitorHistoryView) part;
            viewer = view.getViewer();
            sm.resetGroup("monitorhistoryview.viewer");
            resetFilter(viewer);
        }
        if (part instanceof LocalXMLFilesView) {
            LocalXMLFilesView view = (LocalXMLFilesView) part;
            viewer = view.getViewer();
            sm.resetGroup("localXMLFiles.viewer");
            resetFilter(viewer);
        }
        if (part instanceof MonitorTreeView) {
            MonitorTreeView view = (MonitorTreeView) part;
            viewer = view.getActiveTableViewer();
            sm.resetGroup("com.ca.mat.views.monitortreeview");
            resetFilter(viewer);
        }
        // The focused analysis page is reset only for the analysis menus (target "analysis").
        if (part instanceof MonitorSchedulesView) {
            MonitorSchedulesView view = (MonitorSchedulesView) part;
            viewer = view.getViewer();
            sm.resetGroup("monitorschedulesview.viewer");
            resetFilter(viewer);
        } else if ("analysis".equals(event.getParameter("com.ca.mat.target"))) {
            // This branch runs for any part that is not a schedules view. So with target analysis,
            // a history, local-file or tree view part has both its own table and the focused
            // analysis page reset.
            AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();
            page.getPresentation();
            if (page instanceof AnalysisPageBasic) {
                AnalysisPageBasic pageWithViewer = (AnalysisPageBasic) page;
                viewer = pageWithViewer.getViewer();
                resetFilter(viewer);
                // Analysis pages have no fixed group key, so findGroup is asked for the group that
                // holds this viewer; on a null result no group is reset.
                String group = sm.findGroup(viewer);
                if (group != null) {
                    sm.resetGroup(group);
                }
            }
        }

        return null;
    }

    /**
     * Every branch calls this to drop all filters from the given viewer.
     */
    public void resetFilter(IMATTableViewer viewer) {
        viewer.removeAllFilters();
    }

}
