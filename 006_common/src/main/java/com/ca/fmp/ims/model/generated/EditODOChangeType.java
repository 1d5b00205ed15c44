/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Carries only the cancelOnly flag. When that is null the attribute is left out of the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EditODOChangeType", propOrder = {})
public class EditODOChangeType {

	@XmlAttribute(name = "cancelOnly")
	protected YorNType cancelOnly;

	public YorNType getCancelOnly() {
		return cancelOnly;
	}

	public void setCancelOnly(YorNType value) {
		this.cancelOnly = value;
	}
}
