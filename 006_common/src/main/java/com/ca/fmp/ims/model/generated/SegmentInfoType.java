/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One segment's description carried entirely in XML attributes; propOrder is empty because the
 * type has no child elements to order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SegmentInfoType", propOrder = {})
public class SegmentInfoType {

	@XmlAttribute(name = "name")
	protected String name;
	// A primitive int, so a missing level attribute leaves 0 rather than null.
	@XmlAttribute(name = "level")
	protected int level;
	@XmlAttribute(name = "parent")
	protected String parent;
	// Also a primitive, so a missing maxLength reads as 0 and cannot be told apart from an
	// explicit 0.
	@XmlAttribute(name = "maxLength")
	protected int maxLength;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int value) {
		this.level = value;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String value) {
		this.parent = value;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int value) {
		this.maxLength = value;
	}
}
