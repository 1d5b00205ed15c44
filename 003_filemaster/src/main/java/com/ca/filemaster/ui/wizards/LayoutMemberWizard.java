package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.testingtools.core.Profile;
import com.ca.testingtools.core.TT_TreeItem;
import org.eclipse.jface.wizard.WizardDialog;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * A wizard that creates a LayoutMember wizard page which helps the user to select a record layout member.
 */
public class LayoutMemberWizard extends Wizard implements INewWizard 
{
    /** Copyright notice */
    static final String cacopyright = "Copyright " + '\u00A9' + " 2016 Example Corp";

    private String memberName;
    private String dataSetName;
    private String serverName;
    private LayoutMemberWizardPage page;
    private boolean isSingleMember;
    private ArrayList<String> memberList;
    
    private FileMasterServer server = null;
    private FileMasterDataset dataSet = null;
    private FileMasterMember member = null;
    
    private static final FMServerTreeModel model = FMServerTreeModel.getInstance();
    
    /**
     * The memberList is stored after the delegated constructor runs, and its presence selects the
     * page constructor that takes a list.
     */
    public LayoutMemberWizard(FileMasterMember member, FileMasterDataset dataSet, FileMasterServer server, boolean isSingleMember, ArrayList<String> memberList)
    {
    	this(member, dataSet, server, isSingleMember);
    	this.memberList = memberList;
    }
    
    public LayoutMemberWizard(FileMasterMember member, FileMasterDataset dataSet, FileMasterServer server, boolean isSingleMember)
    {
		setWindowTitle("Select Member");
		this.member = member;
		this.dataSet = dataSet;
		this.server = server;
		this.isSingleMember = isSingleMember;
    }
    
    /**
     * The string constructors set only names; member, dataSet and server stay null unless init
     * fills them.
     */
    public LayoutMemberWizard(String memberName, String dataSetName, String serverName, boolean isSingleMember)
    {
        setWindowTitle("Select Member");
        this.memberName = memberName;
        this.dataSetName = dataSetName;
        this.serverName = serverName;
        this.isSingleMember = isSingleMember;
    }
    
    public LayoutMemberWizard(String dataSetName, String serverName, boolean isSingleMember)
    {
        setWindowTitle("Select Member");
        this.dataSetName = dataSetName;
        this.serverName = serverName;
        this.isSingleMember = isSingleMember;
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
        // An unknown selection leaves treeItem null, and the first "Active" server is then used
        // instead.
        TT_TreeItem treeItem = model.findObject(object);
        
        if (treeItem != null)
        {
            // check if a child is selected - use parent instead of child
            TT_TreeItem datasetItem = treeItem.getParent(Profile.class);
            // A selected child of a profile is replaced by its profile item.
            if (datasetItem != null)
            {
                treeItem = datasetItem;
            }               
        }

        if (treeItem != null)
        {
            // A data set match is checked first, so an item that adapts to both a data set and a
            // member takes this branch.
            FileMasterDataset value = treeItem.getAdapter(FileMasterDataset.class);
            if (value != null)
            {
                dataSet = value;
                server = (FileMasterServer) treeItem.getServer();
            }
            else if (treeItem.getAdapter(FileMasterServer.class) != null)
            {
            	server = (FileMasterServer) treeItem.getValue();
            }
            else if(treeItem.getAdapter(FileMasterMember.class) != null)
            {
            	server = (FileMasterServer) treeItem.getServer();
            	// On a member item, the data set and member both come from the same item's
            	// adapters.
            	dataSet = treeItem.getAdapter(FileMasterDataset.class);
            	member = treeItem.getAdapter(FileMasterMember.class);
            }
        }
        
        if(treeItem == null)
        {
            TT_TreeItem serverItem[] = model.getServers();
            for (TT_TreeItem item : serverItem) 
            {
        		String serverStatus = item.getServer().getStatusText();

            	// This compares the status text by value, so any equal "Active" string matches.
            	// With no match, server stays null.
            	if("Active".equals(serverStatus))
            	{
            		server = (FileMasterServer)item.getServer();
            		break;
            	}
			}
        }
    }
    
    public void addPages() 
    {
    	String pageName = "wizardPage";
    	
    	// Reading the parent shell's data requires the shell to exist already, so addPages has to
    	// run after the dialog creates it.
    	if(getShell().getParent().getData() instanceof WizardDialog)
    	{
    		WizardDialog parent = (WizardDialog) getShell().getParent().getData();
    		if(parent.getCurrentPage()instanceof MemberWizardOptionsPage)
    		{
    			// The page name tells the page that it was opened from the member options page of
    			// an enclosing wizard dialog.
    			pageName = "MemberWizardOptions";
    		}
    	}
    	// A non-null memberList selects the list-aware page; otherwise the page is built without
    	// one.
    	if(memberList != null)
    	{
    		page = new LayoutMemberWizardPage(pageName, member, dataSet, server, isSingleMember, memberList);
    	}
    	else
    	{
    		page = new LayoutMemberWizardPage(pageName, member, dataSet, server, isSingleMember);
    	}
        addPage(page);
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
}
