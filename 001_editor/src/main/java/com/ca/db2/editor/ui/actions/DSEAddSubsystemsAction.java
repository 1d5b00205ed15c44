/*
 * Lets the user add subsystems of the selected LPAR node to the Data Source Explorer tree. Under a
 * busy cursor, execute fetches the LPAR's subsystems from the data source handler and drops those
 * already present as children. It then either reports that none are left or shows a selection
 * dialog. Chosen items become children, the child list is sorted and the explorer is refreshed.
 * updateUI enables the action only while an LparNode is selected.
 */
package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.common.FMDB2Exception;
import com.ca.db2.editor.service.DataSourceHandlerFactory;
import com.ca.db2.editor.service.IDataSourceHandler;
import com.ca.db2.editor.ui.i18n.DSEBundle;
import com.ca.db2.editor.ui.model.ITreeNode;
import com.ca.db2.editor.ui.model.LparNode;
import com.ca.db2.editor.ui.model.SubsystemNode;
import com.ca.db2.editor.ui.utils.Images;
import com.ca.db2.editor.ui.widgets.DSEContextMenu;
import com.ca.db2.editor.ui.widgets.DataSourceExplorer;
import com.ca.db2.editor.ui.widgets.MsgDialog;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;

/**
 * Adds subsystems of the selected LPAR to the Data Source Explorer
 */
class DSEAddSubsystemsAction extends BaseAction
{
	static final String cacopyright = "Copyright \u00a9 2016 Example Corp";
	
	private static Logger			logger	= Logger.getLogger(DSEAddSubsystemsAction.class);

	private DataSourceExplorer		explorer;
	/**
	 * A new dialog is built on each run that finds subsystems; this field keeps the most recent
	 * one.
	 */
	private Dialog					listSelectionDialog;
	private IStructuredContentProvider	contentProvider;
	private ILabelProvider			labelProvider;
	private IDataSourceHandler		dataSourceHandler;

	/**
	 * Constructor
	 * 
	 * @param explorer
	 *            the data source explorer
	 */
	public DSEAddSubsystemsAction(DataSourceExplorer explorer)
	{
		super(DSEBundle.ADD_SUBSYSTEMS);

		dataSourceHandler = DataSourceHandlerFactory.getDataSourceHandler();
		this.explorer = explorer;
		setImageDescriptor(Images.LOAD_OBJECTS);
		setId(DSEContextMenu.ACTION.ADD_SUBSYSTEMS.toString());
		this.contentProvider = new StructuredContentProvider();
		this.labelProvider = new LabelProvider();
		 setAccelerator(SWT.CR);

	}

	@Override
	public void execute()
	{
		BusyIndicator.showWhile(null, new Runnable()
		{

			public void run()
			{
				try
				{
					// Precondition: the selection is an LparNode, which updateUI requires for the
					// action to be enabled.
					LparNode lparNode = (LparNode) explorer.getSelectedObject();
					// get all subsystems for the lpar

					List<SubsystemNode> subsystems = dataSourceHandler.getSubsystems(lparNode, true);

					/*
					 * Remove any subsystems that are already in the DSE. If
					 * the call returns an empty list the list shall be left
					 * empty and will be handled properly below.
					 */
					if (!subsystems.isEmpty())
					{
						// removeAll matches by equals. Example: fetched A, B and C with existing
						// child B leaves A and C.
						subsystems.removeAll(lparNode.getChildren());
					}

					if (subsystems.isEmpty())
					{
						logger.info(DSEBundle.NO_ACTIVE_SSIDS_FOUND);
						MsgDialog.showInfoDialog(null, DSEBundle.INFORMATION_DIALOG_TTILE,
								DSEBundle.NO_ACTIVE_SSIDS_FOUND);
					}
					else
					{
						// The list is sorted by SubsystemNode's natural ordering, so the dialog
						// shows the subsystems in that order.
						Collections.sort(subsystems);

						listSelectionDialog = new Dialog(null, subsystems, contentProvider,
								labelProvider, DSEBundle.ADD_SSIDS_DIALOG_MSG);
						listSelectionDialog.setTitle(DSEBundle.ADD_SSIDS_DIALOG_TITLE);
						listSelectionDialog.setHelpAvailable(false);
						listSelectionDialog.open();

						// verify button state
						if (listSelectionDialog.getReturnCode() == Window.OK)
						{
							// Items are added in the order selected; the sort after the loop
							// reorders the list returned by getChildren.
							Object[] elements = listSelectionDialog.getSelectedItems();
							for (Object o : elements)
								lparNode.addChild((ITreeNode) o);

							Collections.sort(lparNode.getChildren());
							explorer.refresh();
							DSEAddSubsystemsAction.logger.info("Subsytem(s) added successfully.");
						}
					}

				}
				catch (FMDB2Exception ex)
				{
					// A handler failure is shown in an error dialog with the exception message
					// instead of leaving the busy indicator.
					MsgDialog.showErrorDialog(null, "Loading Subsystems", ex.getMessage());
				}

			}
		});
	}

	@Override
	public void updateUI()
	{
		setEnabled(explorer.getSelectedObject() instanceof LparNode);
	}

}
