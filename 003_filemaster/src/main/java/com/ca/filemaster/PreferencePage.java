package com.ca.filemaster;

import com.ca.testingtools.ui.verifyDigit;

import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * This class represents a preference page that is contributed to the
 * Preferences dialog. By subclassing <samp>FieldEditorPreferencePage</samp>,
 * we can use the field support built into JFace that allows us to create a page
 * that is small and knows how to save, restore and apply itself.
 * <p>
 * The preferences are kept in the instance-scope preference store of
 * com.ca.filemaster.
 */

public class PreferencePage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	static final String cacopyright = "Copyright \u00A9 2016 Example Vendor";
	
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.preferencePage";

	private static final String[][] choices = { { "Errors Only", "ERROR" },
			{ "Warnings", "WARNING" }, { "Trace", "INFO" }, 
			{ "Debugging", "ALL" }  };

	public static final String CLOSING_VALUE = null;
	public static final String CLOSE_VALUE = null;

	private IntegerFieldEditor recentlyuseditems;

	public static final String TIMEOUT_VALUE = null;

	// Maximum number of characters allowed in the recently used items field.
	private int time_text_limit = 5;

	Logger log = Logger.getLogger(this.getClass().getName());

	public PreferencePage() {
		// FLAT lays out the field editors in a single grid on the field editor parent.
		super(FLAT);

		// The page reads and writes its values in the instance-scope store of com.ca.filemaster,
		// so they persist per workspace.
		ScopedPreferenceStore store = new ScopedPreferenceStore(new InstanceScope(),"com.ca.filemaster");
		setPreferenceStore(store);
	}

	/**
	 * Constructor for PreferencePage.
	 */
	public PreferencePage(int style) {
		super(style);
	}

	/**
	 * Constructor for PreferencePage.
	 */
	public PreferencePage(String title, int style) {
		super(title, style);

	}

	/**
	 * Constructor for PreferencePage.
	 */
	public PreferencePage(String title, ImageDescriptor image, int style) {
		super(title, image, style);
	}

	public void init(IWorkbench workbench) {
	}

	/**
	 * Creates the field editors. Field editors are abstractions of the common
	 * GUI blocks needed to manipulate various types of preferences. Each field
	 * editor knows how to save and restore itself.
	 */
	protected void createFieldEditors() {

		// Registers context help on the page control so the help key opens the preference page
		// topic.
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(this.getControl(), CONTEXT_HELP_ID);

		Composite parent = getFieldEditorParent();
		// In FLAT style the field editor parent comes without a layout; the groups below need one.
		parent.setLayout(new GridLayout(1, false));

		Composite subparent = new Composite(parent, 32);
				
		
		@SuppressWarnings("unused")
		Label filler = new Label(parent, SWT.NONE);

		// add the "Messages" group
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout container_layout = new GridLayout(1, false);
		container.setLayout(container_layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		container.setLayoutData(data);

		Group MessageGroup = new Group(container, SWT.NONE);
		container_layout = new GridLayout(1, false);
		MessageGroup.setLayout(new GridLayout(1, false));
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		MessageGroup.setLayoutData(gridData);
		MessageGroup.setText("Messages");
		// Sizes the group to its preferred size. -1 for both hints asks SWT for an unconstrained
		// width and height.
		Point p = MessageGroup.computeSize(-1 , -1);

		MessageGroup.setSize(p);

		
		/**
		 * Add Check Option to the "Messages" Group
		 */
		
		
		BooleanFieldEditor showDialog = new BooleanFieldEditor(
				"CLOSING_VALUE",
				"Always &remove items without prompting", SWT.NONE,
				MessageGroup);
		// Loads the store's default into the editor before it is registered. addField then makes
		// the editor part of load, store and restore-defaults.
		showDialog.loadDefault();
		addField(showDialog);


		BooleanFieldEditor showChangeDSDialog = new BooleanFieldEditor(
				"CLOSE_VALUE",
				"Always &change data set name without prompting", SWT.NONE,
				MessageGroup);
		showChangeDSDialog.loadDefault();
		addField(showChangeDSDialog);


		BooleanFieldEditor showRedefineClauseDialog = new BooleanFieldEditor(
				"REDEFINE_CLAUSE_DIALOG",
				"Always &exit without prompting", SWT.NONE,
				MessageGroup); 
		showRedefineClauseDialog.loadDefault();
		addField(showRedefineClauseDialog);
		new Label(parent, SWT.NONE);

		/***********************************************************************
		 * Add Recently Used items to the preference page
		 **********************************************************************/

		recentlyuseditems = new IntegerFieldEditor(
				"RECENTLY_USED_ITEMS", "&Maximum number of recently used items:",
				subparent, time_text_limit);
		// The upper bound 99999 is the largest value that fits in the five-character text limit,
		// so range checking and the length limit agree.
		recentlyuseditems.setValidRange(0, 99999);

		// Limit the length to the digit count before the range is checked.
		recentlyuseditems.setTextLimit(time_text_limit);
		// Disallow non-digit characters in this text box.
		Text text = recentlyuseditems.getTextControl(subparent);
		// The verify listener rejects keystrokes that are not digits, so the range check only ever
		// sees numeric text.
		text.addVerifyListener(new verifyDigit(false));
		
		text.setToolTipText("Default Recently Used Items");
		data = (GridData) text.getLayoutData();
		// Size the field to fit five digits.
		GC gc = new GC(text);
		try {
			Point extent = gc.textExtent("8");
			// Width is five times the width of a digit. For example, an "8" that is 7 pixels wide
			// gives a 35-pixel field, room for the longest allowed value.
			data.widthHint = 5 * extent.x;
		} finally {
			// The GC holds a native resource, so it is disposed in finally even if measuring
			// fails.
			gc.dispose();
		}

		data.grabExcessHorizontalSpace = true;
		// BEGINNING keeps the narrow field at the left even though it claims the excess horizontal
		// space.
		data.horizontalAlignment = GridData.BEGINNING;
		addField(recentlyuseditems);

		//add Misc group here
		Composite container_Misc = new Composite(parent, SWT.NONE);
		GridLayout container_layoutMisc = new GridLayout(1, false);
		container_Misc.setLayout(container_layoutMisc);
		GridData data_Misc = new GridData(GridData.FILL_HORIZONTAL);
		container_Misc.setLayoutData(data_Misc);

		Group MiscGroup = new Group(container_Misc, SWT.NONE);
		container_layoutMisc = new GridLayout(1, false);
		MiscGroup.setLayout(new GridLayout(1, false));
		GridData gridDataMisc = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		MiscGroup.setLayoutData(gridDataMisc);
		MessageGroup.setSize(MiscGroup.computeSize(-1 , -1));
		MiscGroup.setText("Misc");
		
	
		//add check option to the Misc group
		BooleanFieldEditor disablePreview = new BooleanFieldEditor(
				"PREVIEW_VALUE",
				"Disable &preview", SWT.NONE,
				MiscGroup);
		disablePreview.loadDefault();
		addField(disablePreview);
		
	
	}

	/**
	 * Create contents of the preference page. This is overridden to allow
	 * access to the top level control of the page.
	 */
	@Override
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);

		return control;
	}

}
