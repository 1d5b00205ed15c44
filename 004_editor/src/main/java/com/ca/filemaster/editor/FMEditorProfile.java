package com.ca.filemaster.editor;

public class FMEditorProfile {

	private String autosave;
	private String caps;
	/**
	 * This value is shared by all profiles. While it is still "-1", the next constructor sets it.
	 * After that, constructors leave it alone.
	 */
	public static String findlim="-1";
	private String hex;
	private String hilite;
	private String nulls;
	private String numext;
	private String pdschg;
	private String stats;
	private int minLength;
	private int maxLength;

	public FMEditorProfile(String autosave, String caps, String findlim, String hex, String hilite,
						   String nulls, String numext, String pdschg, String stats, int minLength, int maxLength){

		this.autosave = autosave;
		this.caps = caps;
		// The argument is taken only while the shared value is still "-1". For example, profiles
		// built with "10" then "20" both report "10".
		if(FMEditorProfile.findlim.equalsIgnoreCase("-1"))
			FMEditorProfile.findlim = findlim;
		this.hex = hex;
		this.hilite = hilite;
		this.nulls = nulls;
		this.numext = numext;
		this.pdschg = pdschg;
		this.stats = stats;

		this.minLength = minLength;
		this.maxLength = maxLength;
	}

	/**
	 * @return the autosave
	 */
	public String getAutosave() {
		return autosave;
	}

	/**
	 * @return the caps
	 */
	public String getCaps() {
		return caps;
	}

	/**
	 * @return the findlim
	 */
	public String getFindlim() {
		return findlim;
	}

	/**
	 * This writes the static value, so getFindlim on every profile returns it afterwards.
	 */
	public void setFindlim(String findlim){
		FMEditorProfile.findlim = findlim;
	}

	/**
	 * @return the hex
	 */
	public String getHex() {
		return hex;
	}

	/**
	 * @return the hilite
	 */
	public String getHilite() {
		return hilite;
	}

	/**
	 * @return the nulls
	 */
	public String getNulls() {
		return nulls;
	}

	/**
	 * @return the numext
	 */
	public String getNumext() {
		return numext;
	}

	/**
	 * @return the pdschg
	 */
	public String getPdschg() {
		return pdschg;
	}

	/**
	 * @return the stats
	 */
	public String getStats() {
		return stats;
	}

	/**
	 * @return the minimum length
	 */
	public int getMinLength() {
		return minLength;
	}

	/**
	 * @return the maximum length
	 */
	public int getMaxLength() {

		return maxLength;
	}
}
