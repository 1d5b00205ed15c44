/*
 * Asks the given change manager to collapse its tree when run; updateUI is empty, so this action
 * never changes its own enabled state.
 */
package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.ui.i18n.CommonBundle;
import com.ca.db2.editor.ui.utils.Images;
import com.ca.db2.editor.ui.widgets.ChangeManager;

public class CMCollapseAllAction extends BaseAction
{
	static final String cacopyright = "Copyright \u00a9 2016 Example Corp";
	
	private ChangeManager changeManager;

    public CMCollapseAllAction(ChangeManager changeManager)
    {
        super(CommonBundle.COLLAPSEALL);
        setToolTipText(CommonBundle.COLLAPSEALL);
        setImageDescriptor(Images.COLLAPSEALL);
        this.changeManager = changeManager;
    }

	@Override
	public void execute()
	{
        changeManager.collapseAll();
	}

	@Override
	public void updateUI()
	{
	}
}
