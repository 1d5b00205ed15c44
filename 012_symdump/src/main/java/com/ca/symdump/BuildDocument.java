package com.ca.symdump;

import com.ca.testingtools.common.XMLFile;
import com.ca.testingtools.common.XMLRequest;

import org.eclipse.jface.text.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class builds a document based on an XMLRequest.
 *
 */
public class BuildDocument {

  static final String cacopyright = "Copyright \u00a9 2016 Example Corp"; // 'copyright' in a circle
  private static final String LF = System.getProperty("line.separator");

	/**
	 * Builds the document.
	 *
	 * @param xml the xml
	 * @return the document
	 */
	public static Document buildDocument(XMLRequest xml) {
		NodeList nodes = (xml.getCommand()).getElementsByTagName("Line");
		// The buffer size assumes about 132 characters per line.
		StringBuffer doc = new StringBuffer(nodes.getLength()*132);
		for (int i = 0; i < nodes.getLength(); i++) {
      int startAt = 2;
			String text = XMLFile.getStr((Element)nodes.item(i));
      char ch = text.length() == 0 ? ' ' : text.charAt(0);
      // Lines shorter than two characters are padded so the fixed two-character prefix can be cut
      // off.
      if (text.length() < startAt) text = "  ";
	    switch (ch) {
		    case ' ':
		    case '*':
        case 'M':
        case 'T':
          break;
        case 'H':
          // An H line that holds "Report_Detail" after the prefix is dropped; any other H line
          // falls through and is kept.
          if (text.indexOf("Report_Detail", startAt) != -1) break;
        default:
          doc.append(text, startAt, text.length());
          doc.append(LF);
          break;
      }
	  }
	  int lflength = LF.length();
	  // Trailing line separators are removed first, so the text always ends with exactly two of
	  // them.
	  for (int i = doc.length()-lflength; i >= 0 && doc.lastIndexOf(LF)==i; i-=lflength) {
	    doc.setLength(i);
	  }
	  doc.append(LF); // add extra linefeeds at the end
	  doc.append(LF);
	  return new Document(doc.toString());
	}

}
