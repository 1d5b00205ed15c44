package com.ca.filemaster.dsnlists.view;

import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * 
 * The Label provider provides the labels for each of the nodes on the DSN lists tree
 *
 */
public class DSNListViewLabelProvider implements ILabelProvider {

	/**
	 * Nothing for now
	 * @param listener
	 */
	public void addListener(ILabelProviderListener listener) { 
		//Nothing
	}

	/**
	 * Nothing for now
	 */
	public void dispose() {
		//Nothing
	
	}

	/**
	 * Nothing for now
	 * @param element
	 * @param property
	 * @return
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}
	
	/**
	 * nothing for now
	 */
	public void removeListener(ILabelProviderListener listener) { 
		//Nothing
		
	}

	/**
	 * Nothing for now
	 * @param element
	 * @return
	 */
	public Image getImage(Object element) { 
		return null;
	}

	/*
	 * Provide label for each node
	 */
	public String getText(Object element) { 
		String name = "";
		// Every element is cast to TT_TreeItem, and its "type" attribute must exist, or this
		// throws; DSNLIST nodes show their text together with their description.
		if(((TT_TreeItem)element).getElement().getAttribute("type").equalsIgnoreCase("DSNLIST")) {
			name = removeEscapeChars(((TT_TreeItem) element).getText());	
			// Build a string with the list name + the list description
			return name + " ("
					   + ((TT_TreeItem) element).getElement().getAttribute("description") 
					    + ")";  
		} else {
			// Non-list nodes are labelled from the "name" attribute instead of the item text.
			name = removeEscapeChars(((TT_TreeItem) element).getElement().getAttribute("name"));	
			return name;  
		}
	        
	}
	
	/**
	 * Decodes the percent-escaped characters #, $, @, * and %; "%25" is replaced last so that a
	 * decoded "%" is not read again as the start of another escape, e.g. "%2523" becomes "%23"
	 * rather than "#".
	 */
	private String removeEscapeChars(String name) {
		name = name.replace("%23", "#");
		name = name.replace("%24", "$");
		name = name.replace("%40", "@");
		name = name.replace("%2A", "*");
		name = name.replace("%25", "%");
        return (name);
	}
}
