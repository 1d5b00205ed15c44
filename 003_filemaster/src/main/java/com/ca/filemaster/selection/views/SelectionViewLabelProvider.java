package com.ca.filemaster.selection.views;

import com.ca.filemaster.common.FileMasterDataset;
import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the selection tree; every element must be a TT_TreeItem, otherwise getText
 * throws ClassCastException.
 */
public class SelectionViewLabelProvider implements ILabelProvider {
    /**
     * Returns the image for the label of the given element.
     * 
     * @param element the element for which to provide the label image
     * @return the image used to label the element, or <code>null</code> if
     *   there is no image for the given object
     */
    public Image getImage(Object element) {
        // No icons are shown; returning null leaves the tree item without an image.
        return null;
    }

    /**
     * Returns the text for the label of the given element.
     * 
     * @param element the element for which to provide the label text
     * @return the text string used to label the element, or <code>null</code>
     *   if there is no text label for the given object
     */
    public String getText(Object element) {

    	// Only nodes without a FileMasterDataset adapter get a description suffix, and only when
    	// the "description" attribute is not empty. The attribute must never be null, since
    	// isEmpty is called on it.
    	if (((TT_TreeItem)element).getAdapter(FileMasterDataset.class) == null &&
    		!((TT_TreeItem)element).getElement().getAttribute("description").isEmpty()) {
        	// Example: text "MYLIST" with description "test files" is shown as "MYLIST (test
        	// files)".
        	return ((TT_TreeItem)element).getText() + " (" + 
    		((TT_TreeItem)element).getElement().getAttribute("description") + ")";
    	}
    	
        return ((TT_TreeItem)element).getText();
    }
    
    /**
     * Accepts the request to add a listener.
     * Does nothing, since this label provider is not announcing 
     * any kind of event that would require listeners to be notified.
     * 
     * @param listener the listener to add
     */
    public void addListener(ILabelProviderListener listener) {
    }

    /**
     * Disposes any created resources.
     * Does nothing, since it creates no resources,
     * so there is nothing to remove.
     */
    public void dispose() {
    }

    /**
     * Returns whether the label should be updated for changes to properties
     * on the given element.
     * Does nothing and returns <code>false</code>.
     * 
     * @param element the element being tested
     * @param property the name of the property that changed
     * @return <code>true</code> if the label should be updated when the
     *   given named property changes for this element, and <code>false</code>
     *   otherwise
     */
    public boolean isLabelProperty(Object element, String property) {
        // Labels are never refreshed just because a property changed; the viewer has to be
        // refreshed explicitly.
        return false;
    }

    /**
     * Removes the given listener from this label provider.
     * Does nothing, since addListener doesn't do anything.
     * 
     * @param listener the listener to remove
     */
    public void removeListener(ILabelProviderListener listener) {
    }
}
