/*
 * Holds the change-log settings: dataset name, a volume-serial flag with a volume serial or
 * generic unit, primary and secondary allocation amounts, and a forced flag. It is a plain holder
 * with getters and setters and has no logic. FileMasterPreferences groups it with the other
 * preference sections.
 */
package com.ca.filemaster.preferences;

public class FMChangeLogPrefs {

	protected String ChangeLog_DSN = "";
	protected boolean UseVolSer = true;
	protected String Volume_Serial = "";
	protected String Generic_Unit = "";
	protected int PrimaryAlloc = 0;
	protected int SecondaryAlloc = 0;
	protected boolean ChangeLogForced = false;

	/**
	 * The only constructor sets all seven fields, so the field initializers never survive. Values,
	 * including null or negative allocations, are stored as given without checks.
	 */
	public FMChangeLogPrefs(String changeLog_DSN, boolean useVolSer,
			String volume_Serial, String generic_Unit, int primaryAlloc,
			int secondaryAlloc, boolean changeLog_Forced) {
		super();
		ChangeLog_DSN = changeLog_DSN;
		UseVolSer = useVolSer;
		Volume_Serial = volume_Serial;
		Generic_Unit = generic_Unit;
		PrimaryAlloc = primaryAlloc;
		SecondaryAlloc = secondaryAlloc;
		ChangeLogForced = changeLog_Forced;
	}
	
	public boolean isChangeLogForced() {
		return ChangeLogForced;
	}
	public void setChangeLogForced(boolean changeLogForced) {
		this.ChangeLogForced = changeLogForced;
	}
	public String getChangeLog_DSN() {
		return ChangeLog_DSN;
	}
	public void setChangeLog_DSN(String changeLog_DSN) {
		ChangeLog_DSN = changeLog_DSN;
	}
	public boolean isUseVolSer() {
		return UseVolSer;
	}
	public void setUseVolSer(boolean useVolSer) {
		UseVolSer = useVolSer;
	}
	public String getVolume_Serial() {
		return Volume_Serial;
	}
	public void setVolume_Serial(String volume_Serial) {
		Volume_Serial = volume_Serial;
	}
	public String getGeneric_Unit() {
		return Generic_Unit;
	}
	public void setGeneric_Unit(String generic_Unit) {
		Generic_Unit = generic_Unit;
	}
	public int getPrimaryAlloc() {
		return PrimaryAlloc;
	}
	public void setPrimaryAlloc(int primaryAlloc) {
		PrimaryAlloc = primaryAlloc;
	}
	public int getSecondaryAlloc() {
		return SecondaryAlloc;
	}
	public void setSecondaryAlloc(int secondaryAlloc) {
		SecondaryAlloc = secondaryAlloc;
	}	
	
}
