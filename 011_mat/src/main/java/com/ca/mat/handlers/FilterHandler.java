/*
 * Opens a filter dialog on the table viewer of whichever view the command is aimed at. execute
 * first settles a target string, taken from the command parameter or, when that is absent, from
 * the type of the active part, and then runs the branch whose string matches. Each branch finds a
 * shell and an IMATTableViewer and hands both to a FilterDialog, which is created and then opened.
 * The analysis branch instead asks the analysis manager for the focused page and filters basic
 * pages only.
 */
package com.ca.mat.handlers;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.dialogs.FilterDialog;
import com.ca.mat.managers.Singletons;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.LocalXMLFilesView;
import com.ca.mat.views.MonitorHistoryView;
import com.ca.mat.views.MonitorSchedulesView;
import com.ca.mat.views.MonitorTreeView;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.AnalysisPageBasic;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

public class FilterHandler extends AbstractHandler {

	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		// An explicit parameter takes precedence over the active part. It is also the only way to
		// reach the schedules branch, because the fallback below never produces that value.
		String target = event.getParameter("com.ca.mat.target");		
		
		if (target == null) {
			IWorkbenchPart activePart = HandlerUtil.getActivePart(event);
			// Any part that is none of these three views falls back to the analysis target.
			if ( activePart instanceof MonitorHistoryView )
				target = "monitorhistory";
			else if ( activePart instanceof MonitorTreeView )
				target = "monitorprofiles";
			else if ( activePart instanceof LocalXMLFilesView )
				target = "localfiles";
			else
				target = "analysis";
		}
	
		
		if ( target.equals("monitorprofiles")) {
			

			IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		
			Shell shell = window.getShell();
			IWorkbenchPage page = window.getActivePage();
			
			
			// The viewer is read from the page's active part, so the filter applies to the tree
			// view's currently active table rather than to a fixed one.
			IWorkbenchPart activePart = page.getActivePart();
			MonitorTreeView monitorTreeView = (MonitorTreeView) activePart;
			IMATTableViewer activeTableViewer = monitorTreeView.getActiveTableViewer();

			FilterDialog filterDialog = new FilterDialog(shell, activeTableViewer);
			filterDialog.create();
			filterDialog.open();
		}
		
		if ( target.equals("monitorhistory")) {
			

			IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		
			Shell shell = window.getShell();
			IWorkbenchPage page = window.getActivePage();
			
			
			IWorkbenchPart activePart = page.getActivePart();
			MonitorHistoryView monitorHistoryView = (MonitorHistoryView) activePart;
			IMATTableViewer tmpViewer = monitorHistoryView.getViewer();

			FilterDialog filterDialog = new FilterDialog(shell, tmpViewer);
			filterDialog.create();
			filterDialog.open();
		}
		
		
		if ( target.equals("schedules")) {
			

			IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		
			Shell shell = window.getShell();
			IWorkbenchPage page = window.getActivePage();
			
			
			IWorkbenchPart activePart = page.getActivePart();
			MonitorSchedulesView monitorSchedulesView = (MonitorSchedulesView) activePart;
			IMATTableViewer tmpViewer = monitorSchedulesView.getViewer();
			
			FilterDialog filterDialog = new FilterDialog(shell, tmpViewer);
			filterDialog.create();
			filterDialog.open();
		}
		
	
		if ( target.equals("localfiles")) {
			

			IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		
			Shell shell = window.getShell();
			IWorkbenchPage page = window.getActivePage();
			
			
			IWorkbenchPart activePart = page.getActivePart();
			LocalXMLFilesView localXMLFilesView = (LocalXMLFilesView) activePart;
			IMATTableViewer activeTableViewer = localXMLFilesView.getViewer();

			FilterDialog filterDialog = new FilterDialog(shell, activeTableViewer);
			filterDialog.create();
			filterDialog.open();
		}
		
		
		
		if ( target.equals("analysis")) {
			

			// Only AnalysisPageBasic pages get a dialog; any other focused page makes the command
			// end without doing anything.
			AnalysisPage currPage = Singletons.getAnalysisManager().getFocusedAnalysisPage();
			IAnalysisPagePresentation currPres = currPage.getPresentation();
			
			if (currPage instanceof AnalysisPageBasic) {
				IMATTableViewer viewer = ((AnalysisPageBasic)currPage).getViewer();
				// The instanceof test is false for a null viewer, so a basic page that has no
				// viewer opens nothing.
				if (viewer instanceof IMATTableViewer) {

					IMATTableViewer imatTableViewer = viewer;
					// The dialog's parent shell comes from the presentation's active page control,
					// not from the event.
					FilterDialog filterDialog = new FilterDialog(currPres.getActivePage().getControl().getShell(), imatTableViewer);
					filterDialog.create();
					filterDialog.open();	
					
					
				}
				
			}
		}	

		
		
        return null;
	}

	/**
	 * The body is empty, so menu elements keep whatever state they already have.
	 */
	public void updateElement(UIElement element, Map parms) {
	}

}
