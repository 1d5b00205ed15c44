package com.ca.db2.editor.views;

import com.ca.db2.editor.ui.actions.BaseAction;
import com.ca.db2.editor.ui.actions.DWAddRowsAction;
import com.ca.db2.editor.ui.actions.DWColumnPropertiesAction;
import com.ca.db2.editor.ui.actions.DWCommitAction;
import com.ca.db2.editor.ui.actions.DWCopyRowsAction;
import com.ca.db2.editor.ui.actions.DWDeleteRowAction;
import com.ca.db2.editor.ui.actions.DWEditAction;
import com.ca.db2.editor.ui.actions.DWFindAction;
import com.ca.db2.editor.ui.actions.DWModifyFilterAction;
import com.ca.db2.editor.ui.actions.DWRefreshAction;
import com.ca.db2.editor.ui.actions.DWRollbackAction;
import com.ca.db2.editor.ui.actions.DWSetNullAction;
import com.ca.db2.editor.ui.model.ChangeEntrySet;
import com.ca.db2.editor.ui.model.ObjectIdentity;
import com.ca.db2.editor.ui.widgets.DataWindow;
import com.ca.db2.editor.ui.widgets.DataWindowManager;
import com.ca.db2.editor.views.comm.ViewCommUtil;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.part.ViewPart;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * DataWindowView class, which will embed data window within.
 * 
 */
public class DWView extends ViewPart {
	static final String cacopyright = "Copyright \u00A9 2016 Example Vendor";

	public static final String ID = "com.ca.db2.editor.views.DWView";

	public static enum ACTION {
		EDIT_MODE, COMMIT, ROLLBACK, CREATE_LAYOUT, REFRESH, DELETE, SET_NULL, COLUMN_PROPERTIES, ADD_ROWS, COPY_ROWS, FIND, MODIFY_FILTER
	};

	private static final Logger logger = Logger.getLogger(DWView.class);

	private List<BaseAction> actions = new ArrayList<BaseAction>(10);

	/*
	 * EventHandler to handle rollback event from ChangeManager view
	 */
	private EventHandler eventHandler = null;

	/*
	 * topic for view communication
	 */
	private String cmTopic = "changemanager/ui";

	private BaseAction editAction;
	private BaseAction commitAction;
	private BaseAction rollbackAction;
	private BaseAction refreshAction;
	private BaseAction deleteRowAction;
	private BaseAction columnPropertiesAction;
	private BaseAction addRowsAction;
	private BaseAction copyRowsAction;
	private BaseAction setNullAction;
	private BaseAction findAction;
	private BaseAction modifyFilterAction;

	/**
	 * The manager supporting multiple DW views (left side) and DW properties
	 * (right side)
	 */
	private DataWindowManager manager;

	@Override
	public void createPartControl(Composite parent) {
		manager = new DataWindowManager(parent, this);
		// Actions must exist before they are added to the toolbar and disabled.
		createActions();
		// the data window's Alt key bindings (plugin.xml) apply while this view is the active part
		getSite().getService(IContextService.class).activateContext("com.ca.db2.editor.contexts.dataWindow");
		addToolbarActions();
		// Every action starts disabled until a data window calls for an update.
		disableAllActions();
		attachEvents(parent);
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(manager.getTabFolder(), "com.ca.db2.editor.datawindow");
		logger.debug("Data Window View created");
	}

	@Override
	public void setFocus() {
		if (manager.getTabFolder() != null)
			manager.getTabFolder().setFocus();
	}

	public DataWindowManager getManager() {
		return manager;
	}

	private void addToolbarActions() {
		IToolBarManager mgr = getViewSite().getActionBars().getToolBarManager();
		mgr.add(editAction);
		mgr.add(addRowsAction);
		mgr.add(commitAction);
		mgr.add(rollbackAction);
		mgr.add(refreshAction);
		mgr.add(modifyFilterAction);
	}

	private void addMenuBarActions() {
		getViewSite().getActionBars().getMenuManager();
	}

	/**
	 * Returns null when no action has the given id; ids are compared with equals, so a null id
	 * gives null.
	 */
	public BaseAction getAction(String id) {
		for (BaseAction action : actions) {
			if (action.getId().equals(id))
				return action;
		}
		return null;
	}

	public void disableAllActions() {
		for (BaseAction action : actions) {
			action.setEnabled(false);
			// Each action is also left checked while disabled.
			action.setChecked(true);
		}
	}

	public void triggerUpdateforActions() {
		for (BaseAction action : actions) {
			action.updateUI();
		}
	}

	private void attachEvents(final Composite parent) {

		/*
		 * Handler to handle the rollback event and roll back the changes in
		 * the affected data window.
		 * 
		 * If rollback fails, it logs the error and does not change the state of
		 * the grid.
		 * 
		 * If rollback succeeds, it updates the state of the actions.
		 */
		eventHandler = new EventHandler() {
			// Holds the result of the latest event so it can be read after syncExec returns; it is
			// reset on every event.
			boolean isRollbackDone = false;
			@Override
			public void handleEvent(final Event event) {
				try {
					// Events can arrive after the view has closed; touching a disposed widget
					// would throw.
					if (parent.isDisposed()) {
						logger.debug("Widget Disposed during View communication");
						return;
					}

					// Already on the UI thread: roll back directly.
					if (parent.getDisplay().getThread() == Thread
							.currentThread()) {
						@SuppressWarnings("unchecked")
						final Map<ObjectIdentity, List<ChangeEntrySet>> eventEntries = (Map<ObjectIdentity, List<ChangeEntrySet>>) event
								.getProperty(cmTopic);
						isRollbackDone = rollbackChanges(eventEntries);
					} else {
						// Otherwise run the rollback synchronously on the UI thread.
						parent.getDisplay().syncExec(new Runnable() {

							@Override
							public void run() {
								@SuppressWarnings("unchecked")
								final Map<ObjectIdentity, List<ChangeEntrySet>> eventEntries = (Map<ObjectIdentity, List<ChangeEntrySet>>) event
										.getProperty(cmTopic);

								isRollbackDone = rollbackChanges(eventEntries);
							}
						});
					}
					
					if(isRollbackDone == false) {
						logger.error("Rollback Failed");
					} else {
						/*
						 * update the state of all actions
						 */
						triggerUpdateforActions();
						logger.info("Rollback Successful");
					}
				} catch(Exception e) {
					logger.error("Rollback Failed", e);
				}
			}
		};

		// Subscribes to cmTopic; the event's property stored under that same key is expected to
		// hold the rolled-back entries.
		ViewCommUtil viewCommUtil = new ViewCommUtil();
		Dictionary<String, String> eventProps = new Hashtable<String, String>();
		viewCommUtil.registerSubscriberService(this.getClass(), eventHandler,
				cmTopic, eventProps);
	}
	
	/*
	 * This method will do the corrective action of rollback operation in the UI.
	 * If the rollback operation fails, it logs the error and does not change the state of
	 * the grid; otherwise update the state.
	 */
	private boolean rollbackChanges(Map<ObjectIdentity, List<ChangeEntrySet>> eventEntries) {
		// Only the first key of the map is used, so every entry in one event is assumed to belong
		// to the same data window; an empty map throws NoSuchElementException, which the handler
		// catches.
		ObjectIdentity identity = eventEntries.entrySet().iterator().next().getKey();
		DataWindow dataWindow = manager.getDataWindow(identity);
		return dataWindow.rollbackChanges(eventEntries);
	}
	
	public void onLogout() {
		disableAllActions();
	}

	/**
	 * Actions are disabled only when the manager allows logout; otherwise the view keeps its
	 * state.
	 */
	public boolean canLogout() {
		boolean canLogout = manager.canUserLogout();
		if (canLogout) {
			onLogout();
		}
		return canLogout;
	}

	/**
	 * this is a centralized place to create all actions
	 */
	private void createActions() {
		// edit mode action
		editAction = new DWEditAction(manager);
		actions.add(editAction);

		// commit action
		commitAction = new DWCommitAction(manager);
		actions.add(commitAction);

		// rollback action
		rollbackAction = new DWRollbackAction(manager);
		actions.add(rollbackAction);

		// refresh action
		refreshAction = new DWRefreshAction(manager);
		actions.add(refreshAction);

		// modify filter action
		modifyFilterAction = new DWModifyFilterAction(manager);
		actions.add(modifyFilterAction);

		// delete action
		deleteRowAction = new DWDeleteRowAction(manager);
		actions.add(deleteRowAction);

		// column properties action
		columnPropertiesAction = new DWColumnPropertiesAction(manager);
		actions.add(columnPropertiesAction);

		// add rows action
		addRowsAction = new DWAddRowsAction(manager);
		actions.add(addRowsAction);

		// copy rows action
		copyRowsAction = new DWCopyRowsAction(manager);
		actions.add(copyRowsAction);

		// set null action
		setNullAction = new DWSetNullAction(manager);
		actions.add(setNullAction);

		// find action
		findAction = new DWFindAction(manager);
		actions.add(findAction);

	}

}
