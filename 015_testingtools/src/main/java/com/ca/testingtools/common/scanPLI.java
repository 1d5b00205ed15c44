package com.ca.testingtools.common;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * Source line layout of a PL/I compiler listing. The scan type (the member's "scantype") selects
 * the number columns in front of the source:
 * <ul>
 * <li>0: the listing line number (1-6) and two blanks, source from column 9,
 * e.g. {@code "     2  DCL A FIXED BIN(31);"}</li>
 * <li>1: line.file number (1-8), block level (10-11) and nesting level (13-14), source from
 * column 17, e.g. {@code "     2.0  1  1  DCL A FIXED BIN(31);"}</li>
 * </ul>
 * A source statement starting with {@code /*} is a comment line.
 */
public class scanPLI implements IScanSource {

	/** Compiler version from which statement offsets count 8 more bytes. */
	public static final BigDecimal VERSION41 = new BigDecimal("4.10");

	private static final int[] SOURCE_OFFSETS = { 8, 16 };
	/**
	 * Each pattern must match the whole prefix of its offset's length: "     2  " is 8 characters,
	 * "     2.0  1  1  " is 16.
	 */
	private static final Pattern[] NUMBERS = { Pattern.compile(" *\\d+  "), Pattern.compile(" *\\d+\\.\\d+ [ \\d]{2} [ \\d]{2}  ") };
	private static final int SOURCE_LENGTH = 72;
	private static final String WORDS = "'[^']*'?|[A-Za-z0-9_#@$][A-Za-z0-9_#@$]*";

	/** The member's PL/I listing options (gt_m_plc) the listing was produced with. */
	protected final String options;
	private int scantype = 0;

	public scanPLI(String options) {
		this.options = options;
	}

	/** Selects the listing layout; an unknown scan type keeps layout 0. */
	public void setScantype(int scantype) {
		// An out-of-range type falls back to 0, so indexing SOURCE_OFFSETS and NUMBERS never
		// throws.
		this.scantype = (scantype >= 0 && scantype < SOURCE_OFFSETS.length) ? scantype : 0;
	}

	@Override
	public int getSourceOffset() {
		return SOURCE_OFFSETS[scantype];
	}

	@Override
	public int getSourceLength() {
		return SOURCE_LENGTH;
	}

	@Override
	public boolean isCommentLine(String line) {
		return isSourceLine(line) && getSourceSegment(line).trim().startsWith("/*");
	}

	@Override
	public boolean isExecuteCode(String line) {
		return isSourceLine(line) && !isCommentLine(line) && !getSourceSegment(line).trim().isEmpty();
	}

	@Override
	public String getLineRegex() {
		// This is built per call because the offset follows the scan type. Type 1 gives a
		// lookbehind of 16 to 87 characters.
		return String.format("(?<=^.{%d,%d})(?:%s)", getSourceOffset(), getSourceOffset() + SOURCE_LENGTH - 1, WORDS);
	}

	/** A listing line with the number columns of the scan type in front of the source. */
	private boolean isSourceLine(String line) {
		// A length above the offset keeps substring in bounds.
		return line != null && line.length() > getSourceOffset()
				&& NUMBERS[scantype].matcher(line.substring(0, getSourceOffset())).matches();
	}
}
