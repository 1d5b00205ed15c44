/*
 * Lists the kinds of database objects the editor tells apart, each holding a short type code and a
 * display name.
 */
package com.ca.db2.editor.ui.utils;

/**
 * Class representing different types
 *
 */
public enum DBObjectType {

  /**
   * LPAR and SUBSYSTEM have empty code and name, so getType and getTypeFullName return empty
   * strings for them.
   */
  LPAR("", ""),
  SUBSYSTEM("", ""),
  TABLE("T", "Table"),
  VIEW("V", "View"),
  SYNONYM("S", "Synonym"),
  ALIAS("A", "Alias");

  final static String cacopyright = "Copyright © 2016 Example Corp";

  private final String type;
  private final String typeFullName;

  private DBObjectType(String type, String fullName) {
    this.type = type;
    this.typeFullName = fullName;
  }

  public String getType() {
    return type;
  }

  public String getTypeFullName() {
    return typeFullName;
  }
}
