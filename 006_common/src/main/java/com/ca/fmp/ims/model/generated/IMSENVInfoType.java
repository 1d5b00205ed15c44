/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds one entry of IMSENVInfoListType's IMSENVInfo list. It has three attributes and no child
 * elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IMSENVInfoType", propOrder = {})
public class IMSENVInfoType {

	@XmlAttribute(name = "name")
	protected String name;
	// The type is limited to the IMSENVTypeType constants DLI and BMP. The XML text is the
	// constant name itself, since value() returns name().
	@XmlAttribute(name = "type")
	protected IMSENVTypeType type;
	@XmlAttribute(name = "description")
	protected String description;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public IMSENVTypeType getType() {
		return type;
	}

	// Null is allowed and drops the type attribute from the output.
	public void setType(IMSENVTypeType value) {
		this.type = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}
}
