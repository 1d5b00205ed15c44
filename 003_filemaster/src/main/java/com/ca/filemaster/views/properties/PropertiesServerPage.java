/*
 * Reuses the FMServerWizard server page with an empty third argument, turns off dialog help for
 * dialogs opened afterwards, and labels the shell's default button OK with an O mnemonic.
 */
package com.ca.filemaster.views.properties;

import com.ca.filemaster.common.FMServerWizard;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.widgets.Composite;

public class PropertiesServerPage extends FMServerWizard
{
	
	public PropertiesServerPage(String pageName, String datasetName) {
		super(pageName,datasetName,"");
	}
	
	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		TrayDialog.setDialogHelpAvailable(false);
		this.getShell().getDefaultButton().setText("&OK");
		setControl(container);
	}
	
	public boolean doFinish()
	{
		return true;
	}
}
