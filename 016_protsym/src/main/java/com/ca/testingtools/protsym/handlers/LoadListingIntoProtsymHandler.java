/*
 * Runs the load-listing command for a PROTSYM dataset chosen in a tree view. The first selected
 * TT_TreeItem must wrap a ProtsymDataset, and that dataset seeds a LoadProtsymWizard shown in a
 * modal dialog. Once the wizard finishes with OK, its XMLRequest supplies an error level, an error
 * message and the report lines. Those lines go to a dedicated console when the request failed or a
 * report was wanted, and a warning or information dialog then sums up the outcome.
 */
package com.ca.testingtools.protsym.handlers;

import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.XMLFile;
import com.ca.testingtools.common.XMLRequest;
import com.ca.testingtools.core.LogConsole;
import com.ca.testingtools.core.TT_TreeItem;
import com.ca.testingtools.protsym.Activator;
import com.ca.testingtools.protsym.ProtsymDataset;
import com.ca.testingtools.protsym.wizards.LoadProtsymWizard;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.eclipse.ui.handlers.HandlerUtil;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * load a listing into PROTSYM
 */
public class LoadListingIntoProtsymHandler extends AbstractHandler
{
	static String cacopyright="Copyright (c) 2016 CA";
	private Logger log = Logger.getLogger(this.getClass().getName());
	public Object execute(ExecutionEvent event) throws ExecutionException 
	{
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		// Each guard returns null quietly, so the command does nothing unless the first selected
		// element is a tree item whose value is a ProtsymDataset; items after the first are
		// ignored.
		if (!(selection instanceof TreeSelection)) return null;
		TreeSelection sel = (TreeSelection) selection;
		Object object= sel.getFirstElement();
		if (!(object instanceof TT_TreeItem)) return null;
		object = ((TT_TreeItem) object).getValue();
		if (!(object instanceof ProtsymDataset)) return null;
	
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		LoadProtsymWizard wizard = new LoadProtsymWizard();
		wizard.init((ProtsymDataset) object);
		wizard.setNewItem(true);
		Shell shell = window.getShell();
		TestingToolsWizardDialog dialog = new TestingToolsWizardDialog(shell, wizard);
		dialog.create();
		int result = dialog.open();
		// Cancelling the wizard ends the command here, before any console output or result dialog.
		if (result != TestingToolsWizardDialog.OK) return null;

		XMLRequest xml = wizard.getXML();
		int errorLevel = xml.getErrorLevel();
		String errorMessage = xml.getErrorMessage();
		// The console is shown for any non-zero error level even when the user asked for no
		// report, so a failed request still gets its output written.
		if ((errorLevel != 0) || (!wizard.isNoReport())){
			IConsoleManager conMan = ConsolePlugin.getDefault().getConsoleManager();
			ImageDescriptor image = Activator.getDefault().getImageRegistry().getDescriptor("GENERIC_ICON");
			MessageConsole console = LogConsole.findConsole("Load PROTSYM Results", image, false);
			conMan.showConsoleView(console);
			IDocument document = console.getDocument();
			// Clearing the document discards output from an earlier load, so the console holds
			// only this run's report.
			if (document != null) document.set("");
			conMan.warnOfContentChange(console); 	// move the console to the top

			// The timestamp is taken once, so the begin and end lines carry the same time.
			String time = HexUtil.addTime(null);
			MessageConsoleStream out = null;
			try
			{
				out = console.newMessageStream();
				out.setActivateOnWrite(true);
				out.println(String.format("%s -> %s", time, "Beginning of Report"));
				if (errorLevel != 0){
					out.println(String.format("Error Level Returned:%d %s", errorLevel, errorMessage));
				}
				Element item;
				// Each Line element of the request's command element is printed as its text, in
				// document order.
				NodeList nodes = xml.getCommand().getElementsByTagName("Line");
				for (int index=0; index<nodes.getLength(); index++){
					item = (Element) nodes.item(index);
					String T = XMLFile.getStr(item);
					out.println(T);
				}
				out.println(String.format("%s -> %s", time, "End of Report"));
			}
			catch (Exception e)
			{ log.log(Level.SEVERE, "Error Logging Message in Console", e); }
			finally
			{ if (out != null) try { out.close(); } catch (IOException e){ }}
		}
		// The dialog depends on the error level alone: any non-zero value, e.g. RC=8, gives a
		// warning that points at the console, and zero gives the success message.
		if (errorLevel != 0){
			String message = String.format("Request returned RC=%d %s\nThe load may not have completed successfully\nPlease check the output on the console view",errorLevel, errorMessage);
			MessageDialog.openWarning(shell, "Add Symbolic (Load PROTSYM)", message);
		} else {
			MessageDialog.openInformation(shell, "Add Symbolic (Load PROTSYM)", "Listing(s) Loaded successfully");
		}
		return null;
	}
}
