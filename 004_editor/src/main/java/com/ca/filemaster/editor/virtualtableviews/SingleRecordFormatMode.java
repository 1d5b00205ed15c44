/*
 * Shows one record of a data set at a time as a table of its fields, with rows for name, position,
 * format and value, plus a hex column while hex display is on. First, Previous, Next and Last
 * fetch a record from the server with RunGetGetRecords and store the reply in xml.
 * buildInputForViewer parses that reply into records, whose slot 0 always holds the shown record,
 * and setRecordInput turns that record into SRFField rows. The table's own scroll bars are off and
 * two sliders scroll it instead. The vertical slider sets the top row, and the horizontal slider
 * picks which character range the Value column draws; that column is rebuilt by
 * updateTableDisplay, often through a short-delay background thread that posts back to the UI
 * thread. recIndex, PAGE_SIZE and the button states together track where the shown record sits in
 * the file.
 */
package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.Constants;
import com.ca.filemaster.common.FMPCursor;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.FileMasterRecordField;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.common.XMLResponseParser;
import com.ca.filemaster.editor.FMEditorProfile;
import com.ca.filemaster.editor.RunGetGetRecords;
import com.ca.testingtools.common.XMLRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Runnable side, run(), is the body of the horizontal scroll thread started from the
 * horizontal slider's listener.
 */
public class SingleRecordFormatMode extends TableFormatMode implements Runnable{

	ArrayList<SRFField> SRFFieldsUsedAsInputByTableViewer;
	/**
	 * Latest server reply; each fetch and setXmlResponse replace it, and buildInputForViewer and
	 * getFirstRecord read it.
	 */
	private XMLRequest xml;
	private Composite topContainer;
	
	private Text recordNumberText;
	private Text recordLengthText;
	private Text recordLayoutText;
	private Text errorMessageText;
	
	/**
	 * Read only by the error-text modify listener: while true, any change to the error text
	 * disables all four navigation buttons and the char/hex toolbar actions.
	 */
	private boolean disableBtns = false;

	/**
	 * The server and session uuid found in the constructor are sent with every RunGetGetRecords
	 * request.
	 */
	private FileMasterServer server;
	private String uuid;

	private Button first;
	/**
	 * Zero-based index of the shown record; 0 means the first record, so First and Previous are
	 * disabled there. Buttons, parsed cursors, setCount and find results all move it.
	 */
	private int recIndex;
	private Button next;
	private Button previous;
	private Button last;

	/**
	 * Static, so shared by every instance. Once the end of file is reached it is set to the last
	 * record's number, so PAGE_SIZE - 1 becomes the highest valid recIndex.
	 */
	public static int PAGE_SIZE = 0;
	/**
	 * setXmlResponse computes end = start + GUI_PAGESIZE - 1, which with 1 makes end equal start.
	 */
	public static int GUI_PAGESIZE = 1;
	/**
	 * Number of records asked for per request; with 1, each fetch brings back the single record to
	 * show.
	 */
	public static int COUNT = 1;	
	/**
	 * Static copies of the shown record's number and length, refreshed after every navigation.
	 */
	public static int recordNumber = 1;
	public static int recordLength = 1;
	private Composite bottomContainer;
	/**
	 * Bounds of the last request; getLastRecordChunk and getPreviousRecordChunk derive new ones
	 * from recIndex and PAGE_SIZE.
	 */
	private int start = 1;
	private int end = COUNT;
	/**
	 * Null until the first reply is parsed; afterwards slot 0 is the shown record and is
	 * overwritten on each parse.
	 */
	private List<FileMasterRecord> records;

	/**
	 * The "hex" attribute of the last RecordList; "Y" adds the Hex column, and the value is sent
	 * back with each fetch.
	 */
	private String hexDisplay;
	/**
	 * The "cursor" attribute of the last parsed field that carried maxLengthD; values of 1 or more
	 * are one-based offsets.
	 */
	private Integer cursor;
	private int firstRec = 0;
	private FileMasterDataset layoutDataSet;
	private FileMasterMember layoutMember;
	/**
	 * Set when the profile's minimum and maximum record lengths differ; getLastRecordChunk then
	 * asks the server for the end of file directly.
	 */
	private boolean isVariableLengthFile = false;
	/**
	 * True once a reply had eof="Y" through Next or Last, meaning PAGE_SIZE now holds the real
	 * record count.
	 */
	private boolean validRecordCount = false;
	private Slider hSlider;
	private Slider vSlider;
	@Deprecated
	public static FMPCursor Fmpcursor;	
	/**
	 * Static summary of the first Message of the last reply, rewritten into short phrases such as
	 * "String found".
	 */
	public static String totalMatch ="";
	private Composite mainContainer;
	/**
	 * run() does nothing unless this is set; the horizontal slider listener sets it before
	 * starting the thread.
	 */
	private boolean hscroll = false;
	/**
	 * A new thread is started only when the previous one has finished, so slider moves within its
	 * 500 ms sleep share one rebuild.
	 */
	private Thread scrollThread;
	private Runnable runnableObj = this;
	/**
	 * Replaced by each setValueColumn call, so the getter returns the editor of the Value column
	 * made most recently.
	 */
	private SRFValueEditingSupport srfValueEditingSupport;
	/**
	 * Posted with asyncExec so the column rebuild runs on the UI thread even when a background
	 * thread requests it.
	 */
	private Runnable loadHorizontalData= new Runnable(){
		public void run(){
			updateTableDisplay();
			tableViewer.getTable().redraw();
		}
	};
	
	private String[] columnNames;
	/**
	 * Pixel widths of Field Name, Position and Format; the Value slot is 0 because the Value width
	 * is always computed from what the other three leave.
	 */
	private int[] columnWidths;
	private int[] columnAlignments;
	/**
	 * Widest value, in characters, among fields of level above 1; it sets the horizontal slider's
	 * range.
	 */
	private int maximumRecFieldLen = 0;
	/**
	 * Cleared before each initial setWidth in createTable, so the column listener skips that one
	 * resize and then sets it back to true.
	 */
	private boolean controlResized = true;
	private boolean updatingTableDisplay = false;
	/**
	 * Names of fields that were already flagged (colorData) in a parse not caused by an edit;
	 * created on first use.
	 */
	private List<String> fieldsWithErrorFromTheStart;
	/**
	 * Compared with each field name in an edit-triggered parse to find whether the edited field
	 * became flagged.
	 */
	private String lastFieldEdited;
	private static Logger logger = Logger.getLogger(SingleRecordFormatMode.class.getName());
	
	/**
	 * Needs the active workbench part to be a view, since its secondary id selects the session
	 * that supplies uuid and server.
	 */
	public SingleRecordFormatMode(Composite parent, EditorView editorView) {
		super(parent, editorView);
		FMEditorProfile profile =editorView.getProfile();
		if (profile.getMinLength()!=profile.getMaxLength()){
			isVariableLengthFile = true;
		}

		String secondaryID = ((IViewSite) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getSite()).getSecondaryId();
		uuid = editorView.getCurrentSession(secondaryID).getUuid();
		server = editorView.getCurrentSession(secondaryID).getServer();
	}
	/**
	 * Layout: the main grid has two columns, the top row of labels and texts over the bottom area,
	 * with the vertical slider beside it; the bottom grid has four columns.
	 */
	public Composite getContainer(){

		// Created but not started, so isAlive() is false for the first slider move and that move
		// starts a fresh thread.
		scrollThread = new Thread(runnableObj,"Scrollable Thread");

		mainContainer = new Composite(parent, SWT.NONE);
		mainContainer.setLayout(new GridLayout(2, false));

		topContainer = new Composite(mainContainer, SWT.NONE);
		topContainer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		topContainer.setLayout(new GridLayout(7, false));

		Label recordNumberLabel = new Label(topContainer, SWT.NONE);
		recordNumberLabel.setText("Record number:");

		recordNumberText = new Text(topContainer, SWT.NONE);
		GridData textGridData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		textGridData.widthHint = 60;
		recordNumberText.setLayoutData(textGridData);
		recordNumberText.setEditable(false);
		recordNumberText.setText("1");

		Label recordLengthLabel = new Label(topContainer, SWT.NONE);
		recordLengthLabel.setText("Record length:");

		recordLengthText = new Text(topContainer, SWT.NONE);
		recordLengthText.setEditable(false);
		recordLengthText.setLayoutData(textGridData);
		Label recordLayoutLabel = new Label(topContainer, SWT.NONE);
		recordLayoutLabel.setText("Record layout:");

		recordLayoutText = new Text(topContainer, SWT.NONE);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		data.widthHint = 100;
		recordLayoutText.setLayoutData(data);
		recordLayoutText.setEditable(false);
		
		errorMessageText = new Text(topContainer, 1);
		GridData errordata = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		errordata.widthHint = 300;
		errorMessageText.setLayoutData(errordata);
		errorMessageText.setEditable(false);
		errorMessageText.setForeground(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
				
		// Whenever the error text changes, the button states are brought back in line:
		// First/Previous follow recIndex > 0 and Next/Last follow whether slot 0 is the last
		// record.
		errorMessageText.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {				
				
				if(disableBtns){
					first.setEnabled(false);
					previous.setEnabled(false);
					next.setEnabled(false);
					last.setEnabled(false);
					editorView.setDirty(false);
					editorView.getToolBarAction("editor.charFormatAction").setEnabled(false);
					editorView.getToolBarAction("editor.hexFormatAction").setEnabled(false);
				}else{									
					editorView.getToolBarAction("editor.charFormatAction").setEnabled(true);
					editorView.getToolBarAction("editor.hexFormatAction").setEnabled(true);	
					if(!first.isEnabled() && !previous.isEnabled() && recIndex > 0){
						first.setEnabled(true);
						previous.setEnabled(true);
					}
					if((first.isEnabled() || previous.isEnabled()) && recIndex == 0){
						first.setEnabled(false);
						previous.setEnabled(false);
					}
					// The records null check keeps this listener harmless when a message arrives
					// before any record is parsed.
					if((records != null) && (records.get(0).isLastRecord())){
						next.setEnabled(false);
						last.setEnabled(false);
					}
					if(!next.isEnabled() && !last.isEnabled() && records!= null && !records.get(0).isLastRecord()){
						next.setEnabled(true);
						last.setEnabled(true);
					}	
				}								
			}
		});

		new Label(mainContainer, SWT.NONE);

		bottomContainer = new Composite(mainContainer, SWT.NONE);
		bottomContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		GridLayout bottomContainerLayout = new GridLayout(4, false);
		bottomContainerLayout.marginTop = -5;
		bottomContainerLayout.marginRight = -5;
		bottomContainerLayout.marginLeft = -5;
		bottomContainer.setLayout(bottomContainerLayout);

		createTable(bottomContainer, isHexDisplay().equals("Y"));
		
		createScrollBars(bottomContainer);
		
		// Three empty labels finish the row begun by the horizontal slider in the four-column
		// grid, so the four buttons fill the next row.
		new Label(bottomContainer, SWT.NONE);
		new Label(bottomContainer, SWT.NONE);	
		new Label(bottomContainer, SWT.NONE);	
		
		/* Buttons section in the bottom container */
		first = new Button(bottomContainer, SWT.NONE);
		GridData gridData = new GridData(SWT.END, SWT.CENTER, true, false, 1, 1);
		first.setEnabled(false);
		gridData.widthHint = 76;
		first.setLayoutData(gridData);
		first.setText("&First");
		// Jumps to record 1 and places the editor cursor on the record's first field at offset 0.
		first.addSelectionListener(new SelectionAdapter() {		
			public void widgetSelected(SelectionEvent e) {
				// Redraw stays off through the fetch and rebuild and is switched back on only when
				// the table still exists.
				tableViewer.getTable().setRedraw(false);
				//	this variable tracks which record is the current one
				
				recIndex = 0;
				getFirstRecordChunk(hexDisplay);				
				setRecordInput(records.get(0));				
				String recordNumber4Display = setRecordNumberDisplay();
				if(!tableViewer.getTable().isDisposed()){
					
					recordNumberText.setText(recordNumber4Display);									
					recordNumber = records.get(0).getNumber(); 
					recordLength = records.get(0).getLength(); 
					recordLengthText.setText(String.valueOf(records.get(0).getLength()));
					recordLayoutText.setText(records.get(0).getLayoutMemberName());
					// The field position arrives as a string and is parsed here; the record must
					// have at least one field.
					FMPCursor fmpCursor = new FMPCursor(recordNumber, records.get(0).getRecordFields().get(0).getLayoutField().getName(), Integer.parseInt(records.get(0).getRecordFields().get(0).getLayoutField().getPosition()), 0);
					editorView.setCursor(fmpCursor);
					first.setEnabled(false);
					previous.setEnabled(false);
					next.setEnabled(true);
					last.setEnabled(true);
					// A CAWA997W warning stays shown across navigation; any other message is
					// cleared.
					if(errorMessageText.getText().contains("CAWA997W")){
						
						errorMessageText.setText(errorMessageText.getText());
					}else{
						
						errorMessageText.setText("");
					}	
					tableViewer.getTable().setRedraw(true);
				}
			}});

		//	Previous button	
		previous = new Button(bottomContainer, SWT.NONE);
		gridData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		previous.setEnabled(false);
		gridData.widthHint = 76;
		previous.setLayoutData(gridData);
		previous.setText("&Previous");
		// Moves back one record; recIndex never goes below 0.
		previous.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				tableViewer.getTable().setRedraw(false);
				if (recIndex > 0){ 					
					recIndex--;
				}
				if (recIndex == 0){
					first.setEnabled(false);
					previous.setEnabled(false);
				}

				// Stepping back always leaves a later record, so Next and Last are re-enabled.
				if(!next.isEnabled() || !last.isEnabled()){
					next.setEnabled(true);
					last.setEnabled(true);
				}

				getPreviousRecordChunk(hexDisplay);
				setRecordInput(records.get(0));					
				String recordNumber4Display = setRecordNumberDisplay();
				if(!tableViewer.getTable().isDisposed()){
					
					recordNumberText.setText(recordNumber4Display);	

					recordNumber = records.get(0).getNumber(); 
					recordLength = records.get(0).getLength(); 
					recordLengthText.setText(String.valueOf(records.get(0).getLength()));
					recordLayoutText.setText(records.get(0).getLayoutMemberName());
					FMPCursor fmpCursor = new FMPCursor(recordNumber, records.get(0).getRecordFields().get(0).getLayoutField().getName(), Integer.parseInt(records.get(0).getRecordFields().get(0).getLayoutField().getPosition()), 0);					
					editorView.setCursor(fmpCursor);
					if(errorMessageText.getText().contains("CAWA997W")){
						
						errorMessageText.setText(errorMessageText.getText());
					}else{
						
						errorMessageText.setText("");
					}
					tableViewer.getTable().setRedraw(true);
				}				
			}});

		//	Next button
		next = new Button(bottomContainer, SWT.NONE);
		gridData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gridData.widthHint = 76;
		next.setLayoutData(gridData);
		next.setText("&Next");
		next.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {				
				// At the known last index, a fetch happens only if the shown record is not flagged
				// as the last; otherwise the click does nothing.
				if(recIndex == PAGE_SIZE - 1){
					if(!records.get(0).isLastRecord()){
						getNextRecordChunk(hexDisplay);
					}else{
						return;
					}					
				} 

				tableViewer.getTable().setRedraw(false);
				// recIndex advances only while below PAGE_SIZE - 1, and a fetch follows when it
				// has run past the records held.
				if(recIndex < (PAGE_SIZE - 1)){
					recIndex++;
				}				
				if (recIndex >= records.size()){
					getNextRecordChunk(hexDisplay);
				}	
				setRecordInput(records.get(0));					
				String recordNumber4Display = setRecordNumberDisplay();
				if(!tableViewer.getTable().isDisposed()){
					
					recordNumberText.setText(recordNumber4Display);	
					recordNumber = records.get(0).getNumber(); 
					recordLength = records.get(0).getLength(); 
					recordLengthText.setText(String.valueOf(records.get(0).getLength()));
					recordLayoutText.setText(records.get(0).getLayoutMemberName());
					FMPCursor fmpCursor = new FMPCursor(recordNumber, records.get(0).getRecordFields().get(0).getLayoutField().getName(), Integer.parseInt(records.get(0).getRecordFields().get(0).getLayoutField().getPosition()), 0);
					editorView.setCursor(fmpCursor);
					// End of file: PAGE_SIZE becomes this record's number, which fixes the record
					// count for later Last and Next checks.
					if(records.get(0).isLastRecord()){
						next.setEnabled(false);
						last.setEnabled(false);
						PAGE_SIZE = recordNumber;
						validRecordCount = true;
					}
					if(!first.isEnabled() || !previous.isEnabled()){
						first.setEnabled(true);
						previous.setEnabled(true);
					}
					if(errorMessageText.getText().contains("CAWA997W")){
						
						errorMessageText.setText(errorMessageText.getText());
					}else{
						
						errorMessageText.setText("");
					}	
					tableViewer.getTable().setRedraw(true);
				}
			}});

		//	Last button
		last = new Button(bottomContainer, SWT.NONE);
		gridData = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gridData.widthHint = 76;
		last.setLayoutData(gridData);
		last.setText("&Last");
		last.addSelectionListener(new SelectionAdapter() {			
			public void widgetSelected(SelectionEvent e) {

				// Already on the last known record, so there is nothing to fetch.
				if (recIndex == PAGE_SIZE - 1){
					return;
				}
				if(!tableViewer.getTable().isDisposed()){
					tableViewer.getTable().setRedraw(false);
					getLastRecordChunk(hexDisplay);							
					recIndex = PAGE_SIZE - 1;
					setRecordInput(records.get(0));
					String recordNumber4Display = setRecordNumberDisplay();
					if(!tableViewer.getTable().isDisposed()){
						
						recordNumberText.setText(recordNumber4Display);

						recordNumber = records.get(0).getNumber(); 
						recordLength = records.get(0).getLength(); 
						recordLengthText.setText(String.valueOf(records.get(0).getLength()));
						recordLayoutText.setText(records.get(0).getLayoutMemberName());

						// the end of file was reached, so the record count is now known
						if(records.get(0).isLastRecord() && PAGE_SIZE != recordNumber){
							PAGE_SIZE = recordNumber;
							recIndex = PAGE_SIZE - 1;
							validRecordCount = true;
							next.setEnabled(false);
							last.setEnabled(false);
						}

						FMPCursor fmpCursor = new FMPCursor(recordNumber, records.get(0).getRecordFields().get(0).getLayoutField().getName(), Integer.parseInt(records.get(0).getRecordFields().get(0).getLayoutField().getPosition()), 0);
						editorView.setCursor(fmpCursor);

						first.setEnabled(true);
						previous.setEnabled(true);		
						if(errorMessageText.getText().contains("CAWA997W")){
							
							errorMessageText.setText(errorMessageText.getText());
						}else{
							
							errorMessageText.setText("");
						}	
						tableViewer.getTable().setRedraw(true);
					}
				}
			}});

		return mainContainer;
	}

	/**
	 * BusyIndicator.showWhile runs the request on the UI thread under a busy cursor, so xml is
	 * filled before it is parsed.
	 */
	private void getFirstRecordChunk(String hex){
		start = 1;
		end = COUNT;
		RunGetGetRecords getRecordsRunner = new RunGetGetRecords(server, uuid, start, end, "S", hex);
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), getRecordsRunner);
		xml = getRecordsRunner.getXml();
		buildInputForViewer(start, end);
		updateTableDisplay();		
	}

	private void getPreviousRecordChunk(String hex){

		// With COUNT 1 this is recIndex + 1, the one-based number of the record recIndex now
		// points at, for example recIndex 4 asks from record 5. If the value falls to 0 or below,
		// the request starts at 1 and end shrinks to recIndex + 1.
		start = (recIndex - COUNT) + 2;
		end = COUNT;	
		if(start <= 0){
			start = 1;
			end = recIndex + 1;
		}
		// The fourth argument gets end here, while the other fetches pass COUNT or 1 in that
		// place.
		RunGetGetRecords getRecordsRunner = new RunGetGetRecords(server, uuid, start, end, "S", hex);
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), getRecordsRunner);
		xml = getRecordsRunner.getXml();		
		
		buildInputForViewer(start, end);
		updateTableDisplay();
	}

	private void getNextRecordChunk(String hex){

		// The one-based number of the record at recIndex, for example recIndex 6 asks from record
		// 7.
		start = recIndex + 1;
		RunGetGetRecords getRecordsRunner = new RunGetGetRecords(server, uuid, start, COUNT, "S", hex);
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), getRecordsRunner);
		xml = getRecordsRunner.getXml();	
		// The no-argument overload passes 0 and 0 as bounds.
		buildInputForViewer();
		
		updateSliderAttr();
		updateTableDisplay();
	}

	private void getLastRecordChunk(String hex) {
		// For a variable-length file whose count is not yet known, the end cannot be computed, so
		// one record is asked for from Integer.MAX_VALUE.
		if ( !validRecordCount && isVariableLengthFile) {
			start = PAGE_SIZE;
			
			RunGetGetRecords getRecordsRunner = new RunGetGetRecords(server, uuid, Integer.MAX_VALUE, 1, "S", hex);
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), getRecordsRunner);
			xml = getRecordsRunner.getXml();
		} else {
			// With COUNT 1, start equals PAGE_SIZE, the last record. If records already holds that
			// many entries, start moves one past its size; for example PAGE_SIZE 1 with one record
			// held gives 1 + (1 - 1) + 1 = 2.
			start = PAGE_SIZE - COUNT + 1;
			
			if(records.size() >= start){
				start = start +(records.size() - start)+ 1;	
			}
			
			end = PAGE_SIZE;
			RunGetGetRecords getRecordsRunner = new RunGetGetRecords(server, uuid, start, COUNT, "S", hex);
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), getRecordsRunner);
			xml = getRecordsRunner.getXml();
		}
		buildInputForViewer(start, end);
		updateTableDisplay();
	}

	/**
	 * Initial bounds only; updateSliderAttr repositions both sliders whenever the table paints or
	 * resizes.
	 */
	private void createScrollBars(Composite mainContainer2) {
		hSlider = new Slider(mainContainer2, SWT.HORIZONTAL);
		hSlider.setBounds(
				2 * tableViewer.getTable().getBorderWidth(),
				tableViewer.getTable().getBounds().height + 2
						* tableViewer.getTable().getBorderWidth(),
				tableViewer
						.getTable()
						.getBounds().width - getPixelSizeOfCharacter() -3*tableViewer.getTable().getBorderWidth(),
				getDefaultSizeOfSliders() * 2);
		// The horizontal selection is a pixel offset into the values; one arrow step moves it by
		// one character width.
		hSlider.setMinimum(0);
		hSlider.setMaximum(1);
		hSlider.setIncrement(getPixelSizeOfCharacter());				
		hSlider.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// The heavy column rebuild is deferred to the thread; the value editor's
				// focus-lost handling is called with a null event as the view shifts.
				if(!scrollThread.isAlive()){
					hscroll = true;			
					logger.info("new Thread started");
					scrollThread = new Thread(runnableObj,"ScrollThread");
					scrollThread.start();
					getSrfValueEditingSupport().focusLost(null);
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		// The vertical slider is placed in the main container, beside the bottom area, and its
		// selection is the index of the table's top row.
		vSlider = new Slider(mainContainer, SWT.VERTICAL);
		vSlider.setBounds(tableViewer.getTable().getBounds().width,
				tableViewer.getTable().getBounds().y + 3
						* tableViewer.getTable().getBorderWidth()
						- topContainer.getBounds().height,
				getDefaultSizeOfSliders() * 2,
				tableViewer.getTable().getBounds().height);
		vSlider.setMinimum(0);
		vSlider.setIncrement(getPixelSizeOfCharacter());
		vSlider.setPageIncrement(getLastIndex());
		vSlider.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				tableViewer.refresh();
				tableViewer.getTable().setTopIndex(vSlider.getSelection());				
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	
	
	/**
	 * SWT.NO_SCROLL turns off the table's own scroll bars; the two sliders handle scrolling
	 * instead.
	 */
	private TableViewer createTable(Composite composite, boolean addHexColumn) {

		tableViewer = new TableViewer(composite, SWT.MULTI | SWT.NO_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		tableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 4, 1));

		tableViewer.getTable().addListener(SWT.ARROW_LEFT,
				new Listener() {

					@Override
					public void handleEvent(Event event) {

						System.out.println("left");
					}
				});

		// Clicking a row moves the editor cursor to that field at offset 0 and marks the cursor as
		// changed by the user.
		tableViewer.getTable().addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {

				SRFField field = (SRFField)e.item.getData();
				FMPCursor fmpCursor = new FMPCursor(field.getRecordNumber(), field.getName(), Integer.valueOf(field.getPosition()), 0, Integer.valueOf(field.getId()));
				fmpCursor.setManuallyChanged(true);
				editorView.setCursor(fmpCursor);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		tableViewer.getTable().addFocusListener(new FocusListener() {			
			public void focusLost(FocusEvent e) {			
			}		
			public void focusGained(FocusEvent e) {				
				updateSliderAttr();
			}
		});			

		// Runs on every repaint so the slider sizes and ranges follow the table.
		tableViewer.getTable().addPaintListener(new PaintListener() {			
			@Override
			public void paintControl(PaintEvent e) {			
				updateSliderAttr();
			}
		});

		// A resize rebuilds the Value and Hex columns for the new width and then returns focus to
		// the editor view.
		tableViewer.getTable().addControlListener(new ControlListener() {			
			public void controlResized(ControlEvent e) {
				updateSliderAttr();	
				updateTableDisplay();
				editorView.setFocus(); // this is needed for resetting the focus
										
			}			
			@Override
			public void controlMoved(ControlEvent e) {
			}
		});


		tableViewer.getTable().addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {
			}
			
			@Override
			public void keyPressed(KeyEvent e) {

				// doit=false stops the table's own handling; the key moves the slider one
				// character and rebuilds. Slider.setSelection clamps the value to the slider's
				// range.
				if(e.keyCode == SWT.ARROW_RIGHT){
					e.doit=false;
					hSlider.setSelection(hSlider.getSelection()+ getPixelSizeOfCharacter());
					updateTableDisplay();					
				}
				if(e.keyCode == SWT.ARROW_LEFT){
					e.doit=false;
					hSlider.setSelection(hSlider.getSelection() - getPixelSizeOfCharacter() );
					updateTableDisplay();					
				}			
			}
		});

		/* Set up the style for the table */
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);

		/* Set up tableviewer columns */
		columnNames = new String[] { "Field Name", "Position", "Format", "Value" };
		// Example: with 8-pixel characters the widths are 260, 80 and 80, and the Value column
		// later gets whatever width remains.
		columnWidths = new int[] { 260, 10 * getPixelSizeOfCharacter(), 10 * getPixelSizeOfCharacter(), 0 }; // widths
		columnAlignments = new int[] { SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT }; // alignments
		int displayWidth = parent.getBounds().width;

		for (int i = 0; i < columnNames.length; i++) {
			final TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, columnAlignments[i]);
			final TableColumn tableColumn = tableViewerColumn.getColumn();
			
			tableColumn.setText(columnNames[i]);

			tableColumn.addControlListener(new ControlListener() {

				@Override
				public void controlResized(ControlEvent e) {
					// Saves user-made widths of the three fixed columns, then stretches Value over
					// the rest; for example a 1000-pixel parent with 260+80+80 gives Value 580.
					if(controlResized){
						// GTK gives the last column that has a width the spare width of the table and
						// reports that as a resize, so that width is not saved.
						int next = tableViewer.getTable().indexOf(tableColumn) + 1;
						if(e.getSource() instanceof TableColumn && next < tableViewer.getTable().getColumnCount() && tableViewer.getTable().getColumn(next).getWidth() > 0){
							String columnName = ((TableColumn)e.getSource()).getText();
							
							if(columnName.equalsIgnoreCase("Field Name")){
								columnWidths[0] = ((TableColumn)e.getSource()).getWidth();
							}else if(columnName.equalsIgnoreCase("Position")){
								columnWidths[1] = ((TableColumn)e.getSource()).getWidth();
							}else if(columnName.equalsIgnoreCase("Format")){
								columnWidths[2] = ((TableColumn)e.getSource()).getWidth();
							}
						}
						
						// The listener is removed from the Value column before its width is set.
						// Otherwise setting the width would fire this listener again on the same
						// column. GTK sends this while it lays out the columns, so the columns are made
						// again after that, not from within it (GTK would go on with a disposed one).
						if(tableViewer.getTable().getColumnCount()==4){
							tableViewer.getTable().getColumn(tableViewer.getTable().getColumnCount()-1).removeControlListener(this);
							tableViewer.getTable().getColumn(tableViewer.getTable().getColumnCount()-1).setWidth(parent.getBounds().width -(columnWidths[0] + columnWidths[1] + columnWidths[2]) );
							Display.getDefault().asyncExec(loadHorizontalData);
						}
						updateSliderAttr();
					}
					controlResized = true;
				}
				
				@Override
				public void controlMoved(ControlEvent e) {
				}				
			});			
			// Set before each setWidth below, so the listener just added ignores the resize that
			// setWidth causes.
			controlResized = false;
			switch (i) {
			// Column Field Name

			case 0:
				tableColumn.setWidth(columnWidths[i]);
				final SRFNameLabelProvider srfNameLabelProvider = new SRFNameLabelProvider(editorView.font, this);
				tableViewerColumn.setLabelProvider(srfNameLabelProvider);
				break;

			case 1:
				tableColumn.setWidth(columnWidths[i]);
				tableViewerColumn.setLabelProvider(new SRFPositionLabelProvider(editorView.font, this));
				break;

			// Column Format

			case 2:			
				tableColumn.setWidth(columnWidths[i]);				
				tableViewerColumn.setLabelProvider(new SRFFormatLabelProvider(editorView.font, this));
				break;
			
			case 3:
				// At creation records may still be null, in which case maximumRecFieldLen is 0 and
				// the range passed is empty.
				setMaxRecFieldLen();
				tableColumn.setText(columnNames[columnNames.length-1]);
				tableColumn.setWidth(getValueWidth(displayWidth));
				setValueColumn(tableViewerColumn, 0, maximumRecFieldLen);         
			}
		}
		if (addHexColumn) {
			addHexColumn(0, displayWidth);
		}
		tableViewer.setContentProvider(new ArrayContentProvider());
		tableViewer.getTable().setFont(editorView.font);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(tableViewer.getControl(), "com.ca.filemaster.virtualtable.viewer");
		tableViewer.getControl().setFocus();

		return tableViewer;
	}
	
	/**
	 * The label provider and the editing support both get the inclusive character range startIndex
	 * to endIndex-1 of each value, and the editor also gets the shown record or null.
	 */
	private void setValueColumn(TableViewerColumn tableViewerColumn,
			int startIndex, int endIndex) {
		tableViewerColumn.setLabelProvider(new SRFValueLabelProvider(editorView.font, this, startIndex, endIndex-1));
		srfValueEditingSupport = new SRFValueEditingSupport(this, tableViewer, startIndex, endIndex-1, (records==null ? null : records.get(0)));
		tableViewerColumn.setEditingSupport(srfValueEditingSupport);
	}

	private void buildInputForViewer() {
		buildInputForViewer(0,0);
	}
	
	/**
	 * Defaults: not a find/change, pop-ups allowed, not after an edit.
	 */
	private void buildInputForViewer(int buildStart, int buildEnd){
		buildInputForViewer(buildStart, buildEnd, false, true, false);
	}
	
	/**
	 * Parses the reply in xml into records. Slot 0 ends up holding the last Record element of the
	 * reply, since every record overwrites it.
	 */
	private void buildInputForViewer(int buildStart, int buildEnd, boolean isFindChange, boolean displayPopUpDialog, boolean fieldEdited) {
		
		logger.log(Level.INFO, "start: "+buildStart+"\n"+"end: "+buildEnd+"\n"+"isFindChange: "+isFindChange);
		
		Node editResponse = xml.getRoot();
		NodeList messages = ((Element) editResponse).getElementsByTagName("Messages");
		Node recordList = ((Element) editResponse).getElementsByTagName("RecordList").item(0);
		
		// A reply without RecordList leaves records and the table as they were.
		if (recordList == null) {
         	return;
		}
		
		NamedNodeMap recordListAtributes = recordList.getAttributes();
		NodeList record = ((Element) recordList).getElementsByTagName("Record");
		// Only the first Message is read, and only when pop-ups are allowed; otherwise the error
		// text is cleared.
		if(displayPopUpDialog && (messages.getLength() > 0)){
			totalMatch = "";
			totalMatch=getTagValue("Message",(Element) messages.item(0));

			if(totalMatch.startsWith("CAWA442I")){
				totalMatch.indexOf("found");
				// Keeps the two characters that start six past the start of "found", that is,
				// after the word and one more character, followed by " matches found".
				totalMatch = totalMatch.substring(totalMatch.indexOf("found")+6, totalMatch.indexOf("found")+8) + " matches found"; 			
			}else if(totalMatch.startsWith("CAWA445I") || record.getLength() == 0){	
				
				totalMatch = "";
				totalMatch = "String not found";

			}else if(totalMatch.startsWith("CAWA160E") || totalMatch.startsWith("CAWA162I")){	 
				totalMatch = "";
				totalMatch = "String not found in any field name";
			}else if(totalMatch.startsWith("CAWA161E")){	 
				totalMatch = "";
				totalMatch = "Field is not valid for Change";
			}else if(totalMatch.startsWith("CAWA161E")){
				totalMatch = "";
				totalMatch = "Field is not valid for Change";
			}else if(totalMatch.startsWith("CAWA441I") || totalMatch.startsWith("CAWA163I")){
				totalMatch = "";
				totalMatch = "String found";
			}else if(totalMatch.startsWith("CAWA448I")){
				totalMatch = "";
				totalMatch = "String changed";
			}else if(totalMatch.startsWith("CAWA449I")){
				String[] quotedParts = totalMatch.split("'");
			
				// Splits on apostrophes and keeps the two characters starting one past the fifth
				// piece, so the message needs at least four apostrophes.
				totalMatch = totalMatch.substring(totalMatch.indexOf(quotedParts[4])+1, totalMatch.indexOf(quotedParts[4])+3) + " matches changed";
			} else if(totalMatch.startsWith("CAWA446I")){
				totalMatch = "";
				totalMatch = "No more matches found";
				
			} else if (totalMatch.startsWith("CAWA553I ")) {
				//ignore the message
			} else if (totalMatch.startsWith("CAWA997W")) {
				setErrorMessage(totalMatch);
			} else {
				// Any other message opens a dialog only when the first Record carries more than
				// one attribute.
				if(record.getLength() > 0) {
					NamedNodeMap messageAttributes = record.item(0).getAttributes();
					if (messageAttributes.getLength() > 1) {
						totalMatch = "";
						MessageDialog.openInformation(parent.getShell(),
								"Information",
								getTagValue("Message",(Element) messages.item(0)));
					}
				}
			}
		}else{
			setErrorMessage("");
		}

		String newHex = getAttributeValue("hex", recordListAtributes);
		// If a change or find has been performed, the lines need to be reloaded.
		if (isFindChange) {			
			if(getTagValue("Message",(Element) messages.item(0)).startsWith("CAWA445I")){
			return;
			}else{
			  records = new ArrayList<FileMasterRecord>();
			}
		}
		// A change of hex mode starts a fresh list; when end > COUNT it is first padded with COUNT
		// nulls, whose slot 0 the record below replaces.
		if (!newHex.equals(hexDisplay)) {
			records = new ArrayList<FileMasterRecord>();
			hexDisplay = newHex;
			if(end > COUNT){
				for(int x=0; x<COUNT; x++){
					records.add(null);
				}
			}

		}

		for (int recordCount = 0; recordCount < record.getLength(); recordCount++) {			
			FileMasterRecord fileMasterRecord = new FileMasterRecord();			
			Node recordNode = record.item(recordCount);
			NamedNodeMap recordAttributes = recordNode.getAttributes();
			// getAttributeValue falls back to "0", so an absent "excluded" counts as excluded and
			// an absent "eof" counts as not the end.
			fileMasterRecord.setNumber(Integer.parseInt(getAttributeValue("number", recordAttributes)));
			fileMasterRecord.setLength(Integer.parseInt(getAttributeValue("length", recordAttributes)));
			fileMasterRecord.setExcluded(!getAttributeValue("excluded", recordAttributes).equals("N"));

			boolean eof = getAttributeValue("eof", recordAttributes).equals("Y");
			
			if(eof){
				// On eof the session learns the record count from this record's number.
				String secondaryID = ((IViewSite) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getSite()).getSecondaryId();
				FileMasterSession fileMasterSession = editorView.getCurrentSession(secondaryID);
				fileMasterSession.setRecordCount(fileMasterRecord.getNumber());
			}
			
			fileMasterRecord.setLastRecord(eof);
			fileMasterRecord.setRRN(Integer.parseInt(getAttributeValue("rrn", recordAttributes)));
			fileMasterRecord.setLayoutDataSetName(layoutDataSet.getName());
			fileMasterRecord.setLayoutMemberName(layoutMember.getName());
			String fieldName = "";			
			Node recordFields =	((Element) recordNode).getElementsByTagName("RecordFields").item(0);
			// A Record without RecordFields ends the whole parse: this record is not stored and
			// later ones are not read.
			if (recordFields == null) {
             	return;
			}

			NodeList recordField = ((Element) recordFields).getElementsByTagName("RecordField");
			// Reset for every record, so the value left afterwards belongs to the last record
			// parsed.
			maximumRecFieldLen = 0;

			for (int i = 0; i < recordField.getLength(); i++) {
				Node fieldNode = recordField.item(i);
				FileMasterRecordField fileMasterRecordField = new FileMasterRecordField();
				NamedNodeMap fieldAttributes = fieldNode.getAttributes();

				// Position, id, cursor, colour flags and level are read only for fields that carry
				// maxLengthD.
				if (fieldAttributes.getNamedItem("maxLengthD") != null) {
					String fileMasterRecordFieldMaxLengthD = fieldAttributes.getNamedItem("maxLengthD").getNodeValue();
					fileMasterRecordField.setMaxLengthD(fileMasterRecordFieldMaxLengthD);

					if(fieldAttributes.getNamedItem(Constants.ATTRIBUTE_ID) != null) {
						String fileMasterRecordFieldId = fieldAttributes.getNamedItem(Constants.ATTRIBUTE_ID).getNodeValue();
						fileMasterRecordField.setId(fileMasterRecordFieldId);
					}
					
					if(fieldAttributes.getNamedItem(Constants.ATTRIBUTE_CHARDATAHEX) != null) {
						String fileMasterRecordFieldCharDataHex = fieldAttributes.getNamedItem(Constants.ATTRIBUTE_CHARDATAHEX).getNodeValue();
						fileMasterRecordField.setCharDataHex(fileMasterRecordFieldCharDataHex);
					}
					
					String fileMasterRecordFieldMaxLengthP = fieldAttributes.getNamedItem("maxLengthP").getNodeValue();
					fileMasterRecordField.getLayoutField().setPosition(getAttributeValue("position", fieldAttributes));
					fileMasterRecordField.setMaxLengthP(fileMasterRecordFieldMaxLengthP);
					fileMasterRecordField.getLayoutField().setId(getAttributeValue("id", fieldAttributes));
					cursor = Integer.valueOf(getAttributeValue("cursor", fieldAttributes));
					fileMasterRecordField.setCursor(cursor);		
					fileMasterRecordField.setColorData(getAttributeValue("colorData", fieldAttributes).equals("Y"));
					fileMasterRecordField.setColorFieldName(getAttributeValue("colorName", fieldAttributes).equals("Y"));
					fileMasterRecordField.setDataInputError(getAttributeValue("dataInpuError", fieldAttributes).equals("Y"));
					fileMasterRecordField.getLayoutField().setLevel(getTagValue("Level", fieldNode));

				}
				if(fieldAttributes.getNamedItem(Constants.ATTRIBUTE_CHARDATAHEX) != null) {
					String charDataHex = fieldAttributes.getNamedItem(Constants.ATTRIBUTE_CHARDATAHEX).getNodeValue();
					fileMasterRecordField.setCharDataHex(charDataHex);
				}
				fieldName = getTagValue("Name", fieldNode);
				fileMasterRecordField.getLayoutField().setName(fieldName);
				
				// After an edit, the record is marked when the field just edited is now flagged
				// but was not flagged from the start; a parse not caused by an edit instead
				// records every flagged field as flagged from the start.
				if(!fileMasterRecord.hasFieldWithErrorAfterEditing() && fileMasterRecordField.isColorData() && fieldEdited &&
							!getFieldsWithErrorFromTheStart().contains(fieldName) && lastFieldEdited.equals(fieldName)){		

					fileMasterRecord.setFieldWithErrorAfterEditing(true);
				}else if(fileMasterRecordField.isColorData() && !fieldEdited){
					
					getFieldsWithErrorFromTheStart().add(fieldName);					
				}
				
				// Room needed in Field Name: name length plus the level number plus 3 characters,
				// for example "CUST-ID" at level 5 needs (7 + 5 + 3) * character width. The column
				// only grows here; updateTableDisplay caps it.
				int fieldNameColLen = (fileMasterRecordField.getLayoutField().getName().length() + (Integer.parseInt(fileMasterRecordField.getLayoutField().getLevel()))+3) * getPixelSizeOfCharacter();
				
				if (fieldNameColLen > columnWidths[0]) {
					columnWidths[0] = fieldNameColLen;
				}

				fileMasterRecordField.getLayoutField().setFormatChar(getTagValue("FormatChar", fieldNode));
				fileMasterRecordField.getLayoutField().setSigned(getTagValue("Signed", fieldNode));
				fileMasterRecordField.getLayoutField().setIntegerLength(getTagValue("IntegerLength", fieldNode));
				fileMasterRecordField.getLayoutField().setFractionLength(getTagValue("FractionLength", fieldNode));
				fileMasterRecord.addLayoutLevelOrder(fileMasterRecordField.getLayoutField().getLevel(), fileMasterRecordField.getLayoutField().getId()); 
				
				fileMasterRecordField.setCharData(getTagValue("CharData", fieldNode));
				fileMasterRecordField.setHexData1(getTagValue("HexData1", fieldNode));
				fileMasterRecordField.setHexData2(getTagValue("HexData2", fieldNode));
				// A field without a CharData element is treated as a group field.
				fileMasterRecordField.setGroupField(!hasCharData(fieldNode));
				
				// Only fields below level 1 count; the larger of the data length and maxLengthP
				// wins, for example 12 and 20 give 20.
				if( (Integer.parseInt(fileMasterRecordField.getLayoutField().getLevel()) > 1) && 
							( (Math.max(fileMasterRecordField.getCharData().length(),fileMasterRecordField.getMaxLengthP()))  > maximumRecFieldLen) ) {				
					maximumRecFieldLen = Math.max(fileMasterRecordField.getCharData().length(),fileMasterRecordField.getMaxLengthP());
				}
				
				// Only the first Range is read; both bounds above 0 protect the field, and any
				// ProtectedList marks the record as having a VSAM key. The local start and end
				// hide the fields of the same name.
				Node protectedList = ((Element) fieldNode).getElementsByTagName("ProtectedList").item(0);
				
				if (protectedList!=null){
					Node range = ((Element) protectedList).getElementsByTagName("Range").item(0);
					NamedNodeMap rangeValues = range.getAttributes();
					int start = Integer.parseInt(getAttributeValue("start", rangeValues));
					int end = Integer.parseInt(getAttributeValue("end", rangeValues));
					if (start > 0 && end > 0){
						fileMasterRecordField.setProtected(true);
					}
					fileMasterRecord.setHasVSAMKey(true);
				}
				
				fileMasterRecord.getRecordFields().add(fileMasterRecordField);
				
				/*
				 * The below code is to check if we need to set the cursor position when we scroll to the next or	previous record from the current ones
				 */

				if(fileMasterRecord.getNumber() == 1){
					if(Integer.parseInt(fileMasterRecordField.getLayoutField().getId()) == 0){
						FMPCursor fmpCursor = new FMPCursor(fileMasterRecord.getNumber(), fileMasterRecordField.getLayoutField().getName(), Integer.parseInt(fileMasterRecordField.getLayoutField().getPosition()), cursor);
						editorView.setCursor(fmpCursor);
					}
				}
				// A cursor of 1 or more marks this field: the one-based offset becomes zero-based
				// and recIndex follows the record, for example cursor 3 in record 7 gives offset 2
				// and recIndex 6.
				if(cursor>=1){
					cursor = cursor-1;
					recIndex = fileMasterRecord.getNumber()-1;
					FMPCursor fmpCursor = new FMPCursor(fileMasterRecord.getNumber(), fileMasterRecordField.getLayoutField().getName(), Integer.parseInt(fileMasterRecordField.getLayoutField().getPosition()), cursor);
					editorView.setCursor(fmpCursor);
				}
			}

			if(buildEnd > PAGE_SIZE) {
				buildEnd=PAGE_SIZE;
			}

			if(records.size()>0){
				records.set(0, fileMasterRecord);
			}else{
				records.add(fileMasterRecord);
			}
		}
	}

	/**
	 * Builds one SRFField row per field of the record and sets them as the table input, then
	 * rebuilds the value columns.
	 */
	public void setRecordInput(FileMasterRecord fileMasterRecord) {
		TreeSet<String> fieldLevelSet = new TreeSet<String>();
		ArrayList<SRFField> fields = new ArrayList<SRFField>();
		Iterator<FileMasterRecordField> it = fileMasterRecord.getRecordFields().iterator();
		while(it.hasNext()) {
			FileMasterRecordField fileMasterRecordField = it.next();
			String format = fileMasterRecordField.getLayoutField().getFormatChar();

			// check whether this field is FP or not
			if (format.equals("1") || format.equals("2")){
				format = "FP";
			}

			// check whether this field is signed or not
			String signed = fileMasterRecordField.getLayoutField().getSigned();
			if (signed.equals("Y")) {
				format += "S";
			}

			// find the format and the number of digits beside '.'
			String formatValue = "";
			int formatLength = -1;
			// Without an integer length the field's maxLengthP is shown; otherwise "int.frac" is
			// shown and formatLength is the digit total, for example 15 and 2 give "15.2" and 17.
			if (fileMasterRecordField.getLayoutField().getIntegerLength().isEmpty()) {
				formatValue = new Integer(fileMasterRecordField.getMaxLengthP()).toString();
				formatLength = Integer.parseInt(formatValue);
			} else {
				formatValue = fileMasterRecordField.getLayoutField().getIntegerLength();
				if (!fileMasterRecordField.getLayoutField().getFractionLength().isEmpty()) {
					formatLength = Integer.parseInt(formatValue) + Integer.parseInt(fileMasterRecordField.getLayoutField().getFractionLength());
					formatValue += "." + fileMasterRecordField.getLayoutField().getFractionLength();
				} else {
					formatLength = Integer.parseInt(formatValue);
				}
			}

			// align the format to look nice
			int charLength = format.length()+formatValue.length();
			// Pads to 7 characters with the value right-aligned, for example "C" and "10" become
			// "C    10"; longer pairs get one space, so "FPS" and "123.45" become "FPS 123.45".
			if (charLength <= 7) {
				char[] array = new char[7 - charLength];
				Arrays.fill(array, ' ');
				format = format + new String(array) + formatValue;
			} else {
				format = format + " " + formatValue;
			}

			// create a new SRFField object
			String layoutFieldLevelAndName = fileMasterRecordField.getLayoutField().getLevel()+" "+fileMasterRecordField.getLayoutField().getName();
			boolean isCursorEnabled = fileMasterRecordField.isCursorEnabled();
			fields.add(new SRFField(
					fileMasterRecord.getNumber(),
					fileMasterRecordField.getLayoutField().getId(), 
					layoutFieldLevelAndName, 
					fileMasterRecordField.getLayoutField().getPosition(), 
					format, 
					fileMasterRecordField.getCharData(), 
					getHexValue(fileMasterRecordField), 			
					fileMasterRecordField.getLayoutField().getLevel(), 
					formatLength, 
					fileMasterRecordField.isProtected(), 
					fileMasterRecordField.isColorData(), 
					fileMasterRecordField.isColorFieldName(), 
					fileMasterRecordField.isDataInputError(), 
					isCursorEnabled, 
					fileMasterRecordField.getMaxLengthP(), 
					fileMasterRecordField.getMaxLengthD(),
					fileMasterRecordField.isGroupField(),
					fileMasterRecordField.getCharDataHex()
					));
			fieldLevelSet.add(fileMasterRecordField.getLayoutField().getLevel());
		}

		// Levels are sorted as strings and each row is indented by two spaces per rank, for
		// example "01", "05", "10" give 0, 2 and 4 spaces.
		ArrayList<String> fieldLevels = new ArrayList<String>(fieldLevelSet);

		for (int i=0; i<fields.size(); i++) {
			int indentation = fieldLevels.indexOf(fields.get(i).getLevel());
			char[] array = new char[indentation*2];
			Arrays.fill(array, ' ');
			fields.get(i).setName(new	String(array) + fields.get(i).getName());
		}		

		// bypassFocusLost, inherited, is held true only while setInput replaces the rows.
		bypassFocusLost = true; 
		if (getTableViewer().getContentProvider()!= null) {
			
			tableViewer.setInput(fields.toArray(new Object[fields.size()]));
		}
		
		bypassFocusLost = false;
		updateTableDisplay();
		if(!tableViewer.getTable().isDisposed()){
			tableViewer.getTable().redraw();
		}
	}

	/** The hex of a field a byte at a time: HexData1 holds the high digit of each byte, HexData2 the low one. */
	static String getHexValue(FileMasterRecordField fileMasterRecordField) {
		StringBuilder hexValue = new StringBuilder();
		// A null HexData1 gives an empty string; HexData2 must be at least as long, for example
		// "FF" and "12" give "F1F2".
		for (int i = 0; fileMasterRecordField.getHexData1() != null && i < fileMasterRecordField.getHexData1().length(); i++) {
			hexValue.append(fileMasterRecordField.getHexData1().charAt(i)).append(fileMasterRecordField.getHexData2().charAt(i));
		}
		return hexValue.toString();
	}

	private boolean hasCharData(Node node) {
		if (((Element) node).getElementsByTagName("CharData").item(0) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Searches all descendants, not just children, and returns the text of the first match or ""
	 * when there is none.
	 */
	private String getTagValue(String tagName, Node node) {
		if (((Element) node).getElementsByTagName(tagName).item(0) != null) {
			return ((Element) node).getElementsByTagName(tagName).item(0).getTextContent();
		} else {
			return "";
		}
	}

	/**
	 * Missing attributes read as "0", which lets the Integer.parseInt calls on them succeed.
	 */
	private String getAttributeValue(String attributeName, NamedNodeMap namedNodeMap) {
		if (namedNodeMap.getNamedItem(attributeName) != null) {
			return namedNodeMap.getNamedItem(attributeName).getNodeValue();
		} else {
			return "0";
		}
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	public XMLRequest getXmlResponse(){

		return xml;
	}
	public void setXmlResponse(XMLRequest xml) {
		setXmlResponse(xml, false, true, false);
	}

	/**
	 * Takes a reply obtained outside this class, shows its first record and syncs the texts and
	 * buttons.
	 */
	public void setXmlResponse(XMLRequest xml, boolean isFindChange, boolean displayPopUpDialog, boolean fieldEdited) {
		
		getEditorView().getStatusLineRecordNumberRangeInfo().setText("");
		editorView.getCursor().setFindChange(isFindChange);
		// xml is replaced before the error check, so an error reply also becomes the stored reply.
		this.xml = xml;
		int errorLevel = Integer.parseInt(xml.getRoot().getAttribute("errorlevel"));
		String message = xml.getRoot().getAttribute("msg").replace('+', ' ');
		String reason = xml.getRoot().getAttribute("reason").replace('+', ' ');
		
      // An errorlevel above 0 shows msg as title and reason as text, both with '+' turned into
      // spaces, and skips parsing.
      if (errorLevel > 0) {
			MessageDialog.openError(parent.getShell(), message, reason);
         return;
		}
      
      firstRec = getFirstRecord();     
		start = firstRec;
		end = start + GUI_PAGESIZE-1;
			
		buildInputForViewer(start, end, isFindChange, displayPopUpDialog, fieldEdited);
	
		if(records !=null){
			// No record to show: Next/Last are disabled and the layout member name is still
			// displayed.
			if(records.size() == 0 || records.get(0) == null){
				next.setEnabled(false);
				last.setEnabled(false);
				
				if(!layoutMember.getName().isEmpty()){
					recordLayoutText.setText(layoutMember.getName());
				}
				
				return;				
			}
			setRecordInput(records.get(0));
			String recordNumber4Display = setRecordNumberDisplay();
			recordNumberText.setText(recordNumber4Display);
			recordNumber = records.get(0).getNumber();
			recordLength = records.get(0).getLength();
			recordLengthText.setText(String.valueOf(records.get(0).getLength()));
			recordLayoutText.setText(records.get(0).getLayoutMemberName());
			if(!first.isEnabled() && !previous.isEnabled() && recIndex > 0){
				first.setEnabled(true);
				previous.setEnabled(true);
			}
			if((first.isEnabled() || previous.isEnabled()) && recIndex == 0){
				first.setEnabled(false);
				previous.setEnabled(false);
			}
			if(records.get(0).isLastRecord()){
				next.setEnabled(false);
				last.setEnabled(false);
			}
			if(!next.isEnabled() && !last.isEnabled() && !records.get(0).isLastRecord()){
				next.setEnabled(true);
				last.setEnabled(true);
			}
		}
		// shrink and restore the parent's width to force a relayout
		parent.setBounds(parent.getBounds().x, parent.getBounds().y, parent.getBounds().width-1, parent.getBounds().height);
		parent.setBounds(parent.getBounds().x, parent.getBounds().y, parent.getBounds().width+1, parent.getBounds().height);
	}

	/**
	 * Number of the first Record in xml, or 0 when there is no RecordList or no Record.
	 */
	private int getFirstRecord(){
		int firstRecord = 0;
      Node editResponse = xml.getRoot();
      Node recordList = ((Element) editResponse).getElementsByTagName("RecordList").item(0);
      
      if (recordList != null) {
      	NodeList record = ((Element) recordList).getElementsByTagName("Record");
         Node recordNode = record.item(0);
         if (recordNode == null) {
         	return 0;
         }
         NamedNodeMap recordAttributes = recordNode.getAttributes();
         firstRecord = Integer.parseInt(getAttributeValue("number", recordAttributes));
      }
      
		return firstRecord;
	}

	public int getStart() {
		return start;
	}
	/**
	 * "" before any reply has been parsed, otherwise the reply's hex attribute; "Y" means hex is
	 * shown.
	 */
	public String isHexDisplay() {
		if(hexDisplay == null){
			return "";
		}
		return hexDisplay;
	}
	/**
	 * Turns a one-based record count into the zero-based recIndex.
	 */
	public void setCount(int count) {

		recIndex = count -1;
	}
	public void setLayoutDataSet(FileMasterDataset layoutDataSet) {
		this.layoutDataSet = layoutDataSet;
	}
	public void setLayoutMember(FileMasterMember layoutMember) {
		this.layoutMember = layoutMember;
	}
	public int getRecIndex(){	
		return recIndex;
	}
	public void setRecIndex(int value) {
		recIndex = value;
	}
	/**
	 * Shows the RRN when it is above 0, otherwise the record number; it sets recordNumberText
	 * itself (when the table exists in the number case) and returns the same string.
	 */
	private String setRecordNumberDisplay()
	{
		String recordNumberDisplay;
		if(records.get(0).getRRN()>0){
			recordNumberDisplay = String.valueOf(records.get(0).getRRN());
			recordNumberText.setText(String.valueOf(records.get(0).getRRN()));
		}else{
			if(!tableViewer.getTable().isDisposed()){
				recordNumberText.setText(String.valueOf(records.get(0).getNumber()));
			}
			recordNumberDisplay = String.valueOf(records.get(0).getNumber());
		}
		return recordNumberDisplay;
	}
	
	/**
	 * The RRN-or-number choice is made by records slot 0, while the number shown comes from the
	 * argument.
	 */
	private String setRecordNumberDisplay(FileMasterRecord fileMasterRecord) {
		String recordNumberDisplay;
		if(records.get(0).getRRN()>0 ){
			recordNumberDisplay = String.valueOf(fileMasterRecord.getRRN());
			recordNumberText.setText(String.valueOf(fileMasterRecord.getRRN()));
		}else{
			recordNumberText.setText(String.valueOf(fileMasterRecord.getNumber()));
			recordNumberDisplay = String.valueOf(fileMasterRecord.getNumber());
		}
		return recordNumberDisplay;
	}

	/**
	 * Moves the view to a find result: cursor, record, top row and horizontal position. The parser
	 * reports the cursor one-based and a line number of -1 when there is none.
	 */
	public void updateTableBasedOnFindResult(XMLResponseParser xmlResponseParser) {
		int cursor = xmlResponseParser.getCursorPosition();
		int position = xmlResponseParser.getCursorPositionBase();
		int recordNumber = xmlResponseParser.getCursorPositionLineNumber();
		int fieldId = xmlResponseParser.getCursorFieldId();
		String fieldName = xmlResponseParser.getCursorFieldName();
		
		//reselect the cursor position
		if (recordNumber != -1) {
			FMPCursor fmpCursor = new FMPCursor(recordNumber, fieldName, position, cursor-1, fieldId);
			if (getEditorView().getCursor().isField()) {
				fmpCursor.setField(true);
			}
			if(xmlResponseParser.isCursorInHexField()){
				fmpCursor.setCursorInHexField(true);
			} else {
				fmpCursor.setCursorInHexField(false);
			}
			editorView.setCursor(fmpCursor);
			editorView.setYellowPosition(cursor-1);
		}
		
		if (xmlResponseParser.getFileMasterRecords().size() == 0) {
			return;
		}

		// re-display the value at the view
		FileMasterRecord fileMasterRecord = xmlResponseParser.getFileMasterRecords().get(0);
		setRecordInput(fileMasterRecord);
		setRecordNumberDisplay(fileMasterRecord);
		recordNumber = fileMasterRecord.getNumber();
		
		this.start = recordNumber;
		recIndex = fileMasterRecord.getNumber()-1;
		
		// fieldId doubles as the row index for the top row and the vertical slider.
		if (fieldId > 0) {
			tableViewer.getTable().setTopIndex(fieldId);
			vSlider.setSelection(fieldId);
		}
		int prevMaximumRecFieldLen = maximumRecFieldLen;
		maximumRecFieldLen=0;
		for(int i=0; i < fileMasterRecord.getRecordFields().size(); i++) {
			FileMasterRecordField fileMasterRecordField = fileMasterRecord.getRecordFields().get(i);
			if((Integer.parseInt(fileMasterRecordField.getLayoutField().getLevel()) > 1) && 
						( (Math.max(fileMasterRecordField.getCharData().length(),fileMasterRecordField.getMaxLengthP())) > maximumRecFieldLen) ) {				
				// Recomputed from this record, one character wider than the measure in
				// buildInputForViewer, for example 20 becomes 21.
				maximumRecFieldLen = Math.max(fileMasterRecordField.getCharData().length(),fileMasterRecordField.getMaxLengthP()) + 1;
			}
		}
		
		if (prevMaximumRecFieldLen != maximumRecFieldLen) {
			updateSliderAttr();
		}
		// Pixels the Value column can show: the client width minus the three fixed columns.
		int visibleWidth = tableViewer.getTable().getClientArea().width - 
				tableViewer.getTable().getColumn(0).getWidth() - 
				tableViewer.getTable().getColumn(1).getWidth() -
				tableViewer.getTable().getColumn(2).getWidth();
		
		// Scrolls when the cursor lies left or right of the visible span or the width changed; for
		// example with 8-pixel characters and selection 80, cursor 5 gives char 4, which is below
		// 10, so the view scrolls to char 4.
		if((cursor-1 < hSlider.getSelection()/getPixelSizeOfCharacter()) ||
					((cursor-1> (hSlider.getSelection() + visibleWidth )/getPixelSizeOfCharacter()) || prevMaximumRecFieldLen != maximumRecFieldLen)) {
			HScrollToChar(cursor - 1);
		}

		if (fileMasterRecord.isLastRecord()){
			next.setEnabled(false);
			last.setEnabled(false);
		} else {
			next.setEnabled(true);
			last.setEnabled(true);
		}
		if (recIndex == 0){
			first.setEnabled(false);
			previous.setEnabled(false);
		} else {
			first.setEnabled(true);
			previous.setEnabled(true);
		}			
	}
	
	/**
	 * Runs off the UI thread: waits 500 ms so several slider moves share one rebuild, then posts
	 * it; an interrupt drops the rebuild.
	 */
	public void run() {
		logger.log(Level.INFO,"Executing the thread run method");		
		try{
			if(!hscroll)
				return;
			Thread.sleep(500);
			Display.getDefault().asyncExec(loadHorizontalData);
		}catch(InterruptedException e){
			return;
		}
	}
	
	private void updateTableDisplay(){
		
		// Disposing and adding columns resizes the others, and their resize listeners call this
		// again; a call in the middle of the rebuild would dispose a column being made.
		if(!tableViewer.getTable().isDisposed() && !updatingTableDisplay){
			updatingTableDisplay = true;
			tableViewer.getTable().setRedraw(false);
			// Before the table has been laid out its width is 0, so the parent's width is used.
			int displayWidth = (tableViewer.getTable().getBounds().width == 0) ? parent.getBounds().width : tableViewer.getTable().getBounds().width;
			int startOfDisplay = hSlider != null ? hSlider.getSelection() : 0;
			// In a narrow view the Field Name column gives way, so that the values can be read
			if (displayWidth > 0)
				columnWidths[0] = Math.min(columnWidths[0], displayWidth / 3);
			// The visible value span in pixels is the table width minus the three fixed columns
			// (and the Hex column while hex is shown), offset by the slider position.
			int endOfDisplay  = startOfDisplay + getValueWidth(displayWidth);
			
			// Disposes every column from index 3 on, that is Value and any Hex, and keeps the
			// three fixed ones.
			for(int i=tableViewer.getTable().getColumnCount()-1; i>=3; i--){
				tableViewer.getTable().getColumn(i).dispose();
			}

			for (int i = 0; i < columnNames.length; i++) {
				switch (i) {
				// Column Value
				case 3:			
					tableViewer.getTable().getColumns()[0].setWidth(columnWidths[0]);
					final TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewer, columnAlignments[columnNames.length - 1]);
					final TableColumn tableColumn = tableViewerColumn.getColumn();
					
					tableColumn.setText(columnNames[columnNames.length - 1]);
					
					tableColumn.setWidth(getValueWidth(displayWidth) + getPixelSizeOfCharacter()/2 );
					
					// Example with 8-pixel characters, selection 40 and a 400-pixel Value width:
					// end 440, so the range passed is 5 to 55 and the provider draws characters 5
					// to 54.
					setValueColumn(tableViewerColumn, startOfDisplay/getPixelSizeOfCharacter(), (int) Math.ceil(endOfDisplay/getPixelSizeOfCharacter()));         
				}
			}
			if (isHexDisplay().equals("Y")) {
				addHexColumn(startOfDisplay/getPixelSizeOfCharacter(), displayWidth);
			}

			tableViewer.getTable().setRedraw(true);
			// Cleared before updateSliderAttr, so a later resize can rebuild again.
			updatingTableDisplay = false;
			updateSliderAttr();
		}
	}
	
	private void updateSliderAttr(){

		if(hSlider != null){
			hSlider.setEnabled(true);
			int displayWidth = tableViewer.getTable().getBounds().width;
			// startOfData_inChar and endOfData_inChar, inherited, hold the one-based first visible
			// character and the end of the visible character span.
			startOfData_inChar = (hSlider.getSelection() / getPixelSizeOfCharacter()) + 1;

			endOfData_inChar = startOfData_inChar + getValueWidth(displayWidth)/getPixelSizeOfCharacter();
			setMaxRecFieldLen();
			if (!tableViewer.getTable().isDisposed() && columnWidths != null && hSlider != null & vSlider != null & records != null) {
				hSlider.setBounds(
						2 * tableViewer.getTable().getBorderWidth(),
						tableViewer.getTable().getBounds().height + 2* tableViewer.getTable().getBorderWidth(),
						displayWidth,
						getDefaultSizeOfSliders() * 2);

				vSlider.setBounds(
						bottomContainer.getBounds().width + tableViewer.getTable().getBorderWidth() *2,
						tableViewer.getTable().getBounds().y + 4* tableViewer.getTable().getBorderWidth() +topContainer.getBounds().height,
						getDefaultSizeOfSliders() * 2,
						tableViewer.getTable().getBounds().height);

				if(records.get(0) !=null) {
					// Rows beyond the visible count plus 10, or 1 when all fit; for example 40
					// fields with getLastIndex() 25 give 25.
					vSlider.setMaximum((records.get(0).getRecordFields().size() - getLastIndex())<0 ? 1 : ( records.get(0).getRecordFields().size() - getLastIndex()) + 10);
				}
				vSlider.setIncrement(1);
				vSlider.setPageIncrement(getLastIndex());
				// Range in pixels is the widest value minus the visible width plus half a
				// character, for example 100 chars at 8 pixels with a 400-pixel column give 404.
				hSlider.setMaximum(maximumRecFieldLen*getPixelSizeOfCharacter() - getValueWidth(displayWidth) + getPixelSizeOfCharacter()/2);
				
				// Disabled when scrolled to the start and the visible span exceeds the widest
				// value by more than one character, for example 60 visible for 40.
				if((endOfData_inChar - startOfData_inChar) > (maximumRecFieldLen+ 1) && startOfData_inChar ==1 ){ 					
						hSlider.setEnabled(false);
				}
			}
		}
	}

	/**
	 * The width of the Value column: what the three fixed columns leave, of which the Hex column
	 * takes two thirds while hex is shown (two hex digits a character).
	 */
	private int getValueWidth(int displayWidth) {
		// Example: 1000 - (260 + 80 + 80) = 580; with hex shown Value gets 193 and the Hex column
		// the remaining 387.
		int width = displayWidth - (columnWidths[0] + columnWidths[1] + columnWidths[2]);
		return isHexDisplay().equals("Y") ? width / 3 : width;
	}

	/** Adds the Hex column after the Value column; it shows the same characters as Value, from startIndex on. */
	private void addHexColumn(final int startIndex, int displayWidth) {
		TableViewerColumn hexColumn = new TableViewerColumn(tableViewer, SWT.LEFT);
		hexColumn.getColumn().setText("Hex");
		hexColumn.getColumn().setWidth(displayWidth - (columnWidths[0] + columnWidths[1] + columnWidths[2]) - getValueWidth(displayWidth));
		// drawn like the Value column, so that a column made after the rows still shows them
		hexColumn.setLabelProvider(new OwnerDrawLabelProvider() {
			protected void measure(Event event, Object element) {
			}

			protected void paint(Event event, Object element) {
				String hexValue = ((SRFField) element).getHexValue();
				// Two hex digits per character, so the text starts at 2 * startIndex; a start past
				// the end draws an empty string.
				event.gc.drawText(hexValue.substring(Math.min(2 * startIndex, hexValue.length())), event.x, event.y, true);
			}
		});
	}

	/**
	 * Sets the pixel selection for a character and fires the slider's listener, which starts the
	 * delayed rebuild.
	 */
	private void HScrollToChar(int charPos){
	
		hSlider.setSelection(charPos*getPixelSizeOfCharacter());
		hSlider.notifyListeners(SWT.Selection, new Event());
		
	}
	
	private void setMaxRecFieldLen(){		
		
		if(records == null || records.get(0) == null){
			return;
		}
		
		for(int i=0; i < records.get(0).getRecordFields().size(); i++) {
			FileMasterRecordField fileMasterRecordField = records.get(0).getRecordFields().get(i);
		}
	}
	
	public SRFValueEditingSupport getSrfValueEditingSupport(){
		
		return srfValueEditingSupport;
		
	}

	/**
	 * Fires the listener so the table's top row follows the new selection.
	 */
	protected void setVSliderSel(int vSel) {
		if(vSlider != null && !vSlider.isDisposed()) {
			vSlider.setSelection(vSel);
			vSlider.notifyListeners(SWT.Selection, new Event());
		}
	}

	/**
	 * 0 when the slider is missing or disposed.
	 */
	protected int getVSliderSel() {
		if(vSlider != null && !vSlider.isDisposed()) {
			return vSlider.getSelection();	
		}
		return 0;
	}

	/**
	 * The tooltip repeats the text so long messages can be read; the text change also triggers the
	 * button resync listener. Skipped once the table is disposed.
	 */
	public void setErrorMessage(String errorMessage){
		
		if(!tableViewer.getTable().isDisposed()){
			errorMessageText.setText(errorMessage);
			errorMessageText.setToolTipText(errorMessage);
		}		
	}
	
	public String getErrorMessage(){
		return errorMessageText.getText();		
	}
	
	public List<String> getFieldsWithErrorFromTheStart() {
		
		if(fieldsWithErrorFromTheStart==null) {
			fieldsWithErrorFromTheStart = new ArrayList<String>();
		}		
		return fieldsWithErrorFromTheStart;
	}
	
	public boolean isDisableBtns() {
		return disableBtns;
	}
	
	/**
	 * Takes effect at the next change of the error text, when the modify listener reads it.
	 */
	public void setDisableBtns(boolean disableBtns) {
	
		this.disableBtns = disableBtns;
	}
	
	public String getLastFieldEdited() {
		return lastFieldEdited;
	}
	
	/**
	 * Must be set before an edit-triggered parse, since buildInputForViewer calls equals on it
	 * then.
	 */
	public void setLastFieldEdited(String lastFieldEdited) {
		this.lastFieldEdited = lastFieldEdited;
	}
}
