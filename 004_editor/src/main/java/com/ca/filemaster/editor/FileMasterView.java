package com.ca.filemaster.editor;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * Read-only text editor for a data set or member chosen in the Directory List (OpenEditorHandler
 * opens it with a RecordEditorInput); its document comes from FMDocumentProvider.
 */
public class FileMasterView extends TextEditor {

	public static final String ID = "com.ca.filemaster.editor.FileMasterView";

	public FileMasterView() {
		// The provider is set in the constructor, before the editor gets its input, so the
		// document comes from FMDocumentProvider.
		setDocumentProvider(new FMDocumentProvider());
	}

	@Override
	public boolean isEditable() {
		// Always read-only, whatever the input allows.
		return false;
	}
}
