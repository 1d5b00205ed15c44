package com.ca.fmp.ims.view.handlers;

import com.ca.fmp.ims.common.Constants;
import com.ca.fmp.ims.model.generated.SegmentFieldType;
import com.ca.fmp.ims.view.editor.EditorView;
import com.ca.fmp.ims.view.editor.FormatMode;

import java.util.ArrayList;
import java.util.TreeSet;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Text;

/**
 * The overtype editing of a segment cell in the editor view. The cell shows only the columns of
 * the field that the slider makes visible (from the substring begin index to the end index), with
 * the two hex lines below when hex is on; the protected positions (protected ranges and a protected
 * key) are given for the whole field and are moved into the visible window before each key is
 * handled. getUpdateRecordRequest() puts the typed window back into the whole field.
 */
public class FileMasterPlusKeyListener extends LocateKeyKeyListener {

	private EditorView editorView;
	private FormatMode formatMode;
	private TextCellEditor textCellEditor;
	private String charData;
	private String hexData1;
	private String hexData2;
	private SegmentFieldType segmentFieldType;
	private int subStringBeginIndex;
	private int subStringEndIndex;
	private int fieldMaxLengthP;
	private ArrayList<Integer> fieldProtectedValues = new ArrayList<Integer>();
	private ArrayList<Integer> keyValues = new ArrayList<Integer>();

	public FileMasterPlusKeyListener(EditorView editorView, FormatMode formatMode, TextCellEditor textCellEditor,
			String charData, String hexData1, String hexData2, SegmentFieldType segmentFieldType) {
		super(textCellEditor);
		this.editorView = editorView;
		this.formatMode = formatMode;
		this.textCellEditor = textCellEditor;
		this.charData = charData;
		this.hexData1 = hexData1;
		this.hexData2 = hexData2;
		this.segmentFieldType = segmentFieldType;
		subStringBeginIndex = formatMode.getSubstringBeginIndex();
		subStringEndIndex = formatMode.getSubstringEndIndex();
	}

	@Override
	public void keyPressed(KeyEvent keyEvent) {
		// the window of the field that the cell shows
		int windowEnd = Math.min(fieldMaxLengthP, subStringEndIndex);
		// Super's limit is the width of the visible window, not of the whole field, and never
		// below 0. Field 80, window 20 to 60 gives 40; a window beginning at 90 gives 0.
		super.setMaxLengthP(Math.max(0, windowEnd - subStringBeginIndex));
		// The TreeSet merges protected ranges and key positions into one sorted set without
		// duplicates.
		TreeSet<Integer> positions = new TreeSet<Integer>(fieldProtectedValues);
		positions.addAll(keyValues);
		ArrayList<Integer> visible = new ArrayList<Integer>();
		for (Integer position : positions) {
			// Positions left of the window are dropped; the others are shifted to cell columns.
			// With the window beginning at 20, field position 25 becomes 5.
			if (position >= subStringBeginIndex) {
				visible.add(position - subStringBeginIndex);
			}
		}
		super.setProtectedValues(visible);
		// Super must get the window values before it handles the key.
		super.keyPressed(keyEvent);
	}

	/**
	 * The edited field: character data and, with hex on, the two hex lines. Empty when nothing was
	 * typed since the last call.
	 */
	public ArrayList<String> getUpdateRecordRequest() {
		ArrayList<String> result = new ArrayList<String>();
		// An empty list means nothing typed or no live cell control.
		if (!getDirty() || textCellEditor.getControl() == null || textCellEditor.getControl().isDisposed()) {
			return result;
		}
		String[] rows = ((Text) textCellEditor.getControl()).getText().split(Constants.LINE_SEPARATOR, -1);
		// The first row of the cell is always the character line.
		result.add(merge(charData, rows[0]));
		// Hex lines are merged only when hex data exists and the cell really holds three rows.
		if (hexData1 != null && rows.length > 2) {
			result.add(merge(hexData1, rows[1]));
			result.add(merge(hexData2, rows[2]));
		}
		// Clearing dirty makes the next call return an empty list until more is typed.
		setDirty(false);
		return result;
	}

	/** The whole field with the visible window replaced by what the cell holds now. */
	private String merge(String whole, String window) {
		// With no whole field, the cell text stands alone.
		if (whole == null) {
			return window;
		}
		int begin = Math.min(subStringBeginIndex, whole.length());
		int end = Math.min(Math.max(subStringEndIndex, begin), whole.length());
		// The field keeps its length past the window. "ABCDEFGHIJ" with window 2 to 6: "wxyz"
		// gives "ABwxyzGHIJ", "wx" gives "ABwxGHIJ" (the rest of the window is cut) and "wxyzuv"
		// gives "ABwxyzuvIJ".
		return whole.substring(0, begin) + window + whole.substring(Math.min(whole.length(), begin + Math.max(window.length(), end - begin)));
	}

	public void setSubStringBeginIndex(int subStringBeginIndex) {
		this.subStringBeginIndex = subStringBeginIndex;
	}

	public void setSubStringEndIndex(int subStringEndIndex) {
		this.subStringEndIndex = subStringEndIndex;
	}

	/** The length of the whole field. */
	@Override
	public void setMaxLengthP(int maxLength) {
		// Only stored here; keyPressed hands super the window width taken from it.
		this.fieldMaxLengthP = maxLength;
	}

	/** The protected positions of the whole field (0-based). */
	@Override
	public void setProtectedValues(ArrayList<Integer> protectedValues) {
		// Null becomes an empty list; the list given is kept, not copied.
		this.fieldProtectedValues = protectedValues == null ? new ArrayList<Integer>() : protectedValues;
	}

	/** The positions of a protected key (0-based). */
	public void setKeyValues(ArrayList<Integer> keyValues) {
		// Null becomes an empty list; the list given is kept, not copied.
		this.keyValues = keyValues == null ? new ArrayList<Integer>() : keyValues;
	}

	public void setSegmentFieldType(SegmentFieldType segmentFieldType) {
		this.segmentFieldType = segmentFieldType;
	}

	public SegmentFieldType getSegmentFieldType() {
		return segmentFieldType;
	}

	public void setCharData(String charData) {
		this.charData = charData;
	}

	public void setHexData1(String hexData1) {
		this.hexData1 = hexData1;
	}

	public void setHexData2(String hexData2) {
		this.hexData2 = hexData2;
	}

	public EditorView getEditorView() {
		return editorView;
	}

	public FormatMode getFormatMode() {
		return formatMode;
	}
}
