/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Built by FindRequest; all seven values are attributes, with no child elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FindType", propOrder = {})
public class FindType {

	@XmlAttribute(name = "value")
	protected String value;
	// reference names the segment the search starts from and cursor the position in it; the search
	// runs DOWN through later segments or UP through earlier ones.
	@XmlAttribute(name = "reference")
	protected String reference;
	// cursor and loadBufferSize are primitives, so both are always written, as 0 when unset.
	@XmlAttribute(name = "cursor")
	protected int cursor;
	@XmlAttribute(name = "direction")
	protected EditGetDirectionType direction;
	// As in GetSegmentsRequest, the number of segments the reply's page is to hold.
	@XmlAttribute(name = "loadBufferSize")
	protected int loadBufferSize;
	// hex, direction and displayMode are enums, written by constant name (for example DOWN or C)
	// and left out when null.
	@XmlAttribute(name = "hex")
	protected YorNType hex;
	@XmlAttribute(name = "displayMode")
	protected DisplayModeType displayMode;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String value) {
		this.reference = value;
	}

	public int getCursor() {
		return cursor;
	}

	public void setCursor(int value) {
		this.cursor = value;
	}

	public EditGetDirectionType getDirection() {
		return direction;
	}

	public void setDirection(EditGetDirectionType value) {
		this.direction = value;
	}

	public int getLoadBufferSize() {
		return loadBufferSize;
	}

	public void setLoadBufferSize(int value) {
		this.loadBufferSize = value;
	}

	public YorNType getHex() {
		return hex;
	}

	public void setHex(YorNType value) {
		this.hex = value;
	}

	public DisplayModeType getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(DisplayModeType value) {
		this.displayMode = value;
	}
}
