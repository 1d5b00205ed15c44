/*
 * Profile node for system dumps: it always reports a default child, a SymSysDataset, and fetches
 * its option display under the "SYS" key.
 */
package com.ca.symdump.system;

import com.ca.symdump.GetDisplay;
import com.ca.symdump.SymDumpProfileNode;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.NodeChild;
import com.ca.testingtools.core.ProfileNode;

import java.util.logging.Level;

public class SystemProfileNode extends SymDumpProfileNode
{
  static String cacopyright = "Copyright (c) 2016 CA";

  /**
   * Kept between calls, so when GetDisplay fails getOptions returns the previous request, or null
   * if none has succeeded yet.
   */
  XMLRequest xml = null;

  /**
   *  Create a Default Child object.
   *  @return NodeChild object
   */
  public NodeChild buildChild()
  {
    // The default child is created with a null argument.
    return new SymSysDataset(null);
  }

  @Override
  public boolean callHaveDefaultChild() {
    return true;
  }

  /**
   *  Build Option Request
   *  @param node ProfileNode
   *  @return xml request.
   */
  @Override
  public XMLRequest getOptions(ProfileNode node)
  {
    try {
      xml = GetDisplay.getDisplay(this, "SYS");
    }
    catch(TTException e) {
      log.log(Level.INFO, e.getClass().getSimpleName(), e);
    }
    return xml;
  }
}
