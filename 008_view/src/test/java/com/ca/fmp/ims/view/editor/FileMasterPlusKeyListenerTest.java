package com.ca.fmp.ims.view.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ca.fmp.ims.view.handlers.FileMasterPlusKeyListener;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Overtyping a segment cell: the cell shows a window of the field (columns 6 to 15
 * here); the protected positions of the field are kept, and the typed window goes back into the
 * whole field.
 */
class FileMasterPlusKeyListenerTest {

	/**
	 * Twenty characters, positions 0 to 19 of the field.
	 */
	private static final String DATA = "0123456789ABCDEFGHIJ";
	private Shell shell;
	private Text text;
	private FileMasterPlusKeyListener listener;

	@BeforeEach
	void setUp() {
		shell = new Shell(Display.getDefault());
		// The overrides leave out cursor placing and disposing of the container, which this test
		// does not need.
		FormatMode window = new FormatMode(shell, null, null, DATA.length()) {
			public void putCursor() {
			}

			protected String getSegmentIDforReference() {
				return null;
			}

			protected void disposeContainer() {
			}
		};
		window.slider = new Slider(shell, SWT.NONE);
		window.slider.setMaximum(DATA.length());
		// With the slider at 5 and column 2 eleven characters wide, the window is
		// DATA.substring(5, 15), the ten characters "56789ABCDE" asserted below.
		window.slider.setSelection(5);
		window.tableViewer = new TableViewer(shell);
		for (int i = 0; i < 3; i++) {
			new TableColumn(window.tableViewer.getTable(), SWT.NONE);
		}
		window.tableViewer.getTable().getColumn(2).setWidth(11 * window.getPixelSizeOfCharacter());
		TextCellEditor editor = new TextCellEditor(shell);
		text = (Text) editor.getControl();
		text.setText(DATA.substring(window.getSubstringBeginIndex(), window.getSubstringEndIndex()));
		listener = new FileMasterPlusKeyListener(null, window, editor, DATA, null, null, null);
		// The whole field is 20 characters long.
		listener.setMaxLengthP(DATA.length());
		// the key is positions 0 to 5 of the field, position 7 is a protected range
		listener.setKeyValues(new ArrayList<Integer>(Arrays.asList(0, 1, 2, 3, 4, 5)));
		listener.setProtectedValues(new ArrayList<Integer>(Arrays.asList(7)));
	}

	@AfterEach
	void tearDown() {
		shell.dispose();
	}

	private void type(int caret, char character) {
		text.setSelection(caret);
		Event event = new Event();
		event.widget = text;
		event.character = character;
		event.keyCode = character;
		event.doit = true;
		listener.keyPressed(new KeyEvent(event));
	}

	@Test
	void typedCharactersGoIntoTheFieldWhereTheWindowShowsThem() {
		assertEquals("56789ABCDE", text.getText());
		// A caret at c stands for field position 5 + c: caret 1 is position 6 and caret 3 is
		// position 8, so the field becomes "012345q7z9ABCDEFGHIJ".
		type(0, 'x'); // the last key position: refused
		type(1, 'q');
		type(2, 'y'); // the protected position 7: refused
		type(3, 'z');
		assertEquals("5q7z9ABCDE", text.getText());
		// The request holds the whole field, not only the window.
		assertEquals(Arrays.asList("012345q7z9ABCDEFGHIJ"), listener.getUpdateRecordRequest());
		// once handed over, the edit is not sent again
		assertTrue(listener.getUpdateRecordRequest().isEmpty());
	}

	@Test
	void deleteInAHexLineShiftsThatLineThoughAProtectedRangeLiesRightOfTheWindow() {
		// hex on: the window and its two hex lines; position 18 of the field, right of the window, is protected
		Text cell = new Text(shell, SWT.MULTI);
		// Caret 12 is past the ten characters of the first line and its \r\n, so it is the first
		// column of the first hex line.
		cell.setText("56789ABCDE\r\nFFFFFCCCCC\r\n5678912345");
		listener.setProtectedValues(new ArrayList<Integer>(Arrays.asList(18)));
		cell.setSelection(12); // the first hex line, first column
		Event event = new Event();
		event.widget = cell;
		event.keyCode = SWT.DEL;
		event.character = SWT.DEL;
		event.doit = true;
		listener.keyPressed(new KeyEvent(event));
		// That line loses its first F, shifts left and is padded with a blank to keep ten columns;
		// the other two lines are not touched.
		assertEquals("56789ABCDE\r\nFFFFCCCCC \r\n5678912345", cell.getText());
	}

	@Test
	void typingOverASelectionAcrossAProtectedPositionIsRefused() {
		// Carets 1 to 4 cover field positions 6, 7 and 8.
		text.setSelection(1, 4); // "678", position 7 of the field in the middle
		Event event = new Event();
		event.widget = text;
		event.character = 'x';
		event.keyCode = 'x';
		event.doit = true;
		listener.keyPressed(new KeyEvent(event));
		assertEquals("56789ABCDE", text.getText());
	}

	@Test
	void nothingTypedSendsNoUpdate() {
		assertTrue(listener.getUpdateRecordRequest().isEmpty());
	}
}
