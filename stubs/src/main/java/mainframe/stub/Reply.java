/*
 * Part of the mainframe stand-in (stubs/): the XML reply envelope the plug-ins read:
 * <request errorlevel msg><SERVICE cmd><CMND> ... </CMND></SERVICE></request>, msg URL-encoded.
 */
package mainframe.stub;

import java.io.StringWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Reply {
	private final Document document;
	private final Element root;
	private final Element service;
	private final Element command;

	/** A reply with errorlevel 0 for the command of a service (service: the element name, e.g. "testingtools"). */
	public Reply(String serviceName, String cmnd) {
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		root = document.createElement("request");
		root.setAttribute("errorlevel", "0");
		document.appendChild(root);
		service = document.createElement(serviceName);
		service.setAttribute("cmd", cmnd);
		root.appendChild(service);
		command = document.createElement(cmnd.isEmpty() ? "unknown" : cmnd);
		service.appendChild(command);
	}

	/** Sets the root errorlevel and its URL-encoded message. */
	public Reply status(int errorlevel, String msg) {
		root.setAttribute("errorlevel", String.valueOf(errorlevel));
		if (msg != null) {
			root.setAttribute("msg", encode(msg));
		}
		return this;
	}

	public Document document() {
		return document;
	}

	public Element root() {
		return root;
	}

	public Element command() {
		return command;
	}

	/** Adds a child element with attribute name/value pairs (values as given, not encoded). */
	public Element add(Element parent, String name, String... attributes) {
		Element element = document.createElement(name);
		for (int i = 0; i + 1 < attributes.length; i += 2) {
			if (attributes[i + 1] != null) {
				element.setAttribute(attributes[i], attributes[i + 1]);
			}
		}
		parent.appendChild(element);
		return element;
	}

	/** Adds a child of the command element. */
	public Element add(String name, String... attributes) {
		return add(command, name, attributes);
	}

	/** URL-encodes a value the client URL-decodes (msg, name, recstring, log text). */
	public static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	@Override
	public String toString() {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
