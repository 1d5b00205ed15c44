/*
 * Part of the mainframe stand-in (stubs/): the segments of an IMS database (data/ims/<DBD>.data,
 * one segment a line, SEGNAME|data, in hierarchical sequence). Updates are written back at once.
 */
package mainframe.stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImsDatabase {

	/** One segment; its id is its place in the file. */
	public static class Segment {
		public final int number;
		public final ImsDbd.SegmentType type;
		public String data;

		Segment(int number, ImsDbd.SegmentType type, String data) {
			this.number = number;
			this.type = type;
			this.data = data;
		}

		public String segid() {
			return String.format("%08d", number);
		}
	}

	/** A field of a segment as it is laid out (an OCCURS field once per occurrence). */
	public static class FieldValue {
		public final ImsDbd.Field field;
		public final int occurrence;
		public final int position;
		public final String value;

		FieldValue(ImsDbd.Field field, int occurrence, int position, String value) {
			this.field = field;
			this.occurrence = occurrence;
			this.position = position;
			this.value = value;
		}

		public long id() {
			return field.index * 100L + occurrence;
		}

		public String name() {
			return field.occurs > 0 ? field.name + "(" + occurrence + ")" : field.name;
		}
	}

	public final ImsDbd dbd;
	private final File file;
	private final List<String> header = new ArrayList<String>();
	private final List<Segment> segments = new ArrayList<Segment>();

	public ImsDatabase(ImsDbd dbd, File file) throws IOException {
		this.dbd = dbd;
		this.file = file;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				header.add(line);
				continue;
			}
			int bar = line.indexOf('|');
			ImsDbd.SegmentType type = dbd.segments.get(line.substring(0, bar));
			String data = line.substring(bar + 1);
			segments.add(new Segment(segments.size() + 1, type, pad(data, length(type, data))));
		}
	}

	public synchronized void save() throws IOException {
		List<String> lines = new ArrayList<String>(header);
		for (Segment segment : segments) {
			lines.add(segment.type.name + "|" + segment.data);
		}
		Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
	}

	static String pad(String data, int length) {
		StringBuilder padded = new StringBuilder(data.length() > length ? data.substring(0, length) : data);
		while (padded.length() < length) {
			padded.append(' ');
		}
		return padded.toString();
	}

	/** How often an OCCURS field is there (its DEPENDING field, within 0 and OCCURS). */
	public static int occurrences(ImsDbd.SegmentType type, ImsDbd.Field field, String data) {
		if (field.occurs == 0) {
			return 1;
		}
		ImsDbd.Field depending = type.field(field.depending);
		String count = slice(data, depending.position - 1, depending.length).trim();
		if (!count.matches("[0-9]+")) {
			return 0;
		}
		return Math.min(field.occurs, Integer.parseInt(count));
	}

	/** The length of a segment with this data (an OCCURS DEPENDING field makes it vary). */
	public static int length(ImsDbd.SegmentType type, String data) {
		int length = 0;
		for (ImsDbd.Field field : type.fields) {
			length = Math.max(length, field.position - 1 + field.length * occurrences(type, field, data));
		}
		return length;
	}

	static String slice(String data, int begin, int length) {
		if (begin >= data.length()) {
			return "";
		}
		return data.substring(begin, Math.min(data.length(), begin + length));
	}

	public static List<FieldValue> fields(ImsDbd.SegmentType type, String data) {
		List<FieldValue> values = new ArrayList<FieldValue>();
		for (ImsDbd.Field field : type.fields) {
			int count = occurrences(type, field, data);
			for (int i = 1; i <= count; i++) {
				int position = field.position + (i - 1) * field.length;
				values.add(new FieldValue(field, field.occurs > 0 ? i : 0, position, pad(slice(data, position - 1, field.length), field.length)));
			}
		}
		return values;
	}

	/** Why the data does not suit the fields of the segment type, or null. */
	public static String check(ImsDbd.SegmentType type, String data) {
		for (FieldValue value : fields(type, data)) {
			String error = check(value.field, value.value);
			if (error != null) {
				return value.name() + ": " + error;
			}
		}
		return null;
	}

	/** Why a value does not suit a field, or null. */
	public static String check(ImsDbd.Field field, String value) {
		if ("ZD".equals(field.format) && !value.matches("[0-9]+")) {
			return "zoned decimal field needs digits";
		}
		return null;
	}

	public synchronized List<Segment> segments() {
		return new ArrayList<Segment>(segments);
	}

	public synchronized Segment segment(String segid) {
		for (Segment segment : segments) {
			if (segment.segid().equals(segid)) {
				return segment;
			}
		}
		return null;
	}

	/** The segments in processing sequence: hierarchical, or the roots in the order of a secondary index. */
	public synchronized List<Segment> sequence(String sixName) {
		ImsDbd.Six six = sixName == null || sixName.isEmpty() ? null : dbd.six(sixName);
		if (six == null) {
			return new ArrayList<Segment>(segments);
		}
		final ImsDbd.Field source = dbd.segments.get(six.source).field(six.fields);
		List<List<Segment>> records = new ArrayList<List<Segment>>();
		for (Segment segment : segments) {
			if (segment.type.level == 1) {
				records.add(new ArrayList<Segment>());
			}
			records.get(records.size() - 1).add(segment);
		}
		Collections.sort(records, new Comparator<List<Segment>>() {
			public int compare(List<Segment> a, List<Segment> b) {
				return slice(a.get(0).data, source.position - 1, source.length)
						.compareTo(slice(b.get(0).data, source.position - 1, source.length));
			}
		});
		List<Segment> sequence = new ArrayList<Segment>();
		for (List<Segment> record : records) {
			sequence.addAll(record);
		}
		return sequence;
	}

	/** The segment and its parents, root first. */
	public synchronized List<Segment> path(Segment segment) {
		List<Segment> path = new ArrayList<Segment>();
		path.add(segment);
		int level = segment.type.level;
		for (int i = segments.indexOf(segment) - 1; i >= 0 && level > 1; i--) {
			if (segments.get(i).type.level == level - 1) {
				path.add(0, segments.get(i));
				level--;
			}
		}
		return path;
	}

	/** The value of the key field of a segment ("" when it has none). */
	public static String key(Segment segment) {
		ImsDbd.Field key = segment.type.key();
		return key == null ? "" : slice(segment.data, key.position - 1, key.length);
	}
}
