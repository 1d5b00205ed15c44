/* JAXB binding of the IMS editor's request and reply XML (xjc style). */
package com.ca.fmp.ims.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds one entry of OpenDatabaseResponseType's PCBInfo list, with attributes only.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PCBInfoType", propOrder = {})
public class PCBInfoType {

	// The attribute names pcbname and dbdname are lower case, unlike PCBName and DBDName on
	// OpenDatabaseType. Attribute matching is case-sensitive, so each type must keep its own
	// spelling.
	@XmlAttribute(name = "pcbname")
	protected String pcbname;
	@XmlAttribute(name = "pcbType")
	protected String pcbType;
	@XmlAttribute(name = "dbdname")
	protected String dbdname;
	// procOpt is a plain String rather than an enum, so any text is accepted.
	@XmlAttribute(name = "procOpt")
	protected String procOpt;
	// This is a primitive int, so it reads as 0 when absent and is always written.
	@XmlAttribute(name = "senSegCount")
	protected int senSegCount;
	@XmlAttribute(name = "secProcSeq")
	protected String secProcSeq;

	public String getPcbname() {
		return pcbname;
	}

	public void setPcbname(String value) {
		this.pcbname = value;
	}

	public String getPcbType() {
		return pcbType;
	}

	public void setPcbType(String value) {
		this.pcbType = value;
	}

	public String getDbdname() {
		return dbdname;
	}

	public void setDbdname(String value) {
		this.dbdname = value;
	}

	public String getProcOpt() {
		return procOpt;
	}

	public void setProcOpt(String value) {
		this.procOpt = value;
	}

	public int getSenSegCount() {
		return senSegCount;
	}

	// The count is stored without a check, and negative values pass through.
	public void setSenSegCount(int value) {
		this.senSegCount = value;
	}

	public String getSecProcSeq() {
		return secProcSeq;
	}

	public void setSecProcSeq(String value) {
		this.secProcSeq = value;
	}
}
