/*
 * Shows a non-blocking, status-only dialog with one "Please stand by" label while a server request
 * runs, and optionally a "Cancel Request" button. The button appears only when a job or a DSN is
 * known at the time the button bar is built. Pressing it cancels that job and the jobs in the
 * matching DSN family, then closes the dialog. Callers set the job with setJob before open, and
 * can use isOpen to learn whether the content has been built.
 */
package com.ca.mat.dialogs;

import com.ca.mat.Activator;
import com.ca.mat.connect.MATFamily;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

/**
 * Dialog displayed while waiting for the server to
 * respond.
 */
public class StandbyDialog extends TestingToolsDialog {
	private String text = "";

    private Job    job;
    static final String cacopyright = "Copyright \u00a9 2011 CA";
    Bundle bundle = Activator.plugin.getBundle();

    private boolean created = false;
    
    /**
     * Custom button id that buttonPressed handles itself instead of passing it to the base dialog.
     */
    final static private int CANCELJOB = 1025;
    private static final String format = "%s Please stand by ...";
    private String dsn = null;
    /**
     * @param parentShell
     * @param text
     */
    public StandbyDialog(
        Shell parentShell, 
        String text
    ) {
    	 this(parentShell, text, null);
    }

    /**
     * @param parentShell
     * @param text
     * @param dsn
     */
    public StandbyDialog(Shell parentShell, String text, String dsn) {
        super(parentShell);
        init(text, dsn);
    }

	/**
	 * @param text1
	 * @param dsn 
	 */
	private void init(String text1, String dsn) {
		// Replaces the resize, modal and close styles set by the base constructor.
		// setBlockOnOpen(false) makes open() return at once, so the caller keeps running.
		setShellStyle(SWT.BORDER | SWT.TITLE);
		setBlockOnOpen(false);
		setHelpAvailable(false);
		// A null text is treated as empty, so "Loading" becomes "Loading Please stand by ..." and
		// null becomes " Please stand by ...".
		this.text = String.format(format, text1==null?"":text1);
		this.dsn = dsn;
	}

	/**
	 * @param text
	 */
	public void init(String text) {
		init(text, null);
	}
	
    @Override
	protected Bundle getBundle() {
		return bundle;
	}

    @Override
	protected Control createDialogArea(
        Composite parent
    ) {
        getShell().setText("Server Request");
        Composite composite = (Composite)super.createDialogArea(parent);
        Label l = new Label(composite, SWT.NONE);
        l.setText(text);
        // Marks the content as built; isOpen reports this flag and nothing here resets it.
        created = true;
        return composite;
    }

	@Override
	public void okPressed() {
		super.okPressed();
	}

	@Override
	public void setBlockOnOpen(boolean shouldBlock) {
		super.setBlockOnOpen(shouldBlock);
	}

	
	
	@Override
	protected int getDialogBoundsStrategy() {
		// Zero means neither size nor location is persisted. It also skips the base class's
		// class-file date check, so getBundle is not consulted for bounds.
		return 0;
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		return super.getInitialLocation(initialSize);
	}

	/**
	 * @return the job
	 */
	public Job getJob() {
		return job;
	}

	/**
	 * @param job the job to set
	 */
	public void setJob(Job job) {
		this.job = job;
	}

	/**
	 * @param bundle the bundle to set
	 */
	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
    @Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == CANCELJOB) {
			if (job != null) {
				job.cancel();
			}
			// Builds a family object for this DSN so the job manager cancels the jobs it matches
			// to that family, not only the one held in the job field.
			if (dsn != null) {
				MATFamily client = new MATFamily(getShell().getDisplay(), MATFamily.TYPE_ANALYSIS);
				client.setDSN(dsn);
				
				Job.getJobManager().cancel(client);
			}
			close();
		} else {
			super.buttonPressed(buttonId);
		}
	}

	/**
	 * @return whether the dialog area has been created
	 */
	public boolean isOpen() {
		return created;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Decided when the button bar is built, so setJob must be called before open for the
		// button to appear.
		if (dsn != null || job != null) {
			createButton(parent, CANCELJOB, "Cancel Request",false);
		}
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		// With nothing to cancel, no button bar composite is made and the parent itself is
		// returned as the bar.
		if (dsn == null && job == null) {
			return parent;
		}

		return super.createButtonBar(parent);
	}
}
