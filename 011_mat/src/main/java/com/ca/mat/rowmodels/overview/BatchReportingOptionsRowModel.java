/*
 * Turns the attributes of one XML element into a row of batch analysis reporting options, all kept
 * as text. A SAX-driven caller hands the element's Attributes to handleAttributes. That method is
 * called on an existing instance but fills and returns a separate new one, so the receiving object
 * works only as a factory and its own fields stay untouched. Each option is looked up by a fixed
 * attribute name: a present value is trimmed and stored, and an absent one leaves the field as the
 * empty string. No value is parsed or checked, so the row carries whatever text the XML held.
 */
package com.ca.mat.rowmodels.overview;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.IXmlAttrHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * Data holder class for reporting options of Batch analysis.
 */
public class BatchReportingOptionsRowModel extends OverViewRowModel
    implements IXmlAttrHandler
{

  static final String cacopyright = "Copyright \u00A9 2015 Acme Systems";

  // For logging:
  private static final String sourceClass = BatchReportingOptionsRowModel.class.getName();
  /**
   * Each instance gets this logger by class name, and Logger.getLogger returns the same logger
   * object for the same name, so every instance of this class logs through one shared logger.
   */
  Logger log = Logger.getLogger(BatchReportingOptionsRowModel.sourceClass);
  /**
   * Captured once per instance at construction. Logger.getLevel returns null when no level was set
   * on this logger itself and the level is inherited from a parent.
   */
  Level baseLevel = this.log.getLevel();

  // Report Title.
  private String userTitle = "";
  // Report detail
  private String reportDetail = "";
  // Field Detail
  private String fieldDetail = "";
  // Analysis Summary
  private String analysisSummary = "";
  // Thresholds Active
  private String tresholdsActive = "";
  // Tresholds Wait
  private String tresholdsWait = "";
  // Tresholds Detail
  private String tresholdsDetail = "";
  // Tresholds Transition
  private String tresholdsTrans = "";
  // Analysis mode
  private String analysisMode = "";
  // History
  private String history = "";
  // Task-Related view
  private String taskView = "";
  // Task Option 1
  private String task1 = "";
  // Task Option 2
  private String task2 = "";
  // Task Option 3
  private String task3 = "";
  // Task Option 4
  private String task4 = "";
  // Transaction-Related view
  private String tranView = "";
  // Transaction Option 1
  private String tran1 = "";
  // Transaction Option 2
  private String tran2 = "";
  // Transaction Option 3
  private String tran3 = "";
  // Transaction Option 4
  private String tran4 = "";
  // Transaction Code
  private String tranCode = "";
  // Transaction Delay
  private String tranDelay = "";
  // Transaction Data
  private String tranData = "";
  // Delay view
  private String delayView = "";
  // Detail is
  private String detailIs = "";
  // Code view
  private String codeview = "";
  // Code View Treshold
  private String codeviewTreshold = "";
  // Code view mode
  private String codeviewMode = "";
  // Data view
  private String dataview = "";
  // Analysis with LINKLST
  private String withLINKLIST = "";
  // DB2 Code
  private String DB2Code = "";
  // Module view
  private String modView = "";
  // Pool view
  private String poolView = "";
  // USS view
  private String USSView = "";
  // DB2 view
  private String DB2View = "";
  // IMS transaction
  private String IMSTran = "";
  // JVM Info
  private String JVMInfo = "";
  // WAS transaction
  private String WASTran = "";
  // Top 5
  private String TOP5 = "";
  // Code Section
  private String CSECT1 = "";
  // Code Section
  private String CSECT2 = "";
  // Code Section
  private String CSECT3 = "";
  // Code Section
  private String CSECT4 = "";

  /**
   * The model and modelName arguments are not read here, so the result depends only on attr.
   * Attribute names are matched exactly, as XML names are case-sensitive, so an attribute spelled
   * in a different case counts as absent and its field stays empty.
   */
  @Override
  public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName)
  {
    // A fresh row is built on every call so that each XML element yields its own object. Writing
    // into this instead would make every parsed element overwrite the same set of values.
    BatchReportingOptionsRowModel result = new BatchReportingOptionsRowModel();

    // Reused for every lookup. Each block overwrites it before testing, so a value from an earlier
    // attribute never leaks into a later field.
    String value = null;

    // getValue returns null when the element lacks the attribute, which is why every lookup is
    // guarded: calling trim on null would throw NullPointerException.
    value = attr.getValue("BROTITLE");
    if (value != null)
    {
      // Leading and trailing whitespace is dropped. For example, "  Report A " becomes "Report A",
      // and an all-blank "   " becomes "", which cannot be told apart from a missing attribute.
      result.userTitle = value.trim();
    }

    value = attr.getValue("BROREPDT");
    if (value != null)
    {
      result.reportDetail = value.trim();
    }

    value = attr.getValue("BROFLDDT");
    if (value != null)
    {
      result.fieldDetail = value.trim();
    }

    value = attr.getValue("BROANSUM");
    if (value != null)
    {
      result.analysisSummary = value.trim();
    }

    value = attr.getValue("BROTHACT");
    if (value != null)
    {
      result.tresholdsActive = value.trim();
    }

    value = attr.getValue("BROTHWAT");
    if (value != null)
    {
      result.tresholdsWait = value.trim();
    }

    value = attr.getValue("BROTHDET");
    if (value != null)
    {
      result.tresholdsDetail = value.trim();
    }

    value = attr.getValue("BROTHTRA");
    if (value != null)
    {
      result.tresholdsTrans = value.trim();
    }

    value = attr.getValue("BROANMOD");
    if (value != null)
    {
      result.analysisMode = value.trim();
    }

    value = attr.getValue("BROHIST");
    if (value != null)
    {
      result.history = value.trim();
    }

    value = attr.getValue("BROTKVW");
    if (value != null)
    {
      result.taskView = value.trim();
    }

    value = attr.getValue("BROTK1");
    if (value != null)
    {
      result.task1 = value.trim();
    }

    value = attr.getValue("BROTK2");
    if (value != null)
    {
      result.task2 = value.trim();
    }

    value = attr.getValue("BROTK3");
    if (value != null)
    {
      result.task3 = value.trim();
    }

    value = attr.getValue("BROTK4");
    if (value != null)
    {
      result.task4 = value.trim();
    }

    // The transaction group mirrors the task group above: one view value followed by four numbered
    // options, each read from its own attribute.
    value = attr.getValue("BROTRVW");
    if (value != null)
    {
      result.tranView = value.trim();
    }

    value = attr.getValue("BROTR1");
    if (value != null)
    {
      result.tran1 = value.trim();
    }

    value = attr.getValue("BROTR2");
    if (value != null)
    {
      result.tran2 = value.trim();
    }

    value = attr.getValue("BROTR3");
    if (value != null)
    {
      result.tran3 = value.trim();
    }

    value = attr.getValue("BROTR4");
    if (value != null)
    {
      result.tran4 = value.trim();
    }

    value = attr.getValue("BROTRCD");
    if (value != null)
    {
      result.tranCode = value.trim();
    }

    value = attr.getValue("BROTRDL");
    if (value != null)
    {
      result.tranDelay = value.trim();
    }

    value = attr.getValue("BROTRDT");
    if (value != null)
    {
      result.tranData = value.trim();
    }

    value = attr.getValue("BRODLVW");
    if (value != null)
    {
      result.delayView = value.trim();
    }

    value = attr.getValue("BRODETIS");
    if (value != null)
    {
      result.detailIs = value.trim();
    }

    value = attr.getValue("BROCDVW");
    if (value != null)
    {
      result.codeview = value.trim();
    }

    value = attr.getValue("BROCDVWT");
    if (value != null)
    {
      result.codeviewTreshold = value.trim();
    }

    value = attr.getValue("BORCDVWM");
    if (value != null)
    {
      result.codeviewMode = value.trim();
    }

    value = attr.getValue("BRODATVW");
    if (value != null)
    {
      result.dataview = value.trim();
    }

    value = attr.getValue("BROWITHL");
    if (value != null)
    {
      result.withLINKLIST = value.trim();
    }

    value = attr.getValue("BRODB2CD");
    if (value != null)
    {
      result.DB2Code = value.trim();
    }

    value = attr.getValue("BROMODVW");
    if (value != null)
    {
      result.modView = value.trim();
    }

    value = attr.getValue("BROPOLVW");
    if (value != null)
    {
      result.poolView = value.trim();
    }

    value = attr.getValue("BROUSSVW");
    if (value != null)
    {
      result.USSView = value.trim();
    }

    value = attr.getValue("BRODB2VW");
    if (value != null)
    {
      result.DB2View = value.trim();
    }

    value = attr.getValue("BROIMSTR");
    if (value != null)
    {
      result.IMSTran = value.trim();
    }

    value = attr.getValue("BROJVMIN");
    if (value != null)
    {
      result.JVMInfo = value.trim();
    }

    value = attr.getValue("BROWASTR");
    if (value != null)
    {
      result.WASTran = value.trim();
    }

    value = attr.getValue("BROTOP5");
    if (value != null)
    {
      result.TOP5 = value.trim();
    }

    // The four code-section fields are filled independently, so an element may carry any subset of
    // them and the rest remain empty.
    value = attr.getValue("BROCSCT1");
    if (value != null)
    {
      result.CSECT1 = value.trim();
    }

    value = attr.getValue("BROCSCT2");
    if (value != null)
    {
      result.CSECT2 = value.trim();
    }

    value = attr.getValue("BROCSCT3");
    if (value != null)
    {
      result.CSECT3 = value.trim();
    }

    value = attr.getValue("BROCSCT4");
    if (value != null)
    {
      result.CSECT4 = value.trim();
    }

    // Returned typed as MATTableRow, so the caller sees only the base row type while the option
    // fields stay private to this class.
    return result;
  }

}
