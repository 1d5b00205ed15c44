package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.FMPCursor;
import com.ca.filemaster.common.FMPRange;
import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.FileMasterRecordField;
import com.ca.testingtools.common.XMLRequest;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Base of the editing supports of the three format modes (character, single record and multi
 * record). Typing over-types the characters of the cell; a value longer than its field, or typed
 * over a protected position, is refused. When the cell editor loses focus the changed field is
 * sent to the server as an UpdateRecords request and the reply is handed to updateView, which the
 * format modes implement.
 */
public abstract class EditingSupportFileMaster extends EditingSupport implements FocusListener {

	private Logger log = Logger.getLogger(EditingSupportFileMaster.class.getName());

	/**
	 * getValue joins the character and hex lines with this separator and
	 * setupFileMasterRecordRequestMessage splits on it. The key handlers also look for '\n' to
	 * find line bounds, so all of these have to change together.
	 */
	private static final String LINE_SEPARATOR = "\n";

	protected FormatMode formatMode;
	protected TableViewer tableViewer;
	/** Field column given by the format mode; the first record field is column 1. */
	protected int column;
	/** Index of the column on the table. */
	protected int columnIndex;
	/**
	 * When set, only part of the field is shown: subStringBeginIndex is its 0-based start within
	 * the field data.
	 */
	protected boolean isSubString;
	protected int subStringBeginIndex;
	/** End of the shown part of the field; -1 shows the field up to its end. */
	protected int subStringEndIndex;
	/** Number of characters the shown part of the field can hold. */
	protected int capacity;
	protected TextCellEditorFileMaster textCellEditorFileMaster;
	/** The record being edited (character and multi record modes, or the record of the SRF field). */
	protected FileMasterRecord fileMasterRecord;
	/** The field being edited in single record format mode. */
	protected SRFField srfField;
	/** Caret of the text control when the last key was pressed. */
	protected int textCaretPosition;
	/** The same caret counted from the start of the field. */
	protected int textCaretPositionTrue;
	/** The text control that received the last key. */
	protected Text textFromKeyPressed;

	/** The field being edited in character and multi record modes. */
	private FileMasterRecordField editedField;
	/** The text shown when the cell editor was opened. */
	private String originalValue;
	/** Set while this class changes the text itself, so the verify listener lets it through. */
	private boolean settingText = false;

	public EditingSupportFileMaster(TableViewer tableViewer, FormatMode formatMode, int column, int columnIndex,
			boolean isSubString, int subStringBeginIndex, int subStringEndIndex) {
		super(tableViewer);
		this.tableViewer = tableViewer;
		this.formatMode = formatMode;
		this.column = column;
		this.columnIndex = columnIndex;
		this.isSubString = isSubString;
		this.subStringBeginIndex = subStringBeginIndex;
		this.subStringEndIndex = subStringEndIndex;
		// MULTI is needed because with hex data the value is three lines: the character line and
		// two hex lines.
		textCellEditorFileMaster = new TextCellEditorFileMaster(tableViewer.getTable(), SWT.MULTI | SWT.WRAP);
		final Text text = (Text) textCellEditorFileMaster.getControl();
		// focusLost is where a change is sent to the server.
		text.addFocusListener(this);
		text.addTraverseListener(new TraverseListenerTable(textCellEditorFileMaster, tableViewer, null, null));
		text.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent keyEvent) {
				handleKey(keyEvent);
			}

			@Override
			public void keyReleased(KeyEvent keyEvent) {
				// The caret has moved by the time the key is released, so the cursor is taken
				// then.
				setCursor(text);
			}
		});
		text.addListener(SWT.MouseUp, new Listener() {
			public void handleEvent(Event event) {
				setCursor(text);
			}
		});
		// Every text change passes here. handlePaste lets single characters and this class's own
		// setText through.
		text.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent verifyEvent) {
				handlePaste(verifyEvent);
			}
		});
	}

	public FormatMode getFormatMode() {
		return formatMode;
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	protected int getSubStringBeginIndex() {
		return subStringBeginIndex;
	}

	protected int getSubStringEndIndex() {
		// -1 means up to the field's maximum length. getMaxLengthP is 0 when no field is being
		// edited, so the shown part is empty then.
		if (subStringEndIndex < 0) {
			return getMaxLengthP();
		}
		return subStringEndIndex;
	}

	@Override
	protected boolean canEdit(Object element) {
		// Excluded blocks are never editable.
		return element instanceof FileMasterRecord && !((FileMasterRecord) element).isExcluded();
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		if (element instanceof SRFField) {
			srfField = (SRFField) element;
		} else if (element instanceof FileMasterRecord) {
			fileMasterRecord = (FileMasterRecord) element;
			// The field chosen here is what focusLost later sends.
			editedField = getField(fileMasterRecord);
		}
		Text text = (Text) textCellEditorFileMaster.getControl();
		text.setFont(tableViewer.getTable().getFont());
		if (formatMode.getMenuManager() != null) {
			text.setMenu(formatMode.getMenuManager().createContextMenu(text));
		}
		return textCellEditorFileMaster;
	}

	/**
	 * The shown part of the field: the character line, and with hex data the two hex lines below
	 * it, cut at the same positions.
	 */
	@Override
	protected Object getValue(Object element) {
		FileMasterRecordField field = element instanceof FileMasterRecord ? getField((FileMasterRecord) element) : null;
		// With no field or no data the cell shows "". originalValue is "" as well, so leaving it
		// unchanged sends nothing.
		if (field == null || field.getCharData() == null) {
			originalValue = "";
			return "";
		}
		String value = slice(field.getCharData());
		if (field.getHexData1() != null) {
			// Example: begin 2, end 5, char data ABCDEFG, hex1 CCCCCCC, hex2 1234567 give
			// "CDE\nCCC\n345".
			value = value + LINE_SEPARATOR + slice(field.getHexData1()) + LINE_SEPARATOR + slice(field.getHexData2());
		}
		// Kept so setupFileMasterRecordRequestMessage can tell whether the text changed.
		originalValue = value;
		return value;
	}

	/** The cell editor is given the value with setText, which is no paste. */
	@Override
	protected void initializeCellEditorValue(CellEditor cellEditor, ViewerCell cell) {
		// Without the flag, setting the value would reach handlePaste as a multi-character change
		// and be refused.
		settingText = true;
		try {
			super.initializeCellEditorValue(cellEditor, cell);
		} finally {
			settingText = false;
		}
	}

	/**
	 * Nothing is kept here: this is called whenever the cell loses focus, and the change is sent
	 * to the server by focusLost.
	 */
	@Override
	protected void setValue(Object element, Object value) {
	}

	public void focusGained(FocusEvent focusEvent) {
	}

	/**
	 * Sends the edited field to the server and shows the reply. When bypassFocusLost is set on the
	 * format mode (the caller redraws the table itself) the change is sent but not shown.
	 */
	public void focusLost(FocusEvent focusEvent) {
		// The flag is cleared first, so it applies to this one focus loss even when nothing is
		// sent.
		boolean bypass = formatMode.bypassFocusLost;
		formatMode.bypassFocusLost = false;
		FileMasterRecord request = setupFileMasterRecordRequestMessage();
		if (request == null) {
			return;
		}
		XMLRequest xmlResponse = EditorView.updateFileMasterRecordToMainframe(request);
		// A null reply or a bypassed update leaves the table as it is.
		if (xmlResponse == null || bypass) {
			return;
		}
		updateView(xmlResponse, true);
	}

	/** Shows the server's reply to an update; the format modes override this. */
	protected void updateView(XMLRequest xmlResponse) {
	}

	protected void updateView(XMLRequest xmlResponse, boolean fieldEdited) {
		updateView(xmlResponse);
	}

	/**
	 * Builds the record to send: the record number and the edited field with its whole new value,
	 * made of the field data with the shown part replaced by the text of the cell editor. Returns
	 * null when nothing was changed.
	 */
	protected FileMasterRecord setupFileMasterRecordRequestMessage() {
		if (editedField == null || fileMasterRecord == null || originalValue == null) {
			return null;
		}
		String edited = textCellEditorFileMaster.toString();
		// An unchanged text sends nothing.
		if (edited.equals(originalValue)) {
			return null;
		}
		// The -1 limit keeps trailing empty strings, so an emptied hex line still counts and the
		// three-line shape holds.
		String[] lines = edited.split(LINE_SEPARATOR, -1);
		String[] originalLines = originalValue.split(LINE_SEPARATOR, -1);
		FileMasterRecordField field = new FileMasterRecordField();
		// The request carries the whole field (maximum length, layout id, charDataHex and full
		// data), not only the shown part.
		field.setMaxLengthP(String.valueOf(editedField.getMaxLengthP()));
		field.getLayoutField().setId(editedField.getLayoutField().getId());
		field.setCharDataHex(editedField.getCharDataHex());
		// Example: data ABCDEFG, begin 2, end 5, line xyz give ABxyzFG.
		String charData = splice(editedField.getCharData(), lines[0]);
		field.setCharData(charData);
		// The local field is updated too, so the next edit of the same cell splices into the new
		// data.
		editedField.setCharData(charData);
		// The hex lines are spliced only when both the edited and the original text have all three
		// lines.
		if (editedField.getHexData1() != null && lines.length >= 3 && originalLines.length >= 3) {
			String hexData1 = splice(editedField.getHexData1(), lines[1]);
			String hexData2 = splice(editedField.getHexData2(), lines[2]);
			field.setHexData1(hexData1);
			field.setHexData2(hexData2);
			editedField.setHexData1(hexData1);
			editedField.setHexData2(hexData2);
		}
		// A second focus loss without further typing then sends nothing.
		originalValue = edited;
		FileMasterRecord record = new FileMasterRecord();
		record.setNumber(fileMasterRecord.getNumber());
		record.getRecordFields().add(field);
		log.log(Level.FINE, "update record " + record.getNumber() + " field " + field.getLayoutField().getId());
		return record;
	}

	/** The maximum length of the field being edited. */
	protected int getMaxLengthP() {
		if (editedField == null) {
			return 0;
		}
		return editedField.getMaxLengthP();
	}

	/** Protected positions of the field, counted from the start of the shown part (0-based). */
	protected ArrayList<Integer> getProtectedListInCharData() {
		ArrayList<Integer> positions = new ArrayList<Integer>();
		if (editedField == null || editedField.getProtectedList() == null) {
			return positions;
		}
		for (FMPRange range : editedField.getProtectedList()) {
			// Ranges are 1-based and inclusive. Example: range 3 to 5 with begin 2 gives shown
			// positions 0, 1 and 2. Positions outside the shown part are dropped.
			int start = Integer.parseInt(range.getStart()) - 1;
			int end = Integer.parseInt(range.getEnd()) - 1;
			for (int position = start; position <= end; position++) {
				if (position >= getSubStringBeginIndex() && position < getSubStringEndIndex()) {
					positions.add(position - getSubStringBeginIndex());
				}
			}
		}
		return positions;
	}

	/** Moves the editor's cursor to the caret of the text control. */
	protected void setCursor(Text text) {
		if (fileMasterRecord == null || text.isDisposed()) {
			return;
		}
		FMPCursor cursor = formatMode.getEditorView().getCursor();
		if (cursor == null) {
			return;
		}
		// The offset counts from the start of the field: the column within the caret's line plus
		// the start of the shown part. This is the same for the hex lines.
		cursor.setCursorOffset(columnOfCaret(text, text.getCaretPosition()) + getSubStringBeginIndex());
		cursor.setRecordNumber(fileMasterRecord.getNumber());
		// The field id is set only when it is all digits; otherwise the cursor keeps its previous
		// field id.
		if (editedField != null && editedField.getLayoutField().getId() != null
				&& editedField.getLayoutField().getId().matches("\\d+")) {
			cursor.setFieldId(Integer.parseInt(editedField.getLayoutField().getId()));
		}
		cursor.setManuallyChanged(true);
		formatMode.getEditorView().setCursor(cursor);
	}

	/** Cursor position (from the start of the field) after a backspace. */
	protected int getLastCursorPositionForDeletion(String valueOfText, int textCaretPosition) {
		return textCaretPosition - 1 + getSubStringBeginIndex();
	}

	/**
	 * Backspace in over-type mode: the character before the caret (terminatingCharacterPosition is
	 * the 1-based position of the caret) becomes a blank, so the following data keeps its place.
	 */
	protected String deleteCharacterWhileEditing(String valueOfText, int terminatingCharacterPosition) {
		// Example: ABCD with position 3 (caret before C) gives "A CD". The position must be at
		// least 2, which the caller ensures by refusing column 0.
		return valueOfText.substring(0, terminatingCharacterPosition - 2) + " "
				+ valueOfText.substring(terminatingCharacterPosition - 1);
	}

	/** True when the characters fit into the field from the caret on. */
	protected boolean isInsertable(String text, int caretPosition, int numberOfCharactersToInsert) {
		// A line shorter than the shown part can still grow when characters are inserted at its
		// end.
		capacity = getSubStringEndIndex() - getSubStringBeginIndex();
		int lineLength = lineAt(text, caretPosition).length();
		// Both the line length and the end of the field have to leave room.
		return lineLength + numberOfCharactersToInsert <= capacity
				&& getSubStringBeginIndex() + columnOfCaret(textFromKeyPressed, caretPosition) < getMaxLengthP();
	}

	/** Stops typing once the caret is at the end of the field. */
	protected void isEndOfRecordField(KeyEvent keyEvent) {
		// Only clears doit; the caller has to check it.
		if (getSubStringBeginIndex() + columnOfCaret(textFromKeyPressed, textCaretPosition) >= getMaxLengthP()) {
			keyEvent.doit = false;
		}
	}

	/** True when the pasted text fits into the line from the caret on and covers no protected position. */
	protected boolean canPasteOvertypeMode(Object eventObject, Text text, int textCaretIndex, String stringBeingPasted) {
		int columnOfCaret = columnOfCaret(text, textCaretIndex);
		// Example: maximum 10, begin 0, caret column 8, pasting ABC reaches 11, so the paste is
		// refused.
		if (getSubStringBeginIndex() + columnOfCaret + stringBeingPasted.length() > getMaxLengthP()) {
			return false;
		}
		ArrayList<Integer> protectedPositions = getProtectedListInCharData();
		for (int i = 0; i < stringBeingPasted.length(); i++) {
			// A single protected position under the pasted text refuses the whole paste.
			if (protectedPositions.contains(columnOfCaret + i)) {
				return false;
			}
		}
		return true;
	}

	/** Writes the pasted characters over the text, from the caret on. */
	protected void deleteAndInsertToData(Text text, int caretPositionStart, String stringBeingWritten) {
		StringBuilder value = new StringBuilder(text.getText());
		for (char character : stringBeingWritten.toCharArray()) {
			// Within a line the characters are over-typed. At a line break or at the end of the
			// text they are inserted, which lengthens the line.
			if (caretPositionStart < value.length() && value.charAt(caretPositionStart) != '\n') {
				value.setCharAt(caretPositionStart, character);
			} else {
				value.insert(caretPositionStart, character);
			}
			setText(text, value.toString());
			caretPositionStart = moveToNextCharacter(text, caretPositionStart);
		}
		// Marks the editor dirty once per paste.
		makeEditorDirty();
	}

	/** Delete key: the rest of the line moves one place left and a blank fills its end. */
	protected void handleDeleteKey(Text text, int currentPosition) {
		String value = text.getText();
		// On the last line the line ends at the end of the text.
		int lineEnd = value.indexOf('\n', currentPosition);
		if (lineEnd < 0) {
			lineEnd = value.length();
		}
		// With the caret at the line end or on a protected position, Delete does nothing.
		if (currentPosition >= lineEnd || getProtectedListInCharData().contains(columnOfCaret(text, currentPosition))) {
			return;
		}
		// Example: ABCD with the caret at 1 becomes "ACD ", keeping the line length.
		setText(text, value.substring(0, currentPosition) + value.substring(currentPosition + 1, lineEnd) + " "
				+ value.substring(lineEnd));
		text.setSelection(currentPosition);
	}

	protected int moveToNextCharacter(Text text, int caretPosition) {
		text.setSelection(caretPosition + 1);
		return caretPosition + 1;
	}

	protected void makeEditorDirty() {
		formatMode.getEditorView().setDirty(true);
	}

	private void handleKey(KeyEvent keyEvent) {
		// isInsertable and isEndOfRecordField read these fields, so they are set before any check.
		textFromKeyPressed = (Text) keyEvent.widget;
		Text text = textFromKeyPressed;
		textCaretPosition = text.getCaretPosition();
		textCaretPositionTrue = getSubStringBeginIndex() + columnOfCaret(text, textCaretPosition);
		// Enter never adds a line, so the text keeps its character line and two hex lines.
		if (keyEvent.character == SWT.CR || keyEvent.character == SWT.LF) {
			keyEvent.doit = false;
			return;
		}
		if (keyEvent.character == SWT.BS) {
			keyEvent.doit = false;
			// doit is already false, so with a selection, at column 0 or before a protected
			// position, Backspace changes nothing at all.
			if (text.getSelectionCount() > 0 || columnOfCaret(text, textCaretPosition) == 0
					|| getProtectedListInCharData().contains(columnOfCaret(text, textCaretPosition) - 1)) {
				return;
			}
			String value = deleteCharacterWhileEditing(text.getText(), textCaretPosition + 1);
			setText(text, value);
			// The caret moves one place left, kept within the text.
			text.setSelection(Math.max(0, Math.min(textCaretPosition - 1, value.length())));
			FMPCursor cursor = formatMode.getEditorView().getCursor();
			if (cursor != null) {
				cursor.setCursorOffset(getLastCursorPositionForDeletion(value, textCaretPosition));
			}
			return;
		}
		if (keyEvent.character == SWT.DEL) {
			keyEvent.doit = false;
			handleDeleteKey(text, textCaretPosition);
			return;
		}
		// Control characters (arrow keys among them) and shortcuts reach the control unchanged.
		if (keyEvent.character < ' ' || (keyEvent.stateMask & (SWT.CTRL | SWT.ALT | SWT.COMMAND)) != 0) {
			return;
		}
		isEndOfRecordField(keyEvent);
		if (!keyEvent.doit) {
			return;
		}
		if (getProtectedListInCharData().contains(columnOfCaret(text, textCaretPosition))) {
			keyEvent.doit = false;
			return;
		}
		String value = text.getText();
		// Selecting the character at the caret makes the typed one replace it. At a line end the
		// character is inserted only while it fits.
		if (textCaretPosition < value.length() && value.charAt(textCaretPosition) != '\n') {
			// over-type: the typed character replaces the one at the caret
			text.setSelection(textCaretPosition, textCaretPosition + 1);
		} else if (!isInsertable(value, textCaretPosition, 1)) {
			keyEvent.doit = false;
		}
	}

	/** Pasted text (more than one character at once) is written over the text, if it fits. */
	private void handlePaste(VerifyEvent verifyEvent) {
		// Single characters are typed keys, already handled by handleKey.
		if (settingText || verifyEvent.text.length() <= 1) {
			return;
		}
		// Pasted text never reaches the control directly; it is either written here or refused.
		verifyEvent.doit = false;
		Text text = (Text) verifyEvent.widget;
		// Line breaks are removed so the paste stays within one line.
		String pasted = verifyEvent.text.replace("\r", "").replace("\n", "");
		if (canPasteOvertypeMode(verifyEvent, text, verifyEvent.start, pasted)) {
			// the modes write the pasted characters with setText, which must not come back here
			settingText = true;
			try {
				deleteAndInsertToData(text, verifyEvent.start, pasted);
			} finally {
				settingText = false;
			}
		} else {
			// A refused paste only beeps; the text stays unchanged.
			text.getDisplay().beep();
		}
	}

	private void setText(Text text, String value) {
		settingText = true;
		try {
			text.setText(value);
		} finally {
			settingText = false;
		}
	}

	/** The field of the record that this column shows. */
	private FileMasterRecordField getField(FileMasterRecord record) {
		// In multi record mode each column is one field, counted from 1; the other modes use the
		// first field. An index out of range gives null, and nothing is edited.
		int index = formatMode instanceof MultiRecordFormatMode ? column - 1 : 0;
		if (index < 0 || index >= record.getRecordFields().size()) {
			return null;
		}
		return record.getRecordFields().get(index);
	}

	private String slice(String data) {
		// Data no longer than the start of the shown part shows as "".
		if (data == null || data.length() <= getSubStringBeginIndex()) {
			return "";
		}
		// Example: ABCDEFG with begin 2 and end 5 gives CDE. An end past the data is cut to its
		// length.
		return data.substring(getSubStringBeginIndex(), Math.min(data.length(), getSubStringEndIndex()));
	}

	/** The data with its shown part replaced by the edited line. */
	private String splice(String data, String line) {
		// Both bounds are clamped to the data length, and end never falls before begin.
		int begin = Math.min(getSubStringBeginIndex(), data.length());
		int end = Math.min(Math.max(getSubStringEndIndex(), begin), data.length());
		return data.substring(0, begin) + line + data.substring(end);
	}

	/** Column of a caret position within its line of the text. */
	private static int columnOfCaret(Text text, int caretPosition) {
		if (text == null) {
			// Before any key has been pressed there is no text control, and the caret is taken as
			// the column.
			return caretPosition;
		}
		return caretPosition - lineStart(text.getText(), caretPosition);
	}

	private static int lineStart(String value, int caretPosition) {
		int caret = Math.min(caretPosition, value.length());
		// Example: "AB\nCDE" with caret 4 gives a line start of 3, so the column is 1.
		return caret <= 0 ? 0 : value.lastIndexOf('\n', caret - 1) + 1;
	}

	private static String lineAt(String value, int caretPosition) {
		int lineStart = lineStart(value, caretPosition);
		int lineEnd = value.indexOf('\n', lineStart);
		return value.substring(lineStart, lineEnd < 0 ? value.length() : lineEnd);
	}
}
