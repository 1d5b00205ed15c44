/*
 * Tree object made only from a name and a type, both passed unchanged to TreeObject.
 */
package com.ca.testingtools.protsym;

import com.ca.testingtools.core.TreeObject;

public class RootObject extends TreeObject{
	static final String cacopyright = "Copyright © 2016 Example Corp";

	/**
	 * Constructor.
	 * 
	 * @param name
	 * @param type
	 */
	public RootObject( String name, String type ) {
		super( name, type );
	}
	
}
