/*
 * Part of the mainframe stand-in (stubs/): formats the CICS trace of a dump for the ctrc command.
 * trace.txt holds one entry a line: record|task|tcb|domain|trace id|module|time|interpretation|data hex.
 * Each entry becomes a record "=n" with its abbreviated (0x01), short (0x02) and full (0x03) lines.
 */
package mainframe.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SymdumpTrace {

	public static List<String> format(List<String> entries) {
		List<String> out = new ArrayList<String>();
		for (String line : entries) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			if (f.length < 8) {
				continue;
			}
			int record = Integer.parseInt(f[0].trim());
			int task = Integer.parseInt(f[1].trim());
			String tcb = f[2].trim();
			String domain = f[3].trim();
			String traceId = f[4].trim();
			String module = f[5].trim();
			String time = f[6].trim();
			String text = f[7].trim();
			byte[] data = f.length > 8 ? SymdumpStorage.hex(f[8]) : new byte[0];
			out.add("=" + record);
			out.add("\u0001" + String.format("%05d %s %s %s %s %s", task, tcb, domain, traceId, module, text));
			out.add("\u0002" + String.format("%05d %-2s    %-2s %-4s %-5s %s", task, tcb, domain, traceId, module, text));
			out.add("\u0002" + String.format("%20s=%06d= %s", "", record, time));
			out.add("\u0003" + String.format("%s %s %-5s %s", domain, traceId, module, text));
			out.add("\u0003" + String.format("%15sTASK-%05d TCB-%-4s TIME-%s =%06d=", "", task, tcb, time, record));
			for (int at = 0; at < data.length; at += 16) {
				byte[] row = Arrays.copyOfRange(data, at, Math.min(data.length, at + 16));
				StringBuilder words = new StringBuilder();
				for (int w = 0; w < row.length; w += 4) {
					words.append(SymdumpStorage.hex(Arrays.copyOfRange(row, w, Math.min(row.length, w + 4)))).append(' ');
				}
				out.add("\u0003" + String.format("%15s1-%04X  %-36s *%-16s*", "", at, words, SymdumpStorage.chars(row)));
			}
		}
		return out;
	}
}
