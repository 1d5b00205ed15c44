/*
 * Part of the mainframe stand-in (stubs/): the few DB2 for z/OS dialect points that the embedded
 * database (H2 in its DB2 mode) does not take as sent by the DB2 table editor (001):
 * CHAR(date/time/timestamp) with DB2's ISO character forms, and time and timestamp literals in
 * DB2's form ('10.30.00', '2024-01-05-10.30.00.000000').
 */
package mainframe.stub;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Db2Sql {

	/** The function that CHAR( is turned into; registered in each subsystem database. */
	public static final String CHAR_FUNCTION = "DB2CHAR";

	private static final Pattern DB2_TIMESTAMP = Pattern
			.compile("(\\d{4}-\\d{2}-\\d{2})-(\\d{2})\\.(\\d{2})\\.(\\d{2})(\\.\\d{1,12})?");
	private static final Pattern DB2_TIME = Pattern.compile("(\\d{2})\\.(\\d{2})\\.(\\d{2})");
	private static final Pattern H2_TIMESTAMP = Pattern
			.compile("(\\d{4}-\\d{2}-\\d{2}) (\\d{2}):(\\d{2}):(\\d{2})(?:\\.(\\d{1,12}))?");
	private static final Pattern H2_TIME = Pattern.compile("(\\d{2}):(\\d{2}):(\\d{2})");

	private Db2Sql() {
	}

	/**
	 * The statement with CHAR( calls (outside quotes) renamed to the stand-in's DB2CHAR function,
	 * and string literals holding a DB2 time or timestamp rewritten to the database's form.
	 */
	public static String translate(String sql) {
		StringBuilder out = new StringBuilder(sql.length() + 16);
		int i = 0;
		int n = sql.length();
		while (i < n) {
			char c = sql.charAt(i);
			if (c == '\'' || c == '"') {
				int end = closing(sql, i, c);
				String quoted = sql.substring(i, end);
				out.append(c == '\'' ? literal(quoted) : quoted);
				i = end;
			} else if (isCharCall(sql, i)) {
				out.append(CHAR_FUNCTION);
				i += 4;
			} else {
				out.append(c);
				i++;
			}
		}
		return out.toString();
	}

	/** Index after the closing quote (a doubled quote stays inside). */
	private static int closing(String sql, int start, char quote) {
		int i = start + 1;
		while (i < sql.length()) {
			if (sql.charAt(i) == quote) {
				if (i + 1 < sql.length() && sql.charAt(i + 1) == quote) {
					i += 2;
					continue;
				}
				return i + 1;
			}
			i++;
		}
		return sql.length();
	}

	private static boolean isCharCall(String sql, int i) {
		if (!sql.regionMatches(true, i, "CHAR", 0, 4)) {
			return false;
		}
		if (i > 0 && (Character.isLetterOrDigit(sql.charAt(i - 1)) || sql.charAt(i - 1) == '_')) {
			return false;
		}
		int j = i + 4;
		while (j < sql.length() && Character.isWhitespace(sql.charAt(j))) {
			j++;
		}
		return j < sql.length() && sql.charAt(j) == '(';
	}

	/** A quoted literal, rewritten when its whole text is a DB2 time or timestamp. */
	private static String literal(String quoted) {
		if (quoted.length() < 2 || !quoted.endsWith("'")) {
			return quoted;
		}
		String text = quoted.substring(1, quoted.length() - 1);
		Matcher m = DB2_TIMESTAMP.matcher(text);
		if (m.matches()) {
			String fraction = m.group(5) == null ? "" : m.group(5);
			return "'" + m.group(1) + " " + m.group(2) + ":" + m.group(3) + ":" + m.group(4) + fraction + "'";
		}
		m = DB2_TIME.matcher(text);
		if (m.matches()) {
			return "'" + m.group(1) + ":" + m.group(2) + ":" + m.group(3) + "'";
		}
		return quoted;
	}

	/**
	 * DB2CHAR(value): DB2's CHAR() of a value as the database hands it over in its character form.
	 * Dates stay YYYY-MM-DD; times become HH.MM.SS; timestamps YYYY-MM-DD-HH.MM.SS.ffffff (the
	 * ISO forms); anything else is returned as it is.
	 */
	public static String db2Char(String value) {
		if (value == null) {
			return null;
		}
		Matcher m = H2_TIMESTAMP.matcher(value);
		if (m.matches()) {
			StringBuilder fraction = new StringBuilder(m.group(5) == null ? "" : m.group(5));
			while (fraction.length() < 6) {
				fraction.append('0');
			}
			return m.group(1) + "-" + m.group(2) + "." + m.group(3) + "." + m.group(4) + "." + fraction;
		}
		m = H2_TIME.matcher(value);
		if (m.matches()) {
			return m.group(1) + "." + m.group(2) + "." + m.group(3);
		}
		return value;
	}
}
