/*
 * Lets the user pick one or more members of a partitioned data set on a server, either by typing a
 * full member name or by checking rows in a table filled from a server query. createControl builds
 * the name combo, the Select and Filter buttons and a checkbox table whose columns depend on
 * isLoadLib. doSelect runs RunGetWCMEM with the typed pattern, and xmlRun parses the XML reply
 * into FileMasterMember rows. isPageComplete chooses between the typed-name path and the
 * checked-rows path. doFinish then builds the members array and a semicolon-joined name string,
 * and hands them to the calling wizard page found in createControl or adds them to the directory
 * tree. The viewer, data set, server and member list are static, so building a new page replaces
 * the values every instance and getSelectedMember see.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.filemaster.runners.RunGetWCMEM;
import com.ca.filemaster.utilities.AllocateNewDataSetWizardPage1;
import com.ca.filemaster.utilities.AllocateNewDataSetWizardPage2;
import com.ca.filemaster.utility.compare.CompareWizardPage1;
import com.ca.filemaster.utility.compare.CompareWizardPage2;
import com.ca.filemaster.utility.compare.CompareWizardPage3;
import com.ca.filemaster.utility.copy.CopyPDSFromWizardPage;
import com.ca.filemaster.utility.copy.CopySeqToWizardPage;
import com.ca.filemaster.utility.copy.CopyVSAMToWizardPage;
import com.ca.filemaster.utility.copy.SelectionCrtLayoutWizardPage;
import com.ca.filemaster.utility.print.PrintPageOneTable;
import com.ca.filemaster.utility.print.PrintUtilityWizardPageOne;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements ModifyListener so that every edit of filterPattern re-runs isPageComplete through
 * modifyText.
 */
public class LayoutMemberWizardPage extends WizardPage implements ModifyListener {

	static final String cacopyright = "Copyright \u00A9 2016 CA";
	private static final String sourceClass = LayoutMemberWizardPage.class.getName();
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.memberWizard";
	private Label dataSetText;
	private Table membersTable;
	private Combo filterPattern;
	private Button filterBtn;
	private Button optionsBtn;
	/**
	 * Static and shared by all instances. Its label text doubles as state: the selection listener
	 * compares it with "Select &All" to decide whether to check or clear every row, so the label
	 * strings must stay in step with that comparison.
	 */
	private static Button selectAllClearButton;
	/**
	 * Public and static, so getSelectedMember and any other instance read whichever viewer the
	 * most recent createControl built.
	 */
	public static CheckboxTableViewer checkboxTableViewer;
	private Listener sortListener;
	/**
	 * Starts as "" so that filterPattern.setText in createControl gets a non-null value when no
	 * member was passed in.
	 */
	private String memberName = "";
	private String dataSetName;
	private String membersName;
	/**
	 * Filled only by doFinish. It stays null before then, which is why getMembersList can return
	 * null.
	 */
	private FileMasterMember[] members;
	/**
	 * In single mode the check listener keeps at most one row checked, and the Copy Seq/VSAM
	 * targets receive a member only in this mode.
	 */
	private boolean isSingleMember;
	/**
	 * Set by isPageComplete when the typed text passes Validator.member. doFinish reads it to
	 * choose between fetching that one member and collecting the checked rows.
	 */
	private boolean filterIsMember;
	/**
	 * Makes the automatic load on first focus of the combo happen once per page.
	 */
	private boolean patternFocus = false;
	private static FileMasterServer server;
	/**
	 * Static because isLoadLib is static. Each constructor that takes a data set overwrites it for
	 * all instances.
	 */
	private static FileMasterDataset dataSet;
	private FMServerTreeModel model = FMServerTreeModel.getInstance();
	private String serverName;
	/**
	 * createControl sets at most one of the following page references, from the current page of
	 * the parent wizard dialog. doFinish delivers the result to the first non-null one in its
	 * if-chain.
	 */
	private CopyPDSFromWizardPage copyPDSFromWizardPage;
	private CopyVSAMToWizardPage copyVSAMToWizardPage;
	private CopySeqToWizardPage copySeqToWizardPage;
	private CompareWizardPage1 compareWizardPage1;
	private CompareWizardPage2 compareWizardPage2;
	private CompareWizardPage3 compareWizardPage3;
	private AllocateNewDataSetWizardPage1 allocateNewDataSetWizardPage1;
	private AllocateNewDataSetWizardPage2 allocateNewDataSetWizardPage2;
	private SelectionCrtLayoutWizardPage selectionCrtLayoutWizardPage;
	private ImportSelCritWizardPage importSelCritWizardPage;
	private PrintUtilityWizardPageOne printPageOneTable;
	private FileMasterMember member;
	/**
	 * Rebuilt on every xmlRun. The rows that were checked are added first, then the rows from the
	 * server reply; the viewer input is an array copy of this list.
	 */
	private static List<FileMasterMember> fmMemberList = new ArrayList<FileMasterMember>();
	/**
	 * Disabled and created on the parent composite. doFinish fires a Selection event on it as its
	 * last step, so any Selection listener attached to it is told that the page finished.
	 */
	public static Button memValue;
	/**
	 * The number of checked rows captured at the start of xmlRun. It bounds the loop that carries
	 * those rows into the new list.
	 */
	private static int oldCheckedElements;

	/**
	 * Create the wizard page.
	 */
	public LayoutMemberWizardPage() {
		// Sets no data set or server. createControl calls isLoadLib, which reads the static
		// dataSet, so it relies on an earlier constructor call having stored one.
		super("wizardPage");
	}

	/**
	 * dataSet and server must be non-null because their names are read at once. member may be
	 * null, in which case the combo starts empty.
	 */
	public LayoutMemberWizardPage(String pageName, FileMasterMember member, FileMasterDataset dataSet,
			FileMasterServer server, boolean isSingleMember) {
		super(pageName);
		setTitle("Select Member");
		setDescription("");
		this.member = member;
		if (member != null) {
			memberName = member.getName();
		}
		dataSetName = dataSet.getName();
		this.isSingleMember = isSingleMember;
		serverName = server.getName();
		LayoutMemberWizardPage.dataSet = dataSet;
		LayoutMemberWizardPage.server = server;
		// Stays empty until doFinish fills it, so getMemberName returns "" before the page
		// finishes.
		membersName = new String();
	}

	/**
	 * Like the constructor above, this one also stores the static dataSet and server. The
	 * memberList argument is not read.
	 */
	public LayoutMemberWizardPage(String pageName, FileMasterMember member, FileMasterDataset dataSet,
			FileMasterServer server, boolean isSingleMember, ArrayList<String> memberList) {
		super(pageName);
		setTitle("Select Member");
		setDescription("");
		this.member = member;
		if (member != null) {
			memberName = member.getName();
		}
		dataSetName = dataSet.getName();
		this.isSingleMember = isSingleMember;
		serverName = server.getName();
		LayoutMemberWizardPage.dataSet = dataSet;
		LayoutMemberWizardPage.server = server;
		membersName = new String();
	}

	/**
	 * Create contents of the wizard page.
	 * 
	 * @param parent
	 */
	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		Preferences.userRoot().node(this.getClass().getName());
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);

		filterIsMember = false;
		// The parent shell's data is checked for a WizardDialog. Its current page is the page that
		// opened this wizard, and the page's type decides where doFinish delivers the chosen
		// members.
		if (getShell().getParent().getData() instanceof WizardDialog) {
			IWizardPage page = ((WizardDialog) getShell().getParent().getData()).getCurrentPage();
			if (page instanceof CopyPDSFromWizardPage) {
				copyPDSFromWizardPage = (CopyPDSFromWizardPage) page;
			} else if (page instanceof CopySeqToWizardPage) {
				copySeqToWizardPage = (CopySeqToWizardPage) page;
			} else if (page instanceof CopyVSAMToWizardPage) {
				copyVSAMToWizardPage = (CopyVSAMToWizardPage) page;
			} else if (page instanceof CompareWizardPage1) {
				compareWizardPage1 = (CompareWizardPage1) page;
			} else if (page instanceof CompareWizardPage2) {
				compareWizardPage2 = (CompareWizardPage2) page;
			} else if (page instanceof CompareWizardPage3) {
				compareWizardPage3 = (CompareWizardPage3) page;
			} else if (page instanceof AllocateNewDataSetWizardPage1) {
				allocateNewDataSetWizardPage1 = (AllocateNewDataSetWizardPage1) page;
			} else if (page instanceof AllocateNewDataSetWizardPage2) {
				allocateNewDataSetWizardPage2 = (AllocateNewDataSetWizardPage2) page;
			} else if (page instanceof SelectionCrtLayoutWizardPage) {
				selectionCrtLayoutWizardPage = (SelectionCrtLayoutWizardPage) page;
			} else if (page instanceof ImportSelCritWizardPage) {
				importSelCritWizardPage = (ImportSelCritWizardPage) page;
			} else if (page instanceof PrintUtilityWizardPageOne) {
				printPageOneTable = (PrintUtilityWizardPageOne) page;
			}
		}
		
		setControl(container);
		container.setSize(container.computeSize(-1, -1));
		container.setLayout(new GridLayout(1, false));

		Composite dataSetComposite = new Composite(container, SWT.NONE);
		dataSetComposite.setLayout(new GridLayout(4, false));
		dataSetComposite.setSize(dataSetComposite.computeSize(-1, -1));
		dataSetComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label dataSetLabel = new Label(dataSetComposite, SWT.NONE);
		dataSetLabel.setText("Data set name:");

		dataSetText = new Label(dataSetComposite, SWT.NONE);
		dataSetText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		if (dataSetName != null) {
			dataSetText.setText(dataSetName);
		}

		// empty labels as placeholder
		new Label(dataSetComposite, SWT.NONE);
		new Label(dataSetComposite, SWT.NONE);

		Label memberLabel = new Label(dataSetComposite, SWT.NONE);
		memberLabel.setText("&Member name:");

		filterPattern = new Combo(dataSetComposite, SWT.BORDER);
		GridData gd_oldMemberNameCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_oldMemberNameCombo.horizontalIndent = 2;
		filterPattern.setLayoutData(gd_oldMemberNameCombo);
		TextUtil.setWidth(filterPattern, 37);
		// Input is capped at eight characters and passes through verifytoUpperCase before it is
		// stored.
		filterPattern.setTextLimit(8);
		filterPattern.addVerifyListener(new verifytoUpperCase());
		filterPattern.addModifyListener(this);
		// Loads earlier entries under the same key that doFinish writes through
		// FMHistory.insertHistory. Both keys must match for the history to round-trip.
		FMHistory.intializeComboBoxes(filterPattern, "FilterPatternListMemberSelect");
		// Any modify event raised here reaches isPageComplete while filterBtn is still null. That
		// call returns false without touching buttons or the error message.
		filterPattern.setText(memberName);

		filterBtn = new Button(dataSetComposite, SWT.NONE);
		filterBtn.setText("&Select");
		filterBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Queries the server with the current pattern, then re-validates because the
				// checked rows and the member count may have changed.
				doSelect();
				setPageComplete(isPageComplete());
			}
		});

		filterPattern.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
			}
			@Override
			public void focusGained(FocusEvent e) {
				// load the member list once, on the first focus, unless opened from the workbench window
				if (!patternFocus && !getShell().getParent().getData().getClass().getName()
							.endsWith("org.eclipse.ui.internal.WorkbenchWindow")) {
					// The flag is set before the query, so focus returning to the combo later does
					// not start another server round-trip.
					patternFocus = true;
					doSelect();
					setPageComplete(isPageComplete());
				} 				
			}
		});
		
		optionsBtn = new Button(dataSetComposite, SWT.NONE);
		optionsBtn.setText("&Filter...");
		// The cast is made only when the parent shell's data is a WizardDialog. The Filter button
		// is hidden when the calling page is titled "Options".
		if(getShell().getParent().getData() instanceof WizardDialog
				&& ((WizardDialog)getShell().getParent().getData()).getCurrentPage().getTitle()
				.equalsIgnoreCase("Options")){
			optionsBtn.setVisible(false);
		}
		optionsBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Replaces the member field with a fresh member named from the trimmed combo text,
				// then opens MemberWizardOptions in a TestingToolsWizardDialog. open blocks until
				// that dialog closes.
				member = new FileMasterMember(null);
				member.setName(filterPattern.getText()
						.trim());
				MemberWizardOptions wizard = new MemberWizardOptions(server, dataSet, member);
				TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(getShell(), wizard);
				dialog.create();
				dialog.open();
			}
		});

		Group selectMembersGroup = new Group(container, SWT.NONE);
		selectMembersGroup.setLayout(new GridLayout(2, false));
		selectMembersGroup.setSize(selectMembersGroup.computeSize(-1, -1));
		selectMembersGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		selectMembersGroup.setText("Se&lect member");
		selectMembersGroup.setRedraw(true);

		checkboxTableViewer = CheckboxTableViewer.newCheckList(selectMembersGroup,
				SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		checkboxTableViewer.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				// setCheckedElements with just the event's element checks that row even when the
				// event was an uncheck. In single mode a row can therefore be cleared only with
				// the Clear Selections button.
				if (isSingleMember) {
					checkboxTableViewer.setCheckedElements(new Object[] { event.getElement() });
				}
				if (!isSingleMember) {
					// All rows checked gives "Clear Selections", otherwise "Select All". The extra
					// zero test covers an empty table: 0 checked equals 0 items, which would pick
					// "Clear", so the label is reset to "Select All".
					if (checkboxTableViewer.getCheckedElements().length == checkboxTableViewer.getTable()
							.getItemCount()) {
						selectAllClearButton.setText("&Clear Selections");
					} else {
						selectAllClearButton.setText("Select &All");
					}
					if (checkboxTableViewer.getCheckedElements().length == 0) {
						selectAllClearButton.setText("Select &All");
					}
				} else {
					// In single mode the button only clears, so it is enabled just while exactly
					// one row is checked.
					if (checkboxTableViewer.getCheckedElements().length == 1) {
						selectAllClearButton.setEnabled(true);
					} else {
						selectAllClearButton.setEnabled(false);
					}
				}
				setPageComplete(isPageComplete());
			}
		});
		membersTable = checkboxTableViewer.getTable();
		GridData gd_membersTtable = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd_membersTtable.heightHint = 149;
		membersTable.setLayoutData(gd_membersTtable);
		membersTable.setHeaderVisible(true);
		membersTable.setLinesVisible(true);
		// Must run before the column builders, because each column registers sortListener. SWT
		// rejects a null listener, so calling this later would throw while the columns are built.
		columnSorterListener();
		// The column set has to agree with the attributes xmlRun reads and doFinish copies, which
		// are chosen by the same isLoadLib test.
		if (isLoadLib()) {
			createLoadLibColumns(parent, checkboxTableViewer);
		} else {
			createColumns(parent, checkboxTableViewer);
		}
		// ArrayContentProvider takes the FileMasterMember[] that xmlRun passes to setInput.
		checkboxTableViewer.setContentProvider(new ArrayContentProvider());

		filterPattern.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent event) {
				setPageComplete(isPageComplete());
			}
		});

		selectAllClearButton = new Button(selectMembersGroup, SWT.NONE);
		GridData gd_selectAllClearButton = new GridData(SWT.LEFT, SWT.CENTER, false, false,1,1);
		gd_selectAllClearButton.widthHint = 120;
		selectAllClearButton.setLayoutData(gd_selectAllClearButton);
		
		selectAllClearButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Multi mode toggles between checking and clearing every row, based on the current
				// label. Single mode only clears, then disables itself until a row is checked
				// again.
				if (!isSingleMember) {
					if ("Select &All".equals(selectAllClearButton.getText())) {
						checkboxTableViewer.setAllChecked(true);
						selectAllClearButton.setText("&Clear Selections");
					} else {
						selectAllClearButton.setText("Select &All");
						checkboxTableViewer.setAllChecked(false);
					}
				} else {
					selectAllClearButton.setEnabled(false);
					checkboxTableViewer.setAllChecked(false);
				}
				setPageComplete(isPageComplete());
			}
		});
		
		// The label starts according to the mode, and the button stays disabled until xmlRun has
		// loaded at least one row.
		if (!isSingleMember) {
			selectAllClearButton.setText("Select &All");
		} else {
			selectAllClearButton.setText("&Clear Selections");
		}
		selectAllClearButton.setEnabled(false);
		    
		// Static, so xmlRun writes the member count into whichever page created it last.
		numberOfMem = new Text(selectMembersGroup, SWT.READ_ONLY);
		numberOfMem.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		TextUtil.setWidth(numberOfMem, 12);
		numberOfMem.setEnabled(false);

		// Renames the wizard dialog's default button to "OK". This assumes the shell already has a
		// default button.
		getShell().getDefaultButton().setText("OK");
		memValue = new Button(parent, SWT.NONE);
		memValue.setEnabled(false);

		// Resizes the shell to its preferred size once all controls exist.
		Point size = getShell().computeSize(-1, -1);
		getShell().setSize(size);
		
	}

	/**
	 * True when DSORG is PDS or PDSE (case-insensitive) and RECFM is U. This one test chooses the
	 * columns, the attributes parsed in xmlRun and the fields copied in doFinish.
	 */
	private static boolean isLoadLib() {
		if (((dataSet.getDsOrg().equalsIgnoreCase("PDS") || dataSet.getDsOrg().equalsIgnoreCase("PDSE"))
				&& dataSet.getRecfm().equalsIgnoreCase("U"))) {
			return true;
		}
		return false;
	}

	/**
	 * Uses the untrimmed combo text as the pattern. BusyIndicator.showWhile runs the runner on the
	 * calling UI thread, so getXml is read only after the request has returned.
	 */
	private void doSelect() {
		FileMasterMember member = new FileMasterMember(null);
		member.setName(filterPattern.getText());

		RunGetWCMEM runner = new RunGetWCMEM(dataSet, server, member, true, "S");
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);

		XMLRequest xml = runner.getXml();
		xmlRun(xml);
		
	}

	private static Text numberOfMem;
	
	/**
	 * Returns true when the reply has no broken-pipe error level, even if it carried no members.
	 * Returns false for a null reply or a broken pipe. On a null reply the list is rebuilt from
	 * the checked rows but the viewer is not updated.
	 */
	public boolean xmlRun(XMLRequest xml) {

		fmMemberList.clear();
		if(checkboxTableViewer != null){
			oldCheckedElements = checkboxTableViewer.getCheckedElements().length;
		}else{
			oldCheckedElements = 0;
		}

		// keep the members that are already checked
		for (int count = 0; count < oldCheckedElements; count++) {
			// Checked rows are kept ahead of the new results. Because the server rows are newly
			// built objects, whether a matching row is skipped by contains depends on
			// FileMasterMember.equals.
			fmMemberList.add((FileMasterMember) checkboxTableViewer.getCheckedElements()[count]);
		}

		if (xml == null) {
			// do nothing
		} else {
			Element element = xml.getRoot();
			if (!element.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
				NodeList nodes = element.getElementsByTagName("MemberInfo");
				NodeList messages = element.getElementsByTagName("Message");
				NodeList retCode = element.getElementsByTagName("ReturnCode");
				Node msgNode;
				Element msgElement;
				Node rcNode;
				Element rcElement;
				String returnCode;
				String message = "";
				// With no MemberInfo elements, the text of every Message element is joined into
				// one message and the first ReturnCode is shown in the error dialog. The member
				// count then reads "No members returned."
				if (nodes.getLength() == 0) {
					for (int i = 0; i < messages.getLength(); i++) {
						msgNode = messages.item(i);
						msgElement = (Element) msgNode;
						message += getTagValue("Message", msgElement);
					}
					rcNode = retCode.item(0);
					rcElement = (Element) rcNode;
					returnCode = getTagValue("ReturnCode", rcElement);
					TT_ErrorDialog.openError(null, "Error", "Return Code: " + returnCode, new Throwable(message));
					numberOfMem.setText("No members returned.");
					numberOfMem.setEnabled(true);
				} else {
					Element dsElement;
					if (isLoadLib()) {
						for (int i = 0; i < nodes.getLength(); i++) {
							dsElement = (Element) nodes.item(i);

							// The load-library attributes go into the member. The non-load branch
							// below reads record count, dates, time and user ID instead.
							FileMasterMember wcMember = new FileMasterMember(null);
							wcMember.setName(dsElement.getAttribute("name"));
							wcMember.setSize(dsElement.getAttribute("programSize"));
							wcMember.setAmode(dsElement.getAttribute("aMode"));
							wcMember.setRmode(dsElement.getAttribute("rMode"));
							wcMember.setLinkDate(dsElement.getAttribute("linkDate"));
							wcMember.setLinkTime(dsElement.getAttribute("linkTime"));
							wcMember.setReentrant(dsElement.getAttribute("reentrant"));
							wcMember.setReusable(dsElement.getAttribute("reusable"));
							wcMember.setRefreshable(dsElement.getAttribute("refreshable"));
							wcMember.setAuthCode(dsElement.getAttribute("authCode"));
							if (!fmMemberList.contains(wcMember)) {
								fmMemberList.add(wcMember);
							}
						}
					} else {
						for (int i = 0; i < nodes.getLength(); i++) {
							dsElement = (Element) nodes.item(i);

							FileMasterMember wcMember = new FileMasterMember(null);
							wcMember.setName(dsElement.getAttribute("name"));
							wcMember.setRecordCount(dsElement.getAttribute("recordCount"));
							wcMember.setDateCreated(dsElement.getAttribute("dateCreated"));
							wcMember.setDateChanged(dsElement.getAttribute("dateChanged"));
							wcMember.setTimeChanged(dsElement.getAttribute("timeChanged"));
							wcMember.setID(dsElement.getAttribute("userID"));
							if (!fmMemberList.contains(wcMember)) {
								fmMemberList.add(wcMember);
							}
						}
					}
					
					// The viewer gets a new array copy of the list. refresh re-applies the sorter
					// and label providers.
					checkboxTableViewer.setInput(fmMemberList.toArray(new FileMasterMember[fmMemberList.size()]));
					checkboxTableViewer.refresh();
					
					// The count is the number of MemberInfo nodes in this reply, not the list
					// size. With 2 kept checked rows and 5 new ones, the label reads "5 members
					// returned." while the table can hold 7 rows.
					if (nodes.getLength() == 1) {
						numberOfMem.setText(nodes.getLength() + " member returned.");
					} else {
						numberOfMem.setText(nodes.getLength() + " members returned.");
					}
					numberOfMem.setEnabled(true);
				}
				// Kept checked rows count here, so the button can stay enabled even after a reply
				// with no members.
				if (fmMemberList.size() > 0) {
					selectAllClearButton.setEnabled(true);
				} else {
					selectAllClearButton.setEnabled(false);
				}
				return true;
			} else {
				// On a broken pipe the message is built from the msg and reason attributes, with
				// '+' turned back into spaces.
				TT_ErrorDialog.openError(null, "Error", "Return Code: " + element.getAttribute("errorlevel"),
						new Throwable(element.getAttribute("msg").replace("+", " ") + ". "
								+ element.getAttribute("reason").replace("+", " ")));
				numberOfMem.setText("No members returned.");
				numberOfMem.setEnabled(true);
			}
		}
		return false;
	}
	
	/**
	 * Returns the value of the element's first child node, which is its text for a simple text
	 * element. Returns "" when the element has no children.
	 */
	private static String getTagValue(String sTag, Element eElement) {
		NodeList nlList = eElement.getChildNodes();
		Node nValue = nlList.item(0);
		if (nValue != null) {
			return nValue.getNodeValue();
		}
		return "";
	}

	/**
	 * Besides returning a result, this sets the Select and Filter button states, filterIsMember
	 * and the page error message. Each call is therefore a UI update as well as a check.
	 */
	@Override
	public boolean isPageComplete() {

		// A valid typed name completes the page on its own. The query buttons are disabled because
		// the table is not needed, and the error message is left as it was.
		if (Validator.member(filterPattern.getText(), true) == Validator.NO_ERROR && filterBtn != null) {
			filterBtn.setEnabled(false);
			optionsBtn.setEnabled(false);
			filterIsMember = true;
			return true;
		}
		filterIsMember = false; 
		String error = new String();
		// Returns false if called before createControl has built the button and the viewer.
		if (filterBtn != null && checkboxTableViewer!= null) {
			// Codes 0 and 7 enable both buttons and, when no row is checked, report
			// Validator.errorMsg at that code. Code 5 enables both with no error. Code 6 disables
			// both and reports an invalid format. Any other code adds no error and leaves the
			// buttons unchanged. For example, code 7 with two checked rows gives no error and
			// returns true.
			switch (Validator.member(filterPattern.getText(), true)) {
			case 0:
			case 7:
				filterBtn.setEnabled(true);
				optionsBtn.setEnabled(true);
				if (checkboxTableViewer.getCheckedElements().length == 0) {
					error += Validator.errorMsg[Validator.member(filterPattern.getText(), true)] + "\n";
				}
				break;
			case 5:
				optionsBtn.setEnabled(true);
				filterBtn.setEnabled(true);
				break;
			case 6:
				error += "Member name has invalid format.\n ";
				filterBtn.setEnabled(false);
				optionsBtn.setEnabled(false);
				break;
			default:
				break;
			}
			if (error.length() > 0) {
				setErrorMessage(error);
				return false;
			} else {
				setErrorMessage(null);
				return true;
			}
		}
		return false;
	}

	/**
	 * Always records the combo text in history. It returns false only when the typed-name fetch
	 * reports a non-zero RETURN_CODE, and true on every other path.
	 */
	public boolean doFinish() {
		
		ArrayList<FileMasterMember> checkedAL = new ArrayList<FileMasterMember>();
		FileMasterMember member = new FileMasterMember(null);
		FMHistory.insertHistory(filterPattern, "FilterPatternListMemberSelect");
		if (filterIsMember) {
			membersName = filterPattern.getText().trim();
			members = new FileMasterMember[1];
			// The typed path asks the server for the single fully qualified member.
			// CommonMFCalls.RETURN_CODE is static and read right after the call, so it reflects
			// this fetch.
			members[0] = CommonMFCalls.getFQMEM(dataSetName, membersName, server, "S");
			if (!CommonMFCalls.RETURN_CODE.equals("0")) {
				return false;
			}
		} else {
			membersName = ""; 
			Object[] checked;
			if (isLoadLib()){
				// Checked rows that are not grayed are copied into fresh FileMasterMember objects
				// carrying the load-library fields. The else branch copies the non-load fields.
				for (int i = 0; i < checkboxTableViewer.getCheckedElements().length; i++) {
					if ((checkboxTableViewer.getChecked(checkboxTableViewer
							.getCheckedElements()[i]))
							&& (!checkboxTableViewer
									.getGrayed(checkboxTableViewer
											.getCheckedElements()[i]))) {
						member = new FileMasterMember(null);
						member.setName(((FileMasterMember) checkboxTableViewer
								.getCheckedElements()[i]).getName());
						member.setSize(((FileMasterMember) checkboxTableViewer
								.getCheckedElements()[i]).getSize());
						member.setAmode(((FileMasterMember) checkboxTableViewer
								.getCheckedElements()[i]).getAmode());
						member.setRmode(((FileMasterMember) checkboxTableViewer
								.getCheckedElements()[i]).getRmode());
						member.setLinkDate(((FileMasterMember) checkboxTableViewer
								.getCheckedElements()[i]).getLinkDate());
						member.setLinkTime(((FileMasterMember) checkboxTableViewer
								.getCheckedElements()[i]).getLinkTime());
						member.setReentrant(((FileMasterMember) checkboxTableViewer
								.getCheckedElements()[i]).getReentrant());
						member.setReusable(((FileMasterMember) checkboxTableViewer
								.getCheckedElements()[i]).getReusable());
						member.setRefreshable(((FileMasterMember) checkboxTableViewer
								.getCheckedElements()[i]).getRefreshable());
						member.setAuthCode(((FileMasterMember) checkboxTableViewer
								.getCheckedElements()[i]).getAuthCode());
						checkedAL.add(member);
					}
				}
			}else{
				for (int i = 0; i < checkboxTableViewer.getCheckedElements().length; i++) {
					if ((checkboxTableViewer.getChecked(checkboxTableViewer
							.getCheckedElements()[i]))
							&& (!checkboxTableViewer
									.getGrayed(checkboxTableViewer
											.getCheckedElements()[i]))) {
						member = new FileMasterMember(null);
						member.setName(((FileMasterMember) checkboxTableViewer
								.getCheckedElements()[i]).getName());
						member.setRecordCount(((FileMasterMember) checkboxTableViewer
								.getCheckedElements()[i]).getRecordCount());
						member.setDateCreated(((FileMasterMember) checkboxTableViewer
								.getCheckedElements()[i]).getDateCreated());
						member.setDateChanged(((FileMasterMember) checkboxTableViewer
								.getCheckedElements()[i]).getDateChanged());
						member.setTimeChanged(((FileMasterMember) checkboxTableViewer
								.getCheckedElements()[i]).getTimeChanged());
						member.setID(((FileMasterMember) checkboxTableViewer
								.getCheckedElements()[i]).getID());
						checkedAL.add(member);
					}
				}
			}
			// Names are joined with ';' and no trailing separator. For example, checked A, B and C
			// give "A;B;C", and with no rows checked members is an empty array and the name stays
			// "".
			checked = checkedAL.toArray(new Object[checkedAL.size()]);
			members = new FileMasterMember[checked.length];
			if (checked != null && checked.length > 0) {
				for (int count = 0; count < checked.length; count++) {
					members[count] = (FileMasterMember) checked[count];
					membersName += members[count].getName();
					if (count < checked.length - 1) {
						membersName += ";";
					}
				}
			}
		}

		// Only the first non-null target in this chain is served. The Copy Seq and VSAM fields are
		// filled only in single mode, and the compare pages only when a typed name or exactly one
		// checked row exists.
		if (copyPDSFromWizardPage != null) {
			copyPDSFromWizardPage.insertMembersToTable(Arrays.asList(members));
		} else if (copySeqToWizardPage != null && isSingleMember) {
			copySeqToWizardPage.insertMemberToField(membersName);
		} else if (copyVSAMToWizardPage != null && isSingleMember) {
			copyVSAMToWizardPage.insertMemberToField(membersName);
		} else if (compareWizardPage1 != null) {
			// The compare pages receive a member when a full name is typed or exactly one row
			// is checked.
			if (filterIsMember || checkboxTableViewer.getCheckedElements().length == 1) {
				compareWizardPage1.insertMemberToField(membersName);
			}
		} else if (compareWizardPage2 != null) {
			if (filterIsMember || checkboxTableViewer.getCheckedElements().length == 1) {
				compareWizardPage2.insertMemberToField(membersName);
			}
		} else if (compareWizardPage3 != null) {

		} else if (selectionCrtLayoutWizardPage != null) {

		} else if (allocateNewDataSetWizardPage1 != null) {

		} else if (allocateNewDataSetWizardPage2 != null) {

		}  else if (importSelCritWizardPage != null) {
			importSelCritWizardPage.insertMembersToTable(Arrays.asList(members));
		} else if (printPageOneTable != null) {
			// The print target is reached through a static call on PrintPageOneTable, not through
			// the stored page reference.
			PrintPageOneTable.insertMembersToTable(Arrays.asList(members));
		} else if (getShell().getParent().toString().equals("Shell {CA File Master Plus}")) {

			server = model.getServer(serverName);
			Element datasetElement = null;
			TT_TreeItem datasetItem = null;
			TT_TreeItem memberItem;
			// dlistMap keys are hash codes of the server UUID string plus the data set name, with
			// the member name appended for member entries. For example, "u1" + "A.B" + "M" hashes
			// "u1A.BM".
			datasetItem = model.dlistMap.get((server.getUUIDString() + dataSetName).hashCode());
			datasetElement = datasetItem.getElement();
			String memberNotAdded = "";
			// A member already in the tree is not added again; its name only goes into
			// memberNotAdded. The member field then points at the existing or newly inserted item
			// so it can be selected below.
			if (filterIsMember) {
				if ((memberItem = model.dlistMap.get((server.getUUIDString() + dataSetName + members[0].getName())
						.hashCode())) != null) {
					memberNotAdded += ("\n" + members[0].getName());
					member = (FileMasterMember) memberItem.getValue();
				} else {
					Element memberElement = model.addMember(datasetElement, members[0]);
					memberItem = model.insertMember(datasetItem, memberElement);
					member = (FileMasterMember) memberItem.getValue();
				}
			}
			
			// checkedAL is empty on the typed-name path, so this loop only handles checked rows.
			// After it, member is the last row actually inserted.
			for (int count = 0; count < checkedAL.size(); count++) {
				if ((memberItem = model.dlistMap.get((server.getUUIDString() + dataSetName + checkedAL.get(count).getName())
						.hashCode())) != null) {
					memberNotAdded += ("\n" + checkedAL.get(count).getName());
				} else {
					Element memberElement = model.addMember(datasetElement, checkedAL.get(count));
					memberItem = model.insertMember(datasetItem, memberElement);
					member = (FileMasterMember) memberItem.getValue();
				}
			}
			// Saves the model before the view is shown, so the new members are stored even if the
			// view cannot open.
			model.save();
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			Shell shell = window.getShell();
			shell.setMinimized(false);
			shell.forceActive();
			shell.forceFocus();
			try {
				IWorkbenchPage page = window.getActivePage();
				IViewPart view = page.showView("com.ca.filemaster.views.directorylist");
				if (view instanceof DirectoryListView) {
					TreeViewer viewer = ((DirectoryListView) view).getViewer();
					if (viewer != null) {
						// Selects the member held in the member field. If no member was newly
						// added, that is the typed member already in the tree, or else a member
						// that may not be in dlistMap.
						TT_TreeItem selection = model.dlistMap
								.get((server.getUUIDString() + dataSetName + member.getName()).hashCode());
						TT_TreeItem parent = selection.getParent();
						viewer.refresh(parent, true);
						viewer.setSelection(new StructuredSelection(selection), true);
						view.setFocus();
					}
				}
			} catch (PartInitException e) {
			}

		}
		// Runs on every path that reaches the end, including targets that received nothing.
		memValue.notifyListeners(SWT.Selection, new Event());
		return true;

	}

	/**
	 * The single typed name, or checked names joined by ';', as built by doFinish.
	 */
	public String getMemberName() {
		return membersName;
	}

	/**
	 * Arrays.asList gives a fixed-size list backed by the members array. Returns null before
	 * doFinish has run.
	 */
	public List<FileMasterMember> getMembersList() {
		if (members != null) {
			return Arrays.asList(members);
		} else {
			return null;
		}
	}

	/**
	 * Six columns, each 100 pixels wide. Column 0 starts as the table's sort column in ascending
	 * order, and every column registers sortListener so a header click re-sorts.
	 */
	private void createColumns(Composite parent, CheckboxTableViewer viewer) {
		String colTitles[] = { "Member", "Record Count", "Created", "Changed", "Time Changed", "ID" };
		int[] colWidth = new int[] { 100, 100, 100, 100, 100, 100 };
		viewer.setSorter(new MemberSorter());
		for (int i = 0; i < colTitles.length; i++) {
			TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
			TableColumn column = viewerColumn.getColumn();
			column.setText(colTitles[i]);
			column.setWidth(colWidth[i]);

			switch (i) {
			case 0:
				membersTable.setSortColumn(column);
				membersTable.setSortDirection(SWT.UP);
				column.addListener(SWT.Selection, sortListener);
				viewerColumn.setLabelProvider(new MemberLabelProvider());
				break;
			case 1:
				column.addListener(SWT.Selection, sortListener);
				column.setAlignment(SWT.RIGHT);
				viewerColumn.setLabelProvider(new RecordCountLabelProvider());
				break;
			case 2:
				column.addListener(SWT.Selection, sortListener);
				column.setAlignment(SWT.RIGHT);
				viewerColumn.setLabelProvider(new CreatedLabelProvider());
				break;
			case 3:
				column.addListener(SWT.Selection, sortListener);
				column.setAlignment(SWT.RIGHT);
				viewerColumn.setLabelProvider(new ChangedLabelProvider());
				break;
			case 4:
				column.addListener(SWT.Selection, sortListener);
				column.setAlignment(SWT.RIGHT);
				viewerColumn.setLabelProvider(new TimeChangedLabelProvider());
				break;
			case 5:
				column.addListener(SWT.Selection, sortListener);
				viewerColumn.setLabelProvider(new IDLabelProvider());
				break;
			default:
				break;
			}
		}
	}

	private void createLoadLibColumns(Composite parent, CheckboxTableViewer viewer) {
		
		// Ten titles with eleven widths. The loop is bounded by the titles, so only the first ten
		// widths are used.
		String colTitles[] = { "Member", "Size", "AMode", "RMode", "Link-Date", "Link Time", "Reentrant", "Reuseable",
				"Refreshable", "AC", };
		int[] colWidth = new int[] { 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100 };
		viewer.setSorter(new MemberSorter());
		for (int i = 0; i < colTitles.length; i++) {
			TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
			TableColumn column = viewerColumn.getColumn();
			column.setText(colTitles[i]);
			column.setWidth(colWidth[i]);

			switch (i) {
			case 0:
				membersTable.setSortColumn(column);
				membersTable.setSortDirection(SWT.UP);
				column.addListener(SWT.Selection, sortListener);
				viewerColumn.setLabelProvider(new MemberLabelProvider());
				break;
			case 1:
				column.addListener(SWT.Selection, sortListener);
				column.setAlignment(SWT.RIGHT);
				viewerColumn.setLabelProvider(new SizeLabelProvider()); // size
				break;
			case 2:
				column.addListener(SWT.Selection, sortListener);
				viewerColumn.setLabelProvider(new AModeLabelProvider());
				break;
			case 3:
				column.addListener(SWT.Selection, sortListener);
				viewerColumn.setLabelProvider(new RModeChangedLabelProvider());
				break;
			case 4:
				column.addListener(SWT.Selection, sortListener);
				viewerColumn.setLabelProvider(new LinkDateLabelProvider());
				break;
			case 5:
				column.addListener(SWT.Selection, sortListener);
				viewerColumn.setLabelProvider(new LinkTimeLabelProvider());
				break;
			case 6:
				column.addListener(SWT.Selection, sortListener);
				viewerColumn.setLabelProvider(new ReentrantLabelProvider());
				break;
			case 7:
				column.addListener(SWT.Selection, sortListener);
				viewerColumn.setLabelProvider(new ReusableLabelProvider());
				break;
			case 8:
				column.addListener(SWT.Selection, sortListener);
				viewerColumn.setLabelProvider(new RefreshableLabelProvider());
				break;
			case 9:
				column.addListener(SWT.Selection, sortListener);
				viewerColumn.setLabelProvider(new ACLabelProvider());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Clicking the current sort column flips its direction: DOWN becomes UP, and UP or no
	 * direction becomes DOWN. Clicking another column makes it the sort column in ascending order.
	 * refresh then re-applies the viewer's sorter.
	 */
	private void columnSorterListener() {
		sortListener = new Listener() {
			public void handleEvent(Event event) {
				TableColumn column = ((TableColumn) event.widget);

				Table table = checkboxTableViewer.getTable();
				if (column.equals(table.getSortColumn())) { // change direction
															// if same column
															// selected
					int direction = table.getSortDirection();
					switch (direction) {
					case SWT.DOWN:
						table.setSortDirection(SWT.UP);
						break;
					default:
						table.setSortDirection(SWT.DOWN);
						break;
					}
				} else {
					table.setSortColumn(column);
					table.setSortDirection(SWT.UP);
				}

				checkboxTableViewer.refresh();
			}
		};
	}

	@Override
	public void modifyText(ModifyEvent e) {
		setPageComplete(isPageComplete());
	}

	/**
	 * Static and reads the shared viewer, so it returns the first checked row of the most recently
	 * built page. At least one row must be checked.
	 */
	public static String getSelectedMember() {
		return ((FileMasterMember) checkboxTableViewer.getCheckedElements()[0]).getName();
	}
}
