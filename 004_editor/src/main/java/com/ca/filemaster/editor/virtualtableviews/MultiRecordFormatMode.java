/*
 * Shows the records of a server edit response in a virtual SWT table, with a line-number column
 * plus one column per record field, and pages through them in chunks. xmlResponse turns the XML
 * into FileMasterRecord objects and rebuilds the column name, width and tooltip lists.
 * setXmlResponse, updateTbl and updateTableBasedOnFindResult copy records into
 * fileMasterRecordsUsedAsInputByTableViewer at index number - 1, and that list is the viewer
 * input. Table SetData events and the horizontal slider start a background thread that waits for
 * scrolling to settle, then posts getChunk or loadHorizontalData to the display thread.
 * updateTableDisplay rebuilds the columns that overlap the visible pixel span, and the selection
 * methods turn selected rows, including placeholders for excluded lines, into record numbers and
 * ranges.
 */
package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.Constants;
import com.ca.filemaster.common.FMPCursor;
import com.ca.filemaster.common.FMPRange;
import com.ca.filemaster.common.FileMasterLayoutField;
import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.FileMasterRecordField;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.common.LineRange;
import com.ca.filemaster.common.XMLResponseParser;
import com.ca.filemaster.editor.RunGetGetRecords;
import com.ca.testingtools.common.XMLRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The class is itself the Runnable for the scroll thread. That thread only sleeps and reads
 * oldIndex, updateCurrentDisplay and hscroll, and sets execute. All table work is posted back to
 * the display thread with asyncExec.
 */
public class MultiRecordFormatMode extends TableFormatMode implements Runnable {
	private Composite tableContainer;
	private TableViewerColumn tableviewerColumn;
	private Table table;
	/**
	 * When above zero, addDataColumns appends one extra column this many characters wide.
	 * changeTable resets it to 0.
	 */
	private int LAST_COLUMN_WIDTH = 0;
	/**
	 * The next four lists are parallel and indexed by column, with index 0 as the line-number
	 * column. xmlResponse replaces them on each parse.
	 */
	private List<String> columnNames = new ArrayList<String>();
	private List<String> columnToolTips = new ArrayList<String>();
	/**
	 * Widths are in characters. updateTableDisplay multiplies them by getPixelSizeOfCharacter(),
	 * unless the user has dragged a column to a stored pixel width in columnWidthsUM.
	 */
	private List<Integer> columnWidths = new ArrayList<Integer>();
	/**
	 * Per field position, the largest maxLengthP seen across the records of one response, offset
	 * by one for the line-number column.
	 */
	private List<Integer> eachRecordFieldLength = new ArrayList<Integer>();
	int countOfColumns = 0;
	/**
	 * Number of slots in the viewer input list. It is static, so every instance sees the same
	 * value. getContainer and initOldarrayFMRecord fill exactly this many empty records.
	 */
	public static int PAGE_SIZE = 0;
	public static int GUI_PAGESIZE = 50;
	/**
	 * Records requested per chunk, before font scaling. getChunk also uses it as the span of rows
	 * from start to end.
	 */
	public static int COUNT = 0;
	/**
	 * Column width in characters used by addDataColumns, unless the header name plus 2 is wider.
	 */
	public int charactersPerColumn = 1000;
	/**
	 * Row index from the latest SetData event. It is written on the display thread and polled by
	 * the scroll thread in run, which waits until it stops changing.
	 */
	private int oldIndex;
	/**
	 * At most one scroll thread runs at a time. Listeners start a new one only when the previous
	 * one is no longer alive, and otherwise their request is absorbed by the running thread.
	 */
	private Thread scrollThread;
	private Runnable runnableObj = this;
	/**
	 * currentStartVal is the row that getChunk last loaded from, and currentLastVal is the number
	 * of the last record that load returned. Both start at -1, so the first loadNewChunk check
	 * always asks for a fetch.
	 */
	private int currentStartVal = -1;
	private int currentLastVal = -1;
	// hold value whether the current last is any last record.
	private boolean currentLastValisLastRecord = false;
	/**
	 * When true, getChunk reloads even for the same index, and run keeps waiting until oldIndex
	 * has been stable for a full sleep period. getChunk clears it after use.
	 */
	private boolean updateCurrentDisplay = false;
	/**
	 * The index of the last chunk that getChunk loaded. A request for the same index is skipped
	 * unless updateCurrentDisplay is set.
	 */
	private int currentIndex = -1;
	private boolean isHexMode = false;
	private static final int LineNumber = 0;
	private TableItem item;
	/**
	 * While true, SetData events neither update oldIndex nor start a thread. run sets it just
	 * before posting getChunk, and getChunk clears it after loading.
	 */
	private boolean execute = false;
	/**
	 * Value of the RecordList hex attribute from the last response that had one.
	 */
	private String hexDisplay;
	/**
	 * One-shot flag. setXmlResponse sets it, and setTotalMatch shows the plain server message once
	 * in a dialog, then clears it.
	 */
	private boolean showMessage = false;
	private boolean locate;
	private boolean isExclude = false;
	private boolean excludeAll;
	private boolean isFind = false;
	private boolean isSwitch = false;
	private String direction = "";
	/**
	 * Status text for the last find, change or exclude, derived by setTotalMatch. It is static and
	 * shared by all instances.
	 */
	public static String totalMatch = "";
	private Logger logger = Logger.getLogger(MultiRecordFormatMode.class.getName());
	private boolean flip;
	/**
	 * When true, updateTbl fetches from the server before copying. The vSlider listener sets it,
	 * and updateTbl sets it again after each call.
	 */
	public boolean callMF;
	private MenuManager menuManager;
	/**
	 * One-based record number of the highlighted find hit, or -1 for none.
	 */
	private int hitNumber = -1;
	/**
	 * Zero-based row to select or scroll to after a locate, find, exclude or switch. It is set
	 * from the cursor field in xmlResponse and by setHighlight, setHightlightAll and setCursor.
	 */
	private int tableLineNumber;
	/**
	 * Maps a table row index to the record shown there. Rows stay selectable while their item data
	 * is temporarily an empty placeholder record, because their record is still known here.
	 */
	Map<Integer, FileMasterRecord> selectionData = new HashMap<Integer, FileMasterRecord>();
	private Composite mainContainer;
	private Slider hSlider;
	private Slider vSlider;
	private final int LINENUM_LEN = 10;
	/**
	 * Total width of the first record's fields in pixels, computed by xmlResponse. It sets the
	 * horizontal slider's maximum.
	 */
	private int maxRecordLength;
	/**
	 * Tells run whether to reload columns for a horizontal scroll or rows for a vertical one.
	 */
	private boolean hscroll = false;
	private boolean insert;
	/**
	 * Column indexes of the first and last field columns that updateTableDisplay or changeTable
	 * last created, or -1 before any were created.
	 */
	private int firstFieldIdOnScreen = -1;
	private int lastFieldIdOnScreen = -1;
	private MultiRecordDataCharEditingSupport multiRecordDataCharEditingSupport;
	/**
	 * Pixel widths the user has dragged, keyed by the hashCode of the column header text. Columns
	 * with equal header text share one entry, and the entries survive every column rebuild.
	 */
	private final HashMap<Integer, Integer> columnWidthsUM = new HashMap<Integer, Integer>();

	public MultiRecordFormatMode(Composite parent, EditorView editorView) {
		super(parent, editorView);
	}

	/**
	 * Builds the view scrolled to the first row.
	 */
	public Composite getContainer() {

		return getContainer(0);
	}

	/**
	 * Order matters here. The input list must hold PAGE_SIZE placeholder records before the table
	 * asks for rows, and createScrollBars reads the table's bounds, so it must run after
	 * createTable. The thread is only created here and is first started by a listener.
	 */
	public Composite getContainer(int topIndex) {
		logger.log(Level.INFO, "New runnableObj Thread is created butnot started");
		scrollThread = new Thread(runnableObj, "Scrollable Thread");
		fileMasterRecordsUsedAsInputByTableViewer = new ArrayList<Object>(PAGE_SIZE);
		for (int i = 0; i < PAGE_SIZE; i++) {
			fileMasterRecordsUsedAsInputByTableViewer.add(new FileMasterRecord());
		}

		mainContainer = new Composite(parent, SWT.NONE);
		mainContainer.setLayout(new GridLayout(1, false));
		mainContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// Replaces the one-column layout set two lines above with two columns: the table container
		// and, beside it, vSlider.
		mainContainer.setLayout(new GridLayout(2, false));
		tableContainer = new Composite(mainContainer, SWT.NONE);
		tableContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		tableContainer.setLayout(new GridLayout(1, false));
		createTable(tableContainer);
		createScrollBars(tableContainer);
		// The item count is PAGE_SIZE plus getLastIndex() minus one, the same formula the focus
		// listener, setXmlResponse and updateTableBasedOnFindResult use.
		tableViewer.getTable().setItemCount(PAGE_SIZE + getLastIndex() - 1);
		tableViewer.getTable().setTopIndex(topIndex);
		return mainContainer;
	}

	/**
	 * The horizontal slider sits in the table container and the vertical one in the main
	 * container. Its positions and maxima are recomputed on every paint by updateSliderAttr, so
	 * the bounds set here are only initial.
	 */
	private void createScrollBars(Composite parent) {
		hSlider = new Slider(parent, SWT.HORIZONTAL);
		hSlider.setBounds(2 * table.getBorderWidth(), tableViewer.getTable().getBounds().height
				+ 2 * table.getBorderWidth(), table.getBounds().width - getPixelSizeOfCharacter() - 3
				* table.getBorderWidth(), getPixelSizeOfCharacter() * 2);
		hSlider.setMinimum(0);
		hSlider.setIncrement(getPixelSizeOfCharacter());
		hSlider.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// A horizontal move starts a thread only when none is alive. The thread rebuilds
				// the columns after a 500 ms pause, so a burst of slider events produces one
				// reload.
				if (!scrollThread.isAlive()) {
					hscroll = true;
					logger.info("new Thread started");
					scrollThread = new Thread(runnableObj, "ScrollThread");
					scrollThread.start();
					return;
				}

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		vSlider = new Slider(mainContainer, SWT.VERTICAL);
		vSlider.setBounds(table.getBounds().width, tableViewer.getTable().getBounds().y + 3
				* table.getBorderWidth(), getPixelSizeOfCharacter() * 2, table.getBounds().height);
		vSlider.setMinimum(0);
		// updateSliderAttr overwrites this maximum on the first paint, after which vSlider counts
		// rows with an increment of 1.
		vSlider.setMaximum(table.getItemCount() * getPixelSizeOfCharacter());
		vSlider.setIncrement(getPixelSizeOfCharacter());

		vSlider.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				logger.log(Level.INFO, "vbar changed");
				// Clearing the skip flag and execute lets the next SetData event start a fetch.
				// callMF makes updateTbl ask the server for the rows at the new top index.
				disableGetChunkInvocationBecauseWeHaveAlreadyLoadedTheTable = false;
				execute = false;
				callMF = true;
				tableViewer.getTable().setTopIndex(vSlider.getSelection());

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

	}

	/**
	 * SWT.VIRTUAL makes the table request row data through SWT.SetData events, which drive the
	 * chunk loading below.
	 */
	public TableViewer createTable(Composite parent) {
		tableViewer = new TableViewer(parent, SWT.MULTI | SWT.NO_SCROLL | SWT.V_SCROLL | SWT.BORDER
				| SWT.FULL_SELECTION | SWT.VIRTUAL);
		// Without a vertical bar GTK gives the table the height of all its rows, so setTopIndex
		// cannot scroll it; the bar is kept but hidden, and vSlider scrolls the table.
		tableViewer.getTable().getVerticalBar().setVisible(false);
		tableViewer.getTable().setLinesVisible(true);
		tableViewer.getTable().setHeaderVisible(false);
		table = tableViewer.getTable();
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		// Builds the placeholder columns before any response exists. hSlider is still null at this
		// point, which updateTableDisplay allows for.
		createColumns();
		tableViewer.setContentProvider(new MultiEditorContentProvider(tableViewer));
		tableViewer.setInput(null);
		tableViewer.getTable().setFont(JFaceResources.getTextFont());
		tableViewer.getTable().addListener(SWT.SetData, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// While execute is false, each row request records its index in oldIndex, which a
				// running thread keeps polling. A new thread is started only if none is alive.
				if (!execute) {
					oldIndex = event.index;

					if (!scrollThread.isAlive()) {
						hscroll = false;
						logger.info("new Thread started");
						scrollThread = new Thread(runnableObj, "ScrollThread");
						scrollThread.start();
						return;
					}
				}

			}
		});
		tableViewer.getControl().setFocus();

		tableViewer.getTable().addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Rebuilds selectionData from the current selection. A row with a loaded record
				// keeps that record, and a row without one keeps its earlier entry. A row with
				// neither is deselected, so rows that were never loaded cannot be selected.
				TableItem selections[] = ((Table) e.getSource()).getSelection();

				Map<Integer, FileMasterRecord> newSelectionData = new HashMap<Integer, FileMasterRecord>();
				for (int i = 0; i < selections.length; i++) {
					int itemIndex = ((Table) e.getSource()).indexOf(selections[i]);
					if (selections[i].getData() != null
							&& ((FileMasterRecord) selections[i].getData()).getRecordFields().size() != 0) {
						newSelectionData.put(itemIndex, (FileMasterRecord) selections[i].getData());
					} else if (selectionData.get(itemIndex) != null) {
						newSelectionData.put(itemIndex, selectionData.get(itemIndex));
					} else {
						((Table) e.getSource()).deselect(itemIndex);
					}

				}
				selectionData = newSelectionData;
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		tableViewer.getTable().addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {

			}

			@Override
			public void focusGained(FocusEvent e) {

				// Regaining focus resets the item count to the page formula and lines the sliders
				// up with the table again.
				tableViewer.getTable().setItemCount(PAGE_SIZE + getLastIndex() - 1);
				updateSliderAttr();

			}
		});

		tableViewer.getTable().addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				updateSliderAttr();

			}
		});

		tableViewer.getTable().addControlListener(new ControlListener() {

			@Override
			public void controlResized(ControlEvent e) {
				// A resize changes the visible pixel span, so both the slider bounds and the set
				// of visible columns are recomputed.
				updateSliderAttr();
				updateTableDisplay();

			}

			@Override
			public void controlMoved(ControlEvent e) {

			}
		});

		tableViewer.getTable().addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {

			}

			@Override
			public void keyPressed(KeyEvent e) {
				// doit = false stops the table's own handling of the arrow keys. Each arrow press
				// moves the horizontal slider by one character's pixel width and rebuilds the
				// columns directly, without the scroll thread.
				if (e.keyCode == SWT.ARROW_RIGHT) {

					e.doit = false;

					hSlider.setSelection(hSlider.getSelection() + getPixelSizeOfCharacter());
					updateTableDisplay();
				}
				if (e.keyCode == SWT.ARROW_LEFT) {
					e.doit = false;
					hSlider.setSelection(hSlider.getSelection() - getPixelSizeOfCharacter());
					updateTableDisplay();
				}

			}
		});

		// Caches the table's header height, border width and row height in inherited fields for
		// use elsewhere.
		TABLE_HEADER_HEIGHT = table.getHeaderHeight();
		TABLE_BORDER_WIDTH = table.getBorderWidth();
		TABLE_ITEM_HEIGHT = table.getItemHeight();
		return tableViewer;
	}

	/**
	 * Guarantees at least a line-number entry and one empty data column. With empty lists, both
	 * ifs fire and give the entries ("", 20) and ("", 8). updateTableDisplay therefore always has
	 * columns to lay out before a response arrives.
	 */
	private void createColumns() {
		if (columnNames.size() == 0) {
			columnNames.add("");
			columnToolTips.add("");
			columnWidths.add(20);
			eachRecordFieldLength.add(20);
		}

		if (columnNames.size() == 1 && columnNames.get(0).isEmpty()) {
			columnNames.add("");
			columnWidths.add(8);
			columnToolTips.add("");
			eachRecordFieldLength.add(20);
		}

		updateTableDisplay();

	}

	/**
	 * Adds count columns. Only the first shows the header name, and the rest get a blank header.
	 * Each column is max(charactersPerColumn, name length + 2) characters wide, so with the
	 * default 1000 a column named "AMOUNT" is 1000 characters wide.
	 */
	private void addDataColumns(int count, int indexOfCurrentColumn) {

		for (int z = 0; z < count; z++) {
			tableviewerColumn = new TableViewerColumn(tableViewer, SWT.LEFT);
			tableviewerColumn.getColumn().setText(z > 0 ? " " : columnNames.get(indexOfCurrentColumn));
			tableviewerColumn.getColumn().setToolTipText(columnToolTips.get(indexOfCurrentColumn));

			tableViewer.getTable().setRedraw(false);
			tableviewerColumn.getColumn().setWidth(
					Math.max(charactersPerColumn, columnNames.get(indexOfCurrentColumn).length() + 2)
							* getPixelSizeOfCharacter());
			tableViewer.getTable().setRedraw(true);
			tableviewerColumn.getColumn().setMoveable(false);
			tableviewerColumn.getColumn().setResizable(true);

		}
		if (LAST_COLUMN_WIDTH > 0) {
			TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, SWT.LEFT);
			tableViewer.getTable().setRedraw(false);
			tableViewerColumn.getColumn().setWidth(
					Math.max(LAST_COLUMN_WIDTH, columnNames.get(indexOfCurrentColumn).length() + 2)
							* getPixelSizeOfCharacter());
			tableViewer.getTable().setRedraw(true);
			tableViewerColumn.getColumn().setText(columnNames.get(indexOfCurrentColumn));
			tableViewerColumn.getColumn().setToolTipText(columnToolTips.get(indexOfCurrentColumn));
			tableViewerColumn.getColumn().setMoveable(false);
			tableViewerColumn.getColumn().setResizable(true);

		}
	}

	private void getLineNumber(TableViewer tableViewer, TableViewerColumn tableViewerColumn,
			final int index, boolean subString, int subStringIndex) {

		// Installs the line-number label provider, passing whether this is the partly scrolled
		// first column and how many characters are cut off its left side.
		tableViewerColumn.setLabelProvider(new CharLineNumLabelProvider(editorView.font, subString,
				subStringIndex));
	}

	private void getDataChar(TableViewer tableViewer, TableViewerColumn tableViewerColumn,
			final int index, int i, boolean subString, int subStringIndex) {
		// The label provider receives the given character offset. The editing support gets 0
		// instead when the column is not the partly scrolled first one. The field keeps the
		// editing support of the last data column built.
		tableViewerColumn.setLabelProvider(new MFEditorLabelProvider(editorView.font, this,
				index, isHexMode, tableViewer, subString, subStringIndex));
		logger.log(Level.INFO, "subString: " + subString + " subStringIndex: " + subStringIndex);
		if (!subString) {
			subStringIndex = 0;
		}
		multiRecordDataCharEditingSupport = new MultiRecordDataCharEditingSupport(this, tableViewer,
				index, i, subString, subStringIndex, -1);
		tableViewerColumn.setEditingSupport(multiRecordDataCharEditingSupport);
	}

	/**
	 * Parses an edit response into records and rebuilds the column lists from their fields. It
	 * returns null for a null response, a missing RecordList or zero Record elements. The column
	 * lists are replaced before those checks, so after a null return they are empty.
	 */
	public ArrayList<FileMasterRecord> xmlResponse(XMLRequest xmlResponse) {

		columnNames = new ArrayList<String>();
		columnWidths = new ArrayList<Integer>();
		eachRecordFieldLength = new ArrayList<Integer>();
		boolean exists = false;
		String fields = "";

		int columnPosition = 0;
		columnToolTips = new ArrayList<String>();

		ArrayList<FileMasterRecord> records = new ArrayList<FileMasterRecord>();

		int maxRecordLength = 0;
		FileMasterRecordField filemasterRecordField = null;
		int exludedRecords = 0;
		boolean cursorEnabledFieldFound = false;

		if (xmlResponse == null) {
			logger.log(Level.WARNING, "xmlResponse is null");
			return null;
		}
		Element rootLement = xmlResponse.getRoot();
		// all the data is under EditResponse
		Node editResponse = rootLement.getElementsByTagName("EditResponse").item(0);

		Node recordList = ((Element) editResponse).getElementsByTagName("RecordList").item(0);

		if (recordList == null) {
			// no RecordList, so there are no records
			setTotalMatch(rootLement, null);
			logger.log(Level.WARNING, "recordList is null");
			return null;
		} else {
			// Kept for isHexDisplay and read before any Record element is examined.
			hexDisplay = ((Element) recordList).getAttribute("hex");

			NodeList recordLits = ((Element) recordList).getElementsByTagName("Record");

			// Called before the empty check, so the status text and any dialog come out even when
			// the list has no records.
			setTotalMatch(rootLement, recordLits);

			if ((recordLits.getLength()) <= 0) {
				NodeList messages = rootLement.getElementsByTagName("Message");
				if (messages.getLength() > 0) {
					String EmptyDataset = getTagValue("Message", (Element) messages.item(0));
					// Only when the message contains this id does the user see the empty data set
					// dialog. Any other message is just logged.
					if (EmptyDataset.contains("CAWA725W")) {
						MessageDialog
								.openInformation(
										parent.getShell(),
										"Information",
										"This data set does not contain any records. To insert a record, use the Insert Record menu option");
					}
				}
				logger.log(Level.WARNING, "length of record is 0 or less");
				return null;
			}
			// the first column holds the line numbers
			columnNames = new ArrayList<String>();
			columnWidths = new ArrayList<Integer>();
			eachRecordFieldLength = new ArrayList<Integer>();
			columnNames.add("");
			// Column 0 is always the line-number column, LINENUM_LEN (10) characters wide, so field
			// column i matches record field i - 1.
			eachRecordFieldLength.add(LINENUM_LEN);
			columnWidths.add(LINENUM_LEN);
			columnToolTips.add("");

			for (int i = 0; i < recordLits.getLength(); i++) {
				FileMasterRecord filemasterRecord = new FileMasterRecord();
				// The excluded count is reset for each record, so a non-excluded record never
				// carries a count from the one before.
				exludedRecords = 0;
				// get record information
				Node node = recordLits.item(i);
				NamedNodeMap attrs = node.getAttributes();
				// Every Record must carry a numeric number attribute, or parseInt throws. The
				// record number becomes its slot index number - 1 in the viewer input.
				int recordNumber = Integer.parseInt(getAttributeValue("number", attrs));
				filemasterRecord.setNumber(recordNumber);
				if (!getAttributeValue("rrn", attrs).isEmpty()) {
					filemasterRecord.setRRN(Integer.parseInt(getAttributeValue("rrn", attrs)));
				}
				// record status
				if (((Element) recordLits.item(i)).hasAttribute("status")) {
					String recordStatus = ((Element) recordLits.item(i)).getAttribute("status");
					filemasterRecord.setStatus(recordStatus);
				}

				filemasterRecord.setLastRecord(false);
				// if eof
				String eof = ((Element) recordLits.item(i)).getAttribute("eof");
				// On the end-of-file record, the session for the active view, found by its
				// secondary id, gets its record count set to this record's number. The active part
				// must be a view for the IViewSite cast to hold.
				if (eof.endsWith("Y")) {

					filemasterRecord.setLastRecord(true);
					IWorkbenchWindow mywindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					IWorkbenchPage page = mywindow.getActivePage();
					IWorkbenchPart part = page.getActivePart();
					final IWorkbenchPartSite site = part.getSite();
					IViewSite viewSite = (IViewSite) site;
					String secondaryID = viewSite.getSecondaryId();
					FileMasterSession session = editorView.getCurrentSession(secondaryID);
					session.setRecordCount(filemasterRecord.getNumber());

				}
				filemasterRecordField = new FileMasterRecordField();
				// if record is not excluded
				if (!((Element) recordLits.item(i)).hasAttribute("excluded")) {
					filemasterRecord.setExcluded(false);
					// The layoutChange flag is read from the first Record element in the list and
					// applied to each non-excluded record.
					if (((Element) recordLits.item(0)).hasAttribute("layoutChange")) {
						String layChange = ((Element) recordLits.item(0))
								.getAttribute("layoutChange");
						if (layChange.equalsIgnoreCase("Y")) {
							filemasterRecord.setLayoutChange(true);
						}
					}
					filemasterRecord.setLength(Integer.parseInt(getAttributeValue("length", attrs)));
					// get layout list
					Node layoutList = ((Element) node).getElementsByTagName("Layout").item(0);
					if (layoutList != null) {
						filemasterRecord.setLayoutDataSetName(getTagValue("DataSetName",
								layoutList));
						filemasterRecord.setLayoutMemberName(getTagValue("MemberName", layoutList));
					}
					// get record fields
					Node recordFields = ((Element) node).getElementsByTagName("RecordFields").item(0);
					NodeList recordFieldList = ((Element) recordFields).getElementsByTagName("RecordField");
					// loop through record fields
					for (int recordFieldIter = 0; recordFieldIter < recordFieldList.getLength(); recordFieldIter++) {
						// get record fields information
						Node recordField = recordFieldList.item(recordFieldIter);
						// checking if the fields names is 01, if yes this is
						// FileMasterRecordField object but ignoring the entry
						// corresponding to 01
						fields = "";
						if (getTagValue("Name", recordField) != null) {
							fields = getTagValue("Name", recordField).trim();
						}
						// A field with no Name tag leaves fields empty, and its first split token
						// is then not "01", so the field is kept.
						if (!fields.split("\\s")[0].equalsIgnoreCase("01")) {
							filemasterRecordField = new FileMasterRecordField();
							NamedNodeMap innernodeMap = recordField.getAttributes();
							String fieldId = innernodeMap.getNamedItem(Constants.ATTRIBUTE_ID).getNodeValue();
							String maxLengthD = innernodeMap.getNamedItem("maxLengthD").getNodeValue();
							String maxLengthP = innernodeMap.getNamedItem("maxLengthP").getNodeValue();
							// The index counts every RecordField element, skipped ones included,
							// plus one for the line-number column. Across records the larger
							// maxLengthP wins. For example, 8 in the first record and 12 in the
							// second leave 12 at that position.
							if (eachRecordFieldLength.size() > recordFieldIter + 1) {
								if (eachRecordFieldLength.get(recordFieldIter + 1)
										.intValue() < Integer.parseInt(maxLengthP)) {
									eachRecordFieldLength.set(recordFieldIter + 1,
											Integer.parseInt(maxLengthP));
								}
							} else {
								eachRecordFieldLength.add(Integer.parseInt(maxLengthP));
							}

							// When a field has no position attribute, columnPosition keeps the
							// previous field's value, and that value goes into this field's
							// tooltip.
							if (innernodeMap.getNamedItem("position") != null) {
								columnPosition = Integer.parseInt(innernodeMap
										.getNamedItem("position").getNodeValue());
								filemasterRecordField.setPosition(columnPosition);

								filemasterRecordField.getLayoutField().setPosition(innernodeMap.getNamedItem(
										"position").getNodeValue());
							}
							filemasterRecordField.getLayoutField().setId(getAttributeValue("id", innernodeMap));

							filemasterRecordField.getLayoutField().setLength(
									getAttributeValue("length", innernodeMap));

							filemasterRecordField.setMaxLengthD(maxLengthD);
							filemasterRecordField.setMaxLengthP(maxLengthP);
							filemasterRecordField.setId(fieldId);
							// get character data hex attribute and set that to
							// record field
							if (((Element) recordField).hasAttribute(Constants.ATTRIBUTE_CHARDATAHEX)) {
								String characterDataHex = innernodeMap.getNamedItem(
										Constants.ATTRIBUTE_CHARDATAHEX).getNodeValue();
								filemasterRecordField.setCharDataHex(characterDataHex);
							}
							if (((Element) recordField).hasAttribute("colorData")) {
								String characterColor = innernodeMap.getNamedItem("colorData")
										.getNodeValue();
								if (characterColor.equals("Y")) {
									filemasterRecordField.setColorData(true);
								} else {
									filemasterRecordField.setColorData(false);
								}
							}

							if (((Element) recordField).hasAttribute("dataInputError")) {
								String dataInputError = innernodeMap
										.getNamedItem("dataInputError").getNodeValue();
								if (dataInputError.equals("Y")) {
									filemasterRecordField.setDataInputError(true);
								} else {
									filemasterRecordField.setDataInputError(false);
								}
							}

							// Only the first field in the whole response that has a cursor
							// attribute sets the editor cursor. Its one-based cursor value becomes
							// a zero-based offset, so cursor 5 gives offset 4. The record's row,
							// number - 1, becomes the row to select.
							if (((Element) recordField).hasAttribute("cursor") && !exists
									&& !cursorEnabledFieldFound) {
								cursorEnabledFieldFound = true;
								int fieldCursorStartPosition = Integer.parseInt(getAttributeValue(
										"cursor", innernodeMap));
								filemasterRecordField.setCursorEnabled(true);
								filemasterRecordField.setCursor(fieldCursorStartPosition);

								int cursorOffset = fieldCursorStartPosition - 1;
								editorView.getCursor().setCursorOffset(cursorOffset);
								editorView.getCursor().setRecordNumber(filemasterRecord.getNumber());
								editorView.getCursor().setFieldName(getTagValue("Name", recordField));
								if (!getAttributeValue("position", innernodeMap).isEmpty()) {
									editorView.getCursor().setFieldPosition(
											Integer.parseInt(getAttributeValue("position",
													innernodeMap)));
								}
								exists = true;
								tableLineNumber = filemasterRecord.getNumber() - 1;
							}
							filemasterRecordField
									.getLayoutField()
									.setName(getTagValue("Name", recordField));
							filemasterRecordField.getLayoutField().setLevel(
									getTagValue("Level", recordField));

							filemasterRecordField.getLayoutField().setFormatChar(
									getTagValue("FormatChar", recordField));
							filemasterRecordField.getLayoutField().setSigned(
									getTagValue("Signed", recordField));

							filemasterRecordField.getLayoutField().setIntegerLength(
									getTagValue("IntegerLength", recordField));

							filemasterRecordField.getLayoutField().setFractionLength(
									getTagValue("FractionLength", recordField));

							FileMasterLayoutField fileMasterLayoutField = filemasterRecordField.getLayoutField();

							String formattedCharacter = fileMasterLayoutField.getFormatChar();
							// Column width in characters is the larger of name length + 2 and
							// maxLengthD + 2, or of 1 and maxLengthD + 2 when there is no name.
							// For example, the name "AMOUNT" gives 8 and maxLengthD 11 gives 13,
							// so the column is 13 characters wide.
							int nameLength, displayLength;
							if (fileMasterLayoutField.getName() == null) {
								nameLength = 1;
							} else {
								nameLength = fileMasterLayoutField.getName().length() + 2;
							}
							displayLength = filemasterRecordField.getMaxLengthD() + 2;
							columnWidths
									.add(nameLength > displayLength ? nameLength : displayLength);

							// Width is only summed, and names only added, for a field position no
							// earlier record has filled, and tooltips only while their list is no
							// longer than one record's field count, so later records add no
							// duplicate headers; columnWidths itself still grows for each record.
							if (columnNames.size() <= filemasterRecord.getRecordFields().size() + 1) {
								maxRecordLength = maxRecordLength
										+ columnWidths.get(columnWidths.size() - 1);
							}
							// Adding fields to table columns
							if (columnNames.size() <= filemasterRecord.getRecordFields().size() + 1) {

								columnNames.add(fields);
							}

							if (columnToolTips.size() <= recordFieldList.getLength()) {
								// The tooltip holds the format character, five spaces and the
								// display length on one line, with the field position on the next.
								// For example: "C     10" then "1".
								columnToolTips.add(formattedCharacter
										+ "     "
										+ filemasterRecordField.getMaxLengthD() + "\n"
										+ columnPosition);
							}

							if (!filemasterRecord.isExcluded()) {
								filemasterRecordField.setCharData(getTagValue("CharData",
										recordField));
							}

							// Hex data is copied only when the response carries HexData1 for this
							// field.
							if (((Element) recordField).getElementsByTagName("HexData1")
									.getLength() > 0) {
								filemasterRecordField.setHexData1(getTagValue("HexData1",
										recordField));
								filemasterRecordField.setHexData2(getTagValue("HexData2",
										recordField));
							}

							NodeList protectedListNodes = ((Element) recordField)
									.getElementsByTagName("ProtectedList");
							if (protectedListNodes.getLength() > 0) {
								Element nodeElement = (Element) protectedListNodes.item(0);
								NodeList nodeList = nodeElement.getElementsByTagName("Range");

								for (int x = 0; x < nodeList.getLength(); x++) {
									Element rangeElement = (Element) nodeList.item(x);
									FMPRange range = null;
									// Each protected range keeps its hex attribute when present
									// and gets "N" otherwise.
									if (rangeElement.hasAttribute(Constants.ATTRIBUTE_HEX)) {
										range = new FMPRange(rangeElement
												.getAttribute(Constants.ATTRIBUTE_RANGE_START),
												rangeElement
														.getAttribute(Constants.ATTRIBUTE_RANGE_END),
												rangeElement.getAttribute(Constants.ATTRIBUTE_HEX));
									} else {
										range = new FMPRange(rangeElement
												.getAttribute(Constants.ATTRIBUTE_RANGE_START),
												rangeElement
														.getAttribute(Constants.ATTRIBUTE_RANGE_END),
												 "N");
									}
									filemasterRecordField.addProtectedRange(range);
								}

							}

							// adding fields to a single record
							filemasterRecord.getRecordFields().add(filemasterRecordField);
						}

					}
					// adding the records to list
					records.add(filemasterRecord);

				} else {
					// An excluded block becomes one placeholder record with a single field whose
					// text starts with the hidden line count. For example, excluded="25" gives "25
					// Line(s) not Displayed". The selection methods parse that leading number
					// back, up to the first space.
					filemasterRecordField = new FileMasterRecordField();
					filemasterRecord.setExcluded(true);
					exludedRecords = Integer.parseInt(((Element) recordLits.item(i))
							.getAttribute("excluded"));
					filemasterRecordField.setCharData(exludedRecords + " Line(s) not Displayed");
					filemasterRecord.getRecordFields().add(filemasterRecordField);
					records.add(filemasterRecord);
				}

			}
			// The local sum is in characters and the field is in pixels. For example, 120
			// characters at 7 pixels each give 840, which updateSliderAttr uses for the horizontal
			// slider's maximum.
			this.maxRecordLength = maxRecordLength * getPixelSizeOfCharacter();

		}
		return records;

	}

	/**
	 * Turns the first Message of a response into the totalMatch status text. The branches are
	 * tested in order and the first match wins. The error id is searched anywhere in the text,
	 * while the others must start it. recordLits is null when the response had no RecordList.
	 */
	private void setTotalMatch(Element rootElement, NodeList recordLits) {
		NodeList messages = rootElement.getElementsByTagName("Message");
		if (messages.getLength() > 0) {
			totalMatch = "";
			totalMatch = getTagValue("Message", (Element) messages.item(0));
			if (totalMatch.contains("CAWA3000E")) {
				MessageDialog.openError(parent.getShell(), "Error",
						getTagValue(Constants.ELEMENT_MESSAGE, (Element) messages.item(0)));
			} else if (totalMatch.startsWith("CAWA442I")) {
				// Takes the two characters that begin six after "found". For "X found 12 items",
				// "found" is at 2, so characters 8 and 9 give "12 matches found".
				totalMatch = totalMatch.substring(totalMatch.indexOf("found") + 6,
						totalMatch.indexOf("found") + 8) + " matches found";
			} else if (totalMatch.startsWith("CAWA445I")
					|| (recordLits != null && recordLits.getLength() == 0)) {
				totalMatch = "";
				totalMatch = "String not found";
			} else if (totalMatch.startsWith("CAWA160E") || totalMatch.startsWith("CAWA162I")) {
				totalMatch = "";
				totalMatch = "String not found in any field name";
			} else if (totalMatch.startsWith("CAWA161E")) {
				totalMatch = "";
				totalMatch = "Field is not valid for Change";
			} else if (totalMatch.startsWith("CAWA441I") || totalMatch.startsWith("CAWA163I")) {
				totalMatch = "";
				totalMatch = "String found";
			} else if (totalMatch.startsWith("CAWA448I")) {
				totalMatch = "";
				totalMatch = "String changed";
			} else if (totalMatch.startsWith("CAWA449I")) {
				// The fifth quote-separated part is located, and the two characters after its
				// first character are kept. For "A 'x' to 'y' 12 done", part 4 is " 12 done", so
				// "12 matches changed" results. At least four quotes are needed.
				String[] quotedParts = totalMatch.split("'");
				totalMatch = totalMatch
						.substring(totalMatch.indexOf(quotedParts[4]) + 1,
								totalMatch.indexOf(quotedParts[4]) + 3) + " matches changed";
			} else if (totalMatch.startsWith("CAWA443I")) {
				totalMatch = "";
				totalMatch = "String Exculde";
			} else if (totalMatch.startsWith("CAWA444I") || totalMatch.startsWith("CAWA438I")) {
				totalMatch = "";
				totalMatch = "String Exculde";
			} else if (totalMatch.startsWith("CAWA446I")) {
				totalMatch = "";
				totalMatch = "No more matches found";
			} else if (recordLits != null && recordLits.getLength() > 0) {
				totalMatch = "";
				// Any other message is shown in a dialog only once after setXmlResponse enables
				// it, and only when records came back.
				if (showMessage) {
					MessageDialog.openInformation(parent.getShell(), "Information",
							getTagValue("Message", (Element) messages.item(0)));
					showMessage = false;
				}
			}
		}
	}

	/**
	 * Returns the text of the first descendant element with the tag, or null if there is none. The
	 * node must be an Element.
	 */
	private String getTagValue(String sTag, Node node) {
		if (((Element) node).getElementsByTagName(sTag).item(0) != null) {
			return ((Element) node).getElementsByTagName(sTag).item(0).getTextContent();
		}
		return null;
	}

	// retrieves the value of the first child node of the element
	private static String getTagValue(String sTag, Element eElement) {

		// Overload resolution picks this version whenever the second argument is typed Element, as
		// in setTotalMatch and the empty-list check. It returns the value of the element's first
		// child node, and the empty string when the element has no children.
		NodeList nlList = eElement.getChildNodes();
		Node nValue = nlList.item(0);
		if (nValue == null) {
			return "";
		}
		return nValue.getNodeValue();
	}

	// reads an attribute value, empty if it is missing
	private String getAttributeValue(String name, NamedNodeMap attrs) {
		// Never returns null, so callers can call isEmpty or parseInt after checking it.
		if ((attrs == null) || (attrs.getNamedItem(name) == null)) {
			return "";
		} else {
			return attrs.getNamedItem(name).getNodeValue() == null ? "" : attrs.getNamedItem(name)
					.getNodeValue();
		}
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	public boolean isSwitch() {
		return isSwitch;
	}

	public void setSwitch(boolean isSwitch) {
		this.isSwitch = isSwitch;
	}

	/**
	 * Parses a fresh response and places each record at slot number - 1 of the viewer input. In
	 * insert mode the record is inserted, shifting later slots down. Otherwise it overwrites the
	 * slot, which must already exist. In exclude-all mode the parsed records alone become the
	 * input and vSlider is disabled.
	 */
	public void setXmlResponse(XMLRequest XmlResponse) {
		currentLastValisLastRecord = false;
		tableViewer.getTable().setItemCount(PAGE_SIZE + getLastIndex() - 1);
		setShowMessage(true);
		fileMasterRecords = xmlResponse(XmlResponse);
		if (fileMasterRecords != null) {
			for (int i = 0; i < fileMasterRecords.size(); i++) {
				FileMasterRecord fileMasterRecord = fileMasterRecords.get(i);
				if (isInsert()) {
					fileMasterRecordsUsedAsInputByTableViewer.add(fileMasterRecord.getNumber() - 1,
							fileMasterRecord);
				} else {
					fileMasterRecordsUsedAsInputByTableViewer.set(fileMasterRecord.getNumber() - 1,
							fileMasterRecord);
				}

			}
		}
		if (isExcludeAll()) {
			tableViewer.setInput(fileMasterRecords == null ? new FileMasterRecord[0] : fileMasterRecords
					.toArray(new FileMasterRecord[fileMasterRecords.size()]));
			vSlider.setEnabled(false);
		} else {
			if (!vSlider.getEnabled()) {
				vSlider.setEnabled(true);
				// Re-enabling the slider after exclude-all also resets its position.
				vSlider.setSelection(1);
			}
			tableViewer.setInput(fileMasterRecordsUsedAsInputByTableViewer
					.toArray(new FileMasterRecord[fileMasterRecordsUsedAsInputByTableViewer.size()]));
		}
		tableViewer.refresh();

		// Columns are recreated only if the table lost all of them. changeTable and
		// updateTableDisplay then rebuild the columns from the new lists.
		if (tableViewer.getTable().getColumnCount() == 0) {
			createColumns();
		}
		changeTable();
		updateTableDisplay();
		if (fileMasterRecords == null || fileMasterRecords.size() == 0) {
			tableViewer.setItemCount(0);
			logger.log(Level.WARNING, "record size is 0");
		} else {
			// After a locate, find or switch, the row from the response's cursor field is
			// selected. Outside a find, that row is also scrolled to the top.
			if (isLocate() || isFind() || isSwitch) {
				isSwitch = false;
				setSelection(tableViewer, tableLineNumber);

				if (!isFind || isSwitch) {
					tableViewer.getTable().setTopIndex(tableLineNumber);
					tableViewer.getTable().setItemCount(PAGE_SIZE + getLastIndex() - 1);
				}
			}
			tableViewer.refresh();
			tableViewer.getTable().deselectAll();
			// The final selection is the cursor's record row, number - 1, and vSlider follows the
			// table's top index.
			tableViewer.getTable().select(editorView.getCursor().getRecordNumber() - 1);
			vSlider.setSelection(tableViewer.getTable().getTopIndex());
		}

	}

	public void setUpdateCurrentDisplay(boolean updateCurrentDisplay) {
		this.updateCurrentDisplay = updateCurrentDisplay;
	}

	/**
	 * Fetches records for the given row from the server and resets the viewer input to PAGE_SIZE
	 * empty slots, for updateTbl to fill. In hex-toggled mode nothing is fetched and the previous
	 * records are returned.
	 */
	private List<FileMasterRecord> createModel(int offset, int length) {
		String direction;
		direction = getDirection(offset);

		String secondaryID = "";
		int updatedCount = 0;
		if (direction.equalsIgnoreCase("UP")) {
			offset = getOffset(getLastIndex() + offset);
			if (offset > PAGE_SIZE) {
				offset = tableViewer.getTable().getTopIndex();
			}
		}

		IWorkbenchWindow mywindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = mywindow.getActivePage();
		IWorkbenchPart part = page.getActivePart();
		final IWorkbenchPartSite site = part.getSite();
		IViewSite viewSite = (IViewSite) site;
		secondaryID = viewSite.getSecondaryId();

		if (!editorView.getHexModeToggled()) {
			updatedCount = getFontDependentCountVal();
			RunGetGetRecords runner = new RunGetGetRecords(editorView.getCurrentSession(secondaryID)
					.getServer(), editorView.getCurrentSession(secondaryID).getUuid(), offset,
					offset >= editorView.getCurrentSession(secondaryID).getRecordCount() ? 1
							: updatedCount, direction, "M", editorView.getCurrentSession(
							secondaryID).getHexMode());
			// BusyIndicator.showWhile runs the request on the calling display thread and shows a
			// busy cursor until it finishes.
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getShell().getDisplay(), runner);
			XMLRequest xmlResponse = runner.getXml();
			fileMasterRecords = xmlResponse(xmlResponse);
			if (fileMasterRecordsUsedAsInputByTableViewer == null)
				fileMasterRecordsUsedAsInputByTableViewer = new ArrayList<Object>(
						PAGE_SIZE);
			fileMasterRecordsUsedAsInputByTableViewer.clear();
			for (int i = 0; i < PAGE_SIZE; i++) {
				fileMasterRecordsUsedAsInputByTableViewer.add(new FileMasterRecord());
			}

		}

		return fileMasterRecords;
	}

	/**
	 * Scales COUNT by 9.75 divided by the height of the table font.
	 * 
	 * @return updatedCount
	 */
	private int getFontDependentCountVal() {
		// For example, COUNT 40 with a 9-point font gives ceil(390 / 9) = 44 records, and a
		// 12-point font gives ceil(390 / 12) = 33.
		return (int) Math.ceil((9.75 * MultiRecordFormatMode.COUNT)
				/ tableViewer.getControl().getFont().getFontData()[0].height);
	}

	private String getDirection(int currentStartVal) {
		// Returns "DOWN" for any offset and also stores it in the direction field.
		direction = "DOWN";
		return direction;
	}

	/**
	 * Rebuilds the columns against the horizontal slider position, in the same way as
	 * updateTableDisplay, but measures column offsets with eachRecordFieldLength. It keeps column
	 * 0 and disposes the rest, then adds the line-number column and each field column that
	 * overlaps the span.
	 */
	private void changeTable() {
		int displayWidth = parent.getBounds().width;
		int startOfDisplay = hSlider.getSelection();
		int endOfDisplay = startOfDisplay + displayWidth;
		int columnStart = 0;
		int columnCount = 0;

		for (int i = tableViewer.getTable().getColumnCount() - 1; i >= 1; i--) {
			tableViewer.getTable().getColumn(i).dispose();
		}

		if (columnNames.size() == 0) {

			int i = 0;
			if (i > tableViewer.getTable().getColumns().length - 1) {
				columnWidths.add(8);
				columnToolTips.add("");
				LAST_COLUMN_WIDTH = 0;
				countOfColumns = 0;
				switch (i) {
					case 0:
					tableviewerColumn = new TableViewerColumn(tableViewer, SWT.LEFT);
					tableviewerColumn.getColumn().setText(" ");
					tableviewerColumn.getColumn().setWidth(
							columnWidths.get(i) * getPixelSizeOfCharacter());
					tableviewerColumn.getColumn().setMoveable(false);
					tableviewerColumn.getColumn().setResizable(true);
					getLineNumber(tableViewer, tableviewerColumn, i, columnCount == 1,
							(startOfDisplay - columnStart) / getPixelSizeOfCharacter());
					break;
					default:
					addDataColumns(countOfColumns, i);

					break;
				}
			} else {
				tableViewer.getTable().getColumns()[i].setText("");
			}
		}

		// With only the line-number name left, one empty data column is added. In exclude-all mode
		// its width is the length of the first record's placeholder text: "3 Line(s) not
		// Displayed" gives 23. Exclude-all is then switched off.
		if (columnNames.size() == 1) {
			columnNames.add("");
			if (isExcludeAll()) {
				columnWidths.add(fileMasterRecords.get(0).getRecordFields().get(0)
						.getCharData().length());
				setExcludeAll(false);
			} else {
				columnWidths.add(8);
			}
			columnToolTips.add("");
		}

		for (int i = 0; i < columnNames.size(); i++) {
			columnCount++;
			if (i == 0) {
				tableviewerColumn = new TableViewerColumn(tableViewer, SWT.LEFT);
				tableviewerColumn.getColumn().setText(" ");
				tableviewerColumn.getColumn().setToolTipText(columnToolTips.get(i));
				tableviewerColumn.getColumn().setWidth(
						columnWidths.get(i) * getPixelSizeOfCharacter());
				tableviewerColumn.getColumn().setMoveable(false);
				tableviewerColumn.getColumn().setResizable(true);
				getLineNumber(tableViewer, tableviewerColumn, i, columnCount == 1,
						(startOfDisplay - columnStart) / getPixelSizeOfCharacter());
			}

			// A field column is created when its start or end lies strictly inside the span, or
			// when it covers the whole span. Unlike updateTableDisplay, later columns are still
			// checked after a covering one.
			if ((columnStart > startOfDisplay && columnStart < endOfDisplay)
					|| (columnStart + eachRecordFieldLength.get(i) > startOfDisplay && columnStart
							+ eachRecordFieldLength.get(i) < endOfDisplay)
					|| (columnStart < startOfDisplay && columnStart + eachRecordFieldLength.get(i) > endOfDisplay)) {

				switch (i) {
					case 0:
					break;
					default:
					tableviewerColumn = new TableViewerColumn(tableViewer, SWT.LEFT);
					tableviewerColumn.getColumn().setText(columnNames.get(i));
					tableviewerColumn.getColumn().setToolTipText(columnToolTips.get(i));
					// The first column created is the partly scrolled one. It is narrowed by the
					// part left of the span and recorded as the first field on screen.
					if (columnCount == 1) {
						tableviewerColumn.getColumn().setWidth(
								columnWidths.get(i) - (startOfDisplay - columnStart));
						firstFieldIdOnScreen = i;
					} else {
						tableViewer.getTable().setRedraw(false);
						tableviewerColumn.getColumn().setWidth(
								columnWidths.get(i) * getPixelSizeOfCharacter());
						tableViewer.getTable().setRedraw(true);
					}
					tableviewerColumn.getColumn().setMoveable(false);
					tableviewerColumn.getColumn().setResizable(true);
					getDataChar(tableViewer, tableviewerColumn, i, columnCount,
							columnCount == 1, 0);
					lastFieldIdOnScreen = i;
					break;
				}
			}

			if (i < eachRecordFieldLength.size()) {
				columnStart += eachRecordFieldLength.get(i);
			}
		}

	}

	@Override
	public void run() {
		logger.log(Level.INFO, "Executing the thread run method");
		int currentIndex = oldIndex;
		try {
			// A horizontal request only waits 500 ms and posts the column rebuild to the display
			// thread, with no row loading.
			if (hscroll) {
				Thread.sleep(500);
				Display.getDefault().asyncExec(loadHorizontalData);
				return;
			}
			// execute is cleared so that SetData events keep updating oldIndex while this thread
			// sleeps. When updateCurrentDisplay is set, the loop goes on until oldIndex stays the
			// same over a whole 700 ms sleep. Otherwise one extra sleep follows.
			execute = false;
			Thread.sleep(700);
			if (isUpdateCurrentDisplay()) {
				while (currentIndex != oldIndex) {
					Thread.sleep(700);
					currentIndex = oldIndex;
				}
			} else {
				Thread.sleep(700);
				currentIndex = oldIndex;
			}
			// Setting execute before posting stops SetData events from moving oldIndex or starting
			// threads until getChunk has run. An interrupt ends the thread without posting
			// anything.
			execute = true;
			Display.getDefault().asyncExec(getChunk);

		} catch (InterruptedException e) {
			// Do Nothing
		}

	}

	/**
	 * Copies fileMasterRecords into the viewer input for the one-based row start, then fills row
	 * texts up to end - 2. The copy depends on the mode. Flip replaces the list from slot 0 and
	 * pads with one shared empty record. Insert places each record at number - 1 and renumbers the
	 * slots after the last one. Otherwise records fill slots start - 1 onward.
	 */
	private void updateTbl(int start, int end) {
		if (fileMasterRecords == null) {
			logger.log(Level.WARNING, "fileMasterRecords is null");
			return;
		}
		logger.log(Level.INFO, "start: " + start + ",end: " + end);
		// The selected row indexes are captured before the input changes and restored at the end.
		int selection[] = tableViewer.getTable().getSelectionIndices();
		// callMF asks for a server fetch before copying; it is set to true afterwards so the next
		// call fetches unless a caller clears it again.
		if (callMF) {
			createModel(getOffset(start), COUNT);
			updateTableDisplay();
			tableViewer.getTable().redraw();
			vSlider.setSelection(tableViewer.getTable().getTopIndex());
		}
		callMF = true;

		if (isFlip()) {
			FileMasterRecord emptyRecord = new FileMasterRecord();
			for (int x = 0; x < fileMasterRecordsUsedAsInputByTableViewer.size(); x++) {
				if (x < fileMasterRecords.size()) {
					fileMasterRecordsUsedAsInputByTableViewer.set(x, fileMasterRecords.get(x));
				} else {
					fileMasterRecordsUsedAsInputByTableViewer.set(x, emptyRecord);

				}
			}
		} else if (isInsert()) {
			int index = 0;
			for (int count = 0; count < fileMasterRecords.size(); count++) {
				index = fileMasterRecords.get(count).getNumber() - 1;

				fileMasterRecordsUsedAsInputByTableViewer.set(index, fileMasterRecords.get(count));
			}
			// After an insert, each slot after the last placed record gets number = slot + 1. For
			// example, with the last record at slot 9, slot 10 becomes record 11.
			for (int i = index + 1; i < fileMasterRecordsUsedAsInputByTableViewer.size(); i++) {
				((FileMasterRecord) fileMasterRecordsUsedAsInputByTableViewer.get(i))
						.setNumber(i + 1);
			}
			setInsert(false);
		} else {
			for (int count = 0; count < fileMasterRecords.size(); count++) {
				// The condition keeps index below the list size. For example, start 51 with 3
				// records fills slots 50, 51 and 52.
				if (start + count < fileMasterRecordsUsedAsInputByTableViewer.size() + 1) {
					int index = start + count - 1;

					FileMasterRecord fileMasterRecord = fileMasterRecords.get(count);
					fileMasterRecordsUsedAsInputByTableViewer.set(index, fileMasterRecord);
				}

			}
		}
		if (isContentProviderSet() == false) {
			setContentProvider();
		}
		if (!tableViewer.getTable().isDisposed()) {
			FileMasterRecord[] fileMasterRecordsUsedAsInputByTableViewerAsAnArray = fileMasterRecordsUsedAsInputByTableViewer
					.toArray(new FileMasterRecord[fileMasterRecordsUsedAsInputByTableViewer.size()]);
			// During a locate the input is left unchanged, and only the row texts below are
			// updated.
			if (!isLocate())
				tableViewer.setInput(fileMasterRecordsUsedAsInputByTableViewerAsAnArray);

			// Rows are grown on demand. At the first end-of-file record, the item count is cut to
			// that row plus getLastIndex() and the loop stops.
			for (int i = start; i < end - 1; i++) {
				if (tableViewer.getTable().getItems().length - 1 < i) {
					tableViewer.getTable().setItemCount(i + 1);
				}
				item = tableViewer.getTable().getItem(i);
				if (((FileMasterRecord) fileMasterRecordsUsedAsInputByTableViewer.get(i))
						.getRecordFields().size() > 0) {
					item.setText(((FileMasterRecord) fileMasterRecordsUsedAsInputByTableViewer
							.get(i)).getRecordFields().get(0).getCharData());

				}
				if (((FileMasterRecord) fileMasterRecordsUsedAsInputByTableViewer.get(i))
						.isLastRecord()) {
					tableViewer.getTable().setItemCount(i + getLastIndex());
					break;

				}

			}
			// A one-record response also writes row 0. If that record is the last one, only one
			// row remains.
			if (fileMasterRecords.size() == 1) {
				item = tableViewer.getTable().getItem(0);
				if (((FileMasterRecord) fileMasterRecordsUsedAsInputByTableViewer.get(0))
						.getRecordFields().size() > 0) {

					item.setText(((FileMasterRecord) fileMasterRecordsUsedAsInputByTableViewer
							.get(0)).getRecordFields().get(0).getCharData());

				}
				if (((FileMasterRecord) fileMasterRecordsUsedAsInputByTableViewer.get(0))
						.isLastRecord()) {
					tableViewer.getTable().setItemCount(1);
				}
			}
		}

		if (isExclude) {
			isExclude = false;
			setSelection(tableViewer, tableLineNumber);
		}
		if (isLocate()) {
			vSlider.setSelection(tableLineNumber);
			setLocate(false);
		}
		// A flip that returned fewer records than the target row selects the first row instead.
		if (isFlip() && fileMasterRecords.size() < tableLineNumber) {
			setSelection(tableViewer, 0);
		}
		tableViewer.refresh();
		tableViewer.getTable().deselectAll();
		tableViewer.getTable().select(selection);

		if ((tableViewer.getTable().getSelection().length > 0)) {
			// The first selected record is stored under its row index, which
			// getSelectedRecordLength reads.
			selectionData.put(tableViewer.getTable().indexOf(tableViewer.getTable().getSelection()[0]),
					(FileMasterRecord) tableViewer.getTable().getSelection()[0].getData());
		}

	}

	/**
	 * Maps a one-based row to the record number to request, because excluded blocks make row and
	 * record number differ. A number of 0 marks an empty slot. If slot start - 1 holds a different
	 * number, that number is used. If that slot is empty but the slot before has a number, that
	 * number + 1 is used. Otherwise, if the slot after has a number, that number - 1 is used.
	 */
	private int getOffset(int start) {
		if (fileMasterRecordsUsedAsInputByTableViewer.size() > start - 1) {
			int currentStartVal = start;
			int recNumAtCurrentStart = start > 0 ? ((FileMasterRecord) (fileMasterRecordsUsedAsInputByTableViewer
					.get(start - 1))).getNumber() : 0;
			int recNumbeforeCurrentStart = start > 1 ? ((FileMasterRecord) (fileMasterRecordsUsedAsInputByTableViewer
					.get(start - 2))).getNumber() : 0;
			int recNumAfterCurrentStart = start < fileMasterRecordsUsedAsInputByTableViewer.size() ? ((FileMasterRecord) (fileMasterRecordsUsedAsInputByTableViewer
					.get(start))).getNumber() : 0;
			// For example, with start 10: slot 9 holding record 57 gives 57, and slot 9 empty with
			// slot 8 holding 56 also gives 57. All three neighbours empty, or a number equal to
			// start, return start unchanged.
			if (recNumAtCurrentStart == 0) {
				if (recNumbeforeCurrentStart == 0) {
					if (recNumAfterCurrentStart == 0) {
						return start;
					}
					if (currentStartVal != recNumAfterCurrentStart) {
						return recNumAfterCurrentStart - 1;
					}

				} else if (currentStartVal != recNumbeforeCurrentStart) {
					return recNumbeforeCurrentStart + 1;
				}

			} else if (currentStartVal != recNumAtCurrentStart) {
				return recNumAtCurrentStart;
			}
		}
		return start;
	}

	/**
	 * Loads rows only when loadNewChunk asks for it and the index is new, or when a reload is
	 * forced. end is capped at PAGE_SIZE + 1. For example, start 90, COUNT 40 and PAGE_SIZE 100
	 * give end 101, so updateTbl fills rows 90 to 99.
	 */
	private void getChunk(int currentIndex) {
		logger.log(Level.INFO, "currentIndex: " + currentIndex);
		if (loadNewChunk(currentIndex)
				&& (this.currentIndex != currentIndex || isUpdateCurrentDisplay())) {
			setUpdateCurrentDisplay(false);
			int start = currentIndex;
			int end = start + COUNT;
			if (!tableViewer.getTable().isDisposed()) {
				tableViewer.getTable().getItemCount();
				end = Math.min(end, PAGE_SIZE + 1);
				for (int i = 0; i < fileMasterRecordsUsedAsInputByTableViewer.size(); i++) {
					if (((FileMasterRecord) fileMasterRecordsUsedAsInputByTableViewer.get(i))
							.isLastRecord()) {
						tableViewer.getTable().setItemCount(i + getLastIndex());
						break;

					}
				}

			}

			// Index 0 and indexes beyond PAGE_SIZE load nothing. After a load, the first index,
			// the last record number and its end-of-file flag are stored for the next loadNewChunk
			// check.
			if (currentIndex <= PAGE_SIZE && start != 0 && fileMasterRecords != null) {
				updateTbl(start, end);
				this.currentStartVal = currentIndex;
				logger.log(Level.INFO, "currentStartVal: " + currentStartVal);
				logger.log(Level.FINE, "records.size(): " + fileMasterRecords.size());
				if (fileMasterRecords.size() > 0) {
					this.currentLastVal = fileMasterRecords.get(fileMasterRecords.size() - 1)
							.getNumber();
					this.currentLastValisLastRecord = fileMasterRecords
							.get(fileMasterRecords.size() - 1).isLastRecord();
				}

				this.currentIndex = currentIndex;

			}
		}

	}

	public boolean isUpdateCurrentDisplay() {
		return updateCurrentDisplay;
	}

	public boolean isHexMode() {
		return isHexMode;
	}

	public void setHexMode(boolean isHexMode) {
		this.isHexMode = isHexMode;
	}

	public String isHexDisplay() {
		// An empty string means no response with a RecordList has been parsed yet.
		if (hexDisplay == null) {
			return "";
		} else {
			return hexDisplay;
		}
	}

	// check for content provider
	private boolean isContentProviderSet() {
		if (tableViewer == null) {
			return false;
		} else if (tableViewer.getContentProvider() != null) {
			return true;
		}
		return false;
	}

	// set the content provider
	private void setContentProvider() {
		if (tableViewer != null) {
			tableViewer.setContentProvider(new EditorContentProvider(tableViewer));
		}
	}

	public void setLocate(boolean locate) {
		this.locate = locate;
	}

	public void setExcluded(boolean exclude) {
		this.isExclude = exclude;
	}

	public void setFlip(boolean flip) {
		this.flip = flip;
	}

	public boolean isFlip() {
		return flip;
	}

	public boolean isExcludeAll() {
		return excludeAll;
	}

	public void setExcludeAll(boolean excludeAll) {
		this.excludeAll = excludeAll;
	}

	/**
	 * Checks that each selected row follows the one before without a gap in record numbers. After
	 * an excluded placeholder, the next row must start at its number plus the hidden count: record
	 * 10 hiding 5 lines must be followed by record 15. Every selected row needs a selectionData
	 * entry.
	 */
	public boolean isSequentialSelection() {
		fillSelectionData();
		boolean gapAfterRecord = false, gapAfterExcludedLines = false;
		TableItem[] selections = tableViewer.getTable().getSelection();
		for (int i = 0; i < selections.length - 1; i++) {
			int index_i = tableViewer.getTable().indexOf(selections[i]);
			int index_i_plus_1 = tableViewer.getTable().indexOf(selections[i + 1]);
			gapAfterRecord = !selectionData.get(index_i).isExcluded()
					&& selectionData.get(index_i_plus_1).getNumber() != (selectionData.get(index_i)
							.getNumber() + 1);
			gapAfterExcludedLines = selectionData.get(index_i).isExcluded()
					&& selectionData
							.get(index_i_plus_1)
							.getNumber() != (selectionData.get(index_i).getNumber() + Integer
							.parseInt(selectionData
									.get(index_i)
									.getRecordFields()
									.get(0)
									.getCharData()
									.substring(
											0,
											selectionData.get(index_i).getRecordFields().get(0)
													.getCharData().indexOf(" "))));
			if (gapAfterRecord || gapAfterExcludedLines) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds the selected rows that are not yet known and whose data is a FileMasterRecord. Existing
	 * entries are kept even when the row's current data differs.
	 */
	private void fillSelectionData() {
		for (TableItem selected : tableViewer.getTable().getSelection()) {
			int index = tableViewer.getTable().indexOf(selected);
			if (selectionData.get(index) == null && selected.getData() instanceof FileMasterRecord) {
				selectionData.put(index, (FileMasterRecord) selected.getData());
			}
		}
	}

	/**
	 * Returns the record number of the first selected row, or -1 when nothing is selected.
	 */
	public int firstSelected() {
		fillSelectionData();
		TableItem[] selections = tableViewer.getTable().getSelection();
		if (selections.length > 0) {
			int index = tableViewer.getTable().indexOf(selections[0]);
			return selectionData.get(index).getNumber();
		}
		return -1;
	}

	public int lastSelected() {
		fillSelectionData();
		TableItem[] selections = tableViewer.getTable().getSelection();
		if (selections.length > 0) {
			int index = tableViewer.getTable().indexOf(selections[selections.length - 1]);
			// For an excluded placeholder, the last hidden record is number + count - 1. For
			// example, record 10 hiding 5 lines gives 14.
			if (!selectionData.get(index).isExcluded()) {
				return selectionData.get(index).getNumber();
			} else {
				return selectionData
						.get(index)
						.getNumber()
						+ Integer
								.parseInt(selectionData.get(index).getRecordFields().get(0)
										.getCharData()
										.substring(0,
												selectionData.get(index).getRecordFields().get(0)
														.getCharData().indexOf(" "))) - 1;
			}
		}
		return -1;
	}

	/**
	 * Counts a normal row as 1 and a placeholder as its hidden line count. Selecting a record plus
	 * a "5 Line(s) not Displayed" row gives 6.
	 */
	public int getRecordCountInSelection() {
		fillSelectionData();
		int recordCount = 0;
		TableItem[] selections = tableViewer.getTable().getSelection();
		for (int i = 0; i < selections.length; i++) {
			int index = tableViewer.getTable().indexOf(selections[i]);
			if (!selectionData.get(index).isExcluded()) {
				recordCount++;
			} else if (selectionData.get(index).isExcluded()) {
				recordCount += Integer
						.parseInt(selectionData.get(index).getRecordFields().get(0).getCharData()
								.substring(0,
										selectionData.get(index).getRecordFields().get(0)
												.getCharData().indexOf(" ")));
			}
		}

		return recordCount;
	}

	/**
	 * Appends empty slots to the viewer input, so records beyond the current size have a slot to
	 * be set into.
	 */
	public void increaseRecordCount(int numberOfRecords) {
		for (int i = 0; i < numberOfRecords; i++) {
			fileMasterRecordsUsedAsInputByTableViewer.add(new FileMasterRecord());

		}
	}

	/**
	 * Groups the selected rows into runs of consecutive record numbers, and returns a single 0 to
	 * 0 range when nothing is selected. For example, rows for records 3, 4, 5 and 9 give 3-5 and
	 * 9-9. A run closes at a gap, and a placeholder ends its run at number + count - 1.
	 */
	public ArrayList<LineRange> getSelectedRanges() {

		ArrayList<LineRange> ranges = new ArrayList<LineRange>();
		LineRange range = new LineRange();
		boolean isRangeOpen = false;
		fillSelectionData();
		TableItem[] selections = tableViewer.getTable().getSelection();
		if (selections.length == 0) {
			range = new LineRange();
			range.setStart(0);
			range.setEnd(0);
			ranges.add(range);
			return ranges;
		}
		for (int i = 0; i < selections.length; i++) {
			int index_i = tableViewer.getTable().indexOf(selections[i]);
			boolean gapAfterRecord = false, gapAfterExcludedLines = false;
			if (!isRangeOpen) {
				range = new LineRange();
				ranges.add(range);
				range.setStart(selectionData.get(index_i).getNumber());
				isRangeOpen = true;
			}

			if (i != selections.length - 1) {
				int index_i_plus_1 = tableViewer.getTable().indexOf(selections[i + 1]);
				gapAfterRecord = !selectionData.get(index_i).isExcluded()
						&& selectionData.get(index_i_plus_1).getNumber() != (selectionData.get(
								index_i).getNumber() + 1);
				gapAfterExcludedLines = selectionData.get(index_i).isExcluded()
						&& selectionData
								.get(index_i_plus_1)
								.getNumber() != (selectionData.get(index_i).getNumber() + Integer
								.parseInt(selectionData
										.get(index_i)
										.getRecordFields()
										.get(0)
										.getCharData()
										.substring(
												0,
												selectionData.get(index_i).getRecordFields().get(0)
														.getCharData().indexOf(" "))));
				if (gapAfterRecord || gapAfterExcludedLines) {
					if (!selectionData.get(index_i).isExcluded()) {
						range.setEnd(selectionData.get(index_i).getNumber());
					} else {
						range.setEnd(selectionData.get(index_i).getNumber()
								+ Integer.parseInt(selectionData.get(index_i).getRecordFields()
										.get(0).getCharData()
										.substring(
												0,
												selectionData.get(index_i).getRecordFields().get(0)
														.getCharData().indexOf(" "))) - 1);
					}
					isRangeOpen = false;
				}

			}
		}

		// The last run is closed here. A final placeholder row for record 20 hiding 4 lines ends
		// it at 23.
		if (isRangeOpen) {
			int index = tableViewer.getTable().indexOf(selections[selections.length - 1]);
			if (!selectionData.get(index).isExcluded()) {
				range.setEnd(selectionData.get(index).getNumber());
			} else {
				range.setEnd(selectionData.get(index).getNumber()
						+ Integer.parseInt(selectionData.get(index).getRecordFields().get(0)
								.getCharData()
								.substring(0, selectionData.get(index).getRecordFields().get(0)
										.getCharData().indexOf(" "))) - 1);
			}
		}
		return ranges;
	}

	public boolean isOneRecordSelected() {

		// Counts selected rows, so one excluded placeholder row counts as one record here.
		if (tableViewer.getTable().getSelection().length == 1) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the length of the first selected record. An excluded or unknown row gives the
	 * profile's maximum length, and no selection gives -1. The active part must be an EditorView
	 * for the cast to hold.
	 */
	public int getSelectedRecordLength() {
		TableItem[] selectedItems = tableViewer.getTable().getSelection();
		if (selectedItems.length > 0) {
			int index = tableViewer.getTable().indexOf(selectedItems[0]);
			if (selectionData.get(index) != null) {
				if (selectionData.get(index).isExcluded()) {
					return ((EditorView) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
							.getActivePage().getActivePart()).getProfile().getMaxLength();
				} else {
					return selectionData.get(index).getLength();
				}
			} else {
				return ((EditorView) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage().getActivePart()).getProfile().getMaxLength();
			}
		} else {
			return -1;
		}
	}

	public boolean isShowMessage() {
		return showMessage;
	}

	public void setShowMessage(boolean showMessage) {
		this.showMessage = showMessage;
	}

	public boolean isLocate() {
		return locate;
	}

	@Override
	public void setMenuManager(MenuManager popupMenuMgr) {
		menuManager = popupMenuMgr;
	}

	@Override
	public MenuManager getMenuManager() {
		return menuManager;
	}

	@Override
	public void setFind(boolean isFind) {
		this.isFind = isFind;
	}

	@Override
	public boolean isFind() {
		return isFind;
	}

	public void setInsert(boolean insert) {
		this.insert = insert;
	}

	public boolean isInsert() {
		return insert;
	}

	public void setHighlight(int lineNumber, int rangeIndex) {
		// lineNumber is one-based. For example, hit 12 selects row 11 and sets the cursor to
		// record 12.
		hitNumber = lineNumber;
		tableLineNumber = lineNumber - 1;
		tableViewer.refresh();
		tableViewer.getTable().setSelection(hitNumber - 1);
		editorView.getCursor().setRecordNumber(hitNumber);
	}

	public void setHightlightAll(int lineNumber) {
		// Unlike setHighlight, this clears the single hit and also scrolls the line to the top.
		hitNumber = -1;
		tableLineNumber = lineNumber - 1;
		tableViewer.refresh();
		tableViewer.getTable().setTopIndex(lineNumber - 1);
		tableViewer.getTable().setSelection(lineNumber - 1);
		editorView.getCursor().setRecordNumber(lineNumber);
	}

	public void setCursor(int cursor) {
		// Stores the zero-based row for the next locate, find or exclude selection.
		this.tableLineNumber = cursor - 1;
	}

	public void setSelection(TableViewer viewer, int index) {
		// TODO read the record number for configurable element like
		// TableViewer and set it from there.
		int recordNumber = index + 1;
		logger.log(Level.INFO, "setting recordNumber to: " + recordNumber);
		viewer.getTable().setSelection(index);
		editorView.getCursor().setRecordNumber(recordNumber);
	}

	public void clearHits() {
		hitNumber = -1;
	}

	/**
	 * GTK gives the table's last column the spare width up to the table's right edge and reports that
	 * as a resize, at times only once more columns follow it, so a width that ends at that edge is not
	 * one the user chose.
	 */
	private boolean endsAtRightEdge(TableColumn column) {
		// Sums the widths of columns 0 up to this one and compares the sum with the client width.
		// Widths 70, 200 and 530 in an 800-pixel client area end exactly at the edge.
		int columnEnd = 0;
		for (int c = 0; c <= table.indexOf(column); c++) {
			columnEnd += table.getColumn(c).getWidth();
		}
		return columnEnd == table.getClientArea().width;
	}

	private boolean loadNewChunk(int currentIndex) {
		// For example, with getLastIndex() returning 20 after a load of records 1 to 60: a request
		// for row 50 gives 60 < 69 and fetches unless record 60 was end of file. A request for row
		// 30 gives 60 < 49, which is false, so nothing is fetched.
		int lastIndex = getLastIndex();
		boolean first = currentIndex < currentStartVal;
		boolean second = currentIndex > currentLastVal;
		boolean third = currentLastVal < currentIndex + lastIndex - 1;
		boolean fourth = !currentLastValisLastRecord;
		// A new chunk is fetched when the requested row lies before the first or after the last
		// loaded record, or when the page from that row runs past the last loaded record and it
		// is not the end of file.
		boolean result = (first || second || (third && fourth));
		logger.log(Level.INFO, "result of loadNewChunk: " + result + "first: " + first + " second: "
				+ second + " third: " + third + " fourthCondition: " + fourth);
		return result;
	}

	/**
	 * Replaces the table contents with the records around a find hit. The input is reset to
	 * PAGE_SIZE empty slots and the skip flag is set, so the getChunk run posted by the resulting
	 * row requests does not overwrite them. Then it scrolls vertically to the first record and
	 * horizontally to the hit's field.
	 */
	public void updateTableBasedOnFindResult(XMLResponseParser xMLResponseParser) {
		fileMasterRecordsUsedAsInputByTableViewer = new ArrayList<Object>();
		initOldarrayFMRecord();
		if (fileMasterRecords != null) {
			fileMasterRecords.clear();
		}

		isFind = true;
		disableGetChunkInvocationBecauseWeHaveAlreadyLoadedTheTable = true;
		int startLine = 0;
		int fieldId = 1;

		int cursor = xMLResponseParser.getCursorPosition();
		int position = xMLResponseParser.getCursorPositionBase();
		int recordNumber = xMLResponseParser.getCursorPositionLineNumber();
		fieldId = xMLResponseParser.getCursorFieldId();
		// The cursor offset within the record is base + cursor - 1. For example, base 21 and
		// cursor 5 give 25.
		int actualPositionOfCursor = position + cursor - 1;
		int actualColumnPosition = 0, actualFieldPosition = 0;
		if (recordNumber != -1) {
			FMPCursor toBeSet = new FMPCursor(recordNumber, "", 1, actualPositionOfCursor,
					fieldId);
			toBeSet.setField(getEditorView().getCursor().isField());
			editorView.setCursor(toBeSet);
		}

		ArrayList<FileMasterRecord> fileMasterRecordsComingFromParameter = xmlResponse(xMLResponseParser
				.getXmlRequest());

		if (fileMasterRecordsComingFromParameter == null || fileMasterRecordsComingFromParameter.size() == 0) {
			return;
		}
		startLine = fileMasterRecordsComingFromParameter.get(0).getNumber();
		// Each record goes to slot startLine + count - 1 when that slot exists and the record's
		// number - 1 is not below the slot, or when it is excluded. For example, startLine 40 with
		// records 40, 41 and 45 fills slots 39, 40 and 41.
		for (int count = 0; count < fileMasterRecordsComingFromParameter.size(); count++)
			if (startLine + count < fileMasterRecordsUsedAsInputByTableViewer.size() + 1
					&& ((fileMasterRecordsComingFromParameter.get(count).getNumber() - 1) >= (startLine
							+ count - 1) || fileMasterRecordsComingFromParameter.get(count)
							.isExcluded())) {

				fileMasterRecordsUsedAsInputByTableViewer.set(startLine + count - 1,
						fileMasterRecordsComingFromParameter.get(count));

			}
		tableViewer.getTable().setItemCount(PAGE_SIZE + getLastIndex() - 1);

		if (fileMasterRecordsUsedAsInputByTableViewer.size() != 0) {
			for (int i = 0; i < fileMasterRecordsUsedAsInputByTableViewer.size(); i++) {

				if ((fileMasterRecordsUsedAsInputByTableViewer.get(i) instanceof FileMasterRecord)) {
					if (((FileMasterRecord) fileMasterRecordsUsedAsInputByTableViewer.get(i))
							.isLastRecord()) {

						// The row count is cut just after the first end-of-file record, in the
						// same way as getChunk and updateTbl.
						tableViewer.getTable().setItemCount(i + getLastIndex());
						break;
					}
				}
			}
		} else {
			tableViewer.getTable().setItemCount(0);
		}
		int topIndex = fileMasterRecordsComingFromParameter.get(0).getNumber() - 1;
		tableViewer.getTable().setTopIndex(topIndex);
		vSlider.setSelection(topIndex);
		tableViewer.setInput(fileMasterRecordsUsedAsInputByTableViewer
				.toArray(new FileMasterRecord[fileMasterRecordsUsedAsInputByTableViewer.size()]));

		updateTableDisplay();
		if (!getEditorView().getCursor().isField() && fieldId != -1) {

			if (getFirstFieldIdOnScreen() < (fieldId + 1))
				for (int i = getFirstFieldIdOnScreen(); i < fieldId; i++) {
					actualColumnPosition = actualColumnPosition + columnWidths.get(i);

				}
			else
				for (int i = getFirstFieldIdOnScreen(); i < (fieldId - 1); i--) {
					actualColumnPosition = actualColumnPosition + columnWidths.get(i);

				}
		}

		// In field mode the scroll target is the sum of the widths in characters of the columns
		// before the field. For fieldId 3 with widths 8 and 13 this is 21, so the slider goes to
		// character 20.
		if (fieldId != -1 && getEditorView().getCursor().isField()) {
			for (int i = 1; i < fieldId; i++) {
				actualFieldPosition = actualFieldPosition + columnWidths.get(i);
			}
			HScrollToChar(actualFieldPosition - 1);
			
		} else if ((fieldId != -1 && fieldId <= getFirstFieldIdOnScreen()) || fieldId >= getLastFieldIdOnScreen()) {
			HScrollToChar(actualColumnPosition - 1);

		}

	}

	/**
	 * Gives the viewer input exactly PAGE_SIZE fresh empty records.
	 */
	private void initOldarrayFMRecord() {
		fileMasterRecordsUsedAsInputByTableViewer = new ArrayList<Object>();
		for (int i = 0; i < PAGE_SIZE; i++) {
			fileMasterRecordsUsedAsInputByTableViewer.add(new FileMasterRecord());
		}

	}

	/**
	 * @return the hSlider
	 */
	public Slider getHSlider() {
		return hSlider;
	}

	/**
	 * @return the mainContainer
	 */
	public Composite getMainContainer() {
		return mainContainer;
	}

	/**
	 * Rebuilds the columns that overlap the visible pixel span. A column is shown when its start
	 * lies in the span, its end lies in it, or it covers it. Widths come from columnWidthsUM when
	 * the user has dragged that header, and otherwise from the width in characters times the
	 * character width.
	 */
	private void updateTableDisplay() {
		tableViewer.getTable().setRedraw(false);
		int hSliderSel = hSlider == null ? 0 : hSlider.getSelection();
		
		int displayWidth = parent.getBounds().width;
		// The visible span leaves LINENUM_LEN characters for the line-number column on the left and 5
		// on the right.
		int startOfDisplay = hSliderSel + LINENUM_LEN * getPixelSizeOfCharacter();
		// For example, slider 0, parent width 800 and 8-pixel characters give a span from 80 to
		// 760 pixels.
		int endOfDisplay = hSliderSel + displayWidth - 5 * getPixelSizeOfCharacter();
		int columnStart = 0;
		int columnEnd = 0;
		int columnCount = 0;
		boolean cont = true;

		// On GTK the table reports the row last given to setTopIndex until it scrolls away from
		// where it was then, so a scroll back there (Ctrl+Home) went unseen; the row is set again.
		int topIndex = tableViewer.getTable().getTopIndex();
		for (int i = tableViewer.getTable().getColumnCount() - 1; i >= 1; i--) {
			tableViewer.getTable().getColumn(i).dispose();
		}

		for (int i = 0; i < columnNames.size(); i++) {
			columnEnd = columnStart
					+ (columnWidthsUM.get(columnNames.get(i).hashCode()) != null ? columnWidthsUM
							.get(columnNames.get(i).hashCode()) : columnWidths.get(i)
							* getPixelSizeOfCharacter());
			if (cont && ((columnStart >= startOfDisplay && columnStart < endOfDisplay)
					|| (columnEnd > startOfDisplay && columnEnd < endOfDisplay) || (columnStart < startOfDisplay
							&& columnEnd > endOfDisplay))) {

				// A column wider than the whole span fills the screen, so no column after it is
				// added.
				if (columnStart < startOfDisplay && columnEnd > endOfDisplay) {
					// no further columns are added
					cont = false;
				}

				columnCount++;
				switch (i) {
					case 0:
						TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer,
								SWT.LEFT);
						viewerColumn.getColumn().setText(" ");
						viewerColumn.getColumn().setToolTipText(columnToolTips.get(i));
						// The first column shown is narrowed by its hidden left part. For example,
						// a column from 0 to 160 pixels with the span starting at 80 gets width
						// 80, and its label provider gets an offset of 10 characters.
						if (columnCount == 1) {
							viewerColumn
									.getColumn()
									.setWidth(
											(columnWidthsUM.get(columnNames.get(i).hashCode()) != null ? columnWidthsUM
													.get(columnNames.get(i).hashCode()) : columnWidths
													.get(i) * getPixelSizeOfCharacter())
													- (startOfDisplay - columnStart));
						} else {
							viewerColumn
									.getColumn()
									.setWidth(
											columnWidthsUM.get(columnNames.get(i).hashCode()) != null ? columnWidthsUM
													.get(columnNames.get(i).hashCode()) : columnWidths
													.get(i) * getPixelSizeOfCharacter());
						}
						viewerColumn.getColumn().setMoveable(false);
						viewerColumn.getColumn().setResizable(true);
						if (columnWidthsUM.get(columnNames.get(i).hashCode()) != null) {
							int columnWidthUM = columnWidthsUM.get(columnNames.get(i).hashCode());
						} else {
							int columnWidthUM = columnWidths.get(i);
						}

						getLineNumber(tableViewer, viewerColumn, i, columnCount == 1,
								(startOfDisplay - columnStart) / getPixelSizeOfCharacter());
						break;
					default:
						viewerColumn = new TableViewerColumn(tableViewer, SWT.LEFT);
						viewerColumn.getColumn().setText(columnNames.get(i));
						viewerColumn.getColumn().setToolTipText(columnToolTips.get(i));
						if (columnCount == 1) {
							viewerColumn
									.getColumn()
									.setWidth(
											(columnWidthsUM.get(columnNames.get(i).hashCode()) != null ? columnWidthsUM
													.get(columnNames.get(i).hashCode()) : columnWidths
													.get(i) * getPixelSizeOfCharacter())
													- (startOfDisplay - columnStart));
							firstFieldIdOnScreen = i;
						} else {
							viewerColumn
									.getColumn()
									.setWidth(
											columnWidthsUM.get(columnNames.get(i).hashCode()) != null ? columnWidthsUM
													.get(columnNames.get(i).hashCode()) : columnWidths
													.get(i) * getPixelSizeOfCharacter());
						}
						viewerColumn.getColumn().setMoveable(false);
						viewerColumn.getColumn().setResizable(true);
						// Stores a width the user drags, keyed by header text, unless it ends at
						// the right edge. The next rebuild then keeps that pixel width instead of
						// the character-based one.
						viewerColumn.getColumn().addControlListener(new ControlListener() {

							@Override
							public void controlResized(ControlEvent e) {
								logger.log(Level.INFO, "Control Resized");
								if (e.getSource() instanceof TableColumn && !endsAtRightEdge((TableColumn) e.getSource())) {
									columnWidthsUM.put(((TableColumn) e.getSource()).getText()
											.hashCode(), ((TableColumn) e.getSource()).getWidth());
								}

							}

							@Override
							public void controlMoved(ControlEvent e) {

							}
						});
						int columnWidthUM = columnWidthsUM.get(columnNames.get(i).hashCode()) != null ? columnWidthsUM
								.get(columnNames.get(i).hashCode()) : columnWidths.get(i);
						getDataChar(tableViewer, viewerColumn, i, columnCount, columnCount == 1,
								(startOfDisplay - columnStart) / getPixelSizeOfCharacter());
						lastFieldIdOnScreen = i;
						break;
				}
			}
			// Offsets add up the full width of every column, shown or not, so later columns keep
			// their places when earlier ones are hidden.
			columnStart += columnWidthsUM.get(columnNames.get(i).hashCode()) != null ? columnWidthsUM
					.get(columnNames.get(i).hashCode()) : columnWidths.get(i)
					* getPixelSizeOfCharacter();
		}

		tableViewer.getTable().setTopIndex(topIndex);
		tableViewer.getTable().setRedraw(true);
		logger.log(Level.INFO, "First Field : " + firstFieldIdOnScreen + "," + "\n" + "Last Field: "
				+ lastFieldIdOnScreen);

	}

	private void HScrollToChar(int charPos) {
		// Converts characters to pixels and fires Selection by hand, because setSelection raises
		// no event. This lets the slider's listener start the column reload. For example,
		// character 20 at 8 pixels gives 160.
		hSlider.setSelection(charPos * getPixelSizeOfCharacter());
		hSlider.notifyListeners(SWT.Selection, new Event());

	}

	/**
	 * @return the firstFieldIdOnScreen
	 */
	private int getFirstFieldIdOnScreen() {
		return firstFieldIdOnScreen;
	}

	/**
	 * @return the lastFieldIdOnScreen
	 */
	private int getLastFieldIdOnScreen() {
		return lastFieldIdOnScreen;
	}

	private Runnable getChunk = new Runnable() {

		public void run() {
			// This flag skips exactly one getChunk run after a find has already filled the table,
			// then resets itself, and execute, so later scrolls fetch again.
			if (disableGetChunkInvocationBecauseWeHaveAlreadyLoadedTheTable) {
				logger.log(Level.INFO, "disableGetChunkInvocationBecauseWeHaveAlreadyLoadedTheTable: " + disableGetChunkInvocationBecauseWeHaveAlreadyLoadedTheTable);
				disableGetChunkInvocationBecauseWeHaveAlreadyLoadedTheTable = false;
				execute = false;
				return;
			}
			if (execute && !tableViewer.getTable().isDisposed()) {
				// When the last load returned at most COUNT records, the row to load is taken
				// again from the table's top index, made one-based.
				if (fileMasterRecords != null && fileMasterRecords.size() <= COUNT) {
					oldIndex = tableViewer.getTable().getTopIndex() + 1;
				}
				// An index past the page is pulled back by one, and the item count drops by one.
				// For example, PAGE_SIZE 100 and oldIndex 101 load from 100.
				if (oldIndex > PAGE_SIZE) {
					tableViewer.getTable().setItemCount(PAGE_SIZE + getLastIndex() - 2);
					oldIndex = oldIndex - 1;
				}
				getChunk(oldIndex);
				execute = false;
			}
		}
	};

	private Runnable loadHorizontalData = new Runnable() {

		@Override
		public void run() {
			// Runs on the display thread after the horizontal pause, so the columns match the
			// slider's final position.
			updateTableDisplay();
			tableViewer.getTable().redraw();

		}
	};

	/**
	 * updateSliderAttr updates the bounds and max values of horizontal and
	 * vertical sliders
	 */
	private void updateSliderAttr() {
		hSlider.setBounds(2 * table.getBorderWidth(), tableViewer.getTable().getBounds().height
				+ 2 * table.getBorderWidth(), table.getBounds().width, getPixelSizeOfCharacter()
				* 2);
		vSlider.setBounds(
				tableContainer.getBounds().width + table.getBorderWidth() * 2,
				tableViewer.getTable().getBounds().y + 3 * table.getBorderWidth(),
				getPixelSizeOfCharacter() * 2, table.getBounds().height);
		// From here on vSlider counts rows, one per step and getLastIndex() per page. The
		// horizontal maximum comes from the pixel width that xmlResponse computed, minus 64.
		vSlider.setMaximum(PAGE_SIZE + 9);
		vSlider.setIncrement(1);
		vSlider.setPageIncrement(getLastIndex());
		hSlider.setMaximum(maxRecordLength - 64);
	}

	/**
	 * Returns the editing support of the last data column that getDataChar set up, or null before
	 * any column has been built.
	 */
	public MultiRecordDataCharEditingSupport getMultiRecordDataCharEditingSupport() {
		return multiRecordDataCharEditingSupport;
	}
}
