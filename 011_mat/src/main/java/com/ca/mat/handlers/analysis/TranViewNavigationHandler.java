/*
 * Handles six Transaction View navigation commands, each opening a detached view scoped to the
 * transaction name of the first selected TranViewRowModel on the focused analysis page. The code
 * details, caller id and delay details branches build a "Transaction" filter map and title list,
 * then filter the page's "TimeView" model and run the matching AnalysisUtils calculation. They
 * then open the view, pass the filter and titles to the new page and refresh its header. The data
 * details branch opens the row's own data detail section with no model. The IMS and DB2 branches
 * fetch their own section models and filter one column by transaction name. No state is held
 * between calls.
 */
package com.ca.mat.handlers.analysis;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.TranViewRowModel;
import com.ca.mat.views.AnalysisPagePresentationFactory;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.AnalysisPageCalculated;
import com.ca.mat.views.pages.CodeViewPage;
import com.ca.mat.views.pages.DB2Page;
import com.ca.mat.views.pages.DelayViewPage;
import com.ca.mat.views.subpages.CallerIdSubpage;
import com.ca.mat.views.subpages.DataDetailSubpage;
import com.ca.mat.views.subpages.IMSStatementSubpage;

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
 *          the handler class for handling actions in the Tran View
 */

public class TranViewNavigationHandler extends AbstractHandler {

    /** Copyright notice */
    static final String cacopyright = "Copyright \u00a9 2015 CA";

    /**
     * Dispatches on the command id. An id matching none of the six branches, a non-structured
     * selection or a first element of another type ends at the final return null.
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {

        String commandId = event.getCommand().getId();

        // DSN and analysis type come from the focused page's presentation, so every detached view
        // reads the same data set as the page it was launched from.
        AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();
        ISelection sel = page.getSelectionProvider().getSelection();

        if (!(sel instanceof StructuredSelection)) {
            return null;
        }

        StructuredSelection sSel = (StructuredSelection) sel;
        // Only the first selected row is used. An empty selection yields null, which fails the
        // instanceof test.
        Object obj = sSel.getFirstElement();
        IAnalysisPagePresentation presentation = page.getPresentation();
        int type = presentation.getAnalysisType();
        String dsn = presentation.getDSN();

        // check if the selected row is a TranViewRowModel
        if (obj instanceof TranViewRowModel) {
            TranViewRowModel rowModel = (TranViewRowModel) obj;

            if (commandId.equals("com.ca.mat.commands.analysis.tranview.codedetails")) {
                Map<String, Object[]> codeViewArgs = new HashMap<String, Object[]>();
                List<String[]> codeViewTitles = new ArrayList<String[]>();
                String tranName = rowModel.getTransactionName();

                // If transaction name is N/A then create empty filter to show enable the transactions with invalid
                // transaction
                // names
                if (tranName.equals("**N/A**")) {
                    // Example: a row named "**N/A**" filters on {"Transaction" -> [""]}, yet its
                    // title keeps the raw name, giving the part name "Code Details: Transaction
                    // **N/A**".
                    codeViewArgs.put("Transaction", new Object[]{""});
                } else {
                    codeViewArgs.put("Transaction", new Object[]{tranName});
                }
                // Title pairs are label then value. With ("Transaction", "PAY1") the loop below
                // builds "Code Details: Transaction PAY1".
                codeViewTitles.add(new String[]{"Transaction", rowModel.getTransactionName()});

                MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "TimeView",
                        type);

                // filterBy returns the model that replaces the local reference. Filtering comes
                // first, so calculateCodeView receives only this transaction's rows.
                model = model.filterBy(codeViewArgs);
                model = AnalysisUtils.calculateCodeView(model, dsn, type);

                IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(
                        CodeViewPage.class, "", dsn, type, presentation, "com.ca.mat.help.codedetail", model);
                String partName = "Code Details:";
                for (String[] entry : codeViewTitles) {
                    partName += " " + entry[0] + " " + entry[1];
                }
                detachedView.setPresentationName(partName);
                AnalysisPage newPage = detachedView.getCurrentPage();
                // The page is read back from the detached view. The instanceof tests make the
                // filter and title hand-off depend on the page type actually created.
                if (newPage != null && newPage instanceof CodeViewPage) {
                    CodeViewPage codeViewPage = (CodeViewPage) newPage;

                    codeViewPage.setFilterExpressions(codeViewArgs);
                    codeViewPage.setTitleExpressions(codeViewTitles);
                }
                // refreshHeader follows the setters, so a calculated page rebuilds its header with
                // the filter and title expressions already set.
                if (newPage != null && newPage instanceof AnalysisPageCalculated) {
                    ((AnalysisPageCalculated) newPage).refreshHeader();
                }

                return null;
            }

            else if (commandId.equals("com.ca.mat.commands.analysis.tranview.callerid")) {
                // Same steps as the code details branch, with calculateCallerId, a CallerIdSubpage
                // and the prefix "CallerId:".
                Map<String, Object[]> callerIdArgs = new HashMap<String, Object[]>();
                List<String[]> callerIdTitles = new ArrayList<String[]>();
                String tranName = rowModel.getTransactionName();

                // If transaction name is N/A then create empty filter to show enable the transactions with invalid
                // transaction
                // names
                if (tranName.equals("**N/A**")) {
                    callerIdArgs.put("Transaction", new Object[]{""});
                } else {
                    callerIdArgs.put("Transaction", new Object[]{tranName});
                }
                callerIdTitles.add(new String[]{"Transaction", rowModel.getTransactionName()});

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

            else if (commandId.equals("com.ca.mat.commands.analysis.tranview.delaydetails")) {
                // Same steps again, with calculateDelayView, a DelayViewPage and the prefix "Delay
                // Detail:".
                Map<String, Object[]> delayViewArgs = new HashMap<String, Object[]>();
                List<String[]> delayViewTitles = new ArrayList<String[]>();
                String tranName = rowModel.getTransactionName();

                // If transaction name is N/A then create empty filter to show enable the transactions with invalid
                // transaction
                // names
                if (tranName.equals("**N/A**")) {
                    delayViewArgs.put("Transaction", new Object[]{""});
                } else {
                    delayViewArgs.put("Transaction", new Object[]{tranName});
                }
                delayViewTitles.add(new String[]{"Transaction", rowModel.getTransactionName()});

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

            else if (commandId.equals("com.ca.mat.commands.analysis.tranview.datadetails")) {
                // The section name comes from the row itself, so which data detail view opens
                // depends on the selected transaction.
                String section = rowModel.getDataDetailSection();

                // This overload passes no model or help id. No filter, title or header hand-off
                // follows, only the part name.
                IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(
                        DataDetailSubpage.class, section, dsn, type, presentation);
                detachedView.setPresentationName(String.format("Data Detail: Transaction %s",
                        rowModel.getTransactionName()));
                return null;
            }

            else if (commandId.equals("com.ca.mat.commands.analysis.tranview.imsstatementdetailsline")) {
                String section = "IMS Statements";

                // Unlike the calculated branches, this reads the "IMS Statements" section model
                // directly rather than the TimeView model.
                MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, section, type);

                // When getModel returns null, filtering is skipped and the null model is still
                // passed to showNewDetached.
                if (model != null) {
                    // The two-argument filterBy restricts the single column "tranid" to the raw
                    // transaction name. No "**N/A**" substitution is made in this branch.
                    model = model.filterBy("tranid", rowModel.getTransactionName());
                }

                IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(
                        IMSStatementSubpage.class, section, dsn, type, presentation, "com.ca.mat.help.imsstatement",
                        model);
                detachedView.setPresentationName(String.format("IMS Statements: Transaction %s",
                        rowModel.getTransactionName()));
                return null;
            }

            else if (commandId.equals("com.ca.mat.commands.analysis.tranview.db2statementdetails")) {

                String section = "DB2 View";

                // Reads the "DB2 View" section model. When one is present, it keeps the rows whose
                // "Correlation" column matches the transaction name.
                MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, section, type);

                if (model != null) {
                    model = model.filterBy("Correlation", rowModel.getTransactionName());
                }

                IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(
                        DB2Page.class, section, dsn, type, presentation, "com.ca.mat.help.db2view", model);
                // Transaction "PAY1" gives the part name "DB2 Statements: Transaction PAY1".
                detachedView.setPresentationName(String.format("DB2 Statements: Transaction %s",
                        rowModel.getTransactionName()));
                return null;

            }

        }

        // Every path ends with null as the command result, whether or not a view was opened.
        return null;

    }
}
