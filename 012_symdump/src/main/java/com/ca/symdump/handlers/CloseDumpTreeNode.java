/*
 * Closes the dumps behind the nodes selected in the dump tree view, asking first unless the user
 * has switched the prompt off. Each selected DumpTreeNode adds its Abend once, so several nodes
 * from one dump close it only once. The prompt is skipped when the boolean "CLOSING_VALUE" in the
 * "com.ca.testingtools" instance preference store is true. The dialog's toggle state is written
 * back to that key on a confirmed close, and each collected Abend is then passed to the view's
 * removeContent.
 */
package com.ca.symdump.handlers;

import com.ca.symdump.Abend;
import com.ca.symdump.DumpTreeNode;
import com.ca.symdump.views.tree.DumpTreeView;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * Handler to close selected dump.
 *
 */
public class CloseDumpTreeNode extends AbstractHandler {
    static String cacopyright = "Copyright (c) 2016 Example Corp";

    @Override
    public Object execute(ExecutionEvent event)
        throws ExecutionException {
        IWorkbenchPart part = HandlerUtil.getActivePart(event);
        if (part instanceof DumpTreeView) {
            DumpTreeView viewer = (DumpTreeView) part;
            ISelection sel = HandlerUtil.getCurrentSelection(event);
            if (!(sel instanceof IStructuredSelection) || sel.isEmpty()) {
                return null;
            }
            IStructuredSelection selection = (IStructuredSelection) sel;

            // Holds each distinct dump to close; sized to the selection, which is the most it can
            // hold.
            ArrayList<Abend> alist = new ArrayList<>(selection.size());
            for (Iterator<?> iter = selection.iterator();
                 iter.hasNext(); ) {
                Object object = iter.next();
                if (object instanceof DumpTreeNode) {
                    DumpTreeNode node = (DumpTreeNode) object;
                    Abend selected = node.getAbend();
                    // ArrayList.contains compares with equals, so two nodes from the same dump
                    // give one entry.
                    if (!alist.contains(selected)) {
                        alist.add(selected);
                    }
                }
            }
            // The selection may hold only objects that are not DumpTreeNodes, leaving nothing to
            // close.
            if (alist.size() == 0) { //if no dumps are selected, return.
                return null;
            }
            IPreferenceStore store = new ScopedPreferenceStore(new InstanceScope(), "com.ca.testingtools");
            String key = "CLOSING_VALUE";
            // An unset boolean preference reads as false, so the prompt appears until the user
            // ticks the toggle.
            boolean showDiag = !store.getBoolean(key);
            boolean remove = false;
            if (showDiag) { //if the MessageDialogWithToggle prompt has not be suppressed before
                String message;
                // The count appears only for more than one dump, e.g. 3 distinct dumps give "close
                // the selected 3 dumps?".
                if (alist.size() > 1) {
                    message = String.format("Are you sure you want to close the selected %d dumps?", alist.size());
                } else {
                    message = "Are you sure you want to close the dump?";
                }
                String toggleMessage = "Always close dumps without this prompt";

                MessageDialogWithToggle result = MessageDialogWithToggle.openYesNoQuestion(null, "Confirm Close",
                        message, toggleMessage, false, store, key);

                int returncode = result.getReturnCode();
                // In JFace, 0 is IDialogConstants.OK_ID and 2 is YES_ID, so either button counts
                // as consent.
                remove = returncode == 0 || returncode == 2; // if return value is Yes or OK, remove dump.
                // store the toggle state
                if (remove) {
                    // The toggle is stored here only on a confirmed close, so answering No never
                    // turns later prompts off through this line.
                    store.setValue(key, result.getToggleState());
                }
            } else {
                // The prompt was turned off earlier, so the dumps close without asking.
                remove = true;
            }
            if (remove) {
                for(Abend item : alist) {
                    viewer.removeContent(item);
                }
            }
        }
        return null;
    }
}
