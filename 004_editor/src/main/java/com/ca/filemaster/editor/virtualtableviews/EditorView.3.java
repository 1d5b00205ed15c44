package com.ca.filemaster.editor.virtualtableviews;

import com.ca.filemaster.common.FileMasterSession;
import com.ca.filemaster.editor.EditorViewPropertyTester;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.part.ViewPart;

public class EditorView extends ViewPart implements ISelectionListener, IPropertyListener, IPropertyChangeListener, ISaveablePart { 
	
	private CharFormatMode charFormatMode;  
	private MultiRecordFormatMode multiRecordFormatMode;  
	private SingleRecordFormatMode singleRecordFormatMode;  	
	
	/**
	 * These three values are compared with displayMode to tell which format mode is active. They
	 * are instance fields that are not final, so changing them would alter every mode check below.
	 */
	public  int CRF = 0;
	public  int SRF = 1;
	public  int MRF = 2;
	private int displayMode;	
	
	private Action charFormatAction;
	private Action singleRecordFormatAction;
	private Action hexFormatAction;	
	
	private IMenuManager menuManager;  
	private IToolBarManager toolbarManager;
	protected FileMasterSession session; 
	
	EditorViewPropertyTester propertyTester;
	private MenuManager popupMenuMgr;
	private MenuManager recordLevelOperationsSubMenu;
	private MenuManager dataSetLevelOperationsSubMenu;
	
	private MenuManager recordMenuManager; 
	private	Action copyRecordNumberAction;
	private	Action moveRecordNumberAction;
	private	Action pasteRecordNumberBeforeAction;
	private	Action pasteRecordNumberAfterAction;
	private	Action deleteRecordNumberAction;
	private	Action insertRecordNumberAction;
	private	Action repeatRecordNumberAction;
	private	Action lowercaseRecordNumberAction;
	private	Action uppercaseRecordNumberAction;
	
	
	private	Action copyRecordDataAction;
	private	Action moveRecordDataAction;
	private	Action pasteRecordDataBeforeAction;
	private	Action pasteRecordDataAfterAction;
	private	Action deleteRecordDataAction;
	private	Action insertRecordDataAction;
	private	Action repeatRecordDataAction;
	private	Action lowercaseRecordDataAction;
	private	Action uppercaseRecordDataAction;
	private	Action flipAction;
	private	Action excludeAction;
	private	Action locateAction;
	private	Action findChangeAction;
	private	Action resetAction;

	/**
	 * Builds the view menu, the toolbar, the popup menu and the record number menu.
	 */
	private void initializeToolBar() {
		
		menuManager = (MenuManager)getViewSite().getActionBars().getMenuManager();
		menuManager.add(charFormatAction);
		menuManager.add(singleRecordFormatAction);
		menuManager.add(hexFormatAction);
		menuManager.add(new Separator());
		recordLevelOperationsSubMenu = new MenuManager("Record-level Operations");
		menuManager.add(recordLevelOperationsSubMenu); 
		// With remove-all-when-shown the submenu is emptied before every display, so the listener
		// must add every item again each time. The enablement is also worked out again on each
		// opening from the current mode, selection and session.
		recordLevelOperationsSubMenu.setRemoveAllWhenShown(true);  
	    recordLevelOperationsSubMenu.addMenuListener(new IMenuListener() {  
	        public void menuAboutToShow(IMenuManager m) {
	        	
	        	/** Add Sub Menu Items**/
	        	recordLevelOperationsSubMenu.add(copyRecordDataAction);
	        	recordLevelOperationsSubMenu.add(moveRecordDataAction);
	        	MenuManager subMenuPaste = new MenuManager("Paste");
	        	subMenuPaste.add(pasteRecordDataBeforeAction);
	        	subMenuPaste.add(pasteRecordDataAfterAction);
	        	recordLevelOperationsSubMenu.add(subMenuPaste);
	        	recordLevelOperationsSubMenu.add(new Separator());
	        	recordLevelOperationsSubMenu.add(deleteRecordDataAction);
	        	recordLevelOperationsSubMenu.add(insertRecordDataAction);
	        	recordLevelOperationsSubMenu.add(repeatRecordDataAction);
	        	MenuManager subMenuCase = new MenuManager("Case Change");
	        	subMenuCase.add(lowercaseRecordDataAction);
	        	subMenuCase.add(uppercaseRecordDataAction);
	        	recordLevelOperationsSubMenu.add(subMenuCase);
	        	menuManager.add(recordLevelOperationsSubMenu);
	        	
	        	boolean isEmptySelection = false;
	        	boolean isEmptyFile = false;	
	        	 
	        	// In SRF mode neither branch runs, so isEmptySelection stays false. The SRF
	        	// actions are still disabled by the explicit displayMode==SRF checks below.
	        	if (displayMode == CRF)
	        		isEmptySelection = charFormatMode.getTableViewer().getTable().getSelectionIndex() == -1; 
	        	else if (displayMode == MRF)
	        		isEmptySelection = multiRecordFormatMode.getTableViewer().getTable().getSelectionIndex() == -1;  	        	
	        	
	        	// in multi record format mode the file counts as empty if the first row holds no data
	        	
	        	if (displayMode == CRF) { 		        		
	        		// In CRF mode a missing session leaves isEmptyFile false. A record count of
	        		// zero, or a page size of zero, makes the file count as empty.
	        		if (session!=null && (session.getRecordCount()==0 || CharFormatMode.PAGE_SIZE==0)) { 	       					
	        			isEmptyFile = true;         			
	        		} 
		        } else if (displayMode == MRF) { 
		        	// This reads row 0 directly, so the MRF table is expected to hold at least one
		        	// item whenever the menu opens.
		        	if (multiRecordFormatMode.getTableViewer().getTable().getItem(0).getData()==null)   		        		 
		        		isEmptyFile = true;   		        		
		        }
	        	
				propertyTester.test(null, "isSequentialSelection", null, null);

				// copy and move need the selected records to be contiguous
	        	copyRecordDataAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && !propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	moveRecordDataAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && !propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	// Paste needs all of these together: a contiguous selection of exactly one record,
	        	// a target in the allowed range, and a copy or move already pending.
	        	pasteRecordDataBeforeAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && propertyTester.test(null, "oneRecordSelected", null, null) && propertyTester.test(null, "isPasteInAllowedRange", null, null) && propertyTester.test(null, "isMoveCopyPending", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	pasteRecordDataAfterAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && propertyTester.test(null, "oneRecordSelected", null, null) && propertyTester.test(null, "isPasteInAllowedRange", null, null) && propertyTester.test(null, "isMoveCopyPending", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);	        	
	        	// Delete and Repeat are not offered on ESDS data sets. Lowercase and uppercase
	        	// skip that check and stay available there.
	        	deleteRecordDataAction.setEnabled(!propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	// Because && binds tighter than ||, the trailing "(displayMode==MRF) &&
	        	// isEmptyFile" term stands on its own, so Insert is enabled in MRF mode whenever
	        	// the first row holds no data, whatever the ESDS, selection or cell editor checks
	        	// say.
	        	insertRecordDataAction.setEnabled(((propertyTester.test(null, "oneRecordSelected", null, null) && !propertyTester.test(null, "isESDS", null, null) && !isCellEditorActive() && !(displayMode==SRF)) || (isEmptySelection && isEmptyFile && !propertyTester.test(null, "isESDS", null, null) && !isCellEditorActive() && !(displayMode==SRF)))  && !((displayMode==MRF) && isEmptySelection && (multiRecordFormatMode.getTableViewer().getTable().getItemCount()>0)) || (displayMode==MRF) && isEmptyFile);
	        	repeatRecordDataAction.setEnabled(!propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	lowercaseRecordDataAction.setEnabled(!isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	uppercaseRecordDataAction.setEnabled(!isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	
	        	// Pushes the new enabled states to the action bars, so the toolbar shows the same
	        	// state as the menu.
	        	getViewSite().getActionBars().updateActionBars();  	            
	        }
	    });
	    	
		menuManager.add(new Separator());
		dataSetLevelOperationsSubMenu = new MenuManager("Data Set-level Operations");
		menuManager.add(dataSetLevelOperationsSubMenu);		
		// Rebuilt on every opening, like the record-level submenu, so whether Reset appears
		// follows the current display mode.
		dataSetLevelOperationsSubMenu.setRemoveAllWhenShown(true);
		dataSetLevelOperationsSubMenu.addMenuListener(new IMenuListener() {  
	        public void menuAboutToShow(IMenuManager m) {	        		        		        	 
	        	dataSetLevelOperationsSubMenu.add(flipAction);
	        	dataSetLevelOperationsSubMenu.add(excludeAction);
	        	dataSetLevelOperationsSubMenu.add(locateAction);
	        	dataSetLevelOperationsSubMenu.add(findChangeAction);
	        	// Reset is not offered in SRF mode
	        	if (!(displayMode==SRF))		        
	        		dataSetLevelOperationsSubMenu.add(resetAction);			
	        	menuManager.add(dataSetLevelOperationsSubMenu);
	        	flipAction.setEnabled(!(displayMode==SRF));
	        	excludeAction.setEnabled(!(displayMode==SRF));

			// Locate and Find/Change are turned off only in SRF mode when the single record mode
			// asks for its buttons to be disabled. In every other case they are enabled, and a
			// null singleRecordFormatMode also leaves them enabled.
			if (singleRecordFormatMode != null && displayMode == SRF && singleRecordFormatMode.isDisableBtns()) {
				locateAction.setEnabled(false);
				findChangeAction.setEnabled(false);
			} else {
				locateAction.setEnabled(true);
				findChangeAction.setEnabled(true);
			}
				        							        	        	
	        	getViewSite().getActionBars().updateActionBars();  
	        }
	    });

		menuManager.add(new Separator());
		// The format actions are added to both the view menu and the toolbar. Both show the same
		// Action instances, so a change to one shows in the other.
		toolbarManager = getViewSite().getActionBars().getToolBarManager();
		toolbarManager.add(charFormatAction);
		toolbarManager.add(singleRecordFormatAction);
		toolbarManager.add(hexFormatAction);

	    /* Create PopUp Menu */
		popupMenuMgr = new MenuManager("#PopupMenu");  
	    popupMenuMgr.setRemoveAllWhenShown(true);  
	    popupMenuMgr.addMenuListener(new IMenuListener() {  
	        public void menuAboutToShow(IMenuManager m) {  
	        	popupMenuMgr.add(charFormatAction);
	    		popupMenuMgr.add(singleRecordFormatAction);
	    		popupMenuMgr.add(hexFormatAction);
	    		popupMenuMgr.add(new Separator());
	    		// This local submenu shadows the field of the same name. Each popup build makes
	    		// new submenus and leaves the view menu's submenus untouched.
	    		MenuManager recordLevelOperationsSubMenu = new MenuManager("Record-level Operations"); 
	        	
	        	/** Add Sub Menu Items**/
	        	recordLevelOperationsSubMenu.add(copyRecordDataAction);
	        	recordLevelOperationsSubMenu.add(moveRecordDataAction);
	        	MenuManager subMenuPaste = new MenuManager("Paste");
	        	subMenuPaste.add(pasteRecordDataBeforeAction);
	        	subMenuPaste.add(pasteRecordDataAfterAction);
	        	recordLevelOperationsSubMenu.add(subMenuPaste);
	        	recordLevelOperationsSubMenu.add(new Separator());
	        	recordLevelOperationsSubMenu.add(deleteRecordDataAction);
	        	recordLevelOperationsSubMenu.add(insertRecordDataAction);	        	
	        	recordLevelOperationsSubMenu.add(repeatRecordDataAction);
	        	MenuManager subMenuCase = new MenuManager("Case Change");
	        	subMenuCase.add(lowercaseRecordDataAction);
	        	subMenuCase.add(uppercaseRecordDataAction);
	        	recordLevelOperationsSubMenu.add(subMenuCase);
	        	popupMenuMgr.add(recordLevelOperationsSubMenu);
	    		popupMenuMgr.add(new Separator());
	    		MenuManager dataSetLevelOperationsSubMenu = new MenuManager("Data Set-level Operations");
	        		        	
	        	dataSetLevelOperationsSubMenu.add(flipAction);
	        	dataSetLevelOperationsSubMenu.add(excludeAction);
	        	dataSetLevelOperationsSubMenu.add(locateAction);
	        	dataSetLevelOperationsSubMenu.add(findChangeAction);
	        	// In SRF mode the record-level submenu is added above and then removed again, so
	        	// the popup only shows the format actions and the data set submenu.
	        	if (displayMode==SRF) {
	        		popupMenuMgr.remove(recordLevelOperationsSubMenu);
	        	}
	        	if (!(displayMode==SRF)) {
	        		dataSetLevelOperationsSubMenu.add(resetAction);
	        	} 
	        		        	
	        	
	        	popupMenuMgr.add(dataSetLevelOperationsSubMenu);
	    		popupMenuMgr.add(new Separator());
		        
		    	// The emptiness checks here repeat the view menu logic. Keep the two in step so
		    	// that the popup and the view menu enable the same actions.
		    	boolean isEmptySelection = false;
		    	boolean isEmptyFile = false;
		    	 
		    	if (displayMode == CRF)
		    		isEmptySelection = charFormatMode.getTableViewer().getTable().getSelectionIndex() == -1; 
		    	else if (displayMode == MRF)
		    		isEmptySelection = multiRecordFormatMode.getTableViewer().getTable().getSelectionIndex() == -1;
		    	
		    	// in multi record format mode the file counts as empty if the first row holds no data
		    	
		        if (displayMode == CRF) { 		        		
	        		if (session!=null && (session.getRecordCount()==0 || CharFormatMode.PAGE_SIZE==0)) { 	       					
	        			isEmptyFile = true;        						
	        		} 
		        } else if (displayMode == MRF)
		        	if (multiRecordFormatMode.getTableViewer().getTable().getItem(0).getData()==null)   		        		 
		        		isEmptyFile = true; 
	        	
				propertyTester.test(null, "isSequentialSelection", null, null);
	        			        		        	
	        	copyRecordDataAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && !propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	moveRecordDataAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && !propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	pasteRecordDataBeforeAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && propertyTester.test(null, "oneRecordSelected", null, null) && propertyTester.test(null, "isPasteInAllowedRange", null, null) && propertyTester.test(null, "isMoveCopyPending", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	pasteRecordDataAfterAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && propertyTester.test(null, "oneRecordSelected", null, null) && propertyTester.test(null, "isPasteInAllowedRange", null, null) && propertyTester.test(null, "isMoveCopyPending", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);	        	
	        	deleteRecordDataAction.setEnabled(!propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	// Same Insert rule as the view menu: the unparenthesised MRF-and-empty-file term
	        	// alone is enough to enable it, and an MRF table with rows but no selection turns
	        	// the rest off.
	        	insertRecordDataAction.setEnabled(((propertyTester.test(null, "oneRecordSelected", null, null) && !propertyTester.test(null, "isESDS", null, null) && !isCellEditorActive() && !(displayMode==SRF)) || (isEmptySelection && isEmptyFile && !propertyTester.test(null, "isESDS", null, null) && !isCellEditorActive() && !(displayMode==SRF)))  && !((displayMode==MRF) && isEmptySelection && (multiRecordFormatMode.getTableViewer().getTable().getItemCount()>0)) || (displayMode==MRF) && isEmptyFile);
	        	repeatRecordDataAction.setEnabled(!propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	            lowercaseRecordDataAction.setEnabled(!isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	            uppercaseRecordDataAction.setEnabled(!isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	            // Unlike the view menu, the popup also sets Flip, Exclude, Locate and Find/Change
	            // itself, because it can open without the data set submenu ever being shown.
	            flipAction.setEnabled(!(displayMode==SRF));
	            excludeAction.setEnabled(!(displayMode==SRF));
				if (singleRecordFormatMode != null && displayMode == SRF && singleRecordFormatMode.isDisableBtns()) {
					locateAction.setEnabled(false);
					findChangeAction.setEnabled(false);
				} else {
					locateAction.setEnabled(true);
					findChangeAction.setEnabled(true);
				}
	            	        	        			        	           
	        }
	    });

	    
	    /* Create PopUp Record Number Menu */
	    recordMenuManager = new MenuManager();  
	    // Emptied and refilled on every opening, so the Number actions are enabled from the state
	    // at the moment the menu is shown.
	    recordMenuManager.setRemoveAllWhenShown(true);  
	    recordMenuManager.addMenuListener(new IMenuListener() {  
	        public void menuAboutToShow(IMenuManager m) {  
	        	recordMenuManager.add(copyRecordNumberAction);
	        	recordMenuManager.add(moveRecordNumberAction);
	        	recordMenuManager.add(pasteRecordNumberBeforeAction);
	        	recordMenuManager.add(pasteRecordNumberAfterAction);
	        	recordMenuManager.add(new Separator());
	        	recordMenuManager.add(deleteRecordNumberAction);
	        	recordMenuManager.add(insertRecordNumberAction);
	        	recordMenuManager.add(repeatRecordNumberAction);
	        	recordMenuManager.add(lowercaseRecordNumberAction);
	        	recordMenuManager.add(uppercaseRecordNumberAction);
	        	
	        	boolean isEmptySelection = false;
	        	boolean isEmptyFile = false;	
	        	
	        	if (displayMode == CRF)
	        		isEmptySelection = charFormatMode.getTableViewer().getTable().getSelectionIndex() == -1; 
	        	else if (displayMode == MRF)
	        		isEmptySelection = multiRecordFormatMode.getTableViewer().getTable().getSelectionIndex() == -1;  	        	
	        	
	        	// in multi record format mode the file counts as empty if the first row holds no data
	        	
	        	if (displayMode == CRF) { 		        		
	        		if (session!=null && (session.getRecordCount()==0 || CharFormatMode.PAGE_SIZE==0)) { 	       					
	        			isEmptyFile = true;         			
	        		} 
		        } else if (displayMode == MRF)
		        	if (multiRecordFormatMode.getTableViewer().getTable().getItem(0).getData()==null)   		        		 
		        		isEmptyFile = true; 
				
				propertyTester.test(null, "isSequentialSelection", null, null);
	        			        		        	
	        	// The enable rules mirror the matching record-level data actions. A change to one
	        	// set should be made to the other as well.
	        	copyRecordNumberAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && !propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	moveRecordNumberAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && !propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	            pasteRecordNumberBeforeAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && propertyTester.test(null, "oneRecordSelected", null, null) && propertyTester.test(null, "isPasteInAllowedRange", null, null) && propertyTester.test(null, "isMoveCopyPending", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	            pasteRecordNumberAfterAction.setEnabled(propertyTester.test(null, "isSequentialSelection", null, null) && propertyTester.test(null, "oneRecordSelected", null, null) && propertyTester.test(null, "isPasteInAllowedRange", null, null) && propertyTester.test(null, "isMoveCopyPending", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);	        	
	            deleteRecordNumberAction.setEnabled(!propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	            // Same Insert rule as the two record-level menus, applied to the record number
	            // action.
	            insertRecordNumberAction.setEnabled(((propertyTester.test(null, "oneRecordSelected", null, null) && !propertyTester.test(null, "isESDS", null, null) && !isCellEditorActive() && !(displayMode==SRF)) || (isEmptySelection && isEmptyFile && !propertyTester.test(null, "isESDS", null, null) && !isCellEditorActive() && !(displayMode==SRF)))  && !((displayMode==MRF) && isEmptySelection && (multiRecordFormatMode.getTableViewer().getTable().getItemCount()>0)) || (displayMode==MRF) && isEmptyFile);
	            repeatRecordNumberAction.setEnabled(!propertyTester.test(null, "isESDS", null, null) && !isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	            lowercaseRecordNumberAction.setEnabled(!isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	            uppercaseRecordNumberAction.setEnabled(!isEmptySelection && !isCellEditorActive() && !(displayMode==SRF) && !isEmptyFile);
	        	
	        }
	    });
		
	}		
	
}
