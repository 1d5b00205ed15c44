/*
 * Command handler for monitor schedules that routes on the command id. Define, edit and copy open
 * the schedule dialog in the matching mode. Delete, from the schedules view, asks for confirmation
 * for each selected schedule row and sends a delete request through the display's server proxy.
 * Any other command or part does nothing, and execute always returns null.
 */
package com.ca.mat.handlers;

import com.ca.mat.connect.ServerProxy;
import com.ca.mat.dialogs.DefineScheduleDialog;
import com.ca.mat.managers.Singletons;
import com.ca.mat.rowmodels.tuntables.ScheduleRowModel;
import com.ca.mat.views.MonitorSchedulesView;
import com.ca.mat.views.MonitorTreeView;

import java.util.Iterator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class ScheduleHandler extends AbstractHandler {
	final static String cacopyright = "Copyright \u00a9 2015 CA";

	public ScheduleHandler() {
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		// The command id is checked before the part, so the three dialog commands work whatever
		// part is active.
		String commandId = event.getCommand().getId();

		// dialog modes: 0 = define, 1 = edit, 2 = copy
		if (commandId.equals("com.ca.mat.commands.schedule.define")) {
			openDefineOrEditScheduleDialog(event, DefineScheduleDialog.MODE_NEW);
			return null;
		} else if (commandId.equals("com.ca.mat.commands.schedule.edit")) {
			openDefineOrEditScheduleDialog(event, DefineScheduleDialog.MODE_EDIT);
			return null;
		} else if (commandId.equals("com.ca.mat.commands.schedule.copy")) {
			openDefineOrEditScheduleDialog(event, DefineScheduleDialog.MODE_COPY);
			return null;
		}

		if (part instanceof MonitorSchedulesView) {
			IStructuredSelection selection = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);
			// the part's display: the event's active shell can be a dialog that has closed
			Display display = part.getSite().getShell().getDisplay();

			// Each selected element is handled on its own: non-schedule rows are skipped, and
			// every schedule row gets its own confirmation and delete request, so deleting three
			// rows asks three times.
			Iterator<?> it = selection.iterator();
			while (it.hasNext()) {
				Object o = it.next();
				if (o instanceof ScheduleRowModel) {

					ScheduleRowModel mod = (ScheduleRowModel) o;
					String scheduleName = mod.getName();

					// get a server proxy
					ServerProxy serverProxy = Singletons.getServerProxy(display);

					// Only the delete command acts here; any other id that reaches this loop
					// leaves the selection untouched.
					if (commandId.equals("com.ca.mat.commands.schedule.delete")) {
						boolean reply = MessageDialog.openQuestion(part.getSite().getShell(),
								"Delete Monitor Schedule",
								"Are you sure you want to delete the schedule: " + scheduleName + " ?");
						if (reply) {
							// the server views are refreshed on the delete's reply
							serverProxy.deleteSchedule(scheduleName, true, RefreshHandler.refreshOnReply());
						}

					}
				}
			}
			return null;
		} else if (part instanceof MonitorTreeView) {
			return null;
		}
		return null;
	}

	/**
	 * method to open the Define or Edit Schedule dialog
	 */
	private void openDefineOrEditScheduleDialog(ExecutionEvent event, int mode) {

		// Edit and copy use only the first selected element as the source schedule, while new
		// starts from no model. With an empty selection in edit or copy mode no dialog is built
		// and nothing opens.
		Shell shell = HandlerUtil.getActiveShell(event);

		IStructuredSelection selection = (IStructuredSelection) HandlerUtil.getCurrentSelection(event);

		DefineScheduleDialog dialog = null;

		if (mode == DefineScheduleDialog.MODE_EDIT || mode == DefineScheduleDialog.MODE_COPY) {
			if (!selection.isEmpty()) {
				ScheduleRowModel model = (ScheduleRowModel) selection.getFirstElement();
				dialog = new DefineScheduleDialog(shell, model, mode);
			}
		}
		if (mode == DefineScheduleDialog.MODE_NEW) {
			dialog = new DefineScheduleDialog(shell, null, mode);
		}

		if (dialog != null) {
			dialog.create();
			dialog.open();
		}
	}
}
