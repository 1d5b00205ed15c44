/*
 * Wizard for the mainframe settings of the server picked in a tree selection; it holds one
 * ConfigureSettingsWizardPageOne and passes finishing to that page's doFinish. init resolves the
 * server from the selection. When the server's PreferenceIsSet attribute is N and the server is
 * Active, init first fetches its settings under a busy cursor, writes them into the tree model and
 * saves the model. init must run before addPages, since the page is built with the server and flag
 * that init sets.
 */
package com.ca.filemaster;

import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.runners.RunSetConfigureSetting;
import com.ca.filemaster.ui.wizards.AddServerPage;
import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class ConfigureSettingsWizard extends Wizard {
	private ConfigureSettingsWizardPageOne page;
	private FileMasterServer server;
	private FMServerTreeModel model = FMServerTreeModel.getInstance();
	private boolean InitialPreferenceIsSet;
	private AddServerPage addServerPage=new AddServerPage();

	public ConfigureSettingsWizard(String pageName) {
	}

	public void addPages() {
		page = new ConfigureSettingsWizardPageOne("ConfigureSettingsWizardPageOne",server,InitialPreferenceIsSet);
		addPage(page);
	}

	public boolean performFinish() {
		return page.doFinish();
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.setWindowTitle("Configure Mainframe Settings");
		Object line = selection . getFirstElement();
		TT_TreeItem item = model . findObject(line);
		if (item != null) {
			server =(FileMasterServer) item.getServer();
			// Only an Active server with no stored preferences is queried; a null XML result
			// leaves InitialPreferenceIsSet false and the model untouched.
			if(item.getElement().getAttribute("PreferenceIsSet").equalsIgnoreCase("N") && server.getStatusText().equalsIgnoreCase("Active"))
			{
				ConfigureMFsettingVariableList configureVariableList=new ConfigureMFsettingVariableList();
				configureVariableList.setPreferencescalltype("I");
				RunSetConfigureSetting runner = new RunSetConfigureSetting((FileMasterServer)item.getServer(),configureVariableList);
				BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
				if (runner.getXml()!=null)
				{
					ConfigureMFsettingVariableList configureMFsettingVariableList = addServerPage.setPreferance(runner);
					addServerPage.updateFMServerTreeModel(server,configureMFsettingVariableList,model);
					model.updateserver(server . getElement(), server,"Y");
					model.save();
					InitialPreferenceIsSet = true;
				}
			}
			else if (item.getElement().getAttribute("PreferenceIsSet").equalsIgnoreCase("N") && !server.getStatusText().equalsIgnoreCase("Active"))
				InitialPreferenceIsSet = false;
			else
				InitialPreferenceIsSet = true;
		}
	}
}
