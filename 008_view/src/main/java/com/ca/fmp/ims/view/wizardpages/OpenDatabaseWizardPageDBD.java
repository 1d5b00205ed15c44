/*
 * Validates the DBD and PSB names as they are typed and shows warnings that depend on the IMS
 * environment. Each call to getNextPage sends an "opendb" DBD request built from these names and
 * the server page's environment. The answer fills the PCB page and, when the DBD has data sets,
 * the data set page, creating either page on first use. The public flags tell the wizard whether
 * that answer is still current; any edit of a name clears them.
 */
package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.common.FMHistory;
import com.ca.fmp.ims.common.validator.Validator;
import com.ca.fmp.ims.model.IMSDatabase;
import com.ca.fmp.ims.model.OpenDatabaseRequestType;
import com.ca.fmp.ims.model.generated.GUIResponseType;
import com.ca.fmp.ims.model.generated.IMSENVTypeType;
import com.ca.fmp.ims.model.generated.OpenDBActionType;
import com.ca.fmp.ims.model.generated.OpenDatabaseResponseType;
import com.ca.fmp.ims.operation.SendRequestToMainframe;
import com.ca.fmp.ims.view.Messages;
import com.ca.fmp.ims.view.wizards.OpenDatabaseWizard;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLDocument;
import com.ca.testingtools.ui.verifytoUpperCase;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The DBD of the database to open and the PSB to open it with (a BMP environment needs a PSB).
 * Next asks the mainframe what the DBD and PSB offer: the PCBs, the secondary indexes and, when the
 * environment allocates them from the wizard, the data sets of the DBD.
 */
public class OpenDatabaseWizardPageDBD extends WizardPage {

	/**
	 * pageContentValidated turns true only after getNextPage has got a good answer, and the modify
	 * listener clears it again. isDBDDSNPageRequired holds whether that answer listed data sets of
	 * the DBD.
	 */
	public boolean pageContentValidated = false;
	public boolean isDBDDSNPageRequired = false;

	private boolean changeLog;
	private boolean changeLogForce;
	/**
	 * Stays null until setValues is called; until then the PSB is validated as optional and no PSB
	 * warning is shown.
	 */
	private IMSENVTypeType imsEnvType;
	private String imsEnvironment = "";

	private Combo dbdCombo;
	private Combo psbCombo;
	private Label psbWarning;
	private Label changeLogWarning;

	public OpenDatabaseWizardPageDBD(boolean changeLog, boolean changeLogForce) {
		super(Messages.OpenDatabaseWizard_Page_DBD);
		setTitle(Messages.OpenDatabaseWizard_Page_DBD);
		this.changeLog = changeLog;
		this.changeLogForce = changeLogForce;
		setPageComplete(false);
	}

	/** What the check of the IMS environment reported. */
	public void setValues(boolean changeLog, boolean changeLogForce, IMSENVTypeType imsEnvType, String imsEnvironment) {
		// The values are always stored. The warnings and the error message are refreshed only once
		// the controls exist; before that, createControl applies the stored values itself.
		this.changeLog = changeLog;
		this.changeLogForce = changeLogForce;
		this.imsEnvType = imsEnvType;
		this.imsEnvironment = imsEnvironment;
		if (getControl() != null) {
			updateWarnings();
			validate();
		}
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		setControl(container);

		new Label(container, SWT.NONE).setText(Messages.OpenDatabaseWizardPageDBD_DBDLabel_text);
		dbdCombo = new Combo(container, SWT.BORDER);
		dbdCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Each name is limited to 8 characters and is turned into upper case as it is typed. The
		// combo is filled from the stored history, and its first entry is preselected.
		dbdCombo.setTextLimit(8);
		dbdCombo.addVerifyListener(new verifytoUpperCase());
		FMHistory.intializeComboBoxes(dbdCombo, "dbdNameCombo");
		dbdCombo.select(0);

		new Label(container, SWT.NONE).setText(Messages.OpenDatabaseWizardPageDBD_PSBLabel_text);
		psbCombo = new Combo(container, SWT.BORDER);
		psbCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		psbCombo.setTextLimit(8);
		psbCombo.addVerifyListener(new verifytoUpperCase());
		FMHistory.intializeComboBoxes(psbCombo, "psbNameCombo");
		psbCombo.select(0);

		psbWarning = new Label(container, SWT.WRAP);
		psbWarning.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		changeLogWarning = new Label(container, SWT.WRAP);
		changeLogWarning.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		// Any edit of either name makes the mainframe's earlier answer stale, so both flags are
		// cleared before the names are checked again.
		ModifyListener listener = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				pageContentValidated = false;
				isDBDDSNPageRequired = false;
				validate();
			}
		};
		dbdCombo.addModifyListener(listener);
		psbCombo.addModifyListener(listener);
		// Run after the listeners are in place, so a name preselected from history is checked at
		// once and can make the page complete without being typed.
		updateWarnings();
		validate();
	}

	private void updateWarnings() {
		// The PSB warning appears only in a BMP environment. The change-log warning appears when
		// either change-log flag is set.
		psbWarning.setText(imsEnvType == IMSENVTypeType.BMP ? Messages.OpenDatabaseWizardPageDBD_Warning_PSBorACB_text : "");
		changeLogWarning.setText(changeLog || changeLogForce ? Messages.OpenDatabaseWizardPageDBD_Warning_Change_Log_text : "");
		((Composite) getControl()).layout();
	}

	private void validate() {
		String error = null;
		// The DBD is always checked as required. The PSB is required only in a BMP environment and
		// is checked only once the DBD passes. Only the first error is shown, prefixed with "DBD:
		// " or "PSB: ".
		int dbd = Validator.member(getDBDName(), true);
		if (dbd != Validator.NO_ERROR) {
			error = "DBD: " + Validator.errorMsg[dbd];
		} else {
			int psb = Validator.member(getPSBName(), imsEnvType == IMSENVTypeType.BMP);
			if (psb != Validator.NO_ERROR) {
				error = "PSB: " + Validator.errorMsg[psb];
			}
		}
		setErrorMessage(error);
		setPageComplete(error == null);
	}

	public String getDBDName() {
		// Both names are trimmed, and each is empty before createControl has made its combo.
		return dbdCombo == null ? "" : dbdCombo.getText().trim();
	}

	public String getPSBName() {
		return psbCombo == null ? "" : psbCombo.getText().trim();
	}

	public String getImsEnvironment() {
		return imsEnvironment;
	}

	public void saveHistory() {
		FMHistory.insertHistory(dbdCombo, "dbdNameCombo");
		FMHistory.insertHistory(psbCombo, "psbNameCombo");
	}

	/**
	 * JFace's default would also call getNextPage, which here sends a request to the mainframe;
	 * this override decides from the validation alone.
	 */
	@Override
	public boolean canFlipToNextPage() {
		return isPageComplete();
	}

	/**
	 * A null result keeps the wizard on this page. That happens on a request that cannot be built,
	 * a cancelled request, and an error answer; only the error answer is shown to the user. The
	 * server page supplies the IMS environment data set, trimmed, and the environment name.
	 */
	@Override
	public IWizardPage getNextPage() {
		OpenDatabaseWizard wizard = (OpenDatabaseWizard) getWizard();
		OpenDatabaseWizardPageServer serverPage = (OpenDatabaseWizardPageServer) wizard.getPage(Messages.OpenDatabaseWizard_Page_Server);
		IMSDatabase database = new IMSDatabase();
		database.setIMSEmvironmentPDS(serverPage.getImsEnvDSN().trim());
		database.setIMSEnvironment(serverPage.getImsEnvironment());
		database.setDBDName(getDBDName());
		database.setPSBName(getPSBName());
		OpenDatabaseRequestType request = new OpenDatabaseRequestType(wizard.getFileMasterServer(), database, "",
				new ArrayList<>(), OpenDBActionType.DBD);
		XMLDocument xmlDocument;
		try {
			xmlDocument = new XMLDocument(request.createXml());
			// A request without a UUID is treated like a request whose XML could not be built.
			if (request.getUUID() == null || request.getUUID().isEmpty()) {
				throw new TTException();
			}
		} catch (TTException e) {
			return null;
		}
		SendRequestToMainframe req = new SendRequestToMainframe(wizard.getFileMasterServer(), new HashMap<String, Object>(),
				"opendb", true, xmlDocument);
		GUIResponseType response = req.getGuiResponseType();
		if (req.getResult() == Status.CANCEL_STATUS || response == null) {
			return null;
		}
		// A nonzero return code or function code, or an answer without an open-database response,
		// is reported through the wizard, and the page stays.
		if (response.getReturnCode() != 0 || response.getFunctionRC() != 0 || response.getEditResponse() == null
				|| response.getEditResponse().getOpenDatabaseResponse() == null) {
			wizard.showError(response);
			return null;
		}
		OpenDatabaseResponseType open = response.getEditResponse().getOpenDatabaseResponse();
		isDBDDSNPageRequired = !open.getDBDDataset().isEmpty();

		// The PCB page is added to the wizard the first time it is needed and reused afterwards,
		// with its PCB and secondary index values replaced on each successful call. It is added
		// before the data set page, whose own getNextPage looks it up by name.
		OpenDatabaseWizardPagePCB pcbPage = (OpenDatabaseWizardPagePCB) wizard.getPage(Messages.OpenDatabaseWizard_Page_PCB);
		if (pcbPage == null) {
			pcbPage = new OpenDatabaseWizardPagePCB();
			wizard.addPage(pcbPage);
		}
		pcbPage.setValues(open.getPCBInfo(), open.getSIXInfo());
		pageContentValidated = true;
		// With data sets to check, the data set page comes first and leads on to the PCB page;
		// otherwise the wizard goes straight to the PCB page.
		if (isDBDDSNPageRequired) {
			OpenDatabaseWizardPageDBDDSN dsnPage = (OpenDatabaseWizardPageDBDDSN) wizard.getPage(Messages.OpenDatabaseWizard_Page_DBDDSN);
			if (dsnPage == null) {
				dsnPage = new OpenDatabaseWizardPageDBDDSN();
				wizard.addPage(dsnPage);
			}
			dsnPage.setValues(open.getDBDDataset());
			return dsnPage;
		}
		return pcbPage;
	}
}
