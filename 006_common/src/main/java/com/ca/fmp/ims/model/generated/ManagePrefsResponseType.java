/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wraps a single optional PrefsParmFiles element. GUIResponseType carries it as
 * ManagePrefsResponse.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ManagePrefsResponseType", propOrder = {"prefsParmFiles"})
public class ManagePrefsResponseType {

	// Null when absent. Unlike the list getters in this package, nothing is created on first
	// access, so callers must check for null.
	@XmlElement(name = "PrefsParmFiles")
	protected PrefsParmFilesType prefsParmFiles;

	public PrefsParmFilesType getPrefsParmFiles() {
		return prefsParmFiles;
	}

	public void setPrefsParmFiles(PrefsParmFilesType value) {
		this.prefsParmFiles = value;
	}
}
