/*
 * Part of the mainframe stand-in (stubs/): filemaster/fmp requests of the IMS database editor (006-008).
 *
 * The body is a <GUIRequest GUIsession=".."> read with the editor's own JAXB model; the reply
 * (<GUIResponse> or, for an update that changes the length of a segment, <MFRequest>) goes back
 * as a text/xml attachment. The data is under data/ims (see its README.txt): the preferences,
 * the catalog, the IMS environments, DBDs, PSBs and the databases; updates are written back.
 * A database opened in a session (OpenDatabase OPEN) stays open for the session's later requests.
 */
package mainframe.stub;

import com.ca.fmp.ims.model.ImsXml;
import com.ca.fmp.ims.model.generated.CKeyEntryType;
import com.ca.fmp.ims.model.generated.CKeyFieldType;
import com.ca.fmp.ims.model.generated.CKeyRequestType;
import com.ca.fmp.ims.model.generated.CKeyType;
import com.ca.fmp.ims.model.generated.CatalogedDataSetType;
import com.ca.fmp.ims.model.generated.DBDDatasetType;
import com.ca.fmp.ims.model.generated.DataSetInfoType;
import com.ca.fmp.ims.model.generated.DisplayModeType;
import com.ca.fmp.ims.model.generated.EditGetDirectionType;
import com.ca.fmp.ims.model.generated.EditModeType;
import com.ca.fmp.ims.model.generated.EditODOChangeType;
import com.ca.fmp.ims.model.generated.EditResponseType;
import com.ca.fmp.ims.model.generated.FindType;
import com.ca.fmp.ims.model.generated.GUIRequestType;
import com.ca.fmp.ims.model.generated.GUIResponseType;
import com.ca.fmp.ims.model.generated.GetSegmentsType;
import com.ca.fmp.ims.model.generated.IMSENVInfoListType;
import com.ca.fmp.ims.model.generated.IMSENVInfoType;
import com.ca.fmp.ims.model.generated.IMSENVTypeType;
import com.ca.fmp.ims.model.generated.IMSEnvODInfoType;
import com.ca.fmp.ims.model.generated.KeyInfoType;
import com.ca.fmp.ims.model.generated.MFRequestType;
import com.ca.fmp.ims.model.generated.ManagePrefsResponseType;
import com.ca.fmp.ims.model.generated.MessageType;
import com.ca.fmp.ims.model.generated.MessagesType;
import com.ca.fmp.ims.model.generated.ODOResponseType;
import com.ca.fmp.ims.model.generated.OpenDBActionType;
import com.ca.fmp.ims.model.generated.OpenDatabaseResponseType;
import com.ca.fmp.ims.model.generated.OpenDatabaseType;
import com.ca.fmp.ims.model.generated.PCBInfoType;
import com.ca.fmp.ims.model.generated.PrefsParmFilesType;
import com.ca.fmp.ims.model.generated.SIXInfoType;
import com.ca.fmp.ims.model.generated.SegmentFieldType;
import com.ca.fmp.ims.model.generated.SegmentFieldsType;
import com.ca.fmp.ims.model.generated.SegmentInfoListType;
import com.ca.fmp.ims.model.generated.SegmentInfoType;
import com.ca.fmp.ims.model.generated.SegmentListType;
import com.ca.fmp.ims.model.generated.SegmentType;
import com.ca.fmp.ims.model.generated.UpdateSegmentFieldType;
import com.ca.fmp.ims.model.generated.ValidateDSNResponseType;
import com.ca.fmp.ims.model.generated.WildCardMemberResponseType;
import com.ca.fmp.ims.model.generated.WildCardMemberType;
import com.ca.fmp.ims.model.generated.YorNType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ImsService implements Service {

	private static final Charset EBCDIC = Charset.forName("IBM1047");
	private static final int LOCATE_PAGE = 50;

	/** A database opened in a session. */
	private static class Session {
		ImsDatabase db;
		String six;
		boolean update;
		String updateRefusal;
		DisplayModeType display = DisplayModeType.C;
		YorNType hex = YorNType.N;
		/** The form of the concatenated keys the editor shows (null: none). */
		DisplayModeType ckeyDisplay;
		YorNType ckeyHex = YorNType.N;
		/** The key values the last concatenated key reply showed, root first (null: the stored keys). */
		List<String> shownKey;
		ImsDatabase.Segment pendingSegment;
		String pendingData;
	}

	/** A request that cannot be carried out: the reply carries this message. */
	private static class Refusal extends Exception {
		private static final long serialVersionUID = 1L;
		final String id;
		final String shortText;
		final String text;

		Refusal(String id, String shortText, String text) {
			super(shortText);
			this.id = id;
			this.shortText = shortText;
			this.text = text;
		}
	}

	private final File imsDir;
	private final Set<String> restored = new HashSet<String>();
	private final Map<String, ImsDatabase> databases = new HashMap<String, ImsDatabase>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();

	public ImsService(File dataDir) {
		this.imsDir = new File(dataDir, "ims");
	}

	/** The KEY=VALUE words of a definition line. */
	static Map<String, String> options(String[] words) {
		Map<String, String> options = new LinkedHashMap<String, String>();
		for (String word : words) {
			int eq = word.indexOf('=');
			if (eq > 0) {
				options.put(word.substring(0, eq), word.substring(eq + 1));
			}
		}
		return options;
	}

	@Override
	public void handle(StubRequest request, StubResponse response) throws IOException {
		Object body;
		try {
			body = ImsXml.read(new ByteArrayInputStream(request.body()));
		} catch (Exception e) {
			response.xml(new Reply("filemaster", request.cmnd()).status(8, "Bad IMS request: " + e));
			return;
		}
		if (!(body instanceof GUIRequestType)) {
			response.xml(new Reply("filemaster", request.cmnd()).status(8, "Not an IMS request"));
			return;
		}
		Object reply;
		synchronized (this) {
			reply = answer((GUIRequestType) body);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			if (reply instanceof MFRequestType) {
				ImsXml.write((MFRequestType) reply, out);
			} else {
				ImsXml.write((GUIResponseType) reply, out);
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		response.attachment("text/xml", "r.xml", out.toByteArray());
	}

	/** The reply to one request. */
	Object answer(GUIRequestType request) throws IOException {
		String uuid = request.getGUIsession();
		GUIResponseType response = new GUIResponseType();
		response.setGUIsession(uuid);
		try {
			if (request.getManagePrefs() != null) {
				managePrefs(response);
			} else if (request.getWildCardMember() != null) {
				wildCardMember(response, request.getWildCardMember());
			} else if (request.getValidateDSN() != null) {
				validateDSN(response, request.getValidateDSN());
			} else if (request.getRestoreDataSet() != null) {
				restore(response, request.getRestoreDataSet());
			} else if (request.getOpenDatabase() != null) {
				openDatabase(response, uuid, request.getOpenDatabase());
			} else if (request.getGetSegments() != null) {
				getSegments(response, session(uuid), request.getGetSegments());
			} else if (request.getShowCKey() != null) {
				showCKey(response, session(uuid), request.getShowCKey());
			} else if (request.getLocate() != null) {
				locate(response, session(uuid), request.getLocate());
			} else if (request.getFind() != null) {
				find(response, session(uuid), request.getFind());
			} else if (request.getUpdateSegment() != null) {
				return updateSegment(response, session(uuid), request.getUpdateSegment());
			} else if (request.getUpdateSegmentField() != null) {
				return updateSegmentField(response, session(uuid), request.getUpdateSegmentField());
			} else if (request.getEditODOChangeResponse() != null) {
				editODOChange(response, session(uuid), request.getEditODOChangeResponse().getResponse());
			} else {
				throw new Refusal("FMIM001E", "Request not supported", "The request names no IMS function");
			}
		} catch (Refusal refusal) {
			response.setReturnCode(8);
			message(response, refusal.id, refusal.shortText, refusal.text);
		}
		return response;
	}

	private static void message(GUIResponseType response, String id, String shortText, String... texts) {
		if (response.getMessages() == null) {
			response.setMessages(new MessagesType());
		}
		response.getMessages().getMessage().add(message(id, shortText, texts));
	}

	private static MessageType message(String id, String shortText, String... texts) {
		MessageType message = new MessageType();
		message.setMessageId(id);
		message.setShortText(shortText);
		message.getMessageText().addAll(Arrays.asList(texts));
		return message;
	}

	private static EditResponseType edit(GUIResponseType response) {
		if (response.getEditResponse() == null) {
			response.setEditResponse(new EditResponseType());
		}
		return response.getEditResponse();
	}

	private Properties properties(File file) throws IOException {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		return properties;
	}

	// ---------------------------------------------------------------- data sets and environments

	private void managePrefs(GUIResponseType response) throws IOException {
		Properties prefs = properties(new File(imsDir, "prefs.properties"));
		PrefsParmFilesType files = new PrefsParmFilesType();
		files.setDsnLists(prefs.getProperty("DsnLists", ""));
		files.setSelCriteria(prefs.getProperty("SelCriteria", ""));
		files.setCustRecLay(prefs.getProperty("CustRecLay", ""));
		files.setSegmentXref(prefs.getProperty("SegmentXref", ""));
		files.setEnvirons(prefs.getProperty("Environs", ""));
		ManagePrefsResponseType prefsResponse = new ManagePrefsResponseType();
		prefsResponse.setPrefsParmFiles(files);
		response.setManagePrefsResponse(prefsResponse);
	}

	/** The volume of a cataloged data set (ARCIVE while archived), or null. */
	private String volume(String dsname) throws IOException {
		String name = dsname == null ? "" : dsname.trim().toUpperCase();
		String volume = properties(new File(imsDir, "catalog.properties")).getProperty(name);
		if ("ARCIVE".equals(volume) && restored.contains(name)) {
			return "IMS003";
		}
		return volume;
	}

	/** A library that can be read: cataloged, not archived. */
	private File library(String dsname) throws IOException, Refusal {
		String volume = volume(dsname);
		if (volume == null) {
			throw new Refusal("FMIM010E", "Data set not found", "Data set " + dsname + " is not cataloged");
		}
		if ("ARCIVE".equals(volume)) {
			throw new Refusal("FMIM011E", "Data set archived", "Data set " + dsname + " is archived; restore it first");
		}
		return new File(imsDir, dsname.trim().toUpperCase());
	}

	private void wildCardMember(GUIResponseType response, WildCardMemberType request) throws IOException, Refusal {
		File library = library(request.getDsname());
		String pattern = request.getWCMemberName() == null || request.getWCMemberName().isEmpty() ? "*" : request.getWCMemberName();
		String regex = pattern.toUpperCase().replace("*", ".*").replace("%", ".");
		IMSENVInfoListType list = new IMSENVInfoListType();
		String[] names = library.list();
		Arrays.sort(names);
		for (String file : names) {
			if (!file.endsWith(".env") || !file.substring(0, file.length() - 4).matches(regex)) {
				continue;
			}
			Properties env = properties(new File(library, file));
			IMSENVInfoType info = new IMSENVInfoType();
			info.setName(file.substring(0, file.length() - 4));
			info.setType(IMSENVTypeType.valueOf(env.getProperty("type", "DLI")));
			info.setDescription(env.getProperty("description", ""));
			list.getIMSENVInfo().add(info);
		}
		if (list.getIMSENVInfo().isEmpty()) {
			response.setFunctionRC(4);
			message(response, "FMIM012I", "No member found", "No IMS environment in " + request.getDsname() + " matches " + pattern);
			return;
		}
		WildCardMemberResponseType members = new WildCardMemberResponseType();
		members.setIMSENVInfoList(list);
		response.setWildCardMemberResponse(members);
	}

	private void validateDSN(GUIResponseType response, CatalogedDataSetType request) throws IOException {
		ValidateDSNResponseType validate = new ValidateDSNResponseType();
		response.setValidateDSNResponse(validate);
		String volume = volume(request.getDsname());
		if (volume == null) {
			response.setReturnCode(8);
			message(response, "FMIM010E", "Data set not found", "Data set " + request.getDsname() + " is not cataloged");
			return;
		}
		DataSetInfoType info = new DataSetInfoType();
		info.setDsname(request.getDsname().trim().toUpperCase());
		info.setVolumeSerial(volume);
		validate.setDataSetInfo(info);
	}

	private void restore(GUIResponseType response, CatalogedDataSetType request) throws IOException {
		String name = request.getDsname().trim().toUpperCase();
		String volume = volume(name);
		if (volume == null) {
			response.setReturnCode(8);
			message(response, "FMIM010E", "Data set not found", "Data set " + name + " is not cataloged");
		} else if (!"ARCIVE".equals(volume)) {
			response.setFunctionRC(4);
			message(response, "FMIM013W", "Data set not archived", "Data set " + name + " is on volume " + volume);
		} else {
			restored.add(name);
			message(response, "FMIM014I", "* Restore successful *", "Data set " + name + " was restored to volume " + volume(name));
		}
	}

	// ---------------------------------------------------------------- opening a database

	private void openDatabase(GUIResponseType response, String uuid, OpenDatabaseType request) throws IOException, Refusal {
		OpenDatabaseResponseType open = new OpenDatabaseResponseType();
		edit(response).setOpenDatabaseResponse(open);
		File library = library(request.getIMSEnvironmentPDS());
		File envFile = new File(library, request.getIMSEnvironment() + ".env");
		if (!envFile.isFile()) {
			throw new Refusal("FMIM020E", "IMS environment not found",
					"IMS environment " + request.getIMSEnvironment() + " is not in " + request.getIMSEnvironmentPDS());
		}
		Properties env = properties(envFile);
		IMSENVTypeType type = IMSENVTypeType.valueOf(env.getProperty("type", "DLI"));
		if (request.getAction() == OpenDBActionType.NEXT) {
			IMSEnvODInfoType info = new IMSEnvODInfoType();
			info.setChangeLog(YorNType.valueOf(env.getProperty("changeLog", "N")));
			info.setChangeLogForce(YorNType.valueOf(env.getProperty("changeLogForce", "N")));
			info.setType(type);
			open.setIMSEnvODInfo(info);
			return;
		}
		String dbdName = request.getDBDName() == null ? "" : request.getDBDName().trim();
		File dbdFile = new File(library(env.getProperty("dbdlib")), dbdName + ".dbd");
		if (dbdName.isEmpty() || !dbdFile.isFile()) {
			throw new Refusal("FMIM021E", "DBD not found", "DBD " + dbdName + " is not in " + env.getProperty("dbdlib"));
		}
		ImsDbd dbd = ImsDbd.read(dbdFile);
		List<PCBInfoType> pcbs = pcbs(env, dbd, type, request.getPSBName());
		if (request.getAction() == OpenDBActionType.DBD) {
			open.getPCBInfo().addAll(pcbs);
			for (ImsDbd.Six six : dbd.sixs) {
				SIXInfoType info = new SIXInfoType();
				info.setSIXdbdname(six.name);
				info.setTargetSegment(six.target);
				info.setSourceSegment(six.source);
				info.setSourceFields(six.fields);
				open.getSIXInfo().add(info);
			}
			if (type == IMSENVTypeType.DLI) {
				for (Map.Entry<String, String> dataset : dbd.datasets.entrySet()) {
					DBDDatasetType info = new DBDDatasetType();
					info.setDbdname(dbd.name);
					info.setDdname(dataset.getKey());
					info.setDsname(dataset.getValue());
					open.getDBDDataset().add(info);
				}
			}
			return;
		}
		// OPEN
		PCBInfoType pcb = pcbs.get(0);
		for (PCBInfoType candidate : pcbs) {
			if (candidate.getPcbname().equals(request.getPCBName())) {
				pcb = candidate;
			}
		}
		if (type == IMSENVTypeType.DLI) {
			Map<String, String> given = new HashMap<String, String>();
			for (DBDDatasetType dataset : request.getDBDDataset()) {
				given.put(dataset.getDdname(), dataset.getDsname());
			}
			for (String dd : dbd.datasets.keySet()) {
				String dsname = given.containsKey(dd) ? given.get(dd) : dbd.datasets.get(dd);
				if (volume(dsname) == null) {
					throw new Refusal("FMIM022E", "Data set not found", "Data set " + dsname + " for DD " + dd + " is not cataloged");
				}
			}
		}
		String six = request.getSIXName() != null && !request.getSIXName().isEmpty() ? request.getSIXName() : pcb.getSecProcSeq();
		if (six != null && !six.isEmpty() && dbd.six(six) == null) {
			throw new Refusal("FMIM023E", "Secondary index not found", "DBD " + dbd.name + " has no secondary index " + six);
		}
		Session session = new Session();
		session.db = database(dbd);
		session.six = six;
		session.display = request.getDisplayMode() == null ? DisplayModeType.C : request.getDisplayMode();
		if (request.getEditMode() == EditModeType.V) {
			session.updateRefusal = "The database is open for browsing";
		} else if (!pcb.getProcOpt().contains("A") && !pcb.getProcOpt().contains("R")) {
			session.updateRefusal = "PCB " + pcb.getPcbname() + " does not allow updates (PROCOPT=" + pcb.getProcOpt() + ")";
		}
		session.update = session.updateRefusal == null;
		sessions.put(uuid, session);
		SegmentInfoListType infos = new SegmentInfoListType();
		for (ImsDbd.SegmentType segmentType : dbd.segments.values()) {
			SegmentInfoType info = new SegmentInfoType();
			info.setName(segmentType.name);
			info.setLevel(segmentType.level);
			info.setParent(segmentType.parent);
			info.setMaxLength(segmentType.maxLength());
			infos.getSegmentInfo().add(info);
		}
		open.setSegmentInfoList(infos);
	}

	/** The PCBs for the DBD: those of the PSB, or without a PSB (DL/I only) one over the whole DBD. */
	private List<PCBInfoType> pcbs(Properties env, ImsDbd dbd, IMSENVTypeType type, String psbName) throws IOException, Refusal {
		List<PCBInfoType> pcbs = new ArrayList<PCBInfoType>();
		psbName = psbName == null ? "" : psbName.trim();
		if (psbName.isEmpty()) {
			if (type == IMSENVTypeType.BMP) {
				throw new Refusal("FMIM024E", "PSB needed", "A BMP environment needs a PSB");
			}
			PCBInfoType pcb = new PCBInfoType();
			pcb.setPcbname("DYNPCB");
			pcb.setPcbType("DB");
			pcb.setDbdname(dbd.name);
			pcb.setProcOpt("A");
			pcb.setSenSegCount(dbd.segments.size());
			pcbs.add(pcb);
			return pcbs;
		}
		File psbFile = new File(library(env.getProperty("psblib")), psbName + ".psb");
		if (!psbFile.isFile()) {
			throw new Refusal("FMIM025E", "PSB not found", "PSB " + psbName + " is not in " + env.getProperty("psblib"));
		}
		for (String line : Files.readAllLines(psbFile.toPath(), StandardCharsets.UTF_8)) {
			String[] words = line.trim().split("\\s+");
			if (!words[0].equals("PCB")) {
				continue;
			}
			Map<String, String> options = options(words);
			if (!dbd.name.equals(options.get("DBD"))) {
				continue;
			}
			PCBInfoType pcb = new PCBInfoType();
			pcb.setPcbname(words[1]);
			pcb.setPcbType(options.get("TYPE"));
			pcb.setDbdname(options.get("DBD"));
			pcb.setProcOpt(options.get("PROCOPT"));
			pcb.setSenSegCount(Integer.parseInt(options.getOrDefault("SENSEG", "0")));
			pcb.setSecProcSeq(options.get("PROCSEQ"));
			pcbs.add(pcb);
		}
		if (pcbs.isEmpty()) {
			throw new Refusal("FMIM026E", "No PCB for the DBD", "PSB " + psbName + " has no PCB for DBD " + dbd.name);
		}
		return pcbs;
	}

	private ImsDatabase database(ImsDbd dbd) throws IOException {
		ImsDatabase database = databases.get(dbd.name);
		if (database == null) {
			database = new ImsDatabase(dbd, new File(imsDir, dbd.name + ".data"));
			databases.put(dbd.name, database);
		}
		return database;
	}

	private Session session(String uuid) throws Refusal {
		Session session = sessions.get(uuid);
		if (session == null) {
			throw new Refusal("FMIM030E", "No open database", "No database is open in session " + uuid);
		}
		return session;
	}

	// ---------------------------------------------------------------- showing segments

	/** The two hex lines (high and low half bytes) of a text in the mainframe's code page. */
	static String[] hex(String text) {
		byte[] bytes = text.getBytes(EBCDIC);
		StringBuilder high = new StringBuilder();
		StringBuilder low = new StringBuilder();
		for (byte b : bytes) {
			high.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)));
			low.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
		}
		return new String[] { high.toString(), low.toString() };
	}

	/** The text of two hex lines; null when they are no hex digits. */
	static String fromHex(String high, String low) {
		if (high.length() != low.length() || !(high + low).matches("[0-9a-fA-F]*")) {
			return null;
		}
		byte[] bytes = new byte[high.length()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (Character.digit(high.charAt(i), 16) << 4 | Character.digit(low.charAt(i), 16));
		}
		return new String(bytes, EBCDIC);
	}

	/** The text typed into a field: from the hex lines when they differ from the shown value's, else the characters. */
	private static String typed(String stored, String charData, String hexData1, String hexData2) throws Refusal {
		String text = charData == null ? "" : charData;
		if (hexData1 != null && hexData2 != null) {
			String[] hex = hex(stored);
			if (!hex[0].equalsIgnoreCase(hexData1) || !hex[1].equalsIgnoreCase(hexData2)) {
				text = fromHex(hexData1, hexData2);
				if (text == null) {
					throw new Refusal("FMIM040E", "Invalid hex data", "The hex lines must hold hex digits 0-9 and A-F");
				}
			}
		}
		return text;
	}

	private void setHex(SegmentFieldType field, String text) {
		String[] hex = hex(text);
		field.setHexData1(hex[0]);
		field.setHexData2(hex[1]);
	}

	/** A segment as the editor shows it, in character (C) or single-record (S) format. */
	private SegmentType segment(Session session, ImsDatabase.Segment segment, DisplayModeType display, YorNType hex,
			DisplayModeType ckeyDisplay, YorNType ckeyHex) {
		SegmentType result = new SegmentType();
		result.setSegid(segment.segid());
		result.setSegname(segment.type.name);
		result.setLevel(segment.type.level);
		ImsDbd.Field key = segment.type.key();
		if (key != null) {
			KeyInfoType keyInfo = new KeyInfoType();
			keyInfo.setStart(key.position);
			keyInfo.setLength(key.length);
			keyInfo.setProtect(YorNType.Y);
			result.setKeyInfo(keyInfo);
		}
		SegmentFieldsType fields = new SegmentFieldsType();
		result.setSegmentFields(fields);
		if (display == DisplayModeType.S) {
			SegmentFieldType group = field(0, 1, 1, segment.data.length(), segment.type.name, "", YorNType.N);
			fields.getSegmentField().add(group);
			for (ImsDatabase.FieldValue value : ImsDatabase.fields(segment.type, segment.data)) {
				SegmentFieldType field = field(value.id(), 5, value.position, value.field.length, value.name(),
						value.field.format, value.field.key ? YorNType.Y : YorNType.N);
				if ("ZD".equals(value.field.format)) {
					field.setIntegerLength(value.field.length);
				}
				field.setCharData(value.value);
				field.setColorData(ImsDatabase.check(value.field, value.value) == null ? YorNType.N : YorNType.Y);
				if (hex == YorNType.Y) {
					setHex(field, value.value);
				}
				fields.getSegmentField().add(field);
			}
		} else {
			SegmentFieldType field = field(0, 1, 1, segment.data.length(), segment.type.name, "C", YorNType.N);
			field.setCharData(segment.data);
			if (hex == YorNType.Y) {
				setHex(field, segment.data);
			}
			fields.getSegmentField().add(field);
		}
		if (ckeyDisplay != null) {
			result.setCKey(ckey(session, segment, ckeyDisplay, ckeyHex));
		}
		return result;
	}

	private static SegmentFieldType field(long id, int level, int position, int length, String name, String format, YorNType keyPart) {
		SegmentFieldType field = new SegmentFieldType();
		field.setId(id);
		field.setLevel(level);
		field.setPosition(position);
		field.setMaxLengthP(length);
		field.setName(name);
		field.setFormatChar(format);
		field.setKeyPart(keyPart);
		field.setColorData(YorNType.N);
		field.setSigned(YorNType.N);
		return field;
	}

	/** The concatenated key of a segment: the key of each segment on its path, root first. */
	private CKeyType ckey(Session session, ImsDatabase.Segment segment, DisplayModeType display, YorNType hex) {
		CKeyType ckey = new CKeyType();
		ckey.setDisplayMode(display);
		for (ImsDatabase.Segment parent : session.db.path(segment)) {
			ImsDbd.Field key = parent.type.key();
			CKeyEntryType entry = new CKeyEntryType();
			entry.setSegname(parent.type.name);
			if (key != null) {
				entry.getCKeyField().add(ckeyField(parent.type.level, display, key, ImsDatabase.key(parent), hex));
			}
			ckey.getCKeyEntry().add(entry);
		}
		return ckey;
	}

	private static CKeyFieldType ckeyField(int level, DisplayModeType display, ImsDbd.Field key, String value, YorNType hex) {
		CKeyFieldType field = new CKeyFieldType();
		field.setId(display == DisplayModeType.S ? level * 100 + key.index : level);
		field.setLevel(5);
		field.setPosition(key.position);
		field.setLength((long) key.length);
		field.setSigned(YorNType.N);
		field.setName(key.name);
		field.setFormatChar(key.format);
		field.setCharData(value);
		if (hex == YorNType.Y) {
			String[] lines = hex(value);
			field.setHexData1(lines[0]);
			field.setHexData2(lines[1]);
		}
		return field;
	}

	/** The segments from one place on in processing sequence, as the session shows them. */
	private SegmentListType list(Session session, List<ImsDatabase.Segment> sequence, int start, int count,
			DisplayModeType ckeyDisplay, YorNType ckeyHex) {
		SegmentListType list = new SegmentListType();
		list.setDisplayMode(session.display);
		for (int i = start; i < Math.min(sequence.size(), start + count); i++) {
			list.getSegment().add(segment(session, sequence.get(i), session.display, session.hex, ckeyDisplay, ckeyHex));
		}
		return list;
	}

	private static int indexOf(List<ImsDatabase.Segment> sequence, String segid) {
		for (int i = 0; i < sequence.size(); i++) {
			if (sequence.get(i).segid().equals(segid)) {
				return i;
			}
		}
		return -1;
	}

	private void getSegments(GUIResponseType response, Session session, GetSegmentsType request) {
		session.display = request.getDisplayMode() == null ? DisplayModeType.C : request.getDisplayMode();
		session.hex = request.getHex() == null ? YorNType.N : request.getHex();
		List<ImsDatabase.Segment> sequence = session.db.sequence(session.six);
		int load = Math.max(1, request.getLoadBufferSize());
		int start;
		if ("BOT".equals(request.getReference())) {
			start = sequence.size() - load;
		} else {
			int reference = "TOP".equals(request.getReference()) ? 0 : Math.max(0, indexOf(sequence, request.getReference()));
			start = reference + (request.getDirection() == EditGetDirectionType.DOWN ? request.getScrollCount() : -request.getScrollCount());
		}
		start = Math.max(0, Math.min(start, sequence.size() - load));
		boolean withKeys = request.getCkeyInfo() == com.ca.fmp.ims.model.generated.CKeyInfoType.Y;
		session.ckeyDisplay = withKeys ? ckeyDisplay(request.getCkeyDisplay()) : null;
		session.ckeyHex = request.getCkeyHex();
		edit(response).setSegmentList(list(session, sequence, start, load, session.ckeyDisplay, session.ckeyHex));
	}

	private static DisplayModeType ckeyDisplay(DisplayModeType display) {
		return display == null ? DisplayModeType.C : display;
	}

	// ---------------------------------------------------------------- concatenated key, locate, find

	/** The key values typed for each segment on the path, root first (padded to the key lengths). */
	private List<String> typedKey(Session session, ImsDatabase.Segment segment, CKeyType typed, YorNType hex) throws Refusal {
		List<ImsDatabase.Segment> path = session.db.path(segment);
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < path.size(); i++) {
			ImsDbd.Field key = path.get(i).type.key();
			String value = ImsDatabase.key(path.get(i));
			if (typed != null && i < typed.getCKeyEntry().size() && !typed.getCKeyEntry().get(i).getCKeyField().isEmpty() && key != null) {
				CKeyFieldType field = typed.getCKeyEntry().get(i).getCKeyField().get(0);
				String shown = session.shownKey != null && i < session.shownKey.size() ? session.shownKey.get(i) : value;
				String text = typed(shown, field.getCharData(), hex == YorNType.Y ? field.getHexData1() : null,
						hex == YorNType.Y ? field.getHexData2() : null);
				if (text.length() == 2 * key.length + 3 && text.matches("[xX]'[0-9a-fA-F]*'")) {
					StringBuilder high = new StringBuilder();
					StringBuilder low = new StringBuilder();
					for (int j = 2; j < text.length() - 1; j += 2) {
						high.append(text.charAt(j));
						low.append(text.charAt(j + 1));
					}
					text = fromHex(high.toString(), low.toString());
				}
				if (text.length() > key.length) {
					throw new Refusal("FMIM050E", "Key value too long", key.name + " is " + key.length + " characters long");
				}
				value = ImsDatabase.pad(text, key.length);
			}
			values.add(value == null ? "" : value);
		}
		return values;
	}

	private void showCKey(GUIResponseType response, Session session, CKeyRequestType request) throws Refusal {
		ImsDatabase.Segment segment = segmentOf(session, request.getSegid());
		CKeyType ckey = ckey(session, segment, ckeyDisplay(request.getCkeyDisplay()), request.getCkeyHex());
		try {
			List<String> values = typedKey(session, segment, request.getCKey(), request.getCkeyHex());
			session.shownKey = values;
			for (int i = 0; i < values.size(); i++) {
				for (CKeyFieldType field : ckey.getCKeyEntry().get(i).getCKeyField()) {
					field.setCharData(values.get(i));
					if (request.getCkeyHex() == YorNType.Y) {
						String[] lines = hex(values.get(i));
						field.setHexData1(lines[0]);
						field.setHexData2(lines[1]);
					}
				}
			}
		} catch (Refusal refusal) {
			session.shownKey = null;
			response.setReturnCode(8);
			message(response, refusal.id, refusal.shortText, refusal.text);
		}
		edit(response).setCKey(ckey);
	}

	private ImsDatabase.Segment segmentOf(Session session, String segid) throws Refusal {
		ImsDatabase.Segment segment = session.db.segment(segid);
		if (segment == null) {
			throw new Refusal("FMIM031E", "Segment not found", "There is no segment " + segid);
		}
		return segment;
	}

	private void locate(GUIResponseType response, Session session, CKeyRequestType request) throws Refusal {
		ImsDatabase.Segment segment = segmentOf(session, request.getSegid());
		String target = String.join("", typedKey(session, segment, request.getCKey(), request.getCkeyHex()));
		List<ImsDatabase.Segment> sequence = session.db.sequence(session.six);
		int found = -1;
		for (int i = 0; i < sequence.size() && found < 0; i++) {
			ImsDatabase.Segment candidate = sequence.get(i);
			if (candidate.type == segment.type) {
				StringBuilder key = new StringBuilder();
				for (ImsDatabase.Segment parent : session.db.path(candidate)) {
					key.append(ImsDatabase.key(parent));
				}
				if (key.toString().compareTo(target) >= 0) {
					found = i;
				}
			}
		}
		if (found < 0) {
			found = sequence.size() - 1;
			response.setFunctionRC(4);
			message(response, "FMIM051I", "Key not found: positioned at the end",
					"No " + segment.type.name + " segment has a key at or after the key given");
		}
		edit(response).setSegmentList(list(session, sequence, found, LOCATE_PAGE, session.ckeyDisplay, session.ckeyHex));
	}

	private void find(GUIResponseType response, Session session, FindType request) throws Refusal {
		session.display = request.getDisplayMode() == null ? DisplayModeType.C : request.getDisplayMode();
		session.hex = request.getHex() == null ? YorNType.N : request.getHex();
		String value = request.getValue() == null ? "" : request.getValue();
		if (value.matches("[xX]'([0-9a-fA-F]{2})+'")) {
			StringBuilder high = new StringBuilder();
			StringBuilder low = new StringBuilder();
			for (int j = 2; j < value.length() - 1; j += 2) {
				high.append(value.charAt(j));
				low.append(value.charAt(j + 1));
			}
			value = fromHex(high.toString(), low.toString());
		}
		if (value.isEmpty()) {
			throw new Refusal("FMIM060E", "Nothing to find", "Give the value to find");
		}
		List<ImsDatabase.Segment> sequence = session.db.sequence(session.six);
		int count = 0;
		for (ImsDatabase.Segment segment : sequence) {
			for (int at = segment.data.indexOf(value); at >= 0; at = segment.data.indexOf(value, at + 1)) {
				count++;
			}
		}
		int reference = indexOf(sequence, request.getReference());
		boolean down = request.getDirection() != EditGetDirectionType.UP;
		int segmentIndex = -1;
		int position = -1;
		if (down) {
			int from = reference < 0 ? 0 : reference;
			int at = reference < 0 ? 0 : request.getCursor() + 1;
			for (int i = from; i < sequence.size() && segmentIndex < 0; i++, at = 0) {
				int hit = sequence.get(i).data.indexOf(value, Math.max(0, at));
				if (hit >= 0) {
					segmentIndex = i;
					position = hit;
				}
			}
		} else {
			int from = reference < 0 ? sequence.size() - 1 : reference;
			int at = reference < 0 ? Integer.MAX_VALUE : request.getCursor() - 1;
			for (int i = from; i >= 0 && segmentIndex < 0; i--, at = Integer.MAX_VALUE) {
				int hit = at < 0 ? -1 : sequence.get(i).data.lastIndexOf(value, at);
				if (hit >= 0) {
					segmentIndex = i;
					position = hit;
				}
			}
		}
		if (segmentIndex < 0) {
			response.setFunctionRC(4);
			message(response, "FMIM061I", "No more occurrences of " + request.getValue(),
					"The value was not found " + (down ? "after" : "before") + " the cursor");
			return;
		}
		SegmentListType list = list(session, sequence, segmentIndex, Math.max(1, request.getLoadBufferSize()), session.ckeyDisplay,
				session.ckeyHex);
		list.setFindCount(count);
		for (SegmentFieldType field : list.getSegment().get(0).getSegmentFields().getSegmentField()) {
			int begin = field.getPosition() - 1;
			if (field.getCharData() != null && position >= begin && position < begin + field.getMaxLengthP()) {
				field.setCursor(position - begin + 1);
				break;
			}
		}
		edit(response).setSegmentList(list);
	}

	// ---------------------------------------------------------------- updates

	/** The reply of an update: the segment as it is now, in the session's format. */
	private void updated(GUIResponseType response, Session session, ImsDatabase.Segment segment) {
		SegmentListType list = new SegmentListType();
		list.setDisplayMode(session.display);
		list.getSegment().add(segment(session, segment, session.display, session.hex, session.ckeyDisplay, session.ckeyHex));
		edit(response).setSegmentList(list);
	}

	private Object updateSegment(GUIResponseType response, Session session, SegmentType request) throws Refusal, IOException {
		ImsDatabase.Segment segment = segmentOf(session, request.getSegid());
		try {
			if (!session.update) {
				throw new Refusal("FMIM070E", "Update not allowed", session.updateRefusal);
			}
			SegmentFieldType field = request.getSegmentFields().getSegmentField().get(0);
			String data = typed(segment.data, field.getCharData(), field.getHexData1(), field.getHexData2());
			data = ImsDatabase.pad(data, segment.data.length());
			ImsDbd.Field key = segment.type.key();
			if (key != null && !ImsDatabase.slice(data, key.position - 1, key.length).equals(ImsDatabase.key(segment))) {
				throw new Refusal("FMIM071E", "Key cannot be changed", "The key " + key.name + " of a segment cannot be changed");
			}
			return store(response, session, segment, data);
		} catch (Refusal refusal) {
			response.setFunctionRC(8);
			message(response, refusal.id, refusal.shortText, refusal.text);
			updated(response, session, segment);
			return response;
		}
	}

	private Object updateSegmentField(GUIResponseType response, Session session, UpdateSegmentFieldType request)
			throws Refusal, IOException {
		ImsDatabase.Segment segment = segmentOf(session, request.getSegid());
		SegmentFieldType typed = request.getSegmentField();
		ImsDatabase.FieldValue target = null;
		for (ImsDatabase.FieldValue value : ImsDatabase.fields(segment.type, segment.data)) {
			if (value.id() == typed.getId()) {
				target = value;
			}
		}
		String text = typed.getCharData() == null ? "" : typed.getCharData();
		try {
			if (!session.update) {
				throw new Refusal("FMIM070E", "Update not allowed", session.updateRefusal);
			}
			if (target == null) {
				throw new Refusal("FMIM072E", "Field not found", "The segment has no field " + typed.getName());
			}
			if (target.field.key) {
				throw new Refusal("FMIM071E", "Key cannot be changed", "The key " + target.field.name + " of a segment cannot be changed");
			}
			String value = ImsDatabase.pad(text, target.field.length);
			String error = ImsDatabase.check(target.field, value);
			if (error != null || text.trim().length() > target.field.length) {
				throw new Refusal("FMIM073E", "Invalid value for " + target.name(), target.name() + ": "
						+ (error != null ? error : "the value is longer than " + target.field.length));
			}
			String data = segment.data.substring(0, target.position - 1) + value
					+ segment.data.substring(Math.min(segment.data.length(), target.position - 1 + target.field.length));
			return store(response, session, segment, data);
		} catch (Refusal refusal) {
			response.setFunctionRC(8);
			message(response, refusal.id, refusal.shortText, refusal.text);
			updated(response, session, segment);
			if (target != null) {
				// the field keeps what was typed, shown in error
				for (SegmentFieldType field : response.getEditResponse().getSegmentList().getSegment().get(0).getSegmentFields().getSegmentField()) {
					if (field.getId() == target.id()) {
						field.setCharData(text);
						field.setColorData(YorNType.Y);
					}
				}
			}
			return response;
		}
	}

	/**
	 * Stores new data of a segment; when its length changes (an OCCURS DEPENDING count was
	 * changed) the user is asked first (MFRequest), and the data waits for the answer.
	 */
	private Object store(GUIResponseType response, Session session, ImsDatabase.Segment segment, String data)
			throws Refusal, IOException {
		for (ImsDbd.Field field : segment.type.fields) {
			if (field.occurs > 0) {
				ImsDbd.Field depending = segment.type.field(field.depending);
				String count = ImsDatabase.slice(data, depending.position - 1, depending.length).trim();
				if (!count.matches("[0-9]+") || Integer.parseInt(count) > field.occurs) {
					return odoQuestion(response, YorNType.Y, depending.name + " must be a number from 0 to " + field.occurs
							+ "; the update is not done");
				}
			}
		}
		int oldLength = segment.data.length();
		int newLength = ImsDatabase.length(segment.type, data);
		if (newLength != oldLength) {
			session.pendingSegment = segment;
			session.pendingData = ImsDatabase.pad(data, newLength);
			return odoQuestion(response, YorNType.N, "The length of segment " + segment.type.name + " changes from "
					+ oldLength + " to " + newLength + " bytes.", "Change the length?");
		}
		String error = ImsDatabase.check(segment.type, data);
		if (error != null) {
			throw new Refusal("FMIM073E", "Invalid data", error);
		}
		segment.data = data;
		session.db.save();
		updated(response, session, segment);
		return response;
	}

	private MFRequestType odoQuestion(GUIResponseType response, YorNType cancelOnly, String... texts) {
		MFRequestType question = new MFRequestType();
		question.setGUIsession(response.getGUIsession());
		MessagesType messages = new MessagesType();
		messages.getMessage().add(message("FMIM080W", "Segment length change", texts));
		question.setMessages(messages);
		EditODOChangeType change = new EditODOChangeType();
		change.setCancelOnly(cancelOnly);
		question.setEditODOChange(change);
		return question;
	}

	private void editODOChange(GUIResponseType response, Session session, ODOResponseType answer) throws Refusal, IOException {
		ImsDatabase.Segment segment = session.pendingSegment;
		String data = session.pendingData;
		session.pendingSegment = null;
		session.pendingData = null;
		if (answer == ODOResponseType.G && segment != null) {
			String error = ImsDatabase.check(segment.type, data);
			if (error != null) {
				response.setFunctionRC(8);
				message(response, "FMIM073E", "Invalid data", error);
			} else {
				segment.data = data;
				session.db.save();
			}
		} else {
			response.setFunctionRC(4);
			message(response, "FMIM081I", "Update cancelled", "The segment was not changed");
		}
		if (segment == null) {
			segment = session.db.sequence(session.six).get(0);
		}
		updated(response, session, segment);
	}
}
