package com.ca.symdump.views.cicstrace;

import com.ca.symdump.Abend;
import com.ca.symdump.CICSTrace;
import com.ca.symdump.DumpTreeNode;
import com.ca.testingtools.core.IMemoryManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class CicsTraceView extends ViewPart implements
		ISelectionListener, ISelectionChangedListener {

	static final String cacopyright = "Copyright \u00a9 2016 Sample Vendor";

	Logger log = Logger.getLogger(getClass().getName());

	public static final String ID = "com.ca.symdump.ui.views.cicstraceview";

	private static final String DESCRIPTION_TEXT = "CICS Trace";

	private static final String CONTEXT_HELP_ID = "com.ca.symdump.help.cicstraceview";

	/**
	 * TableViewer for CICS trace rows
	 */
	private TableViewer viewer;

	private Abend abend;

	/**
	 * Data column label provider for CICS trace rows
	 */
	private DataColumnlabelProvider labelProvider;

	/**
	 * Data filter
	 */
	private CicsTraceViewFilter filter = new CicsTraceViewFilter();

	/**
	 * Unfiltered rows in view
	 */
	private int fullCount = 0;
	/**
	 * Filtered rows in view
	 */
	private int filteredCount = 0;

	/**
	 * Data rows of the Cics Trace
	 */
	private CICSTrace[] cicsTraceRecords;

	private TableColumn textColumn;

	public IMemoryManager manager;

	/**
	 * Create the View
	 */
	public CicsTraceView() {
		super();
	}

	/**
	 * Create contents of the view part
	 *
	 * @param parent
	 */
	@Override
	public void createPartControl(Composite parent) {
		// Create table viewer with columns for dump tree
		viewer = new TableViewer(parent, SWT.BORDER | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.FULL_SELECTION);
		// The content provider expands each CICSTrace in the input into its CICSTraceLine rows, so
		// the table's elements are lines, not records.
		viewer.setContentProvider(new CicsTraceViewContentProvider());

		Control control = viewer.getControl();
		control.setFont(JFaceResources.getTextFont());

		// Get the character width for the selected font
		GC gc = new GC(control);
		gc.setFont(control.getFont());
		// The width of 'W' is used as a fixed character width, which holds because the text font
		// set just above is expected to be monospaced.
		int CHAR_WIDTH = gc.getCharWidth('W');
		gc.dispose();
		// The GC holds a native resource, so it is disposed as soon as the measurement is taken.
		gc = null;

		// Set up the table headers
		Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// Ten characters wide leaves room for the five digit record number with padding.
		final int HEXID = CHAR_WIDTH * 10;
		// This raw style value is passed straight to SWT as the column style.
		TableColumn column = new TableColumn(table, 16777224);
		column.setText("Record");
		column.setWidth(HEXID);
		column.setMoveable(false);
		column.setResizable(true);
		column.setAlignment(SWT.RIGHT);
		// Set up the label provider
		TableViewerColumn idCol = new TableViewerColumn(viewer, column);
		idCol.setLabelProvider(new IdColumnlabelProvider());

		// Column showing text on the trace record line
		final int NAME_WIDTH = CHAR_WIDTH * 152;
		textColumn = new TableColumn(table, SWT.LEFT);
		textColumn.setText("Text");
		textColumn.setWidth(NAME_WIDTH);
		textColumn.setMoveable(false);
		textColumn.setResizable(true);
		// Set up the label provider
		labelProvider = new DataColumnlabelProvider();
		TableViewerColumn dataCol = new TableViewerColumn(viewer, textColumn);
		dataCol.setLabelProvider(labelProvider);

		// Null input makes the content provider return an empty array until setContent supplies
		// records.
		viewer.setInput(null);

		hookDoubleClickAction();
		// The type filter runs inside the viewer on every refresh, while the text filter is
		// applied by refresh() before setting the input; the two are independent.
		CICSTraceTypeFilter typefilter = new CICSTraceTypeFilter(this);
		viewer.addFilter(typefilter);

		parent.pack();

		// For showing tooltips
		ColumnViewerToolTipSupport.enableFor(viewer, 1);

		// Make the selection available to other views
		getSite().setSelectionProvider(viewer);
		// Set the sub menu for this view
		MenuManager menuMgr = new MenuManager();
		// The "additions" group marker lets menu contributions registered for this viewer be
		// placed in the menu.
		menuMgr.add(new GroupMarker("additions"));
		// Register menu for extension.
		getSite().registerContextMenu(menuMgr, viewer);
		Menu menu = menuMgr.createContextMenu(control);
		control.setMenu(menu);
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(viewer.getControl(), CONTEXT_HELP_ID);

		// Following required to dedup menu items
		menu.addMenuListener(new MenuListener() {

			private boolean buttonShown = true;

			/**
			 * The first time the menu is shown, remove menu items
			 * with duplicate text
			 */
			@Override
			public void menuShown(MenuEvent e) {
				if (buttonShown) {
					Menu menu = (Menu) e.getSource();
					// Preserve single instance of items
					Map<String, MenuItem> menuMap = new HashMap<String, MenuItem>();
					for (MenuItem item : menu.getItems()) {
						// Map.put returns the previous item for the same text, so every item after
						// the first with that text is disposed.
						if (menuMap.put(item.getText(), item) != null) {
							item.dispose();
						}
					}
					// The dedup runs only once per view, on the first showing of the menu.
					buttonShown = false;
				}
			}

			@Override
			public void menuHidden(MenuEvent e) {
			}
		});
	}

	/**
	 * Add double click listener
	 */
	private void hookDoubleClickAction() {
		viewer.addDoubleClickListener(new TraceItemDoubleClickListener());
	}

	/**
	 * @param cicsTraceRecords Trace records to show in the view
	 * @param node	Node clicked
	 */
	public void setContent(CICSTrace[] cicsTraceRecords,
			DumpTreeNode node) {
		// node must belong to an abend; a null abend fails at addView below.
		abend = node.getAbend();
		DumpTreeNode rootNode = node.getRoot();
		String partName = rootNode.getText();
		String toolTip = rootNode.getText();
		setTitleToolTip(toolTip);
		setContentDescription(partName);
		abend.addView(this);
		// Resets both counts and clears all filters so a new record set starts unfiltered.
		fullCount = cicsTraceRecords.length;
		filteredCount = fullCount;
		filter.clear();
		filter.setFiltersw(true);
		this.cicsTraceRecords = cicsTraceRecords;
		refresh();
	}

	/**
	 * Set the show level (type) in the records
	 *
	 * @param type	Show level
	 */
	public void setType(int type){
		// Only the current input's records are changed, so after filtering the hidden records keep
		// their old show level.
		Object object = viewer.getInput();
		if (object instanceof CICSTrace[]) {
			for(CICSTrace element : (CICSTrace[])object){
				element.setShowLevel(type);
			}

		}
		return;
	}


	/**
	 * @return Data column label provider for this CICS Trace table view
	 */
	public DataColumnlabelProvider getlabelProvider() {
		return labelProvider;
	}

	/**
	 * @return TableViewer associated with this view
	 */
	public TableViewer getViewer() {
		return viewer;
	}

	/**
	 * @return The CICS Trace filter associated with this view
	 */
	public CicsTraceViewFilter getFilter() {
		return filter;
	}

	/**
	 * Applies the text filter to the records, sets the input and updates the column header; with
	 * no active filter or when nothing is removed, the full array is shown and the header reads
	 * for example "Count 120".
	 */
	public void refresh() {
		String columnformat = "Count %1$d";
		CICSTrace[] CICSTraceArray = cicsTraceRecords;
		if (filter.getFiltersw() == true && filter.isNofilters() == false) {
			ArrayList<CICSTrace> list = new ArrayList<CICSTrace>(fullCount);
			for (CICSTrace item : CICSTraceArray) {
				if (filter.select(viewer, null, item)) {
					list.add(item);
				}
			}
			filteredCount = list.size();
			if (filteredCount != fullCount) {
				// %2$d is the filtered count and %1$d the full count, so 40 of 120 reads "Filtered
				// 40 of 120".
				columnformat = "Filtered %2$d of %1$d";
				CICSTraceArray = list.toArray(new CICSTrace[filteredCount]);
			}
		}
		textColumn.setText(String.format(columnformat, Integer.valueOf(fullCount),
				Integer.valueOf(filteredCount)));
		// Setting the input forces the content provider to rebuild the line list from the chosen
		// records.
		viewer.setInput(CICSTraceArray);
		viewer.refresh(true);
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	@Override
	public void setFocus() {
		ISelection selected = viewer.getSelection();
		if (selected == null || selected.isEmpty()) {
			// With nothing selected, the first row is selected so keyboard focus has a starting
			// row; an empty table is left unselected.
			Object object = viewer.getElementAt(0);
			if (object != null) {
				selected = new StructuredSelection(object);
				viewer.setSelection(selected, true);
			}
		}
		viewer.getControl().setFocus();
	}

	/**
	 * No action on selection in a workbench part
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
	}

	/**
	 * No action on selection in this view
	 */
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
	}

	/**
	 * @return count of trace records in record
	 */
	public int getSize() {
		int count = 0;
		// The input is the filtered record array, so this counts records, not table lines.
		Object object = viewer.getInput();
		if (object instanceof Object[]) {
			return ((Object[]) object).length;
		}
		return count;
	}

	/**
	 * @return count of filtered trace records in record
	 */
	public int getFilteredSize() {
		int count = 0;
		if (!filter.getFiltersw()) {
			return getSize();
		}
		Object object = viewer.getInput();
		if (object instanceof Object[]) {
			for (Object item : ((Object[]) object)) {
				boolean result = filter.select(viewer, null, item);
				if (result) {
					count += 1;
				}
			}
		}
		return count;
	}

	public int getFullCount() {
		return fullCount;
	}

	public int getFilteredCount() {
		return filteredCount;
	}

	public Abend getAbend() {
		return abend;
	}

	public void setMemoryManager(IMemoryManager manager) {
		this.manager = manager;
	}


}
