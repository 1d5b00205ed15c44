/*
 * Rules page for one CRL layout, built on GenericUpdate2Page, which supplies fields, lineNumber,
 * the checkbox tree, tempLayout and checkedStatus. Each context-menu item either opens a
 * field-name wizard for the selected field or appends an empty typed literal to the value of the
 * field at lineNumber, then refreshes the tree. doFinish copies the check states into tempLayout
 * and stores it into the CRL at selectedIndex.
 */
package com.ca.filemaster.customlayout.wizards;

import com.ca.filemaster.common.CRLClass;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.GenericUpdate2Page;
import com.ca.filemaster.layout.wizards.FieldNameWizard;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class CRLUpdate2Page extends GenericUpdate2Page implements SelectionListener {
	static final String cacopyright = "Copyright (c) 2016 Example Vendor";
	protected final String CONTEXT_HELP_ID = "com.ca.filemaster.help.modifyCLRules";

	public CRLUpdate2Page(String pageName, String title, CRLClass crl, int selectedIndex, FileMasterServer server) {
		super(pageName, title, crl, selectedIndex, server, true);
	}
	
	/**
	 * Create menu item for context menu on the second wizard page.
	 * @param parent The parent menu
	 * @param label The menu item text
	 */
	@Override
	public void createMenuItem(Menu parent, String label) {
		final MenuItem itemPush = new MenuItem(parent, SWT.PUSH);
		itemPush.setText(label);
		itemPush.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent (Event e) {
				// Reads the current value of the field on the active line, the base for any
				// appended literal.
				String value = ((CRLClass.LayoutField) fields.get(lineNumber)).getValue();	
				if(((MenuItem)e.widget).getText().equals("Field Name...")){
					// could be sub field - get value from currently selected leaf
					CRLClass.LayoutField selectedLayoutField = (CRLClass.LayoutField) checkboxTreeViewer.getTree().getSelection()[0].getData();
					
					dialog = new TestingToolsWizardDialog(getShell(),
					new FieldNameWizard(crl.getLayout(selectedIndex).getLayoutDataset(), crl.getLayout(selectedIndex).getLayoutMember(),
					crl.getLayout(selectedIndex).getTopLayoutField(), false, server, selectedLayoutField));
					dialog.create();
					dialog.open();
				}
				else if(!value.matches("[0-9A-Za-z'\"\\s]*")){
					value = "";
				}
				// Each type label appends a space, its letter and an empty quoted literal, e.g. "X
				// - Hex" on an empty value gives " X'' ".
				if(((MenuItem)e.widget).getText().equals("C - Character")){
					((CRLClass.LayoutField) fields.get(lineNumber)).setValue(value+" C'' ");
				}
				else if(((MenuItem)e.widget).getText().equals("T - Text")){
					((CRLClass.LayoutField) fields.get(lineNumber)).setValue(value+" T'' ");
				}
				else if(((MenuItem)e.widget).getText().equals("X - Hex")){
					((CRLClass.LayoutField) fields.get(lineNumber)).setValue(value+" X'' ");
				}
				else if(((MenuItem)e.widget).getText().equals("P - Packed")){
					((CRLClass.LayoutField) fields.get(lineNumber)).setValue(value+" P'' ");
				}
				else if(((MenuItem)e.widget).getText().equals("B - Binary")){
					((CRLClass.LayoutField) fields.get(lineNumber)).setValue(value+" B'' ");
				}
				else if(((MenuItem)e.widget).getText().equals("N - Numeric")){
					((CRLClass.LayoutField) fields.get(lineNumber)).setValue(value+" N'' ");
				}
				checkboxTreeViewer.refresh();
			}
		});
	}
	@Override
	public boolean doFinish() {
		// checkedStatus is read by the same index as the layout fields, so both must have entries
		// in the same order.
		for(int i = 0; i < tempLayout.getLayoutFields().size(); i++)
			tempLayout.getLayoutFields().get(i).setSelected(checkedStatus[i]);
		// Replaces the layout at selectedIndex in the shared CRL with the edited copy.
		crl.setLayout(selectedIndex, tempLayout);
		return true;
	}
}
