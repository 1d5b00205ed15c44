/*
 * Adds a memory area, chosen through a WatchWizard, to the watch data view. The selection must
 * hold exactly one item, and it must be either a CICSTraceLine or an IWatchData. A trace line
 * first gets the memory manager of the dump shown in the active trace view. The wizard starts from
 * the selected object and runs in a TestingToolsWizardDialog. On OK, the Data from newData is
 * titled with its address and added to the "com.ca.testingtools.ui.views.watchdataview" view, and
 * a warning is shown instead when no data came back.
 */
package com.ca.symdump.handlers;

import com.ca.symdump.CICSTraceLine;
import com.ca.symdump.ui.wizards.WatchWizard;
import com.ca.symdump.views.cicstrace.CicsTraceView;
import com.ca.testingtools.core.Data;
import com.ca.testingtools.core.IMemoryManager;
import com.ca.testingtools.core.IWatchData;
import com.ca.testingtools.ui.views.datawatch.WatchData;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * The Class DumpWatchItemHandler.
 */
public class DumpWatchItemHandler extends AbstractHandler {
    
    /** The cacopyright. */
    static final String cacopyright = "Copyright \u00A9 2016 Example Corp"; //$NON-NLS-1$
	/**
	 * The logger is named after the runtime class of this handler.
	 */
	Logger log=Logger.getLogger(this.getClass().getName());
	   /**
     * Execute.
     *
     * @param event the event
     * @return the object
     * @throws ExecutionException the execution exception
     */
	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		ISelection sel = HandlerUtil.getCurrentSelection(event);
//		* If there is no structured selection, get out
		
		if (!(sel instanceof IStructuredSelection)) {
			return null;
		}
        IStructuredSelection selection = (IStructuredSelection) sel;
        // Empty and multiple selections both stop here, so the wizard always gets exactly one
        // object.
        if (selection.size()!=1){
        	return null;
        }
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		Object object=selection.getFirstElement();

        if (object instanceof CICSTraceLine) {
            CICSTraceLine traceLine = (CICSTraceLine) object;
            // A trace line is expected to come from the active CicsTraceView, whose dump supplies
            // the memory manager.
            CicsTraceView traceView = (CicsTraceView) part;
            IMemoryManager manager = traceView.getAbend().getMemoryManager();
            // The manager is attached to the line before the line goes to the wizard.
            traceLine.setMemoryManager(manager);
            
        }else if (!(object instanceof IWatchData)) {
        	// Any other object type leaves the command without opening the wizard.
        	return null;
        }
        
        /*
         * Get the IWatchData...
         */
        WatchWizard wizard =new WatchWizard();
        // The checked variant throws ExecutionException when the event has no active workbench
        // window.
        IWorkbenchWindow window =HandlerUtil.getActiveWorkbenchWindowChecked(event);
        IWorkbench workbench = window.getWorkbench();
        wizard.init(workbench, object);
        Shell shell =window.getShell();
        TestingToolsWizardDialog dialog =new TestingToolsWizardDialog(shell, wizard);
        // create builds the dialog's controls before open shows it; open blocks until the wizard
        // is finished or cancelled.
        dialog.create();
        int dialogReturn = dialog.open();
        // Cancelling the wizard ends the command with nothing added.
        if (dialogReturn == Window.OK) {
            Data data =wizard.newData();
           if (data == null || data.isEmpty()){
               String message="Data for %s is not available"; //$NON-NLS-1$
               MessageDialog.openWarning(part.getSite().getShell(), 
                       "Add data to Watch View", //$NON-NLS-1$
                       String.format(message, data == null ? "" : data.getHexText())); //$NON-NLS-1$
               
           }else{
               // The watch entry is titled with the text of its address.
               data.setTitle(data.getAddress().toString());
               try{
                   /*
                    * Add the data item to the Watch view
                    */
                   IWorkbenchWindow myWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                   IWorkbenchPage page = myWindow.getActivePage();
                   // showView opens the watch view or returns the existing one, and throws
                   // PartInitException if the view cannot be created.
                   IViewPart viewPart = page.showView(
                           "com.ca.testingtools.ui.views.watchdataview"); //$NON-NLS-1$
                   // If the returned part is not a WatchData, nothing is added, but the part is
                   // still activated below.
                   if (viewPart instanceof WatchData) {
                       WatchData viewer = (WatchData) viewPart;
                       viewer.addContent(new Data[]{data});
                   }
                   page.activate(viewPart);
                   page.bringToTop(viewPart);
                   page.activate(viewPart);
           } catch (PartInitException e) {
               // A view that fails to open is only logged; the user sees no dialog.
               log.log(Level.WARNING,"Unexpected failure", e);
           }
         
        }

        }
	    
	        return null;
	}
	
	}
