/*
 * Shows a table model as read-only continuous text instead of a table. createControl builds an
 * IPageTextViewer through the factory, using the style bits chosen at construction. That viewer
 * then serves as the page's control, its selection provider and the target for the model, header
 * lines and popup menu. createControl must run before setModel, setHeader or setMenu, since those
 * dereference the viewer. DSN, type and help id are plain fields with getters and setters.
 */
package com.ca.mat.views.subpages;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.views.pages.AnalysisPage;
import com.ca.mat.views.pages.IPageTextViewer;
import com.ca.mat.views.pages.PageTextViewerFactory;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * Displays a data model as continuous text
 * 
 */
public class TextDisplaySubpage extends AnalysisPage {
	
	final static String cacopyright = "Copyright \u00A9 2015 Sample Vendor";

	static final String ID = "com.ca.mat.subpages.textdisplay";
	protected IPageTextViewer viewer;
	protected String				dsn;
	protected String				contextHelpId;
	protected int						type;
	/**
	 * Style bits fixed at construction and used once, in createControl.
	 */
	private int							swtOpts;

	MATTableModel						model;
	
	public TextDisplaySubpage(int swtOpts) {
		super();
		this.swtOpts = swtOpts;
	}

	public TextDisplaySubpage() {
		// Default style: bordered, scrollable in both directions and multi-line.
		this(SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
	}

	protected String getViewerMementoType() {
		return null;
	}

	@Override
	public void createControl(Composite parent) {
		// The constructor's style bits go straight to the factory, so a subclass can add bits such
		// as SWT.WRAP.
		viewer = PageTextViewerFactory.createNew(parent, swtOpts);
		viewer.setEditable(false);
		viewer.getControl().setFont(JFaceResources.getTextFont());
	}

	/**
	 * @param model
	 */
	public void setModel(MATTableModel model) {
		// Keeps the model so dispose can drop it, and passes false as the viewer's second
		// argument; the table-format subclass passes true.
		this.model = model;
		viewer.setModel(model, false);
	}

	/**
	 * Decorate the text editor with lines at the top.
	 * 
	 * @param headerLines
	 */
	public void setHeader(String[] headerLines) {
		viewer.setHeader(headerLines);
	}

	@Override
	public Control getControl() {
		// Returns null before createControl has run, so callers can tell whether the control
		// exists yet.
		if (viewer == null)
			return null;
		else
			return viewer.getControl();
	}

	@Override
	public void setMenu(Menu popup) {
		viewer.getControl().setMenu(popup);
	}

	@Override
	public void dispose() {
		super.dispose();
		// Runs after super.dispose and clears only the model reference.
		model = null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		// The text viewer itself is returned as the selection provider.
		return viewer;
	}

	@Override
	public void setDSN(String dsn) {
		this.dsn = dsn;
	}

	@Override
	public String getDSN() {
		return dsn;
	}

	@Override
	public String getContextHelpId() {
		return contextHelpId;
	}

	public void setContextHelpId(String contextHelpId) {
		this.contextHelpId = contextHelpId;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public String getId() {
		return ID;
	}

	/**
	 * Get the viewer directly
	 * 
	 */
	public IPageTextViewer getViewer() {
		return viewer;
	}

	public void loseFocus() {

	}

}
