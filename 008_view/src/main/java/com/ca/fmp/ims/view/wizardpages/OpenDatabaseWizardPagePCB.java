/*
 * Wizard page listing the PCBs of a PSB in a sortable, single-selection table; the chosen PCB's
 * name goes into the open request. setValues copies the PCB and secondary-index lists and reloads
 * the table when it already exists; createControl loads whatever was set before it. The first row
 * shown is selected automatically, and the page is complete only while a row is selected. Next
 * leads to the secondary-index page when there are any secondary indexes, else straight to the
 * options page.
 */
package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.model.generated.PCBInfoType;
import com.ca.fmp.ims.model.generated.SIXInfoType;
import com.ca.fmp.ims.view.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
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

/** The PCB of the PSB through which the database is read. */
public class OpenDatabaseWizardPagePCB extends WizardPage {

	private TableViewer viewer;
	private final List<PCBInfoType> pcbs = new ArrayList<PCBInfoType>();
	private final List<SIXInfoType> sixs = new ArrayList<SIXInfoType>();

	public OpenDatabaseWizardPagePCB() {
		super(Messages.OpenDatabaseWizard_Page_PCB);
		setTitle(Messages.OpenDatabaseWizard_Page_PCB);
		setDescription("Select the PCB to use");
		setPageComplete(false);
	}

	/** The PCBs of the PSB and the secondary indexes of the DBD. */
	public void setValues(List<PCBInfoType> pcbs, List<SIXInfoType> sixs) {
		// The entries are copied into the page's own lists, so the viewer input stays the same
		// list object and later changes to the caller's lists don't reach the table.
		this.pcbs.clear();
		this.pcbs.addAll(pcbs);
		this.sixs.clear();
		this.sixs.addAll(sixs);
		if (viewer != null) {
			viewer.setInput(this.pcbs);
			selectFirst();
		}
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		setControl(container);
		viewer = new TableViewer(container, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
		Table table = viewer.getTable();
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 160;
		table.setLayoutData(data);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		String[] titles = { "PCB Name", "PCB Type", "DBD Name", "Process Options", "Sensitive Segment Count",
				"Secondary Processing Sequence" };
		int[] widths = { 90, 80, 90, 110, 170, 210 };
		for (int i = 0; i < titles.length; i++) {
			final TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(titles[i]);
			column.setWidth(widths[i]);
			column.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					Table table = viewer.getTable();
					// A click on the column already sorted ascending switches it to descending.
					// Any other click, whether on a new column or on one sorted descending, sorts
					// ascending: clicking one column three times gives UP, DOWN, UP.
					table.setSortDirection(table.getSortColumn() == column && table.getSortDirection() == SWT.UP ? SWT.DOWN : SWT.UP);
					table.setSortColumn(column);
					viewer.refresh();
				}
			});
		}
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new PCBLabelProvider());
		viewer.setSorter(new PCBWizardPageSorter());
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				setPageComplete(!event.getSelection().isEmpty());
			}
		});
		viewer.setInput(pcbs);
		selectFirst();
	}

	private void selectFirst() {
		if (!pcbs.isEmpty()) {
			// getElementAt(0) is the first row in the sorted order, not necessarily the first PCB
			// of the list.
			viewer.setSelection(new StructuredSelection(viewer.getElementAt(0)));
		}
		// This also runs for an empty list, where it leaves the page incomplete so Next stays
		// disabled.
		setPageComplete(!viewer.getSelection().isEmpty());
	}

	/** The name of the PCB chosen. */
	public String getPCBName() {
		Object selected = viewer == null ? null : ((IStructuredSelection) viewer.getSelection()).getFirstElement();
		// Returns an empty string before the controls exist or when nothing is selected.
		return selected instanceof PCBInfoType ? ((PCBInfoType) selected).getPcbname() : "";
	}

	@Override
	public boolean canFlipToNextPage() {
		// Unlike the default WizardPage check, this doesn't call getNextPage, so updating the
		// buttons neither creates nor refills the secondary-index page.
		return isPageComplete();
	}

	@Override
	public IWizardPage getNextPage() {
		// Each call hands the current secondary-index list to that page. The page is created and
		// added the first time it is needed and found by name afterwards.
		if (!sixs.isEmpty()) {
			OpenDatabaseWizardPageSIX sixPage = (OpenDatabaseWizardPageSIX) getWizard().getPage(Messages.OpenDatabaseWizard_Page_SIX);
			if (sixPage == null) {
				sixPage = new OpenDatabaseWizardPageSIX();
				((org.eclipse.jface.wizard.Wizard) getWizard()).addPage(sixPage);
			}
			sixPage.setValues(sixs);
			return sixPage;
		}
		return OpenDatabaseWizardPageOptions.get(getWizard());
	}
}
