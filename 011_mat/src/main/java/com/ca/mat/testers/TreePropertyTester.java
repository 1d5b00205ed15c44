/*
 * Enables monitor tree and history menu items by testing the receiver, which may be the monitor
 * tree view, the monitor history view or a structured selection. Tree-view properties check the
 * monitor manager's TunProfile, the server selected in the view, and the server the server proxy
 * reports as connected. History-view and selection properties look only at the first selected
 * element, a history row or a profile row respectively. Any other receiver or element returns
 * false.
 */
package com.ca.mat.testers;

import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.MonitorHistoryRowModel;
import com.ca.mat.rowmodels.MonitorProfileRowModel;
import com.ca.mat.views.MonitorHistoryView;
import com.ca.mat.views.MonitorTreeView;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * This class determine which menu items should be enabled with respect to the tree structure.
 */
public class TreePropertyTester extends PropertyTester 
{
	static final String cacopyright = "Copyright \u00A9 2015 Example Vendor";

    /**
     * The main dispatcher to test properties
     */
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue)
    {

	    if (receiver instanceof MonitorTreeView)
	    {
	    	MonitorTreeView view = (MonitorTreeView) receiver;
		    if (property.equals("isTunprofReady"))
		    {
		    	if (Singletons.getMonitorManager().getTunProfile() != null)
		    	{
		    		return true;
		    	}
		    	return false;
		    }
		    else if (property.equals("isServerSelected"))
		    {
		    	if (view.getSelectedServer() != null)
		    	{
		    	    return true;
		    	}
		    	return false;
		    }	    
		    else if (property.equals("isServerConnected"))
		    {
		    	if (view.getSelectedServer() == null)
		    	{
		    	    return false;
		    	}
		    	else if (view.getSelectedServer() == Singletons.getServerProxy().getConnectedServer())
		    	{
		    	    return true;
		    	}
		    	return false;
		    }
		    else if (property.equals("isAnyServerConnected"))
		    {
		    	if (Singletons.getServerProxy().getConnectedServer() != null)
		    	{
		    		return true;
		    	}
		    	return false;
		    }
	    }
	    // The receiver checks are separate ifs, so a tree-view receiver with an unrecognised
	    // property passes through these tests and ends at the final return false.
	    if (receiver instanceof MonitorHistoryView)
	    {
	    	MonitorHistoryView view = (MonitorHistoryView) receiver;
	    	// A non-structured or empty selection returns false before any element is read.
	    	if( !(view.getSelection() instanceof IStructuredSelection) || view.getSelection().isEmpty())
			{
				return false;
			}
			IStructuredSelection s = (IStructuredSelection)view.getSelection();
			Object selected = s.getFirstElement();
			
			if(selected instanceof MonitorHistoryRowModel)
			{
		        if (property.equals("hasHistory"))
		        {
		    		return true;
				} 
		        if (property.equals("monitorDsnExists"))
		        {
		        	MonitorHistoryRowModel history = (MonitorHistoryRowModel) selected;
		        	// Any exists flag other than "NO" counts as existing, while a null flag does
		        	// not.
		        	if (history.getExists() != null && !history.getExists().equals("NO"))
		        	{
		        		return true;
		        	}
		        	return false;
		        }
			}
		}
		
	    if (receiver instanceof IStructuredSelection)  
	    {
			IStructuredSelection s = (IStructuredSelection)receiver;
			// An empty selection has no first element and returns false here.
			if(s == null || s.getFirstElement() == null)
			{
				return false;
			}
			Object selected = s.getFirstElement();
			
		    if (selected instanceof MonitorProfileRowModel)
			{  
		    	if (property.equals("hasHistory"))
		        {
		    		MonitorProfileRowModel profile = (MonitorProfileRowModel) selected;
		    		// A profile has history only after at least one run; getRuns() of 0 gives
		    		// false.
		    		if (profile.getRuns() > 0)
		    		{
		    		    return true;
		    		}
		    		return false;
		        }
		        if (property.equals("monitorDsnExists"))
		        {
		    		// For a profile row, "monitorDsnExists" is true with no further check.
		    		return true;
		        }
			}
		}	    
	    
	    return false;
    }
}
