/*
 * Holds one delayed-resource row of resource name, component and an accumulated percentage, which
 * getArray shows in that order. addPercent sums values into pct.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

public class DelayedResourceRowModel extends MATTableRow {
    static final String cacopyright = "Copyright \u00A9 2015 Example Corp";

    private String tdetrs1 = "";
    private Double pct = null;
    private String textcmp1 = "";


    
    public DelayedResourceRowModel() {
    	// Delegates with nulls, so this row has null resource and component instead of the ""
    	// defaults.
    	this(null, null, null);
    }

    public DelayedResourceRowModel(MATTableModel model) {
        super(model);
    }
    
    public DelayedResourceRowModel(MATTableModel model, String resource, String component) {
        super(model);
        this.tdetrs1 = resource;
        this.textcmp1 = component;
    }

    @Override
    protected Object[] getArray() {
        return new Object[] {tdetrs1, textcmp1, pct};
    }


	/**
	 * pct starts as null and takes the first percent, e.g. 2.5 then 1.0 gives 3.5; percent must be
	 * non-null.
	 */
	public void addPercent(Double percent) {
		pct = (pct == null ? percent.doubleValue() : pct.doubleValue() + percent.doubleValue());		
	}


}
