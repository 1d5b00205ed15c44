/*
 * A presentation that can open a page of a given class on its own, linked to a parent
 * presentation, and whose subtitle can be replaced.
 */
package com.ca.mat.views;

import com.ca.mat.common.table.MATTableModel;

public interface IAnalysisSubpagePresentation extends IAnalysisPagePresentation {

	/**
	 * Called on a freshly constructed instance; returns the presentation that ends up showing the
	 * page.
	 */
	public abstract IAnalysisSubpagePresentation showDetachedPage(Class pageClass,
			String profile, String dsn, int type,
			IAnalysisPagePresentation parent, String contextHelpId,
			MATTableModel externalModel, boolean deferPageFocus);

	public abstract IAnalysisPagePresentation getParent();

	public abstract void overrideSubtitle(String subtitle);
}
