package com.ca.testingtools.common;

/**
 * Kind of an entry of a listing's statement tree (the "type" attribute of a metadata
 * {@code <statement>} element). NOOP stands for an entry without code, such as an empty tree.
 */
public enum StatementType {
	/**
	 * These names are matched against the upper-cased type attribute, so renaming a constant
	 * changes which attribute values parse.
	 */
	NOOP, PROGRAM, CSECT, PROCEDURE, SECTION, PARAGRAPH, STATEMENT
}
