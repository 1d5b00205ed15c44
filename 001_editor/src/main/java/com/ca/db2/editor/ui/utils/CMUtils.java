package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.ui.model.ChangeEntry;
import com.ca.db2.editor.ui.model.ChangeEntrySet;
import com.ca.db2.editor.ui.model.ChangeSet;
import com.ca.db2.editor.ui.model.ColumnModel;
import com.ca.db2.editor.ui.model.ObjectIdentity;
import com.ca.db2.editor.ui.widgets.ChangeManager;
import com.ca.db2.editor.ui.widgets.DataWindow;
import com.ca.db2.editor.views.CMView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Util for accessing Change manager
 *
 */
public class CMUtils {
    
    final static String cacopyright = "Copyright \u00a9 2016 Example Vendor";
    /**
     * @return ChangeManager View
     */
    public static CMView getView(){
        // Looks the view up through CommonUtils, unlike getChangeManagerFocusUnchanged, and casts
        // without a null check, so callers assume the view can be obtained.
        return (CMView) CommonUtils.getView("ChangeManagerView");
    }
    
    public static ChangeManager getChangeManager(){
        return getView().getChangeManager();
    }
    
    /**
     * @return ChangeManager or null
     */
    public static ChangeManager getChangeManagerFocusUnchanged(){
        // Returns null rather than failing when the view is not found, so callers such as
        // containsChangeSets can report no changes.
        CMView cmView = (CMView) ComponentUtils.findView("ChangeManagerView");
        return cmView != null ? cmView.getChangeManager() : null;
    }
    
    /**
     * Uses the view's change manager directly; a missing view or manager is not guarded here.
     */
    public static ChangeSet getChangeSet(ObjectIdentity identity){
        List<ChangeSet> changeSets = getChangeManager().getData();
        return getChangeSet(identity, changeSets);
    }
    
    /**
     * Fetch changeset for given objectidentity
     * 
     * @param identity - objectidentity
     * @param changeSets - list of changesets
     * @return Changeset for configured objectidentity
     */
    public static ChangeSet getChangeSet(ObjectIdentity identity, List<ChangeSet> changeSets){
        // Returns the first change set whose identity equals the given one, or null when none
        // match or the list is empty.
        for (ChangeSet changeSet : changeSets) {
            if (changeSet.getIdentity().equals(identity))
                return changeSet;
        }
        return null;
    }
    
    /**
     * Fetch entry corresponds to given row number
     * 
     * @param rowNum - row number
     * @param entrySets  - list of entries
     * @return ChangeEntrySet related to given row number
     */
    public static ChangeEntrySet getChangeEntrySet(int rowNum, List<ChangeEntrySet> entrySets){
        // The int row number is boxed to Integer for equals, so a row key matches only an Integer
        // of the same value.
        for (ChangeEntrySet entrySet : entrySets) {
            if (entrySet.getRowKey().equals(rowNum))
                return entrySet;
        }
        return null;
    }
    
    /**
     * Fetches the entry from given entryset
     * 
     * @param entrySet - given entryset
     * @param entry - given entry that need to be identified
     * @return identified entry
     */
    public static ChangeEntry getChangeEntry(ChangeEntrySet entrySet, ChangeEntry entry){
        // Returns the stored instance equal to the given entry, not the argument itself, so
        // callers can modify what the set holds.
        for (ChangeEntry changeEnt : entrySet.getEntries()) {
            if (changeEnt.equals(entry))
                return changeEnt;
        }
        
        return null;
    }
    
    /**
     * Same matching rule as getChangeSet with an explicit list: first identity match wins,
     * otherwise null.
     */
    public static ChangeSet getChangeSetByIdentity(ObjectIdentity identity, List<ChangeSet> changeSets){
        for (ChangeSet changeSet : changeSets) {
            if (changeSet.getIdentity().equals(identity))
                return changeSet;
        }
        return null;
    }
    
    /**
     * Generates SQL expressions for the configured changeset
     * @param identity - Changeset objectidentity
     * @return SQL expressions for the configured changeset
     */
    public static Map<Integer, String> generateSQLs(ObjectIdentity identity){
        // Fails with a NullPointerException if no change set exists for the identity.
        ChangeSet changeSet = getChangeSet(identity);
        return generateSQLs(identity, changeSet.getChangeEntrySets());
    }
    
    /**
     * Generates SQL expressions for the configured changeset
     * @param identity - Objectidentity
     * @param entrySets - changeset entries
     * 
     * @return SQL expressions for the configured changeset
     */
    public static Map<Integer, String> generateSQLs(ObjectIdentity identity, List<ChangeEntrySet> entrySets){
        // LinkedHashMap keeps the order of the entry sets, so SQL statements come out in the order
        // the changes were recorded.
        Map<Integer, String> rowIndexSQLMap = new LinkedHashMap<Integer, String>();
        
        DataWindow dataWindow = DWUtils.getDataWindow(identity);
        List<ColumnModel> cm = dataWindow.getResultSetGrid().getTableModel().getColumnModels();
        ColumnModel[] columnModels = cm.toArray(new ColumnModel[cm.size()]);
        
        for(ChangeEntrySet set : entrySets) {
            // Works on a copy of the row values so the SQL generator cannot alter the values shown
            // in the data window.
            Object[] values = dataWindow.getValues(set.getRowKey()).clone();
            
            ChangeEntry[] changeEntries = set.getEntries().toArray(new ChangeEntry[set.getEntries().size()]);
            
            String SQL = null;
            
            // INSERT rows send all values; every other change type is sent as an update built from
            // the row values plus the changed entries.
            if(set.getChangeType() == ChangeEntrySet.ChangeType.INSERT){
                SQL = SQLGenerator.generateInsertQuery(identity, columnModels, values);
            }else{
                SQL = SQLGenerator.generateUpdateQuery(identity, columnModels, values, changeEntries);
            }
            
            // One statement per row key; a second entry set with the same row key replaces the
            // earlier statement.
            rowIndexSQLMap.put(set.getRowKey(), SQL);
        }
        return rowIndexSQLMap;
    }
    
    /**
     * @param elem
     * @return true if given element is changeentry
     */
    public static boolean isChangeEntry(Object elem) {
        return elem instanceof ChangeEntry;
    }
    
    /**
     * @param elem
     * @return true if given element is changeset
     */
    public static boolean isChangeSet(Object elem) {
        return elem instanceof ChangeSet;
    }
    
    public static boolean isChangeEntrySet(Object elem) {
        return elem instanceof ChangeEntrySet;
    }
    
    /**
     * Check whether configured objectidentity has change sets
     * @param identity - objectidentity
     * @return boolean
     */
    public static boolean containsChangeSets(ObjectIdentity identity){
        // Uses the lookup that returns null, so a missing view means no change sets instead of an
        // error.
        ChangeManager cm = getChangeManagerFocusUnchanged();
        if(cm == null) return false;
        ChangeSet changeSet = getChangeSet(identity, cm.getData());
        if(changeSet != null){
            return true;
        }
        return false;
    }
    
    /**
     * Check whether changeset is empty or not
     * 
     * @return boolean
     */
    public static boolean containsChangeSets(){
        // True only when the change manager holds at least one change set; a null list counts as
        // empty.
        if(getChangeManager().getData() != null && !getChangeManager().getData().isEmpty())
            return true;
        return false;
    }
    
    /**
     * Add changeentryset to givenview
     * @param identity - objectidentity
     * @param entrySet - changeentry
     */
    public static void addChangeEntrySet(ObjectIdentity identity, ChangeEntrySet entrySet) {
        getChangeManager().addEntrySet(identity, entrySet);
    }
    
    /**
     * 
     * Triggers commit changes on the given objectidentity
     * @param identity
     */
    public static boolean commitChanges(ObjectIdentity identity){
        return getChangeManager().commitChanges(identity);
    }
    
    public static void removeEntries(ObjectIdentity identity, Integer[] rows) {
        getChangeManager().removeEntries(identity, rows);
    }
    
    public static void removeAllEntries() {
        getChangeManager().removeAllEntries();
    }
    
    /**
     * Gives changeentry corresponds to given row index
     * 
     * @param identity
     * @param rowIndex
     */
    public static ChangeEntrySet getChangeEntrySet(ObjectIdentity identity, Integer rowIndex){
        // Returns null both when the identity has no change set and when no entry set has the row
        // index.
        ChangeSet changeSet = getChangeSet(identity);
        if(changeSet != null){
            for(ChangeEntrySet changeEntrySet : changeSet.getChangeEntrySets()){
                if(changeEntrySet.getRowKey().equals(rowIndex))
                    return changeEntrySet;
            }
        }
        return null;
    }
    
    /**
     * Gives change entries over given row index
     * 
     * @param identity - objectidentity
     * @param rowIndex - row index
     * @return changeentries over given row index
     */
    public static List<ChangeEntry> getChangeEntries(ObjectIdentity identity, Integer rowIndex){
        ChangeEntrySet changeEntrySet = getChangeEntrySet(identity, rowIndex);
        // Null rather than an empty list when the row has no entry set, so callers must check for
        // null.
        return changeEntrySet == null ? null : changeEntrySet.getEntries();
    }
    
    public static void refreshChangeManager(){
        getChangeManager().refresh();
    }
}
