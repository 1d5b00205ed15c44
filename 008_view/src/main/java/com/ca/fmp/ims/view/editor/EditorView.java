/*
 * Hosts one opened database in a workbench view and swaps between a single-record format and a
 * character format whenever the display mode or hex setting changes. createPartControl sets up the
 * status line items and the toolbar actions, which stay disabled until open() runs. open() creates
 * a conversational session, registers it on the server and works out the widest segment type. It
 * then calls createFormat, which builds the chosen format, carries over the concatenated-key
 * options and wakes the concatenated key view. The toolbar actions call setDisplayMode and
 * setHexToggled, which dispose the controls and build the format again. Activating this view
 * registers its session on the server again, and dispose cancels that session.
 */
package com.ca.fmp.ims.view.editor;

import com.ca.fmp.ims.common.FileMasterServer;
import com.ca.fmp.ims.common.FileMasterSession;
import com.ca.fmp.ims.model.IMSSegment;
import com.ca.fmp.ims.model.generated.CursorType;
import com.ca.fmp.ims.model.generated.DisplayModeType;
import com.ca.fmp.ims.model.generated.EditGetDirectionType;
import com.ca.fmp.ims.model.generated.EditModeType;
import com.ca.fmp.ims.model.generated.GUIResponseType;
import com.ca.fmp.ims.model.generated.SegmentInfoListType;
import com.ca.fmp.ims.model.generated.SegmentInfoType;
import com.ca.fmp.ims.model.generated.YorNType;
import com.ca.fmp.ims.view.ckey.ConcatenatedKeyView;
import com.ca.fmp.ims.view.wizards.FindCommandWizard;
import com.ca.fmp.ims.view.wizards.LocateKeyCommandWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.part.ViewPart;

/**
 * The editor of an opened database: a view (one per opened database; its secondary id is the
 * session of the database) that shows the segments in character format or one segment in
 * single-record format, with hex on or off, and offers Find and Change Key Values (locate by key).
 */
public class EditorView extends ViewPart implements IPartListener2 {

	/**
	 * Compared with view reference ids in dispose to tell whether any other editor is still open.
	 */
	public static final String ID = "com.ca.fmp.ims.view.editor.EditorView";

	public FileMasterServer server;
	/**
	 * Set by the active format each time it shows a segment and null before that; while null,
	 * createFormat starts from TOP and openLocate does nothing.
	 */
	public IMSSegment currentSegment;
	/**
	 * The single record format reads this field directly when it builds a request, so change it
	 * only through setHexToggled, which also rebuilds the format.
	 */
	public YorNType isHexToggled = YorNType.N;
	public FindCommandWizard wizard;

	/**
	 * Made in open; it becomes the server's current session on open and on each activation of this
	 * view, so that requests go to this editor's session.
	 */
	private FileMasterSession session;
	private FormatMode formatMode;
	private DisplayModeType displayMode = DisplayModeType.C;
	private EditModeType editMode = EditModeType.E;
	private CursorType cursor = new CursorType();
	private boolean findSliderActive = false;
	private Composite parent;
	private SegmentInfoListType segmentInfoList;
	/**
	 * At least 1: the largest maximum length of any segment type, handed to each format to size
	 * its slider.
	 */
	private int maxSegmentLength;
	/**
	 * Once set it is never cleared, so several failures in a row schedule only one hide.
	 */
	private boolean closing = false;

	private Action charFormatAction;
	private Action singleFormatAction;
	private Action hexAction;
	private Action findAction;
	private Action locateAction;

	@Override
	public void createPartControl(Composite parent) {
		this.parent = parent;
		parent.setLayout(new FillLayout());
		// -1 means no caret position yet.
		cursor.setCursorPosition(-1);

		IStatusLineManager statusLine = getViewSite().getActionBars().getStatusLineManager();
		// The formats find these items by id; the single record format writes its column range
		// into the columnrange item.
		statusLine.add(new StatusLineContributionItem("messages", 60));
		statusLine.add(new StatusLineContributionItem("columnrange", 20));

		charFormatAction = new Action("Character Format", IAction.AS_RADIO_BUTTON) {
			@Override
			public void run() {
				setDisplayMode(DisplayModeType.C);
			}
		};
		singleFormatAction = new Action("Single Record Format", IAction.AS_RADIO_BUTTON) {
			@Override
			public void run() {
				setDisplayMode(DisplayModeType.S);
			}
		};
		hexAction = new Action("Hexadecimal", IAction.AS_CHECK_BOX) {
			@Override
			public void run() {
				setHexToggled(hexAction.isChecked() ? YorNType.Y : YorNType.N);
			}
		};
		findAction = new Action("Find...") {
			@Override
			public void run() {
				openFind();
			}
		};
		locateAction = new Action("Change Key Values...") {
			@Override
			public void run() {
				openLocate();
			}
		};

		IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
		toolBar.add(charFormatAction);
		toolBar.add(singleFormatAction);
		toolBar.add(hexAction);
		toolBar.add(findAction);
		toolBar.add(locateAction);
		// formatMode is still null here, so every action starts out disabled until open builds a
		// format.
		updateActions();

		// Needed for partActivated; dispose removes the listener again.
		getSite().getPage().addPartListener(this);
	}

	/**
	 * Shows an opened database: the session of the open request (the view's secondary id), the
	 * segment types of the database and the modes chosen in the open database wizard.
	 */
	public void open(FileMasterServer server, String uuid, String title, SegmentInfoListType segmentInfoList,
			EditModeType editMode, DisplayModeType displayMode) {
		this.server = server;
		this.session = new FileMasterSession(uuid, FileMasterSession.CONVERSATIONAL, server.getUser());
		server.setFmpSession(session);
		this.segmentInfoList = segmentInfoList;
		this.editMode = editMode;
		this.displayMode = displayMode;
		// Starts from 1 so the slider maximum is never 0, for example with an empty or null
		// segment list; with segment types of 80 and 120 bytes the result is 120.
		maxSegmentLength = 1;
		if (segmentInfoList != null) {
			for (SegmentInfoType info : segmentInfoList.getSegmentInfo()) {
				maxSegmentLength = Math.max(maxSegmentLength, info.getMaxLength());
			}
		}
		setPartName(title);
		// For example, the server name followed by Browse when the edit mode is V, and Edit for
		// any other mode.
		setContentDescription(server.getName() + "   " + (editMode == EditModeType.V ? "Browse" : "Edit"));
		createFormat();
	}

	/** Builds the controls of the display format and loads the segments around the current one. */
	private void createFormat() {
		// After a rebuild the new format reloads the segment the old one was showing; on the first
		// open it starts from TOP.
		String reference = currentSegment == null ? "TOP" : currentSegment.segmentType.getSegid();
		if (displayMode == DisplayModeType.S) {
			// keepCKeyForm has to run before the first request, because the request carries the
			// format's ckeyDisplay and ckeyHex.
			SingleRecordFormatMode single = keepCKeyForm(new SingleRecordFormatMode(parent, this, segmentInfoList,
					maxSegmentLength));
			formatMode = single.createSingleRecordFormat();
			// The layout runs before the request so that the table already has a size when the
			// value column and slider are fitted.
			parent.layout(true, true);
			// Uses a scroll count of 0 and direction UP, the same call the single format makes
			// when it reloads with new key options.
			single.requestAndDisplaySegment(reference, 0, EditGetDirectionType.UP);
		} else {
			final CharFormatMode charFormatMode = (CharFormatMode) keepCKeyForm(new CharFormatMode(parent, this,
					segmentInfoList, maxSegmentLength)).createCharFormat();
			formatMode = charFormatMode;
			parent.layout(true, true);
			// the widths of the columns follow the size the table has once it is laid out
			parent.getDisplay().asyncExec(new Runnable() {
				public void run() {
					// The format may have been rebuilt again before this runs, which disposes its
					// composite, and an empty table has nothing to size.
					if (!charFormatMode.getComposite().isDisposed() && !charFormatMode.inputData.isEmpty()) {
						charFormatMode.updateDisplay(null, true);
					}
				}
			});
		}
		ConcatenatedKeyView cKeyView = findCKeyView();
		if (cKeyView != null) {
			// The key view is told the key form of the format that was just built.
			cKeyView.wakeUpView(formatMode.ckeyDisplay);
		}
		updateActions();
	}

	/**
	 * A format rebuilt for the editor's hex or format asks for the keys in the form the one it replaces did; the
	 * first format of a new editor, in the form the key view shows them.
	 */
	private <T extends FormatMode> T keepCKeyForm(T format) {
		ConcatenatedKeyView cKeyView = findCKeyView();
		// formatMode still holds the format being replaced, because createFormat assigns it only
		// after this method returns.
		if (formatMode != null) {
			format.ckeyDisplay = formatMode.ckeyDisplay;
			format.ckeyHex = formatMode.ckeyHex;
		} else if (cKeyView != null) {
			format.ckeyDisplay = cKeyView.getCKeyDisplay();
			format.ckeyHex = cKeyView.getCKeyHex();
		}
		return format;
	}

	private void rebuildFormat() {
		if (formatMode != null) {
			formatMode.disposeContainer();
		}
		// Every remaining child is disposed as well, so the new format has the whole FillLayout to
		// itself.
		for (Control control : parent.getChildren()) {
			control.dispose();
		}
		createFormat();
	}

	private void updateActions() {
		// The actions are enabled only once a format exists; their checked states always follow
		// the current modes.
		boolean opened = formatMode != null;
		charFormatAction.setEnabled(opened);
		singleFormatAction.setEnabled(opened);
		hexAction.setEnabled(opened);
		findAction.setEnabled(opened);
		locateAction.setEnabled(opened);
		charFormatAction.setChecked(displayMode == DisplayModeType.C);
		singleFormatAction.setChecked(displayMode == DisplayModeType.S);
		hexAction.setChecked(isHexToggled == YorNType.Y);
	}

	public void setDisplayMode(DisplayModeType displayMode) {
		// A radio or check action has already flipped its own state when clicked, so updateActions
		// resets it even when nothing changes, for example a click before open.
		if (formatMode == null || this.displayMode == displayMode) {
			updateActions();
			return;
		}
		this.displayMode = displayMode;
		rebuildFormat();
	}

	public void setHexToggled(YorNType hex) {
		if (formatMode == null || isHexToggled == hex) {
			updateActions();
			return;
		}
		// The hex setting is stored before the rebuild so that the new format's first request
		// already carries it.
		isHexToggled = hex;
		rebuildFormat();
	}

	private void openFind() {
		// If a find dialog from this editor is still open, it is brought to the front instead of
		// opening a second one.
		if (wizard != null && FindCommandWizard.getFindCommandWizardCount() > 0 && wizard.page != null
				&& wizard.page.getShell() != null && !wizard.page.getShell().isDisposed()) {
			wizard.page.getShell().setActive();
			return;
		}
		wizard = new FindCommandWizard(formatMode);
		WizardDialog dialog = new WizardDialog(getSite().getShell(), wizard) {
			@Override
			public void setShellStyle(int newShellStyle) {
				// Whatever style is requested, the dialog is made modeless, so the editor stays
				// usable while Find is open.
				super.setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.BORDER | SWT.RESIZE | SWT.MODELESS);
			}
		};
		// Without this, open() would block until the dialog closed.
		dialog.setBlockOnOpen(false);
		dialog.open();
	}

	private void openLocate() {
		// A locate by key needs a current segment; before one is shown the action does nothing.
		if (currentSegment == null) {
			return;
		}
		WizardDialog dialog = new WizardDialog(getSite().getShell(), new LocateKeyCommandWizard());
		dialog.open();
	}

	private ConcatenatedKeyView findCKeyView() {
		IWorkbenchPage page = getSite().getPage();
		// The page can be null, for example while the workbench shuts down, and then no key view
		// is returned.
		IViewPart view = page == null ? null : page.findView(ConcatenatedKeyView.ID);
		return view instanceof ConcatenatedKeyView ? (ConcatenatedKeyView) view : null;
	}

	public FileMasterServer getServer() {
		return server;
	}

	public IMSSegment getCurrentSegment() {
		return currentSegment;
	}

	/** Where the caret is: segment, field and position (0-based; -1 = none). */
	public CursorType getCursor() {
		return cursor;
	}

	public void setCursor(CursorType cursor) {
		this.cursor = cursor;
	}

	public DisplayModeType getDisplayMode() {
		return displayMode;
	}

	public YorNType getHexToggled() {
		return isHexToggled;
	}

	public EditModeType getEditMode() {
		return editMode;
	}

	public FormatMode getFormatMode() {
		return formatMode;
	}

	/** While set, a find result moves the slider to the value found. */
	public boolean getfindSliderActive() {
		return findSliderActive;
	}

	public void setfindSliderActive(boolean findSliderActive) {
		this.findSliderActive = findSliderActive;
	}

	public String getSessionUUID() {
		// Null before open has run.
		return session == null ? null : session.getUuid();
	}

	/** Closes the view (after the event being handled). */
	public void closeView() {
		if (closing) {
			return;
		}
		closing = true;
		// Deferred so the view is hidden after the current event finishes, and not while a
		// format's widgets are still handling it.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchPage page = getSite().getPage();
				if (page != null) {
					page.hideView(EditorView.this);
				}
			}
		});
	}

	/** An update was stored: the toolbar shows the state of the database again. */
	public void refreshCommitAndRollbackCommandAvailability() {
		getViewSite().getActionBars().updateActionBars();
	}

	/** Shows the segments a locate by key positioned the editor on. */
	public void updateTableBasedOnLocateKeyResult(GUIResponseType response) {
		if (formatMode instanceof CharFormatMode) {
			CharFormatMode charFormatMode = (CharFormatMode) formatMode;
			// The character format's edit selection is cleared and its first row selected before
			// the current segment is taken from the table.
			charFormatMode.editSelection = false;
			charFormatMode.updateDisplay(response, true);
			charFormatMode.tableViewer.getTable().setSelection(0);
			charFormatMode.setCurrentSegment();
		} else if (formatMode instanceof SingleRecordFormatMode) {
			((SingleRecordFormatMode) formatMode).updateDisplay(response);
		}
		ConcatenatedKeyView cKeyView = findCKeyView();
		// The key view is updated only when the current segment carries a concatenated key.
		if (cKeyView != null && currentSegment != null && currentSegment.segmentType.getCKey() != null) {
			cKeyView.updateCKey(currentSegment.segmentType.getCKey().getCKeyEntry());
			cKeyView.setSegid(currentSegment.segmentType.getSegid());
		}
	}

	@Override
	public void setFocus() {
		// Falls back to the parent composite before open, or once the table is disposed.
		if (formatMode != null && formatMode.tableViewer != null && !formatMode.tableViewer.getTable().isDisposed()) {
			formatMode.tableViewer.getTable().setFocus();
		} else {
			parent.setFocus();
		}
	}

	@Override
	public void partActivated(IWorkbenchPartReference partRef) {
		// Events for other parts, and activations before open, are ignored.
		if (partRef.getPart(false) != this || server == null) {
			return;
		}
		// With several editors open, this makes the server's requests go to the session of the
		// editor the user just switched to.
		server.setFmpSession(session);
		ConcatenatedKeyView cKeyView = findCKeyView();
		if (cKeyView != null && formatMode != null) {
			cKeyView.wakeUpView(formatMode.ckeyDisplay);
		}
	}

	@Override
	public void dispose() {
		getSite().getPage().removePartListener(this);
		// A Find dialog left open would otherwise outlive the editor that it searches.
		if (wizard != null && wizard.getContainer() != null) {
			Shell shell = wizard.getContainer().getShell();
			if (shell != null && !shell.isDisposed()) {
				shell.close();
			}
		}
		if (server != null && session != null) {
			// The server's session is cleared only if it is this editor's, so another editor's
			// registration is left alone.
			if (server.getFmpSession() == session) {
				server.setFmpSession(null);
			}
			FileMasterSession.cancelOneSession(server, session.getUuid());
		}
		ConcatenatedKeyView cKeyView = findCKeyView();
		if (cKeyView != null) {
			boolean otherEditor = false;
			// Looks for any other view with this view's id; only when none is left is the key view
			// disabled.
			for (IViewReference ref : getSite().getPage().getViewReferences()) {
				if (ref.getId().equals(ID) && ref.getPart(false) != this) {
					otherEditor = true;
				}
			}
			if (!otherEditor) {
				cKeyView.disableView();
			}
		}
		super.dispose();
	}
}
