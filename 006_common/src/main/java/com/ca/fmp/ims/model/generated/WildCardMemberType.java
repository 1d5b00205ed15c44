/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A request that names a data set and a member name, all as attributes, which is why propOrder is
 * empty.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WildCardMemberType", propOrder = {})
public class WildCardMemberType {

	@XmlAttribute(name = "dsname")
	protected String dsname;
	@XmlAttribute(name = "WCMemberName")
	protected String wCMemberName;
	// Marshalled through the enum constant's name; IMSENV is the only value WCMemberTypeType
	// defines, and null leaves the attribute out.
	@XmlAttribute(name = "WCMemberType")
	protected WCMemberTypeType wCMemberType;

	public String getDsname() {
		return dsname;
	}

	public void setDsname(String value) {
		this.dsname = value;
	}

	public String getWCMemberName() {
		return wCMemberName;
	}

	public void setWCMemberName(String value) {
		this.wCMemberName = value;
	}

	public WCMemberTypeType getWCMemberType() {
		return wCMemberType;
	}

	public void setWCMemberType(WCMemberTypeType value) {
		this.wCMemberType = value;
	}
}
