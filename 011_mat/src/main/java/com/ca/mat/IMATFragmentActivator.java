package com.ca.mat;

import org.eclipse.core.runtime.IPath;
import org.osgi.framework.BundleContext;

/**
 * Interface every MAT fragment has to implement, in order to be notified by the
 * plugin activator at start and shutdown of the plugin
 * 
 */
public interface IMATFragmentActivator {

	/**
	 * Called by the plugin activator when the plugin starts.
	 */
	void start(BundleContext context) throws Exception;

	/**
	 * Called by the plugin activator when the plugin shuts down.
	 */
	void stop(BundleContext context) throws Exception;

	IPath getPropertyPath();

	void login();

}
