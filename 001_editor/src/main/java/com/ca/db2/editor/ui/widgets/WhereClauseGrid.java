/*
 * Presents an editable SWT table in which each row is one condition of an SQL WHERE clause
 * (optional opening bracket, column, operator, value, optional closing bracket and a conjunction)
 * and turns the rows into clause text. Every row is a WhereClauseModel held in one list, and that
 * list is also the viewer's input. The EditingSupport objects write user choices into these
 * models, then call updateModelInViewer to adjust the conjunction and repaint, and
 * generateWhereClause to rebuild the text. generateWhereClause also refills styleModels with
 * offset and length ranges for the conjunctions, operators and values it writes. The seventh,
 * unlabeled column acts as an add or remove control, and row indexes are renumbered after each add
 * or remove so isLastRow stays correct.
 */
package com.ca.db2.editor.ui.widgets;

import com.ca.db2.editor.common.DataType;
import com.ca.db2.editor.ui.i18n.DWBundle;
import com.ca.db2.editor.ui.model.ColumnModel;
import com.ca.db2.editor.ui.model.WhereClauseModel;
import com.ca.db2.editor.ui.model.WhereClauseUtils;
import com.ca.db2.editor.ui.utils.DataTypeUtils;
import com.ca.db2.editor.ui.utils.QueryUtils;
import com.ca.db2.editor.ui.utils.WCLabelProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.FocusCellOwnerDrawHighlighter;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class WhereClauseGrid {
	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor"; //$NON-NLS-1$
	
	/**
	 * Table whose input is the models list; its focus cell manager and editor activation are wired
	 * in addNavigationStrategy.
	 */
	private TableViewer viewer;
	
	/**
	 * Rows in display order; after resetIndicies each row's rowIndex equals its position, which
	 * isLastRow relies on.
	 */
	private List<WhereClauseModel> models = null;
	/**
	 * Combo entries for the column-name cell: index 0 is a placeholder, and index i for i of 1 or
	 * more is columnModels[i-1].
	 */
	private String[] columnNames;
	private ColumnModel[] columnModels;
	/**
	 * Ranges written by generateWhereClause; the list is cleared at the start of each call, so it
	 * always describes the latest text.
	 */
	private List<StyleModel> styleModels = new ArrayList<>();
	
	/**
	 * Second entry of the start-bracket combo, so choosing it stores index 1; the empty first
	 * entry stores 0.
	 */
	private final String OPEN_BRACKET = "("; //$NON-NLS-1$
	private final String CLOSE_BRACKET = ")"; //$NON-NLS-1$
	
	/**
	 * Tracks the focused cell so the space-bar handler knows which cell to act on.
	 */
	private TableViewerFocusCellManager focusCellManager;
	
	/**
	 * Builds the grid in a fixed order: columnModels must be set before initializeMetaData builds
	 * columnNames, and both must exist before the columns and editors use them. A null list of
	 * models is replaced by a new empty list that becomes the viewer input.
	 */
	public WhereClauseGrid(Composite composite, ColumnModel[] columnModels, List<WhereClauseModel> models) {
		this.models = models;
		if (this.models == null) {
			this.models = new ArrayList<WhereClauseModel>();
		}
		
		viewer = new TableViewer(composite, SWT.FULL_SELECTION|SWT.BORDER);
		viewer.getTable().setLinesVisible(true);
		viewer.getTable().setHeaderVisible(true);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setInput(this.models);
		
		setColumnModels(columnModels);
		initializeMetaData();
		buildColumns(viewer);
		viewer.setLabelProvider(new WCLabelProvider(this));
		addNavigationStrategy();
		
		// Every click calls addOrRemoveRow, which acts only when the cell under the pointer is in
		// the add/remove column.
		viewer.getTable().addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				ViewerCell cell = viewer.getCell(new Point(e.x,e.y));
				addOrRemoveRow(cell);
			}
		});
		
		viewer.getTable().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// With a single row, space adds a row only once that row is complete; with more
				// rows the decision is left to addOrRemoveRow.
				if (isSpaceBar(e.character)) {
					ViewerCell cell = focusCellManager.getFocusCell();
					if (WhereClauseGrid.this.models.size() == 1) {
						if (isExpressionComplete(WhereClauseGrid.this.models.get(0))) {
							addOrRemoveRow(cell);
						}
					}
					else {
						addOrRemoveRow(cell);
					}
				}
			}
		});
		
		// Checks the parameter, not the field: only a null argument gets a starting empty row,
		// while a passed empty list stays empty.
		if (models == null) {
			addNewModel();
		}
	}
	
	private boolean isSpaceBar(char c) {
		return Character.isSpaceChar(c);
	}
	
	/**
	 * Index 6 is the last, unlabeled column built in buildColumns. On the last row a new row is
	 * appended only if that row is complete; on any other row the row is removed and the clause
	 * text and style ranges are rebuilt. A null cell, such as a click below the rows, does
	 * nothing.
	 */
	private void addOrRemoveRow(ViewerCell cell) {
		if (cell != null) {
			if (cell.getColumnIndex() == 6) {
				WhereClauseModel m = (WhereClauseModel)cell.getElement();
				if (isLastRow(m)) {
					if (isExpressionComplete(m)) {
						addNewModel();
					}
				}
				else {
					removeModel((WhereClauseModel)cell.getElement());
					generateWhereClause();
				}
			}
		}
	}
	
	private void initializeMetaData() {
		// One slot more than the column models, for the placeholder; for example, three column
		// models give four entries.
		columnNames = new String[columnModels.length + 1];
		columnNames[0] = "<-- SELECT COLUMN -->"; //$NON-NLS-1$
		for (int i=0; i<columnModels.length; i++)
			columnNames[i+1] = columnModels[i].getName();
	}
	
	private void buildColumns(TableViewer viewer) {
		// The order of columns here fixes the cell indexes used elsewhere: 0 start bracket, 1
		// column name, 2 operator, 3 value, 4 end bracket, 5 conjunction, 6 add/remove.
		TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setWidth(80);
		column.getColumn().setText(DWBundle.START_BRACKET);
		column.setEditingSupport(getStartBracketEditingSupport(column));
		
		column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setWidth(200);
		column.getColumn().setText(DWBundle.COLUMN_NAME);
		column.setEditingSupport(getColumnNameEditingSupport(column));
		
		column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setWidth(100);
		column.getColumn().setText(DWBundle.OPERATOR);
		column.setEditingSupport(getOperatorEditingSupport(column));
		
		column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setWidth(200);
		column.getColumn().setText(DWBundle.VALUE);
		column.setEditingSupport(getValueEditingSupport(column));
		
		column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setWidth(80);
		column.getColumn().setText(DWBundle.END_BRACKET);
		column.setEditingSupport(getEndBracketEditingSupport(column));
		
		column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setWidth(80);
		column.getColumn().setText(DWBundle.CONJUNCTION);
		column.setEditingSupport(getConjuctionEditingSupport(column));
		
		// No header text or editing support; clicks and the space bar on this column are handled
		// by addOrRemoveRow.
		column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setWidth(30);
	}
	
	public boolean isLastRow(WhereClauseModel model) {
		// Compares the stored rowIndex with the size of the viewer input, so rowIndex must be kept
		// current by resetIndicies.
		if (model.getRowIndex() == (getModels().size()-1)) {
			return true;
		}
		else {
			return false;
		}
	}
	
	private EditingSupport getValueEditingSupport(TableViewerColumn column) {
		return new EditingSupport(column.getViewer()) {	
			protected void setValue(Object element, Object value) {
				WhereClauseModel model = (WhereClauseModel)element;
				// Stores the text as typed; quoting and escaping happen later in decorateValue.
				model.setValue(value.toString());
				updateModelInViewer(model);
				generateWhereClause();
			}
			
			protected Object getValue(Object element) {
				WhereClauseModel model = (WhereClauseModel)element;
				return model.getValue();
			}
			
			protected CellEditor getCellEditor(Object element) {
				return new TextCellEditor(viewer.getTable());				
			}
			
			protected boolean canEdit(Object element) {
				WhereClauseModel m = (WhereClauseModel)element;
				
				// No value can be typed until a column is chosen, nor for IS NULL or IS NOT NULL,
				// whose value decorateValue writes as empty.
				if (m.getColumnNameIndex() == 0) {
					return false;
				}
				
				if (WhereClauseUtils.isNullOrIsNotNull(m.getOperator())) {
					return false;
				}
				
				return true;
			}
		};	
	}
	
	private EditingSupport getStartBracketEditingSupport(TableViewerColumn column) {
		return new EditingSupport(column.getViewer()) {
			protected void setValue(Object element, Object value) {
				WhereClauseModel model = (WhereClauseModel)element;
				// The combo index is stored: 0 for the empty entry, 1 for the bracket.
				model.setStartBracketIndex((Integer) value);
				updateModelInViewer(model);
				generateWhereClause();
			}
			
			protected Object getValue(Object element) {
				WhereClauseModel model = (WhereClauseModel)element;
				return Integer.valueOf(model.getStartBracketIndex());
			}
			
			protected CellEditor getCellEditor(Object element) {		
				return new ComboBoxCellEditor(viewer.getTable(), new String[] {"", OPEN_BRACKET} ) { //$NON-NLS-1$
					protected Control createControl(Composite parent) {
						CCombo combo = (CCombo) super.createControl(parent);
						// Read-only, so the two entries are the only possible choices.
						combo.setEditable(false);
						return combo;
					}
				};
			}
			
			protected boolean canEdit(Object element) {
				return true;
			}
		};
	}
	
	private EditingSupport getEndBracketEditingSupport(TableViewerColumn column) {
		return new EditingSupport(column.getViewer()) {
			protected void setValue(Object element, Object value) {
				WhereClauseModel model = (WhereClauseModel)element;
				model.setEndBracketIndex((Integer) value);
				updateModelInViewer(model);
				generateWhereClause();
			}
			
			protected Object getValue(Object element) {
				WhereClauseModel model = (WhereClauseModel)element;
				return Integer.valueOf(model.getEndBracketIndex());
			}
			
			protected CellEditor getCellEditor(Object element) {
				return new ComboBoxCellEditor(viewer.getTable(), new String[] {"", CLOSE_BRACKET} ) { //$NON-NLS-1$
					protected Control createControl(Composite parent) {
						CCombo combo = (CCombo) super.createControl(parent);
						combo.setEditable(false);
						return combo;
					}
				};
			}
			
			protected boolean canEdit(Object element) {
				return true;
			}
		};		
	}
	
	private EditingSupport getColumnNameEditingSupport(TableViewerColumn column) {
		return new EditingSupport(column.getViewer()) {
			private CCombo columnNamesCombo;
			
			protected void setValue(Object element, Object value) {
				//This is taken care of in the selection listener of the combo
			}
			
			protected Object getValue(Object element) {
				return Integer.valueOf(((WhereClauseModel)element).getColumnNameIndex());
			}
			
			protected CellEditor getCellEditor(Object element) {
				// The row is captured when the editor is made, so the selection listener updates
				// that row on every pick, not only when editing ends.
				WhereClauseModel model = (WhereClauseModel)element;

				return new ComboBoxCellEditor(viewer.getTable(), columnNames) {
					protected Control createControl(Composite parent) {
						columnNamesCombo = (CCombo) super.createControl(parent);
						columnNamesCombo.select(0);
						columnNamesCombo.setEditable(false);
						columnNamesCombo.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent e) {
								super.widgetSelected(e);
								// Picking the placeholder clears the value, so a row with no
								// column carries no leftover value.
								if (columnNamesCombo.getSelectionIndex() == 0)
									model.setValue(""); //$NON-NLS-1$
								WhereClauseGrid.this.onColumnNameChange(model, columnNamesCombo.getSelectionIndex());
							}
						});
						return columnNamesCombo;
					}
				};
			}
			
			protected boolean canEdit(Object element) {
				return true;
			}
		};
	}
	
	/**
	 * Resets the operator to index 0 because the operator list depends on the column type. The
	 * placeholder index 0 borrows the type of the first column model, so columnModels must not be
	 * empty; for example, index 2 takes the type of columnModels[1].
	 */
	private void onColumnNameChange(WhereClauseModel model, int selectedIndex) {
		model.setColumnNameIndex(selectedIndex);
		model.setOperatorIndex(0);
		model.setColumnName(columnNames[selectedIndex]);
		//Index 0 - is always <-- Select Column -->
		model.setColType(columnModels[selectedIndex==0?0:selectedIndex-1].getColType());
		updateModelInViewer(model);
		generateWhereClause();
	}
	
	private EditingSupport getOperatorEditingSupport(TableViewerColumn column) {
		return new EditingSupport(column.getViewer()) {
			private CCombo operatorsCombo;
			
			protected void setValue(Object element, Object value) {	
				WhereClauseModel model = (WhereClauseModel)element;
				model.setOperatorIndex((Integer) value);
				
				// LIKE on a blank value gets % as a starting pattern. Otherwise a value of exactly
				// % is cleared, which covers leaving LIKE for another operator; for example,
				// switching from LIKE to = turns % into an empty value.
				if (WhereClauseUtils.isLike(model.getOperator()) && model.getValue().trim().isEmpty()) {
					model.setValue("%"); //$NON-NLS-1$
				}
				else if (model.getValue().trim().equals("%")) { //$NON-NLS-1$
					model.setValue("");
				}
				
				updateModelInViewer(model);
				generateWhereClause();
			}
			
			protected Object getValue(Object element) {
				return Integer.valueOf(((WhereClauseModel)element).getOperatorIndex());
			}
			
			protected CellEditor getCellEditor(Object element) {
				WhereClauseModel m = (WhereClauseModel)element;
				// The operator list is read from the row's column type when the editor opens, and
				// the listener indexes into this same array.
				String[] operators = WhereClauseUtils.getOperators(m.getColType());
				
				return new ComboBoxCellEditor(viewer.getTable(), operators) {
					protected Control createControl(Composite parent) {
						operatorsCombo = (CCombo) super.createControl(parent);
						operatorsCombo.setEditable(false);
						operatorsCombo.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent e) {
								super.widgetSelected(e);
								String operator = operators[operatorsCombo.getSelectionIndex()];
								// Clears the value as soon as IS NULL or IS NOT NULL is picked,
								// before the edit is committed, so the value cell repaints empty
								// at once.
								if (WhereClauseUtils.isNullOrIsNotNull(operator)) {
									m.setValue(""); //$NON-NLS-1$
									updateModelInViewer(m);
								}
							}
						});
						return operatorsCombo;
					}
				};
			}
			
			protected boolean canEdit(Object element) {
				WhereClauseModel m = (WhereClauseModel)element;
				// Operators are offered only once a column is chosen, since the list depends on
				// its type.
				if (m.getColumnNameIndex() != 0)
					return true;
				return false;
			}
		};
	}
	
	private EditingSupport getConjuctionEditingSupport(TableViewerColumn column) {
		return new EditingSupport(column.getViewer()) {
			protected void setValue(Object element, Object value) {
				WhereClauseModel model = (WhereClauseModel)element;
				model.setConjuctionIndex((Integer) value);
				updateModelInViewer(model);
				generateWhereClause();
			}
			
			protected Object getValue(Object element) {
				return Integer.valueOf(((WhereClauseModel)element).getConjuctionIndex());
			}
			
			protected CellEditor getCellEditor(Object element) {
				return new ComboBoxCellEditor(viewer.getTable(), WhereClauseUtils.getConjunctions()) {
					public Control createControl( Composite parent )
					{
						CCombo combo = (CCombo) super.createControl( parent );		
						combo.setEditable( false );						
						return combo;
					}
				};
			}
			
			protected boolean canEdit(Object element) {
				WhereClauseModel m = (WhereClauseModel)element;
				// A conjunction is editable only on a complete row; updateConjunctionIndex keeps
				// incomplete rows at -1.
				return isExpressionComplete(m);
			}
		};
	}
	
	/**
	 * The new row's index is the current size, so it lands last. It starts on the placeholder with
	 * the first column model's type, which needs columnModels to be non-empty, and any row
	 * selection is cleared afterwards.
	 */
	public void addNewModel() {
		WhereClauseModel model = new WhereClauseModel(models.size(), columnNames[0], columnModels[0].getColType());
		models.add(model);
		resetIndicies();
		viewer.refresh();
		viewer.getTable().deselectAll();
	}
	
	private void removeModel(WhereClauseModel model) {
		models.remove(model);
		resetIndicies();
		viewer.refresh();
	}
	
	/**
	 * Renumbers rows after an add or remove, and gives each complete row still at -1 the first
	 * conjunction, index 0.
	 */
	private void resetIndicies() {
		for (int i=0;i<models.size(); i++) {
			WhereClauseModel m = models.get(i);
			m.setRowIndex(i);
				
			if (models.get(i).getConjuctionIndex() == -1 && isExpressionComplete(m)) {
				models.get(i).setConjuctionIndex(0);
			}
		}
	}
	
	/**
	 * Writes only complete rows, each term followed by one space; incomplete rows are skipped
	 * entirely, not written partly. Style ranges flagged true mark conjunctions and operators, and
	 * false marks values; a value range has length 0 under IS NULL or IS NOT NULL. With no
	 * complete rows the result is empty and no ranges remain.
	 */
	public String generateWhereClause() {
		StringBuffer sql = new StringBuffer();
		getStyleModels().clear();
		WhereClauseModel prev = null;
		for(int i=0; i<models.size(); i++) {
			WhereClauseModel m = models.get(i);
			
			if (isExpressionComplete(m)) {
				// A row is preceded by a conjunction only when an earlier row has been written.
				// Rows left out as incomplete are skipped, so the first written row never starts
				// with a conjunction.
				if (prev != null) {
					sql.append("\n"); //$NON-NLS-1$
					// The style range starts at the buffer length before the conjunction is
					// appended, so the offset points at its first character. The conjunction comes
					// from the previous written row, not this one. For example, if "\n" has just made the
					// length 20 and the previous row's conjunction is "AND", the range is (20, 3).
					getStyleModels().add(new StyleModel(sql.length(), prev.getConjuction().length(), true));
					sql.append(prev.getConjuction());
					sql.append(" "); //$NON-NLS-1$
				}
							
				// Any index other than -1, including 0, appends getStartBracket() and a space.
				if (m.getStartBracketIndex() != -1) {	
					sql.append(m.getStartBracket());
					sql.append(" "); //$NON-NLS-1$
				}
					
				sql.append(QueryUtils.encloseInDoubleQuotes(QueryUtils.escDoubleQuotes(m.getColumnName())));
				sql.append(" "); //$NON-NLS-1$
				// Recorded before appending, so the offset points at the operator's first
				// character.
				getStyleModels().add(new StyleModel(sql.length(), m.getOperator().length(), true));
				sql.append(m.getOperator());
				sql.append(" "); //$NON-NLS-1$
				String value = decorateValue(m);
				getStyleModels().add(new StyleModel(sql.length(), value.length(), false));
				sql.append(value);
				sql.append(" "); //$NON-NLS-1$
				
				if (m.getEndBracketIndex() != -1) {
					sql.append(m.getEndBracket());
					sql.append(" "); //$NON-NLS-1$
				}
				prev = m;
			}
		}
		
		return sql.toString();
	}
	
	/**
	 * Keeps the conjunction in step with completeness: an incomplete row goes to -1, a complete
	 * row at -1 gets index 0, and a conjunction already chosen is kept.
	 */
	private void updateConjunctionIndex(WhereClauseModel m) {
		if (isExpressionComplete(m)) {
			if (m.getConjuctionIndex() == -1) {
				m.setConjuctionIndex(0);
			}
		}
		else {
			m.setConjuctionIndex(-1);
		}
	}
	
	/**
	 * Only numeric and date/time columns need a non-blank value, and for them IS NULL and IS NOT
	 * NULL are complete without one. Any other type is complete once a column is picked, so an
	 * empty value on such a column is written as ''.
	 */
	public boolean isExpressionComplete(WhereClauseModel m) {
		if (m.getColumnNameIndex() == 0) { //No column is selected
			return false;
		}
		
		DataType dataType = DataType.value(m.getColType().trim());
		
		if (DataTypeUtils.isNumericDataType(dataType) || DataTypeUtils.isDateTimeDataType(dataType)) {
			if (WhereClauseUtils.isNullOrIsNotNull(m.getOperator())) {
				return true;
			}
			else if (m.getValue().trim().isEmpty()) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Numeric values go in as typed, wrapped in parentheses for IN and NOT IN. Other types are
	 * quoted, with single quotes doubled: O'Neil becomes 'O''Neil', and for IN the value a,b
	 * becomes a','b and then ('a','b'). Spaces after commas stay inside the quotes, so a, b gives
	 * ('a',' b').
	 */
	private String decorateValue(WhereClauseModel m) {
		if (WhereClauseUtils.isNullOrIsNotNull(m.getOperator())) {
			return ""; //$NON-NLS-1$
		}
		
		DataType dataType = DataType.value(m.getColType().trim());
		
		if (DataTypeUtils.isNumericDataType(dataType)) {
			if (WhereClauseUtils.isIN(m.getOperator()) || WhereClauseUtils.isNotIN(m.getOperator()))
				return "(" + m.getValue() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			else
				return m.getValue();
		}
		else {
			if (WhereClauseUtils.isIN(m.getOperator()) || WhereClauseUtils.isNotIN(m.getOperator())) {
				String s = escSingleQuotes(m.getValue()).replaceAll(",", "','"); //$NON-NLS-1$ //$NON-NLS-2$
				return "('" + s + "')"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			else {
				return "'" + escSingleQuotes(m.getValue()) + "'"; //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
	
	private String escSingleQuotes(String s) {
		return s.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	@SuppressWarnings("unchecked")
	public List<WhereClauseModel> getModels() {
		return (List<WhereClauseModel>)viewer.getInput();
	}
	
	private void addNavigationStrategy() {
		// Must exist before the space-bar listener fires, since that listener reads the focus cell
		// from this manager.
		focusCellManager = new TableViewerFocusCellManager(viewer, new FocusCellOwnerDrawHighlighter(viewer));
	    ColumnViewerEditorActivationStrategy actSupport = new ColumnViewerEditorActivationStrategy(viewer) {
	    	// Any other key press, such as an ordinary letter, does not open an editor.
	    	protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
	    		
	    		//Activate editors on single click, F2 or space bar, traversal and programmatic requests
	    		
	    		if (event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC ||
	    			event.eventType == ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION ||
	    			(event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED && (event.keyCode == SWT.F2 || isSpaceBar(event.character))) ||
	    			event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL) 
	    			return true;
	    		else 
	    			return false;
	    	}
	    };
	    	    	    
	    // Tab moves across cells, wraps within a row and moves between rows.
	    TableViewerEditor.create(viewer, focusCellManager, actSupport, ColumnViewerEditor.KEYBOARD_ACTIVATION |
	    		ColumnViewerEditor.TABBING_HORIZONTAL | ColumnViewerEditor.TABBING_CYCLE_IN_ROW | ColumnViewerEditor.TABBING_VERTICAL);
	}

	public void setColumnModels(ColumnModel[] columnModels) {
		this.columnModels = columnModels;
	}
	
	public ColumnModel[] getColumnModels() {
		return this.columnModels;
	}

	public TableViewer getViewer() {
		return viewer;
	}
	
	public List<StyleModel> getStyleModels() {
		return styleModels;
	}

	/**
	 * generateWhereClause clears and fills whichever list is set here, so a caller-supplied list
	 * is overwritten on each rebuild.
	 */
	public void setStyleModels(List<StyleModel> styleModels) {
		this.styleModels = styleModels;
	}
	
	/**
	 * Called after each committed edit, so the conjunction follows the row's completeness before
	 * the row repaints.
	 */
	private void updateModelInViewer(WhereClauseModel m) {
		updateConjunctionIndex(m);
		viewer.update(m, null);
	}
	
	/**
	 * Disposes the table and drops the references; afterwards, methods that read these fields
	 * would throw NullPointerException, so the grid cannot be reused.
	 */
	public void dispose() {
		viewer.getTable().dispose();
		models = null;
		columnNames = null;
		columnModels = null;
		styleModels = null;
	}
}
