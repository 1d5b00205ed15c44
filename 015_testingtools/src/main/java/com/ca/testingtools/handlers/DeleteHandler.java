/*
 * Deletes profiles, servers or datasets picked in a tree after asking the user, removing them from
 * the shared ServerTreeModel singleton and saving it. The command id picks the item type. The
 * specific delete commands fix the type, while the generic and platform delete commands derive it
 * from the first selected element by probing getAdapter for Profile, then TTServer, then Dataset.
 * Only selected TT_TreeItem entries that adapt to that one type are removed, so a mixed selection
 * deletes just the matching kind. Any failed guard ends the command silently, with no dialog.
 */
package com.ca.testingtools.handlers;

import com.ca.testingtools.core.Dataset;
import com.ca.testingtools.core.Profile;
import com.ca.testingtools.core.ServerTreeModel;
import com.ca.testingtools.core.TTServer;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;

public class DeleteHandler extends AbstractHandler implements IElementUpdater {

	static String cacopyright = "Copyright (c) 2016 Example Corp"; //$NON-NLS-1$

	private ServerTreeModel model = ServerTreeModel.getInstance();

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		ISelection sel = HandlerUtil.getCurrentSelection(event);
		if (!(sel instanceof IStructuredSelection)) {
			return null;
		}

		IStructuredSelection selection = (IStructuredSelection) sel;
		if (selection.size() == 0) {
			return null;
		}

		Object firstElement = selection.getFirstElement();
		if (!(firstElement instanceof TT_TreeItem)) {
			return null;
		}
		Command command = event.getCommand();
		String commandId = command.getId();
		String commandLabel = null;
		Class<?> itemType = null;
		// The order of this list decides which type wins when the first element adapts to more
		// than one: Profile before TTServer before Dataset.
		ArrayList<Class<?>> classes = new ArrayList<>(3);
		classes.add(Profile.class);
		classes.add(TTServer.class);
		classes.add(Dataset.class);
		if (commandId.equals("com.ca.testingtools.commands.deleteprofile")) { //$NON-NLS-1$
			itemType = Profile.class;
			commandLabel = "Profile";
		} else if (commandId.equals("com.ca.testingtools.commands.deleteserver")) { //$NON-NLS-1$
			itemType = TTServer.class;
			commandLabel = "Server";
		} else if (commandId.equals("com.ca.testingtools.commands.deletedataset")) { //$NON-NLS-1$
			itemType = Dataset.class;
			commandLabel = "Dataset";
		} else if (commandId.equals("com.ca.testingtools.commands.delete") || commandId.equals("org.eclipse.ui.edit.delete")) { //$NON-NLS-1$ //$NON-NLS-2$
			for (Class<?> classitem : classes) {
				TT_TreeItem item = (TT_TreeItem) firstElement;
				Object object = item.getAdapter(classitem);
				if (object != null) {
					itemType = classitem;
					if (itemType.equals(TTServer.class)) {
						commandLabel = "Server";
					} else {
						// The Profile and Dataset labels come from simple class names, while
						// TTServer is shown as "Server".
						commandLabel = itemType.getSimpleName();
					}

					break;
				}
			}
		}

		// Reached when the command id matches none of the known ids, or when the first element
		// adapts to none of the three types.
		if (itemType == null) {
			return null;
		}

		// Example: under the generic delete, selecting a profile first, then a server and another
		// profile, collects only the two profiles.
		ArrayList<TT_TreeItem> list = new ArrayList<>(selection.size());

		Iterator<?> it = selection.iterator();
		while (it.hasNext()) {
			Object object = it.next();
			if (object instanceof TT_TreeItem) {
				if (itemType != null) {
					Object data = ((TT_TreeItem) object).getAdapter(itemType);
					if (data != null) {
						list.add((TT_TreeItem) object);
					}
				}
			}
		}

		if (list.size() == 0) {
			return null;
		}
		String message = null;
		// The plural message gives only the count, while a single item shows the label and the
		// item's toString.
		if (list.size() > 1) {
			message = String.format("Do you want to delete these %d items", list.size()); //$NON-NLS-1$
		} else {
			TT_TreeItem ttItem = list.get(0);
			message = String.format("Do you want to delete %s:%s ", commandLabel, ttItem.toString()); //$NON-NLS-1$
		}

		IWorkbenchWindow activeWorkbenchWindowChecked = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		Shell shell = activeWorkbenchWindowChecked.getShell();
		// The window shell is restored and brought forward so the blocking confirmation dialog
		// appears over a visible window.
		shell.setMinimized(false);
		shell.forceActive();
		shell.forceFocus();
		String dialogTitle = String.format("Confirm %s Delete", commandLabel); //$NON-NLS-1$

		boolean openQuestion = MessageDialog.openQuestion(shell, dialogTitle, message);

		if (!openQuestion) {
			return null;
		}

		// All items are removed before a single save, so the model is written once per command.
		// Cancelling the dialog leaves the model untouched.
		for (TT_TreeItem value : list) {
			model.removeItem(value);
		}
		model.save();
		return null;

	}

	@Override
	public void updateElement(UIElement element, Map parameters) {

	}

}
