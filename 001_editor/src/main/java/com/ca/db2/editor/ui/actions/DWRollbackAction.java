package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.ui.i18n.DWBundle;
import com.ca.db2.editor.ui.utils.Images;
import com.ca.db2.editor.ui.widgets.DataWindowManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;

/**
 * An Action to rollback changes made to a table.
 * This Action reverts back all the changes made to a table from the changeManager.
 *
 *
 */
public class DWRollbackAction extends BaseAction
{
	static final String cacopyright = "Copyright \u00A9 2016 Example Corp"; //$NON-NLS-1$

	private DataWindowManager manager;

	private String commandId = DWRollbackAction.class.getName ();


	/**
	 * Sole constructor. (For invocation by plug-in framework.)
	 * Creates the DWRollbackAction object.
	 * @param manager DataWindowManager which manages the DataWindows
	 */
	public DWRollbackAction (DataWindowManager manager)
	{
		super (DWBundle.ROLLBACK, AS_PUSH_BUTTON);
		// The id is taken from the bundle label rather than a DWView.ACTION entry like the other
		// actions.
		setId (DWBundle.ROLLBACK.toString ());
		setToolTipText (DWBundle.LABEL_ROLLBACK_CHANGES);
		setImageDescriptor (Images.DWROLLBACK);
		this.manager = manager;
		registerKeyBinding (commandId, SWT.ALT | 'N');
	}


	/** Rolls back all changes made to a table and updates the change manager
	 * @see BaseAction#execute()
	 */
	public void execute ()
	{
		BusyIndicator.showWhile (null, new Runnable ()
		{
			public void run ()
			{
				manager.getSelectedDataWindow ().rollbackAllChanges ();
				// Clean is set only after rollback returns, so an exception leaves the window
				// dirty and the action enabled.
				manager.getSelectedDataWindow ().setDirty (false);
			}
		});
	}


	/** This Action is enabled only when the table has changed.
	 *
	 * @see BaseAction#updateUI()
	 */
	public void updateUI ()
	{
		setEnabled (checkPreConditions ());
	}


	/**
	 *@see BaseAction#checkPreConditions()
	 */
	@Override
	protected boolean checkPreConditions ()
	{
		// Enabled only while the selected window has unsaved changes.
		return manager.getSelectedDataWindow ().isDirty ();
	}
}
