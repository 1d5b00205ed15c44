/*
 * Builds the default-options tab for a given server in a tab folder. It holds two checkboxes for
 * confirming mainframe data set and member deletes, and a work space allocation group where a
 * radio pair chooses between an editable DASD unit name and an SMS storage class. Below these are
 * a multi-line job information box and a hidden maximum-size field preloaded from the server's
 * default preferences. Widgets live in static fields that other code reads and writes directly,
 * and each call to DefaultOptionsPrefs replaces them. Radio clicks go to Select, which enables one
 * allocation field and disables the other, while verify listeners uppercase and filter typed text.
 */
package com.ca.filemaster;

import com.ca.filemaster.common.FileMasterServer;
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

public class DefaultPrefsTab {
	public static  Button deletedataset,deletemember,DASDbtn,SMSbtn;
	public static  Text DASDText,SMSText;
	public static  Text SizeCylinders;
	private static Label LB_SizeCylinders;
	public static  Text jobInformationText;

	/**
	 * server and its preference chain must be non-null, because getSizeInCYL is reached through
	 * them with no checks; the workbench also needs an active window on this thread for the
	 * background colour.
	 */
	protected static Composite DefaultOptionsPrefs(TabFolder tabFolder, FileMasterServer server)
	{

		Composite container = new Composite(tabFolder, SWT.NONE);
		container.setBackground(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		GridLayout container_layout = new GridLayout(1 , false);
		container.setLayout(container_layout);
		container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Group options_group = new Group(container, SWT.NONE);
		container_layout= new GridLayout(1,false);
		options_group.setLayout(new GridLayout(1,false));
		options_group.setLayoutData(new GridData(SWT.FILL,SWT.FILL, true, true, 1, 1));
		options_group.setText("Processing options");
		options_group.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false,1,1));

		deletedataset=new Button(options_group, SWT.CHECK);
		deletedataset.setText("Confirm &data set deletes on mainframe");

		deletemember=new Button(options_group, SWT.CHECK);
		deletemember.setText("Confirm &member deletes on mainframe");

		Group allocation_group=new Group(container, SWT.NONE);
		allocation_group.setLayout(new GridLayout(2,false));
		allocation_group.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false,1,1));
		allocation_group.setText("Work space allocation");

		// DASD is selected at start and SMSText is created disabled, so the initial state matches
		// what Select sets for DASD.
		DASDbtn=new Button(allocation_group,SWT.RADIO);
		DASDbtn.setText("DASD &unit name:");
		DASDbtn.setSelection(true);
		DASDbtn.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				Select(e);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}

		});

		DASDText=new Text(allocation_group, SWT.BORDER);
		GridData gd_DASDText = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		DASDText.setLayoutData(gd_DASDText);
		DASDText.setTextLimit(8);
		DASDText.addVerifyListener(new VerifyListener() {

			// Uppercases inserted text, then keeps it only if every character is a letter, digit,
			// @, # or $; "sysda" is stored as "SYSDA", while "sys.da" is refused as a whole.
			// Deletions arrive as empty text and pass unchecked.
			public void verifyText(VerifyEvent e) {
				Pattern p = Pattern.compile("[a-zA-Z0-9@#$]+");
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

		SMSbtn=new Button(allocation_group,SWT.RADIO);
		SMSbtn.setText("&SMS storage class:");
		SMSbtn.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				Select (e);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		SMSText=new Text(allocation_group, SWT.BORDER);
		GridData gd_SMSText = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		SMSText.setLayoutData(gd_SMSText);
		SMSText.setTextLimit(8);
		SMSText.setEnabled(false);

		SMSText.addVerifyListener(new VerifyListener() {
			// Narrower than the DASD filter: only digits and capital letters remain after
			// uppercasing, so "std1" becomes "STD1" but "std#1" is refused.
			public void verifyText(VerifyEvent e) {
				Pattern p = Pattern.compile("[0-9A-Z]+");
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
		SMSText.setTextLimit(8);

		Group jobinfo_group=new Group(container, SWT.NONE);
		jobinfo_group.setLayout(new GridLayout(1,false));
		jobinfo_group.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false,1,1));
		jobinfo_group.setText("Job information");

		// Free text with wrapping and a vertical scroll bar; the 80-pixel height hint fixes the
		// box's height in the grid.
		jobInformationText=new Text(jobinfo_group, SWT.MULTI|SWT.WRAP|SWT.V_SCROLL);
		jobInformationText.setEditable(true);
		GridData gd_table = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_table.heightHint = 80;
		jobInformationText.setLayoutData(gd_table);

		// Label and field are created hidden; the field still receives the server's size value
		// below, so it can be read even though it is never shown.
		LB_SizeCylinders=new Label(container,SWT.NONE);
		LB_SizeCylinders.setText("Maximum si&ze (in cylinders):");
		LB_SizeCylinders.setVisible(false);

		SizeCylinders=new Text(container,SWT.NONE|SWT.BORDER);
		SizeCylinders.setVisible(false);
		GridData gd_SizeCylinders    = new GridData(SWT.FILL,SWT.FILL,true,false,1,1);
		SizeCylinders.setLayoutData(gd_SizeCylinders);
		SizeCylinders.setTextLimit(5);
		SizeCylinders.addVerifyListener(new verifyNumber(false));
		// A newly created Text is empty, so this test passes here and the field takes the server's
		// size value; setText runs that value through the numeric verify listener added just
		// above.
		if (SizeCylinders.getText().length() == 0) {
			SizeCylinders.setText(server.getFmpPreferences().getFmDefaultPrefs().getSizeInCYL());
		}

		return container;
	}



	/**
	 * Picks which allocation field to enable from the label of the button that raised the event.
	 * The compared strings differ in case from the labels set above ("Name" and "Class"), so the
	 * match relies on equalsIgnoreCase, and labels and these strings must change together.
	 */
	private static void Select(SelectionEvent e) {
		Widget source=e.widget;
		if (source instanceof Button) {
			if (((Button) source).getText().equalsIgnoreCase("DASD &unit Name:")) {
				DASDText.setEnabled(true);
				SMSText.setEnabled(false);
			}
			if (((Button) source).getText().equalsIgnoreCase("&SMS storage Class:")) {
				DASDText.setEnabled(false);
				SMSText.setEnabled(true);
			}
		}
	}
}
