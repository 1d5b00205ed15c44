/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One DBDDataset entry; OpenDatabaseRequestType adds one per DBDInfo, from its DBD name, its DD
 * name and the name of its data set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DBDDatasetType", propOrder = {})
public class DBDDatasetType {

	// All three attributes are strings, omitted from the XML when null.
	@XmlAttribute(name = "dbdname")
	protected String dbdname;
	@XmlAttribute(name = "ddname")
	protected String ddname;
	@XmlAttribute(name = "dsname")
	protected String dsname;

	public String getDbdname() {
		return dbdname;
	}

	public void setDbdname(String value) {
		this.dbdname = value;
	}

	public String getDdname() {
		return ddname;
	}

	public void setDdname(String value) {
		this.ddname = value;
	}

	public String getDsname() {
		return dsname;
	}

	public void setDsname(String value) {
		this.dsname = value;
	}
}
