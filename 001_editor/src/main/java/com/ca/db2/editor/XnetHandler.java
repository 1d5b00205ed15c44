/*
 * Wraps one Xnet_2 connection to a given address and port and drives a request-reply exchange over
 * it. A session starts with a DIR_START handshake, optionally carrying an 8-character user name
 * and password, which resets the sequence number and builds fresh header and field objects; each
 * later message increments that number. A query is then built with initializeQuery and the
 * parameter calls, sent with sendData or sendDataWithCredentials, and its reply read by
 * recevieData into a rowset that the getters inspect through segment 0. disconnect sends DIR_STOP
 * and closes the connection, and the next initialize call reconnects.
 */
package com.ca.db2.editor;

import Xnet.XnetField;
import Xnet.XnetHeader;
import Xnet.XnetQuery;
import Xnet.XnetRowset;
import Xnet.XnetRowsetColumn;
import Xnet.XnetRowsetSegment;
import Xnet.Xnet_2;

import com.ca.db2.editor.common.Context;
import com.ca.db2.editor.ui.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class XnetHandler{

	  final static String cacopyright = "Copyright © 2016 CA";
	private static final Logger logger = Logger.getLogger(XnetHandler.class);
	
	/**
	 * Null after disconnect or terminateCommunication; the initialize methods reconnect when they
	 * find it null.
	 */
	private Xnet_2 xnet;

  private XnetHeader xHeader;

  private XnetField xField;

  /**
   * Credentials field, created only by initializeAuthorizedCommunication and sent again by
   * sendDataWithCredentials, so that call needs an authorized session first.
   */
  private XnetField cField;
  
  private XnetQuery xQuery;

  private XnetRowset xRowset;

  /**
   * Set to 1 by each DIR_START and incremented before every later message, including DIR_STOP.
   */
  private int sequenceNumber;

  private String ipAddress;
  private int connectionPort;
  
  public static int DEFAULT_QUERY_SEGMENT_INDEX = 0;
  public static int MAX_FETCH_COUNT = 50;
  /**
   * Shared by all handlers; initializeQuery wraps it so query IDs run from 1 to 9999 and then
   * restart at 1.
   */
  public static int QueryID = 0;
  
  private void connect() throws Exception {
    xnet = new Xnet_2(ipAddress, connectionPort);
  }

  /**
   * Sends DIR_STOP with an empty body and waits for the reply; a failure there is only logged, so
   * the connection is still closed and the field cleared. When xnet is already null it returns
   * before sending or closing.
   */
  public void disconnect() throws Exception {
	try{
	  	xHeader.addLength(0);
	    xHeader.setMessageID(XnetHeader.DIR_STOP);
	    xHeader.setSequenceNumber(++sequenceNumber);
	    if(xnet==null)return;
	    xnet.writeBytes(xHeader, null, null);
	    xField.setDataLength(0);
	    xnet.readBytes(xHeader, xField);
	} catch (Exception e) {
		logger.debug("Unable to send DIR-STOP");
	}
    xnet.closeConnection();
    xnet = null;
  }
  
  public XnetHandler(String ip, int port) throws Exception {
	  this.ipAddress = ip;
	    this.connectionPort = port;
	    connect();
  }
  
  /**
   * Runs the plain handshake, then switches the data field back to data type and drops any earlier
   * rowset so the next read starts fresh.
   */
  public int initializeCommunicationWithDefaultValues(String agentID,
			String DID) throws Exception {
	  if(xnet==null)connect();
	  int returnCode =initializeCommunication(agentID, DID);
	  xField.setFieldType(XnetField.XNF_TYPE_DATA);
	  xRowset = null;
	  return returnCode;
  }
  
  /**
   * Closes the connection only once a message beyond DIR_START has gone out (sequence above 1),
   * without sending DIR_STOP; close errors are ignored and 0 is always returned.
   */
  public int terminateCommunication(){
	  int returnCode = 0;
	  if (sequenceNumber > 1) {
	      try {
	    	  if(xnet!=null)
	    		  xnet.closeConnection();
	      } catch (Exception e) {}
	      xnet=null;
	  }
	  return returnCode;
  }
  
   public int initializeAuthorizedCommunication(String AID, String DID,
	      String uName, String password) throws Exception {
		 
		int returnCode = 0;
		char[] userName = new char[8];
		char[] pass = new char[8];
		
		// credentials are truncated or zero-padded to 8 characters
		for (int i = 0; i < 8 ; i++ ){
			 try {
				 userName[i] = uName.charAt(i);
			 } catch (Exception e) {
				 userName[i] = 0;
			 } 
			 try {
				 pass[i] = password.charAt(i);
			 } catch (Exception e) {
				 pass[i] = 0;
			 } 
		 }
		 
		
		    	 
	    
		if(xnet==null)connect();
		// Repeats the handshake until the reply is R_DIR_START: a nonzero reason disconnects and
		// leaves the loop with that reason, and an R_DIR_STOP reply reconnects and retries with
		// new header and field objects.
		do {
	      sequenceNumber = 1;
	      xHeader = new XnetHeader(xnet);
	      xField = new XnetField(xnet);
	      cField = new XnetField(xnet);
	      xHeader.setAgentID(AID);
	      xHeader.setMessageID(XnetHeader.DIR_START);
	      xHeader.setSequenceNumber(sequenceNumber);
	      xHeader.setDirectorID(DID);
	      cField.setFieldType(XnetField.XNF_TYPE_CREDENTIALS);
	      cField.setCredentials(userName, pass, 16);
	      xHeader.addLength(cField.getLength());
	      xnet.writeBytes(xHeader, cField, null);
	      xField.setDataLength(0);
	      xnet.readBytes(xHeader, xField);
	      
	      returnCode = xHeader.getReason();
	      if (returnCode != 0) {
	    	  
	    	   disconnect();
	    	   break;
	
	      }
	      
	      if (xHeader.getMessageID().equals(XnetHeader.R_DIR_STOP)) {
	
	        disconnect();
	        connect();
	      }
	
	    } while (!xHeader.getMessageID().equals(XnetHeader.R_DIR_START));
		xRowset = null;
	    return returnCode;
	  }

  public int initializeCommunication(String agentID, String DID)
      throws Exception {
	int returnCode = 0;
    if(xnet==null)connect();
    do {
      sequenceNumber = 1;
      xHeader = new XnetHeader(xnet);
      xField = new XnetField(xnet);
      xHeader.setAgentID(agentID);
      xHeader.setMessageID(XnetHeader.DIR_START);
      xHeader.setSequenceNumber(sequenceNumber);
      xHeader.setDirectorID(DID);
      xnet.writeBytes(xHeader, null, null);

      xnet.readBytes(xHeader, xField);
      returnCode = xHeader.getReason();
      // A nonzero reason is returned at once; with a reply other than R_DIR_START the connection
      // is closed first.
      if (returnCode != 0) {
    	  
    	  if (!xHeader.getMessageID().equals(XnetHeader.R_DIR_START)) {

    	        disconnect();
    	      }
    	  return returnCode;
      }
      
      // The server asked to stop: reconnect and send DIR_START again from sequence 1.
      if (xHeader.getMessageID().equals(XnetHeader.R_DIR_STOP)) {

        disconnect();
        connect();
      }

    } while (!xHeader.getMessageID().equals(XnetHeader.R_DIR_START));
    
	return returnCode;
  }

  public void setFieldType(char type) {
    xField.setFieldType(type);
  }

  public void initializeQuery() throws Exception{
    // Builds a fresh query each time: UTF-8, one segment, starting at row 0, asking for
    // MAX_FETCH_COUNT rows, with the next query ID.
    xQuery = new XnetQuery(xnet);
    xQuery.setCCSID(XnetQuery.CCSID_UTF8);
    xQuery.setSegmentCount((short)(DEFAULT_QUERY_SEGMENT_INDEX+1));
    xQuery.setStartRow(0, 0);
    xQuery.setTotalRows(0, MAX_FETCH_COUNT);
    // At 9999 the counter resets to 0, so the increment below yields 1.
    if(QueryID==9999)QueryID=0;
    xQuery.setQueryID(++QueryID);
  }
  
   public void initializeQuery(int fetchCount) throws Exception{
	    initializeQuery();
	    // A count of 0 or less keeps the default of MAX_FETCH_COUNT (50) rows.
	    if(fetchCount > 0){
	    	xQuery.setTotalRows(0, fetchCount);
	    }
	  }

  /**
   * Acts on segment 0 of the query built by initializeQuery, so that call must come first.
   */
  public void setParameterCount(int count) {
    xQuery.setParameterCount(DEFAULT_QUERY_SEGMENT_INDEX, count);
  }

  public void addParameter(int index, String name, String value) {
    xQuery.addParameter(DEFAULT_QUERY_SEGMENT_INDEX, index, name, value);
  }
  
  public void setSegmentCount(short count) throws Exception {
	 xQuery.setSegmentCount(count);
  }
  
  /**
   * Returns null when the field length is at or below XNF_STANDARD_LENGTH; otherwise the field's
   * data.
   */
  public byte[] getFieldData() {
	  byte[] dataArea = null;
	  if (xField.getLength() > XnetField.XNF_STANDARD_LENGTH) {
	    	dataArea = xField.getData();
	  }
	  return dataArea;
  }
  
  /**
   * Increments the sequence number, sizes the field to the query packet, adds the field length to
   * the header, and writes header, field and query together.
   */
  public void sendData() throws Exception {
    xHeader.setSequenceNumber(++sequenceNumber);
    xHeader.setMessageID(XnetHeader.DIR_SEND);
    xField.setDataLength(xQuery.getPacketLength());
    xHeader.addLength(xField.getLength());
    xnet.writeBytes(xHeader, xField, xQuery);
  }

  
  /**
   * Like sendData, but the header length counts both the data field and the stored credentials
   * field, and the two fields are written in that order.
   */
  public void sendDataWithCredentials() throws Exception {
	    xHeader.setMessageID(XnetHeader.DIR_SEND);
	    xHeader.setSequenceNumber(++sequenceNumber);
	    xField.setFieldType(XnetField.XNF_TYPE_DATA);
	    xField.setDataLength(xQuery.getPacketLength());
	    xHeader.addLength(xField.getLength() + cField.getLength());
	    XnetField[] tempField = new XnetField[2];
	    tempField[0] = xField;
	    tempField[1] = cField;
	    xnet.writeMBytes(xHeader, tempField, xQuery);
  }
  
  /**
   * The rowset is created on first use and kept until initializeCommunicationWithDefaultValues or
   * initializeAuthorizedCommunication clears it; the reply's reason code is returned.
   */
  public int recevieData() throws Exception {
    if (xRowset == null) {
      xRowset = new XnetRowset();
    }
    xField.setDataLength(0);
    xnet.readBytes(xHeader, xField, xRowset);
    return xHeader.getReason();
  }

  public int getStatusErrorCode() {
    return xRowset.getStatus().getErrorCode();
  }

  public String getStatusMessage() {
    char[] message = xRowset.getStatus().getMessage();
    String str = "";
    // '\u00c2' in the status message marks a line break
    for (int i = 0; i < message.length; i++) {
      if (message[i] != '\u00c2') {
        str = str + message[i];
      } else {
        str += "\r\n";
      }
    }
    return str;
  }

  /**
   * Returns null when segment 0 has no rows; otherwise that segment's processed rows keyed by
   * Integer.
   */
  public HashMap<Integer, List<Object>> getProcessedData() throws Exception {
    if (xRowset.getSegment(DEFAULT_QUERY_SEGMENT_INDEX).getTotalRows() > 0) {
      return xRowset.getSegment(DEFAULT_QUERY_SEGMENT_INDEX).processData();
    }
    return null;
  }
  
  public String[] getColumnDataAsString(String columnName) throws Exception {
	    String[] values = xRowset.getValuesForColumnAsString(columnName);
	    return values;
  }
  
  public String[] getAsStringColumnDataWhere(String columnName,String wColumnName,String wColumnData) throws Exception {
	    String[] returnValues = xRowset.getAsStringColumnDataWhere(columnName,wColumnName,wColumnData);
	    return returnValues;
  }

  public XnetQuery getQuery(){
    return xQuery;
  }
  
  public void setTotalRows(int rows){
	  xQuery.setTotalRows(DEFAULT_QUERY_SEGMENT_INDEX, rows);
  }

  
  /**
   * Returns null when segment 0 has no columns; otherwise the names from its no-null column list,
   * skipping unnamed columns, so the list can be shorter than the column count.
   */
  public List<String> getColumnNames() {
	    List<String> columns = null;
	    if (xRowset.getSegment(DEFAULT_QUERY_SEGMENT_INDEX).getColumnCount() > 0) {
	      columns = new ArrayList<String>();
	      XnetRowsetSegment segment = xRowset.getSegment(DEFAULT_QUERY_SEGMENT_INDEX);
	      for (int i = 0; i < segment.getColumnCountSansNullIndicator(); i++) {
	    	  if(segment.getColumnFromNoNullList(i).getName()!=null)
	    	  columns.add(segment.getColumnFromNoNullList(i).getName());
	      }
	      return columns;
	    }
	    return columns;
  }

  public boolean reachedLimit() {
	boolean limit = false;
	
	// Reason code 100 always means the limit is not reached; otherwise it is reached when segment
	// 0 holds at least the pagination count, e.g. 50 rows against a count of 50 gives true and 49
	// gives false.
	if(getStatusReasonCode()==100)
		return limit;
	
	if(xRowset.getSegment(DEFAULT_QUERY_SEGMENT_INDEX).getTotalRows() >= CommonUtils.getPaginatioCount()){
		limit = true;
	} 		
	return limit;
  }
  
  public boolean reachedLimit(int fetchCount) {
		logger.debug("reachedLimit():Custom fetchCount:"+fetchCount);
		boolean limit = false;
		
		// Same rule as reachedLimit() with the caller's count in place of the pagination count.
		if(getStatusReasonCode()!=100 && xRowset.getSegment(DEFAULT_QUERY_SEGMENT_INDEX).getTotalRows() >= fetchCount){ 
			limit = true;
		} 		
		logger.debug("reachedLimit(): status code from Rowset:"+getStatusReasonCode());
		logger.debug("reachedLimit(): last obtained row count:"+xRowset.getSegment(DEFAULT_QUERY_SEGMENT_INDEX).getTotalRows());
		logger.debug("reachedLimit():"+limit);
		return limit;
	  }

  public XnetRowsetColumn[] getColumns( ) {
	    XnetRowsetColumn[] columnList = null;
	    xRowset.getSegment(DEFAULT_QUERY_SEGMENT_INDEX).getColumnCount();
	    columnList =xRowset.getSegment(DEFAULT_QUERY_SEGMENT_INDEX).getColumnWithNoNull();
	    return columnList;
}
  
  
  
  void dumpRowset() {
    xHeader.dumpData();
    xRowset.dumpData();
  }
  
  public int getSegmentCount(){
	  return xRowset.getSegmentCount();
  }
  
  public int getStatusReasonCode(){
	  return xRowset.getStatus().getReasonCode();
  }
  
  /**
   * Sets six named parameters on segment 0; the function value is fixed and the user ID comes from
   * the shared Context.
   */
  public void setXnetParameters(String system,String ssid,String sql,String sqlid){
	  
		this.setParameterCount(6);
		addParameter(0, "dsSystem", system);
		addParameter(1, "dsSSID", ssid);
		addParameter(2, "dsFunction", "BPA:EXECSQL");
		addParameter(3, "bpaSQL", sql);
		addParameter(4, "bpaBPUserId", Context.getInstance().getUserId());
		addParameter(5, "dsSQLID", sqlid);
	  
  }
}
