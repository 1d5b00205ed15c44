/*
 * Shared state and helpers for the editor's display modes. They measure the editor font through a
 * hidden shell, text widget and GC, created once and reused, and derive from it how many
 * characters fit in one table column. The workbench helpers resolve the active page and view, then
 * read its secondary id to fetch the server or UUID from the EditorView. The remaining members are
 * flags and a menu manager that other editor classes set and read.
 */
package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.FileMasterServer;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class FormatMode {

	protected Composite parent;
	protected EditorView editorView;
	
	private int pixelSizeOfCharacter = -1;
	
	private int maximumNumberOfCharactersPerColumn = -1;
	
	private MenuManager menuManager;

	private boolean isFind = false;
	private boolean callMF = false;
	
	public boolean bypassFocusLost = false;

	private Shell shell;
	private Text text;
	private GC gc;
	
	protected boolean disableGetChunkInvocationBecauseWeHaveAlreadyLoadedTheTable = false;

	
	public FormatMode(Composite parent, EditorView editorView) {
		this.parent = parent;
		this.editorView = editorView;
	}

	public EditorView getEditorView() {
		return editorView;
	}

	/**
	 * Returns the pixel width of "W" in the editor font; it is computed on the first call and then
	 * cached, so a later font change does not update it.
	 */
	protected int getPixelSizeOfCharacter() {

		if (pixelSizeOfCharacter == -1) {

			if (shell == null) {
				shell = new Shell(Display.getDefault());
			}

			if (text == null) {
				text = new Text(shell, SWT.NONE);
			}

			text.setFont(editorView.font);
			
			if (gc == null) {
				gc = new GC(text);
			}

			pixelSizeOfCharacter = gc.textExtent("W").x;

		}

		return pixelSizeOfCharacter;
	}

	/**
	 * Does the same measurement as getPixelSizeOfCharacter but is not cached, so the font is
	 * reapplied and measured on every call.
	 */
	protected int getDefaultSizeOfSliders() {

		if (shell == null) {
			shell = new Shell(Display.getDefault());
		}

		if (text == null) {
			text = new Text(shell, SWT.NONE);
		}

		text.setFont(editorView.font);
		
		if (gc == null) {
			gc = new GC(text);
		}

		return gc.textExtent("W").x;

	}
	
	protected int getMaximumNumberOfCharactersPerColumn() {

		if (maximumNumberOfCharactersPerColumn == -1) {

			// 32752 is divided by the character width and rounded down to its leading digit's
			// power of ten, then capped at 1000; e.g. width 7 gives 4678, then 4000, then 1000,
			// while width 40 gives 818, then 800.
			int x = 32752 / getPixelSizeOfCharacter();
			if (x >= 1000) {
				maximumNumberOfCharactersPerColumn = (x / 1000) * 1000;
			} else if (x >= 100) {
				maximumNumberOfCharactersPerColumn = (x / 100) * 100;
			} else if (x >= 10) {
				maximumNumberOfCharactersPerColumn = (x / 10) * 10;
			} else {
				maximumNumberOfCharactersPerColumn = 1;
			}
		}
		if (maximumNumberOfCharactersPerColumn > 1000) {
			maximumNumberOfCharactersPerColumn = 1000;
		}
		return maximumNumberOfCharactersPerColumn;

	}

	protected void setMenuManager(MenuManager popupMenuMgr) {
		menuManager = popupMenuMgr;
	}

	protected MenuManager getMenuManager() {
		return menuManager;
	}

	public void setFind(boolean isFind) {
		this.isFind = isFind;
	}

	public boolean isFind() {
		return isFind;
	}
	public boolean isCallMF() {
		return callMF;
	}

	public void setCallMF(boolean callMF) {
		this.callMF = callMF;
	}
	
	public IWorkbenchPage getWorkbenchPage(){
		
		IWorkbench wb = PlatformUI.getWorkbench();
		
		IWorkbenchWindow win = wb.getActiveWorkbenchWindow();

		IWorkbenchPage page = win.getActivePage();
		
		return page;
		
	}
	
	public String getSecondaryId() {

		IWorkbenchPart workbenchPart = getWorkbenchPage().getActivePart();

		IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();

		// The cast assumes the active part sits in a view site.
		String secondaryId = ((IViewSite) workbenchPartSite).getSecondaryId();
		
		return secondaryId;
	}
	
	public FileMasterServer getFileMasterServer(){

		FileMasterServer fileMasterServer = null;
		
		IWorkbenchPart workbenchPart = getWorkbenchPage().getActivePart();

		IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();

		String secondaryId = ((IViewSite) workbenchPartSite).getSecondaryId();
		
		// If the active part is not an EditorView, null is returned.
		if(workbenchPart instanceof  EditorView){

			fileMasterServer = ((EditorView) workbenchPart).getServer(secondaryId);

		}

		return fileMasterServer;		
		
	}

	public String getUUID(){

		IWorkbenchPart workbenchPart = getWorkbenchPage().getActivePart();

		IWorkbenchPartSite workbenchPartSite = workbenchPart.getSite();

		String secondaryId = ((IViewSite) workbenchPartSite).getSecondaryId();
		
		// Unlike getFileMasterServer, this casts the active part to EditorView without checking
		// its type first.
		String uuid = ((EditorView) workbenchPart).getUUID(secondaryId);
		
		return uuid;
		
	}
	
}
