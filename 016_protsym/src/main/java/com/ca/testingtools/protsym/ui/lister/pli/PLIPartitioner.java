/*
 * Partitions PLI listings with the shared base logic, which marks the statement range as code. The
 * constructor needs a PLIScanner, and no extra source sections are defined.
 */
package com.ca.testingtools.protsym.ui.lister.pli;

import com.ca.testingtools.protsym.ui.lister.util.AbstractPartitioner;
import com.ca.testingtools.protsym.ui.lister.util.IListerTokenScanner;

public class PLIPartitioner extends AbstractPartitioner {
	static String cacopyright = "Copyright \u00a9 2016 Acme";

	/**
	 * constructor
	 * 
	 * @param tokenScanner
	 *            the PLI scanner
	 */
	public PLIPartitioner(IListerTokenScanner tokenScanner) {
		scanner = (PLIScanner) tokenScanner;
	} // PLIPartitioner

	@Override
	protected void initializeSections(String category) {

	}

} // class PLIPartitioner
