package com.ca.testingtools.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

import org.w3c.dom.Element;

/**
 * Typed values of the attributes that the server sends for members, symbols and statements (kept as
 * strings in elements or Properties). "time" is a Calendar (yyyy/MM/dd HH:mm:ss, GMT); the text keys
 * below stay strings; every other key holds a number and gives an Integer, 0 when the attribute is absent
 * or empty: the "gt_" fields are hexadecimal without a prefix (gt_dstyp "f0" = 0xf0), the others decimal;
 * a "0x" prefix marks hexadecimal for either. A value that is not a number stays a string.
 */
public class Attribute {

	private static final String TIME = "time";
	private static final String LANGUAGE = "gt_m_lang";
	private static final String HEX_PREFIX = "gt_";
	private static final Set<String> TEXT_KEYS = new HashSet<String>(Arrays.asList("name", "dsn", "gt_excst",
			"gt_pic", LANGUAGE, "gt_m_aty", "gt_m_cty", "gt_m_plc", "version", "locked", "node_key"));

	private Attribute() {
	}

	public static Object getValue(String key, Element element) {
		return getValue(key, element.getAttribute(key));
	}

	public static Object getValue(String key, Properties properties) {
		return getValue(key, properties.getProperty(key));
	}

	public static Object getValue(String key, String value) {
		// time is tested before the text keys. An absent or bad time gives null, not 0.
		if (TIME.equals(key)) {
			return toCalendar(value);
		}
		// Text keys come back as given, null included.
		if (TEXT_KEYS.contains(key)) {
			return value;
		}
		if (value == null || value.trim().isEmpty()) {
			return Integer.valueOf(0);
		}
		String number = value.trim();
		try {
			if (number.startsWith("0x") || number.startsWith("0X")) {
				// Parsed as a long, then cut to int: "0xFFFFFFFF" gives -1, and digits beyond
				// eight are lost.
				return Integer.valueOf((int) Long.parseLong(number.substring(2), 16));
			}
			if (key.startsWith(HEX_PREFIX)) {
				// Unprefixed gt_ values are hexadecimal: "10" gives 16.
				return Integer.valueOf((int) Long.parseLong(number, 16));
			}
			// Decimal values outside the int range throw and fall through to the string.
			return Integer.valueOf(number);
		} catch (NumberFormatException e) {
			// The original value is returned, untrimmed.
			return value;
		}
	}

	/** The text to show for an attribute value: the language name for "gt_m_lang", else the value. */
	public static String toString(String key, String value) {
		if (value == null) {
			return "";
		}
		if (LANGUAGE.equals(key)) {
			String code = value.trim();
			if (code.startsWith("0x") || code.startsWith("0X")) {
				code = code.substring(2);
			}
			try {
				// Language codes are always hexadecimal, with or without 0x: "80" gives PL/I. An
				// unknown or non-hex code shows as given.
				switch (Integer.parseInt(code, 16)) {
				case 0x10:
					return "Assembler";
				case 0x20:
					return "COBOL";
				case 0x80:
					return "PL/I";
				default:
					return value;
				}
			} catch (NumberFormatException e) {
				return value;
			}
		}
		return value;
	}

	private static Calendar toCalendar(String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		// A new format on each call, since SimpleDateFormat keeps parse state and is not
		// thread-safe.
		SimpleDateFormat format = new SimpleDateFormat(XMLConstants.FULL_TIME_FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			calendar.setTime(format.parse(value.trim()));
			return calendar;
		} catch (ParseException e) {
			// Unparsable text gives null, the same as an absent time.
			return null;
		}
	}
}
