package com.ca.mat.views.pages;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.testingtools.common.HexUtil;

import java.util.Arrays;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * Simple TextViewer for DSP components whose data model is text.
 */
public class PageTextViewer extends TextViewer implements IPageTextViewer {

	/**
	 * Column widths are computed once and kept, so they only ever grow across later setModel
	 * calls.
	 */
	private int[] maxLengths = null;
	private String[] headerRows;
	
	private MATTableModel model;
	private boolean tableFormat;
	
	private final static String HEADER_SEPARATOR = "--------------------------------------------------------------------------------";
	
	public PageTextViewer(final Composite parent, final Integer i) {
		super(parent, i);

		this.canDoOperation(COPY);
		this.canDoOperation(PASTE);
		this.enableOperation(COPY, true);
		this.enableOperation(PRINT, true);
		
	}

	@Override
	public void setModel(final MATTableModel model, final boolean tableFormat) {
		this.model = model;
		this.tableFormat = tableFormat;
		
		Document document = null;
        MATTableRow[] rows = null;
        final StringBuilder sb = new StringBuilder();
		
        // Header lines and a dashed separator line come before the row text.
        if(headerRows != null) {
        	for(final String row : headerRows) {
        		sb.append(row);
        		sb.append(HexUtil.LF);
        	}
        	sb.append(HEADER_SEPARATOR);
        	sb.append(HexUtil.LF);
        }
        
		if (model != null)
			rows = model.getRows();
		
		if (rows != null) {
			if(tableFormat) {
				// First let's calculate the size of each column...
				for(int x=0; x<rows.length; x++) {
					// The width array is sized from the first row and grown when a later row has more
					// columns.
					final int cols = rows[x].getObjects().length;
					if(maxLengths == null) maxLengths = new int[cols];
					else if(maxLengths.length < cols) maxLengths = Arrays.copyOf(maxLengths, cols);
					for(int y=0; y<rows[x].getObjects().length; y++) {
						final String cell = rows[x].getText(y);
						final int length = cell != null ? cell.length() : 0;
						if(length > maxLengths[y])
							maxLengths[y] = length;
					}
				}
				// Now loop through the rows again. This time building the text and padding any columns 
				// that are less than maxLength with spaces.
				for(int x=0; x<rows.length; x++) {
					for(int y=0; y<rows[x].getObjects().length; y+=1) {
						final String text = rows[x].getText(y);
						// Empty or null cells print one space instead of being padded to the
						// column width, so later columns on that line shift left.
						if ((text != null) && !text.isEmpty()) {
							// Left justify this text.
							sb.append(String.format("%-" + maxLengths[y] + "s", text));
						} else {
							sb.append(String.format("%-1s", " "));
						}
						sb.append(" ");
					}
					sb.append(HexUtil.LF);
				}
			} else {
				// Without table format only the first column of each row is shown, and a null
				// value gives an empty line.
				for(int x=0; x<rows.length; x++) {
					final String text = rows[x].getText(0);
					if (text != null)
						sb.append(text);
					else
						sb.append("");
					sb.append(HexUtil.LF);
				}
			}
			document = new Document(sb.toString());
		} else {
			document = new Document("");
		}
		
		setInput(document);
	}
	
	/**
	 * Selects the whole line by taking the start offsets of that line and the next, then scrolls
	 * so up to six lines above it stay visible.
	 */
	public void select(final int line) {
		final int start;
		final int end;
		try {
			start = getDocument().getLineOffset(line);
			end = start + getDocument().getLineLength(line);
		} catch (final BadLocationException e) {
			return;
		}
		setTopIndex(Math.max(line-6, 0)); // Show top line with some context
		setSelectedRange(start, end-start);
	}
	
	@Override
	public void setHeader(final String[] headerRows) {
		this.headerRows = headerRows;
		// Rebuilds the document so the new header shows immediately when a model has already been
		// set.
		if (model != null)
			setModel(model, tableFormat);
	}
}
