package com.ca.fmp.ims.view.editor;

import com.ca.fmp.ims.common.Constants;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;

/**
 * Draws the text a table item holds in a column with the text font, one line per character or hex
 * line; the rows of the editor tables are filled directly, so the cells are painted from the items.
 */
abstract class TextCellPainter extends StyledCellLabelProvider {

	protected final TextLayout layout;

	protected TextCellPainter(TextLayout layout) {
		this.layout = layout;
	}

	protected String getCellText(Event event) {
		return ((TableItem) event.item).getText(event.index);
	}

	@Override
	protected void measure(Event event, Object element) {
		event.gc.setFont(JFaceResources.getTextFont());
		// The -1 limit keeps trailing empty strings, so a text ending in a separator still gets a
		// line: "AB" + separator gives 2 lines.
		int lines = getCellText(event).split(Constants.LINE_SEPARATOR, -1).length;
		// Each line is as tall as "H" in the text font; Math.max keeps a taller height already set
		// for the row.
		event.height = Math.max(event.height, event.gc.textExtent("H").y * lines);
	}

	@Override
	protected void paint(Event event, Object element) {
		layout.setFont(JFaceResources.getTextFont());
		layout.setText(getCellText(event));
		event.gc.setForeground(event.display.getSystemColor(org.eclipse.swt.SWT.COLOR_LIST_FOREGROUND));
		// The indent lets a subclass move the text right.
		layout.draw(event.gc, event.x + getIndent(event), event.y);
	}

	/** Pixels the text is moved right. */
	protected int getIndent(Event event) {
		return 0;
	}
}
