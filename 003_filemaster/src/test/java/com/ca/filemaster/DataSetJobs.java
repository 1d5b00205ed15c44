package com.ca.filemaster;

import com.ca.filemaster.common.FMPVSAMDataset;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.runners.RunGetCompareReport;
import com.ca.filemaster.runners.RunGetCopyDS;
import com.ca.filemaster.runners.RunGetCreateFile;
import com.ca.filemaster.runners.RunGetDSlists;
import com.ca.filemaster.runners.RunGetDelete;
import com.ca.filemaster.runners.RunGetSession;
import com.ca.filemaster.runners.RunGetWCMEM;
import com.ca.filemaster.runners.RunGetWCdsn;
import com.ca.filemaster.runners.RunPrint;
import com.ca.filemaster.runners.RunRenameFile;
import com.ca.filemaster.runners.RunSetConfigureSetting;
import com.ca.filemaster.ui.wizards.AddServerPage;
import com.ca.filemaster.ui.wizards.RenameFileVariable;
import com.ca.filemaster.utility.compare.Position;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.TT_TreeItem;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

/**
 * Test code that runs inside the com.ca.filemaster bundle (DataSetJobsTest calls it through
 * reflection): the client's server tree model and runners, as the wizards and handlers use them.
 * The replies go back as XML text.
 */
public final class DataSetJobs {

	private static FMServerTreeModel model;
	private static FileMasterServer server;

	private DataSetJobs() {
	}

	/**
	 * Adds the stand-in as a server as AddServerPage does, and signs on as
	 * FileMasterSession.startSession does (without its busy cursor).
	 */
	public static String addServer(int port) throws Exception {
		// The model is a shared singleton, so servers added here stay in it for later calls.
		model = FMServerTreeModel.getInstance();
		Element element = model.addServer("STANDIN", "127.0.0.1", port, UUID.randomUUID().toString(), "N");
		TT_TreeItem item = model.insertServer(element);
		// This server is the one every later job runs against, so addServer must run first.
		server = (FileMasterServer) item.getValue();
		server.setUser("TESTER");
		server.setPassword("SECRET");
		server.setUserDialog(true);
		RunGetSession session = new RunGetSession(server);
		session.run();
		// The session uuid comes from the command element of the reply. It is recorded on the
		// server element and returned to the caller.
		String uuid = session.getXml().getCommand().getAttribute("uuid");
		model.addSession(server.getElement(), uuid, "transactional", "TESTER");
		return uuid;
	}

	/**
	 * The mainframe settings as AddServerPage reads them: job card, DSN-lists PDS, confirm
	 * deletes, SYSOUT class, change log data set pattern.
	 */
	public static String[] settings() throws Exception {
		ConfigureMFsettingVariableList list = inquire();
		// Only the first job card line is returned. The flag comes back as "true" or "false".
		return new String[] { list.getJobCard()[0], list.getDsnList(), String.valueOf(list.isDeleteDataset()),
				list.getSysoutClass(), list.getNewDSN() };
	}

	/** Configure Mainframe Settings, OK: the read settings with two changes sent as an update. */
	public static void updateSettings(boolean confirmDeletes, String sysoutClass) throws Exception {
		ConfigureMFsettingVariableList list = inquire();
		// The settings are read first, so the update sends back every setting as read, with only
		// these two changed.
		list.setPreferencescalltype("U");
		list.setDeleteDataset(confirmDeletes);
		list.setSysoutClass(sysoutClass);
		new RunSetConfigureSetting(server, list).run();
	}

	private static ConfigureMFsettingVariableList inquire() {
		ConfigureMFsettingVariableList list = new ConfigureMFsettingVariableList();
		list.setPreferencescalltype("I");
		RunSetConfigureSetting runner = new RunSetConfigureSetting(server, list);
		runner.run();
		// setPreferance turns the runner's reply into the settings list.
		return new AddServerPage().setPreferance(runner);
	}

	/** After a refresh has read the settings (as RefreshServerHandler does), the data sets of a DSN list. */
	public static String dsnList(String member) throws Exception {
		AddServerPage page = new AddServerPage();
		// The settings are stored in the model before the DSN-list job runs, as a refresh does.
		page.updateFMServerTreeModel(server, inquire(), model);
		return run(new RunGetDSlists(member(member), server));
	}

	/** wcdsn (pattern) or fdsn (one data set). */
	public static String findDataSets(String pattern, boolean wildcard) throws Exception {
		return run(new RunGetWCdsn(dataset(pattern), server, "", wildcard));
	}

	/** The members of a PDS matching a pattern. */
	public static String members(String dsn, String pattern) throws Exception {
		return run(new RunGetWCMEM(dataset(dsn), server, member(pattern), true, "S"));
	}

	/** The members of a PDS matching a pattern, with selection criteria as typed. */
	public static String membersSelected(String dsn, String pattern, String criteria) throws Exception {
		// The criteria are sent as a single line.
		return run(new RunGetWCMEM(dataset(dsn), server, member(pattern), true, "S", new ArrayList<String>(Arrays.asList(criteria)),
				"", ""));
	}

	/** Copy (type PDS, SEQ or VSAM; members only for PDS). */
	public static String copy(String from, String to, String[] members, String type) throws Exception {
		// as the copy pages do: a sequential or VSAM copy names one (empty) member
		if (members.length == 0)
			members = new String[] { "" };
		// "Y" is sent only for a PDS copy. type must not be null.
		return run(new RunGetCopyDS(server, datasets(from, to), members(members), type.equals("PDS") ? "Y" : "", "N", "SHR",
				member(""), new ArrayList<String>(Arrays.asList("")), type));
	}

	/** Copy a sequential data set with the selection criteria lines as the copy pages send them. */
	public static String copySelected(String from, String to, String criteria) throws Exception {
		return run(new RunGetCopyDS(server, datasets(from, to), members(new String[] { "" }), "", "N", "SHR", member(""),
				new ArrayList<String>(Arrays.asList(criteria + "\r\n")), "SEQ"));
	}

	/** Compare two data sets (character print, mismatches shown). */
	public static String compare(String oldDsn, String newDsn) throws Exception {
		// The old and new names are followed by two blank data set entries, and two blank member
		// names are given.
		return run(new RunGetCompareReport(server, datasets(oldDsn, newDsn, "", ""), members(new String[0]),
				new ArrayList<String>(Arrays.asList("C", "M", "M")), members(new String[] { "", "" }),
				new ArrayList<String>(Arrays.asList("")), new ArrayList<Position>(), false, false));
	}

	/** Compare two load modules of a load library. */
	public static String compareLoadModules(String dsn, String oldMember, String newMember) throws Exception {
		// The same library is on both sides; the two members pick the load modules.
		return run(new RunGetCompareReport(server, datasets(dsn, dsn), members(new String[] { oldMember, newMember }),
				new ArrayList<String>(Arrays.asList("C", "M", "M")), new HashMap<String, Object>(), "", "", true, true));
	}

	/** Print a data set to SYSOUT class A. */
	public static String print(String dsn) throws Exception {
		// The job card is four lines: the JOB statement and three JCL comment lines.
		return run(new RunPrint(server, dsn, new ArrayList<String>(), "", "", "", "C", "", "", "", "A", "1", 0, "LOCAL", "", "",
				new String[] { "//TESTERA JOB (ACCT)", "//*", "//*", "//*" }));
	}

	/** Allocate a sequential data set or a PDS (FB 80). */
	public static String allocate(String name, boolean pds) throws Exception {
		FileMasterDataset dataset = dataset(name);
		// A blank file type gives a sequential data set; a PDS also gets 5 directory blocks.
		dataset.setFileType(pds ? "PDS" : "");
		dataset.setUnits("TRK");
		dataset.setPrimaryAlloc("1");
		dataset.setSecondaryAlloc("1");
		dataset.setDirBlocks(pds ? "5" : "");
		dataset.setRecfm("FB");
		dataset.setLrecl("80");
		// 8000 bytes hold 100 records of 80, a multiple of LRECL as fixed-blocked needs.
		dataset.setBlksize("8000");
		dataset.setGenericUnitName("SYSDA");
		return run(new RunGetCreateFile(server, dataset));
	}

	/** Allocate a VSAM cluster. */
	public static String allocateVsam(String name) throws Exception {
		// what AllocateNewVSAMDataSetWizardPage2 puts together: a KSDS, key 0/6, records of 50
		FMPVSAMDataset vsam = new FMPVSAMDataset(null);
		vsam.setName(name);
		vsam.setCluster(name);
		vsam.setData(name + ".DATA");
		vsam.setIndex(name + ".INDEX");
		vsam.setVSAMFileType("K");
		HashMap<String, Object> parms = new HashMap<String, Object>();
		// Keys left blank on the page are put in as empty strings, not left out.
		for (String key : new String[] { "BufferSpaceData", "OwnerIDData", "PercentFreeData", "PercentFreeIndex",
				"CISizeData", "CISizeIndex", "ShareOptionsData", "ShareOptionsIndex" })
			parms.put(key, "");
		// The key starts at offset 0 and is 6 bytes long, inside fixed 50-byte records (average
		// equals maximum).
		parms.put("KeyPositionData", "0");
		parms.put("KeyLengthData", "6");
		parms.put("AvgRecordSizeData", "50");
		parms.put("MaxRecordSizeData", "50");
		parms.put("UnitData", "Tracks");
		parms.put("UnitIndex", "Tracks");
		parms.put("PrimaryData", "1");
		parms.put("SecondaryData", "1");
		parms.put("PrimaryIndex", "1");
		parms.put("SecondaryIndex", "1");
		vsam.setAllocParms(parms);
		HashMap<String, Object> options = new HashMap<String, Object>();
		// Every VSAM option is off.
		for (String key : new String[] { "eraseOnDelete", "loadRestartable", "spannedRecords", "reuseOption", "writeCheck" })
			options.put(key, "N");
		vsam.setVsamOptions(options);
		return run(new RunGetCreateFile(server, vsam, Boolean.FALSE));
	}

	/** Rename a data set (newMember empty) or a member (newDsn empty). */
	public static String rename(String dsn, String type, String member, String newDsn, String newMember) throws Exception {
		return run(new RunRenameFile(server, new RenameFileVariable(dsn, type, member, newDsn, newMember, "", "", "", "", false)));
	}

	/** Delete a data set, overriding its expiration date or not. */
	public static String delete(String dsn, boolean overrideExpirationDate) throws Exception {
		return run(new RunGetDelete(dataset(dsn), server, overrideExpirationDate));
	}

	/** Delete members. */
	public static String deleteMembers(String dsn, String[] members) throws Exception {
		return run(new RunGetDelete(dataset(dsn), server, members(members)));
	}

	private static String run(Runnable runner) throws Exception {
		runner.run();
		// getXml is called by reflection, so a runner without a public getXml throws
		// NoSuchMethodException.
		XMLRequest xml = (XMLRequest) runner.getClass().getMethod("getXml").invoke(runner);
		// When there is no reply, the result is null, not text.
		if (xml == null)
			return null;
		StringWriter text = new StringWriter();
		// A transformer made without a stylesheet copies the reply's DOM unchanged as XML text.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(xml.getRoot()), new StreamResult(text));
		return text.toString();
	}

	private static FileMasterDataset dataset(String name) {
		// Only the name is set on the data set.
		FileMasterDataset dataset = new FileMasterDataset(null);
		dataset.setName(name);
		return dataset;
	}

	private static ArrayList<FileMasterDataset> datasets(String... names) {
		ArrayList<FileMasterDataset> list = new ArrayList<FileMasterDataset>();
		for (String name : names)
			list.add(dataset(name));
		return list;
	}

	private static FileMasterMember member(String name) {
		FileMasterMember member = new FileMasterMember(null);
		member.setName(name);
		return member;
	}

	/**
	 * One member entry per name, empty names included; an empty array gives an empty list.
	 */
	private static ArrayList<FileMasterMember> members(String[] names) {
		ArrayList<FileMasterMember> list = new ArrayList<FileMasterMember>();
		for (String name : names)
			list.add(member(name));
		return list;
	}
}
