/*
 * Handles a command on the focused analysis page. When the first selected element is a histogram
 * row and the command is the histogram listing command, it opens the listing for that row's
 * module, CSECT and statement. The listing manager receives the page's presentation, its DSN and
 * the display of the page's control. Any other selection, row type or command does nothing, and
 * execute always returns null.
 */
package com.ca.mat.handlers.analysis;

import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.HistogramRowModel;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.pages.AnalysisPage;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class HistogramNavigationHandler extends AbstractHandler {

	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String commandId = event.getCommand().getId();
		AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();
		ISelection sel = page.getSelectionProvider().getSelection();
		// Only structured selections carry row objects, so any other selection ends the command
		// here.
		if (!(sel instanceof StructuredSelection)) {
			return null;
		}
		StructuredSelection sSel = (StructuredSelection) sel;
		Object obj = sSel.getFirstElement();
		IAnalysisPagePresentation presentation = page.getPresentation();
		String dsn = presentation.getDSN();
		if (obj instanceof HistogramRowModel) {
			HistogramRowModel rowModel = (HistogramRowModel) obj;
			if (commandId.equals("com.ca.mat.commands.analysis.histogram.listing")) {
				Singletons.getListingManager().showListing(presentation, rowModel.getModule(),
					rowModel.getCSECT(), rowModel.getStatement(), dsn, page.getControl().getDisplay());
			}
		}
		return null;
	}
}
