package com.ca.testingtools.protsym.ui.lister.util;

import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.IScanSource;
import com.ca.testingtools.protsym.Outline;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;

public abstract class AbstractTextHover implements ITextHover {
	static String cacopyright = "Copyright (c) 2016 Acme";

	protected Outline outline = null;
	protected IScanSource scanner = null;

	public AbstractTextHover(IScanSource Scanner, Outline Outline) {
		outline = Outline;
		scanner = Scanner;
	} // AbstractTextHover

	/**
	 * <p>Provides support for a JFace hover. When the hover is activated the
	 * getHoverText method must retrieve a design defined list of characters 
	 * and return the entire field name, if it exists in the structure source. 
	 * This implements an ITextHover and should be called by the JFace framework 
	 * to provide a string that will be displayed in a hover. i.e. a tool tip. 
	 * This would be a programming specific JFace  ITextHover class</p>
	 */
	protected abstract String getHoverText(String token, IDocument document);

	/**
	 * Provides the list of delimiters used by the developer. This allows all
	 * user defined delimiters to be used for the purpose of locating the
	 * "current word under cursor" (CWUC).
	 * 
	 * @return the list of delimiters
	 */
	public abstract char[] getDelimiters();

	/**
	 * Makes available the initial string that will be displayed in hover. If
	 * the hover does not have any possible action or help associated with it,
	 * then return null; otherwise return the sting for the hover.
	 * <p>
	 * This is the primary method for a programming time text hover.
	 * 
	 * @param textViewer
	 *            - the text that is associated with the hover action
	 * @param hoverRegion
	 *            - the region associated with the hover action
	 * 
	 * @return The string to be displayed in the hover window.
	 */
	public String getHoverInfo(ITextViewer textViewer, IRegion hoverRegion) {
		String text = null;
		String hoverText = null;
		try {
			IDocument document = textViewer.getDocument();
			IRegion region = document.getLineInformationOfOffset(hoverRegion.getOffset());
			text = document.get(region.getOffset(), region.getLength());
			int start = hoverRegion.getOffset() - region.getOffset();
			// The start is relative to the line, which is what getToken expects.
			String token = getToken(text, start, region.getLength());
			// Without a loaded outline there are no symbols to show.
			if (token != null && outline != null) {
				hoverText = getHoverText(token, document);
			}
			if (hoverText != null) {
				// Squeeze is applied only to text that is not null; an empty result is still
				// turned into null below.
				hoverText = HexUtil.Squeeze(hoverText);
			}

		} catch (BadLocationException x) {
		}
		if ((hoverText == null) || (hoverText.length() <= 0)) {
			return null;
		}
		return hoverText;
	}

	/**
	 * @see ITextHover#getHoverRegion(ITextViewer, int)
	 * 
	 */
	public IRegion getHoverRegion(ITextViewer textViewer, int offset) {
		IDocument document = textViewer.getDocument();
		try {
			IRegion region = document.getLineInformationOfOffset(offset);
			String text = document.get(region.getOffset(), region.getLength());
			// No hover region is given on lines the scan source does not treat as executable code,
			// so no hover appears there.
			if (!this.scanner.isExecuteCode(text)) {
				return null;
			} else {
				return new Region(offset, 0);
			}

		} catch (BadLocationException e) {
		}
		return null;
	} // getHoverRegion

	/**
	 * getToken searches to left and then to the right to find the
	 * "current word under cursor". Since the region is a "zero" length region
	 * the length is set to 0, when the length is used to bound the end of
	 * cursor match, then the result starting at the offset must be returned as
	 * the token.
	 * 
	 * @param text
	 *            - the line of text that is selected by the offset
	 * @param length
	 *            - the size of the line
	 * @param offset
	 *            - the position of the region on the line
	 * 
	 * @return the token that is at the position indicated be the offset and
	 *         sourrounded by user defined delimiters.
	 */
	protected String getToken(String text, int offset, int length) {

		// the delimiter cntaines all characters defined as delimiters
		char[] delimiter = getDelimiters();
		int right_delim = 0;
		int left_delim = 0;
		// Search to the left of offset to find a delimeter
		for (int i = Math.min(offset, text.length() - 1); i >= 0; i--) {
			// If the offset equals the line length, for example when hovering at the end of a
			// line, the search starts at the last character of the line.
			char key = text.charAt(i);
			for (int x = 0; x < delimiter.length; x++) {
				if (text.charAt(i) == delimiter[x]) {
					// The token starts just after the delimiter; if no delimiter is found, it
					// starts at 0.
					left_delim = i + 1;
					i = -1;
					break;
				}
			}
		}
		// Search to the right of offset to find a delimeter
		for (int j = offset; j < length; j++) {
			// This stops on the delimiter itself, so the delimiter is excluded from the substring
			// end.
			right_delim = j;
			char key = text.charAt(j);
			for (int x = 0; x < delimiter.length; x++) {
				if (text.charAt(j) == delimiter[x]) {
					j = length;
					break;
				}
			}
		}
		// Find first delimiter left and right, if non return null.
		if (left_delim > right_delim) {
			return null;
		}
		// region is zero length so get token from beginning
		if ((length - right_delim) == 1 && String.valueOf(delimiter).indexOf(text.charAt(right_delim)) < 0) {
			right_delim++;
		}

		// return the word between the two delimiters
		String token = text.substring(left_delim, right_delim);
		if (token != null && token.length() > 0) {
			return token;
		} else
			return null;
	} // getToken

} // class AbstractTextHover
