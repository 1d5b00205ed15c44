/*
 * Sends commands to a TTServer over HTTP, with the command, optional signon fields and caller
 * parameters encoded as query-string form parameters, and turns the reply into an XMLRequest. The
 * general connect method builds the parameter list and creates or reuses an HTTP client and
 * connection manager kept in fields. It maps failure statuses and network exceptions to
 * TTException types, then routes the body by Content-Disposition and Content-Type. multipart/mixed
 * goes to getMulti, attachments and non-XML types go to getAttached (both write temp files), and
 * text/xml is parsed directly, with parseHeader splitting the header values for all of them.
 * Unless stayConnected is true the client is dropped after each request; disconnect and finalize
 * release one that was kept.
 */
package com.ca.testingtools.core;

import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.TTHttpException;
import com.ca.testingtools.common.TTSecurityException;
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
import org.apache.http.client.methods.HttpRequestBase;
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
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The Class ServerConnect.
 */
public class ServerConnect {

	/** The copyright. */
	final static String cacopyright = "Copyright \u00A9 2016 CA";

	/** The Constant FILE_PREFIX. */
	protected static final String FILE_PREFIX = "com.ca.testingtools.";

	/** The server on which we operate. */
	protected TTServer server = null;

	/** The URL specified for this connect command. */
	protected String service;

	/** The log. */
	protected Logger log = Logger.getLogger(getClass().getName());

	/** The httpclient. */
	protected ContentEncodingHttpClient httpclient = null;

	/** The mgr. */
	protected ClientConnectionManager mgr = null;

	/**
	 * Instantiates a new server connect.
	 *
	 * @param server
	 *            the server
	 * @param service
	 *            the service
	 */
	public ServerConnect(TTServer server, String service) {
		// Only stores the references; no connection is opened until connect runs, and the client
		// fields stay null until then.
		this.server = server;
		this.service = service;
	}

	/**
	 * Disconnect from the server.
	 */
	public void disconnect() {
		// Shutting down the manager closes connections held open by stayConnected calls; clearing
		// both fields makes the next connect build a fresh client with an empty cookie store.
		if (mgr != null) {
			mgr.shutdown();
			mgr = null;
		}
		httpclient = null;
	}

	/**
	 * Connect.
	 *
	 * @param command
	 *            the command
	 * @param parameters
	 *            the parameters
	 * @param doSignon
	 *            the do signon
	 * @return the xML request
	 * @throws TTException
	 *             the custom connect exception
	 */
	public XMLRequest connect(String command, Map<String, Object> parameters, boolean doSignon) throws TTException {
		// Delegates with stayConnected false and no body, so the request is a GET and the client
		// is shut down once it completes.
		return connect(command, parameters, doSignon, false, (Object) null);
	}

	/**
	 * Connect.
	 *
	 * @param command
	 *            the command
	 * @param parameters
	 *            the parameters
	 * @param doSignon
	 *            the do signon
	 * @param xml
	 *            the xml
	 * @return the xML request
	 * @throws TTException
	 *             the tT exception
	 */
	public XMLRequest connect(String command, Map<String, Object> parameters, boolean doSignon, XMLDocument xml)
			throws TTException {
		// A non-null document turns the request into a POST whose text/xml body setPost builds
		// from the document's string form.
		return connect(command, parameters, doSignon, false, (Object) xml);
	}

	/**
	 * Connect.
	 *
	 * @param command
	 *            the command
	 * @param parameters
	 *            the parameters
	 * @param doSignon
	 *            the do signon
	 * @param file
	 *            the file
	 * @return the xML request
	 * @throws TTException
	 *             the tT exception
	 */
	public XMLRequest connect(String command, Map<String, Object> parameters, boolean doSignon, File file)
			throws TTException {
		// The file becomes the POST body as an application/octet-stream FileEntity built by
		// setPost.
		return connect(command, parameters, doSignon, false, (Object) file);
	}

	/**
	 * Connect.
	 *
	 * @param command
	 *            the command
	 * @param parameters
	 *            the parameters
	 * @param doSignon
	 *            the do signon
	 * @param stayConnected
	 *            the stay connected
	 * @return the xML request
	 * @throws TTException
	 *             if the errortext is present then this exception is thrown. if
	 *             the parsing fails.
	 */
	protected XMLRequest connect(String command, Map<String, Object> parameters, boolean doSignon,
			boolean stayConnected) throws TTException {
		// Lets subclasses keep the client alive across calls by passing stayConnected true; the
		// kept client is then released only through disconnect or finalize.
		return connect(command, parameters, doSignon, stayConnected, (Object) null);
	}

	/**
	 * Connect.
	 *
	 * @param command
	 *            the command
	 * @param parms
	 *            the parms
	 * @param doSignon
	 *            the do signon
	 * @param stayConnected
	 *            the stay connected
	 * @param objecttosend
	 *            the objecttosend
	 * @return the XML document or in the case of a binary download, an XML
	 *         wrapper to the downloaded file
	 * @throws TTException
	 *             the tT exception
	 */
	public XMLRequest connect(String command, Map<String, Object> parms, boolean doSignon, boolean stayConnected,
			Object objecttosend) throws TTException {
		// Declared outside the try so the outer handler can log the encoded query that failed; it
		// is still null if the service check fails first.
		String query = null;
		try {
			if (service == null || service.length() == 0) {
				throw new TTException("Missing service");
			}
			// All three timestamps start equal so each logged difference is zero until its phase
			// runs; reqmade is taken again just before execute so parameter building is not
			// counted.
			long reqmade = System.currentTimeMillis();
			long respreceived = reqmade;
			long xmlparsed = respreceived;
			// The extra three slots cover cmnd, user and epassw; collection or array values add
			// more entries, so this is only a starting capacity.
			List<NameValuePair> formparms = new ArrayList<NameValuePair>(parms.size() + 3);
			if (command != null && !command.isEmpty()) {
				formparms.add(new BasicNameValuePair("cmnd", command));
			}
			// server.getLogonUser() is invoked before getUser and getEPassword are read; its
			// return value is not used here.
			if (doSignon) {
				server.getLogonUser();
				formparms.add(new BasicNameValuePair("user", server.getUser()));
				formparms.add(new BasicNameValuePair("epassw", server.getEPassword()));
			}
			XMLRequest xml = null;
			Set<Map.Entry<String, Object>> set = parms.entrySet();
			// Each map value is spread into repeated parameters of the same name: a List of a and
			// b under key k yields k=a&k=b. Null elements are dropped, so a null value adds
			// nothing.
			for (Map.Entry<String, Object> pair : set) {
				String parm = pair.getKey();
				Object object = pair.getValue();
				Object[] entries;
				if (object instanceof Collection<?>) {
					entries = ((Collection<?>) object).toArray();
				} else if (object instanceof Object[]) {
					entries = (Object[]) object;
				} else {
					entries = new Object[] { object };
				}
				for (Object aValue : entries) {
					if (aValue != null) {
						formparms.add(new BasicNameValuePair(parm, String.valueOf(aValue)));
					}
				}
			}

			// With no command, no signon and an empty map, query stays null and the URI is built
			// without a query string.
			if (formparms.size() > 0) {
				query = URLEncodedUtils.format(formparms, "UTF-8");
			}
			// The scheme is fixed to http; host and port come from the server object and service
			// becomes the path.
			URI uri = URIUtils.createURI("http", server.getHostname(), server.getPort(), service, query, null);
			// The placeholder is assigned after the URI is built, so it appears only in log
			// messages and never in the request.
			if (query == null) {
				query = "No Query";
			}
			// Any non-null objecttosend makes this a POST; the parameters still travel in the URL
			// query, not in the body.
			HttpRequestBase httprequest = objecttosend == null ? new HttpGet(uri) : setPost(uri, objecttosend);
			reqmade = System.currentTimeMillis();
			HttpEntity entity;
			try {
				// The client is created lazily and kept in the field, so a previous stayConnected
				// call lets this one reuse its connections and cookie store.
				if (httpclient == null) {
					httpclient = new ContentEncodingHttpClient();
					mgr = httpclient.getConnectionManager();
				}
				// Credentials are set again on every call for any host and realm, so the current
				// user and encrypted password on the server object are what get offered.
				CredentialsProvider provider = httpclient.getCredentialsProvider();
				Credentials credentials = new UsernamePasswordCredentials(server.getUser(), server.getEPassword());
				provider.setCredentials(AuthScope.ANY, credentials);
				HttpResponse response = httpclient.execute(httprequest);
				respreceived = System.currentTimeMillis();

				int result = response.getStatusLine().getStatusCode();
				// Any status other than 200, including other 2xx codes, is a failure; the request
				// is aborted to release the connection before the exception is thrown.
				if (result != HttpStatus.SC_OK) {
					String reason = response.getStatusLine().getReasonPhrase();
					httprequest.abort();
					String message = MessageFormat.format("URL Failure:{0} {1}", response, reason);
					log.log(Level.INFO, "URL request:{0}", uri);
					TTException error;
					// For 422 the body is read as an HTML error page and the text between the
					// first <h1> and </h1> becomes the message, e.g. <h1>HTTP Status 422 - Invalid
					// field</h1> gives Invalid field.
					if (result == HttpStatus.SC_UNPROCESSABLE_ENTITY) {
						entity = response.getEntity();
						String body = EntityUtils.toString(entity);
						int beginOfH1 = body.indexOf("<h1>");
						int endOfH1 = body.indexOf("</h1>");
						message = body.substring(beginOfH1 + 4, endOfH1).replace("HTTP Status 422 - ", "");
						error = new TTSecurityException();
						error.setErrorMessage(message);
					} else if (result == HttpStatus.SC_UNAUTHORIZED) {
						error = new TTSecurityException();
						server.logOff(); // log off the server object
						error.setErrorMessage(message);
					} else {
						error = new TTHttpException(message, result);
					}
					throw error;
				}
				// A response without an entity skips all parsing, so xml is returned as null.
				entity = response.getEntity();
				if (entity != null) {
					// A missing Content-Disposition is treated as empty, so parseHeader yields a
					// primevalue of empty string and the reply is not counted as an attachment.
					Header contdisposition = response.getFirstHeader("Content-Disposition");
					String sdisposition = contdisposition == null ? "" : contdisposition.getValue();
					HashMap<String, String> map = parseHeader(sdisposition);
					String dispositionType = map.get("primevalue");
					boolean isattached = "attachment".equals(dispositionType);
					contdisposition = entity.getContentType();
					String contenttype = contdisposition.getValue();
					if (contenttype == null)
						contenttype = "";
					HashMap<String, String> typemap = parseHeader(contenttype);
					contenttype = typemap.get("primevalue");
					// Order matters: multipart wins over attachment, and text/xml is parsed in
					// memory only when not marked as attachment; any other type, e.g.
					// application/zip, is saved to a temp file.
					if (contenttype.equals("multipart/mixed")) {
						xml = getMulti(response, entity);
					} else if (isattached || !contenttype.equals("text/xml")) {
						String filename = map.get("filename");
						// A missing or empty filename parameter becomes unknown, so getAttached
						// never receives a null name.
						if (filename == null || filename.isEmpty()) {
							filename = "unknown";
						}
						xml = getAttached(contenttype, filename, command, response, entity);
					} else {
						InputStream content = entity.getContent();
						xml = new XMLRequest(content);
						xmlparsed = System.currentTimeMillis();
						// close the stream
						content.close();
					}

					// Taken again here so the attachment and multipart paths also record when
					// their handling finished.
					xmlparsed = System.currentTimeMillis();
					// Replies with a nonzero error level are logged at INFO so they appear under
					// default logging; clean replies use FINE.
					Level loglevel = xml.getErrorLevel() == 0 ? Level.FINE : Level.INFO;
					if (log.isLoggable(loglevel)) {
						// Cookies and server log entries are gathered only when that level is
						// enabled, so the cookie list and DOM are not walked otherwise.
						CookieStore cookiestore = httpclient.getCookieStore();
						List<Cookie> cookies = cookiestore.getCookies();
						for (Cookie cookie : cookies) {
							log.log(loglevel, "cookie {0}={1} {2}/{3}", new Object[] { cookie.getName(),
									cookie.getValue(), cookie.getDomain(), cookie.getPath() });
						}
						final NodeList logs = xml.getLogs(null);
						int size = logs.getLength();
						for (int i = 0; i < size; i++) {
							Element el = (Element) logs.item(i);
							boolean listit = true;
							// An element is skipped when its noautolog attribute parses as true; a
							// missing attribute returns an empty string, which parses as false, so
							// it is listed.
							listit = !Boolean.parseBoolean(el.getAttribute("noautolog"));
							if (listit) {
								String contents = xml.logtoString(el);
								log.log(loglevel, "{0}", contents);
							}
						}
						// The URI string is used as the message pattern, with xml as its only
						// parameter.
						log.log(loglevel, uri.toString(), xml);
					}
					log.log(Level.FINE, "http time response {0} reply {1} command {2}", new Object[] {
							respreceived - reqmade, xmlparsed - respreceived, command });
				}

			} catch (ClientProtocolException e) {
				throw new TTException(e);
			} catch (UnknownHostException e) {
				String message = String.format("Unknown host %s", server.getHostname());
				throw new TTException(message);
			} catch (HttpHostConnectException e) {
				// This catch sits before ConnectException, which HttpHostConnectException extends,
				// so refusals reported by the client keep their own error text instead of the
				// generic message below.
				throw new TTException(HexUtil.getErrorText(e));
			} catch (ConnectException e) {
				String message = String.format("Connection refused %s:%d", server.getHostname(), server.getPort());
				throw new TTException(message);
			} catch (SocketException e) {
				throw new TTException(HexUtil.getErrorText(e));
			} catch (TTException e) {
				// TTException and its subclasses raised above pass through unchanged so the
				// generic handler below does not rewrap them.
				throw e;
			} catch (Exception e) {
				String message = HexUtil.getErrorText(e);
				// If the short error text is nothing but the host name, the variant with the
				// second argument true is used instead.
				if (server.getHostname().equals(message)) {
					message = HexUtil.getErrorText(e, true);
				}
				throw new TTException(message, e);
			} finally {
				// Runs on success and failure alike; without stayConnected the manager is shut
				// down and both fields cleared, after the body has already been parsed or copied
				// to files.
				if (!stayConnected) {
					mgr.shutdown();
					mgr = null;
					httpclient = null;
				}
			}
			// query serves as the log pattern; on success it holds the encoded parameters or No
			// Query.
			log.log(Level.FINE, query, xml);
			return xml;
		} catch (Exception e) {
			// Every failure, including TTExceptions from the inner block, is logged at WARNING
			// with the exception's cause attached, then rethrown; other exceptions are wrapped in
			// a TTException.
			LogRecord logrecord = new LogRecord(Level.WARNING, "Exception {0} detected while execution {1}");
			logrecord.setParameters(new Object[] { HexUtil.getErrorText(e), query });
			logrecord.setThrown(e.getCause());
			log.log(logrecord);
			if (e instanceof TTException) {
				throw (TTException) e;
			}
			throw new TTException(e);
		}
	}

	/**
	 * Gets the attached file.
	 *
	 * @param contenttype
	 *            the content type
	 * @param filename
	 *            the file name
	 * @param command
	 *            the command
	 * @param response
	 *            the response
	 * @param entity
	 *            the entity
	 * @return the attached
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	protected XMLRequest getAttached(String contenttype, String filename, String command, HttpResponse response,
			HttpEntity entity) throws IOException {
		// The suffix follows the content type and unknown types keep .bin; only text/plain,
		// text/xml and text/csv are copied as text.
		File file;
		String suffix = ".bin";
		boolean texttype = false;
		if (contenttype.equals("application/zip")) {
			suffix = ".zip";
		} else if (contenttype.equals("text/plain")) {
			suffix = ".txt";
			texttype = true;
		} else if (contenttype.equals("text/xml")) {
			suffix = ".xml";
			texttype = true;
		} else if (contenttype.equals("text/csv")) {
			suffix = ".csv";
			texttype = true;
		} else if (contenttype.equals("application/octet-stream")) {
			suffix = ".bin";
		}
		// The file goes to the system temp directory with FILE_PREFIX and is deleted when the JVM
		// exits, so callers must copy it to keep it.
		file = File.createTempFile(FILE_PREFIX, suffix);
		file.deleteOnExit();
		final String fname = file.getAbsolutePath();
		log.log(Level.FINE, "File name:{0}", fname);
		// Text is decoded and re-encoded with the platform default charset, one line at a time;
		// line endings become the platform separator, a final newline is always written, and
		// records counts lines.
		if (texttype) {
			PrintWriter pwriter = new PrintWriter(file);
			InputStream instream = entity.getContent();
			InputStreamReader isReader = new InputStreamReader(instream);
			BufferedReader reader = new BufferedReader(isReader);
			String aline = reader.readLine();
			int records = 0;
			while (aline != null) {
				pwriter.println(aline);
				aline = reader.readLine();
				records++;
			}
			pwriter.close();
			log.log(Level.FINE, "Text File records({0}) name:{1}", new Object[] { records, fname });
		} else {
			// Binary content is copied byte for byte in chunks of up to 65535 bytes, with filesize
			// summing the bytes written.
			OutputStream stream = new FileOutputStream(file);
			InputStream instream = entity.getContent();
			int read = 0;
			final byte[] bytes = new byte[65535];
			int filesize = 0;
			while ((read = instream.read(bytes)) != -1) {
				stream.write(bytes, 0, read);
				filesize += read;
			}
			stream.close();
			log.log(Level.FINE, "File size({0}) name:{1}", new Object[] { filesize, fname });
		}
		// The returned XMLRequest holds no parsed reply, only the command plus the temp path,
		// suggested filename and content type.
		XMLRequest xml = new XMLRequest();
		xml.setCommand(command);
		xml.setAttached(fname, filename, contenttype);
		return xml;
	}

	/**
	 * Gets the multi part - consists of binary files and optionally an xml
	 * document
	 *
	 * @param response
	 *            the response
	 * @param entity
	 *            the entity
	 * @return a XMLRequest containing the xml and/or binary files supplied by
	 *         the server
	 * @throws IllegalStateException
	 *             the illegal state exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	protected XMLRequest getMulti(HttpResponse response, HttpEntity entity) throws IllegalStateException, IOException
	{
		// Each saved part is recorded here, but the list is only checked for emptiness, to tell
		// whether an XML part is still the first part.
		ArrayList<FileEntity> filelist = new ArrayList<FileEntity>();
		InputStream input = entity.getContent();
		Header contentType = entity.getContentType();
		XMLRequest xml = null;
		OutputStream output = null;
		String contenttype = contentType.getValue();
		if (contenttype == null)
			contenttype = "";
		HashMap<String, String> map = parseHeader(contenttype);
		// Quotes are stripped so boundary="abc" yields abc; getBytes uses the platform default
		// charset.
		byte[] bboundary = map.get("boundary").replaceAll("\"", "").getBytes(); // extract
																				// the
																				// boundary

		try {

			MultipartStream multipartStream = new MultipartStream(input, bboundary);
			// skipPreamble returns false when no boundary is found, so the loop never runs and xml
			// stays null.
			boolean nextPart = multipartStream.skipPreamble();
			while (nextPart) {
				String partheader = multipartStream.readHeaders();
				Header[] partheaders = parseHeaders(partheader);
				Header partContentType = null;
				Header contentDisposition = null;
				// Names are matched case-sensitively, so only exactly Content-Type and
				// Content-Disposition are recognised, and a later duplicate replaces an earlier
				// one.
				for (Header item : partheaders) {
					String name = item.getName();
					if (name.equals("Content-Type")) {
						partContentType = item;
					} else if (name.equals("Content-Disposition")) {
						contentDisposition = item;
					}
				}
				// A part without Content-Type is handled as binary with a .bin suffix.
				if (partContentType == null) {
					partContentType = new BasicHeader("Content-Type", "application/octet-stream");

				}
				map = parseHeader(partContentType.getValue());
				String itemtype = map.get("primevalue");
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

				// Only an XML part that comes before any file part becomes the control document;
				// e.g. parts xml, zip, xml give one parsed document with two attached files, the
				// second XML saved to disk.
				if (xml == null && filelist.isEmpty() && suffix.equals(".xml")) {
					ByteArrayOutputStream xmlout = new ByteArrayOutputStream(2000);
					multipartStream.readBodyData(xmlout);
					ByteArrayInputStream reader = new ByteArrayInputStream(xmlout.toByteArray());
					xml = new XMLRequest(reader);
					xml.clearAttached(); // empty it to use it as the control
											// xml
				} else {
					String filename = null;
					// Without a Content-Disposition filename, null is passed on to
					// addAttachedfile.
					if (contentDisposition != null) {
						map = parseHeader(contentDisposition.getValue());
						filename = map.get("filename");
					}
					// Create a temporary file to contain the extracted part.
					final File file = File.createTempFile(FILE_PREFIX, suffix);
					file.deleteOnExit();
					output = new FileOutputStream(file);
					// The finally closes the temp file even if reading this part fails.
					try {
						multipartStream.readBodyData(output);
					} finally {
						output.close();
					}
					FileEntity newEntity = new FileEntity(file, partContentType.getValue());
					filelist.add(newEntity);
					// When the first part is not XML, a bare XMLRequest with command unknown is
					// created to collect the files.
					if (xml == null) {
						xml = new XMLRequest();
						xml.setCommand("unknown");
					}
					xml.addAttachedfile(file.getAbsolutePath(), filename, itemtype);
				}
				// readBoundary returns false after the closing boundary, which ends the loop.
				nextPart = multipartStream.readBoundary();
			}
		} catch (MultipartStream.MalformedStreamException e) {
			// Stream and parse errors are only logged, so whatever was collected up to that part,
			// possibly null, is returned.
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		} catch (IOException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		} catch (TTException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		}

		return xml;
	}

	/**
	 * Set up the POST with the document supplied by objecttosend
	 * 
	 * @param uri
	 *            . The base uri to which the object is to be posted
	 * @param objecttosend
	 * @return the HttpPost object holding the data to be sent to the server
	 */
	protected HttpPost setPost(URI uri, Object objecttosend) {
		// The body is chosen by runtime type: an entity is used as is, String as text/plain,
		// byte[] and File as application/octet-stream, XMLDocument as text/xml in ISO-8859-1,
		// anything else as its String.valueOf text.
		HttpPost httppost = new HttpPost(uri);
		AbstractHttpEntity entity = null;
		try {
			if (objecttosend instanceof AbstractHttpEntity) {
				entity = (AbstractHttpEntity) objecttosend;
			} else if (objecttosend instanceof String) {
				entity = new StringEntity((String) objecttosend);
				entity.setContentType("text/plain");
			} else if (objecttosend instanceof byte[]) {
				entity = new ByteArrayEntity((byte[]) objecttosend);
				entity.setContentType("application/octet-stream");
			} else if (objecttosend instanceof XMLDocument) {
				entity = new StringEntity(((XMLDocument) objecttosend).toString(), "text/xml", "ISO-8859-1");
			} else if (objecttosend instanceof File) {
				entity = new FileEntity((File) objecttosend, "application/octet-stream");
			}
			if (entity == null) {
				entity = new StringEntity(String.valueOf(objecttosend));
				entity.setContentType("text/plain");
			}
			httppost.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
		}
		return httppost;
	}

	/**
	 * Parses the headers.
	 *
	 * @param partheader
	 *            the partheader
	 * @return the header[]
	 */
	private Header[] parseHeaders(String partheader) {
		// Splits the raw part header block at the first colon of each line; lines without a colon
		// are dropped and the value keeps its leading space, e.g. Content-Type: text/xml gives
		// value " text/xml", which parseHeader trims later.
		ArrayList<Header> headers = new ArrayList<Header>();
		BufferedReader reader = new BufferedReader(new StringReader(partheader));
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (!line.isEmpty()) {
					int colon = line.indexOf(':');
					if (colon != -1) {
						String name = line.substring(0, colon);
						String value = line.substring(colon + 1);
						Header header = new BasicHeader(name, value);
						headers.add(header);
					}
				}
			}
		} catch (IOException e) {
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		}
		Header[] items = new Header[headers.size()];
		headers.toArray(items);
		return items;
	}

	/**
	 * Parses a mime header into a series of pairs are put into the map . The
	 * first item is primevalue. The later ones are null if the value is not set
	 *
	 * @param header
	 *            the header
	 * @return the hash map
	 */
	protected HashMap<String, String> parseHeader(String header) {
		// Example: attachment; filename=report.zip gives primevalue attachment and filename
		// report.zip. Quotes in values are kept, a parameter without = maps to null, keys are
		// case-sensitive, and a null header gives an empty map.
		HashMap<String, String> map = new HashMap<String, String>();
		if (header != null) {
			int index = header.indexOf(';');
			String aitem, nextitem;
			if (index == -1) {
				aitem = header;
				nextitem = "";
			} else {
				aitem = header.substring(0, index);
				nextitem = header.substring(index + 1);
			}
			map.put("primevalue", aitem.trim());

			if (!nextitem.isEmpty()) {
				String[] items = nextitem.split(";");
				for (String item : items) {
					// The limit of 2 keeps any later = inside the value, e.g. boundary=a=b maps
					// boundary to a=b.
					String[] pair = item.split("=", 2);
					if (pair.length > 0) {
						String key = pair[0];
						String value = null;
						if (pair.length > 1) {
							value = pair[1];
						}
						map.put(key.trim(), value != null ? value.trim() : value);
					}
				}
			}
		}
		return map;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		// Releases a client kept by stayConnected calls; when this runs is up to the garbage
		// collector, so a kept client can stay open until then.
		disconnect();
		super.finalize();
	}

	/**
	 * Gets the httpclient.
	 *
	 * @return httpclient the httpclient
	 */
	public ContentEncodingHttpClient getHttpclient() {
		// Returns null before the first connect and after any call made without stayConnected.
		return httpclient;
	}

	/**
	 * Convert stream to string.
	 *
	 * @param in
	 *            the in
	 * @return the string
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private String convertStreamToString(InputStream in) throws IOException {
		// Lines are joined with no separator, so line breaks are lost: a then b on two lines
		// becomes ab.
		InputStreamReader is = new InputStreamReader(in);
		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(is);
		String read = br.readLine();

		while (read != null) {
			sb.append(read);
			read = br.readLine();
		}

		return sb.toString();
	}

	/**
	 * Connect.
	 *
	 * @param command
	 *            the command
	 * @param parms
	 *            the parms
	 * @param doSignon
	 *            the do signon
	 * @return the xML request
	 * @throws TTException
	 *             the tT exception
	 */
	public XMLRequest connect(final String command, HashMap<String, String> parms, boolean doSignon) throws TTException {
		// A HashMap<String, String> is not a Map<String, Object>, so this resolves to the private
		// five-argument overload below rather than the public one.
		return connect(command, parms, doSignon, false, (Object) null);
	}

	/**
	 * Connect.
	 *
	 * @param command
	 *            the command
	 * @param parms
	 *            the parms
	 * @param doSignon
	 *            the do signon
	 * @param stayConnected
	 *            the stay connected
	 * @param objecttosend
	 *            the objecttosend
	 * @return the xML request
	 * @throws TTException
	 *             the tT exception
	 */
	private XMLRequest connect(String command, HashMap<String, String> parms, boolean doSignon, boolean stayConnected,
			Object objecttosend) throws TTException {
		// Follows the public five-argument connect for String-valued maps, except that cmnd is
		// always sent, 422 gets no special handling, cookies are not logged, SocketException takes
		// the generic path and failures are logged at FINE.
		String query = "no query prepared";
		try {
			{
				if (service == null || service.length() == 0) {
					throw new TTException("Missing service");
				}
				long reqmade = System.currentTimeMillis();
				long respreceived = reqmade;
				long xmlparsed = respreceived;
				Set<Map.Entry<String, String>> set;
				// Capacity counts cmnd only; user and epassw grow the list when signon is
				// requested.
				List<NameValuePair> formparms = new ArrayList<NameValuePair>(parms.size() + 1);
				formparms.add(new BasicNameValuePair("cmnd", command));
				if (doSignon) {
					server.getLogonUser();
					formparms.add(new BasicNameValuePair("user", server.getUser()));
					formparms.add(new BasicNameValuePair("epassw", server.getEPassword()));
				}
				XMLRequest xml = null;
				set = parms.entrySet();
				for (Map.Entry<String, String> pair : set) {
					String key = pair.getKey();
					Object object = pair.getValue();
					Object[] entries;
					// The values are Strings here, so each key yields one parameter and only null
					// values are dropped.
					if (object instanceof Collection<?>) {
						entries = ((Collection<?>) object).toArray();
					} else if (object instanceof Object[]) {
						entries = (Object[]) object;
					} else {
						entries = new Object[] { object };
					}
					for (Object aValue : entries) {
						if (aValue != null) {
							formparms.add(new BasicNameValuePair(key, String.valueOf(aValue)));
						}
					}
				}
				// Always formatted, since cmnd is always in the list.
				query = URLEncodedUtils.format(formparms, "UTF-8");
				URI uri = URIUtils.createURI("http", server.getHostname(), server.getPort(), service, query, null);
				HttpRequestBase httprequest = objecttosend == null ? new HttpGet(uri) : setPost(uri, objecttosend);

				reqmade = System.currentTimeMillis();
				HttpEntity entity;
				try {
					if (httpclient == null) {
						httpclient = new ContentEncodingHttpClient();
						mgr = httpclient.getConnectionManager();
					}
					CredentialsProvider provider = httpclient.getCredentialsProvider();
					Credentials credentials = new UsernamePasswordCredentials(server.getUser(),
							server.getEPassword());
					provider.setCredentials(AuthScope.ANY, credentials);
					HttpResponse response = httpclient.execute(httprequest);
					respreceived = System.currentTimeMillis();

					int result = response.getStatusLine().getStatusCode();
					// Only 401 becomes a security exception here; every other non-200 status, 422
					// included, becomes a TTHttpException carrying its status code.
					if (result != HttpStatus.SC_OK) {
						String reason = response.getStatusLine().getReasonPhrase();
						httprequest.abort();
						String message = MessageFormat.format("URL Failure:{0} {1}", response, reason);
						log.log(Level.INFO, "URL request:{0}", uri);
						TTException error;
						if (result == HttpStatus.SC_UNAUTHORIZED) {
							error = new TTSecurityException();
							server.logOff(); // log off the server object
							error.setErrorMessage(message);
						} else {
							error = new TTHttpException(message, result);
						}
						throw error;
					}
					entity = response.getEntity();
					if (entity != null) {
						Header contdisposition = response.getFirstHeader("Content-Disposition");
						String sdisposition = contdisposition == null ? "" : contdisposition.getValue();
						HashMap<String, String> map = parseHeader(sdisposition);
						String dispositionType = map.get("primevalue");
						boolean isattached = "attachment".equals(dispositionType);
						contdisposition = entity.getContentType();
						String contenttype = contdisposition.getValue();
						if (contenttype == null)
							contenttype = "";
						HashMap<String, String> typemap = parseHeader(contenttype);
						contenttype = typemap.get("primevalue");
						if (contenttype.equals("multipart/mixed")) {
							xml = getMulti(response, entity);
						} else if (isattached || !contenttype.equals("text/xml")) {
							String filename = map.get("filename");
							if (filename == null || filename.isEmpty()) {
								filename = "unknown";
							}
							xml = getAttached(contenttype, filename, command, response, entity);
						} else {
							InputStream content = entity.getContent();
							xml = new XMLRequest(content);
							xmlparsed = System.currentTimeMillis();
							// close the stream
							content.close();
						}

						xmlparsed = System.currentTimeMillis();
						Level loglevel = xml.getErrorLevel() == 0 ? Level.FINE : Level.INFO;
						if (log.isLoggable(loglevel)) {
							final NodeList logs = xml.getLogs(null);
							int size = logs.getLength();
							for (int i = 0; i < size; i++) {
								Element el = (Element) logs.item(i);
								boolean listit = true;
								listit = !Boolean.parseBoolean(el.getAttribute("noautolog"));
								if (listit) {
									String contents = xml.logtoString(el);
									log.log(loglevel, "{0}", contents);
								}
							}
							log.log(loglevel, uri.toString(), xml);
						}
						log.log(Level.FINE, "http time response {0} reply {1} command {2}", new Object[] {
								respreceived - reqmade, xmlparsed - respreceived, command });
					}

				} catch (ClientProtocolException e) {
					throw new TTException(e);
				} catch (UnknownHostException e) {
					String message = String.format("Unknown host %s", server.getHostname());
					// The original exception is kept as the cause here, unlike the public
					// overload.
					throw new TTException(message, e);
				} catch (HttpHostConnectException e) {
					// The exception itself is wrapped, so its cause chain is kept rather than
					// reduced to error text.
					throw new TTException(e);
				} catch (ConnectException e) {
					String message = String.format("Connection refused %s:%d", server.getHostname(),
							server.getPort());
					throw new TTException(message, e);

				} catch (TTException e) {
					throw e;
				} catch (Exception e) {
					String message = HexUtil.getErrorText(e);
					if (server.getHostname().equals(message)) {
						message = HexUtil.getErrorText(e, true);
					}
					throw new TTException(message, e);
				} finally {
					// As in the public overload, the client is dropped unless stayConnected is
					// true, whether the request succeeded or failed.
					if (!stayConnected) {
						mgr.shutdown();
						mgr = null;
						httpclient = null;
					}
				}
				log.log(Level.FINE, query, xml);
				return xml;
			}
		} catch (Exception e) {
			// The query is used as the log pattern with the exception attached; the error is then
			// rethrown, wrapped only if it is not already a TTException.
			log.log(Level.FINE, query, e);

			TTException theError;
			if (e instanceof TTException) {
				theError = (TTException) e;
			} else {
				theError = new TTException(e);
			}
			throw theError;
		}
	}

}
