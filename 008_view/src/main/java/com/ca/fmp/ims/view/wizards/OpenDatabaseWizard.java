/*
 * Eclipse new-wizard that opens an IMS database on a mainframe server and shows it in an editor
 * view. It starts with a server page, or with a notice page that never completes when no server is
 * known; the other pages are looked up by name at finish. performFinish gathers the environment,
 * DBD, PSB, data sets, PCB, optional secondary index and modes into an open request and sends it
 * as an opendb request. On success it saves history and opens an EditorView keyed by the request's
 * UUID. Finish is enabled only on the options page.
 */
package com.ca.fmp.ims.view.wizards;

import com.ca.fmp.ims.common.DBDInfo;
import com.ca.fmp.ims.common.FMHistory;
import com.ca.fmp.ims.common.FMServerTreeModel;
import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.model.IMSDatabase;
import com.ca.fmp.ims.model.OpenDatabaseRequestType;
import com.ca.fmp.ims.model.generated.GUIResponseType;
import com.ca.fmp.ims.model.generated.IMSENVTypeType;
import com.ca.fmp.ims.model.generated.MessageType;
import com.ca.fmp.ims.model.generated.OpenDBActionType;
import com.ca.fmp.ims.operation.SendRequestToMainframe;
import com.ca.fmp.ims.view.Messages;
import com.ca.fmp.ims.view.editor.EditorView;
import com.ca.fmp.ims.view.wizardpages.OpenDatabaseWizardPageDBD;
import com.ca.fmp.ims.view.wizardpages.OpenDatabaseWizardPageDBDDSN;
import com.ca.fmp.ims.view.wizardpages.OpenDatabaseWizardPageOptions;
import com.ca.fmp.ims.view.wizardpages.OpenDatabaseWizardPagePCB;
import com.ca.fmp.ims.view.wizardpages.OpenDatabaseWizardPageSIX;
import com.ca.fmp.ims.view.wizardpages.OpenDatabaseWizardPageServer;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLDocument;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Opens a database of a server: the IMS environment, the DBD and PSB, the data sets of the DBD
 * (when the environment needs them), the PCB, a secondary index and the edit options. Finish opens
 * the database in a new session and shows it in an editor view.
 */
public class OpenDatabaseWizard extends Wizard implements INewWizard {

	/** The type of the IMS environment, as the environment check reported it. */
	public IMSENVTypeType imsEnvType;

	private FileMasterServer server;

	public OpenDatabaseWizard() {
		setWindowTitle(Messages.OpenDatabaseWizard_0);
		// Shows Back and Next even while the wizard holds a single page.
		setForcePreviousAndNextButtons(true);
	}

	public OpenDatabaseWizard(FileMasterServer server) {
		this();
		this.server = server;
	}

	/** The server of the selected tree item, else the first server. */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// A server passed to the constructor is replaced here when the selection lies under a
		// server item or, failing that, when any server is defined. It is kept only when neither
		// applies.
		Object element = selection == null ? null : selection.getFirstElement();
		TT_TreeItem item = element instanceof TT_TreeItem ? (TT_TreeItem) element : null;
		// Walks up from the selected item through its parents until one holds a server. item
		// becomes null if none does.
		while (item != null && !(item.getValue() instanceof FileMasterServer)) {
			item = item.getParent();
		}
		if (item != null) {
			server = (FileMasterServer) item.getValue();
		} else if (FMServerTreeModel.getInstance().getServers().length > 0) {
			server = (FileMasterServer) FMServerTreeModel.getInstance().getServers()[0].getValue();
		}
	}

	@Override
	public void addPages() {
		if (server != null) {
			addPage(new OpenDatabaseWizardPageServer(server));
		} else {
			// Without a server the wizard has only this page, which never completes, so Next and
			// Finish stay disabled.
			WizardPage page = new WizardPage(Messages.OpenDatabaseWizard_Page_Server) {
				public void createControl(Composite parent) {
					Label label = new Label(parent, SWT.WRAP);
					label.setText("Define a server in the Database List view first.");
					setControl(label);
					setPageComplete(false);
				}
			};
			page.setTitle(Messages.OpenDatabaseServer_1);
			addPage(page);
		}
	}

	public FileMasterServer getFileMasterServer() {
		return server;
	}

	/** Shows the messages of a reply in one error dialog. */
	public void showError(SendRequestToMainframe req) {
		showError(req.getGuiResponseType());
	}

	public void showError(GUIResponseType response) {
		// Each message adds a line "id : short text" to the dialog message, and all of its text
		// lines go into the detail. For example, two messages with one text line each give two
		// lines in each string. A null response or message list gives a dialog with empty text.
		String ids = "";
		String texts = "";
		if (response != null && response.getMessages() != null) {
			for (MessageType message : response.getMessages().getMessage()) {
				ids += message.getMessageId() + " : " + message.getShortText() + "\n";
				for (String text : message.getMessageText()) {
					texts += text + "\n";
				}
			}
		}
		TT_ErrorDialog.openError(getShell(), "Error", ids, new Throwable(texts));
	}

	@Override
	public boolean canFinish() {
		// The options page sets itself complete when it is created, so Finish turns on as soon as
		// the user reaches it.
		return getContainer() != null && getContainer().getCurrentPage() instanceof OpenDatabaseWizardPageOptions
				&& getContainer().getCurrentPage().isPageComplete();
	}

	@Override
	public boolean performFinish() {
		OpenDatabaseWizardPageServer serverPage = (OpenDatabaseWizardPageServer) getPage(Messages.OpenDatabaseWizard_Page_Server);
		OpenDatabaseWizardPageDBD dbdPage = (OpenDatabaseWizardPageDBD) getPage(Messages.OpenDatabaseWizard_Page_DBD);
		OpenDatabaseWizardPageDBDDSN dsnPage = (OpenDatabaseWizardPageDBDDSN) getPage(Messages.OpenDatabaseWizard_Page_DBDDSN);
		OpenDatabaseWizardPagePCB pcbPage = (OpenDatabaseWizardPagePCB) getPage(Messages.OpenDatabaseWizard_Page_PCB);
		// The secondary-index and data-set pages may never have been added, so these lookups can
		// return null and are checked before use.
		OpenDatabaseWizardPageSIX sixPage = (OpenDatabaseWizardPageSIX) getPage(Messages.OpenDatabaseWizard_Page_SIX);
		OpenDatabaseWizardPageOptions optionsPage = (OpenDatabaseWizardPageOptions) getPage(Messages.OpenDatabaseWizard_Page_Options);

		IMSDatabase database = new IMSDatabase();
		database.setIMSEmvironmentPDS(serverPage.getImsEnvDSN().trim());
		database.setIMSEnvironment(serverPage.getImsEnvironment());
		database.setDBDName(dbdPage.getDBDName());
		database.setPSBName(dbdPage.getPSBName());
		if (sixPage != null && sixPage.isUsed()) {
			database.setSIXName(sixPage.getSIXName());
		}
		database.setEditMode(optionsPage.getEditMode());
		database.setDisplayMode(optionsPage.getDisplayMode());
		// The data-set page's list is used only when the DBD page asked for that page; otherwise
		// an empty list is sent.
		List<DBDInfo> datasets = dbdPage.isDBDDSNPageRequired && dsnPage != null ? dsnPage.getDatasets() : new ArrayList<DBDInfo>();

		OpenDatabaseRequestType open = new OpenDatabaseRequestType(server, database, pcbPage.getPCBName(), datasets,
				OpenDBActionType.OPEN);
		XMLDocument xmlDocument;
		try {
			xmlDocument = new XMLDocument(open.createXml());
			// A request without a UUID can't key the editor view, so it is handled like an XML
			// failure: returning false keeps the wizard open.
			if (open.getUUID() == null || open.getUUID().isEmpty()) {
				throw new TTException();
			}
		} catch (TTException e) {
			return false;
		}
		SendRequestToMainframe req = new SendRequestToMainframe(server, new HashMap<String, Object>(), "opendb", true, xmlDocument);
		GUIResponseType response = req.getGuiResponseType();
		// A cancelled request or a missing reply returns false without showing a dialog.
		if (req.getResult() == Status.CANCEL_STATUS || response == null) {
			return false;
		}
		if (response.getReturnCode() != 0 || response.getFunctionRC() != 0 || response.getEditResponse() == null
				|| response.getEditResponse().getOpenDatabaseResponse() == null) {
			showError(response);
			return false;
		}
		// History is stored only after the server accepted the open, so a failed open doesn't
		// change the presets of the next run.
		FMHistory.insertHistory(serverPage.getEnvNameCombo(), "envNameCombo");
		dbdPage.saveHistory();
		optionsPage.saveHistory();
		try {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			// The request's UUID is the secondary view id, so each opened database gets its own
			// EditorView instance. The same UUID is passed to open together with the segment list
			// from the reply.
			EditorView view = (EditorView) page.showView(EditorView.ID, open.getUUID(), IWorkbenchPage.VIEW_ACTIVATE);
			view.open(server, open.getUUID(), database.getDBDName() + " - " + database.getIMSEnvironment(),
					response.getEditResponse().getOpenDatabaseResponse().getSegmentInfoList(), database.getEditMode(),
					database.getDisplayMode());
		} catch (PartInitException e) {
			TT_ErrorDialog.openError(getShell(), "Error", "The editor could not be opened", e);
			// Returning false keeps the wizard open after the error dialog.
			return false;
		}
		return true;
	}
}
