/*
 * Part of the mainframe stand-in (stubs/): mat/server, the monitor and analysis server of 010-011 (com.ca.mat).
 * Data under data/mat/: profiles.xml (Monitor Definition File rows, Tunprof User Profile, Server Active Parameters),
 * history.xml (Monitor History File rows), schedules.xml (Schedules rows), tunlists.xml (registered listings),
 * analyses/<DSN>.xml (the analysis of a monitor data set, attachment format) and listings/<CSECT>.txt.
 * define/edit/delete/invoke/stop/deletehistory, the schedule commands and register change these files, so the next
 * get shows the change.
 */
package mainframe.stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MatService implements Service {

	/** define/edit parameter -> Monitor Definition File attribute */
	private static final String[][] PROFILE_FIELDS = { { "DESCRIPTION", "DESC" }, { "JOBNAME", "JOBN" }, { "STEPNAME", "STEP" },
			{ "PROCSTEP", "PROC" }, { "PROGRAM", "PROG" }, { "MSTEP", "MSM" }, { "MONDSN", "MDSN" }, { "TARGSYS1", "TARSYS1" },
			{ "TARGSYS2", "TARSYS2" }, { "TARGSYS3", "TARSYS3" }, { "TARGSYS4", "TARSYS4" }, { "ELAPSTIME", "ETME" }, { "SMON", "MONSTEP" },
			{ "SAMPLECNT", "NSMP" }, { "TASKLIB", "TASKL" }, { "SCHEDULE", "SCHED" }, { "SUCCNT", "SUCCMON" }, { "RECCNT", "RECMON" },
			{ "SAMPDELAY", "SDELAY" }, { "USEREXIT1", "TNXUE1" }, { "USEREXIT2", "TNXUE2" }, { "USEREXIT3", "TNXUE3" },
			{ "INCTASK1", "TCBON" }, { "INCTASK2", "TCBO2" }, { "INCTASK3", "TCBO3" }, { "INCTASK4", "TCBO4" }, { "EXCTASK1", "TCBIG" },
			{ "EXCTASK2", "TCBI2" }, { "EXCTASK3", "TCBI3" }, { "EXCTASK4", "TCBI4" }, { "TRAN1", "TRANR1" }, { "TRAN2", "TRANR2" },
			{ "TRAN3", "TRANR3" }, { "TRAN4", "TRANR4" }, { "TERM1", "TERMN1" }, { "TERM2", "TERMN2" }, { "TERM3", "TERMN3" },
			{ "TERM4", "TERMN4" }, { "USERID1", "USRID1" }, { "USERID2", "USRID2" }, { "USERID3", "USRID3" }, { "USERID4", "USRID4" },
			{ "DB2EXPL", "DB2EXPL" }, { "DB2CTSQL", "DB2CTSQL" }, { "DB2HVLOC", "DB2HVLOC" }, { "DB2HVCOR", "DB2HVCOR" },
			{ "DB2HVIID", "DB2HVIID" }, { "DB2HVTHD", "DB2HVTHD" }, { "BATCHREPORTS", "BREP" }, { "WASEXPRT", "WASEXPRT" },
			{ "URLFILT1", "URLFILT1" }, { "URLFILT2", "URLFILT2" }, { "URLFILT3", "URLFILT3" }, { "URLFILT4", "URLFILT4" },
			{ "SYSFILT1", "SYSFILT1" }, { "SYSFILT2", "SYSFILT2" }, { "SYSFILT3", "SYSFILT3" } };

	/** defineschedule/editschedule parameter -> Schedules attribute */
	private static final String[][] SCHEDULE_FIELDS = { { "DESCRIPTION", "DESCRIPTION" }, { "STARTDATE", "STARTDATE" },
			{ "ENDDATE", "ENDDATE" }, { "DAYS", "DAYS" }, { "WEEKDAYS", "WEEKDAYS" }, { "WEEKENDS", "WEEKENDS" },
			{ "SPECIFICDAYS", "WEEKSPEC" }, { "MONDAY", "WEEKMON" }, { "TUESDAY", "WEEKTUE" }, { "WEDNESDAY", "WEEKWED" },
			{ "THURSDAY", "WEEKTHU" }, { "FRIDAY", "WEEKFRI" }, { "SATURDAY", "WEEKSAT" }, { "SUNDAY", "WEEKSUN" },
			{ "STARTTIME1", "STARTTIME1" }, { "STARTTIME2", "STARTTIME2" }, { "STARTTIME3", "STARTTIME3" }, { "STARTTIME4", "STARTTIME4" },
			{ "ENDTIME1", "ENDTIME1" }, { "ENDTIME2", "ENDTIME2" }, { "ENDTIME3", "ENDTIME3" }, { "ENDTIME4", "ENDTIME4" } };

	/** A COBOL condensed listing line: statement number, hex offset, verb. */
	private static final Pattern VERB_LINE = Pattern.compile("^\\s*(\\d{1,6})\\s+([0-9A-F]{6})\\s+([A-Z][A-Z-]*)\\b.*$");

	private final File dir;

	public MatService(File dataDir) {
		dir = new File(dataDir, "mat");
	}

	@Override
	public synchronized void handle(StubRequest request, StubResponse response) throws IOException {
		String cmnd = request.cmnd();
		Reply reply = new Reply("mat", cmnd) {
			/** An error reply carries its message as the reason too, which the client's error dialogs show. */
			@Override
			public Reply status(int errorlevel, String msg) {
				if (errorlevel > 0 && msg != null) {
					root().setAttribute("reason", encode(msg));
				}
				return super.status(errorlevel, msg);
			}
		};
		if ("cancel".equals(cmnd)) {
			response.xml(reply);
			return;
		}
		if (!request.signedOn()) {
			response.sendStatus(401, "Not signed on");
			return;
		}
		switch (cmnd) {
		case "get":
			get(request, reply, response);
			return;
		case "analysis":
			analysis(request, reply, response);
			return;
		case "listing":
			listing(request, reply, response);
			return;
		case "register":
			register(request, reply);
			break;
		case "define":
		case "edit":
			defineProfile(request, reply, "define".equals(cmnd));
			break;
		case "delete":
			deleteProfile(request, reply);
			break;
		case "invoke":
		case "stop":
			invokeOrStop(request, reply, "invoke".equals(cmnd));
			break;
		case "deletehistory":
			deleteHistory(request, reply);
			break;
		case "defineschedule":
		case "editschedule":
			defineSchedule(request, reply, "defineschedule".equals(cmnd));
			break;
		case "deleteschedule":
			deleteSchedule(request, reply);
			break;
		default:
			reply.status(8, "Unknown command " + cmnd);
		}
		response.xml(reply);
	}

	// ---- get

	private void get(StubRequest request, Reply reply, StubResponse response) throws IOException {
		String type = request.param("type", "");
		Element segment = reply.add("segment", "name", "monitor");
		Document profiles = load("profiles.xml");
		switch (type) {
		case "tunmontunprof":
			copySection(reply, segment, "Monitor Definition File", rows(profiles, "row"));
			copySection(reply, segment, "Tunprof User Profile", rows(profiles, "tunprof"));
			copySection(reply, segment, "Server Active Parameters", rows(profiles, "ssp"));
			copySection(reply, segment, "Schedules", rows(load("schedules.xml"), "row"));
			copySection(reply, segment, "TUNLISTS", rows(load("tunlists.xml"), "row"));
			break;
		case "tunhist":
			String profile = request.param("profile", "");
			List<Element> runs = new ArrayList<Element>();
			for (Element row : rows(load("history.xml"), "row")) {
				if (profile.equalsIgnoreCase(row.getAttribute("TNROF"))) {
					runs.add(row);
				}
			}
			copySection(reply, segment, "Monitor History File", runs);
			break;
		case "tunschix":
			copySection(reply, segment, "Schedules", rows(load("schedules.xml"), "row"));
			break;
		case "tunlists":
			copySection(reply, segment, "TUNLISTS", rows(load("tunlists.xml"), "row"));
			break;
		case "listing":
			segment.setAttribute("name", "listing");
			listingVerbs(request.param("csect", ""), reply, segment);
			break;
		default:
			reply.status(8, "Unknown type " + type);
		}
		response.xml(reply);
	}

	private void copySection(Reply reply, Element segment, String name, List<Element> rows) {
		Element section = reply.add(segment, "section", "name", name);
		for (Element row : rows) {
			// the data files keep Tunprof and SSP rows as <tunprof>/<ssp>; the client reads every row as <row>
			section.appendChild(reply.document().renameNode(reply.document().importNode(row, true), null, "row"));
		}
	}

	// ---- analysis: the data set's analysis file, hash = its content hash

	private void analysis(StubRequest request, Reply reply, StubResponse response) throws IOException {
		String dsn = request.param("DSN", "").trim().toUpperCase();
		File file = new File(new File(dir, "analyses"), dsn + ".xml");
		if (dsn.isEmpty() || !file.isFile()) {
			response.xml(reply.status(8, "Monitor data set " + dsn + " not found"));
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		String hash = String.valueOf(new String(data, StandardCharsets.UTF_8).hashCode());
		reply.command().setAttribute("hash", hash);
		Element log = reply.add("log", "name", "analysis");
		reply.add(log, "line", "text", Reply.encode("Analysis of " + dsn + " type " + request.param("type", "ALL")));
		if (hash.equals(request.param("hash"))) {
			response.xml(reply);
			return;
		}
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		parts.put(dsn + ".xml", data);
		response.multipart(reply, parts, "text/xml");
	}

	// ---- listings

	private Element listEntry(String csect) {
		for (Element row : rows(load("tunlists.xml"), "row")) {
			if (csect.equalsIgnoreCase(row.getAttribute("CSECT"))) {
				return row;
			}
		}
		return null;
	}

	private File listingFile(String csect) {
		return new File(new File(dir, "listings"), csect.trim().toUpperCase() + ".txt");
	}

	private void listing(StubRequest request, Reply reply, StubResponse response) throws IOException {
		String csect = request.param("csect", "").trim().toUpperCase();
		Element entry = listEntry(csect);
		if (entry == null) {
			response.xml(reply.status(8, "Listing for " + csect + " is not registered"));
			return;
		}
		File file = listingFile(csect);
		Element section = reply.add("section", "name", "Listing DSN Details");
		reply.add(section, "row", "CSECT", csect, "MODULE", entry.getAttribute("MODULE"), "FILSTATE", file.isFile() ? "AVAILABLE" : "NOTFOUND",
				"LCOL1", "0", "LCOL2", "6", "LTYPE", entry.getAttribute("LTYPE"), "LDATE", entry.getAttribute("LDATE"), "LTIME",
				entry.getAttribute("LTIME"), "LISTFILE", entry.getAttribute("DSN"), "LISTMGR", entry.getAttribute("LISTMNGR"), "LSTNGDSN",
				entry.getAttribute("DSN"));
		if (!file.isFile()) {
			response.xml(reply);
			return;
		}
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		parts.put(csect + ".txt", Files.readAllBytes(file.toPath()));
		response.multipart(reply, parts, "text/plain");
	}

	/** The statement map of a listing, read from its condensed verb list (statement, hex offset, verb). */
	private void listingVerbs(String csect, Reply reply, Element segment) throws IOException {
		csect = csect.trim().toUpperCase();
		Element entry = listEntry(csect);
		File file = listingFile(csect);
		if (entry == null || !file.isFile()) {
			reply.status(8, "Listing for " + csect + " is not available");
			return;
		}
		Element section = reply.add(segment, "section", "name",
				"Listing Verbs " + csect + " " + entry.getAttribute("LDATE") + " " + entry.getAttribute("LSIZE"));
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1)) {
			Matcher m = VERB_LINE.matcher(line);
			if (m.matches()) {
				reply.add(section, "row", "LISTID", csect, "LINENR", String.valueOf(Integer.parseInt(m.group(1))), "OFFMAP",
						String.valueOf(Integer.parseInt(m.group(2), 16)), "VERB", m.group(3));
			}
		}
	}

	private void register(StubRequest request, Reply reply) throws IOException {
		String csect = request.param("csect", "").trim().toUpperCase();
		if (csect.isEmpty() || request.param("ldsn", "").trim().isEmpty()) {
			reply.status(8, "CSECT and listing data set are required");
			return;
		}
		Document doc = load("tunlists.xml");
		Element row = listEntry(doc, csect);
		if (row == null) {
			row = doc.createElement("row");
			doc.getDocumentElement().appendChild(row);
		}
		File file = listingFile(csect);
		row.setAttribute("MODULE", request.param("mod", "").trim().toUpperCase());
		row.setAttribute("CSECT", csect);
		row.setAttribute("LTYPE", request.param("lang", ""));
		row.setAttribute("DSN", request.param("ldsn", "").trim().toUpperCase());
		row.setAttribute("LISTMNGR", request.param("lmgr", ""));
		row.setAttribute("VOLSER", "");
		row.setAttribute("LDATE", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		row.setAttribute("LTIME", new SimpleDateFormat("HH:mm:ss").format(new Date()));
		row.setAttribute("LSIZE", String.valueOf(file.isFile() ? file.length() : 0));
		save(doc, "tunlists.xml");
		reply.status(0, "Listing registered for " + csect);
	}

	private Element listEntry(Document doc, String csect) {
		for (Element row : rows(doc, "row")) {
			if (csect.equalsIgnoreCase(row.getAttribute("CSECT"))) {
				return row;
			}
		}
		return null;
	}

	// ---- profiles

	private Element profileRow(Document doc, String profile) {
		for (Element row : rows(doc, "row")) {
			if (profile.equalsIgnoreCase(row.getAttribute("TNROF"))) {
				return row;
			}
		}
		return null;
	}

	private void defineProfile(StubRequest request, Reply reply, boolean define) throws IOException {
		String profile = request.param("profile", request.param("PROFILE", "")).trim().toUpperCase();
		if (profile.isEmpty()) {
			reply.status(8, "Profile name missing");
			return;
		}
		Document doc = load("profiles.xml");
		Element row = profileRow(doc, profile);
		if (define && row != null) {
			reply.status(8, "Profile " + profile + " already exists");
			return;
		}
		if (!define && row == null) {
			reply.status(8, "Profile " + profile + " not found");
			return;
		}
		String now = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
		if (define) {
			row = doc.createElement("row");
			doc.getDocumentElement().appendChild(row);
			row.setAttribute("TNROF", profile);
			row.setAttribute("RUNS", "0");
			row.setAttribute("STATUS", "INACTIVE");
			row.setAttribute("CRTUSRID", request.user().toUpperCase());
			row.setAttribute("CRTDATE", now);
			row.setAttribute("CRTTIME", time);
		}
		for (String[] field : PROFILE_FIELDS) {
			String value = request.param(field[0]);
			if (value != null) {
				// the default monitor data set (Tunprof TUNMDSN) starts with the &USERID symbol
				row.setAttribute(field[1], value.trim().replace("&USERID", request.user().toUpperCase()));
			}
		}
		if (row.getAttribute("MDSN").isEmpty()) {
			reply.status(8, "Monitor data set name missing");
			return;
		}
		row.setAttribute("CHGUSRID", request.user().toUpperCase());
		row.setAttribute("CHGDATE", now);
		row.setAttribute("CHGTIME", time);
		save(doc, "profiles.xml");
		reply.status(0, "Profile " + profile + (define ? " defined" : " updated"));
	}

	private void deleteProfile(StubRequest request, Reply reply) throws IOException {
		String profile = request.param("profile", "").trim();
		Document doc = load("profiles.xml");
		Element row = profileRow(doc, profile);
		if (row == null) {
			reply.status(8, "Profile " + profile + " not found");
			return;
		}
		row.getParentNode().removeChild(row);
		save(doc, "profiles.xml");
		if ("YES".equalsIgnoreCase(request.param("incldatasets"))) {
			Document history = load("history.xml");
			for (Element run : rows(history, "row")) {
				if (profile.equalsIgnoreCase(run.getAttribute("TNROF"))) {
					run.getParentNode().removeChild(run);
					new File(new File(dir, "analyses"), run.getAttribute("NDSN") + ".xml").delete();
				}
			}
			save(history, "history.xml");
		}
		reply.status(0, "Profile " + profile + " deleted");
	}

	/** invoke starts a run: the profile is ACTIVE and a history entry (no data yet) is added; stop ends it. */
	private void invokeOrStop(StubRequest request, Reply reply, boolean invoke) throws IOException {
		String profile = request.param("profile", "").trim();
		Document doc = load("profiles.xml");
		Element row = profileRow(doc, profile);
		if (row == null) {
			reply.status(8, "Profile " + profile + " not found");
			return;
		}
		boolean active = "ACTIVE".equals(row.getAttribute("STATUS"));
		if (invoke == active) {
			reply.status(8, "Profile " + profile + (active ? " is already active" : " is not active"));
			return;
		}
		Date date = new Date();
		if (invoke) {
			int run = Integer.parseInt(row.getAttribute("RUNS").isEmpty() ? "0" : row.getAttribute("RUNS")) + 1;
			String dsn = String.format("%s.R%04d", row.getAttribute("MDSN"), run);
			row.setAttribute("RUNS", String.valueOf(run));
			row.setAttribute("STATUS", "ACTIVE");
			row.setAttribute("RDSN", dsn);
			row.setAttribute("LDATE", new SimpleDateFormat("yyyy/MM/dd").format(date));
			row.setAttribute("LTIME", new SimpleDateFormat("HH:mm:ss").format(date));
			Document history = load("history.xml");
			Element entry = history.createElement("row");
			history.getDocumentElement().appendChild(entry);
			entry.setAttribute("TNROF", row.getAttribute("TNROF"));
			entry.setAttribute("RUN", String.valueOf(run));
			entry.setAttribute("NDSN", dsn);
			entry.setAttribute("SELJOB", row.getAttribute("JOBN"));
			entry.setAttribute("SELSTEP", row.getAttribute("STEP"));
			entry.setAttribute("SELPROG", row.getAttribute("PROG"));
			entry.setAttribute("SDATE", new SimpleDateFormat("yyyy/MM/dd").format(date));
			entry.setAttribute("STIME", new SimpleDateFormat("HH:mm:ss").format(date));
			entry.setAttribute("LDATE", row.getAttribute("LDATE"));
			entry.setAttribute("LTIME", row.getAttribute("LTIME"));
			entry.setAttribute("EXIST", new File(new File(dir, "analyses"), dsn + ".xml").isFile() ? "YES" : "NO");
			entry.setAttribute("TOTSAMP", "0");
			save(history, "history.xml");
		} else {
			row.setAttribute("STATUS", "INACTIVE");
		}
		save(doc, "profiles.xml");
		reply.status(0, "Profile " + profile + (invoke ? " invoked" : " stopped"));
	}

	private void deleteHistory(StubRequest request, Reply reply) throws IOException {
		String profile = request.param("profile", "").trim();
		String run = request.param("run", "").trim();
		Document history = load("history.xml");
		for (Element entry : rows(history, "row")) {
			if (profile.equalsIgnoreCase(entry.getAttribute("TNROF")) && run.equals(entry.getAttribute("RUN").trim())) {
				entry.getParentNode().removeChild(entry);
				save(history, "history.xml");
				reply.status(0, "Run " + run + " of " + profile + " deleted");
				return;
			}
		}
		reply.status(8, "Run " + run + " of " + profile + " not found");
	}

	// ---- schedules

	private void defineSchedule(StubRequest request, Reply reply, boolean define) throws IOException {
		String name = request.param("NAME", request.param("schedule", "")).trim().toUpperCase();
		if (name.isEmpty()) {
			reply.status(8, "Schedule name missing");
			return;
		}
		Document doc = load("schedules.xml");
		Element row = null;
		for (Element r : rows(doc, "row")) {
			if (name.equalsIgnoreCase(r.getAttribute("NAME"))) {
				row = r;
			}
		}
		if (define && row != null) {
			reply.status(8, "Schedule " + name + " already exists");
			return;
		}
		if (!define && row == null) {
			reply.status(8, "Schedule " + name + " not found");
			return;
		}
		if (row == null) {
			row = doc.createElement("row");
			doc.getDocumentElement().appendChild(row);
			row.setAttribute("NAME", name);
			row.setAttribute("TYPE", "P");
			row.setAttribute("TOKEN", String.valueOf(rows(doc, "row").size()));
		}
		for (String[] field : SCHEDULE_FIELDS) {
			String value = request.param(field[0]);
			if (value != null) {
				// the day flags come as Y/N; the Schedules rows carry them as true/false (read with Boolean.valueOf)
				value = field[1].startsWith("WEEK") ? String.valueOf("Y".equalsIgnoreCase(value.trim())) : value.trim();
				row.setAttribute(field[1], value);
			}
		}
		// a Schedules row carries every field (the client reads all four time windows)
		for (String[] field : SCHEDULE_FIELDS) {
			if (!row.hasAttribute(field[1])) {
				row.setAttribute(field[1], field[1].startsWith("WEEK") ? "false" : "");
			}
		}
		if (row.getAttribute("DAYS").isEmpty()) {
			row.setAttribute("DAYS", "0");
		}
		Date date = new Date();
		row.setAttribute("MODBY", request.user().toUpperCase());
		row.setAttribute("MODON", new SimpleDateFormat("yyyy/MM/dd").format(date));
		row.setAttribute("MODAT", new SimpleDateFormat("HH:mm:ss").format(date));
		save(doc, "schedules.xml");
		reply.status(0, "Schedule " + name + (define ? " defined" : " updated"));
	}

	private void deleteSchedule(StubRequest request, Reply reply) throws IOException {
		String name = request.param("scheduleName", "").trim();
		Document doc = load("schedules.xml");
		for (Element row : rows(doc, "row")) {
			if (name.equalsIgnoreCase(row.getAttribute("NAME"))) {
				row.getParentNode().removeChild(row);
				save(doc, "schedules.xml");
				reply.status(0, "Schedule " + name + " deleted");
				return;
			}
		}
		reply.status(8, "Schedule " + name + " not found");
	}

	// ---- data files

	private Document load(String name) {
		File file = new File(dir, name);
		try {
			if (file.isFile()) {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			}
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(doc.createElement("rows"));
			return doc;
		} catch (Exception e) {
			throw new IllegalStateException("Bad data file " + file + ": " + e, e);
		}
	}

	private void save(Document doc, String name) throws IOException {
		try {
			removeWhitespace(doc.getDocumentElement());
			javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			dir.mkdirs();
			transformer.transform(new DOMSource(doc), new StreamResult(new File(dir, name)));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static void removeWhitespace(Node node) {
		NodeList children = node.getChildNodes();
		for (int i = children.getLength() - 1; i >= 0; i--) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.TEXT_NODE && child.getTextContent().trim().isEmpty()) {
				node.removeChild(child);
			} else if (child.getNodeType() == Node.ELEMENT_NODE) {
				removeWhitespace(child);
			}
		}
	}

	/** The direct children of the root with this tag. */
	private static List<Element> rows(Document doc, String tag) {
		List<Element> list = new ArrayList<Element>();
		NodeList children = doc.getDocumentElement().getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element && tag.equals(children.item(i).getNodeName())) {
				list.add((Element) children.item(i));
			}
		}
		return list;
	}
}
