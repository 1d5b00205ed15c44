package com.ca.testingtools.common;


import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.xml.sax.InputSource;

/**
 * This is the parent class of all XMLRequest commands, replies, and responses
 * 
 *        <pre>
 *         getStatus Gets the current Status node for the XMLRequest. This node
 *         is the root
 *         getTimeStamp Converts the status node's timestamp into a Java
 *         Calendar object
 *         getErrorLevel Returns the status errorLevel attribute as an integer.
 *         0 indicates no error occurred 4, warning 8, error
 *         getErrorMessage Returns the error message (text) for the errorLevel
 *         getErrorNumber If this is the network protocol, indicates the last
 *         TCPIP error number NOTE: Not always used or relevant
 *         getService Gets the service node for the XMLRequest. The service node
 *         is the first child below status.
 *         getCommand Gets the command node for the XMLRequest. This first node
 *         below the service node. Example service is LOG and command is ALLLOG.
 *         getCommandName Gets the command name from the command node
 *         newMember Adds a new member node to an existing command.
 *         setCommand Adds a new command to an existing service
 *         setAttached Adds an attachment to an existing command
 *         addAttachedfile Adds an additional attachment to an existing command
 *         setStatus Set status errorlevel, message, and reason code
 *         getMembers Gets the list (NodeList) of members for a command
 *         getAttachedFile Gets the first attached file
 *         getAttachedFiles Gets the NodeList of the attachedfiles associated
 *         with the command
 *         clearAttached Clear all attachment values for this command.
 *         hasAttachedFile Checks if an attached file exists
 *         getReasonCode The reason code for the status
 *         getLogs() Returns a nodelist of logs within the request
 *         logtoList(aElement) Returns a list of strings for the specified log
 *         element below the request
 *         logtoString(aElement) Returns the log as a single string with the
 *         line separator <code>HexUtil.LF</code> embedded between each line.
 *         logException(exception) Creates a log entry for the exception stack
 *         trace.
 * 
 * 
 *          Notes:
 * 
 *          >request                                                                         
 *            errorlevel    = "8"                                                           
 *            msg           = "Attribute string is not valid XML character data"            
 *            reason        = "DISCONNECT"                                                  
 *            time          = "20120612130659EB47" YYYYMMDDhhmmssTTTT                      
 * 
 *          >request>exec                                                                         
 *            cmd           = "EXEC"                                                        
 * 
 *          >request>exec>alllog       
 * 
 *          > attachment       
 *            localfilename = "c:\tasks\temp\javacompact.1902"                              
 * 
 *        </pre>
 */
public class XMLRequest extends XMLDocument {

    /** The copyright message */
    static String cacopyright = "Copyright " + (char) 169 + " 2011 CA"; //$NON-NLS-1$ //$NON-NLS-2$

    /** The serialVersionUID */
    private static final long serialVersionUID = 2810758043776215041L;

    /** <code>FILECONTENTYPE</code> XML name of the MIME ContentDisposition value */
    public static final String FILECONTENTYPE = "filecontentype";

    /**
     * <code>FILENAME</code> XML name of the filename. This is the original
     * filename as per the user's local operating system
     */
    public static final String FILENAME = "filename";

    /** <code>FILEKEEP</code> If set to TRUE, the file should be kept <em>as is</em> after having been sent */
    public static final String FILEKEEP = "filekeep"; //$NON-NLS-1$

    /**
     * <code>LOCALFILENAME</code> XML name of the local filename.
     */
    public static final String LOCALFILENAME = "localfilename";

    /** <code>NOAUTOLOG</code> If set to TRUE, don't automatically add logging for this particular tag */
    public static final String NOAUTOLOG = "noautolog";

    /** <code>VERSION</code> Version of the XMLRequest protocol */
    public static final String VERSION = "1.0.2";

    /**
     * Create an empty XMLRequest. Uses "File" as the default service. This
     * initializes the document & top entry.
     * 
     */
    public XMLRequest() {
        // Every request gets a service element and a cleared status, so getService and getStatus
        // never see a bare document.
        this("File"); //$NON-NLS-1$
    }

    /**
     * Constructor used to read and XML tree Check if structure is correct,
     * throws an exception if not
     * 
     * @throws TTException
     *             Throws an exception if tree is not correctly formatted or not
     *             valid XML
     *@param aInputStream
     *            InputStream to read XML Data from
     */
    public XMLRequest(InputStream aInputStream) throws TTException {
        // this() has already created a default "request" root and a "File" service; buildXML then
        // reads the stream into the request, and a malformed tree is reported as a TTException.
        this();
        InputSource input = new InputSource(aInputStream);
        buildXML(input, "Input Stream"); //$NON-NLS-1$
    }

    /**
     * Create an XMLRequest for the given service with a cleared status.
     * 
     *@param aService
     *            Name of the service
     */
    public XMLRequest(String aService) {
        // The null check skips creating a document if the superclass constructor has already made
        // one.
        if (document == null) {
            super.newDocument();
        }
        // setService must run before setStatus, so the service stays the first child of root and
        // getService and getCommand keep working.
        setService(aService);
        setStatus(0, ""); //$NON-NLS-1$
    }

    /**
     * addAttachedfile(): Adds an additional attached file
     * 
     *@param aLocalFileName
     *            Local disk filename
     *@param aFileName
     *            Remote filename
     *@param aContentType
     *            contenttype for the file
     */
    public Element addAttachedfile(String aLocalFileName, String aFileName, String aContentType) {
        return addAttachedfile(aLocalFileName, aFileName, aContentType, false);
    }

    /**
     * addAttachedfile(): Adds an additional attached file
     * 
     *@param aLocalFileName
     *            Local disk filename
     *@param aFileName
     *            Remote filename
     *@param aContentType
     *            contenttype for the file
     *@param aKeepFile <em>true</em> if the file is to be kept <em>as is</em> after having been sent
     */
    public Element addAttachedfile(String aLocalFileName, String aFileName, String aContentType, boolean aKeepFile) {
        // Assertions only fire when enabled with -ea; otherwise null names reach setAttribute
        // unchecked.
        assert aLocalFileName != null : "Missing localfilename value";
        assert aContentType != null : "Missing contentType value";
        // The attachment is added under the first child of the service, so setCommand must have
        // been called first, or a non-element child would make the cast fail.
        Element cmdElement = getCommand();
        Element fileElement = createElement("attachment"); //$NON-NLS-1$
        fileElement.setAttribute(LOCALFILENAME, aLocalFileName);
        if (aFileName != null) {
            fileElement.setAttribute(FILENAME, aFileName);
        }
        fileElement.setAttribute(FILECONTENTYPE, aContentType);
        // FILEKEEP is always written, as "true" or "false", so readers can rely on it being
        // present.
        fileElement.setAttribute(FILEKEEP, Boolean.toString(aKeepFile));
        cmdElement.appendChild(fileElement);
        return fileElement;
    }

    /**
     * buildLog(): Builds the log for return into a wrapped attachment. Uses the
     * commands log
     * 
     *@param aLogname
     *            The name of the log
     *@param aLog
     *            The lines to be added to the log
     *@return Element created
     */
    public Element buildLog(String aLogname, ArrayList<String> aLog) {
        return buildLog(aLogname, aLog, getCommand());
    }

    /**
     * buildLog(): Builds the log for return into a wrapped attachment. Uses the
     * commands log
     * 
     *@param aLogname
     *            The name of the log
     *@param aLog
     *            The lines to be added to the log
     *@param aParentElement
     *            The parent element to add the log to. Usual there to be within
     *            the Service entry, but can be anywhere.
     *@return Element created
     */
    public Element buildLog(String aLogname, ArrayList<String> aLog, Element aParentElement) {
        // An empty list yields null and adds nothing, so callers must handle a null return.
        if (aLog.size() == 0) {
            return null; // Don't create an empty log
        }
        Element newLog = createElement("log"); //$NON-NLS-1$
        newLog.setAttribute("name", aLogname); //$NON-NLS-1$
        aParentElement.appendChild(newLog);
        for (String text : aLog) {
            Element line = createElement("line"); //$NON-NLS-1$
            // String.valueOf turns a null entry into the text "null" instead of throwing.
            String logline = String.valueOf(text);
            encodeAttribute(line, logline, "text"); //$NON-NLS-1$
            newLog.appendChild(line);
        }
        return newLog;
    }

    /**
     * clearAttached() Clear all attachment values for this command
     */
    public void clearAttached() {
        Element aElement = getCommand();
        // The command element can carry attachment data both as attributes, set by setAttached,
        // and as child elements, so both are cleared.
        aElement.removeAttribute("attachment"); //$NON-NLS-1$
        aElement.removeAttribute(LOCALFILENAME);
        aElement.removeAttribute(FILENAME);
        aElement.removeAttribute(FILECONTENTYPE);
        // Only the command's own attachments are removed; the live list also matches deeper
        // descendants, and removeChild on one that is not a direct child would throw.
        NodeList nodeList = aElement.getElementsByTagName("attachment"); //$NON-NLS-1$
        // The list is live, so remove from the end
        for (int ix = nodeList.getLength() - 1; ix >= 0; ix--) {
            aElement.removeChild(nodeList.item(ix));
        }
    }

    /**
     * getAttachedFile(): get the first attached file
     * 
     *@return Local file or null if not found
     */
    public File getAttachedFile() {

        NodeList fileList = getAttachedFiles();
        if (fileList.getLength() > 0) {
            File localfile = null;
            Element fileitem = (Element) fileList.item(0);
            String filename = fileitem.getAttribute(LOCALFILENAME);
            // A missing localfilename attribute reads as an empty string, and in that case null is
            // returned.
            if (!filename.isEmpty()) {
                localfile = new File(filename);
                // deleteOnExit is registered before the isFile check, so even a missing path gets
                // queued for deletion when the JVM exits.
                localfile.deleteOnExit(); // Delete the temp attachment
                if (!localfile.isFile()) {
                    localfile = null;
                }
            }
            return localfile; // Return the file
        } else {
            return null;
        }
    }

    /**
     * hasAttachedFile(): Is there an attached file attached to this command
     * 
     *@return Boolean true or false depending if a file is attached or not
     */
    public boolean hasAttachedFile() {
        // This counts attachment elements even when their local file does not exist, so it can
        // return true while getAttachedFile returns null.
        NodeList fileList = getAttachedFiles();
        if (fileList.getLength() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * getAttachedFiles(): Get the attachment elements of the command
     * 
     *@return NodeList of attachment elements
     */
    public NodeList getAttachedFiles() {
        return getCommand().getElementsByTagName("attachment"); //$NON-NLS-1$
    }

    /**
     * getCommand(): Get the command below the service
     * 
     *@return Element command
     */
    public Element getCommand() {
        Element aService = getService();
        if (aService != null) {
            // The first child is cast to Element without a check, so whitespace text under the
            // service would throw ClassCastException here.
            return (Element) aService.getFirstChild();
        }
        return null;
    }

    /**
     * getCommandName(): Return the command name
     * 
     *@return String command name
     */
    public String getCommandName() {
        Element aElement = getCommand();
        if (aElement == null) {
            return null;
        }
        return aElement.getTagName();
    }

    /**
     * getDocument(): Get the XML document being processed
     * 
     *@return XML document
     */
    protected Document getDocument() {
        return document;
    }

    /**
     * getErrorLevel(): Get the error level of the results
     * 
     *@return Error level 0 Success, 4 Warning, 8 Failure
     */
    public int getErrorLevel() {
        try {
            // A missing or non-numeric errorlevel reads as 0, meaning success, rather than
            // failing.
            return Integer.parseInt(getStatus().getAttribute("errorlevel")); //$NON-NLS-1$
        } catch (NumberFormatException badNumber) {
            return 0;
        }
    }

    /**
     * getErrorMessage(): Get message (or text) (if any) as a result of the
     * return
     * 
     *@return Message if any
     */
    public String getErrorMessage() {
        return HexUtil.toDisplay(decodeAttribute(getStatus(), "msg")); //$NON-NLS-1$
    }

    /**
     * getErrorNumber(): Get most recent TCPIP error number (if any)
     * 
     *@return Error number if any
     */
    public String getErrorNumber() {
        // No need to decode TCPIP error number
        return getStatus().getAttribute("errnumber"); //$NON-NLS-1$
    }

    /**
     * getFirstMember(): Returns the first member, null if command does not
     * contain a member command
     * 
     *@return Element first member or null
     */
    public Element getFirstMember() {
        NodeList members = getMembers();
        if ((members != null) && (members.getLength() > 0)) {
            return (Element) members.item(0);
        }
        return null;
    }

    /**
     * Return a list of logs
     * 
     * @param aElement
     *            Element to list logs for. If null use root
     * @return NodeList for the logs found
     */
    public NodeList getLogs(Element aElement) {
        if (aElement == null) {
            aElement = getRoot();
        }
        return aElement.getElementsByTagName("log");
    }

    /**
     * getMembers(): Get a list of members for the command
     * 
     *@return returned Members list
     */
    public NodeList getMembers() {
        // getCommand() can return null, and then this throws a NullPointerException, so
        // getFirstMember's null check never sees a null list.
        return getCommand().getElementsByTagName("member"); //$NON-NLS-1$
    }

    /**
     * getReasonCode(): Get Reason code (if any) as a result of the return
     * 
     *@return ReasonCode if any
     */
    public String getReasonCode() {
        return HexUtil.toDisplay(decodeAttribute(getStatus(), "reason")); //$NON-NLS-1$
    }

    /**
     * getService(): Get the XML service document object from document
     * 
     *@return Element service
     */
    protected Element getService() {
        // When root has no element as its first child, root itself serves as the service.
        Node first = root.getFirstChild();
        Element service = null;
        if (first instanceof Element) {
            service = (Element) first;
        } else {
            service = root;
        }
        return service;
    }

    /**
     * getStatus(): Gets the status node for request
     * 
     *@return status node
     */
    public Element getStatus() {
        return root;
    }

    /**
     * getTimeStamp():Return the time stamp for a result or command
     * 
     *@return Timestamp as a calendar object
     */
    public Calendar getTimeStamp() {
        // The "time" attribute is written by setStatus as a GMT timestamp.
        return HexUtil.TimeStamp(getStatus().getAttribute("time")); //$NON-NLS-1$
    }

    /**
     * logException(): Adds the stack trace of a Java exception as a log to the
     * command. This allows the user to capture the reason for a problem.
     * 
     * @param anExecption
     *            Exception to be logged
     */
    public void logException(Throwable anExecption) {
        StringWriter traceWriter = new StringWriter();
        PrintWriter pout = new PrintWriter(traceWriter);
        anExecption.printStackTrace(pout);
        ArrayList<String> traceall = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new StringReader(traceWriter.toString()));
        try {
            // Reading from a StringReader cannot really fail; the catch exists only because
            // readLine declares IOException.
            String line = reader.readLine();
            while (line != null) {
                traceall.add(line);
                line = reader.readLine();
            }
        } catch (IOException sameIgnore) {
            // Ignore, reading from a string
        }
        // The trace is attached under the current command; an empty trace adds no log.
        buildLog("Stack Trace", traceall); //$NON-NLS-1$
    }

    /**
     * logtoList(): Gets the lines in the specified log entry &the log name
     * <p>
     * If the log has lines, the first entry is a header with the log name.
     * 
     *@param aLogElement
     *            Element containing log entries
     *@return List of lines in the log, empty if no lines
     */
    public List<String> logtoList(Element aLogElement) {
        NodeList nodeList = aLogElement.getElementsByTagName("line"); //$NON-NLS-1$
        // Use min length to avoid table resizing during loading
        int linesize = nodeList.getLength();
        // Allow space for the name
        List<String> lines = new ArrayList<String>(linesize + 1);
        // The header is added only when there are lines, so a log without lines gives an empty
        // list, not just a header.
        if (linesize > 0) {
            String name = aLogElement.getAttribute("name"); //$NON-NLS-1$
            String header = String.format("Log Name:%s contents:", name); //$NON-NLS-1$
            lines.add(header);
        }
        for (int lineix = 0; lineix < linesize; lineix++) {
            Element line = (Element) nodeList.item(lineix);
            String lineText = HexUtil.toDisplay(decodeAttribute(line, "text")); //$NON-NLS-1$
            lines.add(lineText);
        }
        return lines;
    }

    /**
     * logtoString(): Gets the lines in the specified log entry.
     * <p>
     * Lines are delimited by the separator defined by
     * <code>HexUtil.LF</code>
     * 
     *@param aLogElement
     *            Element containing log entries
     *@return Lines in the log
     */
    public String logtoString(Element aLogElement) {
        List<String> lines = logtoList(aLogElement);
        int linesize = lines.size();
        if (linesize == 0) {
            return ""; //$NON-NLS-1$
        }
        // Leaves enough room for a longer than the avg line
        StringBuilder linetext = new StringBuilder(linesize * 132);
        for (String text : lines) {
            linetext.append(text);
            linetext.append(HexUtil.LF);
        }
        // The trailing separator is cut off, so lines are joined with HexUtil.LF and nothing
        // follows the last one. This is safe because the list is never empty here.
        linetext.setLength(linetext.length() - HexUtil.LF.length());
        return linetext.toString();
    }

    @Override
    protected void newDocument() {
        super.newDocument();
        // Create a document instruction to identify the version
        ProcessingInstruction inst = document.createProcessingInstruction("CA_TestingTools", //$NON-NLS-1$
                "Version=" + VERSION); //$NON-NLS-1$
        // The processing instruction is appended before setRoot, so root is the first Element
        // child and not the first child node.
        document.appendChild(inst);
        setRoot();
        document.getDocumentElement().normalize();
    }

    /**
     * newMember(): Adds a new member to an existing command and returns it
     * 
     *@param aName
     *            Name of the member
     *@return newly created Element
     */
    public Element newMember(String aName) {
        // The member is appended under the current command, so a command must exist or
        // getCommand() returns null and this throws.
        Element member = createElement("member"); //$NON-NLS-1$
        setName(member, aName);
        return (Element) getCommand().appendChild(member);
    }

    /**
     * setAttached(): Should be used to set file to be sent to server<br>
     * 
     * NOTE: Any existing attachments are removed first. Use addAttachedfile
     * to add a further file
     * 
     *@param aLocalFileName
     *            Local disk filename
     *@param aFileName
     *            Remote filename
     *@param aContentType
     *            contenttype for the file
     */
    public Element setAttached(String aLocalFileName, String aFileName, String aContentType) {
        return setAttached(aLocalFileName, aFileName, aContentType, false);
    }

    /**
     * setAttached(): Should be used to set file to be sent to server<br>
     * 
     * NOTE: Any existing attachments are removed first. Use addAttachedfile
     * to add a further file
     * 
     *@param aLocalFileName
     *            Local disk filename
     *@param aRemoteFileName
     *            Remote filename
     *@param aContentType
     *            contenttype for the file
     *@param aKeepFile <em>true</em> if the file is to be kept <em>as is</em> after having been sent
     */
    public Element setAttached(String aLocalFileName, String aRemoteFileName, String aContentType, boolean aKeepFile) {
        // clearAttached removes the old command attributes and children first, so only the new
        // file remains.
        clearAttached(); // Remove any existing items
        Element cmdElement = getCommand();
        cmdElement.setAttribute(LOCALFILENAME, aLocalFileName);
        cmdElement.setAttribute(FILENAME, aRemoteFileName);
        return addAttachedfile(aLocalFileName, aRemoteFileName, aContentType, aKeepFile);
    }

    /**
     * setCommand(): Adds new command below existing service, replacing any
     * existing command
     * 
     *@param aCommand
     *            Command name
     *@return Element command
     */
    public Element setCommand(String aCommand) {
        Element service = getService();
        Element child = getCommand();
        if (child != null) {
            // The removal takes effect on the first child of the service, which getCommand casts
            // to Element.
            service.removeChild(getCommand());
        }
        // The command name is stored twice, as the service's "cmd" attribute and as the new
        // child's tag, so the two agree only when set through this method.
        service.setAttribute("cmd", aCommand); //$NON-NLS-1$
        child = document.createElement(aCommand); // Create the empty entry
        return (Element) service.appendChild(child);
    }

    /**
     * setRoot(): Retrieves the current root node in the XML document object If
     * not found, the root is created
     */
    @Override
    protected void setRoot() {
        // Only the document's direct children are scanned; non-element nodes such as the version
        // processing instruction are skipped.
        NodeList documentList = document.getChildNodes();
        int size = documentList.getLength();
        for (int index = 0; index < size; index++) {
            Node anode = documentList.item(index);
            if (anode instanceof Element) {
                root = (Element) anode;// Find the first XML document entry
                break;
            }
        }
        // Handle if no root added yet
        if (root == null) {
            Element child = document.createElement("request"); // Create the empty document //$NON-NLS-1$
            root = (Element) document.appendChild(child);
        }
        // Skip any empty whitespace text nodes from editors
        removeEmptyTextNodes(root);
        String errorattr = root.getAttribute("errorlevel"); //$NON-NLS-1$
        // A missing errorlevel defaults to "0", so getErrorLevel reads success without a parse
        // error.
        if (errorattr.isEmpty()) {
            root.setAttribute("errorlevel", "0"); // Set to no error //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * setService(): Set service for entry
     * 
     *@param aService
     *            Name of the service to set
     *@return Element servicenode
     */
    protected Element setService(String aService) {
        getRoot();
        // An existing first child is returned unchanged, even if its name differs from aService.
        // The cast assumes whitespace was already removed by setRoot.
        Element servicenode = (Element) root.getFirstChild();
        if (servicenode == null) {
            servicenode = document.createElement(aService);
            servicenode = (Element) root.appendChild(servicenode);
        }
        return servicenode;
    }

    /**
     * setStatus(): Sets the status&errorlevel and message for the result
     * 
     *@param aErrorLevel
     *            NONE = -1, OK = 0, WARN = 4, FAIL = 8
     *@param aMessage
     *            Message to be return Must follow guideline from getFailLevel
     *            method
     *@return status element
     */
    public Element setStatus(int aErrorLevel, String aMessage) {
        return setStatus(aErrorLevel, aMessage, null);
    }

    /**
     * setStatus(): Sets the status&errorlevel and message for the result
     * 
     *@param aErrorLevel
     *            NONE = -1, OK = 0, WARN = 4, FAIL = 8
     *@param aMessage
     *            Message to be returned. Must follow guidelines from
     *            getFailLevel method
     *@param aReasonCode
     *            Reason code (optional) for the message
     *@return status element
     */
    public Element setStatus(int aErrorLevel, String aMessage, String aReasonCode) {
        return setStatus(aErrorLevel, aMessage, aReasonCode, null);
    }

    /**
     * setStatus()
     * 
     *@param aErrorLevel
     *            NONE = -1, OK = 0, WARN = 4, FAIL = 8
     *@param aMessage
     *            Message to be returned. Must follow guidelines from
     *            getFailLevel method
     *@param aReasonCode
     *            Reason code (optional) for the message
     *@param aErrorNumber
     *            Error number (optional) for the message
     *@return status element
     */

    public Element setStatus(int aErrorLevel, String aMessage, String aReasonCode, String aErrorNumber) {
        Element status = getStatus();
        status.setAttribute("errorlevel", Integer.toString(aErrorLevel)); //$NON-NLS-1$
        // Null and empty message, reason and error number all remove their attribute rather than
        // store an empty value.
        if ((aMessage == null) || aMessage.isEmpty()) {
            status.removeAttribute("msg"); //$NON-NLS-1$
        } else {
            encodeAttribute(status, aMessage, "msg"); //$NON-NLS-1$
        }
        // The timestamp is refreshed in GMT on every status change, so any earlier time is
        // overwritten.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
        calendar.getTime();
        status.setAttribute("time", HexUtil.TimeStampString(calendar)); //$NON-NLS-1$
        if ((aReasonCode == null) || aReasonCode.isEmpty()) {
            status.removeAttribute("reason"); //$NON-NLS-1$
        } else {
            encodeAttribute(status, aReasonCode, "reason"); //$NON-NLS-1$
        }

        if ((aErrorNumber == null) || aErrorNumber.isEmpty()) {
            status.removeAttribute("errnumber"); //$NON-NLS-1$
        } else {
            status.setAttribute("errnumber", aErrorNumber); //$NON-NLS-1$
        }
        return status;
    }
}
