/*
 * Binds the shared presentation repairer to a PLI scanner. The cast needs a PLIScanner, and all
 * token coloring happens in the base class.
 */
package com.ca.testingtools.protsym.ui.lister.pli;

import com.ca.testingtools.protsym.ui.lister.util.AbstractPresentationRepairer;
import com.ca.testingtools.protsym.ui.lister.util.IListerTokenScanner;

public class PLIPresentationRepairer extends AbstractPresentationRepairer {
	static String cacopyright = "Copyright \u00a9 2016 Acme";

	
	public PLIPresentationRepairer(IListerTokenScanner tokenScanner) {
		scanner = (PLIScanner) tokenScanner;
	} // PLIPresentationRepairer

} // class PLIPresentationRepairer
