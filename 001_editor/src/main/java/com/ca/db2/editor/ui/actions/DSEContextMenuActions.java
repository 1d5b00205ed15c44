package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.ui.widgets.DataSourceExplorer;

/**
 * Store and manage actions related to Data Source Explorer
 */
public class DSEContextMenuActions
{

	static final String cacopyright = "Copyright \u00a9 2016 Example Corp";
	
	private DSEAddSubsystemsAction	addSubsystemsAction;
	private DSEBrowseAction			browseAction;
	private DSEPropertiesAction		propertiesAction;
	private DSELoadObjectsAction	loadObjectsAction;
	private DSERemoveAction			removeAction;

	/**
	 * Constructor which takes the DataSourceExplorer which will be associated
	 * with the actions.
	 * 
	 * @param explorer
	 */
	public DSEContextMenuActions(DataSourceExplorer explorer)
	{

		addSubsystemsAction = new DSEAddSubsystemsAction(explorer);
		browseAction = new DSEBrowseAction(explorer);
		propertiesAction = new DSEPropertiesAction(explorer);
		loadObjectsAction = new DSELoadObjectsAction(explorer);
		removeAction = new DSERemoveAction(explorer);
		
	}

	/**
	 * Gets an array of BaseActions associated with a Data Source Explorer.
	 * 
	 * @return the list of BaseActions
	 */
	public BaseAction[] getActions()
	{
		// The array order is the order the actions are returned in. The filter-browse and find
		// actions are not part of this set.
		return new BaseAction[] { addSubsystemsAction, loadObjectsAction, browseAction, removeAction,
				propertiesAction };
	}

}
