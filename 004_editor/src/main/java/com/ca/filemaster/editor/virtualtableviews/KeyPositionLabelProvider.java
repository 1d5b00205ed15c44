/*
 * Owner-draws the part of a record that comes before its key, with the protected ranges in gray
 * and find hits in green, limited to that prefix. The key position is 1-based, so the prefix is
 * the character data up to the key, plus the same slice of both hex lines when hex data is
 * present. Records without a key draw nothing, and excluded records or those with no key position
 * get empty text.
 */
package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.FMPRange;
import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.FileMasterRecordField;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class KeyPositionLabelProvider extends OwnerDrawLabelProvider {

	Display display;
	Shell shell = null;
	private String BeforeKeyHexData1 = "";
	private String BeforeKeyHexData2 = "";
	private String BeforeKeyCharData = "";
	/**
	 * Both are overwritten on each painted row that has a key, so they hold only the last row's
	 * values.
	 */
	private int keyPostion = 0;
	private int keyLength = 0;

	/**
	 * Left empty, so this provider leaves row height unchanged.
	 */
	protected void measure(Event event, Object element) {

	}

	protected void paint(Event event, Object element) {

		if (element == null) {
			return;
		}

		if (!(element instanceof FileMasterRecord)) {
			return;
		}

		FileMasterRecord m = (FileMasterRecord) element;

		// A shell is created on the first paint only to get a display, which is then reused by
		// later paints.
		if (shell == null) {
			shell = new Shell();
			display = shell.getDisplay();
		}

		TextLayout layout = new TextLayout(display);

		if (m.getRecordFields().size() == 0) {
			layout.setText("");
		}
		if (m.getRecordFields().size() > 0) {
			// the record data is held in the first record field

			if (m.getRecordFields().get(0).getVsamKey() == null) {
				// Records without a key draw nothing, so the layout is disposed before returning.
				layout.dispose();
				return;
			} else if (m.isExcluded() || m.getRecordFields().get(0).getKeyPosition() == null) {
				layout.setText("");
			} else {

				if (m.getRecordFields().get(0).getKeyPosition() != null) {
					keyPostion = Integer.parseInt(m.getRecordFields().get(0).getKeyPosition());
				}
				if (m.getRecordFields().get(0).getVsamKey() != null) {
					keyLength = m.getRecordFields().get(0).getVsamKey().length();
				}

				// keyPosition is 1-based, so the prefix is characters 0 to keyPosition-2. The
				// getKeyPosition() value is parsed again here.
				BeforeKeyCharData = m.getRecordFields().get(0).getCharData().substring(0, Integer.parseInt(m.getRecordFields().get(0).getKeyPosition()) - 1);

				if (m.getRecordFields().get(0).getHexData1() != null) {
					BeforeKeyHexData1 = m.getRecordFields().get(0).getHexData1().substring(0, Integer.parseInt(m.getRecordFields().get(0).getKeyPosition()) - 1);
					BeforeKeyHexData2 = m.getRecordFields().get(0).getHexData2().substring(0, Integer.parseInt(m.getRecordFields().get(0).getKeyPosition()) - 1);

					layout.setText(BeforeKeyCharData + "\n" + BeforeKeyHexData1 + "\n" + BeforeKeyHexData2);
				} else {
					layout.setText(BeforeKeyCharData);
				}

				TextStyle plain = new TextStyle(JFaceResources.getTextFont(), null, null);

				TextStyle protectedField = new TextStyle(JFaceResources.getTextFont(), display.getSystemColor(SWT.COLOR_LIST_FOREGROUND), display.getSystemColor(SWT.COLOR_GRAY));

				TextStyle findResult = new TextStyle(JFaceResources.getTextFont(), display.getSystemColor(SWT.COLOR_LIST_FOREGROUND), display.getSystemColor(SWT.COLOR_GREEN));

				// The plain style is applied from offset 0 to 20000 so it covers the whole prefix
				// before any highlight is layered on.
				layout.setStyle(plain, 0, 20000);

				if (m.getRecordFields().get(0).getProtectedList() != null) {
					
					for (int countProtectedFields = 0; countProtectedFields < m.getRecordFields().get(0).getProtectedList().size(); countProtectedFields++) {
						// Only ranges that start before the key are styled. Ranges are 1-based, and the
						// prefix starts at column 1, so offsets are one less and end before the key.
						if (Integer.parseInt(m.getRecordFields().get(0).getProtectedList().get(countProtectedFields).getStart()) < keyPostion) {
							// With keyPostion 5 and a protected range of 2 to 10, the end is
							// capped at 4, and the style covers offsets 1 to 3, meaning record
							// columns 2 to 4.
							layout.setStyle(protectedField, Integer.parseInt(m.getRecordFields().get(0).getProtectedList().get(countProtectedFields).getStart()) - 1, Math.min(Integer.parseInt(m.getRecordFields().get(0).getProtectedList().get(countProtectedFields).getEnd()), keyPostion - 1) - 1);
						}
					}
				}

				if (m.getRecordFields().get(0).getFindList() != null) {

					for (int countFindFields = 0; countFindFields < m.getRecordFields().get(0).getFindList().size(); countFindFields++) {
						// Find ranges are clipped the same way as protected ranges; they are
						// styled after them, so green wins where the two overlap.
						if (Integer.parseInt(m.getRecordFields().get(0).getFindList().get(countFindFields).getStart()) < keyPostion) {
							// Highlighting Find Fields
							layout.setStyle(findResult, Integer.parseInt(m.getRecordFields().get(0).getFindList().get(countFindFields).getStart()) - 1, Math.min(Integer.parseInt(m.getRecordFields().get(0).getFindList().get(countFindFields).getEnd()), keyPostion - 1) - 1);
						}
					}
				}

				layout.draw(event.gc, event.x, event.y);

			}
		}
		layout.dispose();
	}
}
