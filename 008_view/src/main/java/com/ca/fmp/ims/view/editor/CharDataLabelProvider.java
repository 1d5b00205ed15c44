/*
 * Paints a character-format data cell and colours the part of its first line that lies under the
 * segment's key. The key start from KeyInfo is 1-based and the slider selection is subtracted as
 * an offset, so the range shifts before it is clamped to the visible line. The layout's styles are
 * cleared after each draw.
 */
package com.ca.fmp.ims.view.editor;

import com.ca.fmp.ims.model.IMSSegment;
import com.ca.fmp.ims.model.generated.KeyInfoType;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;

/**
 * The Data column of the character format: the columns of the segment data that the slider makes
 * visible (with the hex lines below when hex is on); the key of the segment is drawn in blue.
 */
public class CharDataLabelProvider extends TextCellPainter {

	private final Shell shell;
	private final Slider slider;
	private final EditorView editorView;

	public CharDataLabelProvider(TextLayout layout, Shell shell, Slider slider, EditorView editorView) {
		super(layout);
		this.shell = shell;
		this.slider = slider;
		this.editorView = editorView;
	}

	@Override
	protected void paint(Event event, Object element) {
		layout.setFont(JFaceResources.getTextFont());
		String text = getCellText(event);
		layout.setText(text);
		if (element instanceof IMSSegment && ((IMSSegment) element).segmentType.getKeyInfo() != null) {
			KeyInfoType key = ((IMSSegment) element).segmentType.getKeyInfo();
			int lineLength = text.split(com.ca.fmp.ims.common.Constants.LINE_SEPARATOR, -1)[0].length();
			// Example: key start 5, length 4 and slider at 2 give start 2 and end 5; with the
			// slider at 10, start is -6 and end is -3, so after clamping start exceeds end and
			// nothing is coloured.
			int start = (int) key.getStart() - 1 - slider.getSelection();
			int end = start + (int) key.getLength() - 1;
			start = Math.max(0, start);
			// Clamped to the first line's length, so the colour never runs onto the hex lines
			// below it.
			end = Math.min(end, lineLength - 1);
			if (start <= end) {
				layout.setStyle(new TextStyle(JFaceResources.getTextFont(), shell.getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE), null), start, end);
			}
		}
		event.gc.setForeground(event.display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
		layout.draw(event.gc, event.x, event.y);
		// The same layout is used for every cell, so the key style is removed here; otherwise it
		// would carry into the next cell painted.
		layout.setStyle(null, 0, Math.max(0, text.length() - 1));
	}

	public EditorView getEditorView() {
		return editorView;
	}
}
