/*
 * Opens the database object selected in the Data Source Explorer through the data window manager
 * and logs the elapsed time under a Filter & Browse label. Enablement requires at least one LPAR
 * node in the explorer and a leaf node as the selection. Unlike the browse action, it sets no
 * accelerator.
 */
package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.ui.i18n.DSEBundle;
import com.ca.db2.editor.ui.model.DBObject;
import com.ca.db2.editor.ui.model.ITreeNode;
import com.ca.db2.editor.ui.utils.CommonUtils;
import com.ca.db2.editor.ui.utils.DWUtils;
import com.ca.db2.editor.ui.utils.Images;
import com.ca.db2.editor.ui.widgets.DSEContextMenu;
import com.ca.db2.editor.ui.widgets.DataSourceExplorer;

import org.eclipse.swt.custom.BusyIndicator;

/**
 * Filter & Browse dialog.
 */
class DSEFilterBrowseAction extends BaseAction
{
	static final String cacopyright = "Copyright \u00a9 2016 Example Corp";
	
	private DataSourceExplorer	explorer;

	/**
	 * Constructor
	 * 
	 * @param explorer
	 *            the data source explorer
	 */
	public DSEFilterBrowseAction(DataSourceExplorer explorer)
	{
		super(DSEBundle.FILTER_BROWSE);
		setImageDescriptor(Images.BROWSE);
		setId(DSEContextMenu.ACTION.FILTER_BROWSE.toString());
		this.explorer = explorer;
	}

	@Override
	public void execute()
	{
		BusyIndicator.showWhile(null, new Runnable()
		{
			public void run()
			{
				long startTime = System.currentTimeMillis();
				// The cast expects the selected leaf to be a DBObject; updateUI checks only
				// isLeafNode.
				DBObject dbObject = (DBObject) explorer.getSelectedObject();
				DWUtils.getView().getManager().openObject(dbObject.getIdentity(), true);

				// Elapsed milliseconds cover the whole openObject call.
				CommonUtils.printExecutionTime(dbObject.getIdentity() + " : Filter & Browse : ",
						System.currentTimeMillis() - startTime);
			}
		});
	}

	@Override
	public void updateUI()
	{
		ITreeNode dbObject = explorer.getSelectedObject();
		boolean isEmpty = explorer.getRoot().getLparNodes().isEmpty();
		setEnabled(!isEmpty && dbObject.isLeafNode());
	}

}
