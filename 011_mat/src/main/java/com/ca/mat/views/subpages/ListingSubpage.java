/*
 * Shows listing text rows and moves the selection to a statement or a text match. setCsect
 * registers the page with the listing manager under the inherited dsn and the csect.
 * setSelectedStatement and find scan the model rows and select the first hit by its line number.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.ListingContentRowModel;

public class ListingSubpage extends TextDisplaySubpage {

	static final String cacopyright = "Copyright \u00a9 2015 Example Software";

	private String csect;
	public static final String ID = "com.ca.mat.subpages.listing";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.listing";

	public void setCsect(String csect) {	
		// A null or unchanged csect returns early, so repeating the same csect does not register
		// the page again.
		if (csect == null || csect.equals(this.csect)) {
			return;
		}
		this.csect = csect;
		Singletons.getListingManager().addListingPage(dsn, csect, this);
	}

	public void setSelectedStatement(Integer statement) {
		if (statement == null) {
			return;
		}
		for (MATTableRow row : model.getRows()) {
			ListingContentRowModel listRow = (ListingContentRowModel) row;
			// equals compares the Integer values, where == would compare object references.
			if (listRow.getStatement() != null && listRow.getStatement().equals(statement)) {
				int line = listRow.getLine();
				select(line);
				return;
			}
		}
	}

	/**
	 * The first matching row at or after startOn is selected. A null
	 * needle makes contains throw if any row text is non-null.
	 */
	public void find(String needle, int startOn) {
		for (MATTableRow row : model.getRows()) {
			ListingContentRowModel listRow = (ListingContentRowModel) row;
			if (listRow.getLine() >= startOn) {
				if (listRow.getText() != null && listRow.getText().contains(needle)) {
					select(listRow.getLine());
					return;
				}
			}
		}
	}
	
	private void select(int line) {
		this.viewer.select(line);
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}
}
