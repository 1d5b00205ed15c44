/*
 * Part of the mainframe stand-in (stubs/): the data sets that the filemaster services work on.
 * A data set is a file or folder under data/datasets/<DSN> (the folder ValidateService also reads):
 * a sequential data set or a VSAM cluster is a file of records (one record a line), a PDS a folder
 * of member files. Its catalog attributes (DSORG, RECFM, LRECL, volume, dates, expiration date,
 * VSAM keys, GDG limit, load-module attributes) are in data/filemaster/catalog/<DSN>.properties;
 * what is not there is derived from the file (a folder is a PDS, a file a PS data set, FB 80).
 */
package mainframe.stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

public class FileMasterCatalog {

	private final File datasets;
	private final File attributes;

	public FileMasterCatalog(File dataDir) {
		datasets = new File(dataDir, "datasets");
		attributes = new File(new File(dataDir, "filemaster"), "catalog");
	}

	/** One cataloged data set. */
	public class Entry {
		public final String dsn;
		public final File file;
		public final Properties attrs = new Properties();

		Entry(String dsn) throws IOException {
			this.dsn = dsn;
			this.file = new File(datasets, dsn);
			File props = attributeFile(dsn);
			if (props.isFile()) {
				try (InputStream in = new FileInputStream(props)) {
					attrs.load(in);
				}
			}
		}

		public String attr(String key, String defaultValue) {
			return attrs.getProperty(key, defaultValue);
		}

		/** PS, PDS, PDSE, VSAM or GDG. */
		public String dsorg() {
			return attr("dsorg", file.isDirectory() ? "PDS" : "PS");
		}

		public boolean isPds() {
			return dsorg().startsWith("PDS");
		}

		public boolean isVsam() {
			return dsorg().equals("VSAM");
		}

		public boolean isGdg() {
			return dsorg().equals("GDG");
		}

		public String recfm() {
			return attr("recfm", isVsam() || isGdg() ? "" : "FB");
		}

		public String lrecl() {
			return attr("lrecl", isGdg() ? "" : "80");
		}

		public String blksize() {
			if (isVsam() || isGdg())
				return attr("blksize", "");
			return attr("blksize", recfm().startsWith("F") ? String.valueOf(Integer.parseInt(lrecl()) * 100) : "27998");
		}

		public String volume() {
			// Without a volume attribute every data set is on the fixed volume STUB01, whereas on
			// z/OS the serial is that of the volume the data set was allocated on.
			return attr("volume", "STUB01");
		}

		public String created() {
			return attr("created", date(file.lastModified()));
		}

		public String referenced() {
			// This stub always reports today as the last-referenced date, whereas z/OS keeps the
			// date the data set was last opened.
			return date(System.currentTimeMillis());
		}

		/** The expiration date (yyyy/mm/dd) or "". */
		public String expires() {
			return attr("expdt", "");
		}

		/** True while the expiration date is still ahead. */
		public boolean unexpired() {
			String expdt = expires();
			return !expdt.isEmpty() && expdt.compareTo(date(System.currentTimeMillis())) > 0;
		}

		/** KSDS, ESDS or RRDS for a VSAM cluster. */
		public String organization() {
			return attr("organization", "KSDS");
		}

		/**
		 * The one-letter type of GetDSNInfoResponse@fileType: S sequential, P PDS, L PDSE, K/E/R
		 * VSAM KSDS/ESDS/RRDS, G GDG.
		 */
		public String fileTypeCode() {
			switch (dsorg()) {
			case "PDS":
				return "P";
			case "PDSE":
				return "L";
			case "VSAM":
				return organization().substring(0, 1);
			case "GDG":
				return "G";
			default:
				return "S";
			}
		}

		/** The catalog entry type of DataSetInfo@fileType. */
		public String catalogType() {
			return isVsam() ? "CLUSTER" : isGdg() ? "GDG" : "NONVSAM";
		}

		/** Tracks used: 56,664 bytes a track, at least one. */
		public long tracks() {
			long bytes = size();
			return Math.max(1, (bytes + 56663) / 56664);
		}

		public long size() {
			if (file.isDirectory()) {
				long total = 0;
				for (File member : memberFiles())
					total += member.length();
				return total;
			}
			return file.length();
		}

		public List<File> memberFiles() {
			List<File> list = new ArrayList<File>();
			File[] files = file.listFiles();
			if (files != null) {
				Arrays.sort(files);
				for (File member : files)
					if (member.isFile())
						list.add(member);
			}
			return list;
		}

		public File member(String name) {
			return new File(file, name.toUpperCase());
		}

		public void save() throws IOException {
			File props = attributeFile(dsn);
			props.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(props)) {
				attrs.store(out, "catalog attributes of " + dsn + " (mainframe stand-in)");
			}
		}
	}

	private File attributeFile(String dsn) {
		return new File(attributes, dsn + ".properties");
	}

	public static String date(long millis) {
		return new SimpleDateFormat("yyyy/MM/dd").format(new Date(millis));
	}

	public static String time(long millis) {
		return new SimpleDateFormat("HH:mm:ss").format(new Date(millis));
	}

	/** The data set of that name, or null when it is not cataloged. */
	public Entry find(String dsn) throws IOException {
		if (dsn == null)
			return null;
		dsn = clean(dsn);
		if (dsn.isEmpty() || dsn.contains("/") || dsn.contains(".."))
			return null;
		boolean cataloged = new File(datasets, dsn).exists() || attributeFile(dsn).isFile();
		return cataloged ? new Entry(dsn) : null;
	}

	/** Upper case, no quotes, no member part. */
	public static String clean(String dsn) {
		dsn = dsn.trim().toUpperCase().replace("'", "").replace("\"", "");
		int paren = dsn.indexOf('(');
		return paren < 0 ? dsn : dsn.substring(0, paren);
	}

	/** The member named in "DSN(MEMBER)", or null. */
	public static String memberOf(String dsn) {
		int paren = dsn.indexOf('(');
		if (paren < 0)
			return null;
		int end = dsn.indexOf(')', paren);
		return dsn.substring(paren + 1, end < 0 ? dsn.length() : end).trim().toUpperCase();
	}

	/**
	 * The data sets whose names match a pattern: "*" stands for one qualifier or part of one,
	 * "**" for any number of qualifiers, "%" for one character; a pattern without wildcards matches
	 * the name itself and every name below it (its high-level qualifiers).
	 */
	public List<Entry> list(String pattern) throws IOException {
		List<Entry> result = new ArrayList<Entry>();
		Pattern regex = toRegex(clean(pattern));
		List<String> names = new ArrayList<String>();
		String[] files = datasets.list();
		if (files != null)
			names.addAll(Arrays.asList(files));
		String[] props = attributes.list();
		if (props != null)
			for (String name : props)
				if (name.endsWith(".properties") && !names.contains(name.substring(0, name.length() - 11)))
					names.add(name.substring(0, name.length() - 11));
		names.sort(null);
		for (String name : names) {
			if (regex.matcher(name).matches())
				result.add(new Entry(name));
		}
		return result;
	}

	static Pattern toRegex(String pattern) {
		StringBuilder regex = new StringBuilder();
		boolean wild = false;
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c == '*' && i + 1 < pattern.length() && pattern.charAt(i + 1) == '*') {
				regex.append(".*");
				i++;
				wild = true;
			} else if (c == '*') {
				regex.append("[^.]*");
				wild = true;
			} else if (c == '%') {
				regex.append("[^.]");
				wild = true;
			} else {
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		if (!wild)
			regex.append("(\\..*)?");
		return Pattern.compile(regex.toString());
	}

	/** Member names of a PDS matching a member pattern ("*" any characters, "%" one). */
	public static boolean memberMatches(String name, String pattern) {
		if (pattern == null || pattern.trim().isEmpty())
			return true;
		StringBuilder regex = new StringBuilder();
		for (char c : pattern.trim().toUpperCase().toCharArray()) {
			regex.append(c == '*' ? ".*" : c == '%' ? "." : Pattern.quote(String.valueOf(c)));
		}
		return name.matches(regex.toString());
	}

	/** A new data set: a folder for a PDS, an empty file otherwise; the attributes are kept. */
	public Entry create(String dsn, Properties attrs, boolean pds) throws IOException {
		dsn = clean(dsn);
		File file = new File(datasets, dsn);
		datasets.mkdirs();
		if (pds) {
			file.mkdirs();
		} else if (!attrs.getProperty("dsorg", "").equals("GDG")) {
			file.createNewFile();
		}
		Entry entry = new Entry(dsn);
		entry.attrs.putAll(attrs);
		if (!entry.attrs.containsKey("created"))
			entry.attrs.setProperty("created", date(System.currentTimeMillis()));
		entry.save();
		return entry;
	}

	public void delete(Entry entry) throws IOException {
		if (entry.file.isDirectory()) {
			for (File member : entry.memberFiles())
				Files.delete(member.toPath());
		}
		Files.deleteIfExists(entry.file.toPath());
		Files.deleteIfExists(attributeFile(entry.dsn).toPath());
	}

	public Entry rename(Entry entry, String newName) throws IOException {
		newName = clean(newName);
		if (entry.file.exists())
			Files.move(entry.file.toPath(), new File(datasets, newName).toPath());
		File props = attributeFile(entry.dsn);
		if (props.isFile())
			Files.move(props.toPath(), attributeFile(newName).toPath());
		return new Entry(newName);
	}

	/** The records of a sequential data set, VSAM cluster or member file. */
	public static List<String> read(File file) throws IOException {
		if (!file.isFile())
			return new ArrayList<String>();
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		List<String> lines = new ArrayList<String>(Arrays.asList(text.split("\r?\n", -1)));
		if (!lines.isEmpty() && lines.get(lines.size() - 1).isEmpty())
			lines.remove(lines.size() - 1);
		return lines;
	}

	public static void write(File file, List<String> records) throws IOException {
		StringBuilder text = new StringBuilder();
		for (String record : records)
			text.append(record).append('\n');
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	public static void copyFile(File from, File to) throws IOException {
		to.getParentFile().mkdirs();
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
