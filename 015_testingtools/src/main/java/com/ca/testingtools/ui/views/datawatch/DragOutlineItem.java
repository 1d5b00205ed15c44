/*
 * Acts as the drag source for a structured viewer of watch data. dragStart cancels the drag unless
 * the current selection is non-empty and every selected element is an IWatchData. dragSetData, for
 * the resource transfer type only, builds an IWatchData array of clones of the selected Variable
 * elements, so the drop side gets copies rather than the viewer's own objects.
 */
package com.ca.testingtools.ui.views.datawatch;

import com.ca.testingtools.core.IWatchData;
import com.ca.testingtools.core.Variable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.ui.part.ResourceTransfer;

/**
 * Drag source that supplies clones of the selected watch variables.
 *
 */
public class DragOutlineItem extends DragSourceAdapter
{
	static String cacopyright = "Copyright (c) 2016 Example Corp";
	private static final String COULD_NOT_DRAG_AND_DROP = "Could not drag and drop";
	
	Logger log = Logger.getLogger(getClass().getName());
	
	/**
	 * StructuredViewer reference
	 */
	private StructuredViewer viewer;
	/**
	 * Constructor
	 * @param viewer StructuredViewer
	 */
	public DragOutlineItem(StructuredViewer viewer)
	{
		// The viewer must be non-null, because both drag callbacks read its selection.
		this();
		this.viewer = viewer;
	}

	private DragOutlineItem()
	{
	}

	/**
	 * Method dragStart.
	 * @param event DragSourceEvent
	 */
	public void dragStart(DragSourceEvent event)
	{
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		if (!selection.isEmpty())
		{
			List<?> list = selection.toList();
			for (Object o : list)
			{
				if (!(o instanceof IWatchData))
				{
					// One element of another type is enough to cancel the whole drag.
					event.doit = false;
					break;
				}
			}
		} 
		else
		{
			event.doit = false;
		}
		log.log(Level.FINE, "Drag result:{0}", Boolean.valueOf(event.doit));
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.DragSourceListener#dragSetData(org.eclipse.swt.dnd.DragSourceEvent)
	 */
	public void dragSetData(DragSourceEvent event)
	{
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();

		// For any other transfer type, event.data is left unset.
		if (!ResourceTransfer.getInstance().isSupportedType(event.dataType))
		{
			return;
		}
		// Capacity is the selection size, but the array can end up shorter: elements that are not
		// Variable, or whose clone fails, are skipped.
		ArrayList<IWatchData> list = new ArrayList<IWatchData>(selection.size());
		for (Iterator<?> iter = selection.iterator(); iter.hasNext();)
		{
			Object object = iter.next();

			if (object instanceof Variable)
			{
				Variable variable = (Variable) object;
				try
				{
					Variable clone = (Variable) variable.clone();
					list.add(clone);
				} catch (CloneNotSupportedException e)
				{
					// A failed clone is reported and logged, and the loop goes on with the
					// remaining elements.
					MessageDialog.openInformation(null, "Error", COULD_NOT_DRAG_AND_DROP);
					log.log(Level.WARNING, COULD_NOT_DRAG_AND_DROP, e);
				}
			}
		}
		event.data = list.toArray(new IWatchData[list.size()]);
		return;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.DragSourceListener#dragFinished(org.eclipse.swt.dnd.DragSourceEvent)
	 */
	@Override
	public void dragFinished(DragSourceEvent event)
	{
		super.dragFinished(event);
	}

	/**
	 * Method getViewer  returns the viewer
	 * @return viewer StructuredViewer
	 */
	protected StructuredViewer getViewer()
	{
		return viewer;
	}
}
