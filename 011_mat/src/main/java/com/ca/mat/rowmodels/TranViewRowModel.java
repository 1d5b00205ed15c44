/*
 * Holds one transaction row parsed from an XML element: a name, a details value and ten numeric
 * measures, all of which getArray supplies as cells. handleAttributes builds a new row carrying
 * the model and the dataset name passed to it, and leaves the receiver unchanged. The section
 * getters derive label strings from the transaction name.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class TranViewRowModel extends MATTableRow implements IXmlAttrHandler {
	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	private static final String sourceClass = TranViewRowModel.class.getName();
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();

	@Override
	protected Object[] getArray() {
		// Cells in a fixed order: ttran, tdet, then the ten Double measures. Each measure stays
		// null when its attribute is absent.
		return new Object[] { ttran, tdet, trnum, respsec, cpusec, cputrn, cpu,
				data, other, dtot, avgsus, totsus

		};
	}
	
	
	
	private String ttran = "";
	private String tdet = "";
	private Double trnum = null;
	private Double respsec = null;
	private Double cpusec = null;
	private Double cputrn = null;
	private Double cpu = null;
	private Double data = null;
	private Double other = null;
	private Double dtot = null;
	private Double avgsus = null;
	private Double totsus = null;
	/**
	 * Set only by a constructor. The no-argument constructor gives an empty string;
	 * handleAttributes passes its datasetName argument.
	 */
	private String locationName;

	
	public TranViewRowModel()
	{
		this(null, "");
	}

	/**
	 * 
	 * @param dataset
	 * @param locationName - name of the location/dataset
	 */
	public TranViewRowModel(MATTableModel dataset, String locationName) {
		super(dataset);
		this.locationName = locationName;
	}

	@Override
	public MATTableRow handleAttributes(Attributes attr,
			MATTableModel dataset, String datasetName) {

		// The datasetName argument becomes the new row's locationName.
		TranViewRowModel result = new TranViewRowModel(dataset, datasetName);
		// Get the attributes
		String value = null;
		value = attr.getValue("AVGSUS");
		if (value != null) {
			// Double.valueOf tolerates surrounding whitespace, so the numeric attributes need no
			// trim. A non-numeric value throws NumberFormatException, and no row is returned.
			result.avgsus = Double.valueOf(value);
		}
		value = attr.getValue("CPU");
		if (value != null) {
			result.cpu = Double.valueOf(value);
		}
		value = attr.getValue("CPUSEC");
		if (value != null) {
			result.cpusec = Double.valueOf(value);
		}
		value = attr.getValue("CPUTRN");
		if (value != null) {
			result.cputrn = Double.valueOf(value);
		}
		value = attr.getValue("DATA");
		if (value != null) {
			result.data = Double.valueOf(value);
		}
		value = attr.getValue("DTOT");
		if (value != null) {
			result.dtot = Double.valueOf(value);
		}
		value = attr.getValue("OTHER");
		if (value != null) {
			result.other = Double.valueOf(value);
		}
		value = attr.getValue("RESPSEC");
		if (value != null) {
			result.respsec = Double.valueOf(value);
		}
		value = attr.getValue("TDET");
		if (value != null) {
			result.tdet = value.trim();
		}
		value = attr.getValue("TOTSUS");
		if (value != null) {
			result.totsus = Double.valueOf(value);
		}
		value = attr.getValue("TRNUM");
		if (value != null) {
			result.trnum = Double.valueOf(value);
		}
		value = attr.getValue("TTRAN");
		if (value != null) {
			result.ttran = value.trim();
		}
		return result;
	}

	/**
	 * Builds the label by appending the transaction name: ttran "T1" gives "Tran Callerid T1".
	 * With no TTRAN attribute, the result is "Tran Callerid " with a trailing space. The two
	 * getters below follow the same pattern.
	 */
	public String getCalleridSection()
	{
		return "Tran Callerid " + ttran;
	}

	public String getDataDetailSection()
	{
		return "Tran Data Detail " + ttran;
	}

	public String getDelayDetailSection()
	{
		return "Tran Delay Detail " + ttran;
	}

	public String getTransactionName()
	{
		return ttran;
	}

}
