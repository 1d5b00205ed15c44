/*
 * Represents one row of a WAS transaction-delay analysis table, which handleAttributes builds from
 * XML attributes and getArray renders as table columns. Each row carries three parallel
 * class/method/line triples (suffixes a, c and v). dataMode picks which triple getLine,
 * getClassName, getMethodName and the translated-name getters read, and displayMode picks the
 * column layout. Translated names are looked up in the DSN's "Long Name Table" model through the
 * analysis manager and cached on the row once found. Both modes start null, so setDataMode and
 * setDisplayMode must be called before rendering, or getArray and the data-mode getters throw.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;
import com.ca.testingtools.common.HexUtil;

import java.util.HashMap;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class WASTranDelayRowModel extends MATTableRow implements IXmlAttrHandler, Cloneable, FilterableTableRow {
	static final String cacopyright = "Copyright © 2015 Example Corp";

	Logger log = Logger.getLogger(this.getClass().getName());

	/**
	 * Values for setDataMode: VIA selects the v fields, CURRENT the c fields and APPLICATION the a
	 * fields. Any other non-null value makes getLine and the translated-name getters throw
	 * RuntimeException, and makes getClassName and getMethodName return null.
	 */
	public static final String DATA_MODE_VIA = "data_mode_via";
	public static final String DATA_MODE_CURRENT = "data_mode_current";
	public static final String DATA_MODE_APPLICATION = "data_mode_application";

	/**
	 * Keys accepted by compliesWithFilter, each tied to the field of the same name (transql
	 * compares sqlshort); any other key makes it throw IllegalArgumentException.
	 */
	public static final String FILTER_TRANURL = "tranurl";
	public static final String FILTER_WASMETH_APPLICATION = "wasmetha";
	public static final String FILTER_WASCLASS_APPLICATION = "wasclssa";
	public static final String FILTER_WASMETH_CURRENT = "wasmethc";
	public static final String FILTER_WASCLASS_CURRENT = "wasclssc";
	public static final String FILTER_WASMETH_VIA = "wasmethv";
	public static final String FILTER_WASCLASS_VIA = "wasclssv";
	public static final String FILTER_LN_APPLICATION = "waslinea";
	public static final String FILTER_LN_CURRENT = "waslinec";
	public static final String FILTER_LN_VIA = "waslinev";
	public static final String FILTER_TRANSQL = "transql";

	public static final String GROUP_BY_CLAMETHLIN = "group_by_class_method_line";
	public static final String GROUP_BY_TRAN = "group_by_tran";
	public static final String GROUP_BY_DELAY = "group_by_delay";

	/**
	 * Values for setDisplayMode that choose getArray's layout: seven columns for class, five for
	 * delay and ten for transaction.
	 */
	public static final String DISPLAY_MODE_CLASS = "display_mode_class";
	public static final String DISPLAY_MODE_DELAY = "display_mode_delay";
	public static final String DISPLAY_MODE_TRAN = "display_mode_tran";

	/**
	 * Null until setDataMode is called; while it is null, every data-mode-dependent getter throws
	 * NullPointerException on its equals call.
	 */
	private String dataMode;

	private String displayMode;

	// data
	private Double exepct;
	/**
	 * Numeric columns stay null when their attribute is absent; addRow unboxes them, so rows that
	 * are summed must carry all four percentages.
	 */
	private Double invpct;
	private String sqlshort;
	private Double totpct;
	private String tranurl;
	private Double volpct;

	/**
	 * The constructor and handleAttributes only ever assign empty or trimmed text here, and clone
	 * copies those values, so these fields are never null.
	 */
	private String wasclssa;
	private String wasclssc;
	private String wasclssv;
	private String wasdelay;
	private String waslinea;
	private String waslinec;
	private String waslinev;
	private String wasmetha;
	private String wasmethc;
	private String wasmethv;

	/**
	 * Caches for the long-name lookups, set only when a lookup succeeds; after a miss the getter
	 * returns null and repeats the lookup on its next call.
	 */
	private String WASMethodFinal;
	private String WASClassFinal;
	private String tranFinal;

	// constructors
	public WASTranDelayRowModel(final MATTableModel model) {
		super(model);

		this.dataMode = null;
		this.displayMode = null;

		this.exepct = null;
		this.invpct = null;
		this.sqlshort = "";
		this.totpct = null;
		this.tranurl = "";
		this.volpct = null;
		this.wasclssa = "";
		this.wasclssc = "";
		this.wasclssv = "";
		this.wasdelay = "";
		this.waslinea = "";
		this.waslinec = "";
		this.waslinev = "";
		this.wasmetha = "";
		this.wasmethc = "";
		this.wasmethv = "";
	}

	/**
	 * A row with a null model; handleAttributes ignores this instance's state and builds its
	 * result with the model it is given, so such an instance can serve as the parsing entry point.
	 */
	public WASTranDelayRowModel() {
		this(null);
	}

	/**
	 * This method creates a new row from a given set of attributes.
	 *
	 * @param attr
	 *            A set of name/value pairs to copy into the new row.
	 * @param model
	 *            The model the new row belongs to.
	 * @param modelName
	 *            Not used.
	 * @return The new row.
	 */
	@Override
	public MATTableRow handleAttributes(final Attributes attr, final MATTableModel model, final String modelName) {
		// Always a fresh row. Absent attributes keep the constructor defaults (empty string or
		// null), and numeric text that Double.valueOf cannot parse throws NumberFormatException.
		// The new row's modes are null.
		final WASTranDelayRowModel result = new WASTranDelayRowModel(model);
		String value;

		value = attr.getValue("EXEPCT");
		if (value != null) {
			result.exepct = Double.valueOf(value);
		}

		value = attr.getValue("INVPCT");
		if (value != null) {
			result.invpct = Double.valueOf(value);
		}

		value = attr.getValue("SQLSHORT");
		if (value != null) {
			result.sqlshort = (value.trim());
		}

		value = attr.getValue("TOTPCT");
		if (value != null) {
			result.totpct = Double.valueOf(value);
		}

		value = attr.getValue("TRANURL");
		if (value != null) {
			result.tranurl = (value.trim());
		}

		value = attr.getValue("VOLPCT");
		if (value != null) {
			result.volpct = Double.valueOf(value);
		}

		value = attr.getValue("WASCLSSA");
		if (value != null) {
			result.wasclssa = (value.trim());
		}

		value = attr.getValue("WASCLSSC");
		if (value != null) {
			result.wasclssc = (value.trim());
		}

		value = attr.getValue("WASCLSSV");
		if (value != null) {
			result.wasclssv = (value.trim());
		}

		value = attr.getValue("WASDELAY");
		if (value != null) {
			result.wasdelay = (value.trim());
		}

		value = attr.getValue("WASLINEA");
		if (value != null) {
			result.waslinea = (value.trim());
		}

		value = attr.getValue("WASLINEC");
		if (value != null) {
			result.waslinec = (value.trim());
		}

		value = attr.getValue("WASLINEV");
		if (value != null) {
			result.waslinev = (value.trim());
		}

		value = attr.getValue("WASMETHA");
		if (value != null) {
			result.wasmetha = (value.trim());
		}

		value = attr.getValue("WASMETHC");
		if (value != null) {
			result.wasmethc = (value.trim());
		}

		value = attr.getValue("WASMETHV");
		if (value != null) {
			result.wasmethv = (value.trim());
		}

		return result;
	}

	@Override
	protected Object[] getArray() {
		// Checked first so that a missing setDisplayMode produces a descriptive error instead of a
		// NullPointerException on equals.
		if (this.displayMode == null) {
			throw new RuntimeException(String.format("%s: display mode is not set in getArray()", this.getClass()
					.toString()));
		}

		// depending on display mode, return array
		if (this.displayMode.equals(DISPLAY_MODE_CLASS)) {
			// Class layout: translated class, translated method, line, then the four percentages;
			// all three leading values depend on dataMode, so it must be set as well.
			return new Object[] {this.getClassNameTranslated(), this.getMethodNameTranslated(), this.getLine(), this.exepct,
					this.invpct, this.volpct, this.totpct };
		}
		else if (this.displayMode.equals(DISPLAY_MODE_DELAY)) {
			// Delay layout: the raw delay text followed by the four percentages; dataMode is not
			// consulted.
			return new Object[] {this.wasdelay, this.exepct, this.invpct, this.volpct, this.totpct };
		}
		else if (this.displayMode.equals(DISPLAY_MODE_TRAN)) {

			// Defaults reported when no stats row matches this row's tranurl: an empty URL and
			// zero count and times.
			int totCount = 0;
			double totResp = 0;
			double avgResp = 0;
			double maxResp = 0;
			double minResp = 0;
			String translatedUrl = "";

			// Fetches the "WAS Tran Stats" model for the same DSN and type as this row's model;
			// each of its rows is cast to WASViewRowModel, so that model must hold only such rows.
			MATTableModel statsModel = Singletons.getAnalysisManager().getModel(this.model.getDsn(), "WAS Tran Stats",
					this.model.getType());

			for (final MATTableRow row : statsModel.getRows()) {
				WASViewRowModel tranStatsRow = (WASViewRowModel) row;
				// Linear scan for the first row whose raw URL is exactly equal. Its primitive
				// getters unbox, so the matching row needs TRNCOUNT and all four response-time
				// attributes. For example, a stats row with TRNCOUNT 12 puts 12 in the sixth
				// column.
				if (tranStatsRow.getTranURL().equals(this.tranurl)) {
					// calc url translate
					translatedUrl = tranStatsRow.getURLNameTranslated();
					totCount = tranStatsRow.getTotCount();
					totResp = tranStatsRow.getTotResp();
					avgResp = tranStatsRow.getAvgResp();
					maxResp = tranStatsRow.getMaxResp();
					minResp = tranStatsRow.getMinResp();
					break;
				}
			}

			return new Object[] {translatedUrl, this.exepct, this.invpct, this.volpct,
					this.totpct, totCount, totResp, avgResp, maxResp, minResp };
		}
		else {

			// Any other non-null display mode is rejected.
			throw new RuntimeException(String.format("%1$s: Display mode invalid (%2$s)", this.getClass().toString(),
					this.displayMode));
		}
	}

	@Override
	public boolean compliesWithFilter(final String fieldName, final Object value) {
		// Each branch compares the row's raw field with equals, so a value of another type never
		// matches; for example, value "A" under key wasmetha matches only rows whose wasmetha is
		// "A".
		if (FILTER_TRANURL.equals(fieldName)) {
			if ((this.tranurl != null) && this.tranurl.equals(value)) {
				return true;
			}
			return false;
		}
		else if (FILTER_WASMETH_APPLICATION.equals(fieldName)) {
			if ((this.wasmetha != null) && this.wasmetha.equals(value)) {
				return true;
			}
			return false;
		}
		else if (FILTER_WASMETH_CURRENT.equals(fieldName)) {
			if ((this.wasmethc != null) && this.wasmethc.equals(value)) {
				return true;
			}
			return false;
		}
		else if (FILTER_WASMETH_VIA.equals(fieldName)) {
			if ((this.wasmethv != null) && this.wasmethv.equals(value)) {
				return true;
			}
			return false;
		}
		else if (FILTER_WASCLASS_APPLICATION.equals(fieldName)) {
			if ((this.wasclssa != null) && this.wasclssa.equals(value)) {
				return true;
			}
			return false;
		}
		else if (FILTER_WASCLASS_CURRENT.equals(fieldName)) {
			if ((this.wasclssc != null) && this.wasclssc.equals(value)) {
				return true;
			}
			return false;
		}
		else if (FILTER_WASCLASS_VIA.equals(fieldName)) {
			if ((this.wasclssv != null) && this.wasclssv.equals(value)) {
				return true;
			}
			return false;
		}
		else if (FILTER_LN_APPLICATION.equals(fieldName)) {
			// Line filters map "NotAvail" to "", the same way getLine shows it, so filtering on ""
			// selects rows whose line is unavailable.
			String tmp = this.waslinea.trim();
			if (tmp != null && tmp.equals("NotAvail")) {
				tmp = "";
			}
			if ((tmp != null) && tmp.equals(value)) {
				return true;
			}
			return false;
		}
		else if (FILTER_LN_CURRENT.equals(fieldName)) {
			String tmp = this.waslinec.trim();
			if (tmp != null && tmp.equals("NotAvail")) {
				tmp = "";
			}
			if ((tmp != null) && tmp.equals(value)) {
				return true;
			}
			return false;
		}
		else if (FILTER_LN_VIA.equals(fieldName)) {
			String tmp = this.waslinev.trim();
			if (tmp != null && tmp.equals("NotAvail")) {
				tmp = "";
			}
			if ((tmp != null) && tmp.equals(value)) {
				return true;
			}
			return false;
		}
		else if (FILTER_TRANSQL.equals(fieldName)) {
			if ((this.sqlshort != null) && this.sqlshort.equals(value)) {
				return true;
			}
			return false;
		}

		// Reached for unknown or null keys, so no key falls through to a silent match.
		throw new IllegalArgumentException(String.format("Field name unknown or null: %s", fieldName));
	}

	@Override
	public WASTranDelayRowModel clone() {
		// The copy shares the model and data values but starts with null dataMode and displayMode
		// and empty name caches, so both modes must be set again before it is rendered.
		final WASTranDelayRowModel result = new WASTranDelayRowModel(this.model);
		result.exepct = this.exepct;
		result.invpct = this.invpct;
		result.sqlshort = this.sqlshort;
		result.totpct = this.totpct;
		result.tranurl = this.tranurl;
		result.volpct = this.volpct;
		result.wasclssa = this.wasclssa;
		result.wasclssc = this.wasclssc;
		result.wasclssv = this.wasclssv;
		result.wasdelay = this.wasdelay;
		result.waslinea = this.waslinea;
		result.waslinec = this.waslinec;
		result.waslinev = this.waslinev;
		result.wasmetha = this.wasmetha;
		result.wasmethc = this.wasmethc;
		result.wasmethv = this.wasmethv;
		return result;
	}

	/**
	 * This method takes the value of this method and converts that value into
	 * its corresponding longname. If the longname cannot be resolved, null
	 * will be returned.
	 */
	public String getMethodNameTranslated() {
		// Resolved at most once per row. The short method name for the current data mode is looked
		// up, and a blank name maps to the marker "**No Calls**" without any lookup.
		if (this.WASMethodFinal == null) {
			String input = null;
			if (this.dataMode.equals(DATA_MODE_APPLICATION)) {
				input = this.wasmetha;
			}
			else if (this.dataMode.equals(DATA_MODE_CURRENT)) {
				input = this.wasmethc;
			}
			else if (this.dataMode.equals(DATA_MODE_VIA)) {
				input = this.wasmethv;
			}
			else {
				throw new RuntimeException(String.format("%1$s: invalid dataMode (%2$s)", this.getClass().toString(),
						this.dataMode));
			}

			// The field is never null (see the field comments), so this test only treats empty or
			// whitespace-only text as no call.
			if (input != null && input.trim().equals("")) {
				this.WASMethodFinal = "**No Calls**";
			}
			else {
				String value = null;

				// get longname table for dsn and filter for the short name
				MATTableModel longNames = Singletons.getAnalysisManager().getModel(this.model.getDsn(),
						"Long Name Table", AnalysisManager.ANALYSIS_TYPE_ALL);

				// Criteria passed to filterBy: column LongName set to "WAS" and ShrtName set to
				// the input. Unlike the class and URL lookups, no SubType criterion is added.
				final HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
				arguments.put("LongName", new Object[] {"WAS" });
				arguments.put("ShrtName", new Object[] {input });

				// If no long-name model is found, value stays null and nothing is cached.
				if (longNames != null) {
					longNames = longNames.filterBy(arguments);
				}

				// now extract longname from the first result
				if (longNames != null && longNames.getRows().length > 0) {
					// When several rows share the short name, only the first one is used.
					value = ((LongNameTableRowModel) longNames.getRows()[0]).getLongName();
				}

				if (value != null) {
					this.WASMethodFinal = value;
				}
			}
		}

		return this.WASMethodFinal;
	}

	/**
	 * This method takes the value of this class and converts that value into
	 * its corresponding longname. If the longname cannot be resolved, null
	 * will be returned.
	 *
	 * @return the translated class name
	 */
	public String getClassNameTranslated() {

		if (this.WASClassFinal == null) {
			String input = null;
			if (this.dataMode.equals(DATA_MODE_APPLICATION)) {
				input = this.wasclssa;
			}
			else if (this.dataMode.equals(DATA_MODE_CURRENT)) {
				input = this.wasclssc;
			}
			else if (this.dataMode.equals(DATA_MODE_VIA)) {
				input = this.wasclssv;
			}
			else {
				throw new RuntimeException(String.format("getClassMethod: invalid dataMode (%1$s)", this.dataMode));
			}
			// Trimmed before the lookup, so the ShrtName criterion uses the trimmed text.
			input = input.trim();

			if (input != null && input.trim().equals("")) {
				// The class marker has spaces inside the asterisks, unlike the method marker "**No
				// Calls**".
				this.WASClassFinal = "** No Calls **";
			}
			else {
				String value = null;

				// get longname table for dsn and filter for the subtype
				MATTableModel longNames = Singletons.getAnalysisManager().getModel(this.model.getDsn(),
						"Long Name Table", AnalysisManager.ANALYSIS_TYPE_ALL);

				final HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
				arguments.put("LongName", new Object[] {"WAS" });
				// Restricts matches to long names of subtype CLASS, in addition to the LongName
				// and ShrtName criteria.
				arguments.put("SubType", new Object[] {"CLASS" });
				arguments.put("ShrtName", new Object[] {input });

				if (longNames != null) {
					longNames = longNames.filterBy(arguments);
				}

				// now extract longname from the first result
				if (longNames != null && longNames.getRows().length > 0) {
					value = ((LongNameTableRowModel) longNames.getRows()[0]).getLongName();
				}

				if (value != null) {
					this.WASClassFinal = value;
				}
			}
		}

		return this.WASClassFinal;
	}

	public void setDataMode(final String dataMode) {
		this.dataMode = dataMode;
	}

	/**
	 * Returns the line for the current data mode. A value of "NotAvail" (after trimming) becomes
	 * "", and anything else goes through HexUtil.leftTrim. Unlike getClassName, an unknown mode
	 * throws.
	 */
	public String getLine() {
		String val;

		// based on data mode, select Line
		if (this.dataMode.equals(DATA_MODE_APPLICATION)) {
			val = this.waslinea;
		}
		else if (this.dataMode.equals(DATA_MODE_CURRENT)) {
			val = this.waslinec;
		}
		else if (this.dataMode.equals(DATA_MODE_VIA)) {
			val = this.waslinev;
		}
		else {
			throw new RuntimeException(String.format("getLine: invalid dataMode (%s)", this.dataMode));
		}

		if (val.trim().equals("NotAvail")) {
			return "";
		}
		return HexUtil.leftTrim(val);
	}

	public Double getExepct() {
		return this.exepct;
	}

	public Double getInvpct() {
		return this.invpct;
	}

	public Double getVolpct() {
		return this.volpct;
	}

	public Double getTotpct() {
		return this.totpct;
	}

	public String getTran() {
		return this.tranurl;
	}

	/**
	 * Translates the raw tranurl through the long-name table with SubType TRANURL and caches only
	 * a found name. There is no blank-value marker, so an empty tranurl is looked up as it is.
	 */
	public String getTranTranslated() {
		if (this.tranFinal == null) {

			String value = null;

			// get longname table for dsn and filter for the subtype
			MATTableModel longNames = Singletons.getAnalysisManager().getModel(this.model.getDsn(), "Long Name Table",
					AnalysisManager.ANALYSIS_TYPE_ALL);

			final HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
			arguments.put("LongName", new Object[] {"WAS" });
			arguments.put("SubType", new Object[] {"TRANURL" });
			arguments.put("ShrtName", new Object[] {this.tranurl });

			if (longNames != null) {
				longNames = longNames.filterBy(arguments);
			}

			// now extract longname from the first result
			if (longNames != null && longNames.getRows().length > 0) {
				value = ((LongNameTableRowModel) longNames.getRows()[0]).getLongName();
			}

			if (value != null) {
				this.tranFinal = value;
			}
		}

		return this.tranFinal;
	}

	/**
	 * Adds another row's four percentages into this one, for example exepct 10.5 plus 4.5 gives
	 * 15.0; names, delay and caches are unchanged. All eight Double values must be non-null,
	 * because += unboxes them.
	 */
	public void addRow(final WASTranDelayRowModel wasRow) {
		this.exepct += wasRow.exepct;
		this.invpct += wasRow.invpct;
		this.volpct += wasRow.volpct;
		this.totpct += wasRow.totpct;

	}

	public String getDataMode() {
		return this.dataMode;
	}

	public String getDelay() {
		return this.wasdelay;
	}

	public void setDisplayMode(final String displayMode) {
		this.displayMode = displayMode;
	}

	// returns the untranslated class name for the current data mode
	public String getClassName() {
		// For an unknown non-null mode this returns null instead of throwing; a null mode throws
		// NullPointerException.
		if (this.dataMode.equals(DATA_MODE_APPLICATION)) {
			return this.wasclssa;
		}
		else if (this.dataMode.equals(DATA_MODE_CURRENT)) {
			return this.wasclssc;
		}
		else if (this.dataMode.equals(DATA_MODE_VIA)) {
			return this.wasclssv;
		}
		return null;
	}

	/**
	 * Same mode selection as getClassName, returning the raw method name of the chosen triple.
	 */
	public String getMethodName() {
		if (this.dataMode.equals(DATA_MODE_APPLICATION)) {
			return this.wasmetha;
		}
		else if (this.dataMode.equals(DATA_MODE_CURRENT)) {
			return this.wasmethc;
		}
		else if (this.dataMode.equals(DATA_MODE_VIA)) {
			return this.wasmethv;
		}
		return null;
	}

	/**
	 * The trimmed SQL text, which is also the field that the transql filter key compares against.
	 */
	public String getSqlshort() {
		return this.sqlshort;
	}
}
