package com.ca.testingtools.ui.views.datawatch;

import com.ca.testingtools.core.IWatchData;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;

/**
 * Drop adapter that adds dropped watch data to the WatchData view.
 *
 */
public class DroptoWatchView extends ViewerDropAdapter
{
	static String cacopyright = "Copyright (c) 2016 Example Corp";

	Logger log = Logger.getLogger(getClass().getName());
	
	private WatchData view;
	

	/**
	 * Constructor for DropToWatchView.
	 * @param wdata WatchData
	 */
	public DroptoWatchView(WatchData wdata)
	{
		super(wdata.getViewer());
		this.view = wdata;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerDropAdapter#performDrop(java.lang.Object)
	 */
	@Override
	public boolean performDrop(Object data)
	{
		if (data instanceof IWatchData[])
		{
			// The data is added to the view, but false is still returned on every path.
			view.addContent((IWatchData[]) data);
		} 
		else
		{
			return false;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerDropAdapter#validateDrop(java.lang.Object, int, org.eclipse.swt.dnd.TransferData)
	 */
	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType)
	{
		// A drop is allowed only onto an existing watch item; drops on empty space are rejected.
		boolean result = target instanceof IWatchData;
		if (!result)
		{
			// only rejected drops are logged
			log.log(Level.FINE, "Validate result:{0} {1} {2}", new Object[] {Boolean.valueOf(result), target, transferType});
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerDropAdapter#dropAccept(org.eclipse.swt.dnd.DropTargetEvent)
	 */
	@Override
	public void dropAccept(DropTargetEvent event)
	{
		super.dropAccept(event);
	}
}
