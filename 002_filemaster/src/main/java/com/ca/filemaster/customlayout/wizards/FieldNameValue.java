/*
 * A wizard holding one FieldNameValuePage, built in addPages with the title FieldName and a fixed
 * field name value; its performFinish returns false.
 */
package com.ca.filemaster.customlayout.wizards;

import java.util.ArrayList;

import org.eclipse.jface.wizard.Wizard;

public class FieldNameValue extends Wizard {
	
	static final String cacopyright = "Copyright (c) 2016 CA"; //$NON-NLS-1$
	
	ArrayList<String> test = new ArrayList<String>();
	
	// ***** class member variables *****
	private FieldNameValuePage page;
	
	public FieldNameValue()
	{
		setWindowTitle("FieldName"); //$NON-NLS-1$

	}
	
	public void addPages()
	{
		page = new FieldNameValuePage("FieldName", "hi"); //$NON-NLS-1$
			addPage(page);
	}
	
	
		
	public boolean performFinish()
	{
		return false;
	}
	

}
