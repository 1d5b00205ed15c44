/*
 * Checks how the IScanSource implementations for COBOL, PL/I and assembler cut a listing line down
 * to its source field, tell comment lines from code lines, and split the source field into words
 * with their line regex. It also runs CobolScanner over single document lines to check which
 * tokens it returns. Each test builds its own scanner objects and shares no state with the others.
 */
package com.ca.testingtools.protsym.ui.lister;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ca.testingtools.common.IScanSource;
import com.ca.testingtools.common.scanASM;
import com.ca.testingtools.common.scanCOBOL;
import com.ca.testingtools.common.scanPLI;
import com.ca.testingtools.protsym.ui.lister.cobol.CobolScanner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.rules.IToken;
import org.junit.jupiter.api.Test;

/**
 * The listing layouts the lister highlights and hovers: the source field of a line, comment and code
 * lines, and the words of the source field, for COBOL, PL/I (both scan types) and assembler.
 */
class ScanSourceTest {

	private static List<String> words(IScanSource scan, String line) {
		List<String> words = new ArrayList<String>();
		// Each match of the line regex is one word, in order, so whatever the regex skips never
		// appears in the list.
		Matcher matcher = Pattern.compile(scan.getLineRegex()).matcher(line);
		while (matcher.find()) {
			words.add(matcher.group());
		}
		return words;
	}

	@Test
	void cobolListing() {
		IScanSource scan = new scanCOBOL("0603");
		String code = "000018  001800     MOVE WS-COUNT OF WS-COUNTERS TO WS-COUNT-OUT.";
		String comment = "000003  000300* SAMPLE PROGRAM FOR THE PROTSYM LISTER";
		// The first eight columns, six digits and two spaces, are dropped, so the segment starts
		// at the sequence field 001800.
		assertEquals("001800     MOVE WS-COUNT OF WS-COUNTERS TO WS-COUNT-OUT.", scan.getSourceSegment(code));
		assertTrue(scan.isExecuteCode(code));
		assertTrue(scan.isCommentLine(comment));
		assertFalse(scan.isExecuteCode(comment));
		// Ruler and trailer lines of the listing are not code.
		assertFalse(scan.isExecuteCode("LINEID  ----+-*A-1-B--+----2"));
		assertFalse(scan.isExecuteCode("* END OF COMPILATION"));
		assertEquals(List.of("001800", "MOVE", "WS-COUNT", "OF", "WS-COUNTERS", "TO", "WS-COUNT-OUT"), words(scan, code));
		// A quoted literal, quotes and blank included, is a single word.
		assertEquals(List.of("001900", "DISPLAY", "WS-TEXT", "' '"),
				words(scan, "000019  001900     DISPLAY WS-TEXT ' '"));
	}

	@Test
	void pliListingOfBothScanTypes() {
		scanPLI scan = new scanPLI("0402");
		String line = "     9  EMP_NAME = 'JANE DOE';";
		// In the default scan type the source field starts at column 8.
		assertEquals(8, scan.getSourceOffset());
		assertTrue(scan.isExecuteCode(line));
		assertEquals(List.of("EMP_NAME", "'JANE DOE'"), words(scan, line));

		scan.setScantype(1);
		String numbered = "    12.0  1       EMP_PAY = EMP_HOURS * EMP_RATE;";
		assertEquals(16, scan.getSourceOffset());
		// After setScantype(1) the field starts at column 16, which falls inside the blanks after
		// "1", so two leading blanks stay in the segment.
		assertEquals("  EMP_PAY = EMP_HOURS * EMP_RATE;", scan.getSourceSegment(numbered));
		assertTrue(scan.isExecuteCode(numbered));
		assertTrue(scan.isCommentLine("     1.0        /* PAYROLL SAMPLE FOR THE PROTSYM LISTER */"));
		assertFalse(scan.isExecuteCode(" LINE.FILE LV NT"));
		// A line laid out for the first scan type is not code under the second.
		assertFalse(scan.isExecuteCode(line));
		assertEquals(List.of("EMP_PAY", "EMP_HOURS", "EMP_RATE"), words(scan, numbered));
	}

	@Test
	void assemblerListing() {
		IScanSource scan = new scanASM("0106");
		String line = "00000E 5030 C026                      8          ST    3,TOTAL";
		// The segment keeps only the source statement, without the location or object code
		// columns.
		assertEquals("         ST    3,TOTAL", scan.getSourceSegment(line));
		assertTrue(scan.isExecuteCode(line));
		assertTrue(scan.isCommentLine("                                      2 * ADD TWO FULLWORDS AND KEEP THE SUM"));
		assertFalse(scan.isExecuteCode("  LOC  OBJECT CODE    ADDR1 ADDR2  STMT   SOURCE STATEMENT"));
		// the object code (5030 C026) is not a word of the source
		assertEquals(List.of("ST", "3", "TOTAL"), words(scan, line));
	}

	@Test
	void cobolScannerMarksCommentLinesAndLiterals() throws Exception {
		IDocument document = new Document("000003  000300* SAMPLE PROGRAM\n000011  001100     05  WS-TEXT PIC X(20) VALUE 'HI'.");
		CobolScanner scanner = new CobolScanner(new scanCOBOL(""));
		IRegion comment = document.getLineInformation(0);
		// The scanner is limited to one line's region, starting at its first offset.
		scanner.setPartialRange(document, comment.getOffset(), comment.getLength(), "__code", 0);
		IToken token = scanner.nextToken();
		// the whole comment line is one token
		assertEquals(comment.getLength(), scanner.getTokenLength());
		// After the comment token comes EOF, since the range ends with the line.
		assertTrue(scanner.nextToken().isEOF());

		IRegion code = document.getLineInformation(1);
		scanner.setPartialRange(document, code.getOffset(), code.getLength(), "__code", 0);
		List<String> tokens = new ArrayList<String>();
		IToken literal = null;
		for (token = scanner.nextToken(); !token.isEOF(); token = scanner.nextToken()) {
			String text = document.get(scanner.getTokenOffset(), scanner.getTokenLength());
			tokens.add(text);
			if (text.equals("'HI'")) {
				literal = token;
			}
		}
		// Parentheses and the closing period are not returned as tokens, while X and 20 come back
		// as separate tokens.
		assertEquals(List.of("001100", "05", "WS-TEXT", "PIC", "X", "20", "VALUE", "'HI'"), tokens);
		// The literal was found as a single token of its own.
		assertTrue(literal != null && literal != token);
	}
}
