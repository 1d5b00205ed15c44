/*
 * Part of the mainframe stand-in (stubs/): filemaster/server, cmnd=dslst (signed on): the data
 * sets of a DSN list. A DSN list is a member of the DSN-lists PDS (dsn) named by membername; its
 * records are data set names (a word each, the rest of the line is a comment). The reply gives
 * one <datasetnode name filetype volume dsorg/> per cataloged data set of the list.
 */
package mainframe.stub;

import java.io.File;
import java.io.IOException;

import mainframe.stub.FileMasterCatalog.Entry;

public class FileMasterServerService implements Service {
	private final FileMasterCatalog catalog;

	public FileMasterServerService(File dataDir) {
		catalog = new FileMasterCatalog(dataDir);
	}

	@Override
	public void handle(StubRequest request, StubResponse response) throws IOException {
		Reply reply = new Reply("filemaster", request.cmnd());
		if (!"dslst".equals(request.cmnd())) {
			response.xml(reply.status(8, "Unknown command " + request.cmnd()));
			return;
		}
		if (!request.signedOn()) {
			response.xml(reply.status(8, "Signon failed: user ID or password not valid"));
			return;
		}
		Entry pds = catalog.find(request.param("dsn", ""));
		String member = request.param("membername", "").trim().toUpperCase();
		if (pds == null || !pds.isPds() || !pds.member(member).isFile()) {
			response.xml(reply.status(8, "DSN list " + member + " not found in " + request.param("dsn", "")));
			return;
		}
		for (String record : FileMasterCatalog.read(pds.member(member))) {
			String[] words = record.trim().split("\\s+");
			if (words[0].isEmpty() || words[0].startsWith("*"))
				continue;
			Entry entry = catalog.find(words[0]);
			if (entry != null) {
				reply.add("datasetnode", "name", entry.dsn, "filetype", entry.catalogType(), "volume",
						entry.isGdg() ? "" : entry.volume(), "dsorg", entry.dsorg());
			}
		}
		response.xml(reply);
	}
}
