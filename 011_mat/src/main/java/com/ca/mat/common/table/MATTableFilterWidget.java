/*
 * A quick-filter bar for a table viewer, made of a bordered text field with clear and dropdown
 * tool items, an "All" button, and one label pair per single-column filter. Each edit builds a
 * trial filter to find the visible columns that match, shows them in a borderless popup shell
 * under the field, and after one second applies a quick filter over all visible columns. A Timer
 * thread runs that delayed step and hands the work to the UI thread with syncExec. Choosing a
 * popup row with the mouse or Enter replaces that search with a filter on one column. setViewer
 * must be called before any text input, focus loss or filter event, because those paths
 * dereference tableViewer.
 */
package com.ca.mat.common.table;

import com.ca.mat.Activator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/*
* Quick filter - a filter input field for MAT tables, with a dropdown list of
* columns to restrict the filter to a single column.
*/

public class MATTableFilterWidget extends Composite implements SelectionListener, ModifyListener, FocusListener, MATTableViewerListener,
KeyListener, MouseListener {

	/**
	 * Set only by setViewer and null until then.
	 */
	private IMATTableViewer tableViewer;

	/**
	 * Kept for its display and so the enclosing layout can be redone when filter lines come and
	 * go.
	 */
	private Composite parent;
	private Text inputField;
	/**
	 * Lives inside columnListShell. dropDownListOfColumns creates both and
	 * hideDropDownListOfColumns disposes and nulls both, which is why many paths test for null or
	 * disposed first.
	 */
	private List columnListDropDown;
	/**
	 * Viewer column indexes that the last trial filter in modifyText reported. It is null before
	 * any typing, or after the field was emptied while the popup was open. An empty list means no
	 * column matched the input.
	 */
	private java.util.List<Integer> listOfValuableColumns;
	/**
	 * Pending delayed quick filter. Each edit cancels and replaces it, so only the last edit in a
	 * burst of typing reaches the viewer.
	 */
	private Timer timerInput = null;
	/**
	 * Closes the popup four seconds after the last edit. Moving into the list with the Down key
	 * cancels it, so the popup stays open while the user navigates.
	 */
	private Timer timerDropDown = null;

	/**
	 * Enabled while at least one filter line exists.
	 */
	private Button clearAllButton;
	private Shell columnListShell;

	// Last released key code and last selected index of the column list dropdown
	private int lastKeyPressed;
	/**
	 * Selection index seen on the previous arrow-key release in the list. keyReleased compares it
	 * with the current index to detect a second Up press on row 0.
	 */
	private int lastColumnDropDownListSelection;

	/**
	 * Filter returned by the delayed all-column search. It is removed when the user narrows the
	 * search to one column.
	 */
	private MATTableFilter quickFilter;

	// Determines if the column list dropdown needs to be refreshed or not
	private boolean dropDownColumnListUpdateNeeded = false;

	// Maps a filtered column index to its filter line labels
	private Map<Integer, Label[]> filterLines = new HashMap<Integer, Label[]>();

	// Maps dropdown list positions to viewer table column indexes
	private Map<Integer, Integer> columnListToViewerMapping = new HashMap<Integer, Integer>();

	// |---------------------------------------Constants-----------------------------------------|
	private static final String FILTER_INITIAL_TEXT = "Quick filter text";
	// The maximum lines count(height) of the column list dropdown
	private static final int COLUMN_LIST_DROPDOWN_MAX_LINES_COUNT = 5;
	// Time to auto-close the column list dropdown in ms
	private static final int TIMER_DROPDOWN = 4000;
	// Time to start the filter search after the last text modification - in ms
	private static final int TIMER_QUICK_FILTER_SEARCH = 1000;

	// Tooltip texts of the dropdown button
	private static final String DROPDOWN_TEXT = "Display the column list";
	private static final String FOLD_DROPDOWN_TEXT = "Hide the column list";
	// ------------------------------------------------------------------------------------------
	final int INPUT_FIELD_LENGTH_IN_CHARS = 25;

	/**
	 * Holds no image while the field has no real input, which hides it from view.
	 */
	private ToolItem clearTextButton;
	private ToolItem dropDownButton;

	/**
	 * Set true by dropDownListOfColumns and false by hideDropDownListOfColumns. widgetSelected
	 * reads it to decide whether the dropdown tool item opens or closes the popup.
	 */
	private boolean isDropdownShellOpen = false;

	public MATTableFilterWidget(Composite aParent, int aStyle) {
		super(aParent, aStyle);
		// In the outer two-column grid, the input composite and the All button form the first row.
		// Each later row is added by addFilterLine as a text label followed by a clear label.
		GridLayout gridLayout = new GridLayout(2, false);
		GridLayout compositeGridLayout = new GridLayout(2, false);
		this.setLayout(gridLayout);
		parent = aParent;

		// The flat text field and the tool bar share this bordered composite, which uses the list
		// background colour, so together they look like one input field.
		final Composite inputFieldComposite = new Composite(this, SWT.BORDER);
		inputFieldComposite.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		// Zero margins and spacing put the tool items directly against the text.
		compositeGridLayout.marginHeight = 0;
		compositeGridLayout.marginWidth = 0;
		compositeGridLayout.horizontalSpacing = 0;
		compositeGridLayout.verticalSpacing = 0;
		inputFieldComposite.setLayout(compositeGridLayout);

		inputField = new Text(inputFieldComposite, SWT.FLAT);
		GridData gridDataInputField = new GridData();
		gridDataInputField.grabExcessHorizontalSpace = true;
		gridDataInputField.verticalAlignment = SWT.CENTER;
		gridDataInputField.horizontalAlignment = SWT.BEGINNING;
		inputField.setTextLimit(INPUT_FIELD_LENGTH_IN_CHARS);
		inputField.setToolTipText("Quick filter input field");
		inputField.setFocus();
		// The tool bar takes the parent's style bits.
		ToolBar filterToolBar = new ToolBar(inputFieldComposite, aParent.getStyle());

		clearTextButton = new ToolItem(filterToolBar, SWT.FLAT);
		clearTextButton.addSelectionListener(this);
		clearTextButton.setImage(Activator.plugin.getImageRegistry().get("com.ca.mat.clear"));
		// The clear item stays hidden until there is text to clear.
		disableClearTextButton();

		dropDownButton = new ToolItem(filterToolBar, SWT.FLAT);
		dropDownButton.addSelectionListener(this);
		setDropDownButton("DropDown");
		// The dropdown item stays disabled until the popup is first shown.
		dropDownButton.setEnabled(false);

		// The minimum width is 25 times the average character width, so an average width of 7
		// pixels gives 175 pixels. The GC holds a native resource and is disposed as soon as it
		// has been measured.
		GC gc = new GC(inputField);
		FontMetrics fm = gc.getFontMetrics();
		int inputFieldCharWidth = fm.getAverageCharWidth();
		gc.dispose();
		gridDataInputField.minimumWidth = INPUT_FIELD_LENGTH_IN_CHARS * inputFieldCharWidth;
		inputField.setLayoutData(gridDataInputField);
		// The widget itself handles modify, focus and key events from the field.
		inputField.addModifyListener(this);
		inputField.addFocusListener(this);
		inputField.addKeyListener(this);

		GridData gridDataClearButton = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		clearAllButton = new Button(this, SWT.PUSH);
		clearAllButton.setLayoutData(gridDataClearButton);
		clearAllButton.setImage(Activator.plugin.getImageRegistry().get("com.ca.mat.serverdisconnected"));

		clearAllButton.setText("All");
		clearAllButton.setToolTipText("Clear all filters");
		clearAllButton.setEnabled(false);
		clearAllButton.addSelectionListener(this);
	}

	/**
	 * Clearing the image hides the item. Both the tool bar composite and the outer widget are laid
	 * out again so the field width adjusts.
	 */
	private void disableClearTextButton() {
		clearTextButton.setEnabled(false);
		clearTextButton.setImage(null);
		clearTextButton.setToolTipText("");
		clearTextButton.getParent().layout();
		clearTextButton.getParent().getParent().layout();
	}

	/**
	 * Restores the image and tooltip, then lays out the same two levels as disableClearTextButton.
	 */
	private void enableClearTextButton() {
		clearTextButton.setEnabled(true);
		clearTextButton.setImage(Activator.plugin.getImageRegistry().get("com.ca.mat.clear"));
		clearTextButton.setToolTipText("Clear the input field");
		clearTextButton.getParent().layout();
		clearTextButton.getParent().getParent().layout();
	}

	/**
	 * The "DropDown" state shows the open-list image. Any other value shows the fold image and
	 * tooltip. Callers pass string literals.
	 */
	private void setDropDownButton(String dropDownState) {
		if (dropDownState == "DropDown") {
			dropDownButton.setImage(Activator.plugin.getImageRegistry().get("com.ca.mat.dropDown"));
			dropDownButton.setToolTipText("Display the column list");
		} else {
			dropDownButton.setImage(Activator.plugin.getImageRegistry().get("com.ca.mat.fold"));
			dropDownButton.setToolTipText(FOLD_DROPDOWN_TEXT);
		}
	}

	/**
	 * Registers this widget with the viewer, which then calls filterAdded, filterRemoved and the
	 * column callbacks.
	 */
	public void setViewer(IMATTableViewer tableViewer) {
		this.tableViewer = tableViewer;
		tableViewer.addViewerListener(this);

	}

	/**
	 * Default selection, such as double-click in the list, is not used. mouseUp and keyReleased
	 * apply list choices instead.
	 */
	public void widgetDefaultSelected(SelectionEvent arg0) {

	}

	/**
	 * Chooses the action by event source. The All button clears every viewer filter and resets the
	 * field. The clear item empties the field. The dropdown item toggles the popup according to
	 * isDropdownShellOpen.
	 */
	public void widgetSelected(SelectionEvent e) {

		if (e.getSource() instanceof List) {
			List selectedList = (List) e.getSource();
		}
		
		if (e.getSource() instanceof Button) {
			if (e.getSource() == clearAllButton) {
				clearAllFilters();
				clearAllButton.setEnabled(false);
				resetInputFields();
			}
		} else if (e.getSource() instanceof ToolItem) {

			if (e.getSource() == clearTextButton) {
				// Setting empty text fires modifyText. If the popup is open, that call hides it
				// and drops the matched-column list.
				inputField.setText("");
				setDropDownButton("DropDown");
				dropDownButton.setEnabled(false);
				disableClearTextButton();
			} else if (e.getSource() == dropDownButton) {
				if (!isDropdownShellOpen) {
					dropDownListOfColumns();
				} else {
					hideDropDownListOfColumns();
				}
			}
		}
	}

	/**
	 * Turns the selected popup row into a viewer column through columnListToViewerMapping, for
	 * example row 0 to column 4 if the popup lists [4, 2]. It also cancels the pending timer, so
	 * the all-column quick filter cannot be applied after this single-column filter.
	 */
	public void columnListItemSelectedHandler() {
		// Does a search on the selected column only
		ArrayList<Integer> specificColumns = new ArrayList<Integer>();
		specificColumns.add(columnListToViewerMapping.get(columnListDropDown.getSelectionIndex()));
		if (timerInput != null) {
			timerInput.cancel();
			timerInput = null;
		}
		// With empty input, nothing is filtered and the popup simply closes.
		if (!inputField.getText().isEmpty()) {
			// Search on the selected column only
			tableViewer.addColumnFilter(specificColumns, inputField.getText(), false, false);
			//Also remove the quickfilter if there is any
			if (quickFilter != null) {
				// Removes the earlier all-column result so that only the chosen column's filter
				// remains.
				tableViewer.removeFilter(quickFilter);
			}
		}
		hideDropDownListOfColumns();
		// Writing the placeholder text runs the placeholder branch of modifyText and moves focus
		// to the viewer.
		resetInputFields();
		hideDropDownListOfColumns();
	}

	/**
	 * Resets the field to its placeholder, then lays out this widget and its parent.
	 */
	public void resetInputFields() {
		resetInputField();
		this.layout();
		parent.layout();
	}

	public void clearAllFilters() {
		tableViewer.removeAllFilters();
	}

	/**
	 * A filter line is shown only for filters on exactly one column. Lines are keyed by column
	 * index, so a second filter on the same column replaces the map entry and disposes the older
	 * labels.
	 */
	public void addFilterLine(final MATTableFilter filter) {
		if (filter.getFilteredColumns().size() == 1) {
			GridData filterLabelData = new GridData();
			final Label filterLabel = new Label(this, SWT.NONE);
			filterLabel.setLayoutData(filterLabelData);
			// The single filtered column serves as the key in filterLines.
			int columnIndex = filter.getFilteredColumns().get(0);
			String columnName = tableViewer.getColumnName(columnIndex);

			String text = columnName + ": " + filter.getText();
			filterLabel.setText(text);
			filterLabel.setToolTipText(columnName + " column filter");

			GridData gridDataClearLineLabel = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
			final Label clearLineLabel = new Label(this, SWT.NONE);
			clearLineLabel.setLayoutData(gridDataClearLineLabel);

			Image clearLabelImage = Activator.plugin.getImageRegistry().get("com.ca.mat.serverdisconnected");
			clearLineLabel.setImage(clearLabelImage);
			clearLineLabel.setToolTipText("Clear " + columnName + " column filter");
			// Clicking the clear label disposes both labels and redoes the layout straight away. A
			// Job then removes the filter, and syncExec brings the viewer call and the map update
			// back onto the UI thread. If the viewer reports that removal through filterRemoved,
			// removeFilterLine accepts the entry because its first label is already disposed.
			clearLineLabel.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent e) {
					filterLabel.dispose();
					clearLineLabel.dispose();

					MATTableFilterWidget.this.layout();
					parent.layout();
					Job job = new Job("Remove filter") {
						protected IStatus run(IProgressMonitor monitor) {
							// Removes the filter
							getDisplay().syncExec(new Runnable() {	
								public void run() {
									tableViewer.removeFilter(filter);
									filterLines.remove(filter.getFilteredColumns().get(0));
								}
							});
							return Status.OK_STATUS;
						}
					};
					// start as soon as possible
					job.schedule(); 
				}
			});
			Label[] filterLine = new Label[2];
			filterLine[0] = filterLabel;
			filterLine[1] = clearLineLabel;
			// The owning filter is stored on the text label so removeFilterLine can tell whether
			// this line belongs to the filter being removed.
			filterLabel.setData(filter);
			// put returns the entry it replaced, and those older labels are disposed here.
			Label[] oldFilterLine = filterLines.put(columnIndex, filterLine);
			if (oldFilterLine != null) {
				for (Label label : oldFilterLine) {
					label.dispose();
				}
			}

			// The All button is enabled once any filter line exists.
			if (!clearAllButton.isEnabled()) {
				clearAllButton.setEnabled(true);
			}
			this.layout();
			parent.layout();
		}
	}

	/**
	 * Acts only on single-column filters. An entry is removed when its line belongs to this filter
	 * or its text label has already been disposed by a clear click. Example: filter A on column 3
	 * is replaced by B, then A is removed; the stored data is B, so B's line stays.
	 */
	public void removeFilterLine(MATTableFilter filter) {
		if (filter.getFilteredColumns().size() == 1) {
			int filterColumn = filter.getFilteredColumns().get(0);
			if (filterLines.containsKey(filterColumn) && (filterLines.get(filterColumn)[0].isDisposed()
					|| filterLines.get(filterColumn)[0].getData() == filter)) {
				Label[] labels = filterLines.get(filterColumn);
				for (Label label : labels) {
					label.dispose();
				}

				filterLines.remove(filterColumn);
				// The All button is disabled again when the last line goes.
				if (filterLines.size() == 0) {
					clearAllButton.setEnabled(false);
				}

				this.layout();
				parent.layout();
			}
		}
	}

	/**
	 * Runs on every change to the field, including the text changes made by this class itself.
	 */
	public void modifyText(ModifyEvent event) {
		// Perform the search in the background
		// Filters all the columns
		if (event.widget instanceof Text && event.getSource() == inputField) {
			// Edits made while the widget is hidden start no search and no timers.
			if (this.isVisible()) {
				final String originalInputText = inputField.getText();
				// Placeholder text set by resetInputField counts as no input. It only closes the
				// popup and schedules nothing.
				if (originalInputText.equals(FILTER_INITIAL_TEXT)) {
					if (columnListShell != null) {
						hideDropDownListOfColumns();
					}
				} else {
					inputField.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_BLACK));
					if (!originalInputText.isEmpty()) {
						// This trial filter is never added to the viewer. After the validity
						// check, its filtered-column list is used as the set of columns offered in
						// the popup.
						MATTableFilter dummyFilter = new MATTableFilter(tableViewer,
								tableViewer.getVisibleSortedColumnList(), originalInputText, false, true);
						// Check if the input is a valid filterText string
						dummyFilter.isFilterValidForTheColumnList();
						// If there is no update in the valuable columns of the
						// dummyFilter then no update is needed for the
						// ColumnListDropDown
						if (dummyFilter.getFilteredColumns().equals(listOfValuableColumns)) {
							dropDownColumnListUpdateNeeded = false;
						} else {
							dropDownColumnListUpdateNeeded = true;
						}
						// Update the list of the found filters
						listOfValuableColumns = dummyFilter.getFilteredColumns();

						// The first non-empty edit opens the popup. Later edits refresh the popup
						// that is already open.
						if (columnListShell == null) {
							dropDownListOfColumns();
						} else {
							refreshListOfColumns();
						}
					} else if(columnListShell != null){
						disableClearTextButton();
						hideDropDownListOfColumns();
						
						listOfValuableColumns = null;
						dropDownButton.setEnabled(false);
					}

					if (timerInput != null) {
						timerInput.cancel();
						timerInput = null;
					}
					// The task runs on the Timer thread and uses syncExec to reach the viewer on
					// the UI thread. originalInputText fixes the text as it was at this edit.
					timerInput = new Timer();
					timerInput.schedule(new TimerTask() {

						@Override
						public void run() {
							parent.getDisplay().syncExec(new Runnable() {
								public void run() {
									quickFilter = tableViewer.addColumnFilter(
											tableViewer.getVisibleSortedColumnList(), originalInputText, false, true);
								}
							});

							// After running, the task cancels its own Timer, which ends that
							// thread, and clears the field.
							if (timerInput != null) {
								timerInput.cancel();
								timerInput = null;
							}
						}
					}, TIMER_QUICK_FILTER_SEARCH);

					// |----------------------Timer for the dropdown listeners------------------------|
					if (timerDropDown != null) {
						timerDropDown.cancel();
						timerDropDown = null;
					}
					// Restarted on each edit, so the popup closes four seconds after the last
					// keystroke unless the user has moved into it.
					timerDropDown = new Timer();
					timerDropDown.schedule(new TimerTask() {

						@Override
						public void run() {
							parent.getDisplay().syncExec(new Runnable() {
								public void run() {
									hideDropDownListOfColumns();
								}
							});

							if (timerInput != null) {
								timerInput.cancel();
								timerInput = null;
							}
						}
					}, TIMER_DROPDOWN);
					// |------------------------------------------------------------------------------|
				}
			}
		}
	}

	/**
	 * The popup lists the matched columns. If none matched, it shows a single disabled info row.
	 * If no search has run, it lists all visible columns.
	 */
	void dropDownListOfColumns() {
		columnListShell = new Shell(parent.getShell(), SWT.NONE);
		columnListShell.setLayout(new FillLayout());
		columnListDropDown = new List(columnListShell, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);

		java.util.List<Integer> list;
		if (listOfValuableColumns != null) {
			if (listOfValuableColumns.size() != 0) {
				list = listOfValuableColumns;
			} else {
				list = getNoValidColumnsInfoList();
				columnListDropDown.setEnabled(false);
			}
		} else {
			list = tableViewer.getVisibleSortedColumnList();
		}
		fillInTheColumnListDropDownAndMapIt(list);
		// The height follows the visible column count, capped at five rows: 3 visible columns give
		// 3 item heights, and 8 give 5.
		int columnListShellHeight = tableViewer.getVisibleSortedColumnList().size() < COLUMN_LIST_DROPDOWN_MAX_LINES_COUNT ? 
				 columnListDropDown.getItemHeight() * tableViewer.getVisibleSortedColumnList().size() : columnListDropDown.getItemHeight() * 5;  
		// Adjust dialog size - width/height
		columnListDropDown.setSize(inputField.getSize().x, columnListShellHeight);
		// The widget handles the list's events as well, so keyReleased and mouseUp can tell the
		// list apart from the field by type.
		columnListDropDown.addFocusListener(this);
		columnListDropDown.addSelectionListener(this);
		columnListDropDown.addKeyListener(this);
		columnListDropDown.addMouseListener(this);

		// Compute a correct screen coordinates for temporary shell
		Point inputFieldTopLeftCorner = parent.getDisplay().map(inputField.getParent(), null,
				inputField.getLocation().x, inputField.getLocation().y);
		Point columnListShellTopLeftCorner = inputFieldTopLeftCorner;
		// Place the shell right below the input field
		columnListShellTopLeftCorner.y += (inputField.getSize().y);
		columnListShell.setLocation(columnListShellTopLeftCorner.x, columnListShellTopLeftCorner.y);
		columnListShell.pack();
		columnListShell.open();

		// Focus goes back to the field so typing continues while the popup is shown.
		inputField.setFocus();
		setDropDownButton("Fold");
		isDropdownShellOpen = true;
		if (!inputField.getText().isEmpty()) {
			enableClearTextButton();
			clearTextButton.setImage(Activator.plugin.getImageRegistry().get("com.ca.mat.clear"));
		}
		if (!dropDownButton.isEnabled()) {
			dropDownButton.setEnabled(true);
		}
	}

	/**
	 * Does nothing when no popup is showing. It rebuilds the rows when modifyText flagged a change
	 * in the matched columns; otherwise it only rewrites each row's text with the current input.
	 */
	public void refreshListOfColumns() {
		if (columnListDropDown != null && !columnListDropDown.isDisposed()) {
			if (dropDownColumnListUpdateNeeded) {
				// The list is re-enabled first because the info-row state disabled it, and that
				// path disables it again.
				columnListDropDown.setEnabled(true);
				columnListDropDown.removeAll();

				java.util.List<Integer> list;
				if (listOfValuableColumns != null) {
					if (listOfValuableColumns.size() != 0) {
						list = listOfValuableColumns;
					} else {
						list = getNoValidColumnsInfoList();
						columnListDropDown.setEnabled(false);
					}
				} else {
					list = tableViewer.getVisibleSortedColumnList();
				}
				fillInTheColumnListDropDownAndMapIt(list);
				dropDownColumnListUpdateNeeded = false;
				// pack and layout resize the shell to fit the new row count.
				columnListShell.pack();
				columnListShell.layout();
			} else {
				addInputContentToTheColumnListDropDown();
			}
		}
	}

	/**
	 * Each row reads "name: input", so column "Size" with input "12" gives "Size: 12". A column
	 * whose name lookup throws is printed and gets no row.
	 */
	public void fillInTheColumnListDropDownAndMapIt(java.util.List<Integer> list) {
		for (int i = 0; i < list.size(); i++) {
			try {
				String columnName = tableViewer.getColumnName(list.get(i));
				columnListDropDown.add(columnName + ": " + inputField.getText());
			} catch (Exception e) {
				System.out.println(e);
				e.printStackTrace();
			}
		}
		// Build the mapping of the viewer columns displayed columns
		// 0...n --> visible columns list positions
		// list --> java.util.List<Integer> contains the viewer table
		// column indexes shown in the dropdown
		columnListToViewerMapping.clear();
		for (int i = 0; i < list.size(); i++) {
			columnListToViewerMapping.put(i, list.get(i));
		}
	}

	/**
	 * Rows without a mapping entry keep their text. This covers the info row, since an empty
	 * column list leaves the mapping empty.
	 */
	public void addInputContentToTheColumnListDropDown() {
		for (int i = 0; i < columnListDropDown.getItems().length; i++) {
			if (!columnListToViewerMapping.containsKey(i)) {
				continue;
			}
			String columnName = tableViewer.getColumnName(columnListToViewerMapping.get(i));
			columnListDropDown.setItem(i, columnName + ": " + inputField.getText());
		}
	}

	/**
	 * Focusing the field clears the placeholder. The resulting setText("") passes through
	 * modifyText like any other edit.
	 */
	public void focusGained(FocusEvent event) {
		if (event.widget instanceof Text && event.getSource() == inputField) {
			if (inputField.getText().equals(FILTER_INITIAL_TEXT)) {
				inputField.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_BLACK));
				inputField.setText("");
			}
		}
	}

	/**
	 * An empty field reverts to the placeholder on blur, which also moves focus to the viewer, and
	 * an open popup is closed.
	 */
	public void focusLost(FocusEvent event) {
		if (event.widget instanceof Text && event.getSource() == inputField) {
			if (inputField.getText().isEmpty()) {
				resetInputField();
				if (columnListShell != null) {
					hideDropDownListOfColumns();
				}
			}
		}
	}

	/**
	 * Adds the info row itself and returns an empty list, so fillInTheColumnListDropDownAndMapIt
	 * adds no rows and builds an empty mapping.
	 */
	public java.util.List<Integer> getNoValidColumnsInfoList() {
		java.util.List<Integer> infoList = new ArrayList<Integer>();
		columnListDropDown.add("No valid columns for the input");
		return infoList;
	}

	/**
	 * Builds an italic font from the name and height of the list's first FontData, then disables
	 * the list.
	 */
	public void changeColumnDropDownListAppearanceToInfoMessage() {
		columnListDropDown.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_BLACK));
		FontData fontData = columnListDropDown.getFont().getFontData()[0];
		Font font = new Font(parent.getDisplay(), new FontData(fontData.getName(), fontData.getHeight(), SWT.ITALIC));
		columnListDropDown.setFont(font);
		columnListDropDown.setEnabled(false);
	}

	/**
	 * The grey placeholder marks the field as empty. Its setText takes the placeholder branch of
	 * modifyText, then focus moves to the viewer and both tool items go back to their idle state.
	 */
	public void resetInputField() {
		inputField.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_GRAY));
		inputField.setText(FILTER_INITIAL_TEXT);
		tableViewer.setFocus();
		setDropDownButton("DropDown");
		dropDownButton.setEnabled(false);
		disableClearTextButton();
	}

	/**
	 * The list and shell are disposed and nulled, so later null checks reopen a new popup.
	 */
	private void hideDropDownListOfColumns() {
		if (columnListDropDown != null && !columnListDropDown.isDisposed()) {
			columnListDropDown.dispose();
			columnListDropDown = null;
		}
		if (columnListShell != null && !columnListShell.isDisposed()) {
			columnListShell.dispose();
			columnListShell = null;
		}
		setDropDownButton("DropDown");
		isDropdownShellOpen = false;
	}

	/**
	 * Sort changes do not affect the popup.
	 */
	public void sortChanged(IMATTableViewer viewer, int column, int direction) {
	}

	public void columnResized(IMATTableViewer viewer, int column, int width) {
	}

	/**
	 * Column moves and visibility changes refresh an open popup through refreshListOfColumns.
	 */
	public void columnMoved(IMATTableViewer viewer, int column, int position) {
		refreshListOfColumns();
	}

	public void columnShownOrHidden(IMATTableViewer viewer, int column, boolean visible) {
		refreshListOfColumns();
	}

	/**
	 * Only non-quick single-column filters get a line, so the delayed all-column quick filter
	 * never shows one.
	 */
	public void filterAdded(MATTableFilter filter) {
		if (filter.isQuickFilter() == false && (filter.getFilteredColumns().size() == 1)) {
			addFilterLine(filter);
		}
	}

	@Override
	public void filterRemoved(MATTableFilter filter) {
		if (filter.isQuickFilter() == false && (filter.getFilteredColumns().size() == 1)) {
			removeFilterLine(filter);
		}
	}

	/**
	 * Key handling happens on release, in keyReleased.
	 */
	@Override
	public void keyPressed(KeyEvent e) {

	}

	/**
	 * In the field, Down with text opens the popup if needed, selects row 0 and cancels the
	 * auto-close timer, while Up disposes the popup shell. In the list, Enter applies the selected
	 * column. Up on row 0, reached on the previous release, returns focus to the field: for
	 * example, from row 1 one Up reaches row 0 and a second Up leaves.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		lastKeyPressed = e.keyCode;
		if (e.widget instanceof Text) {

			if (e.getSource() == inputField) {

				if (e.keyCode == SWT.ARROW_DOWN && !inputField.getText().isEmpty()) {
					if (columnListDropDown == null) {
						dropDownListOfColumns();
					} else if (columnListDropDown.isDisposed()) {
						dropDownListOfColumns();
					}
					// The list has focus here, so later arrow keys move through the rows.
					columnListDropDown.setFocus();
					columnListDropDown.setSelection(0);
					setDropDownButton("Fold");
					if (timerDropDown != null) {
						timerDropDown.cancel();
						timerDropDown = null;
					}

				}
				if (e.keyCode == SWT.ARROW_UP && !inputField.getText().isEmpty()) {
					if (columnListDropDown != null && !columnListDropDown.isDisposed()) {
						columnListShell.dispose();
						columnListShell = null;
					}
					setDropDownButton("DropDown");
				}
			}
		} else if (e.widget instanceof List) {
			// lastKeyPressed was just set from this event, so this is the Enter key released in
			// the list.
			if (lastKeyPressed == SWT.CR) {
				// Enter was pressed, selected column list item
				columnListItemSelectedHandler();
			}

			if ((lastKeyPressed == SWT.ARROW_UP || lastKeyPressed == SWT.ARROW_DOWN)) {
				// When selection is on the 0th element and we try to go up more,
				// put the focus into the input field
				if (columnListDropDown.getSelectionIndex() == 0 && lastColumnDropDownListSelection == 0) {
					inputField.setFocus();
					// Close the shell for the columnListDropDown
					if (columnListDropDown != null) {
						columnListShell.dispose();
						columnListShell = null;
						setDropDownButton("DropDown");
					}
					return;
				}
				// Remembered so that the next release can detect a press past the first row.
				lastColumnDropDownListSelection = columnListDropDown.getSelectionIndex();
			}
		}

	}

	public void mouseDoubleClick(MouseEvent e) {

	}

	public void mouseDown(MouseEvent e) {

	}

	/**
	 * By the time the mouse is released over the list, it has already changed the selection, so
	 * the clicked row is the one applied.
	 */
	public void mouseUp(MouseEvent e) {
		if (e.getSource() instanceof List) {
			columnListItemSelectedHandler();
		}

	}

}
