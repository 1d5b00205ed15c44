package com.ca.mat.xml;

import com.ca.mat.XMLParser;
import com.ca.mat.connect.MATServer;
import com.ca.mat.logging.Logging;
import com.ca.mat.managers.Singletons;
import com.ca.testingtools.common.XMLRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility methods related to XMLParser
 * 
 */
public class XMLParserUtil {

	/**
	 * Throws an exception if it can't parse the response
	 * 
	 * @param aReponse The response to be parsed
	 * @param aMATServer The server the response came from
	 * @throws Exception
	 */
	public static void parseXMLAttachment(XMLRequest aReponse, MATServer aMATServer) throws Exception {
		// The temp file is registered before parsing and unregistered only after a clean close, so
		// a parse or close failure leaves it with the temp files manager.
		File tempFile = null;
		// Open an input stream for the XML.
		InputStream inputStream;
		if (aReponse.hasAttachedFile()) {
			tempFile = aReponse.getAttachedFile();
			Singletons.getTempFilesManager(aMATServer.getDisplay()).registerTempFile(tempFile);
			inputStream = new BufferedInputStream(new FileInputStream(aReponse.getAttachedFile()));
		} else {
			inputStream = aReponse.toInputStream();
		}

		// The parser is built only for its side effects on the display; the instance itself is
		// never used.
		@SuppressWarnings("unused")
		XMLParser parseMonitorTree = new XMLParser(null, inputStream, aMATServer.getDisplay());
		// The stream is closed only after the XMLParser constructor returns; if it throws, the
		// exception propagates and the stream stays open.
		try {
			inputStream.close();
			if (tempFile != null) {
				Singletons.getTempFilesManager(aMATServer.getDisplay()).unregisterTempFile(tempFile);
			}
		} catch (IOException ie) {
			Logger log = Logging.getLogger(aMATServer.getDisplay());
			log.log(Level.INFO, "Exception while closing attachment with monitor tree data", ie);
		}
	}
}
