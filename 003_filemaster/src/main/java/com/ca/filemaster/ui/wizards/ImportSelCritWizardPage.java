/*
 * Builds a wizard page that imports selection criteria from a remote server into a shared text
 * buffer. The user picks a server, then either a ready-made entry from the selection view list or
 * a data set plus member name. In the data set mode, the Select button runs a remote member
 * listing and fills a checkbox table. doFinish fetches each chosen member's records and appends
 * them to the static contentSelRec list. Callers then read the records through getNewCondition and
 * the layout names through the static getters. Confirmation dialogs for server and data set
 * changes share pendingMessage, msgDisplayed and the "CLOSE_VALUE" preference.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMSelectionTreeModel;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterWizard;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.filemaster.runners.RunGetSelectionMem;
import com.ca.filemaster.runners.RunGetWCMEM;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The page registers itself as the modify listener of the view, data set and member combos, as the
 * Selection listener of the server combo, and as a check-state listener of the member table.
 */
public class ImportSelCritWizardPage extends FileMasterWizard implements
		ModifyListener, SelectionListener, Listener,
		ICheckStateListener {

	/**
	 * Replaced whenever the server combo changes. Every remote runner started from this page uses
	 * the current value.
	 */
	protected FileMasterServer server;
	private FMServerTreeModel model = FMServerTreeModel.getInstance();
	private FMSelectionTreeModel fmstModel = FMSelectionTreeModel.getInstance();
	/**
	 * Set only by the member Select button before doSelect runs. doSelect builds its own local
	 * member for the request.
	 */
	private FileMasterMember member;

	protected Label labelServer;
	private Label selectMemberLabel;

	protected Combo servername;
	Combo selectViewCombo;
	Combo selectdsnCombo;
	Combo selectMemberCombo;
	private Button selectAll;

	private Button btnMemberSelect;
	protected Button seldsnBtn;
	protected Button selView;
	/**
	 * newServer and oldServer hold the server text after and before a change.
	 * displayServerChangedMsg compares them to decide whether to ask.
	 */
	String newServer;
	String oldServer;
	/**
	 * Set by the modify and key listeners when a confirmation may be needed. The display methods
	 * consume it and clear it before showing any dialog.
	 */
	boolean pendingMessage = false;
	/**
	 * Set by both display methods. While it is true, the next focusGained does not overwrite the
	 * saved old value, so focus returning from a dialog keeps the pre-change text.
	 */
	boolean msgDisplayed;

	private String newDatasetName;
	private String oldDatasetName;

	private Text numberOfMem;
	/**
	 * Holds the "CLOSE_VALUE" flag. When that flag is true, the data set listeners skip the
	 * confirmation dialog.
	 */
	private IPreferenceStore store = new ScopedPreferenceStore(
			new InstanceScope(), "com.ca.filemaster");
	/**
	 * Recomputed from the inverse of "CLOSE_VALUE" on each data set key or selection event, and
	 * set false when a dialog's toggle is ticked.
	 */
	private Boolean ShowDialog = false;
	/**
	 * Static, so the array passed to the three-argument constructor is shared by every instance of
	 * the page.
	 */
	private static String[] SelConds;

	/**
	 * Static buffer of record lines collected by handleResponse over any number of doFinish runs.
	 * It is emptied only by getNewCondition.
	 */
	private static ArrayList<String> contentSelRec = new ArrayList<String>();

	protected CheckboxTableViewer viewer;

	// These columns identify the index of the columns in the list
	// table.
	private static final int NAME = 0;
	/**
	 * NAME and DESCRIPTION are the column indexes that createColumns switches on to pick each
	 * label provider.
	 */
	private static final int DESCRIPTION = 1;

	// This is a listener that will be added to each column header that
	// will be used to sort the list items when the header is clicked
	// by the user.
	private Listener sortListener;
	/**
	 * Created disabled on the parent composite. doFinish raises a Selection event on it so that
	 * outside listeners learn new records are ready.
	 */
	public static Button saveSelCrit;
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.importSelCrit";
	/**
	 * Error text shown when neither a selection view nor a data set is chosen. Each constructor
	 * sets its own wording.
	 */
	protected String missingDSandMem;
	/**
	 * Rebuilt by each doSelect run: the checked rows first, then newly listed members. It is the
	 * array input of the table.
	 */
	private ArrayList<FileMasterMember> memberList = new ArrayList<FileMasterMember>();
	private String selDataSetName;
	private String selMemberName;
	/**
	 * Static accumulator returned by getNewCondition. It keeps growing until setConditions empties
	 * it.
	 */
	public static String conditions = "";
	/**
	 * layDsname and LayMem are static and hold the data set and member names from the latest
	 * response that carried a DataSetName tag.
	 */
	private static String layDsname;
	private static String LayMem;
	/**
	 * Member names that doFinish fetches one by one. It is replaced at the start of each doFinish.
	 */
	private ArrayList<String> TempmembersList = new ArrayList<String>();

	/**
	 * Create an instance of this class
	 * 
	 * @param pageName
	 *            Name of wizard page
	 * @param server
	 *            FileMasterServer to use for window
	 */
	public ImportSelCritWizardPage(String pageName, FileMasterServer server,
			String[] SelConds) {
		// Assigning SelConds through this writes the static field, so a later instance built with
		// this constructor replaces it for all instances.
		super(pageName, "", server); // NON-NLS-1
		setTitle(pageName);
		this.server = server;
		this.SelConds = SelConds;
		missingDSandMem = "Please select a Selection data set and member\n ";
	}

	/**
	 * Create an instance of this class
	 * 
	 * @param pageName
	 *            Name of wizard page
	 * @param server
	 *            FileMasterServer to use for window
	 */
	public ImportSelCritWizardPage(String pageName, FileMasterServer server) {
		super(pageName, "", server); // NON-NLS-1
		setTitle(pageName);
		this.server = server;
		// This constructor leaves SelConds unchanged and uses the DSN List wording for the
		// missing-choice error.
		missingDSandMem = "Please select a DSN List data set and member\n ";
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.ca.filemaster.common.FileMasterWizard#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		// Must run first. Every control below is added to the inherited dataSetComposite or
		// container.
		super.createControl(parent);
		// Context help is applied to the parent
		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(parent,
						"com.ca.filemaster.help.importSelCrit");
		// saveSelCrit is a static field, so a second instance of the page replaces the button that
		// doFinish notifies.
		saveSelCrit = new Button(parent, SWT.NONE);
		saveSelCrit.setEnabled(false);

		labelServer = new Label(dataSetComposite, 16385);
		labelServer.setText("Se&rver:"); // NON-NLS-1
		GridData gd_labelServer = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		gd_labelServer.horizontalIndent = 16;
		labelServer.setLayoutData(gd_labelServer);
		servername = new Combo(dataSetComposite, SWT.BORDER | SWT.READ_ONLY);
		servername.setItems(getServers());
		servername.setText(server.getText());
		TextUtil.setWidth(servername, 37);
		servername.addListener(SWT.Selection, this);
		// Restores the last server saved under the "ServerAddSelcritWizardPage" history key,
		// matched case-insensitively. With items "SYSA" and "SYSB" and history "sysb", "SYSB" is
		// shown. With no match, the first item is used.
		if (servername.getItemCount() > 0) {
			boolean lastServerExists = false;
			String lastServerUsed = FMHistory.getServer("ServerAddSelcritWizardPage");
			for (int count = 0; count < servername.getItemCount(); count++) {
				if (servername.getItem(count).toString()
						.equalsIgnoreCase(lastServerUsed)) {
					lastServerExists = true;
					servername.setText(servername.getItem(count).toString());
					break;
				} else {
					continue;
				}
			}
			if (!lastServerExists) {
				servername.setText(servername.getItem(0));
			}
		}
		servername.addFocusListener(new FocusListener() {

			public void focusLost(FocusEvent e) {
				// nothing to do
			}

			// Records the current server as the old value unless the focus comes back right after
			// a dialog. This sets oldServer, which the modify listener needs before it will ask.
			public void focusGained(FocusEvent e) {
				if (msgDisplayed == false) {
					oldServer = servername.getText();
				}
				msgDisplayed = false;
			}
		});
		servername.addModifyListener(new ModifyListener() {
			// Looks up the server by the text before the first "(", so "SYSA(extra)" looks up
			// "SYSA". The confirmation can run only after focus has set oldServer. If the dialog
			// is declined, it resets the text, and the nested modify pass sees newServer equal to
			// oldServer and asks nothing. changeServer then resolves the final text against the
			// model.
			public void modifyText(ModifyEvent e) {
				newServer = servername.getText().trim();
				server = FMServerTreeModel.getInstance().getServer(
						newServer.split("\\(")[0]);
				pendingMessage = true;
				if (oldServer != null) {
					displayServerChangedMsg();
				}
				changeServer();
				setPageComplete(canFlipToNextPage());
			}
		});

		new Label(dataSetComposite, SWT.NONE);
		new Label(dataSetComposite, SWT.NONE);

		// The Selection view radio turns on the view combo and turns off the data set, DSN List
		// and member controls. It starts selected, so a new page opens in this mode.
		selView = new Button(dataSetComposite, SWT.RADIO);
		selView.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				selectdsnCombo.setEnabled(false);
				dataSetDSNListBtn.setEnabled(false);
				selectMemberCombo.setEnabled(false);
				selectViewCombo.setEnabled(true);
				setPageComplete(isPageComplete());

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		selView.setSelection(true);
		selView.setText("Selec&tion view:");
		selectViewCombo = new Combo(dataSetComposite, SWT.READ_ONLY);
		TextUtil.setWidth(selectViewCombo, 37);
		selectViewCombo.setLayoutData(new GridData(SWT.FILL, 0,
				true, true, 1, 1));
		selectViewCombo.setEnabled(true);
		selectViewCombo.setVisibleItemCount(10);
		// Lists "(none)" followed by one "DATASET(MEMBER)" entry per child of each selection tree
		// data set. For example, data set A.B with children M1 and M2 gives "A.B(M1)" and
		// "A.B(M2)". doFinish splits this exact format.
		ArrayList<String> SelectViewDS = new ArrayList<String>();
		SelectViewDS.add("(none)");
		for (int count = 0; count < fmstModel.getDatasets().length; count++) {
			for (int childCount = 0; childCount < fmstModel.getDatasets()[count]
					.getChildren().length; childCount++) {
				SelectViewDS.add(fmstModel.getDatasets()[count].getName() + "("
						+ ((TT_TreeItem) fmstModel.getDatasets()[count].getChildren()[childCount])
								.getName() + ")");
			}
		}

		selectViewCombo.setItems(SelectViewDS.toArray(new String[SelectViewDS
				.size()]));
		// Index 0 is "(none)", so isPageComplete reports missingDSandMem until a real entry or the
		// data set mode is chosen.
		selectViewCombo.select(0);
		selectViewCombo.addModifyListener(this);

		new Label(dataSetComposite, SWT.NONE);
		new Label(dataSetComposite, SWT.NONE);

		// The data set radio reverses the enablement of the view radio. dataSetSelectBtn is left
		// as isPageComplete last set it.
		seldsnBtn = new Button(dataSetComposite, SWT.RADIO);
		seldsnBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				selectdsnCombo.setEnabled(true);
				dataSetDSNListBtn.setEnabled(true);
				selectMemberCombo.setEnabled(true);
				selectViewCombo.setEnabled(false);
				setPageComplete(isPageComplete());

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		seldsnBtn.setSelection(false);
		seldsnBtn.setText("Select &data set:");
		selectdsnCombo = new Combo(dataSetComposite, SWT.BORDER);
		selectdsnCombo.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				// nothing to do
			}

			// Saves the data set text the combo had on gaining focus, unless focus is returning
			// from a confirmation dialog. The key and selection listeners read oldDatasetName
			// without a null check and rely on this having run first.
			public void focusGained(FocusEvent e) {
				if (msgDisplayed == false) {
					oldDatasetName = selectdsnCombo.getText();
				}
				msgDisplayed = false;
			}

		});

		selectdsnCombo.addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) {
			}

			// Because && binds tighter than ||, the silent branch runs when any of these holds:
			// the preference suppresses the dialog; the name is invalid in a way other than
			// wildcard or missing; the table has at most one row and no member is typed; or the
			// name is unchanged ignoring case. A changed name then clears the table and member
			// silently. Otherwise pendingMessage makes displayDatasetChangedMsg ask.
			@Override
			public void keyReleased(KeyEvent e) {
				newDatasetName = selectdsnCombo.getText().trim();
				ShowDialog = !store.getBoolean("CLOSE_VALUE");
				boolean datasetError = !(Validator.dataset(
						selectdsnCombo.getText(), true) == Validator.NO_ERROR)
						&& !(Validator.dataset(selectdsnCombo.getText(), true) == Validator.DS_WILDCARD)
						&& !(Validator.dataset(selectdsnCombo.getText(), true) == Validator.DS_MISSING);
				if (!ShowDialog || datasetError
						|| viewer.getTable().getItemCount() <= 1
						&& selectMemberCombo.getText().isEmpty()
						|| oldDatasetName.equalsIgnoreCase(newDatasetName)) {
					pendingMessage = false;
					if (!oldDatasetName.equalsIgnoreCase(newDatasetName)) {
						oldDatasetName = newDatasetName;
						viewer.getTable().removeAll();
						viewer.setInput(null);
						selectMemberCombo.setText("");
					}
				} else {
					pendingMessage = true;
				}
				displayDatasetChangedMsg();
			}

		});

		selectdsnCombo.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				newDatasetName = selectdsnCombo.getText().trim();
				ShowDialog = !store.getBoolean("CLOSE_VALUE");
				boolean datasetError = !(Validator.dataset(
						selectdsnCombo.getText(), true) == Validator.NO_ERROR)
						&& !(Validator.dataset(selectdsnCombo.getText(), true) == Validator.DS_WILDCARD)
						&& !(Validator.dataset(selectdsnCombo.getText(), true) == Validator.DS_MISSING);
				if (!ShowDialog || datasetError
						|| viewer.getTable().getItemCount() <= 1
						&& selectMemberCombo.getText().isEmpty()
						|| oldDatasetName.equalsIgnoreCase(newDatasetName)) {
					pendingMessage = false;
					if (!oldDatasetName.equalsIgnoreCase(newDatasetName)) {
						oldDatasetName = newDatasetName;
						viewer.getTable().removeAll();
						viewer.setInput(null);
						selectMemberCombo.setText("");
					}
				} else {
					pendingMessage = true;
				}
				displayDatasetChangedMsg();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		selectdsnCombo.addModifyListener(this);
		// Upper-cases typed text and caps it at 44 characters. The history stored under
		// "ImportSelCritSelectDSN" is loaded into the drop-down. The combo stays disabled until
		// the data set radio is chosen.
		selectdsnCombo.addVerifyListener(new verifytoUpperCase());
		selectdsnCombo.setLayoutData(new GridData(
				SWT.FILL, 0, true, true, 1, 1));
		TextUtil.setWidth(selectdsnCombo, 35);
		selectdsnCombo.setTextLimit(44);
		FMHistory.intializeComboBoxes(selectdsnCombo, "ImportSelCritSelectDSN");
		selectdsnCombo.setEnabled(false);

		dataSetSelectBtn = new Button(dataSetComposite, SWT.NONE);
		// Starts disabled. isPageComplete enables it when the typed data set name validates with
		// the wildcard code, and the button then opens the data set wizard through
		// FMWWidgetSelected.
		dataSetSelectBtn.setEnabled(false);
		dataSetSelectBtn.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				FMWWidgetSelected(e);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// Nothing to do here
			}
		});
		dataSetSelectBtn.setText("&Select..."); // NON-NLS-1

		// The DSN List button is hidden, but the radios and isPageComplete still toggle whether it
		// is enabled.
		dataSetDSNListBtn = new Button(dataSetComposite, SWT.NONE);
		dataSetDSNListBtn.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				FMWWidgetSelected(e);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// Nothing to do here
			}
		});
		dataSetDSNListBtn.setText("DSN &List..."); // NON-NLS-1
		dataSetDSNListBtn.setEnabled(false);
		dataSetDSNListBtn.setVisible(false);

		selectMemberLabel = new Label(dataSetComposite, SWT.NONE);
		GridData gd_selectMemberLabel = new GridData(SWT.LEFT, SWT.CENTER,
				false, false, 1, 1);
		gd_selectMemberLabel.horizontalIndent = 16;
		selectMemberLabel.setLayoutData(gd_selectMemberLabel);
		selectMemberLabel.setText("&Member name:");

		selectMemberCombo = new Combo(dataSetComposite, SWT.NONE);
		selectMemberCombo.setLayoutData(new GridData(
				SWT.FILL, 0, true, true, 1, 1));
		// Member names are capped at 8 characters and upper-cased as typed. The history is stored
		// under "ImportSelCritSelectMember".
		selectMemberCombo.setTextLimit(8);
		GridData gd_layoutMemberCombo = new GridData(
				SWT.FILL, SWT.FILL, false, false,
				1, 1);
		gd_layoutMemberCombo.widthHint = 107;
		selectMemberCombo.addModifyListener(this);
		selectMemberCombo.addVerifyListener(new verifytoUpperCase());

		FMHistory.intializeComboBoxes(selectMemberCombo,
				"ImportSelCritSelectMember"); // NON-NLS-1
		selectMemberCombo.setEnabled(false);

		btnMemberSelect = new Button(dataSetComposite, SWT.NONE);
		btnMemberSelect.setText("S&elect");
		btnMemberSelect.setLayoutData(new GridData(
				SWT.FILL, SWT.CENTER, true, false, 1, 1));
		btnMemberSelect.setEnabled(false);
		new Label(dataSetComposite, SWT.NONE);
		btnMemberSelect.addSelectionListener(new SelectionAdapter() {
			// Resolves fmdataset from the typed data set through getFQDSN only when no data set
			// wizard pick has already set it, then lists the matching members.
			public void widgetSelected(SelectionEvent e) {

				member = new FileMasterMember(null);
				member.setName(selectMemberCombo.getText());
				if (fmdataset == null) {
					fmdataset = CommonMFCalls.getFQDSN(
							selectdsnCombo.getText(), "", server); //$NON-NLS-1$
				}
				doSelect();

			}

		});

		dataSetComposite.setTabList(new Control[] { servername, selView,
				selectViewCombo, seldsnBtn, selectdsnCombo, dataSetSelectBtn,
				dataSetDSNListBtn, selectMemberCombo, btnMemberSelect });

		// A two-column grid. The table spans both columns, and the Select All button and the
		// member count share the row below it.
		Composite memberTbl = new Composite(container, SWT.NONE);
		memberTbl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1,
				1));
		GridLayout memberTbl_layout = new GridLayout(2, false);
		memberTbl.setLayout(memberTbl_layout);
		createViewer(memberTbl);
		selectAll = new Button(memberTbl, SWT.PUSH);
		selectAll.setText("Select &All");
		GridData gd_selectAll = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		gd_selectAll.widthHint = 120;
		selectAll.setLayoutData(gd_selectAll);
		selectAll.addSelectionListener(new SelectionAdapter() {
			// The toggle is keyed on the button label. The label must read exactly "Select &All"
			// (ignoring case) to check every row; any other label unchecks every row. Nothing
			// changes while the table is empty.
			public void widgetSelected(SelectionEvent e) {
				if (viewer.getTable().getItems().length > 0) {
					if (selectAll.getText().toString()
							.equalsIgnoreCase("Select &All")) {
						for (int i = 0; i < viewer.getTable().getItems().length; i++) {
							viewer.getTable().getItem(i).setChecked(true);
						}
						selectAll.setText("&Clear Selections");
					} else {
						selectAll.setText("Select &All");
						for (int i = 0; i < viewer.getTable().getItems().length; i++) {
							viewer.getTable().getItem(i).setChecked(false);
						}
					}
				}
				setPageComplete(isPageComplete());
			}
		});
		numberOfMem = new Text(memberTbl, SWT.READ_ONLY);
		numberOfMem.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true,
				false, 1, 1));
		TextUtil.setWidth(numberOfMem, 12);
		numberOfMem.setEnabled(false);

		getShell().getDefaultButton().setText("OK");

		setControl(container);

		// This listener runs in addition to the one added in createViewer. It keeps the Select All
		// label in step with the check count.
		viewer.addCheckStateListener(this);

		setPageComplete(isPageComplete());

	}

	private void createViewer(Composite parent) {

		// setupColumnListener must run before createColumns, because createColumns attaches
		// sortListener to each header and the field is unset until then.
		viewer = CheckboxTableViewer.newCheckList(parent, SWT.MULTI
				| SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		viewer.getTable().setLinesVisible(true);
		viewer.getTable().setHeaderVisible(true);
		GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gd_table.heightHint = 130;
		gd_table.widthHint = 534;
		viewer.getTable().setLayoutData(gd_table);

		setupColumnListener();
		createColumns(parent, viewer);

		viewer.setContentProvider(new ArrayContentProvider());
		viewer.setInput(null);
		viewer.getTable().setHeaderVisible(true);
		viewer.addCheckStateListener(new ICheckStateListener() {
			// Reapplies the new check state to the element and re-runs the completeness checks.
			// isPageComplete requires at least one checked row for some member codes.
			public void checkStateChanged(CheckStateChangedEvent event) {
				// Apply the new check state to the element.
				event.getCheckable().setChecked(event.getElement(),
						event.getChecked());
				setPageComplete(isPageComplete());
			}
		});
	}

	/**
	 * Scans the model for a server whose label equals the combo text ignoring case, adapts it to
	 * FileMasterServer and calls serverChanged. If nothing matches, server keeps the value the
	 * modify listener looked up.
	 */
	private void changeServer() {

		String TestServer = "";
		for (int servers = 0; servers < model.getServers().length; servers++) {

			TestServer = model.getServers()[servers].getText();
			if (TestServer.equalsIgnoreCase(servername.getText())) {
				server = model.getServers()[servers]
						.getAdapter(FileMasterServer.class);
				serverChanged(server);
				break;

			}
		}
	}

	/**
	 * Returns -1 when no dialog was shown. Otherwise it returns the dialog's return code. On Yes,
	 * the new server becomes the old one, the toggle is saved, and the table, member and data set
	 * fields are cleared. On No, the combo is set back to oldServer. In both cases a ticked toggle
	 * turns ShowDialog off.
	 */
	private int displayServerChangedMsg() {
		msgDisplayed = true;
		int returncode = -1;
		boolean remove = false;
		if (pendingMessage) {
			pendingMessage = false;
			if ((newServer != null) && !newServer.equals(oldServer)) {
				String toggleMessage = "Do not ask me again";
				String question = "Are you sure you want to change the server? Clicking yes will reset all fields on this dialog. ";
				MessageDialogWithToggle result = MessageDialogWithToggle
						.openYesNoQuestion(null, "Confirm Server Change",
								question, toggleMessage, false, store,
								"CLOSE_VALUE");
				returncode = result.getReturnCode();
				if (returncode == IDialogConstants.YES_ID) {
					remove = true;
				}
				if (remove == true) {
					oldServer = newServer;
					store.setValue("CLOSE_VALUE",
							result.getToggleState());
					if (result.getToggleState()) {
						ShowDialog = false;
					}
					viewer.getTable().removeAll();
					viewer.setInput(null);
					selectMemberCombo.setText("");
					selectdsnCombo.setText("");
				} else {

					if (result.getToggleState()) {
						ShowDialog = false;
					}
					servername.setText(oldServer);
					newServer = oldServer;
				}
			}

		}
		return returncode;
	}

	/**
	 * Works like displayServerChangedMsg for the data set combo. On Yes, it keeps the new data set
	 * text and clears only the table and member. On No, it restores the previous text.
	 */
	private int displayDatasetChangedMsg() {
		msgDisplayed = true;
		int returncode = -1;
		boolean remove = false;
		if (pendingMessage) {
			pendingMessage = false;
			if ((newDatasetName != null) && !newDatasetName.equals(oldDatasetName)) {
				String toggleMessage = "Do not ask me again";
				String question = "Are you sure you want to change the data set? Clicking yes will reset all fields on this dialog. ";
				MessageDialogWithToggle result = MessageDialogWithToggle
						.openYesNoQuestion(null, "Confirm Change Data Set",
								question, toggleMessage, false, store,
								"CLOSE_VALUE");
				returncode = result.getReturnCode();
				if (returncode == IDialogConstants.YES_ID) {
					remove = true;
				}
				if (remove == true) {
					oldDatasetName = newDatasetName;
					store.setValue("CLOSE_VALUE",
							result.getToggleState());
					if (result.getToggleState()) {
						ShowDialog = false;
					}
					viewer.getTable().removeAll();
					viewer.setInput(null);
					selectMemberCombo.setText("");
				} else {

					if (result.getToggleState()) {
						ShowDialog = false;
					}
					selectdsnCombo.setText(oldDatasetName);
					newDatasetName = oldDatasetName;
				}
			}
		}
		return returncode;
	}

	public TableViewer getViewer() {
		return viewer;
	}

	/**
	 * Each titles index pairs with a bounds entry, so "Name" is 100 wide and "Description" is 300
	 * wide. Every header gets the shared sortListener. The table starts sorted on Name, ascending.
	 */
	private void createColumns(final Composite parent, final TableViewer viewer) {
		String[] titles = { "Name", "Description" };
		int[] bounds = { 100, 300 };

		Table table = viewer.getTable();

		for (int i = 0; i < titles.length; i++) {
			final TableViewerColumn tableColumn = new TableViewerColumn(viewer,
					bounds[i]);
			switch (i) {
			case NAME:
				tableColumn.setLabelProvider(new NameLabelProvider());
				break;
			case DESCRIPTION:
				tableColumn.setLabelProvider(new DescriptionLabelProvider());
				break;
			}
			tableColumn.getColumn().setText(titles[i]);
			tableColumn.getColumn().setWidth(bounds[i]);
			tableColumn.getColumn().addListener(SWT.Selection, sortListener);
		}
		viewer.setSorter(new ImportSelCritWizardPageSorter());

		// Set the initial sort as the first column with direction UP ...
		table.setSortColumn(table.getColumn(0));
		table.setSortDirection(SWT.UP);
	}

	/**
	 * Clicking the current sort column turns DOWN into UP and any other direction into DOWN.
	 * Clicking another column makes it the sort column, ascending. refresh then reorders the rows
	 * through the viewer's sorter.
	 */
	private void setupColumnListener() {
		// One single listener that will be added to each table
		// column. This listener will sort the table items according to
		// the direction of the selected column.
		sortListener = new Listener() {
			public void handleEvent(Event event) {
				TableColumn column = (TableColumn) event.widget;
				Table table = viewer.getTable();
				if (column.equals(table.getSortColumn())) {
					int direction = table.getSortDirection();
					switch (direction) {
					case SWT.DOWN:
						table.setSortDirection(SWT.UP);
						break;
					default:
						table.setSortDirection(SWT.DOWN);
					}
				} else {
					table.setSortColumn(column);
					table.setSortDirection(SWT.UP);
				}
				viewer.refresh();
			}
		};

	}

	/**
	 * Left empty, so Selection events from the server combo have no effect here. Server changes
	 * are handled by its modify listener.
	 */
	@Override
	public void handleEvent(Event event) {
	}

	/**
	 * Dispatches on the button label. "&Select..." opens a DatasetWizard. Any other label checks
	 * the server's DSN lists preference first. It opens the DSN list picker only when the data set
	 * field is empty or validates as a wildcard, and otherwise does nothing.
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {

		Widget source = e.widget;
		if (((Button) source).getText().equals("&Select...")) {
			// Launch the dataset wizard
			DatasetWizard wizard = new DatasetWizard(true);
			dialog = new TestingToolsWizardDialog(this.getShell(), wizard);
			dialog.open();
		} else {
			if (server.getFmpPreferences().getFmParmFilePrefs().getDSNLists()
					.isEmpty()) {
				MessageDialog
						.openWarning(
								this.getShell(),
								"Warning",
								"DSN lists PDS in preferences is undefined. No DSN lists found");
			} else {
				if (selectdsnCombo.getText().isEmpty()
						|| Validator.dataset(selectdsnCombo.getText(), true) == Validator.DS_WILDCARD) {
					GenericImportWizard wizard = new GenericImportWizard(
							"Select DSN List", server, false);
					dialog = new TestingToolsWizardDialog(this.getShell(),
							wizard);
					dialog.open();
				}
			}
		}

	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// nothing to do here
	}

	/**
	 * Returns the display text of each server in model order. The array has one entry per model
	 * server and is empty when the model has none.
	 */
	private String[] getServers() {
		String[] listOfServers = new String[model.getServers().length];
		for (int serverCount = 0; serverCount < model.getServers().length; serverCount++) {
			listOfServers[serverCount] = model.getServers()[serverCount]
					.getServer().getText();

		}
		return listOfServers;
	}

	@Override
	public boolean isPageComplete() {
		if (viewer != null && selectAll != null) {
			if (viewer.getTable().getItemCount() == 0) {
				selectAll.setEnabled(false);
			} else {
				selectAll.setEnabled(true);
			}
		}

		if ((selectMemberCombo != null) && (dataSetSelectBtn != null)
				&& (btnMemberSelect != null) && (selectViewCombo != null)) {

			// In view mode with "(none)" chosen, the missing-choice text becomes the error. For
			// example, a fresh page returns false with missingDSandMem shown.
			if (error.length() == 0 && (!seldsnBtn.getSelection())
					&& (selectViewCombo.getText().equalsIgnoreCase("(none)"))) {
				error = error + missingDSandMem;
			}
			if (error.length() == 0) {
				if (seldsnBtn.getSelection()) {
					// Each data set validation code sets its own message and buttons. Code 0
					// disables both Select buttons. Code 1 only adds its message. Codes 2 and 4
					// add a message and disable all three buttons. Code 3 adds the wildcard
					// message and enables the data set and DSN List buttons while disabling member
					// Select.
					switch (Validator.dataset(selectdsnCombo.getText(), true)) {
					case 0:
						dataSetSelectBtn.setEnabled(false);
						btnMemberSelect.setEnabled(false);
						break;
					case 1:
						error = error
								+ Validator.errorMsg[Validator.dataset(
										selectdsnCombo.getText(), true)] + "\n";
						break;
					case 2:
					case 4:
						error = error
								+ Validator.errorMsg[Validator.dataset(
										selectdsnCombo.getText(), true)]
								+ "\n ";
						dataSetSelectBtn.setEnabled(false);
						dataSetDSNListBtn.setEnabled(false);
						btnMemberSelect.setEnabled(false);
						break;
					case 3:
						error = error + Validator.errorMsg[Validator.DS_WILDCARD] + "\n";
						dataSetSelectBtn.setEnabled(true);
						dataSetDSNListBtn.setEnabled(true);
						btnMemberSelect.setEnabled(false);
						break;
					}
				}
			}
			if (error.length() == 0) {
				if (seldsnBtn.getSelection()) {
					// The member is validated twice, once with false and once with true, and the
					// two results pick different branches. For codes 6 and 7, a data set that is
					// present still leaves an error until at least one table row is checked.
					switch (Validator.member(selectMemberCombo.getText(), false)) {
					case 0:
						if (Validator.member(selectMemberCombo.getText(), true) == Validator.MEM_MISSING) {
							if (Validator
									.dataset(selectdsnCombo.getText(), true) != Validator.DS_MISSING) {
								if (viewer.getCheckedElements().length == 0) {
									error = error
											+ Validator.errorMsg[Validator
													.member(selectMemberCombo
															.getText(), true)]
											+ "\n ";
								}
							}
						} else {
							if (Validator
									.dataset(selectdsnCombo.getText(), true) == Validator.DS_MISSING) {
								error = error
										+ Validator.errorMsg[Validator
												.dataset(
														selectdsnCombo
																.getText(),
														true)] + "\n ";
							}
							btnMemberSelect.setEnabled(false);
						}
						break;
					case 6:
						if (Validator.dataset(selectdsnCombo.getText(), true) != Validator.DS_MISSING) {
							if (viewer.getCheckedElements().length == 0) {
								error = error
										+ Validator.errorMsg[Validator.member(
												selectMemberCombo.getText(),
												false)] + "\n ";
							}
						} else {
							error = error
									+ Validator.errorMsg[Validator.dataset(
											selectdsnCombo.getText(), true)]
									+ "\n ";
						}
						btnMemberSelect.setEnabled(false);
						break;
					case 7:
						if (Validator.dataset(selectdsnCombo.getText(), true) != Validator.DS_MISSING) {
							btnMemberSelect.setEnabled(true);
							if (viewer.getCheckedElements().length == 0) {
								error = error
										+ Validator.errorMsg[Validator
												.member(selectMemberCombo
														.getText(), true)]
										+ "\n ";
							}
						} else {
							error = error
									+ Validator.errorMsg[Validator.dataset(
											selectdsnCombo.getText(), true)]
									+ "\n ";
							btnMemberSelect.setEnabled(false);
						}
						break;
					}
					// An empty member name with a valid data set always re-enables member Select,
					// whatever the switch above decided.
					if ((selectMemberCombo.getText().trim().length() == 0)
							&& (Validator
									.dataset(selectdsnCombo.getText(), true) == Validator.NO_ERROR)) {
						btnMemberSelect.setEnabled(true);
					}

				}
			}
		}
		// Any accumulated text is shown unless it already equals the current message ignoring
		// case. The buffer is then emptied so the next check starts fresh, and the page is
		// incomplete. An empty buffer clears the message and returns true.
		if (error.length() > 0) {
			if (this.getErrorMessage() != null) {
				if (!this.getErrorMessage().equalsIgnoreCase(error)) {
					setErrorMessage(error);
					error = new String();
					return false;
				} else {
					error = new String();
					return false;
				}
			} else {
				setErrorMessage(error);
				error = new String();
				return false;
			}
		} else {
			setErrorMessage(null);
			return true;
		}

	}

	@Override
	public void checkStateChanged(CheckStateChangedEvent event) {
		if (viewer.getCheckedElements().length >= 1) {
			selectAll.setText("&Clear Selections");
		} else {
			selectAll.setText("Select &All");
		}
		if (viewer.getCheckedElements().length == 0) {
			selectAll.setText("Select &All");
		}
		setPageComplete(canFlipToNextPage());
	}

	/**
	 * Returns true when the member validates with no error, disabling Select because no listing is
	 * needed. For other codes, it adds code-specific text to error and sets the message. It then
	 * returns true exactly when some table row is checked. Code 5 drops its message if rows are
	 * checked.
	 */
	protected boolean ValidateMember() {
		if ((selectMemberCombo == null) || (btnMemberSelect == null)) {
			return false;
		} else {
			if (Validator.member(selectMemberCombo.getText(), true) == Validator.NO_ERROR) {
				btnMemberSelect.setEnabled(false);
				return true;
			} else {

				if ((btnMemberSelect != null) && (viewer != null)) {
					switch (Validator.member(selectMemberCombo.getText(), true)) {
					case 0:
					case 7:
						btnMemberSelect.setEnabled(true);
						break;
					case 5:
						error = error
								+ Validator.errorMsg[Validator.member(
										selectMemberCombo.getText(), true)]
								+ "\n";
						if (viewer.getCheckedElements().length > 0) {
							error = new String();
						}
						break;
					case 6:
						error = error
								+ Validator.errorMsg[Validator.member(
										selectMemberCombo.getText(), true)]
								+ "\n";
						btnMemberSelect.setEnabled(false);
						break;
					}
					if (error.length() > 0) {

						setErrorMessage(error);
						if (viewer.getCheckedElements().length > 0) {
							return true;
						} else {
							return false;
						}

					} else {
						setErrorMessage(null);
						if (viewer.getCheckedElements().length > 0) {
							return true;
						} else {
							return false;
						}
					}

				} else {
					return false;
				}
			}
		}
	}

	/**
	 * Run a utility to list the members of the data set that match the member
	 * name, and load the selection members it returns into the member table
	 * together with the members already checked. Errors are shown in a dialog.
	 */
	private void doSelect() {
		// Copies the currently checked rows into memberList first, so a new listing adds to
		// earlier picks instead of replacing them.
		int oldSelectedMember = viewer.getCheckedElements().length;
		memberList.clear();
		for (int i = 0; i < oldSelectedMember; i++) {
			memberList.add((FileMasterMember) viewer.getCheckedElements()[i]);
		}
		FileMasterMember member = new FileMasterMember(null);
		FileMasterDataset dataset = new FileMasterDataset(null);
		member.setName(selectMemberCombo.getText());
		dataset.setName(selectdsnCombo.getText());
		// BusyIndicator runs the runner synchronously on the UI thread with a busy cursor, so
		// getXml is read only after the listing has finished.
		RunGetWCMEM runner = new RunGetWCMEM(dataset, server, member, true, "L");
		BusyIndicator.showWhile(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell().getDisplay(), runner);

		// Process the result
		XMLRequest xml = runner.getXml();
		if (xml != null) {
			Element element = xml.getRoot();
			// For a broken-pipe error level, the msg and reason attributes are shown with each "+"
			// turned into a space, so "NOT+FOUND" reads "NOT FOUND". The count line then says no
			// members were returned.
			if (element.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
				// Report the error in the return string
				TT_ErrorDialog.openError(
						null,
						"Error",
						"Return Code: "
								+ element.getAttribute("errorlevel"),
						new Throwable(element.getAttribute("msg").replace("+",
								" ")
								+ ". "
								+ element.getAttribute("reason").replace("+",
										" ")));
				numberOfMem.setText("No members returned.");
				numberOfMem.setEnabled(true);

			} else {

				NodeList nodes = element
						.getElementsByTagName("MemberInfo");
				NodeList messages = element.getElementsByTagName("Message");
				NodeList retCode = element.getElementsByTagName("ReturnCode");
				String message = "";
				// With no MemberInfo elements, the texts of all Message elements are joined with
				// no separator and shown with the first ReturnCode value.
				if (nodes.getLength() == 0) {
					for (int i = 0; i < messages.getLength(); i++) {
						Node msgNode = messages.item(i);
						Element msgElement = (Element) msgNode;
						message = message + getTagValue("Message", msgElement);
					}

					Node rcNode = retCode.item(0);
					Element rcElement = (Element) rcNode;
					String returnCode = getTagValue("ReturnCode", rcElement);
					TT_ErrorDialog
							.openError(null, "Error",
									"Return Code: " + returnCode,
									new Throwable(message));
					numberOfMem.setText("No members returned.");
					numberOfMem.setEnabled(true);
				} else {
					// Only entries whose fmfiletype is "S", ignoring case, are added, and an entry
					// already in memberList by equals is skipped. The input and the count are
					// refreshed after every node. With 3 kept members the final text is "3 members
					// returned."; with 1 it is "1 member returned.".
					for (int i = 0; i < nodes.getLength(); i++) {
						Element memElement = (Element) nodes.item(i);
						FileMasterMember wcMember = new FileMasterMember(
								null);

						if (memElement.getAttribute("fmfiletype")
								.equalsIgnoreCase("S")) {
							wcMember.setName(memElement.getAttribute("name"));
							wcMember.setRecordCount(memElement
									.getAttribute("recordCount"));
							wcMember.setDateCreated(memElement
									.getAttribute("dateCreated"));
							wcMember.setDateChanged(memElement
									.getAttribute("dateChanged"));
							wcMember.setID(memElement.getAttribute("userID"));
							wcMember.setCLDescription(memElement
									.getAttribute("description"));

							if (!memberList.contains(wcMember)) {
								memberList.add(wcMember);
							}

						}
						viewer.setInput(memberList
								.toArray(new FileMasterMember[memberList.size()]));
						viewer.refresh();
						if (memberList.size() == 1) {
							numberOfMem.setText(memberList.size()
									+ " member returned.");
						} else {
							numberOfMem.setText(memberList.size()
									+ " members returned.");
						}
						numberOfMem.setEnabled(true);
					}
				}
				if (memberList.size() > 0) {
					selectAll.setEnabled(true);
				} else {
					selectAll.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Returns the value of the element's first child node, which for a text-only element is its
	 * text. For example, a Message element holding "DONE" gives "DONE", and an element with no
	 * children gives "".
	 */
	private String getTagValue(String sTag, Element msgElement) {
		NodeList nlList = msgElement.getChildNodes();
		Node nValue = nlList.item(0);
		if (nValue != null) {
			return nValue.getNodeValue();
		} else {
			return "";
		}

	}

	@Override
	public void FMWWidgetSelected(SelectionEvent e) {
		Widget source = e.widget;
		if (source instanceof Button) {
			if (((Button) source).getText().equals("&Select...")) {
				// Launch the dataset wizard
				DatasetWizard wizard = new DatasetWizard(true,
						selectdsnCombo.getText(), "", server.getName());
				dialog = new TestingToolsWizardDialog(this.getShell(), wizard);
				dialog.create();
				DatasetWizardPage.dsnValue
						.addSelectionListener(new SelectionListener() {

							@Override
							public void widgetSelected(SelectionEvent e) {
								fmdataset = DatasetWizardPage.getSelectedDSN();

							}

							@Override
							public void widgetDefaultSelected(SelectionEvent e) {

							}
						});

				dialog.open();
			} else // it is the DSN list button
			{
				// With no DSN lists defined in preferences, a warning is shown. An empty or
				// wildcard data set opens the DSN list picker. Any other data set opens a
				// DatasetWizard in its false mode.
				if (server.getFmpPreferences().getFmParmFilePrefs()
						.getDSNLists().isEmpty()) {
					MessageDialog.openWarning(this.getShell(), "Warning",
							Validator.errorMsg[Validator.DSNLIST_MISSING]);
				} else {
					if (selectdsnCombo.getText().isEmpty()
							|| Validator.dataset(selectdsnCombo.getText(), true) == Validator.DS_WILDCARD) {
						GenericImportWizard wizard = new GenericImportWizard(
								"Select DSN List", server, false);
						dialog = new TestingToolsWizardDialog(this.getShell(),
								wizard);
						dialog.open();
					} else {
						// Launch the dataset wizard
						DatasetWizard wizard = new DatasetWizard(false);
						dialog = new TestingToolsWizardDialog(this.getShell(),
								wizard);
						dialog.open();
					}

				}
			}
		}

	}

	/**
	 * Keeps only the rows that are currently checked, appends every given member with no duplicate
	 * check, and checks every row. For example, 2 checked rows plus 3 members gives 5 checked
	 * rows. Unchecked rows are dropped.
	 */
	public void insertMembersToTable(List<FileMasterMember> members) {

		ArrayList<FileMasterMember> oldMembers = new ArrayList<FileMasterMember>();

		for (int i = 0; i < viewer.getTable().getItemCount(); i++) {
			if (viewer.getTable().getItem(i).getChecked()) {
				oldMembers.add((FileMasterMember) viewer.getElementAt(i));
			}
		}

		for (int i = 0; i < members.size(); i++) {
			oldMembers.add(members.get(i));
		}

		viewer.setContentProvider(new ArrayContentProvider());
		viewer.setInput(oldMembers.toArray());
		viewer.setAllChecked(true);

		if (viewer.getTable().getItemCount() == 0) {
			selectAll.setEnabled(false);
		}

		if (viewer.getCheckedElements().length == viewer.getTable()
				.getItemCount()) {
			selectAll.setText("&Clear Selections");
		} else {
			selectAll.setText("Select &All");
		}
		// When members were given, the check is also stored on each FileMasterMember, completeness
		// is re-evaluated, and Select All is enabled.
		if (((members.size() > 0))) {
			for (int i = 0; i < viewer.getTable().getItemCount(); i++) {
				((FileMasterMember) viewer.getTable().getItems()[i].getData())
						.setChecked(true);
			}
			setPageComplete(isPageComplete());
			selectAll.setEnabled(true);
			return;

		}
	}

	/**
	 * Saves both combo histories, works out which members to fetch, and fetches each one in turn.
	 * It returns true; failures are reported only through dialogs.
	 */
	public boolean doFinish() {
		// save history
		FMHistory.insertHistory(selectdsnCombo, "ImportSelCritSelectDSN");
		FMHistory.insertHistory(selectMemberCombo, "ImportSelCritSelectMember");
		TempmembersList = new ArrayList<String>();
		// Collect the members to read
		if (selView.getSelection()) // single selection view
		{
			// Splits a view entry such as "A.B(M1)". The first split drops the "(M1)" group and
			// leaves "A.B". The second split drops "A.B(" and leaves "M1)", and the substring
			// removes the closing parenthesis to give "M1".
			selDataSetName = selectViewCombo.getText().split("\\(.+?\\)")[0];
			selMemberName = selectViewCombo.getText().split(".+?\\(")[1];
			selMemberName = selMemberName
					.substring(0, selMemberName.length() - 1);
			TempmembersList.add(selMemberName);

		} else {
			selDataSetName = selectdsnCombo.getText().trim();
			// In data set mode, every checked row is fetched. If no row is checked, the typed
			// member name is fetched instead.
			int numCheckedMembers = viewer.getCheckedElements().length;
			if (numCheckedMembers > 0) {
				for (int i = 0; i < numCheckedMembers; i++) {
					TempmembersList.add(((FileMasterMember) viewer
							.getCheckedElements()[i]).getName());
				}
			} else {
				selMemberName = selectMemberCombo.getText().trim();
				TempmembersList.add(selMemberName);
			}
		}

		// Run the utility for each member
		for (int i = 0; i < TempmembersList.size(); i++) {
			selMemberName = TempmembersList.get(i);
			XMLRequest xml = getSelectionMem();
			handleResponse(xml);
		}
		// notify the listeners of saveSelCrit
		saveSelCrit.notifyListeners(SWT.Selection, new Event());

		return true;
	}

	/**
	 * A broken-pipe error level shows msg and reason and stops. A response with no
	 * FMProcessingParmMbrRecord shows its joined messages only if there are any. Otherwise the
	 * records are appended in document order.
	 */
	private void handleResponse(XMLRequest xml) {
		if (xml != null) {
			Element element = xml.getRoot();
			if (element.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
				// Report the error in the return string
				TT_ErrorDialog.openError(
						null,
						"Error",
						"Return Code: "
								+ element.getAttribute("errorlevel"),
						new Throwable(element.getAttribute("msg").replace("+",
								" ")
								+ ". "
								+ element.getAttribute("reason").replace("+",
										" ")));
				return;
			}

			NodeList dsLayNodeList = element.getElementsByTagName("DataSetName");
			NodeList memLayNodeList = element.getElementsByTagName("MemberName");

			NodeList nodes = element
					.getElementsByTagName("FMProcessingParmMbrRecord");
			NodeList messages = element.getElementsByTagName("Message");
			NodeList retCode = element.getElementsByTagName("ReturnCode");
			String message = "";
			if (nodes.getLength() == 0) {
				for (int i = 0; i < messages.getLength(); i++) {
					Node msgNode = messages.item(i);
					Element msgElement = (Element) msgNode;
					message = message + getTagValue("Message", msgElement);
				}

				Node rcNode = retCode.item(0);
				Element rcElement = (Element) rcNode;
				String returnCode = getTagValue("ReturnCode", rcElement);
				if (message.length() > 0) {
					TT_ErrorDialog
							.openError(null, "Error",
									"Return Code: " + returnCode, new Throwable(
											message));
				}

			} else {

				Node dsLayNode = dsLayNodeList.item(0);
				Node memLayNode = memLayNodeList.item(0);

				// The names are stored only when a DataSetName tag exists. The first MemberName
				// tag is then read alongside it. Across several members, the last such response
				// wins.
				if (null != dsLayNode) {
					Element dsLayElement = (Element) dsLayNode;
					layDsname = getTagValue("DataSetName", dsLayElement);

					Element memLayElement = (Element) memLayNode;
					LayMem = getTagValue("MemberName", memLayElement);
				}

				for (int i = 0; i < nodes.getLength(); i++) {
					Element lineElement = (Element) nodes.item(i);
					String line = new String();
					line = getTagValue("FMProcessingParmMbrRecord", lineElement);

					{
						contentSelRec.add(line);
					}

				}

			}
		}

	}

	public static String getLayDsname() {
		return layDsname;
	}

	/**
	 * Instance setters that write the static fields, so the value is shared by every instance and
	 * by the static getters.
	 */
	public void setLayDsname(String layDsname) {
		this.layDsname = layDsname;
	}

	public static String getLayMem() {
		return LayMem;
	}

	public void setLayMem(String layMem) {
		this.LayMem = layMem;
	}

	/**
	 * Fetches the records of selMemberName in selDataSetName from the current server. It blocks
	 * with a busy cursor until the runner ends and returns its XML, which may be null.
	 */
	private XMLRequest getSelectionMem() {

		RunGetSelectionMem runner = new RunGetSelectionMem(server,
				selDataSetName, selMemberName);

		BusyIndicator.showWhile(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell().getDisplay(), runner);

		return runner.getXml();
	}

	/**
	 * Appends each buffered record followed by CRLF to the static conditions and empties the
	 * buffer. For example, records "A" and "B" added to "" give "A\r\nB\r\n". A second call with
	 * no new records returns the same text.
	 */
	public static String getNewCondition() {
		for (int i = 0; i < contentSelRec.size(); i++) {
			if (!contentSelRec.isEmpty()) {
				conditions += contentSelRec.get(i) + "\r\n";
			}
		}

		contentSelRec.clear();

		return conditions;
	}

	/**
	 * Always resets the shared conditions text to empty.
	 */
	public static void setConditions(String conditions) {
		ImportSelCritWizardPage.conditions = "";
	}

	/**
	 * Works only after createControl has built selectdsnCombo.
	 */
	public void setDSNCombo(String selDSNString) {
		selectdsnCombo.setText(selDSNString);
	}
}
