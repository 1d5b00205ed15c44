/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Bound by field: segid, ckeyDisplay and ckeyHex become attributes and the key its single CKey
 * child; any null value is omitted.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CKeyRequestType", propOrder = {"cKey"})
public class CKeyRequestType {

	@XmlAttribute(name = "segid")
	protected String segid;
	@XmlAttribute(name = "ckeyDisplay")
	protected DisplayModeType ckeyDisplay;
	@XmlAttribute(name = "ckeyHex")
	protected YorNType ckeyHex;
	// The key travels as one child element holding the CKeyEntry list; it stays null when none is
	// given.
	@XmlElement(name = "CKey")
	protected CKeyType cKey;

	public String getSegid() {
		return segid;
	}

	public void setSegid(String value) {
		this.segid = value;
	}

	public DisplayModeType getCkeyDisplay() {
		return ckeyDisplay;
	}

	public void setCkeyDisplay(DisplayModeType value) {
		this.ckeyDisplay = value;
	}

	public YorNType getCkeyHex() {
		return ckeyHex;
	}

	public void setCkeyHex(YorNType value) {
		this.ckeyHex = value;
	}

	// Returns the object held, not a copy, so changes made to it show up in the request.
	public CKeyType getCKey() {
		return cKey;
	}

	public void setCKey(CKeyType value) {
		this.cKey = value;
	}
}
