/*
 * Opens an editor for the first item selected in the directory list view, titled with the item's
 * dataset name and optional member name. It first restores and activates the workbench shell. It
 * then reads the selection from the view's selection provider and builds a RecordEditorInput,
 * whose text ends in "[Read only]". After the editor opens, the directory tree is refreshed, its
 * selection is cleared and focus returns to the directory list view. A PartInitException escapes
 * as a RuntimeException.
 */
package com.ca.filemaster.editor.handlers;

import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.editor.RecordEditorInput;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * 
 * Opens a read-only editor for the dataset or member currently selected
 * in the Directory List view.
 */
public class OpenEditorHandler extends AbstractHandler {
	static final String		cacopyright	= "Copyright (c) 2016 Example Vendor";
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		IWorkbenchPage page = window.getActivePage();
		Shell shell = window.getShell();
		// The shell is un-minimized, activated and focused before the editor is opened.
		shell.setMinimized(false);
		shell.forceActive();
		shell.forceFocus();
		
		// The view is found on this page by its id. Its site's selection provider supplies the
		// item to open.
		final DirectoryListView view = (DirectoryListView) page.findView("com.ca.filemaster.views.directorylist");
		ISelection selection = view.getSite().getSelectionProvider().getSelection();
		// An empty or non-structured selection skips everything below, and null is returned.
		if (selection != null && selection instanceof IStructuredSelection) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if (obj != null) {
				// The first selected item is asked for its FileMasterMember and FileMasterDataset
				// parents. A null member means only the dataset name is used.
				TT_TreeItem ismember = ((TT_TreeItem) ((IStructuredSelection) selection).getFirstElement()).getParent(FileMasterMember.class);
				TT_TreeItem isdataset = ((TT_TreeItem) ((IStructuredSelection) selection).getFirstElement()).getParent(FileMasterDataset.class);
				String txt = "";
				// Example: dataset A.B with member M gives "A.B ( M )[Read only]", and dataset A.B
				// alone gives "A.B[Read only]".
				if (ismember != null) {
					txt = isdataset.getName() + " ( " + ismember.getName() + " )";
				} else {
					txt = isdataset.getName();
				}
				txt = txt + "[Read only]";
				//create an editor input
				RecordEditorInput input = new RecordEditorInput(txt);
				//we have a selection, so lets open the editor
				try {
					// The editor id selects the editor that receives the input. The tree is
					// refreshed and cleared only after the open succeeds.
					page.openEditor(input, "com.ca.filemaster.editor.FileMasterView");
					final TreeViewer viewer = view.getViewer();
					viewer.refresh(); 
					// An empty StructuredSelection clears the tree selection, and true asks the
					// viewer to reveal it.
					viewer.setSelection(new StructuredSelection(), true);
					view.setFocus();
				} catch (PartInitException e) {
					// Wrapping in an unchecked exception lets a failed open leave execute as a
					// RuntimeException instead of an ExecutionException.
					throw new RuntimeException(e);
				}
			}
		}
		return null;
	}
}
