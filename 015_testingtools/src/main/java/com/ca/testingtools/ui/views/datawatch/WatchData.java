/*
 * Shows watched data items in a four-column tree (name, value, hex, description) and keeps the
 * top-level items in the list data, whose order is the display order. addContent, reposition and
 * propertyChange change that list and then call refresh, which hands the viewer a fresh array
 * through WatchDataContentProvider; removeContent changes the list without refreshing.
 * createPartControl must run before any of these, since they all use viewer. A double click runs
 * the add-watch command, and the context menu is left open for workbench contributions.
 */
package com.ca.testingtools.ui.views.datawatch;

import com.ca.testingtools.core.IWatchData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.part.ViewPart;

/**
 * View to display watched data.
 * 
 *
 */
public class WatchData extends ViewPart implements IPropertyChangeListener {
	static String cacopyright = "Copyright (c) 2016 CA";
	Logger log = Logger.getLogger(this.getClass().getName());
	public static final String ID = "com.ca.testingtools.ui.views.watchdataview";
	/**
	 * Property name that propertyChange reacts to; events carrying any other property are ignored.
	 */
	public static final String watchID = WatchData.class.getName() + ".watchID";
	
	private static final String CONTEXT_HELP_ID = "com.ca.testingtools.help.datawatchview";
	

	private static final String Variable_Column = "Name";
	private static final String Value_Column = "Value";
	private static final String Hex_Column = "Hex";
	private static final String Properties_Column = "Description";
	/**
	 * Column positions, stored on each tree column with setData, so the order 0 to 3 matches the
	 * labels array built in createPartControl.
	 */
	public static final int VARIABLE = 0;
	public static final int VALUE = 1;
	public static final int HEXVALUE = 2;
	public static final int PROPERTIES = 3;

	/**
	 * Top-level watch items in display order; addContent keeps duplicates out by using equals.
	 */
	protected ArrayList<IWatchData> data = new ArrayList<IWatchData>();
	protected TreeViewer viewer; 
	protected Control control;
	/**
	 * Constructor for WatchData.
	 */
	public WatchData() {
		super();
	}

	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */	
	public void createPartControl(Composite parent) {
		//
		// Enable bindings
		IContextService contextService = getSite().getService(IContextService.class);
		// Activating this context enables the key bindings declared for it while the view is
		// active.
		contextService.activateContext("com.ca.testingtools.context"); 
		
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		// RECREATE makes the tooltip be built anew each time it is shown for a cell.
		ColumnViewerToolTipSupport.enableFor(viewer,ToolTip.RECREATE);
		Tree tree = viewer.getTree();
		viewer.getControl().setFont(JFaceResources.getTextFont());
		

		// These four arrays are parallel: index i gives one column's label, alignment, width in
		// pixels and position constant, so they must keep the same length and order as the switch
		// below.
		String[] labels = new String[]{Variable_Column,Value_Column,Hex_Column,Properties_Column};
		int[] alignment = new int[]{SWT.LEFT,SWT.LEFT,SWT.LEFT,SWT.LEFT};
	    int[] bounds = new int[]{150,200,600,300};
		int[] position = new int[]{VARIABLE,VALUE,HEXVALUE,PROPERTIES};

		// setup the tree editor
		TreeEditor editor = new TreeEditor(tree);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		editor.minimumWidth = 50;

		for (int i = 0; i < labels.length; i++) {
			TreeViewerColumn column = new TreeViewerColumn(viewer,alignment[i]);
			// Each case picks the label provider for that column index; an index beyond 3 would
			// leave the column without one.
			switch (i) {
			case 0:
				column.setLabelProvider(new VariableColumnlabelProvider());
				break;
			case 1:
				column.setLabelProvider(new ValueColumnlabelProvider());
				break;
			case 2:
				column.setLabelProvider(new HexColumnlabelProvider());
				break;
			case 3:
				column.setLabelProvider(new PropertiesColumnlabelProvider());
				break;
			}

			column.getColumn().setText(labels[i]);	
			column.getColumn().setResizable(true);
			column.getColumn().setMoveable(true);
			column.getColumn().setData(position[i]);
			column.getColumn().setWidth(bounds[i]);
		}
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true); 
		getSite().setSelectionProvider(viewer);
		viewer.setContentProvider(new WatchDataContentProvider());

		viewer.setColumnProperties(labels);

		hookDoubleClickAction();
		control = viewer.getControl();
		hookContextMenu();
		PlatformUI.getWorkbench()
		.getHelpSystem()
		.setHelp(viewer.getControl(), CONTEXT_HELP_ID);
	}
	/**
	 * Setup what happens when you double click
	 * a watch tree item: the add watch command is run.
	 */
	private void hookDoubleClickAction() {
		viewer.addDoubleClickListener(new WatchItemDoubleClickListener());
	}
	
	
	/**
	 * Hook context menu onto viewer
	 */
	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		menuMgr.add(new GroupMarker("additions"));
		Menu menu = menuMgr.createContextMenu(viewer.getControl());

		menuMgr.setRemoveAllWhenShown(true);

		viewer.getControl().setMenu(menu);
		// Registering under the site lets other plug-ins contribute menu items into the additions
		// group.
		getSite().registerContextMenu(menuMgr, viewer);
	}

	/**
	 * Add content toarray and then set it to be viewer input
	 * @param content
	 */
	public void addContent(IWatchData[] content) {
		// Tracks whether anything was actually added, so the viewer input is reset only when the
		// list changed.
		boolean refresh=false;
		
		// Null entries and items already in the list by equals are skipped, so passing the same
		// array twice adds nothing the second time.
		for(IWatchData item : content)
			if(item!=null && !data.contains(item))
			{
				data.add(item);
	        	refresh=true;
			}
			
		
		if(refresh)
			refresh();
		
		// Every passed item is expanded, including ones that were already present, so re-adding an
		// item reopens its whole subtree.
		for(IWatchData item : content)
			viewer.expandToLevel(item, TreeViewer.ALL_LEVELS);
	}
	
	public void refresh()
	{
		// Because the viewer gets an array copy, later list edits stay invisible until refresh is
		// called again.
		viewer.setInput(data.toArray(new IWatchData[data.size()]));
	}
	
	public boolean removeContent(IWatchData content) {
		// Only the list changes; the viewer keeps showing the item until refresh is called.
		return data.remove(content);
	}
	
	public boolean isTop(IWatchData item)
	{
		// An item not in the list gives index -1 and so is never reported as top.
		int index=data.indexOf(item);
		if(index==0)
			return true;
		else
			return false;
	}
	
	public boolean isBottom(IWatchData item)
	{
		int index=data.indexOf(item);
		if(index==data.size()-1)
			return true;
		else
			return false;
	}
	
	public TreeViewer getViewer()
	{
		return viewer;
	}

	/**
	 * Move the item to position above previous or below next
	 * based on movePrev
	 * @param item
	 * @param movePrev
	 * @return the new index of the item, or -1 if it was not moved
	 */
	public int reposition(IWatchData item,boolean movePrev)
	{
		// Moving swaps the item with its neighbour; an absent item, the first item moved up or the
		// last item moved down returns -1 and leaves the list alone.
		int index=data.indexOf(item);
		if(index==-1)
			return index;
		if(movePrev && index==0)
			return -1;
		if(!movePrev && index==data.size()-1)
			return -1;
		int newindex=movePrev?index-1:index+1;
		if(movePrev)
		{
			// Example moving B up in [A, B, C]: index 1, remove(0) gives [B, C], add(0, B) gives
			// [B, B, C], remove(1) gives [B, C], add(1, A) gives [B, A, C], and 0 is returned.
			IWatchData prevItem = data.get(index-1);		
			newindex=index-1;
			data.remove(newindex);
			data.add(newindex, item);
			data.remove(index);
			data.add(index, prevItem);
						
		}
		else if(!movePrev)
		{
			// Example moving B down in [A, B, C]: removing C gives [A, B], add(1, C) gives [A, C,
			// B], removing B gives [A, C], add(2, B) gives [A, C, B], and 2 is returned.
			IWatchData nextItem = data.get(index+1);
			newindex=index+1;
			data.remove(nextItem);
			data.add(index, nextItem);
			data.remove(item);
			data.add(newindex, item);
		}
		refresh();
		return newindex;
		
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		if (control != null) {
			// Clearing the selection first means the view gains focus with nothing selected;
			// control is null until createPartControl has run.
			viewer.setSelection(new StructuredSelection());
			control.setFocus();
		}
	}

	@Override
	public void dispose() {
		if(viewer != null) {
			// The content provider is disposed before the tree control, and the selection provider
			// is cleared before super.dispose runs.
			IContentProvider provider = viewer.getContentProvider();
			if(provider != null)
				provider.dispose();
			
			viewer.getControl().dispose();
		}
		
		this.getSite().setSelectionProvider(null);
		super.dispose();
	}
	
	
	@Override
	public synchronized void propertyChange(PropertyChangeEvent event) {
		String property = event.getProperty();
		if(!watchID.equals(property)) 
			return;
		
		// The old value carries the owner id; a missing value, a non-Integer or the id 0 leaves
		// the list unchanged.
		if(event.getOldValue()==null)
			return;
		
		Object obj = event.getOldValue();
		if(obj instanceof Integer)
		{
			Integer id = (Integer)obj;
			if (id.intValue()!=0)
			{
				// The iterator's remove lets items be dropped while the list is walked; every item
				// whose owner equals the id goes, so owner 5 removes all items owned by 5.
				Iterator<IWatchData> it = data.iterator();
				while(it.hasNext()) {
					IWatchData item = it.next();
					if(item.getOwner() == id.intValue())
						it.remove();
				}
				// Refresh runs once after all removals, even when no item matched.
				refresh();
			}
		}
	}




}
