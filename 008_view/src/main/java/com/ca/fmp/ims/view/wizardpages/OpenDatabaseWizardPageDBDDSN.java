/*
 * Lists the data sets the mainframe proposed for the DBD in a sortable table and lets the user
 * edit the data set names. Each name is trimmed and upper-cased, and then every row is checked
 * again. The page is complete only while every name passes the data set check. Next always leads
 * to the PCB page.
 */
package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.common.DBDInfo;
import com.ca.fmp.ims.common.FileMasterDataset;
import com.ca.fmp.ims.common.validator.Validator;
import com.ca.fmp.ims.model.generated.DBDDatasetType;
import com.ca.fmp.ims.view.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;

/**
 * The data sets of the DBD (one per DD name), which the environment allocates from what is given
 * here; a name can be changed, and a name that is no valid data set name is refused.
 */
public class OpenDatabaseWizardPageDBDDSN extends WizardPage {

	private TableViewer viewer;
	/**
	 * The list is kept for the whole life of the page; setValues empties it and refills it.
	 * getDatasets returns this same list, so it holds the names as they were edited.
	 */
	private final List<DBDInfo> datasets = new ArrayList<DBDInfo>();

	public OpenDatabaseWizardPageDBDDSN() {
		super(Messages.OpenDatabaseWizard_Page_DBDDSN);
		setTitle(Messages.OpenDatabaseWizard_Page_DBDDSN);
		setDescription("Check the data sets of the DBD");
	}

	/** The data sets the mainframe proposed. */
	public void setValues(List<DBDDatasetType> proposed) {
		datasets.clear();
		for (DBDDatasetType dataset : proposed) {
			// Each row gets a FileMasterDataset carrying only the proposed name, paired with the
			// row's DBD and DD names.
			FileMasterDataset fmDataset = new FileMasterDataset(null);
			fmDataset.setName(dataset.getDsname());
			datasets.add(new DBDInfo(dataset.getDbdname(), dataset.getDdname(), fmDataset));
		}
		// Before createControl the viewer is null; the rows are then only stored, and
		// createControl shows and checks them.
		if (viewer != null) {
			viewer.setInput(datasets);
			validate();
		}
	}

	public List<DBDInfo> getDatasets() {
		return datasets;
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		setControl(container);
		viewer = new TableViewer(container, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
		final Table table = viewer.getTable();
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 160;
		table.setLayoutData(data);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// The index given to each label provider picks the value in its switch: 0 is the DBD name,
		// 1 the DD name, and 2 the data set name.
		column("DBD Name", 100, new DBDInfoLabelProvider(0));
		column("DD Name", 100, new DBDInfoLabelProvider(1));
		TableViewerColumn dsn = column("Data Set Name (editable)", 320, new DBDInfoLabelProvider(2));
		// Only the data set name column can be edited. Every row is editable, and each edit
		// changes the row's FileMasterDataset in place.
		dsn.setEditingSupport(new EditingSupport(viewer) {
			@Override
			protected CellEditor getCellEditor(Object element) {
				return new TextCellEditor(table);
			}

			@Override
			protected boolean canEdit(Object element) {
				return true;
			}

			@Override
			protected Object getValue(Object element) {
				return ((DBDInfo) element).getFmdataset().getName();
			}

			@Override
			protected void setValue(Object element, Object value) {
				((DBDInfo) element).getFmdataset().setName(String.valueOf(value).trim().toUpperCase());
				// The row is redrawn before validate(), so the table already shows the upper-cased
				// name when the error message changes.
				viewer.update(element, null);
				validate();
			}
		});
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setSorter(new DBDDSNWizardPageSorter());
		viewer.setInput(datasets);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(container, "com.ca.fmp.ims.help.openWizardPage");
		// Checks the rows that setValues stored before the controls existed; an empty list leaves
		// the page complete.
		validate();
	}

	private TableViewerColumn column(String title, int width, ColumnLabelProvider provider) {
		TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
		final TableColumn tableColumn = column.getColumn();
		tableColumn.setText(title);
		tableColumn.setWidth(width);
		column.setLabelProvider(provider);
		tableColumn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Table table = viewer.getTable();
				// Clicking the current sort column while it is ascending makes it descending; any
				// other click sorts ascending. So clicks on one header go UP, DOWN, UP, and
				// switching to another column starts again at UP. The refresh then re-sorts the
				// rows.
				table.setSortDirection(table.getSortColumn() == tableColumn && table.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP);
				table.setSortColumn(tableColumn);
				viewer.refresh();
			}
		});
		return column;
	}

	/**
	 * Checks the rows in list order and stops at the first failure. The error names that row's DD
	 * name, for example "DD1: " followed by the validator's message.
	 */
	private void validate() {
		String error = null;
		for (DBDInfo info : datasets) {
			int rc = Validator.dataset(info.getFmdataset().getName(), true);
			if (rc != Validator.NO_ERROR) {
				error = info.getDDName() + ": " + Validator.errorMsg[rc];
				break;
			}
		}
		setErrorMessage(error);
		setPageComplete(error == null);
	}

	@Override
	public boolean canFlipToNextPage() {
		return isPageComplete();
	}

	@Override
	public IWizardPage getNextPage() {
		// The PCB page is looked up by name. The DBD page adds it to the wizard before it returns
		// this page.
		return getWizard().getPage(Messages.OpenDatabaseWizard_Page_PCB);
	}

	/** A column of the data set table; the sorter passes the texts of the rows as well. */
	private static class DBDInfoLabelProvider extends ColumnLabelProvider {
		private final int column;

		DBDInfoLabelProvider(int column) {
			this.column = column;
		}

		@Override
		public String getText(Object element) {
			// Elements that are not rows are shown as their string value, which covers the texts
			// the sorter passes in.
			if (!(element instanceof DBDInfo)) {
				return String.valueOf(element);
			}
			DBDInfo info = (DBDInfo) element;
			switch (column) {
			case 0:
				return info.getDBDName();
			case 1:
				return info.getDDName();
			// Column 2, and any other index, shows the data set name.
			default:
				return info.getFmdataset().getName();
			}
		}
	}
}
