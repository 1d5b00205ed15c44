/*
 * Toolbar action that lets the user edit the SQLID stored in Context under "DSE". execute shows an
 * input dialog prefilled with the current value. When the user confirms a non-empty value, it is
 * stored both as that SQLID and as the active SQLID, then logged. updateUI enables the action only
 * when the explorer has a root holding at least one LPAR node.
 */
package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.common.Context;
import com.ca.db2.editor.ui.i18n.CommonBundle;
import com.ca.db2.editor.ui.utils.Images;
import com.ca.db2.editor.ui.widgets.DataSourceExplorer;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;

public class SqlIdAction extends BaseAction
{
	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";
	private static final Logger logger = Logger.getLogger(SqlIdAction.class);
	private InputDialog inputDialog;
	private DataSourceExplorer explorer = null;

	public SqlIdAction(DataSourceExplorer explorer)
	{
		super(CommonBundle.SQLID);
		this.explorer = explorer;
		setToolTipText(CommonBundle.SQLID);
		setImageDescriptor(Images.SQLID);
	}
	
	@Override
	public void execute()
	{
		String initialValue =  Context.getInstance().getSQLID("DSE");
		inputDialog = new InputDialog(
			null,
			CommonBundle.SQLID_INPUT_DIALOG_TITLE,
			CommonBundle.SQLID_INPUT_DIALOG_MSG,
			initialValue,
			new IInputValidator() 
			{
				public String isValid(String value) {
					if( value == initialValue ) {
						return initialValue;
					} else {
						// Whitespace-only input such as "  " returns the error message, which
						// InputDialog shows while disabling OK; an accepted value is stored
						// untrimmed.
						if( value.trim().isEmpty() ) {
							return CommonBundle.SQLID_ERROR_MSG;						
						} else {
							return null;
						}
					}
				}
			});
		
		int returnCode = inputDialog.open();   // Wait until the dialog is closed.
		if( returnCode ==InputDialog.OK  ){
			if( inputDialog.getValue() != null  &&
				!inputDialog.getValue().isEmpty())  {
				
				Context.getInstance().setSQLID("DSE", inputDialog.getValue());
				Context.getInstance().setActiveSQLID(inputDialog.getValue());
				logger.info("SQLID set:" + inputDialog.getValue());
			}
		}


	}

	@Override
	public void updateUI() 
	{
		setEnabled(explorer.getRoot() != null && !explorer.getRoot().getLparNodes().isEmpty());
	}
	
}
