/*
 * Editing support for the character data column. Records can be edited unless they are marked
 * excluded. After an edit, updateView() lets the editor view parse an MFRequest response. It then
 * either continues with the parsed response or marks the edit as ended and hides that editor view.
 * In every case it refreshes the character viewer and marks the editor dirty.
 */
package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.FileMasterRecord;
import com.ca.testingtools.common.XMLRequest;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.w3c.dom.Element;

public class CharacterDataEditingSupport extends EditingSupportFileMaster {

	public CharacterDataEditingSupport(CharFormatMode charFormatMode,
			TableViewer tableViewer, int dataColumnNumber,
			boolean isSubString, int subStringBeginIndex, int subStringEndIndex) {
		// Passes fixed values 0, 0 and true to the superclass, along with the substring bounds.
		super(tableViewer, charFormatMode, 0, 0, true, subStringBeginIndex,
				subStringEndIndex);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.EditingSupport#canEdit(java.lang.Object)
	 */
	@Override
	protected boolean canEdit(Object element) {
		if (element instanceof FileMasterRecord) {
			return !((FileMasterRecord) element).isExcluded();
		} else {
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ca.filemaster.editor.virtualtableviews.EditingSupportFileMaster#
	 * updateView(com.ca.testingtools.common.XMLRequest)
	 */
	@Override
	protected void updateView(XMLRequest xmlResponse) {
		if (xmlResponse != null) {
			final Element root = xmlResponse.getRoot();
			// Only responses with an MFRequest root go through the editor view's parsing step.
			if (root.getTagName().equalsIgnoreCase(
					"MFRequest")) {
				XMLRequest updatedXMLResponse = getFormatMode().getEditorView()
						.ParsingMFRequest(xmlResponse);
				if (updatedXMLResponse != null) {
					// To continue, the parsed response replaces the original for the refresh
					// below. Otherwise the edit end is set to "Y" and the view with this secondary
					// ID is hidden.
					if (getFormatMode().getEditorView().isContinueToEdit()) {
						xmlResponse = updatedXMLResponse;
					} else {
						getFormatMode()
								.getEditorView()
								.setEditEnd(
										"Y");
						final IViewReference viewRef = getFormatMode()
								.getWorkbenchPage()
								.findViewReference(
										"com.ca.filemaster.editor.virtualtableviews.EditorView",
										getFormatMode().getSecondaryId());
						if (viewRef != null) {
							final IViewPart view = viewRef.getView(false);
							if (view != null) {
								getFormatMode().getWorkbenchPage().hideView(
										view);
							}
						}
					}
				}
			}
			// Runs for every non-null response, even after the view has been hidden above.
			getFormatMode().setCallMF(false);
			getFormatMode().getEditorView().updateCharEditViewer(xmlResponse);
			getFormatMode().getEditorView().setDirty(true);
			// Stops the format mode from fetching another chunk, since the table has just been
			// reloaded from this response.
			getFormatMode().disableGetChunkInvocationBecauseWeHaveAlreadyLoadedTheTable = true;
		}
	}

}
