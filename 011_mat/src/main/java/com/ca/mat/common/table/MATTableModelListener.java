package com.ca.mat.common.table;

/**
 * <code>MATTableModelListener</code> is notified when a {@link MATTableModel} instance receives content changes. 
 *
 */
public interface MATTableModelListener {

	/**
	 * The content of the underlying model {@link MATTableModel} has changed. The model is provided as the method argument.
	 * 
	 * @param model The modified model.
	 */
	void contentChanged(MATTableModel model);
	
}
