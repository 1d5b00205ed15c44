/*
 * Connects to the symdump server service to turn an abend into a browsable dump tree of its report
 * and storage datasets. buildTree first sends an "in1t" request with the abend's index dataset and
 * symd value, and stores the returned session ID on the abend. It then sends an "open" request
 * naming that session and the two datasets, and parses the reply into nodes through buildNode. Any
 * failure leaves errorLevel and errorMessage set and ends in a TTException; on success the root is
 * tagged with the abend and a summary line. The "Viewed Storage Areas" node is then pruned.
 */
package com.ca.symdump.system;

import com.ca.symdump.Abend;
import com.ca.symdump.DumpTreeNode;
import com.ca.symdump.TreeBuild;
import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLFile;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ServerConnect;
import com.ca.testingtools.core.TTServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;

import org.w3c.dom.Element;

/**
 *
 * Process Abend to Build Report/Storage Datasets Tree
 *
 */
public class SymSysTreeBuild extends TreeBuild
{

  static final String cacopyright = "Copyright © 2016 CA";

  @Override
  /**
   * Read Hierarchy Datasets to build Abend Tree
   *
   * @param abend Abend
   * @return Abend Tree
   *
   */
  public DumpTreeNode buildTree(Abend abend) throws TTException
  {
    TTServer sc = abend.getServer();
    String service = "symdump/server";
    ServerConnect connection = new ServerConnect(sc, service);
    HashMap<String, Object> parms = new HashMap<String, Object>();
    XMLRequest xml = null;
    DumpTreeNode tree = null;

    parms.put("indx", abend.getDsn());
    parms.put("symd", abend.getSysd());
    try {
      // The session must exist before "open", because the uuid taken from this reply is what the
      // second request sends.
      xml = connection.connect("in1t", parms, true);
      errorLevel = xml.getErrorLevel();
      if(errorLevel == 0) {
        Element ss = xml.getCommand();
        abend.setUuid(XMLFile.getSessionID(ss));
      }
      else {
        errorMessage = String.format("ErrorLevel=%d Text=%s", errorLevel, xml.getErrorMessage());
        log.info(errorMessage);
        log.log(Level.FINE, "", xml);
      }

      // This throw is caught by the handler below, which replaces the message with the exception
      // text and sets errorLevel to 32 before the final rethrow.
      if(errorLevel != 0) {
        throw new TTException(errorMessage);
      }

      // Clearing drops the "indx" entry, so the open request carries only uuid, symd and dsn.
      parms.clear();
      parms.put("uuid", abend.getUuid());
      parms.put("symd", abend.getSysd());

      String DSN1 = abend.getColumn("Reports");
      String DSN2 = abend.getColumn("Storage");
      // Order matters to the server: the Reports dataset comes first, then Storage.
      parms.put("dsn", new String[]{DSN1, DSN2});

      xml = connection.connect("open", parms, false);

      errorLevel = xml.getErrorLevel();
      if(errorLevel == 0) {
        tree = buildTree(xml);
      }
      else {
        errorMessage = xml.getErrorMessage();
        String msg = String.format("ErrorLevel=%d Text=%s", errorLevel, errorMessage);
        log.info(msg);
        log.log(Level.FINE, errorMessage, xml);
      }
    }
    catch(Exception e) {
      errorMessage = HexUtil.getErrorText(e, true);
      errorLevel = 32;
      log.log(Level.INFO, e.getClass().getSimpleName(), e);
    }

    if(errorLevel != 0) {
      throw new TTException(errorMessage);
    }

    if(tree != null) {
      tree.setObject(Abend.class.getName(), abend);

      String system = abend.getColumn(Abend.SYSREG);
      String abendcode = abend.getColumn(Abend.ABEND);
      String date = abend.getColumn(Abend.DATE);
      String time = abend.getColumn(Abend.TIME);
      // With system "SYS1", abend code "S0C4", date "D" and time "T", FORMAT gives "SYS1:S0C4 D
      // T".
      String data = String.format(FORMAT, system, abendcode, date, time);
      tree.setMiscData(data);
    }

    ArrayList<DumpTreeNode> list = DumpTreeNode.getChain(tree);

    for(DumpTreeNode dumpTreeNode: list) {
      // Only the first node with this exact title is removed from its parent; the break stops the
      // scan there.
      if(dumpTreeNode.getTitle().equals("Viewed Storage Areas")) {
        DumpTreeNode parent = dumpTreeNode.getParent();
        parent.removeChild(dumpTreeNode);
        break;
      }
    }
    return tree;
  }

  @Override
  protected DumpTreeNode buildNode(String objectAddr, String title, String miscdata)
  {
    // Supplies the system-specific node type used while the tree is parsed from the server reply.
    return new SymSysDumpTreeNode(objectAddr, title, miscdata);
  }

  private static final String FORMAT = "%s:%s %s %s";

}
