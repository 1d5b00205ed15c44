/*
 * Loads a dump tree in a background Job and shows the result in the dump tree view. The job
 * registers itself as its own change listener. aboutToRun posts a standby dialog to the UI thread,
 * run calls getDumpTree and shows an error dialog on a TTException, and done closes the dialog and
 * adds the abend to the tree view when a tree is returned. The dialog field is shared between
 * these callbacks, which run on different threads.
 */
package com.ca.symdump.handlers;

import com.ca.symdump.Abend;
import com.ca.symdump.DumpTreeNode;
import com.ca.symdump.views.tree.DumpTreeView;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.ui.dialogs.StandbyDialog;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;

/**
 * RunGetDump is a Job that opens a dump at the request of the user.
 * 
 *
 */
class RunGetDump extends Job implements IJobChangeListener {
	static final String cacopyright = "Copyright © 2016 Example Corp";
	
	private StandbyDialog dialog;
	private Abend abend;
	private IWorkbenchPartSite site;
	Logger log = Logger.getLogger(getClass().getName());

	RunGetDump(Abend abend,IWorkbenchPartSite site) {
		super("Getting dump for " + abend.toString());
		this.abend = abend;
		this.site = site;
		// Registering in the constructor means the aboutToRun and done callbacks fire from the
		// first time the job is scheduled.
		this.addJobChangeListener(this);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		try {
			// The returned tree is not kept here; done fetches it again with getDumpTree(false)
			// once the job ends.
			abend.getDumpTree();
		} catch (TTException e) {
			String title = "Dump Open Failure";
			String reason = e.getReasonCode();
			String message = String.format("Open of dump failed: %s\n%s", e.getErrorMessage(),this.abend.toString());
			this.log.log(Level.WARNING,title, e);
			Throwable cause = e.getCause();
			// With no underlying cause, the reason code is wrapped in a new Exception so that the
			// error dialog still has details to show.
			if (cause == null ) {
				TT_ErrorDialog.openError(null, title, message, new Exception (reason));
			} else {
				TT_ErrorDialog.openError(null, title, message,cause);
			}
		}
		// OK is returned even after a failure, because the error has already been reported through
		// the dialog and the log.
		return Status.OK_STATUS;
	}


	/*
	 * Some handling of JobChangeListener events
	 */
	@Override
	public void aboutToRun(IJobChangeEvent event) {
		Display display = this.site.getShell().getDisplay();
		if (display != null) {
			// asyncExec queues the dialog creation without blocking the job thread, so run may
			// start before the dialog appears.
			display.asyncExec(new Runnable(){
				@Override
				public void run() {
					dialog = new StandbyDialog(site.getShell(), "Loading Dump Tree.");
					dialog.open();
				}});
		}
	}


	@Override
	public void awake(IJobChangeEvent event) {
		// Nothing to do here.
	}


	@Override
	public void done(IJobChangeEvent event) {
		Display display = this.site.getShell().getDisplay();
		if (display != null) {
			// syncExec blocks the done callback until the UI work below has finished.
			display.syncExec(new Runnable(){
				@Override
				public void run() {
					// dialog is still null if the queued aboutToRun work has not run, so this
					// check avoids calling close on null.
					if (dialog != null) {
						dialog.close();
					}
					try {
						// A null tree skips the view update entirely, leaving only the closed
						// standby dialog.
						DumpTreeNode node = abend.getDumpTree(false);
						if (node != null) {
							IWorkbenchPage page = site.getPage();
							IViewPart viewPart = page.showView("com.ca.symdump.ui.views.treeview");
							if (viewPart instanceof DumpTreeView)
							{
								DumpTreeView viewer = (DumpTreeView)viewPart; 
								viewer.addContent(abend);
								
								// select the opened abend and focus the tree
								TreeViewer view = viewer.getViewer();
								// Passing reveal as true scrolls the selected abend into view
								// before the tree takes focus.
								view.setSelection(new StructuredSelection(abend), true);
								view.getTree().setFocus();
							}
						}
					} catch (TTException e) {
						// Failures while showing the tree are only logged at INFO, with no dialog.
						RunGetDump.this.log.log(Level.INFO, e.getClass().getSimpleName(),e);
					} catch (PartInitException e) {
						RunGetDump.this.log.log(Level.INFO, e.getClass().getSimpleName(),e);
					}
				}});
		}
	}


	@Override
	public void running(IJobChangeEvent event) {
		// Nothing to do here.
		
	}


	@Override
	public void scheduled(IJobChangeEvent event) {
		
	}

	@Override
	public void sleeping(IJobChangeEvent event) {
		
	}
}
