package com.ca.filemaster.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ca.filemaster.common.CRLClass;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.runners.RunGetCRLMem;
import com.ca.filemaster.runners.RunGetViewLayout;
import com.ca.filemaster.runners.RunGetWCMEM;
import com.ca.filemaster.runners.RunPutCrlMem;
import com.ca.testingtools.common.XMLRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import mainframe.stub.MainframeStub;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The record layout jobs (issue 7, jobs 1 and 2) against the stand-in, through the client's runners:
 * list the layout members of a copybook library and view a layout's fields (vlay); read a custom
 * record layout (implay), change its fields and conditions and save it as another member (putsel).
 * The stand-in works on a copy of the layout, CRL and selection libraries, since saving writes them.
 */
class LayoutJobsTest {

	private static final String COPYLIB = "TESTER.FM.COPYLIB";
	private static final String CRLLIB = "TESTER.FM.CRL";
	private static Path data;
	private static MainframeStub stub;
	private static FileMasterServer server;

	@BeforeAll
	static void start() throws Exception {
		data = Files.createTempDirectory("layout-data");
		startOsgi(data.resolve("osgi").toFile());
		Path source = new File("../stubs/data").toPath();
		Files.copy(source.resolve("users.properties"), data.resolve("users.properties"));
		for (String library : new String[] { COPYLIB, CRLLIB }) {
			Files.createDirectories(data.resolve("datasets").resolve(library));
			try (Stream<Path> members = Files.list(source.resolve("datasets").resolve(library))) {
				for (Path member : (Iterable<Path>) members::iterator) {
					Files.copy(member, data.resolve("datasets").resolve(library).resolve(member.getFileName()));
				}
			}
		}
		stub = new MainframeStub(0, data.toFile());
		stub.start();
		Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("server");
		element.setAttribute("Name", "stand-in");
		element.setAttribute("Host", "127.0.0.1");
		element.setAttribute("Port", Integer.toString(stub.getPort()));
		element.setAttribute("UUID", java.util.UUID.randomUUID().toString());
		server = new FileMasterServer(element);
		server.setUser("TESTER");
		server.setPassword("SECRET");
		server.setUserDialog(true);
	}

	@AfterAll
	static void stop() throws Exception {
		stub.stop();
		EclipseStarter.shutdown();
		try (Stream<Path> files = Files.walk(data)) {
			files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	// ------------------------------------------------------------------ jobs

	@Test
	void listLayoutMembersAndViewTheFieldsOfALayout() throws Exception {
		XMLRequest members = run(new RunGetWCMEM(dataset(COPYLIB), server, member("*"), true, "R"));
		assertEquals(List.of("CUSTOMER", "ORDERS"), attributes(members, "MemberInfo", "name"));

		List<Element> fields = fields(run(new RunGetViewLayout(COPYLIB, "ORDERS", server, true)));
		// level, name, position, length, format as the Layout view and the wizards read them
		assertEquals("01 ORDER-HEADER 1 80 -", field(fields, "ORDER-HEADER"));
		assertEquals("10 OH-MONTH 14 2 N", field(fields, "OH-MONTH"));
		// a REDEFINES overlays the field it names; COMP-3 and COMP take their storage length
		assertEquals("05 OH-DATE-X 10 8 C", field(fields, "OH-DATE-X"));
		assertEquals("REDEFINES OH-DATE", text(byName(fields, "OH-DATE-X"), "RedefineInfo"));
		assertEquals("05 OH-TOTAL 18 6 P", field(fields, "OH-TOTAL"));
		assertEquals("Y", text(byName(fields, "OH-TOTAL"), "Signed"));
		assertEquals("9.2", text(byName(fields, "OH-TOTAL"), "IntegerLength") + "." + text(byName(fields, "OH-TOTAL"), "FractionLength"));
		assertEquals("05 OH-ITEMS 24 2 B", field(fields, "OH-ITEMS"));
		// each 01 level starts at position 1; an OCCURS group spans all its occurrences
		assertEquals("01 ORDER-ITEM 1 48 -", field(fields, "ORDER-ITEM"));
		assertEquals("10 OI-QUANTITY 20 3 P", field(fields, "OI-QUANTITY"));
	}

	@Test
	void oneRecordOrOnlyThe01LevelsOfALayout() throws Exception {
		List<Element> record = fields(run(new RunGetViewLayout(COPYLIB, "ORDERS", server, true, "ORDER-ITEM")));
		assertEquals("ORDER-ITEM", text(record.get(0), "Name"));
		assertEquals(6, record.size());
		List<Element> tops = fields(run(new RunGetViewLayout(true, true, COPYLIB, "ORDERS", server)));
		assertEquals(2, tops.size());
		assertEquals("ORDER-HEADER", text(tops.get(0), "Name"));
	}

	@Test
	void updateACustomLayoutAndSaveItAsAnotherMember() throws Exception {
		CRLClass crl = readCrl(CRLLIB, "CUSTCRL");
		assertEquals("Active customers", crl.getDescription());
		CRLClass.Layout layout = crl.getLayout(0);
		assertTrue(layout.isDefault());
		assertEquals("CUSTOMER-RECORD", layout.getTopLayoutField());
		CRLClass.LayoutField status = field(layout, "CUST-STATUS");
		assertEquals("C'A'", status.getValue());
		assertEquals(1, status.getOperator());
		assertFalse(field(layout, "FILLER").isSelected());

		// the rules of the layout: exclude the city, add an OR condition on the balance
		field(layout, "CUST-CITY").setSelected(false);
		CRLClass.LayoutField balance = field(layout, "CUST-BALANCE");
		balance.setLogOperator(1);
		balance.setOperator(3);
		balance.setValue("1000");
		crl.setMemberName("CUSTCRL2");
		crl.setDescription("Active or rich customers");
		crl.setOffset(4);
		layout.setEntryVersion("8.5");
		XMLRequest saved = run(new RunPutCrlMem(server, crl, false));
		assertEquals("0", text(saved.getRoot(), "ReturnCode"), text(saved.getRoot(), "Message"));

		CRLClass copy = readCrl(CRLLIB, "CUSTCRL2");
		assertEquals("Active or rich customers", copy.getDescription());
		assertEquals(4, copy.getOffset());
		assertFalse(field(copy.getLayout(0), "CUST-CITY").isSelected());
		CRLClass.LayoutField rich = field(copy.getLayout(0), "CUST-BALANCE");
		assertEquals("1 3 1000", rich.getLogOperator() + " " + rich.getOperator() + " " + rich.getValue());
		// the original member is unchanged
		assertTrue(field(readCrl(CRLLIB, "CUSTCRL").getLayout(0), "CUST-CITY").isSelected());
	}

	@Test
	void aCustomLayoutOfTwoLayoutsKeepsTheDefaultOne() throws Exception {
		CRLClass crl = new CRLClass(CRLLIB, "ORDERCRL", "Orders", 0);
		for (String top : new String[] { "ORDER-HEADER", "ORDER-ITEM" }) {
			CRLClass.Layout layout = crl.addLayout(COPYLIB, "ORDERS");
			layout.setEntryVersion("8.5");
			for (Element field : fields(run(new RunGetViewLayout(COPYLIB, "ORDERS", server, true, top)))) {
				int level = Integer.parseInt(text(field, "Level"));
				layout.addField(text(field, "Name"), level, level == 1, true, Integer.parseInt(text(field, "Position")), "", 0, 0,
						Integer.parseInt(text(field, "Length")), 0, 0, "");
			}
		}
		crl.getLayout(1).setDefault(true);
		assertEquals("0", text(run(new RunPutCrlMem(server, crl, false)).getRoot(), "ReturnCode"));
		CRLClass read = readCrl(CRLLIB, "ORDERCRL");
		assertEquals(2, read.getLayouts().size());
		assertEquals("ORDER-HEADER", read.getLayout(0).getTopLayoutField());
		assertFalse(read.getLayout(0).isDefault());
		assertEquals("ORDER-ITEM", read.getLayout(1).getTopLayoutField());
		assertTrue(read.getLayout(1).isDefault());
	}

	// ------------------------------------------------------------------ error paths

	@Test
	void aMemberThatIsNoCopybookOrIsMissingIsReported() throws Exception {
		XMLRequest notLayout = run(new RunGetViewLayout(CRLLIB, "CUSTCRL", server, true));
		assertEquals(0, fields(notLayout).size());
		assertEquals("8", text(notLayout.getRoot(), "ReturnCode"));
		assertTrue(text(notLayout.getRoot(), "Message").contains("no COBOL data description"));
		XMLRequest missing = run(new RunGetViewLayout(COPYLIB, "NOSUCH", server, true));
		assertTrue(text(missing.getRoot(), "Message").contains("NOSUCH not found"));
		XMLRequest noTop = run(new RunGetViewLayout(COPYLIB, "ORDERS", server, true, "NO-RECORD"));
		assertTrue(text(noTop.getRoot(), "Message").contains("Level 01 NO-RECORD not found"));
	}

	@Test
	void anExistingCustomLayoutIsReplacedOnlyWhenAskedTo() throws Exception {
		CRLClass crl = readCrl(CRLLIB, "CUSTCRL");
		crl.setMemberName("CUSTCRL3");
		crl.getLayout(0).setEntryVersion("8.5");
		assertEquals("0", text(run(new RunPutCrlMem(server, crl, false)).getRoot(), "ReturnCode"));
		XMLRequest refused = run(new RunPutCrlMem(server, crl, false));
		assertEquals("8", text(refused.getRoot(), "ReturnCode"));
		assertTrue(text(refused.getRoot(), "Message").contains("already exists"));
		crl.setDescription("Replaced");
		assertEquals("0", text(run(new RunPutCrlMem(server, crl, true)).getRoot(), "ReturnCode"));
		assertEquals("Replaced", readCrl(CRLLIB, "CUSTCRL3").getDescription());
	}

	@Test
	void aCustomLayoutNamingAMissingLayoutIsNotSaved() throws Exception {
		CRLClass crl = new CRLClass(CRLLIB, "BADCRL", "Bad", 0);
		CRLClass.Layout layout = crl.addLayout(COPYLIB, "NOSUCH");
		layout.addField("SOME-RECORD", 1, true, true, 1, "", 0, 0, 10, 0, 0, "");
		XMLRequest refused = run(new RunPutCrlMem(server, crl, false));
		assertEquals("8", text(refused.getRoot(), "ReturnCode"));
		assertFalse(data.resolve("datasets").resolve(CRLLIB).resolve("BADCRL").toFile().exists());
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * Reads a CRL member into a CRLClass the way the Layout wizards do (AddLayoutPage.getCRL needs the
	 * workbench for its busy cursor, so the reply is read here with the same rules).
	 */
	private static CRLClass readCrl(String dsn, String member) throws Exception {
		XMLRequest xml = run(new RunGetCRLMem(server, dataset(dsn), member(member)));
		assertEquals("0", text(xml.getRoot(), "ReturnCode"), text(xml.getRoot(), "Message"));
		Element header = (Element) xml.getRoot().getElementsByTagName("CrlHdrInfo").item(0);
		CRLClass crl = new CRLClass(dsn, member, header.getAttribute("FMProcessingParmDescription"),
				Integer.parseInt(header.getAttribute("recordoffset")));
		NodeList entries = xml.getRoot().getElementsByTagName("CrlEntry");
		for (int i = 0; i < entries.getLength(); i++) {
			Element entry = (Element) entries.item(i);
			CRLClass.Layout layout = crl.new Layout(text(entry, "DataSetName"), text(entry, "MemberName"), entry.hasAttribute("default"));
			crl.addLayout(layout);
			NodeList fields = entry.getElementsByTagName("CrlField");
			for (int j = 0; j < fields.getLength(); j++) {
				Element f = (Element) fields.item(j);
				String orAnd = text(f, "ORorAND");
				int level = Integer.parseInt(text(f, "Level"));
				layout.addField(text(f, "Name"), level, level == 1, !f.getAttribute("excluded").equalsIgnoreCase("Y"),
						Integer.parseInt(text(f, "Position")), text(f, "FormatChar"), Integer.parseInt(text(f, "IntegerLength")),
						Integer.parseInt(text(f, "DecimalLength")), Integer.parseInt(text(f, "Length")),
						orAnd.equals("O") ? 1 : orAnd.equals("A") ? 2 : 0,
						List.of("", "EQ", "NE", "GT", "LT", "GE", "LE", "CO").indexOf(text(f, "Operand")), text(f, "Condition"));
			}
		}
		return crl;
	}

	private static CRLClass.LayoutField field(CRLClass.Layout layout, String name) {
		for (CRLClass.LayoutField field : layout.getLayoutFields()) {
			if (field.getField().equals(name)) {
				return field;
			}
		}
		throw new AssertionError("no field " + name);
	}

	private static FileMasterDataset dataset(String name) {
		FileMasterDataset dataset = new FileMasterDataset(null);
		dataset.setName(name);
		return dataset;
	}

	private static FileMasterMember member(String name) {
		FileMasterMember member = new FileMasterMember(null);
		member.setName(name);
		return member;
	}

	private static List<Element> fields(XMLRequest xml) {
		NodeList nodes = xml.getRoot().getElementsByTagName("Field");
		List<Element> list = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}

	private static Element byName(List<Element> fields, String name) {
		for (Element field : fields) {
			if (text(field, "Name").equals(name)) {
				return field;
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** "level name position length format" ("-" for a group) of a field of a vlay reply. */
	private static String field(List<Element> fields, String name) {
		Element field = byName(fields, name);
		String format = text(field, "FormatChar");
		return text(field, "Level") + " " + name + " " + text(field, "Position") + " " + text(field, "Length") + " "
				+ (format.isEmpty() ? "-" : format);
	}

	private static List<String> attributes(XMLRequest xml, String tag, String attribute) {
		NodeList nodes = xml.getRoot().getElementsByTagName(tag);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add(((Element) nodes.item(i)).getAttribute(attribute));
		}
		return list;
	}

	private static String text(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	private static XMLRequest run(Runnable runner) throws Exception {
		runner.run();
		XMLRequest xml = (XMLRequest) runner.getClass().getMethod("getXml").invoke(runner);
		assertNotNull(xml, runner.getClass().getSimpleName() + " got no reply");
		if (!xml.getRoot().getTagName().equals("request") || xml.getAttachedFile() == null) {
			return xml;
		}
		try (InputStream in = new FileInputStream(xml.getAttachedFile())) {
			return new XMLRequest(in);
		}
	}

	/**
	 * The runners keep their session and preferences in the running platform (com.ca.filemaster's
	 * activator holds the preference store); the bundles on the test class path are installed in an
	 * Equinox framework that hands every class to the class path.
	 */
	private static void startOsgi(File area) throws Exception {
		Map<String, String> props = new HashMap<String, String>();
		props.put("osgi.configuration.area", new File(area, "configuration").toURI().toString());
		props.put("osgi.instance.area", new File(area, "workspace").toURI().toString());
		props.put("osgi.install.area", area.toURI().toString());
		props.put("osgi.parentClassloader", "app");
		props.put("org.osgi.framework.bootdelegation", "*");
		props.put("osgi.noShutdown", "true");
		props.put("eclipse.ignoreApp", "true");
		props.put("osgi.clean", "true");
		EclipseStarter.setInitialProperties(props);
		BundleContext context = EclipseStarter.startup(new String[0], null);
		String classpath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		for (String entry : classpath.split(File.pathSeparator)) {
			File file = new File(entry);
			if (file.isFile() && file.getName().endsWith(".jar") && isBundle(file)) {
				context.installBundle("reference:" + file.toURI());
			}
		}
		for (Bundle bundle : context.getBundles()) {
			if (List.of("org.eclipse.equinox.registry", "org.eclipse.equinox.preferences", "org.eclipse.core.runtime",
					"com.ca.filemaster").contains(bundle.getSymbolicName())) {
				bundle.start(Bundle.START_TRANSIENT);
			}
		}
	}

	private static boolean isBundle(File file) {
		try (JarFile jar = new JarFile(file)) {
			Manifest manifest = jar.getManifest();
			String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
			return name != null && !name.startsWith("org.eclipse.osgi;") && !name.equals("org.eclipse.osgi");
		} catch (Exception e) {
			return false;
		}
	}
}
