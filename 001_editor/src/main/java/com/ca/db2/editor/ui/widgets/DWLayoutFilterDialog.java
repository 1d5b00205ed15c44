package com.ca.db2.editor.ui.widgets;

import com.ca.db2.editor.common.Context;
import com.ca.db2.editor.common.DataType;
import com.ca.db2.editor.ui.i18n.CommonBundle;
import com.ca.db2.editor.ui.i18n.DWBundle;
import com.ca.db2.editor.ui.model.ColumnModel;
import com.ca.db2.editor.ui.model.LayoutFilterObject;
import com.ca.db2.editor.ui.model.ObjectIdentity;
import com.ca.db2.editor.ui.model.OrderByModel;
import com.ca.db2.editor.ui.model.SelectClauseModel;
import com.ca.db2.editor.ui.model.WhereClauseModel;
import com.ca.db2.editor.ui.utils.DataTypeUtils;
import com.ca.db2.editor.ui.utils.FileUtils;
import com.ca.db2.editor.ui.utils.QueryUtils;
import com.ca.db2.editor.ui.utils.SQLGenerator;
import com.ca.db2.editor.ui.utils.SelectColumnValidator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class DWLayoutFilterDialog extends TitleAreaDialog {

	private static final Logger logger = Logger.getLogger(DWLayoutFilterDialog.class);
	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";

	/**
	 * All columns of the table
	 */
	private List<ColumnModel> allColumns;

	private List<ColumnModel> selectedColumns;

	private List<ColumnModel> orderByColumns;

	/**
	 * The editor contains the query
	 */
	private StyledText queryEditor;

	/**
	 * The table object for which the query is generated
	 */
	private ObjectIdentity identity;

	private String sql;

	private String SQLID;

	/**
	 * Keeps track of where clause
	 */
	private String whereClause = "";

	private static final String WHERE = "WHERE";

	/**
	 * The single column selected in the order by section
	 */
	private ColumnModel singleSelectedItem;

	/**
	 * The where clause grid
	 */
	private WhereClauseGrid grid;

	/**
	 * The component is used to add collapsible section in the dialog
	 */
	private ExpandBar expandBar;

	/**
	 * The clipboard to place SQL on
	 */
	private Clipboard cb;

	/**
	 * Color used to show SQL keywords
	 */
	private final Color KEYWORD_COLOR = new Color(null, 127, 0, 85);

	/**
	 * Color used to show values derived from the UI
	 */
	private final Color VALUES_COLOR = new Color(null, 0, 0, 255);

	/**
	 * Font used to show SQL keywords and values derived from the UI
	 */
	private final Font STYLE_FONT = new Font(null, new FontData("Courier New", 10, SWT.BOLD));

	/**
	 * Button ID for Copy SQL button
	 */
	private final int BUTTON_ID_COPY_SQL = 92;

	/**
	 * Button ID for Reset button
	 */
	private final int BUTTON_ID_RESET = 93;

	/**
	 * To track which portion of the query should have which style
	 */
	private List<StyleModel> styleModels = new ArrayList<StyleModel>();

	/**
	 * Tracks the built query
	 */
	private StringBuffer sqlBuffer = null;

	// Shuttle of the first collapsible section

	private ShuttleWidget colSelectionShuttle;

	// Shuttle of the order by collapsible section

	private ShuttleWidget orderByShuttle;

	private Button ascRadio;

	private Button descRadio;

	/**
	 * To store the details of Layout-Filter
	 */
	private LayoutFilterObject filterObj;

	/**
	 * To track column name + its index from master list (used internally, no need to persist this)
	 */
	private Map<String, Integer> allColNames;

	/**
	 * Constructor
	 * 
	 * @param parentShell
	 *            the parent shell
	 * @param identity
	 *            the table object for which the filter is built
	 * @param allColumns
	 *            the list of columns
	 */
	public DWLayoutFilterDialog(Shell parentShell, ObjectIdentity identity, List<ColumnModel> allColumns) {
		super(parentShell);

		// The list is copied so that reordering it leaves the caller's list untouched. The
		// ColumnModel objects themselves are shared, and saving and sorting change their visible,
		// index and orderByAsc fields.
		setAllColumns(new ArrayList<ColumnModel>(allColumns)); // create copy so that we don't end up changing master
																// list
		setIdentity(identity);

		setHelpAvailable(false);
		setDialogHelpAvailable(false);

		SQLID = Context.getInstance().getSQLID(identity.getFQN());

	}

	@Override
	public void create() {
		super.create();
		setMessage(DWBundle.FILTER_DIALOG_MSG, IMessageProvider.INFORMATION);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayoutData(new GridData(GridData.FILL_BOTH));
		expandBar = new ExpandBar(area, SWT.V_SCROLL);
		expandBar.setSpacing(5);
		expandBar.setLayoutData(new GridData(GridData.FILL_BOTH));

		createColumnSelectionComponent(expandBar);
		createWhereClauseComponent(expandBar);
		createOrderByComponent(expandBar);
		createQueryEditor(expandBar);

		cb = new Clipboard(null);
		return area;
	}

	@Override
	protected boolean isResizable() {
		return false;
	}

	/**
	 * Creates the Section 1 of the Layout-Filter window.<br>
	 * The section provides user a UI(Shuttle) in where the user can SELECT/DE-SELECT column(s)
	 */
	private void createColumnSelectionComponent(Composite container) {
		Composite control = new Composite(container, SWT.NONE);
		control.setLayout(new GridLayout());
		control.setLayoutData(new GridData(GridData.FILL_BOTH));
		try {
			List<ColumnModel> availableItems = new ArrayList<ColumnModel>();
			List<ColumnModel> selectedItems = new ArrayList<ColumnModel>();

			// If Layout-filter object is not null, then the dialog has already the persistent data
			if (filterObj != null) {
				SelectClauseModel selectClauseModel = filterObj.getSelectClauseModel();
				List<String> availableCols = selectClauseModel.getAvailableColumns();
				List<String> selectedCols = selectClauseModel.getSelectedColumns();

				int index = -1;

				for (String colName : selectedCols) {
					// A saved name that is no longer a column of the table is skipped.
					if (!allColNames.containsKey(colName)) {
						continue;
					}
					index = allColNames.get(colName);
					selectedItems.add(allColumns.get(index)); // add to selectedItems, because this is Selected
																// shuttle-part
				}

				index = -1;

				for (String colName : availableCols) {
					if (!allColNames.containsKey(colName)) {
						continue;
					}
					index = allColNames.get(colName);
					availableItems.add(allColumns.get(index)); // add to availableItems, because this is Available
																// shuttle-part
				}

				setSelectedColumns(selectedItems);
			}
			else {
				selectedItems.addAll(allColumns);
			}

			colSelectionShuttle = new ShuttleWidgetBuilder(control, selectedItems, availableItems).showButtonLabels()
					.setListDimensions(310, 200).setValidator(new SelectColumnValidator()).build();

			ListViewer selectedListViewer = colSelectionShuttle.getSelectedListViewer();
			selectedListViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {

				public void selectionChanged(SelectionChangedEvent event) {
					@SuppressWarnings("unchecked")
					List<ColumnModel> selectionList = colSelectionShuttle.getSelectedItems();
					setSelectedColumns(selectionList);
					buildQuery();
				}
			});
		}
		catch (Exception e) {
			logger.error("Exception in ColumnSelection", e);
		}

		createExpandItem((ExpandBar) container, "Column Selection", control, 4);
	}

	/**
	 * Method creates Second collapsible section which has Where clause
	 * 
	 * @param container
	 *            the expand bar
	 */
	private void createWhereClauseComponent(Composite container) {
		Composite control = new Composite(container, SWT.NONE);
		control.setLayout(new FillLayout());

		ColumnModel[] columnModels = allColumns.toArray(new ColumnModel[allColumns.size()]);

		List<WhereClauseModel> whereClauseModels = null;

		if (filterObj != null) {
			whereClauseModels = filterObj.getWhereClauseModels();
		}

		// Every where-clause regeneration is captured here, so that edits in the grid rebuild the
		// preview query.
		grid = new WhereClauseGrid(control, columnModels, whereClauseModels) {
			@Override
			public String generateWhereClause() {
				String whereClause = super.generateWhereClause();
				setWhereClause(whereClause);
				buildQuery();
				return whereClause;
			}
		};

		// When restoring a saved filter, the where text is regenerated so that it, and the query,
		// are filled in before the dialog is first shown.
		if (filterObj != null) {
			grid.generateWhereClause();
		}

		ExpandItem item = createExpandItem((ExpandBar) container, DWBundle.WHERE_CLAUSE, control, 2);
		item.setHeight(200); // unlike other two collapsible section, for where clause, we should display grid so that
		// it gives better usability
	}

	/**
	 * Method creates the third collapsible section ORDER_BY
	 * 
	 * @param container
	 *            the expand bar
	 */
	private void createOrderByComponent(final Composite container) {
		Composite control = new Composite(container, SWT.NONE);
		control.setLayout(new GridLayout());
		control.setLayoutData(new GridData(GridData.FILL_BOTH));

		try {
			// With no saved filter, every column starts out selected, matching the initial
			// contents of the column shuttle.
			if (filterObj == null) {
				setSelectedColumns(allColumns);
			}

			List<ColumnModel> availableItems = new ArrayList<ColumnModel>();
			List<ColumnModel> selectedItems = new ArrayList<ColumnModel>();
			OrderByModel orderByModel = null;

			// If Layout-filter object is not null, then the dialog has already the persistent data
			if (filterObj != null) {
				orderByModel = filterObj.getOrderByModel();
				List<String> availableCols = orderByModel.getAvailableColumns();
				List<String> selectedCols = orderByModel.getSelectedColumns();

				int index = -1;
				int orderByIndex = 0;
				ColumnModel colModel = null;

				for (String colName : selectedCols) {
					// A saved name that is no longer a column of the table is skipped, and so is its
					// sort flag.
					if (!allColNames.containsKey(colName)) {
						orderByIndex++;
						continue;
					}
					index = allColNames.get(colName);
					colModel = allColumns.get(index);

					// Sort flags are matched to selected columns by position. If the list is
					// non-empty it must be at least as long as selectedCols.
					if (!orderByModel.getOrderByAscs().isEmpty()) {
						colModel.setOrderByAsc(orderByModel.getOrderByAscs().get(orderByIndex));
						orderByIndex++;
					}

					selectedItems.add(colModel); // add to selectedItems, because this is Selected shuttle-part
				}

				index = -1;

				for (String colName : availableCols) {
					if (!allColNames.containsKey(colName)) {
						continue;
					}
					index = allColNames.get(colName);
					availableItems.add(allColumns.get(index)); // add to availableItems, because this is Available
																// shuttle-part
				}

				setOrderByColumns(selectedItems);
			}
			else {
				// With no saved filter, nothing is sorted: every column starts in the available
				// list.
				availableItems.addAll(allColumns);
			}

			orderByShuttle = new ShuttleWidgetBuilder(control, selectedItems, availableItems).showButtonLabels()
					.setListDimensions(310, 200).setPropertyName("displayLabel").build();

			Group radioBtnGroup = new Group(control, SWT.NONE);
			radioBtnGroup.setText("Sort Order");
			radioBtnGroup.setLayout(new GridLayout(2, false));

			GridData gridData = new GridData(SWT.RIGHT, SWT.CENTER, true, false);
			radioBtnGroup.setLayoutData(gridData);

			ascRadio = new Button(radioBtnGroup, SWT.RADIO);
			ascRadio.setText("ASC");
			ascRadio.setEnabled(singleSelectedItem != null);
			ascRadio.addSelectionListener(new SelectionListener() {

				public void widgetSelected(SelectionEvent e) {
					// Only reached when a radio is enabled, which happens only once a single
					// column is selected, so the item is not null here.
					getSingleSelectedItem().setOrderByAsc(ascRadio.getSelection());
					orderByShuttle.getSelectedListViewer().refresh();
					buildQuery();
				}

				public void widgetDefaultSelected(SelectionEvent e) {
					getSingleSelectedItem().setOrderByAsc(ascRadio.getSelection());
					orderByShuttle.getSelectedListViewer().refresh();
					buildQuery();
				}
			});

			descRadio = new Button(radioBtnGroup, SWT.RADIO);
			descRadio.setText("DESC");
			descRadio.setEnabled(singleSelectedItem != null);
			descRadio.addSelectionListener(new SelectionListener() {

				public void widgetSelected(SelectionEvent e) {
					// A deselect event on DESC also fires, and it sets ascending to true. This
					// agrees with the matching ASC event.
					getSingleSelectedItem().setOrderByAsc(!descRadio.getSelection());
					orderByShuttle.getSelectedListViewer().refresh();
					buildQuery();
				}

				public void widgetDefaultSelected(SelectionEvent e) {
					getSingleSelectedItem().setOrderByAsc(!descRadio.getSelection());
					orderByShuttle.getSelectedListViewer().refresh();
					buildQuery();
				}
			});

			ListViewer selectedListViewer = orderByShuttle.getSelectedListViewer();
			selectedListViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					// whatever is selected in the shuttle by user
					@SuppressWarnings("unchecked")
					List<ColumnModel> selectionList = orderByShuttle.getSelectedItems();
					setOrderByColumns(selectionList);

					setSingleSelectedItem(null);
					boolean enableRadios = false;
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();

					// The radios act on exactly one column, so multi-selection or no selection
					// clears and disables them.
					if (!selection.isEmpty() && selection.size() == 1) {
						ColumnModel column = (ColumnModel) selection.getFirstElement();
						setSingleSelectedItem(column);
						enableRadios = true;

						// A null direction means "no explicit order", shown as neither radio being
						// selected.
						if (column.getOrderByAsc() != null) {
							ascRadio.setSelection(column.getOrderByAsc());
							descRadio.setSelection(!column.getOrderByAsc());
						}
						else {
							ascRadio.setSelection(false);
							descRadio.setSelection(false);
						}
					}
					else {
						ascRadio.setSelection(false);
						descRadio.setSelection(false);
					}

					ascRadio.setEnabled(enableRadios);
					descRadio.setEnabled(enableRadios);

					buildQuery();
				}
			});

			ListViewer availableListViewer = orderByShuttle.getAvailableListViewer();
			availableListViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {

				@SuppressWarnings("unchecked")
				public void selectionChanged(SelectionChangedEvent event) {
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();

					// columns moved back to the available list lose their sort order
					if (!selection.isEmpty()) {
						// Sort direction lives on the shared ColumnModel, so it is cleared when a
						// column moves back to the available side, to keep it out of a later save
						// or query.
						Iterator<ColumnModel> itr = selection.iterator();
						while (itr.hasNext()) {
							itr.next().setOrderByAsc(null);
						}
						availableListViewer.refresh();
					}
				}
			});
		}
		catch (Exception e) {
			logger.error("Exception in OrderBy", e);
		}

		ExpandItem item = createExpandItem((ExpandBar) container, DWBundle.ORDER_BY, control, 3);
		item.setExpanded(false);
	}

	private void createQueryEditor(final Composite container) {
		Composite control = new Composite(container, SWT.NONE);

		final GridLayout layout = new GridLayout();
		layout.marginBottom = 1;
		layout.marginRight = 1;
		layout.marginTop = 1;
		layout.marginLeft = 1;

		control.setLayout(new GridLayout());
		control.setLayoutData(new GridData(GridData.FILL_BOTH));

		queryEditor = new StyledText(control, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		queryEditor.setLayoutData(new GridData(GridData.FILL_BOTH));
		queryEditor.setEditable(false);
		queryEditor.setFont(new Font(null, new FontData("Courier New", 10, SWT.NORMAL)));
		queryEditor.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		queryEditor.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				// OK requires a non-empty query, which exists only when at least one column is
				// selected.
				getButton(IDialogConstants.OK_ID).setEnabled(!queryEditor.getText().trim().isEmpty());
			}
		});

		ExpandItem item = createExpandItem((ExpandBar) container, DWBundle.QUERY_EDITOR, control, 4);
		item.setHeight(250);
	}

	/**
	 * Method creates expandable items (sections)
	 * 
	 * @param bar
	 *            the Expandbar object
	 * @param text
	 *            the text to display on the top of the section
	 * @param control
	 *            the content of the section
	 * @param index
	 *            not used
	 * @return the created item
	 */
	private ExpandItem createExpandItem(ExpandBar bar, String text, Control control, int index) {
		ExpandItem item = new ExpandItem(bar, SWT.NONE);
		item.setText(text);
		item.setHeight(control.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		item.setControl(control);
		item.setExpanded(true);

		return item;
	}

	/**
	 * Sets the list of all columns
	 * 
	 * @param allColumns
	 *            The list of all columns associated to tables
	 */
	public void setAllColumns(List<ColumnModel> allColumns) {
		this.allColumns = allColumns;

		allColNames = new HashMap<String, Integer>();

		// make a map of column-name to column index
		for (int i = 0; i < allColumns.size(); i++) {
			allColNames.put(allColumns.get(i).getName(), i);
		}
	}

	/**
	 * Returns the list of all columns
	 * 
	 * @return The list of columns
	 */
	public List<ColumnModel> getAllColumns() {
		return allColumns;
	}

	public String getSql() {
		return sql;
	}

	public void setSQLID(String SQLID) {
		this.SQLID = SQLID;
	}

	public String getSQLID() {
		return SQLID;
	}

	/**
	 * Each time the query needs to rebuild AND display the query under the text area
	 */
	private void buildQuery() {
		// Selection and grid callbacks can fire while the dialog area is still being built, before
		// the editor exists. The first real build happens in createContents.
		if (queryEditor == null) {
			return;
		}

		styleModels.clear();

		// Creating SELECT clause (named as partial)
		sqlBuffer = new StringBuffer(getSelectClause());

		// SELECT is built over all columns, but with nothing selected the whole query is emptied.
		// The empty editor text then disables OK through the modify listener.
		if (selectedColumns == null || selectedColumns.isEmpty()) {
			setSql("");

			queryEditor.setText(getSql());
			return;
		}

		// Creating FROM clause
		sqlBuffer.append("\n\t").append(SQLGenerator.formatCreatorAndObjectName(identity));

		if (!getWhereClause().isEmpty()) {
			sqlBuffer.append("\n");
			// The offset is taken before WHERE is appended so the range starts at the keyword's
			// first character.
			styleModels.add(new StyleModel(sqlBuffer.length(), WHERE.length(), true));
			sqlBuffer.append(WHERE);
			sqlBuffer.append("\n\t");

			for (StyleModel m : grid.getStyleModels()) {
				// Grid style offsets are relative to the where-clause text, so they are shifted by
				// the buffer length just before that text is appended. This must run before the
				// append, or every highlighted range lands one clause too far.
				styleModels.add(new StyleModel(m.getStartIndex() + sqlBuffer.length(), m.getEndIndex(), m.isKeyword()));
			}

			sqlBuffer.append(getWhereClause());
		}

		if (orderByColumns != null && !orderByColumns.isEmpty()) {
			sqlBuffer.append("\n");
			styleModels.add(new StyleModel(sqlBuffer.length(), "ORDER BY".length(), true));
			sqlBuffer.append("ORDER BY");
			sqlBuffer.append("\n\t");

			for (ColumnModel model : orderByColumns) {
				sqlBuffer.append(QueryUtils.encloseInDoubleQuotes(QueryUtils.escDoubleQuotes(model.getName())));

				if (model.getOrderByAsc() != null) {
					// The style range is recorded before " ASC" or " DESC" is appended, so it
					// starts at the leading space. Lengths 3 and 4 cover the space and all but the
					// last letter, e.g. " AS" rather than " ASC".
					styleModels.add(new StyleModel(sqlBuffer.length(), model.getOrderByAsc() ? 3 : 4, true));
					sqlBuffer.append(model.getOrderByAsc() ? " ASC" : " DESC");
				}

				sqlBuffer.append(", ");
			}

			// Each column is followed by ", ", so removing the character at length-2 drops the
			// last comma and leaves one trailing space, e.g. "\"A\", \"B\", " becomes "\"A\",
			// \"B\" ".
			sqlBuffer.deleteCharAt(sqlBuffer.length() - 2);
		}

		queryEditor.setText(sqlBuffer.toString());

		// The stored SQL carries one leading newline that the editor text does not have, and Copy
		// SQL places that stored value on the clipboard.
		setSql("\n" + queryEditor.getText());

		// Styling has to come after setText, because setting the text discards any existing style
		// ranges.
		applyStylingToQuery(); // this has to be the last call
	}

	/**
	 * Builds the SELECT clause over all columns, ending with the FROM keyword.
	 * 
	 * @return the SELECT clause of the SQL
	 */
	private String getSelectClause() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("SELECT ").append("\n").append("\t");
		styleModels.add(new StyleModel(0, "SELECT ".length(), true));

		// The SELECT list always covers every column in allColumns, whatever is chosen in the
		// column shuttle. The selected list only controls whether any query is produced.
		for (ColumnModel model : allColumns) {
			String columnName = QueryUtils.encloseInDoubleQuotes(QueryUtils.escDoubleQuotes(model.getName()));
			String colType = model.getColType();

			// Date, time, timestamp and time-with-zone columns are wrapped in CHAR(...), so they
			// come back as character strings.
			if (DataTypeUtils.isDate(colType) || DataTypeUtils.isTime(colType)
					|| DataTypeUtils.isTimestamp(colType) || DataTypeUtils.isTimeSTZ(colType)) {
				columnName = new StringBuilder("CHAR(").append(columnName).append(")").toString();
			}

			buffer.append(columnName).append(", ");
		}

		// The same trailing-separator trim as in the ORDER BY list: the final comma goes and a
		// single space stays before the FROM line.
		buffer.deleteCharAt(buffer.length() - 2);

		styleModels.add(new StyleModel(buffer.length(), "FROM ".length(), true));
		buffer.append("\n").append("FROM ");

		return buffer.toString();
	}

	/**
	 * Applies special font and color to the query: <br>
	 * 1. Keywords are painted with a special style <br>
	 * 2. Values derived from the UI are painted with a special style
	 */
	private void applyStylingToQuery() {
		List<StyleRange> styleRanges = new ArrayList<StyleRange>();

		for (StyleModel model : styleModels) {
			if (model.isKeyword()) {
				styleRanges.add(getKeywordStyle(model.getStartIndex(), model.getEndIndex()));
			}
			else {
				styleRanges.add(getValueStyle(model.getStartIndex(), model.getEndIndex()));
			}
		}

		queryEditor.setStyleRanges(styleRanges.toArray(new StyleRange[styleRanges.size()]));
	}

	/**
	 * @return the identity
	 */
	public ObjectIdentity getIdentity() {
		return identity;
	}

	/**
	 * @param identity
	 *            the identity to set
	 */
	public void setIdentity(ObjectIdentity identity) {
		this.identity = identity;
	}

	/**
	 * @param sql
	 *            the sql to set
	 */
	public void setSql(String sql) {
		this.sql = sql;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(800, 976);
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		return new Point(540, 100);
	}

	public void setSelectedColumns(List<ColumnModel> selectedColumns) {
		this.selectedColumns = selectedColumns;
	}

	public List<ColumnModel> getSelectedColumns() {
		return selectedColumns;
	}

	public void setOrderByColumns(List<ColumnModel> orderByColumns) {
		this.orderByColumns = orderByColumns;
	}

	public List<ColumnModel> getOrderByColumns() {
		return orderByColumns;
	}

	@Override
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);
		buildQuery();
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.ca.db2.editor.layoutfilter");
		return control;
	}

	private StyleRange getStyle(int startIndex, int endIndex, Color color) {
		StyleRange customStyle = new StyleRange();
		customStyle.start = startIndex;
		// StyleRange uses a length, not an end position, so every caller's "endIndex" is really a
		// length.
		customStyle.length = endIndex;
		customStyle.foreground = color;

		customStyle.font = STYLE_FONT;

		return customStyle;
	}

	private StyleRange getKeywordStyle(int startIndex, int endIndex) {
		return getStyle(startIndex, endIndex, KEYWORD_COLOR);
	}

	private StyleRange getValueStyle(int startIndex, int endIndex) {
		return getStyle(startIndex, endIndex, VALUES_COLOR);
	}

	public ColumnModel getSingleSelectedItem() {
		return singleSelectedItem;
	}

	public void setSingleSelectedItem(ColumnModel singleSelectedItem) {
		this.singleSelectedItem = singleSelectedItem;
	}

	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}

	public String getWhereClause() {
		return whereClause;
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout(2, false));
		comp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label sqlIdLabel = new Label(comp, SWT.NONE);
		sqlIdLabel.setText(CommonBundle.SQLID);

		final Text sqlIdText = new Text(comp, SWT.SINGLE | SWT.BORDER);
		sqlIdText.setText(SQLID);
		sqlIdText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// OK is disabled while the SQL ID is blank. A blank value is never stored, so the
				// last non-blank one remains.
				if (sqlIdText.getText() == null || sqlIdText.getText().trim().isEmpty()) {
					getButton(IDialogConstants.OK_ID).setEnabled(false);
				}
				else {
					getButton(IDialogConstants.OK_ID).setEnabled(true);
					setSQLID(sqlIdText.getText());
				}
			}
		});

		// Reset and Copy SQL are added before the standard buttons, and the extra column accounts
		// for the SQL ID composite added to the same bar.
		createButton(parent, BUTTON_ID_RESET, DWBundle.RESET_BTN, false);
		createButton(parent, BUTTON_ID_COPY_SQL, DWBundle.COPY_SQL, false);
		super.createButtonsForButtonBar(parent);

		((GridLayout) parent.getLayout()).numColumns++;

	}

	@Override
	protected void buttonPressed(int buttonId) {

		if (buttonId == IDialogConstants.OK_ID) {
			saveFilter();
		}
		else if (buttonId == BUTTON_ID_RESET) {
			resetFilter();
		}
		else if (buttonId == BUTTON_ID_COPY_SQL) {
			Transfer[] transferAgents = new Transfer[] { TextTransfer.getInstance() };
			Object[] dataToTransfer = new Object[] { getSql() };
			cb.setContents(dataToTransfer, transferAgents);
		}

		// Every button, including Reset and Copy SQL, falls through to the default handling. That
		// closes the dialog only for OK and Cancel.
		super.buttonPressed(buttonId);
	}

	/**
	 * Saves all parameters selected by user in Layout-filter window into an Object(LayoutFilterObject),<br>
	 * after that makes a XML out of it and saves the XML into the location given below<br>
	 * filters/&lt;ssid&gt;/&lt;creator&gt;/&lt;object&gt;.xml
	 */
	private void saveFilter() {
		try {
			long t1 = System.currentTimeMillis();

			if (filterObj == null) {
				filterObj = new LayoutFilterObject();
			}

			filterObj.setAllColumns(allColumns);
			filterObj.setWhereClauseModels(grid.getModels());

			/**** Start copying data from partial-select window to object ****/
			SelectClauseModel selectClauseModel = new SelectClauseModel();
			@SuppressWarnings("unchecked")
			List<ColumnModel> selectedList1 = (List<ColumnModel>) colSelectionShuttle.getSelectedListViewer().getInput();
			List<String> selectedColNames1 = new ArrayList<String>();
			int index = 0;

			// Indexes run on from the selected columns into the available ones, giving one
			// continuous order across both lists: selected columns first, then hidden ones.
			for (ColumnModel column : selectedList1) {
				selectedColNames1.add(column.getName());

				column.setVisible(true);
				column.setIndex(index++);
			}

			@SuppressWarnings("unchecked")
			List<ColumnModel> availableList1 = (List<ColumnModel>) colSelectionShuttle.getAvailableListViewer()
					.getInput();
			List<String> availableColNames1 = new ArrayList<String>();

			for (ColumnModel column : availableList1) {
				availableColNames1.add(column.getName());

				column.setVisible(false);
				column.setIndex(index++);
			}

			selectClauseModel.setSelectedColumns(selectedColNames1);
			selectClauseModel.setAvailableColumns(availableColNames1);

			filterObj.setSelectClauseModel(selectClauseModel);
			/**** End ****/

			/**** Start copying data from order-by window to object ****/
			OrderByModel orderByModel = new OrderByModel();
			@SuppressWarnings("unchecked")
			List<ColumnModel> selectedList2 = (List<ColumnModel>) orderByShuttle.getSelectedListViewer().getInput();
			List<String> selectedColNames2 = new ArrayList<String>();
			List<Boolean> orderByAscs = new ArrayList<Boolean>();

			for (ColumnModel column : selectedList2) {
				selectedColNames2.add(column.getName());
				orderByAscs.add(column.getOrderByAsc());
			}

			@SuppressWarnings("unchecked")
			List<ColumnModel> availableList2 = (List<ColumnModel>) orderByShuttle.getAvailableListViewer().getInput();
			List<String> availableColNames2 = new ArrayList<String>();

			for (ColumnModel column : availableList2) {
				availableColNames2.add(column.getName());
			}

			orderByModel.setSelectedColumns(selectedColNames2);
			orderByModel.setAvailableColumns(availableColNames2);
			orderByModel.setOrderByAscs(orderByAscs);

			filterObj.setOrderByModel(orderByModel);
			/**** End ****/

			long t2 = System.currentTimeMillis();

			// The path is relative to the working directory and uses backslash separators.
			StringBuffer filepath = new StringBuffer("filters").append("\\").append(identity.getSsid()).append("\\")
					.append(identity.getCreator());

			// create the directory that holds the filter file
			FileUtils.makeDirectory(filepath.toString());
			filepath.append("\\").append(identity.getObjectName()).append(".xml");

			long t3 = System.currentTimeMillis();

			Context context = Context.getInstance();
			Marshaller marshaller = context.getMarshaller();

			// The marshaller is created lazily and cached on the shared Context, so it is reused
			// across dialogs.
			if (marshaller == null) {
				JAXBContext ctx = JAXBContext.newInstance(LayoutFilterObject.class);
				marshaller = ctx.createMarshaller();
				marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
				context.setMarshaller(marshaller);
			}

			// If marshalling fails, the user is told; the dialog still closes with OK, so the
			// query and layout apply to the window without being saved.
			marshaller.marshal(filterObj, new File(filepath.toString()));

			long t4 = System.currentTimeMillis();

			logger.debug(new StringBuilder("Object creation took(ms):").append(t2 - t1).toString());
			logger.debug(new StringBuilder("File IO took(ms):").append(t3 - t2).toString());
			logger.debug(new StringBuilder("Marshalling took(ms):").append(t4 - t3).toString());
			logger.debug(new StringBuilder("Filter persistence took(ms):").append(t4 - t1).toString());
		}
		catch (JAXBException e) {
			logger.error("Problem while saving Layout-Filter", e);
			MsgDialog.showErrorDialog(getShell(), DWBundle.ERROR, DWBundle.ERR_MSG_LAYOUT_NOT_SAVED);
		}
	}

	@SuppressWarnings("unchecked")
	private void resetFilter() {
		// The viewers' input lists are changed in place, so the shuttles and the dialog fields
		// share the same list objects.
		List<ColumnModel> selectedList1 = (List<ColumnModel>) colSelectionShuttle.getSelectedListViewer().getInput();
		selectedList1.clear();
		selectedList1.addAll(new ArrayList<ColumnModel>(allColumns));
		colSelectionShuttle.getSelectedListViewer().refresh();

		List<ColumnModel> availableList1 = (List<ColumnModel>) colSelectionShuttle.getAvailableListViewer().getInput();
		availableList1.clear();
		colSelectionShuttle.getAvailableListViewer().refresh();

		setSelectedColumns(selectedList1);

		// The grid is left with one empty condition row; the where text is regenerated at the end,
		// which rebuilds the query.
		grid.getModels().clear();
		grid.addNewModel();

		List<ColumnModel> availableList2 = (List<ColumnModel>) orderByShuttle.getAvailableListViewer().getInput();
		availableList2.clear();
		// Every column goes back to the available sort list with its sort direction cleared.
		availableList2.addAll(new ArrayList<ColumnModel>(allColumns));

		for (ColumnModel colModel : availableList2) {
			colModel.setOrderByAsc(null);
		}

		orderByShuttle.getAvailableListViewer().refresh();

		List<ColumnModel> selectedList2 = (List<ColumnModel>) orderByShuttle.getSelectedListViewer().getInput();
		selectedList2.clear();
		orderByShuttle.getSelectedListViewer().refresh();

		setOrderByColumns(selectedList2);

		ascRadio.setSelection(false);
		ascRadio.setEnabled(false);
		descRadio.setSelection(false);
		descRadio.setEnabled(false);

		grid.generateWhereClause();
	}

	@Override
	public boolean close() {
		// The colours and the style font are fields created per dialog, so they are disposed here.
		// The font made in createQueryEditor is not.
		KEYWORD_COLOR.dispose();
		VALUES_COLOR.dispose();
		STYLE_FONT.dispose();
		cb.dispose();
		grid.dispose();

		return super.close();
	}

	private String getColumnName(ColumnModel m) {
		if (m.getColType().trim().equals(DataType.FLOAT.toString())) {
			// The offsets assume the buffer length at call time is where the returned text will be
			// appended. "CHAR" has length 4, and +5+name+2 points at "AS".
			styleModels.add(new StyleModel(sqlBuffer.length(), 4, true));
			styleModels.add(new StyleModel(sqlBuffer.length() + 5 + m.getName().length() + 2, 2, true));

			return new StringBuilder("CHAR(").append(m.getName()).append(") AS ").append(m.getName()).toString();
		}
		else {
			return m.getName();
		}
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DWBundle.FILTER_DIALOG_TITLE);
	}

	public LayoutFilterObject getFilterObj() {
		return filterObj;
	}

	public void setFilterObj(LayoutFilterObject filterObj) {
		this.filterObj = filterObj;
	}

}
