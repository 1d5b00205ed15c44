package com.ca.mat.views.pages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * This abstract class provides some basic implementation for an Analysis page which 
 * consists of a single table and in addition to a display of the filter expressions
 * values
 * 
 *
 */
public abstract class AnalysisPageCalculated extends AnalysisPageBasic {
	static final String cacopyright = "Copyright © 2015 Example Vendor";

	/** Specifies a (transient) list of filters used to filter records and 
	 *  recalculate the table model values
	 */
	private Map<String, Object[]> filterExpressions = new HashMap<String, Object[]>();
	private List<String[]> titleExpressions = new ArrayList<String[]>();


	private boolean showHeader = false;
	/**
	 * This wrapper is separate from the private one in AnalysisPageBasic, and it exists only if
	 * showHeader was true when the header part was created.
	 */
	private Composite wrapper;

	public Map<String, Object[]> getFilterExpressions() {
		return filterExpressions;
	}

	public void createHeaderPart(Composite parent){
		if (showHeader) {
			wrapper = new Composite(parent, SWT.NONE);
			// initially empty wrapper

		}
	}

	public void setFilterExpressions(Map<String, Object[]> newFilters) {
		// The map is stored without copying, so later changes made by the caller are visible here.
		this.filterExpressions = newFilters;
	}

	public void setFilterValue(String key, Object value) {
		this.filterExpressions.put(key,new Object[]{value});
	}

	public List<String[]> getTitleExpressions() {
		return this.titleExpressions;
	}

	public void setTitleExpressions(List<String[]> newTitles) {
		this.titleExpressions = newTitles;

	}

	/**
	 * showHeader must already have been true during createControl; otherwise wrapper is null and
	 * nothing is laid out. Each call adds new labels and does not remove earlier ones.
	 */
	public void refreshHeader(){
		if (showHeader && (titleExpressions != null) && !titleExpressions.isEmpty()) {

			RowLayout rowLayout = new RowLayout();
			wrapper.setLayout(rowLayout);

			GridData gridData= new GridData();
			gridData.horizontalAlignment = SWT.FILL;
			gridData.grabExcessHorizontalSpace = true;
			wrapper.setLayoutData(gridData);

			// populate labels with expressions
			for (String[] labelPair : titleExpressions) {
				Label label = new Label(wrapper, 4);

				// Each pair is rendered as "name: value" followed by four spaces. A pair with
				// fewer than two entries, or a null value, throws.
				label.setText(labelPair[0]+": "+labelPair[1].trim()+"    ");	
			}

			wrapper.getParent().layout(true,true);	
		} else if  (showHeader && (titleExpressions.isEmpty()) ) {
		}
		
		// lay out the wrapper and then its parent on both paths, when the wrapper exists
		if (wrapper != null) {
			wrapper.setLayout(new RowLayout());
			wrapper.getParent().layout(true,true);
		}

	}



	public void showHeader(boolean showHeader) {
		this.showHeader = showHeader;

	}

}
