package com.ca.mat.views.pages;

import com.ca.mat.common.table.MATTableModel;

/**
 * i-Page with Modes Interface
 *
 * Interface class for i-Page with modes.
 *
 */
public interface IPageWithModes {

	/**
	 * Get Root ID
	 * @return String
	 */
	public String getRootId();

	/**
	 * Change Mode
	 * @param newMode
	 * @return PageWithModesContainer
	 */
	public PageWithModesContainer changeMode(String newMode);

	/**
	 * Get Current Mode
	 * @return String
	 */
	public String getCurrentMode();

	/**
	 * Set the model shown by the page.
	 * @param model
	 */
	public void setModel(MATTableModel model);
	
}
