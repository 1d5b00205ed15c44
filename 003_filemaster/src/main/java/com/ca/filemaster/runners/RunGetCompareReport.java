/*
 * Builds a file or program compare request as an XML string, sends it to the server's
 * filemaster/fmp service under a session id, and keeps the reply for callers to read through
 * getXml. One constructor sets up a record compare (layouts, position pairs, selection criteria),
 * the other a program compare (CSECT options and selection); both store the member names that
 * shape the dataset elements. run gets a session id, waits, builds the request with createXMLCopy
 * and sends it. On a BROKEN_PIPE or MISSING_SESSION error level it drops the session and runs once
 * more, with canRetry limiting this to one retry per instance.
 */
package com.ca.filemaster.runners;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.filemaster.utility.compare.Position;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLDocument;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.ServerConnect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

/**
 * Runnable so the compare can run on its own thread; the reply is read through getXml only after
 * run has returned.
 */
public class RunGetCompareReport implements Runnable {
    static final String cacopyright = "Copyright \u00a9 2016 CA";

    Logger log = Logger.getLogger(this.getClass().getName());

    private XMLRequest xml = null;

    private FileMasterServer server;

    private String oldDatasetName, newDatasetName;

    private String oldLayoutdsn, oldLayoutMember, newLayoutdsn, newLayoutMember,
            dynamicSelcritLine;

    private boolean isPgmCompare;

    private ArrayList<Position> positionList;

    private ArrayList<String> memberList, printOutput;

    private HashMap<String, Object> mapCSECTOptions;

    private String CSECTInclude, CSECTExclude;

    /**
     * Set to false by the first retry and never reset, so a retried run that fails again stops
     * instead of recursing.
     */
    private boolean canRetry = true;

    private String command;

    private String uuid;
    File file;

    private static final String SERVICE = "filemaster/fmp";

    private String oldDatasetType;

    private boolean cmpDiffName;

    /**
     * Reads datasets by index: 0 old data, 1 new data, 2 old layout, 3 new layout; layoutMember 0
     * is the old layout member and 1 the new one. Only the first dynamicSelcritLine entry is kept.
     * The isPgmCompare field keeps its default false here, so createXMLCopy takes the record
     * compare branch, which reads the layouts and positionList.
     */
    public RunGetCompareReport(FileMasterServer server, ArrayList<FileMasterDataset> datasets,
            ArrayList<FileMasterMember> members, ArrayList<String> outputOptions,
            ArrayList<FileMasterMember> layoutMember, ArrayList<String> dynamicSelcritLine,
            ArrayList<Position> position, boolean isPgmCompare, boolean cmpDiffName) {
        this.server = server;
        this.oldDatasetName = datasets.get(0).getName();
        this.oldDatasetType = datasets.get(0).getDsOrg();
        this.newDatasetName = datasets.get(1).getName();
        this.oldLayoutdsn = datasets.get(2).getName();
        this.oldLayoutMember = layoutMember.get(0).getName();
        this.newLayoutMember = layoutMember.get(1).getName();
        this.newLayoutdsn = datasets.get(3).getName();
        this.newLayoutMember = layoutMember.get(1).getName();
        this.dynamicSelcritLine = dynamicSelcritLine.get(0);
        this.positionList = position;
        this.printOutput = outputOptions;
        this.cmpDiffName = cmpDiffName;
        this.addMembers(members);
    }

    /**
     * Keeps only the names, in the given order; createXMLCopy treats index 0 as the old member and
     * index 1 as the new one when cmpDiffName is set.
     */
    private void addMembers(ArrayList<FileMasterMember> membersList) {
        memberList = new ArrayList<String>();
        for (int count = 0; count < membersList.size(); count++) {
            memberList.add(membersList.get(count).getName());
        }
    }

    /**
     * Only datasets 0 and 1 are read. The layout fields and positionList stay null, which works
     * because only the record compare branch reads them.
     */
    public RunGetCompareReport(FileMasterServer server, ArrayList<FileMasterDataset> datasets,
            ArrayList<FileMasterMember> members, ArrayList<String> outputOptions,
            HashMap<String, Object> mapCSECTOptions, String CSECTInclude, String CSECTExclude,
            boolean isPgmCompare, boolean cmpDiffName) {
        this.server = server;
        this.oldDatasetName = datasets.get(0).getName();
        this.newDatasetName = datasets.get(1).getName();
        this.printOutput = outputOptions;
        this.mapCSECTOptions = mapCSECTOptions;
        this.CSECTInclude = CSECTInclude;
        this.CSECTExclude = CSECTExclude;
        this.isPgmCompare = true;
        this.oldDatasetType = datasets.get(0).getDsOrg();
        this.cmpDiffName = cmpDiffName;

        this.addMembers(members);
    }

    @Override
    public void run() {
        ServerConnect connection = new ServerConnect(server, SERVICE);

        HashMap<String, Object> map = new HashMap<String, Object>();

        try {
            // A null id skips the request, so xml keeps its previous value, which is null on the
            // first run.
            uuid = FileMasterSession.getUUID(server, true);
            if (uuid != null) {
                map.put("uuid", uuid);
                
                // busy-wait about 200 ms before sending the request
                long t0, t1;
                t0 = System.currentTimeMillis();
                do{
                    t1 = System.currentTimeMillis();
                }while (t1 - t0 < 200);

                // The request is built here, after uuid is set, because createXMLCopy writes uuid
                // into the GUIsession attribute.
                xml = connection.connect("comp", map, false, this.createXMLCopy());
                // A reply delivered as an attached file is parsed into a new XMLRequest, and the
                // error-level checks below are skipped for it.
                if (xml.getAttachedFile() != null) {
                    File file = xml.getAttachedFile();
                    InputStream is = new FileInputStream(file);
                    xml = new XMLRequest(is);
                } else {
                    Element reqElement = xml.getRoot();
                    if (reqElement != null) {
                        if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
                            // The retry re-enters run on this same instance, so the nested call
                            // fetches a new session id and overwrites xml and uuid. removeSession
                            // then runs once more whether or not a retry happened.
                            if (canRetry) {
                                canRetry = false;
                                FileMasterSession.removeSession(server, uuid);
                                this.run();
                            }
                            FileMasterSession.removeSession(server, uuid);
                        }
                        // Errorlevel 16 drops the session and runs once more on a fresh one,
                        // sharing the single retry allowance (canRetry) with errorlevel 32.
                        if(reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION)){
                            // The session is dropped before the retry check, so it is removed even
                            // when no retry is left.
                            FileMasterSession.removeSession(server, uuid);
                            if (canRetry) {
                                canRetry = false;
                                this.run();
                            }
                        }
                    }
                }
            }
        } catch (TTException e) {
            // xml keeps whatever it last held, so a failed send can leave getXml returning an
            // earlier reply or null.
            log.log(Level.INFO, e.getClass().getSimpleName(), e);
        }
        catch(FileNotFoundException e){
            // Thrown only when the attached reply file cannot be opened.
            e.printStackTrace();
        }
    }

    /**
     * Returns null until a run has stored a reply; after a retry it holds the nested run's reply.
     */
    public XMLRequest getXml() {
        return xml;
    }

    private XMLDocument createXMLCopy() {
        // printOutput positions: 0 print format, 1 record display, 2 field display, 3 max
        // mismatches, 4 page size, 5 properties flag, 6 CSECT compare. Positions 0 to 2 must
        // exist; 3 to 6 default to an empty string. Selection criteria split on LF or CRLF, and
        // null gives no lines.
        String recordDisplay = printOutput.get(1), fieldDisplay = printOutput.get(2), oldDataSet = oldDatasetName, oldDataSetType = this.oldDatasetType, newDataSet = newDatasetName, maxMisMatches = printOutput
                .size() > 3 ? printOutput.get(3) : "", outputPageSize = printOutput
                .size() > 4 ? printOutput.get(4) : "", printFormat = printOutput
                .get(0), oldLayoutDSN = oldLayoutdsn, newLayoutDSN = newLayoutdsn, CSECTCompare = printOutput
                .size() > 6 ? printOutput.get(6) : "", properties = printOutput.size() > 5 ? printOutput
                .get(5) : "", CSECTOptions = isPgmCompare ? mapCSECTOptions.toString() : "", dynamicSelCrit[] = dynamicSelcritLine == null ? new String[0]
                : dynamicSelcritLine.split("\r?\n");

        command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GUIRequest GUIsession=\"" + uuid
                + "\" requestID=\"1\">" + "<Compare";
        if (!recordDisplay.isEmpty()) {
            command += " compReport=\"" + escapeXml(recordDisplay) + "\"";
        }
        if (!fieldDisplay.isEmpty()) {
            command += " fieldDisplay=\"" + escapeXml(fieldDisplay) + "\"";
        }
        command += "><OldDataSet dsname=\"" + escapeXml(oldDataSet.trim()) + "\"";
        // && binds tighter than ||, so the old member is set for one member in a PDS or PDSE, or
        // for exactly two members with cmpDiffName. Example: ["A"] with type PDS gives member="A"
        // here and none on NewDataSet.
        if (memberList.size() == 1
                && (oldDataSetType.equalsIgnoreCase("PDS") || oldDataSetType
                        .equalsIgnoreCase("PDSE")) || (memberList.size() == 2 && cmpDiffName)) {
            command += " member=\"" + escapeXml(memberList.get(0)) + "\"";
        }
        command += "/>";
        command += "<NewDataSet dsname=\"" + escapeXml(newDataSet.trim()) + "\"";

        // Example: ["OLD","NEW"] with cmpDiffName gives OldDataSet member OLD and NewDataSet
        // member NEW, with no MemberList. A single name containing * is never set on NewDataSet.
        if (memberList.size() == 1 && !memberList.get(0).contains("*")
                && (oldDataSetType.equalsIgnoreCase("PS") || oldDataSetType.equalsIgnoreCase("PSL")
                        || oldDataSetType.equalsIgnoreCase("Sequential") || oldDataSetType.equalsIgnoreCase("VSAM"))) {
            command += " member=\"" + escapeXml(memberList.get(0)) + "\"";
        }
        else if(memberList.size() == 2 && cmpDiffName){
            command += " member=\"" + escapeXml(memberList.get(1)) + "\"";
        }
        command += "/>";

        // Two names with cmpDiffName form a pair of members, not a list, so they are excluded
        // here.
        if (memberList.size() > 1 && !cmpDiffName) {
            command += "<MemberList>";
            for (int count = 0; count < memberList.size(); count++) {
                command += "<Member name=\"" + escapeXml(memberList.get(count)) + "\"/>";
            }
            command += "</MemberList>";
        }

        // Blankness is tested on the trimmed text, but the untrimmed value is sent.
        if (!maxMisMatches.trim().isEmpty()) {
            command += "<MaxMismatches>" + escapeXml(maxMisMatches) + "</MaxMismatches>";
        }
        if (!outputPageSize.trim().isEmpty()) {
            command += "<OutputPageSize>" + escapeXml(outputPageSize) + "</OutputPageSize>";
        }
        if (!isPgmCompare) {
            command += "<CompareTextParameters";
            if (!printFormat.isEmpty()) {
                command += " printFormat= \"" + escapeXml(printFormat) + "\"";
            }
            command += ">";
            // A layout is sent only when both its dataset and member are non-blank; the dataset
            // name is trimmed, the member name is not.
            if (!oldLayoutDSN.trim().isEmpty() && !oldLayoutMember.trim().isEmpty()) {
                command += "<OldLayout><DataSetName>" + escapeXml(oldLayoutDSN.trim())
                        + "</DataSetName>" + "<MemberName>" + escapeXml(oldLayoutMember) + "</MemberName>"
                        + "</OldLayout>";
            }
            if (!newLayoutDSN.trim().isEmpty() && !newLayoutMember.trim().isEmpty()) {
                command += "<NewLayout><DataSetName>" + escapeXml(newLayoutDSN.trim()) + "</DataSetName>"
                        + "<MemberName>" + escapeXml(newLayoutMember) + "</MemberName>" + "</NewLayout>";
            }
            // Offsets and lengths come straight from the Position getters without escaping; an
            // empty list writes no PositionList.
            if(this.positionList.size()>0){
                command += "<PositionList>";
                for(int count=0;count<positionList.size();count++){
                    command += "<Position oldPositionOffset=\""+positionList.get(count).getOldPosition()+"\" "
                            + "newPositionOffset=\""+positionList.get(count).getNewPosition()+"\" "
                            + "positionLength=\""+positionList.get(count).getLength()+"\" "
                            + "/>";
                }
                command += "</PositionList>";
            }
            // Only the first line is tested for blankness. Two fixed header lines come before the
            // user's lines, so "A\r\nB" yields four DynamicSelCritLine elements.
            if (dynamicSelCrit.length > 0 && !dynamicSelCrit[0].trim().isEmpty()) {
                command += "<SelectionCriteria><DynamicSelCrit>";
                command += "<DynamicSelCritLine>*** CA File Master Plus              9.0.0   Selection Criteria</DynamicSelCritLine>";
                command += "<DynamicSelCritLine>\"SELECTION CRITERIA MEMBER\"</DynamicSelCritLine>";
                for (int count = 0; count < dynamicSelCrit.length; count++) {
                    command += "<DynamicSelCritLine>" + escapeXml(dynamicSelCrit[count])
                            + "</DynamicSelCritLine>";
                }
                command += "</DynamicSelCrit>";
                command += "</SelectionCriteria>";
            }
            command += "</CompareTextParameters>";
        } else {
            command += "<CompareProgramParameters";
            if (!printFormat.isEmpty()) {
                command += " printFormat=\"" + escapeXml(printFormat) + "\"";
            }
            if (!CSECTCompare.trim().isEmpty()) {
                command += " csectCompare=\"" + escapeXml(CSECTCompare) + "\"";
            }
            command += ">";
            // turn the map's "{a=b, c=d}" form into "a=b c=d" attribute text
            if (CSECTOptions.length() > 0) {
                // Example: {SIZE=Y, DATE=N} becomes "SIZE=Y DATE=N". An empty map gives "{}",
                // which becomes "" and writes no element. Commas inside values are removed too,
                // and the order follows HashMap iteration.
                CSECTOptions = CSECTOptions.substring(1, CSECTOptions.length() - 1);
                CSECTOptions = CSECTOptions.replace(",", "");
            }
            if (!CSECTOptions.trim().isEmpty()) {
                if (properties.equalsIgnoreCase("I")) {
                    command += "<PropertiesInclude " + CSECTOptions + " />";
                } else if (properties.equalsIgnoreCase("E")) {
                    command += "<PropertiesExclude " + CSECTOptions + " />";
                }
            }
            // Both strings must be non-null here, as the program compare constructor stores them
            // as given.
            if (!CSECTInclude.trim().isEmpty() || !CSECTExclude.trim().isEmpty()) {
                command += "<CSECTSelection>";
                if (!CSECTInclude.trim().isEmpty()) {
                    command += "<CSECTInclude>" + escapeXml(CSECTInclude) + "</CSECTInclude>";
                }
                if (!CSECTExclude.trim().isEmpty()) {
                    command += "<CSECTExclude>" + escapeXml(CSECTExclude) + "</CSECTExclude>";
                }
                command += "</CSECTSelection>";
            }
            command += "</CompareProgramParameters>";
        }
        command += "</Compare></GUIRequest>";
        // The assembled string is turned into the document that run passes to connect.
        return CommonMFCalls.createXMLDoc(command);

    }

    /**
     * Escapes the five XML special characters so a value can sit in either element text or a
     * double-quoted attribute. A null input returns null. RunGetCopyDS escapes its values with it too.
     */
    static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        // Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;; all other characters are copied
        // unchanged.
        for (char c : value.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
