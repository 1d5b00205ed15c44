/*
 * Part of the mainframe stand-in (stubs/): a DBD of the IMS data (data/ims/<DBDLIB>/<name>.dbd):
 * its data sets, segment types with their fields and its secondary indexes.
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

public class ImsDbd {

	/** A field of a segment type; an OCCURS field repeats as often as its DEPENDING field says. */
	public static class Field {
		public final String name;
		public final String format;
		public final int position;
		public final int length;
		public final boolean key;
		public final int occurs;
		public final String depending;
		public final int index;

		Field(String name, String format, int position, int length, boolean key, int occurs, String depending, int index) {
			this.name = name;
			this.format = format;
			this.position = position;
			this.length = length;
			this.key = key;
			this.occurs = occurs;
			this.depending = depending;
			this.index = index;
		}
	}

	public static class SegmentType {
		public final String name;
		public final String parent;
		public final int level;
		public final List<Field> fields = new ArrayList<Field>();

		SegmentType(String name, String parent, int level) {
			this.name = name;
			this.parent = parent;
			this.level = level;
		}

		public Field key() {
			for (Field field : fields) {
				if (field.key) {
					return field;
				}
			}
			return null;
		}

		public Field field(String name) {
			for (Field field : fields) {
				if (field.name.equals(name)) {
					return field;
				}
			}
			return null;
		}

		/** The longest a segment of this type can be. */
		public int maxLength() {
			int max = 0;
			for (Field field : fields) {
				max = Math.max(max, field.position - 1 + field.length * Math.max(1, field.occurs));
			}
			return max;
		}
	}

	public static class Six {
		public final String name;
		public final String target;
		public final String source;
		public final String fields;

		Six(String name, String target, String source, String fields) {
			this.name = name;
			this.target = target;
			this.source = source;
			this.fields = fields;
		}
	}

	public final String name;
	/** DD name to data set name. */
	public final Map<String, String> datasets = new LinkedHashMap<String, String>();
	public final Map<String, SegmentType> segments = new LinkedHashMap<String, SegmentType>();
	public final List<Six> sixs = new ArrayList<Six>();

	private ImsDbd(String name) {
		this.name = name;
	}

	public static ImsDbd read(File file) throws IOException {
		ImsDbd dbd = null;
		SegmentType segment = null;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] words = line.split("\\s+");
			Map<String, String> options = ImsService.options(words);
			switch (words[0]) {
			case "DBD":
				dbd = new ImsDbd(words[1]);
				break;
			case "DATASET":
				dbd.datasets.put(options.get("DD"), options.get("DSN"));
				break;
			case "SEGMENT":
				String parent = options.get("PARENT");
				// Levels are counted here with no upper bound, while IMS allows at most 15
				// hierarchic levels in a database and DBDGEN rejects a deeper hierarchy.
				int level = parent == null ? 1 : dbd.segments.get(parent).level + 1;
				segment = new SegmentType(words[1], parent, level);
				// A second SEGMENT line with the same name replaces the first one's entry here,
				// and the number of segment types is not checked; DBDGEN refuses duplicate segment
				// names and caps a DBD at 255 segment types.
				dbd.segments.put(segment.name, segment);
				break;
			case "FIELD":
				segment.fields.add(new Field(words[1], words[2], Integer.parseInt(words[3]), Integer.parseInt(words[4]),
						line.matches(".*\\sKEY(\\s.*)?"), Integer.parseInt(options.getOrDefault("OCCURS", "0")),
						options.get("DEPENDING"), segment.fields.size() + 1));
				break;
			case "SIX":
				dbd.sixs.add(new Six(words[1], options.get("TARGET"), options.get("SOURCE"), options.get("FIELDS")));
				break;
			default:
				throw new IOException("Bad DBD line: " + line);
			}
		}
		return dbd;
	}

	public SegmentType root() {
		return segments.values().iterator().next();
	}

	public Six six(String name) {
		for (Six six : sixs) {
			if (six.name.equals(name)) {
				return six;
			}
		}
		return null;
	}
}
