/*
 * Handles the command that opens the data set editor wizard for a tree selection. It finds the
 * server above the selected item and stops with an error if that server is not active. Otherwise
 * it builds a settings list and sends it with RunSetConfigureSetting: an update call filled from
 * the server's stored preferences when PreferenceIsSet is Y, or an insert call when it is N. It
 * then writes the returned settings back into the shared tree model and saves it. Only after that
 * is the wizard initialised with the selection, and it opens unless the data set is linear, on an
 * archived volume, or the last mainframe return code shows a failure.
 */
package com.ca.filemaster.editor.handlers;

import com.ca.filemaster.ConfigureMFsettingVariableList;
import com.ca.filemaster.common.CommonMFCalls;
import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FMXMLConstants;
import com.ca.filemaster.editor.ui.wizards.EditorWizard;
import com.ca.filemaster.runners.RunSetConfigureSetting;
import com.ca.filemaster.ui.wizards.AddServerPage;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

public class OpenEditorWithOptionHandler extends AbstractHandler
		implements IElementUpdater {

	final static String cacopyright = "Copyright (c) 2016 Acme";
	/**
	 * Singleton tree model shared with other views; execute updates this server's entry and saves
	 * it after each successful settings call.
	 */
	private static final FMServerTreeModel model = FMServerTreeModel
			.getInstance();
	/**
	 * Turns the settings response into a variable list and writes that list into the tree model.
	 */
	private AddServerPage addServerPage = new AddServerPage();
	/**
	 * Created fresh on the window shell by each execute before updateValuesForSetPreference runs,
	 * which fills it with the server's JCL and splits it into job card lines by the widget's line
	 * delimiter.
	 */
	private Text jobInformationText;

	private final Logger logger = Logger.getLogger(OpenEditorWithOptionHandler.class.getName());

	public Object execute(ExecutionEvent event) throws ExecutionException {
		logger.log(Level.INFO, "Opening 'Open Data Set' wizard");
		EditorWizard wizard = new EditorWizard();
		IWorkbenchWindow window = HandlerUtil
				.getActiveWorkbenchWindowChecked(event);
		jobInformationText = new Text(window.getShell(), SWT.NONE);
		IWorkbench workbench = window.getWorkbench();
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		IStructuredSelection structuredSelection = null;
		if (selection instanceof IStructuredSelection) {
			structuredSelection = (IStructuredSelection) selection;
		}
		// The server is looked up from the parent of the first selected element, walking up to the
		// nearest TTServer ancestor.
		TT_TreeItem item = ((TT_TreeItem) structuredSelection
				.getFirstElement()).getParent();
		TT_TreeItem serverItem = item.getParent(TTServer.class);
		TTServer server = (TTServer) serverItem.getValue();
		if (!(server.getStatusText().equals("Active"))) {
			MessageDialog.openError(null, "Server Not Active Error",
					"The server is not active.");
			return null;
		}
		if (serverItem.getServer().getStatusText().equalsIgnoreCase("Active")) {
			ConfigureMFsettingVariableList configureVariableList = new ConfigureMFsettingVariableList();
			// A PreferenceIsSet value other than Y or N leaves the call type unset, but the
			// settings call is still made.
			if (serverItem.getElement().getAttribute("PreferenceIsSet")
					.equalsIgnoreCase("Y")) {
				configureVariableList.setPreferencescalltype("U");
				updateValuesForSetPreference(
						(FileMasterServer) serverItem.getServer(),
						configureVariableList);
			} else if (serverItem.getElement().getAttribute("PreferenceIsSet")
					.equalsIgnoreCase("N")) {
				configureVariableList.setPreferencescalltype("I");
			}
			RunSetConfigureSetting runner = new RunSetConfigureSetting(
					(FileMasterServer) serverItem.getServer(),
					configureVariableList);
			// Runs the settings call on the UI display with a busy cursor; it finishes before the
			// response is read below.
			BusyIndicator.showWhile(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell().getDisplay(),
					runner);
			XMLRequest XmlRespond = runner.getXml();
			if (XmlRespond != null) {
				String returnCode = XmlRespond.getRoot()
						.getAttribute("errorlevel");
				// A broken pipe or missing session ends the command quietly, without opening the
				// wizard.
				if (returnCode.equalsIgnoreCase(FMXMLConstants.BROKEN_PIPE)
						|| returnCode.equalsIgnoreCase(FMXMLConstants.MISSING_SESSION)) {
					return null;
				}
			}
			if (runner.getXml() == null) {
				return null;
			}
			// The response is turned into settings and stored for this server, so the tree model
			// reflects what the server returned before the wizard is initialised.
			ConfigureMFsettingVariableList configureMFsettingVariableList = addServerPage
					.setPreferance(runner);
			addServerPage.updateFMServerTreeModel(server, configureMFsettingVariableList, model);
			model.updateserver(server.getElement(), server, "Y");
			model.save();
		}
		// Must run before getDataSet, which reads the data set the wizard took from the selection.
		wizard.init(workbench, (IStructuredSelection) selection);
		if(wizard.getDataSet().getDsType().equalsIgnoreCase("N")){
			MessageDialog.openError(null, "Data Set Not Supported",
					"Linear data set not supported.");
			return null;
		}
		Shell shell = window.getShell();
		TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(shell,
				wizard);
		// RETURN_CODE is a static value left by the last mainframe call; both "0" and an empty
		// string count as success. The volume is compared to "ARCIVE" ignoring case.
		if (wizard.getDataSet().getVolume().equalsIgnoreCase("ARCIVE")
				|| !(CommonMFCalls.RETURN_CODE.equals("0") || CommonMFCalls.RETURN_CODE
						.equals(""))) {
			// An archived volume or a failed mainframe call keeps the
			// data set from opening in the editor.
			return null;
		} else {
			dialog.create();
			dialog.open();
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void updateElement(UIElement element, Map parameters) {

	}

	/**
	 * Copies the server's default, parameter-file, change-log and print preferences into the list
	 * for an update call. It relies on jobInformationText having been created by execute first.
	 */
	private void updateValuesForSetPreference(FileMasterServer server,
			ConfigureMFsettingVariableList configureVariableList) {
		if (server.getFmpPreferences().getFmDefaultPrefs()
				.isConfirmDeleteMember()) {
			configureVariableList.setDeleteMember(true);
		} else {
			configureVariableList.setDeleteMember(false);
		}

		if (server.getFmpPreferences().getFmDefaultPrefs()
				.isConfirmDeleteDataset()) {
			configureVariableList.setDeleteDataset(true);
		} else {
			configureVariableList.setDeleteDataset(false);
		}

		// The allocation name tells the receiver how to read the value: a DASD unit name when the
		// preference is set, else an SMS storage class.
		if (server.getFmpPreferences().getFmDefaultPrefs().isUseDasdUnit()) {
			configureVariableList.setWorkSpaceallocationName("DASDUnitName");
			configureVariableList.setWorkSpaceallocationvalue(server
					.getFmpPreferences().getFmDefaultPrefs().getDASD_UNIT());
		} else {
			configureVariableList.setWorkSpaceallocationName("SMSStorageClass");
			configureVariableList.setWorkSpaceallocationvalue(server
					.getFmpPreferences().getFmDefaultPrefs().getSMS_Storage());
		}

		configureVariableList.setSizeCylinders(server.getFmpPreferences()
				.getFmDefaultPrefs().getSizeInCYL());

		// Without a JCL element the new widget keeps its empty text, which splits into one empty
		// line and becomes a job card line of 72 blanks.
		if (server.getElement().getElementsByTagName("JCL").getLength() > 0)
			jobInformationText.setText(server.getElement().getElementsByTagName("JCL").item(0)
					.getTextContent());
		// The padding taken from this filler is 72 minus the line length, so a 30-character line
		// gets 42 blanks.
		String jobCardFiller = new String(
				"                                                                        ");
		// Text outside single quotes is upper-cased and quoted text keeps its case. For example,
		// "//a job 'x y'" becomes "//A JOB 'x y'". Each line is then padded with blanks to 72
		// characters. A line of 72 or more characters gets no padding.
		String[] jobCard = jobInformationText.getText().split(
				jobInformationText.getLineDelimiter());
		for (int i = 0; i < jobCard.length; i++) {
			// The limit -1 keeps empty pieces, so no quote is lost; pieces at even indexes lie
			// outside quotes, since each quote switches between outside and inside.
			String[] jobCardSplit = jobCard[i].split("'", -1);
			if (jobCardSplit.length != 1) {
				for (int j = 0; j < jobCardSplit.length; j = j + 2)
					jobCardSplit[j] = jobCardSplit[j].toUpperCase();
				jobCard[i] = "";
				for (int j = 0; j < jobCardSplit.length; j++)
					jobCard[i] += jobCardSplit[j] + "'";
				// Removes the trailing quote added after the last piece. Trailing empty strings
				// are kept by split, so a line ending in a quote keeps that quote.
				jobCard[i] = jobCard[i].substring(0, jobCard[i].length() - 1);
			} else
				jobCard[i] = jobCard[i].toUpperCase();
			// Math.max keeps the substring end at zero or more for lines longer than 72
			// characters.
			jobCard[i] += jobCardFiller.substring(0, Math.max(0, 70 - jobCard[i].length()
					+ 2));
		}
		configureVariableList.setJobCard(jobCard);

		configureVariableList.setDsnList(server.getFmpPreferences()
				.getFmParmFilePrefs().getDSNLists());

		configureVariableList.setSelCriteriaField(server.getFmpPreferences()
				.getFmParmFilePrefs().getSelectionCriteria());

		configureVariableList.setReformatControl(server.getFmpPreferences()
				.getFmParmFilePrefs().getReformatControl());

		configureVariableList.setCusRecordLayout(server.getFmpPreferences()
				.getFmParmFilePrefs().getCustomerRecordLayout());

		configureVariableList.setNewDSN(server.getFmpPreferences()
				.getFmChangeLogPrefs().getChangeLog_DSN());

		// As with workspace allocation, the storage name says whether the value is a volume serial
		// or a generic unit.
		if (server.getFmpPreferences().getFmChangeLogPrefs().isUseVolSer()) {
			configureVariableList.setStorageName("ChangeLogVolser");
			configureVariableList.setStorageValue(server.getFmpPreferences()
					.getFmChangeLogPrefs().getVolume_Serial());
		} else {
			configureVariableList.setStorageName("ChangeLogUnit");
			configureVariableList.setStorageValue(server.getFmpPreferences()
					.getFmChangeLogPrefs().getGeneric_Unit());
		}

		// Allocation sizes and the copy count are passed as decimal strings, so 5 becomes "5".
		configureVariableList.setPrimaryAllocation(Integer.toString(server
				.getFmpPreferences().getFmChangeLogPrefs().getPrimaryAlloc()));

		configureVariableList.setSecondaryAllocation(Integer.toString(server
				.getFmpPreferences().getFmChangeLogPrefs()
				.getSecondaryAlloc()));

		configureVariableList.setSysoutClass(server.getFmpPreferences()
				.getFmPrintPrefs().getSysoutClass());

		configureVariableList.setNumberOfCopies(Integer.toString(server
				.getFmpPreferences().getFmPrintPrefs().getNoCopies()));

		// Each destination selection from 1 to 4 copies its own fields: 1 and 3 fill only the
		// first destination, 2 and 4 fill both, and 4 also sets the disposition. Selection 0
		// copies only the selection itself, and any other value leaves all print destination
		// fields untouched.
		if (server.getFmpPreferences().getFmPrintPrefs().getPrintDestSel() == 1) {
			configureVariableList.setPrintDestination1(server.getFmpPreferences()
					.getFmPrintPrefs().getDestPrinter());
			configureVariableList.setPrintDesSelection(server.getFmpPreferences()
					.getFmPrintPrefs().getPrintDestSel());

		}
		if (server.getFmpPreferences().getFmPrintPrefs().getPrintDestSel() == 2) {
			configureVariableList.setPrintDestination1(server.getFmpPreferences()
					.getFmPrintPrefs().getExtJESNode());
			configureVariableList.setPrintDestination2(server.getFmpPreferences()
					.getFmPrintPrefs().getUserJESNode());
			configureVariableList.setPrintDesSelection(server.getFmpPreferences()
					.getFmPrintPrefs().getPrintDestSel());

		}
		if (server.getFmpPreferences().getFmPrintPrefs().getPrintDestSel() == 3) {
			configureVariableList.setPrintDestination1(server.getFmpPreferences()
					.getFmPrintPrefs().getSysoutWriter());
			configureVariableList.setPrintDesSelection(server.getFmpPreferences()
					.getFmPrintPrefs().getPrintDestSel());

		}
		if (server.getFmpPreferences().getFmPrintPrefs().getPrintDestSel() == 4) {
			configureVariableList.setPrintDestination1(server.getFmpPreferences()
					.getFmPrintPrefs().getPrintDSN());
			configureVariableList.setPrintDestination2(server.getFmpPreferences()
					.getFmPrintPrefs().getPrintMember());
			configureVariableList.setDisPosition(server.getFmpPreferences()
					.getFmPrintPrefs().getDataSetDisposition());
			configureVariableList.setPrintDesSelection(server.getFmpPreferences()
					.getFmPrintPrefs().getPrintDestSel());

		}
		if (server.getFmpPreferences().getFmPrintPrefs().getPrintDestSel() == 0) {
			configureVariableList.setPrintDesSelection(server.getFmpPreferences()
					.getFmPrintPrefs().getPrintDestSel());
		}
	}

}
