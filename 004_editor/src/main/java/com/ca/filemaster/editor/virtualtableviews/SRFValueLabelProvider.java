package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.FMPCursor;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/** Custom label provider used to paint the fields on the Single Record Format View
 */
public class SRFValueLabelProvider extends OwnerDrawLabelProvider
{
	
	private Logger				logger		= Logger.getLogger(SRFValueLabelProvider.class.getName());
	
	/** the SRFField objects to be painted */
	private SRFField srfField;
	
	/** TextLayout used to draw values */
	private TextLayout layout;
	
	/** shell */
	private Shell shell;
	
	/** color and style for data with errors */
	private TextStyle errorStyle;
	
	/** color and style to indicate cursor position */
	private TextStyle cursorStyle;
	
	/** color and style to indicate started FIND change area */ 
	private TextStyle findStyle;
	
	/** instance of the SingleRecordFormatMode */
	private SingleRecordFormatMode singleRecordFormatMode;
	
	/** start of the SRFField text styled */
	private int startIndex = -1;
	
	/** end of the SRFField text styled */
	private int endIndex = -1;
	
	/** color and style to show the protected fields */
	private TextStyle protectedField;
	
	/** Font used to draw the values */
	private Font font;
	
	/** Constructor
	 * @param font font used to draw the values
	 * @param singleRecordFormatMode instance of the SingleRecordFormatMode
	 * @param startIndex start of the SRFField text styled
	 * @param endIndex end of the SRFField text styled
	 */
	public SRFValueLabelProvider(Font font, SingleRecordFormatMode singleRecordFormatMode,
			int startIndex, int endIndex) 
	{
		this.singleRecordFormatMode = singleRecordFormatMode;
		
		shell = new Shell();
		// The TextLayout is bound to the display of a Shell created here, and both are disposed
		// with this provider.
		layout = new TextLayout(shell.getDisplay()); 
		
		this.font = font;
		// System colors are picked by raw SWT constant numbers, so the four styles differ only in
		// which numbers are passed.
		this.findStyle = new TextStyle(font, shell.getDisplay().getSystemColor(24),   // foreground
				shell.getDisplay().getSystemColor(5));  // background
		
		this.errorStyle = new TextStyle(font, shell.getDisplay().getSystemColor(3), null);
		
		this.cursorStyle = new TextStyle(font, shell.getDisplay().getSystemColor(24), 
				shell.getDisplay().getSystemColor(7));
		
		this.protectedField = new TextStyle(font, shell.getDisplay().getSystemColor(24), 
				shell.getDisplay().getSystemColor(15));
		
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}
	
	/** Defines the text that will be displayed for the given element.
	 * @param element The element to compute the text for
	 * @return String object containing the label
	 */
	public String getText(Object element)
	{
		if (!(element instanceof SRFField)) 
			return "";
		
		return ((SRFField)element).getValue();
	}
	
	/** Measures the size of the given element.
	 * @param event The event
	 * @param element The element to compute the text for
	 */
	@Override
	protected void measure(Event event, Object element) 
	{
		if (element == null) {
			return;
		}
		
		if (!(element instanceof SRFField))
			return;
		
		if (event == null) {
			return;
		}
		
		event.gc.setFont(font);
		// Row height is the height of one character in the drawing font, so every row is one text
		// line tall.
		Point size = event.gc.textExtent("H");
		
		event.height = size.y;
	}
	
	/** Paints the given element.
	 * @param event The event
	 * @param element The element to compute the text for
	 */
	@Override
	protected void paint(Event event, Object element)
	{
		if (element == null) {
			logger.log(Level.WARNING, "element is null in paint method");
			return;
		}
		
		if (!(element instanceof SRFField)) {
			logger.log(Level.WARNING, "element not instance of SRFField");
			return;
		}
		
		this.srfField = (SRFField)element;
		
		TextStyle plain = new TextStyle(font, null, null);
		if (this.srfField.getFields().size() == 0) {
			this.layout.setText("");
			// Styles a very large range over empty text; the layout is refilled and restyled
			// below, so this only resets it for fields with no sub-fields.
			this.layout.setStyle(plain, 0, 2000000);
		}
		
		// only add text to draw if the range is valid
		if (this.startIndex >= 0 && this.endIndex > 0 && 
				this.startIndex < this.srfField.getValue().length() && this.startIndex <= this.endIndex) {
			// Clamps both ends to the value length, so a window such as 10..50 on a 30-character
			// value shows characters 10..29.
			this.layout.setText(this.srfField.getValue().substring(Math.min(this.startIndex, this.srfField.getValue().length()), 
					Math.min(this.endIndex, this.srfField.getValue().length())));
		} else {
			this.layout.setText("");
		}
		
		// A negative start index means no window: the whole value is shown, overriding the
		// substring chosen above.
		if (this.startIndex < 0) {
			this.layout.setText(this.srfField.getValue());
		}
		
		//  by default all text is plain
		this.layout.setStyle(plain, 0, layout.getText().length());
		
		
		// 	if a FIND change is active on this field
		FMPCursor fmpCursor = singleRecordFormatMode.getEditorView().getCursor();
		// The find highlight applies only when the cursor names this field and is not on the field
		// as a whole; its offsets count in the whole value, so they are shifted by the start of the
		// window shown, as the cursor is below, and a find wholly outside the window is not shown
		// (setStyle would clamp it onto the first or last character).
		if (fmpCursor.getFieldName().equals(this.srfField.getName())) {
			if (fmpCursor.isFindChange()) {
				if (!fmpCursor.isField()) {
					int start = fmpCursor.getCursorOffset() - Math.max(this.startIndex, 0);
					int end = fmpCursor.getSelectionEnd() - Math.max(this.startIndex, 0);
					if (end >= 0 && start < this.layout.getText().length())
						this.layout.setStyle(findStyle, start, end);
				}
			}
		} 
		
		// paint protected fields
		if (this.srfField.isProtected()) {
			// Protected and error styles cover the full value length even when only a window of it
			// is shown.
			this.layout.setStyle(protectedField,0, this.srfField.getValue().length());
		}
		
		// paint error fields
		if (this.srfField.isColorData()) {
			this.layout.setStyle(this.errorStyle,0, this.srfField.getValue().length());
		}
		
		// Paint the cursor on the SRFRecord
		if (this.srfField.isCursorEnabled()) {
			int yellowPosition = singleRecordFormatMode.getEditorView().getYellowPosition();
			// The cursor is highlighted only when it falls inside this provider's window; e.g.
			// window 80..160 and position 95 styles the single character at 15.
			if (this.startIndex <= yellowPosition && this.endIndex > yellowPosition) {
				int cursorPositionToHighlight =  yellowPosition - this.startIndex;
				// TextLayout style ranges are inclusive, so equal start and end mark one
				// character.
				this.layout.setStyle(this.cursorStyle, cursorPositionToHighlight, cursorPositionToHighlight);
			}
		}
		
		this.layout.draw(event.gc, event.x, event.y);
	}
	
	/** Releases the TextLayout and the Shell created by this provider.
	 */
	@Override
	public void dispose()
	{
		this.layout.dispose();
		this.shell.dispose();
		super.dispose();
	}
	
}
