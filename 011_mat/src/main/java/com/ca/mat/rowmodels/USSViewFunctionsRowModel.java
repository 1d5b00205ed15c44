/*
 * Holds one row of process, thread and function timings parsed from an XML element and shown in
 * one of two column layouts. handleAttributes builds a new row with no display mode, so
 * setDisplayMode must be called before getArray, which otherwise throws. clone copies the mode
 * along with the data. addRow adds another row's active, wait and total times into this one.
 * compliesWithFilter matches process id, thread id and the two wait types by equality.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class USSViewFunctionsRowModel extends MATTableRow implements
		IXmlAttrHandler, Cloneable, FilterableTableRow {
	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";
	Logger log = Logger.getLogger(this.getClass().getName());
	
	
	
	// USS Functions constants
	public static final String DISPLAY_MODE_THREAD = "display_mode_thread";
	/**
	 * getArray accepts only the two DISPLAY_MODE values; any other non-null string makes it throw.
	 */
	public static final String DISPLAY_MODE_FUNCTION = "display_mode_function";
	public static final String GROUP_BY_THREAD = "group_by_thread";
	public static final String GROUP_BY_FUNCTION = "group_by_function";
	
	/**
	 * Field names for compliesWithFilter. Each one has the same text as the field it tests.
	 */
	public static final String FILTER_PROCESSID = "procesid";
	public static final String FILTER_THREADID = "threadid";
	public static final String FILTER_WAIT_TYPE_1 = "twaittp1";
	public static final String FILTER_WAIT_TYPE_2 = "twaittp2";
	
	private String procesid = "";
	private String threadid = "";
	/**
	 * Stays null when TWAITTP1 is absent, and such a row then fails the matching wait-type filter.
	 * twaittp2 works the same way.
	 */
	private Integer twaittp1 = null;
	private Integer twaittp2 = null;
	private String tfuncton = "";
	private String tmvsprog = "";
	/**
	 * tact, twat and ttot stay null when their attributes are absent.
	 */
	private Double tact = null;
	private Double twat = null;
	private Double ttot = null;

	/**
	 * Used to modify how row data is presented.
	 */
	private String displayMode = null;

	public USSViewFunctionsRowModel(MATTableModel model) {
		super(model);
	}

	public USSViewFunctionsRowModel() {
		this(null);
	}

	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel model,
			String modelName) {

		USSViewFunctionsRowModel result = new USSViewFunctionsRowModel(model);
		String value = null;
		value = attr.getValue("PROCESID");
		if (value != null) {
			result.procesid = value.trim();
		}
		value = attr.getValue("THREADID");
		if (value != null) {
			result.threadid = value.trim();
		}
		value = attr.getValue("TWAITTP1");
		if (value != null) {
			result.twaittp1 = Integer.valueOf(value);
		}
		value = attr.getValue("TWAITTP2");
		if (value != null) {
			result.twaittp2 = Integer.valueOf(value);
		}
		value = attr.getValue("TFUNCTON");
		if (value != null) {
			result.tfuncton = value.trim();
		}
		value = attr.getValue("TMVSPROG");
		if (value != null) {
			result.tmvsprog = value.trim();
		}
		value = attr.getValue("TACT");
		if (value != null) {
			result.tact = Double.valueOf(value);
		}
		value = attr.getValue("TWAT");
		if (value != null) {
			result.twat = Double.valueOf(value);
		}
		value = attr.getValue("TTOT");
		if (value != null) {
			result.ttot = Double.valueOf(value);
		}
		return result;
	}

	/**
	 * Presents this row's columns differently depending on the display mode.
	 */
	@Override
	protected Object[] getArray() {

		// A null mode throws before any cell is built. Thread mode yields four cells and function
		// mode five, and both end with tact, twat and ttot.
		if (this.displayMode == null){
			throw new RuntimeException("displayMode not set in USS row - check correspoding handler or analysistabbedview method");
		}
		else if (this.displayMode.equals(DISPLAY_MODE_THREAD)) { 
			return new Object[] {
				threadid, 
				tact, 
				twat, 
				ttot	
			}; 
		}
		else if (this.displayMode.equals(DISPLAY_MODE_FUNCTION)) { 
			return new Object[] {
				tfuncton, 
				tmvsprog, 
				tact, 
				twat, 
				ttot	
			}; 
		} 
		else { 
			throw new RuntimeException (
				String.format(
					"(%1$s) Unknown displayMode in getArray() (%2$s)", 
					this.getClass().toString(), 
					this.displayMode));  
		}
		
		
	}
	
	public String getThreadId()
	{
		return threadid;
	}

	/**
	 * Must be set to DISPLAY_MODE_THREAD or DISPLAY_MODE_FUNCTION before the row's cells are read.
	 */
	public void setDisplayMode(String displayMode) {
		this.displayMode  = displayMode;
	}
	
	public String getDisplayMode()
	{
		return displayMode;
	}

	@Override
	public USSViewFunctionsRowModel clone() {
		// The copy keeps the same model and display mode. The Integer and Double values are
		// shared, which has no effect on either row because those types are immutable.
		USSViewFunctionsRowModel result = new USSViewFunctionsRowModel(model);
		result.procesid = this.procesid;
		result.tact = this.tact;
		result.tfuncton = this.tfuncton;
		result.threadid = this.threadid;
		result.tmvsprog = this.tmvsprog;
		result.ttot = this.ttot;
		result.twaittp1 = this.twaittp1;
		result.twaittp2 = this.twaittp2;
		result.twat = this.twat;
		result.displayMode = this.displayMode;

		return result;
	}

	/**
	 * Add tact, twat and ttot from the supplied row.
	 * @param ussRow
	 */
	public void addRow(USSViewFunctionsRowModel ussRow) {
		// Adds in place: a tact of 1.5 plus 2.0 gives 3.5. Each += unboxes, so both rows need
		// non-null tact, twat and ttot. Otherwise a NullPointerException is thrown, possibly after
		// earlier sums have already been applied.
		tact += ussRow.tact;
		twat += ussRow.twat;
		ttot += ussRow.ttot;
	}
	
	@Override
	public boolean compliesWithFilter(String fieldName, Object value) {
		// Compares with equals, so the id filters need a String value and the wait-type filters an
		// Integer.
		if( FILTER_PROCESSID.equals( fieldName ) )		// If filtering on a process id
		{
			if( procesid != null && procesid.equals( value ) )
				return( true );
			else
				return( false );
			
		} else if( FILTER_THREADID.equals( fieldName ) )
		{
			if( threadid != null && threadid.equals( value ) )
				return( true );
			else
				return( false );
		} else if( FILTER_WAIT_TYPE_1.equals( fieldName ) )
		{
			if( twaittp1 != null && twaittp1.equals( value ) )
				return( true );
			else
				return( false );
		} else if( FILTER_WAIT_TYPE_2.equals( fieldName ) )
		{
			if( twaittp2 != null && twaittp2.equals( value ) )
				return( true );
			else
				return( false );
		} else {
			// Unknown or null field names return false instead of throwing.
			return false;
		}
	}

	public String getFunction() {
		return tfuncton;
	}
	
	public Integer getTType1()
	{
		return twaittp1;
	}
	
	public Integer getTType2()
	{
		return twaittp2;
	}

	public String getProcessId() {
		return procesid;
	}

	public Double getActive() {
		return tact;
	}
	
	public Double getTotal() {
		return ttot;
	}

	public Double getWait() {
		return twat;
	}
}
