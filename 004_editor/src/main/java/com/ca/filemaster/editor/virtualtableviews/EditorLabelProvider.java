/*
 * Owner-draws one slice of a record's text into a table cell: the characters from startSubString
 * up to endSubString, so a long record is spread over several columns. paint skips columns
 * scrolled out of view and draws a light left and bottom border. It then builds a TextLayout from
 * the first record field, with one line of character data or three lines when hex data is present.
 * A plain style covers the whole layout, and protected ranges (gray), find hits (green) and the
 * cursor (yellow) are layered on top; doColumnHighlight maps record offsets into the slice and, in
 * hex mode, repeats each style on both hex lines.
 */
package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.FMPRange;
import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.FileMasterRecordField;

import java.util.logging.Logger;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;

public class EditorLabelProvider extends FileMasterLabelProviderBase {

	Display display;
	/**
	 * These hold the current row's strings between paint and the highlight helpers;
	 * doColumnHighlight reads CharData to find where the hex lines begin, so paint must set it
	 * before any highlighting.
	 */
	private String CharHexData1 = "";
	private String CharHexData2 = "";
	private String CharData = "";
	private int keyPosition = 0;
	private int keyLength = 0;
	private boolean hexMode;

	private Logger log = Logger.getLogger(EditorLabelProvider.class.getName());	

	private TextStyle plain;
	private TableViewer viewer;
	private CharFormatMode charFormatMode;
	private int columnNumber;

	/**
	 * Start is inclusive and end exclusive, in 0-based record offsets, matching String.substring.
	 */
	int startSubString = 0;
	int endSubString = 0;
	private int recordLength;
	private Font font;

	public EditorLabelProvider(Font font, CharFormatMode charFormatMode, TableViewer viewer, int columnNumber, int startString, int endString, int recordLength) {

		super();
		this.charFormatMode = charFormatMode;
		this.viewer = viewer;
		this.columnNumber = columnNumber;
		this.startSubString = startString;
		this.endSubString = endString;
		this.recordLength = recordLength;
		
		
		this.font = font;
		// One plain style is built per provider and reused on every paint for the full text before
		// highlights are added.
		plain = new TextStyle(font, null, null);
	}

	@Override
	protected void paint(Event event, Object element) {

		if (event == null) {
			return;
		}
		if (element == null) {
			return;
		}
		// first figure out if we're allowed to even paint this column. this
		// routine handles horizontal scrolls after all.
		int lineNumberColumnWidth = viewer.getTable().getColumn(0).getWidth();
		if (viewer.getTable().getHorizontalBar() != null) {
			int hPosition = viewer.getTable().getHorizontalBar().getSelection();
			int columnWidthInPixels = charFormatMode.getMaximumNumberOfCharactersPerColumn() * charFormatMode.getPixelSizeOfCharacter();
			// Each data column is getMaximumNumberOfCharactersPerColumn() *
			// getPixelSizeOfCharacter() wide, and column k spans (k-1)*W to k*W; e.g. W = 8000,
			// hPosition = 0, client width 1200 and line-number width 60 skip column 2, because its
			// left edge of 8000 exceeds 1140.
			if (((event.index - 1) * columnWidthInPixels) > hPosition + viewer.getTable().getClientArea().width - lineNumberColumnWidth || (event.index * columnWidthInPixels) < (hPosition - lineNumberColumnWidth)) {
				// if we're trying to paint a column whose column index is too
				// high, that is its left side starts too far to the right to
				// fit onscreen, or if we're trying to paint a column whose
				// right boundary falls before the left scroll limit, stop
				return;
			}
		}

		// Hex mode is re-read on every paint, so a toggle takes effect on the next repaint;
		// doColumnHighlight depends on the field set here.
		if (charFormatMode.isHexDisplay().equalsIgnoreCase("Y")) {
			hexMode = true;
		} else {
			hexMode = false;
		}

		if (!(element instanceof FileMasterRecord)) {
			return;
		}

		FileMasterRecord fileMasterRecord = (FileMasterRecord) element;

		// The highlight helpers read this display field for their colours, so it must be assigned
		// before they run.
		display = charFormatMode.getShell().getDisplay();

		if (event != null) {
			event.gc.setForeground(display.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
			TableItem item = (TableItem) event.item;
			Rectangle rect = item.getImageBounds(event.index);
			// Width and height shrink by one so the border stays inside the cell; the polyline
			// runs from top-left down to bottom-left and then across to bottom-right, drawing only
			// the left and bottom edges.
			rect = item.getBounds(event.index);
			rect.height--;
			rect.width--;
			int[] borderPoints = new int[6];
			borderPoints[0] = rect.x;
			borderPoints[1] = rect.y;
			borderPoints[2] = rect.x;
			borderPoints[3] = (rect.y + rect.height);
			borderPoints[4] = (rect.x + rect.width);
			borderPoints[5] = (rect.y + rect.height);
			event.gc.drawPolyline(borderPoints);
			event.gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		}

		TextLayout textLayout = new TextLayout(display);

		if (fileMasterRecord.getRecordFields().size() == 0) {
			textLayout.setText("");
		}

		if (fileMasterRecord.getRecordFields().size() > 0) {
			// the record data is held in the first record field

			FileMasterRecordField fileMasterRecordField = fileMasterRecord.getRecordFields().get(0);
			CharData = fileMasterRecordField.getCharData();

			// For the placeholder row, a dashed separator and the current text are appended until
			// the text reaches recordLength, so the placeholder reaches every column.
			if (CharData.contains("Line(s) not Displayed")) {
				// pad the placeholder line up to the record length
				while (CharData.length() < recordLength) {
					CharData = CharData + "                  --------------------------------------------------------------------                  " + CharData;

				}
			}

			if (fileMasterRecordField.getVsamKey() != null) {
				if (!fileMasterRecord.isExcluded()) {
					keyPosition = Integer.parseInt(fileMasterRecordField.getKeyPosition());
					keyLength = fileMasterRecordField.getVsamKey().length();
				}
			}

			if (fileMasterRecordField.getHexData1() != null) {
				CharHexData1 = fileMasterRecordField.getHexData1();
				CharHexData2 = fileMasterRecordField.getHexData2();
				// Each of the three lines is cut to the same column range, so with slice length L,
				// hex line one starts at offset L+1 and hex line two at 2L+2.
				textLayout.setText(getColumnCharData(CharData) + "\n" + getColumnCharData(CharHexData1) + "\n" + getColumnCharData(CharHexData2));
			} else {
				textLayout.setText(getColumnCharData(CharData));
			}

			// The plain style goes on first so that later setStyle calls override it only on their
			// ranges.
			textLayout.setStyle(plain, 0, textLayout.getText().length());

			// Protected ranges are styled before find hits and the cursor, so green and yellow win
			// where they overlap gray.
			if (fileMasterRecordField.getProtectedList() != null) {
				highlightProtectedFields(fileMasterRecord, textLayout);
			}
			if ((fileMasterRecordField.getFindList() != null) || (fileMasterRecordField.isCursorEnabled() == true)) {
				highlightFindResults(fileMasterRecord, textLayout);
			}

			EditorView view = charFormatMode.getEditorView();
			// Both flags are cleared before the top index is restored, so the saved scroll
			// position is applied once per hex toggle or mode switch, not on every cell paint.
			if (view.getHexModeToggled() || view.getModeSwitched()) {
				view.setHexModeToggled(false);
				view.setModeSwitched(false);
				viewer.getTable().setTopIndex(view.preserveCharTopIndex);
			}

			textLayout.draw(event.gc, event.x, event.y);

		}

		// The layout is disposed on every path past the element checks, including the empty-record
		// case where nothing is drawn.
		textLayout.dispose();

	}

	/**
	 * With start 100 and end 200, text of length 150 yields offsets 100 to 149, text of length 250
	 * yields 100 to 199, and text of length 100 or less yields an empty string.
	 */
	private String getColumnCharData(String charData) {

		// Substring between startSubString and endSubString
		String SubString = "";

		if (charData.length() > startSubString) {

			if (charData.length() < endSubString) {
				SubString = charData.substring(startSubString, charData.length());
			}

			else {
				SubString = charData.substring(startSubString, endSubString);
			}
		}
		return SubString;
	}

	private void highlightProtectedFields(FileMasterRecord fileMasterRecord, TextLayout layout) {

		FileMasterRecordField fileMasterRecordField = fileMasterRecord.getRecordFields().get(0);

		TextStyle protectedField = new TextStyle(font, display.getSystemColor(SWT.COLOR_LIST_FOREGROUND), display.getSystemColor(SWT.COLOR_GRAY));
		int countProtectedFields;

		int start = 0;
		int end = 0;
		int layoutStart = 0;

		for (countProtectedFields = 0; countProtectedFields < fileMasterRecordField.getProtectedList().size(); countProtectedFields++) {

			// Protected ranges are 1-based and inclusive, so one is subtracted to get 0-based
			// record offsets.
			start = Integer.parseInt(fileMasterRecordField.getProtectedList().get(countProtectedFields).getStart()) - 1;
			end = Integer.parseInt(fileMasterRecordField.getProtectedList().get(countProtectedFields).getEnd()) - 1;
			layoutStart = start;
			if (layoutStart - startSubString < 0) {
				layoutStart = 0;
			} else {
				layoutStart = layoutStart - startSubString;
			}

			// only style protected fields that overlap this column's range
			if ((startSubString <= start && endSubString > start) || (startSubString <= end && endSubString > end) || (startSubString > start && endSubString <= end)) {
				// The end offset is relative to the slice and capped at the slice width; e.g.
				// slice 100 to 200 and range 150 to 300 style offsets 50 through 100.
				layout.setStyle(protectedField, layoutStart, Math.min(end - startSubString, endSubString - startSubString));
			}

		}
	}

	// key should comprise positions from key position to key position
	// plus key length
	private void highlightKeys(FileMasterRecord fileMasterRecord, TextLayout layout) {
		FileMasterRecordField fileMasterRecordField = fileMasterRecord.getRecordFields().get(0);

		if (fileMasterRecordField.getProtectedList() == null) {
			return;
		}

		TextStyle keyField = new TextStyle(font, display.getSystemColor(SWT.COLOR_LIST_FOREGROUND), display.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
		int countProtectedFields;

		int protStart, protEnd;

		for (countProtectedFields = 0; countProtectedFields < fileMasterRecordField.getProtectedList().size(); countProtectedFields++) {

			protStart = Integer.parseInt(fileMasterRecordField.getProtectedList().get(countProtectedFields).getStart());
			protEnd = Integer.parseInt(fileMasterRecordField.getProtectedList().get(countProtectedFields).getEnd());

			// check to see if keyfield protected range contains the vsam key
			if ((protStart == keyPosition) && (protEnd == keyPosition + keyLength - 1)) {
				doColumnHighlight(layout, keyField, protStart, protEnd, hexMode);
			}
		}
	}

	/**
	 * When hiliteAllHits is set, every find range in the record is shown in green; otherwise only
	 * the range whose position in the list equals hitIndex, on the record whose number matches the
	 * hit number. The cursor is then marked as a single yellow character.
	 */
	private void highlightFindResults(FileMasterRecord fileMasterRecord, TextLayout layout) {

		FileMasterRecordField fileMasterRecordField = fileMasterRecord.getRecordFields().get(0);

		TextStyle findResult = new TextStyle(font, display.getSystemColor(SWT.COLOR_LIST_FOREGROUND), display.getSystemColor(SWT.COLOR_GREEN));
		TextStyle cursor = new TextStyle(font, display.getSystemColor(SWT.COLOR_LIST_FOREGROUND), display.getSystemColor(SWT.COLOR_YELLOW));
		int countFindFields;
		int cursorPos;

		EditorView editorView = charFormatMode.getEditorView();

		FMPRange findRange;

		if (fileMasterRecordField.getFindList() != null) {
			for (countFindFields = 0; countFindFields < fileMasterRecordField.getFindList().size(); countFindFields++) {

				findRange = fileMasterRecordField.getFindList().get(countFindFields);

				if (editorView == null) {
					continue;
				}

				if (editorView.getCharMode().hiliteAllHits) {

					doColumnHighlight(layout, findResult, Integer.parseInt(findRange.getStart()) - 1, Integer.parseInt(findRange.getEnd()) - 1, hexMode);

				} else {

					boolean onHitRecord = (fileMasterRecord.getNumber() == editorView.getCharMode().getHitNumber());
					boolean atHitIndex = (countFindFields == editorView.getCharMode().hitIndex);
					if (onHitRecord && atHitIndex) { // hilite the current
														// hit index

						doColumnHighlight(layout, findResult, Integer.parseInt(findRange.getStart()) - 1, Integer.parseInt(findRange.getEnd()) - 1, hexMode);

					}

				}

			}

		}
		// If the cursor is enabled, highlight the cursor position
		boolean cond = fileMasterRecordField.isCursorEnabled();
		// The cursor value is 1-based; it is passed with hexMode false, so only the character line
		// is marked.
		cursorPos = fileMasterRecordField.getCursor() - 1;

		if (cond) {

			doColumnHighlight(layout, cursor, cursorPos, cursorPos, false);

		}

	}

	/**
	 * Takes 0-based inclusive record offsets and styles them only if the start, or the end
	 * (strictly after startSubString), lies inside this column's slice; both offsets are then
	 * shifted to slice-relative positions, floored at zero.
	 */
	private void doColumnHighlight(TextLayout layout, TextStyle highlightStyle, int start, int end, boolean hexMode) {

		int layoutStart = start;
		int layoutEnd = end;

		if (((startSubString <= start && endSubString > start) || (startSubString < end && endSubString > end)))
		{
			if (layoutStart - startSubString < 0) {
				layoutStart = 0;
			} else {
				layoutStart = layoutStart - startSubString;
			}

			if (layoutEnd - startSubString < 0) {
				layoutEnd = 0;
			} else {
				layoutEnd = layoutEnd - startSubString;
			}

			layout.setStyle(highlightStyle, layoutStart, layoutEnd);

			if (hexMode) {
				// In hex mode the same range is repeated on each hex line; e.g. slice length 100
				// and layout range 5 to 7 also style 106 to 108 and 207 to 209.
				layout.setStyle(highlightStyle, getColumnCharData(CharData).length() + layoutStart + 1, getColumnCharData(CharData).length() + layoutEnd + 1);

				layout.setStyle(highlightStyle, (2 * getColumnCharData(CharData).length()) + layoutStart + 2, (2 * getColumnCharData(CharData).length()) + layoutEnd + 2);
			}
		}
	}

}
