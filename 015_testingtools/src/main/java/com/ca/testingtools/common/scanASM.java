package com.ca.testingtools.common;

/**
 * Source line layout of an assembler listing: location (1-6), object code (8-21), first and second
 * address (23-27, 29-33), statement number (35-39, right aligned), then the source statement from
 * column 41, e.g. {@code "000000 90EC D00C            0000C     2          STM   14,12,12(13)"}.
 * A source statement starting with {@code *} or {@code .*} is a comment.
 */
public class scanASM implements IScanSource {

	private static final int SOURCE_OFFSET = 40;
	private static final int SOURCE_LENGTH = 72;
	private static final int STMT_START = 34;
	private static final String WORDS = "'[^']*'?|[A-Za-z0-9@#$_&][A-Za-z0-9@#$_]*";
	/**
	 * The lookbehind lets a word start only after 40 to 111 characters, that is in listing columns
	 * 41 to 112, the 72 source columns.
	 */
	private static final String LINE_REGEX = String.format("(?<=^.{%d,%d})(?:%s)", SOURCE_OFFSET,
			SOURCE_OFFSET + SOURCE_LENGTH - 1, WORDS);

	/** The member's assembler listing options (gt_m_aty) the listing was produced with. */
	protected final String options;

	public scanASM(String options) {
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
		if (!isSourceLine(line)) {
			return false;
		}
		String source = getSourceSegment(line);
		return source.startsWith("*") || source.startsWith(".*");
	}

	@Override
	public boolean isExecuteCode(String line) {
		return isSourceLine(line) && !isCommentLine(line) && !getSourceSegment(line).trim().isEmpty();
	}

	@Override
	public String getLineRegex() {
		return LINE_REGEX;
	}

	/** A listing line with a statement number in front of the source statement. */
	private boolean isSourceLine(String line) {
		if (line == null || line.length() <= SOURCE_OFFSET) {
			return false;
		}
		// Index 34 to 38 is columns 35-39, and the length check above keeps substring in bounds.
		// The number is right aligned, so it is trimmed.
		String number = line.substring(STMT_START, SOURCE_OFFSET - 1).trim();
		return !number.isEmpty() && number.chars().allMatch(Character::isDigit);
	}
}
