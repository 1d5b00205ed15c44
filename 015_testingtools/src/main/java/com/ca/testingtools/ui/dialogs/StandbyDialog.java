/*
 * Shows a "please stand by" message while a server request runs, with a Cancel Request button only
 * when a Job is supplied. init formats the message and turns off blocking, so open returns at once
 * to the caller. Cancel Request cancels the job without closing the dialog. isOpen reports whether
 * the dialog area has been built, not whether the shell is still showing.
 */
package com.ca.testingtools.ui.dialogs;

import com.ca.testingtools.TestingToolsActivator;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

public class StandbyDialog  extends TestingToolsDialog {
	
	private static final int CANCELJOB = 1025;
	static final String cacopyright = "Copyright \u00A9 2016 Example Corp";
	private static final String format = "%s Please stand by ...";
	private Job job = null;
	private String text = "";
	Bundle bundle = TestingToolsActivator.plugin.getBundle();
	private boolean created = false;

	public StandbyDialog(final Shell parentShell, String text) {
		this(parentShell, text, null);
	}

	public StandbyDialog(final Shell parentShell, String text, Job job) {
		super(parentShell);
		init(text, job);
	}
	
	private void init(String text, Job job) {
		// The shell has only a border and a title, so it has no close box and its owner must close
		// it.
		setShellStyle(SWT.BORDER | SWT.TITLE);
		setBlockOnOpen(false);
		setHelpAvailable(false);
		// A null text yields only the stand-by suffix after a leading space.
		this.text = String.format(format, (text == null ? "" : text)); 
		this.job = job;
	}
	public void init(String text) {
		init(text, null);
	}

	@Override
	protected Bundle getBundle() {
		return bundle;
	}
	protected Control createDialogArea(Composite parent) {
		getShell().setText("Server Request");
		Composite comp = (Composite) super.createDialogArea(parent);
		Label lbl = new Label(comp, SWT.NONE);
		lbl.setText(text);
		created = true;
		return comp;
	}
	
	@Override
	public void okPressed() {
		super.okPressed();
	}

	@Override
	public void setBlockOnOpen(boolean shouldBlock) {
		super.setBlockOnOpen(shouldBlock);
	}

	protected int getDialogBoundsStrategy() {
		return 0;
	}
	
	@Override
	protected Point getInitialLocation(Point initialSize) {

		return super.getInitialLocation(initialSize);
	}
	
	public Job getJob() {
		return job;
	}


	public void setJob(Job job) {
		this.job = job;
	}


	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}


	protected void buttonPressed(int buttonId) {
		// With no job, the cancel id falls through to the inherited handling.
		if(buttonId==CANCELJOB && job != null ) {
			job.cancel();
		}
		else super.buttonPressed(buttonId);
	}
	public boolean isOpen() {
		return created;
	}

	protected void createButtonsForButtonBar(final Composite parent) {
		if (job != null) {
			createButton(parent, CANCELJOB, "Cancel Request", false);
		}
	}
	
	/**
	 * Without a job no button bar is built, and the parent itself is returned in its place.
	 */
	protected Control createButtonBar(final Composite parent) {
		if (job != null) {
			return super.createButtonBar(parent);
		}
		return parent;
	}


}
