/*
 * Provides a fixed partitioning for lister documents instead of one tracked through edits. On
 * connect it registers a position category and adds a single "__code" position that spans the
 * first to the last statement line, both read from the lister editor's store. computePartitioning
 * reports the stored positions, and the change callbacks report nothing. Subclasses add named
 * source sections through initializeSections, and getSourceSection later searches them by offset.
 */
package com.ca.testingtools.protsym.ui.lister.util;

import com.ca.testingtools.protsym.ui.lister.IListerConstants;
import com.ca.testingtools.protsym.ui.lister.ListerEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.BadPositionCategoryException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.DocumentRewriteSession;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.IDocumentPartitionerExtension;
import org.eclipse.jface.text.IDocumentPartitionerExtension2;
import org.eclipse.jface.text.IDocumentPartitionerExtension3;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.TypedPosition;
import org.eclipse.jface.text.TypedRegion;
import org.eclipse.jface.text.rules.IToken;

public abstract class AbstractPartitioner implements IDocumentPartitioner, IDocumentPartitionerExtension,
		IDocumentPartitionerExtension2, IDocumentPartitionerExtension3 {
	static String cacopyright = "Copyright (c) 2016 Acme";
	/** The partitioner's legal content types */
	protected String[] legalContentTypes;
	/** The partitioner's scanner */
	protected IListerTokenScanner scanner;
	/** The partitioning positions category */
	protected String positionCategory = "__source_code_category";
	/** The document */
	protected IDocument document;
	/**
	 * These are 1-based statement line bounds. initializeCategory overwrites them from the store
	 * at connect time.
	 */
	protected int firstLine;
	protected int lastLine;
	/**
	 * Set only by the three-argument connect. initializeCategory reads its store.
	 */
	private ListerEditor listerEditor;

	protected abstract void initializeSections(String category);

	public AbstractPartitioner() {
		super();
		// Copies the shared constant, so replacing or changing this instance's types doesn't reach
		// the constant.
		legalContentTypes = TextUtilities.copy(IListerConstants.SOURCE_CONTENT_TYPES);
	}

	/**
	 * @see IDocumentPartitioner#computePartitioning(int, int)
	 */
	public ITypedRegion[] computePartitioning(int offset, int length) {
		return computePartitioning(offset, length, false);
	}

	/**
	 * @see IDocumentPartitioner#connect(IDocument)
	 */
	public void connect(IDocument document) {
		connect(document, false);
	} // connect

	/**
	 * delayInitialization is not used; the category and the code position are built at once.
	 */
	public void connect(IDocument document, boolean delayInitialization) {
		this.document = document;
		initializeCategory(positionCategory);
	} // connect

	public void connect(IDocument document, boolean delayInitialization, ListerEditor listerEditor) {
		this.listerEditor = listerEditor;
		connect(document, delayInitialization);
	} // connect with Lister

	/*
	 * @see IDocumentPartitioner#getContentType(int)
	 */
	public String getContentType(int offset) {
		return null;
	}

	/**
	 * Gets and returns the legal content types
	 * 
	 * @return the legal content types
	 */
	public String[] getLegalContentTypes() {
		return legalContentTypes;
	}

	/**
	 * Sets the legal content types
	 * 
	 * @param types
	 *            the legal content types
	 */
	public void setLegalContentTypes(String[] types) {
		legalContentTypes = TextUtilities.copy(types);
	}

	/**
	 * @see IDocumentPartitioner#getPartition(int)
	 */
	public ITypedRegion getPartition(int offset) {
		// Reports a "__comment" region that starts at 0 and whose length is the offset, whatever
		// lies at that offset.
		return new TypedRegion(0, offset, "__comment");
	}

	/**
	 * @see IDocumentPartitionerExtension#getManagingPositionCategories()
	 */
	public String[] getManagingPositionCategories() {
		return new String[] { positionCategory };
	}

	/**
	 * @see org.eclipse.jface.text.IDocumentPartitionerExtension2#getContentType
	 *      (int, boolean)
	 */
	public String getContentType(int offset, boolean preferOpenPartitions) {
		return "__code";
	}

	/**
	 * @see org.eclipse.jface.text.IDocumentPartitionerExtension2#getPartition
	 *      (int, boolean)
	 */
	public ITypedRegion getPartition(int offset, boolean preferOpenPartitions) {
		return new TypedRegion(0, offset, "__comment");
	}

	/**
	 * When positions exist, the requested range and the zero-length flag are not used, and every
	 * stored position of the category is returned. In practice that is the single statement-range
	 * "__code" region. If the category is missing or empty, one "__other" region equal to the
	 * request is returned, so callers get at least one region.
	 */
	public ITypedRegion[] computePartitioning(int offset, int length, boolean includeZeroLengthPartitions) {

		TypedPosition tp = null;
		List<ITypedRegion> list = new ArrayList<ITypedRegion>();
		Position[] positions = null;
		try {
			positions = this.getPositions(positionCategory);
		} catch (BadPositionCategoryException e) {
		}

		if (positions != null) {
			for (int i = 0; i < positions.length; i++) {
				// initializeCategory stores TypedPositions in this category, which is what the
				// cast relies on.
				tp = (TypedPosition) positions[i];
				list.add(new TypedRegion(tp.getOffset(), tp.getLength(), tp.getType()));
			}
		}
		if (list.isEmpty()) {
			list.add(new TypedRegion(offset, length, "__other"));
		}
		TypedRegion[] result = new TypedRegion[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Initializes the given document with respect to the given category.
	 * 
	 * @param category
	 *            the category
	 */
	private void initializeCategory(String category) {
		// The category is added before the try block, so it exists even when reading the bounds
		// fails, and disconnect can then find and remove it.
		document.addPositionCategory(category);
		try {
			// The store holds 1-based statement lines. Reading it needs the listerEditor passed to
			// the three-argument connect.
			firstLine = listerEditor.getStore().getInt("firststatement");
			lastLine = listerEditor.getStore().getInt("laststatement");

			IRegion first = document.getLineInformation(firstLine - 1);
			IRegion last = document.getLineInformation(lastLine - 1);

			int offset = first.getOffset();
			int end = last.getOffset() + last.getLength();
			int length = end - offset;
			document.addPosition(category, new TypedPosition(offset, length, "__code"));
			// Sections are requested only after the code position has been added. This category
			// name is the one getSourceSection searches.
			initializeSections("__source_sections_category");
		} catch (BadPositionCategoryException e) {
		} catch (BadLocationException x) {
		}
	}

	/**
	 * @param token
	 *            the token
	 * @return <code>true</code> if this is a legal content type
	 */
	protected boolean isValidContentType(IToken token) {
		// Token data that isn't a String gives null, which matches nothing. The loop compares
		// references, so a match needs the same String instance as the entry.
		String contentType = getTokenContentType(token);
		for (int i = 0; i < legalContentTypes.length; i++)
			if (legalContentTypes[i] == contentType)
				return true;
		return false;
	}

	/**
	 * Gets and returns the token's content type.
	 * 
	 * @param token
	 *            the token
	 * @return the content type
	 */
	private String getTokenContentType(IToken token) {
		Object obj = token.getData();
		if (obj instanceof String)
			return (String) obj;
		return null;
	}

	/**
	 * @see IDocumentPartitioner#disconnect()
	 */
	public void disconnect() {
		try {
			// Checking first lets a document that never got the category return quietly.
			if (document.containsPositionCategory("__source_code_category"))
				document.removePositionCategory("__source_code_category");
		} catch (BadPositionCategoryException x) {
			// ignore and return
		}
	}

	/**
	 * @see IDocumentPartitioner#documentAboutToBeChanged(DocumentEvent)
	 */
	public void documentAboutToBeChanged(DocumentEvent event) {
	}

	/**
	 * @see IDocumentPartitioner#documentChanged(DocumentEvent)
	 */
	public boolean documentChanged(DocumentEvent event) {
		// Returns false for each event: the partitioning is never reported as changed, and no
		// positions are adjusted here.
		return false;
	}

	/**
	 * Returns the document's positions of the given category.
	 * 
	 * @param category
	 *            the position category
	 */
	protected final Position[] getPositions(String category) throws BadPositionCategoryException {
		return document.getPositions(category);
	}

	/*
	 * @see
	 * org.eclipse.jface.text.IDocumentPartitionerExtension#documentChanged2(
	 * org .eclipse.jface.text.DocumentEvent)
	 */
	public IRegion documentChanged2(DocumentEvent event) {
		return null;
	}

	/*
	 * @see
	 * org.eclipse.jface.text.IDocumentPartitionerExtension3#startRewriteSession
	 * (org.eclipse.jface.text.DocumentRewriteSession)
	 */
	public void startRewriteSession(DocumentRewriteSession session) throws IllegalStateException {
		// do nothing
	}

	/*
	 * @see
	 * org.eclipse.jface.text.IDocumentPartitionerExtension3#stopRewriteSession
	 * (org.eclipse.jface.text.DocumentRewriteSession)
	 */
	public void stopRewriteSession(DocumentRewriteSession session) {
		// do nothing
	}

	/*
	 * @see
	 * org.eclipse.jface.text.IDocumentPartitionerExtension3#getActiveRewriteSession
	 * ()
	 */
	public DocumentRewriteSession getActiveRewriteSession() {
		return null;
	}

	/**
	 * Only stores the bounds. The code position built at connect time is not rebuilt from them.
	 */
	public void setLineBoundary(int firstLine, int lastLine) {
		this.firstLine = firstLine;
		this.lastLine = lastLine;
	} // setlineBoundary

	public ListerEditor getLister() {
		return this.listerEditor;
	} // getLister

	/**
	 * Returns the type of the first section position whose range contains tokenOffset, counting
	 * both ends. For example, a section at 10 with length 5 matches offsets 10 through 15, so at
	 * 15 it wins over a later section starting there. Returns null when nothing matches or the
	 * category was never added.
	 */
	public String getSourceSection(int tokenOffset) {
		String retval = null;
		int low = 0;
		int high = 0;
		TypedPosition typePos = null;
		try {
			Position[] posits = document.getPositions("__source_sections_category");
			for (int i = 0; i < posits.length; i++) {
				typePos = (TypedPosition) posits[i];
				low = typePos.getOffset();
				high = low + typePos.getLength();
				if (low <= tokenOffset && tokenOffset <= high) {					
					retval = typePos.getType();
					break;
				}
			} // for
		} catch (BadPositionCategoryException e) {
		} // try/catch
		return retval;
	} // getSourceSection
} // class AbstractPartitioner
