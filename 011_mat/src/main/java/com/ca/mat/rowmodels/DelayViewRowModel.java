/*
 * Represents one delay category row of major and minor category with active, wait and total
 * percentages. handleAttributes builds it from XML attributes, also reading task, transaction,
 * module, CSECT and DBRM identifiers that serve only compliesWithFilter, plus a delay location and
 * navigation target derived from NEXTEXEC. Rows can be summed with addRow or addPercent and copied
 * with clone. getArray shows only the categories and the three percentages.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import org.xml.sax.Attributes;

/**
 * A row in a delay view.
 */
public class DelayViewRowModel extends MATTableRow implements IXmlAttrHandler, FilterableTableRow, Cloneable {
	static final String cacopyright = "Copyright \u00A9 2015 Example Corp";

	public static final String TASK_ID = "taskId";
    public static final String MODULE_ID = "modt";
    public static final String CSECT_ID = "csect";
    public static final String TRAN_ID = "ttran";
    public static final String DBRM_ID = "dbrm";
    public static final String DBRMNR_ID = "dbrmnr";
	
	public static final String GROUPBY_MODULE = "GROUP_BY_MODULE";
	public static final String GROUPBY_MINORCAT = "GROUP_BY_MINORCAT";
	
	private String taskId = null;
	private String modt = null;
	private String csect = "";
	private String ttran = null;
	private String dbrm = null;
	private String dbrmnr = null;
	private String majorCategory = "";
	private String minorCategory = "";
	private String delayloc = null;
	private String autonav = null;

	/**
	 * Null means no value yet; addPercent starts from the argument in that case, while addRow
	 * needs both rows' values to be non-null.
	 */
	private Double active = null;
	private Double total = null;
	private Double wait = null;
	
	/**
	 * Only the five-argument constructor sets these; getTType1 and getTType2 unbox them, so they
	 * can be read only on rows built that way.
	 */
	private Integer ttype1 = null;
	private Integer ttype2 = null;
	
	public DelayViewRowModel() {
		this(null);
	}
	
	public DelayViewRowModel(MATTableModel model) {
		this(model, null, null, null, null);
	}

	public DelayViewRowModel(MATTableModel model, String majcat, String mincat, Integer ttype1, Integer ttype2) {
		super(model);
		this.majorCategory = majcat;
		this.minorCategory = mincat;
		this.ttype1 = ttype1;
		this.ttype2 = ttype2;
	}

	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
		DelayViewRowModel result = new DelayViewRowModel(model);

		String value = null;

		value = attr.getValue("TTASKID");
		if (value!=null) { result.taskId = value.trim(); }
		value = attr.getValue("TTRAN");
		if (value!=null) { result.ttran = value.trim(); }
		value = attr.getValue("TTASKID");
		if (value!=null) { result.taskId = value.trim(); }
		value = attr.getValue("TTRAN");
		if (value!=null) { result.ttran = value.trim(); }
		value = attr.getValue("TDBRM");
		if (value!=null) { result.dbrm = value.trim(); }
		value = attr.getValue("TDBRMNR");
		if (value!=null) { result.dbrmnr = value.trim(); }
		value = attr.getValue("MODT");
		if (value!=null) { result.modt = value.trim(); }
		// The CSET attribute is the source of csect, which defaults to "" rather than null.
		value = attr.getValue("CSET");
		if (value!=null) { result.csect = value.trim(); }
		value = attr.getValue("MAJCAT");
		if (value!=null) { result.majorCategory = value.trim(); }
		value = attr.getValue("MINCAT");
		if (value!=null) { result.minorCategory = value.trim(); }
		// A NEXTEXEC value starting with the prefix is itself the delay location, e.g. "Delay
		// Locations ABC". Any other value, e.g. "Detail" with MINCAT "ABC", gives location "Delay
		// Locations ABC" and navigation target "Detail". The prefix test runs on the untrimmed
		// value and includes its trailing blank.
		value = attr.getValue("NEXTEXEC");
		if (value!=null) {
			if(value.startsWith("Delay Locations ")) {
				// A missing MAJCAT leaves the major category null, which is not the MQSeries case.
				if("MQSeries Delay".equals(result.majorCategory)) {
					result.delayloc=value.trim();
					result.autonav="MQ Series Activity";
				} else {
					result.delayloc=value.trim();
					result.autonav=null;
				}
			} else {
				// Uses minorCategory, so MINCAT must be read before NEXTEXEC.
				result.delayloc=String.format("Delay Locations %s", result.minorCategory);
				result.autonav=value.trim();
			}
		}
		value = attr.getValue("TACT");
		if (value!=null) { result.active = Double.valueOf(value); }
		value = attr.getValue("TWAIT");
		if (value!=null) { result.wait = Double.valueOf(value); }
		value = attr.getValue("TTOT");
		if (value!=null) { result.total = Double.valueOf(value); }

		return result;
	}

	@Override
	protected Object[] getArray() {
		// No T Types displayed.
		return new Object[] {majorCategory, minorCategory, active, wait, total};
	}
	
	public String getDelayLocation() {
		return delayloc;

	}

	public String getAutonav() {
		return autonav;
	}
	
	public void setAutonav(String autonav) {
		this.autonav=autonav;
	}

	public String getMajorCat() {
		return majorCategory;
	}

	public String getMinorCat() {
		return minorCategory;
	}
	
	public Double getActive() {
		return active;
	}
	
	public Double getWait() {
		return wait;
	}
	
	public Double getTotal() {
		return total;
	}
	
	@Override
	public boolean compliesWithFilter(String fieldName, Object value) {
		// A field matches only when its value is non-null and equal to the argument; csect
		// defaults to "", so filtering CSECT_ID by "" matches rows without CSET. Unknown or null
		// names throw.
		if(TASK_ID.equals(fieldName)) {
			if(taskId != null && taskId.equals(value))
				return true;
			else
				return false;
		} else if(TRAN_ID.equals(fieldName)) {
			if(ttran != null && ttran.equals(value))
				return true;
			else
				return false;
		} else if(MODULE_ID.equals(fieldName)) {
			if(modt != null && modt.equals(value))
				return true;
			else
				return false;
		} else if(DBRM_ID.equals(fieldName)) {
			if(dbrm != null && dbrm.equals(value))
				return true;
			else
				return false;
		} else if(DBRMNR_ID.equals(fieldName)) {
			if(dbrmnr != null && dbrmnr.equals(value))
				return true;
			else
				return false;
		} else if(CSECT_ID.equals(fieldName)) {
			if(csect != null && csect.equals(value))
				return true;
			else
				return false;
		} else {
			throw new IllegalArgumentException(String.format("Field name unknown or null: %s", fieldName));			
		}
	}

	/**
	 * Adds the other row's percentages, e.g. active 2.0 plus 3.0 gives 5.0; all six values must be
	 * non-null, since unboxing a null Double throws NullPointerException.
	 */
	public void addRow(DelayViewRowModel delayRow) {
		this.active += delayRow.active;
		this.wait += delayRow.wait;
		this.total += delayRow.total;
	}

	/**
	 * A null field takes the argument as its first value, e.g. active null plus 4.0 gives 4.0, and
	 * adding 1.5 then gives 5.5.
	 */
	public void addPercent(double active, double wait, double total) {
		this.active = (this.active == null ? active : active + this.active);
		this.wait = (this.wait == null ? wait : wait + this.wait);
		this.total = (this.total == null ? total : total + this.total);
	}
	
	@Override
	public DelayViewRowModel clone() {
		// The copy has no model, and ttran, dbrm, dbrmnr, ttype1 and ttype2 stay null, so
		// filtering the copy by transaction or DBRM returns false.
		DelayViewRowModel result = new DelayViewRowModel();
		result.active = this.active;
		result.autonav = this.autonav;
		result.csect = this.csect;
		result.delayloc = this.delayloc;
		result.majorCategory = this.majorCategory;
		result.minorCategory = this.minorCategory;
		result.modt = this.modt;
		result.taskId = this.taskId;
		result.total = this.total;
		result.wait = this.wait;
		return result;
	}

	public String getModule() {
		return modt;
	}

	public int getTType1() {
		return ttype1;
	}
	
	public int getTType2() {
		return ttype2;
	}

}
