/*
 * Holds one row of JVM sampling data read from XML attributes and shows it in several column
 * layouts. Each row carries three parallel sets of method, source and line ids: application, via
 * and current. dataMode picks which set the getters read, and displayMode picks the columns that
 * getArray returns. Method, source and info ids are short names, resolved to long names through
 * the analysis manager's "Long Name Table" for the row's dataset. Each resolved name is cached in
 * a *Final field, and clone copies the raw data with empty caches.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;

import java.util.HashMap;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class JVMInfoRowModel extends MATTableRow implements IXmlAttrHandler, FilterableTableRow, Cloneable
{
   static final String cacopyright = "Copyright " + (char)169 + " 2015 CA";
   Logger log = Logger.getLogger(getClass().getName());

   /**
    * Which level of the data source the row shows
    */
      public static final String  DATA_MODE_APPLICATION                 = "data_mode_application";
      public static final String  DATA_MODE_VIA                         = "data_mode_via";
      public static final String  DATA_MODE_CURRENT                     = "data_mode_current";


      /**
       * Column layout returned by getArray
       */

      public static final String DISPLAY_MODE_PROCESS ="display_mode_process";
      public static final String  DISPLAY_MODE_APP                            = "display_mode_app";
      public static final String DISPLAY_MODE_METHODS ="display_mode_methods";
      public static final String DISPLAY_MODE_THREADS = "display_mode_threads";
      public static final String DISPLAY_MODE_LINES = "display_mode_lines";

      /**
       * Field names accepted by compliesWithFilter; each one maps to a single raw id field,
       * compared by exact string equality.
       */
      public static final String FIELD_JVMPID = "jvmpid";
      public static final String FIELD_JVMSRCE_APPLICATION = "jvmsrcea";
      public static final String FIELD_JVMSRCE_VIA = "jvmsrcev";
      public static final String FIELD_JVMSRCE_CURRENT = "jvmsrcec";
      public static final String FIELD_JVMMETH_APPLICATION = "jvmmetha";
      public static final String FIELD_JVMMETH_VIA = "jvmmethv";
      public static final String FIELD_JVMMETH_CURRENT = "jvmmethc";
      public static final String FIELD_JVMTCB = "jvmtcb";
      //grouping keys
      public static final String GROUP_BY_PROCESS = "group_by_process";
      public static final String GROUP_BY_METHOD = "group_by_method";
      public static final String GROUP_BY_THREAD = "group_by_thread";
      public static final String GROUP_BY_LINE = "group_by_line";


   /**
    * Text fields default to an empty string and are trimmed when parsed, so filters and long-name
    * lookups see trimmed ids.
    */
   private String jvmtcb  = "";
   private String jvmpid  = "";
   private String jvmuxid  = "";
   private String jvmmetha  = "";
   private String jvmsrcea  = "";
   private String jvmlinea  = "";

   private String jvmmethv  = "";
   private String jvmsrcev  = "";
   private String jvmlinev  = "";

   private String jvmmethc  = "";
   private String jvmsrcec  = "";
   private String jvmlinec  = "";
   /**
    * Null when JVMPCT is absent; addRow accumulates into it.
    */
   private Double jvmpct  = null;  //for apps this is the sum
   private String jvminfo  = "";
   private String jvmtran  = "";

   private String displayMode = null;
   private String dataMode = null;

   /**
    * Caches for resolved names; null means not yet resolved, so a lookup that found nothing is
    * tried again on the next call. Changing dataMode does not clear them; only a clone starts with
    * empty caches.
    */
   private String JVMInfoFinal = null;
   private String JVMReleaseFinal = null;
   private String JVMSourceFinal = null;
   private String JVMMethodFinal = null;

   public JVMInfoRowModel()
   {
      this(null);
   }

   public JVMInfoRowModel(MATTableModel model)
   {
      super(model);
   }

   @Override
   protected Object[] getArray() {
	   // Each layout has its own column count: four for process, three for app, methods and
	   // threads, two for lines. There is no default layout, so an unset or unknown displayMode
	   // throws.
	   if (displayMode == null)
	   {
		   throw new RuntimeException("displayMode not set in JVM row - check correspoding handler or analysistabbedview method");
	   }
	   if (displayMode.equals(DISPLAY_MODE_PROCESS))
	   {
		   // The process layout reads only jvmpid, jvminfo and jvmpct, so it works without
		   // dataMode.
		   return (new Object[]{jvmpid, getJvmRelease(), jvmpct, getJvmInfo()});
	   }
	   else if (displayMode.equals(DISPLAY_MODE_APP))
	   {
		   // The app and methods layouts return the same three columns; both need dataMode,
		   // because getClassMethod and getClassSource read it.
		   return (new Object[]{getClassMethod(), getClassSource(), jvmpct});
	   }
	   else if (displayMode.equals(DISPLAY_MODE_METHODS))
	   {
		   return (new Object[]{getClassMethod(), getClassSource(), jvmpct});
	   }
	   else if (displayMode.equals(DISPLAY_MODE_THREADS))
	   {
		   return (new Object[]{jvmtcb, jvmuxid, jvmpct});
	   }
	   else if (displayMode.equals(DISPLAY_MODE_LINES))
	   {
		   // The line layout takes its line id from the set chosen by dataMode, through getLine.
		   return (new Object[]{getLine(), jvmpct});
	   }
	   else
	   {
		   throw new RuntimeException(String.format("(%1$s) Unknown displayMode in getArray() (%2$s)",
				   getClass().toString(), displayMode));
	   }

   }

   @Override
   public MATTableRow handleAttributes(Attributes attr, MATTableModel model,String modelName)
   {
      // The new row is bound to model. Its displayMode and dataMode are left null, so the caller
      // must set them before getArray or any dataMode-based getter.
      JVMInfoRowModel result=new JVMInfoRowModel(model);
      String value = null;

      value =attr.getValue("JVMTCB");
      if ( value != null) { result.jvmtcb = value.trim(); }

      value =attr.getValue("JVMPID");
      if ( value != null) { result.jvmpid = value.trim(); }

      value =attr.getValue("JVMUXID");
      if ( value != null) { result.jvmuxid = value.trim(); }

      value =attr.getValue("JVMMETHA");
      if ( value != null) { result.jvmmetha = value.trim(); }

      value =attr.getValue("JVMSRCEA");
      if ( value != null) { result.jvmsrcea = value.trim(); }

      value =attr.getValue("JVMLINEA");
      if ( value != null) { result.jvmlinea = value.trim(); }

      value =attr.getValue("JVMMETHV");
      if ( value != null) { result.jvmmethv = value.trim(); }

      value =attr.getValue("JVMSRCEV");
      if ( value != null) { result.jvmsrcev = value.trim(); }

      value =attr.getValue("JVMLINEV");
      if ( value != null) { result.jvmlinev = value.trim(); }

      value =attr.getValue("JVMMETHC");
      if ( value != null) { result.jvmmethc = value.trim(); }

      value =attr.getValue("JVMSRCEC");
      if ( value != null) { result.jvmsrcec = value.trim(); }

      value =attr.getValue("JVMLINEC");
      if ( value != null) { result.jvmlinec = value.trim(); }

      value =attr.getValue("JVMPCT") ;
      // JVMPCT is parsed without trimming; a non-numeric value throws NumberFormatException.
      if (value != null) { result.jvmpct = Double.valueOf(value) ; }

      value =attr.getValue("JVMINFO") ;
      if (value != null) { result.jvminfo = value.trim() ; }

      value =attr.getValue("JVMTRAN") ;
      if (value != null) { result.jvmtran = value.trim() ; }

      return result;
   }

   @Override
   public boolean compliesWithFilter(String fieldName, Object value)
   {
	   // Each branch compares one raw id with value using String.equals, so a value of another
	   // type, or null, never matches. A field name that matches none of the eight constants, null
	   // included, falls through to the exception.
	   if (FIELD_JVMPID.equals(fieldName))
	   {
		   if (jvmpid.equals(value))
		   {
			   return true;
		   }
		   return false;
	   }
	   if (FIELD_JVMMETH_APPLICATION.equals(fieldName))
	   {
		   if (jvmmetha.equals(value))
		   {
			   return true;
		   }
		   return false;
	   }
	   if (FIELD_JVMMETH_VIA.equals(fieldName))
	   {
		   if (jvmmethv.equals(value))
		   {
			   return true;
		   }
		   return false;
	   }
	   if (FIELD_JVMMETH_CURRENT.equals(fieldName))
	   {
		   if (jvmmethc.equals(value))
		   {
			   return true;
		   }
		   return false;
	   }
	   if (FIELD_JVMSRCE_APPLICATION.equals(fieldName))
	   {
		   if (jvmsrcea.equals(value))
		   {
			   return true;
		   }
		   return false;
	   }
	   if (FIELD_JVMSRCE_VIA.equals(fieldName))
	   {
		   if (jvmsrcev.equals(value))
		   {
			   return true;
		   }
		   return false;
	   }
	   if (FIELD_JVMSRCE_CURRENT.equals(fieldName))
	   {
		   if (jvmsrcec.equals(value))
		   {
			   return true;
		   }
		   return false;
	   }
	   if (FIELD_JVMTCB.equals(fieldName))
	   {
		   if (jvmtcb.equals(value))
		   {
			   return true;
		   }
		   return false;
	   }
      throw new IllegalArgumentException(String.format("Field name unknown or null: %s", fieldName));
   }

   @Override
   public JVMInfoRowModel clone()
   {
	   // The copy shares this row's table model and takes every raw field and both modes. Strings
	   // and Double are immutable, so the two rows cannot affect each other's values.
	   JVMInfoRowModel result = new JVMInfoRowModel(model);
	   result.jvmtcb = jvmtcb;
	   result.jvmpid = jvmpid;
	   result.jvmuxid = jvmuxid;
	   result.jvmmetha = jvmmetha;
	   result.jvmmethv = jvmmethv;
	   result.jvmmethc = jvmmethc;
	   result.jvmsrcea = jvmsrcea;
      result.jvmsrcev = jvmsrcev;
	   result.jvmsrcec = jvmsrcec;
	   result.jvmlinea = jvmlinea;
      result.jvmlinev = jvmlinev;
	   result.jvmlinec = jvmlinec;
      result.jvmpct = jvmpct;
      result.jvminfo = jvminfo;
	   result.jvmtran = jvmtran;
	   result.displayMode = displayMode;
	   result.dataMode = dataMode;
	   //recalculate these fields
	   result.JVMInfoFinal = null;
	   result.JVMMethodFinal = null;
	   result.JVMReleaseFinal = null;
	   result.JVMSourceFinal = null;

	   return result;
   }

public  String getClassMethod()
{
	// Resolves lazily: the first call picks the short id for the current dataMode and looks it up.
	// Later calls return the cached long name without reading the long name table.
	if (JVMMethodFinal == null)
	{
		String input = null;
		if (dataMode.equals(DATA_MODE_APPLICATION ))
		{
			input = jvmmetha;
		}
		else if (dataMode.equals(DATA_MODE_CURRENT))
		{
			input = jvmmethc;
		}
		else  if (dataMode.equals(DATA_MODE_VIA))
		{
			input = jvmmethv;
		}
		else
		{
			throw new RuntimeException(String.format("getClassMethod: invalid dataMode (%s)", dataMode));
		}
	   input = input.trim();
		// The literal No Calls is shown as a fixed marker and is not looked up.
		if ((input != null) && (input.equals("No Calls")))
		{
			JVMMethodFinal = "** No Calls **";
		}
		else
		{
			String value = null;
			// Filters the long name table to rows whose LongName is JVMPI and whose ShrtName is
			// the id, and takes the long name of the first row. If the table is missing, filterBy
			// gives null, or the name is null, the cache stays null and null is returned.
			MATTableModel longNames = Singletons.getAnalysisManager().getModel(model.getDsn(), "Long Name Table", AnalysisManager.ANALYSIS_TYPE_ALL);
			HashMap<String,Object[]> arguments = new HashMap<String, Object[]>();
			arguments.put("LongName", new Object[]{"JVMPI"});
			arguments.put("ShrtName", new Object[]{input});
			if (longNames != null)
			{
				longNames = longNames.filterBy(arguments);
			}
			if (longNames != null)
			{
				value =  ((LongNameTableRowModel) longNames.getRows()[0]).getLongName();
			}

			if (value != null)
			{
				JVMMethodFinal =  value;
			}
		}
	}

	return JVMMethodFinal;
}

public  String getClassSource()
{
	if (JVMSourceFinal == null)
	{
		String input = null;
		if (dataMode.equals(DATA_MODE_APPLICATION ))
		{
			input = jvmsrcea;
		}
		else if (dataMode.equals(DATA_MODE_CURRENT))
		{
			input = jvmsrcec;
		}
		else  if (dataMode.equals(DATA_MODE_VIA))
		{
			input = jvmsrcev;
		}
		else
		{
			throw new RuntimeException(String.format("getClasssource: invalid dataMode (%s)", dataMode));
		}



		input = input.trim();
		// A source id of 0 or empty means an unknown location and gives an empty string without a
		// lookup. Example: jvmsrcea "0" in application mode returns "".
		if ((input != null) && (input.equals("0") || input.equals("")))
		{
			JVMSourceFinal = "";  //unknown location
		}
		else
		{
			String value = null;
			MATTableModel longNames = Singletons.getAnalysisManager().getModel(model.getDsn(), "Long Name Table", AnalysisManager.ANALYSIS_TYPE_ALL);
			HashMap<String,Object[]> arguments = new HashMap<String, Object[]>();
			arguments.put("LongName", new Object[]{"JVMPI"});
			arguments.put("ShrtName", new Object[]{input});
			if (longNames != null)
			{
				longNames = longNames.filterBy(arguments);
			}
			if (longNames != null)
			{
				value =  ((LongNameTableRowModel) longNames.getRows()[0]).getLongName();
			}

			if (value != null)
			{
				JVMSourceFinal = value;
			}
		}
	}
	return JVMSourceFinal;
}

   /**
    * Part after the first colon of the JVMINFO long name; a long name without a colon gives an
    * empty string.
    */
   private String getJvmInfo()
   {
	   if (JVMInfoFinal == null)
		{
			// Uses the raw jvminfo id whatever the dataMode, with the same JVMPI lookup as the
			// method and source names.
			String input = jvminfo;
			String value = null;
			MATTableModel longNames = Singletons.getAnalysisManager().getModel(model.getDsn(), "Long Name Table", AnalysisManager.ANALYSIS_TYPE_ALL);
			HashMap<String,Object[]> arguments = new HashMap<String, Object[]>();
			arguments.put("LongName", new Object[]{"JVMPI"});
			arguments.put("ShrtName", new Object[]{input});
			if (longNames != null)
			{
				longNames = longNames.filterBy(arguments);
			}
			if (longNames != null)
			{
				value =  ((LongNameTableRowModel) longNames.getRows()[0]).getLongName();
			}


			if (value != null)
			{
				String[] result = value.split(":", 2);
				JVMInfoFinal =  result.length > 1 ? result[1] : "";
			}

		}
      return JVMInfoFinal;
   }

   private String getJvmRelease()
   {
	   // Uses the same lookup as getJvmInfo but keeps the part before the first colon. Example:
	   // the long name "A:B:C" splits into "A" and "B:C", so the release is "A" and the info is
	   // "B:C". A name with no colon gives the whole name here and an empty info.
	   if (JVMReleaseFinal == null) {
           String input = jvminfo;
           String value = null;
           MATTableModel longNames = Singletons.getAnalysisManager().getModel(model.getDsn(), "Long Name Table", AnalysisManager.ANALYSIS_TYPE_ALL);
           HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
           arguments.put("LongName", new Object[]{"JVMPI"});
           arguments.put("ShrtName", new Object[]{input});
           if (longNames != null) {
               longNames = longNames.filterBy(arguments);
           }
           if (longNames != null) {
               value = ((LongNameTableRowModel) longNames.getRows()[0]).getLongName();
           }



           if (value != null) {
               String[] result = value.split(":", 2);
               JVMReleaseFinal = result[0];
           }
       }
      return JVMReleaseFinal;
   }

   public String getProcessId()
   {
	   return this.jvmpid;
   }

   /**
    * Cached long names are not cleared, so set the mode before the first getClassMethod or
    * getClassSource call, or clone the row and set it on the copy.
    */
   public void setDataMode(String dataMode)
   {
	   this.dataMode = dataMode;
   }

   public String getDataMode()
   {
	   return this.dataMode;
   }

   public void setDisplayMode(String displayMode)
   {
	   this.displayMode = displayMode;
   }

   public String getDisplayMode()
   {
	   return this.displayMode;
   }

   /**
    * Merges another row by adding its percentage to this one. Both percentages must be non-null,
    * because the sum unboxes them. Example: 12.5 plus 7.5 gives 20.0.
    */
   public void addRow(JVMInfoRowModel jvmRow)
   {
	   this.jvmpct += jvmRow.jvmpct;
   }

   public String getMethodId()
   {
	   // Returns the raw short id for dataMode with no lookup, unlike getClassMethod. Any mode
	   // other than the three DATA_MODE constants throws.
	   if (dataMode.equals(DATA_MODE_APPLICATION ))
	   {
		   return jvmmetha;
	   }
	   else if (dataMode.equals(DATA_MODE_CURRENT))
	   {
		   return jvmmethc;
	   }
	   else  if (dataMode.equals(DATA_MODE_VIA))
	   {
		   return jvmmethv;
	   }
	   else
	   {
		   throw new RuntimeException(String.format("getMethodId: invalid dataMode (%s)", dataMode));
	   }
   }
   public String getSourceId()
   {
	   // Raw short source id for dataMode; "0" and "" are returned as they are, not mapped to an
	   // empty location.
	   if (dataMode.equals(DATA_MODE_APPLICATION ))
	   {
		   return jvmsrcea;
	   }
	   else if (dataMode.equals(DATA_MODE_CURRENT))
	   {
		   return jvmsrcec;
	   }
	   else  if (dataMode.equals(DATA_MODE_VIA))
	   {
		   return jvmsrcev;
	   }
	   else
	   {
		   throw new RuntimeException(String.format("getSourceId: invalid dataMode (%s)", dataMode));
	   }
   }
   public String getThread()
   {
	   return jvmtcb;
   }
   public String getLine()
   {
	   // Raw line id for dataMode; getArray uses it directly in the line layout.
	   if (dataMode.equals(DATA_MODE_APPLICATION ))
	   {
		   return jvmlinea;
	   }
	   else if (dataMode.equals(DATA_MODE_CURRENT))
	   {
		   return jvmlinec;
	   }
	   else  if (dataMode.equals(DATA_MODE_VIA))
	   {
		   return jvmlinev;
	   }
	   else
	   {
		   throw new RuntimeException(String.format("getLine: invalid dataMode (%s)", dataMode));
	   }
   }
   public Double getPct()
   {
	   return this.jvmpct;
   }
}
