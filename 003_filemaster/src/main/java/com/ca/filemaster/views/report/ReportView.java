/*
 * Displays report text in a read-only viewer with a Browse Syslist toolbar action, and deletes the
 * report's syslist dataset when the view is closed. updateReportViewer and setFocus turn the
 * action on or off from the report text, sysDSN and editorId; running the action executes an
 * editor command through the handler service. Because isDirty always returns true, every close
 * passes through promptToSaveOnClose. That method confirms, closes the editor, cancels any reserve
 * held under uuid and deletes the dataset on the server. setDataset, setServer and setUUID must be
 * called before the close for that cleanup to act.
 */
package com.ca.filemaster.views.report;

import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.runners.RunGetCancelEdit;
import com.ca.filemaster.runners.RunGetDelete;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.testingtools.common.XMLRequest;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.Bundle;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//--------------------------------------------ReportView----------------------------------------------------------
public class ReportView extends ViewPart implements ISelectionListener, IPropertyListener, IPropertyChangeListener, ISelectionChangedListener, ISaveablePart, ISaveablePart2 {
	//copyright string
	static final String cacopyright = "Copyright © 2016 Example Corp";

	//get this class name
	private static final String sourceClass = ReportView.class.getName();

	//logging
	Logger log = Logger.getLogger(sourceClass);

	//base level
	Level baseLevel = log.getLevel();

	//class variables
	public static final String ID = "com.ca.filemaster.views.reportsview";
	private static final String CONTEXT_HELP_ID = "com.ca.filemaster.help.reportView";//ContextHelp constant
	/**
	 * Read-only viewer whose whole document is replaced on each update rather than appended to.
	 */
	private TextViewer reportViewer;
	private String secondary;
	
	private String Content = "";
	private Action syslistAction;
	private IToolBarManager toolbarManager;
	/**
	 * Empty means no editor is recorded; setFocus enables the syslist action only in that case.
	 */
	private String editorId = "";
	
	private static final String SYS_TOOLBAR_BUTTON_ID = "editor.syslistAction";
	/**
	 * Refilled on each close prompt from the result of the checkEditorOpen command.
	 */
	private boolean showMessage = true;
	/**
	 * Static, so it holds the button of the most recently created view; selecting it re-enables
	 * that view's syslist action.
	 */
	public static Button EditorClosed;
	/**
	 * Null until the first updateReportViewer call; setFocus treats null as no report and disables
	 * the syslist action.
	 */
	private StringBuilder sb;
	/**
	 * An empty value disables the syslist action in both updateReportViewer and setFocus.
	 */
	public String sysDSN = "";
	/**
	 * Static and shared by all instances; this class only ever sets it to true.
	 */
	public static boolean hasSyslist = false;
	/**
	 * While true, closing skips the delete steps and returns CANCEL, so the view stays open.
	 */
	private boolean skipPrompt = false;
	
	private FileMasterDataset dataset;
	private FileMasterServer server;
	/**
	 * When non-empty, closing first cancels the reserve held under this id.
	 */
	private String uuid;
	
	public String getSysDSN() {
		return sysDSN;
	}

	public void setSysDSN(String sysDSN) {
		this.sysDSN = sysDSN;
	}

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent)
	{
		//listen for view(s), see propertyChanged
		addPropertyListener(this);
		// Both listeners are removed again in dispose.
		addPartPropertyListener(this);

		//secondary ID
		secondary = getViewSite().getSecondaryId();
		
		//build report viewer
		buildReportViewer(parent);
		
		//done
		log.log(Level.FINE, "view {0}:{1} created", new Object[] {ID, secondary});

		// The button sits on a new Shell that is never opened; it serves only as a carrier for
		// selection events, and its listener re-enables the syslist action.
		EditorClosed = new Button(new Shell(), SWT.NULL);
		EditorClosed.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
				
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The lookup returns null when the action is not on the toolbar, so it is checked
				// before use.
				if(getView().getToolBarAction(SYS_TOOLBAR_BUTTON_ID)!=null)
				getView().getToolBarAction(SYS_TOOLBAR_BUTTON_ID).setEnabled(true);
			}
			
		});
	}

	private ReportView getView()
	{
		return this;
	}

	public FileMasterDataset getDataset() {
		return dataset;
	}

	public void setDataset(FileMasterDataset dataset) {
		this.dataset = dataset;
	}

	/*
	 * create the JFace TextViewer and add a context menu to it
	 * including a menu group marker
	 */
	private void buildReportViewer(Composite parent)
	{
		reportViewer = new TextViewer(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		reportViewer.setEditable(false);
        // The listener method is empty, so selections cause no action here.
        reportViewer.addPostSelectionChangedListener(this);
		
		//set copy ability
		reportViewer.canDoOperation(ITextOperationTarget.COPY);
		reportViewer.canDoOperation(ITextOperationTarget.PASTE);
		reportViewer.enableOperation(ITextOperationTarget.COPY, true);
		reportViewer.enableOperation(10, true);
		
		//export selection to other plugins
		getSite().setSelectionProvider(reportViewer);

		//build pop-up context menu
		MenuManager menuMgr = new MenuManager();
		// Contributions registered through registerContextMenu are placed in the additions group.
		menuMgr.add(new GroupMarker("additions"));

		//ContextHelp
		PlatformUI.getWorkbench().getHelpSystem().setHelp(reportViewer.getControl(), CONTEXT_HELP_ID);

		//register context menu
		getSite().registerContextMenu(menuMgr, reportViewer);

		//build menu
		Control control = reportViewer.getControl();
		Menu menu = menuMgr.createContextMenu(control);
		control.setMenu(menu);

		//set font
		reportViewer.getControl().setFont(JFaceResources.getTextFont());

		//initialize text
		reportViewer.setInput(new Document(Content));
		// createActions must run before initializeToolBar, which adds the action, and both must
		// run before the lookups below, which would otherwise get null.
		createActions();
		initializeToolBar();
		// The action stays disabled until a report containing COMPREPORT arrives with a non-empty
		// sysDSN.
		getToolBarAction(SYS_TOOLBAR_BUTTON_ID).setEnabled(false);
		getToolBarAction(SYS_TOOLBAR_BUTTON_ID).setToolTipText("View Detailed Report");
	}
	
	/**
	 * Builds the syslist action. Its icon comes from the com.ca.filemaster.editor bundle, and the
	 * command and its execution event are created once and reused on every run.
	 */
	private void createActions(){
		
		//get plug in id
		Bundle bundle = Platform.getBundle("com.ca.filemaster.editor");
		
		//get the icon for the syslist action
		ImageDescriptor sysImage = ImageDescriptor.createFromURL(FileLocator.find(bundle,
				new Path("icons/editor-open-browse-16.png"), null));


		ICommandService cmdService = getSite().getService(ICommandService.class);
		final Command command = cmdService.getCommand("com.ca.filemaster.editor.commands.syslist");	

		// A blank Event is the trigger, so the command gets no widget or selection data.
		Event trigger = new Event();

		IHandlerService handlerService = getSite().getService(IHandlerService.class);
		final ExecutionEvent executionEvent = handlerService.createExecutionEvent(command, trigger);
		

		syslistAction = new Action("Browse Syslist"){
			@Override
			public void run(){
				try {

					// Each exception is only printed, and the action is re-enabled afterward
					// whether or not the command succeeded.
					command.executeWithChecks(executionEvent);

				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (NotDefinedException e) {
					e.printStackTrace();
				} catch (NotEnabledException e) {
					e.printStackTrace();
				}catch (NotHandledException e) {
					e.printStackTrace();
				}
				getToolBarAction(SYS_TOOLBAR_BUTTON_ID).setEnabled(true);

			}
			
		};
		syslistAction.setImageDescriptor(sysImage);
		syslistAction.setId(SYS_TOOLBAR_BUTTON_ID);
		
	}
	
	/*
	 * Initializes the toolbar with the syslist action.
	 */
	private void initializeToolBar()
	{
		toolbarManager = getViewSite().getActionBars().getToolBarManager();
		toolbarManager.add(syslistAction);
	}
	
	/**
	 * Finds the toolbar item by id and unwraps its action; the item is expected to be an
	 * ActionContributionItem, and the method returns null when no item matches.
	 */
	private IAction getToolBarAction(String actionId){
		
		if(toolbarManager.find(actionId) != null)
			return ((ActionContributionItem)toolbarManager.find(actionId)).getAction();
		else
			return null;
	}

	
	/*
	 * Update the report viewer with a report/message
	 */
	public void updateReportViewer(String[] content)
	{
		// Capacity assumes about 80 characters per line; for example, 3 lines reserve 240
		// characters.
		sb = new StringBuilder(content.length * 80);
		for (int lineCount = 0; lineCount < content.length; lineCount++)
		{
			// Each line ends with CR LF, so lines "A" and "B" give "A\r\nB\r\n".
			sb.append(content[lineCount] + "\r\n");
		}
		reportViewer.setInput(new Document(sb.toString()));
		
		// Without COMPREPORT the action keeps its current state; with it, the action is enabled
		// only when sysDSN is non-empty.
		if(sb.toString().contains("COMPREPORT")){
			//syslist button selection
			getToolBarAction(SYS_TOOLBAR_BUTTON_ID).setEnabled(true);
			if(getSysDSN().isEmpty()){
				getToolBarAction(SYS_TOOLBAR_BUTTON_ID).setEnabled(false);
			}
		}
		reportViewer.refresh();

	}

	/*
	 * Sets the focus to the report viewer
	 */
	public void setFocus()
	{
			// Clears the directory list selection, then sets the syslist action from the stored
			// report, editorId and sysDSN.
			reportViewer.getControl().setFocus();
					
		IWorkbenchWindow workbenchwindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// The active page can be null, so every page-dependent step sits inside the check below.
		IWorkbenchPage activeworkbenchpage = workbenchwindow.getActivePage();


		//If the active workbench is not null

		if( activeworkbenchpage != null )
		{
			//Forcing an update of selection in directory list view
			DirectoryListView DirectoryView = (DirectoryListView)activeworkbenchpage.findView("com.ca.filemaster.views.directorylist");
			// Skipped when the directory list view is not open on this page.
			if(DirectoryView != null)
				DirectoryView.getViewer().setSelection(new StructuredSelection(), true);
			if(sb != null){
				// With a report and no editor recorded, COMPREPORT text enables the action and
				// sets hasSyslist. With an editor recorded, the action is disabled. Text without
				// COMPREPORT leaves the action unchanged.
				if(getEditorId().isEmpty()){
					if(sb.toString().contains("COMPREPORT")){
						//syslist button selection
						getToolBarAction(SYS_TOOLBAR_BUTTON_ID).setEnabled(true);
						hasSyslist = true;
					}
				}else{
					getToolBarAction(SYS_TOOLBAR_BUTTON_ID).setEnabled(false);
				}
			}else{
				getToolBarAction(SYS_TOOLBAR_BUTTON_ID).setEnabled(false);
			}
			
			
		}
		
		// Applied last, so an empty sysDSN overrides every branch above, even when the page is
		// null.
		if(getSysDSN().isEmpty()){
			getToolBarAction(SYS_TOOLBAR_BUTTON_ID).setEnabled(false);
		}
	}

	/*
	 * Dispose of listeners
	 */
	@Override
	public void dispose()
	{
		//remove listeners
		getSite().getPage().removeSelectionListener(this);
		removePropertyListener(this);
		removePartPropertyListener(this);
		super.dispose();
	}

	public String getSecondary()
	{
		return secondary;
	}

	/**
	 * This listener method and the three below are empty; events reach the view but change
	 * nothing.
	 */
	public void selectionChanged(SelectionChangedEvent event) {

	}

	public void propertyChange(PropertyChangeEvent event) {

	}

	public void propertyChanged(Object source, int propId) {

	}


	public void selectionChanged(IWorkbenchPart part, ISelection selection) {

	}

	/**
	 * Decides whether the view may close; YES lets the close go on, and CANCEL keeps the view
	 * open.
	 */
	@Override
	public int promptToSaveOnClose(){
		
		// Starts true so the deletion goes ahead when no confirmation dialog is shown.
		boolean result = true;
		//If dataset doesn't exist, just close
		if(dataset == null){
			return ISaveablePart2.YES;
		}
		
		// The question is asked only when the checkEditorOpen command returns a value.
		showMessage = showMessage();
		
		if(showMessage){
			result = MessageDialog.openQuestion(new Shell(),
					"Delete DSN",
					"Closing the reports view will also close and delete the following syslist: "+ dataset.getName() +"\n"
							+"Are you sure you want to close the reports view?");
		}
		
		if(result && !skipPrompt){
			
			FileMasterDataset[] deletedDsns = new FileMasterDataset[2];

			deletedDsns[0] = dataset;
			deletedDsns[1] = new FileMasterDataset(null);


			// The editor is closed before the reserve is cancelled and the dataset deleted.
			closeOpenedEditor();
			
			if(uuid != null && !uuid.isEmpty()){
				
				//cancel the existing reserve
				//if there was one
				RunGetCancelEdit runnerCancel = new RunGetCancelEdit(server,uuid,"C","N");

				// BusyIndicator.showWhile runs the runner on the UI thread and returns when it
				// finishes, so the cancel completes before the delete starts.
				BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(),
						runnerCancel);
			}
			

			//delete the syslist dataset
			RunGetDelete runner = new RunGetDelete(dataset,server,false);
			BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(),
					runner);
			// When the runner yields no XML, the method falls through to CANCEL and the view stays
			// open.
			XMLRequest xml = runner.getXml();

			if(xml != null){

				Element element = xml.getRoot();

				NodeList retCode = element.getElementsByTagName("DSNUtilityResponse");
				Element elem = (Element) retCode.item(0);
				String pgmRetCode = elem.getAttribute("programReturnCode");
				String message ="";
				// get all messages
				NodeList messages = element.getElementsByTagName("Message");
				// Joins the first child node value of each Message element with no separator; for
				// example, messages A and B give AB.
				for (int i = 0; i < messages.getLength(); i++) {
					Node msgNode = messages.item(i);
					Element msgElement = (Element)msgNode;
					NodeList msgList = msgElement.getChildNodes();
					//	get message text
					Node idValue = msgList.item(0);
					message += idValue.getNodeValue();
				}
				// CAWA014E is not reported as an error
				if (message.contains("CAWA014E")) {
					return ISaveablePart2.YES;
				}else if (!pgmRetCode.equals("0")) {
					MessageDialog.openError(new Shell(), "Delete DSN", message);
					return ISaveablePart2.YES;
				}else  
					return ISaveablePart2.YES;
					
			}
			
		}
		// Reached when the user declines, when skipPrompt is true, or when no XML came back.
		return ISaveablePart2.CANCEL;
		
	}
	
	/**
	 * Reports whether the checkEditorOpen command returned a non-null value. Any of the four
	 * exceptions is printed and counts as false, so no confirmation is asked.
	 */
	private boolean showMessage(){
		ICommandService cmdService = getSite().getService(ICommandService.class);
		final Command command = cmdService.getCommand("com.ca.filemaster.editor.commands.checkEditorOpen");	
		
		Event trigger = new Event();

		IHandlerService handlerService = getSite().getService(IHandlerService.class);
		final ExecutionEvent executionEvent = handlerService.createExecutionEvent(command, trigger);
		
		try {

			if(command.executeWithChecks(executionEvent) != null)
				return true;
			else
				return false;
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (NotDefinedException e) {
			e.printStackTrace();
		} catch (NotEnabledException e) {
			e.printStackTrace();
		}catch (NotHandledException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Runs the closeeditor command; failures are only printed and do not stop the close.
	 */
	private void closeOpenedEditor(){
		
		ICommandService cmdService = getSite().getService(ICommandService.class);
		final Command command = cmdService.getCommand("com.ca.filemaster.editor.commands.closeeditor");	
		
		Event trigger = new Event();

		IHandlerService handlerService = getSite().getService(IHandlerService.class);
		final ExecutionEvent executionEvent = handlerService.createExecutionEvent(command, trigger);
		
		try {

			command.executeWithChecks(executionEvent);

		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (NotDefinedException e) {
			e.printStackTrace();
		} catch (NotEnabledException e) {
			e.printStackTrace();
		}catch (NotHandledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Answering YES makes the workbench call doSave before closing, and doSave does nothing here.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		
	}

	@Override
	public void doSaveAs() {
		
	}

	/**
	 * Always true, so every close is routed through promptToSaveOnClose.
	 */
	@Override
	public boolean isDirty() {
		return true;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public boolean isSaveOnCloseNeeded() {
		return true;
	}
	
	public void setEditorId(String editorId){
		this.editorId = editorId;
	}

	public String getEditorId(){
		return editorId;
	}
	
	/**
	 * Returns the static flag shared by all instances.
	 */
	public boolean syslist(){
		return hasSyslist;
	}

	public void setUUID(String uuid) {
		this.uuid = uuid;
		
	}

	public FileMasterServer getServer() {
		return server;
	}

	public void setServer(FileMasterServer server) {
		this.server = server;
		
	}
	

//-----------------------------------------------End ReportView------------------------------------------------------
}
