/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The three children are written in the order OpenDatabaseResponse, SegmentList, CKey; any of them
 * is null when the reply carries no such element, so callers must check each before use.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EditResponseType", propOrder = {"openDatabaseResponse", "segmentList", "cKey"})
public class EditResponseType {

	@XmlElement(name = "OpenDatabaseResponse")
	protected OpenDatabaseResponseType openDatabaseResponse;
	@XmlElement(name = "SegmentList")
	protected SegmentListType segmentList;
	// Has the CKeyType that LocateRequest and ShowCKeyRequest take, so a returned key can be
	// passed to them.
	@XmlElement(name = "CKey")
	protected CKeyType cKey;

	public OpenDatabaseResponseType getOpenDatabaseResponse() {
		return openDatabaseResponse;
	}

	public void setOpenDatabaseResponse(OpenDatabaseResponseType value) {
		this.openDatabaseResponse = value;
	}

	public SegmentListType getSegmentList() {
		return segmentList;
	}

	public void setSegmentList(SegmentListType value) {
		this.segmentList = value;
	}

	public CKeyType getCKey() {
		return cKey;
	}

	public void setCKey(CKeyType value) {
		this.cKey = value;
	}
}
