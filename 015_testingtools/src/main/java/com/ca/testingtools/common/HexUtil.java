package com.ca.testingtools.common;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Conversions between mainframe data (EBCDIC, binary, hexadecimal), text and time stamps, the error
 * text of exceptions, and the encoding of a password for the request parameter "epassw" and the saved
 * preference: the password's UTF-8 bytes XOR-ed with the upper-case user id (repeated), in
 * hexadecimal; decryptPassword reverses it with the same user id.
 */
public class HexUtil {

	/** Line separator used to join lines of text. */
	public static final String LF = System.lineSeparator();
	/** Shown in place of a byte that has no printable character. */
	public static final char dot = '.';

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();
	/**
	 * The charset is looked up once at class load, so a runtime without IBM1047 makes the whole
	 * class fail to initialize.
	 */
	private static final Charset EBCDIC = Charset.forName("IBM1047");
	/**
	 * The array index is the 0-based month number, which is the value Calendar.MONTH uses.
	 */
	private static final String[] MONTHS = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT",
			"NOV", "DEC" };

	private HexUtil() {
	}

	// ---- hexadecimal -------------------------------------------------------------------------

	public static String toHex(byte[] bytes) {
		return toHex(bytes, 0);
	}

	/** The first len bytes in hexadecimal (all of them when len is 0, negative or too big). */
	public static String toHex(byte[] bytes, int len) {
		return toHex(bytes, len, '\0');
	}

	/** The first len bytes in hexadecimal, separated by sep (none when sep is '\0'). */
	public static String toHex(byte[] bytes, int len, char sep) {
		if (bytes == null) {
			return "";
		}
		int count = (len <= 0 || len > bytes.length) ? bytes.length : len;
		// Three characters per byte is enough for two digits plus one separator.
		StringBuilder sb = new StringBuilder(count * 3);
		for (int i = 0; i < count; i++) {
			if (i > 0 && sep != '\0') {
				sb.append(sep);
			}
			// The shift sign-extends a negative byte, so the mask is needed to keep only the high
			// nibble; 0xAB gives "AB".
			sb.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
		}
		return sb.toString();
	}

	/** The 4 bytes of an int in hexadecimal (8 digits). */
	public static String toHex(int value) {
		// A negative int prints as its two's complement, so -1 gives "FFFFFFFF".
		return String.format("%08X", value);
	}

	/** A number in hexadecimal, zero-filled to at least digits digits ("292",4 gives "0124"). */
	public static String toHex(long value, int digits) {
		// A negative value is printed as unsigned, giving 16 digits. A result longer than digits
		// is never cut.
		String hex = Long.toHexString(value).toUpperCase(Locale.ROOT);
		StringBuilder sb = new StringBuilder();
		for (int i = hex.length(); i < digits; i++) {
			sb.append('0');
		}
		return sb.append(hex).toString();
	}

	/** Hexadecimal text (blanks and '_' ignored; an odd digit count gets a leading 0) to bytes. */
	public static byte[] HextoBytes(String hex) {
		String digits = hex.replaceAll("[\\s_]", "");
		if (digits.length() % 2 != 0) {
			// "ABC" becomes "0ABC", which gives the bytes 0A BC. Text with no digits gives an
			// empty array.
			digits = "0" + digits;
		}
		byte[] bytes = new byte[digits.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int high = Character.digit(digits.charAt(2 * i), 16);
			int low = Character.digit(digits.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				throw new NumberFormatException("Invalid hexadecimal: " + hex);
			}
			bytes[i] = (byte) ((high << 4) | low);
		}
		return bytes;
	}

	/**
	 * A hex dump of bytes under a title: per line the offset, width bytes in hexadecimal and the same
	 * bytes as EBCDIC text; the dump stops before it grows beyond max characters.
	 */
	public static String toHexDump(byte[] bytes, String title, int width, int max) {
		StringBuilder sb = new StringBuilder();
		if (title != null) {
			sb.append(title).append(LF);
		}
		if (bytes == null) {
			return sb.toString();
		}
		// width must be greater than 0, or offset never advances.
		for (int offset = 0; offset < bytes.length; offset += width) {
			int count = Math.min(width, bytes.length - offset);
			byte[] line = new byte[count];
			System.arraycopy(bytes, offset, line, 0, count);
			// The hex column is two digits per byte plus one blank per 4-byte group, so width 16
			// gives 16*2+16/4 = 36 columns.
			String text = String.format("%08X %-" + (width * 2 + width / 4) + "s *%s*", offset, groups(line),
					toString(line, true));
			// A line is added only if the total stays within max. The "..." marker is added even
			// though it goes past max.
			if (sb.length() + text.length() > max) {
				sb.append("...").append(LF);
				break;
			}
			sb.append(text).append(LF);
		}
		return sb.toString();
	}

	/**
	 * Every group of up to 4 bytes is followed by one blank, including the last group.
	 */
	private static String groups(byte[] line) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < line.length; i += 4) {
			byte[] word = new byte[Math.min(4, line.length - i)];
			System.arraycopy(line, i, word, 0, word.length);
			sb.append(toHex(word)).append(' ');
		}
		return sb.toString();
	}

	// ---- text --------------------------------------------------------------------------------

	/** Bytes as text (EBCDIC when ebcdic, else ISO-8859-1), unprintable characters shown as dots. */
	public static String toString(byte[] bytes, boolean ebcdic) {
		return toString(bytes, ebcdic, true);
	}

	/** Bytes as text (EBCDIC when ebcdic, else ISO-8859-1); unprintable characters as dots when printable. */
	public static String toString(byte[] bytes, boolean ebcdic, boolean printable) {
		if (bytes == null) {
			return "";
		}
		// ISO-8859-1 maps each byte to the char of the same value, so no byte is lost before the
		// dot substitution.
		String text = new String(bytes, ebcdic ? EBCDIC : StandardCharsets.ISO_8859_1);
		if (!printable) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			// The control range includes 0x80-0x9F, which ISO-8859-1 decoding produces from high
			// bytes.
			sb.append(Character.isISOControl(c) || !Character.isDefined(c) ? dot : c);
		}
		return sb.toString();
	}

	/** Writes the EBCDIC bytes of text into bytes, from the start; stops at whichever ends first. */
	public static void StringtoBytes(String text, byte[] bytes) {
		byte[] ebcdic = text.getBytes(EBCDIC);
		// Bytes past the end of the text are left as they were, so the caller must pre-fill the
		// array, for example with blanks.
		System.arraycopy(ebcdic, 0, bytes, 0, Math.min(ebcdic.length, bytes.length));
	}

	/** Writes a decimal number as a big-endian binary value that fills bytes. */
	public static void NumbertoByte(String number, byte[] bytes) {
		long value = Long.parseLong(number.trim());
		for (int i = bytes.length - 1; i >= 0; i--) {
			// Only the low-order bytes are kept, so a number too large for the array loses its
			// high bytes without an error. A negative number fills as two's complement: -1 in 2
			// bytes gives FF FF.
			bytes[i] = (byte) value;
			value >>= 8;
		}
	}

	/** A copy of bytes of length len, right-aligned: zero bytes are added on the left, or high-order bytes dropped. */
	public static byte[] sizeBytes(byte[] bytes, int len) {
		byte[] sized = new byte[len];
		int count = Math.min(len, bytes.length);
		// For {01,02,03}, len 2 gives {02,03} and len 5 gives {00,00,01,02,03}.
		System.arraycopy(bytes, bytes.length - count, sized, len - count, count);
		return sized;
	}

	/** text padded with blanks on the right to len characters. */
	public static String spaceFill(String text, int len) {
		// Text longer than len is returned whole, not cut.
		StringBuilder sb = new StringBuilder(text == null ? "" : text);
		while (sb.length() < len) {
			sb.append(' ');
		}
		return sb.toString();
	}

	public static String rightTrim(String text) {
		if (text == null) {
			return null;
		}
		int end = text.length();
		while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
			end--;
		}
		return text.substring(0, end);
	}

	public static String leftTrim(String text) {
		if (text == null) {
			return null;
		}
		int start = 0;
		while (start < text.length() && Character.isWhitespace(text.charAt(start))) {
			start++;
		}
		return text.substring(start);
	}

	/** text with every run of blanks made one blank, and trimmed. */
	public static String Squeeze(String text) {
		if (text == null) {
			return null;
		}
		return text.trim().replaceAll("\\s+", " ");
	}

	/** text as it can be shown: null becomes "", control characters other than line breaks and tabs become dots. */
	public static String toDisplay(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			// Unlike toString, line breaks and tabs are kept so multi-line text still shows as
			// lines.
			sb.append(Character.isISOControl(c) && c != '\n' && c != '\r' && c != '\t' ? dot : c);
		}
		return sb.toString();
	}

	/** Regular expression of what may be pasted into a fixed-point field: digits, a sign and dots. */
	public static String getMatchesAllCharacters() {
		// The backslash makes the dot stand for itself in the character class.
		return "[-+0-9\\" + dot + "]*";
	}

	/** Regular expression of what may be typed into a fixed-point field: digits and a sign. */
	public static String getMatchesCharacters() {
		return "[-+0-9]*";
	}

	// ---- errors ------------------------------------------------------------------------------

	public static String getErrorText(Throwable e) {
		return getErrorText(e, false);
	}

	/**
	 * The message of an exception, or its class name when it has none; with causes, the messages of
	 * its causes are added (" - " between them), each once.
	 */
	public static String getErrorText(Throwable e, boolean causes) {
		if (e == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text(e));
		if (causes) {
			for (Throwable cause = e.getCause(); cause != null && cause != e; cause = cause.getCause()) {
				String text = text(cause);
				// Text already contained anywhere in the result, even inside a longer message, is
				// skipped. This keeps wrapped exceptions that repeat their cause's message from
				// doubling it.
				if (sb.indexOf(text) < 0) {
					sb.append(" - ").append(text);
				}
				// This stops the loop at a cause that refers to itself.
				if (cause.getCause() == cause) {
					break;
				}
			}
		}
		return sb.toString();
	}

	private static String text(Throwable e) {
		String message = e.getLocalizedMessage();
		// A null or empty message falls back to the simple class name, such as
		// "NullPointerException".
		return (message == null || message.isEmpty()) ? e.getClass().getSimpleName() : message;
	}

	// ---- password ----------------------------------------------------------------------------

	public static String encryptPassword(String user, String password) {
		// A null or empty password gives "", and decryptPassword returns "" for "", so an unset
		// password comes back as empty.
		if (password == null || password.isEmpty()) {
			return "";
		}
		return toHex(xor(password.getBytes(StandardCharsets.UTF_8), user));
	}

	public static String decryptPassword(String user, String epassword) {
		if (epassword == null || epassword.isEmpty()) {
			return "";
		}
		try {
			// Text that is not hexadecimal gives "" instead of an exception. A different user id
			// gives different text without any error.
			return new String(xor(HextoBytes(epassword), user), StandardCharsets.UTF_8);
		} catch (NumberFormatException e) {
			return "";
		}
	}

	private static byte[] xor(byte[] data, String user) {
		// A null or empty user uses a single blank as the key. Upper-casing means the case of the
		// user id does not matter.
		byte[] key = (user == null || user.isEmpty() ? " " : user.toUpperCase(Locale.ROOT))
				.getBytes(StandardCharsets.UTF_8);
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// Each byte is also XOR-ed with the low byte of i*0x5B (i=1: 5B, i=3: 0x111 gives 11).
			// XOR undoes itself, so the same call both encodes and decodes.
			result[i] = (byte) (data[i] ^ key[i % key.length] ^ (i * 0x5B));
		}
		return result;
	}

	// ---- time --------------------------------------------------------------------------------

	/**
	 * A GMT time stamp as a Calendar: the request form "YYYYMMDDhhmmssTTTT" (TTTT: milliseconds in
	 * hexadecimal, optional) or the file form "yyyy/MM/dd HH:mm:ss". null when empty or neither.
	 */
	public static Calendar TimeStamp(String timestamp) {
		if (timestamp == null || timestamp.trim().isEmpty()) {
			return null;
		}
		String text = timestamp.trim();
		try {
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			// The pattern is 14 decimal digits followed by 0 to 4 hex digits of milliseconds.
			if (text.matches("\\d{14}[0-9A-Fa-f]{0,4}")) {
				// SimpleDateFormat is lenient by default, so an out-of-range field such as month
				// 13 rolls over into the next year instead of failing.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
				format.setTimeZone(TimeZone.getTimeZone("GMT"));
				calendar.setTime(format.parse(text.substring(0, 14)));
				if (text.length() > 14) {
					// "03E7" gives 999. Larger values wrap by % 1000, so "03E8" gives 0 and the
					// seconds are not carried.
					calendar.set(Calendar.MILLISECOND, Integer.parseInt(text.substring(14), 16) % 1000);
				}
			} else {
				// Text in neither form throws ParseException and gives null.
				calendar.setTime(gmtFormat().parse(text));
			}
			return calendar;
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * A mainframe date and time as a Calendar (GMT): julian date yyyyddd, or cyyddd (c=0: 19yy, 1: 20yy),
	 * and time hhmmss (or hhmmssth when above 235959), both packed decimal as the gt_m_jul / gt_m_tim
	 * fields read in hexadecimal (0x0124071F = 2024, day 71; a sign digit is dropped). null when the date
	 * is missing or 0.
	 */
	public static Calendar TimeStamp(Integer julian, Integer time) {
		if (julian == null || julian.intValue() == 0) {
			return null;
		}
		// 0x0124071F reads as hex "124071f". Dropping the sign gives 124071, so year 124 becomes
		// 2024 and the day is 71. With c=0, a year of 99 becomes 1999.
		int jul = packed(julian.intValue());
		int year = jul / 1000;
		if (year < 1000) {
			year += 1900;
		}
		// A null time gives midnight.
		int tod = time == null ? 0 : packed(time.intValue());
		if (tod > 235959) {
			// hhmmssth such as 14302512 becomes 143025; the hundredths are dropped.
			tod /= 100;
		}
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// Clearing keeps the current time out of the fields that are not set, so milliseconds are
		// 0.
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.DAY_OF_YEAR, jul % 1000);
		calendar.set(Calendar.HOUR_OF_DAY, tod / 10000);
		calendar.set(Calendar.MINUTE, (tod / 100) % 100);
		calendar.set(Calendar.SECOND, tod % 100);
		return calendar;
	}

	/** The decimal digits of a packed decimal number, without its sign digit. */
	private static int packed(int value) {
		// toHexString gives lower-case digits, so a trailing a-f sign nibble is removed. A value
		// that is only a sign nibble, such as 0x0C, gives 0.
		String digits = Integer.toHexString(value).replaceFirst("[a-f]$", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	/** A Calendar as a request time stamp "YYYYMMDDhhmmssTTTT" (GMT; TTTT: milliseconds in hexadecimal). */
	public static String TimeStampString(Calendar calendar) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		// 999 milliseconds gives "03E7", the form TimeStamp(String) reads back.
		return format.format(calendar.getTime()) + String.format("%04X", calendar.get(Calendar.MILLISECOND));
	}

	/** The local time of calendar (now when null) as "yyyy/MM/dd HH:mm:ss", for report lines. */
	public static String addTime(Calendar calendar) {
		Calendar time = calendar == null ? Calendar.getInstance() : calendar;
		SimpleDateFormat format = new SimpleDateFormat(XMLConstants.FULL_TIME_FORMAT);
		// The calendar's own zone is used, so a GMT calendar from TimeStamp prints in GMT.
		format.setTimeZone(time.getTimeZone());
		return format.format(time.getTime());
	}

	/** The 0-based month number of an English month name or its abbreviation; -1 if none. */
	public static int toMonthNumber(String month) {
		// Only the first three letters count, so "September" and "sep" both give 8.
		if (month == null || month.trim().length() < 3) {
			return -1;
		}
		String prefix = month.trim().substring(0, 3).toUpperCase(Locale.ROOT);
		for (int i = 0; i < MONTHS.length; i++) {
			if (MONTHS[i].equals(prefix)) {
				return i;
			}
		}
		return -1;
	}

	private static SimpleDateFormat gmtFormat() {
		// A new instance is made on every call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat(XMLConstants.FULL_TIME_FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format;
	}
}
