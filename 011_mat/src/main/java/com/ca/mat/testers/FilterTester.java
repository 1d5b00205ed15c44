package com.ca.mat.testers;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.managers.Singletons;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.AnalysisPageBasic;

import java.util.logging.Logger;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Test to check whether analysis is in Filter Mode.
 */
public class FilterTester extends PropertyTester
{
	static final String cacopyright = "Copyright \u00A9 2015 Example Vendor";

    Logger log = Logger.getLogger(getClass().getName());
    
    /**
     * Test whether the focused analysis page has a table viewer.
     * 
     * @param receiver object to be test
     * @param property property to be test
     * @param args additional arguments to be test, if any
     * @param expectedValue expected value of the property
     * @return property test status
     */
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue)
    {
        boolean status = false;

        // Only "isFilter" can return true; it is true exactly when the focused page is an
        // AnalysisPageBasic that currently has a table viewer.
        if ("isFilter".equals(property))
        {
            AnalysisPage activePage = Singletons.getAnalysisManager().getFocusedAnalysisPage();
            if (activePage instanceof AnalysisPageBasic) {
            	
            	IMATTableViewer viewer = ((AnalysisPageBasic) activePage).getViewer();
            	if (viewer != null) {
            		status = true;
            	}
            }
        }

        return status;
    }
}
