/*
 * Holds the plug-in's shared constants: preference and resource keys, view and perspective ids,
 * image registry keys, source file extensions and mainframe file type codes. Two static blocks run
 * when the class is first loaded. The first sorts the extension list in place. The second builds a
 * map from type code to display name by pairing FILE_TYPES with FILE_TYPE_NAMES position by
 * position. FILE_TYPES and FileTypes are the same objects held by FileName, not copies.
 */
package com.ca.testingtools.core;

import com.ca.testingtools.common.FileName;

import java.util.Arrays;
import java.util.HashMap;

/**
 * A plain class used only for its static fields; nothing here depends on an instance.
 */
public class IConstants {
	// Node Objects

	public static final String FILLER = "FILLER"; //$NON-NLS-1$

	// for plug-in
	private static final String PLUGIN_ID = "com.ca.testingtools"; //$NON-NLS-1$

	/**
	 * Extensions for the three supported source languages; these are also the entries of
	 * FILE_EXTENSION_LIST.
	 */
	public static final String FILE_EXTENSION_COBOL = "iCOB"; //$NON-NLS-1$
	public static final String FILE_EXTENSION_PLI = "iPLI"; //$NON-NLS-1$
	public static final String FILE_EXTENSION_ASM = "iASM"; //$NON-NLS-1$
	
	
	/**
	 * Listed in declared order, but reordered by the static block below before any caller can read
	 * it.
	 */
	public static final String[] FILE_EXTENSION_LIST = new String[] {
		FILE_EXTENSION_COBOL,
		FILE_EXTENSION_PLI,
		FILE_EXTENSION_ASM,
	};
	static {
		// Sorts in place by String natural order, which is case-sensitive, giving iASM, iCOB,
		// iPLI; the array is then usable with Arrays.binarySearch.
		Arrays.sort(FILE_EXTENSION_LIST);
	}
	public static final String PLUGIN_ID_TITLE = "CA Testing Tools"; //$NON-NLS-1$

	// Resource Keys
	public static final String PREFIX = PLUGIN_ID + "."; //$NON-NLS-1$
	
	/**
	 * Key name for a server entry.
	 */
	public static final String SERVERENTRY = "Server"; // //$NON-NLS-1$ 
	
	/**
	 * Keys used by name, where the constant's value equals the constant's own name.
	 */
	public static final String DATAVIEW_KEYWORD = "DATAVIEW_KEYWORD"; //$NON-NLS-1$ 
	public static final String SIZE_CLEAR = "SIZE_CLEAR"; //$NON-NLS-1$ 
	public static final String PROTSYM = "PROTSYM"; //$NON-NLS-1$ 
	public static final String SOURCE = "SOURCE"; //$NON-NLS-1$ 
	public static final String MEMBER = "MEMBER"; //$NON-NLS-1$ 

	/**
	 * Display names for the source languages, set apart from the file extension keys above.
	 */
	public static final String PL1 = "PL/I"; //$NON-NLS-1$ 
	public static final String COBOL = "COBOL"; //$NON-NLS-1$ 
	public static final String ASM = "ASM"; //$NON-NLS-1$ 
	
	public static final String INITIAL_CHEATSHEET = "initial_symdump_cheatsheet"; //$NON-NLS-1$ 

	/**
	 * Preference keys for server defaults; their value is the key name itself.
	 */
	public static final String DEFAULT_SERVER_SAVE_PASSWD = "DEFAULT_SERVER_SAVE_PASSWD"; //$NON-NLS-1$ 
	public static final String DEFAULT_SERVER_PORT = "DEFAULT_SERVER_PORT"; //$NON-NLS-1$ 

	// Eclipse Views
	public static final String VIEW_ERROR_LOG = "org.eclipse.pde.runtime.LogView"; //$NON-NLS-1$ 
	/**
	 * Eclipse view ids passed to the workbench when opening a view.
	 */
	public static final String VIEW_HELP = "org.eclipse.help.ui.HelpView"; //$NON-NLS-1$ 

	// Program Objects
	public static final String PERSPECTIVE_ID = PLUGIN_ID + ".perspective"; //$NON-NLS-1$
    
    /**
     * Resolves to "com.ca.testingtools.PreferencePage" through PREFIX.
     */
    public static final String PREFERENCEPAGE_ID =
            PLUGIN_ID + ".PreferencePage"; //$NON-NLS-1$

    // icon/image keys
	public static final String BANNER_ICON_IMPORT_LIST = "BANNER_ICON_IMPORT_LIST"; //$NON-NLS-1$
	/**
	 * Image registry keys; each value is the same text as its constant name.
	 */
	public static final String BANNER_ICON_LOAD_PROTSYM = "BANNER_ICON_LOAD_PROTSYM"; //$NON-NLS-1$
	public static final String BANNER_ICON_SERVER = "BANNER_ICON_SERVER"; //$NON-NLS-1$
	public static final String BANNER_ICON_SERVER_EXPORT = "BANNER_ICON_SERVER_EXPORT"; //$NON-NLS-1$
	public static final String BANNER_ICON_SERVER_IMPORT = "BANNER_ICON_SERVER_IMPORT"; //$NON-NLS-1$
	public static final String ASM_ICON = "ASM_ICON"; //$NON-NLS-1$
	public static final String COB_ICON = "COB_ICON"; //$NON-NLS-1$
	public static final String GENERIC_ICON = "GENERIC_ICON"; //$NON-NLS-1$
	public static final String PLI_ICON = "PLI_ICON"; //$NON-NLS-1$
	public static final String EXPAND_ICON = "EXPAND_ICON"; //$NON-NLS-1$
	public static final String COLLAPSE_ICON = "COLLAPSE_ICON"; //$NON-NLS-1$
	public static final String CA_LOGO_ICON = "CA_LOGO_ICON"; //$NON-NLS-1$
	public static final String UPDATE_ICON = "UPDATE_ICON"; //$NON-NLS-1$
	public static final String REFRESH_ICON = "REFRESH_ICON"; //$NON-NLS-1$
	public static final String PROFILE_ICON = "PROFILE_ICON"; //$NON-NLS-1$
	public static final String PROTSYM_ICON = "PROTSYM_ICON"; //$NON-NLS-1$
	public static final String WARNING_ICON = "WARNING_ICON"; //$NON-NLS-1$

	// Marker Annotations
	public static final String MARKER_ANNOTATION_INSTRUCTION_POINTER =
			PLUGIN_ID + ".lister.pointer"; //$NON-NLS-1$
    
    // New file name definitions
    //
    public static final String[] FILE_TYPE_NAMES = { 
        "IBM PDS",   //$NON-NLS-1$
        "CA Panvalet",        //$NON-NLS-1$
        "CA Librarian",        //$NON-NLS-1$
        "Hierarchical File System",        //$NON-NLS-1$
        "DD Name",        //$NON-NLS-1$
        "CA Endevor",        //$NON-NLS-1$
        "IBM Sequential"        //$NON-NLS-1$
        };
	
    /**
     * Shares the array object from FileName, so a change made through either name is seen through
     * both.
     */
    public static final byte FILE_TYPES[] = FileName.FILE_TYPES;
    /**
     * The same HashMap instance as FileName.FileTypes, not a copy.
     */
    public static final HashMap<String, Byte> FileTypes = FileName.FileTypes;
    public static final HashMap<Byte, String> FileTypesNames;
    static {
    	// Sized for seven names. The loop pairs the name at index i with the code at index i, so
    	// FILE_TYPES must hold at least as many codes, in the same order as the names.
    	FileTypesNames = new HashMap<Byte, String>(7);
    	for (int i=0; i<FILE_TYPE_NAMES.length; i++) {
    		// Boxed to a Byte because HashMap keys must be objects.
    		FileTypesNames.put(new Byte(FILE_TYPES[i]), FILE_TYPE_NAMES[i]);
    	}
    }

    // View property IDs
    // (Must start with "com.ca.testingtools.property.")
    public static final String PROPERTY_PREFIX = 
			"com.ca.testingtools.property.";  //$NON-NLS-1$
	/**
	 * Resolves to "com.ca.testingtools.property.outline", keeping the required prefix.
	 */
	public static final String PROPERTY_OUTLINE = 
			PROPERTY_PREFIX + "outline";  //$NON-NLS-1$

	// MRU Special properties
	public static final String MAX_MRU = "MAX_MRU";  //$NON-NLS-1$
	/**
	 * Keys for reading the MRU list settings.
	 */
	public static final String MRU_COUNT = "mru_count";  //$NON-NLS-1$
	public static final Object MRU_ITEM = "mru_item";  //$NON-NLS-1$

    // Mainframe File types
    /* IBM PDS */
    public static final byte IBMPDS      = 1;
    /* CA Panvalet */
    public static final byte PANVALET    = 2;
    /* CA Librarian */
    public static final byte LIBRARIAN   = 3;
    /* Hierarchical File System */
    public static final byte HFS         = 4;
    /* DD Name */
    public static final byte DDNAME      = 5;
    /* CA Endevor */
    public static final byte ENDEVOR     = 6;
    /* IBM Sequential */
    public static final byte IBMSEQ      = 7;
}
