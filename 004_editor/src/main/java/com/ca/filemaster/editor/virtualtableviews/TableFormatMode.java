/*
 * Turns mainframe record data into FileMasterRecord objects for a table-based editor mode and
 * works out how many rows the table can show. getLastIndex reads the table's header, border and
 * item heights into the metric fields and divides the free height by the row height.
 * getFileMasterRecordsBasedOnXmlResponseFromMainframe walks a GUI response and builds one
 * FileMasterRecord per record element. While parsing it raises currentRecordLength, which is kept
 * across calls. The two fetch methods find the session of the active view by its secondary id and
 * run RunGetGetRecords under a busy indicator. One returns the parsed records and the other the
 * raw XML response.
 */
package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.Constants;
import com.ca.filemaster.common.FMPRange;
import com.ca.filemaster.common.FMPVSAMDataset;
import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.FileMasterRecordField;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.common.XMLResponseParser;
import com.ca.filemaster.editor.RunGetGetRecords;
import com.ca.filemaster.editor.ui.wizards.EditorWizardPageOne;
import com.ca.testingtools.common.XMLRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TableFormatMode extends FormatMode {
	
	protected TableViewer tableViewer;
	
	// table metrics, read from the table in getLastIndex
	protected int TABLE_BORDER_WIDTH = 0;
	protected int TABLE_HEADER_HEIGHT = 0;
	protected int TABLE_ITEM_HEIGHT = 0;
	
	
	protected static final int COLUMN_MAX_WIDTH = 32767;
	protected static final int MAX_CHARACTERS_PER_COLUMN_FOR_EACH_LINE = 4000;
	
	/**
	 * Only ever raised while parsing, to a field's maxLengthP plus 3 when that maxLengthP is
	 * larger. Starting from 0, a field of 80 sets it to 83. A later field of 82 leaves it at 83,
	 * and one of 84 sets it to 87.
	 */
	protected int currentRecordLength = 0;
	
	protected int startOfData_inChar;
	protected int endOfData_inChar;
	
	
	public TableFormatMode(Composite parent, EditorView editorView) {
		super(parent, editorView);
	}
	
	/**
	 * Returned unchanged by getMoreRecordsFromMainFrameAndReturnFileMasterRecords when no session
	 * is found. The parsing method builds its own local list of the same name instead.
	 */
	protected ArrayList<FileMasterRecord> fileMasterRecords = new ArrayList<FileMasterRecord>();
	protected ArrayList<Object> fileMasterRecordsUsedAsInputByTableViewer = new ArrayList<Object>();
	
	private Logger logger = Logger.getLogger(TableFormatMode.class.getName());
	
	/**
	 * Returns the number of whole rows that fit below the header, or 0 when the table is disposed
	 * or has no positive height. It also refreshes the three metric fields as a side effect. For
	 * example, height 400, border 2, header 20 and item height 18 give (400 - 4 - 20) / 18 = 20,
	 * with integer division dropping the partial row. A table not yet laid out reports height 0,
	 * so the parent's height less 30 is used instead.
	 */
	protected int getLastIndex(){
		if (!tableViewer.getTable().isDisposed()){
			TABLE_HEADER_HEIGHT = tableViewer.getTable().getHeaderHeight();
			TABLE_BORDER_WIDTH = tableViewer.getTable().getBorderWidth();
			TABLE_ITEM_HEIGHT = tableViewer.getTable().getItemHeight();
		
			int tableHeight = tableViewer.getTable().getBounds().height;
			if (tableHeight == 0 && parent != null)
				tableHeight = parent.getBounds().height - 30;
			
			if (tableHeight <= 0) return 0;
		
			return (tableHeight-(TABLE_BORDER_WIDTH*2) - TABLE_HEADER_HEIGHT)/TABLE_ITEM_HEIGHT;
		}
		return 0;
	}
	
	
	/**
	 * Returns null for a missing response or a root that is not a GUI response. Returns an empty
	 * list when there are no record elements. Otherwise it returns one record per record element,
	 * in document order, with at most one field each.
	 */
	protected ArrayList<FileMasterRecord> getFileMasterRecordsBasedOnXmlResponseFromMainframe(XMLRequest xmlResponse) {
		
		ArrayList<FileMasterRecord> fileMasterRecords = new ArrayList<FileMasterRecord>();
		int keyPosition = 0;
		int keyLength = 0;
		int exludedRecords = 0;
		
		if (xmlResponse == null)
		{
			logger.log(Level.WARNING, "xmlRespose is null");
			return null;
		}
		
		if (!xmlResponse.getRoot().getNodeName().equals(Constants.ELEMENT_GUI_RESPONSE))
		{
			logger.log(Level.WARNING, "xmlResponse is not a GUI response");
			return null;
		}
		
		Element element = xmlResponse.getRoot();
		NodeList nodeListRecord = element.getElementsByTagName(Constants.ELEMENT_RECORD);
		element.getAttribute(Constants.ATTRIBUTE_HEX);
		
		if (nodeListRecord.getLength() > 0) {
			
			fileMasterRecords = new ArrayList<FileMasterRecord>();
			
			// The key offset and length are read only for a VSAM dataset whose length is non-empty
			// and above zero. Otherwise both stay 0. Integer.parseInt throws NumberFormatException
			// on non-numeric text.
			if (EditorWizardPageOne.dataSet instanceof FMPVSAMDataset) {
				
				if (! ((FMPVSAMDataset)EditorWizardPageOne.dataSet).getLength().isEmpty()
						&& Integer.parseInt(((FMPVSAMDataset)EditorWizardPageOne.dataSet).getLength()) > 0) {
					keyPosition = Integer.parseInt(((FMPVSAMDataset)EditorWizardPageOne.dataSet).getOffset());
					keyLength = Integer.parseInt(((FMPVSAMDataset)EditorWizardPageOne.dataSet).getLength());
				}
			}
			
			for (int i = 0; i < nodeListRecord.getLength(); i++) {
				
				FileMasterRecord fileMasterRecord = new FileMasterRecord();
				
				exludedRecords = 0;
				
				int recordNumber = Integer.parseInt(((Element)nodeListRecord.item(i)).getAttribute(Constants.ATTRIBUTE_NUMBER));
				
				fileMasterRecord.setNumber(recordNumber);
				
				if( ((Element)nodeListRecord.item(i)).hasAttribute(Constants.ATTRIBUTE_RRN)){
					fileMasterRecord.setRRN(Integer.parseInt(((Element)nodeListRecord.item(i)).getAttribute(Constants.ATTRIBUTE_RRN)));
				}
				
				if( ((Element)nodeListRecord.item(i)).hasAttribute(Constants.ATTRIBUTE_STATUS)){
					
					String recordStatus = ((Element)nodeListRecord.item(i)).getAttribute(Constants.ATTRIBUTE_STATUS);
					
					fileMasterRecord.setStatus(recordStatus);
				}
				
				fileMasterRecord.setLastRecord(false);
				String eof = ((Element)nodeListRecord.item(i)).getAttribute(Constants.ATTRIBUTE_EOF);
				// getAttribute yields an empty string when the eof attribute is absent, so such
				// records stay not-last.
				if (eof.endsWith("Y")){
					fileMasterRecord.setLastRecord(true);
				}
				
				// An excluded record gets no length. Its only field is a text line built from the
				// count, for example 5 gives "5 Line(s) not Displayed".
				if ( ((Element)nodeListRecord.item(i)).hasAttribute(Constants.ATTRIBUTE_EXCLUDED)){	// if record contains excluded attribute (* Line(s) not Displayed)
					FileMasterRecordField fileMasterRecordField = new FileMasterRecordField();		
				
					fileMasterRecord.setExcluded(true);
					
					exludedRecords = Integer.parseInt(((Element)nodeListRecord.item(i)).getAttribute(Constants.ATTRIBUTE_EXCLUDED));
					fileMasterRecordField.setCharData(String.valueOf(exludedRecords) + " Line(s) not Displayed");
					
					fileMasterRecord.getRecordFields().add(fileMasterRecordField);
					
					fileMasterRecords.add(fileMasterRecord);
					
				}
				else {
					fileMasterRecord.setExcluded(false);
				
					fileMasterRecord.setLength(Integer.parseInt(((Element)nodeListRecord.item(i)).getAttribute(Constants.ATTRIBUTE_LENGTH)));
					
					// Only the first record field inside the first record-fields element is read.
					// Any further fields are ignored.
					Element recordField = (Element) ((Element)((Element)nodeListRecord.item(i)).getElementsByTagName(Constants.ELEMENT_RECORD_FIELDS).item(0)).getElementsByTagName(Constants.ELEMENT_RECORD_FIELD).item(0);
					if (recordField != null){
					
						FileMasterRecordField fileMasterRecordField = new FileMasterRecordField();
					
						if (recordField.hasAttribute(Constants.ATTRIBUTE_POSITION)) {
							fileMasterRecordField.setPosition(Integer.parseInt(recordField.getAttribute(Constants.ATTRIBUTE_POSITION)));
						}
					
						if (recordField.hasAttribute(Constants.ATTRIBUTE_MAX_LENGTH_P)){
							fileMasterRecordField.setMaxLengthP(recordField.getAttribute(Constants.ATTRIBUTE_MAX_LENGTH_P));
							
							// The comparison uses the current value, which already includes the
							// added 3, so a field only 1 or 2 longer than the last one raising it
							// changes nothing.
							if (fileMasterRecordField.getMaxLengthP() > currentRecordLength) {
								currentRecordLength = fileMasterRecordField.getMaxLengthP() + 3;
							}
						}
									
						if (recordField.hasAttribute(Constants.ATTRIBUTE_MAX_LENGTH_D)){
							fileMasterRecordField.setMaxLengthD(recordField.getAttribute(Constants.ATTRIBUTE_MAX_LENGTH_D));
						}
							
						if (recordField.hasAttribute(Constants.ATTRIBUTE_ID)) {
							fileMasterRecordField.setId(recordField.getAttribute(Constants.ATTRIBUTE_ID));
						}
							
						if (recordField.hasAttribute(Constants.ATTRIBUTE_CHARDATAHEX)) {
							fileMasterRecordField.setCharDataHex(recordField.getAttribute(Constants.ATTRIBUTE_CHARDATAHEX));
						}
						
						if (recordField.hasAttribute(Constants.ATTRIBUTE_CURSOR)) {
							logger.log(Level.INFO,"recordField has cursor");
							fileMasterRecordField.setCursorEnabled(true);
							fileMasterRecordField.setCursor(Integer.parseInt(recordField.getAttribute(Constants.ATTRIBUTE_CURSOR)));
						}		
					
						NodeList protectedList = recordField.getElementsByTagName(Constants.ELEMENT_PROTECTED_LIST); // field protected
						
						if(protectedList.getLength()>0){
							NodeList protectedNodeList = ((Element)protectedList.item(0)).getElementsByTagName(Constants.ELEMENT_RANGE);
							for (int countProtectedList = 0; countProtectedList < protectedNodeList.getLength(); countProtectedList++){
								Element rangeElement = (Element) protectedNodeList.item(countProtectedList);
								FMPRange range = null;
								// A protected range without a hex attribute is recorded with the
								// hex flag "N".
								if ( (rangeElement).hasAttribute(Constants.ATTRIBUTE_HEX)){
									range = new FMPRange(rangeElement.getAttribute(Constants.ATTRIBUTE_RANGE_START), rangeElement.getAttribute(Constants.ATTRIBUTE_RANGE_END), rangeElement.getAttribute(Constants.ATTRIBUTE_HEX));
								} else{
									range = new FMPRange(rangeElement.getAttribute(Constants.ATTRIBUTE_RANGE_START), rangeElement.getAttribute(Constants.ATTRIBUTE_RANGE_END), "N");
								}
								
								fileMasterRecordField.addProtectedRange(range);
							}
						}
						
						fileMasterRecordField.getLayoutField().setId(recordField.getAttribute(Constants.ATTRIBUTE_ID));
						
						
						NodeList findList = recordField.getElementsByTagName(Constants.ELEMENT_FIND_LIST);
						
						setUpFindListRange(fileMasterRecord, fileMasterRecordField, findList);
						
						String charData = "";
						
						// An empty char-data element has no child, so the field becomes blanks as
						// long as the record. A record of length 10 gives ten spaces.
						if (recordField.getElementsByTagName(Constants.ELEMENT_CHAR_DATA).item(0).getFirstChild() != null){ // field with data
							charData = recordField.getElementsByTagName(Constants.ELEMENT_CHAR_DATA).item(0).getFirstChild().getTextContent();
						} else{ // no data: fill the record length with blanks
							 char[] array = new char[fileMasterRecord.getLength()];
					         Arrays.fill(array, ' ');
							charData = new String(array);
						}
						
						// Applies only to keyed or "T" VSAM datasets. keyPosition is 1-based. With
						// position 1 both branches take substring(0, keyLength). With position 5
						// and length 8 the key is substring(4, 12), which is characters 5 through
						// 12.
						if (EditorWizardPageOne.dataSet.getDsOrg().equalsIgnoreCase("VSAM") && (EditorWizardPageOne.dataSet.getDsType().equalsIgnoreCase("K") || EditorWizardPageOne.dataSet.getDsType().equalsIgnoreCase("T"))){
							
							if (keyPosition == 1) {
								
								if (charData.length() == keyLength) {
									String vsamKey = charData.substring(keyPosition-1, keyLength);
									logger.log(Level.INFO, "1 vsamKey: " + vsamKey);
									fileMasterRecordField.setVsamKey(vsamKey);
								}
								else {
									fileMasterRecordField.setVsamKey(charData.substring(keyPosition-1, keyLength));
								}
							}
							else {
								fileMasterRecordField.setVsamKey(charData.substring(keyPosition-1, keyPosition+keyLength-1));
							}
							fileMasterRecordField.setKeyPosition(String.valueOf(keyPosition));
						}
						
						fileMasterRecordField.setCharData(charData);
						
						// The second hex element is read only when the first hex element exists.
						if(recordField.getElementsByTagName(Constants.ELEMENT_HEX_DATA).getLength()>0){
							String hexData1 = recordField.getElementsByTagName(Constants.ELEMENT_HEX_DATA).item(0).getFirstChild().getTextContent();
							fileMasterRecordField.setHexData1(hexData1);
							
							String hexData2 = recordField.getElementsByTagName(Constants.ELEMENT_HEX_DATA2).item(0).getFirstChild().getTextContent();
							fileMasterRecordField.setHexData2(hexData2);
						}
						
						fileMasterRecord.getRecordFields().add(fileMasterRecordField);
					}
					
					fileMasterRecords.add(fileMasterRecord);
				}
			}	
		}
		
		return fileMasterRecords;
	}
	
	
	/**
	 * Adds to the field one find range per range element of the first find-list element. Ranges
	 * without a hex attribute get the flag "N". A null or empty list adds nothing.
	 */
	protected void setUpFindListRange(FileMasterRecord fileMasterRecord, 
			FileMasterRecordField fileMasterRecordField, NodeList findList){
		
		if (findList != null && findList.getLength() > 0) {
			NodeList findNodeList = ((Element)findList.item(0)).getElementsByTagName(Constants.ELEMENT_RANGE);
			for (int countFindList = 0; countFindList < findNodeList.getLength(); countFindList++){
				Element rangeElement = (Element) findNodeList.item(countFindList);
				
				FMPRange range = null;
				
				if ((rangeElement).hasAttribute(Constants.ATTRIBUTE_HEX)){
					range = new FMPRange(rangeElement.getAttribute(Constants.ATTRIBUTE_RANGE_START), rangeElement.getAttribute(Constants.ATTRIBUTE_RANGE_END), rangeElement.getAttribute(Constants.ATTRIBUTE_HEX));
				}
				else{
					range = new FMPRange(rangeElement.getAttribute(Constants.ATTRIBUTE_RANGE_START), rangeElement.getAttribute(Constants.ATTRIBUTE_RANGE_END), "N");
				}
				
				fileMasterRecordField.addFindRange(range);
			}
		}
	}
	
	
	/**
	 * The secondary id of the active workbench part picks the session, so this must run while the
	 * editor's view is the active part. BusyIndicator.showWhile runs the runner synchronously on
	 * the calling thread and shows a busy cursor meanwhile. Its XML is read only after it returns
	 * and is then parsed by XMLResponseParser. The request passes mode "C" and
	 * CharFormatMode.COUNT as the record count.
	 */
	protected List<FileMasterRecord> getMoreRecordsFromMainFrameAndReturnFileMasterRecords(int offset){
		
		 
		String secondaryID = ((IViewSite)PlatformUI.getWorkbench().
				getActiveWorkbenchWindow().getActivePage().getActivePart().getSite()).getSecondaryId();
		logger.log(Level.INFO, "secondarId"+ secondaryID);
		
		
		FileMasterSession  fileMasterSession = editorView.getCurrentSession(secondaryID);
		if (fileMasterSession==null) {
			logger.log(Level.INFO, "fileMasterSession is null");
			return fileMasterRecords;
		}
		RunGetGetRecords runner = new RunGetGetRecords(fileMasterSession.getServer(), fileMasterSession.getUuid(), offset, CharFormatMode.COUNT, "C",fileMasterSession.getHexMode());

		BusyIndicator.showWhile( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		XMLRequest xmlResponse = runner.getXml();
		XMLResponseParser xmlResponseParser = new XMLResponseParser(xmlResponse);
		
	    return xmlResponseParser.getFileMasterRecords();
  	}
	
	
	/**
	 * Makes the same lookup and request as the method above, but with mode "M", and hands back the
	 * unparsed response. It returns null when no session matches the secondary id.
	 */
	protected XMLRequest getMoreRecordsFromMainFrameAndReturnXMLRequest(int offset){
		
		 
		String secondaryID = ((IViewSite)PlatformUI.getWorkbench().
				getActiveWorkbenchWindow().getActivePage().getActivePart().getSite()).getSecondaryId();
		logger.log(Level.INFO, "secondarId"+ secondaryID);
		
		
		FileMasterSession  fileMasterSession = editorView.getCurrentSession(secondaryID);
		if (fileMasterSession==null) {
			logger.log(Level.INFO, "fileMasterSession is null");
			return null;
		}
		RunGetGetRecords runner = new RunGetGetRecords(fileMasterSession.getServer(), fileMasterSession.getUuid(), offset, CharFormatMode.COUNT, "M",fileMasterSession.getHexMode());

		BusyIndicator.showWhile( PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		XMLRequest xmlResponse = runner.getXml();
	
	    return xmlResponse;
  	}
	
}
