/*
 * Eclipse view that lists abends from symdump datasets in a table whose columns can be sorted,
 * moved and resized. createPartControl builds the viewer and its ten columns, each with an
 * IndexColumnlabelProvider and a shared sort listener, and IndexViewerSorter reads the table's
 * sort column and direction on every refresh. setContent records the dataset nodes and asks each
 * one for its contents, which arrive as Abend arrays through addContent. mergeList folds each
 * batch into the abends list per dataset, and removeContent drops a dataset's abends. The datasets
 * and abends lists are the shared state, and the viewer input is rebuilt from abends after
 * changes.
 */
package com.ca.symdump.views.index;

import com.ca.symdump.Abend;
import com.ca.symdump.SymdumpDatset;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.core.IProfileSetContent;
import com.ca.testingtools.core.NodeChild;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;

public class IndexView extends ViewPart implements IProfileSetContent {
	static final String cacopyright = "Copyright \u00a9 2016 Example Corp";
	private static final String sourceClass = IndexView.class.getName();
	Logger log = Logger.getLogger(sourceClass);

	private static final String DESCRIPTION_TEXT = "Dump Index list";
	private static final String CONTEXT_HELP_ID = "com.ca.symdump.help.indexview";
	public static final String ID = "com.ca.symdump.ui.views.indexview";
	private TableViewer viewer;
	/**
	 * Master list behind the table; after each change the viewer input is set to an array copy of
	 * it.
	 */
	private final ArrayList<Abend> abends = new ArrayList<Abend>();
	private final ArrayList<SymdumpDatset> datasets = new ArrayList<SymdumpDatset>();

	private static final String OPENDUMP = "com.ca.symdump.commands.opendump";

	/**
	 * Stored as each column's data; the sorter reads it back to pick the label provider, so a
	 * column keeps its ID after the user moves it.
	 */
	private static final int[] columnIDs = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	private static final String[] columnNames = { "JobName/Task", "Program",
			"Offset", "ABEND", "Date", "Time", "User ID", "Lock",
			"System/Region", "DSName" };
	private static final int[] columnAlignments = { SWT.LEFT, SWT.LEFT,
			SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT,
			SWT.LEFT, SWT.LEFT, SWT.LEFT };
	private final int[] columnWidths = { 110, 100, 100, 100, 100, 100, 100,
			100, 110, 200 };
	/**
	 * Identity order; it is applied only after all columns exist, because the array length must
	 * match the column count.
	 */
	private final int[] columnOrder = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

	private Listener sortListener;

	public void createPartControl(Composite parent) {
		viewer = new TableViewer(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL
				| SWT.H_SCROLL | SWT.FULL_SELECTION);
		viewer.setContentProvider(new IndexViewContentProvider());
		
		// Needed for the label providers' tooltips to show; NO_RECREATE keeps the open tooltip
		// while the pointer stays over the same cell.
		ColumnViewerToolTipSupport.enableFor(viewer, ToolTip.NO_RECREATE);

		Table table = viewer.getTable();

		setTitleToolTip(DESCRIPTION_TEXT);
		setContentDescription(DESCRIPTION_TEXT);

		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(viewer.getControl(), CONTEXT_HELP_ID);

		getSite().setSelectionProvider(viewer);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// Must run before the column loop below, which attaches sortListener to each column; until
		// then the field is null.
		setupColumnLsitener();
		hookContextMenu();
		hookDoubleClickAction();

		viewer.getTable().getColumnOrder();
		for (int i = 0; i < columnNames.length; i++) {
			TableColumn tableColumn = new TableColumn(table, columnAlignments[i]);
			tableColumn.setText(columnNames[i]);
			tableColumn.setWidth(columnWidths[i]);
			tableColumn.setData(columnIDs[i]);
			tableColumn.setMoveable(true);
			tableColumn.setResizable(true);
			tableColumn.addListener(SWT.Selection, sortListener);
			TableViewerColumn viewerColumn = new TableViewerColumn(viewer,
					tableColumn);
			// The provider gets the creation index i, so a column keeps showing the same field
			// however the user reorders columns.
			viewerColumn.setLabelProvider(new IndexColumnlabelProvider(i, table));
		}
		table.setColumnOrder(columnOrder);	
		viewer.setSorter(new IndexViewerSorter());
		// Starts sorted on column 4 (Date) descending, the same column the sorter falls back to
		// when no sort column is set.
		table.setSortColumn(table.getColumn(4));
		table.setSortDirection(SWT.DOWN);

		// The table starts empty; rows appear once setContent or addContent supplies abends.
		viewer.setInput(null);
	}

	private void setupColumnLsitener() {
		// Clicking the current sort column flips its direction (DOWN becomes UP, anything else
		// becomes DOWN); clicking another column makes it the sort column in UP order. refresh
		// makes the sorter reread these settings.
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
					case SWT.UP:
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

	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		menuMgr.add(new GroupMarker("additions"));
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registering lets other contributions add items to the "additions" group of this menu.
		getSite().registerContextMenu(menuMgr, viewer);
	}

	private void hookDoubleClickAction() {
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {

				// Focuses this part and sets the clicked rows as the selection before the
				// open-dump command runs; the table is deselected only if the command does not
				// throw.
				getSite().getPart().setFocus();
				Table table = viewer.getTable();
				table.getSelectionIndex();
				viewer.setSelection(event.getSelection(), true);
				IHandlerService handlerService = PlatformUI
						.getWorkbench().getService(IHandlerService.class);
				try {
					handlerService.executeCommand(OPENDUMP, null);
					table.deselectAll();
				} catch (Exception ex) {
					// Failures are logged at FINE only, so by default the user sees nothing.
					log.log(Level.FINE, OPENDUMP, ex);
				}
			}
		});
	}

	protected class DoubleClickListener implements IDoubleClickListener {
		private static final String LOADTREE = "com.ca.symdump.commands.loadtree";

		public void doubleClick(DoubleClickEvent event) {
			IHandlerService handlerService = PlatformUI
					.getWorkbench().getService(IHandlerService.class);
			try {
				handlerService.executeCommand(LOADTREE, null);
			} catch (Exception ex) {
				log.log(Level.FINE, LOADTREE, ex);
			}
		}
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public void saveState(IMemento memento) {
		super.saveState(memento);
	}

	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
	}

	public IndexView() {
	}

	/**
	 * Replaces the tracked datasets with the SymdumpDatset nodes found in nodes and ignores other
	 * nodes. If none are found nothing else happens, even with clearView set. Otherwise each
	 * dataset is asked for its contents with this view passed as the receiver.
	 */
	public void setContent(NodeChild[] nodes, boolean clearView) {
		datasets.clear();
		for (NodeChild node : nodes) {
			if (node instanceof SymdumpDatset) {
				datasets.add((SymdumpDatset) node);
			}
		}
		if (datasets.size() > 0) {
			if (clearView) {
				abends.clear();
				viewer.setInput(new Abend[0]);
			}
			for (SymdumpDatset dataset : datasets) {
				dataset.requestContents(this);
			}
		}
	}

	/**
	 * Keeps only Abend elements and starts tracking any dataset not yet known. The viewer input is
	 * rebuilt only when mergeList reports a change or a new dataset appeared.
	 */
	public void addContent(Object[] elements, boolean clearList) {
		ArrayList<Abend> newList = new ArrayList<Abend>(elements.length);
		boolean changed = false;
		SymdumpDatset dsn;
		for (Object abend : elements) {
			if (abend instanceof Abend) {
				dsn = ((Abend) abend).getDataset();
				if (!datasets.contains(dsn)) {
					datasets.add(dsn);
					changed = true;
				}
				newList.add((Abend) abend);
			}
		}
		if (mergeList(newList) || changed) {
			viewer.setInput(abends.toArray(new Abend[abends.size()]));
			viewer.refresh(true);
		}
	}

	/**
	 * @param newList
	 * @return true if the viewer should refresh the view.
	 */
	private boolean mergeList(ArrayList<Abend> newList) {
		// An empty batch returns early, so it never clears a dataset's existing rows.
		if (newList.size() == 0) {
			return false;
		}
		boolean changed = false;
		// Assumes every abend in the batch shares the dataset of the first one; only that
		// dataset's existing rows are compared.
		ArrayList<Abend> oldList = getSiblings((newList.get(0)).getDataset());
		Iterator<Abend> it = oldList.iterator();
		int index;
		while (it.hasNext()) {
			Abend old = it.next();
			// Matches by equals. A matched old row is updated in place and kept; it leaves both
			// lists so that what remains is old rows to drop and new rows to append. Example: old
			// {A,B}, new {B2,C} with B2 equal to B: B is updated, A removed, C added, result true.
			if ((index = newList.indexOf(old)) >= 0) {
				old.upDate(newList.get(index));
				changed = true;
				newList.remove(index);
				it.remove();
			}
		}
		changed = newList.size() > 0 || oldList.size() > 0 ? true : changed;
		for (Abend item : oldList) {
			abends.remove(item);
		}
		for (Abend item : newList) {
			abends.add(item);
		}
		return changed;
	}

	private ArrayList<Abend> getSiblings(SymdumpDatset dataset) {
		ArrayList<Abend> list = new ArrayList<Abend>(abends.size());
		for (Abend item : abends) {
			// Compares dataset references, not equals.
			if (item.getDataset() == dataset) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Removes the rows of every dataset node given; the datasets list itself is left unchanged,
	 * and the viewer is rebuilt even if nothing was removed.
	 */
	public void removeContent(NodeChild[] elements) {
		ArrayList<Abend> list;
		for (NodeChild item : elements) {
			if (item instanceof SymdumpDatset) {
				list = getSiblings((SymdumpDatset)item);
				for( Abend abend : list) {
					abends.remove(abend);
				}
			}
		}
		viewer.setInput(abends.toArray(new Abend[abends.size()]));
		viewer.refresh(true);
	}

	public SymdumpDatset[] getDatasets() {
		// Returns a new array, so callers cannot change the tracked list through it.
		return datasets.toArray(new SymdumpDatset[datasets.size()]);
	}

	/**
	 * Background job that loads one abend's dump tree; a TTException is logged at INFO and the job
	 * still reports OK_STATUS.
	 */
	protected class RunGetDump extends Job {
		private Abend abend;

		RunGetDump(Abend abend) {
			super("Getting dump for " + abend.toString());
			this.abend = abend;
		}

		protected IStatus run(IProgressMonitor monitor) {
			try {
				abend.getDumpTree();
			} catch (TTException e) {
				log.log(Level.INFO, e.getClass().getSimpleName(), e);
			}
			return Status.OK_STATUS;
		}
	}

}
