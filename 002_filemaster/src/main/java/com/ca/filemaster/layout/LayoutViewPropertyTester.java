/*
 * Answers Eclipse expression property tests for items in the layout tree, returning false for any
 * receiver that is not a TT_TreeItem and for any property name it does not know. Each property
 * string picks its own branch. Position and emptiness checks read the top-level datasets of the
 * shared FMLayoutTreeModel singleton, while the dataset and member checks look up an ancestor of a
 * given class on the item itself. The selection-count check ignores the model and reads the active
 * workbench page instead.
 */
package com.ca.filemaster.layout;

import com.ca.filemaster.common.FMLayoutTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.Iterator;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class LayoutViewPropertyTester extends PropertyTester
{	
	static String cacopyright = "Copyright (c) 2016 Example Vendor";
	/**
	 * Singleton layout model; isTop, isBottom and isEmpty read its getDatasets() array, so results
	 * follow whatever the model holds at test time.
	 */
	FMLayoutTreeModel model = FMLayoutTreeModel.getInstance();

	@Override
	public boolean test(Object object, String property,
			Object[] args, Object expectedValue) 
	{
		IWorkbench wb = null;
		IWorkbenchWindow win = null;
		IWorkbenchPage page = null;
		
		TT_TreeItem treeitem = null;
		
		if(object instanceof TT_TreeItem)
		{
			treeitem = (TT_TreeItem) object;
		}
		else
		{
			return false;
		}
		
		TT_TreeItem result = null;
		boolean getParent = false;
		
		// Only the active page's selection matters here; the receiver's parent is read but does
		// not affect the result.
		if("isOneSelected".equals(property))
		{
			int countDSNSelected = 0;
			
			wb = PlatformUI.getWorkbench();
	        win = wb.getActiveWorkbenchWindow();
	        
	        if (win != null) {
	            page = win.getActivePage();
	            ISelection selection = page.getSelection();
	            result = treeitem.getParent();
	            // A selection that is not a TreeSelection fails the test, as does having no active
	            // window.
	            if (!(selection instanceof TreeSelection)) {
	                return false;
	            }
	            TreeSelection sel = (TreeSelection) selection;
	            
	            // Counting stops at two because only "more than one" matters: with three items
	            // selected the loop runs twice, breaks, and the test returns false, while an empty
	            // selection counts 0 and passes.
	            Iterator<?> it = sel.iterator();
	            while (it.hasNext()) {
	                it.next();
	                countDSNSelected++;
	                if (countDSNSelected > 1) {
	                	break;
	                }
	            }
	            if (countDSNSelected > 1) {
	                return false;
	            }
	        }
	        else
	        {
	        	return false;
	        }
	        
	        return true;
		}
		else if("isTop".equals(property))
		{
			TT_TreeItem datasets[] = model.getDatasets();
			// Top-level datasets are matched by name ignoring case, not by identity, so any item
			// whose name equals the first dataset's name also counts as top.
			if(datasets.length > 0)
			{
				if(datasets[0].getName().equalsIgnoreCase(treeitem.getName()))
				{
					return true;
				}
			}
			
			result = treeitem.getParent();
			
			// Otherwise an item is top when it is the very first child of its parent, compared by
			// reference.
			if (result != null && treeitem.getParent().getChildren().length > 0)
			{
				if(treeitem.getParent().getChildren()[0] == treeitem)
				{
					return true;
				}
			}
			
			return false;
		}
		else if("isBottom".equals(property))
		{
			TT_TreeItem datasets[] = model.getDatasets();
			if(datasets.length > 0)
			{
				// Mirror of isTop: the name is compared against the last dataset, then the item is
				// compared by reference against its parent's last child.
				if(datasets[datasets.length-1].getName().equalsIgnoreCase(treeitem.getName()))
				{
					return true;
				}
			}
			
			result = treeitem.getParent();
			if (result != null && treeitem.getParent().getChildren().length > 0)
			{
				if(treeitem.getParent().getChildren()[treeitem.getParent().getChildren().length-1] == treeitem)
				{
					return true;
				}
			}
			
			return false;
		}
		else if("isLayoutDataset".equals(property))
		{
			getParent = false;
			
			// Any argument whose string form equals "getparent" ignoring case switches to ancestor
			// mode; the loop stops at the first match.
			for (Object obj : args)
			{
				if (obj.toString().equalsIgnoreCase("getparent"))
				{
					getParent = true;
					break;
				}
			}			
			
			result = treeitem.getParent(FileMasterDataset.class);
			
			// In ancestor mode any non-null lookup passes; otherwise the lookup must return the
			// receiver itself, so the item must be the dataset.
			if (getParent)
			{
				return (result != null);
			}
				
			return (result == treeitem);
		}
		else if("isLayoutMember".equals(property))
		{
			getParent = false;
			
			for (Object obj : args)
			{
				if (obj.toString().equalsIgnoreCase("getparent"))
				{
					getParent = true;
					break;
				}
			}			
			
			result = treeitem.getParent(FileMasterMember.class);
				
			if (getParent)
			{
				return (result != null);
			}
				
			return (result == treeitem);
		}
		else if("canViewLayout".equals(property))
		{
			getParent = false;
			
			for (Object obj : args)
			{
				if (obj.toString().equalsIgnoreCase("getparent"))
				{
					getParent = true;
					break;
				}
			}			
			
			result = treeitem.getParent(FileMasterMember.class);
			// When the lookup succeeds and the item's own value is a FileMasterMember, the member
			// type alone decides the result ("LAYOUT" ignoring case), and the getparent flag is
			// not consulted.
			if(result != null && treeitem.getValue() instanceof FileMasterMember)
			{
				FileMasterMember mem = (FileMasterMember)treeitem.getValue();
				return mem.getType().equalsIgnoreCase("LAYOUT");
			}
				
			if (getParent)
			{
				return (result != null);
			}
				
			return (result == treeitem);
		}
		else if("canCrlProperties".equals(property))
		{
			getParent = false;
			
			for (Object obj : args)
			{
				if (obj.toString().equalsIgnoreCase("getparent"))
				{
					getParent = true;
					break;
				}
			}			
			
			result = treeitem.getParent(FileMasterMember.class);
			// Same rule as canViewLayout, but the member type must be "CRL".
			if(result != null && treeitem.getValue() instanceof FileMasterMember)
			{
				FileMasterMember mem = (FileMasterMember)treeitem.getValue();
				return mem.getType().equalsIgnoreCase("CRL");
			}
				
			if (getParent)
			{
				return (result != null);
			}
				
			return (result == treeitem);
		}
		else if("isEmpty".equals(property))
		{
			// True exactly when the layout model has no top-level datasets.
			if(model.getDatasets().length == 0)
			{
				return true;
			}
			return false;
		}
		else if("lastSelectionItem".equals(property))
		{
			// True for leaf items, meaning those with no children.
			if(treeitem.getChildren().length == 0)
			{
				return true;
			}
			return false;
		}
	
		
		return false;
	}

	
}
