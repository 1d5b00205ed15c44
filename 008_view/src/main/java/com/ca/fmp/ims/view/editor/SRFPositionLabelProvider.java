/*
 * Draws a segment field's position number right-aligned in its table cell, using one shared
 * TextLayout. measure sets the row height from the text font, and paint sizes the layout to the
 * row's column 1 width minus a right padding before drawing.
 */
package com.ca.fmp.ims.view.editor;

import com.ca.fmp.ims.model.generated.SegmentFieldType;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;

public class SRFPositionLabelProvider extends StyledCellLabelProvider {
	private SegmentFieldType segmentFieldType;
	private TextLayout layout;
	private TableViewer tableViewer;
	private int rightPadding;
	
	public SRFPositionLabelProvider(TextLayout layout, TableViewer tableViewer, int rightPadding) {
		this.layout = layout;
		this.tableViewer = tableViewer;
		this.rightPadding = rightPadding;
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
		
		event.gc.setFont(JFaceResources.getTextFont());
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
			
			layout.setText(String.valueOf(segmentFieldType.getPosition()));
		    layout.setStyle(plain, 0,  layout.getText().length());
		    // Width of column 1 of the row being painted, which bounds the right alignment.
		    int columnPosition =((TableItem) event.item).getBounds(1).width;
		    if(columnPosition!=0) {
		    	// Padding is taken off only when the column is wider than it: width 80 with
		    	// padding 10 gives 70, while width 8 stays 8.
		    	if(columnPosition>rightPadding) {columnPosition-=rightPadding;}
		    
		  	    layout.setWidth(columnPosition);
		    }
		    else {
		    	// A column width of 0 sets the layout width to -1, so the text is not wrapped to
		    	// any width.
		    	layout.setWidth(-1);
		    }
		    // Right alignment takes effect against the width set above.
		    layout.setAlignment(SWT.RIGHT);
		    layout.setSpacing(event.height + 0);
		    layout.draw(event.gc, event.x, event.y);
		}
	}
}
