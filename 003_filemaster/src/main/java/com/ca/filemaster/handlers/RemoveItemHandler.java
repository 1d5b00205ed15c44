/*
 * Removes the tree items selected in a workbench view from the model behind that view, after an
 * optional confirmation dialog. execute classifies the first selected element as a server, data
 * set or member, and picks one of four singleton tree models to edit from whichever view is
 * active. It then maps every selected element to an item of that kind, asks the user unless a
 * stored preference says to skip, and removes each item. Finally it redisplays and refocuses the
 * affected view and saves all four models. Removing from the server model first cancels the
 * server's open sessions through deleteSessions.
 */
package com.ca.filemaster.handlers;

import com.ca.filemaster.common.FMDSNListTreeModel;
import com.ca.filemaster.common.FMLayoutTreeModel;
import com.ca.filemaster.common.FMSelectionTreeModel;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.dsnlists.view.DSNListView;
import com.ca.filemaster.selection.views.SelectionView;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.preferences.InstanceScope;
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

public class RemoveItemHandler extends AbstractHandler implements IElementUpdater {

	static final String cacopyright = "Copyright \u00a9 2016 Example Corp"; //$NON-NLS-1$

	/**
	 * Singleton models shared with the views: the server model backs the Directory List view, and
	 * the other three back the layout, selection and DSN list views.
	 */
	private FMServerTreeModel model = FMServerTreeModel.getInstance();
	private FMLayoutTreeModel layoutModel = FMLayoutTreeModel.getInstance();

	private FMSelectionTreeModel selectionModel = FMSelectionTreeModel.getInstance();
	private FMDSNListTreeModel dsnlistModel = FMDSNListTreeModel.getInstance();

	/**
	 * Holds whatever the last removeItem call of a run returned; after the removals it becomes the
	 * selection set in the refreshed view.
	 */
	private TT_TreeItem toBeRemoved = null;
	/**
	 * The four view flags are instance fields and are reset at the start of every execute, so a
	 * flag set during one run does not carry over to later runs on the same handler instance.
	 */
	private boolean selectionView = false;
	private boolean layoutView = false;
	private boolean dirListView = false;
	private boolean dsnlistView = false;

	public RemoveItemHandler() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Instance-scoped preference store of the plug-in; when CLOSING_VALUE is true the
		// confirmation dialog is skipped and removal goes ahead directly.
		IPreferenceStore store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.filemaster"); //$NON-NLS-1$
		String key = "CLOSING_VALUE"; //$NON-NLS-1$
		boolean showDiag = !store.getBoolean(key);
		boolean remove = false;
		selectionView = false;
		layoutView = false;
		dirListView = false;
		dsnlistView = false;

		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		ISelection sel = HandlerUtil.getCurrentSelection(event);

		//if selection is not a structured selection, then there is nothing to do.
		if (!(sel instanceof IStructuredSelection)) {
			return null;
		}
		boolean deleteServer = false;
		Command command = event.getCommand();
		command.getId();
		String deleteItem = ""; //$NON-NLS-1$
		IStructuredSelection selection = (IStructuredSelection) sel;

		Class<?> testClass = null;

		if (selection.isEmpty()) {
			return null;
		}

		// Only the first element decides the kind, and the other elements are mapped to that kind
		// below. A server is always removed from the server model and shown in the Directory List
		// view.
		if (((TT_TreeItem) selection.getFirstElement()).getValue().getAdapter(FileMasterServer.class) != null) {
			// delete a server
			testClass = FileMasterServer.class;
			deleteServer = true;
			deleteItem = "server"; //$NON-NLS-1$
			dirListView = true;
		}

		else if (((TT_TreeItem) selection.getFirstElement()).getValue().getAdapter(FileMasterDataset.class) != null) {

			testClass = FileMasterDataset.class;
			deleteItem = "data set"; //$NON-NLS-1$
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			// Views are probed in a fixed order (Directory List, Selection, DSN list) and the
			// first active one wins; when none is active the item is taken to come from the layout
			// view. For example, a data set selected while the Selection view is active sets
			// selectionView only, and dsnlistView stays false.
			dirListView = model.isActiveView(page, page.findView("com.ca.filemaster.views.directorylist")); //$NON-NLS-1$
			if (!dirListView) {
				selectionView = model.isActiveView(page, page.findView("com.ca.filemaster.selection.views.selectionview")); //$NON-NLS-1$
			}
			if (!dirListView && !selectionView) {
				dsnlistView = model.isActiveView(page, page.findView("com.ca.filemaster.dsnlists.view.dsnlistview")); //$NON-NLS-1$
			}
			if (!dirListView && !selectionView && !dsnlistView) {
				layoutView = true;
			}
		}

		else if (((TT_TreeItem) selection.getFirstElement()).getValue().getAdapter(FileMasterMember.class) != null) {
			//delete member 
			testClass = FileMasterMember.class;
			deleteItem = "member"; //$NON-NLS-1$
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			// Same probing order as for data sets, so a member is removed from the model of the
			// first active view found.
			dirListView = model.isActiveView(page, page.findView("com.ca.filemaster.views.directorylist")); //$NON-NLS-1$
			if (!dirListView) {
				selectionView = model.isActiveView(page, page.findView("com.ca.filemaster.selection.views.selectionview")); //$NON-NLS-1$
			}
			if (!dirListView && !selectionView) {
				dsnlistView = model.isActiveView(page, page.findView("com.ca.filemaster.dsnlists.view.dsnlistview")); //$NON-NLS-1$
			}
			if (!dirListView && !selectionView && !dsnlistView) {
				layoutView = true;
			}
		} else {
			return null;
		}

		// Convert the machine selection to a list of TT selections
		ArrayList<TT_TreeItem> list = new ArrayList<TT_TreeItem>(selection.size());

		for (Iterator<?> it = selection.iterator(); it.hasNext();) {
			Object item = it.next();
			if (item instanceof TT_TreeItem) {
				// Each element is mapped with getParent(testClass) to an item of the chosen kind.
				// Elements that yield null, or are not tree items, are dropped, so the list can be
				// shorter than the selection.
				TT_TreeItem treeItem = ((TT_TreeItem) item).getParent(testClass);
				if (treeItem != null) {
					list.add(treeItem);
				}
			}
		}

		if (showDiag) {
			// With nothing left to remove, the dialog is not shown and nothing is saved.
			if (list.size() == 0) {
				return null;
			}

			String question = null;

			// With several items, the count in the message comes from the selection size, not from
			// the filtered list. With one item, the kind label and the item's text are shown
			// instead.
			if (list.size() > 1) {
				Object itemToBeRemoved = list.get(0);
				if (((TT_TreeItem) itemToBeRemoved).getValue() instanceof FileMasterServer) {
					question = String.format("Do you want to remove these %d items? All items associated with these servers will be removed from the Directory List view.", //$NON-NLS-1$
							selection.size());
				} else {
					question = String.format("Do you want to remove these %d items", selection.size()); //$NON-NLS-1$
				}
			} else {
				Object target = list.get(0);

				if (((TT_TreeItem) target).getValue() instanceof FileMasterServer) {
					question = String
							.format("Do you want to remove %s : %s? All items associated with this server will be removed from the Directory List view.", //$NON-NLS-1$
									deleteItem, target.toString());
				} else {
					question = String.format("Do you want to remove %s : %s ", deleteItem, target.toString()); //$NON-NLS-1$
				}
			}
			Shell shell = window.getShell();
			shell.setMinimized(false);
			shell.forceActive();
			shell.forceFocus();

			String toggleMessage = "Always remove items without this prompt"; //$NON-NLS-1$
			String title = "Confirm Remove"; //$NON-NLS-1$

			// Yes/no dialog with a toggle. The toggle state is then written back to the key as a
			// boolean, so a checked toggle suppresses the dialog on later runs.
			MessageDialogWithToggle result = MessageDialogWithToggle.openYesNoQuestion(null, title, question, toggleMessage, false, store, key);

			int returncode = result.getReturnCode();
			store.setValue(key, result.getToggleState());

			// In JFace's dialog constants, 0 is OK, 2 is Yes and 3 is No, and -1 comes back when
			// the dialog is closed without a button. Both 3 and -1 end the command before any
			// removal, refresh or save.
			remove = returncode == 0 || returncode == 2;
			if (returncode == 3 || returncode == -1) {
				return null;
			}

		} // End diag
		else {
			// no message needed.
			remove = true;
		}

		// Do the remove
		if (remove) {
			// Every item goes to the same model, chosen by the flags; items in the server model
			// lose their server's sessions before removal.
			for (TT_TreeItem value : list) {
				if (selectionView) {
					toBeRemoved = selectionModel.removeItem(value);
				} else if (layoutView) {
					toBeRemoved = layoutModel.removeItem(value);
				} else if (dsnlistView) {
					toBeRemoved = dsnlistModel.removeItem(value);
				} else {
					// A null server fails the instanceof test, so such an item is removed without
					// any session cancelling.
					if ((FileMasterServer) value.getServer() instanceof FileMasterServer) {
						deleteSessions(value);
					}
					toBeRemoved = model.removeItem(value);
				}
			}
		}

		// Brings the edited view to the front and refreshes it. The selection and DSN list trees
		// get new input with their expanded nodes restored, while the Directory List gets the
		// server list as input only after a server removal and is otherwise refreshed in place.
		// The layout view is left as it is.
		try {
			IWorkbenchPage page = window.getActivePage();
			if (selectionView) {
				// display the selection list
				IViewPart view = page.showView("com.ca.filemaster.selection.views.selectionview"); //$NON-NLS-1$
				if (view instanceof SelectionView) {
					TreeViewer viewer = ((SelectionView) view).getViewer();
					if (viewer != null) {
						// Expanded nodes are captured before setInput and reapplied afterwards,
						// because replacing the input rebuilds the tree's items.
						Object[] expandedElements = viewer.getExpandedElements();
						viewer.setInput(selectionModel.getDatasets());
						viewer.refresh(true);
						viewer.setExpandedElements(expandedElements);
					}
					TT_TreeItem selectionIndex = toBeRemoved;
					viewer.setSelection(new StructuredSelection(selectionIndex), true);
					view.setFocus();
				}
			} else if (dsnlistView) {
				// display the DSNList list
				IViewPart view = page.showView("com.ca.filemaster.dsnlists.view.dsnlistview"); //$NON-NLS-1$
				if (view instanceof DSNListView) {
					TreeViewer viewer = ((DSNListView) view).getViewer();
					if (viewer != null) {
						Object[] expandedElements = viewer.getExpandedElements();
						viewer.setInput(dsnlistModel.getDatasets());
						viewer.refresh(true);
						viewer.setExpandedElements(expandedElements);
					}
					TT_TreeItem selectionIndex = toBeRemoved;
					viewer.setSelection(new StructuredSelection(selectionIndex), true);
					view.setFocus();
				}
			} else if (layoutView) {
				// do nothing
			} else {
				IViewPart view = page.showView("com.ca.filemaster.views.directorylist"); //$NON-NLS-1$
				if (view instanceof DirectoryListView) {
					TreeViewer viewer = ((DirectoryListView) view).getViewer();
					if (viewer != null) {
						if (deleteServer) {
							Object[] expandedElements = viewer.getExpandedElements();
							viewer.setInput(model.getServers());
							viewer.setExpandedElements(expandedElements);
						} else {
							viewer.refresh(true);
						}
					}
					TT_TreeItem selectionIndex = toBeRemoved;
					viewer.setSelection(new StructuredSelection(selectionIndex), true);
					view.setFocus();
				}
			}
		} catch (PartInitException e) {
		}

		// All four models are saved whichever one was edited, and also when remove stayed false.
		// If a view could not be opened, the refresh is skipped but these saves still run.
		selectionModel.save();
		layoutModel.save();
		dsnlistModel.save();
		model.save();
		return null;

	}

	/**
	 * Read the running sessions. Some could have been added since the last time
	 * we looked. We want to disconnect sessions in the selected server.
	 * Loops until the server's session list is empty; each cancel is expected
	 * to shrink that list.
	 *
	 * @param value the tree item whose server's sessions are cancelled
	 */
	private void deleteSessions(TT_TreeItem value) {
		int count = 0;
		FileMasterServer server = (FileMasterServer) value.getServer();
		while (count < model.getSessions(server).size()) {
			model.getSessions(server).get(count);
			// cancelOneSession takes only the server, so which session ends is decided there, not
			// by the element read above.
			FileMasterSession.cancelOneSession(server);
		}

	}

	/**
	 * No menu element is updated; labels and states stay as declared.
	 */
	@Override
	public void updateElement(UIElement element, @SuppressWarnings("rawtypes") Map parameters) {

	}

}
