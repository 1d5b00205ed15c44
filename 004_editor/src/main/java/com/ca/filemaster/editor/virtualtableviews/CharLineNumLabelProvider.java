/*
 * Paints the line-number column of the editor table by hand and supplies its plain text. paint()
 * draws a light bottom border in each cell. For a record whose status is ERR, CHG, DUP, SEQ or ODO
 * it draws a tag such as "=====ERR>" on yellow, but only while the active workbench part is an
 * EditorView. Otherwise it draws a nine-digit zero-padded RRN or record number, which may be cut
 * from subStringIndex onward. A hidden Shell is created on first paint only to reach the Display
 * for system colors, and dispose() releases it.
 */
package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.FileMasterRecord;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class CharLineNumLabelProvider extends FileMasterLabelProviderBase {
	Display display;
	Shell shell = null;
	/**
	 * When true, paint() shows the padded record number only from subStringIndex onward.
	 */
	boolean subString = false;
	int subStringIndex;
	private Font font;

	public CharLineNumLabelProvider(Font font, boolean subString,
			int subStringIndex) {
		this.subString = subString;
		this.subStringIndex = subStringIndex;
		this.font = font;
	}

	/**
	 * This constructor leaves font null and subString false, so numbers are drawn in full.
	 */
	public CharLineNumLabelProvider() {
		super();
	}

	@Override
	protected void paint(Event event, Object element) {
		if (element != null) {
			if (element instanceof FileMasterRecord) {
				FileMasterRecord m = (FileMasterRecord) element;
				// The Shell is created once and reused; dispose() frees it.
				if (shell == null) {
					shell = new Shell();
					this.display = shell.getDisplay();
				}
				TextLayout layout = new TextLayout(this.display);
				TextStyle plain = new TextStyle(font,
						display.getSystemColor(SWT.COLOR_BLACK),
						display.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));

				TextStyle msgStyle = new TextStyle(font,
						display.getSystemColor(SWT.COLOR_LIST_FOREGROUND),
						display.getSystemColor(SWT.COLOR_YELLOW));
				// The view is looked up on every paint; when the active part is not an EditorView,
				// status records get no text at all.
				IWorkbenchWindow window = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow();
				IWorkbenchPage page = window.getActivePage();
				EditorView view = null;
				if (page.getActivePart() instanceof EditorView) {
					view = (EditorView) page.getActivePart();
				}
				int cursorStart = 0;
				// SWT style ranges include the end index, so 0 to 8 covers all nine characters of
				// "=====ERR>" or of a nine-digit number.
				int cursorEnd = 8;
				if (event != null) {
					// draw the bottom border line of the cell
					event.gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
					TableItem item = (TableItem) event.item;
					Rectangle rect = item.getImageBounds(event.index);
					rect = item.getBounds(event.index);
					// Shrinking by one pixel keeps the border line inside the cell.
					rect.height -= 1;
					rect.width -= 1;

					int x = rect.x;
					int y = rect.y + rect.height;
					int width = rect.x + rect.width;
					int[] borderPoints = new int[4];
					borderPoints[0] = x;
					borderPoints[1] = y;
					borderPoints[2] = width;
					borderPoints[3] = y;
					event.gc.drawPolyline(borderPoints);
					event.gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
				}
				if (m.getStatus() != null
						&& m.getStatus().equals("ERR")) {
					if (view != null) {
						layout.setText("=====ERR>");
						layout.setStyle(msgStyle, cursorStart, cursorEnd);
						layout.draw(event.gc, event.x, event.y);
					}
				} else if (m.getStatus() != null
						&& m.getStatus()
								.equals("CHG")) {
					if (view != null) {
						layout.setText("=====CHG>");
						layout.setStyle(msgStyle, cursorStart, cursorEnd);
						layout.draw(event.gc, event.x, event.y);
					}
				} else if (m.getStatus() != null
						&& m.getStatus()
								.equals("DUP")) {
					if (view != null) {
						layout.setText("=====DUP>");
						layout.setStyle(msgStyle, cursorStart, cursorEnd);
						layout.draw(event.gc, event.x, event.y);
					}
				} else if (m.getStatus() != null
						&& m.getStatus()
								.equals("SEQ")) {
					if (view != null) {
						layout.setText("=====SEQ>");
						layout.setStyle(msgStyle, cursorStart, cursorEnd);
						layout.draw(event.gc, event.x, event.y);
					}
				} else if (m.getStatus() != null
						&& m.getStatus()
								.equals("ODO")) {
					if (view != null) {
						layout.setText("=====ODO>");
						layout.setStyle(msgStyle, cursorStart, cursorEnd);
						layout.draw(event.gc, event.x, event.y);
					}
				} else {
					// Every path of the RRN test below sets the text again, so the drawn text
					// comes from the RRN or the record number.
					if (m.getLabelForRecord() != null)
						layout.setText(m.getLabelForRecord());
					else if (m.getNumber() == 0) {
						layout.setText("");
					}

					// An RRN of 0 draws blank, and an RRN of 42 draws "000000042".
					if (m.getRRN() > -1) {
						if (m.getRRN() == 0) {
							layout.setText("");
						} else {
							layout.setText(String.format(
									"%09d",
									m.getRRN()));
						}
					} else if (m.getNumber() == 0) {
						layout.setText("");
					} else {

						// Record 1234 is formatted as "000001234", and with subStringIndex 3 it
						// shows "001234". The index is capped at 8, so a larger index still leaves
						// the last digit, "4".
						layout.setText(((subString) ? String
								.format("%09d",
										m.getNumber()).substring(Math.min(
								this.subStringIndex, String.format(
										"%09d",
										m.getNumber()).length() - 1)) : String
								.format("%09d",
										m.getNumber())));
					}
					layout.setStyle(plain, cursorStart, cursorEnd);
					layout.draw(event.gc, event.x, event.y);
				}
				// A new TextLayout is made on each paint, so it is freed here every time.
				layout.dispose();
			}
		}
	}

	@Override
	public void dispose() {
		// Only disposes the Shell if a paint has created one.
		if (shell != null) {
			shell.dispose();
		}
		super.dispose();
	}

	public String getColumnText(final Object obj, final int index) {
		return getText(obj);
	}

	public Image getColumnImage(Object obj, int index) {
		return null;
	}

	public Image getImage(Object obj) {
		return null;
	}

	/**
	 * The order here is label, then blank for record number 0, then RRN when it is above -1, then
	 * the record number. Any other element is cast straight to String.
	 */
	public String getText(Object element) {

		if (element instanceof FileMasterRecord) {
			FileMasterRecord m = (FileMasterRecord) element;
			if (m.getLabelForRecord() != null) {
				return m.getLabelForRecord();
			} else if (m.getNumber() == 0) {
				return "";
			} else if (m.getRRN() > -1) {
				return String.format(
						"%09d",
						m.getRRN());
			} else {
				return String.format(
						"%09d",
						m.getNumber());
			}
		} else {
			return (String) element;
		}
	}
}
