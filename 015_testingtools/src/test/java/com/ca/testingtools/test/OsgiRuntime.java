package com.ca.testingtools.test;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Test helper of all parts (015's test-jar): an Equinox framework in the test JVM with the workbench's bundles
 * (platform/target/plugins, made OSGi-ready by platform/osgi_fixup.py as start.sh does) and the parts' bundles,
 * so that the client code runs in its bundles as in the workbench (its activator holds the preference store,
 * bundle logging and state location need the running platform). Test code that calls the client is put into a
 * small bundle of its own (testBundle) and run through reflection; it hands back plain values.
 */
public final class OsgiRuntime {

	/**
	 * Only these bundles are started by start(), in this order, after every bundle is installed;
	 * the UI bundles start in runWorkbench().
	 */
	private static final String[] RUNTIME = { "org.eclipse.equinox.common", "org.eclipse.equinox.registry",
			"org.eclipse.equinox.preferences", "org.eclipse.core.jobs", "org.eclipse.core.contenttype",
			"org.eclipse.equinox.app", "org.eclipse.core.runtime" };

	private OsgiRuntime() {
	}

	/** Starts the framework with the platform and the given bundles (jar files of the test class path). */
	public static BundleContext start(File area, File platform, File... bundles) throws Exception {
		File plugins = new File(platform, "target/plugins");
		// stderr is merged into stdout and both are discarded, so the child never blocks on a full
		// pipe. Any non-zero exit stops the run before a framework starts.
		Process fixup = new ProcessBuilder("python3", new File(platform, "osgi_fixup.py").getPath(), plugins.getPath())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		if (fixup.waitFor() != 0) {
			throw new IllegalStateException("osgi_fixup.py failed");
		}
		BundleContext context = startFramework(area);
		// Folders, unreadable jars and jars without a Bundle-SymbolicName are skipped.
		// org.eclipse.osgi is skipped because it is the framework EclipseStarter already runs.
		for (File file : plugins.listFiles()) {
			String name = file.getName().endsWith(".jar") ? symbolicName(file) : null;
			if (name != null && !name.equals("org.eclipse.osgi")) {
				// "reference:" installs the jar where it lies, without copying it into the
				// configuration area.
				context.installBundle("reference:" + file.toURI());
			}
		}
		for (File file : bundles) {
			context.installBundle("reference:" + file.toURI());
		}
		for (String id : RUNTIME) {
			bundle(context, id).start(Bundle.START_TRANSIENT);
		}
		return context;
	}

	/** Starts the bare framework (no bundles installed) with its areas under the given folder. */
	public static BundleContext startFramework(File area) throws Exception {
		Map<String, String> props = new HashMap<String, String>();
		// Every area lies under the given folder, so runs do not share state. osgi.clean drops
		// cached configuration at each start. ignoreApp keeps startup from launching an
		// application, which runWorkbench() starts later, and noShutdown keeps the framework up
		// once it ends.
		props.put("osgi.configuration.area", new File(area, "configuration").toURI().toString());
		props.put("osgi.instance.area", new File(area, "workspace").toURI().toString());
		props.put("osgi.user.area", new File(area, "user").toURI().toString());
		props.put("osgi.install.area", area.toURI().toString());
		props.put("osgi.noShutdown", "true");
		props.put("eclipse.ignoreApp", "true");
		props.put("osgi.clean", "true");
		props.put("osgi.compatibility.bootdelegation", "true");
		EclipseStarter.setInitialProperties(props);
		return EclipseStarter.startup(new String[0], null);
	}

	/** The jar of the test class path whose file name starts with that artifact id. */
	public static File classPathJar(String artifactId) {
		// When surefire forks, it puts the test class path in this property; otherwise the JVM's
		// own class path is used.
		String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		for (String entry : classpath.split(File.pathSeparator)) {
			File file = new File(entry);
			// The "-" after the id keeps "foo" from matching "foobar-1.0.jar". The first match in
			// class path order wins.
			if (file.getName().startsWith(artifactId + "-") && file.getName().endsWith(".jar")) {
				return file;
			}
		}
		throw new IllegalStateException("no " + artifactId + " on the class path");
	}

	/**
	 * The first bundle of that name in getBundles() order; throws rather than returning null.
	 */
	public static Bundle bundle(BundleContext context, String symbolicName) {
		for (Bundle bundle : context.getBundles()) {
			if (symbolicName.equals(bundle.getSymbolicName())) {
				return bundle;
			}
		}
		throw new IllegalStateException("no bundle " + symbolicName);
	}

	/** Installs and starts a bundle made of the given test classes, with the given manifest headers. */
	public static Bundle testBundle(BundleContext context, File dir, String headers, Class<?>... classes)
			throws Exception {
		Path root = dir.toPath();
		Files.createDirectories(root.resolve("META-INF"));
		// The final newline ends the last header; without it the manifest parser would drop that
		// header. Several headers are passed as lines joined by "\n".
		String manifest = "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-Version: 1.0.0\n" + headers + "\n";
		Files.write(root.resolve("META-INF/MANIFEST.MF"), manifest.getBytes(StandardCharsets.UTF_8));
		for (Class<?> type : classes) {
			String file = type.getName().replace('.', '/') + ".class";
			// The class file is read from its code source location, so this needs classes that
			// come from a folder, not from a jar.
			Path source = new File(type.getProtectionDomain().getCodeSource().getLocation().getPath()).toPath().resolve(file);
			Path target = root.resolve(file);
			Files.createDirectories(target.getParent());
			Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
		}
		Bundle bundle = context.installBundle("reference:" + dir.toURI());
		bundle.start(Bundle.START_TRANSIENT);
		return bundle;
	}

	/**
	 * Runs the IDE workbench as runWorkbench() does; once it runs (the bundle starts then, as in the workbench), another
	 * thread loads the named class from that bundle and calls its public static method with the arguments. Returns the
	 * class, to ask it for the outcome; null if it could not be loaded.
	 */
	public static Class<?> runWorkbench(String symbolicName, String className, String method, Object... args)
			throws Exception {
		BundleContext context = EclipseStarter.getSystemBundleContext();
		Class<?> ui = bundle(context, "org.eclipse.ui.workbench").loadClass("org.eclipse.ui.PlatformUI");
		// Carries the loaded class out of the other thread; read only after the workbench has
		// closed.
		Class<?>[] check = new Class<?>[1];
		new Thread(() -> {
			try {
				// Polls every 100 ms with no time limit; the named bundle is only loaded once the
				// workbench runs.
				while (!(Boolean) ui.getMethod("isWorkbenchRunning").invoke(null)) {
					Thread.sleep(100);
				}
				check[0] = bundle(context, symbolicName).loadClass(className);
				call(check[0], method, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		runWorkbench();
		return check[0];
	}

	/** Runs the IDE workbench on this thread, as start.sh does, until it closes; returns its exit code. */
	public static Object runWorkbench() throws Exception {
		BundleContext context = EclipseStarter.getSystemBundleContext();
		// Resolves every installed bundle that is still unresolved, before the starts below.
		context.getBundle().adapt(FrameworkWiring.class).resolveBundles(null);
		// Declarative services and event admin are started before org.eclipse.ui.
		bundle(context, "org.apache.felix.scr").start(Bundle.START_TRANSIENT);
		bundle(context, "org.eclipse.equinox.event").start(Bundle.START_TRANSIENT);
		bundle(context, "org.eclipse.ui").start(Bundle.START_TRANSIENT);
		// The application that EclipseStarter.run launches.
		System.setProperty("eclipse.application", "org.eclipse.ui.ide.workbench");
		return EclipseStarter.run(null);
	}

	public static void stop() throws Exception {
		EclipseStarter.shutdown();
	}

	/**
	 * Calls the public static method of that name and number of parameters on a class of a test bundle,
	 * and throws what the method throws.
	 */
	public static Object call(Class<?> type, String name, Object... args) throws Exception {
		// Matches by name and parameter count only. With two public methods of the same count,
		// getMethods() decides which is called, and argument types are checked only by invoke.
		for (Method method : type.getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				try {
					return method.invoke(null, args);
				} catch (InvocationTargetException e) {
					// Unwraps the invocation, so the test sees the check's own error or exception.
					if (e.getCause() instanceof Error) {
						throw (Error) e.getCause();
					}
					throw (Exception) e.getCause();
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Copies a folder and all below it (the stand-in's data, a test's data) into another. */
	public static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				// The relative part is resolved as a string, so the two trees may lie on different
				// file systems. Files.walk visits a folder before its content, so the folder
				// exists before its files are copied.
				Path target = to.resolve(from.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/**
	 * The part's bundle as a folder under the area, run from the part's folder: a copy of target/classes with
	 * src/main/bundle/MANIFEST.MF and the given test classes (each with its nested classes), wherever their class
	 * loader has them (the part's target/test-classes, 015's test-jar).
	 */
	public static Path bundleCopy(File area, String symbolicName, Class<?>... testClasses) throws Exception {
		Path bundle = new File(area, symbolicName).toPath();
		// Relative paths: the test must run from the part's folder.
		copy(new File("target/classes").toPath(), bundle);
		for (Class<?> type : testClasses) {
			String name = type.getName().replace('.', '/');
			Path target = bundle.resolve(name + ".class");
			Files.createDirectories(target.getParent());
			// The class loader finds the class file whether it sits in a folder or in a jar.
			try (InputStream in = type.getClassLoader().getResourceAsStream(name + ".class")) {
				Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
			}
			// its nested classes (Name$1, Name$Inner), where it comes from a folder
			Path folder = Paths.get(type.getProtectionDomain().getCodeSource().getLocation().toURI());
			// For example, ServerTreeCheck.class gives the prefix "ServerTreeCheck$".
			String prefix = target.getFileName().toString().replace(".class", "$");
			// Nested classes are copied only from a folder; from a jar only the top class comes
			// over.
			if (Files.isDirectory(folder)) {
				for (File file : folder.resolve(name).getParent().toFile().listFiles((dir, entry) -> entry.startsWith(prefix))) {
					Files.copy(file.toPath(), target.resolveSibling(file.getName()), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		Files.createDirectories(bundle.resolve("META-INF"));
		// Copied last, so it replaces any manifest that target/classes holds.
		Files.copy(new File("src/main/bundle/MANIFEST.MF").toPath(), bundle.resolve("META-INF/MANIFEST.MF"),
				StandardCopyOption.REPLACE_EXISTING);
		return bundle;
	}

	private static String symbolicName(File file) {
		try (JarFile jar = new JarFile(file)) {
			Manifest manifest = jar.getManifest();
			String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
			// Drops directives such as "singleton:=true" after the name.
			return name == null ? null : name.split(";")[0].trim();
		} catch (IOException e) {
			return null;
		}
	}
}
