/*
 * Shows, above a JVM analysis page, a row of header labels for the JVM context that the page's
 * records are restricted to; subclasses supply the content. A caller stores the restrictions once
 * through setContextRestrictions. createHeaderPart builds the labels, and refreshHeader copies
 * restriction values into them, so createHeaderPart must run first. The restrictions are cloned on
 * the way in and on the way out.
 */
package com.ca.mat.views.subpages;

import com.ca.testingtools.common.HexUtil;
import com.ca.mat.views.pages.AnalysisPageBasic;
import com.ca.mat.views.pages.JVMPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Displays the JVM context of a subpage in its header.
 * Actual content is provided by implementing class
 */
public abstract class AbstractJVMSubpage  extends AnalysisPageBasic {
	
	static final String cacopyright = "Copyright \u00a9 2015 Acme";

	/**
	 * Criteria to restrict the records displayed in this page.
	 */
	protected JVMPage.JVMContextRestrictions contextRestrictions  = null;
	/**
	 * Returns a clone, or null while no restrictions are held.
	 */
	public JVMPage.JVMContextRestrictions getContextRestrictions() { 
	    if ( contextRestrictions == null ) return null;
		return contextRestrictions.clone(); 
	}

	/**
	 * Only the first call stores anything; later calls are ignored. The argument is cloned, so it
	 * must be non-null.
	 */
	public void setContextRestrictions(JVMPage.JVMContextRestrictions contextRestrictions) { 
		if (this.contextRestrictions == null)
			this.contextRestrictions = contextRestrictions.clone();
	}
	
	private Composite wrapper;
	private Label methodLabel;
	private Label sourceLabel;
	private Label threadLabel;
	private Label processLabel;
	private Label modeLabel;
	private Label moduleLabel;
	
	/**
	 * The wrapper fills the parent's width through its GridData, and the RowLayout places the
	 * labels in creation order.
	 */
	@Override
	public void createHeaderPart(Composite parent) {
		wrapper = new Composite(parent, SWT.NONE);
		wrapper.setLayout(new RowLayout());
		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		wrapper.setLayoutData(gridData);
		modeLabel = new Label(wrapper, 4);
		moduleLabel = new Label(wrapper, 4);
		methodLabel = new Label(wrapper, 4);
		sourceLabel =  new Label(wrapper, 4);
		processLabel =  new Label(wrapper, 4);
		threadLabel =  new Label(wrapper, 4);
	}

	/**
	 * Set text of context labels in the header section
	 */
	public void refreshHeader() {
		// A label changes only when its value is non-null, so a missing value leaves its earlier
		// text in place. With no restrictions, nothing is updated.
		if (contextRestrictions != null){
			if (contextRestrictions.getFrom() != null){
				modeLabel.setText("Mode: " + contextRestrictions.getFrom() + "    ");
			}
			else if (contextRestrictions.getDataMode() != null) {
				modeLabel.setText("Mode: " + this.getTitleText() + "    ");
			}
			
			if (contextRestrictions.getDataMode() != null){
				moduleLabel.setText("Methods: " + this.getTitleText() + "    ");
			}
			
			if (contextRestrictions.getJVMMethodName() != null) { 
				methodLabel.setText("Method: " + contextRestrictions.getJVMMethodName() + "    ");
			}
			if (contextRestrictions.getJVMMethodSource() != null) { 
				sourceLabel.setText("Source: " + contextRestrictions.getJVMMethodSource() + "    ");
			}
			if (contextRestrictions.getJVMProcess() != null) { 
				processLabel.setText("Process: " + (HexUtil.Squeeze(contextRestrictions.getJVMProcess() )) + "     ");
			}
			if (contextRestrictions.getJVMThread() != null) { 
				threadLabel.setText("Thread: " + (contextRestrictions.getJVMThread() + "     "));
			}
			// Lays out the parent and its descendants again so the labels resize to fit their new
			// text.
			wrapper.getParent().layout(true, true);
		}
	};
	
	/**
	 * Maps the data-mode code to a display word: "data_mode_via" gives "Via", and any unlisted
	 * code gives "Unknown". Callers reach it only after getDataMode is checked for non-null,
	 * because equals is called on that value.
	 */
	private String getTitleText() {
        String mode = "";
        String modeSubtype = contextRestrictions.getDataMode();

        if (modeSubtype.equals("data_mode_application")) {
            mode = "Application";
        } else if (modeSubtype.equals("data_mode_via")) {
            mode = "Via";
        } else if (modeSubtype.equals("data_mode_current")) {
            mode = "Current";
        } else {
            mode = "Unknown";
        }

        return mode;
    }

}
