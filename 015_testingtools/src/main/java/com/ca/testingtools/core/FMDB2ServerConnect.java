/*
 * Sends a command and its parameters to a service on a TTServer over HTTP and returns the Java
 * object the server writes back as the response body. connect turns the map into a URL-encoded
 * query. If an inputs map is given, serialize turns it into bytes that go in the request body;
 * with no bytes the request is a GET. The HTTP client and connection manager are fields shared
 * with ServerConnect, created on first use and reused by later calls. The reply is deserialized
 * under REPLY_CLASSES, and a returned FMDB2ServerException is thrown. Other exceptions also reach
 * the caller as an FMDB2ServerException.
 */
package com.ca.testingtools.core;

import com.ca.testingtools.common.FMDB2ServerException;
import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.URI;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.ContentEncodingHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Simple Server Connection for Client communication
 */
public class FMDB2ServerConnect extends ServerConnect
{
	/**
	* The classes a reply may hold: what the callers cast it to (a CachedRowSet, a List, a Map, an
	* Integer, a String) with the classes these are made of and the column values of a rowset, or
	* the FMDB2ServerException the server sends back. Any other class is refused.
	*/
	private static final ObjectInputFilter REPLY_CLASSES = ObjectInputFilter.Config.createFilter(
			"com.ca.testingtools.common.FMDB2ServerException;java.lang.Throwable;java.lang.Exception;" //$NON-NLS-1$
			+ "java.lang.StackTraceElement;java.util.Collections$EmptyList;java.lang.Object;java.lang.Number;" //$NON-NLS-1$
			+ "java.lang.Short;java.lang.Integer;java.lang.Long;java.lang.Float;java.lang.Double;" //$NON-NLS-1$
			+ "java.math.BigInteger;java.math.BigDecimal;java.util.Date;java.sql.Date;java.sql.Time;java.sql.Timestamp;" //$NON-NLS-1$
			+ "java.util.ArrayList;java.util.HashMap;java.util.Map$Entry;java.util.Hashtable;java.util.Vector;java.util.BitSet;" //$NON-NLS-1$
			+ "java.sql.SQLException;java.sql.SQLWarning;javax.sql.rowset.RowSetWarning;javax.sql.rowset.BaseRowSet;" //$NON-NLS-1$
			+ "javax.sql.rowset.RowSetMetaDataImpl;javax.sql.rowset.RowSetMetaDataImpl$ColInfo;com.sun.rowset.CachedRowSetImpl;" //$NON-NLS-1$
			+ "com.sun.rowset.JdbcRowSetResourceBundle;com.sun.rowset.internal.BaseRow;com.sun.rowset.internal.Row;" //$NON-NLS-1$
			+ "com.sun.rowset.internal.CachedRowSetReader;com.sun.rowset.internal.CachedRowSetWriter;" //$NON-NLS-1$
			+ "com.sun.rowset.providers.RIOptimisticProvider;!*"); //$NON-NLS-1$

	/**
	* Construct a server connection.
	*
	* @param server the server to connect to
	* @param service the service path requested on the server
	*
	*/
	public FMDB2ServerConnect (TTServer server, String service ) 
	{
		super(server, service);
	}	//Constructor
	
	/**
	 * Returns the deserialized reply, or null when the response has no body. map must not be null:
	 * a null map fails at map.size(), and that failure, like any other exception here, is logged
	 * by the outer catch and rethrown as an FMDB2ServerException with the original message.
	 */
	public Object connect(String command, Map<String,Object> map, Map<String,Object> inputs) throws FMDB2ServerException 
	{
		// Declared outside the try so the outer catch can log which query failed.
		String query = null;
		try
		{
			// The TTException thrown here reaches the caller as an FMDB2ServerException through
			// the outer catch.
			if( service==null || service.length()==0 ) 
				throw new TTException("Missing service"); //$NON-NLS-1$
			
			long start = System.currentTimeMillis();
			List<NameValuePair> list = new ArrayList<>(map.size()+3);
			if( command != null && !command.isEmpty()  )	//allow simple specification
				list.add( new BasicNameValuePair("cmnd", command));  //$NON-NLS-1$
			
			XMLRequest xml = null;
			Set <Map.Entry<String,Object>> set = map.entrySet();
			for( Map.Entry<String, Object> entry : set ) {
				String parm = entry.getKey();
				Object object = entry.getValue();
				Object[] objects;
				// Each element becomes its own parameter, so a key can repeat. For example,
				// command "list" with {a=[1, 2], b=null} encodes to cmnd=list&a=1&a=2, because
				// null values are skipped.
				if( object instanceof Collection ){
					objects = ((Collection<?>) object).toArray(); 
				} else if ( object instanceof Object[]  ){
					objects = (Object[] ) object;
				} else 
					objects = new Object[] {object};
				
				for( Object value : objects ) {
					if( value != null )	//Ignore null parameters
						list.add(new BasicNameValuePair(parm, String.valueOf(value)));
				}			 
			}
			// With no parameters, query stays null and the URI gets no query part.
			if(list.size()>0)
				query = URLEncodedUtils.format(list, "UTF-8");  //encode both keys and values //$NON-NLS-1$
			URI uri = URIUtils.createURI("http", server.getHostname(), server.getPort(), service, query, null );  //$NON-NLS-1$
			// Assigned only after the URI is built, so this text is used only in log messages.
			if( query == null ) query = "No Query";  //$NON-NLS-1$
			
			byte[] objecttosend = inputs==null? null : serialize(inputs);
			// Without inputs, or when serialize returns null, the request is a plain GET;
			// otherwise setPost builds it from the URI and the bytes.
			HttpRequestBase request = objecttosend==null? new HttpGet(uri) : setPost( uri, objecttosend);
				
			start = System.currentTimeMillis();
			try
			{
				// Created once and kept in shared fields, so later calls reuse the same client.
				if( httpclient == null ) {
					httpclient = new ContentEncodingHttpClient();
					mgr = httpclient.getConnectionManager();
				}
				// Credentials are read from the server on every call, so a changed user or
				// password applies to the next request.
				CredentialsProvider provider = httpclient.getCredentialsProvider();
				Credentials credentials = new UsernamePasswordCredentials( server.getUser(), server.getEPassword() );
		        provider.setCredentials( AuthScope.ANY, credentials );
		 		
		 		HttpResponse response = httpclient.execute( request );
				long end = System.currentTimeMillis();
				int result = response.getStatusLine().getStatusCode();
				// Any status other than 200 aborts the request and throws. A 401 also logs the
				// server off first.
				if( result != 200 ) {
					String text = response.getStatusLine().getReasonPhrase();
		        	request.abort();
		        	String errorMsg = MessageFormat.format( "URL Failure:{0} {1}", response, text);
		        	log.log(Level.INFO, "URL request:{0}", uri); //$NON-NLS-1$
		        	if( result == 401 ) 
		        		server.logOff();
		        	throw new FMDB2ServerException(errorMsg);
				}
				HttpEntity entity = response.getEntity();
				if( entity!=null) {
					try (InputStream is = response.getEntity().getContent();
						ObjectInputStream ois = new ObjectInputStream( is )) {
						// The filter must be set before readObject. A class not in the list makes
						// the read fail, and the catch-all below turns that failure into a
						// TTException.
						ois.setObjectInputFilter(REPLY_CLASSES);
						Object o = ois.readObject() ;
						// An error reported by the server is thrown as itself rather than
						// returned.
						if(o instanceof FMDB2ServerException) {
							throw(FMDB2ServerException) o;
						}
						return o;
					}
				}
			}
			catch ( ClientProtocolException e)
			{
				throw new TTException(e);
			}
			catch (UnknownHostException e) 
			{
				String message = String.format("Unknown host %s", server.getHostname() );	//$NON-NLS-1$
				throw new TTException(message);
			}
			catch (HttpHostConnectException e)
			{
				// Caught before ConnectException, its superclass, which is caught before
				// SocketException, its superclass. Reversing this order would not compile.
				throw new TTException(HexUtil.getErrorText(e));
			}
			catch (ConnectException e)
			{
				String message = String.format("Connection refused %s:%d", server.getHostname(), server.getPort() );	//$NON-NLS-1$
				throw new TTException(message);
			}
			catch (SocketException e)
			{
				throw new TTException(HexUtil.getErrorText(e));
			}
			catch (FMDB2ServerException e)	{
				// Passed through unwrapped so that non-200 and server-sent errors keep their own
				// message.
				throw e;
			}
			catch (Exception e) {
				e.printStackTrace();
				String message = HexUtil.getErrorText(e);
				// When the plain error text is just the host name, the form of the text requested
				// with true is used instead.
				if( server.getHostname().equals(message) )
					message = HexUtil.getErrorText(e, true);
				throw new TTException(message, e);
			}
			// Reached only when the response has no entity. xml is never assigned, so the caller
			// gets null.
			log.log(Level.FINE, query, xml ) ;   //$NON-NLS-1$
			return xml;

		}	//try
		catch(FMDB2ServerException e){
			// Rethrown unchanged so that the catch below does not wrap it again.
			throw e;
		}
		catch(Exception e) {
			LogRecord logrecord = new LogRecord(Level.WARNING, "Exception {0} detected while execution {1}");  //$NON-NLS-1$
			logrecord.setParameters(new Object[] { HexUtil.getErrorText(e), query});
			// The cause of e is attached rather than e itself, and it may be null.
			logrecord.setThrown(e.getCause());
			log.log(logrecord);
			throw new FMDB2ServerException(e.getMessage());
		}
	}	//connect
	
    /**
     * Writes o with Java serialization into an in-memory byte array.
     */
    public static byte[] serialize(Object o) throws IOException 
    {  
    	byte[] bytes;
		try {
		    ByteArrayOutputStream out = new ByteArrayOutputStream();  
	        ObjectOutputStream os = new ObjectOutputStream(out);  
	        os.writeObject(o);
	        bytes = out.toByteArray();
		} 
		catch (NotSerializableException ne) {
			// Rethrown so the caller learns which object could not be serialized. Any other
			// failure is printed and yields null, in which case connect sends a GET without the
			// inputs.
			throw ne;
		}
		catch (Exception e) {
			e.printStackTrace();
			bytes = null;
		}
        return bytes;  
    }  

}	//FMDB2ServerConnect
