/*
 * Responds to IDMS view commands on the focused analysis page. The DML delays command opens a
 * detached subpage built from the "IDMS DML Delays" model for the presentation's DSN and analysis
 * type. The task and module mode commands work only when the focused page is an IDMS page. They
 * switch that page's mode through changeIDMSViewMode, then tell the compare manager about the new
 * mode when comparison is on. Every other case returns null without effect.
 */
package com.ca.mat.handlers.analysis;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.IDMSViewRowModel;
import com.ca.mat.views.AnalysisPagePresentationFactory;
import com.ca.mat.views.AnalysisTabbedView;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.IAnalysisSubpagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.IDMSPage;
import com.ca.mat.views.pages.PageWithModesContainer;
import com.ca.mat.views.subpages.IDMSDMLDelaysSubpage;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class IDMSViewNavigationHandler extends AbstractHandler {

	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String commandId = event.getCommand().getId();
		AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();
		ISelection sel = page.getSelectionProvider().getSelection();

		if (!(sel instanceof StructuredSelection)) {
			return null;
		}
		StructuredSelection sSel = (StructuredSelection) sel;
		sSel.getFirstElement();

		IAnalysisPagePresentation presentation = page.getPresentation();
		int type = presentation.getAnalysisType();
		String dsn = presentation.getDSN();
		IAnalysisSubpagePresentation detachedView;
		MATTableModel model;

		// This is checked before the page type, so the DML delays view opens from any focused
		// page, not only from an IDMS page.
		if (commandId.equals("com.ca.mat.commands.analysis.idmsview.idmsdmldelays")) {
			String pageName = "IDMS DML Delays";
			model = Singletons.getAnalysisManager()
			  .getModel(dsn, pageName, type);
			detachedView = AnalysisPagePresentationFactory.showNewDetached
			  (IDMSDMLDelaysSubpage.class, pageName, dsn, type, presentation,
			  "com.ca.mat.help.idmsdmldelays", model);
			detachedView.setPresentationName("IDMS DML Delays");
			return null;
		}
		if (page instanceof IDMSPage) {
			if (commandId.equals("com.ca.mat.commands.analysis.mode.idmsview.task")) {
				changeIDMSViewMode(presentation, IDMSViewRowModel.TYPE_TASK, (IDMSPage) page);
				// The compare manager hears of the mode change only after the page has been
				// switched, and only while comparison is active.
				boolean compare = Singletons.getCompareManager().getCompare();
				if (compare)
					Singletons.getCompareManager().modeChanged(IDMSViewRowModel.TYPE_TASK);
				return null;
			} else if (commandId.equals("com.ca.mat.commands.analysis.mode.idmsview.module")) {
				changeIDMSViewMode(presentation, IDMSViewRowModel.TYPE_MODULE, (IDMSPage) page);
				boolean compare = Singletons.getCompareManager().getCompare();
				if (compare)
					Singletons.getCompareManager().modeChanged(IDMSViewRowModel.TYPE_MODULE);
				return null;
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Switches the IDMS page to the given mode, shows the resulting page and
	 * disposes the old one unless it is the tabbed view's "IDMS" page.
	 * @param presentation
	 * @param newMode
	 * @param page
	 */
	private void changeIDMSViewMode(IAnalysisPagePresentation presentation, String newMode, IDMSPage page) {
		// changeMode returns a container holding the page for the new mode and its model. That
		// model is set on the new page before the page is shown.
		PageWithModesContainer pageContainer = page.changeMode(newMode);
		presentation.addPage(pageContainer.getAnalysisPage(), true);
		((IDMSPage) pageContainer.getAnalysisPage()).setModel(pageContainer.getModel());
		presentation.showPage(pageContainer.getAnalysisPage());
		if (presentation instanceof AnalysisTabbedView) {
			AnalysisTabbedView tabView = (AnalysisTabbedView) presentation;
			if (!page.equals(tabView.getPage("IDMS")))
				page.dispose();
		}
		// Focus is reported on the new page last, so later commands that read the focused page see
		// the one now shown.
		Singletons.getAnalysisManager().analysisPageFocused(pageContainer.getAnalysisPage());
	}
}
