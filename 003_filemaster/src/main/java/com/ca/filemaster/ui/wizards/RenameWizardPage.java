/*
 * Collects a new name for one member in a wizard page and carries out the rename on a server. The
 * constructor records the old dataset and member names in a RenameFileVariable, and createControl
 * builds a single entry field pre-filled with the current name. Every edit re-runs isPageComplete,
 * which checks the format and rejects names already present in the members array. doFinish then
 * sends the request through RunRenameFile and reads the XML reply; on success it rekeys the item
 * in the shared FMServerTreeModel, refreshes the directory list view and saves the model.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FMXMLProfile;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.runners.RunRenameFile;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.verifytoUpperCase;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Main page of rename wizard.
 * An entry box is provided for a new member name.
 */

public class RenameWizardPage extends WizardPage implements ModifyListener {
    static final String cacopyright =
            "Copyright © 2016 Example Corp";

    /**
     * Help context attached to the parent composite in createControl, so the workbench help system
     * can show help for this page.
     */
    private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.renameWizard";

    private Text memberText;
    private TT_TreeItem memberName;
    private TT_TreeItem serverName;
    private String datasetName;
    private String oldMemberName;
    private TT_TreeItem[] members;
    /**
     * Last validation message set by isPageComplete; it is reset to an empty string at the start
     * of each check.
     */
    private String errorRename = "";
    /**
     * Shared tree model singleton; doFinish rekeys the renamed item in its dlistMap and then saves
     * it.
     */
    private FMServerTreeModel model = FMServerTreeModel.getInstance();
    /**
     * Carries the old dataset and member (set in the constructor) and the new member (set in
     * doFinish) to RunRenameFile.
     */
    private RenameFileVariable renameFileVariable = new RenameFileVariable();


    /**
     * Construct the wizard page
     * @param memberName name of the member being renamed

     */
    protected RenameWizardPage(TT_TreeItem memberName,TT_TreeItem datasetName,TT_TreeItem serverName, TT_TreeItem members[]) {
        super("wizardPage");
        setTitle("Rename " + memberName);
        setDescription("");
        if (memberName != null) {
            this.memberName = memberName;
            this.members=members;
        }       
        this.serverName=serverName;
        // Only the dataset's name is kept; it becomes part of the dlistMap key built in doFinish.
        this.datasetName=datasetName.getName();
        renameFileVariable.setOldDataset(datasetName.getName());
        renameFileVariable.setOldMember(memberName.getName());
        
    }
    /**
     * Create Widgets
     * @param parent parent composite
     */
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        //Set the control for this page
        setControl(container);
        container.setSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        // Lay them out
        container.setLayout(new GridLayout(1, false));

        // Lets create a nice working space
        Composite memberComposite = new Composite(container, SWT.NONE);
        memberComposite.setLayout(new GridLayout(2, false));
        memberComposite.setSize(memberComposite.computeSize(4, 4));
        memberComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
        

        Label memberLabel = new Label(memberComposite, SWT.NONE);
        memberLabel.setText("&New name:");
        memberText = new Text(memberComposite, SWT.BORDER);
        TextUtil.setWidth(memberText, 30);
        // Starting from the current name lets an unchanged entry pass isPageComplete at once.
        memberText.setText(memberName.getName()); 
        // The listener is added after setText, so filling in the initial text does not trigger
        // validation.
        memberText.addModifyListener(this); 
        memberText.addVerifyListener(new verifytoUpperCase());       
        memberText.getCursor();
        memberText.setFocus();
        memberText.setSelection(30);
        // At most 8 characters can be typed, which is the longest single name the format check in
        // isPageComplete accepts.
        memberText.setTextLimit(8);
      
        // Selects the whole name when the field gains focus, so typing replaces it, and drops the
        // selection when focus leaves.
        FocusListener focusListener = new FocusListener() {
            public void focusGained(FocusEvent e) {
            Text t =(Text)e.widget;
            t.selectAll();
            }
           

            public void focusLost(FocusEvent e) {
            Text t = (Text)e.widget;
            if (t.getSelectionCount() > 0)
            t.clearSelection();
            }
        };
        memberText.addFocusListener(focusListener);
       
       
        this.oldMemberName += memberName.getName();
     

        // Relabels the dialog's default button, then sizes the shell to its preferred size for
        // this page.
        getShell().getDefaultButton().setText("OK");
        Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
        getShell().setSize(size);


    }

    /**
     * @return True if the page is Complete (i.e. name not blank, valid format and member doesn't already exist).
     * 
     */
    @Override
    public boolean isPageComplete() {
        
        errorRename = new String  ();
        String input = memberText.getText();
        input=input.trim();
        // A name equal to the current one, ignoring case, skips every check and counts as
        // complete, so the page starts out complete.
        if (input.equalsIgnoreCase(memberName.getName())){
        }
        else {
        if (input.length() == 0) {
            errorRename = " Enter new member name \n";
            setErrorMessage(errorRename);
            return false;
        } else if (!input.matches("[a-zA-Z#@$][a-zA-Z0-9#@$]{0,7}([;][a-zA-Z#@$][a-zA-Z0-9#@$]{0,7})*?") && ! input.equals("\\*")) {
            errorRename = " The Rename has invalid format \n";
            setErrorMessage(errorRename);
            return false;
        }

        // Compares against the trimmed names in the members array, ignoring case, so abc is
        // rejected when ABC exists.
        for (int i = 0 ; i < members.length; i++){
                if (input.equalsIgnoreCase(members[i].getName().trim())){
                    errorRename="A member with this name already exists \n";
                    setErrorMessage(errorRename);
                    return false;
                }      
        }
        }
        // Clears any earlier error once the entry passes every check.
        setErrorMessage(null);
        return true;
    }

    /**
     * Invoked when the text of the member name has been changed.
     * @param e event
     */
    public void modifyText(ModifyEvent e) {
        // Each edit revalidates and updates the page's complete state, which the wizard uses to
        // enable Finish.
        setPageComplete(isPageComplete());
    }
   
    /**
     * Invoked when a widget has been selected
     * @param e Selected Event
     */
    public void widgetSelected(SelectionEvent e){
        setPageComplete(isPageComplete());
    }
    /**
     * Do the actual Rename work, after all the data has been collected.
     */
    
    public boolean doFinish(){
        // Get the member name
        String newMemberName = memberText.getText().trim().toUpperCase();
        // The new name is stored trimmed and upper-cased however it was typed; for example, " abc1
        // " becomes ABC1.
        renameFileVariable.setNewMember(newMemberName);
        if (newMemberName ==""){
            newMemberName=memberName.getName();
            renameFileVariable.setNewMember(newMemberName);
        }
        FileMasterServer server = (FileMasterServer)serverName.getValue();
        RunRenameFile runner = new RunRenameFile(server,renameFileVariable);
        // BusyIndicator.showWhile runs the runner on the calling thread with a busy cursor, so
        // getXml below reads its finished result.
        BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
 
        // Analyze the XML response document of the rename
        XMLRequest xml = runner.getXml();
        // With no reply the method returns false, which keeps the wizard open.
        if (xml != null){
            Element RenameFileResponse = xml.getRoot();
            String errorMessage = "";
            NodeList programReturnCode = RenameFileResponse.getElementsByTagName("MemberUtilityResponse");
            // The return code comes from the first MemberUtilityResponse element, which must exist
            // and carry a numeric programReturnCode, or parsing throws here.
            int returnCodeError = Integer.parseInt(((Element)programReturnCode.item(0)).getAttribute("programReturnCode"));
            NodeList messages = RenameFileResponse.getElementsByTagName("Message");
            // Only the text of the last Message element survives this loop and is shown in the
            // error dialog.
            for(int i = 0; i < messages.getLength(); i++){
                Node msgNode = messages.item(i);
                Element msgElement = (Element) msgNode;
                NodeList msgList = msgElement.getChildNodes();
                Node msgValue = msgList.item(0);
                errorMessage = msgValue.getNodeValue();
              }
            // Failure needs both a message and a positive code: code 4 with a message opens the
            // dialog and returns false, while code 0 takes the success path even if messages were
            // sent.
            if (errorMessage.length() > 0 && returnCodeError >0){
                TT_ErrorDialog.openError(null,"Error","Return Code: "+returnCodeError, new Throwable(errorMessage));
                errorMessage = new String ();
                return false;
            }else { 

                // Rename Member at the Tree Model
                TT_TreeItem itemFound = model.dlistMap.remove((server.getUUIDString()+datasetName+memberName).hashCode());
                itemFound.getAdapter(FileMasterMember.class).setName(newMemberName);
                model.getProfiles();
                FMXMLProfile.setName(itemFound.getElement(),renameFileVariable.getNewMember());
                model.dlistMap.put((server.getUUIDString()+datasetName+newMemberName).hashCode(), itemFound);

                //refresh view
                IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                Shell shell = window.getShell();
                // is the shell minimized?
                shell.setMinimized(false); // Restore the shell
                // needs to make the shell come to the front
                shell.forceActive();
                shell.forceFocus();
                // A PartInitException from showView is swallowed, so the model is still saved and
                // true is returned.
                try {
                    IWorkbenchPage page = window.getActivePage();

                    // show the directory list view
                    IViewPart view = page.showView("com.ca.filemaster.views.directorylist");
                    // Refresh and selection happen only when the opened view is a
                    // DirectoryListView with a viewer; otherwise the rename is still saved.
                    if(view instanceof DirectoryListView){
                        TreeViewer viewer = ((DirectoryListView)view).getViewer();
                        if(viewer != null){
                           

                            // get tree object to pass to the refresh method 
                            TT_TreeItem selection = model.dlistMap.get((server.getUUIDString()+datasetName+newMemberName).hashCode());
                            // Refreshing from the parent updates the row of the renamed child.
                            TT_TreeItem parent = selection.getParent();
                            // refresh the view, keep the expanded state
                            viewer.refresh(parent, true);

                            // select the renamed member node
                            // Display it in the tree
                            viewer.setSelection( new StructuredSelection(selection), true);

                            view.setFocus();
                        }
                    }
                }catch( PartInitException e ) {
                    // Ignoring for now.
                }
                //Save the changes to the disk
                model.save();
                return true;
            }
        }
        return false;
    }
}

// End of File
