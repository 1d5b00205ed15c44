/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Binds the reply element. Like the request type it uses field access and a propOrder, which puts
 * ReturnCode and FunctionRC first, then Messages, then the optional reply bodies.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GUIResponseType", propOrder = {"returnCode", "functionRC", "messages", "editResponse", "managePrefsResponse", "validateDSNResponse", "wildCardMemberResponse"})
public class GUIResponseType {

	@XmlAttribute(name = "GUIsession")
	protected String guIsession;
	// This is a primitive long, so it can never be null. An absent element unmarshals to 0, and a
	// new instance marshals ReturnCode as 0 even if it was never set. A real 0 therefore looks the
	// same as a missing element.
	@XmlElement(name = "ReturnCode")
	protected long returnCode;
	// FunctionRC behaves the same way: it is always written, and it reads as 0 when absent.
	@XmlElement(name = "FunctionRC")
	protected long functionRC;
	// Null when the element is absent. Its inner Message list is created on first use by
	// MessagesType.getMessage.
	@XmlElement(name = "Messages")
	protected MessagesType messages;
	// The reply bodies from here down are null when absent. The class does not restrict how many
	// are set, and every non-null one is marshalled.
	@XmlElement(name = "EditResponse")
	protected EditResponseType editResponse;
	@XmlElement(name = "ManagePrefsResponse")
	protected ManagePrefsResponseType managePrefsResponse;
	@XmlElement(name = "ValidateDSNResponse")
	protected ValidateDSNResponseType validateDSNResponse;
	@XmlElement(name = "WildCardMemberResponse")
	protected WildCardMemberResponseType wildCardMemberResponse;

	public String getGUIsession() {
		return guIsession;
	}

	public void setGUIsession(String value) {
		this.guIsession = value;
	}

	public long getReturnCode() {
		return returnCode;
	}

	// Any long is accepted. No range or sign is checked here.
	public void setReturnCode(long value) {
		this.returnCode = value;
	}

	public long getFunctionRC() {
		return functionRC;
	}

	public void setFunctionRC(long value) {
		this.functionRC = value;
	}

	public MessagesType getMessages() {
		return messages;
	}

	public void setMessages(MessagesType value) {
		this.messages = value;
	}

	public EditResponseType getEditResponse() {
		return editResponse;
	}

	public void setEditResponse(EditResponseType value) {
		this.editResponse = value;
	}

	public ManagePrefsResponseType getManagePrefsResponse() {
		return managePrefsResponse;
	}

	public void setManagePrefsResponse(ManagePrefsResponseType value) {
		this.managePrefsResponse = value;
	}

	public ValidateDSNResponseType getValidateDSNResponse() {
		return validateDSNResponse;
	}

	public void setValidateDSNResponse(ValidateDSNResponseType value) {
		this.validateDSNResponse = value;
	}

	public WildCardMemberResponseType getWildCardMemberResponse() {
		return wildCardMemberResponse;
	}

	public void setWildCardMemberResponse(WildCardMemberResponseType value) {
		this.wildCardMemberResponse = value;
	}
}
