/*
 * Loads listing files into a read-only editor document that has no annotation model. The text
 * comes from the entry named listing inside a zip archive. A file that cannot be opened as a zip
 * falls back to the normal file loading of FileDocumentProvider.
 */
package com.ca.testingtools.protsym.ui.lister;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.editors.text.FileDocumentProvider;
import org.eclipse.ui.part.FileEditorInput;

public class ListerDocumentProvider extends FileDocumentProvider
{
	static final String cacopyright = "Copyright \u00A9 2016 CA";
	@Override
	protected boolean setDocumentContent(IDocument document, IEditorInput editorInput, String encoding)
			throws CoreException
	{
		InputStream is  = null;
		if (editorInput instanceof FileEditorInput)
		{
			ZipFile zipFile = null;
			FileEditorInput input = (FileEditorInput) editorInput;
			IFile file = input.getFile();
			// A file missing from the workspace yields false without touching the document.
			if (!file.exists()) return false;

			// the listing text is held in the "listing" entry of a zip file;
			// files that cannot be read as zip are loaded as plain text
			try
			{
				zipFile  = new ZipFile(input.getPath().toFile(), ZipFile.OPEN_READ);
				ZipEntry zipEntry = zipFile.getEntry("listing");
				// An archive without a listing entry leaves the document unset, and the method
				// returns false.
				if (zipEntry != null){
					is = zipFile.getInputStream(zipEntry);
					if (is != null)
						setDocumentContent(document, is, encoding);
				}
			}
			catch (IOException e) {
			    return super.setDocumentContent(document, editorInput, encoding);
            }

			if (zipFile != null) try {zipFile.close();} catch (IOException e) {}
		}
		// True here means a stream was obtained from the archive; inputs that are not file inputs
		// never get one and answer false.
		if (is != null) return true;
		return false;
	}

	@Override
	protected IAnnotationModel createAnnotationModel(Object element)
			throws CoreException
	{ return null; }

	@Override
	public boolean isModifiable(Object element)
	{ return false; }

	@Override
	public boolean isReadOnly(Object element)
	{ return true; }
}
