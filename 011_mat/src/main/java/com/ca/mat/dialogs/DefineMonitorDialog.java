/*
 * Builds an SWT dialog that creates or edits a monitor profile, checks the entries and sends a
 * changed profile to the server. createDialogArea fills five FormLayout groups from a
 * MonitorProfileRowModel, and a row of toggle buttons shows one group at a time by switching each
 * group's visibility and GridData exclude flag. okPressed first fills empty dataset, duration and
 * count fields from the default profile and then runs the check methods. Those checks record
 * failures in the shared valid flag and errorMessages list, while appendArg collects keyword
 * values into a map and sets the shared changed flag. Invalid input keeps the dialog open and
 * lists every message; valid changed input sends a define or edit request before the dialog
 * closes.
 */
package com.ca.mat.dialogs;

import com.ca.mat.Activator;
import com.ca.mat.MATException;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.connect.MATServer;
import com.ca.mat.connect.ServerCallback;
import com.ca.mat.handlers.RefreshHandler;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.MonitorProfileRowModel;
import com.ca.mat.rowmodels.tuntables.ScheduleRowModel;
import com.ca.mat.utils.TextUtil;
import com.ca.mat.utils.VerifyDSN;
import com.ca.testingtools.common.XMLRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * Dialog to create or edit a monitor profile
 */
@SuppressWarnings("all")
public class DefineMonitorDialog extends TestingToolsDialog {
	static final String cacopyright = "Copyright \u00A9 2012 Example Corp";

	/**
	 * Match the RE ^[A-Z$#@][0-9A-Z$#@]*
	 */
	private static final Pattern memberPattern = Pattern.compile("^[A-Z$#@][0-9A-Z$#@]*");

	/**
	 * Job, step, program and task names are one or more letters, digits or # @ * % $ ? characters,
	 * so a value such as 'PAY*' passes. The 8-character text limit of the fields caps the length;
	 * this pattern does not.
	 */
	private static final Pattern jobPattern = Pattern.compile("^[0-9A-Z#@*%$?]+");
	
	/**
	 * A duration is a positive integer, optionally with leading zeros, ending in S or M. '005M'
	 * and '30S' match. '0S' fails because a nonzero digit is required, and '30' fails until
	 * checkDuration appends S.
	 */
	private static final Pattern durationPattern = Pattern.compile("^[0]*[1-9][0-9]*[SM]$");
	
	/**
	 * Schedule value that fillSchedCombo locks the combo to as the single entry, and that
	 * checkSchedule accepts without the member-name rule.
	 */
	private static final String CUSTOM_SCHEDULE_NAME = "**YES**";
	
	/**
	 * Help context IDs, one for each group; a toggle button switches CONTEXT_HELP_ID to the ID of
	 * the group it shows.
	 */
	private static final String CONTEXT_HELP_ID_GENRAL = "com.ca.mat.help.monitordefinitiondialoggeneral";
	private static final String CONTEXT_HELP_ID_ADDITIONAL = "com.ca.mat.help.monitordefinitiondialogadditional";
	private static final String CONTEXT_HELP_ID_CICSIMS = "com.ca.mat.help.monitordefinitiondialogcicsims";
	private static final String CONTEXT_HELP_ID_DB2 = "com.ca.mat.help.monitordefinitiondialogdb2";
	private static final String CONTEXT_HELP_ID_WAS = "com.ca.mat.help.monitordefinitiondialogwas";

	/**
	 * Composite passed to createDialogArea. Every create helper uses it as the reference for
	 * TextUtil.calculateWidth, so it must be set before any widget is built.
	 */
	private Composite parentComposite;
	/**
	 * Holds the button bar and all groups in a one-column grid; showGroup and hideGroup lay it out
	 * again after each switch.
	 */
	private Composite composite;
	private Composite detailsButtonBar;
	/**
	 * Parallel lists that createToggleButton fills together, so index n of groups is the page
	 * shown by button n of groupButtons.
	 */
	private List<Composite> groups = new ArrayList<Composite>();
	private List<Button> groupButtons = new ArrayList<Button>();
	
	private String title;

	// Attribute for monitor definition
	private Text profileField;

	private Text descField;
	private Text jobnameField;
	private Text stepnameField;
	private Text pstepnameField;
	private Text programField;
	private Text monDSField;
	private Text targsysField1;
	private Text targsysField2;
	private Text targsysField3;
	private Text targsysField4;

	private Text monitorDurationField;
	private Text observationsField;
	private Text loadlibDDNField;
	private Text executionsField;
	private Text repetitionsField;
	private Text delayField;
	private Text gl4ExitField1;
	private Text gl4ExitField2;
	private Text dbExitField;
	private Text inclTaskField1;
	private Text inclTaskField2;
	private Text inclTaskField3;
	private Text inclTaskField4;
	private Text exclTaskField1;
	private Text exclTaskField2;
	private Text exclTaskField3;
	private Text exclTaskField4;
	private Text cicsTranCode1;
	private Text cicsTranCode2;
	private Text cicsTranCode3;
	private Text cicsTranCode4;
	private Text cicsTerminalId1;
	private Text cicsTerminalId2;
	private Text cicsTerminalId3;
	private Text cicsTerminalId4;
	private Text cicsUserId1;
	private Text cicsUserId2;
	private Text cicsUserId3;
	private Text cicsUserId4;
	private Text urlFilterField1;
	private Text urlFilterField2;
	private Text urlFilterField3;
	private Text urlFilterField4;
	private Text classFilterField1;
	private Text classFilterField2;
	private Text classFilterField3;

	Combo schedCombo;

	private Button multiStepField;
	private Button db2ExplainField;
	private Button db2SQLfromCatalogField;
	private Button db2HvlocField;
	private Button db2HvcorField;
	private Button db2HviidField;
	private Button db2HvthdField;
	private Button batchRepField;
	private Button stepMonField;
	private Button wasExpertField;

	/**
	 * Profile whose values fill every widget. appendArg compares against these same values to
	 * decide whether anything changed.
	 */
	private MonitorProfileRowModel profileRow;
	/**
	 * True when an existing profile is edited: the profile name is read-only and okPressed calls
	 * editProfile instead of defineProfile.
	 */
	private boolean editMode;

	/**
	 * Reset at the start of each okPressed. Any failed check clears valid, and any appendArg that
	 * sees a difference from the original sets changed.
	 */
	private boolean valid;
	private boolean changed;

	/**
	 * Messages from failed checks, kept in the order the checks ran and shown together when valid
	 * is false.
	 */
	private List<String> errorMessages;

	Control debug;

	/**
	 * Initialize the dialog object. This will be the monitor definition dialog.
	 * 
	 * @param parent
	 *            The parent shell object
	 */
	public DefineMonitorDialog(Shell parent) {
		// Delegates with the default profile. The next two lines must follow the delegation,
		// because the other constructor sets the edit title and sets editMode to true.
		this(parent, MonitorProfileRowModel.getDefaultProfile(parent.getDisplay()));
		title = "New Monitor Definition";
		this.editMode = false;
	}

	public DefineMonitorDialog(Shell parent, MonitorProfileRowModel row) {
		super(parent);

		// Starts with the Main group's help, because Main is the group that is visible first.
		CONTEXT_HELP_ID = CONTEXT_HELP_ID_GENRAL;

		editMode = false;

		errorMessages = new ArrayList<String>();

		profileRow = row;
		title = "Edit Monitor Definition";
		// A dialog built directly through this constructor is treated as editing an existing
		// profile.
		this.editMode = true;
		this.createHelpBar = false;
	}

	/**
	 * Create the various elements and widgets in the dialog area.
	 * 
	 * @param parent
	 *            the parent composite
	 * @return Control the composite that holds the dialog area
	 */
	protected Control createDialogArea(Composite parent) {
		// Stored before any field is created, because the create helpers size their widgets
		// relative to it.
		parentComposite = parent;
		Composite superComposite = (Composite) super.createDialogArea(parent);

		superComposite.setLayout(new GridLayout(1, false));

		composite = new Composite(superComposite, SWT.FILL);
		composite.setLayout(new GridLayout(1, false));
		GridData gData = new GridData(SWT.FILL, SWT.NONE, true, false);

		composite.setLayoutData(gData);

		// Help for the whole area starts with the general context; each toggle button later
		// registers its own group with that group's ID.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);

		// Row that holds the group toggle buttons and, in one help mode, the help toolbar.
		detailsButtonBar = new Composite(composite, SWT.FILL);

		detailsButtonBar.setLayout(new GridLayout(7, false));
		gData = new GridData(SWT.FILL, SWT.NONE, true, false);
		detailsButtonBar.setLayoutData(gData);

		// Only the Main group is created visible. The other groups start hidden and excluded from
		// the grid until their toggle button is pressed.
		Composite primaryGroup = createGroup(true);

		// under keeps the label that starts a row, so the next row can attach below that label
		// after fields have been added to its right.
		Label label, under = null;
		Label title;

		title = createSeparator(primaryGroup, "Specify parameters for monitoring session:  ", primaryGroup, primaryGroup);

		label = createLabel(primaryGroup, "Profile", primaryGroup, title, 16);
		// Width 12 sizes the widget through TextUtil.calculateWidth, and limit 8 caps input at
		// eight characters; name fields repeat this pair.
		profileField = createField(primaryGroup, profileRow.getProfileName(), label, null, 12, 8);
		// editProfile is sent this name, so the field is locked and greyed out in edit mode.
		if (editMode) {
			profileField.setEditable(false);
			profileField.setBackground(this.getShell().getDisplay().getSystemColor(SWT.COLOR_GRAY));
		}
		
		batchRepField = createCheckbox(primaryGroup, "Batch Report", profileRow.getBatch(), profileField, null, 85);

		label = createLabel(primaryGroup, "Description", primaryGroup, label, 16);
		descField = createField(primaryGroup, profileRow.getDescription(), label, null, 50, 24);

		label = createLabel(primaryGroup, "Monitor Dataset", primaryGroup, label, 16);
		monDSField = createField(primaryGroup, profileRow.getDsn(), label, null, 50, 46);

		title = createSeparator(primaryGroup, "Specify target name & system:", primaryGroup, label);

		label = createLabel(primaryGroup, "Job Name", primaryGroup, title, 16);
		jobnameField = createField(primaryGroup, profileRow.getJobName(), label, null, 12, 8);
		under = label;

		// Passing jobnameField as nextTo and null as under puts the Step Name label on the same
		// row, with its bottom aligned to the job name field.
		label = createLabel(primaryGroup, "Step Name", jobnameField, null, 12);
		stepnameField = createField(primaryGroup, profileRow.getStep(), label, null, 12, 8);

		multiStepField = createCheckbox(primaryGroup, "Multi-Step", profileRow.getMultiStep(), stepnameField, null, 25);

		label = createLabel(primaryGroup, "Proc Step", primaryGroup, under, 16);
		pstepnameField = createField(primaryGroup, profileRow.getProcStep(), label, null, 12, 8);

		label = createLabel(primaryGroup, "Program", pstepnameField, null, 12);
		programField = createField(primaryGroup, profileRow.getProgram(), label, null, 12, 8);
		under = label;

		label = createLabel(primaryGroup, "Systems", primaryGroup, under, 16);
		// Each system field attaches to the right of the one before it, so all four form one row
		// after the label.
		targsysField1 = createField(primaryGroup, profileRow.getTargsys1(), label, null, 12, 8);
		targsysField2 = createField(primaryGroup, profileRow.getTargsys2(), targsysField1, null, 12, 8);
		targsysField3 = createField(primaryGroup, profileRow.getTargsys3(), targsysField2, null, 12, 8);
		targsysField4 = createField(primaryGroup, profileRow.getTargsys4(), targsysField3, null, 12, 8);
		under = label;

		title = createSeparator(primaryGroup, "Specify parameters for target job name:", primaryGroup, under);

		label = createLabel(primaryGroup, "Monitor Duration", primaryGroup, title, 16);
		monitorDurationField = createField(primaryGroup, profileRow.getElapsed(), label, null, 10, 6);

		stepMonField = createCheckbox(primaryGroup, "Monitor Entire Step", profileRow.getStepMon(), monitorDurationField, null, 25);

		label = createLabel(primaryGroup, "Observations Requested", primaryGroup, label, 16);
		observationsField = createField(primaryGroup, profileRow.getObservations(), label, null, 10, 6);

		label = createLabel(primaryGroup, "DDN for load modules", primaryGroup, label, 16);
		loadlibDDNField = createField(primaryGroup, profileRow.getLoadlibDDN(), label, null, 10, 8);

		Composite additionalGroup = createGroup(false);

		label = createLabel(additionalGroup, "Schedule", additionalGroup, additionalGroup, 16);
		// createCombo sets the stored schedule as text, then fillSchedCombo replaces the items and
		// picks the selection.
		schedCombo = createCombo(additionalGroup, profileRow.getSchedule(), label, null, 12, 8);
		fillSchedCombo(schedCombo, profileRow.getSchedule());

		title = createSeparator(additionalGroup, "Additional monitoring criteria:", additionalGroup, label);

		label = createLabel(additionalGroup, "Max. number of monitors per jobstep execution", additionalGroup, title, 55);
		executionsField = createField(additionalGroup, profileRow.getNumberOfMonitors(), label, null, 12, 4);

		label = createLabel(additionalGroup, "Monitor this job the next x times it runs", additionalGroup, label, 55);
		repetitionsField = createField(additionalGroup, profileRow.getNumberOfJobRuns(), label, null, 12, 4);

		label = createLabel(additionalGroup, "Delay of monitor after step start (seconds)", additionalGroup, label, 55);
		delayField = createField(additionalGroup, profileRow.getStartDelay(), label, null, 12, 4);

		label = createLabel(additionalGroup, "Call user written 4GL exit programs for this monitor", additionalGroup, label, 55);
		gl4ExitField1 = createField(additionalGroup, profileRow.get4GLExit(), label, null, 12, 8);
		gl4ExitField2 = createField(additionalGroup, profileRow.getIdealExit(), gl4ExitField1, null, 12, 8);

		label = createLabel(additionalGroup, "Call user written Data Base exit program for this monitor", additionalGroup, label, 55);
		dbExitField = createField(additionalGroup, profileRow.getDbLExit(), label, null, 12, 8);

		title = createSeparator(additionalGroup, "Task Inclusions/Exclusions:", additionalGroup, label);

		label = createLabel(additionalGroup, "Include Tasks", additionalGroup, title, 16);
		inclTaskField1 = createField(additionalGroup, profileRow.getIncludeTask1(), label, null, 12, 8);
		inclTaskField2 = createField(additionalGroup, profileRow.getIncludeTask2(), inclTaskField1, null, 12, 8);
		inclTaskField3 = createField(additionalGroup, profileRow.getIncludeTask3(), inclTaskField2, null, 12, 8);
		inclTaskField4 = createField(additionalGroup, profileRow.getIncludeTask4(), inclTaskField3, null, 12, 8);
		under = label;

		label = createLabel(additionalGroup, "Exclude Tasks", additionalGroup, under, 16);
		exclTaskField1 = createField(additionalGroup, profileRow.getExcludeTask1(), label, null, 12, 8);
		exclTaskField2 = createField(additionalGroup, profileRow.getExcludeTask2(), exclTaskField1, null, 12, 8);
		exclTaskField3 = createField(additionalGroup, profileRow.getExcludeTask3(), exclTaskField2, null, 12, 8);
		exclTaskField4 = createField(additionalGroup, profileRow.getExcludeTask4(), exclTaskField3, null, 12, 8);

		// The CICS/IMS group has one row each of four transaction codes, four terminal IDs and
		// four user IDs, with each field chained to the right of the one before it.
		Composite cicsGroup = createGroup(false);

		label = createLabel(cicsGroup, "Transaction codes", cicsGroup, title, 16);
		cicsTranCode1 = createField(cicsGroup, profileRow.getTranCode1(), label, null, 12, 8);
		cicsTranCode2 = createField(cicsGroup, profileRow.getTranCode2(), cicsTranCode1, null, 12, 8);
		cicsTranCode3 = createField(cicsGroup, profileRow.getTranCode3(), cicsTranCode2, null, 12, 8);
		cicsTranCode4 = createField(cicsGroup, profileRow.getTranCode4(), cicsTranCode3, null, 12, 8);
		under = label;

		label = createLabel(cicsGroup, "Terminal IDs", cicsGroup, under, 16);
		cicsTerminalId1 = createField(cicsGroup, profileRow.getTerminalId1(), label, null, 12, 8);
		cicsTerminalId2 = createField(cicsGroup, profileRow.getTerminalId2(), cicsTerminalId1, null, 12, 8);
		cicsTerminalId3 = createField(cicsGroup, profileRow.getTerminalId3(), cicsTerminalId2, null, 12, 8);
		cicsTerminalId4 = createField(cicsGroup, profileRow.getTerminalId4(), cicsTerminalId3, null, 12, 8);
		under = label;

		label = createLabel(cicsGroup, "User IDs", cicsGroup, under, 16);
		cicsUserId1 = createField(cicsGroup, profileRow.getUserId1(), label, null, 12, 8);
		cicsUserId2 = createField(cicsGroup, profileRow.getUserId2(), cicsUserId1, null, 12, 8);
		cicsUserId3 = createField(cicsGroup, profileRow.getUserId3(), cicsUserId2, null, 12, 8);
		cicsUserId4 = createField(cicsGroup, profileRow.getUserId4(), cicsUserId3, null, 12, 8);
		
		Composite db2Group = createGroup(false);

		// DB2 check boxes come in pairs. Each left box attaches to the group and sits below the
		// previous left box, and each right box sits beside its left partner.
		db2ExplainField = createCheckbox(db2Group, "Explain SQL", profileRow.getExplainSQL(), db2Group, db2Group, 35);
		db2SQLfromCatalogField = createCheckbox(db2Group, "Get SQL from Catalog", profileRow.getUseDB2Catalog(), db2ExplainField, null, 35);

		db2HvlocField = createCheckbox(db2Group, "DB2 Requestor Location", profileRow.getReqestorLocation(), db2Group, db2ExplainField, 35);
		db2HvcorField = createCheckbox(db2Group, "DB2 Correlation ID", profileRow.getCorrelationId(), db2HvlocField, null, 35);

		db2HviidField = createCheckbox(db2Group, "DB2 Operator ID", profileRow.getOperatorId(), db2Group, db2HvlocField, 35);
		db2HvthdField = createCheckbox(db2Group, "DB2 Thread Address", profileRow.getThreadAddress(), db2HviidField, null, 35);
		
		Composite wasGroup = createGroup(false);
		
		wasExpertField = createCheckbox(wasGroup, "Expert Mode", profileRow.getWasExpertMode(), wasGroup, wasGroup, 25);
		
		title = createSeparator(wasGroup, "Specify Application URL Filters:", wasGroup, wasExpertField);
		
		// URL and class filter fields stack vertically, each below the one before, with a
		// 64-character limit.
		urlFilterField1 = createField(wasGroup, profileRow.getURLFilter1(), wasGroup, title, 70, 64);
		urlFilterField2 = createField(wasGroup, profileRow.getURLFilter2(), wasGroup, urlFilterField1, 70, 64);
		urlFilterField3 = createField(wasGroup, profileRow.getURLFilter3(), wasGroup, urlFilterField2, 70, 64);
		urlFilterField4 = createField(wasGroup, profileRow.getURLFilter4(), wasGroup, urlFilterField3, 70, 64);
		
		title = createSeparator(wasGroup, "Specify System Class Filters: ", wasGroup, urlFilterField4);
		
		classFilterField1 = createField(wasGroup, profileRow.getSystemFilter1(), wasGroup, title, 70, 64);
		classFilterField2 = createField(wasGroup, profileRow.getSystemFilter2(), wasGroup, classFilterField1, 70, 64);
		classFilterField3 = createField(wasGroup, profileRow.getSystemFilter3(), wasGroup, classFilterField2, 70, 64);

		// The button order here sets the index pairing in groups and groupButtons. Only Main
		// starts pressed, to match the only visible group.
		Button mainButton = createToggleButton("Main", primaryGroup, CONTEXT_HELP_ID_GENRAL);
		mainButton.setSelection(true);
		createToggleButton("Additional", additionalGroup, CONTEXT_HELP_ID_ADDITIONAL);
		createToggleButton("CICS/IMS", cicsGroup, CONTEXT_HELP_ID_CICSIMS);
		createToggleButton("DB2", db2Group, CONTEXT_HELP_ID_DB2);
		createToggleButton("Websphere Application Server", wasGroup, CONTEXT_HELP_ID_WAS);

		// When a help ID is set, help is offered either through the dialog's help button or
		// through a toolbar in the button bar, depending on Activator.plugin.hasEclipseFragment().
		if (!CONTEXT_HELP_ID.isEmpty()) {
			if (Activator.plugin.hasEclipseFragment()){
				setHelpAvailable(true);
			} 
			else {
				createHelpToolbar(detailsButtonBar);
			}
			PlatformUI.getWorkbench().getHelpSystem().setHelp(superComposite, CONTEXT_HELP_ID);
		}
		else {
			setHelpAvailable(false);
		}
		superComposite.layout();
		return superComposite;
	}

	/**
	 * Loads the schedule choices into the combo and selects the profile's stored one. For the
	 * custom marker, the combo gets only that entry and is disabled. Otherwise item 0 is blank and
	 * each row of the monitor manager's schedules table follows. The last row whose name equals
	 * initialValue is selected; if none matches, the blank entry is. Example: rows A and B with
	 * initialValue B give items '', A, B and selection 2.
	 */
	private void fillSchedCombo(Combo schedCombo,
			String initialValue) {
		if (initialValue!=null && initialValue.equals(CUSTOM_SCHEDULE_NAME)){
			// if the custom schedule - then there is only one choice
			// which cannot be changed
			schedCombo.setItems(new String[]{CUSTOM_SCHEDULE_NAME});
			schedCombo.select(0);
			schedCombo.setEnabled(false);
		} else {

			MATTableModel schedules = Singletons.getMonitorManager().getMonitorSchedulesTable();
			// One extra slot holds the blank entry at index 0, so a profile can have no schedule.
			Integer size = schedules.getRows().length + 1;
			String[] items = new String[size];
			int i = 1;
			
			items[0] = "";
			
			int selection = 0;

			for (MATTableRow row : schedules.getRows()) {
				ScheduleRowModel schedRow = (ScheduleRowModel)row;
				
				items[i] = schedRow.getName();		
				// The comparison is exact and case-sensitive, so a stored name in another case
				// falls back to the blank entry.
				if (schedRow.getName()!=null && schedRow.getName().equals(initialValue)){
					selection=i;
				}
				i++;
			}
			schedCombo.setItems(items);
			schedCombo.select(selection);
		}
	}

	/**
	 * Adds a toggle button to the bar and registers it with its group at the same list index.
	 * Selecting the button hides every group, releases the other buttons, shows its own group and
	 * switches the help context to helpContextId.
	 */
	private Button createToggleButton(String title, final Composite group, final String helpContextId) {
		final Button toggleButton = new Button(detailsButtonBar, SWT.TOGGLE);
		groups.add(group);
		groupButtons.add(toggleButton);
		toggleButton.setText(title);
		toggleButton.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clicking the button of the group already shown leaves the layout unchanged.
				if (group.isVisible())
					return;
				for (Composite otherGroup : groups){
					// hideGroup and showGroup return early for groups already in the wanted state,
					// so looping over every group does no extra work.
					hideGroup(otherGroup);
				}
				for (Button otherButton : groupButtons){
					if (!otherButton.equals(e.getSource())){
						otherButton.setSelection(false);
					}
				}
				showGroup(group);
				CONTEXT_HELP_ID = helpContextId;
				PlatformUI.getWorkbench().getHelpSystem().setHelp(group, CONTEXT_HELP_ID);
				group.setFocus();
				return;
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {			
			}

			});
		return toggleButton;
	}
	
	/**
	 * Supplies this plug-in's bundle through Activator.getDefault().
	 */
	protected Bundle getBundle() {
		return Activator.getDefault().getBundle();
	}

	/**
	 * @see org.eclipse.jface.window.Window#configureShell(Shell)
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(this.title);
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#getDialogBoundsStrategy()
	 */
	protected int getDialogBoundsStrategy() {
		// 0 sets neither of JFace's persist-location or persist-size flags, so the dialog's bounds
		// are not restored from earlier sessions.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed() {

        // Empty dataset, duration, observation and count fields are filled from the default
        // profile before the checks run, so they pass and are sent with default values. The filled
        // text stays in the widgets if the checks then fail.
        MonitorProfileRowModel defaultProfile = MonitorProfileRowModel.getDefaultProfile(getShell().getDisplay());

        if (monDSField.getText()==null || monDSField.getText().isEmpty()){
        	monDSField.setText(defaultProfile.getDsn());
        }
        if (monitorDurationField.getText()==null || monitorDurationField.getText().isEmpty()){
        	monitorDurationField.setText(defaultProfile.getElapsed());
        }
        if (observationsField.getText()==null || observationsField.getText().isEmpty()){
        	observationsField.setText(defaultProfile.getObservations());
        }
        if (executionsField.getText()==null || executionsField.getText().isEmpty()){
        	executionsField.setText(defaultProfile.getNumberOfMonitors());
        }
        if (repetitionsField.getText()==null || repetitionsField.getText().isEmpty()){
        	repetitionsField.setText(defaultProfile.getNumberOfJobRuns());
        }
        if (delayField.getText()==null || delayField.getText().isEmpty()){
        	delayField.setText(defaultProfile.getStartDelay());
        }
		
        // parms maps server keywords to values. A field that fails its check is left out, but
        // valid is then false and nothing is sent.
        Map<String, Object> parms = new HashMap<String, Object>();
		// Clears the state of any earlier failed press, so each press reports only the current
		// errors.
		valid = true;
		changed = false;
		errorMessages.clear();

		// && short-circuits here: an empty name gives only the 'must be specified' message, and
		// the member-name rule runs only on a name that is present.
		if (checkPresence(profileField, "Profile name") && 
			checkMemberName(profileField.getText(), "Profile name")){
			appendArg(parms, profileField, "PROFILE", profileRow.getProfileName(), true);
		}
		// The description is sent as typed, without uppercasing.
		appendArg(parms, descField, "DESCRIPTION", profileRow.getDescription(), false);
		if (checkPresence(jobnameField, "Job name") && 
			checkJobStepName(jobnameField, "Job name")){
			appendArg(parms, jobnameField, "JOBNAME", profileRow.getJobName(), true);
		}
		// Step, proc step and program are optional: checkJobStepName accepts empty text, and on
		// success it has already trimmed and uppercased the field.
		if (checkJobStepName(stepnameField, "Step name")){
			appendArg(parms, stepnameField, "STEPNAME", profileRow.getStep(), true);
		}
		if (checkJobStepName(pstepnameField, "Pstep name")){
			appendArg(parms, pstepnameField, "PROCSTEP", profileRow.getProcStep(), true);
		}
		if (checkJobStepName(programField, "Program")){
			appendArg(parms, programField, "PROGRAM", profileRow.getProgram(), true);
		}
		appendArg(parms, multiStepField, "MSTEP", "YES", "NO", profileRow.getMultiStep());
		if (checkPresence(monDSField, "Monitor Dataset Name") &&
			checkDSNTemplate(monDSField, "Monitor Dataset Name")){
			appendArg(parms, monDSField, "MONDSN", profileRow.getDsn(), true);
		}
		appendArg(parms, targsysField1, "TARGSYS1", profileRow.getTargsys1(), true);
		appendArg(parms, targsysField2, "TARGSYS2", profileRow.getTargsys2(), true);
		appendArg(parms, targsysField3, "TARGSYS3", profileRow.getTargsys3(), true);
		appendArg(parms, targsysField4, "TARGSYS4", profileRow.getTargsys4(), true);
		// checkDuration may append S to a bare number, so the completed value is the one compared
		// and sent; for example, '90' becomes '90S'.
		if (checkDuration(monitorDurationField, "Monitor Duration")){
			appendArg(parms, monitorDurationField, "ELAPSTIME", profileRow.getElapsed(), true);
		}
		appendArg(parms, stepMonField, "SMON", "YES", "NO", profileRow.getStepMon());
		// Ranges are inclusive: observations 10 to 999999, monitors per step and repetitions 1 to
		// 9999, and start delay 0 to 9999.
		if (checkNumber(observationsField, "Observations Requested", 10, 999999)){
			appendArg(parms, observationsField, "SAMPLECNT", profileRow.getObservations(), true);
		}
		appendArg(parms, loadlibDDNField, "TASKLIB", profileRow.getLoadlibDDN(), true);
		// An empty schedule passes and is sent as an empty SCHEDULE value.
		if (checkSchedule(schedCombo)){
			appendArg(parms, schedCombo, "SCHEDULE", profileRow.getSchedule(), true);
		}
		if (checkNumber(executionsField, "Monitors per job step", 1, 9999)){
			appendArg(parms, executionsField, "SUCCNT", profileRow.getNumberOfMonitors(), false);
		}
		if (checkNumber(repetitionsField, "Monitor Repetitions", 1, 9999)){
			appendArg(parms, repetitionsField, "RECCNT", profileRow.getNumberOfJobRuns(), false);
		}
		if (checkNumber(delayField, "Monitor start delay", 0, 9999)){
			appendArg(parms, delayField, "SAMPDELAY", profileRow.getStartDelay(), false);
		}
		// Exit names are checked against an uppercased copy, and appendArg then uppercases the
		// field. Lowercase input therefore passes and is stored in capitals.
		if (checkMemberName(gl4ExitField1.getText(), "4GL Exit 1")){
			appendArg(parms, gl4ExitField1, "USEREXIT2", profileRow.get4GLExit(), true);
		}
		if (checkMemberName(gl4ExitField2.getText(), "4GL Exit 2")){
			appendArg(parms, gl4ExitField2, "USEREXIT3", profileRow.getIdealExit(), true);
		}
		if (checkMemberName(dbExitField.getText(), "Database exit")){
			appendArg(parms, dbExitField, "USEREXIT1", profileRow.getDbLExit(), true);
		}
		if (checkJobStepName(inclTaskField1, "Include Task 1")){
			appendArg(parms, inclTaskField1, "INCTASK1", profileRow.getIncludeTask1(), true);
		}
		if (checkJobStepName(inclTaskField2, "Include Task 2")){
			appendArg(parms, inclTaskField2, "INCTASK2", profileRow.getIncludeTask2(), true);
		}
		if (checkJobStepName(inclTaskField3, "Include Task 3")){
			appendArg(parms, inclTaskField3, "INCTASK3", profileRow.getIncludeTask3(), true);
		}
		if (checkJobStepName(inclTaskField4, "Include Task 4")){
			appendArg(parms, inclTaskField4, "INCTASK4", profileRow.getIncludeTask4(), true);
		}
		if (checkJobStepName(exclTaskField1, "Exclude Task 1")){
			appendArg(parms, exclTaskField1, "EXCTASK1", profileRow.getExcludeTask1(), true);
		}
		if (checkJobStepName(exclTaskField2, "Exclude Task 2")){
			appendArg(parms, exclTaskField2, "EXCTASK2", profileRow.getExcludeTask2(), true);
		}
		if (checkJobStepName(exclTaskField3, "Exclude Task 3")){
			appendArg(parms, exclTaskField3, "EXCTASK3", profileRow.getExcludeTask3(), true);
		}
		if (checkJobStepName(exclTaskField4, "Exclude Task 4")){
			appendArg(parms, exclTaskField4, "EXCTASK4", profileRow.getExcludeTask4(), true);
		}
		// CICS/IMS values are sent as typed, with no pattern check and no uppercasing.
		appendArg(parms, cicsTranCode1, "TRAN1", profileRow.getTranCode1(), false);
		appendArg(parms, cicsTranCode2, "TRAN2", profileRow.getTranCode2(), false);
		appendArg(parms, cicsTranCode3, "TRAN3", profileRow.getTranCode3(), false);
		appendArg(parms, cicsTranCode4, "TRAN4", profileRow.getTranCode4(), false);

		appendArg(parms, cicsTerminalId1, "TERM1", profileRow.getTerminalId1(), false);
		appendArg(parms, cicsTerminalId2, "TERM2", profileRow.getTerminalId2(), false);
		appendArg(parms, cicsTerminalId3, "TERM3", profileRow.getTerminalId3(), false);
		appendArg(parms, cicsTerminalId4, "TERM4", profileRow.getTerminalId4(), false);
		
		appendArg(parms, cicsUserId1, "USERID1", profileRow.getUserId1(), false);
		appendArg(parms, cicsUserId2, "USERID2", profileRow.getUserId2(), false);
		appendArg(parms, cicsUserId3, "USERID3", profileRow.getUserId3(), false);
		appendArg(parms, cicsUserId4, "USERID4", profileRow.getUserId4(), false);
		
		appendArg(parms, db2ExplainField, "DB2EXPL", "YES", "NO", profileRow.getExplainSQL());
		appendArg(parms, db2SQLfromCatalogField, "DB2CTSQL", "YES", "NO", profileRow.getUseDB2Catalog());
		appendArg(parms, db2HvlocField, "DB2HVLOC", "YES", "NO", profileRow.getReqestorLocation());
		appendArg(parms, db2HvcorField, "DB2HVCOR", "YES", "NO", profileRow.getCorrelationId());
		appendArg(parms, db2HviidField, "DB2HVIID", "YES", "NO", profileRow.getOperatorId());
		appendArg(parms, db2HvthdField, "DB2HVTHD", "YES", "NO", profileRow.getThreadAddress());
		
		// Batch reports and WAS expert mode use Y/N, not YES/NO, so appendArg treats a checked box
		// as unchanged only when the original holds Y.
		appendArg(parms, batchRepField, "BATCHREPORTS", "Y", "N", profileRow.getBatch());
		
		appendArg(parms, wasExpertField, "WASEXPRT", "Y", "N", profileRow.getWasExpertMode());
		appendArg(parms, urlFilterField1, "URLFILT1", profileRow.getURLFilter1(), false);
		appendArg(parms, urlFilterField2, "URLFILT2", profileRow.getURLFilter2(), false);
		appendArg(parms, urlFilterField3, "URLFILT3", profileRow.getURLFilter3(), false);
		appendArg(parms, urlFilterField4, "URLFILT4", profileRow.getURLFilter4(), false);
		appendArg(parms, classFilterField1, "SYSFILT1", profileRow.getSystemFilter1(), false);
		appendArg(parms, classFilterField2, "SYSFILT2", profileRow.getSystemFilter2(), false);
		appendArg(parms, classFilterField3, "SYSFILT3", profileRow.getSystemFilter3(), false);
		
		// Each message is followed by a blank line. Returning without close() keeps the dialog
		// open so the user can correct the entries.
		if (!valid) {
			String message = "";
			for (String line : errorMessages){
				message += line + "\n\n";
			}
			MessageDialog.openInformation(getShell(), "Invalid input", message);
			return;
		} else if (changed) {
			ServerCallback callback = new ServerCallback(){

				// Each processed reply triggers a server refresh through RefreshHandler on the
				// server's display.
				public void processReply(XMLRequest reply, MATServer server) {
					RefreshHandler refresh = new RefreshHandler();
					refresh.refreshServers(server.getDisplay());
				}				

				public void cancel(XMLRequest reply, MATServer server) {
				}

				// Returns false for every abort.
				public boolean abort(XMLRequest reply, MATException e, MATServer server) {
					return false;
				}				
				
			};
			// Both calls pass the profile name as its own argument, in addition to the PROFILE
			// entry in parms.
			if (editMode){
				Singletons.getServerProxy(this.getShell().getDisplay())
					.editProfile(profileField.getText(), parms, true, callback);				
			} else {
				Singletons.getServerProxy(this.getShell().getDisplay())
					.defineProfile(profileField.getText(), parms, true, callback);
			}
		} 
		
		// close() runs as soon as the request call returns; the refresh is left to processReply.
		close();
	}

	/**
	 * Makes a group visible with fill-and-grab GridData and exclude cleared, so the group takes up
	 * space. Both composite and its parent are laid out again so the dialog adjusts to the new
	 * content.
	 */
	private void showGroup(Composite group) {
		if (group.isVisible())
			return;
		group.setVisible(true);
		GridData gData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gData.exclude = false;
		group.setLayoutData(gData);
		composite.layout();
		composite.getParent().layout();

		return;
	}

	/**
	 * Reverse of showGroup: the group is hidden and excluded, so the grid reserves no space for
	 * it.
	 */
	private void hideGroup(Composite group) {
		if (!group.isVisible())
			return;
    	group.setVisible(false);
    	GridData gData = new GridData(SWT.FILL, SWT.FILL, true, true);
    	gData.exclude = true;
    	group.setLayoutData(gData);
    	composite.layout();
    	composite.getParent().layout();
	}

	/**
	 * New groups lay out their own widgets with FormLayout. A group created invisible is also
	 * excluded from the grid, so it takes no space until showGroup replaces its GridData.
	 */
	private Composite createGroup(boolean visible) {
		Composite group = new Composite(composite, SWT.NONE);
		group.setLayout(new FormLayout());
		GridData gData = new GridData(SWT.NONE, SWT.NONE, false, false);
		gData.exclude = !visible;
		group.setLayoutData(gData);
		group.setVisible(visible);
		return group;
	}

	/**
	 * Places a section heading with the same attachment rule as the other create helpers. The left
	 * edge is 10 pixels from nextTo. When under is null, the bottom aligns with nextTo; otherwise
	 * the heading sits 20 pixels below under.
	 */
	private Label createSeparator(Composite composite, String title, Control nextTo, Control under) {
		Label label = new Label(composite, SWT.NONE);
		label.setText(title);
		FormData fData = new FormData();
		fData.left = new FormAttachment(nextTo, 10);
		if (under == null) {
			fData.bottom = new FormAttachment(nextTo, 0, SWT.BOTTOM);
		} else {
			fData.top = new FormAttachment(under, 20);
		}

		label.setLayoutData(fData);
		return label;
	}

	/**
	 * Right-aligned label whose width is the calculated width for the width argument plus 12
	 * pixels. Labels given the same width value therefore end at the same point, and the fields
	 * after them line up.
	 */
	private Label createLabel(Composite composite, String title, Control nextTo, Control under, int width) {
		Label label = new Label(composite, SWT.NONE);
		label.setText(title);
		label.setAlignment(SWT.RIGHT);
		FormData fData = new FormData();
		fData.left = new FormAttachment(nextTo, 10);
		if (under == null) {
			fData.bottom = new FormAttachment(nextTo, 0, SWT.BOTTOM);
		} else {
			fData.top = new FormAttachment(under, 20);
		}

		fData.width = TextUtil.calculateWidth(parentComposite, width) + 12;

		label.setLayoutData(fData);
		return label;
	}

	/**
	 * Delegates with no right-edge anchor.
	 */
	private Text createField(Composite composite, String initialValue, Control nextTo, Control under, int width, int limit) {
		return createField(composite, initialValue, nextTo, under, width, limit, null);
	}
	
	/**
	 * Single-line bordered text field whose limit caps the number of characters typed. When
	 * inFrontOf is given, the right edge also attaches to the right side of inFrontOf with offset
	 * 10. A null initialValue leaves the field empty.
	 */
	private Text createField(Composite composite, String initialValue, Control nextTo, Control under, int width, int limit,  Control inFrontOf) {
		Text field = new Text(composite, SWT.BORDER | SWT.SINGLE);
		field.setTextLimit(limit);
		FormData fData = new FormData();
		fData.left = new FormAttachment(nextTo, 10);
		if (under == null) {
			fData.bottom = new FormAttachment(nextTo, 0, SWT.BOTTOM);
		} else {
			fData.top = new FormAttachment(under, 20);
		}

		fData.width = TextUtil.calculateWidth(parentComposite, width);
		
		if (inFrontOf!=null){
			fData.right = new FormAttachment(inFrontOf, 10, SWT.RIGHT);
		}

		field.setLayoutData(fData);
		if (initialValue != null) {
			field.setText(initialValue);
		}
		return field;
	}
	
	private Combo createCombo(Composite composite, String initialValue, Control nextTo, Control under, int width, int limit) {
		return createCombo(composite, initialValue, nextTo, under, width, limit, null);
	}
	
	
	/**
	 * Read-only combo that uses the same attachment, width and initial-text rules as createField.
	 */
	private Combo createCombo(Composite composite, String initialValue, Control nextTo, Control under, int width, int limit,  Control inFrontOf) {
		Combo field = new Combo(composite, SWT.READ_ONLY | SWT.BORDER );
		field.setTextLimit(limit);
		FormData fData = new FormData();
		fData.left = new FormAttachment(nextTo, 10);
		if (under == null) {
			fData.bottom = new FormAttachment(nextTo, 0, SWT.BOTTOM);
		} else {
			fData.top = new FormAttachment(under, 20);
		}

		fData.width = TextUtil.calculateWidth(parentComposite, width);
		
		if (inFrontOf!=null){
			fData.right = new FormAttachment(inFrontOf, 10, SWT.RIGHT);
		}

		field.setLayoutData(fData);
		if (initialValue != null) {
			field.setText(initialValue);
		}
		return field;
	}

	private Button createCheckbox(Composite composite, String title, String initialValue, Control nextTo, Control under, int width){
		return createCheckbox(composite, title, initialValue, nextTo, under, width, null);
	}
	
	/**
	 * Check box whose initial state comes from the profile string: Y or YES checks it, and N or NO
	 * clears it. Any other value, including null, leaves SWT's default unchecked state.
	 */
	private Button createCheckbox(Composite composite, String title, String initialValue, Control nextTo, Control under, int width, Control inFrontOf) {
		Button field = new Button(composite, SWT.CHECK);
		field.setText(title);
		FormData fData = new FormData();
		fData.left = new FormAttachment(nextTo, 10);
		if (under == null) {
			fData.bottom = new FormAttachment(nextTo, 0, SWT.BOTTOM);
		} else {
			fData.top = new FormAttachment(under, 20);
		}

		fData.width = TextUtil.calculateWidth(parentComposite, width);
		if (inFrontOf!=null){
			fData.right = new FormAttachment(inFrontOf, 10, SWT.RIGHT);
		}

		field.setLayoutData(fData);
		if (initialValue != null) {
			if (initialValue.equals("Y")) {
				field.setSelection(true);
			}
			if (initialValue.equals("N")) {
				field.setSelection(false);
			}
			if (initialValue.equals("YES")) {
				field.setSelection(true);
			}
			if (initialValue.equals("NO")) {
				field.setSelection(false);
			}
		}
		return field;
	}

	/**
	 * Uppercases the widget's own text when asked, so the user sees what is sent. It then sets
	 * changed if the text differs from originalValue and stores the text. A null originalValue
	 * counts as different from any text, including empty text.
	 */
	private void appendArg(Map<String, Object> parms, Text field, String parmname, String originalValue, boolean uppercase) {
		if (field.getText() != null) {
			if (uppercase){
				field.setText(field.getText().toUpperCase());
			}
			if (!field.getText().equals(originalValue)){
				changed = true;
			}
			parms.put(parmname, field.getText());
		} 
	}

	/**
	 * Combo version of the Text method above, with the same uppercase, compare and store steps.
	 */
	private void appendArg(Map<String, Object> parms, Combo field, String parmname, String originalValue, boolean uppercase) {
		if (field.getText() != null) {
			if (uppercase){
				field.setText(field.getText().toUpperCase());
			}
			if (!field.getText().equals(originalValue)){
				changed = true;
			}
			parms.put(parmname, field.getText());
		} 
	}

	/**
	 * Stores yesStr or noStr depending on the selection. A change is counted when the selection
	 * disagrees with whether originalValue equals yesStr. Unchecked with original 'YES' is a
	 * change, and checked with original null or 'NO' is a change. Unchecked with original null is
	 * not a change.
	 */
	private void appendArg(Map<String, Object> parms, Button field, String parmname, String yesStr, String noStr, String originalValue) {
		if (field.getText() != null) {
			parms.put(parmname, field.getSelection() ? yesStr : noStr);
			if (!field.getSelection() && originalValue != null && originalValue.equals(yesStr)) {
				changed = true;
			}
			if (field.getSelection() && (originalValue == null || !originalValue.equals(yesStr))) {
				changed = true;
			}
		}
	}

	// is a valid member name?
	private boolean checkMemberName(String value, String name){
		// Null or empty values pass. Other values are matched as a trimmed, uppercased copy, so '
		// prof1 ' passes while the caller's text is left as it was. '9ABC' fails because its first
		// character is a digit.
		if (value != null && !value.isEmpty()) {
			value = value.trim().toUpperCase();
			Matcher m = memberPattern.matcher(value);
			if (!m.matches()) {
				valid = false;
				errorMessages.add("Invalid " + name + " - " +"The " + name + " must follow the rules for job/member names: from one to eight alphanumeric and/or national characters (A-Z, 0-9, #, $, @).  The first character must be alphabetic or national (A-Z, #, $, @).");
				return false;
			}
		}
		return true;
	}

	/**
	 * Trims and uppercases the combo text in place. Blank text and the custom marker are accepted;
	 * anything else must follow the member-name rule.
	 */
	private boolean checkSchedule(Combo scheduleCombo) {
		if (scheduleCombo.getText() != null && !scheduleCombo.getText().isEmpty()) {
			scheduleCombo.setText(scheduleCombo.getText().trim().toUpperCase());
			if (scheduleCombo.getText().equals(CUSTOM_SCHEDULE_NAME)){
				return true;
			}
			return checkMemberName(scheduleCombo.getText(),"Schedule name");
		}
		return true;
	}
	
	// is a number within range?
	private boolean checkNumber(Text field, String name, int min, int max){
		// Empty text passes. Integer.valueOf rejects non-digit text and values outside the int
		// range, and both cases get the same range message. For example, '5' fails the
		// observations minimum of 10.
		if (field.getText() != null && !field.getText().isEmpty()) {
			try {
				int i = Integer.valueOf(field.getText());
				if (i < min || i > max) {
					valid = false;
					errorMessages.add("Invalid " + name + " - " +name + " must be a number between " + min + " and " + max + ".");
					return false;
				}
			} catch (NumberFormatException e) {
				valid = false;
				errorMessages.add("Invalid " + name + " - " + name + " must be a number between " + min + " and " + max + ".");
				return false;
			}
		}
		return true;
	}

	/**
	 * Empty text passes. Otherwise the field itself is trimmed and uppercased before it is matched
	 * against jobPattern, so the appendArg call that follows sees the normalized value.
	 */
	private boolean checkJobStepName(Text field, String name) {
		if (field.getText() != null && !field.getText().isEmpty()) {
			field.setText(field.getText().trim().toUpperCase());

			//  checking only for pattern
			Matcher m = jobPattern.matcher(field.getText());
			if (!m.matches()) {
				valid = false;
				errorMessages.add("Invalid " + name + " - " + name + " must contain up to 8 alphanumeric or pattern characters.");
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks only for empty text, so a value of spaces alone counts as present.
	 */
	private boolean checkPresence(Text field, String name) {
		if (field.getText() == null || field.getText().isEmpty()){
			valid = false;
			errorMessages.add(name + " must be specified" + " - " + name + " must be defined for every monitor profile");
			return false;				
		}
		return true;
	}
	
	/**
	 * Empty text passes here because okPressed pairs this check with checkPresence. The four
	 * symbolic variables lose their ampersand before VerifyDSN.isDSN sees the name, so
	 * '&USERID.MON.&PROFILE' is checked as 'USERID.MON.PROFILE'. The field keeps its ampersands
	 * and is only trimmed and uppercased.
	 */
	private boolean checkDSNTemplate(Text field, String name) {
		if (field.getText() == null || field.getText().isEmpty()){
			return true;
		}
		field.setText(field.getText().trim().toUpperCase());
		String dsn = field.getText();
		
		dsn = dsn.replace("&USERID", "USERID");
		dsn = dsn.replace("&PROFILE", "PROFILE");
		dsn = dsn.replace("&SYSDATE", "SYSDATE");
		dsn = dsn.replace("&SYSTIME", "SYSTIME");
		
		 
		if (!VerifyDSN.isDSN(dsn)){
			valid = false;
			errorMessages.add(name + " must be a valid z/OS dataset name" + " - " + name + " must be a valid z/OS dataset name; Following environment variables are alowed: &USERID &PROFILE &SYSDATE &SYSTIME");
			return false;				
		}
		
		return true;
	}
	
	// Check if the input duration is number ending with S or M.  If not ending with S or M, assume S.
	private boolean checkDuration(Text field, String name){
		// Unlike the other checks, this one does not skip empty text. Empty text plus S does not
		// match and is reported, although okPressed fills the field from the default profile
		// first. Examples: '45m' becomes '45M' and passes, '45' becomes '45S', and 'M' fails.
		field.setText(field.getText().trim().toUpperCase());
        Matcher m = durationPattern.matcher(field.getText());
        if (!m.matches()){
        	// A bare positive number is tried again with S appended, which makes seconds the
        	// default unit.
        	Matcher m2 = durationPattern.matcher(field.getText() + "S");
            if (m2.matches()){
				field.setText(field.getText() + "S");
				return true;
            } else {
				valid = false;
				errorMessages.add("Invalid " + name + " - " + name + " must be a number > 0, followed by S (seconds) or M (minutes).");
				return false;
            }
        }
        return true;
	}

}
