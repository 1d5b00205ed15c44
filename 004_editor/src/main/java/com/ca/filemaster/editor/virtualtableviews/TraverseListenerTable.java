/*
 * Moves a table viewer's selected row in response to the base listener's traverse handling. Each
 * move deactivates the cell editor first and then sets the new selection on the table, if the
 * table is still alive. Moving forward stops on a row whose record says it is the last one.
 */
package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.FileMasterRecordField;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.events.TraverseEvent;

/**
 *	Handles traverse events by moving the selection of a table
 *
 */
public class TraverseListenerTable extends TraverseListenerBase {

	protected TableViewer tableViewer;

	private Logger log = Logger.getLogger(TraverseListenerTable.class.getName());

	/**
	 *	Traverse listener for a cell editor inside the given table viewer
	 */
	public TraverseListenerTable(TextCellEditor textCellEditor, TableViewer tableViewer, FileMasterRecord fileMasterRecord, FileMasterRecordField fileMasterRecordField) {
		super(textCellEditor, fileMasterRecord, fileMasterRecordField);
		this.tableViewer = tableViewer;
	}

	@Override
	protected void moveToNext(TraverseEvent traverseEvent) {
		int selectionIndex = tableViewer.getTable().getSelectionIndex();
		int nextSelectionIndex = selectionIndex;

		// A row holding a FileMasterRecord flagged as the last record keeps its index, so forward
		// traversal stays there. Rows with any other data always advance by one.
		Object data = tableViewer.getTable().getItem(selectionIndex).getData();
		if(data instanceof FileMasterRecord) {
			FileMasterRecord fileMasterRecord = (FileMasterRecord)data;
			if(fileMasterRecord.isLastRecord() == false) {
				nextSelectionIndex++;
			}
		}
		else {
			nextSelectionIndex++;
		}

		log.log(Level.INFO, "next record: " + nextSelectionIndex);
		// The editor is deactivated before the selection changes, so the edit ends on the row that
		// was being edited.
		textCellEditor.deactivate();
		if(tableViewer.getTable().isDisposed() == false) {
			tableViewer.getTable().setSelection(nextSelectionIndex);
		}
	}

	@Override
	protected void moveToPrevious(TraverseEvent traverseEvent) {
		int selectionIndex = tableViewer.getTable().getSelectionIndex();
		// Previous is simply the current index minus one, e.g. row 3 goes to row 2, without
		// consulting the record data.
		int nextSelectionIndex = selectionIndex - 1;
		log.log(Level.INFO, "previous record: " + nextSelectionIndex);
		textCellEditor.deactivate();
		if(tableViewer.getTable().isDisposed() == false) {
			tableViewer.getTable().setSelection(nextSelectionIndex);
		}
	}
}
