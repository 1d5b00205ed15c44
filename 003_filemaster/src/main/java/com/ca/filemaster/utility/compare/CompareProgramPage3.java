/*
 * Builds the program-compare options page of the compare wizard. It has three groups of controls:
 * output format, which load-module properties to include or exclude, and CSECT matching with
 * free-text include and exclude lists. The widgets are created once in createControl and kept in
 * fields. The public getters hand out the live widgets or their current text, so they are usable
 * only after createControl has run. The twelve checkboxes become request data in three forms: a
 * space-joined string, a map of quoted Y/N flags and a name=Y list. Every edit to the two number
 * fields or the two lists re-runs isPageComplete, which sets the error message and the Next/Finish
 * state.
 */
package com.ca.filemaster.utility.compare;

import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.verifyDigit;

import java.util.HashMap;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * The page is its own ModifyListener, so the single modifyText handler serves every text field
 * registered in createControl.
 */
public class CompareProgramPage3 extends WizardPage implements ModifyListener {

	// Private Member Variables
	private final String CONTEXT_HELP_ID="com.ca.filemaster.help.compareProgramWizardPage"; //$NON-NLS-1$
	private Combo printCombo;
	private Combo recordDisplayCombo;
	private Combo fieldDisplayCombo;
	private Text maxMismatchesText;
	private Text outputPageSizeText;
	private Combo CsectComp;
	private Combo properties;
	/**
	 * Every checkbox below starts checked, and each one has a private get method that turns its
	 * state into an option name or an empty string.
	 */
	private Button Attributes;
	private Button EntryPoint;
	private Button LinkDate;
	private Button TotalSize;
	private Button CSectName;
	private Button CSectDate;
	private Button CSectSize;
	private Button Translator;
	private Button Content;
	private Button IDRZAP;
	private Button IDRUSER;
	private Button ESD;
	private Button validateInclude;
	private Button validateExclude;
	private Text includeText;
	private Text excludeText;

	/**
	 * Create the wizard page.
	 */
	public CompareProgramPage3(String pageName) {
		super(pageName);
		// The page name also becomes the visible page title.
		setTitle(pageName);
	}

	/**
	 * Create contents of the wizard page.
	 *
	 * @param parent
	 */
	public void createControl(Composite parent) {
		// Attaches the context-help id to the parent, so help requested on this page opens that
		// topic.
		PlatformUI.getWorkbench().getHelpSystem() .setHelp(parent, CONTEXT_HELP_ID);
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new GridLayout(1, false));

		// Create the group box for Output Format
		Group outputFormatGroup = new Group(container, SWT.NONE);
		outputFormatGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		outputFormatGroup.setLayout(new GridLayout(1, false));
		outputFormatGroup.setSize(outputFormatGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		outputFormatGroup.setText("Output format");
		
		Composite outputFormat1 = new Composite (outputFormatGroup,SWT.NONE);
		outputFormat1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Six columns hold three label/control pairs per row: Print, Record display and Field
		// display fill the first row, and the two number fields fill the second.
		outputFormat1.setLayout(new GridLayout(6, false));
		outputFormat1.setSize(outputFormat1.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		// Create Print label and Combo.
		Label printLabel= new Label(outputFormat1,SWT.NONE);
		printLabel.setText("P&rint:");
		printCombo = new Combo (outputFormat1, SWT.READ_ONLY);
		GridData gd_printCombo = new GridData(SWT.LEFT,SWT.CENTER,true,false,1,1);
		gd_printCombo.horizontalIndent = 1;
		printCombo.setLayoutData(gd_printCombo);
		TextUtil.setWidth(printCombo, 6);
		printCombo.setItems(new String[] {"Character", "Instruction"});
		printCombo.select(0);

		// Create Record Display label and Combo.
		Label recordDisplayLabel = new Label(outputFormat1, SWT.NONE);
		recordDisplayLabel.setText("Rec&ord display:");
		recordDisplayCombo = new Combo (outputFormat1, SWT.READ_ONLY);
		GridData gd_recordDisplayCombo = new GridData(SWT.LEFT,SWT.CENTER,true,false,1,1);
		recordDisplayCombo.setLayoutData(gd_recordDisplayCombo);
		TextUtil.setWidth(recordDisplayCombo, 7);
		recordDisplayCombo.setItems(new String[] {"All", "Mismatched", "Summary"});
		recordDisplayCombo.select(1);


		// Create Field Display label and Combo.
		Label fieldDisplayLabel = new Label(outputFormat1,SWT.NONE);
		fieldDisplayLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		fieldDisplayLabel.setText("&Field display:");
		fieldDisplayCombo = new Combo(outputFormat1, SWT.READ_ONLY);
		GridData gd_fieldDisplayCombo = new GridData(SWT.RIGHT,SWT.CENTER,false,false,1,1);
		fieldDisplayCombo.setLayoutData(gd_fieldDisplayCombo);
		fieldDisplayCombo.setItems(new String[] {"All","Mismatched"});
		fieldDisplayCombo.select(1);


		// Create Max Mismatches label and digit-only text control.
		Label maxMismatchesLabel = new Label(outputFormat1,SWT.NONE);
		maxMismatchesLabel.setText("&Max mismatches:");
		maxMismatchesText = new Text(outputFormat1, SWT.RIGHT | SWT.BORDER);
		GridData gd_maxMismatchesText = new GridData(SWT.LEFT,SWT.CENTER,false,false,1,1);
		maxMismatchesText.setLayoutData(gd_maxMismatchesText);
		TextUtil.setWidth(maxMismatchesText, 7);
		// A five-character cap means an all-digit entry can be at most 99999, the upper bound that
		// isPageComplete checks.
		maxMismatchesText.setTextLimit(5);
		// The default is set before the listener is attached, so no modify event reaches
		// isPageComplete while outputPageSizeText is still unassigned.
		maxMismatchesText.setText("0"); 	
		maxMismatchesText.addModifyListener(this);
		maxMismatchesText.addVerifyListener(new verifyDigit(false));

		// Create Output Page Size label and digit-only text control.
		Label outputPageSizeLabel = new Label(outputFormat1,SWT.NONE);
		outputPageSizeLabel.setText("O&utput page size:");
		outputPageSizeText = new Text(outputFormat1, SWT.RIGHT | SWT.BORDER);
		GridData gd_outputPageSizeText = new GridData(SWT.LEFT,SWT.CENTER,false,false,1,1);
		outputPageSizeText.setLayoutData(gd_outputPageSizeText);
		TextUtil.setWidth(outputPageSizeText, 8);
		// Four characters allow at most 9999, matching the page-size check, and the default of 60
		// is set before the listener for the same reason as above.
		outputPageSizeText.setTextLimit(4);
		outputPageSizeText.setText("60");
		outputPageSizeText.addModifyListener(this);
		outputPageSizeText.addVerifyListener(new verifyDigit(false));


		//Create the Include/Exclude section
		Group additionalGroup = new Group(container, SWT.NONE);
		additionalGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		additionalGroup.setLayout(new GridLayout(1, false));
		additionalGroup.setSize(additionalGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		additionalGroup.setText("Include/Exclude options");
		
		Composite additionalGroup1 = new Composite (additionalGroup,SWT.NONE);
		additionalGroup1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Six columns are set here: the Properties label and combo take two cells and the two
		// blank labels take two more, leaving the last two cells of the row empty.
		additionalGroup1.setLayout(new GridLayout(6, false));
		additionalGroup1.setSize(additionalGroup1.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		Label propertiesLabel = new Label(additionalGroup1, SWT.NONE);
		propertiesLabel.setText("Prop&erties:");
		properties = new Combo(additionalGroup1, SWT.READ_ONLY);
		GridData gd_properties = new GridData(SWT.LEFT,SWT.CENTER,true,false,1,1);
		properties.setLayoutData(gd_properties);
		properties.setItems(new String[] {"Include","Exclude"});
		properties.select(0);
		
		Label BlankLabel1 = new Label(additionalGroup1,SWT.NONE);
		BlankLabel1.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		// This blank label carries spaces so that it takes up width as a spacer, while the second
		// blank label has no text.
		BlankLabel1.setText("                 ");
		
		Label BlankLabel2 = new Label(additionalGroup1,SWT.NONE);
		BlankLabel2.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		
		Composite additionalGroup2 = new Composite (additionalGroup,SWT.NONE);
		additionalGroup2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Four columns lay the twelve checkboxes out as three rows of four, in creation order.
		additionalGroup2.setLayout(new GridLayout(4, false));
		additionalGroup2.setSize(additionalGroup2.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		Attributes = new Button (additionalGroup2,SWT.CHECK);
		Attributes.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		Attributes.setText("&Attributes");
		Attributes.setSelection(true);
		
		EntryPoint = new Button (additionalGroup2,SWT.CHECK);
		EntryPoint.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		EntryPoint.setText("En&tryPoint");
		EntryPoint.setSelection(true);
		
		LinkDate = new Button (additionalGroup2,SWT.CHECK);
		LinkDate.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		LinkDate.setText("&LinkDate");
		LinkDate.setSelection(true);
		
		TotalSize = new Button (additionalGroup2,SWT.CHECK);
		TotalSize.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		TotalSize.setText("Total&Size");
		TotalSize.setSelection(true);
		
		CSectName = new Button (additionalGroup2,SWT.CHECK);
		CSectName.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		CSectName.setText("&CSECTName");
		CSectName.setSelection(true);
		
		CSectDate = new Button (additionalGroup2,SWT.CHECK);
		CSectDate.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		CSectDate.setText("CSECT&Date");
		CSectDate.setSelection(true);
		
		CSectSize = new Button (additionalGroup2,SWT.CHECK);
		CSectSize.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		CSectSize.setText("CSECTS&ize");
		CSectSize.setSelection(true);
		
		Translator = new Button (additionalGroup2,SWT.CHECK);
		Translator.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		Translator.setText("&Translator");
		Translator.setSelection(true);
		
		Content = new Button (additionalGroup2,SWT.CHECK);
		Content.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		Content.setText("&Content");
		Content.setSelection(true);
		
		IDRZAP = new Button (additionalGroup2,SWT.CHECK);
		IDRZAP.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		IDRZAP.setText("IDR&ZAP");
		IDRZAP.setSelection(true);
		
		IDRUSER = new Button (additionalGroup2,SWT.CHECK);
		IDRUSER.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		IDRUSER.setText("IDR&USER");
		IDRUSER.setSelection(true);
		
		ESD = new Button (additionalGroup2,SWT.CHECK);
		ESD.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		ESD.setText("&ESD");
		ESD.setSelection(true);
		
		
		//Create the CSECT options
		Group CsectGroup = new Group(container, SWT.NONE);
		CsectGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		CsectGroup.setLayout(new GridLayout(1, false));
		CsectGroup.setSize(CsectGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		CsectGroup.setText("CSECT options");
		
		Composite CsectGroup1 = new Composite (CsectGroup,SWT.NONE);
		CsectGroup1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		CsectGroup1.setLayout(new GridLayout(2, false));
		CsectGroup1.setSize(CsectGroup1.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		Label CsectCompLabel = new Label(CsectGroup1, SWT.NONE);
		CsectCompLabel.setText("&CSECT compare:");
		CsectComp = new Combo(CsectGroup1, SWT.READ_ONLY);
		GridData gd_CsectComp = new GridData(SWT.LEFT,SWT.CENTER,false,false,1,1);
		CsectComp.setLayoutData(gd_CsectComp);
		CsectComp.setItems(new String[] {"By name","By order"});
		CsectComp.select(0);
		
		Composite CsectGroup2 = new Composite (CsectGroup,SWT.NONE);
		CsectGroup2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		CsectGroup2.setLayout(new GridLayout(3, false));
		CsectGroup2.setSize(CsectGroup2.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		Label IncludeLbl = new Label(CsectGroup2,SWT.NONE);
		IncludeLbl.setText("&Include :");

		includeText = new Text (CsectGroup2,SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		includeText.setEditable(true);
		// The include list spans 15 rows and grabs extra space in both directions, so it is the
		// part that grows when the page is resized.
		GridData data = new GridData (SWT.FILL,SWT.FILL,true,true,1,15);
		includeText.setLayoutData(data);
		TextUtil.setWidth(includeText, 35, 45);
		// Edits to the include and exclude lists also trigger modifyText, although isPageComplete
		// checks only the two number fields.
		includeText.addModifyListener(this);
		
		Composite CsectGroup3 = new Composite (CsectGroup,SWT.NONE);
		CsectGroup3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		CsectGroup3.setLayout(new GridLayout(3, false));
		CsectGroup3.setSize(CsectGroup3.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		
		Label ExcludeLbl = new Label(CsectGroup3,SWT.NONE);
		ExcludeLbl.setText("&Exclude :");
		
		excludeText = new Text (CsectGroup3,SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		excludeText.setEditable(true);
		// Unlike the include list, this layout data does not grab extra vertical space.
		data = new GridData (SWT.FILL,SWT.FILL,true,false,1,15);
		excludeText.setLayoutData(data);
		TextUtil.setWidth(excludeText, 35, 45);
		excludeText.addModifyListener(this);
	}
	
	public IWizardPage getNextPage(){
    	((ProgramCompareSummaryPage) super.getNextPage()).presetText();
    	return super.getNextPage();
	}

	/**
	 * The getters return the widgets themselves rather than snapshots, so callers see the current
	 * selections, and each one is null until createControl has run.
	 */
	public Combo getPrintCombo() {
		return printCombo;
	}

	public Combo getFieldDisplayCombo() {
		return fieldDisplayCombo;
	}

	public Combo getRecordDisplayCombo() {
		return recordDisplayCombo;
	}

	public Text getOutputPageSizeSpinner() {
		return outputPageSizeText;
	}

	public Text getMaxMismatchesSpinner() {
		return maxMismatchesText;
	}
	
	public Combo getCsectComp(){
		return CsectComp;
	}
	
	public Combo getProperties(){
		return properties;
	}
	
	/**
	 * Each private get method below returns its option name when its checkbox is checked and an
	 * empty string otherwise. The names are spelled as the request uses them, so the CSectName box
	 * yields "CSECTName".
	 */
	private String getAttributes(){
		String s="";
		if(Attributes.getSelection()){
			s="Attributes";
		}
		return s;
	}
	
	private String getEntryPoint(){
		String s="";
		if(EntryPoint.getSelection()){
			s="EntryPoint";
		}
		return s;
	}
	
	private String getLinkDate(){
		String s="";
		if(LinkDate.getSelection()){
			s="LinkDate";
		}
		return s;
	}
	
	private String getTotalSize(){
		String s="";
		if(TotalSize.getSelection()){
			s="TotalSize";
		}
		return s;
	}
	
	private String getCSectName(){
		String s="";
		if(CSectName.getSelection()){
			s="CSECTName";
		}
		return s;
	}
	
	private String getCSectDate(){
		String s="";
		if(CSectDate.getSelection()){
			s="CSECTDate";
		}
		return s;
	}
	
	private String getCSectSize(){
		String s="";
		if(CSectSize.getSelection()){
			s="CSECTSize";
		}
		return s;
	}
	
	private String getTranslator(){
		String s="";
		if(Translator.getSelection()){
			s="Translator";
		}
		return s;
	}
	
	private String getContent(){
		String s="";
		if(Content.getSelection()){
			s="Content";
		}
		return s;
	}
	
	private String getIDRZAP(){
		String s="";
		if(IDRZAP.getSelection()){
			s="IDRZAP";
		}
		return s;
	}
	
	private String getIDRUSER(){
		String s="";
		if(IDRUSER.getSelection()){
			s="IDRUSER";
		}
		return s;
	}
	
	private String getESD(){
		String s="";
		if(ESD.getSelection()){
			s="ESD";
		}
		return s;
	}
	
	/**
	 * Both list getters return the raw multi-line text exactly as typed, line breaks included.
	 */
	public String getIncludeText(){
		return includeText.getText();
	}
	
	public String getExcludeText(){
		return excludeText.getText();
	}
	
	/**
	 * Joins all twelve slots with single spaces and keeps the empty ones, so the result always
	 * contains eleven separators. For example, with only Attributes and ESD checked it is
	 * "Attributes", then eleven spaces, then "ESD".
	 */
	public String getallOptions(){
		return 	 getAttributes().trim()+" "+
		getEntryPoint().trim()+" "+
		getLinkDate().trim()+" "+
		getTotalSize().trim()+" "+
		getCSectName().trim()+" "+
		getCSectDate().trim()+" "+
		getCSectSize().trim()+" "+
		getTranslator().trim()+" "+
		getContent().trim()+" "+
		getIDRZAP().trim()+" "+
		getIDRUSER().trim()+" "+
		getESD().trim();				
	}

	/**
	 * Each option key maps to a string that includes literal double quotes: a checked box gives
	 * the three characters "Y" in quotes and an unchecked one gives "N" in quotes. Keys are camel
	 * case, except ESD, IDRUSER and IDRZAP, which keep their upper-case spelling, and entrypoint,
	 * which is all lower case.
	 */
	public HashMap<String, Object> OptionValues()
	{
		HashMap<String, Object> option= new HashMap<String, Object>();
		if(!getallOptions().isEmpty()){
			option.put("attributes",getAttributes().isEmpty()?"\"N\"":"\"Y\"");
			option.put("content", getContent().isEmpty()?"\"N\"":"\"Y\"");
			option.put("csectName",getCSectName().isEmpty()?"\"N\"":"\"Y\"");
			option.put("csectDate",getCSectDate().isEmpty()?"\"N\"":"\"Y\"");
			option.put("csectSize",getCSectSize().isEmpty()?"\"N\"":"\"Y\"");
			option.put("entrypoint",getEntryPoint().isEmpty()?"\"N\"":"\"Y\"");
			option.put("ESD",getESD().isEmpty()?"\"N\"":"\"Y\"");
			option.put("IDRUSER",getIDRUSER().isEmpty()?"\"N\"":"\"Y\"");
			option.put("IDRZAP",getIDRZAP().isEmpty()?"\"N\"":"\"Y\"");
			option.put("linkDate",getLinkDate().isEmpty()?"\"N\"":"\"Y\"");
			option.put("totalSize",getTotalSize().isEmpty()?"\"N\"":"\"Y\"");
			option.put("translator",getTranslator().isEmpty()?"\"N\"":"\"Y\"");		
		}
		return option;		
	}
	
	public String getAllOptionsForReq() {
		// Empty slots are dropped, and each checked option name is followed by "=Y". The entries
		// are separated by single spaces.
		String opts = getallOptions().trim().replaceAll(" +", " ");
		// With Attributes and ESD checked, trimming and collapsing the spaces gives "Attributes
		// ESD", which becomes "Attributes=Y ESD=Y". With nothing checked, the joined string is
		// only spaces, trims to empty and yields "".
		return opts.isEmpty() ? "" : opts.replace(" ", "=Y ") + "=Y";
	}

	public void modifyText(ModifyEvent e) {
		// Validity is re-evaluated on every edit and the result is pushed to the wizard container,
		// so Next and Finish are enabled or disabled at once.
		setPageComplete(isPageComplete());
	}

	/**
	 * Validity is computed fresh from the field contents on every call instead of read from a
	 * stored flag, which lets CompareWizard.canFinish query it directly.
	 */
	public boolean isPageComplete ()
	{
		// Clearing the message first means a stale message disappears once both fields are valid
		// again.
		setErrorMessage(null);
		// Maximum mismatches must be non-empty and between 0 and 99999, so zero is accepted.
		if(maxMismatchesText.getText().isEmpty() || Integer.parseInt(maxMismatchesText.getText())>99999 || Integer.parseInt(maxMismatchesText.getText())<0)
		{
			setErrorMessage("Invalid value for maximum mismatches");
			return false;
		}
		else
			if(outputPageSizeText.getText().isEmpty() || Integer.parseInt(outputPageSizeText.getText())>9999 || Integer.parseInt(outputPageSizeText.getText())<1)
			{
				// Output page size must be between 1 and 9999, so 0 is rejected here even though
				// mismatches accept 0. Because the checks stop at the first failing field, only
				// that field's message is shown.
				setErrorMessage("Invalid value for output page size");
				return false;
			} 
		return true;
	}
	
	public void setVisible(boolean val){
		super.setVisible(val);
		// Focus moves to the Print combo whenever the page's visibility changes, so keyboard entry
		// starts at the first control.
		printCombo.setFocus();
	}
}
