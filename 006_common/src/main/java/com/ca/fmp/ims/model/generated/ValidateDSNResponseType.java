/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A reply that carries a single DataSetInfo element; the field stays null when the reply has none,
 * so getDataSetInfo() must be checked before use.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidateDSNResponseType", propOrder = {"dataSetInfo"})
public class ValidateDSNResponseType {

	@XmlElement(name = "DataSetInfo")
	protected DataSetInfoType dataSetInfo;

	public DataSetInfoType getDataSetInfo() {
		return dataSetInfo;
	}

	public void setDataSetInfo(DataSetInfoType value) {
		this.dataSetInfo = value;
	}
}
