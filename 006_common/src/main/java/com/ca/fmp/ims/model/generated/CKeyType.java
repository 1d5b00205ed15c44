/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CKeyType", propOrder = {"cKeyEntry"})
public class CKeyType {

	// When displayMode is null the attribute is left out.
	@XmlAttribute(name = "displayMode")
	protected DisplayModeType displayMode;
	@XmlElement(name = "CKeyEntry")
	protected List<CKeyEntryType> cKeyEntry;

	public DisplayModeType getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(DisplayModeType value) {
		this.displayMode = value;
	}

	/** The live list (created on first use). */
	public List<CKeyEntryType> getCKeyEntry() {
		if (cKeyEntry == null) {
			cKeyEntry = new ArrayList<CKeyEntryType>();
		}
		return this.cKeyEntry;
	}
}
