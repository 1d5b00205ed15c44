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
 * Carries the request attributes for opening a database plus repeated DBDDataset elements.
 * DBDDataset is the only element, so it is the only name in propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OpenDatabaseType", propOrder = {"dBDDataset"})
public class OpenDatabaseType {

	// Limited to the OpenDBActionType constants NEXT, DBD and OPEN, written in XML as the constant
	// name.
	@XmlAttribute(name = "action")
	protected OpenDBActionType action;
	// IMSEnvironmentPDS and IMSEnvironment are separate string attributes, and neither is checked
	// here.
	@XmlAttribute(name = "IMSEnvironmentPDS")
	protected String iMSEnvironmentPDS;
	@XmlAttribute(name = "IMSEnvironment")
	protected String iMSEnvironment;
	// Here DBDName is a single string attribute. OpenDatabaseResponseType maps DBDName as a
	// repeated element list instead, so the same name has a different shape.
	@XmlAttribute(name = "DBDName")
	protected String dBDName;
	@XmlAttribute(name = "PSBName")
	protected String pSBName;
	@XmlAttribute(name = "PCBName")
	protected String pCBName;
	@XmlAttribute(name = "SIXName")
	protected String sIXName;
	@XmlAttribute(name = "editMode")
	protected EditModeType editMode;
	@XmlAttribute(name = "displayMode")
	protected DisplayModeType displayMode;
	// The only child element of this type. It may repeat.
	@XmlElement(name = "DBDDataset")
	protected List<DBDDatasetType> dBDDataset;

	public OpenDBActionType getAction() {
		return action;
	}

	public void setAction(OpenDBActionType value) {
		this.action = value;
	}

	public String getIMSEnvironmentPDS() {
		return iMSEnvironmentPDS;
	}

	public void setIMSEnvironmentPDS(String value) {
		this.iMSEnvironmentPDS = value;
	}

	public String getIMSEnvironment() {
		return iMSEnvironment;
	}

	public void setIMSEnvironment(String value) {
		this.iMSEnvironment = value;
	}

	public String getDBDName() {
		return dBDName;
	}

	public void setDBDName(String value) {
		this.dBDName = value;
	}

	public String getPSBName() {
		return pSBName;
	}

	public void setPSBName(String value) {
		this.pSBName = value;
	}

	public String getPCBName() {
		return pCBName;
	}

	public void setPCBName(String value) {
		this.pCBName = value;
	}

	public String getSIXName() {
		return sIXName;
	}

	public void setSIXName(String value) {
		this.sIXName = value;
	}

	public EditModeType getEditMode() {
		return editMode;
	}

	public void setEditMode(EditModeType value) {
		this.editMode = value;
	}

	public DisplayModeType getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(DisplayModeType value) {
		this.displayMode = value;
	}

	/** The live list (created on first use). */
	public List<DBDDatasetType> getDBDDataset() {
		// There is no setter, so entries are added to the returned list.
		// OpenDatabaseResponseType.getDBDDataset works the same way.
		if (dBDDataset == null) {
			dBDDataset = new ArrayList<DBDDatasetType>();
		}
		return this.dBDDataset;
	}
}
