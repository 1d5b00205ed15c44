/*
 * Builds and runs the dialog that adds, edits or copies a monitor schedule: a name, a description,
 * a date range, up to four daily time ranges and day-of-week choices. createDialogArea lays the
 * widgets out from a ScheduleRowModel and then wires the date texts, both calendars and the days
 * spinner to modifyText and widgetSelected, which keep them in step and use the modifyingFields
 * flag to stop feedback loops. okPressed runs the check methods, which share the valid flag and
 * the errorMessages list, and gathers field values into a parameter map keyed by names such as
 * NAME and STARTDATE. Only if every check passes and some value differs from the row does it send
 * a define or edit request, and the reply triggers a server refresh. Dates are handled as
 * yyyy/MM/dd text throughout.
 */
package com.ca.mat.dialogs;

import com.ca.mat.Activator;
import com.ca.mat.MATException;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.connect.MATServer;
import com.ca.mat.connect.ServerCallback;
import com.ca.mat.handlers.RefreshHandler;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.tuntables.ScheduleRowModel;
import com.ca.mat.utils.TextUtil;
import com.ca.testingtools.common.XMLRequest;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * Acts as its own ModifyListener and SelectionListener for the two date texts, the days spinner
 * and both calendars, handled in modifyText and widgetSelected.
 */
public class DefineScheduleDialog extends TestingToolsDialog implements ModifyListener, SelectionListener {
	static final String cacopyright = "Copyright \u00a9 2012 Example Corp";
	/**
	 * Mode values for the three-argument constructor: MODE_NEW discards the passed row and starts
	 * from a default schedule, MODE_EDIT prefills and locks the name, and MODE_COPY starts with a
	 * blank name and adds the source name to the shell title.
	 */
	public static final int MODE_NEW = 0;
	public static final int MODE_EDIT = 1;
	public static final int MODE_COPY = 2;
	
	//Regex definitions for job, member names
	private static final Pattern memberPattern = Pattern.compile("^[A-Z$#@][0-9A-Z#@]*"); //pattern for member names
	
	private static final Pattern jobPattern = Pattern.compile("^[0-9A-Z#@*%$?]+"); //pattern for job names - allow wildcards
	
	private static final Pattern durationPattern = Pattern.compile("^[0]*[1-9][0-9]*[SM]$");

	/**
	 * Set by the constructor; configureShell may append the quoted row name in copy mode before it
	 * becomes the shell text.
	 */
	private String title; //Title of this schedule dialog (Will be "Add Schedule", "Edit Schedule" OR "Copy Schedule")
	/**
	 * Decides whether the name field is prefilled and disabled, whether checkSchedule skips the
	 * duplicate-name check, and whether okPressed calls editSchedule or defineSchedule.
	 */
	private boolean editMode = false; //will be true if title is "Edit Schedule"
	/**
	 * Only read by configureShell, to add the source name to the title.
	 */
	private boolean copyMode = false; //will be true if title is "Copy Schedule"
	
	/**
	 * Reset to true at the start of each okPressed; any failing check clears it, and okPressed
	 * then keeps the dialog open.
	 */
	private boolean valid; //will be set to true if fields contain valid input, otherwise false

	/**
	 * Reset to false in okPressed and set by the appendArg overloads when a field differs from the
	 * row; while it stays false no server request is sent.
	 */
	private boolean changed; //will be set to true if fields have changed
	/**
	 * Re-entrancy guard for modifyText: it stays set while modifyText writes to the date texts,
	 * spinner and calendars, so the modify events those writes raise return at once instead of
	 * recomputing again.
	 */
	private boolean modifyingFields = false; //will be true after auto-filling a field to prevent recursive modifyTextListener calls
	
	/**
	 * Filled in check order during okPressed and shown together in one information dialog,
	 * separated by blank lines; cleared at the start of each okPressed.
	 */
	private List<String> errorMessages = new ArrayList<String>();

	// member variables of object
	private ScheduleRowModel scheduleRow;
	/**
	 * Stored at the start of createDialogArea; the label, field, checkbox and radio helpers
	 * measure widths against it, so they must only run after that assignment.
	 */
	private Composite parentComposite;
	private Composite superComposite;
	Control debug;
	
	// widgets
	private Spinner daysField;
	private Text nameField;
	private Text descriptionField;
	private Text startDateField;
	private Text endDateField;
	private Button fullWeekField;
	private Button weekDaysField;
	private Button weekEndsField;
	private Button weekSpecificField;
	private Button weekMondayField;
	private Button weekTuesdayField;
	private Button weekWednesdayField;
	private Button weekThursdayField;
	private Button weekFridayField;
	private Button weekSaturdayField;
	private Button weekSundayField;
	private Button time1Field;
	private Button time2Field;
	private Button time3Field;
	private Button time4Field;
	/**
	 * Each time range is four two-character boxes (start hours, start minutes, end hours, end
	 * minutes); okPressed joins hours and minutes into one HHMM value per endpoint.
	 */
	private Text startTime1HoursField;
	private Text startTime1MinutesField;
	private Text endTime1HoursField;
	private Text endTime1MinutesField;
	private Text startTime2HoursField;
	private Text startTime2MinutesField;
	private Text endTime2HoursField;
	private Text endTime2MinutesField;
	private Text startTime3HoursField;
	private Text startTime3MinutesField;
	private Text endTime3HoursField;
	private Text endTime3MinutesField;
	private Text startTime4HoursField;
	private Text startTime4MinutesField;
	private Text endTime4HoursField;
	private Text endTime4MinutesField;
	/**
	 * Month-view calendars mirroring the start and end date texts; SWT months are zero-based, so
	 * every sync adds or subtracts one from the month.
	 */
	private DateTime calendarStart;
	private DateTime calendarEnd;
	
	//The single-argument constructor opens the dialog in MODE_NEW
	public DefineScheduleDialog(Shell parent) {
		// Passes a default row, though the MODE_NEW branch of the main constructor builds a fresh
		// default anyway.
		this(parent, ScheduleRowModel.getDefaultSchedule(parent.getDisplay()), MODE_NEW);
	}
    
	/**
	 * Only records the row and mode; no widgets exist until createDialogArea runs.
	 */
	public DefineScheduleDialog(Shell parent, ScheduleRowModel row, int mode) {
		super(parent);
		scheduleRow = row;
		
		// set the title based on mode type
		switch (mode) {
			case MODE_NEW: //format is a plain "Add Schedule" title
				// A new schedule ignores the row argument and starts from a default built on the
				// current thread's display.
				scheduleRow = ScheduleRowModel.getDefaultSchedule(Display.getCurrent());
				title = "Add Schedule"; 
				editMode = false;
				copyMode = false;
				break;
			case MODE_EDIT: //format is "Edit Schedule" with item clicked on
				title = "Edit Schedule"; 
				editMode = true;
				copyMode = false;
				break;
			case MODE_COPY: //format is "Copy Schedule" with item clicked on
				title = "Copy Schedule"; 
				editMode = false;
				copyMode = true;
				break;
			// Any other mode value leaves title unset and both flags false.
			default:
				break;
		}
	}

	/**
	 * Creates and returns the contents of the upper part of this dialog (above
	 * the button bar).
	 */
	protected Control createDialogArea(Composite parent) {
		// Must come before any helper call, since the helpers size widgets against
		// parentComposite.
		parentComposite = parent;
		superComposite = (Composite) super.createDialogArea(parent);
	    // Three columns: the header spans all three, the start-date group takes one column beside
	    // the end-date group's two, and the time group takes one beside the day-of-week group's
	    // two.
	    superComposite.setLayout(new GridLayout(3, false)); //divides dialog into three columns
	    
        // Header group
	    Composite headerGroup = createComposite(superComposite, true, 3, false, false);
	      
        // Name: [field.........................]
        Label nameLabel = createLabel(headerGroup, "Name", headerGroup, 10, headerGroup, 20, 8, null, "left");
        // The text limit of 8 caps schedule names at eight characters, the length named in
        // checkMemberName's message.
        nameField = createField(headerGroup, "", nameLabel, 10, null, 20, 8, 8);
        // Only edit mode shows the existing name, and the field is locked there because okPressed
        // passes this text as the name to editSchedule; new and copy modes start blank so a new
        // name must be typed.
        if (editMode)
        	nameField.setText(scheduleRow.getName());
        else
        	nameField.setText("");
        nameField.setEnabled(!editMode);
	    
	    // Description: [field.........................]
	    Label descriptionLabel = createLabel(headerGroup, "Description", headerGroup, 10, nameLabel, 20, 8, null, "left");
	    // Description accepts up to 24 characters and is sent without validation or case change.
	    descriptionField = createField(headerGroup, scheduleRow.getDescription(), descriptionLabel, 10, null, 20, 24, 24);

	    createSeparator(headerGroup, "", headerGroup, 10, descriptionLabel, 10);
	    
	    //  Date range group
	    Composite dateGroup1 = createComposite(superComposite, true, 1, true, false);
	    
	    // Date range:
	    Label dateRangeLabel = createLabel(dateGroup1, "Date range: ", dateGroup1, 10, dateGroup1, 20, 7, null, "left");
	    Label startDateLabel = createLabel(dateGroup1, "Starting on", dateGroup1, 10, dateRangeLabel, 20, 7, null, "left");
	    // Ten characters fit exactly one yyyy/MM/dd date.
	    startDateField = createField(dateGroup1, "", startDateLabel, 19, null, 20, 8, 10);
	    
	    createLabel(dateGroup1, "at 12:00 AM", startDateField, 10, null, 20, 10, null, "left");
	    // An empty date string leaves the calendar at its own initial date; it is set from the
	    // row's start date further down.
	    calendarStart = createCalendar(dateGroup1, "", null, 10, startDateLabel, 20, startDateLabel);
	    
	    createSeparator(dateGroup1, "", dateGroup1, 10, calendarStart, 0);
	    // Date range group
	    Composite dateGroup2 = createComposite(superComposite, true, 2, true, false);
	    
	    Label separator1 = createSeparator(dateGroup2, "", dateGroup2, 10, dateGroup2, 20);
	    
	    Label endDateLabel = createLabel(dateGroup2, "Ending on", dateGroup2, 10, separator1, 20, 7, null, "left");
	    endDateField = createField(dateGroup2, "", endDateLabel, 19, null, 20, 8, 10);
	    
	    Label endDateLabelTime = createLabel(dateGroup2, "at 12:00 AM", endDateField, 10, null, 20, 10, null, "left");
	    
	    // Also corrected below from whatever end date text the prefill produces.
	    calendarEnd = createCalendar(dateGroup2, scheduleRow.getEndDate(), null, 10, endDateLabel, 20, endDateLabel);
	    
	    Label separator2 = createSeparator(dateGroup2, " ", endDateLabelTime, 20, endDateLabelTime, 0);
	    
	    Label daysLabel = createLabel(dateGroup2, "Monitor request valid for:", endDateLabelTime, 15, separator2, 10, 20, null, "Left");

		// Range 0 to 999 with at most three typed characters; okPressed sends an explicit end date
		// instead of DAYS when the span exceeds this maximum.
		daysField = createSpinner(dateGroup2, 0, null, 10, daysLabel, 20, 0, 999, 1, 3, daysLabel);
		createLabel(dateGroup2, "day(s)", daysField, 10, null, 20, 4, null, "left");
		
		// Prefill applicable fields with next date / days
		startDateField.setText(scheduleRow.getStartDate());
		// The row's start date is expected as yyyy/MM/dd; the parsed parts are indexed directly,
		// and the month is shifted to the calendar's zero-based month.
		Integer[] startDateIntegers = parseDateStringToIntegers(scheduleRow.getStartDate());
		calendarStart.setDate(startDateIntegers[0], startDateIntegers[1] - 1, startDateIntegers[2]);
		
		// A row holds either a day count (blank end date) or an explicit end date, and whichever
		// it has fills the other: start 2024/05/01 with 10 days shows end 2024/05/11, and start
		// 2024/05/01 with end 2024/05/11 shows 10 days.
		if (scheduleRow.getEndDate().equals("")) { // get end date and days from days
			daysField.setSelection(scheduleRow.getDays());
			endDateField.setText(calculateEndDate(scheduleRow.getStartDate(), scheduleRow.getDays()));
		}
		else { // get end date from end date and calculate days from start and end
			endDateField.setText(scheduleRow.getEndDate());//  for table, show start and end
			daysField.setSelection(calculateDays(scheduleRow.getStartDate(), scheduleRow.getEndDate()));
		}
		// Read back from the text so the end calendar matches whichever branch filled it.
		Integer[] endDateIntegers = parseDateStringToIntegers(endDateField.getText());
		calendarEnd.setDate(endDateIntegers[0], endDateIntegers[1] - 1, endDateIntegers[2]);
	    
		// Wire up the date and time fields to do auto-fill
		startDateField.addModifyListener(this);
		// Listeners are attached only after the prefill above, so those programmatic setText and
		// setSelection calls do not run the auto-fill in modifyText.
		calendarStart.addSelectionListener(this);
		endDateField.addModifyListener(this);
		calendarEnd.addSelectionListener(this);
		daysField.addModifyListener(this);

		// Time groups
		Composite timeGroup = createComposite(superComposite, true, 1, false, false);
	    // Time ranges (hh:mm 24 hour clock): Start time      End time
	    Label timeGroupTitle = createLabel(timeGroup, "Time ranges (hh:mm 24 hour clock): ", timeGroup, 10, timeGroup, 20, 26, null, "left");
	    Label timeStartLabel = createLabel(timeGroup, "Start time", timeGroup, 40, timeGroupTitle, 20, 8, null, "left");
	    Label timeEndLabel = createLabel(timeGroup, "End time", timeStartLabel, 30, null, 20, 14, null, "left");
	    
	    // Time 1: 01:00[] [] (marker for text field) 
	    startTime1HoursField = createField(timeGroup, scheduleRow.getStartTimeHours1(), null, 10, timeStartLabel, 20, 2, 2, timeStartLabel);
	    // Colon between hours and minutes, placed flush against the hours box.
	    Label startTime1Sep = createNarrowLabel(timeGroup, ":", startTime1HoursField, null, 1, null, "center");

	    startTime1MinutesField = createField(timeGroup, scheduleRow.getStartTimeMins1(), startTime1Sep, 1, null, 20, 2, 2);
	    
	    endTime1HoursField = createField(timeGroup, scheduleRow.getEndTimeHours1(), null, 10, timeEndLabel, 20, 2, 2, timeEndLabel);
	    
	    Label endTime1Sep = createNarrowLabel(timeGroup, ":", endTime1HoursField, null, 1, null, "center");
	    endTime1MinutesField = createField(timeGroup, scheduleRow.getEndTimeMins1(), endTime1Sep, 1, null, 20, 2, 2);
	    // Range number placed at the group's left margin with its bottom aligned to the row's
	    // hours box.
	    createPreceedingLabel(timeGroup, "1", timeGroup, 10, startTime1HoursField, 0, "left");

	    // Each later range row sits below the previous row's boxes and is left-aligned with them.
	    startTime2HoursField = createField(timeGroup, scheduleRow.getStartTimeHours2(), null, 10, startTime1HoursField, 10, 2, 2, startTime1HoursField);
	    Label startTime2Sep = createNarrowLabel(timeGroup, ":", startTime2HoursField, null, 1, null, "center");
	    startTime2MinutesField = createField(timeGroup, scheduleRow.getStartTimeMins2(), startTime2Sep, 1, null, 10, 2, 2);
	    endTime2HoursField = createField(timeGroup, scheduleRow.getEndTimeHours2(), null, 10, endTime1HoursField, 10, 2, 2, endTime1HoursField);
	    Label endTime2Sep = createNarrowLabel(timeGroup, ":", endTime2HoursField, null, 1, null, "center");
	    endTime2MinutesField = createField(timeGroup, scheduleRow.getEndTimeMins2(), endTime2Sep, 1, null, 10, 2, 2);
	    createPreceedingLabel(timeGroup, "2", timeGroup, 10, startTime2HoursField, 0, "left");
	    startTime3HoursField = createField(timeGroup, scheduleRow.getStartTimeHours3(), null, 10, startTime2HoursField, 10, 2, 2, startTime2HoursField);
	    Label startTime3Sep = createNarrowLabel(timeGroup, ":", startTime3HoursField, null, 1, null, "center");
	    startTime3MinutesField = createField(timeGroup, scheduleRow.getStartTimeMins3(), startTime3Sep, 1, null, 10, 2, 2);
	    endTime3HoursField = createField(timeGroup, scheduleRow.getEndTimeHours3(), null, 10, endTime2HoursField, 10, 2, 2, endTime2HoursField);
	    Label endTime3Sep = createNarrowLabel(timeGroup, ":", endTime3HoursField, null, 1, null, "center");
	    endTime3MinutesField = createField(timeGroup, scheduleRow.getEndTimeMins3(), endTime3Sep, 1, null, 10, 2, 2);
	    createPreceedingLabel(timeGroup, "3", timeGroup, 10, startTime3HoursField, 0, "left");
	    startTime4HoursField = createField(timeGroup, scheduleRow.getStartTimeHours4(), null, 10, startTime3HoursField, 10, 2, 2, startTime3HoursField);
	    Label startTime4Sep = createNarrowLabel(timeGroup, ":", startTime4HoursField, null, 1, null, "center");
	    startTime4MinutesField = createField(timeGroup, scheduleRow.getStartTimeMins4(), startTime4Sep, 1, null, 10, 2, 2);
	    endTime4HoursField = createField(timeGroup, scheduleRow.getEndTimeHours4(), null, 10, endTime3HoursField, 10, 2, 2, endTime3HoursField);
	    Label endTime4Sep = createNarrowLabel(timeGroup, ":", endTime4HoursField, null, 1, null, "center");
	    endTime4MinutesField = createField(timeGroup, scheduleRow.getEndTimeMins4(), endTime4Sep, 1, null, 10, 2, 2);
	    Label timeNumber4 = createPreceedingLabel(timeGroup, "4", timeGroup, 10, startTime4HoursField, 0, "left");
	    createSeparator(timeGroup, " ", timeGroup, 10, timeNumber4, 0);
	    
	    // Day of week group
	    Composite daysGroup = createComposite(superComposite, true, 2, false, false);
        
	    // Day of week settings group
	    Label daysGroupTitle = createLabel(daysGroup, "Day of week settings: ", daysGroup, 10, daysGroup, 20, 20, null, "left");
	    
	    // The four radios share one parent composite, so SWT treats them as one group and
	    // selecting one clears the others.
	    fullWeekField = createRadioButton(daysGroup, " Full week (Sun-Sat)", scheduleRow.isFullWeek(), daysGroup, 10, daysGroupTitle, 16, 24);
	    weekDaysField = createRadioButton(daysGroup, " Weekdays only", scheduleRow.isWeekDays(), daysGroup, 10, fullWeekField, 8, 24);
	    weekEndsField = createRadioButton(daysGroup, " Weekends only", scheduleRow.isWeekEnds(), daysGroup, 10, weekDaysField, 8, 24);
	    weekSpecificField = createRadioButton(daysGroup, " Specific days...", scheduleRow.isWeekSpecific(), daysGroup, 9, weekEndsField, 8, 24);

	    createSeparator(daysGroup, "", daysGroup, 10, weekSpecificField, 4);

	    // Day checkboxes are only enabled while "Specific days..." is selected
	    SelectionListener radioSelectionListener = new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent event) {
            }
            public void widgetSelected(SelectionEvent event) {
            	// Reads the current selection rather than the event source, so a deselect event
            	// from another radio gives the same result.
            	boolean specificDaysSelected = weekSpecificField.getSelection();
            	if (specificDaysSelected) {
            		weekMondayField.setEnabled(true);
            		weekTuesdayField.setEnabled(true);
            		weekWednesdayField.setEnabled(true);
            		weekThursdayField.setEnabled(true);
            		weekFridayField.setEnabled(true);
            		weekSaturdayField.setEnabled(true);
            		weekSundayField.setEnabled(true);
            	}
            	else {
            		weekMondayField.setEnabled(false);
            		weekTuesdayField.setEnabled(false);
            		weekWednesdayField.setEnabled(false);
            		weekThursdayField.setEnabled(false);
            		weekFridayField.setEnabled(false);
            		weekSaturdayField.setEnabled(false);
            		weekSundayField.setEnabled(false);
            	}
            }
        };
        
        // All four radios share the listener; it reads the checkbox fields assigned below, which
        // are set before any user click can reach it.
        fullWeekField.addSelectionListener(radioSelectionListener);
        weekDaysField.addSelectionListener(radioSelectionListener);
        weekEndsField.addSelectionListener(radioSelectionListener);
        weekSpecificField.addSelectionListener(radioSelectionListener);
        
	    // Created after the radios because createCheckbox reads weekSpecificField for the initial
	    // enabled state. Monday to Thursday sit beside the four radios, one per row, and Friday to
	    // Sunday form a second column to their right.
	    weekMondayField = createCheckbox(daysGroup, "Monday", scheduleRow.isWeekMonday(), fullWeekField, 10, null, 16, 16);
	    weekTuesdayField = createCheckbox(daysGroup, "Tuesday", scheduleRow.isWeekTuesday(), weekDaysField, 10, weekMondayField, 8, 16);
	    weekWednesdayField = createCheckbox(daysGroup, "Wednesday", scheduleRow.isWeekWednesday(), weekEndsField, 10, weekTuesdayField, 8, 16);
	    weekThursdayField = createCheckbox(daysGroup, "Thursday", scheduleRow.isWeekThursday(), weekSpecificField, 10, weekWednesdayField, 8, 16);
	    weekFridayField = createCheckbox(daysGroup, "Friday", scheduleRow.isWeekFriday(), weekMondayField, 10, null, 16, 12);
	    weekSaturdayField = createCheckbox(daysGroup, "Saturday", scheduleRow.isWeekSaturday(), weekTuesdayField, 10, weekFridayField, 8, 12);
	    weekSundayField = createCheckbox(daysGroup, "Sunday", scheduleRow.isWeekSunday(), weekWednesdayField,  10, weekSaturdayField, 8, 12);
		
		// Context help ID registered on the whole dialog area below.
		CONTEXT_HELP_ID = "com.ca.mat.help.monitorschedulefields";
		if (!CONTEXT_HELP_ID.isEmpty()) {
			// With the help fragment present the standard dialog help button is shown; otherwise a
			// help toolbar is pinned to the header's right edge (numerator 1 over denominator 1,
			// the full width) and the header is laid out again.
			if (Activator.plugin.hasEclipseFragment()) {
				setHelpAvailable(true);
			} else {
				Composite helpBar = createHelpToolbar(headerGroup);
				FormData fData = new FormData();
				fData.right = new FormAttachment (1, 1, 0);
				helpBar.setLayoutData(fData);
				headerGroup.layout();
			}
			// Registers the help ID on the dialog area so workbench help can find it.
			PlatformUI.getWorkbench().getHelpSystem().setHelp(superComposite, CONTEXT_HELP_ID);
		} else {
			setHelpAvailable(false);
		}
		
		superComposite.layout();
		return superComposite;
	}
	
	private void setLayoutInFrontOf(Control object, Control inFrontOf, int inFrontOfWidth) {
		FormData fData = new FormData();
		fData.right = new FormAttachment(inFrontOf, 10, SWT.RIGHT);
		object.setLayoutData(fData);
	}
	
	/**
	 * Creates a composite with a form layout spanning the given number of grid cells.
	 */
	private Composite createComposite(Composite composite, boolean visible, int cells, boolean horizontalSpace, boolean verticalSpace) {
		// Each section is a FormLayout composite placed in a cell of the dialog's GridLayout;
		// cells is its horizontal span, and an invisible section is also excluded from the grid so
		// it takes no space.
		Composite group = new Composite(composite, SWT.NONE);
        group.setLayout(new FormLayout());

		GridData gData = new GridData(SWT.FILL, SWT.FILL, horizontalSpace, verticalSpace);
		gData.horizontalSpan = cells;
		gData.exclude = !visible;
		group.setLayoutData(gData);
		group.setVisible(visible);
		
		return group;
	}

	/**
	 * Creates a group for a section
	 */
	private Group createGroup(Composite composite, boolean visible, int cells, String groupTitle, boolean horizontalSpace, boolean verticalSpace) {
		Group group = new Group(composite, SWT.NONE);
        group.setText(groupTitle);
        group.setLayout(new FormLayout());
		
		GridData gData = new GridData(SWT.FILL, SWT.FILL, horizontalSpace, verticalSpace);
		gData.horizontalSpan = cells;
		gData.exclude = !visible;
		group.setLayoutData(gData);
		group.setVisible(visible);
		
		return group;
	}

	/**
	 * Creates an label for input text.
	 * Add the Label below to the FormLayout with the input parameters defined.
	 */
	private Label createLabel(Composite composite, String title, Control nextTo, int nextToWidth, Control under, int underWidth, int width, Control directlyUnder, String alignment) {
		// Short form with no right-edge attachment.
		return createLabel(composite, title, nextTo, nextToWidth, under, underWidth, width, directlyUnder, alignment, null);
	}
	
	private Button createClearButton(Composite composite, String toolTipText, Control nextTo, int nextToWidth, Control under, int underWidth, Control directlyUnder) {
		assert (nextTo == null || directlyUnder == null);
		Button button = new Button(composite, SWT.PUSH);
		button.setImage(getDefaultImage());
		FormData fData = new FormData();
		fData.left = new FormAttachment(nextTo, nextToWidth);
		
		if (under == null) {
			fData.bottom = new FormAttachment(nextTo, 0, SWT.BOTTOM);
		}
		else {
			fData.top = new FormAttachment(under, underWidth);
		}

		if (directlyUnder != null) {
			fData.left = new FormAttachment(directlyUnder, 0, SWT.LEFT);
		}

		button.setLayoutData(fData);
		
		return button;
	}
	
	/**
	 * Placement rule shared by most helpers: the left edge goes nextToWidth pixels right of
	 * nextTo; with under null the bottom lines up with nextTo's bottom so the widget stays on its
	 * row, otherwise the top sits underWidth pixels below under. A non-null directlyUnder replaces
	 * the left attachment to line left edges up, and inFrontOf adds a right edge. The asserts,
	 * active only with assertions enabled, forbid mixing nextTo with directlyUnder or inFrontOf.
	 */
	private Label createLabel(Composite composite, String title, Control nextTo, int nextToWidth, Control under, int underWidth, int width, Control directlyUnder, String alignment, Control inFrontOf) {
		assert (nextTo == null || directlyUnder == null);
		assert (nextTo == null || inFrontOf == null);
		Label label = new Label(composite, SWT.NONE);
		label.setText(title);
		// Alignment text is matched case-insensitively, so "Left" works; anything other than right
		// or left centers the text.
		if (alignment.toLowerCase().equals("right")) {
			label.setAlignment(SWT.RIGHT);
		}
		else if (alignment.toLowerCase().equals("left")){
			label.setAlignment(SWT.LEFT);
		}
		else {
			label.setAlignment(SWT.CENTER);
		}
		
		FormData fData = new FormData();
		fData.left = new FormAttachment(nextTo, nextToWidth);

		if (under == null) {
			fData.bottom = new FormAttachment(nextTo, 0, SWT.BOTTOM);
		}
		else {
			fData.top = new FormAttachment(under, underWidth);
		}

		if (directlyUnder != null) {
			fData.left = new FormAttachment(directlyUnder, 0, SWT.LEFT);
		}
		if (inFrontOf != null) {
			fData.right = new FormAttachment(inFrontOf, 10, SWT.RIGHT);
		}
		// The width argument goes to TextUtil.calculateWidth against parentComposite, and 12
		// pixels are added on top.
		fData.width = TextUtil.calculateWidth(parentComposite, width) + 12; //extra padding
		
		label.setLayoutData(fData);
		
		return label;
	}
	
	/**
	 * Places a small label with its left edge offset from nextTo's left edge and its bottom
	 * aligned with bottom's; used for the numbers 1 to 4 in front of the time rows.
	 */
	private Label createPreceedingLabel(Composite composite, String title, Control nextTo, int nextToWidth, Control bottom, int bottomWidth, String alignment) {
		Label label = new Label(composite, SWT.NONE);
		label.setText(title);
		if (alignment.toLowerCase().equals("right")) {
			label.setAlignment(SWT.RIGHT);
		}
		else if (alignment.toLowerCase().equals("left")){
			label.setAlignment(SWT.LEFT);
		}
		else {
			label.setAlignment(SWT.CENTER);
		}

		//left edge at left of prior field and bottom edge at bottom of prior field
		FormData fData = new FormData();
		// Fixed height 17 and a width measured for one character plus 12 pixels, computed against
		// the given composite.
		fData.bottom = new FormAttachment(bottom, bottomWidth, SWT.BOTTOM);
		fData.left = new FormAttachment(nextTo, nextToWidth, SWT.LEFT);
		fData.width = TextUtil.calculateWidth(composite, 1) + 12;
		fData.height = 17;

		label.setLayoutData(fData);
		
		return label;
	}

	/**
	 * Places a label with no gap after nextTo, used for the colon between hours and minutes; no
	 * width is set, so the text's own size applies.
	 */
	private Label createNarrowLabel(Composite composite, String title, Control nextTo, Control under, int width, Control directlyUnder, String alignment) {
		assert (nextTo == null || directlyUnder == null);
		Label label = new Label(composite, SWT.NONE);
		label.setText(title);
		if (alignment.toLowerCase().equals("right")) {
			label.setAlignment(SWT.RIGHT);
		}
		else if (alignment.toLowerCase().equals("left")){
			label.setAlignment(SWT.LEFT);
		}
		else {
			label.setAlignment(SWT.CENTER);
		}
		
		FormData fData = new FormData();
		// Zero offset keeps the colon tight against the preceding box.
		fData.left = new FormAttachment(nextTo, 0);

		if (under == null) {
			fData.bottom = new FormAttachment(nextTo, 0, SWT.BOTTOM);
		}
		else {
			fData.top = new FormAttachment(under, 20);
		}

		if (directlyUnder != null) {
			fData.left = new FormAttachment(directlyUnder, 0, SWT.LEFT);
		}

		fData.height = 17;
		label.setLayoutData(fData);
		
		return label;
	}

	/**
	 * Creates field for input text.
	 * 
	 * Add the Text field below to the FormLayout with the input parameters defined.
	 */
	private Text createField(Composite composite, String initialValueStr, Control nextTo, int nextToWidth, Control under, int underWidth, int width, int limit) {
		// Short form without a directlyUnder anchor.
		return createField(composite, initialValueStr, nextTo, nextToWidth, under, underWidth, width, limit, null);
	}
	
	/**
	 * Same placement rule as createLabel, with no padding on the computed width; limit is the most
	 * characters the box accepts. A null initial value leaves the box empty.
	 */
	private Text createField(Composite composite, String initialValue, Control nextTo, int nextToWidth, Control under, int underWidth, int width, int limit, Control directlyUnder) {
		assert (nextTo == null || directlyUnder == null);
		Text field = new Text(composite, SWT.BORDER | SWT.FILL);
		field.setTextLimit(limit);
		
		FormData fData = new FormData();
		fData.left = new FormAttachment(nextTo, nextToWidth);
		
		if (under == null) {
			fData.bottom = new FormAttachment(nextTo, 0, SWT.BOTTOM);
		}
		else {
			fData.top = new FormAttachment(under, underWidth);
		}

		// Width is computed against parentComposite, not the composite that holds the field.
		fData.width = TextUtil.calculateWidth(parentComposite, width);

		if (directlyUnder != null) {
			fData.left = new FormAttachment(directlyUnder, 0, SWT.LEFT);
		}
		
		field.setLayoutData(fData);
		if (initialValue != null)
			field.setText(initialValue);
 		return field;
	}

	/**
	 * Creates a calendar widget.
	 */
	private DateTime createCalendar(Composite composite, String dateStr, Control nextTo, int nextToWidth, Control under, int underWidth, Control directlyUnder) {
		assert (nextTo == null || directlyUnder == null);
		// SWT.CALENDAR shows a month grid; placement follows the same nextTo, under and
		// directlyUnder rule as the other helpers.
		DateTime calendar = new DateTime(composite, SWT.CALENDAR | SWT.BORDER);
		
		FormData fData = new FormData();
		fData.left = new FormAttachment(nextTo, nextToWidth);
		
		if (under == null) {
			fData.bottom = new FormAttachment(nextTo, 0, SWT.BOTTOM);
		}
		else {
			fData.top = new FormAttachment(under, underWidth);
		}

		if (directlyUnder != null) {
			fData.left = new FormAttachment(directlyUnder, 0, SWT.LEFT);
		}

 		calendar.setLayoutData(fData);
 		
 		if (dateStr == null || dateStr.trim().equals("")) { // use calendar default date instead of blank
 		
 		}
 		else {
 			int day = 1;
 			int month = 0;
 			int year = 2000;
 			// parse YYYY/MM/DD
 			try {
 				String[] dateArr = dateStr.split("/"); // accept only a date in format YYYY/MM/DD
 				year = Integer.valueOf(dateArr[0]);   // Parse YYYY string into integer
 				month = Integer.valueOf(dateArr[1]) - 1; // Parse MM string into integer and subtract one for calendar
 				day = Integer.valueOf(dateArr[2]);   // Parse DD string into integer
 			}
 			catch (Exception e) { // On failure, do nothing to the calendar date
 				return calendar;
 			}
 		}
 		return calendar;
	}

	private DateTime createTimer(Composite composite, int hours, int minutes, Control nextTo, Control under, Control directlyUnder) {
		assert (nextTo == null || directlyUnder == null);
		DateTime time = new DateTime(composite, SWT.MEDIUM);
		
		FormData fData = new FormData();
		fData.left = new FormAttachment(nextTo, 10);
		
		if (under == null) {
			fData.bottom = new FormAttachment(nextTo, 0, SWT.BOTTOM);
		}
		else {
			fData.top = new FormAttachment(under, 20);
		}
		
		if (directlyUnder != null) {
			fData.left = new FormAttachment(directlyUnder, 0, SWT.LEFT);
		}

 		time.setLayoutData(fData);
	    time.setTime(hours, minutes, 0);
 		return time;
	}

	/**
	 * Creates field for integer input
	 */
	private Spinner createSpinner(Composite composite, int initialValue, Control nextTo, int nextToWidth, Control under, int underWidth, int min, int max, int inc, int charLimit, Control directlyUnder) {
		assert (nextTo == null || directlyUnder == null);
		// SWT.WRAP makes the arrows wrap from the maximum back to the minimum and the reverse.
		Spinner field = new Spinner(composite, SWT.BORDER | SWT.WRAP);
		field.setTextLimit(charLimit);
		
		FormData fData = new FormData();
		fData.left = new FormAttachment(nextTo, nextToWidth);
		
		if (under == null) {
			fData.bottom = new FormAttachment(nextTo, 0, SWT.BOTTOM);
		}
		else {
			fData.top = new FormAttachment(under, underWidth);
		}
		
		if (directlyUnder != null) {
			fData.left = new FormAttachment(directlyUnder, 0, SWT.LEFT);
		}
		
 		field.setLayoutData(fData);
 		
 		field.setMinimum(min);
 		field.setMaximum(max);
 		field.setIncrement(inc);
 		field.setSelection(initialValue);
 		
 		return field;
	}

	/**
	 * Creates a separator line
	 */
	private Label createSeparator(Composite composite, String title, Control nextTo, int nextToWidth, Control under, int underWidth) {
		// A text label, usually empty or a space, used as a spacer that later widgets attach
		// under.
		Label label = new Label(composite, SWT.NONE);
		label.setText(title);
		
		FormData fData = new FormData();
		fData.left = new FormAttachment(nextTo, nextToWidth);

		if (under == null) {
			fData.bottom = new FormAttachment(nextTo, 0, SWT.BOTTOM);
		}
		else {
			fData.top = new FormAttachment(under, underWidth);
		}
		
		label.setLayoutData(fData);
		
		return label;
	}

	/**
	 * Creates a checkbox.
	 */
	private Button createCheckbox(Composite composite, String title, boolean initialValue, Control nextTo, int nextToWidth, Control under, int underWidth, int width) {
		return createCheckbox(composite, title, initialValue, nextTo, nextToWidth, under, underWidth, width, null);
	}
	
	/**
	 * Places a checkbox by the shared rule and sets its checked state from initialValue.
	 */
	private Button createCheckbox(Composite composite, String title, boolean initialValue, Control nextTo, int nextToWidth, Control under, int underWidth, int width, Control inFrontOf) {
		Button field = new Button(composite, SWT.CHECK);
		field.setText(title);
		
		FormData fData = new FormData();
		fData.left = new FormAttachment(nextTo, nextToWidth);

		if (under == null) {
			fData.bottom = new FormAttachment(nextTo, 0, SWT.BOTTOM);
		}
		else {
			fData.top = new FormAttachment(under, underWidth);
		}
		fData.width = TextUtil.calculateWidth(parentComposite, width);
		
		if (inFrontOf != null) {
			fData.right = new FormAttachment(inFrontOf, 10, SWT.RIGHT);
		}

		field.setLayoutData(fData);
		
		field.setSelection(initialValue);
		
		// Disable specific day except if specific days is selected
		boolean specificDaysSelected = weekSpecificField.getSelection();
		// Reads weekSpecificField, so the radios must already exist; this sets the starting
		// enabled state that radioSelectionListener keeps up to date afterwards.
		if (specificDaysSelected) {
			field.setEnabled(true);
		}
		else {
			field.setEnabled(false);
		}
		
		return field;
	}
	
	/**
	 * Creates a radio button.
	 */
	private Button createRadioButton(Composite composite, String title, boolean initialValue, Control nextTo, int nextToWidth, Control under, int underWidth, int width) {
		return createRadioButton(composite, title, initialValue, nextTo, nextToWidth, under, underWidth, width, null);
	}
	
	/**
	 * Places a radio button by the shared rule and sets its selection from initialValue.
	 */
	private Button createRadioButton(Composite composite, String title, boolean initialValue, Control nextTo, int nextToWidth, Control under, int underWidth, int width, Control inFrontOf) {
		Button button = new Button(composite, SWT.RADIO);
		button.setText(title);
		
		FormData fData = new FormData();
		fData.left = new FormAttachment(nextTo, nextToWidth);

		if (under == null) {
			fData.bottom = new FormAttachment(nextTo, 0, SWT.BOTTOM);
		}
		else {
			fData.top = new FormAttachment(under, underWidth);
		}

		fData.width = TextUtil.calculateWidth(parentComposite, width);
		
		if (inFrontOf != null) {
			fData.right = new FormAttachment(inFrontOf, 10, SWT.RIGHT);
		}

		button.setLayoutData(fData);
		
		button.setSelection(initialValue);
		
		return button;
	}
	
	protected Bundle getBundle() {
		return Activator.getDefault().getBundle();
	}
	
	/**
	 * Additional configuration of shell.
	 */
	protected void configureShell(Shell newShell) {
		// Copy mode appends the source row's name in quotes, for example Copy Schedule 'NIGHTLY'.
		super.configureShell(newShell);
		if (copyMode) { //Title should display:  Copy Schedule 'name'
			title = title + " '" + scheduleRow.getName() + "'";
		}
		newShell.setText(title);
	}

	/**
	 * Validation and collection run in one pass: each check adds to errorMessages and clears
	 * valid, and a field is only put into parms when its check passes. Nothing is sent unless
	 * every check passes and at least one value differs from the row.
	 */
	protected void okPressed() {
		ScheduleRowModel.getDefaultSchedule(getShell().getDisplay());
		
		Map<String, Object> parms = new HashMap<String, Object>();
		// State is reset on every press, so errors from an earlier attempt don't carry over.
		valid = true;
		changed = false;
		
		errorMessages.clear();
		
		// appendArg rewrites the name in upper case in the field before storing it.
		if (checkSchedule(nameField)) {
			appendArg(parms, nameField, "NAME", scheduleRow.getName(), true);
		}
		
		// The description is not validated and keeps its case.
		appendArg(parms, descriptionField, "DESCRIPTION", scheduleRow.getDescription(), false);
		
		// checkDateRange only runs once a start date is present; it and updateDate rewrite both
		// date texts into padded yyyy/MM/dd form.
		if (checkTextPresence(startDateField, "Start Date") && checkDateRange(startDateField, endDateField, daysField)) { 
			appendArg(parms, startDateField, "STARTDATE", scheduleRow.getStartDate(), true);
			// A row that already had an end date keeps sending ENDDATE; a row that used a day
			// count sends DAYS unless the span exceeds the spinner's 999 maximum, e.g. 2024/01/01
			// to 2026/12/31 is 1095 days, so ENDDATE is sent instead.
			if (!scheduleRow.getEndDate().equals("")) {
				appendArg(parms, endDateField, "ENDDATE", scheduleRow.getEndDate(), true);
			}
			else if (calculateDays(startDateField.getText(), endDateField.getText()) > 999) {
				// Compared against the row's blank end date, so any date here marks the schedule
				// as changed.
				appendArg(parms, endDateField, "ENDDATE", scheduleRow.getEndDate(), true);
			}
			else {
				appendArg(parms, daysField, "DAYS", scheduleRow.getDays());
			}
		}
		
		// A range is only added when checkTime accepts it; an all-empty range passes and is sent
		// as an empty string.
		if (checkTime(startTime1HoursField, startTime1MinutesField, endTime1HoursField, endTime1MinutesField, "Time Range 1")) {
			appendArg(parms, startTime1HoursField, startTime1MinutesField, "STARTTIME1", scheduleRow.getStartTimeHours1(), scheduleRow.getStartTimeMins1());
			appendArg(parms, endTime1HoursField, endTime1MinutesField, "ENDTIME1", scheduleRow.getEndTimeHours1(), scheduleRow.getEndTimeMins1());
		}
		
		if (checkTime(startTime2HoursField, startTime2MinutesField, endTime2HoursField, endTime2MinutesField, "Time Range 2")) {
			appendArg(parms, startTime2HoursField, startTime2MinutesField, "STARTTIME2", scheduleRow.getStartTimeHours2(), scheduleRow.getStartTimeMins2());
			appendArg(parms, endTime2HoursField, endTime2MinutesField, "ENDTIME2", scheduleRow.getEndTimeHours2(), scheduleRow.getEndTimeMins2());
		}
		
		if (checkTime(startTime3HoursField, startTime3MinutesField, endTime3HoursField, endTime3MinutesField, "Time Range 3")) {
			appendArg(parms, startTime3HoursField, startTime3MinutesField, "STARTTIME3", scheduleRow.getStartTimeHours3(), scheduleRow.getStartTimeMins3());
			appendArg(parms, endTime3HoursField, endTime3MinutesField, "ENDTIME3", scheduleRow.getEndTimeHours3(), scheduleRow.getEndTimeMins3());
		}
		
		if (checkTime(startTime4HoursField, startTime4MinutesField, endTime4HoursField, endTime4MinutesField, "Time Range 4")) {
			appendArg(parms, startTime4HoursField, startTime4MinutesField, "STARTTIME4", scheduleRow.getStartTimeHours4(), scheduleRow.getStartTimeMins4());
			appendArg(parms, endTime4HoursField, endTime4MinutesField, "ENDTIME4", scheduleRow.getEndTimeHours4(), scheduleRow.getEndTimeMins4());
		}
		
		// Only after every check passes are empty ranges squeezed out; if sortTimes moved
		// anything, all eight time values are written again, replacing the keys added above with
		// the shifted ones.
		if (valid) {
			boolean sorted = sortTimes(startTime1HoursField, startTime1MinutesField, endTime1HoursField, endTime1MinutesField, 
									   startTime2HoursField, startTime2MinutesField, endTime2HoursField, endTime2MinutesField,
									   startTime3HoursField, startTime3MinutesField, endTime3HoursField, endTime3MinutesField,
									   startTime4HoursField, startTime4MinutesField, endTime4HoursField, endTime4MinutesField);
			if (sorted) {
				appendArg(parms, startTime1HoursField, startTime1MinutesField, "STARTTIME1", scheduleRow.getStartTimeHours1(), scheduleRow.getStartTimeMins1());
				appendArg(parms, endTime1HoursField, endTime1MinutesField, "ENDTIME1", scheduleRow.getEndTimeHours1(), scheduleRow.getEndTimeMins1());
				appendArg(parms, startTime2HoursField, startTime2MinutesField, "STARTTIME2", scheduleRow.getStartTimeHours2(), scheduleRow.getStartTimeMins2());
				appendArg(parms, endTime2HoursField, endTime2MinutesField, "ENDTIME2", scheduleRow.getEndTimeHours2(), scheduleRow.getEndTimeMins2());
				appendArg(parms, startTime3HoursField, startTime3MinutesField, "STARTTIME3", scheduleRow.getStartTimeHours3(), scheduleRow.getStartTimeMins3());
				appendArg(parms, endTime3HoursField, endTime3MinutesField, "ENDTIME3", scheduleRow.getEndTimeHours3(), scheduleRow.getEndTimeMins3());
				appendArg(parms, startTime4HoursField, startTime4MinutesField, "STARTTIME4", scheduleRow.getStartTimeHours4(), scheduleRow.getStartTimeMins4());
				appendArg(parms, endTime4HoursField, endTime4MinutesField, "ENDTIME4", scheduleRow.getEndTimeHours4(), scheduleRow.getEndTimeMins4());
			}
		}
		//For day checkboxes: full week sends both weekdays and weekends
		if (fullWeekField.getSelection()) {
			parms.put("WEEKDAYS", "Y");
			parms.put("WEEKENDS", "Y");
			if (!scheduleRow.isFullWeek()) {
				changed = true;
			}
		}
		else {
			// Otherwise each flag mirrors its own radio, so Specific days sends N for both.
			appendArg(parms, weekDaysField, "WEEKDAYS", "Y", "N", scheduleRow.isWeekDays());
			appendArg(parms, weekEndsField, "WEEKENDS", "Y", "N", scheduleRow.isWeekEnds());
		}
		// Its result is not used here; it takes effect through valid and errorMessages.
		checkSpecificDays();
		// The seven day flags are sent whichever radio is chosen, taken from the checkboxes'
		// checked state.
		appendArg(parms, weekSpecificField, "SPECIFICDAYS", "Y", "N", scheduleRow.isWeekSpecific());
		appendArg(parms, weekMondayField, "MONDAY", "Y", "N", scheduleRow.isWeekMonday());
		appendArg(parms, weekTuesdayField, "TUESDAY", "Y", "N", scheduleRow.isWeekTuesday());
		appendArg(parms, weekWednesdayField, "WEDNESDAY", "Y", "N", scheduleRow.isWeekWednesday());
		appendArg(parms, weekThursdayField, "THURSDAY", "Y", "N", scheduleRow.isWeekThursday());
		appendArg(parms, weekFridayField, "FRIDAY", "Y", "N", scheduleRow.isWeekFriday());
		appendArg(parms, weekSaturdayField, "SATURDAY", "Y", "N", scheduleRow.isWeekSaturday());
		appendArg(parms, weekSundayField, "SUNDAY", "Y", "N", scheduleRow.isWeekSunday());
		
		// Any failure keeps the dialog open so the user can correct the input.
		if (!valid) {
			if (errorMessages.size() > 0) {
				String message = "";
				 for (String line : errorMessages) {
					 message = message + line + "\n\n";
				}
				MessageDialog.openInformation(getShell(), "Invalid input", message);
				return; // Need to fix problems before closing dialog.
			}
			else { // no message.  Shouldn't happen
				return;
			}
		}
		
		// Unchanged input closes the dialog without contacting the server.
		if (changed) {
			// On reply the servers are refreshed so the new or edited schedule appears; cancel
			// does nothing and abort returns false.
			ServerCallback callback = new ServerCallback() {
				public void processReply(XMLRequest reply, MATServer server) {
					RefreshHandler refresh = new RefreshHandler();
					refresh.refreshServers(server.getDisplay());
				}
				public void cancel(XMLRequest reply, MATServer server) {
				}
				public boolean abort(XMLRequest reply, MATException e, MATServer server) {
					return false;
				}
			};
			
			// Edit mode updates the named schedule; new and copy modes define a new one under the
			// typed name.
			if (editMode) {
				Singletons.getServerProxy(getShell().getDisplay()).editSchedule(nameField.getText(), parms, true, callback);
			}
			else {
				Singletons.getServerProxy(getShell().getDisplay()).defineSchedule(nameField.getText(), parms, true, callback);
			}
		}
		// Reached with valid input, whether or not a request was sent.
		close();
	}
	
	/**
	 * When uppercase is set the field is first rewritten in upper case, so the dialog shows what
	 * is sent and the comparison with the row uses the upper-cased text.
	 */
	private void appendArg(Map<String, Object> parms, Text field, String parmname, String originalValue, boolean uppercase) {
		if (field.getText() != null) {
			if (uppercase) {
				field.setText(field.getText().toUpperCase());
			}
			if (!field.getText().equals(originalValue)) {
				changed = true;
			}
			parms.put(parmname, field.getText());
		}
	}
	/**
	 * Stores the spinner's text but compares its numeric selection with the row's day count.
	 */
	private void appendArg(Map<String, Object> parms, Spinner field, String parmname, int originalValue) {
		if (field.getText() != null) {
			if (field.getSelection() != originalValue) {
				changed = true;
			}
			parms.put(parmname, field.getText());
		}
	}
	
	/**
	 * Joins hours and minutes into one value, e.g. 09 and 05 become 0905; either part differing
	 * from the row marks the schedule changed.
	 */
	private void appendArg(Map<String, Object> parms, Text field1, Text field2, String parmname, String originalValue1, String originalValue2){
		if (field1.getText() != null && field2.getText() != null) {
			if (!field1.getText().equals(originalValue1)) {
				changed = true;
			}
			if (!field2.getText().equals(originalValue2)) {
				changed = true;
			}
			parms.put(parmname, field1.getText() + field2.getText());
		}
	}

	/**
	 * Stores yesStr or noStr by selection and marks a change when the selection differs from the
	 * row's flag.
	 */
	private void appendArg(Map<String, Object> parms, Button field, String parmname, String yesStr, String noStr, boolean originalValue) {
		if (field.getText() != null) {
			parms.put(parmname, field.getSelection()?yesStr:noStr);
			if (field.getSelection() != originalValue) {
				changed = true;
			}
		}
	}
	
	/**
	 * Empty text fails with a message naming the field.
	 */
	private boolean checkTextPresence(Text field, String name) {
		if (field.getText() != null && !field.getText().isEmpty()) {
			return true;
		}
		valid = false;
		errorMessages.add(name + " must be specified for every schedule.");
		return false;
	}
	
	/**
	 * Normalises a date text in place and reports whether it is a real yyyy/MM/dd date; anything
	 * without exactly three slash-separated parts, including an empty text, fails.
	 */
	private boolean updateDate(Text dateField) {
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		
		String dateTextOrig = dateField.getText();
		try {
			String[] parts = dateTextOrig.split("/");
			if (parts.length == 3) {
				// The year is left-padded to four digits and month and day to two, e.g. 2024/2/5
				// becomes 2024/02/05, and the padded text is written back to the field, which also
				// fires modifyText.
				while (parts[0].length() < 4) {
					parts[0] = "0" + (parts[0]);
				}
				if (parts[1].length() == 1) {
					parts[1] = "0" + (parts[1]);
				}
				if (parts[2].length() == 1) {
					parts[2] = "0" + (parts[2]);
				}
				dateTextOrig = parts[0] + "/" + parts[1] + "/" + parts[2];
				dateField.setText(dateTextOrig);
				// The round trip through the default lenient parser catches impossible dates:
				// 2024/02/30 parses as March 1 and formats as 2024/03/01, which differs, so it
				// fails; an over-long part such as month 012 fails the same comparison.
				Date date = dateFormat.parse(dateTextOrig);
				String dateTextNew = dateFormat.format(date);
				if (dateTextOrig.equals(dateTextNew)) {
					return true;
				}
				else {
					return false;
				}
			}
			else {
				return false;
			}
		}
		catch (ParseException e) {
			return false;
		}
	}
	
	/**
	 * Both texts are normalised and validated first, then the start must be strictly before the
	 * end, and an end date already passed needs the user's confirmation; the first failure stops
	 * the check with one message.
	 */
	private boolean checkDateRange(Text startDateField, Text endDateField, Spinner daysSpinner) {
		if (!updateDate(startDateField)) {
			valid = false;
			errorMessages.add("Start Date not a valid date - Start date needs to be a date in format yyyy/mm/dd.");
			return false;
		}
		if (!updateDate(endDateField)) {
			valid = false;
			errorMessages.add("End Date not a valid date - End date needs to be a date in format yyyy/mm/dd.");
			return false;
		}
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

		try {
		    Date startDate = dateFormat.parse(startDateField.getText());
		    if (endDateField.getText() == null || endDateField.getText().isEmpty()) {
		    	return true;
		    }
		    else {
		    	try {
		    		Date endDate = dateFormat.parse(endDateField.getText());
		    		if (startDate.compareTo(endDate) > 0) {
		    			valid = false;
		    			errorMessages.add("Invalid Date Range - Start date is later than end date.");
		    			return false;
		    		}
		    		else if (startDate.compareTo(endDate) == 0) {
		    			valid = false;
		    			errorMessages.add("Invalid Date Range - Start date is equal to end date.");
		    			return false;
		    		}
		    		else if ((new Date()).compareTo(endDate) > 0) {
		    			boolean confirm = MessageDialog.openQuestion(getShell(), "Invalid Date Range", "The specified date range has passed. The monitor will not start using this schedule. Save schedule anyway?");
		    			if (confirm) {
		    				return true;
		    			}
		    			else {
		    				// Declining records no message; okPressed then returns without showing
		    				// an error dialog.
		    				valid = false;
		    				return false;
		    			}		
		    		}
		    		else {
		    			return true;
		    		}
		    	} // end try end date format correct
		    	catch (ParseException e) {
		    		valid = false;
        			errorMessages.add("End Date not a valid date - End date needs to be a date in format yyyy/mm/dd.");
	    			return false;
		    	}
		    }
		}
		catch (ParseException e) {
		    valid = false;
			errorMessages.add("Start Date not a valid date - Start date needs to be a date in format yyyy/mm/dd.");
			return false;
		}
	}

	/**
	 * The name is trimmed and upper-cased before comparison, so it must equal an existing row name
	 * exactly in that form to count as a duplicate; new and copy modes reject duplicates and stop
	 * there without the pattern check.
	 */
	private boolean checkSchedule(Text schedTextField) {
		String scheduleName = schedTextField.getText().trim().toUpperCase();
		if (scheduleName != null && !scheduleName.isEmpty()) {
			if (!editMode) { // check that schedule does not already exist
				for (MATTableRow row : Singletons.getMonitorManager().getMonitorSchedulesTable().getRows()) {
					ScheduleRowModel schedule = (ScheduleRowModel)row;
					if (schedule.getName().equals(scheduleName)) {
						valid = false;
						errorMessages.add("Schedule " + scheduleName + " already exists.");
						return false; // Fail immediately that schedule already exists. Don't bother with other fields.
					}
				}
			}
		}
		else { // fail immediately if schedule name is missing or blank
			valid = false;
			errorMessages.add("Schedule name cannot be empty.");
			return false;
		}
		// Passes the raw text; checkMemberName trims and upper-cases it again.
		return checkMemberName(schedTextField.getText(), "schedule name");
	}
	
	// Used in checkSchedule
	private boolean checkMemberName(String value, String name) {
		// Empty input is accepted here, since checkSchedule has already rejected a blank name.
		if (value == null || value.isEmpty()) {
			
		}
		else {
			value = value.trim().toUpperCase();

			// check pattern
			Matcher m = memberPattern.matcher(value);
			// memberPattern is used with matches(), so the whole upper-cased name must fit: one
			// leading A-Z, $, # or @, then letters, digits, # or @; e.g. SCHED1 passes and 1SCHED
			// fails. Length is bounded by the name field's text limit.
			if (!m.matches()) {
				valid = false;
				errorMessages.add("Invalid " + name + " - The " + name + " must follow the rules for job/member names: from one to eight alphanumeric and/or national characters (A-Z, 0-9, #, $, @).  The first character must be alphabetic or national (A-Z, #, $, @).");
				return false;
			}
			return true;
		}
		return true;
	}

	/**
	 * fieldsFilled counts the non-empty boxes: zero means the range is unused and passes, one to
	 * three is incomplete, and four goes on to the per-part checks.
	 */
	private boolean checkTime(Text hoursField, Text minutesField, Text hoursField2, Text minutesField2, String name) {
		int fieldsFilled = 0;
		//Keep track of how many fields have input
		if (hoursField.getText() != null && !hoursField.getText().isEmpty()) {
			fieldsFilled++;
		}
		if (minutesField.getText() != null && !minutesField.getText().isEmpty()) {
			fieldsFilled++;
		}
		if (hoursField2.getText() != null && !hoursField2.getText().isEmpty()) {
			fieldsFilled++;
		}
		if (minutesField2.getText() != null && !minutesField2.getText().isEmpty()) {
			fieldsFilled++;
		}
		
		if(fieldsFilled == 0) {
			return true;
		}
		
		if (fieldsFilled < 4) {
			valid = false;
			errorMessages.add("Invalid " + name + " - " + name + " is incomplete.");
			return false;
		}
		else {
			// Parts are checked in the order start minutes, start hours, end minutes, end hours,
			// stopping at the first failure; each single-digit part is zero-padded in its box
			// before its range check, e.g. 7 becomes 07.
			int mm, hh; 
			try {
				String minutes = minutesField.getText().trim();
				// Non-numeric text such as ab throws NumberFormatException and is reported with
				// the same out-of-range message.
				mm = Integer.valueOf(minutes);
				if (minutes.length() < 2) { //If single digit values entered, add leading 0.
					minutesField.setText("0" + minutes);
				}
				if (mm < 0 || mm > 59) {
					valid = false;
					errorMessages.add("Invalid " + name + " - " + name + " start must be between 0:00 and 23:59.");
					return false;
				}
			} catch(NumberFormatException e) {
				valid = false;
				errorMessages.add("Invalid " + name + " - " + name + " start must be between 0:00 and 23:59.");
				return false;
			}

			try {
				String hours = hoursField.getText().trim();
				hh = Integer.valueOf(hours);
				if (hours.length() < 2) { //If single digit values entered, add leading 0.
					hoursField.setText("0" + hours);
				}
				if (hh < 0 || hh > 23) {
					valid = false;
					errorMessages.add("Invalid " + name + " - " + name + " start must be between 0:00 and 23:59.");
					return false;
				}
			} catch(NumberFormatException e) {
				valid = false;
				errorMessages.add("Invalid " + name + " - " + name + " start must be between 0:00 and 23:59.");
				return false;
			}
			
			try {
				String minutes = minutesField2.getText().trim();
				mm = Integer.valueOf(minutes); 
				if (minutes.length() < 2) { //If single digit values entered, add leading 0.
					minutesField2.setText("0" + minutes);
				}
				if (mm < 0 || mm > 59) {
					valid = false;
					errorMessages.add("Invalid " + name + " - " + name + " end must be between 0:00 and 23:59.");
					return false;
				}
			} catch(NumberFormatException e) {
				valid = false;
				errorMessages.add("Invalid " + name + " - " + name + " end must be between 0:00 and 23:59.");
				return false;
			}
			
			try {
				String hours = hoursField2.getText().trim();
				hh = Integer.valueOf(hours);
				if (hours.length() < 2) { //If single digit values entered, add leading 0.
					hoursField2.setText("0" + hours);
				}
				if (hh < 0 || hh > 23) {
					valid = false;
					errorMessages.add("Invalid " + name + " - " + name + " end must be between 0:00 and 23:59.");
					return false;
				}
			} catch(NumberFormatException e) {
				valid = false;
				errorMessages.add("Invalid " + name + " - " + name + " end must be between 0:00 and 23:59.");
				return false;
			}
			
			return true;
		}
	}


/**
 * Moves filled time ranges into the lowest slots so empty ones come last, and returns true if any
 * range moved; when all four are filled or all four are empty it returns false at once.
 */
public boolean sortTimes(Text startH1, Text startM1, Text endH1, Text endM1, Text startH2, Text startM2, Text endH2, Text endM2,
						  Text startH3, Text startM3, Text endH3, Text endM3, Text startH4, Text startM4, Text endH4, Text endM4) {
	boolean sorted = false;
	//Move filled time ranges up so that empty ranges come last
 	
	if (!startH1.getText().equals("") && !startH2.getText().equals("") &&
		!startH3.getText().equals("") && !startH4.getText().equals("")) {
		return sorted; // no sorting needed here
	}
	
	else
	if (startH1.getText().equals("") && startH2.getText().equals("") &&
		startH3.getText().equals("") && startH4.getText().equals("")) {
		return sorted; // no sorting needed here
	}
	
	// Up to four passes of three neighbour shifts move filled ranges past the gaps; e.g. ranges
	// only in slots 3 and 4 end up in slots 1 and 2 after two passes. Ranges keep their relative
	// order and are not ordered by time.
	for (int i = 0; i < 4; i++) { //Loop as many times as there may be sub-discrepancies and keep checking all of them
		// Emptiness is judged by start hours alone, which suffices because okPressed only calls
		// this after checkTime has required each range to be fully filled or fully empty.
		if (startH1.getText().equals("") && !startH2.getText().equals("")) {
			startH1.setText(startH2.getText());
			startM1.setText(startM2.getText());
			endH1.setText(endH2.getText());
			endM1.setText(endM2.getText());
			startH2.setText("");
			startM2.setText("");
			endH2.setText("");
			endM2.setText("");
			sorted = true;
		}
		
		if (startH2.getText().equals("") && !startH3.getText().equals("")) {
			startH2.setText(startH3.getText());
			startM2.setText(startM3.getText());
			endH2.setText(endH3.getText());
			endM2.setText(endM3.getText());
			startH3.setText("");
			startM3.setText("");
			endH3.setText("");
			endM3.setText("");
			sorted = true;
		}
		
		if (startH3.getText().equals("") && !startH4.getText().equals("")) {
			startH3.setText(startH4.getText());
			startM3.setText(startM4.getText());
			endH3.setText(endH4.getText());
			endM3.setText(endM4.getText());
			startH4.setText("");
			startM4.setText("");
			endH4.setText("");
			endM4.setText("");
			sorted = true;
		}
	}
	
	return sorted;
}

/**
 * 
 * @return true if specific days is not checked or is checked and at least one day in it is checked.
 */
public boolean checkSpecificDays() {
	//Nothing to check unless specific days is selected
	if (!weekSpecificField.getSelection()) {
		return true;
	}
	
	// Any one checked day passes; with none checked, the method clears valid and records a message
	// for okPressed to show.
	boolean selectedWeekMonday = weekMondayField.getSelection();
	boolean selectedWeekTuesday = weekTuesdayField.getSelection();
	boolean selectedWeekWednesday = weekWednesdayField.getSelection();
	boolean selectedWeekThursday = weekThursdayField.getSelection();
	boolean selectedWeekFriday = weekFridayField.getSelection();
	boolean selectedWeekSaturday = weekSaturdayField.getSelection();
	boolean selectedWeekSunday = weekSundayField.getSelection();
	
	if (selectedWeekMonday || selectedWeekTuesday || selectedWeekWednesday || selectedWeekThursday || 
			selectedWeekFriday || selectedWeekSaturday || selectedWeekSunday) {
		return true;
	}
	// Checkbox states come straight from the widgets, so a day left checked while disabled still
	// counts here.
	valid = false;
	errorMessages.add("You need to select at least 1 day of the week when 'Specific Days' is selected.");
	return false;
}

	// Auto fill of dates and days
	// Required for ModifyListener
	public void modifyText(ModifyEvent e) {
		// The texts are read before the guard test; nested calls made while this method rewrites
		// fields return without acting.
		String startDateStr = startDateField.getText();
		String endDateStr = endDateField.getText();
		String daysStr = daysField.getText();
		if (modifyingFields)
			return;
		modifyingFields = true;
		
		
		// A start or end date edit that parses as three numbers moves the matching calendar and
		// recomputes the day count from both dates, e.g. start 2024/05/01 and end 2024/05/11 set
		// the spinner to 10. Half-typed dates that don't parse change nothing.
		if (e.getSource() == startDateField) {
			Integer[] startDateIntegers = parseDateStringToIntegers(startDateStr);
			if (startDateIntegers != null) {
				calendarStart.setDate(startDateIntegers[0], startDateIntegers[1] - 1, startDateIntegers[2]);
				Integer days = calculateDays(startDateStr, endDateStr);
				if (!daysStr.equals(days.toString())){
					daysField.setSelection(days);
				}
			}
		}
		if (e.getSource() == endDateField) {
			Integer[] endDateIntegers = parseDateStringToIntegers(endDateStr);
			if (endDateIntegers != null) {
				calendarEnd.setDate(endDateIntegers[0], endDateIntegers[1] - 1, endDateIntegers[2]);
				Integer days = calculateDays(startDateStr, endDateStr);
				if (!daysStr.equals(days.toString())){
					daysField.setSelection(days);
				}
			}
		}
		// A day-count edit derives the end date from the start date, e.g. 2024/05/01 plus 30 gives
		// 2024/05/31, and updates the end text and calendar; an unparseable start date yields an
		// empty end text and leaves the calendar as it was.
		if (e.getSource() == daysField) {
			String endDateStr2 = calculateEndDate(startDateStr, daysStr);
			if (!endDateStr.equals(endDateStr2.toString())){
				endDateField.setText(endDateStr2);
				Integer[] endDateIntegers = parseDateStringToIntegers(endDateStr2);
				if (endDateIntegers != null) {
					calendarEnd.setDate(endDateIntegers[0], endDateIntegers[1] - 1, endDateIntegers[2]);
				}
			}
		}
		
		// Cleared so the next user edit is handled again.
		modifyingFields = false;
	}
	
	/**
	 * Both dates are set to noon before subtracting, and the millisecond difference is divided by
	 * one day and rounded, so a 23- or 25-hour day across a daylight-saving change still counts as
	 * one; e.g. 2024/03/01 to 2024/03/11 gives 10. An unparseable date gives 0, and an end before
	 * the start is clamped to 0.
	 */
	private Integer calculateDays(String startDateStr, String endDateStr) {
		Integer[] startDateIntegers = parseDateStringToIntegers(startDateStr);
		if (startDateIntegers == null)
			return 0;
		Integer[] endDateIntegers = parseDateStringToIntegers(endDateStr);
		if (endDateIntegers == null)
			return 0;
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		start.set(startDateIntegers[0], startDateIntegers[1] - 1, startDateIntegers[2], 12, 0, 0);
		end.set(endDateIntegers[0], endDateIntegers[1] - 1, endDateIntegers[2], 12, 0, 0);
		float mSecondsPerDay = 1000 * 60 * 60 * 24;
		Date startDate = start.getTime();
		Date endDate = end.getTime();
		long startTime = startDate.getTime();
		long endTime = endDate.getTime();
		float diffTime = endTime - startTime;
		float diffDays = diffTime / mSecondsPerDay;
		int diffDaysInteger = Math.round(diffDays);
		diffDaysInteger = Math.max(diffDaysInteger, 0);
		
		DateFormat.getDateInstance();
		
		return diffDaysInteger;
	}
	
	/**
	 * Non-numeric day text yields an empty end date.
	 */
	private String calculateEndDate(String startDateStr, String daysStr) {
		Integer days;
		try {
			days = Integer.valueOf(daysStr);
		}
		catch (NumberFormatException e) {
			return "";
		}
		return calculateEndDate(startDateStr, days);
	}
	/**
	 * Adds whole days as milliseconds to noon of the start day, so a one-hour daylight-saving
	 * shift still lands on the right calendar date; e.g. 2024/01/30 plus 5 days gives 2024/02/04.
	 * An unparseable start date gives an empty string.
	 */
	private String calculateEndDate(String startDateStr, Integer dayCount) {
		String endDateStr = "";
		Integer days = null;
		Integer[] startDateIntegers = parseDateStringToIntegers(startDateStr);
		if (startDateIntegers == null)
			return "";
		
		try {
			days = dayCount.intValue();
		}
		catch (NumberFormatException e) {
			return "";
		}
		long daysLong = days.longValue();
		
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.set(startDateIntegers[0], startDateIntegers[1] - 1, startDateIntegers[2], 12, 0, 0);
		
		Date startDate = startCalendar.getTime();
		
		long startTime = startDate.getTime();
		// The day length is an int product, 86,400,000, multiplied by a long, so the total is
		// computed in long arithmetic.
		long diffTime = daysLong * (1000 * 60 * 60 * 24);
		long endTime = startTime + diffTime;
		
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTimeInMillis(endTime);
		
		Date endDate = endCalendar.getTime();
		
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		endDateStr = dateFormat.format(endDate);
		return endDateStr;
	}
	
	/**
	 * Splits on slashes and requires exactly three integer parts, returned as year, month and day
	 * with the month still one-based; no range check is made, so 2024/13/40 comes back as is.
	 * Null, a wrong part count or a non-numeric part gives null.
	 */
	private Integer[] parseDateStringToIntegers(String dateStr) {
		Integer[] date = new Integer[3];
		if (dateStr == null) {
			return null;
		}
		String[] parts = dateStr.split("/"); // accept only a date in format YYYY/MM/DD
		if (parts.length == 3) {
		    int i = 0;
			while (i < 3) {
				Integer intValue;
				try {
					intValue = Integer.valueOf(parts[i]);
					date[i] = intValue;
			    	i++;
				}
				catch (NumberFormatException e) { // on failure to parse an integer, can not parse a date
					return null;
				}
		    }
		}
		else // date string does not contain enough parts with delimiter '/' 
			return null;
		return date;
	}
	
	// Required for SelectionListener
	public void widgetSelected(SelectionEvent e) {
		// A calendar pick writes zero-padded text into the matching date field, e.g. year 2024,
		// zero-based month 1, day 5 becomes 2024/02/05; that setText fires modifyText, which then
		// recomputes the day count.
		if (e.getSource() == calendarStart) {
			String dateStr = String.format("%04d/%02d/%02d", calendarStart.getYear(), calendarStart.getMonth() + 1, calendarStart.getDay());
			startDateField.setText(dateStr);
		}
		if (e.getSource() == calendarEnd) {
			String dateStr = String.format("%04d/%02d/%02d", calendarEnd.getYear(), calendarEnd.getMonth() + 1, calendarEnd.getDay());
			endDateField.setText(dateStr);
		}
	}

	// SelectionListener must also implement a widgetDefaultSelected
	public void widgetDefaultSelected(SelectionEvent arg0) {
	}
}
