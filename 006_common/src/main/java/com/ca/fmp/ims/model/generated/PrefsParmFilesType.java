/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds five optional string attributes. Each is null when absent and left out when null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PrefsParmFilesType", propOrder = {})
public class PrefsParmFilesType {

	// The XML names begin with capitals while the field names do not. Only the name= value has to
	// match the document, so renaming a field does not change the XML.
	@XmlAttribute(name = "DsnLists")
	protected String dsnLists;
	@XmlAttribute(name = "SelCriteria")
	protected String selCriteria;
	@XmlAttribute(name = "CustRecLay")
	protected String custRecLay;
	@XmlAttribute(name = "SegmentXref")
	protected String segmentXref;
	// Environs follows the same pattern as the other four: a String that is stored and returned
	// unchanged.
	@XmlAttribute(name = "Environs")
	protected String environs;

	public String getDsnLists() {
		return dsnLists;
	}

	public void setDsnLists(String value) {
		this.dsnLists = value;
	}

	public String getSelCriteria() {
		return selCriteria;
	}

	public void setSelCriteria(String value) {
		this.selCriteria = value;
	}

	public String getCustRecLay() {
		return custRecLay;
	}

	public void setCustRecLay(String value) {
		this.custRecLay = value;
	}

	public String getSegmentXref() {
		return segmentXref;
	}

	public void setSegmentXref(String value) {
		this.segmentXref = value;
	}

	public String getEnvirons() {
		return environs;
	}

	public void setEnvirons(String value) {
		this.environs = value;
	}
}
