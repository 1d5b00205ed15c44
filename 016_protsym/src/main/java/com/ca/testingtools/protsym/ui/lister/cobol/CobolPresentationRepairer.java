package com.ca.testingtools.protsym.ui.lister.cobol;

import com.ca.testingtools.protsym.ui.lister.util.AbstractPresentationRepairer;
import com.ca.testingtools.protsym.ui.lister.util.IListerTokenScanner;

/**
	Responsible for highlighting COBOL source according to its partitions.

	
*/
public class CobolPresentationRepairer extends AbstractPresentationRepairer {
	static String cacopyright = "Copyright (c) 2016 Acme";
	
	/**
	 Constructor - Initialize {@link IListerTokenScanner}.
	 @param tokenScanner Instance of {@link IListerTokenScanner} 
	*/
	public CobolPresentationRepairer(IListerTokenScanner tokenScanner) {
		scanner = (CobolScanner) tokenScanner ;
	}
}
