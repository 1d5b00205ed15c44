package com.ca.testingtools.protsym.wizards;

import com.ca.testingtools.protsym.Member;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.wizard.Wizard;
import org.w3c.dom.NodeList;

/**
 * Lets the user pick one member from a PROTSYM NodeList; getSelected returns it after Finish, or
 * null after Cancel.
 */
public class SelectProtsymWizard extends Wizard 
{
	static final String cacopyright = "Copyright © 2016 CA";
	
	private static final String sourceClass = SelectProtsymWizard.class.getName();

	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();

	// Passed to wizard
	//
	private NodeList protsyms;
	
	// Obtain from wizard page
	//
	private Member selected = null;
		
	// Wizard page (for forward reference)
	//
	private SelectProtsymWizardPage page;
	
	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. It takes the checked member from the page.
	 */
	public boolean performFinish() {
		
		// Returning false when nothing is checked keeps the wizard open.
		selected = page.getSelection();
	
		if(selected != null) { 
			return true;
		} else {		
			return false;
		}
	}
	
	@Override
	public void addPages() {
		// init must run first so the page receives the NodeList.
		page = new SelectProtsymWizardPage("Add listing into PROTSYM", protsyms);
		addPage(page);
		super.addPages();
	}
	 
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performCancel()
	 */
	@Override
	public boolean performCancel() {
		// Cleared so a caller reading getSelected after Cancel never sees an earlier choice.
		selected = null;
		return super.performCancel();
	}

	public void init(NodeList protsyms) {
		this.protsyms = protsyms;
	}
	
	public Member getSelected() {
		return selected;
	}

}
