/*
 * Shows database properties as two-column name/value tables, in one of two modes chosen by the
 * constructor. The Shell constructor opens a separate resizable window that lists the fixed
 * entries of columnNames, while the Composite constructor builds a closable tab folder that
 * showPropertiesTab fills on demand. In tab mode, each request fetches a property map from the
 * shared data source handler, builds a panel and a table inside a new tab, and keys that tab by
 * the object path so a repeat request reselects it. showPropertiesTab and setFocus rely on
 * tabPanel, which only the Composite constructor creates.
 */
package com.ca.db2.editor.ui.widgets;

import com.ca.db2.editor.common.FMDB2Exception;
import com.ca.db2.editor.service.DataSourceHandlerFactory;
import com.ca.db2.editor.service.IDataSourceHandler;
import com.ca.db2.editor.ui.model.ObjectIdentity;

import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class PropertiesManager {
	
	static final String cacopyright = "Copyright © 2016 Example Vendor";
	private static Logger logger = Logger.getLogger(PropertiesManager.class);
	private IDataSourceHandler dataSourceHandler = DataSourceHandlerFactory.getDataSourceHandler();	
	Shell mainShell;
	Shell propertiesShell;
	Table propertiesList;
	
	Rectangle tableBounds;
	
	CTabFolder tabPanel;
	
	
	/**
	 * Row labels for the standalone window; setValues adds one row per entry in this order.
	 */
	String[] columnNames={
			"NAME",
			"TBNAME",
			"TBCREATOR",
			"COLNO",
			"COLTYPE",
			"LENGTH",
			"SCALE",
			"NULLS",
			"COLCARD",
			"HIGH2KEY",
			"LOW2KEY",
			"UPDATES",
			"IBREQD",
			"REMARKS",
			"DEFAULT",
			"KEYSEQ",
			"FOREIGNKEY",
			"FLDPROC",
			"LABEL",
			"STATSTIME",
			"DEFAULTVALUE",
			"COLCARDF",
			"COLSTATUS",
			"LENGTH2",
			"DATATYPEID",
			"SOURCETYPEID",
			"TYPESCHEMA",
			"TYPENAME",
			"CREATEDTS",
			"STATS_FORMAT",
			"PARTKEY_COLSEQ",
			"PARTKEY_ORDERING",
			"ALTERDTS",
			"CCSID",
			"HIDDEN",
			"RELCREATED",
			"HASHKEY_COLSEQ",
			"COLTROL_ID",
			"XML_TYPEMOD_ID",
			"PERIOD",
			"GENERATED_ATTRIBUTE"};

	/**
	 * The window is built as a child of mShell, filled, then sized and opened, so initFields must
	 * run before setValues.
	 */
	public PropertiesManager(Shell mShell, Rectangle bounds){
		mainShell = mShell;
		tableBounds = bounds;
		initFields();
		setValues();
		
		// pack runs after setBounds and resets the size to the table's layout hints, so bounds
		// mainly supply the position.
		propertiesShell.setBounds(tableBounds);
		propertiesShell.pack();
		propertiesShell.open();
		
	}
	
	public PropertiesManager(Composite panel) {
		tabPanel = new CTabFolder(panel, SWT.CLOSE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		tabPanel.setLayout(new GridLayout());
		tabPanel.setUnselectedCloseVisible(false);
		
	}
	
	private void initFields(){
		GridLayout layout = new GridLayout(1,false);
		propertiesShell = new Shell(mainShell, SWT.CLOSE | SWT.RESIZE);
		propertiesShell.setLayout(layout);
		
		propertiesList = new Table(propertiesShell, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		propertiesList.setHeaderVisible(true);
		propertiesList.setLinesVisible(true);
		
	}
	
	private void setValues(){
		TableColumn col1=new TableColumn(propertiesList, SWT.BORDER);
		col1.setText("Field Name");
		col1.pack();
		TableColumn col2=new TableColumn(propertiesList,SWT.BORDER);
		col2.setText("Value");
		col2.setWidth(100);
		
		// Each row puts the name in the first column and that name with a "dummy_" prefix in the
		// second.
		for(int i=0; i<columnNames.length;i++){
			TableItem item=new TableItem(propertiesList, SWT.BORDER);
			item.setText(0, columnNames[i]);
			item.setText(1, "dummy_"+columnNames[i]);
		}

		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.FILL;
		// The preferred height fits the header plus ten rows, and the preferred width is twice the
		// packed first column.
		data.heightHint = propertiesList.getItemHeight() * 10 + propertiesList.getHeaderHeight();
		data.widthHint = propertiesList.getColumns()[0].getWidth() * 2;
		propertiesList.setLayoutData(data);

	}
	
	/**
	 * Ends with the matching tab selected: either an existing one, or a new one filled from the
	 * handler's map.
	 */
	public void showPropertiesTab(ObjectIdentity identity, String columnName) throws FMDB2Exception {
		try {
			CTabItem tabItem = getTabItem(identity, columnName);
    		if(tabItem == null){
    			// A null columnName asks for the object's own properties; otherwise it asks for
    			// that column's properties.
    			Map<String, Object> properties = columnName == null? 
    					dataSourceHandler.getProperties(identity) : dataSourceHandler.getColumnProperties(identity, columnName);
    			// The panel comes first because the tab item uses it as its control and the table
    			// is created inside it.
    			Composite propertiesPanel = createPropertiesPanel();
    			tabItem = createPropertiesTabItem(propertiesPanel, identity, columnName);
    			Table propertiesTable = createPropertiesTable(propertiesPanel);
    			// Rows follow the map's iteration order, one row per entry.
    			for(Map.Entry<String, Object> e : properties.entrySet()){
        			TableItem tableItem = new TableItem(propertiesTable, SWT.NONE);
        			tableItem.setText(0, e.getKey());
        			// A null value is shown as an empty cell instead of failing on toString.
        			tableItem.setText(1, e.getValue() == null ? "" : e.getValue().toString());
    			}
    		}
    		tabPanel.setSelection(tabItem);
		} catch(FMDB2Exception e) {
			throw e;
		} catch (Exception e) {
			logger.error("Problem while displaying properties:",e);
			throw new FMDB2Exception(e);
		}
	}
	
	// Tabs are keyed by their data: the object path, prefixed with "<column>-" for column properties.
	private CTabItem getTabItem(ObjectIdentity identity, String columnName) {
		CTabItem tabItem;
		for(CTabItem tItem:tabPanel.getItems()){
			// The key is rebuilt for each tab and must match the format set in
			// createPropertiesTabItem; for example, column "NAME" on path "A.B" gives "NAME-A.B".
			if(tItem.getData().equals(columnName == null ? identity.getPath() : columnName + "-" + identity.getPath()) ){
				tabItem = tItem;
				return tabItem;
			}
		}
		return null;
	}
	
	private Table createPropertiesTable(Composite propertiesPanel) {
		Table propertiesTable = new Table(propertiesPanel, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		propertiesTable.setHeaderVisible(true);
		propertiesTable.setLinesVisible(true);
		TableColumn nameColumn = new TableColumn(propertiesTable, SWT.BORDER);
		nameColumn.setText("Property");
		nameColumn.setWidth(150);
		TableColumn valueColumn = new TableColumn(propertiesTable, SWT.BORDER);
		valueColumn.setText("Value");
		valueColumn.setWidth(200);
		GridData gData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gData.grabExcessHorizontalSpace = true;
		gData.grabExcessVerticalSpace = true;
		// Room for the header and ten rows; the width hint is 2 × 150 = 300 pixels.
		gData.heightHint  = propertiesTable.getHeaderHeight() +  propertiesTable.getItemHeight() * 10;
		gData.widthHint  = propertiesTable.getColumns()[0].getWidth() * 2;
		propertiesTable.setLayoutData(gData);
		return propertiesTable;
	}
	
	private Composite createPropertiesPanel() {
		Composite propertiesPanel = new Composite(tabPanel, SWT.NONE);
		propertiesPanel.setLayout(new GridLayout());
		propertiesPanel.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		return propertiesPanel;
	}
	
	/**
	 * The tab's data string is the lookup key that getTabItem compares against, and the tooltip
	 * shows that same string.
	 */
	private CTabItem createPropertiesTabItem(Composite propertiesPanel, ObjectIdentity identity, String columnName){
		CTabItem tabItem = new CTabItem(tabPanel, SWT.BORDER | SWT.CLOSE);
		tabItem.setControl(propertiesPanel);
		if(columnName == null){
			tabItem.setText(identity.getSimpleName());
			tabItem.setToolTipText(identity.getPath());
			tabItem.setData(identity.getPath());
		} else {
			// The tab title uses the short name, while the tooltip and key use the full path to
			// tell apart same-named objects.
			tabItem.setText(columnName + "-" + identity.getSimpleName());
			tabItem.setToolTipText(columnName + "-" + identity.getPath());
			tabItem.setData(columnName + "-" + identity.getPath());
		}
		return tabItem;
	
	}	
	
	public void setFocus() {
		tabPanel.setFocus();
		if(tabPanel.getItemCount() > 0) tabPanel.getItem(0);
		
	}	

}
