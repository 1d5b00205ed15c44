package com.ca.symdump.batch;

import com.ca.symdump.DumpTreeNode;

import java.util.logging.Level;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;

public class SymBatDumpTreeNode extends DumpTreeNode {
	static final String cacopyright = "Copyright \u00a9 2016 Acme";

	/**
	 * Set once the node is known to have no source listing.
	 */
	private boolean noListing = false;

	/**
	 * objectAddr is not stored here; SymBatAbend sets ObjectAddr separately.
	 */
	public SymBatDumpTreeNode(String objectAddr, String title, String miscdata) {
		super(miscdata, title, null);
	}

	public boolean isLeaf() {
		if (isSymbolicNode()) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	/**
	 * For Batch mode, the line numbers returned from the server are shifted by
	 * two; values below 2 map to zero.
	 */
	public int getStartLine() {
		// Server line numbers are shifted by two, and anything below 2 becomes 0, e.g. 1 gives 0
		// and 5 gives 7.
		return ((startLine < 2) ? 0 : startLine + 2);
	}

	public int getEndLine() {
		// When no end line is set, it is derived once from the first child's start minus one. That
		// start has already been shifted, and the result is then shifted again.
		if (endLine == 0 && children.size() > 0) {
			endLine = children.get(0).getStartLine() - 1;
		}
		return ((endLine < 2) ? 0 : endLine + 2);
	}
	
	public void pushDown(int lines) {
		// shift the entire abend data lines in the document.
	}

	public void insertReport(Document newDoc, boolean decorate) {
		Document document = getAbend().getDocument();
		try {
			// The whole abend document is replaced, not just this node's section.
			document.replace(0, document.getLength(), newDoc.get());
		} catch (BadLocationException e) {
			// not expected; log and continue
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		}
	}

	public boolean hasReport() {
		/*
		 * Determine that we have previously requested the report from the server.
		 */
		Document doc = getAbend().getDocument();
		if (doc.getLength() != 0)
			return true;
		return false;
	}

	public boolean isSymbolicNode() {
		// The result is sticky: once a node is found non-symbolic, it stays non-symbolic until
		// setNoListing(false).
		if (noListing) {
			return false;
		}
		// Only "abending statement" or titles starting with "LAST STATEMENT" count, in any case.
		String title = getTitle().toUpperCase();
		if (title.equalsIgnoreCase("abending statement"))
			return true;
		if (title.startsWith("LAST STATEMENT"))
			return true;

		// if there's no line number, you're going to have a tough time listing this
		// program.
		noListing = true;
		return false;
	}

	public boolean isNoListing() {
		return noListing;
	}

	public void setNoListing(boolean noListing) {
		this.noListing = noListing;
	}

}
