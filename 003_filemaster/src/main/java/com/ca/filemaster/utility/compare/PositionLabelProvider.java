/*
 * Supplies table cell text for Position rows: column 0 is the old position, 1 the length and 2 the
 * new position, each as a decimal string. It supplies no images.
 */
package com.ca.filemaster.utility.compare;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class PositionLabelProvider extends LabelProvider implements ITableLabelProvider {

	static final String cacopyright = "Copyright © 2016 Example Corp";
	
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		// Non-Position elements and column indexes outside 0–2 render as an empty string.
		if ( !(element instanceof Position)) {
			return "";
		}

		Position position = (Position) element;
		switch ( columnIndex ) {

		case 0:
			return position.getOldPosition() + "";
		case 1:
			return position.getLength() + "";
		case 2:			
			return position.getNewPosition() + "";
		}

		return "";
	}
}
