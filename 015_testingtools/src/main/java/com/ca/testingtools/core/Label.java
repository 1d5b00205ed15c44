package com.ca.testingtools.core;

import org.w3c.dom.Element;

/**
 * Local label tree node
 */
public class Label extends TreeObject
{
	static final String cacopyright	= "Copyright © 2016 CA"; //$NON-NLS-1$

	/** Constructor for subclass
	 * @param element - xml element
	 */
	public Label(Element element) {
		super(element);
	}
}
