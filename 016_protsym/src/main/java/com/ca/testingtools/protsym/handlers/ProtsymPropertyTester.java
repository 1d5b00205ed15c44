/*
 * Answers the isProtsymNode and isProtsymDataset expression properties for a tree item by looking
 * up its parent of the matching type through TT_TreeItem.getParent.
 */
package com.ca.testingtools.protsym.handlers;

import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.protsym.ProtsymDataset;
import com.ca.testingtools.protsym.ProtsymProfileNode;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.expressions.PropertyTester;

/**
 * 
 * A Property Tester to test features of TestingTools
 *
 */
public class ProtsymPropertyTester extends PropertyTester
{
	static final String cacopyright = "Copyright \u00A9 2016 CA";
	private static final String sourceClass = ProtsymPropertyTester.class.getName();
    Logger log = Logger.getLogger(sourceClass);
    Level baseLevel = log.getLevel();
    
	public boolean test (Object receiver, String property, Object[] args, Object expectedValue)
	{
		TT_TreeItem treeitem = null;

		if (!(receiver instanceof TT_TreeItem)) return false;
		treeitem = (TT_TreeItem) receiver;
		boolean getParent = false;
		// The getparent argument is matched case-insensitively, so "GetParent" also turns it on.
		for (Object obj : args){
			if (obj.toString().equalsIgnoreCase("getparent")){
				getParent = true;
				break;
			}
		}
		TT_TreeItem result = null;

		if ("isProtsymNode".equals(property))
		{
			result = treeitem.getParent(ProtsymProfileNode.class);
			// Without getparent the test passes only when the lookup returns the receiver itself;
			// with it, any non-null result passes.
			return (getParent) ? result != null : result == treeitem;
		}

		if ("isProtsymDataset".equals(property))
		{
			result = treeitem.getParent(ProtsymDataset.class);
			return (getParent) ? result != null : result == treeitem;
		}

		// Unknown property names and receivers that are not tree items both answer false.
		return false;
	}
}
