package com.ca.testingtools.protsym.ui.lister.asm;

import com.ca.testingtools.protsym.ui.lister.util.AbstractPartitioner;
import com.ca.testingtools.protsym.ui.lister.util.IListerTokenScanner;

/**
 * 
 * Responsible for partitioning the ASM source tokens and its attributes.
 * 
 * 
 */
public class AsmPartitioner extends AbstractPartitioner {
	static String cacopyright = "Copyright (c) 2016 Acme";

	/**
	 * Constructor - Initialize {@link IListerTokenScanner}.
	 * 
	 * @param tokenScanner
	 *            Instance of {@link IListerTokenScanner}
	 */
	public AsmPartitioner(IListerTokenScanner tokenScanner) {
		// The cast fails with ClassCastException for any scanner other than AsmScanner.
		scanner = (AsmScanner) tokenScanner;
	}

	/**
	 * Responsible for adding a virtual section to partition document using
	 * mainline line numbers.
	 * 
	 * @param category
	 *            Category to which the partitioned section belongs to
	 */
	@Override
	protected void initializeSections(String category) {
		// NOOP
		// No partitioning at this level
	}
}
