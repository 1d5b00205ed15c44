package com.ca.db2.editor;

import java.io.InputStream;

import org.apache.log4j.Logger;

public class DPAServletContext extends DPAAbstractServletContext
{
	static final String cacopyright = "Copyright © 2016 Example Vendor";

	private static Logger logger = Logger.getLogger(DPAServletContext.class);

	/**
	 * Get the file as an InputStream.
	 * 
	 * @param String
	 *            the full path name (starting with "/") of the file
	 * @return InputStream the input stream for the file or null (if the file
	 *         isn't found).
	 */
	public InputStream getStream(String fileName)
	{
		InputStream in = null;
		try
		{
			in = openFile(fileName);
		}
		catch (Exception e)
		{
			logger.debug(e);
		}
		// Falls back to the name without its leading slash. An empty fileName throws here from
		// charAt.
		if (in == null && fileName.charAt(0) == '/')
		{
			// try again without the leading slash.
			fileName = fileName.substring(1);
			in = openFile(fileName);
		}
		return in;
	}

	private InputStream openFile(String fileName)
	{
		InputStream in = null;
		logger.debug(new StringBuilder("attempting to open ").append(fileName).toString());
		try
		{
			in = getClass().getResourceAsStream(fileName);
		}
		catch (Exception e)
		{
			logger.error(new StringBuilder("Unable to open file:").append(fileName).toString(), e);
		}
		if (in != null)
		{
			logger.debug(new StringBuilder("file open successful:").append(fileName).toString());
		}
		else
		{
			logger.debug(new StringBuilder("unable to open file:").append(fileName).toString());
		}
		return in;
	}
}
