package com.ca.mat.managers;

import org.eclipse.swt.widgets.Display;

/**
 * Creates and holds singletons per Display, so each Display gets its own instances.
 */
public interface ISingletonProvider {

	/** get singleton, or (if necessary) create new singleton */
	public Object getSingleton(Class cls, Display display);

	public void dispose(Display display);

}
