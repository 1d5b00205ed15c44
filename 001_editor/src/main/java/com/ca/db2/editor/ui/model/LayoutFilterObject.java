/*
 * Carries a saved query layout as JAXB-bound data, written under a filter root element: the full
 * column list plus the select, where and order-by parts. It only holds the references given to its
 * setters. The annotations on the getters decide the XML names.
 */
package com.ca.db2.editor.ui.model;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "filter")
@XmlType(propOrder = { "allColumns", "selectClauseModel", "whereClauseModels", "orderByModel" })
public class LayoutFilterObject {
	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";

	private List<ColumnModel> allColumns;
	private SelectClauseModel selectClauseModel;
	private List<WhereClauseModel> whereClauseModels;
	private OrderByModel orderByModel;

	// Each column is written as a column element inside one all-columns wrapper.
	@XmlElementWrapper(name = "all-columns")
	@XmlElement(name = "column")
	public List<ColumnModel> getAllColumns() {
		return allColumns;
	}

	public void setAllColumns(List<ColumnModel> allColumns) {
		this.allColumns = allColumns;
	}

	@XmlElement(name = "select-clause-data")
	public SelectClauseModel getSelectClauseModel() {
		return selectClauseModel;
	}

	public void setSelectClauseModel(SelectClauseModel selectClauseModel) {
		this.selectClauseModel = selectClauseModel;
	}

	// Conditions are written as condition elements inside a single where-clause-data wrapper.
	@XmlElementWrapper(name = "where-clause-data")
	@XmlElement(name = "condition")
	public List<WhereClauseModel> getWhereClauseModels() {
		return whereClauseModels;
	}

	public void setWhereClauseModels(List<WhereClauseModel> whereClauseModels) {
		this.whereClauseModels = whereClauseModels;
	}

	@XmlElement(name = "order-by-data")
	public OrderByModel getOrderByModel() {
		return orderByModel;
	}

	public void setOrderByModel(OrderByModel orderByModel) {
		this.orderByModel = orderByModel;
	}
}
