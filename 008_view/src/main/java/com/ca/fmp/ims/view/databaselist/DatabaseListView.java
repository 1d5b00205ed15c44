/*
 * Shows the IMS servers of the server model in a filterable tree and offers actions to add a
 * server, update the selected one or open a database on it. createPartControl wires the viewer to
 * the model's server array, registers the view as a property listener of the model and schedules
 * one status job per server. propertyChange moves model events onto the UI thread, where it either
 * resets the input or refreshes the labels. Both item actions find their target through
 * getSelectedServer, which climbs from any selected tree item up to its server.
 */
package com.ca.fmp.ims.view.databaselist;

import com.ca.fmp.ims.common.FMServerTreeModel;
import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.view.serverwizards.AddServerWizard;
import com.ca.fmp.ims.view.wizards.OpenDatabaseWizard;
import com.ca.testingtools.core.ServerStatusJob;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.part.ViewPart;

/**
 * The Database List view: the IMS servers with their status, with a filter field. From here a
 * server is added or updated and a database of a server is opened.
 */
public class DatabaseListView extends ViewPart implements IPropertyChangeListener {

	public static final String ID = "com.ca.fmp.ims.view.databaselist";

	private TreeViewer viewer;
	private FMServerTreeModel model;
	private Action newServerAction;
	private Action updateServerAction;
	private Action openDatabaseAction;

	@Override
	public void createPartControl(Composite parent) {
		model = FMServerTreeModel.getInstance();
		// SWT.SINGLE limits the selection to one item, and getSelectedServer reads only the first
		// element.
		FilteredTree tree = new FilteredTree(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER,
				new DatabaseListViewPatternFilter(), true, true);
		viewer = tree.getViewer();
		viewer.setContentProvider(new DatabaseListViewContentProvider(this));
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return element instanceof TT_TreeItem ? ((TT_TreeItem) element).getText() : String.valueOf(element);
			}

			@Override
			public Image getImage(Object element) {
				return element instanceof TT_TreeItem ? ((TT_TreeItem) element).getImage() : null;
			}
		});
		viewer.addDoubleClickListener(new DatabaseListDoubleClickListener());
		// The input is the server array itself; propertyChange later compares its length with a
		// fresh getServers() call.
		viewer.setInput(model.getServers());
		// Paired with removePropertyChangeListener in dispose.
		model.addPropertyChangeListener(this);
		getSite().setSelectionProvider(viewer);

		newServerAction = new Action("New Server...") {
			@Override
			public void run() {
				AddServerWizard wizard = new AddServerWizard();
				new TestingToolsWizardDialog(getSite().getShell(), wizard).open();
			}
		};
		updateServerAction = new Action("Update Server...") {
			@Override
			public void run() {
				FileMasterServer server = getSelectedServer();
				if (server != null) {
					// The add wizard is reused on the existing server; setNewItem(false) marks the
					// run as an update rather than a new entry.
					AddServerWizard wizard = new AddServerWizard(server);
					wizard.setNewItem(false);
					new TestingToolsWizardDialog(getSite().getShell(), wizard).open();
				}
			}
		};
		openDatabaseAction = new Action("Open Database...") {
			@Override
			public void run() {
				FileMasterServer server = getSelectedServer();
				if (server != null) {
					new TestingToolsWizardDialog(getSite().getShell(), new OpenDatabaseWizard(server)).open();
				}
			}
		};

		IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
		toolBar.add(newServerAction);
		toolBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));

		MenuManager menuManager = new MenuManager("#PopupMenu");
		// The menu is emptied before every showing, so menuAboutToShow rebuilds it and recomputes
		// enablement for the current selection.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				boolean server = getSelectedServer() != null;
				openDatabaseAction.setEnabled(server);
				updateServerAction.setEnabled(server);
				manager.add(openDatabaseAction);
				manager.add(updateServerAction);
				manager.add(newServerAction);
				// The additions marker, together with registerContextMenu below, gives other
				// contributions a place in this menu.
				manager.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
			}
		});
		viewer.getControl().setMenu(menuManager.createContextMenu(viewer.getControl()));
		getSite().registerContextMenu(menuManager, viewer);

		// the status of the servers shows whether they can be reached
		for (TT_TreeItem item : model.getServers()) {
			// Each server gets its own status job when the view opens.
			new ServerStatusJob(item).schedule();
		}
	}

	/** The server selected in the tree (or the server of the selected item), or null. */
	public FileMasterServer getSelectedServer() {
		Object element = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
		TT_TreeItem item = element instanceof TT_TreeItem ? (TT_TreeItem) element : null;
		// Climbs the parents until an item holding a FileMasterServer is found, so an item below a
		// server resolves to that server; a chain with no server yields null.
		while (item != null && !(item.getValue() instanceof FileMasterServer)) {
			item = item.getParent();
		}
		return item == null ? null : (FileMasterServer) item.getValue();
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	/** A server was added or one of them changed (name, status): the tree shows it. */
	public void propertyChange(PropertyChangeEvent event) {
		// Model events may arrive on a non-UI thread, so the tree is touched only inside
		// asyncExec.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// The view may have been closed between the event and this runnable.
				if (viewer == null || viewer.getControl().isDisposed()) {
					return;
				}
				// A different server count means a server was added or removed, so the input is
				// reset; otherwise refresh(true) updates labels, such as the status, in place.
				if (viewer.getInput() instanceof TT_TreeItem[]
						&& ((TT_TreeItem[]) viewer.getInput()).length != model.getServers().length) {
					viewer.setInput(model.getServers());
				} else {
					viewer.refresh(true);
				}
			}
		});
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		// model is still null if createPartControl never ran.
		if (model != null) {
			model.removePropertyChangeListener(this);
		}
		super.dispose();
	}
}
