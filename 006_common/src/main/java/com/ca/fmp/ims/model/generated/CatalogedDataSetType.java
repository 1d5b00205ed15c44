/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Shared by ValidateDSN and RestoreDataSet. A null dsname leaves the attribute out.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CatalogedDataSetType", propOrder = {})
public class CatalogedDataSetType {

	@XmlAttribute(name = "dsname")
	protected String dsname;

	public String getDsname() {
		return dsname;
	}

	public void setDsname(String value) {
		this.dsname = value;
	}
}
