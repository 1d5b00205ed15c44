/*
 * Supplies the editing behaviour for a line-number column in a table of FileMasterRecord rows.
 * Each cell shows the record's number as text, and an edit that starts with a dot is stored as the
 * record's label, cut to six characters when too long. getCellEditor builds a text editor whose
 * length limit comes from the record field at index count, and whose Tab keys move the table
 * selection row by row. canEdit returns false for every element, so JFace does not open this
 * editor through its normal editing path.
 */
package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.FileMasterRecord;
import com.ca.filemaster.common.FileMasterRecordField;

import java.util.logging.Logger;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Text;

public class MultiRecordLineNumberEditingSupport extends EditingSupport
{
	/**
	 * A logger for logging
	 */
	private Logger log = Logger
			.getLogger(MultiRecordLineNumberEditingSupport.class.getName());

	/**
	 * The viewer
	 */
	private TableViewer viewer;
	
	private ColumnViewer columnViewer;
	
	/**
	 * Index into a record's field list; getCellEditor uses that field's getMaxLengthP as the text
	 * limit when the record has more than count fields.
	 */
	private int count;

	/**
	 * Create a new MultiRecordLineNumberEditingSupport with a parent viewer
	 * 
	 * @param viewer
	 */
	public MultiRecordLineNumberEditingSupport(TableViewer viewer, ColumnViewer columnViewer, int count)
	{
		// The editing support is bound to columnViewer, while refreshes and the editor's parent
		// table come from viewer.
		super(columnViewer);
		this.viewer = viewer;
		this.columnViewer = columnViewer;
		this.count = count;
	}

	/*
	 * @see EditingSupport#canEdit(Object)
	 */
	protected boolean canEdit(Object element)
	{
		return false;
	}

	/*
	 * @see EditingSupport#setValue(Object, Object)
	 */
	protected void setValue(Object element, Object newName)
	{
		if(element instanceof FileMasterRecord)
		{
		FileMasterRecord m = (FileMasterRecord) element;

		// Only non-empty input beginning with a dot becomes a label; any other input leaves the
		// record unchanged, but the viewer is still refreshed.
		if(newName != null && !newName.toString().isEmpty() && newName.toString().startsWith(".", 0))
		{
		// Input of up to seven characters is kept whole, and longer input is cut to its first six,
		// so ".ABCDEFG" (8 chars) is stored as ".ABCDE".
		if(newName.toString().length() > 7)
		{
			newName = newName.toString().subSequence(0, 6);
		}
		m.setLabelForRecord((String) newName);
		}
		
		viewer.refresh();
		}
	}

	/*
	 * @see EditingSupport#getValue(Object)
	 */
	protected Object getValue(Object element)
	{
		if(element instanceof FileMasterRecord)
		{
		FileMasterRecord m = (FileMasterRecord) element;
		// The editor starts from the record number as a decimal string, not from the label.
		return Integer.toString(m.getNumber());
		}
		
		return element;
	}

	/*
	 * @see EditingSupport#getCellEditor(Object)
	 * 
	 * @return CellEditor
	 */
	protected CellEditor getCellEditor(final Object element)
	{
		// Six is the default limit and also the fallback when the chosen field reports 0; with
		// count 2 and three fields whose third has getMaxLengthP 8, the limit is 8.
		int limit = 6;
		final TextCellEditor textEditor = new TextCellEditor(viewer.getTable());
		if(element instanceof FileMasterRecord)
		{
		FileMasterRecord m = (FileMasterRecord) element;
    	if(m.getRecordFields().size() > count)
    	{
		limit = m.getRecordFields().get(count).getMaxLengthP();
		if(limit == 0)
			limit = 6;
    	}
		}
		((Text) textEditor.getControl()).setTextLimit(limit);
		
		textEditor.getControl().addTraverseListener(new TraverseListener() {
			
			@Override
			public void keyTraversed(TraverseEvent e) {
				// Tab moves focus back off the editor and selects the next row, and cancelling the
				// event stops SWT from also moving focus out of the table; on the last row the
				// selection is cleared and the traversal goes ahead.
				if(e.detail == SWT.TRAVERSE_TAB_NEXT)
				{
					textEditor.getControl().traverse(SWT.TRAVERSE_TAB_PREVIOUS);
					int selectedElement = viewer.getTable().getSelectionIndex();
					if((selectedElement + 1) < viewer.getTable().getItemCount())
					{
						viewer.getTable().setSelection(selectedElement + 1);
						e.doit = false;
					}
					else
						viewer.getTable().setSelection(-1);
				}
				else if(e.detail == SWT.TRAVERSE_TAB_PREVIOUS)
				{
					// Shift+Tab is turned into a Return traversal on the editor control.
					textEditor.getControl().traverse(SWT.TRAVERSE_RETURN);
				}
			}
		});
		 
		return textEditor;
	}
}
