/*
 * Turns the attributes of one XML element into a row of monitor options taken from a profile. The
 * row holds the profile's job, step, proc and program; four numbered sets each of INTR values,
 * internal keys, external keys, user IDs and terminals; and several single options.
 * handleAttributes builds and returns a new instance, and an absent attribute leaves its field
 * empty. Because nothing is trimmed, padding in the XML survives into every field.
 */
package com.ca.mat.rowmodels.overview;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.IXmlAttrHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * Holds the monitor options taken from the profile. Values are stored untrimmed.
 */
public class MonitorOptionsFromProfileRowModel extends OverViewRowModel implements IXmlAttrHandler
{

  static final String cacopyright = "Copyright \u00A9 2015 Acme Systems";

  // For logging:
  private static final String sourceClass = MonitorOptionsFromProfileRowModel.class.getName();
  /**
   * Shared by name across all instances of this class, because Logger.getLogger returns one logger
   * per name.
   */
  Logger log = Logger.getLogger(MonitorOptionsFromProfileRowModel.sourceClass);
  /**
   * Taken per instance at construction. It may be null when the logger inherits its level.
   */
  Level baseLevel = this.log.getLevel();

  // Jobname of the selected profile
  private String job = "";
  // Stepname of the selected profile
  private String step = "";
  // Proc step of the selected profile
  private String proc = "";
  // Program of the selected profile
  private String pgm = "";
  // INTR Value 1
  private String intr1 = "";
  // INTR Value 2
  private String intr2 = "";
  // INTR Value 3
  private String intr3 = "";
  // INTR Value 4
  private String intr4 = "";
  // Internal Key 1
  private String intk1 = "";
  // Internal Key 2
  private String intk2 = "";
  // Internal Key 3
  private String intk3 = "";
  // Internal Key 4
  private String intk4 = "";
  // External Key 1
  private String extk1 = "";
  // External Key 2
  private String extk2 = "";
  // External Key 3
  private String extk3 = "";
  // External Key 4
  private String extk4 = "";
  // User ID 1
  private String UID1 = "";
  // User ID 2
  private String UID2 = "";
  // User ID 3
  private String UID3 = "";
  // User ID 4
  private String UID4 = "";
  // Terminal 1
  private String trm1 = "";
  // Terminal 2
  private String trm2 = "";
  // Terminal 3
  private String trm3 = "";
  // Terminal 4
  private String trm4 = "";
  // BR option
  private String br = "";
  // BREX option
  private String brex = "";
  // TTMON option
  private String ttmon = "";
  // OBREQ option
  private String obreq = "";
  // DDLM option
  private String ddlm = "";
  // Delay
  private String delay = "";
  // RGEF option
  private String rgef = "";
  // RGET option
  private String rget = "";

  /**
   * Looks up 32 attributes, one per field, in field order. The model and modelName arguments do
   * not affect the result.
   */
  @Override
  public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName)
  {
    // The result is separate from the receiver, so calling this on a populated row neither reads
    // nor changes that row's values.
    MonitorOptionsFromProfileRowModel result = new MonitorOptionsFromProfileRowModel();

    String value = null;

    // No trimming is done here: a value of "  " is stored as two spaces, so only an absent
    // attribute leaves the field equal to "".
    value = attr.getValue("MOPJOB");
    if (value != null)
    {
      result.job = value;
    }

    value = attr.getValue("MOPSTEP");
    if (value != null)
    {
      result.step = value;
    }

    value = attr.getValue("MOPPROC");
    if (value != null)
    {
      result.proc = value;
    }

    value = attr.getValue("MOPPGM");
    if (value != null)
    {
      result.pgm = value;
    }

    // The four INTR attributes are numbered 1 to 4, and each maps to the field with the same
    // number. The internal key, external key, user ID and terminal groups below follow the same
    // pattern.
    value = attr.getValue("MOPINTR1");
    if (value != null)
    {
      result.intr1 = value;
    }

    value = attr.getValue("MOPINTR2");
    if (value != null)
    {
      result.intr2 = value;
    }

    value = attr.getValue("MOPINTR3");
    if (value != null)
    {
      result.intr3 = value;
    }

    value = attr.getValue("MOPINTR4");
    if (value != null)
    {
      result.intr4 = value;
    }

    value = attr.getValue("MOPINTK1");
    if (value != null)
    {
      result.intk1 = value;
    }

    value = attr.getValue("MOPINTK2");
    if (value != null)
    {
      result.intk2 = value;
    }

    value = attr.getValue("MOPINTK3");
    if (value != null)
    {
      result.intk3 = value;
    }

    value = attr.getValue("MOPINTK4");
    if (value != null)
    {
      result.intk4 = value;
    }

    value = attr.getValue("MOPEXTK1");
    if (value != null)
    {
      result.extk1 = value;
    }

    value = attr.getValue("MOPEXTK2");
    if (value != null)
    {
      result.extk2 = value;
    }

    value = attr.getValue("MOPEXTK3");
    if (value != null)
    {
      result.extk3 = value;
    }

    value = attr.getValue("MOPEXTK4");
    if (value != null)
    {
      result.extk4 = value;
    }

    value = attr.getValue("MOPUID1");
    if (value != null)
    {
      result.UID1 = value;
    }

    value = attr.getValue("MOPUID2");
    if (value != null)
    {
      result.UID2 = value;
    }

    value = attr.getValue("MOPUID3");
    if (value != null)
    {
      result.UID3 = value;
    }

    value = attr.getValue("MOPUID4");
    if (value != null)
    {
      result.UID4 = value;
    }

    value = attr.getValue("MOPTRM1");
    if (value != null)
    {
      result.trm1 = value;
    }

    value = attr.getValue("MOPTRM2");
    if (value != null)
    {
      result.trm2 = value;
    }

    value = attr.getValue("MOPTRM3");
    if (value != null)
    {
      result.trm3 = value;
    }

    value = attr.getValue("MOPTRM4");
    if (value != null)
    {
      result.trm4 = value;
    }

    // The remaining attributes are single options with no numbered variants, and each is copied
    // into its own field.
    value = attr.getValue("MOPBR");
    if (value != null)
    {
      result.br = value;
    }

    value = attr.getValue("MOPBREX");
    if (value != null)
    {
      result.brex = value;
    }

    value = attr.getValue("MOPTTMON");
    if (value != null)
    {
      result.ttmon = value;
    }

    value = attr.getValue("MOPOBREQ");
    if (value != null)
    {
      result.obreq = value;
    }

    value = attr.getValue("MOPDDLM");
    if (value != null)
    {
      result.ddlm = value;
    }

    // The delay is kept as text like every other option. No numeric check is made, so a
    // non-numeric value passes through unchanged.
    value = attr.getValue("MOPDELAY");
    if (value != null)
    {
      result.delay = value;
    }

    value = attr.getValue("MOPRGEF");
    if (value != null)
    {
      result.rgef = value;
    }

    value = attr.getValue("MOPRGET");
    if (value != null)
    {
      result.rget = value;
    }

    // Returned typed as MATTableRow. Any field whose attribute the element lacked remains "".
    return result;
  }

}
