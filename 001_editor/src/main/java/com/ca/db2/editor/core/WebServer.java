package com.ca.db2.editor.core;

import com.ca.db2.editor.common.FMDB2Exception;
import com.ca.db2.editor.ui.i18n.CommonBundle;
import com.ca.db2.editor.ui.i18n.WebServerBundle;
import com.ca.db2.editor.ui.utils.CommonUtils;
import com.ca.testingtools.common.FMDB2ServerException;
import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.FMDB2ServerConnect;
import com.ca.testingtools.core.ServerConnect;
import com.ca.testingtools.core.TTServer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Web server maintains the connection with server.  Uses <tt>session</tt> command to obtain
 * session id, <tt>check</tt>command is used for credential validation and <tt>cancel</tt> 
 * command is used to discard the session created.  
 */
public class WebServer {

    private static final Logger logger = Logger.getLogger(WebServer.class);

    /** Service Name for validating credentials. */
    private static final String SERVICE_VALIDATE_CREDENTIALS = "testingtools/validate";
    
    /** Service Name of FMDB2 to interact with server. */
    private static final String SERVICE_FMDB2 = "filemaster/fmp";
    
    /** Product attribute name. */
    private static final String PRODUCT = "product";
    
    /** Product attribute value. */
    private static final String FMDB2 = "fmdb2";
   
    /** Uuid attribute name. */
    private static final String _UUID = "uuid";
    
    /** User attribute name. */
    private static final String USER = "user";
    
    /** Epassword attribute name. */
    private static final String EPASSW = "epassw";
    
    /** FMDB2 targeted server name. */
    private static final String TT_SERVER_NAME = "FMDB2";

    /** Server host name. */
    private String host;
    
    /** Server host port. */
    private int port;

    /** User identifier. */
    private String userId;
    
    /** Password. */
    private String password;
    
    /** Server session identifier. */
    private String sessionId;
    
    /**
     * Private constructor.
     */
    private WebServer() {
        
    }
    
    /**
     * Parameterized constructor.
     * 
     * @param userId user identifier
     * @param password string
     * @param host host name
     * @param port port number
     */
    public WebServer(final String userId, final String password, final String host, final int port) {
        // The only public way to build a WebServer. The credentials and endpoint are fixed here,
        // and each request re-sends the credentials.
        this();
        this.host = host;
        this.port = port;
        this.userId = userId;
        this.password = password;
    }
    
    /**
     * Authenticate client credentials with server.
     * @return true if the credentials are authenticated
     *           otherwise FMDB2Exception is thrown.
     * @throws FMDB2Exception 
     */
    public boolean authenticate() throws FMDB2Exception {
        long startTime = System.currentTimeMillis();
        try {        
            final TTServer server = getTTServer();
            final HashMap<String, Object> inputs = new HashMap<String, Object>();
            inputs.put(USER, this.userId);
            // The password is sent only in encrypted form, under the epassw attribute, together
            // with the user id.
            inputs.put(EPASSW, HexUtil.encryptPassword(
                            this.userId, this.password));                
            final XMLRequest response = execute(server, SERVICE_VALIDATE_CREDENTIALS, 
                            WebServerCommand.CHECK, inputs, false);
            // Any Signon element with an errorlevel above zero fails authentication. A missing or
            // non-numeric level counts as zero.
            checkErrorDuringAuthentication(getNodeList(response, "Signon")); 
            logger.info(WebServerBundle.INFO_AUTHENTICATION_SUCCESSFUL);
        } catch (FMDB2Exception fMDB2Exception) {
            // Rethrown unchanged so that server-reported failures keep their message instead of
            // being wrapped again.
            throw fMDB2Exception;
        } catch (Exception e) {
            throw new FMDB2Exception(WebServerBundle.
                    ERROR_AUTHENTICATION_FAILED, e);
        } finally {
            // Timing is logged whether the call succeeds or fails.
            CommonUtils.printExecutionTime(" Athentication completed in : ", 
                            System.currentTimeMillis() - startTime);
        }
        // Never returns false. Any failure throws an exception instead.
        return true;
    }
    
    /**
     * Build TT server instance.
     * @return  TT server instance. 
     */
    private TTServer getTTServer() {
        // Every call builds a new server object with a fresh random UUID, so no instance is reused
        // across requests.
        final String _UUID = UUID.randomUUID().toString();
        return new TTServer(TT_SERVER_NAME, this.host, 
                        String.valueOf(this.port), _UUID);
    }
    
    
    /**
     * Execute TT commands.  Executes the TT commands using 'ServerConnect' class and collects the response
     * obtained from the server.
     * 
     * @param ttServer FMDB2 server instance
     * @param service service name
     * @param command command enumerator instance
     * @param inputs request parameters
     * @param doSignon flag to sign on
     * @return response data obtained from server
     * @throws FMDB2Exception if the request to the server fails
     */
    private XMLRequest execute(final TTServer ttServer, final String service, 
                    final WebServerCommand command, final Map<String, Object> inputs, 
                    final boolean doSignon) throws FMDB2Exception {
        XMLRequest response = null;
        try{
            final ServerConnect serverConnect = new ServerConnect(ttServer, service);
            // Adds the product attribute to the caller's map, so the caller's inputs are changed
            // as a side effect.
            inputs.put(PRODUCT, FMDB2);
            response = serverConnect.connect(command.value(), inputs, false);
        } catch (TTException tte) {
            throw new FMDB2Exception(tte.getMessage(), tte);
        } catch (Exception e) {
            throw new FMDB2Exception(e);
        }            
        return response;
    }
    
    /**
     * Checks the errors obtained for 'check' service.  This method will check only authentication
     * related errors.
     * @param elements node elements 
     * @throws FMDB2Exception error messages obtained from server
     */
    private void checkErrorDuringAuthentication(final NodeList elements) throws FMDB2Exception {
        for (int index = 0; index < elements.getLength(); index++) {
            final Element element = (Element) elements.item(index);
            final String value = element.getAttribute("errorlevel");
            int error = 0;
            try {
                // An empty or non-numeric errorlevel is left at 0 and treated as no error.
                error = Integer.parseInt(value);
            } catch (final NumberFormatException numberFormatException) {
            }
            if (error > 0) {
                final String errorMessage = element.getAttribute("msg");
                logger.error(new StringBuilder(String.valueOf(error))
                            .append(" - ").append(errorMessage).toString());
                // The server's message is only logged. The thrown exception carries the generic
                // authentication failure text.
                throw new FMDB2Exception(WebServerBundle.
                        ERROR_AUTHENTICATION_FAILED);
            }
        }
    }
    
    /**
     * Convert XML to node list and return the same
     * @param response XMLRequest object
     * @return element node list
     * @throws FMDB2Exception Failed to parse XML
     */
    private  NodeList getNodeList(final XMLRequest response, final String tagName) 
        throws FMDB2Exception {
        
        NodeList elements = null;
        try {
            // A null response from execute, or a response without a command element, ends up here
            // and is reported as a parse error.
            elements = response.getCommand().getElementsByTagName(tagName);
        } catch (final Exception e) {
            throw new FMDB2Exception("Error while parsing Response XML", e);
        }
        return elements;
    }
    
    /**
     * Initializes the session with the server and sets the <tt>sessionId</tt>.
     * 
     * @return true
     * @throws FMDB2Exception request validation errors from server
     */
    public boolean initializeSession() throws FMDB2Exception {
        long startTime = System.currentTimeMillis();
        try {
            final TTServer server = getTTServer();
            final HashMap<String, Object> inputs = new HashMap<String, Object>();
            inputs.put(USER, this.userId);
            inputs.put(EPASSW, HexUtil.encryptPassword(
                            this.userId, this.password));
            final XMLRequest response = execute(server, SERVICE_FMDB2, 
                            WebServerCommand.SESSION, inputs, false);
            // The session id is read from the uuid attribute of the response command. If that
            // attribute is absent, the DOM returns an empty string.
            setSessionId(response.getCommand().getAttribute(_UUID)); 
            logger.info(WebServerBundle.bind(WebServerBundle.
                    INFO_SESSION_INITIALIZED, this.sessionId));
        } catch (FMDB2Exception fMDB2Exception) {
            throw fMDB2Exception;
        } catch (Exception exception) {
            logger.error(exception);
            throw new FMDB2Exception("Unable to establish session. Kindly check log for more details.", exception);
        } finally {
            CommonUtils.printExecutionTime(" Session established in : ", 
                            System.currentTimeMillis() - startTime);
        }
        return true;
    }
    
    /**
     * Destroys the session associated with current client connection.
     * @return true
     * @throws FMDB2Exception error messages from server
     */
    public boolean destroySession() throws FMDB2Exception {
        long startTime = System.currentTimeMillis();
        try {
            final TTServer server = getTTServer();
            final HashMap<String, Object> inputs = new HashMap<String, Object>();
            // Cancel sends only the session uuid and no credentials. If initializeSession never
            // ran, the value is null.
            inputs.put(_UUID, this.sessionId);
            execute(server, SERVICE_FMDB2, 
                            WebServerCommand.CANCEL, inputs, false);
        } catch (FMDB2Exception fMDB2Exception) {
            throw fMDB2Exception;
        } catch (Exception exception) {
            // Only the message is kept here, so the original cause and stack trace are lost.
            throw new FMDB2Exception(exception.getMessage());
        } finally {
            CommonUtils.printExecutionTime(" Logout executed in : ", 
                            System.currentTimeMillis() - startTime);
        }
        return true;
    }
    
    /**
     * Sets the session id.
     *
     * @param sessionId the sessionId to set
     */
    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Returns the session id.
     *
     * @return the sessionId
     */
    public String getSessionId() {
        return sessionId;
    }
    
    /**
     * Execute any commands against FMDB2 targeted server.
     * 
     * @param command  WebServerCommand
     * @param inputs request parameters
     * @return return response status
     * @throws FMDB2Exception error messages from server
     */
    public Object execute(final WebServerCommand command, final Map<String, Object> inputs) 
        throws FMDB2Exception  {
        long startTime = System.currentTimeMillis();
        Object object = null;

        try {
            final TTServer server = getTTServer();
            final Map<String, Object> requestParams = new HashMap<String, Object>();
            requestParams.put(USER, this.userId);
            requestParams.put(EPASSW, HexUtil.encryptPassword(this.userId,
                    this.password));
            // Every command carries both the credentials and the session id. The session id is
            // null until initializeSession succeeds.
            requestParams.put(_UUID, this.sessionId);
            final FMDB2ServerConnect fmdb2ServerConnect = new FMDB2ServerConnect(server,
                    SERVICE_FMDB2);
            requestParams.put(PRODUCT, FMDB2);

            // The fixed request parameters and the caller's inputs are passed separately, so the
            // caller's map is not merged into requestParams.
            object = fmdb2ServerConnect.connect(command.value(), requestParams, inputs);
        } catch (FMDB2ServerException fMDB2ServerException) {
            String errMsg = fMDB2ServerException.getMessage();
            // If the server message is null this throws NullPointerException, which is not caught
            // here. Only the message prefix is tested.
            if (errMsg.startsWith("Invalid Session")) {
                errMsg = CommonBundle.INVALID_SEESION;
            }
            throw new FMDB2Exception(errMsg);
        } catch (Exception exception) {
            throw new FMDB2Exception(exception.getMessage());
        } finally {
            CommonUtils.printExecutionTime(command + " executed in : ",
                            System.currentTimeMillis() - startTime);
        }
        return object;
    }
}
