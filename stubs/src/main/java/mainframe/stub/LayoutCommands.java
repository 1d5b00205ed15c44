/*
 * Part of the mainframe stand-in (stubs/): the filemaster/fmp commands of record layouts (002
 * com.ca.filemaster.layout): view a layout (vlay, ViewLayout), read and write a custom record
 * layout (implay, GetCrlMbr; putsel, PutCrlMbr).
 *
 * A layout is a COBOL copybook, a member of a PDS under data/datasets (e.g. TESTER.FM.COPYLIB):
 * its fields (level, name, position, length, format, sign, digits, REDEFINES) are computed from
 * the data description entries (Copybook below). A custom record layout (CRL) is a member of a
 * PDS too (e.g. TESTER.FM.CRL), kept as an XML document <CustomRecordLayout description
 * recordOffset version><Entry default version dsname member top><Field name position excluded
 * orAnd operand>condition</Field>*</Entry>*</CustomRecordLayout>; reading it puts the field
 * attributes of each entry's copybook (01 level named top) together with the stored choices.
 */
package mainframe.stub;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import mainframe.stub.FileMasterCatalog.Entry;
import mainframe.stub.FileMasterService.Call;

public class LayoutCommands {

	private final FileMasterService service;
	private final FileMasterCatalog catalog;

	public LayoutCommands(FileMasterService service) {
		this.service = service;
		this.catalog = service.catalog();
	}

	public void register() {
		service.onOperation("ViewLayout", this::viewLayout);
		service.onOperation("GetCrlMbr", this::getCrl);
		service.onOperation("PutCrlMbr", this::putCrl);
	}

	// ---------------------------------------------------------------- vlay

	/**
	 * ViewLayout: the fields of a copybook, all 01 levels or the one named topName, or only the
	 * 01 levels (only01Levels="Y").
	 */
	private void viewLayout(Call call) throws IOException {
		Element layout = child(call.operation, "Layout");
		String dsn = text(layout, "DataSetName");
		String member = text(layout, "MemberName");
		String topName = call.operation.getAttribute("topName").trim();
		boolean only01 = "Y".equalsIgnoreCase(call.operation.getAttribute("only01Levels"));
		Reply reply = call.reply();
		List<String> lines = new ArrayList<String>();
		String error = readMember(dsn, member, lines);
		List<Copybook.Field> fields = error == null ? Copybook.parse(lines) : null;
		if (error == null && fields.isEmpty())
			error = "CAWA540E Member " + member.toUpperCase(Locale.ROOT) + " of " + FileMasterCatalog.clean(dsn)
					+ " holds no COBOL data description";
		if (error == null && !topName.isEmpty() && Copybook.record(fields, topName).isEmpty())
			error = "CAWA541E Level 01 " + topName.toUpperCase(Locale.ROOT) + " not found in "
					+ FileMasterCatalog.clean(dsn) + "(" + member.toUpperCase(Locale.ROOT) + ")";
		if (error != null) {
			call.result(reply, 8, error);
			call.send(reply);
			return;
		}
		if (!topName.isEmpty())
			fields = Copybook.record(fields, topName);
		for (Copybook.Field field : fields) {
			if (only01 && field.level != 1)
				continue;
			Element element = reply.add("Field");
			call.text(reply, element, "Name", field.name);
			call.text(reply, element, "Level", field.levelText());
			call.text(reply, element, "Position", String.valueOf(field.position));
			call.text(reply, element, "Length", String.valueOf(field.length));
			if (!field.format.isEmpty())
				call.text(reply, element, "FormatChar", field.format);
			call.text(reply, element, "Signed", field.signed ? "Y" : "N");
			call.text(reply, element, "IntegerLength", String.valueOf(field.integerLength));
			call.text(reply, element, "FractionLength", String.valueOf(field.fractionLength));
			if (field.redefines != null)
				call.text(reply, element, "RedefineInfo", "REDEFINES " + field.redefines);
		}
		call.result(reply, 0);
		call.send(reply);
	}

	/** Reads a member of a PDS into lines; returns the error message, or null. */
	String readMember(String dsn, String member, List<String> lines) throws IOException {
		Entry entry = catalog.find(dsn);
		if (entry == null)
			return "CAWA014E Data set " + FileMasterCatalog.clean(dsn) + " not found";
		if (!entry.isPds())
			return "CAWA016E Data set " + entry.dsn + " is not partitioned";
		File file = member == null || member.trim().isEmpty() ? null : entry.member(member.trim());
		if (file == null || !file.isFile())
			return "CAWA021E Member " + (member == null ? "" : member.trim().toUpperCase(Locale.ROOT)) + " not found in "
					+ entry.dsn;
		lines.addAll(FileMasterCatalog.read(file));
		return null;
	}

	/** The fields of a copybook member, or null when it cannot be read. */
	List<Copybook.Field> layout(String dsn, String member) throws IOException {
		List<String> lines = new ArrayList<String>();
		return readMember(dsn, member, lines) == null ? Copybook.parse(lines) : null;
	}

	// ---------------------------------------------------------------- implay

	/** GetCrlMbr: a CRL member with the fields of each of its layouts. */
	private void getCrl(Call call) throws IOException {
		Element crlMember = child(call.operation, "CrlMember");
		String dsn = crlMember == null ? "" : crlMember.getAttribute("dsname");
		String member = crlMember == null ? "" : crlMember.getAttribute("member");
		Reply reply = call.reply();
		List<String> lines = new ArrayList<String>();
		String error = readMember(dsn, member, lines);
		Element crl = error == null ? crlDocument(String.join("\n", lines)) : null;
		if (error == null && crl == null)
			error = "CAWA550E Member " + member.toUpperCase(Locale.ROOT) + " is not a custom record layout";
		if (error != null) {
			call.result(reply, 8, error);
			call.send(reply);
			return;
		}
		reply.add("CrlHdrInfo", "FMProcessingParmDescription", crl.getAttribute("description"), "FMProcessingParmVersion",
				crl.getAttribute("version"), "recordoffset", crl.getAttribute("recordOffset"));
		List<String> warnings = new ArrayList<String>();
		for (Element entry : elements(crl, "Entry")) {
			Element crlEntry = entry.getAttribute("default").equals("Y") ? reply.add("CrlEntry", "default", "Y")
					: reply.add("CrlEntry");
			call.text(reply, crlEntry, "DataSetName", entry.getAttribute("dsname"));
			call.text(reply, crlEntry, "MemberName", entry.getAttribute("member"));
			List<Copybook.Field> fields = layout(entry.getAttribute("dsname"), entry.getAttribute("member"));
			List<Copybook.Field> record = fields == null ? new ArrayList<Copybook.Field>()
					: Copybook.record(fields, entry.getAttribute("top"));
			if (record.isEmpty()) {
				warnings.add("CAWA551W Layout " + entry.getAttribute("dsname") + "(" + entry.getAttribute("member") + ") "
						+ entry.getAttribute("top") + " not found");
				continue;
			}
			Map<String, Element> stored = new HashMap<String, Element>();
			for (Element field : elements(entry, "Field"))
				stored.put(field.getAttribute("name") + "@" + field.getAttribute("position"), field);
			for (Copybook.Field field : record) {
				Element choice = stored.get(field.name + "@" + field.position);
				Element crlField = reply.add(crlEntry, "CrlField", "excluded",
						choice != null && "Y".equals(choice.getAttribute("excluded")) ? "Y" : "N");
				call.text(reply, crlField, "Name", field.name);
				call.text(reply, crlField, "Level", String.valueOf(field.level));
				call.text(reply, crlField, "Position", String.valueOf(field.position));
				if (!field.format.isEmpty())
					call.text(reply, crlField, "FormatChar", field.format);
				call.text(reply, crlField, "Signed", field.signed ? "Y" : "N");
				call.text(reply, crlField, "IntegerLength", String.valueOf(field.integerLength));
				call.text(reply, crlField, "DecimalLength", String.valueOf(field.fractionLength));
				call.text(reply, crlField, "Length", String.valueOf(field.length));
				if (choice != null) {
					if (!choice.getAttribute("orAnd").isEmpty())
						call.text(reply, crlField, "ORorAND", choice.getAttribute("orAnd"));
					if (!choice.getAttribute("operand").isEmpty())
						call.text(reply, crlField, "Operand", choice.getAttribute("operand"));
					if (!choice.getTextContent().trim().isEmpty())
						call.text(reply, crlField, "Condition", choice.getTextContent().trim());
				}
			}
		}
		call.result(reply, warnings.isEmpty() ? 0 : 4, warnings.toArray(new String[0]));
		call.send(reply);
	}

	// ---------------------------------------------------------------- putsel (CRL)

	/**
	 * PutCrlMbr: writes a CRL member. An existing member is only replaced with
	 * writeExistingCrlMbr="Y"; every layout named must be a copybook holding its top level.
	 */
	private void putCrl(Call call) throws IOException {
		Element op = call.operation;
		Element crlMember = child(op, "CrlMember");
		String dsn = crlMember == null ? "" : crlMember.getAttribute("dsname");
		String member = crlMember == null ? "" : crlMember.getAttribute("member").trim().toUpperCase(Locale.ROOT);
		Reply reply = call.reply();
		Entry target = catalog.find(dsn);
		String error = null;
		if (target == null)
			error = "CAWA014E Data set " + FileMasterCatalog.clean(dsn) + " not found";
		else if (!target.isPds())
			error = "CAWA016E Data set " + target.dsn + " is not partitioned";
		else if (!member.matches("[A-Z#$@][A-Z0-9#$@]{0,7}"))
			error = "CAWA552E Member name " + member + " is not valid";
		else if (target.member(member).isFile() && !"Y".equalsIgnoreCase(op.getAttribute("writeExistingCrlMbr")))
			error = "CAWA553E Member " + member + " already exists in " + target.dsn;
		String offset = op.getAttribute("recordOffset").trim();
		if (error == null && !offset.matches("[-+]?\\d*"))
			error = "CAWA554E Record offset " + offset + " is not a number";
		Document crl = newDocument();
		Element root = crl.createElement("CustomRecordLayout");
		crl.appendChild(root);
		Element header = child(op, "CrlHdrInfo");
		root.setAttribute("description", header == null ? "" : header.getAttribute("FMProcessingParmDescription"));
		root.setAttribute("recordOffset", offset.isEmpty() ? "0" : offset.replace("+", ""));
		root.setAttribute("version", "1");
		for (Element crlEntry : error == null ? elements(op, "CrlEntry") : new ArrayList<Element>()) {
			Element copybook = child(crlEntry, "CopyBook");
			String layoutDsn = FileMasterCatalog.clean(text(copybook, "DataSetName"));
			String layoutMember = text(copybook, "MemberName").toUpperCase(Locale.ROOT);
			String top = text(crlEntry, "TopName").toUpperCase(Locale.ROOT);
			List<Copybook.Field> fields = layout(layoutDsn, layoutMember);
			if (fields == null || Copybook.record(fields, top).isEmpty()) {
				error = "CAWA555E Layout " + layoutDsn + "(" + layoutMember + ") " + top + " not found";
				break;
			}
			Element entry = crl.createElement("Entry");
			entry.setAttribute("default", "Y".equalsIgnoreCase(crlEntry.getAttribute("default")) ? "Y" : "N");
			entry.setAttribute("version", text(crlEntry, "CrlEntryVersion"));
			entry.setAttribute("dsname", layoutDsn);
			entry.setAttribute("member", layoutMember);
			entry.setAttribute("top", top);
			root.appendChild(entry);
			for (Element crlField : elements(crlEntry, "CrlField")) {
				Element field = crl.createElement("Field");
				field.setAttribute("name", text(crlField, "Name").toUpperCase(Locale.ROOT));
				field.setAttribute("position", text(crlField, "Position"));
				field.setAttribute("excluded", "Y".equalsIgnoreCase(crlField.getAttribute("excluded")) ? "Y" : "N");
				field.setAttribute("orAnd", text(crlField, "ORorAND"));
				field.setAttribute("operand", text(crlField, "Operand"));
				field.appendChild(crl.createTextNode(text(crlField, "Condition")));
				entry.appendChild(field);
			}
		}
		if (error == null && elements(root, "Entry").isEmpty())
			error = "CAWA556E A custom record layout needs at least one layout";
		if (error != null) {
			call.result(reply, 8, error);
			call.send(reply);
			return;
		}
		Files.write(target.member(member).toPath(), serialize(crl).getBytes(StandardCharsets.UTF_8));
		call.result(reply, 0, "CAWA557I Custom record layout " + target.dsn + "(" + member + ") saved");
		call.send(reply);
	}

	/**
	 * The description of a CRL member (for the member lists), or null when the member is no CRL.
	 */
	public static String crlDescription(File member) {
		try {
			Element crl = crlDocument(new String(Files.readAllBytes(member.toPath()), StandardCharsets.UTF_8));
			return crl == null ? null : crl.getAttribute("description");
		} catch (IOException e) {
			return null;
		}
	}

	static Element crlDocument(String text) {
		if (!text.trim().startsWith("<"))
			return null;
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(text.trim().getBytes(StandardCharsets.UTF_8)));
			Element root = document.getDocumentElement();
			return "CustomRecordLayout".equals(root.getNodeName()) ? root : null;
		} catch (Exception e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- helpers

	private static Document newDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String serialize(Document document) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Element child(Element parent, String name) {
		if (parent == null)
			return null;
		NodeList list = parent.getElementsByTagName(name);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	static String text(Element parent, String name) {
		Element element = child(parent, name);
		return element == null ? "" : element.getTextContent().trim();
	}

	static List<Element> elements(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && node.getNodeName().equals(name))
				list.add((Element) node);
			else if (node instanceof Element)
				list.addAll(elements((Element) node, name));
		}
		return list;
	}

	// ---------------------------------------------------------------- copybooks

	/**
	 * The data description entries of a COBOL copybook: level, name, REDEFINES, OCCURS, PICTURE
	 * and USAGE (DISPLAY, COMP/BINARY, COMP-3/PACKED-DECIMAL, COMP-1, COMP-2). Each 01 level is a
	 * record of its own starting at position 1. Formats: C character, N zoned numeric, P packed, B
	 * binary, F floating point; a group has none.
	 */
	static final class Copybook {

		static final class Field {
			int level;
			String name;
			String redefines;
			int occurs = 1;
			int position;
			/** Length of one occurrence. */
			int length;
			String format = "";
			boolean signed;
			int integerLength;
			int fractionLength;
			final List<Field> children = new ArrayList<Field>();

			String levelText() {
				return String.format("%02d", level);
			}

			boolean isGroup() {
				return !children.isEmpty() || format.isEmpty();
			}

			boolean isNumeric() {
				return format.equals("N") || format.equals("P") || format.equals("B") || format.equals("F");
			}
		}

		private static final Pattern ENTRY = Pattern.compile("^\\s*(\\d{1,2})\\s+([A-Za-z0-9][A-Za-z0-9-]*)(.*)$", Pattern.DOTALL);
		private static final Pattern PICTURE = Pattern.compile("\\bPIC(?:TURE)?\\s+(?:IS\\s+)?(\\S+)");
		private static final Pattern REDEFINES = Pattern.compile("\\bREDEFINES\\s+([A-Z0-9-]+)");
		private static final Pattern OCCURS = Pattern.compile("\\bOCCURS\\s+(?:\\d+\\s+TO\\s+)?(\\d+)");

		/** All fields of all 01 levels, in copybook order. */
		static List<Field> parse(List<String> lines) {
			StringBuilder text = new StringBuilder();
			for (String line : lines) {
				if (line.length() > 6 && (line.charAt(6) == '*' || line.charAt(6) == '/'))
					continue;
				String code = line.length() > 6 ? line.substring(7 > line.length() ? line.length() : 7) : "";
				if (code.length() > 65)
					code = code.substring(0, 65);
				text.append(code).append(' ');
			}
			List<Field> all = new ArrayList<Field>();
			List<Field> open = new ArrayList<Field>();
			for (String sentence : text.toString().split("\\.(?=\\s|$)")) {
				Matcher m = ENTRY.matcher(sentence);
				if (!m.matches())
					continue;
				Field field = new Field();
				field.level = Integer.parseInt(m.group(1));
				if (field.level == 66 || field.level == 88)
					continue;
				if (field.level == 77)
					field.level = 1;
				field.name = m.group(2).toUpperCase(Locale.ROOT);
				String rest = m.group(3).toUpperCase(Locale.ROOT).replaceAll("\\bVALUE\\b.*$", "");
				Matcher redefines = REDEFINES.matcher(rest);
				if (redefines.find())
					field.redefines = redefines.group(1);
				Matcher occurs = OCCURS.matcher(rest);
				if (occurs.find())
					field.occurs = Integer.parseInt(occurs.group(1));
				Matcher picture = PICTURE.matcher(rest);
				if (picture.find())
					elementary(field, picture.group(1), rest);
				else if (rest.matches(".*\\bCOMP(UTATIONAL)?-1\\b.*")) {
					field.format = "F";
					field.length = 4;
				} else if (rest.matches(".*\\bCOMP(UTATIONAL)?-2\\b.*")) {
					field.format = "F";
					field.length = 8;
				}
				while (!open.isEmpty() && open.get(open.size() - 1).level >= field.level)
					open.remove(open.size() - 1);
				if (field.level != 1 && !open.isEmpty())
					open.get(open.size() - 1).children.add(field);
				else if (field.level != 1)
					continue; // a field outside any record
				all.add(field);
				open.add(field);
			}
			for (Field field : all) {
				if (field.level == 1) {
					size(field);
					place(field, 1);
				}
			}
			return all;
		}

		/** The 01 level of that name and its fields (empty when there is none). */
		static List<Field> record(List<Field> fields, String topName) {
			List<Field> record = new ArrayList<Field>();
			boolean in = false;
			for (Field field : fields) {
				if (field.level == 1)
					in = field.name.equalsIgnoreCase(topName == null ? "" : topName.trim());
				if (in)
					record.add(field);
			}
			return record;
		}

		/** The field of that name (data name, case ignored) in a list, or null. */
		static Field find(List<Field> fields, String name) {
			for (Field field : fields) {
				if (field.name.equalsIgnoreCase(name))
					return field;
			}
			return null;
		}

		private static void elementary(Field field, String picture, String rest) {
			picture = picture.replaceAll("\\.$", "");
			int digits = 0;
			int fraction = 0;
			int chars = 0;
			boolean afterV = false;
			boolean edited = false;
			Matcher part = Pattern.compile("([XA9ZVSP.,*+\\-BD0$/C])(?:\\((\\d+)\\))?").matcher(picture);
			while (part.find()) {
				char c = part.group(1).charAt(0);
				int n = part.group(2) == null ? 1 : Integer.parseInt(part.group(2));
				switch (c) {
				case 'S':
					field.signed = true;
					break;
				case 'V':
					afterV = true;
					break;
				case '9':
					digits += n;
					fraction += afterV ? n : 0;
					chars += n;
					break;
				case 'P':
					digits += n;
					break;
				case 'X':
				case 'A':
					chars += n;
					break;
				default:
					edited = true;
					chars += n;
				}
			}
			boolean numeric = digits > 0 && !edited && chars == digits - countScaling(picture);
			if (numeric && rest.matches(".*\\b(COMP(UTATIONAL)?-3|PACKED-DECIMAL)\\b.*")) {
				field.format = "P";
				field.length = digits / 2 + 1;
			} else if (numeric && rest.matches(".*\\b(COMP(UTATIONAL)?(-4|-5)?|BINARY)\\b.*")) {
				field.format = "B";
				field.length = digits <= 4 ? 2 : digits <= 9 ? 4 : 8;
			} else if (numeric) {
				field.format = "N";
				field.length = chars + (rest.contains("SEPARATE") ? 1 : 0);
			} else {
				field.format = "C";
				field.length = chars;
				field.signed = false;
			}
			if (numeric) {
				field.integerLength = digits - fraction;
				field.fractionLength = fraction;
			}
		}

		private static int countScaling(String picture) {
			int n = 0;
			Matcher p = Pattern.compile("P(?:\\((\\d+)\\))?").matcher(picture);
			while (p.find())
				n += p.group(1) == null ? 1 : Integer.parseInt(p.group(1));
			return n;
		}

		/** Length of one occurrence of a group: its children one after the other, REDEFINES overlaid. */
		private static int size(Field field) {
			if (field.children.isEmpty())
				return field.length;
			int end = 0;
			Map<String, Integer> starts = new HashMap<String, Integer>();
			int offset = 0;
			// Children are placed end to end with no slack bytes, and SYNCHRONIZED (SYNC) is never
			// looked at, so a synchronized binary or floating-point item is not aligned here. A
			// COBOL compiler may insert slack bytes before such an item, so positions and group
			// lengths computed here can differ from the compiled record.
			for (Field child : field.children) {
				int childLength = size(child) * child.occurs;
				int start = offset;
				if (child.redefines != null && starts.containsKey(child.redefines))
					start = starts.get(child.redefines);
				else
					offset += childLength;
				starts.put(child.name, start);
				end = Math.max(end, start + childLength);
			}
			field.length = end;
			field.format = "";
			return end;
		}

		private static void place(Field field, int position) {
			field.position = position;
			Map<String, Integer> starts = new HashMap<String, Integer>();
			int offset = position;
			for (Field child : field.children) {
				int start = offset;
				if (child.redefines != null && starts.containsKey(child.redefines))
					start = starts.get(child.redefines);
				else
					offset += child.length * child.occurs;
				starts.put(child.name, start);
				place(child, start);
			}
		}
	}
}
