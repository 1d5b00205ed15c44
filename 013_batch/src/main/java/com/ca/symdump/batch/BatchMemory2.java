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

/**
 * Memory manager for batch symbolic dumps. The dumped memory blocks are
 * collected once from the dump tree, together with the block locator, named
 * area and register addresses. Variable data is then returned from these
 * blocks.
 */
public class BatchMemory2 implements IMemoryManager	{
	static final String cacopyright = "Copyright \u00A9 2016 Example Vendor";
    Logger log = Logger.getLogger(this.getClass().getName());

    private boolean memorySet;

    private HashMap<String, MFAddress> specialAddress;

    private ArrayList<Data> addressBlocks;

    private SymBatAbend abend;

    private SymBatDumpTreeNode root;

    private final static String STATIC = "STATIC";

    /**
     * Caches the abend and tree root; no memory is read until the first lookup or init() calls
     * setMemory().
     */
    public BatchMemory2(DumpTreeNode dumpTreeNode) {
        abend = (SymBatAbend)dumpTreeNode.getAbend();
        root = (SymBatDumpTreeNode)dumpTreeNode.getRoot();
    }

    /**
     * Returns the bytes behind a COBOL, assembler or PL/I variable, or null for any other watch
     * item or when the storage was not dumped. The blocks are loaded before the variable's base is
     * resolved.
     */
    public Data getMemory(IWatchData variable) {
        if (variable instanceof Variable) {
            setMemory();
            Variable symbolVariable = (Variable)variable;
            Variable baseVariable = symbolVariable.getBaseVariable();
            if (baseVariable instanceof CobolVariable) {
                return cobolData((CobolVariable)baseVariable);
            }
            else if (baseVariable instanceof ASMVariable) {
                return asmData((ASMVariable)baseVariable);
            }
            else if (baseVariable instanceof PLIVariable) {
                return PLIData((PLIVariable)baseVariable);
                
            }
        }
        return null;
        
    }

    /**
     * Resolves a PL/I variable to its dumped storage. A based variable resolves its base first; a
     * non-based one is located through an EXTERNAL, STATIC or DSA key built from its attributes.
     */
    private Data PLIData(PLIVariable variable) {
        MFAddress address = null;
        String findCell = null;
        
        if (variable.isBased()){
            PLIVariable base = variable.getBase();
            Data data = PLIData(base);
            if (data == null){
                return null;
            }
            // When bit 4 of gt_pvltp is clear, the base's data holds a pointer and the address is
            // read from those bytes. When it is set, the base's own address is used.
            int pvltp = (Integer)Attribute.getValue("gt_pvltp",variable.getAttributes());
            pvltp &= 4;
            address = data.getAddress();
            if (pvltp == 0){
                try {
                    address = new MFAddress(data.getData());
                }
                catch (Exception e){
                    log.log(Level.FINE, e.getClass().getSimpleName(),e);
                    return null;
                }
            }
        }
        else {
            int pvdes = (Integer)Attribute.getValue("gt_pvdes",variable.getAttributes());
            // Bit 8 of gt_pvdes marks an external variable, which is found by its external name
            // rather than its storage class.
            if ((pvdes & 8) == 8){
                String external = (String)Attribute.getValue("gt_excst",variable.getAttributes());
                if (external.isEmpty()){
                    return null;
                }
                findCell = String.format("EXTERNAL:%s", external);
            }
            else {
                int dsType = (Integer)Attribute.getValue("gt_dstyp",variable.getAttributes());
                // Only bits 1 and 4 of gt_dstyp are kept. For example 4 maps to STATIC and 5 maps
                // to the procedure DSA; any other combination returns null.
                dsType &= 5;
                switch (dsType){
                case 4:
                    findCell = STATIC;
                    break;
                case 5:
                    Label proc = variable.getParentProc();
                    String procname = null;
                    // With no parent procedure, findCell stays null and the lookup below uses the
                    // key "null PGM=<program>".
                    if (proc != null) {
                        procname = proc.getName();
                        findCell = String.format("DYNAMIC SAVE AREA:DSA:%s",procname);
                    }
                    break;
                default :
                    return null;
                }
            }
        }
        // The key has the form "<cell> PGM=<program>", as setMemory(Data) stores it.
        if (!variable.isBased()) {
            address = specialAddress.get(findCell+" PGM="+variable.getProgramName());
        }
        if (address == null ){
            return null;
        }
        // A zero address counts as no storage, so no block is read for it.
        if (!MFAddress.ZERO_ADDR.equals(address)) {
            address = address.add(variable.getBaseoffset());
            return getMemory(address, variable.getLength());
        }
        return null;
    }

    /**
     * An assembler variable with no fixed address is based on a register. The register value
     * captured from "REGISTERS AT ABEND" is looked up under the key "R<n>", as setRegisters stores it.
     */
    private Data asmData(ASMVariable variable) {
        MFAddress address = variable.getAddress();
        if (MFAddress.ZERO_ADDR.equals(address)) {
            String register = String.format("R%d", variable.getBase_reg());
            address = specialAddress.get(register);
        }
        if (address != null && !MFAddress.ZERO_ADDR.equals(address)){
            int disp = (Integer)Attribute.getValue("gt_disp", variable.getAttributes());
            address = address.add(disp);
            return getMemory(address,variable.getLength());
        }
        return null;
    }

    /**
     * A COBOL variable with no fixed address is based on a base locator cell. gt_base picks the
     * locator kind and gt_cell its number (hex, as every gt_ attribute), giving a key such as
     * "BLW=0003 PGM=PROG1".
     */
    private Data cobolData(CobolVariable variable) {
        MFAddress address = variable.getAddress();
        if (MFAddress.ZERO_ADDR.equals(address)) {
            int baseType = (Integer)Attribute.getValue("gt_base", variable.getAttributes());
            String blType;
            switch (baseType){
            case 1: 
                blType = "BLW";
                break;
            case 2:
                blType = "BLL";
                break;
            case 3: 
                blType = "BLF";
                break;
            case 8:
                blType = "BLX"; 
                break;
            case 9:
                blType = "BLK";
                break;
            default:
                return null;
            }
            String cellStr = variable.getAttribute("gt_cell");
            if (cellStr != null && !cellStr.isEmpty()) {
                try {
                    int cell = Integer.parseInt(cellStr, 16);
                    // The cell number is formatted as four uppercase hex digits to match the
                    // "[BLx=hhhh]" tag parsed from block titles. For example cell "1a" becomes
                    // "BLL=001A".
                    String findCell = String.format("%s=%04X PGM=%s", blType,cell,variable.getProgramName());
                    address = specialAddress.get(findCell);
                    if (address == null){
                        return null;
                    }
                }
                catch (Exception e) {
                    return null;
                }
                    
            }
            else {
                return null;
            }
        }
        if (!MFAddress.ZERO_ADDR.equals(address)){
            int disp = (Integer)Attribute.getValue("gt_disp", variable.getAttributes());
            address = address.add(disp);
            return getMemory(address,variable.getLength());
        }
        return null;
    }

    /**
     * Given an address and a length return a Data block that contains this
     * data. If the data is not loaded then we will return null
     * 
     * @param address The memory address
     * @param length The amount of memory to get.
     * @return A data block containing data, null otherwise
     */

    public Data getMemory(MFAddress address, int length) {
        setMemory();
        
        // Only the start address is checked against a block. If address plus length runs past the
        // block end, the outcome depends on Data.getData.
        int index = findParent(address, 0);
        if (index == -1) {
            return null;
        }
        Data data = addressBlocks.get(index);
        MFAddress dataAddress = data.getAddress();
        // The offset is relative to the start of the block that holds the address, after any
        // adjacent blocks were merged into it.
        long offset = address.subtract(dataAddress);
        Data newdata = new Data(data.getData((int)offset, length),address,"Backing Data");
        newdata.setMemoryManager(this);
        return newdata;
    }

    /**
     * Performs a one time load of all memory blocks and updates any information
     * needed to perform the retrieval of variable data.
     */
    private void setMemory() {

        // The flag is set before loading, so a call made again during the load does not load the
        // blocks a second time.
        if (memorySet) {
            return;
        }
        specialAddress = new HashMap<String, MFAddress>();
        addressBlocks = new ArrayList<Data>();
        
        memorySet = true;
        ArrayList<Data> list = getMemory(root);

        for (Data data : list) {
            setMemory(data);
        }
        // Registers are taken from the report text, not from the data blocks, so they are searched
        // for separately after the blocks are loaded.
        getRegisters(root);  //Registers are nested in the tree so search for them
        log.log(Level.FINE,"Special Address {0}",specialAddress);

    }

    /**
     * blockLocators matches tags such as "[BLW=0003]". registerLocators matches lines starting "R0
     * " through "R15 ". wordLocators matches any other bracketed word.
     */
    private final static Pattern blockLocators = Pattern.compile("\\[BL[LWFKX]=[0-9A-F]{4}]");
    private final static Pattern registerLocators = Pattern.compile("^R[0-9][ 0-5] ");
    private final static Pattern wordLocators = Pattern.compile("\\[{1}[\\w@:\\-]+]");

    private boolean getRegisters(SymBatDumpTreeNode node) {

        // Only the first "REGISTERS AT ABEND" node found depth-first is used.
        if (node.getTitle().equalsIgnoreCase("REGISTERS AT ABEND")) {
            setRegisters(node);
            return true;
        }
        for (DumpTreeNode child : node.getChildren()) {
            if (getRegisters((SymBatDumpTreeNode)child)) {
                return true;
            }
        }
        return false;
    }

    private void setRegisters(SymBatDumpTreeNode node) {
        Document document = abend.getDocument();
        if (document == null) {
            return;
        }
        int startline = node.getStartLine();
        int endline = 0;

        String[] lines;

        String region;

        int firstoffset;
        int lastoffset;
        int span;

        int regCount = 0;

        endline = node.getEndLine();

        try {
            firstoffset = document.getLineOffset(startline);

            // An end line of 0 means the node runs to the end of the document.
            lastoffset = endline == 0 ? document.getLength() : document.getLineOffset(endline) - 1;
            span = lastoffset - firstoffset;

            region = document.get(firstoffset, span);

            lines = region.split(HexUtil.LF);

            for (String line : lines) {
                // Sixteen registers, R0 to R15, complete the set, so no further lines are scanned.
                if (regCount > 15) { //We have all our registers
                    return;
                }
                Matcher register = registerLocators.matcher(line);
                if (register.find()) {
                    ++regCount;
                    // The key is the register name alone, such as "R12". It is not qualified with
                    // a program.
                    String blcell = register.group().trim();
                    int index = line.indexOf(' ');
                    // Skips the run of blanks after the register name so the next word is read as
                    // the address.
                    while (line.charAt(index) == ' ') {
                        ++index;
                    }
                    int next = line.indexOf(' ', index);
                    if (next == -1) {
                        next = line.length();
                    }
                    String addr = line.substring(index, next);
                    try {
                        MFAddress address = new MFAddress(addr);
                        specialAddress.put(blcell, address);
                    }
                    catch (Exception e) {
                    }
                }
            }
        }
        catch (BadLocationException e) {
        }
    }

    /**
     * Sets all of the supporting data structures for this memory manager. All
     * of the addresses are isolated from the data blocks. We determine if the
     * are contiguous and if this is true we combine the data blocks otherwise
     * we store the address and the data block for later use.
     * 
     * @param data The memory block
     */
    private void setMemory(Data data) {
        // Display-only and empty blocks carry no storage and are not indexed. Their children are
        // also skipped.
        if (data.isEmpty() || data.getDataType() == Data.DataType.displayOnly) {
            return;
        }
        MFAddress startAddress = data.getAddress();
        if (!startAddress.equals(MFAddress.ZERO_ADDR)) {
            String title = data.getTitle();

            Matcher blCells = blockLocators.matcher(title);
            String program = "";
            // A title such as "PGM:PROG1 ..." gives the program name, which runs up to the first
            // blank, and the rest of the title. The prefix comes from getMemory(DumpTreeNode).
            if (title.startsWith("PGM:")) {
                int ix = title.indexOf(' ');
                program = title.substring(4,ix);
                title = title.substring(ix + 1);
            }
            if (blCells.find()) {
                String blcell = blCells.group();
                // The tag is removed with the opening bracket escaped so it matches literally. The
                // brackets are then stripped, leaving "BLW=0003".
                title = title.replaceFirst("\\" + blcell, "").trim();
                blcell = blcell.substring(1, blcell.length() - 1);

                specialAddress.put(String.format("%s PGM=%s", blcell,program), startAddress);
            }
            else {
                Matcher words = wordLocators.matcher(title);
                if (words.find()) {
                    String word = words.group();
                    title = title.replaceFirst("\\" + word, "").trim();
                    word = word.substring(1, word.length() - 1);
                    // Named areas are stored as "<TITLE>:<word> PGM=<program>" with the rest of
                    // the title in upper case.
                    specialAddress.put(String.format("%s:%s PGM=%s",title.toUpperCase(),word,program), startAddress);
                }
                else if (title.toUpperCase().equals(STATIC)){
                    specialAddress.put(String.format("%s PGM=%s", STATIC, program), startAddress);
                }
            }

            int length = data.getLength();
            // Looks for an existing block that covers the new block's start, or one that ends
            // just before it.
            int index = findParent(startAddress, length - 1);
            if (index == -1) {
                index = findPrevious(startAddress);
            }
            if (index == -1) {
                // A block not covered by any existing one is stored as a copy under its remaining
                // title.
                Data newdata = new Data(data.getData(),startAddress,title);
                newdata.setMemoryManager(this);
                addressBlocks.add(newdata);
            }
            else {
                Data parent = addressBlocks.get(index);
                MFAddress newAddress = parent.getAddress().add(parent.getLength());
                // The new block is appended to its parent only when it starts exactly at the
                // parent's end. Other overlaps are dropped.
                if (newAddress.equals(startAddress)) {
                    // Merge blocks
                    byte olddata[] = parent.getData();
                    byte[] bytes = Arrays.copyOf(olddata, olddata.length + data.getLength());
                    byte[] newdata = data.getData();
                    System.arraycopy(newdata, 0, bytes, olddata.length, newdata.length);
                    parent.setData(bytes);
                }
            }
        }
        // Children are indexed after their parent, so the parent's block exists before any child
        // is merged into it.
        for (Data child : data.getChildren()) {
            setMemory(child);
        }
    }

    /**
     * Given an address and a length, return the index of the data block that
     * contains this information
     * 
     * @param address The address we are looking for
     * @param length The length of the data from the address
     * @return the index of the data block that contains the information, -1 if
     *         not found
     */
    private int findParent(MFAddress address, int length) {
        for (int index = 0; index < addressBlocks.size(); index++) {
            Data parent = addressBlocks.get(index);
            MFAddress startAddress = parent.getAddress();
            MFAddress endAddress = startAddress.add(parent.getLength() - 1);
            int result = address.compareTo(startAddress);
            if (result >= 0) {
                result = address.compareTo(endAddress);
                if (result <= 0) {
                    return index;
                }
            }
        }
        return -1;
    }

    private int findPrevious(MFAddress address) {
        for (int index = 0; index < addressBlocks.size(); index++) {
            Data parent = addressBlocks.get(index);
            if (parent.getAddress().add(parent.getLength()).equals(address)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * This method goes through the tree node list and finds all of the loaders
     * that have a data object that dumped memory and returns this list.
     * 
     * @param node The start node
     * @return The list of data objects that have dumped memory
     */
    private ArrayList<Data> getMemory(DumpTreeNode node) {
        ArrayList<Data> list = new ArrayList<Data>();

        Data data = abend.getDataItem(node);
        if (data != null && !data.isEmpty()) {
            list.add(data);
        }
        for (DumpTreeNode child : node.getChildren()) {
            list.addAll(getMemory(child));
        }
        // A node titled "PROGRAM <name>" with a name of up to 8 characters tags every block
        // beneath it with the prefix "PGM:<name>".
        String[] title = node.getTitle().toUpperCase().split(" +");

        if (title.length == 2 && title[0].equals("PROGRAM") && title[1].length() < 9) {
            String prefix = "PGM:" + title[1];
            for (Data item : list) {
                item.setPrefix(prefix);
            }
            return list;
        }
        return list;
    }

    @Override
    public void init()
    {
        setMemory();        
    }
}
