/*
 * Configures the shared scanner base for PLI. It takes the PLI scan source, a token pattern of
 * word-like runs or quoted literals, and the PLI reserved-word group used for keyword coloring.
 * The constructor casts the source, so it must be given a scanPLI.
 */
package com.ca.testingtools.protsym.ui.lister.pli;

import com.ca.testingtools.common.IScanSource;
import com.ca.testingtools.common.scanPLI;
import com.ca.testingtools.protsym.ui.lister.util.AbstractScanner;
import com.ca.testingtools.protsym.ui.lister.util.ReservedWordProvider;

public class PLIScanner extends AbstractScanner {
	static String cacopyright = "Copyright \u00a9 2016 Acme";
	private final String regex = "[\\w\\+\\-*=().]+|('[\\w\\+\\s-*=,]+')";

	/**
	 * Constructor
	 * 
	 * @param pluiScan
	 *            the PLI scan source
	 */
	public PLIScanner(IScanSource pluiScan) {
		setScanSource((scanPLI) pluiScan);
		setParseRegex(regex);
		setWordGroup(ReservedWordProvider.PLI_RESERVED_WORDS);
	} // PLIScanner

	protected void setParseRegex(String _regex) {
		this.parseRegex = _regex;
	}

	protected void setScanSource(IScanSource scansource) {
		scanner = scansource;
	}

	protected void setWordGroup(int group) {
		wordGroup = group;
	}

} // class PLIScanner
