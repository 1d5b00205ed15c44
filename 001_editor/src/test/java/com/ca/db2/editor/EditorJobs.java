package com.ca.db2.editor;

import com.ca.db2.editor.common.Context;
import com.ca.db2.editor.common.FMDB2Exception;
import com.ca.db2.editor.service.WebServerDataSourceHandler;
import com.ca.db2.editor.ui.model.ChangeEntry;
import com.ca.db2.editor.ui.model.ColumnModel;
import com.ca.db2.editor.ui.model.CreatorNode;
import com.ca.db2.editor.ui.model.DBObject;
import com.ca.db2.editor.ui.model.ITreeNode;
import com.ca.db2.editor.ui.model.LparNode;
import com.ca.db2.editor.ui.model.ObjectIdentity;
import com.ca.db2.editor.ui.model.RowModel;
import com.ca.db2.editor.ui.model.SubsystemNode;
import com.ca.db2.editor.ui.utils.CommonUtils;
import com.ca.db2.editor.ui.utils.DBObjectType;
import com.ca.db2.editor.ui.utils.DWRowFilter;
import com.ca.db2.editor.ui.utils.NumericCellEditor;
import com.ca.db2.editor.ui.utils.SQLGenerator;
import com.ca.db2.editor.ui.widgets.DWLayoutFilterDialog;
import com.ca.db2.editor.ui.widgets.WhereClauseGrid;

import com.ca.db2.editor.ui.model.LayoutFilterObject;
import com.ca.db2.editor.ui.model.OrderByModel;
import com.ca.db2.editor.ui.model.SelectClauseModel;
import com.ca.db2.editor.ui.model.WhereClauseModel;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.events.KeyEvent;

/**
 * The editor's server jobs, run inside the editor bundle by EditorJobsTest: each drives the
 * data source handler (as the views and actions do) against the stand-in and returns what the
 * user would see, as plain text.
 */
public class EditorJobs {

	private static final String HOST = "127.0.0.1";

	private static WebServerDataSourceHandler handler;

	private static SubsystemNode subsystem(String ssid) {
		return new SubsystemNode(ssid, new LparNode(HOST));
	}

	private static ObjectIdentity table(String ssid, String name) {
		return new ObjectIdentity(HOST, ssid, "TESTER", name, DBObjectType.TABLE, "", "");
	}

	private static List<DBObject> load(String ssid, String condition, DBObjectType... types) throws FMDB2Exception {
		return handler.getDBObjects(subsystem(ssid), condition, new ArrayList<DBObjectType>(Arrays.asList(types)));
	}

	private static String text(Object[] row) {
		return Arrays.toString(row);
	}

	/** Logs in; returns "ok" or the message the login dialog would show. */
	public static String login(int port, String user, String password) {
		Context.getDECPPropertiesCache().clear();
		Context.getInstance().setLpar(HOST);
		Context.put(Context.Keys.PAGINATION_COUNT, Integer.valueOf(5));
		handler = new WebServerDataSourceHandler();
		try {
			handler.login(user, password, HOST, String.valueOf(port));
			return "ok";
		} catch (FMDB2Exception e) {
			return e.getMessage();
		}
	}

	/** Logs out, then tries the next request: returns its error message. */
	public static String logoutThenRequest() throws Exception {
		handler.logout();
		try {
			handler.getSubsystems(new LparNode(HOST), false);
			return "still logged in";
		} catch (FMDB2Exception e) {
			return e.getMessage();
		}
	}

	public static List<String> subsystems() throws Exception {
		List<String> names = new ArrayList<String>();
		for (SubsystemNode node : handler.getSubsystems(new LparNode(HOST), false)) {
			names.add(node.getName());
		}
		return names;
	}

	/** Loads objects as the load objects dialog does; returns the tree below the subsystem. */
	public static List<String> loadObjects(String ssid, String condition) throws Exception {
		handler.loadDECPProperties(ssid);
		List<String> tree = new ArrayList<String>();
		tree.add("DECP date format " + CommonUtils.getDateFormat(ssid));
		SubsystemNode node = subsystem(ssid);
		CreatorNode creator = new CreatorNode("TESTER", node);
		for (DBObject object : load(ssid, condition, DBObjectType.TABLE, DBObjectType.VIEW, DBObjectType.ALIAS)) {
			creator.addChild((ITreeNode) object);
		}
		for (ITreeNode group : creator.getChildren()) {
			for (ITreeNode object : group.getChildren()) {
				DBObject db = (DBObject) object;
				tree.add(object.getPath() + " " + db.getIdentity().getTbcreator() + "." + db.getIdentity().getTbname());
			}
		}
		return tree;
	}

	public static List<String> properties() throws Exception {
		load("DB1A", " NAME = 'EMPLOYEE'", DBObjectType.TABLE);
		Map<String, Object> table = handler.getProperties(table("DB1A", "EMPLOYEE"));
		Map<String, Object> view = handler.getProperties(new ObjectIdentity(HOST, "DB1A", "TESTER", "EMPVIEW", DBObjectType.VIEW, "", ""));
		Map<String, Object> column = handler.getColumnProperties(table("DB1A", "EMPLOYEE"), "SALARY");
		return Arrays.asList("TSNAME=" + table.get("TSNAME"), "COLCOUNT=" + table.get("COLCOUNT"), "VIEW TYPE=" + view.get("TYPE"),
				"COLTYPE=" + column.get("COLTYPE").toString().trim(), "SCALE=" + column.get("SCALE"));
	}

	private static List<RowModel> browse(ObjectIdentity identity, List<ColumnModel> columns, String where) throws Exception {
		// the shape the layout/filter dialog gives the query: every column, dates and times in CHAR()
		StringBuilder sql = new StringBuilder("\nSELECT \n\t");
		for (ColumnModel c : columns) {
			boolean temporal = c.getColType().startsWith("DATE") || c.getColType().startsWith("TIME");
			sql.append(temporal ? "CHAR(\"" + c.getName() + "\")" : "\"" + c.getName() + "\"").append(", ");
		}
		sql.setLength(sql.length() - 2);
		sql.append(" \nFROM \n\t").append(SQLGenerator.formatCreatorAndObjectName(identity));
		if (where != null) {
			sql.append("\nWHERE\n\t( ").append(where).append(" )");
		}
		sql.append("\nORDER BY\n\t\"").append(columns.get(0).getName()).append("\" ASC");
		return handler.getRuntimeData(identity, columns, sql.toString());
	}

	/** Opens EMPLOYEE (page size 5) and pages to the end; returns the first row and the page sizes. */
	public static List<String> browseAndPage() throws Exception {
		ObjectIdentity employee = table("DB1A", "EMPLOYEE");
		load("DB1A", " NAME = 'EMPLOYEE'", DBObjectType.TABLE);
		List<ColumnModel> columns = handler.getColumns(employee);
		List<String> seen = new ArrayList<String>();
		seen.add(columns.size() + " columns, " + columns.get(4).getName() + " " + columns.get(4).getColType());
		List<RowModel> first = browse(employee, columns, null);
		seen.add(text(first.get(0).getData()));
		StringBuilder pages = new StringBuilder().append(first.size());
		List<RowModel> page;
		do {
			page = handler.paginate(employee, columns);
			pages.append(' ').append(page.size());
			// what the editor left for the UI thread runs, as in the workbench: the short page
			// closes the cursor before the next scroll asks for more
			while (Display.getDefault().readAndDispatch()) {
			}
		} while (!page.isEmpty());
		seen.add(pages.toString());
		try {
			handler.getColumns(table("DB1A", "GONE"));
		} catch (FMDB2Exception e) {
			seen.add(e.getMessage());
		}
		return seen;
	}

	/** Edit mode is refused for the catalog's own objects: is each object one of them? */
	public static List<Boolean> catalogObjects() {
		return Arrays.asList(CommonUtils.isCatalogObject(new ObjectIdentity(HOST, "DB1A", "SYSIBM", "SYSTABCONST", DBObjectType.TABLE, "", "")),
				CommonUtils.isCatalogObject(table("DB1A", "EMPLOYEE")));
	}

	/**
	 * Saves a layout (columns, WHERE row, ORDER BY) as the layout/filter dialog does and reads it
	 * back as the data window manager does; returns what was read.
	 */
	public static List<String> layout() throws Exception {
		ColumnModel dept = new ColumnModel();
		dept.setName("WORKDEPT");
		dept.setColType("CHAR");
		SelectClauseModel select = new SelectClauseModel();
		select.setSelectedColumns(Arrays.asList("EMPNO", "WORKDEPT"));
		select.setAvailableColumns(Arrays.asList("BONUS"));
		WhereClauseModel where = new WhereClauseModel(0, "WORKDEPT", "CHAR");
		where.setOperatorIndex(7);
		where.setValue("('A00','D11')");
		OrderByModel order = new OrderByModel();
		order.setSelectedColumns(Arrays.asList("EMPNO"));
		order.setOrderByAscs(Arrays.asList(Boolean.FALSE));
		LayoutFilterObject saved = new LayoutFilterObject();
		saved.setAllColumns(Arrays.asList(dept));
		saved.setSelectClauseModel(select);
		saved.setWhereClauseModels(Arrays.asList(where));
		saved.setOrderByModel(order);
		JAXBContext context = JAXBContext.newInstance(LayoutFilterObject.class);
		Marshaller marshaller = context.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		StringWriter file = new StringWriter();
		marshaller.marshal(saved, file);
		LayoutFilterObject read = (LayoutFilterObject) context.createUnmarshaller().unmarshal(new StringReader(file.toString()));
		return Arrays.asList(read.getAllColumns().get(0).getName() + " " + read.getAllColumns().get(0).getColType(),
				read.getSelectClauseModel().getSelectedColumns() + " " + read.getSelectClauseModel().getAvailableColumns(),
				read.getWhereClauseModels().get(0).toString(),
				read.getOrderByModel().getSelectedColumns() + " " + read.getOrderByModel().getOrderByAscs());
	}

	/** Unique constraints of a table that has them (DB1A EMPLOYEE) and of one without (DB2B PARTLOG). */
	public static List<Integer> uniqueConstraints() throws Exception {
		load("DB1A", " NAME = 'EMPLOYEE'", DBObjectType.TABLE);
		load("DB2B", " NAME = 'PARTLOG'", DBObjectType.TABLE);
		return Arrays.asList(handler.fetchUniqueConstraints(table("DB1A", "EMPLOYEE")).size(),
				handler.fetchUniqueConstraints(table("DB2B", "PARTLOG")).size());
	}

	private static ChangeEntry change(int index, String column, Object original, Object modified) {
		ChangeEntry entry = new ChangeEntry();
		entry.setColumnIndex(index);
		entry.setColumnName(column);
		entry.setOriginalValue(original);
		entry.setModifiedValue(modified);
		return entry;
	}

	/**
	 * Edits LASTNAME and STARTTIME of employee 000120 (O'CONNELL) and commits the row as the
	 * change manager does; returns the row read back, then the error of committing the same
	 * change again.
	 */
	public static List<String> editAndCommit() throws Exception {
		ObjectIdentity employee = table("DB1A", "EMPLOYEE");
		load("DB1A", " NAME = 'EMPLOYEE'", DBObjectType.TABLE);
		List<ColumnModel> columns = handler.getColumns(employee);
		ColumnModel[] ordered = columns.toArray(new ColumnModel[0]);
		Object[] original = browse(employee, columns, "\"EMPNO\" = '000120'").get(0).getData();
		Object[] values = original.clone();
		ChangeEntry name = change(2, "LASTNAME", values[2], "O'CONNOR");
		ChangeEntry time = change(5, "STARTTIME", values[5], "09.15.00");
		values[2] = name.getModifiedValue();
		values[5] = time.getModifiedValue();
		handler.update(employee, SQLGenerator.generateUpdateQuery(employee, ordered, values, new ChangeEntry[] { name, time }));
		List<String> seen = new ArrayList<String>();
		seen.add(text(browse(employee, columns, "\"EMPNO\" = '000120'").get(0).getData()));
		try {
			handler.update(employee, SQLGenerator.generateUpdateQuery(employee, ordered, original.clone(), new ChangeEntry[] { name, time }));
		} catch (FMDB2Exception e) {
			seen.add(e.getMessage());
		}
		return seen;
	}

	/**
	 * Adds a PROJECT row (its key is generated) and commits it, reads it back, deletes it, and
	 * deletes it again; returns the generated keys, the row and the error.
	 */
	public static List<String> insertAndDelete() throws Exception {
		ObjectIdentity project = table("DB1A", "PROJECT");
		load("DB1A", " NAME = 'PROJECT'", DBObjectType.TABLE);
		List<ColumnModel> columns = handler.getColumns(project);
		ColumnModel[] ordered = columns.toArray(new ColumnModel[0]);
		List<String> seen = new ArrayList<String>();
		Object[] row = { "default", "NEW TOOLS", "C01", null, "2024-03-01", "2024-03-01-12.00.00.000000" };
		seen.add(String.valueOf(handler.insert(project, SQLGenerator.generateInsertQuery(project, ordered, row))));
		Object[] stored = browse(project, columns, "\"PROJID\" = 104").get(0).getData();
		seen.add(text(stored));
		String delete = SQLGenerator.generateDeleteQuery(project, ordered, stored.clone(), null);
		handler.delete(project, delete);
		seen.add("after delete " + browse(project, columns, "\"PROJID\" = 104").size());
		try {
			handler.delete(project, delete);
		} catch (FMDB2Exception e) {
			seen.add(e.getMessage());
		}
		// a table without an identity column: nothing generated
		ObjectIdentity employee = table("DB1A", "EMPLOYEE");
		List<ColumnModel> employeeColumns = handler.getColumns(employee);
		Object[] anna = { "000200", "ANNA", "NEWMAN", null, null, null, 16, null, null };
		seen.add(String.valueOf(handler.insert(employee,
				SQLGenerator.generateInsertQuery(employee, employeeColumns.toArray(new ColumnModel[0]), anna))));
		Object[] duplicate = { "default", null, "C01", null, null, null };
		try {
			handler.insert(project, SQLGenerator.generateInsertQuery(project, ordered, duplicate));
		} catch (FMDB2Exception e) {
			seen.add(e.getMessage() == null || e.getMessage().isEmpty() ? "no message" : "refused");
		}
		return seen;
	}

	private static ColumnModel column(String name, String type, int length, int scale) {
		ColumnModel column = new ColumnModel();
		column.setName(name);
		column.setColType(type);
		column.setLength(Short.valueOf((short) length));
		column.setScale(Short.valueOf((short) scale));
		column.setVisible(true);
		return column;
	}

	/**
	 * Types one digit at the end of each text in a DECIMAL(5,2) cell, as the data window's cell
	 * editor checks each key; returns whether each digit is taken.
	 */
	public static List<Boolean> typeIntoDecimalCell() {
		Shell shell = new Shell(Display.getDefault());
		try {
			NumericCellEditor editor = new NumericCellEditor(shell, table("DB1A", "EMPLOYEE"), column("SALARY", "DECIMAL", 5, 2));
			Text text = (Text) editor.getControl();
			List<Boolean> taken = new ArrayList<Boolean>();
			for (String before : new String[] { "1", "123.", "-12", "123" }) {
				text.setText(before);
				text.setSelection(before.length());
				Event key = new Event();
				key.widget = text;
				key.character = '4';
				taken.add(editor.onKeyPressValidation(new KeyEvent(key)));
			}
			return taken;
		} finally {
			shell.dispose();
		}
	}

	/** Filters a row holding that last name by that text with the case-insensitive row filter preference on, then off. */
	public static List<Boolean> filterRows(String lastName, String text) {
		DWRowFilter filter = new DWRowFilter(Arrays.asList(column("LASTNAME", "VARCHAR", 15, 0)));
		RowModel row = new RowModel(0, new Object[] { lastName });
		List<Boolean> shown = new ArrayList<Boolean>();
		for (Boolean caseInsensitive : new Boolean[] { Boolean.TRUE, Boolean.FALSE }) {
			Context.put(Context.Keys.CASE_INSENSITIVE, caseInsensitive);
			filter.setSearchText(text);
			shown.add(filter.select(null, null, row));
		}
		return shown;
	}

	/**
	 * Builds the layout/filter dialog as its createContents does (less the workbench's help) and
	 * rebuilds its query twice: the number of fonts its style ranges used.
	 */
	public static int fontsOfTwoQueryRebuilds() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			List<ColumnModel> columns = Arrays.asList(column("WORKDEPT", "CHAR", 3, 0), column("LASTNAME", "VARCHAR", 15, 0));
			DWLayoutFilterDialog dialog = new DWLayoutFilterDialog(shell, table("DB1A", "EMPLOYEE"), columns);
			for (String part : new String[] { "createDialogArea", "createButtonBar" }) {
				Method method = Dialog.class.getDeclaredMethod(part, Composite.class);
				method.setAccessible(true);
				method.invoke(dialog, shell);
			}
			dialog.setSelectedColumns(columns);
			Method build = DWLayoutFilterDialog.class.getDeclaredMethod("buildQuery");
			build.setAccessible(true);
			Field editor = DWLayoutFilterDialog.class.getDeclaredField("queryEditor");
			editor.setAccessible(true);
			Set<Font> fonts = new HashSet<Font>();
			for (int i = 0; i < 2; i++) {
				build.invoke(dialog);
				for (StyleRange range : ((StyledText) editor.get(dialog)).getStyleRanges()) {
					fonts.add(range.font);
				}
			}
			return fonts.size();
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Opens the layout/filter dialog on a saved layout that names a column GONE the table no
	 * longer has, in the column selection and in the sort; returns the columns then selected and
	 * sorted, with their sort order.
	 */
	public static List<String> layoutNamingARemovedColumn() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			List<ColumnModel> columns = Arrays.asList(column("WORKDEPT", "CHAR", 3, 0), column("LASTNAME", "VARCHAR", 15, 0));
			SelectClauseModel select = new SelectClauseModel();
			select.setSelectedColumns(Arrays.asList("GONE", "WORKDEPT"));
			select.setAvailableColumns(Arrays.asList("LASTNAME"));
			OrderByModel order = new OrderByModel();
			order.setSelectedColumns(Arrays.asList("GONE", "LASTNAME"));
			order.setAvailableColumns(Arrays.asList("WORKDEPT"));
			order.setOrderByAscs(Arrays.asList(Boolean.TRUE, Boolean.FALSE));
			LayoutFilterObject saved = new LayoutFilterObject();
			saved.setSelectClauseModel(select);
			saved.setOrderByModel(order);
			DWLayoutFilterDialog dialog = new DWLayoutFilterDialog(shell, table("DB1A", "EMPLOYEE"), columns);
			dialog.setFilterObj(saved);
			Method area = Dialog.class.getDeclaredMethod("createDialogArea", Composite.class);
			area.setAccessible(true);
			area.invoke(dialog, shell);
			List<String> selected = new ArrayList<String>();
			for (ColumnModel c : dialog.getSelectedColumns()) {
				selected.add(c.getName());
			}
			List<String> sorted = new ArrayList<String>();
			for (ColumnModel c : dialog.getOrderByColumns()) {
				sorted.add(c.getName() + (c.getOrderByAsc() ? " ASC" : " DESC"));
			}
			return Arrays.asList(selected.toString(), sorted.toString());
		} finally {
			shell.dispose();
		}
	}

	private static void texts(Control control, List<String> into) {
		if (control instanceof Label && !((Label) control).getText().isEmpty()) {
			into.add(((Label) control).getText());
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				texts(child, into);
			}
		}
	}

	/**
	 * Presses OK in the layout/filter dialog while its layout file cannot be written (a folder
	 * stands in its place); returns the title and text of each message shown, then the dialog's
	 * return code.
	 */
	public static List<String> okWithTheLayoutFileUnwritable() throws Exception {
		final Display display = Display.getDefault();
		final Shell shell = new Shell(display);
		File folder = new File("filters\\DB1A\\TESTER");
		File blocked = new File(folder.getPath() + "\\UNSAVED.xml");
		blocked.mkdirs();
		final List<String> shown = new ArrayList<String>();
		// the message box is modal: it is read and closed from the event loop it runs
		Runnable answer = new Runnable() {
			public void run() {
				for (Shell open : display.getShells()) {
					if (open != shell && open.isVisible()) {
						List<String> labels = new ArrayList<String>();
						texts(open, labels);
						shown.add(open.getText() + ": " + labels);
						open.close();
					}
				}
			}
		};
		try {
			List<ColumnModel> columns = Arrays.asList(column("WORKDEPT", "CHAR", 3, 0));
			DWLayoutFilterDialog dialog = new DWLayoutFilterDialog(shell, table("DB1A", "UNSAVED"), columns);
			for (String part : new String[] { "createDialogArea", "createButtonBar" }) {
				Method method = Dialog.class.getDeclaredMethod(part, Composite.class);
				method.setAccessible(true);
				method.invoke(dialog, shell);
			}
			display.timerExec(100, answer);
			Method press = Dialog.class.getDeclaredMethod("buttonPressed", int.class);
			press.setAccessible(true);
			press.invoke(dialog, IDialogConstants.OK_ID);
			shown.add("return code " + dialog.getReturnCode());
			return shown;
		} finally {
			display.timerExec(-1, answer);
			shell.dispose();
			blocked.delete();
			folder.delete();
		}
	}

	/**
	 * Builds the WHERE clause of three filter rows whose middle row has had its column reset to
	 * the placeholder, as the layout/filter dialog does.
	 */
	public static String whereClauseSkippingAnUnfinishedRow() {
		Shell shell = new Shell(Display.getDefault());
		try {
			ColumnModel[] columns = { column("WORKDEPT", "CHAR", 3, 0), column("LASTNAME", "VARCHAR", 15, 0) };
			List<WhereClauseModel> rows = new ArrayList<WhereClauseModel>();
			for (int i = 0; i < 3; i++) {
				// rows 0 and 2 take columns 1 and 2; row 1 is back on the placeholder (index 0)
				ColumnModel c = columns[i / 2];
				WhereClauseModel row = new WhereClauseModel(i, c.getName(), c.getColType());
				row.setColumnNameIndex(i == 1 ? 0 : i / 2 + 1);
				row.setConjuctionIndex(i == 1 ? -1 : 0);
				row.setValue(i == 0 ? "A00" : "HAAS");
				rows.add(row);
			}
			return new WhereClauseGrid(shell, columns, rows).generateWhereClause();
		} finally {
			shell.dispose();
		}
	}
}
