/*
 * Removes the selected servers, data sets or members from one of four tree models, then refreshes
 * the matching view and saves every model. The first selected element decides which class is being
 * removed. For data sets and members, the view is chosen by checking in order the directory list,
 * selection view and DSN list, with the layout view as the fallback. Every selected item is mapped
 * to its ancestor of that class, confirmed through an optional yes/no dialog, and removed. The
 * instance fields carry the chosen view and the last removed item from classification through to
 * the refresh step.
 */
package com.ca.filemaster.layout.handlers;

import com.ca.filemaster.common.FMDSNListTreeModel;
import com.ca.filemaster.common.FMLayoutTreeModel;
import com.ca.filemaster.common.FMSelectionTreeModel;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.dsnlists.view.DSNListView;
import com.ca.filemaster.selection.views.SelectionView;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.filemaster.views.layout.LayoutView;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class RemoveItemHandler extends AbstractHandler implements IElementUpdater
{
	final static String cacopyright = "Copyright (c) 2016 Example Vendor";
	
	/**
	 * The server model backs the directory list and is the default removal target; the other three
	 * models each back their own view.
	 */
	private FMServerTreeModel model = FMServerTreeModel.getInstance();
	private FMLayoutTreeModel layoutModel = FMLayoutTreeModel.getInstance();
	private FMSelectionTreeModel selectionModel = FMSelectionTreeModel.getInstance();
	private FMDSNListTreeModel dsnlistModel = FMDSNListTreeModel.getInstance();
	/**
	 * Holds the result of the last removeItem call and becomes the selection after the refresh; it
	 * keeps its value between executions.
	 */
	private TT_TreeItem toBeRemoved = null;
	/**
	 * After classification at most one of these four flags is true; they select both the model to
	 * remove from and the view to refresh.
	 */
	private boolean selectionView = false;
	private boolean layoutView = false;
	private boolean dirListView = false;
	private boolean dsnlistView = false;
	
	public RemoveItemHandler() 
	{
	}
	
	
	@SuppressWarnings("unchecked") 
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException 
	{
		// A true CLOSING_VALUE means the user chose to skip the prompt, so showDiag becomes false
		// and removal proceeds without asking.
		IPreferenceStore store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster");
		String key = "CLOSING_VALUE";
		boolean showDiag = ! store.getBoolean(key);
		boolean remove = false;
		
		// the handler instance is reused, so forget the view of the previous run
		selectionView = false;
		layoutView = false;
		dirListView = false;
		dsnlistView = false;
		
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		ISelection sel = HandlerUtil.getCurrentSelection(event);
		
		if (!(sel instanceof IStructuredSelection))
		{
			return null;
		}

		boolean deleteServer = false;
		
		Command command = event.getCommand();
		String id = command.getId();
		
		String deleteItem = "";
		
		IStructuredSelection selection = (IStructuredSelection)sel;
		Class<?> testClass = null;
		// An empty selection returns before the first element is read.
		if(selection.isEmpty())
		{
			return null;
		}
		
		// Only the first element is classified; the resulting testClass is then applied to every
		// selected item.
		if(((TT_TreeItem) selection.getFirstElement()).getValue().getAdapter(FileMasterServer.class) != null)
		{
			testClass = FileMasterServer.class;
			deleteServer = true;
			deleteItem = "server";
			// Servers always use the directory list path, and deleteServer later makes that view
			// reset its input instead of only refreshing.
			dirListView = true;
		}
		else if(((TT_TreeItem) selection.getFirstElement()).getValue().getAdapter(FileMasterDataset.class) != null)
		{
			testClass = FileMasterDataset.class;
			deleteItem = "data set";
			
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			IViewPart view = page.findView("com.ca.filemaster.views.directorylist");
			
			// The first view that the server model reports as active wins; if none of the three is
			// active, the layout view is assumed.
			dirListView = model.isActiveView(page, view);
			
			if(!dirListView)
			{
				view = page.findView("com.ca.filemaster.selection.views.selectionview");
				selectionView = model.isActiveView(page, view);
				
				if(!selectionView)
				{
					view = page.findView("com.ca.filemaster.dsnlists.view.dsnlistview");
					dsnlistView = model.isActiveView(page, view);
					
					if(!dsnlistView)
					{
						layoutView = true;
					}
				}
			}
		}
		else if(((TT_TreeItem) selection.getFirstElement()).getValue().getAdapter(FileMasterMember.class) != null)
		{
			testClass = FileMasterMember.class;
			deleteItem = "member";
			
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			IViewPart view = page.findView("com.ca.filemaster.views.directorylist");
			
			dirListView = model.isActiveView(page, view);
			
			if(!dirListView)
			{
				view = page.findView("com.ca.filemaster.selection.views.selectionview");
				selectionView = model.isActiveView(page, view);
				
				if(!selectionView)
				{
					view = page.findView("com.ca.filemaster.dsnlists.view.dsnlistview");
					dsnlistView = model.isActiveView(page, view);
					
					if(!dsnlistView)
					{
						layoutView = true;
					}
				}
			}
		}
		else
		{
			return null;
		}
		
		ArrayList<TT_TreeItem> list = new ArrayList<TT_TreeItem>(selection.size());
		Iterator<?> it = selection.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof TT_TreeItem) 
			{
				// Each item maps to getParent(testClass) and null results are dropped, so three
				// selected items with one null lookup give a list of two; an ancestor reached
				// twice is added twice.
				TT_TreeItem item = ((TT_TreeItem)o).getParent(testClass);
				if (item != null) 
				{
					list.add(item);
				}
			}
		}
		if (showDiag) 
		{

			// The empty-list check applies only when prompting; with the prompt off, an empty list
			// removes nothing but views are still refreshed and models saved.
			if (list.size() == 0) 
			{
				return null;
			}
			
			String question = null;
			if (list.size() > 1) {
				// The count shown is the selection size, so three selected items read "these 3
				// items" even if fewer ancestors were collected.
				question = String.format("Do you want to remove these %d items", selection.size());
			} else {
				Object target = list.get(0);
				question = String.format("Do you want to remove %s: %s ", deleteItem, target.toString());
			}

			Shell shell = window.getShell();
			// The window is restored and brought to the front so the modal dialog is visible.
			shell.setMinimized(false);
			shell.forceActive();
			shell.forceFocus();

			String toggleMessage = "Always remove items without this prompt";
			// Passing the store and key binds the toggle to CLOSING_VALUE; the toggle state is
			// also written explicitly just below.
			MessageDialogWithToggle result = MessageDialogWithToggle.openYesNoQuestion(
					null, "Confirm Remove", question, toggleMessage, false,
					store,
		            key);

	
			int returncode = result.getReturnCode();
			store.setValue(key, result.getToggleState());
	        
			// YES or OK confirms; NO, or -1 (which the dialog reports when closed without a
			// button), returns before anything is removed, refreshed or saved.
			remove = returncode == IDialogConstants.OK_ID || returncode == IDialogConstants.YES_ID;
			if (returncode == IDialogConstants.NO_ID || returncode == -1) {
				return null;
			}
		}
		else
		{
			remove = true;
		}
		
		if(remove)
		{
			// Every collected item is removed from the one model chosen by the view flags; only
			// the last call's return value is kept.
			for (TT_TreeItem d : list)
			{
				if(selectionView)
				{
					toBeRemoved = selectionModel.removeItem(d);
				}
				else if(layoutView)
				{
					toBeRemoved = layoutModel.removeItem(d);
				}
				else if(dsnlistView)
				{
					toBeRemoved = dsnlistModel.removeItem(d);
				}
				else
				{
					toBeRemoved = model.removeItem(d);
				}
			
				
			}

		}
			
		try
		{
			IWorkbenchPage page = window.getActivePage();
			if(selectionView)
			{
				IViewPart view = page.showView("com.ca.filemaster.selection.views.selectionview");
				if (view instanceof com.ca.filemaster.selection.views.SelectionView)
				{
					TreeViewer viewer = ((SelectionView)view).getViewer();
					if (viewer != null) 
					{
						// Expanded elements are captured before the input is reset and restored
						// afterwards, so the refresh does not collapse the tree.
						Object[] expandedElements = viewer.getExpandedElements();
						viewer.setInput(selectionModel.getDatasets());
						viewer.refresh(true);
						viewer.setExpandedElements(expandedElements);	
					}
					TT_TreeItem selectionIndex = toBeRemoved;
					// Selecting with reveal set to true scrolls the tree so the item returned by
					// the last removal is visible.
					viewer.setSelection(new StructuredSelection(selectionIndex), true);
					
					((SelectionView)view).setFocus();
					}
			}
			else if(dsnlistView)
			{
				IViewPart view = page.showView("com.ca.filemaster.dsnlists.view.dsnlistview");
				if(view instanceof com.ca.filemaster.dsnlists.view.DSNListView)
				{
					TreeViewer viewer = ((DSNListView)view).getViewer();
					if (viewer != null) 
					{
						Object[] expandedElements = viewer.getExpandedElements();
						viewer.setInput(dsnlistModel.getDatasets());
						viewer.refresh(true);
						viewer.setExpandedElements(expandedElements);	
					}
					TT_TreeItem selectionIndex = toBeRemoved;
					viewer.setSelection(new StructuredSelection(selectionIndex), true);
					
					((DSNListView)view).setFocus();	
				}
			}
			else if(layoutView)
			{
					IViewPart view = page.showView("com.ca.filemaster.layout.views.layoutview");
					if(view instanceof  com.ca.filemaster.views.layout.LayoutView) {
					
						TreeViewer viewer = ((LayoutView)view).getViewer();
						if (viewer != null) 
						{
							Object[] expandedElements = viewer.getExpandedElements();
							viewer.setInput(layoutModel.getDatasets());
							viewer.refresh(true);
							viewer.setExpandedElements(expandedElements);	
						}
						TT_TreeItem selectionIndex = toBeRemoved;
						viewer.setSelection(new StructuredSelection(selectionIndex), true);
						
						((LayoutView)view).setFocus();	
					}
			}
			else
			{
				IViewPart view = page.showView("com.ca.filemaster.views.directorylist");
				if (view instanceof DirectoryListView)
				{
					TreeViewer viewer = ((DirectoryListView)view).getViewer();
					if (viewer != null) 
					{
						// A removed server changes the root list, so the input is reset to the
						// server list; data set and member removals only need a refresh.
						if(deleteServer)
						{
							Object[] expandedElements = viewer.getExpandedElements();
							viewer.setInput(model.getServers());
							viewer.setExpandedElements(expandedElements);
						}
						else
						{
							viewer.refresh(true);
						}
					}
					TT_TreeItem selectionIndex = toBeRemoved;
					viewer.setSelection(new StructuredSelection(selectionIndex), true);
					
					((DirectoryListView)view).setFocus();	
				}
			}
		}
		catch(PartInitException e){}
		
		// All four models are saved whichever one was changed.
		selectionModel.save();
		layoutModel.save();
		dsnlistModel.save();
		model.save();
		return null;
	}
	
	/**
	 * Leaves UI elements unchanged.
	 */
	@Override
	public void updateElement(UIElement element, Map parameters) 
	{

	}
}
