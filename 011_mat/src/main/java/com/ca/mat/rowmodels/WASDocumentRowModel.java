/*
 * Turns the WASTXT attribute of an XML element into a one-column table row. The value is
 * right-trimmed through XMLParser.rightTrim, and both getArray and getText return it.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.XMLParser;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class WASDocumentRowModel extends MATTableRow implements IXmlAttrHandler {

    static final String cacopyright = "Copyright " + ((char) 0xA9) + " 2015 CA";
    Logger log = Logger.getLogger(this.getClass().getName());

    /**
     * Stays the empty string when the element has no WASTXT attribute.
     */
    private String wasEnvText = "";

    public WASDocumentRowModel() {
        this(null);
    }

    public WASDocumentRowModel(MATTableModel model) {
        super(model);
    }

    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
        String value = null;
        // The value goes into a new row bound to the given model, so the handler instance itself
        // keeps its own text.
        WASDocumentRowModel result = new WASDocumentRowModel(model);
        value = attr.getValue("WASTXT");
        if (value != null) {
            result.wasEnvText = XMLParser.rightTrim(value);
        }
        return result;
    }

    @Override
    protected Object[] getArray() {
        return new Object[] { this.wasEnvText };
    }

    public String getText() {
        return this.wasEnvText;
    }
}
