/*
 * Commits the entry sets selected in a change manager, then updates the related data window and
 * the view's actions. execute runs under a busy cursor and keeps only the ChangeEntrySet items
 * from the selection. It passes them to commitChanges, and postCommit then clears the data
 * window's dirty flag when no change sets remain for that object. Enablement, both in updateUI and
 * before run, comes from enableContextMenuActions.
 */
package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.ui.i18n.CMBundle;
import com.ca.db2.editor.ui.model.ChangeEntrySet;
import com.ca.db2.editor.ui.model.ObjectIdentity;
import com.ca.db2.editor.ui.utils.CMUtils;
import com.ca.db2.editor.ui.utils.DWUtils;
import com.ca.db2.editor.ui.utils.Images;
import com.ca.db2.editor.ui.widgets.ChangeManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.BusyIndicator;

public class CMCommitAction extends BaseAction
{
	static final String cacopyright = "Copyright \u00a9 2016 Example Corp";
	
	private ChangeManager	changeManager;
	private String			commandId	= "com.ca.db2.editor.ui.actions.CMCommitAction";

	/**
	 * Constructor
	 * 
	 * @param changeManager 
	 */
	public CMCommitAction(ChangeManager changeManager)
	{
		super(CMBundle.COMMIT);
		setImageDescriptor(Images.DW_COMMIT);
		setChangeManager(changeManager);
	}

	@Override
	public void updateUI()
	{
		setEnabled(checkPreConditions());
	}

	/**
	 * @param changeManager the changeManager to set
	 */
	public void setChangeManager(ChangeManager changeManager)
	{
		this.changeManager = changeManager;
	}

	/**
	 * @return the changeManager
	 */
	public ChangeManager getChangeManager()
	{
		return changeManager;
	}

	@Override
	public void execute()
	{
		BusyIndicator.showWhile(null, new Runnable()
		{
			public void run()
			{
				Object[] items = changeManager.getSelectedItems();

				List<ChangeEntrySet> entries = new ArrayList<ChangeEntrySet>();
				for (Object o : items)
				{
					if (o instanceof ChangeEntrySet)
					{
						entries.add((ChangeEntrySet) o);
					}
				}

				changeManager.commitChanges(entries);
				// Only the identity of the first collected entry set is used, so the follow-up
				// step handles a single object.
				postCommit(entries.get(0).getIdentity());
			}

		});

	}

	private void postCommit(ObjectIdentity identity)
	{
		if (!CMUtils.containsChangeSets(identity)) {
			DWUtils.getDataWindowManager().getDataWindow(identity).setDirty(false);
		}
		DWUtils.getView().triggerUpdateforActions();
	}

	@Override
	protected boolean checkPreConditions()
	{
		return changeManager.enableContextMenuActions();
	}

}
