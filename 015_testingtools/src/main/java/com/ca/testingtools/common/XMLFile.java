/*
 * Provides static helpers that read and write named attributes on DOM elements, using attribute
 * names from XMLConstants and one shared GMT date formatter. Most string setters trim their value,
 * so they need it to be non-null. The three file-name setters instead remove the attribute when
 * the name is null or empty. Most getters return the raw attribute text, while the day, time and
 * record-count getters parse it and fall back to 0.
 */
package com.ca.testingtools.common;


import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.w3c.dom.Element;

/**
 * XML entry to a file used throughout the plugin. The entry is composed of a name, a date, and
 * content.
 */
public class XMLFile extends XMLRequest implements XMLConstants {
	static String	cacopyright				= "Copyright \u00a9 2011 Example Vendor";
	private static final long serialVersionUID = -4150893290700971194L;
	
	/**
	 * Every setTimeStamp call shares this formatter. The static block below fixes its zone to GMT,
	 * so stamps do not depend on the host's default zone.
	 */
	protected static final SimpleDateFormat df = new SimpleDateFormat(FULL_TIME_FORMAT);
	static {
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * Stores the day as a decimal string that getDay parses back; settime does the same for TOD.
	 */
	public static void setDay(Element element, int day) {
		element.setAttribute(DAY, Integer.toString(day));
	}

	public static void settime(Element element, int time) {
		element.setAttribute(TOD, Integer.toString(time));

	}

	public static String getAddr(Element element) {
		return element.getAttribute(ObjAddr);
	}

	public static String getCmsg(Element element) {
		return element.getAttribute(CICSmsg);
	}

	/**
	 * DOM getAttribute returns an empty string for a missing attribute, and the length check turns
	 * that into 0 without parsing. Non-numeric text such as "12x" also gives 0, so a stored 0 and
	 * an absent day look the same to callers.
	 */
	public static int getDay(Element element) {
		String day = element.getAttribute(DAY);
		int iday = 0;
		if (day != null && day.length() > 0) {
			try {
				iday = Integer.parseInt(day);
			}
			catch (NumberFormatException e) {
			}
		}
		return iday;
	}

	public static String getDisaObj(Element element) {
		return element.getAttribute(DISAOBJ);
	}

	public static String getDispObj(Element element) {
		return element.getAttribute(DISPOBJ);
	}

	public static String getDmpObj(Element element) {
		return element.getAttribute(DUMPOBJ);
	}

	public static String getDsn(Element element) {
		return element.getAttribute(DSN);
	}

	public static String getEnqu(Element element) {
		return element.getAttribute(ENQU);
	}

	public static String getEqObj(Element element) {
		return element.getAttribute(EQTOBJ);
	}

	public static String getEqVal(Element element) {
		return element.getAttribute(EQTVAL);
	}

	public static String getFndObj(Element element) {
		return element.getAttribute(FINDOBJ);
	}


	public static String getLabelFileName(Element element) {
		return element.getAttribute(LABEL_FILE_NAME);
	}

	public static String getObject(Element element) {
		return element.getAttribute(OBJECT);
	}

	/**
	 * There is no empty check here. A missing attribute reaches parseInt as "" and throws, and the
	 * catch returns 0. parseInt reads decimal only, so "0x10" gives 0, while XMLDocument.getInt
	 * would decode it to 16.
	 */
	public static int getRecordCount(Element element) {
		String count = element.getAttribute(RECORD_COUNT);
		int icount = 0;
		try {
			icount = Integer.parseInt(count);
		}
		catch (Exception e) {
		}
		return icount;
	}

	public static String getSessionID(Element element) {
		return element.getAttribute(SESSION);
	}

	public static String getSourceFileName(Element element) {
		return element.getAttribute(LISTING_FILE_NAME);
	}

	/**
	 * Pairs with setStr. With optimizeEncode off, "a b" is stored URL-encoded as "a+b" and decoded
	 * back to "a b". With it on, a value whose encoding has no '%' is stored and returned
	 * unchanged.
	 */
	public static String getStr(Element element) {
		return decodeAttribute(element, RECORD_STRING);
	}

	public static int getTime(Element element) {

		String tod = element.getAttribute(TOD);
		int itod = 0;
		if (tod != null && tod.length() > 0) {
			try {
				itod = Integer.parseInt(tod);
			}
			catch (NumberFormatException e) {
			}
		}
		return itod;
	}

	public static Calendar getTimeStamp(Element element) {
		return HexUtil.TimeStamp(element.getAttribute(TIMESTAMP));
	}

	public static String getTimeString(Element element) {
		return element.getAttribute(TIMESTAMP);
	}

	public static String getVarialbeFileName(Element element) {
		return element.getAttribute(VARIABLE_FILE_NAME);
	}

	/**
	 * The long is written in decimal, so 4096 becomes "4096".
	 */
	public static void setAddr(Element element, long addr) {
		String Addrs = String.valueOf(addr);
		element.setAttribute(ObjAddr, Addrs);
	}

	/**
	 * Because of the trim, cmsg must not be null; the same holds for every trimming setter below.
	 */
	public static void setCmsg(Element element, String cmsg) {
		element.setAttribute(CICSmsg, cmsg.trim());
	}

	public static void setDisaObj(Element element, String disaObj) {
		element.setAttribute(DISAOBJ, disaObj.trim());
	}

	public static void setDispObj(Element element, String dispObj) {
		element.setAttribute(DISPOBJ, dispObj.trim());
	}

	public static void setDmpObj(Element element, String dmpObj) {
		element.setAttribute(DUMPOBJ, dmpObj.trim());
	}

	public static void setDsn(Element element, String dsn) {
		element.setAttribute(DSN, dsn.trim());
	}

	public static void setEnq(Element element, String enQu) {
		element.setAttribute(ENQU, enQu.trim());
	}

	public static void setEqObj(Element element, String eqtObj) {
		element.setAttribute(EQTOBJ, eqtObj.trim());
	}

	public static void setEqVal(Element element, String eqtVal) {
		element.setAttribute(EQTVAL, eqtVal.trim());
	}

	public static void setFndObj(Element element, String fndObj) {
		element.setAttribute(FINDOBJ, fndObj.trim());
	}

	/**
	 * Null or empty removes the attribute instead of storing an empty value, and getLabelFileName
	 * then returns an empty string. The source and variable file-name setters follow the same
	 * rule.
	 */
	public static void setLabelFileName(Element element, String name) {
		if (name == null || name.length() < 1){
			element.removeAttribute(LABEL_FILE_NAME);
		}
		else{
			element.setAttribute(LABEL_FILE_NAME, name);
		}
	}

	/**
	 * Stored untrimmed, unlike most setters here; setSessionID also stores its value as given.
	 */
	public static void setObj(Element element, String object) {
		element.setAttribute(OBJECT, object);
	}

	public static void setPwrd(Element element, String pwrd) {
		element.setAttribute(PASSWORD, pwrd.trim());
	}

	public static void setRecordCount(Element element, int count) {
		element.setAttribute(RECORD_COUNT, Integer.toString(count));
	}

	public static void setSessionID(Element element, String uuid) {
		element.setAttribute(SESSION, uuid);
	}

	public static void setSourceFileName(Element element, String name) {
		if (name == null || name.length() < 1){
			element.removeAttribute(LISTING_FILE_NAME);
		}
		else{
			element.setAttribute(LISTING_FILE_NAME, name);
		}
	}

	public static void setStr(Element element, String record) {
		encodeAttribute(element, record, RECORD_STRING);
	}

	/**
	 * A null calendar stamps the current time. Either way, the text uses FULL_TIME_FORMAT in GMT.
	 */
	public static void setTimeStamp(Element element, Calendar time) {
		String date	= df.format(time != null ? time.getTime() : new Date());
		element.setAttribute(TIMESTAMP, date);
	}

	public static void setUsr(Element element, String user) {
		element.setAttribute(USERID, user.trim());
	}

	public static void setVariableFileName(Element element, String name) {
		if (name == null || name.length() < 1){
			element.removeAttribute(VARIABLE_FILE_NAME);
		}
		else{
			element.setAttribute(VARIABLE_FILE_NAME, name);
		}
	}

		/**
		 * HexUtil.toHex renders the bytes, and the String overload then trims and stores the
		 * result.
		 */
		public static void setCICSToken(Element element, byte[] token) {
		setCICSToken(element, HexUtil.toHex(token, 0, ' '));
	}
	
	public static void setCICSToken(Element element, String token) {
		element.setAttribute(CICS_TOKEN, token.trim());
	}

	public static byte[] getCICSTokenAsBytes(Element element) {
		return HexUtil.HextoBytes(getCICSToken(element));
	}

	public static String getCICSToken(Element element) {
		return element.getAttribute(CICS_TOKEN);
	}

}
