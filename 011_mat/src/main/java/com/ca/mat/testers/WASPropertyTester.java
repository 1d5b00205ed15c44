/*
 * Tests WAS SQL properties for the focused analysis page. "hasWASSQLStatements" is true when a
 * "WAS SQL" model exists for the page's DSN and analysis type. "hasWASSQLDetails" depends on the
 * selected row. A WAS view row is matched by its URL in the "WAS SQL" model. A transaction-delay
 * row is matched by method, class and line in the "WAS Tran Delay" model, narrowed to the
 * subpage's current transaction when one is set. That case is true only if some matching row
 * carries non-blank short SQL text.
 */
package com.ca.mat.testers;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.WASTranDelayRowModel;
import com.ca.mat.rowmodels.WASViewRowModel;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.WASViewPage;
import com.ca.mat.views.subpages.AbstractWASSubpage;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Test WAS Statements, WAS SQL statements, WAS SQL is available or not.
 */
public class WASPropertyTester extends PropertyTester
{
	static final String cacopyright = "Copyright \u00A9 2015 Example Vendor";
	
	/**
	   * The main dispatcher to test properties
	   */
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue)
	{
	    return testImpl(receiver, property, args, expectedValue);
	}
	
	/**
	 * The actual implementation that will be
	 * dispatched to
	 */
	public boolean testImpl(Object receiver, String property, Object[] args, Object expectedValue)
	{	
		String dsn = null;
    	int type = -1;

    	AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();
    	if (page == null)
    	{
    		return false;
    	}
    	IAnalysisPagePresentation presentation = page.getPresentation();
    	dsn = presentation.getDSN();
    	type = presentation.getAnalysisType();
    	
	    if (property.equals("hasWASSQLStatements"))
	    {
	    	MATTableModel model = null;
	    	model = Singletons.getAnalysisManager().getModel(dsn, "WAS SQL", type);
	    	return (model != null);
	    }
	    
	    else if (property.equals("hasWASSQLDetails"))
	    {
	    	MATTableModel model = null;
	    	String section = null;
	    	HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
	    	if (receiver instanceof WASViewRowModel)
	    	{
	    		WASViewRowModel row = (WASViewRowModel) receiver;
	    		// A WAS view row is matched through its URL name in the "tranurl" column alone.
	    		arguments.put("tranurl", new Object[]{row.getURLName()});
	    		section = "WAS SQL";
	    		model = Singletons.getAnalysisManager().getModel(dsn, section, type);
	    		if (model == null)
	    		{
	    			return false;
	    		}
	    		return model.contains(arguments);
	    	}
	    	else if (receiver instanceof WASTranDelayRowModel)
	    	{
	    		WASTranDelayRowModel row = (WASTranDelayRowModel) receiver;
	    		String tranShrt = null;
	    		// A transaction restriction exists only on WAS subpages. Elsewhere tranShrt stays
	    		// null and the match is not limited to one transaction.
	    		if (page instanceof AbstractWASSubpage)
	    		{
	    			WASViewPage.WASContextRestrictions currentContext = ((AbstractWASSubpage) page).getContextRestrictions();
	    			if (currentContext != null)
	    			{
	    				tranShrt = currentContext.getWASTransaction();
	    			}
	    		}

	    		String wasLnKey, wasClassKey, wasMethodKey;
	    		section = "WAS Tran Delay";
	    		// The data mode picks which line, class and method columns are matched. Each mode
	    		// has its own column names, and an unrecognised mode returns false.
	    		String dataMode = row.getDataMode();
	    		// get the values based on data mode
	    		if (dataMode.equals("data_mode_application"))
	    		{
					wasLnKey = "waslinea";
					wasClassKey = "wasclssa";
					wasMethodKey = "wasmetha";
				}
	    		else if (dataMode.equals("data_mode_via"))
				{
					wasLnKey = "waslinev";
					wasClassKey = "wasclssv";
					wasMethodKey = "wasmethv";
				}
	    		else if (dataMode.equals("data_mode_current"))
				{
					wasLnKey = "waslinec";
					wasClassKey = "wasclssc";
					wasMethodKey = "wasmethc";
				}
	    		else
				{
					return false;
				}
	    		
				// A fresh map keeps this branch's criteria to exactly the keys put below.
				arguments = new HashMap<String, Object[]>();
				if (tranShrt != null)
				{
					arguments.put("tranurl", new Object[]{tranShrt});
				}
				arguments.put(wasMethodKey, new Object[]{row.getMethodName()});
				arguments.put(wasClassKey, new Object[]{row.getClassName()});
				arguments.put(wasLnKey, new Object[]{row.getLine()});
				
				model = Singletons.getAnalysisManager().getModel(dsn, section, type);
				
				if (model != null)
				{
					// filterBy narrows the model by the arguments. The null check below also
					// covers a null result from it.
					model = model.filterBy(arguments);
				}
				if (model == null)
				{
					return false;
				}

				ArrayList<String> sqlKeysList = new ArrayList<String>();
				// Each row is cast to WASTranDelayRowModel, so the filtered model is expected to
				// hold only that row type. Rows with non-blank short SQL text are collected; for
				// example, two matching rows with "" and "S1" give a list of one and true.
				for(MATTableRow stepOneRow : model.getRows())
				{
					WASTranDelayRowModel r = (WASTranDelayRowModel)stepOneRow;	
					String sqlShort = (r).getSqlshort();
					if(sqlShort!=null && !sqlShort.trim().equals(""))
					{
						sqlKeysList.add(r.getSqlshort());
					}
				}
				return !sqlKeysList.isEmpty();
	    					
	    	}
	    }
	    // Reached for any other property, and for "hasWASSQLDetails" with any other receiver type.
	    return false;
	}
}
