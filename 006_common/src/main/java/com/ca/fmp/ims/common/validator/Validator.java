package com.ca.fmp.ims.common.validator;

/**
 * Checks of the names and values typed into the IMS editor's wizards. Each check returns an index
 * into errorMsg; 0 means the input is valid.
 */
public class Validator {

	public final static int NO_ERROR = 0;
	public final static int DS_MISSING = 1;
	public final static int DS_INVALID = 2;
	public final static int DS_WILDCARD = 3;
	public final static int DS_LONG = 4;
	public final static int MEM_MISSING = 5;
	public final static int MEM_INVALID = 6;
	public final static int MEM_WILDCARD = 7;
	public final static int LENGTH_MISSING = 8;
	public final static int Hexadecimal_LENGTH_INVALID = 9;
	public final static int Character_LENGTH_INVALID = 10;

	/**
	 * Indexed by the constants above, so its order must stay in step with them.
	 */
	public final static String[] errorMsg = {
		"",
		"Missing data set name",
		"Data set name has invalid format",
		"Unresolved data set name",
		"Data set name is too long",
		"Missing member name",
		"Member name has invalid format",
		"Unresolved member name",
		"Missing value",
		"Hexadecimal has invalid format",
		"Value is longer than the field"
	};

	/**
	 * A data set name: qualifiers of 1 to 8 characters (a letter or national character first)
	 * joined by dots, 44 characters at most; * and % make it unresolved.
	 */
	public static int dataset(String input, boolean mandatory) {
		// The input must not be null, and surrounding blanks are ignored.
		input = input.trim();
		if (input.isEmpty()) {
			return mandatory ? DS_MISSING : NO_ERROR;
		}
		// Length is checked before format, so a 45-character name reports too long even when its
		// format is also wrong.
		if (input.length() > 44) {
			return DS_LONG;
		}
		// The pattern lets * and % through, so that a name such as TESTER.FM.* reports unresolved
		// rather than invalid.
		if (!input.matches("[a-zA-Z#@$\\*%][a-zA-Z0-9#@$\\-\\*%]{0,7}(\\.[a-zA-Z#@$\\*%][a-zA-Z0-9#@$\\-\\*%]{0,7})*")) {
			return DS_INVALID;
		}
		if (input.contains("*") || input.contains("%")) {
			return DS_WILDCARD;
		}
		return NO_ERROR;
	}

	/**
	 * A member name: 1 to 8 characters, a letter or national character first; * and % make it
	 * unresolved.
	 */
	public static int member(String input, boolean mandatory) {
		input = input.trim();
		if (mandatory && input.isEmpty()) {
			return MEM_MISSING;
		}
		// An empty optional name passes.
		if (!input.isEmpty() && !input.matches("[a-zA-Z#@$\\*%][a-zA-Z0-9#@$\\*%]{0,7}")) {
			return MEM_INVALID;
		}
		if (input.contains("*") || input.contains("%")) {
			return MEM_WILDCARD;
		}
		return NO_ERROR;
	}

	/** Hexadecimal digits that make whole bytes. */
	public static int HexadecimalLength(String input, boolean mandatory) {
		input = input.trim();
		// Format is checked before emptiness, so "xyz" is invalid even when the value is optional.
		if (!input.matches("[a-fA-F0-9]*")) {
			return Hexadecimal_LENGTH_INVALID;
		}
		if (mandatory && input.isEmpty()) {
			return LENGTH_MISSING;
		}
		// An odd number of digits leaves half a byte: "C1F" is invalid, "C1F0" is valid.
		if (input.length() % 2 > 0) {
			return Hexadecimal_LENGTH_INVALID;
		}
		return NO_ERROR;
	}

	/** Character data that fits a field of the given length. */
	public static int CharacterLength(String input, Long length) {
		// A null length means no limit; the count is of characters.
		if (length != null && input.length() > length.longValue()) {
			return Character_LENGTH_INVALID;
		}
		return NO_ERROR;
	}
}
