/*
 * Builds an SWT Composite under the given parent as soon as it is constructed. Its grid layout has
 * the requested number of columns, not forced to equal width. Callers place their widgets in
 * getComposite().
 */
package com.ca.filemaster.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class FMCompositeBox extends FMWizardPage {

	private GridData gridData;
	private int numColumns;
	private Composite composite;
	
	public FMCompositeBox(Composite parent, int numColumns) {
		this(parent,numColumns,null);
	}
	
	/**
	 * gridData may be null, as the two-argument constructor passes, leaving the composite without
	 * layout data.
	 */
	public FMCompositeBox(Composite parent, int numColumns, GridData gridData) {
		this.gridData = gridData;
		this.numColumns = numColumns;
		createControl(parent);
	}
	
	public void createControl(Composite parent) {
		composite = new Composite(parent,SWT.NONE);
		GridLayout gl = new GridLayout(numColumns,false);
		composite.setLayout(gl);
		composite.setLayoutData(gridData);		
	}
	
	public Composite getComposite() {
		return composite;
	}

}
