/*
 * Answers Eclipse expression property tests about server-tree items, for use in enablement and
 * visibility rules. Each property name selects one check on the receiver. A receiver that is not a
 * TT_TreeItem, or an unknown name, gives false. Type checks call getParent with a class. By
 * default they pass only when that call returns the item itself. With a getparent argument they
 * pass whenever the call returns any item.
 */
package com.ca.testingtools.handlers;

import com.ca.testingtools.core.Dataset;
import com.ca.testingtools.core.NodeChild;
import com.ca.testingtools.core.Profile;
import com.ca.testingtools.core.ProfileNode;
import com.ca.testingtools.core.ServerTreeModel;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class TT_TreeItemPropertyTester extends PropertyTester
{
	static String cacopyright = "Copyright \u00a9 2016 Example Corp";
	Logger log = Logger.getLogger(this.getClass().getName());

	private final static ServerTreeModel model = ServerTreeModel.getInstance();

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue)
	{
		TT_TreeItem treeitem = null;
		if (receiver instanceof TT_TreeItem)
		{
			treeitem = (TT_TreeItem)receiver;
			boolean getParent = false;
			// Any argument equal to getparent, ignoring case, switches the type checks to accept
			// an item found above the receiver. toString is called on every argument, so args must
			// not hold null.
			for (Object obj : args)
			{
				if (obj.toString().equalsIgnoreCase("getparent"))
				{
					getParent = true;
					break;
				}
			}
			TT_TreeItem result = null;
			if ("isServer".equals(property))
			{
				// For example, for a dataset item whose getParent(TTServer.class) returns its
				// server, isServer is false without getparent and true with it.
				result = treeitem.getParent(TTServer.class);
				return getParent
						? result != null
								: result == treeitem;
			}
			else if ("isProfile".equals(property))
			{
				result = treeitem.getParent(Profile.class);
				return getParent
						? result != null
								: result == treeitem;
			}
			else if ("isProfileNode".equals(property))
			{
				result = treeitem.getParent(ProfileNode.class);
				return getParent
						? result != null
								: result == treeitem;
			}
			else if ("hasPassword".equals(property))
			{
				// The test passes only for an item that has a server with a non-empty getEPassword
				// value. An item with no server falls through to the final false.
				TTServer server = treeitem.getServer();
				if (server != null)
				{
					String value = server.getEPassword();
					if (value.isEmpty() == false)
						return true;
					return false;
				}
			}
			else if ("isBatchProfileNode".equals(property))
			{
				Object value = treeitem.getValue();
				String classname = value.getClass().getName();
				// matches treats its argument as a regular expression, so each dot matches any
				// character. The whole class name of the item's value must match.
				if (classname.matches("com.ca.symdump.batch.BatchProfileNode"))
					return true;
				return false;
			}
			else if ("isSystemProfileNode".equals(property))
			{
				Object value = treeitem.getValue();
				String classname = value.getClass().getName();
				if (classname.matches("com.ca.symdump.system.SystemProfileNode"))
					return true;
				return false;
			}
			else if ("isClass".equals(property))
			{
				try
				{
					Object value = treeitem.getValue();
					String classname = value.getClass().getName();
					// isClass passes when any argument's text equals the value's exact class name,
					// so a subclass never matches. Any exception here, such as a null value, gives
					// false.
					for (Object obj : args)
					{
						if (obj.toString().equals(classname))
							return true;
					}
					return false;
				}
				catch (Exception e)
				{
					return false;
				}
			}
			else if ("isProfileNodeChild".equals(property))
			{
				result = treeitem.getParent(NodeChild.class);
				return getParent
						? result != null
								: result == treeitem;
			}
			else if ("isDSN".equals(property))
			{
				result = treeitem.getParent(Dataset.class);
				return getParent
						? result != null
								: result == treeitem;
			}
			else if ("isChecked".equals(property))
			{
				return treeitem.isChecked();
			}
			else if ("isGrayed".equals(property))
			{
				return treeitem.isGrayed();
			}
			else if ("isTicked".equals(property))
			{
				// isTicked passes for an item that is either grayed or checked.
				if (treeitem.isGrayed() || treeitem.isChecked())
					return true;
				return false;
			}
			else if ("isEmpty".equals(property))
			{
				// isEmpty ignores the receiver and reports only whether the model has no servers.
				if (model.getServers().length == 0)
					return true;
				return false;
			}
			else if ("isSiblings".equals(property))
			{
				// isSiblings passes only when the active page's selection is a TreeSelection in
				// which every element is a tree item with the same parent as the receiver,
				// compared by identity. One element of another kind, or a selection of another
				// type, gives false. An empty tree selection passes.
				IWorkbench wb = PlatformUI.getWorkbench();
				IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
				IWorkbenchPage page = win.getActivePage();
				ISelection selection = page.getSelection();
				TT_TreeItem parent = treeitem.getParent();
				if (selection instanceof TreeSelection)
				{
					TreeSelection sel = (TreeSelection)selection;
					for (@SuppressWarnings("rawtypes") Iterator i = sel.iterator(); i.hasNext();)
					{
						Object obj = i.next();
						if (obj instanceof TT_TreeItem)
						{
							TT_TreeItem next = (TT_TreeItem)obj;
							TT_TreeItem p = next.getParent();
							if (p != parent)
								return false;
						}
						else
							return false;
					}
					return true;
				}
				return false;
			}
			else
				log.log(Level.FINE, "Failed test {0} {1}", new Object[]
						{ receiver, property });
		}
		return false;
	}
}
