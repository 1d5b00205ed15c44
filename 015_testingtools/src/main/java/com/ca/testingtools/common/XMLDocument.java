package com.ca.testingtools.common;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Basic XML document handler. Used to parse and generate XML documents. 
 */
public class XMLDocument implements Serializable {

	static final String cacopyright = "Copyright \u00a9 2011 Example Vendor";
	
	/**
	 * Read once from a system property when the class loads; false unless the property is "true".
	 */
	protected static final boolean optimizeEncode	= Boolean.getBoolean("com.ca.testingtools.common.XMLFile.encodeoptimize");

	private static final long serialVersionUID = -3947711094998392848L;

	/**
	 * Decodes the specified attribute. If no attribute is specified, the default one
	 * (recstring) is used.  
	 * 
	 * @param element				XML element to be decoded
	 * @param attribute				attribute name, null to use default
	 * @return						decoded value of the attribute
	 */
	public static String decodeAttribute(Element element, String attribute) {
		// getAttribute gives "" for a missing attribute, so a missing value decodes to "".
		String value = element.getAttribute(attribute == null ? XMLConstants.RECORD_STRING : attribute);
		if(optimizeEncode) {
			// With optimisation on, a value with no '%' has no escapes and is returned as is; a
			// literal '+' in it is then kept instead of becoming a space.
			if(value != null && value.indexOf('%') == -1) {
				return value;
			}
		}
		
		// Uses the default-charset overload of URLDecoder, so the result depends on the platform
		// encoding.
		return URLDecoder.decode(value);
	}

	/**
	 * Encodes the specified value. If no attribute is specified, the default one
	 * (recstring) is used.  
	 * 
	 * @param element				XML element to be encoded
	 * @param record				value to encode
	 * @param attribute				attribute name, null to use default
	 */
	public static void encodeAttribute(Element element, String record, String attribute) {
		if(record == null) {
			record	= "";
		}
		else {
			// Trailing padding is removed before encoding, so the value read back can be shorter
			// than the one passed in.
			record	= HexUtil.rightTrim(record);
		}
			
		String value = URLEncoder.encode(record);
		if(optimizeEncode) {
			// A value with no '%' had nothing escaped, so the raw record is stored; a space would
			// have turned into '+' and so still goes through encoding.
			if(value.indexOf('%') == -1) {
				value	= record;
			}
		}

		element.setAttribute(attribute == null ? XMLConstants.RECORD_STRING : attribute, value);
	}
	
	/**
	 * Retrieves an integer attribute from an XML element.
	 * @param name			attribute name
	 * @param element		XML element
	 * @return				value of the attribute as an integer, or default value
	 */
	public static Integer getInt(String name, Element element) {
		return getInt(name, element, Integer.valueOf(0));
	}
	
	/**
	 * Retrieves an integer attribute from an XML element.
	 * @param name			attribute name
	 * @param element		XML element
	 * @param value			default value if the attribute does not exist or is non numeric
	 * @return				value of the attribute as an integer, or default value
	 */
	public static Integer getInt(String name, Element element, Integer value) {
		String result	= element.getAttribute(name);
		// getAttribute returns "" rather than null when absent; "" then fails decoding and the
		// default is returned.
		if(result == null) {
			return value;
		}
		
		try {
			// decode accepts hex and octal forms, so "0x1F" gives 31 and "010" gives 8.
			return Integer.decode(result);
		}
		catch(NumberFormatException e) {
			return value;
		}
	}

	/**
	 * Get the name of the specified XML element. 
	 */
	public static String getName(Element element) {
		return decodeAttribute(element, XMLConstants.NAME);
	}
	
	/**
	 * Removes any empty text node from the XML element hierarchy.
	 * 
	 * @param node				XML document node to parse
	 */
	public static void removeEmptyTextNodes(Node node) {
		if(node == null) return;
		
		NodeList nodeList = node.getChildNodes();

		// Walks backwards so removing a child does not shift the indexes still to be visited.
		for (int x = nodeList.getLength() - 1; x >= 0; x--) {
			Node childNode = nodeList.item(x);

			if (childNode.getNodeType() == Node.TEXT_NODE) {
				// Because the value is trimmed, any whitespace-only text node is caught by
				// isEmpty; the LF and "\n" checks only run for text that is not blank.
				String value = childNode.getNodeValue().trim();

				if (value.isEmpty()) {
					node.removeChild(childNode);
				}
				else if (value.equals(HexUtil.LF)) {
					node.removeChild(childNode);
				}
				else if (value.equals("\n")) {
					node.removeChild(childNode);
				}
			}
			else if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				// Recurses only into elements; comments and other node types stay untouched.
				removeEmptyTextNodes(childNode);
			}
		}
	}
	
	/**
	 * Set the name of the specified XML element. 
	 */
	public static void setName(Element element, String name) {
		if(element == null) return;
		
		if(name == null) {
			name	= "";
		}

		encodeAttribute(element, name, XMLConstants.NAME);
	}

	protected Document document	= null;
	protected Logger	log			= Logger.getLogger(getClass().getName());
	
	/**
	 * Root element of the document
	 */
	protected Element root = null;

	/**
	 * Creates a new empty XML document. 
	 */
	public XMLDocument() {
		newDocument();
	}

	/**
	 * Create a new XML document from an input XML file. 
	 * @param file						XML file to parse
	 */
	public XMLDocument(File file) throws TTException {
		FileReader	inReader = null;
		try {
			inReader		= new FileReader(file);
			InputSource	input		= new InputSource(inReader);
			// Parses with FileReader, which uses the platform charset and not the encoding
			// declared in the XML.
			buildXML(input, file.getName());
		}
		catch (FileNotFoundException e) {
			throw new TTException(e);
		}
		finally {
			// The reader is closed even when parsing throws; a failure to close is ignored.
			if(inReader != null) {
				try {
					inReader.close();
				}
				catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Parse an XML source to an element document. 
	 * @param is								input stream for the XML document
	 * @param source							name of the source
	 */
	public XMLDocument(InputStream is, String source) throws TTException {
		InputSource	insource	= new InputSource(is);
		buildXML(insource, source);
	}

	/*
	 * Initial build of XML Document based on string input
	 */
	protected void buildXML(InputSource input, String source)
			throws TTException 
	{
		// A new factory is built for every parse.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating(false);
		dbf.setNamespaceAware(true);
		dbf.setIgnoringComments(true);
		dbf.setIgnoringElementContentWhitespace(true);

		try {
			// Do not resolve external entities or external DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			// Parse errors below are logged at INFO and rethrown wrapped in TTException.
			document = db.parse(input);
		} 
		catch (SAXParseException spe) {
			log.log(Level.INFO, "", "Error parsing xml on line "+spe.getLineNumber()+", source:"+source);
			log.log(Level.INFO, "", " "+spe.getMessage() );
			if (spe.getException() != null) {
				log.log(Level.INFO, "", spe.getException());
			}
			throw new TTException(spe);
		} 
		catch (SAXException sxe) {

			if (sxe.getException() != null) {
				log.log(Level.INFO, "", sxe.getException());
			}
			throw new TTException(sxe);
		} 
		catch (ParserConfigurationException pce) {
			log.log(Level.INFO, "", pce);
			throw new TTException(pce);
		} 
		catch (IOException ioe) {
			log.log(Level.INFO, "", ioe);
			throw new TTException(ioe);
		}

		// Only reached after a successful parse; setRoot then lets subclasses find their root.
		if (document == null) {
			throw new TTException("Missing document");
		}
		
		setRoot();
	}
	
	/**
	 * Create a new element of the specified name.
	 * @param name		name of the new element
	 * @return null if the element cannot be created
	 */
	public Element createElement(String name) {
		try {
			return document.createElement(name);
		} catch (Exception e) {
			// Returns null instead of throwing, e.g. for an invalid element name.
			return null;
		}
	}
	/*
	 * Initial build of XML Document based on string input
	 */	
	public void fromString(String xmlsource) throws TTException {

		StringReader xmlin = new StringReader(xmlsource);
		InputSource	input		= new InputSource(xmlin);
		buildXML(input, "String");
	}
	
	/**
	 * Returns the root element of the document. If no root exist, a new document is created.
	 * @return root element
	 */
	public Element getRoot() {
		if(document == null) {
			newDocument();
		}
		
		if(root == null) {
			setRoot();
		}
		
		return root;
	}

	/**
	 * Look for a sub element of the specified node matching the specified tag.
	 * @param node			Node to search in
	 * @param tag				tag or name of the element to find
	 * @return first matching element found, null if none found
	 */
	public Node getTag(Node node, String tag) {
		Node worknode = node.getFirstChild();
		while (worknode != null) {
			// Only direct children are searched, and the name match ignores case.
			if (worknode.getNodeName().equalsIgnoreCase(tag)) {
				return (worknode);
			}
			worknode = worknode.getNextSibling();
		}
		return (null);
	}

	/**
	 * Create a new XML document, used when not parsing an existing document.
	 */
	protected void newDocument() {
		DocumentBuilder				builder;
		DocumentBuilderFactory	factory	= DocumentBuilderFactory.newInstance();
		try {
			builder	= factory.newDocumentBuilder();
			document			= builder.newDocument();
		}
		catch (ParserConfigurationException e) {
			// On failure document stays null, and later calls such as toFile will throw on it.
			log.log(Level.INFO, "", e);
		}
	}

	/**
	 * Set the root element of the document. Do nothing by default, override in subclasses to set an 
	 * existing element as root.
	 */
	protected void setRoot() {
	}

	/**
	 * Save the XML document into the specified output stream.
	 * @param stream	stream
	 */
	public void toFile(OutputStream stream) {
		toFile(stream, false);
	}

	/**
	 * Save the XML document into the specified output stream.
	 * @param stream			stream
	 * @param formatted		should the document be formatted?
	 */
	public void toFile(OutputStream stream, boolean formatted) {
		// Normalizing changes the live document by merging adjacent text nodes.
		document.normalizeDocument();

		Source		source		= new DOMSource(document);
		Result	result		= new StreamResult(stream);
		try {
			Transformer	xformer	= TransformerFactory.newInstance().newTransformer();
			if(formatted) {
				xformer.setOutputProperty(OutputKeys.INDENT, "yes");
			}
			xformer.transform(source, result);
		}
		catch (Exception e) {
			// Transform errors are logged and swallowed, so callers cannot tell the output is
			// incomplete.
			log.log(Level.INFO, "", e);
		}
	}
	
	/**
	 * Save the document to a file.
	 */
	public void toFile(String filename) throws TTException {
		FileWriter	outfileWriter;

		try {
			// Overwrites the file; the writer is not closed if writing throws.
			outfileWriter = new FileWriter(filename, false);
			toFile(outfileWriter, false);
			outfileWriter.close();
		} 
		catch (IOException e) {
			log.log(Level.INFO, "", e);
		}
	}

	/**
	 * Save the document to a file.
	 */
	public void toFile(String filename, boolean formatted) throws TTException {
		FileWriter	outfileWriter;

		try {
			outfileWriter = new FileWriter(filename, false);
			toFile(outfileWriter, formatted);
			outfileWriter.close();
		} 
		catch (IOException e) {
			log.log(Level.INFO, "", e);
		}
	}

	/**
	 * Save the document to a file.
	 */
	public void toFile(Writer writer) {
		toFile(writer, false);
	}

	/**
	 * Save the document to a file.
	 */
	public void toFile(Writer writer, boolean formatted) {
		document.normalizeDocument();

		Source		source		= new DOMSource(document);
		Result	result		= new StreamResult(writer);
		try {
			Transformer	xformer	= TransformerFactory.newInstance().newTransformer();
			if(formatted) {
				xformer.setOutputProperty(OutputKeys.INDENT, "yes");
			}
			xformer.transform(source, result);
		}
		catch (Exception e) {
			log.log(Level.INFO, "", e);
		}
	}

	/**
	 * Save the XML attachment in an input stream.
	 * @return Input stream containing the attachment, null in case of error.  
	 */
	public InputStream toInputStream() {
		try {
			// The temp file lives until JVM exit; callers must close the returned stream.
			File	file	= File.createTempFile("CAVH", ".xml");
			file.deleteOnExit();
	
			toFile(file.getAbsolutePath(), false);
	
			return new FileInputStream(file);
		}
		catch(Exception e) {
			log.log(Level.INFO, "", e);
			return null;
		}
    }
		
	@Override
	public String toString() {
		try {
			StringWriter xmlout	= new StringWriter();
			Source source	= new DOMSource(document);
			Result result	= new StreamResult(xmlout);

			Transformer xformer = TransformerFactory.newInstance().newTransformer();
			// Always indented, unlike toFile which indents only when asked.
			xformer.setOutputProperty(OutputKeys.INDENT, "yes");
			xformer.transform(source, result);
			return xmlout.toString();
		}
		catch (Exception e) {
			log.log(Level.INFO, "", e);
		}
		return document.toString();
	}	
}
