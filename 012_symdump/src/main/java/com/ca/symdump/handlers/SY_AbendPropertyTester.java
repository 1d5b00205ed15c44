package com.ca.symdump.handlers;

import com.ca.symdump.Abend;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Defines the logic for testing whether the property is applicable on the 
 * selected dump in the Index view
 *
 */
public class SY_AbendPropertyTester extends PropertyTester {
	static String cacopyright = "Copyright © 2016 Example Corp";
	Logger log = Logger.getLogger(getClass().getName());

	/**
	 * Defines logic for determining whether the property is enabled/disabled
	 */
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) 
	{
		// Any receiver that is not an Abend tests false.
		if (receiver instanceof Abend)
		{
			Abend abenditem = (Abend)receiver;
			boolean result = false;

			// An unknown property name gives false, and the result is logged.
			if ("isLocked".equals(property))
			{
				result = abenditem.isLocked();
			}
			else if ("isOpen".equals(property))
			{
				result = abenditem.isOpen();
			}
			log.log(Level.FINE,"Test {0} result {1}", new Object[] {property, Boolean.valueOf(result)});
			return result;
		} //if it is an Abend
		return false;
	}

}
