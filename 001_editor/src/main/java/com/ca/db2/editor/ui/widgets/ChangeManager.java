/*
 * Keeps a tree of pending data changes and commits or discards them. Changes are grouped by object
 * identity, then by row key, then by individual change entry. The tree's input is a CMInput whose
 * change-set list is changed in place by the add, remove and commit methods, and each of them
 * refreshes the viewer afterwards. Commit turns entries into one SQL statement per row key and
 * runs each through the data source handler. It then removes the committed row or marks it failed.
 */
package com.ca.db2.editor.ui.widgets;

import com.ca.db2.editor.service.DataSourceHandlerFactory;
import com.ca.db2.editor.service.IDataSourceHandler;
import com.ca.db2.editor.ui.actions.BaseAction;
import com.ca.db2.editor.ui.actions.CMCollapseAllAction;
import com.ca.db2.editor.ui.actions.CMCommitAction;
import com.ca.db2.editor.ui.actions.CMRollbackAction;
import com.ca.db2.editor.ui.i18n.CMBundle;
import com.ca.db2.editor.ui.model.CMInput;
import com.ca.db2.editor.ui.model.ChangeEntry;
import com.ca.db2.editor.ui.model.ChangeEntrySet;
import com.ca.db2.editor.ui.model.ChangeSet;
import com.ca.db2.editor.ui.model.ObjectIdentity;
import com.ca.db2.editor.ui.model.RowModel;
import com.ca.db2.editor.ui.utils.CMColumnsHandler;
import com.ca.db2.editor.ui.utils.CMContentProvider;
import com.ca.db2.editor.ui.utils.CMUtils;
import com.ca.db2.editor.ui.utils.DWUtils;
import com.ca.db2.editor.ui.utils.SQLGenerator;
import com.ca.db2.editor.views.CMView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.progress.IWorkbenchSiteProgressService;

public class ChangeManager {
    static final String cacopyright = "Copyright © 2016 Example Vendor";

    private static final Logger logger = Logger.getLogger(ChangeManager.class);

    private CMView view;
    private TreeViewer viewer;
    private CMContextMenu contextMenu;

    /**
     * Obtained once per instance and used for every insert and update that commit issues.
     */
    private IDataSourceHandler dataSourceHandler = DataSourceHandlerFactory.getDataSourceHandler();
    private CMInput root;
    private Tree tree = null;
    private BaseAction cmCommitAction;
    private BaseAction cmRollbackAction;

    /**
     * Order matters: createTree sets the viewer that the column, menu and listener setup read.
     * initializeToolbar creates the commit and rollback actions that the selection listener calls.
     */
    public ChangeManager(final CMView view) {
        this.view = view;
        tree = createTree(view.getParent());
        createColumns();
        createContextMenu();
        initializeToolbar();
        attachListeners();
    }

    protected Tree createTree(Composite parent) {
        // MULTI lets the user select several rows, so the selection-based methods may return many
        // entry sets at once.
        Tree tree = new Tree(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        tree.setHeaderVisible(true);
        tree.setLinesVisible(true);

        viewer = new TreeViewer(tree);
        viewer.setContentProvider(new CMContentProvider());
        // The fresh CMInput becomes the viewer input, and getData reads the change-set list from
        // it on every call.
        root = new CMInput();
        viewer.setInput(root);
        ColumnViewerToolTipSupport.enableFor(viewer);
        return tree;
    }

    public IWorkbenchSiteProgressService getProgressService() {
        IWorkbenchSiteProgressService service = null;
        // Returns null when the view's site does not adapt to a progress service, so callers must
        // check the result.
        Object siteService = view.getSite().getAdapter(IWorkbenchSiteProgressService.class);
        if (siteService != null) {
            service = (IWorkbenchSiteProgressService) siteService;
        }

        return service;
    }

    public TreeViewer getViewer() {
        return viewer;
    }

    /**
     * Files the entry under its identity and row, creating the ChangeSet or ChangeEntrySet when
     * either is missing. The identity is stamped on the entry before any lookup. Example: the
     * first edit to row 5 of object X creates both. A second edit to row 5 that
     * CMUtils.getChangeEntry matches to the first only overwrites the stored modified value, so a
     * row never holds two matching entries.
     */
    public void addEntry(ObjectIdentity identity, RowModel rowModel, ChangeEntry entry) {
        ChangeEntrySet entrySet = null;
        entry.setIdentity(identity);
        ChangeSet set = CMUtils.getChangeSet(identity, getData());
        if (set == null) {
            set = new ChangeSet(identity);
            entrySet = new ChangeEntrySet(identity, rowModel);
            entrySet.getEntries().add(entry);
            set.getChangeEntrySets().add(entrySet);
            getData().add(set);
        } else {
            entrySet = CMUtils.getChangeEntrySet(rowModel.getRowKey(), set.getChangeEntrySets());
            if (entrySet == null) {
                entrySet = new ChangeEntrySet(identity, rowModel);
                entrySet.getEntries().add(entry);
                set.getChangeEntrySets().add(entrySet);
            } else {
                ChangeEntry o = CMUtils.getChangeEntry(entrySet, entry);
                if (o == null) {
                    entrySet.getEntries().add(entry);
                } else {
                    o.setModifiedValue(entry.getModifiedValue());
                }
            }
        }
        // Refresh comes first so the new nodes exist in the viewer before each is expanded one
        // level, showing the row under its object and the entries under the row.
        refresh();
        viewer.expandToLevel(set, 1);
        viewer.expandToLevel(entrySet, 1);
    }

    /**
     * Unlike addEntry, this does not look for an existing entry set for the row. The given set is
     * always appended, after creating the object's ChangeSet if needed.
     */
    public void addEntrySet(ObjectIdentity identity, ChangeEntrySet entrySet) {

        ChangeSet set = CMUtils.getChangeSet(identity, getData());
        if (set == null) {
            set = new ChangeSet(identity);
            getData().add(set);
        }
        set.getChangeEntrySets().add(entrySet);
        refresh();
    }

    public CMView getParent() {
        return view;
    }

    private void createColumns() {
        new CMColumnsHandler(this).createColumns();
    }

    private void createContextMenu() {
        contextMenu = new CMContextMenu(this);
        getViewer().getControl().setMenu(contextMenu.createContextMenu(getViewer().getControl()));
    }

    /**
     * The add, remove and commit methods change this list in place and then refresh, so the tree
     * only shows such changes after a refresh.
     */
    public List<ChangeSet> getData() {
        return ((CMInput) viewer.getInput()).getChangeSets();
    }

    public Object[] getSelectedItems() {
        return ((TreeSelection) viewer.getSelection()).toArray();
    }

    public Map<ObjectIdentity, Map<Integer, List<ChangeEntry>>> getSelectedItemsMap() {
        return null;
    }

    public void refresh() {
        viewer.refresh();
    }

    private void attachListeners() {
        viewer.addPostSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {

            }
        });

        // Updates the toolbar's commit and rollback buttons on each selection change. The context
        // menu holds its own action instances, which are updated when the menu opens.
        viewer.addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                cmCommitAction.updateUI();
                cmRollbackAction.updateUI();
            }
        });

        // Double-click and, below, the Enter key both jump to the data window row of the first
        // selected element.
        viewer.getTree().addMouseListener(new MouseAdapter() {

            @Override
            public void mouseDoubleClick(MouseEvent e) {
                TreeSelection selection = (TreeSelection) viewer.getSelection();
                linkWithDataWindow(selection.getFirstElement());
            }

        });

        viewer.getTree().addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (e.keyCode == SWT.CR) {
                    TreeSelection selection = (TreeSelection) viewer.getSelection();
                    linkWithDataWindow(selection.getFirstElement());
                }

            }
        });

    }

    /**
     * Only row nodes carry a row key, so any other selected node does nothing.
     */
    private void linkWithDataWindow(Object o) {
        if (o instanceof ChangeEntrySet) {
            ObjectIdentity identity = ((ChangeEntrySet) o).getIdentity();
            DWUtils.highlightRow(identity, ((ChangeEntrySet) o).getRowKey());
        }
    }

    /**
     * Empties all change sets in one step. Returns false and prints the stack trace if clearing or
     * refreshing throws.
     */
    public boolean removeAllEntries() {
        try {
            getData().clear();
            refresh();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Drops the whole change set of one object, discarding all its pending rows, and logs the
     * outcome as a rollback.
     */
    public boolean removeEntries(ObjectIdentity identity) {
        try {
            ChangeSet set = CMUtils.getChangeSet(identity, getData());
            getData().remove(set);
            refresh();
            logger.info("Rollback successful for:" + identity);
            return true;
        } catch (Exception e) {
            logger.error("Rollback failed:", e);
            return false;
        }
    }

    /**
     * Removes each entry set whose row key is in rowKeys, using the iterator so removal during the
     * walk is allowed. Example: rows 3, 5 and 7 with rowKeys {3, 7} leave only row 5. If nothing
     * is left, the object's ChangeSet is removed too. An unknown identity changes nothing and
     * skips the refresh.
     */
    public void removeEntries(ObjectIdentity identity, Integer[] rowKeys) {
        ChangeSet set = CMUtils.getChangeSetByIdentity(identity, getData());
        if (set != null) {
            for (Iterator<ChangeEntrySet> it = set.getChangeEntrySets().iterator(); it.hasNext();) {
                ChangeEntrySet changeEntrySet = it.next();
                Integer rowKey = changeEntrySet.getRowKey();
                for (int i = 0; i < rowKeys.length; i++) {
                    if (rowKeys[i].equals(rowKey)) {
                        it.remove();
                        break;
                    }
                }
            }
            if (set.getChangeEntrySets().isEmpty()) {
                getData().remove(set);
            }
            refresh();
        }
    }

    /**
     * Collects the row keys of the given entry sets and removes by key. Any entry set of that
     * object with a matching row key goes, not only the very instances passed in.
     */
    public void removeEntries(ObjectIdentity identity, List<ChangeEntrySet> changeEntrySets) {
        Integer[] rowKeys = new Integer[changeEntrySets.size()];
        for (int i = 0; i < changeEntrySets.size(); i++) {
            rowKeys[i] = changeEntrySets.get(i).getRowKey();
        }
        removeEntries(identity, rowKeys);
    }

    /**
     * Accepts a map shaped like the one from getSelectedChangeEntrySets and removes each object's
     * listed rows in turn.
     */
    public void removeEntries(Map<ObjectIdentity, List<ChangeEntrySet>> identityChangeEntrySets) {
        for (Entry<ObjectIdentity, List<ChangeEntrySet>> entry : identityChangeEntrySets.entrySet()) {
            removeEntries(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Applies the outcome of one row's statement to the first entry set with that row key only. A
     * failed row stays in the tree marked FAILED. A successful one is removed, and the object's
     * ChangeSet goes when its last row is gone.
     */
    private void postCommit(ObjectIdentity identity, int rowIndex, boolean commitfailed) {
        ChangeSet set = CMUtils.getChangeSetByIdentity(identity, getData());
        for (Iterator<ChangeEntrySet> it = set.getChangeEntrySets().iterator(); it.hasNext();) {
            ChangeEntrySet changeEntrySet = it.next();
            if (changeEntrySet.getRowKey() != rowIndex) {
                continue;
            }
            if (commitfailed) {
                changeEntrySet.setStatus(ChangeEntrySet.Status.FAILED);
            } else {
                it.remove();
            }
            break;
        }
        if (set.getChangeEntrySets().isEmpty()) {
            getData().remove(set);
        }
        refresh();
    }

    /**
     * Commits every pending row of the object, with SQL built by CMUtils from the identity alone.
     */
    public boolean commitChanges(ObjectIdentity identity) {
        return commitChanges(identity, CMUtils.generateSQLs(identity));
    }

    /**
     * The list must not be empty. All of its entry sets are committed under the identity of the
     * first one, so it should hold rows of a single object.
     */
    public boolean commitChanges(List<ChangeEntrySet> changeEntries) {
        ObjectIdentity identity = changeEntries.get(0).getIdentity();
        return commitChanges(identity, CMUtils.generateSQLs(identity, changeEntries));
    }

    /**
     * Runs one statement per row key, in the map's order, and handles each row on its own. A
     * failure marks that row FAILED and shows an error dialog with the statement in its title, and
     * the loop carries on. The result is true only when every statement succeeded, and an empty
     * map commits nothing and returns true.
     */
    private boolean commitChanges(ObjectIdentity identity, Map<Integer, String> SQLs) {
        boolean isCommitted = true;
        for (Entry<Integer, String> entry : SQLs.entrySet()) {
            try {
                if (SQLGenerator.isInsertQuery(entry.getValue())) {
                    Map<String, Integer> generatedKeys = dataSourceHandler.insert(identity, entry.getValue());
                    if (DWUtils.hasAutoGeneratedIdentityColumn(identity)) {
                        postInsert(identity, entry.getKey(), generatedKeys);
                    }
                } else {
                    dataSourceHandler.update(identity, entry.getValue());
                }
                postCommit(identity, entry.getKey(), false);
                logger.info("Commit successful for : " + identity);
            } catch (Exception e) {
                isCommitted = false;
                postCommit(identity, entry.getKey(), true);
                MsgDialog.showErrorDialogWithDetails(CMBundle.COMMIT_FAILED_TITLE + entry.getValue(),
                        CMBundle.COMMIT_FAILED_MSG, e);
            }
        }
        refresh();
        return isCommitted;
    }

    private void postInsert(ObjectIdentity identity, int rowKey, Map<String, Integer> generatedKeys) {
        DWUtils.updateCellValue(identity, rowKey, generatedKeys);
    }

    /**
     * Both toolbar actions start disabled. Later changes to their state come from the updateUI
     * calls in the selection listener.
     */
    private void initializeToolbar() {
        IToolBarManager toolbarManager = view.getViewSite().getActionBars().getToolBarManager();
        toolbarManager.add(new CMCollapseAllAction(this));
        cmCommitAction = new CMCommitAction(this);
        toolbarManager.add(cmCommitAction);
        cmRollbackAction = new CMRollbackAction(this);
        toolbarManager.add(cmRollbackAction);
        cmCommitAction.setEnabled(false);
        cmRollbackAction.setEnabled(false);
    }

    public void collapseAll() {
        viewer.collapseAll();
    }

    /**
     * Groups the selected row nodes by object identity, skipping anything that is not a
     * ChangeEntrySet. The LinkedHashMap keeps objects in the order they are first met in the
     * selection. Example: selecting rows 2 and 4 of X and row 1 of Y gives {X: [2, 4], Y: [1]}.
     */
    public Map<ObjectIdentity, List<ChangeEntrySet>> getSelectedChangeEntrySets() {
        Object[] items = getSelectedItems();
        if (items != null) {
            Map<ObjectIdentity, List<ChangeEntrySet>> map = new LinkedHashMap<ObjectIdentity, List<ChangeEntrySet>>();
            for (Object object : items) {
                if (object instanceof ChangeEntrySet) {
                    ChangeEntrySet item = (ChangeEntrySet) object;
                    List<ChangeEntrySet> list = map.get(item.getIdentity());
                    if (list == null) {
                        list = new ArrayList<ChangeEntrySet>();
                        map.put(item.getIdentity(), list);
                    }
                    list.add(item);
                }
            }
            return map;
        }
        return Collections.emptyMap();
    }

    /**
     * True only when there is pending data, something is selected, and every selected item is a
     * row node. A selection that mixes an object node with rows gives false.
     */
    public boolean enableContextMenuActions() {
        boolean enable = true;
        if (getData().isEmpty()) {
            return !enable;
        }
        Object[] items = getSelectedItems();
        if (items.length == 0) {
            return !enable;
        }
        for (Object object : items) {
            enable &= object instanceof ChangeEntrySet;
            if (!enable) {
                return enable;
            }
        }
        return enable;
    }

    public void releaseResources() {
        try {
            root = null;
        } catch (Exception e) {
            logger.error("Exception occurred while releasing resource in ChangeManager");
        }
    }

    /**
     * Disposes the context menu before the tree. A failure is logged without the exception and is
     * not rethrown.
     */
    public void dispose() {
        try {
            contextMenu.dispose();
            tree.dispose();
            
        } catch (Exception e) {
            logger.error("Exception occurred while disposing in ChangeManager");
        }
    }

}
