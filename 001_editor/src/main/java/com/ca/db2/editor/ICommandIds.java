/*
 * Holds string constants for the application's command IDs, including login and DB2 preferences.
 */
package com.ca.db2.editor;

/**
 * Command IDs for the application.
 * 
 */
public interface ICommandIds
{

   final String cacopyright = "Copyright © 2016 CA";
   
   final String LOGIN = "com.ca.db2.editor.loginCommand";

   final String DB2_PREFERENCES = "com.ca.db2.editor.DB2PreferencesCommand";
   
}
