package com.ca.db2.editor;

import java.io.InputStream;

public abstract class DPAAbstractServletContext
{
	static final String cacopyright = "Copyright © 2016 Example Vendor";

	/**
	 * Key under which an instance of this context is identified.
	 */
	public static final String SESSION_INSTANCE = "com.ca.db2.editor.DPAServletContext";

	/**
	 * Get the file as an InputStream.
	 * 
	 * @param String
	 *            the full path name (starting with "/") of the file
	 * @return InputStream the input stream for the file or null (if the file
	 *         isn't found).
	 */
	abstract public InputStream getStream(String fileName);
}
