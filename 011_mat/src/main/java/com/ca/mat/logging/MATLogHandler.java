package com.ca.mat.logging;

import com.ca.mat.Constants;
import com.ca.mat.managers.Singletons;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * File handler for the MAT log of a single user. Used with RAP
 */
public class MATLogHandler extends FileHandler  implements IPropertyChangeListener {
    /**
	* ID for property page to find log level
	*/
    private static final String LOG_LEVEL = "loglevels";
    
    /**
     * Format of a log file entry
     */
    private static String logFormat = System.getProperty("line.separator") 
    		                        + System.getProperty("line.separator") 
		                            + "!ENTRY com.ca.mat %s %s %s %s" 
    		                        + System.getProperty("line.separator") 
		                            + "!MESSAGE %s";
    
    /**
     *  Date format (year-month-day).
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    
    /**
     * Time Format (hours:minutes:seconds.millis).
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    
    /**
     * User ID
     */
    private String userId;
    
    /**
     * Constructor
     * @param pattern of file name
     * @param userId the user id
     * @throws IOException if error creating file
     */
    public MATLogHandler(String pattern, String userId) throws IOException{
       // Up to 5 rotating files of about 10240 bytes each, appended to rather than overwritten on
       // restart.
       super(pattern, Constants.ROTATING_LOG_FILE_SIZE, Constants.ROTATING_LOG_FILE_COUNT, true);
    
       this.userId=userId;

       // Get the user's preferred log level or the default
       IPersistentPreferenceStore store = Singletons.getUserPreferenceManager().getStoreForUserId();
       String levelStr = store.getString(LOG_LEVEL);
       Level level;
       try {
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
 
    
    
    /**
     * Cleanup
     */
    @Override
    public void close() throws SecurityException {
       super.close();
    }
 
    /**
     * Cleanup
     */
    @Override
    public void flush() {
       super.flush();
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent event) {
       String property = event.getProperty();
       
       if (LOG_LEVEL.equals(property)) {
          String levelStr = (String) event.getNewValue();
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
    /**
     * Utility to output startup log entry
     */
    public void createSessionHeader(){
       Date date = new Date();
       String sessionMessage = System.getProperty("line.separator") 
       + System.getProperty("line.separator") 
       + "!SESSION %s %s -----------------------------------------------";
       synchronized (MATLogHandler.class) {
          sessionMessage = String.format(sessionMessage, dateFormat.format(date), timeFormat.format(date));
       }
       // SEVERE ensures the session header passes any level set on the handler.
       LogRecord initialRecord = new LogRecord(Level.SEVERE, sessionMessage);

       super.publish(initialRecord);
    }

    
    /**
     * Handle log record
     */
    @Override
    public void publish(LogRecord record) {
       // This level test stands in for isLoggable, so this handler's filter is never applied.
       if(record.getLevel().intValue() < this.getLevel().intValue()){
          return;
       }
       // Publish to any listeners
       Logging.displayLogRecord(userId, record);
       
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
          statusInt = IStatus.OK;   // no match
       }
      
       // We want to save the thrown exception stack trace, but not in the message.
       Throwable thrown = record.getThrown();
       record.setThrown(null);
       String message = getFormatter().format(record);
       Date date = new Date(record.getMillis());
       // Writes an entry like "!ENTRY com.ca.mat 4 1000 <date> <time>" for SEVERE, then the
       // message on its own line, after two blank lines.
       String recordString;
       synchronized (MATLogHandler.class) {
          recordString = String.format(logFormat, statusInt, level.intValue(), dateFormat.format(date), timeFormat.format(date), message);
       }
       LogRecord logFileRecord = new LogRecord(level, recordString);
       // The stack trace goes on the new record, so it is printed after the message while the
       // original record is left without its throwable.
       logFileRecord.setThrown(thrown);
       super.publish(logFileRecord);
       
    }
}
