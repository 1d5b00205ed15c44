/*
 * Builds the print-output page of a print wizard. The user picks a sysout class and a copy count,
 * and can optionally define one print destination: a destination printer, an external JES node
 * with a userid, a sysout writer, or a print data set with a member, a disposition and a
 * new-allocation type. createControl builds the widgets and fills them from the connected server's
 * print preferences and from combo history. It then fires the define-destination checkbox handler
 * once so that enablement matches the restored state. Every edit calls isPageComplete, which
 * rebuilds the error text, shows it and also switches the allocation controls; the getters read
 * the final values back and doFinish stores the combo text in history. The radios, combos, spinner
 * and checkbox are static, so all instances share whichever widgets were built last.
 */
package com.ca.filemaster.utility.print;

import com.ca.filemaster.common.WizardButtons;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMPreferences;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.utilities.AllocateNewDataSetWizard;
import com.ca.filemaster.utilities.AllocateNewVSAMDataSetWizard;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;

/**
 * Serves both regular printing, where a shared map receives the chosen Action, and change-log
 * printing, which has no map; the page itself is registered as a selection listener only on the
 * three disposition radios.
 */
public class PrintUtilityWizardPageThree extends WizardPage implements ModifyListener, SelectionListener
{
   /**
    * Destination codes: getPrintdestination returns one of these for the selected radio, or 0 when
    * none applies, and createControl maps the stored preference value back onto the radios using
    * the same numbers.
    */
   public final static int DESTINATION_PRINTER = 1;
   public final static int EXTERNAL_JES_NODE = 2;
   public final static int SYSOUT_WRITER_NAME = 3;
   public final static int PRINT_DATA_SET_NAME = 4;

   // Attributes
   protected Composite mainComposite;
   private Composite placeHolderComposite;
   private Composite fileTypeComposite;
   private Composite printDestComposite;

   /**
    * Static, so every page instance shares these widgets; a second createControl replaces them,
    * and the getters below read whichever set was built last. Most getters check for null so they
    * can answer before any page has been built.
    */
   public static Button destPrinterRadioButton;
   public static Button extJESRadioButton;
   public static Button writerNameRadioButton;
   public static Button dsetNameRadioButton;

   public Button newDispRadioButton;
   /**
    * oldDispRadioButton carries the MOD label; together with SHR and NEW it forms the disposition
    * choice, and only NEW can turn the new-allocation group on.
    */
   public Button oldDispRadioButton;
   public Button shrDispRadioButton;
   public Button pdsRadioButton;
   public Button seqRadioButton;
   public Button vsamRadioButton;
   public Button allocateButton;
   public static Button btnSetPrintDestination;

   public static Combo sysOutClassCombo;
   public static Combo destPrinterCombo;
   public static Combo extJESnodeCombo;
   public static Combo extJESuserCombo;
   public static Combo dsetNameCombo;
   public static Combo memberNameCombo;
   public static Combo writerNameCombo;

   private Label useridAtJESLabel;
   private Label memberNameLabel;

   /**
    * Snapshot of which destination radio was selected. The checkbox handler refreshes these from
    * the radios on every toggle and, when the box is checked, writes them back to decide which
    * input fields become enabled. Both constructors start with the printer selected.
    */
   boolean destPrinterSelected;
   boolean extJESSelected;
   boolean writerNameSelected;
   boolean dsetNameSelected;

   /**
    * Rebuilt by each isPageComplete call, one message per failed check joined by newlines; an
    * empty string means the page is valid.
    */
   public String error;

   /**
    * createControl attaches the change-log help ID when isChangelogPrint is set and this one
    * otherwise.
    */
   private final String CONTEXT_HELP_ID = 
		  "com.ca.filemaster.help.printOne";    
    private final String CONTEXT_HELP_ID_ChgLogPrint = 
        "com.ca.filemaster.help.PrintChgLogOpt";

    /**
     * Holds the most recently opened allocation wizard dialog; each Allocate press replaces it.
     */
    private TestingToolsWizardDialog dialog = null;
    public static Spinner numberOfCopiesSpinner;

    //The connected server
    private FileMasterServer server;
    
    /**
     * Enabled and disabled together with their child buttons; setAllocateGroupEnabled is the
     * single switch for the new-allocation group.
     */
    private Group grpDataSetDisposition;
    private Group grpNewAllocation;
    
    /**
     * Wizard-wide map shared with other pages; setVisible and the Finish listener write its Action
     * key. It stays null for change-log printing, which turns both writes off.
     */
    private Map<String,String> map;
    //Flag for using this in Changelog print option
    private boolean isChangelogPrint=false;
    
    
    // Constructors
    /**
     * This is what we use for change log Print
     * @param titlePageThree
     */
    protected PrintUtilityWizardPageThree(String titlePageThree,String serverName)
    {
       super(titlePageThree);
       setTitle(titlePageThree);
       destPrinterSelected = true;
       // createControl reads every preference through this server and the allocation dialogs
       // receive it, so the name must resolve before the page is built.
       server = FMServerTreeModel.getInstance().getServer(serverName);
       dsetNameSelected = false;
       writerNameSelected = false;
       extJESSelected = false;
       // The map field stays null here, so this variant never switches Finish into a preview.
       isChangelogPrint=true;//flag for change log Print
    }
    /**
     * Used for regular printing
     * @param titlePageThree
     */
    protected PrintUtilityWizardPageThree(String titlePageThree,String serverName,Map<String,String> map)
    {
       super(titlePageThree);
       setTitle(titlePageThree);
       destPrinterSelected = true;
       server = FMServerTreeModel.getInstance().getServer(serverName);
       dsetNameSelected = false;
       writerNameSelected = false;
       extJESSelected = false;
       // The caller's map is stored by reference, so Action values written by this page are seen
       // by every other holder of the same map.
       this.map=map;
    }

    // Methods
    /**
    * Creates the wizard page controls
    */
    public void createControl(Composite parent)
    {
       // Picks the help context by variant and attaches it to the parent before any control
       // exists.
       if(isChangelogPrint)
         PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID_ChgLogPrint);
       else
       //Form the context sensitive help id for this page
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);

       // Create a composite widget to hold page controls
       mainComposite = new Composite(parent, SWT.NONE);
       // One column, so the sysout row, the spacer, the checkbox and the destination group stack
       // vertically.
       GridLayout gl_mainComposite = new GridLayout(1, false);
       mainComposite.setLayout(gl_mainComposite);

       // Sysout class and number of copies
       Composite composite = new Composite(mainComposite, SWT.NONE);
       composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
       // Two columns pair each label with its input: sysout class first, then number of copies.
       GridLayout gl_composite = new GridLayout(2, false);
       composite.setLayout(gl_composite);

       Label lblSysoutClass = new Label(composite, SWT.NONE);
       GridData gd_lblSysoutClass = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
       gd_lblSysoutClass.heightHint = 15;
       lblSysoutClass.setLayoutData(gd_lblSysoutClass);
       lblSysoutClass.setSize(66, 15);
       lblSysoutClass.setText("S&ysout class:");

          sysOutClassCombo = new Combo(composite, SWT.READ_ONLY);
          GridData gd_sysOutClassCombo = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
          gd_sysOutClassCombo.widthHint = 89;
          sysOutClassCombo.setLayoutData(gd_sysOutClassCombo);
          // A visible count of 100 is more than the 37 entries below, so the whole list drops down
          // without scrolling.
          sysOutClassCombo.setVisibleItemCount(100);
          // 26 letters, 10 digits and an asterisk; the read-only style means only these values can
          // be chosen.
          sysOutClassCombo.setItems(new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*" });

          Label lblNewLabel = new Label(composite, SWT.NONE);
          lblNewLabel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
          lblNewLabel.setSize(98, 15);
          lblNewLabel.setText("Nu&mber of copies:");

          // Copy count; the spinner's own range is wider than the valid range, and isPageComplete
          // enforces 1 to 255.
          numberOfCopiesSpinner = new Spinner(composite,  SWT.BORDER);
          numberOfCopiesSpinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
          numberOfCopiesSpinner.setTextLimit(3);
          numberOfCopiesSpinner.setSelection(1);
          // A maximum of 999 with a three-character limit lets the user reach values such as 300,
          // which isPageComplete rejects with the 255 message; the minimum stays at the spinner
          // default of 0, which is reachable and rejected as zero copies.
          numberOfCopiesSpinner.setMaximum(999);
          numberOfCopiesSpinner.addModifyListener(new ModifyListener() {
             public void modifyText(ModifyEvent e) {
                // Revalidating on each change keeps the error message and the Next and Finish
                // buttons in step with the typed value.
                setPageComplete(isPageComplete());
             }
          });

          // Empty spacer with a 20-pixel height hint between the copy row and the checkbox.
          placeHolderComposite = new Composite(mainComposite, SWT.NONE);
          GridData gd_placeHolderComposite = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
          gd_placeHolderComposite.heightHint = 20;
          placeHolderComposite.setLayoutData(gd_placeHolderComposite);
          placeHolderComposite.setSize(placeHolderComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

          // Gates the whole destination group; its selection handler further down is the one place
          // that restores enablement for all destination widgets.
          btnSetPrintDestination = new Button(mainComposite, SWT.CHECK);
          btnSetPrintDestination.setText("&Define print destination");

          final Group grpPrintDestination = new Group(mainComposite, SWT.NONE);
          // Starts disabled along with every radio and combo inside it; the checkbox notification
          // at the end of createControl decides the real state.
          grpPrintDestination.setEnabled(false);
          grpPrintDestination.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
          grpPrintDestination.setText("Print destination");
          grpPrintDestination.setLayout(new GridLayout(1, false));

          printDestComposite = new Composite(grpPrintDestination, SWT.NONE);
          printDestComposite.setSize(printDestComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
          GridData gd_grpPrintDestination = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
          gd_grpPrintDestination.widthHint = 537;
          printDestComposite.setLayoutData(gd_grpPrintDestination);
          printDestComposite.setLayout(new GridLayout(2, false));

          destPrinterRadioButton = new Button(printDestComposite, SWT.RADIO);
          destPrinterRadioButton.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
          destPrinterRadioButton.setEnabled(false);
          // Choosing the printer enables only its combo and disables the JES, writer, data set,
          // member, disposition and allocation widgets. The other three radio handlers follow the
          // same pattern with their own fields enabled. Each ends by revalidating, because which
          // fields are checked depends on the selected radio.
          destPrinterRadioButton.addSelectionListener(new SelectionAdapter() {
              public void widgetSelected(SelectionEvent e) {
                 destPrinterCombo.setEnabled(true);
                 extJESnodeCombo.setEnabled(false);
                 dsetNameCombo.setEnabled(false);
                 memberNameCombo.setEnabled(false);
                 memberNameLabel.setEnabled(false);
                 writerNameCombo.setEnabled(false);
                 extJESuserCombo.setEnabled(false);
                 newDispRadioButton.setEnabled(false);
                 shrDispRadioButton.setEnabled(false);
                 oldDispRadioButton.setEnabled(false);
                 grpDataSetDisposition.setEnabled(false);
                 useridAtJESLabel.setEnabled(false);
                 setAllocateGroupEnabled(false);
                 setPageComplete(isPageComplete());
             }
          });
          destPrinterRadioButton.setText("Des&tination printer:");

          destPrinterCombo = new Combo(printDestComposite, SWT.NONE);
          destPrinterCombo.setEnabled(false);
          destPrinterCombo.addVerifyListener(new verifytoUpperCase());
          destPrinterCombo.addModifyListener(new ModifyListener() {
             public void modifyText(ModifyEvent e) {
                setPageComplete(isPageComplete());
             }
          });
          destPrinterCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
          // Printer IDs are capped at eight characters; isPageComplete still runs
          // Validator.printerID to report missing or invalid content.
          destPrinterCombo.setTextLimit(8);

          extJESRadioButton = new Button(printDestComposite, SWT.RADIO);
          extJESRadioButton.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
          extJESRadioButton.setEnabled(false);
          // Enables both the node and userid combos and their label, since isPageComplete
          // validates both for this choice.
          extJESRadioButton.addSelectionListener(new SelectionAdapter() {
              public void widgetSelected(SelectionEvent e) {
                 destPrinterCombo.setEnabled(false);
                 extJESnodeCombo.setEnabled(true);
                 dsetNameCombo.setEnabled(false);
                 memberNameLabel.setEnabled(false);
                 memberNameCombo.setEnabled(false);
                 writerNameCombo.setEnabled(false);
                 extJESuserCombo.setEnabled(true);
                 newDispRadioButton.setEnabled(false);
                 shrDispRadioButton.setEnabled(false);
                 oldDispRadioButton.setEnabled(false);
                 grpDataSetDisposition.setEnabled(false);
                 useridAtJESLabel.setEnabled(true);
                 setAllocateGroupEnabled(false);
                 setPageComplete(isPageComplete());
             }
          });
          extJESRadioButton.setText("Exte&rnal JES node:");

          extJESnodeCombo = new Combo(printDestComposite, SWT.NONE);
          extJESnodeCombo.setEnabled(false);
          extJESnodeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
          // Node field capped at eight characters; its verify and modify listeners are attached
          // after all destination widgets are built.
          extJESnodeCombo.setTextLimit(8);

          useridAtJESLabel = new Label(printDestComposite, SWT.NONE);
          GridData gd_useridAtJESLabel = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
          gd_useridAtJESLabel.horizontalIndent = 18;
          useridAtJESLabel.setLayoutData(gd_useridAtJESLabel);
          useridAtJESLabel.setEnabled(false);
          useridAtJESLabel.setText("&Userid at JES node:");

          extJESuserCombo = new Combo(printDestComposite, SWT.NONE);
          extJESuserCombo.setEnabled(false);
          extJESuserCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
          // Userid capped at eight characters and revalidated on every edit.
          extJESuserCombo.setTextLimit(8);
          extJESuserCombo.addVerifyListener(new verifytoUpperCase());
          extJESuserCombo.addModifyListener(new ModifyListener() {
             public void modifyText(ModifyEvent e) {
                setPageComplete(isPageComplete());
             }
          });

          writerNameRadioButton = new Button(printDestComposite, SWT.RADIO);
          writerNameRadioButton.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
          writerNameRadioButton.setEnabled(false);
          // The writer choice enables only the writer combo and turns the allocation group off.
          writerNameRadioButton.addSelectionListener(new SelectionAdapter() {
              public void widgetSelected(SelectionEvent e) {
                 destPrinterCombo.setEnabled(false);
                 extJESnodeCombo.setEnabled(false);
                 dsetNameCombo.setEnabled(false);
                 memberNameLabel.setEnabled(false);
                 memberNameCombo.setEnabled(false);
                 writerNameCombo.setEnabled(true);                                          
                 extJESuserCombo.setEnabled(false);
                 newDispRadioButton.setEnabled(false);
                 shrDispRadioButton.setEnabled(false);
                 oldDispRadioButton.setEnabled(false);
                 grpDataSetDisposition.setEnabled(false);
                 useridAtJESLabel.setEnabled(false);
                 setAllocateGroupEnabled(false);
                 setPageComplete(isPageComplete());
             }
          });
          writerNameRadioButton.setText("Sysout &writer name:");

          writerNameCombo = new Combo(printDestComposite, SWT.NONE);
          writerNameCombo.setEnabled(false);
          writerNameCombo.addVerifyListener(new verifytoUpperCase());
          writerNameCombo.addModifyListener(new ModifyListener() {
             public void modifyText(ModifyEvent e) {
                setPageComplete(isPageComplete());
             }
          });
          writerNameCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
          // Writer name capped at eight characters.
          writerNameCombo.setTextLimit(8);

          dsetNameRadioButton = new Button(printDestComposite, SWT.RADIO);
          dsetNameRadioButton.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
          dsetNameRadioButton.setEnabled(false);
          // The data set choice enables the name, member and disposition widgets but leaves the
          // allocation group as it was; the revalidation that follows enables it when the name
          // passes and NEW is selected.
          dsetNameRadioButton.addSelectionListener(new SelectionAdapter() {
              public void widgetSelected(SelectionEvent e) {
                 destPrinterCombo.setEnabled(false);
                 extJESnodeCombo.setEnabled(false);
                 dsetNameCombo.setEnabled(true);
                 memberNameLabel.setEnabled(true);
                 memberNameCombo.setEnabled(true);
                 writerNameCombo.setEnabled(false);
                 extJESuserCombo.setEnabled(false);
                 newDispRadioButton.setEnabled(true);
                 shrDispRadioButton.setEnabled(true);
                 oldDispRadioButton.setEnabled(true);
                 grpDataSetDisposition.setEnabled(true);
                 grpDataSetDisposition.setEnabled(true);
                 useridAtJESLabel.setEnabled(false);
                 setPageComplete(isPageComplete());
             }
          });
          dsetNameRadioButton.setText("Print data set nam&e:");

          dsetNameCombo = new Combo(printDestComposite, SWT.NONE);
          dsetNameCombo.setEnabled(false);
          dsetNameCombo.addVerifyListener(new verifytoUpperCase());
          dsetNameCombo.addModifyListener(new ModifyListener() {
             public void modifyText(ModifyEvent e) {
                setPageComplete(isPageComplete());
             }
          });
          dsetNameCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
          // Data set names may be up to 44 characters; Validator.dataset reports the too-long case
          // separately.
          dsetNameCombo.setTextLimit(44);

          memberNameLabel = new Label(printDestComposite, SWT.NONE);
          GridData gd_memberNameLabel = new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1);
          gd_memberNameLabel.horizontalIndent = 18;
          memberNameLabel.setLayoutData(gd_memberNameLabel);
          memberNameLabel.setEnabled(false);
          memberNameLabel.setText("Pr&int member name:");

          memberNameCombo = new Combo(printDestComposite, SWT.NONE);
          memberNameCombo.setEnabled(false);
          memberNameCombo.addVerifyListener(new verifytoUpperCase());
          memberNameCombo.addModifyListener(new ModifyListener() {
             public void modifyText(ModifyEvent e) {
                setPageComplete(isPageComplete());
             }
          });
          memberNameCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
          // Member names are capped at eight characters and are validated only while the data set
          // radio is selected.
          memberNameCombo.setTextLimit(8);

          grpDataSetDisposition = new Group(printDestComposite, SWT.NONE);
          grpDataSetDisposition.setText("Data set disposition");
          // Spans both grid columns and is indented 15 pixels so it sits under the data set row.
          GridData gd_grpDataSetDisposition = new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1);
          gd_grpDataSetDisposition.horizontalIndent = 15;
          grpDataSetDisposition.setLayoutData(gd_grpDataSetDisposition);
          grpDataSetDisposition.setLayout(new GridLayout(1, false));

          Composite dispositionComposite = new Composite(grpDataSetDisposition, SWT.NONE);
          dispositionComposite.setSize(dispositionComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
          dispositionComposite.setLayout(new GridLayout(3, false));

          shrDispRadioButton = new Button(dispositionComposite, SWT.RADIO);
          // SHR and MOD turn the allocation group off; only NEW can turn it on.
          shrDispRadioButton.addSelectionListener(new SelectionAdapter() {
              public void widgetSelected(SelectionEvent e) {
                  setAllocateGroupEnabled(false);
              }
          });
          shrDispRadioButton.setEnabled(false);
          shrDispRadioButton.setText("S&HR");

          oldDispRadioButton = new Button(dispositionComposite, SWT.RADIO);
          oldDispRadioButton.addSelectionListener(new SelectionAdapter() {
              public void widgetSelected(SelectionEvent e) {
                     setAllocateGroupEnabled(false);
              }
          });
          oldDispRadioButton.setEnabled(false);
          oldDispRadioButton.setText("M&OD");

          newDispRadioButton = new Button(dispositionComposite, SWT.RADIO);
          newDispRadioButton.setEnabled(false);
          newDispRadioButton.addSelectionListener(new SelectionAdapter() {
              public void widgetSelected(SelectionEvent e) {
                  // Enables allocation only when printDataset returns NO_ERROR for the current
                  // name. For example, with an accepted name and NEW clicked, the group comes on;
                  // editing the name into one that Validator.dataset rejects with code 1, 2 or 4
                  // then makes isPageComplete turn it off again.
                  if (Validator.printDataset(dsetNameCombo.getText()) == Validator.NO_ERROR)
                  {
                     setAllocateGroupEnabled(true);
                  }
             }
          });
          newDispRadioButton.setText("N&EW");
          // The page is also registered on all three disposition radios, so its widgetSelected
          // runs after the anonymous listeners above. For NEW it enables the allocation group
          // unconditionally and revalidates; while the destination is defined and the data set
          // radio is selected, revalidation turns the group back off if Validator.dataset rejects
          // the name.
          newDispRadioButton.addSelectionListener(this);
          shrDispRadioButton.addSelectionListener(this);
          oldDispRadioButton.addSelectionListener(this);

       // Selects A as a fallback; the preference text set later replaces it, and on a read-only
       // combo a value not in the list leaves A selected.
       sysOutClassCombo.select(0);

       // New-allocation group spanning both columns under the disposition group; its type radios
       // and Allocate button start disabled, and only setAllocateGroupEnabled changes them.
       grpNewAllocation = new Group(printDestComposite, SWT.NONE);
       grpNewAllocation.setText("New allocation");
       GridData gd_grpNewAllocation = new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1);
       gd_grpNewAllocation.horizontalIndent = 15;
       grpNewAllocation.setLayoutData(gd_grpNewAllocation);
       grpNewAllocation.setLayout(new GridLayout(1, false));

       fileTypeComposite = new Composite(grpNewAllocation, SWT.NONE);
       fileTypeComposite.setSize(fileTypeComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
       // Four columns hold the three type radios and the Allocate button in one row.
       fileTypeComposite.setLayout(new GridLayout(4, false));

       pdsRadioButton = new Button(fileTypeComposite, SWT.RADIO);
       pdsRadioButton.setText("&PDS");
       pdsRadioButton.setEnabled(false);

       seqRadioButton = new Button(fileTypeComposite, SWT.RADIO);
       seqRadioButton.setText("SE&Q");
       seqRadioButton.setEnabled(false);

       vsamRadioButton = new Button(fileTypeComposite, SWT.RADIO);
       vsamRadioButton.setText("VS&AM");
       vsamRadioButton.setEnabled(false);

       allocateButton = new Button(fileTypeComposite, SWT.NONE);
       allocateButton.addSelectionListener(new SelectionAdapter() {
          public void widgetSelected(SelectionEvent e)
          {
            // Opens the allocation wizard for the selected type. VSAM passes the name untrimmed
            // plus an empty string; PDS and SEQ pass the trimmed name, with the first argument
            // true for PDS and false for SEQ. With no type selected, nothing opens.
            if (vsamRadioButton.getSelection())
            {
              dialog = new TestingToolsWizardDialog(getShell(), new AllocateNewVSAMDataSetWizard(dsetNameCombo.getText(), server, ""));
              dialog.create();
              dialog.open();
            }
            else if (pdsRadioButton.getSelection())
            {
              dialog = new TestingToolsWizardDialog(getShell(), new AllocateNewDataSetWizard(true,
              dsetNameCombo.getText().trim(), false, server));
              dialog.create();
              dialog.open();
            }
            else if (seqRadioButton.getSelection())
            {
              dialog = new TestingToolsWizardDialog(getShell(), new AllocateNewDataSetWizard(false, 
                dsetNameCombo.getText().trim(), false, server));
              dialog.create();
              dialog.open();
            }
          }
       });
       allocateButton.setEnabled(false);
       allocateButton.setText("Allo&cate...");

       btnSetPrintDestination.addSelectionListener(new SelectionAdapter() {
          public void widgetSelected(SelectionEvent e) {
            
            // Snapshot first: disabling a radio does not clear its selection, so these flags keep
            // the user's choice across an uncheck and recheck.
            destPrinterSelected = destPrinterRadioButton.getSelection();
            extJESSelected = extJESRadioButton.getSelection();
            writerNameSelected = writerNameRadioButton.getSelection();
            dsetNameSelected = dsetNameRadioButton.getSelection();
             // Unchecked: every radio, combo, disposition widget and the allocation group are
             // disabled. isPageComplete then skips all destination checks, so leftover invalid
             // text no longer blocks the page.
             if (!((Button) e.getSource()).getSelection())
             {
                grpPrintDestination.setEnabled(false);
                destPrinterRadioButton.setEnabled(false);
                extJESRadioButton.setEnabled(false);
                writerNameRadioButton.setEnabled(false);
                dsetNameRadioButton.setEnabled(false);
                destPrinterCombo.setEnabled(false);
                extJESnodeCombo.setEnabled(false);
                extJESuserCombo.setEnabled(false);
                writerNameCombo.setEnabled(false);
                dsetNameCombo.setEnabled(false);
                memberNameCombo.setEnabled(false);
                newDispRadioButton.setEnabled(false);
                oldDispRadioButton.setEnabled(false);
                shrDispRadioButton.setEnabled(false);
                grpDataSetDisposition.setEnabled(false);
                useridAtJESLabel.setEnabled(false);
                setAllocateGroupEnabled(false);
             }
             else
             {
                grpPrintDestination.setEnabled(true);
                destPrinterRadioButton.setEnabled(true);
                extJESRadioButton.setEnabled(true);
                writerNameRadioButton.setEnabled(true);
                dsetNameRadioButton.setEnabled(true);
                // Checked: the radios are re-enabled, each gets its snapshot selection back, and
                // only the inputs for the selected destination are enabled. For example, with the
                // JES radio selected, the node and userid combos and their label come on while the
                // printer, writer and data set fields stay off.
                destPrinterRadioButton.setSelection(destPrinterSelected);
                destPrinterCombo.setEnabled(destPrinterSelected);
                extJESRadioButton.setSelection(extJESSelected);
                extJESnodeCombo.setEnabled(extJESSelected);
                extJESuserCombo.setEnabled(extJESSelected);
                useridAtJESLabel.setEnabled(extJESSelected);
                writerNameRadioButton.setSelection(writerNameSelected);
                writerNameCombo.setEnabled(writerNameSelected);
                dsetNameRadioButton.setSelection(dsetNameSelected);
                dsetNameCombo.setEnabled(dsetNameSelected);
                memberNameCombo.setEnabled(dsetNameSelected);
                grpDataSetDisposition.setEnabled(dsetNameSelected);
                newDispRadioButton.setEnabled(dsetNameSelected);
                oldDispRadioButton.setEnabled(dsetNameSelected);
                shrDispRadioButton.setEnabled(dsetNameSelected);
                // Allocation is restored only for NEW with a name that printDataset accepts;
                // otherwise the group keeps its current state.
                if(newDispRadioButton.getSelection()){
                	if(Validator.printDataset(dsetNameCombo.getText())==Validator.NO_ERROR){ //check if valid dataset
                		setAllocateGroupEnabled(true);
                	}
                }
             }
             // Revalidates in both branches because the set of checked fields depends on the
             // checkbox.
             setPageComplete(isPageComplete());
          }
       });

       // Repeats the disabled state before these listeners are attached; the checkbox notification
       // below sets the final state.
       extJESnodeCombo.setEnabled(false);
       extJESuserCombo.setEnabled(false);

       // Upper-case input for the JES node and revalidate on change
       extJESnodeCombo.addVerifyListener(new verifytoUpperCase());
       extJESnodeCombo.addModifyListener(new ModifyListener() {
           public void modifyText(ModifyEvent e) {
              setPageComplete(isPageComplete());
           }
       });
       
       // Loads saved entries for each combo under a per-field key. doFinish writes back under the
       // same strings, so a key changed in one place must change in the other.
       FMHistory.intializeComboBoxes(destPrinterCombo,"PrintUtilPgThreeDestPrinterCombo");
       FMHistory.intializeComboBoxes(extJESnodeCombo,"PrintUtilPgThreeExtJESnodeCombo");
       FMHistory.intializeComboBoxes(extJESuserCombo,"PrintUtilPgThreeExtJESuserCombo");
       FMHistory.intializeComboBoxes(writerNameCombo,"PrintUtilPgThreeWriterNameCombo");
       FMHistory.intializeComboBoxes(dsetNameCombo,"PrintUtilPgThreeDsetNameCombo");
       FMHistory.intializeComboBoxes(memberNameCombo,"PrintUtilPgThreeMemberNameCombo");
       

       // Preference text is applied after the history load, so the stored value is what each field
       // shows. These setText calls fire the modify listeners, so validation already runs while
       // the page is being built.
       sysOutClassCombo.setText(server.getFmpPreferences().getFmPrintPrefs().getSysoutClass());
       destPrinterCombo.setText(server.getFmpPreferences().getFmPrintPrefs().getDestPrinter());
       extJESnodeCombo.setText(server.getFmpPreferences().getFmPrintPrefs().getExtJESNode());
       extJESuserCombo.setText(server.getFmpPreferences().getFmPrintPrefs().getUserJESNode());
       writerNameCombo.setText(server.getFmpPreferences().getFmPrintPrefs().getSysoutWriter());
       
       // setSelection does not fire the checkbox handler; the explicit notification below runs it
       // after all radios are restored.
       btnSetPrintDestination.setSelection(server.getFmpPreferences().getFmPrintPrefs().isDefinePrintDest());
       // Exact, case-sensitive matches. Any stored disposition other than SHR, MOD or NEW leaves
       // all three radios clear, and getDataSetDisposition then reports SHR.
       shrDispRadioButton.setSelection((server.getFmpPreferences().getFmPrintPrefs().getDataSetDisposition().equals("SHR"))?true:false);
       oldDispRadioButton.setSelection((server.getFmpPreferences().getFmPrintPrefs().getDataSetDisposition().equals("MOD"))?true:false);
       newDispRadioButton.setSelection((server.getFmpPreferences().getFmPrintPrefs().getDataSetDisposition().equals("NEW"))?true:false);


       // An empty stored type selects PDS; otherwise only an exact PDS, SEQ or VSAM match selects
       // a radio. An unknown value leaves all three clear, in which case getNewAllocationType
       // answers PDS but Allocate opens nothing.
       if(server.getFmpPreferences().getFmPrintPrefs().getNewAllocationType().isEmpty()){
    	   pdsRadioButton.setSelection(true);
       }else{
	       pdsRadioButton.setSelection((server.getFmpPreferences().getFmPrintPrefs().getNewAllocationType().equals("PDS"))?true:false);
	       seqRadioButton.setSelection((server.getFmpPreferences().getFmPrintPrefs().getNewAllocationType().equals("SEQ"))?true:false);
	       vsamRadioButton.setSelection((server.getFmpPreferences().getFmPrintPrefs().getNewAllocationType().equals("VSAM"))?true:false);
       }
       
       // These modify events run before the destination radios are restored below, so the final
       // enablement comes from the checkbox notification, not from here.
       dsetNameCombo.setText(server.getFmpPreferences().getFmPrintPrefs().getPrintDSN());
       memberNameCombo.setText(server.getFmpPreferences().getFmPrintPrefs().getPrintMember());
       
       // Maps the stored destination code onto exactly one radio; any code outside 1 to 4, such as
       // 0, falls back to the printer, matching the constructors' default.
       switch (server.getFmpPreferences().getFmPrintPrefs().getPrintDestSel()){
       case DESTINATION_PRINTER:
    	   destPrinterRadioButton.setSelection(true);
    	   extJESRadioButton.setSelection(false);
    	   writerNameRadioButton.setSelection(false);
    	   dsetNameRadioButton.setSelection(false);    	   
    	   break;
       case EXTERNAL_JES_NODE:
    	   destPrinterRadioButton.setSelection(false);
    	   extJESRadioButton.setSelection(true);
    	   writerNameRadioButton.setSelection(false);
    	   dsetNameRadioButton.setSelection(false);
    	   break;
       case SYSOUT_WRITER_NAME:
    	   destPrinterRadioButton.setSelection(false);
    	   extJESRadioButton.setSelection(false);
    	   writerNameRadioButton.setSelection(true);
    	   dsetNameRadioButton.setSelection(false);
    	   break;
       case PRINT_DATA_SET_NAME:
    	   destPrinterRadioButton.setSelection(false);
    	   extJESRadioButton.setSelection(false);
    	   writerNameRadioButton.setSelection(false);
    	   dsetNameRadioButton.setSelection(true);
    	   break;
       default:
    	   destPrinterRadioButton.setSelection(true);
    	   extJESRadioButton.setSelection(false);
    	   writerNameRadioButton.setSelection(false);
    	   dsetNameRadioButton.setSelection(false);
    	   break;
       
       }
       
       // Runs the checkbox handler once with the restored state so that enablement matches the
       // preferences; SWT fills in the button as the event's widget, which the handler's cast of
       // the source relies on.
       btnSetPrintDestination.notifyListeners(SWT.Selection,new Event());
       
       setControl(mainComposite);
       
       // Computes the initial completion state and error message once the page control is
       // attached.
       setPageComplete(isPageComplete());
       
      /**
       * When the Finish button is released on this page, move the wizard
       * to the Summary page for a preview.
       */
       if (getWizard() != null)
       {
    	   // Adds a mouse-release listener to the wizard's Finish button each time createControl
    	   // runs; it reacts only to a mouse release, and the page-name check limits it to times
    	   // when this page is current.
    	   WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.FINISH_ID).addListener(SWT.MouseUp,new Listener() {
    		   
    		   public void handleEvent(Event event) {
    			   // With preview enabled, releasing the mouse on Finish while this page is showing
    			   // turns the action into a preview and jumps to the Summary page; the change-log
    			   // variant has no map and keeps the normal finish.
    			   if (getWizard().getContainer().getCurrentPage().getName().endsWith("Print Output Control")) {
    				   if(map!=null && !FMPreferences.disabledPreview()){
    					   map.put("Action", "Preview");
    					   getWizard().getContainer().showPage(getWizard().getPage("Summary"));
    				   }
    			   }
    		   }
    	   });
       }
    }

    /**
     * ModifyListener method; the page's fields use their own anonymous listeners, and this one
     * does nothing.
     */
    public void modifyText(ModifyEvent e) {
    	
    }
    

    /*Set the page to be visible*/
    public void setVisible(boolean visible){
    	// Each time the page is shown, Action is reset from the current preview preference, and
    	// with preview on the Finish button is relabelled Preview; the change-log variant, with no
    	// map, leaves both untouched.
    	super.setVisible(visible);
    	if(visible){
	    	if(map!=null){
	    		if(FMPreferences.disabledPreview()){
	    			map.put("Action", "Finish");
	    		}else
	    			map.put("Action", "Preview");
	    		
	    		if(!FMPreferences.disabledPreview())
	    			//Set the button text to Custom text
	    			WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.FINISH_ID).setText("&Preview");
	    	}
    	}
    	
    	// Focus moves to the sysout combo on every call, hiding included.
    	sysOutClassCombo.setFocus();
    	
    }
    
    /**
    * Determines whether or not the fields on the
    * page are complete
    */
   public boolean isPageComplete()
   {
      // Resets the message text. Besides returning the result, this method enables or disables the
      // allocation group in the data set branch, so every call can change widget state.
      error = "";
      // Check the number of copies
      if (!numberOfCopiesSpinner.getText().isEmpty())
      {
         // An empty spinner text skips this check entirely. Worked values: 0 gives the zero-copies
         // message, 256 gives the 255 message, and 1 to 255 add nothing.
         if(Integer.valueOf(numberOfCopiesSpinner.getText()).intValue() == 0){
            error += "Number of copies can not be zero\n ";
         }else if ((Integer.valueOf(numberOfCopiesSpinner.getText()).intValue() > 255))
         {
            error += "Maximum number of copies is 255\n ";
         }

      }
      // Only the selected destination is validated, and only while the checkbox is checked. The
      // external JES case checks node and userid independently, so both messages can appear
      // together.
      if(btnSetPrintDestination.getSelection()){
    	  if(destPrinterRadioButton.getSelection()){
    		  // Each return code handled here appends its matching message; any other code adds
    		  // nothing.
    		  switch(Validator.printerID(destPrinterCombo.getText())){
    		  
    		  case 31:
    			  error += Validator.errorMsg[Validator.PID_MISSING]+"\n";
    			  break;

    		  case 32:
    			  error += Validator.errorMsg[Validator.PID_TOO_LONG]+"\n";
    			  break;

    		  case 33:
    			  error += Validator.errorMsg[Validator.PID_INVALID]+"\n";
    			  break;

    		  }
    	  }else if(extJESRadioButton.getSelection()){
    		  switch(Validator.nodeJES(extJESnodeCombo.getText())){
    		  case 34:
    			  error += Validator.errorMsg[Validator.JESN_MISSING]+"\n ";
    			  break;
    		  case 35:
    			  error += Validator.errorMsg[Validator.JESN_TOO_LONG]+"\n ";
    			  break;
    		  case 36:
    			  error += Validator.errorMsg[Validator.JESN_INVALID]+"\n ";
    			  break;
    		  }
    		  switch(Validator.userJES(extJESuserCombo.getText())){
    		  
    		  case 37:
    			  error += Validator.errorMsg[Validator.JESID_MISSING]+"\n";
    			  break;
    		  case 38:
    			  error += Validator.errorMsg[Validator.JESID_TOO_LONG]+"\n";
    			  break;
    		  case 39:
    			  error += Validator.errorMsg[Validator.JESID_INVALID]+"\n";
    			  break;
    		  }    		  	   
    	  }else if(writerNameRadioButton.getSelection()){
    		  switch (Validator.sysoutWriter(writerNameCombo.getText())){
    		  
    		  case 40:
    			  error += Validator.errorMsg[Validator.SYSWRTR_MISSING]+"\n";
    			  break;
    		  case 41:
    			  error += Validator.errorMsg[Validator.SYSWRTR_INVALID]+"\n";
    			  break;
    		  }
    	  }else if(dsetNameRadioButton.getSelection()){
    		  // Return 0 keeps the allocation group on when NEW is selected; codes 1, 2 and 4 add
    		  // a message and force the group off; any other code leaves the group unchanged. The
    		  // member check below runs whatever the data set result.
    		  switch(Validator.dataset(dsetNameCombo.getText(), true)){
    		  case 0:
    			  if (newDispRadioButton.getSelection()) {
    				  setAllocateGroupEnabled(true);
    			  }
    			  break;
    		  case 1:
    			  error += Validator.errorMsg[Validator.PDSET_MISSING]+"\n ";
    			  setAllocateGroupEnabled(false);
    			  break;
    		  case 2:
    			  error += Validator.errorMsg[Validator.PDSET_INVALID]+"\n ";
    			  setAllocateGroupEnabled(false);
    			  break;
    		  case 4:
    			  error += Validator.errorMsg[Validator.PDSET_TOO_LONG]+"\n ";
    			  setAllocateGroupEnabled(false);
    			  break;
    		  }
    		  switch(Validator.member(memberNameCombo.getText(),false))
    		  {
    		  case 6:
    			  error += Validator.errorMsg[Validator.PMEM_INVALID]+"\n";
    			  break;
    		  case 7:
    			  error += Validator.errorMsg[Validator.PMEM_WILDCARD]+"\n";
    			  break;
    		  }

    	  }
      }
     
      // Show error message & return

      if (error.length() != 0)
      {
         // A non-empty message is shown and fails the page; an empty one clears any earlier
         // message.
         setErrorMessage(error);
         return false;
      }
      else
      {
         setErrorMessage(null);
         return true;
      }
   }

   /**
    * Keeps the group and its four controls in one state; every path that turns allocation on or
    * off goes through here.
    */
   public void setAllocateGroupEnabled(boolean enabled){
	   grpNewAllocation.setEnabled(enabled);
	   pdsRadioButton.setEnabled(enabled);
	   seqRadioButton.setEnabled(enabled);
	   vsamRadioButton.setEnabled(enabled);
	   allocateButton.setEnabled(enabled);
   }
  
   /**
    * Saves the current text of all six history combos under the keys used to fill them, whatever
    * destination was chosen, and always reports success.
    */
   public boolean doFinish()
   {	   
	  //Save the combo entries to history
	  FMHistory.insertHistory(destPrinterCombo,"PrintUtilPgThreeDestPrinterCombo");
	  FMHistory.insertHistory(extJESnodeCombo,"PrintUtilPgThreeExtJESnodeCombo");
	  FMHistory.insertHistory(extJESuserCombo,"PrintUtilPgThreeExtJESuserCombo");
	  FMHistory.insertHistory(writerNameCombo,"PrintUtilPgThreeWriterNameCombo");
	  FMHistory.insertHistory(dsetNameCombo,"PrintUtilPgThreeDsetNameCombo");
	  FMHistory.insertHistory(memberNameCombo,"PrintUtilPgThreeMemberNameCombo");
	  
      return true;
   }

   /**
    * @param dataSetDisposition the dataSetDisposition to set
    */
   public void setDisp(String dataSetDisposition) {
      // Clears all three dispositions and the allocation group before selecting the one named. NEW
      // then turns allocation on without checking the name, and the revalidation after it may turn
      // the group off again when the data set radio is selected with a rejected name. An
      // unrecognised value leaves all three clear, and a null value throws when equals is called.
      newDispRadioButton.setSelection(false);
      oldDispRadioButton.setSelection(false);
      shrDispRadioButton.setSelection(false);
      setAllocateGroupEnabled(false);
      if(dataSetDisposition.equals("SHR")){
    	  shrDispRadioButton.setSelection(true);
      }else if(dataSetDisposition.equals("MOD")){
    	  oldDispRadioButton.setSelection(true);
      }else if(dataSetDisposition.equals("NEW")){
    	  newDispRadioButton.setSelection(true);
    	  setAllocateGroupEnabled(true);
      }
      setPageComplete(isPageComplete());
   }

   /**
    * @param newAllocationType the newAllocationType to set
    */
   public void setNewAllocationType(String newAllocationType) {
      // Sets only the matching type radio; SWT changes sibling radios only on user clicks, so the
      // others keep their state, and an unknown string changes nothing.
      if(newAllocationType.equals("PDS")){
    	  pdsRadioButton.setSelection(true);
      }else if(newAllocationType.equals("SEQ")){
    	  seqRadioButton.setSelection(true);
      }else if(newAllocationType.equals("VSAM")){
    	  vsamRadioButton.setSelection(true);    	  
      }
   }
   
   /**
    * Returns A before any page has built the combo; otherwise returns the current text of the
    * shared static widget.
    */
   public String getSysoutClass(){
	   if(sysOutClassCombo==null) return "A";
	   return sysOutClassCombo.getText();
   }
   
   public String getNumberOfCopies(){
	   // Defaults to 1 copy before the spinner exists; otherwise returns the raw text, which may
	   // be empty.
	   if(numberOfCopiesSpinner ==null) return "1";
	   return numberOfCopiesSpinner.getText();
   }
   
   public String getDestinationPrinter(){
	   // These text getters return an empty string until the shared combos exist.
	   if(destPrinterCombo==null) return "";
	   return destPrinterCombo.getText();
   }
   public String getExternalJESNode(){
	   if(extJESnodeCombo==null) return "";
	   return extJESnodeCombo.getText();
   }
   public String getUseridAtJESNode(){
	   if(extJESuserCombo==null) return "";
	   return extJESuserCombo.getText();
   }
   public String getSysoutWriterName(){
	   if(writerNameCombo==null) return "";
	   return writerNameCombo.getText();
   }
   public String getPrintDataSetName(){
	   if(dsetNameCombo==null) return "";
	   return dsetNameCombo.getText();
   }
   public String getPrintMemberName(){
	   if(memberNameCombo==null) return "";
	   return memberNameCombo.getText();
   }
   public String getDataSetDisposition(){
	   // MOD is checked before NEW, and SHR is the answer both before the widgets exist and when
	   // no disposition radio is selected.
	   if(oldDispRadioButton == null) return "SHR";
	   if(oldDispRadioButton.getSelection()) return "MOD";
	   if(newDispRadioButton.getSelection())  return "NEW";
	   return "SHR";
   }
   public String getNewAllocationType(){
	   // No null check here; SEQ is tested before VSAM, and PDS is the fallback when neither is
	   // selected.
	   if(seqRadioButton.getSelection()) return "SEQ";
	   if(vsamRadioButton.getSelection()) return "VSAM";
	   return "PDS";
   }
   public boolean definePrintDestination(){
	   if(btnSetPrintDestination==null) return false;
	   return btnSetPrintDestination.getSelection();
   }
   /**
    * Returns the code of the first selected radio in printer, JES, writer, data set order, or 0
    * when nothing is selected or the widgets do not exist. It does not look at the checkbox;
    * definePrintDestination reports that separately.
    */
   public int getPrintdestination(){
	   if(btnSetPrintDestination == null) return 0;
	   if(destPrinterRadioButton.getSelection()) return DESTINATION_PRINTER;
	   if(extJESRadioButton.getSelection()) return EXTERNAL_JES_NODE;
	   if(writerNameRadioButton.getSelection()) return SYSOUT_WRITER_NAME;
	   if(dsetNameRadioButton.getSelection()) return PRINT_DATA_SET_NAME;
	   return 0;
   }
      
   /**
	 * This is the call back for those 
	 * events that are generated from this
	 * page and based on our analysis we know 
	 * which objects to work with.
	 */
   public void widgetSelected(SelectionEvent e) {
	   // The source is cast to Button and matched by its exact label, mnemonic ampersand included,
	   // so changing a label in createControl changes which branch runs.
	   Widget source = e.widget;
	   if(((Button) source).getText().equals("&Allocate...")){
           if (vsamRadioButton.getSelection())
           {
             dialog = new TestingToolsWizardDialog(getShell(), new AllocateNewVSAMDataSetWizard(dsetNameCombo.getText(), server, ""));
             dialog.create();
             dialog.open();
             
           }
           else if (pdsRadioButton.getSelection())
           {
             dialog = new TestingToolsWizardDialog(getShell(), new AllocateNewDataSetWizard(true,
             dsetNameCombo.getText().trim(), false, server));
             dialog.create();
             dialog.open();
           }
           else if (seqRadioButton.getSelection())
           {
             dialog = new TestingToolsWizardDialog(getShell(), new AllocateNewDataSetWizard(false, 
               dsetNameCombo.getText().trim(), false, server));
             dialog.create();
             dialog.open();
           }
	   }
	   else if(((Button) source).getText().equals("S&HR") || ((Button) source).getText().equals("&OLD")) {
		   setAllocateGroupEnabled(false);
	   }
	   else if(((Button) source).getText().equals("N&EW")) {
		   // NEW enables the allocation group without checking the name; the revalidation after it
		   // can turn the group off again.
		   setAllocateGroupEnabled(true);
		   setPageComplete(isPageComplete());
	   }
   }
   
   /**
    * This method is called in case of default selection from native UI controls of this page.
    */
   public void widgetDefaultSelected(SelectionEvent e) {
	   // Nothing to do here
   }

   /*The Next button is enabled only when the page is complete*/
	public boolean canFlipToNextPage() {	
		// Next is allowed only when isPageComplete passes, and each check re-runs its side effects
		// on the allocation group.
		return isPageComplete();
	}
    
   
}
