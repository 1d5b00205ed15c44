/*
 * Single-page wizard for defining a new server or editing an existing one; it wraps one
 * AddServerWizardPage and delegates finishing to that page. Callers pick the mode through the
 * constructor and setNewItem before the pages are added, because addPages reads newItem for the
 * titles and passes the stored server to the page. The page chooses its own mode from whether that
 * server is null.
 */
package com.ca.fmp.ims.view.serverwizards;

import com.ca.fmp.ims.common.FileMasterServer;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class AddServerWizard extends Wizard implements INewWizard {

    static String cacopyright = "Copyright " + '\u00a9' + " 2016 Example Corp";

    private AddServerWizardPage page;

    private FileMasterServer server;
    
    private boolean newItem = true;

    public AddServerWizard(){
        super();
        setForcePreviousAndNextButtons(false);
        setNeedsProgressMonitor(false);
    }

   /**
    * newItem stays true until setNewItem(false) is called, even though a server is stored.
    */
   public AddServerWizard(FileMasterServer server){
        this();
        this.server = server;
    }

    @Override
    public boolean performFinish() {
        return page.performUpdate();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.Wizard#addPages()
     */
    @Override
    public void addPages() {
        String title;
        if(newItem)
        {
        	title = "New Server";
            setWindowTitle("New Server Definition ");
        } else {
            title = String.format("Update %s", server.toString());
            setWindowTitle("Update Server Definition");            
        }
        page = new AddServerWizardPage("", title, null);
        page.SetServer(server);
        addPage(page);
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.Wizard#getDefaultPageImage()
     */
    @Override
    public Image getDefaultPageImage() {
        return super.getDefaultPageImage();
    }

	/**
	 * @param newItem boolean if a new server item
	 */
	public void setNewItem(boolean newItem) {
		this.newItem = newItem;
		if(newItem)
		{
			// Switching to new mode drops any stored server, so addPages passes null and the page
			// starts with empty fields.
			server = null;
			setWindowTitle("New Server Definition");
        } else {
            setWindowTitle("Update Server Definition");            
        }
	}
	/**
	 * @return true if this is a new Server Item
	 */
	public boolean isNewItem() {
		return newItem;
	}
	
	public FileMasterServer getServer() {
		// Before addPages there is no page, so the stored server is returned; afterwards it is the
		// page's server, which performUpdate sets for a newly added server.
		return page == null ? server : page.getServer();
	}

}
