/*
 * Builds DB2 SQL text for INSERT, UPDATE, DELETE and SELECT statements on one table by
 * concatenating quoted identifiers and value literals. Column names and the creator/object pair go
 * through QueryUtils escaping and double quoting. Values of character and date/time types are
 * single-quoted, and other values are appended as they are. UPDATE and DELETE match the row on
 * every column in the WHERE clause, after first writing each changed column's original value back
 * into the caller's values array, so that array is changed in place. The public generators are
 * synchronized on the class.
 */
package com.ca.db2.editor.ui.utils;

import com.ca.db2.editor.common.DataType;
import com.ca.db2.editor.ui.i18n.DWBundle;
import com.ca.db2.editor.ui.model.ChangeEntry;
import com.ca.db2.editor.ui.model.ColumnModel;
import com.ca.db2.editor.ui.model.ObjectIdentity;

import java.util.List;

public class SQLGenerator {

  static final String cacopyright = "Copyright \251 2016 Example Vendor";
  public static String METADATA_QUALIFIER_NAME;


  /**
   * orderedColumns and values are parallel arrays indexed together, so values must be at least as
   * long as orderedColumns; for example, two columns give the shape ( A, B ) VALUES ( a, b ).
   */
  public static synchronized String generateInsertQuery(ObjectIdentity tableIdentity, ColumnModel[] orderedColumns,
      Object[] values) {

    StringBuilder sql = new StringBuilder("INSERT INTO");

    String completeTableName = formatCreatorAndObjectName(tableIdentity);

    sql.append(new StringBuilder(" ").append(completeTableName).append(" ").toString());

    sql.append("( ");

    for (int j = 0; j < orderedColumns.length; j++) {
         sql.append(QueryUtils.encloseInDoubleQuotes(QueryUtils.escDoubleQuotes(orderedColumns[j].getName())));
      if (j != orderedColumns.length - 1) {
        sql.append(", ");
      }
    }
    sql.append(" )");

    sql.append(" VALUES ");

    sql.append("( ");

    for (int j = 0; j < orderedColumns.length; j++) {
      // A null or NULL-text value skips quoting; StringBuilder appends a Java null as the text
      // null, and the localized NULL text is appended unchanged.
      if(isNULL(orderedColumns[j], values[j])) {
        sql.append(values[j]);
      }else if (shouldEncloseInSingleQuotes(orderedColumns[j].getColType())) {
        sql.append(QueryUtils.encloseInSingleQuotes(values[j]));
      } else {
        sql.append(values[j]);
      }

      if (j != orderedColumns.length - 1) {
        sql.append(", ");
      }
    }
    sql.append(" )");

    return sql.toString();
  }

  /**
   * Only the columns in modifiedColumns appear in SET, each found through its column index into
   * orderedColumns; for example, with row {1, 'a'} and column 1 changed from 'a' to 'b', the shape
   * is SET col2='b' WHERE col1=1 AND col2='a'.
   */
  public static synchronized String generateUpdateQuery(ObjectIdentity tableIdentity, ColumnModel[] orderedColumns,
      Object[] values, ChangeEntry[] modifiedColumns) {
    StringBuilder sql = new StringBuilder(new StringBuilder("UPDATE ").append(formatCreatorAndObjectName(tableIdentity)).append(" SET ").toString());

    for (int i = 0; i < modifiedColumns.length; i++) {
      final ColumnModel columnModel = orderedColumns[modifiedColumns[i].getColumnIndex()];
      sql.append(QueryUtils.encloseInDoubleQuotes(QueryUtils.escDoubleQuotes(columnModel.getName())));
      sql.append("=");
      if(isNULL(columnModel, modifiedColumns[i].getModifiedValue())) {
        sql.append("NULL");
      }else if (shouldEncloseInSingleQuotes(columnModel.getColType())) {
        // Quotes are added here by hand around escapeSpecialCharacters, rather than through
        // encloseInSingleQuotes as INSERT does.
        sql.append(new StringBuilder("'").append(CommonUtils.escapeSpecialCharacters(modifiedColumns[i].getModifiedValue().toString())).append("'").toString());
      } else {
        sql.append(modifiedColumns[i].getModifiedValue());
      }

      if (i != modifiedColumns.length - 1) {
        sql.append(", ");
      }

      // Restores the original value so the WHERE clause built below matches the row as it is
      // stored, not as it was edited.
      values[modifiedColumns[i].getColumnIndex()] = modifiedColumns[i].getOriginalValue();
    }

    sql.append(" WHERE ");

    // The WHERE clause compares every column, so the statement targets rows equal to the stored
    // row in all columns; an empty values array leaves WHERE with no condition.
    for (int i = 0; i < values.length; i++) {
      sql.append(QueryUtils.encloseInDoubleQuotes(QueryUtils.escDoubleQuotes(orderedColumns[i].getName())));

      // SQL equality never matches NULL, so null columns need IS NULL instead of =.
      if(isNULL(orderedColumns[i], values[i])){
        sql.append(" IS NULL");
      } else {
        sql.append("=");
        if (shouldEncloseInSingleQuotes(orderedColumns[i].getColType())) {
          sql.append(new StringBuilder("'").append(CommonUtils.escapeSpecialCharacters(values[i].toString())).append("'").toString());
        } else {
          sql.append(values[i]);
        }
      }

      if (i != values.length - 1) {
        sql.append(" AND ");
      }
    }

    return sql.toString();
  }

  /**
   * modifiedList may be null; otherwise pending edits are reverted into values before the WHERE
   * clause is built, the same way generateUpdateQuery does.
   */
  public static synchronized String generateDeleteQuery(ObjectIdentity tableIdentity, ColumnModel[] orderedColumns,
		  Object[] values, List<ChangeEntry> modifiedList) {

	if(modifiedList != null) {
		for (int i = 0; i < modifiedList.size(); i++) {
			values[modifiedList.get(i).getColumnIndex()] = modifiedList.get(i).getOriginalValue();
		}
	}

    StringBuilder sql = new StringBuilder("DELETE FROM ");
    String completeTableName = formatCreatorAndObjectName(tableIdentity);
    sql.append(completeTableName).append(" ");

    sql.append(" WHERE ");
    for (int i = 0; i < values.length; i++) {
    	sql.append(QueryUtils.encloseInDoubleQuotes(QueryUtils.escDoubleQuotes(orderedColumns[i].getName())));

        if(isNULL(orderedColumns[i], values[i])){
          sql.append(" IS NULL");
        } else {
          sql.append("=");
          if (shouldEncloseInSingleQuotes(orderedColumns[i].getColType())) {
            sql.append(new StringBuilder("'").append(CommonUtils.escapeSpecialCharacters(values[i].toString())).append("'").toString());
          } else {
            sql.append(values[i]);
          }
        }

        if (i != values.length - 1) {
          sql.append(" AND ");
        }
      }
    return sql.toString();
  }

  /**
   * The type name is trimmed before lookup; CHAR, VARCHAR and the date/time types need
   * single-quoted literals.
   */
  private static boolean shouldEncloseInSingleQuotes(String colType) {

    DataType type = DataType.value(colType.trim());
    switch (type) {
    case CHAR:
    case VARCHAR:
    case DATE:
    case TIME:
    case TIMESTMP:
    case TIMESTZ:
      return true;
    default:
    	return false;
    }
  }

  /**
   * A case-sensitive prefix check matching the text generateInsertQuery starts with; leading
   * whitespace makes it return false.
   */
  public static boolean isInsertQuery(String sql) {
    return sql.startsWith("INSERT INTO");
  }

  private static String objectName(ObjectIdentity tableIdentity) {
	return CommonUtils.isSynonym(tableIdentity) ? tableIdentity.getObjectName() : tableIdentity.getSimpleName();
  }

  /**
   * Both a Java null and a value equal to the localized NULL display text count as SQL NULL.
   */
  private static boolean isNULL(ColumnModel orderedColumn, Object value) {
	  return (value == null || DWBundle.NULL_VALUE_TEXT.equals(value)) ? true : false;
  }

  /**
   * A null or empty column list selects all columns; otherwise the column list ends in a line
   * break, which separates it from FROM.
   */
  public static synchronized String generateSelectQuery(ObjectIdentity tableIdentity, List<ColumnModel> selectedColumns) {
	  StringBuffer sql = new StringBuffer();
	  String columnList;
	  String completeTableName = formatCreatorAndObjectName(tableIdentity);
	  if(selectedColumns != null && !selectedColumns.isEmpty()){
		  columnList = getColumnList(selectedColumns);
		  sql.append("SELECT ").append(columnList).append("FROM ");
	  }else{
	      sql.append("SELECT * FROM ");
	  }
      sql.append(completeTableName);
	  return sql.toString();
  }


  /**
   * Synonyms use the object name and other objects the simple name; dots are then split into
   * separate quoted parts.
   */
  public static String getFormattedObjectName(ObjectIdentity tableIdentity) {
	String completeTableName = CommonUtils.isSynonym(tableIdentity) ? tableIdentity.getObjectName() : tableIdentity.getSimpleName();
	completeTableName = formatCreatorAndObjectName(completeTableName);
	return completeTableName;
  }


  /**
   * Each dot becomes quote-dot-quote and the whole is wrapped in quotes, so A.B becomes "A"."B";
   * existing quotes are not escaped.
   */
  private static String formatCreatorAndObjectName(String objectName) {
		// support Synonym
		  objectName = objectName.replace(".", "\".\"");
		  objectName = "\"" + objectName + "\"";
		return objectName;
	}


  /**
   * Creator and object name are escaped and quoted separately and joined with a dot; every
   * generator uses this for the table name.
   */
  public static String formatCreatorAndObjectName(ObjectIdentity identity) {
	  return  new StringBuilder().append(QueryUtils.encloseInDoubleQuotes(QueryUtils.escDoubleQuotes(identity.getCreator()))).append(".").
			  append(QueryUtils.encloseInDoubleQuotes(QueryUtils.escDoubleQuotes(identity.getObjectName()))).toString();
  }

  /**
   * Puts each column on its own line after CRLF, a tab and a space, then drops the final comma and
   * ends with CRLF; an empty list yields just CRLF.
   */
  private static String getColumnList(List<ColumnModel> selectedColumns) {
		String columnName = "";
		String columnNames = "";

		for (ColumnModel colModel : selectedColumns) {
			columnName = colModel.getName();
			columnName = "\"" + QueryUtils.escDoubleQuotes(columnName) + "\"";
			// FLOAT columns are wrapped as CHAR("F") AS "F", so the result column keeps the
			// original name.
			if (colModel.getColType().trim().equals(DataType.FLOAT.toString())) {
				// FLOAT columns are selected as character data
				columnName = new StringBuilder("CHAR(").append(columnName).append(")").append(" AS ").append(columnName).append(" ").toString();
			}

			columnNames += "\r\n" + "\t ";
			columnNames += columnName + ",";
		}
		if (!columnNames.isEmpty()) {
			columnNames = columnNames.substring(0, columnNames.length() - 1);
		}
		columnNames += "\r\n";
		return columnNames;
	}
		  
}
