/*
 * Turns sections of an abend's IPCS text report into Data objects on demand, one per
 * SymBatDumpTreeNode, caching each result on the node. On the first request getData has buildDoc
 * fill the abend's Document from its report (when empty) and detect the addressing mode.
 * extractData then sets a line window from the node and sends it either to addPSW or to analyze,
 * which hands lines to buildAddress, buildAddress2, buildRegister or buildRegister2. Every builder
 * reads through readLine, so the currentLine, startline and endline fields form one cursor shared
 * by all of them, and each builder resumes where the previous reader stopped.
 */
package com.ca.symdump.batch;

import com.ca.symdump.BuildDocument;
import com.ca.symdump.DumpTreeNode;
import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.MFAddress;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.Data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.FindReplaceDocumentAdapter;
import org.eclipse.jface.text.IRegion;

/**
 * Constructs <code>Data</code> objects from the IPCS Document that is returned for the Abend.
 * Each DumpTreeNode contains line number references so that the data can be quickly extracted from the Document when it is needed.
 * Registers are reconstructed from their specific formats.
 */
public class BuildData {

  /**
   * Matches one run of non-whitespace; the builders pick columns by token position, such as token
   * 0 for a row address and token 2 for the first data word.
   */
  private static final Pattern pattern = Pattern.compile("[^ \\t\\r\\n\\v\\f]+"); //$NON-NLS-1$
  /**
   * Matches a block locator cell at the start of a line: "BL", one of L, W, F, K or X, "=", then
   * four uppercase hex digits.
   */
  private static final Pattern blockLocators = Pattern.compile("^BL[LWFKX]=[0-9A-F]{4}"); //$NON-NLS-1$
  /**
   * Address words that buildAddress2 does not append to the Data title when it meets the "ADDRESS
   * OFFSET" header line.
   */
  private static final String[] skip = {"ADDRESS", "STATIC",  "SQLA", "SQLCA"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
  
  /**
   * Supplies the Document and report, tags built Data with its hash code as owner, and receives
   * the detected addressing mode.
   */
  private SymBatAbend abend;
  
  public BuildData(final SymBatAbend abend) {
    this.abend = abend;
  }
  
  static final String cacopyright = "Copyright \u00A9 2016 Acme"; //$NON-NLS-1$
  
  private static final String sourceClass = BuildData.class.getName();
  Logger log = Logger.getLogger(sourceClass);
  Level baseLevel = log.getLevel();

  /**
   * Built once by the first getData call and reused for every later node; it is the abend's own
   * Document object.
   */
  private Document document;
  /**
   * Shared read cursor; readLine advances it, and buildAddress2 steps it back by one to hand a
   * line back to analyze.
   */
  private int currentLine = 0;
  private int startline = 0;
  /**
   * Zero means the node's window runs to the end of the document.
   */
  private int endline = 0;
  /**
   * Set by buildDoc and applied to the addresses built here; stays UNDEFINED when the report has
   * no addressing mode marker.
   */
  private MFAddress.Amode aMode = MFAddress.Amode.UNDEFINED;
  
  /**
   * A node with cached Data, or one marked as failed, is returned as is, so a failed node yields
   * null without another parse. Otherwise the result, null included, is stored on the node.
   */
  public synchronized Data getData(final SymBatDumpTreeNode node) {
    Data data = node.getData();

    if (data != null || node.hasFailed()) {
      // Already built, or previously failed to build.
      return data;
    }
    // Only the first call pays for building the Document and detecting the addressing mode.
    if (document == null) {
      document = buildDoc(node);
    }
    if (document != null) {
      data = extractData(node);
      node.setData(data);
      // Setting the owner to the abend's hash code ties each built Data to the abend it came from.
      if (data != null && abend != null) {
        data.setOwner(abend.hashCode());
      }
    }
    return data;
  }
   
  private synchronized Data extractData(final SymBatDumpTreeNode node) {
    try {
      startline = node.getStartLine();
      currentLine = startline;
  
      endline = node.getEndLine();
      // Both offsets are computed only for the PSW test below; the builders read the window line
      // by line through readLine instead.
      int firstoffset = document.getLineOffset(startline);
      int lastoffset;
      if (endline == 0) {
        lastoffset = document.getLength();
      } else {
        lastoffset = document.getLineOffset(endline) - 1;
      }
      int span = lastoffset - firstoffset;
      String region = document.get(firstoffset, span);
      // The phrase must appear after the region's first character to select the PSW path.
      if (region.indexOf("PROGRAM STATUS WORD") > 0) { //$NON-NLS-1$
        return addPSW(node);
      }
      return analyze(node);
    } catch (BadLocationException e) {
      // On a bad line offset the caller still gets a non-null, empty Data titled after the node.
      Data newdata = new Data(node.getTitle()); 
      newdata.setMemoryManager(node.getAbend().getMemoryManager());
      return newdata;
    }
  }

  /**
   * Fills the abend's Document only when it is empty and the report came back with error level 0,
   * so a failed report leaves an empty Document whose reads return nothing.
   */
  private Document buildDoc(final DumpTreeNode node) {
    Document doc = abend.getDocument();
    if (doc.getLength() == 0) {
      XMLRequest xml = abend.getReport(node);
      if (xml.getErrorLevel() == 0) {
        try {
          doc.replace(0, 0, BuildDocument.buildDocument(xml).get());
        } catch (BadLocationException e) {
          log.log(Level.INFO, e.getClass().getSimpleName(), e);
        }
      }
    }
    
    FindReplaceDocumentAdapter finder = new FindReplaceDocumentAdapter(doc);
    
    try {
      // Forward, case-insensitive, plain-text search from the start for the first addressing mode
      // marker.
      IRegion region = finder.find(0, "-BIT ADDRESSING MODE", true, false, false, false); //$NON-NLS-1$
      if (region != null) {
        // The mode is the two characters before the marker; for "31-BIT ADDRESSING MODE" they are
        // "31", giving AMODE31. A marker in the first two characters has nothing before it and is
        // ignored.
        int index = region.getOffset() - 2;
        if (index >= 0) {
          String mode = doc.get(index, 2);
          try {
            switch (Integer.parseInt(mode)) {
            case 24:
              aMode = MFAddress.Amode.AMODE24;
              break;
            case 31:
              aMode = MFAddress.Amode.AMODE31;
              break;
            case 64:
              aMode = MFAddress.Amode.AMODE64;
              break;
            default:
              break;
            }
          } catch (NumberFormatException e) {
            // The addressing mode stays as it was.
          }
        }
      }
    } catch (BadLocationException e) {
    }
    // Called even when no mode was found, so the abend then gets the current aMode.
    abend.setAmode(aMode);
    return doc;
  }

  /**
   * Scans the window for the header line, then reads three more lines and decodes the third of
   * them as the PSW. The Data gets address zero and a stride of 32.
   */
  private Data addPSW(final SymBatDumpTreeNode node) {
    ByteArrayOutputStream writer = new ByteArrayOutputStream(4096);
    byte[] bytes = new byte[0];
  
    int stride = 32;
    MFAddress address = MFAddress.ZERO_ADDR;
    address.setAmode(aMode);
    try {
      String line;
      while ((line = readLine()) != null) {
        int ptr = -1;
        ptr = line.indexOf(" PROGRAM STATUS WORD "); //$NON-NLS-1$
        if (ptr > -1) { 
          for (int count = 0; count < 3; ++count) {
            line = readLine();
          }
          // The first 35 characters hold four 8-digit hex words with single spaces between them (4
          // × 8 + 3 = 35); dropping the spaces leaves 32 hex digits, or 16 bytes.
          String psw = line.substring(0, 35).replaceAll(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
          bytes = HexUtil.HextoBytes(psw);
          writer.write(bytes);
          break;
        }
      }
    } catch (IOException e) {
      log.log(Level.INFO, e.getClass().getSimpleName(), e);
    }
    if (writer.size() > 0) {
      Data data = new Data(writer.toByteArray(), address, node.getTitle());
      data.setTooltipText(node.getFullTooltipText());
      data.setStride(stride);
      data.setMemoryManager(node.getAbend().getMemoryManager());
      return data;
    }
    // No header in the window gives null, which getData then caches on the node.
    return null;
  }
  
  private String readLine() {
    // Every read stays within startline to endline inclusive, or to the end of the document when
    // endline is 0, and once past that it returns null until extractData resets the cursor.
    if (currentLine < startline) {
      currentLine = startline;
    }
    if ((endline != 0 && currentLine > endline) || currentLine >= document.getNumberOfLines()) {
      return null;
    }
    try {
      // The post-increment is what lets each builder consume its own lines, with analyze resuming
      // after the last line a builder read.
      IRegion region = document.getLineInformation(currentLine++);
      return document.get(region.getOffset(), region.getLength());
    } catch (BadLocationException e) {
      log.log(Level.INFO, e.getClass().getSimpleName(), e);
    }
    return null;
  }
  
  /**
   * Sorts each line. A line with "(DECIMAL", other than "MODULE LENGTH:", takes its first word
   * plus a space as the address word; any other line looks for "ADDRESS ". Lines starting with "R"
   * are registers.
   */
  private Data analyze(final SymBatDumpTreeNode node) {
    ArrayList<Data> data = new ArrayList<>();
    String line;
    while ((line = readLine()) != null) {
      String addressWord = null;  //  Tunes search for 'ADDRESS ' word based on data in line.
      int address = -1;  //  Indicates whether address was found or not, where it was found.
      int decimal = line.indexOf("(DECIMAL"); //$NON-NLS-1$
      if (decimal != -1) {
        if (line.startsWith("MODULE LENGTH:")) { //$NON-NLS-1$
          decimal = -1;
        } else {
          address = line.indexOf(' ');
          if (address != -1) {
            address++;  //  Include the trailing space in the address word.
            addressWord = line.substring(0, address);
          }
        }
      } else {
        address = line.indexOf("ADDRESS "); //$NON-NLS-1$
        if (address != -1) {
          addressWord = "ADDRESS "; //$NON-NLS-1$
        }
      }
      if (address > -1 && addressWord != null) {
        int offset = line.indexOf(" OFFSET", address + addressWord.length()); //$NON-NLS-1$
        // The address word must start the line and be followed by " OFFSET" to route to
        // buildAddress.
        if (offset > 0 && address == 0) {
          data.add(buildAddress(line, node));
          continue;
        }
        // Otherwise the line must have the shape WORD address LENGTH length ... (DECIMAL ...:
        // token 0 equals the word, token 1 is the address, token 2 is "LENGTH", token 3 is
        // skipped, and any later token "(DECIMAL" completes the match.
        int length = line.indexOf(" LENGTH ", address + addressWord.length()); //$NON-NLS-1$
        if (length > 0) {
          Matcher matcher = pattern.matcher(line);
          int addrix = -1;
          int lengthix = -1;
          int decimalix = -1;
          int count = 0;
          String addr = null;
          while (matcher.find()) {
            String token = matcher.group();
            switch (count++) {
            case 0:
              if (token.equals(addressWord.trim())) {
                addrix = matcher.start();
              }
              break;
            case 1:
              addr = token;
              break;
            case 2:
              if (token.equals("LENGTH")) { //$NON-NLS-1$
                lengthix = matcher.start();
              }
              break;
            case 3:
              break;
            default:
              if (token.equals("(DECIMAL")) { //$NON-NLS-1$
                decimalix = matcher.start();
              }
              break;
            }
          }
          if (addrix != -1 && lengthix != -1 && decimalix != -1) {
            data.add(buildAddress2(addr, node, addressWord.trim()));
          }
        }
        // Address lines that fit neither shape are dropped and never reach the register test.
        continue;
      }
      if (line.startsWith("R")) { //$NON-NLS-1$
        // A " = " after the first character marks the summary form read by buildRegister; any
        // other R line goes to buildRegister2.
        int equals = line.indexOf(" = ", 1); //$NON-NLS-1$
        if (equals > 0) {
          data.add(buildRegister(line, node));
        } else {
          data.add(buildRegister2(line, node));
        }
      }
    }
    // Builders return null when they gathered no bytes; those entries are removed before counting.
    for (Iterator<Data> it = data.iterator(); it.hasNext();) {
      if (it.next() == null) {
        it.remove();
      }
    }
    // Zero results give an empty Data, one is returned directly, and several become children of a
    // parent titled from the node with any trailing "Section" part cut off, so "Working Storage
    // Section" becomes "Working Storage".
    switch (data.size()) {
    case 0: 
      Data newdata = new Data(node.getTitle());
      newdata.setMemoryManager(node.getAbend().getMemoryManager());
      return newdata;
    case 1: 
      return data.get(0);
    default:
      String title = node.getTitle().trim();
      int index = title.lastIndexOf("Section"); //$NON-NLS-1$
      if (index != -1) {
        title = title.substring(0, index).trim();
      }
      Data result = new Data(title);
      result.setMemoryManager(node.getAbend().getMemoryManager());
      result.addChildren(data);
      return result;
    }
  }

  /**
   * Token 0 of the summary line names the register and token 2 is its value, stripped of its flag
   * bit and used as the start address. Dump rows then follow until a blank line.
   */
  private Data buildRegister(final String string, final SymBatDumpTreeNode node) {
    ByteArrayOutputStream writer = new ByteArrayOutputStream(4096);
    String register = null;
    MFAddress address = null;
    int addrstart = 0;
    int addrend = 0;
    int datastart = 0;
    Matcher matcher = pattern.matcher(string);
    int count = 0;
    while (matcher.find()) {
      if (count > 2) {
        break;
      }
      switch (count++) {
      case 0:
        register = matcher.group();
        break;
      case 2:
        addrstart = matcher.start();
        addrend = matcher.end();
        break;
      default:
       break;
      }
    }
    
    String addr = string.substring(addrstart, addrend);
    try {
      address = new MFAddress(addr).setAmode(aMode).stripFlagBit();
    } catch (Exception e) {
      log.log(Level.INFO, e.getClass().getSimpleName(), e);
    }
    String line = readLine();  //  Skip the line that follows the summary line (Rn = ).
    boolean line1 = true;
    boolean more = true;
    int stride = -1;
    while ((line = readLine()) != null) {
      if (!more) {
        break;
      }
      if (line1) {
        line1 = false;
        matcher = pattern.matcher(line);
        count = 0;
        // The first dump row fixes the columns for all later rows: token 0 spans the row address
        // and token 2 starts the hex data.
        while (matcher.find() && count < 3) {
          switch (count++) {
          case 0:
            addrstart = matcher.start();
            addrend = matcher.end();
            break;
          case 1:
            break;
          case 2:
            datastart = matcher.start();
            break;
          default:
            break;
          }
        }
      }
      if (line.trim().length() == 0) {
        more = false;
        break;
      }
      addr = line.substring(addrstart, addrend);
      MFAddress thisAddress = null;
      try {
        thisAddress = new MFAddress(addr);
        thisAddress.setAmode(aMode);
        // Rows starting below the register's address are skipped, so the bytes begin at the first
        // row at or above it.
        if (thisAddress.compareTo(address) >= 0) {
          int firstStar = line.indexOf('*');
          if (firstStar > datastart) {
            String data = line.substring(datastart, firstStar).replaceAll(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
            byte[] bytes = HexUtil.HextoBytes(data);
            // The stride is the byte count of the first row kept.
            if (stride == -1) {
              stride = bytes.length;
            }
            try {
              writer.write(bytes);
            } catch (IOException e) {
              log.log(Level.INFO, e.getClass().getSimpleName(), e);
            }
          }
        }
      } catch (Exception e) {
        log.log(Level.INFO, e.getClass().getSimpleName(), e);
      }
    }
    if (writer.size() > 0) {
      Data data = new Data(writer.toByteArray(), address, register, Data.DataType.registerMemory);
      data.setTooltipText(node.getFullTooltipText());
      data.setStride(stride);
      data.setMemoryManager(node.getAbend().getMemoryManager());
      return data;
    }
    return null;
  }
  
  private Data buildRegister2(final String string, final SymBatDumpTreeNode node) {
    // A " - R" at index 3 makes the line give no Data.
    int index = string.indexOf(" - R"); //$NON-NLS-1$
    if (index == 3) {
      return null;
    }
    ByteArrayOutputStream writer = new ByteArrayOutputStream(4096);
    MFAddress address = null;
    // The address sits at fixed columns 4 to 12, eight characters, or 4 to 21, seventeen
    // characters, when the line contains an underscore.
    int addrstart = 4;
    int addrend = 12;
    int underscore = -1;
    int stride = 0;
    
    underscore = string.indexOf("_"); //$NON-NLS-1$
    if (underscore != -1) {
      addrend = 21;
    }
    
    String addr = string.substring(addrstart, addrend);
    byte[] bytes = HexUtil.HextoBytes(addr);

    try {
      address = new MFAddress(addr);
      // The address's own bytes are written first, followed by the same column slice from each
      // following line until a blank line.
      writer.write(bytes);
    } catch (Exception e) {
      log.log(Level.INFO, e.getClass().getSimpleName(), e);
    }
    
    try {
      String line;
      boolean more = true;
      while ((line = readLine()) != null) {
        if (line.trim().length() == 0) {
          more = false;
          break;
        }
        addr = line.substring(addrstart, addrend);
        String data = line.substring(addrstart, addrend);
        bytes = HexUtil.HextoBytes(data);
        try {
          writer.write(bytes);
        } catch (IOException e) {
          log.log(Level.INFO, e.getClass().getSimpleName(), e);
        }
      }
    } catch (Exception e) {
      log.log(Level.INFO, e.getClass().getSimpleName(), e);
    } 
    if (writer.size() > 0) {
      Data data = new Data(writer.toByteArray(), address, node.getTitle());
      data.setTooltipText(node.getFullTooltipText());
      data.setStride(stride);
      data.setMemoryManager(node.getAbend().getMemoryManager());
      return data;
    }
    return null;
  }
  
  /**
   * Creates the Data early so its title can collect the block locator and address word while rows
   * are read. The start address falls back to zero when it does not parse.
   */
  private Data buildAddress2(final String addr, final SymBatDumpTreeNode node, String addressWord) {
    String title = node.getTitle().trim();
    int index = title.lastIndexOf("Section");
    if (index != -1) {
      title = title.substring(0, index).trim();
    }
    Data data = new Data(title);
    data.setMemoryManager(node.getAbend().getMemoryManager());

    ByteArrayOutputStream writer = new ByteArrayOutputStream(4096);
    boolean line1 = true;
    int stride = 32;
    MFAddress address;
    try {
      address = new MFAddress(addr);
    } catch (Exception e) {
      log.log(Level.INFO, e.getClass().getSimpleName(), e);
      address = MFAddress.ZERO_ADDR;
    }
    address.setAmode(aMode);
    byte[] bytes = new byte[0];
    int datastart = 0;
    boolean type2 = true;
    boolean more = true;
    String line;
    line0:
    while ((line = readLine()) != null) {
      if(!more) {
        break;
      }
      // A block locator is appended to the title wherever it is found, and is also logged when it
      // appears after the first data row.
      Matcher blCells = blockLocators.matcher(line);
      if (blCells.find()) {
        //  Block locator cells are expected only in the first line processed of data.
        String blcell = blCells.group();
        data.setTitle(data.getTitle() + " [" + blcell + "]"); //$NON-NLS-1$ //$NON-NLS-2$
        if (!line1) {
          log.log(Level.FINE, "found {0} out of place", blcell);
        }
      }
      if (line1) {
        //  Process first line of data to find relative indices of address and data.
        if (line.equals("ADDRESS  OFFSET")) { //$NON-NLS-1$
          String dataTitle = data.getTitle().trim();
          if (addressWord.equals(dataTitle)) {
            continue;  //  The title already names this address word.  Skip.
          }
          // Address words in the skip list keep the title unchanged; the labelled continue moves
          // on to the next line.
          for (String skipWord : skip) {
            if (skipWord.equals(addressWord)) {
              continue line0;
            }
          }
          // When the parent's title starts with "Procedure ", its last word is added, so "DSA"
          // under "Procedure PAYCALC" becomes "DSA:PAYCALC".
          if (addressWord.equals("DSA")) {
            DumpTreeNode parent = node.getParent();
            String name = parent.getTitle();
            if (name.startsWith("Procedure ")) { //$NON-NLS-1$
              int index1 = name.lastIndexOf(' ');
              name = name.substring(index1).trim();
              addressWord = String.format("%s:%s", addressWord, name);
            }
          }
          data.setTitle(String.format("%s [%s]", dataTitle, addressWord));
          continue;
        }

        // Until the first data row, each line resets the data column. A leading "OFFSET" token
        // marks a header, switches to the other layout and skips the line; data then starts at
        // token 1 instead of token 2.
        Matcher matcher = pattern.matcher(line);
        int count = 0;
        while (matcher.find() && count < 3) {
          String token = matcher.group();
          switch (count++) {
          case 0:
            if (token.equals("OFFSET")) { //$NON-NLS-1$
              type2 = false;
              continue line0;
            }
            break;
          case 1:
            if (!type2) {
              datastart = matcher.start();
            }
            break;
          case 2:
            if (type2) {
              datastart = matcher.start();
            }
            break;
          default:
           break;
          }
        }
      }
      // This test follows the header handling, so "ADDRESS  OFFSET" seen before the first data row
      // is not taken as the end.
      if (line.trim().length() == 0 || line.startsWith("ADDRESS ")) {
        currentLine--;  //  Found terminating condition indicator when currentLine was already incremented.  Decrement.
        more = false;
        break;  //  Reached end of current section.
      }
      if (line.endsWith(" SAME AS ABOVE")) { //$NON-NLS-1$
        // Repeats the previous row's bytes to cover the hex range given as "low-high" in token 1,
        // for example 0020-005F gives 63, which writes 32 bytes twice. When that previous row was
        // empty nothing is written.
        for (int skipped = findSkip(line); bytes.length > 0 && skipped >= 0; skipped -= bytes.length) {
          try {
            writer.write(bytes);
          } catch (IOException e) {
            log.log(Level.INFO, e.getClass().getSimpleName(), e);
          }
        }
        continue;
      }
      // Hex data runs from the data column up to the first '*'; rows with no '*' after that column
      // add nothing.
      int firstStar = line.indexOf('*');
      if (firstStar > datastart) {
        String dataString = line.substring(datastart, firstStar).replaceAll(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
        bytes = HexUtil.HextoBytes(dataString);
        if (line1) {
          line1 = false;
          stride = bytes.length;
        }
        try {
          writer.write(bytes);
        } catch (IOException e) {
          log.log(Level.INFO, e.getClass().getSimpleName(), e);
        }
      }
    }
    if (writer.size() > 0) {
      data.setAddress(address);
      data.setData(writer.toByteArray());
      data.setTooltipText(node.getFullTooltipText());
      data.setStride(stride);
      return data;
    }
    return null;
  }

  
  /**
   * Starts on the line after the "ADDRESS ... OFFSET" header that analyze already read, and runs
   * to the end of the window. Until the first row with data, each line resets the columns and
   * takes token 0 as the start address.
   */
  private Data buildAddress(final String string, final SymBatDumpTreeNode node) {
    ByteArrayOutputStream writer = new ByteArrayOutputStream(4096);
    boolean line1 = true;
    int stride = 32;
    MFAddress address = MFAddress.ZERO_ADDR;
    address.setAmode(aMode);
    byte[] bytes = new byte[0];
    int addrstart = 0;
    int addrend = 0;
    int datastart = 0;
    String line;
    while ((line = readLine()) != null) {
      if (line1) {
        Matcher matcher = pattern.matcher(line);
        int count = 0;
        while (matcher.find() && count < 3) {
          switch (count++) {
          case 0:
            addrstart = matcher.start();
            addrend = matcher.end();
            break;
          case 1:
            break;
          case 2:
            datastart = matcher.start();
            break;
          default:
           break;
          }
        }
        String addr = line.substring(addrstart, addrend);
  
        try {
          address = new MFAddress(addr);
          address.setAmode(aMode);
        } catch (Exception e) {
          log.log(Level.INFO, e.getClass().getSimpleName(), e);
        }
      }
      // Same repeat rule as in buildAddress2: the last row's bytes are written again to cover the
      // range from findSkip.
      if (line.endsWith(" SAME AS ABOVE")) { //$NON-NLS-1$
        for (int skipped = findSkip(line); bytes.length > 0 && skipped >= 0; skipped -= bytes.length) {
          try {
            writer.write(bytes);
          } catch (IOException e) {
            log.log(Level.INFO, e.getClass().getSimpleName(), e);
          }
        }
        continue;
      }
      int firstStar = line.indexOf('*');
      if (firstStar > datastart) {
        String data = line.substring(datastart, firstStar).replaceAll(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
        bytes = HexUtil.HextoBytes(data);
        // The first data row fixes the stride, replacing the default of 32.
        if (line1) {
          line1 = false;
          stride = bytes.length;
        }
        try {
          writer.write(bytes);
        } catch (IOException e) {
          log.log(Level.INFO, e.getClass().getSimpleName(), e);
        }
      }
    }
    if (writer.size() > 0) {
      Data data = new Data(writer.toByteArray(), address, node.getTitle());
      
      data.setTooltipText(node.getFullTooltipText());
      data.setStride(stride);
      data.setMemoryManager(node.getAbend().getMemoryManager());
      return data;
    }
    return null;
  }

  /**
   * Returns the high minus low value of the hex range in token 1, so "1000-10FF" gives 255. Fewer
   * than two tokens or non-hex parts give 0, which still lets the caller write the previous row
   * once.
   */
  private int findSkip(final String line) {
    StringTokenizer tokens = new StringTokenizer(line);
    int count = tokens.countTokens();
    if (count < 2) {
      return 0;
    }
    ArrayList<String> token = new ArrayList<>(count);
    while (tokens.hasMoreTokens()) {
      token.add(tokens.nextToken());
    }
    String[] range = token.get(1).split("-"); //$NON-NLS-1$
    try {
      int low = Integer.decode("0x" + range[0]); //$NON-NLS-1$
      int high = Integer.decode("0x" + range[1]); //$NON-NLS-1$
      return (high - low);
    } catch (NumberFormatException e) {
      log.log(Level.INFO, e.getClass().getSimpleName(), e);
    }
    return 0;
  }

  /**
   * @return the document
   */
  public Document getDocument() {
    // Null until getData has built the Document for a first node.
    return document;
  }

}
