/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One segment with its identifying attributes; propOrder fixes the child element order as KeyInfo,
 * then CKey, then SegmentFields when the object is written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SegmentType", propOrder = {"keyInfo", "cKey", "segmentFields"})
public class SegmentType {

	@XmlAttribute(name = "segid")
	protected String segid;
	@XmlAttribute(name = "segname")
	protected String segname;
	// A primitive int, so a missing level attribute reads as 0.
	@XmlAttribute(name = "level")
	protected int level;
	// Null when the segment has no KeyInfo element; CharDataLabelProvider checks for null before
	// it uses the start and length to colour the key.
	@XmlElement(name = "KeyInfo")
	protected KeyInfoType keyInfo;
	@XmlElement(name = "CKey")
	protected CKeyType cKey;
	// Null when the element is absent, so getSegmentFields() can return null even though the
	// nested list inside SegmentFieldsType is created on demand.
	@XmlElement(name = "SegmentFields")
	protected SegmentFieldsType segmentFields;

	public String getSegid() {
		return segid;
	}

	public void setSegid(String value) {
		this.segid = value;
	}

	public String getSegname() {
		return segname;
	}

	public void setSegname(String value) {
		this.segname = value;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int value) {
		this.level = value;
	}

	public KeyInfoType getKeyInfo() {
		return keyInfo;
	}

	public void setKeyInfo(KeyInfoType value) {
		this.keyInfo = value;
	}

	public CKeyType getCKey() {
		return cKey;
	}

	public void setCKey(CKeyType value) {
		this.cKey = value;
	}

	public SegmentFieldsType getSegmentFields() {
		return segmentFields;
	}

	public void setSegmentFields(SegmentFieldsType value) {
		this.segmentFields = value;
	}
}
