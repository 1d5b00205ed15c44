/*
 * Holds one CICS trace record at three levels of detail: a single abbreviated line, plus short and
 * full forms kept as arrays of lines. getShortRecord and getFullRecord join their arrays into one
 * string separated by newlines. getLines flattens all three levels into CICSTraceLine objects,
 * each tagged with its level and a first-line flag. showLevel is only stored here and starts at
 * ABBREV.
 */
package com.ca.symdump;

import java.util.ArrayList;
import java.util.logging.Logger;

public class CICSTrace {
  static final String cacopyright = "Copyright \u00a9 2016 Example Corp"; // 'copyright' in a circle

	Logger log  = Logger.getLogger(this.getClass().getName());

	public static final int ABBREV = 1;
	public static final int SHORT = 2;
	public static final int FULL = 3;

  protected int showLevel = ABBREV;
	int recordnumber = 0;
	String[] shortRecord;
	String abrevRecord;
	String[] fullRecord;

	/**
	 * The record number passed in is stored and can be changed with setRecordnumber.
	 */
	public CICSTrace(int recordnumber, String abrevRecord, String[] shortRecord,	String[] fullRecord) {
		this.recordnumber = recordnumber;
		this.shortRecord = shortRecord;
		this.abrevRecord = abrevRecord;
		this.fullRecord = fullRecord;
	}
	
	public CICSTrace() {
		// Default record: number 0, an empty abbreviation and one empty line per level, so both
		// getters return an empty string and getLines returns three lines.
		this (0,"", new String[]{""}, new String[]{""});
	}

	public String getShortRecord() {
		return build(shortRecord);
	}
	
	/**
	 * Appends each line and a newline, then drops the last newline: {"A","B"} gives "A\nB", and an
	 * empty array gives an empty string.
	 */
	private String build(String[] strings) {
    StringBuilder string = new StringBuilder();
    for (String line:strings) {
      string.append(line);
      string.append('\n');
    }
    if (string.length()>0) string.setLength(string.length()-1);
    return string.toString();
  }

  public void setShortRecord(String[] shortRecord) {
		this.shortRecord = shortRecord;
	}

	public String getAbrevRecord() {
		return abrevRecord;
	}

	public void setAbrevRecord(String abrevRecord) {
		this.abrevRecord = abrevRecord;
	}

	public String getFullRecord() {
		return build(fullRecord);
	}

	public void setFullRecord(String[] fullRecord) {
		this.fullRecord = fullRecord;
	}

	@Override
	public String toString() {
		// An empty abbreviation falls back to the default Object text.
		return (abrevRecord.isEmpty()? super.toString():abrevRecord);
	}

	public int getRecordnumber() {
		return recordnumber;
	}

	public void setRecordnumber(int recordnumber) {
		this.recordnumber = recordnumber;
	}

	public ArrayList<CICSTraceLine> getLines() {
		ArrayList<CICSTraceLine> lines = new ArrayList<CICSTraceLine>(10);
		CICSTraceLine line;
	  boolean first = true;
		line = new CICSTraceLine(this, this.abrevRecord, ABBREV, first);
		lines.add(line);

		for(String s:shortRecord)
		{
			// The abbreviated line and the first short line are both marked first, because first
			// is cleared only after this call.
			line = new CICSTraceLine(this, s, SHORT, first);
			first = false;
			lines.add(line);
		}

		first = true;
		for(String s:fullRecord)
		{
			line = new CICSTraceLine(this, s, FULL, first);
			first = false;
			lines.add(line);
		}

		return lines;

	}

  public int getShowLevel()
  {
    return showLevel;
  }


  public void setShowLevel(int showLevel)
  {
    this.showLevel = showLevel;
  }

}
