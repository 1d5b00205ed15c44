/*
 * Lists data-set allocation details for one data set. The unfiltered model is kept in
 * originalModel, and the table gets either that model or a copy filtered on the LINKLST and LPALIB
 * DD names, depending on the linklist flag. setUpViewer, setModel and setLinklist all apply the
 * same filter rule. The first two pass the result to the superclass, while setLinklist swaps the
 * viewer's model directly. Autonavigation picks a command by the DD name of the first selected row
 * and falls back to a default command.
 */
package com.ca.mat.views.pages;

import com.ca.mat.Constants;
import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.DataViewRowModel;

import java.util.HashMap;

import org.eclipse.swt.SWT;

public class DataViewPage extends AnalysisPageBasic {
    
    static final String cacopyright = "Copyright \u00a9 2015 Acme";
    
    public static final String ID = "com.ca.mat.pages.dataview";
    
    public static final String SECTION_NAME = "DataView";
    
    private static final String VIEWER_MEMENTO_TYPE = "pages.dataview.viewer";
    
    public static final String CONTEXT_HELP_ID = "com.ca.mat.help.dataview";
    
    static final String DEFAULT_AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.dataview.datasetdetails";
    
    /**
     * False by default, so a new page starts with the filtered model.
     */
    private boolean linklist = false;
    
    // this will hold the table-model prior to filtering
    private MATTableModel originalModel;
    
    @Override
    protected void setUpViewer(IMATTableViewer viewer) {
        
        AnalysisManager analysisManager = Singletons.getAnalysisManager();
        // The model is loaded before the columns are added and stays unfiltered here; only the
        // filtered copy goes to the superclass below.
        originalModel = analysisManager.getModel(dsn, SECTION_NAME, type);
        
        viewer.addColumn("DD name", 5, "  DD name", 1, true, false);
        viewer.addColumn("Dataset name", 6, "  Dataset name", 1, true, true);
        viewer.addColumn("Delay %", 4, "  Delay%", 9, true, true);
        viewer.addColumn("Block Size", 5, "Block Size", 2, true, true);
        viewer.addColumn("Record Length", 5, "Record Length", 2, true, true);
        viewer.addColumn("RECFM", 5, "  RECFM", 1, true, true);
        viewer.addColumn("EXCPs", 5, "  EXCPs", 2, true, true);
        viewer.addColumn("Connect Time", 5, "Connect Time", 2, true, true);
        viewer.addColumn("R/W", 2, "  R/W", 1, true, true);
        viewer.addColumn("DSORG", 5, "  DSORG", 1, true, true);
        viewer.addColumn("Access Method", 5, "Access Method", 1, true, true);
        viewer.addColumn("Buffer Number", 5, "Buffer Number", 2, true, true);
        viewer.addColumn("Number Extents", 3, "Number Extents", 2, true, true);
        viewer.addColumn("Alloc Unit", 5, "Alloc Unit", 1, true, true);
        viewer.addColumn("PRI Size", 5, "PRI Size", 2, true, true);
        viewer.addColumn("SEC Size", 5, "SEC Size", 2, true, true);
        viewer.addColumn("Seq Nr.", 5, "Seq Nr.", 2, true, true);
        viewer.addColumn("UCB Addr", 5, "UCB Addr", 1, true, true);
        viewer.addColumn("VOLSER(s)", 7, "  VOLSER(s)", 1, true, true);
        
        // Pairs column 0 (DD name) with column 16, which is Seq Nr. when counting from DD name at
        // 0.
        viewer.setSecondarySortColumn(0, 16);
        // sort by DD name
        viewer.setDefaultSortColumn(0);
        
        viewer.setDefaultSortDirection(SWT.UP);
        
        // unless linklist is included, filter the model on the LINKLST and LPALIB DD names
        if (linklist) {
            // Goes through the overridden setModel, which stores the same model back into
            // originalModel and passes it to the superclass unchanged.
            setModel(originalModel);
        } else {
            HashMap<String, Object[]> filterExpression = new HashMap<String, Object[]>();
            filterExpression.put("ddndet", new Object[] { "LINKLST", "LPALIB" });
            if (originalModel != null) {
                MATTableModel filteredModel = originalModel.filterBy(filterExpression, true, true);
                // Calls super.setModel directly so that the filtered copy does not replace
                // originalModel; with a null model nothing is set.
                super.setModel(filteredModel);
            }
        }
    }
    
    /**
     * As in setUpViewer, the lookup uses the current dsn; the model it returns then goes through
     * the overridden setModel and its filter.
     */
    @Override
    public void setType(int new_type) {
        super.setType(new_type);
        
        MATTableModel model = null;
        
        AnalysisManager analysisManager = Singletons.getAnalysisManager();
        
        model = analysisManager.getModel(dsn, SECTION_NAME, new_type);
        
        setModel(model);
    }
    
    @Override
    public String getId() {
        return ID;
    }
    
    @Override
    public void setModel(MATTableModel newModel) {
        // Stored before filtering so that setLinklist can later switch back to the full model.
        originalModel = newModel;
        if (linklist) {
            super.setModel(originalModel);
        } else {
            HashMap<String, Object[]> filterExpression = new HashMap<String, Object[]>();
            filterExpression.put("ddndet", new Object[] { "LINKLST", "LPALIB" });
            if (originalModel != null) {
                // filterBy gets the "ddndet" key, the two DD names and both flags set to true;
                // only its result reaches the superclass.
                MATTableModel filteredModel = originalModel.filterBy(filterExpression, true, true);
                super.setModel(filteredModel);
            }
        }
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
        String commandId = DEFAULT_AUTONAV_COMMAND_ID;
        // A null or empty selection keeps the default command.
        if (getViewer().getSelectedRows() != null && getViewer().getSelectedRows().length > 0) {
            // only the first selected row is used
            DataViewRowModel row = (DataViewRowModel) getViewer().getSelectedRows()[0];
            String selectedDDName = row.getDDName();
            // A DD name with no entry in the mapping keeps the default command.
            if (Constants.getDataViewAutonavMapping().containsKey(selectedDDName)) {
                commandId = Constants.getDataViewAutonavMapping().get(selectedDDName);
            }
        }
        return commandId;
    }
    
    public boolean getLinklist() {
        return linklist;
    }
    
    // This requires simply a matter of calling setCATableModel(model of filter not applied) or, setCATableModel(model of filter applied)
    public void setLinklist(boolean includeLinklist) {
        // The flag is stored first so that later setModel calls make the same choice.
        linklist = includeLinklist;
        if (linklist) {
            // Sets the viewer's model directly without going through setModel, so originalModel
            // stays the unfiltered source; because this goes through getViewer, it is meant for a
            // page whose viewer has already been set up.
            getViewer().setCATableModel(originalModel);
        } else {
            HashMap<String, Object[]> filterExpression = new HashMap<String, Object[]>();
            filterExpression.put("ddndet", new Object[] { "LINKLST", "LPALIB" });
            // With no original model yet, the viewer is left as it is.
            if (originalModel != null) {
                MATTableModel filteredModel = originalModel.filterBy(filterExpression, true, true);
                getViewer().setCATableModel(filteredModel);
            }
        }
    }
}
