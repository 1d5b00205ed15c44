/*
 * Tree item contract pairing a name and TT_TreeItem parent with SWT display image and text, plus
 * IAdaptable adapter lookup.
 */
package com.ca.testingtools.core;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.graphics.Image;

public interface ITreeWrappedItem extends IAdaptable {

	public abstract String getName();

	public abstract void setName(String string);

	public abstract TT_TreeItem getParent();

	public abstract void setParent(TT_TreeItem parent);

	public abstract Image getImage();

	public abstract String getText();

}
