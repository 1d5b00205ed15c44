/*
 * Wizard page for choosing a FileMaster server. It fills a read-only combo with the server names
 * in the shared FMServerTreeModel and selects the server last recorded under the history key
 * "ServerAddLayoutPage1", or else the first entry. Each change of the combo text runs
 * changeServer, which resolves the text to a FileMasterServer adapter held in the server field.
 * When the wizard asks for the next page, the choice is written back to the history and the server
 * is handed to the page registered as "View Layout". That page is returned only if its process
 * call succeeds.
 */
package com.ca.filemaster.layout.wizards;

import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.testingtools.ui.TextUtil;

import java.util.ArrayList;

import org.eclipse.jface.wizard.IWizardPage;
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

public class ViewLayoutServerPage extends WizardPage {
	protected Composite container;
	protected Composite serverComposite;
	protected Label serverLabel;
	protected String serverName;
	public Combo serverCombo;
	private FileMasterServer server;
	/**
	 * Singleton model shared with the rest of the plug-in; changeServer and getServers both read
	 * its server array.
	 */
	private FMServerTreeModel fmstModel = FMServerTreeModel.getInstance();
	private UpdateLayoutPage nextPage;

	/**
	 * Create the wizard page.
	 */

	protected ViewLayoutServerPage(String pageName,
			String datasetComboPage1,
			String memberComboPage1) {
		super(pageName);
		setTitle("Select Server");
	}

	/**
	 * Create contents of the wizard page.
	 * 
	 * @param parent
	 */
	public void createControl(Composite parent) {

		container = new Composite(parent, SWT.NONE);

		container.setLayout(new GridLayout(1, false));

		serverComposite = new Composite(container, SWT.NONE);
		serverComposite.setLayout(new GridLayout(2, false));

		serverLabel = new Label(serverComposite, SWT.NONE);
		serverLabel.setText("Se&rver:"); 

		serverCombo = new Combo(serverComposite, SWT.BORDER
				| SWT.READ_ONLY);
		serverCombo.setLayoutData(new GridData(4, 0, true, true, 1, 1));
		TextUtil.setWidth(serverCombo, 37);
		serverCombo.setTextLimit(44);
		serverCombo.setItems(getServers());
		// With no servers defined the combo stays empty and server stays null.
		if (serverCombo.getItemCount() > 0) {// If there are servers defined
			boolean lastServerExists = false;
			String lastServerUsed = FMHistory.getServer("ServerAddLayoutPage1");
			for (int count = 0; count < serverCombo.getItemCount(); count++) {
				if (serverCombo.getItem(count).toString()
						.equalsIgnoreCase(lastServerUsed)) {
					lastServerExists = true;
					serverCombo.setText(serverCombo.getItem(count).toString());
					break;
				}
			}
			// If the remembered server is no longer listed, the first entry is used.
			if (!lastServerExists)
				serverCombo.setText(serverCombo.getItem(0));
			// Called directly because the modify listener is only added below, so the setText
			// calls above do not reach it.
			changeServer();
		} // End if

		serverCombo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(final ModifyEvent e) {
				changeServer();
			}
		});// End listener

		setControl(container);
		// Sizes the shell to fit this page's preferred size.
		Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		getShell().setSize(size);
	}

	/**
	 * Case-insensitive linear search over the model's nodes by their own getText; if nothing
	 * matches, server keeps its previous value, which is null at first.
	 */
	private void changeServer() {
		String TestServer = "";
		for (int servers = 0; servers < fmstModel.getServers().length; servers++) {
			TestServer = fmstModel.getServers()[servers].getText();
			if (TestServer.equalsIgnoreCase(serverCombo.getText())) {
				server = fmstModel.getServers()[servers]
						.getAdapter(FileMasterServer.class);
				break;
			}
		}
	}

	/**
	 * Builds the labels from each node's getServer().getText(), while changeServer compares
	 * against the node's getText(), so a choice resolves only where the two texts agree, ignoring
	 * case.
	 */
	private String[] getServers() {
		String[] listOfServers = new String[fmstModel.getServers().length];
		for (int serverCount = 0; serverCount < fmstModel.getServers().length; serverCount++) {
			listOfServers[serverCount] = fmstModel.getServers()[serverCount]
					.getServer().getText();
		}
		return listOfServers;
	}

	/**
	 * Clears the history key and records the current combo text before building the next page, so
	 * the next visit preselects this server.
	 */
	public IWizardPage getNextPage() {
		FMHistory.clearList("ServerAddLayoutPage1");
		FMHistory.insertHistory(serverCombo, "ServerAddLayoutPage1");
		// The page registered as "View Layout" must be an UpdateLayoutPage, or the cast throws.
		nextPage = (UpdateLayoutPage) getWizard().getPage("View Layout");
		nextPage.setServer(server);
		ArrayList<Object> fmLayoutList = new ArrayList<Object>();
		// Returning null when process("") fails keeps the wizard on this page; on success the next
		// page gets a new empty list.
		if (nextPage.process("")) {
			nextPage.setFmLayoutList(fmLayoutList);
			
			return nextPage;
		}
		
		return null;
	}

	/**
	 * Always complete, so Next stays enabled even with no servers, in which case a null server is
	 * handed on.
	 */
	@Override
	public boolean isPageComplete() {
		return true;
	}

	@Override
	public boolean canFlipToNextPage() {
		return true;
	}

	/**
	 * Puts the focus in the combo each time the page is shown, not only the first time.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		this.serverCombo.setFocus();
	}

}
