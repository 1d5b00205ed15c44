/*
 * Owner-draws the name column of the single-record table. measure sets the row height to the
 * height of "H" in the given font. paint draws a field's name at the cell origin, in red on the
 * list background when isColorFieldName is set. One TextLayout on a private Shell's display is
 * shared by every cell, so each paint resets its text and style before drawing; dispose releases
 * the layout and the shell.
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

public class SRFNameLabelProvider  extends OwnerDrawLabelProvider{
	private SRFField srfField;
	private TextLayout layout;
	private TextStyle findStyle;
    private TextStyle errorStyle;
    private TextStyle cursorStyle;
    private Shell shell = new Shell();
    private SingleRecordFormatMode singleRecordFormatMode;
    private Font font;
    
    public SRFNameLabelProvider(Font font, SingleRecordFormatMode singleRecordFormatMode) {
        super();
        layout = new TextLayout(shell.getDisplay());
        this.singleRecordFormatMode=singleRecordFormatMode;
        this.font = font;
        findStyle = new TextStyle(font, shell.getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND), shell.getDisplay().getSystemColor(SWT.COLOR_GREEN));
        errorStyle = new TextStyle(font, shell.getDisplay().getSystemColor(SWT.COLOR_RED), shell.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        cursorStyle = new TextStyle(font, shell.getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND), shell.getDisplay().getSystemColor(SWT.COLOR_YELLOW));
    }
    
	public String getText(Object element) {
		if (element instanceof SRFField) {
			SRFField field = (SRFField) element;
			return field.getName();
		}
		return "";
	}
	
	@Override
	public void dispose() {
		layout.dispose();
		shell.dispose();
		super.dispose();
	}
	
	@Override
	protected void measure(Event event, Object element) {
		if(element == null) return;
		if(!(element instanceof SRFField))return;
		if(event == null) return;
		event.gc.setFont(font);
		// Row height follows the font's line height, and the width of "H" is not used.
		Point size = event.gc.textExtent("H");
		event.height = size.y;
	}
	
	@Override
	protected void paint(Event event, Object element) {
		if(element!=null && element instanceof SRFField){        
        	srfField = (SRFField)element;
        	
            TextStyle plain = new TextStyle(font, null, null);
            if (srfField.getFields().size()==0) {
                layout.setText("");
                layout.setStyle(plain, 0, 20000);
            }

            // This provider never sets a layout width, so the name is drawn at its natural width
            // without wrapping.
            layout.setText(srfField.getName());
            layout.setStyle(plain, 0, layout.getText().length());
            singleRecordFormatMode.getEditorView().getCursor();
            if(srfField.isColorFieldName()){
            	// Red replaces the plain style across the whole name.
            	layout.setStyle(errorStyle, 0, srfField.getName().length());
            }            
            layout.draw( event.gc, event.x, event.y);            
        }
	}
}
