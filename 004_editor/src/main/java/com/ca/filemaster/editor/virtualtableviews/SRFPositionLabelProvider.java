/*
 * Owner-draws the position column of the single-record table. measure sets the row height to the
 * height of "H" in the given font. paint right-aligns a field's position text within the width of
 * table column 1, in red on the list background when isColorFieldName is set. One TextLayout is
 * shared by all cells and reset on each paint; dispose releases it and the private Shell whose
 * display it uses.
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

public class SRFPositionLabelProvider extends OwnerDrawLabelProvider{
	
	private TextStyle errorStyle;
	/**
	 * Declared before layout because layout's initializer calls shell.getDisplay(); swapping the
	 * two would throw a NullPointerException during construction.
	 */
	private Shell shell=new Shell();
	private SRFField srfField;
	private TextLayout layout=new TextLayout(shell.getDisplay());
	private SingleRecordFormatMode singleRecordFormatMode;
	private Font font;
	
	public SRFPositionLabelProvider(Font font, SingleRecordFormatMode singleRecordFormatMode) {
		super();
		this.singleRecordFormatMode=singleRecordFormatMode;
		this.font=font;
		createErrorStyle();
	}
    
	public String getText(Object element) {
		if (element instanceof SRFField) {
			SRFField field = (SRFField) element;
			return field.getPosition();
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
		if(element!=null && element instanceof SRFField){        
        	srfField = (SRFField)element;

        	TextStyle plain = new TextStyle(font, null, null);
            if (srfField.getFields().size()==0) {
                layout.setText("");
                layout.setStyle(plain, 0, 20000);
            }
            layout.setText(srfField.getPosition());
            
            layout.setStyle(plain, 0, layout.getText().length());
            int colWidth = singleRecordFormatMode.getTableViewer().getTable().getColumn(1).getWidth();
            // A zero-width column would be rejected by setWidth, so -1 (no wrapping) is used
            // instead.
            if (colWidth != 0) {
                layout.setWidth(colWidth);
            } else {
                layout.setWidth(-1);
            }

            layout.setAlignment(SWT.RIGHT);
            if(srfField.isColorFieldName()){
	        	layout.setStyle(errorStyle, 0, srfField.getPosition().length());
	        }
            layout.draw( event.gc, event.x, event.y);
        }
	}

	@Override
	public void dispose() {
		super.dispose();
		// The isDisposed checks stop a second dispose call from releasing the layout or the shell
		// twice.
		if (!layout.isDisposed()) layout.dispose();
		if (!shell.isDisposed()) shell.dispose();
	}

	private void createErrorStyle(){
		errorStyle=new TextStyle(font, shell.getDisplay().getSystemColor(SWT.COLOR_RED), shell.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	}
}
