/*
 * Lists the locally stored analysis XML files as a two-column table of profile and DSN.
 * createPartControl builds the table, registers the view with the analysis and viewer
 * synchronization managers, and adds a context menu and help. It then calls refreshModel.
 * refreshModel walks the plugin's "analysis" state folder through populateModel, which asks
 * createRowFromPartialModel for one row per file, merging files that share a DSN and profile. It
 * then hands the new model to the table on the display thread. A double-click runs the analyze
 * command, and dispose unregisters from both managers.
 */
package com.ca.mat.views;

import com.ca.mat.Activator;
import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.common.table.MATTableViewerFactory;
import com.ca.mat.logging.Logging;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.XMLFileRowModel;

import java.io.File;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;

/**
 * Local XML Files view
 */
public class LocalXMLFilesView  
	extends ViewPart
	implements IDoubleClickListener, IMATView {

	static final String cacopyright = "Copyright \u00a9 2015 Example Corp";
	private IMATTableViewer viewer;
	
	/**
	 * View ID
	 */
	public final static String ID = "com.ca.mat.views.localxmlfilesview";
	
	/**
	 * Help ID
	 */
	public static final String CONTEXT_HELP_ID
		= "com.ca.mat.help.localview";
	
	/**
	 * Command id that doubleClick executes through the workbench handler service.
	 */
	private static final String ANALYZE
		= "com.ca.mat.commands.analyzelocal";
	
	/**
	 * Viewer memento type
	 */
	public static final String VIEWER_MEMENTO_TYPE
		= "localXMLFiles.viewer";
	
	@Override
	public void createPartControl(Composite parent) {

		parent.setLayout(new GridLayout(1, false));
		
		viewer = MATTableViewerFactory.createNew(
				parent,
				SWT.FULL_SELECTION
				| SWT.H_SCROLL
				| SWT.V_SCROLL
				| SWT.MULTI);
		viewer.addColumn(
				"Profile",
				5,
				null,
				1);
		viewer.addColumn(
				"DSN",
				6,
				null,
				1);
		viewer.addDoubleClickListener(this);
		// Registration lets the analysis manager reach this view, and dispose removes it again.
		Singletons.getAnalysisManager().registerLocalXMLView(this);

		Singletons.getViewerSynchronizationManager().addViewer(VIEWER_MEMENTO_TYPE, viewer);

		getSite().setSelectionProvider(viewer);
		
		MenuManager menuMgr = new MenuManager();
		menuMgr.add(new GroupMarker("additions"));
		getSite().registerContextMenu(menuMgr, viewer);
		Control control = viewer.getControl();  
		Menu menu = menuMgr.createContextMenu(control);
		// The menu is emptied each time it opens, so items are rebuilt from what is contributed to
		// the "additions" group registered with the site.
		menuMgr.setRemoveAllWhenShown(true);
		control.setMenu(menu);
		
		PlatformUI
			.getWorkbench()
			.getHelpSystem()
			.setHelp(
					viewer.getControl(),
					CONTEXT_HELP_ID);

		getSite().setSelectionProvider(viewer);
		viewer.setDefaultSortColumn(0);
		
		// The table is filled as soon as it exists, so the view opens with the current files.
		refreshModel();
	}

	/* (non-Javadoc)
	 * @see com.ca.mat.views.IMATView#refreshModel()
	 */
	public void refreshModel() {

		final MATTableModel model = new MATTableModel();

		// Files live in the "analysis" subfolder of this plugin's state location; if it is
		// missing, populateModel adds nothing and the table is empty.
		IPath localXMLPath = Platform.getStateLocation(Activator.plugin.getBundle());
		localXMLPath = localXMLPath.append("analysis");
		File f = localXMLPath.toFile();
		this.populateModel(f, model, true);
		
		
		// syncExec waits until the display thread has installed the model, so refreshModel may be
		// called from a background thread and returns only after the table holds the new rows.
		viewer.getControl().getDisplay().syncExec(
				new Runnable() {
					public void run() {
						viewer.setCATableModel(model);
					}
				});
	}
	
	/**
	 * Recurses into subfolders, and top is true only for the analysis folder itself. A file's
	 * profile is the name of its immediate parent folder, so analysis/P1/DB1_ALL.1.xml gets
	 * profile P1 while analysis/DB1_ALL.1.xml gets null.
	 */
	private void populateModel(File dir, MATTableModel model, boolean top) {
		if (dir.exists() && dir.isDirectory()) {
			// listFiles returns null if the directory cannot be read, in which case nothing is added.
			File[] files = dir.listFiles();
			if (files == null) {
				return;
			}
			for (File file: files) {
				if (file.toString() != null
						&& !file.toString().equals("")) {
					// Files not ending in ".xml" are skipped, but directories are entered whatever
					// their name.
					if ((file.getName().endsWith(".xml")) || (file.isDirectory())) {
						if (file.isDirectory()) {
							this.populateModel(file, model, false);
						}else {
							// Files directly in the analysis folder have no profile
							XMLFileRowModel row = this.createRowFromPartialModel(model, file.getName(), top ? null : dir.getName()); 
							if (row != null)  model.addRow(row);
						}	
					}
				}
			}
		}
	}
	
	/**
	 * Returns null when a row with the same DSN and profile already exists, so the caller adds
	 * nothing.
	 */
	private XMLFileRowModel createRowFromPartialModel(MATTableModel model, String filename, String profile) {
		XMLFileRowModel result = null;
		// A marker must have at least one character on each side, so "DB1_ALL.20.xml" matches;
		// "DB1.xml" does not, and its full file name becomes the DSN.
		if (filename.matches(".+(_ALL\\.|_NORMAL\\.|_ACTIVE\\.|_WAIT\\.).+")) 
		{
			// One row per DSN and profile, whatever the analysis type suffix
			boolean found = false;
			// Cuts everything from the marker on, e.g. "DB1_WAIT.20.xml" gives DSN "DB1".
			String dsn = filename.replaceAll("_ALL.+$", "").replaceAll("_NORMAL.+$", "").replaceAll("_ACTIVE.+$", "").replaceAll("_WAIT.+$", "");
			// Linear scan of the rows added so far on this refresh.
			for (MATTableRow row: model.getRows()) {
				if (row instanceof XMLFileRowModel) {
					XMLFileRowModel xmlFileRow = (XMLFileRowModel) row;
					if (xmlFileRow != null
							&& dsn.equals(xmlFileRow.getDsn())
							&& Objects.equals(profile, xmlFileRow.getProfile())
							)
					{
						found = true;
						break;
					}
				}
			}
			if (!found) {
				result = new XMLFileRowModel(model, profile, dsn);
			}
		}
		else {
			result = new XMLFileRowModel(model, profile, filename);
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
	 */
	public void doubleClick(DoubleClickEvent event){
		IHandlerService service = PlatformUI.getWorkbench().getService(
			    IHandlerService.class);
		try {
			// Any failure is logged at FINE only, so the user sees nothing.
			service.executeCommand(ANALYZE, null);
		} catch (Exception e) {
			Logger log = Logging.getLogger(Display.getCurrent());
			log.log(Level.FINE,
				"Autonavigation failed",
				e);

		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	@Override
	public void dispose() {
		Singletons.getAnalysisManager().removeLocalXMLView(this);
		Singletons.getViewerSynchronizationManager().removeViewer(viewer);

		super.dispose();
	}
	
	/**
	 * Get the table viewer
	 * 
	 * @return table viewer
	 */
	public IMATTableViewer getViewer() {
		return viewer;
	}
}
