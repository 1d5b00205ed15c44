package com.ca.testingtools.protsym.ui.lister.cobol;

import com.ca.testingtools.common.IScanSource;
import com.ca.testingtools.common.scanCOBOL;
import com.ca.testingtools.protsym.ui.lister.util.AbstractScanner;
import com.ca.testingtools.protsym.ui.lister.util.ReservedWordProvider;

/**
 * 
 * Responsible for tokenizing the COBOL source code line by line.
 * 
 * 
 */
public class CobolScanner extends AbstractScanner {
	static final String cacopyright = "Copyright © 2016 Acme";
	/** Regular expression(s) to be used while parsing COBOL source code */
	private final String regex = "[\\w\\+\\-*=()]+|('[\\w\\s,.+-=()#@;:?%!&<>\"*!/$]+')";

	/**
	 * Constructor - Initialize {@link #parseRegex}, {@link #scanner}, and
	 * {@link #wordGroup} for parsing lines.
	 * 
	 * @param scanCobol
	 *            The source repository where Cobol source lines (or any
	 *            specific section of lines) are stored
	 */
	public CobolScanner(IScanSource scanCobol) {
		setParseRegex(regex);
		// The cast means only a scanCOBOL source is accepted.
		setScanSource((scanCOBOL) scanCobol);
		setWordGroup(ReservedWordProvider.COBOL_RESERVED_WORDS);
	}

	/**
	 * Setter - Set {@link #parseRegex}.
	 * 
	 * @param regex
	 *            Regular expression to parse source lines
	 */
	@Override
	protected void setParseRegex(String regex) {
		this.parseRegex = regex;
	}

	/**
	 * Setter - Set {@link #scanner}.
	 * 
	 * @param scanSource
	 *            The source repository where Cobol source lines (or any
	 *            specific section of lines) are stored
	 */
	@Override
	protected void setScanSource(IScanSource scanSource) {
		this.scanner = scanSource;
	}

	/**
	 * Setter - Set {@link #wordGroup}.
	 * 
	 * @param group
	 *            Reserved word group (ReservedWordProvider)
	 */
	@Override
	protected void setWordGroup(int group) {
		// The argument is ignored, so the group is always 1.
		this.wordGroup = ReservedWordProvider.COBOL_RESERVED_WORDS; // Cobol always uses the COBOL reserved words
	}
}
