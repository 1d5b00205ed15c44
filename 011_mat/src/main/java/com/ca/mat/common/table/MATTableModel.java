/*
 * Holds the rows and column metadata behind a table view, together with an optional total row kept
 * apart from the ordinary rows. Rows enter through addRow, which also points each row's model
 * field at this instance. Every add, remove or clear calls each registered listener, while setting
 * the total or sorting does not. Row values are read through MATTableRow.getObject by zero based
 * column index, and that index drives summarizeColumn and sortByColumn. Column descriptors keyed
 * by id, plus an id list in registration order, are filled by addColumnFormat and
 * addColumnDescription and read by printCode; filterBy builds a new model that shares these column
 * structures.
 */
package com.ca.mat.common.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Use this model to define the table content.
 * <p>
 * Assign each column a zero based index, consistent with <code> {@link MATTableRow#getObject(int)}
 * </code>.
 * 
 *
 */
public class MATTableModel {
	final static String cacopyright = "Copyright \u00a9 2015 Example Corp";
	
	private List<MATTableRow> content = new ArrayList<MATTableRow>();
	private MATTableRow total;
	/**
	 * Listeners are the keys of a WeakHashMap, so a listener referenced only from here can be
	 * garbage collected and silently stop receiving contentChanged; the map values are unused
	 * placeholders.
	 */
	private Map<MATTableModelListener, Object> listeners = new WeakHashMap<MATTableModelListener, Object>();
	private Object nullObject = new Object();
	private boolean defaultSort = true;
    private String dsn;
    /**
     * Only set by the two-argument constructor; the other constructors and filterBy leave it at 0.
     */
    private int type;
	
    public MATTableModel(String dsn, int type) {
        super();
        this.dsn = dsn;		
        this.type = type;
    }
    
	public MATTableModel(String dsn) {
	    super();
        this.dsn = dsn;     
    }
	
	public MATTableModel() {
		this(null);   
	}
	
	public String getDsn(){
	    return dsn;
    }
	
	public int getType(){
	    return type;
    }
	
	/**
	 * type holds the text of a viewer constant and vartype a Java type name; both are only printed
	 * or compared in printCode.
	 */
	private class ColumnDescriptor {
		public String name;
		public String type;
		public String vartype;
		public int width;
	}	
	/**
	 * columnOrder keeps ids in first-registration order and columns maps each id to its
	 * descriptor; filterBy hands these same instances to filtered models, so later column changes
	 * show in both.
	 */
	private List<String> columnOrder = new ArrayList<String>();
	private Map <String,ColumnDescriptor> columns = new HashMap<String,ColumnDescriptor>();
	
    /**
	 * Adds a row. Indicates that the content of the model has changed. Order of addition determines
	 * default order in which rows are returned. However, rows can be sorted with
	 * {@link #sortByColumn(int, boolean)}.
	 * 
	 * @param row A row with column content.
	 */
	public void addRow(MATTableRow row) {
		content.add(row);
		// Sets the package-visible model field, so a row refers to the model it was last added to;
		// filterBy goes through this method and therefore reassigns matching rows to the filtered
		// model.
		row.model = this;
		notifyListeners();
	}
	
	/**
     * Removes a row. Indicates that the content of the model has changed.
     * 
     */
    public void removeRow(MATTableRow row) {
        // List.remove drops the first element equal to row; listeners are notified even when
        // nothing was removed.
        content.remove(row);
        notifyListeners();
    }
	
	/**
	 * Assigns a final row that is appended by {@link #getRows(boolean)} when requested. Typically
	 * it is used to display total values of the columns in the table.
	 * 
	 * @param total A row with column content.
	 */
	public void setTotal(MATTableRow total) {
		// No notification is sent, and the total stays out of content, so sorting, filtering and
		// summarizing ignore it.
		this.total = total;
	}
	
	/**
	 * Sums the column over ordinary rows only, since getRows() excludes the total. Double values
	 * are added directly, any other non-null value is parsed from its toString, and unparseable
	 * text is skipped; e.g. values 2.5, "3", "n/a" and null give 5.5. A row whose array is too
	 * short adds nothing, and an empty model gives 0.0.
	 */
	public Double summarizeColumn(int column){
		Double result = 0.0;    	     			
		for (MATTableRow row : getRows()) {
			if (column >= 0 && column < row.getArray().length) {      				
				if (row.getObject(column) instanceof Double) result += (Double) row.getObject(column);
				else if (row.getObject(column) != null) {		
					try {
						result += Double.valueOf(row.getObject(column).toString());                         			
					}
					catch (NumberFormatException e) {
					}
				}
			}
			
		}
		return result;
	}
	
	/**
	 * Returns the total row as set by {@link #setTotal(MATTableRow)}
	 * 
	 */
	public MATTableRow getTotal() {
		return total;
	}
	
	public boolean containsColumn(String id){
	    // True only when a descriptor exists for id, the same answer hasColumn gives.
	    if (columns.get(id) != null){
	        return true;
        }
	    
	    return false;	    
	}
	
	public MATTableModel filterBy(String fieldName, Object value) {
		Map<String, Object[]> arguments = new HashMap<String, Object[]>();
		arguments.put(fieldName, new Object[] { value });
		return this.filterBy(arguments);
	}
	
	public MATTableModel filterBy(Map<String, Object[]> arguments) {
		return this.filterBy(arguments, false, false);
	}
	
	public MATTableModel filterBy(Map<String, Object[]> arguments, boolean or) {
		return this.filterBy(arguments, or, false);
	}
	
	/**
	 * The new model gets the same columns map, order list and dsn, but not the type, total or
	 * listeners. With or false, a row passes when every key matches at least one of its values;
	 * with or true, when any value of any key matches; not inverts the outcome. An empty map
	 * passes every row in AND mode and none in OR mode. Matching rows keep their current order.
	 */
	public MATTableModel filterBy(Map<String, Object[]> arguments, boolean or, boolean not) {
		MATTableModel result = new MATTableModel();
		
		result.columns = this.columns;
		result.columnOrder = this.columnOrder;
		result.dsn = this.dsn;
		
		for (MATTableRow row : content) {
			if (!(row instanceof FilterableTableRow)) {
				// Thrown at the first row that cannot be matched, so no partial result is
				// returned.
				throw new RuntimeException("All table rows must implement FilterableTableRow to use CATAbleModel.filterBy");
			}

			FilterableTableRow fRow = (FilterableTableRow) row;			
			boolean complies = false;
			
			if (or) {
				complies = false;
				for (Map.Entry<String, Object[]> argument : arguments.entrySet()) {
					for (Object obj : argument.getValue()) {
						if (fRow.compliesWithFilter(argument.getKey(), obj)) {
							complies = true;
						}
					}
				}
			} else {
				complies = true;
				for (Map.Entry<String, Object[]> argument : arguments.entrySet()) {
					boolean fieldComplies = false;
					for (Object obj : argument.getValue()) { 
						if (fRow.compliesWithFilter(argument.getKey(), obj)) {
							fieldComplies = true;
						} 
					}
					
					if (!fieldComplies) {
						complies = false;
					}		
				}
			}
			
			if (not) complies = !complies;
			
			if (complies) {
				// addRow reassigns the row's model field to the filtered model and notifies the
				// result's listeners, of which there are none yet.
				result.addRow(row);
			}
		}
	
		return result;
	}
	
	public boolean contains(String fieldName, Object value) {
		Map<String, Object[]> arguments = new HashMap<String, Object[]>();
		arguments.put(fieldName, new Object[] { value });
		return this.contains(arguments);
	}
	
	public boolean contains(Map<String, Object[]> arguments) {
		return contains(arguments, false);
	}
	
	public boolean contains(Map<String, Object[]> arguments, boolean or) {
		return contains(arguments, or, false);
	}
	
	/**
	 * Returns true at the first row that passes and false if none does or the model is empty.
	 * Unlike filterBy, AND mode here needs every listed value of every key to match: a key with
	 * values x and y fails for a row matching only x. With not set, the answer is true as soon as
	 * one row fails the test.
	 */
	public boolean contains(Map<String, Object[]> arguments, boolean or, boolean not) {
		boolean complies;
		for (MATTableRow row : content) {	
			if (!(row instanceof FilterableTableRow)) {
				throw new RuntimeException("All table rows must implement FilterableTableRow to use CATAbleModel.filterBy");
			}

			FilterableTableRow fRow = (FilterableTableRow) row;			
			complies = false;
			
			if (or) {
				complies = false;
				for (Map.Entry<String, Object[]> argument : arguments.entrySet()) {
					for (Object obj : argument.getValue()) { 
						if (fRow.compliesWithFilter(argument.getKey(), obj)) {
							complies = true;
						}						
					}
				}
			} else {		
				complies = true;
				for (Map.Entry<String, Object[]> argument : arguments.entrySet()) {
					for (Object obj : argument.getValue()) { 
						if (!fRow.compliesWithFilter(argument.getKey(), obj)) {
							complies = false;
						}
					}
				}
			}
			
			if (not) complies = !complies;
			
			if (complies) return true;
		}	
		
		return false;
	}
	
	/**
     * Returns all rows in order of insertion (unless sorted)
     */
    public MATTableRow[] getRows() {
        return getRows(false);
    }
	
    /**
     * Sorts according to column index, ignoring case (unless sorting in numbers)
     */
    public void sortByColumn(final int columnIndex, final boolean ascending) {
        // Collections.sort is stable, so rows with equal keys keep their relative order; listeners
        // are not told of the new order.
        Collections.sort(content, new Comparator<MATTableRow>() {
            @Override
            public int compare(MATTableRow row1, MATTableRow row2) {
                int sign = ascending ? 1 : -1;
                Object obj1 = row1.getObject(columnIndex);
                Object obj2 = row2.getObject(columnIndex);
                // Nulls sort after non-null values when ascending and before them when descending,
                // because the sign also flips these results.
                if (obj1 != null && obj2 == null)
                    return -1 * sign;
                if (obj1 == null && obj2 != null)
                    return 1 * sign;
                if (obj1 == null && obj2 == null)
                    return 0;
                if (obj1 instanceof Integer && obj2 instanceof Integer) {
                    return ((Integer) obj1).compareTo((Integer) obj2) * sign;
                }
                if (obj1 instanceof Double && obj2 instanceof Double) {
                    return ((Double) obj1).compareTo((Double) obj2) * sign;
                }
                // Mixed types and every other type fall back to case-insensitive text, so Integer
                // 10 against Double 9.5 compares "10" with "9.5" and sorts first ascending.
                return obj1.toString().compareToIgnoreCase(obj2.toString()) * sign;
            }
        });
    }
	
	/**
	 * Returns all rows, including the total row if desired and its assigned.
	 * 
	 */
	public MATTableRow[] getRows(boolean includeTotal) {
		// An empty model yields an empty array even when a total row is set.
		if (content.size() > 0) {
			boolean useTotal = getTotal() != null && includeTotal;			
			// The returned array is a fresh copy, so reordering it leaves the model unchanged; an
			// included total is always the last element.
			MATTableRow[] result = new MATTableRow[content.size() + (useTotal ? 1 : 0)];
			int i = 0;			
			for (MATTableRow field : content) {
				result[i] = field;
				i++;
			}
			if (useTotal) {
				result[i] = getTotal();
			}
			return result;	
		} else {
			return new MATTableRow[0];
		}		
	}
	
	
	
	public boolean isEmpty() {
		// Only ordinary rows count; a set total does not make the model non-empty.
		if (content == null || content.size() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Clears all rows; the total row set by {@link #setTotal(MATTableRow)} is kept.
	 */
	public void clearRows() {
		content = new ArrayList<MATTableRow>();	
		// Listeners are notified even when the model was already empty.
		notifyListeners();
	}
	
	
	public void addCATableModelListener(MATTableModelListener listener) {
		// Adding the same listener twice keeps a single entry, so it is notified once per change.
		listeners.put(listener, nullObject);	
	}
	
	public void removeCATableModelListener(MATTableModelListener listener) {
		listeners.remove(listener);
	}
	
	private void notifyListeners() {
		for (MATTableModelListener listener : listeners.keySet()) {
			listener.contentChanged(this);
		}
	}
	
	public void addColumnFormat(String id, String format){
		ColumnDescriptor colDesc = new ColumnDescriptor(); 

		// An id is appended only on first registration, so registering it again keeps its original
		// position.
		if (!columnOrder.contains(id)) columnOrder.add(id);
		if (columns.containsKey(id)) colDesc  = columns.get(id);					
		// Letters are tested in this order and the first match wins: "LI" gives a Double number
		// column, "RU" a Double percentage, "U" an Integer number, anything else a String. A null
		// format throws NullPointerException here.
		if(format.contains("L")) {
			colDesc.type = "MATTableViewer.COLUMN_TYPE_NUMBER";
			colDesc.vartype = "Double";
		}
		else if(format.contains("R")){ 
			colDesc.type = "MATTableViewer.COLUMN_TYPE_PERCENTAGE";
			colDesc.vartype = "Double";
		}
		else if(format.contains("I") || format.contains("U")){ 
			colDesc.type = "MATTableViewer.COLUMN_TYPE_NUMBER";
			colDesc.vartype = "Integer";
		}
		else {
			colDesc.type = "MATTableViewer.COLUMN_TYPE_STRING";
			colDesc.vartype = "String";
		}			
		// Width is reset to 150 on every call, while an existing name is kept.
		colDesc.width = 150;
		
		columns.put(id, colDesc);
	}

	public void addColumnDescription(String id, String desc){
		ColumnDescriptor colDesc = new ColumnDescriptor(); 
		if (!columnOrder.contains(id)) columnOrder.add(id);
		if (columns.containsKey(id)) colDesc  = columns.get(id);					
		
		// Only the name changes; a column registered only this way has null type and vartype and
		// width 0.
		colDesc.name = desc;
		
		columns.put(id, colDesc);
	}

	public List<String> getColumnOrder() {
		// The live list is returned, so changing it changes the column order of this model and of
		// any filtered model sharing it.
		return columnOrder;
	}
	
	public String getColumnDescription(String id) {
		ColumnDescriptor colDesc = columns.get(id);
		// Unknown ids give "", while a column with a format but no description gives null.
		if (colDesc == null) return "";
		return colDesc.name;
	}

	public boolean hasColumn(String id) {
		return columns.containsKey(id);
	}	
	
	/**
	 * Prints Java source snippets for a row class matching the defined columns to standard output.
	 */
	public void printCode(String modelName){
		String object;
		ColumnDescriptor colDesc;
		int i;
		
		// Each column needs both a format and a description before this runs, since the
		// handleAttributes section dereferences vartype and the tooltip section dereferences name.
		System.out.println("--------------------------------------------------");
		System.out.println("            Model Name: "+modelName);
		System.out.println("--------------------------------------------------");			
		System.out.println("--------Column definitions----------");			

		for (String id: columnOrder){
			colDesc = columns.get(id);
			System.out.println("viewer.addStandardColumn(\""+colDesc.name+"\", "+colDesc.width+", \""+colDesc.name+"\", "+colDesc.type+");");				
		}
		
		System.out.println("--------Variable definitions----------");			

		for (String id: columnOrder){
			colDesc = columns.get(id);
			String def = "\"\"";
			// The == tests match the values addColumnFormat stores, which are interned string
			// literals; numeric fields default to null and strings to an empty literal.
			if (colDesc.vartype == "Integer") def = "null";  
			if (colDesc.vartype == "Double") def = "null";  
			System.out.println("private "+colDesc.vartype+" "+id.toLowerCase()+" = "+def+";     //"+colDesc.name);
		}
		
		System.out.println("--------getArray() function ----------");			
		System.out.print("return new Object[]{ ");
		i=0;
		for (String id: columnOrder){
			i++;
			object = id.toLowerCase();
			// The numeric wrapping applies only when the lower-cased id is itself a key, which
			// holds for ids already in lower case; otherwise the plain lower-cased name is
			// printed.
			if ((columns.get(object) != null) && (columns.get(object).vartype == "Integer" || columns.get(object).vartype == "Double"))  object = "("+id+" == -1 ? \"\" : "+id+")";
			 
			System.out.print(object + ((i==columnOrder.size())?"};":", "));
		}
		System.out.println("");
			
		System.out.println("--------handleAttributes assignments----------");
		for (String id: columnOrder){
			colDesc = columns.get(id);

			String value = "error";
			if (colDesc.vartype.equals("Integer")) value = "Integer.valueOf(value)";
			else if (colDesc.vartype.equals("Double")) value = "Double.valueOf(value)";
			else if (colDesc.vartype.equals("String")) value = "value";
			System.out.println("value = attr.getValue(\""+id+"\");\t\tif(value!=null) result."+id.toLowerCase()+" = "+value+";");
		}
		
		System.out.println("--------getTooltip ----------");
		System.out.print("String f = \"\"");
		for (String id: columnOrder){
			colDesc = columns.get(id);
			// Percent signs are doubled so the generated String.format pattern prints them
			// literally.
			String tooltipname = colDesc.name.replace("%", "%%");
			System.out.println(" +\""+ tooltipname +" %s\\n\"");
		}
		System.out.println(";");
		System.out.print("return String.format(f, ");
		
		i=0;
		for (String id: columnOrder){
			i++;
			object = id.toLowerCase();
			if ((columns.get(object) != null) && (columns.get(object).vartype == "Integer" || columns.get(id).vartype == "Double"))  object = "("+id+" == -1 ? \"\" : "+id+")";
			 
			System.out.print(object + ((i==columnOrder.size())?");":", "));
		}
		System.out.println("");		
		
		System.out.println("------------------------------------");
	}
	
}
