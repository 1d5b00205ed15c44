/*
 * Lists archived data set names, runs a restore job on request and enables OK only after the job
 * reports success. The same datasets list serves as table input and is handed to the job together
 * with the viewer and the dialog. The label providers accept both plain entries and
 * DatasetResponse entries: a response row shows its data set and trimmed result text, and any
 * other row shows its string value with an empty result. restoreDone toggles Restore and OK on the
 * UI thread once the job has ended.
 */
package com.ca.fmp.ims.view.dialogs;

import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.model.DatasetResponse;
import com.ca.fmp.ims.operation.RestoreDataSetJob;

import java.util.ArrayList;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Some data sets of the IMS environment are archived: they are listed here and restored on
 * request; the table then shows the outcome for each one. The database can be opened (OK) once
 * they are all restored.
 */
public class RestoreArchiveDatasetsDialog extends TitleAreaDialog {

	/**
	 * The first id past the client base, so it does not collide with the standard OK and Cancel
	 * ids.
	 */
	private static final int RESTORE_ID = IDialogConstants.CLIENT_ID + 1;

	private final ArrayList<String> datasets;
	private final FileMasterServer server;
	private TableViewer tableViewer;
	private RestoreDataSetJob job;

	public RestoreArchiveDatasetsDialog(Shell parentShell, ArrayList<String> datasets, FileMasterServer server) {
		super(parentShell);
		this.datasets = datasets;
		this.server = server;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText("Restore Archived Data Sets");
		setTitle("Archived data sets");
		setMessage("These data sets are archived. Restore them to open the database.");
		Composite area = (Composite) super.createDialogArea(parent);
		tableViewer = new TableViewer(area, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 150;
		tableViewer.getTable().setLayoutData(data);
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);
		TableViewerColumn dsnColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		dsnColumn.getColumn().setText("Data Set Name");
		dsnColumn.getColumn().setWidth(320);
		dsnColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return element instanceof DatasetResponse ? ((DatasetResponse) element).getDataset() : String.valueOf(element);
			}
		});
		TableViewerColumn resultColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		resultColumn.getColumn().setText("Result");
		resultColumn.getColumn().setWidth(300);
		resultColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return element instanceof DatasetResponse ? ((DatasetResponse) element).getText().trim() : "";
			}
		});
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		tableViewer.setInput(datasets);
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, RESTORE_ID, "&Restore", true);
		// OK starts disabled; only restoreDone enables it, and only after a successful job.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, false).setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/** The restore has ended: OK opens the database when every data set was restored. */
	private void restoreDone() {
		Button ok = getButton(IDialogConstants.OK_ID);
		// Guards against the dialog having been closed before the job ended.
		if (ok != null && !ok.isDisposed()) {
			// On success OK is enabled and Restore disabled; on failure Restore is enabled again
			// for another try and OK stays disabled.
			ok.setEnabled(job.isJobSuccessful());
			getButton(RESTORE_ID).setEnabled(!job.isJobSuccessful());
		}
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == RESTORE_ID) {
			// Disabled at once, so a second click cannot start a second job while this one runs.
			getButton(RESTORE_ID).setEnabled(false);
			setMessage("Restoring...");
			job = new RestoreDataSetJob(datasets, server, tableViewer, this);
			job.addJobChangeListener(new JobChangeAdapter() {
				@Override
				public void done(IJobChangeEvent event) {
					// done can be called on a worker thread, so the button update is posted to the
					// UI thread.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							restoreDone();
						}
					});
				}
			});
			// A job that finished before the listener was added would never notify it; a non-null
			// result means the job has already run, so the buttons are updated here directly.
			if (job.getResult() != null) {
				restoreDone();
			}
			// Returns without calling super, so the dialog stays open while the restore runs.
			return;
		}
		super.buttonPressed(buttonId);
	}
}
