package com.ca.testingtools.protsym.ui.lister.asm;

import com.ca.testingtools.common.IScanSource;
import com.ca.testingtools.common.scanASM;
import com.ca.testingtools.protsym.ui.lister.util.AbstractScanner;
import com.ca.testingtools.protsym.ui.lister.util.ReservedWordProvider;

/**
 * 
 * Responsible for tokenizing the ASM source code line by line.
 * 
 * 
 */
public class AsmScanner extends AbstractScanner {
	static final String cacopyright = "Copyright © 2016 Acme";
	/** Regular expression(s) to be used while parsing ASM source code */
	private final String regex = "[\\w\\+\\-*=().]+|('[\\w\\+\\s-*=,]+')";

	/**
	 * Constructor - Initialize {@link #scanner}, {@link #parseRegex}, and
	 * {@link #wordGroup} for parsing lines.
	 * 
	 * @param scanAsm
	 *            The source repository where ASM source lines (or any specific
	 *            section of lines) are stored
	 */
	public AsmScanner(IScanSource scanAsm) {
		// The cast means only a scanASM source is accepted.
		setScanSource((scanASM) scanAsm);
		// The first alternative matches plain operands and the second matches quoted literals.
		setParseRegex(regex);
		setWordGroup(ReservedWordProvider.ASM_RESERVED_WORDS);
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
	 *            The source repository where mainline/copybook source lines (or
	 *            any specific section of lines) are stored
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
		this.wordGroup = group;
	}
}
