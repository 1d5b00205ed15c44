/*
 * Resolves symbolic COBOL, assembler and PL/I variables in a batch abend dump to the bytes they
 * occupy in that dump. On first use it walks the dump tree once. It merges each item's bytes into
 * address blocks and records named base addresses in a lookup map: block locator cells, bracketed
 * titles, STATIC, and register values from the registers-at-abend section. A variable request
 * picks a base address by language rules, adds the variable's offset or displacement, and slices
 * its length from the block holding that address. Each result is a new Data that points back at
 * this manager.
 */
package com.ca.symdump.batch;

import com.ca.symdump.DumpTreeNode;
import com.ca.testingtools.common.Attribute;
import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.MFAddress;
import com.ca.testingtools.core.ASMVariable;
import com.ca.testingtools.core.CobolVariable;
import com.ca.testingtools.core.Data;
import com.ca.testingtools.core.IMemoryManager;
import com.ca.testingtools.core.IWatchData;
import com.ca.testingtools.core.Label;
import com.ca.testingtools.core.PLIVariable;
import com.ca.testingtools.core.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;

public class BatchMemory implements IMemoryManager {

	private static final String STATIC = "STATIC";
	static final String cacopyright = "Copyright \u00a9 2016 CA";
	/**
	 * Matches a bracketed block locator such as [BLW=0001]: a cell type letter and four uppercase
	 * hex digits.
	 */
	private static final Pattern blockLocators = Pattern.compile("\\[BL[LWFKX]=[0-9A-F]{4}]");
	/**
	 * Matches a register label at the start of a line, such as "R7 " or "R12 ", with the trailing
	 * space required.
	 */
	private static final Pattern registerLocators = Pattern.compile("^R[0-9][ 0-5] ");
	/**
	 * Matches the first bracketed word, which may hold word characters, @, colon and hyphen.
	 */
	private static final Pattern wordLocators = Pattern.compile("\\[{1}[\\w@:\\-]+]");

	Logger log = Logger.getLogger(getClass().getName());
	/**
	 * Set before the dump is scanned, so the tables are built only once per instance and later
	 * calls reuse whatever that scan produced.
	 */
	private boolean memorySet;
	/**
	 * Maps a locator key, such as "BLW=0001", "R12", "STATIC" or "DYNAMIC SAVE AREA:DSA:name", to
	 * the address it was found at.
	 */
	private HashMap<String, MFAddress> specialAddress;
	/**
	 * Merged memory blocks, searched by findParent in insertion order.
	 */
	private ArrayList<Data> addressBlocks;
	private SymBatAbend abend;
	private SymBatDumpTreeNode root;

	/**
	 * Both casts throw ClassCastException if the node's abend or root is not the batch subclass.
	 */
	public BatchMemory(DumpTreeNode dumpTreeNode) {
		abend = (SymBatAbend) dumpTreeNode.getAbend();
		root = (SymBatDumpTreeNode) dumpTreeNode.getRoot();
	}

	@Override
	public Data getMemory(IWatchData variable) {
		// Only Variable instances are resolved, and always through their base variable; other
		// watch data or an unsupported language gives null.
		if (variable instanceof Variable) {
			setMemory();
			Variable symbolVariable = (Variable) variable;
			Variable baseVariable = symbolVariable.getBaseVariable();

			if (baseVariable instanceof CobolVariable) {
				return cobolData((CobolVariable) baseVariable);
			} else if (baseVariable instanceof ASMVariable) {
				return asmData((ASMVariable) baseVariable);
			} else if (baseVariable instanceof PLIVariable) {
				return PLIData((PLIVariable) baseVariable);
			}
		}
		return null;
	}

	private Data PLIData(PLIVariable variable) {
		MFAddress address = null;
		String findCell = null;

		if (variable.isBased()) {
			PLIVariable base = variable.getBase();
			Data data = PLIData(base);
			if (data == null) {
				return null;
			}
			int pvltp = (Integer) Attribute.getValue("gt_pvltp", variable.getAttributes());
			pvltp &= 4;// bit 3 (because 0 is bit1)

			address = data.getAddress();
			// A clear bit means the base's bytes hold a pointer, so they are parsed as the
			// address; a parse failure gives null.
			if (pvltp == 0) {
				try {
					address = new MFAddress(data.getData());
				} catch (Exception e) {
					log.log(Level.FINE, e.getClass().getSimpleName(), e);
					return null;
				}
			}
		} else {
			int pvdes = (Integer) Attribute.getValue("gt_pvdes", variable.getAttributes());
			if ((pvdes & 8) == 8) {// bit 4 - define external
				String external = (String) Attribute.getValue("gt_excst", variable.getAttributes());
				if (external.isEmpty()) {
					return null;
				}
				findCell = String.format("EXTERNAL:%s", external);
			} else {
				int dstyp = (Integer) Attribute.getValue("gt_dstyp", variable.getAttributes());
				dstyp &= 5;// bits 1, 3
				switch (dstyp) {
					case 4: {
						findCell = STATIC;
						break;
					}
					// With no parent procedure, findCell and address both stay null, so null is
					// returned below.
					case 5: {
						Label proc = variable.getParentProc();
						String procname = null;
						if (proc != null) {
							procname = proc.getName();
							findCell = String.format("DYNAMIC SAVE AREA:DSA:%s", procname);
						}
						break;
					}
					default:
						return null;
				}
			}
		}
		if (findCell != null) {
			address = specialAddress.get(findCell);
		}
		if (address == null) {
			return null;
		}
		// A zero address, whether read from a pointer or found in the map, counts as unresolved.
		if (!MFAddress.ZERO_ADDR.equals(address)) {
			address = address.add(variable.getBaseoffset());
			return getMemory(address, variable.getLength());
		}
		return null;
	}

	/**
	 * A zero stored address means the variable is register-based, so base register 12 looks up key
	 * R12 from the registers section; gt_disp is then added to whichever base was used.
	 */
	private Data asmData(ASMVariable variable) {
		MFAddress address = variable.getAddress();
		if (MFAddress.ZERO_ADDR.equals(address)) {
			String register = String.format("R%d", variable.getBase_reg());
			address = specialAddress.get(register);
		}
		if (address == null || MFAddress.ZERO_ADDR.equals(address)) {
			return null;
		}
		int disp = (Integer) Attribute.getValue("gt_disp", variable.getAttributes());
		address = address.add(disp);
		return getMemory(address, variable.getLength());
	}

	/**
	 * A non-zero stored address is used directly. Otherwise gt_base picks the locator type and
	 * gt_cell the cell number, so base 1 with cell 10 looks up BLW=000A. An unknown base type, a
	 * missing or non-numeric cell, or a cell not seen in the dump gives null.
	 */
	private Data cobolData(CobolVariable variable) {
		MFAddress address = variable.getAddress();
		if (MFAddress.ZERO_ADDR.equals(address)) {
			int baseType = (Integer) Attribute.getValue("gt_base", variable.getAttributes());
			String blockType;

			switch (baseType) {
				case 1:
					blockType = "BLW";
					break;
				case 2:
					blockType = "BLL";
					break;
				case 3:
					blockType = "BLF";
					break;
				case 8:
					blockType = "BLX";
					break;
				case 9:
					blockType = "BLK";
					break;
				default:
					return null;
			}
			String cellStr = variable.getAttribute("gt_cell");
			if (cellStr == null || cellStr.isEmpty()) {
				return null;
			}
			try {
				int cell = Integer.parseInt(cellStr);// may throw NumberFormatException
				String findCell = String.format("%s=%04X", blockType, cell);
				address = specialAddress.get(findCell);
				if (address == null) {
					return null;
				}
			} catch (Exception e) {// NumberFormatException or NullPointerException
				return null;
			}
		}
		if (!MFAddress.ZERO_ADDR.equals(address)) {
			int disp = (Integer) Attribute.getValue("gt_disp", variable.getAttributes());
			address = address.add(disp);
			return getMemory(address, variable.getLength());
		}
		return null;
	}

	@Override
	public Data getMemory(MFAddress address, int length) {
		setMemory();
		int index = findParent(address, 0);
		if (index == -1) {
			return null;
		}

		Data data = addressBlocks.get(index);
		MFAddress dataAddress = data.getAddress();
		long offset = address.subtract(dataAddress);	//  fits in integer
		Data newdata = new Data(data.getData((int) offset, length), address, "Backing Data");
		newdata.setMemoryManager(this);
		return newdata;
	}

	private void setMemory() {
		if (memorySet) {
			return;
		}
		specialAddress = new HashMap<>();
		addressBlocks = new ArrayList<>();
		memorySet = true;
		ArrayList<Data> list = getMemory(root);
		for (Data data : list) {
			setMemory(data);
		}

		getRegisters(root);
	}

	/**
	 * Depth-first search that stops at the first node titled REGISTERS AT ABEND, ignoring case,
	 * and reports whether one was found.
	 */
	private boolean getRegisters(SymBatDumpTreeNode node) {
		if (node.getTitle().equalsIgnoreCase("REGISTERS AT ABEND")) {
			setRegisters(node);
			return true;
		}
		for (DumpTreeNode child : node.getChildren()) {
			if (getRegisters((SymBatDumpTreeNode) child)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the node's text up to the character before its end line's offset, or to the document
	 * end when the end line is 0, and records at most 16 register values.
	 */
	private void setRegisters(SymBatDumpTreeNode node) {
		Document document = abend.getDocument();
		if (document == null) {
			return;
		}
		int startline = node.getStartLine();
		int endline = 0;
		int regCount = 0;

		endline = node.getEndLine();

		try {
			int firstoffset = document.getLineOffset(startline);
			int lastoffset = endline == 0 ? document.getLength() : document.getLineOffset(endline) - 1;
			int span = lastoffset - firstoffset;
			String region = document.get(firstoffset, span);
			String[] lines = region.split(HexUtil.LF);
			for (String line : lines) {
				if (regCount > 15) {
					break;
				}
				Matcher register = registerLocators.matcher(line);
				if (register.find()) {
					regCount++;
					String blcell = register.group().trim();
					// The value is the first run of non-space characters after the first space, so
					// "R3  00000100 x" gives 00000100.
					int index = line.indexOf(' ');
					while (line.charAt(index) == ' ') {
						index++;
					}
					int next = line.indexOf(' ', index);
					if (next == -1) {
						next = line.length();
					}
					String addr = line.substring(index, next);
					// Values MFAddress cannot parse are skipped, leaving that register without an
					// entry.
					try {
						MFAddress address = new MFAddress(addr);
						specialAddress.put(blcell, address);
					} catch (Exception e1) {
					}
				}
			}
		} catch (BadLocationException e) {
			return;
		}
	}

	/**
	 * Empty, display-only or zero-address items add nothing themselves, but their children are
	 * still scanned.
	 */
	private void setMemory(Data data) {
		if (data.isEmpty() || data.getDataType() == Data.DataType.displayOnly) {
			return;
		}
		MFAddress startAddress = data.getAddress();
		if (!startAddress.equals(MFAddress.ZERO_ADDR)) {
			String title = data.getTitle();
			Matcher blCells = blockLocators.matcher(title);
			// [BLL=0002] is stored under BLL=0002. Otherwise the title "Dynamic Save Area
			// [DSA:MAIN]" is stored under "DYNAMIC SAVE AREA:DSA:MAIN", and a bare title STATIC is
			// stored as STATIC.
			if (blCells.find()) {
				String blcell = blCells.group();
				title = title.replaceFirst("\\" + blcell, "").trim();
				blcell = blcell.substring(1, blcell.length() - 1);
				specialAddress.put(blcell, startAddress);
			} else {
				Matcher words = wordLocators.matcher(title);
				if (words.find()) {
					String word = words.group();
					title = title.replaceFirst("\\" + word, "").trim();
					word = word.substring(1, word.length() - 1);
					specialAddress.put(String.format("%s:%s", title.toUpperCase(), word), startAddress);
				} else if (title.toUpperCase().equals(STATIC)) {
					specialAddress.put(STATIC, startAddress);
				}
			}
			int length = data.getLength();
			// If the item's last byte already falls inside a block, no new block is made; the
			// bytes are appended to that block only when the item starts exactly at its end.
			int index = findParent(startAddress, length - 1);
			if (index == -1) {
				Data newdata = new Data(data.getData(), startAddress, title);
				newdata.setMemoryManager(this);
				addressBlocks.add(newdata);
			} else {
				Data parent = addressBlocks.get(index);
				MFAddress newAddress = parent.getAddress().add(parent.getLength());
				if (newAddress.equals(startAddress)) {
					byte[] olddata = parent.getData();
					// Grows the parent's array, placing the item's bytes after the old ones.
					byte[] bytes = Arrays.copyOf(olddata, olddata.length + data.getLength());
					byte[] newdata = data.getData();
					System.arraycopy(newdata, 0, bytes, olddata.length, newdata.length);
					parent.setData(bytes);
				}
			}
		}
		for (Data child : data.getChildren()) {
			setMemory(child);
		}
	}

	/**
	 * Returns the index of the first block whose inclusive range contains address plus length, or
	 * -1. A 16-byte block covers its start through start plus 15.
	 */
	private int findParent(MFAddress address, int length) {
		MFAddress target = address.add(length);
		for (int index = 0; index < addressBlocks.size(); index++) {
			Data parent = addressBlocks.get(index);
			MFAddress startAddress = parent.getAddress();
			MFAddress endAddress = startAddress.add(parent.getLength() - 1);
			int result = target.compareTo(startAddress);
			if (result >= 0) {
				result = target.compareTo(endAddress);
				if (result <= 0) {
					return index;
				}
			}
		}
		return -1;
	}

	/**
	 * Collects each node's non-empty data item depth first; nested Data children are handled later
	 * by setMemory(Data).
	 */
	private ArrayList<Data> getMemory(DumpTreeNode node) {
		ArrayList<Data> list = new ArrayList<>();
		Data data = abend.getDataItem(node);
		if (data != null && !data.isEmpty()) {
			list.add(data);
		}
		for (DumpTreeNode child : node.getChildren()) {
			list.addAll(getMemory(child));
		}
		return list;
	}

	@Override
	public void init() {
		setMemory();
	}

}
