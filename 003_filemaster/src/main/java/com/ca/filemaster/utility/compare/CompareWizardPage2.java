/*
 * Collects the second (new) data set and member for a compare wizard, which runs either as a
 * record compare or as a program compare depending on isComparePGM. The old data set and members
 * come from the CompareWizardPage1 before it; on finish, options come from the option pages after
 * it, RunGetCompareReport runs under a busy cursor, and the returned report lines are shown in a
 * report view. The "Action" entry of the shared map flips between "Preview" and "Finish" to track
 * whether Finish shows a summary page or runs the compare. isPageComplete installs button and key
 * listeners once to keep that entry in step. When its check box is ticked, the page can also add
 * the chosen data set and members to the directory list tree model.
 */
package com.ca.filemaster.utility.compare;

import com.ca.filemaster.common.WizardButtons;
import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMPreferences;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterWizard;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.filemaster.runners.RunGetCompareReport;
import com.ca.filemaster.ui.wizards.ChangedLabelProvider;
import com.ca.filemaster.ui.wizards.CreatedLabelProvider;
import com.ca.filemaster.ui.wizards.IDLabelProvider;
import com.ca.filemaster.ui.wizards.ImportSelCritWizardPage;
import com.ca.filemaster.ui.wizards.MemberLabelProvider;
import com.ca.filemaster.ui.wizards.MemberWizard;
import com.ca.filemaster.ui.wizards.MemberWizardPage;
import com.ca.filemaster.ui.wizards.RecordCountLabelProvider;
import com.ca.filemaster.ui.wizards.TimeChangedLabelProvider;
import com.ca.filemaster.utilities.CompareGenericWizard;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.filemaster.views.report.ReportView;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CompareWizardPage2 extends FileMasterWizard
{
	/**
	 * Help context for the standard compare; the program variant below is used instead whenever
	 * the wizard window title contains "Program".
	 */
	protected final String CONTEXT_HELP_ID = "com.ca.filemaster.help.compareWizardPage";
	private final String CONTEXT_HELP_ID_PGM = "com.ca.filemaster.help.compareProgramWizardPage";
	/**
	 * Supplied by the constructor; its "Action" key is read and written here to drive the
	 * Preview/Finish behaviour of the Finish button.
	 */
	private Map<String, String> map;
	private Label memberLabel;
	private Combo memberNameCombo;
	private Button selectMemberButton;
	private TableViewer tableViewer;
	/**
	 * Selects the program-compare branch in getNextPage, doFinish and displaySummaryPage;
	 * setIsComparePgm can change it after construction.
	 */
	private boolean isComparePGM = false;
	/**
	 * Both summary pages are looked up by page name in isPageComplete, so displaySummaryPage only
	 * works after isPageComplete has run at least once.
	 */
	private ProgramCompareSummaryPage programCompareSummaryPage;
	private CompareWizardPage5 standardCompareSummaryPage;
	private FileMasterServer server;
	/**
	 * Filled by handleSyslist from the SYSLISTDSN element of a compare response.
	 */
	private String sysDSNVal;
	protected FileMasterMember member;
	private boolean isGenericOpen;
	/**
	 * Created only when the wizard has exactly eight pages; insertIntoDirecotryList reads its
	 * selection.
	 */
	private Button DirListInsert;
	private FMServerTreeModel model = FMServerTreeModel.getInstance();
	/**
	 * Ensures the Finish, Next, Back and shell key listeners are added only once, although
	 * isPageComplete runs on every text change.
	 */
	private boolean previewListenersAdded = false;

	/**
	 * Stores the server, the shared map and the compare mode; the page title is the page name.
	 */
	public CompareWizardPage2(String pageName, FileMasterServer server, FileMasterDataset dataSet, Map<String, String> map, boolean isComparePGM)
	{
		super(pageName, "", server);
		setTitle(pageName);
		this.server = server;
		this.map = map;
		this.isComparePGM = isComparePGM;

	}

	/**
	 * Builds the inherited data set row, then appends the member label, member combo, Select
	 * button and members table. The directory list check box is added last, only for an eight-page
	 * wizard.
	 */
	@Override
	public void createControl(Composite parent)
	{
		super.createControl(parent);

		GridData data = new GridData(SWT.FILL, SWT.NONE, true, true, 1, 1);

		// This page is used by compare and compare program so needs to set the context help id as appropriate
		if (getWizard().getWindowTitle().contains("Program"))
			PlatformUI.getWorkbench().getHelpSystem().setHelp(container, CONTEXT_HELP_ID_PGM);
		else
			PlatformUI.getWorkbench().getHelpSystem().setHelp(container, CONTEXT_HELP_ID);

		super.createDataSet();

		// Restores the data set history under this page's key; a non-empty inherited dataSetName
		// then overrides the restored text.
		FMHistory.intializeComboBoxes(dataSetCombo, "DataSetComboCompareWizardPage2");
		if (!dataSetName.isEmpty())
			dataSetCombo.setText(dataSetName);

		memberLabel = new Label(dataSetComposite, SWT.NONE);
		memberLabel.setText("&Member name:");

		memberNameCombo = new Combo(dataSetComposite, SWT.NONE);
		memberNameCombo.setLayoutData(data);
		// Member names are capped at eight characters and upper-cased as typed by the verify
		// listener.
		memberNameCombo.setTextLimit(8);
		GridData gd_toMemberComboo = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		gd_toMemberComboo.widthHint = 107;
		// Every edit goes through modifyText, which calls setPageComplete(isPageComplete()), so
		// the enable state and validation are recomputed on each keystroke.
		memberNameCombo.addModifyListener(this);
		memberNameCombo.addVerifyListener(new verifytoUpperCase());
		FMHistory.intializeComboBoxes(memberNameCombo, "MemberNameComboCompareWizardPage2");

		selectMemberButton = new Button(dataSetComposite, SWT.NONE);
		selectMemberButton.setText("S&elect...");
		// Starts disabled; isPageComplete decides when the button becomes usable.
		selectMemberButton.setEnabled(false);

		selectMemberButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Builds a member from the typed name and resolves the typed data set through
				// getFQDSN. The member dialog opens only when a non-empty name comes back, and on
				// OK its chosen member name is copied into the combo.
				member = new FileMasterMember(null);
				member.setName(memberNameCombo.getText());
				
				fmdataset = CommonMFCalls.getFQDSN(dataSetCombo.getText(), "", server);
				if (!fmdataset.getName().isEmpty())
				{
					WizardDialog dialog = new WizardDialog(getShell(), new MemberWizard(member, fmdataset, server, true));
					dialog.create();
					if (dialog.open() == WizardDialog.OK)
						memberNameCombo.setText(((MemberWizardPage) dialog.getCurrentPage()).getMemberName());
				}

			}
		});
		// Empty label that takes the next grid cell in dataSetComposite after the Select button.
		new Label(dataSetComposite, SWT.NONE);

		createMembersTable();

		setControl(container);

		if (getWizard().getPageCount() == 8)
        {
			isGenericOpen = true;
			if (isGenericOpen)
			{
				DirListInsert = new Button(container, SWT.CHECK);
				DirListInsert.setText("Add to Director&y List view");
			}

		}

	}

	/**
	 * Creates the "Members" group holding a multi-select table with six columns, each with its own
	 * label provider. ArrayContentProvider means the input must be an array of row objects; a null
	 * input leaves the table empty.
	 */
	@SuppressWarnings("unused")
	private void createMembersTable()
	{
		Composite tableComp = new Composite(container, SWT.NONE);
		GridLayout table_Layout = new GridLayout(1, false);
		tableComp.setLayout(table_Layout);

		Group memberGroup = new Group(container, SWT.NONE);
		memberGroup.setSize(memberGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		memberGroup.setText("Members");
		memberGroup.setLayout(new GridLayout(1, false));
		memberGroup.setRedraw(true);

		tableViewer = new TableViewer(memberGroup, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);

		for (int i = 0; i < tableViewer.getTable().getItemCount(); i++)
			tableViewer.getTable().setLinesVisible(true);
		tableViewer.getTable().setHeaderVisible(true);

		GridData gd_table = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gd_table.heightHint = 160;
		gd_table.widthHint = 620;
		tableViewer.getTable().setLayoutData(gd_table);

		// columns titles
		String[] titles =
		{ "Member", "Record Count", "Created", "Changed", "Time Changed", "ID" };

		// column sizes
		int[] bounds =
		{ 100, 100, 100, 100, 100, 100 };

		// creating columns and setting Label Providers
		for (int i = 0; i < titles.length; i++)
		{
			TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
			TableColumn tableColumn = tableViewerColumn.getColumn();
			tableColumn.setText(titles[i]);
			tableColumn.setWidth(bounds[i]);

			// Column index picks the label provider in the same order as titles: 0 member, 1
			// record count, 2 created, 3 changed, 4 time changed, 5 ID.
			switch (i)
			{
				case 0:
					tableViewerColumn.setLabelProvider(new MemberLabelProvider());
					break;
				case 1:
					tableViewerColumn.setLabelProvider(new RecordCountLabelProvider());
					break;
				case 2:
					tableViewerColumn.setLabelProvider(new CreatedLabelProvider());
					break;
				case 3:
					tableViewerColumn.setLabelProvider(new ChangedLabelProvider());
					break;
				case 4:
					tableViewerColumn.setLabelProvider(new TimeChangedLabelProvider());
					break;
				case 5:
					tableViewerColumn.setLabelProvider(new IDLabelProvider());
					break;
			}
		}

		tableViewer.setContentProvider(new ArrayContentProvider());
		// Empty until isPageComplete copies the members selected on the previous page.
		tableViewer.setInput(null);
	}

	/**
	 * Besides reporting completeness, this refreshes the members table from CompareWizardPage1,
	 * enables or disables the member controls and sets the error message. It also caches the two
	 * summary pages and, unless preview is disabled in preferences, installs the preview listeners
	 * once. The previous page must be a CompareWizardPage1.
	 */
	@Override
	public boolean isPageComplete()
	{
		if (tableViewer == null)
			return false;
		
		// Show the members selected on the previous page when more than one was picked
		if (((CompareWizardPage1) getPreviousPage()).getSelectedMembers().length > 1)
		{
			tableViewer.setInput(((CompareWizardPage1) getPreviousPage()).getSelectedMembers());
			

		}
		else
			tableViewer.setInput(null);
		
		
		// The member combo is only usable when at most one member is in play
		if(tableViewer.getTable().getItems().length <= 1 && !((CompareWizardPage1) getPreviousPage()).getMemberNameCombo().getText().equalsIgnoreCase("*"))
		{
		     memberNameCombo.setEnabled(true);
		     selectMemberButton.setEnabled(true);
		}
		else if(((CompareWizardPage1) getPreviousPage()).getSelectedMembers().length != 1)
		{
			selectMemberButton.setEnabled(false);
		     memberNameCombo.setEnabled(false);
		}
		else
		{
			selectMemberButton.setEnabled(true);
		     memberNameCombo.setEnabled(true);
		}

		// While the inherited data set part is incomplete, no member dialog can be opened.
		if (!super.isPageComplete())
			selectMemberButton.setEnabled(false);

		if (super.isPageComplete())
		{
			// validateMember returns the accumulated error text; an empty string means the member
			// name passed.
			error = Validator.validateMember(memberNameCombo, selectMemberButton, error, false);

			if (error.isEmpty())
				setErrorMessage(null);
			else
				setErrorMessage(error);

			// An empty name in an enabled combo still leaves Select available so a member can be
			// picked from the dialog.
			if (memberNameCombo.getText().isEmpty() && memberNameCombo.isEnabled())
				selectMemberButton.setEnabled(true);
		}
		if(!memberNameCombo.isEnabled())
			selectMemberButton.setEnabled(false);

		// Looked up by page name and cast; the cast fails if another page type is registered under
		// either name.
		programCompareSummaryPage = (ProgramCompareSummaryPage) getWizard().getPage("Compare Program Summary");
		standardCompareSummaryPage = (CompareWizardPage5) getWizard().getPage("Compare Summary");

		// Returns false on any error message or an empty data set name. With preview disabled it
		// returns true at once and installs no listeners; otherwise it installs them on the first
		// pass and returns true.
		if (getErrorMessage() == null)
		{
			if (dataSetCombo.getText().isEmpty())
				return false;
			else
			{
				if (FMPreferences.disabledPreview())
				{
					return true;
				}
				else if (!previewListenersAdded)
				{
					previewListenersAdded = true;
					// Mouse-up on Finish marks the action as Preview if none is set yet and shows
					// the summary page; doFinish later turns that Preview into Finish.
					WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.FINISH_ID).addListener(SWT.MouseUp, new Listener()
					{
						@Override
						public void handleEvent(Event event)
						{
							if (map.get("Action") == null)
								map.put("Action", "Preview");
							displaySummaryPage();
						}
					});

					// Next and Back keep the Finish label in step: Next may relabel it to Finish,
					// and Back restores Preview.
					WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.NEXT_ID).addListener(SWT.MouseUp, new Listener()
					{
						@Override
						public void handleEvent(Event event)
						{
							changePreviewToFinish();
						}
					});

					WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.BACK_ID).addListener(SWT.MouseUp, new Listener()
					{
						@Override
						public void handleEvent(Event event)
						{
							changeFinishToPreview();
						}
					});

					// Keyboard twin of the mouse listeners: Alt+P, Alt+B and Alt+N mirror the
					// button mnemonics. Enter acts on whichever button is the shell default. All
					// of it is ignored while the page shows an error.
					getWizard().getContainer().getShell().addTraverseListener(new TraverseListener()
					{

						@Override
						public void keyTraversed(TraverseEvent event)
						{
							if (getErrorMessage() != null)
								return;

							if (event.stateMask == SWT.ALT)
							{
								if (event.character == 'p' || event.character == 'P')
									displaySummaryPage();

								if (event.character == 'b' || event.character == 'B')
									changeFinishToPreview();

								if (event.character == 'n' || event.character == 'N')
									changePreviewToFinish();
							}

							if (event.character == '\r')
							{
								// Enter inside a Text field is left to that field instead of being
								// treated as a button press.
								if (!(Display.getCurrent().getFocusControl() instanceof Text))
								{
									// Matches the exact button labels, including the "&Preview"
									// label set by changeFinishToPreview, so renaming a button
									// label breaks this path.
									if (((Shell) event.widget).getDefaultButton().getText().equals("&Preview"))
									{
										if (map.get("Action") == null)
											map.put("Action", "Preview");
										displaySummaryPage();
									}
									if (((Shell) event.widget).getDefaultButton().getText().equals("< &Back"))
									{
										changeFinishToPreview();
									}
									if (((Shell) event.widget).getDefaultButton().getText().equals("&Next >"))
									{
										changePreviewToFinish();
									}

								}
							}
						}
					});

				}
			}
		}
		else
			return false;

		return true;
	}

	/**
	 * Each time the page is shown, focus returns to the data set combo and the help context is
	 * reapplied for the current wizard title.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible); 
		dataSetCombo.setFocus();

		if (getWizard().getWindowTitle().contains("Program"))
			PlatformUI.getWorkbench().getHelpSystem().setHelp(container, CONTEXT_HELP_ID_PGM);
		else
			PlatformUI.getWorkbench().getHelpSystem().setHelp(container, CONTEXT_HELP_ID);
		
		
	}

	@Override
	public void modifyText(ModifyEvent e)
	{
		setPageComplete(isPageComplete());
	}

	/**
	 * Returns the options page by name: "Compare Program Options" as a CompareProgramPage3 for
	 * program compares, otherwise "Options" as a CompareWizardPage3. Both wizard classes use the
	 * same names and differ only in the cast. doFinish depends on this to reach pages 3 and 4.
	 */
	@Override
	public IWizardPage getNextPage()
	{
		if (isComparePGM)
		{
			if(getWizard() instanceof CompareGenericWizard)
			{
				CompareProgramPage3 cpp3 = (CompareProgramPage3) ((CompareGenericWizard) getWizard()).getPage("Compare Program Options");
				return cpp3;
			}
			else
			{ 
			CompareProgramPage3 cpp3 = (CompareProgramPage3) ((CompareWizard) getWizard()).getPage("Compare Program Options");
			return cpp3;
			}
		}
		else
		{
			if(getWizard() instanceof CompareGenericWizard)
			{
				CompareWizardPage3 cp3 = (CompareWizardPage3) ((CompareGenericWizard) getWizard()).getPage("Options");
				return cp3;
			}
			else
			{ 
			CompareWizardPage3 cp3 = (CompareWizardPage3) ((CompareWizard) getWizard()).getPage("Options");
			return cp3;
			}
			
		}
	}

	/**
	 * Works in two steps. While the action is Preview, a call only relabels the button to Finish
	 * and returns false, which keeps the wizard open. A later call builds the request lists:
	 * datasets 0 old, 1 new, 2 old layout, 3 new layout; members with old ones first, then the new
	 * one; layoutMembers 0 old, 1 new.
	 */
	public boolean doFinish()
	{
		// Clears the static selection criteria held by ImportSelCritWizardPage before a new
		// compare.
		ImportSelCritWizardPage.conditions = "";

		if (map.get("Action") == "Preview")
		{
			map.put("Action", "Finish");
			WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.FINISH_ID).setText("&Finish");
			return false;
		}

		ArrayList<FileMasterDataset> datasets = new ArrayList<FileMasterDataset>();
		ArrayList<FileMasterMember> members = new ArrayList<FileMasterMember>();
		ArrayList<FileMasterMember> layoutMembers = new ArrayList<FileMasterMember>();
		ArrayList<String> selCrit = new ArrayList<String>();
		ArrayList<Position> positions = new ArrayList<Position>();
		ArrayList<String> outputOptions = new ArrayList<String>();
		FileMasterMember fmMember = new FileMasterMember(null);

		datasets.add(0, ((CompareWizardPage1) getPreviousPage()).getOldDataset());

		// Old members come from the page 1 table; when it is empty, the page 1 member combo is
		// used if it is not blank.
		Object[] memTblItems = ((CompareWizardPage1) getPreviousPage()).getSelectedMembers();
		if (memTblItems.length != 0)
		{
			for (int count = 0; count < memTblItems.length; count++)
			{
				members.add((FileMasterMember) memTblItems[count]);

			}
		}
		else
		{
			fmMember = new FileMasterMember(null);
			fmMember.setName(((CompareWizardPage1) getPreviousPage()).getMemberNameCombo().getText());
			if(!fmMember.getName().trim().isEmpty())
			{
				members.add(fmMember);
				
			}
		}
		// The new member is appended only if non-blank. Examples: page 1 rows A and B with this
		// combo empty give [A, B]; no rows, page 1 combo OLD1 and this combo NEW1 give [OLD1,
		// NEW1].
		fmMember = new FileMasterMember(null);
		
		fmMember.setName(getMemberNameCombo().getText());
		if(!fmMember.getName().trim().isEmpty() )
		{
			members.add(fmMember);			
		}
		FileMasterDataset fmDataset = new FileMasterDataset(null);
		fmDataset.setName(dataSetCombo.getText());
		datasets.add(1, fmDataset);

		if (!isComparePGM)
		{
			// Layout for the old version
			if(CompareWizardPage3.genericOldLay.isLayoutViewSelected())
			{
				 fmDataset = new FileMasterDataset(null);
				 fmMember = new FileMasterMember(null);
				 String layout = CompareWizardPage3.genericOldLay.getLayoutViewComboString();

					layout = layout.equals("(none)") ? "" : layout;

					if (!layout.trim().isEmpty())
					{
						int left = layout.indexOf("(");
						int right = layout.indexOf(")");
						fmDataset.setName(layout.substring(0, left));
						fmMember.setName(layout.substring(left + 1, right));
					}
					
					datasets.add(2,fmDataset);
					layoutMembers.add(0, fmMember);
			}
			else
			{
				fmDataset = new FileMasterDataset(null);
				fmMember = new FileMasterMember(null);
				fmDataset.setName(((CompareWizardPage3) getNextPage()).getOldDataSetCombo().getText());
				fmMember.setName(((CompareWizardPage3) getNextPage()).getOldMemberNameCombo().getText());

				datasets.add(2, fmDataset);
				layoutMembers.add(0, fmMember);	
				
			}
			
			// Same scheme for the new layout, stored at datasets index 3 and layoutMembers index
			// 1.
			fmDataset = new FileMasterDataset(null);
			fmMember = new FileMasterMember(null);
			// Layout for the new version
			if(CompareWizardPage3.genericNewLay.isLayoutViewSelected())
			{
				 fmDataset = new FileMasterDataset(null);
				 fmMember = new FileMasterMember(null);
				 String layout = CompareWizardPage3.genericNewLay.getLayoutViewComboString();

					layout = layout.equals("(none)") ? "" : layout;

					if (!layout.trim().isEmpty())
					{
						int left = layout.indexOf("(");
						int right = layout.indexOf(")");
						fmDataset.setName(layout.substring(0, left));
						fmMember.setName(layout.substring(left + 1, right));
					}
					
					datasets.add(3,fmDataset);
					layoutMembers.add(1, fmMember);
			}
			else
			{
				fmDataset.setName(((CompareWizardPage3) getNextPage()).getNewDataSetCombo().getText());
				fmMember.setName(((CompareWizardPage3) getNextPage()).getNewMemberNameCombo().getText());
				datasets.add(3, fmDataset);
				layoutMembers.add(1, fmMember);				
			}
			
			selCrit.add(0, ((CompareWizardPage3) getNextPage()).getSelCriteriaBoxText().trim());

			// Positions are read from the page after the options page; each table item's data must
			// be a Position.
			Object[] posTblItems = ((CompareWizardPage4) getNextPage().getNextPage()).getPositions();

			for (int count = 0; count < posTblItems.length; count++)
			{
				positions.add((Position) ((TableItem) posTblItems[count]).getData());
			}

			// Only the first character of each option combo is sent, read through static accessors
			// on CompareWizardPage3.
			outputOptions.add(0, CompareWizardPage3.getPrintCombo().getText().substring(0, 1));
			outputOptions.add(1, CompareWizardPage3.getRecordDisplayCombo().getText().substring(0, 1));
			outputOptions.add(2, CompareWizardPage3.getFieldDisplayCombo().getText().substring(0, 1));
			
			// false marks a record compare; the last flag is true when this page names a member.
			RunGetCompareReport runner = new RunGetCompareReport(server, datasets, members, outputOptions, layoutMembers, selCrit, positions, false,!memberNameCombo.getText().isEmpty());

			// Runs the request synchronously under a busy cursor on the workbench display, so
			// getXml is read only after it completes.
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);

			XMLRequest xml = runner.getXml();

			handleResponse(xml);
		}
		else
		{
			// Program compare: seven output options are sent. The first three and the sixth are
			// first characters, the fourth and fifth are spinner texts, and the seventh is the
			// upper-cased fourth character of the CSECT compare combo, which needs at least four
			// characters.
			CompareProgramPage3 cpp3 = (CompareProgramPage3) getWizard().getPage("Compare Program Options");

			outputOptions.add(0, cpp3.getPrintCombo().getText().substring(0, 1));
			outputOptions.add(1, cpp3.getRecordDisplayCombo().getText().substring(0, 1));
			outputOptions.add(2, cpp3.getFieldDisplayCombo().getText().substring(0, 1));
			outputOptions.add(3, cpp3.getMaxMismatchesSpinner().getText());
			outputOptions.add(4, cpp3.getOutputPageSizeSpinner().getText());
			outputOptions.add(5, cpp3.getProperties().getText().substring(0, 1));
			outputOptions.add(cpp3.getCsectComp().getText().substring(3, 4).toUpperCase());

			String CSECTInclude = cpp3.getIncludeText().trim();
			String CSECTExclude = cpp3.getExcludeText().trim();

			// The CSECT option map and trimmed include and exclude texts are sent in place of
			// layouts, selection criteria and positions; true marks a program compare.
			HashMap<String, Object> mapCSECTOptions = cpp3.OptionValues();

			RunGetCompareReport runner = new RunGetCompareReport(server, datasets, members, outputOptions, mapCSECTOptions, CSECTInclude, CSECTExclude, true,!memberNameCombo.getText().isEmpty());

			BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);

			XMLRequest xml = runner.getXml();

			handleResponse(xml);
		}

		// Combo history is saved after either branch so the next wizard run offers these values
		// again.
		FMHistory.insertHistory(((CompareWizardPage1) getPreviousPage()).getMemberNameCombo(), "MemberNameComboCompareWizardPage1");
		FMHistory.insertHistory(dataSetCombo, "DataSetComboCompareWizardPage2");
		FMHistory.insertHistory(memberNameCombo, "MemberNameComboCompareWizardPage2");
		// Layout combo history is written only when page index 3 is not the program summary and
		// index 4 is the standard summary, that is, the standard compare page layout.
		if(!(getWizard().getPages()[3] instanceof ProgramCompareSummaryPage) && (getWizard().getPages()[4] instanceof CompareWizardPage5)) // old and new layout history only for the standard compare pages
		{
			FMHistory.insertHistory(((CompareWizardPage3) getNextPage()).getOldDataSetCombo(), "OldDataSetComboCompareWizardPage3");
			FMHistory.insertHistory(((CompareWizardPage3) getNextPage()).getOldMemberNameCombo(), "OldMemberNameComboCompareWizardPage3");
			FMHistory.insertHistory(((CompareWizardPage3) getNextPage()).getNewDataSetCombo(), "NewDataSetComboCompareWizardPage3");
			FMHistory.insertHistory(((CompareWizardPage3) getNextPage()).getNewMemberNameCombo(), "NewMemberNameComboCompareWizardPage3");
		}

		// Returning true lets the wizard close.
		return true;
	}

	/**
	 * A null response does nothing. A BROKEN_PIPE errorlevel opens an error dialog built from the
	 * msg and reason attributes, with '+' turned back into spaces. A response with no Line
	 * elements shows the joined Message texts and the first ReturnCode. Otherwise the lines go to
	 * updateReportsView. SYSLISTDSN is processed in every non-null case; reportView stays null
	 * outside the report path.
	 */
	private void handleResponse(XMLRequest xml)
	{
		IViewPart reportView = null;
		ArrayList<String> contentAL = new ArrayList<String>();

		if (xml != null)
		{
			Element element = xml.getRoot();

			if(!element.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE))
			{
				NodeList nodes = element.getElementsByTagName("Line");
				NodeList messages = element.getElementsByTagName("Message");
				NodeList retCode = element.getElementsByTagName("ReturnCode");
	
				String message = "";
	
				if (nodes.getLength() == 0)
				{
					for (int i = 0; i < messages.getLength(); i++)
					{
						Node msgNode = messages.item(i);
						Element msgElement = (Element) msgNode;
						message += getTagValue("Message", msgElement);
					}
	
					Node rcNode = retCode.item(0);
					Element rcElement = (Element) rcNode;
					String returnCode = getTagValue("ReturnCode", rcElement);
	
					TT_ErrorDialog.openError(null, "Error", "Return Code: " + returnCode, new Throwable(message));
	
				}
				else
				{
					for (int i = 0; i < nodes.getLength(); i++)
					{
						Element lineElement = (Element) nodes.item(i);
						String line = new String();
	
						line = getTagValue("Line", lineElement);
	
						contentAL.add(line);
						}
	
					reportView = updateReportsView(contentAL.toArray(new String[contentAL.size()]));
				}
			}
			else
			{
				TT_ErrorDialog.openError(null, "Error", "Return Code: " + element.getAttribute("errorlevel"), new Throwable(element.getAttribute("msg").replace("+", " ") + ". " + element.getAttribute("reason").replace("+", " ")));
			}
			if (element.getElementsByTagName("SYSLISTDSN").getLength() > 0)
			{
				handleSyslist(element, reportView);
			}
		}
	}

	/**
	 * Stores the first SYSLISTDSN text in sysDSNVal. Only when a ReportView is given does it set
	 * that view's data set (resolved with getFQDSN), server and sys DSN, then focus it.
	 */
	public void handleSyslist(Element element, IViewPart reportView)
	{
		NodeList sysDsn = element.getElementsByTagName("SYSLISTDSN");
		Node sysDsnNode = sysDsn.item(0);
		Element sysDsnElement = (Element) sysDsnNode;
		sysDSNVal = getTagValue("SYSLISTDSN", sysDsnElement);

		if (reportView instanceof ReportView)
		{
			((ReportView) reportView).setDataset(CommonMFCalls.getFQDSN(sysDSNVal, "", server));
			((ReportView) reportView).setServer(server);
			((ReportView) reportView).setSysDSN(sysDSNVal);
			((ReportView) reportView).setFocus();
		}
	}

	/**
	 * Returns the value of the element's first child node, for example "ABC" for <Line>ABC</Line>,
	 * and "" when the element has no children.
	 */
	private static String getTagValue(String sTag, Element eElement)
	{
		NodeList nlList = eElement.getChildNodes();

		Node nValue = nlList.item(0);

		if (nValue != null)
		{
			return nValue.getNodeValue();
		}
		else
			return "";

	}

	@Override
	public Combo getDataSetCombo()
	{
		return dataSetCombo;
	}

	public Combo getMemberNameCombo()
	{
		return memberNameCombo;
	}

	/**
	 * Table rows take precedence: rows A and B give "A B " with a trailing blank; an empty table
	 * falls back to the member combo text.
	 */
	public String getMembersName()
	{
		String members = "";

		TableItem[] items = tableViewer.getTable().getItems();

		if (items.length > 0)
		{
			for (int i = 0; i < items.length; i++)
				members += ((FileMasterMember) items[i].getData()).getName() + " ";

			return members;
		}
		else
			return memberNameCombo.getText();
	}

	public void setIsComparePgm(boolean isComparePGM)
	{
		this.isComparePGM = isComparePGM;

	}

	/**
	 * Calls presetText on the summary page cached by isPageComplete before showing it, for the
	 * program or standard compare as selected.
	 */
	private void displaySummaryPage()
	{
		if (isComparePGM)
		{
			programCompareSummaryPage.presetText();
			getWizard().getContainer().showPage(programCompareSummaryPage);
		}
		else
		{
			standardCompareSummaryPage.presetText();
			getWizard().getContainer().showPage(standardCompareSummaryPage);
		}
	}

	/**
	 * Acts only while an options page (CompareWizardPage4 or CompareProgramPage3) is current: it
	 * relabels the button "&Finish" and records Finish.
	 */
	private void changePreviewToFinish()
	{
		IWizardPage page = getWizard().getContainer().getCurrentPage();

		if (page instanceof CompareWizardPage4 || page instanceof CompareProgramPage3)
		{
			WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.FINISH_ID).setText("&Finish");
			map.put("Action", "Finish");
		}
	}

	/**
	 * Reverses changePreviewToFinish only when the recorded action is Finish.
	 */
	private void changeFinishToPreview()
	{
		if (map.get("Action") == "Finish")
		{
			WizardButtons.getButton(getWizard().getContainer(), IDialogConstants.FINISH_ID).setText("&Preview");
			map.put("Action", "Preview");
		}
	}

	public void insertDSNToField(String value)
	{
		dataSetCombo.setText(value);
	}

	/**
	 * Runs only when the check box is ticked. It resolves the data set organization on the server,
	 * locates the server node in the model and finds or adds the data set node, then adds the
	 * members. Finally it shows and refreshes the directory list view and saves the model.
	 */
	public void insertIntoDirecotryList()
	{
		String typeOfDSN = "";
		
		if(DirListInsert.getSelection())
		{
		FileMasterDataset fmdataset = new FileMasterDataset(null);

			fmdataset.setName(dataSetCombo.getText());
			if(fmdataset != null)
			{
				// The server lookup runs only when the combo text has no leading or trailing
				// blanks, since the name was set from the untrimmed text.
				if (fmdataset.getName().equalsIgnoreCase(dataSetCombo.getText().trim()))
				{
					typeOfDSN = fmdataset.getDsOrg();
	
					// Ask the server for the data set organization
					FileMasterDataset FMDataSet = CommonMFCalls.getFQDSN(dataSetCombo.getText(), "", server);
	
					// getFQDSN reports through the static CommonMFCalls.RETURN_CODE; "0" means the
					// lookup succeeded, and an empty DSORG then falls back to the local file type.
					if (CommonMFCalls.RETURN_CODE.equals("0"))
					{
	
						typeOfDSN = FMDataSet.getDsOrg();
						if(typeOfDSN.trim().isEmpty())
							typeOfDSN = fmdataset.getFileType();
					}
					else
					{
						TT_ErrorDialog.openError(null, "Error", "Return Code: " + CommonMFCalls.RETURN_CODE, new Throwable(CommonMFCalls.MESSAGE));
					}
				}

				if(typeOfDSN.isEmpty())
				{
					TT_ErrorDialog.openError(null, "Error", "Archived data set");
				}
				fmdataset.setDsOrg(typeOfDSN);
				
				TT_TreeItem dsItem = null;

				// Stays 0 when no model server has the current server's name, so the first server
				// is used.
				int index = 0;

				for (int i = 0; i < model.getServers().length; i++)
				{
					if (model.getServers()[i].getName().equals(server.getName()))
					{
						index = i;
						break;
					}
				}

				// A data set missing from the tree is first added to the server's XML element and
				// then inserted as a tree node.
				if ((dsItem = model.findObjectInTree(fmdataset, model.getServers()[index])) == null)
				{
					Element dsElement = model.addDataset(server.getElement(), fmdataset);
					dsItem = model.insertDataset(model.getServers()[index], dsElement);
				}
				
				// Uses the text of column 0 (Member) of each table row; with no rows, the trimmed
				// member combo text is used.
				int numCheckedMembers = tableViewer.getTable().getItemCount();
				if (numCheckedMembers > 0)
				{
					for (int i = 0; i < numCheckedMembers; i++)
					{
						insertMemberToTree(dsItem, tableViewer.getTable().getItems()[i].getText(0));
					}

				}
				else
				{
					insertMemberToTree(dsItem, memberNameCombo.getText().trim());
				}
				
			// Restores and focuses the workbench window so the directory list view comes to the
			// front.
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

			Shell shell = window.getShell();
			shell.setMinimized(false);
			shell.forceActive();
			shell.forceFocus();

			try
			{
				IWorkbenchPage page = window.getActivePage();
				IViewPart view = page.showView("com.ca.filemaster.views.directorylist");

				if (view instanceof DirectoryListView)
				{
					TreeViewer viewer = ((DirectoryListView) view).getViewer();
					if (viewer != null)
					{
						// After refreshing the tree, the view is shown again and activated so it
						// ends up on top with focus.
						viewer.refresh(true);
						view = page.showView("com.ca.filemaster.views.directorylist");
						page.activate(view);
						page.bringToTop(view);
						view.setFocus();
					}
				}
			}
			catch (PartInitException e)
			{
			
			}
			
			// Saves the model after all inserts so the added nodes persist.
			model.save();
			}
		}
	}

	/**
	 * Empty names are ignored. The name is trimmed and typed "MEMBER", and it is added only if no
	 * matching member exists under dsItem, so repeated calls leave a single node.
	 */
	private void insertMemberToTree(TT_TreeItem dsItem, String name)
	{
		boolean isDuplicatedMember = false;

		FileMasterMember fmmember = new FileMasterMember(null);
		
		if (name.length() != 0)
		{
			fmmember.setName(name.trim());
			fmmember.setType("MEMBER");

			if (model.findObjectInTree(fmmember, dsItem) != null)
			{
				isDuplicatedMember = true;
			}

			if (!isDuplicatedMember)
			{
				Element memItem = model.addMember(dsItem.getElement(), fmmember.getName(), fmmember.getType());
				model.insertMember(dsItem, memItem);
			}
		}

	}

	public void insertMemberToField(String value)
	{
		memberNameCombo.setText(value);
	}
}
