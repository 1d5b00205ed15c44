package com.ca.symdump.views.tree;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * The Dump Tree view takes the focus back into its tree when it is activated, so that a
 * double-click on a node after a report view was activated opens that node's report.
 */
class DumpTreeViewTest {

	@Test
	void activatingTheViewGivesItsTreeTheFocus() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		Text report = new Text(shell, SWT.BORDER);
		DumpTreeView view = new DumpTreeView();
		// No workbench creates the view here, so its tree viewer is set directly on the field.
		view.treeViewer = new TreeViewer(shell);
		shell.setSize(300, 200);
		shell.open();
		// The report field takes the focus first. The assertion then shows that setFocus moved it
		// back into the tree.
		report.setFocus();
		view.setFocus();
		// Focus changes arrive as events, so the queue is drained before the check.
		while (display.readAndDispatch()) {
		}
		assertTrue(view.getViewer().getControl().isFocusControl());
		shell.dispose();
	}
}
