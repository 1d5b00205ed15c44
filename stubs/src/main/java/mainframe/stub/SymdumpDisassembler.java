/*
 * Part of the mainframe stand-in (stubs/): turns the bytes of a loaded program into assembler
 * lines for the disa command (the common z/Architecture instructions; others are shown as DC).
 */
package mainframe.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SymdumpDisassembler {
	private static final Map<Integer, String[]> OPS = new HashMap<Integer, String[]>();

	private static void op(int code, String name, String format) {
		OPS.put(code, new String[] { name, format });
	}

	static {
		op(0x05, "BALR", "RR"); op(0x06, "BCTR", "RR"); op(0x07, "BCR", "RR"); op(0x0D, "BASR", "RR");
		op(0x12, "LTR", "RR"); op(0x15, "CLR", "RR"); op(0x17, "XR", "RR"); op(0x18, "LR", "RR");
		op(0x19, "CR", "RR"); op(0x1A, "AR", "RR"); op(0x1B, "SR", "RR");
		op(0x41, "LA", "RX"); op(0x42, "STC", "RX"); op(0x43, "IC", "RX"); op(0x45, "BAL", "RX");
		op(0x47, "BC", "RX"); op(0x48, "LH", "RX"); op(0x4A, "AH", "RX"); op(0x4D, "BAS", "RX");
		op(0x50, "ST", "RX"); op(0x55, "CL", "RX"); op(0x58, "L", "RX"); op(0x59, "C", "RX");
		op(0x5A, "A", "RX"); op(0x5B, "S", "RX"); op(0x40, "STH", "RX");
		op(0x90, "STM", "RS"); op(0x98, "LM", "RS"); op(0x91, "TM", "SI"); op(0x92, "MVI", "SI");
		op(0x95, "CLI", "SI"); op(0x96, "OI", "SI"); op(0x94, "NI", "SI");
		op(0xD2, "MVC", "SS"); op(0xD5, "CLC", "SS"); op(0xD7, "XC", "SS"); op(0xDC, "TR", "SS");
		op(0xF2, "PACK", "SS2"); op(0xF3, "UNPK", "SS2"); op(0xFA, "AP", "SS2"); op(0xFB, "SP", "SS2");
		op(0xF8, "ZAP", "SS2"); op(0xF9, "CP", "SS2");
		op(0x0A, "SVC", "I");
	}

	private static int length(int opcode) {
		int bits = opcode >>> 6;
		return bits == 0 ? 2 : bits == 3 ? 6 : 4;
	}

	/** One line per instruction: address, offset, hex, mnemonic and operands. */
	public static List<String> disassemble(long address, byte[] code) {
		List<String> lines = new ArrayList<String>();
		lines.add(String.format("%-8s %-6s %-14s %-6s %s", "ADDRESS", "OFFSET", "OBJECT CODE", "OPCODE", "OPERANDS"));
		int at = 0;
		while (at + 1 < code.length) {
			int opcode = code[at] & 0xff;
			int len = length(opcode);
			if (at + len > code.length) {
				break;
			}
			int[] b = new int[len];
			for (int i = 0; i < len; i++) {
				b[i] = code[at + i] & 0xff;
			}
			// Only the first byte is looked up, so z/Architecture instructions whose opcode goes
			// on into a second byte (such as the A7, B2 or E3 groups) come out here as DC with
			// their raw hex, although the length taken from the first byte's top two bits still
			// steps over them correctly.
			String[] op = OPS.get(opcode);
			String name;
			String operands;
			if (op == null) {
				name = "DC";
				operands = String.format("X'%s'", hexOf(b));
			} else {
				name = op[0];
				operands = operands(op[1], b);
			}
			lines.add(String.format("%s %06X %-14s %-6s %s", SymdumpStorage.address(address + at), at, hexOf(b), name, operands));
			at += len;
		}
		return lines;
	}

	private static String hexOf(int[] b) {
		StringBuilder text = new StringBuilder();
		for (int v : b) {
			text.append(String.format("%02X", v));
		}
		return text.toString();
	}

	private static String operands(String format, int[] b) {
		int r1 = b[1] >>> 4;
		int r2 = b[1] & 0xf;
		switch (format) {
		case "RR":
			return String.format("%d,%d", r1, r2);
		case "I":
			return String.valueOf(b[1]);
		case "RX":
			return String.format("%d,%s", r1, storage(b[2], b[3], r2));
		case "RS":
			return String.format("%d,%d,%s", r1, r2, storage(b[2], b[3], 0));
		case "SI":
			return String.format("%s,X'%02X'", storage(b[2], b[3], 0), b[1]);
		case "SS":
			return String.format("%s,%s", lengthed(b[2], b[3], b[1] + 1), storage(b[4], b[5], 0));
		default: // SS2: two lengths
			return String.format("%s,%s", lengthed(b[2], b[3], r1 + 1), lengthed(b[4], b[5], r2 + 1));
		}
	}

	private static String storage(int bd1, int d2, int index) {
		int base = bd1 >>> 4;
		int disp = ((bd1 & 0xf) << 8) | d2;
		return index == 0 ? String.format("X'%03X'(,%d)", disp, base) : String.format("X'%03X'(%d,%d)", disp, index, base);
	}

	private static String lengthed(int bd1, int d2, int length) {
		int base = bd1 >>> 4;
		int disp = ((bd1 & 0xf) << 8) | d2;
		return String.format("X'%03X'(%d,%d)", disp, length, base);
	}
}
