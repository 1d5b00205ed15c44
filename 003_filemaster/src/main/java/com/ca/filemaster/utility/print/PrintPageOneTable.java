/*
 * Builds the member table on the first print wizard page: a checkbox table viewer with six
 * sortable columns inside a "Members" group, with Clear Selections and Delete List buttons below
 * it. createTable must run first, since it creates the viewer and buttons that
 * insertMembersToTable and the getters read. The viewer and both buttons are static, so they refer
 * to the most recently built table, and static callers can reach it without an instance. Clicks on
 * any column header go through one shared listener that changes the table's sort column or
 * direction and then refreshes the viewer.
 */
package com.ca.filemaster.utility.print;

import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.ui.wizards.ChangedLabelProvider;
import com.ca.filemaster.ui.wizards.CreatedLabelProvider;
import com.ca.filemaster.ui.wizards.IDLabelProvider;
import com.ca.filemaster.ui.wizards.MemberLabelProvider;
import com.ca.filemaster.ui.wizards.MemberSorter;
import com.ca.filemaster.ui.wizards.RecordCountLabelProvider;
import com.ca.filemaster.ui.wizards.TimeChangedLabelProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Table of page 1 of the print wizard 
 */
public class PrintPageOneTable {
	public Composite container;
	public Group memberGroup;
	public static CheckboxTableViewer viewer;
	public Listener sortListener;	
	public static Button clearSelBtn;
	public static Button deleteListBtn;
	/**
	 * Each getPrintTblMembers call assigns a new list, so a list returned earlier keeps its old
	 * contents.
	 */
	private static ArrayList<String> memberList;
	
	/**
	 * Constructor
	 * 
	 * @param container
	 */
	public PrintPageOneTable(Composite container) {
		this.container = container;
	}
	
	/**
	 * Create table.
	 */
	public void createTable() {
		Composite tableComp = new Composite(container, SWT.NONE);
		GridLayout table_Layout = new GridLayout(1, false);
		tableComp.setLayout(table_Layout);

		memberGroup = new Group(container, SWT.NONE);
		memberGroup.setSize(memberGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		memberGroup.setText("Members");
		memberGroup.setLayout(new GridLayout(1, false));
		memberGroup.setRedraw(true);
		// The viewer is created before the buttons, so the table sits above the button row in the
		// group's one-column grid.
		createViewer(memberGroup);
		createButtons(memberGroup);
	}
	
	/**
	 * Create buttons
	 * 
	 * @param parent
	 */
	public void createButtons(Composite parent) {
		
		Composite btncomposite = new Composite(parent, SWT.NONE);
		btncomposite.setLayout(new GridLayout(2, false));
		btncomposite.setSize(btncomposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	
		clearSelBtn = new Button(btncomposite, SWT.CENTER);
		GridData gd_btnClear = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_btnClear.widthHint = 120;
		clearSelBtn.setLayoutData(gd_btnClear);
		clearSelBtn.setText("&Clear Selections");
		// Both buttons start disabled; insertMembersToTable enables them once members are added.
		clearSelBtn.setEnabled(false);
		clearSelBtn.setEnabled(false);
		deleteListBtn = new Button(btncomposite, SWT.CENTER);
		deleteListBtn.setText("Dele&te List");
		deleteListBtn.setEnabled(false);
	}
		

	/**
	 * Create table viewer.
	 * 
	 * @param parent the parent composite
	 */
	private void createViewer(Composite parent) {
		viewer = CheckboxTableViewer.newCheckList(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		for(int i = 0; i < viewer.getTable().getItemCount(); i++) {
			viewer.getTable().setLinesVisible(true);
		}
		viewer.getTable().setHeaderVisible(true);
		GridData gd_table = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		gd_table.heightHint = 160;
		gd_table.widthHint = 620;
		viewer.getTable().setLayoutData(gd_table);
	
		// Must come before createColumns, because each column registers sortListener and SWT
		// rejects a null listener with an IllegalArgumentException.
		columnSorterListener();
	
		createColumns(parent);
		viewer.setContentProvider(new ArrayContentProvider());
		// The table starts empty; rows appear only when insertMembersToTable supplies an array.
		viewer.setInput(null);
	}


	/**
	 * Create the columns
	 */
	private void createColumns(Composite parent) {
		String[] titles = { "Member", "Record Count", "Created","Changed", "Time Changed", "ID"};
		// Widths are in pixels, indexed in step with titles.
		int[] bounds = { 100, 100, 100, 100, 100, 100};
		viewer.setSorter(new MemberSorter());

		for (int i = 0; i < titles.length; i++) {
			TableViewerColumn tableViewerColumn = new TableViewerColumn(viewer, SWT.NONE);
			TableColumn tableColumn = tableViewerColumn.getColumn();
			tableColumn.setText(titles[i]);
			tableColumn.setWidth(bounds[i]);
			switch (i) {
			case 0:
				// Column 0 starts as the sort column, ascending, so the first click on its header
				// turns the sort to descending.
				viewer.getTable().setSortColumn(tableColumn);
				viewer.getTable().setSortDirection(SWT.UP);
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
				tableViewerColumn.setLabelProvider(new CreatedLabelProvider());
				break;
			case 3:
				tableColumn.addListener(SWT.Selection, sortListener);
				tableViewerColumn.setLabelProvider(new ChangedLabelProvider());
				break;
			case 4:
				tableColumn.addListener(SWT.Selection, sortListener);
				tableViewerColumn.setLabelProvider(new TimeChangedLabelProvider());
				break;
			case 5:
				tableColumn.addListener(SWT.Selection, sortListener);
				tableViewerColumn.setLabelProvider(new IDLabelProvider());
				break;
			}
		}
	}
	
	/**
	 * Create the listener that toggles the sort column and direction.
	 */
	private void columnSorterListener() {
		sortListener = new Listener() {
		      public void handleEvent(Event event) {
		            TableColumn column = (TableColumn) event.widget;
		            Table table = viewer.getTable();
		            // Clicking the current sort column flips its direction: DOWN becomes UP, and
		            // UP or no direction becomes DOWN. Clicking any other column makes it the sort
		            // column, ascending.
		            if (column.equals(table.getSortColumn()))
		                switch (table.getSortDirection()) {
		                case SWT.DOWN:
		                    table.setSortDirection(SWT.UP);
		                    break;
		                default:
		                    table.setSortDirection(SWT.DOWN);
		                    break;
		                }
		            else {
		                table.setSortColumn(column);
		                table.setSortDirection(SWT.UP);
		            }
		            // Refreshing makes the viewer run its sorter again, so the rows are reordered
		            // after each header click.
		            viewer.refresh();
		        }
		      };
	}
	
	/**
	 * Insert members to the table.
	 * 
	 * @param members the members to add
	 */
	public static void insertMembersToTable(List<FileMasterMember> members) {
		// Only rows that are checked now are kept; unchecked rows leave the table. New members are
		// appended after them with no duplicate check, e.g. 3 rows with 2 checked plus 2 new
		// members gives 4 rows.
		ArrayList<FileMasterMember> oldMembers = new ArrayList<FileMasterMember>();
		for (int i= 0; i < viewer.getTable().getItemCount(); i++) {
			if (viewer.getTable().getItem(i).getChecked()) {
				oldMembers.add((FileMasterMember)viewer.getElementAt(i));
			}
		}
		for (int i= 0; i < members.size(); i++) {
			oldMembers.add(members.get(i));
		}		
		viewer.setContentProvider(new ArrayContentProvider());
	
		viewer.setInput(oldMembers.toArray());
		// Every row ends up checked, so the two counts below always match and the label is set to
		// Clear Selections; with zero rows both counts are 0 as well.
		viewer.setAllChecked(true);
		
        //disables clear selection button.
   	    if(viewer.getTable().getItemCount() == 0) {
   	    	clearSelBtn.setEnabled(false);
		}
		// text of clear selection button is set according to selection of the
		// table
		if (viewer.getCheckedElements().length == viewer.getTable().getItemCount()) {
			clearSelBtn.setText("&Clear Selections");
		}
		else {
			clearSelBtn.setText("Select &All");
		}	
		// The buttons are enabled only when something new was passed in; an empty list leaves them
		// as they were, apart from the disable above when the table is empty.
		if(members.size() > 0) {
			// Marks each row's member object as checked too, so the model agrees with the check
			// boxes set above.
			for(int i = 0; i < viewer.getTable().getItemCount(); i++) {
				((FileMasterMember)viewer.getTable().getItems()[i].getData()).setChecked(true);
			}
			clearSelBtn.setEnabled(true);
			deleteListBtn.setEnabled(true);
		}
	}
	
	/**
	 * 
	 * @return viewer
	 */
	public CheckboxTableViewer getViewer() {
		return viewer;
	}
	/**
	 * get the member list in order to print all members.
	 * 
	 * @return the names of all members in the table
	 */
	public ArrayList<String> getPrintTblMembers() {
		// Collects every row's member name in display order, whether or not the row is checked.
		memberList = new ArrayList<String>();
		for( int i = 0; i < viewer.getTable().getItemCount(); i++) {
			memberList.add(((FileMasterMember) viewer.getTable().getItems()[i].getData()) .getName());
		}
		return memberList;
	}

}
