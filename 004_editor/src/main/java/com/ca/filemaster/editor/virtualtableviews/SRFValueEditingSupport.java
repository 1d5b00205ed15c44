package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.FMPCursor;
import com.ca.filemaster.common.FMPVSAMDataset;
import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.FileMasterRecordField;
import com.ca.filemaster.editor.ui.wizards.EditorWizardPageOne;
import com.ca.filemaster.runners.RunSetODOChange;
import com.ca.testingtools.common.XMLRequest;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  This is the EditingSupport class that handles the Value cell in the Single Record Format Mode.
 */
public class SRFValueEditingSupport extends EditingSupportFileMaster {
	private static Logger log = Logger.getLogger(SRFValueEditingSupport.class.getName());
	
	private int vsamKeyOffset=-1;
	private int vsamKeyLength=-1;

	/**
	 * Constructor, also take in a reference to the mode, viewer and fileMasterRecord.
	 * 
	 *  @param formatModeArgument
	 *  @param tableViewerArgument
	 *  @param lineWidthArgument
	 *  @param lowerLeftArgument
	 *  @param fileMasterRecordArgument
	 */
	public SRFValueEditingSupport   (SingleRecordFormatMode formatModeArgument,
			 					     TableViewer tableViewerArgument,
								     int lineWidthArgument,
								     int lowerLeftArgument,
								     FileMasterRecord fileMasterRecordArgument) {
		
		
		super(tableViewerArgument,
			  formatModeArgument,
			  0,
			  0,
			  false,
			  lineWidthArgument,
			  lowerLeftArgument);
		// Both values are read once, at construction, from the dataset chosen in the wizard. A
		// later change of dataset is not seen here.
		this.vsamKeyOffset=this.getVsamKeyOffset();
		this.vsamKeyLength=this.getVsamKeyLength();
		this.fileMasterRecord  = fileMasterRecordArgument; 
		

	}
	
	
	/**
	 * Overide EditingSupport's canEdit method to disallow editing group fields, fields beyond the record length,
	 * VSAM key fields and protected fields, and to restrict editing while an error is pending.
	 * 
	 * @see EditingSupport#canEdit(Object element) 
	 */
	@Override
	protected boolean canEdit(Object element) {
		
		SRFField srfField           = null;
		String   fields[]           = null;
		String   trueSRFFieldName   = null;
		
		if (!(element instanceof SRFField)) {
			log.log(Level.WARNING, "not an instance of SRFField");
			return false;
		}
		srfField = (SRFField) element;
		if (srfField.isGroupField()) {
			    return false;
		}
		// The displayed name may carry a leading token separated by whitespace. Only the last
		// token is used as the field name for error tracking. For example, "05 CUST-NAME" gives
		// "CUST-NAME".
		fields = srfField.getName().trim().split("\\s+", 2);    
		trueSRFFieldName = fields[fields.length-1];
		
		
		/* if we have an error and the button is disabled, allow only the field that had the error to be editted */
		if (((SingleRecordFormatMode)formatMode).isDisableBtns() &&
			!((SingleRecordFormatMode)formatMode).getLastFieldEdited().equals(trueSRFFieldName)) {
				return false;
			}
			
		/* if a field has an error after editing, allow only the color data fields */
		if (fileMasterRecord.hasFieldWithErrorAfterEditing() && !srfField.isColorData()) {
			return false;
		}
		
		/* if a field has an error after editing, do not allow editing a color data field
		 * that was already in error since the record was retrieved.
		 */
		if (fileMasterRecord.hasFieldWithErrorAfterEditing() &&
				srfField.isColorData() &&
			((SingleRecordFormatMode)formatMode).getFieldsWithErrorFromTheStart().contains(trueSRFFieldName)){
			return false;
		}
	
		/* 
		 * if we have previously marked this field as having an error, then unmark it
		 * when it is no longer color data.
		 * */
		if (((SingleRecordFormatMode)formatMode).getFieldsWithErrorFromTheStart().contains(trueSRFFieldName) &&	
				!srfField.isColorData()) {
			((SingleRecordFormatMode) formatMode).getFieldsWithErrorFromTheStart().remove(trueSRFFieldName);
		}
		
		
		// Fields that start past the current record length cannot be edited. An ODO change can
		// shorten the record.
		if (Integer.parseInt(srfField.getPosition()) > SingleRecordFormatMode.recordLength) {
			return false;
		}
		// The key range is checked only when both the offset and the length were parsed. Either
		// one being -1 means the dataset is not VSAM or gave no value.
		if (fileMasterRecord.hasVSAMKey() && vsamKeyOffset!=-1 && vsamKeyLength!=-1) {
			int position = Integer.parseInt(srfField.getPosition());
			int length = srfField.getValue().length();
			int lastVsamPosition = vsamKeyOffset + vsamKeyLength;
			log.log(Level.INFO, "position: "+ position + " length: "+ length + " vsamKeyOffset: "+vsamKeyOffset+" vsamKeyLength: " + vsamKeyLength);
		
			
			// A field is locked if its start position falls in the range from offset up to, but
			// not including, offset plus length. For example, offset 1 and length 8 lock positions
			// 1 through 8.
			if (position >= vsamKeyOffset && position < lastVsamPosition) {
				log.log(Level.INFO, "not editable since this is a vsam key");
				return false;
			}
		}
		
		if (fileMasterRecord.hasVSAMKey() && ((SRFField)element).isProtected())  {
			log.log(Level.INFO, "not editable since this is protected");
			return false;
		}
		
		((SingleRecordFormatMode)formatMode).setLastFieldEdited(trueSRFFieldName);
		return true;
	}
	
	/**
	 * Returns -1 unless the dataset is VSAM and gives a non-empty offset. A value that is not a
	 * number throws NumberFormatException.
	 */
	private int getVsamKeyOffset() {
		int offset=-1;
		if (((Object)EditorWizardPageOne.dataSet) instanceof FMPVSAMDataset) {
			if (		((FMPVSAMDataset)(Object)EditorWizardPageOne.dataSet).getOffset().isEmpty() == false ) {
				offset = Integer.parseInt(((FMPVSAMDataset)(Object)EditorWizardPageOne.dataSet).getOffset());
			} 
		}
		return offset;
	}
	
	/**
	 * Returns -1 unless the dataset is VSAM and gives a non-empty key length.
	 */
	private int getVsamKeyLength() {
		int length=-1;
		if (((Object)EditorWizardPageOne.dataSet) instanceof FMPVSAMDataset) {
		    if (		((FMPVSAMDataset)(Object)EditorWizardPageOne.dataSet).getLength().isEmpty() == false ) {
			   length = Integer.parseInt(((FMPVSAMDataset)(Object)EditorWizardPageOne.dataSet).getLength());
		    }
		}
		return length;
	}

	
	/**
	 * Overide EditingSupport's getValue method to return the SRFField's value, return an empty string if the
	 * element passed in is not an SRFField
	 * 
	 * @see EditingSupport#getValue(Object element) 
	 */
	@Override
	protected Object getValue(Object element) {
		if (!(element instanceof SRFField)) {
			log.log(Level.WARNING, "element not instance of SRFField, return empty string instead");
			return "";
		}
		SRFField srfField = (SRFField)element;
		String originalSRFFieldValue = srfField.getValue();
		// The value is padded on the right with spaces to the field's maximum length, so slicing
		// by the begin and end indexes works on a full-width string. The padded value is written
		// back to the field, so the stored value changes just by being read.
		String paddedValue = String.format("%-" + this.getMaxLengthP() + "s", originalSRFFieldValue);
		srfField.setValue(paddedValue);
		log.log(Level.INFO, "just added padding: "+paddedValue.length()+":"+paddedValue);
		
		// If the padded value ends before the end index, the slice runs to the end of the string.
		// A begin index past the end gives an empty cell instead of an exception.
		if ((paddedValue.length()) < this.getSubStringEndIndex()) {
			try {
				return srfField.getValue().substring(this.getSubStringBeginIndex());
			} catch (java.lang.StringIndexOutOfBoundsException e) {
				log.log(Level.INFO, "srfField length: " + srfField.getValue().length()+" begin index: " + this.getSubStringBeginIndex() +" srfField value: " +srfField.getValue());
				return "";
			}
			
		} else {
		
		    try {
			    return srfField.getValue().substring(this.getSubStringBeginIndex(),this.getSubStringEndIndex());
		    } catch (java.lang.StringIndexOutOfBoundsException e) {
			    log.log(Level.INFO, "srfField length: " + srfField.getValue().length()+" begin index: " + this.getSubStringBeginIndex() + " end index:" + this.getSubStringEndIndex() +" srfField value: " +srfField.getValue());
			    return "";
		    }
		}
		
		
	}
	@Override
	protected int getSubStringEndIndex() {
		return super.subStringEndIndex;
	}
	
	
    /*
     * This handles the case when the delete key is pressed.  Currently do nothing.
     */
	protected void handleDeleteKey(Text valueText, int currentPosition) {
	
		
	}
	
	/**
	 * Only the text of the last Message element is kept. The first child of each Message element
	 * is read as its text.
	 */
	private void handleXMLResponse(XMLRequest xmlResponse, boolean continueToEdit) {
		if (xmlResponse == null) {
			return;
		}
		
		/* update the editor view */
		getFormatMode().getEditorView().updateSRFEditViewer(xmlResponse, false, false, continueToEdit);
		getFormatMode().getEditorView().setDirty(true);
		
		Element overTypingResponse = xmlResponse.getRoot();
		
		/* keep the text of the last Message element */
		
		NodeList messageList = overTypingResponse.getElementsByTagName("Message");
		String outputMessage = "";
		
		for (int i = 0; i < messageList.getLength(); i++) {
			Node msgNode = messageList.item(i);
 			Element msgElement = (Element) msgNode;
			NodeList msgList = msgElement.getChildNodes();
			Node msgValue = msgList.item(0);
			outputMessage = msgValue.getNodeValue();
		}	
		
		// Any message disables the buttons by default. Only the codes listed below enable them
		// again.
		if (outputMessage.length () > 0)   {
			((SingleRecordFormatMode)getFormatMode()).setDisableBtns(true);
			
			/* if user is trying to enter more than what's allowed in this field */
			if (outputMessage.startsWith("CAWA546W")) {
				((SingleRecordFormatMode)getFormatMode()).setDisableBtns(false);
				// A truncation warning leaves the buttons enabled and replaces the server text
				// with a fixed message.
				outputMessage = "Input value has been truncated ";
				((SingleRecordFormatMode)getFormatMode()).setErrorMessage(outputMessage);
			}
			 
			else {
			    if (outputMessage.startsWith("CAWA")) {
			    	if (outputMessage.startsWith("CAWA516I") ||
			    		outputMessage.startsWith("CAWA167W") ||
			    		outputMessage.startsWith("CAWA997W") ||
			    		outputMessage.startsWith("CAWA549E") ||
			    		outputMessage.startsWith("CAWA548E")) {
			    	
						((SingleRecordFormatMode)getFormatMode()).setDisableBtns(false);

			    	}
			        // Messages with a CAWA code have their first 8 characters removed, so only the
			        // text after the code is shown.
			        outputMessage = outputMessage.substring(8);
			    }
			    
			    ((SingleRecordFormatMode)getFormatMode()).setErrorMessage(outputMessage);
			}
		} else {
			((SingleRecordFormatMode)getFormatMode()).setDisableBtns(false);
			((SingleRecordFormatMode)getFormatMode()).setErrorMessage("");
		}
			
		
	}
	
	/**
	 * Returns -1 when the attribute is missing or empty. The other attribute readers below follow
	 * the same rule.
	 */
	private static int getNewODOValue(Element odoElement) {
		if (odoElement.hasAttribute("newValue")) {
			String result = odoElement.getAttribute("newValue");
			if (result.isEmpty()) return -1;
			return Integer.parseInt(result);
		} else return -1;
	}
	
	private static int getMaxODOValue(Element odoElement) {
		if (odoElement.hasAttribute("maxValue")) {
			String result = odoElement.getAttribute("maxValue");
			if (result.isEmpty()) return -1;
			return Integer.parseInt(result);
		} else return -1;
	}
	
	private static int getNewRecordLength(Element odoElement) {
		if (odoElement.hasAttribute("newRecLen")) {
			String result = odoElement.getAttribute("newRecLen");
			if (result.isEmpty()) return -1;
			return Integer.parseInt(result);
		} else return -1;
	}
	
	

	private static int getMaxRecordLength(Element odoElement) {
		if (odoElement.hasAttribute("maxRecLen")) {
			String result = odoElement.getAttribute("maxRecLen");
			if (result.isEmpty()) return -1;
			return Integer.parseInt(result);
		} else return -1;
	}
	
	/**
	 * Single Record Format Mode currently displays the requested single record only.  Update record is the result of the editing resulting in the displayed record being updated.
	 * @param xmlResponse -  an XMLRequest containing the display record that was received to update record from FileMasterPlus server
	 *  
	 */
	@Override
	protected void updateView(XMLRequest xmlResponse, boolean continueToEdit) {
		
		if (xmlResponse !=null) {
			Element request = xmlResponse.getRoot();
			if (request.getTagName().equalsIgnoreCase("MFRequest")) {
				XMLRequest result = this.getFormatMode().getEditorView().ParsingMFRequest(xmlResponse);
				
				if (result == null) {
					// This assumes the first child of the root is an element. A text node there
					// would fail the cast.
					Element child = (Element) request.getFirstChild();
					if (child.getTagName().equalsIgnoreCase("EditODOChange")) {
						int newODOValue = getNewODOValue(child);
						int newRecordLength = getNewRecordLength(child);
						int maxODOValue = getMaxODOValue(child);
						int maxRecordLength = getMaxRecordLength(child);
						
						/* if the newODOValue > maxODOValue, display and error to the user and do not continue, display the old record */ 
						if (newODOValue > maxODOValue) {
							MessageDialog.openError(getTableViewer().getControl().getShell(), 
												   "Edit Length Modification",
												   "The new value in an occurs depending on field is out of range.\n\n" +
												   "New ODO value: " + newODOValue + "\n\n" +
												   "Maximum ODO value: " + maxODOValue);
							
							// Passing false asks the server to drop the ODO change. The reply
							// replaces the response, so the old record is shown.
							RunSetODOChange runsetodochange = new RunSetODOChange(getFormatMode().getFileMasterServer(), getFormatMode().getUUID(), false);
							BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runsetodochange);
							xmlResponse = runsetodochange.getXml();
						}
						
						
						/* if the newRecordLength > maxRecordLength, display and error to the user and do not continue, display the old record */ 
						else if (newRecordLength > maxRecordLength) {
							MessageDialog.openError(getTableViewer().getControl().getShell(), 
												   "Edit Length Modification",
												   "The recalculated record length exceeds the maximum due to a change in an occurs\n"  +
												   "depending on field.\n\n"  +
												   "Required record length: " + newRecordLength + "\n\n" +
												   "Maximum record length: " + maxRecordLength);
							
							RunSetODOChange runsetodochange = new RunSetODOChange(getFormatMode().getFileMasterServer(), getFormatMode().getUUID(), false);
							BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runsetodochange);
							xmlResponse = runsetodochange.getXml();
						}
						
						/* otherwise ask the user to confirm the length change */
						else {
							boolean confirmed = MessageDialog.openConfirm(getTableViewer().getControl().getShell(), 
																		"Edit Length Modification",
																		"The length of the record changes due to a change in an occurs depending on field.\n\n" +
																		"New record length: "+newRecordLength+"\n\n"+ 
																		"New ODO value: "+newODOValue);
							
							// The user's answer decides whether the server applies or rejects the
							// length change.
							RunSetODOChange runsetodochange = new RunSetODOChange(getFormatMode().getFileMasterServer(), getFormatMode().getUUID(), confirmed);
							BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runsetodochange);
							xmlResponse = runsetodochange.getXml();
						}
						
					}	
				} else {
					// A parsed result is shown only when editing continues. Otherwise editing ends
					// and this editor's view is closed.
					if (getFormatMode().getEditorView().isContinueToEdit()) {
						xmlResponse = result;
					} else {
						getFormatMode().getEditorView().setEditEnd("Y");
						
						
						IWorkbenchPage page   = getFormatMode().getWorkbenchPage();
						IViewReference ref    = page.findViewReference("com.ca.filemaster.editor.virtualtableviews.EditorView", getFormatMode().getSecondaryId());
					    if (ref != null) {
					    	IViewPart view = ref.getView(false);
					    	if (view != null) {
					    		page.hideView(view);
					    	}
					    }
					}
				}
			}
				
		}
		
		// This runs on every path, including a null response.
		handleXMLResponse(xmlResponse, continueToEdit);

	}
	
	/**
	 * Build a FileMasterRecord to be used to build the complete XMLRequest, Single Record Format Mode will only send one FileMasterRecord containing the content to update the display with.
	 * This will only send content in a FileMasterRecordField that will be changed.
	 * 
	 * @return FileMasterRecord object to be placed on the FMRequest
	 */
	@Override
	protected FileMasterRecord  setupFileMasterRecordRequestMessage() {
		if (srfField == null) {
			log.log(Level.WARNING, "srfField is null");
			return null;
		}
		String valueFromTextCellEditor        = textCellEditorFileMaster.toString();
		FileMasterRecordField fileMasterRecordField = new FileMasterRecordField();
		fileMasterRecordField.getLayoutField().setId(srfField.getId());
		
        String charData =  srfField.getValue();

        // When the stored value is shorter than the begin index, this field showed nothing in the
        // cell. That leaves no slice to splice into, so nothing is sent.
        if (charData.length() < this.getSubStringBeginIndex()) {
        	log.log(Level.INFO, "length: " + charData.length() + " charData: " + charData + " beginIndex: " + this.getSubStringBeginIndex() + " endIndex: " + this.getSubStringEndIndex());
        	log.log(Level.INFO, "nothing was displayed, not sending");
        	return null;
        }
              
        // Text before the visible slice is kept unchanged. For example, with begin index 10 and
        // end index 20, characters 0-9 come from the stored value and the editor text replaces the
        // slice.
        String preNewValue = charData.substring(0, this.getSubStringBeginIndex());
        String postNewValue = "";
        
        // Text after the slice is appended only when the stored value reaches past the end index.
        // Otherwise the edited slice is the tail of the new value.
        if (charData.length() >= getSubStringEndIndex()+1) {
            postNewValue = charData.substring(this.getSubStringEndIndex());
           
        }
        
        String newValue = preNewValue + valueFromTextCellEditor + postNewValue;
       
    	
    	log.log(Level.INFO, "charData: " + charData + 
        		" preNewValue: " + preNewValue + 
        		" valueFromTextCellEditor: " + valueFromTextCellEditor +
        		" postNewValue: " + postNewValue);
        // No request is built when splicing leaves the value unchanged. A null return means
        // nothing is sent.
        if (newValue.equals(srfField.getValue())) {
        	log.log(Level.INFO, "updated value is the same as original value, not sending");
        	return null;
        }
        
        // The field keeps the spliced value from here on, so later slices read the edited text.
        srfField.setValue(newValue);
		if (srfField.getCharDataHex().equalsIgnoreCase("Y")) {
			 fileMasterRecordField.setCharDataHex("Y");
		}
        
		fileMasterRecordField.setMaxLengthP(this.getMaxLengthP()+"");
		fileMasterRecordField.setCharData(newValue);
		
				
	    FileMasterRecord fileMasterRecord = new FileMasterRecord();
		fileMasterRecord.setNumber(srfField.getRecordNumber());		
		fileMasterRecord.getRecordFields().add(fileMasterRecordField);
		return fileMasterRecord;
	}
	
	/**
	 * Return the maxLengthLength associated with the field.  Typically this method is called when building a complete XMLRequest in the setupFileMasterRecordRequestMessage() call.
	 * 
	 * @return an int containing the maxLengthP.  
	 */
	@Override
	protected int getMaxLengthP() {
		return srfField.getMaxLengthP();
	}
	
	/**
	 * Single Record Format Mode does not use protected lists.
	 * 
	 * @param fileMasterRecord FileMasterRecord to be put together for the XMLRequest message
	 * @param fileMasterRecordField FileMasterRecordField to be put together for the XMLRequest message
	 * @param numberOfColumnsBefore int containing how many columns to the left of this cell in the current row
	 * @param maximumNumberOfCharactersPerColumnArgument int containing the maximum number of characters per column.
	 * @return an empty ArrayList<Integer> 
	 */
	protected ArrayList<Integer> getProtectedList (FileMasterRecord fileMasterRecord, 
											       FileMasterRecordField fileMasterRecordField,
											       int numberOfColumnsBefore,
											       int maximumNumberOfCharactersPerColumnArgument) {
		
		log.log(Level.INFO, "single record format mode does not have any protected lists");
		return new ArrayList<Integer>();
	}
	
	/**
	 * Not used in Single Record Format Mode.
	 * 
	 * @return ArrayList<Integer>
	 */
	@Override
	protected ArrayList<Integer> getProtectedListInCharData () {
		log.log(Level.INFO, "single record format mode does not have any protected lists");
		return new ArrayList<Integer>();
	}

	@Override
	protected void setCursor(Text textCellEditorFileMaster) {
		// The cursor offset is counted within the whole field, not within the visible slice, so
		// the begin index is added to the caret.
		int index = textCellEditorFileMaster.getCaretPosition() + this.getSubStringBeginIndex();
		FMPCursor cursor = getFormatMode().getEditorView().getCursor();
		cursor.setCursorOffset(index);
		cursor.setRecordNumber(srfField.getRecordNumber());
		int formerFieldPosition = new Integer(srfField.getPosition()).intValue();
		cursor.setFieldPosition(formerFieldPosition);
		int formerFieldId = new Integer(srfField.getId()).intValue();
		cursor.setFieldId(formerFieldId);
		cursor.setManuallyChanged(true);
		// use this cursor to set the position when redraw table viewer
		getFormatMode().getEditorView().setCursor(cursor);
		
	}
	
	/**
	 * Returns the cursor position to use after a deletion: the length of the text plus one plus the substring begin index.
	 * 
	 * @param valueOfText the text in the text cell editor
	 * @param textCaretPosition the caret position in the text
	 * @return an int indicating the new caret position
	 */
	
	@Override
	protected int getLastCursorPositionForDeletion(String valueOfText, int textCaretPosition) {
		return (valueOfText.length() + 1 + this.getSubStringBeginIndex());
	}
	
	/**
	 * Removes one character from the text cell editor's value, shortening the string by one.
	 * 
	 * @param valueOfText valueOfText is the full string representation contained in the text cell editor.
	 * @param terminatingCharacterPosition the terminatingCharacterPosition indicates where the caret is located in the string; the character at terminatingCharacterPosition - 2 is removed.
	 * 
	 * @return a String containing the resulting string minus the removed character.
	 */	
	@Override
	protected String deleteCharacterWhileEditing (String valueOfText, 
												  int terminatingCharacterPosition) {
		 // The character at position caret minus 2 is removed, which is the one just before the
		 // caret minus 1. The caret must be at least 2, or substring throws.
		 String subValue   = valueOfText.substring(0,terminatingCharacterPosition-2); 
		 String appendValue   = valueOfText.substring(terminatingCharacterPosition-1,valueOfText.length()); 
		 valueOfText = subValue + appendValue;
		return valueOfText;
	}
	
	/**
	 * Checks whether the characters to insert still fit into the capacity between the substring begin and end index.
	 * 
	 * @param text String containing the entire string contained in the text cell editor's text item.
	 * @param caretPosition int containing where the caret is in the value of text.
	 * @param numberOfCharactersToInsert   int containing how many characters are trying to be inserted
	 * 
	 */
	
	@Override
	protected boolean isInsertable(String text, int caretPosition, int numberOfCharactersToInsert) {
		int beginIndex = this.getSubStringBeginIndex();
		int endIndex = this.getSubStringEndIndex(); 
		// The caret is taken from the inherited textCaretPosition field, not from the
		// caretPosition parameter.
		int caretPositionPlusOffset = beginIndex+textCaretPosition;
		this.capacity = endIndex - beginIndex;
		log.log(Level.INFO,"begin index: " + beginIndex + " end index: "+endIndex+ " textCaretPosition: " + textCaretPosition + " caretPositionIncludingOffset: "+caretPositionPlusOffset);
		log.log(Level.INFO,"text length: "+ text.length() + " capacity: "+ capacity +" text: "+ text);
		boolean overCapacity;
    	if (textFromKeyPressed.getSelectionCount() == 0) {
	    	 // The text is trimmed before comparing, so trailing padding spaces do not count
	    	 // against capacity. Selected characters will be replaced, so they are subtracted.
	    	 overCapacity = ((text.trim().length()+ numberOfCharactersToInsert) > capacity);
    	} else {
	    	overCapacity = ((text.trim().length()+ numberOfCharactersToInsert - textFromKeyPressed.getSelectionCount()) > capacity);
    	}
    	
		if ((text.trim().length()) <= capacity && textCaretPositionTrue <=endIndex && !overCapacity)  {
			return true;
		}
		log.log(Level.INFO, "no longer to insert");
		return false;
	}
	
	
	/**
	 * Cancels the key event once the caret has reached the end of the substring.
	 * 
	 * @param keyEvent SWT key event containing the key presed
	 */
	@Override
	protected void isEndOfRecordField (KeyEvent keyEvent) {
		int beginIndex = this.getSubStringBeginIndex();
		int endIndex   = this.getSubStringEndIndex(); 
		int caretPositionPlusOffset = beginIndex+textCaretPosition;
		log.log(Level.INFO,"begin index: " + beginIndex + " end index: "+endIndex+ " textCaretPosition: " + textCaretPosition + " caretPositionIncludingOffset: "+caretPositionPlusOffset);
		// Typing forward stops when the caret plus the begin index reaches the end of the slice.
		if (caretPositionPlusOffset >= endIndex) {
			log.log(Level.INFO,"forward acting and already at the end of the record field, have reached end of substring, do nothing");
			keyEvent.doit = false;
			return;
		}
	}
	
	/**
	 * This hooks allows the Format Mode Implementer to determine if the resulting string from a paste ends within the substring end index.  
	 * 
	 * @param eventObject SWT event from the cell editor that triggered this method
	 * @param text the text cell editor's text item
	 * @param textCaretIndex int containing where the caret is located in the string value. Recall the caret position is 0-indexed.
	 * @param stringBeignPasted string containing the characters to be inserted in the text cell editor
	 * 
	 * @return whether the paste can overtype mode or not
	 */
	@Override
	protected boolean canPasteOvertypeMode (Object eventObject,
											Text text,
											int textCaretIndex,
											String stringBeignPasted) {
		
		int endIndex = this.getSubStringEndIndex(); 
		int beginIndex = this.getSubStringBeginIndex();
		// A paste fits only if it ends at or before the slice's end index.
		if ((beginIndex+textCaretIndex+stringBeignPasted.length())  <= endIndex) {
			return true;
		}
		return false;
	}
	
	/**
	 *  Overtypes the text cell editor's value with the pasted string, one character at a time, starting at the given caret position.
	 *  
	 * @param text SWT input from the text cell editor that triggered this method
	 * @param caretPositionStart int containing where the caret is located in the text's value (this value is 0-indexed).Note that a caretPosition of 0 means the caret is positioned at the beginning/leftmost part of the string value.
	 * @param stringBeingWritten String containing the characters to be written into the text cell editor
	 */
	@Override
	protected void deleteAndInsertToData (Text text, 
										  int caretPositionStart, 
										  String stringBeingWritten) {
		
		
		log.log(Level.INFO, "pasteOvertype before --> " + text.getText()+":"+text.getCaretPosition());
		String valueOfText = new String(text.getText());
		StringBuffer valueOfTextBuffer = new StringBuffer(valueOfText);
		
		for (char character: stringBeingWritten.toCharArray()) {
			String preValueOfText = null;
			String postValueOfText = null;
			// Each pasted character overwrites the one at the caret. Past the end of the text it
			// is appended instead.
			if (valueOfTextBuffer.length() > caretPositionStart) {
				valueOfTextBuffer.deleteCharAt(caretPositionStart);
			}
			valueOfTextBuffer.insert(caretPositionStart, character);
				
			valueOfText = valueOfTextBuffer.toString();

			
			preValueOfText = valueOfText.substring(0,caretPositionStart);
			postValueOfText = valueOfText.substring(caretPositionStart+1,valueOfText.length());
		
			
			// These rebuilds lead to the same string as the buffer, with the character placed at
			// the caret position.
			valueOfText = preValueOfText + postValueOfText;
			
			valueOfText = preValueOfText + 
								  character +
								  valueOfText.substring(caretPositionStart,valueOfText.length());
			text.setText(valueOfText.toString());

			// The caret position moves forward for each character that is written.
			caretPositionStart = this.moveToNextCharacter (text, caretPositionStart);
		}
		log.log(Level.INFO, "pasteOvertype after --> " + text.getText()+":"+text.getCaretPosition());
		this.makeEditorDirty();
	}
}
