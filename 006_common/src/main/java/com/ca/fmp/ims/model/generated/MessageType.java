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
 * Holds one entry of MessagesType's Message list. It has a messageId attribute, then ShortText and
 * MessageText elements in that order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MessageType", propOrder = {"shortText", "messageText"})
public class MessageType {

	@XmlAttribute(name = "messageId")
	protected String messageId;
	@XmlElement(name = "ShortText")
	protected String shortText;
	// Each repeated MessageText element becomes one list entry, and document order is kept.
	@XmlElement(name = "MessageText")
	protected List<String> messageText;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String value) {
		this.messageId = value;
	}

	public String getShortText() {
		return shortText;
	}

	public void setShortText(String value) {
		this.shortText = value;
	}

	/** The live list (created on first use). */
	public List<String> getMessageText() {
		// There is no setter, so callers change the text lines through the returned list. An empty
		// list marshals as no MessageText elements at all.
		if (messageText == null) {
			messageText = new ArrayList<String>();
		}
		return this.messageText;
	}
}
