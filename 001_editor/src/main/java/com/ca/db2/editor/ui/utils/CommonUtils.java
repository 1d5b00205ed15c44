package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.common.Context;
import com.ca.db2.editor.service.SessionSourceProvider;
import com.ca.db2.editor.ui.model.ObjectIdentity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.services.ISourceProviderService;

/**
 * Class to keep utility functions which are common across multiple components.
 * 
 *
 */
public class CommonUtils {
  final static String cacopyright = "Copyright © 2016 Example Corp";
  private static final Logger logger = Logger.getLogger(CommonUtils.class);

  /**
   * Converts an array of primitive integers to array of integers.
   * 
   * @param elements Primitive integers
   * @return Array of integers
   */
  public static Integer[] convertTo(int[] elements) {
    Integer[] wrapperElements = new Integer[elements.length];

    for (int i = 0; i < elements.length; i++) {
      wrapperElements[i] = elements[i];
    }

    return wrapperElements;
  }

  /**
   * Method to check if the object is an Alias.
   * 
   * @param identity Input object to be checked
   * @return Flag specifying whether the object is an Alias or not
   */
  public static boolean isAlias(ObjectIdentity identity) {
    if (identity.getObjectType() == DBObjectType.ALIAS) {
      return true;
    }
    return false;
  }

  /**
   * Method to check if the object is a View.
   * 
   * @param identity Input object to be checked
   * @return Flag specifying whether the object is a View or not
   */
  public static boolean isView(ObjectIdentity identity) {
    if (identity.getObjectType() == DBObjectType.VIEW) {
      return true;
    }
    return false;
  }

  /**
   * Method to check if the object is a Synonym.
   * 
   * @param identity Input object to be checked
   * @return Flag specifying whether the object is a Synonym or not
   */
  public static boolean isSynonym(ObjectIdentity identity) {
    if (identity.getObjectType() == DBObjectType.SYNONYM) {
      return true;
    }
    return false;
  }

  /**
   * Embed special character for single quote in the input string.
   * 
   * @param data Input string
   * @return String with special characters
   */
  public static String escapeSpecialCharacters(String data) {
    // The pattern is a regular expression, but a single quote is literal there; each one is
    // doubled so the result can sit inside a quoted SQL string literal, e.g. O'NEIL becomes
    // O''NEIL.
    data = data.replaceAll("'", "''");
    return data;
  }

  /**
   * Formats the raw data from dataset consisting of special characters to readable characters.
   * 
   * @param data Input string
   * @return Formatted string
   */
  public static String formatReceivedData(String data) {
    String openBracket = "\uffef\uffbe\uff9b";
    String closeBracket = "\uffef\uffbe\uff9c";

    // Pattern.quote makes the three-character sequence match literally rather than as regex
    // syntax.
    data = data.replaceAll((Pattern.quote(openBracket)), "[");
    data = data.replaceAll((Pattern.quote(closeBracket)), "]");
    return data;
  }

  /**
   * Processes the data returned by the dataset to replace special characters to readable
   * characters.
   * 
   * @param data Rows of data keyed by row index
   * @return Processed data
   */
  public static HashMap<Integer, List<Object>> processData(HashMap<Integer, List<Object>> data) {
    if (data != null) {
      // Rows are rewritten in place, so the returned map is the same object that was passed in; a
      // null map is returned unchanged.
      Iterator fetchedData = data.entrySet().iterator();
      while (fetchedData.hasNext()) {
        Map.Entry thisData = (Map.Entry) fetchedData.next();
        List<Object> rowValue = (List<Object>) thisData.getValue();
        if (rowValue != null) {
          for (int y = 0; y < rowValue.size(); y++) {
            if (rowValue.get(y) != null) {
              // A failure on one cell is logged and that cell is left as it was, so the other
              // cells are still processed.
              try {
                if (rowValue.get(y) instanceof String) {
                  rowValue.set(y, formatReceivedData((String) rowValue.get(y)));
                }
              } catch (Exception e) {
                logger.error("Problem while processing data returned:", e);
              }
            }
          }
          thisData.setValue(rowValue);
        }
      }
      return data;
    }
    return data;
  }

  /**
   * Converts the given millis to hours, minutes, seconds and millis.
   * 
   * @param millis Milliseconds to be converted
   * @return Formatted string output indicating hours, minutes, seconds and millis.
   */
  public static String formatExecutionTime(long millis) {
    // Each larger unit is subtracted before the next one is taken, so 3723456 ms gives 1 hr, 2
    // min, 3 sec and 456 ms.
    long hours = TimeUnit.MILLISECONDS.toHours(millis);
    millis -= TimeUnit.HOURS.toMillis(hours);
    long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
    millis -= TimeUnit.MINUTES.toMillis(minutes);
    long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
    millis -= TimeUnit.SECONDS.toMillis(seconds);


    StringBuilder sb = new StringBuilder(64);
    sb.append("[ ");
    sb.append((hours < 10) ? "0" + hours : hours);
    sb.append(" hrs : ");
    sb.append((minutes < 10) ? "0" + minutes : minutes);
    sb.append(" min : ");
    sb.append((seconds < 10) ? "0" + seconds : seconds);
    sb.append(" sec : ");
    // Values of 100 and below get zero padding, so exactly 100 prints as "0100", while 5 prints as
    // "005" and 42 as "042".
    sb.append((millis > 100) ? millis : ((millis < 10) ? "00" + millis : "0" + millis));
    sb.append(" ms ]");

    return (sb.toString());
  }

  public static void printExecutionTime(String msg, long millis) {
    logger.debug(msg + " " + formatExecutionTime(millis));
  }

  // Method to append padding and formatting of prefix with the username
  public static String getDirectorId(String username, String directorId) {
    if (username != null && !username.isEmpty()) {
      // Names of up to eight characters are padded with ':' to exactly eight, e.g. "BOB" becomes
      // "BOB:::::" before the id is appended.
      if (username.length() <= 8) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(username);
        int index = username.length();
        while (index < 8) {
          buffer.append(":");
          index++;
        }
        username = buffer.toString();
      } else if (username.length() > 8) {
        // Longer names keep only their first seven characters, not eight.
        username = username.substring(0, 7);
      }
    }
    // A null or empty username is not padded, so the result then starts with "null" or with
    // nothing.
    return username + directorId;
  }

  /**
   * Get the actual name of the object.
   * 
   * @param identity Object model
   * @return Name of the object
   */
  public static String getObjectName(ObjectIdentity identity) {
    // Aliases and synonyms are resolved to the name and creator of the table they point to.
    return isAlias(identity) || isSynonym(identity) ? identity.getTbname()
        : identity.getObjectName();
  }

  public static String getCreator(ObjectIdentity identity) {
    return isAlias(identity) || isSynonym(identity) ? identity.getTbcreator()
        : identity.getCreator();
  }


  /**
   * Method to identify catalog objects from objects selected in Browse Objects tree.
   * 
   * @param identity User selected object
   * @return Flag indicates if object is a catalog object
   */
  public static boolean isCatalogObject(ObjectIdentity identity) {
    // Only objects whose creator is exactly SYSIBM count; the match is case-sensitive and a null
    // creator throws.
    return identity.getCreator().equals("SYSIBM");
  }

  /**
   * Gets the date format from the cache for the given subsystem id.
   * 
   * @param ssid Subsystem id
   * @return Date format string
   */
  public static String getDateFormat(String ssid) {
    Map<String, Object> properties =
        Context.getDECPPropertiesCache().get(ssid);
    // The key is padded with trailing spaces and must match the cached key character for
    // character; a missing key falls back to ISO.
    Object dateFormat = properties.get("DECP_DATE                     ");
    return dateFormat != null ? dateFormat.toString().trim() : "ISO";
  }

  /**
   * Gets the time format from the cache for the given subsystem id.
   * 
   * @param ssid Subsystem id
   * @return Time format string
   */
  public static String getTimeFormat(String ssid) {
    Map<String, Object> properties =
        Context.getDECPPropertiesCache().get(ssid);
    // Same padded-key lookup as for the date format, with ISO as the fallback.
    Object timeFormat = properties.get("DECP_TIME                     ");
    return timeFormat != null ? timeFormat.toString().trim() : "ISO";
  }

  /**
   * This method processes the error information received from the database to return only SQL
   * code.
   * 
   * @param str Error message received from database
   * @return SQL Code
   */
  public static String parseErrorCode(String str) {
    String errorCode = "";
    int beginIndex = str.indexOf("SQLCODE:");
    // The offset 9 skips "SQLCODE:" and one following character; if no '>' follows, substring
    // throws, which getFriendlyErrorMessage catches.
    int endIndex = str.indexOf(">", beginIndex);
    if (beginIndex != -1) {
      errorCode = str.substring(beginIndex + 9, endIndex).trim();
    }
    return errorCode;
  }


  /**
   * This method processes the error code parsed from the database response to map to the friendly
   * error message.
   * 
   * @param errorMessage The error message received from database
   * @return Friendly error message, or an empty string if there is none
   */
  public static String getFriendlyErrorMessage(String errorMessage) {
    String message = "";
    try {
      String sqlCode = parseErrorCode(errorMessage);

      // Only SQLCODE -803 has a friendly text; every other code returns an empty string.
      if ("-803".equals(sqlCode)) {
        message = "Enter a different Layout name.";
      }
    } catch (Exception e) {
      logger.debug("Problem while getting Friendly error message", e);
    }
    return message;
  }


  /**
   * This method returns the view if it is present or it creates and returns the view if its not
   * currently there.
   * 
   * @param viewId Id of the view to created or returned.
   * @return View Object
   */
  public static IViewPart getView(String viewId) {
    IWorkbenchPage page =
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    IViewPart part = page.findView(viewId);
    if (part == null) {
      try {
        // If showView fails, the error is logged and null is returned.
        part = page.showView(viewId);
      } catch (Exception e) {
        logger.error(e);
      }
    }
    return part;
  }

  /**
   * This method shows the view if it is hidden
   * 
   * @param viewId Id of the view to shown
   */
  public static void showView(String viewId) {
    try {
      IWorkbenchPage page =
          PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
      IViewPart part = page.findView(viewId);
      if (part != null) {
        IWorkbenchPartReference partReference = page.getReference(part);
        // A minimized or maximized view is restored before it is brought to the front.
        page.setPartState(partReference, IWorkbenchPage.STATE_RESTORED);
        page.bringToTop(part);

      } else {
        part = page.showView(viewId);
      }
    } catch (Exception e) {
      logger.error(e);
    }
  }

  /**
   * This method hides the view if it is currently present.
   * 
   * @param viewId Id of the view to hidden.
   */
  public static void hideView(String viewId) {
    IWorkbenchPage workbenchPage =
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    IViewPart viewPart = workbenchPage.findView(viewId);
    if (viewPart != null) {
      workbenchPage.hideView(viewPart);
    }
  }

  /**
   * Returns the pagination count
   * 
   * @return pagination count
   */
  public static int getPaginatioCount() {
    try {
      return (Integer) Context.get(Context.Keys.PAGINATION_COUNT);
    } catch (Exception e) {
      // Used when the context value is absent or not an Integer, since the unboxing cast then
      // throws.
      return 50;
    }
  }

  /**
   * Method to get the login status.
   * 
   * @return Flag indicating the status of our login.
   */
  public static boolean isLoggedIn() {
    IWorkbenchWindow window =
        PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    ISourceProviderService service =
        window.getService(ISourceProviderService.class);
    SessionSourceProvider sessionSourceProvider =
        (SessionSourceProvider) (Object) service
            .getSourceProvider("com.ca.db2.editor.service.sessionState");
    // This relies on the workbench window having a session source provider registered under this
    // id.
    return sessionSourceProvider.isLoggedIn();
  }

  /**
   * Method to remove nulls from the object name.
   * 
   * @param name The name from which nulls to be removed.
   * @return The name after removing the nulls.
   */
  public static String removeNulls(String name) {
    // When a run of NUL characters reaches the end of the name, everything from the first NUL on
    // is dropped, e.g. "ABC\0\0" becomes "ABC"; otherwise the name is returned unchanged.
    String returnValue = "";
    int firstOccurence = name.indexOf(0x00000000);
    int nextOccurence = 0x00000000;
    for (int i = firstOccurence; i < name.length() && i >= 0; i++) {
      if (name.charAt(i) != 0x00000000) {
        nextOccurence = i - 1;
        break;
      }
    }
    if (firstOccurence != -1 && (nextOccurence == 0 || nextOccurence == name.length() - 1)) {
      returnValue = name.substring(0x00000000, firstOccurence);
    } else {
      returnValue = name;
    }
    return returnValue;
  }


  /**
   * This function clears the console.
   */
  public static void clearConsole() {

    ConsolePlugin consolePlugin = ConsolePlugin.getDefault();
    IConsoleManager consoleManager = consolePlugin.getConsoleManager();
    IConsole[] consoles = consoleManager.getConsoles();
    for (int i = 0; i < consoles.length; i++) {
      // Only consoles with an empty name are cleared, and each one is cast to MessageConsole.
      if ("".equals(consoles[i].getName())) {
        ((MessageConsole) consoles[i]).clearConsole();
      }
    }
  }
}
