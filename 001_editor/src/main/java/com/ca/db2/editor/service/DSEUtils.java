/*
 * Turns catalog query results into tree node objects for tables, views, aliases and synonyms,
 * groups those nodes by creator, and offers node type checks and access to the explorer view. Both
 * prepareDBObjects overloads read six values per row in the order name, creator, type, table
 * creator, table name, location, which matches the column order of the catalog queries in
 * IQueries. Rows with any other type code are dropped. categorizeByCreator then takes either
 * overload's output and buckets it for display under creator nodes.
 */
package com.ca.db2.editor.service;

import com.ca.db2.editor.ui.model.AliasNode;
import com.ca.db2.editor.ui.model.CreatorNode;
import com.ca.db2.editor.ui.model.DBObject;
import com.ca.db2.editor.ui.model.GroupNode;
import com.ca.db2.editor.ui.model.ITreeNode;
import com.ca.db2.editor.ui.model.LparNode;
import com.ca.db2.editor.ui.model.SubsystemNode;
import com.ca.db2.editor.ui.model.SynonymNode;
import com.ca.db2.editor.ui.model.TableNode;
import com.ca.db2.editor.ui.model.ViewNode;
import com.ca.db2.editor.ui.utils.CommonUtils;
import com.ca.db2.editor.ui.utils.DBObjectType;
import com.ca.db2.editor.ui.widgets.DataSourceExplorer;
import com.ca.db2.editor.views.DSEView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.CachedRowSet;

public class DSEUtils {
	static final String cacopyright = "Copyright © 2016 Acme Vendor"; 
	
	/**
	 * Finds the open view by its ID and casts it; getDataSourceExplorer and refreshDSE both depend
	 * on this lookup.
	 */
	public static DSEView getView() {
		return (DSEView) CommonUtils.getView("com.ca.db2.editor.views.DSEView");
	}
	
	public static DataSourceExplorer getDataSourceExplorer() {
		return getView().getExplorer();
	}
	
	/**
	 * Builds nodes from a map of row number to column values, keeping the map's iteration order; a
	 * null or empty map gives an empty list.
	 */
	public static List<DBObject> prepareDBObjects(String lpar, String ssid, Map<Integer, List<String>> xNetOutput) {
		List<DBObject> objects = new ArrayList<>();
		List<String> values;
		String name; String creator; String type; String tbcreator; String tbname; String location;
		if (xNetOutput == null || xNetOutput.isEmpty())	return objects;
		for (Map.Entry<Integer, List<String>> entry : xNetOutput.entrySet()) {
			// Skips entries whose value is null; any non-null value passes, since the map's type
			// already fixes it as a List.
			if (entry.getValue() instanceof List) {
				values =  entry.getValue();
				name = values.get(0); creator =  values.get(1); type = values.get(2); 
				tbcreator = values.get(3); tbname = values.get(4); location = values.get(5);
				if (DBObjectType.TABLE.getType().equals(type)) {
					objects.add(new TableNode(lpar, ssid, creator, name, tbcreator, tbname));
				} else if (DBObjectType.VIEW.getType().equals(type)) {
					objects.add(new ViewNode(lpar, ssid, creator, name, tbcreator, tbname));
				} else if (DBObjectType.ALIAS.getType().equals(type)) {
					// Keeps an alias only when its location is empty or begins with the subsystem
					// ID, for example with ssid DB2A a location of DB2AREMOTE is kept and DB2B is
					// skipped.
					if (!location.isEmpty() && !location.startsWith(ssid)) continue;
					objects.add(new AliasNode(lpar, ssid, creator, name, tbcreator, tbname));
				} else if (DBObjectType.SYNONYM.getType().equals(type)) {
					objects.add(new SynonymNode(lpar, ssid, creator, name, tbcreator, tbname));
				}
			}
		}
		return objects;
	}
	
	/**
	 * Same mapping as the map overload but read from a row set by column index 1 to 6; any
	 * exception is printed and the nodes built so far are returned.
	 */
	public static List<DBObject> prepareDBObjects(String lpar, String ssid, CachedRowSet rs) {
		List<DBObject> objects = new ArrayList<>();
		try{
			String name; String creator; String type; String tbcreator; String tbname; String location;
			if (rs == null)	return objects;
			while(rs.next()) {
				name = rs.getString(1); creator = rs.getString(2); type = rs.getString(3); 
				tbcreator = rs.getString(4); tbname = rs.getString(5); location = rs.getString(6);
				if (DBObjectType.TABLE.getType().equals(type)) {
					objects.add(new TableNode(lpar, ssid, creator, name, tbcreator, tbname));
				} else if (DBObjectType.VIEW.getType().equals(type)) {
					objects.add(new ViewNode(lpar, ssid, creator, name, tbcreator, tbname));
				} else if (DBObjectType.ALIAS.getType().equals(type)) {
					// Same location rule as the map overload, so the two sources give the same
					// nodes for the same rows.
					if (!location.isEmpty() && !location.startsWith(ssid)) continue;
					objects.add(new AliasNode(lpar, ssid, creator, name, tbcreator, tbname));
				} else if (DBObjectType.SYNONYM.getType().equals(type)) {
					objects.add(new SynonymNode(lpar, ssid, creator, name, tbcreator, tbname));
				}
			}
		} catch(Exception e) {	e.printStackTrace();	}
		return objects;
	}
		
	/**
	 * Groups objects by creator, uppercased and trimmed, so " sysadm" and "SYSADM" share one
	 * bucket; LinkedHashMap keeps creators in the order first seen, and each bucket keeps input
	 * order.
	 */
	public static Map<String, List<DBObject>> categorizeByCreator(List<? extends DBObject> dbObjects) {
		Map<String, List<DBObject>> map = new LinkedHashMap<>();
		List<DBObject> objects ;
		String creator;
		for (DBObject o : dbObjects) {
			creator = o.getCreator().toUpperCase().trim();
			objects = map.get(creator);
			if (objects == null) {
				objects = new ArrayList<>();
				map.put(creator, objects);
			}
			objects.add(o);
		}
		return map;
	}
	
	/**
	 * Passes the loaded LPAR and its subsystems to the explorer so its tree is rebuilt after a
	 * profile loads.
	 */
	public static void refreshDSE(LparNode node, List<SubsystemNode> subsystemNodes) {
		getDataSourceExplorer().refreshOnProfileLoad(node, subsystemNodes);
	}
		
	/**
	 * DSE nodes type utility methods
	 */
	
	public static boolean isLpar(ITreeNode node) {
		return node instanceof LparNode;
	}
	
	public static boolean isSubsystem(ITreeNode node) {
		return node instanceof SubsystemNode;
	}
	
	public static boolean isCreator(ITreeNode node) {
		return node instanceof CreatorNode;
	}
	
	public static boolean isGroup(ITreeNode node) {
		return node instanceof GroupNode;
	}
	
	/**
	 * Checks whether given object node is table or not.
	 */
	public static boolean isTable(ITreeNode node) {
		return node instanceof TableNode;
	}
	
	/**
	 * Checks whether given object node is view or not.
	 */
	public static boolean isView(ITreeNode node) {
		return node instanceof ViewNode;
	}
	
	public static boolean isAlias(ITreeNode node) {
		return node instanceof AliasNode;
	}
	
	public static boolean isSynonym(ITreeNode node) {
		return node instanceof SynonymNode;
	}	
	
	
}
