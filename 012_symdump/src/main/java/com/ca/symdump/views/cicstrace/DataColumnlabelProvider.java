/*
 * Owner-draws the Text column. getText takes the line text from a CICSTraceLine, and paint lays
 * that text out in the JFace text font at the cell's top-left corner. This column returns no
 * tooltip text, but it still supplies a tooltip font.
 */
package com.ca.symdump.views.cicstrace;

import com.ca.symdump.CICSTraceLine;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/**
 * Provides text column data in the table.
 */
public class DataColumnlabelProvider extends OwnerDrawLabelProvider {

	static String cacopyright = "Copyright (c) 2016 Sample Vendor";


	public String getText(Object element) {
		// The element must be a CICSTraceLine, since any other type throws ClassCastException here
		// and in measure and paint.
		CICSTraceLine line = (CICSTraceLine) element;
		return line.getLine();
	}


	@Override
	public void update(ViewerCell cell) {
		super.update(cell);
	}

	/**
	 * No tooltip for the text column
	 *  @param element	Data for a row
	 */
	@Override
	public String getToolTipText(Object element) {
		return null;
	}

	@Override
	protected void measure(Event event, Object element) {
		Point extent = event.gc.textExtent(getText(element));
		event.setBounds(new Rectangle(event.x, event.y, extent.y + 4,
				extent.y));
	}

	@Override
	protected void paint(Event event, Object element) {
		String buffer = getText(element);
		{
			Display display = event.display;
			// A new TextLayout is built on each paint and disposed right after drawing, because it
			// holds native resources that would otherwise leak on every repaint.
			TextLayout layout = new TextLayout(display);
			layout.setText(buffer);
			layout.setAlignment(SWT.LEFT | SWT.TOP);
			// This is the same text font the view sets on the table control, so drawn text matches
			// the character widths used to size the columns.
			layout.setFont(JFaceResources.getTextFont());
			layout.draw(event.gc, event.x, event.y);
			layout.dispose();
		}
	}

	@Override
	public Font getToolTipFont(Object object) {
		return JFaceResources.getTextFont();
	}
}
