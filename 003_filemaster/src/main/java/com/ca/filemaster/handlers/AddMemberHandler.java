package com.ca.filemaster.handlers;

import com.ca.filemaster.ui.wizards.MemberWizard;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

/**
 * 
 * This class activates the New Member Wizard from the right 
 * click context menu
 * 
 * 
 *
 */

public class AddMemberHandler extends AbstractHandler  
 	implements IElementUpdater {

	/**
	 * Standard copyright attribute
	 */
	final static String cacopyright = "Copyright \u00a9 2016 CA"; //$NON-NLS-1$


	
	/**
	 * The constructor.
	 */
	public  AddMemberHandler() {
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Extract the active IWorkbenchWindow from the passed in event
		final IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);

		// Anything other than a structured selection ends the command without opening the wizard.
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (!(selection instanceof IStructuredSelection))
			return null; 

		// Get the server containing this dataset
		String serverName = ((TT_TreeItem)((IStructuredSelection) selection).getFirstElement()).getParent().getName();
		String datasetName = ((TT_TreeItem)((IStructuredSelection) selection).getFirstElement()).getName();
		
		// Create the wizard object
		MemberWizard wizard = new MemberWizard(datasetName, serverName, false);


		Shell shell = window.getShell();
		
		// The wizard must be initialised before the dialog is created, because creating the dialog
		// builds the wizard's pages.
		wizard.init(window.getWorkbench(), (IStructuredSelection) selection);

		TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(shell, wizard);
		dialog.create(); 
		// open blocks until the wizard closes, so the directory list view is shown only
		// afterwards.
		dialog.open();
		try {
			// Show the directory list view
			IWorkbenchPage page = window.getActivePage();
			// A failure to open the view is ignored; the command still returns null.
			final IViewPart view = page.showView("com.ca.filemaster.views.directorylist"); //$NON-NLS-1$
			view.setFocus();
		} catch (PartInitException e)  {
		}

		return null;
	}
	
	/**
	 * Required by IElementUpdater;
	 *  
	 */
	public void updateElement(UIElement element, Map parameters) {
		// Nothing for now
		
	}

}
