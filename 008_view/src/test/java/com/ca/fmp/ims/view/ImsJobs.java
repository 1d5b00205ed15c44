/*
 * Static steps, run inside an OSGi test bundle, that drive the IMS client against a server on a
 * given local port. addServer registers that server in FMServerTreeModel and keeps it in a static
 * field that every later request goes through. Each public step builds one of the client's request
 * objects, sends it through send, and reduces the reply to a string of return codes, message ids
 * and chosen segment or key data for the caller to compare. addServer must run first. An open with
 * action OPEN stores a conversational session on the server and returns its UUID, which the
 * segment, key, locate and find steps take as uuid.
 */
package com.ca.fmp.ims.view;

import com.ca.fmp.ims.common.FMServerTreeModel;
import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.common.FileMasterSession;
import com.ca.fmp.ims.model.FindRequest;
import com.ca.fmp.ims.model.GetSegmentsRequest;
import com.ca.fmp.ims.model.IMSDatabase;
import com.ca.fmp.ims.model.IMSRequest;
import com.ca.fmp.ims.model.LocateRequest;
import com.ca.fmp.ims.model.ManagePrefsRequest;
import com.ca.fmp.ims.model.OpenDatabaseRequestType;
import com.ca.fmp.ims.model.ShowCKeyRequest;
import com.ca.fmp.ims.model.UpdateSegmentFieldTypeRequest;
import com.ca.fmp.ims.model.UpdateSegmentRequestType;
import com.ca.fmp.ims.model.ValidateDSNRequestType;
import com.ca.fmp.ims.model.WCMemberRequestType;
import com.ca.fmp.ims.model.EditODOChangeResponse;
import com.ca.fmp.ims.model.generated.CKeyEntryType;
import com.ca.fmp.ims.model.generated.CKeyFieldType;
import com.ca.fmp.ims.model.generated.CKeyInfoType;
import com.ca.fmp.ims.model.generated.CKeyType;
import com.ca.fmp.ims.model.generated.DisplayModeType;
import com.ca.fmp.ims.model.generated.EditGetDirectionType;
import com.ca.fmp.ims.model.generated.EditModeType;
import com.ca.fmp.ims.model.generated.GUIResponseType;
import com.ca.fmp.ims.model.generated.MFRequestType;
import com.ca.fmp.ims.model.generated.ManagePrefsType;
import com.ca.fmp.ims.model.generated.MessageType;
import com.ca.fmp.ims.model.generated.ODOResponseType;
import com.ca.fmp.ims.model.generated.OpenDBActionType;
import com.ca.fmp.ims.model.generated.PrefsActionType;
import com.ca.fmp.ims.model.generated.SegmentFieldType;
import com.ca.fmp.ims.model.generated.SegmentInfoListType;
import com.ca.fmp.ims.model.generated.SegmentType;
import com.ca.fmp.ims.model.generated.WCMemberTypeType;
import com.ca.fmp.ims.model.generated.WildCardMemberType;
import com.ca.fmp.ims.model.generated.YorNType;
import com.ca.fmp.ims.operation.RestoreDataSetJob;
import com.ca.fmp.ims.operation.SendRequestToMainframe;
import com.ca.testingtools.common.XMLDocument;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.util.IPropertyChangeListener;

/**
 * Runs inside the test framework (a bundle requiring the IMS bundles): each method is one step of
 * a job, done through the client's requests and SendRequestToMainframe; results come back as text.
 */
public class ImsJobs {

	/**
	 * Set only by addServer, and read by send and every request built here, so it stays null if
	 * any other step runs first.
	 */
	private static FileMasterServer server;

	/** The segment types of the database the last OPEN opened (the editor view is opened with them). */
	public static SegmentInfoListType segmentInfoList;

	/** A server on the stand-in, added as the server wizard adds it, with a signed-on user. */
	public static String addServer(int port) throws Exception {
		// the display lives on the test thread, as the workbench's lives on its UI thread
		org.eclipse.swt.widgets.Display.getDefault();
		// getInstance returns the shared model, so the server added here stays in the same tree
		// that removeServer later adds to and removes from.
		FMServerTreeModel model = FMServerTreeModel.getInstance();
		// addServer creates the entry and insertServer places it in the tree; the tree item's
		// value is cast and kept as the server for all later requests.
		server = (FileMasterServer) model.insertServer(model.addServer("IMSTEST", "127.0.0.1", port, "", "N")).getValue();
		// The user and password are set directly on the server object instead of through a dialog,
		// and setUserDialog(true) is set along with them.
		server.setUser("TESTER");
		server.setPassword("SECRET");
		server.setUserDialog(true);
		// The result is the server name, then whether its environment library preference is still
		// empty, for example "IMSTEST true" right after it is added.
		return server.getName() + " " + server.getFmpPreferences().getEnvirons().isEmpty();
	}

	/** A second server added and removed again: the servers left and what the model's listeners heard of the removal. */
	public static String removeServer(int port) throws Exception {
		FMServerTreeModel model = FMServerTreeModel.getInstance();
		// A second entry on the same port is inserted, so the removal happens while the first
		// server is still present.
		TT_TreeItem item = model.insertServer(model.addServer("IMSTWO", "127.0.0.1", port, "", "N"));
		List<String> heard = new ArrayList<String>();
		// The listener records the property and new value of each event it hears; registering it
		// only around removeItem limits the list to what the removal fires.
		IPropertyChangeListener listener = event -> heard.add(event.getProperty() + " " + event.getNewValue());
		model.addPropertyChangeListener(listener);
		// removeItem is given the server object, which is the tree item's value, not the tree item
		// itself.
		model.removeItem(item.getValue());
		model.removePropertyChangeListener(listener);
		// The result is the count of servers left and the recorded events, for example "1
		// [FileMasterServer null]".
		return model.getServers().length + " " + heard;
	}

	/**
	 * Every step sends through here: the request's XML goes into an XMLDocument and is handed to
	 * SendRequestToMainframe under the name "opendb" with an empty parameter map.
	 */
	private static Object send(IMSRequest request) throws Exception {
		SendRequestToMainframe req = new SendRequestToMainframe(server, new HashMap<String, Object>(), "opendb", true,
				new XMLDocument(request.createXml()));
		// A cancelled result gives null instead of a reply.
		if (req.getResult() == Status.CANCEL_STATUS) {
			return null;
		}
		// A GUI response wins; only when there is none is the MFRequestType returned, which is how
		// updateField sees the length-change question.
		return req.getGuiResponseType() != null ? req.getGuiResponseType() : req.getMFRequestType();
	}

	/**
	 * Formats the return code and function code as "rc/frc", then each message's id and short
	 * text, for example "0/8 FMIM073E Invalid value for QTY".
	 */
	private static String messages(GUIResponseType response) {
		String text = response.getReturnCode() + "/" + response.getFunctionRC();
		// With no messages element only the codes are returned, for example "0/0".
		if (response.getMessages() != null) {
			for (MessageType message : response.getMessages().getMessage()) {
				text += " " + message.getMessageId() + " " + message.getShortText();
			}
		}
		return text;
	}

	/** ManagePrefs: the environment library the server names. */
	public static String prefs() throws Exception {
		ManagePrefsType prefs = new ManagePrefsType();
		// Action G is sent, and the environment library is read from the parm files of the reply.
		prefs.setAction(PrefsActionType.G);
		GUIResponseType response = (GUIResponseType) send(new ManagePrefsRequest(server, prefs));
		return response.getManagePrefsResponse().getPrefsParmFiles().getEnvirons();
	}

	/**
	 * Lists the IMS environment members of a library that match a wildcard pattern as name:type
	 * joined by commas, for example "IMSBMP:BMP,IMSDLI:DLI".
	 */
	public static String members(String library, String pattern) throws Exception {
		WildCardMemberType member = new WildCardMemberType();
		member.setDsname(library);
		member.setWCMemberName(pattern);
		member.setWCMemberType(WCMemberTypeType.IMSENV);
		GUIResponseType response = (GUIResponseType) send(new WCMemberRequestType(server, member));
		// Without a member list the codes and messages are returned instead. This is how an
		// archived library (FMIM011E) or a pattern with no match (FMIM012I) shows up.
		if (response.getWildCardMemberResponse() == null) {
			return messages(response);
		}
		List<String> names = new ArrayList<String>();
		response.getWildCardMemberResponse().getIMSENVInfoList().getIMSENVInfo().forEach(info -> names.add(info.getName() + ":" + info.getType()));
		return String.join(",", names);
	}

	/**
	 * Returns the volume serial when the reply carries data set info, otherwise the messages; the
	 * tests see "ARCIVE" before the restore and "IMS003" after it.
	 */
	public static String validate(String dsn) throws Exception {
		GUIResponseType response = (GUIResponseType) send(new ValidateDSNRequestType(server, dsn));
		return response.getValidateDSNResponse().getDataSetInfo() == null ? messages(response)
				: response.getValidateDSNResponse().getDataSetInfo().getVolumeSerial();
	}

	/** The restore job of the open database wizard; its sessions are ended afterwards. */
	public static String restore(String dsn) throws Exception {
		// join waits for the restore job to end before its success flag and its error text for the
		// data set are read.
		RestoreDataSetJob job = new RestoreDataSetJob(new ArrayList<String>(Arrays.asList(dsn)), server, null, null);
		job.join();
		// The trimmed text for dsn and the number of sessions still on the server are appended,
		// for example "true * Restore successful * sessions 1".
		return job.isJobSuccessful() + " " + job.getErrorsForEachDataset().get(dsn).trim() + " sessions "
				+ FileMasterSession.getSessions(server).size();
	}

	/** One step of opening a database; OPEN gives the session of the opened database. */
	public static String open(String env, String dbd, String psb, String action, String editMode) throws Exception {
		IMSDatabase database = new IMSDatabase();
		// The environment library is fixed. env, dbd and psb may be left empty to check each stage
		// of the open on its own.
		database.setIMSEmvironmentPDS("IMS.TEST.ENVIRON");
		database.setIMSEnvironment(env);
		database.setDBDName(dbd);
		database.setPSBName(psb);
		// editMode and action must be names of their enum constants, or valueOf throws
		// IllegalArgumentException.
		database.setEditMode(EditModeType.valueOf(editMode));
		OpenDatabaseRequestType open = new OpenDatabaseRequestType(server, database, "", new ArrayList<>(),
				OpenDBActionType.valueOf(action));
		GUIResponseType response = (GUIResponseType) send(open);
		// Any nonzero return code stops here with the formatted messages.
		if (response.getReturnCode() != 0) {
			return messages(response);
		}
		// With OPEN, a conversational session under the request's UUID becomes the server's
		// session, and that UUID is returned for the later steps.
		if (OpenDBActionType.valueOf(action) == OpenDBActionType.OPEN) {
			server.setFmpSession(new FileMasterSession(open.getUUID(), FileMasterSession.CONVERSATIONAL, "TESTER"));
			segmentInfoList = response.getEditResponse().getOpenDatabaseResponse().getSegmentInfoList();
			return open.getUUID();
		}
		// For the earlier stages, a reply that describes the environment gives its type, for
		// example "DLI" for IMSDLI.
		if (response.getEditResponse().getOpenDatabaseResponse().getIMSEnvODInfo() != null) {
			return response.getEditResponse().getOpenDatabaseResponse().getIMSEnvODInfo().getType().value();
		}
		// Otherwise the PCBs are listed as name/procopt with the count of DBD data sets, for
		// example "DYNPCB/A datasets 2".
		List<String> pcbs = new ArrayList<String>();
		response.getEditResponse().getOpenDatabaseResponse().getPCBInfo().forEach(pcb -> pcbs.add(pcb.getPcbname() + "/" + pcb.getProcOpt()));
		return String.join(",", pcbs) + " datasets " + response.getEditResponse().getOpenDatabaseResponse().getDBDDataset().size();
	}

	/**
	 * One line per segment: segid, segment name and the trimmed character data of the first field,
	 * then the first six characters of both hex lines when hex is on, then "@" and the cursor
	 * position when one is set.
	 */
	private static String segments(GUIResponseType response) {
		// A reply without a segment list, such as an error, is returned as its codes and messages.
		if (response.getEditResponse() == null || response.getEditResponse().getSegmentList() == null) {
			return messages(response);
		}
		List<String> rows = new ArrayList<String>();
		for (SegmentType segment : response.getEditResponse().getSegmentList().getSegment()) {
			SegmentFieldType field = segment.getSegmentFields().getSegmentField().get(0);
			rows.add(segment.getSegid() + " " + segment.getSegname() + " " + field.getCharData().trim()
					+ (field.getHexData1() == null ? "" : " " + field.getHexData1().substring(0, 6) + "/" + field.getHexData2().substring(0, 6))
					+ (field.getCursor() == null ? "" : " @" + field.getCursor()));
		}
		return String.join("\n", rows);
	}

	/** A page of segments in character format. */
	public static String get(String uuid, String reference, int scroll, String direction, int count, String hex) throws Exception {
		// reference is a segid or TOP or BOT, scroll moves that many segments from it in the given
		// direction, and count is the page size. hex Y adds the hex lines, and concatenated key
		// info is not asked for.
		return segments((GUIResponseType) send(new GetSegmentsRequest(server, uuid, count, reference, scroll,
				EditGetDirectionType.valueOf(direction), CKeyInfoType.N, DisplayModeType.C, YorNType.valueOf(hex), YorNType.N,
				DisplayModeType.C)));
	}

	/** One segment in single-record format: its fields as name=value. */
	public static String single(String uuid, String segid) throws Exception {
		// The last display mode S asks for single-record format, so the first segment's fields
		// come back one by one with ids; a field without character data shows as "id:name=".
		GUIResponseType response = (GUIResponseType) send(new GetSegmentsRequest(server, uuid, 1, segid, 0,
				EditGetDirectionType.UP, CKeyInfoType.N, DisplayModeType.C, YorNType.N, YorNType.N, DisplayModeType.S));
		List<String> fields = new ArrayList<String>();
		for (SegmentFieldType field : response.getEditResponse().getSegmentList().getSegment().get(0).getSegmentFields().getSegmentField()) {
			fields.add(field.getId() + ":" + field.getName() + "=" + (field.getCharData() == null ? "" : field.getCharData().trim()));
		}
		return String.join(",", fields);
	}

	/** Character format update of a whole segment (as the editor sends it when a cell is left). */
	public static String updateSegment(String uuid, String segid, String data) throws Exception {
		// The segment is read first so that the update sends the server's own segment object, with
		// only its first field's character data replaced.
		GUIResponseType page = (GUIResponseType) send(new GetSegmentsRequest(server, uuid, 1, segid, 0,
				EditGetDirectionType.UP, CKeyInfoType.N, DisplayModeType.C, YorNType.N, YorNType.N, DisplayModeType.C));
		SegmentType segment = page.getEditResponse().getSegmentList().getSegment().get(0);
		segment.getSegmentFields().getSegmentField().get(0).setCharData(data);
		GUIResponseType response = (GUIResponseType) send(new UpdateSegmentRequestType(server, segment));
		// The update's reply is shown both as codes and as the refreshed segment line.
		return messages(response) + " " + segments(response);
	}

	/** Single-record update of one field; an MFRequest (length change) is answered with the given answer. */
	public static String updateField(String uuid, String segid, long fieldId, String value, String answer) throws Exception {
		// Read in S mode so that the fields carry the ids that fieldId is matched against, for
		// example 200 for QTY.
		GUIResponseType page = (GUIResponseType) send(new GetSegmentsRequest(server, uuid, 1, segid, 0,
				EditGetDirectionType.UP, CKeyInfoType.N, DisplayModeType.C, YorNType.N, YorNType.N, DisplayModeType.S));
		SegmentType segment = page.getEditResponse().getSegmentList().getSegment().get(0);
		SegmentFieldType field = null;
		// If several fields had the same id, the last one would be kept.
		for (SegmentFieldType candidate : segment.getSegmentFields().getSegmentField()) {
			if (candidate.getId() == fieldId) {
				field = candidate;
			}
		}
		field.setCharData(value);
		Object reply = send(new UpdateSegmentFieldTypeRequest(server, field, segment));
		String result = "";
		// A change of segment length makes the server ask first. Its cancelOnly flag is recorded,
		// and the given answer, which must name an ODOResponseType constant, is sent back; that
		// reply takes the place of the first one.
		if (reply instanceof MFRequestType) {
			MFRequestType question = (MFRequestType) reply;
			result = "question cancelOnly=" + question.getEditODOChange().getCancelOnly() + "; ";
			reply = send(new EditODOChangeResponse(server, ODOResponseType.valueOf(answer)));
		}
		GUIResponseType response = (GUIResponseType) reply;
		String colors = "";
		// Fields the server marks with color data Y are listed as errors, for example "
		// error:QTY".
		for (SegmentFieldType updated : response.getEditResponse().getSegmentList().getSegment().get(0).getSegmentFields().getSegmentField()) {
			if (updated.getColorData() == YorNType.Y) {
				colors += " error:" + updated.getName();
			}
		}
		return result + messages(response) + colors;
	}

	/**
	 * Builds a character-mode concatenated key with one entry per value, each holding a single
	 * field, in the order given (the root segment's key first in the tests).
	 */
	private static CKeyType typedKey(String... values) {
		CKeyType ckey = new CKeyType();
		ckey.setDisplayMode(DisplayModeType.C);
		for (String value : values) {
			CKeyEntryType entry = new CKeyEntryType();
			CKeyFieldType field = new CKeyFieldType();
			field.setCharData(value);
			entry.getCKeyField().add(field);
			ckey.getCKeyEntry().add(entry);
		}
		return ckey;
	}

	/** The concatenated key of a segment, with key values typed (null: the segment's own). */
	public static String showKey(String uuid, String segid, String hex, String... typed) throws Exception {
		// With no typed values a null key is sent, and the reply gives the segment's own key.
		GUIResponseType response = (GUIResponseType) send(new ShowCKeyRequest(server, uuid,
				typed.length == 0 ? null : typedKey(typed), segid, DisplayModeType.C, YorNType.valueOf(hex)));
		List<String> keys = new ArrayList<String>();
		// Each entry becomes segname=characters, plus "/" and both hex lines joined when hex is
		// on, for example "CUSTOMER=0005  /FFFF44000500".
		for (CKeyEntryType entry : response.getEditResponse().getCKey().getCKeyEntry()) {
			CKeyFieldType field = entry.getCKeyField().get(0);
			keys.add(entry.getSegname() + "=" + field.getCharData() + (field.getHexData1() == null ? "" : "/" + field.getHexData1() + field.getHexData2()));
		}
		return messages(response) + " " + String.join(",", keys);
	}

	public static String locate(String uuid, String segid, String... typed) throws Exception {
		GUIResponseType response = (GUIResponseType) send(new LocateRequest(server, uuid, typedKey(typed), segid,
				DisplayModeType.C, YorNType.N));
		// Only the first line of the returned page is kept: the segment the locate arrived at.
		return messages(response) + "\n" + segments(response).split("\n")[0];
	}

	/** Locate with hex on: characters typed over the key the wizard shows, its hex lines left as shown. */
	public static String locateHex(String uuid, String segid, String... typed) throws Exception {
		// The key is first shown with hex on. Only the character data of each entry's first field
		// is then overwritten, and the hex lines are sent back as they were shown.
		CKeyType ckey = ((GUIResponseType) send(new ShowCKeyRequest(server, uuid, null, segid, DisplayModeType.C, YorNType.Y)))
				.getEditResponse().getCKey();
		// typed must not have more values than the shown key has entries.
		for (int i = 0; i < typed.length; i++) {
			ckey.getCKeyEntry().get(i).getCKeyField().get(0).setCharData(typed[i]);
		}
		GUIResponseType response = (GUIResponseType) send(new LocateRequest(server, uuid, ckey, segid, DisplayModeType.C, YorNType.Y));
		return messages(response) + "\n" + segments(response).split("\n")[0];
	}

	/**
	 * Locate with hex on: values typed one after another over the first key's characters, the cell left after each
	 * as in the wizard (the key is shown again, and the next value is typed over it and its hex lines).
	 */
	public static String retypeHex(String uuid, String segid, String... values) throws Exception {
		CKeyType ckey = ((GUIResponseType) send(new ShowCKeyRequest(server, uuid, null, segid, DisplayModeType.C, YorNType.Y)))
				.getEditResponse().getCKey();
		// After each value the key is shown again and the returned key replaces the local one, so
		// the next value is typed over fresh hex lines; only the first entry is ever changed.
		for (String value : values) {
			ckey.getCKeyEntry().get(0).getCKeyField().get(0).setCharData(value);
			ckey = ((GUIResponseType) send(new ShowCKeyRequest(server, uuid, ckey, segid, DisplayModeType.C, YorNType.Y)))
					.getEditResponse().getCKey();
		}
		GUIResponseType response = (GUIResponseType) send(new LocateRequest(server, uuid, ckey, segid, DisplayModeType.C, YorNType.Y));
		return messages(response) + "\n" + segments(response).split("\n")[0];
	}

	public static String find(String uuid, String value, String reference, int cursor, String direction) throws Exception {
		GUIResponseType response = (GUIResponseType) send(new FindRequest(server, uuid, value, reference, cursor,
				EditGetDirectionType.valueOf(direction), 2, YorNType.N, DisplayModeType.C));
		// A search with no match comes back without an edit response, so only its codes and
		// messages are returned, for example FMIM061I.
		if (response.getEditResponse() == null) {
			return messages(response);
		}
		// The find count, then the first segment line with its cursor, for example "1 00000005
		// ORDER ... @33".
		return response.getEditResponse().getSegmentList().getFindCount() + " " + segments(response).split("\n")[0];
	}
}
