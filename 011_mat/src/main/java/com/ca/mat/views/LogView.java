/*
 * Shows java.util.logging records for the connected server's user in a table with severity,
 * message and time columns, sorted newest first. createPartControl builds the table and menu,
 * attaches an empty model, and registers the view with Logging under the current user if a server
 * is connected. Records then arrive through displayLogRecords, which replaces every row, or
 * displayLogRecord, which appends one, and both push the model to the table on the display thread.
 * getPrevious and getNext move the selection one row for stepping through records. Double-click
 * runs the detail command, and dispose unregisters under the same user.
 */
package com.ca.mat.views;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableViewerFactory;
import com.ca.mat.connect.MATServer;
import com.ca.mat.logging.Logging;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.LogViewRowModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;

/**
 * Log Records View
 */
public class LogView extends ViewPart implements IDoubleClickListener {
	
	/**
	 * View ID
	 */
	public final static String ID = "com.ca.mat.views.logview";
	
	/**
	 * TODO: Define Context Help ID
	 */
	public static final String CONTEXT_HELP_ID = "...";

	/**
	 * View state memento name
	 */
	public static final String VIEWER_MEMENTO_TYPE =
		"com.ca.mat.logview.viewer";

	/**
	 * Command id that doubleClick executes.
	 */
	static final String DETAIL = "com.ca.mat.commands.logdetail";

	
	IMATTableViewer viewer;

	/**
	 * Single model kept for the view's life; rows are cleared or added on it, and it is set into
	 * the viewer again after each change.
	 */
	MATTableModel logRecords;

	/**
	 * User captured at creation; stays null when no server is connected, and dispose relies on
	 * that.
	 */
	String currentUser;
	
	/**
	 * Create the view part control
	 * @param parent
	 */
	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		
		viewer = MATTableViewerFactory.createNew(parent);
		viewer.addColumn(
				"Severity", 
				5, 
				null, 
				1);
		viewer.addColumn(
				"Message",
				9,
				null,
				1);
		viewer.addColumn(
				"Time", 
				7, 
				null, 
				5);
		// Column 2 is Time, and SWT.DOWN puts the newest record first.
		viewer.setSortColumn(2);
		viewer.setSortDirection(SWT.DOWN);
		
		PlatformUI
			.getWorkbench()
			.getHelpSystem()
			.setHelp(
					viewer.getControl(),
					CONTEXT_HELP_ID);

		getSite().setSelectionProvider(viewer);
		
		Singletons
			.getViewerSynchronizationManager()
			.addViewer(
					VIEWER_MEMENTO_TYPE,
					viewer);
		
		viewer.refresh();
		
		MenuManager menuMgr = new MenuManager();
		menuMgr.add(new GroupMarker("additions"));
		getSite().registerContextMenu(menuMgr, viewer);
		Control control = viewer.getControl();  
		Menu menu = menuMgr.createContextMenu(control);
		menuMgr.setRemoveAllWhenShown(true);
		control.setMenu(menu);
		
		logRecords = new MATTableModel();
		viewer.setCATableModel(logRecords);
		viewer.addDoubleClickListener(this);

		MATServer server =
			Singletons
				.getServerProxy()
				.getConnectedServer();
		// Without a connected server the view is never registered with Logging and receives no
		// records.
		if (server != null) {
		    this.currentUser = server.getUser();
		    Logging.addLogView(
		    		this,
		    		this.currentUser);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	@Override
	public void dispose() {
		// Unregisters using the same user as at creation; a null user means nothing was
		// registered.
		if (this.currentUser != null) {
			Logging.removeLogView(
					this,
					this.currentUser);
		}
		Singletons.getViewerSynchronizationManager().removeViewer(viewer);
		super.dispose();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
	}
	
	/**
	 * Clears and rebuilds all rows on the calling thread, then sets the model on the display
	 * thread. Each row's detail is the thrown exception's stack frames, an empty separator line,
	 * then the non-null parameters; e.g. 3 frames and parameters {"a", null} give 3 frames, "",
	 * "a".
	 */
	public void displayLogRecords(final List<LogRecord> records) {
		logRecords.clearRows();
		for (LogRecord record: records) {
			List<String> detail = new ArrayList<String>();
			if (record.getThrown() != null) {
				for (StackTraceElement element: record.getThrown().getStackTrace()) {
					detail.add(element.toString());
				}
				detail.add("");
			}
			if (record.getParameters() != null) {
				for (Object param: record.getParameters()) {
					if (param != null) {
						detail.add(param.toString());
					}
				}
			}
			final LogViewRowModel row = 
				new LogViewRowModel(
						logRecords,
						record.getLevel().getName(),
						record.getMessage(),
						new Date(record.getMillis()),
						detail);

			logRecords.addRow(
					row);
		}
		// asyncExec returns without waiting for the table to update.
		viewer.getTable().getDisplay().asyncExec(
				new Runnable() {
					public void run() {
						viewer.setCATableModel(logRecords);
					}
				});
	}

	/**
	 * Builds one row's detail the same way as displayLogRecords, but adds the row inside the
	 * display-thread runnable, so the model changes on the UI thread.
	 */
	public void displayLogRecord(LogRecord record) {
		List<String> detail = new ArrayList<String>();
		if (record.getThrown() != null) {
			for (StackTraceElement element: record.getThrown().getStackTrace()) {
				detail.add(element.toString());
			}
			detail.add("");
		}
		if (record.getParameters() != null) {
			for (Object param: record.getParameters()) {
				if (param != null) {
					detail.add(param.toString());
				}
			}
		}
		final LogViewRowModel row = 
			new LogViewRowModel(
					logRecords,
					record.getLevel().getName(),
					record.getMessage(),
					new Date(record.getMillis()),
					detail);

		// Records can arrive after the view has closed, and then the row is dropped.
		if (!viewer.getTable().isDisposed()) {
			viewer.getTable().getDisplay().asyncExec(new Runnable() {
				public void run() {
					logRecords.addRow(row);
					viewer.setCATableModel(logRecords);
				}
			});
		}
	}

	/**
	 * Run the log detail command on double click
	 * 
	 *  @param event {@link DoubleClickEvent} 
	 *  
	 * @see {@link IDoubleClickListener#doubleClick(DoubleClickEvent)}
	 */
	public void doubleClick(DoubleClickEvent event) {
		IHandlerService service =
				PlatformUI.getWorkbench().getService(
						IHandlerService.class);
		try {
			service.executeCommand(
					DETAIL,
					null);
		} catch (Exception e) {
			Logger log =
					Logging.getLogger(Display
							.getCurrent());
			log.log(Level.FINE,
					"Autonavigation failed",
					e);
		}
	}
	
	/**
	 * @return the previous item with respect to table selection
	 */
	public LogViewRowModel getPrevious() {
		Table table = viewer.getTable();
		int index = table.getSelectionIndex();
		// -1 means nothing is selected, so there is nothing to step from.
		if (index == -1) {
			return null;
		}
		// At the first row the index stays 0, so the same first row is returned again.
		if (index >  0) index--;
		table.select(index);
		if(viewer.getSelectedRows()==null || viewer.getSelectedRows().length <= 0 ) return null;
		// Returns the first selected row after the move.
		return (LogViewRowModel)viewer.getSelectedRows()[0];
	}

	/**
	 * @return the next item with respect to table selection
	 */
	public LogViewRowModel getNext() {
		Table table = viewer.getTable();
		int index = table.getSelectionIndex();
		if (index == -1) {
			return null;
		}
		// At the last row the index is not advanced, so that row is returned again.
		if (index <  (table.getItemCount()-1) ) index++;
		table.select(index);
		if(viewer.getSelectedRows()==null || viewer.getSelectedRows().length <= 0 ) return null;
		return (LogViewRowModel)viewer.getSelectedRows()[0];
	}

	/**
	 * Clear all the message from the view.
	 */
	public void clear() {
		// Unlike the display methods, this updates the viewer directly on the calling thread.
		logRecords.clearRows();
		viewer.setCATableModel(logRecords);
	}

	/**
	 * True when at least one row is held, counting rows not yet shown by a pending asyncExec.
	 */
	public boolean hasRecords() {
		return (!logRecords.isEmpty());
	}
}
