package com.ca.filemaster.editor.virtualtableviews;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ca.filemaster.common.FMPCursor;
import com.ca.filemaster.common.FMPRange;
import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.FileMasterRecordField;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;

/**
 * The Value column of single-record format painting a find: the value is shown from a column on,
 * while the find's offsets count in the whole value; and the VSAM key column painting a find, whose
 * columns count in the whole record.
 */
class SRFValueLabelProviderTest {

	/** An editor view whose cursor is the one given. */
	static class CursorView extends EditorView {
		FMPCursor cursor;

		@Override
		public FMPCursor getCursor() {
			return cursor;
		}
	}

	@Test
	void findInAValueShownFromAColumnHighlightsTheStringFound() throws Exception {
		Display display = Display.getDefault();
		// the find of "OPQ": offsets 14 to 16 of the value
		FMPCursor cursor = new FMPCursor(1, "CUST-NAME", 1, 14);
		cursor.setFindChange(true);
		cursor.setSelectionEnd(16);
		// the view and the format are made without their constructors: only the cursor is read
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		Method allocate = unsafe.getType().getMethod("allocateInstance", Class.class);
		SingleRecordFormatMode mode = (SingleRecordFormatMode) allocate.invoke(unsafe.get(null), SingleRecordFormatMode.class);
		CursorView view = (CursorView) allocate.invoke(unsafe.get(null), CursorView.class);
		view.cursor = cursor;
		mode.editorView = view;
		// the column scrolled to show the value from column 10 on
		SRFValueLabelProvider provider = new SRFValueLabelProvider(display.getSystemFont(), mode, 10, 29);
		Image image = new Image(display, 400, 40);
		Event event = new Event();
		event.gc = new GC(image);
		SRFField field = new SRFField(1, "3", "CUST-NAME", "7", "C", "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789", "", "05", 36,
				false, false, false, false, false, 0, 0, false, "");
		try {
			assertEquals("OPQ", highlighted(provider, event, field));
			// "CDE", left of the part shown
			cursor.setCursorOffset(2);
			cursor.setSelectionEnd(4);
			assertEquals("", highlighted(provider, event, field));
		} finally {
			event.gc.dispose();
			image.dispose();
			provider.dispose();
		}
	}

	@Test
	void findInAVsamKeyHighlightsTheKeyColumnsFound() {
		Display display = Display.getDefault();
		// the key "ABCDE" at record columns 3 to 7, and a find of columns 5 to 9
		FileMasterRecordField key = new FileMasterRecordField();
		key.setVsamKey("ABCDE");
		key.setKeyPosition("3");
		ArrayList<FMPRange> finds = new ArrayList<FMPRange>();
		finds.add(new FMPRange("5", "9"));
		key.setFindList(finds);
		FileMasterRecord record = new FileMasterRecord();
		record.setRecordFields(new ArrayList<FileMasterRecordField>());
		record.getRecordFields().add(key);
		Image image = new Image(display, 400, 40);
		Event event = new Event();
		event.gc = new GC(image);
		TextLayout text = new TextLayout(display);
		try {
			new VsamKeyLabelProvider().paint(event, record);
			ImageData painted = image.getImageData();
			text.setFont(JFaceResources.getTextFont());
			text.setText("ABCDE");
			RGB green = display.getSystemColor(SWT.COLOR_GREEN).getRGB();
			StringBuilder highlighted = new StringBuilder();
			for (int i = 0; i < 5; i++) {
				// a character is highlighted when most of its cell is green (the glyph covers the rest)
				Rectangle cell = text.getBounds(i, i);
				int greenPixels = 0;
				for (int x = cell.x; x < cell.x + cell.width; x++) {
					for (int y = cell.y; y < cell.y + cell.height; y++) {
						greenPixels += painted.palette.getRGB(painted.getPixel(x, y)).equals(green) ? 1 : 0;
					}
				}
				if (greenPixels * 2 > cell.width * cell.height) {
					highlighted.append(text.getText().charAt(i));
				}
			}
			assertEquals("CDE", highlighted.toString());
		} finally {
			text.dispose();
			event.gc.dispose();
			image.dispose();
		}
	}

	/** The characters of the part shown that the paint gives a background. */
	private static String highlighted(SRFValueLabelProvider provider, Event event, SRFField field) throws Exception {
		provider.paint(event, field);
		Field layoutField = SRFValueLabelProvider.class.getDeclaredField("layout");
		layoutField.setAccessible(true);
		TextLayout layout = (TextLayout) layoutField.get(provider);
		StringBuilder highlighted = new StringBuilder();
		for (int i = 0; i < layout.getText().length(); i++) {
			TextStyle style = layout.getStyle(i);
			if (style != null && style.background != null) {
				highlighted.append(layout.getText().charAt(i));
			}
		}
		return highlighted.toString();
	}
}
