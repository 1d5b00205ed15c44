/*
 * A command handler that logs off the server owning the first selected tree item, then reports
 * this to the user as a password reset. The selected element is mapped to its tree item through
 * the singleton ServerTreeModel, and the server comes from that item. The command is enabled only
 * while the model holds at least one server.
 */
package com.ca.testingtools.handlers;

import com.ca.testingtools.core.ServerTreeModel;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

public class ResetPassword extends AbstractHandler implements IElementUpdater
{
    static String cacopyright = "Copyright (c) 2016 Example Corp";

	private final static ServerTreeModel model = ServerTreeModel.getInstance();

    /* (non-Javadoc)
     * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
    	ISelection s = HandlerUtil.getCurrentSelection(event);
		if (s instanceof IStructuredSelection)
		{
            // findObject maps the raw selection element back to its tree item. A null result means
            // the element is not in the server tree, and the user is asked to select a server.
            TT_TreeItem item = ServerTreeModel.getInstance().findObject(((IStructuredSelection)s).getFirstElement());
            if (item != null)
            {
                TTServer server = item.getServer();
                // An item found in the model but with no server does nothing and shows no message.
                if (server != null)
                {
                    // Logging the server off is the only action taken. The confirmation dialog
                    // names the server by its hostname.
                    server.logOff();
                    MessageDialog.openInformation(null, "Reset Server password", "Password successfully reset for server " + server.getHostname() + ".");
                }
            }
            else
                MessageDialog.openInformation(null, "Reset Server password", "Please select a server to reset password for.");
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
		// Enablement is worked out again from the model's current server count on each query. With
		// zero servers the command is disabled.
		if (model.getServers().length > 0)
		    return true;
		return false;
	}

    /* (non-Javadoc)
     * @see org.eclipse.core.commands.AbstractHandler#setEnabled(java.lang.Object)
     */
    @Override
    public void setEnabled(Object evaluationContext)
    {
        super.setEnabled(evaluationContext);
    }

}
