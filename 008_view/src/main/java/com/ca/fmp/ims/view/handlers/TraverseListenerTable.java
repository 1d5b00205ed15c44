package com.ca.fmp.ims.view.handlers;

import com.ca.fmp.ims.view.editor.CharFormatMode;
import com.ca.fmp.ims.view.editor.FormatMode;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;

/**
 * Moves the selection of a table to the next or previous row when the cell editor is left with
 * Return, the page keys or the up/down arrows at the edge of the text. In character format the
 * editor scrolls one segment when the last row is passed.
 */
public class TraverseListenerTable extends TraverseListenerBase {

	protected TableViewer tableViewer;
	protected FormatMode formatMode;

	/**
	 * @param formatMode the editor's format mode, or null for a table outside the editor
	 */
	public TraverseListenerTable(TextCellEditor textCellEditor, TableViewer tableViewer, FormatMode formatMode) {
		super(textCellEditor);
		this.tableViewer = tableViewer;
		this.formatMode = formatMode;
	}

	@Override
	protected void moveToNext(TraverseEvent traverseEvent) {
		Table table = tableViewer.getTable();
		int index = table.getSelectionIndex();
		textCellEditor.deactivate();
		// Disposal is checked after deactivate(), before the table is used again.
		if (table.isDisposed()) {
			return;
		}
		// On the last row only the character format scrolls; otherwise the selection stays.
		if (index + 1 < table.getItemCount()) {
			select(table, index + 1);
		} else if (formatMode instanceof CharFormatMode) {
			((CharFormatMode) formatMode).doScrollSegmentDown();
			// After the scroll the last row is selected again, now showing the next segment.
			select(table, table.getItemCount() - 1);
		}
	}

	@Override
	protected void moveToPrevious(TraverseEvent traverseEvent) {
		Table table = tableViewer.getTable();
		int index = table.getSelectionIndex();
		textCellEditor.deactivate();
		if (table.isDisposed()) {
			return;
		}
		// On the first row only the character format scrolls up; otherwise the selection stays.
		if (index > 0) {
			select(table, index - 1);
		} else if (formatMode instanceof CharFormatMode) {
			((CharFormatMode) formatMode).doScrollSegmentUp();
			select(table, 0);
		}
	}

	private void select(Table table, int index) {
		// An out-of-range index is ignored; this covers an empty table and selection index -1.
		if (index < 0 || index >= table.getItemCount()) {
			return;
		}
		table.setSelection(index);
		Event event = new Event();
		event.item = table.getItem(index);
		// setSelection sends no Selection event, so listeners are notified here by hand.
		table.notifyListeners(SWT.Selection, event);
	}
}
