package com.ca.symdump;

import com.ca.testingtools.core.Dataset;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.ArrayList;

/**
 * A dump index (batch repository or system index) data set of a profile. Its entries are listed
 * with a header line that names the columns of the fixed-width records that follow; the column
 * map built from that line is kept here for the entries and their tool tips.
 */
public abstract class SymdumpDatset extends Dataset {

	/** The columns of the last header line of the index list. */
	protected final ArrayList<SymdumpHeaderMap> headerMap = new ArrayList<SymdumpHeaderMap>();

	public SymdumpDatset(TT_TreeItem parent) {
		super(parent);
	}

	/**
	 * Builds the column map from a header line.
	 *
	 * @param headerLine the header record
	 * @param override column names that contain blanks; in the header line they are joined into
	 *            one column (see {@link SymdumpHeaderMap#buildHeaderMap(String, String[])})
	 */
	public void setHeaderMap(String headerLine, String[] override) {
		String line = headerLine;
		if (override != null) {
			for (String name : override) {
				// Blanks inside an override name become char 255, so splitting the header at
				// blanks keeps "S I P" as one column; a null override leaves the line as given.
				line = line.replace(name, name.replace(' ', (char) 255));
			}
		}
		// A new header replaces the previous column map; without clear the columns would be
		// appended.
		headerMap.clear();
		headerMap.addAll(SymdumpHeaderMap.buildHeaderMap(line, override));
	}

	public ArrayList<SymdumpHeaderMap> getHeaderMap() {
		return headerMap;
	}
}
