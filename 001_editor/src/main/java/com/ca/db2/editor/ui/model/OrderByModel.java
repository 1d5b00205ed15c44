/*
 * Holds the order-by part of a query layout for JAXB: the selected and available column names and
 * a list of sort directions. Each list is written inside its own wrapper element, in the order
 * given by propOrder.
 */
package com.ca.db2.editor.ui.model;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(propOrder = { "selectedColumns", "availableColumns", "orderByAscs" })
public class OrderByModel {
	static final String cacopyright = "Copyright \u00a9 2016 Example Vendor";

	private List<String> selectedColumns;

	private List<String> availableColumns;

	private List<Boolean> orderByAscs;

	@XmlElementWrapper(name = "selected-columns")
	@XmlElement(name = "column-name")
	public List<String> getSelectedColumns() {
		return selectedColumns;
	}

	public void setSelectedColumns(List<String> selectedColumns) {
		this.selectedColumns = selectedColumns;
	}

	@XmlElementWrapper(name = "available-columns")
	@XmlElement(name = "column-name")
	public List<String> getAvailableColumns() {
		return availableColumns;
	}

	public void setAvailableColumns(List<String> availableColumns) {
		this.availableColumns = availableColumns;
	}

	// nillable makes JAXB write a null entry as an explicit nil element instead of dropping it, so
	// the positions of the other entries are kept.
	@XmlElementWrapper(name = "order-by")
	@XmlElement(name = "sort-asc", nillable = true)
	public List<Boolean> getOrderByAscs() {
		return orderByAscs;
	}

	public void setOrderByAscs(List<Boolean> orderByAscs) {
		this.orderByAscs = orderByAscs;
	}
}
