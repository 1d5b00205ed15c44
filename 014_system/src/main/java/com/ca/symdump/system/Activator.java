package com.ca.symdump.system;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the system dump plug-in; its image registry holds the icon of the system dump
 * entries of the Index view.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ca.symdump.system"; //$NON-NLS-1$

	/** Image registry key of the Index view icon of a system dump. */
	public static final String ICON = "com.ca.symdump.system.icon"; //$NON-NLS-1$

	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// getDefault returns null before start and after stop.
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	@Override
	protected void initializeImageRegistry(ImageRegistry registry) {
		// AbstractUIPlugin calls this on the first request for the registry. The Index view
		// fetches the icon by ICON, so the key must stay as it is.
		registry.put(ICON, imageDescriptorFromPlugin(PLUGIN_ID, "icons/system_16.png")); //$NON-NLS-1$
	}
}
