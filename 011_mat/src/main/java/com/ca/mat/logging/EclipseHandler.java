package com.ca.mat.logging;

import com.ca.mat.managers.Singletons;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.osgi.framework.Bundle;

/**
 * A handler that is to be used to talk to Eclipse's Error Log.
 * 
 */
public class EclipseHandler extends Handler implements IPropertyChangeListener{
	
	static String cacopyright = "Copyright (c) 2011 CA";

	/**
	 * Property page preference key for log level
	 */
    private static final String LOG_LEVEL = "loglevels";
    
    /**
     * The Eclipse Log to which messages are sent
     */
    private ILog log;
    
    /**
     * The bundle that uses this Log 
     */
    private Bundle bundle;
    
    /**
     * Create a handler that talks to the Eclipse Error Log.
     * 
     * @param bundle the bundle on whose behalf we are logging
     */
    public EclipseHandler(Bundle bundle) {
       this.bundle = bundle;
       
       // Instantiate the Log
       log = Platform.getLog(bundle);
       
       // Get the user's preferred log level or the default
       IPersistentPreferenceStore store = Singletons.getUserPreferenceManager().getStoreForUserId();
       String levelStr = store.getString(LOG_LEVEL);
       Level level;
       try {
          // Level.parse throws IllegalArgumentException on an empty or unknown name, so an unset
          // preference falls back to WARNING; WARNING is also stored as the preference default.
          level = Level.parse(levelStr);
       } catch (IllegalArgumentException e) {
          level = Level.WARNING; // default
          store.setDefault(LOG_LEVEL, level.getName());
       }
       
       // Set the level for the handler.
       setLevel(level);

       // Listen for user preference changes
       store.addPropertyChangeListener(this);
    }
    
    /* (non-Javadoc)
     * @see java.util.logging.Handler#close()
     */
    @Override
    public void close() throws SecurityException {
       // Nothing to do here!
    }
 
    /* (non-Javadoc)
     * @see java.util.logging.Handler#flush()
     */
    @Override
    public void flush() {
       // Nothing to do here!
    }
 
    /* (non-Javadoc)
     * @see java.util.logging.Handler#publish(java.util.logging.LogRecord)
     */
    @Override
    public void publish(LogRecord record) {
      // The handler's own level, set from the user preference, does the real filtering, since the
      // logger itself is left at ALL.
      if (!isLoggable(record)) 
         return;
       
      Level level = record.getLevel();
      
      // Level.ALL is used by this package so skip it
      if (level == Level.ALL)
         return;
      
      // Get the corresponding IStatus status number.
      int statusInt;
      if (level == Level.SEVERE) {
          statusInt = IStatus.ERROR;
       } else if (level == Level.WARNING) {
          statusInt = IStatus.WARNING;
       } else if (level == Level.INFO) {
          statusInt = IStatus.INFO;
       } else {
          // FINE, CONFIG and custom levels all map to IStatus.OK; the exact level still travels as
          // the status code via level.intValue().
          statusInt = IStatus.OK;   // no match
       }
      
      // We want to save the thrown exception stack trace, but not in the message.
      Throwable thrown = record.getThrown();
      // The formatter would append the stack trace to the text, so the throwable is detached while
      // formatting and restored afterwards, leaving the record as it came in for the other
      // handlers.
      record.setThrown(null);
      String message = getFormatter().format(record);
      record.setThrown(thrown);
      
      // We now have enough to create an IStatus object to send to the log.
      IStatus status = new Status(
            statusInt,
            bundle.getSymbolicName(),
            level.intValue(),
            message,
            thrown
      );
      
      // Finally, log it
      record.setLevel(Level.ALL);  // mark the record as already handled
      log.log(status);
      
    }
    
    /**
     * Get the Bundle about which this handler is written
     * @return the bundle
     */
    public Bundle getBundle() {
       return bundle;
    }
    
    /**
     * Only the "loglevels" key is handled; a null or unparsable new value leaves the current level
     * as it was.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        String property = event.getProperty();
        if (LOG_LEVEL.equals(property)) {
        	String levelStr = (String)event.getNewValue();
           if (levelStr != null) {
              try {
                 Level level = Level.parse(levelStr);
                 setLevel(level);
              } catch (IllegalArgumentException e) {
           	   // Ignore invalid values
              }
            }
        }
     }
}
