/*
 * Wizard page that asks a server for the record layout of one data set member, lists the level-01
 * records as a checklist, and on finish hands each checked record and the fields that follow it to
 * the calling CRLUpdate1Page. createControl builds read-only server, data set and member boxes,
 * the checklist and a select-all toggle, then calls process. process runs RunGetViewLayout under a
 * busy cursor and parses the XML reply. fmLayoutList keeps every field in reply order, while
 * fm01LevelList holds only the level-01 names shown in the table. presetText reloads the list when
 * the shown values change, and doFinish builds CRLClass layouts in crl from fmLayoutList.
 */
package com.ca.filemaster.layout.wizards;

import com.ca.filemaster.common.CRLClass;
import com.ca.filemaster.common.FileMasterLayout;
import com.ca.filemaster.common.FileMasterLayoutField;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterWizard;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.filemaster.customlayout.wizards.CRLUpdate1Page;
import com.ca.filemaster.runners.RunGetViewLayout;
import com.ca.filemaster.ui.wizards.MemberSorter;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The SelectionListener methods are empty; the select-all button uses its own SelectionAdapter
 * instead.
 */
public class AddLayoutPage2 extends FileMasterWizard implements SelectionListener {
	static final String cacopyright = "Copyright (c) 2016 Example Vendor";

	/**
	 * Registered on the parent composite in createControl so that context help for this page opens
	 * this topic.
	 */
	protected  final String CONTEXT_HELP_ID = "com.ca.filemaster.help.insertLayout"; //$NON-NLS-1$

	private Label serverNameLabel;
	private Label memberNameLabel;
	
	/**
	 * Read-only boxes showing what this page loaded; presetText compares against their text to
	 * decide whether to reload.
	 */
	private Text serverNameCombo;
	private Text dataSetCombo;
	private Text memberNameComboPage2;
	
	/**
	 * The page 1 combos are kept by reference, so process reads their current text each time it
	 * runs, not the text of this page's boxes.
	 */
	private Combo datasetComboPage1;
	private Combo memberNameComboPage1;
	
	private Button selectAllClearButton;

	private Group selectLayoutsGroup;
	private CheckboxTableViewer checkboxTableViewer;
	private Table membersTable;
	private Listener sortListener;
	private FileMasterServer  server;
	
	/**
	 * Every Field from the reply, in reply order: a FileMasterLayout for each level-01 row and a
	 * FileMasterLayoutField for every other row. addTopLevelChildren relies on this order to find
	 * the fields that belong to a record.
	 */
	private ArrayList<Object> fmLayoutList = new ArrayList<Object>();
	/**
	 * Names of the level-01 records only; this array becomes the table input.
	 */
	private ArrayList<String> fm01LevelList = new ArrayList<String>();
	/**
	 * Collects the layouts built in doFinish; it is created once per page, so repeated finishes
	 * add to the same object.
	 */
	private CRLClass crl = new CRLClass();
	/**
	 * Set in createControl only when the owning dialog's current page is a CRLUpdate1Page; while
	 * it is null, doFinish inserts nothing.
	 */
	private CRLUpdate1Page parentPage;	
	
	
	/**
	 * The superclass receives the data set text as it stands now, while the combos themselves are
	 * kept so that later loads read their updated text.
	 */
	public AddLayoutPage2(String pageName, FileMasterServer server, Combo datasetName, Combo memberName, boolean isDirectoryListCaller) {
		super(pageName, datasetName.getText(), server);
		setTitle("Select Top Level");
		this.server= server;
		datasetComboPage1 = datasetName;
		memberNameComboPage1 = memberName;
		
	}


	@Override
	public void createControl(Composite parent) {
		// Must run first: the inherited dataSetComposite and container used below are expected to
		// exist after it.
		super.createControl(parent);
		// The parent shell carries the outer wizard dialog as its data; that dialog's current page
		// is the page that opened this one.
		if ((getShell().getParent().getData() instanceof TestingToolsWizardDialog) &&
			 (((TestingToolsWizardDialog)getShell().getParent().getData()).getCurrentPage() instanceof CRLUpdate1Page)){
			parentPage = ((CRLUpdate1Page)((TestingToolsWizardDialog)getShell().getParent().getData()).getCurrentPage());
		}

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
		
		serverNameLabel = new Label(dataSetComposite, SWT.NONE);
		serverNameLabel.setText("&Server:");
		
		serverNameCombo = new Text(dataSetComposite, SWT.BORDER | SWT.READ_ONLY);
		GridData gd_serverNameCombo = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		serverNameCombo.setLayoutData(gd_serverNameCombo);
		serverNameCombo.setText(server.getText());
		// Blank labels fill the rest of the row's grid cells so that the next label starts on a
		// new row.
		new Label(dataSetComposite, SWT.NONE);
		new Label(dataSetComposite, SWT.NONE);
		
		dataSetLabel = new Label(dataSetComposite, SWT.NONE);
		dataSetLabel.setText("&Data set name:");

		dataSetCombo = new Text(dataSetComposite, SWT.BORDER | SWT.READ_ONLY);
		dataSetCombo.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, true, 1, 1));
		TextUtil.setWidth(dataSetCombo,37);
		dataSetCombo.setTextLimit(44);
		dataSetCombo.setText(datasetComboPage1.getText());
      	
		new Label(dataSetComposite, SWT.NONE);
		new Label(dataSetComposite, SWT.NONE);
		
		memberNameLabel = new Label(dataSetComposite, SWT.NONE);
		memberNameLabel.setText("&Member name:");
		
		memberNameComboPage2 = new Text(dataSetComposite, SWT.BORDER | SWT.READ_ONLY);
		GridData gd_memberNameCombo = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		memberNameComboPage2.setLayoutData(gd_memberNameCombo);
		memberNameComboPage2.setText(memberNameComboPage1.getText());
		memberNameComboPage2.addVerifyListener(new verifytoUpperCase());
		
		new Label(dataSetComposite, SWT.NONE);

		
		selectLayoutsGroup = new Group(container, SWT.NONE);
		selectLayoutsGroup.setLayout(new GridLayout(2, false));
		selectLayoutsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		selectLayoutsGroup.setText("Select layout");
		selectLayoutsGroup.setRedraw(true);

		// The viewer is created before the button, so the table, which spans both columns, sits
		// above the button.
		createViewer(selectLayoutsGroup);
		selectAllClearButton = new Button(selectLayoutsGroup, SWT.NONE);
		selectAllClearButton.setText("Select &All");
		GridData gd_selectAllClearButton = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_selectAllClearButton.widthHint = 120;
		selectAllClearButton.setLayoutData(gd_selectAllClearButton);
		selectAllClearButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The button label doubles as the toggle state: "Select &All" checks every row and
				// switches the label, and any other label unchecks every row.
				if (selectAllClearButton.getText() == "Select &All") {
					checkboxTableViewer.setAllChecked(true);
					selectAllClearButton.setText("&Clear Selections");
				} else {
					selectAllClearButton.setText("Select &All");
					checkboxTableViewer.setAllChecked(false);
				}
				// setAllChecked does not notify check-state listeners, so page completion is
				// recomputed here.
				setPageComplete(isPageComplete());
			}
		});
		
		// Runs after the viewer exists, because process sets the viewer's input.
		this.process();
	}
	
	/**
	 * Builds the checklist inside selectLayoutsGroup, keeps the toggle label in step with the
	 * number of checked rows, and sets up sorting for its single column.
	 */
	private void createViewer(Composite parent) {
	
		
		checkboxTableViewer = CheckboxTableViewer.newCheckList(selectLayoutsGroup, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		checkboxTableViewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				// The label reads "&Clear Selections" only when every row is checked. With an
				// empty table, 0 checked equals 0 items, so the zero test below resets the label
				// to "Select &All".
				if (checkboxTableViewer.getCheckedElements().length == checkboxTableViewer.getTable().getItemCount()) {
					selectAllClearButton.setText("&Clear Selections");
				} else {
					selectAllClearButton.setText("Select &All");
				}
				if (checkboxTableViewer.getCheckedElements().length == 0) {
					selectAllClearButton.setText("Select &All");
				}
				setPageComplete(canFlipToNextPage());
			}
		});
		
		
		membersTable = checkboxTableViewer.getTable();
		membersTable.setLinesVisible(true);
		membersTable.setHeaderVisible(true);
		membersTable.setFocus();
		GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		membersTable.setLayoutData(gd_table);
		
		// sortListener has to exist before createColumns attaches it to the column; in the reverse
		// order a null listener would be added.
		columnSorterListener();
		createColumns(parent, checkboxTableViewer);
		checkboxTableViewer.setContentProvider(new ArrayContentProvider());
		// The table stays empty until process supplies the level-01 names.
		checkboxTableViewer.setInput(null); 
	}
	
	private void createColumns(final Composite parent, final CheckboxTableViewer viewer) {
		
		String[] titles = {"Top Level Field Name"};
		int[] bounds = { 490 };
		TableViewerColumn tableViewerColumn;
		TableColumn tableColumn;
		
		// MemberSorter orders the rows on each refresh; column 0 starts as the sort column, marked
		// ascending.
		viewer.setSorter(new MemberSorter());
		
		for (int i = 0; i < titles.length; i++) {
			tableViewerColumn = new TableViewerColumn(viewer, SWT.NONE);
			tableColumn = tableViewerColumn.getColumn();
			tableColumn.setText(titles[i]);
			tableColumn.setWidth(bounds[i]);
			switch(i) {
			case 0: 
				membersTable.setSortColumn(tableColumn);
				membersTable.setSortDirection(SWT.UP);
				tableColumn.addListener(SWT.Selection, sortListener);
				tableViewerColumn.setLabelProvider( new LevelFieldLabelProvider());
				break;
			}
		}
	}
	
	private void columnSorterListener() {
		
		// Clicking the current sort column flips its direction (DOWN becomes UP, anything else
		// becomes DOWN). Clicking another column makes it the sort column, ascending. A refresh
		// then re-sorts the rows.
		sortListener = new Listener() { 
			public void handleEvent(Event event) { 
				TableColumn column = (TableColumn) event.widget; 
				Table table = checkboxTableViewer.getTable(); 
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
				checkboxTableViewer.refresh(); 
			} 
		}; 
	}


	public void widgetSelected(SelectionEvent e) {
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public boolean canFlipToNextPage() {
		// Single step: Next is never enabled.
		return false;
	}
	
	public boolean canFinish()
	{
		// Finish needs at least one checked top-level name.
		if (checkboxTableViewer.getCheckedElements().length > 0) {
			return true;
		}
		else
		{
			return false;
		}
	}


	private void process() {
		// Fresh lists on each load, so a reload drops the fields of the previous member.
		fm01LevelList = new ArrayList<String>();
		fmLayoutList = new ArrayList<Object>();
		RunGetViewLayout runner = new RunGetViewLayout(false,true, datasetComboPage1.getText(), memberNameComboPage1.getText(), server);
		// showWhile runs the runner on the calling UI thread with a busy cursor, so getXml has its
		// result as soon as this returns.
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		XMLRequest xml = runner.getXml();
		// With no reply, both lists stay empty and the table below is cleared.
		if (null != xml) {
			Element element = xml.getRoot();
			// A BROKEN_PIPE errorlevel goes to the error dialog in the else branch, built from the
			// msg and reason attributes.
			if(!element.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)){
				NodeList nodes =  element.getElementsByTagName("Field");
				NodeList messages =  element.getElementsByTagName("Message");
				NodeList retCode =  element.getElementsByTagName("ReturnCode");
				String message = "";
				// With no Field elements, the text of every Message is joined into the dialog's
				// cause, and the first ReturnCode is shown, or a blank when none is present.
				if(nodes.getLength() == 0){
						for(int i=0;i< messages.getLength();i++){
							Node msgNode = messages.item(i);
							Element msgElement = (Element) msgNode;
							message += getTagValue("Message",msgElement);
						}
						Node rcNode = retCode.item(0);
						Element rcElement = (Element) rcNode;
						String returnCode = (rcElement != null) ? getTagValue("ReturnCode",rcElement) : "";
	    				TT_ErrorDialog.openError(null, "Error", "Return Code: " + returnCode, new Throwable(message)); //$NON-NLS-1$
				}else{
					// FormatChar, Signed and RedefineInfo are optional for each Field; the other
					// child tags are read without a null check.
					for (int i = 0; i < nodes.getLength(); i++) {
						Element layoutElement = (Element) nodes.item(i);
						Element NameElement = (Element) layoutElement.getElementsByTagName("Name").item(0);
						Element levelElement = (Element) layoutElement.getElementsByTagName("Level").item(0);
						Element formatCharElement = (Element) layoutElement.getElementsByTagName("FormatChar").item(0);
						Element signedElement = (Element) layoutElement.getElementsByTagName("Signed").item(0);
						Element integerLenElement = (Element) layoutElement.getElementsByTagName("IntegerLength").item(0);
						Element fractionLenElement = (Element) layoutElement.getElementsByTagName("FractionLength").item(0);
						Element lengthElement = (Element) layoutElement.getElementsByTagName("Length").item(0);
						Element positionElement = (Element) layoutElement.getElementsByTagName("Position").item(0);
						Element redefineInfoElement = (Element) layoutElement.getElementsByTagName("RedefineInfo").item(0);
						
						
						// Only level "01" marks a top-level record; for example, a level "05" row
						// becomes a FileMasterLayoutField and is not listed in the table.
						if(getTagValue("Level",levelElement).equalsIgnoreCase("01")){ //$NON-NLS-1$
							FileMasterLayout  layout = new FileMasterLayout(null);
							layout.setName(getTagValue("Name", NameElement));
							layout.setLevel( getTagValue("Level", levelElement));
							if(null != formatCharElement)
								layout.setFormatChar( getTagValue("FormatChar", formatCharElement));
							if(null != signedElement)
								layout.setSigned(getTagValue("Signed", signedElement));
							layout.setIntegerLength(getTagValue("IntegerLength", integerLenElement));
							layout.setFractionLength(getTagValue("FractionLength", fractionLenElement));
							layout.setLength(getTagValue("Length", lengthElement));
							layout.setPosition(getTagValue("Postion", positionElement));
							if(null != redefineInfoElement)							
								layout.setRedefineInfo(getTagValue("RedefineInfo", redefineInfoElement));
							else
								layout.setRedefineInfo("");
							fmLayoutList.add(layout);
							fm01LevelList.add(layout.getName());
						}else{
							FileMasterLayoutField  layout = new FileMasterLayoutField(null);
							layout.setName(getTagValue("Name", NameElement));
							layout.setLevel( getTagValue("Level", levelElement));
							if(null != formatCharElement)
								layout.setFormatChar( getTagValue("FormatChar", formatCharElement));
							if(null != signedElement)
								layout.setSigned(getTagValue("Signed", signedElement));
							layout.setIntegerLength(getTagValue("IntegerLength", integerLenElement));
							layout.setFractionLength(getTagValue("FractionLength", fractionLenElement));
							layout.setLength(getTagValue("Length", lengthElement));
							layout.setPosition(getTagValue("Postion", positionElement));
							if(null != redefineInfoElement)							
								layout.setRedefineInfo(getTagValue("RedefineInfo", redefineInfoElement));
							else
								layout.setRedefineInfo("");
							fmLayoutList.add(layout);
						}
					}
				}
			}else{
				// The server encodes spaces in msg and reason as '+', so they are turned back into
				// spaces before the dialog is shown.
				TT_ErrorDialog.openError(null, "Error", "Return Code: " + element.getAttribute("errorlevel"), new Throwable(element.getAttribute("msg").replace("+", " ") + ". " + element.getAttribute("reason").replace("+", " "))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
	     fm01LevelList.toArray(new Object[fm01LevelList.size()]);	
		 // The table shows only the level-01 names, all unchecked, whatever was checked before the
		 // reload.
		 checkboxTableViewer.setInput(fm01LevelList.toArray(new Object[fm01LevelList.size()]));
		checkboxTableViewer.setAllChecked(false);
		checkboxTableViewer.setSelection(null);
		checkboxTableViewer.refresh();
	}
	
	/**
	 * Returns the node value of the element's first child, which is the element's text when it
	 * holds plain text only.
	 */
	private static String getTagValue(String sTag, Element eElement) {
        NodeList nlList = eElement.getChildNodes();
        Node nValue = nlList.item(0);
        return nValue.getNodeValue();
}	
	
	/**
	 * Shows the given server, data set and member, reloading the layout list when any of them changed.
	 * @param server
	 * @param datasetName
	 * @param memberName
	 */
	public void presetText(FileMasterServer server, String datasetName, String memberName) {

		//reload when any of the values has changed
		if (((memberNameComboPage2 != null && !memberNameComboPage2.getText().equalsIgnoreCase(memberName)) ||
		   (dataSetCombo != null && !dataSetCombo.getText().equalsIgnoreCase(datasetName)) || 
		  (serverNameCombo != null && !serverNameCombo.getText().equalsIgnoreCase(server.getText())))){
			// The reload runs before the boxes below are updated, and the comparison ignores case,
			// so "abc" against "ABC" does not reload. Before createControl the boxes are null and
			// nothing reloads.
			this.process();
		}
	
		if (serverNameCombo != null) {
			serverNameCombo.setText(server.getText());
		}
		if (dataSetCombo != null) {
			dataSetCombo.setText(datasetName);
		}
		if (memberNameComboPage2 != null) {
			memberNameComboPage2.setText(memberName);
		}
		
		
		
	}

	/**
	 * Each checked name is turned into a layout in crl, and then crl as a whole goes to the parent
	 * page. The method returns false on both paths.
	 */
	public boolean doFinish() {

		
		if (parentPage != null){		//only set when opened from a CRLUpdate1Page
			for (int i = 0; i < checkboxTableViewer.getCheckedElements().length; i++) {
				addTopLevelChildren(checkboxTableViewer.getCheckedElements()[i].toString());
			}
			parentPage.insertLayouts(crl);
			return false;
		}
		return false;
	}
	
	/*
	 * Puts the top level record and all the child records under it into a new tempLayout structure, which is added to the crl class.
	 * Collecting stops at the next top level record with a different name.
	 */
	
	private CRLClass.Layout addTopLevelChildren(String topLevelName){
		// The layout is added to crl before its fields are collected, keyed by the data set and
		// member shown on this page.
		CRLClass.Layout tempLayout = crl.addLayout(dataSetCombo.getText(), memberNameComboPage2.getText());
		// Collection starts at the first level-01 entry with this name. For the list [A(01), a1,
		// a2, B(01), b1] and the name A, it adds A, a1 and a2 and stops at B.
		for(int i = getIndex(topLevelName); i < fmLayoutList.size(); i++) {
			if(fmLayoutList.get(i) instanceof  FileMasterLayout){
				if(((FileMasterLayout)fmLayoutList.get(i)).getName().equalsIgnoreCase(topLevelName)){
					
					// Level, position and lengths are parsed as int, so text that is not numeric
					// throws NumberFormatException. A Signed value of "Y" appends "S" to the
					// format char, so "P" becomes "PS".
					tempLayout.addField(((FileMasterLayout)fmLayoutList.get(i)).getName(), 
										                         Integer.parseInt(((FileMasterLayout)fmLayoutList.get(i)).getLevel()), 
										                         true, 
										                         true, 
										                         Integer.parseInt(((FileMasterLayout)fmLayoutList.get(i)).getPosition()), 
										                         (((FileMasterLayout)fmLayoutList.get(i)).getSigned().equalsIgnoreCase("Y")? ((FileMasterLayout)fmLayoutList.get(i)).getFormatChar() + "S":((FileMasterLayout)fmLayoutList.get(i)).getFormatChar()),  //$NON-NLS-1$
										                         Integer.parseInt(((FileMasterLayout)fmLayoutList.get(i)).getIntegerLength()), 
										                         Integer.parseInt(((FileMasterLayout)fmLayoutList.get(i)).getFractionLength()), 
										                         Integer.parseInt(((FileMasterLayout)fmLayoutList.get(i)).getLength()), 
										                         0, 0,""); 
				}
				else{
					return tempLayout;
				}
			}
			else{		
				// Non-top-level entries are added whatever their level until the next level-01
				// record with a different name.
				tempLayout.addField(((FileMasterLayoutField)fmLayoutList.get(i)).getName(), 
                        Integer.parseInt(((FileMasterLayoutField)fmLayoutList.get(i)).getLevel()), 
                        true, 
                        true, 
                        Integer.parseInt(((FileMasterLayoutField)fmLayoutList.get(i)).getPosition()), 
                        (((FileMasterLayoutField)fmLayoutList.get(i)).getSigned().equalsIgnoreCase("Y")? ((FileMasterLayoutField)fmLayoutList.get(i)).getFormatChar() + "S":((FileMasterLayoutField)fmLayoutList.get(i)).getFormatChar()),  //$NON-NLS-1$
                        Integer.parseInt(((FileMasterLayoutField)fmLayoutList.get(i)).getIntegerLength()), 
                        Integer.parseInt(((FileMasterLayoutField)fmLayoutList.get(i)).getFractionLength()), 
                        Integer.parseInt(((FileMasterLayoutField)fmLayoutList.get(i)).getLength()), 
                        0, 0,""); 
			}
		}
		return tempLayout;
	}
	
	/**
	 * Returns the position of the first level-01 entry whose name matches, ignoring case, or -1
	 * when there is none.
	 */
	private int getIndex(String topLevelName){
		for(int i = 0; i < fmLayoutList.size(); i++) {
			if(fmLayoutList.get(i) instanceof  FileMasterLayout){
				if(((FileMasterLayout)fmLayoutList.get(i)).getName().equalsIgnoreCase(topLevelName)){
					return i;
				}
			}
		}
		return -1;
	}
	
}
