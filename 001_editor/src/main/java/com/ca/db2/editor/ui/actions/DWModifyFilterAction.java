package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.common.Context;
import com.ca.db2.editor.common.FMDB2Exception;
import com.ca.db2.editor.service.DataSourceHandlerFactory;
import com.ca.db2.editor.service.IDataSourceHandler;
import com.ca.db2.editor.ui.i18n.DWBundle;
import com.ca.db2.editor.ui.i18n.MsgDialogBundle;
import com.ca.db2.editor.ui.model.ColumnModel;
import com.ca.db2.editor.ui.model.LayoutFilterObject;
import com.ca.db2.editor.ui.model.ObjectIdentity;
import com.ca.db2.editor.ui.model.RowModel;
import com.ca.db2.editor.ui.model.TableModel;
import com.ca.db2.editor.ui.utils.Images;
import com.ca.db2.editor.ui.widgets.DWLayoutFilterDialog;
import com.ca.db2.editor.ui.widgets.DataWindow;
import com.ca.db2.editor.ui.widgets.DataWindowManager;
import com.ca.db2.editor.ui.widgets.MsgDialog;
import com.ca.db2.editor.views.DWView;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;

/**
 * Action to execute after clicking on modify filter from the context menu.
 * This class does the following :
 * <ol>
 *	<li>create a filter dialog and display the control.
 *	<li>If cancelled, do nothing
 *	<li>If a sql is generated from the dialog, change the dataSet and reload the table again
 *	</ol>
 *
 */
public class DWModifyFilterAction extends BaseAction
{
	static final String cacopyright = "Copyright \u00A9 2016 Example Corp"; //$NON-NLS-1$

    private static final Logger logger = Logger.getLogger (DWModifyFilterAction.class);

	private String commandId = DWModifyFilterAction.class.getName ();

	private IDataSourceHandler dataSourceHandler = DataSourceHandlerFactory.getDataSourceHandler();

	private DataWindowManager dwManager;


	/**
	 * Sole constructor. (For invocation by plug-in framework.)
	 * Creates the DWModifyFilterAction object.
	 * @param manager DataWindowManager which manages the action
	 */
	public DWModifyFilterAction (DataWindowManager manager)
	{
		super (DWBundle.LABEL_MODIFY_FILTER, AS_PUSH_BUTTON);
		setId (DWView.ACTION.MODIFY_FILTER.toString ());
		setToolTipText (DWBundle.LABEL_MODIFY_FILTER);
		setImageDescriptor (Images.DW_MODIFY_FILTER);
		dwManager = manager;
		// ALT+T opens the filter dialog.
		registerKeyBinding (commandId, SWT.ALT | 'T');
	}


	/** Opens the DWLayoutFilterDialog and on closing, sets data into the table
	 *
	 * @see BaseAction#execute()
	 */
	@Override
	protected void execute ()
	{
		try
		{
			final DataWindow dataWindow = dwManager.getSelectedDataWindow ();

			final ObjectIdentity identity = dataWindow.getIdentity ();
			// The window must carry a LayoutFilterObject under "FILTER"; a missing one ends in the
			// outer catch, which only logs.
			final LayoutFilterObject filterObj = (LayoutFilterObject) dataWindow.getData ("FILTER");
			List <ColumnModel> columns = filterObj.getAllColumns ();

			final DWLayoutFilterDialog dialog = new DWLayoutFilterDialog (null, identity, columns);
			dialog.setFilterObj (filterObj);
			dialog.create ();
			int buttonId = dialog.open ();

			// Only button id 0 applies the filter; any other result, including cancel, leaves the
			// data unchanged.
			if (buttonId == Window.OK)
			{
				BusyIndicator.showWhile (null, new Runnable ()
				{
					public void run ()
					{
						String sql = dialog.getSql ();

						/** Set in context */
						Context.getInstance ().setSQLID (identity.getFQN (), dialog.getSQLID ());
						// The SQLID is stored both per fully qualified name and as the active one
						// before the query runs, so the new SQL runs under it.
						Context.getInstance ().setActiveSQLID (dialog.getSQLID ());
						// The window keeps the filtered SQL under "QUERY", which later reloads
						// use.
						dataWindow.setData ("QUERY", sql);

						try
						{
							List <ColumnModel> columnModels = dataWindow.getResultSetGrid ().getTableModel ().getColumnModels ();
							// The current grid columns are used to read the rows, while the new
							// table model takes all filter columns.
							List <RowModel> rowModels = dataSourceHandler.getRuntimeData (identity, columnModels, sql);
							TableModel tableModel = new TableModel (filterObj.getAllColumns (), rowModels);
							dwManager.updateDataWindow (dataWindow, tableModel);
						}
						catch (FMDB2Exception e)
						{
							logger.error("Error while displaying Data Window with filtered data:", e);
							MsgDialog.showErrorDialog (null, MsgDialogBundle.ERROR_DIALOG_DEFAULT_TITLE, e.getMessage ());
						}
					}
				});
			}
		}
		catch (Exception e)
		{
			logger.error("Error while displaying Data Window with filtered data:", e);
		}

	}


	/** action is always enabled update if this action is enabled or disabled
	 *
	 * @see BaseAction#updateUI()
	 */
	public void updateUI ()
	{
		setEnabled (true);
		setChecked (false);
	}

	
	protected boolean checkPreConditions ()
	{
		// Decides through the window whether its data may be replaced.
		return dwManager.getSelectedDataWindow ().canBeClosedOrRefreshed ();
	}
}
