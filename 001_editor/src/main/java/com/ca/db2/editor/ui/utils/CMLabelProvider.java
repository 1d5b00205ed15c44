/*
 * Draws the change manager tree. update asks getValue for the text of a cell by element kind and
 * column, adds a decorated suffix for entry sets and sets the insert or update icon. Change sets
 * and entry sets show only a name in column 0, while single change entries fill columns 1 to 3
 * with the column name, original value and modified value. The ILabelProvider text and image
 * methods return null, so all drawing goes through update.
 */
package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.ui.model.BaseModel;
import com.ca.db2.editor.ui.model.ChangeEntry;
import com.ca.db2.editor.ui.model.ChangeEntrySet;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;

public class CMLabelProvider extends StyledCellLabelProvider implements
		ILabelProvider {

	static final String cacopyright = "Copyright © 2016 Example Corp";

	/**
	 * Created once for each provider instance.
	 */
	private final Image INSERT = Images.CM_INSERT.createImage();
	private final Image UPDATE = Images.CM_UPDATE.createImage();

	@Override
	public void update(ViewerCell cell) {
		String column = getValue(cell);
		// When getValue gives null, the cell's text, image and styles are left as they were before
		// super.update.
		if (column != null) {
			final StyledString text = new StyledString();
			text.append(column);
			// The suffix gets the decoration style, and its style ranges are applied after the
			// plain text is set.
			text.append(suffix(cell), StyledString.DECORATIONS_STYLER);
			cell.setImage(getImage(cell));
			cell.setText(text.toString());
			cell.setStyleRanges(text.getStyleRanges());
		}
		super.update(cell);
	}
	
	
	
	private String getValue(ViewerCell cell) {
		// For columns other than 0, the element falls through to the type checks that follow.
		if (CMUtils.isChangeSet(cell.getElement())) {
			switch (cell.getColumnIndex()) {
			case 0:
				return ((BaseModel) cell.getElement()).getName();
			default:
				break;
			}
		}

		if (CMUtils.isChangeEntrySet(cell.getElement())) {
			final ChangeEntrySet entrySet = (ChangeEntrySet) cell.getElement();
			switch (cell.getColumnIndex()) {
			case 0:
				return entrySet.getName();
			default:
				break;
			}
		}

		if (CMUtils.isChangeEntry(cell.getElement())) {
			final ChangeEntry entry = (ChangeEntry) cell.getElement();
			switch (cell.getColumnIndex()) {
			case 0:
				return null;
			case 1:
				return entry.getColumnName();
			case 2:
				// A null value leaves the cell untouched instead of showing "null".
				return entry.getOriginalValue() != null ? entry
						.getOriginalValue().toString() : null;
			case 3:
				return entry.getModifiedValue() != null ? entry
						.getModifiedValue().toString() : null;
			default:
				break;
			}
		}

		return null;
	}
	
	@Override
	public Image getImage(Object element) {
		return null;
	}

	@Override
	public String getText(Object element) {
		return null;
	}

	@Override
	public String getToolTipText(Object element) {
		// element must be a BaseModel, or the cast fails.
		final BaseModel model = (BaseModel) element;
		return model.getTooltip();
	}

	/**
	 * Only column 0 of an entry set gets a suffix, "   [ " + change type + ", " + status + " ]";
	 * every other cell gets "".
	 */
	private String suffix(ViewerCell cell) {
		if (cell.getElement() instanceof ChangeEntrySet
				&& cell.getColumnIndex() == 0) {
			final ChangeEntrySet entrySet = (ChangeEntrySet) cell.getElement();
			return new StringBuilder()
				.append("   [ ")
				.append(entrySet.getChangeType().toString())
				.append(", ")
				.append(entrySet.getStatus().toString())
				.append(" ]")
				.toString();
		}
		return "";
	}

	private Image getImage(ViewerCell o) {
		if (o.getElement() instanceof ChangeEntrySet) {
			// Any change type other than INSERT shows the update icon.
			if (((ChangeEntrySet) o.getElement()).getChangeType() == ChangeEntrySet.ChangeType.INSERT)
				return INSERT;
			return UPDATE;
		}
		return null;
	}
}
