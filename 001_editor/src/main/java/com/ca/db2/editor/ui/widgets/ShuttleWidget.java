/*
 * Implements a shuttle control: two list viewers, one for chosen items and one for the rest, with
 * a column of buttons between them that moves items across and reorders the chosen list. Callers
 * hand in both lists and the display options through the setters, then call build. Build resolves
 * a getter on the item type for labels, lays out the columns in the configured order and sets the
 * initial button states. Every move edits the two caller-supplied lists in place and refreshes
 * both viewers, and button enablement is recomputed whenever either viewer's selection changes. An
 * optional validator can veto moves out of the chosen list.
 */
package com.ca.db2.editor.ui.widgets;

import com.ca.db2.editor.ui.i18n.ShuttleWidgetBundle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class ShuttleWidget extends Composite {

	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";
	
	private static final Logger logger = Logger.getLogger(ShuttleWidget.class);
		
	/**
	 * Container that the three columns are added to: the widget itself, or in group mode a titled
	 * Group nested inside it. It is assigned in build before any column is built.
	 */
	private Composite parent;
	/**
	 * Both lists are the caller's objects, kept by reference and set as viewer input, so every
	 * move and reorder changes them directly.
	 */
	private List selectedList;
	private List availableList;
	private ListViewer selectedListViewer;
	private ListViewer availableListViewer;
	
	private Button moveToLeft;
	private Button moveToRight;
	private Button moveAllToLeft;
	private Button moveAllToRight;
	private Button moveUp;
	private Button moveDown;
	
	/**
	 * When true the chosen list sits on the left and the available list on the right; false
	 * reverses this, and the button listeners and enablement flip their mapping to match.
	 */
	private boolean isSelectedFirst = false;
	private boolean isShowLabels = false;
	private boolean isShowAsGroup = false;
	private String shuttleGroupLabel = ShuttleWidgetBundle.SHUTTLE_GROUP_LABEL;
	private String selectedGroupLabel = ShuttleWidgetBundle.SELECTED_GROUP_LABEL;
	private String availableGroupLabel = ShuttleWidgetBundle.AVAILABLE_GROUP_LABEL;
	/**
	 * Width and height in pixels given to each list column's RowData; both default to 200.
	 */
	private int listWidth = 200;
	private int listHeight = 200;
	
	private Class clazz = null;
	/**
	 * Getter resolved by getReflectionData and passed to both label providers; it stays null when
	 * the items are Strings or the lookup fails.
	 */
	private Method method = null;
	private String propertyName = "name";
	
	/**
	 * Optional; when null, moves out of the chosen list are never vetoed.
	 */
	private IShuttleValidator validator;
	
	public ShuttleWidget(Composite parent, int style) {
		super(parent, style);
		RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
		rowLayout.wrap = false;
		setLayout(rowLayout);
		setVisible(true);
	}

	/**
	 * Call once, after the setters, because it reads every configuration field; it creates the
	 * viewers and buttons that the event handlers and getters rely on.
	 */
	public void build() throws Exception {
		
		// At least one list must hold an item, because getReflectionData reads a first element; a
		// null list or two empty lists raise an Exception carrying the bundle's message.
		if(null == selectedList || null == availableList || (selectedList.isEmpty() && availableList.isEmpty()))
			throw new Exception(ShuttleWidgetBundle.ERROR_INVALID_INPUT);
		
		getReflectionData(propertyName);
		
		/*
		 * Check for Group mode
		 * 
		 */
		parent = this;
		
		if(isShowAsGroup) {
			parent = new Group(this, SWT.NONE);
			RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
			rowLayout.wrap = false;
			setLayout(rowLayout);
			((Group)parent).setText(shuttleGroupLabel);
			parent.setLayout(rowLayout);
		}
		
		// Creation order decides left-to-right placement in the horizontal, non-wrapping
		// RowLayout, with the buttons always in the middle.
		if(isSelectedFirst) {
			buildSelectedGroup();
			buildButtonGroup();
			buildAvailableGroup();
		} else {
			buildAvailableGroup();
			buildButtonGroup();
			buildSelectedGroup();
		}
		// Sets the initial enablement; it can only run here, once all three groups and both
		// viewers exist.
		manageButtonStates();
	}

	/**
	 * Derives a no-argument getter from the property name and the runtime class of one sample
	 * item; only that first item is inspected, so every item must share its class for the labels
	 * to resolve.
	 */
	private void getReflectionData(String propertyName) {
		
		// The chosen list wins when it is non-empty; build has already ensured that one of the two
		// has an element.
		Object obj = selectedList.isEmpty() ? availableList.get(0) : selectedList.get(0);
		
		if(obj instanceof String)
			return;
		clazz = obj.getClass();
		
		// Capitalises the first character and prefixes get, so the default name becomes getName.
		String methodName = new StringBuilder("get").append(propertyName.substring(0, 1).toUpperCase())
										.append(propertyName.substring(1)).toString();
		try {
			// getMethod finds only public methods; a failure is logged and leaves method null
			// rather than stopping build.
			method = clazz.getMethod(methodName, null);
			method.setAccessible(true);
		} catch (Exception e) {
			logger.error("Problem while generating Reflection Data", e);
		}
	}

	private void buildSelectedGroup() {
		Group selectedColGroup = new Group(parent, SWT.NONE);
		selectedColGroup.setLayoutData(new RowData(listWidth, listHeight));
		selectedColGroup.setText(selectedGroupLabel);
		selectedColGroup.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		selectedListViewer = new ListViewer(selectedColGroup, 
												SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		selectedListViewer.setContentProvider(new ArrayContentProvider());
		selectedListViewer.setInput(selectedList);
		selectedListViewer.setLabelProvider(new ListLabelProvider(method));
		selectedListViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				manageButtonStates();
			}
		});
		
		selectedListViewer.addDoubleClickListener(new IDoubleClickListener() {
			
			@Override
			public void doubleClick(DoubleClickEvent event) {
				addToAvailableViewer(false);
			}
		});
		
		// Ctrl+A selects every item in this list; the check compares keyCode with the lowercase
		// character.
		selectedListViewer.getList().addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if ((e.stateMask & SWT.CTRL) != 0 && e.keyCode == 'a') {
					selectedListViewer.setSelection(new StructuredSelection(selectedList));
				}
			}
		});
	}

	private void buildAvailableGroup() {
		Group availableColGroup = new Group(parent, SWT.NONE);
		availableColGroup.setText(availableGroupLabel);
		availableColGroup.setLayout(new FillLayout(SWT.HORIZONTAL));
		availableColGroup.setLayoutData(new RowData(listWidth, listHeight));

		availableListViewer = new ListViewer(availableColGroup, 
													SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		availableListViewer.setContentProvider(new ArrayContentProvider());
		availableListViewer.setInput(availableList);
		availableListViewer.setLabelProvider(new ListLabelProvider(method));
		availableListViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				manageButtonStates();
			}
		});
		availableListViewer.addDoubleClickListener(new IDoubleClickListener() {
			
			@Override
			public void doubleClick(DoubleClickEvent event) {
				addToSelectedViewer(false);
			}
		});
		
		availableListViewer.getList().addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if ((e.stateMask & SWT.CTRL) != 0 && e.keyCode == 'a') {
					availableListViewer.setSelection(new StructuredSelection(availableList));
				}
			}
		});		
	}

	/**
	 * Builds a one-column grid of six buttons, each filling the column width; their texts are set
	 * at the end by setButtonLabels.
	 */
	private void buildButtonGroup() {
		
		Group btnGroup = new Group(parent, SWT.NONE);
		GridLayout btnGroupLayout = new GridLayout(1, true);
		btnGroupLayout.makeColumnsEqualWidth = true;
		btnGroup.setLayout(btnGroupLayout);
		
		moveToRight = new Button(btnGroup, SWT.NONE);
		moveToRight.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));		
		
		moveToRight.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Right and left mean screen direction, so the list a button moves items out of
				// depends on which list is on the left.
				if(isSelectedFirst)
					addToAvailableViewer(false);
				else
					addToSelectedViewer(false);
			}
		});
		
		moveAllToRight = new Button(btnGroup, SWT.NONE);
		moveAllToRight.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));		
		moveAllToRight.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(isSelectedFirst)
					addToAvailableViewer(true);
				else
					addToSelectedViewer(true);
			}
		});
		
		moveToLeft = new Button(btnGroup, SWT.NONE);
		moveToLeft.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		moveToLeft.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(isSelectedFirst)
					addToSelectedViewer(false);
				else
					addToAvailableViewer(false);
			}
		});
		
		moveAllToLeft = new Button(btnGroup, SWT.NONE);
		moveAllToLeft.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));		
		moveAllToLeft.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(isSelectedFirst)
					addToSelectedViewer(true);
				else
					addToAvailableViewer(true);
			}
		});
		
		moveUp = new Button(btnGroup, SWT.NONE);
		moveUp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		moveUp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {				
				final org.eclipse.swt.widgets.List selected = selectedListViewer.getList();
				int selectedIndex = selected.getSelectionIndex();
				// Only the item at the widget's selection index moves; an index below 1 covers
				// both no selection (-1) and the top item.
				if(selectedIndex < 1)
					return;
				// The swap in the model relies on the viewer showing selectedList in list order,
				// which holds because no sorter or filter is set. For example, index 2 trades
				// places with index 1.
				Object selectedObj = selectedList.get(selectedIndex);
				Object prevObj = selectedList.get(selectedIndex - 1);			
				selectedList.set(selectedIndex - 1, selectedObj);
				selectedList.set(selectedIndex, prevObj);		
				selectedListViewer.refresh();
				// Reselects the moved object and reveals it, so it stays highlighted across
				// repeated presses.
				selectedListViewer.setSelection(new StructuredSelection(selectedObj), true);
				manageButtonStates();
				
			}
		});
		
		moveDown = new Button(btnGroup, SWT.NONE);
		moveDown.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));		
		moveDown.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {								
				final org.eclipse.swt.widgets.List selected = selectedListViewer.getList();
				int selectedIndex = selected.getSelectionIndex();
				// No selection or the last item leaves the list unchanged; with three items, index
				// 2 returns here, and any other index trades places with the item below it.
				if(selectedIndex == -1 || selectedIndex == (selectedList.size() - 1))
					return;
				Object selectedObj = selectedList.get(selectedIndex);
				Object nextObj = selectedList.get(selectedIndex + 1);			
				selectedList.set(selectedIndex, nextObj);
				selectedList.set(selectedIndex + 1, selectedObj);		
				selectedListViewer.refresh();
				selectedListViewer.setSelection(new StructuredSelection(selectedObj), true);
				manageButtonStates();
				
			}
		});
		
		setButtonLabels();
		
	}

	/**
	 * Moves the available viewer's selection, or every available item when isSelectAll is true, to
	 * the end of the chosen list in their current order, then selects the moved items in the
	 * chosen viewer.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void addToSelectedViewer(boolean isSelectAll) {
		List moveList = new ArrayList();
		if(!isSelectAll) {
			IStructuredSelection selection = (IStructuredSelection)availableListViewer.getSelection();						
			Iterator itr = selection.iterator();					
			while(itr.hasNext()) {
			   moveList.add(itr.next()); 
			}
			availableList.removeAll(moveList);
		}
		else {
			moveList.addAll(availableList);
			availableList.clear();
		}
		// An empty move, such as a button press with nothing selected, returns before any refresh.
		if(null == moveList || moveList.isEmpty())
			return;
		selectedList.addAll(moveList);
		availableListViewer.refresh();
		selectedListViewer.refresh();
		// Selecting the moved items fires the chosen viewer's selection listener, which recomputes
		// the button states.
		selectedListViewer.setSelection(new StructuredSelection(moveList), true);
	}

	/**
	 * Mirror of addToSelectedViewer for the other direction, except that the validator is
	 * consulted first; a rejected move leaves both lists and both viewers untouched.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void addToAvailableViewer(boolean isSelectAll) {
		List moveList = new ArrayList();
		if(!isSelectAll) {
			IStructuredSelection selection = (IStructuredSelection)selectedListViewer.getSelection();						
			Iterator itr = selection.iterator();					
			while(itr.hasNext()) {
			   moveList.add(itr.next()); 
			}
			
			// The validator sees the list even when nothing is selected, so it may be called with
			// an empty list.
			if(null != validator && !validator.isValid(moveList))
				return;
			
			selectedList.removeAll(moveList);
		}
		else {
			moveList.addAll(selectedList);
			if(null != validator && !validator.isValid(moveList))
				return;
			
			selectedList.clear();
			// Clears the chosen viewer's selection, since the list it pointed into is now empty.
			selectedListViewer.setSelection(new StructuredSelection(selectedList));
		}
		if(null == moveList || moveList.isEmpty())
			return;	
		availableList.addAll(moveList);
		availableListViewer.refresh();
		selectedListViewer.refresh();
		availableListViewer.setSelection(new StructuredSelection(moveList), true);
		
	}

	/**
	 * Picks either text labels or the bundle's arrow strings. In label mode the add and remove
	 * wording swaps sides with the layout, while the arrows only show direction.
	 */
	private void setButtonLabels() {
		if(isShowLabels) {
			if(isSelectedFirst) {
				moveToRight.setText(ShuttleWidgetBundle.REMOVE_TO_RIGHT_LABEL);
				moveAllToRight.setText(ShuttleWidgetBundle.REMOVE_ALL_TO_RIGHT_LABEL);
				moveToLeft.setText(ShuttleWidgetBundle.ADD_TO_LEFT_LABEL);
				moveAllToLeft.setText(ShuttleWidgetBundle.ADD_ALL_TO_LEFT_LABEL);
			} else {
				moveToRight.setText(ShuttleWidgetBundle.ADD_TO_RIGHT_LABEL);
				moveAllToRight.setText(ShuttleWidgetBundle.ADD_ALL_TO_RIGHT_LABEL);
				moveToLeft.setText(ShuttleWidgetBundle.REMOVE_TO_LEFT_LABEL);
				moveAllToLeft.setText(ShuttleWidgetBundle.REMOVE_ALL_TO_LEFT_LABEL);				
			}
			moveUp.setText(ShuttleWidgetBundle.MOVE_UP_LABEL);
			moveDown.setText(ShuttleWidgetBundle.MOVE_DOWN_LABEL);
		} else { 
			moveToRight.setText(ShuttleWidgetBundle.MOVE_RIGHT_ARROW);
			moveToLeft.setText(ShuttleWidgetBundle.MOVE_LEFT_ARROW);
			moveAllToRight.setText(ShuttleWidgetBundle.MOVE_ALL_RIGHT_ARROW);
			moveAllToLeft.setText(ShuttleWidgetBundle.MOVE_ALL_LEFT_ARROW);
			moveUp.setText(ShuttleWidgetBundle.MOVE_UP_ARROW);
			moveDown.setText(ShuttleWidgetBundle.MOVE_DOWN_ARROW);
		}
		
	}	
	
	// Enable/Disable buttons based on selection and list
	private void manageButtonStates() {
		
		// Up and Down need exactly one chosen item that is not already at that end; with three
		// items and index 0 selected, only Down is enabled. Remove needs any chosen selection, Add
		// needs a non-empty available selection, and the move-all buttons need only a non-empty
		// source list.
		IStructuredSelection selectedViewerSelection = (IStructuredSelection)selectedListViewer.getSelection();
		boolean isEnableUp = false, isEnableDown = false;
		boolean isEnableAdd = false, isEnableRemove = false, isEnableAddAll = false, isEnableRemoveAll = false;
		final org.eclipse.swt.widgets.List selectedListWidget = selectedListViewer.getList(); 
		
		if(!selectedViewerSelection.isEmpty()) {			
			// If only one selected
			if(selectedViewerSelection.size() == 1) {
				int selectedIndex = selectedListWidget.getSelectionIndex();							
				
				// Enable UP if selected index is not 0
				if(selectedIndex > 0)
					isEnableUp = true;
			
				// Enable DOWN if selected index is not at last element 
				if(selectedIndex < (selectedListWidget.getItemCount() - 1))
					isEnableDown = true;				
			}
			isEnableRemove = true;
		}
		moveUp.setEnabled(isEnableUp);
		moveDown.setEnabled(isEnableDown);				
		
		if(!availableList.isEmpty()) {
			IStructuredSelection availableSelection = (IStructuredSelection)availableListViewer.getSelection();
			isEnableAdd = !availableSelection.isEmpty();
		}
		
		isEnableRemoveAll = !selectedList.isEmpty();
		isEnableAddAll = !availableList.isEmpty();
		
		// Check if its Left-Right layout
		if(isSelectedFirst) {
			// The flags for moving out of the chosen list go to the buttons pointing away from it,
			// and the chosen list is on the left when isSelectedFirst is true.
			moveToRight.setEnabled(isEnableRemove);
			moveAllToRight.setEnabled(isEnableRemoveAll);
			moveToLeft.setEnabled(isEnableAdd);
			moveAllToLeft.setEnabled(isEnableAddAll);			
		} else {
			moveToLeft.setEnabled(isEnableRemove);
			moveAllToLeft.setEnabled(isEnableRemoveAll);
			moveToRight.setEnabled(isEnableAdd);
			moveAllToRight.setEnabled(isEnableAddAll);
		}
	}

	/**
	 * SWT's Composite rejects subclasses outside its own packages by default; the empty override
	 * allows this subclass.
	 */
	@Override
	protected void checkSubclass () {	
	}
	
	/**
	 * Drops the references to the lists, viewers and reflection data and disposes the buttons
	 * before the composite itself. getSelectedItems and getDeselectedItems need the viewers, so
	 * they cannot be used after this.
	 */
	@Override
	public void dispose() {
		selectedList = null;
		availableList = null;
		selectedListViewer = null;
		availableListViewer = null;
		moveToLeft.dispose();
		moveToRight.dispose();
		moveAllToLeft.dispose();
		moveAllToRight.dispose();
		moveUp.dispose();
		moveDown.dispose();
		clazz = null;
		method = null;
		propertyName = null;
		super.dispose();
	}
	
	public ListViewer getSelectedListViewer() {
		return selectedListViewer;
	}
	public ListViewer getAvailableListViewer() {
		return availableListViewer;
	}
	/**
	 * Returns the chosen viewer's input, which is the list given to setSelectedList as modified by
	 * the user's moves; it needs build to have run.
	 */
	@SuppressWarnings("unchecked")
	public List getSelectedItems() {
		return (List)selectedListViewer.getInput();
	}
	@SuppressWarnings("unchecked")
	public List getDeselectedItems() {
		return (List)availableListViewer.getInput();
	}
	public void setSelectedFirst(boolean isSelectedFirst) {
		this.isSelectedFirst = isSelectedFirst;
	}
	public void setShowLabels(boolean isShowLabels) {
		this.isShowLabels = isShowLabels;
	}
	public void setSelectedList(List selectedList) {
		this.selectedList = selectedList;
	}
	public void setAvailableList(List availableList) {
		this.availableList = availableList;
	}
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}
	public void setListWidth(int listWidth) {
		this.listWidth = listWidth;
	}
	public void setListHeight(int listHeight) {
		this.listHeight = listHeight;
	}
	public void setShowAsGroup(boolean isShowAsGroup) {
		this.isShowAsGroup = isShowAsGroup;
	}
	public void setShuttleGroupLabel(String shuttleGroupLabel) {
		this.shuttleGroupLabel = shuttleGroupLabel;
	}
	public void setSelectedGroupLabel(String selectedGroupLabel) {
		this.selectedGroupLabel = selectedGroupLabel;
	}
	public void setAvailableGroupLabel(String availableGroupLabel) {
		this.availableGroupLabel = availableGroupLabel;
	}

	public void setValitor(IShuttleValidator validator) {
		this.validator = validator;
	}

	
}
