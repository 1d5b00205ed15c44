package com.ca.filemaster.utilities;

import com.ca.filemaster.common.Validator;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.verifytoUpperCase;

import java.util.ArrayList;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Shows either 50 volume text boxes or a spinner for the number of volumes, chosen by
 * useNumberOfVolumes.
 */
public class MultipleVolumeSeqWizardPage extends WizardPage implements
		ModifyListener {

	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.multipleVol" ;

	private Composite grpNumberOfVolumes; // The composite that will contain the
											// number of volumes
	private Group dataVolumesGrp; // The composite that will contain the volume
									// text boxes
	private Control[] Tab_Volumes; // Array to store the volumes

	private String error; // to accumulate and display errors
	private boolean useNumberOfVolumes; // A boolean that will be passed to this
										// wizard page constructor to determine
										// which group containing volumes will
										// the wizard page contain
	private Spinner spinnerNumberOfVolumes;

	private static final int MAXVOLUMES = 50; //Maximum number of volumes on tab page
	AllocateNewDataSetWizardPage2 valuesReciever;
	
	/**
	 * Creates a new MultipleVolumeSeqWizardPage.
	 */
	public MultipleVolumeSeqWizardPage(boolean useNumberOfVolumes,
			AllocateNewDataSetWizardPage2 valuesReciever) {
		super("add volume");
		this.useNumberOfVolumes = useNumberOfVolumes;
		this.setTitle("Add Multiple Volumes");
		this.setDescription("Enter volumes for data set");
		this.valuesReciever = valuesReciever;
	}

	/**
	 * Creates the control for this wizard page.
	 */

	public void createControl(Composite parent) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout container_layout = new GridLayout(1, false);
		container.setLayout(container_layout);

		if (!useNumberOfVolumes) // If the number of volumes is not used then
									// draw the volumes group
		{
			/*
			 * Volumes Text Boxes
			 */

			dataVolumesGrp = new Group(container, SWT.NONE);
			dataVolumesGrp.setLayoutData(new GridData(
					SWT.FILL, SWT.CENTER, true, false, 1, 1));
			dataVolumesGrp.setSize(dataVolumesGrp.computeSize(SWT.DEFAULT,
					SWT.DEFAULT));
			dataVolumesGrp.setText("&List of volumes");
			dataVolumesGrp.setLayout(new GridLayout(5, true));

			for (int i = 0; i < MAXVOLUMES; i++)  //Create 50 volumes
				new Text(dataVolumesGrp, SWT.BORDER);

			// Only the Text boxes exist in the group at this point, so Tab_Volumes holds exactly
			// MAXVOLUMES entries.
			Tab_Volumes = dataVolumesGrp.getChildren();

			Control Tab_Vol;
			for (Control tmpvalue : Tab_Volumes) {
				Tab_Vol = tmpvalue;

				if (Tab_Vol instanceof Text) {
					final Text t = (Text) Tab_Vol;
					TextUtil.setWidth(t, 6);
					t.setTextLimit(6);
					t.addModifyListener(this);

					t.addVerifyListener(new verifytoUpperCase());
				}
			}

			/*
			 * Clear Push Buttons
			 */

			final Button clearbtn = new Button(container, SWT.PUSH);
			clearbtn.setText("&Clear");
			clearbtn.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e) {
					Control Tab_Vol;
					for (Control tmpvalue : Tab_Volumes) {
						Tab_Vol = tmpvalue;

						if (Tab_Vol instanceof Text) {
							Text t = (Text) Tab_Vol;
							t.setText("");
						}
					}
				}
			});

			int textIndex = 0;

			for (Control tmpValue : Tab_Volumes) {
				Tab_Vol = tmpValue;

				if (Tab_Vol instanceof Text) {
					Text t = (Text) Tab_Vol;
					
					// The first box comes from page 1's volume serial, not from getSer, so index 0
					// of the stored list is skipped.
					if (textIndex == 0) {
						String initVol = ((AllocateNewDataSetWizardPage1) valuesReciever
								.getWizard().getPage("allocateNewSeqDataSetWizardPage1")).getVolumeSerial();
						if (Tab_Volumes != null)
							t.setText(initVol == null ? ""
									: initVol);
						textIndex++;
					}

					else {
						// Stops filling once the stored list runs out, for example after 3 boxes
						// when getSer has 3 entries.
						if (textIndex + 1 > valuesReciever.getSer().size()) {
							break;
						} // Make sure we don't access on invalid boundaries

						t.setText(valuesReciever.getSer().get(textIndex));
						textIndex++;
					}

				}
			}
		} else {
			grpNumberOfVolumes = new Composite(container, SWT.NONE);

			grpNumberOfVolumes.setLayoutData(new GridData(
					SWT.FILL, SWT.CENTER, true, false, 1, 1));
			grpNumberOfVolumes.setLayout(new GridLayout(2, false));

			Label lblNumberOfVolumes = new Label(grpNumberOfVolumes, SWT.NONE);

			GridData gd_lblNumberOfVolumes = new GridData(SWT.FILL,
					SWT.CENTER, false, false, 1, 1);
			gd_lblNumberOfVolumes.widthHint = 157;
			lblNumberOfVolumes.setLayoutData(gd_lblNumberOfVolumes);
			lblNumberOfVolumes.setText("&Number of volumes:");

			// Create spinner to hold the number of volumes

			spinnerNumberOfVolumes = new Spinner(grpNumberOfVolumes, SWT.BORDER);
			spinnerNumberOfVolumes.setMaximum(99999);
			spinnerNumberOfVolumes.setTextLimit(5);
			spinnerNumberOfVolumes.addModifyListener(this);

			GridData gd_NumberOfDataVols = new GridData(SWT.LEFT, SWT.FILL,
					false, true, 1, 1);
			gd_NumberOfDataVols.widthHint = 50;
			spinnerNumberOfVolumes.setLayoutData(gd_NumberOfDataVols);
			spinnerNumberOfVolumes.setSelection(valuesReciever.getCount());
		}

		// The page control is the parent rather than container, and the shell is resized to fit
		// the generated boxes.
		setControl(parent);
		// Renames the wizard's default button to OK.
		this.getShell().getDefaultButton().setText("OK");
		Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		getShell().setSize(size);

	}

	/*
	 * Transfer data values in wizard page to allocate new sequential dataset
	 * wizard page
	 */

	public boolean doFinish() {
		ArrayList<String> ser = new ArrayList<String>();

		if (!useNumberOfVolumes) {

			ser.clear();

			for (Control tmpValue : Tab_Volumes) {
				Control Tab_Vol = tmpValue;

				if (Tab_Vol instanceof Text) {
					Text t = (Text) Tab_Vol;
					// Blank boxes are skipped, so gaps collapse. For example, "A", "", "B" is
					// stored as [A, B] with a count of 2.
					String volume = t.getText().trim();

					if (volume.length() != 0) {
						ser.add(volume);
					}
				}
			}

			valuesReciever.setSer(ser);
			valuesReciever.setCount(ser.size());

			String volume = "";
			if (ser.size() > 0)
				volume = ser.get(0);

			((AllocateNewDataSetWizardPage1) valuesReciever.getPreviousPage()).setVolumeSerial(volume);
			return true;

		} else // Transferring the number of volumes to Allocate New DataSet
				// Wizard Page
		{

			// In this mode the list is emptied and only the count is kept.
			valuesReciever.setCount(spinnerNumberOfVolumes.getSelection());
			valuesReciever.setSer(ser); // Empty list
		}

		return true;
	}

	public void modifyText(ModifyEvent e) {
		setPageComplete(isPageComplete());
	}

	/*
	 * Validates the page controls
	 */
	@Override
	public boolean isPageComplete() {
		error = new String();
		int counter = 0;

		if (!useNumberOfVolumes) {
			for (Control tmpValue : Tab_Volumes) {
				Control Tab_Vol = tmpValue;
				if (Tab_Vol instanceof Text) {
					Text t = (Text) Tab_Vol;
					// With true, blank boxes return 8 and are counted toward the all-empty check.
					switch (Validator.volume(t.getText(), true)) {
					case 8: // blank volume serial
						++counter;
						break;
					case 9: // invalid, non-blank volume serial
						error += Validator.errorMsg[Validator.volume(t.getText(),
								false)] + "\n ";
						break;
					}
				}
			}
		}

		// All 50 boxes being blank blocks completion but shows no message.
		if (counter == MAXVOLUMES) // If all the volume boxes are empty then
									// mark the page as incomplete
			return false;

		else if (spinnerNumberOfVolumes != null) {
			setErrorMessage(null);
			if (!(spinnerNumberOfVolumes.getText().isEmpty()))
				if (Integer.parseInt(spinnerNumberOfVolumes.getText()) > 32768
						|| Integer.parseInt(spinnerNumberOfVolumes.getText()) < 0) {
					error += "Number Of Volumes must be in between 0 - 32768"
							+ "\n ";
					setErrorMessage(error);
					return false;
				}
		}

		if (error.length() > 0) {
			setErrorMessage(error);
			return false;
		}

		setErrorMessage(null);
		return true;
	}
}
