/*
 * Part of the mainframe stand-in (stubs/): testingtools/validate, cmnd=check.
 * Log on: <Signon errorlevel msg/> for user/epassw; data sets: one <DSN name errorlevel msg/> per dsn
 * (ValidateCredentials shows their msg as it is: not URL-encoded);
 * a data set exists when a file or folder of its name (any case) is somewhere under data/ (the data sets of
 * every area: data/protsym/TESTER.PROTSYM, ...).
 */
package mainframe.stub;

import java.io.File;
import java.io.IOException;

public class ValidateService implements Service {
	private static final int DEPTH = 4;
	private final File dataDir;

	public ValidateService(File dataDir) {
		this.dataDir = dataDir;
	}

	/** True when a file or folder named dsn (any case) is under folder, at most depth levels down. */
	static boolean exists(File folder, String dsn, int depth) {
		File[] files = folder.listFiles();
		if (files == null || depth == 0) {
			return false;
		}
		for (File file : files) {
			if (file.getName().equalsIgnoreCase(dsn)) {
				return true;
			}
		}
		for (File file : files) {
			if (file.isDirectory() && exists(file, dsn, depth - 1)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void handle(StubRequest request, StubResponse response) throws IOException {
		Reply reply = new Reply("testingtools", request.cmnd());
		if (!"check".equals(request.cmnd())) {
			response.xml(reply.status(8, "Unknown command " + request.cmnd()));
			return;
		}
		if (request.param("user") != null) {
			if (request.signedOn()) {
				reply.add("Signon", "errorlevel", "0");
			} else {
				reply.add("Signon", "errorlevel", "8", "msg", "Signon failed: user ID or password not valid");
			}
		}
		for (String dsn : request.params("dsn")) {
			// an empty name is the Default Dataset, which the server picks itself
			boolean found = dsn.trim().isEmpty() || exists(dataDir, dsn.trim(), DEPTH);
			reply.add("DSN", "name", dsn, "errorlevel", found ? "0" : "8", "msg", found ? null : "Data set " + dsn + " not found");
		}
		response.xml(reply);
	}
}
