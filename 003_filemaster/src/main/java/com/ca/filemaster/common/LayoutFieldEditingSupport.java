package com.ca.filemaster.common;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Editing of one column of a custom-layout field table or tree: the And/Or connector or the
 * operator, chosen from their code names, or the value, typed as free text.
 */
public class LayoutFieldEditingSupport extends EditingSupport {
	private final ColumnViewer viewer;
	private final String[] names;
	private final boolean connector;

	/** A combo of the code names: the And/Or connector when connector is true, else the operator. */
	public LayoutFieldEditingSupport(ColumnViewer viewer, String[] names, boolean connector) {
		super(viewer);
		this.viewer = viewer;
		this.names = names;
		this.connector = connector;
	}

	/** The value, as free text. */
	public LayoutFieldEditingSupport(ColumnViewer viewer) {
		this(viewer, null, false);
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		Composite parent = (Composite) viewer.getControl();
		// A new editor is made for each edit. With names null the cell takes free text; otherwise
		// it is a read-only combo, so only the listed code names can be picked.
		return names == null ? new TextCellEditor(parent) : new ComboBoxCellEditor(parent, names, SWT.READ_ONLY);
	}

	@Override
	protected boolean canEdit(Object element) {
		return true;
	}

	@Override
	protected Object getValue(Object element) {
		CRLClass.LayoutField field = (CRLClass.LayoutField) element;
		if (names == null) {
			// A TextCellEditor takes only a String, so a null value is shown as empty text.
			return field.getValue() == null ? "" : field.getValue();
		}
		// The combo works on an index into names, so the stored code is that index: OPERATORS code
		// 3 shows as GT.
		return connector ? field.getLogOperator() : field.getOperator();
	}

	@Override
	protected void setValue(Object element, Object value) {
		CRLClass.LayoutField field = (CRLClass.LayoutField) element;
		if (names == null) {
			field.setValue(String.valueOf(value));
		} else {
			// The combo hands back the chosen index. A negative index means nothing was picked,
			// and the field is left as it was.
			int code = (Integer) value;
			if (code < 0)
				return;
			if (connector)
				field.setLogOperator(code);
			else
				field.setOperator(code);
		}
		// Redraws the row so its label shows the new value.
		viewer.update(element, null);
	}
}
