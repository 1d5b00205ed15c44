package com.ca.mat.common.table;

/**
 * Represents a row that will be shown in an <code>IMATTableViewer</code>. The row consists of a number of
 * columns (defined in the <code>MATTableModel</code> that references it).
 * <p> 
 * Columns can be filled with any type of data; {@link #getText(int)} returns their String representation 
 * (using <code>object.toString()</code>).
 * 
 *
 */
public abstract class MATTableRow {
	/**
	 * This constant is not read by this class.
	 */
	final static String cacopyright = "Copyright \u00a9 2015 Example Corp";
	/**
	 * Cached result of the first getArray call; later changes to the underlying data are not seen.
	 */
	private Object[] row = null;
	protected MATTableModel model;
	
	public MATTableRow(MATTableModel model) {
		super();
		this.model = model;
	}
	
	/**
	 * Returns the content of all columns in the row.
	 *
	 * @return Object[] contain values that will be shown in <code>IMATTableViewer</code>.
	 */
	protected abstract Object[] getArray();
	
	/**
	 * Returns column <code>index</code> as a String. 
	 * 
	 * @param index The zero based column index.
	 * @return String representation of the column content ("" if null). Null if <code>index</code> is out of bounds. 
	 */
	public String getText(int index) {
		// getArray is called lazily, once. If it returns null, this line throws a
		// NullPointerException.
		if (row == null) {
			row = getArray();
		}
		
		if (index >= 0 && index < row.length) {
			return row[index] == null ? "" : row[index].toString();
		} else return null;
	}
	
	/**
	 * Returns the Object in a particular column.  
	 *
	 * @param index The zero based column index.
	 * @return Object at the column <code>index</code>. Null if <code>index</code> is out of bounds. 
	 */
	public Object getObject(int index) {
		if (row == null) {
			row = getArray();
		}
		
		if (index >= 0 && index < row.length) {
			return row[index];
		} else return null;
	}
	
	/**
	 * Returns all the Objects of this row.  
	 *
	 * @return Array of all the Objects in this row. 
	 */
	public Object[] getObjects() {
		// Returns the cached array itself, so changes made by a caller show in later getText and
		// getObject calls.
		if (row == null) {
			row = getArray();
		}
		return row;
	}	
	
}
