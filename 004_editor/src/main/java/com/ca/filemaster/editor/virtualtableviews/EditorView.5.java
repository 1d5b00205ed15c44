package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMPCursor;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.common.ModelessWizardDialog;
import com.ca.filemaster.editor.RunGetGetRecords;
import com.ca.filemaster.editor.pricommands.wizards.ExcludePrimaryCommandWizard;
import com.ca.filemaster.editor.pricommands.wizards.FindPrimaryCommandWizard;
import com.ca.filemaster.editor.pricommands.wizards.LocateCommandWizard;
import com.ca.filemaster.editor.pricommands.wizards.ResetprimaryCommandWizard;
import com.ca.filemaster.editor.ui.wizards.EditorWizardPageOne;
import com.ca.filemaster.runners.RunFlip;
import com.ca.filemaster.runners.RunMoveCopy;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EditorView extends ViewPart implements ISelectionListener, IPropertyListener, IPropertyChangeListener, ISaveablePart
{
	private Logger		log					= Logger.getLogger(EditorView.class.getName());

	private SingleRecordFormatMode	singleRecordFormatMode;
	private MultiRecordFormatMode	multiRecordFormatMode;
	public static FileMasterServer	server;
	public static String			uuid;
	private Composite	charContainer;
	private Composite	mrfContainer;
	private CharFormatMode			charFormatMode;
	public int						CRF					= 0;
	public int						SRF					= 1;
	public int						MRF					= 2;
	private int						displayMode;
	private String					hexOn				= "N";
	private Action					hexFormatAction;

	public boolean					isCopy				= true;
	public int						recordsAddedbyCopy	= 0;

	private int						moveCopyStart;
	private int						moveCopyEnd;

	private Logger logger = Logger.getLogger(EditorView.class.getName());

	private Action					pasteRecordNumberBeforeAction;
	private Action					pasteRecordNumberAfterAction;

	private boolean						isLineCommand	= false;
	private boolean						isDeleteAll		= false;

	private boolean						hexModeToggled	= false;

	private FindPrimaryCommandWizard	wizard;

	protected int	preserveCharTopIndex	= -1;

	/**
	 * Toggles between hex and character display and refetches the visible records in the new form.
	 * hexOn is always "Y" or "N", and this flips it before anything else, so every later check
	 * sees the new state. hexModeToggled is set true here, so the inner hexModeToggled checks
	 * below always pass.
	 */
	public void setToHexMode(String secondaryID)
	{
		hexModeToggled = true;
		hexOn = hexOn.equals("N") ? "Y" : "N";
		int start = 1;
		int end = CharFormatMode.COUNT;

		String mode = "";
		if (displayMode == CRF)
		{
		    // Saves the top row before any container is rebuilt, so the character view can scroll
		    // back to where the user was.
		    preserveCharTopIndex = charFormatMode.getTableViewer().getTable().getTopIndex();

			if (hexModeToggled)
			{
				if (hexOn.equals("Y"))
					charContainer = charFormatMode.getContainer();
				else
				{
					// The character container is rebuilt only when leaving hex mode and no reset
					// or flip is in progress. A line command also blocks the rebuild, unless the
					// record list is empty or a delete-all is under way. The horizontal slider
					// position is saved first and restored afterwards, so the rebuild does not
					// move the view sideways.
					if ((!isLineCommand || charFormatMode.getArrayFmRecord().isEmpty() || isDeleteAll) && !charFormatMode.isReset
							&& !charFormatMode.isFlip)
					{
						int hSel = charFormatMode.getHSliderSel();
						preserveCharTopIndex = charFormatMode.getTableViewer().getTable().getTopIndex();
						charFormatMode.createContainer(charFormatMode.getTableViewer().getTable().getTopIndex());
						charContainer = charFormatMode.getContainer();
						hexModeToggled = true;
						hexOn = "N";
						charFormatMode.setHSliderSel(hSel);
					}
				}
			}
			mode = "C";
			charFormatMode.updateDisplay = true;
			charFormatMode.setCallMF(false);
			// The server counts records from 1 and the table's top index from 0, so a top index of
			// 9 asks for records starting at 10.
			start = charFormatMode.getTableViewer().getTable().getTopIndex() + 1;
			end = charFormatMode.getLastIndex();

		}
		else if (displayMode == SRF)
		{
			mode = "S";
			start = singleRecordFormatMode.getStart();
			end = SingleRecordFormatMode.COUNT;
		}
		else if (displayMode == MRF)
		{
			if(hexModeToggled)
			{
				// The multi-record container is rebuilt only when hex mode has just been turned
				// off; turning hex on keeps the current container.
				if(hexOn.equals("N"))
				{
					mrfContainer = multiRecordFormatMode.getContainer(multiRecordFormatMode.getTableViewer().getTable().getTopIndex());
					hexModeToggled = true;
					hexOn = "N";
				}
			}

			mode = "M";
			multiRecordFormatMode.setHexMode(hexOn.equals("Y"));
			start = multiRecordFormatMode.getTableViewer().getTable().getTopIndex() + 1;
			end = MultiRecordFormatMode.COUNT;
		}

		// The session is updated with the new mode and hex flag before records are fetched, so the
		// request and the stored session state agree.
		updateSession(secondaryID, mode, hexOn);

		RunGetGetRecords getRecordsRunner = new RunGetGetRecords(getServer(secondaryID), getUUID(secondaryID), start, end, mode, hexOn);
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), getRecordsRunner);

		XMLRequest xmlResponse = getRecordsRunner.getXml();

		if (displayMode == CRF)
		{
			updateCharEditViewer(xmlResponse);
		}
		else if (displayMode == SRF)
		{
			updateSRFEditViewer(xmlResponse);
		}
		else if (displayMode == MRF)
		{
			updateMRFEditViewer(xmlResponse);
		}

		// Keeps the toolbar check mark in step with hexOn, since this method can run without that
		// action being pressed.
		if (hexOn.equals("Y"))
		{
			hexFormatAction.setChecked(true);
		}
		else
		{
			hexFormatAction.setChecked(false);
		}

	}

	/**
	 * Asks the server to flip the display for the active editor. Single-record mode does not
	 * support flip and returns without a server call. In multi-record mode the local flip flag is
	 * toggled before the request is sent.
	 */
	public void flip()
	{
		String mode = "";
		if (displayMode == CRF)
		{
			mode = "C";
			charFormatMode.updateDisplay = true;
		}
		else if (displayMode == SRF)
		{
			// not a valid option
			return;
		}
		else if (displayMode == MRF)
		{
			mode = "M";
			if (multiRecordFormatMode.isFlip())
			{
				multiRecordFormatMode.setFlip(false);
			}
			else
			{
				multiRecordFormatMode.setFlip(true);
			}
		}

		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage();
		IWorkbenchPart workbenchPart = page.getActivePart();
		IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();
		// The server and session come from the active part's secondary id, not from this instance.
		// They are stored in the static fields, which handleMissingSession reads when it removes a
		// session.
		String secondaryId = ((IViewSite) workbenchPartSite).getSecondaryId();
		EditorView.server = getServer(secondaryId);
		EditorView.uuid = getUUID(secondaryId);
		RunFlip flip = new RunFlip(EditorView.server, EditorView.uuid, mode, hexOn);
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), flip);
		XMLRequest xmlResponse = flip.getXml();
		Element reqElement = xmlResponse.getRoot();
		// Runs before the response is applied, so a failed session closes the view instead of
		// drawing its data.
		handleMissingSession(reqElement, page, secondaryId);
		if (xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("GUIResponse"))
		{
			if (displayMode == CRF)
			{
				charFormatMode.isFlip = true;
				charFormatMode.setCallMF(false);
				updateCharEditViewer(xmlResponse);
			}
			else if (displayMode == SRF)
			{
				updateSRFEditViewer(xmlResponse);
			}
			else if (displayMode == MRF)
			{
				updateMRFEditViewer(xmlResponse);
			}
		}
	}

	/**
	 * Opens the exclude wizard for whichever editor view is active. Single-record mode has no
	 * exclude and returns before any dialog opens. If the active part is not an EditorView, the
	 * wizard still gets the empty defaults set above.
	 */
	public void exclude()
	{

		FileMasterServer server = null;
		String uuid = "";
		String displayMode = "";
		String hexMode = "";
		FMPCursor cursorRange = new FMPCursor(0, "", 1, 0);

		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		ISelection selection = window.getSelectionService().getSelection();

		if (window.getActivePage().getActivePart() instanceof EditorView)
		{
			String secondaryID = ((IViewSite) window.getActivePage().getActivePart().getSite()).getSecondaryId();

			server = ((EditorView) window.getActivePage().getActivePart()).getServer(secondaryID);
			uuid = ((EditorView) window.getActivePage().getActivePart()).getUUID(secondaryID);
			displayMode = ((EditorView) window.getActivePage().getActivePart()).getDisplayMode(secondaryID);
			hexMode = ((EditorView) window.getActivePage().getActivePart()).getHexMode(secondaryID);
			cursorRange = ((EditorView) window.getActivePage().getActivePart()).getCursor();
			if (displayMode.equals("C"))
			{
				((EditorView) window.getActivePage().getActivePart()).getCharMode().updateDisplay = true;
				((EditorView) window.getActivePage().getActivePart()).getCharMode().setCallMF(false);
			}
		}

		if (displayMode.equalsIgnoreCase("S"))
		{
			return;
		}

		// A selection that is not structured is passed to the wizard as null, so the cast below
		// never fails.
		if (!(selection instanceof IStructuredSelection))
			selection = null;

		EditorView editorView = (EditorView) window.getActivePage().getActivePart();
		ExcludePrimaryCommandWizard wizard = new ExcludePrimaryCommandWizard(server, uuid, displayMode, hexMode, editorView, cursorRange);
		wizard.init(workbench, (IStructuredSelection) selection);
		Shell shell = window.getShell();
		TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(shell, wizard);
		dialog.create();
		dialog.open();

		// After the modal dialog closes, the view named by the active part's secondary id is shown
		// again and given focus. A PartInitException here is ignored.
		try
		{
			IWorkbenchPage page = window.getActivePage();
			if (((IViewSite) window.getActivePage().getActivePart().getSite()).getSecondaryId() != null)
			{
				IViewPart view = page.showView(((IViewSite) window.getActivePage().getActivePart().getSite()).getSecondaryId());
				view.setFocus();
			}
		}
		catch (PartInitException e)
		{
		}
	}

	/**
	 * Opens the locate wizard for the active editor. The first dataset of the session is passed to
	 * it. Character mode is flagged first so that the next refresh is treated as a locate.
	 */
	public void locate()
	{
		FileMasterServer server = null;
		String uuid = "";
		String displayMode = "";
		String hexMode = "";
		FileMasterDataset dataset = null;

		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		ISelection selection = window.getSelectionService().getSelection();

		if (window.getActivePage().getActivePart() instanceof EditorView)
		{
			String secondaryID = ((IViewSite) window.getActivePage().getActivePart().getSite()).getSecondaryId();
			server = ((EditorView) window.getActivePage().getActivePart()).getServer(secondaryID);
			uuid = ((EditorView) window.getActivePage().getActivePart()).getUUID(secondaryID);
			displayMode = ((EditorView) window.getActivePage().getActivePart()).getDisplayMode(secondaryID);
			hexMode = ((EditorView) window.getActivePage().getActivePart()).getHexMode(secondaryID);
			dataset = ((EditorView) window.getActivePage().getActivePart()).getCurrentSession(secondaryID).getDatasets()[0];
			if (displayMode.equals("C"))
				((EditorView) window.getActivePage().getActivePart()).getCharMode().setLocate(true);
		}

		if (!(selection instanceof IStructuredSelection))
			selection = null;

		LocateCommandWizard wizard = new LocateCommandWizard(server, dataset, uuid, displayMode, hexMode);
		wizard.init(workbench, (IStructuredSelection) selection);
		Shell shell = window.getShell();
		TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(shell, wizard);
		dialog.create();
		dialog.open();

		try
		{
			IWorkbenchPage page = window.getActivePage();
			if (((IViewSite) window.getActivePage().getActivePart().getSite()).getSecondaryId() != null)
			{
				IViewPart view = page.showView(((IViewSite) window.getActivePage().getActivePart().getSite()).getSecondaryId());
				view.setFocus();
			}
		}
		catch (PartInitException e)
		{
		}
	}

	/**
	 * Opens the reset wizard for the active editor. The character mode is always flagged for a
	 * display update, whatever the current display mode is.
	 */
	public void reset()
	{
		FileMasterServer server = null;
		String uuid = "";
		String displayMode = "";
		String hexMode = "";

		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		ISelection selection = window.getSelectionService().getSelection();

		if (window.getActivePage().getActivePart() instanceof EditorView)
		{
			String secondaryID = ((IViewSite) window.getActivePage().getActivePart().getSite()).getSecondaryId();

			server = ((EditorView) window.getActivePage().getActivePart()).getServer(secondaryID);
			uuid = ((EditorView) window.getActivePage().getActivePart()).getUUID(secondaryID);
			displayMode = ((EditorView) window.getActivePage().getActivePart()).getDisplayMode(secondaryID);
			hexMode = ((EditorView) window.getActivePage().getActivePart()).getHexMode(secondaryID);
			// flag the character display mode for a display update
			((EditorView) window.getActivePage().getActivePart()).getCharMode().updateDisplay = true;

		}

		if (!(selection instanceof IStructuredSelection))
			selection = null;

		ResetprimaryCommandWizard wizard = new ResetprimaryCommandWizard(server, uuid, displayMode, hexMode);
		wizard.init(workbench, (IStructuredSelection) selection);
		Shell shell = window.getShell();
		TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(shell, wizard);
		dialog.create();
		dialog.open();
		try
		{
			IWorkbenchPage page = window.getActivePage();
			if (((IViewSite) window.getActivePage().getActivePart().getSite()).getSecondaryId() != null)
			{
				IViewPart view = page.showView(((IViewSite) window.getActivePage().getActivePart().getSite()).getSecondaryId());
				view.setFocus();
			}
		}
		catch (PartInitException e)
		{
		}
	}

	/**
	 * The find dialog is modeless, so a static count of open find wizards keeps a second one from
	 * opening.
	 */
	public void find()
	{
		//if Find search text dialog's wizard count is greater than zero than we returns from here, without opening Find dialog.

		if (FindPrimaryCommandWizard.getFindPrimaryCommandWizardCount() > 0)
		{
			return;
		}


		FileMasterServer server = null;
		String uuid = "";
		String displayMode = "";
		String hexMode = "";
		FMPCursor cursorRange = new FMPCursor(0, "", 1, 0);
		String secondaryId = null;

		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		ISelection selection = window.getSelectionService().getSelection();
		IWorkbenchPart workbenchPart = window.getActivePage().getActivePart();

		if (workbenchPart instanceof EditorView)
		{
			secondaryId = ((IViewSite) window.getActivePage().getActivePart().getSite()).getSecondaryId();

			server = ((EditorView) window.getActivePage().getActivePart()).getServer(secondaryId);
			uuid = ((EditorView) window.getActivePage().getActivePart()).getUUID(secondaryId);
			displayMode = ((EditorView) window.getActivePage().getActivePart()).getDisplayMode(secondaryId);
			hexMode = ((EditorView) window.getActivePage().getActivePart()).getHexMode(secondaryId);
			cursorRange = ((EditorView) window.getActivePage().getActivePart()).getCursor(secondaryId);
			FileMasterSession fileMastersession = ((EditorView) window.getActivePage().getActivePart()).getCurrentSession(secondaryId);

			EditorWizardPageOne.dataSet = fileMastersession.getDatasets()[0];
		
			// The wizard needs a cursor. When the view has none yet, a default cursor at record 1
			// is created and also stored back on the view, so later calls see the same object.
			if(cursorRange == null) {
				cursorRange  = new FMPCursor(0, "", 1, 0);
				((EditorView) window.getActivePage().getActivePart()).setCursor(cursorRange);
			}

			logger.log(Level.INFO, 
					"\nsecondaryId: "  + secondaryId + 
					"\n" + "record number: " + cursorRange.getRecordNumber() + 
					"\n" + "cursor offset: " + cursorRange.getCursorOffset()
					);
		}

		if (!(selection instanceof IStructuredSelection))
			selection = null;

		wizard = new FindPrimaryCommandWizard(server, uuid, displayMode, hexMode, cursorRange);
		wizard.init(workbench, (IStructuredSelection) selection);
		Shell shell = window.getShell();
		ModelessWizardDialog dialog = new ModelessWizardDialog(shell, wizard);
		dialog.setSecondaryId(secondaryId);
		dialog.create();
		dialog.open();
		// Each lookup is checked for null because the modeless dialog may have changed or closed
		// the active part by now. A null at any step only logs and returns.
		try
		{
			IWorkbenchPage page = window.getActivePage();
			if (page == null) { logger.log(Level.INFO, "page is null"); return;}
			IWorkbenchPart workbenchPartTwo = page.getActivePart();
			if (workbenchPartTwo == null) {logger.log(Level.INFO, "workbenchPart is null"); return;}
			IViewSite workbenchPartSite = (IViewSite) workbenchPartTwo.getSite();
			if (workbenchPartSite == null) {logger.log(Level.INFO, "workbenchPartSite is null"); return;}
			String viewId = workbenchPartSite.getSecondaryId();
			if (viewId == null)  {logger.log(Level.INFO, "viewId is null"); return;}
			IViewPart view = page.showView(viewId);
			if (view == null) {logger.log(Level.INFO, "view is null"); return;}

			view.setFocus();
		}
		catch (PartInitException e)
		{
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	/**
	 * Marks a block of records for a later move or copy. The records are then placed by the
	 * paste-before or paste-after actions. Nothing happens while a cell is being edited or in
	 * single-record mode.
	 */
	public void moveCopy(boolean isMove)
	{
		if (isCellEditorActive() || displayMode == SRF)
			return;

		String mode = "";
		int start = 0;
		int end = 0;

		if (displayMode == CRF)
		{
			mode = "C";
			charFormatMode.setSelectionData();
			start = charFormatMode.firstSelected();
			end = charFormatMode.lastSelected();

			// Only a contiguous selection can be moved or copied; any other selection is ignored
			// without a message.
			if (!charFormatMode.isSequentialSelection())
				return;

			// For a copy, the number of records to be added is kept so that the record count can
			// be adjusted after the paste.
			isCopy = !isMove;
			if (isCopy)
				recordsAddedbyCopy = charFormatMode.getRecordCountInSelection();

			charFormatMode.getTableViewer().setSelection(null); // clear any
																// selection
		}
		else if (displayMode == SRF)
		{
			mode = "S";
		}
		else if (displayMode == MRF)
		{
			mode = "M";
			start = multiRecordFormatMode.firstSelected();
			end = multiRecordFormatMode.lastSelected();

			if (!multiRecordFormatMode.isSequentialSelection())
				return;

			isCopy = !isMove;
			if (isCopy)
				recordsAddedbyCopy = multiRecordFormatMode.getRecordCountInSelection();

			multiRecordFormatMode.getTableViewer().setSelection(null); // clear
																		// any
																		// selection
		}

		// if no records are selected then give error
		if (start == -1 && end == -1)
		{
			displayNoRecordSelectedError();
			return;
		}

		// Only one move or copy can be pending at a time, so an earlier one is cancelled before
		// the new request goes out.
		cancelMoveCopyIfPending();

		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();
		IWorkbenchPage page = win.getActivePage();

		IWorkbenchPart workbenchPart = page.getActivePart();
		IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();
		String secondaryId = ((IViewSite) workbenchPartSite).getSecondaryId();

		RunMoveCopy moveCopy = new RunMoveCopy(getServer(secondaryId), getUUID(secondaryId), mode, hexOn, isMove, start, end);
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), moveCopy);
		XMLRequest xmlResponse = moveCopy.getXml();
		Element reqElement = xmlResponse.getRoot();
		// parse an <MFRequest>...</MFRequest> response from the server
		if (xmlResponse != null && xmlResponse.getRoot().getNodeName().equals("MFRequest"))
		{
			ParsingMFRequest(xmlResponse);
		}

		handleMissingSession(reqElement, page, secondaryId);

		// The range is kept so the later paste acts on the same block the server was told about.
		setMoveCopyPending(true);
		moveCopyStart = start;
		moveCopyEnd = end;

		// set status bar message to "Move/Copy pending"

		StatusLineContributionItem moveCopyPending = (StatusLineContributionItem) getViewSite().getActionBars().getStatusLineManager()
				.find("movecopypending");
		
		moveCopyPending.setText("Move/Copy pending");

		// enable paste-before and paste-after actions
		pasteRecordNumberBeforeAction.setEnabled(true);
		pasteRecordNumberAfterAction.setEnabled(true);
	}

	/**
	 * This method checks input XML for user session. If the XML contains errorlevel 32 or 16, or a return code
	 * greater than 4, it removes the user session and hides the editor view.
	 */
	public void handleMissingSession(Element reqElement, IWorkbenchPage page, String secondaryId)
	{
		String message = "";
		NodeList retCode = reqElement.getElementsByTagName("ReturnCode");
		Node rcNode = retCode.item(0);
		Element rcElement = (Element) rcNode;
		if (rcElement != null)
			CommonMFCalls.RETURN_CODE = CommonMFCalls.getTagValue("ReturnCode", rcElement);
		else
			CommonMFCalls.RETURN_CODE = "0";
		// to check if return from MF call is successful or not
		if (reqElement.getAttribute("errorlevel").equalsIgnoreCase("32") || reqElement.getAttribute("errorlevel").equalsIgnoreCase("16")
				|| Integer.parseInt(CommonMFCalls.RETURN_CODE) > 4)
		{
			// The view is marked clean before it is hidden, so hiding it does not prompt the user
			// to save.
			setDirty(false);
			// remove the session, show error dialog and make the editor view invisible
			FileMasterSession.removeSession(EditorView.server, EditorView.uuid);

			ArrayList<String> extraText = new ArrayList<String>();

			extraText.add("Session information: " + EditorView.uuid);

			// A nonzero return code is reported with the errorlevel attribute, and a zero one with
			// the return code. When errorlevel is 16 and the return code is 0, the dialog shows
			// "Return Code: 0".
			if (Integer.parseInt(CommonMFCalls.RETURN_CODE) != 0)
			{
				message = "Return Code: " + reqElement.getAttribute("errorlevel");
			}
			else
			{
				message = "Return Code: " + CommonMFCalls.RETURN_CODE;
			}
			String message2 = "The connection with the server has been interrupted.";
			TT_ErrorDialog.openError(null, "Communications Error", message, new Throwable(message2), extraText);

			// Only the editor instance with this secondary id is hidden; other editor views stay
			// open.
			IViewReference viewRef = page.findViewReference("com.ca.filemaster.editor.virtualtableviews.EditorView", secondaryId);
			if (viewRef != null)
			{
				IViewPart view = viewRef.getView(false);
				if (view != null && page != null)
				{
					page.hideView(view);
				}
			}
		}
	}
}
