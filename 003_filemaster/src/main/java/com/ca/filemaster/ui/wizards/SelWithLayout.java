package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.CRLClass;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.GenericSelectionCriteriaBox;

import org.eclipse.jface.wizard.Wizard;

/**
 * The "Layout" wizard of a selection criteria box: shows the fields of the chosen layout and lets
 * the user give conditions on them; on Finish the conditions replace the box's text (through
 * SelWithLayoutPage.saveSelCrit).
 */
public class SelWithLayout extends Wizard {

	private SelWithLayoutPage page;
	private String pageName;
	private CRLClass crl;
	private int layoutIndex;
	private String layoutInfo;
	private String[] selConds;
	private GenericSelectionCriteriaBox box;
	private FileMasterServer server;

	/**
	 * @param windowTitle title of the wizard
	 * @param pageName name of the page
	 * @param crl the layout read from the server
	 * @param layoutIndex the layout of crl to show
	 * @param layoutInfo the layout as DATASET(MEMBER)
	 * @param selConds the conditions now in the box, one per line
	 * @param box the box that opened the wizard
	 * @param server the server
	 */
	public SelWithLayout(String windowTitle, String pageName, CRLClass crl, int layoutIndex, String layoutInfo,
			String[] selConds, GenericSelectionCriteriaBox box, FileMasterServer server) {
		setWindowTitle(windowTitle);
		this.pageName = pageName;
		this.crl = crl;
		this.layoutIndex = layoutIndex;
		this.layoutInfo = layoutInfo;
		this.selConds = selConds;
		this.box = box;
		this.server = server;
	}

	@Override
	public void addPages() {
		// The page exists only after the container has called addPages, and performFinish relies
		// on it.
		page = new SelWithLayoutPage(pageName, crl, layoutIndex, layoutInfo, selConds, box, server);
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		// Finish always closes the wizard, because doFinish returns true once the box has been
		// told.
		return page.doFinish();
	}
}
