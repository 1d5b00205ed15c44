/*
 * Draws one column of a record table by painting each cell through a single reused SWT TextLayout.
 * Column zero shows a six-digit RRN or record number, or a status marker such as ==CHG>. Other
 * columns show the character data of field count-1, which can be cut at a substring index and
 * followed by two hex lines. paint sets the text first, then layers error, find, cursor and
 * protected styles, and draws last, so later setStyle calls win over earlier ones. The layout,
 * shell and fmRecord are shared state that the private helpers read during one paint call.
 */
package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.FMPCursor;
import com.ca.filemaster.common.FMPRange;
import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.FileMasterRecordField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class MFEditorLabelProvider extends FileMasterLabelProviderBase {
	private Logger logger 							= Logger.getLogger(MFEditorLabelProvider.class.getName());
	/**
	 * Column number. Zero is the record-number column. Any other value n renders record field n-1
	 * in paint but field n in getText.
	 */
	private int count;
	private Display display;
	/**
	 * Shell that is never opened here; it exists to supply the Display for colours and the layout,
	 * and is disposed in dispose.
	 */
	private Shell shell 							= null;
	private TextStyle protectedField;
	/**
	 * One layout serves every cell of this column, so each paint must reset its text and styles
	 * before drawing.
	 */
	private TextLayout layout;
	/**
	 * Record currently being painted. paint sets it first, and the private helpers read it, so
	 * they are only valid after that.
	 */
	private FileMasterRecord fmRecord;
	private TableViewer tableViewer;
	private MultiRecordFormatMode multiRecordFormatMode;
	private Logger log 								= Logger.getLogger(MFEditorLabelProvider.class.getName());
	private TextStyle errorStyle;
	private TextStyle plainStyle;
	private TextStyle findStyle;
	private TextStyle cursorStyle;
	
	/**
	 * When true, field text starts at subStringIndex, e.g. index 3 on "ABCDEFG" shows "DEFG".
	 */
	private boolean subString 						= false;
	private int subStringIndex;
	
	private Font font;

	/**
	 * Order matters: createShell must run before createLayout and createProtectedField, because
	 * both read display, which only createShell sets.
	 */
	public MFEditorLabelProvider(Font font, MultiRecordFormatMode multiRecordFormatMode, int column) {
		this.count = column;
		this.font = font;
		createShell();
		createLayout();
		createProtectedField();
		this.multiRecordFormatMode = multiRecordFormatMode;
		plainStyle = new TextStyle(font, null, null);
		errorStyle = new TextStyle(font, shell.getDisplay().getSystemColor(SWT.COLOR_RED), shell.getDisplay().getSystemColor(
				SWT.COLOR_LIST_BACKGROUND));
		findStyle = new TextStyle(font, display.getSystemColor(SWT.COLOR_LIST_FOREGROUND), display.getSystemColor(SWT.COLOR_GREEN));
		cursorStyle = new TextStyle(font, display.getSystemColor(SWT.COLOR_LIST_FOREGROUND), display.getSystemColor(SWT.COLOR_YELLOW));
	}
	
	/**
	 * Adds the viewer that paint and setFindResults use to query and scroll the table, plus the
	 * substring settings.
	 */
	public MFEditorLabelProvider(Font font, MultiRecordFormatMode multiRecordFormatMode, int column, boolean hexMode, TableViewer tableViewer, boolean subString, int substringIndex) {
		this(font, multiRecordFormatMode, column);
		this.tableViewer = tableViewer;
		this.subString = subString;
		this.subStringIndex = substringIndex;
	}

	public String getColumnText(Object element, int columnIndex) {
		return getText(element);
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public Image getImage(Object element) {
		return null;
	}

	/**
	 * Column zero gives the RRN padded to six digits when it is not negative, else the record
	 * number, e.g. RRN 42 gives "000042". A record numbered 0 gives empty text. Other columns
	 * return the char data of field index count when that field exists.
	 */
	public String getText(Object element) {
		if (element instanceof FileMasterRecord) {
			FileMasterRecord m = (FileMasterRecord) element;

			if (count == 0) {
				if (m.getNumber() == 0)
					return "";
				else if (m.getRRN() > -1)
					return String.format("%06d", m.getRRN());
				else
					return String.format("%06d", m.getNumber());
			} else {
				if (m.getRecordFields().size() > count)
					return m.getRecordFields().get(count).getCharData();
			}
		}
		return "";
	}

	@Override
	protected void paint(Event event, Object element) {
		// A null or non-record element draws nothing, leaving the cell blank.
		if (element == null)
			return;
		if (!(element instanceof FileMasterRecord))
			return;
		
			fmRecord = (FileMasterRecord) element;
			// A record with no fields gets empty text and a wide plain range, so no style from the
			// previously painted cell carries over.
			if (fmRecord.getRecordFields().size() == 0) {
				layout.setText("");
				layout.setStyle(plainStyle, 0, 20000);
			} else if (!fmRecord.isExcluded()) {
					// Plain style is reset first because the shared layout still holds styles from
					// whichever cell was painted before.
					layout.setStyle(plainStyle, 0, 20000);
					if (count == 0) {
						int cursorStart = 0;
						// Markers are six characters long, and the range 0 to 6 spans the whole
						// marker.
						int cursorEnd = 6;
						TextStyle msgStyle = new TextStyle(font, display.getSystemColor(SWT.COLOR_LIST_FOREGROUND), display.getSystemColor(SWT.COLOR_YELLOW));
		                if (fmRecord.getStatus() != null && fmRecord.getStatus().equals("CHG")) {
		                	layout.setText("==CHG>");
		                	layout.setStyle(msgStyle, cursorStart, cursorEnd);
							layout.draw(event.gc, event.x, event.y);
		                }		  
		                else if (fmRecord.getStatus() != null && fmRecord.getStatus().equals("DUP")) {
		                	layout.setText("==DUP>");
		                	layout.setStyle(msgStyle, cursorStart, cursorEnd);
							layout.draw(event.gc, event.x, event.y);
		                }		
		                else if (fmRecord.getStatus() != null && fmRecord.getStatus().equals("SEQ")) {
		                	layout.setText("==SEQ>");
		                	layout.setStyle(msgStyle, cursorStart, cursorEnd);
							layout.draw(event.gc, event.x, event.y);
		                }
						// All status markers are chained to the else, so only a row without a
						// CHG, DUP, SEQ or ODO status has its text set to the number.
						else if (fmRecord.getStatus() != null && fmRecord.getStatus().equals("ODO")) {
		                	layout.setText("==ODO>");
		                	layout.setStyle(msgStyle, cursorStart, cursorEnd);
							layout.draw(event.gc, event.x, event.y);
		                } else {
							// A non-negative RRN takes precedence over the record number, and a
							// zero in the chosen value gives a blank cell, e.g. RRN -1 with number
							// 7 gives "000007".
							if (fmRecord.getRRN() > -1) {
								if (fmRecord.getRRN() == 0) 
									layout.setText("");
								else 
									layout.setText(String.format("%06d", (fmRecord.getRRN())));
							} else {
								if (fmRecord.getNumber() == 0) 
									layout.setText("");
								else 
								    layout.setText(String.format("%06d", fmRecord.getNumber()));
							}
		                }
					} else {
							// Hex-bearing fields show three lines: char, hex1 and hex2. The style
							// block below runs in either case, since only displayCharData is under
							// the else.
							if (hasHexData()) 
								displayHexData();
							else
								displayCharData();
								int recSize = fmRecord.getRecordFields().size();
								if (count -1 < recSize) {
									FileMasterRecordField f = fmRecord.getRecordFields().get(count - 1);
									// Styles cover the field's maximum length. With hex shown, the
									// next line begins after the newline at length + 1, e.g.
									// length 4 puts hex1 at offset 5.
									int length = f.getMaxLengthP();
									// A field flagged both as input error and as colour data is
									// drawn red on the list background.
									if (f.isDataInputError() && f.isColorData()) {
										log.log(Level.INFO, "charData: " + f.getCharData()
												+ " isDataInputError and isColorData both true");
										layout.setStyle(errorStyle, 0, length);
										if (hasHexData())
											layout.setStyle(plainStyle, 0 + length + 1, length*2);
									} else {
										layout.setStyle(plainStyle, 0, length);
										if (hasHexData())
											layout.setStyle(plainStyle, 0 + length + 1, (length*3 + 1));
									}	
								}
							// Find and cursor styles are applied after the field styling so that
							// they override it.
							setFindResults();
							highlightCursorPosition();
					}
			} else {
				// Excluded records show their character text but get none of the error, find or
				// cursor styling.
				displayCharData();
			}
		
			// Protected ranges are styled last before drawing, so grey wins over find and cursor
			// colours on the same characters.
			setProtectedFields(fmRecord);
			EditorView view = multiRecordFormatMode.getEditorView();
			// After hex mode is toggled, and while the table is not at its top row, the first
			// painted record with a non-zero number n is scrolled to row n-1. The flag is then
			// cleared so the scroll happens once per toggle.
			if (view.getHexModeToggled() && tableViewer.getTable().getTopIndex() != 0 && fmRecord.getNumber() != 0) {
				tableViewer.getTable().setTopIndex(fmRecord.getNumber()-1);
				view.setHexModeToggled(false);
			}
			layout.draw(event.gc, event.x, event.y);
	}

	/**
	 * Protected ranges are one-based, so start 3 to end 5 styles layout offsets 2 to 4 in grey.
	 * Column zero is never touched.
	 */
	private void setProtectedFields(FileMasterRecord fmRecord) {
		List<FileMasterRecordField> recordFields = fmRecord.getRecordFields();

		if (recordFields.size() == 0)
			return;
		
		if (count > 0 && recordFields.size() > count -1) {
			FileMasterRecordField recordField = recordFields.get(count-1);
			ArrayList<FMPRange> protectedList = recordField.getProtectedList();
			if (protectedList != null && protectedList.size() > 0) {
				Iterator<FMPRange> it = protectedList.iterator();
				while (it.hasNext()) {
					FMPRange protectedRange = it.next();
					int startIndex = Integer.parseInt(protectedRange.getStart());
					int endIndex = Integer.parseInt(protectedRange.getEnd());
					layout.setStyle(protectedField, startIndex - 1, endIndex - 1);
				}
			}
		}
	}

	/**
	 * Styles one character yellow, only in find mode, on an enabled field of the record whose
	 * number matches the cursor's record. With a substring, it does so only when the cursor offset
	 * equals subStringIndex.
	 */
	private void highlightCursorPosition() {
		if (multiRecordFormatMode.isFind()) {
			FMPCursor cursor = multiRecordFormatMode.getEditorView().getCursor();
			if (count <= fmRecord.getRecordFields().size()) {
				FileMasterRecordField recordField = fmRecord.getRecordFields().get(count - 1);
				
				if (recordField.isCursorEnabled()) {
		
					int offset = cursor.getCursorOffset();
					recordField.getPosition();
					recordField.getMaxLengthP();
		
					if (fmRecord.getNumber() == cursor.getRecordNumber()) {
						if (subString) {
							if (subStringIndex <= offset && subStringIndex >= offset) {
								layout.setStyle(cursorStyle, offset, offset);
							}
						} else {
							layout.setStyle(cursorStyle, offset, offset);
						}
					}
				}
			}
		}
		
	}

	
	/**
	 * When the cursor names a field, the first column whose header matches that name
	 * case-insensitively is scrolled into view and nothing is styled; a null column, an empty name
	 * or null header text stops the search. Otherwise each one-based find range of this column's
	 * field is styled green, e.g. start 1 to end 3 covers offsets 0 to 2.
	 */
	private void setFindResults() {
		FMPCursor cursor = multiRecordFormatMode.getEditorView().getCursor();
		if (cursor.isField()) {
			for (int i=0; i< tableViewer.getTable().getColumnCount(); i++) {
				if (tableViewer.getTable().getColumns()[i] == null) {
					log.log(Level.WARNING, "column is null:" + i);
					return;
				}
				if (cursor.getFieldName().isEmpty()) {
					log.log(Level.WARNING, "cursor fieldName is empty");
					return;
				}
				log.log(Level.INFO, "Where is null" + i + tableViewer.getTable().getColumns()[i]);
				String text = tableViewer.getTable().getColumns()[i].getText();
				if (text == null) {
					log.log(Level.WARNING, "text is null at column:" + i);
					return;
				}
				if (text.equalsIgnoreCase(cursor.getFieldName())) {
					tableViewer.getTable().showColumn(tableViewer.getTable().getColumns()[i]);
					return;
				}
			}
		} else {
			if (count <= fmRecord.getRecordFields().size()) {
				FileMasterRecordField recordField = fmRecord.getRecordFields().get(count -1);
				if (recordField.getFindList() != null) {
					for (int i = 0; i < recordField.getFindList().size(); i++) {
							layout.setStyle(findStyle, Integer.parseInt(recordField.getFindList().get(i).getStart()) - 1, Integer.parseInt(recordField.getFindList().get(i).getEnd())-1);
					}
				}
			}
		}
		
	}

	/**
	 * Shows field count-1's character data, or empty text when the field is missing or its data is
	 * null. With substring on, an index past the end gives empty text rather than an exception.
	 */
	private void displayCharData() {

		if (count <= fmRecord.getRecordFields().size()) {
			FileMasterRecordField recordField = fmRecord.getRecordFields().get(count - 1);
			if (recordField.getCharData() == null) {
				layout.setText("");
			} else {
				layout.setText(recordField.getCharData() == "" ? "" : 
						subString ? subStringIndex > fmRecord.getRecordFields().get(count - 1).getCharData().length() ? 
							"" : 
							fmRecord.getRecordFields().get(count - 1).getCharData().substring(subStringIndex) : 
						fmRecord.getRecordFields().get(count - 1).getCharData());
			}
		} else {
			layout.setText("");
		}
	}

	/**
	 * Joins char, hex1 and hex2 on separate lines. Each part is cut at subStringIndex clamped to
	 * its own length, so an index past the end yields an empty line, and a null part becomes
	 * empty.
	 */
	private void displayHexData() {
		FileMasterRecordField recordField = fmRecord.getRecordFields().get(count - 1);
		
		String charData = recordField.getCharData() == null ? "" : subString ? recordField.getCharData().substring(Math.min(subStringIndex, recordField.getCharData().length())) : recordField.getCharData();
		String hexData1 = recordField.getHexData1() == null ? "" : subString ? recordField.getHexData1().substring(Math.min(subStringIndex, recordField.getHexData1().length())) : recordField.getHexData1();
		String hexData2 = recordField.getHexData2() == null ? "" : subString ? recordField.getHexData2().substring(Math.min(subStringIndex, recordField.getHexData2().length())) : recordField.getHexData2();
		
		layout.setText(charData + "\n" + hexData1 + "\n" + hexData2);
	}

	/**
	 * Hex lines are shown for this column only when field count-1 has non-null hex1; hex2 is not
	 * checked.
	 */
	private boolean hasHexData() {
		if (count - 1 < fmRecord.getRecordFields().size()) {
			if (fmRecord.getRecordFields().get(count - 1).getHexData1() != null)
				return true;
			else
				return false;
		} else {
			return false;
		}
	}
		
	private void createProtectedField() {
		protectedField = new TextStyle(font, display.getSystemColor(SWT.COLOR_LIST_FOREGROUND), display.getSystemColor(SWT.COLOR_GRAY));
	}

	private void createLayout() {
		layout = new TextLayout(display);
	}

	/**
	 * Creates the shell only once; the display taken from it backs every style and the layout.
	 */
	private void createShell() {
		if (shell == null) {
			shell = new Shell();
			display = shell.getDisplay();
		}
	}

	/**
	 * Releases the layout and shell made in the constructor. The TextStyles only reference the
	 * font and system colours, which are not disposed here.
	 */
	@Override
	public void dispose() {
		layout.dispose();
		shell.dispose();
		super.dispose();
	}
}
