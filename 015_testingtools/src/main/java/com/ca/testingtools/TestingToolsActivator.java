package com.ca.testingtools;

import com.ca.testingtools.logging.Logging;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the base bundle com.ca.testingtools: the shared instance, its logging and the
 * banner images that the wizards ask the image registry for.
 */
public class TestingToolsActivator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ca.testingtools"; //$NON-NLS-1$

	/** The shared instance. */
	public static TestingToolsActivator plugin;

	public TestingToolsActivator() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		// Logging is set up for this bundle on every start. stop does not undo it.
		Logging.setLogging(context.getBundle(), true);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault returns null from then on.
		plugin = null;
		super.stop(context);
	}

	public static TestingToolsActivator getDefault() {
		return plugin;
	}

	@Override
	protected void initializeImageRegistry(ImageRegistry registry) {
		// The wizards look up these key strings; renaming one leaves its wizard without a banner.
		registry.put("BANNER_ICON_SERVER_IMPORT", getImageDescriptor("icons/server_import_wiz.png")); //$NON-NLS-1$
		registry.put("BANNER_ICON_SERVER_EXPORT", getImageDescriptor("icons/server_export_wiz.png")); //$NON-NLS-1$
		registry.put("BANNER_ICON_SERVER", getImageDescriptor("icons/server_wiz.png")); //$NON-NLS-1$
	}

	/**
	 * The path is relative to the root of this bundle. imageDescriptorFromPlugin gives null when
	 * the image is not found.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
