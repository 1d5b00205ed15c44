package com.ca.symdump.handlers;

import com.ca.symdump.DumpTreeNode;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Defines the logic for testing whether the property is applicable on the 
 * selected dump tree node.
 *
 */
public class SY_TreeItemPropertyTester extends PropertyTester {
	static String cacopyright = "Copyright © 2016 Example Corp";

	/**
	 * Defines logic for determining whether the property is enabled/disabled
	 */
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (receiver instanceof DumpTreeNode) {
			DumpTreeNode dump = (DumpTreeNode)receiver;
			// The loop only breaks and changes nothing, and a null args array would throw here.
			for (Object obj : args) {
				if (obj.toString().equalsIgnoreCase("getparent")) {
					break;
				}
			}
		
		/* 
		 * always true for a dump tree node
		 */
		if ("isDumpfile".equals(property))
			return true;
		
		else if ("hasChildren".equals(property))
			return dump.hasChildren();
		
		else if ("isLeaf".equals(property))
			return dump.isLeaf();
		
		else if ("isSympbolic".equals(property))
			return dump.isSymbolicNode();
		
		} //if it is a DumpTreeNode
		return false;
	}

}
