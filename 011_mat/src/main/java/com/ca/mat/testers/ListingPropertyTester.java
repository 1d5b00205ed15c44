/*
 * Answers two menu-enablement properties for a selected row on the focused analysis page:
 * "hasListing" and "canRegisterListing". Both need a focused page and a connected server.
 * "hasListing" holds when a histogram, caller-id or delay-location row carries a statement, or
 * when AnalysisUtils finds statements for a code-view row's CSECT under the page DSN.
 * "canRegisterListing" accepts code-view rows with a usable CSECT name on a code view page, and
 * 4GL code-view rows on their own page type.
 */
package com.ca.mat.testers;

import com.ca.mat.managers.AnalysisUtils;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.CallerIdRowModel;
import com.ca.mat.rowmodels.CodeView4GLRowModel;
import com.ca.mat.rowmodels.CodeViewRowModel;
import com.ca.mat.rowmodels.DelayLocationRowModel;
import com.ca.mat.rowmodels.HistogramRowModel;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.CodeView4GLPage;
import com.ca.mat.views.pages.CodeViewPage;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Tests whether a listing is available for, or can be registered from, a selected row.
 * 
 */
public class ListingPropertyTester extends PropertyTester
{
	static final String cacopyright = "Copyright \u00A9 2015 Example Vendor";
	
	/**
	 * The main dispatcher to test properties
	 */
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue)
	{	
		String dsn = null; 
		AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();
    	if (page == null)
    	{
    		return false;
    	}
    	IAnalysisPagePresentation presentation = page.getPresentation();
    	dsn = presentation.getDSN();
    			  
	    if ("hasListing".equals(property))
	    {
	    	if (Singletons.getServerProxy().getConnectedServer() == null)
	    	{
	    		return  false;
	    	}
	    	// The statement checks run one after another. A row whose statement is null goes on to
	    	// the next instanceof test and finally to the trailing return false.
	    	if(receiver instanceof HistogramRowModel)
	    	{
	    		HistogramRowModel row = (HistogramRowModel) receiver;
	    		if (row.getStatement() !=null)
	    		{
	    			return true;
	    		}
    		}
	    	if(receiver instanceof CallerIdRowModel)     
	    	{
	    		CallerIdRowModel row = (CallerIdRowModel) receiver;
	    		if (row.getStatement() !=null)
	    		{
	    			return true;
	    		}
    		}
	    	if(receiver instanceof DelayLocationRowModel)     
	    	{
	    		DelayLocationRowModel row = (DelayLocationRowModel) receiver;
	    		if (row.getStatement() !=null)
	    		{
	    			return true;
	    		}	
    		}
	    	if(receiver instanceof CodeViewRowModel) 
	    	{
	    		CodeViewRowModel row = (CodeViewRowModel) receiver;
	    		// Only this branch uses the DSN read above, so the answer depends on which
	    		// analysis is focused.
	    		return AnalysisUtils.csectHasStatements(dsn, row.getCSECT());
    		}
	    }	
	    else if (property.equals("canRegisterListing"))
	    {
	    	if (Singletons.getServerProxy().getConnectedServer() == null)
	    	{
	    		return  false;
	    	}
	    	if (receiver instanceof CodeViewRowModel && page instanceof CodeViewPage)
	    	{
	    		CodeViewRowModel rowModel = (CodeViewRowModel) receiver;
	    		String csect = rowModel.getCSECT();
	    		// Null or blank CSECT names are rejected, and so are names starting with "."
	    		// below. For example, ".X" returns false and "ABC" returns true.
	    		if (csect == null || csect.trim().isEmpty())
	    		{
	    			return false;
	    		}
	    		if (csect.startsWith("."))
	    		{
	    			return false;
	    		}
	    		return true;
	    	}
	    	// 4GL rows need no name check; pairing row type with page type is enough.
	    	if (receiver instanceof CodeView4GLRowModel && page instanceof CodeView4GLPage)
	    	{
	    		return true;
	    	}
	    }
	    return false; 
	}

}
