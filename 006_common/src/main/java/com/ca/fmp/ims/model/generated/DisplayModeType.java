/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DisplayModeType")
@XmlEnum
public enum DisplayModeType {
	/**
	 * Written by constant name. fromValue throws IllegalArgumentException for anything but C or S.
	 */
	C, S;

	public String value() {
		return name();
	}

	public static DisplayModeType fromValue(String v) {
		return valueOf(v);
	}
}
