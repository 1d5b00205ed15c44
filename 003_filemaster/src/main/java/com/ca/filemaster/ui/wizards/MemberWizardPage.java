/*
 * Shows a data set's members in a checkbox table and lets the user either type one valid member
 * name or check members from a list fetched from the server. Typing a pattern and pressing Select,
 * or the first focus on the name combo, calls doSelect, which runs RunGetWCMEM under a busy cursor
 * and passes the XML reply to xmlRun to refill the table. isPageComplete runs from every modify,
 * check and button handler; it validates the combo text, enables the buttons and sets
 * filterIsMember. The owning wizard then calls doFinish, which builds the result and hands it to
 * whichever wizard page was current when createControl ran, or else adds the members to the
 * directory tree model. The server, data set, viewer and several widgets are static, so the most
 * recently built page overwrites them for every instance.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.AllocateNewParmPDS;
import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.Constants;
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
 * Registered as a modify listener on the member combo, so every edit reruns isPageComplete through
 * modifyText.
 */
public class MemberWizardPage extends WizardPage implements ModifyListener {

	final static String cacopyright = "Copyright \u00a9 2016 Northwind";

	private static final String sourceClass = MemberWizardPage.class.getName();

	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();

	/**
	 * Attached to the parent composite in createControl as its context help id.
	 */
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.memberWizard";

	private Text dataSetText;
	private Table membersTable;
	private Combo filterPattern;
	private Button filterBtn;
	private Button optionsBtn;
	/**
	 * The button's label text doubles as its state: the selection handler compares it with "Select
	 * &All" to decide whether to check or clear every row.
	 */
	private static Button selectAllClearButton;
	/**
	 * Public and static so that getSelectedMember can read the checked rows without an instance;
	 * each createControl call replaces it.
	 */
	public static CheckboxTableViewer checkboxTableViewer;
	/**
	 * Built by columnSorterListener and attached to every column in createColumns or
	 * createLoadLibColumns, so it has to exist before those run.
	 */
	private Listener sortListener;
	/**
	 * Initial combo text; it stays empty when the constructor gets a null member.
	 */
	private String memberName = "";
	private String dataSetName;
	/**
	 * Result name string set by doFinish: a single typed name, or the checked names joined with
	 * ';'.
	 */
	private String membersName;
	private ArrayList<String> memberList;
	/**
	 * Result array filled by doFinish; getMembersList returns null until then.
	 */
	private FileMasterMember[] members;
	private boolean isSingleMember;
	/**
	 * Set by isPageComplete when the combo holds a valid single member name; doFinish then fetches
	 * that one member instead of reading the checked rows.
	 */
	private boolean filterIsMember;
	/**
	 * Makes the first focus on the combo fetch the list once; later focus events do nothing.
	 */
	private boolean patternFocus = false;
	/**
	 * Static, so constructing another page replaces the server and data set seen by isLoadLib,
	 * doSelect and doFinish for all instances.
	 */
	private static FileMasterServer server;
	private static FileMasterDataset dataSet;
	private FMServerTreeModel model = FMServerTreeModel.getInstance();
	private String serverName;
	/**
	 * At most one of these page references is set, by the if/else chain in createControl, and
	 * doFinish delivers its result to the first one that is non-null.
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
	 * Backing list for the table input; xmlRun rebuilds it on each fetch, starting from the rows
	 * that are checked at that moment.
	 */
	private static List<FileMasterMember> fmMemberList = new ArrayList<FileMasterMember>();
	/**
	 * Status line showing how many members the last fetch returned, or that none came back.
	 */
	private static Text numberOfMem;
	/**
	 * Disabled button used only as an event source: doFinish fires a Selection event on it so
	 * listeners registered on this public field learn that a selection finished.
	 */
	public static Button memValue;
	/**
	 * Count of rows that were checked when xmlRun last started.
	 */
	private static int oldCheckedElements;

	private int pixelSizeOfCharacter = -1;

	public MemberWizardPage() {
		super("wizardPage");
	}

	/**
	 * Page to allow the selection of a member.
	 */

	public MemberWizardPage(String pageName, FileMasterMember member, FileMasterDataset dataSet, FileMasterServer server,
			boolean isSingleMember) {
		// server and dataSet must be non-null because their names are read here; a null member
		// just leaves the combo empty.
		super(pageName);
		setTitle("Select Member");
		setDescription("");

		// Writing the static fields here means the newest page decides which data set every
		// instance queries.
		MemberWizardPage.server = server;
		MemberWizardPage.dataSet = dataSet;

		this.member = member;
		if (member != null) {
			memberName = member.getName();
		}
		dataSetName = dataSet.getName();
		this.isSingleMember = isSingleMember;
		// get the server name.
		serverName = server.getName();

		// initialize the members string
		membersName = new String();
	}

	/**
	 * Page to allow the selection of a member. Also takes a list of member names.
	 */
	public MemberWizardPage(String pageName, FileMasterMember member, FileMasterDataset dataSet, FileMasterServer server,
			boolean isSingleMember, ArrayList<String> memberList) {
		// Same as the other constructor but also keeps the given list of member names.
		super(pageName);
		setTitle("Select Member");
		setDescription("");

		MemberWizardPage.server = server;
		MemberWizardPage.dataSet = dataSet;

		this.member = member;
		if (member != null) {
			memberName = member.getName();
		}
		dataSetName = dataSet.getName();
		this.isSingleMember = isSingleMember;
		// get the server name.
		serverName = server.getName();

		this.memberList = memberList;
		// initialize the members string
		membersName = new String();

	}

	@Override
	public void createControl(Composite parent) {
		// Builds the data set row, the member combo with Select and Filter buttons, and the
		// checkbox table with its Select All/Clear button and status line, then sizes the shell to
		// fit.
		Composite container = new Composite(parent, SWT.NONE);
		Preferences.userRoot().node(this.getClass().getName());
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);

		filterIsMember = false;

		// The parent shell's data is the wizard dialog that opened this page; its current page is
		// the caller, and the matching field below decides where doFinish sends the result.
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

		// The container is registered as the page control before its layout and children are set
		// up.
		setControl(container);
		container.setSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		container.setLayout(new GridLayout(1, false));

		Composite dataSetComposite = new Composite(container, SWT.NONE);
		dataSetComposite.setLayout(new GridLayout(4, false));
		dataSetComposite.setSize(dataSetComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		dataSetComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label dataSetLabel = new Label(dataSetComposite, SWT.NONE);
		dataSetLabel.setText("Data set name:");

		dataSetText = new Text(dataSetComposite, SWT.READ_ONLY);
		dataSetText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		if (dataSetName != null) {
			dataSetText.setText(dataSetName);
		}
		// Two empty labels fill the remaining cells of the four-column grid, so the member label
		// starts the second row with the combo, Select and Filter in line after it.
		new Label(dataSetComposite, SWT.NONE);
		new Label(dataSetComposite, SWT.NONE);

		Label memberLabel = new Label(dataSetComposite, SWT.NONE);
		memberLabel.setText("&Member name:");

		filterPattern = new Combo(dataSetComposite, SWT.BORDER);
		final GridData gd_oldMemberNameCombo = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_oldMemberNameCombo.horizontalIndent = 2;
		filterPattern.setLayoutData(gd_oldMemberNameCombo);

		TextUtil.setWidth(filterPattern, 37);
		// Input is capped at eight characters and passes through the verifytoUpperCase verify
		// listener before it reaches the modify listeners.
		filterPattern.setTextLimit(8);
		filterPattern.addVerifyListener(new verifytoUpperCase());
		filterPattern.addModifyListener(this);
		// Loads previous entries stored under this key; doFinish adds the final text under the
		// same key.
		FMHistory.intializeComboBoxes(filterPattern, "FilterPatternListMemberSelect");
		// This fires modifyText, but filterBtn does not exist yet, so isPageComplete returns false
		// here without touching any button.
		filterPattern.setText(memberName);

		filterBtn = new Button(dataSetComposite, SWT.NONE);
		filterBtn.setText("&Select");
		filterBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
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

				// The fetch is skipped after the first focus, and also when the parent shell's
				// data is a workbench window, that is, when the page was not opened from another
				// wizard dialog.
				if (patternFocus || getShell().getParent().getData().getClass().getName()
						.endsWith("org.eclipse.ui.internal.WorkbenchWindow")) {
					// Do Nothing
				} else {
					patternFocus = true;
					doSelect();
					setPageComplete(isPageComplete());
				}
			}
		});

		optionsBtn = new Button(dataSetComposite, SWT.NONE);
		optionsBtn.setText("&Filter...");
		// Stays disabled until isPageComplete sees validator code 5 or 7.
		optionsBtn.setEnabled(false);
		optionsBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Replaces the page's member with a fresh one named after the trimmed combo text
				// and opens the options wizard for it.
				member = new FileMasterMember(null);
				member.setName(filterPattern.getText().trim());
				MemberWizardOptions wizard = new MemberWizardOptions(server, dataSet, member);
				TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(getShell(), wizard);
				dialog.create();
				dialog.open();
			}
		});

		Group selectMembersGroup = new Group(container, SWT.NONE);
		selectMembersGroup.setLayout(new GridLayout(2, false));
		selectMembersGroup.setSize(selectMembersGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		selectMembersGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		selectMembersGroup.setText("Se&lect member");
		selectMembersGroup.setRedraw(true);

		// The viewer lands in a static field, so the last created page owns it and every static
		// reader sees that page's table.
		checkboxTableViewer = CheckboxTableViewer.newCheckList(selectMembersGroup,
				SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);

		checkboxTableViewer.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				// The element from the event becomes the only checked row, whether the event
				// checked it or unchecked it; the Clear button is the way to empty the selection.
				if (isSingleMember) {
					// Turn off check button when one is already selected.
					checkboxTableViewer.setCheckedElements(new Object[]{event.getElement()});
				}

				if (!isSingleMember) {
					// get current selection and handle the select button.
					if (checkboxTableViewer.getCheckedElements().length == checkboxTableViewer.getTable()
							.getItemCount()) {
						selectAllClearButton.setText("&Clear Selections");
					} else {
						selectAllClearButton.setText("Select &All");
					}

					// Covers the empty table: 0 checked equals 0 items, which the previous test
					// turned into "Clear Selections", and this sets it back to "Select &All".
					if (checkboxTableViewer.getCheckedElements().length == 0) {
						selectAllClearButton.setText("Select &All");
					}
				} else {
					// In single mode the button only clears, so it is enabled just when exactly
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

		// Must run before the columns are made because each column attaches sortListener when it
		// is created.
		columnSorterListener();
		// Load libraries get a different column set, matching the attributes xmlRun reads for
		// them.
		if (isLoadLib()) {
			createLoadLibColumns(parent, checkboxTableViewer);
		} else {
			createColumns(parent, checkboxTableViewer);
		}

		// The table input is the FileMasterMember array that xmlRun passes to setInput.
		checkboxTableViewer.setContentProvider(new ArrayContentProvider());

		filterPattern.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent event) {
				setPageComplete(isPageComplete());
			}
		});

		selectAllClearButton = new Button(selectMembersGroup, SWT.NONE);
		final GridData gd_selectAllClearButton = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_selectAllClearButton.widthHint = 120;
		selectAllClearButton.setLayoutData(gd_selectAllClearButton);
		selectAllClearButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (!isSingleMember) {
					// The string must match the labels set in this class exactly, including the
					// '&' mnemonic, or the toggle always takes the clear branch.
					if ("Select &All".equals(selectAllClearButton.getText())) {
						checkboxTableViewer.setAllChecked(true);
						selectAllClearButton.setText("&Clear Selections");
					} else {
						selectAllClearButton.setText("Select &All");
						checkboxTableViewer.setAllChecked(false);
					}
				} else {
					// In single mode the button only clears the one checked row and then disables
					// itself until another row is checked.
					selectAllClearButton.setEnabled(false);
					checkboxTableViewer.setAllChecked(false);
				}
				setPageComplete(isPageComplete());
			}
		});

		if (!isSingleMember) {
			selectAllClearButton.setText("Select &All");
		} else {
			selectAllClearButton.setText("&Clear Selections");
		}

		// Stays disabled until xmlRun gets back a non-empty member list.
		selectAllClearButton.setEnabled(false);

		numberOfMem = new Text(selectMembersGroup, SWT.READ_ONLY);
		numberOfMem.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		TextUtil.setWidth(numberOfMem, 12);
		numberOfMem.setEnabled(false);

		// Relabels the dialog's default button to "OK".
		getShell().getDefaultButton().setText("OK");

		filterPattern.setFocus();

		// Created on the parent rather than the container and kept disabled; it is only an event
		// source for doFinish.
		memValue = new Button(parent, SWT.NONE);
		memValue.setEnabled(false);

		// Resizes the shell to the preferred size of its new contents.
		Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		getShell().setSize(size);

	}

	/**
	 * Determines whether the data set is a load library (PDS or PDSE with
	 * record format U).
	 */
	private static boolean isLoadLib() {

		// Reads the static data set. Both tests ignore case, so organisation "pdse" with record
		// format "u" gives true, while a data set organised as "PS" gives false whatever its
		// record format.
		if (dataSet.getDsOrg().equalsIgnoreCase("PDS") || dataSet.getDsOrg().equalsIgnoreCase("PDSE")) {
			if (dataSet.getRecfm().equalsIgnoreCase("U")) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	private void doSelect() {
		// An empty combo is sent as "*" so the request still carries a name pattern.
		FileMasterMember member = new FileMasterMember(null);
		member.setName(filterPattern.getText());
		if (filterPattern.getText().equalsIgnoreCase("")) {
			member.setName("*");
		}

		RunGetWCMEM runner = new RunGetWCMEM(dataSet, server, member, true, "S");
		// showWhile runs the runner on the UI thread and returns when it finishes, so getXml can
		// be read straight after.
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		XMLRequest xml = runner.getXml();
		xmlRun(xml);
	}

	/**
	 * Returns true when a reply was parsed and false when xml is null or the error level equals
	 * BROKEN_PIPE. Members that are checked when it starts are kept in the list, and returned
	 * members are appended only if contains (FileMasterMember.equals) does not already find them.
	 */
	public boolean xmlRun(XMLRequest xml) {

		fmMemberList.clear();
		// Store what is currently checked
		oldCheckedElements = checkboxTableViewer.getCheckedElements().length;
		for (int count = 0; count < oldCheckedElements; count++) {
			fmMemberList.add((FileMasterMember) checkboxTableViewer.getCheckedElements()[count]);
		}

		if (xml != null) {
			Element element = xml.getRoot();
			// Anything other than a BROKEN_PIPE error level is parsed; that case goes to the else
			// branch, which shows the msg and reason attributes with '+' replaced by spaces.
			if (!element.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
				NodeList nodes = element.getElementsByTagName("MemberInfo");

				NodeList messages = element.getElementsByTagName("Message");
				NodeList retCode = element.getElementsByTagName("ReturnCode");

				String message = "";
				ArrayList<String> contentErrorMsg = new ArrayList<>();
				// With no MemberInfo elements, every Message text is joined, for example "X\nY\n"
				// from messages X and Y, and shown with the return code; the table input is left
				// as it was.
				if (nodes.getLength() == 0) {

					for (int count = 0; count < messages.getLength(); count++) {
						// Every match of the literal prefix CAWA followed by up to five digits or
						// capitals is removed from each message.
						message = message
								+ (((Element) messages.item(count)).getTextContent().replaceAll("CAWA[0-9A-Z]{0,5}",
										""))
								+ "\n";
						contentErrorMsg.add((((Element) messages.item(count)).getTextContent()
								.replaceAll("CAWA[0-9A-Z]{0,5}", "")) + "\n");
					}

					// The first ReturnCode element supplies the code shown in the dialog title
					// line.
					Node rcNode = retCode.item(0);
					Element rcElement = (Element) rcNode;
					String returnCode = getTagValue("ReturnCode", rcElement);

					TT_ErrorDialog.openError(null, "Error", "Return Code: " + returnCode, new Throwable(message),
							contentErrorMsg);

					numberOfMem.setText("No members returned.");
					numberOfMem.setEnabled(true);

				} else {
					if (isLoadLib()) {
						// Load-library replies carry link attributes instead of record statistics,
						// which matches the columns made by createLoadLibColumns.
						for (int i = 0; i < nodes.getLength(); i++) {

							Element dsElement = (Element) nodes.item(i);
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

							Element dsElement = (Element) nodes.item(i);
							FileMasterMember wcMember = new FileMasterMember(null);

							// File Master member object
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
					// A fresh array copy of the list becomes the viewer input, so later changes to
					// the static list do not reach the table until the next setInput.
					checkboxTableViewer.setInput(fmMemberList.toArray(new FileMasterMember[fmMemberList.size()]));

					checkboxTableViewer.refresh();

					// The count is the number of elements the server returned, not the list size:
					// with 2 carried-over checked rows and 5 returned, one of them a duplicate,
					// the table has 6 rows and the label says "5 members returned."
					if (nodes.getLength() == 1) {
						numberOfMem.setText(nodes.getLength() + " member returned.");
					} else {
						numberOfMem.setText(nodes.getLength() + " members returned.");
					}
					numberOfMem.setEnabled(true);
				}
				// In the empty-reply branch the list can still hold carried-over checked members,
				// which keeps the button enabled.
				if (fmMemberList.size() > 0) {
					selectAllClearButton.setEnabled(true);
				} else {
					selectAllClearButton.setEnabled(false);
				}
				return true;
			} else {
				// Display error message
				TT_ErrorDialog.openError(null, "Error",
						new StringBuilder().append("Return Code: ").append(element.getAttribute("errorlevel"))
								.toString(),
						new Throwable(new StringBuilder().append(element.getAttribute("msg").replace("+", " "))
								.append(". ").append(element.getAttribute("reason").replace("+", " ")).toString()));

				numberOfMem.setText("No members returned.");
				numberOfMem.setEnabled(true);
			}
		}
		return false;
	}

	/**
	 * Returns the value of the element's first child node, which for an element holding only text
	 * is that text; an element with no children gives an empty string.
	 */
	private static String getTagValue(String sTag, Element eElement) {
		NodeList nlList = eElement.getChildNodes();
		Node nValue = nlList.item(0);
		if (nValue != null) {
			return nValue.getNodeValue();
		} else {
			return "";
		}

	}

	/**
	 * Also has side effects: it enables or disables Select and Filter, sets filterIsMember and the
	 * error message. A valid single name completes the page whatever is checked. Before the
	 * buttons exist it returns false.
	 */
	@Override
	public boolean isPageComplete() {

		// Validator.member is called again for the switch and for the message lookup with the same
		// text, so it must give the same code each time.
		if ((Validator.member(filterPattern.getText(), true) == Validator.NO_ERROR) && (filterBtn != null)) {
			filterBtn.setEnabled(false);
			optionsBtn.setEnabled(false);
			filterIsMember = true;
			setErrorMessage(null);
			return true;
		} else {
			filterIsMember = false;
			String error = new String();

			if ((filterBtn != null) && (checkboxTableViewer != null)) {

				// Codes 5 and 7 enable both buttons and report Validator.errorMsg for the code
				// only while nothing is checked; code 6 disables both with a fixed format message;
				// code 0 only disables Filter; other codes add no error and complete the page.
				switch (Validator.member(filterPattern.getText(), true)) {
				case 5:
					if (checkboxTableViewer.getCheckedElements().length == 0) {
						error = error + Validator.errorMsg[Validator.member(filterPattern.getText(), true)] + "\n";
					}
					filterBtn.setEnabled(true);
					optionsBtn.setEnabled(true);
					break;
				case 6:
					error = error + "Member name has invalid format.\n ";
					filterBtn.setEnabled(false);
					optionsBtn.setEnabled(false);
					break;
				case 7:
					filterBtn.setEnabled(true);
					optionsBtn.setEnabled(true);
					if (checkboxTableViewer.getCheckedElements().length == 0) {
						error = error + Validator.errorMsg[Validator.member(filterPattern.getText(), true)] + "\n";
					}

					break;
				case 0:
					optionsBtn.setEnabled(false);
					break;
				}

				if (error.length() > 0) {
					setErrorMessage(error);
					return false;
				} else {
					setErrorMessage(null);
					return true;
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * Relies on isPageComplete having set filterIsMember. Returns false only when the
	 * single-member lookup fails. Otherwise it delivers the members to the calling page or the
	 * tree, fires the memValue event and returns true.
	 */
	public boolean doFinish() {
		ArrayList<FileMasterMember> checkedAL = new ArrayList<FileMasterMember>();
		FileMasterMember member = new FileMasterMember(null);

		FMHistory.insertHistory(filterPattern, "FilterPatternListMemberSelect");

		// A typed member name takes priority over any checked rows.
		if (filterIsMember) {
			this.membersName = filterPattern.getText().trim();
			members = new FileMasterMember[1];
			members[0] = CommonMFCalls.getFQMEM(dataSetName, this.membersName, server, "S");
			// The lookup's outcome is read from the static RETURN_CODE on CommonMFCalls; anything
			// but "0" stops the finish with no result stored.
			if (!CommonMFCalls.RETURN_CODE.equals("0")) {
				return false;
			}
		} else {
			this.membersName = "";

			if (isLoadLib()) {
				for (int i = 0; i < checkboxTableViewer.getCheckedElements().length; i++) {
					if (checkboxTableViewer.getChecked(checkboxTableViewer.getCheckedElements()[i])) {
						// Grayed rows are left out; each kept row is copied into a new
						// FileMasterMember with the same attributes the load-library table shows.
						if (!checkboxTableViewer.getGrayed(checkboxTableViewer.getCheckedElements()[i])) {

							member = new FileMasterMember(null);
							member.setName(((FileMasterMember) checkboxTableViewer.getCheckedElements()[i]).getName());
							member.setSize(((FileMasterMember) checkboxTableViewer.getCheckedElements()[i]).getSize());
							member.setAmode(((FileMasterMember) checkboxTableViewer.getCheckedElements()[i]).getAmode());
							member.setRmode(((FileMasterMember) checkboxTableViewer.getCheckedElements()[i]).getRmode());
							member.setLinkDate(
									((FileMasterMember) checkboxTableViewer.getCheckedElements()[i]).getLinkDate());
							member.setLinkTime(
									((FileMasterMember) checkboxTableViewer.getCheckedElements()[i]).getLinkTime());
							member.setReentrant(
									((FileMasterMember) checkboxTableViewer.getCheckedElements()[i]).getReentrant());
							member.setReusable(
									((FileMasterMember) checkboxTableViewer.getCheckedElements()[i]).getReusable());
							member.setRefreshable(
									((FileMasterMember) checkboxTableViewer.getCheckedElements()[i]).getRefreshable());
							member.setAuthCode(
									((FileMasterMember) checkboxTableViewer.getCheckedElements()[i]).getAuthCode());

							checkedAL.add(member);
						}
					}
				}
			} else {

				for (int i = 0; i < checkboxTableViewer.getCheckedElements().length; i++) {
					if (checkboxTableViewer.getChecked(checkboxTableViewer.getCheckedElements()[i])) {
						if (!checkboxTableViewer.getGrayed(checkboxTableViewer.getCheckedElements()[i])) {

							// Same copy for ordinary data sets, using the record statistics
							// attributes.
							member = new FileMasterMember(null);
							member.setName(((FileMasterMember) checkboxTableViewer.getCheckedElements()[i]).getName());
							member.setRecordCount(
									((FileMasterMember) checkboxTableViewer.getCheckedElements()[i]).getRecordCount());
							member.setDateCreated(
									((FileMasterMember) checkboxTableViewer.getCheckedElements()[i]).getDateCreated());
							member.setDateChanged(
									((FileMasterMember) checkboxTableViewer.getCheckedElements()[i]).getDateChanged());
							member.setTimeChanged(
									((FileMasterMember) checkboxTableViewer.getCheckedElements()[i]).getTimeChanged());
							member.setID(((FileMasterMember) checkboxTableViewer.getCheckedElements()[i]).getID());

							checkedAL.add(member);
						}
					}
				}
			}

			Object[] checked = checkedAL.toArray(new Object[checkedAL.size()]);
			members = new FileMasterMember[checked.length];

			if ((checked != null) && (checked.length > 0)) {
				for (int count = 0; count < checked.length; count++) {
					members[count] = (FileMasterMember) checked[count];
					// Names are joined in checked order without a trailing separator: rows A, B
					// and C give "A;B;C".
					this.membersName += members[count].getName();
					if (count < (checked.length - 1)) {
						this.membersName += ";";
					}
				}
			}
		}

		// The first non-null caller reference wins; because createControl sets at most one, only
		// one branch can apply.
		if (copyPDSFromWizardPage != null) {
			copyPDSFromWizardPage.insertMembersToTable((Arrays.asList(members)));
		} else if (copySeqToWizardPage != null && isSingleMember) {
			copySeqToWizardPage.insertMemberToField(this.membersName);
		} else if (copyVSAMToWizardPage != null && isSingleMember) {
			copyVSAMToWizardPage.insertMemberToField(this.membersName);
		} else if (compareWizardPage1 != null) {
			// The compare pages get the name only when exactly one row is checked, so a typed name
			// with no checked row is not delivered to them.
			if (checkboxTableViewer.getCheckedElements().length == 1) {
				compareWizardPage1.insertMemberToField(this.membersName);
			}
		} else if (compareWizardPage2 != null) {
			if (checkboxTableViewer.getCheckedElements().length == 1) {
				compareWizardPage2.insertMemberToField(this.membersName);
			}
		} else if (compareWizardPage3 != null) {

		} else if (selectionCrtLayoutWizardPage != null) {

		} else if (allocateNewDataSetWizardPage1 != null) {
			((AllocateNewParmPDS) allocateNewDataSetWizardPage1.getPreviousPage()).insertMembers(members);
		} else if (allocateNewDataSetWizardPage2 != null) {
			((AllocateNewParmPDS) allocateNewDataSetWizardPage2.getPreviousPage().getPreviousPage())
					.insertMembers(members);
		} else if (importSelCritWizardPage != null) {
			// The print branch calls a static method on PrintPageOneTable; the field only picks
			// the branch.
			importSelCritWizardPage.insertMembersToTable((Arrays.asList(members)));
		} else if (printPageOneTable != null) {
			PrintPageOneTable.insertMembersToTable((Arrays.asList(members)));
		} else {
			// Tree Operation

			if (getShell().getParent().toString().contains("CA File Master Plus")
					|| getShell().getParent().toString().contains("Eclipse")
					|| getShell().getParent().toString().contains("Mainframe Application Tuner")) {
				// Runs only when the parent shell's title text contains one of three fixed
				// strings; the server is looked up again in the tree model by name and stored in
				// the static field.
				server = model.getServer(serverName);
				model.findObject(model.getServer(serverName));
				server.getElement();
				Element datasetElement = null;
				TT_TreeItem datasetItem = null;

				// dlistMap is keyed by the hashCode of the server UUID string followed by the data
				// set name, with the member name appended for members; the data set must already
				// be in the map because its element is read straight away.
				datasetItem = model.dlistMap
						.get((server.getUUIDString() + dataSetName).hashCode());
				datasetElement = datasetItem.getElement();

				// add members to dataset
				String memberNotAdded = "";
				// A member already in the map is not added again; its name is collected in
				// memberNotAdded instead.
				if (filterIsMember) {
					TT_TreeItem memberItem;
					if ((memberItem = model.dlistMap
							.get((server.getUUIDString() + this.dataSetName + members[0].getName())
									.hashCode())) != null) {

						memberNotAdded += "\n" + members[0].getName();
					} else {
						Element memberElement = model.addMember(datasetElement, members[0]);
						memberItem = model.insertMember(datasetItem, memberElement);

						// member ends up as the last member inserted, and that member is selected
						// in the tree below.
						member = (FileMasterMember) memberItem.getValue();

					}

				}
				// checkedAL is only filled when filterIsMember is false, so this loop and the
				// single-member block above never both add members.
				for (int count = 0; count < checkedAL.size(); count++) {
					TT_TreeItem memberItem;
					if ((memberItem = model.dlistMap
							.get((server.getUUIDString() + this.dataSetName + checkedAL.get(count).getName())
									.hashCode())) != null) {

						memberNotAdded += "\n" + checkedAL.get(count).getName();
					} else {
						Element memberElement = model.addMember(datasetElement, checkedAL.get(count));
						memberItem = model.insertMember(datasetItem, memberElement);

						member = (FileMasterMember) memberItem.getValue();

					}

				}
				// The model is saved before the workbench window is restored and brought to the
				// front.
				model.save();
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				Shell shell = window.getShell();
				shell.setMinimized(false);
				shell.forceActive();
				shell.forceFocus();
				// Ask the model to reveal and select the object just created.
				try {

					IWorkbenchPage page = window.getActivePage();

					// Opens or activates the directory list view, refreshes the parent of the last
					// inserted member and selects that member.
					IViewPart view = page.showView("com.ca.filemaster.views.directorylist");
					if (view instanceof DirectoryListView) {

						TreeViewer viewer = ((DirectoryListView) view).getViewer();

						if (viewer != null) {
							TT_TreeItem selection = model.dlistMap
									.get((server.getUUIDString() + this.dataSetName + member.getName()).hashCode());

							TT_TreeItem parent = selection.getParent();
							viewer.refresh(parent, true);
							viewer.setSelection(new StructuredSelection(selection), true);
							view.setFocus();
						}
					}

				} catch (PartInitException e1) {

				}
			}
		}
		// Runs after every delivery path and after the tree update, so memValue listeners fire
		// once per finish that returns true.
		memValue.notifyListeners(SWT.Selection, new Event());
		return true;
	}

	/**
	 * Empty until doFinish runs; afterwards one name, or several joined with ';'.
	 */
	public String getMemberName() {
		return membersName;
	}

	/**
	 * Fixed-size list view over the array built by doFinish, or null before it runs.
	 */
	public List<FileMasterMember> getMembersList() {
		if (members != null) {
			return Arrays.asList(members);
		} else {
			return null;
		}
	}

	/**
	 * This method is used to create columns and set headers.
	 * 
	 * @param parent
	 * @param viewer
	 */

	private void createColumns(Composite parent, CheckboxTableViewer viewer) {
		// The column order here must match the label providers assigned in the switch. Every
		// column is 13 characters wide, measured with Constants.getPixelSizeOfCharacter.
		String[] titles = {"Member", "Record Count", "Created", "Changed", "Time Changed", "ID"};

		viewer.setSorter(new MemberSorter());

		for (int i = 0; i < titles.length; i++) {

			TableViewerColumn tableViewerColumn = new TableViewerColumn(viewer, SWT.NONE);

			final TableColumn tableColumn = tableViewerColumn.getColumn();

			tableColumn.setText(titles[i]);
			tableColumn.setWidth(13 * Constants.getPixelSizeOfCharacter());

			switch (i) {
			case 0:
				// The member column starts as the sort column in ascending order; the numeric and
				// date columns are right-aligned.
				membersTable.setSortColumn(tableColumn);
				membersTable.setSortDirection(SWT.UP);
				tableColumn.addListener(SWT.Selection, sortListener);

				tableViewerColumn.setLabelProvider(new MemberLabelProvider());
				break;
			case 1:

				tableColumn.addListener(SWT.Selection, sortListener);
				tableColumn.setAlignment(SWT.RIGHT);

				tableViewerColumn.setLabelProvider(new RecordCountLabelProvider());
				break;
			case 2:

				tableColumn.addListener(SWT.Selection, sortListener);
				tableColumn.setAlignment(SWT.RIGHT);

				tableViewerColumn.setLabelProvider(new CreatedLabelProvider());
				break;
			case 3:

				tableColumn.addListener(SWT.Selection, sortListener);
				tableColumn.setAlignment(SWT.RIGHT);

				tableViewerColumn.setLabelProvider(new ChangedLabelProvider());
				break;
			case 4:

				tableColumn.addListener(SWT.Selection, sortListener);
				tableColumn.setAlignment(SWT.RIGHT);

				tableViewerColumn.setLabelProvider(new TimeChangedLabelProvider());
				break;
			case 5:
				tableColumn.addListener(SWT.Selection, sortListener);

				tableViewerColumn.setLabelProvider(new IDLabelProvider());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * This method is used to create columns and set headers for a load lib data
	 * set.
	 * 
	 * @param parent
	 * @param viewer
	 */
	private void createLoadLibColumns(Composite parent, CheckboxTableViewer viewer) {
		// Ten columns, in the order of the load-library attributes read by xmlRun.
		String[] titles = {"Member", "Size", "AMode", "RMode", "Link-Date", "Link Time", "Reentrant", "Reuseable",
				"Refreshable", "AC"};

		viewer.setSorter(new MemberSorter());

		for (int i = 0; i < titles.length; i++) {

			TableViewerColumn tableViewerColumn = new TableViewerColumn(viewer, SWT.NONE);

			final TableColumn tableColumn = tableViewerColumn.getColumn();

			tableColumn.setText(titles[i]);
			tableColumn.setWidth(13 * Constants.getPixelSizeOfCharacter());

			switch (i) {
			case 0:
				membersTable.setSortColumn(tableColumn);
				membersTable.setSortDirection(SWT.UP);
				tableColumn.addListener(SWT.Selection, sortListener);

				tableViewerColumn.setLabelProvider(new MemberLabelProvider());
				break;
			case 1:
				tableColumn.addListener(SWT.Selection, sortListener);
				tableColumn.setAlignment(SWT.RIGHT);

				tableViewerColumn.setLabelProvider(new SizeLabelProvider());
				break;
			case 2:
				tableColumn.addListener(SWT.Selection, sortListener);

				tableViewerColumn.setLabelProvider(new AModeLabelProvider());
				break;
			case 3:
				tableColumn.addListener(SWT.Selection, sortListener);

				tableViewerColumn.setLabelProvider(new RModeChangedLabelProvider());
				break;
			case 4:
				tableColumn.addListener(SWT.Selection, sortListener);

				tableViewerColumn.setLabelProvider(new LinkDateLabelProvider());
				break;
			case 5:
				tableColumn.addListener(SWT.Selection, sortListener);

				tableViewerColumn.setLabelProvider(new LinkTimeLabelProvider());
				break;
			case 6:
				tableColumn.addListener(SWT.Selection, sortListener);

				tableViewerColumn.setLabelProvider(new ReentrantLabelProvider());
				break;
			case 7:
				tableColumn.addListener(SWT.Selection, sortListener);

				tableViewerColumn.setLabelProvider(new ReusableLabelProvider());
				break;
			case 8:
				tableColumn.addListener(SWT.Selection, sortListener);

				tableViewerColumn.setLabelProvider(new RefreshableLabelProvider());
				break;
			case 9:
				tableColumn.addListener(SWT.Selection, sortListener);

				tableViewerColumn.setLabelProvider(new ACLabelProvider());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Only builds the listener; the column factories attach it. Clicking the current sort column
	 * flips DOWN to UP and UP (or no direction) to DOWN; clicking another column makes it the sort
	 * column in ascending order, and the refresh re-sorts the rows.
	 */
	private void columnSorterListener() {

		// Clicking the sorted column toggles its direction; clicking another
		// column makes it the sort column.
		sortListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				TableColumn column = (TableColumn) event.widget;
				Table table = checkboxTableViewer.getTable();
				if (column.equals(table.getSortColumn())) {
					int direction = table.getSortDirection();
					switch (direction) {
					case SWT.DOWN: {
						table.setSortDirection(SWT.UP);
						break;
					}
					default: {
						table.setSortDirection(SWT.DOWN);
					}
					}

				} else {
					table.setSortColumn(column);
					table.setSortDirection(SWT.UP);
				}
				checkboxTableViewer.refresh();
			}
		};
	}

	/**
	 * Every edit of the combo rechecks the page so the buttons and the error message follow the
	 * text.
	 */
	@Override
	public void modifyText(ModifyEvent e) {
		setPageComplete(isPageComplete());
	}

	/**
	 * Method to get the selected member checked in the table.
	 * 
	 * @return <B>String</B> - member name
	 */
	public static String getSelectedMember() {
		// Reads the first checked row of the shared static viewer; with nothing checked, indexing
		// the empty array throws ArrayIndexOutOfBoundsException.
		return ((FileMasterMember) checkboxTableViewer.getCheckedElements()[0]).getName();
	}
}
