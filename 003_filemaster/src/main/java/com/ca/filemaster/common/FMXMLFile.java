package com.ca.filemaster.common;

import com.ca.testingtools.common.XMLRequest;

import java.net.URLEncoder;

import org.w3c.dom.Element;

/**
 * 
 * Extends XMLRequest methods to include set methods specific to File Master 
 * dataset
 *
 */
public class FMXMLFile extends XMLRequest{
	static final String cacopyright = "Copyright \u00A9 2016 Example Corp"; 
	
	/**
	 * Add a volume attribute and value to an xml element
	 * @param element - Element to adjust
	 * @param volume - Value to add
	 */
	public static void setVolume(Element element, String volume) {
		if (element == null) {
			return;
		}
		if (volume == null) {
			volume = "";
		}
		element.setAttribute(FMXMLConstants.VOLUME, URLEncoder.encode(volume));
	}

	/**
	 * Add a file type attribute and value to an xml element
	 * @param element - Element to adjust
	 * @param fileType - Value to add
	 */
	public static void setFileType(Element element, String fileType) {
		if (element == null) {
			return;
		}
		if (fileType == null) {
			fileType = "";
		}
		element.setAttribute(FMXMLConstants.FILETYPE, URLEncoder.encode(fileType));
	}

	/**
	 * Add a DSLength attribute and value to an xml element
	 * @param element - Element to adjust
	 * @param DSLength - Value to add
	 */
	public static void setDSLength(Element element, String DSLength) {
		if (element == null) {
			return;
		}
		if (DSLength == null) {
			DSLength = "";
		}
		element.setAttribute(FMXMLConstants.DSLENGTH, URLEncoder.encode(DSLength));
	}

	/**
	 * Add a dsorg attribute and value to an xml element
	 * @param element - Element to adjust
	 * @param DSOrg - Value to add
	 */
	public static void setDSOrg(Element element, String DSOrg) {
		if (element == null) {
			return;
		}
		if (DSOrg == null) {
			DSOrg = "";
		}
		element.setAttribute(FMXMLConstants.DSORG, URLEncoder.encode(DSOrg));
	}

	/**
	 * Add a size attribute and value to an xml element
	 * @param element - Element to adjust
	 * @param size - Value to add
	 */
	public static void setSize(Element element, String size) {
		if (element == null) {
			return;
		}
		if (size == null) {
			size = "";
		}
		element.setAttribute(FMXMLConstants.SIZE, URLEncoder.encode(size));
	}

	/**
	 * Add a File Master ID attribute and value to an xml element
	 * @param element - Element to adjust
	 * @param iD - Value to add
	 */
	public static void setID(Element element, String iD) {
		if (element == null) {
			return;
		}
		if (iD == null) {
			iD= "";
		}
		element.setAttribute(FMXMLConstants.FM_ID, URLEncoder.encode(iD));
	}

	/**
	 * Add a member name attribute and value to an xml element
	 * @param element - Element to adjust
	 * @param member - Value to add
	 */
	public static void setMember(Element element, String member) {
		// Unlike the encoding setters, this one and the two dsn setters below throw on a null
		// element or value, and write the trimmed value without encoding.
		element.setAttribute(FMXMLConstants.MEMBERNAME, member.trim());
	}

	/**
	 * Add a from dsn attribute and value to an xml element
	 * @param element - Element to adjust
	 * @param fromdsn - Value to add
	 */
	public static void setFromDsn(Element element, String fromdsn) {
		element.setAttribute(FMXMLConstants.FROMDSN, fromdsn.trim());
	}

	/**
	 * Add a to dsn attribute and value to an xml element
	 * @param element - Element to adjust
	 * @param todsn - Value to add
	 */
	public static void setToDsn(Element element, String todsn) {
		element.setAttribute(FMXMLConstants.TODSN, todsn.trim());
	}

	/**
	 * Add a type attribute and value to an xml element
	 * @param element - Element to adjust
	 * @param type - Value to add
	 */
	public static void setType(Element element, String type) {
		if (element == null) {
			return;
		}
		if (type == null) {
			type = "";
		}
		element.setAttribute(FMXMLConstants.TYPE, URLEncoder.encode(type));
	}
}
