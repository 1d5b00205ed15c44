package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.ui.widgets.DataWindow;
import com.ca.db2.editor.ui.widgets.DataWindowManager;
import com.ca.db2.editor.views.DWView;

import org.eclipse.swt.SWT;

/**
 * <p>An action to launch the find functionality on the given ResultTable(TableViewer).
 *  Since we have the persistent filter fields and drop down list provided with table for filter functionality,
 *  here this action will act as friendly launcher to give focus into the filter fields.</p>
 *
 */
public class DWFindAction extends BaseAction
{
	static final String cacopyright = "Copyright \u00A9 2016 Example Corp"; //$NON-NLS-1$

	private DataWindowManager manager;

	private String commandId = DWFindAction.class.getName ();


	/**
	 *Sole constructor.
	 *Creates the action.
	 * @param manager DataWindowManager which manages the Data windows and who this action depends on
	 */
	public DWFindAction (DataWindowManager manager)
	{
		// The label is a fixed string rather than a bundle entry.
		super ("FIND");
		this.manager = manager;
		setId (DWView.ACTION.FIND.toString ());
		setEnabled (true);
		// ALT+S jumps to the filter field.
		registerKeyBinding (commandId, SWT.ALT | 'S');
	}


	/** Gives focus to the filter text of the selected data window.
	 *
	 * @see BaseAction#execute()
	 */
	@Override
	public void execute ()
	{
		DataWindow dataWindow = manager.getSelectedDataWindow ();

		// With no selected data window the shortcut does nothing.
		if (dataWindow != null)
		{
			dataWindow.getFilterText ().setFocus ();
		}

	}


	/** action is always enabled update if this action is enabled or disabled
	 *
	 * @see BaseAction#updateUI()
	 */
	@Override
	public void updateUI ()
	{
		setEnabled (true);
	}

}
