/*
 * Stands in for a table page when a view has no data. It shows only one centred label. Setters
 * ignore their input and getters return null or 0, so callers get no DSN, viewer, selection
 * provider or help ID from it.
 */
package com.ca.mat.views.pages;

import com.ca.mat.common.table.IMATTableViewer;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;

public class EmptyPage extends AnalysisPage {

	static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";

	/**
	 * Stays null until createControl runs, so getControl returns null and setMessage throws before
	 * then.
	 */
	Label label;
	private String dsn;
	private String ID = "com.ca.mat.pages.empty";

	@Override
	public void createControl(Composite parent) {

		// The label is the page's whole control; its default text is replaced only through
		// setMessage.
		label = new Label(parent, SWT.CENTER | SWT.SHADOW_IN);
		label.setText("No Data is available for this view."); //$NON-NLS-1$
	}

	@Override
	public Control getControl() {

		return label;
	}

	@Override
	public void setMenu(Menu popup) {
		/* menus are not used */
	}

	/**
	 * Ignored, so getDSN keeps returning null whatever is passed in.
	 */
	@Override
	public void setDSN(String dsn) { 
	}

	@Override
	public void setType(int type) {
	}

	public void setMessage( String message) {
		
		label.setText(message);
	}

	@Override
	public String getId() {

		return ID;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {

		return null;
	}

	@Override 
	public String getDSN() {
		
		return null;
	}
	
	@Override 
	public int getType() {
		
		// Always reports type 0, because setType discards the value it is given.
		return 0;
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}
	
	public IMATTableViewer getViewer() {
		return null;
	}

	public void loseFocus() {
	}

	@Override
	public String getContextHelpId() {
		return null;
	}
}
