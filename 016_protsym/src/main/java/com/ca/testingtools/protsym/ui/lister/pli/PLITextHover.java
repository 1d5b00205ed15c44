/*
 * Builds hover text for PLI symbols. The token under the cursor is upper-cased and looked up in
 * the outline. For each match, the source line where the symbol is defined is read from the
 * document, reduced by the scan source, and the results are joined with line feeds.
 */
package com.ca.testingtools.protsym.ui.lister.pli;

import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.IScanSource;
import com.ca.testingtools.core.TreeObject;
import com.ca.testingtools.protsym.Outline;
import com.ca.testingtools.protsym.ui.lister.util.AbstractTextHover;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

public class PLITextHover extends AbstractTextHover {
	static String cacopyright = "Copyright \u00a9 2016 Acme";
	/**
	 * These are the characters that end the word under the cursor in getToken. The quote is
	 * included so a literal splits off from a name.
	 */
	private char[] delimiters = { ',', '(', ')', '+', '-', ' ', '\'' };

	public PLITextHover(IScanSource scanner, Outline outline) {
		super(scanner, outline);
	} // PLITextHover

	public char[] getDelimiters() {
		return delimiters;
	}

	protected String getHoverText(String token, IDocument document) {
		String ucToken = token.toUpperCase(); 

		StringBuilder string = new StringBuilder(80);
		for (TreeObject to : this.outline.getQualifiedObjects(ucToken)) {
			String nflg = to.getAttribute("gt_nflg");
			int line = to.getLineNumber();
			if (line > 0) {
				try {
					// Outline line numbers start at 1 and document lines start at 0. A line that
					// is out of range is skipped.
					IRegion def = document.getLineInformation(line - 1);
					String source = document.get(def.getOffset(), def.getLength());
					String text =this.scanner.getSourceSegment(source);
					// Entries whose gt_nflg is not "40" get their line number in front, e.g. "12
					// DCL X".
					if(!nflg.equals("40")) {
						text = String.format("%d %s", line, text);	
					}
					if (text != null) {
						string.append(text.trim());
						string.append(HexUtil.LF);
					}
				} catch (BadLocationException e) {
				}
			}
		}
		if (string.length() == 0) {
			return null;
		}
		// Removes the line feed after the last entry. When nothing matched the result is null, so
		// no hover is shown.
		string.setLength(string.length() - HexUtil.LF.length());
		return string.toString();
	}

}
