package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.testingtools.core.Dataset;
import com.ca.testingtools.core.Profile;
import com.ca.testingtools.core.TT_TreeItem;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * A wizard for defining the new data set or updating existing one.
 */
public class FilesDatasetWizard extends Wizard implements INewWizard 
{
	/** Copyright notice */
	static final String cacopyright = "Copyright " + '\u00A9' + " 2016 Example Corp";

	private FileMasterServer server = null;
	private FileMasterDataset dataset = null;
	private FilesDatasetWizardPage page;
	private boolean newItem = true;
	
	private static final FMServerTreeModel model = FMServerTreeModel.getInstance();

	/**
	 * Constructor for FilesDatasetWizard.
	 */
	public FilesDatasetWizard() 
	{
	}
	
	/**
	 * We will accept the selection in the workbench to see if we can initialize
	 * from it.
	 * 
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) 
	{
	    // get the selected dataset tree item
	    Object object = selection.getFirstElement();
	    // A selection that the tree model does not know leaves treeItem null, and the server is
	    // then taken from the first active server instead.
	    TT_TreeItem treeItem = model.findObject(object);
	    
	    if (treeItem != null)
	    {
	        // check if a child is selected - use parent instead of child
            TT_TreeItem datasetItem = treeItem.getParent(Profile.class);
            if (datasetItem != null)
            {
                // When a child of a profile is selected, the enclosing profile item is used, so
                // the data set is resolved from the parent.
                treeItem = datasetItem;
            }	        
	    }

	    if (treeItem != null)
        {
            FileMasterDataset value = treeItem.getAdapter(FileMasterDataset.class);
            if (value != null)
            {
                // The server is set only together with the data set, so the page gets a matching
                // pair; a plain server selection leaves the data set null.
                dataset = value;
                server = (FileMasterServer) treeItem.getServer();
            }
            else if (treeItem.getAdapter(FileMasterServer.class) != null)
            {
            	server = (FileMasterServer) treeItem.getValue();
            }
        }
        
        if(treeItem == null)
        {
            TT_TreeItem serverItem[] = model.getServers();
            for (TT_TreeItem item : serverItem) 
            {
        		String serverStatus = item.getServer().getStatusText();

            	// This compares string contents, so it matches any status text equal to "Active".
            	// If no server matches, server stays null.
            	if("Active".equals(serverStatus))
            	{
            		server = (FileMasterServer)item.getServer();
            		break;
            	}
			}
        }
	}
	
	/** 
	 * this is called when the Finish button is pressed
	 */
	public boolean performFinish() 
	{
	    // if the wizard pages are successfully completed run the jobs
	    // else do nothing - do not return true!!!
	    return page.doFinish();
	}	

	/** 
	 * we really only want to add a single page
	 */
	public void addPages() 
	{
		String title;
		
		// When newItem is false, dataset must have been set by init, otherwise toString on null
		// throws.
		if (newItem)
		{
			title = "Select Data Set";
		}
		else
		{
			title = String.format("Update %s", dataset.toString());
		}
			
		// The page is stored so performFinish can delegate to it, which means addPages must run
		// before Finish.
		page = new FilesDatasetWizardPage(dataset, server, newItem, title);
		addPage(page);
	}
	
	public void setNewItem(boolean newItem)
	{
		this.newItem = newItem;
		if (newItem)
		{
			// Starting a new item clears any data set chosen by init, so the page opens empty.
			dataset = null;
			setWindowTitle("Select Data Set");
		}
		else
		{
			setWindowTitle("Update Data Set Definition");
		}
	}
	
	public boolean isNewItem() 
	{
		return newItem;
	}
}
