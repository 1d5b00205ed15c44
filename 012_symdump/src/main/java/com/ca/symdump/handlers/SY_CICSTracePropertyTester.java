package com.ca.symdump.handlers;

import com.ca.symdump.CICSTraceLine;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Defines the logic for testing whether the property is applicable on the 
 * selected line in the CICS trace
 *
 */
public class SY_CICSTracePropertyTester extends PropertyTester {
	static String cacopyright = "Copyright © 2016 Example Corp";
	Logger log = Logger.getLogger(getClass().getName());

	/**
	 * Defines logic for determining whether the property is enabled/disabled
	 */
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) 
	{
		boolean result = false;
		if (receiver instanceof CICSTraceLine)
		{
			CICSTraceLine item = (CICSTraceLine)receiver;

			/* 
			 * compares the show level of the trace record with the expected type
			*/
			if ("isType".equals(property) && expectedValue instanceof Integer)
			{
				int expectedtype = ((Integer)expectedValue).intValue();
				// Matches the trace record's show level against the expected type number.
				result = item.getTraceRecord().getShowLevel() == expectedtype;
			}
			
			log.log(Level.FINE,"Test {0} result {1}", new Object[] {property, Boolean.valueOf(result)});
		} //if it is an CICSTraceLine
		return result;
	}

}
