/*
 * Answers Eclipse expression property tests for a tree of servers, datasets and members, and for
 * selections in that tree. The test method branches first on the receiver. A TT_TreeItem is
 * checked against one named property at a time: its node kind, its place among its siblings, its
 * dataset organization, the Report view, or the page selection. An IStructuredSelection is checked
 * across all its elements. Any unmatched property or other receiver type yields false, and
 * workbench lookups are repeated on each call that needs them.
 */
package com.ca.filemaster.common;

import com.ca.filemaster.views.report.ReportView;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.Iterator;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class DirectoryListPropertyTester extends PropertyTester {
	
	static String cacopyright = "Copyright © 2016 Example Corp";
	
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		
		IWorkbench wb = null;
		IWorkbenchWindow win = null;
		IWorkbenchPage page = null;
		IViewReference[] viewRef = null; 
		
		if (receiver instanceof TT_TreeItem) {

			TT_TreeItem treeitem = null;
			boolean isdataset = false;
			boolean isserver = false;
			if (receiver instanceof TT_TreeItem) {

				treeitem = (TT_TreeItem) receiver;

				// Set when any argument's string form equals "getparent", ignoring case. It turns
				// the kind checks below from requiring that getParent(Class) return the item
				// itself into accepting any non-null result.
				boolean getParent = false;
				for (Object obj : args) {
					if (obj.toString().equalsIgnoreCase("getparent")) {
						getParent = true;
						break;
					}
				}

				TT_TreeItem result = null;
				
				if ("isServer".equals(property)) { //$NON-NLS-1$
					result = treeitem.getParent(FileMasterServer.class);
	                // With "getparent" in args this is true whenever a server is found for the
	                // item; without it, true only when the item itself is what the lookup returns.
	                return getParent ? 
	                		result != null : 
	                			result == treeitem;
				}
				else if ("isEditonServer".equals(property)) { //$NON-NLS-1$
					// True only when the item's value is a FileMasterServer and none of its
					// sessions in the shared model has type "conversational", ignoring case; a
					// server with no sessions yields true.
					FMServerTreeModel model = FMServerTreeModel.getInstance();
					if(treeitem.getValue() instanceof FileMasterServer) {
						FileMasterServer server = (FileMasterServer)treeitem.getValue();
						for (int count = 0; count < model.getSessions(server).size(); count++) {
							if(model.getSessions(server).get(count).getType().equalsIgnoreCase("conversational")){
								return false;
							}
						}
						return true;
					}
					else {
						return false;
					}
				}
				else if ("hasSys".equals(property)) { //$NON-NLS-1$
					// False only if a "Report" view (title matched ignoring case) is already
					// created and its syslist() is true. getView(false) does not restore views, so
					// views not yet created are skipped. It is also true when there is no active
					// window.
					wb = PlatformUI.getWorkbench();
					win = wb.getActiveWorkbenchWindow();
					if(win!=null) {
						page =  win.getActivePage();
						viewRef = page.getViewReferences();
						for (int count = 0; count < viewRef.length; count++) {
							if(viewRef[count].getTitle().equalsIgnoreCase("Report")) {
								ReportView reportView = (ReportView)viewRef[count].getView(false);
								if(reportView!=null) {
									if(reportView.syslist()){
										return false;
									}
						        }
							}	
						}
						return true;
					}
					return true;
				}	
				else if ("isDSN".equals(property)) { //$NON-NLS-1$
					result = treeitem.getParent(FileMasterDataset.class);
	                return getParent ? 
	                		result != null : 
	                			result == treeitem;
				}
				else if ("isMember".equals(property)) { //$NON-NLS-1$
					result = treeitem.getParent(FileMasterMember.class);
	                return getParent ? 
	                		result != null : 
	                			result == treeitem;
				}
				
				else if ("isTop".equals(property)) { //$NON-NLS-1$
					// Compares by identity, so this is true only for the exact object stored first
					// in its parent's children.
					result = treeitem.getParent();
					if (result != null 
							&& treeitem.getParent().getChildren().length > 0 
							&& treeitem.getParent().getChildren()[0] == treeitem){ 
						return true;
					}
					return false;
				}	
				else if ("isBottom".equals(property)) { //$NON-NLS-1$
					// Identity check against the last child: with three children, only the one at
					// index 2 passes.
					result = treeitem.getParent();
					if (result != null && 
							treeitem.getParent().getChildren().length > 0 && 
							treeitem.getParent().getChildren()[treeitem.getParent().getChildren().length-1] == treeitem){ 
						return true;
					}
					return false;
				}	
				else if ("isdsndser".equals(property)) { //$NON-NLS-1$
					
					// True only when the item has a parent and the page's TreeSelection holds at
					// least one tree item with a parent and at least one without. For example, a
					// server plus one of its datasets gives true; two datasets give false.
					wb = PlatformUI.getWorkbench();
					win = wb.getActiveWorkbenchWindow();
					
					if (win != null) {
						page =  win.getActivePage();
						ISelection selection = page.getSelection();
						result = treeitem.getParent();
		                if(result != null && selection instanceof TreeSelection) {
		                	TreeSelection sel = (TreeSelection)selection;
		        			for (Iterator it = sel.iterator(); it.hasNext();) {
		        				Object obj = it.next();
		        				if(obj instanceof TT_TreeItem) {
		        					TT_TreeItem next = (TT_TreeItem) obj;
		        					if (next.getParent() != null) {
		        						isdataset = true;
		        					}
		        					else {
		        						isserver = true;
		        					}
		        				}
		    				}
		        			if(isdataset && isserver) {
		        				return true;
		        			} 
		                }
		                return false;
					}
					return false;
				}
				else if ("isPDS".equals(property)) { //$NON-NLS-1$
					// These dataset checks need a parent that adapts to FileMasterServer, and they
					// cast the item's value to FileMasterDataset. They therefore expect a dataset
					// node under a server.
					result = treeitem.getParent();
					if(result!=null) {	
						FileMasterServer server = result.getAdapter(FileMasterServer.class);
						if(server!=null && (((FileMasterDataset) treeitem.getValue()).getDsOrg().equalsIgnoreCase("PDS") || ((FileMasterDataset) treeitem.getValue()).getDsOrg().equalsIgnoreCase("PDSE"))){
							return true;
						} 
					}
					return false;
				}
				else if ("isVSAM".equals(property)) { //$NON-NLS-1$
					// Passes on a file type of CLUSTER or an organization of VSAM, either ignoring
					// case.
					result = treeitem.getParent();
					if(result!=null) {	
						FileMasterServer server = result.getAdapter(FileMasterServer.class);
						if(server!= null && (((FileMasterDataset) treeitem.getValue()).getFileType().equalsIgnoreCase("CLUSTER") || ((FileMasterDataset) treeitem.getValue()).getDsOrg().equalsIgnoreCase("VSAM"))){
							return true;
						} 
					}
					return false;
				}
				else if ("isSEQ".equals(property)) { //$NON-NLS-1$
					result = treeitem.getParent();
					if(result!=null) {	
						FileMasterServer server = result.getAdapter(FileMasterServer.class);
						// Any of six organization names counts as sequential here, direct-access
						// ones included.
						if(server!= null && (((FileMasterDataset) treeitem.getValue()).getDsOrg().equalsIgnoreCase("PS") || ((FileMasterDataset) treeitem.getValue()).getDsOrg().equalsIgnoreCase("PSL") ||((FileMasterDataset) treeitem.getValue()).getDsOrg().equalsIgnoreCase("Sequential") || ((FileMasterDataset) treeitem.getValue()).getDsOrg().equalsIgnoreCase("SEQ") || ((FileMasterDataset) treeitem.getValue()).getDsOrg().equalsIgnoreCase("DA") || ((FileMasterDataset) treeitem.getValue()).getDsOrg().equalsIgnoreCase("Direct Access"))){
							return true;
						}
					}
					return false;
				}
				else if ("isArchive".equals(property)) { //$NON-NLS-1$
					result = treeitem.getParent();
					if(result!=null) {	
						FileMasterServer server = result.getAdapter(FileMasterServer.class);
						// An empty organization marks an archive, unless the file type is CLUSTER;
						// that case is treated as VSAM above.
						if(server!= null && ((((FileMasterDataset) treeitem.getValue()).getDsOrg().equalsIgnoreCase(""))  && (!((FileMasterDataset) treeitem.getValue()).getFileType().equalsIgnoreCase("CLUSTER")))){
							return true;
						} 
					}
					return false;
				}	
				else if ("isNoneUtility".equals(property)) { //$NON-NLS-1$
					result = treeitem.getParent();
					if(result!=null) {	
						FileMasterServer server = result.getAdapter(FileMasterServer.class);
						// Passes for HFS, GDG, or VSAM whose DS type is "N".
						if(server!= null && (((FileMasterDataset) treeitem.getValue()).getDsOrg().equalsIgnoreCase("HFS") || (((FileMasterDataset) treeitem.getValue()).getDsOrg().equalsIgnoreCase("VSAM") && ((FileMasterDataset) treeitem.getValue()).getDsType().equalsIgnoreCase("N")) ||  ((FileMasterDataset) treeitem.getValue()).getDsOrg().equalsIgnoreCase("GDG"))){
							return true;
						} 
					}
					return false;
				}
				else if ("isHFS".equals(property)) { //$NON-NLS-1$
					result = treeitem.getParent();
					if(result!=null) {	
						FileMasterServer server = result.getAdapter(FileMasterServer.class);
						if(server!= null && ((FileMasterDataset) treeitem.getValue()).getDsOrg().equalsIgnoreCase("HFS")){
							return true;
						} 
					}
					return false;
				}
				else if ("isPGM".equals(property)) { //$NON-NLS-1$
					result = treeitem.getParent();
					// Unlike the checks above, no parent or server is required: a PDS or PDSE with
					// record format U passes.
					if(((((FileMasterDataset) treeitem.getValue()).getDsOrg().equalsIgnoreCase("PDS")) || (((FileMasterDataset) treeitem.getValue()).getDsOrg().equalsIgnoreCase("PDSE")))  && (((FileMasterDataset) treeitem.getValue()).getRecfm().equalsIgnoreCase("U"))){
						return true;
					} 				
				return false;
				}
				return false;
			}
			return false;
		}

		if (receiver instanceof IStructuredSelection) {
			IStructuredSelection selection = (IStructuredSelection) receiver;
			// Every selection property below needs at least one element in a TreeSelection;
			// otherwise control falls through to false.
			if (selection instanceof TreeSelection && selection.size() > 0) { // only a non-empty tree selection			
				if ("isMember".equals(property)) { //$NON-NLS-1$
                    // Every element must be a TT_TreeItem whose member lookup returns itself; one
                    // other element makes the whole selection fail.
                    for(Iterator<?> it = selection.iterator(); it.hasNext(); ) {
                        Object item = it.next();
                        if (item instanceof TT_TreeItem) {                      	
                        	if (item != ((TT_TreeItem) item).getParent(FileMasterMember.class)){
                        		return false;
                        	}
                        }
                        else {
                            return false;
                        }
                    }
                    return true;
				}
				
				else if ("isOneDSNSelected".equals(property)) { //$NON-NLS-1$
					
					// The outer check already requires a TreeSelection, so this returns true for
					// any non-empty tree selection, whatever its element count.
					selection = (IStructuredSelection) receiver;
					if (selection instanceof TreeSelection ) {	
						return true;
					}
					return false;
				}
				else if ("hasSameParent".equals(property)) { //$NON-NLS-1$
					// One element always passes. Otherwise every element must be a non-null tree
					// item whose parent equals the first element's parent, so any top-level item
					// (null parent) fails the test.
					TreeSelection sel = (TreeSelection) selection;
					if(sel.size() == 1) {
						return true;
					}
                    if(sel.getFirstElement() instanceof TT_TreeItem) {
                        TT_TreeItem itemToTest = ((TT_TreeItem) sel.getFirstElement()).getParent();              
                        for (Iterator it = sel.iterator(); it.hasNext();) {
                                // The cast assumes every element is a TT_TreeItem; only the first
                                // is type-checked.
                                TT_TreeItem obj = (TT_TreeItem) it.next();
                                if (obj != null) {
                                    if (obj.getParent() != null && itemToTest != null) {
                                    	if (!obj.getParent().equals(itemToTest))
                                            return false;
                                    } else {
                                        return false;
                                    }
                                } else {
                                    return false;
                                }
                        }
                    } else {
                    	return false;
                    }
                    return true;

				}
			}
		}
		return false;
	}

}
