package com.ca.mat;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.connect.ServerProxy;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.ListingManager;
import com.ca.mat.managers.MonitorManager;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.IXmlAttrHandler;
import com.ca.mat.rowmodels.MonitorHistoryRowModel;
import com.ca.mat.rowmodels.MonitorProfileRowModel;
import com.ca.mat.rowmodels.tuntables.ScheduleRowModel;
import com.ca.mat.rowmodels.tuntables.TunprofRowModel;
import com.ca.mat.rowmodels.tuntables.TunsspRowModel;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.swt.widgets.Display;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParser extends DefaultHandler {
	/**
	 * Each key is a shared Matcher that is reset for every section; the map is iterated in its own
	 * order, and the first match decides which handler is used.
	 */
	private final HashMap<Matcher, IXmlAttrHandler> classMap = Constants.getCATableRowClassMap();
	private IXmlAttrHandler classToUse = null;
	private MATTableModel model = null;
	private String modelName = null;
	private boolean inAnalysisSegment = false;
	private boolean inListingSegment = false;
	private boolean inMonitorSegment = false;
	private String path;
	private InputStream stream;
	private String dsn;
	private int analysisType = AnalysisManager.ANALYSIS_TYPE_ALL;
	private static final String sourceClass = XMLParser.class.getName();
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();
	List<String> staticSections = new ArrayList<String>();
	Display display;
	AnalysisManager analysisManager;
	MonitorManager monitorManager;
	ServerProxy server;

	/**
	 * Creates a SAXParser and parses the stream argument.
	 * 
	 * @param dsn
	 *           The name of the file.
	 * @param stream
	 *           The stream to the file.
	 * @throws Exception
	 *            the exception
	 */
	public XMLParser(String dsn, InputStream stream, Display display) throws Exception {
		// The constructor parses the whole stream and closes it before it returns; when parsing
		// fails the exception is thrown first and the stream is left open.
		this.stream = stream;
		path = null;
		this.dsn = dsn;
		this.display = display;
		staticSections.add("TUNDELAY");
		staticSections.add("TUNDESC");
		staticSections.add("TUNPSEDO");
		staticSections.add("TUN4GLS");
		staticSections.add("TUNLISTS");	
		staticSections.add("TUNLISTI");
		staticSections.add("LISTING-"); // static listing sections
		
		analysisManager = Singletons.getAnalysisManager(display);
		monitorManager = Singletons.getMonitorManager(display);
		server = Singletons.getServerProxy(display);
		parse();
		stream.close();
	}

	/**
	 * The core method to parsing a XML file. Calls SAX.
	 * 
	 * @throws Exception
	 */
	private void parse() throws Exception {

		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Do not resolve external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser saxParser = factory.newSAXParser();
		// path is always null here, so the stream is always what gets parsed.
		if (path != null) {
			saxParser.parse(new File(path), this);
		} else {
			saxParser.parse(stream, this);
		}
	}

	/**
	 * Methods to respond to specific elements and use the respective handler
	 * to deal with them. 
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
		throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Event for every Listing Xml conversion here
		if (qName.equals("listing")) {
			inListingSegment = true;
			
		}
		
		// Event for every different segment of the xml conversion here
		if (qName.equals("segment")) {
			String name = attributes.getValue("name");
			if ("monitor".equals(name)) {
				inMonitorSegment = true;
			}
			if ("analysis".equals(name)) {
				inAnalysisSegment = true;
				String type = attributes.getValue("type");
				// A type that is missing or not recognised keeps the previous value, which starts
				// at 1 ("all").
				if ("normal".equalsIgnoreCase(type)) {
					analysisType = AnalysisManager.ANALYSIS_TYPE_NORMAL;
				}
				if ("all".equalsIgnoreCase(type)) {
					analysisType = AnalysisManager.ANALYSIS_TYPE_ALL;
				}
				if ("active".equalsIgnoreCase(type)) {
					analysisType = AnalysisManager.ANALYSIS_TYPE_ACTIVE; 
				}
				if ("wait".equalsIgnoreCase(type)) {
					analysisType = AnalysisManager.ANALYSIS_TYPE_WAIT;
				}
			}
			if ("listing".equals(name)) {
				inListingSegment = true;
				
			}
		}

		// Event for each different section in the xml here
		if (qName.equals("section")) {
			String sectionName = attributes.getValue("name");
			Matcher matcher;
			
			// This for loop chooses the correct handler to use for this section
			for (Matcher url : classMap.keySet()) {
				// When no pattern matches, classToUse keeps its earlier value, which is null after
				// the previous section ended, so the rows of this section are skipped.
				matcher = url.reset(sectionName);
				if (matcher.find()) {
					classToUse = classMap.get(url);
					break;
				}
			}
			// Creates resources needed for this section
			model = new MATTableModel(dsn, analysisType);
			modelName = attributes.getValue("name");
		}
		
		// Event for column formatting in Engine Requests here
		if (qName.equals("format")) {
			for (int i = 0; i < attributes.getLength(); i++) {
				String name = attributes.getQName(i);
				String format = attributes.getValue(i);
				model.addColumnFormat(name, format);
			}
		}
		// Event for column descriptions here
		if (qName.equals("descriptions")) {
			for (int i = 0; i < attributes.getLength(); i++) {
				String name =  attributes.getQName(i);
				String desc = attributes.getValue(i);
				model.addColumnDescription(name, desc);
			}
		}

		// Event for every row of the xml here. 
		if (qName.equals("row") && classToUse != null) {
			// Handler parses the attributes and constructs an object 
			MATTableRow row = classToUse.handleAttributes(
					attributes,
					model,
					modelName);
			// Profile and SSP rows go to their owners, all others join the section model
			if (row instanceof TunprofRowModel) {
				monitorManager.setTunProfile((TunprofRowModel) row);
			} else if (row instanceof TunsspRowModel) {
				// This needs a connected server; when there is none, a TUNSSP row fails.
				server.getConnectedServer().setTunssp((TunsspRowModel) row);
			} else {
				model.addRow(row);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (qName.equals("segment")) {
			if (inAnalysisSegment) {
				analysisManager.analysisParsingCompleted(dsn, analysisType);
				// Once the analysis segment ends, an empty LogMessages model is stored under the
				// same dsn and analysis type.
				analysisManager.put(dsn, "LogMessages", new MATTableModel(dsn), analysisType);
			}
			inAnalysisSegment = false;
			inMonitorSegment = false;
		}
		// Event at the end of a section, model is just the data within the section
		if (qName.equals("section")) {
			if (inMonitorSegment) {
				
				if (classToUse instanceof MonitorProfileRowModel) {
					monitorManager.setProfiles(model);
				}
				if (classToUse instanceof MonitorHistoryRowModel) {
					monitorManager.addHistory(model);
				}
				if (classToUse instanceof ScheduleRowModel) {
					monitorManager.setSchedules(model);
				}
				// TUNLISTS is stored statically from both monitor and listing segments as well,
				// not only from analysis segments.
				if (modelName.equals("TUNLISTS")) {
					analysisManager.putStatic(modelName, model);
				}
			}
			if (inAnalysisSegment) {
				// handle static sections here
				if (staticSections.contains(modelName)) {
					analysisManager.putStatic(modelName, model);
				} else {
					analysisManager.put(dsn, modelName, model, analysisType);
				}
			}
			if (inListingSegment) {
				ListingManager manager = Singletons.getListingManager(display);
				// A name such as "Listing Verbs A B C" splits into five parts, which gives A, B
				// and C; with four parts only A is passed, and with fewer than three parts the
				// index is out of range.
				if (modelName.startsWith("Listing Verbs ")) {
					String[] nameParts = modelName.split(" ");
					if (nameParts.length > 4) {
						manager.listingVerbsParsed(nameParts[2],nameParts[3], nameParts[4], model);
					} else {
						manager.listingVerbsParsed(nameParts[2], null, null, model);
					}
				} else {
					if (modelName.equals("TUNLISTS")) {
						analysisManager.putStatic(modelName, model);						
					} else {
						manager.listingMetadataParsed(model, dsn);
					}
				}
			}
			// Clearing the handler here means rows found outside any section are ignored.
			classToUse = null;
		}
		if (qName.equals("request")) {
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
	}

	/*
	 * Removes trailing whitespace from the given string.
	 */
	public static String rightTrim(String s) {
		int i = s.length() - 1;
		while (i >= 0 && Character.isWhitespace(s.charAt(i))) {
			i--;
		}
		return s.substring(0, i + 1);
	}
}
