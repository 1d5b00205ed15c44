package com.ca.filemaster.editor.pricommands.wizards;

import com.ca.filemaster.common.FileMasterServer;

import org.eclipse.jface.wizard.Wizard;

/**
 * INSERT command main wizard
 */
public class InsertRecordsWizard extends Wizard {
	
	static String cacopyright = "Copyright (c) 2016 Example Software" ;

	private InsertRecordsWizardPage page;

	private FileMasterServer server;
	private String uuid;
	private String displayMode;
	private String hexMode;
	private int recordLength;
	
	/**
	 * Constructor
	 * @param server The server
	 * @param uuid The unique identifier of the local file
	 * @param displayMode The character set used to display the records in the wizard
	 * @param hexMode The character set used for the Hex display option
	 * @param recordLength Default record length for the wizard
	 */
	public InsertRecordsWizard(FileMasterServer server, String uuid, String displayMode, String hexMode, int recordLength) {
		setWindowTitle("Insert Records");
		this.server = server;
		this.uuid = uuid;
		this.displayMode = displayMode;
		this.hexMode = hexMode;
		this.recordLength = recordLength;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	public void addPages() {
		page = new InsertRecordsWizardPage("Insert Records", server, uuid, displayMode, hexMode, recordLength);
		addPage(page);
	}

	/**
	 * Must be called after addPages(), because page is null until then.
	 */
	public void setVariableLength(int minLength, int maxLength) {
		page.setVariableLength(minLength, maxLength);
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard. 
	 */
	public boolean performFinish() {
		// The result comes from the page; false keeps the wizard open.
		return page.doFinish();
	}

}
