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
 * Holds one segment's entry in a concatenated key: the segment name and the key fields that belong
 * to it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CKeyEntryType", propOrder = {"cKeyField"})
public class CKeyEntryType {

	@XmlAttribute(name = "segname")
	protected String segname;
	@XmlElement(name = "CKeyField")
	protected List<CKeyFieldType> cKeyField;

	public String getSegname() {
		return segname;
	}

	public void setSegname(String value) {
		this.segname = value;
	}

	/** The live list (created on first use). */
	public List<CKeyFieldType> getCKeyField() {
		if (cKeyField == null) {
			cKeyField = new ArrayList<CKeyFieldType>();
		}
		return this.cKeyField;
	}
}
