/*
 * Manages the tab folder of the SQL Data Window view, with one tab per opened database object,
 * each holding a DataWindow built from column and row models fetched through the data source
 * handler. openObject reuses an open tab or builds a new one: it reconciles any saved
 * layout-filter XML with the current column definitions and reports removed, added or altered
 * columns, then builds the SELECT (from the filter dialog or generated), runs it and shows the
 * result. The SQL text and filter object travel on each DataWindow under the keys "QUERY" and
 * "FILTER". refreshDataWindow and updateDataWindow read those keys back to re-run the query and
 * swap in a rebuilt window. The tab folder's own data slot briefly carries the dialog's filter
 * object from prepareSelectQuery back to openObject.
 */
package com.ca.db2.editor.ui.widgets;

import com.ca.db2.editor.common.Context;
import com.ca.db2.editor.common.DataType;
import com.ca.db2.editor.common.FMDB2Exception;
import com.ca.db2.editor.service.DataSourceHandlerFactory;
import com.ca.db2.editor.service.IDataSourceHandler;
import com.ca.db2.editor.ui.i18n.DWBundle;
import com.ca.db2.editor.ui.i18n.MsgDialogBundle;
import com.ca.db2.editor.ui.model.ColumnModel;
import com.ca.db2.editor.ui.model.LayoutFilterObject;
import com.ca.db2.editor.ui.model.ObjectIdentity;
import com.ca.db2.editor.ui.model.RowModel;
import com.ca.db2.editor.ui.model.TableModel;
import com.ca.db2.editor.ui.model.WhereClauseModel;
import com.ca.db2.editor.ui.utils.CommonUtils;
import com.ca.db2.editor.ui.utils.DWUtils;
import com.ca.db2.editor.ui.utils.Images;
import com.ca.db2.editor.ui.utils.SQLGenerator;
import com.ca.db2.editor.views.DWView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Represents a container for all the data windows opened by user in SQL Data
 * Window view
 */
public class DataWindowManager {
  /** Logger for DataWindowManager */
  private static final Logger logger = Logger.getLogger(DataWindowManager.class);

  /** Represents CTabFolder for DataWindowManager */
  private CTabFolder tabFolder;

  /**
   * One icon per object kind; createTabItem picks one, with TABLE as the fallback for any object
   * that is not a view, alias or synonym.
   */
  private final Image TABLE = Images.TABLE.createImage();
  private final Image VIEW = Images.VIEW.createImage();
  private final Image ALIAS = Images.ALIAS.createImage();
  private final Image SYNONYM = Images.SYNONYM.createImage();
  private IDataSourceHandler dataSourceHandler;

  private DWView dataWindowView;

  /**
   * Creates an instance of DataWindowManager.
   */
    public DataWindowManager(Composite parent, DWView dataWindowView) {
    // The handler serves every data request made here: column models, row data, dependency
    // lookups, cached row-set closing and connection release.
    dataSourceHandler = DataSourceHandlerFactory.getDataSourceHandler();
    this.dataWindowView = dataWindowView;
    // Unselected tabs hide their close button, and the non-simple style gives rounded tab shapes;
    // listeners must be attached before any tab is created.
    this.tabFolder = new CTabFolder(parent, SWT.V_SCROLL | SWT.H_SCROLL);
    this.tabFolder.setLayout(new GridLayout());
    this.tabFolder.setUnselectedCloseVisible(false);
    this.tabFolder.setSimple(false);
    addListeners();
  }

  /*
   * Classes added specifically for layout save-restore
   */
  private class ColumnUpdateNode {
      /**
       * Per-column record used while reconciling a saved layout with the live table: the column
       * name, accumulated attribute-change flags and whether the column was in the saved select
       * list.
       */
      private String sColName;
      private int  fAttribChange;
      private boolean bSelected;
      public ColumnUpdateNode(String sColName) {
        this.sColName = sColName;
        this.fAttribChange = 0;
        this.bSelected = false;
      }

      public String getColName() {
          return sColName;
    }

      public boolean isColInSelectList() {
          return bSelected;
    }
      
    public int getAttribFlag() {
        return fAttribChange;
  }

      public void setColName(String val) {
          sColName = val;
      }
      
    public void setColInSelectList() {
        bSelected = true;
    }

      /**
       * Flags are OR-ed in, so bits set by earlier calls are kept and never cleared; the
       * constructor starts them at 0.
       */
      public void setAttribFlag(int val) {
          fAttribChange |= val;
      }
           
  }  
  
  
   /**
    * Matches by exact, case-sensitive name only; type and length differences do not count here.
    */
   private boolean checkColExist(List<ColumnModel> colList, ColumnModel model) {
       
        for (ColumnModel lst : colList) {
            if (lst.getName().equals(model.getName()))
                return true;
        }
        return false;
    }

   private boolean checkColExistInWhere(List<WhereClauseModel> colList, String sColName) {
       
       for (WhereClauseModel lst : colList) {
           if (lst.getColumnName().equals(sColName))
               return true;
       }
       return false;
   }
      
  /**
   * Iterates over a copy because columns are removed from queryColList during the loop, which
   * would break iteration over the list itself. Each saved column with no same-named column in
   * dbColList becomes a ColumnUpdateNode in arrColUpdateList.
   */
  private void removeColsFromFullList (List<ColumnModel> dbColList, List<ColumnModel> queryColList, List<ColumnUpdateNode> arrColUpdateList) {
       
      List<ColumnModel> tempColList = new ArrayList<ColumnModel>(queryColList);
      
      for(ColumnModel col: tempColList) {
         if (!checkColExist(dbColList, col)) {
                ColumnUpdateNode colNode = new ColumnUpdateNode(col.getName());
                arrColUpdateList.add(colNode);
                queryColList.remove(col);
         }
      }
  }    

  /**
   * For each removed column, drops the first matching name from colNameList and, when given, the
   * sort flag at the same position, so ascending flags stay aligned with names. Example: names
   * [A,B,C], flags [t,f,t], B removed → names [A,C], flags [t,t].
   */
  private void removeColsFromStringList (List<String> colNameList, List<ColumnUpdateNode> arrColUpdateList, List<Boolean> sortOrderList,
          boolean bSelectList) {
       
      if (arrColUpdateList == null || colNameList == null)
        return;
      
      List<String> tempColList = new ArrayList<String>(colNameList);

      for (ColumnUpdateNode colNode: arrColUpdateList) {
          for (String col: tempColList) {
              if (col.equals(colNode.getColName())) {
                  if (sortOrderList != null) {
                      // The index is taken from the live list before the name is removed, so it
                      // still points at the matching flag.
                      sortOrderList.remove(colNameList.indexOf(col));
                      if (sortOrderList.isEmpty())
                            sortOrderList = null;
                  }
                  // Only the call for the saved select list passes true, which is what later
                  // decides whether a removal is reported as a missing column.
                  if (bSelectList) {
                      colNode.setColInSelectList();
                  }
                  colNameList.remove(col);
                  break;
              }
          }
      }
      if (colNameList.isEmpty()) {
          colNameList = null;
      }
  }   
        
  /*
   * Show appropriate messages based on the list of info received
   */
  private void genColsInfoMessages(List<ColumnUpdateNode> arrColRemovedList, 
      List<ColumnUpdateNode>arrColAttribChg, List<WhereClauseModel> arrWhereClause) {
      
      // Two comma-separated name lists are built: removed columns that were selected, and removed
      // or altered columns used in the WHERE clause.
      String sColumnsRemoved = "";
      String sColsWhere = "";
      String sColRemovedMsg = "";
      String sColWhereMsg = "";
    
      if (arrColRemovedList != null && !arrColRemovedList.isEmpty()) {
          Iterator<ColumnUpdateNode> iterator = arrColRemovedList.iterator();

          while(iterator.hasNext()) {
           ColumnUpdateNode colNode = iterator.next();
           
           // Column removed from table which was part of select list 
           if (colNode.isColInSelectList()) {
               if (sColumnsRemoved.length() > 0) {
                   sColumnsRemoved = sColumnsRemoved.concat(", ");
               }
               sColumnsRemoved = sColumnsRemoved.concat(colNode.getColName());
           }    
          // Column removed which was part of Where clause
           if (arrWhereClause != null && !arrWhereClause.isEmpty() && 
                   checkColExistInWhere(arrWhereClause, colNode.getColName())) {
               if (sColsWhere.length() > 0) {
                   sColsWhere = sColsWhere.concat(", ");
               }
               sColsWhere = sColsWhere.concat(colNode.getColName());
           }
         }
      }
   // Column attribute changed: warn only for columns used in the Where clause
    if (arrColAttribChg != null && !arrColAttribChg.isEmpty()) {
        Iterator<ColumnUpdateNode> iterator = arrColAttribChg.iterator();
        boolean bFirst = true;
        
        while(iterator.hasNext()) {
         ColumnUpdateNode colNode = iterator.next();
         
         // Attribute changes are reported only for columns named in a WHERE clause entry; other
         // altered columns produce no message.
         if (arrWhereClause != null && checkColExistInWhere(arrWhereClause, colNode.getColName())) {
             if (bFirst) {
                 if (sColsWhere.length() > 0) {
                    sColsWhere = sColsWhere.concat(", ");
                 }
                 bFirst = false;
             }
           sColsWhere = sColsWhere.concat(colNode.getColName());
           if (iterator.hasNext()) {
             sColsWhere = sColsWhere.concat(", ");
           }
         }
       }
    }    
    if (sColumnsRemoved.length() > 0) {
        sColRemovedMsg = sColRemovedMsg.concat(DWBundle.INFO_MSG_COLUMNS_MISSING).concat(sColumnsRemoved);
    }
    
    if (sColsWhere.length() > 0) {
        sColWhereMsg = sColWhereMsg.concat(DWBundle.WRN_MSG_WHERE_CLAUSE).concat(sColsWhere);
    }
    
    // Both kinds present gives one combined warning, e.g. "-<missing msg>X\n\n- <where msg>Y";
    // only removals gives an info dialog, and only WHERE issues gives a warning.
    if ((sColRemovedMsg.length() > 0) && (sColWhereMsg.length() > 0)) {
        MsgDialog.showWarningDialog(null, DWBundle.WARNING, "-".concat(sColRemovedMsg).concat("\n\n").concat("- ").concat(sColWhereMsg));
    } else if (sColRemovedMsg.length() > 0) {
        // Only info message to show
        MsgDialog.showInfoDialog(null, DWBundle.INFORMATION, sColRemovedMsg);
    } else if (sColWhereMsg.length() > 0) {
        MsgDialog.showWarningDialog(null, DWBundle.WARNING, sColWhereMsg);
    }

  }
    
  /**
   * Check if the existing Filter Layout columns have altered column definition
   */
  public List<String> checkAlteredColumns(List<ColumnModel> filterCols, List<ColumnModel> tableCols) {
	  // Returns names of saved columns that have no same-named live column whose
	  // compareColumnModels accepts them, so a column missing from tableCols also counts as
	  // altered. ROWID and unsupported types are never reported.
	  List<String> alteredColNames = new ArrayList<String>(tableCols.size());
	  for (ColumnModel testCol: filterCols) {
		  // Skip the Rowid Columns
		  if (testCol.getColType().equals(DataType.ROWID.toString())) {
			  continue;
		  }
		  if (!DWUtils.supportedDatatypes.contains(testCol.getColType().trim().toUpperCase())) {
			  continue;
		  }
		  if (!compareCols(testCol, tableCols)) {
			  alteredColNames.add(testCol.getName());
		  }
	  }
	  return alteredColNames;
  }

  private boolean compareCols(ColumnModel testCol, List<ColumnModel> testList) {
	  for (ColumnModel compCol: testList) {
		  if (testCol.getName().equals(compCol.getName()) && compCol.compareColumnModels(testCol)) {
			  return true;
		  }
	  }
	  return false;

  }
  /**
   * Control path: reuse an existing tab, else load and reconcile the saved layout, fetch columns,
   * build SQL, run it, build the window, create and select the tab. FMDB2Exception and any other
   * exception are logged and shown in an error dialog rather than propagated.
   */
  public void openObject(ObjectIdentity objIdentity, boolean showFilterDialog) {
    
	  try {
    		CTabItem tabItem = getTabItem(objIdentity);
    		
    		if (tabItem == null) {
    
    		  // The saved layout is read from filters\<ssid>\<creator>\<objectName>.xml, a path
    		  // relative to the process working directory.
    		  StringBuffer filepath = new StringBuffer("filters")
    				.append("\\").append(objIdentity.getSsid())
    				.append("\\").append(objIdentity.getCreator())
    				.append("\\").append(objIdentity.getObjectName()).append(".xml");
    				
    		  List<ColumnModel> columnModels = null;
    		  LayoutFilterObject filterObj = null;
                    
    		  try {
    			    // The JAXB unmarshaller is created once and cached on the shared Context, so
    			    // later opens reuse it.
    			    Context context = Context.getInstance();
    				Unmarshaller unmarshaller = context.getUnmarshaller();
    				if (unmarshaller == null) {
    					JAXBContext ctx = JAXBContext.newInstance(LayoutFilterObject.class);
    					unmarshaller = ctx.createUnmarshaller();
    					context.setUnmarshaller(unmarshaller);
    				}
    				File file = new File(filepath.toString());
    				// Without a saved file, filterObj stays null and the dialog opens without a
    				// preset filter.
    				if (file.exists() ) {
        	        	filterObj = (LayoutFilterObject) unmarshaller.unmarshal(file);
        	        	
        	        	// Check for added/removed columns in Table def
        	                List<ColumnModel> filterColumns = filterObj.getAllColumns();
  	                	// Live columns are fetched unfiltered here, so unsupported types are still
  	                	// present during reconciliation.
  	                	List<ColumnModel> sourceColumns = dataSourceHandler.getColumnModels(objIdentity);
  	                			
  	                	
  	                	String filterAddedCols = ""; 
  	                	List<String> alteredDefCols = new ArrayList<String>(filterColumns.size());
  	                	
  	                	// Names already selected in the saved layout are read before
  	                	// reconciliation so they can be excluded from the added-column report.
  	                	List<String> filterSelectedColumnNames = filterObj.getSelectClauseModel().getSelectedColumns();  	                	
  	                	
  	                	//Store addedColumns to avoid additional message for Alters of same
  	                	List<String> addedColumnNames = new ArrayList<String>(filterColumns.size());
  	                	
  	                	List<ColumnUpdateNode> colAlteredArr = new ArrayList<ColumnUpdateNode>();
  	                	List<ColumnUpdateNode> colRemovedArr = new ArrayList<ColumnUpdateNode>();
  	                	
  	                	// Handle the case of removed columns
  	                	// First remove them from the full Column list
  	                	removeColsFromFullList(sourceColumns, filterColumns, colRemovedArr);
  	                	// Remove from the select and order by lists
  	                	if (!colRemovedArr.isEmpty()) {
  	                	removeColsFromStringList(filterObj.getSelectClauseModel().getSelectedColumns(), colRemovedArr, null, true);
  	                	removeColsFromStringList(filterObj.getSelectClauseModel().getAvailableColumns(), colRemovedArr, null, false);
  	                	removeColsFromStringList(filterObj.getOrderByModel().getSelectedColumns(), colRemovedArr, filterObj.getOrderByModel().getOrderByAscs(), false);
  	                	removeColsFromStringList(filterObj.getOrderByModel().getAvailableColumns(), colRemovedArr, null, false);
  	                	}
  	                	
  	                	
  	                	// A live column missing from the saved layout counts as added if its type
  	                	// is displayable and it is not already selected; it is then offered as
  	                	// available.
  	                	for(ColumnModel model: sourceColumns)
  	                	{
  	                		if(!checkColExist(filterColumns, model))
  	                			{
  	                			if (!DWUtils.supportedDatatypes.contains(model.getColType().trim().toUpperCase()))
  					            {
  	                				// Unsupported Data-type for display, donot show any messages for the same
  						           continue;   
  					            } 
  	                			// Columns already in the select list are not treated as added
  	                			if (!filterSelectedColumnNames.contains(model.getName().trim())) {
  	                				filterAddedCols = filterAddedCols + '\n' +  model.getName();
  	          	                	addedColumnNames.add(model.getName());
  	                			}
  	                			
  	                		}
  	                		
  	                	}
  	                	
  	             // Add the columns received in Available list with the list computed
  	                	List<String> addedColsForOrderBy = new ArrayList<String>(addedColumnNames);
  	                	// New columns go in front of the existing available lists. Example: added
  	                	// [NEW], available [A] → [NEW, A] for both the select and order-by models.
  	                	if (!addedColumnNames.isEmpty()) {
  	                		addedColumnNames.addAll(filterObj.getSelectClauseModel().getAvailableColumns());
  	                		filterObj.getSelectClauseModel().setAvailableColumns(addedColumnNames);
  	                		addedColsForOrderBy.addAll(filterObj.getOrderByModel().getAvailableColumns());
  	                		filterObj.getOrderByModel().setAvailableColumns(addedColsForOrderBy);
  	                	}
  	                			
  	                	// Once columns were added, addedColumnNames also holds the select list's
  	                	// available columns, so altered columns found in that list are skipped
  	                	// too.
  	                	alteredDefCols = checkAlteredColumns(filterColumns,sourceColumns);
  	                	for(String colName : alteredDefCols)
  	                	{
  	                		//Avoid showing message for columns which recently added
  	                		if (addedColumnNames.contains(colName)) {
  	                			continue;
  	                		}
  	                	    colAlteredArr.add(new ColumnUpdateNode(colName));
  	                	}                	
  	                	
  	                	genColsInfoMessages( colRemovedArr, colAlteredArr, filterObj.getWhereClauseModels());
        	                }
    		  }
    		  catch(Exception e)
    		  {
    		    // Any failure while loading or reconciling the layout is logged at debug level
    		    // only, and the object still opens with whatever filterObj was read.
    		    logger.debug("Problem while loading Layout-Filter" +e);
    		    // don't re-throw exception
    	      }
    		               
    		  // Fall back to all columns of the object
    		  if (columnModels == null) {
    			  
    			  // A null result means the user cancelled the unsupported-type warning or no
    			  // displayable column remained, so nothing is opened.
    			  columnModels = fetchColumnModels(objIdentity);
    			  if (columnModels == null)
    			      return;
    			  // An alias with no columns is reported as pointing at a missing table or view.
    			  if(columnModels.isEmpty() && CommonUtils.isAlias(objIdentity))
    				  throw new FMDB2Exception("Alias referenced Table/View does not exists.");
    		  }
    		  String sql = prepareSelectQuery(objIdentity, columnModels, showFilterDialog, filterObj);
    		  // The filter object is read back from the tab folder's data slot, where
    		  // prepareSelectQuery stores the dialog's result; the slot is cleared again after the
    		  // tab is built.
    		  filterObj = (LayoutFilterObject) tabFolder.getData(getTabFolderDataKey(objIdentity));
    		  
    		  // A null SQL means the user cancelled the filter dialog; no tab is created.
    		  if(sql == null) {
    			  // user clicked the Cancel button of the dialog
    			  return;
    		  }
    			  List<RowModel> rowModels = dataSourceHandler.getRuntimeData(objIdentity, columnModels, sql);
    			  // Column models are refreshed after the query has run, and the enriched models
    			  // are the ones the window is built from.
    			  columnModels = dataSourceHandler.updateColumnModelsWithXnetData(objIdentity, columnModels);
    			 
    			  DataWindow dataWindow = buildDataWindow(objIdentity, columnModels, rowModels);
    			  dataWindow.setData("QUERY", sql);
    			  dataWindow.setData("FILTER", filterObj);
    			  
    			  tabItem = createTabItem(objIdentity);
    			  tabItem.setControl(dataWindow);
    			  // Must run after the tab exists, because it decides whether the window is
    			  // editable and may show a message on it.
    			  postInitialization(dataWindow);
    			  
    			  boolean noRecordsExists = false;
					if(rowModels.isEmpty()) {
					  noRecordsExists = true; 
					}
					
    			  tabFolder.setSelection(tabItem);
    			  dataWindowView.triggerUpdateforActions();
					if (noRecordsExists) {
						MsgDialog.showInfoDialog(null, DWBundle.INFORMATION,
								DWBundle.NO_RECORDS_EXISTS);
					}
    	
    			  // Clearing the slot stops a later open of the same object from picking up this
    			  // filter.
    			  tabFolder.setData(getTabFolderDataKey(objIdentity), null);
    			  
    			  logger.info("Data Window opened for " + objIdentity);
    		  
    		  } else {
    			  tabFolder.setSelection(tabItem);
    			  dataWindowView.triggerUpdateforActions();
    		  }
    		
	  } catch (FMDB2Exception e) {	
        logger.error(e.getMessage(), e);
        MsgDialog.showErrorDialog(null, MsgDialogBundle.ERROR_DIALOG_DEFAULT_TITLE, e.getMessage());
      } catch (Exception e) {	
        logger.error(e.getMessage(), e);
        MsgDialog.showErrorDialog(null, MsgDialogBundle.ERROR_DIALOG_DEFAULT_TITLE, e.getMessage());
	  }
  }
  
  /**
   * Builds the key "<fully qualified name>:FILTER", which is unique per object, so opening several
   * objects does not mix up their filters.
   */
  public String getTabFolderDataKey(ObjectIdentity objIdentity) {
    return objIdentity.getFQN() + ":" + "FILTER";
  }
  
  
    /**
     * Re-runs the stored QUERY with the grid's current column models and rebuilds the selected
     * window; errors are logged and rethrown.
     */
    public void refreshDataWindow() throws FMDB2Exception {
        try {
            DataWindow dataWindow = getSelectedDataWindow();
            String query = (String) dataWindow.getData("QUERY");
            List<ColumnModel> columnModels = dataWindow.getResultSetGrid().getTableModel().getColumnModels();
            List<RowModel> rowModels = dataSourceHandler.getRuntimeData(dataWindow.getIdentity(), columnModels, query);
            TableModel tableModel = new TableModel(columnModels, rowModels);
            updateDataWindow(dataWindow, tableModel);
        } catch (FMDB2Exception e) {
            logger.error("Problem while refreshing Data Window", e);
            throw e;
        }
    }
   
  /**
   * Replaces the window rather than refreshing it in place: edit mode, editability, QUERY and
   * FILTER are copied to a newly built window. The tab is pointed at the new control before the
   * old one is disposed, so the tab never holds a disposed widget.
   */
  public void updateDataWindow(DataWindow dataWindow, TableModel tableModel) {
      boolean isEditMode = dataWindow.isEditMode();
      boolean isEditable = dataWindow.isEditable();
      
      CTabItem tabItem = getTabItem(dataWindow.getIdentity());
      LayoutFilterObject filterObj = (LayoutFilterObject) dataWindow.getData("FILTER");
      String query = (String) dataWindow.getData("QUERY");
      DataWindowBuilder builder = new DataWindowBuilder(tabFolder, dataWindow.getIdentity());
      DataWindow oldDataWindow = dataWindow;
      dataWindow = builder.buildDataWindow(tableModel);
      dataWindow.setData("QUERY", query);
      dataWindow.setData("FILTER", filterObj);
      dataWindow.setEditMode(isEditMode);
      dataWindow.setEditable(isEditable);
      tabItem.setControl(dataWindow);
      oldDataWindow.dispose();
      // The rebuilt window has just been loaded from the database, so it starts with no pending
      // changes.
      dataWindow.setDirty(false);
      boolean noRecordsExists = false;
      if (tableModel.getRowModels().isEmpty()) {
          noRecordsExists = true;
      }

      if (noRecordsExists) {
          MsgDialog.showInfoDialog(null, DWBundle.INFORMATION, DWBundle.NO_RECORDS_EXISTS);
      }

      /**
       * In edit mode, keep a blank addable row at the bottom.
       */
      if (isEditMode) {
          dataWindow.getResultSetGrid().appendAddableRow(true);
      }
      dataWindow.getResultSetGrid().refreshUI();
      logger.info("Data Window refreshed for " + dataWindow.getIdentity());
      
      /* Move the focus back to the Console view after the refresh. */
      try {
		// Failure to show the console view is logged only; the refresh itself has already
		// completed.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.showView("org.eclipse.ui.console.ConsoleView");
	} catch (PartInitException e) {
		logger.error("Problem while restoring the focus to Console",e);
	}
  }
  
  /**
   * Returns the live columns with unsupported types removed, or null when
   * discardUnsupportedDataTypes reports status 1.
   */
  private List<ColumnModel> fetchColumnModels(ObjectIdentity identity) throws FMDB2Exception {
    List<ColumnModel> columnModels = dataSourceHandler.getColumnModels(identity);
    int status = discardUnsupportedDataTypes(columnModels);
    if (status == 0)
        return columnModels;
    return null;

  }
  
  /**
   * Returns null only when the dialog is shown and not closed with OK; otherwise the SQL comes
   * from the dialog or from SQLGenerator over all columns.
   */
  private String prepareSelectQuery(ObjectIdentity objIdentity, List<ColumnModel> columnModels, boolean showFilterDialog, LayoutFilterObject filterObj) {
   
      String sql = null;
      if(showFilterDialog) {
        DWLayoutFilterDialog dialog = new DWLayoutFilterDialog(null, objIdentity, columnModels);
        if (filterObj != null) {
        	dialog.setFilterObj(filterObj);
        }
        dialog.create();
        if (dialog.open() == Window.OK) {
	          sql = dialog.getSql();
	          filterObj = dialog.getFilterObj();
	          // On OK the dialog's filter, SQLID per object and active SQLID are stored;
	          // openObject picks up the filter from the tab folder's data slot.
	          tabFolder.setData(getTabFolderDataKey(objIdentity), filterObj);
	          Context.getInstance().setSQLID(objIdentity.getFQN(), dialog.getSQLID());
	          Context.getInstance().setActiveSQLID(dialog.getSQLID());
        }
        
      } else {
        sql = SQLGenerator.generateSelectQuery(objIdentity, columnModels);
      }
      return sql;
  }
  
  /**
   * Tabs carry their ObjectIdentity as data (set by createTabItem), so lookup relies on
   * ObjectIdentity.equals; returns null when no tab matches.
   */
  public CTabItem getTabItem(ObjectIdentity identity) {
    for (CTabItem item : tabFolder.getItems()) {
      if (item.getData().equals(identity)) {
        return item;
      }
    }
    return null;
  }
  
  private DataWindow buildDataWindow(ObjectIdentity objIdentity, List<ColumnModel> columnModels, List<RowModel> rowModels) {
    TableModel tableModel = new TableModel(columnModels, rowModels);
    DataWindowBuilder builder = new DataWindowBuilder(tabFolder, objIdentity);
    return builder.buildDataWindow(tableModel);
  }
  
  private CTabItem createTabItem(ObjectIdentity identity) {
    // SWT.CLOSE gives each tab a close button, which fires the close listener added in
    // addListeners.
    CTabItem item = new CTabItem(tabFolder, SWT.CLOSE | SWT.BORDER);
    item.setText(identity.getSimpleName());
    item.setData(identity);
    item.setToolTipText(identity.getFQN());
    if(CommonUtils.isView(identity)) {
      item.setImage(this.VIEW);
    } else if(CommonUtils.isAlias(identity)) {
      item.setImage(this.ALIAS);
    } else if(CommonUtils.isSynonym(identity)) {
      item.setImage(this.SYNONYM);
    } else {
      item.setImage(this.TABLE);
    }
    return item;
  }
  
  /**
   * Returns 0 to continue or 1 to abort. ROWID columns are dropped silently; other unsupported
   * types are dropped and listed in a cancellable warning, and a non-zero dialog result aborts. If
   * every column was dropped and some were listed, an error is shown and 1 is returned. If only
   * ROWID columns existed, the list ends up empty and 0 is returned.
   */
  private int discardUnsupportedDataTypes(List<ColumnModel> columnModels) throws FMDB2Exception {
    StringBuilder colsDiscarded = new StringBuilder();
    Iterator<ColumnModel> iterator = columnModels.iterator();
    while (iterator.hasNext()) {
      ColumnModel model = iterator.next();
      if (!DWUtils.supportedDatatypes.contains(model.getColType().trim().toUpperCase())) {
         
         if (model.getColType().trim().equalsIgnoreCase(DataType.ROWID.name().trim())) {
        	 iterator.remove();
        	 
         } else {
        	 colsDiscarded.append(model.getName());
             colsDiscarded.append(" of type ");
             colsDiscarded.append(model.getColType().trim());
             colsDiscarded.append(", ");
             colsDiscarded.append('\n');
             iterator.remove();
         }
      }
    }
    	  
    if(colsDiscarded.length() > 0 && !columnModels.isEmpty()) {
      // Each entry ends with ", \n", so deleting from length-3 to length-1 removes the last ", "
      // and keeps the final line break.
      colsDiscarded.delete(colsDiscarded.length() - 3, colsDiscarded.length() - 1);
      colsDiscarded.insert(0, DWBundle.MESSAGE_UNSUPPORTED_DATATYPES_DISCARDED + '\n');
	  if(!colsDiscarded.toString().isEmpty() && (MsgDialog.showWarningDialogWithCancel
	        		(null, DWBundle.WARNING, colsDiscarded.toString(), 0) != 0)) {
          return 1;
	  }
	  logger.info(colsDiscarded);
	} else if(colsDiscarded.length() > 0 && columnModels.isEmpty()) {
	  MsgDialog.showErrorDialog(null, DWBundle.ERROR, DWBundle.MESSAGE_HAS_ONLY_UNSUPPORTED_DATATYPES);
      return 1;
	}
    return 0;
  }
  
  private void checkUnsupportedDataTypes(List<ColumnModel> columnModels) throws FMDB2Exception {
    for (ColumnModel model : columnModels) {
      if(!DWUtils.supportedDatatypes.contains(model.getColType().trim().toUpperCase())) {
        throw new FMDB2Exception("Unsupported Datatype. Column \'"+model.getName()+"\' is of type "+model.getTypename()+".");
      }
    }
  }
  
  /**
   * Returns null when no tab is selected, for example after the last tab is closed.
   */
  public DataWindow getSelectedDataWindow() {
    CTabItem item = tabFolder.getSelection();
    return (item == null) ? null : (DataWindow) item.getControl();
  }
  
  private void postInitialization(DataWindow dataWindow) {
	  try {
		  ObjectIdentity identity = dataWindow.getIdentity();
    
		  boolean isDependentOnSingleTable = true;
          // Plain tables skip the dependency lookup and are always editable.
          if(CommonUtils.isAlias(identity) || CommonUtils.isView(identity) || CommonUtils.isSynonym(identity)) {
        	  List<String> srcTableInfo = dataSourceHandler.getDependencyOnSingleTable(identity);
        	  // A view counts as single-table when dependency info is returned, and its entries 1
        	  // and 2 give the base table name and creator. An alias or synonym counts as
        	  // single-table when its base object depends on nothing (null or an empty list).
        	  isDependentOnSingleTable = CommonUtils.isView(identity) ? (srcTableInfo != null) : (srcTableInfo == null || srcTableInfo.isEmpty());
        	  if(CommonUtils.isView(identity) && isDependentOnSingleTable) {
        		identity.setTbname(srcTableInfo.get(1));
        		identity.setTbcreator(srcTableInfo.get(2));
        	  }
        	  if(!isDependentOnSingleTable) {
        		dataWindow.showMessage(null, DWBundle.VIEW_CREATED_FROM_MULTIPLE_SOURCES);
        	  }
          }
          dataWindow.setEditable(isDependentOnSingleTable);
          
	  } catch (FMDB2Exception e) {
		// A failed dependency lookup is shown to the user but leaves the window's editable state
		// unchanged.
		e.printStackTrace();
		MsgDialog.showErrorDialog(null, MsgDialogBundle.ERROR_DIALOG_DEFAULT_TITLE, e.getMessage());
	  }
  }
  
  /**
   * Precondition: a tab for the identity must already be open, because getTabItem returns null
   * otherwise.
   */
  public DataWindow getDataWindow(ObjectIdentity identity) {
    return (DataWindow)getTabItem(identity).getControl();
  }
  
  private void addListeners() {
    this.tabFolder.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // Switching tabs refreshes the view's action states for the newly selected window.
        dataWindowView.triggerUpdateforActions();
        super.widgetSelected(e);
      }
    });
    
    this.tabFolder.addCTabFolder2Listener(new CTabFolder2Adapter() {
      public void close(CTabFolderEvent event) {
        // The close request acts on the currently selected window; if it cannot be closed, setting
        // event.doit to false cancels the close. Errors while closing the cached row set are
        // printed and do not stop the close.
        if(getSelectedDataWindow().canBeClosedOrRefreshed()) {
          logger.info(getSelectedDataWindow().getIdentity() + " is closed.");
          try {
            dataSourceHandler.closeCachedRowSet(getSelectedDataWindow().getIdentity());
          }
          catch (FMDB2Exception e) {
            e.printStackTrace();
          }
          catch (Exception e) {
            e.printStackTrace();
          }
          // When the last tab is closing, all view actions are disabled and connections are
          // released.
          if(tabFolder.getItems().length == 1) {
        	  dataWindowView.disableAllActions();
              dataSourceHandler.releaseConnections();
          }
          super.close(event);
        } else {
          event.doit = false;
        }
      }
    });
  }
  
  /**
   * Disposes tabs in order as long as each window allows closing, and stops at the first that
   * refuses. Tabs disposed before that point stay closed. Any exception makes the result false.
   */
  public boolean canUserLogout() {
     boolean canUserLogout = true;
   try {
     CTabItem[] itemArr = tabFolder.getItems();
     for (int i=0; i<itemArr.length; i++) {
       CTabItem tabItem = itemArr[i];
       DataWindow dataWindow = (DataWindow)tabItem.getControl();
     
       if(dataWindow.canBeClosedOrRefreshed()) {
         tabItem.dispose();
       } else {
        canUserLogout = false;
        break;
      }
    }
   } catch (Exception e) {
    canUserLogout = false;
    logger.error("Problem while finding if Data Window can be closed:" , e);
  }
   
    return canUserLogout;  
  }
  
  public CTabFolder getTabFolder() {
    return this.tabFolder;
  }
}
