/*
 * Presents a fixed table of DB2 statement-level measurements for one data set, taking its model
 * from the analysis manager by data set, section name and analysis type. setUpViewer declares
 * every column in a fixed order and sets a descending default sort by index. It also registers the
 * viewer with the synchronization manager and makes the page the viewer's double-click listener.
 * setType switches the analysis type and replaces the model with the one held for the new type.
 * The other overrides return constant strings for the page id, help, saved viewer state and
 * autonavigation.
 */
package com.ca.mat.views.pages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;

import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.SWT;

public class DB2Page extends AnalysisPageBasic implements IDoubleClickListener {
    
    static final String cacopyright = "Copyright \u00a9 2015 Acme";
    
    public static final String ID = "com.ca.mat.pages.db2";
    
    /**
     * Section name used as the key when the analysis manager is asked for this page's model.
     */
    public static final String SECTION_NAME = "DB2 View";
    
    /**
     * The same string is used as the key under which setUpViewer registers the viewer with the
     * synchronization manager.
     */
    private static final String VIEWER_MEMENTO_TYPE = "pages.db2view.viewer";
    
    public static final String CONTEXT_HELP_ID = "com.ca.mat.help.db2view";
    
    /**
     * This command id is returned for autonavigation whatever the current selection is.
     */
    public static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.db2view.selectsql";
    
    /**
     * Column order matters because the default sort is set by index; adding or removing a column
     * ahead of the percentage columns changes which column that index selects.
     */
    @Override
    protected void setUpViewer(IMATTableViewer viewer) {
        AnalysisManager analysisManager = Singletons.getAnalysisManager();
        
        analysisManager.getModel(dsn, SECTION_NAME, type);
        
        // Fifteen columns in all pass true as the fifth argument: the ten from DBRM or Package to
        // Average Resp Time, then Declare Stmt, Total Samps and the three percentage columns;
        // every other column passes false.
        viewer.addColumn("DBRM or Package", 5, "DBRM or Package", 1, true, false);
        viewer.addColumn("D S", 2, "D S", 1, true, false);
        viewer.addColumn("Data From", 5, "Data From", 1, true, false);
        viewer.addColumn("Stmt Num", 5, " Stmt Num", 12, true, false);
        viewer.addColumn("Type", 5, " Type", 1, true, false);
        viewer.addColumn("Call Count", 5, "Call Count", 2, true, true);
        viewer.addColumn("Total CPU", 5, " Total CPU", 11, true, true);
        viewer.addColumn("CPU-P-Call", 5, " CPU-P-Call", 11, true, true);
        viewer.addColumn("Total Resp Time ", 5, "Total Resp Time ", 11, true, true);
        viewer.addColumn("Average Resp Time ", 5, "Average Resp Time ", 11, true, true);
        viewer.addColumn("Enclave CPU", 5, "Enclave CPU", 11, false, true);
        viewer.addColumn("zIIP CPU", 5, "zIIP CPU", 11, false, true);
        viewer.addColumn("zIIP Qualified", 5, "zIIP Qualified", 11, false, true);
        viewer.addColumn("zIIP On standard", 5, "zIIP On standard", 11, false, true);
        viewer.addColumn("Section", 5, " Section", 1, false, true);
        viewer.addColumn("Get Pages", 5, " Get Pages", 2, false, true);
        viewer.addColumn("Pages Read From DASD", 5, "Pages Read From DASD", 2, false, true);
        viewer.addColumn("From DASD%", 4, "From DASD%", 3, false, true);
        viewer.addColumn("Pages Read From Pools", 5, "Pages Read From Pools", 2, false, true);
        viewer.addColumn("From Pools%", 4, "From Pools%", 3, false, true);
        viewer.addColumn("Additional Pages Read", 5, "Additional Pages Read", 2, false, true);
        viewer.addColumn("Index Get Pages", 5, "Index Get Pages", 2, false, true);
        viewer.addColumn("Sync Pages Read", 5, "Sync Pages Read", 2, false, true);
        viewer.addColumn("Async Pages Read", 5, "Async Pages Read", 2, false, true);
        viewer.addColumn("Sequential Pre Fetch", 5, "Sequential Pre Fetch", 2, false, true);
        viewer.addColumn("List Pre Fetch", 5, "List Pre Fetch", 2, false, true);
        viewer.addColumn("Dynamic Pre Fetch", 5, "Dynamic Pre Fetch", 2, false, true);
        viewer.addColumn("LOB Get Pages", 5, "LOB Get Pages", 2, false, true);
        viewer.addColumn("Rows Returned or Changed", 5, "Rows Returned or Changed", 2, false, true);
        viewer.addColumn("Parallel Subtasks", 5, "Parallel Subtasks", 2, false, true);
        viewer.addColumn("Parallel Groups", 5, "Parallel Groups", 2, false, true);
        viewer.addColumn("Statement Triggers", 5, "Statement Triggers", 2, false, true);
        viewer.addColumn("Row Triggers", 5, "Row Triggers", 2, false, true);
        viewer.addColumn("Re- Optimized", 5, "Re- Optimized", 2, false, true);
        viewer.addColumn("In cache KEEPDYN(Y)", 5, "In cache KEEPDYN(Y)", 2, false, true);
        viewer.addColumn("Found in cache", 5, "Found in cache", 2, false, true);
        viewer.addColumn("Not found in cache", 5, "Not found in cache", 2, false, true);
        viewer.addColumn("Incremental Binds", 5, "Incremental Binds", 2, false, true);
        viewer.addColumn("Declare Stmt", 5, "Declare Stmt", 1, true, true);
        viewer.addColumn("Length", 5, "Length", 2, false, true);
        viewer.addColumn("Conn Typ", 5, "Conn Typ", 1, false, true);
        viewer.addColumn("Requesting Location", 5, "Requesting Location", 1, false, true);
        viewer.addColumn("Correlation", 5, "Correlation", 1, false, true);
        viewer.addColumn("Oper ID", 5, "Oper ID", 1, false, true);
        viewer.addColumn("Plan", 5, " Plan", 1, false, true);
        viewer.addColumn("Collection", 5, "Collection", 1, false, true);
        viewer.addColumn("Thread", 5, "Thread", 1, false, true);
        viewer.addColumn("Thread Count", 5, "Thread Count", 2, false, true);
        viewer.addColumn("Requesting Job Name", 5, "Requesting Job Name", 1, false, true);
        viewer.addColumn("WLM ", 5, "WLM ", 1, false, true);
        viewer.addColumn("Executing Job Name", 5, "Executing Job Name", 1, false, true);
        viewer.addColumn("Applenv ", 5, "Applenv", 1, false, true);
        viewer.addColumn("Qualifier", 5, "Qualifier", 1, false, true);
        viewer.addColumn("Cursor Name", 5, " Cursor Name", 1, false, true);
        viewer.addColumn("Routine Name", 5, "Routine Name", 1, false, true);
        viewer.addColumn("Unique Samps", 5, "Unique Samps", 2, false, true);
        viewer.addColumn("Total Samps", 5, "Total Samps", 2, true, true);
        viewer.addColumn("MaxConc Samps", 5, "MaxConc Samps", 2, false, true);
        
        // These follow the 58 columns above, from DBRM or Package at 0 to MaxConc Samps at 57, so
        // they take indexes 58, 59 and 60.
        viewer.addColumn("Active %", 4, " Actv%", 3, true, true);
        viewer.addColumn("Wait %", 4, " Wait%", 3, true, true);
        viewer.addColumn("Total %", 4, " Totl%", 3, true, true);
        viewer.addColumn("Type - extended", 7, " Type - extended", 1, false, true);
        
        // The short-name variants are appended after Type - extended, so they come after the
        // percentage columns and leave those indexes unchanged.
        viewer.addColumn("Package Short", 5, "Package Short", 1, false, true);
        viewer.addColumn("Location Short", 5, "Location Short", 1, false, true);
        viewer.addColumn("Applenv Short", 5, "Applenv Short", 1, false, true);
        viewer.addColumn("Corr Short", 5, "Corr Short", 1, false, true);
        viewer.addColumn("Plan Short", 5, "Plan Short", 1, false, true);
        viewer.addColumn("Collection Short", 5, "Collection Short", 1, false, true);
        viewer.addColumn("Cursor Short", 5, "Cursor Short", 1, false, true);
        viewer.addColumn("Qualifier Short", 5, "Qualifier Short", 1, false, true);
        viewer.addColumn("Routine Short", 5, "Routine Short", 1, false, true);
        
        // Index 60 follows from the 58 leading columns plus Active % at 58 and Wait % at 59; with
        // the descending direction below, the largest values come first.
        viewer.setDefaultSortColumn(60); // Total %
     
        viewer.setDefaultSortDirection(SWT.DOWN);
        
        // The viewer is registered with the synchronization manager under the same string as
        // VIEWER_MEMENTO_TYPE.
        Singletons.getViewerSynchronizationManager().addViewer("pages.db2view.viewer", viewer);
        
        // The page gets the viewer's double-click events through the IDoubleClickListener it
        // implements.
        viewer.addDoubleClickListener(this);
    }
    
    /**
     * Updates the type in the superclass first and then fetches the model for the new type; the
     * lookup uses the dsn field as it stands, so setDSN should already have been called.
     */
    @Override
    public void setType(int new_type) {
        super.setType(new_type);
        
        MATTableModel model = null;
        
        AnalysisManager analysisManager = Singletons.getAnalysisManager();
        
        model = analysisManager.getModel(dsn, SECTION_NAME, new_type);
        
        // Every type change replaces the model, so the table shows the analysis type that was set
        // last.
        setModel(model);
    }
    
    @Override
    public String getId() {
        return ID;
    }
    
    @Override
    public String getContextHelpId() {
        return CONTEXT_HELP_ID;
    }
    
    @Override
    protected String getViewerMementoType() {
        return VIEWER_MEMENTO_TYPE;
    }
    
    @Override
    protected String getAutonavigationCommandId() {
        return AUTONAV_COMMAND_ID;
    }
}
