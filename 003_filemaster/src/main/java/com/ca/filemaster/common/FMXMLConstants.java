/*
 * Shared string and integer constants for the File Master code: XML attribute and setting names,
 * error levels and index values. It extends the common XMLConstants, so one import reaches both
 * sets.
 */
package com.ca.filemaster.common;

import com.ca.testingtools.common.XMLConstants;

/**
 *
 *	XML-related constants for File Master.
 *
 */
public interface FMXMLConstants extends XMLConstants {
	static final String cacopyright = "Copyright \u00A9 2016 Example Corp"; 

	static final String DAYCHANGED = "fmgt_fmm_fmjul";
	static final String TODCHANGED = "fmgt_fmm_fmtim";
	/**
	 * FMXMLFile writes these as attribute names. Volume, file type, length, dsorg, size, id and
	 * type values are URL-encoded there, while member and from/to dataset names are trimmed
	 * instead.
	 */
	static final String DSLENGTH = "DSLength";
	static final String DSN = "dsn";
	static final String FM_ID = "fm_id";
	static final String FILETYPE = "fileType";
	static final String VOLUME = "volume";
	static final String DSORG = "dsorg";
	static final String MEMBERNAME = "membername";
	static final String SIZE = "size";
	static final String FROMDSN = "fromdsn";
	static final String TODSN = "todsn";
	static final String FROMVOL = "fromvol";
	static final String TOVOL = "tovol";
	static final String DISP = "disp";
	static final String TYPE = "type";
	
	/**
	 * The trailing comments in this block and the next give the abbreviation or meaning each key
	 * matches; keep them with the value when adding keys.
	 */
	static final String CLOGNUM = "clognum";						// CLOG number
	static final String CLOGPOPT = "clogpopt";						// CLOG parmopt
	
	/**
	 * Named settings grouped under a SERVER_ prefix. Their values are mixed-case words, unlike the
	 * lower-case attribute names above, so match them exactly.
	 */
	static final String SERVER_DELMEMBER = "ConfirmDeleteMember";
	static final String SERVER_DELDATASET = "ConfirmDeleteDataset";
	static final String SERVER_USEDASDUNIT = "UseDasdUnit";
	static final String SERVER_DASD_UNIT = "DASD_UNIT";
	static final String SERVER_SMS_STORAGE = "SMS_Storage";
	static final String SERVER_SIZEINCYL = "SizeInCYL";
	static final String SERVER_DSNLISTS = "DSNLists";
	static final String SERVER_SELCRIT = "SelectionCriteria";		// CSR
	static final String SERVER_REFCNTL = "ReformatControl";			// DRR
	static final String SERVER_CUSRECLAY = "CustomerRecordLayout";	// CRL
	static final String SERVER_CHLOG_DSN = "ChangeLog_DSN";			// CLOG DSN
	static final String SERVER_USEVOLSER = "UseVolSer";
	static final String SERVER_VOL_SERIAL = "Volume_Serial";
	static final String SERVER_GENERIC_UNIT = "Generic_Unit";
	static final String SERVER_PRIMARY_ALLOC = "PrimaryAlloc";
	static final String SERVER_SEC_ALLOC = "SecondaryAlloc";
	static final String SERVER_CHLOG_Force = "ChangeLog_Force";

	/**
	 * Print-related setting keys. NEW_ALLOCATION_TYPE's comment lists the four allocation types it
	 * takes.
	 */
	static final String PRINT_DSN = "PrintDSN";						// Print Dataset
	static final String PRINT_MEMBER = "PrintMember";				// Print Member
	static final String SYSOUT_CLASS = "SysoutClass";				// Sysout Class
	static final String NO_COPIES = "NoCopies";						// No. Copies
	static final String DEST_PRINTER = "DestPrinter";				// Destination Printer
	static final String EXT_JESNODE = "ExtJESNode";					// External JES Node
	static final String USER_JESNODE = "UserJESNode";				// User ID at this Node
	static final String SYSOUT_WRITER = "SysoutWriter";				// Internal Sysout Writer Name
	static final String DEFINE_PRINTDEST = "DefinePrintDest";		// General Print Line Destinations
	static final String PRINT_DEST_SEL = "PrintDestSel";			// Selected Printers
	static final String DATA_SET_DISPOSITION = "DataSetDisposition"; // Allocation Dataset close status and action
	static final String NEW_ALLOCATION_TYPE = "NewAllocationType";	// New Allocation type ["DASD" "GENERIC" "VOLSER" "SMS"]
	
	// profile properties
	static final String FMP_SESSION = "fmpSession";
	// error levels
	static final String BROKEN_PIPE = "32";
	/**
	 * Error levels are kept as strings, while FMValidateCredentials stores levels as int, so
	 * compare them only after parsing or converting.
	 */
	static final String MISSING_SESSION = "16";
	static final String BAD_REQUEST = "20";
	
	/**
	 * The values repeat across groups: Old_Dataset, Old_LayoutMember and Dynamic_SelCrit are all
	 * 0. A value only has meaning next to the group it came from.
	 */
	static final int Old_Dataset = 0;
	static final int New_Dataset = 1;
	static final int Old_LayoutDataset = 2;
	static final int New_LayoutDataset = 3;
	static final int Old_LayoutMember = 0;
	static final int New_LayoutMember = 1;
	static final int Dynamic_SelCrit = 0;
	
	/**
	 * Seven consecutive values from 0 to 6, so they can serve as indexes into a seven-slot array
	 * or list.
	 */
	static final int Print_Output = 0;
	static final int Record_Display = 1;
	static final int Field_Display = 2;
	static final int Max_Mismatch = 3;
	static final int Page_Size = 4;
	static final int Properties = 5;
	static final int CSECT_Compare = 6;
	
	/**
	 * Both pairs run 0 and 1. Dataset and Member share 0, so they cannot tell a dataset from a
	 * member.
	 */
	static final int Dataset = 0;
	static final int LayoutDataset = 1;
	static final int Member = 0;
	static final int LayoutMember = 1;
	
	/**
	 * The value "LAYOUT" differs from the constant's name, so code comparing with the literal must
	 * use the value, not the name.
	 */
	static final String COPYBOOK = "LAYOUT";
	static final String CRL = "CRL";
}
