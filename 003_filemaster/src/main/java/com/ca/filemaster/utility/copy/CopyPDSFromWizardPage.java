/*
 * Provides the source page of a copy-member wizard: the user picks a data set, a member name or
 * pattern and a volume, and builds a checkbox table of members with an optional new name for each
 * row. Text changes, key presses, focus moves and button clicks all route through validateDataSet
 * and displayDatasetChangedMsg, which share the pending-dialog flags and the old/new data set
 * names, so a change of data set can be confirmed and the member fields reset. canFlipToNextPage
 * turns the field states into Validator codes and one error message. getNextPage builds the
 * following page once and passes it the current source data set. The getters read the checked rows
 * into the member strings and arrays used after this page.
 */
package com.ca.filemaster.utility.copy;

import com.ca.filemaster.common.WizardButtons;
import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMPreferences;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.ui.wizards.DatasetWizard;
import com.ca.filemaster.ui.wizards.DatasetWizardPage;
import com.ca.filemaster.ui.wizards.GenericImportWizard;
import com.ca.filemaster.ui.wizards.MemberLabelProvider;
import com.ca.filemaster.ui.wizards.MemberWizard;
import com.ca.filemaster.utilities.CopyGenericWizard;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Acts as its own modify, selection and focus listener, so these shared handlers run for the
 * member combo, the volume combo, the table and the clear-selection button.
 */
public class CopyPDSFromWizardPage extends WizardPage implements 
ModifyListener, SelectionListener, FocusListener {

	static final String cacopyright = "Copyright \u00a9 2016 Example Corp";

	@SuppressWarnings("unused")
	Logger log = Logger.getLogger(CopyPDSFromWizardPage.class.getName());
	Level baseLevel = log.getLevel(); // save base level

	/**
	 * Context help id attached to the parent composite in createControl.
	 */
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.copyPDSWizardPage";
	private Label serverNameLabel;
	private Label dataSetLabel;
	private Label fromMemberLabel;
	private Label fromVolSerialLabel;
	/**
	 * Taken from the server once in the constructor; the DSN-list branch of widgetSelected looks
	 * the server up again by this name.
	 */
	private String serverName;
	/**
	 * Trimmed data set text as last read by validateDataSet; compared with oldDatasetName to
	 * decide whether the data set changed.
	 */
	private String newDatasetName;
	/**
	 * Accepted data set name, the baseline for change checks; it moves to the new name only when a
	 * change is accepted or needs no confirmation.
	 */
	private String oldDatasetName;
	private FileMasterMember memberName;
	private Text serverNameCombo;
	private Text fromDataSetCombo;
	private Combo fromMemberNameCombo;
	private Combo fromVolumeCombo;
	private FileMasterDataset fmdataset;
	private Button btnMemberSelect;
	private Button clearSelBtn;
	private Button deleteListBtn;
	private Button dirListInsert;
	/**
	 * Instance-scope preference store whose "CLOSE_VALUE" key records that the user ticked "Do not
	 * ask me again" on the change-data-set dialog.
	 */
	private IPreferenceStore store = new ScopedPreferenceStore(
			new InstanceScope(), "com.ca.filemaster");
	/**
	 * Recomputed by validateDataSet as the negation of "CLOSE_VALUE"; true means a data set change
	 * must be confirmed.
	 */
	private Boolean ShowDialog = false;
	/**
	 * Set by validateDataSet when a confirmation is due and consumed by the next
	 * displayDatasetChangedMsg call, so one change shows the dialog at most once.
	 */
	private boolean pendingMessage = false;
	/**
	 * Set when the confirmation dialog has been shown; getNextPage reads it to remap the dialog's
	 * return code, then clears it.
	 */
	private boolean pendingNext = false;
	private boolean isCopyPDSWizard;
	/**
	 * Set by every displayDatasetChangedMsg call and cleared on the data set field's next focus
	 * gain, so the first focus gain after a check does not overwrite the stored baseline name.
	 */
	private boolean msgDisplayed;
	/**
	 * Last result of displayDatasetChangedMsg: -1 when no dialog was shown, otherwise the dialog's
	 * return code, where IDialogConstants gives 2 for Yes and 3 for No.
	 */
	private int returnDDCM;
	Group selectMemberGroup;
	private CheckboxTableViewer viewer;
	/**
	 * Column indexes passed to editElement; Rename opens the cell editor of the second column.
	 */
	private static final int Member = 0;
	private static final int Rename = 1;
	/**
	 * Built by columnSorterListener before createColumns attaches it to both column headers, so
	 * that order must stay.
	 */
	private Listener sortListener;
	private String volumeSerial;
	/**
	 * Created on the first successful getNextPage call and reused afterwards.
	 */
	private CopyPDSToWizardPage toPage;
	protected FileMasterDataset dataSet;
	protected FileMasterServer server;
	protected FileMasterMember member;
	protected FileMasterDataset dataSetFrom;

	public CopyPDSFromWizardPage(final String pageName,
			final FileMasterServer server, final FileMasterDataset dataSet,
			final FileMasterMember memberName, final String volumeSerial,
			final boolean isCopyPDSWizard) {

		// Delegates all setup to the other constructor and only adds the volume serial, which
		// setVisible writes into the volume combo.
		this(pageName, server, dataSet, memberName, isCopyPDSWizard);
		this.volumeSerial = volumeSerial;
	}

	public CopyPDSFromWizardPage(final String pageName,
			final FileMasterServer server, final FileMasterDataset dataSet,
			final FileMasterMember memberName, final boolean isCopyPDSWizard) {
		// The server and data set must not be null, because their names are read here at once.
		super(pageName);	
		setTitle("Copy PDS From");
		this.serverName = server.getName();
		this.oldDatasetName = dataSet.getName();
		this.memberName = memberName;

		this.isCopyPDSWizard = isCopyPDSWizard;
		this.server = server;
		this.dataSet = dataSet;
		this.msgDisplayed = false;
		if (fromDataSetCombo != null) {
			fromDataSetCombo.setText(oldDatasetName);
		}
	}

	@Override
	public void createControl(final Composite parent) {

		// Ties the page's help to CONTEXT_HELP_ID, so the workbench help key opens that topic.
		final IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);

		final Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		final Composite dataSetFromComposite = new Composite(container,
				SWT.NONE);
		// Four columns per row: label, field, optional button and filler; the empty labels below
		// fill unused cells so each field starts a new row.
		dataSetFromComposite.setLayout(new GridLayout(4, false));
		final GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = SWT.NONE;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalSpan = 1;
		data.verticalSpan = 1;
		serverNameLabel = new Label(dataSetFromComposite, SWT.NONE);
		serverNameLabel.setText("Se&rver:");
		serverNameCombo = new Text(dataSetFromComposite, SWT.READ_ONLY
				| SWT.BORDER);
		serverNameCombo.setLayoutData(data);
		serverNameCombo.setText(server.getText());
		new Label(dataSetFromComposite, SWT.NONE);
		new Label(dataSetFromComposite, SWT.NONE);
		dataSetLabel = new Label(dataSetFromComposite, SWT.NONE);
		dataSetLabel.setText("&Data set name:");
		// Read-only, so the user cannot type into it; its text changes through
		// setFromDataSetCombo, insertDSNToField or the restore after a refused change, and each
		// change fires the modify listeners.
		fromDataSetCombo = new Text(dataSetFromComposite, SWT.READ_ONLY
				| SWT.BORDER);
		fromDataSetCombo
		.setTextLimit(44);
		fromDataSetCombo.addModifyListener(this);
		fromDataSetCombo.addVerifyListener( new verifytoUpperCase());
		
		fromDataSetCombo.setText(oldDatasetName);
		fromDataSetCombo.setLayoutData(new GridData(SWT.FILL,SWT.NONE,true,
				true,1,1));
		TextUtil.setWidth(fromDataSetCombo, 37);
		fromDataSetCombo.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				
				
			}

			@Override
			public void focusGained(FocusEvent e) {
				// Records the current text as the accepted baseline only when no change check ran
				// since the last focus gain, so a pending change is not taken for the old name.
				if (!msgDisplayed) {

					oldDatasetName = fromDataSetCombo.getText();
					dataSet.setName(fromDataSetCombo
							.getText());
				}
				msgDisplayed = false;
			}

		});

		// The key, selection and modify listeners all call validateDataSet, so one edit can run
		// the change check more than once; pendingMessage makes sure the dialog shows only for the
		// first call.
		fromDataSetCombo.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {

				validateDataSet();
			}

			@Override
			public void keyPressed(KeyEvent e) {

			}

		});
		fromDataSetCombo.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				validateDataSet();
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {

			}
		});

		fromDataSetCombo.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(final ModifyEvent e) {
				validateDataSet();
			}

		});

		new Label(dataSetFromComposite, SWT.NONE);
		new Label(dataSetFromComposite, SWT.NONE);
		fromMemberLabel = new Label(dataSetFromComposite, SWT.NONE);
		fromMemberLabel.setText("&Member name:");
		fromMemberNameCombo = new Combo(dataSetFromComposite, SWT.NONE);
		fromMemberNameCombo.setLayoutData(data);
		fromMemberNameCombo
		.setTextLimit(8);
		TextUtil.setWidth(fromMemberNameCombo, 37);
		fromMemberNameCombo.addModifyListener(this);
		fromMemberNameCombo.addFocusListener(this);
		fromMemberNameCombo.addVerifyListener( new verifytoUpperCase());
		// Fills the drop-down from the stored history under this key.
		FMHistory.intializeComboBoxes(fromMemberNameCombo,
				"FromMemberListCopyPDS");
		// Prefills the member passed to the constructor; createViewer also adds it as a checked
		// row.
		if (memberName != null) {
			fromMemberNameCombo.setText(memberName.getName());
		}
		this.btnMemberSelect = new Button(dataSetFromComposite, SWT.NONE);
		btnMemberSelect.setText("S&elect...");
		btnMemberSelect.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				// Runs any pending change check first; the member picker opens only if nothing was
				// pending (-1) or the user answered Yes (2), and No (3) sends focus back to the
				// data set field.
				returnDDCM = displayDatasetChangedMsg();
				if (returnDDCM == 2 || returnDDCM == -1) {

					member = new FileMasterMember(null);
					member.setName(fromMemberNameCombo.getText());
					// Builds the fully qualified data set from the field text, the volume and the
					// server; the picker opens only when that name is not empty.
					fmdataset = CommonMFCalls.getFQDSN(fromDataSetCombo
							.getText(), fromVolumeCombo.getText(), server);
					if (!(fmdataset.getName().isEmpty())) {
						WizardDialog dialog = new WizardDialog(getShell(),
								new MemberWizard(member, fmdataset, server,
										false));
						dialog.create();
						dialog.open();
					}
				}

				else if (returnDDCM == 3) {

					fromDataSetCombo.setFocus();

				}

			}

		});

		new Label(dataSetFromComposite, SWT.NONE);
		fromVolSerialLabel = new Label(dataSetFromComposite, SWT.NONE);
		fromVolSerialLabel.setText("&Volume serial:");
		fromVolumeCombo = new Combo(dataSetFromComposite, SWT.BORDER);
		TextUtil.setWidth(fromVolumeCombo, 37);
		fromVolumeCombo
		.setTextLimit(6);

		fromVolumeCombo.addModifyListener(this);
		fromVolumeCombo.addVerifyListener(new verifytoUpperCase());
		fromVolumeCombo.addFocusListener(this);
		fromVolumeCombo.setLayoutData(data);
		FMHistory.intializeComboBoxes(fromVolumeCombo, "FromVolumeListCopyPDS");
		
		// Tab from the volume combo moves into the member table and selects the first row if none
		// is selected, so the table's own tab handling always has a current row.
		fromVolumeCombo.addTraverseListener(new TraverseListener() {

			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
					if (viewer.getTable().getSelectionIndex() == -1) {
						viewer.getTable().setSelection(0);
						viewer.getTable().setFocus();
					} else {
						viewer.getTable().setFocus();
					}
				} 
			}

		});
		new Label(dataSetFromComposite, SWT.NONE);
		new Label(dataSetFromComposite, SWT.NONE);

		// Members group select
		new Label(container, SWT.NONE);
		selectMemberGroup = new Group(container, SWT.NONE);
		// Sized to its contents before the table exists; the GridLayout sets the final size later.
		selectMemberGroup.setSize(selectMemberGroup.computeSize(SWT.DEFAULT,
				SWT.DEFAULT));
		selectMemberGroup.setText("Members");
		selectMemberGroup.setLayout(new GridLayout(1, false));
		selectMemberGroup.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, false, 1, 1));
		// The table is created before the button row, so the buttons appear under it in the group.
		createViewer(selectMemberGroup);
		new Label(container, SWT.NONE);

		final Composite btncomposite = new Composite(selectMemberGroup,
				SWT.NONE);
		btncomposite.setLayout(new GridLayout(2, false));
		btncomposite.setSize(btncomposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		clearSelBtn = new Button(btncomposite, SWT.CENTER);
		final GridData gd_btnClear = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		gd_btnClear.widthHint = 120;
		clearSelBtn.setLayoutData(gd_btnClear);

		clearSelBtn.setText("&Clear Selections");
		// Disabled until insertMembersToTable adds members; its label switches between "&Clear
		// Selections" and "Select &All", and that label decides the action in widgetSelected.
		clearSelBtn.setEnabled(false);
		clearSelBtn.addSelectionListener(this);

		
		clearSelBtn.addTraverseListener(new TraverseListener() {
			
			@Override
			public void keyTraversed(TraverseEvent e) {

				// Shift-Tab from the clear button goes back into the Rename cell of the selected
				// row, or of the last row if none is selected, instead of leaving the group.
				if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					int selectedElement = viewer.getTable().getSelectionIndex();
					if (selectedElement == -1) {

						viewer.editElement(
								viewer.getElementAt(viewer.getTable()
										.getItemCount() - 1),	Rename);
					}

					else {

						viewer.editElement(viewer.getElementAt(selectedElement),
								Rename);
					}

				}
			}

		});
		

		deleteListBtn = new Button(btncomposite, SWT.CENTER);
		deleteListBtn.setText("Dele&te List");
		deleteListBtn.setEnabled(false);

		deleteListBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clears the whole list only when no data set change is pending (-1) and the user
				// confirms; No on a pending change (3) returns focus to the data set field.
				returnDDCM = displayDatasetChangedMsg();
				if (returnDDCM == -1) {
					final String message = "Are you sure you want to delete the existing member list? Clicking Yes will delete the existing member list";

					final boolean result = MessageDialog.openQuestion(null,
							"Warning", message);
					if (result) {
						// After emptying the table both list buttons are disabled again, matching
						// the state of an empty table.
						viewer.getTable().removeAll();
						clearSelBtn.setEnabled(false);
						deleteListBtn.setEnabled(false);
						setPageComplete(isPageComplete());
					}
				} else if (returnDDCM == 3) {
					fromDataSetCombo.setFocus();
				}

			}
		});
		// The directory-list checkbox exists only when the page is not in copy-PDS mode;
		// dirListInsertFrom returns false when it is missing.
		if (!isCopyPDSWizard) {
			dirListInsert = new Button(container, SWT.CHECK);
			dirListInsert.setText("Add to Director&y List view"); //$NON-NLS-1$
		}

		// Relabels the container button that WizardButtons returns for 16 as Preview unless
		// preview is turned off in the preferences.
		if (!FMPreferences.disabledPreview()) {
			WizardButtons.getButton(this.getWizard().getContainer(), 16).setText("&Preview");
		}
		setControl(container);
		// Resizes the shell to the preferred size of the new content, so the whole table and
		// button row fit.
		Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		getShell().setSize(size);

	}

	/**
	 * Creates the checkbox table; rows are FileMasterMember objects shown in a Member and a Rename
	 * column, with a check meaning the row takes part in the copy.
	 */
	private void createViewer(final Composite parent) {
		final ArrayList<FileMasterMember> prefilMember = new ArrayList<>();
		viewer = CheckboxTableViewer.newCheckList(parent, SWT.MULTI | SWT.BORDER
				| SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		for (int i = 0; i < viewer.getTable().getItemCount(); i++) {
			viewer.getTable().setLinesVisible(true);
		}
		viewer.getTable().setHeaderVisible(true);
		final GridData gd_table = new GridData(SWT.CENTER, SWT.CENTER, false,
				false, 1, 1);
		// Fixed 130 by 497 pixel hint; the two 245-pixel columns fill almost all of the width.
		gd_table.heightHint = 130;
		gd_table.widthHint =497;
		viewer.getTable().setLayoutData(gd_table);
		// The sort listener must exist before createColumns attaches it to the column headers.
		columnSorterListener();
		createColumns(parent, viewer);
		viewer.setContentProvider(new ArrayContentProvider());
		// With a constructor member the table starts with that one row, already checked; otherwise
		// it starts empty.
		if (memberName != null) {
			prefilMember.add(memberName);
			viewer.setInput(prefilMember);
			viewer.setChecked(viewer.getElementAt(0), true);
		} else {
			viewer.setInput(null);
		}
		viewer.getTable().addFocusListener(this);
		viewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(final CheckStateChangedEvent event) {

				// Keeps the clear-selection label in step with the checks: any checked row gives
				// "&Clear Selections", none gives "Select &All".
				if (viewer.getCheckedElements().length >= 1) {
					clearSelBtn.setText("&Clear Selections");
				} else {
					clearSelBtn.setText("Select &All");
				}
				if (viewer.getCheckedElements().length == 0) {
					clearSelBtn.setText("Select &All");
				}

				// Any change of checks re-runs validation, because checked rows can lift the
				// member-name errors and bring in rename errors.
				setPageComplete(canFlipToNextPage());
			}
		});

		viewer.getTable().addTraverseListener(new TraverseListener() {
			
			@Override
			public void keyTraversed(TraverseEvent e) {
				// Tab on a checked row opens its Rename editor; on an unchecked row it moves down
				// one row and cancels the normal traversal; on the last row, or with no selection,
				// it clears the selection and moves to the clear button.
				if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
					int selectedElement = viewer.getTable().getSelectionIndex();
					if (selectedElement>-1 && viewer.getChecked(viewer.getElementAt(selectedElement))) {
						 viewer.editElement(viewer.getElementAt(selectedElement),	Rename);
					}
					 else  if(selectedElement>-1 && (selectedElement+1< viewer.getTable().getItemCount())) {													
						 viewer.getTable().setSelection(selectedElement+1);
						 e.doit=false;
					 }
					 else {
						 viewer.getTable().setSelection(-1);	
						 clearSelBtn.setFocus();
					 }
				} else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					 // Shift-Tab mirrors Tab: a checked row above gets its Rename editor opened,
					 // an unchecked one is just selected, and from the first row focus goes back
					 // to the volume combo.
					 int selectedElement = viewer.getTable().getSelectionIndex();
					 if(selectedElement>0 && (viewer.getChecked(viewer.getElementAt(selectedElement-1)))){
						
					 viewer.editElement(viewer.getElementAt(selectedElement-1),	Rename);
					 
					 e.doit=false;
					 }
					 else if(selectedElement>0) {
						 viewer.getTable().setSelection(selectedElement-1);	
						 e.doit=false;
					 }
					else {
						 viewer.getTable().setSelection(-1);	
						 fromVolumeCombo.setFocus();
					 }
							
				}
				
				
			}
		});

	}

	/**
	 * Builds the header-click listener: clicking the current sort column flips between up and
	 * down, and clicking another column makes it the sort column, ascending; refresh then re-sorts
	 * through the viewer's sorter.
	 */
	private void columnSorterListener() {
		sortListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				final TableColumn column = (TableColumn) event.widget;
				final Table table = viewer.getTable();
				if (column.equals(table.getSortColumn())) {
					// Any direction other than down, including none, becomes down, so the first
					// click on the current column after the initial up sort gives down.
					final int direction = table.getSortDirection();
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
				viewer.refresh();
			}
		};
	}

	/**
	 * Adds the Member and Rename columns, both sortable; only Rename is editable, and it writes
	 * into the member's new name.
	 */
	private void createColumns(final Composite parent,
			final TableViewer viewer) {
		final String[] titles = { "Member", "Rename" };
		final int[] bounds = { 245, 245 };

		for (int i = 0; i < titles.length; i++) {
			final TableViewerColumn tableViewerColumn = new TableViewerColumn(
					viewer, SWT.NONE);
			final TableColumn tableColumn = tableViewerColumn.getColumn();
			tableViewerColumn.getColumn().setText(titles[i]);
			tableViewerColumn.getColumn().setWidth(bounds[i]);
			viewer.setSorter(new CopyPDSMemberSorter());
			// The table starts sorted ascending on the Member column.
			viewer.getTable().setSortColumn(viewer.getTable().getColumn(0));
			viewer.getTable().setSortDirection(SWT.UP);
			switch (i) {
			case 0:
				tableViewerColumn.setLabelProvider(new MemberLabelProvider());
				tableColumn.addListener(SWT.Selection, sortListener);			

				break;
				
			case 1:
				tableViewerColumn
				.setLabelProvider(new CopyPDSRenameMemLabelProvider());
				tableColumn.addListener(SWT.Selection, sortListener);
				tableViewerColumn.setEditingSupport(new EditingSupport(
						tableViewerColumn.getViewer()) {
					@Override
					protected void setValue(Object element, Object newName) {
						FileMasterMember m = (FileMasterMember) element;
						// Stores the typed name on the member and re-validates, so an invalid
						// rename blocks the next page at once.
						m.setNewName(((String) newName));
						viewer.refresh();
						setPageComplete(canFlipToNextPage());

					}

					@Override
					protected Object getValue(Object element) {
						FileMasterMember m = (FileMasterMember) element;

						// The cell opens with the stored new name in upper case, matching the
						// upper-case filter on the editor.
						return m.getNewName().toUpperCase();

					}

					@Override
					protected CellEditor getCellEditor(Object element) {
						final TextCellEditor textEditor = new TextCellEditor(
								viewer.getTable());
						((Text) textEditor.getControl())
						.setTextLimit(8);
						((Text) textEditor.getControl()).addVerifyListener(new verifytoUpperCase());
						((Text) textEditor.getControl())
						.addModifyListener(new ModifyListener() {

							@Override
							public void modifyText(ModifyEvent e) {
								final Widget source = e.widget;
								if (source instanceof Text) {

									setPageComplete (canFlipToNextPage());

								}

							}
						});

						textEditor.getControl().addTraverseListener( new TraverseListener() {

							@Override
							public void keyTraversed(TraverseEvent e) {

								// Tab in the editor first traverses back to close the edit, then
								// moves the selection down one row; on the last row it clears the
								// selection and goes to the clear button.
								if (e.detail == SWT.TRAVERSE_TAB_NEXT) {					
									textEditor.getControl().traverse(SWT.TRAVERSE_TAB_PREVIOUS);
									int selectedElement = viewer.getTable().getSelectionIndex();
									if((selectedElement+1< viewer.getTable().getItemCount())) {
										
										viewer.getTable().setSelection(selectedElement+1);
										
										 e.doit=false;
									 }
									else {
										viewer.getTable().setSelection(-1);	
										 clearSelBtn.setFocus();
									}
								}
								
								else if(e.detail==SWT.TRAVERSE_TAB_PREVIOUS) {
									
									// Shift-Tab ends the edit like Return and leaves the row
									// selected.
									textEditor.getControl().traverse(SWT.TRAVERSE_RETURN);
									
								}

								
							}
						});
								
						return textEditor;
					}

					@Override
					protected boolean canEdit(Object element) {
						// A row can be edited only if it is checked; the row is found by matching
						// the first column text against the member name, ignoring case.
						for (int i = 0; i < viewer.getTable().getItems().length; i++) {
							if ((viewer.getTable().getItems()[i].getText()
									.equalsIgnoreCase(((FileMasterMember) element)
											.getName()))
									&& viewer.getTable().getItems()[i]
											.getChecked()) {
								return true;
							}

						}
						return false;
					}
				});

				break;
			}
		}
	}

	public CheckboxTableViewer getViewer() {
		return viewer;
	}

	@Override
	public boolean canFlipToNextPage() {
		// Collects every error into one string; any non-empty result becomes the page error and
		// blocks the next page. It also enables or disables the member picker button as a side
		// effect.
		String errorFrom = new String();
		String inputRenames = new String();
		// Before createControl has run the fields are null, so the page clears its error and
		// reports it can advance.
		if (fromDataSetCombo == null || fromMemberNameCombo == null
				|| fromVolumeCombo == null) {
			setErrorMessage(null);
			return true;
		}

		switch (Validator.dataset(fromDataSetCombo.getText(), true)) {
		case 1:
		case 2:
		case 4:
			// Codes 1, 2 and 4 append the matching text from Validator.errorMsg, and any data set
			// error also disables the member picker.
			errorFrom += Validator.errorMsg[Validator.dataset(fromDataSetCombo
					.getText(), true)]
					+ "\n ";
			btnMemberSelect.setEnabled(false);
			break;

		case 3:
			errorFrom = errorFrom + (Validator.errorMsg[Validator.DS_WILDCARD]) + "\n";
			btnMemberSelect.setEnabled(false);
			break;
		}

		// Member and volume checks run only when the data set produced no error, so at most the
		// data set message appears in that case.
		if (errorFrom.isEmpty()) {
			switch (Validator.member(fromMemberNameCombo.getText(), true)) {

			case 0:
				btnMemberSelect.setEnabled(false);
				break;

			// Codes 5 and 7 enable the picker when the data set is fully valid; their message is
			// added only when no table row is checked, because checked rows stand in for the
			// member field.
			case 5:
				if (Validator.dataset(fromDataSetCombo.getText(), true) == Validator.NO_ERROR) {
					btnMemberSelect.setEnabled(true);
				}
				if (viewer.getCheckedElements().length == 0) {
					errorFrom = errorFrom
							+ (Validator.errorMsg[Validator.member(
									fromMemberNameCombo.getText(), true)])
									+ "\n ";
				}
				break;

			case 6:
				errorFrom = errorFrom
						+ (Validator.errorMsg[Validator.member(
								fromMemberNameCombo.getText(), true)]) + "\n ";
				btnMemberSelect.setEnabled(false);
				break;
			case 7:
				if (Validator.dataset(fromDataSetCombo.getText(), true) == Validator.NO_ERROR) {
					btnMemberSelect.setEnabled(true);
				}
				String fromMemberText = fromMemberNameCombo.getText().trim();
				if (viewer.getCheckedElements().length == 0){
						// A lone "*" is exempt: with no checked rows, member text "*" gives code 7
						// but adds no message, while "AB*" adds the code-7 message.
						if(!(fromMemberText.contains("*") && (fromMemberText.length()==1))){
							errorFrom = errorFrom
									+ (Validator.errorMsg[Validator.member(
											fromMemberNameCombo.getText(), true)])
											+ "\n ";
						}
				}
				
				break;
			}
			switch (Validator.volume(fromVolumeCombo.getText(), false)) {
			case 9:
				errorFrom = errorFrom
						+ (Validator.errorMsg[Validator.volume(
								fromVolumeCombo.getText(), false)]) + "\n ";
				break;
			}
					

		}
		 
		// Each checked row with a new name is checked by renameMember; code 10 assigns its
		// message, so it replaces the text gathered so far instead of adding to it.
		for (int i = 0; i < viewer.getTable().getItemCount(); i++) {
			inputRenames = ((FileMasterMember) viewer.getTable().getItems()[i]
					.getData()).getNewName();
			if (inputRenames != null
					&& viewer.getTable().getItems()[i].getChecked()) {

				switch (Validator.renameMember(inputRenames, true)) {

				case 10:

					errorFrom = (Validator.errorMsg[Validator.renameMember(
									inputRenames, true)]) + "\n ";
					break;

				}

			}

		}
		if(errorFrom.length()>0){
			setErrorMessage(errorFrom);
			return false;
		}
		
		setErrorMessage(null);
		return true;

	}

	@Override
	public IWizardPage getNextPage() {
		// The pending change check runs first. When a dialog has been shown since the flag was
		// last cleared, codes 2 and 3 are swapped here, so a dialog answered Yes leaves the page
		// in place with focus on the data set and one answered No moves on.
		returnDDCM = displayDatasetChangedMsg();
		if (pendingNext && returnDDCM == 2) {
			returnDDCM = 3;
			pendingNext = false;
		} else if (pendingNext && returnDDCM == 3) {
			returnDDCM = 2;
			pendingNext = false;
		}

		if (returnDDCM == 2 || returnDDCM == -1) {

			// The To page is built and added on the first call only, so the wizard's lookup by
			// name finds this one page; it is given the current source data set on every call.
			if (toPage == null) {
				toPage = new CopyPDSToWizardPage("Copy PDS To", server, dataSet,
						fromMemberNameCombo.getText(), isCopyPDSWizard);
				if (isCopyPDSWizard) {
					((CopyPDSWizard) this.getWizard()).addPage(toPage);
				} else {
					((CopyGenericWizard) this.getWizard()).addPage(toPage);
				}
			}
			toPage.dataSet = dataSet;
			return toPage;

		} else if (returnDDCM == 3) {
			fromDataSetCombo.setFocus();
		}
		return null;
	}

	@Override
	public boolean isPageComplete() {
		// Always false, so every setPageComplete(isPageComplete()) call in this class marks the
		// page incomplete; setPageComplete(canFlipToNextPage()) is used where validation should
		// decide.
		return false;

	}

	@Override
	public void widgetSelected(final SelectionEvent e) {

		final Widget source = e.widget;
		TestingToolsWizardDialog dialog = null;

		// Button actions run only when no change check was pending or the user accepted the
		// change.
		returnDDCM = displayDatasetChangedMsg();
		if (returnDDCM == 2 || returnDDCM == -1) {

			if (source instanceof Button) {
				// The button is identified by its current label, so changing a label text changes
				// which branch runs; a label matching none of them falls through to the DSN-list
				// branch.
				if (((Button) source).getText().equals("&Clear Selections")) {

					for (int elements = 0; elements < getViewer().getTable()
							.getItemCount(); elements++) {
						getViewer().setChecked(
								getViewer().getElementAt(elements), false);

					}
					((Button) source).setText("Select &All");
					setPageComplete(canFlipToNextPage());
				} else if (((Button) source).getText().equals("Select &All")) {
					for (int elements = 0; elements < getViewer().getTable()
							.getItemCount(); elements++) {
						getViewer().setChecked(
								getViewer().getElementAt(elements), true);
					}
					((Button) source).setText("&Clear Selections");
					setPageComplete(canFlipToNextPage());
				} else if (((Button) source).getText().equals("D&elete list")) {
					final String message = "Are you sure you want to delete the existing member list? Clicking Yes will delete the existing member list";
					final boolean result = MessageDialog.openQuestion(null,
							"Warning", message);
					if (result) {
						getViewer().getTable().removeAll();
					}
				} else if (((Button) source).getText().equals("&Select...")) {

					// Opens the data set chooser with the current field values and records the
					// data set chosen in its dialog in fmdataset.
					final DatasetWizard wizard = new DatasetWizard(true,
							fromDataSetCombo.getText(), fromVolumeCombo
									.getText(), serverName);
					dialog = new TestingToolsWizardDialog(getShell(), wizard);
					dialog.create();
					DatasetWizardPage.dsnValue
							.addSelectionListener(new SelectionListener() {

								@Override
								public void widgetSelected(SelectionEvent e) {
									fmdataset = DatasetWizardPage
											.getSelectedDSN();

								}

								@Override
								public void widgetDefaultSelected(
										SelectionEvent e) {

								}
							});

					dialog.open();

				} else if (FMServerTreeModel.getInstance()
						.getServer(serverName).getFmpPreferences()
						.getFmParmFilePrefs().getDSNLists().isEmpty()) {
					MessageDialog.openWarning(getShell(), "Warning",
							Validator.errorMsg[Validator.DSNLIST_MISSING]);
				} else
					if( fromDataSetCombo.getText().isEmpty()|| (Validator.dataset(fromDataSetCombo.getText(), true)==Validator.DS_WILDCARD)) {
						final GenericImportWizard wizard = new GenericImportWizard(
								"Select DSN List", FMServerTreeModel.getInstance()
								.getServer(serverName), false);
						dialog = new TestingToolsWizardDialog(getShell(),
								wizard);
						dialog.open();

					}
					else {
						final GenericImportWizard wizard = new GenericImportWizard(
								"Select DSN List", server, false);
						dialog = new TestingToolsWizardDialog(getShell(),
								wizard);
						dialog.open();
					}

			}
		}

	}

	@Override
	public void widgetDefaultSelected(final SelectionEvent e) {
	}

	@Override
	public void modifyText(final ModifyEvent e) {
		// Because isPageComplete is always false, any edit of the member or volume combo marks the
		// page incomplete.
		setPageComplete(isPageComplete());
	}

	/**
	 * Appends the given members after the current rows and checks every row, including ones the
	 * user had unchecked; duplicates are kept as separate rows.
	 */
	public void insertMembersToTable(final List<FileMasterMember> members) {

		final ArrayList<FileMasterMember> oldMembers = new ArrayList<>();

		for (int i = 0; i < viewer.getTable().getItemCount(); i++) {
			oldMembers.add((FileMasterMember) viewer.getElementAt(i));
		}

		for (int i = 0; i < members.size(); i++) {
			oldMembers.add(members.get(i));
		}

		viewer.setContentProvider(new ArrayContentProvider());
		// The table is rebuilt from the merged array, so existing rows keep their order and new
		// rows follow, before the sorter reorders them.
		viewer.setInput(oldMembers.toArray());
		viewer.setAllChecked(true);

		// An empty table after the merge disables the clear-selection button, since nothing is
		// left to check or uncheck.
		if (viewer.getTable().getItemCount() == 0) {
			clearSelBtn.setEnabled(false);
		}

		if (viewer.getCheckedElements().length == viewer.getTable()
				.getItemCount()) {
			clearSelBtn.setText("&Clear Selections");
		} else {
			clearSelBtn.setText("Select &All");
		}
		// With an empty members argument the method stops after the label update and leaves both
		// list buttons as they were.
		if (members.size() > 0) {
			for (int i = 0; i < viewer.getTable().getItemCount(); i++) {
				((FileMasterMember) viewer.getTable().getItems()[i].getData())
						.setChecked(true);
			}

			this.setPageComplete(isPageComplete());
			clearSelBtn.setEnabled(true);
			deleteListBtn.setEnabled(true);
			return;

		}
	}

	/**
	 * Called on each data set field event; it decides whether the new name needs confirmation or
	 * can be taken over directly, then calls displayDatasetChangedMsg so any dialog shows at once.
	 */
	private void validateDataSet() {
		// Change data set
		newDatasetName = fromDataSetCombo.getText().trim();
		ShowDialog = !store.getBoolean("CLOSE_VALUE");
		// Only errors other than a wildcard or a missing name count here, so a wildcard or empty
		// name can still trigger the confirmation.
		boolean datasetError = Validator.dataset(fromDataSetCombo.getText(),
				true) != Validator.NO_ERROR
				&& Validator.dataset(fromDataSetCombo.getText(), true) != Validator.DS_WILDCARD
				&& Validator.dataset(fromDataSetCombo.getText(), true) != Validator.DS_MISSING;
		
		
		// Confirmation is needed when asking is still enabled, the name has no other error, there
		// is member data to lose (more than one row or a member name) and the name differs from
		// the baseline ignoring case.
		if (ShowDialog && !datasetError
				&& (viewer.getTable().getItemCount() > 1 || !fromMemberNameCombo
						.getText().isEmpty())
				&& !oldDatasetName.equalsIgnoreCase(newDatasetName)) {
			pendingMessage = true;

		} else {
			pendingMessage = false;
			// Without confirmation a different name is taken at once and the member table and
			// member combo are emptied, so members from the old data set are never carried over.
			if (!oldDatasetName.equalsIgnoreCase(newDatasetName)) {
				// the DSN changed without a confirmation: reset the member fields
				oldDatasetName = newDatasetName;
				viewer.getTable().removeAll();
				viewer.setInput(null);
				fromMemberNameCombo.setText("");

			}

		}

		displayDatasetChangedMsg();

	}

	/**
	 * Shows the change-data-set dialog if validateDataSet left one pending and returns -1 when
	 * none was shown, otherwise the dialog's return code; each caller acts on 2 (Yes) or 3 (No).
	 */
	private int displayDatasetChangedMsg() {
		this.msgDisplayed = true;
		int returncode = -1;
		boolean remove = false;
		if (pendingMessage) {
			pendingMessage = false;
			// The dialog shows only if member data still exists and the names differ; this
			// comparison is case-sensitive, unlike the one in validateDataSet.
			if ((viewer.getTable().getItemCount() > 0 || !fromMemberNameCombo
					.getText().isEmpty())
					&& !newDatasetName.equals(oldDatasetName)) {
				final String toggleMessage = "Do not ask me again";
				final String question = "Are you sure you want to change the data set? Clicking Yes will reset all fields on this dialog. ";

				final MessageDialogWithToggle result = MessageDialogWithToggle
						.openYesNoQuestion(null, "Confirm Change Data Set",
								question, toggleMessage, false, store,
								"CLOSE_VALUE");
				returncode = result.getReturnCode();
				pendingNext = true; 
				if (returncode == IDialogConstants.YES_ID) {

					remove = true;

				}

				// Yes accepts the new name, stores the toggle under "CLOSE_VALUE" so later changes
				// skip the dialog when ticked, and clears the member table and member combo.
				if (remove) {
					oldDatasetName = newDatasetName;
					store.setValue("CLOSE_VALUE", result.getToggleState());
					// Don't display dialog again

					if (result.getToggleState()) {
						ShowDialog = false;
					}

					viewer.getTable().removeAll();
					viewer.setInput(null);
					fromMemberNameCombo.setText("");

				} else {
					// No restores the old name into the field; that setText fires validateDataSet
					// again, which finds the names equal and resets nothing.
					if (result.getToggleState()) {
						ShowDialog = false;
					}
					fromDataSetCombo.setText(oldDatasetName);
					newDatasetName = oldDatasetName;

				}
			}
		}
		return returncode;
	}

	@Override
	public void focusGained(FocusEvent e) {

		// Focus moving to the member combo, volume combo, table or clear button first runs any
		// pending change check; No sends focus back to the data set field.
		returnDDCM = displayDatasetChangedMsg();
		
		if (returnDDCM == 3) {

			fromDataSetCombo.setFocus();

		}

	}

	@Override
	public void focusLost(FocusEvent e) {
	}

	@Override
	public void setVisible(boolean visible) {
		// Each time the page is shown, focus starts on the data set field and the volume serial
		// given to the constructor is written into the volume combo again.
		super.setVisible(visible);
		fromDataSetCombo.setFocus();
		if (volumeSerial != null) {
			fromVolumeCombo.setText(volumeSerial);
		}
	}

	public String getFromDataSetName() {
		return fromDataSetCombo.getText().trim();
	}

	/**
	 * Replaces the source data set; the field is updated only after createControl has built it,
	 * and that update runs the change check.
	 */
	public void setFromDataSetCombo(FileMasterDataset fromDataset) {
		this.dataSet = fromDataset;
		if (fromDataSetCombo != null) {
			fromDataSetCombo.setText(fromDataset.getName());
		}
	}

	/**
	 * Builds a display string of checked rows, each followed by five spaces, with renamed rows as
	 * "[name,newname]"; with rows A and B checked and B renamed C it gives "A     [B,C]     ".
	 * With no checked rows it returns the member combo text untrimmed.
	 */
	public String getFromMemberName() {

		String members = "";
		final int numCheckedMembers = viewer.getCheckedElements().length;
		if (numCheckedMembers > 0) {
			for (int i = 0; i < numCheckedMembers; i++) {
				// getNewName must not be null for a checked row here, since isEmpty is called on
				// it directly.
				if (((FileMasterMember) viewer.getCheckedElements()[i])
						.getNewName().isEmpty()) {
					members = members
							+ ((FileMasterMember) viewer.getCheckedElements()[i])
									.getName() + "     ";

				} else {
					members = members
							+ "["
							+ ((FileMasterMember) viewer.getCheckedElements()[i])
									.getName()
							+ ","
							+ ((FileMasterMember) viewer.getCheckedElements()[i])
									.getNewName()
							+ "]"
							+ "     ";
				}

			}
			return members;

		}

		return fromMemberNameCombo.getText();
	}

	/**
	 * Returns the original names of the checked rows, or a one-element array holding the trimmed
	 * member combo text when none are checked.
	 */
	public String[] getFromMemberList() {
		String[] memberList;
		final int numCheckedMembers=viewer.getCheckedElements().length;
		if (numCheckedMembers > 0) {
			
			memberList = new String[numCheckedMembers];
			for (int i = 0; i < numCheckedMembers; i++) {
				memberList[i] = ((FileMasterMember) viewer.getCheckedElements()[i])
						.getName();
			}
			return memberList;

		}
		memberList = new String[1];
		memberList[0] = fromMemberNameCombo.getText().trim();
		return memberList;
	}

	/**
	 * Returns target names in the same order as getFromMemberList: the new name where one was
	 * typed, otherwise the original, so checked A and B renamed C give {"A", "C"}.
	 */
	public String[] getToMemberList() {

		String[] memberList;
		final int numCheckedMembers=viewer.getCheckedElements().length;
		if (numCheckedMembers > 0) {
			
			memberList = new String[numCheckedMembers];
			for (int i = 0; i < numCheckedMembers; i++) {
				if (((FileMasterMember) viewer.getCheckedElements()[i])
						.getNewName().isEmpty()) {	
					memberList[i] = ((FileMasterMember) viewer.getCheckedElements()[i])
						.getName();
				}else {
					memberList[i] = ((FileMasterMember) viewer.getCheckedElements()[i])
						.getNewName();
					}
			}
			return memberList;

		}
		memberList = new String[1];
		memberList[0] = fromMemberNameCombo.getText().trim();
		return memberList;

	}

	/**
	 * Replaces the field reference only; the new combo gets none of the listeners, history or
	 * limits set up in createControl.
	 */
	public void setFromMemberNameCombo(Combo fromMemberNameCombo) {
		this.fromMemberNameCombo = fromMemberNameCombo;
	}

	public Combo getFromVolumeCombo() {
		return fromVolumeCombo;
	}

	/**
	 * Writes a chosen data set name into the field, which fires the modify listeners and the
	 * change check.
	 */
	public void insertDSNToField(String value) {
		fromDataSetCombo.setText(value);
	}
	
	public boolean dirListInsertFrom() {
		if (dirListInsert == null) {
			return false;
		} else {
			
			return dirListInsert.getSelection();
		}
	}
	public Combo getFromMemberNameCombo() {
		return fromMemberNameCombo;
	}

	/**
	 * Returns the data set given to the constructor or setFromDataSetCombo, also renamed by the
	 * data set field's focus handler; it is not re-read from the field text.
	 */
	public FileMasterDataset getFromDataSet() {		
		return dataSet;
	}

}
