package com.ca.testingtools.ui.views.datawatch;

import java.util.logging.Logger;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;

public class WatchViewer extends TreeViewer
{
	static final String cacopyright = "Copyright \u00a9 2016 CA";

	public WatchViewer(Composite parent, int style) {
		super(parent, style);
	}

	public WatchViewer(Composite parent) {
		super(parent);
	}

	public WatchViewer(Tree tree) {
		super(tree);
	}

	Logger log = Logger.getLogger(this.getClass().getName());

	/*
	 * When nothing is selected in the tree, a selection holding a
	 * placeholder path is returned instead of the empty selection.
	 */
	@Override
	public ISelection getSelection()
	{
		ISelection sel = super.getSelection();
		if (sel instanceof TreeSelection)
		{
			TreeSelection selection = (TreeSelection) sel;
			if (selection.isEmpty())
			{
				Control control = getControl();
				// When Eclipse is shown during startup, control may not be created yet
				if (control == null || control.isDisposed())
					return sel;

				// The path holds a fresh Object, so it never matches a real element, but the
				// selection is never empty.
				TreePath path = new TreePath(new Object[] { new Object() });
				selection = new TreeSelection(path);
			}
			return selection;
		}
		return sel;
	}
}
