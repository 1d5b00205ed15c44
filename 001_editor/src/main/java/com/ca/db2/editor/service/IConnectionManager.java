/*
 * Declares connection setup, opening and teardown, each taking a settings map or an untyped
 * connection object; connect reports failure as FMDB2Exception.
 */
package com.ca.db2.editor.service;

import com.ca.db2.editor.common.FMDB2Exception;

import java.util.Map;

public interface IConnectionManager {

	public static final String cacopyright = "Copyright © 2016 Acme Vendor";

	public Object connect(Map<String, String> map) throws FMDB2Exception;
	
	public Object disconnect(Object object);

	public Object initialize(Map<String, String> map) throws Exception;

}
