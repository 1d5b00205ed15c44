/*
 * Loads reserved-word lists once, when the class is first used, from the bundle's
 * reservedwords.xml and answers membership queries against them. The static initializer reads
 * every COBOL, ASSEMBLER, ASM_MACHINE and PLI element, splits its comma-separated words attribute,
 * and fills one static map per language. containsWord then picks a map by group code and does an
 * exact, case-sensitive key lookup. The maps are private and only written during class
 * initialization, so lookups need no setup call.
 */
package com.ca.testingtools.protsym.ui.lister.util;

import com.ca.testingtools.protsym.Activator;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;
import org.osgi.framework.Bundle;

/**
 * Static class to return information about reserved words
 */
public class ReservedWordProvider {
    static final String cacopyright = "Copyright © 2016 Example Corp";

	/**
	 * Group codes accepted by containsWord; only the COBOL, assembler, machine and PLI codes have
	 * a case there, so the other codes always make it return false.
	 */
	public static final int COBOL_RESERVED_WORDS = 1;
	public static final int COBOL_COMMENT_WORDS = 2;
	public static final int CICS_RESERVED_WORDS = 5;
	public static final int ASM_RESERVED_WORDS = 10;
	public static final int ASM_MACHINE_WORDS = 11;
	public static final int PLI_RESERVED_WORDS = 15;
    private static final String ATTRIBUTE_DELIMITER = ",";
	
	private static final String COBOL_ELEMENT_NAME = "COBOL";
	private static final String CICS_ELEMENT_NAME = "CICS";
	private static final String ASM_ELEMENT_NAME = "ASSEMBLER";
	private static final String ASM_MACHINE_ELEMENT_NAME = "ASM_MACHINE";
	private static final String PLI_ELEMENT_NAME = "PLI";
	private static final String ATTRIBUTE_NAME = "words";

	/**
	 * Used as sets: each word is stored as a key with a null value, and only containsKey is ever
	 * read.
	 */
	private static final HashMap<String, Object> cobolWords = new HashMap<String, Object>();
	private static final HashMap<String, Object> asmMachWords = new HashMap<String, Object>();
	private static final HashMap<String, Object> asmWords = new HashMap<String, Object>();
	private static final HashMap<String, Object> pliWords = new HashMap<String, Object>();

	static {
        // Any exception here is logged and ends loading; maps filled before the failure keep their
        // words and the rest stay empty, so lookups in them return false.
        try {
            Bundle bundle = Activator.getDefault().getBundle();
            URL urlEntry = bundle.getEntry("reservedwords.xml");
            InputStream urlStream = urlEntry.openStream();
            InputStreamReader urlReader = new InputStreamReader(urlStream);

            XMLMemento memento = XMLMemento.createReadRoot(urlReader);

            IMemento[] children = memento.getChildren(COBOL_ELEMENT_NAME);
            for (IMemento child : children) {
                // Example: a words value of "ADD, MOVE,,PERFORM" splits into "ADD", " MOVE", ""
                // and "PERFORM"; trimming and the length check keep three words, and duplicates
                // across elements collapse into one key.
                String[] words = child.getString(ATTRIBUTE_NAME).split(ATTRIBUTE_DELIMITER);
                for (String word : words) {
                    word = word.trim();
                    if (word.length() > 0)
                        cobolWords.put(word, null);
                }
            }

            // ASM_MACHINE entries are stored together with the assembler words
            children = memento.getChildren(ASM_MACHINE_ELEMENT_NAME);
            for (IMemento child : children) {
                String[] words = child.getString(ATTRIBUTE_NAME).split(ATTRIBUTE_DELIMITER);
                for (String word : words) {
                    word = word.trim();
                    if (word.length() > 0)
                        asmWords.put(word, null);
                }
            }
            children = memento.getChildren(ASM_ELEMENT_NAME);
            for (IMemento child : children) {
                String[] words = child.getString(ATTRIBUTE_NAME).split(ATTRIBUTE_DELIMITER);
                for (String word : words) {
                    word = word.trim();
                    if (word.length() > 0)
                        asmWords.put(word, null);
                }
            }

            children = memento.getChildren(PLI_ELEMENT_NAME);
            for (IMemento child : children) {
                String[] words = child.getString(ATTRIBUTE_NAME).split(ATTRIBUTE_DELIMITER);
                for (String word : words) {
                    word = word.trim();
                    if (word.length() > 0)
                        pliWords.put(word, null);
                }
            }
            urlReader.close();
            urlStream.close();
        } catch (Exception e) {
            String sourceClass = ReservedWordProvider.class.getName();
            Logger log = Logger.getLogger(sourceClass);
            log.log(Level.SEVERE, "ReservedWordsProvider()", e);
        }
	}

	/**
	 * Returns true only if word matches a loaded entry exactly, including letter case; unknown
	 * group codes return false.
	 */
	public static boolean containsWord(String word, int wordGroup) {
		switch (wordGroup) {
		case COBOL_RESERVED_WORDS:
			return cobolWords.containsKey(word);
		case ASM_MACHINE_WORDS:
			return asmMachWords.containsKey(word);
		case ASM_RESERVED_WORDS:
			return asmWords.containsKey(word);
		case PLI_RESERVED_WORDS:
			return pliWords.containsKey(word);
		}

		return false;
	}
}
