/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Pairs a segment id with exactly one SegmentField element, unlike SegmentFieldsType, which
 * carries a list of them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateSegmentFieldType", propOrder = {"segmentField"})
public class UpdateSegmentFieldType {

	// Written as the segid attribute; a null value leaves the attribute out.
	@XmlAttribute(name = "segid")
	protected String segid;
	@XmlElement(name = "SegmentField")
	protected SegmentFieldType segmentField;

	public String getSegid() {
		return segid;
	}

	public void setSegid(String value) {
		this.segid = value;
	}

	public SegmentFieldType getSegmentField() {
		return segmentField;
	}

	public void setSegmentField(SegmentFieldType value) {
		this.segmentField = value;
	}
}
