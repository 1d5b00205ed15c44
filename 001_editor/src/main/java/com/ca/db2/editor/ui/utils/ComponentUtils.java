package com.ca.db2.editor.ui.utils;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Workbench look-ups that leave the workbench as it is.
 */
public class ComponentUtils {

	/**
	 * The open view of the given id in the active page, or null when it is not open; the view is
	 * neither created nor activated.
	 */
	public static IViewPart findView(String viewId) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// There is no active window off the UI thread or while no window is active; the result is
		// then null.
		if (window == null) {
			return null;
		}
		IWorkbenchPage page = window.getActivePage();
		return page == null ? null : page.findView(viewId);
	}
}
