package com.ca.mat.common.table;

/**
 * A basic MATTableRow implementation to use with MATTableViewer.
 * <p>
 * The column data is stored in an <code>Object[]</code> array and returned by <code>getArray()</code>
 * after having been set with <code>setArray()</code>. 
 * 
 *
 */
public class SimpleMATTableRow extends MATTableRow {

	/**
	 * This constant is not read by this class.
	 */
	final static String cacopyright = "Copyright \u00a9 2015 Example Corp";
	private Object[] array;
	
	public SimpleMATTableRow(MATTableModel model) {
		this(new Object[0], model);
	}
	
	public SimpleMATTableRow(Object[] array, MATTableModel model) {
		super(model);
		this.array = array;
	}
	
	/**
	 * Has no effect once the inherited cache is filled by getText, getObject or getObjects.
	 */
	public void setArray(Object[] array) {
		this.array = array;
	}

	@Override
	protected Object[] getArray() {
		// The caller's array is returned directly, not a copy.
		return array;
	}

}
