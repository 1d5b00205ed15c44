package com.ca.filemaster.editor.virtualtableviews;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ca.filemaster.common.FileMasterRecord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

/**
 * Paging in multi-record format (issue 14): the table of the format scrolls to the row the slider
 * sets, so that a page shows its own records (on GTK a table without a vertical bar was given the
 * height of all its rows and never scrolled); rows are fetched again after an overtype (issue 21).
 */
class MultiRecordPagingTest {

	@Test
	void tableShowsTheRowItIsScrolledTo() throws Exception {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(600, 400);
		MultiRecordFormatMode.PAGE_SIZE = 250;
		MultiRecordFormatMode mode = new MultiRecordFormatMode(shell, view(display));
		try {
			mode.getContainer();
			shell.open();
			Table table = mode.getTableViewer().getTable();
			table.setTopIndex(120);
			while (display.readAndDispatch()) {
			}
			// the first row under the header (GTK counts rows from the top of the rows)
			assertEquals(120, table.indexOf(table.getItem(new Point(5, 1))));
		} finally {
			shell.dispose();
		}
	}

	/**
	 * After an overtype (issue 21) the reply fills the table and the next chunk is skipped once;
	 * the rows asked for after that are fetched again.
	 */
	@Test
	void rowsAreFetchedAgainAfterTheChunkSkippedForAReply() throws Exception {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(600, 400);
		MultiRecordFormatMode.PAGE_SIZE = 250;
		MultiRecordFormatMode.COUNT = 50;
		MultiRecordFormatMode mode = new MultiRecordFormatMode(shell, view(display));
		try {
			mode.getContainer();
			Table table = mode.getTableViewer().getTable();
			mode.disableGetChunkInvocationBecauseWeHaveAlreadyLoadedTheTable = true;
			// the shell stays hidden (rows of records are drawn for the workbench's active part):
			// reading a row's text asks for its data
			table.getItem(0).getText();
			dispatch(display, 2500);
			// the records of the next fetch (no server here: callMF false copies them in as fetched)
			FileMasterRecord record = new FileMasterRecord();
			record.setNumber(1);
			mode.fileMasterRecords = new ArrayList<FileMasterRecord>(Arrays.asList(record));
			mode.callMF = false;
			mode.setUpdateCurrentDisplay(true);
			table.clearAll();
			table.getItem(0).getText();
			dispatch(display, 2500);
			assertSame(record, mode.fileMasterRecordsUsedAsInputByTableViewer.get(0));
		} finally {
			shell.dispose();
		}
	}

	/** The view is a workbench part: only its font is read here, so it is made without its constructor. */
	private static EditorView view(Display display) throws Exception {
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		EditorView view = (EditorView) unsafe.getType().getMethod("allocateInstance", Class.class).invoke(unsafe.get(null), EditorView.class);
		view.font = display.getSystemFont();
		return view;
	}

	private static void dispatch(Display display, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.timerExec(50, () -> { });
				display.sleep();
			}
		}
	}
}
