/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds one entry of RangeListType's Range list, as a start and end pair.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RangeType", propOrder = {})
public class RangeType {

	// start and end are primitive longs. Each reads as 0 when absent and is always written.
	@XmlAttribute(name = "start")
	protected long start;
	@XmlAttribute(name = "end")
	protected long end;

	public long getStart() {
		return start;
	}

	public void setStart(long value) {
		this.start = value;
	}

	public long getEnd() {
		return end;
	}

	// The class accepts any pair. For example, start 5 with end 2 marshals exactly as set.
	public void setEnd(long value) {
		this.end = value;
	}
}
