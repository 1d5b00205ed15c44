/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Only attributes are mapped here, so the empty propOrder places no ordering constraint.
 * GUIRequestType carries an instance of this type in its GetSegments element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetSegmentsType", propOrder = {})
public class GetSegmentsType {

	// This is a primitive int, so an absent attribute reads as 0. A new instance marshals
	// loadBufferSize="0" because primitives are always written.
	@XmlAttribute(name = "loadBufferSize")
	protected int loadBufferSize;
	@XmlAttribute(name = "reference")
	protected String reference;
	// scrollCount works the same way: it is always written and defaults to 0.
	@XmlAttribute(name = "scrollCount")
	protected int scrollCount;
	// The attributes from here down are object types. Each is null when unset and then left out of
	// the marshalled XML.
	@XmlAttribute(name = "direction")
	protected EditGetDirectionType direction;
	@XmlAttribute(name = "ckeyInfo")
	protected CKeyInfoType ckeyInfo;
	@XmlAttribute(name = "ckeyDisplay")
	protected DisplayModeType ckeyDisplay;
	@XmlAttribute(name = "hex")
	protected YorNType hex;
	@XmlAttribute(name = "ckeyHex")
	protected YorNType ckeyHex;
	@XmlAttribute(name = "displayMode")
	protected DisplayModeType displayMode;

	public int getLoadBufferSize() {
		return loadBufferSize;
	}

	public void setLoadBufferSize(int value) {
		this.loadBufferSize = value;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String value) {
		this.reference = value;
	}

	public int getScrollCount() {
		return scrollCount;
	}

	// Any int is stored, including negative values. No check is made here.
	public void setScrollCount(int value) {
		this.scrollCount = value;
	}

	public EditGetDirectionType getDirection() {
		return direction;
	}

	public void setDirection(EditGetDirectionType value) {
		this.direction = value;
	}

	public CKeyInfoType getCkeyInfo() {
		return ckeyInfo;
	}

	public void setCkeyInfo(CKeyInfoType value) {
		this.ckeyInfo = value;
	}

	public DisplayModeType getCkeyDisplay() {
		return ckeyDisplay;
	}

	public void setCkeyDisplay(DisplayModeType value) {
		this.ckeyDisplay = value;
	}

	public YorNType getHex() {
		return hex;
	}

	public void setHex(YorNType value) {
		this.hex = value;
	}

	public YorNType getCkeyHex() {
		return ckeyHex;
	}

	public void setCkeyHex(YorNType value) {
		this.ckeyHex = value;
	}

	public DisplayModeType getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(DisplayModeType value) {
		this.displayMode = value;
	}
}
