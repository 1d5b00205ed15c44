/*
 * Defines the contract for a table viewer that shows MATTableModel rows, acting at once as a model
 * listener, an SWT event listener and a JFace selection provider. Callers build columns by name
 * with a type code, header image and size code, then adjust per-column width, order, visibility
 * and emptiness. Sorting has a primary column and direction, each with a default and a reset, plus
 * secondary columns and directions keyed by primary column. Regex filters can be attached to
 * column lists, and column and sort settings can be stored in and restored from an IMemento.
 */
package com.ca.mat.common.table;

import java.util.List;

import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IInputSelectionProvider;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IMemento;

public interface IMATTableViewer extends MATTableModelListener, Listener, IInputSelectionProvider {
	/**
	 * Column types and column sizes used when adding columns.
	 */
	public final static int COLUMN_TYPE_STRING_RIGHT_ALIGNED = 0;
	/**
	 * Column type codes take distinct values from 0 through 12 and are passed as the second
	 * argument of addColumn.
	 */
	public final static int COLUMN_TYPE_STRING = 1;
	public final static int COLUMN_TYPE_NUMBER = 2;
	public final static int COLUMN_TYPE_PERCENTAGE = 3;
	public final static int COLUMN_TYPE_DATE = 4;
	public final static int COLUMN_TYPE_DATE_TIME = 5;
	public final static int COLUMN_TYPE_TIME = 6;
	public final static int COLUMN_TYPE_IMAGE = 7;
	public final static int COLUMN_TYPE_DOUBLE_PRECISION_2 = 8;
	public final static int COLUMN_TYPE_PERCENTAGE_WITH_VISUAL = 9;
	public final static int COLUMN_TYPE_HEX = 10;
	public final static int COLUMN_TYPE_DOUBLE_PRECISION_6 = 11;
	public final static int COLUMN_TYPE_NUMBER_NO_COMMA = 12;
	/**
	 * Size codes are ordinal, not character counts: COLUMN_SIZE_4CHAR is 3. They are passed as the
	 * fourth argument of addColumn.
	 */
	public final static int COLUMN_SIZE_1CHAR = 1;
	public final static int COLUMN_SIZE_2CHAR = 2;
	public final static int COLUMN_SIZE_4CHAR = 3;
	public final static int COLUMN_SIZE_PERCENT = 4;
	public final static int COLUMN_SIZE_8CHAR = 5;
	public final static int COLUMN_SIZE_DSN = 6;
	public final static int COLUMN_SIZE_MEDIUM = 7;
	public final static int COLUMN_SIZE_ALMOST_LONG = 8;
	public final static int COLUMN_SIZE_LONG = 9;
	public final static int COLUMN_SIZE_VERY_LONG = 10;

	public void handleEvent(Event event);
	/**
	 * The and and inclusive flags travel with the regex; getColumnFilter looks a filter up by the
	 * same column list and inclusive flag.
	 */
	public MATTableFilter addColumnFilter(List<Integer> columns, String regex, boolean and, boolean inclusive);

	public MATTableFilter getColumnFilter(List<Integer> columns, boolean inclusive);

	public void removeFilter(ViewerFilter viewerFilter);

	public void removeAllFilters();

	public MATTableModel getCATableModel();

	public MATTableRow[] getSelectedRows();

	public int[] getColumnOrder();

	public void setColumnOrder(int[] order);

	public void resetColumnOrder();

	public void setColumnWidth(int i, int width);

	public void syncWith(IMATTableViewer viewer);

	public void createTotal();

	public void resetColumns();

	public int getSortColumn();

	public void setSortColumn(int c);

	/**
	 * Each sort setting has a plain setter, an overload with an update flag, a default setter and
	 * a reset.
	 */
	public void setSortColumn(int c, boolean update);

	public void setDefaultSortColumn(int c);

	public void resetSortColumn();

	public int getSortDirection();

	public void setSortDirection(int d);

	public void setSortDirection(int d, boolean update);

	public void setDefaultSortDirection(int d);

	public void resetSortDirection();

	/**
	 * Secondary sort settings are keyed by the primary column, given singly or as parallel arrays
	 * of columns and directions.
	 */
	public void setSecondarySortColumn(int column, int secondary);

	public void setSecondarySortColumns(int column, int[] secondaries);

	public void setSecondarySortDirection(int column, int direction);

	public void setSecondarySortDirections(int column, int[] directions);

	public Integer getColumnType(int column);

	public String[] getColumnNames();

	public int getColumnCount();

	public String getColumnName(int i);

	public int getColumnWidth(int i);

	public int getDefaultColumnWidth(int i);

	/**
	 * getColumnVisibile is spelled as it stands, so implementations must match it.
	 */
	public boolean getColumnVisibile(int i);
	
	public boolean getColumnCustomizable(int i);
	
	public boolean getColumnEmpty(int i);
	
	public void setColumnVisible(int i, boolean selection);
	
	/**
	 * setColumnEmpty has a one-argument form and a form taking an explicit flag.
	 */
	public void setColumnEmpty(int i);
	
	public void setColumnEmpty(int i, boolean checked);

	public void addViewerListener(MATTableViewerListener listener);

	public void removeViewerListener(MATTableViewerListener viewerListener);

	public void setCATableModel(MATTableModel model);

	/**
	 * loadPropsFromMemento and savePropsToMemento form a pair for keeping viewer settings in an
	 * IMemento.
	 */
	public void loadPropsFromMemento(IMemento memento);

	public void savePropsToMemento(IMemento memento);

	/**
	 * Despite the parameter names, these overloads accept any column type and size code; the
	 * longer forms add customize, non-empty, in-group sort and grouping flags.
	 */
	public void addColumn(String name, int columnTypeStringRightAligned, String headerImage, int columnSize1char);

	public void addColumn(String name, int columnTypeStringRightAligned, String headerImage, int columnSize1char, boolean disableCustomize, boolean onlyNonEmpty);

	public void addColumn(String name, int columnTypeStringRightAligned, String headerImage, int columnSize1char, boolean disableCustomize, boolean onlyNonEmpty, boolean sortableWithinGroup, boolean groupableByThisColumn);

	public void contentChanged(MATTableModel model);

	public void removeAllColumns();

	public Table getTable();

	public ViewerFilter[] getFilters();

	public void refresh();

	public Control getControl();

	public void addDoubleClickListener(IDoubleClickListener doubleClickListener);

	public void addHelpListener(HelpListener helpListener);

	public void removeHelpListener(HelpListener helpListener);

	public List<Integer> getVisibleSortedColumnList();

	public void setFocus();
}
