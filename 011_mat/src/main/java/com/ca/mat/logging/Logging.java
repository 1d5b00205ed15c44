package com.ca.mat.logging;

import com.ca.mat.Activator;
import com.ca.mat.MATIgnoreStackTraceException;
import com.ca.mat.connect.ServerProxy;
import com.ca.mat.managers.Singletons;
import com.ca.mat.views.LogView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.ConsoleHandler;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
 * Access the logging of MAT to display properly
 * 
 * Default settings are: logger making displays to console for Java and
 * eclipse log for eclipse.
 */
public class Logging {

   static final String cacopyright = "Copyright © 2011 CA";

   /**
    * A filter that filters for various known exceptions that would be logged
    */
   private static final Filter MAT_FILTER = new Filter() {

      @Override
      public boolean isLoggable(LogRecord record) {
         // Records whose throwable is a MATIgnoreStackTraceException never reach the console
         // handler that carries this filter.
         if (record.getThrown() != null && record.getThrown() instanceof MATIgnoreStackTraceException)
            return false;
         else
            return true;
      }
   };

   /**
    * The default bundle logger (intended for non-MAT display comms) but the
    * default for most of the rest. The use of this object is the
    * responsibility of the caller.
    */
   static Logger bundleLogger;
   static EclipseFormatter formater = new EclipseFormatter();

   static Map<Logger, Handler> map = new WeakHashMap<Logger, Handler>();

   // Log handlers per user
   static ConcurrentHashMap<String, MATLogHandler> logHandlers =new ConcurrentHashMap<String, MATLogHandler>();
   static ConcurrentHashMap<String, ConsoleHandler> consoleHandlers =new ConcurrentHashMap<String, ConsoleHandler>();
   static ConcurrentHashMap<String, List<LogView>> logViews = new ConcurrentHashMap<String, List<LogView>>();
   static ConcurrentHashMap<String, List<LogRecord>> logQueues = new ConcurrentHashMap<String, List<LogRecord>>();

   /**
    * Set up logging for the bundle in question
    * 
    * @param bundle
    *           The Bundle for which logging is to be set up
    *           
    * @param announce true if an announcement of the opening of the
    *                 logger is to be issued.
    */
   public static void setLogging(
         final Bundle bundle, 
         final boolean announce) {
      final String id = bundle.getSymbolicName();
      bundleLogger = Logger.getLogger(id);
      Handler newHandler = new EclipseHandler(bundle);
      newHandler.setFormatter(formater);
      bundleLogger.addHandler(newHandler);
      // Parent handlers are turned off so a record is not printed again by the root logger's
      // console handler.
      bundleLogger.setUseParentHandlers(false);
      // The logger passes everything through and each handler's level decides what is written.
      bundleLogger.setLevel(Level.ALL);  // handler knows better than to send on.
      
      // Announce starting
      if (announce) {
         Dictionary<String, String> dict = bundle.getHeaders();
         String build = dict.get("Bundle-Build");
         // "--BUILD--" means no build number was filled in, so no build text is added, e.g. "
         // Build 42" only when a real value is present.
         if (build != null && !build.equals("--BUILD--")) {  //<-- default
            build = String.format(" Build %s", build);
         } else {
            build = "";   // no build information
         }
         IPersistentPreferenceStore store = Singletons.getUserPreferenceManager().getStoreForUserId();
         String level = store.getString("loglevels");
      
         String message = String.format(
               "Logging for %s %s%s started", id, bundle.getVersion().toString(), build);
         ILog elog = Platform.getLog(bundle);
         // The start message is logged only when the stored level is exactly "INFO".
         if (level.equals("INFO")) {
            Status status = new Status(IStatus.INFO, bundle.getSymbolicName(), IStatus.OK, message, null);
            elog.log(status);
         }
      }
   }

   /**
    * Return the logger based on
    * 
    * @param userId
    *           User Id or null
    * @return the per user logger when running under RAP, otherwise the
    *         bundleLogger
    */
   private static Logger getLogger(String userId) { 
      // An installed RAP fragment switches to per-user file loggers; without it every user shares
      // bundleLogger.
      final Bundle rapBundle = Platform.getBundle("com.ca.mat.rapfragment");
      if (rapBundle != null && rapBundle.getState() != Bundle.UNINSTALLED) {
         return getLoggerRAP(userId);
      } else {
         return (getLoggerEclipse(userId));
      }
   }

   /**
    * Get the per user logger for RAP.
    * 
    * @param userId
    *           current user
    * @return The user logger.
    */
   private static Logger getLoggerRAP(final String userId) {

      // Get the current logger based on the user Id
      final String namespace = "com.ca.mat.rap";
      Logger log;
      // A null or empty user shares the base "com.ca.mat.rap" logger, and the log file name then
      // contains the text "null" or nothing before ".log".
      if (userId == null || userId.isEmpty()) {
         log = Logger.getLogger(namespace);
      } else {
         log = Logger.getLogger(namespace + "." + userId);
      }
      log.setLevel(Level.ALL);
      log.setUseParentHandlers(false);

      // Has a logger Handler for this log already been set?
      synchronized (map) {
         if (map.get(log) == null) {
            try {
               /*
                * Set up to handle logging. Location is a file in the property
                * directory.
                */
               IPath path = Activator.plugin.getFragmentActivator().getPropertyPath();
               String fileName = path.toOSString() + '/' + userId + ".log";

               // Get write access to log handler map
               synchronized (logHandlers) {
                  // If a handler is not there
                  if (!logHandlers.containsKey(userId)) {
                     // A ConcurrentHashMap rejects a null key, so a null userId fails here with a
                     // NullPointerException that is not caught.
                     logHandlers.put(userId, new MATLogHandler(fileName, userId));
                  }
               }
               
               // Get write access to console handler map
                synchronized (consoleHandlers) {
                   // If a handler is not there
                   if (!consoleHandlers.containsKey(userId)) {
                      consoleHandlers.put(userId, new ConsoleHandler());
                   }
                }

               // Get the MAT file handler for the given user
               final MATLogHandler handler = logHandlers.get(userId);
               handler.setFormatter(formater);
               handler.createSessionHeader();

               // Add the handler to the logger
               log.addHandler(handler);

               // Get the console handler for the same user
               final Handler h = consoleHandlers.get(userId);
               h.setFilter(MAT_FILTER);
               // Allow property to set level
               try {
                  // A missing property gives Level.parse(null), which throws NullPointerException;
                  // an unknown name throws IllegalArgumentException, and both keep the handler's
                  // default level.
                  h.setLevel(Level.parse(System.getProperty("com.ca.logging.level")));
               } catch (NullPointerException e) {
                  // Don't care
               } catch (IllegalArgumentException e) {
                  // Don't care
               }
               // and add the console as well
               log.addHandler(h);
               
               // Record that this is done
               map.put(log, handler);
            } catch (final SecurityException e) {
               e.printStackTrace();
            } catch (final IOException e) {
               // Don't care
            }
         }
      }
      return log;
   }

   /**
    * Get the per user logger for desktop.
    * 
    * @param userId
    *           current user
    * @return The user logger.
    */
   private static Logger getLoggerEclipse(final String userId) {

      // The desktop uses the bundle logger for every user
      return bundleLogger;
   }

   /**
    * Get the appropriate logger.
    * 
    * @param display
    * @return the local logger.
    */
   public static Logger getLogger(final Display display) {
      String user = "";
      if (display != null && !display.isDisposed()) {
         ServerProxy proxy = Singletons.getServerProxy(display);
         // Any display without a connected server or user logs under the empty user id.
         if (proxy.getConnectedServer() != null && proxy.getConnectedServer().getUser() != null) {
            user = proxy.getConnectedServer().getUser();
         }
      }
      return getLogger(user);
   }
   
   /**
    * Get the LogView
    * @param userId key identifying displays on behalf of a given user 
    * 
    * @return list of LogViews
    */
   public static List<LogView> getLogViews(String userId) {
      if (userId == null)
         userId=""; // (This string is the null case anyway).
      return logViews.get(userId);
   }
   
   /**
    * Add log view for user
    * @param logView the view to be added
    * @param userId the user
    */
   public static void addLogView(LogView logView, String userId) {
      if (userId == null)
         userId="";// (This string is the null case anyway).
      // The view receives a copy of the queued records so later additions to the queue do not
      // change the list it was given.
      logViews.putIfAbsent(userId, new ArrayList<LogView>());
      logViews.get(userId).add(logView);
      logQueues.putIfAbsent(userId, new ArrayList<LogRecord>());
      List<LogRecord> queuedRecords = new ArrayList<LogRecord>();
      queuedRecords.addAll(logQueues.get(userId));
      logView.displayLogRecords(queuedRecords);
   }
   
   /**
    * 
    * Remove a log view for a given user
    * @param logView the view to remove
    * @param userId the user
    */
   public static void removeLogView(LogView logView, String userId) {
      if (userId == null)
         userId="";// (This string is the null case anyway).
      // Throws NullPointerException if no view was ever added for this user.
      logViews.get(userId).remove(logView);
      if (logViews.get(userId).isEmpty()) {
         // When a user's last view goes away, the queue and both handler entries are dropped, so
         // the next logger setup creates new handlers.
         logViews.remove(userId);
         // Clear any queued records
         logQueues.remove(userId);
         logHandlers.remove(userId);
         consoleHandlers.remove(userId);
      }
   }
   
   /**
    * Add a single log record to the display for a given user
    * @param userId the user 
    * @param record the log record to add
    */
   public static void displayLogRecord(String userId, LogRecord record) {
      if (userId == null){
         userId="";// (This string is the null case anyway).
      }

      logViews.putIfAbsent(userId, new ArrayList<LogView>());
      for (LogView view: logViews.get(userId)) {
         view.displayLogRecord(record);
      }
      
      // Records for the empty user are shown but never queued, so views opened later for that user
      // start empty.
      if (!userId.isEmpty()) {
         logQueues.putIfAbsent(userId, new ArrayList<LogRecord>());
         logQueues.get(userId).add(record);
      }
   }
   
}
