package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.common.FMDB2Exception;
import com.ca.db2.editor.ui.i18n.DWBundle;
import com.ca.db2.editor.ui.i18n.MsgDialogBundle;
import com.ca.db2.editor.ui.utils.Images;
import com.ca.db2.editor.ui.widgets.DataWindowManager;
import com.ca.db2.editor.ui.widgets.MsgDialog;
import com.ca.db2.editor.views.DWView;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;

/**
 * An Action to refresh the data being displayed .
 * It executes the SQL which has generated the data being displayed.
 * </p>
 * <b>Notes:</b>
 * <ol>
 * <li>Create an instance of this Action by passing the Data Window Manager
 * <li>Inside the execute() method, get the DataWindow being displayed and fire the SQL on this
 * <li>Display the result of SQL execution in DataWindow. If SQL failed, appropriate message will be displayed.
 * </ol>
 *
 */
public class DWRefreshAction extends BaseAction
{
	static final String cacopyright = "Copyright \u00A9 2016 Example Corp"; //$NON-NLS-1$

    private static final Logger logger = Logger.getLogger (DWRefreshAction.class);

	private String commandId = DWRefreshAction.class.getName ();

	/** Data Window Manager which keeps a track of data window being currently being displayed */
	DataWindowManager dwManager = null;


	/**
	 * Sole constructor. (For invocation by plug-in framework.)
	 * Creates the DWRefreshAction object.
	 * @param manager DataWindowManager passed from the parent
	 */
	public DWRefreshAction (DataWindowManager manager)
	{
		super (DWBundle.LABEL_REFRESH, AS_PUSH_BUTTON);
		setId (DWView.ACTION.REFRESH.toString ());
		setToolTipText (DWBundle.LABEL_REFRESH);
		setImageDescriptor (Images.DW_REFRESH);
		this.dwManager = manager;
		// ALT+H triggers refresh.
		registerKeyBinding (commandId, SWT.ALT | 'H');
	}


	/** Get the DataWindow displayed in current page of parent Data Window Manager.
	 *  Execute the SQL associated with this DataWindow and display the result to the user.
	 * If the refresh fails, an error dialog is shown.
	 *
	 * @see BaseAction#execute()
	 */
	public void execute ()
	{
		/** start a 'Please wait' SWT animation */

		BusyIndicator.showWhile (null, new Runnable ()
		{
			public void run ()
			{
				try
				{
					// The manager re-runs the SQL of the selected data window; errors from the
					// data source show as a dialog, other exceptions are not caught here.
					dwManager.refreshDataWindow ();
				}
				catch (FMDB2Exception e)
				{
					// Couldn't refresh data. Exception encountered
					MsgDialog.showErrorDialog (null, MsgDialogBundle.ERROR_DIALOG_DEFAULT_TITLE, e.getMessage ());
				}

			}

		});

		/** Stop 'Please wait' animation */
	}


	/**
	 * action is always enabled update if this action is enabled or disabled
	 * @see BaseAction#updateUI()
	 */
	public void updateUI ()
	{
        setEnabled (true);
        setChecked (false);
	}
	/**
	 * Refresh is allowed only when the selected window says it can be closed or refreshed.
	 */
	@Override
	protected boolean checkPreConditions()
	{
		return dwManager.getSelectedDataWindow ().canBeClosedOrRefreshed();
	}
}
