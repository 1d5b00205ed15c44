/*
 * Turns one XML element's attributes into a table row that shows a line number, an offset and a
 * verb. handleAttributes ignores the state of the instance it is called on and builds a fresh row
 * bound to the given model. getArray supplies the three column values in display order. The listId
 * attribute is stored but never displayed; it is used only by compliesWithFilter to pick out the
 * rows of one listing.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * A ListingVerbsRowModel is an object that is used to map data from analyzer output data into
 * output tables.
 *  
 */


public class ListingVerbsRowModel extends MATTableRow implements IXmlAttrHandler, FilterableTableRow {
    static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	private static final String sourceClass = ListingContentRowModel.class.getName();
	Logger log = Logger.getLogger(sourceClass);

	/**
	 * Logger.getLevel returns null when no level was set on this logger directly, so this can be
	 * null.
	 */
	Level baseLevel = log.getLevel();

	public static final String LISTID = "listId";
	
    /**
     * Starts as the empty string, so a row whose element had no LISTID matches a listId filter
     * only for an empty-string value.
     */
    String listId = "" ;
    int line = 0 ;
    String offset = "0" ;
    private String verb = null ;

    public ListingVerbsRowModel() {
    	this(null, 0, "0", null);
	}   

    public ListingVerbsRowModel(MATTableModel parent) {
    	this(parent, 0, "0", null);
    }
    	
	public ListingVerbsRowModel(MATTableModel parent, int line, String offset, String verb) {
    	super(parent);

    	this.line = line;
    	this.offset = offset;
    	this.verb = verb;
	}

	@Override
	protected Object[] getArray() {
        return new Object [] {line, offset, verb};
	}

	// Methods for Table model setting
	 
	public Integer getLine() {
		return line ;
	}
	public String getOffset() {
		return offset ;
	}
	public String getVerb() {
		return verb ;
	}
	
	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String tag ) {
		ListingVerbsRowModel item = new ListingVerbsRowModel(model);

		String temp;
		temp = attr.getValue("LISTID");
		if ( temp != null) {
			item.listId = temp.trim();
		}
		temp = attr.getValue("LINENR");
		if ( temp != null) {
			// Unlike the other attributes, LINENR is not trimmed before parsing, so " 12" or
			// non-numeric text makes Integer.valueOf throw NumberFormatException and no row is
			// returned.
			item.line = Integer.valueOf(temp);
		}
		temp = attr.getValue("OFFMAP");
		if ( temp != null) {
			item.offset = temp.trim();
		}
		temp = attr.getValue("VERB");
		if ( temp != null) {
			item.verb = temp.trim();
		}
		return item;
	}

	@Override
	public boolean compliesWithFilter(String fieldName, Object value) {
		// Only "listId" is recognised; any other field name, null included, returns false. The
		// match uses equals, so the value must be a String: listId "L01" matches "L01" but not an
		// Integer.
		if(LISTID.equals(fieldName)) {
			return (listId != null && listId.equals(value));
		}
		//Shouldn't get to this condition
		return false;
	}

}
