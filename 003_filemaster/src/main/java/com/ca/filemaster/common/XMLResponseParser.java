/*
 * Reads an already-received XML response once, when constructed, and keeps what it finds in fields
 * that the getters return. Parsing takes the outer return code, the hex and display-mode
 * attributes of the first record list, and the text of Message elements. It then builds a
 * FileMasterRecord for each Record and, for records with no excluded attribute, records the cursor
 * location and each find-list Range in parallel lists. The words of the message text later drive
 * updateTotalMatchString, which getDisplayMessage calls to turn the message code into feedback
 * text.
 */
package com.ca.filemaster.common;

import com.ca.testingtools.common.XMLRequest;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class utilizes the DOM to parse the inbound XML response.
 */

public class XMLResponseParser {
	
	
	/**
	 * Parallel lists with one entry per find-list Range of a non-excluded record, in document
	 * order: the same index gives that range's record number, start, end, child position k and hex
	 * flag, so all five must be appended together.
	 */
	private ArrayList <Integer> rangeLineNumber = new ArrayList<Integer>();
	private ArrayList <Integer> rangeStart = new ArrayList<Integer>();
	private ArrayList <Integer> rangeEnd = new ArrayList<Integer>();
	private ArrayList <Integer> rangeIndex = new ArrayList<Integer>();
	private ArrayList <String> rangeHex = new ArrayList<String>();
	/**
	 * One entry per Record element in document order, with excluded records included.
	 */
	private ArrayList <FileMasterRecord> fileMasterRecords = new ArrayList<FileMasterRecord>();
	private XMLRequest xmlRequest;
	/**
	 * Takes the charDataHex attribute of the last field that has one in a non-excluded record, and
	 * stays N when no field has it.
	 */
	private String charDataHex = "N";
	/**
	 * The cursor values stay -1 until a non-excluded field with a cursor attribute is found. A
	 * later cursor field overwrites them, but base and field id change only when that field also
	 * has position and id attributes.
	 */
	private int cursorPositionBase = -1;
	private int cursorPosition = -1;
	private int cursorPositionLineNumber = -1;
	private int cursorFieldId = -1;
	/**
	 * Parsing never sets this; it stays empty until setCursorFieldName is called.
	 */
	private String cursorFieldName = "";
	/**
	 * Set during record extraction and never reset, so one matching field anywhere makes it true.
	 */
	private boolean isCursorInHexField = false;
	/**
	 * message and messageCode come from the last Message read by the main branch of the message
	 * loop, while messageAsAString also takes text from the fallback branch. messageCode is the
	 * first space-separated word of the trimmed text.
	 */
	private String messageAsAString = null;
	private String[] message = null;
	private String messageCode = null;
	/**
	 * Holds the trimmed texts from the fallback branch of the message loop, in document order.
	 */
	private ArrayList <String> moreThanOneMessageCode = new ArrayList<String>();
	private String displayMessage = null;
	private Logger log = Logger.getLogger(XMLResponseParser.class.getName());
	
	/**
	 * Stays -1 when the response has no return code element.
	 */
	private int returnCode = -1;  // this is just the outer return code  
	/**
	 * Both stay null when there is no record list. When the list exists but lacks the attribute,
	 * DOM getAttribute gives an empty string.
	 */
	private String hex;
	private String displayMode;
	
	/**
	 * Feedback texts shared by several branches of updateTotalMatchString.
	 */
	private static final String TOTAL_MATCH_STRING_NOT_FOUND = "String not found";
	private static final String TOTAL_MATCH_STRING_FOUND = "String found";

	/**
	 * All parsing runs here, so the getters show the response as it was at construction and never
	 * reread it.
	 */
	public XMLResponseParser(XMLRequest xmlRequest) {
		this.xmlRequest=xmlRequest;	
		rangeLineNumber.clear();
		rangeEnd.clear();
		rangeIndex.clear();
		rangeStart.clear();
		rangeHex.clear();
		parse();
	}
	
	/**
	 * Returns early, keeping every default, when the request has no root element.
	 */
	private void parse (){
		Element rootElement = xmlRequest.getRoot();
		if (rootElement==null){
			return;
		}
		// Only the first record list's attributes are kept; with no record list, hex and
		// displayMode stay null.
		NodeList RecordList = rootElement.getElementsByTagName(Constants.ELEMENT_RECORD_LIST);
		if (RecordList.getLength()>0){
			hex = ((Element) RecordList.item(0)).getAttribute(Constants.ATTRIBUTE_HEX);
			displayMode = ((Element) RecordList.item(0)).getAttribute(Constants.ATTRIBUTE_DISPLAYMODE);
		}	
		// Only the first return code element counts. Its value must be an integer string, or
		// parseInt throws NumberFormatException.
		NodeList Retcode = rootElement.getElementsByTagName(Constants.ELEMENT_RETURN_CODE);	
		Node node = Retcode.item(0);
		Element el2 = (Element) node;
				
		if (el2!=null){
			returnCode = Integer.parseInt(CommonMFCalls.getTagValue(Constants.ELEMENT_RETURN_CODE, el2)) ;	
		}
		
        NodeList messages = rootElement.getElementsByTagName("Message");
                        
        if (messages != null) {
            if (messages.getLength() > 0) {
            	// The j-th Message is read through its own child node at index j, so the first
            	// Message uses its first child and the second Message its second child. When that
            	// child exists and has a value, the message fields are overwritten; otherwise the
            	// first child's text goes to the extra list.
            	for (int j = 0;j<messages.getLength();j++){
                    Element messageElement = (Element)messages.item(j);
                    NodeList x = messageElement.getChildNodes();
                    Node nValue = x.item(j);
                            
                    if (nValue != null) {
                        String value = nValue.getNodeValue();
                        if (value != null) {
                            messageAsAString = value.trim();
                            // Splitting on single spaces yields the words that
                            // updateTotalMatchString searches. For the text "CAWA442I found 5
                            // matches", messageCode is CAWA442I.
                            message = value.trim().split(" ");
                            messageCode = message[0];
                        } 
                    } else {                          
                    	if ( messageElement.getFirstChild().getNodeValue() != null ) {
                    		String SecondValue = messageElement.getFirstChild().getNodeValue();
                    		messageAsAString = SecondValue.trim();
                    		moreThanOneMessageCode.add(messageAsAString);
                    	}                    
                    }
            	}
            } 
        }
        

		// Records are walked twice: first to build FileMasterRecord objects, then again for cursor
		// and find-list data.
		NodeList records = rootElement.getElementsByTagName(Constants.ELEMENT_RECORD);
		if (records==null){
			return;
		}
		
		extractFileMasterRecordAndAddToFileMasterRecords(records);

				
		for(int i=0; i<records.getLength();i++){							// LOOP FOR RECORDS
			Element record = (Element)records.item(i);
			String recordNumber = record.getAttribute(Constants.ATTRIBUTE_NUMBER);

			//Does the current record have attribute "excluded"
			if (!record.hasAttribute(Constants.ATTRIBUTE_EXCLUDED)){
	
				// Only records lacking the excluded attribute reach here, whatever value that
				// attribute would have; extraction instead counts a value of N as not excluded.
				// Fields are then found by index among all RecordField descendants of the first
				// RecordFields element.
				Element recordFields=(Element) record.getElementsByTagName(Constants.ELEMENT_RECORD_FIELDS).item(0);			
				int numberOfRecordFields=recordFields.getElementsByTagName(Constants.ELEMENT_RECORD_FIELD).getLength();
				
				for(int p=0; p<numberOfRecordFields;p++){							// LOOP FOR RECORD FIELDS
		
					Element recordField=(Element) recordFields.getElementsByTagName(Constants.ELEMENT_RECORD_FIELD).item(p);
					if (recordField.hasAttribute(Constants.ATTRIBUTE_CHARDATAHEX)) {
						charDataHex = recordField.getAttribute(Constants.ATTRIBUTE_CHARDATAHEX);
					}

			    	// The cursor line number is the record's number attribute, not its index in
			    	// the list.
			    	if (recordField.hasAttribute(Constants.ATTRIBUTE_CURSOR)){
			    		cursorPosition = Integer.parseInt(recordField.getAttribute(Constants.ATTRIBUTE_CURSOR));
			    		cursorPositionLineNumber =  Integer.parseInt(recordNumber);
			    		if (recordField.hasAttribute(Constants.ATTRIBUTE_POSITION)) {
			    			cursorPositionBase = Integer.parseInt(recordField.getAttribute(Constants.ATTRIBUTE_POSITION));
			    		}  
			    		if (recordField.hasAttribute(Constants.ATTRIBUTE_ID)) {
			    			cursorFieldId = Integer.parseInt(recordField.getAttribute(Constants.ATTRIBUTE_ID));
			    		}
			    		
			    	}    
					
					if(recordField.hasChildNodes())  {     
						
						NodeList recordFieldChildNodes = recordField.getChildNodes();		
		
						for (int j=0; j<recordFieldChildNodes.getLength();j++){	    						// LOOP FOR RECORD FIELD CHILDREN
		
			                Element x = (Element)recordFieldChildNodes.item(j);

			    			// Only FindList children are scanned; the field's other children are
			    			// passed over.
			    			if (x.getNodeName().equals(Constants.ELEMENT_FIND_LIST)) {
			    				NodeList findListChildNodes = x.getChildNodes();
			    					
			    				for (int k=0; k<findListChildNodes.getLength();k++){  						// LOOP FOR FINDLIST NODES		
			    					
			    					Element range = (Element)findListChildNodes.item(k);
			    					
			    					if (range.getNodeName().equals(Constants.ELEMENT_RANGE)){   				//Ignore others elements except "Range" elements
			    						// start and end must be integer strings, because a missing
			    						// attribute gives an empty string, which parseInt rejects.
			    						int start = Integer.parseInt(range.getAttribute(Constants.ATTRIBUTE_RANGE_START));			      		
			    						int end = Integer.parseInt(range.getAttribute(Constants.ATTRIBUTE_RANGE_END));
			    						int lineNumber = Integer.parseInt(recordNumber);			 
			    						
		    							rangeLineNumber.add(lineNumber);	
			    										
			    						rangeStart.add(start);
										rangeEnd.add(end);
			    						// k counts every child of the find list, so it is the
			    						// Range's position among all children, not a count of
			    						// Ranges.
			    						rangeIndex.add(k);
										
			    						if (range.hasAttribute(Constants.ATTRIBUTE_HEX)){		    					//Add hex attribute
			    							rangeHex.add(range.getAttribute(Constants.ATTRIBUTE_HEX));
		    							}
		    							else {
											rangeHex.add("N");
			    						}
			    					}// end of "if"
			    					
			    				}// end of "length of Findlist"	
			    				
			    			}// end of "if pointer to <find list>"
			    		
						}//end of "length of Recordfield's children"
					}
	
				}// end of "length of Record Fields"
				
			}// end of "if NOT excluded"
			
		}// end of "length of record"
				
	}
	

	
	public int getCursorPosition(){
		return cursorPosition;
	}
	
	public ArrayList <Integer> getRangeBegin(){
		return rangeStart;
	}
	
	public ArrayList <Integer> getRangeEnd(){
		return rangeEnd;
	}
	
	public ArrayList <Integer> getRangeLineNumber(){
		return rangeLineNumber;
	}
	public ArrayList <Integer> getRangeIndex(){
		return rangeIndex;
	}
	public int getCursorPositionLineNumber(){
		return cursorPositionLineNumber;
	}
	public String getMessageCode() {
		return messageCode;
	}
	public String[] getMessage() {
		return message;
	}
	
	public XMLRequest getXmlRequest() {
		return xmlRequest;
	}

	public String getDisplayMode() {
		return displayMode;
	}

	public String getHex() {
		return hex;
	}

	public int getReturnCode() {
		return returnCode;
	}
	
	/**
	 * Sets displayMessage from messageCode and returns true only for CAWA163I, CAWA448I, CAWA449I,
	 * CAWA442I, CAWA441I, CAWA444I, CAWA438I and CAWA443I. With no code or no words, it clears the
	 * text and returns false.
	 */
	public boolean updateTotalMatchString() {
			
		if ((messageCode!=null)&&(!messageCode.isEmpty())&&
				(message!=null)&&(message.length!=0)) {    
			
				// Display provides feedback on searching text
			
				if (messageCode.equals("CAWA163I")){								
					displayMessage=TOTAL_MATCH_STRING_FOUND;
					return true;
				}
				else if (messageCode.equals("CAWA3000E")) {
					displayMessage ="";
					return false;
				}
				else if (messageCode.equals("CAWA445I")) {
					displayMessage=TOTAL_MATCH_STRING_NOT_FOUND;
					return false;
				}
				else if (messageCode.equals("CAWA160E")||messageCode.equals("CAWA162I")||messageCode.equals("CAWA163I")){
					displayMessage=TOTAL_MATCH_STRING_NOT_FOUND + " in any field name";
					return false;
				}	 
				else if (messageCode.equals("CAWA161E")){
					displayMessage="Field is not valid for Change";
					return false;
				}
				else if(messageCode.equals("CAWA446I")||messageCode.equals("CAWA447I")){
					displayMessage="No more matches found";
					return false;
				}							
				else if (messageCode.equals("CAWA448I")){
					displayMessage="String changed";	
					return true;
				}
				else if (messageCode.equals("CAWA449I")){ 							
					// The count is the word just before "times". For the words CAWA449I 4 times
					// changed, the index is 2 and the text becomes "4 times changed".
					int indexValueforFound = -1;
					for (int x=0; x<message.length;x++){
						if (message[x].equals("times")){
							indexValueforFound = x;
							break;
						}			
					}
					displayMessage = message[indexValueforFound - 1] + " times changed";		
					return true;
				}	
				else if (messageCode.equals("CAWA442I")){
					// The count is the word just after "found". For CAWA442I found 5 matches, the
					// index is 1 and the text becomes "Found 5 times".
					int indexValueforFound = -1;
					for (int x=0; x<message.length;x++){
						if (message[x].equals("found")){
							indexValueforFound = x;
							break;
						}			
					}
					displayMessage = "Found " + message[indexValueforFound + 1]  + " times";
					return true;
				}
				else if (messageCode.equals("CAWA441I")) {
					displayMessage=TOTAL_MATCH_STRING_FOUND;
					return true;
				}
				else if (messageCode.equals("CAWA444I")) {
					// The count is the word after "excluded". For CAWA444I excluded 3 lines, the
					// text becomes "3 times excluded".
					int indexValueforExculde = -1;
					for (int x=0; x<message.length;x++){
						if (message[x].equals("excluded")){
							indexValueforExculde = x;
							break;
						}			
					}
					displayMessage=message[indexValueforExculde + 1] + " times excluded";
					return true;

				}
				else if (messageCode.equals("CAWA438I")) {				
					// Here the marker is the code word itself, which split puts at index 0, so the
					// count is the second word.
					int indexValueforExculde = -1;
					for (int x=0; x<message.length;x++){
						if (message[x].equals("CAWA438I")){
							indexValueforExculde = x;
							break;
						}			
					}
					displayMessage=message[indexValueforExculde + 1] + " times excluded";
					return true;

				}
				else if (messageCode.equals("CAWA443I")) {
					displayMessage="String excluded";
					return true;					
				}			
				else {
					// Unlisted codes are logged at WARNING, and the raw trimmed text is shown as
					// it stands.
					log.log(Level.WARNING, "unknown message code: " + messageCode);
					log.log(Level.WARNING, messageAsAString);
					displayMessage = messageAsAString;
					return false;
				}
			
		}	
		else {
			displayMessage = "";
			return false;
		}
	}
	
	//respond message
	public String getDisplayMessage(){
		// Recomputes displayMessage from the current messageCode on each call before returning it.
		updateTotalMatchString();
		return displayMessage;
	}

	/**
	 * Returns the parser's own list, so callers see and can change its entries.
	 */
	public ArrayList <String> getMoreMessagesForDisplay() {
		return moreThanOneMessageCode;
	}

	public String getMessageAsAString() {
		return messageAsAString;
	}

	public int getCursorPositionBase() {
		return cursorPositionBase;
	}
	
	/**
	 * Builds one FileMasterRecord per Record, with excluded ones included. Numbers read through
	 * getAttributeValue fall back to "0", so a missing number, length or rrn becomes 0 instead of
	 * failing.
	 */
	private void extractFileMasterRecordAndAddToFileMasterRecords(NodeList records){
		for (int recordCount= 0; recordCount<records.getLength(); recordCount++){				// LOOP RECORDS
			
			FileMasterRecord fileMasterRecord = new FileMasterRecord();
			Node recordNode = records.item(recordCount);
			NamedNodeMap recordAttributes = recordNode.getAttributes();			
			fileMasterRecord.setNumber(Integer.parseInt(getAttributeValue("number", recordAttributes)));
			fileMasterRecord.setLength(Integer.parseInt(getAttributeValue("length", recordAttributes)));
			// A record without "excluded" counts as not excluded, as in the range scan.
			fileMasterRecord.setExcluded(recordAttributes.getNamedItem("excluded") != null
					&& !getAttributeValue("excluded", recordAttributes).equals("N"));
			// Only the exact value Y marks the last record; a missing eof reads as "0" and so
			// gives false.
			fileMasterRecord.setLastRecord(getAttributeValue("eof", recordAttributes).equals("Y"));
			fileMasterRecord.setRRN(Integer.parseInt(getAttributeValue("rrn" , recordAttributes)));
			
			NodeList recordFields = ((Element)recordNode).getElementsByTagName("RecordFields");
			if(recordFields.item(0) == null){
				// A record without fields is added without fields, and later records still follow.
				fileMasterRecords.add(fileMasterRecord);
				continue;
			}

			NodeList recordField = ((Element)recordFields.item(0)).getElementsByTagName("RecordField");
			for(int i=0; i<recordField.getLength(); i++){
				Node fieldNode = recordField.item(i);
				FileMasterRecordField fileMasterRecordField = new FileMasterRecordField();
				NamedNodeMap fieldAttributes = fieldNode.getAttributes();
				
				// A field counts as cursor-enabled only when it carries the cursor attribute,
				// which must then be an integer string.
				if (fieldAttributes.getNamedItem(Constants.ATTRIBUTE_CURSOR)==null){
					fileMasterRecordField.setCursorEnabled(false);
				}
				else {
					fileMasterRecordField.setCursorEnabled(true);
					Integer cursor =  Integer.valueOf(getAttributeValue("cursor", fieldAttributes));

					fileMasterRecordField.setCursor(cursor);
				}
				
				// A missing charDataHex is stored as N, so the check below can call
				// equalsIgnoreCase without a null test.
				if (fieldAttributes.getNamedItem(Constants.ATTRIBUTE_CHARDATAHEX)==null){
					fileMasterRecordField.setCharDataHex("N");
				}
				else {
					String charDataHex =  getAttributeValue(Constants.ATTRIBUTE_CHARDATAHEX, fieldAttributes);
					fileMasterRecordField.setCharDataHex(charDataHex);
				}
				
				
				
			   	// Unlike the other attributes, id, maxLengthD and maxLengthP are read straight
			   	// from the map with no fallback, so each field element must carry them.
			   	String fileMasterRecordFieldId = fieldAttributes.getNamedItem("id").getNodeValue();
			   	fileMasterRecordField.setId(fileMasterRecordFieldId);
			   	
			   	String fileMasterRecordFieldMaxLengthD = fieldAttributes.getNamedItem("maxLengthD").getNodeValue();
			   	String fileMasterRecordFieldMaxLengthP = fieldAttributes.getNamedItem("maxLengthP").getNodeValue();
			
			   	fileMasterRecordField.getLayoutField().setPosition(getAttributeValue("position", fieldAttributes));
			   	fileMasterRecordField.setMaxLengthD(fileMasterRecordFieldMaxLengthD);
			   	fileMasterRecordField.setMaxLengthP(fileMasterRecordFieldMaxLengthP);
			   	fileMasterRecordField.getLayoutField().setId(getAttributeValue("id", fieldAttributes));
			   	// These flags are true only for the exact value Y; a missing attribute reads as
			   	// "0" and gives false.
			   	fileMasterRecordField.setColorData(getAttributeValue("colorData", fieldAttributes).equals("Y"));
			   	fileMasterRecordField.setColorFieldName(getAttributeValue("colorName", fieldAttributes).equals("Y"));
			   	fileMasterRecordField.setDataInputError(getAttributeValue("dataInpuError", fieldAttributes).equals("Y"));
			  		        	
			   	// Each child-element value defaults to an empty string when its tag is absent.
			   	fileMasterRecordField.getLayoutField().setLevel(getTagValue("Level", fieldNode));
			   	fileMasterRecordField.getLayoutField().setName(getTagValue("Name", fieldNode));
			   	fileMasterRecordField.getLayoutField().setFormatChar(getTagValue("FormatChar", fieldNode));
			   	fileMasterRecordField.getLayoutField().setSigned(getTagValue("Signed", fieldNode));
			   	fileMasterRecordField.getLayoutField().setIntegerLength(getTagValue("IntegerLength", fieldNode));
			   	fileMasterRecordField.getLayoutField().setFractionLength(getTagValue("FractionLength", fieldNode));
			   	
			   	// Relies on the level and id just set on the layout field, so it must come after
			   	// those setters.
			   	fileMasterRecord.addLayoutLevelOrder(fileMasterRecordField.getLayoutField().getLevel(),fileMasterRecordField.getLayoutField().getId());


			   	fileMasterRecordField.setCharData(getTagValue("CharData", fieldNode));
			   	// A field with no CharData descendant counts as a group field and keeps an empty
			   	// char data string.
			   	fileMasterRecordField.setGroupField(!hasCharData(fieldNode));		    
						
				// True when a cursor field holds hex character data while the record list's hex
				// attribute is N and its display mode is S, in either case. Once set, later fields
				// do not clear it.
				if (fileMasterRecordField.getCharDataHex().equalsIgnoreCase("Y")
					&& fileMasterRecordField.isCursorEnabled()
					&& hex.equals("N")
					&& displayMode!=null
					&& displayMode.equalsIgnoreCase("S")){		
					isCursorInHexField = true;
			   	}

					
			   	// Only the first Range of the first ProtectedList is checked. The field is marked
			   	// protected only when both start and end exceed zero, and is otherwise left at its
			   	// default.
			   	Node protedListNode = ((Element)fieldNode).getElementsByTagName("ProtectedList").item(0);
			   	if(protedListNode != null){
			   		Node rangeNode = ((Element)protedListNode).getElementsByTagName("Range").item(0);
			   		NamedNodeMap rangeAttributes = rangeNode.getAttributes();
			   		int start = Integer.parseInt(getAttributeValue("start", rangeAttributes));
			   		int end = Integer.parseInt(getAttributeValue("end", rangeAttributes));
			   			
			   		if(start > 0 && end > 0){
			   			fileMasterRecordField.setProtected(true);
			   		}	
			   		
			   	}			   	
			   	
			   	fileMasterRecord.getRecordFields().add(fileMasterRecordField);

			}
			
					
			fileMasterRecords.add(fileMasterRecord);
		}	
	}
	
	private  boolean hasCharData(Node node) {
		if (((Element)node).getElementsByTagName("CharData").item(0) != null) {
	        return true;
	    }
	    return false;
	}

	
	/**
	 * Returns "0" for a missing attribute, which callers either parse as the number 0 or compare
	 * with Y or N.
	 */
	private String getAttributeValue(String attributeName, NamedNodeMap namedNodeMap){    	
    	if(namedNodeMap.getNamedItem(attributeName) != null){
    		return namedNodeMap.getNamedItem(attributeName).getNodeValue();
    	}
    	else{
    		return "0";
    	}
    }
	
	/**
	 * Searches the whole subtree, so a tag nested at any depth counts, and returns the first
	 * match's text content or an empty string.
	 */
	private  String getTagValue(String tagName, Node node) {
	            			if(((Element)node).getElementsByTagName(tagName).item(0) != null){
	            				return ((Element)node).getElementsByTagName(tagName).item(0).getTextContent();
	            			}
	        				else{
	        					return "";
	        				}	        
	        
	}

	public ArrayList<FileMasterRecord> getFileMasterRecords() {
		return fileMasterRecords;
	}
        
	public int getCursorFieldId() {
		return cursorFieldId;
	}

	public void setCursorFieldId(int cursorFieldId) {
		this.cursorFieldId = cursorFieldId;
	}

	public String getCursorFieldName() {
		return cursorFieldName;
	}

	public void setCursorFieldName(String cursorFieldName) {
		this.cursorFieldName = cursorFieldName;
	}

	public boolean isCursorInHexField() {
		return isCursorInHexField;
	}

	public String getCharDataHex() {
		return charDataHex;
	}
	
}
