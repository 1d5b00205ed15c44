/*
 * Builds the change manager's tree columns. getColumnModels lists the object name, column,
 * original value and modified value headings in that order, and createColumns adds one movable,
 * resizable TreeViewerColumn for each model. The constructor takes the viewer from the
 * ChangeManager, so the viewer must already exist then. The column order gives the indexes 0 to 3
 * that CMLabelProvider reads.
 */
package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.ui.i18n.CMBundle;
import com.ca.db2.editor.ui.widgets.ChangeManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;

public class CMColumnsHandler {
	
	static final String cacopyright = "Copyright © 2016 Example Corp";

	ChangeManager changeManager;
	TreeViewer viewer;
	List<CMColumnModel> columnModels;
	
	public CMColumnsHandler(ChangeManager changeManager) {
		this.changeManager = changeManager;
		this.viewer = changeManager.getViewer();
		this.columnModels = new ArrayList<CMColumnModel>();
	}

	/**
	 * Create columns and associate with labels
	 */
	public void createColumns() {
		
		final List<CMColumnModel> columnModels = getColumnModels();
		for (CMColumnModel model : columnModels) {
			final TreeViewerColumn viewerColumn = new TreeViewerColumn(
					viewer, SWT.NONE);
			viewerColumn.getColumn().setMoveable(true);
			viewerColumn.getColumn().setResizable(true);
			viewerColumn.getColumn().setText(model.getName());
			viewerColumn.getColumn().setToolTipText(model.getTooltip());
			viewerColumn.getColumn().setWidth(
					model.getWidth() == 0 ? 350 : model.getWidth());
			// Each column gets its own provider, and each provider creates its own two images.
			viewerColumn.setLabelProvider(new CMLabelProvider());
		}
	}
	
	/**
	 * Appends to the handler's list without clearing it first, so each call adds four more entries
	 * to whatever is already there.
	 */
	private List<CMColumnModel> getColumnModels() {
		
		CMColumnModel object = new CMColumnModel(CMBundle.OBJECT_NAME, CMBundle.TOOLTIP_OBJECT_NAME, false);
		columnModels.add(object);
		
		CMColumnModel column = new CMColumnModel(CMBundle.COLUMN, CMBundle.TOOLTIP_COLUMN, false);
		columnModels.add(column);
		
		CMColumnModel originalValue = new CMColumnModel(CMBundle.ORIGINAL_VALUE, CMBundle.TOOLTIP_ORIGINAL_VALUE, false);
		columnModels.add(originalValue);
		
		CMColumnModel modifiedValue = new CMColumnModel(CMBundle.MODIFIED_VALUE, CMBundle.TOOLTIP_MODIFIED_VALUE, false);
		columnModels.add(modifiedValue);
		
		return columnModels; 
	
	}
}
