/*
 * Declares an empty class with no fields or methods.
 */
package com.ca.filemaster.editor;

public class testfile {
}
