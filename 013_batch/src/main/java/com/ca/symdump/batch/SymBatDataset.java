/*
 * Stands for one index dataset under a batch profile. requestContents hands already loaded entries
 * to the container on the UI thread, or schedules a SymBatListJob to fetch them from the server;
 * isEnabled gates both.
 */
package com.ca.symdump.batch;

import com.ca.symdump.SymdumpDatset;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.core.IProfileSetContent;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.progress.UIJob;

public class SymBatDataset extends SymdumpDatset {
	 static String cacopyright = "Copyright (c) 2016 Acme";

	public SymBatDataset(TT_TreeItem parent) {
		super(parent);
	}

	public void requestContents(IProfileSetContent container) {
		if (!isEnabled())
			return;
		Object[] contents = getList();
		// An empty list triggers a fresh fetch. headerMap is cleared first so that the job's
		// header record rebuilds it before any entries are parsed.
		if (contents.length == 0) {
			headerMap.clear();
			TTServer server = (TTServer) getParent().getParent(TTServer.class).getValue();
			SymBatListJob job = new SymBatListJob(this, server, container);
			job.schedule();
		} else {
			UIJob job = new UIJob("job") {
				public IStatus runInUIThread(IProgressMonitor monitor) {
					container.addContent(contents, true);
					return new Status(Status.OK, "com.ca.symdump.batch", Status.OK, "done", null);
				}
			};
			job.schedule();
		}
	}

	public boolean isEnabled() {
		BatchProfileNode batchNode = (BatchProfileNode) getParent().getParent(BatchProfileNode.class).getValue();
		try {
			if (batchNode.isEnabled()) {
				return true;
			} else {
				batchNode.reportCavhconfError();
			}
		} catch (TTException e) {
			batchNode.reportCavhconfError(e);
		}
		return false;
	}
}
