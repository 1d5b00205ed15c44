/*
 * Holds one explain row of rule code, rule text, explanation and tip text, filled only through its
 * constructors. handleAttributes returns null, so no rows come from XML attributes.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * A row holding explain information for a statement.
 */
public class ExplainInformationStmtRowModel extends MATTableRow implements IXmlAttrHandler {
	static final String cacopyright = "Copyright \u00A9 2015 Example Corp";

	Logger log = Logger.getLogger(getClass().getName());

	private String ruleCode = "";
	private String ruleText = "";
	private String explanationText = "";
	private String TIPText = "";
    
    public ExplainInformationStmtRowModel(MATTableModel model, String ruleCode, String ruleText, String explanationText, String TIPText) {
        super(model);
        this.ruleCode = ruleCode;
        this.ruleText = ruleText;
        this.explanationText = explanationText;
        this.TIPText = TIPText;
    }

    public ExplainInformationStmtRowModel(MATTableModel model) {
        // Each text defaults to two blanks.
        this(model, "  ", "  ", "  ", "  ");
    }

   @Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
        return null;
	}

	@Override
    protected Object[] getArray() {
		// Columns one to three get a "| " prefix, e.g. rule text "Use index" shows as "| Use
		// index"; a null text shows as "| null", because StringBuilder appends null as that word.
		Object[] result = new Object[4];
		result[0] = ruleCode;
		result[1] = new StringBuilder("| ").append(ruleText).toString();
		result[2] = new StringBuilder("| ").append(explanationText).toString();
		result[3] = new StringBuilder("| ").append(TIPText).toString();
		return result;
    }
}
