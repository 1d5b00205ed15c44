package com.ca.filemaster.common;

import com.ca.filemaster.runners.RunGetViewLayout;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Shows the fields of a record layout (a copybook member) as a tree: level and name, type,
 * position, length, format and the OCCURS/REDEFINES message. The fields come from the server
 * (vlay, ViewLayout). The field picked in the tree is kept in fieldName; subclasses hand it to
 * the page that opened them (doGetFieldName).
 */
public abstract class GenericUpdatePage extends WizardPage {

	/** The name of the field selected in the tree, "" when none. */
	protected String fieldName = "";
	protected FileMasterServer server;
	protected String datasetName;
	protected String memberName;
	protected String layout;
	protected boolean occursField;
	protected CRLClass.LayoutField selectedLayoutField;
	/**
	 * Replaced by process with the top-level items of the layout.
	 */
	protected ArrayList<Object> fmLayoutList = new ArrayList<Object>();
	protected TreeViewer treeViewer;
	private Label layoutLabel;
	/**
	 * Set only by a successful process. After a failure it stays false, so showing the page again
	 * asks the server again.
	 */
	private boolean loaded = false;

	public GenericUpdatePage(String pageName, FileMasterServer server, String datasetName, String memberName,
			String layout) {
		this(pageName, server, datasetName, memberName, layout, false, null);
	}

	public GenericUpdatePage(String pageName, FileMasterServer server, String datasetName, String memberName,
			String layout, CRLClass.LayoutField selectedLayoutField) {
		this(pageName, server, datasetName, memberName, layout, false, selectedLayoutField);
	}

	public GenericUpdatePage(String pageName, FileMasterServer server, String datasetName, String memberName,
			String layout, boolean occursField) {
		this(pageName, server, datasetName, memberName, layout, occursField, null);
	}

	/**
	 * @param layout the top level (01) to show, "" for every level of the member
	 * @param occursField ask the server for the OCCURS fields too
	 * @param selectedLayoutField the field to select when the layout is shown, or null
	 */
	public GenericUpdatePage(String pageName, FileMasterServer server, String datasetName, String memberName,
			String layout, boolean occursField, CRLClass.LayoutField selectedLayoutField) {
		super(pageName);
		setTitle(pageName);
		setDescription("Layout " + datasetName + "(" + memberName + ")");
		this.server = server;
		this.datasetName = datasetName;
		this.memberName = memberName;
		this.layout = layout;
		this.occursField = occursField;
		this.selectedLayoutField = selectedLayoutField;
		// The page is complete only once a field is picked in the tree.
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		layoutLabel = new Label(container, SWT.NONE);
		layoutLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		layoutLabel.setText(datasetName + "(" + memberName + ")");

		treeViewer = new TreeViewer(container, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL
				| SWT.V_SCROLL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 300;
		treeViewer.getTree().setLayoutData(data);
		treeViewer.getTree().setHeaderVisible(true);
		treeViewer.getTree().setLinesVisible(true);
		addColumn("Field Name", 220, new FieldNameLabelProvider());
		addColumn("Type", 110, new TypeLabelProvider());
		addColumn("Position", 70, new PosLabelProvider());
		addColumn("Length", 70, new LengthLabelProvider());
		addColumn("Format", 70, new FormatLabelProvider());
		addColumn("Message", 160, new MessageLabelProvider());
		treeViewer.setContentProvider(new FieldNameContentProvider());
		treeViewer.addSelectionChangedListener(event -> {
			Object selected = ((IStructuredSelection) event.getSelection()).getFirstElement();
			fieldName = nameOf(selected);
			// No selection, or an object that is neither layout nor field, gives "" and leaves the
			// page incomplete.
			setPageComplete(!fieldName.isEmpty());
		});
		// A double-click toggles the expansion of the clicked row.
		treeViewer.addDoubleClickListener(event -> treeViewer.setExpandedState(
				((IStructuredSelection) event.getSelection()).getFirstElement(),
				!treeViewer.getExpandedState(((IStructuredSelection) event.getSelection()).getFirstElement())));
		setControl(container);
	}

	private void addColumn(String title, int width, ColumnLabelProvider labelProvider) {
		TreeViewerColumn column = new TreeViewerColumn(treeViewer, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(labelProvider);
	}

	/**
	 * Loads the layout the first time the page is shown, unless the previous page did (process).
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Nothing is loaded without a server, and no message is shown then. A page that a previous
		// page already filled through process is not loaded again.
		if (visible && !loaded && server != null) {
			process(layout);
		}
	}

	/**
	 * @param server the server that holds the layout member
	 */
	public void setServer(FileMasterServer server) {
		this.server = server;
	}

	public void setFmLayoutList(ArrayList<Object> fmLayoutList) {
		this.fmLayoutList = fmLayoutList;
	}

	/**
	 * Gets the layout from the server and shows it.
	 * 
	 * @param topName the 01 level to show, "" for all
	 * @return false when there is no server or the server sends no fields (the error is shown)
	 */
	public boolean process(String topName) {
		if (server == null) {
			setErrorMessage("Select a server");
			return false;
		}
		RunGetViewLayout runner = new RunGetViewLayout(datasetName, memberName, server, occursField,
				topName == null ? "" : topName);
		// Runs the request on the UI thread under the busy cursor. The reply is read only after it
		// returns.
		BusyIndicator.showWhile(Display.getDefault(), runner);
		XMLRequest xml = runner.getXml();
		if (xml == null || xml.getRoot() == null) {
			setErrorMessage("No reply from server " + server.getName());
			return false;
		}
		Element root = xml.getRoot();
		// In the broken-pipe reply, msg and reason carry '+' for spaces.
		if (root.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
			TT_ErrorDialog.openError(getShell(), "Error", "Return Code: " + root.getAttribute("errorlevel"),
					new Throwable(root.getAttribute("msg").replace("+", " ") + ". "
							+ root.getAttribute("reason").replace("+", " ")));
			return false;
		}
		NodeList nodes = root.getElementsByTagName("Field");
		// No Field elements: the message joins the text of every Message element, or falls back to
		// the msg attribute. The return code is the first ReturnCode element, or else the
		// errorlevel attribute.
		if (nodes.getLength() == 0) {
			String message = "";
			NodeList messages = root.getElementsByTagName("Message");
			for (int i = 0; i < messages.getLength(); i++)
				message += messages.item(i).getTextContent();
			if (message.isEmpty())
				message = root.getAttribute("msg").replace("+", " ");
			NodeList retCode = root.getElementsByTagName("ReturnCode");
			String returnCode = retCode.getLength() > 0 ? retCode.item(0).getTextContent()
					: root.getAttribute("errorlevel");
			TT_ErrorDialog.openError(getShell(), "Error", "Return Code: " + returnCode, new Throwable(message));
			return false;
		}
		ArrayList<Object> tops = buildTree(nodes);
		// Any list given earlier by setFmLayoutList is dropped here.
		fmLayoutList = tops;
		loaded = true;
		setErrorMessage(null);
		// process can run before createControl. Then there is no tree yet, and only fmLayoutList
		// is filled.
		if (treeViewer != null && !treeViewer.getTree().isDisposed()) {
			treeViewer.setInput(tops.toArray());
			// Level 2 shows the 01 layouts and their direct fields.
			treeViewer.expandToLevel(2);
			selectField();
		}
		return true;
	}

	/**
	 * Makes the layouts (level 01) and their fields, each field below the nearest field before it
	 * that has a lower level.
	 */
	private ArrayList<Object> buildTree(NodeList nodes) {
		ArrayList<Object> tops = new ArrayList<Object>();
		ArrayList<Object> stack = new ArrayList<Object>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element field = (Element) nodes.item(i);
			String level = text(field, "Level");
			Object item;
			// Only "01" or "1" start a layout. Every other level, a non-numeric one included,
			// makes a field.
			if (level.equals("01") || level.equals("1")) {
				FileMasterLayout layout = new FileMasterLayout(null);
				layout.setName(text(field, "Name"));
				layout.setLevel(level);
				layout.setFormatChar(text(field, "FormatChar"));
				layout.setSigned(text(field, "Signed"));
				layout.setIntegerLength(text(field, "IntegerLength"));
				layout.setFractionLength(text(field, "FractionLength"));
				layout.setLength(text(field, "Length"));
				layout.setPosition(text(field, "Position"));
				layout.setRedefineInfo(text(field, "RedefineInfo"));
				layout.setOccurs(text(field, "Occurs"));
				item = layout;
			} else {
				FileMasterLayoutField layoutField = new FileMasterLayoutField(null);
				layoutField.setName(text(field, "Name"));
				layoutField.setLevel(level);
				layoutField.setFormatChar(text(field, "FormatChar"));
				layoutField.setSigned(text(field, "Signed"));
				layoutField.setIntegerLength(text(field, "IntegerLength"));
				layoutField.setFractionLength(text(field, "FractionLength"));
				layoutField.setLength(text(field, "Length"));
				layoutField.setPosition(text(field, "Position"));
				layoutField.setRedefineInfo(text(field, "RedefineInfo"));
				layoutField.setOccurs(text(field, "Occurs"));
				item = layoutField;
			}
			// The stack holds the chain of open ancestors. Every entry at or below the new level
			// is popped, and the one left on top is the parent. With levels 01, 05, 10, 05, the
			// last 05 pops 10 and 05 and goes under 01.
			int number = levelNumber(level);
			while (!stack.isEmpty() && levelNumber(levelOf(stack.get(stack.size() - 1))) >= number)
				stack.remove(stack.size() - 1);
			// A field before any 01, or a new 01, becomes a top item.
			if (stack.isEmpty()) {
				tops.add(item);
			} else {
				Object parent = stack.get(stack.size() - 1);
				if (parent instanceof FileMasterLayout)
					((FileMasterLayout) parent).addChildField(item);
				else
					((FileMasterLayoutField) parent).addChildField(item);
			}
			stack.add(item);
		}
		return tops;
	}

	/** Selects the field given to the constructor, if the layout has it. */
	private void selectField() {
		if (selectedLayoutField == null)
			return;
		Object found = find(fmLayoutList, selectedLayoutField.getField());
		if (found != null)
			treeViewer.setSelection(new StructuredSelection(found), true);
	}

	private Object find(java.util.List<Object> items, String name) {
		if (items == null)
			return null;
		for (Object item : items) {
			// Depth-first and case-insensitive; the first match wins.
			if (nameOf(item).equalsIgnoreCase(name))
				return item;
			// A leaf's child list is null, so that branch returns null at once.
			Object found = find(item instanceof FileMasterLayout ? ((FileMasterLayout) item).getChildFields()
					: ((FileMasterLayoutField) item).getChildFields(), name);
			if (found != null)
				return found;
		}
		return null;
	}

	private static String nameOf(Object item) {
		if (item instanceof FileMasterLayout)
			return ((FileMasterLayout) item).getName();
		if (item instanceof FileMasterLayoutField)
			return ((FileMasterLayoutField) item).getName();
		return "";
	}

	private static String levelOf(Object item) {
		return item instanceof FileMasterLayout ? ((FileMasterLayout) item).getLevel()
				: ((FileMasterLayoutField) item).getLevel();
	}

	private static int levelNumber(String level) {
		try {
			// Surrounding blanks are dropped: " 05" gives 5.
			return Integer.parseInt(level.trim());
		} catch (NumberFormatException e) {
			// A non-numeric level counts as 99. It lands under the item before it and is popped by
			// the next numbered field.
			return 99;
		}
	}

	private static String text(Element field, String tag) {
		NodeList list = field.getElementsByTagName(tag);
		// getElementsByTagName searches all descendants, so the first matching element in document
		// order is used. A missing tag gives "".
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}

	/**
	 * Hands the selected field name (fieldName) to the page that opened this one.
	 * 
	 * @param isSelectionPage true when the caller is a selection criteria page
	 */
	public abstract void doGetFieldName(boolean isSelectionPage);
}
