package com.ca.mat.views.pages;

import com.ca.mat.views.IAnalysisPagePresentation;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * A page in the Analysis view.  The page represents a "perspective" which shows one table.  
 * There may be many different pages.
 * 
 *
 */
public abstract class AnalysisPage {
	static final String cacopyright = "Copyright © 2015 Example Vendor";

	/**
	 * Create the control for this page.  This method may only be called once per page.
	 * @param parent
	 */
	public abstract void createControl(Composite parent);
	
	/**
	 * 
	 * @return the control used for this page.
	 */
	public abstract Control getControl();
	
	/**
	 * Set a context menu for this page's viewer.  This method may only be called
	 * after {@link AnalysisPage#createControl(Composite)}.
	 * @param menu
	 */
	public abstract void setMenu(Menu menu);
	
	/**
	 * Set the DSN of this page.
	 * @param dsn
	 */
	public abstract void setDSN(String dsn);
	
	/**
	 * 
	 * @return a DSN associated with this page, or null if none has been set
	 */
	public abstract String getDSN();
	
	public abstract ISelectionProvider getSelectionProvider();
	
	/**
	 * @return the context help ID of this page
	 */
	public abstract String getContextHelpId();
	
	/**
	 * Set the mode with which to present.  The type reflects the type of data
	 * being displayed, e.g. Total, Active, etc.
	 * @param type
	 */
	public abstract void setType(int type);
	
	/**
	 * 
	 * @return the type with which this page was set.
	 */
	public abstract int getType();
	
	/**
	 * 
	 * @return the ID of this page.
	 */
	public abstract String getId();
	
	/**
	 * Return the expected size of this page.  By default, this will be 700 x 400.
	 * @return
	 */
	public Point getExpectedSize() {
		// Subclasses override this to request a different size; callers treat it as a hint.
		return new Point(700,400);
	}
	
	/**
	 * Dispose this page.
	 */
	public void dispose() {
		// The control is null before createControl has run, so calling dispose early does nothing.
		if (getControl() != null) {
			getControl().dispose();
		}
	}
	/**
	 * Package-private; it is set through setPresentation and may be null until then.
	 */
	IAnalysisPagePresentation presentation;
	
	public IAnalysisPagePresentation getPresentation() {
		return presentation;
	}
	
	public void setPresentation(IAnalysisPagePresentation presentation) {
		this.presentation = presentation;
	}
	
}
