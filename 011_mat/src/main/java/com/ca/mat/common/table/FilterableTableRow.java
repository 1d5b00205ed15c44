package com.ca.mat.common.table;

/**
 * Pattern: Implemented by MATTableRow subclasses to determine whether a given object complies with the given filter condition(s). 
 */
public interface FilterableTableRow {
	/**
	 * The given object is a potential filter value. Determine whether it complies
	 * with the filter(s).
	 * Here you may use any conditions you like against any properties of this object.
	 * @param potentialFilterValue a value from the column, or any value
	 * @return true if compliant, else false
	 */
	public boolean compliesWithFilter(String filterPattern, Object potentialFilterValue);
}
