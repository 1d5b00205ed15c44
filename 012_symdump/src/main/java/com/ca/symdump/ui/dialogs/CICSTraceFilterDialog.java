/*
 * Shows the CICS trace view's current filter in six text fields and a checkbox, and copies the
 * edited values back into that same filter object when OK is pressed. The first constructor gets
 * the filter from the view, so the view and the dialog share one object, and only okPressed writes
 * to it. Each field's width is a multiple of the width of "W" in that field's font, and most
 * fields are limited in length. Verify listeners make the task field alphanumeric and force the
 * code fields to upper case.
 */
package com.ca.symdump.ui.dialogs;

import com.ca.symdump.Activator;
import com.ca.symdump.views.cicstrace.CicsTraceView;
import com.ca.symdump.views.cicstrace.CicsTraceViewFilter;
import com.ca.testingtools.ui.VerifyAlphaNumeric;
import com.ca.testingtools.ui.dialogs.TestingToolsDialog;
import com.ca.testingtools.ui.verifytoUpperCase;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.osgi.framework.Bundle;

public
class CICSTraceFilterDialog extends TestingToolsDialog
	implements Listener {
	static String cacopyright = "Copyright \u00a9 2016 Example Vendor";
	private static final String ENTER_FILTER_DATA = "Enter Filter Selections";
	private Text				task;
	private Text				tcb;
	private Text				domain;
	private Text				traceid;
	private Text				mod;
	private Text				finddata;
	private Bundle				bundle;
	private CicsTraceViewFilter	filter;
	private Button				filtersw;

	/**
	 * The part must be a CicsTraceView, or the cast throws ClassCastException. The filter read
	 * here fills the fields in createDialogArea and takes the results in okPressed.
	 */
	public
		CICSTraceFilterDialog(final Shell parentShell, IWorkbenchPart part) {
		super(parentShell);
		// Sets the inherited help context id, so the dialog's help opens the CICS trace filter
		// topic.
		CONTEXT_HELP_ID = "com.ca.symdump.help.cicstracefilter";
		bundle = Activator.plugin.getBundle();
		CicsTraceView view = (CicsTraceView) part;
		filter = view.getFilter();
	}

	public
		CICSTraceFilterDialog(final IShellProvider parentShell, IWorkbenchPart part) {
		super(parentShell);
		CONTEXT_HELP_ID = "com.ca.symdump.help.cicstracefilter";
	}

	@Override
	protected
		Control createDialogArea(final Composite parent) {
		getShell().setText("CICS Trace Filter");
		Composite composite = (Composite) super.createDialogArea(parent);

		// The cast works because the base dialog area uses a GridLayout. With two columns of
		// unequal width, each row below is a label followed by its field.
		GridLayout layout = (GridLayout) composite.getLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;

		// This empty label fills the first column, so the heading goes into the second column
		// above the fields.
		Label label = new Label(composite, SWT.BEGINNING);

		label = new Label(composite, SWT.CENTER);
		label.setText(ENTER_FILTER_DATA);

		label = new Label(composite, SWT.NONE);
		label.setText("Task");

		task = new Text(composite, SWT.BORDER);
		task.setText(filter.getTask());
		task.setTextLimit(5);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		// The GC measures text in the field's own font. It is disposed in finally because it holds
		// a native resource.
		GC gc = new GC(task);

		try {
			Point extent = gc.textExtent("W");
			// The width allows five wide characters, to match the 5-character limit. For example,
			// if "W" is 9 pixels wide, the hint is 45 pixels.
			data.widthHint = 5 * extent.x;
		} finally {
			gc.dispose();
		}
		data.grabExcessHorizontalSpace = false;
		data.horizontalAlignment = SWT.BEGINNING;
		task.setLayoutData(data);

		label = new Label(composite, SWT.NONE);
		label.setText("TCB");

		tcb = new Text(composite, SWT.BORDER);
		tcb.setText(filter.getTcb());
		tcb.setTextLimit(2);
		data = new GridData();
		gc = new GC(tcb);

		try {
			Point extent = gc.textExtent("W");
			data.widthHint = 2 * extent.x;
		} finally {
			gc.dispose();
		}
		data.grabExcessHorizontalSpace = false;
		data.horizontalAlignment = SWT.BEGINNING;
		tcb.setLayoutData(data);

		label = new Label(composite, SWT.NONE);
		label.setText("Domain");

		domain = new Text(composite, SWT.BORDER);
		domain.setText(filter.getDomain());
		domain.setTextLimit(2);
		data = new GridData();
		gc = new GC(domain);

		try {
			Point extent = gc.textExtent("W");
			data.widthHint = 2 * extent.x;
		} finally {
			gc.dispose();
		}
		data.grabExcessHorizontalSpace = false;
		data.horizontalAlignment = SWT.BEGINNING;
		domain.setLayoutData(data);
		StringBuilder domainstring = new StringBuilder();
		domainstring.append(domain);

		label = new Label(composite, SWT.NONE);
		label.setText("Trace ID");

		traceid = new Text(composite, SWT.BORDER);
		traceid.setText(filter.getTraceid());
		traceid.setTextLimit(4);
		data = new GridData();
		gc = new GC(traceid);

		try {
			Point extent = gc.textExtent("W");
			data.widthHint = 4 * extent.x;
		} finally {
			gc.dispose();
		}
		data.grabExcessHorizontalSpace = false;
		data.horizontalAlignment = SWT.BEGINNING;
		traceid.setLayoutData(data);

		label = new Label(composite, SWT.NONE);
		label.setText("Module");

		mod = new Text(composite, SWT.BORDER);
		mod.setText(filter.getMod());
		mod.setTextLimit(5);
		data = new GridData();
		gc = new GC(mod);

		try {
			Point extent = gc.textExtent("W");
			data.widthHint = 5 * extent.x;
		} finally {
			gc.dispose();
		}
		data.grabExcessHorizontalSpace = false;
		data.horizontalAlignment = SWT.BEGINNING;
		mod.setLayoutData(data);

		label = new Label(composite, SWT.NONE);
		label.setText("Data");

		// The data field has no text limit and no verify listener, so it keeps any case. It is
		// sized for 15 characters.
		finddata = new Text(composite, SWT.BORDER);
		finddata.setText(filter.getFinddata());
		data = new GridData();
		gc = new GC(finddata);

		try {
			Point extent = gc.textExtent("W");
			data.widthHint = 15 * extent.x;
		} finally {
			gc.dispose();
		}
		data.grabExcessHorizontalSpace = false;
		data.horizontalAlignment = SWT.BEGINNING;
		finddata.setLayoutData(data);

		// The checkbox spans both columns, so it sits on its own row under the fields.
		filtersw = new Button(composite, SWT.CHECK);
		data = new GridData();
		data.horizontalSpan = 2;
		gc.dispose();
		filtersw.setSelection(filter.getFiltersw());
		filtersw.setText("Apply Filter Selections");
		filtersw.setLayoutData(data);

		// Task accepts only alphanumeric input. TCB, domain, trace id and module are forced to
		// upper case as they are typed.
		task.addVerifyListener(new VerifyAlphaNumeric());
		tcb.addVerifyListener(new verifytoUpperCase());
		domain.addVerifyListener(new verifytoUpperCase());
		traceid.addVerifyListener(new verifytoUpperCase());
		mod.addVerifyListener(new verifytoUpperCase());
		task.addListener(SWT.Modify, this);
		tcb.addListener(SWT.Modify, this);
		domain.addListener(SWT.Modify, this);
		traceid.addListener(SWT.Modify, this);
		mod.addListener(SWT.Modify, this);
		finddata.addListener(SWT.Modify, this);
		filtersw.addListener(SWT.Modify, this);

		// An empty task field gets the focus. Otherwise focus goes to TCB, the next field.
		if (task.getText().length() == 0) {
			task.setFocus();
		}else {
			tcb.setFocus();
		}

		return composite;
	}

	protected
		Bundle getBundle() {
		return bundle;
	}

	@Override
	public
		void handleEvent(Event event) {
	}

	private
		void checkButtons() {
		boolean ok = true;
		getButton(IDialogConstants.OK_ID).setEnabled(ok);
	}

	@Override
	protected
		void okPressed() {
		// The raw text is copied into the shared filter before super.okPressed closes the dialog.
		// After that the widgets are gone and their text can no longer be read.
		filter.setTask(task.getText());
		filter.setTcb(tcb.getText());
		filter.setDomain(domain.getText());
		filter.setTraceid(traceid.getText());
		filter.setMod(mod.getText());
		filter.setFinddata(finddata.getText());
		filter.setFiltersw(filtersw.getSelection());
		super.okPressed();
	}

	@Override
	public
		void create() {
		// checkButtons runs after super.create because the OK button exists only once the button
		// bar has been built.
		super.create();
		checkButtons();
	}
}
