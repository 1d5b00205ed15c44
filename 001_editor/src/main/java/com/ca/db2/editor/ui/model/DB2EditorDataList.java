package com.ca.db2.editor.ui.model;

import java.util.ArrayList;
import java.util.List;

public class DB2EditorDataList{
	
    static final String cacopyright = "Copyright \u00a9 2016 Example Corp"; //$NON-NLS-1$

    /**
     * Package-visible and returned by getList, so outside changes go straight into this list.
     */
    List<String> dataList = new ArrayList<String>();

    /**
	 * @param listData
	 * @return true/false
	 */
	public boolean add(String listData) {
		
		return dataList.add(listData);
	}
	
	/**
	 * 
	 * @param dataIndex
	 * @return the entry at the given index
	 */
	public String retrieve(int dataIndex) {
		
		// Throws IndexOutOfBoundsException outside 0..size-1.
		return dataList.get(dataIndex);
	}
	
	/**
	 * Removes the entry at the given index
	 * @param dataIndex
	 */
	public void delete(int dataIndex) {
		
		// remove(int) removes by position, not by value, and shifts the later entries down.
		dataList.remove(dataIndex);		
	}

	/**
	 * Clears the list
	 */
	public void clear() {
		
		dataList.clear();
	}

	/**
	 * returns the size of the list
	 * @return the size of the list
	 */
	public int getSize() {
		return dataList.size();
	}
	
	/**
	 * 
	 * @return the underlying list
	 */
	public List<String> getList() {
		return dataList;
	}
	

}
