/*
 * A dump tree node that always reports itself as not symbolic.
 */
package com.ca.symdump.system;

import com.ca.symdump.DumpTreeNode;

public class SymSysDumpTreeNode extends DumpTreeNode {
	static final String cacopyright = "Copyright © 2016 Example Corp";

    public SymSysDumpTreeNode(String objectAddr, String title, String miscData) {
        super(objectAddr, title, miscData);
    }

	public boolean isSymbolicNode() {
		return false;
	}
}
