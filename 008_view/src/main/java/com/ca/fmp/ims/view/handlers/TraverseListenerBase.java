package com.ca.fmp.ims.view.handlers;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Text;

/**
 * This is a base class for listening to the <code>TraverseEvent</code>.
 * It was created to better capture the user's intent of pressing the
 * <code>Tab</code> key.  Pressing Tab ends edit mode of the cell editor
 * instead of moving to the next record, while Return, the page keys and
 * the up/down arrows at the edge of the text move between records.
 */
public abstract class TraverseListenerBase implements TraverseListener {

	Logger log = Logger.getLogger(TraverseListenerBase.class.getName());
	
	protected TextCellEditor textCellEditor = null;
	
	private boolean keyTraverse = false;
	
	/**
	 * @param textCellEditor the {@link TextCellEditor} to register the listener.
	 */
	public TraverseListenerBase(TextCellEditor textCellEditor) {
		this.textCellEditor = textCellEditor;
	}
	
	/**
	 * Handles the traversal keys of the cell editor.  Events that are handled
	 * get their <code>detail</code> set to <code>TRAVERSE_NONE</code> and
	 * <code>doit</code> set to true.
	 */
	public void keyTraversed(TraverseEvent traverseEvent) {
		// The log call at INFO level runs on every traversal key, before any handling takes place.
		log.log(Level.INFO, "traverse listener event: " 
				+ traverseEvent.detail + " doit: " + traverseEvent.doit);
		
		int caretLineNo = -1;
		int caretLineCount = -1;
		// The flag is set on every traversal and is never reset here. Callers that read it must
		// clear it themselves.
		setkeyTraversed(true);
		
		// Both line values stay at -1 when the control is not an undisposed Text. Then neither
		// arrow branch can match, because -1 + 1 never equals -1 and -1 is never 0.
		Object textCellEditorControl = textCellEditor.getControl();
		if (textCellEditorControl instanceof Text) {
			if (!textCellEditor.getControl().isDisposed()) {
				Text text = (Text) textCellEditorControl;
				caretLineNo = text.getCaretLineNumber();
				String delim = text.getLineDelimiter();
				String txt = text.getText();
				// The text is split on the platform line delimiter to count lines. For example,
				// "a\nb" split on "\n" gives a count of 2. String.split drops trailing empty
				// strings, so text ending in a delimiter counts one line fewer. Empty text still
				// gives 1.
				String lines[] = txt.split(delim);
				
				caretLineCount = lines.length;
				log.log(Level.INFO, "abc: " + Arrays.toString(lines));
				log.log(Level.INFO, "text line delimeter: " + delim);
				log.log(Level.INFO, "text caret line number: " + caretLineNo);
				log.log(Level.INFO, "text line count: " + caretLineCount);
			}
		}
		
		// Return and the page keys always move between records. The event is then marked as
		// handled so SWT performs no default traversal of its own.
		if (traverseEvent.detail == SWT.TRAVERSE_RETURN) {
			log.log(Level.INFO, "TRAVERSE_RETURN");
			moveToNext(traverseEvent);	
			// we handled the event, do nothing and stay in the cell if not in edit mode
			traverseEvent.detail = SWT.TRAVERSE_NONE;
			traverseEvent.doit = true;
		} else if (traverseEvent.detail == SWT.TRAVERSE_PAGE_NEXT) {
			log.log(Level.INFO, "TRAVERSE_PAGE_NEXT");
			moveToNext(traverseEvent);
            traverseEvent.detail = SWT.TRAVERSE_NONE;
            traverseEvent.doit = true;
		} else if (traverseEvent.detail == SWT.TRAVERSE_PAGE_PREVIOUS) {
			log.log(Level.INFO, "TRAVERSE_PAGE_PREVIOUS");
			moveToPrevious(traverseEvent);
            traverseEvent.detail = SWT.TRAVERSE_NONE;
            traverseEvent.doit = true;
		} else if (traverseEvent.detail == SWT.TRAVERSE_TAB_NEXT) {
			log.log(Level.INFO, "TRAVERSE_TAB_NEXT");
			// close the editor to move to the next cell.
			textCellEditor.deactivate();
            traverseEvent.detail = SWT.TRAVERSE_NONE;
            traverseEvent.doit = true;
		} else if (traverseEvent.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
			log.log(Level.INFO, "TRAVERSE_TAB_PREVIOUS");
			textCellEditor.deactivate();
            traverseEvent.detail = SWT.TRAVERSE_NONE;
            traverseEvent.doit = true;
		} else if (traverseEvent.detail == SWT.TRAVERSE_ARROW_NEXT) {
			log.log(Level.INFO, "TRAVERSE_ARROW_NEXT");
			
			// With the caret on the last line (for example, line 2 of a count of 3), Down moves to
			// the next record. On any other line the event is left to the Text control.
			if (traverseEvent.keyCode == SWT.ARROW_DOWN) {
				// only move to the next record if we are at the bottom of the text field
			    if (caretLineNo + 1 == caretLineCount) {
			    	// at the end
					moveToNext(traverseEvent);
		            traverseEvent.detail = SWT.TRAVERSE_NONE;
		            traverseEvent.doit = true;
			    } else {
			    	log.log(Level.INFO, "not at the end of the record field");
			    }

			} else if (traverseEvent.keyCode == SWT.ARROW_RIGHT) {
				log.log(Level.INFO, "ARROW RIGHT");
			} else {
				log.log(Level.WARNING, "Unknown keyCode: " + traverseEvent.keyCode);
			}
		} else if (traverseEvent.detail == SWT.TRAVERSE_ARROW_PREVIOUS) {
			log.log(Level.INFO, "TRAVERSE_ARROW_PREVIOUS");
			
			if (traverseEvent.keyCode == SWT.ARROW_UP) {
				// move to the previous record only if we are at the top of the
				// text field
				if (caretLineNo == 0) {
					moveToPrevious(traverseEvent);
					traverseEvent.detail = SWT.TRAVERSE_NONE;
					traverseEvent.doit = true;					
				}

			} else if (traverseEvent.keyCode == SWT.ARROW_LEFT) {
				log.log(Level.INFO, "ARROW LEFT");
			} else {
				log.log(Level.WARNING, "Unknown keyCode: " + traverseEvent.keyCode);
			}
		} else {
			log.log(Level.INFO, "unrecognized traverse event: " + traverseEvent.detail);
		}
	}
	
	/**
	 * This method is abstract so the child class can implement the 
	 * move to the next record when a forward traversal key is pressed.
	 * 
	 * @param traverseEvent the event
	 */
	protected abstract void moveToNext(TraverseEvent traverseEvent);
	/**
	 * This method is abstract so the child class can implement the 
	 * move to the previous record when a backward traversal key is pressed.
	 * 
	 * @param traverseEvent the event
	 */
	protected abstract void moveToPrevious(TraverseEvent traverseEvent);

	public boolean iskeyTraversed() {
		return keyTraverse;
	}

	public void setkeyTraversed(boolean keyTraverse) {
		this.keyTraverse = keyTraverse;
	}

}
