/*
 * Checks that XMLResponseParser marks a record as excluded only when its Record element carries an
 * excluded attribute. A three-record edit reply is parsed from UTF-8 bytes, and the excluded flags
 * are compared in reply order.
 */
package com.ca.filemaster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.XMLResponseParser;
import com.ca.testingtools.common.XMLRequest;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The records of an edit reply as the editor's record model gets them from XMLResponseParser; the
 * reply has the shape the stand-in sends (an excluded block carries "excluded", other records not).
 */
class RecordReplyTest {

	@Test
	void onlyTheExcludedBlockIsExcluded() throws Exception {
		// The middle record is a block of three hidden lines with excluded="3"; records 1 and 5
		// carry no excluded attribute, and record 5 is flagged end of file.
		String reply = "<GUIResponse GUIsession=\"S1\" errorlevel=\"0\"><EditResponse><RecordList hex=\"N\" displayMode=\"C\">"
				+ record("number=\"1\" rrn=\"1\"", "0000000001")
				+ record("number=\"2\" rrn=\"2\" excluded=\"3\"", "3 Line(s) not Displayed")
				+ record("number=\"5\" rrn=\"5\" eof=\"Y\"", "0000000005")
				+ "</RecordList></EditResponse><ReturnCode>0</ReturnCode></GUIResponse>";
		XMLRequest xml = new XMLRequest(new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8)));
		List<Boolean> excluded = new ArrayList<Boolean>();
		for (FileMasterRecord record : new XMLResponseParser(xml).getFileMasterRecords())
			excluded.add(record.isExcluded());
		assertEquals(List.of(false, true, false), excluded);
	}

	/**
	 * Wraps the data in a Record with one 10-character field and hex off, so each record parses to
	 * exactly one field.
	 */
	private static String record(String attributes, String data) {
		return "<Record " + attributes + " length=\"10\"><RecordFields><RecordField id=\"1\" position=\"1\" length=\"10\""
				+ " maxLengthD=\"10\" maxLengthP=\"10\" charDataHex=\"N\"><CharData>" + data
				+ "</CharData></RecordField></RecordFields></Record>";
	}
}
