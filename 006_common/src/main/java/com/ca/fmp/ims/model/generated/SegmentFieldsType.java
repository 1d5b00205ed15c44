/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SegmentFieldsType", propOrder = {"segmentField"})
public class SegmentFieldsType {

	@XmlElement(name = "SegmentField")
	protected List<SegmentFieldType> segmentField;

	/** The live list (created on first use). */
	public List<SegmentFieldType> getSegmentField() {
		// Stays null until this getter runs or unmarshalling adds a SegmentField. There is no
		// setter: callers change the returned list directly.
		if (segmentField == null) {
			segmentField = new ArrayList<SegmentFieldType>();
		}
		return this.segmentField;
	}
}
