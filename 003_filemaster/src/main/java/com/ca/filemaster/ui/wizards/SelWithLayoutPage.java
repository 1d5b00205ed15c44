package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.CRLClass;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.GenericSelectionCriteriaBox;
import com.ca.filemaster.common.LayoutFieldEditingSupport;

import java.util.ArrayList;
import java.util.Locale;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;

/**
 * The page of SelWithLayout: a table of the layout's fields with an operator, a value and a
 * connector (AND/OR) for each. Fields with an operator become the condition lines
 * "NAME OP VALUE [AND|OR]", one per line, as the selection criteria box takes them.
 * <p>
 * Like ImportSelCritWizardPage, the page hands its result on through the static button
 * saveSelCrit (the box listens to it) and the static getNewCondition().
 */
public class SelWithLayoutPage extends WizardPage {

	/** Notified when the conditions are saved; the opening box adds its listener. */
	public static Button saveSelCrit;
	/**
	 * Static, so the box can read it after the page is gone. It stays empty until the first
	 * Finish.
	 */
	private static String newCondition = "";

	/** Operator codes of CRLClass.LayoutField: 0 none, 1 EQ ... 7 CO. */
	private static final String[] OPERATORS = { "", "EQ", "NE", "GT", "LT", "GE", "LE", "CO" };
	/** Connector codes of CRLClass.LayoutField: 0 none, 1 OR, 2 AND. */
	private static final String[] CONNECTORS = { "", "OR", "AND" };

	private CRLClass crl;
	private int layoutIndex;
	private String layoutInfo;
	private String[] selConds;
	@SuppressWarnings("unused")
	private GenericSelectionCriteriaBox box;
	@SuppressWarnings("unused")
	private FileMasterServer server;
	private TableViewer viewer;

	public SelWithLayoutPage(String pageName, CRLClass crl, int layoutIndex, String layoutInfo, String[] selConds,
			GenericSelectionCriteriaBox box, FileMasterServer server) {
		super(pageName);
		setTitle("Selection criteria with layout " + layoutInfo);
		setDescription("Give an operator and a value for each field to select on.");
		this.crl = crl;
		this.layoutIndex = layoutIndex;
		this.layoutInfo = layoutInfo;
		this.selConds = selConds;
		this.box = box;
		this.server = server;
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		Label label = new Label(container, SWT.NONE);
		label.setText("Layout: " + layoutInfo);

		viewer = new TableViewer(container, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.heightHint = 300;
		table.setLayoutData(gd);

		addColumn("Field", 220, field -> field.getLevelString() + " " + field.getField(), null);
		addColumn("Pos", 50, field -> String.valueOf(field.getPosition()), null);
		addColumn("Format", 60, CRLClass.LayoutField::getFormatType, null);
		// The operator code indexes OPERATORS directly: code 0 shows blank and code 3 shows GT.
		addColumn("Op", 60, field -> OPERATORS[field.getOperator()], new LayoutFieldEditingSupport(viewer, OPERATORS, false));
		addColumn("Value", 200, CRLClass.LayoutField::getValue, new LayoutFieldEditingSupport(viewer));
		// The connector code indexes CONNECTORS: code 1 shows OR and code 2 shows AND.
		addColumn("And/Or", 60, field -> CONNECTORS[field.getLogOperator()], new LayoutFieldEditingSupport(viewer, CONNECTORS, true));

		viewer.setContentProvider(ArrayContentProvider.getInstance());
		ArrayList<CRLClass.LayoutField> fields = crl.getLayout(layoutIndex).getLayoutFields();
		// The layout's own field list is edited in place. Conditions are put on it before setInput
		// so the first paint shows them, and doFinish reads the same list again.
		readConditions(fields);
		viewer.setInput(fields);

		// as on the import page, the button only carries the notification to the box
		saveSelCrit = new Button(container, SWT.NONE);
		// Hidden and disabled, so only notifyListeners in doFinish fires it. Each new page
		// overwrites the static field.
		saveSelCrit.setVisible(false);
		saveSelCrit.setEnabled(false);

		setControl(container);
	}

	private interface FieldText {
		String of(CRLClass.LayoutField field);
	}

	private void addColumn(String title, int width, FieldText text, EditingSupport editing) {
		TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				// A null text from a field shows as blank.
				String value = text.of((CRLClass.LayoutField) element);
				return value == null ? "" : value;
			}
		});
		if (editing != null)
			column.setEditingSupport(editing);
	}

	/**
	 * Puts the conditions now in the box ("NAME OP VALUE [AND|OR]", one per line) on the fields
	 * they name. Lines that name no field of the layout are kept by nothing.
	 */
	private void readConditions(ArrayList<CRLClass.LayoutField> fields) {
		if (selConds == null)
			return;
		for (String line : selConds) {
			// The limit of 3 keeps the value whole, spaces and trailing connector included: "AMT
			// GT 100 AND" gives AMT, GT and "100 AND".
			String[] words = line.trim().split("\\s+", 3);
			// A line with a name and an operator but no value is skipped.
			if (words.length < 3)
				continue;
			for (CRLClass.LayoutField field : fields) {
				// Names match without regard to case, and the first field of that name takes the
				// line.
				if (!field.getField().equalsIgnoreCase(words[0]))
					continue;
				int op = indexOf(OPERATORS, words[1]);
				// An unknown operator leaves the field as it was.
				if (op <= 0)
					break;
				String value = words[2].trim();
				int connector = 0;
				String upper = value.toUpperCase(Locale.ROOT);
				// The connector must be the last word, after a space: "100 AND" sets code 2 and
				// leaves the value 100. A value that is only "AND" has no space before it, so it
				// stays the value.
				if (upper.endsWith(" AND") || upper.endsWith(" &")) {
					connector = 2;
				} else if (upper.endsWith(" OR") || upper.endsWith(" |")) {
					connector = 1;
				}
				if (connector != 0)
					value = value.substring(0, value.lastIndexOf(' ')).trim();
				field.setOperator(op);
				field.setValue(value);
				// Writing code 0 also clears a connector left from before.
				field.setLogOperator(connector);
				break;
			}
		}
	}

	/**
	 * Puts a field name picked on SelUpdateLayoutPage into the value of the selected row.
	 */
	public void getSelectedfields(String fieldName) {
		// Nothing changes if createControl has not run yet, if no row is selected, or if the name
		// is empty.
		Object selected = viewer == null ? null : viewer.getStructuredSelection().getFirstElement();
		if (selected == null || fieldName == null || fieldName.isEmpty())
			return;
		CRLClass.LayoutField field = (CRLClass.LayoutField) selected;
		String value = field.getValue() == null ? "" : field.getValue().trim();
		// The name is added after a space: value "A" and name "B" give "A B".
		field.setValue(value.isEmpty() ? fieldName : value + " " + fieldName);
		viewer.update(field, null);
	}

	private static int indexOf(String[] list, String word) {
		// Case-insensitive. Returns -1 when nothing matches and 0 for the blank entry.
		for (int i = 0; i < list.length; i++)
			if (list[i].equalsIgnoreCase(word))
				return i;
		return -1;
	}

	/**
	 * Builds the condition lines from the fields that have an operator and tells the box.
	 */
	public boolean doFinish() {
		StringBuilder text = new StringBuilder();
		for (CRLClass.LayoutField field : crl.getLayout(layoutIndex).getLayoutFields()) {
			// A field with no operator gives no line, and its value and connector are dropped.
			if (field.getOperator() <= 0)
				continue;
			if (text.length() > 0)
				text.append("\r\n");
			text.append(field.getField()).append(' ').append(OPERATORS[field.getOperator()]).append(' ')
					.append(field.getValue() == null ? "" : field.getValue());
			if (field.getLogOperator() > 0)
				text.append(' ').append(CONNECTORS[field.getLogOperator()]);
		}
		// Set before notifying, so listeners that read getNewCondition see this text.
		newCondition = text.toString();
		// saveSelCrit is set in createControl, so Finish needs the page's control to have been
		// made.
		saveSelCrit.notifyListeners(SWT.Selection, new Event());
		return true;
	}

	/**
	 * @return the conditions built by the last Finish
	 */
	public static String getNewCondition() {
		return newCondition;
	}
}
