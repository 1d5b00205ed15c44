package com.ca.testingtools.ui.dialogs;

import com.ca.testingtools.core.Variable;

/**
 * One row of the array data view. It holds a cell's index text, its character and hex forms, its
 * location, and the cloned variable behind it.
 */
public class ArrayRow {
	static String cacopyright = "Copyright (c) 2016 Example Corp";
	public String cellIndexes;
	public String charValue;
	public String hexValue;
	public int location;
	public Variable cloneVar;
	
	/**
	 * The fields are public and set straight from the arguments, so they can be changed without
	 * these setters. Null values are accepted as given.
	 */
	public ArrayRow(String cellIdx, String chars, String hex, int data, Variable var) {
		super();
		this.cellIndexes = cellIdx;
		this.charValue = chars;
		this.hexValue = hex;
		this.location = data;
		this.cloneVar = var;
		
	}
	/**
	 * @param cellIndexes the cellIndexes to set
	 */
	public void setCellIndexes(String cellIndexes) {
		this.cellIndexes = cellIndexes;
	}
	/**
	 * @param charValue the charValue to set
	 */
	public void setCharValue(String charValue) {
		this.charValue = charValue;
	}
	/**
	 * @param hexValue the hexValue to set
	 */
	public void setHexValue(String hexValue) {
		this.hexValue = hexValue;
	}
	/**
	 * @param location the location to set
	 */
	public void setLocation(int location) {
		this.location = location;
	}
	/**
	 * @param cloneVar the cloneVar to set
	 */
	public void setCloneVar(Variable cloneVar) {
		this.cloneVar = cloneVar;
	}
	/**
	 * @return the cellIndexes
	 */
	public String getCellIndexes() {
		return cellIndexes;
	}
	/**
	 * @return the charValue
	 */
	public String getCharValue() {
		return charValue;
	}
	/**
	 * @return the hexValue
	 */
	public String getHexValue() {
		return hexValue;
	}
	/**
	 * @return the location
	 */
	public int getLocation() {
		return location;
	}
	/**
	 * @return the cloneVar
	 */
	public Variable getCloneVar() {
		return cloneVar;
	}
}
