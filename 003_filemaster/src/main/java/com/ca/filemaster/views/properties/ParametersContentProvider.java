/*
 * Supplies a tree viewer with parameter rows for one node. inputChanged stores the node, and
 * getElements builds fresh top-level rows from it through a new FileFactory on every call.
 * getChildren and hasChildren expand ParametersCategory entries.
 */
package com.ca.filemaster.views.properties;

import com.ca.filemaster.common.FMNodeChild;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ParametersContentProvider implements ITreeContentProvider
{
	private FMNodeChild nodeChild;
	private FileFactory factory;
	private IFMFile file;
	
	@Override
	public void dispose(){}
	
    @Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        nodeChild = (FMNodeChild) newInput;
    }

    @Override
	public Object[] getElements(Object inputElement)
    {
    	if(nodeChild==null)
    		return null;
    	
		factory = new FileFactory();
		file = factory.createParameters(nodeChild);
		
    	return file.buildParametersForDisplay();
    }

    @Override
	public Object[] getChildren(Object parentElement)
    {
    	if(parentElement instanceof ParametersCategory)
    	{
    		ParametersCategory category = (ParametersCategory) parentElement;
    		// A category that has subcategories shows only those; its own parameters appear only
    		// when it has no subcategories.
    		if(category.getCategories().size() > 0)
    		{
    			return category.getCategories().toArray();
    		}
    		return category.getParameters().toArray();
    	}
    	return null;
    }

    @Override
	public Object getParent(Object element)
    {
		return null;
		
    }

    @Override
	public boolean hasChildren(Object element)
    {
    	// Every category reports children, even one whose lists are empty, so each category always
    	// shows an expander.
    	if(element instanceof ParametersCategory)
    	{
    		return true;
    	}
    	
    	
        return false;
    }
}
