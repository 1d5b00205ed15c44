/*
 * Runs a background thread that refreshes the connected server's view on a cycle, driven by two
 * user preferences: MAT_REFRESH switches it on or off and MAT_REFRESH_CYCLE gives the pause in
 * seconds. The object listens to the user's preference store, and any change to either key
 * interrupts the current thread and, when refresh is on, starts a new one with the stored cycle.
 * Each pass either asks the proxy to recheck an errored server's status or posts a refresh onto
 * the server's display thread. The display is held weakly, and the loop ends once it is gone or
 * disposed.
 */
package com.ca.mat;

import com.ca.mat.connect.MATServer;
import com.ca.mat.connect.ServerProxy;
import com.ca.mat.handlers.RefreshHandler;
import com.ca.mat.managers.Singletons;

import java.lang.ref.WeakReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;

public class ServerWatch implements IPropertyChangeListener {
   
	public static final String NAME = "Server Watch";
	private Logger log = Logger.getLogger(getClass().getName());
	private WeakReference <Display> displayWeakRef;
	private RefreshThread thread;
	private IPersistentPreferenceStore store = Singletons.getUserPreferenceManager().getStoreForUserId();

   public ServerWatch() {
	  store.addPropertyChangeListener(this);
	  // Display.getCurrent() is null off the UI thread, and a null display makes every
	  // RefreshThread return at once.
	  displayWeakRef = new WeakReference<Display>(Display.getCurrent());
   }
   
   public void propertyChange(PropertyChangeEvent event) {
	   String key = event.getProperty();
	   if (key.equals("MAT_REFRESH")) {
		   if (thread != null) {
			   thread.interrupt();
		   }
		   // String.valueOf turns a null new value into "null", which parses as false, so clearing
		   // the preference stops refreshing.
		   boolean refresh = Boolean.parseBoolean(String.valueOf(event.getNewValue()));
		   int sleep = store.getInt("MAT_REFRESH_CYCLE");
		   if (refresh) {
			   thread = new RefreshThread(sleep);
			   thread.start();   
		   }
	   }
	   else if (key.equals("MAT_REFRESH_CYCLE")) {
		   try {
			   if (thread != null) {
				   thread.interrupt();
			   }
			   // The event here carries the cycle, so the on/off flag is read from the store
			   // instead.
			   boolean refresh = store.getBoolean("MAT_REFRESH");
			   int sleep = store.getInt("MAT_REFRESH_CYCLE");
			   if (refresh) {
				   thread = new RefreshThread(sleep);
				   thread.start();
			   }
		   } catch (NumberFormatException e) {
			   log.log(Level.INFO, e.getClass().getSimpleName(), e);
		   }
	   }
   }

   protected void finalize() throws Throwable {
	   store.removePropertyChangeListener(this);
	   if (thread != null) {
		   thread.interrupt();
	   }
	   super.finalize();
   }

  	/**
  	 * Called from the refresh thread, so the RefreshHandler work is posted with asyncExec to run
  	 * on the server's display thread; it returns quietly when no server is connected or it has no
  	 * display.
  	 */
  	public void refreshServers() {
	  try {
	ServerProxy serverProxy = Singletons.getServerProxy(displayWeakRef.get());
	MATServer connectedServer = serverProxy.getConnectedServer();
	if (connectedServer == null) {
		return;
	}
	Display display = connectedServer.getDisplay();
	if (display != null) {
		  display.asyncExec(new Thread() {
			  public void run() {
				 new RefreshHandler().refreshServers(serverProxy.getConnectedServer().getDisplay());
	  		  }
		  });
	}
	  } catch (SWTException e) {
  		  // A disposed display ends the refresh silently; any other SWTException propagates.
  		  if ("Device is disposed".equals(e.getMessage())) {
    	     return;
		  }
  		  throw e;
	  }
	     
  	}

   /**
    * Loops until interrupted or the display is gone, pausing sleep seconds between passes.
    */
   private final class RefreshThread extends Thread {
	  private boolean refresh = true;
	  private int sleep;

	  public RefreshThread(int sleep) {
	   	 super(NAME);
	   	 this.sleep = sleep;
  	  }
	  public void run() {
		if (displayWeakRef.get() == null || displayWeakRef.get().isDisposed()) {
			return;
		}
  	     ServerProxy serverProxy = Singletons.getServerProxy(displayWeakRef.get());
  	     if (serverProxy.getConnectedServer() == null) {
  	    	 return;
  	     }
    	 serverProxy.getConnectedServer().getDisplay();
	     while (refresh && displayWeakRef.get() != null && !displayWeakRef.get().isDisposed()) {
	     	 if (serverProxy.getConnectedServer() == null) {
	     		 return;
	     	 }
	     	 // An errored server only has its status rechecked; a full refresh runs otherwise.
	     	 if (serverProxy.getConnectedServer().getStatus() == MATServer.SERVER_STATUS_ERROR 
			     	|| serverProxy.getConnectedServer().getStatus() == MATServer.SERVER_STATUS_ERROR) {
			     	serverProxy.refreshServerStatus();
		     } else {
		     	refreshServers();
		     }
		     try {
		    	// The cycle is in seconds, so 30 gives a 30000 ms pause; an interrupt during the
		    	// pause clears refresh and ends the loop.
		    	thread.sleep(sleep * 1000);
		     } catch (InterruptedException e) {
		     	refresh = false;
		     }
	     }
      }
      /**
       * The flag is cleared before the interrupt, so the loop also stops when the interrupt lands
       * outside sleep.
       */
      public void interrupt() {
     	refresh = false;
     	super.interrupt();
      }
  }

  /**
   * Starts refreshing from the stored preferences without waiting for a change event, replacing
   * any running thread.
   */
  public void startThread() {
	   if (thread != null) {
		   thread.interrupt();
	   }
	   boolean refresh = store.getBoolean("MAT_REFRESH");
	   int sleep = store.getInt("MAT_REFRESH_CYCLE");
	   if (refresh) {
		   thread = new RefreshThread(sleep);
		   thread.start();   
	   }
	  
  }
  
}
