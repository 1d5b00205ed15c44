/*
 * Collapses the Data Source Explorer tree and logs that it did so. updateUI enables it only when
 * the explorer has a root with at least one LPAR node.
 */
package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.ui.i18n.CommonBundle;
import com.ca.db2.editor.ui.utils.Images;
import com.ca.db2.editor.ui.widgets.DataSourceExplorer;

import org.apache.log4j.Logger;

/**
 * Fully Collapse the tree
 */
class DSECollapseAllAction
extends BaseAction
{
    private DataSourceExplorer      explorer;
    private static Logger           logger  = Logger.getLogger(DSECollapseAllAction.class);

    /**
     * Constructor
     * 
     * @param explorer the data source explorer
     */
    public DSECollapseAllAction(DataSourceExplorer explorer)
    {
        super(CommonBundle.COLLAPSEALL);
        setToolTipText(CommonBundle.COLLAPSEALL);
        setImageDescriptor(Images.COLLAPSEALL);
        this.explorer = explorer;
    }


    public void execute()
    {
        explorer.collapseAll();
        logger.info("Data Source Explorer nodes were collapsed");
    }

    @Override
    public void updateUI()
    {
        // The root is checked for null first, so getLparNodes is called only on an existing root.
        setEnabled(explorer.getRoot() != null && !explorer.getRoot().getLparNodes().isEmpty());
    }

}
