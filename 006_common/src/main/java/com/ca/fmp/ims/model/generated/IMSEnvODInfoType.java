/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Carried by OpenDatabaseResponseType's IMSEnvODInfo element. All four attributes are object
 * types, so any one left unset is omitted when marshalled.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IMSEnvODInfoType", propOrder = {})
public class IMSEnvODInfoType {

	@XmlAttribute(name = "changeLog")
	protected YorNType changeLog;
	@XmlAttribute(name = "changeLogForce")
	protected YorNType changeLogForce;
	// Uses the same IMSENVTypeType enum as IMSENVInfoType, so its value is DLI or BMP.
	@XmlAttribute(name = "type")
	protected IMSENVTypeType type;
	// The attribute name PSBName matches the one on OpenDatabaseType. Attribute matching is
	// case-sensitive, so the name= value must keep this exact spelling.
	@XmlAttribute(name = "PSBName")
	protected String pSBName;

	public YorNType getChangeLog() {
		return changeLog;
	}

	public void setChangeLog(YorNType value) {
		this.changeLog = value;
	}

	public YorNType getChangeLogForce() {
		return changeLogForce;
	}

	public void setChangeLogForce(YorNType value) {
		this.changeLogForce = value;
	}

	public IMSENVTypeType getType() {
		return type;
	}

	public void setType(IMSENVTypeType value) {
		this.type = value;
	}

	public String getPSBName() {
		return pSBName;
	}

	public void setPSBName(String value) {
		this.pSBName = value;
	}
}
