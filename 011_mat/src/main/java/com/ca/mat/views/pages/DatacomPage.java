/*
 * Shows the DATACOM statements section as a table. setUpViewer defines six columns with a
 * descending sort, then loads the section's model for the page's current dsn and type. setType
 * reloads the same section for each new type, so the table always follows the selected type.
 */
package com.ca.mat.views.pages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.Singletons;

import org.eclipse.swt.SWT;

public class DatacomPage extends AnalysisPageBasic{
	
static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";
	
	/**
	 * The page ID, help context ID and memento key are fixed strings that other code uses to find
	 * this page, its help and its saved viewer state.
	 */
	public static final String ID = "com.ca.mat.pages.datacom"; //$NON-NLS-1$
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.datacom"; //$NON-NLS-1$
	private static final String VIEWER_MEMENTO_TYPE = "pages.datacom.viewer"; //$NON-NLS-1$
	public static final String SECTION_NAME = "DATACOM Statements"; //$NON-NLS-1$
	
	@Override
	protected void setUpViewer(IMATTableViewer viewer) {
		viewer.addColumn("TABLE ID", //$NON-NLS-1$
				5,
				"TABLE ID ", //$NON-NLS-1$
				1,
				true,
				true);
		
		viewer.addColumn("TBL Key", //$NON-NLS-1$
				5,
				"TBL Key ", //$NON-NLS-1$
				1);
		
		viewer.addColumn("Call", //$NON-NLS-1$
				5,
				"Call ", //$NON-NLS-1$
				1);
		
		viewer.addColumn("Active %", //$NON-NLS-1$
				4,
				"Actv% ", //$NON-NLS-1$
				9);
		
		viewer.addColumn("Wait %", //$NON-NLS-1$
				4,
				"Wait% ", //$NON-NLS-1$
				9);
		
		viewer.addColumn("Total %", //$NON-NLS-1$
				4,
				"Totl% ", //$NON-NLS-1$
				9);
		
		viewer.setSortColumn(5);
		viewer.setSortDirection(SWT.DOWN);
		
		// The model is fetched after the columns and sort are defined. It uses the inherited dsn
		// and type values as they are when the viewer is built.
		MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, SECTION_NAME, type);
		setModel(model);
	}
	
	@Override
	public void setType(int type) {
		// The superclass records the new type first; the fetch below then uses the parameter,
		// which hides the inherited field of the same name.
		super.setType(type);
		
		MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, SECTION_NAME, type);
		
		setModel(model);
	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public String getContextHelpId() {
		return CONTEXT_HELP_ID;
	}

	@Override
	protected String getViewerMementoType() {
		return VIEWER_MEMENTO_TYPE;
	}

}
