package com.ca.symdump.batch;

import com.ca.symdump.GetDisplay;
import com.ca.symdump.SymDumpProfileNode;
import com.ca.symdump.ui.dialogs.SD_ErrorDialog;
import com.ca.testingtools.common.Cavhconf;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.NodeChild;
import com.ca.testingtools.core.ProfileNode;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.core.TTServerObserver;

import java.util.logging.Level;

import org.eclipse.swt.graphics.Image;

/**
 * The <code>ProfileNode</code> that returns <code>SymBatDataset</code> node children.
 * This <code>ProfileNode</code> observes the availability of CAVHCONF. When CAVHCONF is available to this <code>ProfileNode</code>, it indicates whether the Batch dump analysis feature of SymDump is enabled or disabled.
 */
public class BatchProfileNode extends SymDumpProfileNode implements TTServerObserver {
  
  /** The title of the error dialog shown when CAVHCONF indicates that this product is disabled on the system. */
  private static final String ERROR_DIALOG_TITLE = "Acme SymDump Batch"; //$NON-NLS-1$
  /**
   * The name of this <code>ProfileNode</code> when it registers as an observer of the connected <code>TTServer</code>.
   * @see com.ca.testingtools.core.TTServerObserver#getObserverName()
   */
  private static final String SERVER_STATUS_OBSERVER_NAME = "SymDumpBatchProfileNode"; //$NON-NLS-1$
  
  /** Reference to the server-side <code>Cavhconf</code> object, or <code>null</code> if it has not been obtained yet. */
  private Cavhconf cavhconf = null;
  /** Indicates whether this <code>ProfileNode</code> should be checking the Cavhconf or not. */
  private boolean checkCavhconf = true;
  
  static String cacopyright = "Copyright (c) 2016 Acme"; //$NON-NLS-1$

  /** The display options last obtained for this node. */
  XMLRequest xml = null;
  
 
  /**
   * Builds the child of this profile node.
   */
  
  public NodeChild buildChild() {
    return new SymBatDataset(null);
  }
  
  /**
   * Gets the <code>Image</code> for this <code>ProfileNode</code>.
   * @return <code>null</code>; this <code>ProfileNode</code> has no image.
   */
  public Image getImage() {
    return null;
  }
    
  /**
   * Gets the label for this <code>ProfileNode</code>.
   * @return The <code>Text</code> associated with this <code>ProfileNode</code>, as a String.
   */
  public String getText() {
    return getName();
  }
  
  /**
   * @return always <code>true</code>.
   */
  public boolean callHaveDefaultChild() {
    return true;
  }

  /**
   * Gets the display options for this batch profile node, or reports an error when the product is not enabled.
   * @return The <code>XMLRequest</code> holding the display options of this node.
   */
  
  public XMLRequest getOptions(ProfileNode node) {
    try
    { 
      // Calling isEnabled the first time fetches the Cavhconf and registers this node as a server
      // status observer, so a TTException from it means the check could not run and goes to the
      // error dialog rather than being logged.
      if (isEnabled())
      { 
        try {
          // On failure the TTException is only logged and xml keeps whatever it held before, so a
          // caller may get options from an earlier call or null.
          xml = GetDisplay.getDisplay(this, "BAT");  //$NON-NLS-1$
        } catch (TTException caughtException) {
          log.log( Level.INFO, caughtException.getClass().getSimpleName(), caughtException);
        }
      }
      else
        reportCavhconfError();
    }
    catch(TTException te)
    { 
      reportCavhconfError(te);
    }
    // When the product is disabled or the check fails, this still returns the previous xml, which
    // is null if no call ever succeeded.
    return xml;
  }
  
  /**
   * Open an error dialog that indicates that this product isn't supported on the system that it is being run against.
   */
  public void reportCavhconfError() {
    reportCavhconfError(new TTException("The CAVHCONF configuration module, which is loaded into the CSA, indicates that the product is not intended to be used on this system.")); //$NON-NLS-1$
  }
  /**
   * Open an error dialog that indicates that this product isn't supported on the system that it is being run against.
   */

  public void reportCavhconfError(TTException te) {
    SD_ErrorDialog.openError(null, ERROR_DIALOG_TITLE, "Acme SymDump not available on this system as set in CAVHCONF.", te); //$NON-NLS-1$
  }
  
  /**
   * Notify that this <code>ProfileNode</code>'s knowledge of the server host (Z/OS) Cavhconf is out of sync.
   * @see com.ca.testingtools.core.TTServerObserver#notifyObserver()
   */
  public void notifyObserver() {
    // Clearing both fields makes the next isEnabled call fetch the Cavhconf again and register
    // again.
    cavhconf = null;
    checkCavhconf = true;
  }

  /**
   * Gets the name of this <code>TTServerObserver</code>; in this case, merely a constant <code>String</code> that identifies this <code>ProfileNode</code> to <code>TTServer</code>.
   * @see com.ca.testingtools.core.TTServerObserver#getObserverName()
   */
  public String getObserverName() {
    return SERVER_STATUS_OBSERVER_NAME;
  }
  
  /**
   * Indicates whether this node is enabled.
   * @return <code>true</code> If this node is enabled. Returns <code>false</code> otherwise.
   * @throws TTException If the necessary information to determine if the node is enabled is not present.
   */
  public boolean isEnabled() throws TTException {
    
    // Only a node that is set to check and has no Cavhconf yet calls checkPint, which is expected
    // to fill the fields through setCavhconf.
    if (checkCavhconf && cavhconf == null) {
      checkPint();
      //  Register for notifications about changes to the server status.
      TTServer server = (TTServer) getServer();
      server.registerStatusObserver(this);
    }
    
    // If checkPint turned checking off, the node counts as enabled whatever the Cavhconf holds.
    if (!checkCavhconf) return true;
    // Checking is still on but no Cavhconf arrived, so the answer is unknown and is thrown rather
    // than treated as disabled.
    if (cavhconf == null) 
      throw new TTException("CAVHCONF could not be obtained from the server."); //$NON-NLS-1$
    return cavhconf.isPintSymbt();
  }
  
  /**
   * Sets the Cavhconf and whether it is to be checked.
   * @param checkCavhconf <code>true</code> If the Cavhconf is to be checked.
   * @param cavhconf The Cavhconf that is to be set.
   */
  protected void setCavhconf(boolean checkCavhconf, Cavhconf cavhconf) {
    // Both fields are set together, since isEnabled reads them as a pair and a null Cavhconf while
    // checking is on makes it throw.
    this.cavhconf = cavhconf;
    this.checkCavhconf = checkCavhconf;
  }

}
