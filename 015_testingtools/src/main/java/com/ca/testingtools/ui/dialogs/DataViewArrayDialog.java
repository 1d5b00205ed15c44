/*
 * Shows a dialog that lists every cell of an array variable in a tree with three columns: name,
 * value and hex. init must be called before the dialog opens, because configureShell uses the
 * title it sets and createDialogArea builds its rows from the stored variable through
 * ArrayRowList. The tree sits inside a scrolled composite and uses the data watch view's label
 * providers for its columns. A filter hides INDEX-type entries, and the only button is Close,
 * which cancels the dialog.
 */
package com.ca.testingtools.ui.dialogs;

import com.ca.testingtools.TestingToolsActivator;
import com.ca.testingtools.core.CobolVariable;
import com.ca.testingtools.core.Variable;
import com.ca.testingtools.ui.views.datawatch.HexColumnlabelProvider;
import com.ca.testingtools.ui.views.datawatch.ValueColumnlabelProvider;
import com.ca.testingtools.ui.views.datawatch.VariableColumnlabelProvider;
import com.ca.testingtools.ui.views.datawatch.WatchDataContentProvider;

import java.util.HashMap;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.osgi.framework.Bundle;

public class DataViewArrayDialog extends	TestingToolsDialog {
	static String cacopyright = "Copyright \u00A9 2016 Example Corp";
	
	private static final String Variable_Column = "Name";
	private static final String Value_Column = "Value";
	private static final String Hex_Column = "Hex";
	/**
	 * This is the default shell title; init replaces it with one that names the variable.
	 */
	private String title = "New Variable Value";
	private Variable variable;
		
	private TreeViewer viewer;
	private GridData gridData;
	private MenuManager menuMgr;
	/**
	 * Custom button id for Close, which buttonPressed maps to cancelPressed.
	 */
	protected static final int IDB_CLOSE = 1024;
	/**
	 * Read only by unsetAttribute, which does nothing while the map is null.
	 */
	private HashMap<String, String> attributes;
	private Tree tree;
	/**
	 * Both constructors set the inherited CONTEXT_HELP_ID to the dataoccurs help id.
	 */
	public DataViewArrayDialog(Shell parentShell) {
		super(parentShell);
		CONTEXT_HELP_ID = "com.ca.testingtools.help.dataoccurs";

	}
	public DataViewArrayDialog(IShellProvider parentShell) {
		super(parentShell);
		CONTEXT_HELP_ID = "com.ca.testingtools.help.dataoccurs";

	}
	@Override
	protected void configureShell(Shell newShell) {
		
		super.configureShell(newShell);
		newShell.setText(title);
	}
	public void init(Variable var) {
		this.variable = var;
		this.title = new StringBuilder("Data View Array for ")
		.append(var.getName()).toString();
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		ScrolledComposite scrolledComposite = new ScrolledComposite(container, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        final GridData gd_scrolledComposite = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        scrolledComposite.setLayoutData(gd_scrolledComposite);
        GridLayout layout = new GridLayout(1, true);
        scrolledComposite.setLayout(layout);

        Composite workArea = new Composite(scrolledComposite, SWT.NONE);
        gridData = new GridData(GridData.FILL_BOTH);
        // These 900x800 hints last only until the work area's layout data is replaced with a
        // left-aligned GridData, just before the viewer is created.
        gridData.heightHint = 800;
        gridData.widthHint = 900;
        workArea.setLayoutData(gridData);
        
        layout = new GridLayout(1, true);
        layout.horizontalSpacing = 4;
        layout.verticalSpacing = 4;
        workArea.setLayout(layout);

        // The form content. 
       
  		workArea.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, true));
       
  		viewer = new TreeViewer(workArea, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
  		ColumnViewerToolTipSupport.enableFor(viewer,ToolTip.NO_RECREATE);
		tree = viewer.getTree();
		
		// Every cell uses the JFace text font.
		Font font = JFaceResources.getTextFont();
		viewer.getControl().setFont(font);
		
		String[] columnNames = new String[] {
				Variable_Column,
				Value_Column,
				Hex_Column
		};

		int[] columnStyles = new int[] {
			SWT.LEFT,
			SWT.LEFT,
			SWT.LEFT
		};
	
		int[] columnWidths = new int[] { 150, 200, 600 };
		int[] columnOrder = new int[] { 0, 1, 2};
		// The column position picks the label provider: 0 is the name, 1 the value, 2 the hex.
		// Each column also stores its starting position through setData and can be moved or
		// resized.
		for (int ix = 0; ix < columnNames.length; ix++) {
			TreeViewerColumn treeViewerColumn = new TreeViewerColumn(viewer, columnStyles[ix]);
			switch (ix) {
			case 0:
				treeViewerColumn.setLabelProvider(new VariableColumnlabelProvider());
				break;
			case 1:
				treeViewerColumn.setLabelProvider(new ValueColumnlabelProvider());
				break;
			case 2:
				treeViewerColumn.setLabelProvider(new HexColumnlabelProvider());
				break;
			}
			TreeColumn column = treeViewerColumn.getColumn();
			column.setText(columnNames[ix]);
			column.setResizable(true);
			column.setMoveable(true);
			column.setData(columnOrder[ix]);
			column.setWidth(columnWidths[ix]);
		}

		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);

		viewer.setContentProvider(new WatchDataArrayContentProvider());
		viewer.setColumnProperties(columnNames);
		// Elements whose datatype is INDEX are hidden. The cast assumes every element in the tree
		// is a Variable.
		viewer.addFilter(new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement,
					Object element) {
				Variable var = (Variable)element;
				if(var.getDatatype()== Variable.DataType.INDEX)
					return false;
				return true;
			}
		});
		
		hookContextMenu();
		// Now Load the table
		Variable[] inputData = buildInput();
		// The height hint is the item height times the number of top-level cells, so 20 cells at
		// 18 pixels ask for 360 pixels. Child rows expanded later are not counted.
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = tree.getItemHeight() * inputData.length;
		tree.setLayoutData(gd);
		viewer.setInput(inputData);

        // Size the scrolledComposite
        scrolledComposite.setContent(workArea);
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);
        // The minimum size is computed after the tree has its input and height hint, so scroll
        // bars appear once the dialog is smaller than the full table.
        scrolledComposite.setMinSize(workArea.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        scrolledComposite.setShowFocusedControl(true);
      
        // Finally, size the overall dialog and return
        container.setSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        return container;
	}
	
	private Variable[] buildInput() {
		ArrayRowList buildList = new ArrayRowList(variable);
		
		return buildList.getRows();
	}
	private void hookContextMenu() {
		menuMgr = new MenuManager("#PopupMenu");
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
	}
	
	
	protected void unsetAttribute(String key) {
		if (attributes != null) attributes.remove(key);
	}

	

	/**
	 * Close goes through cancelPressed, so the dialog closes with a CANCEL return code; other ids
	 * use the inherited handling.
	 */
	protected void buttonPressed(int buttonId) {
		switch (buttonId) {
		case IDB_CLOSE:
			super.cancelPressed();
			break;
		default:
			super.buttonPressed(buttonId);
			break;
		}
	}
	
	/**
	 * Creates only a Close button, which is not the default button, and does not call the
	 * inherited method.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDB_CLOSE, "Close", false); //$NON-NLS-1$
	}
	@Override
	protected Bundle getBundle() {
		return TestingToolsActivator.plugin.getBundle();
	}
	
	@Override
	protected int getDialogBoundsStrategy() {
		// Returning 0 sets neither the persist-location nor the persist-size flag, so the dialog's
		// bounds are not restored from saved settings.
		return 0;
	}
		
	public class WatchDataArrayContentProvider extends WatchDataContentProvider {


		@Override
		public boolean hasChildren(Object element) {
			// Array group items will have child elements, but if they consist only
			// of 'filler' values (i.e. are 'index') we return no children.
			if(element instanceof CobolVariable) {
				// A CobolVariable whose children are all INDEX entries shows as a leaf, which
				// matches the viewer filter that hides INDEX entries.
				CobolVariable var = (CobolVariable)element;
				if (var.hasChildren() && !var.allChildrenAreIndex()) return true; 
				return false;
			}
			else return super.hasChildren(element);
		}
	}

}
