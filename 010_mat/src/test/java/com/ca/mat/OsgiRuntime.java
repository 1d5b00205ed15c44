package com.ca.mat;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Test helper: an Equinox framework in the test JVM with the workbench's bundles (platform/target/plugins,
 * made OSGi-ready by platform/osgi_fixup.py as start.sh does), so that the client code runs in its bundle
 * as in the workbench (its preference stores, bundle logging and state location need the running platform).
 * (A copy of 015's test helper.)
 */
final class OsgiRuntime {

	private static final String[] RUNTIME = { "org.eclipse.equinox.common", "org.eclipse.equinox.registry",
			"org.eclipse.equinox.preferences", "org.eclipse.core.jobs", "org.eclipse.core.contenttype",
			"org.eclipse.equinox.app", "org.eclipse.core.runtime" };

	private OsgiRuntime() {
	}

	static BundleContext start(File area, File platform, File... bundles) throws Exception {
		File plugins = new File(platform, "target/plugins");
		Process fixup = new ProcessBuilder("python3", new File(platform, "osgi_fixup.py").getPath(), plugins.getPath())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		if (fixup.waitFor() != 0) {
			throw new IllegalStateException("osgi_fixup.py failed");
		}
		Map<String, String> props = new HashMap<String, String>();
		props.put("osgi.configuration.area", new File(area, "configuration").toURI().toString());
		props.put("osgi.instance.area", new File(area, "workspace").toURI().toString());
		props.put("osgi.user.area", new File(area, "user").toURI().toString());
		props.put("osgi.install.area", area.toURI().toString());
		props.put("osgi.noShutdown", "true");
		props.put("eclipse.ignoreApp", "true");
		props.put("osgi.clean", "true");
		props.put("osgi.compatibility.bootdelegation", "true");
		EclipseStarter.setInitialProperties(props);
		BundleContext context = EclipseStarter.startup(new String[0], null);
		for (File file : plugins.listFiles()) {
			String name = file.getName().endsWith(".jar") ? symbolicName(file) : null;
			if (name != null && !name.equals("org.eclipse.osgi")) {
				context.installBundle("reference:" + file.toURI());
			}
		}
		for (File file : bundles) {
			context.installBundle("reference:" + file.toURI());
		}
		for (String id : RUNTIME) {
			for (Bundle bundle : context.getBundles()) {
				if (id.equals(bundle.getSymbolicName())) {
					bundle.start(Bundle.START_TRANSIENT);
				}
			}
		}
		return context;
	}

	static void stop() throws Exception {
		EclipseStarter.shutdown();
	}

	private static String symbolicName(File file) {
		try (JarFile jar = new JarFile(file)) {
			Manifest manifest = jar.getManifest();
			String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
			return name == null ? null : name.split(";")[0].trim();
		} catch (IOException e) {
			return null;
		}
	}
}
