package com.ca.mat.rowmodels.overview;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.IXmlAttrHandler;

import org.xml.sax.Attributes;

/**
 * Overview row holding the job statistics.
 */
public class JobStatisticsRowModel extends OverViewRowModel implements IXmlAttrHandler
{

  static final String cacopyright = "Copyright \u00A9 2015 Acme Systems";

  // CPU - TCB time.
  private String TCBtime = "";
  // CPU - SRB time.
  private String SRBtime = "";
  // CPU - ECPU time.
  private String ECPUtime = "";
  // CPU - Times running on a z/AAP.
  private String zAAP = "";
  // CPU - Seconds eligible for running on a z/AAP processor.
  private String eligzAAP = "";
  // CPU - Time spent running on a z/IIP.
  private String zIIP = "";
  // CPU - Seconds eligible for running on a z/IIP processor.
  private String eligzIIP = "";
  // LPAR - Time - Time delay to swap in.
  private String swappedDelays = "";
  // LPAR - Time - Time delay as non-dispatchable.
  private String nonDisp = "";
  // LPAR - Time - CPU - Delays for that are redispatches.
  private String LPAR_DIS = "";
  // WAIT Time.
  private String wait = "";
  // CPU Service units
  private String CPUsvc = "";
  // #EXCPs
  private String EXCPcount = "";
  // EXCPs/sec.
  private String EXCPrate = "";
  // Regions - Used Below Line
  private String RGNUseBL = "";
  // Regions - Used Above Line
  private String RGNUseAB = "";
  // Regions - Requested
  private String RGNREQ = "";
  // Regions - Region Limit Above 16M
  private String RGNLIMA = "";
  // Regions - Region Limit Below 16M
  private String RGNLIMB = "";
  // Common High Water Mark
  private String CMNHWM = "";

  /**
   * This builds a new statistics row. Every value is kept as trimmed text and none is parsed as a
   * number, so a malformed number cannot make parsing fail.
   */
  @Override
  public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName)
  {
    JobStatisticsRowModel result = new JobStatisticsRowModel();

    String value = null;

    value = attr.getValue("TCBTIME");
    if (value != null)
    {
      result.TCBtime = value.trim();
    }

    value = attr.getValue("SRBTIME");
    if (value != null)
    {
      result.SRBtime = value.trim();
    }

    value = attr.getValue("ECPUTIME");
    if (value != null)
    {
      result.ECPUtime = value.trim();
    }

    value = attr.getValue("ZAAPTIME");
    if (value != null)
    {
      result.zAAP = value.trim();
    }

    value = attr.getValue("EZAAPTIM");
    if (value != null)
    {
      result.eligzAAP = value.trim();
    }

    value = attr.getValue("ZIIPTIME");
    if (value != null)
    {
      result.zIIP = value.trim();
    }

    value = attr.getValue("EZIIPTIM");
    if (value != null)
    {
      result.eligzIIP = value.trim();
    }

    // The SWAPOUT attribute fills swappedDelays.
    value = attr.getValue("SWAPOUT");
    if (value != null)
    {
      result.swappedDelays = value.trim();
    }

    value = attr.getValue("NONDISP");
    if (value != null)
    {
      result.nonDisp = value.trim();
    }

    value = attr.getValue("LPARDIS");
    if (value != null)
    {
      result.LPAR_DIS = value.trim();
    }

    value = attr.getValue("WAITTIME");
    if (value != null)
    {
      result.wait = value.trim();
    }

    // The CPUSUS attribute fills CPUsvc.
    value = attr.getValue("CPUSUS");
    if (value != null)
    {
      result.CPUsvc = value.trim();
    }

    value = attr.getValue("EXCPCNT");
    if (value != null)
    {
      result.EXCPcount = value.trim();
    }

    value = attr.getValue("EXCPRATE");
    if (value != null)
    {
      result.EXCPrate = value.trim();
    }

    // RGNREQ is read before the below-line and above-line usage fields, but the read order has no
    // effect because each lookup is independent.
    value = attr.getValue("RGNREQ");
    if (value != null)
    {
      result.RGNREQ = value.trim();
    }

    value = attr.getValue("RGNUSEB");
    if (value != null)
    {
      result.RGNUseBL = value.trim();
    }

    value = attr.getValue("RGNUSEA");
    if (value != null)
    {
      result.RGNUseAB = value.trim();
    }

    // The limit attributes RGNLIMA and RGNLIMB map onto fields with the same names, unlike
    // JobInformationRowModel, which uses RGNLIMAB and RGNLIMBL.
    value = attr.getValue("RGNLIMA");
    if (value != null)
    {
      result.RGNLIMA = value.trim();
    }

    value = attr.getValue("RGNLIMB");
    if (value != null)
    {
      result.RGNLIMB = value.trim();
    }

    value = attr.getValue("CMNHWM");
    if (value != null)
    {
      result.CMNHWM = value.trim();
    }

    return result;
  }

}
