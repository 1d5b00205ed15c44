/*
 * Stand-in for the mainframe server that the plug-ins talk to over HTTP (it cannot be had here).
 * One local HTTP server on 127.0.0.1; the port and the data folder come from stubs/stub.properties
 * (or -Dstub.port / -Dstub.data). Each service path has its own handler class in this package.
 */
package mainframe.stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpServer;

public class MainframeStub {

	private final HttpServer server;
	private final File dataDir;

	public MainframeStub(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		for (Map.Entry<String, Service> entry : services().entrySet()) {
			server.createContext("/" + entry.getKey(), new Dispatcher(entry.getValue(), new Users(dataDir)));
		}
	}

	/** The service paths the plug-ins call, each with its handler. */
	protected Map<String, Service> services() {
		Map<String, Service> map = new LinkedHashMap<String, Service>();
		map.put("testingtools/validate", new ValidateService(dataDir));
		map.put("filemaster/fmp", new FmpService(dataDir));
		map.put("filemaster/server", new FileMasterServerService(dataDir));
		map.put("mat/server", new MatService(dataDir));
		map.put("testingtools/protsym", new ProtsymService(dataDir));
		map.put("testingtools/import", new ImportService(dataDir));
		map.put("symdump/server", new SymdumpService(new SymdumpRepository(dataDir)));
		map.put("testingtools/utility", new SymdumpUtilityService(dataDir));
		return map;
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		File home = new File(args.length > 0 ? args[0] : "stubs");
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(new File(home, "stub.properties"))) {
			settings.load(in);
		}
		int port = Integer.parseInt(System.getProperty("stub.port", settings.getProperty("port", "18630")));
		File data = new File(System.getProperty("stub.data", settings.getProperty("data", "data")));
		if (!data.isAbsolute()) {
			data = new File(home, data.getPath());
		}
		MainframeStub stub = new MainframeStub(port, data);
		stub.start();
		System.out.println("Mainframe stand-in listening on 127.0.0.1:" + stub.getPort() + " data " + data.getAbsolutePath());
	}
}
