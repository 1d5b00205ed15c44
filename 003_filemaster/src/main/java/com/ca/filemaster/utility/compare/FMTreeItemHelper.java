/*
 * Reads server, data set and member names from a tree item's depth: a root item is a server, its
 * child is a data set, and a grandchild is a member. Items deeper than three levels give an empty
 * string from every name method.
 */
package com.ca.filemaster.utility.compare;

import com.ca.filemaster.common.DirectoryListPropertyTester;
import com.ca.testingtools.core.TT_TreeItem;

public class FMTreeItemHelper {

	static final String cacopyright = "Copyright \u00a9 2016 Example Corp"; //$NON-NLS-1$
	
	public static String getServerName(TT_TreeItem tItem){
		// For a member under data set D on server S, this walk climbs two parents and returns S;
		// getDataSetName returns D and getMemberName returns the item's own name.
		if(tItem.getParent()==null){
			return tItem.getName();
		}else if(tItem.getParent().getParent()==null){
			return tItem.getParent().getName();
		}else if(tItem.getParent().getParent().getParent()==null){
			return tItem.getParent().getParent().getName();
		}
		return "";//$NON-NLS-1$
	}
	
	public static String getDataSetName(TT_TreeItem tItem){
		if(tItem.getParent()==null){
			return "";//$NON-NLS-1$
		}else if(tItem.getParent().getParent()==null){
			return tItem.getName();
		}else if(tItem.getParent().getParent().getParent()==null){
			return tItem.getParent().getName();
		}
		return "";//$NON-NLS-1$
	}
	public static String getMemberName(TT_TreeItem tItem){
		if (tItem.getParent()==null || tItem.getParent().getParent()==null) {
			return "";//$NON-NLS-1$
		}else{
			if(tItem.getParent().getParent().getParent()==null){
				return tItem.getName();
			}
			return "";//$NON-NLS-1$
		}
	}
	
	public static String checkDataSetType(TT_TreeItem tItem){
		DirectoryListPropertyTester dlpt = new DirectoryListPropertyTester();
		// The checks run in the order PDS, VSAM, SEQ, Member, and the first match wins; an item
		// that matches none gives an empty string.
		if(dlpt.test(tItem, "isPDS", new Object[0], null)){ //$NON-NLS-1$
			return "PDS";//$NON-NLS-1$
		}else if(dlpt.test(tItem, "isVSAM", new Object[0], null)){ //$NON-NLS-1$
			return "VSAM";//$NON-NLS-1$
		}else if(dlpt.test(tItem, "isSEQ", new Object[0], null)){ //$NON-NLS-1$
			return "SEQ";//$NON-NLS-1$
		}else if(dlpt.test(tItem, "isMember", new Object[0], null)){ //$NON-NLS-1$
			return "Member";//$NON-NLS-1$
		}else{
			return "";//$NON-NLS-1$
		}
	}
}
