/*
 * Holds shared names for elements and attributes, plus a few static helpers for splitting text,
 * measuring character width and counting trailing spaces. Most fields are public static but not
 * final, so any caller can reassign them and every user sees the change.
 */
package com.ca.filemaster.common;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Contains constants or commonly-used methods.
 *
 */
public class Constants {

    /************************************
      * Element names
      ***********************************/

    public static String ELEMENT_MF_REQUEST = "MFRequest";
    public static String ELEMENT_HEX_DATA2 = "HexData2";
    public static String ELEMENT_HEX_DATA = "HexData1";
    public static String ELEMENT_CHAR_DATA = "CharData";
    public static String ELEMENT_PROTECTED_LIST = "ProtectedList";
    public static String ELEMENT_MESSAGE = "Message";
    public static String ELEMENT_GUI_RESPONSE = "GUIResponse";
    public static String ELEMENT_RECORD_LIST = "RecordList";
    public static String ELEMENT_FIND_LIST = "FindList";
    public static String ELEMENT_RECORD_FIELD = "RecordField";
    public static String ELEMENT_RECORD_FIELDS = "RecordFields";
    public static String ELEMENT_RECORD = "Record";
    public static String ELEMENT_RANGE = "Range";
    public static String ELEMENT_RETURN_CODE = "ReturnCode";

    /************************************
      * Attribute names
      ***********************************/

    public static String ATTRIBUTE_ID = "id";
    public static String ATTRIBUTE_MAX_LENGTH_D = "maxLengthD";
    public static String ATTRIBUTE_MAX_LENGTH_P = "maxLengthP";
    public static String ATTRIBUTE_POSITION = "position";
    public static String ATTRIBUTE_LENGTH = "length";
    public static String ATTRIBUTE_EOF = "eof";
    public static String ATTRIBUTE_STATUS = "status";
    public static String ATTRIBUTE_RRN = "rrn";
    public static String ATTRIBUTE_HEX = "hex";
    public static String ATTRIBUTE_CURSOR = "cursor";
    public static String ATTRIBUTE_RANGE_END = "end";
    public static String ATTRIBUTE_RANGE_START = "start";
    public static String ATTRIBUTE_NUMBER = "number";
    public static String ATTRIBUTE_EXCLUDED = "excluded";
    public static String ATTRIBUTE_DISPLAYMODE = "displayMode";
    public static String ATTRIBUTE_CHARDATAHEX = "charDataHex";
    public static String ATTRIBUTE_CHARDATAWASHEX = "charDataWasHex";
    public static String ATTRIBUTE_FIELDWASHEX = "fieldWasHex";


    /************************************
     * Various static methods
     ***********************************/


    public static List<String> splitEqually(String text, int size) {
        // Capacity is the ceiling of length divided by size; for example "abcdefg" with size 3
        // gives (7+2)/3 = 3 and yields "abc", "def", "g". An empty string yields an empty list.
        // size must be positive, because zero throws ArithmeticException here.
        List<String> ret = new ArrayList<String>((text.length() + size - 1) / size);

        for (int start = 0; start < text.length(); start += size) {
            // Math.min keeps the last substring inside the string when the length is not a
            // multiple of size.
            ret.add(text.substring(start, Math.min(text.length(), start + size)));
        }
        return ret;
    }


    /**
     * 
     * @return the number of pixels taken to form a W character.
     */
    public static int getPixelSizeOfCharacter() {
        // Builds a throwaway shell and text widget so the width comes from the JFace text font,
        // not the default font. Like any SWT widget creation, this must run on the display's
        // thread.
        Shell sh = new Shell(Display.getDefault());
        Text t = new Text(sh, SWT.NONE);
        t.setFont(JFaceResources.getTextFont());
        GC gc = new GC(t);
        int pixelSizeOfCharacter = gc.textExtent("W").x;
        // The GC is disposed before the shell that owns the text widget, and both are released
        // before returning so nothing is left behind per call.
        gc.dispose();
        sh.dispose();
        return pixelSizeOfCharacter;
    }

    /**
     * The same space character is given both as a one-character string and as its code point 0x20.
     */
    public static final String EMPTY_SPACE_IN_CHAR = " ";
    /**
     * Fixed as CR LF whatever the platform's own separator is.
     */
    public static String LINE_SEPARATOR = "\r\n";
    public static final int EMPTY_SPACE_TO_INSERT = 0x20;

    /**
     * <p>
     * Get number of trailing spaces (of 0x20) from a string of length n.
     * </p>
     * 
     * @return the number of trailing spaces.
     */
    public static int getNumberOfTrailingSpaces(String str) {
        int numberOfSpaces = 0;
        // Scans from the end and stops at the first character that is not 0x20. For example "ab  "
        // gives 2, an all-space string gives its length, and an empty string gives 0. Tabs and
        // other whitespace end the count.
        for (int i = str.length() - 1; i >= 0; i--) {
            char c = str.charAt(i);
            if (c != 0x20)
                break;
            numberOfSpaces++;
        }
        return numberOfSpaces;
    }



}
