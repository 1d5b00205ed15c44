/*
 * Callbacks that CompareManager fires for compare on/off and, while comparing, page, type and mode
 * changes.
 */
package com.ca.mat.managers;

import com.ca.mat.views.pages.AnalysisPage;

public interface ICompareListener {

	public void compareChanged(boolean compare);
	
	public void pageChanged(String modelName, AnalysisPage pageToCopy);
	
	public void typeChanged(int type);
	
	public void modeChanged(String newModeIdentifier);
	
}
