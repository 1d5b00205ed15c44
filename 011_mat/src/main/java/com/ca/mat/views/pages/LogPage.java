/*
 * Shows the LogMessages section of a dataset's analysis as read-only text in a scrolling viewer
 * built through PageTextViewerFactory. setDSN and setType record the dataset and the analysis
 * type. createControl builds the viewer and loads the model, and any later setType call reloads
 * it. When the chosen type has no model, the model for all analysis types is shown instead.
 */
package com.ca.mat.views.pages;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.PlatformUI;

public class LogPage extends AnalysisPage {
	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";

	public static final String ID = "com.ca.mat.pages.logmessages";

	private IPageTextViewer viewer;

	private String dsn;

	private int type;
	public static final String SECTION_NAME = "LogMessages";
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.logmessages";

	public LogPage() {

	}

	@Override
	public void setDSN(String dsn) {
		this.dsn = dsn;

	}

	@Override
	public void createControl(Composite parent) {
		// The viewer must exist before setModel, which uses it without a null check. dsn and type
		// must already be set, because they select the model.
		buildReportViewer(parent);

		MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, SECTION_NAME, type);

		// Falls back to the all-types model when the chosen type has no log section.
		if (model == null) {
			model = Singletons.getAnalysisManager().getModel(dsn, SECTION_NAME, AnalysisManager.ANALYSIS_TYPE_ALL);
		}
		setModel(model);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(), CONTEXT_HELP_ID);

	}

	public void setModel(MATTableModel model) {
		viewer.setModel(model, false);

	}

	@Override
	public Control getControl() {
		if (viewer == null) {
			return null;
		}
		return viewer.getControl();
	}

	@Override
	public void setType(int type) {
		this.type = type;
		// Before createControl, only the type is kept, and createControl then reads it.
		if (viewer != null) {
			MATTableModel model = Singletons.getAnalysisManager().getModel(dsn, SECTION_NAME, type);
			if (model == null) {
				model = Singletons.getAnalysisManager().getModel(dsn, SECTION_NAME, AnalysisManager.ANALYSIS_TYPE_ALL);
			}
			setModel(model);
		}
	}

	@Override
	public void setMenu(Menu popup) {
		// Only valid after createControl, because the viewer is used without a check.
		viewer.getControl().setMenu(popup);
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public String getId() {
		return ID;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return viewer;
	}

	@Override
	public String getDSN() {
		return dsn;
	}

	@Override
	public int getType() {
		return type;
	}

	private void buildReportViewer(Composite parent) {
		viewer = PageTextViewerFactory.createNew(parent, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setEditable(false);

		viewer.getControl().setFont(JFaceResources.getTextFont());
	}

	@Override
	public String getContextHelpId() {
		return CONTEXT_HELP_ID;
	}

	public IPageTextViewer getViewer() {
		return viewer;
	}

}
