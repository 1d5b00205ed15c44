package com.ca.filemaster.editor.virtualtableviews;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**  TextCellEditorFileMaster is a subclass of the TextCellEditor. It is used to disable
 * the Cut functionality as well as to give the text control the font of the table,
 * so that data entry is done in the same font as the table.
 */
public class TextCellEditorFileMaster extends TextCellEditor {
	
	private Logger log = Logger.getLogger(TextCellEditorFileMaster.class.getName());
	
	/**
	 * Creates a new cell editor with a text control using the given style. The font of
	 * the text control is set to the font used by the table.
	 */
	public TextCellEditorFileMaster(Table table, int textStyle) {
		// The text control exists only after the superclass constructor runs, so the font is set
		// afterwards.
		super(table, textStyle);
		// set the font of the text Component to be the same as the table font
		((Text)this.getControl()).setFont(table.getFont());
	}

	/** This method overrides the toString operation to get the data from the text
	 * Component, instead of getting the data from the Table component itself.
	 */
	@Override 
	public String toString() {
		// Returns the text being edited, not the stored cell value.
		return ((Text)this.getControl()).getText();
	}
	
	
	/**
	 *  This method disables Cut; it only logs that Cut is disabled.
	 */
	public void performCut() {
		// Cut does nothing, so the edited text is never removed to the clipboard this way.
		log.log(Level.INFO, "performCut is disabled");
	}
	
	/** This method returns false to disable Cut. 
	 */
	public boolean isCutEnabled() {
		return false;
	}
}
