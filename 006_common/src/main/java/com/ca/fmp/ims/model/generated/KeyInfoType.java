/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Has three attributes and no child elements, which leaves the empty propOrder with nothing to
 * order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KeyInfoType", propOrder = {})
public class KeyInfoType {

	// start and length are primitive longs. Each reads as 0 when absent and is always written,
	// even on a new instance.
	@XmlAttribute(name = "start")
	protected long start;
	@XmlAttribute(name = "length")
	protected long length;
	// Null when absent, and then omitted when marshalled.
	@XmlAttribute(name = "protect")
	protected YorNType protect;

	public long getStart() {
		return start;
	}

	public void setStart(long value) {
		this.start = value;
	}

	public long getLength() {
		return length;
	}

	// Any long is accepted. Nothing here relates length to start.
	public void setLength(long value) {
		this.length = value;
	}

	public YorNType getProtect() {
		return protect;
	}

	public void setProtect(YorNType value) {
		this.protect = value;
	}
}
