/*
 * Command handler that, when run, schedules one ServerStatusJob for each server held by the shared
 * FMServerTreeModel singleton. It reports itself enabled only while that model lists at least one
 * server. Because the checks run as scheduled jobs, execute returns at once with null.
 */
package com.ca.fmp.ims.view.handlers;

import com.ca.fmp.ims.common.FMServerTreeModel;
import com.ca.testingtools.core.ServerStatusJob;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;

public class RefreshServerHandler extends AbstractHandler implements IElementUpdater {
    final static String cacopyright = "Copyright " + '\u00a9' + " 2016 Example Corp";

	private static final FMServerTreeModel model = FMServerTreeModel.getInstance();

	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Schedule a status check for every known server
		for (TT_TreeItem command_selection : model.getServers()) {
			// Each tree item gets its own job, and schedule() hands it to the job manager, so this
			// loop does not wait for any status result.
			ServerStatusJob serverStatusJob = new ServerStatusJob(command_selection);
			serverStatusJob.schedule();
		}

		return null;
	}

	public void updateElement(UIElement element, Map parameters) {
	}

	public boolean isEnabled() {
		if (model.getServers().length > 0) {
			return true;
		} else {
			return false;
		}
	}

}
