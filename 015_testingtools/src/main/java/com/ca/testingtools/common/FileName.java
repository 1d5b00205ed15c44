package com.ca.testingtools.common;

import java.util.HashMap;

/**
 * The kinds of mainframe source library a file name can designate. The byte codes in FILE_TYPES are in
 * the order of IConstants.FILE_TYPE_NAMES (IBM PDS, Panvalet, Librarian, HFS, DD name, Endevor, IBM
 * sequential); FileType.name() is the value sent to the server.
 */
public class FileName {

	public enum FileType {
		IBMPDS, PANVALET, LIBRARIAN, HFS, DDNAME, ENDEVOR, IBMSEQ
	}

	public static final byte[] FILE_TYPES;
	public static final HashMap<String, Byte> FileTypes = new HashMap<String, Byte>();

	static {
		FileType[] types = FileType.values();
		FILE_TYPES = new byte[types.length];
		for (FileType type : types) {
			// Each code equals the enum ordinal. Reordering or inserting FileType constants
			// changes the codes and breaks the match with the order of IConstants.FILE_TYPE_NAMES.
			FILE_TYPES[type.ordinal()] = (byte) type.ordinal();
			// The keys are the enum names, the same text that is sent to the server.
			FileTypes.put(type.name(), Byte.valueOf((byte) type.ordinal()));
		}
	}
}
