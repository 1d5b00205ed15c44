/*
 * Turns the attributes of one XML element into a row describing a monitored job: its identifiers,
 * subsystem levels and region limits, all held as trimmed strings. handleAttributes fills and
 * returns a new instance rather than the one it is called on. Each absent attribute leaves its
 * field as the empty string. Two public getters expose the DB2 level and DB2ID values once the row
 * exists.
 */
package com.ca.mat.rowmodels.overview;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.IXmlAttrHandler;

import org.xml.sax.Attributes;

/**
 * Overview row holding the job information.
 */
public class JobInformationRowModel extends OverViewRowModel implements IXmlAttrHandler
{

  static final String cacopyright = "Copyright \u00A9 2015 Acme Systems";

  // Job name.
  private String jobname = "";
  // Step name.
  private String stepname = "";
  // Proc Step name.
  private String procstep = "";
  // Program name.
  private String program = "";
  // Address Space identifier.
  private String ASID = "";
  // Address Space identifier HEX.
  private String ASID_HEX = "";
  // User identifier.
  private String userID = "";
  // Job identifier.
  private String jobID = "";
  // CICS level
  private String CICSLevel = "";
  // DB2 level
  private String DB2Level = "";
  // IMS level
  private String IMSLevel = "";
  // WMQ level
  private String MQSLevel = "";
  // SAP level
  private String SAPLevel = "";
  // USS level
  private String USSLevel = "";
  // WAS level
  private String WASLevel = "";
  // IDMS level
  private String IDMSLevel = "";
  // DB2 name
  private String DB2Name = "";
  // Region Limit for Below Line
  private String BLRgnLim = "";
  // Region Limit for Above Line
  private String ABRgnLim = "";
  // Regions Requested
  private String RgnReq = "";
  // Dynamic linklist
  private String dynamic = "";
  // Datacom level
  private String datacom = "";
  // Adabas level
  private String adabas = "";
  // NATURAL Level
  private String natural = "";
  // Ideal Level
  private String ideal = "";
  // 4GL level
  private String fourgl = "";
  // DB2ID
  private String DB2ID = "";
  
	@Override
	public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName)
	{
		// Each call yields an independent row. The receiving instance serves only as a factory,
		// and model and modelName are ignored.
		JobInformationRowModel result = new JobInformationRowModel();
		
    String value = null;

    // Each lookup is guarded against null because getValue returns null for an attribute the
    // element does not carry. The value is trimmed, so padded text such as "JOBA    " is stored as
    // "JOBA".
    value = attr.getValue("JOB");
    if (value != null)
		{
			result.jobname = value.trim();
		}

    value = attr.getValue("STEP");
    if (value != null)
		{
			result.stepname = value.trim();
		}

    value = attr.getValue("PROC");
    if (value != null)
		{
			result.procstep = value.trim();
		}

    value = attr.getValue("PGM");
    if (value != null)
		{
			result.program = value.trim();
		}

    // The ASID and its hex form come from separate attributes and are stored as given, with no
    // conversion between them. The two can therefore disagree if the XML does.
    value = attr.getValue("AS");
    if (value != null)
		{
			result.ASID = value.trim();
		}

    value = attr.getValue("ASX");
    if (value != null)
		{
			result.ASID_HEX = value.trim();
		}

    value = attr.getValue("UID");
    if (value != null)
		{
			result.userID = value.trim();
		}

    value = attr.getValue("JID");
    if (value != null)
		{
			result.jobID = value.trim();
		}

    value = attr.getValue("CICS");
    if (value != null)
		{
			result.CICSLevel = value.trim();
		}

    value = attr.getValue("DB2");
    if (value != null)
		{
			result.DB2Level = value.trim();
		}

    value = attr.getValue("IMS");
    if (value != null)
		{
			result.IMSLevel = value.trim();
		}

    value = attr.getValue("MQS");
    if (value != null)
		{
			result.MQSLevel = value.trim();
		}

    value = attr.getValue("SAP");
    if (value != null)
		{
			result.SAPLevel = value.trim();
		}

    value = attr.getValue("USSLVL");
    if (value != null)
		{
			result.USSLevel = value.trim();
		}

    value = attr.getValue("WAS");
    if (value != null)
		{
			result.WASLevel = value.trim();
		}

    value = attr.getValue("IDMSLVL");
    if (value != null)
		{
			result.IDMSLevel = value.trim();
		}

    // The DBMS attribute fills the DB2Name field, not DB2Level.
    value = attr.getValue("DBMS");
    if (value != null)
		{
			result.DB2Name = value.trim();
		}

    value = attr.getValue("RGNLIMBL");
    if (value != null)
		{
			result.BLRgnLim = value.trim();
		}

    value = attr.getValue("RGNLIMAB");
    if (value != null)
		{
			result.ABRgnLim = value.trim();
		}

    value = attr.getValue("RGNREQ");
    if (value != null)
		{
			result.RgnReq = value.trim();
		}

    value = attr.getValue("DYNLINKL");
    if (value != null)
		{
			result.dynamic = value.trim();
		}

    value = attr.getValue("DATACOM");
    if (value != null)
		{
			result.datacom = value.trim();
		}

    value = attr.getValue("NATURAL");
    if (value != null)
		{
			result.natural = value.trim();
		}

    value = attr.getValue("IDEAL");
    if (value != null)
		{
			result.ideal = value.trim();
		}

    value = attr.getValue("FOURGL");
    if (value != null)
		{
			result.fourgl = value.trim();
		}

    // DB2ID is read into the field that getDB2SSID returns.
    value = attr.getValue("DB2ID");
    if (value != null)
		{
			result.DB2ID = value.trim();
		}

    value = attr.getValue("DYNLINKL");
    if (value != null)
    {
      result.dynamic = value.trim();
    }

		return result;
	}

  /**
   * Returns the trimmed DB2 attribute value, or "" when the element had none or the value was all
   * blanks. Callers must test for empty rather than null.
   */
  public String getDB2Release()
	{
    return this.DB2Level;
	}

  /**
   * Returns the trimmed DB2ID attribute value. Like getDB2Release it is never null, since the
   * field starts as "" and is only replaced by trimmed non-null text.
   */
  public String getDB2SSID()
	{
    return this.DB2ID;
	}


}
