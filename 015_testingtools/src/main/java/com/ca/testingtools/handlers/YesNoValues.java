package com.ca.testingtools.handlers;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.IParameterValues;

/**
 * Offers the two choices of the yesno command parameter, mapping the labels True and False to the
 * strings "true" and "false".
 */
public class YesNoValues implements IParameterValues
{
    static String cacopyright = "Copyright (c) 2016 Example Corp";
	final static HashMap<String, String> parms = new HashMap<>(2);

	// Fill in the values for the yesno parameter options
	static
	{
		parms.put("True", Boolean.TRUE.toString());
		parms.put("False", Boolean.FALSE.toString());
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IParameterValues#getParameterValues()
	 */
	public Map getParameterValues()
	{
		// The shared static map itself is returned, so a caller that changes it changes the
		// choices for every use.
		return parms;
	}
}
