/*
 * Holds one table row read from the attributes of an XML element, with getters, a filter test and
 * a caller swap that all work on the same fields. handleAttributes can be called on any instance:
 * it returns a new row filled from the element and leaves the receiver unchanged, and a missing
 * attribute leaves the field at its default of empty string or null. getArray exposes twelve of
 * the fields as the row's cells; the rest are reached only through getters or compliesWithFilter.
 * callerIdSwap changes what getArray, the getters and the filters see, and clone copies every
 * field so a copy can be swapped or filtered on its own.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class TimeViewRowModel extends MATTableRow implements
		IXmlAttrHandler, Cloneable, FilterableTableRow {
	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	@Override
	protected Object[] getArray() {
		// Twelve cell values in a fixed order. dbstatement, ddn, the wait types and the delay and
		// load-module fields are not among them, so they appear only through getters and filters.
		return new Object[] {  seqnr, sampno, module, csect, offset ,
								status, det, callerid, callcsct, timcoff,timtask,timtranc };
	}
	
	/**
	 * Field names that compliesWithFilter accepts. Each one selects exactly one field, and any
	 * other name makes that method throw.
	 */
	public static final String TASK_ID = "Task Id";
	public static final String TRAN_ID = "Transaction";
	public static final String CSECT = "Csect";
	public static final String MODULE = "Module";
	public static final String OFFSET = "Offset";
	public static final String CALLER_CSECT = "Caller-Csect";
	public static final String CALLER_MODULE = "Caller-Module";
	public static final String DB_STATEMENT = "Statement";
	public static final String DDN = "DDN";
	public static final String TTYPE1 = "ttype1";
	public static final String TTYPE2 = "ttype2";
	public static final String MAJNM = "majnm";
	public static final String OUTDDN = "outddn";
	public static final String OUT4GLAN = "out4glan";
	public static final String STATUS = "status";
	
	/**
	 * Stays null when the SEQNR attribute is absent. sampno, ttype1 and ttype2 behave the same way
	 * for their attributes.
	 */
	private Integer seqnr = null;
	private Integer sampno = null;
	/**
	 * String fields start empty and are only ever assigned trimmed attribute text or each other's
	 * values, so they do not become null.
	 */
	private String module = "";
	private String csect = "";
	private String offset = "";
	private String status = "";
	private String det = "";
	private String callerid = "";
	private String callcsct = "";
	private String timcoff = "";
	private String timtask = "";
	private String timtranc = "";
	private String dbstatement = "";
	private String ddn = "";
	private Integer ttype1 = null;
	private Integer ttype2 = null;
	private String delayedRes = "";
	private String delayedComp = "";
	private String curlmod = "";
	private String appllmod = "";
	private String vialmod = "";
	private String majnm = "";
	private String outddn ="";
	private String out4glan ="";
	private String outiosta ="";
	
	public TimeViewRowModel(MATTableModel model) {
		super(model);
	}
	
	public TimeViewRowModel()
	{
		this(null);
	}


	private static final String sourceClass = TaskViewRowModel.class.getName();
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();


	
	@Override
	public MATTableRow handleAttributes(Attributes attr,
			MATTableModel model, String modelName) {
		// Each call builds a separate row bound to the given model. One instance can therefore
		// parse many elements without its own fields changing.
		TimeViewRowModel result = new TimeViewRowModel(model);
		// Get the attributes
		String value = attr.getValue("CALLCSCT");
		if (value != null) {
			result.callcsct = value.trim();
		}
		value = attr.getValue("CALLERID");
		if (value != null) {
			result.callerid = value.trim();
		}
		value = attr.getValue("CSECT");
		if (value != null) {
			result.csect = value.trim();
		}
		value = attr.getValue("DET");
		if (value != null) {
			result.det = value.trim();
		}
		value = attr.getValue("MODULE");
		if (value != null) {
			result.module = value.trim();
		}
		value = attr.getValue("OFFSET");
		if (value != null) {
			result.offset = value.trim();
		}
		// The value is trimmed before Integer.valueOf, so " 42 " gives 42. A non-numeric value
		// throws NumberFormatException out of this method, and no row is returned.
		value = attr.getValue("SAMPNO");
		if (value != null) {
			result.sampno = Integer.valueOf(value.trim());
		}
		value = attr.getValue("SEQNR");
		if (value != null) {
			result.seqnr = Integer.valueOf(value.trim());
		}
		value = attr.getValue("STATUS");
		if (value != null) {
			result.status = value.trim();
		}
		value = attr.getValue("TIMCOFF");
		if (value != null) {
			result.timcoff = value.trim();
		}
		value = attr.getValue("TIMTASK");
		if (value != null) {
			result.timtask = value.trim();
		}
		value = attr.getValue("TIMTRANC");
		if (value != null) {
			result.timtranc = value.trim();
		}
		// WAITTP1 and WAITTP2 become the Integers ttype1 and ttype2. The TTYPE1 and TTYPE2 filters
		// therefore need an Integer value to match.
		value = attr.getValue("WAITTP1");
		if (value != null) {
			result.ttype1 = Integer.valueOf(value.trim());
		}
		value = attr.getValue("WAITTP2");
		if (value != null) {
			result.ttype2 = Integer.valueOf(value.trim());
		}
		value = attr.getValue("OUTDRES1");
		if (value != null) {
			result.delayedRes = value.trim();
		}
		value = attr.getValue("OUTDCMP1");
		if (value != null) {
			result.delayedComp = value.trim();
		}
		value = attr.getValue("OUTDBSTM");
		if (value != null) {
			// A padded " 007 " is stored as "7" and "+5" as "5", so numeric statements compare
			// equal in DB_STATEMENT filters whatever their padding. Text such as "ABC" is kept,
			// trimmed.
			try {
				// Normalize the value if the string is numeric.
				result.dbstatement = Integer.valueOf(value.trim()).toString();
			} catch (NumberFormatException e) {
				// Use a string.
				result.dbstatement = value.trim();
			}
		}
		// OUTDDN is read here and again below, so ddn and outddn hold the same text and the DDN
		// and OUTDDN filters match alike.
		value = attr.getValue("OUTDDN");
		if (value != null) {
			result.ddn = value.trim();
		}
		value = attr.getValue("OUTCLMOD");
		if (value != null) {
			result.curlmod = value.trim();
		}
		value = attr.getValue("OUTALMOD");
		if (value != null) {
			result.appllmod = value.trim();
		}
		value = attr.getValue("OUTVLMOD");
		if (value != null) {
			result.vialmod = value.trim();
		}
		value = attr.getValue("OUTMAJNM");
		if (value != null) {
			result.majnm = value.trim();
		}
		value = attr.getValue("OUTDDN");
		if (value != null) {
			result.outddn = value.trim();
		}
		value = attr.getValue("OUT4GLAN");
		if (value != null) {
			result.out4glan = value.trim();
		}
		value = attr.getValue("OUTIOSTA");
		if (value != null) {
			result.outiosta = value.trim();
		}
		return (result);
	}
	
	@Override
	public TimeViewRowModel clone()
	{
		// All row fields are copied into the clone.
		TimeViewRowModel result = new TimeViewRowModel(this.model);
		result.callcsct = this.callcsct;
		result.callerid = this.callerid;
		result.csect = this.csect;
		result.det = this.det;
		result.module = this.module;
		result.majnm = this.majnm;
		result.offset = this.offset;
		result.sampno = this.sampno;
		result.seqnr = this.seqnr;
		result.status = this.status;
		result.timcoff = this.timcoff;
		result.timtask = this.timtask;
		result.timtranc = this.timtranc;
		result.dbstatement = this.dbstatement;
		result.ddn = this.ddn;
		result.ttype1 = this.ttype1;
		result.ttype2 = this.ttype2;
		result.delayedRes = this.delayedRes;
		result.delayedComp = this.delayedComp;
		result.curlmod = this.curlmod;
		result.appllmod = this.appllmod;
		result.vialmod = this.vialmod;
		result.outddn = this.outddn;
		result.out4glan = this.out4glan;
		result.outiosta = this.outiosta;
		
		return result;
	}
	
	/**
	 * Exchanges module with callerid, csect with callcsct and offset with timcoff, so the getters
	 * and cells for the called location and for the caller trade values. Calling it a second time
	 * with the same outcome restores the row. For example, module "A" and callerid "B" become
	 * module "B" and callerid "A".
	 */
	public void callerIdSwap(boolean swapEmptyCaller)
	{
		// When swapEmptyCaller is false and callerid is empty, the row keeps its values, so
		// module, csect and offset are not replaced by empty text. Passing true forces the swap
		// even then.
		if( swapEmptyCaller || ( callerid != null && !callerid.isEmpty() ) )
		{
			String tmp = module;
			module = callerid;
			callerid = tmp;
			tmp = csect;
			csect = callcsct;
			callcsct = tmp;
			tmp = offset;
			offset = timcoff;
			timcoff = tmp;
		}
	}
	
	/**
	 * Matches only the exact, case-sensitive text "Yes". det was trimmed on parse, so " Yes "
	 * counts, but "yes" gives false.
	 */
	public boolean hasDetails()
	{
		if (det != null && det.equals("Yes"))
		{
			return(true);
		} else
		{
			return(false);
		}
	}
	
	public Integer getSeqNumber()
	{
		return seqnr;
	}
	
	public Integer getObsNumber()
	{
		return sampno;
	}
	
	public String getModule()
	{
		return module;
	}
	
	public String getCsect()
	{
		return csect;
	}
	
	public String getOffset()
	{
		return offset;
	}
	
	public String getCallerModule()
	{
		return callerid;
	}
	
	public String getCallerCsect()
	{
		return callcsct;
	}
	
	/**
	 * timcoff holds the caller's offset before a swap and the row's original offset after one.
	 */
	public String getCallerOffset()
	{
		return timcoff;
	}
	
	public Object getStatus()
	{
		return status;
	}
	
	public Integer getDelayType1()
	{
		return ttype1;
	}
	
	public Integer getDelayType2()
	{
		return ttype2;
	}
	
	public String getDelayedResource()
	{
		return delayedRes;
	}
	
	public String getDelayedComponent()
	{
		return delayedComp;
	}
	
	public String getCallerCurrentModule()
	{
		return curlmod;
	}
	
	public String getCallerApplicationModule()
	{
		return appllmod;
	}
	
	public String getCallerViaModule()
	{
		return vialmod;
	}
	
	public String getIOStat()
	{
		return outiosta;
	}
	
	public String getMajNM()
	{
		return majnm;
	}
	
	/**
	 * Tests one field against value with equals, so the value's type must match the field: a
	 * String for text fields and an Integer for TTYPE1 and TTYPE2. A null field or a mismatched
	 * type yields false; for example, filtering TTYPE1 with the string "3" never matches.
	 */
	@Override
	public boolean compliesWithFilter(String fieldName, Object value)
	{
		if( TASK_ID.equals( fieldName ) )		// If filtering on a task number
		{
			if( timtask != null && timtask.equals( value ) )
				return( true );
			else
				return( false );
		} else if( TRAN_ID.equals( fieldName ) )
		{
			if( timtranc != null && timtranc.equals( value ) )
				return( true );
			else
				return( false );
		} else if( CSECT.equals( fieldName ) )
		{
			if( csect != null && csect.equals( value ) )
				return( true );
			else
				return( false );
		} else if( MODULE.equals( fieldName ) )
		{
			if( module != null && module.equals( value ) )
				return( true );
			else
				return( false );
		} else if( OFFSET.equals( fieldName ) )
		{
			if( offset != null && offset.equals( value ) )
				return( true );
			else
				return( false );
		} else if( CALLER_MODULE.equals( fieldName ) )
		{
			if( callerid != null && callerid.equals( value ) )
				return( true );
			else
				return( false );
		} else if( CALLER_CSECT.equals( fieldName ) )
		{
			if( callcsct != null && callcsct.equals( value ) )
				return( true );
			else
				return( false );
			
		} else if( DB_STATEMENT.equals( fieldName ) )
		{
			if( dbstatement != null && dbstatement.equals( value ) )
				return( true );
			else
				return( false );
		} else if( DDN.equals( fieldName ) )
		{
			if( ddn != null && ddn.equals( value ) )
				return( true );
			else
				return( false );
		} else if( TTYPE1.equals( fieldName ) )
		{
			if( ttype1 != null && ttype1.equals( value ) )
				return( true );
			else
				return( false );
		} else if( TTYPE2.equals( fieldName ) )
		{
			if( ttype2 != null && ttype2.equals( value ) )
				return( true );
			else
				return( false );
		} else if( MAJNM.equals( fieldName ) )
		{
			if( majnm != null && majnm.equals( value ) )
				return( true );
			else
				return( false );
		} else if( OUTDDN.equals( fieldName ) )
		{
			if( outddn != null && outddn.equals( value ) )
				return( true );
			else
				return( false );
		} else if( OUT4GLAN.equals( fieldName ) )
		{
			if( out4glan != null && out4glan.equals( value ) )
				return( true );
			else
				return( false );
		} else if( STATUS.equals( fieldName ) )
		{
			// Any other name, including null, falls through to IllegalArgumentException rather
			// than returning false, because each constant's equals(null) is false.
			if( status != null && status.equals( value ) )
				return( true );
			else
				return( false );
		} else
			throw new IllegalArgumentException( String.format( "Field name unknown or null: %s", fieldName ) );
	}
}
