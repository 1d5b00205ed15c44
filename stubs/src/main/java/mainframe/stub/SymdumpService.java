/*
 * Part of the mainframe stand-in (stubs/): symdump/server, the dump viewer's service.
 * Sessions: init (list an index), in1t/IN1T (open a session on an index or for the options),
 * term. With a session: open (bind a dump), disp (report), disa (disassembly), dump (storage),
 * mapd (field map of a storage area), ctrc (CICS trace, sent as text/plain), opts (options),
 * lock / unlk / dlet (index maintenance). Data: see SymdumpRepository.
 */
package mainframe.stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

public class SymdumpService implements Service {
	/** Bytes returned by one dump command. */
	static final int DUMP_LENGTH = 256;
	/** Bytes a Data row of the dump reply. */
	static final int ROW = 32;

	private static final String[] BATCH_KEY = { "jobname", "JobName", "stepname", "Step/Tsk", "program", "Program",
			"offset", "Offset", "comp", "Comp", "date", "Date", "time", "Time", "userid", "UserId" };

	/** One session of a user on an index. */
	static class Session {
		final String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		SymdumpRepository.Index index;
		String symd;
		SymdumpRepository.Entry dump;
	}

	private final SymdumpRepository repository;
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();

	public SymdumpService(SymdumpRepository repository) {
		this.repository = repository;
	}

	@Override
	public void handle(StubRequest request, StubResponse response) throws IOException {
		String cmnd = request.cmnd();
		String command = cmnd.toLowerCase();
		Reply reply = new Reply("symdump", cmnd);
		if (request.user() != null && !request.signedOn()) {
			response.sendStatus(401, "Signon failed: user ID or password not valid");
			return;
		}
		if (command.equals("init")) {
			list(request, reply);
		} else if (command.equals("in1t")) {
			open(request, reply);
		} else if (command.equals("term")) {
			sessions.remove(request.param("uuid", ""));
		} else {
			Session session = sessions.get(request.param("uuid", ""));
			if (session == null) {
				reply.status(8, "Session " + request.param("uuid", "") + " not found");
			} else if (command.equals("opts")) {
				lines(reply, repository.home(), "options-" + session.symd + ".txt", "Options");
			} else if (command.equals("open")) {
				bind(request, reply, session);
			} else if (command.equals("lock") || command.equals("unlk") || command.equals("dlet")) {
				maintain(request, reply, session, command);
			} else if (session.dump == null) {
				reply.status(8, "No dump is open in session " + session.id);
			} else if (command.equals("disp")) {
				display(request, reply, session);
			} else if (command.equals("disa")) {
				disassemble(request, reply, session);
			} else if (command.equals("dump")) {
				storage(request, reply, session);
			} else if (command.equals("mapd")) {
				map(request, reply, session);
			} else if (command.equals("ctrc")) {
				List<String> entries = repository.read(session.dump.dump, "trace.txt");
				if (entries == null) {
					reply.status(8, "The dump has no CICS trace");
				} else {
					String text = String.join("\n", SymdumpTrace.format(entries)) + "\n";
					response.attachment("text/plain", "trace.txt", text.getBytes(StandardCharsets.ISO_8859_1));
					return;
				}
			} else {
				reply.status(8, "Unknown command " + cmnd);
			}
		}
		response.xml(reply);
	}

	/** init: the H, I and D lines of an index, in a session that the client then ends. */
	private void list(StubRequest request, Reply reply) throws IOException {
		String dsn = request.param("indx", "");
		SymdumpRepository.Index index = repository.index(dsn);
		if (index == null || !index.type.equalsIgnoreCase(request.param("symd", ""))) {
			reply.status(8, "Dump index " + dsn + " not found");
			return;
		}
		Session session = newSession(index, request.param("symd", "").toUpperCase());
		reply.command().setAttribute("session", session.id);
		for (String[] line : index.lines()) {
			line(reply, line[0]).setAttribute("OBJADDR", line[1] == null ? "" : line[1]);
		}
	}

	/** in1t / IN1T: a session on an index (dump open, maintenance) or for the options (no index). */
	private void open(StubRequest request, Reply reply) throws IOException {
		String symd = request.param("symd", "").toUpperCase();
		if (!symd.equals("BAT") && !symd.equals("SYS")) {
			reply.status(8, "Unknown dump type " + request.param("symd", ""));
			return;
		}
		SymdumpRepository.Index index = null;
		String dsn = request.param("indx");
		if (dsn != null) {
			index = repository.index(dsn);
			if (index == null) {
				reply.status(8, "Dump index " + dsn + " not found");
				return;
			}
		}
		reply.command().setAttribute("session", newSession(index, symd).id);
	}

	private Session newSession(SymdumpRepository.Index index, String symd) {
		Session session = new Session();
		session.index = index;
		session.symd = symd;
		sessions.put(session.id, session);
		return session;
	}

	/** The index entry named by the request: the eight key columns (batch) or the two data sets (system). */
	private SymdumpRepository.Entry entry(StubRequest request, Session session) {
		if (session.index == null) {
			return null;
		}
		Map<String, String> key = new LinkedHashMap<String, String>();
		if (session.index.type.equals("bat")) {
			for (int i = 0; i < BATCH_KEY.length; i += 2) {
				key.put(BATCH_KEY[i + 1], request.param(BATCH_KEY[i], ""));
			}
		} else {
			List<String> dsns = request.params("dsn");
			key.put("Reports", dsns.size() > 0 ? dsns.get(0) : "");
			key.put("Storage", dsns.size() > 1 ? dsns.get(1) : "");
		}
		return session.index.find(key);
	}

	/** open: binds the dump to the session and sends its tree. */
	private void bind(StubRequest request, Reply reply, Session session) throws IOException {
		SymdumpRepository.Entry entry = entry(request, session);
		if (entry == null) {
			reply.status(8, "The dump is not in index " + (session.index == null ? "" : session.index.dsname));
			return;
		}
		List<String> tree = repository.read(entry.dump, "tree.txt");
		if (tree == null) {
			reply.status(8, "The dump " + entry.dump + " cannot be read");
			return;
		}
		session.dump = entry;
		List<String[]> nodes = nodes(tree);
		boolean batch = session.index.type.equals("bat");
		List<String> report = batch ? repository.read(entry.dump, "report.txt") : null;
		int width = "Line".length();
		String[] misc = new String[nodes.size()];
		int from = 0;
		for (int n = 0; n < nodes.size(); n++) {
			String[] node = nodes.get(n);
			if (batch) {
				// the report line of the node's anchor text, counted as the client counts (line - 2)
				int line = from;
				while (report != null && line < report.size() && !report.get(line).contains(node[1])) {
					line++;
				}
				if (report == null || line >= report.size()) {
					line = from;
				}
				from = line;
				misc[n] = String.valueOf(Math.max(line - 2, 0));
			} else {
				misc[n] = node.length > 2 ? node[2] : "";
			}
			width = Math.max(width, misc[n].length());
		}
		line(reply, "H " + pad(batch ? "Line" : "Address", width + 2) + "Node");
		for (int n = 0; n < nodes.size(); n++) {
			Element element = line(reply, "D " + pad(misc[n], width + 2) + nodes.get(n)[0]);
			element.setAttribute("OBJADDR", batch ? "" : nodes.get(n)[1]);
		}
	}

	/** tree.txt: path, then batch: the anchor text of the node in the report; system: report number and address. */
	private static List<String[]> nodes(List<String> tree) {
		List<String[]> nodes = new ArrayList<String[]>();
		for (String line : tree) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] parts = line.split("\t+");
			nodes.add(parts.length > 1 ? parts : new String[] { parts[0], "0" });
		}
		return nodes;
	}

	private static String pad(String text, int width) {
		StringBuilder padded = new StringBuilder(text);
		while (padded.length() < width) {
			padded.append(' ');
		}
		return padded.toString();
	}

	/** disp: the whole report (batch) or the report of one tree node (system). */
	private void display(StubRequest request, Reply reply, Session session) throws IOException {
		String dump = session.dump.dump;
		if (session.index.type.equals("bat")) {
			lines(reply, repository.dumpFolder(dump), "report.txt", "Report");
			return;
		}
		String key = request.param("disp", "").trim();
		List<String> report = repository.read(dump, "reports/" + key + ".txt");
		if (report != null) {
			for (String text : report) {
				line(reply, "D " + text);
			}
			return;
		}
		for (String[] node : nodes(repository.read(dump, "tree.txt"))) {
			if (node[1].equals(key) && node.length > 2) {
				long address = SymdumpStorage.parseAddress(node[2]);
				byte[] bytes = storage(session).read(address, DUMP_LENGTH);
				if (bytes != null) {
					line(reply, "D " + node[0].replaceAll("^\\|+", "") + " AT " + SymdumpStorage.address(address) + " LENGTH "
							+ String.format("%08X", bytes.length) + " (DECIMAL " + bytes.length + ")");
					for (String text : SymdumpStorage.format(address, bytes)) {
						line(reply, "D " + text);
					}
					return;
				}
			}
		}
		reply.status(8, "Report " + key + " is not in the dump");
	}

	/** disa: the program at the address, disassembled. */
	private void disassemble(StubRequest request, Reply reply, Session session) throws IOException {
		String text = request.param("disa", "");
		long address = SymdumpStorage.parseAddress(text);
		byte[] code = storage(session).rest(address);
		if (code == null) {
			reply.status(8, "No program at " + text + " in the dump");
			return;
		}
		line(reply, "D Disassembly of the program at " + SymdumpStorage.address(address));
		line(reply, "D ");
		for (String line : SymdumpDisassembler.disassemble(address, code)) {
			line(reply, "D " + line);
		}
	}

	/** dump: up to 256 bytes of storage from the address, 32 bytes a Data row. */
	private void storage(StubRequest request, Reply reply, Session session) throws IOException {
		String text = request.param("dump", "");
		long address;
		try {
			address = SymdumpStorage.parseAddress(text);
		} catch (IllegalArgumentException e) {
			reply.status(8, e.getMessage());
			return;
		}
		byte[] bytes = storage(session).read(address, DUMP_LENGTH);
		if (bytes == null) {
			reply.status(8, "Storage at " + text + " is not in the dump");
			return;
		}
		for (int at = 0; at < bytes.length; at += ROW) {
			reply.add("Data", "MFAddress", SymdumpStorage.address(address + at), "Data",
					SymdumpStorage.hex(Arrays.copyOfRange(bytes, at, Math.min(bytes.length, at + ROW))));
		}
	}

	/** mapd: the fields of the storage area at the address, from dsect/<address>.txt and the storage. */
	private void map(StubRequest request, Reply reply, Session session) throws IOException {
		String text = request.param("mapd", "");
		long address;
		try {
			address = SymdumpStorage.parseAddress(text);
		} catch (IllegalArgumentException e) {
			reply.status(8, e.getMessage());
			return;
		}
		List<String> map = repository.read(session.dump.dump, "dsect/" + SymdumpStorage.address(address) + ".txt");
		if (map == null || map.isEmpty()) {
			reply.status(8, "No map for the storage at " + text);
			return;
		}
		SymdumpStorage storage = storage(session);
		reply.add("MapD", "MFAddress", SymdumpStorage.address(address), "Props", map.get(0).trim());
		for (String field : map.subList(1, map.size())) {
			String[] f = field.split("\\|", -1);
			if (f.length < 3 || field.startsWith("#")) {
				continue;
			}
			int offset = Integer.parseInt(f[0].trim(), 16);
			int length = Integer.parseInt(f[1].trim());
			byte[] bytes = storage.read(address + offset, length);
			reply.add("MapD", "MFAddress", SymdumpStorage.address(address + offset), "Hex",
					bytes == null ? "" : SymdumpStorage.hex(bytes), "Label", f[2].trim(), "Offset",
					String.format("%04X", offset), "Props", f.length > 3 ? f[3].trim() : "");
		}
	}

	/** lock / unlk / dlet of the index entry named by the request. */
	private void maintain(StubRequest request, Reply reply, Session session, String command) {
		SymdumpRepository.Entry entry = entry(request, session);
		if (entry == null) {
			reply.status(8, "The dump is not in index " + (session.index == null ? "" : session.index.dsname));
			return;
		}
		synchronized (session.index) {
			boolean locked = !entry.get("Lock").equalsIgnoreCase("NONE") && !entry.get("Lock").isEmpty();
			if (command.equals("lock")) {
				entry.set("Lock", "LOCKED");
			} else if (command.equals("unlk")) {
				entry.set("Lock", "NONE");
			} else if (locked) {
				reply.status(8, "The dump is locked and cannot be deleted");
			} else {
				session.index.entries.remove(entry);
			}
		}
	}

	private SymdumpStorage storage(Session session) throws IOException {
		return new SymdumpStorage(repository.read(session.dump.dump, "storage.txt"));
	}

	/** Adds a Line with its text URL-encoded in recstring and as content. */
	private static Element line(Reply reply, String text) {
		Element line = reply.add("Line", "recstring", Reply.encode(text));
		line.setTextContent(text.replace('\u0000', ' '));
		return line;
	}

	/** Lines of a text file as report lines, or errorlevel 8 when the file is missing. */
	private void lines(Reply reply, java.io.File folder, String name, String what) throws IOException {
		java.io.File file = new java.io.File(folder, name);
		if (!file.isFile()) {
			reply.status(8, what + " not found");
			return;
		}
		for (String text : java.nio.file.Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			line(reply, "D " + text);
		}
	}
}
