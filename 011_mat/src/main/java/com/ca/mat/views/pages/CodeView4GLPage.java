package com.ca.mat.views.pages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.Singletons;

import org.eclipse.swt.SWT;

/**
 * The CodeView page for 4GL data in Analysis view.  It may display two modes of 4GL: Natural and Ideal.
 * 
 *
 */
public class CodeView4GLPage extends AnalysisPageBasic {
	static final String cacopyright = "Copyright © 2015 Example Vendor";
	
	/** The page ID */
	public static final String ID = "com.ca.mat.pages.codeview4gl";
	
	/** context help ID for IDEAL */
	public static final String CONTEXT_HELP_ID_IDEAL = "com.ca.mat.help.ideal";
	/** context help ID for NATURAL */
	public static final String CONTEXT_HELP_ID_NATURAL = "com.ca.mat.help.natural";

	/** Memento type for the viewer of IDEAL mode */
	public static final String VIEWER_MEMENTO_TYPE_IDEAL = "pages.codeview4gl.viewer_ideal";
	/** Memento type for the viewer of NATURAL mode */
	public static final String VIEWER_MEMENTO_TYPE_NATURAL = "pages.codeview4gl.viewer_natural";

	private static final String AUTONAV_COMMAND_ID = "com.ca.mat.commands.analysis.codeview4gl.histogram";
	
	/** The name of section that holds the model for this page */
	public static final String SECTION_NAME = "CodeView Mode-4GL";

	/** Field static declarations **/
	public static final String TTASKID = "ttaskid";
	
	/** The language*/
	private String language;
	
	
	/**
	 * Set up the viewer for Code View 4GL page
	 */
	protected void setUpViewer(IMATTableViewer viewer) {
		// setLanguage must be called before createControl, since the columns depend on the
		// language.
		if (language == null) {
			throw new IllegalStateException("Language not set for CodeView4GL page");
		}
		if (language.equals("NAT")) {
			viewer.addColumn("Language", 5, "Language", 1, true, false);
			viewer.addColumn("Library", 5, "Library", 1, true, false);
			viewer.addColumn("Routine", 5, "Routine", 1, true, false);
			viewer.addColumn("Active %", 4, "Active%", 9, true, true);
			viewer.addColumn("Wait %", 4, "Wait%", 9, true, true);
			viewer.addColumn("Total %", 4, "Total%", 9, true, true);
			viewer.addColumn("Routine Description", 7, " Routine Description", 1, true, true);
			
			// Index 5 is Total % in the NAT column set.
			viewer.setDefaultSortColumn(5); 
			viewer.setDefaultSortDirection(SWT.UP);
		}
		if (language.equals("IDEAL")) {
			viewer.addColumn("Language", 5, "Language", 1, true, false);
			viewer.addColumn("System", 5, "Library", 1, true, false);
			viewer.addColumn("Program", 5, "Routine", 1, true, false);
			viewer.addColumn("Obj pgm version", 5, "Object Program Version", 1, true, true);
			viewer.addColumn("Src pgm version", 5, "Source Program Version", 1, true, true);
			viewer.addColumn("Actv%", 4, "Actv%", 9, true, true);
			viewer.addColumn("Wait%", 4, "Wait%", 9, true, true);
			viewer.addColumn("Totl%", 4, "Totl%", 9, true, true);
			viewer.addColumn("Routine Description", 7, " Routine Description", 1, true, true);
			// Index 7 is Totl% in the IDEAL column set, because IDEAL has two extra version
			// columns.
			viewer.setDefaultSortColumn(7); 
			viewer.setDefaultSortDirection(SWT.UP);
		}

		
		MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, SECTION_NAME, type);
		String langString = "";
		// These checks use equals, so an equal string built at runtime matches as well as a
		// literal.
		if (language.equals("NAT")) {
			langString = "NATURAL";
		}
		if (language.equals("IDEAL")) {
			langString = "IDEAL";
		}
		// Rows are narrowed to the chosen language through the xlang field. Unlike in setType, a
		// null model here throws.
		model = model.filterBy("xlang", langString);
		setModel(model);
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}

	public void setType(int type) {
		super.setType(type);
		MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, SECTION_NAME, type);
		String langString = "";
		if (language.equals("NAT")) {
			langString = "NATURAL";
		}
		if (language.equals("IDEAL")) {
			langString = "IDEAL";
		}
		if (model!=null) model = model.filterBy("xlang", langString);
		setModel(model);
	}

	public String getId() {
		return ID;
	}

	/**
	 * Returns null for any language other than NAT or IDEAL, which leaves
	 * the viewer without help and without synchronization registration.
	 */
	public String getContextHelpId() {
		if (language.equals("NAT")) {
			return CONTEXT_HELP_ID_NATURAL;
		}
		if (language.equals("IDEAL")) {
			return CONTEXT_HELP_ID_IDEAL;
		}
		return null;
	}
	
	
	protected String getViewerMementoType() {
		if (language.equals("NAT")) {
			return VIEWER_MEMENTO_TYPE_NATURAL;
		}
		if (language.equals("IDEAL")) {
			return VIEWER_MEMENTO_TYPE_IDEAL;
		}
		return null;
	}



	@Override
	protected String getAutonavigationCommandId() {
		return AUTONAV_COMMAND_ID;
	}
}
