package com.ca.testingtools.protsym.ui.lister.asm;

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
public class AsmDoubleClickStrategy implements ITextDoubleClickStrategy {
	static String cacopyright = "Copyright © 2016 Acme";

	/** A reference to the viewer */
	private ITextViewer tviewer;
	/** The current document */
	private IDocument doc;
	/** The current line */
	private IRegion line;
	/** The current selection point */
	private int selection;
	/** The start of the selection */
	private int start;
	/** The end of the selection */
	private int end;
	/** Logger */
	private static final String sourceClass = AsmDoubleClickStrategy.class.getName();
	private static Logger log = Logger.getLogger(sourceClass);

	/**
	 * Responsible for performing double click operation.
	 * 
	 * @param viewer
	 *            Instance of {@link ITextViewer}
	 */
	public void doubleClicked(ITextViewer viewer) {
		// Initialize globals
		tviewer = viewer;
		doc = tviewer.getDocument();
		// Only the caret offset is used; any existing selection length is ignored.
		selection = tviewer.getSelectedRange().x;
		try {
			// If this throws, line keeps its value from an earlier click, or stays null on the
			// first one.
			line = doc.getLineInformationOfOffset(selection);
		} catch (BadLocationException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		}

		if (selection < 0) {
			return;
		}

		// The selection is widened to the word around the caret, where a word is letters, digits,
		// '@', '#', '$' and '_'.
		selectText();
	}

	/**
	 * Responsible find text.
	 * 
	 * @return boolean If success
	 */
	protected boolean findText() {
		int position = selection;
		char atSign = '@';
		char poundSign = '#';
		char dollarSign = '$';
		char underscore = '_';

		try {
			// BACKWARD
			for (; position >= 0; --position) {
				char c = doc.getChar(position);
				// We check for alphanumerial, '@', '#', '$', and '_'.
				if (Character.isLetterOrDigit(c) || (c == underscore) || (c == atSign) || (c == poundSign)
						|| (c == dollarSign)) {
					continue;
				} else {
					break;
				}
			}
			start = position;

			// FORWARD
			position = selection;
			// The forward scan is bounded by the end of the caret's line, so a word never runs
			// onto the next line.
			int length = line.getOffset() + line.getLength();
			for (; position < length; ++position) {
				char c = doc.getChar(position);
				// We check for alphanumerial, '@', '#', '$', and '_'.
				if (Character.isLetterOrDigit(c) || (c == underscore) || (c == atSign) || (c == poundSign)
						|| (c == dollarSign)) {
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
	 * Responsible for selecting double click text.
	 * 
	 */
	protected void selectText() {
		if (findText()) {
			// Both scans stop at once when the caret sits on a non-word character, and the caret
			// is then left as an empty selection.
			if (start == end) {
				tviewer.setSelectedRange(start, 0);
			} else {
				// start sits one before the word, hence the +1. For example, with start=4 and
				// end=9 the selection is offset 5, length 4.
				tviewer.setSelectedRange(start + 1, end - start - 1);
			}
		}
	}
}
