package com.ca.filemaster.common;

import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

/**
 * Rules of one layout of a custom record layout (CRL): the fields of the layout in a checkbox tree
 * (checked = the field is selected), each with its condition (AND/OR, operator, value). The page
 * works on a copy of the layout (tempLayout); doFinish of the subclass puts it back into the CRL.
 * The context menu of the tree offers the value types; subclasses give the items their action
 * (createMenuItem).
 */
public class GenericUpdate2Page extends WizardPage {

	/** Labels of the context menu items, in menu order. */
	protected static final String[] MENU_ITEMS = { "Field Name...", "C - Character", "T - Text", "X - Hex",
			"P - Packed", "B - Binary", "N - Numeric" };
	/** Connector codes of CRLClass.LayoutField: 0 none, 1 OR, 2 AND. */
	private static final String[] CONNECTORS = { "", "OR", "AND" };
	/** Operator codes of CRLClass.LayoutField: 0 none, 1 EQ ... 7 CO. */
	private static final String[] OPERATORS = { "", "EQ", "NE", "GT", "LT", "GE", "LE", "CO" };

	protected CheckboxTreeViewer checkboxTreeViewer;
	protected CRLClass crl;
	protected int selectedIndex;
	protected FileMasterServer server;
	protected TestingToolsWizardDialog dialog;
	/** The fields of tempLayout, in layout order. */
	protected List<Object> fields = new ArrayList<Object>();
	/** Index in fields of the selected row. */
	protected int lineNumber = 0;
	/** Check state of each field of fields, by index. */
	protected boolean[] checkedStatus;
	/** The copy of the layout that the page edits. */
	protected CRLClass.Layout tempLayout;
	/** Whether the conditions (AND/OR, operator, value) can be edited. */
	protected boolean editable;

	/**
	 * @param crl the custom record layout
	 * @param selectedIndex the index of the layout in crl
	 * @param editable whether the conditions can be edited
	 */
	public GenericUpdate2Page(String pageName, String title, CRLClass crl, int selectedIndex, FileMasterServer server,
			boolean editable) {
		super(pageName);
		setTitle(title);
		this.crl = crl;
		this.selectedIndex = selectedIndex;
		this.server = server;
		this.editable = editable;
		// selectedIndex has to name a layout of crl.
		CRLClass.Layout layout = crl.getLayout(selectedIndex);
		setDescription("Layout " + layout.getLayoutDataset() + "(" + layout.getLayoutMember() + ")");
		// The Layout constructor takes only data set, member and default flag, so the entry
		// version is copied across on the next line.
		tempLayout = crl.new Layout(layout.getLayoutDataset(), layout.getLayoutMember(), layout.isDefault());
		tempLayout.setEntryVersion(layout.getEntryVersion());
		// Each field is added to the copy from the original's values, one by one.
		for (CRLClass.LayoutField field : layout.getLayoutFields()) {
			tempLayout.addField(field.getField(), field.getLevel(), field.isTop(), field.isSelected(),
					field.getPosition(), field.getFormatType(), field.getFormatNum(), field.getFormatDec(),
					field.getLength(), field.getLogOperator(), field.getOperator(), field.getValue());
		}
		// addAll copies references. The objects in fields are those of tempLayout, so setValue on
		// them edits tempLayout.
		fields.addAll(tempLayout.getLayoutFields());
		// Parallel to fields: checkedStatus[i] belongs to field i. It starts from each field's
		// isSelected.
		checkedStatus = new boolean[fields.size()];
		for (int i = 0; i < fields.size(); i++)
			checkedStatus[i] = field(i).isSelected();
	}

	private CRLClass.LayoutField field(int index) {
		return (CRLClass.LayoutField) fields.get(index);
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		checkboxTreeViewer = new CheckboxTreeViewer(container, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION
				| SWT.H_SCROLL | SWT.V_SCROLL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 300;
		checkboxTreeViewer.getTree().setLayoutData(data);
		checkboxTreeViewer.getTree().setHeaderVisible(true);
		checkboxTreeViewer.getTree().setLinesVisible(true);
		checkboxTreeViewer.setContentProvider(new FieldTreeContentProvider());
		addColumn("Field Name", 220, f -> f.getLevelString() + " " + f.getField(), null);
		addColumn("Type", 60, f -> f.getFormatType(), null);
		addColumn("Position", 70, f -> String.valueOf(f.getPosition()), null);
		// A field with decimals shows num.dec: formatNum 7 and formatDec 2 give "7.2". Otherwise
		// the length is shown.
		addColumn("Length", 70, f -> f.getFormatDec() != 0 ? f.getFormatNum() + "." + f.getFormatDec()
				: String.valueOf(f.getLength()), null);
		// The three condition columns get editors only when the page is editable.
		addColumn("And/Or", 70, f -> code(CONNECTORS, f.getLogOperator()), editable ? new LayoutFieldEditingSupport(
				checkboxTreeViewer, CONNECTORS, true) : null);
		addColumn("Op", 60, f -> code(OPERATORS, f.getOperator()), editable ? new LayoutFieldEditingSupport(checkboxTreeViewer,
				OPERATORS, false) : null);
		addColumn("Value", 200, f -> f.getValue() == null ? "" : f.getValue(), editable ? new LayoutFieldEditingSupport(checkboxTreeViewer)
				: null);
		checkboxTreeViewer.setInput(fields);
		checkboxTreeViewer.expandAll();
		// Checks are set after setInput and expandAll, so every field already has a tree item.
		for (int i = 0; i < fields.size(); i++)
			checkboxTreeViewer.setChecked(fields.get(i), checkedStatus[i]);
		checkboxTreeViewer.addCheckStateListener(event -> {
			// An element not in fields (index -1) changes no check state.
			int index = indexOf(event.getElement());
			if (index >= 0)
				checkedStatus[index] = event.getChecked();
		});
		checkboxTreeViewer.addSelectionChangedListener(event -> {
			// An empty selection gives null, so indexOf returns -1 and lineNumber keeps the last
			// selected row.
			int index = indexOf(((IStructuredSelection) event.getSelection()).getFirstElement());
			if (index >= 0)
				lineNumber = index;
		});
		// Without edit rights the tree has no context menu.
		if (editable) {
			Menu menu = new Menu(checkboxTreeViewer.getTree());
			for (String label : MENU_ITEMS)
				createMenuItem(menu, label);
			checkboxTreeViewer.getTree().setMenu(menu);
		}
		setControl(container);
	}

	/**
	 * Matches by identity, not equals, so two fields with equal values stay distinct rows.
	 */
	private int indexOf(Object element) {
		for (int i = 0; i < fields.size(); i++) {
			if (fields.get(i) == element)
				return i;
		}
		return -1;
	}

	private static String code(String[] names, int code) {
		// A code out of range shows as blank: operator 8 or -1 gives "".
		return code >= 0 && code < names.length ? names[code] : "";
	}

	private interface FieldText {
		String of(CRLClass.LayoutField field);
	}

	private void addColumn(String title, int width, FieldText text, EditingSupport editing) {
		TreeViewerColumn column = new TreeViewerColumn(checkboxTreeViewer, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return text.of((CRLClass.LayoutField) element);
			}
		});
		if (editing != null)
			column.setEditingSupport(editing);
	}

	/**
	 * Adds an item to the context menu of the tree. Subclasses give it its action.
	 * 
	 * @param parent the context menu
	 * @param label the text of the item (one of MENU_ITEMS)
	 */
	public void createMenuItem(Menu parent, String label) {
	}

	/**
	 * Puts a field name picked in the field name wizard into the value of the selected line.
	 */
	public void getSelectedfields(String fieldName) {
		// Ignored for a null or empty name, or when lineNumber is outside fields.
		if (fieldName == null || fieldName.isEmpty() || lineNumber < 0 || lineNumber >= fields.size())
			return;
		CRLClass.LayoutField field = field(lineNumber);
		String value = field.getValue() == null ? "" : field.getValue().trim();
		// Appended after a space: value " A " and name FLD give "A FLD". A blank value is replaced
		// by the name.
		field.setValue(value.isEmpty() ? fieldName : value + " " + fieldName);
		// Null until createControl has run.
		if (checkboxTreeViewer != null)
			checkboxTreeViewer.refresh();
	}

	/** Buttons of subclasses that listen with the page; the rules page itself has none. */
	public void widgetSelected(SelectionEvent e) {
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Called by the wizard on Finish. Subclasses write the edits back into the CRL.
	 */
	public boolean doFinish() {
		return true;
	}

	/** Fields nested by level: a field is a child of the nearest field before it with a lower level. */
	private class FieldTreeContentProvider implements ITreeContentProvider {
		@Override
		public Object[] getElements(Object inputElement) {
			List<Object> tops = new ArrayList<Object>();
			for (int i = 0; i < fields.size(); i++) {
				// A field with no lower level before it is a top row. With levels 05, 01, both are
				// top rows.
				if (parentIndex(i) < 0)
					tops.add(fields.get(i));
			}
			return tops.toArray();
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			int index = indexOf(parentElement);
			List<Object> children = new ArrayList<Object>();
			// The scan stops at the first later field whose level is not above the parent's. Only
			// direct children (parentIndex == index) are kept. An unknown element (index -1) has
			// none.
			for (int i = index + 1; i < fields.size() && index >= 0; i++) {
				if (field(i).getLevel() <= field(index).getLevel())
					break;
				if (parentIndex(i) == index)
					children.add(fields.get(i));
			}
			return children.toArray();
		}

		@Override
		public Object getParent(Object element) {
			// An unknown element gives index -1, and parentIndex(-1) gives -1, so the result is
			// null.
			int index = parentIndex(indexOf(element));
			return index < 0 ? null : fields.get(index);
		}

		@Override
		public boolean hasChildren(Object element) {
			return getChildren(element).length > 0;
		}

		private int parentIndex(int index) {
			// The index >= 0 test makes parentIndex(-1) return -1 without reading a field.
			for (int i = index - 1; i >= 0 && index >= 0; i--) {
				if (field(i).getLevel() < field(index).getLevel())
					return i;
			}
			return -1;
		}
	}
}
