/*
 * Part of the mainframe stand-in (stubs/): the edit session commands of the data set editor (004)
 * on filemaster/fmp. A request belongs here when its body is a GUIRequest holding an Edit element
 * (strte, getre, line commands, UpdateRecords, Find/Change/Exclude, Locate, Reset, Flip, Save,
 * Cancel) or an MFResponse that answers one of the questions an edit session asks.
 *
 * The records are the lines of the data set's file (ISO-8859-1, one record per line); saving
 * writes them back, without trailing blanks. Hex columns show the record in EBCDIC (IBM-1047).
 * A record layout (for single and multi record format) is read from a COBOL copybook member.
 */
package mainframe.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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

public class EditorCommands {

	private static final Charset EBCDIC = Charset.forName("IBM1047");
	/** Rows sent back after an edit command. */
	private static final int PAGE = 100;

	private final FileMasterService service;
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();

	public EditorCommands(FileMasterService service) {
		this.service = service;
	}

	/** Registers the body elements of the edit requests, and of the answers to an edit session's questions. */
	public void register() {
		service.onOperation("Edit", this::edit);
		for (String answer : new String[] { "EditEnqueueResponse", "EditChangeLogErrorResponse", "EditChangeLogResponse",
				"EditODOChangeResponse", "EditSaveDupKeyResponse" }) {
			service.onOperation(answer, this::answer);
		}
	}

	private void edit(FileMasterService.Call call) throws IOException {
		Out out;
		synchronized (this) {
			out = edit(call.body.getDocumentElement(), call.uuid(), call.user);
		}
		send(call, out);
	}

	private void answer(FileMasterService.Call call) throws IOException {
		Out out;
		synchronized (this) {
			out = mfResponse(call.body.getDocumentElement(), call.uuid());
		}
		send(call, out);
	}

	/** Edit replies go back as an XML attachment, which the client's runners read back. */
	private static void send(FileMasterService.Call call, Out out) throws IOException {
		call.response.attachment("text/xml", "edit.xml", out.bytes());
	}

	/** The file of a sequential data set or of a member, or null when there is none. */
	private File file(String dsname, String member) throws IOException {
		FileMasterCatalog.Entry entry = service.catalog().find(dsname);
		if (entry == null) {
			return null;
		}
		if (entry.isPds()) {
			return member == null || member.isEmpty() ? null : entry.member(member);
		}
		return member == null || member.isEmpty() ? entry.file : null;
	}

	/** The record length the catalog gives the data set (0 when it gives none). */
	private int lrecl(String dsname) throws IOException {
		FileMasterCatalog.Entry entry = service.catalog().find(dsname);
		String lrecl = entry == null ? "" : entry.lrecl();
		return lrecl.matches("\\d+") ? Integer.parseInt(lrecl) : 0;
	}

	// ------------------------------------------------------------------ dispatch

	private Out edit(Element root, String uuidParam, String user) throws IOException {
		Element edit = child(root, "Edit");
		Element command = firstElement(edit);
		String uuid = root.getAttribute("GUIsession").isEmpty() ? uuidParam : root.getAttribute("GUIsession");
		if (command != null && command.getTagName().equals("StartEdit")) {
			return startEdit(command, edit.getAttribute("displayMode"), user);
		}
		Session session = uuid == null ? null : sessions.get(uuid);
		if (session == null) {
			Out out = new Out("request", null);
			out.root.setAttribute("errorlevel", "16");
			out.root.setAttribute("msg", "Edit+session+not+found");
			out.root.setAttribute("reason", "Session+lost");
			return out;
		}
		if (!edit.getAttribute("displayMode").isEmpty()) {
			session.displayMode = edit.getAttribute("displayMode");
		}
		session.hex = edit.getAttribute("hex").equals("Y");
		String name = command == null ? "" : command.getTagName();
		switch (name) {
		case "GetRecords":
			return getRecords(session, command);
		case "UpdateRecords":
			return updateRecords(session, command);
		case "ProcessLines":
			return processLines(session, command);
		case "Find":
		case "Change":
		case "Exclude":
			return find(session, command);
		case "Locate":
			return locate(session, command);
		case "Reset":
			return reset(session, command);
		case "Flip":
			for (Rec rec : session.records) {
				rec.excluded = !rec.excluded;
			}
			return page(session, 1, PAGE, null);
		case "Save":
			return save(session, command.getAttribute("endEdit").equals("Y"));
		case "Cancel":
			sessions.remove(session.uuid);
			return new Out("GUIResponse", session.uuid).returnCode(0);
		default:
			return page(session, 1, PAGE, "CAWA3000E Edit command " + name + " is not supported");
		}
	}

	private Out mfResponse(Element root, String uuidParam) throws IOException {
		String uuid = root.getAttribute("GUIsession").isEmpty() ? uuidParam : root.getAttribute("GUIsession");
		Session session = uuid == null ? null : sessions.get(uuid);
		Element answer = firstElement(root);
		if (session == null) {
			Out out = new Out("request", null);
			out.root.setAttribute("errorlevel", "16");
			out.root.setAttribute("msg", "Edit+session+not+found");
			return out;
		}
		switch (answer.getTagName()) {
		case "EditChangeLogResponse": {
			Element description = child(answer, "EditChangeLogDescription");
			String text = description == null ? "" : description.getTextContent();
			String disposition = child(answer, "Delete") != null ? "DELETE" : child(answer, "Print") != null ? "PRINT" : "KEEP";
			writeChangeLog(session, text, disposition);
			return saveNow(session, session.endEditPending);
		}
		case "EditChangeLogErrorResponse":
		case "EditEnqueueResponse":
			if (answer.getAttribute("cancel").equals("true")) {
				sessions.remove(session.uuid);
				return new Out("GUIResponse", session.uuid).message("CAWA553I Edit cancelled").returnCode(20);
			}
			return startReply(session);
		default:
			return page(session, 1, PAGE, null);
		}
	}

	// ------------------------------------------------------------------ start, records

	private Out startEdit(Element start, String displayMode, String user) throws IOException {
		Element dataSet = child(start, "DataSet");
		String dsname = dataSet == null ? "" : dataSet.getAttribute("dsname").toUpperCase(Locale.ROOT);
		String member = dataSet == null ? "" : dataSet.getAttribute("member").toUpperCase(Locale.ROOT);
		File file = file(dsname, member);
		if (file == null || !file.isFile()) {
			return new Out("GUIResponse", null).message("CAWA3000E Data set " + dsname
					+ (member.isEmpty() ? "" : "(" + member + ")") + " not found").returnCode(8);
		}
		Session session = new Session();
		// the edit runs under a session uuid of its own, which the client uses from here on
		session.uuid = service.newSession(user);
		session.file = file;
		session.dsname = dsname;
		session.member = member;
		session.edit = !"V".equals(start.getAttribute("editMode"));
		session.changeLog = "Y".equalsIgnoreCase(start.getAttribute("changeLog"));
		session.displayMode = displayMode.isEmpty() ? "C" : displayMode;
		for (String line : readLines(file)) {
			session.records.add(new Rec(line));
		}
		Element layout = child(start, "Layout");
		if (layout != null) {
			String layoutDsn = text(layout, "DataSetName").toUpperCase(Locale.ROOT);
			String layoutMember = text(layout, "MemberName").toUpperCase(Locale.ROOT);
			File copybook = file(layoutDsn, layoutMember);
			if (copybook == null || !copybook.isFile()) {
				return new Out("GUIResponse", null).message("CAWA3000E Layout " + layoutDsn + "(" + layoutMember + ") not found")
						.returnCode(8);
			}
			List<String> lines = readLines(copybook);
			Element crl = LayoutCommands.crlDocument(String.join("\n", lines));
			session.layout = crl == null ? Copybook.parse(lines) : customLayout(crl);
		}
		int lrecl = Math.max(1, lrecl(dsname));
		for (Rec rec : session.records) {
			lrecl = Math.max(lrecl, rec.data.length());
		}
		if (session.layout != null && !session.layout.isEmpty()) {
			lrecl = Math.max(lrecl, Copybook.length(session.layout));
		}
		session.lrecl = lrecl;
		Element criteria = child(start, "SelectionCriteria");
		if (criteria != null) {
			List<String> lines = new ArrayList<String>();
			for (Element line : descendants(criteria, "DynamicSelCritLine")) {
				// as in SelectionCommands: lines typed with LF alone come as one line
				for (String part : line.getTextContent().split("\r?\n")) {
					lines.add(part);
				}
			}
			// the first two lines are the header the client always sends
			Criteria selection = Criteria.parse(lines.size() > 2 ? lines.subList(2, lines.size()) : lines, session.layout);
			if (selection.error != null) {
				return new Out("GUIResponse", null).message("CAWA3000E " + selection.error).returnCode(8);
			}
			for (Rec rec : session.records) {
				rec.excluded = !selection.matches(rec.data);
			}
		}
		sessions.put(session.uuid, session);
		return startReply(session);
	}

	/**
	 * The layout of a custom record layout: the fields of its default entry's top level in that
	 * entry's copybook, at positions from 1, without the fields it excludes.
	 */
	private List<Copybook.Field> customLayout(Element crl) throws IOException {
		Element entry = null;
		for (Element candidate : descendants(crl, "Entry")) {
			if (entry == null || "Y".equals(candidate.getAttribute("default"))) {
				entry = candidate;
			}
		}
		File copybook = entry == null ? null : file(entry.getAttribute("dsname"), entry.getAttribute("member"));
		List<Copybook.Field> layout = new ArrayList<Copybook.Field>();
		if (copybook == null || !copybook.isFile()) {
			return layout;
		}
		List<String> excluded = new ArrayList<String>();
		for (Element field : descendants(entry, "Field")) {
			if ("Y".equals(field.getAttribute("excluded"))) {
				excluded.add(field.getAttribute("name") + "@" + field.getAttribute("position"));
			}
		}
		boolean in = false;
		int offset = 0;
		for (Copybook.Field f : Copybook.parse(readLines(copybook))) {
			if (f.level == 1) {
				in = f.name.equalsIgnoreCase(entry.getAttribute("top"));
				offset = f.position - 1;
			}
			f.position -= offset;
			if (in && !excluded.contains(f.name + "@" + f.position)) {
				layout.add(f);
			}
		}
		return layout;
	}

	private Out startReply(Session session) {
		Out out = new Out("GUIResponse", session.uuid);
		out.text(out.root, "EstimatedRecordCount", String.valueOf(session.records.size()));
		out.text(out.root, "ChangeLogNumber", "0");
		out.add(out.root, "Profile", "autosave", "N", "caps", "N", "findlim", "10000", "hex", "N", "hilite", "Y", "nulls", "N",
				"numext", "N", "pdschg", "N", "stats", "N");
		out.add(out.root, "RecordLengthLimits", "minimum", String.valueOf(session.lrecl), "maximum", String.valueOf(session.lrecl));
		if (session.records.isEmpty()) {
			out.message("CAWA725W Data set " + session.dsname + " is empty");
		}
		return out.returnCode(0);
	}

	private Out getRecords(Session session, Element command) {
		long start = Long.parseLong(command.getAttribute("start").isEmpty() ? "1" : command.getAttribute("start"));
		int count = command.getAttribute("count").isEmpty() ? PAGE : Integer.parseInt(command.getAttribute("count"));
		count = Math.max(count, 1);
		int size = session.records.size();
		int from;
		if (start >= Integer.MAX_VALUE || start < 0) {
			from = Math.max(1, size - count + 1);
		} else if ("UP".equalsIgnoreCase(command.getAttribute("direction"))) {
			from = (int) Math.max(1, start - count + 1);
		} else {
			from = (int) Math.max(1, start);
		}
		session.rows = count;
		return page(session, from, count, null);
	}

	/** A reply with the records from a record number on, an excluded run counting as one row. */
	private Out page(Session session, int from, int rows, String message) {
		Out out = new Out("GUIResponse", session.uuid);
		Element list = out.add(out.add(out.root, "EditResponse"), "RecordList", "hex", session.hex ? "Y" : "N", "displayMode",
				session.displayMode);
		int size = session.records.size();
		if (!"S".equals(session.displayMode)) {
			// the rows the client shows from here on: a later reply without a position starts there
			session.top = Math.max(1, from);
		}
		if ("S".equals(session.displayMode)) {
			rows = 1;
			// single record format skips excluded records
			while (from <= size && session.records.get(from - 1).excluded) {
				from++;
			}
			if (from > size && size > 0) {
				from = size;
			}
		}
		int number = Math.max(1, from);
		int emitted = 0;
		while (number <= size && emitted < rows) {
			Rec rec = session.records.get(number - 1);
			if (rec.excluded && !"S".equals(session.displayMode)) {
				int run = 0;
				while (number + run <= size && session.records.get(number + run - 1).excluded) {
					run++;
				}
				Element record = out.add(list, "Record", "number", String.valueOf(number), "length", String.valueOf(session.lrecl),
						"rrn", String.valueOf(number), "excluded", String.valueOf(run));
				if (number + run > size) {
					record.setAttribute("eof", "Y");
				}
				// the client's XMLResponseParser reads id, maxLengthD and maxLengthP of every field
				Element field = out.add(out.add(record, "RecordFields"), "RecordField", "id", "1", "position", "1", "maxLengthD",
						String.valueOf(session.lrecl), "maxLengthP", String.valueOf(session.lrecl));
				out.text(field, "CharData", run + " Line(s) not Displayed");
				number += run;
			} else {
				record(out, list, session, number, rec, number == size);
				number++;
			}
			emitted++;
		}
		if (message != null) {
			out.message(message);
		}
		return out.returnCode(message != null && message.matches("CAWA\\d+E.*") ? 8 : 0);
	}

	private void record(Out out, Element list, Session session, int number, Rec rec, boolean last) {
		Element record = out.add(list, "Record", "number", String.valueOf(number), "length", String.valueOf(session.lrecl), "rrn",
				String.valueOf(number));
		if (rec.error) {
			record.setAttribute("status", "ERR");
		} else if (rec.changed) {
			record.setAttribute("status", "CHG");
		}
		if (last) {
			record.setAttribute("eof", "Y");
		}
		Element fields = out.add(record, "RecordFields");
		String data = pad(rec.data, session.lrecl);
		if ("C".equals(session.displayMode) || session.layout == null || session.layout.isEmpty()) {
			Element field = out.add(fields, "RecordField", "id", "1", "position", "1", "length", String.valueOf(session.lrecl),
					"maxLengthD", String.valueOf(session.lrecl), "maxLengthP", String.valueOf(session.lrecl), "charDataHex", "N");
			if (rec.cursor > 0) {
				field.setAttribute("cursor", String.valueOf(rec.cursor));
			}
			charData(out, field, data, session.hex);
			findList(out, field, rec.hits, 1, session.lrecl);
			return;
		}
		for (Copybook.Field f : session.layout) {
			// multi-record format makes a column of each field it is sent: the groups stay out
			if (f.group && "M".equals(session.displayMode)) {
				continue;
			}
			Element field = out.add(fields, "RecordField", "id", String.valueOf(f.id), "position", String.valueOf(f.position),
					"length", String.valueOf(f.length), "maxLengthD", String.valueOf(f.length), "maxLengthP",
					String.valueOf(f.length), "colorData", rec.errorField == f.id ? "Y" : "N", "colorName",
					rec.errorField == f.id ? "Y" : "N", "dataInpuError", rec.errorField == f.id ? "Y" : "N", "dataInputError",
					rec.errorField == f.id ? "Y" : "N", "charDataHex", "N");
			if (rec.cursor > 0 && rec.cursor >= f.position && rec.cursor < f.position + f.length && !f.group) {
				field.setAttribute("cursor", String.valueOf(rec.cursor - f.position + 1));
			}
			out.text(field, "Level", String.format("%02d", f.level));
			out.text(field, "Name", f.name);
			out.text(field, "FormatChar", f.format);
			out.text(field, "Signed", f.signed ? "Y" : "N");
			out.text(field, "IntegerLength", String.valueOf(f.integerLength));
			out.text(field, "FractionLength", String.valueOf(f.fractionLength));
			if (!f.group) {
				charData(out, field, data.substring(f.position - 1, Math.min(data.length(), f.position - 1 + f.length)), session.hex);
				findList(out, field, rec.hits, f.position, f.length);
			}
		}
	}

	private static void charData(Out out, Element field, String data, boolean hex) {
		StringBuilder shown = new StringBuilder();
		for (char c : data.toCharArray()) {
			shown.append(c < ' ' || c == 0x7f ? '.' : c);
		}
		out.text(field, "CharData", shown.toString());
		if (hex) {
			byte[] bytes = data.getBytes(EBCDIC);
			StringBuilder high = new StringBuilder();
			StringBuilder low = new StringBuilder();
			for (byte b : bytes) {
				high.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)));
				low.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
			}
			out.text(field, "HexData1", high.toString());
			out.text(field, "HexData2", low.toString());
		}
	}

	/** Hits of a record (1-based record columns) that fall into a field, as field-relative ranges. */
	private static void findList(Out out, Element field, List<int[]> hits, int position, int length) {
		Element list = null;
		for (int[] hit : hits) {
			int start = Math.max(hit[0], position);
			int end = Math.min(hit[1], position + length - 1);
			if (start <= end) {
				if (list == null) {
					list = out.add(field, "FindList");
				}
				out.add(list, "Range", "start", String.valueOf(start - position + 1), "end", String.valueOf(end - position + 1));
			}
		}
	}

	// ------------------------------------------------------------------ field updates

	private Out updateRecords(Session session, Element command) {
		if (!session.edit) {
			return page(session, 1, PAGE, "CAWA997W " + session.dsname + " is open for browse; the change is not kept");
		}
		String message = null;
		int first = Integer.MAX_VALUE;
		for (Element record : descendants(command, "Record")) {
			int number = Integer.parseInt(record.getAttribute("number"));
			if (number < 1 || number > session.records.size()) {
				continue;
			}
			first = Math.min(first, number);
			Rec rec = session.records.get(number - 1);
			rec.errorField = 0;
			for (Element field : descendants(record, "RecordField")) {
				String value = text(field, "CharData");
				Element hex1 = child(field, "HexData1");
				Element hex2 = child(field, "HexData2");
				Copybook.Field f = null;
				if (!"C".equals(session.displayMode) && session.layout != null && !field.getAttribute("id").isEmpty()) {
					int id = Integer.parseInt(field.getAttribute("id"));
					for (Copybook.Field candidate : session.layout) {
						if (candidate.id == id) {
							f = candidate;
						}
					}
				}
				int position = f == null ? 1 : f.position;
				int length = f == null ? session.lrecl : f.length;
				String old = pad(rec.data, session.lrecl).substring(position - 1, position - 1 + length);
				if (hex1 != null && hex2 != null) {
					String fromHex = fromHex(hex1.getTextContent(), hex2.getTextContent());
					if (fromHex != null && !fromHex.equals(old)) {
						value = fromHex;
					}
				}
				if (value.length() > length) {
					value = value.substring(0, length);
					message = "CAWA546W Input for " + (f == null ? "record " + number : f.name) + " truncated to " + length + " bytes";
				}
				if (f != null && f.numeric && !value.trim().matches("[+-]?\\d*")) {
					rec.errorField = f.id;
					message = "CAWA548E Data for " + f.name + " is not numeric";
					continue;
				}
				if (f != null && f.numeric && !value.trim().isEmpty()) {
					// zoned decimal: right aligned, leading zeros
					String digits = value.trim().replace("+", "").replace("-", "");
					value = "0".repeat(Math.max(0, length - digits.length())) + digits;
				}
				String data = pad(rec.data, session.lrecl);
				String updated = data.substring(0, position - 1) + pad(value, length) + data.substring(position - 1 + length);
				if (!updated.equals(data)) {
					rec.data = updated;
					rec.changed = true;
					session.dirty = true;
				}
			}
		}
		// the client redraws its table from the reply, so it gets the rows it shows (a single record in S)
		int from = "S".equals(session.displayMode) ? first : session.top;
		return page(session, from == Integer.MAX_VALUE ? 1 : from, PAGE, message);
	}

	private static String fromHex(String high, String low) {
		if (high.length() != low.length()) {
			return null;
		}
		byte[] bytes = new byte[high.length()];
		for (int i = 0; i < bytes.length; i++) {
			int h = Character.digit(high.charAt(i), 16);
			int l = Character.digit(low.charAt(i), 16);
			if (h < 0 || l < 0) {
				return null;
			}
			bytes[i] = (byte) (h << 4 | l);
		}
		return new String(bytes, EBCDIC);
	}

	// ------------------------------------------------------------------ line commands

	private Out processLines(Session session, Element command) {
		List<int[]> ranges = new ArrayList<int[]>();
		for (Element range : descendants(command, "LineRange")) {
			int start = Integer.parseInt(range.getAttribute("start"));
			int end = range.getAttribute("end").isEmpty() ? start : Integer.parseInt(range.getAttribute("end"));
			ranges.add(new int[] { Math.min(start, end), Math.max(start, end) });
		}
		int[] range = ranges.isEmpty() ? new int[] { 0, 0 } : ranges.get(0);
		Element simple = child(command, "SimpleCommand");
		Element insert = child(command, "InsertCommand");
		String operation = simple != null ? simple.getAttribute("operation") : insert != null ? "INSERT" : "";
		if (!session.edit && !operation.matches("CANCELLINECMD")) {
			return page(session, Math.max(1, range[0]), PAGE, "CAWA997W " + session.dsname + " is open for browse; lines cannot be changed");
		}
		List<Rec> records = session.records;
		int size = records.size();
		if (!operation.equals("INSERT") && !operation.equals("CANCELLINECMD") && (range[0] < 1 || range[1] > size)) {
			return page(session, 1, PAGE, "CAWA3000E Line range " + range[0] + "-" + range[1] + " is outside the data set");
		}
		int first = Math.max(1, range[0]);
		switch (operation) {
		case "MOVE":
		case "COPY":
			session.pending = new int[] { range[0], range[1] };
			session.pendingMove = operation.equals("MOVE");
			break;
		case "CANCELLINECMD":
			session.pending = null;
			break;
		case "AFTER":
		case "BEFORE": {
			if (session.pending == null) {
				return page(session, first, PAGE, "CAWA3000E No move or copy is pending");
			}
			int[] source = session.pending;
			int target = operation.equals("AFTER") ? range[1] : range[0] - 1;
			if (session.pendingMove && target >= source[0] && target < source[1]) {
				return page(session, first, PAGE, "CAWA3000E The target lies inside the lines being moved");
			}
			List<Rec> block = new ArrayList<Rec>();
			for (int i = source[0]; i <= source[1]; i++) {
				Rec copy = new Rec(records.get(i - 1).data);
				copy.changed = true;
				block.add(copy);
			}
			records.addAll(target, block);
			if (session.pendingMove) {
				int shift = target < source[0] ? block.size() : 0;
				for (int i = 0; i < block.size(); i++) {
					records.remove(source[0] - 1 + shift);
				}
				if (target >= source[1]) {
					target -= block.size();
				}
			}
			session.pending = null;
			first = Math.max(1, Math.min(target + 1, session.pendingMove ? source[0] : target + 1));
			break;
		}
		case "DELETE":
			for (int i = range[1]; i >= range[0]; i--) {
				records.remove(i - 1);
			}
			first = Math.max(1, range[0] - 1);
			break;
		case "REPEAT":
			for (int r = ranges.size() - 1; r >= 0; r--) {
				int[] each = ranges.get(r);
				List<Rec> block = new ArrayList<Rec>();
				for (int i = each[0]; i <= each[1]; i++) {
					Rec copy = new Rec(records.get(i - 1).data);
					copy.changed = true;
					block.add(copy);
				}
				records.addAll(each[1], block);
			}
			break;
		case "UPPERCASE":
		case "LOWERCASE":
			for (int i = range[0]; i <= range[1]; i++) {
				Rec rec = records.get(i - 1);
				String changed = operation.equals("UPPERCASE") ? rec.data.toUpperCase(Locale.ROOT) : rec.data.toLowerCase(Locale.ROOT);
				if (!changed.equals(rec.data)) {
					rec.data = changed;
					rec.changed = true;
				}
			}
			break;
		case "INSERT": {
			int length = insert.getAttribute("length").isEmpty() ? session.lrecl : Integer.parseInt(insert.getAttribute("length"));
			int count = insert.getAttribute("executeCount").isEmpty() ? 1 : Integer.parseInt(insert.getAttribute("executeCount"));
			int after = Math.min(Math.max(0, range[1]), size);
			for (int i = 0; i < count; i++) {
				Rec rec = new Rec(" ".repeat(Math.max(0, length)));
				rec.changed = true;
				records.add(after, rec);
			}
			first = Math.max(1, after);
			break;
		}
		default:
			return page(session, first, PAGE, "CAWA3000E Line command " + operation + " is not supported");
		}
		if (!operation.matches("MOVE|COPY|CANCELLINECMD")) {
			session.dirty = true;
		}
		return page(session, first, PAGE, null);
	}

	// ------------------------------------------------------------------ find, change, exclude, locate, reset

	private Out find(Session session, Element command) {
		String action = command.getTagName();
		Element findString = child(command, "FindString");
		Element parameters = child(command, action.equals("Exclude") ? "ExcludeParameters" : "FindParameters");
		if (findString == null) {
			// repeat find: the last search, from after the last hit
			if (session.lastFind == null) {
				return page(session, 1, PAGE, "CAWA446I No search string has been given");
			}
			return search(session, session.lastFind, null, "NEXT", session.lastCols, session.hitRecord, session.hitColumn, false, null);
		}
		Search search = Search.parse(findString.getTextContent());
		if (search == null) {
			return page(session, 1, PAGE, "CAWA3000E Search string " + findString.getTextContent() + " is not valid");
		}
		int[] cols = null;
		Element colsRange = parameters == null ? null : child(parameters, "ColsRange");
		if (colsRange != null && !colsRange.getAttribute("start").isEmpty()) {
			int start = Integer.parseInt(colsRange.getAttribute("start"));
			int end = colsRange.getAttribute("end").isEmpty() ? 0 : Integer.parseInt(colsRange.getAttribute("end"));
			cols = new int[] { start, end <= 0 ? Integer.MAX_VALUE : end };
		}
		String occurrence = parameters == null ? "NEXT" : text(parameters, "Occurrence");
		if (occurrence.isEmpty()) {
			occurrence = "NEXT";
		}
		String location = parameters == null ? "" : text(parameters, "Location");
		Element cursor = parameters == null ? null : child(parameters, "Cursor");
		int cursorRecord = cursor == null || cursor.getAttribute("recordNumber").isEmpty() ? 0 : Integer.parseInt(cursor.getAttribute("recordNumber"));
		int cursorColumn = cursor == null || cursor.getAttribute("cursorOffset").isEmpty() ? 0 : Integer.parseInt(cursor.getAttribute("cursorOffset"));
		String changeTo = null;
		if (action.equals("Change")) {
			Search change = Search.parse(text(command, "ChangeString"));
			if (change == null) {
				return page(session, 1, PAGE, "CAWA3000E Change string is not valid");
			}
			if (!session.edit) {
				return page(session, 1, PAGE, "CAWA997W " + session.dsname + " is open for browse; nothing is changed");
			}
			changeTo = change.text;
			Search pad = Search.parse(command.getAttribute("padCharacter"));
			session.pad = pad == null ? " " : pad.text.substring(0, 1);
		}
		session.lastFind = search;
		session.lastCols = cols;
		if (action.equals("Exclude")) {
			int excluded = 0;
			int firstHit = 0;
			for (int i = 0; i < session.records.size(); i++) {
				Rec rec = session.records.get(i);
				if (!rec.excluded && !search.hits(rec.data, cols, location).isEmpty()) {
					rec.excluded = true;
					excluded++;
					firstHit = firstHit == 0 ? i + 1 : firstHit;
				}
			}
			if (excluded == 0) {
				return page(session, 1, PAGE, "CAWA445I Search string " + search.shown() + " not found");
			}
			return page(session, 1, PAGE, "CAWA444I " + excluded + " Line(s) excluded with " + search.shown());
		}
		return search(session, search, changeTo, occurrence, cols, cursorRecord, cursorColumn, true, location);
	}

	private Out search(Session session, Search search, String changeTo, String occurrence, int[] cols, int fromRecord, int fromColumn,
			boolean fresh, String location) {
		for (Rec rec : session.records) {
			rec.hits.clear();
			rec.cursor = 0;
		}
		List<int[]> all = new ArrayList<int[]>();
		for (int i = 0; i < session.records.size(); i++) {
			Rec rec = session.records.get(i);
			if (rec.excluded) {
				continue;
			}
			for (int[] hit : search.hits(rec.data, cols, location)) {
				all.add(new int[] { i + 1, hit[0], hit[1] });
			}
		}
		if (all.isEmpty()) {
			return page(session, 1, PAGE, "CAWA445I Search string " + search.shown() + " not found");
		}
		List<int[]> chosen = new ArrayList<int[]>();
		switch (occurrence.toUpperCase(Locale.ROOT)) {
		case "ALL":
			chosen.addAll(all);
			break;
		case "FIRST":
			chosen.add(all.get(0));
			break;
		case "LAST":
			chosen.add(all.get(all.size() - 1));
			break;
		case "PREV":
			for (int[] hit : all) {
				if (hit[0] < fromRecord || (hit[0] == fromRecord && hit[1] - 1 < fromColumn)) {
					chosen.clear();
					chosen.add(hit);
				}
			}
			break;
		default:
			for (int[] hit : all) {
				if (hit[0] > fromRecord || (hit[0] == fromRecord && hit[1] - 1 > fromColumn)) {
					chosen.add(hit);
					break;
				}
			}
		}
		if (chosen.isEmpty()) {
			return page(session, Math.max(1, fromRecord), PAGE, "CAWA446I No more occurrences of " + search.shown() + " found");
		}
		int[] current = chosen.get(0);
		// a hit on the rows the client shows keeps them (the client redraws from the reply), else the reply starts at the hit
		int from = current[0] >= session.top && current[0] < session.top + session.rows ? session.top : current[0];
		session.hitRecord = current[0];
		session.hitColumn = current[1] - 1;
		if (changeTo != null) {
			// change from the last hit backwards, so the columns of earlier hits stay right
			for (int i = chosen.size() - 1; i >= 0; i--) {
				int[] hit = chosen.get(i);
				Rec rec = session.records.get(hit[0] - 1);
				// the bounded area (the columns, else the record) keeps its length: a shorter string is
				// followed by pad characters at its end, a longer one pushes data out of it
				String data = pad(rec.data, session.lrecl);
				int bound = cols == null ? data.length() : Math.min(data.length(), cols[1]);
				String area = data.substring(0, hit[1] - 1) + changeTo + data.substring(Math.min(bound, hit[2]), bound);
				area = area.length() < bound ? area + session.pad.repeat(bound - area.length()) : area.substring(0, bound);
				rec.data = area + data.substring(bound);
				rec.changed = true;
				rec.hits.add(new int[] { hit[1], hit[1] + changeTo.length() - 1 });
			}
			session.dirty = true;
			session.records.get(current[0] - 1).cursor = current[1];
			String message = chosen.size() == 1 ? "CAWA448I String " + search.shown() + " changed"
					: "CAWA449I String " + search.shown() + " changed to '" + changeTo + "' " + chosen.size() + " times";
			return page(session, from, PAGE, message);
		}
		for (int[] hit : chosen) {
			session.records.get(hit[0] - 1).hits.add(new int[] { hit[1], hit[2] });
		}
		session.records.get(current[0] - 1).cursor = current[1];
		String message = chosen.size() > 1 ? "CAWA442I Search string " + search.shown() + " found " + chosen.size() + " times"
				: "CAWA441I Search string " + search.shown() + " found on record " + current[0];
		return page(session, from, PAGE, message);
	}

	private Out locate(Session session, Element command) {
		Element what = firstElement(command);
		if (what == null) {
			return page(session, 1, PAGE, "CAWA3000E Nothing to locate");
		}
		int size = session.records.size();
		switch (what.getTagName()) {
		case "LineNumber": {
			long line = Long.parseLong(what.getTextContent().trim());
			int number = (int) Math.max(1, Math.min(line, size));
			return located(session, number);
		}
		case "KeyValue": {
			String key = what.getTextContent();
			for (int i = 0; i < size; i++) {
				if (session.records.get(i).data.compareTo(key) >= 0) {
					return located(session, i + 1);
				}
			}
			return page(session, Math.max(1, size), PAGE, "CAWA445I Key " + key + " not found");
		}
		default: {
			String keyword = what.getAttribute("keyword");
			String option = what.getAttribute("option");
			List<Integer> found = new ArrayList<Integer>();
			for (int i = 0; i < size; i++) {
				Rec rec = session.records.get(i);
				if (keyword.equalsIgnoreCase("CHANGE") ? rec.changed : keyword.equalsIgnoreCase("ERROR") ? rec.error : false) {
					found.add(i + 1);
				}
			}
			if (found.isEmpty()) {
				return page(session, 1, PAGE, "CAWA445I No " + keyword.toLowerCase(Locale.ROOT) + " records found");
			}
			int number = found.get(0);
			if (option.equalsIgnoreCase("LAST")) {
				number = found.get(found.size() - 1);
			} else if (option.equalsIgnoreCase("NEXT") || option.equalsIgnoreCase("PREV")) {
				int from = Math.max(session.hitRecord, 0);
				Integer next = null;
				for (int n : found) {
					if (option.equalsIgnoreCase("NEXT") ? n > from && next == null : n < from) {
						next = n;
					}
				}
				if (next == null) {
					return page(session, Math.max(1, from), PAGE, "CAWA446I No more " + keyword.toLowerCase(Locale.ROOT) + " records");
				}
				number = next;
			}
			session.hitRecord = number;
			return located(session, number);
		}
		}
	}

	/** A located record heads the page and carries the cursor, the row the client shows on top. */
	private Out located(Session session, int number) {
		for (Rec rec : session.records) {
			rec.cursor = 0;
		}
		if (number <= session.records.size()) {
			session.records.get(number - 1).cursor = 1;
		}
		return page(session, number, PAGE, null);
	}

	private Out reset(Session session, Element command) {
		List<String> options = new ArrayList<String>();
		for (Element option : descendants(command, "Option")) {
			options.add(option.getTextContent().trim().toUpperCase(Locale.ROOT));
		}
		if (options.isEmpty()) {
			// a Reset without options (the client's dialog with its boxes left as they come) resets all
			options.add("ALL");
		}
		for (String value : options) {
			for (Rec rec : session.records) {
				if (value.startsWith("EXC") || value.equals("X") || value.equals("ALL")) {
					rec.excluded = false;
				}
				if (value.startsWith("CHANGE") || value.equals("ALL")) {
					rec.changed = false;
				}
				if (value.startsWith("ERR") || value.equals("ALL")) {
					rec.error = false;
					rec.errorField = 0;
				}
				if (value.startsWith("FIND") || value.equals("ALL")) {
					rec.hits.clear();
					rec.cursor = 0;
				}
			}
			if (value.startsWith("COMMAND") || value.equals("ALL")) {
				session.pending = null;
			}
		}
		return page(session, 1, PAGE, null);
	}

	// ------------------------------------------------------------------ save

	private Out save(Session session, boolean endEdit) throws IOException {
		if (!session.edit) {
			if (endEdit) {
				sessions.remove(session.uuid);
			}
			return new Out("GUIResponse", session.uuid).returnCode(0);
		}
		if (session.changeLog && session.dirty) {
			// the change log asks for a description first; the answer (print) saves
			session.endEditPending = endEdit;
			Out out = new Out("MFRequest", session.uuid);
			out.add(out.root, "EditChangeLog", "dsname", session.dsname + (session.member.isEmpty() ? "" : "(" + session.member + ")"));
			return out;
		}
		return saveNow(session, endEdit);
	}

	private Out saveNow(Session session, boolean endEdit) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (Rec rec : session.records) {
			bytes.write(rec.data.replaceAll("\\s+$", "").getBytes(StandardCharsets.ISO_8859_1));
			bytes.write('\n');
		}
		Files.write(session.file.toPath(), bytes.toByteArray());
		int saved = session.records.size();
		for (Rec rec : session.records) {
			rec.changed = false;
		}
		session.dirty = false;
		if (endEdit) {
			sessions.remove(session.uuid);
		}
		Out out = new Out("GUIResponse", session.uuid);
		Element list = out.add(out.add(out.root, "EditResponse"), "RecordList", "hex", "N", "displayMode", session.displayMode);
		out.add(list, "Record", "number", String.valueOf(saved), "length", String.valueOf(session.lrecl), "rrn", String.valueOf(saved));
		return out.message("CAWA516I " + session.dsname + (session.member.isEmpty() ? "" : "(" + session.member + ")") + " saved, "
				+ saved + " records").returnCode(0);
	}

	/** Appends an entry to the data set's change log file (next to the data set, suffix .changelog). */
	private void writeChangeLog(Session session, String description, String disposition) throws IOException {
		File log = new File(session.file.getParentFile(), session.file.getName() + ".changelog");
		StringBuilder entry = new StringBuilder();
		entry.append(java.time.LocalDateTime.now().withNano(0)).append(' ').append(disposition).append(' ').append(description.trim())
				.append('\n');
		for (int i = 0; i < session.records.size(); i++) {
			if (session.records.get(i).changed) {
				entry.append("  ").append(i + 1).append(": ").append(session.records.get(i).data.replaceAll("\\s+$", "")).append('\n');
			}
		}
		if (disposition.equals("DELETE")) {
			Files.deleteIfExists(log.toPath());
			return;
		}
		Files.write(log.toPath(), entry.toString().getBytes(StandardCharsets.ISO_8859_1), StandardOpenOption.CREATE,
				StandardOpenOption.APPEND);
	}

	// ------------------------------------------------------------------ helpers

	private static List<String> readLines(File file) throws IOException {
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		List<String> lines = new ArrayList<String>();
		if (text.isEmpty()) {
			return lines;
		}
		for (String line : text.split("\n", -1)) {
			lines.add(line.endsWith("\r") ? line.substring(0, line.length() - 1) : line);
		}
		if (text.endsWith("\n")) {
			lines.remove(lines.size() - 1);
		}
		return lines;
	}

	private static String pad(String value, int length) {
		return value.length() >= length ? value : value + " ".repeat(length - value.length());
	}

	private static Element child(Element parent, String name) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && ((Element) node).getTagName().equals(name)) {
				return (Element) node;
			}
		}
		return null;
	}

	private static Element firstElement(Element parent) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				return (Element) node;
			}
		}
		return null;
	}

	private static List<Element> descendants(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		org.w3c.dom.NodeList nodes = parent.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}

	private static String text(Element parent, String name) {
		Element element = child(parent, name);
		return element == null ? "" : element.getTextContent();
	}

	// ------------------------------------------------------------------ model

	private static final class Session {
		String uuid;
		File file;
		String dsname;
		String member;
		boolean edit;
		boolean changeLog;
		boolean endEditPending;
		boolean dirty;
		String displayMode;
		boolean hex;
		int lrecl;
		List<Copybook.Field> layout;
		final List<Rec> records = new ArrayList<Rec>();
		int[] pending;
		boolean pendingMove;
		Search lastFind;
		int[] lastCols;
		int hitRecord;
		int hitColumn;
		/** The first record of the rows the client shows (C and M format), and how many it asked for. */
		int top = 1;
		int rows = 1;
		/** The pad character of the last change. */
		String pad = " ";
	}

	private static final class Rec {
		String data;
		boolean changed;
		boolean excluded;
		boolean error;
		int errorField;
		/** 1-based column of the cursor, 0 for none. */
		int cursor;
		/** Find hits: 1-based inclusive column ranges. */
		final List<int[]> hits = new ArrayList<int[]>();

		Rec(String data) {
			this.data = data;
		}
	}

	/** A search string as the client sends it: T'..' any case, C'..' exact, X'..' hex, or plain text (any case). */
	private static final class Search {
		String text;
		boolean exact;
		String original;

		static Search parse(String value) {
			Search search = new Search();
			search.original = value;
			Matcher m = Pattern.compile("(?s)([TCXtcx]?)'(.*)'").matcher(value);
			if (m.matches()) {
				String body = m.group(2).replace("''", "'");
				switch (m.group(1).toUpperCase(Locale.ROOT)) {
				case "C":
					search.exact = true;
					search.text = body;
					break;
				case "X":
					if (body.length() % 2 != 0 || !body.matches("[0-9A-Fa-f]*")) {
						return null;
					}
					byte[] bytes = new byte[body.length() / 2];
					for (int i = 0; i < bytes.length; i++) {
						bytes[i] = (byte) Integer.parseInt(body.substring(2 * i, 2 * i + 2), 16);
					}
					search.exact = true;
					search.text = new String(bytes, EBCDIC);
					break;
				default:
					search.text = body;
				}
			} else {
				search.text = value;
			}
			return search.text.isEmpty() ? null : search;
		}

		String shown() {
			return "'" + text + "'";
		}

		/** The hits in a record, as 1-based inclusive {start, end} columns. */
		List<int[]> hits(String data, int[] cols, String location) {
			List<int[]> hits = new ArrayList<int[]>();
			String hay = exact ? data : data.toUpperCase(Locale.ROOT);
			String needle = exact ? text : text.toUpperCase(Locale.ROOT);
			int from = cols == null ? 0 : Math.max(0, cols[0] - 1);
			int to = cols == null ? hay.length() : Math.min(hay.length(), cols[1]);
			int index = hay.indexOf(needle, from);
			while (index >= 0 && index + needle.length() <= to) {
				boolean before = index == 0 || !Character.isLetterOrDigit(hay.charAt(index - 1));
				boolean after = index + needle.length() >= hay.length() || !Character.isLetterOrDigit(hay.charAt(index + needle.length()));
				boolean ok = location == null || location.isEmpty() || location.equals("CHAR") || location.equals("FIELD")
						|| (location.equals("WORD") && before && after) || (location.equals("PREFIX") && before && !after)
						|| (location.equals("SUFFIX") && !before && after);
				if (ok) {
					hits.add(new int[] { index + 1, index + needle.length() });
				}
				index = hay.indexOf(needle, index + 1);
			}
			return hits;
		}
	}

	/** A simple selection: lines "FIELD OP VALUE [AND|OR]" (OP one of EQ NE GT LT GE LE CO), each joined to the next by its AND (default) or OR. */
	private static final class Criteria {
		final List<String[]> terms = new ArrayList<String[]>();
		List<Copybook.Field> layout;
		String error;

		static Criteria parse(List<String> lines, List<Copybook.Field> layout) {
			Criteria criteria = new Criteria();
			criteria.layout = layout;
			Pattern term = Pattern.compile("\\s*([A-Za-z0-9-]+|\\d+,\\d+)\\s+(EQ|NE|GT|LT|GE|LE|CO|=|<>|>|<|>=|<=)\\s+(.*?)(?:\\s+(AND|OR|&|\\|))?\\s*",
					Pattern.CASE_INSENSITIVE);
			String join = "AND";
			for (String line : lines) {
				if (line.trim().isEmpty() || line.trim().startsWith("*") || line.trim().startsWith("\"")) {
					continue;
				}
				Matcher m = term.matcher(line);
				if (!m.matches()) {
					criteria.error = "Selection criteria line not valid: " + line.trim();
					return criteria;
				}
				String value = m.group(3);
				if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
					value = value.substring(1, value.length() - 1).replace("''", "'");
				}
				if (criteria.locate(m.group(1)) == null) {
					criteria.error = "Field " + m.group(1) + " is not in the layout";
					return criteria;
				}
				criteria.terms.add(new String[] { join, m.group(1), m.group(2).toUpperCase(Locale.ROOT), value });
				join = m.group(4) == null ? "AND" : m.group(4).toUpperCase(Locale.ROOT).replace("&", "AND").replace("|", "OR");
			}
			return criteria;
		}

		int[] locate(String field) {
			if (field.matches("\\d+,\\d+")) {
				String[] parts = field.split(",");
				return new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), 0 };
			}
			if (layout != null) {
				for (Copybook.Field f : layout) {
					if (f.name.equalsIgnoreCase(field)) {
						return new int[] { f.position, f.length, f.fractionLength };
					}
				}
			}
			return null;
		}

		boolean matches(String data) {
			Boolean result = null;
			for (String[] t : terms) {
				int[] at = locate(t[1]);
				String padded = pad(data, at[0] - 1 + at[1]);
				String value = padded.substring(at[0] - 1, at[0] - 1 + at[1]);
				String wanted = t[3];
				int compare = value.trim().compareTo(wanted.trim());
				// the digits of a numeric field hold its decimal places (PIC 9(7)V99: 000125000 is 1250.00)
				if (value.trim().matches("-?\\d+") && wanted.trim().matches("-?\\d+(\\.\\d+)?")) {
					compare = new BigDecimal(new BigInteger(value.trim()), at[2]).compareTo(new BigDecimal(wanted.trim()));
				}
				boolean ok;
				switch (t[2]) {
				case "EQ": case "=": ok = compare == 0; break;
				case "NE": case "<>": ok = compare != 0; break;
				case "GT": case ">": ok = compare > 0; break;
				case "LT": case "<": ok = compare < 0; break;
				case "GE": case ">=": ok = compare >= 0; break;
				case "LE": case "<=": ok = compare <= 0; break;
				default: ok = value.contains(wanted);
				}
				result = result == null ? ok : t[0].equals("OR") ? result || ok : result && ok;
			}
			return result == null || result;
		}
	}

	/** Record layout from a COBOL copybook: level, name, PIC X/9/S9 with V, COMP-3, COMP, OCCURS left out. */
	static final class Copybook {
		static final class Field {
			int id;
			int level;
			String name;
			int position;
			int length;
			String format = "";
			boolean signed;
			boolean numeric;
			boolean group;
			int integerLength;
			int fractionLength;
		}

		static List<Field> parse(List<String> lines) {
			StringBuilder text = new StringBuilder();
			for (String line : lines) {
				String code = line.length() > 6 ? line.substring(6) : line.trim().isEmpty() ? "" : line;
				if (line.length() > 6 && (line.charAt(6) == '*' || line.charAt(6) == '/')) {
					continue;
				}
				if (code.length() > 66) {
					code = code.substring(0, 66);
				}
				text.append(code).append(' ');
			}
			List<Field> fields = new ArrayList<Field>();
			Pattern entry = Pattern.compile("^\\s*(\\d{1,2})\\s+([A-Za-z0-9-]+)(.*)$", Pattern.DOTALL);
			Pattern picture = Pattern.compile("PIC(?:TURE)?\\s+(?:IS\\s+)?(\\S+)", Pattern.CASE_INSENSITIVE);
			for (String sentence : text.toString().split("\\.(\\s|$)")) {
				Matcher m = entry.matcher(sentence);
				if (!m.matches()) {
					continue;
				}
				Field f = new Field();
				f.level = Integer.parseInt(m.group(1));
				if (f.level == 66 || f.level == 88) {
					continue;
				}
				f.name = m.group(2).toUpperCase(Locale.ROOT);
				String rest = m.group(3).toUpperCase(Locale.ROOT);
				Matcher p = picture.matcher(rest);
				if (p.find()) {
					String pic = p.group(1);
					int digits = 0;
					int fraction = 0;
					boolean afterV = false;
					// Only the X, A, 9, Z, V and S symbols count toward the length here. In a
					// COBOL edited picture, each insertion or floating symbol, such as . , + - $ B
					// 0 CR or DB, also takes a byte of the record, but here it adds nothing. A
					// SIGN ... SEPARATE clause, which adds one byte in COBOL, is not read either.
					Matcher part = Pattern.compile("([XA9ZVS])(?:\\((\\d+)\\))?").matcher(pic);
					int chars = 0;
					while (part.find()) {
						char c = part.group(1).charAt(0);
						int n = part.group(2) == null ? 1 : Integer.parseInt(part.group(2));
						if (c == 'S') {
							f.signed = true;
						} else if (c == 'V') {
							afterV = true;
						} else if (c == '9' || c == 'Z') {
							digits += n;
							fraction += afterV ? n : 0;
							chars += n;
						} else {
							chars += n;
						}
					}
					f.numeric = digits > 0 && digits == chars;
					f.integerLength = digits - fraction;
					f.fractionLength = fraction;
					if (rest.matches(".*\\bCOMP(UTATIONAL)?-3\\b.*") || rest.contains("PACKED-DECIMAL")) {
						f.length = digits / 2 + 1;
						f.format = "PD";
					} else if (rest.matches(".*\\b(COMP|COMPUTATIONAL|BINARY|COMP-4|COMP-5)\\b.*")) {
						f.length = digits <= 4 ? 2 : digits <= 9 ? 4 : 8;
						f.format = "BI";
					} else {
						f.length = chars;
						f.format = f.numeric ? "ZD" : "AN";
					}
				} else {
					// A COMP-1 or COMP-2 item has no PICTURE in COBOL, so it ends up here as a
					// group. Its length then comes only from deeper levels that follow it, which
					// is 0 when there are none. COBOL gives such an item 4 or 8 bytes.
					f.group = true;
				}
				fields.add(f);
			}
			// positions: elementary fields follow each other; a group spans its children
			int position = 1;
			// Each field gets the offset right after the elementary field before it, with no
			// overlay. An item with REDEFINES therefore follows the item it redefines, whereas
			// COBOL places it at that item's own offset. As a result, it and every later field sit
			// further right than in the compiled record.
			for (int i = 0; i < fields.size(); i++) {
				Field f = fields.get(i);
				f.id = i + 1;
				f.position = position;
				if (!f.group) {
					position += f.length;
				}
			}
			for (int i = 0; i < fields.size(); i++) {
				Field f = fields.get(i);
				if (f.group) {
					int end = f.position;
					for (int j = i + 1; j < fields.size() && fields.get(j).level > f.level; j++) {
						Field child = fields.get(j);
						if (!child.group) {
							end = Math.max(end, child.position + child.length);
						}
					}
					f.length = end - f.position;
					f.format = "AN";
				}
			}
			return fields;
		}

		static int length(List<Field> fields) {
			int end = 1;
			for (Field f : fields) {
				end = Math.max(end, f.position + f.length);
			}
			return end - 1;
		}
	}

	/** A reply document with no whitespace between elements (the client reads children as elements). */
	private static final class Out {
		final Document document;
		final Element root;

		Out(String rootName, String uuid) {
			try {
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			root = document.createElement(rootName);
			if (uuid != null) {
				root.setAttribute("GUIsession", uuid);
			}
			if (!rootName.equals("request") && !rootName.equals("MFRequest")) {
				root.setAttribute("errorlevel", "0");
			}
			document.appendChild(root);
		}

		Element add(Element parent, String name, String... attributes) {
			Element element = document.createElement(name);
			for (int i = 0; i + 1 < attributes.length; i += 2) {
				element.setAttribute(attributes[i], attributes[i + 1]);
			}
			parent.appendChild(element);
			return element;
		}

		Element text(Element parent, String name, String value) {
			Element element = add(parent, name);
			element.appendChild(document.createTextNode(value));
			return element;
		}

		Out message(String text) {
			Element messages = null;
			for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element && ((Element) node).getTagName().equals("Messages")) {
					messages = (Element) node;
				}
			}
			if (messages == null) {
				messages = add(root, "Messages");
			}
			text(messages, "Message", text);
			return this;
		}

		Out returnCode(int code) {
			text(root, "ReturnCode", String.valueOf(code));
			return this;
		}

		byte[] bytes() {
			try {
				javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				transformer.transform(new DOMSource(document), new StreamResult(out));
				return out.toByteArray();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
