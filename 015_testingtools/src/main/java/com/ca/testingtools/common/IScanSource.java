package com.ca.testingtools.common;

/**
 * The layout of the source lines of one kind of compiler listing: where the source statement
 * stands on a listing line, which lines hold comments or code, and how the source field is cut
 * into words. The lister editor, its hovers and the outline use it to work on the source part of
 * a line only.
 */
public interface IScanSource {

	/** Column (0-based) of the listing line where the source statement starts. */
	int getSourceOffset();

	/** Width of the source statement field of a listing line. */
	int getSourceLength();

	/**
	 * The source statement part of a listing line: from the source offset for at most the source
	 * length; the empty string for a line that ends before it.
	 */
	default String getSourceSegment(String line) {
		// A line exactly as long as the offset also gives the empty string.
		if (line == null || line.length() <= getSourceOffset()) {
			return "";
		}
		// This keeps a short line from throwing. With offset 8, length 72 and a 40-character line,
		// the result is columns 8 to 39.
		int end = Math.min(line.length(), getSourceOffset() + getSourceLength());
		return line.substring(getSourceOffset(), end);
	}

	/** True for a source line of the listing that holds a comment. */
	boolean isCommentLine(String line);

	/** True for a source line of the listing that holds code (not a comment, heading or message). */
	boolean isExecuteCode(String line);

	/** Regular expression whose matches are the words and literals of the source field of a line. */
	String getLineRegex();
}
