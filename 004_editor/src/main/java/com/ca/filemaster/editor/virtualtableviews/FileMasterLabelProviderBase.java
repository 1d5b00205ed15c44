/*
 * Holds the row-measuring and cell-update logic shared by the table's owner-drawn label providers
 * and leaves painting to subclasses. measure sets each row's height from the font's text height:
 * one line for plain records, and roughly three lines when the first record field carries hex
 * data.
 */
package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.FileMasterRecordField;

import java.util.logging.Logger;

import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;

public abstract class FileMasterLabelProviderBase extends OwnerDrawLabelProvider {

	private Logger log = Logger.getLogger(FileMasterLabelProviderBase.class.getName());

	protected void measure(Event event, Object element) {
		if (element == null)
			return;

		if (!(element instanceof FileMasterRecord)) {
			return;
		}

		if (event == null) {
			return;
		}

		Point size = event.gc.textExtent("");

		FileMasterRecord fileMasterRecord = (FileMasterRecord) element;

		if (fileMasterRecord.isExcluded()) {
			size = new Point(640, 16);
		} else {
			if (fileMasterRecord.getRecordFields() != null && fileMasterRecord.getRecordFields().size() > 0) {
				// the first recordfield contains the data
				FileMasterRecordField fileMasterRecordField = fileMasterRecord.getRecordFields().get(0);
				size = event.gc.textExtent("H");
				if (fileMasterRecordField.getHexData1() != null) {
					// Hex rows draw three text lines, so height is the line height times 3.125,
					// rounded up; e.g. a 16-pixel line gives 50.
					event.height = (int) Math.ceil(size.y * 3.125);
				} else {
					event.height = size.y;
				}
			}
		}
	}

	@Override
	public void update(ViewerCell cell) {

		// Each cell gets a one-space text before the owner-draw update runs.
		cell.setText(" ");
		super.update(cell);

	}

	protected abstract void paint(Event event, Object element);
}
