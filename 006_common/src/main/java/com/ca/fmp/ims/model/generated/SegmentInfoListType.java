/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SegmentInfoListType", propOrder = {"segmentInfo"})
public class SegmentInfoListType {

	@XmlElement(name = "SegmentInfo")
	protected List<SegmentInfoType> segmentInfo;

	/** The live list (created on first use). */
	public List<SegmentInfoType> getSegmentInfo() {
		// An element without SegmentInfo children leaves the field null, and this getter then
		// returns a new empty list. Nothing is replaced through a setter.
		if (segmentInfo == null) {
			segmentInfo = new ArrayList<SegmentInfoType>();
		}
		return this.segmentInfo;
	}
}
