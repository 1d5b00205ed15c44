/*
 * Tests build symbol variables from small XML elements or from a listing's metadata, then check
 * how each language's class reads its attributes and its storage. The helper variable() makes a
 * bare element from attribute pairs, and memory() gives a fake memory manager whose storage holds
 * a chosen integer. Values are checked through getProperties and getValue after backing data has
 * been set or a watch clone has read its memory.
 */
package com.ca.testingtools.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.MFAddress;
import com.ca.testingtools.ui.dialogs.ArrayRowList;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The gt_* attributes of a symbol are hexadecimal without a prefix (the Watch Data and outline rows
 * read their type from them); length, level and offsets are decimal.
 */
class SymbolAttributeTest {

	private static Element variable(String... attributes) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element element = document.createElement("variables");
		// Arguments come in name, value pairs, so an odd count would index past the end of the
		// array.
		for (int i = 0; i < attributes.length; i += 2) {
			element.setAttribute(attributes[i], attributes[i + 1]);
		}
		return element;
	}

	@Test
	void cobolIndexFromSubtypeF0() throws Exception {
		CobolVariable index = new CobolVariable(variable("name", "IX", "level", "10", "length", "4",
				"gt_dptyp", "0", "gt_usag", "0", "gt_dstyp", "f0"));
		assertEquals(Variable.DataType.INDEX, index.getDatatype());
		assertEquals("Index", index.getProperties());
	}

	@Test
	void pliPrecisionAndTypeInHex() throws Exception {
		// gt_prec "1f" read as hex gives 31, which is the precision expected in FIXED BIN(31)
		// below.
		PLIVariable count = new PLIVariable(variable("name", "COUNT", "level", "1", "length", "4",
				"gt_pvdtp", "4", "gt_sign", "8", "gt_prec", "1f"));
		assertEquals("FIXED BIN(31)", count.getProperties());
		PLIVariable name = new PLIVariable(variable("name", "EMP_NAME", "level", "2", "length", "20",
				"gt_pvdtp", "10"));
		assertEquals("CHAR(20)", name.getProperties());
	}

	@Test
	void asmTypeCodeIsHex() throws Exception {
		ASMVariable word = new ASMVariable(variable("name", "FIRST", "level", "1", "length", "4",
				"gt_dptyp", "c6"));
		assertEquals("Fullword fixed-point constant [4]", word.getProperties());
	}

	@Test
	void asmZonedDecimalIsReadAsZoned() throws Exception {
		ASMVariable amount = new ASMVariable(variable("name", "AMOUNT", "level", "1", "length", "3",
				"gt_dptyp", "e9"));
		// Zoned bytes F1 F2 D3 carry the digits 1, 2 and 3; the D zone of the last byte marks the
		// value negative, giving -123.
		amount.setBackingdata(ByteBuffer.wrap(new byte[] { (byte) 0xF1, (byte) 0xF2, (byte) 0xD3 }), new MFAddress("00001000"));
		assertEquals("-123", amount.getValue());
	}

	@Test
	void hexLongerThanTheFieldIsNotUpdated() throws Exception {
		ASMVariable flag = new ASMVariable(variable("name", "FLAG", "level", "1", "length", "1",
				"gt_dptyp", "c3"));
		// "C1C2" is two bytes but FLAG is one byte long, so the update is refused and the field's
		// storage stays as it was.
		assertFalse(flag.updateHexValue("C1C2"));
	}

	/** COUNT added to the Watch view from two dumps' listings: each watch reads the memory it was added with. */
	@Test
	void watchClonesReadTheirOwnDumpsMemory() throws Exception {
		PLIVariable count = new PLIVariable(variable("name", "COUNT", "level", "1", "length", "4",
				"gt_pvdtp", "4", "gt_sign", "8", "gt_prec", "1f"));
		// Each clone asks its own memory manager for storage, so the two clones hold separate data
		// while the source variable is left with none.
		Variable first = count.cloneforWatch(14, memory(3), "PAYROLL");
		Variable second = count.cloneforWatch(14, memory(5), "PAYROLL");
		assertEquals("+3", first.getValue());
		assertEquals("+5", second.getValue());
		assertNull(count.getData());
	}

	private static IMemoryManager memory(int count) {
		return new IMemoryManager() {
			public Data getMemory(IWatchData node) {
				// ByteBuffer is big-endian by default, so count 3 becomes 00 00 00 03, which
				// COUNT's type shows as +3.
				return new Data(ByteBuffer.allocate(4).putInt(count).array(), new MFAddress("0001C000"), "COUNT");
			}

			public Data getMemory(MFAddress address, int length) {
				return null;
			}

			public void init() {
			}
		};
	}

	/** Show Occurs on the array of the stand-in's PAYROLL listing, with its storage from the dump BPAY0001. */
	@Test
	void pliArrayShowsEachOccurrenceFromTheDump() throws Exception {
		Element member = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("../stubs/data/protsym/TESTER.PROTSYM/PAYROLL/metadata")).getDocumentElement();
		NodeList variables = member.getElementsByTagName("variables");
		Element weekElement = null;
		// If several elements are named WEEK, the last one found is kept.
		for (int i = 0; i < variables.getLength(); i++) {
			if (((Element) variables.item(i)).getAttribute("name").equals("WEEK")) {
				weekElement = (Element) variables.item(i);
			}
		}
		PLIVariable week = new PLIVariable(weekElement);
		// The first nested variables element is DAY_HOURS, the array whose occurrences the row
		// list expands.
		PLIVariable days = new PLIVariable((Element) weekElement.getElementsByTagName("variables").item(0));
		week.addChild(days);
		// WEEK is at offset 48 of the dynamic save area 0001C000
		String row = Files.readAllLines(new File("../stubs/data/symdump/dumps/BPAY0001/report.txt").toPath()).stream()
				.filter(line -> line.startsWith("0001C030")).findFirst().get();
		// Characters 16 to 50 of the dump row hold its storage in hex; spaces are removed before
		// decoding, and the bytes are bound to WEEK at 0001C030.
		week.setBackingdata(ByteBuffer.wrap(HexUtil.HextoBytes(row.substring(16, 51).replace(" ", ""))),
				new MFAddress("0001C030"));
		List<String> occurrences = new ArrayList<String>();
		// ArrayRowList gives one row per occurrence, named with its subscript, each reading its
		// slice of WEEK's storage.
		for (Variable occurrence : new ArrayRowList(days).getRows()) {
			occurrences.add(occurrence.getName() + "=" + occurrence.getValue());
		}
		assertEquals(List.of("[1] DAY_HOURS=+7.50", "[2] DAY_HOURS=+8.00", "[3] DAY_HOURS=+7.50", "[4] DAY_HOURS=+8.00",
				"[5] DAY_HOURS=+6.50"), occurrences);
	}
}
