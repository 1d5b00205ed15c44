package com.ca.filemaster.common;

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
 * Defines a custom table viewer which holds a list of all members' details. In
 * addition it has two buttons: Clear Selections and Delete List, which are
 * enabled once members are loaded in the table.
 */
public class FMMembersTable {

	/** Holds parent composite */
	private Composite container;

	/** Container for members table view */

	private Group memberGroup;

	/** Stores member table viewer control */
	private CheckboxTableViewer viewer;

	/** To handle sorting for the Table columns */
	private Listener sortListener;

	/** Holds Clear Selections button Control */
	private Button clearSelBtn;

	/** Holds Delete List button Control */
	private Button deleteListBtn;

	/**
	 * Static, so every FMMembersTable shares this one list. It is replaced with a new list on each
	 * getPrintTblMembers call, so a list returned earlier is not updated afterwards.
	 */
	private static ArrayList<String> memberList;

	/**
	 * Constructor for FMMembersTable class
	 * 
	 * Initializes the class variables which are used in the class
	 * 
	 * @param container
	 */

	public FMMembersTable(Composite container) {

		this.container = container;

	}

	/*
	 * Creates the group for members's table. containing group consists all table
	 * related controls
	 */
	public void createTable() {
		Composite tableComp = new Composite(container, SWT.NULL);
		GridLayout table_Layout = new GridLayout(1, false);
		tableComp.setLayout(table_Layout);

		memberGroup = new Group(container, SWT.NONE);
		memberGroup.setSize(memberGroup.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		memberGroup.setText("Members");
		memberGroup.setLayout(new GridLayout(1, false));
		memberGroup.setRedraw(true);

		createViewer(memberGroup);
		createButtons(memberGroup);

	}

	/* This is the composite for the buttons Clear Selection and Delete List . */
	public void createButtons(Composite parent) {
		Composite btncomposite = new Composite(parent, SWT.NONE);
		btncomposite.setLayout(new GridLayout(2, false));
		btncomposite.setSize(btncomposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		clearSelBtn = new Button(btncomposite, SWT.CENTER);
		GridData gd_btnClear = new GridData(SWT.LEFT, SWT.CENTER, false, false,
				1, 1);
		gd_btnClear.widthHint = 120;
		clearSelBtn.setLayoutData(gd_btnClear);
		clearSelBtn.setText("&Clear Selections");
		clearSelBtn.setEnabled(false);

		clearSelBtn.setEnabled(false);

		deleteListBtn = new Button(btncomposite, SWT.CENTER);
		deleteListBtn.setText("Dele&te List");
		deleteListBtn.setEnabled(false);

	}

	// Getter method for Clear Button
	public Button getClearSelBtn() {
		return clearSelBtn;
	}

	// Getter method for Delete List Button
	public Button getDeleteListBtn() {
		return deleteListBtn;
	}

	/* This method is used to create the members table viewer */
	private void createViewer(Composite parent) {

		viewer = CheckboxTableViewer.newCheckList(parent, SWT.FULL_SELECTION
				| SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);

		for (int i = 0; i < viewer.getTable().getItemCount(); i++) {
			viewer.getTable().setLinesVisible(true);
		}
		viewer.getTable().setHeaderVisible(true);

		GridData gd_table = new GridData(SWT.CENTER, SWT.CENTER, false, false,
				1, 1);
		gd_table.heightHint = 160;
		gd_table.widthHint = 620;
		viewer.getTable().setLayoutData(gd_table);

		// Initialize and create the sort listener for the columns
		columnSorterListener();
		// Method calls to create the columns for tables , setting the labels
		// providers for each column
		createColumns(parent);

		// ArrayContentProvider is used for inputs that contains arrays of
		// elements. In our case is array of members.
		viewer.setContentProvider(new ArrayContentProvider());
		// A null input leaves the table empty until insertMembersToTable supplies an array.
		viewer.setInput(null);
	}

	/* This method is used to create columns with sorting functionality */
	private void createColumns(final Composite parent) {

		// Set the headers for the table
		String[] titles = { "Member", "Record Count", "Created", "Changed",
				"Time Changed", "ID" };

		// Set the size for the columns of the table
		int[] bounds = { 100, 100, 100, 100, 100, 100 };

		// Set the sorter for the table
		viewer.setSorter(new MemberSorter());
		// The columns attach sortListener, so columnSorterListener must run before this loop.
		// Otherwise the columns are registered with a null listener.
		for (int i = 0; i < titles.length; i++) {
			final TableViewerColumn viewerColumn = new TableViewerColumn(
					viewer, SWT.NONE);

			final TableColumn column = viewerColumn.getColumn();

			column.setText(titles[i]);
			column.setWidth(bounds[i]);

			// Setting the sort listener and label provider for each column
			switch (i) {
			// The Member column starts as the sort column with an ascending indicator, before any
			// header is clicked.
			case 0:
				viewer.getTable().setSortColumn(column);
				viewer.getTable().setSortDirection(SWT.UP);
				column.addListener(SWT.Selection, sortListener);
				viewerColumn.setLabelProvider(new MemberLabelProvider());
				break;
			case 1:
				column.addListener(SWT.Selection, sortListener);
				// Record counts are right-aligned so that numbers of different lengths line up.
				column.setAlignment(SWT.RIGHT);
				viewerColumn.setLabelProvider(new RecordCountLabelProvider());
				break;
			case 2:
				column.addListener(SWT.Selection, sortListener);
				viewerColumn.setLabelProvider(new CreatedLabelProvider());
				break;
			case 3:
				column.addListener(SWT.Selection, sortListener);
				viewerColumn.setLabelProvider(new ChangedLabelProvider());
				break;
			case 4:
				column.addListener(SWT.Selection, sortListener);
				viewerColumn.setLabelProvider(new TimeChangedLabelProvider());
				break;
			case 5:
				column.addListener(SWT.Selection, sortListener);
				viewerColumn.setLabelProvider(new IDLabelProvider());
				break;

			}
		}
	}

	/*
	 * This is a listener for the sorter on the table columns. It implements
	 * functionality using event handler.
	 */
	private void columnSorterListener() {
		// Clicking the current sort column flips its direction, and any direction other than DOWN
		// becomes DOWN. Clicking a different column makes it the sort column and starts it at UP.
		// The refresh then re-sorts the rows with the table's current sort column and direction.
		sortListener = new Listener() {
			public void handleEvent(Event event) {
				// determine new sort column and direction
				final TableColumn column = (TableColumn) event.widget;
				Table table = viewer.getTable();
				if (column.equals(table.getSortColumn())) {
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

				// Refresh the viewer to show the sorted items
				viewer.refresh();

			}
		};

	}

	/*
	 * This method is used to update the table with new members, keeping the
	 * currently checked ones.
	 */
	public void insertMembersToTable(List<FileMasterMember> members) {
		// A null list leaves the table, the check states and the buttons unchanged.
		if (members == null) {
			return;
		}

		// Only rows that are currently checked are kept. Unchecked rows are dropped from the new
		// input. The new members are appended without removing duplicates, so a member already
		// checked and passed again appears twice.
		ArrayList<FileMasterMember> oldMembers = new ArrayList<FileMasterMember>();
		for (int i = 0; i < viewer.getTable().getItemCount(); i++) {
			if (viewer.getTable().getItem(i).getChecked()) {
				oldMembers.add((FileMasterMember) viewer.getElementAt(i));
			}
		}

		for (int i = 0; i < members.size(); i++) {
			oldMembers.add(members.get(i));
		}
		// The whole input is replaced rather than added to, so the row order comes from the
		// sorter, not from this list.
		viewer.setContentProvider(new ArrayContentProvider());
		viewer.setInput(oldMembers.toArray());

		// Every row is checked after an insert. The text check below therefore normally picks
		// "Clear Selections", and with zero rows 0 == 0 gives the same result.
		viewer.setAllChecked(true);

		if (viewer.getTable().getItemCount() == 0) {
			clearSelBtn.setEnabled(false);
		}

		if (viewer.getCheckedElements().length == viewer.getTable()
				.getItemCount()) {
			clearSelBtn.setText("&Clear Selections");
		} else {
			clearSelBtn.setText("Select &All");
		}

		// With an empty members list, the buttons keep their previous enabled state and the
		// members' own checked flags are not touched. Otherwise every row's FileMasterMember is
		// marked checked to match the table.
		if (members.size() > 0) {
			for (int i = 0; i < viewer.getTable().getItemCount(); i++) {
				((FileMasterMember) viewer.getTable().getItems()[i].getData())
						.setChecked(true);
			}
			clearSelBtn.setEnabled(true);
			deleteListBtn.setEnabled(true);

		}

	}

	// Getter method for viewer
	public CheckboxTableViewer getViewer() {
		return viewer;
	}

	public ArrayList<String> getPrintTblMembers() {
		// Collects the names of all rows in displayed order, whether checked or not.
		memberList = new ArrayList<String>();

		for (int i = 0; i < viewer.getTable().getItemCount(); i++) {

			memberList.add(((FileMasterMember) viewer.getTable().getItems()[i]
					.getData()).getName());

		}

		return memberList;
	}

}
