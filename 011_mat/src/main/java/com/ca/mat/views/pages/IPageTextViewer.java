package com.ca.mat.views.pages;

import com.ca.mat.common.table.MATTableModel;

import org.eclipse.jface.viewers.IInputSelectionProvider;
import org.eclipse.swt.widgets.Control;

/**
 * Page Text Viewer Interface
 *
 * Interface class to implement a text viewer implementation.
 * Meant to allow a page to decide its own implementation as necessary.
 *
 */
public interface IPageTextViewer extends IInputSelectionProvider {
	
	/**
	 * Set model
	 * @param model
	 * @param reset
	 */
	public void setModel(MATTableModel model, boolean reset);
	
	/**
	 * Set header
	 * @param headers
	 */
	public void setHeader(String[] headers);

	/**
	 * Set editable
	 * @param editable
	 */
	public void setEditable(boolean editable);
	
	/**
	 * Enable Operation
	 * @param oper
	 * @param enable
	 */
	public void enableOperation(int oper, boolean enable);
	
	/**
	 * Check for Do Operation
	 * @param oper
	 * @return boolean
	 */
	public boolean canDoOperation(int oper);
	
	/**
	 * Get control
	 * @return Control
	 */
	public Control getControl();

	/**
	 * Select text 
	 * @param type
	 */
	public void select(int type);
}
