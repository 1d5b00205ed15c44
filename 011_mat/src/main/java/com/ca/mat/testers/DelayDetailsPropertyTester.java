/*
 * Decides the "hasDelayDetails" property, which is whether the "TimeView" table of the focused
 * analysis holds rows matching the selected row. test forwards to testImpl. testImpl reads the DSN
 * and analysis type from the focused page's presentation. It then builds a column-to-values map
 * from the receiver, choosing the columns by the kind of page showing the row, and asks that table
 * model whether it contains a match. Any other property, no focused page, an unsupported page and
 * row pairing or a missing model gives false.
 */
package com.ca.mat.testers;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.CodeViewRowModel;
import com.ca.mat.rowmodels.TaskViewRowModel;
import com.ca.mat.rowmodels.TranViewRowModel;
import com.ca.mat.views.IAnalysisPagePresentation;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.CodeViewPage;
import com.ca.mat.views.pages.TaskViewPage;
import com.ca.mat.views.pages.TranViewPage;

import java.util.HashMap;

import org.eclipse.core.expressions.PropertyTester;

public class DelayDetailsPropertyTester extends PropertyTester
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

    	// With no focused analysis page there is no DSN or type to look a model up by, so every
    	// property answers false.
    	AnalysisPage page = Singletons.getAnalysisManager().getFocusedAnalysisPage();
    	if (page == null)
    	{
    		return false;
    	}
    	IAnalysisPagePresentation presentation = page.getPresentation();
    	dsn = presentation.getDSN();
    	type = presentation.getAnalysisType();
  
	    if (property.equals("hasDelayDetails") )
	    {
	    	//look to see if we have a delay for the given object
	    	MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, "TimeView", type);

	    	HashMap<String, Object[]> arguments = new HashMap<String, Object[]>();
	    	// Page and receiver must both match. For example, a TaskViewRowModel receiver while a
	    	// TranViewPage is focused reaches the final else and returns false.
	    	if (page instanceof TaskViewPage && receiver instanceof TaskViewRowModel)
	    	{
	    		TaskViewRowModel rowModel = (TaskViewRowModel) receiver;
	    		String taskId = rowModel.getTaskId();
	    		// A "**N/A**" task id is matched as an empty value, not as the placeholder text;
	    		// the transaction branch below does the same.
	    		if (taskId.equals("**N/A**"))
	    		{
	    			arguments.put("Task Id", new Object[] {""});
	    		}
	    		else
	    		{
	    			arguments.put("Task Id", new Object[] {taskId});
	    		}
	    	}
	    	else if (page instanceof TranViewPage && receiver instanceof TranViewRowModel)
	    	{
	    		TranViewRowModel rowModel = (TranViewRowModel) receiver;
	    		String tranName = rowModel.getTransactionName();
	    		if (tranName.equals("**N/A**"))
	    		{
	    			arguments.put("Transaction", new Object[] {""});
	    		}
	    		else
	    		{
	    			arguments.put("Transaction", new Object[] {tranName});
	    		}
	    	}
	    	else if (page instanceof CodeViewPage && receiver instanceof CodeViewRowModel)
	    	{
	    		CodeViewRowModel rowModel = (CodeViewRowModel) receiver;
	    		CodeViewPage codeView = (CodeViewPage)page;
	    		// The page's filter expressions go in first so the match respects the current
	    		// filtering. Module, and Csect in CSECT mode, are put afterwards and replace any
	    		// filter entry under the same key.
	    		arguments.putAll(codeView.getFilterExpressions());
	    		arguments.put("Module", new Object[] {rowModel.getModule()});
	    		if (codeView.getModeType().equals(CodeViewRowModel.TYPE_CSECT))
	    		{
	    			arguments.put("Csect", new Object[] {rowModel.getCSECT()});
	    		}
	    	}
	    	else
	    	{
	    		return false;
	    	}
	    	
	    	// model is null when no TimeView section exists for this DSN and type.
	    	if (model == null || !model.contains(arguments))
	    	{
	    		return false;
	    	}
	    	return true;
	    }	
	    return false;
	}

}
