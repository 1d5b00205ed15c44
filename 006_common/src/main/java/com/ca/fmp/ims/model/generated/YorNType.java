/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "YorNType")
@XmlEnum
public enum YorNType {
	Y, N;

	public String value() {
		return name();
	}

	/**
	 * Case matters: only the exact strings Y and N convert, and any other value throws.
	 */
	public static YorNType fromValue(String v) {
		return valueOf(v);
	}
}
