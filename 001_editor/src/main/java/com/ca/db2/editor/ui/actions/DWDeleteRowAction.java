package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.common.FMDB2Exception;
import com.ca.db2.editor.service.DataSourceHandlerFactory;
import com.ca.db2.editor.service.IDataSourceHandler;
import com.ca.db2.editor.ui.i18n.CMBundle;
import com.ca.db2.editor.ui.i18n.DataWindowBundle;
import com.ca.db2.editor.ui.i18n.MsgDialogBundle;
import com.ca.db2.editor.ui.model.ChangeEntry;
import com.ca.db2.editor.ui.model.ChangeEntrySet;
import com.ca.db2.editor.ui.model.ColumnModel;
import com.ca.db2.editor.ui.model.ObjectIdentity;
import com.ca.db2.editor.ui.model.RowModel;
import com.ca.db2.editor.ui.utils.CMUtils;
import com.ca.db2.editor.ui.utils.Images;
import com.ca.db2.editor.ui.utils.SQLGenerator;
import com.ca.db2.editor.ui.widgets.DataWindow;
import com.ca.db2.editor.ui.widgets.DataWindowManager;
import com.ca.db2.editor.ui.widgets.MsgDialog;
import com.ca.db2.editor.views.DWView;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;

/**
 * An Action to delete rows from the backing database.  It is invoked from a command button on the data window.<br>
 * This class gets the selected rows, generates the DELETE statements and executes them through the data source handler. <br>
 *
 *
 */
public class DWDeleteRowAction extends BaseAction
{
	static final String cacopyright = "Copyright \u00A9 2016 Example Corp"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(DWDeleteRowAction.class);

	/**
	 * Each action registers its key binding under its own class name, so the command id stays
	 * distinct per action class.
	 */
	private String commandId = DWDeleteRowAction.class.getName ();

	private IDataSourceHandler dataSourceHandler = DataSourceHandlerFactory.getDataSourceHandler();

	private DataWindowManager manager = null;

	/**
	 * Sole constructor. (For invocation by plug-in framework.)
	 * Creates the DWDeleteRowAction object.
	 * @param manager DataWindowManager which manages the action
	 */
	public DWDeleteRowAction (DataWindowManager manager)
	{
		super (DataWindowBundle.REMOVE);
		this.manager = manager;
		setId (DWView.ACTION.DELETE.toString ());
		setImageDescriptor (Images.DESC_REMOVE);
		setDisabledImageDescriptor (Images.DESC_REMOVE_DISABLE);
		setToolTipText(DataWindowBundle.REMOVE_TOOLTIP);
		// ALT+K triggers this action; the other data window actions use different ALT letters, so
		// reuse of a letter would clash.
		registerKeyBinding (commandId, SWT.ALT | 'K');
	}


	/** It removes rows from the data window, persists the deleted rows to the underlying Data Source
	 * and removes the changes if present from the Change Manager.
	 *
	 * @see BaseAction#execute()
	 */
	public void execute ()
	{
		// Nothing is deleted unless the user confirms; a declined dialog leaves the grid and the
		// database untouched.
		boolean confirm = MsgDialog.showConfirmDialog (null, DataWindowBundle.REMOVE_CONFIRM_TITLE, DataWindowBundle.REMOVE_CONFIRM_MSG);
		if (confirm)
		{
			BusyIndicator.showWhile (null, new Runnable ()
			{
				public void run ()
				{
					deleteRows ();
				}
			});
		}
	}


	/** If an Addable row is selected the action is disabled.
	 *
	 * @see BaseAction#updateUI()
	 */
	public void updateUI ()
	{
		setEnabled (checkPreConditions ());
	}


	/** Checks if the selected row is a new added row and not committed yet.
	 * @param identity ObjectIdentity of the table from which row has to be deleted
	 * @param rowKey RowKey of the row
	 * @return boolean true if it is a newly added row not yet committed
	 */
	private boolean isNewRow (ObjectIdentity identity, Integer rowKey)
	{
		ChangeEntrySet entrySet = CMUtils.getChangeEntrySet (identity, rowKey);

		// A row with no recorded change set counts as an existing row; only a pending INSERT
		// counts as new.
		return (entrySet == null) ? false : (entrySet.getChangeType () == ChangeEntrySet.ChangeType.INSERT);
	}


	/**
	 * Deletes selected rows from the data window, persists the deleted rows to the underlying database
	 * and removes the changes if present from the change manager.
	 */
	private void deleteRows ()
	{
		try
		{
			// The rows are processed one by one, each with its own DELETE, so an exception partway
			// leaves the earlier rows deleted and removed from the grid.
			RowModel[] selectedRows = getDataWindow ().getResultSetGrid ().getSelectedRows ();
			Integer[] deletedRowKeys = new Integer[selectedRows.length];

			for (int i = 0; i < selectedRows.length; i++)
			{
				int rowKey = selectedRows[i].getRowKey ();
				// The pending change entries are passed to the SQL generator with the current
				// values, so the statement is built with the row's edits in view.
				List <ChangeEntry> entries = CMUtils.getChangeEntries (getDataWindow ().getIdentity (), rowKey);

				List <ColumnModel> cm = getDataWindow ().getResultSetGrid ().getTableModel ().getColumnModels ();
				ColumnModel[] columns = cm.toArray (new ColumnModel[cm.size ()]);

				/** Generate and execute the DELETE statement for this row */

				String sql = SQLGenerator.generateDeleteQuery (getDataWindow ().getIdentity (), columns, getDataWindow ().getValues (rowKey),
				                                               entries);
				try
				{
					dataSourceHandler.delete (getDataWindow ().getIdentity (), sql);
				}
				catch (Exception e)
				{
					// Rows already deleted are cleared from the change manager and the keys renumbered
					// before the error is reported.
					if (i > 0)
					{
						clearDeletedRows (Arrays.copyOf (deletedRowKeys, i));
					}
					throw e;
				}
				// The row leaves the grid only after its DELETE succeeded; a failed statement
				// keeps the row visible.
				getDataWindow ().getResultSetGrid ().removeRow (selectedRows[i]);

				deletedRowKeys[i] = rowKey;
			}

			// With no selected rows the first deleted key is out of bounds and the general error
			// dialog is shown.
			clearDeletedRows (deletedRowKeys);
			
		logger.info ("Deleted row successfully from " + getDataWindow ().getIdentity ());
		}
		catch (FMDB2Exception e)
		{
			MsgDialog.showErrorDialog (null, MsgDialogBundle.ERROR_DIALOG_DEFAULT_TITLE, e.getMessage ());
		}
		catch (Exception e)
		{
			logger.error ("Problem while deleting row:", e);
			/* Couldn't delete row. Exception encountered. */
			MsgDialog.showErrorDialog (null, CMBundle.COMMIT_FAILED_TITLE, CMBundle.COMMIT_FAILED_MSG);
		}
	}


	/** Removes the deleted rows' entries from the change manager and renumbers the row keys from the first deleted key. */
	private void clearDeletedRows (Integer[] deletedRowKeys)
	{
		/* removing the entries from change manager */
		CMUtils.removeEntries (getDataWindow ().getIdentity (), deletedRowKeys);

		getDataWindow ().getResultSetGrid ().reOrganizeRowKeys (deletedRowKeys[0]);
		getDataWindow ().getResultSetGrid ().refreshUI ();
		CMUtils.refreshChangeManager ();
	}


	/** Checking pre-conditions to validate whether the action can be enabled on not.
	 *
	 * @see BaseAction#checkPreConditions()
	 */
	@Override
	protected boolean checkPreConditions ()
	{
		boolean enable = getDataWindow ().isEditMode () && getDataWindow ().isEditable ();

		// Disabled while a column header was right-clicked, so a column context menu does not
		// offer row deletion.
		enable = enable && (getDataWindow ().getResultSetGrid ().getRightMouseClickedColumn () == null);
		enable = enable && (getDataWindow ().getResultSetGrid ().getSelectedRows () != null);

		if (enable)
		{
			RowModel[] models = getDataWindow ().getResultSetGrid ().getSelectedRows ();

			// One new uncommitted row or the addable row in the selection disables the whole
			// action, since such rows have nothing in the database to delete.
			for (RowModel rm : models)
			{
				if (isNewRow (getDataWindow ().getIdentity (), rm.getRowKey ())
				    || (rm.isAddableRow ()))
				{
					enable = false;
					break;
				}
			}

		}

		return enable;
	}


	/** Returns the DataWindow
	 * @return DataWindow - the selected DataWindow.
	 */
	private DataWindow getDataWindow ()
	{
		return manager.getSelectedDataWindow ();
	}

}
