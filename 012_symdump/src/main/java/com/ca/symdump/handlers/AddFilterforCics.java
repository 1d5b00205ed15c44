/*
 * Opens the CICS trace filter dialog over the active part and refreshes that part afterwards
 * unless the dialog was cancelled. The active part's site must be an IViewSite, and the part
 * itself must be a CicsTraceView.
 */
package com.ca.symdump.handlers;

import com.ca.symdump.ui.dialogs.CICSTraceFilterDialog;
import com.ca.symdump.views.cicstrace.CicsTraceView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class AddFilterforCics extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		IViewSite vSite = (IViewSite) part.getSite();
		Shell shell = vSite.getShell();
		Display display = Display.getDefault();

		final CICSTraceFilterDialog dialog = new CICSTraceFilterDialog(shell, part);
		// syncExec runs the dialog on the UI thread and waits, and the JFace dialog blocks until
		// it closes, so the return code is final when read.
		display.syncExec(new Runnable() {
            // set up the dialog
            public void run()
            {
                dialog.create();
                dialog.open();
                

            }
        });
        
        int val = dialog.getReturnCode();
        
        /*
         * if returnCode == 0 means you pressed ok
         * 				 == 1 means you pressed cancel
         * 
         * */
        
        if(val != 1){
        	// A return code of 0 (OK) or any other code except 1 leads to the refresh.
        	CicsTraceView report = (CicsTraceView)part;
        	report.refresh();
        }
			
		return null;
	}
	static String cacopyright = "Copyright (c) 2016 Example Corp";

}
