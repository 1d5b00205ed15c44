/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wraps repeated IMSENVInfo elements. The list has no setter, so entries are added through the
 * getter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IMSENVInfoListType", propOrder = {"iMSENVInfo"})
public class IMSENVInfoListType {

	@XmlElement(name = "IMSENVInfo")
	protected List<IMSENVInfoType> iMSENVInfo;

	/** The live list (created on first use). */
	public List<IMSENVInfoType> getIMSENVInfo() {
		if (iMSENVInfo == null) {
			iMSENVInfo = new ArrayList<IMSENVInfoType>();
		}
		return this.iMSENVInfo;
	}
}
