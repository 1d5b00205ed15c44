package com.ca.filemaster.layout;

import com.ca.filemaster.common.CRLClass;
import com.ca.filemaster.customlayout.wizards.SaveAsWizard;
import com.ca.filemaster.customlayout.wizards.SaveAsWizardPage;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.runners.RunGetCRLMem;
import com.ca.filemaster.runners.RunGetSession;
import com.ca.filemaster.runners.RunGetViewLayout;
import com.ca.filemaster.runners.RunGetWCMEM;
import com.ca.filemaster.runners.RunPutCrlMem;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs inside a test bundle next to com.ca.filemaster: the layout requests as the Layout wizards send
 * them (the client's runners) and the CRL as the wizards keep it (CRLClass). Hands back plain values.
 */
public class LayoutCheck {

	private static final List<String> OPERATORS = List.of("", "EQ", "NE", "GT", "LT", "GE", "LE", "CO");
	private static FileMasterServer server;

	public static void connect(String host, int port) throws Exception {
		// the server as the Add Server wizard puts it into the Directory List
		FMServerTreeModel model = FMServerTreeModel.getInstance();
		server = model.insertServer(model.addServer("stand-in", host, port, UUID.randomUUID().toString(), "N"))
				.getAdapter(FileMasterServer.class);
		server.setUser("TESTER");
		server.setPassword("SECRET");
		server.setUserDialog(true);
		// FileMasterSession starts a session under the workbench's busy cursor; here it is signed on
		// directly and kept with the server as the transactional session that the runners reuse
		RunGetSession session = new RunGetSession(server);
		session.run();
		Element command = session.getXml().getCommand();
		FMServerTreeModel.getInstance().addSession(server.getElement(), command.getAttribute("uuid"), "transactional",
				command.getAttribute("user"));
	}

	/** The layout members of a library (wcmem, member type R). */
	public static List<String> members(String dsn) throws Exception {
		XMLRequest xml = run(new RunGetWCMEM(dataset(dsn), server, member("*"), true, "R"));
		List<String> names = new ArrayList<String>();
		for (Element info : elements(xml.getRoot(), "MemberInfo")) {
			names.add(info.getAttribute("name"));
		}
		return names;
	}

	/**
	 * The fields of a layout (vlay), one line each: "level name position length format signed
	 * integer.fraction redefines" ("-" for what a field has not), or "RC message" when there are none.
	 */
	public static List<String> fields(String dsn, String member, String top, boolean only01) throws Exception {
		RunGetViewLayout runner = only01 ? new RunGetViewLayout(true, true, dsn, member, server)
				: top == null ? new RunGetViewLayout(dsn, member, server, true) : new RunGetViewLayout(dsn, member, server, true, top);
		XMLRequest xml = run(runner);
		List<String> lines = new ArrayList<String>();
		for (Element field : elements(xml.getRoot(), "Field")) {
			lines.add(text(field, "Level") + " " + text(field, "Name") + " " + text(field, "Position") + " " + text(field, "Length")
					+ " " + or(text(field, "FormatChar")) + " " + text(field, "Signed") + " " + text(field, "IntegerLength") + "."
					+ text(field, "FractionLength") + " " + or(text(field, "RedefineInfo")));
		}
		if (lines.isEmpty()) {
			lines.add(text(xml.getRoot(), "ReturnCode") + " " + text(xml.getRoot(), "Message"));
		}
		return lines;
	}

	/**
	 * A CRL member as the wizards hold it: "description offset", then per layout "LAYOUT dsn(member)
	 * top default", then per field "name selected logOperator operator value".
	 */
	public static List<String> crl(String dsn, String member) throws Exception {
		return describe(readCrl(dsn, member));
	}

	/**
	 * The Rules page job: exclude CUST-CITY, add "OR CUST-BALANCE GT 1000", a new description and
	 * offset, and save the CRL as another member (Save As). Returns "RC message".
	 */
	public static String updateAndSaveAs(String dsn, String member, String newMember) throws Exception {
		CRLClass crl = readCrl(dsn, member);
		CRLClass.Layout layout = crl.getLayout(0);
		field(layout, "CUST-CITY").setSelected(false);
		CRLClass.LayoutField balance = field(layout, "CUST-BALANCE");
		balance.setLogOperator(1);
		balance.setOperator(3);
		balance.setValue("1000");
		crl.setMemberName(newMember);
		crl.setDescription("Active or rich customers");
		crl.setOffset(4);
		layout.setEntryVersion("8.5");
		return result(run(new RunPutCrlMem(server, crl, false)));
	}

	/** Save Custom Layout opened with the server alone: valid names entered, then OK. Returns what Finish gives. */
	public static String saveAsWithTheServerAlone(String dsn, String member) throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			SaveAsWizard wizard = new SaveAsWizard(server);
			new TestingToolsWizardDialog(shell, wizard).create();
			SaveAsWizardPage page = (SaveAsWizardPage) wizard.getPages()[0];
			page.dataSetCombo.setText(dsn);
			Field memberName = SaveAsWizardPage.class.getDeclaredField("memberNameCombo");
			memberName.setAccessible(true);
			((Combo) memberName.get(page)).setText(member);
			return page.isPageComplete() + " " + wizard.performFinish();
		} finally {
			shell.dispose();
		}
	}

	/** Saves a CRL read from a member under the same or another name, with a new description. */
	public static String save(String dsn, String member, String toMember, String description, boolean updateExisting) throws Exception {
		CRLClass crl = readCrl(dsn, member);
		crl.setMemberName(toMember);
		crl.setDescription(description);
		return result(run(new RunPutCrlMem(server, crl, updateExisting)));
	}

	/**
	 * A new CRL from the 01 levels of a copybook (as the Custom Layout Definition page builds it from
	 * the layout's fields), the layout at defaultIndex being the default one. Returns "RC message".
	 */
	public static String create(String crlDsn, String crlMember, String copylib, String copybook, String[] tops, int defaultIndex)
			throws Exception {
		CRLClass crl = new CRLClass(crlDsn, crlMember, "New", 0);
		for (String top : tops) {
			CRLClass.Layout layout = crl.addLayout(copylib, copybook);
			layout.setEntryVersion("8.5");
			XMLRequest xml = run(new RunGetViewLayout(copylib, copybook, server, true, top));
			for (Element field : elements(xml.getRoot(), "Field")) {
				int level = Integer.parseInt(text(field, "Level"));
				layout.addField(text(field, "Name"), level, level == 1, true, Integer.parseInt(text(field, "Position")), "", 0, 0,
						Integer.parseInt(text(field, "Length")), 0, 0, "");
			}
			if (layout.getLayoutFields().isEmpty()) {
				layout.addField(top, 1, true, true, 1, "", 0, 0, 0, 0, 0, "");
			}
		}
		if (defaultIndex >= 0) {
			crl.getLayout(defaultIndex).setDefault(true);
		}
		return result(run(new RunPutCrlMem(server, crl, false)));
	}

	// ------------------------------------------------------------------ helpers

	/** Reads the GetCrlMbr reply into a CRLClass with the rules of AddLayoutPage.getCRL. */
	private static CRLClass readCrl(String dsn, String member) throws Exception {
		XMLRequest xml = run(new RunGetCRLMem(server, dataset(dsn), member(member)));
		if (!text(xml.getRoot(), "ReturnCode").equals("0")) {
			throw new IllegalStateException(result(xml));
		}
		Element header = elements(xml.getRoot(), "CrlHdrInfo").get(0);
		CRLClass crl = new CRLClass(dsn, member, header.getAttribute("FMProcessingParmDescription"),
				Integer.parseInt(header.getAttribute("recordoffset")));
		for (Element entry : elements(xml.getRoot(), "CrlEntry")) {
			CRLClass.Layout layout = crl.new Layout(text(entry, "DataSetName"), text(entry, "MemberName"), entry.hasAttribute("default"));
			crl.addLayout(layout);
			for (Element f : elements(entry, "CrlField")) {
				String orAnd = text(f, "ORorAND");
				int level = Integer.parseInt(text(f, "Level"));
				layout.addField(text(f, "Name"), level, level == 1, !f.getAttribute("excluded").equalsIgnoreCase("Y"),
						Integer.parseInt(text(f, "Position")), text(f, "FormatChar"), Integer.parseInt(text(f, "IntegerLength")),
						Integer.parseInt(text(f, "DecimalLength")), Integer.parseInt(text(f, "Length")),
						orAnd.equals("O") ? 1 : orAnd.equals("A") ? 2 : 0, Math.max(0, OPERATORS.indexOf(text(f, "Operand"))),
						text(f, "Condition"));
			}
		}
		return crl;
	}

	private static List<String> describe(CRLClass crl) {
		List<String> lines = new ArrayList<String>();
		lines.add(crl.getDescription() + " " + crl.getOffset());
		for (CRLClass.Layout layout : crl.getLayouts()) {
			lines.add("LAYOUT " + layout.getLayoutDataset() + "(" + layout.getLayoutMember() + ") " + layout.getTopLayoutField() + " "
					+ layout.isDefault());
			for (CRLClass.LayoutField field : layout.getLayoutFields()) {
				lines.add(field.getField() + " " + field.isSelected() + " " + field.getLogOperator() + " " + field.getOperator() + " "
						+ or(field.getValue()));
			}
		}
		return lines;
	}

	private static CRLClass.LayoutField field(CRLClass.Layout layout, String name) {
		for (CRLClass.LayoutField field : layout.getLayoutFields()) {
			if (field.getField().equals(name)) {
				return field;
			}
		}
		throw new IllegalStateException("no field " + name);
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

	private static String result(XMLRequest xml) {
		return text(xml.getRoot(), "ReturnCode") + " " + text(xml.getRoot(), "Message");
	}

	private static String or(String text) {
		return text == null || text.isEmpty() ? "-" : text;
	}

	private static List<Element> elements(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		List<Element> list = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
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
		if (xml == null) {
			throw new IllegalStateException(runner.getClass().getSimpleName() + " got no reply");
		}
		if (!xml.getRoot().getTagName().equals("request") || xml.getAttachedFile() == null) {
			return xml;
		}
		try (InputStream in = new FileInputStream(xml.getAttachedFile())) {
			return new XMLRequest(in);
		}
	}
}
