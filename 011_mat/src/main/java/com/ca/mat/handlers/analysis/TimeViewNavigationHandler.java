/*
 * Handles the Time View details command by opening a detached Delayed Resources view for the
 * observation of the first selected TimeViewRowModel on the focused analysis page. The page's
 * "TimeView" model and the row's observation number go to AnalysisUtils.calculateDelayedResource,
 * and the result is shown in a DelayedResourceSubpage. That page's header is then filled from the
 * matching description in the static "TUNDELAY" table together with the row's module, csect and
 * offset.
 */
package com.ca.mat.handlers.analysis;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.TimeViewRowModel;
import com.ca.mat.rowmodels.tuntables.TundelayRowModel;
import com.ca.mat.views.AnalysisPagePresentationFactory;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.subpages.DelayedResourceSubpage;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * @ingroup handlers-analysis
 *          the handler class for handling actions in Time View
 *
 */

public class TimeViewNavigationHandler extends AbstractHandler {

    /** Copyright notice */
    static final String cacopyright = "Copyright \u00a9 2015 CA";

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands .ExecutionEvent)
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {

        String commandId = event.getCommand().getId();

        AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();
        ISelection sel = page.getSelectionProvider().getSelection();

        if (!(sel instanceof StructuredSelection)) {
            return null;
        }

        StructuredSelection sSel = (StructuredSelection) sel;
        Object obj = sSel.getFirstElement();
        IAnalysisPagePresentation presentation = page.getPresentation();
        int type = presentation.getAnalysisType();
        String dsn = presentation.getDSN();
        presentation.getProfile();

        if (obj instanceof TimeViewRowModel) {
            TimeViewRowModel timeRow = (TimeViewRowModel) obj;

            if (commandId.equals("com.ca.mat.commands.analysis.timeview.details")) {
                String section = "TimeView-Delayed Resources";

                MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "TimeView",
                        type);

                // No filter is applied here. The whole TimeView model is passed along with the
                // observation number to calculateDelayedResource.
                model = AnalysisUtils.calculateDelayedResource(timeRow.getObsNumber(), model, dsn, type);

                IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory.showNewDetached(
                        DelayedResourceSubpage.class, section, dsn, type, presentation,
                        "com.ca.mat.help.delayedresources", model);
                // For observation 42 the part name reads "Delayed Resources for observation 42",
                // since %s takes the value's string form.
                detachedView.setPresentationName(String.format("Delayed Resources for observation %s",
                        timeRow.getObsNumber()));
                AnalysisPage newPage = detachedView.getCurrentPage();
                // Only a DelayedResourceSubpage gets its header filled. Any other page type is
                // left as created.
                if (newPage != null && newPage instanceof DelayedResourceSubpage) {
                    DelayedResourceSubpage delayResPage = (DelayedResourceSubpage) newPage;
                    MATTableModel delayTable = Singletons.getAnalysisManager().getStaticModel(
                            "TUNDELAY");
                    String mincatString = "";

                    // Scans every TUNDELAY row for one whose type pair equals the selected row's
                    // delay types. There is no break, so when several rows match, the last
                    // description wins, and with no match the description stays empty.
                    for (MATTableRow row : delayTable.getRows()) {
                        TundelayRowModel delayRow = (TundelayRowModel) row;
                        if (delayRow.getType1().equals(timeRow.getDelayType1())
                                && delayRow.getType2().equals(timeRow.getDelayType2())) {
                            mincatString = delayRow.getDescription();
                        }
                    }

                    delayResPage.setHeaderContent(mincatString, timeRow.getModule(), timeRow.getCsect(),
                            timeRow.getOffset());

                }
            }

        }

        // Returns null in every case, including unmatched command ids and selected rows that are
        // not TimeViewRowModel instances.
        return null;

    }
}
