/*
 * Builds one table row per XML element that describes a load module and one of its control
 * sections, copying the element's attributes into string fields that the getters then return.
 * handleAttributes is the entry point: it makes a fresh row bound to the given table model, looks
 * up each upper-case attribute, trims it and stores it, and leaves "" where an attribute is
 * absent. compliesWithFilter lets the table keep only rows whose module name or control section
 * name equals a given value. getEndevor reduces the EFP element name to a two-way label.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * Model for table with determined modules and csects 
 *
 */
public class ModuleCsectInfoRowModel extends MATTableRow implements IXmlAttrHandler, FilterableTableRow{

	static final String cacopyright = "Copyright " + '\u00A9' + " 2015 CA";
	Logger log = Logger.getLogger(this.getClass().getName());
	/**
	 * Filter keys for compliesWithFilter; they equal the literal names tested there, so a change
	 * to one must be made in both places.
	 */
	public static final String MODULE_ID = "modnm";
	public static final String CSECT_ID = "cscsect";
	
	/**
	 * Every field starts as "" and is replaced only by a trimmed, non-null attribute value, so the
	 * getters never return null.
	 */
	private String csamode = "";
	private String cscsect = "";
	private String csdate = "";
	private String cslen = "";
	private String csoff = "";
	private String csrmode = "";
	private String cstrname = "";
	private String cstype = "";
	
	private String efpdate = "";
	private String efpelnam = "";
	private String efpeltyp = "";
	private String efpenv = "";
	private String efpll = "";
	private String efpsite = "";
	private String efpstgnm = "";
	private String efpsubsy = "";
	private String efpsys = "";
	private String efptime = "";
	private String efpvv = "";
	
	private String modaddr = "";
	private String modcomp = "";
	private String moddate = "";
	private String moddsn = "";
	private String modexec = "";
	private String modlen = "";
	private String modload = "";
	private String modnm = "";
	private String modovly = "";
	private String modrent = "";
	private String modreus = "";


	/**
	 * Constructor
	 * @param model model which includes this row
	 */
	public ModuleCsectInfoRowModel(MATTableModel model)
	{
		super(model);
	}

	/** 
	 * Constructor
	 */
	public ModuleCsectInfoRowModel(){
		this(null);
	}

	/**
	 * Reads nothing from this instance and returns a new row bound to model, so any instance can
	 * serve as the factory, including one made with the no-argument constructor. For example,
	 * MODNM=" ABC " is stored as "ABC", and an absent MODNM leaves the field at "".
	 */
	public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
	
		ModuleCsectInfoRowModel result = new ModuleCsectInfoRowModel(model);
			String value = null;
			value = attr.getValue("CSAMODE");
			if (value != null) result.csamode = value.trim();
			value = attr.getValue("CSCSECT");
			if (value != null) result.cscsect = value.trim();
			value = attr.getValue("CSDATE");
			if (value != null) result.csdate = value.trim();
			value = attr.getValue("CSLEN");
			if (value != null) result.cslen = value.trim();
			value = attr.getValue("CSOFF");
			if (value != null) result.csoff = value.trim();
			value = attr.getValue("CSRMODE");
			if (value != null) result.csrmode = value.trim();
			value = attr.getValue("CSTRNAME");
			if (value != null) result.cstrname = value.trim();
			value = attr.getValue("CSTYPE");
			if (value != null) result.cstype = value.trim();

			value = attr.getValue("EFPDATE");
			if (value != null) result.efpdate = value.trim();
			value = attr.getValue("EFPELNAM");
			if (value != null) result.efpelnam = value.trim();
			value = attr.getValue("EFPELTYP");
			if (value != null) result.efpeltyp = value.trim();
			value = attr.getValue("EFPENV");
			if (value != null) result.efpenv = value.trim();
			value = attr.getValue("EFPLL");
			if (value != null) result.efpll = value.trim();
			value = attr.getValue("EFPSITE");
			if (value != null) result.efpsite = value.trim();
			value = attr.getValue("EFPSTGNM");
			if (value != null) result.efpstgnm = value.trim();
			value = attr.getValue("EFPSUBSY");
			if (value != null) result.efpsubsy = value.trim();
			value = attr.getValue("EFPSYS");
			if (value != null) result.efpsys = value.trim();
			value = attr.getValue("EFPTIME");
			if (value != null) result.efptime = value.trim();
			value = attr.getValue("EFPVV");
			if (value != null) result.efpvv = value.trim();
			
			value = attr.getValue("MODADDR");
			if (value != null) result.modaddr = value.trim();
			value = attr.getValue("MODCOMP");
			if (value != null) result.modcomp = value.trim();
			value = attr.getValue("MODDATE");
			if (value != null) result.moddate = value.trim();
			value = attr.getValue("MODDSN");
			if (value != null) result.moddsn = value.trim();
			value = attr.getValue("MODEXEC");
			if (value != null) result.modexec = value.trim();
			value = attr.getValue("MODLEN");
			if (value != null) result.modlen = value.trim();
			value = attr.getValue("MODLOAD");
			if (value != null) result.modload = value.trim();
			value = attr.getValue("MODNM");
			if (value != null) result.modnm = value.trim();
			value = attr.getValue("MODOVLY");
			if (value != null) result.modovly = value.trim();
			value = attr.getValue("MODRENT");
			if (value != null) result.modrent = value.trim();
			value = attr.getValue("MODREUS");
			if (value != null) result.modreus = value.trim();
		
		return result;
	}

	@Override
	protected Object[] getArray() {
		// Hands the superclass a one-element array holding only an empty string, so none of the
		// parsed attributes appear in it.
		return new Object[]{""};
	}

	/**
	 * Only the two keys MODULE_ID and CSECT_ID can match, and each uses case-sensitive
	 * String.equals against the stored trimmed value. Any other key, a null field or a field that
	 * is not a String gives false. For example, a row parsed from MODNM=" ABC " matches ("modnm",
	 * "ABC") but not ("modnm", "abc") or ("modnm", " ABC").
	 */
	public boolean compliesWithFilter(String name, Object field) {
		if ("modnm".equals(name)){
			if (modnm != null && modnm.equals(field)) return true;
			else return false;
		}
		else if ("cscsect".equals(name)){
			if (cscsect != null && cscsect.equals(field)) return true;
			else return false;
		}
		return false;
	}
	
	public String getModuleName()
	{
		return this.modnm;
	}

	public String getAddress()
	{
		return this.modaddr;
	}
	
	public String getModuleLength()
	{
		return this.modlen;
	}
	
	public String getDateStamp()
	{
		return this.moddate;
	}
	
	public String getDataset()
	{
		return this.moddsn;
	}
	
	public String getRent()
	{
		return this.modrent;
	}
	
	public String getReus()
	{
		return this.modreus;
	}
	
	public String getOvly()
	{
		return this.modovly;
	}
	
	public String getLoad()
	{
		return this.modload;
	}
	
	public String getExec()
	{
		return this.modexec;
	}
	
	public String getCsect()
	{
		return this.cscsect;
	}
	
	public String getOffset()
	{
		return this.csoff;
	}
	
	public String getCSECTLength()
	{
		return this.cslen;
	}
	
	public String getTranslatorId()
	{
		return this.cstrname;
	}
	
	public String getCompileDate()
	{
		return this.csdate;
	}
	
    public String getAmode()
	{
		return this.csamode;
	}
	
	public String getRmode()
	{
		return this.csrmode;
	}

	public String getType()
	{
		return this.cstype;
	}

	/**
	 * Returns "Available" when EFPELNAM was present and not blank after trimming, and "N/A"
	 * otherwise. An all-space value trims to "" and so gives "N/A". No other EFP value is
	 * consulted.
	 */
	public String getEndevor()
	{
		if (this.efpelnam.equals("")) return "N/A";
		else return "Available";
	}
	
	public String getLinkComponent()
	{
		return this.modcomp;
	}	
}
