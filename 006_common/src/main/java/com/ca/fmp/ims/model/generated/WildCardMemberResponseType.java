/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A reply wrapping one IMSENVInfoList element; getIMSENVInfoList() returns null when that element
 * is missing, so check it before reading the list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WildCardMemberResponseType", propOrder = {"iMSENVInfoList"})
public class WildCardMemberResponseType {

	@XmlElement(name = "IMSENVInfoList")
	protected IMSENVInfoListType iMSENVInfoList;

	public IMSENVInfoListType getIMSENVInfoList() {
		return iMSENVInfoList;
	}

	public void setIMSENVInfoList(IMSENVInfoListType value) {
		this.iMSENVInfoList = value;
	}
}
