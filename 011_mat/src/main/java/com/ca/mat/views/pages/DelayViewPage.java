package com.ca.mat.views.pages;

import com.ca.mat.common.table.IMATTableViewer;
import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.Command;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.SWT;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Displays the delay view page.
 * 
 *
 */
public class DelayViewPage extends AnalysisPageCalculated implements
		IDoubleClickListener {
	static final String cacopyright = "Copyright \u00a9 2015 Example Vendor";

	private static final String sourceClass = DelayViewPage.class.getName();

	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();

	public static final String ID = "com.ca.mat.pages.delayview"; //$NON-NLS-1$
	public static final String SECTION_NAME = "DelayViewCalculated" ; //$NON-NLS-1$
	private static final String VIEWER_MEMENTO_TYPE = "pages.delayview.viewer"; //$NON-NLS-1$
	public String CONTEXT_HELP_ID = "com.ca.mat.help.delayview"; //$NON-NLS-1$

	private static final String AUTONAV = "com.ca.mat.commands.analysis.delayview.autonav"; //$NON-NLS-1$
	private static final String DELAY_LOCATIONS = "com.ca.mat.commands.analysis.delayview.delaylocations"; //$NON-NLS-1$
	
	/**
	 * Get the columns for the table.
	 * 
	 * @param viewer
	 *            - the MATTableViewer
	 */
	@Override
	protected final void setUpViewer(IMATTableViewer viewer) {
		AnalysisManager manager = Singletons.getAnalysisManager();
		MATTableModel model = null;
		model = manager.getModel(dsn, DelayViewPage.SECTION_NAME, type);

		// Each column gets a name, a width-like number, a header, a kind number and two flags, all
		// passed straight to the viewer.
		viewer.addColumn("Major Category", //$NON-NLS-1$
				7, "Major Category", //$NON-NLS-1$
				1, true, false);
		viewer.addColumn("Minor Category", //$NON-NLS-1$
				8, "Minor Category", //$NON-NLS-1$
				1, true, true);
		viewer.addColumn("Active %", //$NON-NLS-1$
				4, "Active %", //$NON-NLS-1$
				9, true, true);
		viewer.addColumn("Wait %", //$NON-NLS-1$
				4, "Wait %", //$NON-NLS-1$
				9, true, true);
		viewer.addColumn("Total %", //$NON-NLS-1$
				4, "Total %", //$NON-NLS-1$
				9, true, true);

		// Index 4 is "Total %", the fifth column added, so the page opens sorted by total share,
		// descending.
		viewer.setSortColumn(4);
		viewer.setSortDirection(SWT.DOWN);

		// Registering under the memento type lets other viewers with the same type be kept in step
		// with this one.
		Singletons.getViewerSynchronizationManager().addViewer(
				VIEWER_MEMENTO_TYPE, viewer);
		this.setModel(model);

	}

	/**
	 * Get the section model and set it to the MATTableModel.
	 * 
	 * @param type
	 */
	@Override
	public void setType(int type) {
		super.setType(type);
		AnalysisManager manager = Singletons.getAnalysisManager();
		MATTableModel model = manager.getModel(dsn, SECTION_NAME, type);
		this.setModel(model);
	}

	/**
	 * Get DelayViewPage ID.
	 */
	@Override
	public String getId() {
		return ID;
	}

	/**
	 * get context-sensitive help ID for the page.
	 * 
	 * @return context-sensitive help ID.
	 */
	@Override
	public String getContextHelpId() {
		return CONTEXT_HELP_ID;
	}

	/**
	 * Set context-sensitive help ID for the page.
	 * 
	 * @param contextHelpId context-sensitive help ID.
	 */
	@Override
	public void setContextHelpId(String contextHelpId) {
		// This is an instance field, so changing it affects only this page and not other delay
		// view pages.
		CONTEXT_HELP_ID = contextHelpId;
	}

	/**
	 * @return the Viewer Memento Type.
	 */
	@Override
	protected String getViewerMementoType() {
		return VIEWER_MEMENTO_TYPE;
	}

	@Override
	public void doubleClick(DoubleClickEvent event) {
		
		// Double-click runs the autonavigation command when it is enabled and otherwise falls back
		// to the delay locations command.
		IHandlerService service = PlatformUI.getWorkbench().getService(IHandlerService.class);
		ICommandService comm = PlatformUI.getWorkbench().getService(ICommandService.class);
		Command command = comm.getCommand(AUTONAV);
		try {
			if (command.isEnabled()) {
				service.executeCommand(AUTONAV, null);
			} else {
				service.executeCommand(DELAY_LOCATIONS, null);
			}
		} catch (Exception e) {
			// Any failure from either command is only logged, under the autonavigation id, so a
			// double-click never throws to the viewer.
			log.log(Level.SEVERE, AUTONAV, e);
		}
	}
}
