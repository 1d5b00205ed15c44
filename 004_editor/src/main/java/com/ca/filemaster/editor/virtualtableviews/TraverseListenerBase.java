/*
 * Turns SWT traverse events from a text cell editor into moves between records, leaving the
 * direction of travel to the subclass's moveToNext and moveToPrevious. Before dispatching on the
 * event, it reads the caret line and the line count from the editor's Text control. Return, page
 * and tab keys always move. Down and up arrows move only when the caret is on the last or first
 * line, so arrows inside multi-line text still move the caret. The record and field given at
 * construction are kept only for the getters.
 */
package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.FileMasterRecordField;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 *	Base class for handling traverse events
 *
 */
public abstract class TraverseListenerBase implements TraverseListener {

	Logger log = Logger.getLogger(TraverseListenerBase.class.getName());

	protected TextCellEditor textCellEditor;

	private FileMasterRecord fileMasterRecord;

	private FileMasterRecordField fileMasterRecordField;

	/**
	 *	Multiline text edit base class - handle text traverse events
	 */
	public TraverseListenerBase(TextCellEditor textCellEditor, FileMasterRecord fileMasterRecord, FileMasterRecordField fileMasterRecordField) {
		this.textCellEditor = textCellEditor;
		this.fileMasterRecord = fileMasterRecord;
		this.fileMasterRecordField = fileMasterRecordField;
	}

	public void keyTraversed(TraverseEvent traverseEvent) {
		log.log(Level.INFO, "traverse listener event: " + traverseEvent.detail + " doit: " + traverseEvent.doit);

		// The -1 defaults keep arrow keys from moving when the control is not a live Text: line+1
		// is 0, which never equals -1, and line is never 0.
		int line = -1;
		int lineCount = -1;

		Control control = textCellEditor.getControl();
		if(control instanceof Text && (control.isDisposed() == false)) {
			Text text = (Text)control;
			line = text.getCaretLineNumber();
 			String delim = text.getLineDelimiter();
			String txt = text.getText();
			String[] lines = txt.split(delim);
			lineCount = lines.length;
			log.log(Level.INFO, "abc: " + Arrays.toString(lines));
			log.log(Level.INFO, "text line delimeter: " + delim);
			log.log(Level.INFO, "text caret line number: " + line);
			log.log(Level.INFO, "text line count: " + lineCount);
		}

		if(traverseEvent.detail == SWT.TRAVERSE_RETURN) {
			log.log(Level.INFO, "TRAVERSE_RETURN");
			moveToNext(traverseEvent);
			// Resetting detail to TRAVERSE_NONE with doit true tells SWT to do no traversal of its
			// own after the subclass has already moved.
			traverseEvent.detail = SWT.TRAVERSE_NONE;
			traverseEvent.doit = true;
		}
		else if(traverseEvent.detail == SWT.TRAVERSE_PAGE_NEXT) {
			log.log(Level.INFO, "TRAVERSE_PAGE_NEXT");
			moveToNext(traverseEvent);
			traverseEvent.detail = SWT.TRAVERSE_NONE;
			traverseEvent.doit = true;
		}
		else if(traverseEvent.detail == SWT.TRAVERSE_PAGE_PREVIOUS) {
			log.log(Level.INFO, "TRAVERSE_PAGE_PREVIOUS");
			moveToPrevious(traverseEvent);
			traverseEvent.detail = SWT.TRAVERSE_NONE;
			traverseEvent.doit = true;
		}
		else if(traverseEvent.detail == SWT.TRAVERSE_TAB_NEXT) {
			log.log(Level.INFO, "TRAVERSE_TAB_NEXT");
			moveToNext(traverseEvent);
			traverseEvent.detail = SWT.TRAVERSE_NONE;
			traverseEvent.doit = true;
		}
		else if(traverseEvent.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
			log.log(Level.INFO, "TRAVERSE_TAB_PREVIOUS");
			moveToPrevious(traverseEvent);
			traverseEvent.detail = SWT.TRAVERSE_NONE;
			traverseEvent.doit = true;
		}
		else if(traverseEvent.detail == SWT.TRAVERSE_ARROW_NEXT) {
			log.log(Level.INFO, "TRAVERSE_ARROW_NEXT");

			// TRAVERSE_ARROW_NEXT arrives for both Down and Right; only Down can leave the field.
			if(traverseEvent.keyCode == SWT.ARROW_DOWN) {
				// if the caret is on the last line move to next
				// else proceed as normal
				if((line + 1) == lineCount) {
					moveToNext(traverseEvent);
					traverseEvent.detail = SWT.TRAVERSE_NONE;
					traverseEvent.doit = true;
				}
				else {
					log.log(Level.INFO, "not at the end of the record field");
				}
			}
			else if(traverseEvent.keyCode == SWT.ARROW_RIGHT) {
				log.log(Level.INFO, "ARROW RIGHT");
			}
			else {
				log.log(Level.WARNING, "Unknown keyCode: " + traverseEvent.keyCode);
			}
		}
		else if(traverseEvent.detail == SWT.TRAVERSE_ARROW_PREVIOUS) {
			log.log(Level.INFO, "TRAVERSE_ARROW_PREVIOUS");

			if(traverseEvent.keyCode == SWT.ARROW_UP) {
				// if the caret is on the first line move to previous
				// else proceed as normal
				if(line == 0) {
					moveToPrevious(traverseEvent);
					traverseEvent.detail = SWT.TRAVERSE_NONE;
					traverseEvent.doit = true;
				}
			}
			else if(traverseEvent.keyCode == SWT.ARROW_LEFT) {
				log.log(Level.INFO, "ARROW LEFT");
			}
			else {
				log.log(Level.WARNING, "Unknown keyCode: " + traverseEvent.keyCode);
			}
		}
		else {
			log.log(Level.INFO, "unrecognized traverse event: " + traverseEvent.detail);
		}
	}

	/**
	 * Called with the original event before its detail is reset; implementations decide where the
	 * selection goes.
	 */
	protected abstract void moveToNext(TraverseEvent traverseEvent);

	protected abstract void moveToPrevious(TraverseEvent traverseEvent);

	public FileMasterRecord getFileMasterRecord() {
		return fileMasterRecord;
	}

	public FileMasterRecordField getFileMasterRecordField() {
		return fileMasterRecordField;
	}
}
