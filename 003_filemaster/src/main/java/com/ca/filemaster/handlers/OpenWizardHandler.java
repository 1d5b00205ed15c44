/*
 * Looks up the new-wizard whose id the command carries as a parameter, creates it, hands it the
 * workbench and the current selection, then shows it in a TestingToolsWizardDialog on the active
 * window's shell. Lookup and creation failures surface as ExecutionException, so the command
 * framework reports them instead of opening an empty dialog.
 */
package com.ca.filemaster.handlers;

import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.wizards.IWizardDescriptor;

/**
 * Opens a wizard (its newWizards id is the parameter com.ca.filemaster.commands.wizard) on the
 * current selection in a TestingToolsWizardDialog, the dialog the wizard pages expect as their
 * container (they cast it).
 */
public class OpenWizardHandler extends AbstractHandler {

	/**
	 * Always returns null, since the handler has no result to pass back to the command framework.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		String id = event.getParameter("com.ca.filemaster.commands.wizard"); //$NON-NLS-1$
		IWizardDescriptor descriptor = window.getWorkbench().getNewWizardRegistry().findWizard(id);
		// An unknown or missing id makes findWizard return null; the exception text then carries
		// the id, for example "No wizard null".
		if (descriptor == null)
			throw new ExecutionException("No wizard " + id); //$NON-NLS-1$
		IWorkbenchWizard wizard;
		try {
			wizard = descriptor.createWizard();
		} catch (CoreException e) {
			// The CoreException is kept as the cause so its status is not lost when the command
			// framework reports the failure.
			throw new ExecutionException(e.getMessage(), e);
		}
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		// A null or text selection becomes the empty structured selection, because init takes only
		// an IStructuredSelection.
		wizard.init(window.getWorkbench(), selection instanceof IStructuredSelection ? (IStructuredSelection) selection
				: StructuredSelection.EMPTY);
		TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(window.getShell(), wizard);
		// create() builds the shell and the wizard's pages before open() shows them.
		dialog.create();
		dialog.open();
		return null;
	}
}
