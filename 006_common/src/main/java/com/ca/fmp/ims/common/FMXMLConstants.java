/*
 * Collects names of XML attributes and elements used in server and data set documents, together
 * with small integer codes, and extends XMLConstants. Interface fields are implicitly public,
 * static and final, so every field here is a constant whether or not it says so.
 */
package com.ca.fmp.ims.common;

import com.ca.testingtools.common.XMLConstants;

/**
 * Interface defines the constants needed for XML attributes.
 */
public interface FMXMLConstants extends XMLConstants {

  /* Constants for defining xml vocabulary */

  final static String cacopyright = "Copyright © 2016 Example Corp";
  public final String DAYCHANGED = "fmgt_fmm_fmjul";
  public final String DSLENGTH = "DSLength";
  public final String DSN = "dsn";
  public final String FILETYPE = "fileType";
  public final String VOLUME = "volume";
  public final String DSORG = "dsorg";
  public final String SIZE = "size";
  public final String TODCHANGED = "fmgt_fmm_fmtim";
  public final String FM_ID = "fm_id";
  public final String MEMBERNAME = "membername";
  public final String FROMDSN = "fromdsn";
  public final String TODSN = "todsn";
  public final String FROMVOL = "fromvol";
  public final String TOVOL = "tovol";
  public final String DISP = "disp";
  public final String TYPE = "type";
  public final String CLOGNUM = "clognum";
  public final String CLOGPOPT = "clogpopt";
  public final String SERVER_DELMEMBER = "ConfirmDeleteMember";
  public final String SERVER_DELDATASET = "ConfirmDeleteDataset";

  public final String SERVER_USEDASDUNIT = "UseDasdUnit";
  public final String SERVER_DASD_UNIT = "DASD_UNIT";
  public final String SERVER_SMS_STORAGE = "SMS_Storage";
  public final String SERVER_SIZEINCYL = "SizeInCYL";

  public final String SERVER_DSNLISTS = "DSNLists";
  public final String SERVER_SELCRIT = "SelectionCriteria";
  public final String SERVER_REFCNTL = "ReformatControl";
  public final String SERVER_CUSRECLAY = "CustomerRecordLayout";

  public final String SERVER_CHLOG_DSN = "ChangeLog_DSN";
  public final String SERVER_USEVOLSER = "UseVolSer";
  public final String SERVER_VOL_SERIAL = "Volume_Serial";
  public final String SERVER_GENERIC_UNIT = "Generic_Unit";
  public final String SERVER_PRIMARY_ALLOC = "PrimaryAlloc";
  public final String SERVER_SEC_ALLOC = "SecondaryAlloc";
  public final String SERVER_CHLOG_Force = "ChangeLog_Force";

  public final String PRINT_DSN = "PrintDSN";
  public final String PRINT_MEMBER = "PrintMember";
  public final String SYSOUT_CLASS = "SysoutClass";
  public final String NO_COPIES = "NoCopies";
  public final String DEST_PRINTER = "DestPrinter";
  public final String EXT_JESNODE = "ExtJESNode";
  public final String USER_JESNODE = "UserJESNode";
  public final String SYSOUT_WRITER = "SysoutWriter";
  public final String DEFINE_PRINTDEST = "DefinePrintDest";

  public final String PRINT_DEST_SEL = "PrintDestSel";

  public final String DATA_SET_DISPOSITION = "DataSetDisposition";
  public final String NEW_ALLOCATION_TYPE = "NewAllocationType";

  public final String FMP_SESSION = "fmpSession";

  /**
   * These codes are held as strings, so they must be compared with equals against text, not as
   * integers.
   */
  public final String BROKEN_PIPE = "32";
  public final String MISSING_SESSION = "16";
  public final String BAD_REQUEST = "20";

  /**
   * The integer codes are reused across groups: Old_Dataset, Old_LayoutMember, Dynamic_SelCrit,
   * Print_Output and Dataset are all 0. A code therefore means something only within its own group
   * and should not be compared with codes from another group.
   */
  public static final int Old_Dataset = 0;
  public static final int New_Dataset = 1;
  public static final int Old_LayoutDataset = 2;
  public static final int New_LayoutDataset = 3;
  public static final int Old_LayoutMember = 0;
  public static final int New_LayoutMember = 1;
  public static final int Dynamic_SelCrit = 0;
  public static final int Print_Output = 0;
  public static final int Record_Display = 1;
  public static final int Field_Display = 2;
  public static final int Max_Mismatch = 3;
  public static final int Page_Size = 4;
  public static final int Properties = 5;
  public static final int CSECT_Compare = 6;
  public static final int Dataset = 0;
  /**
   * Implicitly static like the others, though declared without the keyword.
   */
  public final int LayoutDataset = 1;
  public final int Member = 0;
  public final int LayoutMember = 1;
  public final String COPYBOOK = "LAYOUT";
  public final String CRL = "CRL";
}
