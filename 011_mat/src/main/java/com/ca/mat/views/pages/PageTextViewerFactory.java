/*
 * Creates the text viewer for report pages by loading its class by name at run time and calling
 * its (Composite, Integer) constructor.
 */
package com.ca.mat.views.pages;

import com.ca.mat.MATException;

import java.lang.reflect.Constructor;

import org.eclipse.swt.widgets.Composite;

public class PageTextViewerFactory {
	private static final String INSTANCE_CLASS = "com.ca.mat.views.pages.PageTextViewer";

	public static IPageTextViewer createNew(Composite parent, int style) {
		IPageTextViewer viewer = null;
		Class<?> clazz;
		try {
			clazz = Class.forName(INSTANCE_CLASS);
			// The style is boxed to Integer, so the target class needs a public constructor
			// declared with Integer, not int. Any failure here, including the cast, becomes a
			// MATException that names the class.
			Constructor<?> cons = clazz.getConstructor(Composite.class, Integer.class);
			viewer = (IPageTextViewer) cons.newInstance(parent, style);
		} catch (Exception e) {
			throw new MATException("Reflection failed to instantiate class " + INSTANCE_CLASS, e);
		}
		return viewer;
	}

}
