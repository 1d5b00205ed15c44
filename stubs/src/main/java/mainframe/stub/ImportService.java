/*
 * Part of the mainframe stand-in (stubs/): testingtools/import, cmnd import - loads compiled listings
 * into a PROTSYM data set (data/protsym/<DSN>, see ProtsymService).
 * The listings come from data/protsym/listings: a library (type IBMPDS, PANVALET, LIBRARIAN, ENDEVOR) is
 * the folder <DSN> with <MEMBER>.listing and <MEMBER>.metadata (its symbolic information); a sequential
 * data set (IBMSEQ) is <DSN>.listing with <DSN>.metadata and is stored under the member name "from".
 * from: a member, or a prefix ending in *; to: the last member of a range from..to (EBCDIC order).
 * Each loaded member gets the PROTSYM's dsn, its name and the load time. report: all (every line),
 * rc (the summary only), none. Errors: 8 for a missing PROTSYM, listing data set or member, 4 when a
 * wildcard or range selects nothing.
 */
package mainframe.stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ImportService implements Service {
	private static final String LISTING = ".listing";
	private static final String METADATA = ".metadata";
	private static final Charset EBCDIC = Charset.forName("IBM1047");
	private final File protsyms;
	private final File listings;

	public ImportService(File dataDir) {
		protsyms = new File(dataDir, "protsym");
		listings = new File(protsyms, "listings");
	}

	@Override
	public void handle(StubRequest request, StubResponse response) throws IOException {
		if (!request.signedOn()) {
			response.sendStatus(401, "Not signed on");
			return;
		}
		Reply reply = new Reply("testingtools", request.cmnd());
		if (!"import".equals(request.cmnd())) {
			response.xml(reply.status(8, "Unknown command " + request.cmnd()));
			return;
		}
		String dsn = request.param("dsn", "").trim().toUpperCase();
		String source = request.param("listing", "").trim().toUpperCase();
		String type = request.param("type", "IBMPDS");
		String from = request.param("from", "").trim().toUpperCase();
		String to = request.param("to", "").trim().toUpperCase();
		String report = request.param("report", "all");
		List<String> lines = new ArrayList<String>();
		int level = load(dsn, source, type, from, to, lines);
		String summary = String.format("LOAD OF %s INTO %s ENDED WITH RC=%d", source, dsn, level);
		if (report.equals("all")) {
			for (String line : lines) {
				reply.add("Line", "recstring", Reply.encode(line));
			}
		}
		if (!report.equals("none")) {
			reply.add("Line", "recstring", Reply.encode(summary));
		}
		response.xml(level == 0 ? reply : reply.status(level, lines.isEmpty() ? summary : lines.get(lines.size() - 1)));
	}

	private int load(String dsn, String source, String type, String from, String to, List<String> lines) throws IOException {
		File protsym = ProtsymService.dataset(protsyms, dsn);
		if (protsym == null || dsn.equals("LISTINGS")) {
			lines.add("PROTSYM DATA SET " + dsn + " NOT FOUND");
			return 8;
		}
		if (!ProtsymService.plain(from) || from.indexOf('*') != from.lastIndexOf('*')) {
			lines.add("FROM MEMBER " + from + " NOT VALID");
			return 8;
		}
		if ("IBMSEQ".equals(type)) {
			if (from.contains("*")) {
				lines.add("WILDCARD FROM MEMBER " + from + " NOT VALID FOR A SEQUENTIAL DATA SET");
				return 8;
			}
			File listing = new File(listings, source + LISTING);
			if (!ProtsymService.plain(source) || !listing.isFile()) {
				lines.add("LISTING DATA SET " + source + " NOT FOUND");
				return 8;
			}
			return store(protsym, dsn, from, listing, new File(listings, source + METADATA), lines);
		}
		File library = ProtsymService.dataset(listings, source);
		if (library == null) {
			lines.add("LISTING DATA SET " + source + " NOT FOUND");
			return 8;
		}
		List<String> selected = select(library, from, to);
		if (selected.isEmpty()) {
			boolean single = !from.endsWith("*") && to.isEmpty();
			lines.add(single ? "MEMBER " + from + " NOT FOUND IN " + source : "NO MEMBERS OF " + source + " SELECTED");
			return single ? 8 : 4;
		}
		int level = 0;
		for (String member : selected) {
			level = Math.max(level, store(protsym, dsn, member, new File(library, member + LISTING),
					new File(library, member + METADATA), lines));
		}
		return level;
	}

	/** The members of a listing library that from / to select, in name order. */
	private static List<String> select(File library, String from, String to) {
		List<String> result = new ArrayList<String>();
		String[] files = library.list();
		Arrays.sort(files);
		for (String file : files) {
			if (!file.endsWith(LISTING)) {
				continue;
			}
			String member = file.substring(0, file.length() - LISTING.length());
			boolean match;
			if (from.endsWith("*")) {
				match = member.startsWith(from.substring(0, from.length() - 1));
			} else if (!to.isEmpty()) {
				match = compare(from, member) <= 0 && compare(member, to) <= 0;
			} else {
				match = member.equals(from);
			}
			if (match) {
				result.add(member);
			}
		}
		return result;
	}

	/** Compares names the way the host orders them (EBCDIC bytes). */
	private static int compare(String a, String b) {
		return Arrays.compareUnsigned(a.getBytes(EBCDIC), b.getBytes(EBCDIC));
	}

	/** Stores one listing with its symbolic information as member name of the PROTSYM. */
	private static int store(File protsym, String dsn, String name, File listing, File metadata, List<String> lines)
			throws IOException {
		if (!metadata.isFile()) {
			lines.add(String.format("%s: NO SYMBOLIC INFORMATION FOR THE LISTING, NOT LOADED", name));
			return 8;
		}
		Document document = ProtsymService.parse(metadata);
		Element member = ProtsymService.firstMember(document);
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		member.setAttribute("name", name);
		member.setAttribute("dsn", dsn);
		member.setAttribute("time", format.format(new Date()));
		File target = new File(protsym, name);
		boolean replaced = target.isDirectory();
		Files.createDirectories(target.toPath());
		Files.copy(listing.toPath(), new File(target, "listing").toPath(), StandardCopyOption.REPLACE_EXISTING);
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document),
					new StreamResult(new File(target, "metadata")));
		} catch (Exception e) {
			throw new IOException("Cannot write the metadata of " + name + ": " + e, e);
		}
		lines.add(String.format("%s: %s %s(%s), %d LISTING LINES", name, replaced ? "REPLACED IN" : "LOADED INTO", dsn, name,
				Files.readAllLines(listing.toPath()).size()));
		return 0;
	}
}
