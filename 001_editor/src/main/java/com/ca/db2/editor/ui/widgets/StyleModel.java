package com.ca.db2.editor.ui.widgets;

/**
 * A styled range of the SQL preview: its start offset, its length (read as getEndIndex) and
 * whether it is a keyword or a value.
 */
public class StyleModel {

	private final int startIndex;
	/**
	 * Holds the length, not an end offset: SELECT at offset 0 is (0, 6, true), ending at
	 * startIndex + endIndex.
	 */
	private final int endIndex;
	private final boolean keyword;

	public StyleModel(int startIndex, int endIndex, boolean keyword) {
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.keyword = keyword;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public boolean isKeyword() {
		return keyword;
	}
}
