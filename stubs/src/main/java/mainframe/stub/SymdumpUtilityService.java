/*
 * Part of the mainframe stand-in (stubs/): testingtools/utility, cmnd=conf. The POSTed CAVHUAPI
 * request <cavhuapi function="PINT"/> is answered with the product intent settings of CAVHCONF from
 * data/symdump/cavhconf.properties (SYMBT=Y|N, ...): <cavhconf><pint name value/>...</cavhconf>.
 * Without that file the host has no CAVHCONF: HTTP 404.
 */
package mainframe.stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.TreeSet;

import org.w3c.dom.Element;

public class SymdumpUtilityService implements Service {
	private final File conf;

	public SymdumpUtilityService(File dataDir) {
		conf = new File(new File(dataDir, "symdump"), "cavhconf.properties");
	}

	@Override
	public void handle(StubRequest request, StubResponse response) throws IOException {
		if (request.user() != null && !request.signedOn()) {
			response.sendStatus(401, "Signon failed: user ID or password not valid");
			return;
		}
		Reply reply = new Reply("utility", request.cmnd());
		if (!"conf".equals(request.cmnd())) {
			response.xml(reply.status(8, "Unknown command " + request.cmnd()));
			return;
		}
		if (!conf.isFile()) {
			response.sendStatus(404, "CAVHCONF is not available");
			return;
		}
		Element root = request.bodyXml().getDocumentElement();
		if (!"cavhuapi".equals(root.getTagName()) || !"PINT".equalsIgnoreCase(root.getAttribute("function"))) {
			response.xml(reply.status(8, "Unknown CAVHUAPI request " + root.getTagName() + " " + root.getAttribute("function")));
			return;
		}
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(conf)) {
			settings.load(in);
		}
		Element cavhconf = reply.add("cavhconf");
		for (String name : new TreeSet<String>(settings.stringPropertyNames())) {
			reply.add(cavhconf, "pint", "name", name.toUpperCase(), "value", settings.getProperty(name).trim().toUpperCase());
		}
		response.xml(reply);
	}
}
