/*
 * Shows a code-usage table for one data set in one of three modes (csect, module or pseudo), and
 * modeType decides the columns, the page id and the saved viewer-state key. The task, transaction
 * and DB2 identifiers are stored on the page and also recorded as named filter values. changeMode
 * builds a replacement page in four steps: it copies the current filters, refilters the TimeView
 * model with them, derives the csect-level code view, and regroups that view for any other mode.
 * It then wraps the new page and its model in a PageWithModesContainer. currentMode holds the last
 * mode requested and is kept separately from modeType.
 */
package com.ca.mat.views.pages;

import com.ca.mat.MATException;
import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.CodeViewRowModel;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;

public class CodeViewPage extends AnalysisPageCalculated implements IPageWithModes {
    
    static final String cacopyright = "Copyright \u00a9 2015 Acme";
    
    private static final String sourceClass = CodeViewPage.class.getName();
    /**
     * Per-class logger; baseLevel takes its level at construction, and java.util.logging reports
     * that level as null when it is inherited.
     */
    Logger log = Logger.getLogger(sourceClass);
    Level baseLevel = log.getLevel();
    
    private static final String ID_ROOT = "com.ca.mat.pages.codeview";
    
    public static final String ID_CSECT = "com.ca.mat.pages.codeview.csect";
    public static final String ID_MODULE = "com.ca.mat.pages.codeview.module";
    public static final String ID_PSEUDO = "com.ca.mat.pages.codeview.pseudo";
    
    public String CONTEXT_HELP_ID = "com.ca.mat.help.codeview";
    
    static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.codeview.histogram";
    
    public static final String TTASKID = "ttaskid";
    public static final String SECTION_NAME = "Code View";
    
    /**
     * setUpViewer, getId and getViewerMementoType all branch on this value; a value that is none
     * of the three CodeViewRowModel types makes the first two throw and the third return null.
     */
    private String modeType = CodeViewRowModel.TYPE_CSECT; // default only
    private String taskId = null;
    private String transactionId = null;
    private String taskName = null;
    private String stmtNum;
    private String dbrm;
    /**
     * Reported by getCurrentMode; changeMode sets it both on this page and on the page it builds.
     */
    private String currentMode = CodeViewRowModel.TYPE_CSECT;
    
    @Override
    protected void setUpViewer(IMATTableViewer viewer) {
        // modeType.equals dereferences the field, so a null mode fails here with a
        // NullPointerException and never reaches the final throw.
        if (modeType.equals(CodeViewRowModel.TYPE_CSECT)) {
            viewer.addColumn("Module", 5, "Module", 1, true, false);
            viewer.addColumn("Csect", 5, "Csect", 1, true, false);
            viewer.addColumn("Description", 7, "Description", 1, true, true);
            viewer.addColumn("L", 1, "L", 1, true, true);
            viewer.addColumn("C", 1, "C", 1, true, true);
            viewer.addColumn("X", 1, "X", 1, true, true);
            viewer.addColumn("Active %", 4, "Active %", 9, true, true);
            viewer.addColumn("Wait %", 4, "Wait %", 9, true, true);
            viewer.addColumn("Total %", 4, "Total %", 9, true, true);
            viewer.addColumn("Overlap %", 4, "Overlap %", 9, true, true);
            // Index 8 counts from Module at 0: Csect 1, Description 2, L 3, C 4, X 5, Active % 6,
            // Wait % 7, so the default sort is on Total %, descending.
            viewer.setDefaultSortColumn(8);
            viewer.setDefaultSortDirection(SWT.DOWN);
        } else if (modeType.equals(CodeViewRowModel.TYPE_MODULE)) {
            // Module and pseudo modes pass null where csect mode passes header text, and module
            // mode passes false as the fifth argument for L, C and X, where csect mode passes
            // true.
            viewer.addColumn("Group", 5, null, 1, true, false);
            viewer.addColumn("Module", 5, null, 1, true, false);
            viewer.addColumn("Description", 7, null, 1, true, true);
            viewer.addColumn("L", 1, null, 1, false, true);
            viewer.addColumn("C", 1, null, 1, false, true);
            viewer.addColumn("X", 1, null, 1, false, true);
            viewer.addColumn("Active %", 4, null, 9, true, true);
            viewer.addColumn("Wait %", 4, null, 9, true, true);
            viewer.addColumn("Total %", 4, null, 9, true, true);
            viewer.addColumn("Overlap %", 4, null, 9, true, true);
            viewer.setDefaultSortColumn(5);
            viewer.setDefaultSortDirection(SWT.DOWN);
        } else if (modeType.equals(CodeViewRowModel.TYPE_PSEUDO)) {
            viewer.addColumn("Group", 5, null, 1, true, false);
            viewer.addColumn("Description", 7, null, 1, true, true);
            viewer.addColumn("Active %", 4, null, 9, true, true);
            viewer.addColumn("Wait %", 4, null, 9, true, true);
            viewer.addColumn("Total %", 4, null, 9, true, true);
            viewer.addColumn("Overlap %", 4, null, 9, true, true);
            // Pseudo mode has six columns, Group at 0 through Overlap % at 5, so index 4 is Total
            // %.
            viewer.setDefaultSortColumn(4);
            viewer.setDefaultSortDirection(SWT.DOWN);
         } else {
             throw new RuntimeException("mode for CodeView is not set");
         }
    }
    
    /**
     * The constant is compared first, so a null modeType reaches the MATException rather than a
     * NullPointerException.
     */
    @Override
    public String getId() {
        if (CodeViewRowModel.TYPE_CSECT.equals(modeType)) {
            return ID_CSECT;
        } else if (CodeViewRowModel.TYPE_MODULE.equals(modeType)) {
            return ID_MODULE;
        } else if (CodeViewRowModel.TYPE_PSEUDO.equals(modeType)) {
            return ID_PSEUDO;
        } else {
            throw new MATException("Invalid CodeView mode: "+modeType);
        }
    }

    @Override
    public String getContextHelpId() {
        return CONTEXT_HELP_ID;
    }
    
    /**
     * CONTEXT_HELP_ID is an instance field here, so this override changes the help id for this
     * page only.
     */
    @Override
    public void setContextHelpId(String contextHelpId) {
        this.CONTEXT_HELP_ID = contextHelpId;
    }
    
    /**
     * Gives each mode its own saved-state key; returns null when modeType matches none of the
     * three types.
     */
    @Override
    protected String getViewerMementoType() {
        String VIEWER_MEMENTO_TYPE = null;
        if (modeType.equals(CodeViewRowModel.TYPE_CSECT)) {
            VIEWER_MEMENTO_TYPE = "pages.codeview.csect.viewer";
        } else if (modeType.equals(CodeViewRowModel.TYPE_MODULE)) {
            VIEWER_MEMENTO_TYPE = "pages.codeview.module.viewer";
        } else if (modeType.equals(CodeViewRowModel.TYPE_PSEUDO)) {
            VIEWER_MEMENTO_TYPE = "pages.codeview.pseudo.viewer";
        }
        return VIEWER_MEMENTO_TYPE;
    }
    

    @Override
    protected String getAutonavigationCommandId() {
        return AUTONAV_COMMAND_ID;
    }
    
    // selects among the csect, module and pseudo modes
    public void setModeType(String mode) {
        this.modeType = mode;
    }
    
    public String getModeType() {
        return modeType;
    }
    
    @Override
    public String getAdditionalTitleText() {
        return "Mode: "+modeType;
    }
    
    public String getTaskId() {
        return taskId;
    }

    /**
     * Stores the id and also records it as the "Task Id" filter value.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
        setFilterValue("Task Id", taskId);
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
        setFilterValue("Transaction", transactionId);
    }

    public String getTaskName() {
        return taskName;
    }

    /**
     * Unlike the task and transaction setters, this records no filter value.
     */
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
    
    /**
     * Sets both DB2 identifiers together and records them as the "tdbrm" and "tdbrmnr" filter
     * values.
     */
    public void setDB2Id(String rdbrm, String rstmtnum) {
        dbrm = rdbrm;
        stmtNum = rstmtnum;
        setFilterValue("tdbrm", dbrm);
        setFilterValue("tdbrmnr", stmtNum);
    }

    public String getDBRM() {
        return dbrm;
    }

    public String getDBRMNR() {
        return stmtNum;
    }

    /*
     * Builds a new page for the given mode from the TimeView model,
     * carrying over the current filters.
     */
    @Override
    public PageWithModesContainer changeMode(String mode) {
        currentMode = mode;
        // Copies the entries into a new HashMap so the new page gets its own map; the Object[]
        // values are put in as they are, so both maps share the same arrays.
        Map<String, Object[]> internalFilters = getFilterExpressions();
        HashMap<String, Object[]> filters = new HashMap<String, Object[]>();
        for (Map.Entry<String, Object[]> entry : internalFilters.entrySet()) {
            filters.put(entry.getKey(), entry.getValue());
        }
        // Starts from the TimeView model for this page's DSN and analysis type, not from this
        // page's own rows, and then narrows it with the copied filters.
        MATTableModel model = Singletons.getAnalysisManager().getModel(getDSN(), "TimeView", type);
        model = model.filterBy(filters);
        // calculate the csect-level code view
        model = AnalysisUtils.calculateCodeView(model, getDSN(), type);
        // if needed, set new mode
        if (!CodeViewRowModel.TYPE_CSECT.equals(mode)) {
            // The other modes are derived from the csect-level result, so calculateCodeView must
            // run first; for example, a switch to TYPE_MODULE calls both methods, while a switch
            // to TYPE_CSECT calls only the first.
            model = AnalysisUtils.changeCodeViewMode(model, mode, dsn);
        }
        CodeViewPage page = new CodeViewPage();
        page.setDSN(dsn);
        page.setType(type);
        // Each of these setters also records its filter value on the new page;
        // setFilterExpressions then gives the page the copied map.
        page.setTaskId(getTaskId());
        page.setTransactionId(getTransactionId());
        page.setDB2Id(getDBRM(), getDBRMNR());
        page.setTaskId(getTaskId()); 
        // only set after the rest is done
        page.setModeType(mode);
        page.setFilterExpressions(filters);
        // Set directly because setModeType leaves currentMode alone, and getCurrentMode on the new
        // page must report the mode it was built for.
        page.currentMode = mode;
        page.setModel(model);
        return new PageWithModesContainer(page, model);
    }

    @Override
    public String getRootId() {
        return ID_ROOT;
    }

    @Override
    public String getCurrentMode() {
        return currentMode;
    }

}
