/*
 * Opens the column customization dialog for the table shown by whichever view the command targets.
 * The com.ca.mat.target parameter selects the case. monitorprofiles, monitorhistory, schedules and
 * localfiles each cast the active part to the matching view type and take its table viewer, while
 * analysis takes the focused page from the AnalysisManager. In each case a CustomizeDialog is
 * built over that viewer, created and opened, and a target value matching none of the five does
 * nothing.
 */
package com.ca.mat.handlers;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.dialogs.CustomizeDialog;
import com.ca.mat.managers.AnalysisManager;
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
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

public class CustomizeHandler extends AbstractHandler {

	final static String cacopyright = "Copyright \u00a9 2015 Example Corp";
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Each branch casts the active part without checking its type, so the command has to be
		// invoked while the view matching the target is the active part, or a ClassCastException
		// follows.
		if (event.getParameter("com.ca.mat.target").equals("monitorprofiles")) {
			IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
			Shell shell = window.getShell();
			IWorkbenchPart part = window.getActivePage().getActivePart();
			MonitorTreeView view = (MonitorTreeView)part;
			// The tree view can hold more than one table; the one returned as active at this
			// moment is the one customized.
			IMATTableViewer viewer = view.getActiveTableViewer();
			CustomizeDialog customize = new CustomizeDialog(shell, viewer);
			customize.create(); 
			customize.open();
		}
		
		if (event.getParameter("com.ca.mat.target").equals("monitorhistory")) {
			IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
			Shell shell = window.getShell();
			IWorkbenchPart part = window.getActivePage().getActivePart();
			MonitorHistoryView view = (MonitorHistoryView)part;
			// History, schedules and local files views expose a single viewer through getViewer.
			IMATTableViewer viewer = view.getViewer();
			CustomizeDialog customize = new CustomizeDialog(shell, viewer);
			customize.create(); 
			customize.open();
		}
		
		
		if (event.getParameter("com.ca.mat.target").equals("schedules")) {
            IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
            Shell shell = window.getShell();
            IWorkbenchPart part = window.getActivePage().getActivePart();
            MonitorSchedulesView view = (MonitorSchedulesView)part;
            IMATTableViewer viewer = view.getViewer();
            CustomizeDialog customize = new CustomizeDialog(shell, viewer);
            customize.create(); 
            customize.open();
        }
		
		if (event.getParameter("com.ca.mat.target").equals("localfiles")) {
            IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
            Shell shell = window.getShell();
            IWorkbenchPart part = window.getActivePage().getActivePart();
            LocalXMLFilesView filesView = (LocalXMLFilesView)part;
            IMATTableViewer viewer = filesView.getViewer();
            CustomizeDialog customize = new CustomizeDialog(shell, viewer);
            customize.create(); 
            customize.open();
        }
		
		// Here the table is reached through the AnalysisManager's focused analysis page rather
		// than the active workbench part.
		if (event.getParameter("com.ca.mat.target").equals("analysis")) {
			AnalysisManager mgr = Singletons.getAnalysisManager();
			AnalysisPage page = mgr.getFocusedAnalysisPage();
			IAnalysisPagePresentation pres = page.getPresentation();
			// Only AnalysisPageBasic pages expose a table viewer; for any other page kind the
			// command does nothing.
			if (page instanceof AnalysisPageBasic ) {
				AnalysisPageBasic basicPage = (AnalysisPageBasic)page;
				IMATTableViewer viewer = basicPage.getViewer();
				if (viewer instanceof IMATTableViewer) {
					// The dialog's parent shell comes from the presentation's active page control,
					// not from the workbench window.
					CustomizeDialog customize = new CustomizeDialog(pres.getActivePage().getControl().getShell(), viewer);
					customize.create(); 
					customize.open();
				}
			}
		}

		return null;
	}

	/**
	 * Leaves the menu element unchanged; no label or checked state is set from the parameters.
	 */
	public void updateElement(UIElement element,
			@SuppressWarnings("rawtypes") Map parameters) {
	}


}
