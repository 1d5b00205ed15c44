/*
 * Hosts a ChangeManager widget inside an Eclipse view and manages its lifetime. init keeps the
 * memento the workbench supplies, and createPartControl records the parent composite, builds the
 * ChangeManager with this view, and attaches the help context. setFocus forwards to the parent
 * composite. On dispose, the manager's resources are released first, then the manager itself is
 * disposed, and only then the view, so dispose relies on createPartControl having run.
 */
package com.ca.db2.editor.views;

import com.ca.db2.editor.ui.widgets.ChangeManager;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Change Manager Data Container view which will embed change Manager table within.
 *
 */
public class CMView extends ViewPart
{	
	static final String cacopyright =
	    "Copyright \u00A9 2016 Example Vendor";

	private static final Logger logger = Logger.getLogger(CMView.class);
	
	public static final String ID = "ChangeManagerView";

	private Composite parent;
	
	private IMemento memento;
	
	private ChangeManager changeManager;
	
	public CMView() {
	}	

	/**
	 *	Initialize this view and keep the memento it was given.
	 */
	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {		
		super.init(site, memento);  // this is required
		setMemento(memento);
	}
	
	@Override
	public void createPartControl(final Composite parent) {
		setParent(parent);
		// The parent is stored before the ChangeManager is built, so getParent() already returns
		// it if the manager asks during construction.
		setChangeManager(new ChangeManager(this));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.ca.db2.editor.changemanager");
	}

	@Override
	public void setFocus() {
		// parent is null until createPartControl runs, so an earlier focus request does nothing.
		if(parent != null) {
			parent.setFocus();
		}
	}
	
	public void setParent(final Composite parent) {
		this.parent = parent;
	}
	
	public Composite getParent() {
		return parent;
	}			
	
	public void setMemento(final IMemento memento) {
		this.memento = memento;
	}
	
	public IMemento getMemento() {
		return this.memento;
	}
	
	public void setChangeManager(ChangeManager changeManager) {
		this.changeManager = changeManager;
	}
		
	/**
	 *	Return change Manager reference.
	 */
	public ChangeManager getChangeManager() {
		return changeManager;
	}
	
	public void releaseResources() {
		try {
			changeManager.releaseResources();
		} catch(Exception e) {
			logger.error("Exception occurred while releasing resource in CMView", e);
		}
	}
	
	@Override
	public void dispose()
	{
		releaseResources();	
		changeManager.dispose();
		
		super.dispose();
	}
}
