/*
 * Collects the details needed to register a compiler listing with the connected server, then sends
 * them with a callback that refreshes local listing data on success. The dialog has two modes
 * sharing one set of string fields: a standard mode (language, listing manager, listing DSN,
 * member) and an Ideal mode (system, program, object and source DSNs, versions). readFieldContent
 * copies widgets into the fields for the current mode, and restoreFieldContent copies them back.
 * switchToIdeal flips visibility, labels and combo selections between the two. Three of the four
 * constructors seed the fields from a memento; okPressed saves them, validates, merges Ideal
 * values into module/csect/dsn and calls registerListing.
 */
package com.ca.mat.dialogs;

import com.ca.mat.Activator;
import com.ca.mat.MATException;
import com.ca.mat.connect.MATServer;
import com.ca.mat.connect.ServerCallback;
import com.ca.mat.managers.Singletons;
import com.ca.mat.utils.TextUtil;
import com.ca.mat.utils.VerifyAlphaNumeric;
import com.ca.mat.utils.VerifyPDS;
import com.ca.testingtools.common.XMLRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * The isIdeal flag picks which group of fields the widgets show, and every mode change must go
 * read, switch, restore in that order so neither group's values are lost.
 */
public class RegisterListingDialog extends TestingToolsDialog {
    static final String cacopyright = "Copyright © 2015 Example Vendor";
    /**
     * Key under which the persistence manager stores this dialog's memento, shared by
     * loadPreviousContent and saveContent.
     */
    public static final String DIALOG_MEMENTO_TYPE = "dialogs.registerlisting";
    /**
     * Label texts use '&' to mark the SWT mnemonic letter, which is not drawn, so widths computed
     * from these constants subtract one.
     */
    private static final String SYSTEM = "&System";
    private static final String CHOSE_ITEM = "Choose Item";
    private static final String SOURCE_DSN = "Sou&rce DSN";
    private static final String LISTING_DSN = "Listing &DSN";
    private static final String OBJECT_DSN = "O&bject DSN";
    private static final String PROGRAM = "&Program";
    private static final String IDEAL = "Ideal";
    private static final String LANGUAGE = "&Language";
    private static final String CSECT = "&Csect";
    private static final String MODULE = "&Module";
    private static final String LIBRARY = "L&ibrary";
    private static final String ROUTINE = "&Routine";
    private static final String LISTING_MANAGER = "L&isting Manager";
    private static final String OBJECT_VERSION = "&Object Version";
    private static final String SOURCE_VERSION = "So&urce Version";
    private static final String MEMBER = "&Member name";
    
    /**
     * Combo order fixes the indices used later: placeholder 0, Natural 5, IDEAL 9. The placeholder
     * has no entry in langChoiceMap, so choosing it maps to null.
     */
    static final String[] langChoices = new String[] {
        CHOSE_ITEM,
        "Assembler",
    	"Cobol","PL/I",
    	"Fortran",
    	"Natural",
    	"IBM C/C++", 
    	"SAS C/C++",
    	"AD/Cycle",
    	IDEAL
    };
    
    /**
     * Maps combo display text to the code sent to the server and kept in the memento; lang always
     * holds a code, except after setLanguage.
     */
    static final Map<String,String> langChoiceMap = new HashMap<String,String>();
    static {
        langChoiceMap.put("Assembler",  "ASM");
        langChoiceMap.put("Cobol",    "COB");
        langChoiceMap.put("PL/I",        "PL1");
        langChoiceMap.put("Fortran",    "FOR");
        langChoiceMap.put("Natural",    "NAT");
        langChoiceMap.put("IBM C/C++",  "IBMC");
        langChoiceMap.put("SAS C/C++",   "SASC");
        langChoiceMap.put("AD/Cycle",   "AD/CYC");
        langChoiceMap.put(IDEAL,   "IDEAL");
    };
    
    /**
     * Same scheme as langChoices: placeholder at 0 and IDEAL at index 8, which becomes
     * idealMngrIX.
     */
    static final String[] listMngrChoices = new String[] {
        CHOSE_ITEM,
        "PDS",
    	"DDIO",
    	"Endevor",
    	"PROTSYM",
    	"Panvalet",
    	"Librarian",
    	"Changeman",
    	IDEAL
    };
    
    /**
     * Display text to manager code; okPressed tests the codes PDS, DDIO, LIBRARIAN, PANVALET and
     * PROTSYM to require a member name.
     */
    static final Map<String,String> listMngrChoiceMap = new HashMap<String,String>();
    static {
        listMngrChoiceMap.put("PDS",        "PDS");
        listMngrChoiceMap.put("DDIO",      "DDIO");
        listMngrChoiceMap.put("Endevor",    "ENDEVOR");
        listMngrChoiceMap.put("PROTSYM",    "PROTSYM");
        listMngrChoiceMap.put("Panvalet",   "PANVALET");
        listMngrChoiceMap.put("Librarian",  "LIBRARIAN");
        listMngrChoiceMap.put("Changeman",  "CHANGEMAN");
        listMngrChoiceMap.put(IDEAL,        "IDEAL");
    };
    
    /**
     * Standard-mode values; in Ideal mode they are overwritten only inside okPressed, just before
     * sending.
     */
    private String module;
    private String csect;
    /**
     * Ideal-mode values, shown in the same widgets as module, csect and the listing DSN.
     */
    private String system;
    private String program;
    private String lang;
    private String listMngr;
    private String dsn;
    private String objectDsn;
    private String sourceDsn;
    private String objectVersion;
    private String sourceVersion;
    private String member;
    /**
     * Mode flags; isIdeal is kept in step with both combos by the selection listeners and
     * switchToIdeal.
     */
    private boolean isIdeal;
    private boolean isNatural;
    
    private Label moduleLabel;
    private Label csectLabel;
    private Label langLabel;
    private Label listMngrLabel;
    private Label objectLabel;
    private Label sourceLabel;
    private Label dsnLabel;
    private Label dsn2Label;
    private Label memberLabel;
    
    private Text moduleField;
    private Text csectField;
    private Text objectField;
    private Text sourceField;
    private Text dsnField;
    private Text dsn2Field;
    private Text memberField;
    
    private Combo langCombo;
    private Combo listMngrCombo;
    
    int index;
    Logger log = Logger.getLogger(this.getClass().getName());
    Level baseLevel = log.getLevel();

	/**
	 * Combo indices computed once in createDialogArea by looking up IDEAL and Natural, so
	 * reordering the choice arrays needs no change here.
	 */
	private int idealLangIX;

	private int idealMngrIX;

	private int naturalLangIX;

	private Composite composite;

	private Composite idealComposite;
	
	private VerifyAlphaNumeric verifyAlphaNumeric = new VerifyAlphaNumeric();
	private VerifyPDS verifyDSN = new VerifyPDS();

	/**
	 * Seeds every field from the memento; lang and listMngr stay as stored, so the combos start on
	 * the previous choice.
	 */
	public RegisterListingDialog(Shell parent) {
		super(parent);
		CONTEXT_HELP_ID = "com.ca.mat.help.registerlistingdialog";
		this.loadPreviousContent(parent.getDisplay());
		this.isIdeal = false;
	}

    /**
     * Caller values replace memento values for module, csect and member (member takes the csect).
     * lang is replaced only when non-null, and isNatural is set only for the exact text "Natural".
     */
    public RegisterListingDialog(Shell parent, String module, String csect,
			String analysisProfile, String analysisDsn, String language) {
		super(parent);
		CONTEXT_HELP_ID = "com.ca.mat.help.registerlistingdialog";
		this.loadPreviousContent(parent.getDisplay());
		this.module = module;
		this.csect = csect;
		this.member = csect;
		this.isIdeal = false;
		this.objectVersion = "";
		this.sourceVersion = "";
		if (language != null)
			this.lang = language;
		if ("Natural".equals(language))
			this.isNatural = true;
	}

	/**
	 * Starts in Ideal mode with caller-supplied system, program and versions on top of the memento
	 * values.
	 */
	public RegisterListingDialog(Shell parent, String system, String program, String objectVersion,
								 String sourceVersion, String analysisProfile, String analysisDsn) {
		super(parent);
		CONTEXT_HELP_ID = "com.ca.mat.help.registerlistingdialog";
		this.loadPreviousContent(parent.getDisplay());
		this.system = system;
		this.program = program;
		this.isIdeal = true;
		this.objectVersion = objectVersion;
		this.sourceVersion = sourceVersion;
	}

	/**
	 * Skips the memento, so all text fields start empty while lang and listMngr stay null, which
	 * makes both combos start on the placeholder.
	 */
	public RegisterListingDialog(IShellProvider parentShell) {
		super(parentShell);
		CONTEXT_HELP_ID = "com.ca.mat.help.registerlistingdialog";
		this.csect = this.member = this.module = this.program = this.system = this.dsn = this.sourceDsn = this.objectDsn = this.sourceVersion = this.objectVersion = "";
	}
    
    /**
     * Each missing key becomes "" rather than null, since these strings later go to Text.setText,
     * which rejects null in SWT, and to equals/isEmpty calls.
     */
    private void loadPreviousContent(Display display) {
        final IMemento memento = Singletons.getPersistenceManager(display).get(DIALOG_MEMENTO_TYPE);
		this.csect = memento.getString("CSECT");
		if (this.csect == null)
			this.csect = "";
		this.member = memento.getString("MEMBER");
		if (this.member == null)
			this.member = "";
		this.module = memento.getString("MODULE");
		if (this.module == null)
			this.module = "";
		this.program = memento.getString("PROGRAM");
		if (this.program == null)
			this.program = "";
		this.system = memento.getString("SYSTEM");
		if (this.system == null)
			this.system = "";
		this.lang = memento.getString("LANGUAGE");
		if (this.lang == null)
			this.lang = "";
		this.listMngr = memento.getString("LISTING_MANAGER");
		if (this.listMngr == null)
			this.listMngr = "";
		this.dsn = memento.getString("LISTING_DSN");
		if (this.dsn == null)
			this.dsn = "";
		this.sourceDsn = memento.getString("SOURCE_DSN");
		if (this.sourceDsn == null)
			this.sourceDsn = "";
		this.objectDsn = memento.getString("OBJECT_DSN");
		if (this.objectDsn == null)
			this.objectDsn = "";
		this.sourceVersion = memento.getString("SOURCE_VERSION");
		if (this.sourceVersion == null)
			this.sourceVersion = "";
		this.objectVersion = memento.getString("OBJECT_VERSION");
		if (this.objectVersion == null)
			this.objectVersion = "";
	}
    
    /**
     * Written before validation in okPressed, so even rejected entries come back next time. The
     * two version keys read by loadPreviousContent are not written here.
     */
    private void saveContent(Display display) {
        final IMemento memento = Singletons.getPersistenceManager(display).get(DIALOG_MEMENTO_TYPE);
		memento.putString("PROGRAM", this.program);
		memento.putString("SYSTEM", this.system);
		memento.putString("SOURCE_DSN", this.sourceDsn);
		memento.putString("OBJECT_DSN", this.objectDsn);
		memento.putString("CSECT", this.csect);
		memento.putString("MEMBER", this.member); 
		memento.putString("MODULE", this.module);
		memento.putString("LISTING_DSN", this.dsn);
		memento.putString("LANGUAGE", this.lang);
		memento.putString("LISTING_MANAGER", this.listMngr);
		// Stores the memento back through the persistence manager reached from the dialog
		// contents' display.
		Singletons.getPersistenceManager(getContents().getDisplay()).set(DIALOG_MEMENTO_TYPE, memento);
	}
    
	/**
	 * Builds two four-column grids. The first holds the language, manager, DSN and member rows;
	 * the second, hidden outside Ideal mode, holds module/system, csect/program, source DSN and
	 * the versions. Mode and values are applied only after all widgets exist.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite superComposite = (Composite) super.createDialogArea(parent);
		
		composite = new Composite(superComposite, SWT.FILL); 
		composite.setLayout(new GridLayout(4, false));
	    GridData gData = new GridData(SWT.FILL, SWT.NONE, false, false);
	    composite.setLayoutData(gData);
	    
	    idealComposite = new Composite(superComposite, SWT.FILL); 
	    idealComposite.setLayout(new GridLayout(4, false));
	    GridData idealgData = new GridData(SWT.FILL, SWT.NONE, false, false);
	    idealComposite.setLayoutData(idealgData);
	    idealComposite.setVisible(false);

        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);

        // 1st Line
        langLabel = new Label(composite, SWT.NONE);
        langLabel.setText(LANGUAGE);
        gData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        langLabel.setLayoutData(gData);
        
        langCombo = new Combo(composite,SWT.DROP_DOWN | SWT.READ_ONLY);
        langCombo.setItems(langChoices);
        // lang holds a code such as "COB", so it is matched against map values, not display texts.
        // With "" nothing matches and the combo is left without a selection until
        // restoreFieldContent picks the placeholder.
        if (lang != null) {
        	for (Map.Entry<String,String> entry : langChoiceMap.entrySet()) {
        		if (lang.equals(entry.getValue())) {
        			langCombo.select(langCombo.indexOf(entry.getKey()));
        		}
        	}
        } else {
        	langCombo.select(0);
        }
        idealLangIX = langCombo.indexOf(IDEAL);
        naturalLangIX = langCombo.indexOf("Natural");
        langCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				int ix = langCombo.getSelectionIndex();
                // Acts only when the choice crosses the Ideal boundary. Widgets are read into the
                // old mode's fields before the flag flips. restoreFieldContent then resets the
                // language combo to 0 because lang is still "IDEAL", so the user's pick ix is
                // re-selected and lang recomputed.
                if (isIdeal != (ix == idealLangIX)) {
	        		readFieldContent();
	        		isIdeal = ix == idealLangIX;
	        		switchToIdeal(isIdeal);
	        		restoreFieldContent();
	        		langCombo.select(ix);
	        		lang = langChoiceMap.get(langCombo.getText());
                }
                // Index is read again after the possible re-select. Natural relabels the
                // module/csect fields only outside Ideal mode.
                ix = langCombo.getSelectionIndex();
        		isNatural = ix == naturalLangIX;
                if (!isIdeal) {
                	switchToNatural(isNatural);
                }
        		// Placeholder text has no map entry, so lang becomes null here and okPressed later
        		// rejects it.
        		lang = langChoiceMap.get(langCombo.getText());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
        });

        listMngrLabel = new Label(composite, SWT.NONE);
        listMngrLabel.setText(LISTING_MANAGER);
        gData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        listMngrLabel.setLayoutData(gData);
        
        listMngrCombo = new Combo(composite,SWT.DROP_DOWN | SWT.READ_ONLY);
        listMngrCombo.setItems(listMngrChoices);
        idealMngrIX = listMngrCombo.indexOf(IDEAL);
        if (listMngr != null) {
        	for (Map.Entry<String,String> entry : listMngrChoiceMap.entrySet()) {
        		if (listMngr.equals(entry.getValue())) {
        			listMngrCombo.select(listMngrCombo.indexOf(entry.getKey()));
        		}
        	}
        } else {
        	listMngrCombo.select(0);
        }
        // Same boundary swap as the language combo; picks that do not cross it are read into
        // listMngr later by readFieldContent.
        listMngrCombo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				int ix = listMngrCombo.getSelectionIndex();
				if (isIdeal != (ix == idealMngrIX)) {
					readFieldContent();
	        		isIdeal = ix == idealMngrIX;
	        		switchToIdeal(isIdeal);
	        		restoreFieldContent();
	        		listMngrCombo.select(ix);
	        		listMngr = listMngrChoiceMap.get(listMngrCombo.getText());
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
        });

        // 2nd Line
        dsnLabel = new Label(composite, SWT.NONE);
        dsnLabel.setText(LISTING_DSN);
        gData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        dsnLabel.setLayoutData(gData);

        // Dataset names may be up to 54 characters; the minimum width is computed by TextUtil for
        // 44.
        dsnField = new Text(composite, SWT.BORDER | SWT.SINGLE);
        dsnField.setTextLimit(54);
        gData = new GridData(SWT.FILL, SWT.NONE, false, false);
        gData.minimumWidth = TextUtil.calculateWidth(dsnField, 44);
        gData.horizontalSpan = 3;
        dsnField.setLayoutData(gData);

        // 3rd Line
        memberLabel = new Label(composite, SWT.NONE);
        memberLabel.setText(MEMBER);
        gData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        // max(12, 8) - 1 = 11 characters, the visible length of "&Member name" without the
        // mnemonic marker.
        final int widthMember = Math.max(MEMBER.length(),PROGRAM.length())-1;
        gData.minimumWidth = TextUtil.calculateWidth(memberLabel, widthMember);
        gData.widthHint = gData.minimumWidth;
        memberLabel.setLayoutData(gData);

        memberField = new Text(composite, SWT.BORDER | SWT.SINGLE);
        memberField.setTextLimit(8);
        gData= new GridData(SWT.FILL, SWT.NONE, false, false);
        gData.minimumWidth = TextUtil.calculateWidth(memberField, 8);
        memberField.setLayoutData(gData);

        // Ideal fields, hidden until an Ideal language or listing manager is chosen
        moduleLabel = new Label(idealComposite, SWT.NONE);
        moduleLabel.setText(MODULE);
        gData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        moduleLabel.setLayoutData(gData);

        moduleField = new Text(idealComposite, SWT.BORDER | SWT.SINGLE);
        moduleField.setTextLimit(8);
        gData= new GridData(SWT.FILL, SWT.NONE, false, false);
        gData.minimumWidth = TextUtil.calculateWidth(moduleField, 8);
        moduleField.setLayoutData(gData);
        moduleLabel.setVisible(false);
        moduleField.setVisible(false);

        csectLabel = new Label(idealComposite, SWT.NONE);
        csectLabel.setText(CSECT);
        gData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        // The csect label becomes "&Program" in Ideal mode, so its width is taken from the longer
        // of the two texts: max(6, 8) - 1 = 7.
        final int width = Math.max(CSECT.length(),PROGRAM.length())-1;
        gData.minimumWidth = TextUtil.calculateWidth(csectLabel, width);
        gData.widthHint = gData.minimumWidth;
        csectLabel.setLayoutData(gData);

        csectField = new Text(idealComposite, SWT.BORDER | SWT.SINGLE);
        csectField.setTextLimit(8);
        gData= new GridData(SWT.FILL, SWT.NONE, false, false);
        gData.minimumWidth = TextUtil.calculateWidth(csectField, 8);
        csectField.setLayoutData(gData);
        // In standard mode these hidden fields still carry module and csect through
        // restoreFieldContent and readFieldContent, and those values are what okPressed sends.
        csectLabel.setVisible(false);
        csectField.setVisible(false);

        dsn2Label = new Label(idealComposite, SWT.NONE);
        dsn2Label.setText(SOURCE_DSN);
        gData = new GridData(GridData.END);
        dsn2Label.setLayoutData(gData);

        dsn2Field = new Text(idealComposite, SWT.BORDER | SWT.SINGLE);
        dsn2Field.setTextLimit(54);
        gData = new GridData(SWT.FILL, SWT.NONE, false, false);
        gData.minimumWidth = TextUtil.calculateWidth(dsn2Field, 44);
        gData.horizontalSpan = 3;
        dsn2Field.setLayoutData(gData);

        objectLabel = new Label(idealComposite, SWT.NONE);
        objectLabel.setText(OBJECT_VERSION);
        gData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        objectLabel.setLayoutData(gData);
                
        objectField = new Text(idealComposite, SWT.BORDER | SWT.SINGLE);
        // Three characters fit 0-999 or PRD, the two forms validate accepts for the object
        // version.
        objectField.setTextLimit(3);
        objectField.setToolTipText("0-999 or PRD");
        gData= new GridData(SWT.FILL, SWT.NONE, false, false);
        gData.minimumWidth = TextUtil.calculateWidth(objectField, 3);
        objectField.setLayoutData(gData);
        
        sourceLabel = new Label(idealComposite, SWT.NONE);
        sourceLabel.setText(SOURCE_VERSION);
        gData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        sourceLabel.setLayoutData(gData);
        
        sourceField = new Text(idealComposite, SWT.BORDER | SWT.SINGLE);
        sourceField.setTextLimit(3);
        sourceField.setToolTipText("0-999");
        gData= new GridData(SWT.FILL, SWT.NONE, false, false);
        gData.minimumWidth = TextUtil.calculateWidth(sourceField, 3);
        sourceField.setLayoutData(gData);
        
        // Mode first, then values, because switchToIdeal may reset lang and listMngr that
        // restoreFieldContent relies on. Making Cancel the default button keeps Enter from
        // submitting.
        switchToIdeal(isIdeal);
        if (!isIdeal) {
        	switchToNatural(isNatural);
        }
        restoreFieldContent();
        getShell().setDefaultButton(getButton(IDialogConstants.CANCEL_ID));
        
        // Returns the inner grid, not superComposite.
        return composite;
	}
	
	/**
	 * Besides showing or hiding the Ideal widgets, it relabels shared widgets, limits the module
	 * field to 3 characters for a system name, and keeps both combos agreeing with the mode.
	 * Entering Ideal forces both to IDEAL; leaving it while either shows IDEAL resets that combo
	 * to the placeholder and its value to null.
	 */
	public void switchToIdeal(boolean isIdeal) {
		csectLabel.setVisible(isIdeal);
		csectField.setVisible(isIdeal);
		sourceLabel.setVisible(isIdeal);
		sourceField.setVisible(isIdeal);
		objectLabel.setVisible(isIdeal);
		objectField.setVisible(isIdeal);

		moduleLabel.setVisible(isIdeal);
		moduleField.setVisible(isIdeal);
		idealComposite.setVisible(isIdeal);
		
		moduleLabel.setText(isIdeal ? SYSTEM : MODULE);
		moduleField.setTextLimit(isIdeal ? 3 : 8);
		csectLabel.setText(isIdeal ? PROGRAM : CSECT);
		
		dsnLabel.setText(isIdeal ? OBJECT_DSN : LISTING_DSN);
		dsn2Label.setVisible(isIdeal);
		dsn2Field.setVisible(isIdeal);

        if (isIdeal) {
        	if (langCombo.getSelectionIndex() != idealLangIX) {
        		lang = "IDEAL";
        		langCombo.select(idealLangIX);
        	}
            if (listMngrCombo.getSelectionIndex() != idealMngrIX) {
        		listMngr = "IDEAL";
        		listMngrCombo.select(idealMngrIX);
            }
        } else {
        	if (langCombo.getSelectionIndex() == idealLangIX) {
        		lang = null;
        		langCombo.select(0);
        	}
            if (listMngrCombo.getSelectionIndex() == idealMngrIX) {
        		listMngr = null;
        		listMngrCombo.select(0);
            }
        }
	}
	
	/**
	 * Changes only labels, Library/Routine for Natural; which fields are visible is left to
	 * switchToIdeal.
	 */
	public void switchToNatural(boolean isNatural) {
		moduleLabel.setText(isNatural ? LIBRARY : MODULE);
		csectLabel.setText(isNatural ? ROUTINE : CSECT);
	}
	
	/**
	 * Versions pass through validate, so an entry like "abc" is stored as "". In standard mode a
	 * placeholder choice stores null for lang or listMngr.
	 */
	private void readFieldContent() {
		if (isIdeal) {
        	program = csectField.getText();
        	system = moduleField.getText();
        	objectDsn = dsnField.getText();
        	sourceDsn = dsn2Field.getText(); 
        	objectVersion = validate(objectField.getText(), true);
        	sourceVersion = validate(sourceField.getText(), false);
		}
		else {
        	csect = csectField.getText();
        	member = memberField.getText();
        	module = moduleField.getText();
        	dsn = dsnField.getText();
        	lang = langChoiceMap.get(langCombo.getText());
        	listMngr = listMngrChoiceMap.get(listMngrCombo.getText());
		}
	}
	
	/**
	 * In Ideal mode program also fills the member field. In standard mode a null or IDEAL code
	 * selects the placeholder. Any other code is looked up, with "" or an unknown code falling
	 * back to index 0, and Natural labelling is derived from the result.
	 */
	private void restoreFieldContent() {
		if (isIdeal) {
        	csectField.setText(program);
        	memberField.setText(program);
        	moduleField.setText(system);
        	dsnField.setText(objectDsn);
        	dsn2Field.setText(sourceDsn);
        	objectField.setText(objectVersion);
        	sourceField.setText(sourceVersion);
		}
		else {
        	csectField.setText(csect);
        	memberField.setText(member);
        	moduleField.setText(module);
        	dsnField.setText(dsn);
			if ((lang == null) || (lang.equals("IDEAL"))) {
	            langCombo.select(0);
			} else {
				boolean found = false;
	        	for (Map.Entry<String,String> entry : langChoiceMap.entrySet()) {
	        		if (lang.equals(entry.getValue())) {
	        			found = true;
	        			langCombo.select(langCombo.indexOf(entry.getKey()));
	        		}
	        	}
	            if (!found) langCombo.select(0);
	            isNatural = langCombo.getSelectionIndex() == naturalLangIX;
	            switchToNatural(isNatural);
			}
	        
			if ((listMngr == null) || (listMngr.equals("IDEAL"))) {
	        	listMngrCombo.select(0);
			} else {
				boolean found = false;
	        	for (Map.Entry<String,String> entry : listMngrChoiceMap.entrySet()) {
	        		if (listMngr.equals(entry.getValue())) {
	        			found = true;
	        			listMngrCombo.select(listMngrCombo.indexOf(entry.getKey()));
	        		}
	        	}
				if (!found) listMngrCombo.select(0);
			} 
		}
	}
	
	/**
	 * Order matters: widgets are read and saved first, then each check may stop with a message
	 * while leaving the dialog open, and only a full pass sends the request.
	 */
	@Override
	protected void okPressed() {
		final Shell shell = getShell();
		this.readFieldContent();		
		saveContent(shell.getDisplay());

		// Quotes become spaces and are trimmed, e.g. "'A.B.C'" becomes " A.B.C " then "A.B.C".
		if (dsn.startsWith("'") || dsn.endsWith("'"))
			dsn = dsn.replace("'", " ").trim();
		if (Singletons.getServerProxy(getContents().getDisplay()).getConnectedServer() == null) {
			MessageDialog.openInformation(shell, "No server connection", "You need to be connected to a server to register a listing.");
			 return;
		}
		// null here means a combo was left on its placeholder; "" is the memento default.
		if ((lang == null) || (lang.isEmpty()) || (listMngr == null) || (listMngr.isEmpty())) {
			MessageDialog.openInformation(shell, "Missing information", "Please select language and listing manager type.");
			 return;
		}
		if (isIdeal && (objectDsn.isEmpty() || sourceDsn.isEmpty())) {
			MessageDialog.openInformation(shell, "Missing information", "Please select the object and source dataset names.");
			return;
		}
		if (isIdeal && !VerifyPDS.isDSN(objectDsn)) {
			MessageDialog.openInformation(shell, "Invalid format", "Specified object dataset is not a valid DSN");
			return;
		}
		if (isIdeal && !VerifyPDS.isDSN(sourceDsn)) {
			MessageDialog.openInformation(shell, "Invalid format", "Specified source dataset is not a valid DSN");
			return;
		}
		if (!isIdeal && dsn.isEmpty()) {
			MessageDialog.openInformation(shell, "Missing information", "Please select dataset name of the listing to be registered.");
			return;
		}
		// Because && binds tighter than ||, the parenthesis test runs in both modes, on dsn as it
		// stands before the Ideal merge.
		if (!isIdeal && !VerifyPDS.isDSN(dsn) || dsn.contains("(") || dsn.contains(")")) {
			MessageDialog.openInformation(shell, "Invalid format", "Specified dataset is not a valid DSN");
			return;
		}
		// Packs Ideal values into the generic request fields, e.g. system "SYS", object version
		// "PRD", source version "012" gives module "SYSPRD012", and DSNs "O.D" and "S.D" give dsn
		// "O.D/S.D".
		if (isIdeal) {
			module = system;
			csect = program;
			dsn = objectDsn + "/" + sourceDsn;
			String module2 = module;
			module = module2 + objectVersion + sourceVersion;
			// validate has already turned out-of-range or non-numeric versions into "", so this
			// catches them as well as blanks.
			if (objectVersion.isEmpty() || sourceVersion.isEmpty()) {
				MessageDialog.openInformation(shell, "Missing information", "Please enter valid object and source version.");
				return;
			}
		}
		
		// Only managers that address a member need one; in Ideal mode listMngr is "IDEAL", so this
		// never blocks.
		if (member.isEmpty())
			if(listMngr.equals("PDS") || listMngr.equals("DDIO") || listMngr.equals("LIBRARIAN") || listMngr.equals("PANVALET") || listMngr.equals("PROTSYM")) {
				MessageDialog.openInformation(shell, "Invalid format", "Please add the member name.");
				return;
			}
		// The member is always appended, e.g. "A.B.C" with "MEM" gives "A.B.C(MEM)", and an empty
		// member gives "A.B.C()".
		dsn = dsn.concat("(" + member + ")");
		// On error level 0 the cached listing for csect is dropped and the listing data retrieved
		// again; a nonzero level, a cancel or an abort produces no action here.
		final ServerCallback callback = new ServerCallback(){
			@Override
			public void processReply(XMLRequest reply, MATServer server) {
	    		if(reply.getErrorLevel() == 0) {
	    			Singletons.getListingManager().clearCachedListing(csect);
	    			Singletons.getListingManager().retrieveTunlists();
	    			MessageDialog.openInformation(shell, "Listing Registered", "Registration successfully completed.");
			    }
			}
			@Override
			public void cancel(XMLRequest reply, MATServer server) {
			}

            @Override
            public boolean abort(XMLRequest reply, MATException e, MATServer server) {
                return false;
            }				
		};
		// The dialog closes right after the request is sent, without waiting for the callback.
		Singletons.getServerProxy(getContents().getDisplay()).registerListing(module, csect, lang, listMngr, dsn, callback);
		close();
	}
	
	/**
	 * Normalises a version to three digits, e.g. "7" gives "007". Values outside 0-999 give "".
	 * Non-numeric text gives "" unless it is "PRD" and allowPRD is set.
	 */
	private String validate(String value, boolean allowPRD) {
		try {
			int version = Integer.parseInt(value);
			if ((version < 0) || (version > 999))
				return "";
			return String.format("%03d", version);
		} catch (NumberFormatException e) {
			if ("PRD".equals(value) && allowPRD)
				return value;
			return "";
		}

	}

	@Override
	protected Bundle getBundle() {
		return Activator.getDefault().getBundle();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(String.format("Listing Registration"));
	}

	/**
	 * Zero asks JFace to persist neither dialog location nor size.
	 */
	@Override
	protected int getDialogBoundsStrategy() {
		return 0;
	}

	/**
	 * Matches display texts such as "Cobol", not codes, and stores that text in lang. Needs
	 * langCombo, so it must run after createDialogArea. Combo.select fires no selection event, so
	 * isIdeal and isNatural are not updated here.
	 */
	public void setLanguage(String lang) {
		if (lang != null) {
			for (int i=0; i<langChoices.length; i++) {
				if (langChoices[i].equals(lang)) {
					this.lang = lang;
					langCombo.select(i);
				}
			}
		}
	}
}
