/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Each Message element becomes one entry in document order. An empty list writes no Message
 * elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MessagesType", propOrder = {"message"})
public class MessagesType {

	@XmlElement(name = "Message")
	protected List<MessageType> message;

	/** The live list (created on first use). */
	public List<MessageType> getMessage() {
		if (message == null) {
			message = new ArrayList<MessageType>();
		}
		return this.message;
	}
}
