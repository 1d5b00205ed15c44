package com.ca.testingtools.protsym.ui.lister.asm;

import com.ca.testingtools.protsym.ui.lister.util.AbstractPresentationRepairer;
import com.ca.testingtools.protsym.ui.lister.util.IListerTokenScanner;

/**
 * 
 * Responsible for highlighting ASM source according to its partitions.
 * 
 * 
 */
public class AsmPresentationRepairer extends AbstractPresentationRepairer {
	static String cacopyright = "Copyright © 2016 Acme";

	/**
	 * Constructor - Initialize {@link IListerTokenScanner}.
	 * 
	 * @param tokenScanner
	 *            Instance of {@link IListerTokenScanner}
	 */
	public AsmPresentationRepairer(IListerTokenScanner tokenScanner) {
		// The cast means this repairer can only be built on an AsmScanner.
		scanner = (AsmScanner) tokenScanner;
	}
}
