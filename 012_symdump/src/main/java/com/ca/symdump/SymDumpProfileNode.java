package com.ca.symdump;

import com.ca.testingtools.common.Cavhconf;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.TTHttpException;
import com.ca.testingtools.common.XMLCavhuapi;
import com.ca.testingtools.common.XMLDocument;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ProfileNode;
import com.ca.testingtools.core.ServerConnect;
import com.ca.testingtools.core.ServerStatusJob;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.ui.dialogs.StandbyDialog;

import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IViewPart;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * This class extends the ProfileNode class to provide support for the plugin
 * for options dialogue.
 */
public abstract class SymDumpProfileNode extends ProfileNode {
    protected static final String ERROR_CAVHCONF_OBTAIN = "CAVHCONF could not be obtained from the server.";
    protected static final String ERROR_CAVHCONF_REASON = "The CAVHCONF configuration module, which is loaded into the CSA, "
            + "indicates that the product is not intended to be used on this system.";
    protected static final String ERROR_CAVHCONF_MESSAGE = "CA SymDump not available "
            + "on this system as set in CAVHCONF.";
    static final String cacopyright = "Copyright © 2016 CA" ;

    private IViewPart viewPart = null;

    /**
     * The child classes must implement this method, to provide an xml request
     * to the job.
     * 
     * @return XMLRequest
     */
    abstract public XMLRequest getOptions(ProfileNode node);

    /**
     * Returns <code>true</code> if this profile node has options.
     * 
     * @return boolean
     * 
     */
    public boolean hasOptions() {
        // The node has options only after setOptionsView was given a non-null view.
        if (viewPart != null) {
            return true;
        }
        return false;
    }

    /**
     * Set the view part for this node's ui for options.
     * 
     * @param viewer
     */
    public void setOptionsView(IViewPart viewer) {
        viewPart = viewer;
    }

    /**
     * Set the flag from CAVHCONF.
     * 
     * @param isCavhConf whether CAVHCONF could be obtained
     * @param cavhc the parsed CAVHCONF, or null
     * 
     */
    protected void setCavhconf(boolean isCavhConf, Cavhconf cavhc) {
    }

    /**
     * Fetch the server status and, if the server is active, its CAVHCONF
     * configuration.
     */
    protected void checkPint() {

        TTServer server = (TTServer) getServer();

        StandbyDialog dialogStatus = new StandbyDialog(null, "Fetching server status.");
        dialogStatus.open();
        ServerStatusJob jobStatus = new ServerStatusJob(server);
        jobStatus.schedule();
        try {
            // Blocks the caller until the status job ends, so isActive below reflects the fresh
            // status.
            jobStatus.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // The dialog is closed even if the wait is interrupted.
            dialogStatus.close();
        }

        // The configuration is fetched only from an active server.
        if (server.isActive()) {

            XMLDocument xmldoc = null;

            try {
                // If the request cannot be generated, xmldoc stays null and is passed on to the
                // job as is.
                xmldoc = XMLCavhuapi.generatePintRequest();
            } catch (TTException e) {
                e.printStackTrace();
            }

            StandbyDialog dialog = new StandbyDialog(null, "Fetching server configuration.");
            dialog.open();
            CheckPintJob job = new CheckPintJob(SymDumpProfileNode.this, xmldoc);
            job.schedule();

            try {
                // Blocks until the job has called setCavhconf or given up, so callers see the
                // result on return.
                job.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                dialog.close();
            }
        }
    }

    /**
     * This inner class requests the CAVHCONF configuration from the server.
     * If the service is not found, the node is told that CAVHCONF is not
     * available; otherwise the response is parsed and passed to the node.
     * 
     */
    private class CheckPintJob extends Job {
        private TTServer server;
        private XMLDocument xmlDoc;
        private SymDumpProfileNode node;

        public CheckPintJob(SymDumpProfileNode node, XMLDocument xmlDoc) {
            super(node.getName());
            this.node = node;
            this.server = (TTServer) node.getServer();
            this.xmlDoc = xmlDoc;
        }

        @Override
        protected IStatus run(IProgressMonitor monitor) {
            ServerConnect connection = new ServerConnect(server, "testingtools/utility");
            XMLRequest xmlResponse = null;
            HashMap<String, Object> map = new HashMap<String, Object>();

            try {
                xmlResponse = connection.connect("conf", map, true, xmlDoc);
            } catch (TTHttpException e) {
                // A 404 means the server has no conf service; this is reported as CAVHCONF not
                // being available and the job still ends OK.
                if (e.getHttpStatusCode() == 404) {
                    node.setCavhconf(false, null);
                    return Status.OK_STATUS;
                } else {
                    e.printStackTrace();
                    // Other failures return CANCEL without calling setCavhconf, so the node's
                    // CAVHCONF state is left as it was.
                    return Status.CANCEL_STATUS;
                }
            } catch (TTException e) {
                e.printStackTrace();
                return Status.CANCEL_STATUS;
            }

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder;
            try {
                // do not resolve external entities from the server response
                dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbFactory.setExpandEntityReferences(false);
                dBuilder = dbFactory.newDocumentBuilder();
                Document rdoc = dBuilder.parse(xmlResponse.toInputStream());
                // setCavhconf(true, ...) is called only after the response parses.
                node.setCavhconf(true, XMLCavhuapi.parseCavhuapiResponse(rdoc));
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                return Status.CANCEL_STATUS;
            } catch (SAXException e) {
                e.printStackTrace();
                return Status.CANCEL_STATUS;
            } catch (IOException e) {
                e.printStackTrace();
                return Status.CANCEL_STATUS;
            }

            return Status.OK_STATUS;
        }
    }
}
