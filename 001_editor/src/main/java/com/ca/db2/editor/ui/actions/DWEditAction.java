package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.common.FMDB2Exception;
import com.ca.db2.editor.ui.i18n.DWBundle;
import com.ca.db2.editor.ui.i18n.MsgDialogBundle;
import com.ca.db2.editor.ui.utils.CommonUtils;
import com.ca.db2.editor.ui.utils.DWUtils;
import com.ca.db2.editor.ui.utils.Grid;
import com.ca.db2.editor.ui.utils.Images;
import com.ca.db2.editor.ui.widgets.DataWindow;
import com.ca.db2.editor.ui.widgets.DataWindowManager;
import com.ca.db2.editor.ui.widgets.MsgDialog;
import com.ca.db2.editor.views.DWView;

import org.apache.log4j.Logger;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;

/** <p>
 * Action to be taken when switching to and from edit mode. Upon activating this action, the edit mode of
 * the data-window is set if current mode is view/read only mode and handles vice versa for read only mode.
 * </p>
 *
 *
 */
public class DWEditAction extends BaseAction
{
	static final String cacopyright = "Copyright \u00A9 2016 Example Corp"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(DWEditAction.class);

	private DataWindowManager manager;

	private ImageDescriptor EDIT_MODE = Images.DW_EDITMODE;

	private boolean isContextMenuItem = false;

	private String commandId = DWEditAction.class.getName ();


	/**
	 *Sole constructor.
	 *Creates the action with Text, ImageDescriptor and ToolTip
	 * @param manager the DataWindowManager which manages the action
	 */
	public DWEditAction (DataWindowManager manager)
	{
		super (DWBundle.EDIT_MODE);
		setId (DWView.ACTION.EDIT_MODE.toString ());
		setImageDescriptor (EDIT_MODE);
		setToolTipText (DWBundle.EDIT_MODE);
		this.manager = manager;
		registerKeyBinding (commandId, SWT.ALT | 'I');
	}


	/** Switch the Edit Mode of the DataWindow on toggling the Edit Action. There are two modes of the Data Window : Edit Mode
	 * and the ReadOnly Mode
	 *
	 * @see BaseAction#execute()
	 */
	public void execute ()
	{
		BusyIndicator.showWhile (null, new Runnable ()
		{
			public void run ()
			{
				executeAction ();
			}
		});
	}


	/** Whenever an action is performed , the text and tooltip for the edit action are updated. If the data window is in Edit mode,
	 * the tooltip and label of the action is set to 'ReadOnly Mode', else 'Edit Mode'.
	 *
	 * @param isChecked - boolean representing the current edit mode of the data-window.
	 */
	private void setLabels (boolean isChecked)
	{
		if (!isChecked)
		{
			setToolTipText (DWBundle.EDIT_MODE);
			setText (DWBundle.EDIT_MODE);
		}
		else
		{
			setToolTipText (DWBundle.READONLY_MODE);
			setText (DWBundle.READONLY_MODE);
		}
	}


	/** Updates the enabled state, the checked state and the labels of the action from the selected data window.
	 *
	 * @see BaseAction#updateUI()
	 */
	public void updateUI ()
	{
		setEnabled (manager.getSelectedDataWindow ().isEditable ());
		setChecked (manager.getSelectedDataWindow ().isEditMode ());
		// The label follows the checked state, so it always names the mode the next click switches
		// to.
		setLabels (isChecked ());
	}


	/** Method to execute the EditAction when performed. Sets the EditModes (ReadOnly <-> Edit ) for the selected dataWindow when the action
	 * is clicked and updates the labels of the action. Also gives a
	 * warning if no unique constraint is present in the table.
	 */
	private void executeAction ()
	{
		// The checked state has already been toggled by the framework when this runs, so true
		// means the user asks for edit mode.
		boolean isChecked = isChecked ();

		try
		{
			if (CommonUtils.isCatalogObject (manager.getSelectedDataWindow ().getIdentity ()))
			{
				// Catalog objects are never editable; the toggle is reset before the info dialog
				// so the action stays unchecked.
				setChecked (false);

				MsgDialog.showInfoDialog (null, DWBundle.INFORMATION, DWBundle.CATALOGTABLE);
			}

			else
			{
				DataWindow dataWindow = manager.getSelectedDataWindow ();
				Grid resultGrid = dataWindow.getResultSetGrid ();

				if (isChecked)
				{
					// The constraint check is read before edit mode is set, and the warning comes
					// after the switch.
					boolean hasUniqueConstraints = dataWindow.hasUniqueConstraints ();
					dataWindow.setEditMode (isChecked);
					setLabels (isChecked);

					if (!hasUniqueConstraints)
					{
						dataWindow.showMessage (DataWindow.MsgType.WARN, DWBundle.MESSAGE_NO_UNIQUE_CONSTRAINTS);

						int returnCode = MsgDialog.showWarningDialogWithCancel (null, DWBundle.WARNING, DWBundle.MESSAGE_NO_UNIQUE_CONSTRAINTS,
						                                                        0);

						// Any return code other than 0 unchecks the action, puts the data window
						// back to read-only mode and returns early, skipping the addable row and
						// refresh.
						if (returnCode != 0)
						{
							setChecked (false);
							dataWindow.setEditMode (false);
							setLabels (false);

							return;
						}
					}

					if ((resultGrid.getTableModel ().getRowModels () != null)
					    && !resultGrid.getTableModel ().getRowModels ().isEmpty ())
					{
						// on non-empty result set, only append the addable row
						resultGrid.appendAddableRow (true);
					}
					else
					{
						// on empty result set, append the addable row and let the data window add rows
						resultGrid.appendAddableRow (true);
						dataWindow.addRows ();
						setChecked (isChecked);
					}
				}
				else
				{
					dataWindow.setEditMode (isChecked);
					setLabels (isChecked);
					resultGrid.removeAddableRow (true);
				}

				resultGrid.refreshUI ();

				// Context menu copies do not refresh on their own, so the view is asked to update
				// all action states.
				if (isContextMenuItem ())
				{
					DWUtils.getView ().triggerUpdateforActions ();
				}

				logger.info ((isChecked ? "Edit mode activated" : "Read-only mode activated") + " for " + manager.getSelectedDataWindow ().getIdentity ());
			}
		}
		catch (FMDB2Exception e)
		{
			// On failure the checked state and labels are put back to the mode before the click.
			setChecked (!isChecked);
			setLabels (!isChecked);
			MsgDialog.showErrorDialog (null, MsgDialogBundle.ERROR_DIALOG_DEFAULT_TITLE, e.getMessage ());
		}
		catch (Exception e)
		{
			setChecked (!isChecked);
			setLabels (!isChecked);
			MsgDialog.showErrorDialog (null, MsgDialogBundle.ERROR_DIALOG_DEFAULT_TITLE, e.getMessage ());
		}
	}


	/** Returns the value of the isContextMenuItem action attribute.
	 * @return boolean to true if action is context menu listing else false
	 */
	public boolean isContextMenuItem ()
	{
		return isContextMenuItem;
	}


	/** Marks visibility of Action in ContextMenu; true if its under contextmenu.
	 * @param isContextMenuItem boolean assigned to isContextMenuItem.
	 */
	public void setContextMenuItem (boolean isContextMenuItem)
	{
		this.isContextMenuItem = isContextMenuItem;
	}

}
