/*
 * Builds the change-log preferences tab inside a given tab folder. The tab has a line for a data
 * set name pattern, a Storage group where one of two radio buttons decides whether the volume
 * serial field or the generic unit field is editable, and a group of two numeric cylinder
 * allocation fields. The widgets are kept in static fields, so other code reads and fills them
 * directly, and each call to changeLogPrefs replaces the earlier references. The radio listeners
 * route to buttonPressed, which toggles which storage field is enabled, and verify listeners
 * filter input as it is typed or pasted.
 */
package com.ca.filemaster;

import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.verifyNumber;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;

public class ChangeLogPrefsTab {
	//UI objects
	private static Label DatasetNameLabel,PrimaryAllocLabel,SecondaryAllocLabel;
	private static Group StorageGrp,AllocationGrp;
	public static Text VolumeSerialText,GenericUnitText,PrimaryAllocText,SecondaryAllocText;
	public static Button VolumeSerialRadio,GenericUnitRadio;
	/**
	 * changeLogPrefs leaves this label empty; any pattern shown comes through this public field.
	 */
	public static Label DatasetValueLabel;

	/**
	 * Needs an active workbench window on the calling thread, because the background colour is
	 * read from that window's shell display before any child is built.
	 */
	protected static Composite changeLogPrefs(TabFolder tabFolder) {

		Composite tabFolderComposite = new Composite(tabFolder, SWT.NONE);
		tabFolderComposite.setBackground(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		GridLayout layout9 = new GridLayout(1, false);
		tabFolderComposite.setLayout(layout9);

		Composite DatasetNameComp = new Composite(tabFolderComposite,SWT.NONE);

		DatasetNameComp.setSize(DatasetNameComp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		DatasetNameComp.setLayout(new GridLayout(2,false));

		DatasetNameLabel = new Label(DatasetNameComp,SWT.NONE);
		DatasetNameLabel.setText("Data set name pattern:");

		DatasetValueLabel = new Label(DatasetNameComp,SWT.NONE);
		DatasetValueLabel.setText("");

		StorageGrp = new Group(tabFolderComposite,SWT.NONE);
		StorageGrp.setText("Storage");
		StorageGrp.setLayout(new GridLayout(2,false));
		StorageGrp.setLayoutData(new GridData(SWT.FILL, SWT.FILL,true,false,1,1));

		VolumeSerialRadio = new Button(StorageGrp, SWT.RADIO);
		VolumeSerialRadio.setText("&Volume serial:");
		VolumeSerialRadio.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				buttonPressed (e);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}

		});
		VolumeSerialText = new Text(StorageGrp, SWT.BORDER);
		GridData gd_VolumeSerialText = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		VolumeSerialText.setLayoutData(gd_VolumeSerialText);
		TextUtil.setWidth(VolumeSerialText, 8);
		// Caps the volume serial at six characters, against eight for the generic unit field.
		VolumeSerialText.setTextLimit(6);
		// Starts disabled because the generic unit radio is the initial choice; buttonPressed
		// turns it on when the volume serial radio is picked.
		VolumeSerialText.setEnabled(false);
		VolumeSerialText.addVerifyListener(new VerifyListener() {

			// Uppercases any inserted text, then accepts it only if every character is a digit,
			// capital letter, #, @, $ or hyphen; pasting "vol-1" becomes "VOL-1" and is kept,
			// while "v.1" is refused as a whole. Empty text, as sent for deletions, and events
			// already vetoed pass through unchanged.
			public void verifyText(VerifyEvent e) {
				Pattern p = Pattern.compile("[0-9A-Z#@$-]+");
				if (e.doit && e.text.length() > 0) {
					 e.text = e.text.toUpperCase();
				}
				if (!e.doit) return;
				if (e.text.length() == 0) return;
				e.text = e.text.toUpperCase();
				Matcher m = p.matcher(e.text);
				e.doit = m.matches();
			}

		});

		GenericUnitRadio = new Button(StorageGrp, SWT.RADIO);
		GenericUnitRadio.setText("&Generic unit:");
		GenericUnitRadio.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				buttonPressed (e);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}

		});
		// Generic unit is selected at start, which is why VolumeSerialText is created disabled and
		// GenericUnitText is left enabled.
		GenericUnitRadio.setSelection(true);

		GenericUnitText = new Text(StorageGrp, SWT.BORDER);
		GenericUnitText.addVerifyListener(new VerifyListener() {

			// Same filter as the volume serial field but without the hyphen, so "sysda" is kept as
			// "SYSDA" while "sys-da" is refused.
			public void verifyText(VerifyEvent e) {
				Pattern p = Pattern.compile("[0-9A-Z#@$]+");
				if (e.doit && e.text.length() > 0) {
					 e.text = e.text.toUpperCase();
				}
				if (!e.doit) return;
				if (e.text.length() == 0) return;
				e.text = e.text.toUpperCase();
				Matcher m = p.matcher(e.text);
				e.doit = m.matches();
			}

		});
		GridData gd_GenericUnitText = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		GenericUnitText.setLayoutData(gd_GenericUnitText);
		TextUtil.setWidth(GenericUnitText, 8);
		GenericUnitText.setTextLimit(8);

		AllocationGrp = new Group(tabFolderComposite,SWT.NONE);
		AllocationGrp.setText("Space allocation parms");
		AllocationGrp.setLayout(new GridLayout(2,false));
		AllocationGrp.setLayoutData(new GridData(SWT.FILL, SWT.FILL,true,false,1,1));

		PrimaryAllocLabel = new Label(AllocationGrp, SWT.NONE);
		PrimaryAllocLabel.setText("&Primary allocation (in cylinders):");

		// Right-aligned numeric entry; the secondary field below uses the same eight-character
		// limit and numeric verifier.
		PrimaryAllocText = new Text(AllocationGrp, SWT.BORDER | SWT.RIGHT);
		GridData gd_PrimaryAllocText = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		PrimaryAllocText.setLayoutData(gd_PrimaryAllocText);
		TextUtil.setWidth(PrimaryAllocText, 8);
		PrimaryAllocText.setTextLimit(8);
		PrimaryAllocText.addVerifyListener(new verifyNumber(false));

		SecondaryAllocLabel=new Label(AllocationGrp, SWT.NONE);
		SecondaryAllocLabel.setText("&Secondary allocation (in cylinders):");

		SecondaryAllocText = new Text(AllocationGrp,SWT.BORDER | SWT.RIGHT);
		GridData gd_SecondaryAllocText = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		SecondaryAllocText.setLayoutData(gd_SecondaryAllocText);
		TextUtil.setWidth(SecondaryAllocText, 8);
		SecondaryAllocText.setTextLimit(8);
		SecondaryAllocText.addVerifyListener(new verifyNumber(false));
		return tabFolderComposite;
	}

	/**
	 * Chooses the field to enable from the label text of the button that raised the event,
	 * compared ignoring case. These strings must stay in step with the setText calls in
	 * changeLogPrefs, or a click leaves both fields in their current state.
	 */
	private static void buttonPressed(SelectionEvent e) {
		Widget source = e . widget;
		if (source instanceof Button) {
			if (((Button) source).getText().equalsIgnoreCase("&Volume serial:")) {
				VolumeSerialText . setEnabled (true);
				GenericUnitText . setEnabled (false);
			}
			if (((Button) source).getText().equalsIgnoreCase("&Generic unit:")) {
				VolumeSerialText . setEnabled (false);
				GenericUnitText . setEnabled (true);
			}
		}
	}
}
