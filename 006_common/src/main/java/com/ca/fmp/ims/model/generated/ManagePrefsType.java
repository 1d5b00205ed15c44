/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ManagePrefsType", propOrder = {})
public class ManagePrefsType {

	// G is the only action value; any other text maps to no PrefsActionType constant.
	@XmlAttribute(name = "action")
	protected PrefsActionType action;

	public PrefsActionType getAction() {
		return action;
	}

	public void setAction(PrefsActionType value) {
		this.action = value;
	}
}
