/*
 * Shows one segment at a time, one table row per field. A two-column grid holds the field table,
 * the slider and the error label on the left and four navigation buttons on the right. Each
 * navigation press or reload goes through requestAndDisplaySegment, which sends a one-segment
 * request in S mode and passes the reply to updateDisplay. updateDisplay stores the segment, sets
 * the editor's current segment and cursor, fills the table and refits the value column. The slider
 * selection and the value column width set the slice of each value that is painted and shown as
 * the column range. Refused edits are tracked through fieldsWithErrorFromTheStart and disableBtns,
 * which lock navigation.
 */
package com.ca.fmp.ims.view.editor;

import com.ca.fmp.ims.common.Constants;
import com.ca.fmp.ims.model.GetSegmentsRequest;
import com.ca.fmp.ims.model.IMSSegment;
import com.ca.fmp.ims.model.generated.CKeyInfoType;
import com.ca.fmp.ims.model.generated.CursorType;
import com.ca.fmp.ims.model.generated.DisplayModeType;
import com.ca.fmp.ims.model.generated.EditGetDirectionType;
import com.ca.fmp.ims.model.generated.GUIResponseType;
import com.ca.fmp.ims.model.generated.SegmentFieldType;
import com.ca.fmp.ims.model.generated.SegmentInfoListType;
import com.ca.fmp.ims.model.generated.SegmentType;
import com.ca.fmp.ims.model.generated.YorNType;
import com.ca.fmp.ims.operation.SendRequestToMainframe;
import com.ca.fmp.ims.view.Common;
import com.ca.fmp.ims.view.ckey.ConcatenatedKeyView;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.XMLDocument;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.StatusLineContributionItem;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchActionConstants;

/**
 * The single-record format of the editor view: one segment at a time, one row per field with its
 * name (indented by level), position, format and value. A value is edited in place and sent to the
 * mainframe when the cell is left; a value the mainframe refuses is shown in red with the reason,
 * and until it is corrected only that field can be edited and the segment cannot be left.
 */
public class SingleRecordFormatMode extends FormatMode {

	private Composite srfContainer;
	private Composite navButtonsComposite;
	private Label segmentLabel;
	private Label errorLabel;
	private SRFValueEditingSupport editingSupport;
	private SegmentType segment;
	private final List<Button> navButtons = new ArrayList<Button>();
	/**
	 * Mirrors the enabled state of the navigation buttons; setDisableBtns keeps the two in step.
	 */
	private boolean disableBtns = false;
	/**
	 * Never null: setLastFieldEdited turns null into "".
	 */
	private String lastFieldEdited = "";
	/**
	 * Names, without the level, of the fields already shown in red when the segment was first
	 * read. The list is refilled only when a different segment id arrives, so a field an edit
	 * turned red can be told apart from one that was red from the start.
	 */
	private final ArrayList<String> fieldsWithErrorFromTheStart = new ArrayList<String>();

	public SingleRecordFormatMode(Composite parent, EditorView editorView, SegmentInfoListType segmentInfoList,
			int maxSegmentLength) {
		super(parent, editorView, segmentInfoList, maxSegmentLength);
	}

	@Override
	protected int getDataColumnIndex() {
		// Value is the fourth column, after Field Name, Position and Format; the base class uses
		// this index to work out the end of the visible slice.
		return 3;
	}

	public FormatMode createSingleRecordFormat() {
		srfContainer = new Composite(parent, SWT.NONE);
		// The first column holds the table area and the second holds the navigation buttons.
		srfContainer.setLayout(new GridLayout(2, false));

		Composite editorComposite = new Composite(srfContainer, SWT.NONE);
		editorComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		editorComposite.setLayout(layout);

		segmentLabel = new Label(editorComposite, SWT.NONE);
		segmentLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		tableViewer = new TableViewer(editorComposite, SWT.FULL_SELECTION | SWT.BORDER | SWT.SINGLE);
		final Table table = tableViewer.getTable();
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setFont(JFaceResources.getTextFont());
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());

		ColumnViewerEditorActivationStrategy activation = new ColumnViewerEditorActivationStrategy(tableViewer) {
			@Override
			protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
				// Editing starts on a click, on traversal, from code, or on F2; any other key
				// press does not open the cell editor.
				return event.eventType == ColumnViewerEditorActivationEvent.MOUSE_CLICK_SELECTION
						|| event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL
						|| event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC
						|| (event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED && event.keyCode == SWT.F2);
			}
		};
		TableViewerEditor.create(tableViewer, activation, ColumnViewerEditor.KEYBOARD_ACTIVATION);

		getMenuManager().add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		((IViewSite) editorView.getSite()).registerContextMenu(getMenuManager(), tableViewer);
		table.setMenu(getMenuManager().createContextMenu(table));

		Shell shell = editorView.getSite().getShell();
		int pixelSizeOfCharacter = getPixelSizeOfCharacter();

		TableViewerColumn colName = new TableViewerColumn(tableViewer, SWT.NONE);
		colName.getColumn().setText("Field Name");
		// Widths are counted in characters of the text font; updateDisplay later widens the name
		// column to fit the longest name.
		colName.getColumn().setWidth(pixelSizeOfCharacter * 24);
		colName.setLabelProvider(new SRFNameLabelProvider(new TextLayout(shell.getDisplay())));

		TableViewerColumn colPosition = new TableViewerColumn(tableViewer, SWT.RIGHT);
		colPosition.getColumn().setText("Position");
		colPosition.getColumn().setWidth(pixelSizeOfCharacter * 9);
		colPosition.setLabelProvider(new SRFPositionLabelProvider(new TextLayout(shell.getDisplay()), tableViewer, 8));

		TableViewerColumn colFormat = new TableViewerColumn(tableViewer, SWT.NONE);
		colFormat.getColumn().setText("Format");
		colFormat.getColumn().setWidth(pixelSizeOfCharacter * 9);
		// A single layout is reused for every Format cell; only its text changes for each paint.
		final TextLayout formatLayout = new TextLayout(shell.getDisplay());
		colFormat.setLabelProvider(new StyledCellLabelProvider() {
			@Override
			protected void paint(Event event, Object element) {
				if (element instanceof SegmentFieldType) {
					formatLayout.setFont(JFaceResources.getTextFont());
					String format = ((SegmentFieldType) element).getFormatChar();
					formatLayout.setText(format == null ? "" : format);
					formatLayout.draw(event.gc, event.x + 2, event.y);
				}
			}
		});

		TableViewerColumn colValue = new TableViewerColumn(tableViewer, SWT.NONE);
		colValue.getColumn().setText("Value");
		final TextLayout valueLayout = new TextLayout(shell.getDisplay());
		colValue.setLabelProvider(new StyledCellLabelProvider() {
			@Override
			protected void measure(Event event, Object element) {
				event.gc.setFont(JFaceResources.getTextFont());
				// A field with hex data takes three lines (character, hex and second hex line),
				// otherwise one line; for example, a 15-pixel "H" gives a height of 45.
				int lines = element instanceof SegmentFieldType && ((SegmentFieldType) element).getHexData1() != null ? 3 : 1;
				event.height = Math.max(event.height, event.gc.textExtent("H").y * lines);
			}

			@Override
			protected void paint(Event event, Object element) {
				if (!(element instanceof SegmentFieldType)) {
					return;
				}
				SegmentFieldType field = (SegmentFieldType) element;
				String text = window(field.getCharData());
				if (field.getHexData1() != null) {
					// The hex lines are cut to the same slice as the character line, so their
					// columns stay aligned.
					text += Constants.LINE_SEPARATOR + window(field.getHexData1()) + Constants.LINE_SEPARATOR
							+ window(field.getHexData2());
				}
				valueLayout.setFont(JFaceResources.getTextFont());
				valueLayout.setText(text);
				if (field.getColorData() == YorNType.Y && !text.isEmpty()) {
					// The end of a TextLayout style range is inclusive, so text.length() - 1
					// covers the whole string.
					valueLayout.setStyle(new TextStyle(JFaceResources.getTextFont(),
							event.display.getSystemColor(SWT.COLOR_RED), null), 0, text.length() - 1);
				} else {
					// The layout is shared between cells, so a red style left from an earlier cell
					// is cleared here.
					valueLayout.setStyle(null, 0, Math.max(0, text.length() - 1));
				}
				valueLayout.draw(event.gc, event.x + 2, event.y);
			}
		});
		editingSupport = new SRFValueEditingSupport(editorView, tableViewer, 3, colValue, this);
		colValue.setEditingSupport(editingSupport);

		slider = new Slider(editorComposite, SWT.NONE);
		slider.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The slider can scroll over the longest segment type, with a minimum maximum of 1.
		slider.setMaximum(Math.max(1, maxSegmentLength));
		slider.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (editingSupport.getTextCellEditor() != null && editingSupport.getTextCellEditor().isActivated()) {
					// An open cell editor is closed before the visible slice moves.
					editingSupport.getTextCellEditor().deactivate();
				}
				showColumnRange();
				table.redraw();
			}
		});

		errorLabel = new Label(editorComposite, SWT.WRAP);
		errorLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		errorLabel.setForeground(editorComposite.getDisplay().getSystemColor(SWT.COLOR_RED));

		table.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				fitValueColumn();
			}
		});

		createNavButtons();
		return this;
	}

	/** The part of a value the value column shows. */
	private String window(String value) {
		if (value == null) {
			return "";
		}
		int begin = getSubstringBeginIndex();
		// A value shorter than the start of the slice shows nothing; otherwise the slice is cut at
		// the end of the value. For example, begin 10 and end 30 on a value of 25 characters gives
		// characters 10 to 24.
		if (begin >= value.length()) {
			return "";
		}
		return value.substring(begin, Math.min(value.length(), getSubstringEndIndex()));
	}

	private void fitValueColumn() {
		Table table = tableViewer.getTable();
		// The value column takes the width left after the first three columns, but never less than
		// 8 characters.
		int width = table.getClientArea().width;
		for (int i = 0; i < 3; i++) {
			width -= table.getColumn(i).getWidth();
		}
		table.getColumn(3).setWidth(Math.max(getPixelSizeOfCharacter() * 8, width));
		// The thumb uses the same formula as getSubstringEndIndex, so one page is exactly one
		// visible slice; a 400-pixel column with 8-pixel characters gives 50 - 1 = 49.
		int thumb = Math.max(1, table.getColumn(3).getWidth() / getPixelSizeOfCharacter() - 1);
		slider.setThumb(thumb);
		slider.setPageIncrement(thumb);
		showColumnRange();
	}

	private void showColumnRange() {
		// Shown 1-based: begin 0 with end 49 reads "Columns 1 - 49".
		columnRangeString = "Columns " + (getSubstringBeginIndex() + 1) + " - " + getSubstringEndIndex();
		StatusLineContributionItem item = (StatusLineContributionItem) editorView.getViewSite().getActionBars()
				.getStatusLineManager().find("columnrange");
		if (item != null) {
			item.setText(columnRangeString);
		}
	}

	private void createNavButtons() {
		navButtonsComposite = new Composite(srfContainer, SWT.NONE);
		navButtonsComposite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true));
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		navButtonsComposite.setLayout(layout);
		// TOP and BOT are fixed references with a scroll count of 0; Previous and Next move by one
		// segment from the current segment.
		addNavButton("jump-top-24.png", "Go To Beginning", "TOP", 0, EditGetDirectionType.UP);
		addNavButton("jump-segment-up-24.png", "Previous Segment", null, 1, EditGetDirectionType.UP);
		addNavButton("jump-segment-down-24.png", "Next Segment", null, 1, EditGetDirectionType.DOWN);
		addNavButton("jump-bottom-24.png", "Go To End", "BOT", 0, EditGetDirectionType.DOWN);
	}

	private void addNavButton(String image, final String text, final String reference, final int scrollCount,
			final EditGetDirectionType direction) {
		Button button = new Button(navButtonsComposite, SWT.NONE);
		button.setImage(getImage(image));
		button.setToolTipText(text);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// For Previous and Next, the current segment id is read when the button is
				// pressed, not when the button is created.
				requestAndDisplaySegment(reference == null ? getSegmentIDforReference() : reference, scrollCount, direction);
			}
		});
		navButtons.add(button);
	}

	/** Asks for one segment and shows it. */
	public void requestAndDisplaySegment(String reference, int scrollCount, EditGetDirectionType direction) {
		IViewPart cKeyView = editorView.getSite().getWorkbenchWindow().getActivePage().findView(ConcatenatedKeyView.ID);
		// Concatenated keys are requested only while the key view is open.
		CKeyInfoType ckeyInfo = cKeyView == null ? CKeyInfoType.N : CKeyInfoType.Y;
		XMLDocument xmlDocument;
		try {
			// The view's secondary id names the session; the count of 1 asks for one segment, and
			// a null reference becomes TOP.
			xmlDocument = new XMLDocument(new GetSegmentsRequest(editorView.server,
					((IViewSite) editorView.getSite()).getSecondaryId(), 1, reference == null ? "TOP" : reference,
					scrollCount, direction, ckeyInfo, ckeyDisplay, editorView.isHexToggled, ckeyHex,
					DisplayModeType.S).createXml());
		} catch (TTException e) {
			// If the request XML cannot be built, nothing is sent and the display stays as it was.
			return;
		}
		SendRequestToMainframe req = new SendRequestToMainframe(editorView.server, new HashMap<String, Object>(),
				"opendb", true, xmlDocument);
		// A cancelled request closes the editor.
		if (req.getResult() == Status.CANCEL_STATUS) {
			editorView.closeView();
			return;
		}
		updateDisplay(req.getGuiResponseType());
		if (cKeyView != null && segment != null && segment.getCKey() != null) {
			((ConcatenatedKeyView) cKeyView).updateCKey(segment.getCKey().getCKeyEntry());
			((ConcatenatedKeyView) cKeyView).setSegid(segment.getSegid());
		}
	}

	/** Shows the segment of a reply (the first of its segment list). */
	public void updateDisplay(GUIResponseType response) {
		// The message is shown for every reply, before any check on it.
		Common.displayMessageforEditorView(response, editorView.getViewSite());
		if (response == null) {
			return;
		}
		// Any non-zero return code closes the editor.
		if (response.getReturnCode() != 0) {
			editorView.closeView();
			return;
		}
		if (response.getEditResponse() == null || response.getEditResponse().getSegmentList() == null
				|| response.getEditResponse().getSegmentList().getSegment().isEmpty()) {
			return;
		}
		SegmentType newSegment = response.getEditResponse().getSegmentList().getSegment().get(0);
		// Segments are matched by segment id; a reply for the same segment keeps the error list,
		// the error text and the lock on navigation.
		boolean sameSegment = segment != null && segment.getSegid().equals(newSegment.getSegid());
		segment = newSegment;
		editorView.currentSegment = new IMSSegment(segment);
		// The editing support keeps the reply that the next update of a value is based on.
		editingSupport.setSegmentUpdateRequest(response);
		List<SegmentFieldType> fields = segment.getSegmentFields().getSegmentField();
		if (!sameSegment) {
			fieldsWithErrorFromTheStart.clear();
			setDisableBtns(false);
			setErrorMessage("");
		}
		int widestName = 0;
		for (int i = 0; i < fields.size(); i++) {
			SegmentFieldType field = fields.get(i);
			// The indented name and the format character are written into the field itself, where
			// the Field Name and Format columns read them.
			String name = editingSupport.getNameIndented(segment, i);
			String format = editingSupport.getFormatChar(segment, i);
			field.setName(name);
			field.setFormatChar(format);
			widestName = Math.max(widestName, name.length());
			if (!sameSegment && field.getColorData() == YorNType.Y) {
				fieldsWithErrorFromTheStart.add(fieldName(field));
			}
			if (field.getCursor() != null) {
				CursorType cursor = editorView.getCursor();
				cursor.setSegid(segment.getSegid());
				cursor.setFieldId(field.getId());
				// The reply's cursor is 1-based and the editor's is 0-based: 5 becomes 4.
				cursor.setCursorPosition(field.getCursor().intValue() - 1);
				editorView.setCursor(cursor);
			}
		}
		segmentLabel.setText("Segment " + segment.getSegname() + "   Level " + segment.getLevel() + "   ("
				+ segment.getSegid() + ")");
		Table table = tableViewer.getTable();
		// The name column only grows: a widest name of 20 characters asks for 22 character widths,
		// and a wider column is kept as it is.
		table.getColumn(0).setWidth(Math.max(table.getColumn(0).getWidth(), (widestName + 2) * getPixelSizeOfCharacter()));
		tableViewer.setInput(fields);
		// The column is fitted now and again after the layout has settled.
		fitValueColumn();
		table.redraw();
		// the table may not have its final size yet
		table.getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (!tableViewer.getTable().isDisposed()) {
					fitValueColumn();
				}
			}
		});
	}

	/** The field name without the level number in front. */
	private static String fieldName(SegmentFieldType field) {
		// Splits the trimmed name into at most two parts at the first run of spaces and keeps the
		// last part, so "3  ACCT-NO" gives "ACCT-NO" and a name without spaces comes back whole.
		String[] nameAndLevel = field.getName().trim().split("\\s+", 2);
		return nameAndLevel[nameAndLevel.length - 1];
	}

	@Override
	public void loadCurrentSegmentsWithCKEYInfo(DisplayModeType ckeyDisplay, YorNType ckeyHex) {
		super.loadCurrentSegmentsWithCKEYInfo(ckeyDisplay, ckeyHex);
		// Reloads the same segment so that its keys come back in the new form.
		requestAndDisplaySegment(getSegmentIDforReference(), 0, EditGetDirectionType.UP);
	}

	/** Selects the field of the cursor (the field a find stopped at) or the first field. */
	@Override
	public void putCursor() {
		Table table = tableViewer.getTable();
		if (table.isDisposed() || table.getItemCount() == 0) {
			return;
		}
		int index = 0;
		CursorType cursor = editorView.getCursor();
		// Finds the row of the field the cursor points to; if the cursor is on another segment or
		// no row matches, the first row is used.
		for (int i = 0; i < table.getItemCount(); i++) {
			Object data = table.getItem(i).getData();
			if (data instanceof SegmentFieldType && segment != null && segment.getSegid().equals(cursor.getSegid())
					&& ((SegmentFieldType) data).getId() == cursor.getFieldId()) {
				index = i;
				break;
			}
		}
		table.setFocus();
		table.setSelection(index);
		TableItem item = table.getItem(index);
		table.showItem(item);
	}

	@Override
	protected String getSegmentIDforReference() {
		// Requests start from TOP until a segment has been shown.
		return segment == null ? "TOP" : segment.getSegid();
	}

	@Override
	protected void disposeContainer() {
		srfContainer.dispose();
	}

	public Composite getComposite() {
		return srfContainer;
	}

	public SRFValueEditingSupport getEditingSupportFileMasterIMS() {
		return editingSupport;
	}

	/** While set, the segment cannot be left and only the field in error can be edited. */
	public void setDisableBtns(boolean disableBtns) {
		this.disableBtns = disableBtns;
		for (Button button : navButtons) {
			if (!button.isDisposed()) {
				button.setEnabled(!disableBtns);
			}
		}
	}

	public boolean isDisableBtns() {
		return disableBtns;
	}

	/** The reason the mainframe gave for refusing a value; "" clears it. */
	public void setErrorMessage(String message) {
		if (errorLabel != null && !errorLabel.isDisposed()) {
			errorLabel.setText(message == null ? "" : message);
			// The wrapping label can change height, so its parent is laid out again.
			errorLabel.getParent().layout();
		}
	}

	public String getLastFieldEdited() {
		return lastFieldEdited;
	}

	public void setLastFieldEdited(String lastFieldEdited) {
		this.lastFieldEdited = lastFieldEdited == null ? "" : lastFieldEdited;
	}

	/** True while a field that was edited is shown in error. */
	public boolean hasFieldWithErrorAfterEditing() {
		// For example, if CUSTNO was red when the segment was read and an edit turns AMOUNT red,
		// only AMOUNT makes this return true.
		for (TableItem item : tableViewer.getTable().getItems()) {
			Object data = item.getData();
			if (data instanceof SegmentFieldType && ((SegmentFieldType) data).getColorData() == YorNType.Y
					&& !fieldsWithErrorFromTheStart.contains(fieldName((SegmentFieldType) data))) {
				return true;
			}
		}
		return false;
	}

	/** The fields that were in error when the segment was read. */
	public Collection<String> getFieldsWithErrorFromTheStart() {
		// Returns the list itself, so changes a caller makes to it also change what
		// hasFieldWithErrorAfterEditing checks.
		return fieldsWithErrorFromTheStart;
	}
}
