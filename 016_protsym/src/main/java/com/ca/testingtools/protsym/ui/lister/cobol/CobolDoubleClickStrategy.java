package com.ca.testingtools.protsym.ui.lister.cobol;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextViewer;

/**
 * 
 * Responsible for providing double click strategy.
 * 
 * 
 */
public class CobolDoubleClickStrategy implements ITextDoubleClickStrategy {
	static String cacopyright = "Copyright (c) 2016 Acme";

	/** The current selection point */
	private int selection;
	/** The current line */
	private IRegion line;
	/** A reference to the viewer */
	private ITextViewer tviewer;
	/** The current document */
	private IDocument doc;
	/** The start of the selection */
	private int start;
	/** The end of the selection */
	private int end;
	/** Generic Logger */
	private static final String sourceClass = CobolDoubleClickStrategy.class.getName();
	private Logger log = Logger.getLogger(sourceClass);

	/**
	Responsible for performing double click operation.
	@param viewer Instance of {@link ITextViewer}
	*/
	public void doubleClicked(ITextViewer viewer) {
		// Initialize globals
		tviewer = viewer;
		doc = tviewer.getDocument();
		selection = tviewer.getSelectedRange().x;
		try {
			// If this throws, line keeps the value from an earlier click, or stays null on the
			// first one.
			line = doc.getLineInformationOfOffset(selection);
		} catch (BadLocationException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		}

		if (selection < 0) {
			return;
		}

		// The selection is widened to the COBOL word around the caret, where a word is letters,
		// digits and '-'.
		selectText();
	}

	/**
	Responsible find text.
	@return boolean If success
	*/
	protected boolean findText() {
		int position = selection;
		char dash = '-';

		try {
			// BACKWARD
			for (; position >= 0; --position) {
				char c = doc.getChar(position);
				// We check for alphanumerial and '-'.
				if (Character.isLetterOrDigit(c) || (c == dash)) {
					continue;
				} else {
					break;
				}
			}
			start = position;

			// FORWARD
			position = selection;
			int length = line.getOffset() + line.getLength();
			// The forward scan is bounded by the end of the caret's line.
			for (; position < length; ++position) {
				char c = doc.getChar(position);
				// We check for alphanumerial and '-'.
				if (Character.isLetterOrDigit(c) || (c == dash)) {
					continue;
				} else {
					break;
				}
			}
			end = position;
		} catch (BadLocationException e) {
			// Do nothing
			return false;
		}

		return true;
	}

	/**
	Responsible for selecting double click text.
	*/
	protected void selectText() {
		if (findText()) {
			// Both scans stop at once when the caret is on a non-word character, and an empty
			// selection is then left at the caret.
			if (start == end) {
				tviewer.setSelectedRange(start, 0);
			} else {
				// start is one before the word, hence the +1. With start=2 and end=7, the
				// selection is offset 3, length 4.
				tviewer.setSelectedRange(start + 1, end - start - 1);
			}
		}
	}
}
