/*
 * Holds one row of an Adabas statement table built from the attributes of an XML element.
 * handleAttributes copies each known attribute into a fresh row tied to the given dataset, and
 * getArray hands the values to the table in column order.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class AdabasStatementRowModel extends MATTableRow implements IXmlAttrHandler  {
    static final String cacopyright = "Copyright © 2015 Example Corp";
Logger log = Logger.getLogger(this.getClass().getName());
Level baseLevel = log.getLevel();
    
private String tbldbid = "";
private String tblflid = "";
private String tblkey = "";
private String calltypx = "";
private String calltype = "";
private Double tcpu = null;
private Double tpct = null;
private Double dtot = null;
	
	public AdabasStatementRowModel() {
    	this(null);
    }

	public AdabasStatementRowModel(MATTableModel dataset) {
        super(dataset);
	}

  /**
   * Column order is fixed: the five text values, then TCPU, TPCT and DTOT. A Double left null by a
   * missing attribute stays null in its cell.
   */
  @Override
  protected Object[] getArray() {
       return new Object[] { tbldbid, tblflid, tblkey, calltypx, calltype, tcpu, tpct, dtot };
  }
	
	/**
	 * Works as a factory that can be called on any instance: it leaves this instance untouched and
	 * returns a new row. Attributes that are absent keep their defaults, an empty string for text
	 * and null for numbers. A value that Double.valueOf cannot parse throws NumberFormatException.
	 */
	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel dataset, String datasetName) {
		AdabasStatementRowModel result = new AdabasStatementRowModel(dataset);


		String value = null;
		if ((value = attr.getValue("CALLTYPE")) != null) {
			result.calltype = value.trim();
		}
		if ((value = attr.getValue("CALLTYPX")) != null) {
			result.calltypx = value.trim();
		}
		if ((value = attr.getValue("DTOT")) != null) {
			result.dtot = Double.valueOf(value);
		}
		if ((value = attr.getValue("TBLDBID")) != null) {
			result.tbldbid = value.trim();
		}
		if ((value = attr.getValue("TBLFLID")) != null) {
			result.tblflid = value.trim();
		}
		if ((value = attr.getValue("TBLKEY")) != null) {
			result.tblkey = value.trim();
		}
		if ((value = attr.getValue("TCPU")) != null) {
			result.tcpu = Double.valueOf(value);
		}
		if ((value = attr.getValue("TPCT")) != null) {
			result.tpct = Double.valueOf(value);
		}

		return result;
	}

	/**
	 * Returns the value read from the TPCT attribute.
	 */
	public Double getWait() {
		return tpct;
	}

	public Double getAct() {
		return tcpu;
	}

	public Double getTot() {
		return dtot;
	}

}
