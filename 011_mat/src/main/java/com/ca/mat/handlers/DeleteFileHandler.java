/*
 * Deletes local analysis XML files for rows selected in the local files view, after confirmation
 * from the user. Each selected XMLFileRowModel is expanded through the AnalysisManager into the
 * files stored for its dataset name and profile, and only writable regular files are kept. The
 * window is brought forward, a confirmation or an information message is shown, then each file is
 * deleted and its parent directory removed once empty. Each path through execute after the
 * selection is read ends with refreshLocalXMLViews, so the views match the disk even when nothing
 * was deleted.
 */
package com.ca.mat.handlers;

import com.ca.mat.managers.AnalysisManager;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.XMLFileRowModel;
import com.ca.mat.views.LocalXMLFilesView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class DeleteFileHandler extends AbstractHandler {

	final static String cacopyright = "Copyright \u00a9 2015 Example Corp";

	/**
	 * Logger named after the runtime class; it records per-file deletion failures.
	 */
	Logger log = Logger.getLogger(this.getClass().getName());

	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		if(!(part instanceof LocalXMLFilesView)) return null;
		IStructuredSelection sel = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);

		//extract all files represented by selected elements
		ArrayList<File> flist = new ArrayList<File>(sel.size());

		Iterator<?> it = sel.iterator();
		while(it.hasNext()) {
			Object obj = it.next();
			// Selected objects that are not file rows are skipped.
			if(!(obj instanceof XMLFileRowModel)) continue;
			XMLFileRowModel fileRow = (XMLFileRowModel) obj;
			AnalysisManager AnalManager =  Singletons.getAnalysisManager();

			final File[] fileList = AnalManager.getLocalXMLFiles(
					fileRow.getDsn(), fileRow.getProfile());
			for(File file : fileList) {
				// Only writable regular files are collected, so a row whose files are gone or
				// read-only adds nothing and can lead to the file-not-found message.
				if(file.canWrite() && file.isFile()) flist.add(file);
			}
		}

		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		Shell shell = window.getShell();
		// The shell is restored and forced to the front so the dialogs that follow appear over the
		// window.
		shell.setMinimized(false);
		shell.forceActive();
		shell.forceFocus();
		AnalysisManager analManager = Singletons.getAnalysisManager(HandlerUtil.getActiveShell(event).getDisplay());
		String question = "";
		if(flist.size() == 0) {
			MessageDialog.openInformation(shell, "File not found", 
					"File not found on local filesystem, it may have been already deleted.");
			analManager.refreshLocalXMLViews();
			return null;
		} else if(flist.size() > 1) {
			question = 
					String.format("Do you want to delete these %d files", flist.size());
		} else {
			// The single-file prompt drops the last two dot suffixes: PROF.RUN1.xml gives last dot
			// before xml, then the dot before RUN1, so PROF is shown; report.xml has no second dot
			// and is shown whole.
			String target = flist.get(0).getName();
			int index = target.lastIndexOf('.');
			if(index > 0) {
				index = target.lastIndexOf('.', index - 1);
				if(index > 0) target = target.substring(0, index);
			}
			question = 
					String.format("Do you want to delete file: %s", target);
		}

		if(!MessageDialog.openQuestion(shell, "Confirm File Delete", question)) {
			analManager.refreshLocalXMLViews();
			return null;
		}

		for(File file : flist) {
			try {
				File dir = file.getParentFile();
				file.delete();
				// The parent directory is removed only when this deletion left it with no entries.
				if(dir != null && dir.list().length == 0) dir.delete();
			} catch (Exception e) {
				// A failure on one file is logged and the loop continues with the remaining files.
				log.log(Level.WARNING, String.format("Failed to delete file: %s", file), e);
			}
		}

		analManager.refreshLocalXMLViews();
		return null;

	}
}
