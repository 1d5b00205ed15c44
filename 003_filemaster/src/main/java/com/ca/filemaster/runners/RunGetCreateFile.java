/*
 * Allocates a new mainframe dataset, either sequential/PDS or VSAM, by building a CreateFile XML
 * request and sending it through a ServerConnect on the filemaster/fmp service. The constructor
 * used sets isVSAMAllocation, which picks both the "allocvsam" or "allocpds" command and the
 * builder that writes the request body. run() first obtains a session uuid, and the builders put
 * it into the GUIsession attribute. The reply is kept in xml for getXml(). When the reply reports
 * a broken pipe or a missing session, the session is removed and run() is retried once, controlled
 * by the shared canRetry flag.
 */
package com.ca.filemaster.runners;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMPVSAMDataset;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.common.FMXMLConstants;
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

public class RunGetCreateFile implements Runnable {
    static final String cacopyright = "Copyright © 2016 CA";
    Logger log = Logger.getLogger(getClass().getName());
    /**
     * Latest server response. It stays null until run() gets a reply, and a retry overwrites it.
     */
    private XMLRequest xml = null;
    private FileMasterServer server;
    /**
     * Set only by the VSAM constructor. run() uses it to choose the command name and the XML
     * builder.
     */
    boolean isVSAMAllocation=false;
    /**
     * Replaced by the sequential/PDS constructor. The VSAM path never reads it.
     */
    private FileMasterDataset seqOrPdsDSN = new FileMasterDataset(null);
    File file;
    /**
     * Read only by createVSAMXML. When true, it emits an Sms element and volume counts; when
     * false, it lists explicit volume serials instead.
     */
    private boolean isSMSClass;

    private static final String SERVICE = "filemaster/fmp";

    private FMPVSAMDataset vsamDSN= new FMPVSAMDataset(null);

    /**
     * Reassigned on every run() call, including retries. The builders read it when they write
     * GUIsession, so it must be set before they run.
     */
    private String uuid;

    /**
     * XML text built up by whichever builder ran last; each builder starts it fresh with the XML
     * declaration.
     */
    private String command;
    private XMLDocument xmlDoc;

    /**
     * One-shot retry guard kept on the instance, so the nested run() call sees false. It is never
     * reset, so an instance retries at most once over all its run() calls.
     */
    private boolean canRetry = true;

    /**
     * Sequential/PDS/PDSE allocation; isVSAMAllocation stays false.
     */
    public RunGetCreateFile(FileMasterServer server, FileMasterDataset fmDSN) {
        this.server = server;
        this.seqOrPdsDSN = fmDSN;
    }

    /**
     * VSAM allocation. isSMSClass is unboxed into a primitive field, so passing null throws
     * NullPointerException.
     */
    public RunGetCreateFile(FileMasterServer server, FMPVSAMDataset vsamDSN, Boolean isSMSClass) {
        this.server = server;
        this.isVSAMAllocation=true;
        this.vsamDSN = vsamDSN;
        this.isSMSClass = isSMSClass;
    }

    @Override
    public void run() {
        // A new connection is made on each call, so a retry also reconnects.
        ServerConnect connection = new ServerConnect(server, SERVICE);
        HashMap<String, Object> map = new HashMap<String, Object>();
        // When no uuid comes back, the try block is skipped and xml keeps its previous value.
        uuid = FileMasterSession.getUUID(server, true);

        try {
            if (uuid != null) {

                map.put("xml", xmlDoc);
                // The builder passed to connect is evaluated after uuid is stored here, so the
                // request carries the current session id.
                map.put("uuid", uuid);
                if(isVSAMAllocation) {
                    xml = connection.connect("allocvsam", map, false, createVSAMXML());
                }else{
                    xml = connection.connect("allocpds", map, false, createSEQPDSXML());
                }
                // Busy-waits for at least 200 ms of wall-clock time before the reply is read. The
                // calling thread stays occupied during the wait.
                long t0 = System.currentTimeMillis();
                long t1;
                do {
                    t1 = System.currentTimeMillis();
                } while (t1 - t0 < 200);


                // When the reply carries an attached file, xml is replaced by a request parsed
                // from that file's contents. The error-level checks below then do not run.
                if (xml.getAttachedFile() != null) {
                    File file = xml.getAttachedFile();
                    InputStream is = new FileInputStream(file);
                    xml = new XMLRequest(is);
                } else {
                    // NULL attached file
                    Element reqElement = xml.getRoot();
                    // A reply with no root element ends processing without retrying.
                    if (reqElement != null) {

                        // DOM getAttribute returns an empty string for a missing attribute, so
                        // this comparison does not throw when errorlevel is absent. The session is
                        // removed here whether or not a retry happens.
                        if(reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
                            if (canRetry){
                                canRetry = false;
                                FileMasterSession.removeSession(server, uuid);
                                run();
                            }
                            FileMasterSession.removeSession(server, uuid);
                        }

                        // Error level 16 drops the session and calls run() again once, guarded by
                        // canRetry. run() fetches a new uuid and rebuilds the request.
                        if (reqElement.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.MISSING_SESSION)) {
                            // After a broken-pipe retry, canRetry is already false, so this branch
                            // only drops the session. That keeps the total to one retry.
                            FileMasterSession.removeSession(server, uuid);
                            if (canRetry) {
                                canRetry = false;
                                run();
                            }
                        }

                    }
                }

            }
        } catch (TTException e) {
            // A TTException from connect or the builders is logged at INFO and not rethrown. xml
            // keeps whatever was assigned before the failure.
            log.log(Level.INFO, e.getClass().getSimpleName(), e);
        } catch (FileNotFoundException e) {
            // Thrown only when the attached file can't be opened; the stack trace is printed and
            // xml keeps the unparsed reply.
            e.printStackTrace();
        }

    } // run


    /**
     * Builds a CreateFile/MvsDataSet request from seqOrPdsDSN. The Boolean getters are unboxed and
     * the SMS class strings are trimmed, so none of them may return null.
     */
    private XMLDocument createSEQPDSXML() {

        String dsname = seqOrPdsDSN.getName();
        Boolean isSMSdataset = seqOrPdsDSN.isSMSdataset();
        Boolean usesVolumeSerial = seqOrPdsDSN.usesVolumeSerial();
        String mgmtclas = seqOrPdsDSN.getSmsManagement();
        String storclas = seqOrPdsDSN.getSmsStorage();
        String dataclas = seqOrPdsDSN.getSmsData();
        String number = seqOrPdsDSN.getGenericUnitName();
        String dsntype = seqOrPdsDSN.getFileType();
        String units = seqOrPdsDSN.getUnits();
        String primary = seqOrPdsDSN.getPrimaryAlloc();
        String secondary = seqOrPdsDSN.getSecondaryAlloc();
        String directory = seqOrPdsDSN.getDirBlocks();
        String recfm = seqOrPdsDSN.getRecfm();
        String lrecl = seqOrPdsDSN.getLrecl();
        String blksize = seqOrPdsDSN.getBlksize();
        Boolean hasMultipleVolumes = seqOrPdsDSN.hasMultipleVolumes();
        ArrayList<String> ser = seqOrPdsDSN.getVolSerials();
        String count = seqOrPdsDSN.getNumVolumes();
        // With explicit serials, the count is the list size: three serials give "3", overriding
        // getNumVolumes.
        if(usesVolumeSerial) {
            count = String.valueOf(ser.size());
        }

        // Field values are concatenated into the XML as given, with no escaping.
        command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<GUIRequest GUIsession=\"" + uuid + "\" requestID=\"1\">"
                + "<CreateFile>"
                + "<MvsDataSet dsname=\"" + dsname + "\" dsntype=\""
                + dsntype + "\">";

        // An empty block size is sent as "0". For example, blksize "" becomes blksize="0", while
        // "27920" is sent unchanged.
        command += "<Dcb recfm=\"" + recfm + "\" lrecl=\""
                + lrecl + "\" blksize=\"" + (blksize.length() == 0 ? "0" : blksize) + "\" />";

        command += "<Space units=\"" + units + "\" primary=\""
                + primary + "\" secondary=\"" + secondary + "\"";
        // Only PDS and PDSE get a directory attribute; for other types getDirBlocks is read but
        // not sent.
        if ("PDS".equals(dsntype) || "PDSE".equals(dsntype)) {
            command += " directory=\"" + directory + "\"";
        }
        command += " />";

        // SMS datasets get a Volume count only when they span multiple volumes. The Sms element
        // appears only if at least one class is non-blank, and only the non-blank classes become
        // attributes.
        if(isSMSdataset) {
            if(hasMultipleVolumes) {
                command += "<Volume count=\""+count+"\" />";
            }
            if(!mgmtclas.trim().isEmpty() || !storclas.trim().isEmpty()
                    || !dataclas.trim().isEmpty()) {

                command += "<Sms";
                if (!mgmtclas.trim().isEmpty())
                    command += " mgmtclas=\"" + mgmtclas + "\"";
                if (!storclas.trim().isEmpty())
                    command += " storclas= \"" + storclas + "\"";
                if (!dataclas.trim().isEmpty())
                    command += " dataclas=\"" + dataclas + "\"";
                command += "/>";
            }
        }
        else {

            // Non-SMS datasets name their volumes either by explicit serials or by a generic unit
            // type.
            if(usesVolumeSerial) {
                if ("PDS".equals(dsntype) || "PDSE".equals(dsntype)) {
                    // PDS and PDSE are sent with count "1" even when more serials are listed. For
                    // example, three serials give count="1" followed by three Ser elements.
                    count = "1";
                }
                command += "<Volume count=\""+count+"\">";
                for (int i = 0; i < ser.size(); i++) {
                    command += "<Ser>" + ser.get(i) + "</Ser>";
                }
                command += "</Volume>";
            }
            else {

                // The unit type comes from getGenericUnitName. The count is added only for
                // multi-volume datasets and then uses getNumVolumes.
                command += "<Unit type=\"" + number + "\"";
                if(hasMultipleVolumes)
                    command += " count=\"" +  count + "\"";
                command += " />";
            }
        }

        command += "</MvsDataSet></CreateFile></GUIRequest>";
        // Converts the finished text into the XMLDocument that connect sends.
        return CommonMFCalls.createXMLDoc(command);
    }

    /**
     * Builds a CreateFile/VsamDataSet request from vsamDSN. Every key looked up in getAllocParms
     * and getVsamOptions must be present, because toString() is called on each result.
     */
    private XMLDocument createVSAMXML() {

        String clusterDSN = vsamDSN.getCluster();
        String vsamOrgType = vsamDSN.getVSAMFileType();
        // "Linear" is renamed "LDS" here. The later check that skips the Index element relies on
        // this rename.
        if(vsamOrgType.equals("Linear")){
            vsamOrgType = "LDS";
        }
        String bufferSpaceData = vsamDSN.getAllocParms().get("BufferSpaceData").toString();
        String erase = vsamDSN.getVsamOptions().get("eraseOnDelete").toString();
        String loadRestartable = vsamDSN.getVsamOptions().get("loadRestartable").toString();
        String ownerData = vsamDSN.getAllocParms().get("OwnerIDData").toString();
        String spanned = vsamDSN.getVsamOptions().get("spannedRecords").toString();
        String reuse = vsamDSN.getVsamOptions().get("reuseOption").toString();
        String writeCheck = vsamDSN.getVsamOptions().get("writeCheck").toString();

        String smsStorage = vsamDSN.getSmsStorage();
        String smsData = vsamDSN.getSmsData();
        String smsManagement= vsamDSN.getSmsManagement();

        String freeSpaceData = vsamDSN.getAllocParms().get("PercentFreeData").toString();
        String freeSpaceIndex = vsamDSN.getAllocParms().get("PercentFreeIndex").toString();
        String keyPosition = vsamDSN.getAllocParms().get("KeyPositionData").toString();
        String keyLength = vsamDSN.getAllocParms().get("KeyLengthData").toString();
        String avgRecordSize = vsamDSN.getAllocParms().get("AvgRecordSizeData").toString();
        String maxRecordSize = vsamDSN.getAllocParms().get("MaxRecordSizeData").toString();
        String shareOptionsData = vsamDSN.getAllocParms().get("ShareOptionsData").toString();
        String shareOptionsIndex = vsamDSN.getAllocParms().get("ShareOptionsIndex").toString();

        String dataDSN = vsamDSN.getData();
        String ciSizeData = vsamDSN.getAllocParms().get("CISizeData").toString();
        String unitData = vsamDSN.getAllocParms().get("UnitData").toString();
        // Display unit names are mapped case-insensitively to short codes, so "Cylinders" becomes
        // "cyl". Any other value, such as "TRK", passes through unchanged.
        if(unitData.equalsIgnoreCase("Tracks")){
            unitData="trk";
        }
        else if(unitData.equalsIgnoreCase("Cylinders")){
            unitData="cyl";
        }
        else if(unitData.equalsIgnoreCase("Blocks")){
            unitData="blk";
        }
        else if(unitData.equalsIgnoreCase("Records")){
            unitData="rec";
        }
        else if(unitData.equalsIgnoreCase("Kilobytes")){
            unitData="k";
        }
        else if(unitData.equalsIgnoreCase("Megabytes")){
            unitData="m";
        }
        String primaryData = vsamDSN.getAllocParms().get("PrimaryData").toString();
        String secondaryData = vsamDSN.getAllocParms().get("SecondaryData").toString();


        String indexDSN = vsamDSN.getIndex();
        String ciSizeIndex = vsamDSN.getAllocParms().get("CISizeIndex").toString();
        String unitIndex = vsamDSN.getAllocParms().get("UnitIndex").toString();
        // Same unit mapping as the data component, applied to the index space.
        if(unitIndex.equalsIgnoreCase("Tracks")){
            unitIndex="trk";
        }
        else if(unitIndex.equalsIgnoreCase("Cylinders")){
            unitIndex="cyl";
        }
        else if(unitIndex.equalsIgnoreCase("Blocks")){
            unitIndex="blk";
        }
        else if(unitIndex.equalsIgnoreCase("Records")){
            unitIndex="rec";
        }
        else if(unitIndex.equalsIgnoreCase("Kilobytes")){
            unitIndex="k";
        }
        else if(unitIndex.equalsIgnoreCase("Megabytes")){
            unitIndex="m";
        }
        String primaryIndex = vsamDSN.getAllocParms().get("PrimaryIndex").toString();
        String secondaryIndex = vsamDSN.getAllocParms().get("SecondaryIndex").toString();


        // The cluster opens with dsname and organization, which are always sent. Each optional
        // attribute below is added only when its value is non-blank.
        command = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<GUIRequest GUIsession=\"" + uuid
                + "\" requestID=\"1\">" + "<CreateFile>" + "<VsamDataSet>"

                + "<Cluster";
        command += " dsname=\""+ clusterDSN +"\"";
        command += " organization=\""+vsamOrgType+"\"";
        if(!bufferSpaceData.trim().isEmpty())
            command +=" bufferSpace=\""+bufferSpaceData+"\"";
        if(!erase.trim().isEmpty())
            command +=" erase=\""+erase+"\"";
        if(!loadRestartable.trim().isEmpty())
            command +=" loadRestartable=\""+loadRestartable+"\"";
        if(!ownerData.trim().isEmpty())
            command +=" owner=\""+ownerData+" \"";
        if(!spanned.trim().isEmpty())
            command +=" spanned=\""+spanned+"\"";
        if(!reuse.trim().isEmpty())
            command +=" reuse=\""+reuse+"\"";
        if(!writeCheck.trim().isEmpty())
            command +=" writeCheck=\""+writeCheck+"\"";

        command +=">";

        // With SMS, an Sms element is written even when all three classes are blank, giving an
        // empty <Sms></Sms>.
        if(isSMSClass){
            command += "<Sms";
            if(!smsStorage.trim().isEmpty())
                command +=" storclas=\""+smsStorage+"\"";
            if(!smsManagement.trim().isEmpty())
                command +=" mgmtclas= \""+smsManagement+"\"";
            if(!smsData.trim().isEmpty())
                command +=" dataclas=\""+smsData+"\"";
            command +=">";
            command +="</Sms>";
        }


        // PercentFreeData is sent as CIpercent and PercentFreeIndex as CApercent. The element is
        // omitted when both are blank.
        if(!freeSpaceData.trim().isEmpty() || !freeSpaceIndex.trim().isEmpty()) {
            command += "<Freespace";
            if (!freeSpaceData.trim().isEmpty())
                command += " CIpercent=\"" + freeSpaceData + "\"";
            if (!freeSpaceIndex.trim().isEmpty())
                command += " CApercent=\"" + freeSpaceIndex + "\"";
            command += "/>";
        }
        // The key position goes into offset and the key length into length. The element appears
        // when either one is set.
        if(!keyPosition.trim().isEmpty() || !keyLength.trim().isEmpty()) {
            command += "<Keys";
            if (!keyPosition.trim().isEmpty())
                command += " offset=\"" + keyPosition + "\"";
            if (!keyLength.trim().isEmpty())
                command += " length=\"" + keyLength + "\"";
            command += "/>";
        }
        if(!avgRecordSize.trim().isEmpty() || !maxRecordSize.trim().isEmpty()) {
            command += "<Recordsize";
            if (!avgRecordSize.trim().isEmpty())
                command += " average=\"" + avgRecordSize + "\"";
            if (!maxRecordSize.trim().isEmpty())
                command += " maximum= \"" + maxRecordSize + "\"";
            command +=">";
            command +="</Recordsize>";
        }
        // ShareOptionsData fills crossregion and ShareOptionsIndex fills crosssystem.
        if(!shareOptionsData.trim().isEmpty() ||  !shareOptionsIndex.trim().isEmpty()) {
            command += "<Shareoptions";
            if (!shareOptionsData.trim().isEmpty())
                command += " crossregion=\"" + shareOptionsData + "\"";
            if (!shareOptionsIndex.trim().isEmpty())
                command += " crosssystem=\"" + shareOptionsIndex + "\"";
            command += "/>";
        }

        command +="</Cluster>";



        // The Data component is always written with its dsname. controlIntervalSize and each Space
        // attribute are added only when non-blank.
        command +="<Data";
        command += " dsname=\"" + dataDSN + "\"";
        if(!ciSizeData.trim().isEmpty())
            command += " controlIntervalSize=\""+ciSizeData+"\"";
        command +=">";
        command +="<Space";
        if(!unitData.trim().isEmpty())
            command += " units=\"" + unitData + "\"";
        if(!primaryData.trim().isEmpty())
            command +=" primary=\""+primaryData+"\"";
        if(!secondaryData.trim().isEmpty())
            command +=" secondary=\""+secondaryData+"\"";
        command +="/>";


        // With SMS, a count-only Volume is written when the data volume count is above 1; a count
        // of "2" gives <Volume count="2" />. Without SMS, every listed serial is written.
        // getDataVolumesCount must parse as an integer, or NumberFormatException is thrown.
        if(isSMSClass && Integer.valueOf(vsamDSN.getDataVolumesCount()).intValue()>1){
            command += "<Volume count=\""+vsamDSN.getDataVolumesCount()+"\" />";
        }
        else if((vsamDSN.getDataVolumes().size())!=0 && !isSMSClass) {
            command += "<Volume count=\""+vsamDSN.getDataVolumes().size()+"\" >";
            for (int i = 0; i < vsamDSN.getDataVolumes().size(); i++) {

                command += "<Ser>" +vsamDSN.getDataVolumes().get(i) + "</Ser>";
            }
            command += "</Volume>";
        }
        command +="</Data>";
        // Linear types were renamed to "LDS" above; ESDS and LDS have no index component
        if(!vsamOrgType.equals("ESDS") && !vsamOrgType.equals("LDS")) {
            // Present only for organizations other than ESDS and LDS. It takes the same optional
            // CI size and space attributes as the Data component.
            command += "<Index";
            command += " dsname=\"" + indexDSN + "\"";
            if (!ciSizeIndex.trim().isEmpty())
                command += " controlIntervalSize=\"" + ciSizeIndex + "\"";
            command += ">";
            command += "<Space";
            if (!unitIndex.trim().isEmpty())
                command += " units=\"" + unitIndex + "\"";
            if (!primaryIndex.trim().isEmpty())
                command += " primary=\"" + primaryIndex + "\"";
            if (!secondaryIndex.trim().isEmpty())
                command += " secondary=\"" + secondaryIndex + "\"";
            command += "/>";

            // The two checks depend on opposite values of isSMSClass, so at most one Volume
            // element is written for the index.
            if (isSMSClass && Integer.valueOf(vsamDSN.getIndexVolumesCount()).intValue() > 1) {
                command += "<Volume count=\"" + vsamDSN.getIndexVolumesCount() + "\" />";
            }
            if ((vsamDSN.getIndexVolumes().size()) != 0 && !isSMSClass) {
                command += "<Volume count=\"" + vsamDSN.getIndexVolumes().size() + "\" >";
                for (int i = 0; i < vsamDSN.getIndexVolumes().size(); i++) {

                    command += "<Ser>" + vsamDSN.getIndexVolumes().get(i) + "</Ser>";
                }
                command += "</Volume>";
            }
            command += "</Index>";
        }
        // Closes the request. The result is parsed in the same way as the sequential/PDS request.
        command +="</VsamDataSet></CreateFile></GUIRequest>";

        return CommonMFCalls.createXMLDoc(command);
    }


    /**
     * Returns null if run() has not run, got no uuid, or failed before any reply was assigned.
     */
    public XMLRequest getXml() {
        return xml;
    }

}
