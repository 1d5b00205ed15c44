/*
 * Collects a hexadecimal address, prefilled from the watch item's hex text or from the trace line.
 * The address is checked after each edit or selection change. isPageComplete parses the address
 * into mfaddress, and doFinish then reads a block of storage there from the source's memory
 * manager. So finishing depends on the page having passed validation first. The block size comes
 * from the "chunksize" preference, read from a store that createControl opens.
 */
package com.ca.symdump.ui.wizards;

import com.ca.symdump.CICSTraceLine;
import com.ca.testingtools.common.MFAddress;
import com.ca.testingtools.core.Data;
import com.ca.testingtools.core.IMemoryManager;
import com.ca.testingtools.core.IWatchData;
import com.ca.testingtools.ui.verifyHex;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public
class WatchWizardPage extends WizardPage
	implements ModifyListener {
	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";
	private static final String sourceClass = WatchWizardPage.class.getName();
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();
	Data returnData = null;
	private IWatchData selectedData = null;
	private CICSTraceLine selectedTrace = null;
	private final String NEW_CONTEXT_HELP_ID = "com.ca.symdump.help.addtowatch";
	private boolean newdata = true;
	private StyledText address;
	private MFAddress mfaddress;
	private ScopedPreferenceStore store;
	IMemoryManager manager;

	public
		WatchWizardPage(IWatchData data, boolean newItem, String title) {
		super("Add to Watch", title, null);
		setDescription("Specify Address to add to the Watch Data view");
		selectedData = data;
	}

	public
		WatchWizardPage(CICSTraceLine data, boolean newItem, String title) {
		super("Add to Watch", title, null);
		setDescription("Specify Address to add to the Watch Data view");
		selectedTrace = data;
	}

	@Override
	public
		void createControl(Composite parent) {
		// The store is created here, so getChunk works only after the control has been built.
		store = new ScopedPreferenceStore(new InstanceScope(),"com.ca.testingtools");

		Composite top = new Composite(parent, SWT.NONE);
		top.setLayout(new GridLayout(1, false));

		Composite two_col = new Composite(top, SWT.NONE);
		two_col.setLayout(new GridLayout(2, false));

		Label label = new Label(two_col, SWT.NONE);
		label.setText("Address");
		label.setAlignment(SWT.RIGHT);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = false;
		data.horizontalAlignment = SWT.END;
		label.setLayoutData(data);

		address = new StyledText(two_col, SWT.SINGLE | SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = false;
		data.horizontalAlignment = SWT.BEGINNING;
		address.setLayoutData(data);
		address.addModifyListener(this);

		if(selectedData != null){
			address.setText(selectedData.getHexText());
		}else{
			address.setText(selectedTrace.getLine());
		}

		address.setWordWrap(false);
		// Selection changes trigger the check again because isPageComplete gives the selected text
		// priority over the whole field.
		address.addSelectionListener(new SelectionListener() {

			@Override
			public
				void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public
				void widgetSelected(SelectionEvent e) {
				if(e.widget.equals(address)){
					getWizard().getContainer().updateButtons();
				}
			}
		});

		address.addVerifyListener(new verifyHex());

		if(newdata){
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, NEW_CONTEXT_HELP_ID);
		}

		setControl(top);
	}

	@Override
	public
		void modifyText(ModifyEvent e) {
		getWizard().getContainer().updateButtons();
	}

	@Override
	public
		boolean isPageComplete() {
		// Clears any earlier error, so only the current check's message is shown.
		setErrorMessage(null);
		boolean rc;

		if( !address.isEnabled()){
			rc = true;
		}else{
			// Selected text wins over the full text. For example, selecting "1A2B3C" in a longer
			// trace line checks only those six characters.
			String testdata = address.getSelectionText().trim();

			if(testdata.isEmpty()){
				testdata = address.getText().trim();
			}

			if(testdata.isEmpty()){
				setErrorMessage("Missing Address");
				rc = false;
			}else{
				// Hex digits, spaces and underscores are allowed, and the length must be below 9.
				// "0012AB34" (8 characters) passes, but "0012_AB34" (9) fails with no error
				// message.
				if(testdata.matches("[0-9A-Fa-f _]+")){
					if(testdata.length() < 9){
						try {
							// Any exception from parsing sets "Address is invalid" and returns at
							// once, leaving mfaddress unchanged.
							mfaddress = new MFAddress(testdata);
						}catch(Exception e) {
							setErrorMessage("Address is invalid");
							return false;
						}
						setMessage(String.format("About to add %s to the Watch Data view", testdata));
						rc = true;
					}else{
						rc = false;
					}
				}else{
					rc = false;
				}
			}
		}

		return rc;
	}

	public
		boolean doFinish() {
		if(selectedData != null){
			manager = selectedData.getMemoryManager();

		}else{
			manager = selectedTrace.getMemoryManager();
		}

		if(manager == null){
			returnData = null;

		}else {
			// Reads a chunk of storage starting at the address that isPageComplete parsed last.
			// With no memory manager, the result is treated as not found.
			returnData = manager.getMemory(mfaddress,
				getChunk());
		}

		if(returnData == null){
			setErrorMessage(String.format("Address %s is not available in dump storage.", mfaddress
				.toString()));
		}else{
			// A stride of 32 sets the row width used to show the returned data.
			returnData.setStride(32);
			// Only a watch item passes on its owner. Data read from a trace line keeps its own
			// owner.
			if(selectedData != null) returnData.setOwner(selectedData.getOwner());
		}

		// Returning false for null or empty data makes performFinish fail, so the wizard stays
		// open and shows the error message.
		if((returnData == null) || returnData.isEmpty()){
			return false;
		}

		return true;
	}

	public
		Data getData() {
		return returnData;
	}

	private
		int getChunk() {
		return store.getInt("chunksize");
	}
}
