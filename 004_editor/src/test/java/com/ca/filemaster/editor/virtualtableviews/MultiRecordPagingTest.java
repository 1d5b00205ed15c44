package com.ca.filemaster.editor.virtualtableviews;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.Test;

/**
 * Paging in multi-record format (issue 14): the table of the format scrolls to the row the slider
 * sets, so that a page shows its own records (on GTK a table without a vertical bar was given the
 * height of all its rows and never scrolled).
 */
class MultiRecordPagingTest {

	@Test
	void tableShowsTheRowItIsScrolledTo() throws Exception {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(600, 400);
		MultiRecordFormatMode.PAGE_SIZE = 250;
		// the view is a workbench part: only its font is read here, so it is made without its constructor
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		EditorView view = (EditorView) unsafe.getType().getMethod("allocateInstance", Class.class).invoke(unsafe.get(null), EditorView.class);
		view.font = display.getSystemFont();
		MultiRecordFormatMode mode = new MultiRecordFormatMode(shell, view);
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
}
