package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.Constants;
import com.ca.filemaster.common.FMPCursor;
import com.ca.filemaster.common.FMPRange;
import com.ca.filemaster.common.FMPVSAMDataset;
import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.FileMasterRecordField;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.common.LineRange;
import com.ca.filemaster.common.XMLResponseParser;
import com.ca.filemaster.editor.RunGetGetRecords;
import com.ca.filemaster.editor.ui.wizards.EditorWizardPageOne;
import com.ca.testingtools.common.XMLRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * run() is the body of the scroll thread started from the table's SetData listener; it only waits
 * and then posts getChunk to the UI thread, so the widgets are touched from the UI thread alone.
 */
public class CharFormatMode extends TableFormatMode implements Runnable {
	
	private static final String TITLE_DATA_CHAR = "DataChar";
	private static final String TITLE_LINE_NUMBER = "LineNumber";
	/**
	 * Static, so shared by every instance: the table's item count is PAGE_SIZE + 1 and the
	 * vertical slider's maximum is derived from it. It is raised from the last record number once
	 * a response flags end of file, replaced by the server count in updateRealRecordCount and put
	 * back to ORIGINAL_PAGE_SIZE by resetRecordCount.
	 */
	public static int PAGE_SIZE = 0;
	/**
	 * Size of the placeholder list that initOldarrayFMRecord builds; records beyond it are not
	 * placed, because each copy into that list checks its size first.
	 */
	public static int ORIGINAL_PAGE_SIZE = 0;
	public static int GUI_PAGESIZE = 50;
	/**
	 * Rows one getChunk call covers, from the top row's record to start + COUNT - 1;
	 * setXmlResponse also takes a located record number modulo COUNT, so it must be non-zero when
	 * such a response arrives with prevEvent set.
	 */
	public static int COUNT = 0;
	public static String totalMatch = "";
	public static String storetotalMatch = "";
	/**
	 * Index of the find range highlighted on hitNumber's line, -1 when there is none; set by
	 * setHighlight and reset by clearHits and setHightlightAll.
	 */
	public int hitIndex = -1;
	public boolean hiliteAllHits = true;

	/**
	 * Top row index taken on each SetData event; written on the UI thread and polled by the scroll
	 * thread, whose settle test compares successive reads of it.
	 */
	private int oldIndex;

	/**
	 * Started again only after the previous one has finished, so a burst of SetData events during
	 * a scroll shares one waiting thread.
	 */
	private Thread scrollThread;
	private Runnable runnableObj = this;

	/**
	 * currentStartVal and currentLastVal keep the first chunk's start and end: getChunk sets them
	 * only while both are still 0, and getStart and getEnd report them.
	 */
	private int currentStartVal = 0;
	private int currentLastVal = 0;
	/**
	 * When true, getChunk reloads even if the top index has not changed, and run() keeps waiting
	 * until the index stops moving instead of waiting a fixed time.
	 */
	private boolean updateCurrentDisplay = false;
	/**
	 * Top index of the chunk last loaded from the server; getChunk compares the settled top index
	 * against it to decide whether a reload is needed.
	 */
	private int currentIndex = -1; // defaulted to -1 since 0 is being used as a
									// valid value
	private boolean isHexMode = false;
	/**
	 * Set through setLocate before a Locate response arrives; it keeps parsed cursor positions out
	 * of the fields, puts the cursor offset at 1 in setSelection and makes updateTbl select
	 * tableLineNumber, and setXmlResponse clears it.
	 */
	private boolean isLocate = false;
	private boolean isSwitch = false;
	public boolean isReset = false;
	/**
	 * When set, updateTbl puts the chunk's first row on top and clears it; setXmlResponse clears
	 * it as well.
	 */
	public boolean isFlip = false;
	private boolean isExcluded = false;

	/**
	 * Set by the scroll thread once scrolling has settled; the chunk is only
	 * loaded while this is true.
	 */
	private boolean execute = false;
	/**
	 * Last SetData event; the vertical slider re-sends it to start the settle wait again, and
	 * setXmlResponse adjusts its index after a Locate.
	 */
	private Event prevEvent;
	/**
	 * Set by setXmlResponse when a located record's number is not greater than currentIndex;
	 * updateTbl, while isLocate is set, clears it and asks for the chunk at tableLineNumber + 5.
	 */
	private boolean dispUp = false;
	private boolean dispMessage = false;
	/**
	 * cursorPosition is used to hold position a field cursor should be set to
	 */
	private int cursorPosition;
	/**
	 * Record number of the current find hit, -1 when there is none.
	 */
	private int hitNumber = -1;

	private Logger log = Logger.getLogger(CharFormatMode.class.getName());

	private Composite charContainer;
	/* Composite of the table and the horizontal slider. */
	private Composite tableContainer;
	/**
	 * this var is used to hold the tablerow which user clicks.
	 */
	private int tableLineNumber;
	/**
	 * Hex attribute of the last RecordList element parsed; "Y" means the response carried hex
	 * lines, which setXmlResponse checks before rebuilding the columns.
	 */
	private String hexDisplay;
	public boolean updateDisplay;
	private TableViewerColumn tableviewerColumn;
	private Slider hSlider;
	private Slider vSlider;
	/**
	 * Width, in characters, of the line-number column; it is subtracted from the table width to
	 * get the characters the data column shows.
	 */
	private final int LINENUM_LEN = 10;
	int prevRecordLength = 0;
	int length = 0;

	/**
	 * One-based record number of the top row passed to the last getChunk, used by updateTbl as the
	 * row where the parsed records start.
	 */
	private int startRownumber;

	private CharacterDataEditingSupport characterDataEditingSupport;
	/**
	 * Table row index to the record shown there, for selected rows; setSelectionData rebuilds it
	 * and the selection queries below read it, so each selected row needs an entry before they
	 * run.
	 */
	Map<Integer, FileMasterRecord> selectionData = new HashMap<Integer, FileMasterRecord>();
	/**
	 * True until the record count is known, either from a record flagged end of file or from
	 * updateRealRecordCount; while true, scrolling to within a page of the slider maximum asks the
	 * server for the count.
	 */
	private boolean askForRecordCount = true;
	private String secondaryID;
	private FileMasterRecordField fileMasterRecordField;
	private Shell shell = null;
	/**
	 * One-shot: the first getChunk call returns without loading and clears this.
	 */
	private boolean dontExecuteGetChunkWhenOpeningDataSet = true;
	/**
	 * One-shot skip of the next getChunk, set from outside through
	 * setDontExecuteGetChunkAfterExcludeAllClick.
	 */
	private boolean dontExecuteGetChunkAfterExcludeAllClick;

	/* Loads the chunk for the current top index once scrolling has settled. */
	private Runnable getChunk = new Runnable() {
		@Override
		public void run() {
			// Only character display mode "C" is loaded here; with no session the check falls
			// through and the chunk is still loaded if scrolling has settled.
			if (editorView.getCurrentSession(secondaryID) != null
					&& !editorView.getCurrentSession(secondaryID).getDisplayMode().equals("C")) {
				return;
			}
			// Code that has just filled the table itself (page keys, End, find results) sets this
			// so the settle-triggered load that follows is dropped once instead of replacing those
			// rows.
			if (disableGetChunkInvocationBecauseWeHaveAlreadyLoadedTheTable) {
				disableGetChunkInvocationBecauseWeHaveAlreadyLoadedTheTable = false;
				return;
			}
			// execute is cleared whenever a new wait begins in run(), so a getChunk queued by an
			// earlier wait loads nothing if scrolling has started again.
			if (execute) {
				getChunk(oldIndex);
			}
		}
	};

	/**
	 * Needs an active workbench part whose site is an IViewSite and a session for its secondary ID
	 * with at least one data set; the first data set becomes the shared
	 * EditorWizardPageOne.dataSet that parsing reads.
	 */
	public CharFormatMode(Composite parent, EditorView editorView) {
		super(parent, editorView);
		secondaryID = ((IViewSite) (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getSite())).getSecondaryId();
		FileMasterSession fileMasterSession = editorView.getCurrentSession(secondaryID);
		EditorWizardPageOne.dataSet = fileMasterSession.getDatasets()[0];
		if (shell == null) {
			shell = new Shell();

		}
	}

	protected Shell getShell() {
		return shell;
	}

	/**
	 * Builds the widgets on first use with the table at row 0; later calls return the same
	 * composite.
	 */
	public Composite getContainer() {
		if (charContainer == null) {
			createContainer(0);
		}
		return charContainer;
	}

	/**
	 * Creates the table, sliders, columns and listeners; a positive topIndex scrolls table and
	 * vertical slider to that row once everything exists.
	 */
	public void createContainer(final int topIndex) {
		// Created but not started, so the first SetData event finds it not alive and starts a
		// fresh ScrollThread.
		scrollThread = new Thread(runnableObj, "test");
		charContainer = new Composite(parent, SWT.NONE);
		charContainer.setLayout(new GridLayout(2, false));
		charContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		tableContainer = new Composite(charContainer, SWT.NONE);
		tableContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		tableContainer.setLayout(new GridLayout(1, false));

		// SWT.VIRTUAL makes the table raise SetData for rows as they come into view; that event is
		// used here as the scroll signal.
		tableViewer = new TableViewer(tableContainer, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.NO_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		// Without a vertical bar GTK gives the table the height of all its rows, so setTopIndex
		// cannot scroll it; the bar is kept but hidden, and vSlider scrolls the table.
		tableViewer.getTable().getVerticalBar().setVisible(false);
		tableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		tableViewer.getTable().setLinesVisible(false);
		createScrollBars(tableContainer);
		// The item count first comes from the previous ORIGINAL_PAGE_SIZE; ORIGINAL_PAGE_SIZE is
		// then synced to PAGE_SIZE and the count set again further down.
		setTableSize(ORIGINAL_PAGE_SIZE + 1);
		tableViewer.getTable().setFont(editorView.font);
		ORIGINAL_PAGE_SIZE = PAGE_SIZE;
		tableViewer.getTable().addListener(SWT.SetData, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				// No item data is supplied here: rows get their content from the viewer input, and
				// the event just records the top index for the settle wait.
				prevEvent = event;
				oldIndex = tableViewer.getTable().getTopIndex();
				if (!scrollThread.isAlive()) {
					scrollThread = new Thread(runnableObj, "ScrollThread");
					scrollThread.start();
				}
			}
		});
		// Drops both record lists when the table is disposed, releasing the parsed records.
		tableViewer.getTable().addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				if (fileMasterRecords != null) {
					fileMasterRecords.clear();
					fileMasterRecords = null;
					fileMasterRecordsUsedAsInputByTableViewer.clear();
					fileMasterRecordsUsedAsInputByTableViewer = null;
				}
			}
		});

		tableViewer.getTable().addKeyListener(new KeyListener() {

			public void keyReleased(final KeyEvent keyEvent) {
				// Home and Ctrl+Home have scrolled the table to its first row; the table is told so
				// (on GTK it reports the row last given to setTopIndex, that of End, while it is
				// back where it was before) and the display is marked for a server reload on the
				// next chunk.
				if ((keyEvent.stateMask & SWT.CTRL) == SWT.CTRL && keyEvent.keyCode == SWT.HOME) {
					tableViewer.getTable().setTopIndex(0);
					disableGetChunkInvocationBecauseWeHaveAlreadyLoadedTheTable = false;
					setUpdateCurrentDisplay(true);
					setCallMF(true);

				} else if (keyEvent.keyCode == SWT.HOME) {
					tableViewer.getTable().setTopIndex(0);
					disableGetChunkInvocationBecauseWeHaveAlreadyLoadedTheTable = false;
					setUpdateCurrentDisplay(true);
					setCallMF(true);
				}

			}

			public void keyPressed(final KeyEvent e) {
				// At the bottom visible row, Down is forwarded to the vertical slider as
				// ARROW_DOWN, which moves the top by one record and reloads, instead of letting
				// the table handle the key.
				if (e.keyCode == SWT.ARROW_DOWN
						&& tableViewer.getTable().getSelectionIndex() == (tableViewer.getTable().getTopIndex() + getLastIndex() - 1)) {
					Event scrollEvent = new Event();
					scrollEvent.detail = SWT.ARROW_DOWN;
					vSlider.notifyListeners(SWT.Selection, scrollEvent);
					return;
				} else if (e.keyCode == SWT.ARROW_UP) {

					// Up re-renders from the records already held: the display is flagged but
					// callMF is false, so the next getChunk skips the server call and then sets
					// callMF back to true.
					setUpdateCurrentDisplay(true);
					setCallMF(false);

				} else if (e.keyCode == SWT.PAGE_DOWN) {
					// Selection on the last visible row: page the slider and keep the selection on
					// the new last row; inside the page: let the table move it; anywhere else:
					// page the slider and cancel the key.
					if (tableViewer.getTable().getSelectionIndex() == (tableViewer.getTable().getTopIndex() + getLastIndex() - 1)) {
						Event scrollEvent = new Event();
						scrollEvent.detail = SWT.PAGE_DOWN;
						vSlider.notifyListeners(SWT.Selection, scrollEvent);
						/* Keep the selection on the last visible row */
						tableViewer.getTable().setSelection(tableViewer.getTable().getTopIndex() + getLastIndex() - 1);
						e.doit = false;
					} else if (tableViewer.getTable().getSelectionIndex() >= tableViewer.getTable().getTopIndex()
							&& (tableViewer.getTable().getSelectionIndex() <= tableViewer.getTable().getTopIndex() + getLastIndex() - 1)) {
						e.doit = true;
					} else {
						Event scrollEvent = new Event();
						scrollEvent.detail = SWT.PAGE_DOWN;
						vSlider.notifyListeners(SWT.Selection, scrollEvent);
						e.doit = false;
					}
				} else if (e.keyCode == SWT.PAGE_UP) {
					// Mirrors Page Down: from the top row the slider pages up and the selection
					// stays on the new top row; from inside the page the table handles it;
					// otherwise the slider pages.
					if (tableViewer.getTable().getSelectionIndex() == (tableViewer.getTable().getTopIndex())) {
						Event scrollEvent = new Event();
						scrollEvent.detail = SWT.PAGE_UP;
						vSlider.notifyListeners(SWT.Selection, scrollEvent);
						/* Keep the selection on the first visible row */
						tableViewer.getTable().setSelection(tableViewer.getTable().getTopIndex());
						e.doit = false;
					} else if (tableViewer.getTable().getSelectionIndex() > tableViewer.getTable().getTopIndex()
							&& (tableViewer.getTable().getSelectionIndex() <= tableViewer.getTable().getTopIndex() + getLastIndex() - 1)) {
						e.doit = true;
					} else {
						Event scrollEvent = new Event();
						scrollEvent.detail = SWT.PAGE_UP;
						vSlider.notifyListeners(SWT.Selection, scrollEvent);
						e.doit = false;
					}
				}
				/* CTRL + END and END: load the last page */
				else if ((((e.stateMask & SWT.CTRL) == SWT.CTRL) && e.keyCode == SWT.END) || e.keyCode == SWT.END) {
					// End asks the server for the last page by reading upward from
					// Integer.MAX_VALUE; when the reply holds more records than a page, the first
					// is skipped so the rest fit. Example with 20 rows: records 480 to 500 come
					// back, offset is 1 and the page starts at record 481.
					int offset = 1;
					createModel(Integer.MAX_VALUE, true);
					if (fileMasterRecords.size() == 0) {
						return;
					}
					if (fileMasterRecords.size() <= getLastIndex())
						offset = 0;

					int vSliderSelection = fileMasterRecords.get(offset).getNumber();
					// Slider selection and top index are zero-based rows, one less than the record
					// number on that row.
					vSlider.setSelection(vSliderSelection - 1);
					ORIGINAL_PAGE_SIZE = PAGE_SIZE;
					// A fresh placeholder list is built so rows from earlier pages do not stay
					// next to the last page.
					initOldarrayFMRecord();
					for (int count = 0; count < fileMasterRecords.size(); count++) {
						if (((vSliderSelection + count - 1) < fileMasterRecordsUsedAsInputByTableViewer.size())) {
							if ((count + offset) < fileMasterRecords.size()) {
								fileMasterRecordsUsedAsInputByTableViewer.set(vSliderSelection - 1 + count, fileMasterRecords.get(count + offset));
							}
						}
					}
					tableViewer
							.setInput(fileMasterRecordsUsedAsInputByTableViewer.toArray(new Object[fileMasterRecordsUsedAsInputByTableViewer.size()]));
					/* Select the last record, so that the keys that follow (Up, Ctrl+Home) start from a row on the page, and put the page on top */
					tableViewer.getTable().setSelection(vSliderSelection + fileMasterRecords.size() - offset - 2);
					tableViewer.getTable().setTopIndex(vSliderSelection - 1);
					// The rows are already filled, so the SetData-triggered load that follows this
					// scroll is skipped once.
					disableGetChunkInvocationBecauseWeHaveAlreadyLoadedTheTable = true;
					setUpdateCurrentDisplay(false);
					setCallMF(false);
					e.doit = false;
				}
			}
		});
		tableViewer.getTable().addControlListener(new ControlListener() {

			@Override
			public void controlResized(ControlEvent e) {
				// A resize changes how many rows and characters fit, so the next settled load goes
				// to the server and the columns are rebuilt for the new width.
				disableGetChunkInvocationBecauseWeHaveAlreadyLoadedTheTable = false;
				setUpdateCurrentDisplay(true);
				setCallMF(true);
				setSliderAttr();
				updateTableDisplay();
				tableViewer.getTable().redraw();
				vSlider.setFocus();
			}

			@Override
			public void controlMoved(ControlEvent e) {

			}

		});
		/*
		 * Reset the slider attributes whenever the table gains focus.
		 */
		tableViewer.getTable().addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
			}

			@Override
			public void focusGained(FocusEvent e) {
				setSliderAttr();

			}
		});
		setTableSize(PAGE_SIZE + 1);

		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				if ((IStructuredSelection) event.getSelection() instanceof FileMasterRecord
						&& (FileMasterRecord) ((IStructuredSelection) event.getSelection()).getFirstElement() != null) {
					tableLineNumber = ((FileMasterRecord) ((IStructuredSelection) event.getSelection()).getFirstElement()).getNumber() - 1;
				}

			}
		});

		// The viewer starts with a list of ORIGINAL_PAGE_SIZE nulls; rows fill in as chunks
		// arrive.
		initOldarrayFMRecord();
		tableViewer.getTable().setSelection(0);

		tableViewer.refresh();

		tableViewer.getControl().setFocus();

		// Reads hSlider, so it has to run after createScrollBars.
		createColumns(parent, tableViewer);
		tableViewer.getTable().addPaintListener(new PaintListener() {
			@Override
			public void paintControl(final PaintEvent e) {
				// Slider ranges and the Columns status text are recomputed on each paint, which
				// keeps them in step with the table's current size and horizontal position.
				setSliderAttr();
			}
		});
		tableViewer.getTable().addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Each click or keyboard selection change rebuilds selectionData, which the range
				// and count queries read.
				setSelectionData();
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				setSelectionData();
			}
		});
		tableViewer.getTable().addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {}
			/* RIGHT/LEFT scroll horizontally by one character */
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.keyCode == SWT.ARROW_RIGHT){
					// doit = false stops the table's own handling, so the key only moves the
					// character window; the slider keeps the value within its range.
					e.doit = false;
					hSlider.setSelection(hSlider.getSelection() + getPixelSizeOfCharacter());
					updateTableDisplay();
				}
				if(e.keyCode == SWT.ARROW_LEFT){
					e.doit = false;
					hSlider.setSelection(hSlider.getSelection() - getPixelSizeOfCharacter());
					updateTableDisplay();
				}
			}
		});
		// Restores a saved top row; 0 needs no call because the table starts at the top.
		if (topIndex > 0) {
			tableViewer.getTable().setTopIndex(topIndex);
			vSlider.setSelection(topIndex);
		}
	}

	/**
	 * Creates the horizontal slider under the table, measured in pixels with one character per
	 * step, and the vertical slider beside it, measured in rows.
	 */
	private void createScrollBars(Composite mainContainer2) {
		hSlider = new Slider(mainContainer2, SWT.HORIZONTAL);
		hSlider.setBounds(2 * tableViewer.getTable().getBorderWidth(), tableViewer.getTable().getBounds().height + 2
				* tableViewer.getTable().getBorderWidth(),
				tableViewer.getTable().getBounds().width - getPixelSizeOfCharacter() - 3 * tableViewer.getTable().getBorderWidth(),
				getDefaultSizeOfSliders()*2);
		hSlider.setMinimum(0);
		// Here the maximum covers the whole record width; setSliderAttr later takes the visible
		// data width off it.
		hSlider.setMaximum(currentRecordLength * getPixelSizeOfCharacter());
		hSlider.setIncrement(getPixelSizeOfCharacter());
		hSlider.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				/*
				 * Commit any active cell edit before scrolling horizontally
				 */
				if (getCharacterDataEditingSupport().textCellEditorFileMaster.isActivated()) {
					// An open cell edit is committed first, since updateTableDisplay disposes the
					// columns it belongs to.
					getCharacterDataEditingSupport().focusLost(null);

				}
				updateTableDisplay();
				tableViewer.getTable().redraw();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		vSlider = new Slider(charContainer, SWT.VERTICAL);
		vSlider.setBounds(tableViewer.getTable().getBounds().width, tableViewer.getTable().getBounds().y + 3
				* tableViewer.getTable().getBorderWidth(), getDefaultSizeOfSliders()*2, tableViewer.getTable().getBounds().height);
		vSlider.setMinimum(0);
		// The maximum is PAGE_SIZE - getLastIndex() + 11; setSliderAttr and updateTbl set it by
		// the same formula afterwards.
		vSlider.setMaximum(PAGE_SIZE - getLastIndex() + 11);
		vSlider.setIncrement(1);
		vSlider.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Starts from the slider's own new value; the key cases below replace it with a
				// top row derived from the records on screen.
				int vSliderSelection = vSlider.getSelection();
				int topIndex = tableViewer.getTable().getTopIndex();

				FileMasterRecord topRecord;
				FileMasterRecord top1Record;
				FileMasterRecord lastRecord;
				FileMasterRecord last1Record;

				
				switch (e.detail) {
				// Down moves by one record: a top row holding record n sets the top to row n, the
				// next one, so record 41 on row 40 gives 41. An excluded row on top is passed over
				// to the record after it, and a row not yet loaded stops the scroll.
				case SWT.ARROW_DOWN:
					if (topIndex >= fileMasterRecordsUsedAsInputByTableViewer.size()) {
						break;
					}
					Object recordObject = fileMasterRecordsUsedAsInputByTableViewer.get(topIndex);
					topRecord = null;
					if (recordObject instanceof FileMasterRecord) {
						topRecord = (FileMasterRecord) recordObject;
					} else {
						return;
					}
					if (topRecord.isExcluded()) {
						top1Record = (FileMasterRecord) fileMasterRecordsUsedAsInputByTableViewer.get(topIndex + 1);
						vSliderSelection = top1Record.getNumber() - 1;
						break;
					} else {
						vSliderSelection = topRecord.getNumber();
						break;
					}
				// Page Up reads a page upward from the record on the second row, or from the top
				// row with offset 1 when only that one is loaded, then lays the reply into a fresh
				// placeholder list with the first kept record's row on top.
				case SWT.PAGE_UP:
					int offset = 0;
					if((topIndex+1)<fileMasterRecordsUsedAsInputByTableViewer.size()
						&& fileMasterRecordsUsedAsInputByTableViewer.get(topIndex+1) instanceof FileMasterRecord) {
						vSliderSelection = ((FileMasterRecord) fileMasterRecordsUsedAsInputByTableViewer.get(topIndex+1)).getNumber();
					}else{
						if(!(fileMasterRecordsUsedAsInputByTableViewer.get(topIndex) instanceof FileMasterRecord)) {
							return;
						}
						vSliderSelection = ((FileMasterRecord) fileMasterRecordsUsedAsInputByTableViewer.get(topIndex)).getNumber();
						offset = 1;
					}
					createModel(vSliderSelection, true);
					if (fileMasterRecords.size() == 0) {
						return;
					}
					// A reply no longer than a page is used whole.
					if (fileMasterRecords.size() <= getLastIndex())
						offset = 0;
					vSliderSelection = fileMasterRecords.get(offset).getNumber();
					vSlider.setSelection(vSliderSelection - 1);
					tableViewer.getTable().setTopIndex(vSliderSelection - 1);
					initOldarrayFMRecord();
					for (int count = 0; count < fileMasterRecords.size(); count++) {
						if (((vSliderSelection + count - 1) < fileMasterRecordsUsedAsInputByTableViewer.size())
								&& (count + offset) < fileMasterRecords.size()) {
							fileMasterRecordsUsedAsInputByTableViewer.set(vSliderSelection - 1 + count, fileMasterRecords.get(count + offset));
						}
					}
					tableViewer.setInput(fileMasterRecordsUsedAsInputByTableViewer.toArray(new Object[fileMasterRecordsUsedAsInputByTableViewer
							.size()]));
					// Rows are filled and the top set here, so the method returns before the
					// common reload below and the next settled load is skipped once.
					disableGetChunkInvocationBecauseWeHaveAlreadyLoadedTheTable = true;
					setUpdateCurrentDisplay(false);
					setCallMF(false);
					return;
				// Page Down turns the last visible row into the new top row: top index 40 with 20
				// rows looks at row 59, and record 60 there gives selection 59. When the page runs
				// past the list, its last entry is used.
				case SWT.PAGE_DOWN:
					lastRecord = null;
					
					if ((topIndex + getLastIndex() - 1) > fileMasterRecordsUsedAsInputByTableViewer.size() - 1) {
						if(fileMasterRecordsUsedAsInputByTableViewer.get(fileMasterRecordsUsedAsInputByTableViewer.size()-1) instanceof FileMasterRecord)
							lastRecord = (FileMasterRecord) fileMasterRecordsUsedAsInputByTableViewer.get(fileMasterRecordsUsedAsInputByTableViewer.size()-1);
					} else {
						if(fileMasterRecordsUsedAsInputByTableViewer.get(topIndex + getLastIndex() - 1) instanceof FileMasterRecord)
							lastRecord = (FileMasterRecord) fileMasterRecordsUsedAsInputByTableViewer.get(topIndex + getLastIndex() - 1);
					}
					
					if (lastRecord != null) {
						// When the last visible row is an excluded row, the row above it supplies
						// the number and the hidden count is added, so the top lands on the last
						// hidden record.
						if (lastRecord.isExcluded()) {
							if(fileMasterRecordsUsedAsInputByTableViewer.get(topIndex + getLastIndex() - 2) instanceof FileMasterRecord){
								last1Record = (FileMasterRecord) fileMasterRecordsUsedAsInputByTableViewer.get(topIndex + getLastIndex() - 2);
								vSliderSelection = last1Record.getNumber() + lastRecord.getNumberOfExcludedLines()-1;
							}
						}else {
							// A record numbered 0 gives no row to use, so the top moves by a page
							// from the slider value.
							if (lastRecord.getNumber() == 0) {
								vSliderSelection = vSliderSelection + getLastIndex();
							}
							else {
								vSliderSelection = lastRecord.getNumber() - 1;
							}
						}
					}
					break;
				default:
					break;
				}
				vSlider.setSelection(vSliderSelection);
				tableViewer.getTable().setTopIndex(vSliderSelection);

				// While the count is unknown, moving to within a page of the slider maximum
				// fetches the real count, which resizes the slider and the placeholder list.
				if (askForRecordCount) {
					if (vSlider.getSelection() > (vSlider.getMaximum() - getLastIndex())) {
						updateRealRecordCount(true, 1);
					}
				}
				
				log.log(Level.INFO, "vbar changed");
				// The arrow and Page Down cases end by flagging a server reload and re-firing the
				// last SetData event, which restarts the settle wait; getChunk then loads the
				// chunk at the new top.
				disableGetChunkInvocationBecauseWeHaveAlreadyLoadedTheTable = false;
				setUpdateCurrentDisplay(true);
				setCallMF(true);
				tableViewer.getTable().notifyListeners(SWT.SetData, prevEvent);
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
			}
		});
	}

	/**
	 * Rebuilds both columns for the character window the horizontal slider now points at. Example
	 * with 8-pixel characters, an 800-pixel table and the slider at 80: data runs from character
	 * 10 to 10 + 100 - 10 = 100, passed on as 10..99, and the line-number column gets 20.
	 */
	private void updateTableDisplay() {
		
		if (!(tableViewer.getTable().isDisposed())) {
			// Redraw stays off while columns are disposed and recreated so the table is not
			// painted without columns.
			tableViewer.getTable().setRedraw(false);
			int displayWidth = tableViewer.getTable().getBounds().width;
			int startOfDisplay = hSlider.getSelection() + (LINENUM_LEN * getPixelSizeOfCharacter());
			int startOfData_inChar = hSlider.getSelection() / getPixelSizeOfCharacter();
			int endOfData_inChar = startOfData_inChar + (tableViewer.getTable().getBounds().width / getPixelSizeOfCharacter()) - LINENUM_LEN;
			int preserveCol = tableViewer.getTable().getColumnCount();
			// GTK loses the top row while the table has no columns (and reports the row last given to
			// setTopIndex until the table scrolls), so the row is set again afterwards.
			int topIndex = tableViewer.getTable().getTopIndex();
			for (int i = preserveCol - 1; i >= 0; i--) {
				tableViewer.getTable().getColumn(i).dispose();
			}
			// Pass 0 makes the line-number column, pass 1 the data column; the data column's
			// number is 1 for its label provider and editing support.
			for (int i = 0; i < 2; i++) {
				switch (i) {
				case 0:
					tableviewerColumn = new TableViewerColumn(tableViewer, SWT.LEFT);
					tableviewerColumn.getColumn().setText(" ");
					tableviewerColumn.getColumn().setWidth(LINENUM_LEN * getPixelSizeOfCharacter());
					getLineNumber(tableViewer, tableviewerColumn, startOfDisplay / getPixelSizeOfCharacter());
					break;

				default:
					tableviewerColumn = new TableViewerColumn(tableViewer, SWT.LEFT);
					tableviewerColumn.getColumn().setWidth(displayWidth - (LINENUM_LEN * getPixelSizeOfCharacter()));
					getDataChar(tableViewer, tableviewerColumn, i, startOfData_inChar, endOfData_inChar);
					break;
				}

			}
			tableViewer.getTable().setTopIndex(topIndex);
			tableViewer.getTable().setRedraw(true);
		}
		return;

	}

	/**
	 * Rebuilds selectionData from the table selection, moving the editor cursor to each selected
	 * row in turn so it ends on the last one. Rows whose record is numbered 0 or not loaded keep a
	 * record only if they were already in selectionData; otherwise they are deselected.
	 */
	public void setSelectionData() {
		TableItem[] selectedItems = tableViewer.getTable().getSelection();
		Map<Integer, FileMasterRecord> newSelectionData = new HashMap<Integer, FileMasterRecord>();
		int itemIndex;
		for (int i = 0; i < selectedItems.length; i++) {
			itemIndex = tableViewer.getTable().indexOf(selectedItems[i]);
			FMPCursor fmpCursor = getEditorView().getCursor();
			if (itemIndex >= 0) {
				fmpCursor.setRecordNumber(itemIndex + 1);
				getEditorView().setCursor(fmpCursor);
			}
			if (selectedItems[i].getData() != null && selectedItems[i].getData() instanceof FileMasterRecord) {
				if (((FileMasterRecord) selectedItems[i].getData()).getNumber() != 0) {
					newSelectionData.put(itemIndex, (FileMasterRecord) selectedItems[i].getData());
				} else {
					if (selectionData.get(itemIndex) != null) {
						newSelectionData.put(itemIndex, selectionData.get(itemIndex));
					} else {
						tableViewer.getTable().deselect(itemIndex);
					}
				}
			} else {
				if (selectionData.get(itemIndex) != null) {
					newSelectionData.put(itemIndex, selectionData.get(itemIndex));
				} else {
					tableViewer.getTable().deselect(itemIndex);
				}
			}
		}
		selectionData = newSelectionData;
	}

	/**
	 * Replaces the input list with ORIGINAL_PAGE_SIZE nulls, one per row; with ORIGINAL_PAGE_SIZE
	 * at 0 it is empty and the size checks before each set skip every record.
	 */
	private void initOldarrayFMRecord() {
		fileMasterRecordsUsedAsInputByTableViewer = new ArrayList<>();
		for (int i = 0; i < ORIGINAL_PAGE_SIZE; i++) {
			fileMasterRecordsUsedAsInputByTableViewer.add(null);
		}
	}

	private void createColumns(final Composite parent, final TableViewer viewer) {
		// Initial column layout: the data column spans the whole table width until
		// updateTableDisplay recalculates it.
		int startOfData_inChar = hSlider.getSelection() / getPixelSizeOfCharacter();
		int endOfData_inChar = startOfData_inChar + (tableViewer.getTable().getBounds().width / getPixelSizeOfCharacter());
		tableviewerColumn = new TableViewerColumn(viewer, SWT.LEFT);
		tableviewerColumn.getColumn().setText(TITLE_LINE_NUMBER);
		tableViewer.getTable().setRedraw(false);
		tableviewerColumn.getColumn().setWidth(LINENUM_LEN * getPixelSizeOfCharacter());
		tableViewer.getTable().setRedraw(true);
		tableviewerColumn.getColumn().setResizable(true);
		getLineNumber(viewer, tableviewerColumn, 0);

		tableviewerColumn = new TableViewerColumn(tableViewer, SWT.LEFT);
		tableViewer.getTable().setRedraw(false);
		tableviewerColumn.getColumn().setWidth(tableViewer.getTable().getBounds().width);
		tableViewer.getTable().setRedraw(true);
		tableviewerColumn.getColumn().setText(TITLE_DATA_CHAR);
		// Cleared so getDataChar builds a new editing support for this viewer instead of reusing
		// one from an earlier layout.
		characterDataEditingSupport = null;
		getDataChar(tableViewer, tableviewerColumn, 1, startOfData_inChar, endOfData_inChar);
	}

	private void getDataChar(final TableViewer viewer, TableViewerColumn tableViewerColumn, final int columnNumber, int startSubString, int endSubString) {
    // The end index is made inclusive: an exclusive end of 100 becomes 99.
    int finalEndSubString = endSubString-1;
		tableViewerColumn.setLabelProvider(new EditorLabelProvider(editorView.font, this, viewer, columnNumber, startSubString, finalEndSubString,
				currentRecordLength));
		// The editing support is created once per column set and afterwards only has its character
		// window moved, so horizontal scrolling keeps the same editing object.
		if(characterDataEditingSupport == null) {
			characterDataEditingSupport = new CharacterDataEditingSupport(this, viewer, columnNumber, true, startSubString , finalEndSubString);
		} else {
      characterDataEditingSupport.subStringEndIndex = finalEndSubString;
		  characterDataEditingSupport.subStringBeginIndex = startSubString; 
		}
		tableViewerColumn.setEditingSupport(characterDataEditingSupport);
	}

	/**
	 * Line-number column: labels come from CharLineNumLabelProvider, and its editing support moves
	 * the editor cursor to the clicked record while canEdit returns false, so JFace opens no
	 * editor there.
	 */
	private void getLineNumber(final TableViewer viewer, TableViewerColumn tableViewerColumn, int subStringIndex) {
		tableViewerColumn.setLabelProvider(new CharLineNumLabelProvider(editorView.font, false, subStringIndex));
		tableViewerColumn.setEditingSupport(new EditingSupport(tableViewerColumn.getViewer()) {
			@Override
			protected void setValue(Object element, Object newName) {
				if (element instanceof FileMasterRecord) {
					FileMasterRecord m = (FileMasterRecord) element;
					// Only labels starting with a dot are stored, cut to the first 6 characters
					// when longer than 7: ".ABCDEFGH" becomes ".ABCDE", while a 7-character label
					// stays whole.
					if (newName != null && !newName.toString().isEmpty() && newName.toString().startsWith(".", 0)) {
						if (newName.toString().length() > 7)
							newName = newName.toString().subSequence(0, 6);
						m.setLabelForRecord((String) newName);
					}
					viewer.refresh();
				}
			}

			@Override
			protected Object getValue(Object element) {
				if (element instanceof FileMasterRecord) {
					FileMasterRecord m = (FileMasterRecord) element;
					// Six-digit zero-padded record number, so 42 shows as 000042.
					return String.format("%06d", m.getNumber());
				}
				return element;
			}

			@Override
			protected CellEditor getCellEditor(Object element) {
				int limit = 6;
				TextCellEditor textEditor = new TextCellEditor((viewer.getTable()));
				if (element instanceof FileMasterRecord) {
					FileMasterRecord m = (FileMasterRecord) element;
					FMPCursor fmpCursor = new FMPCursor(m.getNumber(), "", 1, 0);
					editorView.setCursor(fmpCursor);
					// The editor's length limit is the first field's maxLengthP, with 6 when that
					// is 0.
					limit = m.getRecordFields().get(0).getMaxLengthP();
					if (limit == 0)
						limit = 6;
				}
				((Text) textEditor.getControl()).setTextLimit(limit);
				textEditor.getControl().addListener(SWT.MouseUp, new Listener() {
					@Override
					public void handleEvent(final Event event) {
						editorView.getCursor().setCursorOffset(cursorPosition);
					}
				});
				return textEditor;
			}

			@Override
			protected boolean canEdit(Object element) {
				if (element instanceof FileMasterRecord) {

					FileMasterRecord m = (FileMasterRecord) element;
					FMPCursor fmpCursor = new FMPCursor(m.getNumber(), "", 1, 0);
					editorView.setCursor(fmpCursor);
				}
				return false;
			}
		});
	}

	/**
	 * Parses a GUI response into fileMasterRecords, one record per Record element, and resets the
	 * placeholder list; a response with no Record elements leaves fileMasterRecords empty, or null
	 * if it was never created. An MF request root is handed to the editor view instead.
	 */
	private void buildInputForViewer(XMLRequest xml) {
		updateCurrentDS();
		initOldarrayFMRecord();
		if (fileMasterRecords != null) {
			fileMasterRecords.clear();
		}
		FileMasterRecord fileMasterRecord = new FileMasterRecord();
		int exludedRecords = 0;
		int keyPosition = 0, keyLength = 0;
		if (xml != null
				&& xml.getRoot().getNodeName().equals(Constants.ELEMENT_GUI_RESPONSE)) {

			Element element = xml.getRoot();
			NodeList messageList = element.getElementsByTagName("Message");
			// A Message containing CAWA725W gets the dialog saying the data set has no records.
			if (messageList.getLength() > 0) {
				String EmptyDataset = getTagValue("Message", (Element) messageList.item(0));
				if (EmptyDataset.contains("CAWA725W")) {
					MessageDialog.openInformation(parent.getShell(), "Information",
							"This data set does not contain any records. To insert a record, use the Insert Record menu option");
				}
			}
			NodeList recordList = element.getElementsByTagName(Constants.ELEMENT_RECORD_LIST); 

			if (recordList.getLength() > 0) {
				// Only a response with a RecordList updates hexDisplay; otherwise the previous
				// value stays.
				hexDisplay = ((Element) recordList.item(0)).getAttribute(Constants.ATTRIBUTE_HEX); 
			}
			NodeList nodeListRecord = element.getElementsByTagName(Constants.ELEMENT_RECORD); 
		    element.getAttribute(Constants.ATTRIBUTE_HEX); 

			if (nodeListRecord.getLength() > 0) {
				fileMasterRecords = new ArrayList<FileMasterRecord>();
				// Key extraction needs a VSAM data set with a positive key length; offset and
				// length are then parsed as integers.
				boolean vsamCondition = ((Object) EditorWizardPageOne.dataSet instanceof FMPVSAMDataset)
						&& (!((FMPVSAMDataset) (Object) EditorWizardPageOne.dataSet).getLength().isEmpty())
						&& (Integer.parseInt(((FMPVSAMDataset) (Object) EditorWizardPageOne.dataSet).getLength()) > 0);
				if (vsamCondition) {
					keyPosition = Integer.parseInt(((FMPVSAMDataset) (Object) EditorWizardPageOne.dataSet).getOffset());
					keyLength = Integer.parseInt(((FMPVSAMDataset) (Object) EditorWizardPageOne.dataSet).getLength());
				}
				fileMasterRecords = new ArrayList<FileMasterRecord>();
				int recordNumber;
				for (int i = 0; i < nodeListRecord.getLength(); i++) {
					fileMasterRecord = new FileMasterRecord();
					exludedRecords = 0;
					// Each Record element needs a numeric number attribute; that number decides
					// which row the record lands on.
					recordNumber = Integer.parseInt(((Element) nodeListRecord.item(i)).getAttribute(Constants.ATTRIBUTE_NUMBER)); 

					fileMasterRecord.setNumber(recordNumber);
					if (((Element) nodeListRecord.item(i)).hasAttribute(Constants.ATTRIBUTE_RRN)) { 
					    
					    fileMasterRecord.setRRN(Integer.parseInt(((Element) nodeListRecord.item(i)).getAttribute(Constants.ATTRIBUTE_RRN)));
					}if (((Element) nodeListRecord.item(i)).hasAttribute(Constants.ATTRIBUTE_STATUS)) {
					    final String recordStatus = ((Element) nodeListRecord.item(i)).getAttribute(Constants.ATTRIBUTE_STATUS); 
					    fileMasterRecord.setStatus(recordStatus);
					}
					fileMasterRecord.setLastRecord(false);
					final String eof = ((Element) nodeListRecord.item(i)).getAttribute(Constants.ATTRIBUTE_EOF);
					// An eof attribute ending in Y marks the last record of the data set and fixes
					// the table size and session record count from its number.
					if (eof.endsWith("Y")) {
						fileMasterRecord.setLastRecord(true);
						// For example, last record 500 with 20 visible rows gives PAGE_SIZE 518
						// and an item count of 519. Before the table is laid out no row is
						// visible yet; one row is counted so that the last record stays.
						PAGE_SIZE = fileMasterRecord.getNumber() + Math.max(getLastIndex(), 1) - 2;
						setTableSize(PAGE_SIZE + 1);
						String secondaryID = ((IViewSite) (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart()
								.getSite())).getSecondaryId();
						FileMasterSession fileMasterSession = editorView.getCurrentSession(secondaryID);
						fileMasterSession.setRecordCount(fileMasterRecord.getNumber());
						askForRecordCount = false;
					}
					// Records without an excluded attribute are real records and must carry a
					// numeric length; only the first RecordField inside RecordFields is read.
					if (!((Element) nodeListRecord.item(i)).hasAttribute(Constants.ATTRIBUTE_EXCLUDED)) {
						fileMasterRecord.setExcluded(false);
						fileMasterRecord.setLength(Integer.parseInt(((Element) nodeListRecord.item(i)).getAttribute(Constants.ATTRIBUTE_LENGTH))); 
						Element recordField = (Element) ((Element) ((Element) nodeListRecord.item(i)).getElementsByTagName(
								Constants.ELEMENT_RECORD_FIELDS).item(0)) 
								.getElementsByTagName(Constants.ELEMENT_RECORD_FIELD).item(0);
						if (recordField != null) {
							FileMasterRecordField fileMasterRecordField = new FileMasterRecordField();
							if (recordField.hasAttribute(Constants.ATTRIBUTE_POSITION)) {
								fileMasterRecordField.setPosition(Integer.parseInt(recordField.getAttribute(Constants.ATTRIBUTE_POSITION)));
							}
							if (recordField.hasAttribute(Constants.ATTRIBUTE_MAX_LENGTH_P)) {
								fileMasterRecordField.setMaxLengthP(recordField.getAttribute(Constants.ATTRIBUTE_MAX_LENGTH_P));
								// The widest field seen sets currentRecordLength to its length +
								// 3, so 80 gives 83; setSliderAttr takes the 3 back off for the
								// Columns text.
								if (fileMasterRecordField.getMaxLengthP() > currentRecordLength) {
									currentRecordLength = fileMasterRecordField.getMaxLengthP() + 3;
								}
							}
							if (recordField.hasAttribute(Constants.ATTRIBUTE_MAX_LENGTH_D)) {
								fileMasterRecordField.setMaxLengthD(recordField.getAttribute(Constants.ATTRIBUTE_MAX_LENGTH_D));
							}
							if (recordField.hasAttribute(Constants.ATTRIBUTE_ID)) {
								fileMasterRecordField.setId(recordField.getAttribute(Constants.ATTRIBUTE_ID));
							}
							if (recordField.hasAttribute(Constants.ATTRIBUTE_CHARDATAHEX)) {
								fileMasterRecordField.setCharDataHex(recordField.getAttribute(Constants.ATTRIBUTE_CHARDATAHEX));
							}
							// A cursor attribute is ignored during a line command; otherwise the
							// field is marked, keeps the position unless a Locate is running, and
							// its row becomes tableLineNumber for the selection that follows.
							if (recordField.hasAttribute(Constants.ATTRIBUTE_CURSOR) 
									&& !editorView.getIsLineCommand() ) {
								log.log(Level.INFO, "recordField has cursor");
								fileMasterRecordField.setCursorEnabled(true);
								if (!isLocate)
								{
									fileMasterRecordField.setCursor(Integer.parseInt(recordField.getAttribute(Constants.ATTRIBUTE_CURSOR)));
								}
								tableLineNumber = fileMasterRecord.getNumber() - 1;
							}
							NodeList protectedList = recordField.getElementsByTagName(Constants.ELEMENT_PROTECTED_LIST);
							if (protectedList.getLength() > 0) {
								NodeList protectedNodeList = ((Element) protectedList.item(0)).getElementsByTagName(Constants.ELEMENT_RANGE); 
								for (int countProtectedList = 0; countProtectedList < protectedNodeList.getLength(); countProtectedList++) {
									Element rangeElement = (Element) protectedNodeList.item(countProtectedList);
									FMPRange range = null;
									// A range with a hex attribute keeps that value; the others
									// get "N".
									if (rangeElement.hasAttribute(Constants.ATTRIBUTE_HEX)) {
										range = new FMPRange(rangeElement.getAttribute(Constants.ATTRIBUTE_RANGE_START),
												rangeElement.getAttribute(Constants.ATTRIBUTE_RANGE_END),
												rangeElement.getAttribute(Constants.ATTRIBUTE_HEX));
									} else {
										range = new FMPRange(rangeElement.getAttribute(Constants.ATTRIBUTE_RANGE_START),
												rangeElement.getAttribute(Constants.ATTRIBUTE_RANGE_END), "N");
									}
									fileMasterRecordField.addProtectedRange(range);
								}
							}
					
							fileMasterRecordField.getLayoutField().setId(recordField.getAttribute(Constants.ATTRIBUTE_ID));
							NodeList findList = recordField.getElementsByTagName(Constants.ELEMENT_FIND_LIST); 
							setUpFindListRange(fileMasterRecord, fileMasterRecordField, findList);
							String charData = "";
							// An empty CharData element becomes spaces of the record's length, 80
							// spaces for an 80-byte record.
							if(recordField.getElementsByTagName(Constants.ELEMENT_CHAR_DATA).item(0).getFirstChild() != null) {
								charData = recordField.getElementsByTagName(Constants.ELEMENT_CHAR_DATA).item(0).getFirstChild().getTextContent();
							} else {
								char[] array = new char[fileMasterRecord.getLength()];
								Arrays.fill(array,' ');
								charData = new String(array);
							}
							// For VSAM types K and T the key is cut from the character data by its
							// 1-based position: position 5 with length 8 takes characters 5 to 12,
							// substring(4, 12). Position 0 sets no key.
							if (EditorWizardPageOne.dataSet.getDsOrg().equalsIgnoreCase("VSAM")
									&& (EditorWizardPageOne.dataSet.getDsType().equalsIgnoreCase("K") 
											|| EditorWizardPageOne.dataSet.getDsType().equalsIgnoreCase("T"))) {
								if (keyPosition == 1) {
									if (charData.length() == keyLength) {
										String vsamKey = charData.substring(keyPosition - 1, keyLength);
										log.log(Level.INFO, "1 vsamKey: " + vsamKey);
										fileMasterRecordField.setVsamKey(vsamKey);
									} else
										fileMasterRecordField.setVsamKey(charData.substring(keyPosition - 1, keyLength));
								} else if (keyPosition > 0)
									fileMasterRecordField.setVsamKey(charData.substring(keyPosition - 1, keyPosition + keyLength - 1));
								fileMasterRecordField.setKeyPosition(String.valueOf(keyPosition));
							}

							/*Adding the char data to fileMaster field*/
							fileMasterRecordField.setCharData(charData);
						
							// HexData2 is read whenever HexData is present, so the two come
							// together.
							if (recordField.getElementsByTagName(Constants.ELEMENT_HEX_DATA).getLength() > 0) {
								String hexData1 = recordField.getElementsByTagName(Constants.ELEMENT_HEX_DATA).item(0).getFirstChild().getTextContent();
								fileMasterRecordField.setHexData1(hexData1);
								String hexData2 = recordField.getElementsByTagName(Constants.ELEMENT_HEX_DATA2).item(0).getFirstChild().getTextContent();
								fileMasterRecordField.setHexData2(hexData2);
							}
							
							fileMasterRecord.getRecordFields().add(fileMasterRecordField);
						}
						fileMasterRecords.add(fileMasterRecord);
					} else // excluded record
					{
						// An excluded row stands for several hidden records: its number is the
						// first hidden record and its text starts with the count, like "12 Line(s)
						// not Displayed"; the selection methods read the count back from the text
						// before the first space.
						FileMasterRecordField fileMasterRecordField = new FileMasterRecordField();
						fileMasterRecord.setExcluded(true);
						exludedRecords = Integer.parseInt(((Element) nodeListRecord.item(i)).getAttribute(Constants.ATTRIBUTE_EXCLUDED));
						fileMasterRecordField.setCharData((exludedRecords) + " Line(s) not Displayed");
						fileMasterRecord.setNumberOfExcludedLines(exludedRecords);
						fileMasterRecord.getRecordFields().add(fileMasterRecordField);
						fileMasterRecords.add(fileMasterRecord);

					}


				}
			}
		} else if (xml != null && xml.getRoot().getNodeName().equals(Constants.ELEMENT_MF_REQUEST)) {

			editorView.ParsingMFRequest(xml);
		}

	}

	/**
	 * Entry point for a server response: parses it, sizes the table, fills rows when updateDisplay
	 * is set, then applies the follow-up for a Locate, find, switch or exclude and records the top
	 * index so the next settled scroll does not reload the same chunk.
	 */
	public void setXmlResponse(XMLRequest xml) {
		int start;
		// Hex state before parsing, so a response that turns hex lines on can be detected below.
		boolean hexShown = isHexDisplay().equals("Y");
		if (vSlider.isDisposed() == false)
			vSlider.getSelection();
		// PAGE_SIZE returns to the original count before parsing, so an end-of-file record in this
		// response sets it afresh.
		if (ORIGINAL_PAGE_SIZE > 0) {
			resetRecordCount();
		}
		updateCurrentDS();
		buildInputForViewer(xml);
		setTableSize(PAGE_SIZE + 1);
		// Rows are filled from the first to the last parsed record number; updateTbl uses the
		// callMF flag to decide whether it first fetches again from the server.
		if (updateDisplay) {
			setUpdateCurrentDisplay(true);
			if (fileMasterRecords != null && fileMasterRecords.size() > 0) {
				start = fileMasterRecords.get(0).getNumber();
				updateTbl(fileMasterRecords.get(0).getNumber(), start, fileMasterRecords.get(fileMasterRecords.size() - 1).getNumber());
			}
		} else
			setUpdateCurrentDisplay(false);

		if (!tableViewer.getTable().isDisposed()) {
			tableViewer.refresh();
		}
		// GTK measures the rows once, so the columns are made again for the rows to take the hex lines
		if (!hexShown && isHexDisplay().equals("Y")) {
			updateTableDisplay();
		}
		if (prevEvent != null) {
			// After a Locate the event index becomes the first located record; when it is not a
			// multiple of COUNT and lies past currentIndex it moves on by one, otherwise dispUp is
			// set.
			if (fileMasterRecords != null && fileMasterRecords.size() > 0 && isLocate) {
				prevEvent.index = fileMasterRecords.get(0).getNumber();
				if (prevEvent.index % COUNT != 0) {
					if (prevEvent.index > currentIndex) {
						prevEvent.index++;
					} else
						dispUp = true;
				}
			}
			if (dispMessage && isLocate) {
				dispMessage = false;
			}
		}
		if (isLocate || isFind() || isSwitch || isExcluded) {
			isLocate = false;
			isSwitch = false;
			// After an exclude the row above tableLineNumber is selected if loaded. If
			// tableLineNumber is past the visible page, the table scrolls to the row above it, and
			// an empty record just below the new page forces a server reload.
			if (isExcluded) {
				isExcluded = false;
				if (tableLineNumber > 0) {
					if(fileMasterRecordsUsedAsInputByTableViewer.get(tableLineNumber - 1) instanceof FileMasterRecord)
						setSelection(tableViewer, tableLineNumber - 1);
				}
				if (tableLineNumber >= (tableViewer.getTable().getTopIndex() + getLastIndex())) {
					tableViewer.getTable().setTopIndex(tableLineNumber - 1);
					vSlider.setSelection(tableLineNumber - 1);
					if (tableViewer.getTable().getTopIndex() + getLastIndex() < fileMasterRecordsUsedAsInputByTableViewer.size()) {
						if (fileMasterRecordsUsedAsInputByTableViewer.get(tableViewer.getTable().getTopIndex() + getLastIndex()) instanceof FileMasterRecord) {
							if (((FileMasterRecord) fileMasterRecordsUsedAsInputByTableViewer.get(tableViewer.getTable().getTopIndex()
									+ getLastIndex())).getRecordFields().size() == 0) {
								disableGetChunkInvocationBecauseWeHaveAlreadyLoadedTheTable = false;
								setUpdateCurrentDisplay(true);
								setCallMF(true);
							} else {
								setCallMF(false);
							}
						}

					}

				} else
					setCallMF(false);
			} else {
				// After a Locate, find or switch, the cursor's row is selected and put on top.
				setSelection(tableViewer, tableLineNumber);
				tableViewer.getTable().setTopIndex(tableLineNumber);
				vSlider.setSelection(tableLineNumber);
			}
		}
		if (isReset) {
			isReset = false;
		}
		if (isFlip) {
			isFlip = false;
		}
		if (!tableViewer.getTable().isDisposed()) {
			// Storing the settled top index lets getChunk see no change and leave these rows in
			// place unless a display update is flagged.
			currentIndex = tableViewer.getTable().getTopIndex();
			vSlider.setSelection(tableViewer.getTable().getTopIndex());
		}
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	/**
	 * Synchronously fetches getLastIndex() records starting at offset, forward or with the UP
	 * variant, under a busy cursor, parses them and returns fileMasterRecords, the list
	 * buildInputForViewer fills. With no session it returns the current list untouched.
	 */
	private List<FileMasterRecord> createModel(int offset, boolean directionUp) {
		String secondaryID = ((IViewSite) (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getSite()))
				.getSecondaryId();
		log.log(Level.INFO, "secondarId" + secondaryID);
		FileMasterSession fileMasterSession = editorView.getCurrentSession(secondaryID);
		if (fileMasterSession == null) {
			log.log(Level.INFO, "fileMasterSession is null");
			return fileMasterRecords;
		}
		RunGetGetRecords runner = null;
		if (!directionUp)
			runner = new RunGetGetRecords(fileMasterSession.getServer(), fileMasterSession.getUuid(), offset, getLastIndex(),
					"C", fileMasterSession.getHexMode());
		else
			runner = new RunGetGetRecords(fileMasterSession.getServer(), fileMasterSession.getUuid(), offset, getLastIndex(),
					"UP", "C", fileMasterSession.getHexMode());

		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);

		XMLRequest xml = runner.getXml();
		buildInputForViewer(xml);
		return fileMasterRecords;
	}

	/**
	 * Settle wait: after 700 ms, with a display update flagged, it keeps sleeping 700 ms at a time
	 * until oldIndex stays unchanged over one sleep; without one it waits a flat 1400 ms. Then
	 * execute is set and getChunk is posted to the UI thread.
	 */
	@Override
	public void run() {
		// Local copy that shadows the field of the same name.
		int currentIndex = oldIndex;
		try {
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
			execute = true;
			Display.getDefault().asyncExec(getChunk);
		} catch (InterruptedException e) {
			log.log(Level.INFO, "InterruptedException occurred");
		}
	}

	/**
	 * Fills rows with the current records: when callMF is set it first refetches from start and
	 * rebuilds the columns. Records go to rows from startingRowNumber - 1 on, items from start - 1
	 * to end - 2 get the first field's text up to the last record, the table is cut after the end
	 * of file and the earlier selection is restored.
	 */
	private void updateTbl(int startingRowNumber, int start, int end) {
		log.log(Level.INFO, "cursor/start/end: " + tableLineNumber + ":" + start + ":" + end);
		// Selection indices are saved before the input is replaced and reapplied after refresh, so
		// reloading does not move the selection.
		int[] selection = tableViewer.getTable().getSelectionIndices();
		TableItem item;
		setUpdateCurrentDisplay(false);
		if (isCallMF()) {
			createModel(start, false);
			updateTableDisplay();
			if (!(tableViewer.getTable().isDisposed())) {
				tableViewer.getTable().redraw();
				vSlider.setMaximum(PAGE_SIZE - getLastIndex() + 1 + 10);
				vSlider.setSelection(tableViewer.getTable().getTopIndex());
			}

		}
		// From here start is the top row's record number rather than the fetch offset.
		start = startingRowNumber;
		for (int count = 0; count < fileMasterRecords.size(); count++) {
			// start + count - 1 must be a valid index, so records past the placeholder list are
			// dropped.
			if ((start + count) < (fileMasterRecordsUsedAsInputByTableViewer.size() + 1)) {
				fileMasterRecordsUsedAsInputByTableViewer.set(start + count - 1, fileMasterRecords.get(count));
				fileMasterRecords.get(count).setTableRowNumber(start + count - 1);
			}
		}
		if (!isContentProviderSet()) {
			setContentProvider();
		}
		if (!tableViewer.getTable().isDisposed()) {
			tableViewer.setInput(fileMasterRecordsUsedAsInputByTableViewer.toArray(new Object[fileMasterRecordsUsedAsInputByTableViewer.size()]));

			for (int i = start - 1; i < end - 1; i++) {
				if (i < tableViewer.getTable().getItemCount()) {
					item = tableViewer.getTable().getItem(i);
					if (i < fileMasterRecordsUsedAsInputByTableViewer.size()) {
						if (fileMasterRecordsUsedAsInputByTableViewer.get(i) instanceof FileMasterRecord) {
							if (((FileMasterRecord) fileMasterRecordsUsedAsInputByTableViewer.get(i)).getRecordFields().size() > 0) {
								String charData = ((FileMasterRecord) fileMasterRecordsUsedAsInputByTableViewer.get(i))
										.getRecordFields().get(0).getCharData();
								item.setText(charData);
							}
							if (((FileMasterRecord) fileMasterRecordsUsedAsInputByTableViewer.get(i)).isLastRecord()) {
								break;
							}
						}
					}
				}

			}
			// Once a record flagged last is present, the table is cut to that row plus one page
			// (at least the row itself), so scrolling cannot run far past the end of the file.
			if (fileMasterRecordsUsedAsInputByTableViewer.size() != 0) {
				for (int i = 0; i < fileMasterRecordsUsedAsInputByTableViewer.size(); i++) {
					if (fileMasterRecordsUsedAsInputByTableViewer.get(i) instanceof FileMasterRecord) {
						if (((FileMasterRecord) fileMasterRecordsUsedAsInputByTableViewer.get(i)).isLastRecord()) {
							// With the last record on row 499 and 20 visible rows the table gets
							// 519 items.
							setTableSize(i + Math.max(getLastIndex(), 1));
							break;
						}
					}
				}
			} else {
				setTableSize(0);

			}
			if (isLocate) {
				if (dispUp) {
					dispUp = false;
					setSelection(tableViewer, tableLineNumber);
					getChunk(tableLineNumber + 5);
				} else {
					setSelection(tableViewer, tableLineNumber);
				}
			}
			tableViewer.refresh();
			tableViewer.getTable().deselectAll();
			tableViewer.getTable().select(selection);
			if (!tableViewer.getTable().isFocusControl()) {
				tableViewer.getTable().setFocus();
			}

		}
		if (!tableViewer.getTable().isDisposed()) {
			// With a selection but no selectionData yet, the first selected record is stored under
			// key 0, which getSelectedRecordLength reads.
			if (tableViewer.getTable().getSelection().length > 0 && selectionData.isEmpty() == true
					&& tableViewer.getTable().getSelection()[0].getData() instanceof FileMasterRecord) {
				selectionData.put(0, (FileMasterRecord) tableViewer.getTable().getSelection()[0].getData());
			}
		}
		// A line command whose reply starts below the top row of the page leaves the display flagged
		// for another refresh, which fills the rows above it.
		if (editorView.getIsLineCommand() && tableViewer.getTable().getTopIndex() + 1 != startingRowNumber) {
			updateCurrentDisplay = true;			
		}	
		editorView.updateRecordRangeStatus("C");
		if (isLocate)// update display as we returned from a Locate command
		{
			setUpdateCurrentDisplay(true);
			setCallMF(true);
		}
		// A flip puts the chunk's first row on top, clamped at row 0.
		if (isFlip) {
			isFlip = false;
			tableViewer.getTable().setTopIndex(start - 1 < 0 ? 0 : start - 1);
		}
	}

	/**
	 * Loads the chunk for a settled top row: after two one-shot skips, it reloads only when the
	 * top differs from the last loaded one or a display update is flagged. Top index 40 with COUNT
	 * 50 covers records 41 to 90, and the item count grows to 91 if smaller.
	 */
	private void getChunk(int currentIndex) {
		if (dontExecuteGetChunkWhenOpeningDataSet) {
			dontExecuteGetChunkWhenOpeningDataSet = false;
			return;
		}
		
		if (dontExecuteGetChunkAfterExcludeAllClick) {
			dontExecuteGetChunkAfterExcludeAllClick = false;
			return;
		}
		
		startRownumber = currentIndex + 1;
		/*
		 * only reload when the top index changed or an update was requested
		 */
		if ((this.currentIndex != currentIndex) || isUpdateCurrentDisplay()) {
			int index = currentIndex;
			int start = index + 1;
			int end = start + COUNT - 1;
			if (!tableViewer.getTable().isDisposed()) {

				if (end > tableViewer.getTable().getItemCount()) {
					setTableSize(end + 1);
				}
				if (start <= tableViewer.getTable().getItemCount()) {
					updateTbl(startRownumber, start, end);
				}
			}
			if (currentStartVal == currentLastVal && currentStartVal == 0) {
				currentStartVal = start;
				currentLastVal = end;
			}
			// The loaded top is recorded only when the load asked the server; callMF is then set
			// true again, so a false value suppresses one fetch.
			if (isCallMF())
				this.currentIndex = currentIndex;
			setCallMF(true);
			log.log(Level.INFO, "currentIndex after" + currentIndex);
		}
	}

	/**
	 * Asks the server, with offset -1, for recordCount records in the session's display mode and
	 * returns the number attribute of the last Record returned, or 0 when none comes back.
	 */
	private int getRecordCount(FileMasterServer server, int recordCount) {
		String secondaryID = ((IViewSite) (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getSite()))
				.getSecondaryId();
		String uuid = editorView.getCurrentSession(secondaryID).getUuid();
		String displayMode = editorView.getCurrentSession(secondaryID).getDisplayMode();
		RunGetGetRecords runner = new RunGetGetRecords(server, uuid, -1, recordCount, displayMode, "N");
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		XMLRequest xml = runner.getXml();
		Element element = xml.getRoot();
		NodeList nodeListRecord = element.getElementsByTagName("Record");
		if (nodeListRecord.getLength() > 0) {
			return Integer.parseInt(((Element) nodeListRecord.item(nodeListRecord.getLength() - 1)).getAttribute("number"));
		} else
			return 0;
	}

	/**
	 * The value is that of the element's first child, its text for a text node, or an empty string
	 * when there is no child.
	 */
	private static String getTagValue(String sTag, Element eElement) {
		NodeList nlList = eElement.getChildNodes();
		Node nValue = nlList.item(0);
		if (nValue == null) {
			return "";
		}
		return nValue.getNodeValue();
	}

	/**
	 * currentStartVal plus COUNT, the first record past the first chunk.
	 */
	public int getStart() {
		return this.currentStartVal + COUNT;
	}

	public int getEnd() {
		return this.currentLastVal;
	}

	public boolean isUpdateCurrentDisplay() {
		return updateCurrentDisplay;
	}

	public void setUpdateCurrentDisplay(boolean updateCurrentDisplay) {
		this.updateCurrentDisplay = updateCurrentDisplay;
	}

	public boolean isHexMode() {
		return isHexMode;
	}

	public void setHexMode(boolean isHexMode) {
		this.isHexMode = isHexMode;
	}

	/**
	 * Never null: an empty string stands for no hex attribute seen yet.
	 */
	public String isHexDisplay() {
		if (hexDisplay == null) {
			return "";
		} else {
			return hexDisplay;
		}

	}

	private boolean isContentProviderSet() {
		if (tableViewer == null) {
			return false;
		} else if (tableViewer.getContentProvider() != null) {
			return true;
		}
		return false;

	}

	private void setContentProvider() {
		if (tableViewer != null) {
			tableViewer.setContentProvider(new EditorContentProvider(tableViewer));
		}

	}

	/**
	 * Takes a 1-based record number and keeps the zero-based row.
	 */
	public void setCursor(int cursor) {
		tableLineNumber = cursor - 1;
	}

	public void setLocate(boolean isLocate) {
		this.isLocate = isLocate;
	}

	public void setExcluded(boolean isExcluded) {
		this.isExcluded = isExcluded;
	}

	public void clearHits() {
		hitNumber = -1;
		hitIndex = -1;
	}

	/**
	 * First record of the latest parsed response, not necessarily the top row; callers need at
	 * least one parsed record.
	 */
	public FileMasterRecord getFirstVisibleRecord() {
		return fileMasterRecords.get(0);
	}

	public int getHitNumber() {
		return hitNumber;
	}

	public void setHitNumber(int hitNumber) {
		this.hitNumber = hitNumber;
	}

	public ArrayList<FileMasterRecord> getArrayFmRecord() {
		return fileMasterRecords;
	}

	/**
	 * selectionIndex is a zero-based row; the cursor gets the record number one higher, and after
	 * a Locate its offset goes to 1.
	 */
	public void setSelection(TableViewer tableViewer, int selectionIndex) {
		FMPCursor cursor = editorView.getCursor();
		int recordNumber = selectionIndex + 1;
		log.log(Level.INFO, "setting recordNumber to: " + recordNumber);
		tableViewer.getTable().setSelection(selectionIndex);
		if (isLocate)
			cursor.setCursorOffset(1);
		cursor.setRecordNumber(recordNumber);
		editorView.setCursor(cursor);
	}

	/**
	 * Selects the hit's row without scrolling and moves the cursor's record to it.
	 */
	public void setHighlight(int lineNumber, int rangeIndex) {
		hitNumber = lineNumber;
		hitIndex = rangeIndex;
		tableLineNumber = lineNumber - 1;
		tableViewer.getTable().setSelection(hitNumber - 1);
		editorView.getCursor().setRecordNumber(hitNumber);
	}

	/**
	 * Clears the single-hit highlight and shows lineNumber on top with its row selected, moving
	 * the slider and cursor with it.
	 */
	public void setHightlightAll(int lineNumber) {
		FMPCursor cursor = editorView.getCursor();
		hitNumber = -1;
		hitIndex = -1;

		tableLineNumber = lineNumber - 1;
		tableViewer.refresh();
		tableViewer.getTable().setTopIndex(lineNumber - 1);
		tableViewer.getTable().setSelection(lineNumber - 1);
		vSlider.setSelection(lineNumber - 1);
		cursor.setRecordNumber(lineNumber);
		editorView.setCursor(cursor);
	}

	public int getHitIndex() {
		return hitIndex;
	}

	public static void resetRecordCount() {
		PAGE_SIZE = ORIGINAL_PAGE_SIZE;
	}

	public void updateItemCount() {
		setTableSize(PAGE_SIZE + 1);
	}

	/**
	 * Walks neighbouring selected rows: a record must be followed by number + 1, and an excluded
	 * row by its number plus its hidden count, so an excluded row at 10 showing "5 Line(s) not
	 * Displayed" must be followed by 15. Each selected row needs a selectionData entry.
	 */
	public boolean isSequentialSelection() {
		boolean gapAfterRecord = false;
		boolean gapAfterExcludedLines = false;
		TableItem[] selectedItems = tableViewer.getTable().getSelection();
		for (int i = 0; i < (selectedItems.length - 1); i++) {
			int index_i = tableViewer.getTable().indexOf(selectedItems[i]);
			int index_i_plus_1 = tableViewer.getTable().indexOf(selectedItems[i + 1]);
			gapAfterRecord = !selectionData.get(index_i).isExcluded() && (selectionData.get(index_i_plus_1).getNumber() != selectionData.get(index_i).getNumber() + 1);

			gapAfterExcludedLines = (selectionData.get(index_i).isExcluded() && (selectionData.get(index_i_plus_1).getNumber() != selectionData.get(index_i)
					.getNumber()
					+ Integer.parseInt(selectionData.get(index_i).getRecordFields().get(0).getCharData()
							.substring(0, ((selectionData.get(index_i).getRecordFields().get(0).getCharData()).indexOf(" ")))))) ? true : false;
			if (gapAfterRecord || gapAfterExcludedLines)
				return false;
		}
		return true;
	}

	/**
	 * Record number of the first selected row, -1 with no selection.
	 */
	public int firstSelected() {
		int recordNumber = -1;
		int index;
		TableItem[] selectedItems = tableViewer.getTable().getSelection();
		if (selectedItems.length > 0) {
			index = tableViewer.getTable().indexOf(selectedItems[0]);
			recordNumber = selectionData.get(index).getNumber();
		}
		return recordNumber;
	}

	/**
	 * For an excluded row the last hidden record is returned: number 10 with a count of 5 gives
	 * 14.
	 */
	public int lastSelected() {
		int recordNumber = -1;
		int index;
		TableItem[] selectedItems = tableViewer.getTable().getSelection();
		if (selectedItems.length > 0) {
			index = tableViewer.getTable().indexOf(selectedItems[selectedItems.length - 1]);
			if (!selectionData.get(index).isExcluded())
				recordNumber = selectionData.get(index).getNumber();
			else {
				recordNumber = selectionData.get(index).getNumber()
						+ Integer.parseInt(selectionData.get(index).getRecordFields().get(0).getCharData()
								.substring(0, ((selectionData.get(index).getRecordFields().get(0).getCharData()).indexOf(" ")))) - 1;
			}
		}
		return recordNumber;
	}
	
	/**
	 * Counts one per record and the hidden count per excluded row: two records and an excluded row
	 * of 5 give 7.
	 */
	public int getRecordCountInSelection() {
		int recordCount = 0;
		int index;
		TableItem[] selectedItems = tableViewer.getTable().getSelection();
		for (int i = 0; i < selectedItems.length; i++) {
			index = tableViewer.getTable().indexOf(selectedItems[i]);
			if (!selectionData.get(index).isExcluded()) {
				recordCount++;
			} else {
				if(selectionData.get(index).isExcluded()) {
					recordCount = recordCount + Integer.parseInt(selectionData.get(index).getRecordFields().get(0).getCharData()
						.substring(0, ((selectionData.get(index).getRecordFields().get(0).getCharData()).indexOf(" "))));
				}
			}
		}
		return recordCount;
	}

	/**
	 * Groups the selected rows into runs of consecutive record numbers, so records 3, 4, 5 and 9
	 * give 3-5 and 9-9, with an excluded row ending its run at its last hidden record. No
	 * selection gives one 0-0 range, and a selected row without a selectionData entry returns
	 * early with 0-0.
	 */
	public ArrayList<LineRange> getSelectedRanges() {
		ArrayList<LineRange> ranges = new ArrayList<LineRange>();
		LineRange range = new LineRange();
		boolean isRangeOpen = false;
		boolean gapAfterExcludedLines = false;
		boolean gapAfterRecord = false;
		int index_i_plus_1;
		int index_i;
		int index;
		TableItem[] selectedItems = tableViewer.getTable().getSelection();
		// selectionData is rebuilt first when the first selected row has no entry.
		if (selectedItems.length > 0)
			if (!selectionData.containsKey(tableViewer.getTable().indexOf(selectedItems[0]))) {
				setSelectionData();
			}
		if (selectedItems.length == 0) {
			range = new LineRange();
			range.setStart(0);
			range.setEnd(0);
			ranges.add(range);
		} else {
			for (int i = 0; i < selectedItems.length; i++) {
				index_i = tableViewer.getTable().indexOf(selectedItems[i]);
				if(selectionData.get(index_i) == null){
					range.setStart(0);
					range.setEnd(0);
					ranges.add(range);
					return ranges;
				}
				if (isRangeOpen == false) {
					range = new LineRange();
					ranges.add(range);
					range.setStart(selectionData.get(index_i).getNumber());
					isRangeOpen = true;
				}
				if (i != (selectedItems.length - 1)) {
					index_i_plus_1 = tableViewer.getTable().indexOf(selectedItems[i + 1]);
					gapAfterRecord = false;
					gapAfterExcludedLines = false;
					gapAfterRecord = !selectionData.get(index_i).isExcluded() && (selectionData.get(index_i_plus_1).getNumber() != selectionData.get(index_i)
							.getNumber() + 1);

					gapAfterExcludedLines = (selectionData.get(index_i).isExcluded() && (selectionData.get(index_i_plus_1).getNumber() != selectionData.get(index_i)
							.getNumber()
							+ Integer.parseInt(selectionData.get(index_i).getRecordFields().get(0).getCharData()
									.substring(0, ((selectionData.get(index_i).getRecordFields().get(0).getCharData()).indexOf(" ")))))) ? true : false;
					if ((gapAfterRecord || gapAfterExcludedLines)) {
						if (!selectionData.get(index_i).isExcluded()) {
							range.setEnd(selectionData.get(index_i).getNumber());
						} else {
							range.setEnd(selectionData.get(index_i).getNumber()
									+ Integer.parseInt(selectionData.get(index_i).getRecordFields().get(0).getCharData()
											.substring(0, ((selectionData.get(index_i).getRecordFields().get(0).getCharData()).indexOf(" "))))
									- 1);
						}
						isRangeOpen = false;
					}
				}
			}
			if (isRangeOpen) {
				index = tableViewer.getTable().indexOf(selectedItems[selectedItems.length - 1]);
				if (!selectionData.get(index).isExcluded())
					range.setEnd(selectionData.get(index).getNumber());
				else {
					range.setEnd(selectionData.get(index).getNumber()
							+ Integer.parseInt(selectionData.get(index).getRecordFields().get(0).getCharData()
									.substring(0, ((selectionData.get(index).getRecordFields().get(0).getCharData()).indexOf(" "))))
							- 1);
				}
			}
		}
		return ranges;
	}

	/**
	 * Length of the record under key 0 of selectionData; for an excluded row or no entry it is the
	 * profile's maximum length, which needs the active part to be an EditorView. -1 with no
	 * selection.
	 */
	public int getSelectedRecordLength() {
		int length = -1;
		TableItem[] selectedItems = tableViewer.getTable().getSelection();

		if (selectedItems.length > 0) {
			if (selectionData.get(0) != null) {
				if (selectionData.get(0).isExcluded()) {
					length = ((EditorView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart()).getProfile()
							.getMaxLength();
				} else
					length = selectionData.get(0).getLength();
			} else
				length = ((EditorView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart()).getProfile()
						.getMaxLength();
		}

		return length;
	}

	/**
	 * Appends rows holding new FileMasterRecord objects rather than nulls, so instanceof checks on
	 * these rows succeed.
	 */
	public void increaseRecordCount(int numberOfRecords) {
		for (int i = 0; i < numberOfRecords; i++) {
			fileMasterRecordsUsedAsInputByTableViewer.add(new FileMasterRecord());
		}

	}

	/**
	 * Refreshes the shared data set from the session; without a session the previous one stays.
	 */
	private void updateCurrentDS() {
		String secondaryID = ((IViewSite) (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getSite()))
				.getSecondaryId();
		if (editorView.getCurrentSession(secondaryID) != null) {
			EditorWizardPageOne.dataSet = editorView.getCurrentSession(secondaryID).getDatasets()[0];
		}
	}

	public boolean isOneRecordSelected() {
		boolean isSelected = false;
		if (tableViewer.getTable().getSelection().length == 1) {
			isSelected = true;
		}
		return isSelected;
	}

	public CharacterDataEditingSupport getCharacterDataEditingSupport() {
		return characterDataEditingSupport;
	}

	public void setSwitch(boolean isSwitch) {
		this.isSwitch = isSwitch;
	}

	public boolean isSwitch() {
		return isSwitch;
	}


	/**
	 * Updates the data table from a find response received from the
	 * mainframe.
	 * 
	 * @param xmlResponseParser
	 */
	public void updateTableBasedOnFindResult(XMLResponseParser xmlResponseParser) {
		// A fresh placeholder list is built and the next settled load is skipped once, so the find
		// result is not replaced by a reload.
		initOldarrayFMRecord();
		disableGetChunkInvocationBecauseWeHaveAlreadyLoadedTheTable = true;
		ArrayList<FileMasterRecord> fileMasterRecords = getFileMasterRecordsBasedOnXmlResponseFromMainframe(xmlResponseParser.getXmlRequest());
		int cursor = xmlResponseParser.getCursorPosition();
		int position = xmlResponseParser.getCursorPositionBase();
		int recordNumber = xmlResponseParser.getCursorPositionLineNumber();
		int fieldId = xmlResponseParser.getCursorFieldId();
		// Absolute cursor column from base and offset: base 1 and cursor 40 give 40.
		int actualPositionOfCursor = position + cursor - 1;
		if (fileMasterRecords.size() == 0) {
			return;
		}

		int start = fileMasterRecords.get(0).getNumber();

		for (int count = 0; count < fileMasterRecords.size(); count++) {
			if (start + count < fileMasterRecordsUsedAsInputByTableViewer.size() + 1) {
				// A record is placed only if its number is at least start + count, or it is
				// excluded, so no row receives a record numbered below it.
				if (fileMasterRecords.get(count).getNumber() - 1 >= start + count - 1 || fileMasterRecords.get(count).isExcluded()) {
					fileMasterRecordsUsedAsInputByTableViewer.set(start + count - 1, fileMasterRecords.get(count));
				}
			}
		}
		setTableSize(ORIGINAL_PAGE_SIZE + 1);
		if (fileMasterRecordsUsedAsInputByTableViewer.size() != 0) {
			for (int i = 0; i < fileMasterRecordsUsedAsInputByTableViewer.size(); i++) {
				if (fileMasterRecordsUsedAsInputByTableViewer.get(i) instanceof FileMasterRecord) {
					if (((FileMasterRecord) fileMasterRecordsUsedAsInputByTableViewer.get(i)).isLastRecord()) {
						// Cut at the last record to that row plus getLastIndex(), here without the
						// one-row minimum updateTbl applies.
						setTableSize(i + getLastIndex());
						break;
					}
				}
			}
			// Reset the original size of the File being loaded
			if (PAGE_SIZE != ORIGINAL_PAGE_SIZE) {
				resetRecordCount();
			}
		} else {
			setTableSize(0);
		}

		int topIndex = fileMasterRecords.get(0).getNumber() - 1;
		vSlider.setSelection(topIndex);
		tableViewer.setInput(fileMasterRecordsUsedAsInputByTableViewer.toArray(new Object[fileMasterRecordsUsedAsInputByTableViewer.size()]));
		ArrayList<Integer> rangeLineNumberList = xmlResponseParser.getRangeLineNumber();
		ArrayList<Integer> rangeBeginList = xmlResponseParser.getRangeBegin();
		ArrayList<Integer> rangeIndexList = xmlResponseParser.getRangeIndex();
		hiliteAllHits = true;
		// Entries on the cursor's line highlight the range whose begin equals the cursor; each
		// entry on another line highlights range 0 of the cursor's line.
		for (int x = 0; x < rangeLineNumberList.size(); x++) {
			int lineNumber = rangeLineNumberList.get(x);
			if (lineNumber == recordNumber) {
				int begin = rangeBeginList.get(x);
				if (begin == cursor) {
					int rangeIndex = rangeIndexList.get(x);
					setHighlight(lineNumber, rangeIndex);
				}
			} else {
				setHighlight(recordNumber, 0);

			}
		}
		tableViewer.getTable().setTopIndex(topIndex);
		if (recordNumber != -1) {
			FMPCursor fmpCursor = new FMPCursor(recordNumber, "", 1, actualPositionOfCursor - 1,fieldId);
			editorView.setCursor(fmpCursor);
		}
		// Scrolls horizontally when the cursor column is at or before the window start or at or
		// after its end, so that column becomes the first shown: cursor 150 gives a slider at 149
		// characters and a window starting at 150.
		if ((actualPositionOfCursor > -1) &&((actualPositionOfCursor+1 <= startOfData_inChar) || (actualPositionOfCursor+1 >= endOfData_inChar))) {
			HScrollToChar((actualPositionOfCursor-1));
		}
	}

	/**
	 * Moves the horizontal slider to a zero-based character and fires SWT.Selection so the columns
	 * are rebuilt for the new window.
	 */
	private void HScrollToChar(int charPos) {
		hSlider.setSelection(charPos * getPixelSizeOfCharacter());
		hSlider.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Recomputes the 1-based visible character window and both sliders' ranges from the table
	 * bounds. With 8-pixel characters, an 800-pixel table at the left edge and an 80-byte record
	 * (currentRecordLength 83), the window is 1 to 89, wider than 79, so the horizontal slider is
	 * disabled and the status shows Columns: 1-80.
	 */
	private void setSliderAttr() { 
		hSlider.setEnabled(true);
		startOfData_inChar = hSlider.getSelection() / getPixelSizeOfCharacter() + 1;
		endOfData_inChar = startOfData_inChar + (tableViewer.getTable().getBounds().width / getPixelSizeOfCharacter()) - LINENUM_LEN -2;
		// The maximum is the record width minus the data area, so at the far right the record's
		// end reaches the table's right edge.
		hSlider.setMaximum(currentRecordLength * getPixelSizeOfCharacter() - (tableViewer.getTable().getBounds().width - LINENUM_LEN * getPixelSizeOfCharacter()));
		hSlider.setIncrement(getPixelSizeOfCharacter());
		hSlider.setBounds(2 * tableViewer.getTable().getBorderWidth(), tableViewer.getTable().getBounds().height + 2
				* tableViewer.getTable().getBorderWidth(), tableViewer.getTable().getBounds().width, getDefaultSizeOfSliders()*2);
		vSlider.setBounds(tableContainer.getBounds().width + tableViewer.getTable().getBorderWidth() * 2, tableViewer.getTable().getBounds().y
				+ 3 * tableViewer.getTable().getBorderWidth(), getDefaultSizeOfSliders()*2, tableViewer.getTable().getBounds().height);

		this.vSlider.setMaximum(PAGE_SIZE - getLastIndex() + 11);
		this.vSlider.setIncrement(1);
		// Page steps on the slider move by getLastIndex() rows.
		this.vSlider.setPageIncrement(getLastIndex());
		if (((endOfData_inChar - startOfData_inChar) > (currentRecordLength - 4)) && startOfData_inChar == 1) {
			hSlider.setEnabled(false);
		}
		getEditorView().getStatusLineRecordNumberRangeInfo().setText("Columns: " + startOfData_inChar + "" + "-"
				+ Math.min(endOfData_inChar, currentRecordLength - 3));
	}

	protected int getHSliderSel() {
		if (!hSlider.isDisposed())
			return hSlider.getSelection();
		else
			return 0;
	}

	protected void setHSliderSel(int value) {
		hSlider.setSelection(value);
		hSlider.notifyListeners(13, new Event());
	}

	protected void setVSliderSel(int value) {
		vSlider.setSelection(value);
		vSlider.notifyListeners(13, new Event());
	}

	/**
	 * Fetches the real record count and resizes to it: PAGE_SIZE, ORIGINAL_PAGE_SIZE and the
	 * session count all take it, the slider maximum becomes count + 9 and, if asked, the
	 * placeholder list is rebuilt to that size.
	 */
	public void updateRealRecordCount(boolean doInitOldarrayFMRecord, int recordCount) 
	{
		// nothing to update while the session has no record count
		if (editorView.getCurrentSession(this.secondaryID).getRecordCount() == 0) {
			return;
		}
		PAGE_SIZE = getRecordCount(editorView.getActiveServer(), recordCount);
		String secondaryID = ((IViewSite) (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getSite()))
				.getSecondaryId();
		FileMasterSession fileMasterSession = editorView.getCurrentSession(secondaryID);
		fileMasterSession.setRecordCount(PAGE_SIZE);
		ORIGINAL_PAGE_SIZE = PAGE_SIZE;
		vSlider.setMaximum(PAGE_SIZE + 9);
		if (doInitOldarrayFMRecord) {
			initOldarrayFMRecord();
		}
		askForRecordCount = false;
		// The current top is recorded so the following getChunk sees no change unless an update is
		// flagged.
		currentIndex = tableViewer.getTable().getTopIndex();
	}

	private void setTableSize(int value) {
		if (!tableViewer.getTable().isDisposed())
			tableViewer.getTable().setItemCount(value);
	}

	public FileMasterRecordField getFileMasterRecordField() {
		return fileMasterRecordField;
	}

	public void setFileMasterRecordField(FileMasterRecordField fileMasterRecordField) {
		this.fileMasterRecordField = fileMasterRecordField;
	}

	
	public void setDontExecuteGetChunkAfterExcludeAllClick(
			boolean dontExecuteGetChunkAfterExcludeAllClick) {
		this.dontExecuteGetChunkAfterExcludeAllClick = dontExecuteGetChunkAfterExcludeAllClick;
	}

}
