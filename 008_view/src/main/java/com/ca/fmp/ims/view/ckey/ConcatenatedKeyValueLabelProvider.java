package com.ca.fmp.ims.view.ckey;

import com.ca.fmp.ims.common.Constants;
import com.ca.fmp.ims.model.generated.CKeyFieldType;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

/**
 * The Key Value column of the concatenated key tables: the key in the text font, with the two hex
 * lines below when hex is on (in the cell text of a segment's key, from the key field of a
 * single-record row).
 */
public class ConcatenatedKeyValueLabelProvider extends StyledCellLabelProvider {

	private final TextLayout layout;
	private final Shell shell;

	public ConcatenatedKeyValueLabelProvider(TextLayout layout, Shell shell) {
		this.layout = layout;
		this.shell = shell;
	}

	@Override
	protected void measure(Event event, Object element) {
		// The text font is set on the GC before measuring, so the extents match the font paint()
		// draws with.
		event.gc.setFont(JFaceResources.getTextFont());
		String text = text(event, element);
		// The limit -1 keeps trailing empty strings, so every separator counts as a line. A key
		// with its two hex lines gives 3 lines, three times the height of H.
		int lines = text.split(Constants.LINE_SEPARATOR, -1).length;
		event.height = Math.max(event.height, event.gc.textExtent("H").y * lines);
		// The width is taken from the first line only, the key text.
		event.width = Math.max(event.width, event.gc.textExtent(text.split(Constants.LINE_SEPARATOR, -1)[0]).x);
	}

	@Override
	protected void paint(Event event, Object element) {
		layout.setFont(JFaceResources.getTextFont());
		layout.setText(text(event, element));
		layout.draw(event.gc, event.x, event.y);
	}

	/** The cell text, with the two hex lines of a single-record key field below it when hex is on. */
	protected String text(Event event, Object element) {
		String text = ((TableItem) event.item).getText(event.index);
		// Only hexData1 decides whether the hex lines are shown. Rows other than CKeyFieldType
		// show the plain cell text.
		if (element instanceof CKeyFieldType && ((CKeyFieldType) element).getHexData1() != null) {
			text += Constants.LINE_SEPARATOR + ((CKeyFieldType) element).getHexData1() + Constants.LINE_SEPARATOR
					+ ((CKeyFieldType) element).getHexData2();
		}
		return text;
	}

	public Shell getShell() {
		return shell;
	}
}
