/*
 * Sends a find request to the mainframe for the editor view that owns this page's wizard, in the
 * direction of the button pressed. The request is built from the cursor of that view, and the
 * answer redraws the view in its current format mode. The label under the buttons shows either how
 * many times the value occurs or the first message of a failed search.
 */
package com.ca.fmp.ims.view.wizardpages;

import com.ca.fmp.ims.model.FindRequest;
import com.ca.fmp.ims.model.generated.CursorType;
import com.ca.fmp.ims.model.generated.EditGetDirectionType;
import com.ca.fmp.ims.model.generated.GUIResponseType;
import com.ca.fmp.ims.view.Common;
import com.ca.fmp.ims.view.editor.CharFormatMode;
import com.ca.fmp.ims.view.editor.EditorView;
import com.ca.fmp.ims.view.editor.FormatMode;
import com.ca.fmp.ims.view.editor.SingleRecordFormatMode;
import com.ca.fmp.ims.operation.SendRequestToMainframe;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLDocument;

import java.util.HashMap;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PlatformUI;

/**
 * Find: the value to look for, searched from the cursor of the editor forwards (Next) or
 * backwards (Previous); the editor shows the segment found with the caret on the value. The
 * dialog stays open for the next search.
 */
public class FindCommandWizardPage extends WizardPage {

	private Text findText;
	private Label resultLabel;

	public FindCommandWizardPage() {
		super("Find");
		setTitle("Find");
		setDescription("Find a value in the segments of the database");
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(3, false));
		setControl(container);
		new Label(container, SWT.NONE).setText("Fi&nd:");
		findText = new Text(container, SWT.BORDER);
		findText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		findText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Next and Previous work whether or not the page is complete; the completion state
				// only reflects whether there is a value to look for.
				setPageComplete(!findText.getText().isEmpty());
			}
		});
		// An empty label fills the first of the three grid columns, so Next and Previous sit under
		// the text field instead of under the "Find:" label.
		new Label(container, SWT.NONE);
		Button next = new Button(container, SWT.PUSH);
		next.setText("&Next");
		next.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				find(EditGetDirectionType.DOWN);
			}
		});
		Button previous = new Button(container, SWT.PUSH);
		previous.setText("&Previous");
		previous.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				find(EditGetDirectionType.UP);
			}
		});
		resultLabel = new Label(container, SWT.NONE);
		resultLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		// The text field starts empty, so the page starts incomplete until the first character is
		// typed.
		setPageComplete(false);
	}

	/** The length of the value looked for. */
	public int getfindValueLength() {
		// Gives 0 before createControl has made the text field.
		return findText == null ? 0 : findText.getText().length();
	}

	/** The editor view this find dialog belongs to. */
	private EditorView getEditorView() {
		// Picks the editor view whose wizard is this page's wizard, so with several editors open
		// the search goes to the one that opened the dialog. getPart(false) does not restore a
		// view, so views that were never shown are skipped; with no match the result is null and
		// find() does nothing.
		for (IViewReference ref : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences()) {
			if (ref.getId().equals(EditorView.ID) && ref.getPart(false) instanceof EditorView
					&& ((EditorView) ref.getPart(false)).wizard == getWizard()) {
				return (EditorView) ref.getPart(false);
			}
		}
		return null;
	}

	private void find(EditGetDirectionType direction) {
		EditorView editorView = getEditorView();
		if (editorView == null || findText.getText().isEmpty()) {
			return;
		}
		FormatMode formatMode = editorView.getFormatMode();
		CursorType cursor = editorView.getCursor();
		// The reference segment is the cursor's segment ID; without one it is the current
		// segment's type ID, and with no current segment it falls back to "TOP".
		String reference = cursor.getSegid();
		if (reference == null) {
			reference = editorView.getCurrentSegment() == null ? "TOP" : editorView.getCurrentSegment().segmentType.getSegid();
		}
		// Character format asks for as many segments as the table shows rows, at least 1, so a
		// table with 0 visible rows still asks for one; every other format asks for a single
		// segment.
		int loadBufferSize = formatMode instanceof CharFormatMode
				? Math.max(1, formatMode.getVisibleItemCount(formatMode.getTableViewer().getTable())) : 1;
		XMLDocument xmlDocument;
		try {
			xmlDocument = new XMLDocument(new FindRequest(editorView.getServer(),
					((IViewSite) editorView.getSite()).getSecondaryId(), findText.getText(), reference,
					cursor.getCursorPosition(), direction, loadBufferSize, editorView.getHexToggled(),
					editorView.getDisplayMode()).createXml());
		} catch (TTException e) {
			// If the request XML cannot be built, the search ends without any message or label
			// change.
			return;
		}
		SendRequestToMainframe req = new SendRequestToMainframe(editorView.getServer(), new HashMap<String, Object>(),
				"opendb", true, xmlDocument);
		GUIResponseType response = req.getGuiResponseType();
		// A cancelled request or one that brought back no response leaves the label and the editor
		// untouched.
		if (req.getResult() == Status.CANCEL_STATUS || response == null) {
			return;
		}
		// A nonzero function code or an answer without a segment list counts as a failure. The
		// messages go to the editor view, and the label shows the short text of the first message,
		// or is emptied when there are none.
		if (response.getFunctionRC() != 0 || response.getEditResponse() == null
				|| response.getEditResponse().getSegmentList() == null) {
			Common.displayMessageforEditorView(response, editorView.getViewSite());
			resultLabel.setText(response.getMessages() == null || response.getMessages().getMessage().isEmpty() ? ""
					: response.getMessages().getMessage().get(0).getShortText());
			return;
		}
		Integer count = response.getEditResponse().getSegmentList().getFindCount();
		// A null count empties the label; otherwise it reads, for example, "3 occurrence(s) of the
		// value in the database".
		resultLabel.setText(count == null ? "" : count + " occurrence(s) of the value in the database");
		editorView.setfindSliderActive(true);
		// Only character and single-record formats redraw with the found segment and move the
		// caret; in any other format mode the editor view is left as it was.
		if (formatMode instanceof CharFormatMode) {
			((CharFormatMode) formatMode).updateDisplay(response, true);
			((CharFormatMode) formatMode).putCursor();
		} else if (formatMode instanceof SingleRecordFormatMode) {
			((SingleRecordFormatMode) formatMode).updateDisplay(response);
			((SingleRecordFormatMode) formatMode).putCursor();
		}
		// Makes the dialog's shell active again after the editor was redrawn, so the next search
		// can be started from the dialog at once.
		getShell().setActive();
	}
}
