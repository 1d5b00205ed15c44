/*
 * Wizard page offering a secondary index as the processing sequence. A check box turns its use on,
 * and a sortable table lists the secondary indexes passed in by the PCB page. The table is enabled
 * only while the box is checked, and checking the box selects the first row if none is selected.
 * The wizard reads isUsed and getSIXName at finish, and the next page is always the options page.
 * The page never marks itself incomplete, so Next is available whether or not an index is used.
 */
package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.model.generated.SIXInfoType;
import com.ca.fmp.ims.view.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/** A secondary index through which the database can be read (its processing sequence). */
public class OpenDatabaseWizardPageSIX extends WizardPage {

	private TableViewer viewer;
	private Button useSecondaryIndex;
	private final List<SIXInfoType> sixs = new ArrayList<SIXInfoType>();

	public OpenDatabaseWizardPageSIX() {
		super(Messages.OpenDatabaseWizard_Page_SIX);
		setTitle(Messages.OpenDatabaseWizard_Page_SIX);
		setDescription("Read the database through a secondary index");
	}

	/**
	 * Copies the entries into the page's own list. When the controls exist, the table is reloaded
	 * and its enabled state and default selection are recomputed.
	 */
	public void setValues(List<SIXInfoType> sixs) {
		this.sixs.clear();
		this.sixs.addAll(sixs);
		if (viewer != null) {
			viewer.setInput(this.sixs);
			updateState();
		}
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		setControl(container);
		useSecondaryIndex = new Button(container, SWT.CHECK);
		useSecondaryIndex.setText("&Use secondary index");
		useSecondaryIndex.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateState();
			}
		});
		viewer = new TableViewer(container, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
		Table table = viewer.getTable();
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 140;
		table.setLayoutData(data);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		String[] titles = { "Secondary Index", "Target Segment", "Source Segment", "Source Fields" };
		for (String title : titles) {
			final TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(title);
			column.setWidth(140);
			column.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					Table table = viewer.getTable();
					// Repeated clicks on one column alternate ascending and descending; a click on
					// another column starts ascending.
					table.setSortDirection(table.getSortColumn() == column && table.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP);
					table.setSortColumn(column);
					viewer.refresh();
				}
			});
		}
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new SIXLabelProvider());
		viewer.setSorter(new SIXWizardPageSorter());
		viewer.setInput(sixs);
		updateState();
	}

	private void updateState() {
		viewer.getTable().setEnabled(useSecondaryIndex.getSelection());
		// Unchecking the box keeps the selected row and only disables the table. isUsed still
		// reports false because it tests the box first.
		if (useSecondaryIndex.getSelection() && viewer.getSelection().isEmpty() && !sixs.isEmpty()) {
			viewer.setSelection(new StructuredSelection(viewer.getElementAt(0)));
		}
	}

	public boolean isUsed() {
		// True only when the box is checked and a row is selected. A checked box with an empty
		// list counts as not used.
		return useSecondaryIndex != null && useSecondaryIndex.getSelection() && !getSIXName().isEmpty();
	}

	public String getSIXName() {
		Object selected = viewer == null ? null : ((IStructuredSelection) viewer.getSelection()).getFirstElement();
		// Returns getSIXdbdname of the selected row, or an empty string before createControl or
		// with no selection.
		return selected instanceof SIXInfoType ? ((SIXInfoType) selected).getSIXdbdname() : "";
	}

	@Override
	public boolean canFlipToNextPage() {
		return isPageComplete();
	}

	@Override
	public IWizardPage getNextPage() {
		return OpenDatabaseWizardPageOptions.get(getWizard());
	}
}
