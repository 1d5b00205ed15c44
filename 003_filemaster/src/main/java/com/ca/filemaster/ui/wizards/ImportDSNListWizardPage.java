/*
 * Reuses the member selection criteria import page to import a DSN list. createControl relabels
 * the inherited widgets and fills the view combo with "(none)" followed by one entry per child of
 * each data set in the DSN list model. doFinish records the combo history, falls back to a single
 * member fetched from the typed data set and member when nothing is checked, and then triggers the
 * inherited save control's selection listeners.
 */
package com.ca.filemaster.ui.wizards;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMDSNListTreeModel;
import com.ca.filemaster.common.FMHistory;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PlatformUI;

public class ImportDSNListWizardPage extends ImportSelCritWizardPage implements ModifyListener, SelectionListener, Listener, ICheckStateListener
{
	private FMDSNListTreeModel	fmdlModel = FMDSNListTreeModel.getInstance();
	private final String	CONTEXT_HELP_ID = "com.ca.filemaster.help.importDSNList";
	
	/**
	 * Constructor for ImportDSNListWizardPage.
	 * 
	 * @param pageName
	 *            the name and title of this page
	 * @param server
	 *            the server the DSN list is imported from
	 */
	
	public ImportDSNListWizardPage(String pageName, FileMasterServer server) 
	{
		super(pageName, server);
		setTitle(pageName);		
		this.server = server;
	}
	
	public void createControl(Composite parent)
	{
		// Runs the superclass setup first; the lines below then change labels, items and
		// visibility of the inherited widgets.
		super.createControl(parent);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, CONTEXT_HELP_ID);
		selView.setText("&DSN list view:");
		
		ArrayList<String> SelectViewDS = new ArrayList<String>();
		SelectViewDS.add("(none)");

		// Entries take the form NAME(CHILD): a data set A.B with children X and Y adds "A.B(X)"
		// and "A.B(Y)" after "(none)", which select(0) then shows.
		for(int count = 0; count<fmdlModel.getDatasets().length; count++)
		{
			for (int childCount = 0; childCount < fmdlModel.getDatasets()[count].getChildren().length; childCount++) 
			{
				SelectViewDS.add(fmdlModel.getDatasets()[count].getName() + "(" + ((TT_TreeItem)fmdlModel.getDatasets()[count].getChildren()[childCount]).getName() + ")");
			}
		}
		selectViewCombo.setItems(SelectViewDS.toArray(new String[SelectViewDS.size()]));
		selectViewCombo.select(0);
		seldsnBtn.setText("DS&N list data set:");
		dataSetDSNListBtn.setVisible(false);
		
		FMHistory.intializeComboBoxes(selectdsnCombo, "ImportDSNListSelectDSN");
		FMHistory.intializeComboBoxes(selectMemberCombo, "ImportDSNListSelectMember");
	}
	
	public boolean doFinish()
	{
		Object[] checkedDSNListMembers;
		
 		// History is saved before anything can fail, so the typed values are kept even when
 		// doFinish returns false.
 		FMHistory.insertHistory(selectdsnCombo, "ImportDSNListSelectDSN");			
 		FMHistory.insertHistory(selectMemberCombo, "ImportDSNListSelectMember");
 
 		checkedDSNListMembers = viewer.getCheckedElements();
 		// With nothing checked, the typed data set and trimmed member name are looked up instead
 		// and the result is marked as DSNLIST; a RETURN_CODE other than "0" returns false, which
 		// keeps the wizard open.
 		if(checkedDSNListMembers.length == 0) 
 		{
 			checkedDSNListMembers = new Object[1];
 			checkedDSNListMembers[0] = new FileMasterMember(null);
 			checkedDSNListMembers[0] = CommonMFCalls.getFQMEM(selectdsnCombo.getText(), selectMemberCombo.getText().trim(),server, "S");
 			((FileMasterMember)checkedDSNListMembers[0]).setType("DSNLIST");
 			if(!CommonMFCalls.RETURN_CODE.equals("0"))
 			{
 				return false;
 			}
 		}
 		
 		saveSelCrit.notifyListeners(SWT.Selection, new Event());
		return true;
	}
	
	public static String[] getImportedDSNames()
	{
		// Returns a fixed list of four names, built anew on each call, without contacting any
		// server.
		String[] DSNames = {"APM.TUN42.LST", "CDE.TEMP.PROTSYM.DATA", "APM.IPC.R11.ADROUT",
				"AD1QA.SYMDUM85.BASETEST.PROTSYM.DATA"}; //dummy method
		return DSNames;
	}
}
