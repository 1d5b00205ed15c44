package com.ca.testingtools.common;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One entry of a listing's statement tree, read from the metadata {@code <statement>} element and
 * its nested {@code <statement>} children. Attributes: {@code type} (a StatementType name; default
 * STATEMENT), {@code statementnumber}, {@code linenumber} (1-based listing line) and {@code offset}
 * (hex offset of the statement's code in the program; 0 = no code). A statement covers the code
 * from its offset up to its last offset; without a last offset it reaches to the end.
 */
public class Statement {

	private static final String TAG = "statement";

	private final StatementType type;
	private final int statement;
	private final int linenumber;
	private final int offset;
	/**
	 * -1 marks an open range, so a statement with no last offset covers everything from its offset
	 * upward.
	 */
	private int lastOffset = -1;
	private final List<Statement> children = new ArrayList<Statement>();

	public Statement(StatementType type, int statement, int linenumber, int offset) {
		this.type = type;
		this.statement = statement;
		this.linenumber = linenumber;
		this.offset = offset;
	}

	public Statement(Element element) {
		// Missing attributes read as "", which number() turns into 0. Statement and line numbers
		// are decimal; the offset is hex.
		this(typeOf(element.getAttribute("type")), number(element.getAttribute("statementnumber"), 10),
				number(element.getAttribute("linenumber"), 10), number(element.getAttribute("offset"), 16));
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Only direct child elements named "statement" become children, and each builds its
			// own subtree recursively. Text nodes and other tags are skipped.
			if (node instanceof Element && TAG.equals(((Element) node).getTagName())) {
				children.add(new Statement((Element) node));
			}
		}
	}

	private static StatementType typeOf(String value) {
		try {
			// The name is trimmed and upper-cased, so " paragraph " gives PARAGRAPH. Any unknown
			// or blank name falls back to STATEMENT instead of throwing.
			return value.isEmpty() ? StatementType.STATEMENT : StatementType.valueOf(value.trim().toUpperCase());
		} catch (IllegalArgumentException e) {
			return StatementType.STATEMENT;
		}
	}

	private static int number(String value, int radix) {
		String text = value.trim();
		// The prefix is stripped only for hex, so "0x1A" and "1A" both give 26.
		if (radix == 16 && (text.startsWith("0x") || text.startsWith("0X"))) {
			text = text.substring(2);
		}
		try {
			// Empty text, unparsable text and values beyond int range all give 0. For an offset, 0
			// means the statement has no code.
			return text.isEmpty() ? 0 : Integer.parseInt(text, radix);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public int getStatement() {
		return statement;
	}

	public int getOffset() {
		return offset;
	}

	/** Ends this statement's code at the given offset (inclusive). */
	public void setLastOffset(int lastOffset) {
		this.lastOffset = lastOffset;
	}

	/** The direct children of the given type, or all of them for null. */
	public List<Statement> getChildren(StatementType filter) {
		// This is a fresh list, so callers may change it without touching the tree.
		List<Statement> result = new ArrayList<Statement>(children.size());
		for (Statement child : children) {
			if (filter == null || child.type == filter) {
				result.add(child);
			}
		}
		return result;
	}

	/** This statement or the first one below it (in tree order) on the given listing line, else null. */
	public Statement hasLinenumber(int line) {
		if (linenumber == line) {
			return this;
		}
		for (Statement child : children) {
			Statement found = child.hasLinenumber(line);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** This statement or the first one below it (in tree order) with the given number, else null. */
	public Statement hasStatement(int number) {
		if (statement == number) {
			return this;
		}
		for (Statement child : children) {
			Statement found = child.hasStatement(number);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** As {@link #hasOffset(int, StatementType)} for an offset given as big-endian bytes. */
	public Statement hasOffset(byte[] offset, StatementType type) {
		if (offset == null || offset.length == 0) {
			return null;
		}
		// Signum 1 reads the bytes as unsigned, so {0x01, 0x00} gives 256. intValue keeps only the
		// low 32 bits, so only the last four bytes count.
		return hasOffset(new BigInteger(1, offset).intValue(), type);
	}

	/**
	 * The statement (of the given type, any for null) in this tree whose code holds the offset: of
	 * those whose range contains it, the one starting closest before it. Null if none does.
	 */
	public Statement hasOffset(int offset, StatementType type) {
		return closest(offset, type, null);
	}

	private Statement closest(int target, StatementType filter, Statement best) {
		// Offset 0 never matches. The strict > means that, of two equal offsets, the first one
		// found in tree order (parent before children) wins.
		if (offset != 0 && offset <= target && (lastOffset < 0 || target <= lastOffset)
				&& (filter == null || type == filter) && (best == null || offset > best.offset)) {
			best = this;
		}
		// Children are searched even when this statement does not match, because a later child may
		// start closer to the target.
		for (Statement child : children) {
			best = child.closest(target, filter, best);
		}
		return best;
	}
}
