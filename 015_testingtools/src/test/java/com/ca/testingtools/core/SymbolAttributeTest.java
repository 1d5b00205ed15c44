package com.ca.testingtools.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The gt_* attributes of a symbol are hexadecimal without a prefix (the Watch Data and outline rows
 * read their type from them); length, level and offsets are decimal.
 */
class SymbolAttributeTest {

	private static Element variable(String... attributes) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element element = document.createElement("variables");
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
}
