package com.ca.fmp.ims.view.editor;

import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Event;

/** The Level column of the character format: the hierarchy level of the segment. */
public class LevelLabelProvider extends TextCellPainter {

	private final int pixelSizeOfCharacter;

	public LevelLabelProvider(int pixelSizeOfCharacter, TextLayout layout) {
		super(layout);
		this.pixelSizeOfCharacter = pixelSizeOfCharacter;
	}

	@Override
	protected int getIndent(Event event) {
		// Every row gets the same one-character indent, whatever its level.
		return pixelSizeOfCharacter;
	}
}
