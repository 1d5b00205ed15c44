/*
 * Saves the active editor view when the save command runs and does nothing for any other active
 * part. Before saving it tells the view whether a secondary step is needed, which is set only in
 * edit mode with the change log active.
 */
package com.ca.filemaster.editor.handlers;

import com.ca.filemaster.editor.virtualtableviews.EditorView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class SaveCommandHandler extends AbstractHandler {
    private EditorView view;
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        IWorkbenchWindow window = HandlerUtil
                .getActiveWorkbenchWindowChecked(event);
        IWorkbenchPage page = window.getActivePage();
        if(page.getActivePart() instanceof EditorView){
            view = (EditorView) page.getActivePart();
            if(view.isEditMode() && view.isChangeLogActive()){
                view.setSecondaryNeeded(true);
                view.setSaveIconOccurred(true);
            } else{
                // Cleared here so a flag from an earlier save does not carry over into this one.
                view.setSaveIconOccurred(false);
            }
            view.Save();
        }else {
            return null;
        }
        return null;
    }

}
