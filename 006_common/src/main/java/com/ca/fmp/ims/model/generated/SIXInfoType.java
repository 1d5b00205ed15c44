/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds one entry of OpenDatabaseResponseType's SIXInfo list, with four string attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SIXInfoType", propOrder = {})
public class SIXInfoType {

	// The attribute is spelled SIXdbdname. The field and getter keep that casing as sIXdbdname and
	// getSIXdbdname.
	@XmlAttribute(name = "SIXdbdname")
	protected String sIXdbdname;
	@XmlAttribute(name = "targetSegment")
	protected String targetSegment;
	@XmlAttribute(name = "sourceSegment")
	protected String sourceSegment;
	// sourceFields is a single String, not a list. This class does not split or parse it.
	@XmlAttribute(name = "sourceFields")
	protected String sourceFields;

	public String getSIXdbdname() {
		return sIXdbdname;
	}

	public void setSIXdbdname(String value) {
		this.sIXdbdname = value;
	}

	public String getTargetSegment() {
		return targetSegment;
	}

	public void setTargetSegment(String value) {
		this.targetSegment = value;
	}

	public String getSourceSegment() {
		return sourceSegment;
	}

	public void setSourceSegment(String value) {
		this.sourceSegment = value;
	}

	public String getSourceFields() {
		return sourceFields;
	}

	public void setSourceFields(String value) {
		this.sourceFields = value;
	}
}
