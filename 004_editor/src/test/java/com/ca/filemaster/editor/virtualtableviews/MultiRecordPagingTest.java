package com.ca.filemaster.editor.virtualtableviews;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ca.filemaster.common.FMPCursor;
import com.ca.filemaster.common.FileMasterRecord;
import com.ca.testingtools.common.XMLRequest;

import java.io.ByteArrayInputStream;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.junit.jupiter.api.Test;

/**
 * Paging in multi-record format: the table of the format scrolls to the row the slider
 * sets, so that a page shows its own records (on GTK a table without a vertical bar was given the
 * height of all its rows and never scrolled); rows are fetched again after an overtype;
 * a page that runs past the records fetched is fetched.
 */
class MultiRecordPagingTest {

	@Test
	void tableShowsTheRowItIsScrolledTo() throws Exception {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		MultiRecordFormatMode mode = mode(shell, EditorView.class);
		try {
			shell.open();
			Table table = mode.getTableViewer().getTable();
			// Row 120 exists only because mode gives the table PAGE_SIZE (250) rows.
			table.setTopIndex(120);
			// Drains pending events so GTK has laid out and scrolled the rows before the hit test
			// below.
			while (display.readAndDispatch()) {
			}
			// the first row under the header (GTK counts rows from the top of the rows)
			assertEquals(120, table.indexOf(table.getItem(new Point(5, 1))));
		} finally {
			shell.dispose();
		}
	}

	/**
	 * After an overtype the reply fills the table and the next chunk is skipped once;
	 * the rows asked for after that are fetched again.
	 */
	@Test
	void rowsAreFetchedAgainAfterTheChunkSkippedForAReply() throws Exception {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		// COUNT is static, so it stays 50 for later tests in the same JVM, as PAGE_SIZE does in
		// mode.
		MultiRecordFormatMode.COUNT = 50;
		MultiRecordFormatMode mode = mode(shell, EditorView.class);
		try {
			Table table = mode.getTableViewer().getTable();
			// Set before the first row is read, so the first chunk request is the one skipped.
			mode.disableGetChunkInvocationBecauseWeHaveAlreadyLoadedTheTable = true;
			// the shell stays hidden (rows of records are drawn for the workbench's active part):
			// reading a row's text asks for its data
			table.getItem(0).getText();
			// The fetch runs off the UI thread. Dispatching for 2.5 s lets it finish and post its
			// rows back.
			dispatch(display, 2500);
			// the records of the next fetch (no server here: callMF false copies them in as fetched)
			FileMasterRecord record = new FileMasterRecord();
			record.setNumber(1);
			mode.fileMasterRecords = new ArrayList<FileMasterRecord>(Arrays.asList(record));
			mode.callMF = false;
			mode.setUpdateCurrentDisplay(true);
			// clearAll makes the next getText ask for row 0's data again.
			table.clearAll();
			table.getItem(0).getText();
			dispatch(display, 2500);
			// Record number 1 is at index 0 only if this second request was fetched and not
			// skipped as well.
			assertSame(record, mode.fileMasterRecordsUsedAsInputByTableViewer.get(0));
		} finally {
			shell.dispose();
		}
	}

	/**
	 * A thumb drag fetched records up to a multiple of the rows shown; the page that Page Down
	 * shows next runs past them, and its rows are fetched when the table asks for them.
	 */
	@Test
	void pageRunningPastTheRecordsFetchedIsFetched() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			MultiRecordFormatMode mode = mode(shell, EditorView.class);
			int rows = mode.getLastIndex();
			// For example, with rows = 20, records 1 to 40 are fetched first. A request from row
			// 25 then reaches a page ending at row 44, so index 40 must hold record 41.
			fetched(mode, 1, 2 * rows);
			fetched(mode, rows + 5, 2 * rows);
			assertEquals(2 * rows + 1, ((FileMasterRecord) mode.fileMasterRecordsUsedAsInputByTableViewer.get(2 * rows)).getNumber());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * A line command in character format leaves the hidden table of the format without records
	 * (setXmlResponse(null)); a row it asks for past the records fetched (as after paging) fails nothing.
	 */
	@Test
	void rowAskedForAfterALineCommandInCharacterFormatFailsNothing() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			MultiRecordFormatMode mode = mode(shell, EditorView.class);
			fetched(mode, 1, 20);
			mode.setXmlResponse(null);
			// Row 100 lies past the 20 records fetched. Passing only requires that getChunk throws
			// nothing with the records gone.
			chunk(mode, 100);
		} finally {
			shell.dispose();
		}
	}

	/**
	 * The reply to an overtype keeps the line-number column: with it made again, GTK measured the rows anew and
	 * the row Enter selects next came to the top of the page.
	 */
	@Test
	void replyToAnOvertypeKeepsTheLineNumberColumn() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			MultiRecordFormatMode mode = mode(shell, CursorView.class);
			String reply = "<GUIResponse><EditResponse><RecordList hex=\"N\"><Record number=\"1\" length=\"80\" rrn=\"1\"><RecordFields>"
					+ "<RecordField id=\"1\" position=\"1\" maxLengthD=\"6\" maxLengthP=\"6\"><Name>CUST-ID</Name><CharData>100001</CharData>"
					+ "</RecordField></RecordFields></Record></RecordList></EditResponse></GUIResponse>";
			mode.setXmlResponse(new XMLRequest(new ByteArrayInputStream(reply.getBytes("UTF-8"))));
			// Column 0 is the line-number column. The same widget must still be live after the
			// second, identical reply.
			TableColumn lineNumbers = mode.getTableViewer().getTable().getColumn(0);
			mode.setXmlResponse(new XMLRequest(new ByteArrayInputStream(reply.getBytes("UTF-8"))));
			assertFalse(lineNumbers.isDisposed());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * A row selected without a selection event (as after a load or a locate) gives its record to the line
	 * commands: its entry was missing and the record number threw a NullPointerException.
	 */
	@Test
	void rowSelectedWithoutAnEventGivesItsRecord() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			MultiRecordFormatMode mode = mode(shell, CursorView.class);
			mode.setXmlResponse(new XMLRequest(new ByteArrayInputStream(reply("").getBytes("UTF-8"))));
			Table table = mode.getTableViewer().getTable();
			// the row is shown (reading its text asks for its data), then selected without an event
			table.getItem(1).getText();
			// A programmatic setSelection sends no selection event in SWT, so no listener has
			// recorded the row.
			table.setSelection(1);
			// Row index 1 holds record number 2.
			assertEquals(2, mode.firstSelected());
		} finally {
			shell.dispose();
		}
	}

	/** A layout with its level-01 field: the second record's first field did not come again as a column. */
	@Test
	void level01FieldAddsNoColumnOfTheNextRecord() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			MultiRecordFormatMode mode = mode(shell, CursorView.class);
			// The level-01 group (id 0) spans the 80-byte record and precedes CUST-ID in each of
			// the two records.
			String level01 = "<RecordField id=\"0\" position=\"1\" maxLengthD=\"80\" maxLengthP=\"80\"><Name>01 CUST-REC</Name></RecordField>";
			mode.setXmlResponse(new XMLRequest(new ByteArrayInputStream(reply(level01).getBytes("UTF-8"))));
			StringBuilder names = new StringBuilder();
			for (TableColumn column : mode.getTableViewer().getTable().getColumns()) {
				names.append(column.getText().trim()).append(' ');
			}
			// A blank header trims to nothing, and its extra space goes with the final trim.
			assertEquals("CUST-ID CUST-NAME", names.toString().trim());
		} finally {
			shell.dispose();
		}
	}

	/** Two records of two fields each, after the given first field. */
	private static String reply(String firstField) {
		StringBuilder reply = new StringBuilder("<GUIResponse><EditResponse><RecordList hex=\"N\">");
		// The number also ends each value: 100001 with NAME1, and 100002 with NAME2.
		for (int number = 1; number <= 2; number++) {
			reply.append("<Record number=\"").append(number).append("\" length=\"80\" rrn=\"").append(number).append("\"><RecordFields>")
					.append(firstField)
					.append("<RecordField id=\"1\" position=\"1\" maxLengthD=\"6\" maxLengthP=\"6\"><Name>CUST-ID</Name><CharData>10000")
					.append(number).append("</CharData></RecordField>")
					.append("<RecordField id=\"2\" position=\"7\" maxLengthD=\"10\" maxLengthP=\"10\"><Name>CUST-NAME</Name><CharData>NAME")
					.append(number).append("</CharData></RecordField></RecordFields></Record>");
		}
		return reply.append("</RecordList></EditResponse></GUIResponse>").toString();
	}

	/** The view with a cursor of its own (its cursor is that of the active part of the workbench). */
	static class CursorView extends EditorView {
		@Override
		public FMPCursor getCursor() {
			// A fixed cursor, so the format never reaches for the workbench's active part.
			return new FMPCursor(1, "", 1, 0);
		}
	}

	/** The format of a view of the given type in a hidden shell of 600 x 400 px, with room for 250 records. */
	private static MultiRecordFormatMode mode(Shell shell, Class<? extends EditorView> view) throws Exception {
		shell.setLayout(new FillLayout());
		shell.setSize(600, 400);
		MultiRecordFormatMode.PAGE_SIZE = 250;
		MultiRecordFormatMode mode = new MultiRecordFormatMode(shell, allocate(view, shell.getDisplay()));
		// The result is dropped. It is called so the table exists before the tests reach it.
		mode.getContainer();
		return mode;
	}

	/** The table asks for the row of a record, and the server gives count records from it (callMF false copies them in as fetched). */
	private static void fetched(MultiRecordFormatMode mode, int first, int count) throws Exception {
		mode.fileMasterRecords = new ArrayList<FileMasterRecord>();
		for (int number = first; number < first + count; number++) {
			FileMasterRecord record = new FileMasterRecord();
			record.setNumber(number);
			mode.fileMasterRecords.add(record);
		}
		// With callMF false, getChunk takes fileMasterRecords as the fetched rows. No server is
		// asked.
		mode.callMF = false;
		chunk(mode, first);
	}

	/** What the scroll thread runs once the table has asked for a row (one-based), from its last request on. */
	private static void chunk(MultiRecordFormatMode mode, int row) throws Exception {
		// getChunk is private. A rename or signature change breaks these tests only at run time.
		Method getChunk = MultiRecordFormatMode.class.getDeclaredMethod("getChunk", int.class);
		getChunk.setAccessible(true);
		getChunk.invoke(mode, row);
	}

	/** The view is a workbench part: only its font is read here, so it is made without its constructor. */
	private static EditorView allocate(Class<? extends EditorView> type, Display display) throws Exception {
		// allocateInstance runs no constructor, so every field but font stays null or zero.
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		EditorView view = (EditorView) unsafe.getType().getMethod("allocateInstance", Class.class).invoke(unsafe.get(null), type);
		view.font = display.getSystemFont();
		return view;
	}

	private static void dispatch(Display display, long millis) {
		// Dispatches for the full time even when idle. The 50 ms timer wakes sleep, so the loop
		// checks the clock again.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.timerExec(50, () -> { });
				display.sleep();
			}
		}
	}
}
