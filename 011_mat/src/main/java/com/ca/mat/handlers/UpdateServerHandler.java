/*
 * Command handler that, when the monitor tree view is active, opens the add-server dialog for the
 * server selected in that view; other parts are ignored and null is returned.
 */
package com.ca.mat.handlers;

import com.ca.mat.connect.MATServer;
import com.ca.mat.dialogs.AddServerDialog;
import com.ca.mat.views.MonitorTreeView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Class that handles update server information.
 */
public class UpdateServerHandler extends AbstractHandler {

    static final String cacopyright = "Copyright \u00a9 2015 CA";

    public Object execute(ExecutionEvent event) throws ExecutionException {

        IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
        IWorkbenchPart part = HandlerUtil.getActivePart(event);

        if (part instanceof MonitorTreeView) {
            MonitorTreeView view = (MonitorTreeView) part;
            MATServer server = view.getSelectedServer();
            Shell shell = window.getShell();
            AddServerDialog dialog = new AddServerDialog(shell);
            // create builds the dialog's controls, so setServer is called between create and open
            // to hand the selected server to an already built dialog.
            dialog.create();
            dialog.setServer(server);
            dialog.open();
        }
        return null;

    }

}
