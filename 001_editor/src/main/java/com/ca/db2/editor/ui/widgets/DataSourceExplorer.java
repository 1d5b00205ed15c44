package com.ca.db2.editor.ui.widgets;

import com.ca.db2.editor.common.Context;
import com.ca.db2.editor.service.DSEUtils;
import com.ca.db2.editor.service.DataSourceHandlerFactory;
import com.ca.db2.editor.service.IDataSourceHandler;
import com.ca.db2.editor.ui.actions.BaseAction;
import com.ca.db2.editor.ui.i18n.DSEBundle;
import com.ca.db2.editor.ui.i18n.MsgDialogBundle;
import com.ca.db2.editor.ui.model.CreatorNode;
import com.ca.db2.editor.ui.model.DBObject;
import com.ca.db2.editor.ui.model.DSEInput;
import com.ca.db2.editor.ui.model.GroupNode;
import com.ca.db2.editor.ui.model.ITreeNode;
import com.ca.db2.editor.ui.model.LparNode;
import com.ca.db2.editor.ui.model.SubsystemNode;
import com.ca.db2.editor.ui.utils.DSEContentProvider;
import com.ca.db2.editor.ui.utils.DSELabelProvider;
import com.ca.db2.editor.ui.utils.DSEPatternFilter;
import com.ca.db2.editor.ui.utils.DSESorter;
import com.ca.db2.editor.ui.utils.DSESorter.SortBy;
import com.ca.db2.editor.ui.utils.DSESorter.SortOrder;
import com.ca.db2.editor.ui.widgets.DSEContextMenu.ACTION;
import com.ca.db2.editor.views.DSEView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.FilteredTree;

/**
 * The Data Source Explorer tree widget.
 */
public class DataSourceExplorer {

    /** Copyright statement. */
    final static String cacopyright = "Copyright \u00A9 2016 Acme"; //$NON-NLS-1$

    private FilteredTree tree = null;
    private int TREE_STYLE = SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | Window.getDefaultOrientation();

    private DSEPatternFilter patternFilter;
    private TreeViewer viewer;
    private DSEContentProvider contentProvider;
    private DSELabelProvider labelProvider;
    private DSEInput root;
    private ITreeNode selectedObject;
    private DSESorter sorter;

    /** Data Source Explorer View */
    private DSEView dseView;

    /** Data Source Explorer Context Menu */
    private DSEContextMenu contextMenu;

    private IDataSourceHandler dataSourceHandler = DataSourceHandlerFactory.getDataSourceHandler();

    private static final Logger logger = Logger.getLogger(DataSourceExplorer.class);

    /**
     * Contructor of Data Source Explorer.
     * 
     * @param dseView
     *            Data Source Explorer View object
     */
    public DataSourceExplorer(final DSEView dseView) {
        setDseView(dseView);

        patternFilter = new DSEPatternFilter();
        // The tree is created before initializeProviders, which takes the viewer from it; the
        // order of the calls below depends on this.
        tree = new ExtendedFilteredTree(dseView.getParent(), TREE_STYLE, patternFilter, true);
        tree.setInitialText(DSEBundle.INITIAL_TEXT_IN_FILTER);

        initializeProviders();
        initializeLayout();
        createContextMenu();
        attachListeners();

        // create a root DSEInput
        root = new DSEInput();
        // The root is set only after the providers exist, because the viewer needs a content
        // provider before it gets input.
        viewer.setInput(root);

        logger.debug("DataSourceExplorer initiated"); //$NON-NLS-1$
    }

    private void initializeProviders() {
        viewer = tree.getViewer();
        // Set 'auto expand level' to subsystem level so that subsystems are expanded when viewer is refreshed.
        viewer.setAutoExpandLevel(2);
        ColumnViewerToolTipSupport.enableFor(viewer);

        contentProvider = new DSEContentProvider();
        viewer.setContentProvider(contentProvider);

        labelProvider = new DSELabelProvider();
        viewer.setLabelProvider(labelProvider);

        // Hash lookup is off, so elements are matched by equality while walking the tree rather
        // than through the viewer's hash table.
        viewer.setUseHashlookup(false);

        sorter = new DSESorter();
        // The sort order is set before the sorter is attached, and sorting by name is always
        // enabled at start-up.
        sorter.setSortOrder(SortOrder.ASC);
        viewer.setSorter(sorter);
        // Also refreshes the viewer, which is why viewer must already be set at this point.
        addOrRemoveSortBy(SortBy.NAME, true);
    }

    private void initializeLayout() {
        GridData layoutData = new GridData();
        layoutData.grabExcessHorizontalSpace = true;
        layoutData.grabExcessVerticalSpace = true;
        layoutData.horizontalAlignment = SWT.FILL;
        layoutData.verticalAlignment = SWT.FILL;
        viewer.getControl().setLayoutData(layoutData);
    }

    /**
     * Returns Data Source Explorer tree.
     * 
     * @return Data Source Explorer tree widget
     */
    public FilteredTree getTree() {
        return tree;
    }

    private void createContextMenu() {
        contextMenu = new DSEContextMenu(this);
        viewer.getControl().setMenu(contextMenu.createContextMenu(viewer.getControl()));
    }

    private void attachListeners() {
        viewer.addDoubleClickListener(new IDoubleClickListener() {

            public void doubleClick(DoubleClickEvent event) {
                ITreeNode node = (ITreeNode) ((IStructuredSelection) event.getSelection()).getFirstElement();
                executeAction(node);
            }
        });

        viewer.addSelectionChangedListener(new ISelectionChangedListener() {

            public void selectionChanged(SelectionChangedEvent event) {
                ITreeNode node = (ITreeNode) ((TreeSelection) event.getSelection()).getFirstElement();
                setSelectedObject(node);
                updateContext();
            }
        });

    }

    /**
     * Load LPARs and subsystems under LPARs to Data Source Explorer.
     */
    public void loadData() {
        try {
            // releaseResources sets root to null, so a new input is created here before reloading.
            if (root == null) {
                root = new DSEInput();
                viewer.setInput(root);
            }

            // LPARs are appended to the existing list, not replaced, so calling this twice without
            // a fresh root shows every LPAR twice.
            root.getLparNodes().addAll(dataSourceHandler.getLpars());

            for (LparNode lpar : root.getLparNodes()) {
                lpar.addChildren(dataSourceHandler.getSubsystems(lpar, false));
                Collections.sort(lpar.getChildren());
            }

        } catch (Exception e) {
            MsgDialog.showErrorDialog(null, MsgDialogBundle.ERROR_DIALOG_DEFAULT_TITLE, e.getMessage());
        }

        viewer.refresh();
        viewer.expandAll();
    }

    /**
     * Load LPARs and subsystems under LPARs to Data Source Explorer, keeping only the subsystems in the given list.
     * 
     * @param subsystemNodes
     *            subsystem nodes to keep
     */
    public void loadData(List<SubsystemNode> subsystemNodes) {
        try {
            if (root == null) {
                root = new DSEInput();
                viewer.setInput(root);
            }

            root.getLparNodes().addAll(dataSourceHandler.getLpars());

            for (LparNode lpar : root.getLparNodes()) {
                lpar.addChildren(dataSourceHandler.getSubsystems(lpar, false));

                // Only subsystems equal to an entry in subsystemNodes are kept, so this relies on
                // SubsystemNode.equals.
                lpar.getChildren().retainAll(subsystemNodes);
                Collections.sort(lpar.getChildren());
            }

        } catch (Exception e) {
            MsgDialog.showErrorDialog(null, MsgDialogBundle.ERROR_DIALOG_DEFAULT_TITLE, e.getMessage());
        }

        viewer.refresh();
        viewer.expandAll();
    }

    /**
     * Merges DBObjects into the subsystem's creator nodes, re-sorts the creators, then restores
     * expansion and selects the first object under the first creator.
     */
    private void addDBObjectsToSubsystem(SubsystemNode subsystem, List<? extends DBObject> dbObjects) {
        Object[] expandedElements = viewer.getExpandedElements();
        List<CreatorNode> nodesToBeExpanded = new ArrayList<CreatorNode>();

        List<CreatorNode> originalList = subsystem.getChildren();
        // DBObjects are grouped by creator name; each group is merged into the existing
        // CreatorNode of that name or gets a new one.
        Map<String, List<DBObject>> map = DSEUtils.categorizeByCreator(dbObjects);
        for (CreatorNode node : originalList) {
            List<DBObject> matchingObjects = map.get(node.getName());
            if (matchingObjects != null) {
                for (DBObject dbObject : matchingObjects) {
                    node.addChild((ITreeNode) dbObject);
                }
                // Creators matched to an existing node are removed from the map, so the loop below
                // only creates nodes for creators not yet present under the subsystem.
                map.remove(node.getName());
                nodesToBeExpanded.add(node);
            }
        }
        for (Map.Entry<String, List<DBObject>> entry : map.entrySet()) {
            CreatorNode node = new CreatorNode(entry.getKey(), subsystem);
            for (DBObject dbObject : entry.getValue()) {
                node.addChild((ITreeNode) dbObject);
            }
            originalList.add(node);
            nodesToBeExpanded.add(node);
        }

        Collections.sort(originalList);
        refresh();
        viewer.setExpandedState(subsystem, true);
        // Expanded state is captured before the refresh and restored after it, so nodes the user
        // had open elsewhere in the tree stay open.
        viewer.setExpandedElements(expandedElements);
        // Only the first five creator nodes in sorted order are expanded four levels deep; with
        // more creators the rest stay collapsed to keep the tree short.
        if (originalList.size() > 5) {
            for (int i = 0; i < 5; i++) {
                viewer.expandToLevel(originalList.get(i), 4);
            }
        } else {
            for (CreatorNode creatorNode : originalList) {
                viewer.expandToLevel(creatorNode, 4);
            }
        }

        // Assumes the first creator node under the subsystem has at least one child; with an empty
        // dbObjects list and no existing creators this get(0) throws IndexOutOfBoundsException.
        selectNode((ITreeNode) subsystem.getChildren().get(0).getChildren().get(0));
    }

    /**
     * Add DBObjects to Data Source Explorer.
     * 
     * @param node
     *            node in Data Source Explorer to hold the given DBObject
     * @param dbObjects
     *            list of DBObjects to be added to the node
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void addDBObjects(ITreeNode node, List<? extends DBObject> dbObjects) {
        if (DSEUtils.isGroup(node)) {
            // node is group. Just add DBObjects as nodes of the parent GroupNode.
            ((GroupNode) node).addChildren((List) dbObjects);
            refresh();
            viewer.expandToLevel(node, 5);
            // Assumes dbObjects is not empty; the first new object becomes the selection.
            selectNode((ITreeNode) dbObjects.get(0));
        } else if (DSEUtils.isCreator(node)) {
            // Add DBObjects to the creator
            for (DBObject dbObject : dbObjects) {
                node.addChild((ITreeNode) dbObject);
            }
            refresh();
            viewer.expandToLevel(node, 4);
            // Selects the creator's first child, cast to GroupNode, so creators are expected to
            // hold groups once objects are added.
            selectNode((GroupNode) node.getChildren().get(0));
        } else if (DSEUtils.isSubsystem(node)) {
            addDBObjectsToSubsystem((SubsystemNode) node, dbObjects);
        }
    }

    /**
     * Set selected object in Data Source Explorer.
     * 
     * @param selectedObject
     */
    public void setSelectedObject(ITreeNode selectedObject) {
        this.selectedObject = selectedObject;
    }

    /**
     * Returns selected objects in Data Source Explorer.
     * 
     * @return selected object in Data Source Explorer
     */
    public ITreeNode getSelectedObject() {
        return selectedObject;
    }

    /**
     * Returns input root of the Data Source Explorer.
     *
     * @return input root of the Data Source Explorer
     */
    public DSEInput getRoot() {
        return root;
    }

    private void executeAction(ITreeNode node) {
        // The LPAR check comes first; leaf nodes browse, and subsystem, creator or group nodes
        // load objects. Other node kinds do nothing on double-click.
        if (DSEUtils.isLpar(node)) {
            executeAction(ACTION.ADD_SUBSYSTEMS);
        } else if (node.isLeafNode()) {
            executeAction(ACTION.BROWSE);
        } else if (DSEUtils.isSubsystem(node) || DSEUtils.isCreator(node) || DSEUtils.isGroup(node)) {
            executeAction(ACTION.LOAD_OBJECTS);
        }
    }

    private void executeAction(ACTION action) {
        BaseAction[] actions = contextMenu.getActions();
        for (IAction toolAction : actions) {
            // Actions are matched by id against the ACTION name, so a context-menu action's id
            // must equal ACTION.toString() or the double-click does nothing.
            if (action.toString().equals(toolAction.getId())) {
                toolAction.run();
                break;
            }
        }
    }

    /**
     * Collapse everything of the Tree
     */
    public void collapseAll() {
        viewer.collapseAll();
    }

    /**
     * Add or remove a sort by in Data Source Explorer.
     * 
     * @param sortBy
     *            sort by to be added or removed
     * @param addSortBy
     *            true to add the sort by; false to remove the sort by
     */
    public void addOrRemoveSortBy(SortBy sortBy, boolean addSortBy) {
        // The sorter is set on the viewer again after each change, then refreshed, so the new sort
        // criteria take effect.
        if (addSortBy) {
            sorter.addSortBy(sortBy);
        } else {
            sorter.removeSortBy(sortBy);
        }
        viewer.setSorter(sorter);
        refresh();
    }

    /**
     * Set sort order in Data Source Explorer.
     * 
     * @param sortOrder
     *            sort order
     */
    public void setSortOrder(SortOrder sortOrder) {
        sorter.setSortOrder(sortOrder);
        viewer.setSorter(sorter);
        refresh();
    }

    private void updateContext() {
        ITreeNode node = getSelectedObject();
        // Selection can be empty, for example after the tree is cleared, and then the Context is
        // left as it was.
        if (node == null) {
            return;
        }
        // An LPAR node sets both the LPAR and the system in the shared Context to its own name.
        if (DSEUtils.isLpar(node)) {
            Context.getInstance().setLpar(node.getName());
            Context.getInstance().setSystem(node.getName());
        } else if (DSEUtils.isSubsystem(node)) {
            Context.getInstance().setSSID(node.getName());
            Context.getInstance().setSystem(node.getParent().getName());
        } else if (DSEUtils.isGroup(node)) {
            // A group sits under a creator, which sits under its subsystem, so the subsystem is the
            // group's grandparent.
            Context.getInstance().setSSID(node.getParent().getParent().getName());
            Context.getInstance().setSystem(node.getParent().getParent().getParent().getName());
        } else if (node.isLeafNode()) {
            // A leaf sits four levels below the root, three below its subsystem (leaf, group,
            // creator, subsystem, LPAR), so the ancestors are read by fixed depth; a leaf at
            // another depth would give wrong names or a NullPointerException.
            String ssid = node.getParent().getParent().getParent().getName();
            String system = node.getParent().getParent().getParent().getParent().getName();

            Context.getInstance().setSSID(ssid);
            Context.getInstance().setSystem(system);
        }
    }

    /**
     * Set DSE View.
     * 
     * @param dseView
     */
    public void setDseView(DSEView dseView) {
        this.dseView = dseView;
    }

    /**
     * Returns DSE View.
     * 
     * @return DSE View
     */
    public DSEView getDseView() {
        return dseView;
    }

    /**
     * Return the sorter object for Data Source Explorer.
     * 
     * @return sorter object
     */
    public DSESorter getSorter() {
        return sorter;
    }

    /**
     * Updates the data source explorer view when a profile was loaded. The subsystems of the first LPAR are replaced
     * by the given subsystems list.
     * 
     * @param lpar
     *            the lpar from the profile
     * @param subsystems
     *            the subsystem list from the profile
     */
    public void refreshOnProfileLoad(LparNode lpar, List<SubsystemNode> subsystems) {
        // A null or empty profile list leaves the tree untouched rather than clearing the first
        // LPAR's subsystems.
        if (subsystems == null || subsystems.isEmpty()) {
            return;
        }
        List<LparNode> lpars = ((DSEInput) viewer.getInput()).getLparNodes();
        if (lpars.isEmpty()) {
            return;
        }

        // Every profile subsystem is reparented to the first LPAR before comparison, whatever LPAR
        // it came from.
        for (SubsystemNode subsystem : subsystems) {
            subsystem.setLpar(lpars.get(0));
        }

        // The first LPAR keeps only the subsystems named in the profile; those already present are
        // dropped from the incoming list so addChildren below adds only new ones and no
        // duplicates.
        lpars.get(0).getChildren().retainAll(subsystems);
        // This mutates the caller's list.
        subsystems.removeAll(lpars.get(0).getChildren());
        lpars.get(0).addChildren(subsystems);
        Collections.sort(lpars.get(0).getChildren());

        refresh();
    }

    /**
     * Release resources
     */
    public void releaseResources() {
        try {
            // Only drops the reference; the viewer keeps its current input until loadData sets a
            // new root.
            root = null;
        } catch (Exception e) {
            logger.error(e);
        }
    }

    public void dispose() {
        try {
            // The context menu is disposed before the tree whose control it is attached to.
            contextMenu.dispose();
            tree.dispose();
        } catch (Exception e) {
            logger.error(e);
        }
    }

    public void refresh() {
        viewer.refresh();
    }

    public void selectNode(ITreeNode node) {
        viewer.setSelection(new StructuredSelection(node), true);
    }

    public void selectTreeItem(TreeItem item) {
        viewer.getTree().select(item);
    }

    public TreeItem getSelectedItem() {
        TreeItem[] items = viewer.getTree().getSelection();
        // Returns null when nothing is selected instead of an empty array.
        return (items == null || items.length == 0) ? null : items[0];
    }

    public TreeViewer getViewer() {
        return viewer;
    }

    public void setRoot(DSEInput root) {
        this.root = root;
    }
}
