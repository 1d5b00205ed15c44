package com.ca.fmp.ims.view.ckey;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ca.fmp.ims.model.generated.CKeyFieldType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

/**
 * The Key Value cell of a single-record row of the concatenated key with hex on: its key field's
 * two hex lines are drawn below the value, and the row is three lines high.
 */
class ConcatenatedKeyValueLabelProviderTest {

	@Test
	void aSingleRecordKeyFieldIsDrawnWithItsHexLines() {
		// Display.getDefault() makes this thread the display's thread, so the test must run on a
		// thread allowed to own it.
		Shell shell = new Shell(Display.getDefault());
		TextLayout layout = new TextLayout(shell.getDisplay());
		Table table = new Table(shell, SWT.NONE);
		new TableColumn(table, SWT.NONE);
		TableItem item = new TableItem(table, SWT.NONE);
		item.setText("000100");
		CKeyFieldType field = new CKeyFieldType();
		field.setCharData("000100");
		field.setHexData1("FFFFFF");
		field.setHexData2("000100");
		Event event = new Event();
		event.item = item;
		event.gc = new GC(shell);
		ConcatenatedKeyValueLabelProvider provider = new ConcatenatedKeyValueLabelProvider(layout, shell);
		provider.paint(event, field);
		// The value comes first, then the two hex lines, joined by \r\n.
		assertEquals("000100\r\nFFFFFF\r\n000100", layout.getText());
		provider.measure(event, field);
		// One line height, the height of "H" in the event's GC, for each of the three lines.
		assertEquals(3 * event.gc.textExtent("H").y, event.height);
		// The GC was made on the shell, so it is disposed before the shell.
		event.gc.dispose();
		shell.dispose();
	}
}
