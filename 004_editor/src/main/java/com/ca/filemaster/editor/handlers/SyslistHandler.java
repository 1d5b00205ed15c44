/*
 * Opens a read-only editor view on the data set shown in the active report view. It starts an edit
 * session, reads the session ID, return code and messages from the GUIResponse, and shows the
 * messages as an error when the return code is not "0". On success it works out the record count,
 * builds the editor profile, sets the shared CharFormatMode page sizes, fetches the first 50
 * records and opens a new EditorView instance seeded with them. Finally it links the report view
 * to the new editor's ID and session.
 */
package com.ca.filemaster.editor.handlers;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.editor.FMEditorProfile;
import com.ca.filemaster.editor.RunGetGetRecords;
import com.ca.filemaster.editor.RunGetStartEdit;
import com.ca.filemaster.editor.virtualtableviews.CharFormatMode;
import com.ca.filemaster.editor.virtualtableviews.EditorView;
import com.ca.filemaster.views.report.ReportView;
import com.ca.testingtools.common.XMLRequest;

import java.util.UUID;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SyslistHandler extends AbstractHandler {
    private IWorkbenchPage page;
    private IViewPart view;
    private FileMasterServer server;
    private FMEditorProfile profile;
    private int  recordCount=0;
    /**
     * Shared with setFMEditorProfile; it is only overwritten when the response holds a ReturnCode
     * element, so otherwise the value from an earlier run stays.
     */
    public String returnCode="";
    /**
     * Session ID from the GUIsession attribute; every record fetch and the opened view use it.
     */
    private String uuid="";
    public FileMasterDataset dataset;
    /**
     * Given a new random value by each updateEditView call and then handed to the report view as
     * its editor ID.
     */
    private String secondaryID = "";
    /**
     * Secondary ID of the report view; it is passed to the editor session so the two are tied
     * together.
     */
    private String reportViewID = "";
    @Override
    public Object execute(ExecutionEvent event)
            throws ExecutionException {

        String message ="";
        IWorkbench wb = PlatformUI.getWorkbench();
        IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
        page = win.getActivePage();
        IWorkbenchPart workbenchPart = page.getActivePart();
        // Read before the instanceof check; when the active part is not a report view nothing else
        // happens.
        reportViewID  = ((IViewSite)workbenchPart.getSite()).getSecondaryId();
        if(workbenchPart instanceof ReportView){
            this.dataset = ((ReportView)workbenchPart).getDataset(); 
            this.server = ((ReportView)workbenchPart).getServer();
            RunGetStartEdit runner = new RunGetStartEdit(server,dataset.getName(), "V", "C");
            BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
            XMLRequest xml= runner.getXml();
            Element element = null;
            // A null response or any other root element ends the command with no message.
            if (xml != null && xml.getRoot().getNodeName().equals("GUIResponse")) {
                element = xml.getRoot();
                uuid = element.getAttribute("GUIsession");
                NodeList messages =element.getElementsByTagName("Message");
                NodeList retCode =element.getElementsByTagName("ReturnCode");
                message ="";
                if (retCode != null) {
                    Node rcNode = retCode.item(0);
                    if (rcNode != null) {
                        Element rcElement = (Element) rcNode;
                        returnCode = getTagValue("ReturnCode",rcElement);                      
                    }        
                }
                // Messages are joined with no separator, so "A" and "B" give "AB".
                for (int i = 0; i < messages.getLength(); i++) {
                    Node msgNode = messages.item(i);
                    Element msgElement = (Element)msgNode;
                    message = message+ getTagValue("Message",msgElement);
                }
                // An empty return code also counts as an error here.
                if (!returnCode.equals("0")) {
                    MessageDialog.openError(null, "Syslist error", message);
                    return null;
                } else {
                    recordCount = 0;
                    Node startEditRes = element.getElementsByTagName("EstimatedRecordCount").item(0);
                    if(startEditRes!=null){
                        recordCount= Integer.parseInt(CommonMFCalls.getTagValue("EstimatedRecordCount",(Element)startEditRes));  
                    }
                    // An estimated count of 0, or no estimate at all, falls back to asking for the
                    // last record number. recordCount is reset on each run, so a count from an
                    // earlier run does not skip this fallback.
                    if(recordCount==0){
                    recordCount = getRecordCount(server);
                    }
                    setFMEditorProfile(element);
                    // These static values are shared by all char-mode views. COUNT is the smaller
                    // of the record count and GUI_PAGESIZE; with 30 records and a larger GUI page
                    // size, COUNT is 30.
                    CharFormatMode.PAGE_SIZE = recordCount;     
                    CharFormatMode.COUNT = CharFormatMode.PAGE_SIZE < CharFormatMode.GUI_PAGESIZE? CharFormatMode.PAGE_SIZE : CharFormatMode.GUI_PAGESIZE;         
                    // Fetches up to 50 records starting at record 1.
                    RunGetGetRecords run = new RunGetGetRecords(server, uuid, 1, 50, "C", "N");
                    BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), run);
                    XMLRequest recordsXML = run.getXml();
                    // updateEditView must run first, because it assigns the secondaryID that
                    // setEditorId passes to the report view.
                    if(recordsXML!=null){
                        updateEditView(recordsXML,uuid,server);
                        ((ReportView)workbenchPart).setEditorId(secondaryID);
                        ((ReportView)workbenchPart).setUUID(uuid);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns 0 when the response holds no Record element; only the first record's number
     * attribute is read, and a non-numeric value throws NumberFormatException.
     */
    private int getRecordCount(FileMasterServer server) {
        /* Fetches a single record and takes its record number
         * as the total number of records.
         */
        RunGetGetRecords runner = new RunGetGetRecords(server, uuid, -1, 1, "C", "N");
        BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
        XMLRequest xmlResponse = runner.getXml(); 
        Element element = xmlResponse.getRoot(); 
        NodeList nodeListRecord = element.getElementsByTagName("Record");
        if (nodeListRecord.getLength() > 0) {
            for (int i = 0; i < nodeListRecord.getLength(); i++) {
                Element resElement = (Element) nodeListRecord
                        .item(i);
                return (Integer.parseInt(resElement.getAttribute("number")));
            }
        }
        return 0;
    }

    /**
     * Builds the profile only after a "0" return code, otherwise the profile from an earlier run
     * is kept. The Profile attributes are passed in the order the constructor takes them, and the
     * record length limits are parsed as integers.
     */
    private void setFMEditorProfile(Element element) {
        if (this.returnCode.equals("0")) {
            Node profileNode = element.getElementsByTagName("Profile")
                    .item(0);
            Node recordLengthLimitsNode = element
                    .getElementsByTagName("RecordLengthLimits").item(0);
            ((Element) profileNode)
                    .getAttribute("");
            this.profile = new FMEditorProfile(
                    ((Element) profileNode).getAttribute("autosave"),
                    ((Element) profileNode).getAttribute("caps"),
                    ((Element) profileNode).getAttribute("findlim"),
                    ((Element) profileNode).getAttribute("hex"),
                    ((Element) profileNode).getAttribute("hilite"),
                    ((Element) profileNode).getAttribute("nulls"),
                    ((Element) profileNode).getAttribute("numext"),
                    ((Element) profileNode).getAttribute("pdschg"),
                    ((Element) profileNode).getAttribute("stats"),
                    Integer.valueOf(((Element) recordLengthLimitsNode)
                            .getAttribute("minimum")),
                            Integer.valueOf(((Element) recordLengthLimitsNode)
                                    .getAttribute("maximum")));
        }
    }

    /**
     * Opens a new EditorView instance for the fetched records and attaches the edit session to it.
     * The first data set is the report's own, and the second is built from null.
     */
    public void updateEditView(XMLRequest xml,String uuid, FileMasterServer server){
        FileMasterDataset[] datasets = new FileMasterDataset[2];
        datasets[0] = this.dataset;
        datasets[1] = new FileMasterDataset(null);
        // A fresh random ID makes showView open a separate view instance instead of reusing one
        // that is already open.
        this.secondaryID = UUID.randomUUID().toString();
        try {
            this.view  = page.showView("com.ca.filemaster.editor.virtualtableviews.EditorView",this.secondaryID,  IWorkbenchPage.VIEW_ACTIVATE);
            ((EditorView)this.view).addSession(server, uuid, datasets,
                null, recordCount, this.secondaryID, "C", "N", "V",
                    this.reportViewID);
            ((EditorView)this.view).setPartName(this.dataset.getName()+"[Read-only]");
            ((EditorView)this.view).setProfile(this.profile);
           
            // The view is filled from the records already fetched, then updateDisplay is set and
            // the mainframe-call flag on char mode is turned off before the toolbar is refreshed.
            if(this.view instanceof EditorView){
                ((EditorView)this.view).updateCharEditViewer(xml);
                ((EditorView)this.view).setToCharFMode(this.secondaryID, "N", xml);
                ((EditorView)this.view).getCharMode().updateDisplay = true;
                ((EditorView)this.view).getCharMode().setCallMF(false);
                ((EditorView)this.view).updateToolBar();
            }
        } catch (PartInitException e) {
            // A failure to open the view is only printed; execute still links the report view
            // afterwards.
            e.printStackTrace();
        }
    }

    /**
     * Returns the value of the element's first child, such as "0" for <ReturnCode>0</ReturnCode>,
     * or "" for an element without children.
     */
    private static String getTagValue(String sTag, Element eElement) {
        NodeList nlList = eElement.getChildNodes();
        Node nValue = nlList.item(0);
        if(nValue==null)
            return "";
        return nValue.getNodeValue();

    }
}
