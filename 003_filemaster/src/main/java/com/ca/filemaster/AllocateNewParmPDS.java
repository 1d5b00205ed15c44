/*
 * Wizard page that names a new parm PDS and chooses whether to allocate it empty or also copy
 * members from an existing PDS, which is shown read-only. Each edit of either text field
 * revalidates the name and, when it is valid, pushes it into the two data set pages that follow,
 * looked up by name in AllocateNewParmPDSWizard. Moving to the next page hands the first of those
 * pages the copy-from name. After the later pages finish, doFinish gathers the members (picked in
 * a MemberWizard dialog, or all of them through "*"), runs RunGetCopyDS under a busy cursor and
 * shows the response as an error dialog or in a new reports view.
 */
package com.ca.filemaster;

import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.filemaster.runners.RunGetCopyDS;
import com.ca.filemaster.ui.wizards.MemberWizard;
import com.ca.filemaster.utilities.AllocateNewDataSetWizardPage1;
import com.ca.filemaster.utilities.AllocateNewDataSetWizardPage2;
import com.ca.filemaster.views.report.ReportView;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.verifytoUpperCase;

import java.util.ArrayList;
import java.util.UUID;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AllocateNewParmPDS extends WizardPage implements ModifyListener{
	
	private final String CONTEXT_HELP_ID = "com.ca.filemaster.help.allocParmPds"; 
	
	
	/**
	 * container holds the whole page; dataSetCom lays out the name label and field side by side in
	 * two columns.
	 */
	Composite container,dataSetCom;
	Group allocGrp, parmGrp;
	private Label dataSetName, copyPds;
	private Text  dataSetText, copyPdsText;
	private Button allocateEmptybtn, allocAndCopySelbtn, allocAndCopyAllbtn;
	/**
	 * cpyPDSTextValue is the copy-from PDS name fixed at construction; it fills the read-only
	 * field, is written into the first data set page and is the copy source. newPDSName only seeds
	 * the editable field.
	 */
	private String cpyPDSTextValue, newPDSName;
	private FileMasterServer server;
	/**
	 * Members to copy; within this class it is filled only through insertMembers or, for the
	 * copy-all option, by doFinish adding one "*" member.
	 */
	private ArrayList<FileMasterMember> membersList = new ArrayList<FileMasterMember>();
	
	
	/**
	 * The server is kept for the member dialog and the copy runner in doFinish.
	 */
	public AllocateNewParmPDS(String pageName, String cpyPDSTextValue, String newPDSName, FileMasterServer server){
		  super(pageName);
		  setTitle("Parm Files Preferences");
		  this.cpyPDSTextValue = cpyPDSTextValue;
		  this.newPDSName =  newPDSName;
		  this.server = server;
	}
	
	 @Override
	 public void createControl(Composite parent) {
			
		  PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
		  
		  container = new Composite(parent, SWT.NONE);
		  container.setLayout(new GridLayout(1, false));
		  
		  dataSetCom = new Composite(container,SWT.NONE);
		  dataSetCom.setLayout(new GridLayout(2, false));
		  GridData gd_dataSetCom = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		  dataSetCom.setLayoutData(gd_dataSetCom);
		  dataSetName = new Label(dataSetCom, SWT.NONE);
		  dataSetName.setText("&DSN of new parm PDS:");
		  dataSetText = new Text(dataSetCom, SWT.BORDER);
		  TextUtil.setWidth(dataSetText, 28);
		  // Data set names are at most 44 characters, so the field refuses longer input.
		  dataSetText.setTextLimit(44);
		  dataSetText.addVerifyListener(new verifytoUpperCase());
		  // The listener is added before setText, so setting the initial name already fires
		  // modifyText, which validates it and, if valid, passes it to the later pages.
		  dataSetText.addModifyListener(this);
		  dataSetText.setText(newPDSName);
		 
		  
		  allocGrp = new Group(container, SWT.NONE);
		  allocGrp.setLayout(new GridLayout(1, false));
		  GridData gd_allocGrp = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		  allocGrp.setLayoutData(gd_allocGrp);
		  allocGrp.setSize(allocGrp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		  allocGrp.setText("Allocation options");
		  
		  
		  allocateEmptybtn = new Button(allocGrp, SWT.RADIO);
		  allocateEmptybtn.setText("&Allocate empty");
		  // Because this option is preselected, doFinish copies nothing unless the user picks one
		  // of the other two.
		  allocateEmptybtn.setSelection(true);//default selection
		  
		  allocAndCopySelbtn = new Button(allocGrp, SWT.RADIO);
		  allocAndCopySelbtn.setText("Allocate and copy &selected members");
		  
		  allocAndCopyAllbtn = new Button(allocGrp, SWT.RADIO);
		  allocAndCopyAllbtn.setText("Allocate and &copy all members");
		  
		  
		  parmGrp = new Group(container,SWT.NONE);
		  parmGrp.setLayout(new GridLayout(2, false));
		  GridData gd_parmGrp = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		  parmGrp.setLayoutData(gd_parmGrp);
		  parmGrp.setSize(parmGrp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		  parmGrp.setText("Parm PDS");
		  copyPds = new Label(parmGrp, SWT.NONE);
		  copyPds.setText("Copy from &PDS:");
		  // The copy source can only be shown here, not edited; its modify listener still
		  // revalidates the page when the initial text is set.
		  copyPdsText = new Text(parmGrp, SWT.BORDER | SWT.READ_ONLY);
		  TextUtil.setWidth(copyPdsText, 32);
		  copyPdsText.setTextLimit(44);
		  copyPdsText.addVerifyListener(new verifytoUpperCase());
		  copyPdsText.addModifyListener(this);
		  copyPdsText.setText(cpyPDSTextValue);
		  
		  setControl(container);
		  
		  // After setControl the shell is resized to the preferred size of its contents.
		  Point size = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		  getShell().setSize(size);
		 
		  // With no copy-from PDS there is nothing to copy, so only the empty allocation stays
		  // selectable.
		  if (cpyPDSTextValue.isEmpty()){
			    allocAndCopySelbtn.setEnabled(false);
			    allocAndCopyAllbtn.setEnabled(false);
		  }
		  
	  }

	 
	 @Override
	public void modifyText(ModifyEvent arg0) {
		 
		
		// Each edit recomputes completeness, which also sets or clears the page's error message.
		boolean canFlipToNextPage = isPageComplete();
	    setPageComplete(canFlipToNextPage);	  
	    
	    // Only a valid name is passed on, so the data set pages never get a name Validator
	    // rejects; this relies on the wizard being an AllocateNewParmPDSWizard and on those page
	    // names.
	    if (canFlipToNextPage){
	    	((AllocateNewDataSetWizardPage1)((AllocateNewParmPDSWizard) getWizard()).getPage("allocateNewPDSDataSetWizardPage1")).updateDataSet(dataSetText.getText().trim());
	    	((AllocateNewDataSetWizardPage2)((AllocateNewParmPDSWizard) getWizard()).getPage("allocateNewPDSDataSetWizardPage2")).updateDataSet(dataSetText.getText().trim());
	    }
	    
	    
	}
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// NOP	
	}
	
	
	/**
	 * The default version also calls getNextPage; checking completeness alone keeps button updates
	 * from writing the copy-from name into the first data set page.
	 */
	@Override
	public boolean canFlipToNextPage() {
		
		return isPageComplete();
	}
	
	
	  /**
	   * Called on Next and also from the wizard's performFinish; each call writes the copy-from
	   * name into the first data set page before returning that page.
	   */
	  @Override
	  public IWizardPage getNextPage() {
		  ((AllocateNewDataSetWizardPage1)((AllocateNewParmPDSWizard) getWizard()).getPage("allocateNewPDSDataSetWizardPage1")).insertDSNToField(cpyPDSTextValue);
		  return ((AllocateNewParmPDSWizard) getWizard()).getPage("allocateNewPDSDataSetWizardPage1");
		    
	  }
	 
	  
	  @Override
	   public boolean isPageComplete() {
		   	
		   	// Before createControl the field is null, so the page counts as complete.
		   	String error = new String();
		  
		   	if (dataSetText!=null){
		   		// Codes 1 to 4 are the rejected cases and their text is Validator.errorMsg at that
		   		// index, so a return of 2 shows errorMsg[2]; any other code, including 0, passes.
		   		switch (Validator.dataset(dataSetText.getText(), true)){
		   			case 1:
		   			case 2:
		   			case 3: 
		   			case 4: 
		   			    
		   				error += Validator.errorMsg[Validator.dataset(dataSetText.getText(), true)] +"\n ";
		   			break;
		   		}
		   	}		     					
			
			      
		    if (error.length() > 0){
		    	
				setErrorMessage(error);
				return false;
			} else {
				setErrorMessage(null);
				return true;
			}


		   
	   }
	  
	  /**
	   * Appends in array order and keeps duplicates; a null array throws a NullPointerException.
	   */
	  public void insertMembers(FileMasterMember[] members){
		  
		  for (int i =0; i<members.length; i++){
			  
			  membersList.add(members[i]);
		  }
	  } 
	  
	  
	  /**
	   * Returns true on every path; the wizard calls it only after the second data set page's
	   * doFinish has succeeded.
	   */
	  public boolean doFinish(){
		  
		  				
		  if (allocateEmptybtn.getSelection()){
			  
			  return true;//allocate empty
		  }else{
		  
		  		ArrayList<FileMasterDataset> datasetsList = new ArrayList<FileMasterDataset>();
		  
		  		FileMasterDataset fromDataSet = new FileMasterDataset(null);
		  		FileMasterDataset toDataSet = new FileMasterDataset(null);
				
		  		fromDataSet.setName(cpyPDSTextValue);
		  		toDataSet.setName(dataSetText.getText().trim());
		 
		  		// The runner's list is positional: index 0 is the source, 1 the target and 2 a
		  		// layout data set with an empty name.
		  		datasetsList.add(0, fromDataSet);
		  		datasetsList.add(1, toDataSet);
		 
		  		//Add in two not empty objects for creating a copy operation
		  		FileMasterDataset layoutDataset = new FileMasterDataset(null);
		  		FileMasterMember layoutMembers = new FileMasterMember(null);
		
		  		layoutDataset.setName("");
		  		datasetsList.add(2, layoutDataset);
		  		layoutMembers.setName("");
		
		  		// The dialog browses the source data set; if membersList is still empty once it
		  		// closes, no copy runs and the result is still true.
		  		if (allocAndCopySelbtn.getSelection()){
		  			//Open the member wizard and search for members from that dataset.
		  			WizardDialog dialog = new WizardDialog(getShell(),new MemberWizard(null,fromDataSet, server, false));
		  			dialog.create();
		  			dialog.open();
	
		  			if (membersList.isEmpty()) return true;
		  		}else if (allocAndCopyAllbtn.getSelection()){
		  			//Put a *  as the member.
		  			FileMasterMember allMembers = new FileMasterMember(null);
		  			// A single "*" member stands for every member, so the list passed on holds
		  			// that entry.
		  			allMembers.setName("*");
		  			membersList.add(allMembers);
		  		}

		  		//Ready for the copy.
		  		ArrayList<String> selCrit = new ArrayList<String>();
		  		// The runner gets exactly one selection criterion, the empty string.
		  		selCrit.add(0,"");
	
		  		RunGetCopyDS runner = new RunGetCopyDS(server, datasetsList, membersList,"N","false","S",  layoutMembers, selCrit, "PDS");
		  		// showWhile runs the runner on the UI thread with a busy cursor and returns only
		  		// when it ends, so getXml can be read right after.
		  		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(),runner);
				XMLRequest response = runner.getXml();
				handleResponse(response);		
		  }
         return true;
	  }
	  
	  /**
	   * A null response shows nothing. If the errorlevel attribute is BROKEN_PIPE, the msg and
	   * reason attributes are shown with '+' turned into spaces, so "Not+found" reads "Not found".
	   * Otherwise any Line elements go to a new reports view; with none, all Message texts are
	   * joined with no separator and shown with the first ReturnCode.
	   */
	  private void handleResponse(XMLRequest xml){
			
			NodeList nodes;
				
			ArrayList<String> contentAL = new ArrayList<String>();
		
			// Check if the response reports an error
			if (xml!=null){
				Element element =  xml.getRoot();
				
				if (!element.getAttribute("errorlevel").equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)){	
					nodes = element.getElementsByTagName("Line");
					NodeList messages = element.getElementsByTagName("Message");
					NodeList retCode = element.getElementsByTagName("ReturnCode");
					String message = "";
					if (nodes.getLength()==0){
						for (int i=0; i<messages.getLength(); i++){
							Node msgNode = messages.item(i);
							Element msgElement = (Element) msgNode;
							message += getTagValue("Message", msgElement);
						}
					
						Node rcNode = retCode.item(0);
						Element rcElement = (Element) rcNode;
						String returnCode = getTagValue("ReturnCode", rcElement);
					
						TT_ErrorDialog.openError(null, "Error" ,"Return Code: "+ returnCode, new Throwable(message));
						return;			
					}else{
					
						for (int i=0; i < nodes.getLength(); i++) {
					
							Element lineElement = (Element) nodes.item(i);
					
							String line = new String();
							line = getTagValue("Line", lineElement);
										
							contentAL.add(line);
						}
					
						updateReportsView(contentAL.toArray(new String[contentAL.size()]));
					}
					
				}else{
				
										
					TT_ErrorDialog.openError(null, "Error" ,"Return Code: "+ element.getAttribute("errorlevel"), new Throwable(element.getAttribute("msg").replace("+", " ") +". "+ element.getAttribute("reason").replace("+", " ")));  
					return;
				}
			}
			
		}
		
		/**
		 * Returns the value of the element's first child node, which for a text child is its text,
		 * or "" when the element has no children.
		 */
		private static String getTagValue(String sTag, Element eElement) {
			NodeList nlList = eElement.getChildNodes();
			Node nValue = nlList.item(0);
			if (nValue!=null){
				return nValue.getNodeValue();
			}else{
				return "";
			}

		}
		
		/**
		 * A fresh random UUID as secondary id opens a separate reports view for every call and
		 * activates it. Content is loaded only if the part is a ReportView; if the view cannot be
		 * created, the stack trace is printed and null is returned.
		 */
		private IViewPart updateReportsView(String[] content){
			
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = window.getActivePage();
			
			try{
				if (content.toString().isEmpty()) return null;

				IViewPart view = page.showView("com.ca.filemaster.views.reportsview", UUID.randomUUID().toString(),IWorkbenchPage.VIEW_ACTIVATE);
				if (view instanceof ReportView) {
					ReportView errorView = (ReportView) view;
					errorView.updateReportViewer(content);
				}
				return view;
			} catch (PartInitException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		/**
		 * Used by the wizard to send the new DSN back to the settings page; needs createControl to
		 * have run first.
		 */
		public String getNewDataSetName(){
			
			return dataSetText.getText().trim(); 
		}
}
