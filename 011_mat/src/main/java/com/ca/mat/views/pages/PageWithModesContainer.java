/*
 * Pairs the page produced by a mode change with its model. Both are fixed at construction and only
 * read afterwards.
 */
package com.ca.mat.views.pages;

import com.ca.mat.common.table.MATTableModel;

public class PageWithModesContainer {

	private MATTableModel model;
	private AnalysisPage page;

	public PageWithModesContainer(AnalysisPage page, MATTableModel model) {
		this.page = page;
		this.model = model;
	}

	public AnalysisPage getAnalysisPage() {
		return page;
	}

	public MATTableModel getModel() {
		return model;
	}

}
