/*
 * Holds one mapping between a short name and a long name, with its long type and subtype, read
 * from an XML element's attributes. Rows of this type are looked up through compliesWithFilter and
 * the getters rather than displayed: getArray throws, so any table model that asks for column
 * values fails. compliesWithFilter selects one of three fields by name and compares it with the
 * given value. All four fields default to the empty string and are trimmed when set, so they are
 * never null.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class LongNameTableRowModel extends MATTableRow implements IXmlAttrHandler, FilterableTableRow {
	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	/**
	 * Despite its value "LongName", this name selects the LongType field in compliesWithFilter,
	 * not LongName.
	 */
	public final static String FILTER_LONGTYPE = "LongName";
	public final static String FILTER_SHRTNAME = "ShrtName";
	public final static String FILTER_SUBTYPE = "SubType";
	
	public final static String TYPE_USSLONGNAME = "USS";
	public final static String SUBTYPE_MODULE = "MODULE";
	
	Logger log = Logger.getLogger(getClass().getName());

	private String LongType = "";
	private String ShrtName = "";
	private String LongName = "";
	private String SubType = "";

	public LongNameTableRowModel() {
		this(null);
	}

	public LongNameTableRowModel(MATTableModel parent) {
		super(parent);
	}

	/**
	 * This is small the subset of IXmlAttrHandler relevant for this type of Row Model
	 * 
	 * @param attr - Attributes
	 * @return  MATTableRow
	 */
	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String tag ) {
		// A new row is created for the given model; attributes missing from the element leave that
		// field as the empty string.
		LongNameTableRowModel item = new LongNameTableRowModel(model);

		String temp;
		temp = attr.getValue("SHRTNAME");
		if ( temp != null) {
			item.ShrtName = temp.trim();
		}
		temp = attr.getValue("LONGTYPE");
		if ( temp != null) {
			item.LongType = temp.trim();
		}
		temp = attr.getValue("LONGNAME");
		if ( temp != null) {
			item.LongName = temp.trim();
		}
		temp = attr.getValue("SUBTYPE");
		if ( temp != null) {
			item.SubType = temp.trim();
		}
		
		return item;
	}

	//this class should not be part of any table model, it only maps long names
	@Override
	protected Object[] getArray() {
		// Any call ends in a RuntimeException naming the concrete class, so an instance must never
		// be handed to code that renders rows.
		throw new RuntimeException(String.format("This class (%s) is not intended to be used directly in table, just as mapping of long names via AnalysisManager", this.getClass().toString()));
	}

	public String getLongType() {
		return LongType;
	}

	public Object getSubtype() {
		return SubType;
	}

	public String getShrtName() {
		return ShrtName;
	}

	public String getLongName() {
		return LongName;
	}

	@Override
	public boolean compliesWithFilter(String fieldName, Object value) {
		// Example: with LongType "USS", the call compliesWithFilter("LongName", "USS") returns
		// true, and ("LongName", "uss") returns false because equals is case-sensitive.
		if(FILTER_LONGTYPE.equals(fieldName)) {
			if(LongType != null && LongType.equals(value)) {
				return true;
			} else {
				return false;
			}
		} else if(FILTER_SHRTNAME.equals(fieldName)) {
			if(ShrtName != null && ShrtName.equals(value)) {
				return true;
			} else {
				return false;
			}
		} else if(FILTER_SUBTYPE.equals(fieldName)) {
			if(SubType != null && SubType.equals(value)) {
				return true;
			} else {
				return false;
			}
		} else {
			// A null fieldName also ends here, because each constant's equals(null) is false;
			// unlike other filterable rows, an unknown name throws instead of returning false.
			throw new IllegalArgumentException(String.format("Field name unknown or null: %s", fieldName));
		}
	}
}
