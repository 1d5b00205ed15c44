/*
 * Maps IWatchData items onto a JFace tree: the viewer input must be an IWatchData array, whose
 * entries become the roots, and each item supplies its own children and parent. Any other input
 * yields no roots, and any other element is a leaf with no parent.
 */
package com.ca.testingtools.ui.views.datawatch;

import com.ca.testingtools.core.IWatchData;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class WatchDataContentProvider implements ITreeContentProvider {

	static final String cacopyright = "Copyright \u00a9 2016 CA";

	@Override
	public void dispose() {
		// Not used
	}

	@Override
	public boolean hasChildren(Object element) {
		if(element instanceof IWatchData) {
			IWatchData data = (IWatchData)element;
			return data.hasChildren();
		}
		
		return false;
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if(parentElement instanceof IWatchData) {
			IWatchData data = (IWatchData)parentElement;
			return data.getChildren();
		}
		
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		if(element instanceof IWatchData) {
			IWatchData data = (IWatchData)element;
			return data.getParent();
		}

		return null;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		if(inputElement instanceof IWatchData[]) {
			IWatchData[] data = (IWatchData[])inputElement;
			// The input array is returned as it is, so root order follows the array built by the
			// caller.
			return data;
		}

		return new IWatchData[0];
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// do nothing
		
	}

}
