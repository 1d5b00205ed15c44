package com.ca.symdump.system;

import com.ca.symdump.DumpTreeNode;
import com.ca.testingtools.common.MFAddress;
import com.ca.testingtools.core.Data;
import com.ca.testingtools.core.IMemoryManager;
import com.ca.testingtools.core.IWatchData;
import com.ca.testingtools.core.Variable;

import java.util.logging.Logger;

/*
 * @see com.ca.testingtools.core.IMemoryManager
 */
public class SystemMemory implements IMemoryManager
{
  static final String cacopyright = "Copyright © 2016 CA";

  @SuppressWarnings({"hiding", "unused"})
  Logger log = Logger.getLogger(getClass().getName());

  private SymSysAbend abend;

  /**
   * The node's abend must be a SymSysAbend, or this cast throws ClassCastException.
   */
  public SystemMemory(DumpTreeNode node) {
    abend = (SymSysAbend) node.getAbend();
  }

  /**
   * Not Implemented.
   */
  @Override
  public void init()
  {
  }

  /**
   * Not Implemented.
   *
   * @return null
   */
  public String getReferenceID()
  {
    // Callers get null here, so they cannot rely on a reference id.
    return null;
  }

  /**
   * Not Implemented.
   *
   * @return null
   */
  @Override
  public Data getMemory(IWatchData data)
  {
    // Watch-data lookups always return null; only address lookups return data.
    return null;
  }

  /**
   * Not implemented.
   *
   * @return null
   */
  protected Data getData(Variable variable)
  {
    return null;
  }

  /**
   * Not Implemented.
   */
  public void setReferenceID(String reference)
  {
  }

  /**
   * Get Memory Data from Address.
   *
   * @param address MFAddress
   * @param length  Integer
   * @return Data (MFAddress, Value, Length)
   */
  @Override
  public Data getMemory(MFAddress address, int length) {
    return abend.getData(address);
  }

}
