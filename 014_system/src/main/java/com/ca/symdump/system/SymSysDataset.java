/*
 * Lists the dumps of one index dataset into a profile container. The first request starts a
 * background SymSysListJob, which fetches the index from the server and rebuilds the header map.
 * Later requests reuse the cached list and add it to the container on the UI thread.
 */
package com.ca.symdump.system;

import com.ca.symdump.SymdumpDatset;
import com.ca.testingtools.core.IProfileSetContent;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.progress.UIJob;

public class SymSysDataset extends SymdumpDatset {
	static String cacopyright = "Copyright (c) 2016 Example Corp";

	/**
	 * Constructor
	 * @param parent
	 */
	public SymSysDataset(TT_TreeItem parent) {
		super(parent);
	}
	/**
	 * implement interface
	 * 
	 * @param container
	 */
	public void requestContents(IProfileSetContent container) {
		Object[] contents = getList();
		// An empty list means nothing has been fetched yet. The header map is cleared so the job's
		// header records rebuild it before any dump record reads it.
		if (contents.length == 0 ) {
			headerMap.clear();
			// The server is found by walking up to the nearest TTServer ancestor of the parent
			// tree item.
			TTServer server = (TTServer)getParent().getParent(TTServer.class).getValue();
			SymSysListJob reqList = new SymSysListJob(this, server, container);
			reqList.schedule();
		} else {
			/*
			 * UI thread
			 */
			UIJob addChildren=new UIJob("job") //$NON-NLS-1$
			{  
				public IStatus runInUIThread(IProgressMonitor monitor)
				  {
					  container.addContent(contents, true);
				      return new Status(IStatus.OK,"com.ca.symdump.system",IStatus.OK,"done",null); //$NON-NLS-1$ //$NON-NLS-2$
				  } 
			};
			addChildren.schedule();
		}
		
	}
}
