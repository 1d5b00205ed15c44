/*
 * Builds a wizard page whose data set row holds a label, an editable combo capped at 44
 * characters, a Select button and a hidden DSN List button, laid out in a four-column grid inside
 * a one-column container. createControl must run before createDataSet, because the row widgets are
 * created inside dataSetComposite. Each edit of the combo calls modifyText, which re-validates
 * through isPageComplete, sets the button states and the page error message, and marks the page
 * complete or not. Both buttons route through FMWWidgetSelected, which opens either a data set
 * chooser or a DSN list import wizard for the current server. updateReportsView opens a new report
 * view instance and fills it with the given lines.
 */
package com.ca.filemaster.common;

import com.ca.filemaster.ui.wizards.DatasetWizard;
import com.ca.filemaster.ui.wizards.DatasetWizardPage;
import com.ca.filemaster.ui.wizards.GenericImportWizard;
import com.ca.filemaster.views.report.ReportView;
import com.ca.testingtools.ui.TextUtil;
import com.ca.testingtools.ui.verifytoUpperCase;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.UUID;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class FileMasterWizard extends WizardPage implements ModifyListener
{
	
	static final String cacopyright = "Copyright \u00a9 2016 Example Corp";
	protected Composite container;
	protected Composite dataSetComposite;
	protected Label dataSetLabel;
	protected String dataSetName;
	public Combo dataSetCombo;
	protected Button dataSetSelectBtn;
	protected Button dataSetDSNListBtn;
	/**
	 * Holds the most recent wizard dialog opened by either button; each click replaces it.
	 */
	protected TestingToolsWizardDialog dialog = null;
	/**
	 * Collects validation messages during isPageComplete and is emptied once a message has been
	 * handled there.
	 */
	protected String error = "";
	protected GridData data;
	/**
	 * Supplies the name passed to the data set chooser and the DSN list preferences checked by the
	 * list button; the single-argument constructor leaves it null until serverChanged sets it.
	 */
	protected FileMasterServer server;
	
	/**
	 * Set from the chooser's selection; its name is then copied into the combo.
	 */
	public FileMasterDataset fmdataset;
	
	public FileMasterWizard(
        String pageName,
        String dataSetName,
        FileMasterServer server)
	{
		super(pageName);
		this.dataSetName = dataSetName;
		this.server=server;
	}
	
	public FileMasterWizard(String pageName)
	{
		super(pageName);
	}
	
	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent)
	{
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
        		
		// Four columns hold the label, the combo and the two buttons in one row.
		dataSetComposite = new Composite(container, SWT.NONE);		
		dataSetComposite.setLayout(new GridLayout(4, false));
		setControl(container);
	}
	
	public void createDataSet()
	{
		createDataSet("&Data set name:");
	}
	
	public void createDataSet(String labelText)
	{
		dataSetLabel = new Label(dataSetComposite, SWT.NONE);
        dataSetLabel.setText(labelText);
        
        dataSetCombo = new Combo(dataSetComposite, SWT.BORDER);
        // Registering this page as modify listener makes every text change re-run validation
        // through modifyText.
        dataSetCombo.addModifyListener(this);
        // A verifytoUpperCase instance sees each edit before it reaches the text.
        dataSetCombo.addVerifyListener(new verifytoUpperCase());
        data = new GridData();  
        data.horizontalAlignment = GridData.FILL;  
        data.verticalAlignment = 0;  
        data.grabExcessHorizontalSpace = true;  
        data.grabExcessVerticalSpace = true;  
        data.horizontalSpan = 1;  
        data.verticalSpan = 1;  
  	    
        // The combo fills its cell and takes the spare horizontal space.
        dataSetCombo.setLayoutData(new GridData(GridData.FILL, 0, true, true, 1, 1));
  	    TextUtil.setWidth(dataSetCombo, 37);
  	    // Typing past 44 characters is refused by the combo itself.
  	    dataSetCombo.setTextLimit(44);
  	  
        dataSetSelectBtn = new Button(dataSetComposite, SWT.NONE);
        // Both buttons share FMWWidgetSelected, which tells them apart by label text, so a change
        // to either setText string below must be mirrored there.
        dataSetSelectBtn.addSelectionListener(new SelectionListener() 
        {
            public void widgetSelected(SelectionEvent e) 
            {
                FMWWidgetSelected(e);
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
                // Not Called
            }
        });
        
        dataSetSelectBtn.setText("&Select...");
        
        dataSetDSNListBtn = new Button(dataSetComposite, SWT.NONE);
        dataSetDSNListBtn.addSelectionListener(new SelectionListener() 
        {
            public void widgetSelected(SelectionEvent e) 
            {
                FMWWidgetSelected(e);
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
                // Not Called
            }
        });
        
        dataSetDSNListBtn.setText("DSN &List...");
        // Created hidden; enabling it in isPageComplete does not make it visible.
        dataSetDSNListBtn.setVisible(false);
	}
	
	/**
	 * Picks the action by button label: "&Select..." opens the data set chooser seeded with the
	 * current combo text and the server name, and any other button takes the DSN list path. Events
	 * from widgets that are not buttons are ignored.
	 */
	public void FMWWidgetSelected(SelectionEvent e)
    {
        Widget source = e.widget;
        
        if(source instanceof Button)
        {
        	 if (((Button)source).getText().equals("&Select..."))
             {
                 DatasetWizard wizard = new DatasetWizard(true, dataSetCombo.getText(), "", this.server.getName());
                 
                 // The dialog is created before the listener is attached, so the chooser's pages
                 // have been built when the static DatasetWizardPage.dsnValue is used.
                 dialog = new TestingToolsWizardDialog(getShell(), wizard);
                 dialog.create();
                 DatasetWizardPage.dsnValue.addSelectionListener(new SelectionListener()
                 { 
                    public void widgetSelected(SelectionEvent e)
                    {
                    	// Each selection in the chooser copies the chosen name into the combo,
                    	// which fires modifyText and re-validates the page.
                    	fmdataset = DatasetWizardPage.getSelectedDSN();
                    	dataSetCombo.setText(fmdataset.getName());
                    }

                    public void widgetDefaultSelected(SelectionEvent e)
                    {
                    }
                 }); 
                 dialog.open();
             }
             else
             {
             	// With no DSN lists in the preferences, a warning replaces the import wizard.
             	if(server.getFmpPreferences().getFmParmFilePrefs().getDSNLists().isEmpty())
             	{
             		MessageDialog.openWarning(getShell(), "Warning", Validator.errorMsg[Validator.DSNLIST_MISSING]);
             	}
             	else
             	{
             		GenericImportWizard wizard = new GenericImportWizard("Select DSN List",server, false);
                    dialog = new TestingToolsWizardDialog(getShell(), wizard);
             		dialog.open();
             	}
             }
        }
    }
	
	/**
	 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
	 */
	public void modifyText(ModifyEvent e)
	{
		// Recomputes completeness on every edit so the wizard's navigation buttons track the combo
		// text.
		setPageComplete(isPageComplete());
	}
    
	/**
	 * Checks if the data set has been entered correctly.
	 */
	@Override
	public boolean isPageComplete()
	{
		return isPageComplete(true);
	}
	
	/**
	 * The value flag goes to Validator.dataset, whose return code picks the handling: 0 adds no
	 * message and disables Select; 1, 2 and 4 append the matching errorMsg entry and disable
	 * Select; 3 appends the wildcard message and enables both buttons. For example, code 0 leaves
	 * error empty, so the error message is cleared and true is returned.
	 */
	public boolean isPageComplete(boolean value)
	{
		boolean complete = true;
		
		// Before createDataSet has run both widgets are null, so validation is skipped and the
		// result rests only on text left in error.
		if (dataSetCombo != null && dataSetSelectBtn != null)
		{
			switch(com.ca.filemaster.common.Validator.dataset(dataSetCombo.getText(), value))
			{
				case 0:  
				{
					dataSetSelectBtn.setEnabled(false);
					break;
				}
				case 1:
				case 2:
				case 4:  
				{
					error += com.ca.filemaster.common.Validator.errorMsg[com.ca.filemaster.common.Validator.dataset(dataSetCombo.getText(), true)] + "\n ";
					dataSetSelectBtn.setEnabled(false);
					break;
				}
				case 3:
				{
					error += com.ca.filemaster.common.Validator.errorMsg[Validator.DS_WILDCARD] + "\n";
					dataSetSelectBtn.setEnabled(true);
					dataSetDSNListBtn.setEnabled(true);
					break;
				}
			}
		}	
		
		if(error.equalsIgnoreCase(com.ca.filemaster.common.Validator.errorMsg[Validator.DS_WILDCARD]))
		{
			complete = false;
		}
		else if (error.length() > 0)
		{
			// A message already on show is not set again; in both branches error is emptied and
			// the page is reported incomplete.
			if (getErrorMessage() != null)
			{
				if (!getErrorMessage().equalsIgnoreCase(error))
				{
					setErrorMessage(error);
					error = new String();
					complete = false;
				}
				else
				{
					error = new String();
					complete = false;
				}
			}
			else
			{
				setErrorMessage(error);
				error = new String();
				complete = false;
			}
		}
		else
		{
			setErrorMessage(null);
		}
		
		return complete;
	}
	
	
	
	public IViewPart updateReportsView(String[] content)
	{
		// Empty content returns null without opening anything. A fresh random UUID as secondary id
		// makes each call open a separate view instance, activated in front. On PartInitException
		// the trace is printed and null returned; a view that is not a ReportView is returned
		// without content.
		IWorkbenchWindow w = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = w.getActivePage();
		IViewPart myView = null;
		
		try
		{
			if(content.length == 0)
			{
				return null;
			}
			
			myView = page.showView("com.ca.filemaster.views.reportsview", UUID.randomUUID().toString() , IWorkbenchPage.VIEW_ACTIVATE);
			if(myView instanceof ReportView)
			{
				final ReportView reportView = (ReportView)myView;
				reportView.updateReportViewer(content);
			}
		}
		catch (PartInitException e)
		{
			e.printStackTrace();
			myView = null;
		}
		return myView;
	}

	public void serverChanged(FileMasterServer newServer)
	{
		// Later button actions use the new server.
		server = newServer;
	}

	/**
	 * @return the dataSetCombo
	 */
	public Combo getDataSetCombo()
	{
		return dataSetCombo;
	}

	/**
	 * @return the dataSetName
	 */
	public String getDataSetName()
	{
		return dataSetName;
	}
	
	/**
	 * @param dataSetName the dataSetName to set
	 */
	public void setDataSetName(String dataSetName)
	{
		this.dataSetName = dataSetName;
	}
}
