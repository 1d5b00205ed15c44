/*
 * Defines a table subpage that lists delays by IDMS task code, with module, offset, program, DML
 * verb, target and last-record columns. The inherited page drives it through setUpViewer and the
 * memento, help and id overrides. The page also registers itself as the viewer's double-click
 * listener.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.views.pages.AnalysisPageBasic;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.SWT;

/**
 * Shows delays by IDMS task code
 */
public class IDMSDMLDelaysSubpage extends AnalysisPageBasic implements IDoubleClickListener {

    static final String cacopyright = "Copyright \u00a9 2015 Example Software";


    private static final String VIEWER_MEMENTO_TYPE = "pages.idmsdmldelays";
    
    public static final String CONTEXT_HELP_ID = "com.ca.mat.help.idmsdmldelays";
    public static final String ID = "com.ca.mat.pages.idmsdmldelays";

    
    @Override
    protected void setUpViewer(IMATTableViewer viewer) {
        
        viewer.addColumn("TaskCode", 5, "TaskCode", 1, true, false);
        viewer.addColumn("Module", 5, "Module", 1, true, false);
        viewer.addColumn("Offset", 5, "Offset", 1);
        viewer.addColumn("SSC Prog", 5, "SSC Prog", 1);
        viewer.addColumn("DML SEQ", 5, "DML SEQ", 1);
        viewer.addColumn("Front-End", 5, "Front-End", 1);
        viewer.addColumn("Total %", 5, "Total %", 3);
        viewer.addColumn("DML Verb", 7, "DML Verb", 1);
        viewer.addColumn("DML Target", 5, "DML Target", 1);
        viewer.addColumn("DML Qualifier", 5, "DML Qualifier", 1);
        viewer.addColumn("Last Record", 5, "Last Record", 1);
        viewer.addColumn("Last Area", 5, "Last Area", 1);
         
        // Counting columns from zero in the order they are added, index 6 is Total %, so rows open
        // sorted on that column with the largest values first because of SWT.DOWN.
        viewer.setDefaultSortColumn(6);
        viewer.setDefaultSortDirection(SWT.DOWN);
        
    	// Registering this page sends every double-click on the viewer to doubleClick below.
    	viewer.addDoubleClickListener(this);

    }

	@Override
	protected String getViewerMementoType() {
		return VIEWER_MEMENTO_TYPE;
	}

	/**
	 * Return the help ID
	 */
	@Override
	public String getContextHelpId() {
		return CONTEXT_HELP_ID;
	}

	/**
	 * Return the subpage ID
	 */
	@Override
	public String getId() {
		return ID;
	}

	/**
	 * This method is required by IDoubleClickListener, which the class implements so that
	 * setUpViewer can register the page itself.
	 */
	@Override
	public void doubleClick(DoubleClickEvent event) {
		// No action on double click
	}
	
}
