/*
 * Handles the three Task View navigation commands by opening a detached code detail, caller id or
 * delay detail view for the task of the first selected row on the focused analysis page. Each
 * branch runs the same steps in order: it builds a "Task Id" filter map and a title list from the
 * row, then fetches the page's "TimeView" model for the same DSN and analysis type. It then
 * filters that model, runs the matching AnalysisUtils calculation and opens the detached
 * presentation with the result. Last, it names the view, passes the filter and titles to the new
 * page and refreshes its header. No state is kept between calls.
 */
package com.ca.mat.handlers.analysis;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.TaskViewRowModel;
import com.ca.mat.views.AnalysisPagePresentationFactory;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.AnalysisPageCalculated;
import com.ca.mat.views.pages.CodeViewPage;
import com.ca.mat.views.pages.DelayViewPage;
import com.ca.mat.views.subpages.CallerIdSubpage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;

/**
 * @ingroup handlers-analysis
 *
 *          the handler class for handling actions in the Task View
 */

public class TaskViewNavigationHandler extends AbstractHandler {

    /** Copyright notice */
    static final String cacopyright = "Copyright \u00a9 2015 CA";

    /**
     * Dispatches on the command id. An unknown id, a non-structured selection or a first element
     * that is not a TaskViewRowModel falls through to the final return, and nothing is opened.
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {

        String commandId = event.getCommand().getId();

        // The focused page supplies both the selection and the presentation whose DSN and analysis
        // type are reused, so the detached view reads the same data set as the page it was opened
        // from.
        AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();
        ISelection sel = page.getSelectionProvider().getSelection();

        if (!(sel instanceof StructuredSelection)) {
            return null;
        }

        StructuredSelection sSel = (StructuredSelection) sel;
        // Only the first selected element is used. On an empty selection this is null and fails
        // the instanceof test below.
        Object obj = sSel.getFirstElement();
        IAnalysisPagePresentation presentation = page.getPresentation();
        int type = presentation.getAnalysisType();
        String dsn = presentation.getDSN();

        // check if the selected row is a TaskViewRowModel
        if (obj instanceof TaskViewRowModel) {
            TaskViewRowModel rowModel = (TaskViewRowModel) obj;

            // The filter map and title list built here go both to filterBy and to the new page, so
            // the page keeps the same criteria that shaped its model.
            if (commandId.equals("com.ca.mat.commands.analysis.taskview.codedetails")) {
                Map<String, Object[]> codeViewArgs = new HashMap<String, Object[]>();
                List<String[]> codeViewTitles = new ArrayList<String[]>();
                String taskId = rowModel.getTaskId();

                // If task id is invalid then put empty string in the filter
                if (taskId.equals("**N/A**")) {
                    // Example: id "**N/A**" gives {"Task Id" -> [""]}, while id "T0012" gives
                    // {"Task Id" -> ["T0012"]}. Each value sits in a one-element array because the
                    // map holds an Object[] per column.
                    codeViewArgs.put("Task Id", new Object[]{""});
                } else {
                    codeViewArgs.put("Task Id", new Object[]{taskId});
                }

                // The title uses the task name, not the id, so the label shown can differ from the
                // value the model is filtered on.
                codeViewTitles.add(new String[]{"Task", rowModel.getTaskName()});

                MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "TimeView",
                        type);
                // filterBy returns a model that replaces the local reference. Filtering comes
                // before calculateCodeView, so the calculation receives only this task's rows.
                model = model.filterBy(codeViewArgs);
                model = AnalysisUtils.calculateCodeView(model, dsn, type);

                IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(
                        CodeViewPage.class, "", dsn, type, presentation, "com.ca.mat.help.codedetail", model);
                // Each title pair is appended as label then value. With ("Task", "PAYROLL") the
                // part name becomes "Code Details: Task PAYROLL".
                String partName = "Code Details:";
                for (String[] entry : codeViewTitles) {
                    partName += " " + entry[0] + " " + entry[1];
                }
                detachedView.setPresentationName(partName);

                // The page is read back after the view is shown. The instanceof tests make the
                // hand-off and header refresh depend on the page type actually created.
                AnalysisPage newPage = detachedView.getCurrentPage();
                if (newPage != null && newPage instanceof CodeViewPage) {
                    CodeViewPage codeViewPage = (CodeViewPage) newPage;

                    codeViewPage.setFilterExpressions(codeViewArgs);
                    codeViewPage.setTitleExpressions(codeViewTitles);
                }
                // refreshHeader runs after the filter and title expressions are set, so a
                // calculated page rebuilds its header with them in place.
                if (newPage != null && newPage instanceof AnalysisPageCalculated) {
                    ((AnalysisPageCalculated) newPage).refreshHeader();
                }
                return null;
            }

            else if (commandId.equals("com.ca.mat.commands.analysis.taskview.callerid")) {
                // Same steps as the code details branch, but with calculateCallerId, a
                // CallerIdSubpage and the prefix "CallerId:".
                Map<String, Object[]> callerIdArgs = new HashMap<String, Object[]>();
                List<String[]> callerIdTitles = new ArrayList<String[]>();
                String taskId = rowModel.getTaskId();

                // If task id is invalid then put empty string in the filter
                if (taskId.equals("**N/A**")) {
                    callerIdArgs.put("Task Id", new Object[]{""});
                } else {
                    callerIdArgs.put("Task Id", new Object[]{taskId});
                }

                callerIdTitles.add(new String[]{"Task", rowModel.getTaskName()});

                MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "TimeView",
                        type);
                model = model.filterBy(callerIdArgs);

                // Display.getCurrent() returns the display tied to the calling thread, and null on
                // a thread without one.
                model = AnalysisUtils.calculateCallerId(model, dsn, type, Display.getCurrent());

                IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(
                        CallerIdSubpage.class, "", dsn, type, presentation, "com.ca.mat.help.callerid", model);
                String partName = "CallerId:";
                for (String[] entry : callerIdTitles) {
                    partName += " " + entry[0] + " " + entry[1];
                }
                detachedView.setPresentationName(partName);

                AnalysisPage newPage = detachedView.getCurrentPage();
                if (newPage != null && newPage instanceof CallerIdSubpage) {
                    CallerIdSubpage callerIdPage = (CallerIdSubpage) newPage;

                    callerIdPage.setFilterExpressions(callerIdArgs);
                    callerIdPage.setTitleExpressions(callerIdTitles);
                }
                if (newPage != null && newPage instanceof AnalysisPageCalculated) {
                    ((AnalysisPageCalculated) newPage).refreshHeader();
                }
                return null;
            }

            else if (commandId.equals("com.ca.mat.commands.analysis.taskview.delaydetails")) {
                // Same steps again, with calculateDelayView, a DelayViewPage and the prefix "Delay
                // Detail:".
                Map<String, Object[]> delayViewArgs = new HashMap<String, Object[]>();
                List<String[]> delayViewTitles = new ArrayList<String[]>();
                String taskId = rowModel.getTaskId();

                // If task id is invalid then put empty string in the filter
                if (taskId.equals("**N/A**")) {
                    delayViewArgs.put("Task Id", new Object[]{""});
                } else {
                    delayViewArgs.put("Task Id", new Object[]{taskId});
                }
                delayViewTitles.add(new String[]{"Task", rowModel.getTaskName()});

                MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "TimeView",
                        type);
                model = model.filterBy(delayViewArgs);
                model = AnalysisUtils.calculateDelayView(model, dsn, type);
                IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(
                        DelayViewPage.class, "", dsn, type, presentation, "com.ca.mat.help.delaydetail", model);
                String partName = "Delay Detail:";
                for (String[] entry : delayViewTitles) {
                    partName += " " + entry[0] + " " + entry[1];
                }
                detachedView.setPresentationName(partName);

                AnalysisPage newPage = detachedView.getCurrentPage();
                if (newPage != null && newPage instanceof DelayViewPage) {
                    DelayViewPage delayPage = (DelayViewPage) newPage;
                    delayPage.setFilterExpressions(delayViewArgs);
                    delayPage.setTitleExpressions(delayViewTitles);
                }
                if (newPage != null && newPage instanceof AnalysisPageCalculated) {
                    ((AnalysisPageCalculated) newPage).refreshHeader();
                }
                return null;
            }

        }

        // Reached for a row of another type or an unmatched command id. The command result is null
        // on every path.
        return null;
    }
}
