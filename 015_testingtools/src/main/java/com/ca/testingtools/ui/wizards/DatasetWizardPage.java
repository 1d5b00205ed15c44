/*
 * Wizard page with a dataset name field, plus a "Use Default Dataset" checkbox when a blank name
 * is allowed. It checks the name and, on finish, creates or renames the dataset in the shared tree
 * model, saves, and refreshes the profile view. The constructor collects sibling names for the
 * duplicate check and decides whether a blank name is allowed; createControl builds the widgets
 * from those results. Each edit marks the page changed and makes the container re-run
 * isPageComplete. DatasetWizard.performFinish calls doFinish.
 */
package com.ca.testingtools.ui.wizards;

import com.ca.testingtools.core.Dataset;
import com.ca.testingtools.core.ProfileNode;
import com.ca.testingtools.core.ServerTreeModel;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.verifyDSN;
import com.ca.testingtools.ui.views.profile.ProfileView;

import java.util.ArrayList;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;

public class DatasetWizardPage extends WizardPage implements ModifyListener, SelectionListener {

	final static String cacopyright="Copyright © 2016 Example Corp";
	
	protected Logger log=Logger.getLogger( this.getClass().getName() );

	protected Dataset dataset;
	
	private final String NEW_CONTEXT_HELP_ID="com.ca.testingtools.help.adddataset";
	private final String OLD_CONTEXT_HELP_ID="com.ca.testingtools.help.updatedataset";
		
	protected boolean newdataset=true;
	protected Text name;
	protected final TT_TreeItem datasetParent;
	/**
	 * Set by any edit of the name, so an untouched page never reports complete unless the name
	 * field is disabled.
	 */
	protected boolean changed=false;
	
	protected ServerTreeModel model = ServerTreeModel.getInstance();
	
	
	/**
	 * Trimmed names of the sibling items, compared exactly against the typed name to reject
	 * duplicates.
	 */
	protected ArrayList<String> names=new ArrayList<String>();
	/**
	 * True only when the parent profile node reports callHaveDefaultChild and no sibling already
	 * has a blank name.
	 */
	protected boolean canHaveblankDSN=false;
	private Button makeDefault;


	public DatasetWizardPage(Dataset dataset, TT_TreeItem datasetParent, boolean newItem,  String description){
		
		super( newItem ? "New Dataset" : dataset.getName(), description, null);
		setDescription("Specify Dataset Details");
		
	
		newdataset=newItem;
		this.dataset= newItem ? null :dataset;
		this.datasetParent=datasetParent;
		TT_TreeItem siblings[];
		if (datasetParent!=null) {
			Object o = datasetParent.getAdapter(ProfileNode.class);
			if (o instanceof ProfileNode)
			{
				canHaveblankDSN=((ProfileNode) o).callHaveDefaultChild();
			}
		}
		// A null dataset forces new mode even if newItem was false, and the parent's children then
		// serve as siblings.
		if (newdataset || dataset==null) {
			siblings= (TT_TreeItem[]) datasetParent.getChildren();
			newdataset=true;
		}
		else {
			siblings = dataset.getParent().getSiblings();
		
		}
		for (TT_TreeItem n: siblings) {
			String s=n.getName().trim();
			names.add(s);
			// A sibling with a blank name already holds the default slot, so a second blank name
			// is not offered.
			if (s.isEmpty()) canHaveblankDSN=false;
		}
		
	}


	@Override
	public void createControl(Composite parent) {
		Composite top=new Composite(parent, SWT.NONE);
		top.setLayout(new GridLayout(1, false));
		Composite two_col=new Composite(top, SWT.NONE);
		two_col.setLayout(new GridLayout(2, false));
		
		Label nameLabel = new Label(two_col, SWT.NONE);
		nameLabel.setText("Name");
		nameLabel.setAlignment(SWT.RIGHT);
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = false;
		gridData.horizontalAlignment = GridData.END;
		nameLabel.setLayoutData(gridData);

		name= new Text(two_col, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.grabExcessHorizontalSpace = false;
		gridData.horizontalAlignment = SWT.BEGINNING;
		name.setLayoutData(gridData);
		if (newdataset) name.setText("");
		else name.setText(dataset.getName());

		name.addModifyListener(this);
		// The width of 44 matches the 44-character limit enforced in isPageComplete.
		TextUtil.setWidth(name, 44);
		name.addVerifyListener(new verifyDSN());
		
		if (canHaveblankDSN) {
			makeDefault=new Button(two_col, SWT.CHECK);
			makeDefault.setSelection(false);
			// An existing dataset with a blank name is the default one, so the box starts checked
			// and the name field disabled.
			if (!newdataset && name.getText().isEmpty()) makeDefault.setSelection(true);
			makeDefault.setText("Use Default Dataset");
			gridData = new GridData(GridData.FILL_HORIZONTAL);
			gridData.grabExcessHorizontalSpace = false;
			gridData.horizontalAlignment = SWT.BEGINNING;
			gridData.horizontalSpan=2;
			makeDefault.setLayoutData(gridData);
			makeDefault.addSelectionListener(this);
			name.setEnabled(!makeDefault.getSelection());
		}
		
		if (newdataset) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, NEW_CONTEXT_HELP_ID);
		}
		else {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, OLD_CONTEXT_HELP_ID);

		}
		
		setControl(top);

	}

	@Override
	public void modifyText(ModifyEvent e) {
		changed=true;
		this.getWizard().getContainer().updateButtons();
	}

	@Override
	public boolean isPageComplete() {
		// The error is cleared first so that only the rule failing now is shown.
		setErrorMessage(null);
		// A disabled field means the default checkbox is selected, which needs no name and no
		// edit.
		if (!name.isEnabled()) return true;
		String testname = name.getText().trim();

		if (testname.length()==0 && canHaveblankDSN) return true;
		if (testname.length()==0)  { setErrorMessage("Missing Name"); return false; }
		if (testname.length()>44)  { setErrorMessage("Name is too long"); return false; }
		if (testname.startsWith(".") || testname.endsWith(".")) {
			setErrorMessage("Name is malformed");
			return false;
		}
		// For example, "ABC.DEFGHIJK" gives segments of 3 and 8 characters and passes.
		// "ABC.DEFGHIJKL" fails because 9 > 8. "A..B" gives an empty segment and fails.
		String segments[]=testname.split("[.]");
		for (String s: segments) {
			int i=s.length();
			if (i>8 || i<1) {
				setErrorMessage("Name is malformed");
				return false;
			}
		}
		if (names.contains(testname)) {
			setErrorMessage("Duplicate name");
			return false;
		}
		setErrorMessage(null);
		// Every rule passed; the page still waits until the user has edited the name.
		return changed;
	}


	public boolean doFinish() {

		
		String datasetName;
		// With the checkbox selected, the dataset gets a blank name.
		if (name.isEnabled()) datasetName=name.getText().trim();
		else datasetName="";
		
		if (newdataset) {
			// A child element is added under the parent's XML element, then wrapped in a new tree
			// item whose value is the new Dataset.
			TT_TreeItem nodeItem = model.findObject(datasetParent);
			Element nodeElement = nodeItem.getElement();
			Element datasetElement = model.addNodeChild(nodeElement, datasetName);
			TT_TreeItem datasetItem = model.insertNodeChild(nodeItem, datasetElement);
			this.dataset=(Dataset) datasetItem.getValue();
		}
		else {
			dataset.setName(datasetName);
		}
		
		
		// The model is saved before the view is refreshed, so the view reflects the saved state.
		model.save();
		// Restores and focuses the workbench window before updating its profile view.
		IWorkbenchWindow w = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Shell shell=w.getShell();
		shell.setMinimized(false);
		shell.forceActive();
		shell.forceFocus();
		IWorkbenchPage activePage = w.getActivePage();
	
		IViewPart findView = activePage.findView("com.ca.testingtools.ui.views.profileview");

		if (findView instanceof ProfileView) {
			TreeViewer profileViewer = ((ProfileView) findView).getViewer();
			
		
			if (profileViewer != null) {
				profileViewer.refresh(true);
			
				// Selects and reveals the dataset's parent item, so the new or renamed dataset is
				// shown under its profile.
				TT_TreeItem selected = dataset.getParent();
				IStructuredSelection selection = new StructuredSelection (selected);
				profileViewer.setSelection(selection, true);
			}
		}
	
		return true;
			
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Checking the box disables the name field; isPageComplete and doFinish treat that as
		// choosing the blank default name.
		name.setEnabled(!makeDefault.getSelection());
		
	}
}
