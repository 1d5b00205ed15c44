/*
 * Tree object built from a DOM element handed to TreeObject, adding only a logger named after the
 * runtime class.
 */
package com.ca.testingtools.protsym;

import com.ca.testingtools.core.TreeObject;

import java.util.logging.Logger;

import org.w3c.dom.Element;

public class Structure extends TreeObject {
	static final String cacopyright = "Copyright © 2016 Example Corp";
	protected Logger log = Logger.getLogger(this.getClass().getName());
	
	/**
	 * @param element
	 */
	public Structure( Element element ) {
		super(element);
	}
}
