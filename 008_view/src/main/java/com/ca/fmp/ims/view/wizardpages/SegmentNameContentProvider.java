/*
 * Feeds a tree viewer with FileMasterSegment objects: the top level comes from an input array, and
 * each segment's children come from its child segment list. No parent links are kept, and the
 * provider holds no state between calls.
 */
package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.common.FileMasterSegment;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The Class SegmentNameContentProvider. Content provider
 * for the segment tree
 */
public class SegmentNameContentProvider implements ITreeContentProvider {
	
		/**
	 * Instantiates a new segment name content provider.
	 */
	public SegmentNameContentProvider() {}
	

	
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
		 */
		public void dispose() {}
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	
		/**
	 * Gets the elements.
	 * 
	 * @param inputElement the input element
	 * @return the elements
	 */
	public Object[] getElements(Object inputElement) {
			
			// The input must be an Object array; only its FileMasterSegment entries are kept, in
			// their original order. Other objects in the array are skipped, and an empty array
			// gives an empty result.
			ArrayList<Object> toReturn = new ArrayList<Object>();
			if (((Object[])inputElement).length != 0){
				for (int i =0; i < ((Object[])inputElement).length; i++){
					if (((Object[])inputElement)[i] instanceof FileMasterSegment){
						toReturn.add(((Object[])inputElement)[i]);
					}
				}
			}
			
				if (inputElement instanceof FileMasterSegment){
					return ((FileMasterSegment)inputElement).getChildSegments().toArray(new Object[((FileMasterSegment)inputElement).getChildSegments().size()]);
				}
				
				return toReturn.toArray(new Object[toReturn.size()]);
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
		 */
		public Object[] getChildren(Object parentElement) {
			// Elements that are not segments return null rather than an empty array.
			if (parentElement instanceof FileMasterSegment){
				if (((FileMasterSegment) parentElement).getChildSegments() != null){
					return ((FileMasterSegment) parentElement).getChildSegments().toArray(new Object[((FileMasterSegment) parentElement).getChildSegments().size()]);
				}else{
					// A segment whose child list is null yields a one-element array holding the
					// segment itself.
					Object[] toReturn = new Object[1];
					toReturn[0] = parentElement;
					return toReturn;
				}
			} else{
				return null;
			}
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
		 */
		@Override
		public Object getParent(Object element) {
			// Parents are not tracked, so the viewer cannot walk upward from an element.
			return null;
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
		 */
		public boolean hasChildren(Object element) {			
			// Only segments can expand, and only when hasChildSegments reports true; anything else
			// is a leaf.
			if (element instanceof FileMasterSegment ){
				return ((FileMasterSegment)element).hasChildSegments();
			}
			return false;
		}
	
	
}
