/*
 * Holds the string keys shared across the plugin: icon keys, view, preference and context ids, and
 * date and time formats. It also holds three lookup tables, each filled once in a static block
 * when the class loads. The first table maps a compiled table-name pattern to the handler object
 * for that table's rows. The second and third map a row-model class to the page class to open for
 * it and to that page's title. The last maps short strings starting with a dot to command ids.
 * Getters hand out the live maps themselves, so every caller sees the same mutable instances.
 */
package com.ca.mat;

import com.ca.mat.rowmodels.AdabasStatementRowModel;
import com.ca.mat.rowmodels.CallerIdRowModel;
import com.ca.mat.rowmodels.CodeView4GLRowModel;
import com.ca.mat.rowmodels.CodeViewRowModel;
import com.ca.mat.rowmodels.DB2ViewRowModel;
import com.ca.mat.rowmodels.DataDetailRowModel;
import com.ca.mat.rowmodels.DataViewRowModel;
import com.ca.mat.rowmodels.DatacomStatementRowModel;
import com.ca.mat.rowmodels.DelayLocationRowModel;
import com.ca.mat.rowmodels.DelayViewRowModel;
import com.ca.mat.rowmodels.EndSectionRowModel;
import com.ca.mat.rowmodels.HistogramRowModel;
import com.ca.mat.rowmodels.IDMSDMLDelayRowModel;
import com.ca.mat.rowmodels.IDMSReportRowModel;
import com.ca.mat.rowmodels.IDMSViewRowModel;
import com.ca.mat.rowmodels.IMSReportRowModel;
import com.ca.mat.rowmodels.IMSStatementRowModel;
import com.ca.mat.rowmodels.IMSViewRowModel;
import com.ca.mat.rowmodels.IXmlAttrHandler;
import com.ca.mat.rowmodels.JVMInfoRowModel;
import com.ca.mat.rowmodels.LinkSuggestionsRowModel;
import com.ca.mat.rowmodels.ListingMetadataRowModel;
import com.ca.mat.rowmodels.ListingVerbsRowModel;
import com.ca.mat.rowmodels.LongNameTableRowModel;
import com.ca.mat.rowmodels.MQQueueActivityRowModel;
import com.ca.mat.rowmodels.MQQueueInfoRowModel;
import com.ca.mat.rowmodels.MQQueueManagerInfoRowModel;
import com.ca.mat.rowmodels.MQViewRowModel;
import com.ca.mat.rowmodels.ModViewRowModel;
import com.ca.mat.rowmodels.ModuleCsectInfoRowModel;
import com.ca.mat.rowmodels.MonitorHistoryRowModel;
import com.ca.mat.rowmodels.MonitorProfileRowModel;
import com.ca.mat.rowmodels.OverViewReportRowModel;
import com.ca.mat.rowmodels.PoolDatasetRowModel;
import com.ca.mat.rowmodels.PoolDetailRowModel;
import com.ca.mat.rowmodels.PoolViewRowModel;
import com.ca.mat.rowmodels.SSARowModel;
import com.ca.mat.rowmodels.TaskViewRowModel;
import com.ca.mat.rowmodels.TimeViewRowModel;
import com.ca.mat.rowmodels.TranViewRowModel;
import com.ca.mat.rowmodels.USSProcess2InitMap;
import com.ca.mat.rowmodels.USSViewFunctionsRowModel;
import com.ca.mat.rowmodels.USSViewProcessInfoRowModel;
import com.ca.mat.rowmodels.USSViewRowModel;
import com.ca.mat.rowmodels.VolumeStatisticsRowModel;
import com.ca.mat.rowmodels.WASDocumentRowModel;
import com.ca.mat.rowmodels.WASSQLRowModel;
import com.ca.mat.rowmodels.WASTranDelayRowModel;
import com.ca.mat.rowmodels.WASViewRowModel;
import com.ca.mat.rowmodels.overview.JobInformationRowModel;
import com.ca.mat.rowmodels.tuntables.ScheduleRowModel;
import com.ca.mat.rowmodels.tuntables.Tun4GLSRowModel;
import com.ca.mat.rowmodels.tuntables.TunListIRowModel;
import com.ca.mat.rowmodels.tuntables.TunListSRowModel;
import com.ca.mat.rowmodels.tuntables.TuncsectRowModel;
import com.ca.mat.rowmodels.tuntables.TundelayRowModel;
import com.ca.mat.rowmodels.tuntables.TundescRowModel;
import com.ca.mat.rowmodels.tuntables.TunexplRowModel;
import com.ca.mat.rowmodels.tuntables.TunmodlRowModel;
import com.ca.mat.rowmodels.tuntables.TunprofRowModel;
import com.ca.mat.rowmodels.tuntables.TunpsedoRowModel;
import com.ca.mat.rowmodels.tuntables.TunsqlRowModel;
import com.ca.mat.rowmodels.tuntables.TunsspRowModel;
import com.ca.mat.views.pages.AdabasPage;
import com.ca.mat.views.pages.DB2Page;
import com.ca.mat.views.pages.DatacomPage;
import com.ca.mat.views.pages.IDMSPage;
import com.ca.mat.views.pages.JVMPage;
import com.ca.mat.views.pages.USSViewPage;
import com.ca.mat.views.subpages.DataDetailSubpage;
import com.ca.mat.views.subpages.IMSStatementSubpage;
import com.ca.mat.views.subpages.QueueManagerActivitySubpage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Constants {

	static final String cacopyright = "Copyright © 2015 Example Corp";
	
	/**
	 * Every icon key below is PREFIX plus a short name; for example FILTER_ICON is
	 * "com.ca.mat.filter". These are plain strings, so whatever registers the images must use
	 * exactly the same values.
	 */
	public static final String PREFIX = "com.ca.mat.";
	public static final String FILTER_ICON = PREFIX + "filter";
	public static final String ADD_SERVER_ICON = PREFIX + "addserver";
	public static final String NEXT_NODE_ICON = PREFIX + "nextnode";
	public static final String REFRESH_ICON = PREFIX + "refresh";
	public static final String SPLASH_ICON = PREFIX + "splash";
	public static final String SERVER_FAILED_ICON = PREFIX + "serverfailed";
	public static final String SERVER_RUNNING_ICON = PREFIX + "serverrunning";
	public static final String SERVER_CONNECTED_ICON = PREFIX + "serverconnected";
	public static final String SERVER_DISCONNECTED_ICON = PREFIX + "serverdisconnected";
	public static final String HELP_ICON = PREFIX + "help";
	public static final String MENU_ARROW_ICON = PREFIX + "menu";  
	public static final String STATUS_ICON_ERROR = PREFIX + "statusError";  
	public static final String STATUS_ICON_WARNING = PREFIX + "statusWarning";  
	public static final String STATUS_ICON_INFO = PREFIX + "statusInfo";  
	public static final String STATUS_ICON_OK = PREFIX + "statusOk";  
	public static final String NEXT_ARROW = PREFIX + "next";
	public static final String PREV_ARROW = PREFIX + "prev";
	public static final String RIGHT_ARROW = PREFIX + "right";
	public static final String LEFT_ARROW = PREFIX + "left";
	public static final String CLEAR_TEXT_ICON = PREFIX + "clear";
	public static final String FOLD_DROPDOWN_ICON = PREFIX + "fold";
	public static final String DROPDOWN_ICON = PREFIX + "dropDown";
	public static final String SCHEDULES_ICON = PREFIX + "schedules";

	
	/**
	 * Eclipse view id string for the PDE runtime error log view.
	 */
	public static final String VIEW_ERROR_LOG = "org.eclipse.pde.runtime.LogView";
	public static final String PREFERENCEPAGE_ID = "com.ca.mat.PreferencePage";

	public static final int ROTATING_LOG_FILE_SIZE = 10240;
	public static final int ROTATING_LOG_FILE_COUNT = 5;

	/**
	 * The patterns use SimpleDateFormat letters: yyyy is the year, MM the two-digit month and HH
	 * the 24-hour hour. 7 March 2015 prints as "2015/03/07".
	 */
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");
	public static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	/**
	 * A single "S" prints milliseconds without padding. So 14:05:09 plus 123 ms gives "2015/03/07
	 * 14:05:09.123", but plus 5 ms gives "2015/03/07 14:05:09.5".
	 */
	public static final DateFormat DATE_TIME_FORMAT_LONG = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.S");
	public static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
	public static final DateFormat TIME_FORMAT_LONG = new SimpleDateFormat("HH:mm:ss.S");
	public static final DateFormat TIME_FORMAT_SHORT = new SimpleDateFormat("HH:mm");

	/**
	 * Keys are Matcher objects, which keep Object's identity equals and hashCode. So no handler
	 * can be found by a map lookup with a name or a new matcher. It can only be found by testing
	 * each entry's matcher against a table name, and HashMap walks its entries in no fixed order.
	 */
	private static final HashMap<Matcher, IXmlAttrHandler> CATableRowClassmap = new HashMap<Matcher, IXmlAttrHandler>();
	static {
		// can use standard java complications e.g. Pattern.compile("[a-zA-z0-9]*")
		CATableRowClassmap.put(createMatcher("^OverView$"), new OverViewReportRowModel());
		// A pattern ending in $ must match the whole name. One without $ acts as a prefix test
		// only when tested with find or lookingAt. For example, "Task Code Details X" passes find
		// against "^Task Code Details" but fails matches.
		CATableRowClassmap.put(createMatcher("^Job Information$"), new JobInformationRowModel());
		
		CATableRowClassmap.put(createMatcher("^TaskView$"), new TaskViewRowModel());
		// The same handler class is registered for several patterns (CodeViewRowModel for Task,
		// Tran and IMS code tables). Each put creates its own instance, so those entries share no
		// handler state.
		CATableRowClassmap.put(createMatcher("^Task Code Details"), new CodeViewRowModel());
		CATableRowClassmap.put(createMatcher("^Task Code Histogram"), new HistogramRowModel());
		CATableRowClassmap.put(createMatcher("^Task Callerid Details"), new CallerIdRowModel());
		CATableRowClassmap.put(createMatcher("^Task Delay Details"), new DelayViewRowModel());
		CATableRowClassmap.put(createMatcher("^Task Delay Locations"), new DelayLocationRowModel());

		CATableRowClassmap.put(createMatcher("^TranView"), new TranViewRowModel());
		CATableRowClassmap.put(createMatcher("^Tran Code Details"), new CodeViewRowModel());
		CATableRowClassmap.put(createMatcher("^Tran Code Histogram"), new HistogramRowModel());
		CATableRowClassmap.put(createMatcher("^Tran Data Detail"), new DataViewRowModel());
		CATableRowClassmap.put(createMatcher("^Tran Delay Details"), new DelayViewRowModel());
		CATableRowClassmap.put(createMatcher("^Tran Delay Locations"), new DelayLocationRowModel());
		CATableRowClassmap.put(createMatcher("^Tran Callerid"), new CallerIdRowModel());

		CATableRowClassmap.put(createMatcher("^TimeView$"), new TimeViewRowModel());

		CATableRowClassmap.put(createMatcher("^Monitor History File"), new MonitorHistoryRowModel());
		CATableRowClassmap.put(createMatcher("^Monitor Definition File"), new MonitorProfileRowModel());

		CATableRowClassmap.put(createMatcher("^DelayView$"), new DelayViewRowModel());
		CATableRowClassmap.put(createMatcher("^Module-Csect Info$"), new ModuleCsectInfoRowModel());

		CATableRowClassmap.put(createMatcher("^CodeView Mode-4GL$"), new CodeView4GLRowModel());
		// "^Histogram" only accepts names that start with "Histogram". "Task Code Histogram" and
		// "Tran Code Histogram" start differently, so they are caught by their own entries above.
		CATableRowClassmap.put(createMatcher("^Histogram"), new HistogramRowModel());
		
		// DataViews
		CATableRowClassmap.put(createMatcher("^DataView$"), new DataViewRowModel());
		CATableRowClassmap.put(createMatcher("^Dataset Statistics$"), new DataDetailRowModel());
		CATableRowClassmap.put(createMatcher("^Volume Statistics$"), new VolumeStatisticsRowModel());
		CATableRowClassmap.put(createMatcher("^DB2 View$"), new DB2ViewRowModel());

		// Linkedit / Load
		CATableRowClassmap.put(createMatcher("^ModView$"), new ModViewRowModel());
		CATableRowClassmap.put(createMatcher("^ModView-Link Suggestions$"), new LinkSuggestionsRowModel());
		
		// Buffer Pool
		CATableRowClassmap.put(createMatcher("^BufferPoolTotals"), new PoolViewRowModel());
		CATableRowClassmap.put(createMatcher("^BufferPoolDetails"), new PoolDetailRowModel());
		CATableRowClassmap.put(createMatcher("^BufferPoolDSN"), new PoolDatasetRowModel());

		// IMS
		CATableRowClassmap.put(createMatcher("^IMS TranNameView$"), new IMSViewRowModel());
		CATableRowClassmap.put(createMatcher("^IMS Statements$"), new IMSStatementRowModel());
		CATableRowClassmap.put(createMatcher("^IMS Region Information Report$"), new IMSReportRowModel());
		CATableRowClassmap.put(createMatcher("^IMS Code Detail"), new CodeViewRowModel()); //IMS Code Detail Task
		// "^SSA" accepts any name starting with those three letters. A new table name with that
		// start would also hit this entry.
		CATableRowClassmap.put(createMatcher("^SSA"), new SSARowModel()); //IMS SSA Task, IMS Code Detail Task

		// USS
		CATableRowClassmap.put(createMatcher("^USSView$"), new USSProcess2InitMap()); 
		CATableRowClassmap.put(createMatcher("^USSView Functions$"), new USSViewFunctionsRowModel());
		// The trailing space means a name must continue past "Process" after a space. A name of
		// just "USSView Process" fails.
		CATableRowClassmap.put(createMatcher("^USSView Process "), new USSViewProcessInfoRowModel());

		// Adabas
		CATableRowClassmap.put(createMatcher("^ADABAS Statements"), new AdabasStatementRowModel());

		// Datacom
		CATableRowClassmap.put(createMatcher("^DATACOM Statements"), new DatacomStatementRowModel());

		// IDMS
		CATableRowClassmap.put(createMatcher("^IDMS Delays"), new IDMSViewRowModel());
		CATableRowClassmap.put(createMatcher("^IDMS DML Delays"), new IDMSDMLDelayRowModel());
		CATableRowClassmap.put(createMatcher("^IDMS Global Information"), new IDMSReportRowModel());

		// JVM
		CATableRowClassmap.put(createMatcher("^JVM Information$"), new JVMInfoRowModel());

		// MQ
		CATableRowClassmap.put(createMatcher("^MQ Series Activity$"), new MQViewRowModel());
		CATableRowClassmap.put(createMatcher("^MQ-Series-Activity Tran "), new MQViewRowModel());
		CATableRowClassmap.put(createMatcher("^MQ Queue Manager "), new MQQueueManagerInfoRowModel());
		CATableRowClassmap.put(createMatcher("^MQ Qmngr Activity "), new MQQueueActivityRowModel());
		CATableRowClassmap.put(createMatcher("^MQ-Qmngr-Activity "), new MQQueueActivityRowModel());
		CATableRowClassmap.put(createMatcher("^MQ Queue Info "), new MQQueueInfoRowModel());

		// WAS
		CATableRowClassmap.put(createMatcher("^WAS Environment Report$"), new WASDocumentRowModel());
		CATableRowClassmap.put(createMatcher("^WAS Garbage Collection$"), new WASDocumentRowModel());
		CATableRowClassmap.put(createMatcher("^WAS SQL"), new WASSQLRowModel());
		CATableRowClassmap.put(createMatcher("^WAS Tran Stats"), new WASViewRowModel());
		CATableRowClassmap.put(createMatcher("^WAS Tran Delay"), new WASTranDelayRowModel());

		// Listing
		CATableRowClassmap.put(createMatcher("^Long Name Table$"), new LongNameTableRowModel());
		CATableRowClassmap.put(createMatcher("^CSV COMPLETED$"), new EndSectionRowModel());
		CATableRowClassmap.put(createMatcher("^Listing DSN Details$"), new ListingMetadataRowModel());	
		
		CATableRowClassmap.put(createMatcher("^OFFSET STATEMENT MAP$"), new ListingVerbsRowModel());	
		
		//Tables Related to profiles:
		CATableRowClassmap.put(createMatcher("^TUNPSEDO$"), new TunpsedoRowModel());	
		CATableRowClassmap.put(createMatcher("^TUNDELAY$"), new TundelayRowModel());	
		// "^TUNPSEDO$" and "^TUNDELAY$" require the exact name. The TUN patterns from here on
		// carry no $ and accept longer names that start with them.
		CATableRowClassmap.put(createMatcher("^TUNDESC"), new TundescRowModel());	
		CATableRowClassmap.put(createMatcher("^TUNMODL"), new TunmodlRowModel());	
		CATableRowClassmap.put(createMatcher("^TUNCSECT"), new TuncsectRowModel());	
		CATableRowClassmap.put(createMatcher("^TUN4GLS"), new Tun4GLSRowModel());	
		CATableRowClassmap.put(createMatcher("^TUNSQL"), new TunsqlRowModel());	
		CATableRowClassmap.put(createMatcher("^TUNEXPL"), new TunexplRowModel());
		
		// This pattern repeats the one above. Because Matcher keys compare by identity, this put
		// adds a second entry rather than replacing the first, so the map holds two matchers for
		// that name.
		CATableRowClassmap.put(createMatcher("^OFFSET STATEMENT MAP$"), new ListingVerbsRowModel());	
		CATableRowClassmap.put(createMatcher("^TUNLISTS"), new TunListSRowModel());	
		// "Listing Verbs " names use the same handler class as the OFFSET STATEMENT MAP table.
		CATableRowClassmap.put(createMatcher("^Listing Verbs "), new ListingVerbsRowModel());	
		CATableRowClassmap.put(createMatcher("^TUNLISTI"), new TunListIRowModel());	
		
		//Administrative Data:
		CATableRowClassmap.put(createMatcher("^Tunprof User Profile"), new TunprofRowModel());	
		CATableRowClassmap.put(createMatcher("^Server Active Parameters"), new TunsspRowModel());	
		CATableRowClassmap.put(createMatcher("^Schedules"), new ScheduleRowModel());	
	}

	/**
	 * Returns the live map, not a copy, so a caller's put or remove changes it for every user.
	 * Each matcher is stateful and must be reset to a table name before it is tested.
	 */
	public static HashMap<Matcher, IXmlAttrHandler> getCATableRowClassMap() {
		return CATableRowClassmap;
	}

	public static final String SPLIT_SCREEN_MODE_CONTEXT_ID = "com.ca.mat.splitscreenmode";

	/**
	 * Compiles the pattern and returns a matcher bound to the empty string; it has no real input
	 * until reset with a name. A malformed pattern throws PatternSyntaxException inside the static
	 * block, so the whole class fails to initialize.
	 */
	private static Matcher createMatcher(String string) {
		Pattern pattern = Pattern.compile(string);
		return pattern.matcher("");
	}
	
	/**
	 * Preference to control if the Eclipse IDE was properly closed 
	 * by the user when it was last used.
	 */
	public static final String PREFERENCE_ECLIPSE_IMPROPERLY_CLOSED = "mat_eclipse_proper_close";
	/**
	 * Preference to control the initial State of the CheatSheet.
	 */
	public static final String PREFERENCE_INITIAL_CHEATSHEET = "mat_initial_cheatsheet";
	/**
	 * Preference to control the initial State of Examples.
	 */
	public static final String PREFERENCE_INITIAL_EXAMPLE = "mat_initial_display_example";

	
	/**
	 * Maps a row-model class to the page or subpage class shown for it. Class keys compare by
	 * identity, so an instance of a subclass of a listed model finds no entry.
	 */
	private static final HashMap<Class, Class> subpageMapping;

	static {
		subpageMapping = new HashMap<>();
		// These keys are the same ten as in subpageTitleMapping. Adding a model here without
		// adding a title there leaves its page with no title in the lookup.
		subpageMapping.put(DB2ViewRowModel.class, DB2Page.class);
		subpageMapping.put(DataViewRowModel.class, DataDetailSubpage.class);
		subpageMapping.put(MQViewRowModel.class, QueueManagerActivitySubpage.class);
		subpageMapping.put(IMSStatementRowModel.class, IMSStatementSubpage.class);
		subpageMapping.put(IDMSViewRowModel.class, IDMSPage.class);
		subpageMapping.put(AdabasStatementRowModel.class, AdabasPage.class);
		subpageMapping.put(DatacomStatementRowModel.class, DatacomPage.class);
		subpageMapping.put(JVMInfoRowModel.class, JVMPage.class);
		subpageMapping.put(USSViewRowModel.class, USSViewPage.class);
		// Both USS row handlers resolve to the same page class.
		subpageMapping.put(USSProcess2InitMap.class, USSViewPage.class);		
	}

	/**
	 * Returns the live map; callers share and can change it.
	 */
	public static HashMap<Class, Class> getSubpageMapping() {
		return subpageMapping;
	}

	/**
	 * Gives the title for the page of each row-model class. It is keyed by the same classes as
	 * subpageMapping.
	 */
	private static final HashMap<Class, String> subpageTitleMapping;

	static {
		subpageTitleMapping = new HashMap<>();
		subpageTitleMapping.put(DB2ViewRowModel.class, "DB2View");
		subpageTitleMapping.put(DataViewRowModel.class, "DataView");
		subpageTitleMapping.put(MQViewRowModel.class, "Queue Manager Activity");
		subpageTitleMapping.put(IMSStatementRowModel.class, "IMS Statements");
		subpageTitleMapping.put(IDMSViewRowModel.class, "IDMS Delays");
		subpageTitleMapping.put(AdabasStatementRowModel.class, "ADABAS Statements");
		subpageTitleMapping.put(DatacomStatementRowModel.class, "DATACOM Statements");
		// This title differs from the table name "JVM Information" that selects the
		// JVMInfoRowModel handler.
		subpageTitleMapping.put(JVMInfoRowModel.class, "JVM Applications");
		subpageTitleMapping.put(USSViewRowModel.class, "USSView");
		subpageTitleMapping.put(USSProcess2InitMap.class, "USSView");
	}

	/**
	 * Returns the live map; callers share and can change it.
	 */
	public static HashMap<Class, String> getSubpageTitleMapping() {
		return subpageTitleMapping;
	}
	
	/**
	 * Maps each key string, as it stands with its leading dot, to a command id string.
	 */
	private static final HashMap<String, String> autonavMap;

	static {
		autonavMap = new HashMap<>();
		autonavMap.put(".DB2", "com.ca.mat.commands.analysis.dataview.db2statementdetails");
		autonavMap.put(".IMS", "com.ca.mat.commands.analysis.dataview.imsstatementdetailsall");
		autonavMap.put(".DCOM", "com.ca.mat.commands.analysis.dataview.datacomstatementdetails");
		autonavMap.put(".Adabas", "com.ca.mat.commands.analysis.dataview.adabasstatementdetails");
		autonavMap.put(".IDMS", "com.ca.mat.commands.analysis.dataview.idmsdelays");
		autonavMap.put(".MQ", "com.ca.mat.commands.analysis.dataview.queuemanageractivity");
	}
	
	/**
	 * Returns the live map, not a copy.
	 */
	public static HashMap<String, String> getDataViewAutonavMapping() {
		return autonavMap;
	}			
}
