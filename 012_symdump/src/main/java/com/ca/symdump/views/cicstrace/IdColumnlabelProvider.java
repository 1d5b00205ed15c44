/*
 * Owner-draws the Record column. Only the first line of each trace record shows that record's
 * number, zero-padded to five digits, and its continuation lines stay blank, so a multi-line
 * record reads as one numbered block. The tooltip returns either the record's full text or its
 * abbreviated text, depending on the line's type.
 */
package com.ca.symdump.views.cicstrace;

import com.ca.symdump.CICSTrace;
import com.ca.symdump.CICSTraceLine;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/**
 * Provides column data: CICS Trace record ID
 */
public class IdColumnlabelProvider extends OwnerDrawLabelProvider {

	static String cacopyright = "Copyright (c) 2016 Sample Vendor";

	/**
	 * This is a minimum width, not a limit: record 42 gives "00042", and record 123456 prints in
	 * full as "123456".
	 */
	private static final String format = "%05d";

	public String getText(Object element) {
		CICSTraceLine line = (CICSTraceLine) element;
		// A line that is not the first line of its record returns an empty string, which measure
		// and paint then size and draw as a blank cell.
		return line.isFirstline() ? String.format(format,
				line.getTraceRecord().getRecordnumber()) : "";
	}


	@Override
	public void update(ViewerCell cell) {
		super.update(cell);
	}

	/**
	 * Return the full record as tooltip, or the abbreviated record
	 * for lines of type 3
	 */
	@Override
	public String getToolTipText(Object element) {
		CICSTraceLine line = (CICSTraceLine) element;
		CICSTrace record = line.getTraceRecord();
		// Lines of any type other than CICSTrace.FULL get the full record, and FULL lines get the
		// abbreviated record instead.
		if(line.getType() != CICSTrace.FULL){
			return record.getFullRecord();
		}
		return record.getAbrevRecord();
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
			// The layout is disposed after each draw, because it holds native resources.
			TextLayout layout = new TextLayout(display);
			layout.setText(buffer);
			layout.setFont(JFaceResources.getTextFont());
			layout.setAlignment(16777352);
			layout.draw(event.gc, event.x, event.y);
			layout.dispose();
		}
	}

	@Override
	public Font getToolTipFont(Object object) {
		return JFaceResources.getTextFont();
	}
}
