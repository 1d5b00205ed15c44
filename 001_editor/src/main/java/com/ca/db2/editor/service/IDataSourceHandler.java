package com.ca.db2.editor.service;

import com.ca.db2.editor.common.FMDB2Exception;
import com.ca.db2.editor.ui.model.ColumnModel;
import com.ca.db2.editor.ui.model.DBObject;
import com.ca.db2.editor.ui.model.LparNode;
import com.ca.db2.editor.ui.model.ObjectIdentity;
import com.ca.db2.editor.ui.model.RowModel;
import com.ca.db2.editor.ui.model.SubsystemNode;
import com.ca.db2.editor.ui.utils.DBObjectType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Operations the data source explorer and editor use against a subsystem; implementations come
 * from DataSourceHandlerFactory.
 */
public interface IDataSourceHandler {
	
	public static final String cacopyright = "Copyright © 2016 Acme Vendor";	
	public void login(String profileName, String Url, String userName, String password) throws FMDB2Exception;
	
	public boolean logout() throws FMDB2Exception;
	
	public List<ColumnModel> getColumnModels(ObjectIdentity objectIdentity) throws FMDB2Exception;
	
	public List<RowModel> getRuntimeData(ObjectIdentity objectIdentity, List<ColumnModel> columnModels, String query) throws FMDB2Exception;
	
	/**
	 * Returns the next page of rows for an object whose data was already fetched with the given
	 * column models.
	 */
	public List<RowModel> paginate(ObjectIdentity objectIdentity, List<ColumnModel> columnModels) throws FMDB2Exception;

	public List<ColumnModel> updateColumnModelsWithXnetData(ObjectIdentity objectIdentity, List<ColumnModel> columnModels);
	
	/**
	 * Result is keyed by an integer index, each entry holding one constraint's values as a list.
	 */
	public Map<Integer, List<Object>> fetchUniqueConstraints(ObjectIdentity objectIdentity) throws FMDB2Exception;
	
	public boolean releaseConnections();
	
	
	/**
	 * Executes given DML statement for given object
	 * @param objectIdentity - table for which DML statement will be executed
	 * @param statement - insert statement to be executed 
	 * @return map of record number and generated key returned by inserted record
	 * @throws FMDB2Exception
	 */
	public Map<String, Integer> insert(ObjectIdentity objectIdentity, String statement) throws FMDB2Exception;
	
	/**
	*	Updates given SQL statement to DB2 for z/OS	
	*	@param  objectIdentity
	*	@param updatedStatement The updated statement
	*/
	public void update(ObjectIdentity objectIdentity, String updatedStatement) throws FMDB2Exception;
	
	/**
	 * Executes given DML delete statement.
 	 */
	public boolean delete(ObjectIdentity objectIdentity, String deleteStatement) throws FMDB2Exception;

	
	/**
	 * Executes given DML statement for given object and showOnOutputConsole is used to show the output in output console if showOnOutputConsole is true
	 * @param objectIdentity
	 * @param statements
	 * @param showOnOutputConsole
	 * @param numberofRows
	 * @throws Exception
	 */
	public Object execute(ObjectIdentity objectIdentity, String statements, boolean showOnOutputConsole, Integer numberofRows) throws Exception;

	/**
	 * Returns the list of subsystems for a given LPAR node.
	 * @param lparNode
	 * @return List<SubsystemNode>
	 * @throws FMDB2Exception
	 */
	public List<SubsystemNode> getSubsystems(LparNode lparNode, boolean isNonGroupMode) throws FMDB2Exception;
	
	/**
	 * Returns the LPARs.
	 * @return List<LparNode>
	 */
	public List<LparNode> getLpars();
	
	/**
	 * Returns the database objects with matching dashboard filter criteria for given SUBSYSTEM with given
	 * DB object types inside the objectTypeFilters list.
	 * @param subsystemNode
	 * @param dbObjectsFilter
	 * @param objectTypeFilters
	 * @return List<DBObject>
	 * @throws FMDB2Exception
	 */
	public List<DBObject> getDBObjects(SubsystemNode subsystemNode,	String dbObjectsFilter, ArrayList<DBObjectType> objectTypeFilters) throws FMDB2Exception;

	/**
	 * Returns CREATORs and/or TABLE NAMEs linked to a specified table
	 * @param objectIdentity
	 * @throws FMDB2Exception
	 */
	public List<String> getDependencyOnSingleTable(ObjectIdentity objectIdentity) throws FMDB2Exception;

	/**
	 * Returns the properties of any object like table, view
	 * @param objectIdentity
	 * @throws FMDB2Exception
	 */
	public Map<String, Object> getProperties(ObjectIdentity objectIdentity) throws FMDB2Exception;
	
	/**
	 * Returns whether the offering is licensed.
	 */
	public boolean isLicensed();
	
	/**
	 * Looks up one column's catalog properties by name for the given object.
	 */
	public Map<String, Object> getColumnProperties(ObjectIdentity identity, String columnName) throws FMDB2Exception;
	public List<ColumnModel> getColumns(ObjectIdentity identity) throws FMDB2Exception;	
	/**
	 * Returns further rows for the identity, keyed by row number, the same shape prepareDBObjects
	 * accepts for object lists.
	 */
	public HashMap<Integer, List<Object>> fetchMore(ObjectIdentity identity) throws FMDB2Exception;
	/**
	 * Reads DECP settings from the given path.
	 */
	public void loadDECPProperties(String path) throws FMDB2Exception;
	/**
	 * Releases the cached row set held for the identity; call once its rows are no longer needed.
	 */
	public void closeCachedRowSet(ObjectIdentity identity) throws FMDB2Exception;
}
