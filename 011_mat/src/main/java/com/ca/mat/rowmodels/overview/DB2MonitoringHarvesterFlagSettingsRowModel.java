/*
 * Turns the attributes of one XML element into a row holding a single DB2 monitoring harvester
 * flag: its parameter name, value and description as trimmed strings. handleAttributes builds and
 * returns a new instance and leaves the one it was called on unchanged. A missing attribute leaves
 * its field empty.
 */
package com.ca.mat.rowmodels.overview;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.IXmlAttrHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * Holds one DB2 monitoring harvester flag setting: its name, value and description.
 */
public class DB2MonitoringHarvesterFlagSettingsRowModel extends OverViewRowModel
    implements IXmlAttrHandler
{

  static final String cacopyright = "Copyright \u00A9 2015 Acme Systems";

  // For logging:
  private static final String sourceClass = DB2MonitoringHarvesterFlagSettingsRowModel.class
      .getName();
  Logger log = Logger.getLogger(DB2MonitoringHarvesterFlagSettingsRowModel.sourceClass);
  /**
   * Read once per instance. It is null when no level is set directly on this logger.
   */
  Level baseLevel = this.log.getLevel();

  // Parameter Name
  private String parameterName = "";
  // Parameter Value
  private String parameterValue = "";
  // Parameter Description
  private String parameterDescription = "";

  @Override
  public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName)
  {
    // A new row per call keeps every parsed flag separate. The model and modelName arguments play
    // no part in the result.
    DB2MonitoringHarvesterFlagSettingsRowModel result = new DB2MonitoringHarvesterFlagSettingsRowModel();

    String value = null;

    value = attr.getValue("PARMNAME");
    if (value != null)
    {
      result.parameterName = value.trim();
    }

    value = attr.getValue("PARMVAL");
    if (value != null)
    {
      result.parameterValue = value.trim();
    }

    value = attr.getValue("PARMDESC");
    if (value != null)
    {
      result.parameterDescription = value.trim();
    }

    return result;
  }

}
