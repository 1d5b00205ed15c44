/*
 * Decides the "hasModuleCsectInfo" property, which is whether the "Module-Csect Info" table of the
 * focused analysis holds a row for the module and CSECT of the selected row. testImpl reads the
 * module and CSECT from one of four row-model types and rejects pseudo entries whose names begin
 * with ".". It then builds a modnm and cscsect argument map and queries the model for the page's
 * DSN and analysis type. If the exact CSECT is not found, the lookup is repeated with "N/A" as the
 * CSECT, and that second result is the answer.
 */
package com.ca.mat.testers;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.CallerIdRowModel;
import com.ca.mat.rowmodels.CodeViewRowModel;
import com.ca.mat.rowmodels.DelayLocationRowModel;
import com.ca.mat.rowmodels.ModViewRowModel;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.pages.AnalysisPage;

import java.util.HashMap;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Test for module and csect information.
 */
public class ModuleCsectPropertyTester extends PropertyTester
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
		AnalysisPage focusedPage = Singletons.getAnalysisManager().getFocusedAnalysisPage();
        if (focusedPage == null)
        {
        	return false;
        }
        IAnalysisPagePresentation presentation = focusedPage.getPresentation();
		String dsn = presentation.getDSN();
		int type = presentation.getAnalysisType();
		
		if (property.equals("hasModuleCsectInfo"))
		{
		    // define the arguments
			String module = null;
		    String csect = null;
		    HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
		    boolean checkPseudoModule = true;
		    // get the module and csect from rowModel
		    if (receiver instanceof CodeViewRowModel)
	        {
	        	CodeViewRowModel rowModel = (CodeViewRowModel) receiver;
	        	module = rowModel.getModule();
	        	// Outside CSECT mode the CSECT becomes "", which matters to the pseudo-module test
	        	// below, because a "."-prefixed module with an empty CSECT is rejected.
	        	if (rowModel.getMode() == CodeViewRowModel.TYPE_CSECT)
	        	{
	        		csect = rowModel.getCSECT();
	        	}
	        	else
	        	{
	        		csect = "";
	        	}
		    } 
		    else if (receiver instanceof CallerIdRowModel)
	        {
	        	// Caller-id and module-view rows skip the pseudo-module rejection, so a
	        	// "."-prefixed module from them still reaches the model lookup.
	        	checkPseudoModule = false;
	        	CallerIdRowModel rowModel = (CallerIdRowModel) receiver;
	        	module = rowModel.getOutModule();
	        	csect = rowModel.getOutCsect();
		    } 
		    else if (receiver instanceof DelayLocationRowModel)
	        {
		    	DelayLocationRowModel rowModel = (DelayLocationRowModel) receiver;
		    	module = rowModel.getModule();
		    	csect = rowModel.getCsect();
		    } 
		    else if (receiver instanceof ModViewRowModel)
	        {
		    	checkPseudoModule = false;
		    	ModViewRowModel rowModel = (ModViewRowModel) receiver;
		    	module = rowModel.getModule();
		    	csect = rowModel.getCsect();
		    } 
		    else
	        {
		    	// none of the above rowModel types
		    	return false;
	        }
	        
	        // Based on pseudo-module and pseudo-csect data enable/disable menu item
		    if ((module == null) || (module.startsWith(".")&& checkPseudoModule && csect.startsWith(".")) || (module.startsWith(".") && checkPseudoModule && csect.isEmpty()))
			{
				return false;
			}
		    
		    // get model
		    String section = "Module-Csect Info";
		    // A missing section for this DSN and type leaves baseModel null, which ends in false
		    // below.
		    MATTableModel baseModel = Singletons.getAnalysisManager().getModel(dsn, section, type);
		    // define arguments
		    if (csect != null)
		    {
		    	arguments.put("cscsect", new Object[]{csect});
		    }
		    if (module != null)
		    {
		    	arguments.put("modnm", new Object[]{module});
		    }
			
		    if (baseModel != null)
		    {
			    // Overwriting only cscsect keeps modnm, so the retry asks for the same module with
			    // CSECT "N/A".
			    if (!baseModel.contains(arguments))
			    {
			    	//try "N/A" as csect name
			    	arguments.put("cscsect", new Object[]{"N/A"});
			    }
			    return baseModel.contains(arguments);
		    }
			else return false;
		}
	    return false;
	}
}
