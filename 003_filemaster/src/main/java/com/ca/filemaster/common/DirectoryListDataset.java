package com.ca.filemaster.common;

import com.ca.testingtools.core.Dataset;
import com.ca.testingtools.core.IProfileSetContent;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;

import org.w3c.dom.Element;

/**
 * A data set under the File Master node of a profile (DirectoryListProfileNode). Opened, it is
 * looked up on the Directory List server of the same name as the profile's server and put in the
 * Directory List.
 */
public class DirectoryListDataset extends Dataset {

	public DirectoryListDataset(TT_TreeItem parent) {
		super(parent);
	}

	/**
	 * Looks the data set up on the mainframe (fdsn), adds it to the Directory List under its
	 * server (or takes the entry that is there already) and hands the tree item to the view. A
	 * data set that the server does not find is marked "Not found".
	 */
	@Override
	public void requestContents(IProfileSetContent setContent) {
		String serverName = getParent().getServer().getName();
		FMServerTreeModel model = FMServerTreeModel.getInstance();
		FileMasterServer server = model.getServer(serverName);
		if (server == null) {
			TT_ErrorDialog.openError(null, "Data Set Error", "Server " + serverName
					+ " is not in the Directory List.", new Throwable("Add the server to the Directory List"));
			return;
		}
		FileMasterDataset found = CommonMFCalls.getFQDSN(getName(), "", server, true);
		// RETURN_CODE is read right after getFQDSN, which leaves the return code of its call
		// there. Any code other than "0" marks the data set "Not found", and nothing is added to
		// the Directory List.
		setFileNotfound(!CommonMFCalls.RETURN_CODE.equals("0"));
		if (isFileNotfound())
			return;
		// An entry is keyed by the hashCode of the server's UUID text followed by the data set
		// name. Opening a data set that is already listed reuses its item instead of adding a
		// second one.
		TT_TreeItem datasetItem = model.dlistMap.get((server.getUUIDString() + found.getName()).hashCode());
		if (datasetItem == null) {
			Element datasetElement = model.addDataset(server.getElement(), found);
			TT_TreeItem serverItem = model.dlistMap.get(server.getUUIDString().hashCode());
			datasetItem = model.insertDataset(serverItem, datasetElement);
			// Saved only when a new entry was added.
			model.save();
		}
		setContent.addContent(new Object[] { datasetItem }, true);
	}
}
