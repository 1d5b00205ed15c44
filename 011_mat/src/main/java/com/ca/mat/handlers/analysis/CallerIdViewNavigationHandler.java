/*
 * Command handler that takes the first selected caller-id row of the focused analysis page. On the
 * listing command it asks the listing manager to show the listing at that row's out module, out
 * CSECT and statement, for the page's DSN, on the page control's display.
 */
package com.ca.mat.handlers.analysis;

import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.CallerIdRowModel;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.pages.AnalysisPage;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class CallerIdViewNavigationHandler extends AbstractHandler {

    static final String cacopyright = "Copyright \u00a9 2015 CA";


    public Object execute(ExecutionEvent event) throws ExecutionException {

        String commandId = event.getCommand().getId();

        AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();
        // any row selected?
        ISelection sel = page.getSelectionProvider().getSelection();
        // Non-structured selections are ignored; an empty structured selection gives a null first
        // element, which fails the row check below, so nothing is shown.
        if(!(sel instanceof StructuredSelection)) {
            return null;
        }
        // get only the first one for now
        StructuredSelection sSel = (StructuredSelection) sel;
        Object obj = sSel.getFirstElement();

        IAnalysisPagePresentation presentation = page.getPresentation();
        String dsn = presentation.getDSN();

        if (obj instanceof CallerIdRowModel) {
            CallerIdRowModel rowModel = (CallerIdRowModel) obj;

            // Only this exact command id opens a listing; any other id returns without action.
            if (commandId.equals("com.ca.mat.commands.analysis.callerid.listing")) {
                Singletons
                        .getListingManager()
                        .showListing(presentation, rowModel.getOutModule(), rowModel.getOutCsect(),
                                rowModel.getStatement(), dsn,
                                page.getControl().getDisplay());
            }
        }

        return null;
    }

}
