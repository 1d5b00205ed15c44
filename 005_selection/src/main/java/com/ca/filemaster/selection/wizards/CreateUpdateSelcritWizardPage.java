/*
 * Builds a wizard page that creates or updates a selection criteria member: the server, data set,
 * member name, description, layout and condition lines are entered on one page. Every text change
 * runs isPageComplete, which checks the inherited checks, then the member name, description,
 * layout box and condition box in turn, and shows the first error found. On finish, doFinish
 * checks line lengths and may validate the conditions on the server. It then sends the member
 * through RunPutSelectionMem and reads the reply in handleResponse. On success it mirrors the
 * member into the shared FMSelectionTreeModel, saves that model and shows the selection view.
 */
package com.ca.filemaster.selection.wizards;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FMSelectionTreeModel;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterSelection;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterWizard;
import com.ca.filemaster.common.GenericLayoutBox;
import com.ca.filemaster.common.GenericSelectionCriteriaBox;
import com.ca.filemaster.common.Validator;
import com.ca.filemaster.runners.RunPutSelectionMem;
import com.ca.filemaster.selection.views.SelectionView;
import com.ca.filemaster.ui.wizards.ImportSelCritWizardPage;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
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
 * 
 * This class is used for Create/Update selection criteria wizard.
 * 
 */
public class CreateUpdateSelcritWizardPage extends FileMasterWizard
		implements ModifyListener {

	/**
	 * Only one of these two help IDs is attached in createControl, chosen by isNewSelCrit.
	 */
	protected final String CONTEXT_HELP_ID = "com.ca.filemaster.help.createselcrit"; 
	protected final String CONTEXT_Update_HELP_ID = "com.ca.filemaster.help.updateselcrit"; 
	/**
	 * Both models are shared singletons: the server list feeds the combo, and the selection tree
	 * receives the saved member in doFinish.
	 */
	private FMServerTreeModel fmstModel=FMServerTreeModel.getInstance();
	private FMSelectionTreeModel fmselModel = FMSelectionTreeModel.getInstance();
	protected TestingToolsWizardDialog dialog = null;
	private String initDSName;
	private FileMasterServer server;
	/**
	 * Named from the layout chosen in doFinish and rebuilt there before each server validation.
	 */
	private FileMasterDataset FmLayoutDataset= new FileMasterDataset(null);
	private FileMasterMember   FmLayoutMember=new FileMasterMember(null);
	private String memberName;
	private String description;
	private boolean isDirectoryListCaller = false;
	private Label serverNameLabel;
	private Label memberNameLabel;
	private Label descriptionLabel;
	private Combo serverNameCombo;
	private Text dataSetText;
	public Text memberNameText;
	private Text descriptionText;
	protected Button memberSelectBtn;
	private boolean isNewSelCrit;
	/**
	 * Holds the messages of one isPageComplete pass; it is reset to an empty string before any
	 * false return, so every pass starts clean.
	 */
	private String error = ""; 
	private String layoutDS;
	private String layoutMem;
	private String selcondition; 
	private GenericSelectionCriteriaBox  genericSelCrit;
	private GenericLayoutBox genericLayout;
	/**
	 * Set by handleResponse: msgElement is the last Message element of the reply, rcElement the
	 * first ReturnCode element.
	 */
	private Element msgElement;
	private Element rcElement;
	/**
	 * Concatenated text of every Message element in the latest reply; it is used in the overwrite
	 * question.
	 */
	private String message;
	/**
	 * Flag sent with each put. It is set to "Y" when the member name equals isNewMember or after
	 * the user agrees to overwrite, and set back to "N" when the user declines.
	 */
	private String writeExistingSelMbr = "N";
	/**
	 * Only the second constructor fills this with the initial member name; the first constructor
	 * leaves it empty.
	 */
	private String isNewMember = "";
	public boolean result; 
	
	/**
	 * <p>
	 * Constructor for the create/update selection criteria wizard
	 * 
	 * @param pageName
	 * @param server
	 * @param datasetName
	 * @param memberName
	 * @param description
	 * @param layoutDS
	 * @param layoutMem
	 * @param isNewSelCrit
	 */
	public CreateUpdateSelcritWizardPage(String pageName, FileMasterServer server, String datasetName, String memberName, String description, String layoutDS, String layoutMem, boolean isNewSelCrit) {
		
		super(pageName, datasetName, server);
		this.initDSName = datasetName;
		this.memberName = memberName;
		this.description = description;
		this.server = server;
		this.isNewSelCrit = isNewSelCrit;
		this.layoutDS = layoutDS;
		this.layoutMem = layoutMem;
		
		// An update title shows the data set and member, for example A.B with member X gives
		// "A.B(X) Update".
		if (!isNewSelCrit)
			setTitle(initDSName + "(" + memberName + ") " + "Update");
		else			
			setTitle(pageName);
	}
		
	
	/**
	 * Constructor that also takes the initial selection condition
	 * 
	 * @param pageName
	 * @param server
	 * @param datasetName
	 * @param memberName
	 * @param description
	 * @param layoutDS
	 * @param layoutMem
	 * @param selCondition
	 * @param isNewSelCrit
	 */
	public CreateUpdateSelcritWizardPage(String pageName, FileMasterServer server, String datasetName, String memberName, String description, String layoutDS, String layoutMem, String selCondition, boolean isNewSelCrit) {
		
		super(pageName, datasetName, server);
		this.initDSName = datasetName;
		this.memberName = memberName;
		// Kept so that doFinish can tell whether the member name was left unchanged.
		this.isNewMember = memberName;
		this.description = description;	
		this.server = server;		
		this.isNewSelCrit = isNewSelCrit;
		this.selcondition= selCondition;
		this.layoutDS = layoutDS;
		this.layoutMem = layoutMem;
		setTitle(pageName);
		
		if (!isNewSelCrit)
			setTitle(initDSName + "(" + memberName + ") " + "Update");
		else
			setTitle(pageName);
	}
	
	
	@Override
	public void createControl(Composite parent) {

		// Must run first, because the controls below are added to the inherited container and
		// dataSetComposite.
		super.createControl(parent);
		// Clears the import page's shared conditions so that text from an earlier import does not
		// carry into this page.
		ImportSelCritWizardPage.setConditions("");
		setControl(container);
		
		if (isNewSelCrit)
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
		else 
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_Update_HELP_ID);
		
		//Server controls
		GridData dataSetCompositeGridData = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		dataSetCompositeGridData.widthHint = 685;
		dataSetComposite.setLayoutData(dataSetCompositeGridData);
		
		serverNameLabel = new Label(dataSetComposite, SWT.NONE);
		serverNameLabel.setText("Se&rver:");
		
		serverNameCombo = new Combo(dataSetComposite, SWT.BORDER | SWT.READ_ONLY);
		GridData gd_serverNameCombo = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		serverNameCombo.setLayoutData(gd_serverNameCombo);	
		serverNameCombo.setItems(getServers());
		// Coming from the "Select Server" page, the passed server is shown. Otherwise the last
		// server stored in history is picked, matched without regard to case, and the first item
		// is the fallback.
		if(getContainer().getCurrentPage() != null && getContainer().getCurrentPage().getName().equalsIgnoreCase("Select Server"))
			serverNameCombo.setText(server.getText());
		else if(serverNameCombo.getItemCount() > 0){
			boolean lastServerExists = false;
			// Same history key that doFinish clears and rewrites, so the last server used on
			// finish is offered next time.
			String lastServerUsed = FMHistory.getServer("ServerCreateUpdateSelcritWizardPage");			
			for(int count = 0; count < serverNameCombo.getItemCount() ; count++){
				if(serverNameCombo.getItem(count).toString().equalsIgnoreCase(lastServerUsed)){
					lastServerExists = true;
					serverNameCombo.setText(serverNameCombo.getItem(count).toString());
					break;
				}
			}
			if(!lastServerExists)
				serverNameCombo.setText(serverNameCombo.getItem(0));
		}		
		
		// Resolves the server object from the combo text before the listener is attached.
		changeServer();
		// On later combo edits, the server is resolved again and handed to the condition box,
		// which is assigned further down in this method.
		serverNameCombo.addModifyListener(new ModifyListener() {			
			public void modifyText(ModifyEvent e) {				
				changeServer();
				setPageComplete(canFlipToNextPage()); 
				genericSelCrit.setServer(server);
			}
		});
		
		if(isDirectoryListCaller) 
			serverNameCombo.setEnabled(false);
				
		
		// Empty labels pad the rest of the grid row so the next label starts a new row.
		new Label(dataSetComposite, SWT.NONE);
		new Label(dataSetComposite, SWT.NONE);
		
		//Data set name
		if (isNewSelCrit){
			
				super.createDataSet();				
				FMHistory.intializeComboBoxes(dataSetCombo, "UpdateSelCritDSN");		
				dataSetCombo.setText(initDSName);
				dataSetCombo.addModifyListener(new ModifyListener() {			
					public void modifyText(ModifyEvent e) {				
						// initDSName follows the combo because putSelectionMem sends it as the
						// target data set.
						initDSName = dataSetCombo.getText();				
						setPageComplete(canFlipToNextPage()); 
					}
				});
		}
		else {
				
			dataSetLabel = new Label(dataSetComposite, SWT.NONE);
			dataSetLabel.setText("&Data set name:");		
		
			dataSetText = new Text(dataSetComposite, SWT.BORDER | SWT.READ_ONLY);
			dataSetText.addModifyListener(this);		
			// Input is forced to upper case and capped at 44 characters.
			dataSetText.addVerifyListener(new verifytoUpperCase());
			dataSetText.setText(initDSName);
			dataSetText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, true, 1, 1));	
			TextUtil.setWidth(dataSetText, 37);
			dataSetText.setTextLimit(44);
			
			new Label(dataSetComposite, SWT.NONE);
			new Label(dataSetComposite, SWT.NONE);
		}
		
		//Member name
		memberNameLabel = new Label(dataSetComposite, SWT.NONE);
		memberNameLabel.setText("&Member name:");
		
		memberNameText = new Text(dataSetComposite, SWT.BORDER);
		GridData gd_memberNameCombo = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		memberNameText.setLayoutData(gd_memberNameCombo);			
		memberNameText.setText(memberName);	
		memberNameText.addModifyListener(this);	
		// The member name is capped at 8 characters and also forced to upper case.
		memberNameText.setTextLimit(8);		
		memberNameText.addVerifyListener(new verifytoUpperCase());
		
		new Label(dataSetComposite, SWT.NONE);
		new Label(dataSetComposite, SWT.NONE);
		
		//Description
		descriptionLabel = new Label(dataSetComposite, SWT.NONE);
		descriptionLabel.setText("Descri&ption:");
		
		descriptionText = new Text(dataSetComposite, SWT.BORDER);
		GridData gd_descriptionText = new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1);
		descriptionText.setLayoutData(gd_descriptionText);
		descriptionText.setText(description);
		descriptionText.addModifyListener(this);
		// The description is capped at 40 characters; isPageComplete rejects it when it is blank.
		descriptionText.setTextLimit(40);
				
		new Label(dataSetComposite, SWT.NONE);
		new Label(dataSetComposite, SWT.NONE);
		
		genericLayout = new GenericLayoutBox(server.getName(), this, layoutDS, layoutMem, "");
		genericLayout.createLayoutBox(container, "", "Layout vie&w:", "Da&ta set name:", "&Select...", "DSN &List...", "Member n&ame:", "S&elect...");
		genericLayout.setLayoutDataSetName(layoutDS);
		genericLayout.setLayoutMemberName(layoutMem);
				
		genericLayout.layoutDataSetCombo.addModifyListener(new ModifyListener() {			
			public void modifyText(ModifyEvent e) {
				// These fields follow the combos, but doFinish works from its own local layout
				// values.
				layoutDS = genericLayout.layoutDataSetCombo.getText();
				setPageComplete(isPageComplete()); 
			}
		});
		
		genericLayout.layoutMemberNameCombo.addModifyListener(new ModifyListener() {			
			public void modifyText(ModifyEvent e) {
				layoutMem = genericLayout.layoutMemberNameCombo.getText();
				setPageComplete(isPageComplete()); 
			}
		});
		// The condition box is given the data set from whichever control was built above.
		if (isNewSelCrit)
			genericSelCrit = new GenericSelectionCriteriaBox(server.getName(), this, genericLayout, false, dataSetCombo.getText(), memberNameText.getText());
		else 
			genericSelCrit = new GenericSelectionCriteriaBox(server.getName(), this, genericLayout, false, dataSetText.getText(), memberNameText.getText());
		
		genericSelCrit.createConditionBox(container, "La&yout...", "&Validate", "&Import...");
		
		// Coming from "Select Server", the condition passed to the constructor is loaded into the
		// box; otherwise the default button is relabelled "OK".
		if(getContainer().getCurrentPage() != null && getContainer().getCurrentPage().getName().equals("Select Server"))
			genericSelCrit.AddLayoutSelCondition(selcondition);
		else
			getShell().getDefaultButton().setText("OK");
		
		// Validates at once, so errors in the preset values show before any edit.
		setPageComplete(isPageComplete());	
		
		//Disabling layout selection box.
		if (isNewSelCrit) {
			genericSelCrit.setLayoutButtonEnabled(false);
			dataSetCombo.setFocus();
		}
		else	{
			if (memberNameText != null) {
				// For an update, a preset layout data set switches the box to data set mode.
				// Otherwise layout view mode is chosen and the data set and member combos are
				// disabled.
				if (genericLayout.layoutDataSetCombo.getText().length() > 0)
					genericLayout.setDsnActive();
				else {
					genericLayout.layoutViewRadio.setSelection(true);
					genericLayout.layoutViewCombo.setEnabled(true);
					genericLayout.layoutDsnRadio.setSelection(false);
					genericLayout.layoutDataSetCombo.setEnabled(false);
					genericLayout.layoutMemberNameCombo.setEnabled(false);
				}				
			}
		}
		if (!isNewSelCrit)
			genericSelCrit.setFocus();
	}
	
	/**
	 * Getting Servers
	 * Creating Items of Servers
	 */
	private String[] getServers(){
		
		// Besides returning the server names, this sets the server field and calls serverChanged
		// as a side effect.
		String[] listOfServers = new String[fmstModel.getServers().length];
		for (int serverCount=0;serverCount<fmstModel.getServers().length;serverCount++){
			listOfServers[serverCount] = fmstModel.getServers()[serverCount].getServer().getText();
		}

		if(getContainer().getCurrentPage() != null && getContainer().getCurrentPage().getName().equalsIgnoreCase("Select Server")) {
			serverNameCombo.setText(server.getText());
		} else if(!isDirectoryListCaller) {
			// Away from "Select Server", the first server in the model is used for now;
			// changeServer later replaces it with the combo's choice.
			server = (FileMasterServer) fmstModel.getServers()[0].getServer();
		}
		
		// Load up the other input
		serverChanged(server);
		return listOfServers;
	}
	
	/**
	 * Set Server
	 */
	@Override
	public void serverChanged(FileMasterServer server)
	{
		super.serverChanged(server);
	}
	
	/**
	 * Changing Server
	 */
	private void changeServer() {
		String TestServer="";
		// Matches the combo text against each server's text without regard to case; with no match,
		// the server field keeps its value.
		for (int servers=0;servers<fmstModel.getServers().length;servers++) {
			TestServer=fmstModel.getServers()[servers].getText();
			if (TestServer.equalsIgnoreCase(serverNameCombo.getText())) {
				server = fmstModel.getServers()[servers].getAdapter(FileMasterServer.class);
				serverChanged(server);
				break;
			}
 		}
	}
	
	/**
	 * Modifying Text
	 */
	public void modifyText(ModifyEvent e) {
		// Shared by the member, description and data set text controls, so any edit re-runs the
		// page checks.
		setPageComplete(isPageComplete()); 
	}
	
	/**
	 * Do finish
	 * 
	 * Do Finish
	 */
	public boolean doFinish() {
		
		String [] selCond;		
		String condi= genericSelCrit.getSelCriteriaBoxText();
		// Conditions are split on CRLF or LF; any line longer than 74 characters after trimming stops
		// the save before anything is sent.
		selCond= condi.split("\\r?\\n");
		// For example, a line of 75 characters after trimming stops the save, while 74 characters
		// plus surrounding spaces pass.
		for(int count = 0; count < selCond.length; count++){
			if(selCond[count].trim().length() > 74){
				MessageDialog.openError(null, "Selection Criteria Validation Error", "Exceeded maximum number of characters per line. Only 74 is allowed.");
				return false;
			}
	
		}
		// To Store Last Used Server & DSN
		FMHistory.clearList("ServerCreateUpdateSelcritWizardPage");
		FMHistory.insertHistory(serverNameCombo, "ServerCreateUpdateSelcritWizardPage");
		if (isNewSelCrit)
			FMHistory.insertHistory(dataSetCombo, "UpdateSelCritDSN");
		
		// Resolves the server again from the combo, so the put goes to the server shown.
		changeServer();
		// Resets the import page's shared conditions after use.
		ImportSelCritWizardPage.conditions = "";
		FileMasterDataset fmdataset =new FileMasterDataset(null);
		// For new selection criteria the data set name comes from the combo
		if (isNewSelCrit)
			fmdataset.setName(dataSetCombo.getText().trim());
		else
			fmdataset.setName(dataSetText.getText().trim());
		// The target is described as a partitioned data set, and the member is typed "SELECT".
		fmdataset.setDsOrg("PDS");	
		FileMasterMember fmmember =new FileMasterMember(null);
		fmmember.setName(memberNameText.getText().trim());
		fmmember.setType("SELECT");					
		String layoutDS = "";
		String layoutMem ="";
	
		// Set the layout dataset and member variable.
		if (genericLayout.isLayoutViewSelected() && !genericLayout.getLayoutViewComboString().equalsIgnoreCase("(none)")){
			// A view entry has the form DSN(MEMBER). For example, "MY.LAYOUT(MEM1)" split on the
			// bracketed part gives "MY.LAYOUT". Splitting on the text up to "(" leaves "MEM1)",
			// and the substring drops the ")" to give "MEM1".
			layoutDS = genericLayout.getLayoutViewComboString().split("\\(.+?\\)")[0];
			layoutMem = genericLayout.getLayoutViewComboString().split(".+?\\(")[1];	
			layoutMem = layoutMem.substring(0,layoutMem.length()-1);
		} else if (genericLayout.isLayoutSet()){
			layoutDS = genericLayout.getLayoutDataSetName().trim();
			layoutMem = genericLayout.getLayoutMemberName().trim();
		}
		FmLayoutDataset.setName(layoutDS);
		FmLayoutMember.setName(layoutMem);
				
		FileMasterSelection fmselect = null;
		Element fmselectElement = null;
		TT_TreeItem dsItem = null;
		TT_TreeItem memItem = null;	
		
		boolean result = true;
		genericSelCrit.setDisplayValidationErrors(false);				
		// Server validation runs only when the Validate button is enabled or the condition is
		// empty; otherwise result stays true.
		if (genericSelCrit.validateButton.isEnabled() || genericSelCrit.getSelConditionText().length() == 0) {
			FmLayoutDataset= new FileMasterDataset(null);
			FmLayoutMember= new FileMasterMember(null);
			FmLayoutDataset.setName(layoutDS);
			FmLayoutMember.setName(layoutMem);
			XMLRequest ValidateXml = genericSelCrit.ValidateSelCriteria(server, FmLayoutDataset, FmLayoutMember, genericSelCrit.getSelConditionText());
			if (ValidateXml != null) {
				// Return code 16 asks the user whether to save anyway, with a different question
				// when the condition is empty. No reply at all stops the save.
				if (genericSelCrit.returnCode != null && genericSelCrit.returnCode.getFirstChild().getNodeValue().equals("16")){
					String question = "A syntax error has been detected in the selection conditions. Do you want to save this Selection Criteria Member?";
					if (genericSelCrit.getSelConditionText().isEmpty())
						question = "The record selection criteria is empty. Do you want to save this Selection Criteria Member?";
					result = MessageDialog.openQuestion(null, " Save Selection Criteria Member", question);
				}
			} else 
				result = false;			
		}
		
		if (result) {		
			
			// An unchanged name from the second constructor is written with the overwrite flag set
			// at once.
			if (isNewMember.equals(memberNameText.getText()))
				writeExistingSelMbr = "Y";
			XMLRequest xml = putSelectionMem();
			handleResponse(xml);
			boolean respond = true;
			String title = " Save Selection Criteria Member";
			
			// The reply decides the outcome. No reply fails. A last message starting "CAWA679E" or
			// return code 16 shows an error. A message starting "CAWA695I" asks whether to
			// overwrite and, if the user agrees, sends the put again with "Y".
			if (xml == null) {
				respond = false;
			} else if (msgElement != null && msgElement.getFirstChild().getNodeValue().startsWith("CAWA679E")) {
				TT_ErrorDialog.openError(null, "Error", title += " Error", new Throwable(msgElement.getFirstChild().getNodeValue()));
				respond = false;
			} 
			else if (msgElement != null && msgElement.getFirstChild().getNodeValue().startsWith("CAWA695I")) {
				String question = message + "Do you want to overwrite the existing member?";
				respond = MessageDialog.openQuestion(null, title, question);
				if (respond) {
					writeExistingSelMbr = "Y";
					xml = putSelectionMem();
					handleResponse(xml);
					// The reply to the retried put is checked for no reply, CAWA679E and return code 16.
					if (xml == null) {
						respond = false;
					} else if(msgElement.getFirstChild().getNodeValue().startsWith("CAWA679E")
							|| (rcElement != null && rcElement.getFirstChild().getNodeValue().equals("16"))){
						TT_ErrorDialog.openError(null, "Error", title += " Error", new Throwable(msgElement.getFirstChild().getNodeValue()));
						respond = false;
					}
				} else
					writeExistingSelMbr = "N";					
			}
			else if (rcElement != null && rcElement.getFirstChild().getNodeValue().equals("16")) {
				TT_ErrorDialog.openError(null, "Error", title += " Error", new Throwable(msgElement.getFirstChild().getNodeValue()));
				respond = false;
			}
			
			if (respond) {

				// Existing member updated under the same name: refresh its
				// description and drop its old conditions
				if (!isNewSelCrit && memberName.equalsIgnoreCase(memberNameText.getText().trim())){
					dsItem = fmselModel.findObject(fmdataset);
					for (int i = 0; i < dsItem.getChildren().length; i++) {
						if (((TT_TreeItem)dsItem.getChildren()[i]).getName().equalsIgnoreCase(memberNameText.getText().trim())) {
							memItem = (TT_TreeItem)dsItem.getChildren()[i];
							break;
						}
					}
					
					memItem.getElement().setAttribute("description", descriptionText.getText().trim());					
					int numChildren = memItem.getChildren().length;				
					// Removes from the last child back to the first, so removing one child does
					// not shift the indexes still to be visited.
					for ( int i = numChildren - 1; i >= 0; i--){
						fmselModel.removeItem((TT_TreeItem)memItem.getChildren()[i], memItem);
					}										
				}
				else {
					// New selection criteria or changed member name:
					// add the data set to the tree if it is not there yet, then the member
					dsItem = fmselModel.findObject(fmdataset);					
					if (dsItem == null) {							
						// The data set is not in the tree yet, so its full name and organisation
						// are fetched from the server. A RETURN_CODE of "0" means the call
						// succeeded, and only PDS or PDSE data sets are accepted.
						FileMasterDataset FMDataSet = CommonMFCalls.getFQDSN(fmdataset.getName(), "", server);
						if (CommonMFCalls.RETURN_CODE.equals("0")) {
							// no MF error encountered - next variable contains the fully qualified dsname
							if (!(FMDataSet.getDsOrg().equalsIgnoreCase("PDS") || FMDataSet.getDsOrg().equalsIgnoreCase("PDSE"))){
								TT_ErrorDialog.openError(null,"Error", "FILE NOT A PDS", 
										new Throwable("THE SPECIFIED DATASET '" + FMDataSet.getName() + "' IS NOT A PARTITIONED DATASET"));
								return false;
							}
						}
						else
							return false;
							
						// Adds the data set element to the model, then inserts its tree item.
						Element dsElement = fmselModel.addDataset(null, fmdataset);
						dsItem = fmselModel.insertDataset(dsElement);
					}
					
					// Replace a member of the same name in the same data set
					if (fmselModel.findObjectInTree(fmmember, dsItem) != null) {
						fmselModel.removeItem(fmmember);
					}								
					Element memElement = fmselModel.addMember(dsItem.getElement(), fmmember.getName(), fmmember.getType(), 
							descriptionText.getText().trim(), layoutDS,  layoutMem);
					memItem = fmselModel.insertMember(dsItem, memElement);
				}
				// Both paths end with the layout attributes written from the values chosen above.
				memItem.getElement().setAttribute("layoutDS", layoutDS);
				memItem.getElement().setAttribute("layoutMem", layoutMem);
				// Each non-blank condition line becomes one selection child, in the order it
				// appears in the text.
				for (int i=0; i < selCond.length; i++) {
					if (!selCond[i].trim().isEmpty()) {
						fmselect = new FileMasterSelection(null);
						fmselect.setName(selCond[i]);					
						fmselectElement = fmselModel.addSelection(memItem.getElement(), fmselect.getName());
						fmselModel.insertSelection(memItem, fmselectElement);
					}
				}
				// Show View Selection Folder
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();		
				Shell shell = window.getShell();
				shell.setMinimized(false);
				shell.forceActive();
				shell.forceFocus();			
				try {
					IWorkbenchPage page = window.getActivePage();
					IViewPart view = page.showView("com.ca.filemaster.selection.views.selectionview");
					if (view instanceof SelectionView) {
						TreeViewer viewer = ((SelectionView) view).getViewer();
						if (viewer!=null) {
							// The expanded nodes are captured before setInput and refresh and
							// restored afterwards, so the user's tree state survives; the saved
							// member is then selected.
							TT_TreeItem selection = fmselModel.findObjectInTree(fmmember, fmselModel.findObject(fmdataset));
							Object[] expandedElements = viewer.getExpandedElements();
							viewer.setInput(fmselModel.getDatasets());
							viewer.refresh(true);
							viewer.setExpandedElements(expandedElements);		
							viewer.setSelection(new StructuredSelection(selection),true);	
							view = page.showView("com.ca.filemaster.selection.views.selectionview");
							page.activate(view);
							page.bringToTop(view);
							
						}
						view.setFocus();
					}
				} catch (PartInitException e) {}
				fmselModel.save();
				return true;
				
			}
		}
		// Reached when the user declined the save, validation got no reply, or the put failed.
		return false;
	}
	
	/**
	 * Handle XML response
	 * 
	 * @param xml
	 */
	private void handleResponse(XMLRequest xml){
		// With no reply, or a reply without Message elements, these fields keep their earlier
		// values. The ReturnCode element is read only when at least one message exists.
		if (xml != null) {
			Element element = xml.getRoot();
			NodeList messages = element.getElementsByTagName("Message");
			NodeList retCode = element.getElementsByTagName("ReturnCode");
			message = "";
			if (messages.getLength() > 0) {
				for (int i=0;i<messages.getLength();i++){
					Node msgNode = messages.item(i);
					msgElement = (Element)msgNode;    
					message = message + getTagValue("Message", msgElement);
				}
				Node rcNode = retCode.item(0);
				rcElement = (Element)rcNode;				
			}
		}
	}
	
	/**
	 * Put Selection Member
	 * 
	 * @return
	 */
	private XMLRequest putSelectionMem(){
		RunPutSelectionMem runner = new RunPutSelectionMem(server, initDSName, memberNameText.getText(), genericSelCrit.getContent(), descriptionText.getText(), writeExistingSelMbr);
		// BusyIndicator.showWhile runs the runner on the calling thread, showing a busy cursor, so
		// getXml is ready when it returns.
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), runner);
		return runner.getXml();
	}
	
	/**
	 * Get Tag Value
	 * 
	 * @param sTag
	 * @param msgElement
	 * @return
	 */
	private String getTagValue(String sTag, Element msgElement) {
		// Returns the value of the element's first child node, which is its text.
		NodeList nlList= msgElement.getChildNodes();
	    Node nValue = nlList.item(0);
	    return nValue.getNodeValue();    
	}
	
	@Override
	public boolean isPageComplete() {
		// prevError is true when the inherited checks fail; the checks below then run no further.
		boolean prevError = !super.isPageComplete();
		if(memberNameText != null && !prevError && error.length()==0) {
			// Validator codes 5, 6 and 7 add the matching errorMsg entry; any other code lets the
			// name pass.
			switch (Validator.member(memberNameText.getText(), true)) {
			case 5:				
			case 6: 
			case 7: error += Validator.errorMsg[Validator.member(memberNameText.getText(), true)] + "\n "; break;
			}
			if (error.length()==0 && descriptionText.getText().trim().equalsIgnoreCase("")) {
				error += "Missing description\n ";
			}
		}
		
	// The layout box, then the condition box, is checked only while no earlier error exists, so
	// the first failing step sets the message.
	if (!prevError && error.length()==0 && genericLayout!=null) {
			error = genericLayout.validateLayoutBox();		
		}
	
	
		if(!prevError && error.length()==0 && genericSelCrit != null){	
			error = genericSelCrit.validateCriteriaBox();
		}
		
	// On error, the condition button is disabled, the message is shown only if it changed, and
	// error is emptied before returning false.
	if(error.length()>0){
			
			if (genericSelCrit !=null) {
				genericSelCrit.enableSelCrtButton(false);
			}
			if (getErrorMessage() != null) {
				if (!getErrorMessage().equalsIgnoreCase(error)) {
					setErrorMessage(error);	
					error = new String();				
					return false;					
				}
				else {
					error = new String();
					return false;
				}
				
			}
			else {
				setErrorMessage(error);
				error = new String();
				return false;
			}
		}
		else if (prevError) {
			if (genericSelCrit !=null) {
				genericSelCrit.enableSelCrtButton(false);
			}
		} else if (genericSelCrit !=null) {
			genericSelCrit.enableSelCrtButton(true);
		}
		if(!prevError) {
			setErrorMessage(null);
			return true;
		}
		else{
			return false;
			
		}
	}
	
	/**
	 * Do not flip to next page on the selection condition update page
	 * 
	 * @return boolean
	 */
	public boolean canFlipToNextPage()
	{ 
		// Returns false only while the container's current page is named "Selection Condition
		// Update".
		if(getContainer().getCurrentPage().getName().equalsIgnoreCase("Selection Condition Update"))
			return false;
		else
			return true;
	}
	
	/**
	 * Set layout selection condition 
	 * 
	 * @param layoutSelCondition
	 */
	public void AddLayoutSelCondition(String layoutSelCondition){
		// Replaces the condition box text with the given condition.
		genericSelCrit.setText(layoutSelCondition);
	}
	
	/**
	 * Holds the preset condition that createControl loads into the box when coming from "Select
	 * Server".
	 */
	public String getSelcondition() {
		return selcondition;
	}

	public void setSelcondition(String selcondition) {
		this.selcondition = selcondition;
	}

}
