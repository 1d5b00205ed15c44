/*
 * Lists every .xml file found under the directory named by the system property
 * com.ca.mat.server.xmlrepositorydir in a two-column table view. createPartControl builds the
 * table, context menu and help binding, then calls refreshModel. refreshModel walks the directory
 * tree into a fresh model and hands it to the viewer on the display thread. A double-click runs
 * the analyze command through the workbench handler service.
 */
package com.ca.mat.views;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableViewerFactory;
import com.ca.mat.logging.Logging;
import com.ca.mat.rowmodels.XMLFileRowModel;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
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
 * A view for displaying the XML files present on the remote server's XML repository.
 *
 */
public class RemoteXMLFilesView extends ViewPart implements IDoubleClickListener, IMATView {
	static final String cacopyright = "Copyright © 2015 Example Vendor";
	private IMATTableViewer viewer;
	/** This view's ID */
	public static final String ID = "com.ca.mat.views.localxmlfilesview";

	/** Context-sensitive help id */
	public static final String CONTEXT_HELP_ID = "com.ca.mat.help.localview";

	private static final String ANALYZE = "com.ca.mat.commands.analyzelocal";
	
	/** Memento type for the viewer */
	public static final String VIEWER_MEMENTO_TYPE = "localXMLFiles.viewer";

	/**
	 * @see org.eclipse.ui.part.ViewPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {
		final GridLayout gridLayout = new GridLayout(1, false);
		parent.setLayout(gridLayout);
		
		viewer = MATTableViewerFactory.createNew(parent, SWT.FULL_SELECTION | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.addColumn("Profile", 5, null, 1);
		viewer.addColumn("DSN", 6, null, 1);

		viewer.addDoubleClickListener(this);
		getSite().setSelectionProvider(viewer);
		
		MenuManager menuMgr = new MenuManager();
        menuMgr.add(new GroupMarker("additions"));
        // Registering the menu with the site lets contributions declared elsewhere appear in this
        // table's popup.
        getSite().registerContextMenu(menuMgr, viewer);

        Control control = viewer.getControl();
        Menu menu = menuMgr.createContextMenu(control);
        menuMgr.setRemoveAllWhenShown(true);
        control.setMenu(menu);

        PlatformUI.getWorkbench().getHelpSystem().setHelp(viewer.getControl(), CONTEXT_HELP_ID);

        getSite().setSelectionProvider(viewer);

        refreshModel();		
	}
	
	
	/**
	 * Updates the MAT table model with the current state of the remote server's repository.
	 */
	public void refreshModel() {
		final MATTableModel model = new MATTableModel();
		
		// The repository root is read from the system property on every refresh, so changing the
		// property takes effect at the next refresh.
		IPath path = new Path(System.getProperty("com.ca.mat.server.xmlrepositorydir"));
		File f = path.toFile();
		// Passing true marks the root level, so files lying directly in the root get a null group
		// name.
		populateModel(f, model, true);
		// syncExec sets the model on the display thread and returns only once it is installed,
		// even when refreshModel runs on another thread.
		viewer.getControl().getDisplay().syncExec(new Runnable() {
			public void run() {
				viewer.setCATableModel(model);
			}
		});
	}
	
	
	
	/**
	 * Recurses depth-first and adds one row per file, grouped by the name of the file's own parent
	 * folder below the root. For example, root/a.xml gets null, root/sub/b.xml gets "sub", and
	 * root/sub/deep/c.xml gets "deep". A missing path or a plain file adds nothing.
	 */
	private void populateModel(File dir, MATTableModel model, boolean top) {
		if (!dir.exists() || !dir.isDirectory()) {
			return;
		}
		// listFiles returns null if the directory cannot be read, in which case nothing is added.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.toString() != null && !file.toString().equals("")) {
				// The suffix test is case-sensitive, so "A.XML" is skipped, while every directory
				// is descended into.
				if (file.getName().endsWith(".xml") || file.isDirectory()) {
					if (file.isDirectory()) {
						populateModel(file, model, false);
					} else {
						model.addRow(new XMLFileRowModel(model, file.toString(), top ? null : dir.getName()));
					}
				}
			}
		}
	}
	

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	
	/**
	 * The event is not read; the command is always run with no parameters.
	 */
	public void doubleClick(DoubleClickEvent event)	{
		final IHandlerService service = PlatformUI.getWorkbench().getService(IHandlerService.class);
		try {
			service.executeCommand(ANALYZE, null);
		} catch (Exception e) {
			// A failure is only logged at FINE, so the user sees nothing when the command cannot
			// run.
			Logger log = Logging.getLogger(Display.getCurrent());
			log.log(Level.FINE,"Autonavigation failed",e);
		}
	}
	
	
	@Override
	public void dispose() {
		super.dispose();
	}
	

	@Override
	/**
	 * 
	 * @return the wrapped {@link IMATTableViewer} instance.
	 */
	public IMATTableViewer getViewer() {
		return viewer;
	}
	
}
