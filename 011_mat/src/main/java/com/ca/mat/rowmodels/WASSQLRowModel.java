/*
 * Builds rows of SQL timing statistics (count, total, average, maximum and minimum response) from
 * XML attributes, keyed by a short SQL name and a transaction URL. The display text is not stored.
 * getArray calls getSqlString, which looks up the short name in the "Long Name Table" that the
 * analysis manager keeps for this row's dataset name, and falls back to the URL when nothing
 * matches. getTranURLTranslated runs a similar lookup for the URL and caches what it finds.
 * compliesWithFilter matches tranurl or transql exactly. Both lookups read this.model, so a row
 * must belong to a model before they are called.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;

import java.util.HashMap;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class WASSQLRowModel extends MATTableRow implements IXmlAttrHandler, FilterableTableRow {
    static final String cacopyright = "Copyright " + ((char) 0xA9) + " 2015 CA";
    Logger log = Logger.getLogger(this.getClass().getName());

    private Double avgrespt = null;
    private Double maxrespt = null;
    private Double minrespt = null;
    private Double sqlcount = null;
    private Double totrespt = null;
    private String transql = "";
    private String tranurl = "";
    /**
     * Cache for getTranURLTranslated; it stays null until a lookup finds a long name, so a lookup
     * that fails is repeated on every call.
     */
    private String URLFinal = null;

    public final static String FILTER_TRANURL = "tranurl";
    public final static String FILTER_TRANSQL = "transql";

    public WASSQLRowModel() {
        this(null);
    }

    public WASSQLRowModel(MATTableModel model) {
        super(model);
    }

    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
        String value = null;
        WASSQLRowModel result = new WASSQLRowModel(model);

        value = attr.getValue("AVGRESPT");
        if (value != null) {
            result.avgrespt = Double.valueOf(value);
        }

        value = attr.getValue("MAXRESPT");
        if (value != null) {
            result.maxrespt = Double.valueOf(value);
        }

        value = attr.getValue("MINRESPT");
        if (value != null) {
            result.minrespt = Double.valueOf(value);
        }

        value = attr.getValue("SQLCOUNT");
        if (value != null) {
            result.sqlcount = Double.valueOf(value);
        }

        value = attr.getValue("TOTRESPT");
        if (value != null) {
            result.totrespt = Double.valueOf(value);
        }

        value = attr.getValue("TRANSQL");
        if (value != null) {
            result.transql = value.trim();
        }

        value = attr.getValue("TRANURL");
        if (value != null) {
            result.tranurl = value.trim();
        }

        return result;
    }

    @Override
    protected Object[] getArray() {
        // The first column is resolved on each call, so every getArray call repeats the long-name
        // lookup.
        return new Object[] { this.getSqlString(), this.sqlcount, this.totrespt,
            this.avgrespt, this.maxrespt, this.minrespt, };
    }

    private String getSqlString() {
        // A length of 0 turns truncation off.
        return getSqlString(0);
    }

    public String getSqlString(int length) {
        // Get SQL command
        String value = null;
        MATTableModel longNames = Singletons.getAnalysisManager().getModel(this.model.getDsn(),
            "Long Name Table", AnalysisManager.ANALYSIS_TYPE_ALL);
        // filterBy criteria: LongName is fixed to "WAS" and ShrtName is set to the stored short
        // SQL name, each given as a one-element array.
        HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
        arguments.put("LongName", new Object[] { "WAS" });
        arguments.put("ShrtName", new Object[] { this.transql });
        if (longNames != null) {
            longNames = longNames.filterBy(arguments);
        }
        if ((longNames != null) && (longNames.getRows().length > 0)) {
            // When several rows share the short name, only the first match is used.
            value = ((LongNameTableRowModel) longNames.getRows()[0]).getLongName();
        }

        // If long name not found, use URL instead
        if (value == null) {
            // The URL fallback is returned whole, whatever length was asked for.
            return this.tranurl;
        }

        // Append truncated tag
        if (length > 0 && value.length() > length) {
            // For example, a 12-character name with length 5 gives its first 5 characters plus
            // "...", 8 characters in all; names at or under the limit are returned unchanged.
            return value.substring(0, length) + "...";
        }

        return value;
    }

    public String getTranURL() {
        return this.tranurl;
    }

    public String getTranURLTranslated() {
        if (this.URLFinal == null) {
            String value = null;
            MATTableModel longNames = Singletons.getAnalysisManager().getModel(
                this.model.getDsn(), "Long Name Table", AnalysisManager.ANALYSIS_TYPE_ALL);
            HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
            arguments.put("LongName", new Object[] { "WAS" });
            // Unlike getSqlString, this adds a SubType of TRANURL to the criteria, so only entries
            // of that subtype can match.
            arguments.put("SubType", new Object[] { "TRANURL" });
            arguments.put("ShrtName", new Object[] { this.tranurl });
            if (longNames != null) {
                longNames = longNames.filterBy(arguments);
            }
            if ((longNames != null) && (longNames.getRows().length > 0)) {
                value = ((LongNameTableRowModel) longNames.getRows()[0]).getLongName();
            }
            if (value != null) {
                this.URLFinal = value;
            }
        }
        // Returns null when no long name is found; unlike getSqlString, there is no fallback to
        // the raw URL.
        return this.URLFinal;
    }

    @Override
    public boolean compliesWithFilter(String fieldName, Object value) {
        if (FILTER_TRANURL.equals(fieldName)) {
            // Exact, case-sensitive equality against the stored URL, which was trimmed when it was
            // parsed.
            if (this.tranurl != null && this.tranurl.equals(value)) {
                return true;
            } else {
                return false;
            }
        } else if (FILTER_TRANSQL.equals(fieldName)) {
            if (this.transql != null && this.transql.equals(value)) {
                return true;
            } else {
                return false;
            }
        } else {
            // Any other field name, including null, throws instead of returning false.
            throw new IllegalArgumentException(String.format(
                "Field name unknown or null: %s", fieldName));
        }
    }

    /**
     * Returns the raw short SQL name, not the long name that getSqlString resolves.
     */
    public Object getTranSql() {
        return this.transql;
    }
}
