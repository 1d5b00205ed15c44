/*
 * Command handler for an editor view's character format. When the active part of the active page
 * is an EditorView, it reads that view's secondary id and its format mode as a CharFormatMode.
 * execute always returns null. updateElement leaves the UI element as it was given.
 */
package com.ca.fmp.ims.view.handlers;

import com.ca.fmp.ims.view.editor.CharFormatMode;
import com.ca.fmp.ims.view.editor.EditorView;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

public class HexFormatHandler extends AbstractHandler implements IElementUpdater{
	static final String cacopyright = "Copyright \u00a9 2016 Example Software";

	public HexFormatHandler() {
		super();
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// Throws ExecutionException when the event carries no active window, so page is only read
		// from a real window.
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		IWorkbenchPage page = window.getActivePage();
		// only act when the active part is an editor view
		if (window.getActivePage().getActivePart() instanceof EditorView) {
			String secondaryId = ((IViewSite) window.getActivePage().getActivePart().getSite()).getSecondaryId();
			EditorView fe = (EditorView) page.getActivePart();

			// The cast throws ClassCastException if getFormatMode returns any other type; a null
			// result passes the cast.
			CharFormatMode formatMode = (CharFormatMode) fe.getFormatMode();

		}
		return null;
	}

	@Override
	public void updateElement(@SuppressWarnings("rawtypes") UIElement element, @SuppressWarnings("rawtypes") Map parameters) {
		
	}


}
