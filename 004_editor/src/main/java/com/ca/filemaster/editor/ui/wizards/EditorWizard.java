/*
 * Underlies the wizards that open a data set or member in the editor. init reads the first
 * selected tree item to work out the server, data set, member, file type, layout names and VSAM
 * key position and length. addPages then feeds these values into an open page and an options page.
 * fileType, keyPosition and keyLength are static, so every wizard instance shares them; init
 * resets only the two key fields. performFinish runs the options page before the open page.
 */
package com.ca.filemaster.editor.ui.wizards;

import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMPVSAMDataset;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class EditorWizard extends Wizard implements INewWizard {

	public IStructuredSelection selection;
	public static String fileType = "";
	/**
	 * "-1" in both key fields means the selection supplied no key values.
	 */
	public static String keyPosition = "-1";
	public static String keyLength = "-1";

	EditorWizardPageOne page1;
	EditorWizardPageTwo page2;

	public String titlePageOne = "Open File";
	public String titlePageTwo = "Options";

	protected String datasetName = "";
	protected String memberName = "";
	protected String serverName = "";
	protected FileMasterServer server;
	protected FileMasterDataset dataSet;
	protected FileMasterMember member;
	protected String layoutDS="";
	protected String layoutMem="";

	private String uuid;
	private final Logger logger = Logger.getLogger(EditorWizard.class.getName());

	public EditorWizard() {
		super();
	}

	/**
	 * Takes the data set, server and uuid directly. The uuid is used only when the options page is
	 * built.
	 */
	public EditorWizard(FileMasterDataset DSN, FileMasterServer server, String uuid) {
		dataSet = DSN;
		this.server = server;
		this.uuid = uuid;
	}

	public void init(IWorkbench iWorkbench, IStructuredSelection ssel) {
		logger.log(Level.INFO,"");
		keyPosition = "-1";
		keyLength = "-1";
		selection = ssel;
		// Tree depth picks the case. An item with no parent is a server. An item with a
		// grandparent is a member under a data set under a server. Any other item is a data set
		// under a server.
		if (ssel.getFirstElement() != null) {
			TT_TreeItem treeItem = (TT_TreeItem) ssel.getFirstElement();
			if (treeItem.getParent() == null) {
				server = (FileMasterServer) treeItem.getValue();
			} else if (treeItem.getParent().getParent() != null) {
				server = (FileMasterServer) treeItem.getParent().getParent()
						.getValue();
				dataSet = (FileMasterDataset) treeItem.getParent().getValue();
				member = (FileMasterMember) treeItem.getValue();
				fileType = "PDS";
				// Layout names come from attributes of the member's tree element and are passed on
				// to the options page.
				layoutDS = treeItem.getElement().getAttribute("layoutDS");
				layoutMem = treeItem.getElement().getAttribute("layoutMem");
			} else {
				dataSet = (FileMasterDataset) treeItem.getValue();
				server = (FileMasterServer) treeItem.getParent().getValue();
				// The tree's data set is replaced by a fully resolved one, looked up with an empty
				// volume.
				dataSet = CommonMFCalls.getFQDSN(dataSet.getName(), "", server);
				// An archived volume shows an error and returns early, before fileType is set for
				// this selection.
				if (dataSet.getVolume().equalsIgnoreCase("ARCIVE")) {
					TT_ErrorDialog.openError(null, "Error",
							"Invalid data set", new Throwable(
									"Data set is archived. "));
					return;
				}
				// The organization test reads the tree item's original object, not the resolved
				// one.
				if (((FileMasterDataset) treeItem.getValue()).getDsOrg()
						.equalsIgnoreCase("VSAM")) {
					keyPosition = "-1";
					keyLength = "-1";
					// For keyed clusters with no base data set, the offset and length come from
					// the data set. When a base exists, the offset is forced to "6" and written
					// back, while the length is still read from the data set.
					if (dataSet.getDsType().equalsIgnoreCase("CLUSTER")
							|| dataSet.getDsType().equalsIgnoreCase("K")) {
						if (((FMPVSAMDataset) dataSet).getBaseDsn().isEmpty()) {
							keyPosition = ((FMPVSAMDataset) dataSet)
									.getOffset();
							keyLength = ((FMPVSAMDataset) dataSet).getLength();
						} else {
							keyPosition = "6";
							((FMPVSAMDataset) dataSet).setOffset(keyPosition);
							keyLength = ((FMPVSAMDataset) dataSet).getLength();
						}
					}
					// The cluster name replaces the data set name except for type T, and only when
					// the last lookup returned "0".
					if (!dataSet.getDsType().equalsIgnoreCase("T")
							&& CommonMFCalls.RETURN_CODE.equals("0")) {

						dataSet.setName(((FMPVSAMDataset) dataSet)
								.getCluster());
					}
					fileType = "VSAM";
				} else
					fileType = ((FileMasterDataset) treeItem.getValue())
							.getDsOrg();

			}
		} else {
			// nothing selected: use the first active server
			server = FMServerTreeModel.getInstance().getFirstActiveServer();
		}
	}

	public FileMasterDataset getDataSet() {
		return dataSet;
	}

	@Override
	public void addPages() {

		setWindowTitle("Open Data Set");
		setForcePreviousAndNextButtons(true);
		TrayDialog.setDialogHelpAvailable(true);
		

		// The open page reads the data set's name, so a missing one is passed as an empty
		// placeholder.
		page1 = new EditorWizardPageOne(false, titlePageOne, server,
				dataSet == null ? new FileMasterDataset(null) : dataSet, member, fileType);
		addPage(page1);
		// server must be non-null here, because its name is read for the options page.
		page2 = new EditorWizardPageTwo(titlePageTwo, server.getName(),layoutDS,layoutMem, uuid);
		addPage(page2);

	}

	@Override
	public boolean performFinish() {

		// The options page finishes first, and the open page's result decides whether the wizard
		// closes.
		page2.doFinish();
		return page1.doFinish();
	}
}
