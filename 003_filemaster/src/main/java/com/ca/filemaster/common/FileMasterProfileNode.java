/*
 * Base for profile tree nodes whose subclasses supply XMLProfile options for a node. An options
 * view is optional and is attached afterwards through setOptionsView.
 */
package com.ca.filemaster.common;

import com.ca.testingtools.core.ProfileNode;
import com.ca.testingtools.core.XMLProfile;

import org.eclipse.ui.IViewPart;

public abstract class FileMasterProfileNode extends ProfileNode {
	static final String cacopyright = "Copyright \u00a9 2016 Vendor";

	private IViewPart viewPart = null;
	
	abstract public XMLProfile getOptions(ProfileNode node);
	
	/**
	 * True only once a non-null view has been set.
	 */
	public boolean hasOptions() {
		if(viewPart != null){
			return true;
		}
		return false;
	}

	/**
	 * @param viewPart the viewPart to set
	 */
	public void setOptionsView(IViewPart viewPart) {
		this.viewPart = viewPart;
	}
	


}
