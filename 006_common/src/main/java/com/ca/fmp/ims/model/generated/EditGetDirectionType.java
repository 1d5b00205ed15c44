/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "EditGetDirectionType")
@XmlEnum
public enum EditGetDirectionType {
	/**
	 * Written as UP or DOWN. fromValue needs that exact case or it throws.
	 */
	UP, DOWN;

	public String value() {
		return name();
	}

	public static EditGetDirectionType fromValue(String v) {
		return valueOf(v);
	}
}
