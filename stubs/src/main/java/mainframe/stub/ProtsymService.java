/*
 * Part of the mainframe stand-in (stubs/): testingtools/protsym, cmnd list / info / file.
 * A PROTSYM data set is the folder data/protsym/<DSN>; each member is a folder holding the compiled
 * "listing", its symbolic "metadata" (the XML the client reads; its first <member> carries the member
 * attributes) and optionally "properties". list: one <member> per member with the attributes of its
 * metadata; info: the <member> of one member; file: the member as a zip (entries listing, metadata,
 * properties) sent as the attachment NAME.iCOB / .iPLI / .iASM by its language gt_m_lang.
 */
package mainframe.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class ProtsymService implements Service {
	static final String[] ENTRIES = { "listing", "metadata", "properties" };
	private final File root;

	public ProtsymService(File dataDir) {
		root = new File(dataDir, "protsym");
	}

	@Override
	public void handle(StubRequest request, StubResponse response) throws IOException {
		if (!request.signedOn()) {
			response.sendStatus(401, "Not signed on");
			return;
		}
		String cmnd = request.cmnd();
		Reply reply = new Reply("testingtools", cmnd);
		String dsn = request.param("dsn", "").trim().toUpperCase();
		File protsym = dataset(root, dsn);
		if (protsym == null) {
			response.xml(reply.status(8, "PROTSYM data set " + dsn + " not found"));
			return;
		}
		switch (cmnd) {
		case "list":
			File[] members = protsym.listFiles(File::isDirectory);
			Arrays.sort(members);
			for (File member : members) {
				addMember(reply, dsn, member);
			}
			response.xml(reply);
			return;
		case "info":
		case "file":
			String name = request.param("name", "").trim().toUpperCase();
			File member = member(protsym, name);
			if (member == null) {
				response.xml(reply.status(8, "Member " + name + " not found in " + dsn));
			} else if (cmnd.equals("info")) {
				addMember(reply, dsn, member);
				response.xml(reply);
			} else {
				String ext = extension(attributes(new File(member, "metadata")).get("gt_m_lang"));
				response.attachment("application/zip", member.getName() + "." + ext, zip(member));
			}
			return;
		default:
			response.xml(reply.status(8, "Unknown command " + cmnd));
		}
	}

	/** The folder of a data set under base, or null when the name is empty, not a plain name or absent. */
	static File dataset(File base, String dsn) {
		File folder = new File(base, dsn);
		return plain(dsn) && folder.isDirectory() ? folder : null;
	}

	/** A data set or member name that stays inside its folder. */
	static boolean plain(String name) {
		return !name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.startsWith(".");
	}

	private static File member(File protsym, String name) {
		File member = dataset(protsym, name);
		return member != null && new File(member, "metadata").isFile() ? member : null;
	}

	/** A <member> with the attributes of the member's metadata; name and dsn are where it is stored. */
	private static void addMember(Reply reply, String dsn, File member) throws IOException {
		File metadata = new File(member, "metadata");
		if (!metadata.isFile()) {
			return;
		}
		Element element = reply.add("member");
		for (Map.Entry<String, String> attribute : attributes(metadata).entrySet()) {
			element.setAttribute(attribute.getKey(), attribute.getValue());
		}
		element.setAttribute("name", member.getName().replace("#", "%23"));
		element.setAttribute("dsn", dsn);
	}

	/** The attributes of the first <member> of a metadata document. */
	static Map<String, String> attributes(File metadata) throws IOException {
		Map<String, String> result = new LinkedHashMap<String, String>();
		Element member = firstMember(parse(metadata));
		NamedNodeMap attributes = member.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			result.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		return result;
	}

	static Document parse(File xml) throws IOException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
		} catch (Exception e) {
			throw new IOException("Bad metadata " + xml + ": " + e, e);
		}
	}

	static Element firstMember(Document document) throws IOException {
		NodeList members = document.getElementsByTagName("member");
		if (members.getLength() == 0) {
			throw new IOException("No member in the metadata");
		}
		return (Element) members.item(0);
	}

	/** The file extension of a listing by its language code (hex): 10 assembler, 80 PL/I, else COBOL. */
	static String extension(String language) {
		String code = language == null ? "" : language.trim().toLowerCase().replace("0x", "");
		switch (code) {
		case "10":
			return "iASM";
		case "80":
			return "iPLI";
		default:
			return "iCOB";
		}
	}

	private static byte[] zip(File member) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String entry : ENTRIES) {
				File file = new File(member, entry);
				if (file.isFile()) {
					zip.putNextEntry(new ZipEntry(entry));
					zip.write(Files.readAllBytes(file.toPath()));
					zip.closeEntry();
				}
			}
		}
		return bytes.toByteArray();
	}
}
