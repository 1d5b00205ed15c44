/*
 * Owner-draws the format column of the single-record table. measure sets each row's height to the
 * height of "H" in the given font. paint lays out a field's format text centred across the width
 * of table column 2, in red on the list background when isColorFieldName is set. One TextLayout,
 * built on a private Shell's display, is reused for every cell, so each paint resets its text and
 * styles; dispose releases the layout and the shell.
 */
package com.ca.filemaster.editor.virtualtableviews;

import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class SRFFormatLabelProvider extends OwnerDrawLabelProvider{
    private SRFField srfField;
    private TextLayout layout;
    private Shell shell = new Shell();
    private TextStyle errorStyle;
    private SingleRecordFormatMode singleRecordFormatMode;
    private Font font;
    
    public SRFFormatLabelProvider(Font font, SingleRecordFormatMode singleRecordFormatMode) {
		super();
		layout = new TextLayout(shell.getDisplay());
		this.singleRecordFormatMode = singleRecordFormatMode;
		this.font = font;
		createErrorStyle();
	}
    
	public String getText(Object element) {
		if (element instanceof SRFField) {
			SRFField field = (SRFField) element;
			return field.getFormat();
		}
		return "";
	}
	
	@Override
	protected void measure(Event event, Object element) {
		if(element == null) return;
		if(!(element instanceof SRFField))return;
		if(event == null) return;
		event.gc.setFont(font);
		Point size = event.gc.textExtent("H");
		event.height = size.y;
	}
	
	@Override
	protected void paint(Event event, Object element) {
		if(element != null && element instanceof SRFField){
            srfField = (SRFField)element;

            TextStyle plain = new TextStyle(font, null, null);
            if (srfField.getFields().size()==0) {
                layout.setText("");
                // Clears the shared layout for a field with no children; the format text set just
                // below then replaces it.
                layout.setStyle(plain, 0, 20000);
            }

            layout.setText(srfField.getFormat());
            layout.setStyle(plain, 0, layout.getText().length());
            int colWidth = singleRecordFormatMode.getTableViewer().getTable().getColumn(2).getWidth();
            // TextLayout rejects a width of 0, so a collapsed column falls back to -1, which lays
            // the text out without wrapping.
            if (colWidth != 0) {
                layout.setWidth(colWidth);
            } else {
                layout.setWidth(-1);
            }

            layout.setAlignment(SWT.CENTER);
            if(srfField.isColorFieldName()){
	        	// Applied after the plain style, so red covers the whole format text.
	        	layout.setStyle(errorStyle, 0, srfField.getFormat().length());
	        }
            layout.draw( event.gc, event.x, event.y);
            
        }
	}
	
	private void createErrorStyle(){
        errorStyle = new TextStyle(font, shell.getDisplay().getSystemColor(SWT.COLOR_RED), shell.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	}

	@Override
	public void dispose() {
		if (layout != null && !layout.isDisposed()) {
			layout.dispose();
		}
		if (shell != null && !shell.isDisposed()) {
			shell.dispose();
		}
		super.dispose();
	}
}
