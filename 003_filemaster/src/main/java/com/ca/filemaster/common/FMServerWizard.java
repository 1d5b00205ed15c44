/*
 * Wizard page that lets the user pick one server held by the shared FMServerTreeModel from a
 * read-only combo. createControl fills the combo from the model, preselects the server last
 * recorded in FMHistory under "ServerAddLayoutPage1" or else the first entry, and resolves it
 * through changeServer. After that, each change of the combo text calls changeServer again. The
 * resolved FileMasterServer is kept in the protected server field for subclasses, which override
 * doFinish.
 */
package com.ca.filemaster.common;

import com.ca.testingtools.ui.TextUtil;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class FMServerWizard extends WizardPage {

	protected Composite container;
	protected Composite serverComposite;
	protected Label serverLabel;
	
	protected String serverName; 
	public Combo serverCombo;
	
	/**
	 * Last server matched by changeServer; it stays null until some combo text matches a model
	 * server, and keeps its old value when a later text matches none.
	 */
	protected FileMasterServer server;
	protected FMServerTreeModel fmstModel = FMServerTreeModel.getInstance();   
	
	protected String datasetName;
	protected String memberName;
	
	public FMServerWizard(String pageName,String datasetName,String memberName) {
		
		super(pageName);
		setTitle("Select Server");
		this.datasetName=datasetName;
		this.memberName=memberName;
	}

	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		
		serverComposite = new Composite(container, SWT.NONE);
		serverComposite.setLayout(new GridLayout(2, false));
			
		serverLabel = new Label(serverComposite, SWT.NONE);
		serverLabel.setText("Se&rver:");
			
		serverCombo = new Combo(serverComposite, SWT.BORDER | SWT.READ_ONLY);
		serverCombo.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, true, 1, 1));
		TextUtil.setWidth(serverCombo, 37);
		serverCombo.setTextLimit(44);
		serverCombo.setItems(getServers());
		
		// With no servers the combo stays empty, no preselection happens and server stays null.
		if (serverCombo.getItemCount() > 0){
			boolean lastServerExists = false;
			String lastServerUsed = FMHistory.getServer("ServerAddLayoutPage1");
			for (int count = 0; count < serverCombo.getItemCount(); count++) {
				// The comparison ignores case, so a history entry "sysa" selects the item "SYSA".
				if (serverCombo.getItem(count).toString().equalsIgnoreCase(lastServerUsed)){
					lastServerExists = true;
					serverCombo.setText(serverCombo.getItem(count).toString());
					break;
				}
			}
			if (!lastServerExists)
				serverCombo.setText(serverCombo.getItem(0));
			// Called explicitly because the modify listener is added only below, so the setText
			// calls above do not trigger it.
			changeServer(); 						
		}
		
		serverCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				changeServer(); 
			}
		});	
		setControl(container);
		// Resizes the dialog shell to the preferred size of its contents, including this page.
		Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		getShell().setSize(size);
		
	}
	
	public FileMasterServer changeServer()
	{
		String TestServer = "";

		for (int servers=0; servers<fmstModel.getServers().length; servers++)
		{
			TestServer=fmstModel.getServers()[servers].getText();

			if (TestServer.equalsIgnoreCase(serverCombo.getText()))
			{
				server=fmstModel.getServers()[servers].getAdapter(FileMasterServer.class);	
				break;
			}			
		}	
		return server;
	}		
	
	private String[] getServers()
   	{
   		String[] listOfServers;
   		
   		listOfServers = new String[fmstModel.getServers().length];
   		
   		for (int serverCount = 0; serverCount < fmstModel.getServers().length; serverCount++){
				listOfServers[serverCount] = fmstModel.getServers()[serverCount].getServer().getText();
		}
   		
           	return listOfServers;
   	}	
	
	/**
	 * Always reports complete, so the wizard can move on even when no server was resolved.
	 */
	public boolean isPageComplete() {
		return true;
   }
 
   public boolean canFlipToNextPage(){
	   return true;
   }

	/**
	 * Called by the wizard on Finish; the page has nothing to do. Subclasses override it.
	 */
	public boolean doFinish() {
		return true;
	}

}
