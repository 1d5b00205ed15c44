/*
 * Opens link suggestions for the module in the selected row of a module view page. The shared
 * TimeView model and the module name go to the link-suggestion calculation, and the result is
 * shown in a detached LinkSuggestionsSubpage.
 */
package com.ca.mat.handlers.analysis;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.ModViewRowModel;
import com.ca.mat.views.AnalysisPagePresentationFactory;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.ModViewPage;
import com.ca.mat.views.subpages.LinkSuggestionsSubpage;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * The Class ModViewNavigationHandler.
 */
public class ModViewNavigationHandler extends AbstractHandler {

	/** The cacopyright. */
	final static String cacopyright = "Copyright \u00A9 2015 Example Corp";

    /**
     * Returns null in every case; a selection that is not structured, a non-module row, another
     * command or another page type all leave the view unchanged.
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

        if(obj instanceof ModViewRowModel)
        {
			ModViewRowModel rowModel = (ModViewRowModel)obj;

	        // Both the command id and the page type must match; a module row on any other page is
	        // ignored.
	        if (commandId.equals("com.ca.mat.commands.analysis.modview.suggest") && page instanceof ModViewPage)
	        {
	        	String module = rowModel.getModule();
	            MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "TimeView", type);
	            // The whole TimeView model is passed unfiltered, together with the module name, to
	            // calculate the suggestions.
	            model = AnalysisUtils.calculateLinkSuggestions(model, module, dsn, type);

	            final IAnalysisSubpagePresentation detachedView = AnalysisPagePresentationFactory
	                    .showNewDetached(LinkSuggestionsSubpage.class, "", dsn, type, presentation, "com.ca.mat.help.linksuggestions", model);

	            // For module MODA the view title is "Link Suggestions for MODA".
	            final String partName = String.format("Link Suggestions for %s", module);
	            detachedView.setPresentationName(partName);

	            return null;
	        }
	    }
        return null;
    }
}
