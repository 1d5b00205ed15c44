/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds the Range elements in document order and serves as SegmentFieldType's ProtectedList. The
 * getter never returns null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RangeListType", propOrder = {"range"})
public class RangeListType {

	@XmlElement(name = "Range")
	protected List<RangeType> range;

	/** The live list (created on first use). */
	public List<RangeType> getRange() {
		if (range == null) {
			range = new ArrayList<RangeType>();
		}
		return this.range;
	}
}
