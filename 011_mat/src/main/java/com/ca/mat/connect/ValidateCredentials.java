package com.ca.mat.connect;

import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.XMLRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Uses the testingtools/validate service to check the user credentials and the DSN state, see
 * {@link #run(boolean)}.
 *
 */
public class ValidateCredentials {
    static String cacopyright = "Copyright (c) 2011 Example Software";

    private String userId,
            ePassword;

    private MATServer server;
    private String errorMessage;
    private int errorLevel;
    private int errorCount;
    private ArrayList<Element>errorElements = new ArrayList<Element>();
    private String errorCause;
    private static final String SERVICE = "testingtools/validate";

    /**
     * constructor using the user and encrypted password of the given MATServer
     */
    public ValidateCredentials(MATServer server) {
        this.server = server;
        userId = server.getUser();
        ePassword = server.getEPassword();
    }

    /**
     * constructor with the given userId and ePassword instead of the ones of the MATServer
     */
    public ValidateCredentials(MATServer server, String userId, String ePassword) {
        this(server);
        this.userId = userId;
        this.ePassword = ePassword;
    }

    /**
     * issue a validate request on the existing MATServer
     *
     * @param validateCredentials - if true, the credentials are validated in addition to the DSN elements
     *
     * @return the highest error level found (0 for GOOD), -1 or 32 if the server could not be reached
     */
    public int run(boolean validateCredentials) {
        // Earlier elements, level and message are dropped, so each run reports only its own result.
        errorElements.clear();
        errorLevel = 0;
        errorMessage = null;
        ServerConnect sc = new ServerConnect(server, SERVICE);
        HashMap<String, Object> parms = new HashMap<String, Object>(2);
        // errorCount counts the DSN elements with a positive error level found by this run.
        errorCount = 0;

        if (validateCredentials) {
            parms.put("user", userId);
            parms.put("epassw", ePassword);
        }

        XMLRequest request;

        try {
            errorCause = "";
            // Any failure while connecting or reading the reply falls through to the catch below.
            // Signon and DSN levels that were already merged into errorLevel stay there.
            request = sc.connect("check", parms, false);
            Element command = request.getCommand();
            if(validateCredentials){
                NodeList elements = command.getElementsByTagName("Signon");
                checkError(elements, false);
            }

            NodeList elements = command.getElementsByTagName("DSN");
            checkError(elements, true);
        } catch (Exception e1) {
           // The failure level depends on the mode: -1 when credentials were checked, 32 for a
           // DSN-only check.
           errorLevel = validateCredentials ? -1 : 32;
           errorMessage = HexUtil.getErrorText(e1);
           errorCause = "Error attempting to connect to server";
        }
        return errorLevel;
    }

    private void checkError(NodeList elements, boolean incErrors){
        for (int i = 0; i < elements.getLength(); i++) {
            Element element = (Element) elements.item(i);
            // A missing, empty or non-numeric errorlevel attribute counts as level 0, so that
            // element is ignored.
            String levelString = element.getAttribute("errorlevel");
            int level = 0;
            try {
                level = Integer.parseInt(levelString);
            } catch (NumberFormatException e) {
            }
            if (level > 0) {
                // Only a strictly higher level replaces the message. Among equal levels, the first
                // element found keeps its msg.
                if (level > errorLevel) {
                    errorLevel = level;
                    errorMessage = element.getAttribute("msg");
                }
                errorElements.add(element);
                if(incErrors){
                    // Only elements checked with incErrors are counted.
                    element.getAttribute("name");
                    errorCount++;
                }
            }
        }
    }

    /**
     * @return message of the highest error found (null for GOOD)
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * @return highest error level found (0 for GOOD)
     */
    public int getErrorLevel(){
        return errorLevel;
    }

    /**
     * set the new MATServer
     * @param server MATServer to set
     */
    public void setServer(MATServer server) {
        this.server = server;
    }

    /**
     * @return the error count, reset on each run
     */
    public int getErrorCount(){
        return errorCount;
    }

    /**
     * @return the Elements of each error found
     */
    public ArrayList<Element> getErrorElements(){
        // This returns the live list, which the next run clears.
        return errorElements;
    }

    /**
     * @return an info message about 'why' the check failed
     */
    public String getErrorCause(){
        return errorCause;
    }
}
