/*
 * Part of the mainframe stand-in (stubs/): the dump repositories that symdump/server answers from.
 * data/datasets/<INDEX DSN>          one dump index data set (batch repository or system index; the
 *     folder of all data sets, which testingtools/validate checks): type=bat|sys, dsname=<data set
 *     named in the I line>, columns=<names separated by |>, then one row per dump: the column values
 *     separated by | and, last, the dump folder name.
 * data/symdump/dumps/<folder>/       one dump: tree.txt, report.txt (batch) or reports/<n>.txt (system),
 *     storage.txt (memory image), dsect/<address>.txt (field maps), trace.txt (CICS trace).
 * The index is read once per stand-in; lock, unlock and delete change it in memory, so the next
 * list shows them.
 */
package mainframe.stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SymdumpRepository {

	/** One dump index data set. */
	public static class Index {
		final String name;
		String type = "bat";
		String dsname;
		final List<String> columns = new ArrayList<String>();
		final List<Entry> entries = new ArrayList<Entry>();

		Index(String name) {
			this.name = name;
			this.dsname = name;
		}

		/** The entry whose values equal the given column values (compared trimmed), or null. */
		synchronized Entry find(Map<String, String> key) {
			for (Entry entry : entries) {
				boolean match = true;
				for (Map.Entry<String, String> part : key.entrySet()) {
					String value = part.getValue() == null ? "" : part.getValue().trim();
					if (!value.equalsIgnoreCase(entry.get(part.getKey()))) {
						match = false;
						break;
					}
				}
				if (match) {
					return entry;
				}
			}
			return null;
		}

		/** The H, I and D lines of the list, each column as wide as its widest value. */
		synchronized List<String[]> lines() {
			int[] widths = new int[columns.size()];
			for (int i = 0; i < widths.length; i++) {
				widths[i] = columns.get(i).length();
				for (Entry entry : entries) {
					widths[i] = Math.max(widths[i], entry.values.get(i).length());
				}
			}
			List<String[]> lines = new ArrayList<String[]>();
			lines.add(new String[] { "H " + row(columns, widths), null });
			lines.add(new String[] { ("bat".equals(type) ? "I Repository Dsname: " : "I Index Dsname: ") + dsname, null });
			for (Entry entry : entries) {
				lines.add(new String[] { "D " + row(entry.values, widths), entry.dump });
			}
			return lines;
		}

		private static String row(List<String> values, int[] widths) {
			StringBuilder line = new StringBuilder();
			for (int i = 0; i < values.size(); i++) {
				String value = values.get(i);
				line.append(value);
				if (i + 1 < values.size()) {
					for (int pad = value.length(); pad < widths[i] + 2; pad++) {
						line.append(' ');
					}
				}
			}
			return line.toString();
		}
	}

	/** One dump of an index. */
	public static class Entry {
		final Index index;
		final List<String> values;
		final String dump;

		Entry(Index index, List<String> values, String dump) {
			this.index = index;
			this.values = values;
			this.dump = dump;
		}

		String get(String column) {
			int at = index.columns.indexOf(column);
			return at < 0 ? "" : values.get(at);
		}

		void set(String column, String value) {
			int at = index.columns.indexOf(column);
			if (at >= 0) {
				values.set(at, value);
			}
		}
	}

	private final File home;
	private final File datasets;
	private final Map<String, Index> indexes = new LinkedHashMap<String, Index>();

	public SymdumpRepository(File dataDir) {
		home = new File(dataDir, "symdump");
		datasets = new File(dataDir, "datasets");
	}

	public File home() {
		return home;
	}

	/** The folder of a dump. */
	public File dumpFolder(String dump) {
		return new File(new File(home, "dumps"), dump);
	}

	/** The index named by its own data set name or by the data set name of its I line; null if none. */
	public synchronized Index index(String dsn) throws IOException {
		if (dsn == null || dsn.trim().isEmpty()) {
			return null;
		}
		String name = dsn.trim().toUpperCase();
		Index index = load(name);
		if (index != null) {
			return index;
		}
		File[] files = datasets.listFiles();
		if (files != null) {
			for (File file : files) {
				Index candidate = load(file.getName());
				if (candidate != null && name.equalsIgnoreCase(candidate.dsname)) {
					return candidate;
				}
			}
		}
		return null;
	}

	/** The index data set of that name (read once), or null when it is none. */
	private Index load(String name) throws IOException {
		if (indexes.containsKey(name)) {
			return indexes.get(name);
		}
		File file = new File(datasets, name);
		Index index = null;
		if (file.isFile()) {
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1);
			if (lines.stream().anyMatch(l -> l.startsWith("type=")) && lines.stream().anyMatch(l -> l.startsWith("columns="))) {
				index = parse(name, lines);
			}
		}
		indexes.put(name, index);
		return index;
	}

	private static Index parse(String name, List<String> lines) {
		Index index = new Index(name);
		for (String line : lines) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("type=")) {
				index.type = line.substring(5).trim().toLowerCase();
			} else if (line.startsWith("dsname=")) {
				index.dsname = line.substring(7).trim();
			} else if (line.startsWith("columns=")) {
				for (String column : line.substring(8).split("\\|")) {
					index.columns.add(column.trim());
				}
			} else {
				String[] parts = line.split("\\|", -1);
				List<String> values = new ArrayList<String>();
				for (int i = 0; i < index.columns.size(); i++) {
					values.add(i < parts.length ? parts[i].trim() : "");
				}
				String dump = parts.length > index.columns.size() ? parts[index.columns.size()].trim() : "";
				index.entries.add(new Entry(index, values, dump));
			}
		}
		return index;
	}

	/** Lines of a text file of a dump, or null when the file does not exist. */
	public List<String> read(String dump, String path) throws IOException {
		File file = new File(dumpFolder(dump), path);
		if (!file.isFile()) {
			return null;
		}
		return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
	}
}
