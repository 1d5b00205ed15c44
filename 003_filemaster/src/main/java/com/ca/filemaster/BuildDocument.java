package com.ca.filemaster;

import com.ca.testingtools.common.XMLFile;

import org.eclipse.jface.text.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BuildDocument {

	static final String cacopyright = "Copyright \u00a9 2016 CA"; 

	private static final String LF = System.getProperty("line.separator");	

	public static Document buildDocument(XMLFile xml) {
		NodeList nodes = xml.getCommand().getElementsByTagName("Line");
		int limit = nodes.getLength();//lines
		// The capacity assumes about 132 characters per line; it is only a sizing hint.
		final StringBuffer string = new StringBuffer(limit * 132);// initial capacity estimate
		for (int index = 0; index < limit; index++) {
			final Element line = (Element) nodes.item(index);
			// The first two characters of each line are a record prefix (the type code comes from
			// the first) and are cut from the output.
			int lineOffset = 2;
			String text = XMLFile.getStr(line);
			char rectype = text.length() == 0 ? ' ' : text.charAt(0);
			// A line shorter than two characters becomes two blanks, so the substring below cannot
			// go out of range.
			if (text.length() < lineOffset){
				text = "  ";
			}
			switch (rectype) {
				case 'M'://control code messages
				case 'T'://title message
				case '*'://commented out messages
				case ' ': continue;//skip blank lines, comments and control messages
				case 'H':
					// A header line that contains "Report_Detail" is dropped; any other 'H' line
					// falls through to default and is appended.
					if (text.indexOf("Report_Detail", lineOffset) != -1)
						break;
				default:
					string.append(text, lineOffset, text.length());
					string.append(LF);
					break;
			}
		}
		// trim all trailing LFs and end with two LFs
		int length = LF.length();
		// Removes LFs from the end one at a time while the buffer still ends with LF; an empty
		// buffer stops the loop because offset becomes negative.
		for (int offset = string.length() - length; offset >= 0 && string.lastIndexOf(LF) == offset; offset -= length)
			string.setLength(offset);
		string.append(LF);// add final line for readability
		string.append(LF);
		return new Document(string.toString());
	}
}
