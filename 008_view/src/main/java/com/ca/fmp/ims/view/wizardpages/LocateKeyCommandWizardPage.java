/*
 * Lets the user view and overtype the concatenated key of the editor's current segment, then run a
 * locate with it. createControl takes a JAXB copy of the segment, builds the toolbar and popup
 * actions, and sizes the dialog with a throwaway table. It then builds a character or
 * single-record table and fills it through sendRequestforShowCKey and updateCKey. Cell editors
 * write typed values into currentSegment's key, validate them with TextValidator and resend the
 * key so the table is refilled from the response. The shared flags overtyped and overTypeError
 * decide what each refresh sends and whether format switches and doFinish may proceed.
 */
package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.common.Constants;
import com.ca.fmp.ims.common.validator.Validator;
import com.ca.fmp.ims.model.LocateRequest;
import com.ca.fmp.ims.model.ShowCKeyRequest;
import com.ca.fmp.ims.model.generated.CKeyEntryType;
import com.ca.fmp.ims.model.generated.CKeyFieldType;
import com.ca.fmp.ims.model.generated.CKeyType;
import com.ca.fmp.ims.model.generated.CursorType;
import com.ca.fmp.ims.model.generated.DisplayModeType;
import com.ca.fmp.ims.model.generated.GUIResponseType;
import com.ca.fmp.ims.model.generated.RangeListType;
import com.ca.fmp.ims.model.generated.RangeType;
import com.ca.fmp.ims.model.generated.SegmentType;
import com.ca.fmp.ims.model.generated.YorNType;
import com.ca.fmp.ims.operation.SendRequestToMainframe;
import com.ca.fmp.ims.view.ckey.ConcatenatedKeyValueLabelProvider;
import com.ca.fmp.ims.view.editor.EditorView;
import com.ca.fmp.ims.view.handlers.FileMasterPlusKeyListener;
import com.ca.fmp.ims.view.handlers.LocateKeyKeyListener;
import com.ca.fmp.ims.view.handlers.TraverseListenerTable;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLDocument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.util.JAXBSource;
import javax.xml.namespace.QName;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * Both SelectionListener methods on the page itself are empty; the toolbar items get their own
 * anonymous listeners in createToolbar.
 */
public class LocateKeyCommandWizardPage extends WizardPage implements SelectionListener {

	private static final String TITLE = "Locate Key";
	/**
	 * Registered on the parent composite in createControl, so the workbench help system shows this
	 * topic for the page.
	 */
	private static String CONTEXT_HELP_ID = "com.ca.fmp.ims.help.LocateKey";

	/**
	 * These three ids are set both as action id and as command definition id, so key bindings for
	 * those commands reach the popup actions.
	 */
	private static final String HEX_BUTTON_ID = "com.ca.fmp.ims.view.commands.ckey.hex";
	private static final String CHAR_BUTTON_ID = "com.ca.fmp.ims.view.commands.ckey.charFormat";
	private static final String SF_BUTTON_ID = "com.ca.fmp.ims.view.commands.ckey.sfFormat";

	private Composite container;
	private TableViewer viewer;
	/**
	 * Exists only while createControl sizes the shell in initDialogWidth; it is disposed right
	 * afterwards.
	 */
	private TableViewer initWidthTable;
	/**
	 * Both defaults are replaced from the editor in createControl; every show-key and locate
	 * request sends the current pair.
	 */
	private YorNType ckeyHex = YorNType.N;
	private DisplayModeType ckeyDisplay = DisplayModeType.C;

	Label subTitleLabel;
	private MenuManager popupMenuMgr;
	private Action hexAction;
	private Action sfFormatAction;
	private Action charFormatAction;

	private ToolItem singleFormatItem;
	private ToolItem charFormatItem;
	private ToolItem hexOnOffItem;

	/**
	 * Private copy of the editor's segment; its CKey is replaced by each successful show-key
	 * response and edited in place by the focus-lost handlers, and doFinish locates with it.
	 */
	private SegmentType currentSegment;
	/**
	 * Number of key levels above and including this segment; initDialogWidth uses it to pick the
	 * number of sizing rows.
	 */
	private int segmentLevel;

	/**
	 * Set by TextValidator; while true, format and hex switches are refused and doFinish returns
	 * false.
	 */
	private boolean overTypeError = false;
	/**
	 * Becomes true after the first committed cell edit; from then on refreshes send the edited key
	 * instead of asking for the key with none.
	 */
	private boolean overtyped = false;

	protected FileMasterPlusKeyListener fileMasterPlusKeyListener;
	protected LocateKeyKeyListener locateKeyKeyListener;

	private EditorView editorView;
	/**
	 * Filled on mouse-down in the table and read by the table selection listener to place the
	 * caret in the cell editor.
	 */
	private int xPosMouse = -1;
	private int dataColumnBegin;

	protected Slider slider;

	public LocateKeyCommandWizardPage() {

		super(TITLE);
		setTitle("Change Key Values");

	}

	@Override
	public void createControl(final Composite parent) {
		// Initializing current segment
		editorView = getEditorView();
		// Copying keeps overtyped values out of the editor's own segment until a locate is
		// actually sent.
		currentSegment = copySegmentType(getEditorView().getCurrentSegment().segmentType);
		segmentLevel = getEditorView().getCurrentSegment().getSegLevel();

		this.setCurrentSegment(currentSegment);
		container = new Composite(parent, SWT.NONE);

		container.setLayout(new GridLayout(1, false));

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);

		final Bundle bundle = Platform.getBundle("com.ca.fmp.ims.view");
		ImageDescriptor charImage = ImageDescriptor.createFromURL(FileLocator.find(bundle,
				new Path("icons/editor-open-character-16.png"), null));
		final ImageDescriptor singleImage = ImageDescriptor.createFromURL(FileLocator.find(bundle,
				new Path("icons/editor-open-single-16.png"), null));
		final ImageDescriptor hexImage = ImageDescriptor.createFromURL(FileLocator.find(bundle,
				new Path("icons/hex-mode-16.png"), null));

		// Toggles hex display. The character table is rebuilt because hex changes its cells from
		// one line to three; the single-record table is kept because its painter reads ckeyHex at
		// paint time.
		hexAction = new Action("Hexadecimal") {
			@Override
			public void run() {
				if (ckeyHex == YorNType.Y) {
					// Moving focus to the table ends any open cell editor, so its focus-lost
					// handler commits and validates the pending text before overTypeError is read.
					viewer.getTable().forceFocus();

					if (!overTypeError) {
						ckeyHex = YorNType.N;
						if (ckeyDisplay == DisplayModeType.C) {
							viewer.getTable().dispose();
							createCharTable(container);
						}

						// After an edit the edited key is sent so the reply keeps the typed values
						// in the new layout; otherwise no key is sent and only the segment id
						// identifies what to show.
						if (overtyped)
							updateCKey(
									sendRequestforShowCKey(currentSegment.getCKey(), getCurrentSegment().getSegid())
											.getCKeyEntry());
						else
							updateCKey(sendRequestforShowCKey(null, getCurrentSegment().getSegid()).getCKeyEntry());
						hexAction.setChecked(false);
						hexOnOffItem.setSelection(false);
					} else {
						// With an outstanding validation error hex stays on, so the check marks
						// are put back.
						hexAction.setChecked(true);
						hexOnOffItem.setSelection(true);
					}
				} else {
					viewer.getTable().forceFocus();

					if (!overTypeError) {
						ckeyHex = YorNType.Y;
						if (ckeyDisplay == DisplayModeType.C) {
							viewer.getTable().dispose();
							createCharTable(container);
						}

						if (overtyped)
							updateCKey(
									sendRequestforShowCKey(currentSegment.getCKey(), getCurrentSegment().getSegid())
											.getCKeyEntry());
						else
							updateCKey(sendRequestforShowCKey(null, getCurrentSegment().getSegid()).getCKeyEntry());
						hexAction.setChecked(true);
						hexOnOffItem.setSelection(true);
					} else {
						hexAction.setChecked(true);
						hexOnOffItem.setSelection(true);
					}
				}
			}
		};

		hexAction.setId(HEX_BUTTON_ID);
		hexAction.setActionDefinitionId(HEX_BUTTON_ID);
		hexAction.setImageDescriptor(hexImage);
		hexAction.setToolTipText("Hexadecimal");

		// Switches to the one-row-per-segment character table unless a validation error is
		// pending, in which case only the control states are reset.
		charFormatAction = new Action("Character Format") {
			@Override
			public void run() {
				viewer.getTable().forceFocus();

				if (!overTypeError) {
					viewer.getTable().dispose();
					ckeyDisplay = DisplayModeType.C;

					createCharTable(container);

					if (overtyped)
						updateCKey(
								sendRequestforShowCKey(currentSegment.getCKey(), getCurrentSegment().getSegid())
										.getCKeyEntry());
					else
						updateCKey(sendRequestforShowCKey(null, getCurrentSegment().getSegid()).getCKeyEntry());
				} else
					updateControlsState();
			}
		};
		charFormatAction.setImageDescriptor(charImage);
		charFormatAction.setId(CHAR_BUTTON_ID);
		charFormatAction.setActionDefinitionId(CHAR_BUTTON_ID);

		// Switches to the one-row-per-field single-record table under the same error rule as the
		// character action.
		sfFormatAction = new Action("Single Record Format") {
			@Override
			public void run() {
				viewer.getTable().forceFocus();

				if (!overTypeError) {
					viewer.getTable().dispose();
					ckeyDisplay = DisplayModeType.S;

					createSFTable(container);

					if (overtyped)
						updateCKey(
								sendRequestforShowCKey(currentSegment.getCKey(), getCurrentSegment().getSegid())
										.getCKeyEntry());
					else
						updateCKey(sendRequestforShowCKey(null, getCurrentSegment().getSegid()).getCKeyEntry());
				} else
					updateControlsState();
			}
		};
		sfFormatAction.setImageDescriptor(singleImage);
		sfFormatAction.setId(SF_BUTTON_ID);
		sfFormatAction.setActionDefinitionId(SF_BUTTON_ID);

		popupMenuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied every time it opens and refilled by the listener below with the
		// three actions.
		popupMenuMgr.setRemoveAllWhenShown(true);

		popupMenuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(final IMenuManager m) {
				// fill in the popup menu
				popupMenuMgr.add(charFormatAction);
				popupMenuMgr.add(sfFormatAction);
				popupMenuMgr.add(hexAction);
			}
		});

		// The toolbar must exist before any table is built, because createCharTable and
		// createSFTable end in updateControlsState, which touches its items.
		createToolbar(container);
		// Display mode and hex state are taken from the editor here; initDialogWidth and the table
		// choice below both depend on them.
		ckeyDisplay = editorView.getDisplayMode();
		ckeyHex = editorView.getHexToggled();
		// Sizes the shell from a temporary table with the expected row count and a 60-character
		// column, then that table is disposed so only the real table remains.
		initDialogWidth(container);
		initWidthTable.getTable().dispose();
		setControl(container);

		// Only modes C and S build a table.
		if (ckeyDisplay == DisplayModeType.C) {
			this.createCharTable(container);
		} else if (ckeyDisplay == DisplayModeType.S) {
			this.createSFTable(container);
		}

		// Check Hex Action
		if (ckeyHex == YorNType.Y) {
			hexAction.setChecked(true);
			hexOnOffItem.setSelection(true);
		} else {
			hexAction.setChecked(false);
			hexOnOffItem.setSelection(false);
		}

		// The first fill sends no key, so the table shows the key as the reply returns it for the
		// current segment.
		updateCKey(sendRequestforShowCKey(null, getCurrentSegment().getSegid()).getCKeyEntry());
		// Relabels the wizard's default button, the one that ends in doFinish.
		getShell().getDefaultButton().setText("OK");
	}

	/**
	 * Builds the two-column character table. Each row is one key entry; in hex mode its key cell
	 * holds three lines, the character data and two hex lines, joined by LINE_SEPARATOR.
	 */
	private void createCharTable(final Composite parent) {
		viewer = new TableViewer(parent,
				SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		final Table table = viewer.getTable();
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// This shell is used only to reach the display for the TextLayouts of the two columns.
		final Shell shell = new Shell();
		table.setFont(JFaceResources.getTextFont());

		final TextLayout segmentLayout = new TextLayout(shell.getDisplay());

		// first column: Segment
		TableViewerColumn colSegment = new TableViewerColumn(viewer, SWT.NONE);
		colSegment.getColumn().setText("Segment  ");
		colSegment.getColumn().setResizable(true);
		colSegment.getColumn().pack();
		// Draws the segment name from the item's text with the fixed-width text font, matching the
		// key column.
		colSegment.setLabelProvider(new StyledCellLabelProvider() {
			@Override
			protected void paint(Event event, Object element) {
				segmentLayout.setFont(JFaceResources.getTextFont());

				segmentLayout.setText(((TableItem) event.item).getText(0));
				segmentLayout.draw(event.gc, event.x, event.y);
			}
		});

		final TextLayout keyValueLayout = new TextLayout(shell.getDisplay());
		// second column: Key Value
		TableViewerColumn colKeyValue = new TableViewerColumn(viewer, SWT.NONE);
		colKeyValue.getColumn().setText("Key Value");
		colKeyValue.getColumn().setResizable(true);
		colKeyValue.getColumn().pack();
		colKeyValue.setLabelProvider(new ConcatenatedKeyValueLabelProvider(keyValueLayout, shell));

		colKeyValue.setEditingSupport(new EditingSupport(colKeyValue.getViewer()) {
			@Override
			protected void setValue(Object element, Object value) {
				// The value set to this element will be dropped.
				// It is not stored in a data model because we set the new
				// value back to
				// the response from Mainframe, not the orginal ckey xml
				// structure
			}

			// Builds the editor text from the entry's first field only: char data alone when there
			// is no hex data, else char, hex1 and hex2 on three lines.
			@Override
			protected Object getValue(Object element) {

				String charData = null, hexData1 = null, hexData2 = null;

				CKeyEntryType cKeyEntry = null;
				if (element instanceof CKeyEntryType) {
					cKeyEntry = (CKeyEntryType) element;
					charData = cKeyEntry.getCKeyField().get(0).getCharData();
					hexData1 = cKeyEntry.getCKeyField().get(0).getHexData1();
					hexData2 = cKeyEntry.getCKeyField().get(0).getHexData2();
					if (hexData1 == null) {
						return charData;
					}
					return charData + Constants.LINE_SEPARATOR + hexData1 + Constants.LINE_SEPARATOR + hexData2;
				}

				return null;
			}

			@Override
			protected CellEditor getCellEditor(final Object element) {
				// A new multi-line editor is made on each edit, so listeners and limits below are
				// attached per cell.
				final TextCellEditor textEditor = new TextCellEditor(viewer.getTable(), SWT.MULTI);

				Text text = (Text) textEditor.getControl();

				text.setFont(viewer.getTable().getFont());

				// The same popup menu is put on the editor text so format and hex can be switched
				// while editing.
				Menu cellMenu = popupMenuMgr.createContextMenu(text);
				text.setMenu(cellMenu);

				if (element instanceof CKeyEntryType) {
					CKeyEntryType cKeyEntry = (CKeyEntryType) element;
					// Limits typing to the current length so overtyping cannot lengthen the key;
					// with a one-character separator and 4-character lines, the limit is 4 + 1 + 4
					// + 1 + 4 = 14.
					if (cKeyEntry.getCKeyField().get(0).getHexData1() != null) {
						((Text) textEditor.getControl())
								.setTextLimit(
										cKeyEntry.getCKeyField().get(0).getCharData().length()
												+ Constants.LINE_SEPARATOR.length()
												+ cKeyEntry.getCKeyField().get(0).getHexData1().length()
												+ Constants.LINE_SEPARATOR.length()
												+ cKeyEntry.getCKeyField().get(0).getHexData2().length());
					} else {
						((Text) textEditor.getControl())
								.setTextLimit(cKeyEntry.getCKeyField().get(0).getCharData().length());
					}
				}

				((Text) textEditor.getControl()).addFocusListener(new FocusListener() {

					@Override
					public void focusLost(FocusEvent e) {
						// This is the live key of currentSegment, so the matched field is changed
						// in place.
						CKeyType ckey = currentSegment.getCKey();

						// check for dirty: so only validate if this cell is
						// really modified
						if (locateKeyKeyListener == null | !locateKeyKeyListener.getDirty())
							return;

						if (element instanceof CKeyEntryType) {
							CKeyEntryType cKeyEntry = (CKeyEntryType) element;
							// Marks the page as edited, so later mode switches resend this key
							// rather than none.
							overtyped = true;
							String valueLine[] = text.getText().toString().split(Constants.LINE_SEPARATOR);

							// Without hex only the char data is written back and TextValidator is
							// not run here; overTypeError from earlier checks decides whether to
							// resend.
							if (ckeyHex == YorNType.N) {
								for (CKeyEntryType cKeyEntryOrg : ckey.getCKeyEntry()) {
									// The entry is matched by segment name and only the first
									// match is updated.
									if (cKeyEntryOrg.getSegname().equals(cKeyEntry.getSegname())) {
										cKeyEntryOrg.getCKeyField().get(0).setCharData(valueLine[0]);
										break;
									}
								}
								if (!overTypeError) {
									// The reply replaces the key and refills the table; when the
									// reply carries no key the table keeps its old rows.
									CKeyType responseCKey = sendRequestforShowCKey(ckey, getCurrentSegment().getSegid());
									if (responseCKey != null) {
										updateCKey(responseCKey.getCKeyEntry());
										currentSegment.setCKey(responseCKey);
									}
								} else {
									// While an error is pending nothing is sent; the table is
									// redrawn from the locally edited key so the typed text stays
									// visible.
									updateCKey(ckey.getCKeyEntry());
									currentSegment.setCKey(ckey);
								}

								locateKeyKeyListener.setDirty(false);
								return;
							}
							// In hex mode all three lines are written back to the matching entry's
							// first field.
							for (CKeyEntryType cKeyEntryOrg : ckey.getCKeyEntry()) {
								if (cKeyEntryOrg.getSegname().equals(cKeyEntry.getSegname())) {
									cKeyEntryOrg.getCKeyField().get(0).setCharData(valueLine[0]);
									cKeyEntryOrg.getCKeyField().get(0).setHexData1(valueLine[1]);
									cKeyEntryOrg.getCKeyField().get(0).setHexData2(valueLine[2]);
									break;
								}
							}
							// Validate
							TextValidator(ckey);
							if (!overTypeError) {
								CKeyType responseCKey = sendRequestforShowCKey(ckey, getCurrentSegment().getSegid());
								if (responseCKey != null) {
									updateCKey(responseCKey.getCKeyEntry());
									currentSegment.setCKey(responseCKey);
								}
							} else {
								updateCKey(ckey.getCKeyEntry());
								currentSegment.setCKey(ckey);
							}

							locateKeyKeyListener.setDirty(false);
							return;
						}

					}

					@Override
					public void focusGained(FocusEvent e) {
						// Nothing

					}
				});

				// Added only when the text holds just the listener TextCellEditor registers
				// itself, so a second copy is not attached.
				TraverseListenerTable traverseListenerTable = new TraverseListenerTable(textEditor, viewer, null);
				Listener[] traverseListener = text.getListeners(SWT.Traverse);
				if (traverseListener.length == 1) {
					text.addTraverseListener(traverseListenerTable);
				}
				// One key listener serves every cell editor for the page's lifetime; it is created
				// with the first editor and bound to that editor.
				if (locateKeyKeyListener == null) {
					locateKeyKeyListener = new LocateKeyKeyListener(textEditor);
				}
				Listener[] keyListener = text.getListeners(SWT.KeyDown);
				if (keyListener.length == 1) {
					text.addKeyListener(locateKeyKeyListener);
				}

				// -->set required data for KeyListener, is a little bit
				// special hack
				CKeyEntryType cKeyEntry = (CKeyEntryType) element;
				// Maximum length and protected positions are reset for each editor, so the shared
				// listener always follows the cell being edited.
				locateKeyKeyListener.setMaxLengthP(cKeyEntry.getCKeyField().get(0).getCharData().length());
				locateKeyKeyListener
						.setProtectedValues(getProtectedValues(cKeyEntry.getCKeyField().get(0).getProtectedList()));
				// <--

				/**
				 * The cell editor does not provide the caret position. Therefore
				 * the start of the data column and the mouse x position are saved
				 * on mouse down and used by the selection listener below to place
				 * the caret.
				 */
				viewer.getTable().addMouseListener(new MouseListener() {

					public void mouseUp(MouseEvent e) {

					}

					public void mouseDown(MouseEvent e) {

						dataColumnBegin = viewer.getTable().getColumn(0).getWidth();
						xPosMouse = e.x;

					}

					public void mouseDoubleClick(MouseEvent e) {

					}

				});

				viewer.getTable().addSelectionListener(new SelectionListener() {
					public void widgetSelected(SelectionEvent e) {

						// Converts the click into a character index; with x 250, column start 100,
						// scroll 0 and 8-pixel characters, (250 - 100 + 0) / 8 gives caret 18.
						int caretPos = (int) Math
								.floor((xPosMouse - dataColumnBegin + table.getHorizontalBar().getSelection())
										/ Constants.getPixelSizeOfCharacter());

						text.setSelection(caretPos);

					}

					public void widgetDefaultSelected(SelectionEvent e) {

					}
				});

				return textEditor;
			}

			@Override
			protected boolean canEdit(Object element) {
				return true;
			}
		});

		// The table gets the same popup menu as the cell editors.
		Menu charPopupMenu = popupMenuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(charPopupMenu);
		// Lays out the parent so the new table fills the slot of the disposed one, then syncs the
		// toolbar and actions to ckeyDisplay.
		parent.layout();
		updateControlsState();
	}

	/**
	 * Builds the single-record table: one row per key field, with segment, indented field name,
	 * position, format and value; only the value column is editable, with a single-line editor.
	 */
	private void createSFTable(final Composite parent) {
		viewer = new TableViewer(parent,
				SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		final Table table = viewer.getTable();
		final Font font = JFaceResources.getTextFont();
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setFont(JFaceResources.getTextFont());

		viewer.getTable().setFont(JFaceResources.getTextFont());

		TableViewerColumn tableColumnKayValue = null;

		// Names and alignments are parallel arrays indexed by column; column 4 is the key value.
		String[] columnNames = new String[] { "Segment", "Field Name", "Position", "Format", "Key Value" };
		int[] columnAlignments = new int[] { SWT.LEFT, SWT.LEFT, SWT.RIGHT, SWT.CENTER, SWT.LEFT };
		for (int i = 0; i < columnNames.length; i++) {
			TableViewerColumn tableViewerColumn = new TableViewerColumn(viewer, columnAlignments[i]);
			TableColumn tableColumn = tableViewerColumn.getColumn();
			tableColumn.setText(columnNames[i]);
			tableColumn.pack();

			if (i == 4) {
				final Shell shell = new Shell();
				final TextLayout ckeyValueLayout = new TextLayout(shell.getDisplay());
				tableColumnKayValue = tableViewerColumn;
				tableViewerColumn.setLabelProvider(new ConcatenatedKeyValueLabelProvider(ckeyValueLayout, shell) {

					@Override
					protected void paint(Event event, Object element) {
						String keyValue = text(event, element);

						ckeyValueLayout.setFont(font);
						ckeyValueLayout.setText(keyValue);
						// Without hex, a value whose length is the field length times two plus
						// three is drawn red; for a 4-byte field that is 11 characters, the size
						// of an X'...' literal with 8 hex digits, which TextValidator also checks.
						if (ckeyHex == YorNType.N
								&& ((TableItem) event.item).getData() instanceof CKeyFieldType
								&& ((CKeyFieldType) ((TableItem) event.item).getData()).getLength().longValue() * 2L
										+ 3L == keyValue.length()) {
							TextStyle colorData = new TextStyle(font, shell.getDisplay().getSystemColor(
									SWT.COLOR_RED), null);
							// The style range end is inclusive, so length - 1 colours the whole
							// value.
							ckeyValueLayout.setStyle(colorData, 0, keyValue.length() - 1);
						}
						ckeyValueLayout.draw(event.gc, event.x + 2, event.y + 2);
					}
				});
			}
		}

		// last column: Key Value
		tableColumnKayValue.setEditingSupport(new EditingSupport(tableColumnKayValue.getViewer()) {
			@Override
			protected void setValue(Object element, Object value) {
				// The value set to this element will be dropped.
				// It is not stored in a data model because we set the new
				// value back to
				// the response from Mainframe, not the orginal ckey xml
				// structure
			}

			@Override
			protected Object getValue(Object element) {
				// Only field rows carry a CKeyFieldType, so other elements yield no value.
				CKeyFieldType cKeyField = null;
				if (element instanceof CKeyFieldType) {
					cKeyField = (CKeyFieldType) element;
					return cKeyField.getCharData();
				}

				return null;
			}

			@Override
			protected CellEditor getCellEditor(final Object element) {
				final TextCellEditor textEditor = new TextCellEditor(viewer.getTable(), SWT.SINGLE);

				final Text text = (Text) textEditor.getControl();
				text.setFont(viewer.getTable().getFont());

				Menu cellMenu = popupMenuMgr.createContextMenu(text);
				text.setMenu(cellMenu);

				if (element instanceof CKeyFieldType) {
					CKeyFieldType cKeyField = (CKeyFieldType) element;
					// Fields without char data get no editor, so those cells cannot be changed.
					if (cKeyField.getCharData() == null)
						return null;

					((Text) textEditor.getControl()).setTextLimit(cKeyField.getCharData().length());

					((Text) textEditor.getControl()).addFocusListener(new FocusListener() {

						@Override
						public void focusLost(FocusEvent e) {
							CKeyType ckey = currentSegment.getCKey();

							// Validate
							// check for dirty: so only validate if this cell is
							// really modified
							if (locateKeyKeyListener == null | !locateKeyKeyListener.getDirty())
								return;

							if (element instanceof CKeyFieldType) {
								CKeyFieldType CKeyField = (CKeyFieldType) element;
								overtyped = true;

								// The field is matched by id across every entry; break leaves only
								// the inner loop, so later entries are still scanned.
								for (int i = 0; i < ckey.getCKeyEntry().size(); i++) {
									for (int j = 0; j < ckey.getCKeyEntry().get(i).getCKeyField().size(); j++) {
										if (CKeyField.getId() == ckey.getCKeyEntry().get(i).getCKeyField().get(j)
												.getId()) {
											(ckey.getCKeyEntry().get(i).getCKeyField().get(j))
													.setCharData(text.getText());
											break;
										}
									}
								}

								// Validation sets overTypeError, which decides below whether the
								// key is sent.
								TextValidator(ckey);
								if (!overTypeError) {
									CKeyType responseCKey = sendRequestforShowCKey(ckey, getCurrentSegment().getSegid());
									if (responseCKey != null) {
										updateCKey(responseCKey.getCKeyEntry());
										currentSegment.setCKey(responseCKey);
									}

								} else {

									updateCKey(ckey.getCKeyEntry());
									currentSegment.setCKey(ckey);
								}

								locateKeyKeyListener.setDirty(false);
								return;
							}
						}

						@Override
						public void focusGained(FocusEvent e) {
							// Nothing
						}
					});

					TraverseListenerTable traverseListenerTable = new TraverseListenerTable(textEditor, viewer, null);
					Listener[] traverseListener = text.getListeners(SWT.Traverse);
					if (traverseListener.length == 1) {
						text.addTraverseListener(traverseListenerTable);
					}
					if (locateKeyKeyListener == null) {
						locateKeyKeyListener = new LocateKeyKeyListener(textEditor);
					}
					Listener[] keyListener = text.getListeners(SWT.KeyDown);
					if (keyListener.length == 1) {
						text.addKeyListener(locateKeyKeyListener);
					}

					// -->set required data for KeyListener, is a little bit
					// special hack
					RangeListType rangeListType = null;
					locateKeyKeyListener.setMaxLengthP(cKeyField.getCharData().length());
					locateKeyKeyListener.setProtectedValues(getProtectedValues(rangeListType));
					// <--

					/**
					 * The cell editor does not provide the caret position.
					 * Therefore the start of the data column and the mouse x
					 * position are saved on mouse down and used by the
					 * selection listener below to place the caret.
					 */
					viewer.getTable().addMouseListener(new MouseListener() {

						public void mouseUp(MouseEvent e) {

						}

						public void mouseDown(MouseEvent e) {

							// In this table the value starts after the first four columns, so
							// their widths are summed for the caret calculation.
							dataColumnBegin = viewer.getTable().getColumn(0).getWidth()
									+ viewer.getTable().getColumn(1).getWidth() + viewer.getTable().getColumn(2).getWidth()
									+ viewer.getTable().getColumn(3).getWidth();
							xPosMouse = e.x;
						}

						public void mouseDoubleClick(MouseEvent e) {
						}
					});

					viewer.getTable().addSelectionListener(new SelectionListener() {
						public void widgetSelected(SelectionEvent e) {

							int caretPos = (int) Math
									.floor((xPosMouse - dataColumnBegin + table.getHorizontalBar().getSelection())
											/ Constants.getPixelSizeOfCharacter());

							text.setSelection(caretPos);
						}

						public void widgetDefaultSelected(SelectionEvent e) {

						}
					});

					return textEditor;
				}
				return null;

			}

			@Override
			protected boolean canEdit(Object element) {
				return true;
			}
		});

		Menu charPopupMenu = popupMenuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(charPopupMenu);
		parent.layout();
		updateControlsState();
	}

	/**
	 * Rows are segmentLevel + 3 for character mode without hex, otherwise two per level; for level
	 * 4 that is 7 or 8 rows. The shell is then sized to fit the table.
	 */
	private void initDialogWidth(final Composite container) {
		initWidthTable = new TableViewer(container, SWT.BORDER);
		initWidthTable.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 2, 1));
		TableViewerColumn tableColumn = new TableViewerColumn(initWidthTable, SWT.NONE);
		tableColumn.getColumn().setWidth(Constants.getPixelSizeOfCharacter() * 60);
		initWidthTable.getTable().setHeaderVisible(false);
		int multiple_lines = 1;
		int constant = 3;
		if ((ckeyHex == YorNType.Y) | (ckeyDisplay == DisplayModeType.S)) {
			multiple_lines = 2;
			constant = 0;
		}
		initWidthTable.getTable().setItemCount(multiple_lines * segmentLevel + constant);

		Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		getShell().setSize(size);
	}

	/**
	 * Clears the table and refills it in the current mode; rows keep their CKeyEntryType or
	 * CKeyFieldType in item data for the cell editors.
	 */
	public void updateCKey(final List<CKeyEntryType> cKeyList) {
		viewer.getTable().removeAll();
		viewer.getTable().setRedraw(false);
		int max_size = 0;
		if (ckeyDisplay == DisplayModeType.C) { // Character display
			if (cKeyList != null) {
				if (ckeyHex == YorNType.N) {
					for (CKeyEntryType cKeyEntry : cKeyList) {
						TableItem item = new TableItem(viewer.getTable(), SWT.NONE);
						item.setText(0, cKeyEntry.getSegname());
						String charData = ""; // charDataLIne
						for (CKeyFieldType cKeyField : cKeyEntry.getCKeyField()) {
							// All fields of an entry are concatenated into one key string per
							// segment.
							charData = charData.concat(cKeyField.getCharData());
						}
						item.setText(1, charData);

						// Save for keep track
						item.setData(cKeyEntry);
					}
				} else {
					// Starts from the header text length, "Key Value" being 9, so the column is
					// never narrower than its title.
					max_size = viewer.getTable().getColumns()[1].getText().length(); // Initial Value based on size of
																						// Title, end be use for calculate
																						// the dialog width
					for (CKeyEntryType cKeyEntry : cKeyList) {
						TableItem item = new TableItem(viewer.getTable(), SWT.NONE);
						item.setText(0, cKeyEntry.getSegname());
						String charData = ""; // charDataLIne
						String hexData1 = ""; // hexDataLIne1
						String hexData2 = ""; // hexDataLIne2
						for (CKeyFieldType cKeyField : cKeyEntry.getCKeyField()) {
							charData = charData.concat(cKeyField.getCharData());
							hexData1 = hexData1.concat(cKeyField.getHexData1());
							hexData2 = hexData2.concat(cKeyField.getHexData2());
							// These lines to calculate the max size of the table
							if (max_size <= cKeyField.getCharData().length()) {
								max_size = cKeyField.getCharData().length();
							}
						}
						item.setText(1, charData + Constants.LINE_SEPARATOR + hexData1 + Constants.LINE_SEPARATOR + hexData2);

						// Save for keep track
						item.setData(cKeyEntry);
					}

				}
			}
			if (max_size != 0)
				viewer.getTable().getColumn(1).setWidth((max_size + 1 + 1) * Constants.getPixelSizeOfCharacter());
			else
				viewer.getTable().getColumn(1).pack();
		} else if (ckeyDisplay == DisplayModeType.S) {// Single Field display
			if (cKeyList != null) {
				for (CKeyEntryType cKeyEntry : cKeyList) {
					String segmentName = cKeyEntry.getSegname();

					// Calculate Indentation based on level of field
					int count = cKeyEntry.getCKeyField().size();

					TreeSet<String> fieldLevelSet = new TreeSet<String>();

					for (int i = 0; i < count; i++) {
						// Levels are padded to two digits so the TreeSet's string order matches
						// numeric order, for example "05" before "10".
						String fieldLevelRepresentedAstwoDigitString = (cKeyEntry.getCKeyField().get(i)
								.getLevel().intValue() < 10 ? "0" : "")
								+ String.valueOf(cKeyEntry.getCKeyField().get(i).getLevel());
						fieldLevelSet.add(fieldLevelRepresentedAstwoDigitString);
					}

					ArrayList<String> fieldLevels = new ArrayList<String>(fieldLevelSet);

					ArrayList<String> indentedFieldNames = new ArrayList<String>();

					for (int i = 0; i < count; i++) {
						String fieldLevelRepresentedAstwoDigitString = (cKeyEntry.getCKeyField().get(i)
								.getLevel().intValue() < 10 ? "0" : "")
								+ String.valueOf(cKeyEntry.getCKeyField().get(i).getLevel());

						// Indentation is the rank of the field's level among this entry's distinct
						// levels; levels 01, 05 and 10 give 0, 2 and 4 spaces.
						int indentation = fieldLevels.indexOf(fieldLevelRepresentedAstwoDigitString);
						char[] array = new char[indentation * 2];
						Arrays.fill(array, ' ');

						indentedFieldNames.add((new String(array))
								+ fieldLevelRepresentedAstwoDigitString
								+ " "
								+ String.valueOf(cKeyEntry.getCKeyField().get(i).getName()));
					}

					// Calculate the format in Single Field
					ArrayList<String> formatStrings = new ArrayList<String>();
					for (int i = 0; i < count; i++) {
						CKeyFieldType cKeyField = cKeyEntry.getCKeyField().get(i);
						String fieldFormatForDisplay = cKeyField.getFormatChar();

						if (fieldFormatForDisplay == null) {
							fieldFormatForDisplay = "";
						}

						// Format codes "1" and "2" are both shown as FP, and signed fields get an
						// S suffix.
						if ("1".equals(fieldFormatForDisplay) || "2".equals(fieldFormatForDisplay)) {
							fieldFormatForDisplay = "FP";
						}

						if (cKeyField.getSigned() == YorNType.Y) {
							fieldFormatForDisplay = fieldFormatForDisplay + "S";
						}

						String fieldFormatMaxLengthDisplay = "";
						// The size shows as integer[.fraction] when an integer length exists, else
						// as the plain byte length.
						if (cKeyField.getIntegerLength() == null) {
							fieldFormatMaxLengthDisplay = cKeyField.getLength().toString();
						} else {
							fieldFormatMaxLengthDisplay = cKeyField.getIntegerLength().toString();
							if (cKeyField.getFractionLength() != null) {
								fieldFormatMaxLengthDisplay += "." + cKeyField.getFractionLength().toString();
							}
						}

						int charFormatLength = fieldFormatForDisplay.length() + fieldFormatMaxLengthDisplay.length();

						// Right-aligns the size within 7 characters; "P" with "5.2" becomes "P
						// 5.2". Longer texts get a single space.
						if (charFormatLength <= 7) {
							char[] array = new char[7 - charFormatLength];
							Arrays.fill(array, ' ');
							formatStrings.add(fieldFormatForDisplay + (new String(array)) + fieldFormatMaxLengthDisplay);
						} else {
							formatStrings.add(fieldFormatForDisplay + " " + fieldFormatMaxLengthDisplay);
						}
					}

					for (int i = 0; i < cKeyEntry.getCKeyField().size(); i++) {
						CKeyFieldType cKeyField = cKeyEntry.getCKeyField().get(i);

						TableItem item = new TableItem(viewer.getTable(), SWT.NONE);
						// The segment name appears only on the first field row of each entry.
						if (i == 0) {
							item.setText(0, segmentName);
						} else
							item.setText(0, "");
						item.setText(1, indentedFieldNames.get(i));
						item.setText(2, String.valueOf(cKeyField.getPosition()));
						item.setText(3, formatStrings.get(i));
						item.setText(4, cKeyField.getCharData() == null ? "" : cKeyField.getCharData());

						item.setData(cKeyField);
					}
				}
				
			}
			// All five columns are packed after each fill, so their widths follow the current
			// data.
			viewer.getTable().getColumn(0).pack();
			viewer.getTable().getColumn(1).pack();
			viewer.getTable().getColumn(2).pack();
			viewer.getTable().getColumn(3).pack();
			viewer.getTable().getColumn(4).pack();
		}
		viewer.getTable().setRedraw(true);
	}

	/**
	 * Returns null when the active part is not an EditorView.
	 */
	private EditorView getEditorView() {
		IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		EditorView editorV = null;
		if (part instanceof EditorView) {
			editorV = (EditorView) part;
		}
		return editorV;
	}

	/**
	 * The active mode's action and item are disabled and shown selected; the other mode's are
	 * enabled, so only a real switch can be chosen.
	 */
	private void updateControlsState() {
		if (ckeyDisplay == DisplayModeType.C) {
			charFormatAction.setEnabled(false);
			sfFormatAction.setEnabled(true);
			singleFormatItem.setEnabled(true);
			singleFormatItem.setSelection(false);
			charFormatItem.setEnabled(false);
			charFormatItem.setSelection(true);
		} else if (ckeyDisplay == DisplayModeType.S) {
			charFormatAction.setEnabled(true);
			sfFormatAction.setEnabled(false);
			singleFormatItem.setEnabled(false);
			singleFormatItem.setSelection(true);
			charFormatItem.setEnabled(true);
			charFormatItem.setSelection(false);
		}
	}

	private void setCurrentSegment(SegmentType currentSegment) {
		this.currentSegment = currentSegment;
	}

	private SegmentType getCurrentSegment() {
		return this.currentSegment;
	}

	/**
	 * Sends a trimmed copy of the key: each field keeps only id, char and hex data, each entry its
	 * segment name. With a null key the request carries none.
	 */
	private CKeyType sendRequestforShowCKey(CKeyType cKey, String segId) {
		CKeyType cKeyReq = new CKeyType();
		if (cKey != null) {
			cKeyReq.setDisplayMode(cKey.getDisplayMode());
			int i = 0;
			for (CKeyEntryType cKeyEntry : cKey.getCKeyEntry()) {
				CKeyEntryType cKeyEntryReq = new CKeyEntryType();
				for (CKeyFieldType cKeyField : cKeyEntry.getCKeyField()) {
					CKeyFieldType cKeyFieldReq = new CKeyFieldType();
					cKeyFieldReq.setId(cKeyField.getId());
					cKeyFieldReq.setCharData(cKeyField.getCharData());
					cKeyFieldReq.setHexData1(cKeyField.getHexData1());
					cKeyFieldReq.setHexData2(cKeyField.getHexData2());

					// Filter dummy KeyFields Exist from Mainframe for single
					// record display
					if (cKeyField.getCharData() == null & cKeyField.getFormatChar() == null
							& cKeyReq.getDisplayMode() == DisplayModeType.S)
						continue;
					cKeyEntryReq.getCKeyField().add(cKeyFieldReq);
				}

				cKeyReq.getCKeyEntry().add(cKeyEntryReq);
				// Index i points to the entry added just above, so it gets the source entry's
				// segment name.
				cKeyReq.getCKeyEntry().get(i).setSegname(cKeyEntry.getSegname());
				i++;
			}
		} else
			cKeyReq = null;

		// Build the request XML document
		XMLDocument xmlDocument = null;
		try {
			xmlDocument = new XMLDocument(new ShowCKeyRequest(editorView.getServer(),
					((IViewSite) editorView.getSite()).getSecondaryId(), cKeyReq, segId, ckeyDisplay, ckeyHex)
					.createXml());
		} catch (TTException e1) {
			e1.printStackTrace();
		}

		// Send request to Mainframe
		HashMap<String, Object> map = new HashMap<String, Object>();
		SendRequestToMainframe req = new SendRequestToMainframe(editorView.getServer(), map, "opendb", true, xmlDocument);
		while (req.getResult() == null);
		// On a failed send the page's current key is returned unchanged.
		if (req.getResult() != Status.OK_STATUS)
			return currentSegment.getCKey();

		GUIResponseType response = req.getGuiResponseType();
		// A nonzero return code shows the first message as the page error and leaves
		// currentSegment's key as it was.
		if (response.getReturnCode() != 0) {
			if (response.getMessages() != null)
				setErrorMessage(response.getMessages().getMessage().get(0).getMessageText().toString());
		}else{
			currentSegment.setCKey(response.getEditResponse().getCKey());
		}

		// The reply's key is returned whatever the return code, so callers refill the table from
		// it.
		return response.getEditResponse().getCKey();
	}

	/**
	 * Builds the same trimmed key as sendRequestforShowCKey but sends a locate request for the
	 * current segment; the editor view is updated only when the reply carries a segment list.
	 */
	private void sendRequestforLocateAndUpdateEditorView(CKeyType cKey) {
		CKeyType cKeyReq = new CKeyType();
		if (cKey != null) {
			cKeyReq.setDisplayMode(cKey.getDisplayMode());
			int i = 0;
			for (CKeyEntryType cKeyEntry : cKey.getCKeyEntry()) {
				CKeyEntryType cKeyEntryReq = new CKeyEntryType();
				for (CKeyFieldType cKeyField : cKeyEntry.getCKeyField()) {
					CKeyFieldType cKeyFieldReq = new CKeyFieldType();
					cKeyFieldReq.setId(cKeyField.getId());
					cKeyFieldReq.setCharData(cKeyField.getCharData());
					cKeyFieldReq.setHexData1(cKeyField.getHexData1());
					cKeyFieldReq.setHexData2(cKeyField.getHexData2());

					// Filter dummy KeyFields Exist from Mainframe for single
					// record display
					if (cKeyField.getCharData() == null & cKeyField.getFormatChar() == null
							& cKeyReq.getDisplayMode() == DisplayModeType.S)
						continue;
					cKeyEntryReq.getCKeyField().add(cKeyFieldReq);
				}

				cKeyReq.getCKeyEntry().add(cKeyEntryReq);
				cKeyReq.getCKeyEntry().get(i).setSegname(cKeyEntry.getSegname());
				i++;
			}
		} else
			return; // Nothing to do, when it has not key

		// Build the request XML document
		XMLDocument xmlDocument = null;
		try {
			xmlDocument = new XMLDocument(new LocateRequest(editorView.getServer(),
					((IViewSite) editorView.getSite()).getSecondaryId(), cKeyReq, currentSegment.getSegid(),
					ckeyDisplay, ckeyHex).createXml());
		} catch (TTException e1) {
			e1.printStackTrace();
		}

		// Send request to Mainframe
		HashMap<String, Object> map = new HashMap<String, Object>();
		SendRequestToMainframe req = new SendRequestToMainframe(editorView.getServer(), map, "opendb", true, xmlDocument);
		while (req.getResult() == null);
		if (req.getResult() != Status.OK_STATUS)
			return;
		GUIResponseType response = req.getGuiResponseType();
		if (response.getEditResponse().getSegmentList() != null){
			editorView.updateTableBasedOnLocateKeyResult(response);
		}
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {

	}

	@Override
	public void widgetDefaultSelected(final SelectionEvent e) {
		// ignore
	}

	/**
	 * Refuses while a validation error is pending, returning false so the caller can keep the page
	 * open. Otherwise it locates with the edited key and resets the editor cursor to position 0
	 * with no segment id.
	 */
	public boolean doFinish() {
		if (!overTypeError) {
			sendRequestforLocateAndUpdateEditorView(currentSegment.getCKey());
			CursorType fmiCursor = editorView.getCursor();
			fmiCursor.setCursorPosition(0);
			fmiCursor.setSegid(null);
			editorView.setCursor(fmiCursor);
			return true;
		} else
			return false;
	}

	/**
	 * Lays out a hidden subtitle label and a toolbar with character, single-record and hex items
	 * whose listeners repeat the popup actions' logic.
	 */
	public void createToolbar(final Composite parent) {
		final Composite wrapper = new Composite(parent, SWT.NONE);
		wrapper.setLayout(new GridLayout(3, false));
		GridData gData = new GridData(SWT.FILL, SWT.TOP, true, false);
		wrapper.setLayoutData(gData);

		subTitleLabel = new Label(wrapper, SWT.SINGLE);
		gData = new GridData(SWT.FILL, SWT.TOP, true, false);
		gData.horizontalIndent = 5;
		gData.verticalIndent = 0;
		subTitleLabel.setLayoutData(gData);
		subTitleLabel.setVisible(false);

		gData = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		final ToolBar bar = new ToolBar(wrapper, SWT.NONE);

		gData = new GridData(SWT.RIGHT, SWT.TOP, false, false);
		bar.setLayoutData(gData);
		bar.setLayout(new FillLayout(SWT.RIGHT));

		final Bundle bundle = Platform.getBundle("com.ca.fmp.ims.view");

		// The character item is a radio item and the single-record item a check item;
		// updateControlsState sets both selections so exactly one looks chosen.
		charFormatItem = new ToolItem(bar, SWT.RADIO);
		ImageDescriptor charImage = ImageDescriptor.createFromURL(FileLocator.find(bundle,
				new Path("icons/editor-open-character-16.png"), null));
		// Separate image instances serve the enabled and disabled states.
		charFormatItem.setImage(charImage.createImage());
		charFormatItem.setDisabledImage(charImage.createImage());
		charFormatItem.setToolTipText("Character Format");
		charFormatItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				viewer.getTable().forceFocus();

				if (!overTypeError) {
					viewer.getTable().dispose();
					ckeyDisplay = DisplayModeType.C;

					createCharTable(container);

					if (overtyped)
						updateCKey(
								sendRequestforShowCKey(currentSegment.getCKey(), getCurrentSegment().getSegid())
										.getCKeyEntry());
					else
						updateCKey(sendRequestforShowCKey(null, getCurrentSegment().getSegid()).getCKeyEntry());

				} else
					updateControlsState();

			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// ignore
			}
		});

		singleFormatItem = new ToolItem(bar, SWT.CHECK);
		ImageDescriptor singleImage = ImageDescriptor.createFromURL(FileLocator.find(bundle,
				new Path("icons/editor-open-single-16.png"), null));
		singleFormatItem.setImage(singleImage.createImage());
		singleFormatItem.setToolTipText("Single Record Format");
		singleFormatItem.setDisabledImage(singleImage.createImage());
		singleFormatItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				viewer.getTable().forceFocus();

				if (!overTypeError) {
					viewer.getTable().dispose();
					ckeyDisplay = DisplayModeType.S;

					createSFTable(container);

					if (overtyped)
						updateCKey(
								sendRequestforShowCKey(currentSegment.getCKey(), getCurrentSegment().getSegid())
										.getCKeyEntry());
					else
						updateCKey(sendRequestforShowCKey(null, getCurrentSegment().getSegid()).getCKeyEntry());
				} else
					updateControlsState();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// ignore
			}
		});

		// Separator
		new ToolItem(bar, SWT.SEPARATOR);

		hexOnOffItem = new ToolItem(bar, SWT.CHECK);
		ImageDescriptor image = ImageDescriptor.createFromURL(FileLocator.find(bundle,
				new Path("icons/hex-mode-16.png"), null));
		hexOnOffItem.setImage(image.createImage());
		hexOnOffItem.setToolTipText("Hexadecimal");
		// Same toggle as hexAction; with an error pending, the selection is put back to match the
		// unchanged ckeyHex.
		hexOnOffItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (ckeyHex == YorNType.Y) {
					viewer.getTable().forceFocus();

					if (!overTypeError) {
						ckeyHex = YorNType.N;
						if (ckeyDisplay == DisplayModeType.C) {
							viewer.getTable().dispose();
							createCharTable(container);
						}

						if (overtyped)
							updateCKey(
									sendRequestforShowCKey(currentSegment.getCKey(), getCurrentSegment().getSegid())
											.getCKeyEntry());
						else
							updateCKey(sendRequestforShowCKey(null, getCurrentSegment().getSegid()).getCKeyEntry());
						hexAction.setChecked(false);
						hexOnOffItem.setSelection(false);
					} else {
						hexAction.setChecked(true);
						hexOnOffItem.setSelection(true);
					}

				} else {
					viewer.getTable().forceFocus();

					if (!overTypeError) {
						ckeyHex = YorNType.Y;
						if (ckeyDisplay == DisplayModeType.C) {
							viewer.getTable().dispose();
							createCharTable(container);
						}

						if (overtyped)
							updateCKey(
									sendRequestforShowCKey(currentSegment.getCKey(), getCurrentSegment().getSegid())
											.getCKeyEntry());
						else
							updateCKey(sendRequestforShowCKey(null, getCurrentSegment().getSegid()).getCKeyEntry());
						hexAction.setChecked(true);
						hexOnOffItem.setSelection(true);
					} else {
						hexAction.setChecked(false);
						hexOnOffItem.setSelection(false);
					}
				}

			}

			public void widgetDefaultSelected(SelectionEvent e) {
				// ignore
			}

		});

	}

	/**
	 * Turns 1-based inclusive ranges into 0-based positions; a range from 3 to 5 yields 2, 3 and
	 * 4. A null list yields an empty list, and overlapping ranges leave duplicates.
	 */
	private ArrayList<Integer> getProtectedValues(RangeListType rangeListType) {
		ArrayList<Integer> protectedValues = new ArrayList<Integer>();
		if (rangeListType != null) {
			ArrayList<RangeType> ranges = (ArrayList<RangeType>) rangeListType.getRange();
			for (RangeType range : ranges) {
				int start = new Long(range.getStart() - 1).intValue();
				int end = new Long(range.getEnd() - 1).intValue();
				for (int i = start; i <= end; i++) {
					protectedValues.add(i);
				}
			}
		}
		Collections.sort(protectedValues);
		return protectedValues;
	}

	/**
	 * Deep-copies the segment by passing it through JAXB and unmarshalling the result into new
	 * objects. The JAXBElement wrapper supplies the element name "root" for the bare type. On a
	 * JAXB failure the trace is printed and null is returned.
	 */
	private SegmentType copySegmentType(SegmentType originalSegment) {
		JAXBContext jc;
		SegmentType copiedSegment = null;
		try {
			jc = JAXBContext.newInstance(SegmentType.class);
			JAXBElement<SegmentType> originalJAXBElement = new JAXBElement<SegmentType>(new QName("root"),
					SegmentType.class, originalSegment);

			JAXBSource source = new JAXBSource(jc, originalJAXBElement);

			Unmarshaller unmarshaller = jc.createUnmarshaller();

			JAXBElement<SegmentType> copiedJAXBElement = unmarshaller.unmarshal(source, SegmentType.class);

			copiedSegment = copiedJAXBElement.getValue();

		} catch (JAXBException e1) {
			e1.printStackTrace();
		}
		return copiedSegment;
	}
	
	/**
	 * Runs only after an edit. It checks every field of every entry and keeps the last non-empty
	 * message, sets it as the page error (null clears it) and sets overTypeError to match.
	 */
	private void TextValidator(CKeyType cKey) {
		if (overtyped) {
			String errorMessageTmp, errorMessage = null;
			if (cKey != null) {
				for (CKeyEntryType cKeyEntry : cKey.getCKeyEntry()) {
					for (CKeyFieldType cKeyField : cKeyEntry.getCKeyField()) {
						// In character hex mode the two hex lines are joined, hex2 before hex1,
						// and their length is checked.
						if (ckeyDisplay == DisplayModeType.C & ckeyHex == YorNType.Y) {
							String HexValue = cKeyField.getHexData2() + cKeyField.getHexData1();
							errorMessageTmp = Validator.errorMsg[Validator.HexadecimalLength(HexValue, false)];
							if (!errorMessageTmp.isEmpty()) {
								errorMessage = errorMessageTmp;
							}
						}

						// In single-record mode, values are checked when hex is on, or when the
						// text has the literal length, field length times two plus three; a 2-byte
						// field gives 7 characters, such as X'C1C2'.
						if (cKeyField.getCharData() != null
								& ckeyDisplay == DisplayModeType.S
								&& (ckeyHex == YorNType.Y | (ckeyHex == YorNType.N
										& cKeyField.getLength().longValue() * 2L + 3L == cKeyField
										.getCharData().length()))) {
							errorMessageTmp = null;
							if (cKeyField.getCharData().indexOf("X'") == 0
									| cKeyField.getCharData().indexOf("x'") == 0) {
								if (cKeyField.getCharData().lastIndexOf("'") > 0) {
									// Drops the leading X' and the last character, so X'C1C2' is
									// checked as C1C2.
									String HexValue = cKeyField.getCharData().substring(2,
											cKeyField.getCharData().length() - 1);
									errorMessageTmp = Validator.errorMsg[Validator
											.HexadecimalLength(HexValue, false)];
								} else {
									String HexValue = cKeyField.getCharData();
									errorMessageTmp = Validator.errorMsg[Validator
											.HexadecimalLength(HexValue, false)];

								}

							} else {
								// Text not starting with X' or x' is checked as character data
								// against the field length.
								errorMessageTmp = Validator.errorMsg[Validator.CharacterLength(
										cKeyField.getCharData(), cKeyField.getLength())];
							}

							if (!errorMessageTmp.isEmpty()) {
								errorMessage = errorMessageTmp;
							}
						}
					}
				}

			}
			setErrorMessage(errorMessage);
			if (errorMessage == null)
				overTypeError = false;
			else
				overTypeError = true;
		}
	}
}
