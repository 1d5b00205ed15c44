package com.ca.testingtools.protsym.ui.lister.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * The colours of the lister highlighting: keywords, comments, literals and other text.
 */
public class ColorProvider {

	public static final RGB KEYWORD_COLOR = new RGB(127, 0, 85);
	public static final RGB COMMENT_COLOR = new RGB(63, 127, 95);
	public static final RGB STRING_COLOR = new RGB(42, 0, 255);
	public static final RGB DEFAULT_COLOR = new RGB(0, 0, 0);

	/**
	 * RGB compares by value, so each distinct colour is made once. The map is a plain HashMap, so
	 * one provider serves one thread.
	 */
	private final Map<RGB, Color> colors = new HashMap<RGB, Color>(4);

	/** The colour for the given RGB, made once per provider. */
	public Color getColor(RGB rgb) {
		Color color = colors.get(rgb);
		if (color == null) {
			color = new Color(rgb);
			colors.put(rgb, color);
		}
		return color;
	}
}
