/*
 * Represents one row of a per-statement analysis table built from XML element attributes.
 * handleAttributes turns a SAX Attributes set into a fresh row, trimming text values and parsing
 * numeric ones, and getArray exposes the row's values as an ordered Object array. Several name
 * columns have a short-name companion attribute. Their getters resolve the short name through the
 * "Long Name Table" model found with Singletons.getAnalysisManager() for the same getDsn() key,
 * and cache the outcome in a matching *Final field so the lookup runs at most once per row.
 * compliesWithFilter lets rows be filtered by their Correlation text only.
 */
package com.ca.mat.rowmodels;

import com.ca.mat.common.table.FilterableTableRow;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class DB2ViewRowModel extends MATTableRow implements IXmlAttrHandler, FilterableTableRow {

	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";
	private static final String sourceClass = DB2ViewRowModel.class.getName();
    /**
     * This is the only field name compliesWithFilter accepts; any other name makes it throw
     * IllegalArgumentException.
     */
    public static final String CORRELATION_ID_COLUMN = "Correlation";

    Logger log = Logger.getLogger(sourceClass);
    Level baseLevel = log.getLevel();
    // Process data model
    private MATTableModel model;
    /**
     * Text columns default to the empty string and keep it when their attribute is absent, so
     * string getters without a long-name lookup never return null.
     */
    private String DBRM = "";
    private String DS = "";
    private String DataFrom = "";

    private String StmtNum = "";
    private String Type = "";
    /**
     * Holds "NA" unless TDECLNO is present and not exactly "-1"; getDeclareStmt8Num pads whichever
     * value is held.
     */
    private String DeclareStmt = "NA";
    /**
     * Numeric columns stay null when their attribute is absent, so a missing metric stays
     * distinguishable from a zero; getArray passes that null through unchanged.
     */
    private Long TotalSamps = null;
    private Double Act = null;
    private Double Wait = null;
    private Double Totl = null;
    private Long CallCount = null;
    private Double TotalCPU = null;
    private Double CPUPCall = null;
    private Double TotalRespTime = null;
    private Double AverageRespTime = null;
    private String ttabqual = "";
    private String crc = "";
    private String Correlation = "";
    private Double EnclaveCPU = null;
    private Double zIIPCPU = null;
    private Double zIIPQualified = null;
    private String Section = "";
    private Integer GetPages = null;
    private Integer PagesReadFromDASD = null;
    private Double FromDASDPercent = null;
    private Integer PagesReadFromPools = null;
    private Double FromPoolsPercent = null;
    /**
     * This field has no initializer but still starts null, like the other numeric fields, because
     * that is Java's default for object references.
     */
    private Integer AdditionalPagesRead;
    private Integer IndexGetPages = null;
    private Integer SyncPagesRead = null;
    private Integer AsyncPagesRead = null;
    private Integer SequentialPreFetch = null;
    private Integer ListPreFetch = null;
    private Integer DynamicPreFetch = null;
    private Long RowsReturnedOrChanged = null;
    private Integer FoundInCache = null;
    private Integer NotFoundInCache = null;
    private Integer Length = null;
    private String ConnTyp = "";
    private String RequestingLocation = "";
    private String Thread = "";
    private Integer ThreadCount = null;
    private String RequestingJobName = "";
    private String WLM = "";
    private String ExecutingJobName = "";
    private String APPLENV = "";
    private String CursorName = "";
    private String RoutineName = "";
    private String TypeExtended = "";
    private Integer LOBGetPages = null;
    private Double zIIPOnStandard = null;
    private Integer ParallelSubtasks = null;
    private Integer ParallelGroups = null;
    private Integer StatementTriggers = null;
    private Integer RowTriggers = null;
    private String Reoptimized = "";
    private String InCacheKeep = "";
    private Integer IncrementalBinds = null;
    private String OPERID = "";
    private String Plan = "";
    private String Collection = "";
    private Long UniqueSamps = null;
    private Long MaxConcSamps = null;
    /**
     * A *SHRT field that stays null, because its attribute was absent, makes the getter that reads
     * it skip the long-name lookup; each *Final field is a per-row cache filled on the first call
     * to its getter.
     */
    private String COLLSHRT = null;
    private String collectionFinal = null;
    private String LOCNSHRT = null;
    private String RequestingJobNameFinal = null;
    private String OPIDSHRT = null;
    private String OPERIDFinal = null;
    private String PACKSHRT = null;
    private String DBRMFinal = null;
    private String PLANSHRT = null;
    private String PlanFinal = null;
    private String APPLENVFinal = null;
    private String APLESHRT = null;
    private String CURSSHRT = null;
    private String CursorNameFinal = null;
    private String FUNCSHRT = null;
    private String RoutineNameFinal = null;
    private String TQULSHRT = null;
    private String SSID = "";
    private String CONTOKN = "";
    private String QUALIFIER = "";
    private String DBRMKEY = "";

    /**
     * Creates a row with no table model, which can serve as the object handleAttributes is called
     * on; each row that handleAttributes builds still receives the model passed to that call.
     */
    public DB2ViewRowModel() {
        this(null);
    }

    /**
     * Passes the model to the superclass and also keeps it here for long-name resolution.
     */
    public DB2ViewRowModel(MATTableModel model) {
        super(model);
        this.model = model;
    }

    /**
     * Builds and returns a new row from one element's attributes and leaves this instance
     * unchanged, so a single handler object can produce every row of a table. Each attribute is
     * read by name; text is trimmed, while numbers go through Long, Integer or Double valueOf on
     * the raw string. Long and Integer parsing do not trim, so " 12" or any non-numeric text
     * throws NumberFormatException out of this method and no row is produced; Double.valueOf
     * tolerates surrounding whitespace. The modelName argument is not read.
     */
    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
        DB2ViewRowModel result = new DB2ViewRowModel(model);
        // The same variable is reused for every attribute, but each check reads it right after its
        // own getValue call, so no value carries over to the next attribute.
        String value = null;

        value = attr.getValue("TDBRM");
        if (value != null) {
            result.DBRM = value.trim();
        }
        
        value = attr.getValue("TDBRMKEY");
        if (value != null) {
            result.DBRMKEY = value.trim();
        }


        // TCAT fills the DS field, which is the second entry of getArray.
        value = attr.getValue("TCAT");
        if (value != null) {
            result.DS = value.trim();
        }

        value = attr.getValue("TDBRMNR");
        if (value != null) {
            result.StmtNum = value.trim();
        }

        value = attr.getValue("TTYPE");
        if (value != null) {
            result.Type = value.trim();
        }

        // Sample and call counts are parsed as Long, so values above Integer.MAX_VALUE fit; the
        // page counts below use Integer and throw NumberFormatException for anything past
        // 2147483647.
        value = attr.getValue("TSAMP");
        if (value != null) {
            result.TotalSamps = Long.valueOf(value);
        }

        value = attr.getValue("TCOUNT");
        if (value != null) {
            result.CallCount = Long.valueOf(value);
        }

        value = attr.getValue("TCPUPTOT");
        if (value != null) {
            result.TotalCPU = Double.valueOf(value);
        }
        value = attr.getValue("TCPUPERE");
        if (value != null) {
            result.CPUPCall = Double.valueOf(value);
        }

        value = attr.getValue("TRESPEST");
        if (value != null) {
            result.TotalRespTime = Double.valueOf(value);
        }

        value = attr.getValue("TRESPAVG");
        if (value != null) {
            result.AverageRespTime = Double.valueOf(value);
        }

        value = attr.getValue("TCORR");
        if (value != null) {
            result.Correlation = value.trim();
        }

        // TECPUTOT, TZCPUTOT and TZQCPTOT, plus TZSCPTOT further down, fill the four CPU breakdown
        // values that getArray lists right after AverageRespTime.
        value = attr.getValue("TECPUTOT");
        if (value != null) {
            result.EnclaveCPU = Double.valueOf(value);
        }

        value = attr.getValue("TZCPUTOT");
        if (value != null) {
            result.zIIPCPU = Double.valueOf(value);
        }

        value = attr.getValue("TZQCPTOT");
        if (value != null) {
            result.zIIPQualified = Double.valueOf(value);
        }

        value = attr.getValue("TSEC");
        if (value != null) {
            result.Section = value.trim();
        }

        value = attr.getValue("TAGET");
        if (value != null) {
            result.GetPages = Integer.valueOf(value);
        }

        value = attr.getValue("TDASD");
        if (value != null) {
            result.PagesReadFromDASD = Integer.valueOf(value);
        }

        value = attr.getValue("TDASDP");
        if (value != null) {
            result.FromDASDPercent = Double.valueOf(value);
        }

        value = attr.getValue("TBUFF");
        if (value != null) {
            result.PagesReadFromPools = Integer.valueOf(value);
        }

        value = attr.getValue("TBUFFP");
        if (value != null) {
            result.FromPoolsPercent = Double.valueOf(value);
        }

        value = attr.getValue("TEXRD");
        if (value != null) {
            result.AdditionalPagesRead = Integer.valueOf(value);
        }

        value = attr.getValue("TIXGP");
        if (value != null) {
            result.IndexGetPages = Integer.valueOf(value);
        }

        value = attr.getValue("TARIO");
        if (value != null) {
            result.SyncPagesRead = Integer.valueOf(value);
        }

        value = attr.getValue("TASIO");
        if (value != null) {
            result.AsyncPagesRead = Integer.valueOf(value);
        }

        value = attr.getValue("TASEQ");
        if (value != null) {
            result.SequentialPreFetch = Integer.valueOf(value);
        }

        value = attr.getValue("TALPF");
        if (value != null) {
            result.ListPreFetch = Integer.valueOf(value);
        }

        value = attr.getValue("TADPF");
        if (value != null) {
            result.DynamicPreFetch = Integer.valueOf(value);
        }

        value = attr.getValue("TPROW");
        if (value != null) {
            result.RowsReturnedOrChanged = Long.valueOf(value);
        }

        value = attr.getValue("TPFNC");
        if (value != null) {
            result.FoundInCache = Integer.valueOf(value);
        }

        value = attr.getValue("TPNFC");
        if (value != null) {
            result.NotFoundInCache = Integer.valueOf(value);
        }

        value = attr.getValue("TTABQUAL");
        if (value != null) {
            result.ttabqual = value.trim();
        }

        value = attr.getValue("TCRC");
        if (value != null) {
            result.crc = value.trim();
        }

        value = attr.getValue("TDECLNO");
        // The "-1" comparison runs on the untrimmed value, so only an exact "-1" keeps the "NA"
        // default; for example "42" stores "42", while "-1" leaves "NA".
        if (value != null && !value.equals("-1")) {
            result.DeclareStmt = value.trim();
        }

        value = attr.getValue("TLEN");
        if (value != null) {
            result.Length = Integer.valueOf(value);
        }

        value = attr.getValue("TCONT");
        if (value != null) {
            result.ConnTyp = value.trim();
        }

        value = attr.getValue("TLOCN");
        if (value != null) {
            result.RequestingLocation = value.trim();
        }

        value = attr.getValue("TACE");
        if (value != null) {
            result.Thread = value.trim();
        }

        value = attr.getValue("TREQ");
        if (value != null) {
            result.ThreadCount = Integer.valueOf(value);
        }

        value = attr.getValue("TJOBN");
        if (value != null) {
            result.RequestingJobName = value.trim();
        }

        value = attr.getValue("TWLM");
        if (value != null) {
            result.WLM = value.trim();
        }

        value = attr.getValue("TJOBX");
        if (value != null) {
            result.ExecutingJobName = value.trim();
        }

        value = attr.getValue("TAPLE");
        if (value != null) {
            result.APPLENV = value.trim();
        }

        value = attr.getValue("TCURS");
        if (value != null) {
            result.CursorName = value.trim();
        }

        value = attr.getValue("TSPROC");
        if (value != null) {
            result.RoutineName = value.trim();
        }

        // TCPU, TPCT and DTOT fill Act, Wait and Totl respectively; getArray places these three
        // after MaxConcSamps.
        value = attr.getValue("TCPU");
        if (value != null) {
            result.Act = Double.valueOf(value);
        }

        value = attr.getValue("TPCT");
        if (value != null) {
            result.Wait = Double.valueOf(value);
        }

        value = attr.getValue("DTOT");
        if (value != null) {
            result.Totl = Double.valueOf(value);
        }

        // TTYPL fills TypeExtended, which is kept separately from the TTYPE value stored in Type.
        value = attr.getValue("TTYPL");
        if (value != null) {
            result.TypeExtended = value.trim();
        }

        value = attr.getValue("TDSRCE");
        if (value != null) {
            result.DataFrom = value.trim();
        }

        value = attr.getValue("TALOB");
        if (value != null) {
            result.LOBGetPages = Integer.valueOf(value);
        }

        value = attr.getValue("TZSCPTOT");
        if (value != null) {
            result.zIIPOnStandard = Double.valueOf(value);
        }

        value = attr.getValue("TPTASK");
        if (value != null) {
            result.ParallelSubtasks = Integer.valueOf(value);
        }

        value = attr.getValue("TPGRP");
        if (value != null) {
            result.ParallelGroups = Integer.valueOf(value);
        }

        value = attr.getValue("TSTRIG");
        if (value != null) {
            result.StatementTriggers = Integer.valueOf(value);
        }

        value = attr.getValue("TRTRIG");
        if (value != null) {
            result.RowTriggers = Integer.valueOf(value);
        }

        value = attr.getValue("TREOP");
        if (value != null) {
            result.Reoptimized = value.trim();
        }

        value = attr.getValue("TPCKY");
        if (value != null) {
            result.InCacheKeep = value.trim();
        }

        value = attr.getValue("TINBC");
        if (value != null) {
            result.IncrementalBinds = Integer.valueOf(value);
        }

        value = attr.getValue("TOPID");
        if (value != null) {
            result.OPERID = value.trim();
        }

        value = attr.getValue("TPLAN");
        if (value != null) {
            result.Plan = value.trim();
        }

        value = attr.getValue("TCOLL");
        if (value != null) {
            result.Collection = value.trim();
        }

        value = attr.getValue("TUNQC");
        if (value != null) {
            result.UniqueSamps = Long.valueOf(value);
        }

        value = attr.getValue("TMAXC");
        if (value != null) {
            result.MaxConcSamps = Long.valueOf(value);
        }
        
        value = attr.getValue("TSSID");
        if (value != null) {
            result.SSID = value.trim();
        }
        
        value = attr.getValue("TCONTOKN");
        if (value != null) {
            result.CONTOKN = value.trim();
        }
        
        value = attr.getValue("TQUALIFIER");
        if (value != null) {
            result.QUALIFIER = value.trim();
        }
        
        // The short names are only stored here, trimmed; resolving them to long names happens
        // later in the getters, so parsing a row never reads the lookup table.
        value = attr.getValue("COLLSHRT");
        if (value != null) {
            result.COLLSHRT = value.trim();
        }

        value = attr.getValue("LOCNSHRT");
        if (value != null) {
            result.LOCNSHRT = value.trim();
        }

        value = attr.getValue("OPIDSHRT");
        if (value != null) {
            result.OPIDSHRT = value.trim();
        }

        value = attr.getValue("PACKSHRT");
        if (value != null) {
            result.PACKSHRT = value.trim();
        }
        value = attr.getValue("PLANSHRT");
        if (value != null) {
            result.PLANSHRT = value.trim();
        }
        value = attr.getValue("APLESHRT");
        if (value != null) {
            result.APLESHRT = value.trim();
        }
        value = attr.getValue("CURSSHRT");
        if (value != null) {
            result.CURSSHRT = value.trim();
        }
        value = attr.getValue("FUNCSHRT");
        if (value != null) {
            result.FUNCSHRT = value.trim();
        }
        value = attr.getValue("TQULSHRT");
        if (value != null) {
            result.TQULSHRT = value.trim();
        }

        // Every field not set above keeps its declared default in the returned row.
        return result;
    }

    /**
     * Position carries meaning here, so inserting or moving an entry shifts every later index. Six
     * entries come through resolving getters (getDbrm, getOperId, getPlan, getCollection,
     * getAPPLENV, getCursorName), so building the array may trigger long-name lookups. The
     * remaining entries, including the raw *SHRT values at the end, are the fields exactly as
     * parsed.
     */
    @Override
    protected Object[] getArray() {
        return new Object[] { getDbrm(), DS, DataFrom, StmtNum, Type, CallCount, TotalCPU, CPUPCall, TotalRespTime, AverageRespTime, EnclaveCPU, zIIPCPU, zIIPQualified,
        		zIIPOnStandard, Section, GetPages, PagesReadFromDASD, FromDASDPercent, PagesReadFromPools, FromPoolsPercent, AdditionalPagesRead, IndexGetPages, SyncPagesRead, AsyncPagesRead,
                SequentialPreFetch, ListPreFetch, DynamicPreFetch, LOBGetPages, RowsReturnedOrChanged, ParallelSubtasks, ParallelGroups, StatementTriggers, RowTriggers, Reoptimized, InCacheKeep,
                FoundInCache, NotFoundInCache, IncrementalBinds, DeclareStmt, Length, ConnTyp, getRequestingLocation(), Correlation, getOperId(), getPlan(), getCollection(), Thread, ThreadCount,
                RequestingJobName, WLM, ExecutingJobName, getAPPLENV(), ttabqual, getCursorName(), RoutineName, UniqueSamps, TotalSamps, MaxConcSamps, Act, Wait, Totl, TypeExtended,
                PACKSHRT, LOCNSHRT,
                APLESHRT, OPIDSHRT, PLANSHRT, COLLSHRT, CURSSHRT, TQULSHRT, FUNCSHRT };

    }

    /**
     * Returns the long name for PACKSHRT when the lookup table has a matching row, otherwise the
     * TDBRM text, and caches the result in DBRMFinal. For example, a null PACKSHRT gives DBRM at
     * once. A set PACKSHRT with an empty filtered table, or with no table model found, also gives
     * DBRM.
     */
    public String getDbrm() {
        
        // DBRMFinal is non-null after the first call because DBRM defaults to the empty string, so
        // the lookup below runs at most once per row; setting DBRMFinal back to null would force a
        // new lookup.
        if (DBRMFinal == null) {
            if (PACKSHRT != null) {
                String value = null;
                // Looks up the "Long Name Table" model for this row's getDsn() across all analysis
                // types; a null result skips filtering and falls back to DBRM.
                MATTableModel longNames = Singletons.getAnalysisManager().getModel(model.getDsn(), "Long Name Table", AnalysisManager.ANALYSIS_TYPE_ALL);
                // The keys name columns and each array lists the values passed for that column:
                // LongName gets a fixed constant and ShrtName gets this row's PACKSHRT.
                HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
                arguments.put("LongName", new Object[] { "DB2" });
                arguments.put("ShrtName", new Object[] { PACKSHRT });
                // filterBy returns a model that replaces longNames, and the null check on the next
                // condition guards that result before its rows are read.
                if (longNames != null) {
                    longNames = longNames.filterBy(arguments);
                }
                // Only the first matching row is used, so further matches for the same short name
                // are ignored; the row is cast to LongNameTableRowModel to read its name.
                if (longNames != null && longNames.getRows().length > 0) {
                    value = ((LongNameTableRowModel) longNames.getRows()[0]).getLongName();
                }
                // A null long name in the matched row also falls back to DBRM, which keeps
                // DBRMFinal non-null.
                if (value != null) {
                    DBRMFinal = value;
                } else {
                    DBRMFinal = DBRM;
                }
            } else {
                DBRMFinal = DBRM;

            }
        }

        return DBRMFinal;
    }

    /**
     * StmtNum is already a String, so toString returns the same text; it is the empty string when
     * TDBRMNR was absent.
     */
    public String getStmtNum() {
        return StmtNum.toString();
    }

    /**
     * Returns the trimmed TCAT text.
     */
    public String getDS() {
        return DS;
    }

    /**
     * Returns the trimmed TDSRCE text.
     */
    public String getDataFrom() {
        return DataFrom;
    }

    public String getType() {
        return Type;
    }

    public String getDeclareStmt() {
        return DeclareStmt;
    }
    
    /**
     * Left-pads DeclareStmt with zeros to eight characters by dropping as many zeros from the
     * template as the value is long. For example, "123" gives "00000" + "123" = "00000123", and
     * the default "NA" gives "000000NA". A value longer than eight characters makes substring
     * throw StringIndexOutOfBoundsException.
     */
    public String getDeclareStmt8Num() {
        return "00000000".substring(DeclareStmt.length()) + DeclareStmt;
    }

    public Long getTotalSamps() {
        return TotalSamps;
    }

    public Double getAct() {
        return Act;
    }

    public Double getWait() {
        return Wait;
    }

    public Double getTotl() {
        return Totl;
    }

    public Long getCallCount() {
        return CallCount;
    }

    public Double getTotalCPU() {
        return TotalCPU;
    }

    public Double getCPUPCall() {
        return CPUPCall;
    }

    public Double getTotalRespTime() {
        return TotalRespTime;
    }

    public Double getAverageRespTime() {
        return AverageRespTime;
    }

    public Double getEnclaveCPU() {
        return EnclaveCPU;
    }

    public Double getzIIPCPU() {
        return zIIPCPU;
    }

    public Double getzIIPQualified() {
        return zIIPQualified;
    }

    public String getSection() {
        return Section;
    }

    public Integer getGetPages() {
        return GetPages;
    }

    public Integer getPagesReadFromDASD() {
        return PagesReadFromDASD;
    }

    public Double getFromDASDPercent() {
        return FromDASDPercent;
    }

    public Integer getPagesReadFromPools() {
        return PagesReadFromPools;
    }

    public Double getFromPoolsPercent() {
        return FromPoolsPercent;
    }

    public Integer getAdditionalPagesRead() {
        return AdditionalPagesRead;
    }

    public Integer getIndexGetPages() {
        return IndexGetPages;
    }

    public Integer getSyncPagesRead() {
        return SyncPagesRead;
    }

    public Integer getAsyncPagesRead() {
        return AsyncPagesRead;
    }

    public Integer getSequentialPreFetch() {
        return SequentialPreFetch;
    }

    public Integer getListPreFetch() {
        return ListPreFetch;
    }

    public Integer getDynamicPreFetch() {
        return DynamicPreFetch;
    }

    public Long getRowsReturnedOrChanged() {
        return RowsReturnedOrChanged;
    }

    public Integer getFoundInCache() {
        return FoundInCache;
    }

    public Integer getNotFoundInCache() {
        return NotFoundInCache;
    }

    public Integer getLength() {
        return Length;
    }

    public String getConnTyp() {
        return ConnTyp;
    }

    public String getRequestingLocation() {
        return RequestingLocation;
    }

    public String getCorrelation() {
        return Correlation;
    }

    public String getThread() {
        return Thread;
    }

    public Integer getThreadCount() {
        return ThreadCount;
    }

    /**
     * Uses the same lookup and caching steps as getDbrm, keyed by LOCNSHRT. It falls back to the
     * TJOBN text and caches the result in RequestingJobNameFinal.
     */
    public String getRequestingJobName() {
        if (RequestingJobNameFinal == null) {
            if (LOCNSHRT != null) {
                String value = null;
                MATTableModel longNames = Singletons.getAnalysisManager().getModel(model.getDsn(), "Long Name Table", AnalysisManager.ANALYSIS_TYPE_ALL);
                HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
                arguments.put("LongName", new Object[] { "DB2" });
                arguments.put("ShrtName", new Object[] { LOCNSHRT });
                if (longNames != null) {
                    longNames = longNames.filterBy(arguments);
                }
                if (longNames != null && longNames.getRows().length > 0) {
                    value = ((LongNameTableRowModel) longNames.getRows()[0]).getLongName();
                }
                if (value != null) {
                    RequestingJobNameFinal = value;
                } else {
                    RequestingJobNameFinal = RequestingJobName;
                }
            } else {
                RequestingJobNameFinal = RequestingJobName;

            }
        }

        return RequestingJobNameFinal;
    }

    public String getWLM() {
        return WLM;
    }

    public String getExecutingJobName() {
        return ExecutingJobName;
    }

    /**
     * Uses the same lookup as getDbrm, keyed by APLESHRT. It falls back to the TAPLE text and
     * caches the result in APPLENVFinal.
     */
    public String getAPPLENV() {
        if (APPLENVFinal == null) {
            if (APLESHRT != null) {
                String value = null;
                MATTableModel longNames = Singletons.getAnalysisManager().getModel(model.getDsn(), "Long Name Table", AnalysisManager.ANALYSIS_TYPE_ALL);
                HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
                arguments.put("LongName", new Object[] { "DB2" });
                arguments.put("ShrtName", new Object[] { APLESHRT });
                if (longNames != null) {
                    longNames = longNames.filterBy(arguments);
                }
                if (longNames != null && longNames.getRows().length > 0) {
                    value = ((LongNameTableRowModel) longNames.getRows()[0]).getLongName();
                }
                if (value != null) {
                    APPLENVFinal = value;
                } else {
                    APPLENVFinal = APPLENV;
                }
            } else {
                APPLENVFinal = APPLENV;

            }
        }

        return APPLENVFinal;
    }

    /**
     * Uses the same lookup as getDbrm, keyed by CURSSHRT. It falls back to the TCURS text and
     * caches the result in CursorNameFinal.
     */
    public String getCursorName() {
        if (CursorNameFinal == null) {
            if (CURSSHRT != null) {
                String value = null;
                MATTableModel longNames = Singletons.getAnalysisManager().getModel(model.getDsn(), "Long Name Table", AnalysisManager.ANALYSIS_TYPE_ALL);
                HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
                arguments.put("LongName", new Object[] { "DB2" });
                arguments.put("ShrtName", new Object[] { CURSSHRT });
                if (longNames != null) {
                    longNames = longNames.filterBy(arguments);
                }
                if (longNames != null && longNames.getRows().length > 0) {
                    value = ((LongNameTableRowModel) longNames.getRows()[0]).getLongName();
                }
                if (value != null) {
                    CursorNameFinal = value;
                } else {
                    CursorNameFinal = CursorName;
                }
            } else {
                CursorNameFinal = CursorName;

            }
        }

        return CursorNameFinal;
    }

    /**
     * Uses the same lookup as getDbrm, keyed by FUNCSHRT. It falls back to the TSPROC text and
     * caches the result in RoutineNameFinal.
     */
    public String getRoutineName() {
        if (RoutineNameFinal == null) {
            if (FUNCSHRT != null) {
                String value = null;
                MATTableModel longNames = Singletons.getAnalysisManager().getModel(model.getDsn(), "Long Name Table", AnalysisManager.ANALYSIS_TYPE_ALL);
                HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
                arguments.put("LongName", new Object[] { "DB2" });
                arguments.put("ShrtName", new Object[] { FUNCSHRT });
                if (longNames != null) {
                    longNames = longNames.filterBy(arguments);
                }
                if (longNames != null && longNames.getRows().length > 0) {
                    value = ((LongNameTableRowModel) longNames.getRows()[0]).getLongName();
                }
                if (value != null) {
                    RoutineNameFinal = value;
                } else {
                    RoutineNameFinal = RoutineName;
                }
            } else {
                RoutineNameFinal = RoutineName;

            }
        }

        return RoutineNameFinal;

    }

    /**
     * Returns the trimmed TTYPL text.
     */
    public String getTypeExtended() {
        return TypeExtended;
    }

    public Integer getLOBGetPages() {
        return LOBGetPages;
    }

    public Double getzIIPOnStandard() {
        return zIIPOnStandard;
    }

    public Integer getParallelSubtasks() {
        return ParallelSubtasks;
    }

    public Integer getParallelGroups() {
        return ParallelGroups;
    }

    public Integer getStatementTriggers() {
        return StatementTriggers;
    }

    /**
     * Returns the TRTRIG count, or null when that attribute was absent.
     */
    public Integer getRowtTriggers() {
        return RowTriggers;
    }

    public String getReoptimized() {
        return Reoptimized;
    }

    public String getInCacheKeep() {
        return InCacheKeep;
    }

    public Integer getIncrementalBinds() {
        return IncrementalBinds;
    }

    /**
     * Uses the same lookup as getDbrm, keyed by OPIDSHRT. It falls back to the TOPID text and
     * caches the result in OPERIDFinal.
     */
    public String getOperId() {

        if (OPERIDFinal == null) {
            if (OPIDSHRT != null) {
                String value = null;
                MATTableModel longNames = Singletons.getAnalysisManager().getModel(model.getDsn(), "Long Name Table", AnalysisManager.ANALYSIS_TYPE_ALL);
                HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
                arguments.put("LongName", new Object[] { "DB2" });
                arguments.put("ShrtName", new Object[] { OPIDSHRT });
                if (longNames != null) {
                    longNames = longNames.filterBy(arguments);
                }
                if (longNames != null && longNames.getRows().length > 0) {
                    value = ((LongNameTableRowModel) longNames.getRows()[0]).getLongName();
                }
                if (value != null) {
                    OPERIDFinal = value;
                } else {
                    OPERIDFinal = OPERID;
                }
            } else {
                OPERIDFinal = OPERID;

            }
        }

        return OPERIDFinal;
    }

    /**
     * Uses the same lookup as getDbrm, keyed by PLANSHRT. It falls back to the TPLAN text and
     * caches the result in PlanFinal.
     */
    public String getPlan() {

        if (PlanFinal == null) {
            if (PLANSHRT != null) {
                String value = null;
                MATTableModel longNames = Singletons.getAnalysisManager().getModel(model.getDsn(), "Long Name Table", AnalysisManager.ANALYSIS_TYPE_ALL);
                HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
                arguments.put("LongName", new Object[] { "DB2" });
                arguments.put("ShrtName", new Object[] { PLANSHRT });
                if (longNames != null) {
                    longNames = longNames.filterBy(arguments);
                }
                if (longNames != null && longNames.getRows().length > 0) {
                    value = ((LongNameTableRowModel) longNames.getRows()[0]).getLongName();
                }
                if (value != null) {
                    PlanFinal = value;
                } else {
                    PlanFinal = Plan;
                }
            } else {
                PlanFinal = Plan;

            }
        }

        return PlanFinal;
    }

    /**
     * Uses the same lookup as getDbrm, keyed by COLLSHRT. It falls back to the TCOLL text and
     * caches the result in collectionFinal.
     */
    public String getCollection() {

        if (collectionFinal == null) {
            if (COLLSHRT != null) {
                String value = null;
                MATTableModel longNames = Singletons.getAnalysisManager().getModel(model.getDsn(), "Long Name Table", AnalysisManager.ANALYSIS_TYPE_ALL);
                HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
                arguments.put("LongName", new Object[] { "DB2" });
                arguments.put("ShrtName", new Object[] { COLLSHRT });
                if (longNames != null) {
                    longNames = longNames.filterBy(arguments);
                }
                if (longNames != null && longNames.getRows().length > 0) {
                    value = ((LongNameTableRowModel) longNames.getRows()[0]).getLongName();
                }
                if (value != null) {
                    collectionFinal = value;
                } else {
                    collectionFinal = Collection;
                }
            } else {
                collectionFinal = Collection;

            }
        }

        return collectionFinal;
    }

    public Long getUniqueSamps() {
        return UniqueSamps;
    }

    public Long getMaxConcSamps() {
        return MaxConcSamps;
    }

    public String getCrc() {
        return crc;
    }
    
    /**
     * Zero-pads crc to eight characters in the same way as getDeclareStmt8Num. For example, the
     * empty default gives "00000000" and "1A2B" gives "00001A2B". More than eight characters
     * throws StringIndexOutOfBoundsException.
     */
    public String getCrc8Num() {
        return "00000000".substring(crc.length()) + crc;
    }

    /**
     * The row complies when its Correlation text equals the given value by String.equals, so a
     * non-String value, or text that differs in case, never matches. Any other field name,
     * including null, throws IllegalArgumentException instead of returning false.
     */
    @Override
    public boolean compliesWithFilter(String fieldName, Object value)
    {
    	// we will filter on the Correlation ID
    	if (CORRELATION_ID_COLUMN.equals(fieldName))
    	{
    		// Correlation starts as the empty string and is only ever set to trimmed text, so an
    		// empty value matches rows whose TCORR attribute was absent or blank.
    		if (Correlation != null && Correlation.equals(value))
    			return true;
    		else
    			return false;
    	}
    	else
    		throw new IllegalArgumentException(String.format("Field name unknown or null: %s", fieldName));
    }
    
    /**
     * Returns the trimmed TSSID text, or the empty string when that attribute was absent.
     */
    public String getSsid()
    {
    	return SSID;
    }
    
    /**
     * Returns the trimmed TCONTOKN text, or the empty string when that attribute was absent.
     */
    public String getConTokn()
    {
    	return CONTOKN;
    }
    
    /**
     * Returns the trimmed TQUALIFIER text, or the empty string when that attribute was absent.
     */
    public String getQualifier()
    {
    	return QUALIFIER;
    }
    
    /**
     * Returns the trimmed TDBRMKEY text. Unlike getDbrm, it never consults the long-name table.
     */
    public String getDbrmKey()
    {
    	return DBRMKEY;
    }
}
