package mainframe.stub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import com.ca.testingtools.test.OsgiRuntime;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Log on: a TTServer pointed at the stand-in, checked through ValidateCredentials and
 * ServerConnect on testingtools/validate cmnd=check, as the logon dialog does.
 */
class LogonTest {

	private static MainframeStub stub;
	private static Method logOn;

	@BeforeAll
	static void start() throws Exception {
		File area = Files.createTempDirectory("logon").toFile();
		BundleContext context = OsgiRuntime.start(area, new File("../platform"), clientBundle());
		Bundle bundle = OsgiRuntime.testBundle(context, new File(area, "logontest"),
				"Bundle-SymbolicName: logon.test\nRequire-Bundle: com.ca.testingtools", LogonCheck.class);
		logOn = bundle.loadClass(LogonCheck.class.getName()).getMethod("logOn", int.class, String.class, String.class);
		stub = new MainframeStub(0, new File("data"));
		stub.start();
	}

	/** The com.ca.testingtools jar of the test class path. */
	private static File clientBundle() {
		String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		for (String entry : classpath.split(File.pathSeparator)) {
			if (new File(entry).getName().startsWith("com.ca.testingtools")) {
				return new File(entry);
			}
		}
		throw new IllegalStateException("com.ca.testingtools is not on the class path");
	}

	@AfterAll
	static void stop() throws Exception {
		if (stub != null) {
			stub.stop();
		}
		OsgiRuntime.stop();
	}

	@Test
	void rightPasswordIsAccepted() throws Exception {
		String[] result = (String[]) logOn.invoke(null, stub.getPort(), "TESTER", "SECRET");
		assertEquals("0", result[0], result[1]);
	}

	@Test
	void wrongPasswordIsRefusedWithTheSignonMessage() throws Exception {
		String[] result = (String[]) logOn.invoke(null, stub.getPort(), "TESTER", "WRONG");
		assertEquals("8", result[0]);
		assertTrue(result[1].contains("Signon failed"), result[1]);
	}
}
