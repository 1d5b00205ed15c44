package com.ca.fmp.ims.common;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

/**
 * Constants and small helpers of the IMS editor views.
 */
public class Constants {

	/** Separates the character line and the two hex lines of a cell. */
	public static String LINE_SEPARATOR = "\r\n";

	/** The width in pixels of one character of the text font (the editors use a fixed-pitch font). */
	public static int getPixelSizeOfCharacter() {
		// A GC holds a system resource, so it is disposed in finally on every path.
		GC gc = new GC(Display.getDefault());
		try {
			gc.setFont(JFaceResources.getTextFont());
			// With a fixed-pitch font, every character has the width of "W".
			return gc.textExtent("W").x;
		} finally {
			gc.dispose();
		}
	}
}
