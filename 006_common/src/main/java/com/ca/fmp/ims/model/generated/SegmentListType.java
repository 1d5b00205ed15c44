/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of segments plus two optional attributes; the Segment children are written in the order
 * of the list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SegmentListType", propOrder = {"segment"})
public class SegmentListType {

	// displayMode and findCount are objects rather than primitives, so each stays null when its
	// attribute is absent, and a null value leaves the attribute out on marshalling.
	@XmlAttribute(name = "displayMode")
	protected DisplayModeType displayMode;
	@XmlAttribute(name = "findCount")
	protected Integer findCount;
	@XmlElement(name = "Segment")
	protected List<SegmentType> segment;

	public DisplayModeType getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(DisplayModeType value) {
		this.displayMode = value;
	}

	public Integer getFindCount() {
		return findCount;
	}

	public void setFindCount(Integer value) {
		this.findCount = value;
	}

	/** The live list (created on first use). */
	public List<SegmentType> getSegment() {
		// There is no setter: callers add to the returned list, and that same list is what JAXB
		// marshals.
		if (segment == null) {
			segment = new ArrayList<SegmentType>();
		}
		return this.segment;
	}
}
