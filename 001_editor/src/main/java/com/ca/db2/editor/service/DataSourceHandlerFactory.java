/*
 * Creates one WebServerDataSourceHandler on the first call and returns that same handler on each
 * later call.
 */
package com.ca.db2.editor.service;

public class DataSourceHandlerFactory {
	static final String cacopyright = "Copyright © 2016 Acme Vendor"; 
	private static IDataSourceHandler instance;
	
	public static IDataSourceHandler getDataSourceHandler(){
		if (instance == null) {
			instance = new WebServerDataSourceHandler();
		}
		return instance;
	}
}
