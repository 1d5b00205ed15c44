package com.ca.testingtools.protsym;

import com.ca.testingtools.logging.Logging;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the PROTSYM bundle: the shared instance, its logging and the language icons of
 * the listing files (COB_ICON, ASM_ICON, PLI_ICON, GENERIC_ICON).
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ca.testingtools.protsym"; //$NON-NLS-1$

	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set after super.start and cleared before super.stop, so getDefault() is null whenever
		// the bundle is not started.
		plugin = this;
		Logging.setLogging(context.getBundle(), true);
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
		registry.put("COB_ICON", imageDescriptorFromPlugin(PLUGIN_ID, "icons/cobol.png")); //$NON-NLS-1$
		registry.put("ASM_ICON", imageDescriptorFromPlugin(PLUGIN_ID, "icons/asm.png")); //$NON-NLS-1$
		registry.put("PLI_ICON", imageDescriptorFromPlugin(PLUGIN_ID, "icons/pli.png")); //$NON-NLS-1$
		registry.put("GENERIC_ICON", imageDescriptorFromPlugin(PLUGIN_ID, "icons/protsym.png")); //$NON-NLS-1$
	}
}
