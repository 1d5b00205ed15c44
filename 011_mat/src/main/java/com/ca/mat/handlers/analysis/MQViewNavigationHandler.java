/*
 * Opens detail views for the MQ analysis pages, choosing the action by the invoked command id and
 * the first selected row of the focused analysis page. Code details filter the shared TimeView
 * model, run the code-view calculation on it and open a CodeViewPage. Queue manager and queue
 * information load a section named after the selected row. Queue activity loads a queue manager
 * activity section into a QueueActivitySubpage. Filters and titles copied from the current page
 * are passed to the new page, so each drill-down narrows the one it came from.
 */
package com.ca.mat.handlers.analysis;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.MQQueueActivityRowModel;
import com.ca.mat.rowmodels.MQViewRowModel;
import com.ca.mat.views.AnalysisPagePresentationFactory;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.AnalysisPageCalculated;
import com.ca.mat.views.pages.CodeViewPage;
import com.ca.mat.views.subpages.QueueActivitySubpage;
import com.ca.mat.views.subpages.QueueManagerActivitySubpage;
import com.ca.mat.views.subpages.TextDisplayTableFormatSubpage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * The Class MQViewNavigationHandler.
 */
public class MQViewNavigationHandler extends AbstractHandler {

    /**
     * The cacopyright.
     */
    final static String cacopyright = "Copyright \u00A9 2015 Example Corp";

    /* (non-Javadoc)
     * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // The command id alone picks the branch below; an id matching none of them falls through
        // and returns null.
        String commandId = event.getCommand().getId();

        AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();
        ISelection sel = page.getSelectionProvider().getSelection();
        // A selection that is not structured has no row to act on, so the command does nothing.
        if (!(sel instanceof StructuredSelection)) {
            return null;
        }

        StructuredSelection sSel = (StructuredSelection) sel;
        // Only the first selected element is used, even when several rows are selected.
        Object obj = sSel.getFirstElement();
        IAnalysisPagePresentation presentation = page.getPresentation();
        int type = presentation.getAnalysisType();
        String dsn = presentation.getDSN();

        if (commandId.equals("com.ca.mat.commands.analysis.mqview.codedetails")) {

            final Map<String, Object[]> codeViewArgs = new HashMap<String, Object[]>();
            final List<String[]> codeViewTitles = new ArrayList<String[]>();

            // The code-details command expects the focused page to be an AnalysisPageCalculated;
            // any other page makes this cast throw ClassCastException.
            AnalysisPageCalculated mqPage = (AnalysisPageCalculated)page;
            // Inherited filters and titles are copied into new collections, so the additions below
            // leave the current page's own collections unchanged.
            codeViewArgs.putAll(mqPage.getFilterExpressions());
            codeViewTitles.addAll(mqPage.getTitleExpressions());

            if(obj instanceof MQViewRowModel) {
                final MQViewRowModel rowModel = (MQViewRowModel)obj;
                // A queue manager row narrows the inherited filters by adding its queue manager
                // under the "Statement" key.
                codeViewArgs.put("Statement", new Object[]{rowModel.getQueueManager()});
                codeViewTitles.add(new String[]{"Queue Manager", rowModel.getQueueManager()});
            }else if(obj instanceof MQQueueActivityRowModel) {
                // For queue activity rows the queue manager comes from the page rather than the
                // row, so the page must be a QueueActivitySubpage.
                final String qmgr = ((QueueActivitySubpage) page).getQueueManager();
                final MQQueueActivityRowModel rowModel = (MQQueueActivityRowModel)obj;

                // Inherited filters are dropped here but inherited titles are kept, so the filter
                // holds only the queue manager, "outddn" and "majnm" keys.
                codeViewArgs.clear();
                codeViewArgs.put("Statement", new Object[]{qmgr});
                codeViewTitles.add(new String[]{"Queue Manager", qmgr});

                String queueName = rowModel.getQueue();
                // The placeholder is matched after trimming and ignoring case, so " Not Available
                // " becomes an empty queue name in the title.
                if(queueName.trim().equalsIgnoreCase("not available")) {
                    queueName = "";
                }

                // The filter uses the QQNC8 value, while the title shows the row's queue name.
                codeViewArgs.put("outddn", new Object[]{rowModel.getQQNC8()});
                codeViewTitles.add(new String[]{"Queue", queueName});

                codeViewArgs.put("majnm", new Object[]{rowModel.getRequestType()});
                codeViewTitles.add(new String[]{"Request Type", rowModel.getRequestType()});
            }
            else {
                // Any other row type stops the command with an exception naming the command and
                // the row's class.
                throw new RuntimeException(String.format("Command %1$s invoked on unsupported class: %2$s",
                        commandId, obj.getClass().toString()));
            }

            MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "TimeView", type);
            // Filtering comes before the code-view calculation, so only matching TimeView rows are
            // aggregated.
            model = model.filterBy(codeViewArgs);
            model = AnalysisUtils.calculateCodeView(model, dsn, type);

            final IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory
                .showNewDetached(CodeViewPage.class, "", dsn, type, presentation, "com.ca.mat.help.codedetail", model);

            String partName = "Code Details:";
            // Titles are appended in order; a single title {"Queue Manager", "QM1"} gives "Code
            // Details: Queue Manager QM1".
            for(String[] entry : codeViewTitles) {
                partName += " " + entry[0] + " " + entry[1];
            }
            detachedView.setPresentationName(partName);

            final AnalysisPage newPage = detachedView.getCurrentPage();
            // The new page keeps the filters and titles that built it, so later drill-downs from
            // it can start from them.
            if(newPage != null && newPage instanceof CodeViewPage) {
                final CodeViewPage codeViewPage = (CodeViewPage)newPage;
                codeViewPage.setFilterExpressions(codeViewArgs);
                codeViewPage.setTitleExpressions(codeViewTitles);
            }

            if (newPage != null && newPage instanceof AnalysisPageCalculated) {
                final AnalysisPageCalculated apc = (AnalysisPageCalculated) newPage;
                // The header is refreshed only after the titles are set, so it shows them.
                apc.refreshHeader();
            }

        }
        else if (commandId.equals("com.ca.mat.commands.analysis.mqview.queuemanagerinfo")) {
            // Queue manager information needs a queue manager row; any other selection does
            // nothing.
            if (!(obj instanceof MQViewRowModel)) {
                return null;
            }

            String queueManager = ((MQViewRowModel) obj).getQueueManager();

            // The section is named after the queue manager, for example "MQ Queue Manager QM1".
            String section = new StringBuilder().append("MQ Queue Manager ").append(queueManager).toString();
            MATTableModel result = Singletons.getAnalysisManager().getModel(dsn, section, type);

            final IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory
                .showNewDetached(TextDisplayTableFormatSubpage.class, "Queue Manager Information ", dsn, type, presentation,
                    "com.ca.mat.help.queuemanagerinfo", result);

            detachedView.setPresentationName(String.format("Queue Manager Information: %s", queueManager));

        } else if (commandId.equals("com.ca.mat.commands.analysis.mqview.queueinfo")) {

            // This branch casts the page and the row without checking, so it expects a
            // QueueActivitySubpage with a queue activity row selected.
            String queueManager = ((QueueActivitySubpage) page).getQueueManager();
            MQQueueActivityRowModel rowModel = (MQQueueActivityRowModel) obj;

            // For example, queue manager QM1, a QQNC8 value Q and request type R give "MQ Queue
            // Info QM1,Q,R".
            String section = new StringBuilder().append("MQ Queue Info ").append(queueManager).append(",")
                .append(rowModel.getQQNC8()).append(",").append(rowModel.getRequestType()).toString();

            MATTableModel result = Singletons.getAnalysisManager().getModel(dsn, section, type);

            final IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory
                .showNewDetached(TextDisplayTableFormatSubpage.class, "Queue Information ", dsn, type, presentation, "com.ca.mat.help.queueinfo", result);

            detachedView.setPresentationName(String.format("Queue Information: Queue Manager: %1$s, Queue: %2$s", queueManager, rowModel.getQueue()));

        } else if (commandId.equals("com.ca.mat.commands.analysis.mqview.queueactivity")) {

            final Map<String, Object[]> viewArgs = new HashMap<String, Object[]>();
            final List<String[]> viewTitles = new ArrayList<String[]>();

            // Filters and titles are copied before the row type is checked; a wrong row type
            // returns without using them.
            QueueManagerActivitySubpage mqPage = (QueueManagerActivitySubpage)page;
            viewArgs.putAll(mqPage.getFilterExpressions());
            viewTitles.addAll(mqPage.getTitleExpressions());

            if (!(obj instanceof MQViewRowModel)) {
                return null;
            }

            String queueManager = ((MQViewRowModel) obj).getQueueManager();

            // A "Transaction" filter picks a transaction-specific section: with T1 it is
            // "MQ-Qmngr-Activity QM1 Tran T1", otherwise "MQ Qmngr Activity QM1"; only the first
            // transaction value is used.
            Object[] tranId = mqPage.getFilterExpressions().get("Transaction");
            String section;
            if(tranId != null) {
                section = new StringBuilder().append("MQ-Qmngr-Activity ").append(queueManager).append(" Tran ").append(tranId[0].toString()).toString();
            }else {
                section = new StringBuilder().append("MQ Qmngr Activity ").append(queueManager).toString();
            }
            viewTitles.add(new String[]{"QueueManager", queueManager});

            MATTableModel result = Singletons.getAnalysisManager().getModel(dsn, section, type);

            final IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory
                    .showNewDetached(QueueActivitySubpage.class, "Queue Activity", dsn, type, presentation, "com.ca.mat.help.mqqueueactivityview", result);

            ((QueueActivitySubpage)detachedView.getCurrentPage()).setQueueManager(queueManager);

            // The queue manager is set on the new page first, because the queue information and
            // code-details commands later read it from that page.
            final AnalysisPage newPage = detachedView.getCurrentPage();
            if(newPage != null && newPage instanceof QueueActivitySubpage) {
                QueueActivitySubpage subPage = (QueueActivitySubpage)newPage;
                subPage.setFilterExpressions(viewArgs);
                subPage.setTitleExpressions(viewTitles);
            }
            ((QueueActivitySubpage)newPage).refreshHeader();

            detachedView.setPresentationName(String.format("Queue Activity: Queue manager:%s", queueManager));
        }
        // Every branch, handled or not, returns null.
        return null;
    }
}
