package com.ca.testingtools.core;

import com.ca.testingtools.common.TTException;

import org.w3c.dom.Element;

/**
 * Memory is for display memory info
 * 
 */
public class MemoryVariable extends Variable {

	static final String cacopyright = "Copyright © 2016 Example Vendor";

	public MemoryVariable(Element element) throws TTException {
		super(element);
	}

	/**
	 * No vary check for memory
	 * @param value
	 * @return null
	 */
	public String varyCheck(String value, boolean toSS) {
		// Memory values go through without conversion, so null tells callers there is no varied
		// string.
		return null;
	}

	/**
	 * Returns whether the display value can be edited.
	 *
	 * @return <code>true</code> if the display value can be edited;
	 * <code>false</code> otherwise
	 */
	public boolean canEditDisplay() {
		return !hasChildren();
	}

	public boolean canEditHex() {
		return !hasChildren();
	}

	protected int getDecimalPoint() {
		return 0;
	}

	/**
	 * Calculate the data type of the variable
	 */
	protected void setDatatype() {
		// Memory is always treated as a hex dump, whatever attributes the element has.
		datatype = DataType.DUMP;
		storagetype = StorageType.HEX;
	}

	public String getHexText() {
		return null;
	}

	public String getHexTextTooltipText() {
		return null;
	}

	public String getProperties() {
		return null;
	}

	public String getPropertiesTooltipText() {
		return null;
	}

	public String getValue() {
		return null;
	}

	public String getValueTooltipText() {
		return null;
	}

	public String getTitle() {
		return null;
	}

	public String getTitleTooltipText() {
		return null;
	}

	public String getDataRequestName() {
		// Data is requested under the variable's own name.
		return this.getName();
	}
}
