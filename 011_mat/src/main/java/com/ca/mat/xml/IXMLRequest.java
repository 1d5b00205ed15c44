package com.ca.mat.xml;

import com.ca.mat.MATException;

import java.io.Writer;
import java.util.Calendar;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
  * Interface for the XMLRequest class used to handle the parsing of
  * XML files sent to the client for various requests.  
  */
public interface IXMLRequest {

	/**
	 * Saves the XML Request to the specified output file
	 * @param filename			file name
	 * @throws MATException 
	 */
	public void toFile(String filename) throws MATException;

	/**
	 * Outputs the XML Request to the specified Writer
	 * @param writer			writer to send generated XML					
	 */
	public void toFile(Writer writer);
	
	/**
	 * Creates the XML Request from the specified XML document
	 * @param xmlsource			reponse from the Server						
	 * @throws MATException 
	 */
	public void fromString(String xmlsource) throws MATException;

	/**
	 * Sets the status of the XML Request
	 * @param errorLevel		error level set for the request 
	 * @param errorMessage		error message to be displayed
	 * @return the status element
	 */
	public Element setStatus(int errorLevel, String errorMessage);

	/**
	 * Returns the error level of the request
	 * @return 					error level
	 */
	public int getErrorLevel();
	
	/**
	 * Returns the error message of the request
	 * @return 					error message describing the error
	 */
	public String getErrorMessage();
	
	/**
	 * Returns the time stamp (date & time) of the request
	 * @return 					time and timezone of the request
	 */
	public Calendar getTimeStamp();
	
	/**
	 * Creates a element specified
	 * @param name				the name of the element to be created
	 * @return the created element
	 */
	public Element createElement(String name);

	/**
	 * Looks for the Node matching the specified tag.
	 * @param node				the node to match
	 * @param tag				the tag to match
	 * @return the matching node, null if none found
	 */
	public Node getTag(Node node, String tag);
	
	/**
	 * Returns the status element of the request
	 * @return 					the status element
	 */
	public Element getStatus();
	
	/**
	 * Returns the command attribute of the request
	 * @return 					the command used in the request
	 */
	public String getCommandName();
	
	/**
	 * Returns the command element of the request
	 * @return 					the command element
	 */
	public Element getCommand();
	
	/**
	 * Returns the string representation of the request
	 */
	@Override
	public String toString();
	
	/**
	 * Returns the Root Element of the XMLRequest
	 * @return 			the root element of the document
	 */
	public Element getRoot();

	/**
	 * Sets the command attribute of the request
	 * @param command			the command for the XML Request
	 * @return 					the element
	 */	
	public Element setCommand(String command);
}
