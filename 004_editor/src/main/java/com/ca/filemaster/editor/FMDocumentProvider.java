/*
 * Creates the editor document from a RecordEditorInput, attaching a FastPartitioner driven by
 * FMPartitionScanner with no legal content types before setting the text.
 */
package com.ca.filemaster.editor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.ui.editors.text.FileDocumentProvider;

public class FMDocumentProvider extends FileDocumentProvider {
    /**
     * The element is cast to RecordEditorInput, so any other input type throws ClassCastException.
     */
    protected IDocument createDocument(Object element) throws CoreException {
        IDocument document = super.createEmptyDocument();
        if (document != null) {
            IDocumentPartitioner partitioner = new FastPartitioner(new FMPartitionScanner(), new String[] {});
            partitioner.connect(document);
            
            // getContent yields "null" when no content was given, so that case, in any letter
            // case, shows the input's name instead.
            if(((RecordEditorInput)element).getContent().equalsIgnoreCase("null")){
            	document.set(((RecordEditorInput)element).getName());
            }else{
            	document.set(((RecordEditorInput)element).getContent());
            }
        }
        return document;
    }
}
