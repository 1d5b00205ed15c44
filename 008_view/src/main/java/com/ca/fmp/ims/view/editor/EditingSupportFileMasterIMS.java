/*
 * Supplies JFace cell editing for a table whose rows are either IMS segments or the segment fields
 * of one segment. getValue shows the slice of the row's character data (and hex lines, when
 * present) that lies inside the formatMode substring window. getCellEditor reuses one
 * TextCellEditor and registers mouse, traverse, key and focus listeners on it only once. It also
 * records the opened element and row in fields that focusLost and the server reply later read, so
 * getCellEditor must run before focusLost. On focus loss the key listener's pending edit is
 * written into that element and sent to the mainframe as an XML update, and the reply rewrites the
 * edited table row.
 */
package com.ca.fmp.ims.view.editor;

import com.ca.fmp.ims.common.Constants;
import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.model.EditODOChangeResponse;
import com.ca.fmp.ims.model.IMSSegment;
import com.ca.fmp.ims.model.UpdateSegmentFieldTypeRequest;
import com.ca.fmp.ims.model.UpdateSegmentRequestType;
import com.ca.fmp.ims.model.generated.CursorType;
import com.ca.fmp.ims.model.generated.DisplayModeType;
import com.ca.fmp.ims.model.generated.EditModeType;
import com.ca.fmp.ims.model.generated.GUIResponseType;
import com.ca.fmp.ims.model.generated.KeyInfoType;
import com.ca.fmp.ims.model.generated.MFRequestType;
import com.ca.fmp.ims.model.generated.MessageType;
import com.ca.fmp.ims.model.generated.ODOResponseType;
import com.ca.fmp.ims.model.generated.RangeListType;
import com.ca.fmp.ims.model.generated.RangeType;
import com.ca.fmp.ims.model.generated.SegmentFieldType;
import com.ca.fmp.ims.model.generated.SegmentFieldsType;
import com.ca.fmp.ims.model.generated.SegmentType;
import com.ca.fmp.ims.model.generated.YorNType;
import com.ca.fmp.ims.operation.SendRequestToMainframe;
import com.ca.fmp.ims.view.handlers.FileMasterPlusKeyListener;
import com.ca.fmp.ims.view.handlers.TraverseListenerTable;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLDocument;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * This class contains methods which handle editing
 * 
 */
public class EditingSupportFileMasterIMS extends EditingSupport implements FocusListener {
	/**
	 * Logger for unrecognized element types and for one-time listener setup.
	 */
	private Logger log = Logger.getLogger(EditingSupportFileMasterIMS.class.getName());
	protected FormatMode formatMode;
	private TextCellEditor textCellEditor;
	/**
	 * Column index this instance edits; canEdit refuses column 2, and getValue shows the segment
	 * name there for segment rows.
	 */
	private int colName;
	/**
	 * Last GUI response from the server; updateTableItems reads it, and focusLost resets it to
	 * null when no edit is pending.
	 */
	protected GUIResponseType response;
	protected EditorView editorView;
	/** If "true" every character typed over-types an existing character */
	public static boolean isOvertypeMode = true;
	/**
	 * Width of the formatMode window (end minus begin index), recomputed by getValue and
	 * getCellEditor and used by setTextLimit to cap input.
	 */
	protected int numberOfCharactersThatWeCanDisplay;
	/**
	 * Created once with the first opened element's data; getCellEditor refreshes its values on
	 * every call after that.
	 */
	protected FileMasterPlusKeyListener fileMasterPlusKeyListener;
	private TraverseListenerTable traverseListenerTable;
	protected TableViewer tableViewer;
	/**
	 * Element last opened by getCellEditor; focusLost writes the edited data into it before
	 * sending.
	 */
	protected SegmentFieldType segmentFieldType =null;
	/**
	 * Set by getCellEditor only when the opened row is an IMSSegment; a non-null value makes
	 * focusLost send the whole segment instead of one field.
	 */
	protected SegmentType segmentType = null;
	/** The row being edited (the selection may have moved on when the update comes back). */
	private int editedItemIndex = -1;

	/**
	 * 
	 * @param eView
	 * @param tableViewer
	 * @param colName
	 * @param columnViewer
	 * @param formatMode
	 */
	public EditingSupportFileMasterIMS(EditorView eView,
			TableViewer tableViewer, int colName,
			TableViewerColumn columnViewer, FormatMode formatMode) {
		super(tableViewer);
		this.colName = colName;
		this.tableViewer = tableViewer;
		this.formatMode = formatMode;
		editorView = eView;
	}

	/**
	 * Column 2 can never be edited
	 * 
	 * @param element
	 *            -A Segment field element to be edited
	 */
	protected boolean canEdit(Object element) {

		// Column 2 is read-only, whatever kind of element the row holds.
		if (colName == 2)
			return false;
		return true;

	}

	/**
	 * Returns the visible part of the element's data; with hex data present the
	 * char and both hex lines are joined by line separators
	 */
	protected Object getValue(Object element) {
		// Local variables shadow the fields of the same name, so filling in a cell's display value
		// never disturbs the state kept for the open edit.
		SegmentType segmentType = null;
		SegmentFieldType segmentFieldType = null;
		String charData = null;
		String hexData1 = null;
		String hexData2 = null;
		String value = "";

		if (element instanceof IMSSegment) {
			segmentType = ((IMSSegment) element).segmentType;
			// A segment row takes its data from the first field of its segment.
			segmentFieldType = segmentType.getSegmentFields().getSegmentField().get(0);
		} else if (element instanceof SegmentFieldType) {
			segmentFieldType = (SegmentFieldType) element;
		} else {
			log.warning("unrecognized type");
			return null;
		}

		charData = segmentFieldType.getCharData();
		hexData1 = segmentFieldType.getHexData1();
		hexData2 = segmentFieldType.getHexData2();

		if (element instanceof IMSSegment) {
			if (colName == 2)
				value = ((IMSSegment) element).getSegName();
			else
				value = charData;
		} else if (element instanceof SegmentFieldType) {
			value = charData;
		}

		// Worked example: begin 10 and end 20 over data of 15 characters reaches the next branch
		// and returns substring(10), which is 5 characters.
		numberOfCharactersThatWeCanDisplay = formatMode.getSubstringEndIndex() - formatMode.getSubstringBeginIndex();
		// If the window starts past the data, the cell is empty, even when hex lines exist.
		if (formatMode.getSubstringBeginIndex() > value.length())
			return "";

		// Window runs past the end of the data, so each line is cut from the begin index to its
		// own end.
		if (formatMode.getSubstringEndIndex() > value.length()) {
			if (hexData1 == null)
				return value.substring(formatMode.getSubstringBeginIndex());
			// With hex data the three lines are cut from charData, not from value, and are joined
			// by line separators into one multi-line cell.
			String charDataStripped = charData.substring(formatMode.getSubstringBeginIndex());
			String hexData1Stripped = hexData1.substring(formatMode.getSubstringBeginIndex());
			String hexData2Stripped = hexData2.substring(formatMode.getSubstringBeginIndex());
			return charDataStripped + Constants.LINE_SEPARATOR + hexData1Stripped + Constants.LINE_SEPARATOR + hexData2Stripped;
		}

		// Window lies fully inside the data, so both bounds are used.
		if (hexData1 == null)
			return value.substring(formatMode.getSubstringBeginIndex(), formatMode.getSubstringEndIndex());
		String charDataStripped = charData.substring(formatMode.getSubstringBeginIndex(), formatMode.getSubstringEndIndex());
		String hexData1Stripped = hexData1.substring(formatMode.getSubstringBeginIndex(), formatMode.getSubstringEndIndex());
		String hexData2Stripped = hexData2.substring(formatMode.getSubstringBeginIndex(), formatMode.getSubstringEndIndex());
		return charDataStripped + Constants.LINE_SEPARATOR + hexData1Stripped + Constants.LINE_SEPARATOR + hexData2Stripped;
	}

	/**
	 * Left empty on purpose: edits are sent from focusLost instead.
	 */
	protected void setValue(Object element, Object value) {
		// Cannot use this callback because it is called everytime
		// the user changes focus. That means we will make server
		// calls each time the use clicks the field down to 'focus' it.
	}

	/**
	 * Builds or reuses the shared text editor for the selected row and refreshes the key listener
	 * with that row's data and protected positions.
	 */
	public CellEditor getCellEditor(Object element) {
		String charData = null;
		String hexData1 = null;
		String hexData2 = null;
	
		// These assignments go to the fields, not to locals, because focusLost later writes the
		// edit into them.
		if (element instanceof IMSSegment) {
			segmentType = ((IMSSegment) element).segmentType;
			segmentFieldType = segmentType.getSegmentFields().getSegmentField().get(0);
		} else if (element instanceof SegmentFieldType) {
			segmentFieldType = (SegmentFieldType) element;
		} else {
			log.warning("unrecognized type");
			return null;
		}
		
		// One TextCellEditor is created and reused for every cell this instance edits.
		if (textCellEditor == null) {
			textCellEditor = new TextCellEditor(tableViewer.getTable(),SWT.WRAP);
		}
		// The row index is captured now because the selection may move before the server reply
		// arrives and updateTableItems needs it.
		editedItemIndex = tableViewer.getTable().getSelectionIndex();

		numberOfCharactersThatWeCanDisplay = formatMode.getSubstringEndIndex() - formatMode.getSubstringBeginIndex();
		charData = segmentFieldType.getCharData();
		hexData1 = segmentFieldType.getHexData1();
		hexData2 = segmentFieldType.getHexData2();
		// Field's maximum length; it bounds the text limit and is passed to the key listener.
		int maxLengthP = segmentFieldType.getMaxLengthP().intValue();
		
		// This will run once at the begginning & then never again
		// There is no reason to setup the key listener multiple times
		if (fileMasterPlusKeyListener == null) {
			log.info("creating new instance of FileMasterPlusKeyListener");
			fileMasterPlusKeyListener = new FileMasterPlusKeyListener(editorView,formatMode, textCellEditor, charData, hexData1,hexData2, segmentFieldType);
		}
		
	
		// The editor's control is a Text, and it uses the table's font so the characters line up
		// with the rows.
		Text text = (Text) textCellEditor.getControl();
		text.setFont(tableViewer.getTable().getFont());

		// The format mode's context menu is attached to the editing text as well.
		Menu cellMenu = formatMode.getMenuManager().createContextMenu(text);
		text.setMenu(cellMenu);

		// Add Mouse Listener
		Listener[] mouseUpListener = text.getListeners(SWT.MouseUp);
		// A listener is added only when exactly one MouseUp listener is already registered, so
		// reopening the editor does not stack duplicates.
		if (mouseUpListener.length == 1) {
			text.addListener(SWT.MouseUp, new Listener() {
				public void handleEvent(Event event) {
					// Each mouse click copies the caret position into the editor view's cursor.
					setCursor(text);
				}
			});
		}

		// Add Traverse Listener - deals with keyboard typed or mouse movements
		TraverseListenerTable traverseListenerTable = new TraverseListenerTable(textCellEditor, tableViewer,formatMode);
		Listener[] traverseListener = text.getListeners(SWT.Traverse);
		// Same single-registration check as the mouse listener; the stored listener is what later
		// getTraverseTable calls return.
		if (traverseListener.length == 1) {
			text.addTraverseListener(traverseListenerTable);
			setTraverseTable(traverseListenerTable);
		}

		// The hack is required since we cannot guarantee that the traverse listener is added before
		// a key or mouse is used to traverse the cell. In fact, the traverse listener is often added
		// after the user types in one of these keys.
		if ( (editorView.getEditMode() == EditModeType.B) | ( YorNType.Y == segmentFieldType.getKeyPart())     ) {
			if ( formatMode instanceof CharFormatMode )
				((CharFormatMode)formatMode).getEditingSupportFileMasterIMS().getTraverseTable().setkeyTraversed(false);
			else ((SingleRecordFormatMode)formatMode).getEditingSupportFileMasterIMS().getTraverseTable().setkeyTraversed(false);
		}
		
		// Reuse existing instance of key listener
		Listener[] keyListener = text.getListeners(SWT.KeyDown);
		// The shared key listener is attached only once through the overridable
		// assignKeyListenerToText.
		if (keyListener.length == 1) {
			assignKeyListenerToText(text);
		}

		// The input limit is based on the opened field: its max length, and whether hex data is
		// present.
		setTextLimit(hexData1, maxLengthP,text);

		// Add the focus listener only once
		Listener[] listener = text.getListeners(SWT.FocusOut);
		// This object is added as focus listener once; focusLost then sends the edit.
		if (listener.length == 1) {
			log.info("adding focus listener");
			text.addFocusListener(this);
		}

		// Focus moves into the editor so typing goes straight to the cell.
		text.setFocus();
		
		// This information is updated for every cursor event
		fileMasterPlusKeyListener.setMaxLengthP(maxLengthP);
		fileMasterPlusKeyListener.setProtectedValues(getProtectedValues(segmentType,segmentFieldType.getProtectedList()));
		fileMasterPlusKeyListener.setKeyValues(getKeyValues(segmentType));
		fileMasterPlusKeyListener.setSegmentFieldType(segmentFieldType);
		fileMasterPlusKeyListener.setCharData(charData);
		fileMasterPlusKeyListener.setHexData1(hexData1);
		fileMasterPlusKeyListener.setHexData2(hexData2);
		return textCellEditor;

	}

	/**
	 * Subclasses can override how the key listener is attached.
	 */
	protected void assignKeyListenerToText(Text text) {
		text.addKeyListener(fileMasterPlusKeyListener);
	}

	/**
	 * Return the reference to the key listener
	 * 
	 * @return FileMasterPlusKeyListener instance
	 */
	protected FileMasterPlusKeyListener getKeyListener() {
		return fileMasterPlusKeyListener;
	}

	/**
	 * Worked example: max length 8 with a window of 20 gives a limit of 8; with hex data there are
	 * three lines, so the limit becomes 8 + separator + 8 + separator + 8.
	 */
	protected void setTextLimit(String hexData1, int maxLengthP,Text text) {
		
		int textLimit = maxLengthP < numberOfCharactersThatWeCanDisplay ? maxLengthP
				: numberOfCharactersThatWeCanDisplay;
		if (hexData1 != null) {
			textLimit += Constants.LINE_SEPARATOR.length() + textLimit + Constants.LINE_SEPARATOR.length()+ textLimit;
		}

		text.setTextLimit(textLimit);

	}

	/**
	 * Gets the protected key positions from segment type
	 * 
	 * @param segmentType
	 * @return ArrayList consisting of protected key positions
	 */
	private ArrayList<Integer> getKeyValues(SegmentType segmentType) {
		// Returns 0-based positions of the segment key, filled only when the key is marked
		// protected; the list is empty without a segment or key info.
		ArrayList<Integer> protectedValues = new ArrayList<Integer>();
		if (segmentType != null) {
			int cursor = 0;
			int cursorEnd = 0;
			KeyInfoType keyInfo = segmentType.getKeyInfo();
			if (keyInfo != null) {
				// Key start is 1-based; worked example: start 5 and length 3 give positions 4, 5
				// and 6.
				cursor = new Long(keyInfo.getStart() - 1L).intValue();
				int keyLength = new Long(keyInfo.getLength()).intValue();
				cursorEnd = cursor + keyLength;
				String keyProtect = keyInfo.getProtect().toString();
				if (keyProtect.equalsIgnoreCase("Y")) {
					for (int i = cursor; i < cursorEnd; i++) {
						protectedValues.add(i);
					}
				}
			}
		}
		Collections.sort(protectedValues);
		return protectedValues;
	}

	/**
	 * Gets protected values from segment type
	 * 
	 * @param segmentType
	 * @param rangeListType
	 * @return ArrayList consisting of protected values
	 */
	private ArrayList<Integer> getProtectedValues(SegmentType segmentType,
			RangeListType rangeListType) {
		// Merges the field's protected ranges with the protected key positions into one sorted
		// list of 0-based offsets. Overlapping ranges add the same offset more than once.
		ArrayList<Integer> protectedValues = new ArrayList<Integer>();
		int start = 0;
		int end = 0;

		if (rangeListType != null) {
			ArrayList<RangeType> ranges = (ArrayList<RangeType>) rangeListType
					.getRange();

			for (RangeType range : ranges) {
				// Ranges are 1-based and inclusive at both ends; worked example: range 3 to 5
				// gives positions 2, 3 and 4.
				start = new Long(range.getStart() - 1L).intValue();
				end = new Long(range.getEnd() - 1L).intValue();

				for (int i = start; i <= end; i++) {
					protectedValues.add(i);

				}
			}
		}
		// Same key protection as getKeyValues, added on top of the range positions.
		if (segmentType != null) {
			int cursor = 0;
			int cursorEnd = 0;
			KeyInfoType keyInfo = segmentType.getKeyInfo();
			if (keyInfo != null) {
				cursor = new Long(keyInfo.getStart() - 1L).intValue();
				int keyLength = new Long(keyInfo.getLength()).intValue();
				cursorEnd = cursor + keyLength;
				String keyProtect = keyInfo.getProtect().toString();
				if (keyProtect.equalsIgnoreCase("Y")) {
					for (int i = cursor; i < cursorEnd; i++) {
						protectedValues.add(i);
					}
				}
			}
		}

		Collections.sort(protectedValues);
		return protectedValues;
	}

	/**
	 * This method sends the segment field update request to the server
	 * 
	 * @param xmlDocument
	 */
	protected synchronized boolean sendSegmentUpdateRequest(
			XMLDocument xmlDocument) {
		
		// Sends the update, handles a length-change confirmation the mainframe may return in place
		// of a GUI response, and then refreshes the edited row. It returns false when the request
		// is cancelled or no usable reply arrives.
		FileMasterServer server = editorView.getServer();
		HashMap<String, Object> map = new HashMap<String, Object>();
		SendRequestToMainframe req = new SendRequestToMainframe(server, map,
				"opendb", true, xmlDocument);
		// A cancelled request leaves the table untouched.
		if (req.getResult() == Status.CANCEL_STATUS) {
			return false;
		}
		response = req.getGuiResponseType();
		// A missing GUI response means the mainframe replied with its own request, checked here
		// for an EditODOChange.
		if (response == null)
		{
			MFRequestType request = req.getMFRequestType();
			if ( request == null )
				return false;
			if ( request.getEditODOChange() != null )
			{
				String message="";
				// Every text line of every message is joined, each followed by a newline, to form
				// the dialog text.
				for(MessageType m : request.getMessages().getMessage() )
				{
					for( String msg : m.getMessageText() )
						message += msg + "\n";
				}
				
				XMLDocument xmlDocumentMFResponse = null;
				// When only cancelling is allowed, the user is told, and a C reply is sent.
				if ( request.getEditODOChange().getCancelOnly() == YorNType.Y)
				{
					MessageDialog.openError(tableViewer.getControl().getShell(),
							"Edit Length Modification", message);
					try {
						xmlDocumentMFResponse = new XMLDocument(
								new EditODOChangeResponse(editorView.getServer(),
										ODOResponseType.C).createXml());
					} catch (TTException e) {
						e.printStackTrace();
					}					
				}
				else
				{
					// Otherwise the user confirms: OK replies G and cancel replies C.
					boolean ODOChangeConfirm = MessageDialog.openConfirm(
							tableViewer.getControl().getShell(),
							"Edit Length Modification", message);
					try {
						xmlDocumentMFResponse = new XMLDocument(
								new EditODOChangeResponse(editorView.getServer(),
										ODOChangeConfirm ? ODOResponseType.G : ODOResponseType.C).createXml());
					} catch (TTException e) {
						e.printStackTrace();
					}
				}
				// The user's answer goes back as a second request, and its response redraws the
				// whole display.
				req = new SendRequestToMainframe(server, map,
				"opendb", true, xmlDocumentMFResponse);
				if (req.getResult() == Status.CANCEL_STATUS) {
					return false;
				}
				response = req.getGuiResponseType();
				if ( response == null ) 
					return false;
				
				// After this redraw the method returns at once, without the per-row update below.
				if ( formatMode instanceof SingleRecordFormatMode )
					((SingleRecordFormatMode)formatMode).updateDisplay(response);
				else ((CharFormatMode)formatMode).updateDisplay(response, true);
				
				return true;
			}
				
		}

		
		// The updated field is taken from the first segment of the response; in single record mode
		// the edited table row picks the field, otherwise the first field is used.
		SegmentFieldsType segmentFields = response
				.getEditResponse().getSegmentList().getSegment().get(0)
				.getSegmentFields();
		// Worked example: in single record mode, editing table row 3 reads field 3 of the first
		// returned segment; other modes always read field 0.
		int segmentFieldIndex = 0;
		if ( formatMode instanceof SingleRecordFormatMode ) 
			segmentFieldIndex = editedItemIndex;
		String charData = segmentFields.getSegmentField()
				.get(segmentFieldIndex).getCharData();
		
		String hexData1 = segmentFields.getSegmentField()
				.get(segmentFieldIndex).getHexData1();
		String hexData2 = segmentFields.getSegmentField()
				.get(segmentFieldIndex).getHexData2();

		// Errors are reported, and the editor text reset, before the row is rewritten.
		handleReturnCode(response, charData, hexData1,hexData2);
		
		// Stores the response in the field that updateTableItems reads.
		setSegmentUpdateRequest(response);
		updateTableItems(charData, hexData1, hexData2);
		((StatusLineContributionItem)editorView.getViewSite().getActionBars().getStatusLineManager().find("messages")).setText(" ");
		
		//Update to refresh command availability 
		editorView.refreshCommitAndRollbackCommandAvailability();

		return true;

	}
	
	
	/**
	* This method updates the table item with the new charData
	* It is separated for each calling so that it can be overriden independantly
	*/
	protected void updateTableItems(String charData,String hexData1,String hexData2 ) {
		
		// Rewrites the row captured when editing began, using the same clamped window as getValue.
		TableItem item = tableViewer.getTable().getItem(editedItemIndex);
		String charDataStripped;
		// Worked example: data of 15 characters with window 10 to 20 shows substring(10, 15); data
		// shorter than 10 shows nothing.
		if ( charData.length() < formatMode.getSubstringBeginIndex() )
			charDataStripped = "";
		else {
			charDataStripped = charData.substring(formatMode.getSubstringBeginIndex(), charData.length() < formatMode.getSubstringEndIndex() ? charData.length() : formatMode.getSubstringEndIndex());
		}
		
		String hexData1Stripped = null;
		String hexData2Stripped = null;
		if ( hexData1 != null )  {			
			if ( hexData1.length() < formatMode.getSubstringBeginIndex() ) 
				hexData1Stripped = "";
			else
				hexData1Stripped = hexData1.substring(formatMode.getSubstringBeginIndex(), hexData1.length() < formatMode.getSubstringEndIndex() ? hexData1.length() : formatMode.getSubstringEndIndex() );
		}
		
		if ( hexData2 != null ) {
			if ( hexData2.length() < formatMode.getSubstringBeginIndex() ) 
				hexData2Stripped = "";
			else 
				hexData2Stripped = hexData2.substring(formatMode.getSubstringBeginIndex(), hexData2.length() < formatMode.getSubstringEndIndex() ? hexData2.length() : formatMode.getSubstringEndIndex() );
		}
		
		// The data column is 3 in single record mode and 2 otherwise.
		int columnIndex = 2;
		//Default values
		if ( formatMode instanceof SingleRecordFormatMode ) {
			columnIndex=3;
		}

		if ( hexData1 == null )
			item.setText(columnIndex, charDataStripped );
		else
			item.setText(columnIndex,charDataStripped + Constants.LINE_SEPARATOR + hexData1Stripped  + Constants.LINE_SEPARATOR + hexData2Stripped  ); 
		
		// Segment rows store the whole updated segment; field rows are rebuilt from the response
		// using the edited row as the field index.
		if ( item.getData() instanceof IMSSegment ) {
			IMSSegment seg = (IMSSegment)item.getData();
			seg.segmentType = response.getEditResponse().getSegmentList().getSegment().get(0);
			item.setData(seg);
			//Now update all of the stored values in the handler
			fileMasterPlusKeyListener.setCharData(charData);
			fileMasterPlusKeyListener.setHexData1(hexData1);
			fileMasterPlusKeyListener.setHexData2(hexData2);
		}
		else {
			//This could be table of hierarchy
			SegmentFieldType data  = response.getEditResponse().getSegmentList().getSegment().get(0).getSegmentFields().getSegmentField().get(editedItemIndex);

			String name = getNameIndented(response.getEditResponse().getSegmentList().getSegment().get(0 ), editedItemIndex);
			item.setText(0, name);
			item.setText(1, String.valueOf(data.getPosition()));
			String formatData = getFormatChar( response.getEditResponse().getSegmentList().getSegment().get(0), editedItemIndex) ;
			item.setText(2, formatData );
			data.setFormatChar(formatData);
			data.setName(name);
			item.setData(data);
		}
	}

	// TODO - instead of using a message dialog, be more informative
	protected void handleReturnCode(GUIResponseType response, String charData,  String hexData1, String hexData2) {
		// Any nonzero function or return code opens one error dialog per message and puts the
		// server's data back into the editor.
		if (response.getFunctionRC() != 0 || response.getReturnCode() != 0) {
			for(int i = 0; i < response.getMessages().getMessage().size(); i++) {
				String shortText = response.getMessages().getMessage().get(i).getShortText();
				String messageID = response.getMessages().getMessage().get(i).getMessageId();
				List<String> messageText = response.getMessages().getMessage().get(i).getMessageText();
				// The first text line of each message is shown.
				TT_ErrorDialog.openError(null,"Error", messageID + ": " + shortText, new Throwable(messageText.get(0)));
			}
			
			// The editor holds one line without hex data and three joined lines with it.
			if ( hexData1 == null )
				((Text) textCellEditor.getControl()).setText(charData);
			else {
				String value = charData + Constants.LINE_SEPARATOR + hexData1 + Constants.LINE_SEPARATOR + hexData2; 
				((Text) textCellEditor.getControl()).setText(value);
			}
		}
	}

	/**
	 * Copies the current window bounds into the key listener, since scrolling may have moved the
	 * window since the listener was last set up.
	 */
	public void focusGained(FocusEvent event) {

		if (fileMasterPlusKeyListener != null) {
			fileMasterPlusKeyListener.setSubStringBeginIndex(formatMode.getSubstringBeginIndex());
			fileMasterPlusKeyListener.setSubStringEndIndex(formatMode.getSubstringEndIndex());

		}
	}

	public void focusLost(FocusEvent event) {
		
		// Nothing to send before getCellEditor has created the key listener.
		if ( fileMasterPlusKeyListener == null )
			return;
		   		
		// The key listener returns the edited char data and, when hex is shown, the two hex lines
		// at indexes 1 and 2.
		ArrayList<String> updatedResult = fileMasterPlusKeyListener.getUpdateRecordRequest();
		// No pending edit clears the stored response so stale results are not reused.
		if (updatedResult == null || updatedResult.size() == 0) {
			response = null;
			return;
		}
		String charData = updatedResult.get(0);
		String hexData1 = null;
		String hexData2 = null;
		
		if ( updatedResult.size()  > 1 ) {
			hexData1 = updatedResult.get(1);
			hexData2 = updatedResult.get(2);
		}
		
		if (charData == null && hexData1 == null && hexData2 == null )
			return;

		// Only non-null parts overwrite the opened element, so unchanged parts keep their values.
		if (charData != null)
			segmentFieldType.setCharData(charData);
		if (hexData1 != null)
			segmentFieldType.setHexData1(hexData1);
		if (hexData2 != null)
			segmentFieldType.setHexData2(hexData2);
		
		// TODO - Really need to minimize number of server calls for segmentUpdateRequest
		// Add this check here b/c in batch mode we don't want it called
		
		File file = null;
		// Batch edit mode sends nothing here. A segment row sends the whole segment, and a field
		// row sends the field along with the current segment.
		if ( segmentType != null && editorView.getEditMode() != EditModeType.B) {
			file = new UpdateSegmentRequestType(editorView.getServer(),segmentType).createXML();
			updateXMLDocumentAndSend(file);	
		}	
		else if ( segmentFieldType != null && editorView.getEditMode() != EditModeType.B) {			
			file = new UpdateSegmentFieldTypeRequest(editorView.getServer(),segmentFieldType, editorView.getCurrentSegment().segmentType).createXML();
			updateXMLDocumentAndSend(file);
    	}
		

	}

	/**
	 * Separating this from the focusLost so that it can be called explicitly
	 * when dealing with CharFormatMode elements
	 */
	protected void updateXMLDocumentAndSend(File document) {
		// The XML file is loaded and sent; a load failure is only printed, and no request is sent
		// then.
		try {
			XMLDocument xmlDocument = new XMLDocument(document);
			sendSegmentUpdateRequest(xmlDocument);
		} catch (TTException e) {
			e.printStackTrace();
		}
	}

	protected TextCellEditor getTextCellEditor() {
		return textCellEditor;
	}

	/**
	 * 
	 * @param response
	 */
	public void setSegmentUpdateRequest(GUIResponseType response) {
		this.response = response;
	}

	public GUIResponseType getSegmentUpdateRequest() {
		return response;
	}

	/**
	 * Converts the caret offset in the cell text to a position in the record and stores it, with
	 * the current segment id, as the view's cursor.
	 */
	protected void setCursor(Text text) {
		if (text != null) {
			int positionInText = text.getCaretPosition();
			int positionInRow = positionInText;
			int columnEnd = text.getText().length();
			// In hex display the text holds three lines, so a third of the length approximates one
			// line's width.
			if ( (formatMode.getEditorView().getHexToggled() == YorNType.Y) & ( formatMode.getEditorView().getDisplayMode() == DisplayModeType.C) ) {
				columnEnd = columnEnd / 3;
			}
			// Worked example: 11 characters give a width of 3; caret 9 steps back to 5, then to 1,
			// which is the column on the first line.
			while (positionInRow > columnEnd)
				positionInRow = positionInRow - columnEnd - 1;

			// The window start is added so the position counts from the start of the record, not
			// the start of the cell.
			positionInRow += formatMode.getSubstringBeginIndex();

			CursorType fmiCursor = editorView.getCursor();
			fmiCursor.setCursorPosition(positionInRow);
			fmiCursor.setSegid(editorView
					.currentSegment.segmentType.getSegid());
			editorView.setCursor(fmiCursor);

		}
	}

	/**
	 * Sets Duplicate Traverse Table Listener
	 * 
	 * @param traverseListenerTable
	 */
	public void setTraverseTable(
			TraverseListenerTable traverseListenerTable) {
		// Stores the traverse listener so other instances can reach it through getTraverseTable.
		this.traverseListenerTable = traverseListenerTable;
	}

	/**
	 * Retrieves Duplicate Traverse Table Listener object
	 * 
	 * @return Duplicate Traverse Listener
	 */
	public TraverseListenerTable getTraverseTable() {
		return traverseListenerTable;
	}

	
	
	/**
	* Returns a two digit level number for display, with a name
	*/
	protected String getNameIndented ( SegmentType segmentType, int i ) {
		
		// Indentation is the rank of this field's level among the distinct levels of the segment,
		// two spaces per rank.
		int count = segmentType.getSegmentFields().getSegmentField().size();
		String fieldLevelRepresentedAstwoDigitString;

		//IMS editor shows each unique segment field level in sorted order
		TreeSet<String> fieldLevelSet = new TreeSet<String>();
		for ( int j=0; j < count ; j++ ) {
			// Levels are padded to two digits so that the TreeSet's string order matches numeric
			// order, for example 05 before 10.
			fieldLevelRepresentedAstwoDigitString = (segmentType.getSegmentFields().getSegmentField().get(j).getLevel().intValue() < 10 ? "0" : "") + String.valueOf(segmentType.getSegmentFields().getSegmentField().get(j).getLevel());
			fieldLevelSet.add( fieldLevelRepresentedAstwoDigitString );
		} 
		List<String> fieldLevels = new ArrayList<String>(fieldLevelSet);		
		
		fieldLevelRepresentedAstwoDigitString = (segmentType.getSegmentFields().getSegmentField().get(i).getLevel().intValue() < 10 ? "0" : "") + String.valueOf(segmentType.getSegmentFields().getSegmentField().get(i).getLevel());
		
		//Now we create an array of same lenght as the indentation and fill it with spaces
		
		int indentation = fieldLevels.indexOf(fieldLevelRepresentedAstwoDigitString);		
		// Worked example: levels 01, 05 and 10 with this field at 05 give rank 1, two spaces, and
		// "05 NAME".
		char[] array = new char[indentation*2];
		Arrays.fill(array, ' ');

		return new String(array ) + fieldLevelRepresentedAstwoDigitString + " " + segmentType.getSegmentFields().getSegmentField().get(i).getName();
		
	}	
	
	/**
	 * Builds a seven-column format label: the format code, S when signed, then the length.
	 */
	protected String getFormatChar( SegmentType segmentType, int segmentFieldTypeIndex) {

		String result=null;
		String fieldFomratForDisplay =segmentType.getSegmentFields().getSegmentField().get(segmentFieldTypeIndex).getFormatChar();
		if ( fieldFomratForDisplay == null ) 
			fieldFomratForDisplay = "";
		// Format codes 1 and 2 are both shown as FP.
		if ( "1".equals(fieldFomratForDisplay) || "2".equals(fieldFomratForDisplay))
			fieldFomratForDisplay = "FP";
		if (segmentType.getSegmentFields().getSegmentField().get(segmentFieldTypeIndex).getSigned() == YorNType.Y)
			fieldFomratForDisplay +="S";
		String fieldFomratMaxLengthDisplay="";
		// The length is the integer length plus an optional fraction, or the max length when no
		// integer length is set.
		if ( segmentType.getSegmentFields().getSegmentField().get(segmentFieldTypeIndex).getIntegerLength() == null ) 
			fieldFomratMaxLengthDisplay =segmentType.getSegmentFields().getSegmentField().get(segmentFieldTypeIndex).getMaxLengthP().toString();
		else 
		{
			fieldFomratMaxLengthDisplay = segmentType.getSegmentFields().getSegmentField().get(segmentFieldTypeIndex).getIntegerLength().toString();
			if ( segmentType.getSegmentFields().getSegmentField().get(segmentFieldTypeIndex).getFractionLength() != null )
				fieldFomratMaxLengthDisplay += "." + segmentType.getSegmentFields().getSegmentField().get(segmentFieldTypeIndex).getFractionLength().toString();
		}

		int charFormatLength = fieldFomratForDisplay.length() + fieldFomratMaxLengthDisplay.length();
		// Worked example: FPS with 7.2 is 6 characters, so one space pads it to "FPS 7.2"; labels
		// longer than 7 use a single space instead.
		if ( charFormatLength <= 7 ) {
			char[] array = new char[7-charFormatLength];
			Arrays.fill(array, ' ');
			result = (fieldFomratForDisplay + new String(array ) + fieldFomratMaxLengthDisplay);
		}
		else 
			result = fieldFomratForDisplay + " "+ fieldFomratMaxLengthDisplay;
		
		return result;
	}

}
