/*
 * Lets the user pick one PROTSYM listing version from a checkbox table built from a NodeList of
 * XML elements handed to the constructor. The content provider wraps each element in a Member, and
 * ProtsymViewLabelProvider supplies the column texts. Checking or unchecking a row calls
 * updateButtons, so the container re-reads isPageComplete, which is true while at least one row is
 * checked. getSelection then returns the first checked Member, or null when none is checked.
 */
package com.ca.testingtools.protsym.wizards;

import com.ca.testingtools.protsym.Member;
import com.ca.testingtools.protsym.views.list.ProtsymViewLabelProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SelectProtsymWizardPage extends WizardPage {
	private NodeList protsyms;
	
	static final String cacopyright = "Copyright © 2016 CA";
	
	/**
	 * This constructor leaves protsyms null, and getElements reads it, so a page that shows a
	 * table needs the two-argument form.
	 */
	protected SelectProtsymWizardPage(String pageName) {
		super(pageName);
	}
	public SelectProtsymWizardPage(String pageName, NodeList protsyms) {
		this(pageName);
		this.protsyms = protsyms;
	}

	private static final String sourceClass = SelectProtsymWizardPage.class.getName();

	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();
	
	private CheckboxTableViewer viewer;
	
	/**
	 * Names and widths are read by the same index, one column per name.
	 */
	String[] 	columnNames 		= {"Member", "Language", "Date", "Time", "PROTSYM"};
	int[] 	columnAlignments 	= {SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT};
	int[] 	columnWidths 		= {150, 100, 100, 100, 500};
	int[]	columnOrder			= { 0, 1, 2, 3, 4};
	
    // Supplies one Member per node of the PROTSYM list
    public class ContentProvider implements IStructuredContentProvider {
        public void dispose() {
        }
        public void inputChanged(Viewer v, Object oldInput, Object newInput) {
        }
        public Object[] getElements(Object parent) {
        		// Builds new Member objects on every call, one per node in NodeList order; an
        		// empty list gives an empty table.
        		Member []members = new Member[protsyms.getLength()];
        		for(int ix = 0; ix < protsyms.getLength(); ix++) {
        			members[ix] = new Member((Element) protsyms.item(ix));
        		}
        		return members;
        }
    }


    public void createControl(Composite parent) {
        Composite control = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        control.setLayout(layout);
        
        Label searchLabel = new Label(control, SWT.NONE);
        searchLabel.setText("Please select a listing version you would like to open.");
        
        // SINGLE limits row selection, not checking: several rows may be checked at once, and
        // getSelection uses only the first.
        Table table = new Table(control, SWT.SINGLE | SWT.CHECK | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION);
        viewer = new CheckboxTableViewer(table);
        table.setHeaderVisible(true);
        
        viewer.setContentProvider(new ContentProvider());
        viewer.addCheckStateListener(new ICheckStateListener() {
        		public void checkStateChanged(CheckStateChangedEvent event) {
				// Re-evaluate page completion when the check state changes
        			event.getElement();
				getWizard().getContainer().updateButtons();
        		}
        });

        viewer.setLabelProvider(new ProtsymViewLabelProvider());
        
        // Initialize columns
        for(int i = 0; i < columnNames.length; i++)
        {
        		TableColumn tableColumn = new TableColumn(table, columnAlignments[i]);
        		tableColumn.setText(columnNames[i]);
        		tableColumn.setWidth(columnWidths[i]);
        		
        		// The user can drag columns into a new order and resize them.
        		tableColumn.setMoveable(true);
        		tableColumn.setResizable(true);
        }
        
        GridData gridData = new GridData();
        gridData.verticalAlignment = SWT.FILL;
        gridData.horizontalSpan = 1;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        gridData.horizontalAlignment = SWT.FILL;
        viewer.getControl().setLayoutData(gridData);
        
        // The page itself is passed as input only to make the viewer call getElements; the content
        // provider ignores it and reads protsyms.
        viewer.setInput(this);
        
        setControl(control);
		}

	/**
	 *  For the wizard completion button.
	 */
	public boolean isPageComplete()
	{
		boolean ok = viewer.getCheckedElements().length != 0 ? true : false;
		// Overrides the page's own completion flag entirely, so Finish is enabled exactly when a
		// row is checked.
		return (viewer.getCheckedElements().length != 0);
	}
	
	public Member getSelection() 
	{
		Object []selected = viewer.getCheckedElements();
		// Casts the first checked element back to the Member the content provider created.
		return (selected.length == 0) ? null : (Member)selected[0];
	}
}
