/*
 * Part of the mainframe stand-in (stubs/): the filemaster/fmp commands of selection criteria (005
 * com.ca.filemaster.selection): validate criteria (selcrit, ValidateSelection), read a member
 * (impsc, GetSelectionMbr) and write one (putsel, PutSelectionMbr).
 *
 * A criteria line is "FIELD OP VALUE [AND|OR]", the connector joining it to the next line: FIELD a data name of the layout or "position,length",
 * OP one of EQ NE GT LT GE LE CO (or = <> ¬= ^= > < >= <=), VALUE a number, or a literal in quotes:
 * '...', C'...', T'...' (character), X'..' (hexadecimal), P'..', N'..', B'..' (numbers). A field of
 * the layout takes only values of its type: a character field quoted values, a numeric one numbers
 * that fit its digits. Validation answers the lines in a normal form, which is what a member holds:
 *   line 1  the header "*** SELECTION CRITERIA ***"
 *   line 2  the description in double quotes
 *   line 3  "LAYOUT DSN(MEMBER)" when the criteria use a layout
 *   then    the criteria lines (the last without AND/OR, character values in '...').
 * Members live in a PDS under data/datasets (e.g. TESTER.FM.SELCRIT).
 */
package mainframe.stub;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

import mainframe.stub.FileMasterCatalog.Entry;
import mainframe.stub.FileMasterService.Call;
import mainframe.stub.LayoutCommands.Copybook;

public class SelectionCommands {

	static final String HEADER = "*** SELECTION CRITERIA ***";

	private static final Pattern LINE = Pattern.compile(
			"\\s*([A-Za-z0-9][A-Za-z0-9-]*|\\d+\\s*,\\s*\\d+)\\s+(EQ|NE|GT|LT|GE|LE|CO|=|<>|\u00AC=|\\^=|>=|<=|>|<)\\s+(.+?)(?:\\s+(AND|OR|&|\\|))?\\s*",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern QUOTED = Pattern.compile("([CTXPNB]?)'((?:[^']|'')*)'", Pattern.CASE_INSENSITIVE);
	private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d*)(?:\\.(\\d*))?");

	private final FileMasterService service;
	private final FileMasterCatalog catalog;
	private final LayoutCommands layouts;

	public SelectionCommands(FileMasterService service) {
		this.service = service;
		this.catalog = service.catalog();
		this.layouts = new LayoutCommands(service);
	}

	public void register() {
		service.onOperation("ValidateSelection", this::validate);
		service.onOperation("GetSelectionMbr", this::getMember);
		service.onOperation("PutSelectionMbr", this::putMember);
	}

	// ---------------------------------------------------------------- selcrit

	/**
	 * ValidateSelection: RC 0 and the member records, or RC 16, the errors (Messages) and the records
	 * with the lines as typed.
	 */
	private void validate(Call call) throws IOException {
		Element layout = LayoutCommands.child(call.operation, "Layout");
		String dsn = FileMasterCatalog.clean(LayoutCommands.text(layout, "DataSetName"));
		String member = LayoutCommands.text(layout, "MemberName").toUpperCase(Locale.ROOT);
		List<String> input = new ArrayList<String>();
		for (Element line : LayoutCommands.elements(call.operation, "DynamicSelCritLine")) {
			// the client splits the typed text at CR LF; text typed where lines end in LF alone comes as one line
			for (String part : line.getTextContent().split("\r?\n"))
				input.add(part);
		}
		Reply reply = call.reply();
		List<String> errors = new ArrayList<String>();
		List<Copybook.Field> fields = null;
		if (!dsn.isEmpty()) {
			List<String> lines = new ArrayList<String>();
			String error = layouts.readMember(dsn, member, lines);
			Element crl = error == null ? LayoutCommands.crlDocument(String.join("\n", lines)) : null;
			if (error == null)
				fields = crl == null ? Copybook.parse(lines) : customLayout(crl);
			else
				errors.add(error);
		}
		List<String> criteria = errors.isEmpty() ? normalize(input, fields, errors) : new ArrayList<String>();
		if (errors.isEmpty() && criteria.isEmpty())
			errors.add("CAWA600E The record selection criteria is empty");
		if (!errors.isEmpty()) {
			// the lines as typed, so that the user may still save them
			criteria.clear();
			for (String line : input) {
				if (!line.trim().isEmpty())
					criteria.add(line.trim());
			}
			Element messages = reply.add("Messages");
			for (String error : errors)
				call.text(reply, messages, "Message", error);
		}
		List<String> records = new ArrayList<String>();
		records.add(HEADER);
		records.add("\"\"");
		if (!dsn.isEmpty())
			records.add("LAYOUT " + dsn + "(" + member + ")");
		records.addAll(criteria);
		for (String record : records)
			call.text(reply, reply.command(), "SelectionValidationRecord", record);
		call.text(reply, reply.command(), "ReturnCode", errors.isEmpty() ? "0" : "16");
		call.send(reply);
	}

	/**
	 * The layout of a custom record layout, as the editor takes it: the top level of its default entry's
	 * copybook, without the fields it excludes.
	 */
	private List<Copybook.Field> customLayout(Element crl) throws IOException {
		Element entry = null;
		for (Element candidate : LayoutCommands.elements(crl, "Entry")) {
			if (entry == null || "Y".equals(candidate.getAttribute("default")))
				entry = candidate;
		}
		List<Copybook.Field> fields = entry == null ? null : layouts.layout(entry.getAttribute("dsname"), entry.getAttribute("member"));
		if (fields == null)
			return new ArrayList<Copybook.Field>();
		List<Copybook.Field> layout = Copybook.record(fields, entry.getAttribute("top"));
		for (Element field : LayoutCommands.elements(entry, "Field")) {
			if ("Y".equals(field.getAttribute("excluded")))
				layout.removeIf(f -> (f.name + "@" + f.position).equals(field.getAttribute("name") + "@" + field.getAttribute("position")));
		}
		return layout;
	}

	/**
	 * The criteria lines in normal form; every line that is not valid adds an error ("line n: ...").
	 * Blank lines and comments (starting with *) are left out.
	 */
	static List<String> normalize(List<String> input, List<Copybook.Field> fields, List<String> errors) {
		List<String> result = new ArrayList<String>();
		int number = 0;
		String join = "AND";
		for (String line : input) {
			number++;
			if (line.trim().isEmpty() || line.trim().startsWith("*"))
				continue;
			String where = "CAWA601E Line " + number + ": ";
			Matcher m = LINE.matcher(line);
			if (!m.matches()) {
				errors.add(where + "expected field operator value [AND|OR]: " + line.trim());
				continue;
			}
			String name = m.group(1).toUpperCase(Locale.ROOT).replace(" ", "");
			String op = operator(m.group(2));
			String value = m.group(3).trim();
			Copybook.Field field = null;
			if (!name.matches("\\d+,\\d+")) {
				field = fields == null ? null : Copybook.find(fields, name);
				if (fields == null) {
					errors.add(where + "field " + name + " needs a layout, or give position,length");
					continue;
				}
				if (field == null) {
					errors.add(where + "field " + name + " is not in the layout");
					continue;
				}
			}
			String literal = value(value, field, op, errors, where);
			if (literal == null)
				continue;
			if (!result.isEmpty())
				result.set(result.size() - 1, result.get(result.size() - 1) + " " + join);
			result.add(name + " " + op + " " + literal);
			join = m.group(4) == null ? "AND" : m.group(4).toUpperCase(Locale.ROOT).replace("&", "AND").replace("|", "OR");
		}
		return result;
	}

	private static String operator(String op) {
		switch (op.toUpperCase(Locale.ROOT)) {
		case "=":
			return "EQ";
		case "<>":
		case "\u00AC=":
		case "^=":
			return "NE";
		case ">":
			return "GT";
		case "<":
			return "LT";
		case ">=":
			return "GE";
		case "<=":
			return "LE";
		default:
			return op.toUpperCase(Locale.ROOT);
		}
	}

	/** The value in normal form, or null after adding the error. */
	private static String value(String value, Copybook.Field field, String op, List<String> errors, String where) {
		Matcher quoted = QUOTED.matcher(value);
		boolean numericField = field != null && field.isNumeric();
		if (quoted.matches()) {
			String type = quoted.group(1).toUpperCase(Locale.ROOT);
			String text = quoted.group(2);
			if (type.equals("P") || type.equals("N") || type.equals("B"))
				return number(text, field, errors, where);
			if (numericField) {
				errors.add(where + "compare value of incompatible type: " + field.name + " is numeric");
				return null;
			}
			if (type.equals("X")) {
				if (!text.matches("([0-9A-Fa-f]{2})+")) {
					errors.add(where + "hexadecimal value " + value + " has invalid format");
					return null;
				}
				return "X'" + text.toUpperCase(Locale.ROOT) + "'";
			}
			if (text.isEmpty()) {
				errors.add(where + "empty value is not allowed");
				return null;
			}
			if (field != null && text.replace("''", "'").length() > field.length * field.occurs && !op.equals("CO")) {
				errors.add(where + "value " + value + " is longer than " + field.name + " (" + field.length + ")");
				return null;
			}
			return "'" + text + "'";
		}
		if (value.contains("'")) {
			errors.add(where + "non-matching quotes in " + value);
			return null;
		}
		if (field == null || numericField)
			return number(value, field, errors, where);
		errors.add(where + "character values must be within quotes: " + field.name + " " + value);
		return null;
	}

	private static String number(String text, Copybook.Field field, List<String> errors, String where) {
		Matcher n = NUMBER.matcher(text.trim());
		if (!n.matches() || (n.group(1).isEmpty() && (n.group(2) == null || n.group(2).isEmpty()))) {
			errors.add(where + "invalid compare value " + text.trim() + (field == null ? "" : " for numeric field " + field.name));
			return null;
		}
		if (field != null && field.isNumeric() && !field.format.equals("F")) {
			String integer = n.group(1).replaceFirst("^0+(?=\\d)", "");
			String fraction = n.group(2) == null ? "" : n.group(2);
			if (integer.length() > field.integerLength || fraction.length() > field.fractionLength) {
				errors.add(where + "compare value " + text.trim() + " has incorrect format for " + field.name + " ("
						+ field.integerLength + (field.fractionLength > 0 ? "." + field.fractionLength : "") + " digits)");
				return null;
			}
			if (text.trim().startsWith("-") && !field.signed) {
				errors.add(where + "compare value " + text.trim() + " is negative and " + field.name + " is unsigned");
				return null;
			}
		}
		return text.trim();
	}

	// ---------------------------------------------------------------- impsc

	/** GetSelectionMbr: the description, the layout and the criteria lines of a member. */
	private void getMember(Call call) throws IOException {
		Element selection = LayoutCommands.child(call.operation, "SelectionMember");
		String dsn = selection == null ? "" : selection.getAttribute("dsname");
		String member = selection == null ? "" : selection.getAttribute("member");
		Reply reply = call.reply();
		List<String> lines = new ArrayList<String>();
		String error = layouts.readMember(dsn, member, lines);
		if (error == null && (lines.isEmpty() || !lines.get(0).trim().equals(HEADER)))
			error = "CAWA610E Member " + member.toUpperCase(Locale.ROOT) + " is not a selection criteria member";
		if (error != null) {
			call.result(reply, 8, error);
			call.send(reply);
			return;
		}
		reply.add("SelectionMbrHdrInfo", "FMProcessingParmDescription", description(lines));
		for (int i = 2; i < lines.size(); i++) {
			String line = lines.get(i).trim();
			Matcher layout = Pattern.compile("LAYOUT\\s+([^()\\s]+)\\(([^()\\s]+)\\)").matcher(line);
			if (i == 2 && layout.matches()) {
				call.text(reply, reply.command(), "DataSetName", layout.group(1));
				call.text(reply, reply.command(), "MemberName", layout.group(2));
			} else if (!line.isEmpty()) {
				call.text(reply, reply.command(), "FMProcessingParmMbrRecord", line);
			}
		}
		call.text(reply, reply.command(), "ReturnCode", "0");
		call.send(reply);
	}

	/** The description of a member's lines (line 2, without its double quotes). */
	static String description(List<String> lines) {
		String description = lines.size() > 1 ? lines.get(1).trim() : "";
		if (description.length() >= 2 && description.startsWith("\"") && description.endsWith("\""))
			description = description.substring(1, description.length() - 1);
		return description;
	}

	// ---------------------------------------------------------------- putsel (selection)

	/**
	 * PutSelectionMbr: writes the records. An existing member is replaced only with
	 * writeExistingSelMbr="Y"; otherwise the reply asks (CAWA695I). CAWA679E refuses the save.
	 */
	private void putMember(Call call) throws IOException {
		Element op = call.operation;
		Element selection = LayoutCommands.child(op, "SelectionMember");
		String dsn = selection == null ? "" : selection.getAttribute("dsname");
		String member = selection == null ? "" : selection.getAttribute("member").trim().toUpperCase(Locale.ROOT);
		Reply reply = call.reply();
		Entry target = catalog.find(dsn);
		List<String> records = new ArrayList<String>();
		for (Element record : LayoutCommands.elements(op, "FMProcessingParmMbrRecord"))
			records.add(record.getTextContent());
		String error = null;
		if (target == null)
			error = "CAWA679E Data set " + FileMasterCatalog.clean(dsn) + " not found";
		else if (!target.isPds())
			error = "CAWA679E Data set " + target.dsn + " is not partitioned";
		else if (!member.matches("[A-Z#$@][A-Z0-9#$@]{0,7}"))
			error = "CAWA679E Member name " + member + " is not valid";
		else if (records.isEmpty() || !records.get(0).trim().equals(HEADER))
			error = "CAWA679E The records are no validated selection criteria";
		if (error != null) {
			call.result(reply, 16, error);
			call.send(reply);
			return;
		}
		File file = target.member(member);
		if (file.isFile() && !"Y".equalsIgnoreCase(op.getAttribute("writeExistingSelMbr"))) {
			call.result(reply, 4, "CAWA695I Member " + member + " already exists in " + target.dsn + ". ");
			call.send(reply);
			return;
		}
		FileMasterCatalog.write(file, records);
		call.result(reply, 0);
		call.send(reply);
	}
}
