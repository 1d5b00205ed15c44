package com.ca.testingtools.ui;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Drawable;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

public class TextUtil {
	static String cacopyright = "Copyright © 2016 Example Vendor";

	private TextUtil() {
		/* Nothing to do here */
	}

	/**
	 * Set the width of the text object for the minimum and maximum number of characters. The maximum number
	 * can only make the text shorter, it can never make sure its longer that the text you put into it.
	 * 
	 * @param text The text object to change
	 * @param minimum The minumum number of characters to make the object wide enough for
	 * @param maximum The maximum number of characters the object can be
	 */
	public static void setWidth(Text text, int minimum, int maximum) {
		// This cast assumes the parent uses GridLayout. Layout data of any other type throws
		// ClassCastException.
		GridData data = (GridData) text.getLayoutData();
		if (data == null) {
			data = new GridData();
			text.setLayoutData(data);
		}
		// The GC must be disposed in finally, otherwise a native graphics handle leaks.
		GC gc = new GC(text);
		try {
			// Widths are counted in "W" widths, the widest common glyph. With a 9-pixel W and
			// minimum 10, minwidth is 90.
			Point extent = gc.textExtent("W");
			// A maximum of zero or less means no limit, and Text.LIMIT is used.
			if (maximum < 1) {
				maximum = Text.LIMIT;
			}
			// The hint is the width of the current text, capped at maximum characters. Empty text
			// gives 0, so minwidth wins.
			int maxwidth = (int) Math.min((long) extent.x * maximum, gc.textExtent(text.getText()).x);
			int minwidth = extent.x * minimum;
			data.minimumWidth = minwidth;
			// widthHint is never below minimumWidth.
			data.widthHint = Math.max(minwidth, maxwidth);
		} finally {
			gc.dispose();
		}
	}

	/**
	 * Set the width of the StyledText object for the minimum and maximum number of characters. The maximum number
	 * can only make the text shorter, it can never make sure its longer that the text you put into it.
	 * 
	 * @param text The text object to change
	 * @param minimum The minumum number of characters to make the object wide enough for
	 * @param maximum The maximum number of characters the object can be
	 */
	public static void setWidth(StyledText text, int minimum, int maximum) {
		GridData data = (GridData) text.getLayoutData();
		if (data == null) {
			data = new GridData();
			text.setLayoutData(data);
		}
		GC gc = new GC(text);
		try {
			Point extent = gc.textExtent("W");
			if (maximum < 1) {
				maximum = Text.LIMIT;
			}
			// Same calculation as the Text overload. Text.LIMIT is used as the upper bound here as
			// well.
			int maxwidth = (int) Math.min((long) extent.x * maximum, gc.textExtent(text.getText()).x);
			int minwidth = extent.x * minimum;
			data.minimumWidth = minwidth;
			data.widthHint = Math.max(minwidth, maxwidth);
		} finally {
			gc.dispose();
		}
	}

	/**
	 * Set the width of the text object for the minimum number of characters. The maximum number
	 * will be {@link Text#LIMIT} characters.
	 * 
	 * @param text The text object to change
	 * @param minimum The minumum number of characters to make the object wide enough for
	 */
	public static void setWidth(Text text, int minimum) {
		setWidth(text, minimum, Text.LIMIT);
	}

	/**
	 * Set the width of the List object for the minimum and maximum number of characters. The maximum number
	 * can only make the text shorter, it can never make sure its longer that the text you put into it.
	 * The text to check is based on the font of the list.
	 * 
	 * @param list The List object to change
	 * @param minimum The minumum number of characters to make the object wide enough for
	 * @param maximum The maximum number of characters the object can be
	 */
	public static void setWidth(List list, int minimum, int maximum) {
		GridData data = (GridData) list.getLayoutData();
		if (data == null) {
			data = new GridData();
			list.setLayoutData(data);
		}
		GC gc = new GC(list);
		try {
			Point extent = gc.textExtent("W");
			if (maximum < 1) {
				maximum = Text.LIMIT;
			}
			// maxwidth shrinks to the widest item when that is narrower than the maximum. With no items, the full
			// maximum width is kept; with no items and no limit, the minimum width.
			int maxwidth = (int) Math.min((long) extent.x * maximum, Integer.MAX_VALUE);
			int widest = -1;
			for (String item : list.getItems()) {
				widest = Math.max(widest, gc.textExtent(item).x);
			}
			if (widest >= 0) {
				maxwidth = Math.min(maxwidth, widest);
			}
			if (maxwidth == Integer.MAX_VALUE) {
				maxwidth = 0;
			}
			int minwidth = extent.x * minimum;
			data.minimumWidth = minwidth;
			data.widthHint = Math.max(minwidth, maxwidth);
		} finally {
			gc.dispose();
		}
	}

	/**
	 * Set the width of the List object for the minimum number of characters. The maximum number
	 * is {@link Text#LIMIT} characters, but will shrink if the length of text items in the List object are shorter
	 * 
	 * @param list The List object to change
	 * @param minimum The minumum number of characters to make the object wide enough for
	 */
	public static void setWidth(List list, int minimum) {
		setWidth(list, minimum, Text.LIMIT);
	}

	/**
	 * Set the width of the Combo object for the minimum and maximum number of characters. The maximum number
	 * can only make the text shorter, it can never make sure its longer that the text you put into it.
	 * The text to check is based on the font of the combo.
	 * 
	 * @param combo The Combo object to change
	 * @param minimum The minumum number of characters to make the object wide enough for
	 * @param maximum The maximum number of characters the object can be
	 */
	public static void setWidth(Combo combo, int minimum, int maximum) {
		GridData data = (GridData) combo.getLayoutData();
		if (data == null) {
			data = new GridData();
			combo.setLayoutData(data);
		}
		GC gc = new GC(combo);
		try {
			Point extent = gc.textExtent("W");
			if (maximum < 1) {
				maximum = Text.LIMIT;
			}
			// Like the List overload, this takes the widest item width, capped by the maximum. An empty combo keeps
			// extent times maximum, or the minimum width when there is no limit.
			int maxwidth = (int) Math.min((long) extent.x * maximum, Integer.MAX_VALUE);
			int widest = -1;
			for (String item : combo.getItems()) {
				widest = Math.max(widest, gc.textExtent(item).x);
			}
			if (widest >= 0) {
				maxwidth = Math.min(maxwidth, widest);
			}
			if (maxwidth == Integer.MAX_VALUE) {
				maxwidth = 0;
			}
			int minwidth = extent.x * minimum;
			data.minimumWidth = minwidth;
			data.widthHint = Math.max(minwidth, maxwidth);
		} finally {
			gc.dispose();
		}
	}

	/**
	 * Calculate the pixel width of the given number of characters, based on the width of "W"
	 * in the font of the drawable.
	 * 
	 * @param drawable The object whose font is measured
	 * @param width The number of characters
	 * @return the width in pixels
	 */
	public static int calculateWidth(Drawable drawable, int width) {
		// This GC is not released if textExtent throws, because no finally block is used.
		GC gc = new GC(drawable);
		Point extent = gc.textExtent("W");
		// Nothing checks the width, so zero or negative counts return 0 or a negative number.
		int maxwidth = extent.x * width;
		gc.dispose();
		return maxwidth;
	}

	/**
	 * Set the width of the Combo object for the minimum number of characters. The maximum number
	 * is {@link Text#LIMIT} characters, but will shrink if the length of text items in the Combo object are shorter
	 * 
	 * @param combo The Combo object to change
	 * @param minimum The minumum number of characters to make the object wide enough for
	 */
	public static void setWidth(Combo combo, int minimum) {
		setWidth(combo, minimum, Text.LIMIT);
	}
}
