package com.ca.fmp.ims.model;

import com.ca.fmp.ims.model.generated.DisplayModeType;
import com.ca.fmp.ims.model.generated.EditModeType;

/**
 * What the open database wizard has collected: the IMS environment (library and member), the
 * DBD and PSB, the PCB and secondary index to use, and the edit and display modes.
 */
public class IMSDatabase {

	/**
	 * Fields start empty, not null, so a request built before the wizard fills them sends empty
	 * attributes instead of leaving them out.
	 */
	private String imsEnvironmentPDS = "";
	private String imsEnvironment = "";
	private String dbdName = "";
	private String psbName = "";
	private String sixName = "";
	/**
	 * Edit mode E and display mode C are used until the wizard sets other values.
	 */
	private EditModeType editMode = EditModeType.E;
	private DisplayModeType displayMode = DisplayModeType.C;

	public String getIMSEmvironmentPDS() {
		return imsEnvironmentPDS;
	}

	public void setIMSEmvironmentPDS(String imsEnvironmentPDS) {
		this.imsEnvironmentPDS = imsEnvironmentPDS;
	}

	public String getIMSEnvironment() {
		return imsEnvironment;
	}

	public void setIMSEnvironment(String imsEnvironment) {
		this.imsEnvironment = imsEnvironment;
	}

	public String getDBDName() {
		return dbdName;
	}

	public void setDBDName(String dbdName) {
		this.dbdName = dbdName;
	}

	public String getPSBName() {
		return psbName;
	}

	public void setPSBName(String psbName) {
		this.psbName = psbName;
	}

	public String getSIXName() {
		return sixName;
	}

	public void setSIXName(String sixName) {
		this.sixName = sixName;
	}

	public EditModeType getEditMode() {
		return editMode;
	}

	public void setEditMode(EditModeType editMode) {
		this.editMode = editMode;
	}

	public DisplayModeType getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(DisplayModeType displayMode) {
		this.displayMode = displayMode;
	}
}
