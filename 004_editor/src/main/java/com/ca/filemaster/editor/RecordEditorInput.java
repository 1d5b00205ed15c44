/*
 * Editor input carrying a record name and optional text content, which FMDocumentProvider reads to
 * fill the document. exists reports false, the image descriptor has no image data, and the
 * persistable's saveState writes nothing while naming the ElementFactory class as its factory id.
 */
package com.ca.filemaster.editor;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

/**
 * Custom editor Input
 */
public class RecordEditorInput implements IEditorInput {
    private final String name;
    private String content;

    public RecordEditorInput(String name) {
        this.name = name;
    }

    public RecordEditorInput(String name, String content) {
        this.name = name;
        this.content = content;
    }

    /**
     * Adapts only to this class or its supertypes; any other request gets null.
     */
    public Object getAdapter(Class adapter) {
		if (adapter.isAssignableFrom(getClass())) {
			return this;
		}
		return null;
	}

    public boolean exists() {
        return false;
    }

    public ImageDescriptor getImageDescriptor() {
        return new ImageDescriptor() {
            public ImageData getImageData() {
                return null;
            }
        };
    }

    public String getName() {
        // String.valueOf turns a null field into the text "null", which FMDocumentProvider tests
        // for in content.
        return String.valueOf(name);
    }

    public String getContent() {
        return String.valueOf(content);
    }

    public IPersistableElement getPersistable() {
        return new IPersistableElement() {
            public void saveState(IMemento memento) {
            }

            public String getFactoryId() {
                return "com.ca.filemaster.editor.ElementFactory";
            }
        };
    }

    public String getToolTipText() {
        return "Displays Records";
    }
}
