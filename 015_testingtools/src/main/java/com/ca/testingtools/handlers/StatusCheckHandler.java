/*
 * Starts a status check for every server in the shared tree model by scheduling one
 * ServerStatusJob per server item. The jobs are scheduled to run in the background, and execute
 * returns at once. The command is enabled only while the model has at least one server.
 */
package com.ca.testingtools.handlers;

import com.ca.testingtools.core.ServerStatusJob;
import com.ca.testingtools.core.ServerTreeModel;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

/**
 * Check the status of all servers
 * 
 */
public class StatusCheckHandler extends AbstractHandler implements IElementUpdater
{
    static String cacopyright = "Copyright (c) 2016 Example Corp";
	private final static ServerTreeModel model = ServerTreeModel.getInstance();

    /* (non-Javadoc)
     * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
    	// getServers is read each time the command runs, so servers added after the handler was
    	// created are included. With no servers the loop does nothing.
    	for (TT_TreeItem item : model.getServers() )
    	{
    		new ServerStatusJob(item).schedule();
    	}
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.commands.IElementUpdater#updateElement(org.eclipse.ui.menus.UIElement, java.util.Map)
     */
    @Override
    public void updateElement(UIElement element, Map parameters)
    {
    }

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#isEnabled()
	 */
	@Override
	public boolean isEnabled()
	{
		// Enablement follows the current server count in the singleton model; zero servers
		// disables the command.
		if (model.getServers().length > 0)
		    return true;
		return false;
	}

}
