/*
 * Part of the mainframe stand-in (stubs/): the filemaster/fmp commands of 003 com.ca.filemaster,
 * working on the data set files of FileMasterCatalog: find data sets (wcdsn), data set
 * information (fdsn), members (WildCardMember, GetMemberInfo), copy, compare, print, allocate
 * (CreateFile), rename and delete (DSNUtility, MemberUtility) and the mainframe settings
 * (SetPreferences, kept per user in data/filemaster/prefs/<USER>.xml).
 */
package mainframe.stub;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import mainframe.stub.FileMasterCatalog.Entry;
import mainframe.stub.FileMasterService.Call;

public class FileMasterDataSetCommands {

	private final FileMasterService service;
	private final FileMasterCatalog catalog;

	public FileMasterDataSetCommands(FileMasterService service) {
		this.service = service;
		this.catalog = service.catalog();
	}

	public void register() {
		service.onCommand("wcdsn", this::findDataSets);
		service.onCommand("fdsn", this::dataSetInfo);
		service.onOperation("WildCardMember", this::members);
		service.onOperation("GetMemberInfo", this::memberInfo);
		service.onOperation("Copy", this::copy);
		service.onOperation("Compare", this::compare);
		service.onOperation("Print", this::print);
		service.onOperation("CreateFile", this::createFile);
		service.onOperation("DSNUtility", this::dataSetUtility);
		service.onOperation("MemberUtility", this::memberUtility);
		service.onOperation("SetPreferences", this::preferences);
	}

	// ---------------------------------------------------------------- helpers

	private static Element child(Element parent, String name) {
		if (parent == null)
			return null;
		NodeList list = parent.getElementsByTagName(name);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	private static String text(Element parent, String name) {
		Element element = child(parent, name);
		return element == null ? "" : element.getTextContent().trim();
	}

	private static String attr(Element parent, String child, String attribute) {
		Element element = child(parent, child);
		return element == null ? "" : element.getAttribute(attribute).trim();
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		if (parent != null) {
			NodeList nodes = parent.getElementsByTagName(name);
			for (int i = 0; i < nodes.getLength(); i++)
				list.add((Element) nodes.item(i));
		}
		return list;
	}

	/** The "Line" report lines, the response element with programReturnCode, ReturnCode, Message. */
	private void report(Call call, String responseName, int rc, List<String> lines, String message) throws IOException {
		Reply reply = call.reply();
		Element response = reply.add(responseName, "programReturnCode", String.valueOf(rc));
		for (String line : lines)
			call.text(reply, response, "Line", line);
		call.result(reply, rc, message);
		call.send(reply);
	}

	private static String name(Entry entry, String member) {
		return member == null || member.isEmpty() ? entry.dsn : entry.dsn + "(" + member + ")";
	}

	// ---------------------------------------------------------------- wcdsn / fdsn

	/** wcdsn: the data sets matching the dsn pattern (and the volume, when one is given). */
	private void findDataSets(Call call) throws IOException {
		String pattern = call.request.param("dsn", "");
		String volume = call.request.param("volume", "").trim().toUpperCase();
		Reply reply = call.reply();
		int count = 0;
		for (Entry entry : catalog.list(pattern)) {
			if (!volume.isEmpty() && !volume.equals(entry.volume()))
				continue;
			// The volume, tracks and extents reported here come from the catalog properties or
			// from the file, not from a disk. Extents is always 1, and dateReferenced is always
			// the current day because Entry.referenced() formats the clock. On z/OS, by contrast,
			// the last-referenced date is kept with the data set and changes only when the data
			// set is used.
			reply.add("DataSetInfo", "dsname", entry.dsn, "fileType", entry.catalogType(), "volser",
					entry.isGdg() ? "" : entry.volume(), "dsorgStr", entry.dsorg(), "lrecl", entry.lrecl(), "blksize",
					entry.blksize(), "recfm", entry.recfm(), "tracks", String.valueOf(entry.tracks()), "extents", "1",
					"dateCreated", entry.created(), "dateReferenced", entry.referenced());
			count++;
		}
		if (count == 0) {
			call.result(reply, 4, "CAWA012W No data sets match " + FileMasterCatalog.clean(pattern)
					+ (volume.isEmpty() ? "" : " on volume " + volume));
		} else {
			call.result(reply, 0);
		}
		call.send(reply);
	}

	/** fdsn: the information on one data set (non-VSAM, VSAM cluster or GDG). */
	private void dataSetInfo(Call call) throws IOException {
		Entry entry = catalog.find(call.request.param("dsn", ""));
		Reply reply = call.reply();
		if (entry == null) {
			call.result(reply, 8, "CAWA014E Data set " + FileMasterCatalog.clean(call.request.param("dsn", ""))
					+ " not found");
			call.send(reply);
			return;
		}
		Element info = reply.add("GetDSNInfoResponse", "fileType", entry.fileTypeCode());
		if (entry.isGdg()) {
			gdgInfo(reply, info, entry);
		} else if (entry.isVsam()) {
			vsamInfo(reply, info, entry);
		} else {
			mvsInfo(call, reply, info, entry);
		}
		call.result(reply, 0);
		call.send(reply);
	}

	private void mvsInfo(Call call, Reply reply, Element info, Entry entry) {
		Element mvs = reply.add(info, "MvsDataSetInfo");
		long tracks = entry.tracks();
		// the unit it was allocated in (cyl, trk or blk) in the form the client reads, and the space used in it
		String units = entry.attr("units", "trk").toLowerCase();
		String unit = units.startsWith("cyl") ? "CYLS" : units.startsWith("blk") ? "BLK" : "TRK";
		long block = Math.max(1, Long.parseLong(entry.blksize()));
		// Space used is derived from the file size rather than read from the volume. For example,
		// 20 tracks in cylinder units gives (20 + 14) / 15 = 2 cylinders, and in block units a
		// 10,000-byte file with blksize 8000 gives 2 blocks. A real data set reports the space
		// recorded for it on its volume.
		long used = unit.equals("CYLS") ? (tracks + 14) / 15
				: unit.equals("BLK") ? Math.max(1, (entry.size() + block - 1) / block) : tracks;
		// Device and extent fields are fixed in this stub: unitDevice is always 3390, and one
		// extent is allocated and used. A real data set takes its device type and extent counts
		// from its volume, and it can have several extents.
		Element usage = reply.add(mvs, "MvsDataSetUsage", "aliasName", "", "dsorgText",
				entry.isPds() ? "Partitioned" : "Sequential", "smsDsorg", entry.dsorg(), "dateCreated",
				entry.created(), "dateReferenced", entry.referenced(), "unitDevice", "3390", "numberMembers",
				entry.isPds() ? String.valueOf(entry.memberFiles().size()) : "", "numberPages", "");
		reply.add(usage, "Used", "allocationUnit", unit, "allocationValue", String.valueOf(used));
		reply.add(usage, "Allocated", "allocationUnit", unit,
				"allocationValue", entry.attr("primary", String.valueOf(Math.max(tracks, 15))));
		reply.add(usage, "ExtentAllocation", "extentsAllocated", "1", "extentsUsed", "1");
		reply.add(usage, "DirectoryBlocks", "dirUsed", entry.isPds() ? String.valueOf(entry.memberFiles().size() / 6 + 1) : "");
		Element definition = reply.add(mvs, "MvsDataSetDefinition", "dsname", entry.dsn);
		Element expdt = reply.add(definition, "Expdt");
		call.text(reply, expdt, "Date", entry.expires().isEmpty() ? "***None***" : entry.expires());
		reply.add(definition, "Dcb", "lrecl", entry.lrecl(), "blksize", entry.blksize(), "recfm", entry.recfm(), "dsorg",
				entry.isPds() ? "PO" : "PS", "keylen", "0");
		reply.add(definition, "Space", "units", entry.attr("units", "TRACKS"), "primary", entry.attr("primary", "15"),
				"secondary", entry.attr("secondary", "15"), "directory", entry.isPds() ? entry.attr("directory", "20") : "");
		Element volume = reply.add(definition, "Volume", "private", "N", "seqnr", "1", "count", "1");
		call.text(reply, volume, "Ser", entry.volume());
		reply.add(definition, "Unit", "type", "3390", "count", "1");
		reply.add(definition, "Sms", "storclas", entry.attr("storclas", ""), "mgmtclas", entry.attr("mgmtclas", ""),
				"dataclas", entry.attr("dataclas", ""));
	}

	private void vsamInfo(Reply reply, Element info, Entry entry) throws IOException {
		Element vsam = reply.add(info, "VsamDataSetInfo");
		Element definition = reply.add(vsam, "VsamDataSetDefinition");
		String lrecl = entry.attr("lrecl", "80");
		// The cluster definition reports fixed values whatever the cluster was defined with:
		// control interval 4096, buffer space 10240, share options 2 and 3, and every Y/N option
		// N. Only the name, organization, keys, record size, SMS classes and expiration date come
		// from the catalog properties. A real cluster reports the values it was defined with.
		Element cluster = reply.add(definition, "Cluster", "dsname", entry.dsn, "organization", entry.organization(),
				"bufferSpace", "10240", "erase", "N", "loadRestartable", "N", "spanned", "N", "reuse", "N", "writeCheck",
				"N", "controlIntervalSize", "4096", "owner", "", "replicateIndex", "N", "baseDsn", "");
		if (entry.organization().equals("KSDS"))
			reply.add(cluster, "Keys", "offset", entry.attr("keyoffset", "0"), "length", entry.attr("keylength", "8"));
		reply.add(cluster, "Sms", "storclas", entry.attr("storclas", ""), "mgmtclas", entry.attr("mgmtclas", ""),
				"dataclas", entry.attr("dataclas", ""));
		reply.add(cluster, "Recordsize", "average", lrecl, "maximum", lrecl);
		reply.add(cluster, "Shareoptions", "crossregion", "2", "crosssystem", "3");
		reply.add(cluster, "Expdt", "Date", entry.expires());
		int records = FileMasterCatalog.read(entry.file).size();
		Element usage = reply.add(vsam, "VsamDataSetUsage");
		Element vsamUsage = reply.add(usage, "Vsam");
		Element clusterUsage = reply.add(vsamUsage, "VsamClusterUsage", "dateCreated", entry.created());
		// Total and actual are the number of lines in the file, and deleted, inserted, updated and
		// retrieved are always 0. A real cluster's counts come from its catalog statistics.
		reply.add(clusterUsage, "usageCounts", "total", String.valueOf(records), "actual", String.valueOf(records),
				"deleted", "0", "inserted", "0", "updated", "0", "retrieved", "0");
		component(reply, vsamUsage, "VsamDataUsage", "DataAlloc", entry.dsn + ".DATA", entry);
		if (entry.organization().equals("KSDS"))
			component(reply, vsamUsage, "VsamIndexUsage", "IndexAlloc", entry.dsn + ".INDEX", entry);
	}

	private void component(Reply reply, Element parent, String usageName, String allocName, String dsn, Entry entry) {
		long bytes = entry.size();
		// Only highUsedRBA depends on the data: it is the file size rounded up to a whole
		// 4096-byte control interval, so 5000 bytes gives 8192. The other fields, including
		// highAllocatedRBA 737280, are fixed and are the same for the data and index components. A
		// real component reports its own catalog statistics.
		Element usage = reply.add(parent, usageName, "extentsUsed", "1", "ciPerca", "180", "ciSplits", "0", "caSplits",
				"0", "freespaceTotal", "0", "highAllocatedRBA", String.valueOf(737280), "highUsedRBA",
				String.valueOf((bytes + 4095) / 4096 * 4096), "percentFree", "0", "phyRecordSize", "4096",
				"phyRecordTrk", "12", "trksCA", "15");
		Element alloc = reply.add(usage, allocName, "dsname", dsn, "controlIntervalSize", "4096");
		reply.add(alloc, "Space", "units", "TRACKS", "primary", "15", "secondary", "15");
		Element volume = reply.add(alloc, "Volume");
		Element ser = reply.add(volume, "Ser");
		ser.appendChild(reply.document().createTextNode(entry.volume()));
		reply.add(usage, "freespacePercent", "CIpercent", "0", "CApercent", "0");
		if (usageName.equals("VsamDataUsage"))
			reply.add(usage, "KeyText", "keypositionText", entry.attr("keyoffset", "0"), "keylengthText",
					entry.attr("keylength", "8"));
	}

	private void gdgInfo(Reply reply, Element info, Entry entry) throws IOException {
		Element gdg = reply.add(info, "GenerationDataSetInfo");
		List<Entry> generations = catalog.list(entry.dsn + ".G%%%%V%%");
		reply.add(gdg, "GdgDefinition", "gdgname", entry.dsn, "gdgmaxgens", entry.attr("limit", "5"),
				"gdgexpirationdate", entry.expires(), "gdgunctlg", entry.attr("empty", "N"), "gdgscratch",
				entry.attr("scratch", "Y"), "gdgOwnerid", entry.attr("owner", ""));
		Element usage = reply.add(gdg, "GdgUsage", "dateCreated", entry.created(), "dateLastAltered", entry.created());
		reply.add(usage, "GdgAssociations", "start", generations.isEmpty() ? "" : generations.get(0).dsn,
				"end", generations.isEmpty() ? "" : generations.get(generations.size() - 1).dsn);
	}

	// ---------------------------------------------------------------- members

	/** WildCardMember: the members of a PDS matching the member pattern. */
	private void members(Call call) throws IOException {
		Element dataSet = child(call.operation, "DataSet");
		Entry entry = catalog.find(dataSet == null ? "" : dataSet.getAttribute("dsname"));
		Reply reply = call.reply();
		if (entry == null || !entry.isPds()) {
			call.result(reply, 8, entry == null ? "CAWA014E Data set " + (dataSet == null ? "" : dataSet.getAttribute("dsname"))
					+ " not found" : "CAWA016E Data set " + entry.dsn + " is not partitioned");
			call.send(reply);
			return;
		}
		String pattern = text(call.operation, "WCMemberName");
		int count = 0;
		for (File member : entry.memberFiles()) {
			if (FileMasterCatalog.memberMatches(member.getName(), pattern)) {
				memberInfo(call, reply, entry, member);
				count++;
			}
		}
		if (count == 0)
			call.result(reply, 4, "CAWA020W No members of " + entry.dsn + " match " + (pattern.isEmpty() ? "*" : pattern));
		else
			call.result(reply, 0);
		call.send(reply);
	}

	/** GetMemberInfo: the information on one member. */
	private void memberInfo(Call call) throws IOException {
		Element dataSet = child(call.operation, "DataSet");
		Entry entry = catalog.find(dataSet == null ? "" : dataSet.getAttribute("dsname"));
		String name = text(call.operation, "MemberName").toUpperCase();
		Reply reply = call.reply();
		if (entry == null || !entry.isPds() || !entry.member(name).isFile()) {
			call.result(reply, 8, "CAWA021E Member " + name + " not found");
		} else {
			memberInfo(call, reply, entry, entry.member(name));
			call.result(reply, 0);
		}
		call.send(reply);
	}

	private void memberInfo(Call call, Reply reply, Entry entry, File member) throws IOException {
		String name = member.getName();
		long changed = member.lastModified();
		if ("U".equals(entry.recfm())) {
			String key = "member." + name + ".";
			reply.add("MemberInfo", "name", name, "programSize", Long.toHexString(member.length()).toUpperCase(),
					"aMode", entry.attr(key + "amode", "31"), "rMode", entry.attr(key + "rmode", "ANY"), "linkDate",
					FileMasterCatalog.date(changed), "linkTime", FileMasterCatalog.time(changed), "reentrant",
					entry.attr(key + "rent", "N"), "reusable", entry.attr(key + "reus", "N"), "refreshable",
					entry.attr(key + "refr", "N"), "authCode", entry.attr(key + "ac", "00"));
		} else {
			List<String> lines = FileMasterCatalog.read(member);
			Element info = reply.add("MemberInfo", "name", name, "recordCount", String.valueOf(lines.size()),
					"dateCreated", entry.attr("member." + name + ".created", FileMasterCatalog.date(changed)),
					"dateChanged", FileMasterCatalog.date(changed), "timeChanged", FileMasterCatalog.time(changed),
					"userID", entry.attr("member." + name + ".user", call.user));
			String description = LayoutCommands.crlDescription(member); // 002: custom record layouts
			if (description != null) info.setAttribute("description", description);
			if (!lines.isEmpty() && lines.get(0).trim().equals(SelectionCommands.HEADER)) { // 005: selection criteria
				info.setAttribute("fmfiletype", "S");
				info.setAttribute("description", SelectionCommands.description(lines));
			}
		}
	}

	// ---------------------------------------------------------------- copy

	/**
	 * Copy: a sequential data set or VSAM cluster into another (REPLACE disposition OLD, add at
	 * the end MOD, which the client sends as M), or members of a PDS (all, a list, renamed) into another PDS.
	 */
	private void copy(Call call) throws IOException {
		Element op = call.operation;
		Element fromElement = child(op, "FromDataSet");
		Element toElement = child(op, "ToDataSet");
		Entry from = catalog.find(fromElement.getAttribute("dsname"));
		Entry to = catalog.find(toElement.getAttribute("dsname"));
		List<String> lines = new ArrayList<String>();
		if (from == null) {
			report(call, "CopyResponse", 8, lines, "CAWA014E Data set " + fromElement.getAttribute("dsname") + " not found");
			return;
		}
		if (to == null) {
			report(call, "CopyResponse", 8, lines, "CAWA014E Data set " + toElement.getAttribute("dsname") + " not found");
			return;
		}
		String disp = text(op, "ToDisp").toUpperCase();
		if (from.isPds()) {
			if (!to.isPds()) {
				report(call, "CopyResponse", 8, lines, "CAWA016E Data set " + to.dsn + " is not partitioned");
				return;
			}
			boolean replace = "Y".equalsIgnoreCase(op.getAttribute("replaceMembers"));
			List<String[]> members = new ArrayList<String[]>();
			String single = fromElement.getAttribute("member").trim().toUpperCase();
			for (Element member : children(op, "Member")) {
				String newName = member.getAttribute("newname").trim();
				members.add(new String[] { member.getAttribute("name").trim().toUpperCase(),
						newName.isEmpty() ? null : newName.toUpperCase() });
			}
			if (members.isEmpty() && !single.isEmpty() && !single.equals("*")) {
				String target = toElement.getAttribute("member").trim().toUpperCase();
				members.add(new String[] { single, target.isEmpty() || target.equals("*") ? null : target });
			}
			if (members.isEmpty() || (members.size() == 1 && members.get(0)[0].equals("*"))) {
				members.clear();
				for (File member : from.memberFiles())
					members.add(new String[] { member.getName(), null });
			}
			int copied = 0, replaced = 0, skipped = 0;
			lines.add("Copy from " + from.dsn + " to " + to.dsn);
			for (String[] member : members) {
				File source = from.member(member[0]);
				String targetName = member[1] == null ? member[0] : member[1];
				File target = to.member(targetName);
				if (!source.isFile()) {
					lines.add("  " + member[0] + " not found");
					skipped++;
				} else if (target.isFile() && !replace) {
					lines.add("  " + member[0] + " not copied: " + targetName + " exists");
					skipped++;
				} else {
					boolean existed = target.isFile();
					FileMasterCatalog.copyFile(source, target);
					lines.add("  " + member[0] + (member[1] == null ? "" : " renamed " + targetName)
							+ (existed ? " replaced" : " copied"));
					if (existed)
						replaced++;
					else
						copied++;
				}
			}
			lines.add((copied + replaced) + " member(s) copied, " + replaced + " replaced, " + skipped + " not copied");
			int rc = skipped > 0 ? 4 : 0;
			report(call, "CopyResponse", rc, lines, null);
			return;
		}
		if (to.isPds()) {
			String target = toElement.getAttribute("member").trim().toUpperCase();
			if (target.isEmpty() || target.equals("*")) {
				report(call, "CopyResponse", 8, lines, "CAWA017E A member name is needed to copy into " + to.dsn);
				return;
			}
			List<String> records = FileMasterCatalog.read(from.file);
			FileMasterCatalog.write(to.member(target), records);
			lines.add("Copy from " + from.dsn + " to " + name(to, target));
			lines.add(records.size() + " record(s) copied");
			report(call, "CopyResponse", 0, lines, null);
			return;
		}
		List<String> records = FileMasterCatalog.read(from.file);
		List<String> result = new ArrayList<String>();
		if (disp.equals("M"))
			result.addAll(FileMasterCatalog.read(to.file));
		if (to.isVsam() && to.organization().equals("KSDS") && disp.equals("M")) {
			// keyed: records with a key already there replace it only when replaceKeys is Y
			boolean replaceKeys = "Y".equalsIgnoreCase(op.getAttribute("replaceKeys"))
					|| "true".equalsIgnoreCase(op.getAttribute("replaceKeys"));
			int offset = Integer.parseInt(to.attr("keyoffset", "0"));
			int length = Integer.parseInt(to.attr("keylength", "8"));
			for (String record : records) {
				String key = key(record, offset, length);
				int at = -1;
				for (int i = 0; i < result.size(); i++)
					if (key(result.get(i), offset, length).equals(key))
						at = i;
				if (at < 0)
					result.add(record);
				else if (replaceKeys)
					result.set(at, record);
			}
			result.sort((a, b) -> key(a, offset, length).compareTo(key(b, offset, length)));
		} else {
			result.addAll(records);
		}
		FileMasterCatalog.write(to.file, result);
		lines.add("Copy from " + from.dsn + " to " + to.dsn + " DISP=" + (disp.isEmpty() ? "OLD" : disp));
		lines.add(records.size() + " record(s) copied, " + result.size() + " record(s) in " + to.dsn);
		report(call, "CopyResponse", 0, lines, null);
	}

	private static String key(String record, int offset, int length) {
		String padded = String.format("%-" + (offset + length) + "s", record);
		return padded.substring(offset, offset + length);
	}

	// ---------------------------------------------------------------- compare

	/**
	 * Compare: the records of two data sets or members, record by record; for load modules their
	 * size, attributes and content. The report lists the mismatches (up to MaxMismatches).
	 */
	private void compare(Call call) throws IOException {
		Element op = call.operation;
		Element oldElement = child(op, "OldDataSet");
		Element newElement = child(op, "NewDataSet");
		Entry oldEntry = catalog.find(oldElement.getAttribute("dsname"));
		Entry newEntry = catalog.find(newElement.getAttribute("dsname"));
		List<String> lines = new ArrayList<String>();
		if (oldEntry == null || newEntry == null) {
			report(call, "CompareResponse", 8, lines, "CAWA014E Data set "
					+ (oldEntry == null ? oldElement.getAttribute("dsname") : newElement.getAttribute("dsname")) + " not found");
			return;
		}
		int max = 0;
		try {
			max = Integer.parseInt(text(op, "MaxMismatches"));
		} catch (NumberFormatException e) {
			max = 0;
		}
		List<String[]> pairs = new ArrayList<String[]>();
		String oldMember = oldElement.getAttribute("member").trim().toUpperCase();
		String newMember = newElement.getAttribute("member").trim().toUpperCase();
		for (Element member : children(op, "Member"))
			pairs.add(new String[] { member.getAttribute("name").toUpperCase(), member.getAttribute("name").toUpperCase() });
		if (pairs.isEmpty() && oldEntry.isPds()) {
			if (oldMember.isEmpty() || oldMember.equals("*")) {
				for (File member : oldEntry.memberFiles())
					pairs.add(new String[] { member.getName(), member.getName() });
			} else {
				pairs.add(new String[] { oldMember, newMember.isEmpty() || newMember.equals("*") ? oldMember : newMember });
			}
		}
		boolean program = child(op, "CompareProgramParameters") != null;
		int mismatches = 0;
		if (pairs.isEmpty()) {
			mismatches += compareFiles(lines, oldEntry.dsn, oldEntry.file, newEntry.dsn, newEntry.file, max, program);
		} else {
			for (String[] pair : pairs) {
				File oldFile = oldEntry.isPds() ? oldEntry.member(pair[0]) : oldEntry.file;
				File newFile = newEntry.isPds() ? newEntry.member(pair[1]) : newEntry.file;
				mismatches += compareFiles(lines, name(oldEntry, oldEntry.isPds() ? pair[0] : null), oldFile,
						name(newEntry, newEntry.isPds() ? pair[1] : null), newFile, max, program);
			}
		}
		lines.add(mismatches == 0 ? "Compare complete: no mismatches" : "Compare complete: " + mismatches + " mismatch(es)");
		report(call, "CompareResponse", mismatches == 0 ? 0 : 4, lines, null);
	}

	private int compareFiles(List<String> lines, String oldName, File oldFile, String newName, File newFile, int max,
			boolean program) throws IOException {
		lines.add("Old: " + oldName + "  New: " + newName);
		if (!oldFile.isFile() || !newFile.isFile()) {
			lines.add("  " + (!oldFile.isFile() ? oldName : newName) + " not found");
			return 1;
		}
		int mismatches = 0;
		if (program) {
			if (oldFile.length() != newFile.length()) {
				lines.add("  Program size: old " + Long.toHexString(oldFile.length()).toUpperCase() + " new "
						+ Long.toHexString(newFile.length()).toUpperCase());
				mismatches++;
			}
			byte[] a = Files.readAllBytes(oldFile.toPath());
			byte[] b = Files.readAllBytes(newFile.toPath());
			int n = Math.min(a.length, b.length);
			for (int i = 0; i < n && (max <= 0 || mismatches < max); i++) {
				if (a[i] != b[i]) {
					lines.add(String.format("  Offset %06X: old %02X new %02X", i, a[i], b[i]));
					mismatches++;
				}
			}
			lines.add(mismatches == 0 ? "  Programs are identical" : "  Programs differ");
			return mismatches;
		}
		List<String> oldRecords = FileMasterCatalog.read(oldFile);
		List<String> newRecords = FileMasterCatalog.read(newFile);
		int n = Math.max(oldRecords.size(), newRecords.size());
		for (int i = 0; i < n; i++) {
			String oldRecord = i < oldRecords.size() ? oldRecords.get(i) : null;
			String newRecord = i < newRecords.size() ? newRecords.get(i) : null;
			if (oldRecord != null && oldRecord.equals(newRecord))
				continue;
			mismatches++;
			if (max > 0 && mismatches > max)
				continue;
			if (oldRecord == null) {
				lines.add("  Record " + (i + 1) + " inserted: " + newRecord);
			} else if (newRecord == null) {
				lines.add("  Record " + (i + 1) + " deleted:  " + oldRecord);
			} else {
				lines.add("  Record " + (i + 1) + " old: " + oldRecord);
				lines.add("  Record " + (i + 1) + " new: " + newRecord);
			}
		}
		lines.add("  " + oldRecords.size() + " old and " + newRecords.size() + " new record(s), " + mismatches
				+ " mismatch(es)");
		return mismatches;
	}

	// ---------------------------------------------------------------- print

	/**
	 * Print: lists the records of a data set or its members, to a print data set (PrintDSN) or
	 * to the user's SYSOUT file under data/filemaster/sysout/.
	 */
	private void print(Call call) throws IOException {
		Element op = call.operation;
		Element dataSet = child(op, "DataSetName");
		Entry entry = catalog.find(dataSet == null ? "" : dataSet.getAttribute("dsname"));
		Reply reply = call.reply();
		if (entry == null) {
			call.result(reply, 8, "CAWA014E Data set " + (dataSet == null ? "" : dataSet.getAttribute("dsname")) + " not found");
			call.send(reply);
			return;
		}
		int start = number(text(op, "StartRec"), 1);
		int limit = number(text(op, "PrintLimit"), Integer.MAX_VALUE);
		List<String> listing = new ArrayList<String>();
		List<String> members = new ArrayList<String>();
		for (Element member : children(op, "Member"))
			if (!member.getAttribute("name").trim().isEmpty())
				members.add(member.getAttribute("name").trim().toUpperCase());
		if (entry.isPds() && (members.isEmpty() || members.contains("*"))) {
			members.clear();
			for (File member : entry.memberFiles())
				members.add(member.getName());
		}
		int printed = 0;
		if (entry.isPds()) {
			for (String member : members)
				printed += printRecords(listing, name(entry, member), entry.member(member), start, limit);
		} else {
			printed += printRecords(listing, entry.dsn, entry.file, start, limit);
		}
		Element printDsn = child(op, "PrintDSN");
		String where;
		if (printDsn != null && !printDsn.getAttribute("dsname").trim().isEmpty()) {
			Entry target = catalog.find(printDsn.getAttribute("dsname"));
			if (target == null) {
				call.result(reply, 8, "CAWA014E Print data set " + printDsn.getAttribute("dsname") + " not found");
				call.send(reply);
				return;
			}
			String member = printDsn.getAttribute("member").trim().toUpperCase();
			File file = target.isPds() && !member.isEmpty() ? target.member(member) : target.file;
			List<String> records = "MOD".equalsIgnoreCase(printDsn.getAttribute("disp")) ? FileMasterCatalog.read(file)
					: new ArrayList<String>();
			records.addAll(listing);
			FileMasterCatalog.write(file, records);
			where = name(target, target.isPds() ? member : null);
		} else {
			Element options = child(op, "PrintOptionsData");
			String sysout = options == null || options.getAttribute("SysoutClass").isEmpty() ? "A"
					: options.getAttribute("SysoutClass");
			File dir = new File(new File(service.dataDir(), "filemaster"), "sysout");
			// Printing to SYSOUT writes a text file named after the user and the current time
			// under data/filemaster/sysout. The SYSOUT class appears only in the message, whereas
			// a real print goes to the job spool in that class.
			File file = new File(dir, call.user + ".PRINT." + System.currentTimeMillis() + ".txt");
			FileMasterCatalog.write(file, listing);
			where = "SYSOUT class " + sysout;
		}
		call.result(reply, 0, "CAWA030I " + printed + " record(s) of " + entry.dsn + " printed to " + where);
		call.send(reply);
	}

	private static int number(String text, int defaultValue) {
		try {
			int value = Integer.parseInt(text.trim());
			return value > 0 ? value : defaultValue;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private static int printRecords(List<String> listing, String title, File file, int start, int limit)
			throws IOException {
		List<String> records = FileMasterCatalog.read(file);
		listing.add("1 " + title);
		int printed = 0;
		for (int i = start - 1; i < records.size() && printed < limit; i++, printed++)
			listing.add(String.format("  %8d %s", i + 1, records.get(i)));
		return printed;
	}

	// ---------------------------------------------------------------- allocate

	/** CreateFile: allocates a sequential data set, a PDS/PDSE (a folder) or a VSAM cluster. */
	private void createFile(Call call) throws IOException {
		Element op = call.operation;
		Element mvs = child(op, "MvsDataSet");
		Element vsam = child(op, "VsamDataSet");
		Element cluster = child(vsam, "Cluster");
		String dsn = FileMasterCatalog.clean(mvs != null ? mvs.getAttribute("dsname") : cluster == null ? "" : cluster.getAttribute("dsname"));
		List<String> lines = new ArrayList<String>();
		if (dsn.isEmpty() || !dsn.matches("[A-Z#$@][A-Z0-9#$@-]{0,7}(\\.[A-Z#$@][A-Z0-9#$@-]{0,7})*") || dsn.length() > 44) {
			report(call, "CreateFileResponse", 8, lines, "CAWA040E Data set name " + dsn + " is not valid");
			return;
		}
		if (catalog.find(dsn) != null) {
			report(call, "CreateFileResponse", 8, lines, "CAWA041E Data set " + dsn + " already exists");
			return;
		}
		Properties attrs = new Properties();
		boolean pds = false;
		if (mvs != null) {
			String dsntype = mvs.getAttribute("dsntype").trim().toUpperCase();
			String directory = attr(mvs, "Space", "directory");
			pds = dsntype.equals("PDS") || dsntype.equals("LIBRARY") || dsntype.equals("PDSE")
					|| (!directory.isEmpty() && !directory.equals("0"));
			attrs.setProperty("dsorg", pds ? (dsntype.equals("LIBRARY") || dsntype.equals("PDSE") ? "PDSE" : "PDS") : "PS");
			put(attrs, "recfm", attr(mvs, "Dcb", "recfm"));
			put(attrs, "lrecl", attr(mvs, "Dcb", "lrecl"));
			put(attrs, "blksize", attr(mvs, "Dcb", "blksize"));
			put(attrs, "units", attr(mvs, "Space", "units"));
			put(attrs, "primary", attr(mvs, "Space", "primary"));
			put(attrs, "secondary", attr(mvs, "Space", "secondary"));
			if (pds)
				put(attrs, "directory", directory);
			put(attrs, "volume", text(mvs, "Ser").toUpperCase());
			put(attrs, "storclas", attr(mvs, "Sms", "storclas"));
			put(attrs, "mgmtclas", attr(mvs, "Sms", "mgmtclas"));
			put(attrs, "dataclas", attr(mvs, "Sms", "dataclas"));
		} else {
			attrs.setProperty("dsorg", "VSAM");
			String organization = cluster.getAttribute("organization").trim().toUpperCase();
			attrs.setProperty("organization", organization.startsWith("E") || organization.equals("NONINDEXED") ? "ESDS"
					: organization.startsWith("R") || organization.equals("NUMBERED") ? "RRDS" : "KSDS");
			put(attrs, "keyoffset", attr(cluster, "Keys", "offset"));
			put(attrs, "keylength", attr(cluster, "Keys", "length"));
			put(attrs, "lrecl", attr(cluster, "Recordsize", "maximum"));
			put(attrs, "volume", text(child(vsam, "Data"), "Ser").toUpperCase());
		}
		// Allocation reserves no space: it makes an empty file, or a folder for a PDS or PDSE, and
		// keeps the given attributes in the catalog properties. Units, primary and secondary are
		// therefore only reported back by fdsn. A real allocation takes that space on a volume.
		catalog.create(dsn, attrs, pds);
		lines.add("Data set " + dsn + " allocated (" + attrs.getProperty("dsorg")
				+ (attrs.containsKey("organization") ? " " + attrs.getProperty("organization") : "") + ")");
		report(call, "CreateFileResponse", 0, lines, "CAWA042I Data set " + dsn + " allocated");
	}

	private static void put(Properties attrs, String key, String value) {
		if (value != null && !value.trim().isEmpty())
			attrs.setProperty(key, value.trim());
	}

	// ---------------------------------------------------------------- rename / delete

	/** DSNUtility: RenameDSN (non-VSAM or VSAM) or DeleteDSN (refused while unexpired). */
	private void dataSetUtility(Call call) throws IOException {
		Element op = call.operation;
		Element rename = child(op, "RenameDSN");
		List<String> lines = new ArrayList<String>();
		if (rename != null) {
			String oldName;
			String newName;
			Element mvs = child(rename, "RenameMVS");
			if (mvs != null) {
				oldName = attr(mvs, "OldDataSet", "dsname");
				newName = text(mvs, "NewDataSet");
			} else {
				oldName = attr(rename, "OldVSAMDataSet", "ClusterName");
				newName = attr(rename, "NewVSAMDataSet", "ClusterName");
			}
			Entry entry = catalog.find(oldName);
			newName = FileMasterCatalog.clean(newName);
			if (entry == null) {
				report(call, "DSNUtilityResponse", 8, lines, "CAWA014E Data set " + oldName + " not found");
			} else if (newName.isEmpty() || catalog.find(newName) != null) {
				report(call, "DSNUtilityResponse", 8, lines, "CAWA041E Data set " + newName + " already exists");
			} else {
				catalog.rename(entry, newName);
				lines.add("Data set " + entry.dsn + " renamed to " + newName);
				report(call, "DSNUtilityResponse", 0, lines, null);
			}
			return;
		}
		Element delete = child(op, "DeleteDSN");
		String dsn = attr(delete, "DataSet", "dsname");
		Entry entry = catalog.find(dsn);
		if (entry == null) {
			report(call, "DSNUtilityResponse", 12, lines, "CAWA014E Data set " + FileMasterCatalog.clean(dsn) + " not found");
		} else if (entry.unexpired() && !"Y".equalsIgnoreCase(text(delete, "OverrideExpdate"))) {
			report(call, "DSNUtilityResponse", 8, lines, "CAWA050W Data set " + entry.dsn + " has the expiration date "
					+ entry.expires() + ". Delete it anyway?");
		} else {
			catalog.delete(entry);
			report(call, "DSNUtilityResponse", 0, lines, "Data set " + entry.dsn + " has been deleted successfully.");
		}
	}

	/** MemberUtility: RenameMember or DeleteMember (a list). */
	private void memberUtility(Call call) throws IOException {
		Element op = call.operation;
		List<String> lines = new ArrayList<String>();
		Element rename = child(op, "RenameMember");
		if (rename != null) {
			Entry entry = catalog.find(attr(rename, "OldDataSet", "dsname"));
			String oldName = attr(rename, "NewMember", "name").toUpperCase();
			String newName = attr(rename, "NewMember", "newname").toUpperCase();
			if (entry == null || !entry.isPds() || !entry.member(oldName).isFile()) {
				report(call, "MemberUtilityResponse", 8, lines, "CAWA021E Member " + oldName + " not found");
			} else if (newName.isEmpty() || !newName.matches("[A-Z#$@][A-Z0-9#$@]{0,7}")) {
				report(call, "MemberUtilityResponse", 8, lines, "CAWA022E Member name " + newName + " is not valid");
			} else if (entry.member(newName).exists()) {
				report(call, "MemberUtilityResponse", 8, lines, "CAWA023E Member " + newName + " already exists");
			} else {
				Files.move(entry.member(oldName).toPath(), entry.member(newName).toPath());
				lines.add("Member " + oldName + " of " + entry.dsn + " renamed to " + newName);
				report(call, "MemberUtilityResponse", 0, lines, null);
			}
			return;
		}
		Element delete = child(op, "DeleteMember");
		Entry entry = catalog.find(attr(delete, "DataSet", "dsname"));
		if (entry == null || !entry.isPds()) {
			report(call, "MemberUtilityResponse", 8, lines, "CAWA014E Data set " + attr(delete, "DataSet", "dsname") + " not found");
			return;
		}
		int rc = 0;
		for (Element member : children(delete, "Member")) {
			String name = member.getAttribute("name").trim().toUpperCase();
			File file = entry.member(name);
			if (file.isFile()) {
				Files.delete(file.toPath());
				lines.add("Member " + name + " deleted");
			} else {
				lines.add("Member " + name + " not found");
				rc = 4;
			}
		}
		report(call, "MemberUtilityResponse", rc, lines, null);
	}

	// ---------------------------------------------------------------- preferences

	/**
	 * SetPreferences: "U" keeps the settings sent (SetPreferencesData) for the user, with the
	 * stored values of the attributes it leaves out; "I" answers with the kept ones, or with
	 * data/filemaster/prefs/default.xml for a user who has none.
	 */
	private void preferences(Call call) throws IOException {
		Element op = call.operation;
		String type = op.getAttribute("setpreferencescalltype");
		File dir = new File(new File(service.dataDir(), "filemaster"), "prefs");
		File own = new File(dir, call.user + ".xml");
		File stored = own.isFile() ? own : new File(dir, "default.xml");
		Element kept = null;
		if (stored.isFile()) {
			try {
				kept = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(Files.readAllBytes(stored.toPath()))).getDocumentElement();
			} catch (Exception e) {
				throw new IOException("Bad preferences file " + stored + ": " + e, e);
			}
		}
		Element data = child(op, "SetPreferencesData");
		if ("U".equalsIgnoreCase(type) && data != null) {
			for (Node node = kept == null ? null : kept.getFirstChild(); node != null; node = node.getNextSibling()) {
				Element sent = node instanceof Element ? child(data, node.getNodeName()) : null;
				for (int i = 0; sent != null && i < node.getAttributes().getLength(); i++) {
					Node attribute = node.getAttributes().item(i);
					if (!sent.hasAttribute(attribute.getNodeName()))
						sent.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
				}
			}
			dir.mkdirs();
			try {
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
				transformer.transform(new DOMSource(data), new StreamResult(own));
			} catch (TransformerException e) {
				throw new IOException(e);
			}
			kept = data;
		}
		Reply reply = call.reply();
		Element response = reply.add("SetPreferencesResponse", "setpreferencescalltype", type);
		for (Node node = kept == null ? null : kept.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element)
				response.appendChild(reply.document().importNode(node, true));
		}
		call.result(reply, 0);
		call.send(reply);
	}
}
