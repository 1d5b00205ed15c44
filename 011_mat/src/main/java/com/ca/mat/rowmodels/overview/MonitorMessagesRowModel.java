package com.ca.mat.rowmodels.overview;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.IXmlAttrHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * Used to display each message from the "MESSAGES" XML file section in a table.
 */
public class MonitorMessagesRowModel extends OverViewRowModel implements IXmlAttrHandler
{

  static final String cacopyright = "Copyright \u00A9 2015 Acme Systems";

  // For logging:
  private static final String sourceClass = MonitorMessagesRowModel.class.getName();
  Logger log = Logger.getLogger(MonitorMessagesRowModel.sourceClass);
  Level baseLevel = this.log.getLevel();

  // Message ID.
  private String MSGID = "";
  // Message Text.
  private String message = "";

  /**
   * This builds a new message row from the MSGID and MESSAGE attributes. Absent values stay empty,
   * and present ones are trimmed.
   */
  @Override
  public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName)
  {
    MonitorMessagesRowModel result = new MonitorMessagesRowModel();

    String value = null;

    value = attr.getValue("MSGID");
    if (value != null)
    {
      result.MSGID = value.trim();
    }

    value = attr.getValue("MESSAGE");
    if (value != null)
    {
      result.message = value.trim();
    }

    return result;
  }

  /**
   * Returns the row as two columns: message ID and message text.
   */
  @Override
  public Object[] getArray()
  {
    // The column order is message ID and then message text. Callers that index this array rely on
    // that order.
    return new Object[] { this.MSGID, this.message };
  }

}
