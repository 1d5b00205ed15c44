/*
 * Sends commands to a server over HTTP and turns each reply into an XMLRequest. connect builds a
 * query from the command, optional sign-on values and the map entries, then sends a GET, or a POST
 * whose body setPost builds. It checks the status and picks a path by the reply's Content-Type:
 * multipart replies go to getMulti, inline text/xml is parsed directly, and anything else goes to
 * getAttached, which writes it to a temp file. The HTTP client and its connection manager are
 * shared fields, created on first use and shut down after each call unless stayConnected is true.
 */
package com.ca.mat.connect;

import com.ca.mat.MATException;
import com.ca.mat.Messages;
import com.ca.mat.logging.Logging;
import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.XMLDocument;
import com.ca.testingtools.common.XMLRequest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.URI;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.fileupload.MultipartStream;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.ContentEncodingHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ServerConnect {
	static final String cacopyright = "Copyright © 2011 Example Corp";
	/**
	 * Prefix given to File.createTempFile for every temp file that getAttached and getMulti write.
	 */
	protected static final String FILE_PREFIX = "com.ca.testingtools.";

	protected MATServer server = null;
	protected String service;
	/**
	 * httpclient and mgr are set together in connect and cleared together; mgr is the client's
	 * connection manager, kept so that shutdown can be called on it.
	 */
	private ContentEncodingHttpClient httpclient = null;
	private ClientConnectionManager mgr = null;

	private Logger log;

	public ServerConnect(MATServer server, String service) {
		this.server = server;
		this.service = service;
	}

	/**
	 * A second call does nothing because mgr is null-checked; the next connect builds a new
	 * client.
	 */
	public void disconnect() {
		if (this.mgr != null) {
			this.mgr.shutdown();
			this.mgr = null;
		}
		this.httpclient = null;
	}

	/**
	 * With stayConnected false the connection is shut down after the call, and with no object to
	 * send a GET is issued.
	 */
	public XMLRequest connect(String command, Map<String, Object> map, boolean doSignon) throws MATException {
		return this.connect(command, map, doSignon, false, null);
	}

	/**
	 * The document becomes the POST body; setPost sends an XMLDocument as a text/xml string in
	 * ISO-8859-1.
	 */
	public XMLRequest connect(String command, Map<String, Object> map, boolean doSignon, XMLDocument xml) throws MATException {
		return this.connect(command, map, doSignon, false, xml);
	}

    protected XMLRequest connect(String command, Map<String, Object> map, boolean doSignon, boolean stayConnected) throws MATException {
    	return this.connect(command, map, doSignon, stayConnected, null);
    }

	/**
	 * Every failure reaches the caller as a MATException: other exceptions are wrapped, and
	 * MATLoginCancelledException passes through without being logged.
	 */
	public XMLRequest connect(String command, Map<String, Object> map, boolean doSignon, boolean stayConnected, Object objecttosend) throws MATException {
		String query = null;
		Logger log = Logging.getLogger(server.getDisplay());

		try {

			// The service is the URI path, so the call is refused before anything else is built.
			if (service == null || service.length() == 0) {
				throw new MATException("Missing service");
			}

			long start;
			long finished;
			long reply;

			start = System.currentTimeMillis();
			reply = start;
			finished = start;

			// Build the query parameters for the request URI
			List<NameValuePair> list = new ArrayList<NameValuePair>(map.size()+3);

			if (command != null && !command.isEmpty()) list.add(new BasicNameValuePair("cmnd", command));

			// server.getLogonUser() is called first and its result is not used; user and epassw
			// are read from server after it returns.
			if (doSignon) {
				server.getLogonUser();
				list.add(new BasicNameValuePair("user", server.getUser()));
				list.add(new BasicNameValuePair("epassw", server.getEPassword()));
			}

			XMLRequest xml = null;
			Object[] objects;
			Set<Map.Entry<String,Object>> set = map.entrySet();
			for (Map.Entry<String, Object> entry : set) {
				String parm = entry.getKey();
				Object object = entry.getValue();
				// A Collection or array becomes repeated parameters, and null elements are
				// dropped. For example, {"id": [1, null, 2]} yields id=1&id=2, and a null map
				// value yields nothing.
				if (object instanceof Collection<?>) {
					objects = ((Collection<?>) object).toArray();
				} else if (object instanceof Object[]) {
					objects = (Object[]) object;
				} else {
					objects = new Object[] { object };
				}
				for (Object value : objects) {
					if (value != null) {
						list.add(new BasicNameValuePair(parm, String.valueOf(value)));
					}
				}
			}

			// With no parameters, query stays null and the URI is built without a query part.
			if (list.size() > 0) {
				query = URLEncodedUtils.format(list, "UTF-8");
			}

			URI uri = URIUtils.createURI("http", server.getHostname(), server.getPort(), this.service,  query, null);

			// From here on the query is only used for logging, so hide the password
			if (query != null) query = query.replaceAll("epassw=[^&]*", "epassw=****");
			if (query == null) query = "No Query";

			HttpUriRequest request = objecttosend == null ? new HttpGet(uri) : setPost(uri, objecttosend);
			// start is taken again here, so the logged response time excludes building the query
			// and the request.
			start = System.currentTimeMillis();
			try {
				// With stayConnected true, the same client, together with its cookie store and
				// connections, is reused on later calls.
				if (httpclient == null) {
					httpclient = new ContentEncodingHttpClient();
					mgr = httpclient.getConnectionManager();
				}
				CredentialsProvider provider = httpclient.getCredentialsProvider();
				// Credentials are set on every call for any scope, so a reused client follows the
				// server's current user and password.
				Credentials credentials = new UsernamePasswordCredentials(server.getUser(), server.getEPassword());
				provider.setCredentials(AuthScope.ANY, credentials);

				HttpResponse response = httpclient.execute(request);

				reply = System.currentTimeMillis();

				int result = response.getStatusLine().getStatusCode();
				// Any status but 200 aborts the request to release the connection. A 401 also logs
				// the server off and raises MATSecurityException. The exception thrown here is
				// caught below by the MATException handler, which logs it and rethrows it.
				if (result != HttpStatus.SC_OK) {
					String text = response.getStatusLine().getReasonPhrase();
					request.abort();
					String message = MessageFormat.format(Messages.serverCommandFailedDetails, command, text);
					log.log(Level.FINE, message, new Object[] { response });
					MATException exception;
					if (result == HttpStatus.SC_UNAUTHORIZED) {
						exception = new MATSecurityException();
						server.logOff();
						exception.setErrorMessage(message);
					} else {
						exception = new MATException(message);
					}
					throw exception;
				}

				HttpEntity entity = response.getEntity();

				// With no entity, xml stays null and null is returned.
				if (entity != null) {

					Header header = response.getFirstHeader("Content-Disposition");
					String disposition = header == null ? "" : header.getValue();

					// For example, "attachment; filename=a.zip" gives primevalue "attachment" and
					// filename "a.zip"; a missing header gives primevalue "".
					HashMap<String,String> dispitems = parseHeader(disposition);
					String dispmode = dispitems.get("primevalue");
					boolean attached = "attachment".equals(dispmode);

					header = entity.getContentType();
					String type = header.getValue();
					if (type == null) type = "";
					HashMap<String,String> typeitems = parseHeader(type);
					// For example, "text/xml; charset=UTF-8" reduces to "text/xml", so the
					// parameters do not affect the tests below.
					type = typeitems.get("primevalue");

					// Multipart is checked first, so it wins even when marked as an attachment;
					// text/xml is parsed inline only when it is not an attachment.
					if (type.equals("multipart/mixed")) {
						xml = getMulti(response, entity, log);
					} else if (!attached && type.equals("text/xml")) {
						InputStream stream = entity.getContent();
							xml = new XMLRequest(stream);
						finished = System.currentTimeMillis();
						stream.close();
					} else {
						// Anything else is saved to a temporary file and returned as an attachment
						String filename = dispitems.get("filename");
						// parseHeader does not strip quotes, so a quoted filename keeps its quote
						// characters.
						if (filename == null || filename.isEmpty()) filename = "unknown";
                    	xml = getAttached(type, filename, command, response, entity, log);
					}

					// finished is set again here so the processing time covers all three branches.
					finished = System.currentTimeMillis();
					Level level = Level.FINE;
					if (log.isLoggable(level)) {
						List<Object> logParms = new ArrayList<Object>();
						logParms.add("Server response time: "+(reply - start)+"ms");
						logParms.add("Response processing: "+(finished - reply)+"ms");

						CookieStore store = httpclient.getCookieStore();
						List<Cookie> cookies = store.getCookies();
						for (Cookie cookie : cookies) {
							logParms.add(String.format("cookie: name %s, value %s, domain %s, path %s"
									,cookie.getName(), cookie.getValue(), cookie.getDomain(), cookie.getPath()));
						}

						// Log entries whose noautolog attribute is "true" are skipped, but ix
						// still counts them, so the logged item numbers can have gaps.
						NodeList logs = xml.getLogs(null);
						int size = logs.getLength();
						for (int ix=0; ix < size; ix++) {
							Element logElement = (Element)logs.item(ix);
							boolean listit = !Boolean.parseBoolean(logElement.getAttribute("noautolog"));

							if (listit) {
								String contents = xml.logtoString(logElement);

								logParms.add(String.format("Log item %s: %s", ix, contents));
							}
						}

						log.log(Level.FINE, String.format(Messages.serverResponseDetails,command) ,logParms);
					}


				}
			} catch (ClientProtocolException e) {
				log.log(Level.WARNING, String.format(Messages.serverResponseException,HexUtil.getErrorText(e), query), e);
				throw new MATException(e);
			} catch (UnknownHostException e) {
				log.log(Level.WARNING, String.format(Messages.serverResponseUnknownHost,server.getHostname()), e);
				String message = String.format("Unknown host %s", server.getHostname());
				throw new MATException(message);
			} catch (HttpHostConnectException e) {
				log.log(Level.WARNING, String.format(Messages.serverResponseException,HexUtil.getErrorText(e), query), e);
				throw new MATException(HexUtil.getErrorText(e));
			} catch (ConnectException e) {
				LogRecord record = new LogRecord(Level.WARNING
						,String.format(Messages.serverResponseConnectionRefused
								,server.getHostname(), server.getPort()));
				record.setParameters(new Object[] { "Query: "+query });
				record.setThrown(e);
				log.log(record);

				String message = String.format("Connection refused %s:%d", server.getHostname(), server.getPort());
				throw new MATException(message);
			} catch (SocketException e) {
				log.log(Level.WARNING, String.format(Messages.serverResponseException,HexUtil.getErrorText(e), query), e);
				throw new MATException(HexUtil.getErrorText(e));
			} catch (MATException e) {
				log.log(Level.WARNING, String.format(Messages.serverResponseException,HexUtil.getErrorText(e), query), e);
				throw e;
			} catch (Exception e) {
				log.log(Level.WARNING, String.format(Messages.serverResponseException,HexUtil.getErrorText(e), query), e);
				String message = HexUtil.getErrorText(e);
				// When the error text is only the host name, the two-argument form of getErrorText
				// is used to build the message instead.
				if (server.getHostname().equals(message)) {
					message = HexUtil.getErrorText(e, true);
				}
				throw new MATException(message, e);
			} finally {
				// Runs on success and on failure alike, so a call without stayConnected always
				// leaves the next call to create a new client.
				if (!stayConnected) {
					mgr.shutdown();
					mgr = null;
					httpclient = null;
				}
			}

			// The query logged here is the masked one, or "No Query".
			log.log(Level.FINE, String.format(Messages.debugServerResponseXML,query),xml);

			return xml;
		} catch (Exception e) {
			if (e instanceof MATLoginCancelledException) {
				throw (MATException)e;
			}
			LogRecord logrecord = new LogRecord(Level.WARNING
				,String.format("Exception %s detected while executing %s", HexUtil.getErrorText(e), query));
			logrecord.setThrown(e.getCause());
			log.log(logrecord);
			if (e instanceof MATException) {
				throw (MATException)e;
			} else {
				log.log(Level.WARNING, String.format(Messages.serverResponseException,HexUtil.getErrorText(e), query), e);
				throw new MATException(e);
			}
		}

	}

    /**
     * Picks a file suffix from the content type and copies the body into a temp file that is
     * deleted when the JVM exits. The returned XMLRequest holds only the command and a reference
     * to that file. Types not listed keep ".bin", and text is set only for plain, XML and CSV.
     */
    protected XMLRequest getAttached(String type, String filename, String command, HttpResponse response, HttpEntity entity, Logger log) throws IOException {
    	String suffix = ".bin";
    	boolean text = false;
        if (type.equals("application/zip")) {
        	suffix = ".zip";
        } else if (type.equals("text/plain")) {
        	suffix = ".txt";
        	text = true;
        } else if (type.equals("text/xml")) {
        	suffix = ".xml";
        	text = true;
        } else if (type.equals("text/csv")) {
        	suffix = ".csv";
        	text = true;
        } else if (type.equals("application/octet-stream")) {
        	suffix = ".bin";
        }
    	File file = File.createTempFile(FILE_PREFIX, suffix);
    	file.deleteOnExit();

    	String fname = file.getAbsolutePath();
    	log.log(Level.FINE, "File name:{0}", fname);

    	// The text copy reads with the platform charset and rewrites each line with println, so
    	// line endings become the platform's and records counts lines.
    	if (text) {
    		PrintWriter writer = new PrintWriter(file);
    		InputStream instream = entity.getContent();
    		InputStreamReader isReader = new InputStreamReader(instream);
    		BufferedReader reader = new BufferedReader(isReader);
    		String line = reader.readLine();
    		int records=0;
    		while (line != null) {
    			writer.println(line);
    			records++;
    			line = reader.readLine();
    		}
    		writer.close();
    		log.log(Level.FINE, String.format(Messages.debugResponseAttachmentText,fname,records));
    	} else {
    		OutputStream stream = new FileOutputStream(file);
    		InputStream instream = entity.getContent();
    		// Binary bodies are copied unchanged in chunks of up to 65535 bytes, and filesize sums
    		// the bytes read.
    		byte[] buffer = new byte[65535];
    		int read=0;
    		int filesize=0;
    		while ((read = instream.read(buffer)) != -1) {
    			stream.write(buffer,0,read);
    			filesize+=read;
    		}
    		stream.close();
    		log.log(Level.FINE, String.format(Messages.debugResponseAttachmentBin,fname,filesize));
    	}

    	XMLRequest xml = new XMLRequest();
    	xml.setCommand(command);
    	xml.setAttached(fname, filename, type);

    	return xml;
	}



    //MULTIPART
	protected XMLRequest getMulti(HttpResponse response, HttpEntity entity, Logger log) throws IllegalStateException, IOException {
		// files holds one FileEntity per part saved to disk; the only place it is read is the test
		// below that decides whether a part can still be the leading XML.
		ArrayList<FileEntity> files = new ArrayList<FileEntity>();

		InputStream input = entity.getContent();

		// The part boundary is taken from the Content-Type of the response
		Header header = entity.getContentType();
		XMLRequest xml = null;
		String type = header.getValue();
		if (type == null) type = "";
		HashMap<String,String> typeitems = parseHeader(type);
		// For example, 'multipart/mixed; boundary="abc"' yields the bytes of abc, with the quotes
		// removed.
		byte[] boundary = typeitems.get("boundary").replaceAll("\"", "").getBytes();
		try {
			MultipartStream multipartStream = new MultipartStream(input, boundary);

			// skipPreamble returns false when there is no first part; the loop is then skipped and
			// null is returned.
			boolean nextPart = multipartStream.skipPreamble();
			OutputStream output = null;
			while (nextPart) {
				String partheader = multipartStream.readHeaders();
				Header[] partheaders = parseHeaders(partheader, log);
				Header fileheader = null;
				Header contentDisposition = null;
				for (Header item : partheaders) {
					String name = item.getName();
					if (name.equals("Content-Type")){
						fileheader = item;
					} else if (name.equals("Content-Disposition")) {
						contentDisposition = item;
					}
				}
				// A part without a Content-Type is handled as application/octet-stream and saved
				// with ".bin".
				if (fileheader == null) {
					fileheader = new BasicHeader("Content-Type", "application/octet-stream");
				}

				typeitems = parseHeader(fileheader.getValue());
				String itemtype = typeitems.get("primevalue");

				String suffix = ".bin";
		        if (itemtype.equals("text/xml")) {
		        	suffix = ".xml";
		        } else if (itemtype.equals("application/zip")) {
		        	suffix = ".zip";
		        } else if (itemtype.equals("text/plain")) {
		        	suffix = ".txt";
		        } else if (itemtype.equals("text/csv")) {
		        	suffix = ".csv";
		        } else if (itemtype.equals("application/octet-stream")) {
		        	suffix = ".bin";
		        }

		        // Only a leading XML part becomes the request; every other part is saved as an attached file
		        if (xml != null || !files.isEmpty() || !suffix.equals(".xml")) {
		        	String filename = null;
		        	if (contentDisposition != null) {
		        		HashMap<String, String> dispitems = parseHeader(contentDisposition.getValue());
		        		filename = dispitems.get("filename");
		        	}
					File file = File.createTempFile(FILE_PREFIX, suffix);
					file.deleteOnExit();
					output = new FileOutputStream(file);
					try {
						multipartStream.readBodyData(output);
					} finally {
						output.close();
					}
					FileEntity newEntity = new FileEntity(file , fileheader.getValue());
					files.add(newEntity);
		        	if (xml == null) {
						xml = new XMLRequest();
						xml.setCommand("unknown");
					}
					xml.addAttachedfile(file.getAbsolutePath(), filename, itemtype);
		        } else {
		        	// The leading XML part is buffered in memory, starting at 2000 bytes and
		        	// growing as needed, then parsed.
		        	ByteArrayOutputStream stream = new ByteArrayOutputStream(2000);

					multipartStream.readBodyData(stream);
					ByteArrayInputStream bytes = new ByteArrayInputStream(stream.toByteArray());

					xml = new XMLRequest(bytes);
					// Clears attachments carried in the parsed XML, so the list holds only files
					// from later parts.
					xml.clearAttached();

		        }

				nextPart = multipartStream.readBoundary();

			}

		} catch (MultipartStream.MalformedStreamException e) {
			// Stream errors are logged at INFO and not rethrown, so whatever request was built so
			// far is returned, which may be null.
			log.log(Level.INFO, Messages.multipartResponseException, e);
		} catch (IOException e) {
			log.log(Level.INFO, Messages.multipartResponseException, e);
		} catch (MATException e) {
			log.log(Level.INFO, Messages.multipartResponseException, e);
		}
		return xml;
	}

	/**
	 * An AbstractHttpEntity is sent as given; a String becomes text/plain; a byte[] and a File
	 * become application/octet-stream; an XMLDocument becomes text/xml in ISO-8859-1. Any other
	 * object is sent as its String.valueOf text.
	 */
	private HttpPost setPost(URI uri, Object objecttosend) {
		HttpPost httppost = new HttpPost(uri);
		HttpEntity entity = null;
		try {
			if (objecttosend instanceof AbstractHttpEntity) {
				entity = (HttpEntity)objecttosend;
			} else if (objecttosend instanceof String) {
				entity = new StringEntity ((String)objecttosend);
				((StringEntity)entity).setContentType("text/plain");
			} else if (objecttosend instanceof byte[]) {
				entity = new ByteArrayEntity((byte[])objecttosend);
				((ByteArrayEntity)entity).setContentType("application/octet-stream");
			} else 	if (objecttosend instanceof XMLDocument) {
				entity = new StringEntity(((XMLDocument)objecttosend).toString(), "text/xml", HTTP.ISO_8859_1);
			} else if (objecttosend instanceof File) {
				entity = new FileEntity((File)objecttosend, "application/octet-stream");
			}

			// Anything else is sent as its plain text form
			if (entity == null) {
				entity = new StringEntity(String.valueOf(objecttosend));
				((StringEntity)entity).setContentType("text/plain");
			}
			httppost.setEntity(entity);

		} catch (UnsupportedEncodingException e) {

		}
		return httppost;
	}

	// Splits the raw header block of a multipart part into "name: value" headers
	private Header[] parseHeaders(String partheader, Logger log) {
		ArrayList<Header> headers = new ArrayList<Header>();
		BufferedReader reader = new BufferedReader(new StringReader(partheader));
		String line=null;
		try {
			while ((line = reader.readLine()) != null) {

				line = line.trim();
				if (!line.isEmpty()) {
					int ix = line.indexOf(':');
					if (ix != -1) {
						String name = line.substring(0,ix);
						String value = line.substring(ix+1);
						headers.add(new BasicHeader(name, value));
					}
				}
			}
		} catch (IOException e) {
			log.log(Level.FINE, Messages.debugServerResponseHeadersUnreadable, e);
		}
		Header[] items = new Header[headers.size()];
		headers.toArray(items);
		return items;
	}

	// Returns the value before the first ';' as "primevalue" plus any name=value parameters after it
	private HashMap<String, String> parseHeader(String header) {
		HashMap<String,String> pairs = new HashMap<String,String>();
		String value;
		if (header != null) {
			int ix = header.indexOf(';');
			if (ix == -1) {
				value = header;
				header = "";
			} else {
				value = header.substring(0, ix);
				header = header.substring(ix+1);
			}
			pairs.put("primevalue", value.trim());
			if (!header.isEmpty()) {

				String[] split = header.split(";");
				for (String pair : split) {
					String[] values = pair.split("=", 2);
					if (values.length > 0) {
						pairs.put(values[0].trim(), values.length > 1 ? values[1].trim() : null);
					}
				}
			}
		}
		return pairs;
	}

	@Override
	protected void finalize() throws Throwable {
		disconnect();
		super.finalize();
	}

	/**
	 * Returns null between calls unless the last call used stayConnected.
	 */
	public ContentEncodingHttpClient getHttpclient() {
		return this.httpclient;
	}
}
