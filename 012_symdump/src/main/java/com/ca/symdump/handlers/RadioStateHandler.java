package com.ca.symdump.handlers;

import com.ca.symdump.views.cicstrace.CicsTraceView;
import com.ca.testingtools.handlers.DeleteWatchItemHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Defines the logic used to handle the state changed caused by selecting
 * a dropdown item in Cics View window
 *
 */
public class RadioStateHandler extends AbstractHandler{
	/*
	 * Id of the command parameter holding the selected state
	 */
    private static final String PARAMETER_ID = "com.ca.symdump.commands.radioStateParameter";
    
    /**
     * These values are passed to CicsTraceView.setType and must match the type numbers the view
     * and the trace property tester compare against.
     */
    public int ABBREV =1,  SHORT=2, FULL=3;
	static final String cacopyright = "Copyright © 2016 Example Corp";
    	
    private static final String sourceClass = DeleteWatchItemHandler.class.getName();
	Logger log = Logger.getLogger(sourceClass);
    Level baseLevel = log.getLevel();

		
    public Object execute(ExecutionEvent event) throws ExecutionException {
		/*
		 * Gets the selection object from Handler Util
		 */
		ISelection sel = HandlerUtil.getCurrentSelection(event);
		// Non-structured selections are ignored before the parameter is read.
		if(!(sel instanceof IStructuredSelection))  {
			return null; 
		}
		
		/*
		 * Get the selected state string from the command parameter.
		 */ 
		String currentState = event.getParameter(PARAMETER_ID);

		
		/*
		 * Get the active view and verify it is in fact for the Cics Trace View
		 */
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		if(part instanceof  CicsTraceView){
			CicsTraceView view = (CicsTraceView)part;
			
			/*
			 * The following lines will capture the string from the current State, and change the set type.
			 */
			if(currentState.equals("short")) {
				view.setType(SHORT);
			} 
			else if(currentState.equals("abbrev")) {
				view.setType(ABBREV);
			} 
			else if(currentState.equals("full")) {
				view.setType(FULL);
			} 
			
			// Refresh with label updates so every trace line is redrawn at the new detail level.
			view.getViewer().refresh(true);
		}
		
		return null;
	}
}
