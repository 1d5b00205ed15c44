/*
 * Removes the selected servers, data sets or members from the shared File Master tree model.
 * execute picks the item kind from the first selected element and maps each selected element
 * through getParent for that kind. It asks for confirmation unless the stored CLOSING_VALUE
 * preference suppresses the prompt, then removes the items from FMServerTreeModel. The directory
 * list view is then refreshed, or given the server list again when servers were deleted. Finally
 * the last removed item is selected and the model is saved.
 */
package com.ca.filemaster.handlers;

import com.ca.filemaster.common.FMServerTreeModel;
import com.ca.filemaster.common.FileMasterDataset;
import com.ca.filemaster.common.FileMasterMember;
import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.views.directorylist.DirectoryListView;
import com.ca.testingtools.core.TT_TreeItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.menus.UIElement;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * This class perform the delete operation from the file master server / data set in the model
 *
 *
 */
public class DeleteItemHandler extends AbstractHandler implements IElementUpdater {
  static final String cacopyright = "Copyright \u00a9 2016 Example Corp";
  /**
   * The shared model singleton, the same instance the data set delete handler edits.
   */
  private FMServerTreeModel model = FMServerTreeModel.getInstance();
  /**
   * Holds what removeItem returned for the last removed item, used to set the tree selection after
   * the refresh.
   */
  private TT_TreeItem toBeRemoved = null;

  // this is where the command has been executed
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    // preference that suppresses the delete confirmation

    IPreferenceStore store = new ScopedPreferenceStore(InstanceScope.INSTANCE, "com.ca.filemaster");
    // When this preference is true the confirmation is skipped and the whole selection is removed;
    // the dialog's toggle writes it.
    String key = "CLOSING_VALUE";

    boolean showDiag = !store.getBoolean(key);

    boolean remove = false;
    IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
    ISelection sel = HandlerUtil.getCurrentSelection(event);

    if (!(sel instanceof IStructuredSelection)) {
      return null;
    }
    boolean deleteServer = false;
    Command command = event.getCommand();
    command.getId();
    String deleteItem = ""; // $NON-NLS-1$
    IStructuredSelection selection = (IStructuredSelection) sel;
    Class<?> testClass = null;
    // check to see if selection is a server
    if (selection.isEmpty()) {
      return null;
    }
    // The kind is decided by the first selected element alone, checked as server, then data set,
    // then member; anything else ends the command.
    if (((TT_TreeItem) selection.getFirstElement()).getValue().getAdapter(FileMasterServer.class) != null) {
      testClass = FileMasterServer.class;
      deleteServer = true;
      deleteItem = "server"; // $NON-NLS-1$
    } else if (((TT_TreeItem) selection.getFirstElement()).getValue().getAdapter(FileMasterDataset.class) != null) {
      testClass = FileMasterDataset.class;
      deleteItem = "data set"; // $NON-NLS-1$
    } else if (((TT_TreeItem) selection.getFirstElement()).getValue().getAdapter(FileMasterMember.class) != null) {
      testClass = FileMasterMember.class;
      deleteItem = "member"; // $NON-NLS-1$
    } else {
      return null;
    }

    ArrayList<TT_TreeItem> list = new ArrayList<TT_TreeItem>(selection.size());
    Iterator<?> it = selection.iterator();
    while (it.hasNext()) {
      Object item = it.next();
      if (item instanceof TT_TreeItem) {
        // Items for which getParent(testClass) returns null are left out, so in a mixed selection
        // only those resolving to the chosen kind are removed.
        TT_TreeItem treeItem = ((TT_TreeItem) item).getParent(testClass);
        if (treeItem != null) {
          list.add(treeItem);
        }
      }
    }


    if (showDiag) {
      // An empty list ends the command only on the prompted path; without the prompt nothing is
      // removed, but the view refresh and save still run.
      if (list.size() == 0) {
        return null;
      }
      String question = null;
      if (list.size() > 1) {
        question =
            String.format("Do you want to delete these %d items?", (Object[]) new Integer[] { //$NON-NLS-1$
                selection.size()});
      } else {
        Object target = list.get(0);
        question =
            String.format("Do you want to delete %s: %s?", (Object[]) new String[] {deleteItem, target.toString()}); //$NON-NLS-1$
      }

      // Restores and activates the workbench shell so the confirmation dialog comes up in front of
      // it.
      Shell shell = window.getShell();
      shell.setMinimized(false);
      shell.forceActive();
      shell.forceFocus();

      String toggleMessage = "Always delete items without this prompt";
      MessageDialogWithToggle result =
          MessageDialogWithToggle.openYesNoQuestion(null, "Confirm Delete", question, toggleMessage, false, store, key);


      int returncode = result.getReturnCode();
      // Saves the toggle state, so a checked box makes later deletes skip the prompt.
      store.setValue(key, result.getToggleState());
      // Yes or OK removes; No or closing the window (return code -1) ends the command before any
      // removal, refresh or save.
      remove = (returncode == Window.OK || returncode == IDialogConstants.YES_ID);
      if (returncode == IDialogConstants.NO_ID || returncode == -1) { // -1
                                                                      // on
                                                                      // X
        return null;
      }
    } else {
      remove = true; // delete all selection without the dialog
    }

    if (remove) {
      // remove each selected item from the model
      for (TT_TreeItem value : list) {
        // Items are removed in selection order, and toBeRemoved keeps only the last result.
        toBeRemoved = model.removeItem(value);
      }
    }

    try {
      // refresh the directory list view
      IWorkbenchPage page = window.getActivePage();
      IViewPart view = page.showView("com.ca.filemaster.views.directorylist"); //$NON-NLS-1$
      if (view instanceof DirectoryListView) {
        TreeViewer viewer = ((DirectoryListView) view).getViewer();
        if (viewer != null) {
          // After a server delete, the expanded elements are captured, the input is replaced with
          // the current server list and the expansion is restored; otherwise a full refresh is
          // enough.
          if (!deleteServer) {
            viewer.refresh(true);
          } else {
            // reset the input, keeping the expanded nodes
            Object[] expandedElements = viewer.getExpandedElements();
            viewer.setInput(model.getServers());
            viewer.setExpandedElements(expandedElements);
          }

        }
        // fire tree selection changed
        Object selectionindex = toBeRemoved;
        // Selects and reveals the item recorded by removeItem, then gives the view focus.
        viewer.setSelection(new StructuredSelection(selectionindex), true);
        view.setFocus();
      }

    } catch (PartInitException e) {
    }
    // The model is saved on every path that gets here, including when the prompt was skipped and
    // the list was empty.
    model.save();

    return null;
  }

  @SuppressWarnings("rawtypes")
  @Override
  public void updateElement(UIElement element, Map parameters) {
  }
}
