/*
 * Represents a dataset tree node that mirrors two boolean flags, ndvrsym and ndvrleasm, as
 * attributes on its parent's XML element, and supplies its contents to a container. setParent
 * reads both flags from the element, and each setter writes its flag back, so the element holds
 * the persisted values. requestContents schedules a background list job when no contents are
 * cached; otherwise it schedules a UI job that hands the cached list to the container.
 */
package com.ca.testingtools.protsym;

import com.ca.testingtools.core.Dataset;
import com.ca.testingtools.core.IProfileSetContent;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.progress.UIJob;
import org.w3c.dom.Element;

public class ProtsymDataset extends Dataset {

    static String cacopyright = "Copyright (c) 2016 Example Corp";
	private static final String NDVRSYM = "ndvrsym";
	private static final String NDVRLEASM = "ndvrleasm";
	public boolean ndvrsym = false;
	public boolean refreshleasm = false;

	public ProtsymDataset(final TT_TreeItem parent) {
		super( parent);
	}
	
	
	@Override
	public void setParent(TT_TreeItem parent) {
		super.setParent(parent);
		Element element = parent.getElement();
		String value = element.getAttribute(NDVRSYM);
		// Any attribute value other than "true", in any letter case, gives false.
		ndvrsym = Boolean.parseBoolean(value);
		value = element.getAttribute(NDVRLEASM);
		refreshleasm = Boolean.parseBoolean(value);
	}

	public void requestContents(final IProfileSetContent container) {
		Object[] contents = getList();
		// With nothing cached, the list is fetched through the server that owns this node's
		// profile, and the job receives this dataset and the container.
		if (contents.length == 0) {
			TT_TreeItem profile = getParent();
			TTServer server = (TTServer) profile.getParent(TTServer.class).getValue();
			ProtsymListJob job = new ProtsymListJob(this, server, container );
			job.schedule();
		} else {
			// The UIJob makes addContent run on the UI thread with the already cached contents.
			UIJob job = new UIJob("job") {
				
				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					container.addContent(contents, true);
					return new Status(IStatus.OK, "com.ca.testingtools.protsym", IStatus.OK, "done", null);
				}
			};
			job.schedule();
		}
			
	}


	public boolean isRefreshleasm() {
		return refreshleasm;
	}


	public void setRefreshleasm(boolean refreshleasm) {
		this.refreshleasm = refreshleasm;
		TT_TreeItem parent = getParent();
		Element element = parent.getElement();
		// Writes the flag back to the parent's element so that setParent reads the same value
		// later.
		element.setAttribute(NDVRLEASM, Boolean.toString(refreshleasm));
	}


	public boolean isNdvrsym() {
		return ndvrsym;
	}


	public void setNdvrsym(boolean ndvrsym) {
		this.ndvrsym = ndvrsym;
		TT_TreeItem parent = getParent();
		Element element = parent.getElement();
		element.setAttribute(NDVRSYM, Boolean.toString(ndvrsym));
	}


	@Override
	public String getText() {
		String text = super.getText();
		if (isNdvrsym()) {
			// The label gains " (NDVRSYM)" only while the flag is on.
			text = text + " (" + NDVRSYM.toUpperCase() + ")";
		}
		return text ;
	}


}
