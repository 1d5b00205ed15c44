package com.ca.fmp.ims.view.editor;

import com.ca.fmp.ims.model.IMSSegment;

import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * The Segment column of the character format: the segment name, indented by its level so that the
 * hierarchy shows.
 */
public class SegmentLabelProvider extends TextCellPainter {

	private final int pixelSizeOfCharacter;
	private final int itemHeight;
	private final Shell shell;

	public SegmentLabelProvider(int pixelSizeOfCharacter, int itemHeight, TextLayout layout, Shell shell) {
		super(layout);
		this.pixelSizeOfCharacter = pixelSizeOfCharacter;
		this.itemHeight = itemHeight;
		this.shell = shell;
	}

	@Override
	protected int getIndent(Event event) {
		Object data = event.item.getData();
		if (data instanceof IMSSegment) {
			// Level 1 is not indented, and each deeper level adds one character: level 3 at 8 px
			// gives 16 px. Levels below 1 are not indented.
			return Math.max(0, ((IMSSegment) data).getSegLevel() - 1) * pixelSizeOfCharacter;
		}
		// Rows that hold no segment are not indented.
		return 0;
	}

	public int getItemHeight() {
		return itemHeight;
	}

	public Shell getShell() {
		return shell;
	}
}
