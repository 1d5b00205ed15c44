/*
 * Opens the database object selected in the Data Source Explorer through the data window manager
 * and logs how long the open took. The action is enabled only when the explorer holds at least one
 * LPAR node and the selection is a leaf node. Enter is its accelerator.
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

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;

/**
 * Browse dialog.
 */
class DSEBrowseAction extends BaseAction
{
	static final String cacopyright = "Copyright \u00a9 2016 Example Corp";
	
	private DataSourceExplorer	explorer;

	/**
	 * Constructor
	 * 
	 * @param explorer
	 *            the data source explorer
	 */
	public DSEBrowseAction(DataSourceExplorer explorer)
	{
		super(DSEBundle.BROWSE);
		setImageDescriptor(Images.BROWSE);
		setId(DSEContextMenu.ACTION.BROWSE.toString());
		this.explorer = explorer;
		 setAccelerator(SWT.CR);
	}

	@Override
	public void execute()
	{
		BusyIndicator.showWhile(null, new Runnable()
		{
			public void run()
			{
				long startTime = System.currentTimeMillis();
				// The cast expects the selected leaf to be a DBObject, while updateUI checks only
				// isLeafNode.
				DBObject dbObject = (DBObject) explorer.getSelectedObject();
				DWUtils.getView().getManager().openObject(dbObject.getIdentity(), true);

				// Elapsed milliseconds cover the whole openObject call.
				CommonUtils.printExecutionTime(dbObject.getIdentity() + " : Browse : ", System.currentTimeMillis()
						- startTime);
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
