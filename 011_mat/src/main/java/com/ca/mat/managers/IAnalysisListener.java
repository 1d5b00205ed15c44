/*
 * Receives analysis-name changes and exposes the SWT Display it belongs to.
 */
package com.ca.mat.managers;

import org.eclipse.swt.widgets.Display;

public interface IAnalysisListener {
	
	public Display getDisplay();
	
	public void analysisChanged(String analysisName);

}
