package com.ca.testingtools.common;

/**
 * Source line layout of a COBOL compiler listing: a six-digit listing line number, two blanks,
 * then the 72 columns of the source image (sequence area 1-6, indicator 7, areas A and B 8-72),
 * e.g. {@code "000012  000120 PROCEDURE DIVISION."}. A {@code *} or {@code /} in the indicator
 * column marks a comment line.
 */
public class scanCOBOL implements IScanSource {

	private static final int SOURCE_OFFSET = 8;
	private static final int SOURCE_LENGTH = 72;
	/**
	 * Index 14 is listing column 15, which is column 7 of the source image.
	 */
	private static final int INDICATOR = SOURCE_OFFSET + 6;
	private static final String WORDS = "'[^']*'?|\"[^\"]*\"?|[A-Za-z0-9][A-Za-z0-9-]*";
	/**
	 * Words may start after 8 to 79 characters, so anywhere in the 72 source image columns, the
	 * sequence area included.
	 */
	private static final String LINE_REGEX = String.format("(?<=^.{%d,%d})(?:%s)", SOURCE_OFFSET,
			SOURCE_OFFSET + SOURCE_LENGTH - 1, WORDS);

	/** The member's COBOL listing options (gt_m_cty) the listing was produced with. */
	protected final String options;

	public scanCOBOL(String options) {
		this.options = options;
	}

	@Override
	public int getSourceOffset() {
		return SOURCE_OFFSET;
	}

	@Override
	public int getSourceLength() {
		return SOURCE_LENGTH;
	}

	@Override
	public boolean isCommentLine(String line) {
		// The length check keeps charAt in bounds for a line that ends before the indicator
		// column.
		if (!isSourceLine(line) || line.length() <= INDICATOR) {
			return false;
		}
		char indicator = line.charAt(INDICATOR);
		return indicator == '*' || indicator == '/';
	}

	@Override
	public boolean isExecuteCode(String line) {
		// Areas A and B start at index 15. The min stops at the end of a line shorter than 80
		// characters.
		return isSourceLine(line) && !isCommentLine(line) && line.length() > INDICATOR + 1
				&& !line.substring(INDICATOR + 1, Math.min(line.length(), SOURCE_OFFSET + SOURCE_LENGTH)).trim()
						.isEmpty();
	}

	@Override
	public String getLineRegex() {
		return LINE_REGEX;
	}

	/** A listing line that carries a line number in front of a source image. */
	private boolean isSourceLine(String line) {
		// A length above 8 makes both charAt calls safe.
		if (line == null || line.length() <= SOURCE_OFFSET || line.charAt(6) != ' ' || line.charAt(7) != ' ') {
			return false;
		}
		String number = line.substring(0, 6).trim();
		return !number.isEmpty() && number.chars().allMatch(Character::isDigit);
	}
}
