package com.ca.filemaster.editor.virtualtableviews;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ca.filemaster.common.FileMasterRecordField;

import org.junit.jupiter.api.Test;

/**
 * Hex in single-record format (issue 14): the Hex column shows each field's hex value, joined from
 * the two hex rows of the reply (HexData1 the high digit of each byte, HexData2 the low one).
 */
class FormatJobsTest {

	@Test
	void hexValueOfAFieldJoinsBothHexRows() {
		// CUST-ID "100001" in EBCDIC, as the stand-in answers getre hex=Y in single-record format
		FileMasterRecordField field = new FileMasterRecordField();
		field.setHexData1("FFFFFF");
		field.setHexData2("100001");
		assertEquals("F1F0F0F0F0F1", SingleRecordFormatMode.getHexValue(field));
	}
}
