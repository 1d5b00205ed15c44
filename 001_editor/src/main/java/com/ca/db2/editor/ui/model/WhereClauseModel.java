/*
 * Holds one row of a WHERE-clause builder: the chosen column, indexes into the bracket, operator
 * and conjunction choices, and the typed value; toString joins them into an SQL fragment. The
 * operator index is resolved against the list WhereClauseUtils picks for colType, so colType must
 * be set before getOperator or toString is called. Rows are told apart only by rowIndex.
 */
package com.ca.db2.editor.ui.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class WhereClauseModel {

	static final String cacopyright = "Copyright © 2016 Example Corp";
	/**
	 * For both bracket indexes, 0 means no bracket and any other value means one bracket.
	 */
	private int startBracketIndex = 0;
	private int columnNameIndex = 0;
	/**
	 * Has no initializer, so it starts at 0, which is "=" in both operator lists.
	 */
	private int operatorIndex;
	private int endBracketIndex = 0;
	/**
	 * -1 means no conjunction; 0 and 1 pick AND and "OR " from WhereClauseUtils.getConjunctions().
	 */
	private int conjuctionIndex = -1;
	private String value = "";
	private int rowIndex;
	private String columnName;
	private String colType;
	
	public WhereClauseModel() {

	}
	
	public WhereClauseModel(int rowIndex, String columnName, String type) {
		this.rowIndex = rowIndex;
		this.columnName = columnName;
		this.colType = type;
	}

	public int getStartBracketIndex() {
		return startBracketIndex;
	}

	public void setStartBracketIndex(int startBracketIndex) {
		this.startBracketIndex = startBracketIndex;
	}

	public int getColumnNameIndex() {
		return columnNameIndex;
	}

	public void setColumnNameIndex(int columnNameIndex) {
		this.columnNameIndex = columnNameIndex;
	}

	public int getOperatorIndex() {
		return operatorIndex;
	}

	public void setOperatorIndex(int operatorIndex) {
		this.operatorIndex = operatorIndex;
	}

	public int getEndBracketIndex() {
		return endBracketIndex;
	}

	public void setEndBracketIndex(int endBracketIndex) {
		this.endBracketIndex = endBracketIndex;
	}

	public int getConjuctionIndex() {
		return conjuctionIndex;
	}

	public void setConjuctionIndex(int conjuctionIndex) {
		this.conjuctionIndex = conjuctionIndex;
	}

	public String getStartBracket() {
		return (startBracketIndex == 0) ? "" : "(";
	}
	
	public String getColumnName() {
		return columnName;
	}
	
	public String getOperator() {
		// The same index can name different operators: 6 is LIKE for a character column but IN for
		// a numeric or date-time one.
		return WhereClauseUtils.getOperators(colType)[operatorIndex];
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getEndBracket() {
		return (endBracketIndex == 0) ? "" : ")";
	}
	
	public String getConjuction() {
		return (conjuctionIndex == -1) ? "" : WhereClauseUtils.getConjunctions()[conjuctionIndex];
	}
	
	/**
	 * Trace: start bracket 1, column NAME, operator index 0, value 5, end bracket 1, no
	 * conjunction gives "( NAME =5)". No space is put between the operator and the value, or
	 * before the conjunction.
	 */
	public String toString() {
		final StringBuffer sql = new StringBuffer();
		sql.append(getStartBracket());
		sql.append(" ");
		sql.append(getColumnName());
		sql.append(" ");
		sql.append(getOperator())
		.append(getValue())
		.append(getEndBracket())
		.append(getConjuction());
		return sql.toString();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Only rowIndex is compared, so two rows with different columns or values but the same
		// index are equal.
		if (obj instanceof WhereClauseModel) {
			if (((WhereClauseModel) obj).getRowIndex() == this.getRowIndex())
				return true;
			return false;
		}
		return false;
	}

	/**
	 * @return the rowIndex
	 */
	public int getRowIndex() {
		return rowIndex;
	}
	
	public void setColType(String type) {
		colType = type;
	}

	public String getColType() {
		return colType;
	}

	public void setRowIndex(int index) {
		this.rowIndex = index;
	}

	public void setColumnName(String name) {
		this.columnName = name;
	}
}
