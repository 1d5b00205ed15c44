/*
 * Represents one row of an explain-statement table as a name, a second name, one or more values
 * and a description. getArray turns these into an object array in which every column after the
 * first carries a "| " separator prefix.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class ExplainStmtRowModel extends MATTableRow {
	static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";
	
	Logger log = Logger.getLogger(getClass().getName());

	private String name;
	private String name2 = "";

	private List<String> values = new ArrayList<String>();
	private String description;

	public ExplainStmtRowModel(MATTableModel model) {
		this(model, "   ", "   ", "   ", "   ");
	}
	
    public ExplainStmtRowModel(MATTableModel model, String name, String name2, String value, String description) {
		super(model);
		this.name = name;
		this.name2 = name2;
		values.add(value);
		this.description = description;
	}
    
    public void addValue(String value) {
    	values.add(value);
    }
    
	public ExplainStmtRowModel() {
		this(null);
	}

	@Override
	protected Object[] getArray() {
		// The array holds two name columns, one description column and one slot per value. With
		// two values it has five slots: name, name2, value1, value2, description.
		Object[] result = new Object[3 + values.size()];
		result[0] = name;
		result[1] = "| "+name2;
		int i = 2;
		for (String value : values) {
			result[i] = "| "+value;
			i = i + 1;
		}
		result[i] = "| "+description;
		return result;
	}
}
