/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Sent as the EditODOChangeResponse child of GUIRequestType. A null response leaves the attribute
 * out.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EditODOChangeResponseType", propOrder = {})
public class EditODOChangeResponseType {

	@XmlAttribute(name = "response")
	protected ODOResponseType response;

	public ODOResponseType getResponse() {
		return response;
	}

	public void setResponse(ODOResponseType value) {
		this.response = value;
	}
}
