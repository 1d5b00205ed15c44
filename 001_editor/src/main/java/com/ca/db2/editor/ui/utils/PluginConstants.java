/*
 * Holds constants shared by the editor UI, among them a console identifier.
 */
package com.ca.db2.editor.ui.utils;

public class PluginConstants {

  static final String cacopyright = "Copyright \251 2016 Example Vendor";


  public static final String FMDB2_CONSOLE_ID = "";

}
