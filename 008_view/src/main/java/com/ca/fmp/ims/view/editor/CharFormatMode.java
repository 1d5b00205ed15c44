/*
 * Shows IMS segments in character mode as a three-column table (level, segment name, data), with a
 * slider that pans the data column sideways and a column of navigation buttons.
 * requestAndDisplaySegments builds a GetSegmentsRequest sized to the rows that fit, sends it
 * through SendRequestToMainframe and passes the response to updateDisplay, which stores the
 * segments in inputData and repaints the rows. The slider listener, the mouse wheel and the left
 * and right keys re-slice each row's character text, and any two hex lines, to the visible column
 * window. The editor view's cursor (segment id plus character position) is shared state: clicks
 * and cursor markers in responses write it, while putCursor and the table's selection listener
 * read it to pick a row and place the caret. createCharFormat must run first, because it creates
 * the table, slider and composites that every other method uses.
 */
package com.ca.fmp.ims.view.editor;

import com.ca.fmp.ims.common.Constants;
import com.ca.fmp.ims.model.GetSegmentsRequest;
import com.ca.fmp.ims.model.IMSSegment;
import com.ca.fmp.ims.model.generated.CKeyInfoType;
import com.ca.fmp.ims.model.generated.CursorType;
import com.ca.fmp.ims.model.generated.DisplayModeType;
import com.ca.fmp.ims.model.generated.EditGetDirectionType;
import com.ca.fmp.ims.model.generated.GUIResponseType;
import com.ca.fmp.ims.model.generated.SegmentFieldType;
import com.ca.fmp.ims.model.generated.SegmentInfoListType;
import com.ca.fmp.ims.model.generated.YorNType;
import com.ca.fmp.ims.operation.SendRequestToMainframe;
import com.ca.fmp.ims.view.Common;
import com.ca.fmp.ims.view.ckey.ConcatenatedKeyView;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.FocusCellOwnerDrawHighlighter;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.accessibility.AccessibleListener;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;

public class CharFormatMode extends FormatMode {

	/**
	 * Segments currently shown; row i of the table is painted from inputData.get(i), and the
	 * slider listener and putCursor rely on that index match. Each response handled by
	 * updateDisplay replaces the list.
	 */
	public List<IMSSegment> inputData = new ArrayList<IMSSegment>();
	/**
	 * Number of segments asked for per request, recomputed by calculateNewLoadBufferSize; the
	 * resize listener fetches again only when this grows.
	 */
	private int loadBufferSize;
	/**
	 * Sent with each request; requestAndDisplaySegments sets it to Y only while the concatenated
	 * key view is open.
	 */
	private CKeyInfoType ckeyInfo = CKeyInfoType.N;
	/**
	 * Last segment picked in the table; the arrow and page keys scroll relative to it when no row
	 * is selected.
	 */
	private IMSSegment selectedSegment;
	private int xPosMouse = -1;
	/**
	 * Pixel x where the data column starts (widths of columns 0 and 1), captured on mouse-down to
	 * turn a click into a character offset.
	 */
	private int dataColumnBegin;
	ArrayList<String> shortText = new ArrayList<String>();
	ArrayList<String> messageID = new ArrayList<String>();
	List<String> messageText = new ArrayList<String>();
	String messageIDFinal = "", messageTextFinal = "";
	String title = "";
	private MenuManager menuMgr;
	private boolean show = true;
	private EditingSupportFileMasterIMS editingSupportFileMasterIMS;
	private Composite editorComposite;
	private Composite navButtonsComposite;
	private Composite charContainer;
	/**
	 * Row to select again after a reload by loadCurrentSegmentsWithCKEYInfo; -1 means none, and
	 * every scroll method resets it to -1.
	 */
	private int selectionIndex = -1;
	/**
	 * While true, updateDisplay selects selectionIndex again and opens the data editor on it;
	 * scroll methods and responses that carry a find count clear it.
	 */
	public boolean editSelection;
	/**
	 * Held false by putCursor while it fires a selection event, so the selection listener leaves
	 * the cursor's segment id alone; the listener sets it back to true.
	 */
	private boolean setCusrsorFlag = true;
	/**
	 * Set false by a mouse-down with a button other than 1, so the next selection event neither
	 * opens the cell editor nor moves the caret; the listener sets it back to true.
	 */
	private boolean putCusrsorFlag = true;

	/**
	 * Only passes its arguments to FormatMode; no widgets exist until createCharFormat runs.
	 */
	public CharFormatMode(Composite parent, EditorView eView, SegmentInfoListType sInfo, int maxSegmentLength) {
		super(parent, eView, sInfo, maxSegmentLength);
	}

	/**
	 * Builds charContainer as a two-column grid: the left cell holds the table above the slider,
	 * and the right cell holds the navigation buttons. All listeners are attached here, and the
	 * method returns this.
	 */
	public FormatMode createCharFormat() {
		charContainer = new Composite(parent, SWT.NONE);
		charContainer.setLayout(new GridLayout(2, false));

		editorComposite = new Composite(charContainer, SWT.NONE);
		editorComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		GridLayout gl_editorComposite = new GridLayout(1, false);
		gl_editorComposite.marginWidth = 0;
		gl_editorComposite.marginHeight = 0;
		gl_editorComposite.verticalSpacing = 0;
		editorComposite.setLayout(gl_editorComposite);
		editorComposite.setFocus();

		tableViewer = new TableViewer(editorComposite, SWT.FULL_SELECTION | SWT.BORDER);

		TableViewerFocusCellManager focusCellManager = new TableViewerFocusCellManager(tableViewer, new FocusCellOwnerDrawHighlighter(tableViewer));

		// Editing starts on traversal, a double click, a key press, a click with button 1, or a
		// programmatic editElement call; clicks with other buttons only select.
		ColumnViewerEditorActivationStrategy actSupport = new ColumnViewerEditorActivationStrategy(tableViewer) {
			@Override
			protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
				if ((event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL) || (event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION) || (event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED)
						|| ((event.eventType == ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION) && (((MouseEvent) event.sourceEvent).button == 1)) || (event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC))
					return true;
				return false;
			}
		};

		TableViewerEditor.create(tableViewer, focusCellManager, actSupport, 58);

		final Table table = tableViewer.getTable();
		table.setToolTipText("");
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// The native scroll bars are removed: vertical movement fetches other segments from the
		// host, and horizontal movement goes through the slider.
		table.getVerticalBar().dispose();
		table.getHorizontalBar().dispose();

		// A fixed-width text font gives every character the same pixel width, which
		// getPixelSizeOfCharacter relies on to turn pixel widths into character counts.
		tableViewer.getTable().setFont(JFaceResources.getTextFont());

		int pixelSizeOfCharacter = getPixelSizeOfCharacter();

		// The context menu starts with only an additions group marker for contributions.
		menuMgr = new MenuManager();
		Menu menu;
		menuMgr.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		// show is true when this runs, so the listener is always added; each time the menu is
		// about to show, it clears show and removes all items from the manager.
		if (show) {
			menuMgr.addMenuListener(new IMenuListener() {
				public void menuAboutToShow(IMenuManager manager) {
					show = false;

					menuMgr.removeAll();
				}
			});
		}
		((IViewSite) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getSite()).registerContextMenu(menuMgr, tableViewer);
		// The menu was registered with the active part's site just above, so contributions can
		// target it; after the menu is attached, the table viewer becomes that site's selection
		// provider.
		Control control = tableViewer.getControl();
		menu = menuMgr.createContextMenu(control);
		control.setMenu(menu);
		((IViewSite) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getSite()).setSelectionProvider(tableViewer);

		TableViewerColumn colLevel = new TableViewerColumn(tableViewer, SWT.NONE);
		// Fixed width of five characters plus 16 pixels; at 8 pixels per character that is 56
		// pixels.
		colLevel.getColumn().setWidth(pixelSizeOfCharacter * 5 + 16);
		colLevel.getColumn().setText("Level");
		colLevel.getColumn().setResizable(false);
		// This Shell only supplies a Display for the TextLayout objects given to the label
		// providers.
		Shell shell = new Shell();
		TextLayout levelLayout = new TextLayout(shell.getDisplay());
		colLevel.setLabelProvider(new LevelLabelProvider(pixelSizeOfCharacter, levelLayout));

		TableViewerColumn colName = new TableViewerColumn(tableViewer, SWT.NONE);
		colName.getColumn().setText("Segment");
		colName.getColumn().setResizable(false);
		// The segment name column gets its own editing support with index 2; the data column's
		// instance (index 3) is kept in a field so the slider listener can close its text editor.
		colName.setEditingSupport(new EditingSupportFileMasterIMS(editorView, tableViewer, 2, colName, this));

		TextLayout nameLayout = new TextLayout(shell.getDisplay());
		colName.setLabelProvider(new SegmentLabelProvider(pixelSizeOfCharacter, table.getItemHeight(), nameLayout, shell));

		TableViewerColumn colData = new TableViewerColumn(tableViewer, SWT.NONE);
		colData.getColumn().setText("Data");
		colData.getColumn().setResizable(false);
		editingSupportFileMasterIMS = new EditingSupportFileMasterIMS(editorView, tableViewer, 3, colData, this);
		colData.setEditingSupport(editingSupportFileMasterIMS);

		TextLayout charDataLayout = new TextLayout(shell.getDisplay());

		// Starting at 0 means the first resize event always finds a larger size and triggers the
		// first fetch.
		loadBufferSize = 0;

		slider = new Slider(editorComposite, SWT.NONE);
		slider.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Slider selection is the 0-based index of the first visible data character, ranging up to
		// the longest segment length.
		slider.setMaximum(maxSegmentLength);
		slider.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// An open editor is closed first so it does not keep text from the old column
				// window.
				TextCellEditor textCellEditor = editingSupportFileMasterIMS.getTextCellEditor();
				if ((textCellEditor != null) && (textCellEditor.isActivated())) {
					textCellEditor.deactivate();
				}
				int dataColumnWidth = table.getColumn(2).getWidth();
				int pixelSizeOfCharacter = getPixelSizeOfCharacter();
				int columnStart = slider.getSelection();
				// For a 400-pixel data column, 8-pixel characters and selection 10: columnStart
				// 10, columnEnd 59, and the status reads "Columns 11 - 59".
				int columnEnd = columnStart + (dataColumnWidth / pixelSizeOfCharacter) - 1;

				columnRangeString = "Columns " + (columnStart + 1) + " - " + columnEnd;
				// When the data column is narrower than one character, the window collapses to
				// nothing and the status text is cleared.
				if (dataColumnWidth < pixelSizeOfCharacter) {
					columnEnd = columnStart;
					columnRangeString = "";
				}
				((StatusLineContributionItem) editorView.getViewSite().getActionBars().getStatusLineManager().find("columnrange")).setText(columnRangeString);
				for (int i = 0; i < table.getItemCount(); i++) {
					int start = columnStart;
					int end = columnEnd;
					String charData = inputData.get(i).segmentType.getSegmentFields().getSegmentField().get(0).getCharData();
					String hexData1 = inputData.get(i).segmentType.getSegmentFields().getSegmentField().get(0).getHexData1();
					// The window is clipped to each row's length: with 30 characters, start 10 and
					// end 59, the row shows substring(10, 30); a start past the end shows an empty
					// string.
					if (start > charData.length()) {
						start = 0;
						end = 0;
					} else if (end > charData.length())
						end = charData.length();

					// Rows with hex data go through displayHexData so that the character line and
					// both hex lines are cut to the same window.
					if (hexData1 != null)
						displayHexData(inputData, table.getItem(i), charData, start, end, i);
					else
						table.getItem(i).setText(2, charData.substring(start, end));
				}
				table.redraw();
				// Focus goes back to the slider, so keyboard and wheel input reach it after the
				// table has been redrawn.
				slider.setFocus();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		colData.setLabelProvider(new CharDataLabelProvider(charDataLayout, shell, slider, editorView));

		// Runs after editorComposite exists, so the buttons land in the grid's second column, to
		// the right of the table.
		createNavButtons();

		table.getAccessible().addAccessibleListener(new AccessibleListener() {
			@Override
			public void getName(AccessibleEvent e) {
				// Only the table itself gets a name; its rows and cells (other child ids) are left
				// unnamed.
				if (e.childID == ACC.CHILDID_SELF)
					e.result = "Level, Segment, Data";
			}

			@Override
			public void getKeyboardShortcut(AccessibleEvent e) {
			}

			@Override
			public void getHelp(AccessibleEvent e) {
			}

			@Override
			public void getDescription(AccessibleEvent e) {
			}
		});

		// A resize recomputes how many rows fit. If more fit, the data is fetched again anchored
		// at the first shown segment, else at the editor's current segment, else at "TOP", with
		// scroll count 0. Otherwise the loaded data is only laid out again.
		tableViewer.getTable().addControlListener(new ControlListener() {
			@Override
			public void controlResized(ControlEvent e) {
				int newLoadBufferSize = calculateNewLoadBufferSize(false);
				if (newLoadBufferSize > loadBufferSize) {
					loadBufferSize = newLoadBufferSize;
					if (inputData.size() != 0)
						requestAndDisplaySegments(inputData.get(0).segmentType.getSegid(), 0, EditGetDirectionType.UP);
					else if (editorView.getCurrentSegment() != null)
						requestAndDisplaySegments(editorView.getCurrentSegment().segmentType.getSegid(), 0, EditGetDirectionType.UP);
					else
						requestAndDisplaySegments("TOP", 0, EditGetDirectionType.UP);
					putCursor();
				} else {
					// A null response keeps inputData and just recomputes column widths, slider
					// thumb and row text for the new size.
					updateDisplay(null, true);
					putCursor();

				}
			}

			@Override
			public void controlMoved(ControlEvent e) {
			}
		});
		tableViewer.getTable().addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The editor's current segment is updated before anything reads
				// editorView.currentSegment below.
				setCurrentSegment();
				TableItem selection = (TableItem) e.item;
				if (selection != null) {
					Object data = selection.getData();
					if (data instanceof IMSSegment) {
						selectedSegment = (IMSSegment) selection.getData();
						// If the concatenated key view is open, it is given the selected segment's
						// key entries and the current segment's id.
						IViewPart cKeyView = editorView.getSite().getWorkbenchWindow().getActivePage().findView("com.ca.fmp.ims.view.ckey");
						if (cKeyView != null) {
							((ConcatenatedKeyView) cKeyView).updateCKey(selectedSegment.segmentType.getCKey().getCKeyEntry());
							((ConcatenatedKeyView) cKeyView).setSegid(editorView.currentSegment.segmentType.getSegid());
						}
						// Normal selections move the cursor's segment id to the picked row; when
						// putCursor fired the event, the id is left as is and the flag is rearmed.
						if (setCusrsorFlag) {
							CursorType fmiCursor = editorView.getCursor();
							fmiCursor.setSegid(selectedSegment.segmentType.getSegid());
							editorView.setCursor(fmiCursor);
						} else
							setCusrsorFlag = true;
					}
				}
				// Any selection marks the table as being edited, so the next updateDisplay selects
				// selectionIndex again.
				editSelection = true;
				CursorType fmiCursor = editorView.getCursor();
				// With a known cursor position, the data editor opens and the position is clamped
				// to the visible window; the caret offset is relative to the window. Example:
				// window starts at 10 and cursor is 5, so cursor becomes 10 and caret 0. The
				// editor's Text is taken as the table's first child control.
				if ((fmiCursor.getCursorPosition() > -1) & putCusrsorFlag) {
					tableViewer.editElement(tableViewer.getTable().getSelection()[0].getData(), 2);
					if (getSubstringBeginIndex() > fmiCursor.getCursorPosition())
						fmiCursor.setCursorPosition(getSubstringBeginIndex());
					if (getSubstringEndIndex() < fmiCursor.getCursorPosition())
						fmiCursor.setCursorPosition(getSubstringEndIndex());
					((Text) selection.getParent().getChildren()[0]).setSelection(fmiCursor.getCursorPosition() - getSubstringBeginIndex());
				} else
					putCusrsorFlag = true;
			}
		});

		table.addMouseListener(new MouseListener() {
			@Override
			public void mouseUp(MouseEvent e) {
				Table table = (Table) e.widget;
				TableItem clickedItem = table.getItem(new Point(e.x, e.y));
				int clickedItemIndex = -1;
				TableItem[] allItems = tableViewer.getTable().getItems();
				for (int i = 0; i < allItems.length; i++) {
					if (allItems[i].equals(clickedItem))
						clickedItemIndex = i;
				}
			}

			@Override
			public void mouseDown(MouseEvent e) {
				// Column 0 and 1 widths are read fresh each click, since updateDisplay resizes
				// column 1 to fit segment names.
				dataColumnBegin = tableViewer.getTable().getColumn(0).getWidth() + tableViewer.getTable().getColumn(1).getWidth();
				xPosMouse = e.x;
				// Buttons other than 1 only block caret placement for the following selection
				// event.
				if (e.button != 1)
					putCusrsorFlag = false;
				else {
					// The quotient is an int division, so it truncates toward zero. Example: data
					// start 128, x 200, 8-pixel characters gives 9, plus window start 10 gives 19.
					// A click at x 100 gives -3, which stays negative, so the selection listener
					// skips caret placement.
					int caretPos = (int) Math.floor((xPosMouse - dataColumnBegin) / getPixelSizeOfCharacter());
					if (caretPos > -1)
						caretPos = caretPos + getSubstringBeginIndex();

					CursorType fmiCursor = editorView.getCursor();
					fmiCursor.setCursorPosition(caretPos);
					editorView.setCursor(fmiCursor);
					putCusrsorFlag = true;
				}
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {

			}
		});

		table.addMouseWheelListener(new MouseWheelListener() {
			public void mouseScrolled(MouseEvent e) {
				// Wheel count is subtracted, so scrolling up moves the window left; firing
				// Selection re-slices the rows as a slider drag would.
				slider.setSelection(slider.getSelection() - e.count);
				slider.notifyListeners(SWT.Selection, new Event());
			}
		});

		table.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {

			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Up on the first row fetches one segment earlier and keeps row 0 selected; with
				// no selection but a remembered segment, it scrolls relative to that segment.
				if (e.keyCode == SWT.ARROW_UP) {
					if (tableViewer.getTable().getSelectionIndex() == 0) {
						doScrollSegmentUp();
						tableViewer.getTable().setSelection(0);
					} else if ((tableViewer.getTable().getSelectionIndex() == -1) && (selectedSegment != null)) {
						doScrollSegmentUp(selectedSegment.segmentType.getSegid());
						tableViewer.getTable().setSelection(0);
					}
				}
				// Page up on the first row, or with no selection, fetches a page earlier; doit
				// false stops the table from handling the key itself.
				if (e.keyCode == SWT.PAGE_UP) {
					if (tableViewer.getTable().getSelectionIndex() == 0) {
						doScrollPageUp();
						tableViewer.getTable().setSelection(0);
						e.doit = false;
					} else if ((tableViewer.getTable().getSelectionIndex() == -1) && (selectedSegment != null)) {
						doScrollPageUp(selectedSegment.segmentType.getSegid());
						tableViewer.getTable().setSelection(0);
						e.doit = false;
					}
				} else if (e.keyCode == SWT.ARROW_DOWN) {
					int selectedIndex = tableViewer.getTable().getSelectionIndex();
					// Down at or past the second-to-last visible row fetches one segment further
					// and selects the row above the old index.
					if (selectedIndex >= getVisibleItemCount(table) - 2) {
						doScrollSegmentDown();
						tableViewer.getTable().setSelection(selectedIndex - 1);
					} else if ((selectedIndex == -1) && (selectedSegment != null)) {
						doScrollSegmentDown(selectedSegment.segmentType.getSegid());
						tableViewer.getTable().setSelection(0);
						e.doit = false;
					}
				} else if (e.keyCode == SWT.PAGE_DOWN) {
					int selectedIndex = tableViewer.getTable().getSelectionIndex();
					// Page down acts only on exactly the second-to-last visible row, or with no
					// selection and a remembered segment.
					if (selectedIndex == getVisibleItemCount(tableViewer.getTable()) - 2) {
						doScrollPageDown();
						tableViewer.getTable().setSelection(selectedIndex - 1);
					} else if ((selectedIndex == -1) && (selectedSegment != null)) {
						doScrollPageDown(selectedSegment.segmentType.getSegid());
						tableViewer.getTable().setSelection(0);
						e.doit = false;
					}
				}
				// Left and right move the data window by one character; doit false keeps the table
				// from handling the key.
				if (e.keyCode == SWT.ARROW_RIGHT) {
					slider.setSelection(slider.getSelection() + 1);
					slider.notifyListeners(SWT.Selection, new Event());
					e.doit = false;
				} else if (e.keyCode == SWT.ARROW_LEFT) {
					slider.setSelection(slider.getSelection() - 1);
					slider.notifyListeners(SWT.Selection, new Event());
					e.doit = false;
				}
			}
		});
		return this;
	}

	/**
	 * Stacks seven buttons in one column, each with an image, tooltip and accessible name. Each
	 * scrolling button runs a doScroll method and then putCursor, so the cursor row is selected
	 * again among the new rows.
	 */
	private void createNavButtons() {
		navButtonsComposite = new Composite(charContainer, SWT.NONE);
		navButtonsComposite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true, 1, 1));
		GridLayout gl_navButtonsComposite = new GridLayout(1, false);
		gl_navButtonsComposite.marginWidth = 0;
		gl_navButtonsComposite.marginHeight = 0;
		navButtonsComposite.setLayout(gl_navButtonsComposite);

		Button btnTop = new Button(navButtonsComposite, SWT.NONE);
		btnTop.setImage(getImage("jump-top-24.png"));
		btnTop.setToolTipText("Go To Beginning");
		btnTop.getAccessible().addAccessibleListener(new AccessibleListener() {
			@Override
			public void getName(AccessibleEvent e) {
				e.result = "Go To Beginning";
			}

			@Override
			public void getKeyboardShortcut(AccessibleEvent e) {
			}

			@Override
			public void getHelp(AccessibleEvent e) {
			}

			@Override
			public void getDescription(AccessibleEvent e) {
			}
		});
		btnTop.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				doScrollTop();
				putCursor();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Button btnPageUp = new Button(navButtonsComposite, SWT.NONE);
		btnPageUp.setImage(getImage("jump-page-up-24.png"));
		btnPageUp.setToolTipText("Scroll Up One Page");
		btnPageUp.getAccessible().addAccessibleListener(new AccessibleListener() {
			@Override
			public void getName(AccessibleEvent e) {
				e.result = "Scroll Up One Page";
			}

			@Override
			public void getKeyboardShortcut(AccessibleEvent e) {
			}

			@Override
			public void getHelp(AccessibleEvent e) {
			}

			@Override
			public void getDescription(AccessibleEvent e) {
			}
		});
		btnPageUp.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				doScrollPageUp();
				putCursor();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Button btnUp = new Button(navButtonsComposite, SWT.NONE);
		btnUp.setImage(getImage("jump-segment-up-24.png"));
		btnUp.setToolTipText("Scroll Up One Segment");
		btnUp.getAccessible().addAccessibleListener(new AccessibleListener() {
			@Override
			public void getName(AccessibleEvent e) {
				e.result = "Scroll Up One Segment";
			}

			@Override
			public void getKeyboardShortcut(AccessibleEvent e) {
			}

			@Override
			public void getHelp(AccessibleEvent e) {
			}

			@Override
			public void getDescription(AccessibleEvent e) {
			}
		});
		btnUp.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				doScrollSegmentUp();
				putCursor();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Button btnGoTo = new Button(navButtonsComposite, SWT.NONE);
		btnGoTo.setImage(getImage("jump-segment-24.png"));
		btnGoTo.setToolTipText("Go To Segment\u2026");
		btnGoTo.getAccessible().addAccessibleListener(new AccessibleListener() {
			@Override
			public void getName(AccessibleEvent e) {
				e.result = "Go To Segment";
			}

			@Override
			public void getKeyboardShortcut(AccessibleEvent e) {
			}

			@Override
			public void getHelp(AccessibleEvent e) {
			}

			@Override
			public void getDescription(AccessibleEvent e) {
			}
		});
		btnGoTo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				System.out.println("Go To Segment\u2026");
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Button btnDown = new Button(navButtonsComposite, SWT.NONE);
		btnDown.setImage(getImage("jump-segment-down-24.png"));
		btnDown.setToolTipText("Scroll Down One Segment");
		btnDown.getAccessible().addAccessibleListener(new AccessibleListener() {
			@Override
			public void getName(AccessibleEvent e) {
				e.result = "Scroll Down One Segment";
			}

			@Override
			public void getKeyboardShortcut(AccessibleEvent e) {
			}

			@Override
			public void getHelp(AccessibleEvent e) {
			}

			@Override
			public void getDescription(AccessibleEvent e) {
			}
		});
		btnDown.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				doScrollSegmentDown();
				putCursor();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Button btnPageDown = new Button(navButtonsComposite, SWT.NONE);
		btnPageDown.setImage(getImage("jump-page-down-24.png"));
		btnPageDown.setToolTipText("Scroll Down One Page");
		btnPageDown.getAccessible().addAccessibleListener(new AccessibleListener() {
			@Override
			public void getName(AccessibleEvent e) {
				e.result = "Scroll Down One Page";
			}

			@Override
			public void getKeyboardShortcut(AccessibleEvent e) {
			}

			@Override
			public void getHelp(AccessibleEvent e) {
			}

			@Override
			public void getDescription(AccessibleEvent e) {
			}
		});
		btnPageDown.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				doScrollPageDown();
				putCursor();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Button btnBottom = new Button(navButtonsComposite, SWT.NONE);
		btnBottom.setImage(getImage("jump-bottom-24.png"));
		btnBottom.setToolTipText("Go To End");
		btnBottom.getAccessible().addAccessibleListener(new AccessibleListener() {
			@Override
			public void getName(AccessibleEvent e) {
				e.result = "Go To End";
			}

			@Override
			public void getKeyboardShortcut(AccessibleEvent e) {
			}

			@Override
			public void getHelp(AccessibleEvent e) {
			}

			@Override
			public void getDescription(AccessibleEvent e) {
			}
		});
		btnBottom.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				doScrollBottom();
				putCursor();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * Root composite built by createCharFormat.
	 */
	public Composite getComposite() {
		return charContainer;
	}

	/**
	 * Bottom loads use only fully visible rows with a floor of 2; other loads use visible rows
	 * with a floor of 1, so even a collapsed table asks for at least one segment.
	 */
	private int calculateNewLoadBufferSize(boolean isCalculationForBottomBuffer) {
		if (isCalculationForBottomBuffer)
			return Math.max(getFullyVisibleItemCount(tableViewer.getTable()), 2);
		else
			return Math.max(getVisibleItemCount(tableViewer.getTable()), 1);
	}

	/**
	 * Shows the response's messages first, and a nonzero return code closes the view. A response
	 * replaces inputData through processInput; a null response re-renders the current data. Then
	 * it sizes the columns and slider, writes row text and moves the cursor to any marker in the
	 * data.
	 */
	public void updateDisplay(GUIResponseType response, boolean doRemoveAll) {
		Common.displayMessageforEditorView(response, editorView.getViewSite());
		if (response != null && response.getReturnCode() != 0) {
			editorView.closeView();
			return;
		}

		if (response != null) {
			inputData = processInput(response.getEditResponse().getSegmentList().getSegment(), response.getEditResponse().getSegmentList().getDisplayMode());
		}
		Table table = tableViewer.getTable();
		// Rows painted are the smaller of what fits and what is loaded; fewer segments than rows
		// forces a full rebuild, so old rows are removed.
		int visibleItemCount = getVisibleItemCount(table);
		if (visibleItemCount > inputData.size()) {
			visibleItemCount = inputData.size();
			doRemoveAll = true;
		}
		int pixelSizeOfCharacter = getPixelSizeOfCharacter();
		int indentedSegmentNameWidth = 0;
		// Segment column width is the longest level plus name among the painted rows, plus 2
		// characters, and at least 7 characters plus 16 pixels. Example: level 3, name of 5
		// characters and 8-pixel characters gives 80 pixels against a 72-pixel minimum.
		for (int i = 0; i < visibleItemCount; i++) {
			if ((inputData.get(i).getSegLevel() + inputData.get(i).getSegName().length()) > indentedSegmentNameWidth)
				indentedSegmentNameWidth = inputData.get(i).getSegLevel() + inputData.get(i).getSegName().length();
		}

		if ((indentedSegmentNameWidth + 2) * pixelSizeOfCharacter > (7 * pixelSizeOfCharacter + 16))
			table.getColumn(1).setWidth((indentedSegmentNameWidth + 2) * pixelSizeOfCharacter);
		else
			table.getColumn(1).setWidth(7 * pixelSizeOfCharacter + 16);

		// The data column takes the rest of the client width; slider thumb and page step are the
		// characters that fit minus one, so 400 pixels at 8 per character gives 49.
		Rectangle rect = table.getClientArea();
		int newDataColumnWidth = rect.width - table.getColumn(0).getWidth() - table.getColumn(1).getWidth();
		table.getColumn(2).setWidth(newDataColumnWidth);
		int thumbSize = (newDataColumnWidth / pixelSizeOfCharacter) - 1;
		slider.setThumb(thumbSize);
		slider.setPageIncrement(thumbSize);

		int columnStart = slider.getSelection();
		int columnEnd = columnStart + (table.getColumn(2).getWidth() / pixelSizeOfCharacter) - 1;
		columnRangeString = "Columns " + (columnStart + 1) + " - " + columnEnd;
		if (table.getColumn(2).getWidth() < pixelSizeOfCharacter) {
			columnEnd = columnStart;
			columnRangeString = "";
		}
		((StatusLineContributionItem) editorView.getViewSite().getActionBars().getStatusLineManager().find("columnrange")).setText(columnRangeString);

		// Without a rebuild, existing items are reused by index, so the table must already hold at
		// least visibleItemCount rows.
		if (doRemoveAll)
			table.removeAll();

		int sliderPosition = -1;
		for (int i = 0; i < visibleItemCount; ++i) {
			TableItem item;
			if (doRemoveAll) {
				item = new TableItem(table, SWT.NONE);
			} else {
				item = table.getItems()[i];
			}
			int start = columnStart;
			int end = columnEnd;
			String charData = inputData.get(i).segmentType.getSegmentFields().getSegmentField().get(0).getCharData();
			String hexData1 = inputData.get(i).segmentType.getSegmentFields().getSegmentField().get(0).getHexData1();
			if (start > charData.length()) {
				start = 0;
				end = 0;
			} else if (end > charData.length())
				end = charData.length();

			if (hexData1 != null) {
				displayHexData(inputData, item, charData, start, end, i);
			} else {
				item.setText(0, String.valueOf(inputData.get(i).getSegLevel()));
				item.setText(1, inputData.get(i).getSegName());
				item.setText(2, charData.substring(start, end));
				item.setData(inputData.get(i));
			}
			// A response that carries a find count clears editSelection, so the reselection at the
			// end is skipped.
			if (response != null && response.getEditResponse().getSegmentList().getFindCount() != null)
				editSelection = false;

			// A segment field carrying a cursor (1-based) moves the editor cursor there (0-based),
			// with field id 0. If the hit runs past columnEnd or starts before the window,
			// sliderPosition puts it at the window's left edge. Example: window 11-59 and cursor
			// 75 gives 74. The last such row wins.
			if (inputData.get(i).segmentType.getSegmentFields().getSegmentField().get(0).getCursor() != null) {
				CursorType fmiCursor = editorView.getCursor();
				fmiCursor.setCursorPosition(inputData.get(i).segmentType.getSegmentFields().getSegmentField().get(0).getCursor().intValue() - 1);
				fmiCursor.setSegid(inputData.get(i).segmentType.getSegid());
				fmiCursor.setFieldId(0L);
				editorView.setCursor(fmiCursor);
				int cursorOffset = inputData.get(i).segmentType.getSegmentFields().getSegmentField().get(0).getCursor().intValue();
				if ((cursorOffset + editorView.wizard.page.getfindValueLength()) > columnEnd)
					sliderPosition = inputData.get(i).segmentType.getSegmentFields().getSegmentField().get(0).getCursor().intValue() - 1;
				if (cursorOffset < (columnStart + 1))
					sliderPosition = inputData.get(i).segmentType.getSegmentFields().getSegmentField().get(0).getCursor().intValue() - 1;
			}
		}
		// Both sides of & are evaluated; the slider moves only while the find slider is active,
		// and the find wizard's shell is then activated again.
		if ((sliderPosition > -1) & editorView.getfindSliderActive()) {
			setSilderOffset(sliderPosition);
			editorView.wizard.page.getShell().setActive();
		}
		if (editSelection) {
			// Reselects only when selectionIndex is below itemCount - 1; the fired Selection event
			// runs the table listener, and editElement opens the data editor on that row.
			if ((selectionIndex > -1) && (selectionIndex < tableViewer.getTable().getItemCount() - 1)) {
				table.setFocus();
				table.setSelection(selectionIndex);
				Event e = new Event();
				e.item = tableViewer.getTable().getItem(selectionIndex);
				tableViewer.getTable().notifyListeners(SWT.Selection, e);
				tableViewer.editElement(table.getItem(selectionIndex).getData(), 2);
			}
		}
	}

	/**
	 * Writes all three columns and the row data for segment i; the data cell holds the character
	 * slice, then the hexData1 and hexData2 slices, separated by line breaks. Both hex strings are
	 * cut with the same start and end as charData. Nothing happens when hexData1 is null.
	 */
	public void displayHexData(List<IMSSegment> segments, TableItem item, String charData, int start, int end, int i) {
		String CharHexData1 = "";
		String CharHexData2 = "";
		if (segments.get(i).segmentType.getSegmentFields().getSegmentField().get(0).getHexData1() != null) {
			CharHexData1 = segments.get(i).segmentType.getSegmentFields().getSegmentField().get(0).getHexData1();
			CharHexData2 = segments.get(i).segmentType.getSegmentFields().getSegmentField().get(0).getHexData2();

			item.setText(0, String.valueOf(segments.get(i).getSegLevel()));
			item.setText(1, segments.get(i).getSegName());
			item.setText(2, charData.substring(start, end) + Constants.LINE_SEPARATOR + CharHexData1.substring(start, end) + Constants.LINE_SEPARATOR + CharHexData2.substring(start, end));
			item.setData(segments.get(i));
		}
	}

	/**
	 * Every scroll method clears selectionIndex and editSelection, so the reload does not select
	 * and edit an old row; "TOP" with count 0 loads from the start.
	 */
	public void doScrollTop() {
		selectionIndex = -1;
		editSelection = false;
		requestAndDisplaySegments("TOP", 0, EditGetDirectionType.UP);
	}

	public void doScrollPageUp() {
		selectionIndex = -1;
		editSelection = false;
		// Overloads without arguments anchor on the first shown segment, so inputData must not be
		// empty.
		doScrollPageUp(inputData.get(0).segmentType.getSegid());
	}

	public void doScrollPageUp(String reference) {
		selectionIndex = -1;
		editSelection = false;
		// A page is the number of fully visible rows.
		requestAndDisplaySegments(reference, getFullyVisibleItemCount(tableViewer.getTable()), EditGetDirectionType.UP);
	}

	public void doScrollSegmentUp() {
		selectionIndex = -1;
		editSelection = false;
		doScrollSegmentUp(inputData.get(0).segmentType.getSegid());
	}

	public void doScrollSegmentUp(String reference) {
		selectionIndex = -1;
		editSelection = false;
		// One segment up from the given reference segment.
		requestAndDisplaySegments(reference, 1, EditGetDirectionType.UP);
	}

	public void doScrollSegmentDown() {
		selectionIndex = -1;
		editSelection = false;
		doScrollSegmentDown(inputData.get(0).segmentType.getSegid());
	}

	public void doScrollSegmentDown(String reference) {
		selectionIndex = -1;
		editSelection = false;
		// One segment down, measured from the given reference segment.
		requestAndDisplaySegments(reference, 1, EditGetDirectionType.DOWN);
	}

	public void doScrollPageDown() {
		selectionIndex = -1;
		editSelection = false;
		doScrollPageDown(inputData.get(0).segmentType.getSegid());
	}

	public void doScrollPageDown(String reference) {
		selectionIndex = -1;
		editSelection = false;
		requestAndDisplaySegments(reference, getFullyVisibleItemCount(tableViewer.getTable()), EditGetDirectionType.DOWN);
	}

	public void doScrollBottom() {
		selectionIndex = -1;
		editSelection = false;
		// "BOT" with count 0 loads the end; requestAndDisplaySegments sizes this load with the
		// bottom rule.
		requestAndDisplaySegments("BOT", 0, EditGetDirectionType.DOWN);
	}

	@Override
	public void loadCurrentSegmentsWithCKEYInfo(DisplayModeType ckeyDisplay, YorNType ckeyHex) {
		// Remembers the selected row, then fetches the same first segment with count 0 using the
		// new key display options. editSelection is set only after the fetch, so the reselect
		// inside updateDisplay during this call uses its earlier value.
		selectionIndex = tableViewer.getTable().getSelectionIndex();
		if (inputData.size() > 0)
			requestAndDisplaySegments(inputData.get(0).segmentType.getSegid(), 0, EditGetDirectionType.UP, ckeyDisplay, ckeyHex);
		IViewPart cKeyView = editorView.getSite().getWorkbenchWindow().getActivePage().findView("com.ca.fmp.ims.view.ckey");
		if (cKeyView != null && editorView.currentSegment.segmentType != null) {
			// A status note appears when the current segment differs from the one whose key the
			// key view shows; otherwise the message is blanked.
			if (!editorView.currentSegment.segmentType.getSegid().equals(((ConcatenatedKeyView) cKeyView).getSegid()))
				((StatusLineContributionItem) editorView.getViewSite().getActionBars().getStatusLineManager().find("messages")).setText("Note: Concatenated key change");
			else
				((StatusLineContributionItem) editorView.getViewSite().getActionBars().getStatusLineManager().find("messages")).setText(" ");
			((ConcatenatedKeyView) cKeyView).updateCKey(editorView.currentSegment.segmentType.getCKey().getCKeyEntry());
			((ConcatenatedKeyView) cKeyView).setSegid(editorView.currentSegment.segmentType.getSegid());
		}
		editSelection = true;
	}

	public void requestAndDisplaySegments(String reference, int scrollCount, EditGetDirectionType direction) {
		IViewPart cKeyView = editorView.getSite().getWorkbenchWindow().getActivePage().findView("com.ca.fmp.ims.view.ckey");
		// Key info is requested only while the concatenated key view is open.
		ckeyInfo = CKeyInfoType.Y;
		if (cKeyView == null) {
			ckeyInfo = CKeyInfoType.N;
		}
		YorNType hexMode = editorView.isHexToggled;
		// The == compares references; it matches the "BOT" literal passed by doScrollBottom, since
		// equal string literals are interned.
		loadBufferSize = calculateNewLoadBufferSize(reference == "BOT");
		XMLDocument xmlDocument = null;
		try {
			xmlDocument = new XMLDocument(new GetSegmentsRequest(editorView.server, ((IViewSite) editorView.getSite()).getSecondaryId(), loadBufferSize, reference, scrollCount, direction, ckeyInfo, ckeyDisplay, hexMode, ckeyHex, editorView.getDisplayMode()).createXml());
		} catch (TTException e1) {
			e1.printStackTrace();
		}

		HashMap<String, Object> map = new HashMap<String, Object>();
		SendRequestToMainframe req = new SendRequestToMainframe(editorView.server, map, "opendb", true, xmlDocument);

		// Spins on the calling thread until the request reports OK or CANCEL; a cancel closes the
		// view and returns without touching the display.
		while (req.getResult() != Status.OK_STATUS)
			if (req.getResult() == Status.CANCEL_STATUS)
				break;

		if (req.getResult() == Status.CANCEL_STATUS) {
			editorView.closeView();
			return;
		}

		GUIResponseType response = req.getGuiResponseType();

		// display the data
		updateDisplay(response, true);

		// After the rows are rebuilt, the current segment is set again, and the key view is filled
		// only if it is empty; its segment id is set only if none is set yet.
		setCurrentSegment();
		if (cKeyView != null) {
			if (((ConcatenatedKeyView) cKeyView).isEmpty() && editorView.currentSegment != null && editorView.currentSegment.segmentType != null && editorView.currentSegment.segmentType.getCKey() != null) {
				((ConcatenatedKeyView) cKeyView).updateCKey(editorView.currentSegment.segmentType.getCKey().getCKeyEntry());

				if (((ConcatenatedKeyView) cKeyView).getSegid() == null)
					((ConcatenatedKeyView) cKeyView).setSegid(editorView.currentSegment.segmentType.getSegid());
			}
		}
	}

	/**
	 * Stores the key display options in the inherited fields that the three-argument version puts
	 * into its request.
	 */
	public void requestAndDisplaySegments(String reference, int scrollCount, EditGetDirectionType direction, DisplayModeType ckeyDisplay, YorNType ckeyHex) {
		this.ckeyDisplay = ckeyDisplay;
		this.ckeyHex = ckeyHex;
		requestAndDisplaySegments(reference, scrollCount, direction);
	}

	/**
	 * Reference is the first displayed segment, so inputData must not be empty.
	 */
	protected String getSegmentIDforReference() {
		return inputData.get(0).segmentType.getSegid();
	}

	/**
	 * Disposes only the two child composites; charContainer itself is left in place.
	 */
	protected void disposeContainer() {
		editorComposite.dispose();
		navButtonsComposite.dispose();
	}

	/**
	 * Uses the first selected row's data when it is an IMSSegment; with no selection it falls back
	 * to the first loaded segment, and with nothing loaded it leaves currentSegment as is.
	 */
	public void setCurrentSegment() {
		TableItem[] selectedItems = tableViewer.getTable().getSelection();
		if (selectedItems.length > 0) {
			// some items are selected
			Object data = selectedItems[0].getData();
			if (data instanceof IMSSegment) {
				editorView.currentSegment = (IMSSegment) selectedItems[0].getData();
			}
		} else {
			if (inputData.size() != 0) {
				editorView.currentSegment = inputData.get(0);
			}
		}
	}

	public void setEditingSupportFileMasterIMS(EditingSupportFileMasterIMS editingSupportFileMasterIMS) {
		this.editingSupportFileMasterIMS = editingSupportFileMasterIMS;
	}

	public EditingSupportFileMasterIMS getEditingSupportFileMasterIMS() {
		return editingSupportFileMasterIMS;
	}

	/**
	 * Fires Selection after moving the slider, so the rows and status text are re-sliced for the
	 * new offset.
	 */
	public void setSilderOffset(int offset) {
		slider.setSelection(offset);
		slider.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Selects the row whose segment id matches the editor cursor and fires Selection on it, so the
	 * listener reopens the editor and places the caret; when no such row is fully shown, it falls
	 * back as described below.
	 */
	public void putCursor() {
		Table table = tableViewer.getTable();
		if (table.isDisposed())
			return;
		Event e = new Event();
		CursorType fmiCursor = editorView.getCursor();
		boolean currentCursorVisible = false;
		for (int i = 0; i < inputData.size(); i++) {
			if (inputData.get(i).segmentType.getSegid().equals(fmiCursor.getSegid())) {
				setCusrsorFlag = false;
				table.setFocus();
				table.setSelection(i);

				// Stops when the selection failed or the row is at or past the last, partly
				// visible row. The flag then stays false, so the next selection event leaves the
				// cursor's segment unchanged.
				if ((table.getSelectionIndex() < 0) | (i >= getVisibleItemCount(table) - 1))
					break;
				e.item = tableViewer.getTable().getItem(i);
				table.notifyListeners(SWT.Selection, e);
				currentCursorVisible = true;
				setCusrsorFlag = true;
			}
			e.doit = false;
		}
		// Fallback moves the cursor to position 0 of the first segment; it is skipped if no
		// segments are loaded.
		if (!currentCursorVisible && !inputData.isEmpty()) {
			int i = 0;
			fmiCursor.setCursorPosition(0);
			fmiCursor.setSegid(inputData.get(i).segmentType.getSegid());
			editorView.setCursor(fmiCursor);
			table.setFocus();
			table.setSelection(i);
			// The fired event runs the table's selection listener for row 0, which writes that
			// segment id into the cursor again and places the caret.
			e.item = tableViewer.getTable().getItem(i);
			table.notifyListeners(SWT.Selection, e);
			currentCursorVisible = true;
		}
	}
}
