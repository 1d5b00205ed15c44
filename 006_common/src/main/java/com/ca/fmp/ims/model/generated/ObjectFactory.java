/* JAXB binding of the IMS editor's request and reply XML (xjc style): the three document roots. */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	/**
	 * The empty namespace makes all three root elements unqualified.
	 */
	private final static QName _GUIRequest_QNAME = new QName("", "GUIRequest");
	private final static QName _GUIResponse_QNAME = new QName("", "GUIResponse");
	private final static QName _MFRequest_QNAME = new QName("", "MFRequest");

	public ObjectFactory() {
	}

	/** A request of the client. */
	@XmlElementDecl(namespace = "", name = "GUIRequest")
	public JAXBElement<GUIRequestType> createGUIRequest(GUIRequestType value) {
		// A null scope declares the element globally rather than inside another type.
		return new JAXBElement<GUIRequestType>(_GUIRequest_QNAME, GUIRequestType.class, null, value);
	}

	/** The normal reply of the mainframe. */
	@XmlElementDecl(namespace = "", name = "GUIResponse")
	public JAXBElement<GUIResponseType> createGUIResponse(GUIResponseType value) {
		return new JAXBElement<GUIResponseType>(_GUIResponse_QNAME, GUIResponseType.class, null, value);
	}

	/** A question of the mainframe that the client answers with a further request. */
	@XmlElementDecl(namespace = "", name = "MFRequest")
	public JAXBElement<MFRequestType> createMFRequest(MFRequestType value) {
		return new JAXBElement<MFRequestType>(_MFRequest_QNAME, MFRequestType.class, null, value);
	}
}
