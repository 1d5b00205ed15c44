package com.ca.symdump.views.tree;

import com.ca.symdump.DumpTreeNode;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provides the content (tree structure) for the dump file
 *
 */
public class DumpTreeContentProvider implements ITreeContentProvider
{
    // Copyright string
    static String cacopyright = "Copyright (c) 2016 Acme";

    /**
     * Shared, never-modified array returned for any non-node parent, so each call does not
     * allocate a new empty array.
     */
    private static Object[] EMPTY_ARRAY = new Object[] {};

    /**
     * Disposes any resources allocated by the provider. None allocated in this provider.
     */
    @Override
    public void dispose()
    {
    }

    /**
     * Returns an array of DumpTreeNode objects. These are the children of the parent element per the current tree view
     * structure. Null (or non-DumpTreeNode) parents yield an empty array.
     * 
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
     */
    @Override
    public Object[] getChildren(Object parentElement)
    {
    	Object [] children; 
    	
        // A null parent fails instanceof, so null and foreign elements both fall through to the
        // empty array without a cast exception.
        if (parentElement instanceof DumpTreeNode) 
        {
            DumpTreeNode parent = (DumpTreeNode) parentElement;
            // The node's own array is handed straight to the viewer; whatever getChildren returns
            // is what the tree shows for this parent.
            children = parent.getChildren();
        }
        else
        {
        	children = EMPTY_ARRAY;
        }
        
        return children;
    }

    /**
     * Returns the DumpTreeNode object that is the parent of the given element. Null (or non-DumpTreeNode) element
     * parameters return null.
     * 
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
     */
    @Override
    public Object getParent(Object element)
    {
        DumpTreeNode node = null;
        // Non-node or null elements leave node null, which the viewer reads as "no known parent".
        if (element instanceof DumpTreeNode) {
            DumpTreeNode child = (DumpTreeNode) element;
            node = child.getParent();
        }
        return node;
    }

    /**
     * Returns true if the node has children Null (or non-DumpTreeNode) element arguments return false; @see
     * org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
     */
    @Override
    public boolean hasChildren(Object element)
    {
        boolean children = false;
        if (element instanceof DumpTreeNode) {
            DumpTreeNode node = (DumpTreeNode) element;
            // Answer comes from the node rather than from getChildren().length, so the expand
            // arrow follows the node's own view of whether it has children.
            children = node.hasChildren();
        }
        return children;
    }

    /**
     * Returns the elements given the input to the viewer. The inputElement is expected to be the DumpTreeNode[] set
     * via setInput() on the viewer; any other input yields an empty array.
     * 
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     */
    @Override
    public Object[] getElements(Object inputElement)
    {
        Object[] elements = new Object[] {};
        
        // Only the DumpTreeNode[] built by DumpTreeView.setInput is accepted; the initial
        // setInput(null) shows an empty tree.
        if (inputElement instanceof DumpTreeNode[])
        {
            // The input array itself becomes the root list; one element per open dump.
            elements = (DumpTreeNode[]) inputElement;
        }

        return elements;
    }

    /**
     * The input was changed @see org.eclipse.jface.viewers.IStructuredContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
     * java.lang.Object, java.lang.Object)
     */
    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
    	
    }

}
