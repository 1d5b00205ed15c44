/*
 * Shows the IMS environment entries it is given in a three-column table and, on OK or
 * double-click, writes the chosen entry's name into the caller's combo. OK is created disabled,
 * and the selection listener enables it only while a row is selected. The caller supplies the list
 * already filled, and the dialog only displays it and never changes it.
 */
package com.ca.fmp.ims.view.dialogs;

import com.ca.fmp.ims.model.generated.IMSENVInfoType;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Lists the IMS environments of the environment library that match the name typed; the one
 * chosen is written into the environment combo of the open database wizard.
 */
public class WildCardMemberDialog extends TitleAreaDialog {

	private final String dsn;
	private final ArrayList<IMSENVInfoType> imsEnvInfos;
	private final Combo combo;
	private TableViewer viewer;

	public WildCardMemberDialog(Shell parentShell, String dsn, ArrayList<IMSENVInfoType> imsEnvInfos, Combo combo) {
		super(parentShell);
		this.dsn = dsn;
		this.imsEnvInfos = imsEnvInfos;
		this.combo = combo;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText("Select IMS Environment");
		setTitle("IMS Environments in " + dsn);
		// An empty list still opens the dialog, but with this message and no row to select, so
		// only Cancel can close it.
		setMessage(imsEnvInfos.isEmpty() ? "No IMS environment matches the name" : "Select an IMS environment");
		Composite area = (Composite) super.createDialogArea(parent);
		viewer = new TableViewer(area, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 200;
		viewer.getTable().setLayoutData(data);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);
		// Columns appear in the order the column helper is called.
		column("Member", 100, new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				// The Member column reads the name as it is, while the Type and Description
				// columns below turn null into an empty cell.
				return ((IMSENVInfoType) element).getName();
			}
		});
		column("Type", 60, new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				IMSENVInfoType info = (IMSENVInfoType) element;
				return info.getType() == null ? "" : info.getType().value();
			}
		});
		column("Description", 260, new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				String description = ((IMSENVInfoType) element).getDescription();
				return description == null ? "" : description;
			}
		});
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setInput(imsEnvInfos);
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// OK follows the selection, so it cannot be pressed while nothing is selected.
				getButton(IDialogConstants.OK_ID).setEnabled(!event.getSelection().isEmpty());
			}
		});
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				// A double-click takes the same path as OK, copying the name and closing the
				// dialog.
				okPressed();
			}
		});
		return area;
	}

	private void column(String title, int width, ColumnLabelProvider provider) {
		TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(provider);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// This has to run after super has created the buttons; OK then stays disabled until a row
		// is selected.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	@Override
	protected void okPressed() {
		Object selected = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
		// With nothing selected, the combo is left unchanged and the dialog still closes.
		if (selected instanceof IMSENVInfoType) {
			combo.setText(((IMSENVInfoType) selected).getName());
		}
		super.okPressed();
	}
}
