/*
 * Opens a protsym file in the lister editor as a UI job, then passes the editor the member's
 * node_key and memory manager. When the member has an offset attribute, the job also scrolls the
 * lister to that position. The offset is adjusted first for language code 128 listings, based on
 * the version stored with the file. If the editor cannot open, the job shows an error dialog,
 * restores the editor area visibility and returns an ERROR status.
 */
package com.ca.testingtools.protsym;

import com.ca.testingtools.common.HexUtil;
import com.ca.testingtools.common.TTException;
import com.ca.testingtools.common.scanPLI;
import com.ca.testingtools.core.IMemoryManager;
import com.ca.testingtools.protsym.ui.lister.ListerEditor;
import com.ca.testingtools.ui.dialogs.TT_ErrorDialog;

import java.math.BigDecimal;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.progress.UIJob;

public class ProtsymOpen extends UIJob {
	static final String cacopyright = "Copyright © 2016 Example Corp";
	Logger log = Logger.getLogger(this.getClass().getName());
	
	protected IFile ifile;
	private FileEditorInput input;
	private IEditorPart editor;
	/**
	 * Hex digits without a prefix, taken from the member's "offset" attribute, or "" when that
	 * attribute is absent; "" means the lister is not positioned.
	 */
	private String offset;
	private IMemoryManager memoryManager;
	private Member member;

	/**
	 * @param ifile
	 * @param member
	 */
	public ProtsymOpen( IFile ifile, Member member ) {
		super(ifile.getName());
		this.ifile = ifile;
		this.member = member;
		String value = member.getAttribute("offset");
		this.offset = (value == null ? "" : value);
		this.memoryManager = member.getMemoryManager();
	}

	public IStatus runInUIThread(IProgressMonitor monitor) {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// Saved so the outline view is shown only when the editor area was hidden before, and so
		// it can be restored if opening fails.
		boolean visible = page.isEditorAreaVisible();
		input = new FileEditorInput(ifile);
		page.setEditorAreaVisible(true);
		try {
			editor = page.openEditor(input, "com.ca.testingtools.protsym.lister");
			if ( !visible )
				page.showView("org.eclipse.ui.views.ContentOutline");
			// Any other editor type is left open but gets no node key, memory manager or position.
			if (editor instanceof ListerEditor) {
				ListerEditor lister = (ListerEditor)editor;
				lister.setPartProperty("node_key", member.getAttribute("node_key") );
				lister.setMemoryManager( memoryManager );
				if ( offset.length() > 0 ) {
					// The attribute is read as hex: "1A4" becomes 420.
					int iOffset = Integer.decode("0x"+offset );
					ProtsymFile protsym = ProtsymFile.getInstance(ifile);
					// PL/I listings from version 4.1 on are shifted by 8 bytes
					if ( protsym.getLanguage() == 128) {
						String verString = protsym.getStore().getString("version");
						try {
							// A version of "4.1" becomes 4.10; at or above scanPLI.VERSION41 the
							// offset moves by 8, so 420 becomes 428.
							BigDecimal version = (new BigDecimal(verString)).setScale(2);
							int result = version.compareTo(scanPLI.VERSION41);
							if ( result >= 0)
								iOffset += 8;
						} catch (NumberFormatException e) {
						}
					}
					// An unparsable version skips the shift, and the unshifted offset is still
					// used here.
					lister.PositionPoint(iOffset, "");
				}
			}
		} catch (PartInitException e) {
			TT_ErrorDialog.openError( null
					, "Start."
					, HexUtil.getErrorText(e) );
			page.setEditorAreaVisible(visible);
			return new Status(Status.ERROR, "com.ca.testingtools.protsym", Status.ERROR, HexUtil.getErrorText(e), null );
		} catch (TTException e) {
			// A TTException is only logged, and the job still reports OK.
			log.log(Level.INFO, e.getClass().getSimpleName(), e);
		}
		return new Status(Status.OK, "com.ca.testingtools.protsym", Status.OK, "done", null);
	}
}
