/*
 * A one-page wizard that adds a storage address to the Watch Data view. It starts from either an
 * existing watch item or a CICS trace line. Callers must call init with that object before
 * addPages, so the page gets the right source. Finish passes to the page, and newData returns the
 * storage the page read.
 */
package com.ca.symdump.ui.wizards;

import com.ca.symdump.CICSTraceLine;
import com.ca.testingtools.core.Data;
import com.ca.testingtools.core.IWatchData;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public
class WatchWizard extends Wizard
	implements INewWizard {
	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";
	private static final String sourceClass = WatchWizard.class.getName();
	Logger log = Logger.getLogger(sourceClass);
	Level baseLevel = log.getLevel();
	public IWatchData data = null;
	public CICSTraceLine trace = null;
	private WatchWizardPage page;
	private boolean newItem = true;

	@Override
	public
		boolean performCancel() {
		return super.performCancel();
	}

	@Override
	public
		boolean performFinish() {
		return page.doFinish();
	}

	@Override
	public
		void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	public
		void init(IWorkbench workbench, Object object) {
		// Any object that is not an IWatchData is cast to CICSTraceLine, so other types throw
		// ClassCastException.
		if(object instanceof IWatchData){
			data = (IWatchData)object;
		}else{
			trace = (CICSTraceLine)object;
		}
	}

	@Override
	public
		void addPage(IWizardPage page) {
		super.addPage(page);
	}

	@Override
	public
		void addPages() {
		String title = "Specify address";

		// A watch item takes precedence. The trace line is used only when no watch item was given.
		if(data != null){
			page = new WatchWizardPage(data, newItem, title);
		}else{
			page = new WatchWizardPage(trace, newItem, title);
		}

		addPage(page);
		setWindowTitle("Add to Watch Data");
	}

	public
		Data newData() {
		return page.getData();
	}
}
