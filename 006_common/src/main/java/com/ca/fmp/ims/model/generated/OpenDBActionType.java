/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "OpenDBActionType")
@XmlEnum
public enum OpenDBActionType {
	/**
	 * Constant names are sent as they stand; fromValue rejects any other string, including
	 * lowercase.
	 */
	NEXT, DBD, OPEN;

	public String value() {
		return name();
	}

	public static OpenDBActionType fromValue(String v) {
		return valueOf(v);
	}
}
