/*
 * Holds one row of a code-usage table. handleAttributes fills the row from the attributes of an
 * XML element, and getArray lays out its columns according to the row's type. Name and description
 * strings are stored trimmed, and the four percentages are parsed as doubles. Rows with the same
 * csect can be merged by summing those percentages through addRow or addPercent. The type starts
 * as CSECT and changes only through setType, which switches getArray between two ten-column
 * layouts and a six-column pseudo layout. compliesWithFilter lets a table keep only rows whose
 * task, transaction, DBRM, csect or module value equals a given one.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * Row model for the CodeView sections of the reports.
 * <p>
 * The row is filled from the XML attributes of a CodeView entry. Which
 * columns are returned for the table depends on the row's type
 * (CSECT, MODULE or PSEUDO).
 */
public class CodeViewRowModel extends MATTableRow implements IXmlAttrHandler, Cloneable, FilterableTableRow {
    static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";
    private static final String sourceClass =  CodeViewRowModel.class.getName();
    Logger log = Logger.getLogger(sourceClass);
    /**
     * Records the logger's level at the time the row is built; Logger.getLevel returns null when
     * the level is inherited from a parent logger.
     */
    Level baseLevel = log.getLevel();
    
    /**
     * getArray matches these with equals. Every constructor leaves a row at TYPE_CSECT, so the
     * other two take effect only through setType.
     */
    public static String TYPE_CSECT = "CSECT";
    public static String TYPE_MODULE = "MODULE";
    public static String TYPE_PSEUDO = "PSEUDO";
    
    /**
     * These two names and the four ids below are the only field names compliesWithFilter accepts;
     * any other name throws.
     */
    public static final String FIELD_CSECT = "csect";
    public static final String FIELD_MODULE = "modt";
    
    /**
     * The transaction, task and DBRM values behind these filter names are read in handleAttributes
     * but appear in no getArray layout.
     */
    public static final String TRAN_ID = "ttran";
    public static final String TASK_ID = "ttaskid";
    public static final String DBRM_ID = "tdbrm";
    public static final String DBRMNR_ID = "tdbrmnr";
    
    /**
     * Selects the column layout in getArray. The constructors only ever leave CSECT here, whatever
     * the section name is.
     */
    private String modType = CodeViewRowModel.TYPE_CSECT; //CSECT by default
    
    /**
     * The "" starting values remain only on rows built with an empty section name. Any other name
     * runs the assignments at the end of the full constructor, which overwrite them with its
     * arguments, and those are null when called through the two-argument form.
     */
    private String xpseudo = ""; // pseudo group name
    private String modt = ""; //Module
    private String csect = ""; // Csect
    private String csectDescription = "";
    //tran fields
    private String tloc = "";
    private String cid = "";
    private String xid = "";
    //end tran fields
    private Double pcta = null;
    private Double pctd = null;
    private Double dpctt = null;
    private Double pcti = null;
    private String moduleDescription = null;
    private String pseudoDescription = null;
    
    private String ttran = null;
    private String ttaskid = null;
    private String tdbrm = null;
    private String tdbrmnr = null;
    
    private String locationName;
    
    /**
     * Builds a row with no dataset and an empty section name, which skips both the name check and
     * the field assignments, so the "" defaults remain.
     */
    public CodeViewRowModel() {
		this(null, "");
	}

	/**
	 * Delegates with every field argument null. For a non-empty section name the strings therefore
	 * start as null rather than "", and handleAttributes fills in from that state.
	 */
	public CodeViewRowModel(MATTableModel dataset, String locationName)
    {
    	this(dataset, locationName,
        null,null,null,null,
        null,null,null,null,null);
    }

    /**
     * Checks the section name before storing the fields. An empty name returns at once. A name
     * starting with one of the four detail prefixes, or equal to "CodeView Details" or
     * "calculated", keeps the CSECT type. Any other name throws a RuntimeException, and a null
     * name throws NullPointerException at the first equals call.
     */
    public CodeViewRowModel(MATTableModel dataset, String locationName
                            , String module
                            , String moduleDescription //module function
                            , String csect
                            , String csectDescription
                            , String pseudo
                            , String pseudoDescription //pseudo function
                            , String tloc
                            , String cid
                            , String xid)
    {
        super(dataset);

        if (locationName.equals("")){ // can be just an empty row
           return;
        } else
        if(locationName.startsWith("Tran Code Detail")) 
        {
           modType =  CodeViewRowModel.TYPE_CSECT;
        } else
        if(locationName.startsWith("Task Code Details")) 
        {
           modType =  CodeViewRowModel.TYPE_CSECT;
        } else 
        if(locationName.startsWith("IMS Code Detail")) 
        {
           modType =  CodeViewRowModel.TYPE_CSECT;
        } else
        if(locationName.startsWith("DB2 Code Details")) 
        {
           modType =  CodeViewRowModel.TYPE_CSECT;
        } 
        else if (locationName.equals("CodeView Details"))
        {
            modType =  CodeViewRowModel.TYPE_CSECT;
        }
        else if (locationName.equals("calculated"))
        {
            modType =  CodeViewRowModel.TYPE_CSECT;
        }
        else
        {
            // For example, "Histogram X" matches none of the tests and ends here, so callers must
            // only pass known section names.
            throw new RuntimeException(String.format("CodeView section has invalid mode - (%s)", locationName));
        }
        
        this.modt = module;
        this.moduleDescription = moduleDescription;
        this.csect =csect;
        this.csectDescription = csectDescription;
        this.xpseudo = pseudo;
        this.pseudoDescription = pseudoDescription;
        this.tloc = tloc;
        this.cid = cid;
        this.xid = xid;
    }

	@Override
	protected Object[] getArray() {
		   // CSECT layout: modt, csect, csect description, then tloc, cid and xid, then pcta,
		   // pctd, dpctt and pcti, in that order.
		   if( modType.equals(TYPE_CSECT) ) {
			   return new Object[] {
					   this.modt,
					   this.csect,
					   this.csectDescription,
					   this.tloc,
					   this.cid,
					   this.xid,
					   this.pcta,
					   this.pctd,
					   this.dpctt,
					   this.pcti
			   };
	        } else 
	        if( modType.equals(TYPE_MODULE) ) {
	     	   // MODULE layout replaces the leading module, csect and description with pseudo
	     	   // group, module and module description, and keeps the same ten-column length.
	     	   return new Object[] {
	     			  this.xpseudo,
	     			  this.modt,
	     			  this.moduleDescription,
	     			  this.tloc,
	     			  this.cid,
	     			  this.xid,
	     			  this.pcta,
	     			  this.pctd,
	     			  this.dpctt,
	     			  this.pcti
	     	   };
	        } else
	        if( modType.equals(TYPE_PSEUDO) ) {
		     	   // PSEUDO layout drops tloc and the two caller flags, giving six columns.
		     	   return new Object[] {
		     			  this.xpseudo,
		     			  this.pseudoDescription,
		     			  this.pcta,
		     			  this.pctd,
		     			  this.dpctt,
		     			  this.pcti
		     	   };
		        } else
		        {
		            // A type set to any string other than the three TYPE_ values gives null
		            // instead of an array. A null type throws NullPointerException at the first
		            // equals.
		            return null;
		        }
		}
	
	/**
	 * Builds a new row rather than filling this one, passing datasetName through the constructor,
	 * so an unknown name throws before any attribute is read. Each present attribute replaces the
	 * null starting value. Strings are trimmed, and the percentages go through Double.valueOf,
	 * which throws NumberFormatException for non-numeric text. The csect comes from the CSET
	 * attribute and the csect description from XUNCTION.
	 */
	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel dataset, String datasetName) {
	    CodeViewRowModel result = new CodeViewRowModel(dataset, datasetName);
	    String value = null;
	    value = attr.getValue("XPSEUDO");
	    if (value != null) {
	        result.xpseudo = value.trim();
	    }
	    value = attr.getValue("CID");
	    if (value != null)
	    {
	        result.cid = value.trim();  
	    }
	    value = attr.getValue("CSET");
	    if (value != null)
	    {
	        result.csect = value.trim();
	    }
	    value = attr.getValue("DPCTT");
	    if (value != null) {
	        result.dpctt = Double.valueOf(value);
	    }
	    value = attr.getValue("XUNCTION");
	    if (value != null)
	    {
	        result.csectDescription = value.trim();
	    }
	    
	    value = attr.getValue("MODT");
	    if (value != null) {
	        result.modt = value.trim();
	    }
	    
	    value = attr.getValue("PCTA");
	    if (value != null) {
	        result.pcta = Double.valueOf(value);
	    }
	    
	    value = attr.getValue("PCTD");
        if (value != null) {
            result.pctd = Double.valueOf(value);
        }
	    
        
	    value = attr.getValue("PCTI");
        if (value != null) {
            result.pcti = Double.valueOf(value);
        }
        
	    value = attr.getValue("TLOC");
	    if (value != null) {
	        result.tloc = value.trim();
	    }
	    
	    value = attr.getValue("XID");
	    if (value != null) {
	        result.xid = value.trim();
	    }
	    
	    value = attr.getValue("TTASKID");
	    if (value != null)
	    {
	        result.ttaskid = value.trim();
	    }
	    
	    value = attr.getValue("TTRAN");
        if (value != null)
        {
            result.ttran = value.trim();
        }
        
        value = attr.getValue("TDBRM");
        if (value != null)
        {
            result.tdbrm = value.trim();
        }
        
        value = attr.getValue("TDBRMNR");
        if (value != null)
        {
            result.tdbrmnr = value.trim();
        }
        
	    // MUNCTION and PUNCTION supply the descriptions shown by the MODULE and PSEUDO layouts.
	    value = attr.getValue("MUNCTION");
        if (value != null) {
            result.moduleDescription = value.trim();
        }
        
        value = attr.getValue("PUNCTION");
        if (value != null) {
            result.pseudoDescription = value.trim();
        }
        
        //without a module description, fall back to the csect description
        if(result.moduleDescription == null) {
        	// If XUNCTION was also absent, the csect description is null for a named section, so
        	// both descriptions stay null.
        	result.moduleDescription = result.csectDescription;
        }
        //without a pseudo description, fall back to the csect description
        if(result.pseudoDescription == null) {
        	result.pseudoDescription = result.csectDescription;
        }
        
	    return result;
	}
    
    public String getCSECT() {
    	return this.csect;
    }
    
    /**
     * For csect "AB1" this gives "Histogram AB1"; with a null csect, string concatenation yields
     * "Histogram null".
     */
    public String getHistogramSection() {
    	return "Histogram " + this.csect;
    }
    
    public String getModule() {
    	return this.modt;
    }
    
    public String getPseudoGroup() {
    	return this.xpseudo;
    }

	/**
     * Add the values in the given row model to this row model's value for this row. This is done so that
     * code view sections with the same CSECT value get consolidated
     */
    public void addRow(CodeViewRowModel codeRow) {
        // Percentages missing from the other row count as 0.0, so any merge turns this row's null
        // percentages into numbers. For example, a null pcta merged with a row without PCTA
        // becomes 0.0.
        addPercent(codeRow.pcta == null ? 0.00 : codeRow.pcta,
                   codeRow.pctd == null ? 0.00 : codeRow.pctd,
                   codeRow.dpctt == null ? 0.00 : codeRow.dpctt,
                   codeRow.pcti == null ? 0.00 : codeRow.pcti);
    }
    
    /**
     * Add the given values to this row model's value for this row. This is done so that
     * code view sections with the same CSECT value get consolidated
     */
    public void addPercent(double pcta, double pctd, double dpctt, double pcti) {

        // A null own value takes the added value as is; otherwise the two are summed. Starting
        // from a null pcta, adding 2.5 gives 2.5, and adding 1.0 after that gives 3.5.
        this.pcta = this.pcta == null ? pcta : this.pcta + pcta;
        this.pctd = this.pctd == null ? pctd : this.pctd + pctd;
        this.dpctt = this.dpctt == null ? dpctt : this.dpctt + dpctt;
        this.pcti = this.pcti == null ? pcti : this.pcti + pcti;
    }
    
    /**
     * Only the exact string "Y" counts, so "y", " Y" or null give false. handleAttributes trims
     * CID, so " Y " in the XML does count.
     */
    public boolean hasCallerId() {
        return "Y".equals(this.cid);
    }
    
    /**
     * Writes the same encoding that hasCallerId reads: "Y" for true and "" for false.
     */
    public void setHasCallerId(boolean hasCallerId) {
        if (hasCallerId) {
            this.cid = "Y";
        } else {
            this.cid = "";
        }
    }
    
    public boolean hasExtendedCallerId() {
        return "Y".equals(this.xid);
    }
    
    public void setHasExtendedCallerId(boolean hasExtendedCallerId) {
        if (hasExtendedCallerId) {
            this.xid = "Y";
        } else {
            this.xid = "";
        }
    }
    
    public String getMode()
    {
        return this.modType;
    }

    /**
     * Accepts any string without checking it; see getArray for how values outside the three TYPE_
     * constants behave.
     */
    public void setType(String modType)
    {
        this.modType = modType;
    }

    /**
     * The copy is constructed with a null dataset and refers to the same String and Double
     * objects, which are immutable.
     */
    @Override
    public CodeViewRowModel clone()
    {
        // The copy is built by the no-argument constructor, and the original type is then
        // carried over.
        CodeViewRowModel result = new CodeViewRowModel();
        result.modType = this.modType;
        
        result.xpseudo = this.xpseudo;
        result.cid = this.cid;
        result.csect = this.csect;
        result.dpctt = this.dpctt;
        result.csectDescription = this.csectDescription;
        result.moduleDescription = this.moduleDescription;
        result.pseudoDescription = this.pseudoDescription;
        result.modt = this.modt;
        result.pcta = this.pcta;
        result.pctd = this.pctd;
        result.pcti = this.pcti;
        result.tloc = this.tloc;
        result.xid = this.xid;
        result.ttran = this.ttran;
        result.ttaskid = this.ttaskid;
        result.tdbrm = this.tdbrm;
        result.tdbrmnr = this.tdbrmnr;
        
        return result;
    }

    public String getCallerIdSection()
    {
        // Throws NullPointerException if the csect was set to null through the full
        // constructor; a null module is treated as empty.
        String modPart = this.modt == null || this.modt.equals("") ? "" : " " + this.modt;
        String csectPart = this.csect.equals("") ? "" : " " + this.csect;
        
        // Module "M1" and csect "C1" give "Callerid M1 C1"; an empty module gives "Callerid C1".
        return "Callerid" + modPart + csectPart;
    }

    /**
     * Uses the same pieces without the prefix, so the result begins with a space whenever module
     * or csect is non-empty. Module "M1" and csect "C1" give " M1 C1", module "" gives " C1", and
     * both empty give "". A null csect throws NullPointerException here as well.
     */
    public String getCallerIdName()
    {
        String modPart = this.modt == null || this.modt.equals("") ? "" : " " + this.modt;
        String csectPart = this.csect.equals("") ? "" : " " + this.csect;
        
        return "" + modPart + csectPart;
    }
    
    /**
     * Compares the stored value with value by exact equality. A null field, a null value, or any
     * value that is not an equal String gives false, and case and spaces matter. An unknown or
     * null field name throws IllegalArgumentException rather than returning false.
     */
    @Override
    public boolean compliesWithFilter(String fieldName, Object value)
    {
        if (TASK_ID.equals(fieldName))
        {
            if (this.ttaskid != null && this.ttaskid.equals(value))
            {
                return true;
            }
            return false;
        }
        else if (TRAN_ID.equals(fieldName))
        {
            if (this.ttran != null && this.ttran.equals(value))
            {
                return true;
            }
            return false;
        }
        else if (DBRM_ID.equals(fieldName))
        {
            if (this.tdbrm != null && this.tdbrm.equals(value))
            {
                return true;
            }
            return false;
        }
        else if (DBRMNR_ID.equals(fieldName))
        {
            if (this.tdbrmnr != null && this.tdbrmnr.equals(value))
            {
                return true;
            }
            return false;
        }
        else if (FIELD_CSECT.equals(fieldName)) {
            if (this.csect != null && this.csect.equals(value))
            {
                return true;
            }
            return false;
        } else
        if (FIELD_MODULE.equals(fieldName)) {
            if (this.modt != null && this.modt.equals(value))
            {
                return true;
            }
            return false;
        } else {
            throw new IllegalArgumentException(String.format("Field name unknown or null: %s", fieldName));
        }
    }


    /**
     * Unlike getActive and getWait, this returns the boxed value, so a row without DPCTT gives
     * null.
     */
    public Double getTotal() {
        return this.dpctt;
    }
    
    /**
     * Unboxing a null pcta throws NullPointerException, so the row needs a PCTA attribute or an
     * addPercent call first. getWait has the same need for pctd.
     */
    public double getActive() {
    	return this.pcta;
    }
    public double getWait() {
    	return this.pctd;
    }
}
