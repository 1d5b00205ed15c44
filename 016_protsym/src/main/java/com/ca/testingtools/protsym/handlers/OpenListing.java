/*
 * Handles the open-listing command in the PROTSYM list view. Each Member in the current structured
 * selection gets its own ProtsymImportJob, scheduled under a busy cursor on the active shell's
 * display. Invocations from any other part, or selections holding no Member, do nothing.
 */
package com.ca.testingtools.protsym.handlers;

import com.ca.testingtools.protsym.Member;
import com.ca.testingtools.protsym.ProtsymImportJob;
import com.ca.testingtools.protsym.views.list.ProtsymView;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class OpenListing extends AbstractHandler
{
	static final String cacopyright = "Copyright \u00A9 2016 CA";
	private static final String sourceClass = OpenListing.class.getName();
    Logger log = Logger.getLogger(sourceClass);
    Level baseLevel = log.getLevel();
    
	/**
	 * The constructor.
	 */
	public OpenListing()
	{ super(); }
	
	/**
	 * the command has been executed, so extract the needed information
	 * from the application context.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException 
	{
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		if (part instanceof ProtsymView){
			ISelection sel = HandlerUtil.getCurrentSelection(event);
			if (sel instanceof IStructuredSelection){
				IStructuredSelection selection = (IStructuredSelection) sel;
				Iterator<?> it = selection.iterator();
				while (it.hasNext()){
					Object obj = it.next();
					// Non-Member elements are skipped, so a mixed selection opens only its
					// members.
					if (obj instanceof Member){
						final Member member = (Member) obj;
						// The busy indicator only covers scheduling; the job itself runs later in
						// the background, so the cursor returns at once.
						BusyIndicator.showWhile(
								 HandlerUtil.getActiveShell(event).getDisplay(), new Runnable(){
								@Override
								public void run(){
									ProtsymImportJob job = new ProtsymImportJob(member);
									job.schedule();
								}} );
					}
				}
			}
		}
		return null;
	}

	/**
	 * The handler never disables itself; execute decides whether anything happens.
	 */
	@Override
	public boolean isEnabled()
	{
		return true;
	}
}
