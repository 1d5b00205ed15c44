/*
 * Shows concatenated key values for segments in an Eclipse view, in either a two-column character
 * table (each value can carry two extra hex lines) or a five-column single-record table with one
 * row per key field. Three actions (character format, single-record format and hex toggle) are
 * shared by the toolbar, the view menu and the popup menu. Each action finds the first open view
 * whose id starts with the EditorView id, rebuilds the table when the layout changes, and asks
 * that editor's format mode to reload segments using the current mode. The fields ckeyDisplay and
 * ckeyHex hold that mode and are exposed through getters, while updateCKey fills whichever table
 * is current. Each table build replaces the viewer field, so the old table is disposed first;
 * wakeUpView and disableView switch the view between active and disabled.
 */
package com.ca.fmp.ims.view.ckey;

import com.ca.fmp.ims.common.Constants;
import com.ca.fmp.ims.model.generated.CKeyEntryType;
import com.ca.fmp.ims.model.generated.CKeyFieldType;
import com.ca.fmp.ims.model.generated.DisplayModeType;
import com.ca.fmp.ims.model.generated.YorNType;
import com.ca.fmp.ims.view.editor.EditorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.Bundle;

/**
 * Displays the Concatenated Key values for the selected segment(s).
 * The data to display is loaded through the Editor View.
 */
public class ConcatenatedKeyView extends ViewPart {
	
	public static String ID = "com.ca.fmp.ims.view.ckey";
	private static String CONTEXT_HELP_ID = "com.ca.fmp.ims.help.ConcatenatedKeyView";
	/**
	 * Each command id serves as the action id, the action definition id and the key of the global
	 * action handler for its action.
	 */
	private static final String HEX_BUTTON_ID = "com.ca.fmp.ims.view.commands.ckey.hex";
	private static final String CHAR_BUTTON_ID = "com.ca.fmp.ims.view.commands.ckey.charFormat";
	private static final String SF_BUTTON_ID = "com.ca.fmp.ims.view.commands.ckey.sfFormat";
	
	private Action hexAction;
	private Action charFormatAction;
	private Action sfFormatAction;
	
	private IToolBarManager toolbarManager;
	private IMenuManager menuManager;
	private MenuManager popupMenuMgr;

	/**
	 * These start as character format without hex, and createPartControl overwrites them from the
	 * editor when one is open.
	 */
	private YorNType ckeyHex = YorNType.N;
	private DisplayModeType ckeyDisplay = DisplayModeType.C;

	private TableViewer viewer;
	private Composite parentComposite;
	
	/**
	 * Only setSegid writes this and disableView clears it; nothing in this class reads it besides
	 * getSegid.
	 */
	private String segid;

	/**
	 * Order matters here: the actions and popupMenuMgr must exist before any table is built,
	 * because createCharTable and createSFTable attach popupMenuMgr's menu and call
	 * updateControlsState, which touches all three actions.
	 */
	public void createPartControl(Composite parent) {
		parentComposite = parent;

		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(parentComposite, CONTEXT_HELP_ID);

		Bundle bundle = Platform.getBundle("com.ca.fmp.ims.view");
		ImageDescriptor charImage = ImageDescriptor.createFromURL((FileLocator
				.find(bundle, new Path("icons/editor-open-character-16.png"),
						null)));
		ImageDescriptor singleImage = ImageDescriptor
				.createFromURL((FileLocator.find(bundle, new Path(
						"icons/editor-open-single-16.png"), null)));
		ImageDescriptor hexImage = ImageDescriptor
				.createFromURL((FileLocator.find(bundle, new Path(
						"icons/hex-mode-16.png"), null)));

		hexAction = new Action("Hexadecimal") {
			public void run() {
				IWorkbenchPage page = getSite().getWorkbenchWindow()
						.getActivePage();
				IViewReference[] viewRef = page.getViewReferences();
				for (int i = 0; i < viewRef.length; i++) {
					if (!viewRef[i].getId().startsWith(
							"com.ca.fmp.ims.view.editor.EditorView"))
						continue;
					// Only the first matching editor view is used, since the loop breaks after
					// handling it. Turning hex off rebuilds the character table, while turning it
					// on only reloads the data into the existing table.
					if (ckeyHex == YorNType.Y) {
						ckeyHex = YorNType.N;

						// If Character format is displayed, need to clear and
						// rebuild the respective table.
						if(ckeyDisplay == DisplayModeType.C){
							viewer.getTable().dispose();
							createCharTable();
						}
						EditorView editorView = (EditorView) viewRef[i].getView(false);
						editorView.getFormatMode().loadCurrentSegmentsWithCKEYInfo(ckeyDisplay, ckeyHex);
						hexAction.setChecked(false);
					} else {
						ckeyHex = YorNType.Y;
						EditorView editorView = (EditorView) viewRef[i].getView(false);
						editorView.getFormatMode().loadCurrentSegmentsWithCKEYInfo(ckeyDisplay, ckeyHex);
						hexAction.setChecked(true);
					}
					break;

				}
			}
		};

		hexAction.setId(HEX_BUTTON_ID);
		hexAction.setActionDefinitionId(HEX_BUTTON_ID);
		getViewSite().getActionBars().setGlobalActionHandler(HEX_BUTTON_ID,
				hexAction);

		hexAction.setImageDescriptor(hexImage);
		hexAction.setToolTipText("Hexadecimal");
		hexAction.setChecked(false);

		charFormatAction = new Action("Character Format") {
			public void run() {
				IWorkbenchPage page = getSite().getWorkbenchWindow()
						.getActivePage();
				IViewReference[] viewRef = page.getViewReferences();
				for (int i = 0; i < viewRef.length; i++) {
					if (!viewRef[i].getId().startsWith(
							"com.ca.fmp.ims.view.editor.EditorView"))
						continue;
					// The old table is disposed before the new viewer is created in the same
					// parent, so the parent holds only one table.
					viewer.getTable().dispose();
					createCharTable();

					ckeyDisplay = DisplayModeType.C;
					EditorView editorView = (EditorView) viewRef[i].getView(false);
					editorView
							.getFormatMode()
							.loadCurrentSegmentsWithCKEYInfo(ckeyDisplay, ckeyHex);
					// Each format action is disabled while its own format is shown, so only the
					// other format can be chosen.
					charFormatAction.setEnabled(false);
					sfFormatAction.setEnabled(true);
					break;
				}
			}
		};

		charFormatAction.setImageDescriptor(charImage);
		charFormatAction.setId(CHAR_BUTTON_ID);
		charFormatAction.setActionDefinitionId(CHAR_BUTTON_ID);
		getViewSite().getActionBars().setGlobalActionHandler(CHAR_BUTTON_ID,
				charFormatAction);

		sfFormatAction = new Action("Single Record Format") {
			public void run() {
				IWorkbenchPage page = getSite().getWorkbenchWindow()
						.getActivePage();
				IViewReference[] viewRef = page.getViewReferences();
				for (int i = 0; i < viewRef.length; i++) {
					if (!viewRef[i].getId().startsWith(
							"com.ca.fmp.ims.view.editor.EditorView"))
						continue;
					viewer.getTable().dispose();
					createSFTable();

					ckeyDisplay = DisplayModeType.S;
					EditorView editorView = (EditorView) viewRef[i].getView(false);
					editorView
							.getFormatMode()
							.loadCurrentSegmentsWithCKEYInfo(ckeyDisplay, ckeyHex);
					charFormatAction.setEnabled(true);
					sfFormatAction.setEnabled(false);
					break;

				}
			}
		};
		sfFormatAction.setImageDescriptor(singleImage);
		sfFormatAction.setId(SF_BUTTON_ID);
		sfFormatAction.setActionDefinitionId(SF_BUTTON_ID);
		getViewSite().getActionBars().setGlobalActionHandler(SF_BUTTON_ID,
				sfFormatAction);

		// Adding actions to the view menu
		menuManager = getViewSite().getActionBars().getMenuManager();
		// With remove-all-when-shown the menu is emptied before every showing, so the listener
		// adds the three actions again each time.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager m) {

				menuManager.add(charFormatAction);
				menuManager.add(sfFormatAction);
				menuManager.add(hexAction);
			}
		});

		// Create a MenuManager for popup menu and registering it to viewer.
		popupMenuMgr = new MenuManager("#PopupMenu");
		// The popup menu works the same way as the view menu; createCharTable and createSFTable
		// attach it to each new table.
		popupMenuMgr.setRemoveAllWhenShown(true);
		popupMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager m) {

				popupMenuMgr.add(charFormatAction);
				popupMenuMgr.add(sfFormatAction);
				popupMenuMgr.add(hexAction);
			}
		});

		toolbarManager = getViewSite().getActionBars().getToolBarManager();
		toolbarManager.add(charFormatAction);
		toolbarManager.add(sfFormatAction);
		toolbarManager.add(hexAction);

		// At startup the view takes its mode and hex state from the first editor view that has a
		// format mode. If no editor is open, or its format mode is null, editorExists stays false
		// and the character table is built by default.
		boolean editorExists = false;
		IWorkbenchPage page = getSite().getWorkbenchWindow().getActivePage();
		IViewReference[] viewRef = page.getViewReferences();
		for (int i = 0; i < viewRef.length; i++) {
			if (!viewRef[i].getId().startsWith(
					"com.ca.fmp.ims.view.editor.EditorView"))
				continue;
			EditorView editorView = (EditorView) viewRef[i].getView(false);
			if(editorView.getFormatMode() != null){
				ckeyDisplay = editorView.getDisplayMode();
				ckeyHex = editorView.getHexToggled();
				
				if(ckeyDisplay == DisplayModeType.C){
					createCharTable();
				}else if(ckeyDisplay == DisplayModeType.S){
					createSFTable();
				}
				// The checked state of the hex button is synced with the editor's hex flag before
				// the data is loaded.
				if (ckeyHex == YorNType.Y) {
					hexAction.setChecked(true);
				} else {
					hexAction.setChecked(false);
				}			
				
				editorView.getFormatMode().loadCurrentSegmentsWithCKEYInfo(ckeyDisplay, ckeyHex);
				editorExists = true;
				
			}

			break;

		}
		if (!editorExists)
			createCharTable();

	}

	public void setFocus() {
	}

	/**
	 * @return the ckey hex flag
	 */
	public YorNType getCKeyHex() {
		return ckeyHex;
	}

	/**
	 * @return the ckey display format
	 */
	public DisplayModeType getCKeyDisplay() {
		return ckeyDisplay;
	}
	
	/**
	 * @param cKeyList the concatenated key entries to display
	 */
	public void updateCKey(List<CKeyEntryType> cKeyList) {
		// Old rows are removed, and redrawing stays off until every row is added; it is turned
		// back on at the end of the method.
		viewer.getTable().removeAll();
		viewer.getTable().setRedraw(false);

		// max_size is set only in the character-with-hex branch; in all other cases it stays 0 and
		// the key column is packed instead.
		int max_size = 0;

		// If the chosen Format is Character format
		if (ckeyDisplay == DisplayModeType.C) {
			if (cKeyList != null) {
				// if Display type is Character and Hex is toggled off
				if (ckeyHex == YorNType.N) {

					// Without hex, each entry becomes one row: the segment name, then the
					// character data of all its key fields joined in order. The entry is stored as
					// the row's data.
					for (CKeyEntryType cKeyEntry : cKeyList) {
						final TableItem item = new TableItem(viewer.getTable(),
								SWT.NONE);
						item.setText(0, cKeyEntry.getSegname());
						String charData = "";
						for (CKeyFieldType cKeyField : cKeyEntry.getCKeyField()) {
							charData = charData.concat(cKeyField.getCharData());
						}
						item.setText(1, charData);
						item.setData(cKeyEntry);
					}
				}
				// if Display type is Character and Hex is toggled on
				else {
					// The starting value is the header length ("Key Value", 9 characters), so the
					// column is never narrower than its header. It then grows to the longest
					// single field's character data, not the joined value.
					max_size = viewer.getTable().getColumns()[1].getText()
							.length();
					for (CKeyEntryType cKeyEntry : cKeyList) {
						final TableItem item = new TableItem(viewer.getTable(),
								SWT.NONE);
						item.setText(0, cKeyEntry.getSegname());
						String charData = "";
						String hexData1 = "";
						String hexData2 = "";
						for (CKeyFieldType cKeyField : cKeyEntry.getCKeyField()) {
							charData = charData.concat(cKeyField.getCharData());
							hexData1 = hexData1.concat(cKeyField.getHexData1());
							hexData2 = hexData2.concat(cKeyField.getHexData2());
							if (max_size <= cKeyField.getCharData().length())
								max_size = cKeyField.getCharData().length();

						}
						item.setText(1, charData + Constants.LINE_SEPARATOR
								+ hexData1 + Constants.LINE_SEPARATOR
								+ hexData2);
						item.setData(cKeyEntry);
					}
				}
			}

			// The width is (max_size + 2) characters times the pixel width of one character. For
			// example, a longest field of 12 characters gives 14 character widths; a header of 9
			// alone gives 11.
			if (max_size != 0)
				viewer.getTable().getColumn(1)
						.setWidth((max_size + 1 + 1) * Constants.getPixelSizeOfCharacter());
			else
				viewer.getTable().getColumn(1).pack();
		} else if (ckeyDisplay == DisplayModeType.S) {
			// loop through each segment.
			if (cKeyList != null) {
				// In single-record format each key field gets its own row, and the segment name
				// appears only on the first row of its entry.
				for (CKeyEntryType cKeyEntry : cKeyList) {
					// fetch segment name from each segment
					String segmentName = cKeyEntry.getSegname();

					// calculate number of fields within each segment.
					int count = cKeyEntry.getCKeyField().size();

					// prepare an array of levels to be displayed.
					// Also Take care level numbers can be 2 digit.
					// So, always return two digit format.
					TreeSet<String> fieldLevelSet = new TreeSet<String>();
					// Levels are zero-padded to two digits so that the TreeSet's string order
					// matches numeric order ("05" before "10", whereas "5" would sort after "10").
					// Duplicate levels collapse, so levels 1, 5, 5 and 10 give {"01", "05", "10"}.
					for (int i = 0; i < count; i++) {
						String fieldLevelRepresentedAstwoDigitString = (cKeyEntry
								.getCKeyField().get(i).getLevel().intValue() < 10 ? "0"
								: "") + cKeyEntry.getCKeyField().get(i).getLevel();
						fieldLevelSet.add(fieldLevelRepresentedAstwoDigitString);
					}

					ArrayList<String> fieldLevels = new ArrayList<String>(
							fieldLevelSet);

					// prepare an array of field names.
					// Indent names in this array.
					ArrayList<String> indentedFieldNames = new ArrayList<String>();
					for (int i = 0; i < count; i++) {
						String fieldLevelRepresentedAstwoDigitString = (cKeyEntry
								.getCKeyField().get(i).getLevel().intValue() < 10 ? "0"
								: "") + cKeyEntry.getCKeyField().get(i).getLevel();
						// The indent is the level's rank among the entry's distinct levels, at two
						// spaces per rank. For example, level 10 among {01, 05, 10} has index 2,
						// which gives four spaces: "    10 NAME".
						int indentation = fieldLevels
								.indexOf(fieldLevelRepresentedAstwoDigitString);
						char[] array = new char[indentation * 2];
						Arrays.fill(array, ' ');
						indentedFieldNames.add(new String(array)
								+ fieldLevelRepresentedAstwoDigitString + " "
								+ cKeyEntry.getCKeyField().get(i).getName());
					}

					// prepare an array of formats.
					// Format letter and maximum length are padded to 7 characters.
					ArrayList<String> formatStrings = new ArrayList<String>();
					for (int i = 0; i < count; i++) {
						CKeyFieldType cKeyField = cKeyEntry.getCKeyField().get(
								i);
						// The format text is the format character, with "1" and "2" shown as "FP",
						// plus "S" when signed. A null format character counts as an empty string.
						String fieldFormatForDisplay = cKeyField.getFormatChar();
						if (fieldFormatForDisplay == null)
							fieldFormatForDisplay = "";

						if ("1".equals(fieldFormatForDisplay)
								|| "2".equals(fieldFormatForDisplay))
							fieldFormatForDisplay = "FP";

						if (cKeyField.getSigned() == YorNType.Y) {
							fieldFormatForDisplay = fieldFormatForDisplay + "S";
						}
						
						String fieldFormatMaxLengthDisplay = "";
						// The length part is the integer length, plus ".fraction" when a fraction
						// length exists. Without an integer length, the field's plain length is
						// used.
						if (cKeyField.getIntegerLength() == null) {
							fieldFormatMaxLengthDisplay = cKeyField.getLength().toString();
						} else {
							fieldFormatMaxLengthDisplay = cKeyField
									.getIntegerLength().toString();
							if (cKeyField.getFractionLength() != null) {
								fieldFormatMaxLengthDisplay = fieldFormatMaxLengthDisplay + "."
										+ cKeyField.getFractionLength()
												.toString();
							}
						}
						
						// The format text and the length are right-padded apart to a total of 7
						// characters. For example, "PS" and "5" make 3 characters, so 4 spaces go
						// between them: "PS    5". When the two together are longer than 7, a
						// single space separates them.
						int charFormatLength = (fieldFormatForDisplay.length() + fieldFormatMaxLengthDisplay
								.length());
						if (charFormatLength <= 7) {
							char[] array = new char[7 - charFormatLength];
							Arrays.fill(array, ' ');
							formatStrings.add(fieldFormatForDisplay
									+ new String(array)
									+ fieldFormatMaxLengthDisplay);
						} else {
							formatStrings.add(fieldFormatForDisplay + " "
									+ fieldFormatMaxLengthDisplay);
						}
					}

					for (int i = 0; i < cKeyEntry.getCKeyField().size(); i++) {
						CKeyFieldType cKeyField = cKeyEntry.getCKeyField().get(
								i);
						final TableItem item = new TableItem(viewer.getTable(),
								SWT.NONE);
						if (i == 0)
							item.setText(0, segmentName);
						else
							item.setText(0, "");

						item.setText(1, indentedFieldNames.get(i));
						item.setText(2, String.valueOf(cKeyField.getPosition()));
						item.setText(3, formatStrings.get(i));
						// A null character value is shown as an empty cell.
						item.setText(
								4,
								cKeyField.getCharData() == null ? "" : cKeyField
										.getCharData());
						// In this format the row's data is the field rather than the entry; the
						// red highlight in createSFTable checks for a CKeyFieldType here.
						item.setData(cKeyField);
					}
				}
			}

			// All five columns are packed to their new contents after the rows are filled.
			viewer.getTable().getColumn(0).pack();
			viewer.getTable().getColumn(1).pack();
			viewer.getTable().getColumn(2).pack();
			viewer.getTable().getColumn(3).pack();
			viewer.getTable().getColumn(4).pack();
		}

		viewer.getTable().setRedraw(true);

	}

	/**
	 * Update the state of the controls within the view.
	 */
	private void updateControlsState() {
		// An editor counts as open if any view reference's id starts with the EditorView id;
		// unlike the action handlers, this check does not look at the view itself.
		boolean isEditorOpened = false;
		
		//Check if Editor is opened or not.
		IWorkbenchPage page = getSite().getWorkbenchWindow().getActivePage();
		IViewReference[] viewRef = page.getViewReferences();
		for (int i = 0; i < viewRef.length; i++) {
			if (viewRef[i].getId().startsWith(
					"com.ca.fmp.ims.view.editor.EditorView")) {
				isEditorOpened = true;
				break;
			}
		}
		
		// If no editor open, disable all the buttons.
		if (!isEditorOpened) {
			// This only turns actions off; when an editor is open the hex action is left as it is,
			// and wakeUpView turns it back on.
			hexAction.setChecked(false);
			hexAction.setEnabled(false);
			charFormatAction.setEnabled(false);
			sfFormatAction.setEnabled(false);

		} else {
			// If Editor is open, update the state of action buttons based on
			// the display mode currently selected.
			if (ckeyDisplay == DisplayModeType.C) {
				charFormatAction.setEnabled(false);
				sfFormatAction.setEnabled(true);
			} else if (ckeyDisplay == DisplayModeType.S) {
				charFormatAction.setEnabled(true);
				sfFormatAction.setEnabled(false);
			}
		}
	}

	/**
	 * Mark the state of the view to active. 
	 * Update the control states.
	 * Rebuild the view if necessary.
	 * @param displayMode - Display mode for the view.
	 */
	public void wakeUpView(DisplayModeType displayMode) {
		// This sets the mode and action states and rebuilds the table only when its column count
		// does not match the mode. It does not load data, so a rebuilt table starts empty.
		ckeyDisplay = displayMode;
		hexAction.setEnabled(true);
		if (ckeyDisplay == DisplayModeType.C) {
			charFormatAction.setEnabled(false);
			sfFormatAction.setEnabled(true);
			
			//If from single format switching character format
			if (viewer.getTable().getColumnCount() > 2) {
				viewer.getTable().dispose();
				createCharTable();
			}
		} else if (ckeyDisplay == DisplayModeType.S) {
			charFormatAction.setEnabled(true);
			sfFormatAction.setEnabled(false);
			
			//If from character format switching single format
			if (viewer.getTable().getColumnCount() == 2) {
				viewer.getTable().dispose();
				createSFTable();
			}
		}
	}
	
	/**
	 * Mark the view as disabled.
	 * Clear all the selection states on this view's controls.  
	 */
	public void disableView() {
		// All actions are turned off and hex is unchecked. The table is rebuilt only when the
		// character table is showing hex, so that the hex-free character layout is restored; in
		// single-record mode ckeyHex is left as it is.
		hexAction.setChecked(false);
		hexAction.setEnabled(false);
		charFormatAction.setEnabled(false);
		sfFormatAction.setEnabled(false);
		
		//If character format is shown in hex mode, rebuild it without hex.
		if (ckeyDisplay == DisplayModeType.C) {
			if (ckeyHex == YorNType.Y) {
				ckeyHex = YorNType.N;
				viewer.getTable().dispose();
				createCharTable();				
			}
		}
		segid = null;
	}

	/**
	 * Create Table for Character Display Format.
	 */
	private void createCharTable() {
		// The character table allows multiple selection; the single-record table does not.
		viewer = new TableViewer(parentComposite, SWT.MULTI
				| SWT.FULL_SELECTION | SWT.BORDER);

		final Table table = viewer.getTable();
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		// The new Shell supplies the display for the TextLayouts and is passed to the key value
		// label provider.
		Shell shell = new Shell();
		
		table.setFont(JFaceResources.getTextFont());
		
		// Segment Column view.
		final TextLayout segmentLayout = new TextLayout(shell.getDisplay());
		TableViewerColumn colSegment = new TableViewerColumn(viewer, SWT.NONE);
		colSegment.getColumn().setText("Segment  ");
		colSegment.getColumn().setResizable(true);
		colSegment.getColumn().pack();
		// Segment cells are painted through a TextLayout in the text font, using the row's
		// first-column text.
		colSegment.setLabelProvider(new StyledCellLabelProvider() {
			protected void paint(Event event, Object element) {
				segmentLayout.setFont(JFaceResources.getTextFont());
				segmentLayout.setText(((TableItem) event.item).getText(0));
				segmentLayout.draw(event.gc, event.x, event.y);
			}
		});

		// Concatenated Key Column view.
		final TextLayout keyValueLayout = new TextLayout(shell.getDisplay());
		TableViewerColumn colKeyValue = new TableViewerColumn(viewer, SWT.NONE);
		colKeyValue.getColumn().setText("Key Value");
		colKeyValue.getColumn().setResizable(true);
		colKeyValue.getColumn().pack();
		// ConcatenatedKeyValueLabelProvider draws the key value cells using this layout and shell.
		colKeyValue.setLabelProvider(new ConcatenatedKeyValueLabelProvider(
				keyValueLayout, shell));

		// Each new table gets its own context menu from the shared popupMenuMgr, which is
		// registered again with the site for the new viewer.
		Menu charPopupMenu = popupMenuMgr
				.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(charPopupMenu);
		getSite().registerContextMenu(popupMenuMgr, viewer);
		// The parent is laid out again so the new table takes the place of the disposed one, and
		// then the action states are refreshed to match whether an editor is open.
		parentComposite.layout();
		updateControlsState();
	}
	
	/**
	 * Create Table for Single Format Display Format.
	 */
	private void createSFTable() {
		viewer = new TableViewer(parentComposite, SWT.FULL_SELECTION | SWT.BORDER);
		
		final Table table = viewer.getTable();
		
		final Font font = JFaceResources.getTextFont();
		
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setFont(JFaceResources.getTextFont());

		viewer.getTable().setFont(JFaceResources.getTextFont());

		/* Columns for Single Format view. */
		String[] columnNames = { "Segment", "Field Name", "Position", "Format",
				"Key Value" };
		// Alignments line up with columnNames by index: position is right-aligned and format is
		// centered.
		int[] columnAlignments = { SWT.LEFT, SWT.LEFT, SWT.RIGHT, SWT.CENTER,
				SWT.LEFT };

		for (int i = 0; i < columnNames.length; i++) {
			TableViewerColumn tableViewerColumn = new TableViewerColumn(
					viewer, columnAlignments[i]);
			TableColumn tableColumn = tableViewerColumn.getColumn();
			tableColumn.setText(columnNames[i]);
			tableColumn.pack();

			// Only the key value column, index 4, gets a custom painter; the other columns show
			// the plain text set in updateCKey.
			if (i == 4) {
				final Shell shell = new Shell();
				final TextLayout ckeyValueLayout = new TextLayout(shell.getDisplay());
				tableViewerColumn.setLabelProvider(new ConcatenatedKeyValueLabelProvider(ckeyValueLayout, shell) {
					protected void paint(Event event, Object element) {
						// The value comes from the inherited label provider's text method and is
						// drawn in the text font captured above.
						String keyValue = text(event, element);
						ckeyValueLayout.setFont(font);
						ckeyValueLayout.setText(keyValue);
						// Highlight the value when its length is twice the field length plus 3
						if (ckeyHex == YorNType.N
								&& ((TableItem) event.item).getData() instanceof CKeyFieldType
								&& (((CKeyFieldType) ((TableItem) event.item)
										.getData()).getLength().longValue() * 2L + 3L == keyValue
										.length())) {
							// Red covers the whole value (the style range is inclusive, 0 to
							// length-1). It applies only with hex off, on field rows whose value
							// length is twice the field length plus 3; for example, a field of
							// length 4 is highlighted when its value is 11 characters.
							final TextStyle colorData = new TextStyle(font, shell.getDisplay().getSystemColor(SWT.COLOR_RED), null);
							ckeyValueLayout.setStyle(colorData, 0, keyValue.length()-1);
						}
						// The value is drawn 2 pixels in from the cell's top-left corner.
						ckeyValueLayout.draw(event.gc, event.x+2, event.y+2);						
					}
				});
			}
		}

		Menu charPopupMenu = popupMenuMgr
				.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(charPopupMenu);
		getSite().registerContextMenu(popupMenuMgr, viewer);
		parentComposite.layout();
		updateControlsState();
	}

	/**
	 * @return check if table is empty.
	 */
	public boolean isEmpty(){
		// The result is true when the current table has no rows, for example after removeAll with
		// an empty or null list, or after a rebuild.
		if(viewer.getTable().getItemCount() == 0)
			return true;
		else
			return false;
	}
	
	/**
	 * @param segid the segid to set
	 */
	public void setSegid(String segid) {
		this.segid = segid;
	}
	
	/**
	 * @return the segid
	 */
	public String getSegid() {
		return segid;
	}
}
