/*
 * Holds one source statement as a table row: list id, offset, line number and statement text read
 * from XML attributes, shown as four columns in that order. compliesWithFilter lets a filterable
 * table keep only the rows whose list id equals a given value under the field name LISTID.
 * getOffsetHex parses the offset text as decimal and passes it to HexUtil for hex output.
 */
package com.ca.mat.rowmodels.tuntables;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.IXmlAttrHandler;
import com.ca.testingtools.common.HexUtil;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * Row implementation for a source statement
 */
public class StatementRowModel extends MATTableRow implements IXmlAttrHandler, FilterableTableRow {

    static final String cacopyright = "Copyright © 2015 CA";

    /**
     * The only field name that compliesWithFilter accepts.
     */
    public static final String LISTID = "listId";
	Logger log = Logger.getLogger(this.getClass().getName());

    private String listId = "";
    private String offset = "";
    /**
     * Stays null when LINENR is absent, so the line number column then holds null.
     */
    private Integer statement = null;
    private String sourceLine = "";

    public StatementRowModel() {
        super(null);
    }

    public StatementRowModel(MATTableModel model) {
        super(model);
    }

    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
        // The new row is bound to the model passed in; absent string attributes leave "".
        StatementRowModel result = new StatementRowModel(model);
        String value = attr.getValue("LISTID");
        if (value != null) {
            result.listId = value.trim();
        }
        value = attr.getValue("OFFMAP");
        if (value != null) {
            result.offset = value.trim();
        }
        value = attr.getValue("LINENR");
        if (value != null) {
            // This value is not trimmed, unlike the others, so surrounding spaces such as " 12"
            // make Integer.valueOf throw NumberFormatException; "12" gives 12.
            result.statement = Integer.valueOf(value);
        }
        value = attr.getValue("VERB");
        if (value != null) {
            result.sourceLine = value.trim();
        }

        return result;
    }

    @Override
    protected Object[] getArray() {
        return new Object[] {
                this.listId,
                this.offset,
                this.statement,
                this.sourceLine
        };
    }

    public Integer getStatement() {
        return statement;
    }

    public String getSourceLine() {
        return sourceLine;
    }

    public String getOffset() {
        return offset;
    }

    /**
     * offset starts as "" rather than null, so the null check does not cover an empty offset;
     * Integer.valueOf("") throws NumberFormatException. For "255", the value 255 and the width 3
     * are passed to HexUtil.toHex.
     */
    public String getOffsetHex() {
        if (offset == null) {
            return null;
        }
        return HexUtil.toHex(Integer.valueOf(offset), 3);
    }

    public Object getId() {
        return listId;
    }

	/**
	 * A match needs value to equal listId as a String, so a null value or a non-String value gives
	 * false. Any other field name, including null, throws IllegalArgumentException.
	 */
	@Override
	public boolean compliesWithFilter(String fieldName, Object value) {
		if (LISTID.equals(fieldName)) {
			if (listId != null && listId.equals(value)) {
				return true;
			}
			return false;
		}
		throw new IllegalArgumentException("field name unknown or null: " + fieldName);
	}
}
