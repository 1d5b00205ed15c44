/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Two optional string attributes and no child elements; each is left out of the XML while null and
 * reads back as null when the document lacks it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataSetInfoType", propOrder = {})
public class DataSetInfoType {

	@XmlAttribute(name = "dsname")
	protected String dsname;
	// Kept as the text given, with no check or padding.
	@XmlAttribute(name = "volumeSerial")
	protected String volumeSerial;

	public String getDsname() {
		return dsname;
	}

	public void setDsname(String value) {
		this.dsname = value;
	}

	public String getVolumeSerial() {
		return volumeSerial;
	}

	public void setVolumeSerial(String value) {
		this.volumeSerial = value;
	}
}
