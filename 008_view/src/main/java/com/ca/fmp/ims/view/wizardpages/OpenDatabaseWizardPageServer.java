/*
 * Drives the IMS environment page of the Open Database wizard: it shows the File Master server and
 * the environments dataset read-only, and takes an environment member name of up to 8 characters
 * in an editable combo. Each edit runs Validator.member, which decides whether the page is
 * complete and whether Select is enabled; Select asks the mainframe for matching members and shows
 * them in a WildCardMemberDialog. On Next, getNextPage validates the environments dataset, offers
 * a restore when it is archived, then calls sendRequest. sendRequest passes the open-database
 * response to parseResponse, which fills changeLog, changeLogForce and imsEnvType; getNextPage
 * then hands these to the DBD page, creating that page only once.
 */
package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.common.FMHistory;
import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.common.validator.Validator;
import com.ca.fmp.ims.model.IMSDatabase;
import com.ca.fmp.ims.model.OpenDatabaseRequestType;
import com.ca.fmp.ims.model.ValidateDSNRequestType;
import com.ca.fmp.ims.model.WCMemberRequestType;
import com.ca.fmp.ims.model.generated.DataSetInfoType;
import com.ca.fmp.ims.model.generated.GUIResponseType;
import com.ca.fmp.ims.model.generated.IMSENVInfoType;
import com.ca.fmp.ims.model.generated.IMSENVTypeType;
import com.ca.fmp.ims.model.generated.MessageType;
import com.ca.fmp.ims.model.generated.MessagesType;
import com.ca.fmp.ims.model.generated.OpenDBActionType;
import com.ca.fmp.ims.model.generated.WCMemberTypeType;
import com.ca.fmp.ims.model.generated.WildCardMemberResponseType;
import com.ca.fmp.ims.model.generated.WildCardMemberType;
import com.ca.fmp.ims.model.generated.YorNType;
import com.ca.fmp.ims.operation.SendRequestToMainframe;
import com.ca.fmp.ims.view.Common;
import com.ca.fmp.ims.view.Messages;
import com.ca.fmp.ims.view.dialogs.RestoreArchiveDatasetsDialog;
import com.ca.fmp.ims.view.dialogs.WildCardMemberDialog;
import com.ca.fmp.ims.view.wizards.OpenDatabaseWizard;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLDocument;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.verifytoUpperCase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * This class is used to provide the second page of the Open Database wizard. It
 * includes a combo box with IMS Environment names.
 *
 */
public class OpenDatabaseWizardPageServer extends WizardPage {
	/**
	 * The "&" makes the following letter the button's SWT mnemonic.
	 */
	private static final String BUTTON_SELECT_NAME = "&Select..."; //$NON-NLS-1$

	private Text serverText;

	/**
	 * Filled from the preferences' environments dataset; getImsEnvDSN reads this widget, so
	 * callers need createControl to have run.
	 */
	private Text imsenv_dsn;

	private Combo imsEnvironmentCombo;

	private Button imsEnvironmentSelectButton;

	/**
	 * Set by the constructor; it supplies the server text and the preferences that give the
	 * environments dataset.
	 */
	private FileMasterServer fileMasterServer;
	
	private Logger log = Logger.getLogger(OpenDatabaseWizardPageServer.class.getName());

	/**
	 * Set by parseResponse when the response flag is Y and passed to the DBD page by getNextPage;
	 * it stays false until a response carries environment info.
	 */
	private boolean changeLog;

	private boolean changeLogForce;
	/**
	 * Also copied into the wizard's own imsEnvType by parseResponse.
	 */
	private IMSENVTypeType imsEnvType;
	/**
	 * Working buffers that showError recreates on each call before building the dialog text.
	 */
	ArrayList<String> shortText = new ArrayList<String>();
	ArrayList<String> messageID = new ArrayList<String>();
	List<String> messageText = new ArrayList<String>();
	String messageIDFinal = "";
	String messageTextFinal = "";
	String title = "";

	/**
	 * This method returns the text of the File Master server.
	 *
	 * @return String
	 */
	public String getServer() {
		// Reads the server object rather than the serverText widget, so this works before the page
		// controls exist.
		return fileMasterServer.getText();
	}

	public String getImsEnvDSN() {
		return imsenv_dsn.getText();
	}

	/**
	 * This method creates the second page of the Open Database wizard.
	 *
	 * @param fms
	 */
	public OpenDatabaseWizardPageServer(FileMasterServer fms) {
		// The page name is the key that getWizard().getPage(name) uses to find a page, which is
		// how the DBD page is found below.
		super(Messages.OpenDatabaseWizard_Page_Server);
		setTitle(Messages.OpenDatabaseServer_1);
		fileMasterServer = fms;
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		// Three columns per row: a label, a field, and a filler or button.
		container.setLayout(new GridLayout(3, false));

		Label lblNewLabel = new Label(container, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel.setText(Messages.OpenDatabaseServer_3);

		serverText = new Text(container, SWT.READ_ONLY);
		serverText.setText(fileMasterServer.getText());
		serverText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// An empty label fills the third cell so the next label starts a new row.
		new Label(container, SWT.NONE);

		Label lblNewLabel_1 = new Label(container, SWT.NONE);
		lblNewLabel_1.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel_1.setText(Messages.OpenDatabaseWizardPageServer_lblNewLabel_1_text_1);

		imsenv_dsn = new Text(container, SWT.READ_ONLY);
		imsenv_dsn.setText(fileMasterServer.getFmpPreferences().getEnvirons());
		imsenv_dsn.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		new Label(container, SWT.NONE);

		Label lblNewLabel_2 = new Label(container, SWT.NONE);
		lblNewLabel_2.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel_2.setText(Messages.OpenDatabaseWizardPageServer_lblNewLabel_2_text);

		imsEnvironmentCombo = new Combo(container, SWT.BORDER);
		imsEnvironmentCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		imsEnvironmentCombo.setTextLimit(8);
		imsEnvironmentCombo.addModifyListener(new ModifyListener() {

			// Any edit makes earlier results stale: this page's flag and the DBD page's flags are
			// cleared, so the next Next press sends its requests again.
			public void modifyText(ModifyEvent e) {

				// clear cached results from prior interations
				pageContentValidated = false;			
				// The DBD page only exists after getNextPage has added it, so the null check
				// covers the first pass.
				if (getWizard().getPage(Messages.OpenDatabaseWizard_Page_DBD)!= null){
					OpenDatabaseWizardPageDBD openDatabaseWizardPageDBD = (OpenDatabaseWizardPageDBD) getWizard().getPage(Messages.OpenDatabaseWizard_Page_DBD);
					openDatabaseWizardPageDBD.pageContentValidated = false;		
					openDatabaseWizardPageDBD.isDBDDSNPageRequired = false;	
				}
				String imsEnvironment = imsEnvironmentCombo.getText().trim();
				String error = "";

				// Codes other than these four leave the error message, the button and page
				// completion as they were.
				switch (Validator.member(imsEnvironment, true)) {
				case Validator.NO_ERROR:
					log.log(Level.INFO, "NO_ERROR");
					setErrorMessage(null);
					imsEnvironmentSelectButton.setEnabled(false);
					setPageComplete(true);
					break;

				// A missing or wildcard name enables Select so the user can choose from a server
				// list; an invalid name disables it.
				case Validator.MEM_MISSING:
					log.log(Level.INFO, "MEM_MISSING");
					error += Validator.errorMsg[Validator.member(imsEnvironment, true)] + "\n ";
					setErrorMessage(error);
					imsEnvironmentSelectButton.setEnabled(true);
					setPageComplete(false);
					break;

				case Validator.MEM_INVALID:
					log.log(Level.INFO, "MEM_INVALID");
					error += Validator.errorMsg[Validator.member(imsEnvironment, true)] + "\n ";
					setErrorMessage(error);
					imsEnvironmentSelectButton.setEnabled(false);
					setPageComplete(false);
					break;
				case Validator.MEM_WILDCARD:
					log.log(Level.INFO, "MEM_WILDCARE");
					error += Validator.errorMsg[Validator.MEM_WILDCARD] + "\n";
					setErrorMessage(error);
					imsEnvironmentSelectButton.setEnabled(true);
					setPageComplete(false);
					break;

				
				}

			}

		});
		imsEnvironmentCombo.addVerifyListener(new verifytoUpperCase());
		imsEnvironmentSelectButton = new Button(container, SWT.NONE);
		imsEnvironmentSelectButton.setText(BUTTON_SELECT_NAME);
		// Starts disabled; the modify listener enables it for missing or wildcard names.
		imsEnvironmentSelectButton.setEnabled(false);
		imsEnvironmentSelectButton.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				WildCardMemberType wildCardMemberType = new WildCardMemberType();
				wildCardMemberType.setDsname(getImsEnvDSN());
				String imsEnvironment = imsEnvironmentCombo.getText().trim();
				// An empty name is sent as the pattern "*".
				if (imsEnvironment == null || imsEnvironment.equals("")) {
					imsEnvironment = "*";
				}
				wildCardMemberType.setWCMemberName(imsEnvironment);
				wildCardMemberType.setWCMemberType(WCMemberTypeType.IMSENV);
				try {
					XMLDocument xmlDocument = new XMLDocument((new WCMemberRequestType(fileMasterServer, wildCardMemberType)).createXml());
					HashMap<String, Object> map = new HashMap<String, Object>();
					SendRequestToMainframe response = new SendRequestToMainframe(fileMasterServer, map,"opendb",true, xmlDocument);
					// On a cancelled request it logs and returns without opening any dialog.
					if (response.getResult() == Status.CANCEL_STATUS){ log.log(Level.WARNING, "Error when sending mainframe request");return;}
					GUIResponseType guiResponseType = response.getGuiResponseType();
					// When the response carries messages, they are shown and the member list
					// dialog is skipped.
					if (guiResponseType.getMessages() != null){
						Common.displayErrorDialogs(guiResponseType.getMessages());
					}else{
						WildCardMemberResponseType wildCardMemberResponseType = guiResponseType.getWildCardMemberResponse();
						ArrayList<IMSENVInfoType> imsEnvInfos = (ArrayList<IMSENVInfoType>)wildCardMemberResponseType.getIMSENVInfoList().getIMSENVInfo();

						WildCardMemberDialog wildCardMemberDialog = new WildCardMemberDialog(getShell(), getImsEnvDSN(), imsEnvInfos,imsEnvironmentCombo);
						wildCardMemberDialog.create();
						wildCardMemberDialog.open();
					}
					return;
				} catch (TTException e1) {
					log.log(Level.WARNING, "Error TTException"+e1.getErrorMessage());
					e1.printStackTrace();
					return;
				}
			}

			// Default selection, such as pressing Enter on the button, acts the same as a click.
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		imsEnvironmentCombo.setText("");
		// Loads earlier entries stored under the "envNameCombo" key; select(0) then shows the
		// first one, and SWT ignores an index that is out of range when the list is empty.
		FMHistory.intializeComboBoxes(imsEnvironmentCombo, "envNameCombo");
		imsEnvironmentCombo.select(0);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(container, "com.ca.fmp.ims.help.openWizardPage"); //$NON-NLS-1$

		// These controls are hidden, but with no layout exclude flag they still take their grid
		// cells.
		Button useSecondaryIndex = new Button(container, SWT.CHECK);
		useSecondaryIndex.setText("&Use secondary index");
		useSecondaryIndex.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		useSecondaryIndex.setEnabled(false);
		useSecondaryIndex.setVisible(false);

		Label spacerLabel = new Label(container, SWT.NONE);
		spacerLabel.setVisible(false);

		Label secondSpacerLabel = new Label(container, SWT.NONE);
		secondSpacerLabel.setVisible(false);


		TableViewer tableViewer = new TableViewer(container, SWT.BORDER);
		// The table spans two columns and grabs spare space in both directions.
		tableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

		final TableViewerColumn tableColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		tableColumn.getColumn().setWidth(675);
		tableViewer.getTable().setVisible(false);

		// Resizes the wizard shell to fit the preferred size of its contents.
		Point size = this.getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		this.getShell().setSize(size);

	}

	/**
	 * This method returns the contents of the IMS Environment Combo Control.
	 *
	 * @return String
	 */
	public String getImsEnvironment() {
		return imsEnvironmentCombo.getText().trim();
	}

	public Combo getEnvNameCombo() {
		return imsEnvironmentCombo;
	}
	/**
	 * Set true only after getNextPage returns the DBD page, and reset by each edit of the combo.
	 */
	public boolean pageContentValidated = false;

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.wizard.WizardPage#getNextPage()
	 */
	public IWizardPage getNextPage() {
		// Returning null keeps the wizard on this page. The steps run in order: validate the
		// environments dataset, offer restore if archived, send the open-database request, then
		// prepare the DBD page.
		OpenDatabaseWizard openDatabaseWizard = (OpenDatabaseWizard) getWizard();
		if (openDatabaseWizard == null)
			return null;
		XMLDocument xmlDocument = null;
		try {
			ValidateDSNRequestType x = new ValidateDSNRequestType(openDatabaseWizard.getFileMasterServer(), fileMasterServer.getFmpPreferences().getEnvirons());
			xmlDocument = new XMLDocument(x.createXml());
			// Finds the character just after GUIsession=" (12 characters long); for GUIsession=""
			// that character is the closing quote, meaning no session, so the request is not sent.
			int begOfGUISession = (xmlDocument.toString().indexOf("GUIsession=\"")) + 12;
			String uuid = xmlDocument.toString().substring(begOfGUISession, begOfGUISession + 1);		
			if (uuid.equalsIgnoreCase("\"")){
				throw new TTException();
			}
		} catch (TTException e) {
			e.printStackTrace();
			return null;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		SendRequestToMainframe req = new SendRequestToMainframe(openDatabaseWizard.getFileMasterServer(), map,"opendb",true, xmlDocument);
		if (req.getResult() == Status.CANCEL_STATUS)
			return null;
		GUIResponseType response = req.getGuiResponseType();
		if (response == null)
			return null;
		// A nonzero return code shows the error, marks the page incomplete and stays on this
		// page.
		if (response.getFunctionRC() != 0  || response.getReturnCode() !=0){ 
			((OpenDatabaseWizard) getWizard()).showError(req);
			setPageComplete(false);
			return null;
		}
		
		// Without dataset info there is nothing to check for archiving, so the page stays.
		if (response.getValidateDSNResponse().getDataSetInfo() == null)
			return null;
		java.util.ArrayList<String> datasets = new java.util.ArrayList<String>();
		DataSetInfoType dsInfo = response.getValidateDSNResponse().getDataSetInfo();
		// A volume serial of ARCIVE is treated as archived; the user must finish the restore
		// dialog with return code 0 to continue.
		if (dsInfo.getVolumeSerial() != null && dsInfo.getVolumeSerial().equalsIgnoreCase("ARCIVE")){
			datasets.add(dsInfo.getDsname());
			RestoreArchiveDatasetsDialog radd = new RestoreArchiveDatasetsDialog(this.getShell(), datasets, openDatabaseWizard.getFileMasterServer() );
			radd.create();
			radd.open();
			if (radd.getReturnCode() != 0)
				return null;
		}
		// sendRequest must run first, because parseResponse fills changeLog, changeLogForce and
		// imsEnvType, which are passed on below.
		boolean canFlip = sendRequest();
		if (canFlip){
		OpenDatabaseWizardPageDBD page;
		// Reuses the DBD page if the wizard has one and adds a new page only on the first pass, so
		// pressing Next again adds no duplicate page.
		if (getWizard().getPage(Messages.OpenDatabaseWizard_Page_DBD)!= null)
						page = (OpenDatabaseWizardPageDBD) getWizard().getPage(Messages.OpenDatabaseWizard_Page_DBD);
		else 			page = new OpenDatabaseWizardPageDBD(changeLog, changeLogForce);
		if (getWizard().getPage(Messages.OpenDatabaseWizard_Page_DBD)== null)
												openDatabaseWizard.addPage(page);
		// Called on both new and reused pages, so the DBD page always gets the latest flags and
		// environment.
		page.setValues(changeLog, changeLogForce,imsEnvType, getImsEnvironment());
		pageContentValidated = true;
		return page;
		}
		else{
			 
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.jface.wizard.WizardPage#canFlipToNextPage()
	 */

	public boolean canFlipToNextPage() {
		// WizardPage's default also calls getNextPage, which here sends mainframe requests; using
		// only isPageComplete keeps button updates from sending them.
		return isPageComplete();
	}

	/**
	 * Builds an IMSDatabase from the environments dataset and the environment name, then sends a
	 * NEXT open-database request. It returns true only when the response has no messages;
	 * parseResponse runs on any non-null response.
	 */
	private boolean sendRequest() {
		XMLDocument xmlDocument = null;
		IMSDatabase imsDb = new IMSDatabase();
		OpenDatabaseWizard oDBWizard = (OpenDatabaseWizard) getWizard();
		imsDb.setIMSEmvironmentPDS(getImsEnvDSN().trim());
		imsDb.setIMSEnvironment(getImsEnvironment().trim());

		OpenDatabaseRequestType oDRT;
		try {
			oDRT = new OpenDatabaseRequestType(oDBWizard.getFileMasterServer(), imsDb, "", new ArrayList<>(), OpenDBActionType.NEXT);
			xmlDocument = new XMLDocument(oDRT.createXml());
			// A missing or empty UUID counts as a failure, so no request is sent and false is
			// returned.
			if (oDRT.getUUID() == null || oDRT.getUUID().isEmpty()){
				throw new TTException();
			}else{
				oDRT.getUUID();
			}
		} catch (TTException e) {
			e.printStackTrace();
			return false;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		SendRequestToMainframe req = new SendRequestToMainframe(oDBWizard.getFileMasterServer(), map,"opendb",true, xmlDocument);
		if (req.getGuiResponseType() == null)
			return false;
		parseResponse(req.getGuiResponseType());
		// A null or empty message list means success; any message, even after a zero return code,
		// keeps the wizard on this page.
		if (req.getGuiResponseType().getMessages() == null || req.getGuiResponseType().getMessages().getMessage().isEmpty()){ 
			return true;
		}else{
			return false;
			}
	}

	/**
	 * Reads only the environment info of the open-database response. A Y flag gives true and any
	 * other value gives false, and the fields keep their old values when that info is absent.
	 */
	private void parseResponse(GUIResponseType guiResponseType) {

		// Shows the error and marks the page incomplete; parsing stops there.
		if (guiResponseType.getFunctionRC() != 0L || guiResponseType.getReturnCode() != 0L){
			showError(guiResponseType);
			setPageComplete(false);
			return;
		}

		if (guiResponseType.getEditResponse().getOpenDatabaseResponse().getIMSEnvODInfo() != null) {
			changeLog = guiResponseType.getEditResponse().getOpenDatabaseResponse().getIMSEnvODInfo().getChangeLog() == YorNType.Y;
			changeLogForce = guiResponseType.getEditResponse().getOpenDatabaseResponse().getIMSEnvODInfo().getChangeLogForce() == YorNType.Y;
			imsEnvType = guiResponseType.getEditResponse().getOpenDatabaseResponse().getIMSEnvODInfo().getType();
			((OpenDatabaseWizard) getWizard()).imsEnvType = imsEnvType;
		}

	}
	/**
	 * Puts each message on an ID line, "ID : short text", and puts the texts in the dialog's
	 * detail. The title is always "Error", and with no messages the dialog shows empty text.
	 */
	private void showError(GUIResponseType guiResponseType) {
		shortText = new ArrayList<String>();
		messageID = new ArrayList<String>();
		messageText = new ArrayList<String>();
		messageIDFinal = new String();
		messageTextFinal = new String();
		MessagesType messagesType = guiResponseType.getMessages();
		if (messagesType != null) {

			

			for (int i = 0; i < messagesType.getMessage().size(); i++) {
				shortText.add(guiResponseType.getMessages().getMessage().get(i).getShortText());
				messageID.add(guiResponseType.getMessages().getMessage().get(i).getMessageId());
				if (guiResponseType.getMessages().getMessage().get(i).getMessageText() != null) {
					messageText.add(guiResponseType.getMessages().getMessage().get(i).getMessageText() + "\n");
				} else
					messageText.add("");
			}

			for (int i = 0; i < messageID.size(); i++) {
				messageIDFinal = messageIDFinal + messageID.get(i) + " : " + shortText.get(i) + "\n";
			
				title = "Error";
				

				String text = messageText.get(i);
				// Each stored text ends in the "\n" added above; the substring drops the first
				// character and the last two. For example "XABCY\n" (length 6) gives substring(1,
				// 4) = "ABC", and stored texts of 2 characters or fewer give "".
				messageTextFinal = messageTextFinal + (text.length() > 2 ? text.substring(1, text.length() - 2) : "") + "\n";
			}
		}
		else {
			 title = "Error"; 
			 messageIDFinal = "";
			 messageTextFinal = ""; 
			  
		}
		TT_ErrorDialog.openError(null, title, messageIDFinal, new Throwable(messageTextFinal));
	}

}
