package com.ca.fmp.ims.view;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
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
 * as in the workbench (its preference stores need the running platform). Test code that calls the client
 * is put into a small bundle of its own (testBundle) and run through reflection; it hands back plain
 * values.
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

	/** Installs and starts a bundle made of the given test classes, with the given manifest headers. */
	static Bundle testBundle(BundleContext context, File dir, String headers, Class<?>... classes) throws Exception {
		Path root = dir.toPath();
		Files.createDirectories(root.resolve("META-INF"));
		String manifest = "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-Version: 1.0.0\n" + headers + "\n";
		Files.write(root.resolve("META-INF/MANIFEST.MF"), manifest.getBytes(StandardCharsets.UTF_8));
		for (Class<?> type : classes) {
			copyClass(type, root);
		}
		Bundle bundle = context.installBundle("reference:" + dir.toURI());
		bundle.start(Bundle.START_TRANSIENT);
		return bundle;
	}

	static void stop() throws Exception {
		EclipseStarter.shutdown();
	}

	private static void copyClass(Class<?> type, Path root) throws IOException {
		String file = type.getName().replace('.', '/') + ".class";
		Path source = new File(type.getProtectionDomain().getCodeSource().getLocation().getPath()).toPath()
				.resolve(file);
		Path target = root.resolve(file);
		Files.createDirectories(target.getParent());
		Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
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
