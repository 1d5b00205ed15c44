/*
 * A right-hand variant of the tabbed analysis view with its own view ID. Its view menu receives
 * the same workbench menu contributions that are declared for the detached analysis view.
 */
package com.ca.mat.views;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.IMenuService;

public class AnalysisTabbedViewRight extends AnalysisTabbedView {
	
	public static final String ID = "com.ca.mat.views.analysistabbedview.right"; //$NON-NLS-1$

	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		
		// The contribution URI names the detached view's menu, after its "additions" group. The
		// items are added to this view's own pull-down menu, which populateContributionManager
		// needs as a MenuManager.
		IMenuService menuService = PlatformUI.getWorkbench().getService(IMenuService.class);
		IMenuManager mgr = this.getViewSite().getActionBars().getMenuManager();
        menuService.populateContributionManager((MenuManager)mgr,
                "menu:com.ca.mat.views.analysisdetachedview?after=additions");
	}
	
}
