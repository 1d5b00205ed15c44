/*
 * Extends a JFace table viewer with typed columns whose metadata (type, width, visibility,
 * emptiness) drives formatting, sorting, bar drawing and persistence. addColumn creates the SWT
 * column, attaches a label provider and registers one ColumnMetadata in both columnMap (by widget)
 * and columnList (by creation index). Clicking a header toggles or moves the sort, and the nested
 * comparator rebuilds its per-type comparators whenever the viewer's sort column or direction
 * differs from what it last saw, using secondary columns registered per primary column to break
 * ties. The model is created lazily by getCATableModel, a total row is kept last and highlighted,
 * and filter, sort, resize and move changes are sent to weakly held MATTableViewerListener
 * instances. Column layout and sort state round-trip through an IMemento.
 */
package com.ca.mat.common.table;

import com.ca.mat.Activator;
import com.ca.mat.MATException;
import com.ca.mat.managers.Singletons;
import com.ca.mat.utils.TextUtil;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IMemento;

/**
 * MATTableViewer is an extension of the JFace TableViewer.
 */

public class MATTableViewer extends TableViewer implements IMATTableViewer
{
	static final String cacopyright = "Copyright \u00A9 2014 Example Vendor";

	/**
	 * Read once at class load from the system property of that name; false unless the property is
	 * set to "true".
	 */
	static final boolean trace = java.lang.Boolean.getBoolean("com.ca.mat.trace");

	protected Logger log = Logger.getLogger(getClass().getName());

	private static final String MEMENTO_COLUMN_NAME = "columnProperties";
	/**
	 * Lower bound in pixels that the column resize listener enforces on any visible, non-empty
	 * column.
	 */
	private static final int MINIMAL_COLUMN_WIDTH = 10;

	/**
	 * Looked up once when the class loads, from the plugin's image registry; set as the header
	 * image of a column with a user filter and cleared again in removeFilter.
	 */
	private static final Image filterIcon = Activator.plugin.getImageRegistry().get("com.ca.mat.filter");
	
	private final boolean CREATE_TOTALS = false;
	
	/**
	 * Cached copy of the table's display order: entry i is the creation index of the column shown
	 * at position i. Refreshed by reloadTempVars, the column move listener and the setColumnOrder
	 * and resetColumnOrder runnables.
	 */
	private int[] columnOrder;
	/**
	 * Creation index of the primary sort column; -1 when the table has no sort column or
	 * setSortColumn was given an index the table rejected. The comparator compares this against
	 * its own cached copy to decide when to rebuild.
	 */
	private int sortColumn = 0;
	/**
	 * Index that resetSortColumn restores.
	 */
	private int defaultSortColumn = 0;
	private int sortDirection = SWT.UP;
	private int defaultSortDirection = SWT.UP;

	private boolean textOnly;
	
	/** Optional filter widget associated with this viewer */
	private MATTableFilterWidget filterWidget;

	/** Mapping: Table columns TO related metadata. */
	protected Map<TableColumn, ColumnMetadata> columnMap;

	/** Ordered list of columns. Use this to work while "manipulating" columns. */
	protected List<ColumnMetadata> columnList;

	private MATTableModel data;

	/**
	 * Weak keys, so a listener that nothing else references can disappear without
	 * removeViewerListener; the values are placeholders only.
	 */
	private Map<MATTableViewerListener, Object> viewerListeners = new WeakHashMap<MATTableViewerListener, Object>();
	
	/** The secondary sort columns. */
	private Map<Integer, List<TableColumn>> secondarySortColumns = new HashMap<Integer, List<TableColumn>>();

	/** The secondary sort directions. */
	private Map<Integer, List<Integer>> secondarySortDirections = new HashMap<Integer, List<Integer>>();
	
	/**
	 * Visible sorted column list. 
	 */
	private  ArrayList<Integer>  visibleSortedColumnList = new ArrayList<Integer>();

	/**
	 * Comparator creates comparators for sorting columns based on the type of data in the column.
	 * This relies on the tables data model to order the column based on it's data type. 
	 * This allows the data model presentation to not influence the sorting of the data.
	 */
	private class MATTableItemComparator extends ViewerComparator 
	{
		/**
		 * Cached sort state from when the comparators were last built; the starting -1 differs
		 * from any valid column index, so the first comparison with a valid viewer sort column
		 * builds them.
		 */
		int sortColumn = -1;
		int sortDirection = 0;

		/**
		 * Built by updateState for the primary column; compareRows only reaches it after compare
		 * has run updateState with a sort column present.
		 */
		Comparator primaryComparator;
		List<Comparator> secondaryComparators = new ArrayList<Comparator>();
		
		MATTableViewer caViewer;
		Table table;

		public MATTableItemComparator(MATTableViewer viewer)
		{
			this.caViewer = viewer;
			this.table = caViewer.getTable();
		}

		/**
		 * Rows are only ordered while the table shows a sort column; otherwise, and for elements
		 * that are not MATTableRow, every pair compares equal.
		 */
		@Override
		public int compare(Viewer viewer, Object e1, Object e2)
		{
			// If the sort column or direction has changed create new comparators based on the updated column
			if(table.getSortColumn() != null && (caViewer.getSortColumn() != sortColumn  || caViewer.getSortDirection() != sortDirection))
				updateState();

			if((e1 instanceof MATTableRow) && (e2 instanceof MATTableRow) && table.getSortColumn() != null)
			{
				MATTableRow row1 = (MATTableRow) e1;
				MATTableRow row2 = (MATTableRow) e2;

				return compareRows(caViewer, table, row1, row2);
			}
			return 0;
		}

		/**
		 * Snapshots the viewer's sort column and direction, then builds the primary comparator
		 * from that column's metadata type and one comparator for each secondary column registered
		 * for it. Example: primary 0 with secondary columns [2, 3] and directions [SWT.DOWN] gives
		 * column 2 descending and column 3 ascending, because a missing direction defaults to
		 * SWT.UP.
		 */
		private void updateState()
		{
			sortColumn = caViewer.getSortColumn();
			sortDirection = caViewer.getSortDirection();
			int dataType = 0;

			// The index is the creation index, so dragging columns to new display positions does
			// not change which metadata is found.
			ColumnMetadata meta = caViewer.columnMap.get(table.getColumn(sortColumn));				
			dataType = meta.type;

			
			primaryComparator = getComparatorForType(dataType, sortDirection);
			
			secondaryComparators.clear();
			// Skipped when the map is empty or was set to null on dispose, leaving
			// secondaryComparators empty so ties on the primary column stay at 0.
			if ((secondarySortColumns != null) && (secondarySortColumns.size() > 0))
			{
				int i = 0;

				// Empty lists are created so the loop below and the later lookup in compareRows
				// find a list for the current primary column.
				if (secondarySortColumns.get(sortColumn) == null)
				{
					secondarySortColumns.put(sortColumn, new ArrayList<TableColumn>());
				}
				
				if (secondarySortDirections.get(sortColumn) == null)
				{
					secondarySortDirections.put(sortColumn, new ArrayList<Integer>());
				}
				
				for (TableColumn col : secondarySortColumns.get(sortColumn))
				{
					dataType = caViewer.columnMap.get(col).type;					
					int secondarySortDirection = SWT.UP;
					
					if ((secondarySortDirections.containsKey(sortColumn)) && (secondarySortDirections.get(sortColumn).size() > i))
					{
						secondarySortDirection = secondarySortDirections.get(sortColumn).get(i);
					}
					
					secondaryComparators.add(getComparatorForType(dataType, secondarySortDirection));
					++i;
				}
			}
		}

		private Comparator getComparatorForType(int dataType, int direction)
		{
			// SWT.UP sorts ascending; any other direction, SWT.DOWN included, reverses every
			// result by multiplying by -1.
			final int signum  = (direction == SWT.UP ? 1 : -1);

			// Types 2 and 12: if either value is an Integer, both are compared as ints with null
			// as 0; otherwise both are parsed from toString as doubles, with null or unparsable
			// text counting as 0. Example: Long 10 against "9.5" compares 10.0 with 9.5, giving 1
			// ascending and -1 descending.
			if(dataType == 2 || dataType == 12)
				return new Comparator()
				{

					public int compare(Object num1, Object num2)
					{
						if (num1 instanceof Integer || num2 instanceof Integer)
						{
							if (num1 == null) num1 = 0;
							if (num2 == null) num2 = 0;
							
							int i1 = (Integer) num1;
							int i2 = (Integer) num2;
	
							return (i1 < i2 ? -1 : (i1 == i2 ? 0 : 1)) * signum;
						}
						else
						{
							if (num1 == null) num1 = 0l;
							if (num2 == null) num2 = 0l;

							Double f1;
							try
							{
								f1 = Double.valueOf(num1.toString());
							}
							catch (NumberFormatException e)
							{
								f1 = Double.valueOf(0);
							}

							Double f2;
							try
							{
								f2 = Double.valueOf(num2.toString());
							}
							catch (NumberFormatException e)
							{
								f2 = Double.valueOf(0);
							}
							return f1.compareTo(f2) * signum;
						}
					}
				};

			// Types 3, 8, 9 and 11: null counts as 0.0, Doubles are used directly and other values
			// are cast to String and parsed. If either side fails to parse, both are compared as
			// strings instead, so "n/a" against 1.5 compares "n/a" with "1.5" by character code. A
			// value that is neither Double nor String makes the cast throw, which the calling
			// compareRows turns into 0.
			if(dataType == 3
					|| dataType == 8
					|| dataType == 9
					|| dataType == 11)
				return new Comparator()
				{
					public int compare(Object num1, Object num2)
					{
						if (num1 == null) num1 = Double.valueOf("0.00");
						if (num2 == null) num2 = Double.valueOf("0.00");

						Double d1;

						if( num1 instanceof java.lang.Double){
							d1 = (Double) num1;
						}
						else
						{
							try {
								d1 = Double.valueOf((String)num1);
							} catch (NumberFormatException e) {
								d1 = null;
							}
						}
						Double d2;
						if( num2 instanceof java.lang.Double){
							d2 = (Double) num2;
						}
						else
						{
							try {
								d2 = Double.valueOf((String)num2);
							} catch (NumberFormatException e) {
								d2 = null;
							}
						}
						if (d1 != null && d2 != null)
						{
							return d1.compareTo(d2) * signum;
						}
						else
						{
							return num1.toString().compareTo(num2.toString()) * signum; // fall back on regular comparison.
						}
					}
				};

			// Types 0 and 1 compare toString values by character code with null as the empty
			// string, so nulls come first when ascending and "Zeta" sorts before "alpha".
			if(dataType == 1 || dataType == 0)
				return new Comparator()
				{
					public int compare(Object str1, Object str2)
					{
						if (str1 == null) str1 = "";
						if (str2 == null) str2 = "";

						String s1 = str1.toString();
						String s2 = str2.toString();
						
						return s1.compareTo(s2) * signum;
					}
				};


			// Types 4, 5 and 6: when either side is a Date, a null sorts before any date ascending
			// and after it descending; other pairs fall back to string comparison with null as "".
			// Two non-null values of which only one is a Date make the cast throw, which
			// compareRows turns into 0.
			if (dataType == 4
					|| dataType == 5
					|| dataType == 6)

				return new Comparator()
				{
					public int compare(Object date1, Object date2)
					{
						//if date types
						if(date1 instanceof Date || date2 instanceof Date)
						{

							if(date1 == null)
								return (date2 == null ? 0 : (-1 * signum));
							else if (date2 == null)
								return (1 *signum);
							else
								return ((Date)date1).compareTo((Date)date2) * signum;
						}

						//if not date types.
						if (date1 == null) date1 = "";
						if (date2 == null) date2 = "";

						String s1 = date1.toString();
						String s2 = date2.toString();

						return s1.compareTo(s2) * signum;
					}							

				};
				
			// Type 10 parses both values as base-16 longs, so "ff" sorts after "1a"; null becomes
			// "", and an empty or non-hex string throws NumberFormatException, which compareRows
			// reports as equal.
			if (dataType == 10)
				return new Comparator()
				{

					public int compare(Object str1, Object str2)
					{
						if (str1 == null) str1 = "";
						if (str2 == null) str2 = "";
						
						Long l1 = Long.valueOf((String)str1, 16);
						Long l2 = Long.valueOf((String)str2, 16);
						return l1.compareTo(l2) * signum;
					}
				};
				
			// Type 7 never orders rows by itself, so when it is the primary column the order comes
			// entirely from the secondary comparators.
			if(dataType == 7)
				return new Comparator()
				{
					public int compare(Object str1, Object str2)
					{
						return 0;
					}
				};

			// Any other type is logged at INFO with its stack trace and gets a comparator that
			// treats every pair as equal.
			try
			{
				throw new MATException("Unknown column data type : " + dataType);
			}
			catch (MATException e)
			{
				log.log(Level.INFO, e.getClass().getSimpleName(), e);;
			}

			return new Comparator()
			{
				public int compare(Object str1, Object str2)
				{
					return 0;
				}
			};
		}

		/**
		 * The total row sorts last in either direction, because its position is settled before any
		 * signed comparator runs. Ties on the primary column go to the secondary comparators,
		 * stopping at the first non-zero result.
		 */
		private int compareRows(IMATTableViewer viewer, Table table, MATTableRow row1, MATTableRow row2)
		{
			int result = 0;

			// Compare the total rows.
			if(viewer.getCATableModel().getTotal() != null)
			{
				final MATTableRow total = viewer.getCATableModel().getTotal();
				if(total.equals(row1))
					return 1;
				else if(total.equals(row2))
					return -1;
			}

			// Compare two table rows, comparing by all columns until a non-zero result is returned.
			TableColumn sortColumn = table.getSortColumn();

			result = compareRows(row1, row2, primaryComparator);

			if (result == 0)
			{
				// This lookup uses the Integer column index, the key of secondarySortColumns.
				if (secondarySortColumns.get(this.sortColumn) != null)
				{
					// Each secondary comparator is tried in turn, on its own column.
					for (int i = 0; i < secondarySortColumns.get(this.sortColumn).size() && i < secondaryComparators.size(); i++)
					{
						// table.indexOf maps the stored TableColumn back to its creation index;
						// the loop stops at whichever of the column list or the comparator list is
						// shorter.
						result = compareRows(row1, row2, secondaryComparators.get(i), table.indexOf(secondarySortColumns.get(this.sortColumn).get(i)));
						
						if (result != 0)
							break;
					}
				}
			}
			
			return result;
		}

		/**
		 * Both values are read from the viewer's sort column. An exception from the comparator
		 * makes the pair equal.
		 */
		private int compareRows(MATTableRow row1, MATTableRow row2, Comparator comparator)
		{
			// sortColumn here is this comparator's cached int, which shadows the outer viewer's
			// field of the same name.
			return compareRows(row1, row2, comparator, sortColumn);
		}

		/**
		 * Both values are read from the given column. An exception from the comparator makes the
		 * pair equal.
		 */
		private int compareRows(MATTableRow row1, MATTableRow row2, Comparator comparator, int column)
		{
			// getObject takes the creation index, the same index used for the column metadata.
			Object compare1 = row1.getObject(column);
			Object compare2 = row2.getObject(column);
			try
			{
				return comparator.compare(compare1, compare2);
			}
			catch (Exception e)
			{
				log.log(Level.WARNING, "Exception in compare of rows " + row1.getClass().getName(), e);
				return 0;
			}
		}
	}

	/**
	 * Supplies rows from a MATTableModel input via getRows(true); any other input yields null.
	 */
	class MATContentProvider implements IStructuredContentProvider
	{
		public void dispose() {}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
			// Refreshing on each input change redraws the table as soon as setInput or
			// setCATableModel swaps the model.
			viewer.refresh();
		}

		public Object[] getElements(Object inputElement)
		{
			if(inputElement instanceof MATTableModel)
			{
				final MATTableModel data = (MATTableModel)inputElement;
				return data.getRows(true);
			}
			else
				return null;

		}
	}

	/**
	 * Column Label Provider. If the column is of type percent the MATTableModel will return the value as a double
	 * and the viewer draws a bar for it.
	 */
	class MATColumnLabelProvider extends ColumnLabelProvider
	{

		/**
		 * One provider per column; columnIndex is the creation index fixed when the provider is
		 * made, and the constructor's preference listener builds replacements for type 9 columns.
		 */
		MATTableViewer viewer;
		final int columnIndex;

		DateFormat dateFormat;
		DateFormat dateTimeFormat;
		DateFormat timeFormat;
		
		boolean textOnlyTables;

		public MATColumnLabelProvider(int columnIndex, MATTableViewer viewer)
		{
			super();
			this.viewer = viewer;
			this.columnIndex = columnIndex;
			// Each provider owns its own SimpleDateFormat instances, so no format state is shared
			// between columns.
			dateFormat = new SimpleDateFormat("dd.MM.yyyy");
			dateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			timeFormat = new SimpleDateFormat("HH:mm:ss");
			// Read once per provider; the viewer's preference listener swaps in new providers for
			// type 9 columns so they see a changed value.
			textOnlyTables = Singletons.getUserPreferenceManager().getStoreForUserId().getBoolean("textOnlyTables");
		}

		/**
		 * Only the leftmost shown column in display order answers, so the whole row appears once
		 * as a multi-line tooltip instead of per cell. Each line is a header padded to two
		 * characters past the longest header (at least 3), then the formatted value: with headers
		 * "Id" and "Status", "Id" gets 6 spaces and "Status" 2, so both values start at character
		 * 8.
		 */
		@Override
		public String getToolTipText(Object object)
		{
			// Find the first non-zero length column...hide all others if
			// that doesn't match this column index 
			final Table table = viewer.getTable();
			final TableColumn[] columns = table.getColumns();
			final int[] order = table.getColumnOrder();
			
			if (table.getColumnCount() > columnIndex)
			{
				// Width-0 columns are hidden or empty and are passed over; the first column with a
				// width decides, and every other column returns null.
				for (int x = 0; x < order.length; x++)
				{
					if (columns[order[x]].getWidth() > 0)
					{
						if (order[x] == columnIndex)
						{
							// Make a multi-line tooltip that lists the values for each column.
							final StringBuilder sb = new StringBuilder();
							
							// Maximum length of the names.  
							int maxLength = 3;

							for (String name : getColumnNames())
							{
								if (name.length() > maxLength)
								{
									maxLength = name.length();
								}
							}
							
							// Create all of the lines in the tooltip.
							for (int i = 0; i < viewer.getColumnCount(); i++)
							{
								
								if (i != 0)
									sb.append("\n");
								String name = viewer.getColumnNames()[i];
								// Uses the two-argument getText, so type 9 cells show their number
								// here even when the cell itself draws a bar.
								String value = getText(object, i);
								sb.append(name);
								for (int j = maxLength + 2; j > name.length(); j--)
								{
									sb.append(" ");
								}
								sb.append(value);
							}
							
							return sb.toString();
						}
						else
						{
							return null;
						}
					}
				}
			}

			return null;
		}

		@Override
		public Point getToolTipShift(Object object)
		{
			// Offset in pixels from the pointer.
			return new Point(5, 5);
		}

		@Override
		public int getToolTipDisplayDelayTime(Object object)
		{
			// Delay in milliseconds before the tooltip appears.
			return 500;
		}

		@Override
		public int getToolTipTimeDisplayed(Object object)
		{
			return -1;
		}

		@Override
		public Font getToolTipFont(Object object)
		{
			return JFaceResources.getTextFont();
		}

		@Override
		public void update(ViewerCell cell)
		{
			super.update(cell);
		}

		/**
		 * Returning null for type 9 while bars are enabled leaves the cell text empty so the
		 * PaintItem handler can draw the bar and the number itself.
		 */
		public String getText(Object object)
		{
			// Percent columns are drawn as bars unless text-only tables are enabled.
			Table table = viewer.getTable();
			
			ColumnMetadata meta = viewer.columnMap.get(table.getColumn(columnIndex));

			if(meta.type == 9 && !textOnlyTables)
			{
				return null;
			}

			return getText(object, columnIndex);
		}

		/**
		 * The total row gets the list selection color so it stands apart from data rows.
		 */
		@Override
		public Color getBackground(Object element)
		{
			MATTableRow row = (MATTableRow)element;
			if(row != null && row.equals(viewer.getCATableModel().getTotal()))
			{
				return Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION);
			}
			return null;
		}
		
		/**
		 * Formats the cell at any creation index by the column's metadata type: types 3 and 9 with
		 * exactly two decimals, 8 and 11 with exactly six, 12 without grouping separators, other
		 * Numbers with up to six decimals, anything else through the row's own getText. Dates use
		 * the type 4, 5 or 6 pattern; a Date in any other column type, or an index past the last
		 * column, gives "".
		 */
		public String getText(Object object, int index)
		{
			Table table = viewer.getTable();
			MATTableRow row = (MATTableRow)object;

			if(table.getColumnCount() > index)
			{
				ColumnMetadata meta = viewer.columnMap.get(table.getColumn(index));

				// Type 7 cells carry an image, supplied by getImage, so no text is shown.
				if(meta.type == 7)
				{
					return "";
				}

				Object obj = row.getObject(index);

				if(!(obj instanceof java.util.Date))
				{

					if(meta.type == 3 )
					{
						if(obj == null) obj = 0.0d;
						// NumberFormat.getInstance follows the default locale, so 1234.5 shows as
						// "1,234.50" in an English locale and "1.234,50" in a German one.
						NumberFormat form = NumberFormat.getInstance();
						form.setMinimumFractionDigits(2);
						form.setMaximumFractionDigits(2);
						try {
							return form.format(obj);
						}
						catch (Exception e) {
							log.log(Level.FINER, "formatting error {0}", obj);
						}
						return String.valueOf(obj);
					}

					if( meta.type == 12 )
					{	
						if(obj == null) obj = 0;
						NumberFormat form = NumberFormat.getInstance();
						// For type 12, 1234567 shows as "1234567" rather than "1,234,567" in an
						// English locale.
						form.setGroupingUsed(false); // No thousand separator...
						try {
							return form.format(obj);
						}
						catch (Exception e) {
							log.log(Level.FINER, "formatting error {0}", obj);
						}
						return String.valueOf(obj);
					}
					
					if( meta.type == 9 )
					{
						if(obj == null) obj = 0.0d;
						NumberFormat form = NumberFormat.getInstance();
						form.setMinimumFractionDigits(2);
						form.setMaximumFractionDigits(2);
						try {
							return form.format(obj);
						}
						catch (Exception e) {
							log.log(Level.FINER, "formatting error {0}", obj);
						}
						return String.valueOf(obj);
					}

					if( meta.type == 8 )
					{
						if(obj == null) obj = 0.0d;
						NumberFormat form = NumberFormat.getInstance();
						form.setMinimumFractionDigits(6);
						form.setMaximumFractionDigits(6);
						try {
							return form.format(obj);
						}
						catch (Exception e) {
							log.log(Level.FINER, "formatting error {0}", obj);
						}
						return String.valueOf(obj);
					}
					
					if( meta.type == 11 )
					{
						if(obj == null) obj = 0.0d;
						NumberFormat form = NumberFormat.getInstance();
						form.setMinimumFractionDigits(6);
						form.setMaximumFractionDigits(6);
						try {
							return form.format(obj);
						}
						catch (Exception e) {
							log.log(Level.FINER, "formatting error {0}", obj);
						}
						return String.valueOf(obj);
					}

					if( obj instanceof Number )
					{
						NumberFormat form = NumberFormat.getInstance();
						form.setMaximumFractionDigits(6);
						try {
							return form.format(obj);
						}
						catch (Exception e) {
							log.log(Level.FINER, "formatting error {0}", obj);
						}
						return String.valueOf(obj);
					}

					return row.getText(index);
				}
				else
				{
					if(meta.type == 4)
					{
						return dateFormat.format((Date)obj);
					}
					if(meta.type == 5)
					{
						return dateTimeFormat.format((Date)obj);
					}

					if(meta.type == 6)
					{
						return timeFormat.format((Date)obj);
					}
				}

			}

			return "";
		}

		/**
		 * Only type 7 columns show an image, and only when the cell object itself is an Image.
		 */
		public Image getImage(Object object)
		{
			Table table = viewer.getTable();
			MATTableRow row = (MATTableRow)object;

			if(table.getColumnCount() > columnIndex)
			{
				ColumnMetadata meta = viewer.columnMap.get(table.getColumn(columnIndex));

				if(meta.type == 7)
				{
					Object obj = row.getObject(columnIndex);

					if(obj instanceof Image)
						return (Image)obj;
                }
			}
			
			return null;
		}
		
	}

	/**
	 * One per column, shared by columnMap and columnList. width is the remembered user width,
	 * while the widget width is held at 0 when the column is hidden or empty; defaultWidth and
	 * defaultVisibility are what resetColumns and setColumnVisible restore.
	 */
	protected class ColumnMetadata
	{
		boolean visible = true;
		boolean empty = false;
		boolean defaultVisibility = true;

		boolean customizable = true;

		String tooltip;
		String name;
		String text;
		Image icon;
		int type;
		int width;
		int defaultWidth;

		boolean sortable;

		TableViewerColumn tableViewerColumn;
	}

	public MATTableViewer(Composite parent)
	{
		// The default style gives both scroll bars, single selection and full-row selection.
		this(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE | SWT.FULL_SELECTION);
	}

	public MATTableViewer(Composite parent, Integer style)
	{
		super(parent, style);
		columnMap = new HashMap<TableColumn, ColumnMetadata>();
		columnList = new ArrayList<ColumnMetadata>();

		Table table = getTable();
		
		final MATTableViewer instance=this;
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData gdata = new GridData(SWT.FILL, SWT.FILL, true, true);
		table.setLayoutData(gdata);

		// Comparator and content provider are in place before any input, so the first
		// getCATableModel call both fills and sorts the table.
		this.setComparator(new MATTableItemComparator(this));
		this.setContentProvider(new MATContentProvider());

		// The table starts at SWT.DOWN, which reloadTempVars then copies into sortDirection,
		// replacing the field's initial SWT.UP.
		table.setSortDirection(SWT.DOWN);
		table.setFont(JFaceResources.getTextFont());

		reloadTempVars();

		// The text only preference for tables
		textOnly = Singletons.getUserPreferenceManager().getStoreForUserId().getBoolean("textOnlyTables");
		
		// Reacts to the textOnlyTables preference: type 9 columns become right aligned for text or
		// left aligned for bars and get a fresh label provider, since existing providers hold the
		// old value. The disposed check stops this once the table is gone.
		Singletons.getUserPreferenceManager().getStoreForUserId().addPropertyChangeListener(new IPropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent event)
			{
				if (event.getProperty().equals("textOnlyTables") && !getTable().isDisposed())
				{
					textOnly = Singletons.getUserPreferenceManager().getStoreForUserId().getBoolean("textOnlyTables");
					
					// Resets tables that have bar graphs...
					for (ColumnMetadata meta : columnList)
					{
						if (meta.type == 9)
						{
							meta.tableViewerColumn.getColumn().setAlignment(textOnly ? SWT.RIGHT : SWT.LEFT);
							
							int columnIndex = getTable().indexOf(meta.tableViewerColumn.getColumn());
							meta.tableViewerColumn.setLabelProvider(new MATColumnLabelProvider(columnIndex, instance));
						}
					}
					
					MATTableViewer.this.refresh();
				}
			}
		});

		// The viewer itself is the SWT listener; header clicks reach the same handleEvent through
		// the listeners added to each column in addColumnToTable.
		table.addListener(SWT.MouseDown, this);
		table.addListener(SWT.PaintItem, this);
		table.addListener(SWT.Dispose, this);
	}

	/**
	 * Handle event.
	 *
	 * @param event the event
	 */
	@Override
	public void handleEvent(Event event)
	{
		Table table = getTable();
		Display display = table.getDisplay();

		switch (event.type)
		{
		case SWT.MouseDown:
		{
			Point pt = new Point(event.x, event.y);
			TableItem item = table.getItem(pt);

			if(item == null)
				return;

			for (int i = 0; i < columnMap.size(); i++)
			{
				Rectangle rect = item.getBounds(i);
				if (rect.contains(pt))
				{
					table.indexOf(item);
				}
			}
			break;
		}
		// Drops the model reference and viewer listeners; with the secondary maps null,
		// updateState builds no secondary comparators from then on.
		case SWT.Dispose:
			// Be sure to also set the object to null
			data = null;
			viewerListeners.clear();
			secondarySortColumns = null;
			secondarySortDirections = null;
			break;
		case SWT.Selection:
		case SWT.DefaultSelection:
			// Clicking the current sort column flips its direction; clicking another column makes
			// it the sort column and keeps the current direction.
			if(event.widget instanceof TableColumn)
			{
				TableColumn column = (TableColumn)event.widget;
				if(column.equals(table.getSortColumn()))
				{
					sortDirection = table.getSortDirection();
					switch(sortDirection)
					{
					case SWT.DOWN:
						setSortDirection(SWT.UP);
						break;
					default:
						setSortDirection(SWT.DOWN);
					}
				}
				else
				{
					setSortColumn(getTable().indexOf(column));
				}
				refresh();
			}
			break;
		// Nothing is drawn in text-only mode, for column 0, or for columns whose type is not 9.
		case SWT.PaintItem:
			// Draws a percent bar across the cell
			if(textOnly) break;
			TableColumn tableCol = table.getColumn(event.index);
			ColumnMetadata colData = columnMap.get(tableCol);
			if (event.index == 0 || colData.type != 9)
				break;
			GC gc = event.gc;
			TableItem item = (TableItem) event.item;
			MATTableRow row = (MATTableRow)item.getData();
			
			try
			{			
				Double percent = (Double) row.getObject(event.index);
				if (percent == null)
					percent = 0.0d;
				NumberFormat form = NumberFormat.getInstance();
				form.setMinimumFractionDigits(2);
				form.setMaximumFractionDigits(2);

				Color foreground = gc.getForeground();
				Color background = gc.getBackground();						
				gc.setForeground(display.getSystemColor(SWT.COLOR_GREEN));
				gc.setBackground(display.getSystemColor(SWT.COLOR_DARK_YELLOW));

				// The bar spans the column width less one pixel, scaled by the percentage: a
				// 201-pixel column at 25.0 gives a 50-pixel bar, and 0.3 in a 101-pixel column
				// gives 0, which is raised to 1 below.
				int width = (int) ((tableCol.getWidth() - 1) * percent / 100);

				if (percent > 0.0d && width == 0)
					width = 1; // Minimum 1px to keep the box

				gc.fillGradientRectangle(event.x, event.y, width, event.height, true);
				Rectangle rect2 = new Rectangle(event.x, event.y, width - 1, event.height - 1);
				gc.drawRectangle(rect2);
				gc.setForeground(display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
				String text = form.format(percent);
				Point size = event.gc.textExtent(text);
				// The number is right aligned 4 pixels from the cell's right edge and vertically
				// centred, never placed above the cell top.
				int offsetx = tableCol.getWidth() - size.x - 4;
				int offsety = Math.max(0,(event.height - size.y) / 2);
				gc.drawText(text, event.x + offsetx, event.y + offsety, true);

				gc.setForeground(background);
				gc.setBackground(foreground);
			}
			catch (ClassCastException ex)
			{
				// ignore cells that do not hold a Double
			}
			break;
		} // end switch
	}

	/**
	 * This returns the width of the column based on the size constants and the width of the column header (text)
	 *
	 * @param size the size
	 * @param header the header
	 * @return the width for size
	 */
	private int getWidthForSize(int size, String header)
	{
		// Example: size 5 with header "Name" gives 8 characters; with header "Description" the 11
		// header characters win; an unknown size starts at 0 so only the header length counts. Two
		// more characters of padding are added before TextUtil.calculateWidth computes the width.
		int chars = 0;

		switch(size)
		{
		case 1:
			chars = 1;
			break;
		case 2:
			chars = 2;
			break;
		case 3:
			chars = 4;
			break;
		case 4:
			chars = 5;
			break;
		case 5:
			chars = 8;
			break;
		case 6:
			chars = 46;
			break;
		case 7:
			chars = 20;
			break;
		case 8:
			chars = 35;
			break;
		case 9:
			chars = 60;
			break;
		case 10:
			chars = 100;
			break;
		default:
			break;
		}
		if(header.length() > chars)
			chars = header.length();

		return TextUtil.calculateWidth(getTable(), chars + 2);
	}

	/**
	 * Replaces, rather than stacks, an existing filter with the same internal flag: a non-quick
	 * filter on the same columns is removed, and adding a quick filter removes any existing quick
	 * filter. An expression that yields NULL_FILTER returns null and adds nothing; a filter not
	 * valid for the column list is returned without being added or announced.
	 */
	public MATTableFilter addColumnFilter(List<Integer> filteredColumns, String expression, boolean internal, boolean isQuickFilter)
	{
		// Check to see if this column is already being filtered.
		for (final ViewerFilter item : getFilters())
		{
			if (item instanceof MATTableFilter)
			{
				final MATTableFilter filter = (MATTableFilter)item;
				
				// If the reason for the filter is the same.
				if (filter.isInternal() == internal)
				{
					// Remove this filter and replace it with a new one. 
					if (!filter.isQuickFilter() && filter.isFilteredBySameColumns(filteredColumns))
					{
						removeFilter(filter);
					}
					// Remove any quick filter from the syntax
					else if (isQuickFilter && filter.isQuickFilter())
					{
						removeFilter(filter);
					}
				}
			}
		}
		
		final MATTableFilter filter = new MATTableFilter(this, filteredColumns, expression, internal, isQuickFilter);

		// Invalid filter expression.
		if (filter.getoperatorType() == MATTableFilter.NULL_FILTER)
			return null;

		if (!filter.isFilterValidForTheColumnList())
			return filter;

		// Mark the filtered column for non-internal filters.
		if (!filter.isInternal())
		{
			// Only the first filtered column is marked; a failure here, such as an empty list or a
			// bad index, is swallowed so the filter is still added.
			try
			{
				if (!filter.isQuickFilter())
				{
					final TableColumn viewColumn = getTable().getColumn(filteredColumns.get(0));

					viewColumn.setImage(filterIcon);

					// Builds on the tooltip stored in metadata, so removeFilter can restore it
					// from there rather than from the widget.
					final String originalTooltip = columnMap.get(viewColumn).tooltip;
					viewColumn.setToolTipText(originalTooltip + filter.getToolTip());
				}
			}
			catch (Exception e)
			{
				// ignore
			}
		}

		addFilter(filter);
		
		// Listeners hear of the filter only after it is active in the viewer.
		for (final MATTableViewerListener listener : viewerListeners.keySet())
		{
			listener.filterAdded(filter);
		}

		return filter;
	}

	/**
	 * Gets the column filter.
	 *
	 * @param filteredColumns the filtered columns
	 * @param internal the internal
	 * @return the column filter
	 */
	public MATTableFilter getColumnFilter(List<Integer> filteredColumns, boolean internal)
	{
		// Returns the first filter with the same internal flag and the same columns, quick filters
		// included, or null.
		for (final ViewerFilter item : getFilters())
		{
			if (item instanceof MATTableFilter)
			{
				final MATTableFilter filter = (MATTableFilter)item;
				if(filter.isInternal() == internal && filter.isFilteredBySameColumns(filteredColumns))
				{
					return filter;
				}
			}
		}
		return null;
	}

	/**
	 * @see org.eclipse.jface.viewers.StructuredViewer#removeFilter(org.eclipse.jface.viewers.ViewerFilter)
	 */
	@Override
	public void removeFilter(ViewerFilter filter)
	{
		// For user, non-quick filters every filtered column loses its icon and gets its stored
		// tooltip back; errors here are ignored so the filter is still removed and listeners still
		// notified.
		try
		{
			if(filter instanceof MATTableFilter)
			{	
				final MATTableFilter caFilter = (MATTableFilter) filter;
				if(!caFilter.isInternal() && !(caFilter.isQuickFilter()))
				{
					for(int i = 0; i < caFilter.getFilteredColumns().size(); i++)
					{	
						final int ix = caFilter.getFilteredColumns().get(i);
						final TableColumn viewColumn = getTable().getColumn(ix);
					
						viewColumn.setImage(null);
						String originalTooltip = columnMap.get(viewColumn).tooltip;
						viewColumn.setToolTipText(originalTooltip);
					
					}
				}
			}
		}
		catch (Exception e)
		{
			// ignore
		}

		super.removeFilter(filter);
		
		// Notify all listeners.
		if (filter instanceof MATTableFilter)
		{
			for (final MATTableViewerListener listener : viewerListeners.keySet())
			{
				listener.filterRemoved((MATTableFilter)filter);
			}
		}
	}
    
	/**
	 * Removes all filters.
	 */
	public void removeAllFilters()
	{
		// Remove regular filter.
		for (final ViewerFilter filter : getFilters())
		{
			// Each filter goes through removeFilter, so column marks are cleared and listeners are
			// notified once per filter.
			removeFilter(filter);
		}
	}

	@Override
	public MATTableModel getCATableModel()
	{
		// Creates the model on first use, registers this viewer as its listener and makes it the
		// input, which through the content provider refreshes the table.
		if(data == null)
		{
			data = new MATTableModel();
			data.addCATableModelListener(this);
			setInput(data);
		}
		return data;
	}

	/**
	 * Gets the selected rows.
	 * 
	 * @return the selected rows
	 */
	public MATTableRow[] getSelectedRows()
	{
		// Each result is the MATTableRow stored as the item's data, in selection order.
		final TableItem[] selection = getTable().getSelection();
		final MATTableRow[] result = new MATTableRow[selection.length];
		for (int i = 0; i<selection.length; i++)
		{
			result[i] = (MATTableRow)selection[i].getData();
		}
		return result;
	}

	public int[] getColumnOrder()
	{
		return columnOrder;
	}

	public void setColumnOrder(final int[] order)
	{
		if(!getTable().isDisposed())
		{
			// syncExec runs the update on the UI thread and waits; an order that is null or whose
			// length differs from the column count is ignored.
			Display.getDefault().syncExec(new Runnable()
			{
				public void run()
				{
					if(order != null && order.length == getTable().getColumnCount())
					{
						columnOrder = order;
						getTable().setColumnOrder(order);
					}

				}
			});
		}
	}

	/**
	 * Order columns in table as they come in.
	 */
	public void resetColumnOrder()
	{
		if(!getTable().isDisposed())
		{
			Display.getDefault().syncExec(new Runnable()
			{
				public void run()
				{
					// Example: three columns give [0, 1, 2], undoing any dragging.
					int count = getTable().getColumnCount();
					int[] order = new int[count];
					for(int i = 0;i<count;i++)
					{
						order[i] = i;
					}
					
					columnOrder = order;
					getTable().setColumnOrder(order);
				}
			});
		}
	}

	public void setColumnWidth(final int pos, final int width)
	{
		if(!getTable().isDisposed())
		{
			Display.getDefault().syncExec(new Runnable()
			{
				public void run()
				{
					// A hidden column keeps its remembered width so it still applies once shown;
					// the widget width is set anyway, and the resize listener forces a hidden or
					// empty column back to 0.
					if(columnList.size() > pos)
					{
						ColumnMetadata meta = columnList.get(pos);
						if(meta != null)
						{
							if(meta.visible)
							{
								meta.width = width;
							}
							meta.tableViewerColumn.getColumn().setWidth(width);
						}
					}
					else
					{
						log.warning("attempting to set size of nonexistent column " + pos);						
					}
				}
			}); 
		}
	}

	/**
	 * Copies column order, sorting, widths and visibility from the reference viewer.
	 * 
	 * @param reference the reference
	 */
	public void syncWith(IMATTableViewer reference)
	{
		
		// Needs the same number of columns and a MATTableViewer reference; the remembered width is
		// always copied, while the widget width becomes 0 for columns the reference has hidden or
		// empty.
		if(columnList.size() == ((MATTableViewer)reference).columnList.size())
		{
			setColumnOrder(reference.getColumnOrder());
			setSortColumn(reference.getSortColumn());
			setSortDirection(reference.getSortDirection());
			
			int i = 0;
			for (ColumnMetadata meta : ((MATTableViewer)reference).columnList)
			{
				ColumnMetadata localMeta = columnList.get(i);
				localMeta.visible = meta.visible;
				localMeta.empty = meta.empty;				
				localMeta.width = meta.width;
				if(!localMeta.tableViewerColumn.getColumn().isDisposed())
					localMeta.tableViewerColumn.getColumn().setWidth((meta.empty || !meta.visible) ? 0 : meta.width);
				i++;
			}
			refresh();
		}
		else
		{
			log.warning("Attempting to synchronize tables with different column count");
		}
	}

	/**
	 * Sums the numeric columns and sets the result as the total row.
	 *
	 */
	public void createTotal()
	{
		// Does nothing if a total already exists. Type 2 cells are summed as Integer or Long,
		// types 3, 8, 9 and 11 as doubles with null counting as 0, and every other column stays
		// null in the total. Example: a type 2 column holding 3 and 4 totals 7. The new row is
		// kept last by the comparator and highlighted by the label provider.
		MATTableModel model = getCATableModel();
		if(model != null && model.getTotal() == null)
		{
			Number[] totals = new Number[columnList.size()];

			for(MATTableRow row : model.getRows(false))
			{
				// col follows columnList order, which matches the creation index that getObject
				// takes.
				int col = 0;
				for (ColumnMetadata columnMeta : columnList)
				{
					if(columnMeta.type == 2)
					{
						if(row.getObject(col) instanceof Integer)
						{
							Integer num = (Integer)row.getObject(col);
							if(totals[col] == null)
							{
								totals[col] = num;
							}
							else
							{
								totals[col] = totals[col].intValue() + num.intValue();
							}
						}
						if(row.getObject(col) instanceof Long)
						{
							Long num = (Long)row.getObject(col);
							if(totals[col] == null)
							{
								totals[col] = num;
							}
							else
							{
								totals[col] = totals[col].longValue() + num;
							}
						}
					}
					if(columnMeta.type == 8
							|| columnMeta.type == 11
							|| columnMeta.type == 3
							|| columnMeta.type == 9)
					{
						// A null cell in a decimal column counts as zero.
						final Object value = row.getObject(col);
						final Double num = (value == null) ? 0.0d : ((Number)value).doubleValue();
						if(totals[col] == null)
						{
							totals[col] = num;
						}
						else
						{
							totals[col] = totals[col].doubleValue() + num;
						}
					}
					col ++;
				}
			}
			final MATTableRow totalRow = new SimpleMATTableRow(totals, model);
			model.setTotal(totalRow);
			refresh();
		}
	}

	/**
	 * Changes the size and the visibility of the columns to be equal to the default visibility and default weight 
	 */
	public void resetColumns()
	{
		if(!getTable().isDisposed())
		{
			Display.getDefault().syncExec(new Runnable()
			{
				public void run()
				{
					// Remembered width and visibility return to their defaults; an empty column
					// keeps a widget width of 0.
					for (ColumnMetadata meta : columnList)
					{

						meta.width = meta.defaultWidth;
						meta.visible = meta.defaultVisibility;
						meta.tableViewerColumn.getColumn().setWidth(meta.visible & !meta.empty ? meta.defaultWidth : 0);
					}
				}
			});
		}
	}


	public int getSortColumn()
	{
		return sortColumn ;
	}

	/**
	 * Sets the sort column and notifies the listeners.
	 *
	 * @param index the index
	 */
	public void setSortColumn(int index)
	{
		setSortColumn(index, true);
	}

	/**
	 * Sets the sort column.
	 *
	 * @param index the index
	 * @param notify the notify
	 */
	public void setSortColumn(int index, boolean notify)
	{
		// The index is stored before it is checked; if the table rejects it, sortColumn becomes -1
		// and the table loses its sort indicator, so the comparator stops ordering rows.
		this.sortColumn = index;    	
		Table table = getTable();
		
		if(!getTable().isDisposed())
		{
			try
			{
				// Nothing is announced or refreshed when the table already shows this column as
				// sorted.
				if(getTable().getSortColumn()!= table.getColumn(sortColumn))
				{
					TableColumn tableColumn = table.getColumn(index);
					table.setSortColumn(tableColumn);
					if (notify)
					{
						for (MATTableViewerListener listener : viewerListeners.keySet())
						{
							listener.sortChanged(this, getSortColumn(), getSortDirection());
						}
					}
					
					refresh();
				}
			}
			catch (IllegalArgumentException e)
			{
				sortColumn = -1;
				table.setSortColumn(null);
			}
		}
	}

	/**
	 * Set the default column that will be sorted.
	 * This can then be re-set by the user to other columns so this is a sort to used in a sort reset
	 *
	 * @param index the new default sort column
	 */
	public void setDefaultSortColumn(int index)
	{
		// The new default also takes effect at once through resetSortColumn.
		defaultSortColumn = index;
		resetSortColumn();
	}

	/**
	 * reset the column to the same column as the default column
	 */
	public void resetSortColumn()
	{
		setSortColumn(defaultSortColumn);
	}

	public int getSortDirection()
	{
		return sortDirection;
	}

	public void setSortDirection(int direction)
	{
		setSortDirection(direction, true);
	}
	
	public void setSortDirection(int direction, boolean notify)
	{
		if(!getTable().isDisposed())
		{
			// Acts only when the table's direction differs, so repeating the current direction
			// neither notifies nor refreshes.
			if(getTable().getSortDirection() != direction)
			{
				this.sortDirection = direction;
				getTable().setSortDirection(direction);

				if (notify)
				{
					for (MATTableViewerListener listener : viewerListeners.keySet())
					{
						listener.sortChanged(this, getSortColumn(), getSortDirection());
					}
				}

				refresh();
			}
		}
	}

	/**
	 * Set the default sort direction
	 * This can then be re-set by the user to other columns so this is a sort to used in a sort reset
	 *
	 * @param direction the sort direction
	 */
	public void setDefaultSortDirection(int direction)
	{
		defaultSortDirection = direction;
		resetSortDirection();
	}
	
	public void resetSortDirection()
	{
		setSortDirection(defaultSortDirection);
	}

	public void setSecondarySortColumn(int primary, int secondary)
	{
		setSecondarySortColumns(primary, new int[] {secondary});
	}
	
	public void setSecondarySortColumns(int primary, int[] secondary)
	{
		// Stores TableColumn objects under the primary's creation index, replacing any earlier
		// list; Table.getColumn throws IllegalArgumentException for an index out of range. The
		// comparator rebuilds its secondary list only when the sort column or direction changes,
		// so new settings apply from the next such change.
		Table table = getTable();
		List<TableColumn> secTableColumns = new ArrayList<TableColumn>();
		
		for (int col : secondary)
		{
			secTableColumns.add(table.getColumn(col));
		}
		
		secondarySortColumns.put(primary, secTableColumns);
	}
	
	public void setSecondarySortDirection(int primary, int direction)
	{
		setSecondarySortDirections(primary, new int[] {direction});
	}

	public void setSecondarySortDirections(int primary, int[] directions)
	{
		// Directions match secondary columns by position; columns without one sort SWT.UP.
		List<Integer> secSortDirections = new ArrayList<Integer>();
		
		for (int direction : directions)
		{
			secSortDirections.add(direction);
		}
		
		secondarySortDirections.put(primary, secSortDirections);		
	}
	
	/**
	 * Return the type of the column.
	 *
	 * @param columnIndex the column index
	 * @return the type of the column
	 */
	public Integer getColumnType(int columnIndex)
	{
		// Gives null once the table is disposed.
		if(!getTable().isDisposed())
		{
			TableColumn col = getTable().getColumn(columnIndex);
			return columnMap.get(col).type;
		}
		return null;
	}

	public String[] getColumnNames()
	{
		// Header texts in creation order, not display order.
		String[] result = new String[getTable().getColumnCount()];
		int i = 0;
		for (TableColumn column : getTable().getColumns())
		{
			result[i] = column.getText();
			i++;
		}
		return result;
	}

	public int getColumnCount()
	{
		// Counts metadata entries in columnList, not table columns.
		return columnList.size();
	}

	public String getColumnName(int col)
	{
		return columnList.get(col).name;
	}

	public int getColumnWidth(int col)
	{
		return columnList.get(col).width;
	}

	public int getDefaultColumnWidth(int col)
	{
		return columnList.get(col).defaultWidth;
	}

	public boolean getColumnVisibile(int col)
	{
		return (columnList.get(col)).visible;
	}

	public boolean getColumnCustomizable(int col)
	{
		return (columnList.get(col)).customizable;
	}

	public boolean getColumnEmpty(int col)
	{
		return columnList.get(col).empty;
	}

	public void setColumnVisible(int i, boolean visible)
	{
		// Non-customizable columns are refused with a warning. A real change resets the width to
		// the default rather than the last user width, disables resizing while hidden and notifies
		// listeners.
		ColumnMetadata meta = columnList.get(i);
		if(meta != null && !meta.customizable)
		{
			log.warning("Attempt to set visibility on a non-customizable column " + i + " to " + visible);
		}
		else if(!getTable().isDisposed())
		{
			try
			{
				if (columnList.size()>i)
				{
					TableColumn tableColumn = meta.tableViewerColumn.getColumn();
					if(meta.visible != visible)
					{
						meta.visible = visible;
						meta.width  = (visible ? meta.defaultWidth : 0);
						tableColumn.setWidth(visible ? meta.defaultWidth : 0);
						tableColumn.setResizable(visible);
						if(meta.customizable)
						{
							for (MATTableViewerListener listener : viewerListeners.keySet())
							{
								listener.columnShownOrHidden(this, i, visible);
							}	
						}
					}
				}
				else
				{
					log.warning("attempting to set visibility of nonexistent column " + i);
				}
			}
			catch(IllegalArgumentException arg)
			{
				// This typically happens if the column has been disposed
			}

		}

	}

	public void setColumnEmpty(int i)
	{
		setColumnEmpty(i, true);
	}

	public void setColumnEmpty(int i, boolean empty)
	{
		// Emptiness only changes the widget width; the remembered width is kept and restored once
		// the column is no longer empty.
		ColumnMetadata meta = columnList.get(i);
		if(!getTable().isDisposed())
		{
			try
			{
				if (columnList.size()>i)
				{
					TableColumn tableColumn = meta.tableViewerColumn.getColumn();
					meta.empty = empty;
					if(empty)
					{
						tableColumn.setWidth(0);					
					}
					else
					{
						tableColumn.setWidth(meta.width);		
					}
				}
				else
				{
					log.warning("attempting to set visibility of nonexistent column " + i);
				}
			}
			catch(IllegalArgumentException arg)
			{
				// This typically happens if the column has been disposed
			}

		}

	}
	
	private void reloadTempVars()
	{
		// Re-reads order, sort column and direction from the table; called by the constructor and
		// after every column is added.
		columnOrder = getTable().getColumnOrder();

	    sortColumn = (getTable().getSortColumn() == null) ? -1 : getTable().indexOf(getTable().getSortColumn());
	    sortDirection = getTable().getSortDirection();
	}

	public void addViewerListener(MATTableViewerListener listener)
	{
		// Adding the same listener twice has no effect.
		if(!viewerListeners.containsKey(listener))
		{
			viewerListeners.put(listener, new Object());
		}
	}

	public void removeViewerListener(MATTableViewerListener listener)
	{
		if(viewerListeners.containsKey(listener))
		{
			viewerListeners.remove(listener);
		}
	}

	public void setCATableModel(MATTableModel data)
	{
		// A null argument is replaced by a fresh empty model.
		if(data == null)
			data = new MATTableModel();

		// Fetching the lazy model first guarantees an old model to unregister from before the new
		// one takes its place.
		if(this.data == null)
			this.data = getCATableModel();

		if(this.data != data)
		{
			this.data.removeCATableModelListener(this);
			data.addCATableModelListener(this);
			this.data = data;
			if(getContentProvider()==null)
				setContentProvider(new MATContentProvider());
			if(!getTable().isDisposed())
				setInput(data);
		}
	}

	public void loadPropsFromMemento(IMemento tableMemento)
	{
		// Sort state is applied first; widths, visibility of customizable columns and order are
		// applied only when the memento has one entry per column, with the order set after all
		// widths. A count mismatch with at least one entry only logs a warning.
		if(tableMemento != null)
		{
			if(tableMemento.getInteger("sortColumn") != null)
			{
				setSortColumn(tableMemento.getInteger("sortColumn").intValue());	
			}
			if(tableMemento.getInteger("sortDirection") != null)
			{
				setSortDirection(tableMemento.getInteger("sortDirection").intValue());	
			}

			IMemento[] columns = tableMemento.getChildren(MEMENTO_COLUMN_NAME);
			if(columns.length == columnList.size())
			{
				int[] newColumnOrder = new int[columns.length];

				int i = 0;
				for(IMemento columnMem : columns)
				{					
					newColumnOrder[i] = columnMem.getInteger("order");

					setColumnWidth(i, columnMem.getInteger("width"));

					if(columnList.get(i).customizable)
					{
						setColumnVisible(i, columnMem.getBoolean("visible"));
					}
					
					i++;
				}
				setColumnOrder(newColumnOrder);
			}
			else if(columns.length != 0)
			{	
				log.warning("Corrupt or invalid persisted properties for table " + tableMemento.getID());						
			}

			refresh();
		}
	}
	
	public void savePropsToMemento(IMemento tableMemento)
	{
		if(tableMemento == null)
			return;

		// Writes one child per column in creation order; child i stores columnOrder[i], and
		// loadPropsFromMemento reads the children back in the same order, so the order array
		// round-trips unchanged.
		int i = 0;

		tableMemento.putInteger("sortColumn", getSortColumn());
		tableMemento.putInteger("sortDirection", getSortDirection());

		for(ColumnMetadata meta : columnList)
		{
			IMemento columnMem = tableMemento.createChild(MEMENTO_COLUMN_NAME);
			columnMem.putInteger("width", meta.width);
			columnMem.putInteger("order", getColumnOrder()[i]);
			columnMem.putBoolean("visible", meta.visible);
			i++;
		}
	}

	public void addColumn(String header, int size, String tooltip, int type)
	{
		addColumn(header, size, tooltip, type, true, true);
	}

	public void addColumn(String header, int size, String tooltip, int type, boolean visible, boolean customizable)
	{
		addColumn(header, size, tooltip, type, visible, customizable, true, true);
	}

	public void addColumn(String header, int size, String tooltip, int type, boolean visible, boolean customizable, boolean moveable, boolean sortable)
	{
		// Type 1 columns, and type 9 columns when bars are drawn, are left aligned; all other
		// types are right aligned. A hidden column is created with width 0 but keeps the computed
		// width as its default, so showing it later gives that width.
		int width = getWidthForSize(size, header);
        int alignment = SWT.RIGHT;
        boolean textOnlyTables = Singletons.getUserPreferenceManager().getStoreForUserId().getBoolean("textOnlyTables");
        
		if (type == 1 || (type == 9 && !textOnlyTables))
		{
			alignment = SWT.LEFT;
		}
		
		TableViewerColumn viewerColumn = addColumnToTable(header, visible ? width : 0, tooltip, moveable, alignment);
	
		ColumnMetadata meta = new ColumnMetadata();
	
		meta.type = type;
		meta.name = header;
		meta.sortable = sortable;
		meta.defaultWidth = width;
		meta.width = visible ? width : 0;

		meta.tableViewerColumn = viewerColumn;

		meta.defaultVisibility = visible;
		meta.visible = visible;

		meta.customizable = customizable;

		meta.tooltip = tooltip;

		// Replaces the placeholder metadata that addColumnToTable put under the same column
		// widget.
		columnMap.put(viewerColumn.getColumn(), meta);
		columnList.add(meta);
	
	}
		
	private TableViewerColumn addColumnToTable(String header, int width, String tooltip, boolean moveable, int alignment)
	{
		
		final IMATTableViewer inst=this;
		
		// The new column goes to the end, so its index equals the number of earlier columns and is
		// fixed into its label provider.
		final TableViewerColumn columnViewer = new TableViewerColumn(this, SWT.NONE);
		final int columnIndex = getTable().indexOf(columnViewer.getColumn());

		columnViewer.getColumn().setText(header);
		columnViewer.getColumn().setWidth(width);                                                        
		columnViewer.getColumn().setResizable(true);
		columnViewer.getColumn().addListener(SWT.Selection, this);
		columnViewer.getColumn().addListener(SWT.DefaultSelection, this);
		columnViewer.getColumn().setToolTipText(tooltip == null ? tooltip : tooltip.trim());
		columnViewer.getColumn().setMoveable(moveable);
		columnViewer.setLabelProvider(new MATColumnLabelProvider(columnIndex, this));
		columnViewer.getColumn().setAlignment(alignment);

		// Placeholder so columnMap has an entry for the column before addColumn supplies the real
		// metadata.
		columnMap.put(columnViewer.getColumn(), new ColumnMetadata());

		columnViewer.getColumn().addControlListener(new ControlListener()
		{
			// After a drag, re-reads the order and realigns every column by type, column 0 always
			// left aligned, then reports the moved column's creation index and the columnOrder
			// entry at that index to listeners.
			public void controlMoved(ControlEvent e)
			{
				final TableColumn sourceCol = (TableColumn) e.getSource();
				final boolean textOnlyTables = Singletons.getUserPreferenceManager().getStoreForUserId().getBoolean("textOnlyTables");
				
				int sourceIndex = 0;
				int sourceOrder = 0;
				columnOrder = getTable().getColumnOrder();
				if (columnOrder.length > 0)
				{
					for (int i = 0; i < columnOrder.length; i++)
					{
						TableColumn col = getTable().getColumn(i);
						if(i == 0) col.setAlignment(SWT.LEFT);
                        
                        else if(columnMap.get(col).type == 1
                                || (columnMap.get(col).type == 9 && !textOnlyTables)) col.setAlignment(SWT.LEFT);
						
						else col.setAlignment(SWT.RIGHT);
						
                        if (sourceCol.equals(col))
						{
							sourceIndex = i;
							sourceOrder = columnOrder[i];
						}						
					}						
				}

				for (MATTableViewerListener listener : viewerListeners.keySet())
				{
					listener.columnMoved(inst, sourceIndex, sourceOrder);
				}
			}

			public void controlResized(ControlEvent e)
			{
				final TableColumn sourceCol = (TableColumn) e.getSource();
				ColumnMetadata meta = columnMap.get(sourceCol);
				
				int sourceWidth = 0;

				// Hidden and empty columns are forced back to width 0 and their remembered width
				// is left unchanged.
				if(!meta.visible)
				{
					sourceCol.setWidth(0);
					return; // No need to persist anything if the column is not visible
				}
				if(meta.empty)
				{
					sourceCol.setWidth(0);
					return; // No need to persist anything if the column is to display no data
				}
				
				// Example: a drag down to 4 pixels is raised to 10, and 10 is both stored and
				// reported.
				if(sourceCol.getWidth() < MINIMAL_COLUMN_WIDTH && columnMap.get(sourceCol).visible)
				{
					sourceCol.setWidth(MINIMAL_COLUMN_WIDTH);
				}
				sourceWidth = sourceCol.getWidth();

				meta.width = sourceWidth;
				// Listeners receive the position in columnList, which is the creation index.
				int index = columnList.indexOf(meta);
				for (MATTableViewerListener listener : viewerListeners.keySet())
				{	
					listener.columnResized(inst, index, sourceWidth);
				}
			}
		});
	
		reloadTempVars();
		
		return columnViewer;
	}

	public void contentChanged(MATTableModel newContent)
	{
		// Model listener callback; handing the model to the viewer's inputChanged refreshes the
		// rows from it.
		inputChanged(newContent, null);
	}

	public void removeAllColumns()
	{
		// Display.getCurrent() is null off the UI thread, so this must be called on the UI thread.
		Display.getCurrent().syncExec(new Runnable()
		{
			public void run()
			{
				// Columns, items, metadata and filters are cleared together so columnMap and
				// columnList never refer to disposed columns.
				Table table = getTable();
				for (TableColumn c : table.getColumns())
				{
					c.dispose();
				}
				table.removeAll();
				columnMap.clear();
				columnList.clear();
				
				// Remove regular filter.
				for (final ViewerFilter filter : getFilters())
				{
					removeFilter(filter);
				}

				// The viewer's own PaintItem listener is kept, so percent bars still draw.
				for (Listener l : table.getListeners(SWT.PaintItem))
				{
					if (l != MATTableViewer.this)
						table.removeListener(SWT.PaintItem, l);
				}
			}
		});
	}
	
	public List<Integer> getVisibleSortedColumnList()
	{
		// Returns creation indices in display order, skipping hidden columns: with order [2, 0, 1]
		// and column 0 hidden the result is [2, 1]. Empty columns are still included.
		final List<Integer> visibleSortedColumnList = new ArrayList<Integer>();

		final int[] columnOrder = getColumnOrder();
		
		for (int i=0; i < columnOrder.length; i++)
		{
			if (getColumnVisibile(columnOrder[i])) 
			{
				visibleSortedColumnList.add(columnOrder[i]);
			}
		}
		
		return visibleSortedColumnList;
	}

	public MATTableFilterWidget getFilterWidget()
	{
		return filterWidget;
	}

	public void setFilterWidget(MATTableFilterWidget filterWidget)
	{
		this.filterWidget = filterWidget;
	}
	
	public void setFocus()
	{
		getTable().setFocus();
	}
}
