/*
 * Controls in-place editing of the value column for segment fields in single-record format,
 * working through the SingleRecordFormatMode held by the superclass. canEdit decides per field
 * whether editing may start, from the mode's error state and last edited field, and records the
 * field it allows. getValue pads the field data and returns the slice between the mode's begin and
 * end indexes. On focus loss the edited text is sent as an update request, and handleReturnCode
 * and updateTableItems apply the reply.
 */
package com.ca.fmp.ims.view.editor;

import com.ca.fmp.ims.model.UpdateSegmentFieldTypeRequest;
import com.ca.fmp.ims.model.generated.GUIResponseType;
import com.ca.fmp.ims.model.generated.SegmentFieldType;
import com.ca.fmp.ims.model.generated.YorNType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class SRFValueEditingSupport extends EditingSupportFileMasterIMS {
	private static Logger log = Logger.getLogger(SRFValueEditingSupport.class.getName());
    /**
     * Resets the mode's disabled-buttons flag and error message first, then sets them again when
     * the function or return code is non-zero, from the reply's messages with each message's lines
     * joined by line breaks.
     */
    protected void handleReturnCode(GUIResponseType response, String charData, String hexData1, String hexData2) {
    	((SingleRecordFormatMode)formatMode).setDisableBtns(false);
    	((SingleRecordFormatMode)formatMode).setErrorMessage("");
    	if((response.getFunctionRC() != 0) || (response.getReturnCode()!=0)){
			for(int i=0; i< response.getMessages().getMessage().size(); i++){
				  List<String> messageText = response.getMessages().getMessage().get(i).getMessageText();
				  String messageTextAll = "";
				  for(String m: messageText){
					  // Each message line is appended after the text built so far, separated by a
					  // line break, so the lines keep their order.
					  messageTextAll = messageTextAll.isEmpty() ? m : messageTextAll + "\n" + m;
				  }
				  ((SingleRecordFormatMode)formatMode).setDisableBtns(true);
			  	((SingleRecordFormatMode)formatMode).setErrorMessage(messageTextAll);
			  }
			return;
		}
	}
    
    public SRFValueEditingSupport(EditorView eView, TableViewer tableViewer, int colName, TableViewerColumn tableViewerColumn, FormatMode formatMode) {
    	super(eView, tableViewer, colName, tableViewerColumn, formatMode);	
    }
    
    protected boolean canEdit(Object element) {
    	SegmentFieldType srfField = null;
    	String[] fieldNameAndLevel = null;
    	String fieldName = null;
    	
    	if(!(element instanceof SegmentFieldType)) {
    		log.log(Level.WARNING, "not an instance of SRFField");
    		return false;
    	}

    	srfField = (SegmentFieldType) element;
    	if(srfField.getCharData() == null) {
    		log.info("has no charData, not editable");
    		return false;
    	}
    	
    	// The last whitespace-separated token is the field name: "  03 CUST-NAME" trims and splits
    	// into "03" and "CUST-NAME", and a name with no whitespace is used whole.
    	fieldNameAndLevel = srfField.getName().trim().split("\\s+", 2);
    	fieldName = fieldNameAndLevel[fieldNameAndLevel.length - 1];
    	
    	// While buttons are disabled after a failed update, only the field edited last may be
    	// opened again.
    	if(((SingleRecordFormatMode)formatMode).isDisableBtns() && !((SingleRecordFormatMode)formatMode).getLastFieldEdited().equals(fieldName)){
    		return false;
    	}
    	
    	// While a field is still in error after editing, fields with color flag N are locked, and
    	// so are flagged fields that were in error from the start.
    	if(((SingleRecordFormatMode)formatMode).hasFieldWithErrorAfterEditing() && srfField.getColorData() == YorNType.N) {
    		return false;
    	}
    	
    	if(((SingleRecordFormatMode)formatMode).hasFieldWithErrorAfterEditing() && srfField.getColorData() == YorNType.Y && ((SingleRecordFormatMode)formatMode).getFieldsWithErrorFromTheStart().contains(fieldName)) {
    		return false;
    	}
    	
    	// A field in error from the start whose color flag is now N leaves that list, and any
    	// field reaching the end becomes the last edited field.
    	if(((SingleRecordFormatMode)formatMode).getFieldsWithErrorFromTheStart().contains(fieldName) && srfField.getColorData() == YorNType.N) {
    		((SingleRecordFormatMode)formatMode).getFieldsWithErrorFromTheStart().remove(fieldName);
    	}
    	
    	((SingleRecordFormatMode)formatMode).setLastFieldEdited(fieldName);
    	
    	return true;
    }

    protected Object getValue(Object element) {
    	if(!(element instanceof SegmentFieldType)) {
    		log.log(Level.WARNING, "element not instance of SRFField, return empty string instead");
    		return "";
    	}

    	SegmentFieldType srfField = (SegmentFieldType) element;
    	String originalSRFFieldValue = srfField.getCharData();
    	// The stored data is right-padded to the maximum length: "ABC" with length 10 becomes
    	// "ABC" plus seven spaces.
    	String paddedValue = String.format("%-"+ srfField.getMaxLengthP() + "s", originalSRFFieldValue);
    	srfField.setCharData(paddedValue);
    	log.log(Level.INFO,"just added padding: " + paddedValue.length() + ":" + paddedValue);
    	
    	// With begin 0 and end 8, a padded length of 10 gives characters 0 to 7, while a length of
    	// 5 gives everything from index 0.
    	if(paddedValue.length() < formatMode.getSubstringEndIndex()) {
    		try {
    			return srfField.getCharData().substring(formatMode.getSubstringBeginIndex());
    		}catch(StringIndexOutOfBoundsException e) {
    			log.log(Level.INFO,"srfField length: " + srfField.getCharData().length() + 
    					" begin index: " + formatMode.getSubstringBeginIndex() + 
    					" srfField value: " + srfField.getCharData() );
    			return "";
    		}
    	}else {
    		try {
    			String getValueResult = srfField.getCharData().substring(formatMode.getSubstringBeginIndex(),formatMode.getSubstringEndIndex());
    			log.info("getValueResult: " + getValueResult);
    			return getValueResult;
    		}catch(StringIndexOutOfBoundsException e) {
    			log.log(Level.INFO,"srfField length: " + srfField.getCharData().length() + 
    					" begin index: " + formatMode.getSubstringBeginIndex() + " end index:" +
    					formatMode.getSubstringEndIndex() + " srfField value: " + srfField.getCharData());
    			return "";
    		}
    	}
    }
    
    /**
     * The limit is the inherited numberOfCharactersThatWeCanDisplay value.
     */
    protected void setTextLimit(String hexData1, int maxLengthP, Text text) {
    	text.setTextLimit(numberOfCharactersThatWeCanDisplay);
    }
    
    protected void updateTableItems(String charData, String hexData1, String hexData2) {
		// re-draw the table
  	  	List<SegmentFieldType> segmentFields = response.getEditResponse().getSegmentList().getSegment().get(0).getSegmentFields().getSegmentField();
  	  	
  	  	// Table rows are matched to fields by index, so row i shows field i of the first segment
  	  	// in the reply.
  	  	for(int i=0; i<segmentFields.size(); i++) {
      	  TableItem item = tableViewer.getTable().getItem(i);
      	  SegmentFieldType data = segmentFields.get(i);
      	  
      	  String name = getNameIndented(response.getEditResponse().getSegmentList().getSegment().get(0), i);

      	  item.setText(0,name);
      	  item.setText(1,String.valueOf(data.getPosition()));
      	  String formatData = getFormatChar(response.getEditResponse().getSegmentList().getSegment().get(0),i);
      	  item.setText(2,formatData);
      	  
      	  //make sure the object data is updated as well
      	  data.setFormatChar(formatData);
      	  data.setName(name);
      	  item.setData(data);
      		
      	  // Shows data from the begin index up to the end index or the data's end: with begin 4
      	  // and end 8, length 12 gives characters 4 to 7, length 6 gives 4 to 5, and length 3
      	  // gives empty text.
      	  String charDataStripped = "";
      		if(data.getCharData() != null) {
      			charDataStripped = data.getCharData().length() < formatMode.getSubstringBeginIndex() ? ""
      					:data.getCharData().substring(formatMode.getSubstringBeginIndex(),data.getCharData().length() < formatMode.getSubstringEndIndex() ? data.getCharData().length() :formatMode.getSubstringEndIndex());
      		}
      		item.setText(3,charDataStripped);
      	}
  	  	
	}
    
    /**
     * Hands the current window indexes to the key listener so its edits refer to the same slice
     * getValue returned.
     */
    public void focusGained(FocusEvent event) {
    	if(fileMasterPlusKeyListener!=null) {
	    	fileMasterPlusKeyListener.setSubStringBeginIndex(formatMode.getSubstringBeginIndex());
	    	fileMasterPlusKeyListener.setSubStringEndIndex(formatMode.getSubstringEndIndex());
    	}    		
    }
    
    public void focusLost(FocusEvent event) {
    	
    	if(fileMasterPlusKeyListener == null) {
    		return;
    	}
    	
    	// An empty or null list means nothing was typed, so the stored reply is cleared and no
    	// request is sent.
    	ArrayList<String> updatedResult = fileMasterPlusKeyListener.getUpdateRecordRequest();
    	
    	if(updatedResult == null || updatedResult.size() == 0) {// nothing was edited, no update to send
    		response = null;
    		return;
    	}
    		
		// The first entry is the new character data; it is written into the field before the
		// update XML is built and sent.
		segmentFieldType.setCharData(updatedResult.get(0));
		UpdateSegmentFieldTypeRequest u = new UpdateSegmentFieldTypeRequest(editorView.getServer(),segmentFieldType,editorView.getCurrentSegment().segmentType);
		File file = u.createXML();
		
		super.updateXMLDocumentAndSend(file);
    }
}
