/*
 * Draws a segment field's name as plain text-font text in a table cell, reusing one
 * caller-supplied TextLayout for every cell. measure sets the row height and paint fills the
 * layout and draws it at the cell origin.
 */
package com.ca.fmp.ims.view.editor;

import com.ca.fmp.ims.model.generated.SegmentFieldType;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Event;

public class SRFNameLabelProvider extends StyledCellLabelProvider {
	private SegmentFieldType segmentFieldType;
	private TextLayout layout;
	private Font font;
	
	public SRFNameLabelProvider(TextLayout layout) {
		this.layout = layout;
	}
	@Override
	protected void measure(Event event, Object element) {
		if (element == null) {
			return;
		}
		
		if (!(element instanceof SegmentFieldType)) {
			return;
		}
		
		if (event == null) {
			return;
		}
		
		// The row height is the height of the letter H in this GC font, so every row gets the same
		// single-line height.
		event.gc.setFont(font);
        Point size = event.gc.textExtent("H"); //$NON-NLS-1$
        event.height = size.y;
	}

	@Override
	protected void paint(Event event, Object element) {
		if (element == null) {
			return;
		}
		
		if (element instanceof SegmentFieldType) {
			segmentFieldType = ((SegmentFieldType) element);
			TextStyle plain = new TextStyle(JFaceResources.getTextFont(), null, null);
			
			// The layout is shared across cells, so its text and full-length style are reset on
			// every paint before drawing.
			layout.setText(segmentFieldType.getName());
		    layout.setStyle(plain, 0,  layout.getText().length()); 
		    layout.setSpacing(event.height + 0);
		    layout.draw(event.gc, event.x, event.y);
		}
	}
}
