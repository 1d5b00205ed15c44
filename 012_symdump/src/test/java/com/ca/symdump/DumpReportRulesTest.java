package com.ca.symdump;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.IProfileSetContent;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.eclipse.jface.text.Document;
import org.junit.jupiter.api.Test;

/**
 * The rules the index list and the report view rest on: the column map of an index header (with a
 * column name that holds blanks), the report document built from report lines, and the placing of
 * node reports in the one document of a dump with their boxed titles.
 */
class DumpReportRulesTest {

	private static XMLRequest reply(String... lines) throws Exception {
		// Each line is URL-encoded into recstring, the way a disp reply carries it.
		StringBuilder xml = new StringBuilder("<request errorlevel=\"0\"><symdump cmd=\"disp\"><disp>");
		for (String line : lines) {
			xml.append("<Line recstring=\"").append(URLEncoder.encode(line, StandardCharsets.UTF_8)).append("\"/>");
		}
		xml.append("</disp></symdump></request>");
		return new XMLRequest(new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8)));
	}

	private static class Dataset extends SymdumpDatset {
		Dataset() {
			super(null);
		}

		@Override
		public void requestContents(IProfileSetContent setContent) {
		}
	}

	@Test
	void splitsAnIndexLineByItsHeader() {
		Dataset dataset = new Dataset();
		// Without the override "S I P" would be three columns; the leading record type "H" is not
		// a column, so four remain.
		dataset.setHeaderMap("H JobName  S I P  Program  Lock", new String[] { "S I P" });
		ArrayList<SymdumpHeaderMap> map = dataset.getHeaderMap();
		assertEquals(4, map.size());
		assertEquals("S I P", map.get(1).getColumnName());
		// The entry's record type "D" is likewise skipped; the blank part under "S I P" still
		// yields "Y".
		String[] columns = SymdumpHeaderMap.getColumns(map, "D PAYJOB1  Y      PAYROLL  LOCKED");
		assertEquals("PAYJOB1", columns[0]);
		assertEquals("Y", columns[1]);
		assertEquals("PAYROLL", columns[2]);
		assertEquals("LOCKED", columns[3]);
	}

	@Test
	void buildsTheReportDocument() throws Exception {
		// T and H lines add no text, and "D " gives an empty line. Lines are joined by separators
		// with none after the last: FIRST, "", LAST, "", "" gives FIRST lf lf LAST lf lf.
		Document document = BuildDocument.buildDocument(reply("D FIRST LINE", "T TITLE LINE", "H Report_Detail",
				"D ", "D LAST LINE", "D ", "D "));
		String lf = System.lineSeparator();
		assertEquals("FIRST LINE" + lf + lf + "LAST LINE" + lf + lf, document.get());
	}

	private static class Node extends DumpTreeNode {
		Node(String objectAddr, String title) {
			super(objectAddr, title, null);
		}

		@Override
		public boolean isSymbolicNode() {
			return false;
		}
	}

	@Test
	void placesNodeReportsInTheDumpDocument() throws Exception {
		Node root = new Node("0", "CICSA1");
		Node environment = new Node("0", "Environment");
		Node first = new Node("2", "TCA");
		Node second = new Node("3", "EIB");
		root.addChild(environment);
		environment.addChild(first);
		environment.addChild(second);
		MemoryDump dump = new MemoryDump(reply("D x").getCommand());
		// Only the root carries the dump; the reports of deeper nodes still end up in its one
		// document.
		root.setObject(Abend.class.getName(), dump);

		// EIB is inserted before TCA, yet TCA comes first in the text: placing follows the tree,
		// not the order of insertion.
		second.insertReport(BuildDocument.buildDocument(reply("D EIB LINE 1", "D EIB LINE 2")), true);
		first.insertReport(BuildDocument.buildDocument(reply("D TCA LINE")), true);
		String text = dump.getDocument().get();
		// parents get a title (root: plain, others: a box); each report is boxed with its node text
		assertTrue(text.startsWith("CICSA1\n\n***************\n* Environment *\n"), text);
		assertTrue(text.indexOf("* TCA *") < text.indexOf("TCA LINE"));
		assertTrue(text.indexOf("TCA LINE") < text.indexOf("* EIB *"));
		// The report starts three lines after the node's start line, below the star, title and
		// star lines of its box.
		assertEquals("EIB LINE 1", dump.getDocument().get(dump.getDocument().getLineOffset(second.getStartLine() + 3), 10));
		assertTrue(second.hasReport() && first.hasReport());
	}
}
