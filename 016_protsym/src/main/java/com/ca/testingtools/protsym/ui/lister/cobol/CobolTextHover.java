package com.ca.testingtools.protsym.ui.lister.cobol;

import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.IScanSource;
import com.ca.testingtools.core.TreeObject;
import com.ca.testingtools.protsym.Outline;
import com.ca.testingtools.protsym.ui.lister.util.AbstractTextHover;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

/**
 * 
 * Responsible for text hovering for COBOL programs.
 * 
 * 
 */
public class CobolTextHover extends AbstractTextHover {
	static String cacopyright = "Copyright (c) 2016 Acme";

	/** The delimiters for {@link CobolTextHover} */
	private char[] delimiters = new char[] { ' ', ',', '.', '\'', '(', ')', '[', ']' };

	/**
	 * Constructor - initialize {@link #scanner} and {@link #outline}.
	 * 
	 * @param scanner
	 *            Instance of {@link IScanSource}
	 * @param outline
	 *            Instance of {@link Outline} for text tooltip
	 */
	public CobolTextHover(IScanSource scanner, Outline outline) {
		super(scanner, outline);
	}

	/**
	 * Responsible for generating hover text.
	 * 
	 * @param token
	 *            Token in the current position
	 * @param document
	 *            A reference to the current document containing the text
	 */
	@Override
	protected String getHoverText(String token, IDocument document) {
		String ucToken = token.toUpperCase();
		StringBuilder string = new StringBuilder(80);

		String nflg;
		String dataType;

		for (TreeObject to : outline.getQualifiedObjects(ucToken)) {
			nflg = to.getAttribute("gt_nflg");
			dataType = to.getAttribute("gt_dstyp");
			// An entry with gt_dstyp "f0" is reported as an index with no source line, and a null
			// gt_dstyp throws NullPointerException here.
			if (dataType.equals("f0")) {
				string.append(token + " is an index");
				string.append(HexUtil.LF);
				continue;
			}
			int line = to.getLineNumber();

			if (line > 0) {
				try {
					// Outline line numbers are 1-based and document lines are 0-based.
					IRegion def = document.getLineInformation(line - 1);
					String source = document.get(def.getOffset(), def.getLength());
					String text = scanner.getSourceSegment(source);
					// append the line number if not nflg.40
					if (!nflg.equals("40")) {
						text = String.format("%d %s", line, text);
					}
					if (text != null) {
						string.append(text.trim()).append(HexUtil.LF);
					}
				} catch (BadLocationException e) {
					// No need to handle this exception as nothing is added to
					// the hover text
				}
			}
		}

		// Returning null suppresses the hover when nothing matched.
		if (string.length() == 0) {
			return null;
		}

		// This drops the trailing line separator after the last entry.
		string.setLength(string.length() - HexUtil.LF.length());

		return string.toString();
	}

	@Override
	public char[] getDelimiters() {
		return delimiters;
	}
}
