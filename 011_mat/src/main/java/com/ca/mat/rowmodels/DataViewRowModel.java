/*
 * Builds and represents one row of a data view table from XML element attributes. handleAttributes
 * creates a new row bound to the given table model and location name, copies each recognised
 * attribute into a field, and getArray hands those fields out in a fixed column order. Accessors
 * expose the dataset name, ddname, DSORG, RECFM and a split volser list. hasDatasetStats looks for
 * matching rows in a separate statistics model obtained through Singletons, and compliesWithFilter
 * supports filtering by ddname only.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.managers.Singletons;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * 
 * Class for data view table rows
 *
 */
public class DataViewRowModel extends MATTableRow implements IXmlAttrHandler, FilterableTableRow {
	static final String cacopyright = "Copyright \u00A9 2015 Example Corp";
	private static final String sourceClass = DataViewRowModel.class.getName();
	
	public static final String DDNAME = "ddndet";

	Logger log = Logger.getLogger(sourceClass);
	/**
	 * Captures the logger's level once, at construction; Logger.getLevel returns null when the
	 * level is inherited rather than set on this logger.
	 */
	Level baseLevel = log.getLevel();
		
	/**
	 * String columns default to "" and numeric columns to null, so an element that lacks an
	 * attribute yields an empty string or null in that column.
	 */
	private String ddndet = "";
	private String tdsn = "";
    private Double totpct = null;
    private Integer tblksi = null;
    private Integer tlrecl = null;
    private String trecfm = "";
    private Integer texcp = null;
    private Integer tconn = null;
    private String tintnt = "";
    private String tdsorg = "";
    private String tamtyp = "";
    private Integer tbufno = null;
    private Integer textno = null;
    private String talcsz = "";
    private Integer tprial = null;
    private Integer tsecal = null;
    private Integer tseqno = null;
    private String tucb = "";
    private String tvols = "";
    
    /**
     * While this is null, hasDatasetStats queries the statistics model; a non-null value is
     * returned as it stands.
     */
    private Boolean hasDatasetStats;
    /**
     * Set from the constructor's second argument; handleAttributes passes its datasetName there.
     */
    private String locationName;

	public DataViewRowModel() {
		this(null, "");
	}
	
	public DataViewRowModel(MATTableModel dataset, String locationName) {
		super(dataset);
		this.locationName = locationName;
	}
	
	@Override
	protected Object[] getArray() {
		// The position of each value is its column index, so reordering these 19 values moves data
		// between columns.
		return new Object[] {ddndet, tdsn, totpct, tblksi, tlrecl, trecfm, texcp, tconn, tintnt, tdsorg, tamtyp, tbufno, textno,
                talcsz, tprial, tsecal, tseqno, tucb, tvols};
	}

	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel dataset, String datasetName) {
		// A new row is returned rather than filling this one, so the instance this is called on
		// acts only as a factory.
		DataViewRowModel result = new DataViewRowModel(dataset, datasetName);
		String value = null;
		// DDNDET takes precedence: TDDN is read only when DDNDET is absent, so an element carrying
		// both keeps the DDNDET value.
		value = attr.getValue("DDNDET");
		if (value!=null) { result.ddndet = value.trim(); }
		else {
                   value = attr.getValue("TDDN");
                   if(value!=null) { result.ddndet = value.trim(); }
                }
		value = attr.getValue("TALCSZ");
		if (value!=null) { result.talcsz = value.trim(); }
		value = attr.getValue("TAMTYP");
		if (value!=null) { result.tamtyp = value.trim(); }
		value = attr.getValue("TBLKSI");
		// Integer attributes are parsed untrimmed; Integer.valueOf throws NumberFormatException on
		// surrounding blanks or non-digits, which aborts building the row.
		if (value!=null) { result.tblksi = Integer.valueOf(value); }
		value = attr.getValue("TBUFNO");
		if (value!=null) { result.tbufno = Integer.valueOf(value); }
		value = attr.getValue("TCONN");
		if (value!=null) { result.tconn = Integer.valueOf(value); }
		value = attr.getValue("TDSN");
		if (value!=null) { result.tdsn = value.trim(); }
		value = attr.getValue("TDSORG");
		if (value!=null) { result.tdsorg = value.trim(); }
		value = attr.getValue("TEXCP");
		if (value!=null) { result.texcp = Integer.valueOf(value); }
		value = attr.getValue("TEXTNO");
		if (value!=null) { result.textno = Integer.valueOf(value); }
		value = attr.getValue("TINTNT");
		if (value!=null) { result.tintnt = value.trim(); }
		value = attr.getValue("TLRECL");
		if (value!=null) { result.tlrecl = Integer.valueOf(value); }
		value = attr.getValue("TOTPCT");
		// Unlike Integer.valueOf, Double.valueOf accepts leading and trailing blanks, e.g. " 12.5"
		// gives 12.5.
		if (value!=null) { result.totpct = Double.valueOf(value); }
		value = attr.getValue("TPRIAL");
		if (value!=null) { result.tprial = Integer.valueOf(value); }
		value = attr.getValue("TRECFM");
		if (value!=null) { result.trecfm = value.trim(); }
		value = attr.getValue("TSECAL");
		if (value!=null) { result.tsecal = Integer.valueOf(value); }
		value = attr.getValue("TSEQNO");
		if (value!=null) { result.tseqno = Integer.valueOf(value); }
		value = attr.getValue("TUCB");
		if (value!=null) { result.tucb = value.trim(); }
		value = attr.getValue("TVOLS");
		if (value!=null) { result.tvols = value.trim(); }
		return result;
	}

	public String getDatasetName() {
		return tdsn;
	}
	
	/**
	 * Returns the ddname of the current row.
	 */
	public String getDDName() {
		return ddndet;
	}
	
    /**
     * @return whether dataset statistics are available for this row.
     */
    public boolean hasDatasetStats(String dsn, int type) {
        // The lookup result is returned without being stored in hasDatasetStats, so each call
        // repeats the query.
        if (hasDatasetStats == null) {
                // The statistics model is looked up by dataset name, the fixed view name and the
                // type; when none exists the answer is false.
                MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "Dataset Statistics", type);

                if (model == null) {
                        return false;
                }
                
                // Each key names a statistics column and maps to the array of values it must
                // match; both the dataset name and the ddname of this row are given.
                HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
                
                // Filter the model by dataset name. 
                arguments.put("dsnd", new Object[] { getDatasetName() });
                 
                // Filter the model by ddname.
                arguments.put("ddnd", new Object[] { getDDName() });
                
                return model.contains(arguments);
        }
        return hasDatasetStats;
    }
	
	/**
	 * Returns the DSORG of the current row.
	 */
	public String getDSORG() {
		return tdsorg;
	}
	
	/**
	 * Returns the record format of the current row.
	 */
	public String getRECFM() {
		return trecfm;
	}
	
	/**
	 * Returns the volsers of the current row.
	 */
	public String[] getVolsers() {
		// tvols is comma-separated, e.g. "VOL001,VOL002" gives two entries; the empty check is
		// needed because "".split(",") returns one empty string rather than an empty array.
		if(!tvols.isEmpty())
			return tvols.split(",");
		else
			return new String[0];		
	}

	@Override
	public boolean compliesWithFilter(String fieldName, Object value) {
		// Only DDNAME is a known field; equals means a non-String value never matches, and any
		// other name, null included, throws.
		if(DDNAME.equals(fieldName)) {
			if(ddndet != null && ddndet.equals(value))  
				return true;
			else
				return false;
		} else {
			throw new IllegalArgumentException(String.format("Field name unknown or null: %s", fieldName));
		}
	}
}
