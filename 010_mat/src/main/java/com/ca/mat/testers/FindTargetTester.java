/*
 * Answers the "isFindTarget" property test with true only when the receiver is an AnalysisView
 * whose current page is an OverViewReportPage or a TextDisplaySubpage; any other property,
 * receiver or page gives false.
 */
package com.ca.mat.testers;

import com.ca.mat.views.AnalysisView;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.OverViewReportPage;
import com.ca.mat.views.subpages.TextDisplaySubpage;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.expressions.PropertyTester;

public class FindTargetTester extends PropertyTester {

	static final String cacopyright = "Copyright \u00A9 2014 CA";
	
	private static final String sourceClass = FindTargetTester.class.getName();
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		// The args and expectedValue parameters are never read, so the result depends only on the
		// property name and the receiver's current page.
		if(property.equals("isFindTarget")) {
			
			if(receiver instanceof AnalysisView) {
				AnalysisPage currPage = (((IAnalysisPagePresentation) receiver).getCurrentPage());
				if(currPage instanceof OverViewReportPage) {
					return true;
				} else if (currPage instanceof TextDisplaySubpage) {
					return true;
				}
				
				
			}			
		
		}
		return false;
	}
}
