/*
 * Answers page-level properties of the focused analysis page. They are its id, the linklist option
 * of a data view, whether it is a delay view, whether its JVM or WAS context can still be
 * narrowed, whether it shows text, and whether a USS process section exists. Properties are
 * checked in sequence, each with its own page-type test. A property that matches no branch, or
 * whose page type does not fit, returns false. Context narrowing is allowed on top-level JVM and
 * WAS pages, and on their subpages until the named restriction is already set.
 */
package com.ca.mat.testers;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.Singletons;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.DataViewPage;
import com.ca.mat.views.pages.DelayViewPage;
import com.ca.mat.views.pages.JVMPage;
import com.ca.mat.views.pages.OverViewReportPage;
import com.ca.mat.views.pages.USSViewPage;
import com.ca.mat.views.pages.WASViewPage;
import com.ca.mat.views.subpages.AbstractJVMSubpage;
import com.ca.mat.views.subpages.AbstractUSSSubpage;
import com.ca.mat.views.subpages.AbstractWASSubpage;
import com.ca.mat.views.subpages.TextDisplaySubpage;

import org.eclipse.core.expressions.PropertyTester;

public class PageTester extends PropertyTester
{
	
	static final String cacopyright = "Copyright \u00A9 2015 Example Vendor";
	
	/**
	 * The main dispatcher to test properties
	 */
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue)
	{	
		AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();
    	if (page == null)
    	{
    		return false;
    	}
    			  
	    if (property.equals("isExpectedPage"))
	    {
	    	// The comparison is made on expectedValue, so the expression supplies the page id to
	    	// compare against as its expected value.
	    	return expectedValue.equals(page.getId());
	    }
	    else if (property.equals("linklistOptionOn") && page instanceof DataViewPage)
		{
	    	// Only data view pages carry the linklist option; on other pages this property falls
	    	// to the final false.
	    	return ((DataViewPage) page).getLinklist();
		}
	    else if (property.equals("hasDelayLocations") && page instanceof DelayViewPage)
	    {
	    	return true;
	    }
	    else if (property.equals("canFilterContextBy") && expectedValue != null && expectedValue instanceof String)
	    {
	    	if (page instanceof JVMPage) 
	    	{
	    		return true;
	    	}
	    	else if (page instanceof AbstractJVMSubpage) 
	    	{
	    		JVMPage.JVMContextRestrictions context = ((AbstractJVMSubpage) page).getContextRestrictions();
	    		// A subpage with no restrictions has no context filter yet, so any level may be
	    		// applied.
	    		if (context == null)
	    		{
	    			return true;
	    		}
	    		// Narrowing is refused once that level is already set. A subpage restricted to a
	    		// JVM process gets false for "process" but still true for "thread" while no thread
	    		// is set.
	    		if (expectedValue.equals("process"))
	    		{
	    			if (context.getJVMProcess() != null)
	    			{
	    				return false;
	    			}
	    			else
	    			{
	    				return true;
	    			}
	    		}
	    		else if (expectedValue.equals("thread"))
	    		{
	    			if (context.getJVMThread() != null)
	    			{
	    				return false;
	    			}
	    			else
	    			{
	    				return true;
	    			}
	    		}
	    	}
	    	else if (page instanceof WASViewPage)
	    	{
	    		return true;
	    	}
	    	else if (page instanceof AbstractWASSubpage)
	    	{
	    		WASViewPage.WASContextRestrictions context = ((AbstractWASSubpage) page).getContextRestrictions();
	    		if (context == null)
	    		{
	    			return true;
	    		}
	    		// WAS subpages support only transaction narrowing; other levels return false.
	    		if (expectedValue.equals("transaction"))
	    		{
	    			if (context.getWASTransaction() != null)
	    			{
	    				return false;
	    			}
	    			else
	    			{
	    				return true;
	    			}
	    		}
	    	}
	    }
	    else if (property.equals("isTextPage"))
	    {
	    	if (page instanceof OverViewReportPage)
	    	{
	    		return true;
	    	}
	    	else if (page instanceof TextDisplaySubpage)
	    	{
	    		return true;
	    	}
	    	else
	    	{
	    		return false;
	    	}
	    }
	    else if (property.equals("hasProcessInfoFromPage"))
	    {
	    	if (page instanceof AbstractUSSSubpage) 
	    	{
	    		AbstractUSSSubpage ussPage = (AbstractUSSSubpage) page;
	    		String dsn = ussPage.getDSN();
	    		int type = ussPage.getType();
	    		USSViewPage.USSContextRestrictions context = ussPage.getContextRestrictions();
	    		if (context == null)
	    		{
	    			return false;
	    		}
	    		String processId = context.getProcessId();
	    		if (processId == null)
	    		{
	    			return false;
	    		}
	    		    	
	    		// The section name comes from the trimmed process id. For example, id " 42 " gives
	    		// "USSView Process 42". The answer is true only if the analysis manager has a
	    		// model under that name for this subpage's DSN and type.
	    		String section = "USSView Process " + processId.trim();
	    		// see if model with that name actually exists
	    		MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, section, type);

	    		if (model != null)
	    		{
	    			return true;
	    		}
	    		return false;
	    	}
	    	return false;
	    }
	    
	    return false;
	}
}
