/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Binds the MFRequest root that ObjectFactory.createMFRequest wraps. It holds the session
 * attribute and two optional elements, written as Messages first and then EditODOChange.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MFRequestType", propOrder = {"messages", "editODOChange"})
public class MFRequestType {

	// Has the same GUIsession attribute name as GUIRequestType and GUIResponseType.
	@XmlAttribute(name = "GUIsession")
	protected String guIsession;
	// Reuses MessagesType, which GUIResponseType also carries. Null when absent.
	@XmlElement(name = "Messages")
	protected MessagesType messages;
	// Null when the element is absent.
	@XmlElement(name = "EditODOChange")
	protected EditODOChangeType editODOChange;

	public String getGUIsession() {
		return guIsession;
	}

	public void setGUIsession(String value) {
		this.guIsession = value;
	}

	public MessagesType getMessages() {
		return messages;
	}

	public void setMessages(MessagesType value) {
		this.messages = value;
	}

	public EditODOChangeType getEditODOChange() {
		return editODOChange;
	}

	public void setEditODOChange(EditODOChangeType value) {
		this.editODOChange = value;
	}
}
