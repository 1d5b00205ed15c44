/*
 * Represents one row of WAS transaction statistics. handleAttributes fills the URL, count and
 * response times from XML attributes, while the four percentage columns are set only through their
 * setters. getArray renders ten columns, with the URL translated through the DSN's "Long Name
 * Table" and cached once found. WASTranDelayRowModel scans these rows by raw URL and reads the
 * count and times through the primitive getters.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class WASViewRowModel extends MATTableRow implements IXmlAttrHandler, FilterableTableRow {
	static final String cacopyright = "Copyright © 2015 Example Corp";

	private static final String sourceClass = WASViewRowModel.class.getName();

	Logger log = Logger.getLogger(sourceClass);
	/**
	 * Captures the logger's own level at construction, which java.util.logging reports as null
	 * when the level is inherited from a parent.
	 */
	Level baseLevel = log.getLevel();

	private String tranurl;
	private Double exepct;
	private Double invpct;
	private Double volpct;
	private Double totpct;
	private Integer trncount;
	private Double totrespt;
	private Double avgrespt;
	private Double maxrespt;
	private Double minrespt;

	private String URLFinal;

	public static final String FILTER_TRANURL = "tranurl";

	// constructors
	public WASViewRowModel() {
		this(null);
	}

	public WASViewRowModel(final MATTableModel model) {
		super(model);

		this.tranurl = "";
		this.exepct = null;
		this.invpct = null;
		this.volpct = null;
		this.totpct = null;
		this.trncount = null;
		this.totrespt = null;
		this.avgrespt = null;
		this.maxrespt = null;
		this.minrespt = null;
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
		// Always a fresh row. Absent attributes stay null (tranurl stays ""), and unparseable
		// numbers throw NumberFormatException from Integer.valueOf or Double.valueOf. The
		// percentage columns are not read from the attributes here.
		final WASViewRowModel result = new WASViewRowModel(model);

		String value = null;

		value = attr.getValue("TRANURL");
		if (value != null) {
			result.tranurl = (value.trim());
		}

		value = attr.getValue("TRNCOUNT");
		if (value != null) {
			result.trncount = (Integer.valueOf(value));
		}

		value = attr.getValue("TOTRESPT");
		if (value != null) {
			result.totrespt = (Double.valueOf(value));
		}

		value = attr.getValue("AVGRESPT");
		if (value != null) {
			result.avgrespt = (Double.valueOf(value));
		}

		value = attr.getValue("MAXRESPT");
		if (value != null) {
			result.maxrespt = (Double.valueOf(value));
		}

		value = attr.getValue("MINRESPT");
		if (value != null) {
			result.minrespt = (Double.valueOf(value));
		}
		return result;
	}

	@Override
	protected Object[] getArray() {
		// Ten columns: translated URL, the four percentages, the count, then total, average,
		// maximum and minimum response; null values are passed through as null.
		return new Object[] {this.getURLNameTranslated(), this.exepct, this.invpct, this.volpct, this.totpct, this.trncount, this.totrespt,
				this.avgrespt, this.maxrespt, this.minrespt
		};
	}

	public String getURLName() {
		return this.tranurl;
	}

	public String getURLNameTranslated() {
		// Same lookup as WASTranDelayRowModel.getTranTranslated: LongName "WAS", SubType "TRANURL"
		// and ShrtName set to the raw URL. Only a found name is cached, so a miss returns null and
		// repeats the lookup on the next call.
		if (this.URLFinal == null) {

			String value = null;

			// get longname table for dsn and filter for the subtype
			MATTableModel longNames = Singletons.getAnalysisManager().getModel(this.model.getDsn(), "Long Name Table", AnalysisManager.ANALYSIS_TYPE_ALL);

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
				this.URLFinal = value;
			}
		}

		return this.URLFinal;
	}

	public String getTranURL() {
		return this.tranurl;
	}

	public void setExepct(final Double exepct) {
		this.exepct = exepct;
	}

	public void setInvpct(final Double invpct) {
		this.invpct = invpct;
	}

	public void setVolpct(final Double volpct) {
		this.volpct = volpct;
	}

	public void setTotpct(final Double totpct) {
		this.totpct = totpct;
	}

	@Override
	public boolean compliesWithFilter(final String fieldName, final Object value) {
		// tranurl is the only supported key, and the value must be an equal String to match.
		if (FILTER_TRANURL.equals(fieldName)) {
			if ((this.tranurl != null) && this.tranurl.equals(value)) {
				return true;
			}
			return false;
		}

		throw new IllegalArgumentException(String.format("Field name unknown or null: %s", fieldName));
	}

	/**
	 * @return the trncount
	 */
	public int getTotCount() {
		// Unboxes trncount, so a row parsed without TRNCOUNT throws NullPointerException here; the
		// response-time getters below behave the same way when their attributes are missing.
		return this.trncount;
	}

	/**
	 * @return the totrespt
	 */
	public double getTotResp() {
		return this.totrespt;
	}

	/**
	 * @return the avgrespt
	 */
	public double getAvgResp() {
		return this.avgrespt;
	}

	/**
	 * @return the maxrespt
	 */
	public double getMaxResp() {
		return this.maxrespt;
	}

	/**
	 * @return the minrespt
	 */
	public double getMinResp() {
		return this.minrespt;
	}
}
