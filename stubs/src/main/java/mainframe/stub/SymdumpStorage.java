/*
 * Part of the mainframe stand-in (stubs/): the memory image of a dump, read from storage.txt.
 * A line "@hhhhhhhh" starts a block at that address; the lines after it hold its bytes as hex
 * (blanks ignored) or as 'text' (stored as EBCDIC). Lines starting with # are comments.
 */
package mainframe.stub;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SymdumpStorage {
	public static final Charset EBCDIC = Charset.forName("IBM037");

	private final List<Long> starts = new ArrayList<Long>();
	private final List<byte[]> blocks = new ArrayList<byte[]>();

	public SymdumpStorage(List<String> lines) {
		long start = -1;
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		for (String raw : lines == null ? new ArrayList<String>() : lines) {
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("@")) {
				if (start >= 0) {
					starts.add(start);
					blocks.add(bytes.toByteArray());
				}
				start = parseAddress(line.substring(1));
				bytes.reset();
			} else if (line.startsWith("'") && line.endsWith("'") && line.length() >= 2) {
				bytes.writeBytes(line.substring(1, line.length() - 1).getBytes(EBCDIC));
			} else {
				bytes.writeBytes(hex(line));
			}
		}
		if (start >= 0) {
			starts.add(start);
			blocks.add(bytes.toByteArray());
		}
	}

	/** An address as the client writes it: hex digits, optionally with 0x, blanks or '_' between. */
	public static long parseAddress(String text) {
		String hex = text.trim().replaceFirst("^(0x|0X)", "").replaceAll("[_ ]", "");
		if (hex.isEmpty() || !hex.matches("[0-9A-Fa-f]{1,16}")) {
			throw new IllegalArgumentException("Invalid address " + text);
		}
		return Long.parseUnsignedLong(hex, 16);
	}

	public static byte[] hex(String text) {
		String hex = text.replaceAll("\\s", "");
		if (hex.length() % 2 != 0 || !hex.matches("[0-9A-Fa-f]*")) {
			throw new IllegalArgumentException("Invalid hex " + text);
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	public static String hex(byte[] bytes) {
		StringBuilder text = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			text.append(String.format("%02X", b & 0xff));
		}
		return text.toString();
	}

	public static String address(long address) {
		return address > 0xffffffffL ? String.format("%08X_%08X", address >>> 32, address & 0xffffffffL)
				: String.format("%08X", address);
	}

	/** Up to length bytes from the address to the end of its block; null when no block holds it. */
	public byte[] read(long address, int length) {
		for (int i = 0; i < starts.size(); i++) {
			long start = starts.get(i);
			byte[] block = blocks.get(i);
			if (address >= start && address < start + block.length) {
				int from = (int) (address - start);
				return Arrays.copyOfRange(block, from, Math.min(block.length, from + length));
			}
		}
		return null;
	}

	/** The bytes from the address to the end of its block; null when no block holds it. */
	public byte[] rest(long address) {
		return read(address, Integer.MAX_VALUE - 8);
	}

	/** Printable form of EBCDIC bytes, '.' for the others. */
	public static String chars(byte[] bytes) {
		String text = new String(bytes, EBCDIC);
		StringBuilder shown = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			shown.append(c >= 0x20 && c < 0x7f && c != '*' ? c : '.');
		}
		return shown.toString();
	}

	/** A storage report: "address offset words *chars*", 16 bytes a row. */
	public static List<String> format(long address, byte[] bytes) {
		List<String> lines = new ArrayList<String>();
		lines.add("ADDRESS  OFFSET");
		for (int at = 0; at < bytes.length; at += 16) {
			byte[] row = Arrays.copyOfRange(bytes, at, Math.min(bytes.length, at + 16));
			StringBuilder words = new StringBuilder();
			for (int w = 0; w < 16; w += 4) {
				String word = w < row.length ? hex(Arrays.copyOfRange(row, w, Math.min(row.length, w + 4))) : "";
				words.append(String.format("%-8s ", word));
			}
			lines.add(String.format("%s %06X %s*%-16s*", address(address + at), at, words, chars(row)));
		}
		return lines;
	}
}
