/*
 * Colors the damaged part of a document one line at a time. Each line is given to the lister
 * scanner with the damage's content type, and each token it returns becomes a style range built
 * from that token's TextAttribute. setDocument must be called before createPresentation, and a
 * subclass must set scanner.
 */
package com.ca.testingtools.protsym.ui.lister.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.presentation.IPresentationRepairer;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;

public abstract class AbstractPresentationRepairer implements IPresentationRepairer {
	static String cacopyright = "Copyright (c) 2016 Acme";

	private final static String sourceClass = AbstractPresentationRepairer.class.getName();
	Logger log = Logger.getLogger(sourceClass);
	/** The document to work on */
	private IDocument document;
	/** The lexical scanner */
	protected IListerTokenScanner scanner;
	/** The default text attribute if non is returned as data of the current token */
	private TextAttribute defaultTextAttribute = new TextAttribute(null);

	/**
	 * @see org.eclipse.jface.text.presentation.IPresentationRepairer#setDocument
	 *      (org.eclipse.jface.text.IDocument)
	 */
	public void setDocument(IDocument document) {
		this.document = document;
	}
	 
	public void createPresentation(TextPresentation presentation, ITypedRegion damage) {

		int damageOffset = damage.getOffset();
		int damageLength = damage.getLength();
		String damageType = damage.getType();

		try {
			int firstLine = document.getLineOfOffset(damageOffset);
			// Uses the offset at the end of the damage, so damage that ends exactly at a line
			// start rescans that line too.
			int lastLine = document.getLineOfOffset(damageOffset + damageLength);

			for (int i = firstLine; i <= lastLine; i++) {
				IRegion line = document.getLineInformation(i);
				// Each line is scanned separately. The scanner adds the range start to token
				// positions, so the ranges land at document offsets.
				scanner.setPartialRange(document, line.getOffset(), line.getLength(), damageType, 0);

				while (true) {
					IToken token = scanner.nextToken();
					if (token.isEOF())
						break;

					int tokenOffset = scanner.getTokenOffset();
					int tokenLength = scanner.getTokenLength();
					TextAttribute textAttribute = getTokenAttribute(token);
					addRange(presentation, tokenOffset, tokenLength, textAttribute);
				}
			}
		} catch (BadLocationException e) {
			// Lines already styled keep their ranges, and the remaining lines of the damage are
			// skipped.
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		}
	}

	public TextAttribute getTokenAttribute(IToken token) {
		Object data = token.getData();
		if (data instanceof TextAttribute) {
			return (TextAttribute) data;
		}
		// Tokens without a TextAttribute get one with no colors, which draws in the widget's
		// default colors.
		return defaultTextAttribute;
	}

	protected void addRange(TextPresentation presentation, int offset, int length, TextAttribute attr) {
		if (attr != null) {
			int style = attr.getStyle();
			// Only the font bits go into the StyleRange style. Strikethrough and underline are
			// TextAttribute bits that StyleRange keeps as separate flags, set below.
			int fontStyle = style & (SWT.ITALIC | SWT.BOLD | SWT.NORMAL);
			StyleRange styleRange = new StyleRange(offset, length, attr.getForeground(), attr.getBackground(),
					fontStyle);
			styleRange.strikeout = (style & TextAttribute.STRIKETHROUGH) != 0;
			styleRange.underline = (style & TextAttribute.UNDERLINE) != 0;
			presentation.addStyleRange(styleRange);
		}
	}
} // class AbstractPresentationRepairer
