package com.ca.filemaster.preferences;

/**
 * Holds the general defaults: confirm-delete flags for members and datasets, a DASD unit flag and
 * name, an SMS storage value and a cylinder size. Every field passes straight through its getter
 * and setter without validation.
 */
public class FMDefaultPrefs {

	protected boolean ConfirmDeleteMember = false;
	protected boolean ConfirmDeleteDataset = false;
	protected boolean UseDasdUnit = false;
	protected String DASD_UNIT = "";
	protected String SMS_Storage = "";
	protected String SizeInCYL = "";

	/**
	 * All six fields are set here, overriding their initializers. SizeInCYL stays a String, so
	 * parsing it as a number is up to the caller.
	 */
	public FMDefaultPrefs(boolean confirmDeleteMember,
			boolean confirmDeleteDataset, boolean useDasdUnit, String dASD_UNIT,
			String sMS_Storage, String sizeInCYL) {
		super();
		ConfirmDeleteMember = confirmDeleteMember;
		ConfirmDeleteDataset = confirmDeleteDataset;
		UseDasdUnit = useDasdUnit;
		DASD_UNIT = dASD_UNIT;
		SMS_Storage = sMS_Storage;
		SizeInCYL = sizeInCYL;
	}

	public boolean isConfirmDeleteMember() {
		return ConfirmDeleteMember;
	}

	public void setConfirmDeleteMember(boolean confirmDeleteMember) {
		ConfirmDeleteMember = confirmDeleteMember;
	}

	public boolean isConfirmDeleteDataset() {
		return ConfirmDeleteDataset;
	}

	public void setConfirmDeleteDataset(boolean confirmDeleteDataset) {
		ConfirmDeleteDataset = confirmDeleteDataset;
	}

	public boolean isUseDasdUnit() {
		return UseDasdUnit;
	}

	public void setUseDasdUnit(boolean useDasdUnit) {
		UseDasdUnit = useDasdUnit;
	}

	public String getDASD_UNIT() {
		return DASD_UNIT;
	}

	public void setDASD_UNIT(String dASD_UNIT) {
		DASD_UNIT = dASD_UNIT;
	}

	public String getSMS_Storage() {
		return SMS_Storage;
	}

	public void setSMS_Storage(String sMS_Storage) {
		SMS_Storage = sMS_Storage;
	}

	public String getSizeInCYL() {
		return SizeInCYL;
	}

	public void setSizeInCYL(String sizeInCYL) {
		SizeInCYL = sizeInCYL;
	}
	
}
