package com.ca.fmp.ims.common;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the IMS common bundle: its preference store keeps the name of the server tree
 * file, its state location holds that file.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ca.fmp.ims.common";

	/** The shared instance, set while the bundle is active. */
	public static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start has completed, and cleared before super.stop, so the instance
		// is never seen half started.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}
}
