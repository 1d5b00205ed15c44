/*
 * Opens the insert-records wizard for the active EditorView, using the data of that view's current
 * session. The session is looked up by the view site's secondary id. Its server, id, display mode
 * and hex mode go to the wizard together with a maximum record length. The dialog is created,
 * variable-length bounds are then set on the wizard if needed, and the dialog is opened last. When
 * the active part is not an EditorView, nothing happens.
 */
package com.ca.filemaster.editor.handlers;

import com.ca.filemaster.common.FileMasterServer;
import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.editor.FMEditorProfile;
import com.ca.filemaster.editor.pricommands.wizards.InsertRecordsWizard;
import com.ca.filemaster.editor.virtualtableviews.EditorView;
import com.ca.testingtools.ui.wizards.TestingToolsWizardDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class LineInsertHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {		
		
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		


		//if this part is an EditorView then get the data of its current session
		if(window.getActivePage().getActivePart() instanceof EditorView){
			// The secondary id tells apart instances of the same view and selects which session
			// getCurrentSession returns.
			IViewSite partSecondaryID = (IViewSite) window.getActivePage().getActivePart().getSite();
			String secondaryID = partSecondaryID.getSecondaryId();
    		EditorView editorView = (EditorView) (window.getActivePage().getActivePart());
    		final FileMasterSession session = editorView.getCurrentSession(secondaryID);
    		FileMasterServer server = session.getServer();
    		String sessionId = session.getUuid();
    		String displayMode = session.getDisplayMode();
    		String hexMode = session.getHexMode();
    		FMEditorProfile profile = ((EditorView)window.getActivePage().getActivePart()).getProfile(); 
    		// -1 means no length has been found yet. Display mode C reads the selected record
    		// length from the character mode, and M reads it from the multi-record format mode.
    		// Any other mode, or a viewer that reports -1, falls back to the profile maximum.
    		// Example: mode M with a selected record of 80 passes 80.
    		int maxLength = -1;
    		if (displayMode.equals("C")) { //$NON-NLS-1$
    			maxLength = ((EditorView)window.getActivePage().getActivePart()).getCharMode().getSelectedRecordLength();
    		} else if (displayMode.equals("M")) { //$NON-NLS-1$
    			maxLength = ((EditorView)window.getActivePage().getActivePart()).getMultiRecordFormatMode().getSelectedRecordLength();
    		}
    		if (maxLength == -1) { //No record length from the viewer, fall back to the profile's maximum length
    			maxLength = profile.getMaxLength(); 
    		}

    		InsertRecordsWizard wizard = new InsertRecordsWizard(server, sessionId, displayMode, hexMode, maxLength);
				 Shell shell = window.getShell();
    		 TestingToolsWizardDialog wizardDialog = new TestingToolsWizardDialog(shell, wizard);
    		 // The dialog is created here, before setVariableLength is called on its wizard and
    		 // before open shows it.
    		 wizardDialog.create();
    		
			/**If this is variable length, pass the allowed length range to the wizard*/
    		if (profile.getMinLength() != profile.getMaxLength()) {
    		wizard.setVariableLength(profile.getMinLength(), profile.getMaxLength());
    		}
    		wizardDialog.open();
		}
		
		return null;
	}
}
