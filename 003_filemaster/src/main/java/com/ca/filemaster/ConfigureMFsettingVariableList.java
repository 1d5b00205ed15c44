package com.ca.filemaster;

public class ConfigureMFsettingVariableList{

	/**
	 * These defaults (false, empty strings, "0" and "U") hold after the no-argument constructor;
	 * the long constructor replaces each of them with its argument, null included.
	 */
	private boolean deleteDataset=false;
	private boolean deleteMember=false;
	private String WorkSpaceallocationName;
	private String  WorkSpaceallocationvalue;
	private String SizeCylinders;
	private boolean ChangeLogForce;
	/**
	 * Kept as the caller's array, not a copy, so later changes to its elements show through
	 * getJobCard.
	 */
	private String[] jobCard;                    //Multiple
	private String dsnList;
	private String selCriteriaField;
	private String reformatControl="";
	private String cusRecordLayout;
	private String newDSN="";
	private String storageName;
	private String storageValue;
	private String primaryAllocation="0";
	private String secondaryAllocation="0";
	/**
	 * ChangeLogNum, ChangeLogOpt and printDesSelection are set only through their setters; the
	 * long constructor has no parameter for them, so after it they stay null, null and 0.
	 */
	private String ChangeLogNum;
	private String ChangeLogOpt;
	private String sysoutClass;
	private String NumberOfCopies;
	private String printDestination;
	private String printDestination1;
	private String printDestination2;
	private int printDesSelection;
	private String disPosition;
	private String preferencescalltype="U";

	/**
	 * Arguments come in a different order from the fields: newDSN sits between storageName and
	 * storageValue, whichWorkSpaceAllocationOptionSelected fills WorkSpaceallocationvalue, and
	 * numberofCopies fills NumberOfCopies. Nothing is validated, so a null reformatControl or
	 * newDSN replaces its empty-string default.
	 */
	public ConfigureMFsettingVariableList(String setpreferencescalltype,boolean deleteDataset,boolean deleteMember, String WorkSpaceallocationName,
			String whichWorkSpaceAllocationOptionSelected,String SizeCylinders,boolean ChangeLogForce,String[] jobCard,String dsnList,
			String selCriteriaField,String reformatControl,String cusRecordLayout,String storageName,String newDSN,String storageValue,
			String primaryAllocation,String secondaryAllocation,String sysoutClass,String numberofCopies,String printDestination,
			String printDestination1,String printDestination2,String disPosition){
		this.preferencescalltype		=	setpreferencescalltype;
		this.deleteDataset				=	deleteDataset;
		this.deleteMember				=	deleteMember;
		this.WorkSpaceallocationName    =  	WorkSpaceallocationName;
		this.WorkSpaceallocationvalue   =	whichWorkSpaceAllocationOptionSelected;
		this.SizeCylinders				=	SizeCylinders;
		this.ChangeLogForce				=	ChangeLogForce;
		this.jobCard					=	jobCard;
		this.dsnList					=	dsnList;
		this.selCriteriaField			=	selCriteriaField;
		this.reformatControl			=	reformatControl;
		this.cusRecordLayout			=	cusRecordLayout;
		this.newDSN						=	newDSN;
		this.storageName				=	storageName;
		this.storageValue				=	storageValue;
		this.primaryAllocation			=	primaryAllocation;
		this.secondaryAllocation		=	secondaryAllocation;
		this.sysoutClass				=	sysoutClass;
		this.NumberOfCopies				=	numberofCopies;
		this.printDestination			=	printDestination;
		this.printDestination1			=	printDestination1;
		this.printDestination2			=	printDestination2;
		this.disPosition				=	disPosition;
	}

	/**
	 * Leaves every field at its declared default; callers set what they need afterwards, as
	 * ConfigureSettingsWizard does with only the call type.
	 */
	public ConfigureMFsettingVariableList() {
	}

	public boolean isDeleteDataset() {
		return deleteDataset;
	}
	public void setDeleteDataset(boolean deleteDataset) {
		this.deleteDataset = deleteDataset;
	}
	public boolean isDeleteMember() {
		return deleteMember;
	}
	public void setDeleteMember(boolean deleteMember) {
		this.deleteMember = deleteMember;
	}
	public String getWorkSpaceallocationName() {
		return WorkSpaceallocationName;
	}
	public void setWorkSpaceallocationName(String workSpaceallocationName) {
		WorkSpaceallocationName = workSpaceallocationName;
	}

	public String getWorkSpaceallocationvalue() {
		return WorkSpaceallocationvalue;
	}
	public void setWorkSpaceallocationvalue(String workSpaceallocationvalue) {
		WorkSpaceallocationvalue = workSpaceallocationvalue;
	}
	public String getSizeCylinders() {
		return SizeCylinders;
	}
	public void setSizeCylinders(String sizeCylinders) {
		SizeCylinders = sizeCylinders;
	}

	public String[] getJobCard() {
		return jobCard;
	}

	public String getDsnList() {
		return dsnList;
	}
	public void setDsnList(String dsnList) {
		this.dsnList = dsnList;
	}
	public String getSelCriteriaField() {
		return selCriteriaField;
	}
	public void setSelCriteriaField(String selCriteriaField) {
		this.selCriteriaField = selCriteriaField;
	}
	public String getReformatControl() {
		return reformatControl;
	}
	public void setReformatControl(String reformatControl) {
		this.reformatControl = reformatControl;
	}
	public String getCusRecordLayout() {
		return cusRecordLayout;
	}
	public void setCusRecordLayout(String cusRecordLayout) {
		this.cusRecordLayout = cusRecordLayout;
	}
	public String getStorageName() {
		return storageName;
	}
	public void setStorageName(String storageName) {
		this.storageName = storageName;
	}
	public String getStorageValue() {
		return storageValue;
	}
	public void setStorageValue(String storageValue) {
		this.storageValue = storageValue;
	}
	public String getPrimaryAllocation() {
		return primaryAllocation;
	}
	public void setPrimaryAllocation(String primaryAllocation) {
		this.primaryAllocation = primaryAllocation;
	}
	public String getSecondaryAllocation() {
		return secondaryAllocation;
	}
	public void setSecondaryAllocation(String secondaryAllocation) {
		this.secondaryAllocation = secondaryAllocation;
	}
	public String getSysoutClass() {
		return sysoutClass;
	}
	public void setSysoutClass(String sysoutClass) {
		this.sysoutClass = sysoutClass;
	}
	public String getNumberOfCopies() {
		return NumberOfCopies;
	}
	public void setNumberOfCopies(String numberOfCopies) {
		NumberOfCopies = numberOfCopies;
	}
	public String getPrintDestination() {
		return printDestination;
	}
	public void setPrintDestination(String printDestination) {
		this.printDestination = printDestination;
	}
	public String getPrintDestination1() {
		return printDestination1;
	}
	public void setPrintDestination1(String printDestination1) {
		this.printDestination1 = printDestination1;
	}
	public String getPrintDestination2() {
		return printDestination2;
	}
	public void setPrintDestination2(String printDestination2) {
		this.printDestination2 = printDestination2;
	}
	/**
	 * Stores the reference as given; null is accepted and handed back unchanged by getJobCard.
	 */
	public void setJobCard(String[] jobCard) {
		this.jobCard = jobCard;
	}
	public int getPrintDesSelection() {
		return printDesSelection;
	}
	public void setPrintDesSelection(int printDesSelection) {
		this.printDesSelection = printDesSelection;
	}
	public String getNewDSN() {
		return newDSN;
	}
	public void setNewDSN(String newDSN) {
		this.newDSN = newDSN;
	}

	/**
	 * Reads "U" unless the long constructor or setPreferencescalltype supplied another value, such
	 * as the "I" set in ConfigureSettingsWizard.
	 */
	public String getPreferencescalltype() {
		return preferencescalltype;
	}
	public void setPreferencescalltype(String preferencescalltype) {
		this.preferencescalltype = preferencescalltype;
	}
	public String getDisPosition() {
		return disPosition;
	}
	public void setDisPosition(String disPosition) {
		this.disPosition = disPosition;
	}
	public String getChangeLogNum() {
		return ChangeLogNum;
	}
	public void setChangeLogNum(String changeLogNum) {
		ChangeLogNum = changeLogNum;
	}
	public String getChangeLogOpt() {
		return ChangeLogOpt;
	}
	public void setChangeLogOpt(String changeLogOpt) {
		ChangeLogOpt = changeLogOpt;
	}
	public boolean isChangeLogForce() {
		return ChangeLogForce;
	}
	public void setChangeLogForce(boolean changeLogForce) {
		ChangeLogForce = changeLogForce;
	}

}
