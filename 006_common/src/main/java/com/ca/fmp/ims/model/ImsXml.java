package com.ca.fmp.ims.model;

import com.ca.fmp.ims.model.generated.GUIRequestType;
import com.ca.fmp.ims.model.generated.GUIResponseType;
import com.ca.fmp.ims.model.generated.MFRequestType;
import com.ca.fmp.ims.model.generated.ObjectFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.transform.stream.StreamSource;

/**
 * Reads and writes the request and reply documents of the IMS editor with the JAXB model
 * (roots GUIRequest, GUIResponse and MFRequest).
 */
public final class ImsXml {

	/**
	 * Built once on first use and then shared. A JAXBContext may be shared across threads; the
	 * marshallers and unmarshallers made from it may not.
	 */
	private static JAXBContext context;

	private ImsXml() {
	}

	/** The JAXB context of the model; the implementation is found through this bundle's class loader. */
	public static synchronized JAXBContext context() throws JAXBException {
		if (context == null) {
			Thread thread = Thread.currentThread();
			ClassLoader previous = thread.getContextClassLoader();
			thread.setContextClassLoader(ObjectFactory.class.getClassLoader());
			try {
				context = JAXBContext.newInstance(ObjectFactory.class);
			} finally {
				// The caller's loader is restored even when creating the context throws.
				thread.setContextClassLoader(previous);
			}
		}
		return context;
	}

	/** Reads one document: the value of its root (GUIRequestType, GUIResponseType or MFRequestType). */
	public static Object read(InputStream in) throws JAXBException {
		// The roots are declared in ObjectFactory rather than with @XmlRootElement, so the result
		// is a JAXBElement and its value is the model object. A new unmarshaller is made for each
		// call.
		return ((JAXBElement<?>) context().createUnmarshaller().unmarshal(new StreamSource(in))).getValue();
	}

	/** Reads one document from a file written in the platform encoding (as attachments are saved). */
	public static Object read(File file) throws JAXBException, IOException {
		// The reader decodes with the platform charset, so the encoding in the XML declaration is
		// not used. The stream is closed when done.
		try (Reader reader = new InputStreamReader(new FileInputStream(file))) {
			return ((JAXBElement<?>) context().createUnmarshaller().unmarshal(new StreamSource(reader))).getValue();
		}
	}

	public static void write(GUIRequestType request, OutputStream out) throws JAXBException {
		// Each root is wrapped in its ObjectFactory element so it is marshalled under its own root
		// name.
		write(new ObjectFactory().createGUIRequest(request), out);
	}

	public static void write(GUIResponseType response, OutputStream out) throws JAXBException {
		write(new ObjectFactory().createGUIResponse(response), out);
	}

	public static void write(MFRequestType request, OutputStream out) throws JAXBException {
		write(new ObjectFactory().createMFRequest(request), out);
	}

	private static void write(JAXBElement<?> element, OutputStream out) throws JAXBException {
		Marshaller marshaller = context().createMarshaller();
		// Always written as UTF-8 with indentation, whatever the platform encoding.
		marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		marshaller.marshal(element, out);
	}
}
