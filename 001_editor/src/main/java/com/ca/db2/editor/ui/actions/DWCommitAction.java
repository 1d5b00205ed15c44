/*
 * Commits the selected data window's pending changes through CMUtils under a busy indicator. The
 * window's dirty flag is set to the opposite of the commit result. checkPreConditions enables the
 * action only while the window is dirty, so after a failed commit the window stays dirty and the
 * action stays available for a retry.
 */
package com.ca.db2.editor.ui.actions;

import com.ca.db2.editor.ui.i18n.DWBundle;
import com.ca.db2.editor.ui.utils.CMUtils;
import com.ca.db2.editor.ui.utils.Images;
import com.ca.db2.editor.ui.widgets.DataWindowManager;
import com.ca.db2.editor.views.DWView;

import org.eclipse.swt.custom.BusyIndicator;

public class DWCommitAction extends BaseAction {
	private DataWindowManager manager;
	private String commandId = "com.ca.db2.editor.ui.actions.DWCommitAction";

	public DWCommitAction(DataWindowManager manager) {
		super(DWBundle.COMMIT, AS_PUSH_BUTTON);
		this.setId(DWView.ACTION.COMMIT.toString());
		this.setToolTipText(DWBundle.LABEL_COMMIT_CHANGES);
		this.setImageDescriptor(Images.DW_COMMIT);
		this.manager = manager;
		registerKeyBinding(commandId, 65615);
	}

	@Override
	public void execute() {
		BusyIndicator.showWhile(null, new Runnable() {
			@Override
			public void run() {
				boolean commitSucessful = CMUtils.commitChanges(manager.getSelectedDataWindow().getIdentity());
				// A successful commit clears the dirty flag, which disables this action on the
				// next updateUI. A failed commit leaves the flag set.
				manager.getSelectedDataWindow().setDirty(!commitSucessful);
			}
		});
	}

	@Override
	public void updateUI() {
		this.setEnabled(checkPreConditions());
	}

	@Override
	protected boolean checkPreConditions() {
		return manager.getSelectedDataWindow().isDirty();
	}
}
