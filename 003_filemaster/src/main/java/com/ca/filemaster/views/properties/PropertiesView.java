/*
 * Shows node parameters in a two-column Property/Value tree. createPartControl builds the viewer,
 * attaches ParametersContentProvider and gives each column its own label provider. The viewer is
 * held in a public static field, so whatever sets its input reaches the most recently created
 * view.
 */
package com.ca.filemaster.views.properties;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * View showing the parameters of the current node as a property/value tree.
 */

public class PropertiesView extends ViewPart
{
	public static final String ID = "com.ca.filemaster.views.propertiesview";
	private static final String CONTEXT_HELP_ID = "com.ca.filemaster.help.propertiesview";//ContextHelp constant

	/**
	 * Static, and replaced on every createPartControl call; this view never sets any input itself.
	 */
	public static TreeViewer propertiesTreeViewer;
	
	public void createPartControl(Composite parent)
	{
		propertiesTreeViewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(propertiesTreeViewer.getControl(), CONTEXT_HELP_ID);//context help
		Tree tree = propertiesTreeViewer.getTree();
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);

		// The three arrays are indexed together by column, so adding a column needs an entry in
		// each array and a case in the switch below.
		String[] columnToolTips = { "Property", "Value" };
		int[] columnWidth = { 260, 200 };
		int[] alignment = { SWT.LEFT, SWT.LEFT };

		/*
		 * Create Columns
		 * set names and widths
		 */
		propertiesTreeViewer.setContentProvider(new ParametersContentProvider());
		for (int i = 0; i < columnToolTips.length; i++)
		{
			TreeViewerColumn treeViewerColumn = new TreeViewerColumn(propertiesTreeViewer, alignment[i]);
			TreeColumn treeColumn = treeViewerColumn.getColumn();
			treeColumn.setText(columnToolTips[i]);
			treeColumn.setWidth(columnWidth[i]);

			switch (i)
			{
			case 0:
				treeViewerColumn.setLabelProvider(new ParameterNameLabelProvider());
				break;
			case 1:
				treeViewerColumn.setLabelProvider(new ParameterValueLabelProvider());
				break;
			}
		}

		// The tree expands three levels deep whenever input is set.
		propertiesTreeViewer.setAutoExpandLevel(3);
	}

	public void setFocus()
	{
		propertiesTreeViewer.getControl().setFocus();
	}
}
