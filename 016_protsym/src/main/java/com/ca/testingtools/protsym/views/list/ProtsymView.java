/*
 * Workbench view that lists members of PROTSYM datasets in a sortable five-column table.
 * createPartControl builds the table viewer with its content, label and sorter providers, context
 * menu and double-click listener. setContent, addContent and removeContent keep two lists, the
 * members shown and the datasets they came from, and each change replaces the viewer input with a
 * new array of all members. Clicking a column header sets or toggles the table's sort column and
 * direction, which ProtsymNameSorter reads on refresh. createPartControl must run before these
 * content methods, since they all use the viewer it creates.
 */
package com.ca.testingtools.protsym.views.list;

import com.ca.testingtools.core.IProfileSetContent;
import com.ca.testingtools.core.NodeChild;
import com.ca.testingtools.protsym.Member;
import com.ca.testingtools.protsym.ProtsymDataset;

import java.util.ArrayList;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class ProtsymView extends ViewPart implements IProfileSetContent {
    static String cacopyright = "Copyright (c) 2016 Example Corp";
    public static final String ID                        = "com.ca.testingtools.protsym.views.protsymview";
	public static final String CONTEXT_HELP_ID           = "com.ca.testingtools.help.protsymview";
    private TableViewer        viewer;
    public static final String Member_Column = "Member";
    public static final String Language_Column = "Language";
    public static final String Date_Column = "Date";
    public static final String Time_Column = "Time";
    public static final String DSN_Column = "PROTSYM";
    
	/**
	 * Column indexes used by the label provider's switch; they match the order of columnNames and
	 * the Integer data stored on each TableColumn.
	 */
	public static final int Member_NAME = 0;
	public static final int Language = 1;
	public static final int Date = 2;
	public static final int Time = 3;
	public static final int DSN = 4;
	
    /**
	 * The Double Click Listener
	 */
    private ProtsymViewDoubleClick doubleClick  = new ProtsymViewDoubleClick();

    String[] columnNames     = { Member_Column, Language_Column, Date_Column, Time_Column, DSN_Column };
    int[] columnAlignments = { SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT };
    int[] columnWidths     =	{ 100, 100, 100, 100, 500 };

    int[]                  columnOrder       = { 0, 1, 2, 3, 4 };

    private ArrayList<Member>        members    = new ArrayList<Member>();
    private ArrayList<ProtsymDataset> datasets = new ArrayList<ProtsymDataset>();
    
	@Override
	public void dispose() {
		super.dispose();
		// The listener removed here is the one hookDoubleClickAction registered, since that method
		// replaces the initial instance.
		if (viewer != null && doubleClick != null) {
			viewer.removeDoubleClickListener(doubleClick);
		}
	}

    public ProtsymView() {
        super();
    }

    public void createPartControl(Composite parent) {
        viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        viewer.setContentProvider(new ProtsymViewContentProvider());
        viewer.setLabelProvider(new ProtsymViewLabelProvider());
        viewer.setSorter(new ProtsymNameSorter());
        viewer.setInput(getViewSite());
        // Publishes the table selection to the workbench so the registered context menu and
        // selection-based handlers can see the chosen members.
        getSite().setSelectionProvider(viewer);
        final Table table = viewer.getTable();

        PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(), CONTEXT_HELP_ID);

        hookContextMenu();
        hookDoubleClickAction();

        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        Listener sortListener = new Listener() {
            public void handleEvent(Event event) {
                TableColumn column = (TableColumn)event.widget;
                Table table = viewer.getTable();

                // Clicking the current sort column toggles between SWT.UP and SWT.DOWN, with any
                // other direction becoming DOWN; clicking another column makes it the sort column,
                // ascending. refresh then re-runs the sorter.
                if ((column).equals(table.getSortColumn())) {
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
                viewer.refresh();
            }
        };

        for (int i = 0; i < columnNames.length; i++) {
            TableColumn tableColumn = new TableColumn(table, columnAlignments[i]);
            tableColumn.setText(columnNames[i]);
            tableColumn.setWidth(columnWidths[i]);
            tableColumn.setData(columnOrder[i]);
            tableColumn.setMoveable(true);
            tableColumn.setResizable(true);
            // This replaces the data set two lines above; ProtsymNameSorter reads this Integer as
            // the label-provider column index, so it must stay the creation index i.
            tableColumn.setData(new Integer(i));
            tableColumn.addListener(SWT.Selection, sortListener);
        }

        table.setSortColumn(table.getColumn(0));
        table.setSortDirection(SWT.UP);
        table.setColumnOrder(columnOrder);

        // Replaces the earlier site input with an empty member array, so the table starts empty
        // until content arrives.
        viewer.setInput(new Member[0]);
    }

    /**
     * Creates a new context menu.
     */
    private void hookContextMenu() {
        MenuManager menuMgr = new MenuManager("#PopupMenu");
        menuMgr.add(new GroupMarker("additions"));
        Menu menu = menuMgr.createContextMenu(viewer.getControl());
        viewer.getControl().setMenu(menu);
        getSite().registerContextMenu(menuMgr, viewer);
    }

	/**
	 * Hook up the double click
	 */
	private void hookDoubleClickAction() {
	    doubleClick = new ProtsymViewDoubleClick();
		viewer.addDoubleClickListener(doubleClick);
	}

	public void setFocus() {
        viewer.getControl().setFocus();
    }

    public void setContent(NodeChild[] children, boolean clear) {
        members.clear();
        datasets.clear();
        // Both lists and the table are emptied before each ProtsymDataset among the children is
        // asked for its contents, with this view passed as the receiver; children of other types
        // are skipped.
        viewer.setInput(new Member[0]);

        for (NodeChild dataset : children) {
            if (dataset instanceof ProtsymDataset) {
                ((ProtsymDataset)dataset).requestContents(this);
                datasets.add((ProtsymDataset)dataset);
            }
        }
    }

    @Override
    public void addContent(Object[] source, boolean nonPhysical) {
        // Each source element must be a Member or the cast fails. Members accumulate across calls,
        // and each member's dataset is recorded if not yet known so it can be removed later.
        for (Object obj : source) {
            Member member = (Member)obj;
            // Turns the %23 sequence back into #, for example PAY%23A becomes PAY#A, and stores
            // the result on the member so later reads show the decoded name.
            if (member.getName().contains("%23")) {
                String newName = member.getName().replace("%23", "#");
                member.setAttribute("name", newName);
            }
            members.add(member);
            ProtsymDataset dsn = member.getDataset();
            if (!datasets.contains(dsn)) {
                datasets.add(dsn);
            }
        }
        viewer.setInput(members.toArray(new Member[members.size()]));
    }

    public void removeContent(NodeChild[] removed) {
        for (NodeChild child : removed) {
            if (child instanceof ProtsymDataset) {
                // Drops the dataset and every member whose dataset is that same object;
                // non-dataset children are ignored, and the table is rebuilt once after all
                // removals.
                datasets.remove(child);
                ArrayList<Member> members2 = getSiblings((ProtsymDataset)child);
                for (Member member : members2) {
                    members.remove(member);
                }
            }
        }

        viewer.setInput(members.toArray(new Member[members.size()]));
    }

    private ArrayList<Member> getSiblings(ProtsymDataset dataset) {
        ArrayList<Member> result = new ArrayList<Member>(members.size());
        for (Member member : members) {
            // Matches by object identity, not equals, so only members holding this exact dataset
            // instance are returned.
            if (member.getDataset() == dataset) {
                result.add(member);
            }
        }

        return result;
    }

    public ProtsymDataset[] getDatasets() {
        return datasets.toArray(new ProtsymDataset[datasets.size()]);
    }
}
