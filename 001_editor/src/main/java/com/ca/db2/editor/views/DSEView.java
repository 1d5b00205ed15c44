package com.ca.db2.editor.views;

import com.ca.db2.editor.common.Context;
import com.ca.db2.editor.ui.actions.BaseAction;
import com.ca.db2.editor.ui.actions.DSEFindAction;
import com.ca.db2.editor.ui.model.SubsystemNode;
import com.ca.db2.editor.ui.widgets.DSEMenuBar;
import com.ca.db2.editor.ui.widgets.DSEToolBar;
import com.ca.db2.editor.ui.widgets.DataSourceExplorer;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.part.ViewPart;

public class DSEView extends ViewPart
{	
	static final String cacopyright =
    "Copyright \u00A9 2016 Example Vendor";

	public static final String ID = "com.ca.db2.editor.views.DSEView";

	private static final Logger logger = Logger.getLogger(DSEView.class); 
	
	/**
	 * dse container
	 */
	private DataSourceExplorer explorer;

	/**
	 * menu bar
	 */
	private DSEMenuBar menuBar;

	/**
	 * Constructor
	 */
	public DSEView() {
		super();
	}

	/**
	 * Tool Bar
	 */
	private DSEToolBar toolBar;
	
	/**
	 * Text label for showing text.
	 */
	private Label statusBar;
	
	/**
	 * Top Composite where all components of DSE are added as children.
	 */
	private Composite top;
	
	private int TEXT_STYLE = 12;
    
	/**
	 *	This is a callback that will allow us to create the viewer and initialize it.
	 *	
	 *
	 */
	@Override
	public void createPartControl(final Composite parent)
	{
		// create an empty parent composite
		top = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1,true);
		gridLayout.verticalSpacing = 1;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 2;
		top.setLayout(gridLayout);

		// create data source explorer
		createDSE(top);
				
		// create actions
		createActions();
		// the explorer's Alt key bindings (plugin.xml) apply while this view is the active part
		getSite().getService(IContextService.class).activateContext("com.ca.db2.editor.contexts.dataSourceExplorer");
		
		// create toolbar
		createToolbar(explorer);
				
		PlatformUI.getWorkbench().getHelpSystem().setHelp(top, "com.ca.db2.editor.datasourceexplorer");
		// The tree viewer becomes the site's selection provider, so workbench selection listeners
		// see selections made in the explorer tree.
		this.getSite().setSelectionProvider(this.explorer.getTree().getViewer());
		// Components stay disabled until onLogin enables them.
		enableComponents(false);
	}
	
	private void createToolbar(DataSourceExplorer explorer2) {
		toolBar = new DSEToolBar(this);	
	}
	
	private void createMenuBar(DataSourceExplorer explorer2) {
		menuBar = new DSEMenuBar(this);	
	}
	
	private void createDSE(Composite parent) {
		explorer = new DataSourceExplorer(this);
	}
	
	private void createStatusBar(final Composite parent) {
		setStatusBar(new Label(parent, TEXT_STYLE));

		final GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = SWT.FILL;
		getStatusBar().setLayoutData(gd);
		getStatusBar().setText("Status bar");
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	@Override
	public void setFocus()
	{
		if (top != null) {
			top.setFocus();
		} else {
			// Reached only while top is null, for example after setParent(null); explorer must
			// already exist or this throws.
			this.explorer.getTree().setFocus();
		}
	}

	/**
	 * sets status bar
	 */
	public void setStatusBar(Label statusBar) {
		this.statusBar = statusBar;
	}

	/**
	 * returns status bar
	 */
	public Label getStatusBar() {
		return statusBar;
	}

	/**
	 * returns menu bar
	 */
	public DSEMenuBar getMenuBar() {
		return menuBar;
	}
	
	/**
	 * returns tool bar
	 */
	public DSEToolBar getToolBar() {
		return toolBar;
	}
	
	/**
	 * returns DSE container
	 */
	public DataSourceExplorer getExplorer() {
		return explorer;
	}

	/**
	 * Set the parent Composite
	 */
	public void setParent(Composite parent) {
		// This replaces top, the composite that setFocus and getParent use.
		top = parent;
	}
	
	/**
	 * Get the parent Composite
	 */
	public Composite getParent() {
		return top;
	}
	
	/**
	 * Releases any resources and cleans up unmanaged components.
	 */
	public void releaseResources() {
		try {
			explorer.releaseResources();
		} catch (Exception e) {
			logger.error(e);
		}
	}
	
	/**
	 * explorer must exist here; releaseResources logs its own failure, but explorer.dispose()
	 * would throw if createPartControl never ran.
	 */
	@Override
	public void dispose()
	{
		releaseResources();
		explorer.dispose();
	
		super.dispose();				
	}

	/**
	 * enable and disable DSE components
	 */
	public void enableComponents(boolean enabled) {
		// search filter
		explorer.getTree().getFilterControl().setEditable(enabled);

		// tool bar actions
		for (BaseAction action : getToolBar().getActions()) action.updateUI();
	}
	
	/**
	 * resets tree on logon
	 * 
	 * Checks for selected subsystems before loading the data.
	 */
	@SuppressWarnings("unchecked")
	public void onLogin() {
		List<SubsystemNode> roots = (List<SubsystemNode>) Context.get(Context.Keys.SELECTED_SUBSYSTEMS);
		// With no subsystems stored in the context the explorer loads its default data; otherwise
		// only the selected roots are loaded.
		if (roots == null)
			explorer.loadData();
		else
			explorer.loadData(roots);
		
		// Enabling happens after loading so toolbar actions update their state against the loaded
		// tree.
		enableComponents(true);
	}
	
	/**
	 * this does the cleanup during logout
	 */
	public void onLogout() {
		// Guards a logout that arrives before createPartControl has built the explorer.
		if (explorer != null) {
			// The root and viewer input are cleared, then the viewer is refreshed so the tree
			// shows empty before the controls are disabled.
			explorer.setRoot(null);
			explorer.getViewer().setInput(null);
			explorer.getViewer().refresh();
			enableComponents(false);
		}
	}
	
	/**
	 * this is a centralized place to create all DSE actions
	 */
	private void createActions() {
		// Only the constructor is called here; the instance is not kept in this view.
		new DSEFindAction(this);
	}
	
	
}
