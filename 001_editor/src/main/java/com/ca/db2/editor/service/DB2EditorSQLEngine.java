package com.ca.db2.editor.service;

import Xnet.XnetRowsetColumn;

import com.ca.db2.editor.common.DataType;
import com.ca.db2.editor.ui.model.ColumnModel;
import com.ca.db2.editor.ui.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 *	Functionality to build the SQL for
 * - Querying DB2 catalog tables and user tables.
 * - Extracting name and type of columns from database.
 */
public class DB2EditorSQLEngine {
	
	static final String cacopyright = "Copyright \u00A9 2016 CA";
	private static Logger logger = Logger
			.getLogger(DB2EditorSQLEngine.class);

	
	/**
	 * Keywords carry surrounding spaces so pieces can be concatenated without extra separators.
	 */
	private static String SQL_SELECT = "SELECT ";
	private static String SQL_SELECT_ALL_COLUMNS = " * ";
	private static String SQL_SELECT_FROM = " FROM ";
	private static String SQL_SELECT_WHERE = " WHERE ";
	private static String SQL_SELECT_ORDER = " ORDER BY ";
	private static String SQL_SELECT_AND = " AND ";
	private static String SQL_SELECT_LIKE = " LIKE ";

	/**
	 * Default catalog tables
	 */
	public static String SYSSTOGROUP = "SYSIBM.SYSSTOGROUP";
	public static String SYSDATABASE = "SYSIBM.SYSDATABASE";
	public static String SYSTABLESPACE = "SYSIBM.SYSTABLESPACE";
	public static String SYSTABLES = "SYSIBM.SYSTABLES";
	public static String SYSVIEWS = "SYSIBM.SYSVIEWS";
	public static String SYSSYNONYMS = "SYSIBM.SYSSYNONYMS";
	public static String SYSCOLUMNS = "SYSIBM.SYSCOLUMNS";

	public static String OBJECT_TYPE_SG = "Storage Group";
	public static String OBJECT_TYPE_DB = "Database";
	public static String OBJECT_TYPE_TS = "Tablespace";
	public static String OBJECT_TYPE_T = "Table";
	public static String OBJECT_TYPE_VW = "Views";
	public static String OBJECT_TYPE_SY = "Synonyms";
	public static String OBJECT_TYPE_AL = "Alias";

	/* SYSTABLES - DB2 ONLY */
	// COLUMNS
	public static int DB2_SYSTABLES_NAME_COLNO = 0;
	/**
	 * Indices follow the column order NAME, CREATOR, TYPE that addColumns selects for SYSTABLES.
	 */
	public static int DB2_SYSTABLES_CREATOR_COLNO = 1;
	public static int DB2_SYSTABLES_TYPE_COLNO = 2;
	public static int DB2_SYSTABLES_DBNAME_COLNO = 3;

	/* SYSDATABSE - DB2 ONLY */
	public static int DB2_SYSDATABASE_DBNAME_COLNO = 0;

	/* SYSVIEWS - DB2 ONLY */
	public static int DB2_SYSVIEWS_NAME_COLNO = 0;
	public static int DB2_SYSVIEWS_CREATOR_COLNO = 1;

	/* SYSSYNONYMS - DB2 ONLY */
	public static int DB2_SYSSYNONYMS_NAME_COLNO = 0;
	public static int DB2_SYSSYNONYMS_CREATOR_COLNO = 1;

	/* DB2 data type names */
	public static String DB2_DATATYPE_CHAR = "CHAR";
	public static String DB2_DATATYPE_VARCHAR = "VARCHAR";
	public static String DB2_DATATYPE_TIMESTAMP = "TIMESTAMP";
	public static String DB2_DATATYPE_INTEGER = "INTEGER";
	public static String DB2_DATATYPE_SMALLINT = "SMALLINT";
	public static String DB2_DATATYPE_DECIMAL = "DECIMAL";

	String catalogSpecificType;
	String sql;
	String columnNameList = "";

	/**
	 * Method checks if the table is a catalogue and returns catalogue name , else NULL
	 * 
	 * @param tableName
	 */
	public String getCatalogueTable(String tableName) {
		String returnValue = null;

		// tableName must be non-null. Views and Alias also map to SYSTABLES and are told apart
		// later by a TYPE filter. Any other name, such as a user table, yields null.
		if (tableName.equals(OBJECT_TYPE_SG))
			returnValue = SYSSTOGROUP;
		else if (tableName.equals(OBJECT_TYPE_DB))
			returnValue = SYSDATABASE;
		else if (tableName.equals(OBJECT_TYPE_TS))
			returnValue = SYSTABLESPACE;
		else if (tableName.equals(OBJECT_TYPE_T))
			returnValue = SYSTABLES;
		else if (tableName.equals(OBJECT_TYPE_VW))
			returnValue = SYSTABLES;
		else if (tableName.equals(OBJECT_TYPE_AL))
			returnValue = SYSTABLES;
		else if (tableName.equals(OBJECT_TYPE_SY))
			returnValue = SYSSYNONYMS;

		return returnValue;
	}

	/**
	 * Query which has to be run to get different columns (NAME, COLTYPE)
	 *
	 * @return SELECT statement on SYSIBM.SYSCOLUMNS ordered by COLNO
	 */
	public String getQueryForOrderColumnsRetrieval(String tableName, String creatorName) throws Exception {
		String tName = null;
		int index = 0;
		if (tableName == null) {
			throw new Exception("Invalid table name supplied");
		}
		tName = getCatalogueTable(tableName);
		if (tName == null) {
			tName = tableName;
		} else {
			// Splits the qualified catalog name, e.g. "Table" gives SYSIBM.SYSTABLES, creator
			// "SYSIBM" when none is given, and TBNAME "SYSTABLES". Non-catalog names are used
			// whole, so they must be bare table names.
			index = tName.indexOf('.');
			if (creatorName == null) {
				creatorName = tName.substring(0, index);
			}
			tName = tName.substring(index + 1);
		}
		String sql = "";

		sql += SQL_SELECT;
		sql += " NAME" + "," + "COLTYPE ";
		sql += SQL_SELECT_FROM;
		sql += " SYSIBM.SYSCOLUMNS ";
		sql += SQL_SELECT_WHERE;
		sql += "TBNAME" + "=" + "'" + CommonUtils.escapeSpecialCharacters(tName) + "'";

		if (creatorName != null) {
			sql += SQL_SELECT_AND + "TBCREATOR" + "=" + "'" + CommonUtils.escapeSpecialCharacters(creatorName) + "'";
		}
		sql += " order by COLNO";
		return sql;
	}

	/**
	 *
	 * Method returns SQL statement for catalogue table. Columns are contructed based on the catalogue table type
	 *
	 * @param TableName
	 * @param ObjectName
	 * @param CreatorName
	 * @return Select SQL String to be executed for catalogue tables
	 */
	public String getSELECTSQLForCatalogueTable(String TableName, String ObjectName, String CreatorName, String WhereClause, String OrderBy[]) {
		String sql = null;

		boolean whereClauseAdded = false;

		// TableName must be one of the object-type labels. Otherwise tableName is null and
		// addColumns throws. Only SYSTABLES-based types get WHERE and ORDER BY; other catalogs
		// return just SELECT ... FROM.
		String tableName = getCatalogueTable(TableName);

		/**
		 * Create the first part of the sql with keyword 'SELECT'
		 */
		sql = SQL_SELECT;

		/*
		 * SELECT <Columns>
		 */
		sql = addColumns(sql, tableName);

		/** FROM <Table> **/
		sql += SQL_SELECT_FROM + tableName;

		/**
		 * WHERE <condition> NAME LIKE ObjectName.
		 **/
		if (tableName.equals(SYSTABLES)) {
			if (ObjectName != null && ObjectName.length() > 0) {

				sql += SQL_SELECT_WHERE + getObjectColumnName(TableName);

				if (ObjectName.contains("%")) {
					sql += SQL_SELECT_LIKE + "'" + CommonUtils.escapeSpecialCharacters(ObjectName) + "'";
				} else {
					sql += "=" + "'" + CommonUtils.escapeSpecialCharacters(ObjectName) + "'";
				}

				whereClauseAdded = true;

			}

			if (CreatorName != null && CreatorName.length() > 0) {
				// The creator is upper-cased and compared with UPPER(CREATOR), so this match
				// ignores case, unlike in getSQLFor.
				CreatorName = CreatorName.toUpperCase();

				if (whereClauseAdded) {
					sql += SQL_SELECT_AND;
					/**
					 * If a prefix search is required for OWNER/CREATO use the keyword
					 * 'LIKE'. Else use '='
					 */
					if (CreatorName.contains("%")) {
						sql += "UPPER(CREATOR) " + SQL_SELECT_LIKE + "'"
								+ CommonUtils.escapeSpecialCharacters(CreatorName) + "'";
					} else {
						sql += "UPPER(CREATOR) " + "=" + "'" + CommonUtils.escapeSpecialCharacters(CreatorName)
								+ "'";
					}
				} else {
					sql += SQL_SELECT_WHERE;

					if (CreatorName.contains("%")) {
						sql += "UPPER(CREATOR)" + SQL_SELECT_LIKE + "'"
								+ CommonUtils.escapeSpecialCharacters(CreatorName) + "'";
					} else {
						sql += "UPPER(CREATOR)" + " " + "=" + "'"
								+ CommonUtils.escapeSpecialCharacters(CreatorName) + "'";
					}

					whereClauseAdded = true;
				}

			}

			// WhereClause is inserted as given, so it must already be a complete SQL predicate.
			if (WhereClause != null && WhereClause.length() > 0) {
				if (whereClauseAdded) {
					sql += SQL_SELECT_AND + WhereClause;
				} else {
					sql += SQL_SELECT_WHERE + WhereClause;
					whereClauseAdded = true;
				}
			}

			// "Table" gives TYPE <> 'A' AND TYPE <> 'V'. "Views" and "Alias" select their single
			// type.
			String typeFilter = TableName.equals(OBJECT_TYPE_VW) ? "TYPE = 'V'"
					: TableName.equals(OBJECT_TYPE_AL) ? "TYPE = 'A'"
					: "TYPE <> 'A'" + SQL_SELECT_AND + "TYPE <> 'V'";
			if (whereClauseAdded) {
				sql += SQL_SELECT_AND + typeFilter;
			} else {
				sql += SQL_SELECT_WHERE + typeFilter;
				whereClauseAdded = true;
			}

			/** If the sort columns are not available, refer to default column **/
			if (OrderBy == null || OrderBy.length <= 0) {
				sql += SQL_SELECT_ORDER + " NAME ";
			}
			else {
				sql += SQL_SELECT_ORDER;
				// Sort terms are joined as given, e.g. {"NAME","CREATOR"} gives " ORDER BY
				// NAME,CREATOR".
				for (int i = 0; i < OrderBy.length; i++) {

					sql += OrderBy[i];

					if (i + 1 < OrderBy.length) {
						sql += ",";
					}

				}
			}
			
		}

		return sql;
	}

	private String addColumns(String SQL, String tableName) {
		if (tableName.equals(SYSTABLES) || tableName.equals(SYSSYNONYMS)) {
			SQL += " NAME, CREATOR, TYPE ";
		} else if (tableName.equals(SYSDATABASE)) {
			SQL += " NAME ";
		} else {
			SQL += SQL_SELECT_ALL_COLUMNS;
		}
		return SQL;
	}

	public String getSQL(String TableName, String ObjectName, String CreatorName, String WhereClause,
			String[] OrderBy, List<ColumnModel> columns)
	{
		// columns must be non-null here. For SELECT *, call getSQLFor with a null list.
		List<String> columnList = new ArrayList<String>(columns.size());
		for ( ColumnModel model : columns ) {
			columnList.add(model.getName());
		}
		return getSQLFor(TableName, ObjectName, CreatorName, WhereClause, OrderBy, columnList);
	}
	
	/**
	 * Method to construct the SQL with below operations,
	 *	SELECT
	 *	FROM
	 *	WHERE
	 *	ORDER BY
	 *
	 * @param TableName
	 * @param ObjectName
	 * @param CreatorName
	 * @param WhereClause
	 * @param OrderBy
	 * @return SQL Select statement
	 */
	public String getSQLFor(String TableName, String ObjectName, String CreatorName, String WhereClause,
			String[] OrderBy, List<String> columnList)
	{

		boolean whereClauseAdded = false;

		/**
		 * If the table is catalog use the catalog name. If not use Full Table
		 * name.
		 */
		String tableName = getCatalogueTable(TableName);

		// A non-catalog TableName is taken as the full qualified name, e.g. "USER1.PDSMEM".
		if (tableName == null) {
			tableName = TableName;
		}

		// Quote the creator and table name parts
		tableName = reformatTableNameAndCreator(tableName);

		/**
		 * Check column list, 
		 * if it is null, query will be SELECT * FROM table
		 * otherwise, query will be constructed by using columnList elements
		 * 		ex. SELECT  PDSNAME, PDSMEMO FROM USER1.PDSMEM
		 */
		if (columnList == null) {
			// The statement is also kept in the sql field, replaced on each call.
			sql = SQL_SELECT + SQL_SELECT_ALL_COLUMNS + SQL_SELECT_FROM + tableName;
		}
		else {
			sql = SQL_SELECT + getColumnNamesAsString(columnList) + SQL_SELECT_FROM + tableName;
		}

		/** WHERE <condition> NAME LIKE ObjectName. **/
		if (ObjectName != null && ObjectName.length() > 0) {

			sql += SQL_SELECT_WHERE + getObjectColumnName(TableName);

			if (ObjectName.contains("%")) {
				sql += SQL_SELECT_LIKE + "'" + CommonUtils.escapeSpecialCharacters(ObjectName) + "'";
			} else {
				sql += "=" + "'" + CommonUtils.escapeSpecialCharacters(ObjectName) + "'";
			}

			whereClauseAdded = true;

		}

		if (CreatorName != null && CreatorName.length() > 0) {

			if (whereClauseAdded) {
				sql += SQL_SELECT_AND;

				/**
				 * If a prefix search is required for OWNER/CREATO use the
				 * keyword 'LIKE'. Else use '='
				 */
				if (CreatorName.contains("%")) {
					sql += "CREATOR " + SQL_SELECT_LIKE + "'" + CommonUtils.escapeSpecialCharacters(CreatorName)
							+ "'";
				} else {
					sql += "CREATOR " + "=" + "'" + CommonUtils.escapeSpecialCharacters(CreatorName) + "'";
				}
			} else {
				sql += SQL_SELECT_WHERE;

				if (CreatorName.contains("%")) {
					sql += "CREATOR " + SQL_SELECT_LIKE + "'" + CommonUtils.escapeSpecialCharacters(CreatorName)
							+ "'";
				} else {
					sql += "CREATOR " + "=" + "'" + CommonUtils.escapeSpecialCharacters(CreatorName) + "'";
				}

				whereClauseAdded = true;
			}

		}

		if (WhereClause != null && WhereClause.length() > 0) {
			if (whereClauseAdded) {
				sql += SQL_SELECT_AND + WhereClause;
			} else {
				sql += SQL_SELECT_WHERE + WhereClause;
				whereClauseAdded = true;
			}
		}

		// This is reset on each call so a filter from the previous call does not carry over.
		catalogSpecificType = null;
		if (getCatalogueTable(TableName) != null) {
			if (TableName.equals("Table")) {
				// This is the same filter as the two-condition form in
				// getSELECTSQLForCatalogueTable.
				catalogSpecificType = "TYPE NOT IN ('A','V')";
			} else if (TableName.equals("Views")) {
				catalogSpecificType = "TYPE = 'V'";
			} else if (TableName.equals("Alias")) {
				catalogSpecificType = "TYPE = 'A'";
			}
		}

		if (catalogSpecificType != null) {
			if (whereClauseAdded) {
				sql += SQL_SELECT_AND + catalogSpecificType;
			} else {
				sql += SQL_SELECT_WHERE + catalogSpecificType;
				whereClauseAdded = true;
			}
		}

		/**
		 * If the sort columns are not available, refer to default column
		 */
		if (OrderBy == null || OrderBy.length <= 0) {
			/**
			 * Only SYSIBM.SYSTABLES based objects get a default sort on NAME
			 */
			if (getCatalogueTable(TableName) != null
					&& getCatalogueTable(TableName).equals(SYSTABLES)) {
				// Without sort terms, queries on user tables and non-SYSTABLES catalogs are left
				// unordered.
				sql += SQL_SELECT_ORDER + " NAME ";
			}

		} else {
			sql += SQL_SELECT_ORDER;
			for (int i = 0; i < OrderBy.length; i++) {

				sql += OrderBy[i];

				if (i + 1 < OrderBy.length) {
					sql += ",";
				}

			}
		}

		return sql;
	}

	public String getObjectColumnName(String tableName) {
		// The argument is ignored. The surrounding spaces are needed because callers concatenate
		// directly after WHERE.
		return " NAME ";
	}

	/**
	 * Returns the SQL statement to get column attributes
	 *
	 * @param columnName
	 * @param tbName
	 * @param tbCreator
	 */
	public String getColumnPropertiesSQL(String columnName, String tbName, String tbCreator) {

		String sql = null;

		sql = SQL_SELECT + SQL_SELECT_ALL_COLUMNS + SQL_SELECT_FROM + SYSCOLUMNS + SQL_SELECT_WHERE
				+ "NAME='" + CommonUtils.escapeSpecialCharacters(columnName) + "' " + SQL_SELECT_AND + "TBNAME='" + CommonUtils.escapeSpecialCharacters(tbName) + "' "
				+ SQL_SELECT_AND + "TBCREATOR='" + CommonUtils.escapeSpecialCharacters(tbCreator) + "' ";

		return sql;
	}

	/**
	 * This method appends the value for the related column based on
	 * the column type. CHAR, VARCHAR and DATE values are quoted.
	 * Note: Column Type is not passed as XNetDataType type.
	 *
	 * @param SQL
	 * @param nValue
	 * @param colType
	 */
	private String appendValue(String SQL, String nValue, String colType) {

		String sql = null;

		// CHAR, VARCHAR and the DataType.DATE name are quoted. Any other type is appended bare,
		// e.g. "42 ".
		if (colType.equals(DB2_DATATYPE_CHAR) || colType.equals(DB2_DATATYPE_VARCHAR))
			sql = SQL + "'" + nValue + "' ";

		else if(colType.equals(DataType.DATE.toString()))
			sql = SQL + "'" + nValue + "' ";
		
		else
			sql = SQL + nValue + " ";

		return sql;
	}

	private String appendValueXnetType(String SQL, String nValue, String colType) {

		String sql = null;
		int columnType = 0;

		try {
			// colType must be a numeric type code. Adding NULLS to a base code marks the nullable
			// variant. A non-numeric code is logged, and both that and 0 return null.
			columnType = Integer.parseInt(colType);

			if (columnType != 0) {
				if (columnType == XnetRowsetColumn.CHAR
						|| columnType == (XnetRowsetColumn.CHAR + XnetRowsetColumn.NULLS)) {
					sql = SQL + " '" + nValue + "' ";
				} else if (columnType == XnetRowsetColumn.VC254
						|| columnType == (XnetRowsetColumn.VC254 + XnetRowsetColumn.NULLS)) {
					sql = SQL + " '" + nValue + "' ";
				} else if (columnType == XnetRowsetColumn.DATE
						|| columnType == (XnetRowsetColumn.DATE + XnetRowsetColumn.NULLS)) {
					sql = SQL + " '" + nValue + "' ";
				} else
					sql = SQL + " " + nValue + " ";

			}
		} catch (Exception e) {
			logger.error("Unable to build SQL. SQLENgine:AppendValueXnetType():"
					+ colType + ",invalid type.", e);
		}

		return sql;
	}

	/**
	 * Given a DB2 object name, fetch the column names and its type
	 *
	 *	SELECT NAME,COLTYPE FROM SYSIBM.SYSCOLUMNS WHERE TBNAME = <TABLE NAME> AND TBCREATOR = <CREATOR> ORDER BY COLNO
	 *
	 * @param tableName
	 * @param creator
	 */

	public String getSQLForColumnTypes(String tableName, String creator) {

		// Unlike getQueryForOrderColumnsRetrieval, the creator is always part of the condition
		// here.
		String sql = SQL_SELECT + "NAME,COLTYPE" + SQL_SELECT_FROM + SYSCOLUMNS + SQL_SELECT_WHERE
				+ "TBNAME = '" + CommonUtils.escapeSpecialCharacters(tableName) + "' " + SQL_SELECT_AND + "TBCREATOR = '"
				+ CommonUtils.escapeSpecialCharacters(creator) + "' " + SQL_SELECT_ORDER + "COLNO";

		return sql;
	}

	/**
	 * Convert the given column names as comma separated string
	 *
	 * @param columnList
	 */
	public String getColumnNamesAsString(List <String> columnList ){
		// The field is cleared first so repeated calls do not accumulate names.
		columnNameList = "";
		for ( int j = 0; j < columnList.size(); j++ ){
			String currentColumnName = columnList.get(j);
			/**
			 * adding quotes, so the name is kept as it is.
			 */
			currentColumnName = "\"" +  currentColumnName + "\"";

			// ["A","B"] gives "\r\n\t \"A\",\r\n\t \"B\"\r\n". An empty list gives only "\r\n".
			columnNameList = columnNameList + "\r\n\t " + currentColumnName;
			if ( j < columnList.size()-1 ) {
				columnNameList += ",";
			}

		}

		return columnNameList + "\r\n";
	}
	
	/**
	 * Wraps each dot separated part of the name in double quotes,
	 * e.g. CREATOR.NAME becomes "CREATOR"."NAME".
	 * 
	 * @param tableName
	 */
	public String reformatTableNameAndCreator(String tableName) {		
		// A name without dots is simply wrapped, e.g. PDSMEM gives "PDSMEM".
		tableName = "\"" + tableName.replace(".", "\".\"") + "\"";

		
		return tableName;
	}
}
