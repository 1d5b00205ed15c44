package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.ui.i18n.DWBundle;
import com.ca.db2.editor.ui.model.ColumnModel;
import com.ca.db2.editor.ui.model.RowModel;
import com.ca.db2.editor.ui.widgets.DataWindow;
import com.ca.db2.editor.ui.widgets.DataWindowManager;
import com.ca.db2.editor.views.DWView;

import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;

/**
 * <p>
 * Action to be fired when Set null function is to be fired from context menu. It sets the value of the
 * focused cell to null and records the change in the data window.
 * </p>
 * 
 *
 */
public class DWSetNullAction extends BaseAction
{
	static final String cacopyright = "Copyright \u00A9 2016 Example Corp"; //$NON-NLS-1$

	private DataWindowManager manager;

	private String commandId = DWSetNullAction.class.getName ();

	/** Sole constructor. (For invocation by plug-in framework.) */
	public DWSetNullAction(DataWindowManager manager)
	{
		super (DWBundle.SET_NULL, AS_PUSH_BUTTON);
		setToolTipText (DWBundle.SET_NULL);
		this.manager = manager;
		setId (DWView.ACTION.SET_NULL.toString ());
		// ALT+J sets the focused cell to null.
		registerKeyBinding (commandId, SWT.ALT | 'J');
	}


	/** Method executed when clicked from the context menu. Sets the value in the cell as null.
	 *
	 * @see BaseAction#execute()
	 */
	public void execute ()
	{
		TableViewerFocusCellManager cellManager = getDataWindow ().getResultSetGrid ().getCellManager ();
		ViewerCell cell = cellManager.getFocusCell ();
		if (cell == null)
			return;
		// The focus cell's column index is taken as the index into the column models, so grid
		// columns and models must be in the same order.
		int colIndex = cell.getColumnIndex ();
		ColumnModel colModel = getDataWindow ().getResultSetGrid ().getTableModel ().getColumnModels ().get (colIndex);

		RowModel rowModel = (RowModel) cell.getElement ();

		// record the change of this column to NULL
		getDataWindow ().addColChangeEvent (rowModel, colModel, colIndex, DWBundle.NULL_VALUE_TEXT);

		// Writes into the row's data array in place; the viewer update below redraws that row.
		rowModel.getData ()[colIndex] = null;

		getDataWindow ().getResultSetGrid ().getViewer ().update (rowModel, null);
		getDataWindow ().getResultSetGrid ().refreshUI ();

	}


	/** Update if the action is enabled or disabled.
	 *
	 * @see BaseAction#updateUI()
	 */
	public void updateUI ()
	{
		setEnabled (checkPreConditions ());
	}


	/** Enabled in edit mode for a nullable, non-null focused cell that is not in the addable row. */
	@Override
	protected boolean checkPreConditions ()
	{
		boolean enable = getDataWindow ().isEditMode () && getDataWindow ().isEditable ();
		enable = enable && (getDataWindow ().getResultSetGrid ().getRightMouseClickedColumn () == null);
		enable = enable && (getDataWindow ().getResultSetGrid ().getSelectedRows () != null);

		// With no focus cell only the edit mode checks decide; the execute method then does
		// nothing.
		ViewerCell cell = getDataWindow ().getResultSetGrid ().getCellManager ().getFocusCell ();

		if (cell != null)
		{
			int colIndex = cell.getColumnIndex ();

			ColumnModel colModel = getDataWindow ().getResultSetGrid ().getTableModel ().getColumnModels ()
					.get (colIndex);

			enable = enable && colModel.isNullable ();
			// A cell already showing the null text is treated as null, so the action stays
			// disabled for it.
			enable = enable && !cell.getText ().equals (DWBundle.NULL_VALUE_TEXT);
			enable = enable && !((RowModel) cell.getElement ()).isAddableRow ();
		}

		return enable;
	}


	private DataWindow getDataWindow ()
	{
		return manager.getSelectedDataWindow ();
	}
	
	

}
