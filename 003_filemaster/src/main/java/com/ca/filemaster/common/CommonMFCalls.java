/*
 * Looks up a mainframe data set or member through runner objects, parses the XML reply with DOM,
 * and copies its attributes into response objects. getFQDSN normalises the name, builds a request,
 * runs a RunGetWCdsn under a busy cursor, reads ReturnCode and Message, then picks a parser by the
 * first letter of the reply's fileType. getFQMEM does the same for one member through RunGetWCMEM.
 * The MVS and archive parsers write into the static dataSetResponse, so getFQDSN must replace it
 * before they run. RETURN_CODE and MESSAGE are reset at the start of each lookup and keep that
 * lookup's result until the next one starts.
 */
package com.ca.filemaster.common;

import com.ca.filemaster.runners.RunGetWCMEM;
import com.ca.filemaster.runners.RunGetWCdsn;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLDocument;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CommonMFCalls {

	/**
	 * Text of the first ReturnCode element of the last reply. It stays "" when no XML came back or
	 * the reply reported a broken pipe.
	 */
	public static String RETURN_CODE = "";
	/**
	 * Text of every Message element of the last reply, joined with no separator, so two messages
	 * "A" and "B" give "AB".
	 */
	public static String MESSAGE = "";
	/**
	 * Prefix for the temporary files that createXMLDoc writes.
	 */
	protected static final String FILE_PREFIX = "com.ca.testingtools.";
	/**
	 * Result object that getFQDSN creates for each call and that getArchivedDataset,
	 * getMvsDatasetUsages and getMvsDatasetDefinitions fill. It is returned for every file type
	 * except GDG, path and VSAM.
	 */
	private static FileMasterDataset dataSetResponse;
	/**
	 * Result object for getFQMEM, replaced on each call.
	 */
	private static FileMasterMember memberResponse;
	private static final Logger logger = Logger.getLogger(CommonMFCalls.class.getName());

	/**
	 * Passes showErrors as false. A dialog can still appear, because getFQDSN turns showErrors on
	 * as soon as the reply holds any Message element.
	 */
	public static FileMasterDataset getFQDSN(String dataSetName, String volume, FileMasterServer server) {

		return getFQDSN(dataSetName, volume, server, false);

	}

	/**
	 * Returns dataSetResponse after an error, a missing reply, an archived or MVS data set, a
	 * catalog entry or an unlisted letter. It returns a fresh FMPGDGDataset for 'G' and a fresh
	 * FMPVSAMDataset for 'T', 'E', 'K', 'N', 'R' and 'Y'.
	 */
	public static FileMasterDataset getFQDSN(String dataSetName, String volume,
			FileMasterServer server, boolean showErrors) {

		// Logs the name as the caller gave it, before trimming and upper-casing.
		logger.log(Level.INFO, "Data Set: " + dataSetName);

		// Clears both statics so that a caller never reads the previous lookup's code or text.
		RETURN_CODE = "";
		MESSAGE = "";

		// The response is named with the trimmed, upper-cased name with any quotes still in place.
		// The MVS and archive parsers later replace it with the dsname attribute from the reply.
		dataSetResponse = new FileMasterDataset(null);
		dataSetResponse.setName(dataSetName.trim().toUpperCase());

		// A null dataSetName already fails above with a NullPointerException, and a null volume
		// fails on the next line.
		dataSetName = dataSetName.trim().toUpperCase();

		volume = volume.trim().toUpperCase();

		FileMasterDataset dataSetRequest = new FileMasterDataset(null);

		// remove quotes around data set name if present
		if (dataSetName.startsWith("\""))
			dataSetName = dataSetName.substring(1, dataSetName.length() - 1);

		// The length is taken after trimming, upper-casing and removing the quotes, so it is the
		// length of the name in the request; for example "\"A.B\"" gives 3, as hex "3".
		String DSLength = Integer.toHexString(dataSetName.length());

		// The request carries the unquoted name: the input "\"sys1.x\"" becomes "SYS1.X".
		dataSetRequest.setName(dataSetName);

		// An empty volume leaves the request's volume unset. The runner still receives the volume
		// string, which may be empty.
		if (!volume.isEmpty()) {
			dataSetRequest.setVolume(volume);
		}

		dataSetRequest.setDSLength(DSLength);

		// The runner gets the request object, the server, the normalised volume and a false flag.
		// The reply is read back from it after it has run.
		RunGetWCdsn runner = new RunGetWCdsn(dataSetRequest, server, volume,
				false);

		// BusyIndicator.showWhile runs the runner on the calling thread and returns when it ends,
		// so getXml below sees the finished reply. This needs an active workbench window with a
		// shell.
		BusyIndicator
				.showWhile(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell().getDisplay(),
						runner);

		XMLRequest xml = runner.getXml();

		// With no reply, no dialog is shown and the response carries only its name, while
		// RETURN_CODE and MESSAGE stay "".
		if (xml != null) {

			Element element = xml.getRoot();

			// A reply whose errorlevel matches BROKEN_PIPE, ignoring case, goes to the else
			// branch. There a dialog shows errorlevel, msg and reason, with every '+' turned into
			// a space, but only if showErrors is true.
			if (!element.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {

				NodeList mvsDatasetInfo = element
						.getElementsByTagName("MvsDataSetInfo");
				NodeList vsamDatasetInfo = element
						.getElementsByTagName("VsamDataSetInfo");
				NodeList retCode = element.getElementsByTagName("ReturnCode");

				// If the reply has no ReturnCode element, item(0) is null and getTagValue returns
				// "". That does not equal "0", so the error test below can fire.
				Node rcNode = retCode.item(0);
				Element rcElement = (Element) rcNode;

				RETURN_CODE = getTagValue("ReturnCode", rcElement);

				NodeList messages = element.getElementsByTagName("Message");

				// Every message is appended to MESSAGE. Any message at all forces showErrors on,
				// so the error dialog below shows even when the caller asked for none.
				for (int i = 0; i < messages.getLength(); i++) {
					Node msgNode = messages.item(i);
					Element msgElement = (Element) msgNode;
					MESSAGE += getTagValue("Message", msgElement);

					showErrors = true;

				}

				// throw error (dialog here)
				if (mvsDatasetInfo.getLength() == 0
						&& vsamDatasetInfo.getLength() == 0
						&& !RETURN_CODE.equals("0")) {
					// The failure path is taken only when the reply has neither MvsDataSetInfo nor
					// VsamDataSetInfo and the return code is not "0". For example, code "8" with
					// no info opens "Return Code: 8" with MESSAGE as the detail. Nothing is filled
					// in, and the name-only response is returned.
					if (showErrors)
						TT_ErrorDialog.openError(null, "Error", "Return Code: "
								+ RETURN_CODE, new Throwable(MESSAGE));

				} else {

					// The switch uses the first character, upper-cased, of the fileType attribute
					// on the first GetDSNInfoResponse element, so "p" and "P" take the same
					// branch.
					NodeList datasetUsagenodes = element
							.getElementsByTagName("GetDSNInfoResponse");

					// return code of 0 means valid dataset

					switch (((Element) datasetUsagenodes.item(0))
							.getAttribute("fileType").toUpperCase().charAt(0)) {

					// Migrated dataset
					case 'I':
						// 'I' fills only the name, volume flags and serials from the definition.
						// Its return value is dropped because it writes into dataSetResponse
						// itself, and DsType and DsOrg stay unset.
						getArchivedDataset(element);
						break;
					// HFS
					case 'H':
					// PDS/PDSE dataset
					case 'L':
					case 'P':
					case 'X':
						// Direct Access Dataset (BDAM)
					case 'A':
						// Sequential Dataset
					case 'S':
					case 'V':
						// The order matters here. getMvsDatasetUsages sets DsOrg from dsorgText
						// and Units from unitDevice. getMvsDatasetDefinitions then overwrites
						// Units with the Space units. The next lines replace DsOrg with the
						// fileType mapping, so 'P' ends as "PDS" whatever dsorgText said.
						getMvsDatasetUsages(element);
						getMvsDatasetDefinitions(element);
						dataSetResponse
								.setDsType(((Element) datasetUsagenodes.item(0))
										.getAttribute("fileType"));
						dataSetResponse.setDsOrg(fileType2DSOrg(dataSetResponse
								.getDsType()));
						break;
					// GDG
					case 'G':
						// GDG replies do not use dataSetResponse. The new object's name comes from
						// the reply's gdgname attribute instead.
						FMPGDGDataset gdgResponse = new FMPGDGDataset(null);
						gdgResponse = getGDGDatasetDefinitions(gdgResponse,
								element);
						gdgResponse
								.setDsType(((Element) datasetUsagenodes.item(0))
										.getAttribute("fileType"));
						gdgResponse.setDsOrg(fileType2DSOrg(gdgResponse
								.getDsType()));
						// The GDG object is returned straight away, skipping the shared response
						// at the end of the method.
						return gdgResponse;
					// PATH
					case 'T':
						// For a path, the name is the unquoted request name, because no parser
						// here sets it from the reply.
						FMPVSAMDataset pathResponse = new FMPVSAMDataset(null);
						pathResponse.setName(dataSetName);
						pathResponse
								.setDsType(((Element) datasetUsagenodes.item(0))
										.getAttribute("fileType"));
						pathResponse.setDsOrg(fileType2DSOrg(pathResponse
								.getDsType()));
						// The path parser sets the path, alternate index and cluster names and
						// their key offsets and lengths on this object, after the type and
						// organisation are set.
						getPathDatasetDefinitions(pathResponse, element);
						return pathResponse;
					// VSAM Files
					case 'E':
					case 'K':
					case 'N':
					case 'R':
					case 'Y':
						// fileType2DSOrg maps all five letters E, K, N, R and Y to "VSAM". 'B',
						// 'D' and 'T' also map to VSAM there, but only 'T' has its own case, so
						// 'B' and 'D' fall through with the name-only response.
						FMPVSAMDataset vsamResponse = new FMPVSAMDataset(null);
						vsamResponse.setName(dataSetName);
						vsamResponse
								.setDsType(((Element) datasetUsagenodes.item(0))
										.getAttribute("fileType"));
						vsamResponse.setDsOrg(fileType2DSOrg(vsamResponse
								.getDsType()));
						// The parser fills and returns the same object that was passed in, so the
						// assignment keeps the same reference.
						vsamResponse = getVSAMDatasetDefinitions(vsamResponse,
								element);
						return vsamResponse;
					// Catalog Entry
					case 'C':
						// A catalog entry, like any letter not listed, returns dataSetResponse
						// with only its name, and DsType is never set.
						break;

					}// end switch

				}
			}
			else {
				// throw error dialog
				if (showErrors)
					TT_ErrorDialog.openError(null, "Error",
							"Return Code: "
									+ element.getAttribute("errorlevel"),
							new Throwable(element.getAttribute("msg").replace(
									"+", " ")
									+ ". "
									+ element.getAttribute("reason").replace(
											"+", " ")));
			}

		}

		// Reached after errors, a missing reply and every case that breaks out of the switch
		// rather than returning.
		return dataSetResponse;

	}// end method

	// return archived dataset definition
	private static FileMasterDataset getArchivedDataset(Element element) {

		// getElementsByTagName searches all descendants, not only children, so "first" means first
		// in document order. The first MvsDataSetDefinition, its first Volume and that Volume's
		// Ser elements are required to exist for the casts and reads below.
		NodeList datasetDefinitionnodes = element
				.getElementsByTagName("MvsDataSetDefinition");
		NodeList volumenodes = (((Element) datasetDefinitionnodes.item(0)))
				.getElementsByTagName("Volume");
		NodeList sernodes = (((Element) volumenodes.item(0)))
				.getElementsByTagName("Ser");

		// Replaces the request-based name with the reply's dsname, so a quoted input no longer
		// shows in the result.
		dataSetResponse.setName(((Element) datasetDefinitionnodes.item(0))
				.getAttribute("dsname"));

		dataSetResponse.setVolPrivate((((Element) volumenodes.item(0)))
				.getAttribute("private"));
		dataSetResponse.setVolSeqnr((((Element) volumenodes.item(0)))
				.getAttribute("seqnr"));
		dataSetResponse.setVolCount((((Element) volumenodes.item(0)))
				.getAttribute("count"));

		// With no Ser elements, the volume list keeps whatever value it already had.
		if (sernodes.getLength() > 0) {

			ArrayList<String> volSerials = new ArrayList<String>();

			for (int i = 0; i < sernodes.getLength(); i++) {
				// Each serial is the text of one Ser element, kept in document order.
				volSerials.add((getTagValue("Ser",
						(Element) sernodes.item(i))));
			}

			dataSetResponse.setVolumes(volSerials);
		}

		return dataSetResponse;

	}

	/**
	 * Copies usage data from the first MvsDataSetUsage element into dataSetResponse. When that
	 * element exists, Used, Allocated and ExtentAllocation are read with no length check, so the
	 * reply must carry them too. The same object is returned.
	 */
	private static FileMasterDataset getMvsDatasetUsages(Element element) {
		NodeList datasetUsagenodes = element
				.getElementsByTagName("MvsDataSetUsage");
		 // A reply with no usage block leaves the response unchanged.
		 if (datasetUsagenodes.item(0) != null) {
		NodeList usednodes = ((Element) datasetUsagenodes.item(0))
				.getElementsByTagName("Used");
		NodeList allocatednodes = ((Element) datasetUsagenodes.item(0))
				.getElementsByTagName("Allocated");
		NodeList extentallocationnodes = ((Element) datasetUsagenodes.item(0))
				.getElementsByTagName("ExtentAllocation");
		NodeList directoryblocksnodes = ((Element) datasetUsagenodes.item(0))
				.getElementsByTagName("DirectoryBlocks");

		dataSetResponse.setAliasName(((Element) datasetUsagenodes.item(0))
				.getAttribute("aliasName"));
		// This DsOrg is later overwritten in getFQDSN by the fileType mapping.
		dataSetResponse.setDsOrg(((Element) datasetUsagenodes.item(0))
				.getAttribute("dsorgText"));
		dataSetResponse.setSmsDsorg(((Element) datasetUsagenodes.item(0))
				.getAttribute("smsDsorg"));
		dataSetResponse.setDateCreated(((Element) datasetUsagenodes.item(0))
				.getAttribute("dateCreated"));
		dataSetResponse.setDateReferenced(((Element) datasetUsagenodes.item(0))
				.getAttribute("dateReferenced"));
		// This Units value is later overwritten by getMvsDatasetDefinitions, which reads the Space
		// element's units.
		dataSetResponse.setUnits(((Element) datasetUsagenodes.item(0))
				.getAttribute("unitDevice"));
		dataSetResponse.setNumMembers(((Element) datasetUsagenodes.item(0))
				.getAttribute("numberMembers"));
		dataSetResponse.setNumberPages(((Element) datasetUsagenodes.item(0))
				.getAttribute("numberPages"));
		dataSetResponse.setUsedAllocUnit(((Element) usednodes.item(0))
				.getAttribute("allocationUnit"));
		dataSetResponse.setUsedAllocValue(((Element) usednodes.item(0))
				.getAttribute("allocationValue"));
		dataSetResponse.setAllocatedallocUnit(((Element) allocatednodes.item(0))
				.getAttribute("allocationUnit"));
		dataSetResponse.setAllocatedallocValue(((Element) allocatednodes
				.item(0)).getAttribute("allocationValue"));
		dataSetResponse
				.setExtentsAllocated(((Element) extentallocationnodes.item(0))
						.getAttribute("extentsAllocated"));
		dataSetResponse.setExtentsUsed(((Element) extentallocationnodes.item(0))
				.getAttribute("extentsUsed"));
		// DirectoryBlocks is optional, and only its dirUsed attribute is copied.
		if (directoryblocksnodes.getLength() > 0) {
			dataSetResponse.setDircUsed(((Element) directoryblocksnodes.item(0))
					.getAttribute("dirUsed"));
		}
		 }
		return dataSetResponse;
	}

	/**
	 * Copies definition data from the first MvsDataSetDefinition into dataSetResponse. Dcb, Space
	 * and Volume are read without a length check and must be present. Expdt, Ser and Sms are
	 * optional, and Unit is read only when serials exist.
	 */
	private static FileMasterDataset getMvsDatasetDefinitions(Element element) {
		NodeList datasetDefinitionnodes = element
				.getElementsByTagName("MvsDataSetDefinition");
		NodeList expdtnodes = (((Element) datasetDefinitionnodes.item(0)))
				.getElementsByTagName("Expdt");
		// Expdt is optional. When present, the date is the text of its first Date child.
		if (expdtnodes.getLength() > 0) {
			NodeList dateNode = (((Element) expdtnodes.item(0)))
					.getElementsByTagName("Date");
			dataSetResponse.setExpirationDate(getTagValue("Date",
					(Element) dateNode.item(0)));
		}
		NodeList dcbnodes = (((Element) datasetDefinitionnodes.item(0)))
				.getElementsByTagName("Dcb");
		NodeList spacenodes = (((Element) datasetDefinitionnodes.item(0)))
				.getElementsByTagName("Space");
		NodeList volumenodes = (((Element) datasetDefinitionnodes.item(0)))
				.getElementsByTagName("Volume");
		NodeList sernodes = (((Element) volumenodes.item(0)))
				.getElementsByTagName("Ser");
		NodeList unitnodes = (((Element) datasetDefinitionnodes.item(0)))
				.getElementsByTagName("Unit");
		NodeList smsnodes = (((Element) datasetDefinitionnodes.item(0)))
				.getElementsByTagName("Sms");
		// The reply's dsname replaces the name set in getFQDSN.
		dataSetResponse.setName(((Element) datasetDefinitionnodes.item(0))
				.getAttribute("dsname"));
		dataSetResponse.setLrecl(((Element) dcbnodes.item(0))
				.getAttribute("lrecl"));
		dataSetResponse.setBlksize(((Element) dcbnodes.item(0))
				.getAttribute("blksize"));
		dataSetResponse
				.setRecfm(((Element) dcbnodes.item(0)).getAttribute("recfm"));
		dataSetResponse.setDcbDsOrg(((Element) dcbnodes.item(0))
				.getAttribute("dsorg"));
		dataSetResponse.setKeylen(((Element) dcbnodes.item(0))
				.getAttribute("keylen"));
		dataSetResponse
				.setUnits(((Element) spacenodes.item(0)).getAttribute("units"));
		dataSetResponse.setPrimaryAlloc(((Element) spacenodes.item(0))
				.getAttribute("primary"));
		dataSetResponse.setSecondaryAlloc(((Element) spacenodes.item(0))
				.getAttribute("secondary"));
		dataSetResponse
				.setDircMax(((Element) spacenodes.item(0))
						.getAttribute("directory"));
		dataSetResponse.setVolPrivate(((Element) volumenodes.item(0))
				.getAttribute("private"));
		dataSetResponse.setVolSeqnr(((Element) volumenodes.item(0))
				.getAttribute("seqnr"));
		dataSetResponse.setVolCount(((Element) volumenodes.item(0))
				.getAttribute("count"));
		// The serial flag is set only when at least one Ser exists. Otherwise the flag and the
		// volume list are left as they were.
		if (sernodes.getLength() > 0) {
			dataSetResponse.setUsesVolumeSerial(true);
			ArrayList<String> volSerials = new ArrayList<String>();

			for (int i = 0; i < sernodes.getLength(); i++) {
				volSerials.add((getTagValue("Ser",
						(Element) sernodes.item(i))));
			}

			dataSetResponse.setVolumes(volSerials);
		}
		// Unit type and count are read only when volume serials exist, and then a Unit element is
		// required.
		if (sernodes.getLength() > 0) {
			dataSetResponse.setUnitType(((Element) unitnodes.item(0))
					.getAttribute("type"));
			dataSetResponse.setUnitCount(((Element) unitnodes.item(0))
					.getAttribute("count"));
		}
		// Any Sms element marks the data set as SMS-managed and copies its storage, management and
		// data class attributes.
		if (smsnodes.getLength() > 0) {
			dataSetResponse.setIsSMSdataset(true);
			dataSetResponse.setSmsStorage(((Element) smsnodes.item(0))
					.getAttribute("storclas"));
			dataSetResponse.setSmsManagement(((Element) smsnodes.item(0))
					.getAttribute("mgmtclas"));
			dataSetResponse.setSmsData(((Element) smsnodes.item(0))
					.getAttribute("dataclas"));
		}
		return dataSetResponse;
	}

	/**
	 * Fills the given object from VsamDataSetDefinition/Cluster for its definition and
	 * VsamDataSetUsage/Vsam for usage. The cluster usage counts, the data component's allocation,
	 * space and volumes, and an optional index component are all read. Cluster, Shareoptions,
	 * VsamClusterUsage, usageCounts, VsamDataUsage, DataAlloc with Space and Volume are read
	 * unchecked and must exist.
	 */
	private static FMPVSAMDataset getVSAMDatasetDefinitions(
			FMPVSAMDataset vsam, Element element) {
		NodeList VSAMDefinitionnodes = element
				.getElementsByTagName("VsamDataSetDefinition");
		NodeList clusternodes = (((Element) VSAMDefinitionnodes.item(0)))
				.getElementsByTagName("Cluster");
		NodeList keysnodes = (((Element) clusternodes.item(0)))
				.getElementsByTagName("Keys");
		NodeList smsnodes = (((Element) clusternodes.item(0)))
				.getElementsByTagName("Sms");
		NodeList recordsizenodes = (((Element) clusternodes.item(0)))
				.getElementsByTagName("Recordsize");
		NodeList shareoptionsnodes = (((Element) clusternodes.item(0)))
				.getElementsByTagName("Shareoptions");
		NodeList expdtnodes = (((Element) clusternodes.item(0)))
				.getElementsByTagName("Expdt");
		NodeList VSAMUsagenodes = element
				.getElementsByTagName("VsamDataSetUsage");
		NodeList VSAMnodes = (((Element) VSAMUsagenodes.item(0)))
				.getElementsByTagName("Vsam");
		NodeList VSAMClusterUsagenodes = (((Element) VSAMnodes.item(0)))
				.getElementsByTagName("VsamClusterUsage");
		NodeList usagecountsnodes = (((Element) VSAMClusterUsagenodes.item(0)))
				.getElementsByTagName("usageCounts");
		NodeList VSAMDataUsagenodes = (((Element) VSAMnodes.item(0)))
				.getElementsByTagName("VsamDataUsage");
		NodeList DataAllocnodes = ((Element) VSAMDataUsagenodes.item(0))
				.getElementsByTagName("DataAlloc");
		// These Space and Volume lookups are scoped to DataAlloc, so the index component's Space
		// and Volume elements are not picked up here.
		NodeList Dataspacenodes = ((Element) DataAllocnodes.item(0))
				.getElementsByTagName("Space");
		NodeList Datavolumenodes = ((Element) DataAllocnodes.item(0))
				.getElementsByTagName("Volume");
		NodeList Datasernodes = ((Element) Datavolumenodes.item(0))
				.getElementsByTagName("Ser");
		NodeList Datafreespacenodes = (((Element) VSAMDataUsagenodes.item(0)))
				.getElementsByTagName("freespacePercent");
		NodeList Datakeytextnodes = (((Element) VSAMDataUsagenodes.item(0)))
				.getElementsByTagName("KeyText");

		vsam.setCluster(((Element) clusternodes.item(0)).getAttribute("dsname"));
		vsam.setVSAMFileType(((Element) clusternodes.item(0))
				.getAttribute("organization"));
		vsam.setBufferSpace(((Element) clusternodes.item(0))
				.getAttribute("bufferSpace"));
		vsam.setErase(((Element) clusternodes.item(0)).getAttribute("erase"));
		vsam.setLoadRestartable(((Element) clusternodes.item(0))
				.getAttribute("loadRestartable"));
		vsam.setSpanned(((Element) clusternodes.item(0)).getAttribute("spanned"));
		vsam.setReuse(((Element) clusternodes.item(0)).getAttribute("reuse"));
		vsam.setWriteCheck(((Element) clusternodes.item(0))
				.getAttribute("writeCheck"));
		vsam.setClusterControlIntervalSize(((Element) clusternodes.item(0))
				.getAttribute("controlIntervalSize"));
		vsam.setOwner(((Element) clusternodes.item(0)).getAttribute("owner"));
		vsam.setReplicateIndex(((Element) clusternodes.item(0))
				.getAttribute("replicateIndex"));
		vsam.setBaseDsn(((Element) clusternodes.item(0))
				.getAttribute("baseDsn"));
		// Keys, Sms and Recordsize are optional, and each sets its fields only when present.
		if (keysnodes.getLength() > 0) {
			vsam.setOffset(((Element) keysnodes.item(0)).getAttribute("offset"));
			vsam.setLength(((Element) keysnodes.item(0)).getAttribute("length"));
		}
		if (smsnodes.getLength() > 0) {
			vsam.setIsSMSdataset(true);
			vsam.setSmsStorage(((Element) smsnodes.item(0))
					.getAttribute("storclas"));
			vsam.setSmsManagement(((Element) smsnodes.item(0))
					.getAttribute("mgmtclas"));
			vsam.setSmsData(((Element) smsnodes.item(0)).getAttribute("dataclas"));
		}
		if (recordsizenodes.getLength() > 0) {
			vsam.setAverage(((Element) recordsizenodes.item(0))
					.getAttribute("average"));
			vsam.setMaximum(((Element) recordsizenodes.item(0))
					.getAttribute("maximum"));
		}
		vsam.setCrossregion(((Element) shareoptionsnodes.item(0))
				.getAttribute("crossregion"));
		vsam.setCrosssystem(((Element) shareoptionsnodes.item(0))
				.getAttribute("crosssystem"));
		// Here the expiration date is the Date attribute of Expdt. getMvsDatasetDefinitions
		// instead reads the text of a Date child element.
		if (expdtnodes.getLength() > 0) {
			vsam.setExpirationDate(((Element) expdtnodes.item(0))
					.getAttribute("Date"));
		}
		vsam.setDateCreated(((Element) VSAMClusterUsagenodes.item(0))
				.getAttribute("dateCreated"));
		vsam.setTotal(((Element) usagecountsnodes.item(0)).getAttribute("total"));
		vsam.setActual(((Element) usagecountsnodes.item(0)).getAttribute("actual"));
		vsam.setDeleted(((Element) usagecountsnodes.item(0)).getAttribute("deleted"));
		vsam.setInserted(((Element) usagecountsnodes.item(0)).getAttribute("inserted"));
		vsam.setUpdated(((Element) usagecountsnodes.item(0)).getAttribute("updated"));
		vsam.setRetrieved(((Element) usagecountsnodes.item(0)).getAttribute("retrieved"));
		vsam.setDataExtentsUsed(((Element) VSAMDataUsagenodes.item(0))
				.getAttribute("extentsUsed"));
		vsam.setDataCiPerca(((Element) VSAMDataUsagenodes.item(0)).getAttribute("ciPerca"));
		vsam.setDataCiSplits(((Element) VSAMDataUsagenodes.item(0)).getAttribute("ciSplits"));
		vsam.setDataCaSplits(((Element) VSAMDataUsagenodes.item(0)).getAttribute("caSplits"));
		vsam.setDataFreespaceTotal(((Element) VSAMDataUsagenodes.item(0))
				.getAttribute("freespaceTotal"));
		vsam.setDataHighAllocatedRBA(((Element) VSAMDataUsagenodes.item(0))
				.getAttribute("highAllocatedRBA"));
		vsam.setDataHighUsedRBA(((Element) VSAMDataUsagenodes.item(0))
				.getAttribute("highUsedRBA"));
		vsam.setDataPercentFree(((Element) VSAMDataUsagenodes.item(0))
				.getAttribute("percentFree"));
		vsam.setDataPhyRecordSize(((Element) VSAMDataUsagenodes.item(0))
				.getAttribute("phyRecordSize"));
		vsam.setDataPhyRecordTrk(((Element) VSAMDataUsagenodes.item(0))
				.getAttribute("phyRecordTrk"));
		vsam.setDataTrksCA(((Element) VSAMDataUsagenodes.item(0))
				.getAttribute("trksCA"));
		vsam.setData(((Element) DataAllocnodes.item(0)).getAttribute("dsname"));
		vsam.setDataControlIntervalSize(((Element) DataAllocnodes.item(0))
				.getAttribute("controlIntervalSize"));
		vsam.setDataUnits(((Element) Dataspacenodes.item(0)).getAttribute("units"));
		vsam.setDataPrimary(((Element) Dataspacenodes.item(0)).getAttribute("primary"));
		vsam.setDataSecondary(((Element) Dataspacenodes.item(0))
				.getAttribute("secondary"));

		// The data volume list is always set, and it is empty when the Volume has no Ser elements.
		ArrayList<String> dataVolSerials = new ArrayList<String>();
		for (int i = 0; i < Datasernodes.getLength(); i++) {
			dataVolSerials.add((getTagValue("Ser",
					(Element) Datasernodes.item(i))));
		}
		vsam.setDataVolumes(dataVolSerials);

		// Free-space percentages and key text are optional for the data component.
		if (Datafreespacenodes.getLength() > 0) {
			vsam.setDataCIpercent(((Element) Datafreespacenodes.item(0))
					.getAttribute("CIpercent"));
			vsam.setDataCApercent(((Element) Datafreespacenodes.item(0))
					.getAttribute("CApercent"));
		}

		if (Datakeytextnodes.getLength() > 0) {
			vsam.setKeypositionText(((Element) Datakeytextnodes.item(0))
					.getAttribute("keypositionText"));
			vsam.setKeylengthText(((Element) Datakeytextnodes.item(0))
					.getAttribute("keylengthText"));
		}
		// The index component is optional. Without VsamIndexUsage, every index field is left
		// untouched.
		NodeList VSAMIndexUsagenodes = (((Element) VSAMnodes.item(0)))
				.getElementsByTagName("VsamIndexUsage");
		if (VSAMIndexUsagenodes.item(0) != null) {
			NodeList IndexAllocnodes = ((Element) VSAMIndexUsagenodes.item(0))
					.getElementsByTagName("IndexAlloc");
			NodeList Indexspacenodes = ((Element) IndexAllocnodes.item(0))
					.getElementsByTagName("Space");
			NodeList Indexvolumenodes = ((Element) IndexAllocnodes.item(0))
					.getElementsByTagName("Volume");
			NodeList Indexsernodes = ((Element) Indexvolumenodes.item(0))
					.getElementsByTagName("Ser");
			NodeList Indexfreespacenodes = (((Element) VSAMIndexUsagenodes
					.item(0))).getElementsByTagName("freespacePercent");
			vsam.setIndexExtentsUsed(((Element) VSAMIndexUsagenodes.item(0))
					.getAttribute("extentsUsed"));
			vsam.setIndexCiPerca(((Element) VSAMIndexUsagenodes.item(0))
					.getAttribute("ciPerca"));
			vsam.setIndexCiSplits(((Element) VSAMIndexUsagenodes.item(0))
					.getAttribute("ciSplits"));
			vsam.setIndexCaSplits(((Element) VSAMIndexUsagenodes.item(0))
					.getAttribute("caSplits"));
			vsam.setIndexFreespaceTotal(((Element) VSAMIndexUsagenodes.item(0))
					.getAttribute("freespaceTotal"));
			vsam.setIndexHighAllocatedRBA(((Element) VSAMIndexUsagenodes.item(0))
					.getAttribute("highAllocatedRBA"));
			vsam.setIndexHighUsedRBA(((Element) VSAMIndexUsagenodes.item(0))
					.getAttribute("highUsedRBA"));
			vsam.setIndexPercentFree(((Element) VSAMIndexUsagenodes.item(0))
					.getAttribute("percentFree"));
			vsam.setIndexPhyRecordSize(((Element) VSAMIndexUsagenodes.item(0))
					.getAttribute("phyRecordSize"));
			vsam.setIndexPhyRecordTrk(((Element) VSAMIndexUsagenodes.item(0))
					.getAttribute("phyRecordTrk"));
			vsam.setIndexTrksCA(((Element) VSAMIndexUsagenodes.item(0))
					.getAttribute("trksCA"));
			vsam.setIndex(((Element) IndexAllocnodes.item(0)).getAttribute("dsname"));
			vsam.setIndexControlIntervalSize(((Element) IndexAllocnodes.item(0))
					.getAttribute("controlIntervalSize"));
			vsam.setIndexUnits(((Element) Indexspacenodes.item(0)).getAttribute("units"));
			vsam.setIndexPrimary(((Element) Indexspacenodes.item(0))
					.getAttribute("primary"));
			vsam.setIndexSecondary(((Element) Indexspacenodes.item(0))
					.getAttribute("secondary"));

			ArrayList<String> indexVolSerials = new ArrayList<String>();
			for (int i = 0; i < Indexsernodes.getLength(); i++) {
				indexVolSerials.add((getTagValue("Ser",
						(Element) Indexsernodes.item(i))));
			}
			vsam.setIndexVolumes(indexVolSerials);

			// Inside the index branch, freespacePercent is read without a length check, so it must
			// be present whenever VsamIndexUsage is.
			vsam.setIndexCIpercent(((Element) Indexfreespacenodes.item(0))
					.getAttribute("CIpercent"));
			vsam.setIndexCApercent(((Element) Indexfreespacenodes.item(0))
					.getAttribute("CApercent"));
		}
		return vsam;
	}

	/**
	 * Reads the first Path under VsamDataSetUsage, with its AixValues and ClusterValues children,
	 * into the given object. For each side, offset and length come first from Keys attributes and
	 * are then overridden by position and length child elements. For example, Keys offset="0"
	 * followed by <position>4</position> leaves offset "4".
	 */
	private static FMPVSAMDataset getPathDatasetDefinitions(
			FMPVSAMDataset vsam, Element element) {
		NodeList VSAMUsagenodes = element
				.getElementsByTagName("VsamDataSetUsage");
		NodeList Pathnodes = (((Element) VSAMUsagenodes.item(0)))
				.getElementsByTagName("Path");
		NodeList Aixnodes = (((Element) Pathnodes.item(0)))
				.getElementsByTagName("AixValues");
		NodeList AixKeysnodes = (((Element) Aixnodes.item(0)))
				.getElementsByTagName("Keys");
		NodeList AixPositionnodes = (((Element) Aixnodes.item(0)))
				.getElementsByTagName("position");
		NodeList AixLengthnodes = (((Element) Aixnodes.item(0)))
				.getElementsByTagName("length");
		NodeList Clusternodes = (((Element) Pathnodes.item(0)))
				.getElementsByTagName("ClusterValues");
		NodeList ClusterKeysnodes = (((Element) Clusternodes.item(0)))
				.getElementsByTagName("Keys");
		NodeList ClusterPositionnodes = (((Element) Clusternodes.item(0)))
				.getElementsByTagName("position");
		NodeList ClusterLengthnodes = (((Element) Clusternodes.item(0)))
				.getElementsByTagName("length");

		vsam.setPath(((Element) Pathnodes.item(0)).getAttribute("dsname"));
		// getAttribute returns "" for a missing attribute. So dsnametxt is used whenever it is
		// non-empty, and dsname is the fallback.
		if (((Element) Aixnodes.item(0)).getAttribute("dsnametxt").isEmpty()) {
			vsam.setAix(((Element) Aixnodes.item(0)).getAttribute("dsname"));
		} else {
			vsam.setAix(((Element) Aixnodes.item(0)).getAttribute("dsnametxt"));
		}

		if (AixKeysnodes.getLength() > 0) {
			vsam.setOffset(((Element) AixKeysnodes.item(0)).getAttribute("offset"));
			vsam.setLength(((Element) AixKeysnodes.item(0)).getAttribute("length"));
		}
		if (AixPositionnodes.getLength() > 0) {
			vsam.setOffset(getTagValue("position",
					(Element) AixPositionnodes.item(0)));
		}
		if (AixLengthnodes.getLength() > 0) {
			vsam.setLength(getTagValue("length",
					(Element) AixLengthnodes.item(0)));
		}

		// The cluster name follows the same rule: dsnametxt when non-empty, otherwise dsname.
		if (((Element) Clusternodes.item(0)).getAttribute("dsnametxt").isEmpty()) {
			vsam.setCluster(((Element) Clusternodes.item(0)).getAttribute("dsname"));
		} else {
			vsam.setCluster(((Element) Clusternodes.item(0)).getAttribute("dsnametxt"));
		}
		if (ClusterKeysnodes.getLength() > 0) {
			vsam.setClusterOffset(((Element) ClusterKeysnodes.item(0)).getAttribute("offset"));
			vsam.setClusterLength(((Element) ClusterKeysnodes.item(0)).getAttribute("length"));
		}
		// As on the alternate index side, position and length elements override the Keys
		// attributes read just above.
		if (ClusterPositionnodes.getLength() > 0) {
			vsam.setClusterOffset(getTagValue("position",
					(Element) ClusterPositionnodes.item(0)));
		}
		if (ClusterLengthnodes.getLength() > 0) {
			vsam.setClusterLength(getTagValue("length",
					(Element) ClusterLengthnodes.item(0)));
		}

		return vsam;
	}

	/**
	 * Copies the first GdgDefinition and GdgUsage under the first GenerationDataSetInfo into the
	 * given object and returns it. GdgAssociations is optional. The other elements are read
	 * without length checks and must exist.
	 */
	private static FMPGDGDataset getGDGDatasetDefinitions(FMPGDGDataset gdg,
			Element element) {
		NodeList gdginfonodes = element
				.getElementsByTagName("GenerationDataSetInfo");
		NodeList gdgdefinitionnodes = (((Element) gdginfonodes.item(0)))
				.getElementsByTagName("GdgDefinition");
		NodeList gdgusagenodes = (((Element) gdginfonodes.item(0)))
				.getElementsByTagName("GdgUsage");
		NodeList gdgassocnodes = (((Element) gdgusagenodes.item(0)))
				.getElementsByTagName("GdgAssociations");

		gdg.setName(((Element) gdgdefinitionnodes.item(0)).getAttribute("gdgname"));
		gdg.setGdgMaxGens(((Element) gdgdefinitionnodes.item(0))
				.getAttribute("gdgmaxgens"));
		gdg.setGdgExpirationDate(((Element) gdgdefinitionnodes.item(0))
				.getAttribute("gdgexpirationdate"));
		gdg.setGdgUnctlg(((Element) gdgdefinitionnodes.item(0))
				.getAttribute("gdgunctlg"));
		gdg.setGdgScratch(((Element) gdgdefinitionnodes.item(0))
				.getAttribute("gdgscratch"));
		gdg.setGdgOwnerid(((Element) gdgdefinitionnodes.item(0))
				.getAttribute("gdgOwnerid"));
		gdg.setDateCreated(((Element) gdgusagenodes.item(0))
				.getAttribute("dateCreated"));
		gdg.setGdgDateLastAltered(((Element) gdgusagenodes.item(0))
				.getAttribute("dateLastAltered"));
		// The start and end of the associations are copied only when that element is present, and
		// are otherwise left unset.
		if (gdgassocnodes.getLength() > 0) {
			gdg.setGdgAssocStart(((Element) gdgassocnodes.item(0))
					.getAttribute("start"));
			gdg.setGdgAssocEnd(((Element) gdgassocnodes.item(0))
					.getAttribute("end"));
		}

		return gdg;
	}

	/**
	 * The tag argument is not used. The value is the node value of the element's first child, so
	 * <ReturnCode>8</ReturnCode> gives "8". A null element or an element with no children gives
	 * "", and a first child that is an element rather than text gives null under DOM rules.
	 */
	public static String getTagValue(String sTag, Element eElement) {
		if (eElement != null) {
			NodeList nlList = eElement.getChildNodes();

			Node nValue = nlList.item(0);

			if (nValue != null) {
				return nValue.getNodeValue();
			} else {
				return "";
			}
		} else {
			return "";
		}

	}

	/**
	 * Writes the request to a temporary file named with FILE_PREFIX and ".xml", using the platform
	 * default charset, and builds an XMLDocument from that file. Any IOException or TTException is
	 * printed, and null is returned.
	 */
	public static XMLDocument createXMLDoc(String request) {
		try {
			File file = File.createTempFile(FILE_PREFIX, ".xml");
			// The file is removed only when the JVM exits normally, so each call leaves one file
			// on disk until then.
			file.deleteOnExit();
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file)));
			bw.write(request);
			bw.flush();
			bw.close();
			XMLDocument xmlDoc = new XMLDocument(file);
			return xmlDoc;
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (TTException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps a one-letter file type, ignoring case, to an organisation label. Any other input,
	 * including "I" and the empty string, gives "". A null fileType would throw a
	 * NullPointerException on the first test.
	 */
	private static String fileType2DSOrg(String fileType) {

		if (fileType.equalsIgnoreCase("A")) {
			return "Direct Access";
		}

		else if (fileType.equalsIgnoreCase("B")) {
			return "VSAM";
		}

		else if (fileType.equalsIgnoreCase("C")) {
			return "Catalog Entry";
		}

		else if (fileType.equalsIgnoreCase("E")) {
			return "VSAM";
		}

		else if (fileType.equalsIgnoreCase("G")) {
			return "GDG";
		}

		else if (fileType.equalsIgnoreCase("H")) {
			return "HFS";
		}

		else if (fileType.equalsIgnoreCase("D")) {
			return "VSAM";
		}

		else if (fileType.equalsIgnoreCase("K")) {
			return "VSAM";
		}

		else if (fileType.equalsIgnoreCase("L")) {
			return "PDS";
		}

		else if (fileType.equalsIgnoreCase("N")) {
			return "VSAM";
		}

		else if (fileType.equalsIgnoreCase("T")) {
			return "VSAM";
		}

		else if (fileType.equalsIgnoreCase("P")) {
			return "PDS";
		}

		else if (fileType.equalsIgnoreCase("X")) {
			return "PDSE";
		}

		else if (fileType.equalsIgnoreCase("S")) {
			return "Sequential";
		}

		else if (fileType.equalsIgnoreCase("R")) {
			return "VSAM";
		}

		else if (fileType.equalsIgnoreCase("V")) {
			return "Sequential";
		}

		else if (fileType.equalsIgnoreCase("Y")) {
			return "VSAM";
		}

		return "";
	}

	// For P/S or Load member.
	public static FileMasterMember getFQMEM(String datasetName,
			String memberName, FileMasterServer server, String type) {
		// Member lookup mirrors getFQDSN but always allows dialogs, and it fills memberResponse
		// from the first MemberInfo element.
		XMLRequest xml = null;
		RETURN_CODE = "";
		MESSAGE = "";
		// showErrors is never changed, so a broken-pipe reply always opens a dialog.
		boolean showErrors = true;

		// Only the member name is trimmed and upper-cased. datasetName is passed to the runner as
		// given.
		memberName = memberName.trim().toUpperCase();

		memberResponse = new FileMasterMember(null);
		memberResponse.setName(memberName);
		FileMasterDataset dataSetRequest = new FileMasterDataset(null);
		dataSetRequest.setName(datasetName);

		FileMasterMember memberRequest = new FileMasterMember(null);
		memberRequest.setName(memberName);

		// The type argument is passed through to the runner unchanged.
		RunGetWCMEM runner = new RunGetWCMEM(dataSetRequest, server,
				memberRequest, false, type);
		
		BusyIndicator.showWhile(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		xml = runner.getXml();

		// With no reply, the result carries only the normalised member name.
		if (xml != null) {
			Element element = xml.getRoot();

			if (!element.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)) {
				NodeList nodes = element.getElementsByTagName("MemberInfo");
				NodeList retCode = element.getElementsByTagName("ReturnCode");

				Node rcNode = retCode.item(0);
				Element rcElement = (Element) rcNode;

				RETURN_CODE = getTagValue("ReturnCode", rcElement);

				NodeList messages = element.getElementsByTagName("Message");

				for (int i = 0; i < messages.getLength(); i++) {
					Node msgNode = messages.item(i);
					Element msgElement = (Element) msgNode;

					MESSAGE = MESSAGE
							+ getTagValue("Message", msgElement);
				}

				// With no MemberInfo, a dialog opens whatever the return code is, even "0", and
				// the name-only response is returned.
				if (nodes.getLength() == 0) {
					TT_ErrorDialog.openError(null, "Error",
							"Return Code: " + RETURN_CODE, new Throwable(MESSAGE));
				} else {
					Element dsElement = (Element) nodes.item(0);
					// A programSize attribute selects the load-module fields. Without it, the
					// source-member fields are read, and in both cases the name is replaced by the
					// reply's name.
					if (dsElement.hasAttribute("programSize")) {
						memberResponse.setName(dsElement.getAttribute("name"));

						memberResponse
								.setSize(dsElement.getAttribute("programSize"));
						memberResponse.setAmode(dsElement
								.getAttribute("aMode"));
						memberResponse.setRmode(dsElement
								.getAttribute("rMode"));
						memberResponse.setLinkDate(dsElement
								.getAttribute("linkDate"));
						memberResponse.setLinkTime(dsElement
								.getAttribute("linkTime"));
						memberResponse.setReentrant(dsElement
								.getAttribute("reentrant"));
						memberResponse.setReusable(dsElement
								.getAttribute("reusable"));
						memberResponse.setRefreshable(dsElement
								.getAttribute("refreshable"));
						memberResponse.setAuthCode(dsElement
								.getAttribute("authCode"));

					} else {
						memberResponse.setName(dsElement.getAttribute("name"));
						// description and fmfiletype are copied only when present. The other
						// attributes are read unconditionally and become "" when absent.
						if (dsElement.hasAttribute("description")) {
							memberResponse.setCLDescription(dsElement
									.getAttribute("description"));
						}
						if (dsElement.hasAttribute("fmfiletype")) {
							memberResponse.setType(dsElement
									.getAttribute("fmfiletype"));
						}
						memberResponse.setRecordCount(dsElement
								.getAttribute("recordCount"));
						memberResponse.setDateCreated(dsElement
								.getAttribute("dateCreated"));
						memberResponse.setDateChanged(dsElement
								.getAttribute("dateChanged"));
						memberResponse.setTimeChanged(dsElement
								.getAttribute("timeChanged"));
						memberResponse.setID(dsElement.getAttribute("userID"));
					}
				}
			}
			else {
				// throw error dialog
				if (showErrors)
					TT_ErrorDialog.openError(null, "Error",
							"Return Code: "
									+ element.getAttribute("errorlevel"),
							new Throwable(element.getAttribute("msg").replace(
									"+", " ")
									+ ". "
									+ element.getAttribute("reason").replace(
											"+", " ")));
			}

		}
		// Returns the shared memberResponse, which the next getFQMEM call replaces.
		return memberResponse;
	}

}
