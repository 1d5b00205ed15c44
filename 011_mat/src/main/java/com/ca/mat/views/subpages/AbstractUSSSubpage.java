/*
 * Shows, above a USS analysis page, header labels for the process and thread that the page's
 * records are restricted to; subclasses supply the content. Restrictions are stored once as a
 * clone through setContextRestrictions. createHeaderPart builds the labels and refreshHeader fills
 * them, so the header must be built first.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.views.pages.AnalysisPageBasic;
import com.ca.mat.views.pages.USSViewPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Displays the USS context of a subpage in its header.
 * Actual content is provided by implementing class
 */
public abstract class AbstractUSSSubpage  extends AnalysisPageBasic {
	
	static final String cacopyright = "Copyright \u00a9 2015 Acme";

	/**
	 * Criteria to restrict the records displayed in this page.
	 */
	protected USSViewPage.USSContextRestrictions contextRestrictions  = null;
	public USSViewPage.USSContextRestrictions getContextRestrictions() { 
	    if ( contextRestrictions == null ) return null;
		return contextRestrictions.clone(); 
	}

	/**
	 * Ignored once restrictions are held. The argument is cloned, so it must be non-null.
	 */
	public void setContextRestrictions(USSViewPage.USSContextRestrictions contextRestrictions) { 
		if (this.contextRestrictions == null)
			this.contextRestrictions = contextRestrictions.clone();
	}
	
	private Composite wrapper;
	private Label processLabel;
	private Label threadLabel;
	
	@Override
	public void createHeaderPart(Composite parent) {
		wrapper = new Composite(parent, SWT.NONE);
		wrapper.setLayout(new RowLayout());
		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		wrapper.setLayoutData(gridData);
		processLabel =  new Label(wrapper, 4);
		threadLabel =  new Label(wrapper, 4);
	}

	/**
	 * Set text of context labels in the header section
	 */
	public void refreshHeader() {
		// Labels whose values are null keep their earlier text. With no restrictions, nothing
		// changes.
		if (contextRestrictions != null){
			if (contextRestrictions.getProcessId() != null) { 
				processLabel.setText("Process ID: " + contextRestrictions.getProcessId() + "     ");
			}
			// Only the first half is null-checked, and the two thread ID halves are joined with no
			// separator between them.
			if (contextRestrictions.getThreadIdHalf1() != null) { 
				threadLabel.setText("Thread ID: " + contextRestrictions.getThreadIdHalf1() + contextRestrictions.getThreadIdHalf2() + "     ");
			}
			// Lays out the parent again so the labels fit their new text.
			wrapper.getParent().layout(true, true);
		}
	};
}
