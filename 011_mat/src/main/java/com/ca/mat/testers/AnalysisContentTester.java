/*
 * Answers the "analysisContains" property by asking the analysis manager whether the focused
 * page's DSN has a model for the section name given as the expected value. If there is no focused
 * page, or the property has any other name, the test returns false.
 */
package com.ca.mat.testers;

import com.ca.mat.managers.Singletons;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.pages.AnalysisPage;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Tests whether the analysis of the focused page contains a given model.
 */
public class AnalysisContentTester extends PropertyTester
{
    static final String cacopyright = "Copyright \u00A9 2015 Example Corp";
    /**
     * @see PropertyTester#test(Object, String, Object[], Object)
     */
    @Override
    public boolean test(Object receiver, String property, Object[] args,
            Object expectedValue)
    {
        if (property.equals("analysisContains"))
        {
            AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();
            if (page == null)
            {
                return false;
            }
            IAnalysisPagePresentation presentation = page.getPresentation();
            // The expected value is cast to String and used as the section name, so the expression
            // must supply text here.
            return Singletons.getAnalysisManager().hasModel(presentation.getDSN(), (String) expectedValue);
        }
        return false;
    }

}
