/*
 * Represents one delay location row: module, CSECT, offset, description, statement, three flags
 * and active, wait and total percentages. Rows are parsed from XML attributes or built in code and
 * then merged, with addRow folding another row's percentages into this one and appending its
 * offset to allCorrespondingOffsets. compliesWithFilter matches by minor category, transaction or
 * task id, which are read from the XML but never shown.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * RowModel class for rows in the delay location views.
 */
public class DelayLocationRowModel extends MATTableRow implements IXmlAttrHandler, FilterableTableRow {
	static final String cacopyright = "Copyright \u00A9 2015 Example Corp";

	public static final String MINOR_CATEGORY = "sourceStatement";
    public static final String TRANSACTION = "transaction";
    public static final String TASK = "task";
	
	private Integer sourceStatement = null;
	private String CSECT = "";
	private String description = "";
	private String module = "";
	private String offset = "";
	/**
	 * Percentages start at 0 so the add methods and the unboxing getters work on rows that were
	 * never given values.
	 */
	private Double active = 0d;
	private Double wait = 0d;
	private Double total = 0d;
	
	/**
	 * D, C and X hold "Y" or "", set from the DET, CID and XID attributes or by the setHas
	 * methods.
	 */
	private String D = "";
	private String C = "";
	private String X = "";
	
	private String minCat = null;
	private String taskId = null;
	private String tranId = null;
	/**
	 * Collects the offset of every row merged into this one, starting with the row's own offset.
	 */
	private List<String> allCorrespondingOffsets = new ArrayList<String>();	
	
	public DelayLocationRowModel() {
		this(null);
	}
	
	public DelayLocationRowModel(MATTableModel model) {
		this(model, null, null, null, null);
	}
	
	public DelayLocationRowModel(MATTableModel model, String module, String csect, String csectDesc, String offset) {
		super(model);
		this.CSECT = csect;
		this.description = csectDesc;
		this.module = module;
		this.offset = offset;
		
		// The one- and no-argument constructors pass a null offset, so the list then starts with
		// null.
		allCorrespondingOffsets.add(offset);
	}
	
	@Override
	protected Object[] getArray() {
		return new Object[] { module, CSECT, offset, description, sourceStatement, D, C, X, active, wait, total };
	}

	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
		// The constructor has already added a null offset to the list, so after the add at the end
		// a parsed row's list is [null, OFFSET value].
		DelayLocationRowModel result = new DelayLocationRowModel(model);

		String value = null;

		value = attr.getValue("MODULE");
		if (value!=null) { result.module = value.trim(); }
		value = attr.getValue("CSECT");
		if (value!=null) { result.CSECT = value.trim(); }
		value = attr.getValue("OFFSET");
		if (value!=null) { result.offset = value.trim(); }
		value = attr.getValue("PCT");
		// Only the total comes from the XML, from PCT; active and wait stay at 0 for parsed rows.
		if (value!=null) { result.total = Double.valueOf(value); }
		value = attr.getValue("FUNCTION");
		if (value!=null) { result.description = value.trim(); }
		value = attr.getValue("STMT");
		if (value!=null) { result.sourceStatement = Integer.valueOf(value); }
		value = attr.getValue("DET");
		if (value!=null) { result.D = value.trim(); }
		value = attr.getValue("CID");
		if (value!=null) { result.C = value.trim(); }
		value = attr.getValue("XID");
		if (value!=null) { result.X = value.trim(); }
		value = attr.getValue("MINCAT");
		if (value!=null) { result.minCat = value.trim(); }
		value = attr.getValue("TTASKID");
		if (value!=null) { result.taskId = value.trim(); }
		value = attr.getValue("TTRAN");
		if (value!=null) { result.tranId = value.trim(); }

		result.allCorrespondingOffsets.add(result.offset);
		
		return result;
	}

	
	/**
	 * The flag values are "Y" for true and "" for false, matching what getArray shows in the C
	 * column.
	 */
	public void setHasCallerId(boolean hasCallerId) {
		if(hasCallerId)
			C = "Y";
		else
			C = "";
	}

	public void setHasExtendedCallerId(boolean hasExtendedCallerId) {
		if(hasExtendedCallerId)
			X = "Y";
		else
			X = "";
	}

	public void setHasDetail(boolean hasDetail) {
		if(hasDetail)
			D = "Y";
		else
			D = "";		
	}
	

	@Override
	public boolean compliesWithFilter(String fieldName, Object value) {
		// Each known field matches only when its value is non-null and equal to the argument; rows
		// lacking MINCAT, TTRAN or TTASKID never match. Unknown or null names throw.
		if(MINOR_CATEGORY.equals(fieldName)) {
			if(minCat != null && minCat.equals(value))
				return true;
			else
				return false;
		} else if(TRANSACTION.equals(fieldName)) {
			if(tranId != null && tranId.equals(value))
				return true;
			else
				return false;
		} else if(TASK.equals(fieldName)) {
			if(taskId != null && taskId.equals(value))
				return true;
			else
				return false;
		} else {
			throw new IllegalArgumentException(String.format("Field name unknown or null: %s", fieldName));			
		}
	}
	
	public void addTotal(double percent) {
		// The null check covers a total set to null through setTotal; otherwise the percent is
		// added.
		total = (total == null ? percent : total + percent);
	}

	public void addActive(double percent) {
		active = (active == null ? percent : active + percent);
	}

	public void addWait(double percent) {
		wait = (wait == null ? percent : wait + percent);
	}

	public String getModule() {
		return module;
	}

	public String getCsect() {
		return CSECT;
	}
	
	public String getMinorCategory() {
		return minCat;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}
	
	public String getOffset() {
		return offset;
	}

	
	/**
	 * Returns the live list, so additions by callers change this row; addRow relies on that.
	 */
	public List<String> getAllCorrespondingOffsets() {
		return allCorrespondingOffsets;
	}
	
	public void setStatement(Integer statement) {
		this.sourceStatement = statement;
	}

	public Integer getStatement() {
		return sourceStatement;
	}

	/**
	 * These getters unbox, so a value set to null through a setter must be replaced before it is
	 * read.
	 */
	public double getActive() {
		return active;
	}
	
	public double getWait() {
		return wait;
	}
	
	public double getTotal() {
		return total;
	}
	
	public void setActive(Double a) {
		active=a;
	}
	
	public void setWait(Double w) {
		wait=w;
	}
	
	public void setTotal(Double t) {
		total=t;
	}


	/**
	 * Sums the other row into this one, e.g. totals 10.0 and 5.0 give 15.0, and appends the other
	 * row's offset, keeping duplicates.
	 */
	public void addRow(DelayLocationRowModel resultRow) {
		addActive(resultRow.getActive());
		addWait(resultRow.getWait());
		addTotal(resultRow.getTotal());
		getAllCorrespondingOffsets().add(resultRow.getOffset());
	}	
}
