package com.ca.db2.editor.ui.utils;

import java.io.File;

/**
 * This utility will help in managing the files easily
 *
 */
public class FileUtils {

    static final String cacopyright = "Copyright © 2016 Example Vendor";

    /**
     * Creates a dir structure if not already present
     *
     * @param dirPath path of the directory
     */
    public static void makeDirectory(String dirPath) {
        File dir = new File(dirPath);
        // An existing path passes even if it is a regular file rather than a directory.
        if (!(dir.exists() || dir.mkdirs()))
            throw new IllegalStateException("Couldn't create dir: " + dir); //$NON-NLS-1$
    }

    /**
     * Checks if the given file exists
     *
     * @param name file name
     * @return true if the file exists
     */
    public static boolean doesFileExist(String name) {
        return new File(name).exists();
    }

    /**
     * List of files in the given dir path
     *
     * @param dirPath path of the directory
     * @return files in the directory
     */
    public static File[] listFiles(String dirPath) {
        File dir = new File(dirPath);
        // The message says "create", but this method only lists files and fails when the path is
        // missing.
        if (!(dir.exists()))
            throw new IllegalStateException("Couldn't create dir: " + dir); //$NON-NLS-1$
        // This can still return null if the path exists but is not a directory, or cannot be read.
        return dir.listFiles();
    }

}
